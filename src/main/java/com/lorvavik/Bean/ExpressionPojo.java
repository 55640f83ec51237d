/*
 * Holds one performance review entry as four strings that can only be set; the class has no
 * getters, so none of the values are read back through it.
 */
package com.lorvavik.Bean;

/**
 * One performance review entry: id, type and times.
 */
public class ExpressionPojo {

    private String objectId;
    private String type;
    private String createdAt;
    private String updatedAt;

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
