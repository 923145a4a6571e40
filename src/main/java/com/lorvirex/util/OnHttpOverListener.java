/*
 * resultCode is the HTTP status, reported together with the entity and url that produced it.
 */
package com.lorvirex.util;

import com.lorvirex.Entity;

/**
 * Told the HTTP status of a statistics request that Entity.invoke sent.
 */
public interface OnHttpOverListener {
    void OnHttpOver(Entity entity, String url, int resultCode);
}
