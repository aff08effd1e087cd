/*
 * String keys used by RegistrationIntentService: two SharedPreferences keys and one local
 * broadcast action.
 */
package com.garleno.bux.mobile.android.utils.fcm;

/**
 * Constant values for the RegistrationIntentService.
 */
public class QuickstartPreferences {
    public static final String FCM_TOKEN = "fcmTokenValue";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
