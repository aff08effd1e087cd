/*
 * Wraps the backend's product, cart, payment, redeem and account-detail requests. Each public
 * method builds one OkHttpConnector request. The action comes from il_config, and the
 * Accept-Language header is set from References. Both the success and the error callback go to the
 * same ProductInterfaceService method, so the service must tell a good response from a failed one
 * by the JSON it gets. Methods that need a consumer id check it first. If it is missing, they call
 * the service at once with a locally made error response and send no request.
 */
package com.garleno.bux.mobile.android.apis.il;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.interfaces.service.ProductInterfaceService;
import com.garleno.bux.mobile.android.utils.connection.OkHttpCallback;
import com.garleno.bux.mobile.android.utils.connection.OkHttpConnector;
import com.garleno.bux.mobile.android.utils.system.ProductDetailCallable;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.xml.ConfigurationXMLReader;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Implements communication with PINCODE backend for product interface.
 */
public class ILProductApi {

    /**
     * Created eagerly when the class loads and holds no per-request state, so every caller shares
     * one stateless instance.
     */
    private static ILProductApi instance = new ILProductApi();

    private ILProductApi() {

    }

    public static ILProductApi getInstance() {
        return instance;
    }

    /**
     * Fetches the category list. The response, or the error response, reaches the caller only
     * through service.onCategoriesResponse.
     */
    public void fetchCategories(final ProductInterfaceService service) {
        // The action key selects the endpoint from il_config. The locale tag is read at call time,
        // so a language change applies to the next request.
        new OkHttpConnector.Builder()
                .setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.products.categories"))
                .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                .setSuccessCallback(new OkHttpCallback() {
                    @Override
                    public Void onResponse(JSONObject response) {
                        service.onCategoriesResponse(response);
                        return null;
                    }
                })
                .setErrorCallback(new OkHttpCallback() {
                    @Override
                    public Void onResponse(JSONObject erroResponse) {
                        service.onCategoriesResponse(erroResponse);
                        return null;
                    }
                })
                .build()
                .execute();
    }

    /**
     * Only tid goes to the server, as the indexed param tid[0]. categoryId is never sent and is
     * only carried into the callback, which lets the service match the answer to the category that
     * asked for it.
     */
    public void fetchProducts(final ProductInterfaceService service, final String categoryId, final String tid) {
        new OkHttpConnector.Builder()
                .setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.products.list"))
                .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                .setSuccessCallback(new OkHttpCallback() {
                    @Override
                    public Void onResponse(JSONObject response) {
                        service.onProductListResponse(response, categoryId, tid);
                        return null;
                    }
                })
                .setErrorCallback(new OkHttpCallback() {
                    @Override
                    public Void onResponse(JSONObject erroResponse) {
                        service.onProductListResponse(erroResponse, categoryId, tid);
                        return null;
                    }
                })
                .addParam("tid[0]", tid)
                .build()
                .execute();
    }

    /**
     * Asks the backend about the payment state of one order number and hands the reply to
     * onCheckPaymentResponse.
     */
    public void checkPayment(String orderNumber, final ProductInterfaceService service) {
        new OkHttpConnector.Builder()
                .setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.products.checkPayment"))
                .addParam("orderNumber", orderNumber)
                .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                .setSuccessCallback(new OkHttpCallback() {
                    @Override
                    public Void onResponse(JSONObject response) {
                        service.onCheckPaymentResponse(response);
                        return null;
                    }
                })
                .setErrorCallback(new OkHttpCallback() {
                    @Override
                    public Void onResponse(JSONObject erroResponse) {
                        service.onCheckPaymentResponse(erroResponse);
                        return null;
                    }
                })
                .build()
                .execute();
    }

