package com.garleno.bux.mobile.android.interfaces.service;

import java.util.List;

import org.json.JSONObject;

/**
 * All methods are void and take the JSONObject reply first; none takes a callback.
 */
public abstract interface CouponInterfaceService {

    /* ==============================================================
    Coupon Protocol
    ============================================================== */

    public abstract void onDigitalCommerceList(JSONObject response);
    public abstract void onCashbackConsumerStatus(JSONObject response);
    public abstract void onDigitalCouponRecalculated(JSONObject response);
    public abstract void onPrintCouponsRedeemed(JSONObject response);
    public abstract void onCashbackRedeemed(JSONObject response);
    public abstract void onCashbackRedeemedForExchange(JSONObject response);
    public abstract void onCashbackPaymentUrl(JSONObject response);
    /**
     * Takes the list of requested codes. onCouponInfo takes a list of codes too, while
     * onCashbackConsumerStatusDetail and onCouponList take a single key.
     */
    public abstract void onCouponDetail(JSONObject response, List<String> literalOdrList);
    public abstract void onMailCouponsRedeemed(JSONObject response);
    public abstract void onCouponInfo(JSONObject response, List<String> literalOdrList);
    public abstract void onCashbackConsumerStatusDetail(JSONObject response, String amountType);
    public abstract void onCouponList(JSONObject response, String couponType);
}
