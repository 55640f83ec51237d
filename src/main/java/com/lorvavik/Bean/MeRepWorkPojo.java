/*
 * Holds an applicant bean, a target bean and ten strings for ouId, scheduleId, scId, shiftId,
 * reason, shift times and date, weekday and status. Each value is stored exactly as given. Nothing
 * here parses the times, checks that start precedes end, or ties weekday to shiftDate. toString
 * prints the two nested beans through their own toString, so its output depends on those classes.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

public class MeRepWorkPojo implements Serializable {
    /**
     * A nested bean. It is kept by reference, and a null applicant prints as null in toString.
     */
    private ApplicantBean applicant;
    private String ouId;
    private String scheduleId;
    private String scId;
    private String shiftId;
    private String reason;
    /**
     * End time is declared before start time, and toString keeps that order, so log lines show the
     * end before the start.
     */
    private String shiftEndTime;
    private String shiftStartTime;
    private String shiftDate;
    private String weekday;
    /**
     * A free-form string. This class enforces no set of allowed values.
     */
    private String status;
    private TargetBean target;


    /**
     * The ten strings are wrapped in single quotes and the two bean fields are not. This lets a
     * reader tell nested output apart from plain text.
     */
    @Override
    public String toString() {
        return "MeRepWorkPojo{" +
                "applicant=" + applicant +
                ", ouId='" + ouId + '\'' +
                ", scheduleId='" + scheduleId + '\'' +
                ", scId='" + scId + '\'' +
                ", shiftId='" + shiftId + '\'' +
                ", reason='" + reason + '\'' +
                ", shiftEndTime='" + shiftEndTime + '\'' +
                ", shiftStartTime='" + shiftStartTime + '\'' +
                ", shiftDate='" + shiftDate + '\'' +
                ", weekday='" + weekday + '\'' +
                ", status='" + status + '\'' +
                ", target=" + target +
                '}';
    }

    public ApplicantBean getApplicant() {
        return applicant;
    }

    public void setApplicant(ApplicantBean applicant) {
        this.applicant = applicant;
    }

    public String getOuId() {
        return ouId;
    }

    public void setOuId(String ouId) {
        this.ouId = ouId;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getScId() {
        return scId;
    }

    public void setScId(String scId) {
        this.scId = scId;
    }

    public String getShiftId() {
        return shiftId;
    }

    public void setShiftId(String shiftId) {
        this.shiftId = shiftId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getShiftEndTime() {
        return shiftEndTime;
    }

    public void setShiftEndTime(String shiftEndTime) {
        this.shiftEndTime = shiftEndTime;
    }

    public String getShiftStartTime() {
        return shiftStartTime;
    }

    public void setShiftStartTime(String shiftStartTime) {
        this.shiftStartTime = shiftStartTime;
    }

    public String getShiftDate() {
        return shiftDate;
    }

    public void setShiftDate(String shiftDate) {
        this.shiftDate = shiftDate;
    }

    public String getWeekday() {
        return weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public TargetBean getTarget() {
        return target;
    }

    public void setTarget(TargetBean target) {
        this.target = target;
    }
}
