/*
 * Groups one month's salary figures with its list of SalaryItem rows. Unlike most beans here it is
 * not Serializable, so it cannot be put into an Intent extra as is.
 */
package com.lorvavik.Bean;

import java.util.List;

/**
 * Salary of one month with its items.
 */
public class SalaryBean {

    private String month;
    /**
     * All amounts and hour counts are strings, so any arithmetic between them, such as applying
     * adjusted hours, needs parsing by the caller.
     */
    private String salary;
    private String workingHours;
    private String adjustHours;
    private String payableSalary;
    private List<SalaryItem> salaryItems;

    public void setMonth(String month) {
        this.month = month;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getWorkingHours() {
        return workingHours;
    }

    public void setWorkingHours(String workingHours) {
        this.workingHours = workingHours;
    }

    public String getAdjustHours() {
        return adjustHours;
    }

    public void setAdjustHours(String adjustHours) {
        this.adjustHours = adjustHours;
    }

    public String getPayableSalary() {
        return payableSalary;
    }

    public void setPayableSalary(String payableSalary) {
        this.payableSalary = payableSalary;
    }

    public void setSalaryItems(List<SalaryItem> salaryItems) {
        this.salaryItems = salaryItems;
    }
}
