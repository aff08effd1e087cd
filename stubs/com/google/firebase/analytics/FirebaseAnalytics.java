/*
 * Keeps one instance per process; its id is a dash-free random UUID, stored once in private
 * preferences and reused on later launches.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for Firebase Analytics, an analytics service that can't run here. Events go to the log
 * instead of a server. The app instance id is made on the device once and kept in its preferences.
 */
public final class FirebaseAnalytics {

    public static class Event {
        public static final String ADD_TO_CART = "add_to_cart";
        public static final String BEGIN_CHECKOUT = "begin_checkout";
        public static final String REMOVE_FROM_CART = "remove_from_cart";
        public static final String SELECT_CONTENT = "select_content";
        public static final String VIEW_ITEM = "view_item";
        public static final String VIEW_SEARCH_RESULTS = "view_search_results";
    }

    public static class Param {
        public static final String AFFILIATION = "affiliation";
        public static final String CHECKOUT_OPTION = "checkout_option";
        public static final String CHECKOUT_STEP = "checkout_step";
        public static final String COUPON = "coupon";
        public static final String CURRENCY = "currency";
        public static final String INDEX = "index";
        public static final String ITEM_BRAND = "item_brand";
        public static final String ITEM_CATEGORY = "item_category";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_LIST = "item_list";
        public static final String ITEM_NAME = "item_name";
        public static final String ITEM_VARIANT = "item_variant";
        public static final String PRICE = "price";
        public static final String QUANTITY = "quantity";
        public static final String SHIPPING = "shipping";
        public static final String TAX = "tax";
        public static final String TRANSACTION_ID = "transaction_id";
        public static final String VALUE = "value";
    }

    private static FirebaseAnalytics instance;

    private final String instanceId;

    private FirebaseAnalytics(String instanceId) {
        this.instanceId = instanceId;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            SharedPreferences prefs = context.getSharedPreferences("firebase_analytics", Context.MODE_PRIVATE);
            String id = prefs.getString("app_instance_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("app_instance_id", id).apply();
            }
            instance = new FirebaseAnalytics(id);
        }
        return instance;
    }

    public String getFirebaseInstanceId() {
        return instanceId;
    }

    public void logEvent(String name, Bundle params) {
        // Only writes a log line; the real logEvent records the event for upload to Analytics.
        Log.i("FirebaseAnalytics", "logEvent " + name + " " + params);
    }
}
