package io.realm;

import com.garleno.bux.mobile.android.models.CashbackCoupon;

import java.util.Date;

/**
 * Some fields have only one side: status has only a setter, while reference, name and
 * cashbackCoupons have only getters.
 */
public interface CashbackTradeRealmProxyInterface {
    public String getTitle();
    public void setTitle(String value);
    public Date getDate();
    public void setDate(Date value);
    public String getDescription();
    public void setDescription(String value);
    public String getImageUrl();
    public void setImageUrl(String value);
    public void setStatus(String value);
    public float getAmount();
    public void setAmount(float value);
    public String getReference();
    public void setEnabled(boolean value);
    public boolean isEnabled();
    public String getName();
    public RealmList<CashbackCoupon> getCashbackCoupons();
}
