/*
 * Represents one complaint record: status, remark and the nested ComplaintHistoryContent can be
 * read back, while the ids, appraiser, type and times can only be written here. The content object
 * is held by reference, so changes made through getComplaintHistoryContent affect this record.
 */
package com.lorvavik.Bean;

/**
 * One attendance complaint with its review status and remark.
 */
public class ComplaintHistoryPojo {

    private String objectId;
    private String ouId;
    /**
     * The setter for uId is named setuId, with a lower-case u after set; keep that spelling if
     * anything maps values by setter name.
     */
    private String uId;
    private String appraiser;
    private String status;
    private String remark;
    private String type;
    private String createdAt;
    private String updatedAt;
    /**
     * This stays null until setComplaintHistoryContent runs, so callers that read the month must
     * check for that first.
     */
    private ComplaintHistoryContent complaintHistoryContent;

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setOuId(String ouId) {
        this.ouId = ouId;
    }

    public void setuId(String uId) {
        this.uId = uId;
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

    public void setType(String type) {
        this.type = type;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public ComplaintHistoryContent getComplaintHistoryContent() {
        return complaintHistoryContent;
    }

    public void setComplaintHistoryContent(ComplaintHistoryContent complaintHistoryContent) {
        this.complaintHistoryContent = complaintHistoryContent;
    }
}
