/*
 * Stores one review as four strings with accessors and no validation; being Serializable, it can
 * ride in an Intent extra.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

/**
 * Review of one application phase: appraiser, reason, remark and timestamp.
 */
public class ReviewPojo implements Serializable {

    private String appraiser;
    private String reason;
    private String remark;
    /**
     * The timestamp is kept as text, so any formatting or comparison happens wherever it is read.
     */
    private String timestamp;

    public void setAppraiser(String appraiser) {
        this.appraiser = appraiser;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
