/*
 * Sets up Realm once at process start, in Application.onCreate, before any activity is created.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Application;

import io.realm.Realm;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize Realm
        Realm.init(this);
    }
}
