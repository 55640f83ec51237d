/*
 * Holds two strings, a company and an organ unit name, with plain getters and setters. There are
 * no defaults, so unset fields read as null.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

public class OrgBean implements Serializable{

    private String company;
    private String organUnit;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getOrganUnit() {
        return organUnit;
    }

    public void setOrganUnit(String organUnit) {
        this.organUnit = organUnit;
    }
}
