/*
 * Stores a staff address as province, city and district strings, each paired with a matching Value
 * field, plus a free-text detail line. The setters never sync a pair, so callers must set both
 * sides themselves.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

/**
 * Address of a staff member: region codes, their names and detail.
 */
public class StAddPojo implements Serializable {

    /**
     * This class being Serializable is what lets StPerBean, which holds one in its address field,
     * be serialized whole.
     */
    private String province;
    private String city;
    private String district;
    private String provinceValue;
    private String cityValue;
    private String districtValue;
    /**
     * Free text, kept exactly as set.
     */
    private String detail;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getProvinceValue() {
        return provinceValue;
    }

    public void setProvinceValue(String provinceValue) {
        this.provinceValue = provinceValue;
    }

    public String getCityValue() {
        return cityValue;
    }

    public void setCityValue(String cityValue) {
        this.cityValue = cityValue;
    }

    public String getDistrictValue() {
        return districtValue;
    }

    public void setDistrictValue(String districtValue) {
        this.districtValue = districtValue;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
