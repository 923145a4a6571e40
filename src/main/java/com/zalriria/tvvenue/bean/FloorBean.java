/*
 * Holds one venue floor tab as read by VenueJsonResolver.resolveFloor: the tab's text and text
 * colours, the backdrop colours for the plain, focused and selected states, and where its goods
 * come from. Colours are kept as the strings read, not parsed. A field missing from the JSON is an
 * empty string rather than null, while requestParam stays null when the JSON has no such object.
 */
package com.zalriria.tvvenue.bean;

import java.io.Serializable;
import java.util.Map;

/** A venue floor's tab: its text and the colours of its text and backdrop, plain, focused and selected. */
public class FloorBean implements Serializable {
    private String text;
    private String textColor;
    private String focusTextColor;
    private String defaultDrawableColor;
    private String focusDrawableColor;
    private String selectDrawableColor;
    /** Where the floor's goods come from ("recommend": guessed for the user) and what to ask for them. */
    private String dataSource;
    /**
     * Keys and values are strings, since resolveFloor turns each value into its text: a number 10
     * arrives as "10". The map is null when the floor had no requestParam object, not an empty
     * map.
     */
    private Map<String, String> requestParam;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getFocusTextColor() {
        return focusTextColor;
    }

    public void setFocusTextColor(String focusTextColor) {
        this.focusTextColor = focusTextColor;
    }

    public String getDefaultDrawableColor() {
        return defaultDrawableColor;
    }

    public void setDefaultDrawableColor(String defaultDrawableColor) {
        this.defaultDrawableColor = defaultDrawableColor;
    }

    public String getFocusDrawableColor() {
        return focusDrawableColor;
    }

    public void setFocusDrawableColor(String focusDrawableColor) {
        this.focusDrawableColor = focusDrawableColor;
    }

    public String getSelectDrawableColor() {
        return selectDrawableColor;
    }

    public void setSelectDrawableColor(String selectDrawableColor) {
        this.selectDrawableColor = selectDrawableColor;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public Map<String, String> getRequestParam() {
        return requestParam;
    }

    public void setRequestParam(Map<String, String> requestParam) {
        this.requestParam = requestParam;
    }
}
