/*
 * A callback that takes a message id, an int, a string and an object payload.
 */
package com.nornezo.module.msgqueue;

/**
 * Receives the messages of the ids it was added under; true when it handled the message.
 */
public interface MsgHandler {
    boolean handleMsg(int msgId, int arg1, String arg2, Object object);
}
