/*
 * Extends the workday record with six more strings: a status, a reason and a type, plus one status
 * each for absence, lateness and leaving early. Each has a getter and a setter and starts as null,
 * so a status that was never set reads back as null.
 */
package com.lorvavik.Bean;

/**
 * Attendance record of one workday (MonthRecordBean) plus the state of its complaints. getType is
 * read only through the subclass Beans.
 */
public class NormalAttBean extends MonthRecordBean {

    private String status;
    private String reason;
    private String type;
    /**
     * The three per-kind statuses are separate fields, so a record can hold a late and an early
     * status at the same time; nothing here ties them to status.
     */
    private String absenceStatus;
    private String lateStatus;
    private String earlyStatus;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAbsenceStatus() {
        return absenceStatus;
    }

    public void setAbsenceStatus(String absenceStatus) {
        this.absenceStatus = absenceStatus;
    }

    public String getLateStatus() {
        return lateStatus;
    }

    public void setLateStatus(String lateStatus) {
        this.lateStatus = lateStatus;
    }

    public String getEarlyStatus() {
        return earlyStatus;
    }

    public void setEarlyStatus(String earlyStatus) {
        this.earlyStatus = earlyStatus;
    }
}
