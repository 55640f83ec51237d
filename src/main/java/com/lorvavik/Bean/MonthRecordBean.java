/*
 * Holds one record as twelve strings: objectId, uId, ouId, workDay, address, shiftStart, shiftEnd,
 * sign-in time and result, sign-out time and result, and updatedAt. No field is typed as a date or
 * number. Formats are whatever the caller stored, and comparisons such as signInTime against
 * shiftStart must be made elsewhere.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

public class MonthRecordBean implements Serializable {

    private String objectId;
    /**
     * Its accessors are spelled getuId and setuId, with a lowercase u. Renaming them would break
     * callers that use those exact names.
     */
    private String uId;
    private String ouId;
    private String workDay;
    private String address;
    private String shiftStart;
    private String shiftEnd;
    /**
     * Sign-in and sign-out each keep a time and a separate result string. A result can therefore
     * be present with no time, or the reverse, and nothing here keeps the two consistent.
     */
    private String signInTime;
    private String signInResult;
    private String signOutTime;
    private String signOutResult;
    /**
     * Set by the caller like any other field. This class never updates it when another setter
     * runs.
     */
    private String updatedAt;

    /**
     * Lists all twelve fields in declaration order, each wrapped in single quotes.
     */
    @Override
    public String toString() {
        return "MonthRecordBean{" +
                "objectId='" + objectId + '\'' +
                ", uId='" + uId + '\'' +
                ", ouId='" + ouId + '\'' +
                ", workDay='" + workDay + '\'' +
                ", address='" + address + '\'' +
                ", shiftStart='" + shiftStart + '\'' +
                ", shiftEnd='" + shiftEnd + '\'' +
                ", signInTime='" + signInTime + '\'' +
                ", signInResult='" + signInResult + '\'' +
                ", signOutTime='" + signOutTime + '\'' +
                ", signOutResult='" + signOutResult + '\'' +
                ", updatedAt='" + updatedAt + '\'' +
                '}';
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public String getOuId() {
        return ouId;
    }

    public void setOuId(String ouId) {
        this.ouId = ouId;
    }

    public String getWorkDay() {
        return workDay;
    }

    public void setWorkDay(String workDay) {
        this.workDay = workDay;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getShiftStart() {
        return shiftStart;
    }

    public void setShiftStart(String shiftStart) {
        this.shiftStart = shiftStart;
    }

    public String getShiftEnd() {
        return shiftEnd;
    }

    public void setShiftEnd(String shiftEnd) {
        this.shiftEnd = shiftEnd;
    }

    public String getSignInTime() {
        return signInTime;
    }

    public void setSignInTime(String signInTime) {
        this.signInTime = signInTime;
    }

    public String getSignInResult() {
        return signInResult;
    }

    public void setSignInResult(String signInResult) {
        this.signInResult = signInResult;
    }

    public String getSignOutTime() {
        return signOutTime;
    }

    public void setSignOutTime(String signOutTime) {
        this.signOutTime = signOutTime;
    }

    public String getSignOutResult() {
        return signOutResult;
    }

    public void setSignOutResult(String signOutResult) {
        this.signOutResult = signOutResult;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
