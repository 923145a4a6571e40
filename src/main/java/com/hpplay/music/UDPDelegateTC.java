/*
 * Same two datagram callbacks as UDPDelegate under distinct method names: raw bytes with length,
 * or a packet.
 */
package com.hpplay.music;

import java.net.DatagramPacket;

public interface UDPDelegateTC {
    void packetReceivedTC(byte[] packet, int length);

    void packetReceivedTC(DatagramPacket packet);
}
