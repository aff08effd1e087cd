package com.garleno.bux.mobile.android.interfaces.service;

import com.garleno.bux.mobile.android.utils.system.ClickPushCallback;

import org.json.JSONObject;

/**
 * Every method is void and takes a JSONObject of filters. loadProfileWithCallback is the only one
 * that also takes a callback.
 */
public abstract interface ProfileInterfaceService {

    /* ==============================================================
    Profile Protocol
    ============================================================== */

    public abstract void loadPrivacy(JSONObject filters);
    public abstract void loadNotificationSettings(JSONObject filters);
    public abstract void loadPreferences(JSONObject filters);
    public abstract void loadAvatar(JSONObject filters);
    public abstract void loadEmail(JSONObject filters);
    public abstract void loadPhone(JSONObject filters);
    public abstract void loadGender(JSONObject filters);
    public abstract void loadRewards(JSONObject filters);
    public abstract void loadPoints(JSONObject filters);
    public abstract void loadHistory(JSONObject filters);
    public abstract void loadWishlist(JSONObject filters);
    /**
     * Takes only the preference key; no new value is passed with it.
     */
    public abstract void updatePreference(JSONObject filters, String preferenceKey);
    public abstract void loadSettings(JSONObject filters);
    public abstract void loadProfile(JSONObject filters);
    /**
     * Same filters as loadProfile, plus a ClickPushCallback passed as the completion block.
     */
    public abstract void loadProfileWithCallback(JSONObject filters, ClickPushCallback completionBlock);
}
