/*
 * Sends the auction requests (two list variants with their own filters, a notification
 * subscription and a bid) to endpoints named in R.xml.il_config. Every method needs a non-null,
 * non-empty token, sent as consumerId. Without one, the matching AuctionInterfaceService method is
 * called at once with OkHttpConnector.createErrorResponse() and no request is made. Otherwise an
 * OkHttpConnector is built with an Accept-Language header, and its success and error callbacks
 * both pass the response to the same service method. That service method must therefore judge
 * success from the response itself.
 */
package com.garleno.bux.mobile.android.apis.il;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.interfaces.service.AuctionInterfaceService;
import com.garleno.bux.mobile.android.utils.connection.OkHttpCallback;
import com.garleno.bux.mobile.android.utils.connection.OkHttpConnector;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.xml.ConfigurationXMLReader;

import org.json.JSONObject;

public class ILAuctionApi {

    /**
     * Created eagerly when the class loads. The private constructor keeps getInstance the only way
     * to obtain it.
     */
    private static ILAuctionApi instance = new ILAuctionApi();

    private ILAuctionApi() {
    }

    public static ILAuctionApi getInstance() {
        return instance;
    }


    /**
     * Requests up to 16 auctions in status "withHiggestBid", with sticky and promoted both "2".
     * The list action is shared with listActiveAuctions and listNextAuctions, which differ only in
     * their filters.
     */
    public void listAuctions(String token, final AuctionInterfaceService service) {
        if (token != null && !token.equals("")) {
            OkHttpConnector connector = new OkHttpConnector.Builder()
                    .setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.auctions.list"))
                    .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                    .addParam("consumerId", token)
                    .addParam("sticky", "2")
                    .addParam("promoted", "2")
                    .addParam("status", "withHiggestBid")
                    .addParam("rowCount", "16")
                    .setSuccessCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onAuctionList(response);
                            return null;
                        }
                    })
                    .setErrorCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onAuctionList(response);
                            return null;
                        }
                    })
                    .build();
            connector.execute();
        } else {
            service.onAuctionList(OkHttpConnector.createErrorResponse());
        }
    }

    /**
     * Uses the notification action and sends the auction id as literalAuction. The reply goes to
     * onAuctionNotification whatever its outcome.
     */
    public void getAuctionNotification(String token, String idSubasta, final AuctionInterfaceService service) {
        if (token != null && !token.equals("")) {
            OkHttpConnector connector = new OkHttpConnector.Builder()
                    .setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.auctions.notification"))
                    .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                    .addParam("consumerId", token)
                    .addParam("literalAuction", idSubasta)
                    .setSuccessCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onAuctionNotification(response);
                            return null;
                        }
                    })
                    .setErrorCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onAuctionNotification(response);
                            return null;
                        }
                    })
                    .build();
            connector.execute();
        } else {
            service.onAuctionNotification(OkHttpConnector.createErrorResponse());
        }
    }

    /**
     * The bid amount goes as the bidPoints string, unchanged, with the auction id as
     * literalAuction. Both callbacks pass the reply to onBid.
     */
    public void placeBid(String token, String idSubasta, String puntos, final AuctionInterfaceService service) {
        if (token != null && !token.equals("")) {
            OkHttpConnector connector = new OkHttpConnector.Builder()
                    .setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.auctions.bid"))
                    .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                    .addParam("consumerId", token)
                    .addParam("literalAuction", idSubasta)
                    .addParam("bidPoints", puntos)
                    .setSuccessCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onBid(response);
                            return null;
                        }
                    })
                    .setErrorCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onBid(response);
                            return null;
                        }
                    })
                    .build();
            connector.execute();
        } else {
            service.onBid(OkHttpConnector.createErrorResponse());
        }
    }

    /**
     * Lists auctions with status "Active" and sticky "2", with no row count or promoted filter.
     * The category filter is optional.
     */
    public void listActiveAuctions(String token, String category, final AuctionInterfaceService service) {
        if (token != null && !token.equals("")) {
            OkHttpConnector.Builder bldr = new OkHttpConnector.Builder()
                    .setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.auctions.list"))
                    .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                    .addParam("consumerId", token)
                    .addParam("sticky", "2")
                    .addParam("status", "Active")
                    .setSuccessCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onActiveAuctions(response);
                            return null;
                        }
                    })
                    .setErrorCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onActiveAuctions(response);
                            return null;
                        }
                    });
            // category is added only when it is non-empty, so null and "" both list every
            // category.
            if (category != null && !category.equals(""))
                bldr.addParam("category", category);
            OkHttpConnector connector = bldr.build();
            connector.execute();
        } else {
            service.onActiveAuctions(OkHttpConnector.createErrorResponse());
        }
    }

    /**
     * Lists at most 3 upcoming auctions (status "Next"), with sticky and promoted both "2".
     */
    public void listNextAuctions(String token, String category, final AuctionInterfaceService service) {
        if (token != null && !token.equals("")) {
            OkHttpConnector.Builder bldr = new OkHttpConnector.Builder()
                    .setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.auctions.list"))
                    .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                    .addParam("consumerId", token)
                    .addParam("sticky", "2")
                    .addParam("promoted", "2")
                    .addParam("rowCount", "3")
                    .addParam("status", "Next")
                    .setSuccessCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onNextAuctions(response);
                            return null;
                        }
                    })
                    .setErrorCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onNextAuctions(response);
                            return null;
                        }
                    });
            // As with active auctions, a null or empty category leaves the parameter out and so
            // does not filter.
            if (category != null && !category.equals(""))
                bldr.addParam("category", category);
            OkHttpConnector connector = bldr.build();
            connector.execute();
        } else {
            service.onNextAuctions(OkHttpConnector.createErrorResponse());
        }
    }
}
