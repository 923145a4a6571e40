/*
 * A static helper with no instances. It looks up a public method on the target's run-time class
 * and calls it, turning reflection's checked failures into unchecked ones.
 */
package player.mtk;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls a public method by name on an object whose class is only known at run time. What the method
 * throws is thrown on (checked exceptions wrapped); a missing method is an IllegalStateException.
 */
public final class ReflectInvoker {

    private ReflectInvoker() {
    }

    public static Object invoke(Object target, String methodName, Class<?>[] parameterTypes, Object... args) {
        try {
            // getMethod finds only public methods, inherited ones too, and matches parameter types
            // exactly; null parameterTypes means a no-argument method. A null target throws
            // NullPointerException here.
            Method method = target.getClass().getMethod(methodName, parameterTypes == null ? new Class<?>[0] : parameterTypes);
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            // Runtime exceptions from the called method pass through unchanged; checked exceptions
            // and Errors are wrapped with the cause kept.
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            // The method name is the message. An argument mismatch throws IllegalArgumentException
            // from invoke, which is not caught and reaches the caller as is.
            throw new IllegalStateException(methodName, e);
        }
    }
}
