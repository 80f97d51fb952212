/*
 * Wraps Ion HTTP calls to the server API behind static helpers that share one configuration.
 * setupServices stores the base URL and user id, builds a Gson with Calendar and AbsRecord
 * adapters and installs it in Ion's default instance, so it must run before any request. Each get,
 * post and delete helper joins a base URL with a request path, signs a new JWT for that URL's
 * path, sends it in the authorization header and tags the request with the caller's group. Async
 * helpers report through ResponseCodeCallback, which turns statuses other than 200/201 into
 * errors; sync helpers block and return the raw Response.
 */
package com.quanezo.BillionGraves.services;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.http.AsyncHttpRequest;
import com.koushikdutta.async.http.Headers;
import com.koushikdutta.ion.HeadersResponse;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.loader.AsyncHttpRequestFactory;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.models.AbsRecord;
import com.quanezo.BillionGraves.models.GenericRecord;
import com.quanezo.BillionGraves.models.Record;
import com.quanezo.BillionGraves.util.Base64;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import io.jsonwebtoken.SignatureException;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Future;

public class BaseService {

	/**
	 * Minute precision, with no seconds; the static block below fixes it to UTC, so parsed server
	 * dates and the token's date claim ignore the device time zone.
	 */
	public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private static final String BG_CLIENT = "CLIENT_ID_PLACEHOLDER";
	protected static final String apiPath = "/api/1.3/";
	/**
	 * baseUrl and USER_ID stay null until setupServices assigns them; USER_ID goes into every
	 * token's user_id claim.
	 */
	protected static String baseUrl;
	protected static String USER_ID;
	protected static Gson gson;
	/**
	 * Holds the last token built; each getJWTToken call overwrites it.
	 */
	private static String jwtToken;

	static {
		dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * dateTimeFormat is shared and not thread-safe, so these hold the class lock, the one
	 * getJWTToken also holds while it formats.
	 */
	public static synchronized Date parseDateTime(String text) throws ParseException {
		return dateTimeFormat.parse(text);
	}

	public static synchronized String formatDateTime(Date date) {
		return dateTimeFormat.format(date);
	}

	public static void setUserId(String userId) {
		BaseService.USER_ID = userId;
		// Drops the last token, which carried the previous user's id, and tags crash reports with
		// the new id.
		jwtToken = null;
		FirebaseCrashlytics.getInstance().setUserId(userId);
	}

	/**
	 * Setup a BG Service
	 * @param apiUrl Url of the server.
	 * @param userId current userId
	 */
	public static void setupServices(String apiUrl, String userId) {


		// Only these assignments and the Gson below initialise the shared state; before this call
		// gson is null and URLs start with "null".
		baseUrl = apiUrl;
		USER_ID = userId;

		GsonBuilder builder = new GsonBuilder();

		// Server date strings are turned into a Calendar through the locked parseDateTime, so they
		// are read as UTC.
		builder.registerTypeAdapter(Calendar.class, new JsonDeserializer<Calendar>() {
			@Override
			public Calendar deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
				try {
					// getAsString throws UnsupportedOperationException for objects and arrays;
					// both failure paths leave the field null rather than failing the whole parse.
					String dateString = json.getAsString();
					Calendar c = Calendar.getInstance();
					c.setTime(parseDateTime(dateString));
					return c;
				} catch (ParseException e) {
					e.printStackTrace();
					return null;
				} catch (UnsupportedOperationException e) {
					e.printStackTrace();
					return null;
				}
			}
		});

		// Picks the concrete record type from the JSON keys. Deserializing into GenericRecord or
		// Record does not loop back here, because the adapter is registered for AbsRecord.class
		// exactly.
		builder.registerTypeAdapter(AbsRecord.class, new JsonDeserializer<AbsRecord>() {
			@Override
			public AbsRecord deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
				if (json.isJsonObject()) {
					JsonObject obj = (JsonObject)json;
					AbsRecord rec;
					// The mere presence of a "genrecord_id" key selects GenericRecord, whatever
					// its value; every other object becomes a Record.
					if (obj.has("genrecord_id")) {
						rec = context.deserialize(json, GenericRecord.class);
					} else {
						rec = context.deserialize(json, Record.class);
					}

					return rec;
				}

				// Non-object input, JSON null included, yields a null record.
				return null;
			}
		});

