/*
 * Holds what a WelfarePojo grants as three strings; it is Serializable so it travels with its
 * parent.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

/**
 * Content of a welfare: code, count and image.
 */
public class WelfareContent implements Serializable {

    private String code;
    /**
     * count is text, so a reader must parse it before doing any arithmetic.
     */
    private String count;
    private String image;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
