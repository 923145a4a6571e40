/*
 * A read-only holder: neither class has a setter, so tag and its id stay null unless they are
 * filled in directly by field.
 */
package com.yunos.tvbuyview.model;

/**
 * The product tag answer of RequestGetProductTag: {"tag": {"outPreferentialId": ...}}; the id goes
 * into the order's TvTaoEx parameters.
 */
public class OutPreferent {
    private Tag tag;

    public Tag getTag() {
        return tag;
    }

    public static class Tag {
        private String outPreferentialId;

        public String getOutPreferentialId() {
            return outPreferentialId;
        }
    }
}
