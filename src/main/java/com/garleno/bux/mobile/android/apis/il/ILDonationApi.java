/*
 * Sends donation requests. One reads donation info for a coupon code, and two spend a consumer's
 * points, one through actions.account.redeemPoints and one through actions.donation.sonrisas. Each
 * request carries the locale header from References and sends both success and error replies to
 * the same DonationInterfaceService method, so the service reads the outcome from the JSON. The
 * two point-spending calls share onDonationResponse, and both answer at once with a locally built
 * error response when consumerId is null or empty.
 */
package com.garleno.bux.mobile.android.apis.il;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.interfaces.service.DonationInterfaceService;
import com.garleno.bux.mobile.android.utils.connection.OkHttpCallback;
import com.garleno.bux.mobile.android.utils.connection.OkHttpConnector;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.xml.ConfigurationXMLReader;

import org.json.JSONObject;

public class ILDonationApi {
    private static ILDonationApi instance = new ILDonationApi();

    private ILDonationApi() {
    }

    public static ILDonationApi getInstance(){
        return instance;
    }

    /**
     * No consumer is involved, so there is no consumerId check; literalODR goes out as a parameter
     * and is handed back with the reply, so onDonationInfo knows which code it describes.
     */
    public void fetchDonationInfo(final String literalODR, final DonationInterfaceService service) {
        new OkHttpConnector.Builder().
                setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config,"actions.donation.info")).
                addParam("literalODR", literalODR).
                addHeader("Accept-Language", References.getInstance().getLocaleTag()).
                setSuccessCallback(new OkHttpCallback() {
                    @Override
                    public Void onResponse(JSONObject response) {
                        service.onDonationInfo(response, literalODR);
                        return null;
                    }
                }).
                setErrorCallback(new OkHttpCallback() {
                    @Override
                    public Void onResponse(JSONObject response) {
                        service.onDonationInfo(response, literalODR);
                        return null;
                    }
                }).build().execute();
    }

    /**
     * quantity is sent as String.valueOf(float), so 5f becomes "5.0" and 2.5f becomes "2.5"; the
     * server receives that text form.
     */
    public void redeemPoints(String consumerId, String literalODR, float quantity, final DonationInterfaceService service) {
        if(consumerId!=null && !consumerId.equals("")) {
            new OkHttpConnector.Builder().
                    setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions" +
                            ".account.redeemPoints")).
                    addParam("consumerId", consumerId).
                    addParam("literalODR", literalODR).
                    addParam("quantity", String.valueOf(quantity)).
                    addHeader("Accept-Language", References.getInstance().getLocaleTag()).
                    setSuccessCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onDonationResponse(response);
                            return null;
                        }
                    }).
                    setErrorCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onDonationResponse(response);
                            return null;
                        }
                    }).build().execute();
        }else{
            service.onDonationResponse(OkHttpConnector.createErrorResponse());
        }
    }

    /**
     * The single coupon literalCupon is sent as the first indexed entry literalODR[0],
     * paymentMethod is fixed to pago_gratuito, and no quantity is sent.
     */
    public void fetchSonrisasDonation(String consumerId, String literalCupon, final
    DonationInterfaceService service) {
        if(consumerId!=null && !consumerId.equals("")) {
            new OkHttpConnector.Builder().
                    setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions" +
                            ".donation.sonrisas")).
                    addParam("consumerId", consumerId).
                    addParam("literalODR[0]", literalCupon).
                    addParam("paymentMethod", "pago_gratuito").
                    addHeader("Accept-Language", References.getInstance().getLocaleTag()).
                    setSuccessCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onDonationResponse(response);
                            return null;
                        }
                    }).
                    setErrorCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onDonationResponse(response);
                            return null;
                        }
                    }).build().execute();
        }else{
            // This call shares onDonationResponse with redeemPoints, so the callback alone does
            // not tell the service which of the two calls produced a given error.
            service.onDonationResponse(OkHttpConnector.createErrorResponse());
        }
    }
}
