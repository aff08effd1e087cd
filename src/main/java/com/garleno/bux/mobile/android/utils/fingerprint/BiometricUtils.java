/*
 * Static checks that callers can combine before offering fingerprint login: Android version,
 * sensor presence, enrolled fingerprints and the USE_FINGERPRINT permission. Each method queries
 * the platform afresh and keeps no state, so results reflect the device at the moment of the call.
 */
package com.garleno.bux.mobile.android.utils.fingerprint;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

public class BiometricUtils {

    /**
     * True on API 28 (Android 9) and later.
     */
    public static boolean isAndroidPOrLater() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P);
    }

    /**
     * True from API 23, where fingerprint authentication is available.
     */
    public static boolean isSdkVersionSupported(Context context) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    public static boolean isHardwareDetected(Context context) {
        // A fresh compat manager is obtained per call from the given context.
        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(context);
        return fingerprintManager.isHardwareDetected();
    }

    public static boolean hasEnrolledFingerprints(Context context) {
        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(context);
        return fingerprintManager.hasEnrolledFingerprints();
    }

    public static boolean hasFingerprintPermission(Context context) {
        // Compares against PERMISSION_GRANTED; any other result, including denial, yields false.
        int permissionCheckResult = ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT);
        return permissionCheckResult == PackageManager.PERMISSION_GRANTED;
    }
}
