/*
 * Registers an external storage device with the server and keeps its space figures current. add
 * creates the record with capacity and used space, update posts a new used_space to the device's
 * id path, and get reads the record back. All three parse the reply into the nested
 * ExternalMemoryDevice holder.
 */
package com.quanezo.BillionGraves.services;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;

import java.util.concurrent.Future;

public class ExternalMemoryDeviceService extends BaseService {
    /**
     * The call inside passes five arguments including a TypeToken, so it resolves to the inherited
     * BaseService helper rather than recursing into this four-argument get.
     */
    public static Future<Response<ExternalMemoryDevice>> get(String deviceId, FutureCallback<ExternalMemoryDevice> callback, Context context, Object tag) {
        return get(String.format("device/external/%s", deviceId), callback, new TypeToken<ExternalMemoryDevice>() {}, context, tag);
    }

    public static Future<Response<ExternalMemoryDevice>> add(long capacity, long usedSpace, FutureCallback<ExternalMemoryDevice> callback, Context context, Object tag) {
        JsonObject params = new JsonObject();
        params.addProperty("capacity", capacity);
        params.addProperty("used_space", usedSpace);
        return post("device/external", params, callback, new TypeToken<ExternalMemoryDevice>() {}, context, tag);
    }

    public static Future<Response<ExternalMemoryDevice>> update(String deviceId, long usedSpace, FutureCallback<ExternalMemoryDevice> callback, Context context, Object tag) {
        JsonObject params = new JsonObject();
        params.addProperty("used_space", usedSpace);
        return post(String.format("device/external/%s", deviceId), params, callback, new TypeToken<ExternalMemoryDevice>() {}, context, tag);
    }

    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    public static class ExternalMemoryDevice {
        public String id;
        public String user_id;
        public String status;
        public long capacity;
        public long used_space;
    }
}
