/*
 * Starts the registration service and the messaging service whenever a broadcast reaches it,
 * without checking the intent's action. Any exception from starting a service is logged and
 * swallowed.
 */
package com.garleno.bux.mobile.android.utils.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garleno.bux.mobile.android.utils.fcm.MyFirebaseMessagingService;
import com.garleno.bux.mobile.android.utils.fcm.RegistrationIntentService;

public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.w("boot_broadcast_poc", "starting FCM service...");
        try {
            Intent fcm = new Intent(context, RegistrationIntentService.class);
            // If this start throws, the second service is never started.
            context.startService(fcm);

            Intent intent2 = new Intent(context, MyFirebaseMessagingService.class);
            context.startService(intent2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
