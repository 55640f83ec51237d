/*
 * Holds a week's shift plan: an effective date and a last-update time, both strings, and the list
 * of ShiftsPojo slots.
 */
package com.lorvavik.Bean;

import java.util.List;

/**
 * Week plan of shifts with its effective date.
 */
public class WeekPojo {

    private String effectiveDate;
    private String lastUpdateTime;
    /**
     * getShifts returns this list itself, so toggling a slot's click flag through it changes this
     * plan.
     */
    private List<ShiftsPojo> shifts;

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public List<ShiftsPojo> getShifts() {
        return shifts;
    }

    public void setShifts(List<ShiftsPojo> shifts) {
        this.shifts = shifts;
    }
}
