package com.garleno.bux.mobile.android.interfaces.service;

import org.json.JSONObject;

/**
 * Every loader is void and takes only a JSONObject of filters. No callback is passed, so nothing
 * is returned here.
 */
public abstract interface AuctionInterfaceService {

    /* ==============================================================
    Auction Protocol
    ============================================================== */

    public abstract void loadAuctionWinners(JSONObject filters);
    public abstract void loadAuctionDetail(JSONObject filters);
    public abstract void loadUpcomingAuctions(JSONObject filters);
    public abstract void loadFinishedAuctions(JSONObject filters);
    public abstract void loadActiveAuctions(JSONObject filters);
}
