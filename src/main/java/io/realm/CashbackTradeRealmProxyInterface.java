package io.realm;

import com.garleno.bux.mobile.android.models.CashbackCoupon;

import java.util.Date;

/**
 * Accessors the proxy overrides, one getter and setter per column; the primary key setter
 * (setImageUrl) works only while the object is created.
 */
public interface CashbackTradeRealmProxyInterface {
    public String getTitle();
    public void setTitle(String value);
    public Date getDate();
    public void setDate(Date value);
    public String getImageUrl();
    public void setImageUrl(String value);
    public String getStatus();
    public void setStatus(String value);
    public float getAmount();
    public void setAmount(float value);
    public String getReference();
    public void setReference(String value);
    public void setActive(boolean value);
    public boolean isEnabled();
    public String getName();
    public void setName(String value);
    public RealmList<CashbackCoupon> getCashbackCoupons();
    public void setCashbackCoupons(RealmList<CashbackCoupon> value);
}
