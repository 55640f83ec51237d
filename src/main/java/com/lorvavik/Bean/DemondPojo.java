/*
 * Holds the demand part of a recruitment: the position, its work types, pay, schooling,
 * experience, dates and place. Every value is a string except type, which is an array of strings.
 * Counts, salary and dates are kept as text, so callers must parse them if they need numbers.
 * Province, city, detail and requireCount can only be set, while district can also be read.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

/**
 * Demand part of a recruitment: position, work types, salary, schooling, dates and place.
 */
public class DemondPojo implements Serializable {

    private String positionName;
    /**
     * getType hands out this very array and setType stores the array it is given, so changing an
     * element through either side also changes the bean; a null array stays null.
     */
    private String[] type;
    /**
     * requireCount is text, so a value such as "5" is not checked as a number here.
     */
    private String requireCount;
    /**
     * salary and salaryUnit are read as separate strings, so code that shows an amount per unit
     * must join the two itself.
     */
    private String salary;
    private String salaryUnit;
    private String payforType;
    private String education;
    private String experience;
    private String deadline;
    private String startTime;
    private String endTime;
    private String province;
    private String city;
    private String district;
    private String detail;

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String[] getType() {
        return type;
    }

    public void setType(String[] type) {
        this.type = type;
    }

    public void setRequireCount(String requireCount) {
        this.requireCount = requireCount;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getSalaryUnit() {
        return salaryUnit;
    }

    public void setSalaryUnit(String salaryUnit) {
        this.salaryUnit = salaryUnit;
    }

    public String getPayforType() {
        return payforType;
    }

    public void setPayforType(String payforType) {
        this.payforType = payforType;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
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

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
