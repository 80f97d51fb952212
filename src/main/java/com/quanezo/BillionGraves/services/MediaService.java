/*
 * Thin wrappers over the media endpoints. They mix async calls, which return a Future and report
 * through a callback, with postSync-based calls that block the calling thread and throw
 * ExecutionException or InterruptedException. Each call names a path under media and the type the
 * reply is parsed into, so callers choose between reading a Media model, a JsonObject or a raw
 * String.
 */
package com.quanezo.BillionGraves.services;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;
import com.quanezo.BillionGraves.models.AbsRecord;
import com.quanezo.BillionGraves.models.Media;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class MediaService extends BaseService {
    /**
     * The four-argument get and post here do not clash with the five-argument BaseService helpers
     * they call, because the arities differ.
     */
    public static Future<Response<Media>> get(String mediaId, FutureCallback<Media> callback, Context context, Object tag) {
        return get(String.format("media/%s", mediaId), callback, new TypeToken<Media>(){}, context, tag);
    }

    public static Future<Response<List<AbsRecord>>> getRecords(String mediaId, FutureCallback<List<AbsRecord>> callback, Context context, Object tag) {
        return get(String.format("media/%s/records", mediaId), callback, new TypeToken<List<AbsRecord>>(){}, context, tag);
    }

    public static Future<Response<Media>> post(JsonObject params, FutureCallback<Media> callback, Context context, Object tag) {
        return post(String.format("media"), params, callback, new TypeToken<Media>(){}, context, tag);
    }

    public static Response<Media> postSync(JsonObject params, Context context, Object tag) throws ExecutionException, InterruptedException {
        return postSync("media", params, new TypeToken<Media>(){}, context, tag);
    }

    public static Response<String> postSyncTest(JsonObject params, Context context, Object tag) throws ExecutionException, InterruptedException {
        // Posts to the same media endpoint as postSync but reads the reply as a raw String instead
        // of a Media model.
        return postSync("media", params, new TypeToken<String>(){}, context, tag);
    }

    public static Response<Media> approve(String mediaId, String userId, String label, Context context, Object tag) throws ExecutionException, InterruptedException {
        JsonObject params = new JsonObject();
        // Approval sends the approving user id and a label in the body, with the media id carried
        // in the path.
        params.addProperty("user_id", userId);
        params.addProperty("label", label);
        return postSync(String.format("media/%s/approve", mediaId), params, new TypeToken<Media>(){}, context, tag);
    }

    public static Response<JsonObject> markMediaUploaded(String mediaId, Context context, Object tag) throws ExecutionException, InterruptedException {
        JsonObject params = new JsonObject();
        // Sends an empty JSON object as the body; the media id in the path is the only input.
        return postSync(String.format("media/%s/upload-complete", mediaId), params, new TypeToken<JsonObject>(){}, context, tag);
    }
}
