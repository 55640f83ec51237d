/*
 * Holds the owner user of a staff entry or benefit; username and avatar can be read, while
 * objectId, __type and className can only be set here.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

/**
 * Owner user of a staff entry or benefit; status is a boolean.
 */
public class OwnerPojo implements Serializable {

    private String objectId;
    private String __type;
    private String className;
    private String username;
    private String avatar;
    /**
     * status is a primitive boolean, so it defaults to false when never set, and its getter is
     * named getStatus rather than isStatus.
     */
    private boolean status;

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void set__type(String __type) {
        this.__type = __type;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
