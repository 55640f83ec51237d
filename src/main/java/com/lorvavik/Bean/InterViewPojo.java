/*
 * Keeps an interview's address and time as two strings; both have setters only and no getters.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

/**
 * Interview address and time of a recruitment.
 */
public class InterViewPojo implements Serializable {

    private String address;
    private String time;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
