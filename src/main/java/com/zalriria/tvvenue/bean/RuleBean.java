/*
 * Serializable holder of four strings, data, focusPic, unFocusPic and textColor, each defaulting
 * to an empty string and exposed through plain accessors.
 */
package com.zalriria.tvvenue.bean;

import java.io.Serializable;

public class RuleBean implements Serializable {
    /**
     * Keep this value fixed: Java serialization checks it on read, and a change makes earlier
     * serialized RuleBean objects fail to load.
     */
    private static final long serialVersionUID = -5642841823636646696L;
    private String data = "";
    private String focusPic = "";  //焦点图
    private String unFocusPic = "";//非焦点图
    private String textColor = "";

    /**
     * Lists all four fields in quotes, so a field still at its default prints as '' rather than
     * 'null'.
     */
    @Override
    public String toString() {
        return "RuleBean{" +
                "data='" + data + '\'' +
                ", focusPic='" + focusPic + '\'' +
                ", unFocusPic='" + unFocusPic + '\'' +
                ", textColor='" + textColor + '\'' +
                '}';
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getFocusPic() {
        return focusPic;
    }

    public void setFocusPic(String focusPic) {
        this.focusPic = focusPic;
    }

    public String getUnFocusPic() {
        return unFocusPic;
    }

    public void setUnFocusPic(String unFocusPic) {
        this.unFocusPic = unFocusPic;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
}
