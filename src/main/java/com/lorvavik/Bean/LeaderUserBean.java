/*
 * Holds a leader's name, avatar and work title as three strings, each with a getter and a setter;
 * it implements Serializable, so the whole object can be passed along through Java serialization.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

/**
 * The leader shown on the comment-leader screen: name, avatar and work title.
 */
public class LeaderUserBean implements Serializable {

    private String name;
    private String avatar;
    private String workTitle;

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

    public String getWorkTitle() {
        return workTitle;
    }

    public void setWorkTitle(String workTitle) {
        this.workTitle = workTitle;
    }
}
