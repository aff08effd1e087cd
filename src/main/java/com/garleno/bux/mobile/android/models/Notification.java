/*
 * Holds one notification as a Realm object keyed by nid. It carries a title, body, message, read
 * flag, category, order number, lastUpdated date and link. Public getters and setters forward to
 * short-named interface accessors, and only those accessors touch the fields; the exception is
 * setNotificationKey, which goes through assignNotificationKey. Several public names reach a
 * differently named field: setPriority writes order and setCreatedDate writes lastUpdated. Values
 * are stored as given, without checks.
 */
package com.garleno.bux.mobile.android.models;

import io.realm.NotificationRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Notification extends RealmObject implements NotificationRealmProxyInterface {
    @PrimaryKey
    private String nid;
    private String title;
    private String body;
    private String message;
    /**
     * Boxed Boolean, so read can be null as well as true or false; an unmanaged notification
     * starts at null.
     */
    private Boolean read;
    private String category;
    /**
     * Field names are the column names that queries use (nid, order, lastUpdated).
     */
    private int order;
    private Date lastUpdated;
    private String link;

    /**
     * Writes nid directly rather than through an accessor; w() is the matching reader that
     * getNotificationKey uses.
     */
    public void assignNotificationKey(String notificationKey) {
        this.nid = notificationKey;
    }

    public void setLink(String link) {
        X(link);
    }

    @Override
    public String Jb() {
        return link;
    }

    public void setNotificationKey(String notificationKey) {
        assignNotificationKey(notificationKey);
    }

    public void setCategory(String category) {
        g(category);
    }

    public void setTitle(String title) {
        c(title);
    }

    public void setMessage(String message) {
        i(message);
    }

    public void setBody(String body) {
        a(body);
    }

    @Override
    public void X(String link) {
        this.link = link;
    }

    public String getLink() {
        return Jb();
    }

    public String getNotificationKey() {
        return w();
    }

    public Boolean getRead() {
        return ha();
    }

    public String getCategory() {
        return q();
    }

    /**
     * a is overloaded: a() reads order, a(int) sets order, a(String) sets body and a(Date)
     * sets lastUpdated.
     */
    @Override
    public int a() {
        return order;
    }

    @Override
    public void a(int priority) {
        this.order = priority;
    }

    @Override
    public void a(String body) {
        this.body = body;
    }

    @Override
    public void a(Date createdDate) {
        this.lastUpdated = createdDate;
    }

    public String getTitle() {
        return d();
    }

    /**
     * b() reads lastUpdated, while b(Boolean) writes read; getRead uses ha() instead.
     */
    @Override
    public Date b() {
        return lastUpdated;
    }

    @Override
    public void b(Boolean read) {
        this.read = read;
    }

    public void setCreatedDate(Date createdDate) {
        a(createdDate);
    }

    public String getMessage() {
        return j();
    }

    /**
     * c() returns body, although c(String) sets title; d() is the title reader.
     */
    @Override
    public String c() {
        return body;
    }

    @Override
    public void c(String title) {
        this.title = title;
    }

    @Override
    public String d() {
        return title;
    }

    public void setRead(Boolean read) {
        b(read);
    }

    @Override
    public void g(String category) {
        this.category = category;
    }

    @Override
    public Boolean ha() {
        return read;
    }

    @Override
    public void i(String message) {
        this.message = message;
    }

    @Override
    public String j() {
        return message;
    }

    @Override
    public String q() {
        return category;
    }

    public void setPriority(int priority) {
        a(priority);
    }

    @Override
    public String w() {
        return nid;
    }
}
