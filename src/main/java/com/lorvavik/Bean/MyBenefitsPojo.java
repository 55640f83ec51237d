/*
 * Holds one welfare the user has exchanged: objectId, status and the nested WelfarePojo can be
 * read, while changeTime, createdAt, updatedAt and the OwnerPojo can only be set here.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

/**
 * One welfare the user has exchanged, with its status.
 */
public class MyBenefitsPojo implements Serializable {

    private String objectId;
    private String status;
    /**
     * changeTime is kept as text, with no date check.
     */
    private String changeTime;
    private String createdAt;
    private String updatedAt;
    /**
     * getWelfarePojo returns the held object itself, so changes made through it change this
     * record; it is null until setWelfarePojo runs.
     */
    private WelfarePojo welfarePojo;
    private OwnerPojo ownerPojo;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setChangeTime(String changeTime) {
        this.changeTime = changeTime;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public WelfarePojo getWelfarePojo() {
        return welfarePojo;
    }

    public void setWelfarePojo(WelfarePojo welfarePojo) {
        this.welfarePojo = welfarePojo;
    }

    public void setOwnerPojo(OwnerPojo ownerPojo) {
        this.ownerPojo = ownerPojo;
    }
}
