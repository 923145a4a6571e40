/*
 * Plain enum constants naming the players, with no fields or behavior of their own.
 */
package com.nornezo.cs.widget.videoview;

/**
 * The player a program plays through, by its source: the default core, or a partner's player (Sohu for source 91,
 * Golive for source 94). The partners' SDKs are outside code: their programs play through the same core here.
 */
public enum ExtPlayer {
    Default,
    Sohu,
    Golive
}
