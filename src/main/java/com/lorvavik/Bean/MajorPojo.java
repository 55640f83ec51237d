/*
 * Holds basic personal data that is fixed at construction: there are no setters, so after the
 * constructor runs the ten values can only be read. To change a value, build a new MajorPojo.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

/**
 * Basic personal data entered on EntryBacActivity and handed back to GoJobActivity. All ten
 * strings are set by the constructor, in the order of its parameters.
 */
public class MajorPojo implements Serializable {

    private String name;
    private String sex;
    private String dob;
    private String house;
    private String address;
    private String ID;
    private String phone;
    private String email;
    private String startTime;
    private String endTime;

    /**
     * All ten parameters are strings, so passing two in the wrong order, for example phone before
     * ID, still compiles and silently stores each value under the other's getter. Nulls are stored
     * as given.
     */
    public MajorPojo(String name, String sex, String dob, String house, String address, String ID, String phone, String email, String startTime, String endTime) {
        this.name = name;
        this.sex = sex;
        this.dob = dob;
        this.house = house;
        this.address = address;
        this.ID = ID;
        this.phone = phone;
        this.email = email;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getDob() {
        return dob;
    }

    public String getHouse() {
        return house;
    }

    public String getAddress() {
        return address;
    }

    public String getID() {
        return ID;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
