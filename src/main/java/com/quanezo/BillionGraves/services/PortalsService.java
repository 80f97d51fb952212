/*
 * Fetches portal data through the action-style post12 API. It sends the portal user id to the
 * portals script and parses the reply as a list of PortalCemetery records. The path comes from the
 * private url() helper, and the action name from the PORTAL_USER constant.
 */
package com.quanezo.BillionGraves.services;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;
import com.quanezo.BillionGraves.models.PortalCemetery;

import java.util.List;
import java.util.concurrent.Future;

public class PortalsService extends BaseService {

    /*
    Strings
     */

    private static final String PORTAL_USER = "portal_user";
    private static final String PORTAL_CEMETERY = "portal_user";
    private static final String PORTAL_PURCHASES = "portal_user";
    private static final String CEMETERY_PRODUCTS = "portal_user";

    /*
    Users
     */
    public static Future<Response<List<PortalCemetery>>> getPortal(int portalUserId, FutureCallback<List<PortalCemetery>> callback, Context context, Object tag) {
        // ad-hoc params
        JsonObject params = new JsonObject();
        // user_id is added as a JSON number, since portalUserId is an int.
        params.addProperty("user_id", portalUserId);

        return post12(url(), PORTAL_USER, params, callback, new TypeToken<List<PortalCemetery>>() {}, context, tag);
    }

    private static String url() {
        return "/api/1.2/portals.php";
    }
}
