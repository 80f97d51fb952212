/*
 * Maps chat operations onto relative REST paths and forwards them to the BaseService get, post and
 * delete helpers, each with a TypeToken for the expected reply. Group calls list, search, visit,
 * join and leave groups. Token calls register or remove a push token for the android platform, and
 * message calls page through a group's messages or send one. visit, join and leave post an empty
 * JSON object, so the group id in the path is their only input.
 */
package com.quanezo.BillionGraves.services;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;
import com.quanezo.BillionGraves.models.ChatGroup;
import com.quanezo.BillionGraves.models.ChatGroupUser;
import com.quanezo.BillionGraves.models.ChatMessage;
import com.quanezo.BillionGraves.models.ChatToken;

import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Future;

public class ChatService extends BaseService {

    /*
    Groups API calls
     */

    public static Future<Response<List<ChatGroup>>> getMyGroups(FutureCallback<List<ChatGroup>> callback, Context context, Object tag) {
        return get("chat/mygroups", callback, new TypeToken<List<ChatGroup>>(){}, context, tag);
    }

    public static Future<Response<List<ChatGroup>>> getChildGroups(String groupId, FutureCallback<List<ChatGroup>> callback, Context context, Object tag) {
        return get(String.format("chat/group/%s/groups", groupId), callback, new TypeToken<List<ChatGroup>>(){}, context, tag);
    }

    public static Future<Response<ChatGroup>> getGroup(String groupId, FutureCallback<ChatGroup> callback, Context context, Object tag) {
        return get(String.format("chat/group/%s", groupId), callback, new TypeToken<ChatGroup>(){}, context, tag);
    }

    /**
     * The search text is URL-encoded into the query, so "family history" is sent as
     * family+history.
     */
    public static Future<Response<List<ChatGroup>>> searchGroups(String search, FutureCallback<List<ChatGroup>> callback, Context context, Object tag) {
        return get(String.format("chat/group/search?search=%s", URLEncoder.encode(search)), callback, new TypeToken<List<ChatGroup>>(){}, context, tag);
    }

    public static Future<Response<List<ChatGroup>>> getLocalGroups(FutureCallback<List<ChatGroup>> callback, Context context, Object tag) {
        return get(String.format("chat/group/local"), callback, new TypeToken<List<ChatGroup>>(){}, context, tag);
    }

    public static Future<Response<ChatGroup>> visitGroup(String groupId, FutureCallback<ChatGroup> callback, Context context, Object tag) {
        return post(String.format("chat/group/%s/visit", groupId), new JsonObject(), callback, new TypeToken<ChatGroup>(){}, context, tag);
    }

    public static Future<Response<ChatGroupUser>> joinGroup(String groupId, FutureCallback<ChatGroupUser> callback, Context context, Object tag) {
        // Joining replies with a ChatGroupUser membership rather than the group itself.
        return post(String.format("chat/group/%s/join", groupId), new JsonObject(), callback, new TypeToken<ChatGroupUser>(){}, context, tag);
    }

    public static Future<Response<String>> leaveGroup(String groupId, FutureCallback<String> callback, Context context, Object tag) {
        // The reply is read as a plain String rather than a model.
        return post(String.format("chat/group/%s/leave", groupId), new JsonObject(), callback, new TypeToken<String>(){}, context, tag);
    }

    /*
    Token Stuff
     */

    public static Future<Response<ChatToken>> registerToken(String token, FutureCallback<ChatToken> callback, Context context, Object tag) {
        // The platform field is fixed to android, matching the android path segment used when
        // unregistering.
        JsonObject params = new JsonObject();
        params.addProperty("token", token);
        params.addProperty("platform", "android");
        return post(String.format("chat/token"), params, callback, new TypeToken<ChatToken>(){}, context, tag);
    }

    public static Future<Response<String>> unregisterToken(String token, FutureCallback<String> callback, Context context, Object tag) {
        return delete(String.format("chat/token/android"), callback, new TypeToken<String>(){}, context, tag);
    }

    /*
    Message Stuff
     */
    public static Future<Response<List<ChatMessage>>> getMessages(String groupId, int start, int limit, String threadId, FutureCallback<List<ChatMessage>> callback, Context context, Object tag) {
        // thread_id is appended only when a thread is given and is not URL-encoded. For example,
        // group g1, start 0, limit 20 and a null thread give
        // chat/group/g1/messages?start=0&limit=20, while thread t5 adds &thread_id=t5.
        String thread = threadId != null ? String.format("&thread_id=%s", threadId) : "";
        return get(String.format("chat/group/%s/messages?start=%d&limit=%d%s", groupId, start, limit, thread), callback, new TypeToken<List<ChatMessage>>(){}, context, tag);
    }

    /**
     * The caller builds the whole message body; this method only picks the endpoint and the
     * ChatMessage reply type.
     */
    public static Future<Response<ChatMessage>> sendMessage(JsonObject params, FutureCallback<ChatMessage> callback, Context context, Object tag) {
        return post(String.format("chat/message"), params, callback, new TypeToken<ChatMessage>(){}, context, tag);
    }
}
