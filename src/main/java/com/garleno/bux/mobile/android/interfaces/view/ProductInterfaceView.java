package com.garleno.bux.mobile.android.interfaces.view;

import com.garleno.bux.mobile.android.models.Product;

import io.realm.RealmResults;

import java.util.List;

import org.json.JSONObject;

/**
 * Besides showLoading from the base, this view declares hideLoading plus separate calls for the
 * empty state and for no results.
 */
public abstract interface ProductInterfaceView extends BaseInterfaceView {

    /* ==============================================================
    Product Protocol
    ============================================================== */

    public abstract void showProduct(JSONObject payload);
    public abstract void showRanking(JSONObject payload);
    public abstract void showOffers(JSONObject payload);
    public abstract void showNewArrivals(JSONObject payload);
    public abstract void showFeatured(JSONObject payload);
    public abstract void showProductList(RealmResults<Product> products, String message);
    public abstract void showProductCodes(List<String> productCodes);
    /**
     * page is an int and the price bounds are floats, passed with the matching live RealmResults.
     */
    public abstract void showProducts(int page, float minPrice, float maxPrice, RealmResults<Product> products);

    public abstract void hideLoading();
    public abstract void showPage(int page);
    public abstract void showEmptyState();
    public abstract void showNoResults();
    public abstract void showCartUpdated();
}
