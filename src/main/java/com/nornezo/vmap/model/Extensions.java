package com.nornezo.vmap.model;

/** VMAP中Extensions标签对应的model类
 */

public class Extensions {
    /**
     * Only one Extension is held, and each set replaces the previous.
     */
    private Extension extension;

    public Extension getExtension() {
        return extension;
    }

    public void setExtension(Extension extension) {
        this.extension = extension;
    }
}
