/*
 * Holds an organisation unit's id and name as strings, each with a getter and a setter; both start
 * as null.
 */
package com.lorvavik.Bean;

/**
 * Organisation unit of a staff entry: id and name.
 */
public class OrganPojo {

    private String objectId;
    private String name;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
