/*
 * Holds one recruitment record as plain fields with getters and setters and no logic. It
 * implements Serializable, so a whole record can travel in an Intent extra or Bundle, but that
 * works only if DemondPojo, DescPojo and InterViewPojo are serializable too.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

/**
 * One recruitment: ids, status, demand, specials, description and interview.
 */
public class RecruitPojo implements Serializable {

    private String objectId;
    private String ouId;
    private String status;
    private String topStatus;
    private DemondPojo demand;
    /**
     * The getter returns this same array, not a copy, so any element a caller edits changes this
     * record.
     */
    private String[] special;
    private DescPojo description;
    private InterViewPojo interview;
    /**
     * Both are raw strings; nothing here parses, validates or orders createdAt and updatedAt.
     */
    private String createdAt;
    private String updatedAt;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getOuId() {
        return ouId;
    }

    public void setOuId(String ouId) {
        this.ouId = ouId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTopStatus() {
        return topStatus;
    }

    public void setTopStatus(String topStatus) {
        this.topStatus = topStatus;
    }

    public DemondPojo getDemand() {
        return demand;
    }

    public void setDemand(DemondPojo demand) {
        this.demand = demand;
    }

    public String[] getSpecial() {
        return special;
    }

    public void setSpecial(String[] special) {
        this.special = special;
    }

    public DescPojo getDescription() {
        return description;
    }

    public void setDescription(DescPojo description) {
        this.description = description;
    }

    public void setInterview(InterViewPojo interview) {
        this.interview = interview;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
