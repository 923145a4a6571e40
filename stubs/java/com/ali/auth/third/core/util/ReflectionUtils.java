// Stand-in for the sign-in SDK's reflection helper (com.ali.auth.third.core.util.ReflectionUtils, outside code).
package com.ali.auth.third.core.util;

public class ReflectionUtils {
    public static Object invoke(String className, String methodName, String[] parameterTypes, Object target,
                                Object[] args) {
        try {
            Class<?>[] types = new Class<?>[parameterTypes == null ? 0 : parameterTypes.length];
            for (int i = 0; i < types.length; i++) {
                types[i] = Class.forName(parameterTypes[i]);
            }
            java.lang.reflect.Method method = Class.forName(className).getDeclaredMethod(methodName, types);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (Exception e) {
            return null;
        }
    }
}
