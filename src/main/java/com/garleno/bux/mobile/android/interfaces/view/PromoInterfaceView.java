package com.garleno.bux.mobile.android.interfaces.view;

import com.garleno.bux.mobile.android.models.Promo;

import io.realm.RealmResults;

import org.json.JSONObject;

/**
 * The promo page and id come as a pair, both in onPromoToken and in the standalone
 * onPromoTokenFailed.
 */
public abstract interface PromoInterfaceView extends BaseInterfaceView {

    /* ==============================================================
    Promo Protocol
    ============================================================== */

    public abstract void onPromosLoaded(RealmResults<Promo> promos);
    public abstract void onPromoToken(JSONObject payload, String promoApi, String promoId);
    public abstract void onPromoTokenFailed(String promoApi, String promoId);
}
