package com.garleno.bux.mobile.android.interfaces.service;

import org.json.JSONObject;

/**
 * A single void callback; the reply goes in as a JSONObject and nothing comes back.
 */
public abstract interface BrandWeekInterfaceService {

    /* ==============================================================
    BrandWeek Protocol
    ============================================================== */

    public abstract void onBrandWeekDetail(JSONObject response);
}
