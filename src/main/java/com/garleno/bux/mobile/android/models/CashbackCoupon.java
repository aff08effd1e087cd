package com.garleno.bux.mobile.android.models;

import io.realm.CashbackCouponRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model linking one Coupon to one CashbackTrade with a unit count. Setting trade here does
 * not add this row to that trade's cashbackCoupons list; the two sides are set separately.
 */
public class CashbackCoupon  extends RealmObject implements CashbackCouponRealmProxyInterface {

    @PrimaryKey
    private String id;
    private int units;
    private CashbackTrade trade;
    private Coupon coupon;

    @Override
    public String f() {

        return id;

    }
    @Override
    public CashbackTrade Z() {

        return trade;

    }
    @Override
    public Coupon Vb() {

        return coupon;

    }
    @Override
    public int Aa() {

        return units;

    }

    public void setId(String id) {
        this.id = id;
    }

    public void assignId(String id) {
        setId(id);
    }

    public void setTrade(CashbackTrade trade) {
        a(trade);
    }

    public void assignCoupon(Coupon coupon) {
        a(coupon);
    }

    @Override
    public void a(CashbackTrade trade) {

        this.trade = trade;

    }
    @Override
    public void a(Coupon coupon) {

        this.coupon = coupon;

    }
    @Override
    public void e(int units) {

        this.units = units;

    }

    public void setUnits(int units) {
        e(units);
    }

    /**
     * Returns units, the same int written by setUnits, not a separate value.
     */
    public int getCouponValue() {
        return Aa();
    }

    public CashbackTrade getTrade() {
        return Z();
    }

    public Coupon getCoupon2() {
        return Vb();
    }
}
