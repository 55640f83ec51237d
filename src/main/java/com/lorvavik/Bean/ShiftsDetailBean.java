/*
 * Describes one scheduled shift with its day, time span, status and the ids of its assigned staff.
 * It is Serializable for passing between screens, which also requires the List stored in staffs to
 * be a serializable implementation such as ArrayList.
 */
package com.lorvavik.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * One shift of a schedule: id, day, weekday, times, status and staff ids.
 */
public class ShiftsDetailBean implements Serializable {

    private String id;
    private String currentDay;
    /**
     * Day and weekday are separate strings; nothing here keeps them consistent with each other.
     */
    private String weekday;
    private String startTime;
    private String endTime;
    private String status;
    /**
     * Holds the very list handed to setStaffs, not a copy, and is null until set.
     */
    private List<String> staffs;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(String currentDay) {
        this.currentDay = currentDay;
    }

    public String getWeekday() {
        return weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStaffs(List<String> staffs) {
        this.staffs = staffs;
    }
}
