/*
 * Declares the handlers that take the server's JSON reply for each account request. Most also get
 * back the arguments the request was sent with, such as the alias, the profile fields or the
 * device details, so a handler can match the reply to what was asked. Three of them also carry
 * Callables for the caller to run once the reply is handled.
 */
package com.garleno.bux.mobile.android.interfaces.service;

import java.util.concurrent.Callable;

import org.json.JSONObject;

public abstract interface AccountInterfaceService {

    /* ==============================================================
    Account Protocol
    ============================================================== */

    public abstract void onRouteAlias(JSONObject response, String alias, boolean external);
    public abstract void onModifyDetails(JSONObject response, String surname, String postalCode, String birthDate, String sex);
    public abstract void onUpdateDeviceDetails(JSONObject response, String deviceToken, String deviceBrand, String deviceOSVersion, String appVersion, String deviceModel);
    /**
     * callback and fallback are raw Callable types, so anything they return is untyped, and the
     * interface fixes neither which one runs nor on what thread.
     */
    public abstract void onValidateAutologin(JSONObject response, Callable callback, Callable fallback);
    /**
     * This one takes one block for every outcome; onSegments splits success and error.
     */
    public abstract void onGenerateAutologin(JSONObject response, Callable callback);
    public abstract void onSegments(JSONObject response, Callable callback, Callable fallback);
    public abstract void onLogin(JSONObject response);
    public abstract void onCheckEmailAvailable(JSONObject response);
    public abstract void onRegister(JSONObject response);
    public abstract void onForgotPassword(JSONObject response);
    public abstract void onPetitionSac(JSONObject response);
    public abstract void onAccountResponse(JSONObject response);
}
