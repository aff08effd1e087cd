package com.garleno.bux.mobile.android.interfaces.view;

import com.garleno.bux.mobile.android.models.Coupon;
import com.garleno.bux.mobile.android.models.HistoricoElemento;
import com.garleno.bux.mobile.android.models.Product;

import java.util.List;

import org.json.JSONObject;

/**
 * Unlike the other views, lists here are plain java.util.List rather than RealmResults, each
 * passed beside a JSONObject.
 */
public abstract interface ProfileInterfaceView extends BaseInterfaceView {

    /* ==============================================================
    Profile Protocol
    ============================================================== */

    public abstract void showSettings(JSONObject payload);
    public abstract void showProfile(JSONObject payload);
    public abstract void showCoupons(JSONObject couponData, List<Coupon> coupons);
    public abstract void showProducts(JSONObject productData, List<Product> products);
    /**
     * userName is passed separately from the history JSON and its entries.
     */
    public abstract void showHistory(JSONObject historyData, List<HistoricoElemento> entries, String userName);
    public abstract void showWishlist(JSONObject payload);
    public abstract void showPoints(JSONObject payload);
    public abstract void showRewards(JSONObject payload);
    public abstract void showAvatar(JSONObject payload);
    public abstract void showPreferences(JSONObject payload);
    public abstract void showPrivacy(JSONObject payload);

    public abstract void hideLoading();
}
