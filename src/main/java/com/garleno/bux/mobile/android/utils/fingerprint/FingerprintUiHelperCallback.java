package com.garleno.bux.mobile.android.utils.fingerprint;

/**
 * Implemented by callers that react to the outcome of a fingerprint check.
 */
public interface FingerprintUiHelperCallback {

    /**
     * Callback for when the user has successfully authenticated.
     */
    void onAuthenticated();

    /**
     * Callback for when the user did not authenticate successfully or a non-fatal error occurred.
     */
    void onFailed();
}
