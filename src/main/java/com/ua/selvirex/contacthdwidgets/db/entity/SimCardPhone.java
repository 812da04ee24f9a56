/*
 * Entity for one SIM slot entry that holds a slot number, imeiSim, operator name, simNumber,
 * lookup key and phone number on top of the ids it inherits from BaseEntity. Instances come either
 * from the four-value constructor or from fromCursor, which reads one database row; the rest of
 * the class is plain getters and setters.
 */
package com.ua.selvirex.contacthdwidgets.db.entity;

import android.database.Cursor;

public class SimCardPhone extends BaseEntity {

    private static final long serialVersionUID = -1537667565877207552L;

    private String phoneNumber;

    private String lookupKey;

    private String imeiSim;

    private Integer slotId;

    private String operatorName;

    private String simNumber;

    public SimCardPhone() {

    }

    public SimCardPhone(Integer slotId, String imeiSim, String operatorName, String simNumber) {
        super();
        this.slotId = slotId;
        this.imeiSim = imeiSim;
        this.operatorName = operatorName;
        this.simNumber = simNumber;
    }

    /**
     * Reads the row the cursor already points at and does not move it, so the caller must position
     * it first; columns are taken by index (0 _id, 1 id, 2 slot, 3 imeiSim, 4 operator, 5
     * simNumber, 6 lookupKey), and phoneNumber is never set here.
     */
    public static SimCardPhone fromCursor(Cursor c) {
        SimCardPhone phone = new SimCardPhone();
        // An empty cursor yields a blank instance whose own fields all stay null.
        if (c.getCount() > 0) {
            phone.set_id(c.getInt(0));
            phone.setId(c.getString(1));
            phone.setSlotId(c.getInt(2));
            phone.setImeiSim(c.getString(3));
            phone.setOperatorName(c.getString(4));
            phone.setLookupKey(c.getString(6));
            phone.setSimNumber(c.getString(5));
        }
        return phone;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    public String getImeiSim() {
        return imeiSim;
    }

    public void setImeiSim(String imeiSim) {
        this.imeiSim = imeiSim;
    }

    public Integer getSlotId() {
        return slotId;
    }

    public void setSlotId(Integer slotId) {
        this.slotId = slotId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getSimNumber() {
        return simNumber;
    }

    public void setSimNumber(String simNumber) {
        this.simNumber = simNumber;
    }
}
