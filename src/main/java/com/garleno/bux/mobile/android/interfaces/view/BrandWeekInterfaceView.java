/*
 * Screen side of the brand week feature: one call hands it the brand week JSON payload, and
 * refresh comes from BaseInterfaceView.
 */
package com.garleno.bux.mobile.android.interfaces.view;

import org.json.JSONObject;

public abstract interface BrandWeekInterfaceView extends BaseInterfaceView {

    /* ==============================================================
    BrandWeek Protocol
    ============================================================== */

    public abstract void onBrandWeekResponse(JSONObject payload);
}
