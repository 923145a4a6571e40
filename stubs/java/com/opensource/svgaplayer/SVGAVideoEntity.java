// Stand-in for SVGAPlayer's SVGAVideoEntity (com.opensource.svgaplayer, no registry here serves it):
// the fetched SVGA file, kept as bytes; nothing is decoded from it.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final byte[] data;

    public SVGAVideoEntity(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
