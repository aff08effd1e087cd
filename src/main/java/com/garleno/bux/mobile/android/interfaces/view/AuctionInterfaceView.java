package com.garleno.bux.mobile.android.interfaces.view;

import com.garleno.bux.mobile.android.models.Auction;

import io.realm.RealmResults;

import org.json.JSONObject;

/**
 * Upcoming, closed and open auctions arrive as live RealmResults bound to the thread of the Realm
 * that produced them. Finished and active auctions arrive as JSON.
 */
public abstract interface AuctionInterfaceView extends BaseInterfaceView {

    /* ==============================================================
    Auction Protocol
    ============================================================== */

    public abstract void showUpcomingAuctions(RealmResults<Auction> collection);
    public abstract void showClosedAuctions(RealmResults<Auction> collection);
    public abstract void showOpenAuctions(RealmResults<Auction> collection);
    public abstract void showFinishedAuctions(JSONObject payload);
    public abstract void showActiveAuctions(JSONObject payload);
}
