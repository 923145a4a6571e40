/*
 * Stand-in for the casting SDK's native class loader (liblbloader, System.load'ed by MClassLoader): it
 * loads a class from a downloaded helper.jar. Here the platform's DexClassLoader does that.
 */
package com.hpplay.android.vod;

import dalvik.system.DexClassLoader;

import java.io.File;

public class LBClassLoader {
    public static Class<?> forName(String jarPath, String className, ClassLoader parent) throws ClassNotFoundException {
        File out = new File(jarPath).getParentFile();
        DexClassLoader loader = new DexClassLoader(jarPath, out.getAbsolutePath(), null, parent);
        return Class.forName(className, true, loader);
    }
}
