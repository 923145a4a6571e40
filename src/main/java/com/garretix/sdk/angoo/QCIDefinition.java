/*
 * The two quality levels a session can request: high or standard.
 */
package com.garretix.sdk.angoo;

/**
 * The picture quality asked for a session (CloudStreamManager.getQualityName).
 */
public enum QCIDefinition {
    QCIDefinition_High,
    QCIDefinition_Standard
}
