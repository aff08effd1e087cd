/*
 * Screen contract for notifications: the read reply comes as JSON, and the list comes as live
 * RealmResults of Notification models, with refresh from BaseInterfaceView.
 */
package com.garleno.bux.mobile.android.interfaces.view;

import com.garleno.bux.mobile.android.models.Notification;

import io.realm.RealmResults;

import org.json.JSONObject;

public abstract interface NotificationInterfaceView extends BaseInterfaceView {

    /* ==============================================================
    Notification Protocol
    ============================================================== */

    public abstract void onNotificationRead(JSONObject payload);
    public abstract void onNotificationsLoaded(RealmResults<Notification> collection);
}
