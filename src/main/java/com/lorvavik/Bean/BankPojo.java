/*
 * Holds a staff member's bank card details as five strings, each with a getter and a setter; all
 * of its fields are strings, so the whole object can be written through Java serialization.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

/**
 * Bank card data of a staff member, passed back from EntryBankActivity.
 */
public class BankPojo implements Serializable {

    private String bank;
    private String bankHolder;
    private String bankNum;
    private String bankCity;
    /**
     * cardImage is kept as a plain string, and this class does not check what it refers to.
     */
    private String cardImage;

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getBankHolder() {
        return bankHolder;
    }

    public void setBankHolder(String bankHolder) {
        this.bankHolder = bankHolder;
    }

    public String getBankNum() {
        return bankNum;
    }

    public void setBankNum(String bankNum) {
        this.bankNum = bankNum;
    }

    public String getBankCity() {
        return bankCity;
    }

    public void setBankCity(String bankCity) {
        this.bankCity = bankCity;
    }

    public String getCardImage() {
        return cardImage;
    }

    public void setCardImage(String cardImage) {
        this.cardImage = cardImage;
    }
}
