package com.hpplay.happyplay;

/**
 * The host's slide show callback, kept by AllCast for the photo servers.
 */
public interface iSlideShow {
}
