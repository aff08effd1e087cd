/*
 * Stores one cashback coupon entry as a Realm object keyed by id: it links one CashbackTrade and
 * one Coupon and keeps a unit count. Several names reach the same field, for example
 * getCouponValue, which returns the unit count.
 */
package com.garleno.bux.mobile.android.models;

import io.realm.CashbackCouponRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class CashbackCoupon  extends RealmObject implements CashbackCouponRealmProxyInterface {

    /**
     * Realm keeps at most one entry per id and refuses to change the key once the object is
     * managed, so assignId or setId must run before storing.
     */
    @PrimaryKey
    private String id;
    private int units;
    private CashbackTrade trade;
    private Coupon coupon;

    @Override
    public String getId() {

        return id;

    }
    @Override
    public CashbackTrade getCashbackTrade() {

        return trade;

    }
    @Override
    public Coupon getCoupon() {

        return coupon;

    }
    @Override
    public int getUnidades() {

        return units;

    }

    public void setId(String id) {
        this.id = id;
    }

    public void assignId(String id) {
        setId(id);
    }

    public void setTrade(CashbackTrade trade) {
        setCashbackTrade(trade);
    }

    public void assignCoupon(Coupon coupon) {
        setCoupon(coupon);
    }

    @Override
    public void setCashbackTrade(CashbackTrade trade) {

        this.trade = trade;

    }
    @Override
    public void setCoupon(Coupon coupon) {

        this.coupon = coupon;

    }
    @Override
    public void setUnidades(int units) {

        this.units = units;

    }

    public void setUnits(int units) {
        setUnidades(units);
    }

    /**
     * Returns the unit count, not an amount: setUnits(2) makes getCouponValue() return 2.
     */
    public int getCouponValue() {
        return getUnidades();
    }

    public CashbackTrade getTrade() {
        return getCashbackTrade();
    }

    /**
     * Returns the same Coupon reference as getCoupon.
     */
    public Coupon getCoupon2() {
        return getCoupon();
    }
}
