/*
 * Holds one description picture's address and alignment as plain strings, and toString prints both
 * quoted.
 */
package com.zalriria.tvvenue.bean;

/** A picture of the item's description page: its address and alignment. */
public class DescImage {
    private String src;
    private String align;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    @Override
    public String toString() {
        // Null fields print as null inside the quotes, e.g. DescImage{src='null', align='null'}.
        return "DescImage{src='" + src + "', align='" + align + "'}";
    }
}
