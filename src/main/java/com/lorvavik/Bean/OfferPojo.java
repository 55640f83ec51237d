/*
 * Holds offer terms as seven strings: boardDate, salary, position, contractPeriod, salaryUnit,
 * PTType and level. Salary and salaryUnit are separate fields, and salary is a string. Any
 * arithmetic or formatting must parse it first and pair it with salaryUnit.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

public class OfferPojo implements Serializable {
    private String boardDate;
    private String salary;
    private String position;
    private String contractPeriod;
    private String salaryUnit;
    /**
     * The field name starts with two capitals, and its accessors getPTType and setPTType keep that
     * spelling. Callers and any name-based mapping must use it exactly.
     */
    private String PTType;
    private String level;

    /**
     * Prints all seven fields in declaration order, each in single quotes.
     */
    @Override
    public String toString() {
        return "OfferPojo{" +
                "boardDate='" + boardDate + '\'' +
                ", salary='" + salary + '\'' +
                ", position='" + position + '\'' +
                ", contractPeriod='" + contractPeriod + '\'' +
                ", salaryUnit='" + salaryUnit + '\'' +
                ", PTType='" + PTType + '\'' +
                ", level='" + level + '\'' +
                '}';
    }

    public String getBoardDate() {
        return boardDate;
    }

    public void setBoardDate(String boardDate) {
        this.boardDate = boardDate;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getContractPeriod() {
        return contractPeriod;
    }

    public void setContractPeriod(String contractPeriod) {
        this.contractPeriod = contractPeriod;
    }

    public String getSalaryUnit() {
        return salaryUnit;
    }

    public void setSalaryUnit(String salaryUnit) {
        this.salaryUnit = salaryUnit;
    }

    public String getPTType() {
        return PTType;
    }

    public void setPTType(String PTType) {
        this.PTType = PTType;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
