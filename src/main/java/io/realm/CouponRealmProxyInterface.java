package io.realm;

import com.garleno.bux.mobile.android.models.CashbackCoupon;

import java.util.Date;

/**
 * Several fields have only one side. currency has both. expiryDate and active have only setters,
 * while isAvailable, code, creationDate and cashbackCoupons have only getters. A proxy
 * implementing this interface overrides exactly these accessors.
 */
public interface CouponRealmProxyInterface {
    public String getTitle();
    public void setTitle(String value);
    public String getBarcode();
    public void setBarcode(String value);
    public String getBrand();
    public void setBrand(String value);
    public String getDetail();
    public void setDetail(String value);
    public String getSummary();
    public void setSummary(String value);
    public float getRating();
    public void setRating(float value);
    public int getPoints();
    public void setPoints(int value);
    public String getCategory();
    public void setCategory(String value);
    public int getQuantity();
    public void setQuantity(int value);
    public int getWeight();
    public void setWeight(int value);
    public float getPrice();
    public void setPrice(float value);
    public void setCurrency(String value);
    public String getCurrency();
    public void setExpiryDate(Date value);
    public String getDescription();
    public void setDescription(String value);
    public boolean isAvailable();
    public String getCode();
    public int getStock();
    public void setStock(int value);
    public int getStockLimit();
    public void setStockLimit(int value);
    public void setActive(boolean value);
    public void setFeatured(boolean value);
    public boolean isFeatured();
    public void setVisible(boolean value);
    public boolean isVisible();
    public int getMaxUnits();
    public void setMaxUnits(int value);
    public void setEnabled(boolean value);
    public boolean isEnabled();
    public Date getCreationDate();
    public RealmList<CashbackCoupon> getCashbackCoupons();
}
