package com.facebook;

/**
 * Stand-in for the Facebook SDK's Graph API response (see CallbackManager). Without a logged-in
 * user there is nothing to answer, so a response only says why.
 */
public class GraphResponse {

    /**
     * Only an error text; the SDK's response also carries the JSON result.
     */
    private final String error;

    GraphResponse(String error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "GraphResponse{error=" + error + "}";
    }
}
