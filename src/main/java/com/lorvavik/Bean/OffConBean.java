/*
 * Holds the content of one leave request as four strings with getters and setters. length is text,
 * not a number, so a value such as "2" must be parsed before it is added up, and nothing here
 * checks it against startTime and leaveTime.
 */
package com.lorvavik.Bean;

/**
 * Content of a leave request: start, leave time, length and reason.
 */
public class OffConBean {

    private String leaveTime;
    private String startTime;
    private String length;
    private String reason;

    public String getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(String leaveTime) {
        this.leaveTime = leaveTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
