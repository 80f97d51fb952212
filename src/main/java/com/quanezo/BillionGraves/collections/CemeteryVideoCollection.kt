/*
 * Holds map data for one cemetery: the GeoJSON video paths fetched from the service and the
 * device's videos that have not been uploaded. The companion keeps one shared instance and
 * replaces it, cancelling the old instance's pending Ion requests, whenever a different cemetery
 * id is asked for. Both loads run in the background, so getGeoJsonLayer returns null until the
 * paths arrive and leaves out local videos until they have been read.
 */
package com.quanezo.BillionGraves.collections

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.maps.android.data.geojson.GeoJsonFeature
import com.google.maps.android.data.geojson.GeoJsonLayer
import com.google.maps.android.data.geojson.GeoJsonLineString
import com.google.maps.android.data.geojson.GeoJsonLineStringStyle
import com.koushikdutta.ion.Ion
import com.quanezo.BillionGraves.App
import com.quanezo.BillionGraves.R
import com.quanezo.BillionGraves.database.Video
import com.quanezo.BillionGraves.services.CemeteryService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class CemeteryVideoCollection(val cemeteryId: String) : ObservableCollection() {
    var json: JSONObject? = null
    var videos: List<Video>? = null

    companion object {
        var instance: CemeteryVideoCollection? = null
        fun collection(cemeteryId: String): CemeteryVideoCollection {
            // The same cemetery id reuses the instance and its loaded data without fetching again.
            if (instance != null && instance?.cemeteryId == cemeteryId) {
                return instance!!
            }

            // Cancel requests still pending for the previous cemetery
            if (instance != null) {
                Ion.getDefault(App.app()).cancelAll(instance)
            }

            instance = CemeteryVideoCollection(cemeteryId = cemeteryId)
            instance?.fetchPaths()
            return instance!!
        }
    }

    fun fetchPaths() {
        CemeteryService.getGeoJsonPaths(cemeteryId, { e, result ->
            if (e == null && result != null) {
                // An error or null result leaves json null, so no layer can be built for this
                // cemetery.
                json = JSONObject(result.toString())
            }
        }, App.app(), this)

        // Runs on an IO thread, so videos may still be null when a layer is requested, and those
        // lines are then left out.
        CoroutineScope(Dispatchers.IO).launch {
            videos = Video.getUnUploadedVideosInCemetery(cemeteryId, App.app())
        }
    }

    fun getGeoJsonLayer(
        map: GoogleMap,
        context: Context
    ): GeoJsonLayer? {
        val json = this.json ?: return null


        val layer = GeoJsonLayer(map, json)
        // The default line style applies to the fetched paths, drawn in the app blue.
        val style = layer.defaultLineStringStyle

        style.color = context.resources.getColor(R.color.appBlue)
        style.width = context.resources.getDimension(R.dimen.video_line_width)

        // Not yet uploaded videos are drawn on top of the fetched paths
        videos?.let {
            for (video in it) {
                val geojsonlineString = GeoJsonLineString(video.gpsLatLng)
                // No bounding box, id or properties are given; the feature only carries the
                // video's line and its own style.
                val feature = GeoJsonFeature(geojsonlineString, null, null, null)

                val styleX = GeoJsonLineStringStyle()
                styleX.color = context.resources.getColor(R.color.orange)
                styleX.width = context.resources.getDimension(R.dimen.video_line_width)
                // A z-index of 500 puts these orange lines above the fetched paths, which keep the
                // default z-index.
                styleX.zIndex = 500.0f

                feature.lineStringStyle = styleX

                layer.addFeature(feature)
            }
        }
        return layer
    }

}
