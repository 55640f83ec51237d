/*
 * Accessors for a search string and an area id, both strings.
 */
package com.lorvavik.activity;

public interface CityInterface {
    String getSearchStr();
    void setSearchStr(String str);
    void setAreaId(String areaId);
    String getAreaId();
}
