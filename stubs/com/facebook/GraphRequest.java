package com.facebook;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's Graph API request (see CallbackManager). The Graph API is not
 * reachable here: a request answers its callback with no object and a response that says so.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        if (callback != null) {
            // Runs the callback at once on the caller's thread with no object and ignores the
            // parameters; the SDK sends the request in the background.
            callback.onCompleted(null, new GraphResponse(accessToken == null ? "no access token" : "Graph API not available"));
        }
    }
}
