/*
 * Sends Firebase Analytics events for shop tracking, built from plain string maps that the caller
 * supplies. Most methods turn product maps into item Bundles with the same field mapping and a
 * fixed EUR currency. They wrap those items in a parameter Bundle with shared keys (idFA, device,
 * eventCategory, eventAction, eventLabel), then copy the optional screenName, userId, language and
 * gender entries from a context map. The class holds no state: every method gets the
 * FirebaseAnalytics instance from the given Context, writes the full Bundle to Logcat and then
 * logs the event. trackView and trackInteraction differ because they copy arbitrary caller keys
 * instead of product data.
 */
package com.garleno.bux.mobile.android.utils.gtm;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.garleno.bux.mobile.android.models.Profile;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Only static methods and no fields, so calls are independent and the order between them does not
 * matter.
 */
public class GTM {

    /**
     * Logs VIEW_SEARCH_RESULTS with one item Bundle per entry of productList, each tagged with its
     * position in the list. An empty productList still logs the event, with an empty items list.
     */
    public static void trackSearchResults(Context context, List<Map<String, String>> productList, Map<String, String> params) {
        ArrayList<Bundle> products = new ArrayList<>();
        Bundle bundle;
        Map<String, String> product;
        // The loop uses the index i both to read the product and to set its 1-based INDEX, so the
        // item order in the event follows the list order.
        for (int i = 0; i < productList.size(); i++) {
            product = productList.get(i);
            bundle = new Bundle();
            // Each product field is copied only when its key is present, so a missing key leaves
            // that item parameter out entirely. A key that maps to null is copied as a null value.
            if (product.containsKey("id")) {
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, product.get("id"));
            }
            if (product.containsKey("name")) {
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, product.get("name"));
            }
            if (product.containsKey("category")) {
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, product.get("category"));
            }
            if (product.containsKey("variant")) {
                bundle.putString(FirebaseAnalytics.Param.ITEM_VARIANT, product.get("variant"));
            }
            if (product.containsKey("brand")) {
                bundle.putString(FirebaseAnalytics.Param.ITEM_BRAND, product.get("brand"));
            }
            if (product.containsKey("price")) {
                // Double.valueOf parses the price text, so "12.5" becomes 12.5. Text that is not
                // numeric, such as "12,50", throws NumberFormatException, and no event is logged.
                bundle.putDouble(FirebaseAnalytics.Param.PRICE, Double.valueOf(product.get("price")));
            }
            // Currency is set to EUR on every item, whatever the product map holds.
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, "EUR");
            if (product.containsKey("quantity")) {
                // Integer.valueOf parses the quantity and putLong widens it, so "3" is stored as
                // 3L. Non-numeric text or a value outside the int range throws
                // NumberFormatException.
                bundle.putLong(FirebaseAnalytics.Param.QUANTITY, Integer.valueOf(product.get("quantity")));
            }
            // INDEX is 1-based: the third product (i = 2) gets index 3.
            bundle.putLong(FirebaseAnalytics.Param.INDEX, i + 1);
            products.add(bundle);
        }

        Bundle bundleParams;
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // The Firebase instance id is sent under the custom key idFA on every event this class
        // builds.
        String idFA = firebaseAnalytics.getFirebaseInstanceId();
        bundleParams = new Bundle();
        bundleParams.putString("idFA", idFA);
        bundleParams.putString("device",  "app");
        bundleParams.putString("eventCategory", "ecommerceData");
        bundleParams.putString("eventAction", "productImpressions");
        // eventLabel is always the empty string for this event.
        bundleParams.putString("eventLabel", "");
        // The items travel as an ArrayList of Bundles under the key "items"; the single-product
        // methods store one nested Bundle under the same key instead.
        bundleParams.putParcelableArrayList("items", products);
        // Only these four keys are forwarded from params; any other entries in the map are
        // ignored.
        if (params.containsKey("screenName")) {
            bundleParams.putString("screenName", params.get("screenName"));
        }
        if (params.containsKey("userId")) {
            bundleParams.putString("userId", params.get("userId"));
        }
        if (params.containsKey("language")) {
            bundleParams.putString("language", params.get("language"));
        }
        if (params.containsKey("gender")) {
            bundleParams.putString("gender", params.get("gender"));
        }

        // The whole parameter Bundle is printed at debug level before logging, including idFA and
        // userId.
        Log.d("FirebaseAnalytics", "EVENT: " + FirebaseAnalytics.Event.VIEW_SEARCH_RESULTS + ", " + bundleParams.toString());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_SEARCH_RESULTS, bundleParams);
    }

    /**
     * Logs BEGIN_CHECKOUT for a list of products, with the checkout step and option taken from
     * configCheckout. The items are built as in trackSearchResults except that no INDEX is set.
     */
    public static void trackCheckout(Context context, List<Map<String, String>> productList, Map<String, String> configCheckout, Map<String, String> params) {
        ArrayList<Bundle> products = new ArrayList<>();
        Bundle bundle;
        Map<String, String> product;
        for (int i = 0; i < productList.size(); i++) {
            product = productList.get(i);
            bundle = new Bundle();
            if (product.containsKey("id")) {
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, product.get("id"));
            }
            if (product.containsKey("name")) {
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, product.get("name"));
            }
            if (product.containsKey("category")) {
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, product.get("category"));
            }
            if (product.containsKey("variant")) {
                bundle.putString(FirebaseAnalytics.Param.ITEM_VARIANT, product.get("variant"));
            }
            if (product.containsKey("brand")) {
                bundle.putString(FirebaseAnalytics.Param.ITEM_BRAND, product.get("brand"));
            }
            if (product.containsKey("price")) {
                bundle.putDouble(FirebaseAnalytics.Param.PRICE, Double.valueOf(product.get("price")));
            }
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, "EUR");
            if (product.containsKey("quantity")) {
                bundle.putLong(FirebaseAnalytics.Param.QUANTITY, Integer.valueOf(product.get("quantity")));
            }
            // Unlike trackSearchResults, the items here carry no INDEX position.
            products.add(bundle);
        }

        Bundle bundleParams;
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        String idFA = firebaseAnalytics.getFirebaseInstanceId();
        bundleParams = new Bundle();
        bundleParams.putString("idFA", idFA);
        bundleParams.putString("device",  "app");
        bundleParams.putString("eventCategory", "ecommerceData");
        bundleParams.putString("eventAction", "checkout");
        bundleParams.putString("eventLabel", "");
        bundleParams.putParcelableArrayList("items", products);
        // step and option are optional; when both are absent the event carries only items and the
        // context keys.
        if (configCheckout.containsKey("step")) {
            // The step text is parsed as an int and stored as a long, so "2" becomes 2L;
            // non-numeric text throws NumberFormatException.
            bundleParams.putLong(FirebaseAnalytics.Param.CHECKOUT_STEP, Integer.valueOf(configCheckout.get("step")));
        }
        if (configCheckout.containsKey("option")) {
            bundleParams.putString(FirebaseAnalytics.Param.CHECKOUT_OPTION, configCheckout.get("option"));
        }
        if (params.containsKey("screenName")) {
            bundleParams.putString("screenName", params.get("screenName"));
        }
        if (params.containsKey("userId")) {
            bundleParams.putString("userId", params.get("userId"));
        }
        if (params.containsKey("language")) {
            bundleParams.putString("language", params.get("language"));
        }
        if (params.containsKey("gender")) {
            bundleParams.putString("gender", params.get("gender"));
        }

        Log.d("FirebaseAnalytics", "EVENT: " + FirebaseAnalytics.Event.BEGIN_CHECKOUT + ", " + bundleParams.toString());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, bundleParams);
    }

    /**
     * Logs a custom "view" event whose parameters are the caller's map entries copied as strings.
     * The only exception is userId: its value comes from the current Profile, not from params, so
     * only the presence of the "userId" key matters.
     */
    public static void trackView(Context context, Map params) {
        // The profile is fetched on every call, but getExternalConsumerId is read only when params
        // contains a "userId" key.
        Profile profile = ProfileService.getInstance().getProfile();

        Bundle bundleParams;
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        String idFA = firebaseAnalytics.getFirebaseInstanceId();
        bundleParams = new Bundle();
        bundleParams.putString("idFA", idFA);
        bundleParams.putString("device",  "app");
        // The keys are copied into a list so the loop can index them; the switch on each String
        // key picks the special case.
        List<String> keys = new ArrayList<>(params.keySet());
        for (int i = 0; i < keys.size(); i++) {
            switch (keys.get(i)) {
                case "userId":
                    // The value stored under "userId" in params is never read; for example
                    // {"userId": "x"} sends the profile's external consumer id, not "x".
                    bundleParams.putString("userId", profile.getExternalConsumerId());
                    break;
                default:
                    // Every other key is copied unchanged. The (String) cast needs each value to
                    // be a String or null; a value of any other type throws ClassCastException.
                    bundleParams.putString(keys.get(i), (String) params.get(keys.get(i)));
            }
        }

        Log.d("FirebaseAnalytics", "EVENT: view" + ", " + bundleParams.toString());
        firebaseAnalytics.logEvent("view", bundleParams);
    }


    /**
     * Logs ADD_TO_CART for a single product, stored as one nested item Bundle rather than a list.
     */
    public static void trackAddToCart(Context context, Map<String, String> product, String listName, Map<String, String> params) {
        Bundle bundle;
        bundle = new Bundle();
        if (product.containsKey("id")) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, product.get("id"));
        }
        if (product.containsKey("name")) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, product.get("name"));
        }
        if (product.containsKey("category")) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, product.get("category"));
        }
        if (product.containsKey("variant")) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_VARIANT, product.get("variant"));
        }
        if (product.containsKey("brand")) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_BRAND, product.get("brand"));
        }
        if (product.containsKey("price")) {
            bundle.putDouble(FirebaseAnalytics.Param.PRICE, Double.valueOf(product.get("price")));
        }
        // As in the list methods, the currency is fixed to EUR for the single item.
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "EUR");
        if (product.containsKey("quantity")) {
            bundle.putLong(FirebaseAnalytics.Param.QUANTITY, Integer.valueOf(product.get("quantity")));
        }

        Bundle bundleParams;
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        String idFA = firebaseAnalytics.getFirebaseInstanceId();
        bundleParams = new Bundle();
        bundleParams.putString("idFA", idFA);
        bundleParams.putString("device",  "app");
        bundleParams.putString("eventCategory", "ecommerceData");
        bundleParams.putString("eventAction", "addToCart");
        bundleParams.putString("eventLabel", "");
        // putBundle nests the one item under "items", so readers of this event see a Bundle, not a
        // list of Bundles.
        bundleParams.putBundle("items", bundle);
        if (params.containsKey("screenName")) {
            bundleParams.putString("screenName", params.get("screenName"));
        }
        if (params.containsKey("userId")) {
            bundleParams.putString("userId", params.get("userId"));
        }
        if (params.containsKey("language")) {
            bundleParams.putString("language", params.get("language"));
        }
        if (params.containsKey("gender")) {
            bundleParams.putString("gender", params.get("gender"));
        }

        Log.d("FirebaseAnalytics", "EVENT: " + FirebaseAnalytics.Event.ADD_TO_CART + ", " + bundleParams.toString());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundleParams);
    }

    /**
     * Logs REMOVE_FROM_CART for one product. It uses the same item mapping and wrapper keys as
     * trackAddToCart, with eventAction "removeFromCart".
     */
    public static void trackRemoveFromCart(Context context, Map<String, String> product, Map<String, String> params) {
        Bundle bundle;
        bundle = new Bundle();
        if (product.containsKey("id")) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, product.get("id"));
        }
        if (product.containsKey("name")) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, product.get("name"));
        }
        if (product.containsKey("category")) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, product.get("category"));
        }
        if (product.containsKey("variant")) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_VARIANT, product.get("variant"));
        }
        if (product.containsKey("brand")) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_BRAND, product.get("brand"));
        }
        if (product.containsKey("price")) {
            // A price such as "9.99" is stored as the double 9.99; non-numeric text throws before
            // the event is built.
            bundle.putDouble(FirebaseAnalytics.Param.PRICE, Double.valueOf(product.get("price")));
        }
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "EUR");
        if (product.containsKey("quantity")) {
            bundle.putLong(FirebaseAnalytics.Param.QUANTITY, Integer.valueOf(product.get("quantity")));
        }

        Bundle bundleParams;
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        String idFA = firebaseAnalytics.getFirebaseInstanceId();
        bundleParams = new Bundle();
        bundleParams.putString("idFA", idFA);
        bundleParams.putString("device",  "app");
        bundleParams.putString("eventCategory", "ecommerceData");
        bundleParams.putString("eventAction", "removeFromCart");
        bundleParams.putString("eventLabel", "");
        // The removed product is nested as a single Bundle under "items", matching the shape used
        // by trackAddToCart.
        bundleParams.putBundle("items", bundle);
        if (params.containsKey("screenName")) {
            bundleParams.putString("screenName", params.get("screenName"));
        }
        if (params.containsKey("userId")) {
            bundleParams.putString("userId", params.get("userId"));
        }
        if (params.containsKey("language")) {
            bundleParams.putString("language", params.get("language"));
        }
        if (params.containsKey("gender")) {
            bundleParams.putString("gender", params.get("gender"));
        }

        Log.d("FirebaseAnalytics", "EVENT: " + FirebaseAnalytics.Event.REMOVE_FROM_CART + ", " + bundleParams.toString());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.REMOVE_FROM_CART, bundleParams);
    }

    /**
     * Logs the custom event "ecommerce_purchase" with the product items plus order-level fields
     * from configCheckout: id, revenue, shipping, tax and coupon. Affiliation and currency are
     * fixed, and items carry no INDEX.
     */
    public static void trackPurchase(Context context, List<Map<String, String>> productList, Map<String, String> configCheckout, Map<String, String> params) {
        ArrayList<Bundle> products = new ArrayList<>();
        Bundle bundle;
        Map<String, String> product;
        for (int i = 0; i < productList.size(); i++) {
            product = productList.get(i);
            bundle = new Bundle();
            if (product.containsKey("id")) {
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, product.get("id"));
            }
            if (product.containsKey("name")) {
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, product.get("name"));
            }
            if (product.containsKey("category")) {
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, product.get("category"));
            }
            if (product.containsKey("variant")) {
                bundle.putString(FirebaseAnalytics.Param.ITEM_VARIANT, product.get("variant"));
            }
            if (product.containsKey("brand")) {
                bundle.putString(FirebaseAnalytics.Param.ITEM_BRAND, product.get("brand"));
            }
            if (product.containsKey("price")) {
                bundle.putDouble(FirebaseAnalytics.Param.PRICE, Double.valueOf(product.get("price")));
            }
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, "EUR");
            if (product.containsKey("quantity")) {
                bundle.putLong(FirebaseAnalytics.Param.QUANTITY, Integer.valueOf(product.get("quantity")));
            }
            products.add(bundle);
        }

        Bundle bundleParams;
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        String idFA = firebaseAnalytics.getFirebaseInstanceId();
        bundleParams = new Bundle();
        bundleParams.putString("idFA", idFA);
        bundleParams.putString("device",  "app");
        bundleParams.putString("eventCategory", "ecommerceData");
        bundleParams.putString("eventAction", "purchase");
        bundleParams.putString("eventLabel", "");
        bundleParams.putParcelableArrayList("items", products);
        // The configCheckout "id" entry becomes TRANSACTION_ID; without it the purchase is logged
        // with no transaction id.
        if (configCheckout.containsKey("id")) {
            bundleParams.putString(FirebaseAnalytics.Param.TRANSACTION_ID, configCheckout.get("id"));
        }
        if (configCheckout.containsKey("revenue")) {
            // revenue is sent as VALUE, so "59.90" becomes 59.9; shipping and tax below are parsed
            // the same way, and any non-numeric text throws NumberFormatException.
            bundleParams.putDouble(FirebaseAnalytics.Param.VALUE, Double.valueOf(configCheckout.get("revenue")));
        }

        if (configCheckout.containsKey("shipping")) {
            bundleParams.putDouble(FirebaseAnalytics.Param.SHIPPING, Double.valueOf(configCheckout.get("shipping")));
        }
        if (configCheckout.containsKey("tax")) {
            bundleParams.putDouble(FirebaseAnalytics.Param.TAX, Double.valueOf(configCheckout.get("tax")));
        }

        // Affiliation is a constant string on every purchase, not taken from the input maps.
        bundleParams.putString(FirebaseAnalytics.Param.AFFILIATION, "Example Store - Online");
        // The order-level currency is EUR, matching the currency set on each item.
        bundleParams.putString(FirebaseAnalytics.Param.CURRENCY, "EUR");
        if (configCheckout.containsKey("coupon")) {
            bundleParams.putString(FirebaseAnalytics.Param.COUPON, configCheckout.get("coupon"));
        }
        if (params.containsKey("screenName")) {
            bundleParams.putString("screenName", params.get("screenName"));
        }
        if (params.containsKey("userId")) {
            bundleParams.putString("userId", params.get("userId"));
        }
        if (params.containsKey("language")) {
            bundleParams.putString("language", params.get("language"));
        }
        if (params.containsKey("gender")) {
            bundleParams.putString("gender", params.get("gender"));
        }

        Log.d("FirebaseAnalytics", "EVENT: ecommerce_purchase" + ", " + bundleParams.toString());
        // The event name is a literal string rather than a FirebaseAnalytics.Event constant.
        firebaseAnalytics.logEvent("ecommerce_purchase", bundleParams);
    }

    /**
     * Logs SELECT_CONTENT for one clicked product and records listName as ITEM_LIST.
     */
    public static void trackProductClick(Context context, Map<String, String> product, String listName, Map<String, String> params) {
        Bundle bundle;
        bundle = new Bundle();
        if (product.containsKey("id")) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, product.get("id"));
        }
        if (product.containsKey("name")) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, product.get("name"));
        }
        if (product.containsKey("category")) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, product.get("category"));
        }
        if (product.containsKey("variant")) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_VARIANT, product.get("variant"));
        }
        if (product.containsKey("brand")) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_BRAND, product.get("brand"));
        }
        if (product.containsKey("price")) {
            bundle.putDouble(FirebaseAnalytics.Param.PRICE, Double.valueOf(product.get("price")));
        }
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "EUR");
        if (product.containsKey("quantity")) {
            bundle.putLong(FirebaseAnalytics.Param.QUANTITY, Integer.valueOf(product.get("quantity")));
        }

        Bundle bundleParams;
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        String idFA = firebaseAnalytics.getFirebaseInstanceId();
        bundleParams = new Bundle();
        bundleParams.putString("idFA", idFA);
        bundleParams.putString("device",  "app");
        bundleParams.putString("eventCategory", "ecommerceData");
        bundleParams.putString("eventAction", "productClick");
        bundleParams.putString("eventLabel", "");
        bundleParams.putBundle("items", bundle);
        // listName is stored as given; a null listName is stored as a null value.
        bundleParams.putString(FirebaseAnalytics.Param.ITEM_LIST, listName);
        if (params.containsKey("screenName")) {
            bundleParams.putString("screenName", params.get("screenName"));
        }
        if (params.containsKey("userId")) {
            bundleParams.putString("userId", params.get("userId"));
        }
        if (params.containsKey("language")) {
            bundleParams.putString("language", params.get("language"));
        }
        if (params.containsKey("gender")) {
            bundleParams.putString("gender", params.get("gender"));
        }

        Log.d("FirebaseAnalytics", "EVENT: " + FirebaseAnalytics.Event.SELECT_CONTENT + ", " + bundleParams.toString());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundleParams);
    }

    /**
     * Logs a custom "interaction" event. Keys from params are copied, with the three snake_case
     * event keys renamed to camelCase. params2 then supplies the context keys, and screenName is
     * also split into numbered level parameters.
     */
    public static void trackInteraction(Context context, Map params, Map<String, String> params2) {

        Bundle bundleParams;
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        String idFA = firebaseAnalytics.getFirebaseInstanceId();
        bundleParams = new Bundle();
        bundleParams.putString("idFA", idFA);
        bundleParams.putString("device",  "app");
        // Keys are taken from the raw map and switched on as Strings; each value is cast to
        // String, so any other value type throws ClassCastException.
        List<String> keys = new ArrayList<>(params.keySet());
        for (int i = 0; i < keys.size(); i++) {
            switch (keys.get(i)) {
                // event_label, event_action and event_category are renamed to eventLabel,
                // eventAction and eventCategory, so the output uses the same names as the
                // ecommerce methods.
                case "event_label":
                    bundleParams.putString("eventLabel", (String) params.get(keys.get(i)));
                    break;
                case "event_action":
                    bundleParams.putString("eventAction", (String) params.get(keys.get(i)));
                    break;
                case "event_category":
                    bundleParams.putString("eventCategory", (String) params.get(keys.get(i)));
                    break;
                default:
                    // Any other key is copied under its own name, so caller keys pass through
                    // unchanged.
                    bundleParams.putString(keys.get(i), (String) params.get(keys.get(i)));
            }
        }

        // params2 is applied after the params loop, so a screenName, userId, language, gender or
        // levelN key that came from params is overwritten here by the same key from params2.
        if (params2.containsKey("screenName")) {
            bundleParams.putString("screenName", params2.get("screenName"));

            String screenNameString = params2.get("screenName");
            // String.split on "/" drops trailing empty parts but keeps leading ones. For example,
            // "shop/shoes/detail" gives three parts, and "/shop" gives "" then "shop".
            String[] screenNameArray = screenNameString.split("/");
            for(int counter = 0; counter < screenNameArray.length; counter++) {
                // Level names are 1-based: "shop/shoes/detail" sets level1=shop, level2=shoes and
                // level3=detail.
                String level = "level" + (counter + 1);
                bundleParams.putString(level, screenNameArray[counter]);
            }
        }
        // userId, language and gender are copied only when present in params2, and their values
        // are used as given.
        if (params2.containsKey("userId")) {
            bundleParams.putString("userId", params2.get("userId"));
        }
        if (params2.containsKey("language")) {
            bundleParams.putString("language", params2.get("language"));
        }
        if (params2.containsKey("gender")) {
            bundleParams.putString("gender", params2.get("gender"));
        }

        Log.d("FirebaseAnalytics", "EVENT: interaction" + ", " + bundleParams.toString());
        firebaseAnalytics.logEvent("interaction", bundleParams);
    }



    /**
     * Logs VIEW_ITEM for one product with listName as ITEM_LIST. The item mapping and wrapper keys
     * match trackProductClick except for eventAction "productDetail".
     */
    public static void trackProductDetail(Context context, Map<String, String> product, String listName, Map<String, String> params) {
        Bundle bundle;
        bundle = new Bundle();
        if (product.containsKey("id")) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, product.get("id"));
        }
        if (product.containsKey("name")) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, product.get("name"));
        }
        if (product.containsKey("category")) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, product.get("category"));
        }
        if (product.containsKey("variant")) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_VARIANT, product.get("variant"));
        }
        if (product.containsKey("brand")) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_BRAND, product.get("brand"));
        }
        if (product.containsKey("price")) {
            bundle.putDouble(FirebaseAnalytics.Param.PRICE, Double.valueOf(product.get("price")));
        }
        // The item currency is always EUR, as in every other product mapping in this class.
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "EUR");
        if (product.containsKey("quantity")) {
            bundle.putLong(FirebaseAnalytics.Param.QUANTITY, Integer.valueOf(product.get("quantity")));
        }

        Bundle bundleParams;
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        String idFA = firebaseAnalytics.getFirebaseInstanceId();
        bundleParams = new Bundle();
        bundleParams.putString("idFA", idFA);
        bundleParams.putString("device",  "app");
        bundleParams.putString("eventCategory", "ecommerceData");
        bundleParams.putString("eventAction", "productDetail");
        bundleParams.putString("eventLabel", "");
        // The viewed product is nested as one Bundle under "items", not inside a list.
        bundleParams.putBundle("items", bundle);
        // listName is written as given, so a null value is stored as null rather than leaving
        // ITEM_LIST out.
        bundleParams.putString(FirebaseAnalytics.Param.ITEM_LIST, listName);
        if (params.containsKey("screenName")) {
            bundleParams.putString("screenName", params.get("screenName"));
        }
        if (params.containsKey("userId")) {
            bundleParams.putString("userId", params.get("userId"));
        }
        if (params.containsKey("language")) {
            bundleParams.putString("language", params.get("language"));
        }
        if (params.containsKey("gender")) {
            bundleParams.putString("gender", params.get("gender"));
        }

        Log.d("FirebaseAnalytics", "EVENT: " + FirebaseAnalytics.Event.VIEW_ITEM + ", " + bundleParams.toString());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundleParams);
    }
}
