package com.garleno.bux.mobile.android.interfaces.service;

import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * loadPromo takes two raw Callables, a result block and a fallback block. loadPromos takes only
 * filters.
 */
public abstract interface PromoInterfaceService {

    /* ==============================================================
    Promo Protocol
    ============================================================== */

    public abstract void loadPromo(JSONObject filters, String promoKey, Callable resultBlock, Callable fallbackBlock);
    public abstract void loadPromos(JSONObject filters);
}
