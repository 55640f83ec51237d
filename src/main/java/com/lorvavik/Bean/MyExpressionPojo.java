/*
 * Carries a manager id, a staff id, two integer scores, a message and a list of labels, with Gson
 * annotations on every field. Each @SerializedName value matches its field name, so the JSON keys
 * equal the Java names. @Expose only matters when the Gson instance is built to exclude fields
 * that lack it.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MyExpressionPojo  implements Serializable {

    @Expose
    @SerializedName("managerId")
    private String managerId;
    @Expose
    @SerializedName("staffId")
    private String staffId;
    /**
     * A primitive int, so if a JSON document has no such key, the field stays at zero rather than
     * null. The same holds for combinedScore.
     */
    @Expose
    @SerializedName("workingCapacity")
    private int workingCapacity;
    @Expose
    @SerializedName("combinedScore")
    private int combinedScore;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * The list is stored as the reference passed to setLabels, not as a copy.
     */
    @Expose
    @SerializedName("labels")
    private List<String> labels;

    /**
     * Prints labels through the list's own toString. The two scores print as bare numbers.
     */
    @Override
    public String toString() {
        return "MyExpressionPojo{" +
                "managerId='" + managerId + '\'' +
                ", staffId='" + staffId + '\'' +
                ", workingCapacity=" + workingCapacity +
                ", combinedScore=" + combinedScore +
                ", message=" + message +
                ", labels=" + labels +
                '}';
    }

    public String getManagerId() {
        return managerId;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public int getWorkingCapacity() {
        return workingCapacity;
    }

    public void setWorkingCapacity(int workingCapacity) {
        this.workingCapacity = workingCapacity;
    }

    public int getCombinedScore() {
        return combinedScore;
    }

    public void setCombinedScore(int combinedScore) {
        this.combinedScore = combinedScore;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }
}
