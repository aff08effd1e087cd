/*
 * Declares the handlers that take the server's JSON reply for each product, cart, payment and
 * redeem request. Calls about a set of products carry the requested product codes, and the list
 * call carries type and tid, so the handler can tie the reply to its request.
 */
package com.garleno.bux.mobile.android.interfaces.service;

import com.garleno.bux.mobile.android.utils.system.ProductDetailCallable;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Every method is void and takes the JSONObject reply first.
 */
public abstract interface ProductInterfaceService {

    /* ==============================================================
    Product Protocol
    ============================================================== */

    public abstract void onCategoriesResponse(JSONObject response);
    public abstract void onCheckPaymentResponse(JSONObject response);
    public abstract void onRedeemResponse(JSONObject response);
    public abstract void onModifyDetailsResponse(JSONObject response);
    public abstract void onProductDetailListResponse(JSONObject response, List<String> productCodes);
    public abstract void onProductInfoResponse(JSONObject response, List<String> productCodes);
    public abstract void onProductListResponse(JSONObject response, String type, String tid);
    /**
     * The only handler here with blocks: detailBlock is a ProductDetailCallable, errorBlock a raw
     * Callable, next to the single product code.
     */
    public abstract void onProductDetailResponse(JSONObject response, String productCode, ProductDetailCallable detailBlock, Callable errorBlock);
    public abstract void onRedeemWithPaymentResponse(JSONObject response);
    public abstract void onCartValidationResponse(JSONObject response);
}
