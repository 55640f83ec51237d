/*
 * Pairs a status string with a list of ParsePojo entries. Each entry bundles a result, a review, a
 * schedule, an offer and an interview address.
 */
package com.lorvavik.Bean;

import java.io.Serializable;
import java.util.List;

public class HandingPojo implements Serializable {
    private String status;
    private List<ParsePojo> phase;

    @Override
    public String toString() {
        return "HandingPojo{" +
                "status='" + status + '\'' +
                ", parses=" + phase +
                '}';
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The parses accessor pair and the parses label in toString all refer to the phase field. The
     * list is returned without copying.
     */
    public List<ParsePojo> getParses() {
        return phase;
    }

    public void setParses(List<ParsePojo> parses) {
        this.phase = parses;
    }
}
