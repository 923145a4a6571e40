package com.nornezo.authsdk.entity;

/**
 * A UPM reply that UpmImpl reads with fastjson and hands on to its caller.
 */
public class LeiniaoBookInfo {
}
