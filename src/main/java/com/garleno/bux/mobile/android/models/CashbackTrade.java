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
    public RealmList<CashbackCoupon> getCashbackCoupons() {
        return cashbackCoupons;
    }

    @Override
    public float getAmount() {
        return amount;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getReference() {
        return description;
    }

    /**
     * Writes reference through setStatus(String); no status field exists, and getStatus() reads
     * the same value back.
     */
    public void assignStatus(String status) {
        setStatus(status);
    }

    @Override
    public String getStatus() {
        return reference;
    }

    public void assignTradeKey(String tradeKey) {
        setImageUrl(tradeKey);
    }

    public void assignTitle(String title) {
        setTitle(title);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void assignDescription(String description) {
        setReference(description);
    }

    public void setImageUrl(String tradeKey) {
        this.tradeKey = tradeKey;
    }

    public RealmList<CashbackCoupon> getCoupons() {
        return getCashbackCoupons();
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public void assignDate(Date date) {
        setDate(date);
    }

    @Override
    public void setStatus(String reference) {
        this.reference = reference;
    }

    public float fetchAmount() {
        return getAmount();
    }

    public boolean fetchEnabled() {
        return isEnabled();
    }

    public void assignActive(boolean enabled) {
        setActive(enabled);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public Date getDate() {
        return date;
    }

    public void replaceCashbackCoupons(RealmList<CashbackCoupon> cashbackCoupons) {
        setCashbackCoupons(cashbackCoupons);
    }

    @Override
    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Returns name through getName(). assignTitle and getSubtitle both work on title.
     */
    public String getTitle2() {
        return getName();
    }

    public void assignAmount(float amount) {
        setAmount(amount);
    }

    @Override
    public void setReference(String description) {
        this.description = description;
    }

    public String getTradeKey() {
        return getImageUrl();
    }

    @Override
    public String getImageUrl() {
        return tradeKey;
    }

    public String getSubtitle() {
        return getTitle();
    }

    public String getDescription() {
        return getReference();
    }

    /**
     * Replaces the whole list reference.
     */
    public void setCashbackCoupons(RealmList<CashbackCoupon> cashbackCoupons) {
        this.cashbackCoupons = cashbackCoupons;
    }

    @Override
    public void setActive(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setAmount(float amount) {
        this.amount = amount;
    }
}
