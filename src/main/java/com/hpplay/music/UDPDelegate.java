/*
 * Receives UDP datagrams, either as a byte array with its valid length or as a packet.
 */
package com.hpplay.music;

import java.net.DatagramPacket;

public interface UDPDelegate {
    void packetReceived(byte[] packet, int length);

    void packetReceived(DatagramPacket packet);
}
