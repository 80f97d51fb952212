/*
 * Fetches and creates Video records, in both blocking and callback forms. Reads use the path
 * video/<id>. Creation wraps the Video in Video.VideoToJson, posts that to video, and decodes the
 * reply back into a Video.
 */
package com.quanezo.BillionGraves.services;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;
import com.quanezo.BillionGraves.database.Video;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class VideoService extends BaseService {

    /**
     * Takes a Video, not a bare id, and formats its getVideoId() with %d, which needs an integral
     * value. The call blocks until the reply arrives.
     */
    public static Response<Video> getVideoSync(Video videoId, final Context c, final Object group) throws ExecutionException, InterruptedException {
        return getSync(String.format("video/%d", videoId.getVideoId()), new TypeToken<Video>() {
        }, c, group);
    }

    public static Future<Response<Video>> create(Video videoToSave, FutureCallback<Video> videoCallback, Context context, Object group) {
        Video.VideoToJson videoToJson = new Video.VideoToJson(videoToSave);
        return post("video", videoToJson, videoCallback, new TypeToken<Video>() {
        }, context, group);
    }

    /**
     * Blocks the calling thread until the post finishes. Failures surface as the declared
     * ExecutionException or InterruptedException.
     */
    public static Response<Video> createSync(Video videoToSave, final Context c, final Object group) throws ExecutionException, InterruptedException {
        Video.VideoToJson videoToJson = new Video.VideoToJson(videoToSave);
        return postSync("video", videoToJson, new TypeToken<Video>() {
        }, c, group);
    }
}
