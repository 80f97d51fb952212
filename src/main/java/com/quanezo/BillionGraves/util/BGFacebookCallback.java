/*
 * Turns a Facebook login result into a login on the app's own server. onSuccess passes the access
 * token to login, which runs an asynchronous Graph "me" request for a fixed list of fields. When
 * the profile arrives, its fields and a picture address built from the Facebook id go to
 * UserService.loginWithFacebook. When that second asynchronous call succeeds, the user data and
 * the Facebook-login flag are stored, and then the listener's success runs. SDK errors, a null
 * profile and server failures go to the listener's error; cancellation and missing required fields
 * are only logged.
 */
package com.quanezo.BillionGraves.util;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.services.UserService;

import org.json.JSONException;
import org.json.JSONObject;

public class BGFacebookCallback implements FacebookCallback<LoginResult> {

    private static final String TAG = "BGFacebookCallback";

    /**
     * success gets the server's JSON reply after it has been stored; error gets whichever step
     * failed.
     */
    public interface BGFacebookCallbackListener {
        void success(JsonObject user);
        void error(Exception e);
    }

    private final Activity activity;
    private final BGFacebookCallbackListener listener;

    public BGFacebookCallback(Activity activity, BGFacebookCallbackListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        login(loginResult.getAccessToken());
    }

    @Override
    public void onCancel() {
        Log.d(TAG, "");
    }

    @Override
    public void onError(FacebookException e) {
        Log.d(TAG, "");
        listener.error(e);
    }
    /**
     * Public, so a token obtained elsewhere can start the same profile fetch and server login
     * without going through onSuccess.
     */
    public void login(final AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response
                    ) {
                        // A null profile is reported to the listener as a new
                        // NullPointerException; the GraphResponse is not examined in this branch.
                        if (object == null) {
                            Log.d(TAG, "Null Object");
                            listener.error(new NullPointerException());
                        } else {
                            Log.v("LoginActivity", response.toString());
                            try {
                                // getString throws JSONException for an absent key, so id, email,
                                // name, first_name and last_name are all required. If any one is
                                // missing, control jumps to the catch below.
                                String facebookId = object.getString("id");

                                String email = object.getString("email");
                                String fullName = object.getString("name");
                                String firstName = object.getString("first_name");
                                String lastName = object.getString("last_name");
                                String gender = null;
                                // gender and verified are optional: when the key is absent or
                                // holds JSON null, null is passed to the server call.
                                if (object.has("gender") && !object.isNull("gender")) {
                                    gender = object.getString("gender");
                                }
                                String isVerified = null;
                                if (object.has("verified") && !object.isNull("verified")) {
                                    isVerified = object.getString("verified");
                                }
                                // The picture address is built from the id rather than read from
                                // the requested picture field.
                                String pictureUrl = "http://graph.facebook.com/" + facebookId + "/picture?type=large";

                                UserService.loginWithFacebook(accessToken.getToken(),
                                        facebookId, email, fullName, firstName,
                                        lastName, gender, isVerified, pictureUrl,
                                        new FutureCallback<JsonObject>() {
                                            @Override
                                            public void onCompleted(Exception e, JsonObject result) {

                                                // On a failed server login a toast is shown and
                                                // the listener gets the error.
                                                if (e != null) {
                                                    Toast.makeText(activity, R.string.login_failed, Toast.LENGTH_SHORT).show();
                                                    listener.error(e);
                                                } else {

                                                    // The reply must hold user_id, user_name and
                                                    // users_email. Its verified value is optional and is
                                                    // stored as null when absent or JSON null.
                                                    ActivityMethods.saveUserData(
                                                            result.get("user_id").getAsInt(),
                                                            result.get("user_name").getAsString(),
                                                            result.get("users_email").getAsString(),
                                                            null,
                                                            (result.has("verified") && !result.get("verified").isJsonNull())
                                                                    ? result.get("verified").getAsString()
                                                                    : null,
                                                            activity
                                                    );

                                                    // set facebook login as true
                                                    ActivityMethods.setIsFacebookLogin(true, activity);

                                                    // Runs only after the user data and the Facebook
                                                    // flag are saved, so code in the listener finds them
                                                    // already stored.
                                                    listener.success(result);
                                                }
                                            }
                                        },
                                        activity,
                                        activity
                                );
                            } catch (JSONException je) {
                                // Only logs; no listener method runs, so the flow ends here
                                // without a callback.
                                Log.e(TAG, "Failed to get facebook data" + je.getMessage());
                            }
                        }
                    }
                });
        // The fields parameter limits the Graph reply to these keys; age_range and picture are
        // requested but not read in the callback above.
        Bundle parameters = new Bundle();
        parameters.putString(
                "fields",
                "id,email,name,first_name,last_name,age_range,gender,verified,picture"
        );
        request.setParameters(parameters);
        // Returns at once; the callback above runs when the Graph reply arrives, and the server
        // call is made from inside it.
        request.executeAsync();
    }
}
