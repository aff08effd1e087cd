package com.facebook.login;

import android.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager: Facebook login is a sign-in service that is not
 * rebuilt here. It logs nobody in: every login attempt ends as cancelled.
 */
public class LoginManager {

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        if (callback != null) {
            // Cancels at once without showing any login; the SDK opens Facebook login and reports
            // the outcome later.
            callback.onCancel();
        }
    }

    public void logOut() {
    }
}
