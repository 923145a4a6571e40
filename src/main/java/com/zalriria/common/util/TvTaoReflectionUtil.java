/*
 * Resolves a class and one of its public methods by parameter type names, then invokes that method
 * on target (null for a static method). Every failure is logged and returned as null.
 */
package com.zalriria.common.util;

import java.lang.reflect.Method;

/**
 * Calls a method by class and parameter type names; a class or method that is not there gives null.
 */
public class TvTaoReflectionUtil {
    public static Object invoke(String className, String methodName, String[] parameterTypes, Object target, Object[] args) {
        try {
            Class<?>[] types = new Class<?>[parameterTypes == null ? 0 : parameterTypes.length];
            for (int i = 0; i < types.length; i++) {
                // Each name must be loadable by Class.forName, so primitive names such as "int"
                // fail.
                types[i] = Class.forName(parameterTypes[i]);
            }
            Method method = Class.forName(className).getMethod(methodName, types);
            // A void method also returns null, so a null result on its own does not show that the
            // call failed.
            return method.invoke(target, args);
        } catch (Exception e) {
            TvBuyLog.e("TvTaoReflectionUtil", "invoke " + className + "." + methodName + " fail : " + e);
            return null;
        }
    }

    /** A method without parameters. */
    public static Object invoke(String className, String methodName, Object target) {
        return invoke(className, methodName, null, target, null);
    }
}
