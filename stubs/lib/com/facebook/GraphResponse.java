// Stand-in for com.facebook.GraphResponse (Facebook login SDK, a sign-in service not here).
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject json;
    private final String error;

    GraphResponse(JSONObject json, String error) {
        this.json = json;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return json;
    }

    @Override
    public String toString() {
        return "{Response:  responseCode: " + (error == null ? "200" : "error") + ", graphObject: " + json + ", error: " + error + "}";
    }
}
