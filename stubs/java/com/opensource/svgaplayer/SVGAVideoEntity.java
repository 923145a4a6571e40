// Stand-in for SVGAPlayer's SVGAVideoEntity (com.opensource.svgaplayer, no registry here serves it): a
// parsed SVGA animation. This one keeps the file's bytes as they came; it decodes no frames.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    /**
     * This keeps the file's raw bytes, where the library's entity holds decoded frames.
     */
    private final byte[] data;

    public SVGAVideoEntity(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
