package com.garleno.bux.mobile.android.interfaces.view;

import org.json.JSONObject;

/**
 * showLoading comes from BaseInterfaceView; hideLoading is declared here because the base does not
 * declare it.
 */
public abstract interface AccountInterfaceView extends BaseInterfaceView {

    /* ==============================================================
    Account Protocol
    ============================================================== */

    public abstract void showAccountProfile(JSONObject payload);
    public abstract void showOrders(JSONObject payload);
    public abstract void showAddresses(JSONObject payload);
    public abstract void showPayments(JSONObject payload);
    public abstract void showAccountSettings(JSONObject payload);
    public abstract void showAccountHistory(JSONObject payload);

    public abstract void hideLoading();
    public abstract void showMessage(String message);
    /**
     * Carries both the payload and a message string in one call.
     */
    public abstract void showAccount(JSONObject payload, String message);
}
