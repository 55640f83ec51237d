/*
 * Holds one staff member's personal record, including a nested StAddPojo address, a CardPojo image
 * entry and a list of certificate strings. It is Serializable so the whole record can go into an
 * Intent extra for the edit screens. That succeeds only when CardPojo and the certificates list
 * are serializable as well.
 */
package com.lorvavik.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * Personal data of a staff member, passed to the entry edit screens.
 */
public class StPerBean implements Serializable {

    private String objectId;
    private String uid;
    private String name;
    private String nickname;
    private String gender;
    /**
     * Dates such as dob, enterTime and leaveTime are plain strings with no format check, so
     * whatever format arrives passes through unchanged.
     */
    private String dob;
    private String email;
    private String mobile;
    private String idCard;
    private String enterTime;
    private String leaveTime;
    /**
     * Nested object, not copied; it is null until set, so readers must check it before calling its
     * getters.
     */
    private StAddPojo address;
    private CardPojo idCardImage;
    /**
     * The getter returns the stored list itself, so adding or removing certificates through it
     * changes this record.
     */
    private List<String> certificates;

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(String enterTime) {
        this.enterTime = enterTime;
    }

    public String getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(String leaveTime) {
        this.leaveTime = leaveTime;
    }

    public StAddPojo getAddress() {
        return address;
    }

    public void setAddress(StAddPojo address) {
        this.address = address;
    }

    public CardPojo getIdCardImage() {
        return idCardImage;
    }

    public void setIdCardImage(CardPojo idCardImage) {
        this.idCardImage = idCardImage;
    }

    public List<String> getCertificates() {
        return certificates;
    }

    public void setCertificates(List<String> certificates) {
        this.certificates = certificates;
    }
}
