/*
 * Stand-in for the P2P engine's request parameters (com.p2p.SHP2PSystem, outside code): the video a play or
 * download task is for.
 */
package com.p2p.SHP2PSystem;

public class UriRequestParam {
    private int vid;
    private int ismytv;
    private int definition;

    public void setVid(int vid) {
        this.vid = vid;
    }

    public void setIsmytv(int ismytv) {
        this.ismytv = ismytv;
    }

    public void setDefinition(int definition) {
        this.definition = definition;
    }

    public int getVid() {
        return vid;
    }

    @Override
    public String toString() {
        return "vid=" + vid + "&ismytv=" + ismytv + "&definition=" + definition;
    }
}
