// Stand-in for the file uploader SDK's global settings (com.uploader.export.UploaderGlobal, outside code).
package com.uploader.export;

import android.content.Context;
import android.util.SparseArray;

public class UploaderGlobal {
    static Context context;
    static final SparseArray<String> elements = new SparseArray<>();
    static IUploaderDependency dependency;

    public static void setContext(Context context) {
        UploaderGlobal.context = context;
    }

    public static void putElement(int env, String appKey) {
        elements.put(env, appKey);
    }

    public static void putDependency(IUploaderDependency dependency) {
        UploaderGlobal.dependency = dependency;
    }
}
