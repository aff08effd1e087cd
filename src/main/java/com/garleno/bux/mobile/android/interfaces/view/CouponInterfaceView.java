/*
 * Screen contract for coupons, cashback, digital commerces and photos. Action replies arrive as
 * raw JSON payloads, while lists arrive as RealmResults of the model types. These are live query
 * results tied to the thread whose Realm ran the query, and they must be read on that thread.
 * Several no-argument calls only signal an event, such as a profile update or too few points.
 */
package com.garleno.bux.mobile.android.interfaces.view;

import com.garleno.bux.mobile.android.models.CashbackTrade;
import com.garleno.bux.mobile.android.models.Coupon;
import com.garleno.bux.mobile.android.models.DigitalCommerce;
import com.garleno.bux.mobile.android.models.Photo;

import io.realm.RealmResults;

import org.json.JSONObject;

public abstract interface CouponInterfaceView extends BaseInterfaceView {

    /* ==============================================================
    Coupon Protocol
    ============================================================== */

    public abstract void onCashbackAction(JSONObject payload);
    public abstract void onCouponAction(JSONObject payload);
    public abstract void onCashbackSent(JSONObject payload);
    /**
     * Cart totals come as plain numbers, the count as an int and the points and savings as floats,
     * beside the live coupon results for the same cart.
     */
    public abstract void onCartUpdated(String type, int couponCount, float totalPoints, float totalSavings, float pointsLeft, RealmResults<Coupon> coupons);
    /**
     * Both arguments are Coupon results: the special coupons and the others.
     */
    public abstract void onCouponsLoaded(RealmResults<Coupon> specialCoupons, RealmResults<Coupon> coupons);
    public abstract void onCommercesLoaded(RealmResults<DigitalCommerce> collection);
    public abstract void onPhotoDeleted(JSONObject payload);
    public abstract void onCashbackTradesLoaded(RealmResults<CashbackTrade> trades, String state, boolean flag);
    public abstract void onPointsResponse(JSONObject payload);
    public abstract void onRequestedAmountResponse(JSONObject payload);
    public abstract void onPrintResponse(JSONObject payload);

    public abstract void onProfileUpdated();
    public abstract void onPhotosLoaded(RealmResults<Photo> photos);
    public abstract void onNotEnoughPoints();
}
