/*
 * A plain holder, not stored by Realm, for one history entry: seven String fields, each with a
 * getter and setter that store and return the value unchanged, with no checks and no default other
 * than null.
 */
package com.garleno.bux.mobile.android.models;

public class HistoricoElemento {
    private String title;
    /**
     * type and status are free text; no set of allowed values is enforced here.
     */
    private String type;
    private String status;
    private String subtitle;
    private String detail;
    /**
     * Kept as text; nothing here parses or formats it, or orders entries by it.
     */
    private String timestamp;
    private String label;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
