/*
 * Stores one job record as six plain strings: compname, jobdep, jobindate, joboutdate, context and
 * position. Nothing here parses, trims or compares these values, so any format a caller sets is
 * kept as is, and fields never set stay null.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

public class JobResultItem implements Serializable {

    private String compname;
    private String jobdep;
    /**
     * Kept as a string, so any ordering or date check against joboutdate has to be done by the
     * caller.
     */
    private String jobindate;
    private String joboutdate;
    private String context;
    private String position;

    public String getCompname() {
        return compname;
    }

    public void setCompname(String compname) {
        this.compname = compname;
    }

    public String getJobdep() {
        return jobdep;
    }

    public void setJobdep(String jobdep) {
        this.jobdep = jobdep;
    }

    public String getJobindate() {
        return jobindate;
    }

    public void setJobindate(String jobindate) {
        this.jobindate = jobindate;
    }

    public String getJoboutdate() {
        return joboutdate;
    }

    public void setJoboutdate(String joboutdate) {
        this.joboutdate = joboutdate;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
