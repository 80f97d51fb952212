/*
 * Uploads a transcription together with the stored login credentials, building the Ion request
 * itself instead of using the inherited post helper. Both overloads serialize the Transcription
 * with the shared gson, add users_email and users_pw, and POST the JSON to baseUrl plus the
 * transcribe path. They log at error level under a fixed tag. The async form attaches a
 * ResponseCodeCallback around the caller's callback and returns the future at once, while the sync
 * form blocks on the same request and returns the Response.
 */
package com.quanezo.BillionGraves.services;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.database.Transcription;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class TranscriptionService extends BaseService {

    private static final String URL = "/api/1.2/transcribe.php";

    public static Future<Response<TranscriptionResult>> postTranscription(final Transcription transcription, final FutureCallback<TranscriptionResult> callback, final Context context, final Object group) {
        String email = ActivityMethods.getValue("user_email", "", context);
        String password = ActivityMethods.getPassword(context);

        // getAsJsonObject throws IllegalStateException if the transcription does not serialize to
        // a JSON object, for example when it is null and becomes JsonNull.
        JsonObject params = gson.toJsonTree(transcription).getAsJsonObject();
        params.addProperty("users_email", email);
        params.addProperty("users_pw", password);

        com.koushikdutta.async.future.Future<Response<TranscriptionResult>> future = Ion.with(context)
                .load("POST", url()).setLogging("BILLIONGRAVES", Log.ERROR)
                .setJsonObjectBody(params)
                .group(group)
                .as(new TypeToken<TranscriptionResult>() {
                })
                .withResponse();
        // The caller's callback is reached only through this wrapper, which receives the Response
        // produced by withResponse.
        future.setCallback(new ResponseCodeCallback<>(callback));
        return future;
    }

    public static Response<TranscriptionResult> postTranscription(final Transcription transcription,
                                                                  final Context context, final Object group) throws ExecutionException, InterruptedException {
        String email = ActivityMethods.getValue("user_email", "", context);
        String password = ActivityMethods.getPassword(context);

        JsonObject params = gson.toJsonTree(transcription).getAsJsonObject();
        params.addProperty("users_email", email);
        params.addProperty("users_pw", password);

        com.koushikdutta.async.future.Future<Response<TranscriptionResult>> future = Ion.with(context)
                .load("POST", url()).setLogging("BILLIONGRAVES", Log.ERROR)
                .setJsonObjectBody(params)
                .group(group)
                .as(new TypeToken<TranscriptionResult>() {
                })
                .withResponse();
        // Blocks the calling thread until the request finishes. Failures surface as
        // ExecutionException, and no ResponseCodeCallback is involved.
        return future.get();
    }

    /**
     * Prepends the inherited baseUrl because Ion.load needs a full URL rather than a bare path.
     */
    private static String url() {
        return baseUrl + URL;
    }

}
