/*
 * Handles volunteer requests: reading one, volunteering for it or withdrawing, adding and removing
 * comments, finding requests near a point or inside a box, and creating a request. Each static
 * method builds a path under request/ and sometimes a JSON body, then passes them with a TypeToken
 * to the inherited get, post or delete helper. It returns that helper's Future, and the result
 * goes to the caller's callback. Ids and coordinates travel in the path, while dates, comments and
 * new requests travel in the body.
 */
package com.quanezo.BillionGraves.services;

import android.content.Context;

import com.fasterxml.jackson.databind.util.ISO8601DateFormat;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;
import com.quanezo.BillionGraves.models.Cemetery;
import com.quanezo.BillionGraves.models.RecordRequest;
import com.quanezo.BillionGraves.models.RecordRequestComment;
import com.quanezo.BillionGraves.models.RecordRequestVolunteer;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Future;

public class RequestService extends BaseService {
    public static Future<Response<RecordRequest>> getRequest(String requestId, FutureCallback<RecordRequest> callback, Context context, Object group) {
        return get(String.format("request/%s", requestId), callback, new TypeToken<RecordRequest>() {
        }, context, group);
    }

    /**
     * The visit date is written as an ISO 8601 string by a new ISO8601DateFormat on each call, so
     * no formatter instance is shared between calls. A null dateVisiting throws
     * NullPointerException before any request is made.
     */
    public static Future<Response<RecordRequestVolunteer>> acceptRequest(String requestId, Calendar dateVisiting, FutureCallback<RecordRequestVolunteer> callback, Context context, Object group) {
        JsonObject params = new JsonObject();
        params.addProperty("date", new ISO8601DateFormat().format(dateVisiting.getTime()));
        return post(String.format("request/%s/volunteer", requestId), params, callback, new TypeToken<RecordRequestVolunteer>() {
        }, context, group);
    }

    /**
     * Withdraws by sending DELETE to the same request/<id>/volunteer path that acceptRequest posts
     * to.
     */
    public static Future<Response<JsonObject>> unAcceptRequest(String requestId, FutureCallback<JsonObject> callback, Context context, Object group) {
        return delete(String.format("request/%s/volunteer", requestId), callback, new TypeToken<JsonObject>() {
        }, context, group);
    }

    public static Future<Response<RecordRequestComment>> addComment(String requestId, String comment, FutureCallback<RecordRequestComment> callback, Context context, Object group) {
        JsonObject params = new JsonObject();
        params.addProperty("comment", comment);
        return post(String.format("request/%s/comment", requestId), params, callback, new TypeToken<RecordRequestComment>() {
        }, context, group);
    }

    public static Future<Response<JsonObject>> removeComment(String requestId, String commentId, FutureCallback<JsonObject> callback, Context context, Object group) {
        return delete(String.format("request/%s/comment/%s", requestId, commentId), callback, new TypeToken<JsonObject>() {
        }, context, group);
    }

    /**
     * The floats are inserted with %s, that is Float.toString, so lat 40.25f and lon -111.5f give
     * request/nearby/lat/40.25/lon/-111.5. Very small magnitudes such as 0.0001f appear in E
     * notation as 1.0E-4.
     */
    public static Future<Response<List<Cemetery>>> nearbyRequests(float lat, float lon, FutureCallback<List<Cemetery>> callback, Context context, Object group) {
        return get(String.format("request/nearby/lat/%s/lon/%s", lat, lon), callback, new TypeToken<List<Cemetery>>() {
        }, context, group);
    }

    /**
     * The path segments come in the order north, south, east, west, each written with
     * Double.toString. The reply decodes as a list of Cemetery.
     */
    public static Future<Response<List<Cemetery>>> requestsInBounds(double north, double south, double east, double west, FutureCallback<List<Cemetery>> callback, Context context, Object group) {
        return get(String.format("request/inBounds/north/%s/south/%s/east/%s/west/%s", north, south, east, west), callback, new TypeToken<List<Cemetery>>() {
        }, context, group);
    }

    public static Future<Response<RecordRequest>> addRequest(RecordRequest request, FutureCallback<RecordRequest> callback, Context context, Object group) {
        // The inherited Gson instance serializes the whole RecordRequest, and the tree is cast to
        // JsonObject. A null request serializes to JsonNull, so the cast throws
        // ClassCastException.
        JsonObject params = (JsonObject) getGson().toJsonTree(request);
        return post(String.format("request"), params, callback, new TypeToken<RecordRequest>() {
        }, context, group);
    }
}
