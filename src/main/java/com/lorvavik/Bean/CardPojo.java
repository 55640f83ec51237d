/*
 * Pairs the front and back image strings of an id card, each with its own getter and setter; both
 * start as null.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

/**
 * Front and back image of an id card.
 */
public class CardPojo implements Serializable {

    private String front;
    private String back;

    public String getFront() {
        return front;
    }

    public void setFront(String front) {
        this.front = front;
    }

    public String getBack() {
        return back;
    }

    public void setBack(String back) {
        this.back = back;
    }
}
