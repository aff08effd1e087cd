package com.garleno.bux.mobile.android.interfaces.service;

import org.json.JSONObject;

/**
 * markNotificationRead targets one notification by its id string; loadNotifications takes only
 * filters.
 */
public abstract interface NotificationInterfaceService {

    /* ==============================================================
    Notification Protocol
    ============================================================== */

    public abstract void markNotificationRead(JSONObject identifiers, String notificationId);
    public abstract void loadNotifications(JSONObject filters);
}
