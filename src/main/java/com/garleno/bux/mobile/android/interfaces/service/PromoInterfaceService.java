package com.garleno.bux.mobile.android.interfaces.service;

import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * onPromoDetailResponse takes two raw Callables, a result block and a fallback block.
 * onPromoListResponse takes only the reply.
 */
public abstract interface PromoInterfaceService {

    /* ==============================================================
    Promo Protocol
    ============================================================== */

    public abstract void onPromoDetailResponse(JSONObject response, String nid, Callable resultBlock, Callable fallbackBlock);
    public abstract void onPromoListResponse(JSONObject response);
}
