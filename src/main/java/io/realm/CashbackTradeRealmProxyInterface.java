package io.realm;

import com.garleno.bux.mobile.android.models.CashbackCoupon;

import java.util.Date;

/**
 * Accessors the proxy overrides, one getter and setter per column; the primary key setter
 * (realmSet$idCanje) works only while the object is created.
 */
public interface CashbackTradeRealmProxyInterface {
    public String realmGet$fecha();
    public void realmSet$fecha(String value);
    public Date realmGet$lastUpdated();
    public void realmSet$lastUpdated(Date value);
    public String realmGet$idCanje();
    public void realmSet$idCanje(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public float realmGet$totalAhorro();
    public void realmSet$totalAhorro(float value);
    public String realmGet$infoRechazo();
    public void realmSet$infoRechazo(String value);
    public void realmSet$dummyValue(boolean value);
    public boolean realmGet$dummyValue();
    public String realmGet$cestaId();
    public void realmSet$cestaId(String value);
    public RealmList<CashbackCoupon> getCashbackCoupons();
    public void setCashbackCoupons(RealmList<CashbackCoupon> value);
}
