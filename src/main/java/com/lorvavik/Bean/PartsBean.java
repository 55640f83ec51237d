/*
 * Holds a text label together with a clicked flag. Both are set by the constructor and can later
 * be read or replaced through the accessors.
 */
package com.lorvavik.Bean;

public class PartsBean {

    private String textInfo;
    private boolean isClick;

    public PartsBean(String textInfo,boolean isClick) {
        this.textInfo = textInfo;
        this.isClick = isClick;
    }

    public String getTextInfo() {
        return textInfo;
    }

    public void setTextInfo(String textInfo) {
        this.textInfo = textInfo;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }
}
