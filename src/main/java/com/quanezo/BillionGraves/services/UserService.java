/*
 * Handles account operations: reading the user's local IP record, logging in by password or by an
 * external access token, registering, and changing password or username. It also requests a
 * password-reset email, reports device media counts and deletes the account. Most calls use the
 * inherited get, post, delete and getSync helpers with short paths. Register, forgot-password and
 * device counts instead go through post12 with a full API script path and an action name taken
 * from the constants. Each async method returns the request Future and reports through the
 * caller's FutureCallback, while getUserLocalIpSync blocks and returns the Response.
 */
package com.quanezo.BillionGraves.services;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class UserService extends BaseService {

    private static final String LOGIN = "validate";
    private static final String SAVE_COUNTS = "save_counts";
    private static final String UPDATE = "update";
    private static final String REGISTER = "register";
    private static final String FORGOT_PASSWORD = "forgot_password";
    private static final String USERDATA = "userdata";

    /**
     * Named aliases of FutureCallback<JsonObject> that add no methods.
     */
    public interface LoginCallback extends FutureCallback<JsonObject> {}
    public interface RegisterCallback extends FutureCallback<JsonObject> {}

    private static String url() {
        return "/api/1.2/register.php";
    }

    /**
     * A failed call passes its exception through. A null body, or a body without ipaddress, is
     * reported as a BGServerException with code 404, so the caller's success branch always sees a
     * non-null ipaddress.
     */
    public static Future<Response<UserLocalIp>> getUserLocalIp(FutureCallback<UserLocalIp> callback, Context context, Object group) {

        return get(String.format("user/%s/localip", USER_ID), (e, result) -> {

            if (e != null) {
                callback.onCompleted(e, null);
            } else if (result == null) {
                callback.onCompleted(new BGServerException(404, "Ip Address Not Found: Response"), null);
            } else if (result.ipaddress == null) {
                callback.onCompleted(new BGServerException(404, "Ip Address Not Found"), null);
            } else {
                callback.onCompleted(null, result);
            }
        }, new TypeToken<UserLocalIp>() {
        }, context, group);
    }


    /**
     * Uses the same path as getUserLocalIp but skips its checks, so the returned Response may hold
     * a null result or a null ipaddress.
     */
    public static Response<UserLocalIp> getUserLocalIpSync(final Context context, final Object group) throws ExecutionException, InterruptedException {
        return getSync(String.format("user/%s/localip", USER_ID), new TypeToken<UserLocalIp>() {
        }, context, group);
    }

    /**
     * Posts users_email and users_pw to login. The reply stays an untyped JsonObject for the
     * caller to read.
     */
    public static Future<Response<JsonObject>> login(String email, String password, FutureCallback<JsonObject> callback, Context context, Object group) {
        JsonObject params = new JsonObject();
        params.addProperty("users_email", email);
        params.addProperty("users_pw", password);
        return post("login", params, callback, new TypeToken<JsonObject>() {
        }, context, group);
    }

    /**
     * Forwards the access token and profile fields exactly as given. Any null argument is written
     * as JSON null rather than left out.
     */
    public static Future<Response<JsonObject>> loginWithFacebook(
            String accessToken,
            String userID,
            String email,
            String name,
            String first_name,
            String last_name,
            String gender,
            String verified,
            String image,
            FutureCallback<JsonObject> callback, Context context, Object group) {

        JsonObject params = new JsonObject();
        params.addProperty("accessToken", accessToken);
        params.addProperty("userID", userID);
        params.addProperty("email", email);
        params.addProperty("name", name);
        params.addProperty("first_name", first_name);
        params.addProperty("last_name", last_name);
        params.addProperty("gender", gender);
        params.addProperty("verified", verified);
        params.addProperty("image", image);

        return post("login/facebook", params, callback, new TypeToken<JsonObject>() {
        }, context, group);
    }

    /**
     * Sends the password under both users_pw and users_pw_2, so the confirmation always matches.
     * agree is set to 1 and volunteer to true on every registration, and user_name is left out
     * when name is null.
     */
    public static Future<Response<JsonObject>> register(String name, String email, String password, FutureCallback<JsonObject> callback, Context context, Object group) {
        JsonObject params = new JsonObject();
        if (name != null) {
            params.addProperty("user_name", name);
        }
        params.addProperty("users_email", email);
        params.addProperty("users_pw", password);
        params.addProperty("users_pw_2", password);
        params.addProperty("agree", 1);
        params.addProperty("volunteer", true);
        return post12(url(), REGISTER, params, callback, new TypeToken<JsonObject>() {
        }, context, group);
    }

    /**
     * Sends only the new password, under the key password, to user/settings/password.
     */
    public static Future<Response<JsonObject>> changePassword(String newPass, FutureCallback<JsonObject> callback, Context context, Object group) {

        JsonObject params = new JsonObject();
        params.addProperty("password", newPass);

        return post("user/settings/password", params, callback, new TypeToken<JsonObject>() {
        }, context, group);
    }

    /**
     * Posts the new name under user_name to user/settings.
     */
    public static Future<Response<JsonObject>> changeUsername(String newUsername, FutureCallback<JsonObject> callback, Context context, Object group) {

        JsonObject params = new JsonObject();
        params.addProperty("user_name", newUsername);

        return post("user/settings", params, callback, new TypeToken<JsonObject>() {
        }, context, group);
    }

    /**
     * Goes through post12 to the registration script with the forgot-password action, sending only
     * the email.
     */
    public static Future<Response<JsonObject>> sendForgotPasswordEmail(String email, FutureCallback<JsonObject> callback, Context context, Object group) {
        JsonObject params = new JsonObject();
        params.addProperty("users_email", email);
        return post12(url(), FORGOT_PASSWORD, params, callback, new TypeToken<JsonObject>() {
        }, context, group);
    }

    /**
     * Posts the image and video counts with the credentials to the media script under the
     * save-counts action.
     */
    public static Future<Response<JsonObject>> saveDeviceCounts(String email, String password, int images, int videos, FutureCallback<JsonObject> callback, Context context, Object group) {
        JsonObject params = new JsonObject();
        params.addProperty("users_email", email);
        params.addProperty("users_pw", password);
        params.addProperty("images", images);
        params.addProperty("videos", videos);
        return post12("/api/1.2/media.php", SAVE_COUNTS, params, callback, new TypeToken<JsonObject>() {
        }, context, group);
    }

    /**
     * Logs the email at error level under the tag UserService, then sends DELETE to user.
     */
    public static Future<Response<JsonObject>> deleteUser(String email, String password, FutureCallback<JsonObject> callback, Context context, Object group) {
        Log.e("UserService", "deleteUser: " + email);
        return delete("user", callback, new TypeToken<JsonObject>() {
        }, context, group);
    }

    /**
     * Gson fills these fields by name from the localip reply. getUserLocalIp checks ipaddress but
     * not network.
     */
    public static class UserLocalIp {
        public String ipaddress;
        public String network;
    }
}
