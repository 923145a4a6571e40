/*
 * Two static fields shared by the whole process, so one assignment is seen by every later reader.
 */
package com.nornezo.tvplayersdk.common;

/**
 * The size of a detail recommendation's picture, set by the first one shown (ReflectImageViewEx) and
 * kept for the others; -1 until then.
 */
public class DetailPictureSize {
    public static int width = -1;
    public static int height = -1;
}
