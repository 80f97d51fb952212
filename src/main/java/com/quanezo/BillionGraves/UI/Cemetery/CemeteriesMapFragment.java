/*
 * Shows cemeteries on a Google map as camera-icon pins, fed by a shared collection of cemeteries
 * in the map's bounds. When the camera settles, the visible bounds and zoom go into that
 * collection, and its change notifications replace the cemetery list and reload the pins;
 * notifications arrive only between onResume and onPause. The same camera event toggles a zoom
 * hint and reverse-geocodes the view's center into the host activity's title. A one-shot device
 * location fix recenters the map. Tapping a pin opens one reused info window, filled from the
 * marker's cemetery, refreshed by an async lookup, and leading to the details screen on click.
 */
package com.quanezo.BillionGraves.UI.Cemetery;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import butterknife.ButterKnife;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.koushikdutta.async.future.FutureCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.Camera.CameraGoogleAPIsLocationManager;
import com.quanezo.BillionGraves.UI.Cemetery.CemeteryDetails.CemeteryDetailsActivity;
import com.quanezo.BillionGraves.UI.Map.AbstractMapFragment;
import com.quanezo.BillionGraves.UI.Map.BGMapIconGenerator;
import com.quanezo.BillionGraves.UI.Map.CemeteryRequestIconPin;
import com.quanezo.BillionGraves.collections.CemeteriesInMapBoundsCollection;
import com.quanezo.BillionGraves.collections.ObservableCollection;
import com.quanezo.BillionGraves.models.Cemetery;
import com.quanezo.BillionGraves.services.CemeteryService;
import com.quanezo.BillionGraves.util.Debouncer;
import com.quanezo.BillionGraves.util.SquareImageView;
import com.quanezo.BillionGraves.util.StringUtils;
import com.quanezo.BillionGraves.util.TimerUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CemeteriesMapFragment extends AbstractMapFragment implements ObservableCollection.ObservableCollectionListener, GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener, LocationListener {

    /**
     * Shared threshold: below 10 the zoom hint shows, and at 10 or less the title drops the
     * locality, so at exactly 10 the hint is hidden but the title is already coarse.
     */
    private static final float ZOOM_LIMIT = 10;
    private View mainView;
    TextView zoomHint;
    private CameraGoogleAPIsLocationManager locationManager;
    private Location mLastLocation;
    /**
     * Nullable so the getters can tell "never set" apart from a real 0,0 position.
     */
    private Double lat, lon;
    private int zoom;
    private List<Cemetery> cemeteries;
    /**
     * The callback hops to the UI thread before reading googleMap, and is dropped once the fragment
     * has left its activity. Bounds reach the shared collection only at zoom 10 or more, but the
     * location title is refreshed at any zoom.
     */
    private Debouncer<CameraPosition> debouncer = new Debouncer<CameraPosition>(cameraPosition -> { if (getActivity() != null) getActivity().runOnUiThread(() -> {

        if (cameraPosition.zoom >= ZOOM_LIMIT) {
            CemeteriesInMapBoundsCollection.collection().setBounds(googleMap.getProjection().getVisibleRegion().latLngBounds, cameraPosition.zoom);
        }

        updateSearchArea(googleMap.getProjection().getVisibleRegion().latLngBounds, cameraPosition.zoom);
    }); }, 200);
    private View infoWindowView;
    /**
     * Read from the display in onCreate and used to turn dp sizes into pixels; it must be set
     * before makeSquareImageView runs.
     */
    private ShapeDrawable mColoredCircleBackground;
    private float mDensity;
    private BGMapIconGenerator mIconGenerator;

    public CemeteriesMapFragment() {
    }

    public static CemeteriesMapFragment getInstance() {
        return new CemeteriesMapFragment();
    }

    @Override
    protected int getMapType() {
        // Normal map type, showing roads and streets
        return GoogleMap.MAP_TYPE_NORMAL;
    }

    @Override
    public float getInitialZoom() {
        return 12;
    }

    private static final int PERMISSIONS_REQUEST_ACCESS_FULL = 13;

    /**
     * mDensity is assigned before the pin image is built, because makeSquareImageView scales all
     * its sizes by it and would get 0 otherwise.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        mDensity = getResources().getDisplayMetrics().density;

        mIconGenerator = new BGMapIconGenerator(getContext());
        SquareImageView imageView = makeSquareImageView(getContext(), R.drawable.ic_photo_camera_white_36dp);
        mIconGenerator.setContentView(imageView);
        mIconGenerator.setTextAppearance(R.style.amu_ClusterIcon_TextAppearance);
        mIconGenerator.setBackground(makeClusterBackground());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.cemeteries_map_fragment, container, false);
        ButterKnife.inject(this, mainView);

        // The fragment is the location callback, so onLocationChanged receives the fixes this
        // manager produces.
        locationManager = new CameraGoogleAPIsLocationManager(getActivity(), this);
        return mainView;
    }

    @Override
    public void onStart() {

        // Starts location updates only if fine location is already granted; otherwise
        // locationPermissionGranted starts them later.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager.start();
        }

        super.onStart();
    }

    @Override
    public void onStop() {
        locationManager.stop();
        super.onStop();
    }

    @Override
    public void locationPermissionGranted() {
        super.locationPermissionGranted();

        // Re-checks the permission because this callback can run before the grant is effective.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with removal in onPause, so collection changes are only applied
        // while the fragment is resumed.
        CemeteriesInMapBoundsCollection.collection().addListener(this);

        // Pulls the current contents right away, since changes made while paused were not
        // delivered.
        collectionChanged(CemeteriesInMapBoundsCollection.collection());
    }

    @Override
    public void onPause() {
        super.onPause();
        CemeteriesInMapBoundsCollection.collection().removeListener(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        super.onMapReady(map);
        // Routes camera-settled events to onCameraIdle, which drives the bounds query, the zoom
        // hint and the title.
        map.setOnCameraIdleListener(this);
        map.setInfoWindowAdapter(this);

        map.setOnInfoWindowClickListener(this);
    }

    /**
     * Records the center so getInitialLatitude and getInitialLongitude and getCurrentLocation
     * report it before passing it to the base map.
     */
    public void setLocation(Double lat, Double lon, boolean animated) {
        this.lat = lat;
        this.lon = lon;
        super.setLocation(lat, lon, animated);
    }

    public void setLocation(Double lat, Double lon, int zoom, boolean animated) {
        this.lat = lat;
        this.lon = lon;
        this.zoom = zoom;
        super.setLocation(lat, lon, zoom, animated);
    }

    /**
     * Falls back from an explicitly set latitude to the last device fix and finally to 0 when
     * neither exists; getInitialLongitude follows the same order.
     */
    public double getInitialLatitude() {
        if (lat != null) {
            return lat;
        }
        if (mLastLocation != null) {
            return mLastLocation.getLatitude();
        }
        return 0;
    }

    public double getInitialLongitude() {
        if (lon != null) {
            return lon;
        }
        if (mLastLocation != null) {
            return mLastLocation.getLongitude();
        }
        return 0;
    }

    @Override
    public List<MapPin> getPins() {
        if (cemeteries == null) {
            return null;
        }

        List<MapPin> pins = new ArrayList<>();
        for (Cemetery cemetery : cemeteries) {
            // Each cemetery gets its own pin with a freshly created background drawable, all
            // sharing one icon generator.
            pins.add(new CemeteryRequestIconPin(cemetery, mIconGenerator,
                    VectorDrawableCompat.create(getResources(), R.drawable.icon_requests_pin_bg, null), getContext()));
        }

        return pins;
    }

    public LatLng getUserLocation() {
        if (mLastLocation != null) {
            return new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
        }
        return null;
    }

    public LatLng getCurrentLocation() {
        if (lat != null && lon != null) {
            return new LatLng(lat, lon);
        }
        return null;
    }

    private Drawable makeClusterBackground() {
        return VectorDrawableCompat.create(getResources(), R.drawable.icon_requests_pin_bg, null);
    }

    /**
     * Builds a 40dp square icon with 6dp padding and an extra 4dp at the bottom; at density 2 that
     * is 80px square with 12px padding on three sides and 20px at the bottom.
     */
    private SquareImageView makeSquareImageView(Context context, int drawableId) {
        // Make pin offset the image to fit nicely in the pin
        final int padding = (int) (6 * mDensity);

        int size = (int) (40 * mDensity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(size, size);

        SquareImageView squareImageView = new SquareImageView(context);
        squareImageView.setLayoutParams(layoutParams);
        squareImageView.setImageResource(drawableId);
        squareImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // Adjust bottom center of image to give an illusion of a real pin
        int bottomPadding = (int) (4 * mDensity);
        squareImageView.setPadding(padding, padding, padding, padding + bottomPadding);

        return squareImageView;
    }

    @Override
    public void collectionChanged(ObservableCollection collection) {
        // Reads the shared collection directly and ignores the argument, so the result is the same
        // whichever collection notified.
        cemeteries = CemeteriesInMapBoundsCollection.collection().getCemeteries();
        reloadPins();
    }

    @Override
    public void onCameraIdle() {
        // Unlike the debounced path, bounds are pushed here at any zoom, even below the limit.
        float zoom = googleMap.getCameraPosition().zoom;

        CemeteriesInMapBoundsCollection.collection().setBounds(googleMap.getProjection().getVisibleRegion().latLngBounds, zoom);

        showZoomView(zoom);
        updateSearchArea(googleMap.getProjection().getVisibleRegion().latLngBounds, zoom);
    }

    /**
     * Reverse-geocodes the midpoint of the bounds, for example NE latitude 41 and SW latitude 40
     * give 40.5, and asks for one address only.
     */
    private void updateSearchArea(LatLngBounds bounds, float zoom) {
        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(getContext(), Locale.getDefault());

        double newLat = (bounds.northeast.latitude + bounds.southwest.latitude) / 2;
        double newLon = (bounds.northeast.longitude + bounds.southwest.longitude) / 2;

        try {
            // Synchronous lookup; on IOException the title is left unchanged.
            addresses = geocoder.getFromLocation(newLat, newLon, 1);

            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                String addressText = "";

                addressText = StringUtils.combine(new String[]{
                        address.getLocality(), address.getAdminArea(), address.getCountryName()}, ", ");

                // At zoom 10 or less the locality is dropped, so zoom 8 yields admin area and
                // country only.
                if (zoom <= ZOOM_LIMIT) {
                    addressText = StringUtils.combine(new String[]{
                            address.getAdminArea(), address.getCountryName()}, ", ");
                }

                // The title is only set when the host is a CemeteryActivity; other hosts get
                // nothing.
                if (getActivity() instanceof CemeteryActivity) {
                    CemeteryActivity activity = (CemeteryActivity)getActivity();
                    activity.setLocationTitle(addressText);
                }
            }

        } catch (IOException ignored) {
        }
    }

    private void showZoomView(float zoom) {
        // Hint shows strictly below 10, so at zoom 10 it is hidden.
        if (zoom < ZOOM_LIMIT) {
            zoomHint.setVisibility(View.VISIBLE);
        } else {
            zoomHint.setVisibility(View.GONE);
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null makes the map keep its default window frame and ask getInfoContents for
        // the inner view.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        CemeteryRequestsInfoViewHolder holder;

        // One view is inflated lazily and reused for every marker, with its holder kept in the
        // view's tag.
        if (infoWindowView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            infoWindowView = inflater.inflate(R.layout.cemetery_requests_info_view, null);
            holder = new CemeteryRequestsInfoViewHolder();
            infoWindowView.setTag(holder);

            holder.image = (ImageView) infoWindowView.findViewById(R.id.image);
            holder.title = (TextView) infoWindowView.findViewById(com.awesome.R.id.title);
            holder.requestCount = (TextView) infoWindowView.findViewById(R.id.requestCount);
            holder.headstoneCount = (TextView) infoWindowView.findViewById(R.id.headstoneCount);
        } else {
            holder = (CemeteryRequestsInfoViewHolder) infoWindowView.getTag();
        }

        // Setting information
        Cemetery cemetery = ((CemeteryRequestIconPin) marker.getTag()).getCemetery();

        // Work is skipped when the same cemetery is shown again, which stops the refresh calls
        // below from reloading the image and moving the camera in a loop.
        if (holder.cemetery == null || !holder.cemetery.equals(cemetery)) {
            // Clears the previous cemetery's image so it is not shown while the new thumbnail
            // loads.
            holder.image.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(
                    cemetery.getThumbnail(),
                    holder.image,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // The map draws info windows as a snapshot, so it is reopened to show
                            // the loaded image, but only if it is still open.
                            if (marker.isInfoWindowShown()) {
                                marker.showInfoWindow();
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    }
            );

           // Final copy so the anonymous callback can capture the holder.
           final CemeteryRequestsInfoViewHolder holder1 = holder;
            CemeteryService.cemeteryForId(cemetery.getCemeteryId(), new FutureCallback<Cemetery>() {
                @Override
                public void onCompleted(Exception e, Cemetery cem) {
                    // On error the data already filled from the marker stays in place.
                    if (e != null) return;

                    // The fetched cemetery overwrites the marker's copy, and the window is redrawn
                    // if still open.
                    holder1.setCemetery(cem, getContext());
                    if (marker.isInfoWindowShown()) {
                        marker.showInfoWindow();
                    }
                }
            }, getContext(), this);

            // Fills the window at once from the marker's data, so it is not blank while the fetch
            // runs.
            holder.setCemetery(cemetery, getContext());

            TimerUtils.wait(100, new Runnable() {
                @Override
                public void run() {
                    // Shift the camera north of the marker so the info window fits on screen
                    int zoom = (int) googleMap.getCameraPosition().zoom;
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                            new LatLng(marker.getPosition().latitude + (90d / Math.pow(2, zoom)), marker.getPosition().longitude),
                            zoom
                    );

                    googleMap.animateCamera(cameraUpdate);
                }
            });
        }

        return infoWindowView;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

        // Reads the cemetery from the pin in the marker's tag, as getInfoContents does.
        Cemetery cemetery = ((CemeteryRequestIconPin) marker.getTag()).getCemetery();
        Intent intent = CemeteryDetailsActivity.getIntent(cemetery, getContext());
        getContext().startActivity(intent);

        // The slide transition is applied only when the context is an Activity; otherwise the
        // default animation runs.
        if(getContext() instanceof Activity) {
            ((Activity)getContext()).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_right);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Storing the fix first lets getUserLocation report it; setLocation then sets lat and lon,
        // which take priority in the getters.
        mLastLocation = location;
        setLocation(location.getLatitude(), location.getLongitude(), false);
        // Stops after the first fix, so the map recenters once rather than following the device.
        locationManager.stop();
    }

    /**
     * Caches the info window's views and the cemetery last shown, which getInfoContents compares
     * to decide whether to refresh.
     */
    public static class CemeteryRequestsInfoViewHolder {
        public TextView title;
        public ImageView image;
        public TextView requestCount;
        public TextView headstoneCount;
        public Cemetery cemetery;

        public void setCemetery(Cemetery cemetery, Context context) {
            // A null cemetery leaves the previous contents and cemetery in place.
            if (cemetery == null) return;

            this.cemetery = cemetery;
            title.setText(cemetery.getCemeteryName());

            int openRequestCount = cemetery.getRequestCount();
            // Exactly 1 uses the singular string, while any other count, including 0, goes through
            // the formatted plural string.
            String openRequestString = openRequestCount == 1 ? context.getString(R.string.open_photo_requests_1)
                    : String.format(context.getString(R.string.open_photo_requests_n), openRequestCount);

            // A count of 0 or less hides the request line instead of showing its text.
            if (openRequestCount > 0) {
                requestCount.setText(openRequestString);
                requestCount.setVisibility(View.VISIBLE);
            } else {
                requestCount.setVisibility(View.GONE);
            }

            String headStoneImagesString = cemetery.getNumRecords() == 1 ? context.getString(R.string.headstone_images_1)
                    : String.format(context.getString(R.string.headstone_images_n), cemetery.getNumRecords());

            // Same rule for headstone images: 1 uses the singular string, more uses the formatted
            // one, and 0 or less hides the line.
            if (cemetery.getNumRecords() > 0) {
                headstoneCount.setText(headStoneImagesString);
                headstoneCount.setVisibility(View.VISIBLE);
            } else {
                headstoneCount.setVisibility(View.GONE);
            }
        }
    }
}
