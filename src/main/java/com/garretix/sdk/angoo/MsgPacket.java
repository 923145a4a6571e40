/*
 * Package-private holder pairing raw message bytes with an integer type.
 */
package com.garretix.sdk.angoo;

public final class MsgPacket {
    byte[] data;
    int msgType;
}
