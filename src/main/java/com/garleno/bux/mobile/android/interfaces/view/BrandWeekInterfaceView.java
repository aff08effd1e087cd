package com.garleno.bux.mobile.android.interfaces.view;

import org.json.JSONObject;

/**
 * Inherits only showLoading; nothing here declares hideLoading.
 */
public abstract interface BrandWeekInterfaceView extends BaseInterfaceView {

    /* ==============================================================
    BrandWeek Protocol
    ============================================================== */

    public abstract void showBrandWeek(JSONObject payload);
}
