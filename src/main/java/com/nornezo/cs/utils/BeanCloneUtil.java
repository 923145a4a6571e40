/*
 * Deep-copies an object by writing it to an in-memory byte array with Java serialization and
 * reading it back. Any failure, such as a field that cannot be serialized, prints the stack trace
 * and returns null. Callers must therefore handle null both for a failed copy and for a null
 * input.
 */
package com.nornezo.cs.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A deep copy of a serializable bean (through Java serialization), so that a kept list does not
 * change with the caller's; null when the bean cannot be copied.
 */
public class BeanCloneUtil {

    @SuppressWarnings("unchecked")
    public static <T> T cloneTo(T src) {
        if (src == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(src);
            // Closed before reading so that all buffered object data reaches the byte array.
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return (T) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
