package com.nornezo.authsdk.help;

/**
 * 使用jni的方法获取mac地址。
 *<p>
 *如需使用本共享库，只需在应用方直接new一个对象，即可调用其提供的接口。<p>
 *<code>AndroidNetUtils netUtils = new AndroidNetUtils();<p></code>
 *<code>String mac = netUtils.getMacFromJNI(); </code><p>
 */
public class AndroidNetUtils
{

    /**
     * Loads the native library when the class is first initialized, so getMacFromJNI can only
     * resolve after this runs.
     */
    static
    {
        System.loadLibrary("androidnet");
    }

    /**
     * 调用native方法，获取mac地址
     * 
     * @return mac地址
     */
    public native String getMacFromJNI();

}
