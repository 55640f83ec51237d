/*
 * Serializable bean holding seven string fields for one education entry, each reached through a
 * getter and setter pair with no checks, plus a toString that prints every field.
 */
package com.lorvavik.domain;

import java.io.Serializable;

public class StuResultItem implements Serializable{
    //string返回结果
    private String id;
    private String scName;//学校名
    private String scMaj;//专业名
    private String sDate;//学历专业开始时间
    private String eDate;//学历专业结束时间
    private String scDep;//当学历的学校的系名
    private String other;//其他信息

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Every field is printed between single quotes, so a null field appears as 'null' and an empty
     * one as ''. This makes the two cases easy to tell apart in logs.
     */
    @Override
    public String toString() {
        return "StuResultItem{" +
                "id='" + id + '\'' +
                ", scName='" + scName + '\'' +
                ", scMaj='" + scMaj + '\'' +
                ", sDate='" + sDate + '\'' +
                ", eDate='" + eDate + '\'' +
                ", scDep='" + scDep + '\'' +
                ", other='" + other + '\'' +
                '}';
    }

    public String getScName() {
        return scName;
    }

    public void setScName(String scName) {
        this.scName = scName;
    }

    public String getScMaj() {
        return scMaj;
    }

    public void setScMaj(String scMaj) {
        this.scMaj = scMaj;
    }

    /**
     * The accessors for sDate and eDate keep the lower-case letter after get and set, so tools
     * that map properties by accessor name must use getsDate, setsDate, geteDate and seteDate as
     * written.
     */
    public String getsDate() {
        return sDate;
    }

    public void setsDate(String sDate) {
        this.sDate = sDate;
    }

    public String geteDate() {
        return eDate;
    }

    public void seteDate(String eDate) {
        this.eDate = eDate;
    }

    public String getScDep() {
        return scDep;
    }

    public void setScDep(String scDep) {
        this.scDep = scDep;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }
}
