package com.garleno.bux.mobile.android.interfaces.service;

import java.util.List;

import org.json.JSONObject;

/**
 * All methods are void and take a JSONObject of filters first; none takes a callback.
 */
public abstract interface CouponInterfaceService {

    /* ==============================================================
    Coupon Protocol
    ============================================================== */

    public abstract void loadExpired(JSONObject filters);
    public abstract void loadRedeemed(JSONObject filters);
    public abstract void loadPhotos(JSONObject filters);
    public abstract void loadCashbackTrades(JSONObject filters);
    public abstract void loadFavorites(JSONObject filters);
    public abstract void loadDigitalCommerce(JSONObject filters);
    public abstract void loadCoupons(JSONObject filters);
    /**
     * Takes a list of ids. redeemCoupons takes a list of keys, while redeemCoupon and loadCoupon
     * take a single key.
     */
    public abstract void loadCouponsByIds(JSONObject filters, List<String> couponIds);
    public abstract void loadCashback(JSONObject filters);
    public abstract void redeemCoupons(JSONObject filters, List<String> couponKeys);
    public abstract void redeemCoupon(JSONObject filters, String couponKey);
    public abstract void loadCoupon(JSONObject filters, String couponKey);
}
