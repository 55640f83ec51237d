/*
 * Holds one application record of the user with its nested handling; objectId, rId, handling and
 * createdAt can be read, while uId, workdays, preferSchedule and updatedAt can only be set here.
 */
package com.lorvavik.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * One application record of the user, with its handling.
 */
public class RecordPojo implements Serializable {

    private String objectId;
    /**
     * The accessors keep the lower-case r in getrId and setrId, so renaming the field means
     * changing both of them.
     */
    private String rId;
    private String uId;
    private String workdays;
    /**
     * setPreferSchedule stores the list it is given, not a copy, so later changes to that list
     * show up here.
     */
    private List<String> preferSchedule;
    private HandingPojo handling;
    private String createdAt;
    private String updatedAt;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getrId() {
        return rId;
    }

    public void setrId(String rId) {
        this.rId = rId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public void setWorkdays(String workdays) {
        this.workdays = workdays;
    }

    public void setPreferSchedule(List<String> preferSchedule) {
        this.preferSchedule = preferSchedule;
    }

    public HandingPojo getHandling() {
        return handling;
    }

    public void setHandling(HandingPojo handling) {
        this.handling = handling;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
