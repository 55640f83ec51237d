/*
 * Carries one rule as four strings; it is Serializable so it can be passed between screens.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

/**
 * Reward or penalty rule: name, display name, type and value.
 */
public class RuleBean implements Serializable {

    private String name;
    private String displayName;
    private String type;
    /**
     * value is a String whatever type says, so a reader converts it itself, and a non-numeric
     * value only fails at that point.
     */
    private String value;

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
