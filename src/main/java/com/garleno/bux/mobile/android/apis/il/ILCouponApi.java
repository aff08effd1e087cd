/*
 * Builds and sends the coupon, cashback and redemption requests, each through OkHttpConnector with
 * an action path read from il_config and an Accept-Language header from References. Every method
 * routes its success and error callbacks to the same CouponInterfaceService method, so that method
 * receives either outcome as a JSONObject. Each method that takes a consumerId first checks that
 * it is neither null nor empty. If the check fails, the method skips the network and calls the
 * service at once with OkHttpConnector.createErrorResponse(), so callers see one reply path either
 * way. List arguments are expanded into indexed parameters, one per element, before build and
 * execute.
 */
package com.garleno.bux.mobile.android.apis.il;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.interfaces.service.CouponInterfaceService;
import com.garleno.bux.mobile.android.utils.connection.OkHttpCallback;
import com.garleno.bux.mobile.android.utils.connection.OkHttpConnector;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.xml.ConfigurationXMLReader;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ILCouponApi {
	/**
	 * Created eagerly when the class loads; the private constructor leaves getInstance as the only
	 * way to reach it.
	 */
	private static ILCouponApi instance = new ILCouponApi();

	private ILCouponApi() {
	}

	public static ILCouponApi getInstance() {
		return instance;
	}

	/**
	 * Needs no consumer, so it has no guard and sends only the locale header; the reply lands in
	 * onDigitalCommerceList.
	 */
	public void fetchDigitalCommerceList(final CouponInterfaceService service){
		new OkHttpConnector.Builder().
				setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config,"actions.coupons" +
						".digitalCommerceList")).
				addHeader("Accept-Language", References.getInstance().getLocaleTag()).
				setSuccessCallback(new OkHttpCallback() {
					@Override
					public Void onResponse(JSONObject response) {
						service.onDigitalCommerceList(response);
						return null;
					}
				}).
				setErrorCallback(new OkHttpCallback() {
					@Override
					public Void onResponse(JSONObject response) {
						service.onDigitalCommerceList(response);
						return null;
					}
				}).
				build().execute();
	}

	public void fetchCashbackConsumerStatus(String consumerId, final CouponInterfaceService service){
		// An empty consumerId such as "" never reaches the server; the else branch answers through
		// onCashbackConsumerStatus with a locally built error response.
		if(consumerId!=null && !consumerId.equals("")){
			new OkHttpConnector.Builder().
					setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config,"actions.coupons" +
							".cashbackConsumerStatus")).
					addParam("consumerId", consumerId).
					addHeader("Accept-Language", References.getInstance().getLocaleTag()).
					setSuccessCallback(new OkHttpCallback() {
						@Override
						public Void onResponse(JSONObject response) {
							service.onCashbackConsumerStatus(response);
							return null;
						}
					}).
					setErrorCallback(new OkHttpCallback() {
						@Override
						public Void onResponse(JSONObject response) {
							service.onCashbackConsumerStatus(response);
							return null;
						}
					}).
					build().execute();
		}else{
			// The service is invoked here before fetchCashbackConsumerStatus returns, since no
			// request is made.
			service.onCashbackConsumerStatus(OkHttpConnector.createErrorResponse());
		}
	}

	/**
	 * commerce is turned into text by string concatenation, so 42 is sent as literalCommerce "42";
	 * consumerExtId is passed as externalConsumerID without a check of its own.
	 */
	public void recalculateDigitalCouponRedeemCode(String consumerId, String consumerExtId, int commerce, final CouponInterfaceService service){
		if(consumerId!=null && !consumerId.equals("")){
			new OkHttpConnector.Builder().
					setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config,"actions.coupons" +
							".digitalCouponRedeemRecalculateCode")).
					addHeader("Accept-Language", References.getInstance().getLocaleTag()).
					addParam("consumerId", consumerId).
					addParam("externalConsumerID", consumerExtId).
					addParam("literalCommerce", ""+commerce).
					setSuccessCallback(new OkHttpCallback() {
						@Override
						public Void onResponse(JSONObject response) {
							service.onDigitalCouponRecalculated(response);
							return null;
						}
					}).
					setErrorCallback(new OkHttpCallback() {
						@Override
						public Void onResponse(JSONObject response) {
							service.onDigitalCouponRecalculated(response);
							return null;
						}
					}).
					build().execute();
		}else{
			service.onDigitalCouponRecalculated(OkHttpConnector.createErrorResponse());
		}
	}

	/**
	 * pointsType is sent as amountType and is also handed back with the response, so the service
	 * learns which amount type each reply answers.
	 */
	public void fetchCashbackConsumerStatusDetail(String consumerId, String pointsType, final
	CouponInterfaceService service){
        if(consumerId!=null && !consumerId.equals("")){
            new OkHttpConnector.Builder().
                    setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions" +
                            ".coupons.cashbackConsumerStatusDetail")).
                    addParam("consumerId", consumerId).
                    addParam("amountType", pointsType).
                    addHeader("Accept-Language", References.getInstance().getLocaleTag()).
                    setSuccessCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onCashbackConsumerStatusDetail(response, pointsType);
                            return null;
                        }
                    }).
                    setErrorCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onCashbackConsumerStatusDetail(response, pointsType);
                            return null;
                        }
                    }).
                    build().execute();
        }else{
            service.onCashbackConsumerStatusDetail(OkHttpConnector.createErrorResponse(), pointsType);
        }
    }

	/**
	 * couponType is not sent; the request always asks for type "all", and couponType only travels
	 * back to onCouponList together with the response.
	 */
	public void fetchCouponList(String consumerId, String postalCode, String segmentList, final
	String couponType, final CouponInterfaceService service){
        if(consumerId!=null && !consumerId.equals("")) {

			// The builder is kept in a local variable rather than chained straight to execute, so
			// the segment loop below can add parameters before the request is sent.
			OkHttpConnector.Builder builder = (new OkHttpConnector.Builder()).
                    setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions" +
                            ".coupons.list")).
                    addParam("consumerId", consumerId).
					addParam("postalCode", postalCode).
					addParam("type", "all").
                    addHeader("Accept-Language", References.getInstance().getLocaleTag()).
                    setSuccessCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onCouponList(response, couponType);
                            return null;
                        }
                    }).
                    setErrorCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onCouponList(response, couponType);
                            return null;
                        }
                    });

			// segmentList must be a JSON array string, and each element becomes segmentList[i];
			// for example, ["x","y"] adds segmentList[0]=x and segmentList[1]=y.
			try {
				JSONArray segmentArray = new JSONArray(segmentList);
				for (int i = 0; i < segmentArray.length(); i++) {
					builder = builder.addParam("segmentList[" + i + "]", segmentArray.get(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// build and execute come only after the loop, so every segment parameter is on the
			// builder before the request is fixed.
			builder.build().execute();
        }else{
            service.onCouponList(OkHttpConnector.createErrorResponse(), couponType);
        }
    }


	/**
	 * The fixed values mark this as a DIGIVALAS redemption with consumerPointsBalance "1", along
	 * with the external consumer id and the commerce number as text.
	 */
	public void redeemPrintCoupons(String consumerId, String consumerExtId, List<String> literalOdrList, int commerce, final CouponInterfaceService service) {
		if(consumerId!=null && !consumerId.equals("")) {

			OkHttpConnector.Builder builder = (new OkHttpConnector.Builder()).
					setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions" +
							".coupons.redeemPrintCoupons")).
					addHeader("Accept-Language", References.getInstance().getLocaleTag()).
					addParam("consumerId", consumerId).
					addParam("externalConsumerID", consumerExtId).
					addParam("redemptionType", "DIGIVALAS").
					addParam("literalCommerce", "" + commerce).
					addParam("consumerPointsBalance", "1").
					setSuccessCallback(new OkHttpCallback() {
						@Override
						public Void onResponse(JSONObject response) {
							service.onPrintCouponsRedeemed(response);
							return null;
						}
					}).
					setErrorCallback(new OkHttpCallback() {
						@Override
						public Void onResponse(JSONObject response) {
							service.onPrintCouponsRedeemed(response);
							return null;
						}
					});

			// Indexes start at 0 and follow list order, so codes A and B become literalODR[0]=A
			// and literalODR[1]=B; an empty list adds none, and a null list throws
			// NullPointerException here.
			for (int i = 0; i < literalOdrList.size(); i++) {
				builder = builder.addParam("literalODR[" + i + "]", literalOdrList.get(i));
			}
			builder.build().execute();
		}else{
			service.onPrintCouponsRedeemed(OkHttpConnector.createErrorResponse());
		}
	}

    /**
     * literalOdrList is sent as indexed literalODR parameters and also passed back unchanged to
     * onCouponDetail, including on the early error path, so the service can match the reply to the
     * coupons requested.
     */
    public void fetchCouponDetail(String consumerId, String literalCommerce, final List<String> literalOdrList, final CouponInterfaceService service){
        if(consumerId!=null && !consumerId.equals("")) {
			OkHttpConnector.Builder builder = (new OkHttpConnector.Builder()).
                    setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions" +
                            ".coupons.detail")).
                    addHeader("Accept-Language", References.getInstance().getLocaleTag()).
                    addParam("consumerId", consumerId).
                    addParam("postalCode", literalCommerce).
                    setSuccessCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onCouponDetail(response, literalOdrList);
                            return null;
                        }
                    }).
                    setErrorCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
							service.onCouponDetail(response, literalOdrList);
                            return null;
                        }
                    });

			for(int i = 0; i<literalOdrList.size(); i++){
				builder = builder.addParam("literalODR["+i+"]", literalOdrList.get(i));
			}
			builder.build().execute();
        }else{
            service.onCouponDetail(OkHttpConnector.createErrorResponse(), literalOdrList);
        }
    }

	/**
	 * Follows the same pattern as fetchCouponDetail, but calls actions.coupons.info and sends no
	 * postalCode parameter; the list again comes back with the response through onCouponInfo.
	 */
	public void fetchCouponInfo(String consumerId, final List<String> literalOdrList, final CouponInterfaceService service){
		if(consumerId!=null && !consumerId.equals("")) {
			OkHttpConnector.Builder builder = (new OkHttpConnector.Builder()).
					setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions" +
							".coupons.info")).
					addHeader("Accept-Language", References.getInstance().getLocaleTag()).
					addParam("consumerId", consumerId).
					setSuccessCallback(new OkHttpCallback() {
						@Override
						public Void onResponse(JSONObject response) {
							service.onCouponInfo(response, literalOdrList);
							return null;
						}
					}).
					setErrorCallback(new OkHttpCallback() {
						@Override
						public Void onResponse(JSONObject response) {
							service.onCouponInfo(response, literalOdrList);
							return null;
						}
					});

			for(int i = 0; i<literalOdrList.size(); i++){
				builder = builder.addParam("literalODR["+i+"]", literalOdrList.get(i));
			}
			builder.build().execute();
		}else{
			service.onCouponInfo(OkHttpConnector.createErrorResponse(), literalOdrList);
		}
	}


	/**
	 * Sends two separate indexed groups, literalODR[i] and tickets[i]; each loop uses its own list
	 * size, so the two lists may differ in length, and neither may be null.
	 */
	public void redeemCashbackCoupons(String consumerId, final List<String> literalOdrList,
									  final List<String> couponTickets, final CouponInterfaceService service){
		if(consumerId!=null && !consumerId.equals("")) {
			OkHttpConnector.Builder builder = (new OkHttpConnector.Builder()).
					setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions" +
							".coupons.redeemCashbackCoupons")).
					addHeader("Accept-Language", References.getInstance().getLocaleTag()).
					addParam("consumerId", consumerId).
					setSuccessCallback(new OkHttpCallback() {
						@Override
						public Void onResponse(JSONObject response) {
                            service.onCashbackRedeemed(response);
							return null;
						}
					}).
					setErrorCallback(new OkHttpCallback() {
						@Override
						public Void onResponse(JSONObject response) {
                            service.onCashbackRedeemed(response);
							return null;
						}
					});
			for(int i = 0; i<literalOdrList.size(); i++){
				builder = builder.addParam("literalODR["+i+"]", literalOdrList.get(i));
			}
			for(int i = 0; i<couponTickets.size(); i++){
				builder = builder.addParam("tickets["+i+"]", couponTickets.get(i));
			}
			builder.build().execute();
		}else{
            service.onCashbackRedeemed(OkHttpConnector.createErrorResponse());
		}
	}

	/**
	 * Uses the same action as redeemCashbackCoupons and adds idCanje and numCesta from idRedeem
	 * and numBasket, but reports through onCashbackRedeemedForExchange, so the two flows reach
	 * different handlers.
	 */
	public void redeemCashbackCouponsForExchange(String consumerId, final List<String> literalOdrList,
									  final List<String> couponTickets, final String idRedeem, final String numBasket, final CouponInterfaceService service){
		if(consumerId!=null && !consumerId.equals("")) {
			OkHttpConnector.Builder builder = (new OkHttpConnector.Builder()).
					setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions" +
							".coupons.redeemCashbackCoupons")).
					addHeader("Accept-Language", References.getInstance().getLocaleTag()).
					addParam("consumerId", consumerId).
					addParam("idCanje", idRedeem).
					addParam("numCesta", numBasket).
					setSuccessCallback(new OkHttpCallback() {
						@Override
						public Void onResponse(JSONObject response) {
							service.onCashbackRedeemedForExchange(response);
							return null;
						}
					}).
					setErrorCallback(new OkHttpCallback() {
						@Override
						public Void onResponse(JSONObject response) {
							service.onCashbackRedeemedForExchange(response);
							return null;
						}
					});
			for(int i = 0; i<literalOdrList.size(); i++){
				builder = builder.addParam("literalODR["+i+"]", literalOdrList.get(i));
			}
			for(int i = 0; i<couponTickets.size(); i++){
				builder = builder.addParam("tickets["+i+"]", couponTickets.get(i));
			}
			builder.build().execute();
		}else{
			service.onCashbackRedeemedForExchange(OkHttpConnector.createErrorResponse());
		}
	}

	/**
	 * Sends only consumerId to actions.coupons.cashbackPaymentUrl; either outcome arrives at
	 * onCashbackPaymentUrl.
	 */
	public void fetchCashbackPaymentUrl(String consumerId, final CouponInterfaceService service){
		if(consumerId!=null && !consumerId.equals("")) {
			OkHttpConnector.Builder builder = (new OkHttpConnector.Builder()).
					setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions" +
							".coupons.cashbackPaymentUrl")).
					addHeader("Accept-Language", References.getInstance().getLocaleTag()).
					addParam("consumerId", consumerId).
					setSuccessCallback(new OkHttpCallback() {
						@Override
						public Void onResponse(JSONObject response) {
							service.onCashbackPaymentUrl(response);
							return null;
						}
					}).
					setErrorCallback(new OkHttpCallback() {
						@Override
						public Void onResponse(JSONObject response) {
							service.onCashbackPaymentUrl(response);
							return null;
						}
					});
			builder.build().execute();
		}else{
			service.onCashbackPaymentUrl(OkHttpConnector.createErrorResponse());
		}
	}

	/**
	 * Shares the actions.coupons.redeemPrintCoupons action with redeemPrintCoupons, but sends
	 * redemptionType MAIL and no externalConsumerID or literalCommerce; each entry of
	 * couponLiteralODR becomes literalODR[i].
	 */
	public void redeemMailCoupons(String consumerId, List<String> couponLiteralODR, final CouponInterfaceService service) {
		if(consumerId!=null && !consumerId.equals("")) {
			OkHttpConnector.Builder builder = (new OkHttpConnector.Builder()).
					setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions" +
							".coupons.redeemPrintCoupons")).
					addHeader("Accept-Language", References.getInstance().getLocaleTag()).
					addParam("consumerId", consumerId).
					addParam("redemptionType", "MAIL").
					addParam("consumerPointsBalance", "1").
					setSuccessCallback(new OkHttpCallback() {
						@Override
						public Void onResponse(JSONObject response) {
							service.onMailCouponsRedeemed(response);
							return null;
						}
					}).
					setErrorCallback(new OkHttpCallback() {
						@Override
						public Void onResponse(JSONObject response) {
							service.onMailCouponsRedeemed(response);
							return null;
						}
					});

			for (int i = 0; i < couponLiteralODR.size(); i++) {
				builder = builder.addParam("literalODR[" + i + "]", couponLiteralODR.get(i));
			}
			builder.build().execute();
		}else{
			service.onMailCouponsRedeemed(OkHttpConnector.createErrorResponse());
		}
	}
}
