package com.garleno.bux.mobile.android.interfaces.service;

import org.json.JSONObject;

/**
 * onDonationInfo passes the donation code as a String. Both methods are void.
 */
public abstract interface DonationInterfaceService {

    /* ==============================================================
    Donation Protocol
    ============================================================== */

    public abstract void onDonationInfo(JSONObject response, String literalODR);
    public abstract void onDonationResponse(JSONObject response);
}
