/*
 * Holds one staff entry of the user with three nested parts: the organisation unit, the owner user
 * and the recruitment pointer. staffId, status, enterTime and the three nested objects can be
 * read, while objectId, leaveTime, payType, workType, salary and position can only be set here.
 * This class does not implement Serializable, so it cannot go through Java serialization the way
 * OwnerPojo can.
 */
package com.lorvavik.Bean;

/**
 * One staff entry of the user: unit, owner, recruitment, status and times.
 */
public class EntrySouPojo {

    private String objectId;
    private String staffId;
    private String status;
    private String enterTime;
    private String leaveTime;
    private String payType;
    private String workType;
    private String salary;
    private String position;
    /**
     * The nested objects stay null until their setters run, so a chain such as
     * getOrganUnit().getName() throws NullPointerException when no unit was set.
     */
    private OrganPojo organUnit;
    private OwnerPojo ownerUser;
    private OwnerRecruitPojo ownerRecruitPojo;

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * enterTime is a string, so no date format is checked here.
     */
    public String getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(String enterTime) {
        this.enterTime = enterTime;
    }

    public void setLeaveTime(String leaveTime) {
        this.leaveTime = leaveTime;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public OrganPojo getOrganUnit() {
        return organUnit;
    }

    public void setOrganUnit(OrganPojo organUnit) {
        this.organUnit = organUnit;
    }

    public OwnerPojo getOwnerUser() {
        return ownerUser;
    }

    public void setOwnerUser(OwnerPojo ownerUser) {
        this.ownerUser = ownerUser;
    }

    public OwnerRecruitPojo getOwnerRecruitPojo() {
        return ownerRecruitPojo;
    }

    public void setOwnerRecruitPojo(OwnerRecruitPojo ownerRecruitPojo) {
        this.ownerRecruitPojo = ownerRecruitPojo;
    }
}
