/*
 * Fetches the FCM instance-ID token on a background IntentService, saves it in the default
 * SharedPreferences and announces completion by local broadcast. onHandleIntent starts an
 * asynchronous token request. The completion listener, or the catch block if starting the request
 * throws, writes SENT_TOKEN_TO_SERVER and then calls notifyRegistrationComplete. Because every
 * path writes the flag before broadcasting, receivers of REGISTRATION_COMPLETE can read the
 * outcome from preferences.
 */
package com.garleno.bux.mobile.android.utils.fcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

public class RegistrationIntentService extends IntentService {
    public RegistrationIntentService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);

        try {
            //Get FCM token
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(@NonNull Task<InstanceIdResult> task) {
                    if (!task.isSuccessful()) {
                        Log.d("RegIntentService", "Failed to complete token refresh", task.getException());

                        // Failure path: the flag is set false before the broadcast so receivers
                        // see the failed outcome.
                        prefs.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
                        notifyRegistrationComplete();

                        return;
                    }

                    // Get new Instance ID token
                    String token = task.getResult().getToken();

                    Log.i("RegIntentService", "FCM Registration Token: " + token);

                    // Save the token
                    prefs.edit().putString(QuickstartPreferences.FCM_TOKEN, token).apply();

                    // True here means the token was stored locally; this class makes no server
                    // call itself.
                    prefs.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).apply();
                    notifyRegistrationComplete();
                }
            });

        } catch (Exception e) {
            // Catches only exceptions thrown while starting the request; task failures arrive in
            // onComplete instead.
            Log.d("RegIntentService", "Failed to complete token refresh", e);

            prefs.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
            notifyRegistrationComplete();
        }

    }

    /**
     * The broadcast carries no extras; listeners get the result from SharedPreferences.
     */
    private void notifyRegistrationComplete() {
        // Notify that registration has completed.
        Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
        // This is sent after the preferences have been updated.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

}
