package com.garleno.bux.mobile.android.models;

import io.realm.DigitalCommerceRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Realm-stored commerce entry. Public accessors route through the proxy-interface methods so that
 * managed instances read and write the database.
 */
public class DigitalCommerce extends RealmObject implements DigitalCommerceRealmProxyInterface {
    /**
     * The int key defaults to 0, so two entries saved without setCommerceId both carry 0 and
     * collide. Keys must be unique and cannot change once managed.
     */
    @PrimaryKey
    private int commerceId;
    private int amount;
    private String name;
    private String reference;
    private Date expiryDate;
    private int stock;

    @Override
    public void Ha(String reference) {
        this.reference = reference;
    }

    public void setName(String name) {
        T(name);
    }

    public void setReference(String reference) {
        Ha(reference);
    }

    @Override
    public int L() {
        return commerceId;
    }

    @Override
    public void T(String name) {
        this.name = name;
    }

    @Override
    public String Wa() {
        return reference;
    }

    public String getName() {
        return Zb();
    }

    public int getAmount() {
        return y();
    }

    @Override
    public String Zb() {
        return name;
    }

    public Date getExpiryDate() {
        return b();
    }

    public int getCommerceId() {
        return L();
    }

    /**
     * a() and a(int) handle stock, not amount; amount goes through y() and r(int).
     */
    @Override
    public int a() {
        return stock;
    }

    @Override
    public void a(int stock) {
        this.stock = stock;
    }

    @Override
    public void a(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getReference() {
        return Wa();
    }

    @Override
    public Date b() {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        a(expiryDate);
    }

    public int getStock() {
        return a();
    }

    @Override
    public void r(int amount) {
        this.amount = amount;
    }

    public void assignCommerceId(int commerceId) {
        this.commerceId = commerceId;
    }

    public void setAmount(int amount) {
        r(amount);
    }

    public void setCommerceId(int commerceId) {
        assignCommerceId(commerceId);
    }

    public void setStock(int stock) {
        a(stock);
    }

    @Override
    public int y() {
        return amount;
    }
}
