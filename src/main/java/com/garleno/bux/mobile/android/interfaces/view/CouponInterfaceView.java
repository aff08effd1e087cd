package com.garleno.bux.mobile.android.interfaces.view;

import com.garleno.bux.mobile.android.models.CashbackTrade;
import com.garleno.bux.mobile.android.models.Coupon;
import com.garleno.bux.mobile.android.models.DigitalCommerce;
import com.garleno.bux.mobile.android.models.Photo;

import io.realm.RealmResults;

import org.json.JSONObject;

/**
 * Mixes live RealmResults with JSON payloads. The RealmResults must be read on the thread of the
 * Realm they came from.
 */
public abstract interface CouponInterfaceView extends BaseInterfaceView {

    /* ==============================================================
    Coupon Protocol
    ============================================================== */

    public abstract void showCashback(JSONObject payload);
    public abstract void showCouponDetail(JSONObject payload);
    public abstract void showCashbackDetail(JSONObject payload);
    /**
     * couponCount is an int and the three amounts are floats, passed alongside the coupon results.
     */
    public abstract void showCouponSummary(String title, int couponCount, float cashbackAmount, float discountAmount1, float discountAmount2, RealmResults<Coupon> coupons);
    /**
     * Both arguments are Coupon results; categories holds Coupon rows too.
     */
    public abstract void showCoupons(RealmResults<Coupon> coupons, RealmResults<Coupon> categories);
    public abstract void showDigitalCommerce(RealmResults<DigitalCommerce> collection);
    public abstract void showFavorites(JSONObject payload);
    public abstract void showCashbackTrades(RealmResults<CashbackTrade> trades, String message, boolean flag);
    public abstract void showRedeemed(JSONObject payload);
    public abstract void showExpired(JSONObject payload);
    public abstract void showDigitalDetail(JSONObject payload);

    public abstract void hideLoading();
    public abstract void showPhotos(RealmResults<Photo> photos);
    public abstract void showNoCoupons();
}
