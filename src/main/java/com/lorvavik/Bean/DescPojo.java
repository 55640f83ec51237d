/*
 * Holds two free-text strings, workResponsibility and qualification, as a serializable bean with
 * plain getters and setters and no checks.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

public class DescPojo implements Serializable {
    private String workResponsibility;
    private String qualification;

    /**
     * Quotes both fields; an unset field shows as 'null', because string concatenation turns a
     * null reference into that text.
     */
    @Override
    public String toString() {
        return "DescPojo{" +
                "workResponsibility='" + workResponsibility + '\'' +
                ", qualification='" + qualification + '\'' +
                '}';
    }

    public String getWorkResponsibility() {
        return workResponsibility;
    }

    public void setWorkResponsibility(String workResponsibility) {
        this.workResponsibility = workResponsibility;
    }

    public String getQualification() {
        return qualification;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }
}
