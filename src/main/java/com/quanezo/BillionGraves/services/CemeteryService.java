/*
 * Wraps the server's cemetery endpoints as static calls that build either a path or a JSON
 * parameter object and pass it to the shared BaseService helpers, along with a Gson TypeToken for
 * the expected reply. There are two request styles. post12 sends an action name plus parameters to
 * a PHP script path, while get, post and delete take a relative REST path. Each async call returns
 * the request Future and reports through the given FutureCallback. The photo upload is the one
 * request built directly with Ion here, as a multipart POST.
 */
package com.quanezo.BillionGraves.services;

import android.content.Context;
import android.location.Location;
import android.os.Build;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;
import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.database.Image;
import com.quanezo.BillionGraves.models.Cemetery;
import com.quanezo.BillionGraves.models.CemeteryMedia;
import com.quanezo.BillionGraves.models.CemeterySearchResult;
import com.quanezo.BillionGraves.models.Media;
import com.quanezo.BillionGraves.util.RequestCache;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class CemeteryService extends BaseService {
    /**
     * Script path used by the post12 calls that target the cemetery API; the finder calls name a
     * different script path inline.
     */
    private static String url() {
        return "/api/1.2/cemetery.php";
    }

    /**
     * Blocking upload: builds the same multipart POST as addCemeteryMedia but waits on get(),
     * holding the calling thread until the reply arrives or an exception is thrown. Returns null
     * without sending anything when the image's parent record has not been uploaded yet, so
     * callers must check for null.
     */
    public static Response<CemeteryMedia> addCemeteryMediaSync(Image image, Context context, Object tag) throws ExecutionException, InterruptedException {
        Response<CemeteryMedia> response;

        JsonObject params;
        try {
            params = image.toJson(context);
        } catch (Image.ParentNotUploadedYetException e) {
            return null;
        }

        params.addProperty("users_email", ActivityMethods.getValue("user_email", "", context)+"");
        params.addProperty("users_pw", ActivityMethods.getPassword(context));

        Builders.Any.B builder = Ion.with(context)
                .load("POST",  App.host("https://upload.example") + "/api/1.2/mobile_upload.php");

        // The JSON properties, including the credentials just added, go to setMultipartParameters
        // to become form fields. The file part is attached afterwards under the field name
        // Filedata, typed as JPEG.
        builder = setMultipartParameters(params, builder);
        builder.setMultipartFile("Filedata", "image/jpeg", image.getFile());
        // group(tag) places the request in an Ion group so it can be cancelled together with
        // others sharing that tag. withResponse keeps the status and headers alongside the parsed
        // CemeteryMedia.
        response = builder.setHeader("Referer", "http://image-host.example/")
                .setHeader("authorization", "Bearer: " + getJWTToken())
                .onHeaders(responseHeaders -> {

                })
                .group(tag)
                .as(new TypeToken<CemeteryMedia>(){})
                .withResponse()
                .get();

        return response;
    }

    /**
     * Non-blocking twin of addCemeteryMediaSync with an identical request; the Future comes back
     * at once and the result arrives through callback. It also returns null, and never calls
     * callback, when the parent record is not uploaded.
     */
    public static Future<Response<CemeteryMedia>> addCemeteryMedia(Image image, FutureCallback<CemeteryMedia> callback, Context context, Object tag) {
        JsonObject params;
        try {
            params = image.toJson(context);
        } catch (Image.ParentNotUploadedYetException e) {
            return null;
        }

        params.addProperty("users_email", ActivityMethods.getValue("user_email", "", context)+"");
        params.addProperty("users_pw", ActivityMethods.getPassword(context));

        Builders.Any.B builder = Ion.with(context)
                .load("POST",  App.host("https://upload.example") + "/api/1.2/mobile_upload.php");

        builder = setMultipartParameters(params, builder);
        builder.setMultipartFile("Filedata", "image/jpeg", image.getFile());
        com.koushikdutta.async.future.Future<Response<CemeteryMedia>> future = builder
                .setHeader("Referer", "http://image-host.example/")
                .setHeader("authorization", "Bearer: " + getJWTToken())
                .onHeaders(responseHeaders -> {

                })
                .group(tag)
                .as(new TypeToken<CemeteryMedia>(){})
                .withResponse();

        // ResponseCodeCallback stands between Ion and the caller's callback and receives the full
        // Response rather than only the parsed body.
        future.setCallback(new ResponseCodeCallback<>(callback));
        return future;
    }

    /**
     * Sends the nearest action float coordinates plus the limit value.
     */
    public static Future<Response<List<Cemetery>>> nearestCemeteries(float lat, float lon, int limit, FutureCallback<List<Cemetery>> callback, Context context, Object tag) {
        // ad-hoc params
        JsonObject params = new JsonObject();
        params.addProperty("lat", lat);
        params.addProperty("lon", lon);
        params.addProperty("limit", limit);

        return post12(url(), "nearest", params, callback, new TypeToken<List<Cemetery>>() {}, context, tag);
    }

    /**
     * Same nearest action, but the reference is an existing cemetery id instead of coordinates.
     */
    public static Future<Response<List<Cemetery>>> nearestCemeteries(String locationId, FutureCallback<List<Cemetery>> callback, Context context, Object tag) {
        // ad-hoc params
        JsonObject params = new JsonObject();
        params.addProperty("cemetery_id", locationId);

        return post12(url(), "nearest", params, callback, new TypeToken<List<Cemetery>>() {}, context, tag);
    }

    public static Future<Response<Cemetery>> cemeteryForId(String cemeteryId, FutureCallback<Cemetery> callback, Context context, Object tag) {
        return get(String.format("cemetery/%s", cemeteryId), callback, new TypeToken<Cemetery>(){}, context, tag);
    }

    /**
     * Sends an empty parameter object. The callback is wrapped by RequestCache.cacheableRequest
     * under the key countries, and the same TypeToken serves both the wrapper and the parser.
     */
    public static Future<Response<HashMap<String, String>>> countries(FutureCallback<HashMap<String, String>> callback, Context context, Object tag) {
        // no params
        JsonObject params = new JsonObject();

        TypeToken<HashMap<String, String>> TYPE_TOKEN = new TypeToken<HashMap<String, String>>(){};

        return post12(url(), "countries", params, RequestCache.cacheableRequest(callback, TYPE_TOKEN, "countries", context), TYPE_TOKEN, context, tag);
    }

    /**
     * States come from the finder script's selectState action. The cache key is built per country,
     * so "Canada" gives states_Canada.
     */
    public static Future<Response<ArrayList<String>>> states(String country, FutureCallback<ArrayList<String>> callback, Context context, Object tag) {
        // ad-hoc params
        JsonObject params = new JsonObject();
        params.addProperty("country", country);

        TypeToken<ArrayList<String>> TYPE_TOKEN = new TypeToken<ArrayList<String>>(){};

        return post12("/pages/search/scripts/cemetery_finder.php", "selectState", params, RequestCache.cacheableRequest(callback, TYPE_TOKEN, "states_" + country, context), TYPE_TOKEN, context, tag);
    }

    public static Future<Response<ArrayList<String>>> counties(String country, String state, FutureCallback<ArrayList<String>> callback, Context context, Object tag) {
        // ad-hoc params
        JsonObject params = new JsonObject();
        params.addProperty("country", country);
        params.addProperty("state", state);

        TypeToken<ArrayList<String>> TYPE_TOKEN = new TypeToken<ArrayList<String>>(){};

        return post12("/pages/search/scripts/cemetery_finder.php", "selectCounty", params, RequestCache.cacheableRequest(callback, TYPE_TOKEN, "counties_" + state, context), TYPE_TOKEN, context, tag);
    }

    /**
     * Convenience overload that starts at offset 0 with a limit of 10.
     */
    public static Future<Response<CemeterySearchResult>> search(String searchText, String country, String state, String county, FutureCallback<CemeterySearchResult> callback, Context context, Object tag) {
        return search(searchText, country, state, county, 0, 10, callback, context, tag);
    }

    public static Future<Response<CemeterySearchResult>> search(String searchText, String country, String state, String county, int startCaptureSession, int limit, FutureCallback<CemeterySearchResult> callback, Context context, Object tag) {
        // Paging values are always present, and each text filter is added, URL-encoded, only when
        // non-null. Example: "Oak Hill", null, "Utah", "Salt Lake County", 0, 10 gives
        // cemetery/search?startCaptureSession=0&limit=10&cemetery_name=Oak+Hill&state=Utah&county=Salt+Lake.
        String url = String.format("cemetery/search?startCaptureSession=%s", startCaptureSession);
        url = url+ String.format("&limit=%s", limit);
        if (searchText != null) {
            url = url + String.format("&cemetery_name=%s", URLEncoder.encode(searchText));
        }
        if (country != null) {
            url = url+ String.format("&country=%s", URLEncoder.encode(country));
        }
        if (state != null) {
            url = url+ String.format("&state=%s", URLEncoder.encode(state));
        }
        if (county != null) {
            // Drops the " County" suffix before encoding, so "Salt Lake County" is sent as
            // Salt+Lake; other names pass through unchanged.
            url = url+ String.format("&county=%s", URLEncoder.encode(county.replace(" County","")));
        }
        // attaches the search terms to the result before handing it on
        FutureCallback<CemeterySearchResult> searchCallback = new FutureCallback<CemeterySearchResult>() {
            @Override
            public void onCompleted(Exception e, CemeterySearchResult result) {
                // Search terms are stored on the result only when one arrived, but the caller's
                // callback is invoked either way, so callback must not be null.
                if (result != null) {result.setSearchTerms(searchText, country, state, county);}
                callback.onCompleted(e, result);
            }
        };

        return get(url, searchCallback, new TypeToken<CemeterySearchResult>() {}, context, tag);
    }

    /**
     * Uses double coordinates and the finder script's search_cemetery action; unlike
     * nearestCemeteries, no limit is sent.
     */
    public static Future<Response<List<Cemetery>>> nearby(double lat, double lon, FutureCallback<List<Cemetery>> callback, Context context, Object tag) {
        // ad-hoc params
        JsonObject params = new JsonObject();
        params.addProperty("lat", lat);
        params.addProperty("lon", lon);

        return post12("/pages/search/scripts/cemetery_finder.php", "search_cemetery", params, callback, new TypeToken<List<Cemetery>>() {}, context, tag);
    }

    public static Future<Response<Cemetery>> addCemetery(Location location, String name, String address, String city, String state, String country, FutureCallback<Cemetery> callback, Context context, Object tag) {
        String app_version = ActivityMethods.getAppVersionName(context);
        String os_version = Build.VERSION.RELEASE;
        String device_model = Build.MODEL;
        String username = ActivityMethods.getValue("user_email","",context);
        String password = ActivityMethods.getPassword(context);

        JsonObject params = new JsonObject();
        // Without a location, the gps_accuracy, lat and lon fields are left out entirely rather
        // than sent as zero.
        if (location != null) {
            params.addProperty("gps_accuracy", location.getAccuracy());
            params.addProperty("lat",location.getLatitude());
            params.addProperty("lon",location.getLongitude());
        }
        params.addProperty("users_email",username);
        params.addProperty("users_pw",password);
        params.addProperty("app_version",app_version);
        params.addProperty("os_name","Android");
        params.addProperty("os_version",os_version);
        params.addProperty("device_model",device_model);
        params.addProperty("cemetery_name",name);
        params.addProperty("cemetery_address",address);
        params.addProperty("cemetery_city",city);
        params.addProperty("cemetery_state",state);
        params.addProperty("cemetery_country",country);

        return post12(url(), "add", params, callback, new TypeToken<Cemetery>() {}, context, tag);
    }

    public static Future<Response<List<Cemetery>>> cemeteriesInBounds(double north, double south, double east, double west, Integer mediaCount, String cemeteryName, FutureCallback<List<Cemetery>> callback, Context context, Object tag) {
        // The bounds are formatted with %s, so a north of 40.5 becomes /north/40.5/. cemetery_name
        // is always present and is empty when null.
        String url = String.format("cemetery/inBounds/north/%s/south/%s/east/%s/west/%s?cemetery_name=%s", north, south, east, west, cemeteryName == null ? "" : URLEncoder.encode(cemeteryName));
        // media_count is sent only for a positive value; null or 0 leaves the filter off.
        if (mediaCount != null && mediaCount > 0) {
            url = url+ String.format("&media_count=%s",mediaCount);
        }
        return get(url, callback, new TypeToken<List<Cemetery>>() {}, context, tag);
    }

    public static Future<Response<JsonObject>> getPinCountInCemetery(String cemeteryId, FutureCallback<JsonObject> callback, Context context, Object tag) {
        return get(String.format("cemetery/%s/pins/count", cemeteryId), callback, new TypeToken<JsonObject>(){}, context, tag);
    }

    /**
     * The paging values go into the query, so 20 and 50 give ?startCaptureSession=20&limit=50.
     */
    public static Future<Response<List<Media>>> getPinsInCemetery(String cemeteryId, int startCaptureSession, int limit, FutureCallback<List<Media>> callback, Context context, Object tag) {
        return get(String.format("cemetery/%s/pins?startCaptureSession=%d&limit=%d", cemeteryId, startCaptureSession, limit), callback, new TypeToken<List<Media>>(){}, context, tag);
    }

    public static Future<Response<JsonObject>> getGeoJsonPins(String cemeteryId, FutureCallback<JsonObject> callback, Context context, Object tag) {
        return get(String.format("cemetery/%s/pins.geojson", cemeteryId), callback, new TypeToken<JsonObject>(){}, context, tag);
    }

    /**
     * Each location part is URL-encoded before being placed in the path, so spaces become +.
     */
    public static Future<Response<List<Cemetery>>> cemeteries(String country, String state, String county, FutureCallback<List<Cemetery>> callback, Context context, Object tag) {
        return get(String.format("cemetery/country/%s/state/%s/county/%s", URLEncoder.encode(country), URLEncoder.encode(state), URLEncoder.encode(county)), callback, new TypeToken<List<Cemetery>>(){}, context, tag);
    }

    /*
    Favorites / Cemeteries
     */

    public static Future<Response<CemeterySearchResult>> getFavorites(FutureCallback<CemeterySearchResult> callback, Context context, Object tag) {
        // Favorites go through RequestCache with an extra true flag under the key
        // favorite_cemeteries, and one TypeToken drives both the cache wrapper and the parser.
        TypeToken<CemeterySearchResult> TYPE_TOKEN = new TypeToken<CemeterySearchResult>(){};
        return get(String.format("user/favorites/cemetery"), RequestCache.cacheableRequest(true, callback, TYPE_TOKEN, "favorite_cemeteries", context), TYPE_TOKEN, context, tag);
    }

    /**
     * Adding and removing share the user/favorites/cemetery path: POST puts cemetery_id in the
     * body, while DELETE appends the id to the path.
     */
    public static Future<Response<Cemetery>> addFavorite(String cemeteryId, FutureCallback<Cemetery> callback, Context context, Object tag) {
        JsonObject params = new JsonObject();
        params.addProperty("cemetery_id", cemeteryId);
        return post(String.format("user/favorites/cemetery"), params, callback, new TypeToken<Cemetery>(){}, context, tag);
    }

    public static Future<Response<JsonObject>> removeFavorite(String cemeteryId, FutureCallback<JsonObject> callback, Context context, Object tag) {
        return delete(String.format("user/favorites/cemetery/%s", cemeteryId), callback, new TypeToken<JsonObject>(){}, context, tag);
    }

    /*
    Cemetery Path data
     */

    public static Future<Response<JsonObject>> getGeoJsonPaths(String cemeteryId, FutureCallback<JsonObject> callback, Context context, Object tag) {
        return get(String.format("cemetery/%s/paths.geojson", cemeteryId), callback, new TypeToken<JsonObject>(){}, context, tag);
    }
}
