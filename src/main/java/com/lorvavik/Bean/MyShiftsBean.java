/*
 * Links a scheduleId to a list of ShiftsDetailBean entries. The list is held and returned by
 * reference, so changes to it show through every holder.
 */
package com.lorvavik.Bean;

import java.io.Serializable;
import java.util.List;

public class MyShiftsBean  implements Serializable{

    private String scheduleId;
    private List<ShiftsDetailBean> shifts;

    /**
     * Each entry in shifts prints through ShiftsDetailBean's toString, and a null list prints as
     * null.
     */
    @Override
    public String toString() {
        return "MyShiftsBean{" +
                "scheduleId='" + scheduleId + '\'' +
                ", shifts=" + shifts +
                '}';
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public List<ShiftsDetailBean> getShifts() {
        return shifts;
    }

    public void setShifts(List<ShiftsDetailBean> shifts) {
        this.shifts = shifts;
    }
}
