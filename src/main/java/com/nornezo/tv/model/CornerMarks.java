package com.nornezo.tv.model;

public class CornerMarks {
    /**
     * cmark : 付费
     * fontBgColor : 8007453
     * fontColor : 2.6777909E7
     * choose : 1
     * fontName : 文字：
     */

    public String cmark;
    /**
     * Colours are kept as strings; the sample values above include exponent notation such as
     * 2.6777909E7.
     */
    public String fontBgColor;
    public String fontColor;
    public int choose;
    public String fontName;
    public String picUrl;
}
