/*
 * Builds request paths and JSON bodies for record searches, single records, favourites, the user's
 * volunteer-request lists and record locations. Each one goes to the inherited get, post or delete
 * helper with a TypeToken naming the type the reply decodes into. Every method is static and
 * returns the request's Future at once, and results arrive later through the caller's
 * FutureCallback. The two term searches put in their own callback, which copies the caller's
 * search terms onto a non-null result before passing it on. The favourites and request lists wrap
 * the callback with RequestCache.cacheableRequest under a fixed key, and all three search variants
 * post to the same search action.
 */
package com.quanezo.BillionGraves.services;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;
import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.models.AbsRecord;
import com.quanezo.BillionGraves.models.CemeteryRecordSearchResult;
import com.quanezo.BillionGraves.models.RecordRequest;
import com.quanezo.BillionGraves.models.RecordSearchResult;
import com.quanezo.BillionGraves.util.RequestCache;

import java.util.ArrayList;
import java.util.concurrent.Future;

public class RecordsService extends BaseService {

    private static final String SEARCH = "search";
    private static final String NEAREST = "nearest";
    private static final String CEMETERY = "cemetery";
    private static final String RECORD = "full_record";
    private static final String GRAVE = "grave";
    private static final String UPDATE = "update";
    private static final String ADD_FAVORITE = "add_favorite";
    private static final String DEL_FAVORITE = "del_favorite";
    private static final String FAVORITES = "favorites";
    private static final String RESET_LOCATION = "reset_location";

    private static String url() {
        return "/api/1.2/records.php";
    }

    /**
     * Sends a free-text search. A filter becomes a key only when it is non-null, so an unused
     * filter is left out of the JSON rather than sent as null. exact, phonetic, the offset and the
     * page size are always present, and phonetic is fixed to false whatever the caller wants.
     */
    public static Future<Response<RecordSearchResult>> search(final String familyNames,
                                                              final String givenNames,
                                                              final String birthYear,
                                                              final String deathYear,
                                                              final String cemeteryCountry,
                                                              final String cemeteryState,
                                                              final String cemeteryCounty,
                                                              final String cemeteryCity,
                                                              int start,
                                                              int limit,
                                                              final boolean exact,
                                                              final String dateRange,
                                                              final FutureCallback<RecordSearchResult> callback,
                                                              final Context context, final Object group) {
        JsonObject params = new JsonObject();
        if (familyNames != null) {
            params.addProperty("family_names", familyNames);
        }
        if (givenNames != null) {
            params.addProperty("given_names", givenNames);
        }
        if (cemeteryCountry != null) {
            params.addProperty("cemetery_country", cemeteryCountry);
        }
        if (cemeteryState != null) {
            params.addProperty("cemetery_state", cemeteryState);
        }
        if (cemeteryCounty != null) {
            params.addProperty("cemetery_county", cemeteryCounty);
        }
        if (birthYear != null) {
            params.addProperty("birth_year", birthYear);
        }
        if (deathYear != null) {
            params.addProperty("death_year", deathYear);
        }
        if (dateRange != null) {
            params.addProperty("year_range", dateRange);
        }
        params.addProperty("exact", exact);
        params.addProperty("phonetic", false);
        // The start offset goes under "lim" and the page size under "size". searchInCemetery
        // sends the same two values as "startCaptureSession" and "limit".
        params.addProperty("lim", start);
        params.addProperty("size", limit);
        // The wrapper runs when the request finishes. On failure the result may be null, in which
        // case no terms are set and the exception is passed through unchanged. A search for family
        // name Smith with every other filter null still records all ten terms on the result, nulls
        // included.
        return post(SEARCH, params, new FutureCallback<RecordSearchResult>() {
            @Override
            public void onCompleted(Exception e, RecordSearchResult result) {
                if (result != null) {
                    result.setSearchTerms(familyNames, givenNames, birthYear, deathYear, cemeteryCountry, cemeteryState, cemeteryCounty, cemeteryCity, exact, dateRange);
                }
                callback.onCompleted(e, result);
            }
        }, new TypeToken<RecordSearchResult>() {
        }, context, group);
    }

