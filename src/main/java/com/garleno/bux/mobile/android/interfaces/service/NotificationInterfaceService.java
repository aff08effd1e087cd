package com.garleno.bux.mobile.android.interfaces.service;

import org.json.JSONObject;

/**
 * onNotificationRead targets one notification by its id string; onNotificationList takes only
 * the reply.
 */
public abstract interface NotificationInterfaceService {

    /* ==============================================================
    Notification Protocol
    ============================================================== */

    public abstract void onNotificationRead(JSONObject response, String notificationId);
    public abstract void onNotificationList(JSONObject response);
}
