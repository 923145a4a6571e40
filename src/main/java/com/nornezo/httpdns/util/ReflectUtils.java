/*
 * Finds fields by name up the class chain, reads static values, and clears the final bit so a
 * static final field can be overwritten by reflection. getField is the shared lookup: from the
 * given class upward, it returns the first declared field with that name, already made accessible.
 */
package com.nornezo.httpdns.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Reflection over the static resolver fields that the httpdns patches replace.
 */
public class ReflectUtils {

    /**
     * The declared field of the class or of its nearest superclass, made accessible.
     */
    public static Field getField(Class<?> clazz, String name) throws NoSuchFieldException {
        // Stops when getSuperclass gives null after Object, so private fields of superclasses are
        // found too; Class.getField would find only public ones.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only when no class in the chain declares the name; the message names the
        // starting class.
        throw new NoSuchFieldException(clazz.getName() + "." + name);
    }

    public static Object readStaticField(Class<?> clazz, String name) throws Exception {
        // The null receiver works only for static fields; an instance field throws here.
        return getField(clazz, name).get(null);
    }

    /**
     * Clears the final bit of the field, so that a static final field can be set. The bit is held
     * in "accessFlags" on Android and in "modifiers" on older JVMs; where neither can be reached,
     * this throws and the field stays final.
     */
    public static void removeFieldFinalModifier(Field field) throws Exception {
        Field flags;
        try {
            flags = Field.class.getDeclaredField("accessFlags");
        } catch (NoSuchFieldException e) {
            flags = Field.class.getDeclaredField("modifiers");
        }
        flags.setAccessible(true);
        // Writes the field's modifiers back with FINAL cleared, for example private static final
        // (0x1A) becomes private static (0x0A).
        flags.setInt(field, field.getModifiers() & ~Modifier.FINAL);
    }
}
