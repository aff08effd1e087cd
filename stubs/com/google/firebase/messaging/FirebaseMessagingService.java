package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase Messaging's service, a Google push service that can't run here. No server
 * delivers messages: whoever holds one hands it to onMessageReceived.
 */
public class FirebaseMessagingService extends Service {

    /**
     * Empty here; the real service calls this for each incoming push.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
