/*
 * Generic reply holder read through getters; nothing here sets the fields, so they hold 0 and null
 * unless filled from outside.
 */
package com.ixravan.tvbuy.entity;

/**
 * The overlay service's answer: a code, a message and the data.
 */
public class Res<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
