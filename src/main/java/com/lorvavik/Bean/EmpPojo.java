/*
 * Holds one colleague who can take over a shift, plus two flags, isPrefer and isClick. Both are
 * primitive booleans, so they default to false and can never be null.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

/**
 * A colleague who can take over a shift; isClick marks the row picked in the list.
 */
public class EmpPojo implements Serializable {

    private String uid;
    private String name;
    private String mobile;
    private String avatar;
    private boolean isPrefer;
    /**
     * isClick is state on each object, so moving the selection means setting the old row to false
     * and the new one to true; nothing here enforces a single pick.
     */
    private boolean isClick;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isPrefer() {
        return isPrefer;
    }

    public void setPrefer(boolean prefer) {
        isPrefer = prefer;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }
}
