package com.garleno.bux.mobile.android.interfaces.service;

import org.json.JSONObject;

/**
 * Every callback is void and takes only the JSONObject reply. No callback is passed, so nothing
 * is returned here.
 */
public abstract interface AuctionInterfaceService {

    /* ==============================================================
    Auction Protocol
    ============================================================== */

    public abstract void onAuctionList(JSONObject response);
    public abstract void onAuctionNotification(JSONObject response);
    public abstract void onNextAuctions(JSONObject response);
    public abstract void onBid(JSONObject response);
    public abstract void onActiveAuctions(JSONObject response);
}
