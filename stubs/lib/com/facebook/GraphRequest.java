// Stand-in for com.facebook.GraphRequest (Facebook login SDK, a sign-in service not here): a Graph API GET to the host in the system
// property "facebook.graph" (default https://graph.facebook.com); the callback runs on the main thread.
package com.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GraphRequest {
    private final AccessToken accessToken;
    private final String path;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, String path, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.path = path;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            JSONObject json = null;
            String error = null;
            try {
                // The path gets no Graph API version segment, unlike the SDK, which puts the
                // version in front of the path.
                Uri.Builder uri = Uri.parse(System.getProperty("facebook.graph", "https://graph.facebook.com")).buildUpon().appendPath(path);
                for (String key : parameters.keySet()) uri.appendQueryParameter(key, String.valueOf(parameters.get(key)));
                if (accessToken != null) uri.appendQueryParameter("access_token", accessToken.getToken());
                HttpURLConnection c = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
                c.setConnectTimeout(15000);
                c.setReadTimeout(15000);
                // A non-2xx reply leaves the JSON object null and keeps only a text error, whereas
                // the SDK parses the error body into a structured request error.
                boolean ok = c.getResponseCode() / 100 == 2;
                try (InputStream in = ok ? c.getInputStream() : c.getErrorStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] chunk = new byte[4096];
                    for (int n; in != null && (n = in.read(chunk)) > 0; ) out.write(chunk, 0, n);
                    if (ok) json = new JSONObject(out.toString("UTF-8"));
                    else error = "HTTP " + c.getResponseCode() + ": " + out.toString("UTF-8");
                }
            } catch (Exception e) {
                error = e.toString();
            }
            final GraphResponse response = new GraphResponse(json, error);
            main.post(() -> callback.onCompleted(response.getJSONObject(), response));
        }).start();
    }
}