    /**
     * Searches one cemetery with exact matching and record_type primary always set, and adds
     * filters, cemetery_id included, only when they are non-null. The caller's callback is typed
     * for RecordSearchResult but receives a CemeteryRecordSearchResult, so that type has to be
     * assignable to RecordSearchResult for this to compile.
     */
    public static Future<Response<CemeteryRecordSearchResult>> searchInCemetery(final String familyNames,
                                                                                final String givenNames,
                                                                                final String birthYear,
                                                                                final String deathYear,
                                                                                final String cemeteryId,
                                                                                int start,
                                                                                int limit,
                                                                                final FutureCallback<RecordSearchResult> callback,
                                                                                final Context context, final Object group) {
        JsonObject params = new JsonObject();
        if (familyNames != null) {
            params.addProperty("family_names", familyNames);
        }
        if (givenNames != null) {
            params.addProperty("given_names", givenNames);
        }
        if (birthYear != null) {
            params.addProperty("birth_year", birthYear);
        }
        if (deathYear != null) {
            params.addProperty("death_year", deathYear);
        }
        if (cemeteryId != null) {
            params.addProperty("cemetery_id", cemeteryId);
        }
        params.addProperty("record_type", "primary");
        params.addProperty("exact", true);
        params.addProperty("startCaptureSession", start);
        params.addProperty("limit", limit);
        // Stores the name, year and cemetery terms on a non-null result before passing it on. A
        // null result goes through untouched with the exception.
        return post(SEARCH, params, new FutureCallback<CemeteryRecordSearchResult>() {
            @Override
            public void onCompleted(Exception e, CemeteryRecordSearchResult cemeteryRecordSearchResult) {
                if (cemeteryRecordSearchResult != null) {
                    cemeteryRecordSearchResult.setSearchTerms(familyNames, givenNames, birthYear, deathYear, cemeteryId);
                }
                callback.onCompleted(e, cemeteryRecordSearchResult);
            }
        }, new TypeToken<CemeteryRecordSearchResult>() {
        }, context, group);
    }

    /**
     * recordId is inserted with %s, so a null id gives the path record/null. The reply decodes as
     * AbsRecord.
     */
    public static Future<Response<AbsRecord>> getRecord(final String recordId, final FutureCallback<AbsRecord> callback, final Context context, final Object group) {
        return get(String.format("record/%s", recordId), callback, new TypeToken<AbsRecord>() {
        }, context, group);
    }

    /**
     * Turns a centre point and a radius into a north/south/east/west box and posts it as a search.
     * Unlike search, country is added even when null, and Gson then writes it as JSON null.
     */
    public static Future<Response<RecordSearchResult>> nearestRecords(final double lat, final double lng, final int limit, final double maxKm, final String country, final FutureCallback<RecordSearchResult> callback, final Context context, final Object group) {
        // roughly 69.172 miles per degree of latitude
        double mileToDegree = maxKm / 1.609344 / 69.172;
        // The latitude half-width is maxKm in miles / 69.172 degrees, so 6.9172 miles gives ±0.1 degrees.
        // The longitude half-width is further divided by the cosine of deg2rad(lat), so the box
        // widens as that cosine shrinks.
        double milesToLongitude = maxKm / 1.609344 / (69.172 * Math.cos(ActivityMethods.deg2rad(lat)));

        // For example, maxKm 10 gives 10 / 1.609344 = 6.2137 miles and 6.2137 / 69.172 ≈ 0.0898
        // degrees, so lat 40 gives north 40.0898 and south 39.9102. The box is symmetric about the
        // point, and the values are sent as computed, with no wrapping at ±180 longitude or
        // clamping at ±90 latitude.
        final double NorthBoundary = lat + mileToDegree;
        final double EastBoundary = lng + milesToLongitude;
        final double SouthBoundary = lat - mileToDegree;
        final double WestBoundary = lng - milesToLongitude;

        JsonObject params = new JsonObject();
        params.addProperty("north", NorthBoundary);
        params.addProperty("south", SouthBoundary);
        params.addProperty("east", EastBoundary);
        params.addProperty("west", WestBoundary);
        params.addProperty("country", country);
        params.addProperty("limit", limit);

        // The caller's callback is passed straight through, so no search terms are recorded on
        // this result.
        return post(SEARCH, params, callback, new TypeToken<RecordSearchResult>() {
        }, context, group);

    }

