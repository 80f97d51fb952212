/*
 * Saves and looks up cemetery sources, converting between the Source database model and the
 * server's JSON. Requests go through the inherited post and get helpers typed as a raw JsonObject
 * or List<JsonObject>. An inner callback then builds Source objects with the Source(JsonObject)
 * constructor and hands them to the caller's callback, which is typed for Source. On an exception
 * the caller gets that exception with a null value; on success it gets a null exception, so the
 * two never arrive together.
 */
package com.quanezo.BillionGraves.services;

import android.content.Context;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;
import com.quanezo.BillionGraves.database.Source;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class SourceService extends BaseService {
    /**
     * Creates a source by posting to source when getSourceId() is null, and otherwise updates it
     * by posting to source/<id>. Any body field whose getter returns null is written as JSON null
     * rather than left out. A null getType() throws NullPointerException before the request
     * starts.
     */
    public static Future<Response<JsonObject>> saveToServer(final Source source, final FutureCallback<Source> callback, Context context, Object group) {
        String url;
        if (source.getSourceId() == null) {
            url = String.format("source");
        } else {
            url = String.format("source/%s", source.getSourceId());
        }

        JsonObject params = new JsonObject();
        params.addProperty("cemetery_id", source.getCemeteryId());
        params.addProperty("user_id", source.getUserId());
        params.addProperty("type", source.getType().toString());
        params.addProperty("name", source.getName());
        params.addProperty("description", source.getDescription());

        return post(url, params, new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (e != null) {
                    callback.onCompleted(e, null);
                } else {
                    // The saved source from the reply is built as a new Source; the one passed in
                    // is not updated.
                    Source newSource = new Source(result);

                    callback.onCompleted(null, newSource);
                }
            }
        }, new TypeToken<JsonObject>() {
        }, context, group);
    }

    public static Future<Response<List<JsonObject>>> cemeteryById(String cemeteryId, final FutureCallback<List<Source>> callback, Context context, Object group) {
        // A null cemeteryId becomes the literal path segment none. A successful call with no body
        // still gives the caller an empty list, never null.
        return get(String.format("cemetery/%s/sources", cemeteryId == null ? "none" : cemeteryId), new FutureCallback<List<JsonObject>>() {
            @Override
            public void onCompleted(Exception e, List<JsonObject> result) {
                if (e != null) {
                    callback.onCompleted(e, null);
                } else {
                    List<Source> sources = new ArrayList<>();

                    if (result != null) {
                        for (JsonObject object : result) {
                            Source source = new Source(object);
                            sources.add(source);
                        }
                    }

                    callback.onCompleted(null, sources);
                }
            }
        }, new TypeToken<List<JsonObject>>() {
        }, context, group);
    }

    /**
     * Uses the same JsonObject-to-Source conversion as cemeteryById, with the search text added as
     * a query parameter. A null cemeteryId again maps to none.
     */
    public static Future<Response<List<JsonObject>>> search(String q, String cemeteryId, final FutureCallback<List<Source>> callback, Context context, Object group) {
        // q is percent-encoded into the query, and a null q becomes the text "null".
        return get(String.format("cemetery/%s/sources?search=%s", cemeteryId == null ? "none" : cemeteryId, Uri.encode(q)), new FutureCallback<List<JsonObject>>() {
            @Override
            public void onCompleted(Exception e, List<JsonObject> result) {
                if (e != null) {
                    callback.onCompleted(e, null);
                } else {
                    List<Source> sources = new ArrayList<>();

                    if (result != null) {
                        for (JsonObject object : result) {
                            Source source = new Source(object);
                            sources.add(source);
                        }
                    }

                    callback.onCompleted(null, sources);
                }
            }
        }, new TypeToken<List<JsonObject>>() {
        }, context, group);
    }
}
