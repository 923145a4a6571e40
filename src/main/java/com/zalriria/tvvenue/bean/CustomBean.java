/*
 * Mutable holder for three strings, unFocusPic, uri and focusPic, read and written through plain
 * accessors and all null until set.
 */
package com.zalriria.tvvenue.bean;

public class CustomBean {

    private String unFocusPic;
    private String uri;
    private String focusPic;

    public String getUnFocusPic() {
        return unFocusPic;
    }

    public void setUnFocusPic(String unFocusPic) {
        this.unFocusPic = unFocusPic;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getFocusPic() {
        return focusPic;
    }

    public void setFocusPic(String focusPic) {
        this.focusPic = focusPic;
    }

    /**
     * Prints all three fields in single quotes, with an unset field shown as 'null'.
     */
    @Override
    public String toString() {
        return "CustomBean{" +
                "unFocusPic='" + unFocusPic + '\'' +
                ", uri='" + uri + '\'' +
                ", focusPic='" + focusPic + '\'' +
                '}';
    }
}
