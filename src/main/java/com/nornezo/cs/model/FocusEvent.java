/*
 * Keeps one static position for the whole process, so every ViewItemGroup reads and overwrites the
 * same value.
 */
package com.nornezo.cs.model;

/**
 * The item (1..5) of a ViewItemGroup that last held focus, so that focus coming back to a group
 * returns to that item; 0 until an item has had focus.
 */
public class FocusEvent {

    private static int position;

    public static int getPosition() {
        return position;
    }

    public static void setPosition(int position) {
        FocusEvent.position = position;
    }
}
