/*
 * Serves as the element type of HandingPojo's list. It combines result, schedule and
 * interviewAddress strings with a nested ReviewPojo and OfferPojo. The nested objects are held by
 * reference and may be null, in which case toString prints null for them.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

public class ParsePojo implements Serializable {
    private String result;
    private ReviewPojo review;
    private String schedule;
    private OfferPojo offer;
    private String interviewAddress;

    /**
     * The nested review and offer print through their own toString without quotes, while the three
     * strings are quoted. Output order follows field declaration.
     */
    @Override
    public String toString() {
        return "ParsePojo{" +
                "result='" + result + '\'' +
                ", review=" + review +
                ", schedule='" + schedule + '\'' +
                ", offer=" + offer +
                ", interviewAddress='" + interviewAddress + '\'' +
                '}';
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public ReviewPojo getReview() {
        return review;
    }

    public void setReview(ReviewPojo review) {
        this.review = review;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public OfferPojo getOffer() {
        return offer;
    }

    public void setOffer(OfferPojo offer) {
        this.offer = offer;
    }

    public String getInterviewAddress() {
        return interviewAddress;
    }

    public void setInterviewAddress(String interviewAddress) {
        this.interviewAddress = interviewAddress;
    }
}
