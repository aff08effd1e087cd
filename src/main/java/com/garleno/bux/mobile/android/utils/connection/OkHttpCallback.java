/*
 * Base callback: subclasses override onResponse, and call passes it the response of the connector
 * that OkHttpConnector.Builder.build attached through setConnector.
 */
package com.garleno.bux.mobile.android.utils.connection;

import java.util.concurrent.Callable;

import org.json.JSONObject;

public class OkHttpCallback implements Callable<Void>
{
    private OkHttpConnector connector;

    public Void onResponse(JSONObject response){
        return null;
    }

    public void setConnector(OkHttpConnector connector) {
        this.connector = connector;
    }

    @Override
    public Void call() throws Exception {
        return onResponse(connector.getResponse());
    }
}
