// Stand-in for com.google.android.gms.maps.MapView (Play services maps, not here): draws its map's shapes and markers on a plain ground, taps hit markers and shapes.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class MapView extends FrameLayout {
    final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Map<BitmapDescriptor, Bitmap> icons = new WeakHashMap<>();
    private Marker infoMarker;
    private View infoWindow;
    private float downX, downY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        setClickable(true);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    public void onCreate(Bundle savedInstanceState) {
        double[] c = savedInstanceState == null ? null : savedInstanceState.getDoubleArray("MapView.camera");
        if (c != null) map.moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(new LatLng(c[0], c[1]), (float) c[2], (float) c[3], (float) c[4])));
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition p = map.getCameraPosition();
        outState.putDoubleArray("MapView.camera", new double[]{p.target.latitude, p.target.longitude, p.zoom, p.tilt, p.bearing});
    }

    /**
     * onStart through onDestroy do nothing in this stub. The real view uses these forwarded
     * lifecycle calls to start and stop its map rendering.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
        icons.clear();
    }

    int mapWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    int mapHeight() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    void mapChanged() {
        placeInfoWindow();
        invalidate();
    }

    void showInfoWindow(Marker marker, View window) {
        if (infoWindow != null) removeView(infoWindow);
        infoMarker = marker;
        infoWindow = marker == null ? null : window != null ? window : defaultInfoWindow(marker);
        if (infoWindow == null) return;
        if (infoWindow.getParent() instanceof ViewGroup) ((ViewGroup) infoWindow.getParent()).removeView(infoWindow);
        // The window is added as a live child view, whereas the real map draws a static image of
        // it. Here, controls inside the window stay interactive and later changes to it show.
        addView(infoWindow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        infoWindow.setOnClickListener(v -> {
            if (map.onInfoWindowClickListener != null) map.onInfoWindowClickListener.onInfoWindowClick(marker);
        });
        placeInfoWindow();
    }

    private View defaultInfoWindow(Marker marker) {
        TextView text = new TextView(getContext());
        text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
        text.setBackgroundColor(Color.WHITE);
        text.setTextColor(Color.BLACK);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        return text;
    }

    /** Above the marker's icon, centred on it. */
    private void placeInfoWindow() {
        if (infoWindow == null) return;
        infoWindow.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        Point p = map.getProjection().toScreenLocation(infoMarker.getPosition());
        Bitmap icon = icon(infoMarker.getIcon());
        infoWindow.setTranslationX(p.x - infoWindow.getMeasuredWidth() / 2f);
        infoWindow.setTranslationY(p.y - icon.getHeight() * infoMarker.getAnchorV() - infoWindow.getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeInfoWindow();
    }

    private Bitmap icon(BitmapDescriptor d) {
        if (d == null) d = com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(0);
        Bitmap b = icons.get(d);
        if (b == null) icons.put(d, b = d.toBitmap(getContext()));
        return b;
    }

    private RectF iconRect(Marker m, Projection projection) {
        Bitmap b = icon(m.getIcon());
        Point p = projection.toScreenLocation(m.getPosition());
        float left = p.x - b.getWidth() * m.getAnchorU(), top = p.y - b.getHeight() * m.getAnchorV();
        return new RectF(left, top, left + b.getWidth(), top + b.getHeight());
    }

    private Path path(List<LatLng> points, Projection projection, boolean close) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = projection.toScreenLocation(points.get(i));
            if (i == 0) path.moveTo(p.x, p.y);
            else path.lineTo(p.x, p.y);
        }
        if (close) path.close();
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each map type gets only a flat colour, with no tiles, roads or labels as the real map
        // shows. MAP_TYPE_NONE falls to the default case and gets the same colour as normal.
        switch (map.mapType) {
            case GoogleMap.MAP_TYPE_SATELLITE:
            case GoogleMap.MAP_TYPE_HYBRID:
                canvas.drawColor(0xff4a5d3a);
                break;
            case GoogleMap.MAP_TYPE_TERRAIN:
                canvas.drawColor(0xffd9e3c4);
                break;
            default:
                canvas.drawColor(0xffeae6dc);
        }
        Projection projection = map.getProjection();
        for (Object shape : new ArrayList<>(map.shapes)) {
            paint.setAlpha(255);
            if (shape instanceof GroundOverlay && ((GroundOverlay) shape).isVisible()) {
                GroundOverlay o = (GroundOverlay) shape;
                Point sw = projection.toScreenLocation(o.getBounds().southwest), ne = projection.toScreenLocation(o.getBounds().northeast);
                canvas.drawBitmap(icon(o.getImage()), null, new RectF(sw.x, ne.y, ne.x, sw.y), paint);
            } else if (shape instanceof Polygon && ((Polygon) shape).isVisible()) {
                Polygon pg = (Polygon) shape;
                Path path = path(pg.getPoints(), projection, true);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(pg.getFillColor());
                canvas.drawPath(path, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(pg.getStrokeWidth());
                paint.setColor(pg.getStrokeColor());
                canvas.drawPath(path, paint);
            } else if (shape instanceof Polyline && ((Polyline) shape).isVisible()) {
                Polyline pl = (Polyline) shape;
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(pl.getWidth());
                paint.setColor(pl.getColor());
                canvas.drawPath(path(pl.getPoints(), projection, false), paint);
            }
        }
        for (Object shape : new ArrayList<>(map.shapes)) {
            if (!(shape instanceof Marker) || !((Marker) shape).isVisible()) continue;
            Marker m = (Marker) shape;
            paint.setAlpha((int) (255 * m.getAlpha()));
            RectF r = iconRect(m, projection);
            canvas.drawBitmap(icon(m.getIcon()), r.left, r.top, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps are handled here. Drags and pinches never move the camera, unlike the real
        // map's pan and zoom gestures.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                && Math.hypot(event.getX() - downX, event.getY() - downY) < 10 * getResources().getDisplayMetrics().density) {
            tap(event.getX(), event.getY());
        }
        return true;
    }

    /** The topmost marker under the point, else a clickable polygon containing it, else a clickable line near it. */
    private void tap(float x, float y) {
        Projection projection = map.getProjection();
        List<Object> shapes = new ArrayList<>(map.shapes);
        for (int i = shapes.size() - 1; i >= 0; i--) {
            Object s = shapes.get(i);
            if (s instanceof Marker && ((Marker) s).isVisible() && iconRect((Marker) s, projection).contains(x, y)) {
                map.clickMarker((Marker) s);
                return;
            }
        }
        if (infoMarker != null) infoMarker.hideInfoWindow();
        for (int i = shapes.size() - 1; i >= 0; i--) {
            Object s = shapes.get(i);
            if (s instanceof Polygon && ((Polygon) s).isClickable() && ((Polygon) s).isVisible() && map.onPolygonClickListener != null) {
                RectF bounds = new RectF();
                Path path = path(((Polygon) s).getPoints(), projection, true);
                path.computeBounds(bounds, true);
                Region region = new Region();
                region.setPath(path, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right + 1, (int) bounds.bottom + 1));
                if (region.contains((int) x, (int) y)) {
                    map.onPolygonClickListener.onPolygonClick((Polygon) s);
                    return;
                }
            } else if (s instanceof Polyline && ((Polyline) s).isClickable() && ((Polyline) s).isVisible() && map.onPolylineClickListener != null) {
                List<LatLng> points = ((Polyline) s).getPoints();
                float reach = Math.max(((Polyline) s).getWidth(), 10 * getResources().getDisplayMetrics().density);
                for (int j = 1; j < points.size(); j++) {
                    Point a = projection.toScreenLocation(points.get(j - 1)), b = projection.toScreenLocation(points.get(j));
                    double dx = b.x - a.x, dy = b.y - a.y, len = dx * dx + dy * dy;
                    double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / len));
                    if (Math.hypot(a.x + t * dx - x, a.y + t * dy - y) <= reach) {
                        map.onPolylineClickListener.onPolylineClick((Polyline) s);
                        return;
                    }
                }
            }
        }
    }
}
