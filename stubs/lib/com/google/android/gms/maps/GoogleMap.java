// Stand-in for com.google.android.gms.maps.GoogleMap (Play services maps, not here): keeps markers, shapes and camera; tells listeners of camera changes.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap implements Marker.Host {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;
    static final float MIN_ZOOM = 2, MAX_ZOOM = 21;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    final List<Object> shapes = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    int mapType = MAP_TYPE_NORMAL;
    private int nextId;
    private boolean myLocationEnabled;
    private Marker infoWindowMarker;
    private CancelableCallback pendingCallback;
    private OnCameraIdleListener onCameraIdleListener;
    private OnCameraMoveListener onCameraMoveListener;
    private OnCameraChangeListener onCameraChangeListener;
    OnMarkerClickListener onMarkerClickListener;
    OnInfoWindowClickListener onInfoWindowClickListener;
    OnPolygonClickListener onPolygonClickListener;
    OnPolylineClickListener onPolylineClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.mapWidth(), view.mapHeight(), density());
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    public void moveCamera(CameraUpdate update) {
        change(update, null);
    }

    public void animateCamera(CameraUpdate update) {
        change(update, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        change(update, callback);
    }

    /**
     * The duration is ignored here. The camera jumps straight to the new position, whereas the
     * real map animates over that many milliseconds.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        change(update, callback);
    }

    /** Sets the new camera at once; move, change and idle listeners (and the callback) hear of it on the main looper. */
    private void change(CameraUpdate update, final CancelableCallback callback) {
        CameraPosition p = update.change.apply(camera, view.mapWidth(), view.mapHeight(), density());
        camera = new CameraPosition(p.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, p.zoom)), p.tilt, p.bearing);
        final CancelableCallback cancelled = pendingCallback;
        pendingCallback = callback;
        view.mapChanged();
        // Listeners hear of each update only once, after the camera has already jumped. The real
        // map calls the move listener again and again while the camera travels.
        handler.post(() -> {
            if (cancelled != null) cancelled.onCancel();
            if (onCameraMoveListener != null) onCameraMoveListener.onCameraMove();
            if (onCameraChangeListener != null) onCameraChangeListener.onCameraChange(camera);
            if (callback != null && pendingCallback == callback) {
                pendingCallback = null;
                callback.onFinish();
            }
            if (onCameraIdleListener != null) onCameraIdleListener.onCameraIdle();
        });
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(this, "m" + nextId++, options);
        shapes.add(m);
        view.mapChanged();
        return m;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline p = new Polyline(this, options);
        shapes.add(p);
        view.mapChanged();
        return p;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon p = new Polygon(this, options);
        shapes.add(p);
        view.mapChanged();
        return p;
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay o = new GroundOverlay(this, options);
        shapes.add(o);
        view.mapChanged();
        return o;
    }

    public void setMapType(int type) {
        mapType = type;
        view.mapChanged();
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && view.getContext().checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && view.getContext().checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        // This stub only stores the flag. No location dot or my-location button is ever drawn,
        // unlike the real map's my-location layer.
        myLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnPolygonClickListener(OnPolygonClickListener listener) {
        onPolygonClickListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        onPolylineClickListener = listener;
    }

    /** A tap on a marker: its listener, else (like the real map) the camera centres on it and its info window opens. */
    void clickMarker(Marker m) {
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(m)) return;
        animateCamera(CameraUpdateFactory.newLatLng(m.getPosition()));
        if (m.getTitle() != null || infoWindowAdapter != null) m.showInfoWindow();
    }

    @Override
    public void showInfoWindow(Marker marker) {
        if (!shapes.contains(marker) || !marker.isVisible()) return;
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            // Here the view from getInfoContents becomes the whole window. The real map places it
            // inside its default info window frame and background.
            if (window == null) window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window == null && marker.getTitle() == null) return;
        infoWindowMarker = marker;
        view.showInfoWindow(marker, window);
    }

    @Override
    public void hideInfoWindow(Marker marker) {
        if (marker == null || marker != infoWindowMarker) return;
        infoWindowMarker = null;
        view.showInfoWindow(null, null);
    }

    @Override
    public boolean isInfoWindowShown(Marker marker) {
        return marker == infoWindowMarker;
    }

    @Override
    public void remove(Object shape) {
        shapes.remove(shape);
        view.mapChanged();
    }

    @Override
    public void invalidate() {
        view.mapChanged();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
