package com.garleno.bux.mobile.android.models;

import io.realm.CashbackTradeRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Realm model keyed by tradeKey. Several public names reach a different field than their name
 * suggests; the mapping is given below.
 */
public class CashbackTrade extends RealmObject implements CashbackTradeRealmProxyInterface {

    @PrimaryKey
    private String tradeKey;
    private String name;
    private String title;
    private float amount;
    private String description;
    private String reference;
    /**
     * This trade's side of the link. CashbackCoupon.trade is the other side and is set
     * independently.
     */
    private RealmList<CashbackCoupon> cashbackCoupons;
    private Date date;
    private boolean enabled;

    @Override
    public RealmList x() {
        return cashbackCoupons;
    }

    @Override
    public float s() {
        return amount;
    }

    @Override
    public String va() {
        return name;
    }

    @Override
    public String ua() {
        return description;
    }

    /**
     * Writes reference through c(String); no status field exists, and d() reads the same value
     * back.
     */
    public void assignStatus(String status) {
        c(status);
    }

    @Override
    public String d() {
        return reference;
    }

    public void assignTradeKey(String tradeKey) {
        setTradeKey(tradeKey);
    }

    public void assignTitle(String title) {
        ga(title);
    }

    @Override
    public boolean zc() {
        return enabled;
    }

    public void assignDescription(String description) {
        Ba(description);
    }

    public void setTradeKey(String tradeKey) {
        this.tradeKey = tradeKey;
    }

    public RealmList<CashbackCoupon> getCoupons() {
        return x();
    }

    @Override
    public void fb(String name) {
        this.name = name;
    }

    public void setName(String name) {
        fb(name);
    }

    public void assignDate(Date date) {
        a(date);
    }

    @Override
    public void c(String reference) {
        this.reference = reference;
    }

    public float fetchAmount() {
        return s();
    }

    public boolean fetchEnabled() {
        return zc();
    }

    public void assignActive(boolean enabled) {
        k(enabled);
    }

    @Override
    public String Db() {
        return title;
    }

    @Override
    public Date b() {
        return date;
    }

    public void replaceCashbackCoupons(RealmList<CashbackCoupon> cashbackCoupons) {
        setCashbackCoupons(cashbackCoupons);
    }

    @Override
    public void a(Date date) {
        this.date = date;
    }

    /**
     * Returns name through va(). assignTitle and getSubtitle both work on title.
     */
    public String getTitle2() {
        return va();
    }

    public void assignAmount(float amount) {
        n(amount);
    }

    @Override
    public void Ba(String description) {
        this.description = description;
    }

    public String getTradeKey() {
        return fb();
    }

    /**
     * fb() reads tradeKey, while fb(String) writes name. So setName and getTradeKey share a method
     * name but not a field.
     */
    @Override
    public String fb() {
        return tradeKey;
    }

    public String getSubtitle() {
        return Db();
    }

    public String getDescription() {
        return ua();
    }

    /**
     * Replaces the whole list reference. The parameter is a raw RealmList, so element type is not
     * checked at compile time; replaceCashbackCoupons is the typed entry point.
     */
    public void setCashbackCoupons(RealmList cashbackCoupons) {
        this.cashbackCoupons = cashbackCoupons;
    }

    @Override
    public void k(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void ga(String title) {
        this.title = title;
    }

    @Override
    public void n(float amount) {
        this.amount = amount;
    }
}
