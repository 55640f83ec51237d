/*
 * Holds the highest degree of a staff member: id, degree, school, start and graduation year, and
 * other notes, each with a getter and a setter. Years are kept as strings, so nothing stops a
 * graduation year that comes before the start year.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

/**
 * Highest degree of a staff member, passed to EntryStuActivity.
 */
public class MaxDegreePojo implements Serializable {

    private String id;
    private String degree;
    /**
     * The field names use underscores and so do their accessors, such as getGraduation_school;
     * renaming a field means renaming its getter and setter as well.
     */
    private String graduation_school;
    private String start_year;
    private String graduation_year;
    private String others;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getGraduation_school() {
        return graduation_school;
    }

    public void setGraduation_school(String graduation_school) {
        this.graduation_school = graduation_school;
    }

    public String getStart_year() {
        return start_year;
    }

    public void setStart_year(String start_year) {
        this.start_year = start_year;
    }

    public String getGraduation_year() {
        return graduation_year;
    }

    public void setGraduation_year(String graduation_year) {
        this.graduation_year = graduation_year;
    }

    public String getOthers() {
        return others;
    }

    public void setOthers(String others) {
        this.others = others;
    }
}
