/*
 * Offers only getToken; the real interface also has getId.
 */
package com.google.firebase.iid;

/**
 * Stand-in for Firebase Instance ID's result (see FirebaseInstanceId): the registration token.
 */
public interface InstanceIdResult {

    String getToken();
}
