/*
 * Serializable bean holding six string fields for one job entry, each read and written through a
 * plain getter and setter pair that stores exactly what it is given.
 */
package com.lorvavik.domain;

import java.io.Serializable;

public class JobResultItem implements Serializable{
    //string返回结果
    private String compname;//公司名
    private String jobdep;//岗位描述
    /**
     * The entry and leave dates are kept as free-form strings, so no date format or ordering
     * between them is checked here.
     */
    private String jobindate;//进入岗位日期
    private String joboutdate;//离开岗位日期
    private String context;//岗位简介
    /**
     * The id has no checks either, so null or empty values pass through unchanged.
     */
    private String id;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
