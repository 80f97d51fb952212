/*
 * Shows a satellite map for either one grave record (when the intent carries "record") or one
 * cemetery (otherwise, read from "cemetery_id"). onCreate first binds the map through viewMap and
 * stops early if no map was obtained. It then places one marker for the subject, centers the
 * camera at zoom 17 and starts a background marker load behind a progress dialog. The public
 * methods stopSpinner, addGeoItem and showClusters collect points into geoItems and pass them to a
 * GeoClusterer. Camera moves reach onCameraChange, which resets the clusterer's viewport on a zoom
 * change or a pan of more than 10 metres.
 */
package com.quanezo.BillionGraves;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.SphericalUtil;
import com.quanezo.BillionGraves.database.Cemetery;
import com.quanezo.BillionGraves.database.Record;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleMaps2 extends FragmentActivity implements GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnCameraChangeListener {
	/**
	 * Request code passed to showPlayServicesError when Play Services are unavailable.
	 */
	final int RQS_GooglePlayServices = 1;
	private Activity activity;
	/**
	 * Static handle to the most recently created instance, set in onCreate.
	 */
	public static Activity MAIN;

	private Record record;
	private Cemetery cemetery;
	/**
	 * Written only by GeoUpdateHandler.onLocationChanged, so goToCurrentLocation centers on 0,0
	 * until a fix has arrived.
	 */
	private double latM, lonM;
	float defaultZoom = (float) 17.0;
	/**
	 * Last zoom seen by onCameraChange, kept so a zoom change can be told apart from a pan.
	 */
	private float curZoom = defaultZoom;
	private GoogleMap mMap;
	/**
	 * Lookup from marker to the EventInfo that the info window adapter renders.
	 */
	private HashMap<Marker, EventInfo> eventMarkerMap;

	/**
	 * Set to -1 in record mode; otherwise the value from the intent.
	 */
	private int cemetery_id;
	private GeoClusterer mClusterer;
	/**
	 * Filled by addGeoItem; showClusters hands every entry to a new clusterer.
	 */
	private List<LatLng> geoItems = new ArrayList<LatLng>();
	/**
	 * Last camera target, kept by centerMap, moveMap and onCameraChange as the reference for pan
	 * distance.
	 */
	private LatLng curPosition;
	private ProgressDialog spinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("GoogleMaps2", "onCreate");
		super.onCreate(savedInstanceState);
		activity = this;
		MAIN = this;
		setContentView(R.layout.maps2);

		// viewMap leaves mMap null when Play Services are missing; returning here skips the marker
		// and camera calls below, and the click handlers are not wired either.
		viewMap();
		if (mMap == null)
			return;

		Bundle extras = activity.getIntent().getExtras();

		// With no extras neither branch runs, so there is no marker and no camera move, but the
		// buttons are still wired.
		if (extras != null) {
			if (extras.containsKey("record")) {
				int record_id = extras.getInt("record");
				cemetery_id = -1;
				// record is assigned before addMarker so that addMarker attaches it to the
				// marker's EventInfo and the info window shows its thumbnail.
				record = new Record(record_id, activity, true, false);
				
				((TextView) findViewById(R.id.mapTitle)).setText((record.getGiven_names() + " " + record.getFamily_names()));
				((ImageView) findViewById(R.id.showOther)).setImageResource(R.drawable.button_reclocation);
				((ImageView) findViewById(R.id.viewImage)).setVisibility(View.VISIBLE);

				// Narrowing to float keeps about seven significant digits, so a latitude of
				// 40.123456 keeps roughly its sixth decimal.
				float cemetary_lat = (float) record.getLat();
				float cemetary_lon = (float) record.getLon();
				addMarker(cemetary_lat, cemetary_lon, R.drawable.marker2, "TESTING", null);
				centerMap(cemetary_lat, cemetary_lon, defaultZoom);

				loadImage();
				addMarkers_dummy();
			} else {
				// Bundle.getInt returns 0 when the key is absent.
				cemetery_id = extras.getInt("cemetery_id");
				// cemetery is assigned before addMarker so the EventInfo links to it and the info
				// window shows the cemetery drawable.
				cemetery = new Cemetery(cemetery_id, activity, true);
				
				((TextView) findViewById(R.id.mapTitle)).setText(cemetery.getCemetery_name());
				((ImageView) findViewById(R.id.showOther)).setImageResource(R.drawable.button_cemlocation);
				((ImageView) findViewById(R.id.viewImage)).setVisibility(View.GONE);

				float cemetary_lat = (float) cemetery.getLat();
				float cemetary_lon = (float) cemetery.getLon();
				addMarker(cemetary_lat, cemetary_lon, R.drawable.cemetery_location, cemetery.getCemetery_name(), null);
				centerMap(cemetary_lat, cemetary_lon, defaultZoom);

				addMarkers();
			}
		}

		setClickFunctions();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		activity.overridePendingTransition(R.anim.none, R.anim.slide_out_bottom);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void setClickFunctions() {
		Log.d("GoogleMaps2", "setClickFunctions");
		findViewById(R.id.topback_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.finish();
			}
		});

		findViewById(R.id.showOther).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Record takes precedence; in cemetery mode record is null, so the cemetery is
				// used.
				if (record != null)
					centerMap(record.getLat(), record.getLon(), defaultZoom);
				else if (cemetery != null)
					centerMap(cemetery.getLat(), cemetery.getLon(), defaultZoom);
			}
		});

		findViewById(R.id.viewImage).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// viewImage and viewMap are swapped so exactly one of each pair, the buttons and
				// the frames, is visible.
				findViewById(R.id.viewImage).setVisibility(View.GONE);
				findViewById(R.id.viewMap).setVisibility(View.VISIBLE);

				findViewById(R.id.map_frame).setVisibility(View.GONE);
				findViewById(R.id.image_frame).setVisibility(View.VISIBLE);
			}
		});

		findViewById(R.id.viewMap).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				findViewById(R.id.viewImage).setVisibility(View.VISIBLE);
				findViewById(R.id.viewMap).setVisibility(View.GONE);

				findViewById(R.id.map_frame).setVisibility(View.VISIBLE);
				findViewById(R.id.image_frame).setVisibility(View.GONE);
			}
		});
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	public void viewMap() {
		Log.d("GoogleMaps2", "viewMap");
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());

		if (resultCode != ConnectionResult.SUCCESS) {
			ActivityMethods.showPlayServicesError(resultCode, this, RQS_GooglePlayServices);
		} else {
			// getMap returns the map synchronously from the fragment declared in the maps2 layout.
			mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
			mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

			mMap.setMyLocationEnabled(true);
			
			mMap.setOnMarkerClickListener(this);
			mMap.setOnInfoWindowClickListener(this);
			mMap.setOnCameraChangeListener(this);
		}
	}

	public void goToCurrentLocation() {
		getCurrentLocation();
		// getCurrentLocation only logs, so this uses whatever latM/lonM hold at the time.
		centerMap(latM, lonM, defaultZoom);
	}

	public void getCurrentLocation() {
		Log.d("GoogleMaps2", "getCurrentLocation");
	}

	public Marker placeMarker(EventInfo ei) {
		Marker m;

		// Empty strings count as missing: no title gives an icon-only marker, a title alone sets
		// the title, and a title with a subtitle also sets the snippet.
		if (ei.title == null || ei.title.length() <= 0) {
			m = mMap.addMarker(new MarkerOptions().position(ei.latLon).icon(BitmapDescriptorFactory.fromResource(ei.markerResId)));
		} else {
			if (ei.subtitle == null || ei.subtitle.length() <= 0) {
				m = mMap.addMarker(new MarkerOptions().position(ei.latLon).title(ei.title).icon(BitmapDescriptorFactory.fromResource(ei.markerResId)));
			} else {
				m = mMap.addMarker(new MarkerOptions().position(ei.latLon).title(ei.title).snippet(ei.subtitle).icon(BitmapDescriptorFactory.fromResource(ei.markerResId)));
			}
		}

		return m;
	}

	public void addMarker(double latM, double lonM, int resId, String title, String subtitle) {
		EventInfo ei = new EventInfo(new LatLng(latM, lonM), title, subtitle, resId, new Date());
		if (record != null)
			ei.setRecord(record);
		else if (cemetery != null)
			ei.setCemetery(cemetery);

		final Marker m = placeMarker(ei);
		// A new lookup is created on each call, so it holds only the marker from the latest call;
		// the info window adapter set below is likewise replaced on each call.
		eventMarkerMap = new HashMap<Marker, EventInfo>();
		eventMarkerMap.put(m, ei);

		mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			// One inflated view is reused for every info window and refilled on each
			// getInfoContents call.
			private final View mapInfoView = getLayoutInflater().inflate(R.layout.map_info, null);

			public View getInfoWindow(Marker marker) {
				Log.d("GoogleMaps2", "addMarker::getInfoWindow");
				// Returning null keeps the map's default window frame and makes it call
				// getInfoContents for the inner view.
				return null;
			}

			public View getInfoContents(Marker marker) {
				Log.d("GoogleMaps2", "addMarker::getInfoContents");
			  EventInfo ei = eventMarkerMap.get(marker);
			  // Markers without an entry get the map's default contents.
			  if (ei == null) return null;

				TextView txtTitle = ((TextView) mapInfoView.findViewById(R.id.txtInfoWindowTitle));
				String title = ei != null ? ei.title : marker.getTitle();
				if (title != null) {
				  final SpannableString businessNameText = new SpannableString(title);
				  businessNameText.setSpan(new ForegroundColorSpan(-65536), 0, businessNameText.length(), 0);
				  txtTitle.setText(businessNameText);
				} else {
				  txtTitle.setText("");
				}
				
				TextView txtSubtitle = ((TextView) mapInfoView.findViewById(R.id.txtInfoWindowSubtitle));
				txtSubtitle.setText(ei != null ? ei.subtitle : marker.getSnippet());
				
				// A record wins over a cemetery: records get a 60x60 thumbnail, cemeteries a fixed
				// drawable.
				if (ei != null) {
				  if (ei.record != null) {
				    RecordImage record_img = (RecordImage) mapInfoView.findViewById(R.id.record_img);
				    record_img.setRecord(ei.record, 60, 60, "thumb");
				  } else if (ei.cemetery != null) {
				    ImageView cemeteryImg = (ImageView) mapInfoView.findViewById(R.id.record_img);
				    cemeteryImg.setImageResource(R.drawable.cemetery_home);
				  }
				}

				return mapInfoView;
			}
		});
	}

	public void centerMap(double lat, double lon, float zoom) {
		LatLng point = new LatLng(lat, lon);
		CameraPosition cameraPosition = new CameraPosition.Builder().target(point).zoom(zoom).bearing(0).tilt(0).build();
		// Jumps to the target first; the animation then only changes zoom, bearing and tilt from
		// there.
		moveMap(lat, lon);
		mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		curPosition = point;
	}

	public void moveMap(double lat, double lon) {
		LatLng point = new LatLng(lat, lon);
		mMap.moveCamera(CameraUpdateFactory.newLatLng(point));
		curPosition = point;
	}

	public void addMarkers_dummy() {
		spinner = ActivityMethods.showLoadProgress(null, activity, getString(R.string.loading_markers));
		spinner.show();
		new CemeteryPopulator(cemetery_id, activity).execute((Void) null);
	}

	public void addMarkers() {
		// Load the markers and show the progress dialog for waiting
		spinner = ActivityMethods.showLoadProgress(null, activity, getString(R.string.loading_markers));
		spinner.show();
		new CemeteryPopulator(cemetery_id, activity).execute((Void) null);
	}

	public static LatLng[] getGeoItems(int cemetery_id, Activity activity) {
		JSONArray recs = ActivityMethods.getCemeteryMarkers(cemetery_id, activity);
		// Each JSON entry i fills slot i; an entry that fails to parse leaves its slot null, so
		// three entries with the second lacking "lon" yield [p0, null, p2].
		LatLng[] empty = new LatLng[recs.length()];
		JSONObject obj;

		for (int i = recs.length() - 1; i >= 0; i--) {
			try {
				obj = recs.getJSONObject(i);

				double lat = obj.getDouble("lat");
				double lon = obj.getDouble("lon");

				empty[i] = new LatLng(lat, lon);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return empty;
	}

	/**
	 * Dismisses the loading dialog and resets zoom to 17; any exception, such as a null map, is
	 * only logged.
	 */
	public void stopSpinner() {
		try {
			if (spinner != null)
				spinner.cancel();

			mMap.moveCamera(CameraUpdateFactory.zoomTo(17));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addGeoItem(LatLng geoItem) {
		geoItems.add(geoItem);
	}

	public void showClusters() {
		// Display density and pixel size let the clusterer work in screen units.
		float scale = getResources().getDisplayMetrics().density;
		Point screenSize = new Point(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
		// A new clusterer replaces any earlier one, so onCameraChange resets only the newest.
		mClusterer = new GeoClusterer(this, mMap, scale, screenSize);

		for (int i = 0; i < geoItems.size(); i++) {
			mClusterer.addItem(geoItems.get(i));
		}

		mClusterer.redraw();
	}

	public void cacheMap() {
	}

	public void loadImage() {
		RecordImage recordImg = (RecordImage) activity.findViewById(R.id.image_view);
		// Requests the full-size 500x700 image; record is non-null here because this runs only in
		// the record branch.
		recordImg.setRecord(record, 500, 700, "full");
	}

	/**
	 * Stores each fix for goToCurrentLocation and pans to it without changing zoom.
	 */
	public class GeoUpdateHandler implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
			Log.d("GoogleMaps2", "onLocationChanged");
			latM = location.getLatitude();
			lonM = location.getLongitude();

			LatLng point = new LatLng(latM, lonM);
			mMap.moveCamera(CameraUpdateFactory.newLatLng(point));
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		Log.d("GoogleMaps2", "onMarkerClick");
		// Returning false keeps the map's default marker click behaviour.
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		Log.d("GoogleMaps2", "onInfoWindowClick");
	}

	@Override
	public void onCameraChange(CameraPosition position) {
		Log.d("GoogleMaps2", "onCameraChange");

		// Exact float comparison, so any zoom change at all resets the viewport and takes
		// precedence over a pan in the same event.
		if (curZoom != position.zoom) {
			Log.d("GoogleMaps2", "Zoom: " + position.zoom);
			// Zoom changed...
			curZoom = position.zoom;
			if (mClusterer != null)
				mClusterer.resetViewport();
		} else if (curPosition != position.target) {
			Log.d("GoogleMaps2", "Position: " + position.target);
			// Position changed...
			if (mClusterer != null) {
				// The distance is in metres: a 25 m pan resets the viewport, but a 5 m pan does
				// not.
				if (SphericalUtil.computeDistanceBetween(curPosition, position.target) > 10) {
					mClusterer.resetViewport();
				}
			}
			// Updated on every pan, so small pans never add up: three 5 m pans never pass the 10 m
			// threshold.
			curPosition = position.target;
		}
	}
}
