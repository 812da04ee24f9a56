package com.ua.selvirex.contacthdwidgets.db.entity;

import java.io.Serializable;

/**
 * One phone number of a contact with the count shown beside it (missed calls or unread SMS).
 */
public class CallSmsPhone implements Serializable {

    private static final long serialVersionUID = -1537667565877207552L;

    private String phone;
    private int count = 0;

    public CallSmsPhone(String phone, int count) {
        this.phone = phone;
        this.count = count;
    }

    public String getPhone() {
        return phone;
    }

    public int getCount() {
        return count;
    }
}
