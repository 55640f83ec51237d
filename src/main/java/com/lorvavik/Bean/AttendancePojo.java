/*
 * Describes one attendance place and lets every field except id be read back; id can be set but
 * not read through this class. The place holds both a LocationPojo position and a mac string, with
 * errorRange kept as text.
 */
package com.lorvavik.Bean;

/**
 * One attendance place of a unit: id, title, allowed error range, type, location and wifi mac.
 */
public class AttendancePojo {

    private String id;
    private String title;
    /**
     * errorRange is a string, so any distance comparison has to parse it first; a non-numeric
     * value is not rejected here.
     */
    private String errorRange;
    private String type;
    private LocationPojo location;
    private String mac;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getErrorRange() {
        return errorRange;
    }

    public void setErrorRange(String errorRange) {
        this.errorRange = errorRange;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public LocationPojo getLocation() {
        return location;
    }

    public void setLocation(LocationPojo location) {
        this.location = location;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
