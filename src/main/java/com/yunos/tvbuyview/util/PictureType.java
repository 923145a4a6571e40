/*
 * The two picture formats, JPG and PNG, that a host can declare for the image it passes.
 */
package com.yunos.tvbuyview.util;

/** The kind of picture a host hands to the image search. */
public enum PictureType {
    JPG, PNG
}
