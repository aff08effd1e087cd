package com.facebook;

/**
 * Stand-in for the Facebook SDK's exception type (see CallbackManager).
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
