/*
 * Wraps the backend's promotion requests: a promo list filtered by postal code, and the detail of
 * one promo. Each call builds one OkHttpConnector request whose success and error responses both
 * reach the same PromoInterfaceService method.
 */
package com.garleno.bux.mobile.android.apis.il;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.interfaces.service.PromoInterfaceService;
import com.garleno.bux.mobile.android.utils.connection.OkHttpCallback;
import com.garleno.bux.mobile.android.utils.connection.OkHttpConnector;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.xml.ConfigurationXMLReader;

import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Implements communication with PINCODE backend for promo service.
 */
public class ILPromoApi {

    /**
     * Eagerly created shared instance; the class keeps no request state, so one object serves all
     * callers.
     */
    private static ILPromoApi instance = new ILPromoApi();

    private ILPromoApi() {

    }

    public static ILPromoApi getInstance() {
        return instance;
    }

    /**
     * Sends postalCode as a plain param and hands the response, or the error response, to
     * onPromoListResponse.
     */
    public void fetchPromos(final String postalCode, final PromoInterfaceService promoInterfaceService) {
        new OkHttpConnector.Builder()
                .setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.promo.list"))
                .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                .addParam("postalCode", postalCode)
                .setSuccessCallback(new OkHttpCallback() {
                    @Override
                    public Void onResponse(JSONObject response) {
                        promoInterfaceService.onPromoListResponse(response);
                        return null;
                    }
                })
                .setErrorCallback(new OkHttpCallback() {
                    @Override
                    public Void onResponse(JSONObject errorResponse) {
                        promoInterfaceService.onPromoListResponse(errorResponse);
                        return null;
                    }
                })
                .build()
                .execute();
    }

    /**
     * Requests one promo by nid, sent as nid[0]. The two callables are not run here and are passed
     * through to onPromoDetailResponse with nid, so the service decides what to do with them.
     */
    public void fetchPromoDetail(final String nid, final Callable callableOne, final Callable callableTwo, final PromoInterfaceService promoInterfaceService) {
        new OkHttpConnector.Builder()
                .setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.promo.detail"))
                .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                .addParam("nid[0]", nid)
                .setSuccessCallback(new OkHttpCallback() {
                    @Override
                    public Void onResponse(JSONObject response) {
                        promoInterfaceService.onPromoDetailResponse(response, nid, callableOne, callableTwo);
                        return null;
                    }
                })
                .setErrorCallback(new OkHttpCallback() {
                    @Override
                    public Void onResponse(JSONObject errorResponse) {
                        promoInterfaceService.onPromoDetailResponse(errorResponse, nid, callableOne, callableTwo);
                        return null;
                    }
                })
                .build()
                .execute();
    }
}
