/*
 * Stores a client's lat and lang as strings with setters only; neither value is read back here.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

/**
 * Map location of a client: lat and lang.
 */
public class LocPojo implements Serializable {

    private String lat;
    private String lang;

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
