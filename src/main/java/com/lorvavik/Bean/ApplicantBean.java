/*
 * Carries the applicant of a shift change; name and avatar can be read back, while applicantId and
 * username can only be written through this class.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

/**
 * The staff member who applies for a shift change: ids, name and avatar.
 */
public class ApplicantBean implements Serializable {

    /**
     * Each field stays null until its setter runs, and each getter returns the stored value
     * unchanged.
     */
    private String applicantId;
    private String username;
    private String name;
    private String avatar;

    public void setApplicantId(String applicantId) {
        this.applicantId = applicantId;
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
