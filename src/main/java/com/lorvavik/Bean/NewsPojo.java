/*
 * Holds one message item as nine fields: id, type, time, title, info, an integer isRead, staffId,
 * go and ouId. The only constructor takes all nine, so Java supplies no no-argument constructor
 * and each instance starts with every field assigned, though any string may still be null.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

public class NewsPojo implements Serializable {
    private String id;
    private String type;
    private String time;
    private String title;
    private String info;
    /**
     * An int, not a boolean. This class does not limit it to particular values, so any int the
     * caller passes is kept.
     */
    private int isRead;
    private String staffId;
    private String go;
    private String ouId;

    /**
     * Arguments follow field declaration order. Eight of the nine are strings, so two swapped
     * string arguments still compile and silently land in the wrong fields.
     */
    public NewsPojo(String id, String type, String time, String title, String info, int isRead, String staffId, String go, String ouId) {
        this.id = id;
        this.type = type;
        this.time = time;
        this.title = title;
        this.info = info;
        this.isRead = isRead;
        this.staffId = staffId;
        this.go = go;
        this.ouId = ouId;
    }

    /**
     * isRead prints as a bare number, while every string field is quoted.
     */
    @Override
    public String toString() {
        return "NewsPojo{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", time='" + time + '\'' +
                ", title='" + title + '\'' +
                ", info='" + info + '\'' +
                ", isRead=" + isRead +
                ", staffId='" + staffId + '\'' +
                ", go='" + go + '\'' +
                ", ouId='" + ouId + '\'' +
                '}';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getGo() {
        return go;
    }

    public void setGo(String go) {
        this.go = go;
    }

    public String getOuId() {
        return ouId;
    }

    public void setOuId(String ouId) {
        this.ouId = ouId;
    }
}
