package com.garleno.bux.mobile.android.interfaces.service;

import com.garleno.bux.mobile.android.utils.system.ProductDetailCallable;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Every method is void and takes a JSONObject of filters first.
 */
public abstract interface ProductInterfaceService {

    /* ==============================================================
    Product Protocol
    ============================================================== */

    public abstract void loadRanking(JSONObject filters);
    public abstract void loadOffers(JSONObject filters);
    public abstract void loadNewArrivals(JSONObject filters);
    public abstract void loadFeatured(JSONObject filters);
    /**
     * Takes the whole list of product codes rather than a single code.
     */
    public abstract void updateCart(JSONObject filters, List<String> productCodes);
    public abstract void loadProductsByCodes(JSONObject filters, List<String> productCodes);
    public abstract void searchProducts(JSONObject filters, String keyword, String filterKey);
    /**
     * The only method here that takes callbacks: a ProductDetailCallable and a raw Callable,
     * passed alongside the product code.
     */
    public abstract void loadProductDetail(JSONObject filters, String productCode, ProductDetailCallable detailBlock, Callable errorBlock);
    public abstract void loadProducts(JSONObject filters);
    public abstract void loadRelated(JSONObject filters);
}
