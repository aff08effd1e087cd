package com.facebook;

/**
 * Stand-in for the Facebook SDK's login callback (see CallbackManager): receives the outcome of a
 * login attempt.
 */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
