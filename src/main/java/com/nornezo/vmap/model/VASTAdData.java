package com.nornezo.vmap.model;

/** VMAP中VASTAdData标签对应的model类
 */

public class VASTAdData {
    /**
     * Raw text of the VASTAdData element. The VAST inside is not parsed.
     */
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
