/*
 * Holds a client address as five plain strings; only detail can be read back through this class,
 * while province, city, district and zipCode can only be written.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

/**
 * Address of a client: province, city, district, detail and zip code, all strings.
 */
public class AddressPojo implements Serializable {

    /**
     * All fields start as null until their setters run, and nothing here checks, trims or formats
     * the values.
     */
    private String province;
    private String city;
    private String district;
    private String detail;
    private String zipCode;

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
