/*
 * Holds the month and description text of one complaint; both are read and written as plain
 * strings with no format check, and both start as null.
 */
package com.lorvavik.Bean;

/**
 * Content of an attendance complaint: month and description.
 */
public class ComplaintHistoryContent {

    private String month;
    private String description;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
