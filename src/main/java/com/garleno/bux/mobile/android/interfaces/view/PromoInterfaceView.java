package com.garleno.bux.mobile.android.interfaces.view;

import com.garleno.bux.mobile.android.models.Promo;

import io.realm.RealmResults;

import org.json.JSONObject;

/**
 * Error text comes as a title and description pair, both in showPromo and in the standalone
 * showError.
 */
public abstract interface PromoInterfaceView extends BaseInterfaceView {

    /* ==============================================================
    Promo Protocol
    ============================================================== */

    public abstract void showPromos(RealmResults<Promo> promos);
    public abstract void showPromo(JSONObject payload, String errorTitle, String errorDescription);
    public abstract void showError(String errorTitle, String errorDescription);
}
