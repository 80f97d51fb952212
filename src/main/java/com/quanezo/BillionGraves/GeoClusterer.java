package com.quanezo.BillionGraves;

import android.app.Activity;
import android.graphics.Point;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups the points that fall in one grid cell of the screen into one marker, titled with the
 * number of points it stands for.
 */
public class GeoClusterer {
	private static final int GRID_DP = 56;
	private final Activity activity;
	private final GoogleMap map;
	private final float scale;
	private final Point screenSize;
	private final List<LatLng> items = new ArrayList<>();
	private final List<Marker> markers = new ArrayList<>();

	public GeoClusterer(Activity activity, GoogleMap map, float scale, Point screenSize) {
		this.activity = activity;
		this.map = map;
		this.scale = scale;
		this.screenSize = screenSize;
	}

	public void addItem(LatLng item) {
		items.add(item);
	}

	public void redraw() {
		for (Marker m : markers) {
			m.remove();
		}
		markers.clear();
		Projection projection = map.getProjection();
		int cell = Math.max(1, (int) (GRID_DP * scale));
		Map<Long, List<LatLng>> cells = new LinkedHashMap<>();
		for (LatLng item : items) {
			Point p = projection.toScreenLocation(item);
			if (p.x < 0 || p.y < 0 || p.x > screenSize.x || p.y > screenSize.y) {
				continue;
			}
			long key = ((long) (p.x / cell) << 32) | (p.y / cell);
			if (!cells.containsKey(key)) {
				cells.put(key, new ArrayList<LatLng>());
			}
			cells.get(key).add(item);
		}
		for (List<LatLng> group : cells.values()) {
			markers.add(map.addMarker(new MarkerOptions().position(group.get(0)).title(String.valueOf(group.size()))));
		}
	}

	// The camera moved: regroup for what is on screen now
	public void resetViewport() {
		redraw();
	}
}
