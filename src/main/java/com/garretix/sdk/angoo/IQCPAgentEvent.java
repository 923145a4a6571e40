/*
 * Receives connection outcomes from QCPAgent: a status string on success, an error code on
 * failure.
 */
package com.garretix.sdk.angoo;

/**
 * What QCPAgent tells about the video stream connection.
 */
public interface IQCPAgentEvent {
    void onConnectionOK(String status);

    /** code 1: the connection failed; 2: the receive loop ended with an error. */
    void onConnectionFiled(int code);
}
