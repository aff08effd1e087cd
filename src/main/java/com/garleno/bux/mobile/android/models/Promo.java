package com.garleno.bux.mobile.android.models;

import io.realm.PromoRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Realm model for a promotion, keyed by id. The applyX and fetchX methods only delegate to the
 * short-named interface methods below, each of which reads or writes one field.
 */
public class Promo extends RealmObject implements PromoRealmProxyInterface {

    @PrimaryKey
    private String id;
    private String title;
    private String subtitle;
    private String url;
    private String image;
    private int discount;
    private String link;
    private int points;
    private Date expiryDate;
    private boolean active;

    public Promo() {}

    /**
     * setId writes the field directly. assignId goes through it, and no interface method writes
     * id.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void applySubtitle(String subtitle) {
        h(subtitle);
    }

    public void applyImage(String image) {
        b(image);
    }

    public void assignId(String id) {
        setId(id);
    }

    public void applyUrl(String url) {
        d(url);
    }

    public void applyLink(String link) {
        lb(link);
    }

    public void applyTitle(String title) {
        a(title);
    }

    public String fetchSubtitle() {
        return t();
    }

    public String fetchImage() {
        return e();
    }

    public String fetchId() {
        return w();
    }

    public String fetchUrl() {
        return g();
    }

    /**
     * The name a is overloaded by argument type: a() reads points, a(int) writes points, a(String)
     * writes title, a(Date) writes expiryDate and a(boolean) writes active. Changing an argument's
     * type silently routes the call to a different field.
     */
    @Override
    public int a() {
        return points;
    }

    @Override
    public void a(int points) {
        this.points = points;
    }

    @Override
    public void a(String title) {
        this.title = title;
    }

    @Override
    public void a(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    @Override
    public void a(boolean active) {
        this.active = active;
    }

    public int fetchDiscount() {
        return uc();
    }

    @Override
    public Date b() {
        return expiryDate;
    }

    @Override
    public void b(String image) {
        this.image = image;
    }

    public void assignExpiryDate(Date date) {
        a(date);
    }

    public String fetchLink() {
        return hb();
    }

    @Override
    public String c() {
        return title;
    }

    public String fetchTitle() {
        return c();
    }

    @Override
    public void d(String url) {
        this.url = url;
    }

    @Override
    public String e() {
        return image;
    }

    @Override
    public String g() {
        return url;
    }

    @Override
    public void h(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * h() reads active, while h(String) writes subtitle. The two share only the name.
     */
    @Override
    public boolean h() {
        return active;
    }

    @Override
    public String hb() {
        return link;
    }

    @Override
    public void i(int discount) {
        this.discount = discount;
    }

    public void applyActive(boolean status) {
        a(status);
    }

    @Override
    public void lb(String link) {
        this.link = link;
    }

    @Override
    public String t() {
        return subtitle;
    }

    public void applyPoints(int value) {
        a(value);
    }

    public void applyDiscount(int value) {
        i(value);
    }

    @Override
    public int uc() {
        return discount;
    }

    @Override
    public String w() {
        return id;
    }

}
