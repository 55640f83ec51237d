/*
 * Holds a recruitment pointer as three strings; only objectId can be read back, while __type and
 * className can only be set, and the setter name keeps the double underscore.
 */
package com.lorvavik.Bean;

/**
 * Pointer to the recruitment of a staff entry.
 */
public class OwnerRecruitPojo {

    private String __type;
    private String className;
    private String objectId;

    public void set__type(String __type) {
        this.__type = __type;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
