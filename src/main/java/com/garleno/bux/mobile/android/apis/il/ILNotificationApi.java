/*
 * Reads the notification list for a set of segments and marks single notifications as read, both
 * through OkHttpConnector with action paths from il_config and the locale header from References.
 * Success and error replies go to the same NotificationInterfaceService method for each call. The
 * list request requires segmentList to be non-empty, and the read request requires consumerId; if
 * either check fails, OkHttpConnector.createErrorResponse() is delivered at once and no request is
 * made.
 */
package com.garleno.bux.mobile.android.apis.il;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.interfaces.service.NotificationInterfaceService;
import com.garleno.bux.mobile.android.utils.connection.OkHttpCallback;
import com.garleno.bux.mobile.android.utils.connection.OkHttpConnector;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.xml.ConfigurationXMLReader;

import org.json.JSONArray;
import org.json.JSONObject;

public class ILNotificationApi {
    private static ILNotificationApi instance = new ILNotificationApi();

    private ILNotificationApi() {
    }

    public static ILNotificationApi getInstance(){
        return instance;
    }

    /**
     * segmentList is a JSON array string whose elements become segments[0], segments[1] and so on;
     * for example, ["a","b"] sends segments[0]=a and segments[1]=b.
     */
    public void fetchNotificationList(String segmentList, final NotificationInterfaceService
            service){
        if(segmentList!=null && !segmentList.equals("")) {
            OkHttpConnector.Builder builder = (new OkHttpConnector.Builder()).
                    setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions" +
                            ".notification.list")).
                    addHeader("Accept-Language", References.getInstance().getLocaleTag()).
                    setSuccessCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onNotificationList(response);
                            return null;
                        }
                    }).
                    setErrorCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onNotificationList(response);
                            return null;
                        }
                    });

            // Starting from an empty array means a string that does not parse leaves zero
            // elements, so the request still goes out with no segment parameters instead of
            // stopping.
            JSONArray newsList = new JSONArray();
            try{
                newsList = new JSONArray(segmentList);
            }catch(Exception e){
                e.printStackTrace();
            }

            for(int i=0; i<newsList.length(); i++){
                // If reading element i fails, segments[i] is still sent with an empty value, so
                // the later indexes keep their numbers.
                String segment = "";
                try{
                    segment = newsList.getString(i);
                }catch(Exception e){
                    e.printStackTrace();
                }
                builder.addParam("segments[" + i + "]", segment);
            }
            builder.build().execute();
        }else{
            service.onNotificationList(OkHttpConnector.createErrorResponse());
        }
    }

    /**
     * literalNews is sent as literalNotification, while notificationId is never sent and only
     * comes back through onNotificationRead, so the caller can tell which item the reply concerns.
     */
    public void markNotificationRead(String consumerId, final String notificationId, String
            literalNews, final NotificationInterfaceService service){
        if(consumerId!=null && !consumerId.equals("")) {
            OkHttpConnector.Builder builder = (new OkHttpConnector.Builder()).
                    setAction(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "actions" +
                            ".notification.read")).
                    addHeader("Accept-Language", References.getInstance().getLocaleTag()).
                    addParam("consumerId", consumerId).
                    addParam("literalNotification", literalNews).
                    setSuccessCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onNotificationRead(response, notificationId);
                            return null;
                        }
                    }).
                    setErrorCallback(new OkHttpCallback() {
                        @Override
                        public Void onResponse(JSONObject response) {
                            service.onNotificationRead(response, notificationId);
                            return null;
                        }
                    });

            builder.build().execute();
        }else{
            service.onNotificationRead(OkHttpConnector.createErrorResponse(), notificationId);
        }
    }
}
