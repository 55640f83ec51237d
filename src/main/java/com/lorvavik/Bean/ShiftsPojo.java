/*
 * Models one shift slot in a WeekPojo plan plus a selection flag for the UI; it is not
 * Serializable.
 */
package com.lorvavik.Bean;

/**
 * One shift of a week plan; isClick marks a picked shift.
 */
public class ShiftsPojo {

    private String id;
    private String weekday;
    private String startTime;
    private String endTime;
    /**
     * isNext is a String, unlike the boolean isClick, and its value is never interpreted here.
     */
    private String isNext;
    /**
     * Because the field is named isClick, the accessors are isClick() and setClick(); a new object
     * starts unpicked, as false.
     */
    private boolean isClick;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setIsNext(String isNext) {
        this.isNext = isNext;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }
}
