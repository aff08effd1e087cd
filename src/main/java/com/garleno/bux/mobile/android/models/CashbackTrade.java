/*
 * Holds one cashback trade: its string fields, the float totalAhorro, a lastUpdated Date, a
 * boolean flag and the RealmList of CashbackCoupon entries. The public assign, fetch and get
 * methods forward to the realmGet$ and realmSet$ pairs. Those pairs, together with
 * getCashbackCoupons and setCashbackCoupons for the list, are the only methods that read or write
 * the fields.
 */
package com.garleno.bux.mobile.android.models;

import io.realm.CashbackTradeRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Realm model keyed by idCanje, the trade key. Each accessor is named by the column it reads or
 * writes.
 */
public class CashbackTrade extends RealmObject implements CashbackTradeRealmProxyInterface {

    /**
     * Realm refuses to change a primary key on a managed object, so assignTradeKey must run before
     * the trade is stored; getTradeKey reads the key back.
     */
    @PrimaryKey
    private String idCanje;
    private String cestaId;
    private String fecha;
    /**
     * A float amount, written by assignAmount and returned by fetchAmount; a decimal such as 0.1
     * is kept as the nearest float, about 0.100000001.
     */
    private float totalAhorro;
    private String infoRechazo;
    private String type;
    /**
     * Realm list of links to CashbackCoupon objects; getCoupons returns the list
     * getCashbackCoupons gives, not a copy, and on a managed trade, changing it needs a write
     * transaction.
     */
    private RealmList<CashbackCoupon> cashbackCoupons;
    private Date lastUpdated;
    /**
     * Written by assignDummyValue and read by fetchDummyValue; false on a new instance until set.
     */
    private boolean dummyValue;

    @Override
    public RealmList<CashbackCoupon> getCashbackCoupons() {
        return cashbackCoupons;
    }

    @Override
    public float realmGet$totalAhorro() {
        return totalAhorro;
    }

    @Override
    public String realmGet$cestaId() {
        return cestaId;
    }

    @Override
    public String realmGet$infoRechazo() {
        return infoRechazo;
    }

    /**
     * Writes type through realmSet$type(String); realmGet$type() reads the same value back.
     */
    public void assignType(String type) {
        realmSet$type(type);
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    public void assignTradeKey(String idCanje) {
        realmSet$idCanje(idCanje);
    }

    public void assignFecha(String fecha) {
        realmSet$fecha(fecha);
    }

    @Override
    public boolean realmGet$dummyValue() {
        return dummyValue;
    }

    public void assignInfoRechazo(String infoRechazo) {
        realmSet$infoRechazo(infoRechazo);
    }

    /**
     * The only writer of idCanje, reached from assignTradeKey.
     */
    public void realmSet$idCanje(String idCanje) {
        this.idCanje = idCanje;
    }

    public RealmList<CashbackCoupon> getCoupons() {
        return getCashbackCoupons();
    }

    @Override
    public void realmSet$cestaId(String cestaId) {
        this.cestaId = cestaId;
    }

    public void assignLastUpdated(Date lastUpdated) {
        realmSet$lastUpdated(lastUpdated);
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    public float fetchAmount() {
        return realmGet$totalAhorro();
    }

    public boolean fetchDummyValue() {
        return realmGet$dummyValue();
    }

    public void assignDummyValue(boolean dummyValue) {
        realmSet$dummyValue(dummyValue);
    }

    @Override
    public String realmGet$fecha() {
        return fecha;
    }

    @Override
    public Date realmGet$lastUpdated() {
        return lastUpdated;
    }

    /**
     * Swaps in a whole new list through setCashbackCoupons; existing entries are not merged into
     * it.
     */
    public void replaceCashbackCoupons(RealmList<CashbackCoupon> cashbackCoupons) {
        setCashbackCoupons(cashbackCoupons);
    }

    @Override
    public void realmSet$lastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    /**
     * Returns cestaId through realmGet$cestaId().
     */
    public String getCestaId() {
        return realmGet$cestaId();
    }

    public void assignAmount(float totalAhorro) {
        realmSet$totalAhorro(totalAhorro);
    }

    @Override
    public void realmSet$infoRechazo(String infoRechazo) {
        this.infoRechazo = infoRechazo;
    }

    public String getTradeKey() {
        return realmGet$idCanje();
    }

    @Override
    public String realmGet$idCanje() {
        return idCanje;
    }

    public String getFecha() {
        return realmGet$fecha();
    }

    public String getInfoRechazo() {
        return realmGet$infoRechazo();
    }

    /**
     * Replaces the whole list reference.
     */
    public void setCashbackCoupons(RealmList<CashbackCoupon> cashbackCoupons) {
        this.cashbackCoupons = cashbackCoupons;
    }

    @Override
    public void realmSet$dummyValue(boolean dummyValue) {
        this.dummyValue = dummyValue;
    }

    @Override
    public void realmSet$fecha(String fecha) {
        this.fecha = fecha;
    }

    @Override
    public void realmSet$totalAhorro(float totalAhorro) {
        this.totalAhorro = totalAhorro;
    }
}
