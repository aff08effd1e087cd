/*
 * Describes one POST to the server, runs it once on its own background thread and passes the
 * outcome to optional success and error callbacks. Builder collects the action, form params and
 * headers, requires the action, and links each callback to the built connector so the callback can
 * read the response. execute starts a fresh HandlerThread and posts OkHttpConnectorThread, which
 * blocks on OkHttpILRequester, stores the JSON and picks a callback from its status. Callbacks
 * therefore run on that background thread, not the main thread.
 */
package com.garleno.bux.mobile.android.utils.connection;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.garleno.bux.mobile.android.utils.json.JsonReader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OkHttpConnector {

    private final String action;
    private final List<Map> params;
    private final List<Map> headers;
    private final OkHttpCallback successCallback;
    private final OkHttpCallback errorCallback;

    /**
     * Written by the worker thread before any callback runs and read by callbacks through
     * getResponse; null until then.
     */
    private JSONObject response;

    /**
     * Set by the first execute so that later calls do nothing, and a connector runs at most once.
     */
    private boolean started;

    private OkHttpConnector(Builder builder) {
        this.action = builder.action;
        this.params = builder.params;
        this.headers = builder.headers;
        this.successCallback = builder.successCallback;
        this.errorCallback = builder.errorCallback;
        this.response = null;
        this.started = false;
    }

    /**
     * Builds a standalone failure object with the same status, message and code keys the worker
     * writes, without making any request.
     */
    public static JSONObject createErrorResponse()
    {
        JSONObject response = new JSONObject();

        try
        {
            response.put("status", "ko");
            response.put("message", "APP ERROR");
            response.put("code", "NATAP010");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return response;
    }

    public static class Builder
    {
        private String action = null;
        /**
         * addParam and addHeader wrap each pair in its own map, so adding the same key twice keeps
         * both, in the order added.
         */
        private List<Map> params = new ArrayList<>();
        private List<Map> headers = new ArrayList<>();
        private OkHttpCallback successCallback;
        private OkHttpCallback errorCallback;

        public Builder setAction(String action)
        {
            this.action = action;
            return this;
        }

        public Builder addHeader(String key, Object value)
        {
            Map<String, Object> headerParam = new HashMap<>();
            headerParam.put(key, value);
            headers.add(headerParam);
            return this;
        }

        public Builder addParam(String key, Object value)
        {
            Map<String, Object> param = new HashMap<>();
            param.put(key, value);
            params.add(param);
            return this;
        }

        public Builder setSuccessCallback(OkHttpCallback successCallback)
        {
            this.successCallback = successCallback;
            return this;
        }

        public Builder setErrorCallback(OkHttpCallback errorCallback)
        {
            this.errorCallback = errorCallback;
            return this;
        }

        public OkHttpConnector build()
        {
            // Only the action is checked; params and headers may be empty and either callback may
            // be null.
            if(this.action == null)
            {
                throw new IllegalStateException("action == null");
            }

            OkHttpConnector connector = new OkHttpConnector(this);

            // Without this link the callback's call would read the response from a null connector.
            if(this.successCallback != null)
            {
                this.successCallback.setConnector(connector);
            }
            if(this.errorCallback != null)
            {
                this.errorCallback.setConnector(connector);
            }

            return connector;
        }
    }

    public JSONObject getResponse() {
        return response;
    }

    /**
     * Runnable posted by execute; it uses the outer action for logging and the passed connector,
     * which is the same object, for everything else.
     */
    class OkHttpConnectorThread implements Runnable
    {
        private OkHttpConnector connector;

        public OkHttpConnectorThread(OkHttpConnector connector)
        {
            this.connector = connector;
        }

        @Override
        public void run()
        {
            Log.d("Connection", "-----------------------------------------");
            Log.d("Connection", "EXECUTING " + action);
            Log.d("Connection", "-----------------------------------------");

            try
            {
                // This is a blocking call until the request to the IL ends (maybe: timeout, etc.)
                JSONObject response = OkHttpILRequester.getInstance().request(action, connector.params, connector.headers, 1);
                connector.response = response;
                String status = JsonReader.getString(response, "status");

                // Only the exact strings ok and ko are recognised; any other status falls to the
                // last branch.
                if(status.equals("ok"))
                {
                    if(connector.successCallback != null)
                    {
                        connector.successCallback.call();
                    }
                }
                else if(status.equals("ko"))
                {
                    String code = JsonReader.getString(response, "code");
                    String message = JsonReader.getString(response, "message");

                    // NATAP007 is the code OkHttpILRequester returns after its update popup, so
                    // neither callback runs for it.
                    if(!code.equals("NATAP007"))
                    {
                        Log.d("Connection", "IL Response Basic Error Info: STATUS="+status+", CODE="+code+", MESSAGE="+message+".");
                        if(connector.errorCallback != null)
                        {
                            connector.errorCallback.call();
                        }
                    }
                }
                else
                {
                    // Rewrites the received object in place so the error callback sees status ko
                    // with code NATAP005.
                    connector.response.put("status", "ko");
                    connector.response.put("message", "");
                    connector.response.put("code", "NATAP005");
                    if(connector.errorCallback != null)
                    {
                        connector.errorCallback.call();
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();

                // Exceptions thrown by a callback above also land here, so a throwing success
                // callback is followed by the error callback with a fresh NATAP003 response.
                connector.response = new JSONObject();

                try
                {
                    connector.response.put("status", "ko");
                    connector.response.put("message", "");
                    connector.response.put("code", "NATAP003");
                    if(connector.errorCallback != null)
                    {
                        connector.errorCallback.call();
                    }
                }
                catch(Exception ex)
                {
                    // An exception from the error callback in this block is only logged.
                    ex.printStackTrace();
                }
            }
        }
    }

    public void execute()
    {
        // We avoid starting again the thread if it is already started.
        if(!started)
        {
            started = true;

            // Each execute gets its own looper thread, named with the current time in
            // milliseconds.
            HandlerThread handlerThread = new HandlerThread("HandlerThreadConnection" + new Date().getTime()); // Used a new handler thread for each call.
            handlerThread.start();

            Handler threadHandler = new Handler(handlerThread.getLooper())
            {

            };
            // post returns at once; the request then runs on the new thread.
            threadHandler.post(new OkHttpConnectorThread(this)); // Adds the thread class to the queue.
        }
    }
}
