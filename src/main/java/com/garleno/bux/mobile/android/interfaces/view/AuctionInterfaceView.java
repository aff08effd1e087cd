package com.garleno.bux.mobile.android.interfaces.view;

import com.garleno.bux.mobile.android.models.Auction;

import io.realm.RealmResults;

import org.json.JSONObject;

/**
 * Upcoming, closed and active auctions arrive as live RealmResults bound to the thread of the Realm
 * that produced them. Bid and notify-me replies arrive as JSON.
 */
public abstract interface AuctionInterfaceView extends BaseInterfaceView {

    /* ==============================================================
    Auction Protocol
    ============================================================== */

    public abstract void onPendingAuctionsLoaded(RealmResults<Auction> collection);
    public abstract void onClosedAuctionsLoaded(RealmResults<Auction> collection);
    public abstract void onAuctionsLoaded(RealmResults<Auction> collection);
    public abstract void onAuctionDetail(JSONObject payload);
    public abstract void onAuctionUpdate(JSONObject payload);
}
