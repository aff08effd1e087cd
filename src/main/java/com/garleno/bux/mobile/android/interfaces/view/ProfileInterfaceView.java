/*
 * Screen contract for the profile area. Most calls pass the server's JSON payload for one update
 * or lookup. The coupon, product and history loads also pass entries as plain Lists rather than
 * live Realm results, so they can be held and read without a Realm thread rule. onProfileUpdated
 * takes nothing and only signals the change.
 */
package com.garleno.bux.mobile.android.interfaces.view;

import com.garleno.bux.mobile.android.models.Coupon;
import com.garleno.bux.mobile.android.models.HistoricoElemento;
import com.garleno.bux.mobile.android.models.Product;

import java.util.List;

import org.json.JSONObject;

public abstract interface ProfileInterfaceView extends BaseInterfaceView {

    /* ==============================================================
    Profile Protocol
    ============================================================== */

    public abstract void onGdprUpdated(JSONObject payload);
    public abstract void onPersonalDataUpdated(JSONObject payload);
    /**
     * Receives the JSON and a List of Coupon objects in one call; unlike the coupon screen's
     * calls, this is a plain List, not live query results.
     */
    public abstract void onCouponsLoaded(JSONObject couponData, List<Coupon> coupons);
    public abstract void onProductsLoaded(JSONObject productData, List<Product> products);
    /**
     * type (TYPE_PRODUCTS, TYPE_COUPONS or TYPE_POINTS) is passed separately from the history JSON and its entries.
     */
    public abstract void onHistoryLoaded(JSONObject historyData, List<HistoricoElemento> entries, String type);
    public abstract void onQrResult(JSONObject payload);
    public abstract void onPointsLoaded(JSONObject payload);
    public abstract void onAddressUpdated(JSONObject payload);
    public abstract void onFamiliarAdded(JSONObject payload);
    public abstract void onFamiliarDeleted(JSONObject payload);
    public abstract void onFamiliarSaved(JSONObject payload);

    public abstract void onProfileUpdated();
}
