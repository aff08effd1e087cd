package com.garleno.bux.mobile.android.interfaces.view;

import org.json.JSONObject;

public abstract interface DonationInterfaceView extends BaseInterfaceView {

    /* ==============================================================
    Donation Protocol
    ============================================================== */

    public abstract void showDonations(JSONObject payload);
    /**
     * Takes the payload and a message in one call. hideLoading is declared here because the base
     * lacks it.
     */
    public abstract void showDonation(JSONObject payload, String message);

    public abstract void hideLoading();
}
