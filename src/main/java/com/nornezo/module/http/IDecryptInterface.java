/*
 * A codec contract that pairs decrypt, which may also read the response headers, with encrypt for
 * outgoing bytes.
 */
package com.nornezo.module.http;

import java.util.Map;

/**
 * Decodes a response body (and encodes a request body) of a protocol that encrypts them.
 */
public interface IDecryptInterface {
    String decrypt(Map<String, String> headers, byte[] data);

    byte[] encrypt(byte[] data);
}
