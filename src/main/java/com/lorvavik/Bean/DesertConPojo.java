/*
 * Holds the content of one resignation request as three strings; leaveTime and reason can be read
 * back, but type can only be written. It implements Serializable so that a DesertBean holding it
 * can be serialized.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

/**
 * Content of a resignation request: type, leave time and reason.
 */
public class DesertConPojo implements Serializable {

    private String type;
    private String leaveTime;
    private String reason;

    public void setType(String type) {
        this.type = type;
    }

    public String getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(String leaveTime) {
        this.leaveTime = leaveTime;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
