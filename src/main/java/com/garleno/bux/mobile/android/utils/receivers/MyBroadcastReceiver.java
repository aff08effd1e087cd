/*
 * Reads the action of each non-null broadcast intent and compares it with the install-referrer
 * action; the matching branch is empty.
 */
package com.garleno.bux.mobile.android.utils.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();

            if (action.equals("com.android.vending.INSTALL_REFERRER")) {
            }
        }
    }
}
