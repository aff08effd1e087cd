/*
 * Requests brand-week details for one brand from the action configured under
 * actions.brandWeek.brandWeekDetail in il_config, and tags the request with the current locale
 * from References. The single shared instance is created eagerly and reached through getInstance.
 * The success and error callbacks both pass the raw JSON response to the same service method, so
 * the service has to tell success from failure by the response content.
 */
package com.garleno.bux.mobile.android.apis.il;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.interfaces.service.BrandWeekInterfaceService;
import com.garleno.bux.mobile.android.utils.connection.OkHttpCallback;
import com.garleno.bux.mobile.android.utils.connection.OkHttpConnector;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.xml.ConfigurationXMLReader;

import org.json.JSONObject;

public class ILBrandWeekApi {
    private static ILBrandWeekApi instance = new ILBrandWeekApi();

    private ILBrandWeekApi() {
    }

    public static ILBrandWeekApi getInstance(){
        return instance;
    }

    /**
     * The brand value is sent unchecked as the brand parameter, and the service hears back only
     * through onBrandWeekDetail, whatever the outcome.
     */
    public void fetchBrandWeekDetail(String brand, final BrandWeekInterfaceService service){
        new OkHttpConnector.Builder().
                setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config,"actions.brandWeek" +
                        ".brandWeekDetail")).
                addParam("brand", brand).
                addHeader("Accept-Language", References.getInstance().getLocaleTag()).
                setSuccessCallback(new OkHttpCallback() {
                    @Override
                    public Void onResponse(JSONObject response) {
                        service.onBrandWeekDetail(response);
                        return null;
                    }
                }).
                setErrorCallback(new OkHttpCallback() {
                    @Override
                    public Void onResponse(JSONObject response) {
                        service.onBrandWeekDetail(response);
                        return null;
                    }
                }).build().execute();
    }
}