    /**
     * Requests the detail of one product by its odr, sent as literalODR[0]. detailCallable and
     * callable are not used here and are passed to onProductDetailResponse together with odr, so
     * the service can act on them once the reply arrives.
     */
    public void fetchDetail(final String odr, ProductDetailCallable detailCallable, Callable callable, final ProductInterfaceService service) {
        new OkHttpConnector.Builder()
                .setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.products.detail"))
                .addParam("literalODR[0]", odr)
                .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                .setSuccessCallback(new OkHttpCallback() {
                    @Override
                    public Void onResponse(JSONObject response) {
                        service.onProductDetailResponse(response, odr, detailCallable, callable);
                        return null;
                    }
                })
                .setErrorCallback(new OkHttpCallback() {
                    @Override
                    public Void onResponse(JSONObject erroResponse) {
                        service.onProductDetailResponse(erroResponse, odr, detailCallable, callable);
                        return null;
                    }
                })
                .build()
                .execute();
    }

    /**
     * Redeems a single product through the same redeem action as redeemProductsWithPayment. Here
     * the odr is always sent as literalODR[0], and the payment method is a fixed literal rather
     * than a caller value.
     */
    public void redeemProduct(String consumerId, String odr, final ProductInterfaceService service) {
        // A null or empty consumer id ends the call here: onRedeemResponse runs synchronously on
        // the caller's thread with a created error response, and no request is built.
        if (consumerId == null || consumerId.equals("")) {
            service.onRedeemResponse(OkHttpConnector.createErrorResponse());
        } else {
            new OkHttpConnector.Builder()
                    .setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.products.redeem"))
                    .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                    .addParam("consumerId", consumerId)
                    .addParam("literalODR[0]", odr)
                    .addParam("paymentMethod", "pago_gratuito")
                    .setSuccessCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onRedeemResponse(response);
                            return null;
                        }
                    })
                    .setErrorCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject erroResponse) {
                            service.onRedeemResponse(erroResponse);
                            return null;
                        }
                    })
                    .build()
                    .execute();
        }
    }

    /**
     * Sends nine account fields as two parallel indexed arrays, where consumerAttributes[i] names
     * the field and consumerValues[i] carries its value. For example, index 2 pairs "piso" with
     * floor and index 8 pairs "DNI/NIF" with DNI. Reordering either list without the other would
     * store values under the wrong attribute.
     */
    public void modifyAccountDetails(String consumerId, String address, String streetNumber, String floor, String door, String postalCode, String town, String province, String phone, String DNI, final ProductInterfaceService service) {
        if (consumerId == null || consumerId.equals("")) {
            service.onModifyDetailsResponse(OkHttpConnector.createErrorResponse());
        } else {
            new OkHttpConnector.Builder()
                    .setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.account.modifyDetails"))
                    .addParam("consumerId", consumerId)
                    .addParam("consumerAttributes[0]", "direccion")
                    .addParam("consumerAttributes[1]", "num_via")
                    .addParam("consumerAttributes[2]", "piso")
                    .addParam("consumerAttributes[3]", "puerta")
                    .addParam("consumerAttributes[4]", "codigo_postal")
                    .addParam("consumerAttributes[5]", "poblacion")
                    .addParam("consumerAttributes[6]", "provincia")
                    .addParam("consumerAttributes[7]", "telefono_1")
                    .addParam("consumerAttributes[8]", "DNI/NIF")
                    .addParam("consumerValues[0]", address)
                    .addParam("consumerValues[1]", streetNumber)
                    .addParam("consumerValues[2]", floor)
                    .addParam("consumerValues[3]", door)
                    .addParam("consumerValues[4]", postalCode)
                    .addParam("consumerValues[5]", town)
                    .addParam("consumerValues[6]", province)
                    .addParam("consumerValues[7]", phone)
                    .addParam("consumerValues[8]", DNI)
                    .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                    .setSuccessCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onModifyDetailsResponse(response);
                            return null;
                        }
                    })
                    .setErrorCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject erroResponse) {
                            service.onModifyDetailsResponse(erroResponse);
                            return null;
                        }
                    })
                    .build()
                    .execute();
        }
    }

    /**
     * Redeems several products in one request with a caller-chosen payment method. The fixed
     * params and callbacks are set first, and the literalODR entries are appended after them.
     */
    public void redeemProductsWithPayment(String consumerId, String paymentMethod, List<String> odrs, final ProductInterfaceService service) {
        if (consumerId == null || consumerId.equals("")) {
            service.onRedeemWithPaymentResponse(OkHttpConnector.createErrorResponse());
        } else {
            OkHttpConnector.Builder builderPayment = new OkHttpConnector.Builder()
                    .setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.products.redeem"))
                    .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                    .addParam("consumerId", consumerId)
                    .addParam("paymentMethod", paymentMethod)
                    .setSuccessCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onRedeemWithPaymentResponse(response);
                            return null;
                        }
                    })
                    .setErrorCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject erroResponse) {
                            service.onRedeemWithPaymentResponse(erroResponse);
                            return null;
                        }
                    });

            // Each odr gets its list position as its index: for ["A", "B"] this adds
            // literalODR[0]=A and literalODR[1]=B. An empty list adds no odr params at all. The
            // builder returned by addParam is kept, so the chain holds whether addParam changes
            // the builder or returns another one.
            for (int i = 0; i < odrs.size(); i++) {
                builderPayment = builderPayment.addParam("literalODR[" + i + "]", odrs.get(i));
            }

            builderPayment.build()
                    .execute();
        }
    }

    /**
     * Checks a cart of odrs for the given consumer, using the same indexed-param pattern as the
     * redeem call. The result reaches the caller only through onCartValidationResponse.
     */
    public void validateCart(String consumerId, List<String> odrs, final ProductInterfaceService service) {

        if (consumerId == null || consumerId.equals("")) {
            service.onCartValidationResponse(OkHttpConnector.createErrorResponse());

        } else {

            OkHttpConnector.Builder builderCart = new OkHttpConnector.Builder()
                    .setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.products.cartValidation"))
                    .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                    .addParam("consumerId", consumerId)
                    .setSuccessCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onCartValidationResponse(response);
                            return null;
                        }
                    })
                    .setErrorCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject erroResponse) {
                            service.onCartValidationResponse(erroResponse);
                            return null;
                        }
                    });

            for (int i = 0; i < odrs.size(); i++) {
                builderCart = builderCart.addParam("literalODR[" + i + "]", odrs.get(i));
            }

            builderCart.build()
                    .execute();
        }
    }

    /**
     * Fetches the detail of several products in one call to the same detail action as fetchDetail.
     * There is no consumer-id check, so the request is always sent, and the odrs list is passed
     * back with the reply.
     */
    public void fetchDetailList(final List<String> odrs, final ProductInterfaceService callback) {
        OkHttpConnector.Builder builder = new OkHttpConnector.Builder()
                .setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.products.detail"))
                .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                .setSuccessCallback(new OkHttpCallback() {
                    @Override
                    public Void onResponse(JSONObject response) {
                        callback.onProductDetailListResponse(response, odrs);
                        return null;
                    }
                })
                .setErrorCallback(new OkHttpCallback() {
                    @Override
                    public Void onResponse(JSONObject erroResponse) {
                        callback.onProductDetailListResponse(erroResponse, odrs);
                        return null;
                    }
                });

        for (int i = 0; i < odrs.size(); i++) {
            builder = builder.addParam("literalODR[" + i + "]", odrs.get(i));
        }
        builder.build().execute();
    }

    /**
     * Asks for per-product info for a consumer. On both paths, including the early error path, the
     * same odrs list is passed to onProductInfoResponse so the service can match the reply to the
     * products it asked about.
     */
    public void fetchInfo(String consumerId, final List<String> odrs, final ProductInterfaceService callback) {

        if (consumerId == null || consumerId.equals("")) {
            callback.onProductInfoResponse(OkHttpConnector.createErrorResponse(), odrs);

        } else {
            OkHttpConnector.Builder builder = new OkHttpConnector.Builder()
                    .setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions.products.info"))
                    .addHeader("Accept-Language", References.getInstance().getLocaleTag())
                    .addParam("consumerId", consumerId)
                    .setSuccessCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            callback.onProductInfoResponse(response, odrs);
                            return null;
                        }
                    })
                    .setErrorCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject erroResponse) {
                            callback.onProductInfoResponse(erroResponse, odrs);
                            return null;
                        }
                    });

            for (int i = 0; i < odrs.size(); i++) {
                builder = builder.addParam("literalODR[" + i + "]", odrs.get(i));
            }
            builder.build().execute();
        }

    }
}
