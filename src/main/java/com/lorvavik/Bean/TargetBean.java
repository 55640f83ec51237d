/*
 * Describes one staff member as a target with id, username, name and avatar strings; it is
 * Serializable so it can be handed to another screen.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

/**
 * The staff member a shift change goes to: ids, name and avatar.
 */
public class TargetBean implements Serializable {

    private String targetId;
    private String username;
    private String name;
    /**
     * avatar is kept as a string; loading any image from it is left to the caller.
     */
    private String avatar;

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
