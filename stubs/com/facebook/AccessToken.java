/*
 * Holds no token string or user id, unlike the SDK's AccessToken.
 */
package com.facebook;

/**
 * Stand-in for the Facebook SDK's access token (see CallbackManager). The stand-in logs nobody in,
 * so no token is ever issued.
 */
public final class AccessToken {

    private AccessToken() {
    }
}
