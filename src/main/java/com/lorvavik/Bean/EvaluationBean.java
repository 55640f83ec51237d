/*
 * Carries three integer scores and an array of label strings, with plain accessors and no
 * validation or derived values.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

public class EvaluationBean implements Serializable{
    private int managementAbility;
    /**
     * The array is stored and returned as the same reference, so changing it after setLabels or
     * getLabels also changes this bean's labels.
     */
    private String[] labels;
    /**
     * Not computed from the other scores here; it holds the last value set, or zero by default.
     */
    private int combinedScore;
    private int workingCapacity;

    public String[] getLabels() {
        return labels;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public int getWorkingCapacity() {
        return workingCapacity;
    }

    public void setWorkingCapacity(int workingCapacity) {
        this.workingCapacity = workingCapacity;
    }

    public int getManagementAbility() {
        return managementAbility;
    }

    public void setManagementAbility(int managementAbility) {
        this.managementAbility = managementAbility;
    }

    public int getCombinedScore() {
        return combinedScore;
    }

    public void setCombinedScore(int combinedScore) {
        this.combinedScore = combinedScore;
    }
}
