/*
 * Plain holder for one winner entry: five string fields, each set by its own setter, with getters
 * only for the name and the amount, so those two are all a reader of this class can get back.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.Activity;

/**
 * One winner row of assets/paid_user.json, as Dashboard's broadcast reads it.
 */
public class UserProfile {

    private String name;
    private String number;
    private String amount;
    private String photo;
    private String transactionId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
