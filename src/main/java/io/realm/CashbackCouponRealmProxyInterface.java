/*
 * Declares the CashbackCoupon column accessors that CashbackCouponRealmProxy implements: getters
 * for all four columns and setters for unidades and both links, with none for id.
 */
package io.realm;

import com.garleno.bux.mobile.android.models.CashbackTrade;
import com.garleno.bux.mobile.android.models.Coupon;

public interface CashbackCouponRealmProxyInterface {
    public String getId();
    public int getUnidades();
    public void setUnidades(int value);
    public CashbackTrade getCashbackTrade();
    public void setCashbackTrade(CashbackTrade value);
    public Coupon getCoupon();
    public void setCoupon(Coupon value);
}
