/*
 * Holds lat and lon as strings with getters and setters; any distance check must first parse them
 * as numbers.
 */
package com.lorvavik.Bean;

/**
 * Location of an attendance place; lon holds the JSON key long.
 */
public class LocationPojo {

    private String lat;
    private String lon;

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }
}
