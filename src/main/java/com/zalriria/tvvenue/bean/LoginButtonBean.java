/*
 * Serializable holder of seven strings, which the field comments describe as the login and logout
 * images for focused and unfocused states plus text and background colours. Every field starts as
 * an empty string, so a getter returns "" rather than null unless a setter was handed null.
 * Setters store values unchecked, and colour strings are not parsed here. toString prints all
 * seven fields.
 */
package com.zalriria.tvvenue.bean;

import java.io.Serializable;

/******
 * 登录按钮
 *
 */
public class LoginButtonBean implements Serializable {
    /**
     * Java serialization compares this value when reading an object back. Keeping it fixed lets
     * objects written before a compatible field change still load, while changing it makes earlier
     * serialized objects fail with an InvalidClassException.
     */
    private static final long serialVersionUID = 9034548359386940150L;
    private String loginFocusPic = "";//登录焦点图
    private String loginUnFocusPic = "";//登录非焦点图
    private String outFocusPic = "";//退出焦点图
    private String outUnFocusPic = "";//退出非焦点图
    private String unFocusTextColor = "";//字体颜色
    private String unFocusBgColor = "";//背景色
    private String focusBgColor = "";//焦点背景色

    public String getLoginFocusPic() {
        return loginFocusPic;
    }

    public void setLoginFocusPic(String loginFocusPic) {
        this.loginFocusPic = loginFocusPic;
    }

    public String getLoginUnFocusPic() {
        return loginUnFocusPic;
    }

    public void setLoginUnFocusPic(String loginUnFocusPic) {
        this.loginUnFocusPic = loginUnFocusPic;
    }

    public String getOutFocusPic() {
        return outFocusPic;
    }

    public void setOutFocusPic(String outFocusPic) {
        this.outFocusPic = outFocusPic;
    }

    public String getOutUnFocusPic() {
        return outUnFocusPic;
    }

    public void setOutUnFocusPic(String outUnFocusPic) {
        this.outUnFocusPic = outUnFocusPic;
    }

    public String getUnFocusTextColor() {
        return unFocusTextColor;
    }

    public void setUnFocusTextColor(String unFocusTextColor) {
        this.unFocusTextColor = unFocusTextColor;
    }

    public String getUnFocusBgColor() {
        return unFocusBgColor;
    }

    public void setUnFocusBgColor(String unFocusBgColor) {
        this.unFocusBgColor = unFocusBgColor;
    }

    public String getFocusBgColor() {
        return focusBgColor;
    }

    public void setFocusBgColor(String focusBgColor) {
        this.focusBgColor = focusBgColor;
    }

    /**
     * Each value is quoted, so a field left at its default shows as '' and one set to null shows
     * as 'null'.
     */
    @Override
    public String toString() {
        return "LoginButtonBean{" +
                "loginFocusPic='" + loginFocusPic + '\'' +
                ", loginUnFocusPic='" + loginUnFocusPic + '\'' +
                ", outFocusPic='" + outFocusPic + '\'' +
                ", outUnFocusPic='" + outUnFocusPic + '\'' +
                ", unFocusTextColor='" + unFocusTextColor + '\'' +
                ", unFocusBgColor='" + unFocusBgColor + '\'' +
                ", focusBgColor='" + focusBgColor + '\'' +
                '}';
    }
}
