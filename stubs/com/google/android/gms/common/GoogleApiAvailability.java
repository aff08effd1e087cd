package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services' availability check (play-services-base): the device's Play
 * services can't run here. The Google services the app uses are stand-ins in stubs/ that are
 * always present, so the check answers SUCCESS (ConnectionResult is the real basement class).
 */
public class GoogleApiAvailability {

    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS for any context; the real check inspects the device's Play services.
        return ConnectionResult.SUCCESS;
    }
}
