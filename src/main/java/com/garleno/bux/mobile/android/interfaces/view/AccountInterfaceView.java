package com.garleno.bux.mobile.android.interfaces.view;

import org.json.JSONObject;

/**
 * Form labels are reloaded through refresh from BaseInterfaceView.
 */
public abstract interface AccountInterfaceView extends BaseInterfaceView {

    /* ==============================================================
    Account Protocol
    ============================================================== */

    public abstract void onLoginResponse(JSONObject response);
    public abstract void onPasswordRecoveryResult(JSONObject response);
    public abstract void onRegistrationResult(JSONObject response);
    public abstract void onAccountNotice(JSONObject response);
    public abstract void onSessionRefreshed(JSONObject response);
    public abstract void onProfileUpdated(JSONObject response);

    public abstract void onProfileSaved();
    public abstract void onRetryLoginFailed(String data);
    /**
     * Carries both the payload and the data string in one call.
     */
    public abstract void onRetryLoginResponse(JSONObject response, String data);
}
