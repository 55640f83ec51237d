/*
 * One line of a SalaryBean with its own label, position and value; it holds no logic.
 */
package com.lorvavik.Bean;

/**
 * One item of a salary: id, display name, index, adjustable flag and value.
 */
public class SalaryItem {

    private String itemId;
    private String displayName;
    /**
     * index is a String, so sorting on it without parsing would put "10" before "2".
     */
    private String index;
    /**
     * A primitive boolean, so it is false until set.
     */
    private boolean adjustable;
    private String itemValue;

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setAdjustable(boolean adjustable) {
        this.adjustable = adjustable;
    }

    public String getItemValue() {
        return itemValue;
    }

    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }
}
