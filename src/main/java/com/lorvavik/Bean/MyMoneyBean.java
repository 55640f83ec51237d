/*
 * Holds an objectId, a nested RuleBean, and createdAt and updatedAt strings, with plain accessors.
 * The rule is kept by reference and printed in toString through RuleBean's own toString. The
 * createdAt and updatedAt strings are set by the caller; nothing here fills or compares them.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

public class MyMoneyBean implements Serializable {

    private String objectId;
    private RuleBean rule;
    private String createdAt;
    private String updatedAt;

    @Override
    public String toString() {
        return "MyMoneyBean{" +
                "objectId='" + objectId + '\'' +
                ", rule=" + rule +
                ", createdAt='" + createdAt + '\'' +
                ", updatedAt='" + updatedAt + '\'' +
                '}';
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public RuleBean getRule() {
        return rule;
    }

    public void setRule(RuleBean rule) {
        this.rule = rule;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
