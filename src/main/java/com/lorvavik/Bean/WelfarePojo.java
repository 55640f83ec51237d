/*
 * Describes one welfare offer that costs coin, with its time fields, rule and description text,
 * and a nested WelfareContent for what it grants. It is Serializable so a whole offer can be
 * passed to a detail screen, which also needs WelfareContent to be serializable, as it is.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

/**
 * One welfare offer: name, coin price, times, rules and content.
 */
public class WelfarePojo implements Serializable {

    private String objectId;
    private String ouId;
    private String type;
    private String name;
    /**
     * coin and duration are strings, so comparing a price with a balance requires parsing them
     * first; a non-numeric value fails only at that point.
     */
    private String coin;
    private String duration;
    /**
     * beginTime, endTime and startTime are three independent strings, with no check here that one
     * comes before another.
     */
    private String beginTime;
    private String endTime;
    private String startTime;
    private String rules;
    private String desc;
    /**
     * Nested and not copied; null until setWelfareContent is called.
     */
    private WelfareContent welfareContent;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setOuId(String ouId) {
        this.ouId = ouId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public WelfareContent getWelfareContent() {
        return welfareContent;
    }

    public void setWelfareContent(WelfareContent welfareContent) {
        this.welfareContent = welfareContent;
    }
}
