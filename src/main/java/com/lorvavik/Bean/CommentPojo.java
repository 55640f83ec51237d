/*
 * Holds one comment on a recruitment together with its reply; consultant, content, reply and
 * createdAt can be read, while objectId, recruitId, replier and updatedAt can only be set.
 */
package com.lorvavik.Bean;

/**
 * One comment on a recruitment and its reply.
 */
public class CommentPojo {

    private String objectId;
    private String recruitId;
    private String consultant;
    private String content;
    /**
     * If setReply is never called, getReply returns null, so code that reads the reply must handle
     * a missing value.
     */
    private String reply;
    private String replier;
    /**
     * Both timestamps are plain strings; no parsing or ordering is done here.
     */
    private String createdAt;
    private String updatedAt;

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setRecruitId(String recruitId) {
        this.recruitId = recruitId;
    }

    public String getConsultant() {
        return consultant;
    }

    public void setConsultant(String consultant) {
        this.consultant = consultant;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setReplier(String replier) {
        this.replier = replier;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
