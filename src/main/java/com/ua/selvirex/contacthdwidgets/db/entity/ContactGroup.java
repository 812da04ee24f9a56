package com.ua.selvirex.contacthdwidgets.db.entity;

import java.io.Serializable;

/**
 * A group of the phone's contacts: its row id in the Groups table, account type and title.
 */
public class ContactGroup implements Serializable {

    private static final long serialVersionUID = -1537667565877207552L;

    private long groupId;
    private String accountType;
    private String title;

    public ContactGroup(long groupId, String accountType, String title) {
        this.groupId = groupId;
        this.accountType = accountType;
        this.title = title;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getTitle() {
        return title;
    }
}
