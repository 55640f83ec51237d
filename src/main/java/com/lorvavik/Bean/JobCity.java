/*
 * Describes a city by three plain strings, areaId, areaName and pinyi, with getters and setters.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

public class JobCity implements Serializable {
    private String areaId;
    private String areaName;
    private String pinyi;

    /**
     * Leaves every field null so the object can be filled through setters afterwards.
     */
    public JobCity() {

    }

    /**
     * Sets all three fields in one call, in the order areaId, areaName, pinyi. All three are
     * strings, so swapped arguments still compile and land in the wrong fields.
     */
    public JobCity(String areaId, String areaName, String pinyi) {
        this.areaId = areaId;
        this.areaName = areaName;
        this.pinyi = pinyi;
    }

    @Override
    public String toString() {
        return "JobCity{" +
                "areaId='" + areaId + '\'' +
                ", areaName='" + areaName + '\'' +
                ", pinyi='" + pinyi + '\'' +
                '}';
    }

    public String getPinyi() {
        return pinyi;
    }

    public void setPinyi(String pinyi) {
        this.pinyi = pinyi;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }
}
