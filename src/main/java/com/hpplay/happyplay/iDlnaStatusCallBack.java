package com.hpplay.happyplay;

/**
 * The host's DLNA status callback, kept by AllCast for the DLNA renderer.
 */
public interface iDlnaStatusCallBack {
}
