/*
 * Holds a contact's name, email and phone through setters only; fields that are never set stay
 * null.
 */
package com.pelsavio.virdroid.supporttool.report;

public class SupportContact {

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    private String contactName;
    private String contactEmail;
    private String contactPhone;

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }
}
