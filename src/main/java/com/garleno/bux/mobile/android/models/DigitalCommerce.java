/*
 * Holds one commerce record as a Realm object keyed by commerceId, with an amount, a name, a
 * reference, an expiry date and a stock count, all stored as given without checks. Each public
 * getter and setter forwards to a realmGet$ or realmSet$ accessor, and those accessors are named
 * after columns other than the fields they touch: literalCommerce carries commerceId, descCommerce
 * carries name, lowResCommerceLogo carries reference and lastUpdated carries expiryDate.
 */
package com.garleno.bux.mobile.android.models;

import io.realm.DigitalCommerceRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class DigitalCommerce extends RealmObject implements DigitalCommerceRealmProxyInterface {
    /**
     * Primary key; an int left unset is 0, so two commerces copied in without setCommerceId would
     * share key 0.
     */
    @PrimaryKey
    private int commerceId;
    private int amount;
    private String name;
    private String reference;
    /**
     * Stored in the lastUpdated column, so a query on lastUpdated filters by this expiry date.
     */
    private Date expiryDate;
    private int stock;

    @Override
    public void realmSet$lowResCommerceLogo(String reference) {
        this.reference = reference;
    }

    public void setName(String name) {
        realmSet$descCommerce(name);
    }

    public void setReference(String reference) {
        realmSet$lowResCommerceLogo(reference);
    }

    @Override
    public int realmGet$literalCommerce() {
        return commerceId;
    }

    @Override
    public void realmSet$descCommerce(String name) {
        this.name = name;
    }

    @Override
    public String realmGet$lowResCommerceLogo() {
        return reference;
    }

    public String getName() {
        return realmGet$descCommerce();
    }

    public int getAmount() {
        return realmGet$externalCommerceId();
    }

    @Override
    public String realmGet$descCommerce() {
        return name;
    }

    public Date getExpiryDate() {
        return realmGet$lastUpdated();
    }

    public int getCommerceId() {
        return realmGet$literalCommerce();
    }

    /**
     * The order column holds stock, not amount; amount goes through the externalCommerceId column.
     */
    @Override
    public int realmGet$order() {
        return stock;
    }

    @Override
    public void realmSet$order(int stock) {
        this.stock = stock;
    }

    @Override
    public void realmSet$lastUpdated(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getReference() {
        return realmGet$lowResCommerceLogo();
    }

    @Override
    public Date realmGet$lastUpdated() {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        realmSet$lastUpdated(expiryDate);
    }

    public int getStock() {
        return realmGet$order();
    }

    @Override
    public void realmSet$externalCommerceId(int amount) {
        this.amount = amount;
    }

    /**
     * Key writer; setCommerceId reaches the field only through it, and realmGet$literalCommerce is
     * its reader.
     */
    public void realmSet$literalCommerce(int commerceId) {
        this.commerceId = commerceId;
    }

    public void setAmount(int amount) {
        realmSet$externalCommerceId(amount);
    }

    public void setCommerceId(int commerceId) {
        realmSet$literalCommerce(commerceId);
    }

    public void setStock(int stock) {
        realmSet$order(stock);
    }

    @Override
    public int realmGet$externalCommerceId() {
        return amount;
    }
}
