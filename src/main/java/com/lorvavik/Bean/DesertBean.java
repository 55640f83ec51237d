/*
 * Holds one resignation request: userName, status, remark, content and createdAt can be read back,
 * while the ids, appraiser and updatedAt can only be set here. Both this class and DesertConPojo
 * implement Serializable, so a request and its content serialize as one object graph, and a list
 * of them can be serialized as a whole as long as the list type is serializable too.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

/**
 * One resignation request with its review status; travels in a list to DesertListActivity.
 */
public class DesertBean implements Serializable {

    private String objectId;
    private String ouId;
    private String uId;
    private String userName;
    private String appraiser;
    private String status;
    private String remark;
    /**
     * This stays null until setContent runs, so code that reads the leave time or reason through
     * getContent must check for null first.
     */
    private DesertConPojo content;
    private String createdAt;
    private String updatedAt;

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setOuId(String ouId) {
        this.ouId = ouId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAppraiser(String appraiser) {
        this.appraiser = appraiser;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public DesertConPojo getContent() {
        return content;
    }

    public void setContent(DesertConPojo content) {
        this.content = content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
