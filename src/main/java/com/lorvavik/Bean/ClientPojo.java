/*
 * Describes a client company; only name, logo and address can be read back, and the other fields
 * can only be written through this class. It implements Serializable, and so do its nested
 * AddressPojo and LocPojo, so a client can be serialized together with its address and location.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

/**
 * The client company of a recruitment.
 */
public class ClientPojo implements Serializable {

    private String objectId;
    private String name;
    private String logo;
    private String industry;
    private String scale;
    /**
     * establishTime is kept as a raw string, so no date format is enforced here.
     */
    private String establishTime;
    private String legalRepresent;
    private String url;
    private String description;
    /**
     * getAddress returns this same AddressPojo object, so changes made through it show up in the
     * client.
     */
    private AddressPojo address;
    private LocPojo loc;

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public void setEstablishTime(String establishTime) {
        this.establishTime = establishTime;
    }

    public void setLegalRepresent(String legalRepresent) {
        this.legalRepresent = legalRepresent;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public AddressPojo getAddress() {
        return address;
    }

    public void setAddress(AddressPojo address) {
        this.address = address;
    }

    public void setLoc(LocPojo loc) {
        this.loc = loc;
    }
}
