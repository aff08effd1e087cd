package com.garleno.bux.mobile.android.interfaces.view;

import com.garleno.bux.mobile.android.models.Product;

import io.realm.RealmResults;

import java.util.List;

import org.json.JSONObject;

/**
 * Besides refresh from the base, this view has separate no-argument calls for the points warnings,
 * the payment page error and the profile update.
 */
public abstract interface ProductInterfaceView extends BaseInterfaceView {

    /* ==============================================================
    Product Protocol
    ============================================================== */

    public abstract void onCheckoutResult(JSONObject payload);
    public abstract void onCartCreated(JSONObject payload);
    public abstract void onPaymentMethodsLoaded(JSONObject payload);
    public abstract void onRedeemResult(JSONObject payload);
    public abstract void onProfileUpdateResult(JSONObject payload);
    public abstract void onProductsLoaded(RealmResults<Product> products, String type);
    public abstract void onProductsUpdated(List<String> productCodes);
    /**
     * The element count is an int and the points figures are floats, passed with the matching live RealmResults.
     */
    public abstract void onCartUpdated(int totalCartElements, float totalPoints, float pointsAvailable, RealmResults<Product> products);

    public abstract void onInsufficientPointsToAdd();
    public abstract void onHeightChanged(int height);
    public abstract void onInsufficientPointsToRedeem();
    public abstract void onTpvError();
    public abstract void onProfileUpdated();
}