		gson = builder.create();
		// Ion parses every as(TypeToken) response with this Gson, so the adapters above apply to
		// all API replies.
		Ion.getDefault(App.app()).configure().setGson(getGson());
		Ion.getDefault(App.app()).configure().setAsyncHttpRequestFactory(new AsyncHttpRequestFactory() {
			@Override public AsyncHttpRequest createAsyncHttpRequest(Uri uri, String method, Headers headers) {
				return new AsyncHttpRequest(uri, method, headers);
			}
		});

		Ion.getDefault(App.app()).configure().setLogging("REQUEST", Log.VERBOSE);

	}

	public static Gson getGson() {
		return gson;
	}
	public static synchronized <T> Future<Response<T>> post(String request, Serializable data, FutureCallback<T> resultCallback, TypeToken<T> tTypeToken, Context context, Object tag) {

		// data must serialize to a JSON object; getAsJsonObject throws IllegalStateException for a
		// primitive or array.
		JsonObject jobj = gson.toJsonTree(data).getAsJsonObject();
		return post(baseUrl+apiPath, request, jobj, resultCallback, tTypeToken, context, tag);
	}

	public static synchronized <T> Future<Response<T>> post(String request, JsonObject data, FutureCallback<T> resultCallback, TypeToken<T> tTypeToken, Context context, Object tag) {
		return post(baseUrl + apiPath, request, data, resultCallback, tTypeToken, context, tag);
	}

	/**
	 * Unlike post, the sync helpers are not synchronized and skip ResponseCodeCallback, so callers
	 * must check the status code in the returned Response themselves.
	 */
	public static <T> Response<T> postSync(String request, Serializable data, TypeToken<T> tTypeToken, Context context, Object tag) throws java.util.concurrent.ExecutionException, InterruptedException {
		JsonObject jobj = gson.toJsonTree(data).getAsJsonObject();
		return postSync(baseUrl+apiPath, request, jobj, tTypeToken, context, tag);
	}

	public static <T> Response<T> postSync(String request, JsonObject data, TypeToken<T> tTypeToken, Context context, Object tag) throws java.util.concurrent.ExecutionException, InterruptedException {
		return postSync(baseUrl+apiPath, request, data, tTypeToken, context, tag);
	}

	/**
	 * Lets a caller set the request body or parameters after the shared headers; the builder it
	 * returns is the one that gets sent.
	 */
	public interface SetParametersCallback {
		public Builders.Any.B setParameters(Builders.Any.B b);
	}

	public static <T> Response<T> postSync(String baseUrl, String request, JsonObject data, TypeToken<T> tTypeToken, Context context, Object tag) throws java.util.concurrent.ExecutionException, InterruptedException {
		Log.d("POST", request);

		// With the short overloads the URL is baseUrl + "/api/1.3/" + request, and the token's
		// path claim is the path of this full URL.
		String url = baseUrl + request;

		// get() blocks the calling thread until the response arrives; transport failures surface
		// as ExecutionException.
		return Ion.with(context).load("POST", url)
				.setHeader("Referer", "http://media.host.example/")
				.setHeader("authorization", "Bearer: " + getJWTToken(url))
				.setJsonObjectBody(data)
				.group(tag)
				.as(tTypeToken).withResponse().get();
	}

	public static <T> Response<T> postSync(String baseUrl, String request, SetParametersCallback setParametersCallback, TypeToken<T> tTypeToken, Context context, Object tag) throws java.util.concurrent.ExecutionException, InterruptedException {
		Log.d("POST", request);

		String url = baseUrl + request;

		Builders.Any.B b = Ion.with(context).load("POST", url)
				.setHeader("Referer", "http://media.host.example/")
				.setHeader("authorization", "Bearer: " + getJWTToken(url));

		// The callback's returned builder replaces b, so it may return a new builder or the same
		// one.
		b = setParametersCallback.setParameters(b);
		return b.group(tag).as(tTypeToken).withResponse().get();
	}

	public static synchronized <T> Future<Response<T>> post(String baseUrl, String request, JsonObject data, FutureCallback<T> resultCallback, TypeToken<T> tTypeToken, Context context, Object tag) {
		Log.d("POST", request);

		String url = baseUrl + request;
		com.koushikdutta.async.future.Future<Response<T>> responseFuture = Ion.with(context).load("POST", url)
				.setHeader("Referer", "http://media.host.example/")
				.setHeader("authorization", "Bearer: " + getJWTToken(url))
				.setJsonObjectBody(data)
				.group(tag)
				.as(tTypeToken).withResponse();
		// The callback is attached after the request is built, and the caller's callback only sees
		// results filtered by status code.
		responseFuture.setCallback(new ResponseCodeCallback<T>(resultCallback));
		return responseFuture;
	}

	public static synchronized <T> Future<Response<T>> post(String baseUrl, String request, SetParametersCallback setParametersCallback, FutureCallback<T> resultCallback, TypeToken<T> tTypeToken, Context context, Object tag) {
		Log.d("POST", request);

		String url = baseUrl + request;

		Builders.Any.B b = Ion.with(context).load("POST", url)
				.setHeader("Referer", "http://media.host.example/")
				.setHeader("authorization", "Bearer: " + getJWTToken(url));

		b = setParametersCallback.setParameters(b);
		com.koushikdutta.async.future.Future<Response<T>> responseFuture = b.group(tag).as(tTypeToken).withResponse();

		responseFuture.setCallback(new ResponseCodeCallback<T>(resultCallback));
		return responseFuture;
	}

	public static synchronized <T> Future<Response<T>> delete(String request, FutureCallback<T> resultCallback, TypeToken<T> tTypeToken, Context context, Object tag) {
		Log.d("DELETE", request);
		// No timeout is set here, so Ion's default applies, unlike the 30000 ms used by get.
		String url = baseUrl + apiPath + request;
		com.koushikdutta.async.future.Future<Response<T>> responseFuture = Ion.with(context).load("DELETE", url)
				.setHeader("Referer", "http://media.host.example/")
				.setHeader("authorization", "Bearer: " + getJWTToken(url))
				.group(tag)
				.as(tTypeToken).withResponse();
		responseFuture.setCallback(new ResponseCodeCallback<T>(resultCallback));
		return responseFuture;
	}

	public static synchronized <T> Future<Response<T>> get(String request, FutureCallback<T> resultCallback, TypeToken<T> tTypeToken, Context context, Object tag) {
		// 30000 is passed to setTimeout in milliseconds, so GET requests give up after 30 seconds.
		return get(baseUrl + apiPath, request, 30000, resultCallback, tTypeToken, context, tag);
	}

	public static synchronized <T> Future<Response<T>> get(String baseUrl, String request, int timeout, FutureCallback<T> resultCallback, TypeToken<T> tTypeToken, Context context, Object tag) {
		String url = baseUrl + request;
		Log.d("GET", url);

		com.koushikdutta.async.future.Future<Response<T>> responseFuture = Ion.with(context).load("GET", url)
				.setTimeout(timeout)
				.setHeader("Referer", "http://media.host.example/")
				.setHeader("authorization", "Bearer: " + getJWTToken(url))
				.group(tag)
				.as(tTypeToken).withResponse();
		responseFuture.setCallback(new ResponseCodeCallback<T>(resultCallback));
		return responseFuture;
	}

	public static <T> Response<T> getSync(String request, TypeToken<T> tTypeToken, Context context, Object tag) throws java.util.concurrent.ExecutionException, InterruptedException {
		return getSync(baseUrl + apiPath, request, tTypeToken, context, tag);
	}

	public static <T> Response<T> getSync(String baseUrl, String request, TypeToken<T> tTypeToken, Context context, Object tag) throws java.util.concurrent.ExecutionException, InterruptedException {
		return getSync(baseUrl, request, 30000, tTypeToken, context, tag);
	}

	public static <T> Response<T> getSync(String baseUrl, String request, int timeout, TypeToken<T> tTypeToken, Context context, Object tag) throws java.util.concurrent.ExecutionException, InterruptedException {
		Log.d("GET", request);
		String url = baseUrl + request;
		return Ion.with(context).load("GET", url)
				.setTimeout(timeout)
				.setHeader("Referer", "http://media.host.example/")
				.setHeader("authorization", "Bearer: " + getJWTToken(url))
				.group(tag)
				.as(tTypeToken).withResponse().get();
	}

	/** The API's own host is the only one that image downloads send the sign-in token to. */
	static boolean isApiHost(String host) {
		// Plain String equality, so the host must match exactly, including case.
		return Uri.parse(App.BASE_URL).getHost().equals(host);
	}

	protected static synchronized String getJWTToken(){
		// Passing null makes the URL constructor fail, so this overload returns null.
		return getJWTToken(null);
	}

	protected static synchronized String getJWTToken(String url){
		URL urlObj;
		try {
			// Only the path is signed: for baseUrl + "/api/1.3/" + "r", the path claim is
			// "/api/1.3/r", and any query string is left out.
			urlObj = new URL(url);
		} catch (MalformedURLException e) {
			return null;
		} catch (Throwable e) {
			return null;
		}
		String key = "JWT_SIGNING_KEY_PLACEHOLDER";

		// jjwt's signWith(algorithm, String) expects a base64-encoded secret, so the raw key bytes
		// are encoded first.
		String base64Encoded = Base64.encode(key.getBytes());
		Calendar cal = Calendar.getInstance();
		try {
			// The subject, user_id, UTC minute date, client and path claims are signed with HS512,
			// so two calls in the same minute for the same path and user produce equal claims.
			jwtToken = Jwts.builder()
					.setSubject("Android")
					.claim("user_id", USER_ID)
					.claim("date", dateTimeFormat.format(cal.getTime()))
					.claim("client", BG_CLIENT)
					.claim("path", urlObj.getPath())
					.signWith(SignatureAlgorithm.HS512, base64Encoded)
					.compact();

			return jwtToken;
		} catch (SignatureException e) {
			return null;
		}
	}

	protected static synchronized <T> Future<Response<T>> post12(String request, String action, JsonObject data, FutureCallback<T> resultCallback, TypeToken<T> tTypeToken, Context context, Object tag) {
		// Writes "action" into the caller's JsonObject, so the caller's object keeps this key
		// afterwards.
		data.addProperty("action", action);
		// The request path is appended straight to baseUrl, without apiPath, and the fields are
		// sent as multipart form parameters.
		String url = baseUrl + request;
		com.koushikdutta.async.future.Future<Response<T>> responseFuture = setMultipartParameters(data, Ion.with(context).load("POST", url))
			.setHeader("Referer", "http://media.host.example/")
			.setHeader("authorization", "Bearer: " + getJWTToken(url))
			.onHeaders(response -> {

			})
			.group(tag)
			.as(tTypeToken).withResponse();
		responseFuture.setCallback(new ResponseCodeCallback<T>(resultCallback));
		return responseFuture;
	}

	/**
	 * Passes the result on only for 200/201 responses; any other status code is reported as an error.
	 */
	protected static class ResponseCodeCallback<T> implements FutureCallback<Response<T>> {
		private final FutureCallback<T> cb;

		public ResponseCodeCallback(FutureCallback<T> resultCallback) {
			this.cb = resultCallback;
		}

		@Override
		public void onCompleted(Exception e, Response<T> tResponse) {
			// Transport or parse failures pass straight through, with whatever partial result the
			// response holds.
			if (e != null) {
				cb.onCompleted(e, tResponse != null ? tResponse.getResult() : null);
				return;
			}
			HeadersResponse hr = tResponse.getHeaders();

			// The status is read from the response headers; only HTTP_OK (200) and HTTP_CREATED
			// (201) count as success.
			int resultCode = hr.code();

			if (resultCode == HttpURLConnection.HTTP_OK || resultCode == HttpURLConnection.HTTP_CREATED) {
				cb.onCompleted(e, tResponse.getResult());
			} else {
				if (hr != null) {
					String respMsg = hr.message();
					if (respMsg == null) {
						// With no status message, a 404 becomes the text "Error: 404" inside the
						// BGServerException.
						respMsg = String.format("Error: %d", resultCode);
					}
					Exception error = new BGServerException(resultCode, respMsg);
					cb.onCompleted(error, null);
					return;
				}

				cb.onCompleted(new Exception(String.format("Error: %d", resultCode)), null);
				return;
			}
		}
	}

	public static Builders.Any.B setMultipartParameters(JsonObject data, Builders.Any.B b) {
		// JSON nulls are skipped; every other value must be a primitive, since getAsString throws
		// UnsupportedOperationException for objects and arrays.
		for (Map.Entry e : data.entrySet()) {
			if (e.getValue() instanceof JsonNull) {
				continue;
			}
			JsonElement je = (JsonElement)e.getValue();
			b.setMultipartParameter((String)e.getKey(), je.getAsString());
		}
		return b;
	}

	public static Builders.Any.B setBodyParameters(JsonObject data, Builders.Any.B b) {

		// Unlike setMultipartParameters, nulls are not skipped, so every value here must be a JSON
		// primitive.
		for (Map.Entry e : data.entrySet()) {
			JsonElement je = (JsonElement)e.getValue();
			b.setBodyParameter((String)e.getKey(), je.getAsString());
		}
		return b;
	}


	public static String getBaseUrl() {
		return baseUrl;
	}

	public static String getApiUrl() {
		// Same prefix the short get, post, postSync, getSync and delete overloads put before
		// request.
		return baseUrl+ apiPath;
	}
}