    /**
     * The request and the RequestCache wrapper share one TypeToken, so both handle
     * ArrayList<AbsRecord>. The string favorite_records is the key given to RequestCache for this
     * list.
     */
    public static Future<Response<ArrayList<AbsRecord>>> getFavorites(FutureCallback<ArrayList<AbsRecord>> callback, Context context, Object group) {
        TypeToken<ArrayList<AbsRecord>> typeToken = new TypeToken<ArrayList<AbsRecord>>() {
        };
        return get(String.format("user/favorites"), RequestCache.cacheableRequest(true, callback, typeToken, "favorite_records", context), typeToken, context, group);
    }

    /**
     * Sends DELETE to user/favorites/<recordId> and decodes the reply as a plain JsonObject.
     */
    public static Future<Response<JsonObject>> removeFavorite(String recordId, FutureCallback<JsonObject> callback, Context context, Object group) {
        return delete(String.format("user/favorites/%s", recordId), callback, new TypeToken<JsonObject>() {
        }, context, group);
    }

    /**
     * Adds a favourite by posting record_id to user/favorites, the same path getFavorites reads
     * with GET. The reply decodes as an AbsRecord.
     */
    public static Future<Response<AbsRecord>> addFavorite(String recordId, FutureCallback<AbsRecord> callback, Context context, Object group) {
        JsonObject params = new JsonObject();
        params.addProperty("record_id", recordId);
        return post(String.format("user/favorites"), params, callback, new TypeToken<AbsRecord>() {
        }, context, group);
    }

    /**
     * Reads the user's requests through RequestCache under the key my_requests.
     * getMyAcceptedRequests does the same for user/requests/accepted under the key
     * my_accepted_requests, so the two lists have separate keys.
     */
    public static Future<Response<ArrayList<RecordRequest>>> getMyRequests(FutureCallback<ArrayList<RecordRequest>> callback, Context context, Object group) {
        TypeToken<ArrayList<RecordRequest>> recordRequests = new TypeToken<ArrayList<RecordRequest>>() {
        };
        return get(String.format("user/requests"), RequestCache.cacheableRequest(true, callback, recordRequests, "my_requests", context), recordRequests, context, group);
    }

    public static Future<Response<ArrayList<RecordRequest>>> getMyAcceptedRequests(FutureCallback<ArrayList<RecordRequest>> callback, Context context, Object group) {
        TypeToken<ArrayList<RecordRequest>> recordRequests = new TypeToken<ArrayList<RecordRequest>>() {
        };
        return get(String.format("user/requests/accepted"), RequestCache.cacheableRequest(true, callback, recordRequests, "my_accepted_requests", context), recordRequests, context, group);
    }

    /**
     * Posts new coordinates to record/<recordID>, the same path getRecord fetches with GET. The
     * longitude goes under the key lon, not lng.
     */
    public static Future<Response<AbsRecord>> updateRecordLocation(double lat, double lng, String recordID, final FutureCallback<AbsRecord> callback, Context context, Object group) {
        JsonObject params = new JsonObject();
        params.addProperty("lat", lat);
        params.addProperty("lon", lng);
        return post(String.format("record/%s", recordID), params, callback, new TypeToken<AbsRecord>() {
        }, context, group);
    }
}
