/*
 * Fetches the user's projects with a GET on projects through the inherited get helper and decodes
 * the body as a list of Project.
 */
package com.quanezo.BillionGraves.services;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;
import com.quanezo.BillionGraves.models.Project;

import java.util.List;
import java.util.concurrent.Future;

public class ProjectService extends BaseService {
    public static Future<Response<List<Project>>> getMyProjects(FutureCallback<List<Project>> callback, Context context, Object group) {
        // The anonymous TypeToken subclass keeps the List<Project> element type at runtime, so
        // each element decodes as a Project.
        return get("projects", callback, new TypeToken<List<Project>>() {
        }, context, group);
    }
}
