/*
 * Mutable bean with a no-argument constructor, filled through setters one field at a time. Until
 * they are set, fromProfileId and message are null, and the unread count and last message date are
 * 0.
 */
package com.ua.selvirex.contacthdwidgets.db.entity;

import java.io.Serializable;

/**
 * The last message of a conversation with one profile and the count of unread messages in it.
 */
public class MessageThread implements Serializable {

    /**
     * Shared with the other entity classes. Serialized instances stay readable only while this
     * value and the field layout still agree.
     */
    private static final long serialVersionUID = -1537667565877207552L;

    private String fromProfileId;
    private String message;
    private int unreadMessageCount = 0;
    private long lastMessageDate = 0;

    public MessageThread() {
    }

    public String getFromProfileId() {
        return fromProfileId;
    }

    public void setFromProfileId(String fromProfileId) {
        this.fromProfileId = fromProfileId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public long getLastMessageDate() {
        return lastMessageDate;
    }

    public void setLastMessageDate(long lastMessageDate) {
        this.lastMessageDate = lastMessageDate;
    }
}
