package com.garleno.bux.mobile.android.interfaces.service;

import org.json.JSONObject;

/**
 * donate passes its value as a String. Both methods are void.
 */
public abstract interface DonationInterfaceService {

    /* ==============================================================
    Donation Protocol
    ============================================================== */

    public abstract void donate(JSONObject identifiers, String value);
    public abstract void loadDonations(JSONObject filters);
}
