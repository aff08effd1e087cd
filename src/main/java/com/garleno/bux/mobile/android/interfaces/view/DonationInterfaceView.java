package com.garleno.bux.mobile.android.interfaces.view;

import org.json.JSONObject;

public abstract interface DonationInterfaceView extends BaseInterfaceView {

    /* ==============================================================
    Donation Protocol
    ============================================================== */

    public abstract void onPointsResponse(JSONObject payload);
    /**
     * Takes the payload and the donation type in one call.
     */
    public abstract void onDonationInfoResponse(JSONObject payload, String type);

    public abstract void onPointsUpdated();
}
