/*
 * Shows a single cemetery on a Google map, fills it from observable collections keyed by the
 * cemetery id, and opens records, record lists or photos when an info window is tapped.
 * getInstance puts the cemetery in the arguments, and onCreate and onResume read it back. onResume
 * subscribes to the records, pins and video collections; onPause unsubscribes from all three.
 * onMapReady creates the cluster manager, and collectionChanged then gives it either the filtered
 * search records or every pin. getInfoContents builds one reusable view per item kind, loads its
 * image and names asynchronously, and re-shows the window when they arrive. While the video
 * GeoJSON layer is on the map, pin updates are held back.
 */
package com.quanezo.BillionGraves.UI.Cemetery.CemeteryMap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.data.geojson.GeoJsonLayer;
import com.koushikdutta.async.future.FutureCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.Map.AbstractMapFragment;
import com.quanezo.BillionGraves.UI.Map.CemeteryPin;
import com.quanezo.BillionGraves.UI.Map.Cluster.Cluster;
import com.quanezo.BillionGraves.UI.Map.Cluster.ClusterItem;
import com.quanezo.BillionGraves.UI.Map.RecordPin;
import com.quanezo.BillionGraves.UI.Photos.ViewImageActivity;
import com.quanezo.BillionGraves.UI.Records.RecordDetails.RecordDetailsActivity;
import com.quanezo.BillionGraves.UI.Records.RecordResultsFragment;
import com.quanezo.BillionGraves.UI.ToolbarSpinnerActivity;
import com.quanezo.BillionGraves.collections.CemeteryPinCollection;
import com.quanezo.BillionGraves.collections.CemeteryRecordsCollection;
import com.quanezo.BillionGraves.collections.CemeteryVideoCollection;
import com.quanezo.BillionGraves.collections.ObservableCollection;
import com.quanezo.BillionGraves.models.AbsRecord;
import com.quanezo.BillionGraves.models.Cemetery;
import com.quanezo.BillionGraves.models.Media;
import com.quanezo.BillionGraves.models.RecordSearchResult;
import com.quanezo.BillionGraves.services.ImageService;
import com.quanezo.BillionGraves.services.MediaService;
import com.quanezo.BillionGraves.util.TimerUtils;

import java.util.ArrayList;
import java.util.List;

public class CemeteryMapFragment extends AbstractMapFragment implements ObservableCollection.ObservableCollectionListener,
        GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener, ClusterManager.OnClusterItemClickListener<Media>, GoogleMap.OnMarkerClickListener {

    /**
     * Built lazily by showVideos from the video collection. While it is on the map,
     * collectionChanged leaves the clustered items as they are.
     */
    private GeoJsonLayer videos;

    /**
     * Stores the cemetery in the arguments bundle under "cemetery", so it survives fragment
     * recreation. onCreate and onResume read that same key back.
     */
    public static CemeteryMapFragment getInstance(Cemetery cemetery) {

        CemeteryMapFragment fragment = new CemeteryMapFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("cemetery", cemetery);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Read only by getPins, which adds one RecordPin per entry when the list is non-null.
     */
    private List<AbsRecord> records;

    private Cemetery cemetery;
    /**
     * Stays null until onMapReady runs, and collectionChanged returns early while it is null.
     */
    private com.quanezo.BillionGraves.UI.Map.Cluster.ClusterManager<ClusterItem> clusterManager;

    /**
     * Each is inflated on first use in getInfoContents and reused for every later marker of its
     * kind. Its view holder is stored as the view's tag.
     */
    private View mediaInfoWindowView;
    private View recordInfoWindowView;

    private View mainView;
    private LayoutInflater inflater;

    private GoogleApiClient mGoogleApiClient;

    public CemeteryMapFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by getInstance. If the key is absent, cemetery stays null and
        // onResume retries and then bails out.
        cemetery = (Cemetery) getArguments().getSerializable("cemetery");

        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflate the layout for this fragment

        mainView = inflater.inflate(R.layout.cemetery_map_fragment, container, false);
        // Wires the directions view's click to openCemeteryAddress.
        ButterKnife.inject(this, mainView);
        return mainView;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onResume() {
        super.onResume();

        if (cemetery == null) {
            cemetery = (Cemetery) getArguments().getSerializable("cemetery");
        }

        // Without a cemetery there is no id to key the collections, so no listeners are
        // registered.
        if (cemetery == null) {
            return;
        }

        // All three collections report changes to collectionChanged. The explicit call afterwards
        // renders the current pins without waiting for an event; it does nothing if the map is not
        // ready yet, and onMapReady repeats it then.
        CemeteryRecordsCollection.collection(cemetery.getCemeteryId()).addListener(this);
        CemeteryPinCollection.collection(cemetery.getCemeteryId()).addListener(this);
        CemeteryVideoCollection.Companion.collection(cemetery.getCemeteryId()).addListener(this);
        collectionChanged(CemeteryPinCollection.collection(cemetery.getCemeteryId()));

    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors the registrations in onResume, so a paused fragment no longer receives
        // collection changes.
        CemeteryRecordsCollection.collection(cemetery.getCemeteryId()).removeListener(this);
        CemeteryPinCollection.collection(cemetery.getCemeteryId()).removeListener(this);
        CemeteryVideoCollection.Companion.collection(cemetery.getCemeteryId()).removeListener(this);
    }

    @Override
    public float getInitialZoom() {
        return 18;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        super.onMapReady(map);

        // Created here rather than in onCreate because it needs the ready GoogleMap.
        clusterManager = new com.quanezo.BillionGraves.UI.Map.Cluster.ClusterManager<>(getContext(), map);
        clusterManager.setMinClusterSize(50);
        clusterManager.setIconGenerator(new CemeteryClusterIconGenerator(getContext()));
        // Both callbacks return false, reporting the click as not handled here.
        clusterManager.setCallbacks(new com.quanezo.BillionGraves.UI.Map.Cluster.ClusterManager.Callbacks<ClusterItem>() {
            @Override
            public boolean onClusterClick(Cluster<ClusterItem> cluster) {

                return false;
            }

            @Override
            public boolean onClusterItemClick(ClusterItem item) {

                return false;
            }
        });
        // Forwards camera-idle events to the cluster manager so it can react to the new camera
        // position after panning or zooming.
        map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                clusterManager.onCameraIdle();
            }
        });

        // Because getInfoWindow returns null, Maps keeps its default window frame and asks
        // getInfoContents for the body.
        map.setInfoWindowAdapter(this);

        // First render now that both googleMap and clusterManager exist.
        collectionChanged(CemeteryPinCollection.collection(cemetery.getCemeteryId()));

        map.setOnInfoWindowClickListener(this);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    /**
     * Returns quietly without a cemetery. Otherwise it hands a geo: URI to whichever app handles
     * ACTION_VIEW.
     */
    public void openCemeteryAddress() {

        if (cemetery == null) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The query "lat,lon(name)" asks the maps app for a labelled pin at the cemetery, e.g.
        // "geo:0,0?q=40.25,-111.65(City%20Cemetery)". The 0,0 is not the target.
        Uri data = Uri.parse("geo:0,0?q=" + cemetery.getLat() + "," + cemetery.getLon() + "(" + Uri.encode(cemetery.getCemeteryName()) + ")");
        intent.setData(data);
        getContext().startActivity(intent);
    }

    @Override
    public void locationPermissionGranted() {
        super.locationPermissionGranted();

        // The client is reconnected only when one exists.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.reconnect();
        }
    }

    /**
     * Builds the layer once and reuses it on later calls. If the video collection yields no layer,
     * nothing is added and the next call tries again.
     */
    public void showVideos() {

        if (videos == null) {
            videos = CemeteryVideoCollection.Companion.collection(cemetery.getCemeteryId()).getGeoJsonLayer(googleMap, getContext());
        }

        if (videos == null) {
            return;
        }

        videos.addLayerToMap();

    }

    /**
     * Takes the layer off the map but keeps the object for the next showVideos. Pins are not
     * re-rendered until the next collectionChanged.
     */
    public void hideVideos() {
        if (videos == null) {
            return;
        }

        videos.removeLayerFromMap();
    }

    /**
     * Caches the child views and the record currently shown, so reopening the same marker skips
     * reloading.
     */
    private static class RecordInfoViewHolder {
        public TextView names;
        public TextView lifespan;
        public ImageView image;

        public AbsRecord record;
    }

    /**
     * Also keeps the loaded bitmap, so that reopening the same media can put the image back
     * without a new request.
     */
    private static class MediaInfoViewHolder {
        public TextView names;
        public TextView lifespan;
        public ImageView image;
        public Bitmap bitmap;

        public Media media;
    }
    @Override
    public View getInfoContents(final Marker marker) {

        // Returns the item behind the marker. Markers the cluster manager does not map to an item
        // give null.
        ClusterItem data = clusterManager.getClusterItem(marker);

        if (data instanceof AbsRecord) {
            final AbsRecord record = (AbsRecord) data;
            RecordInfoViewHolder holder;
            // Inflated with a null parent because the map, not a view hierarchy, draws the
            // contents.
            if (recordInfoWindowView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                recordInfoWindowView = inflater.inflate(R.layout.record_info_view, null);

                RecordInfoViewHolder recordHolder = new RecordInfoViewHolder();

                recordInfoWindowView.setTag(recordHolder);

                recordHolder.names = recordInfoWindowView.findViewById(R.id.names);
                recordHolder.lifespan = recordInfoWindowView.findViewById(R.id.lifespan);
                recordHolder.image = recordInfoWindowView.findViewById(R.id.image);
                holder = recordHolder;
            } else {
                holder = (RecordInfoViewHolder) recordInfoWindowView.getTag();
            }
            // An identity comparison: content is reloaded only when a different record object is
            // shown.
            if (holder.record != record) {
                // Clears the previous record's picture so it does not appear while the new
                // thumbnail loads.
                holder.image.setImageBitmap(null);

                ImageLoader.getInstance().displayImage(record.getThumbnail(), holder.image, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Maps draws the window as a static snapshot, so it is shown again to pick
                        // up the loaded image. The check stops a window the user already closed
                        // from reopening.
                        if (marker.isInfoWindowShown()) {
                            marker.showInfoWindow();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

                holder.names.setText(record.getFullname());
                holder.lifespan.setText(record.getLifeSpan());

                holder.record = record;

                // Shift the camera north so the info window above the marker fits on screen
                TimerUtils.wait(100, new Runnable() {
                    @Override
                    public void run() {
                        // The zoom is truncated, so 18.6 becomes 18 and the camera snaps to a
                        // whole level. The latitude offset is 90/2^zoom degrees: at zoom 18 that
                        // is 90/262144 ≈ 0.00034°, about 38 m north. The shift halves at each
                        // deeper zoom level.
                        int zoom = (int) googleMap.getCameraPosition().zoom;
                        CameraUpdate newCameraPosition = CameraUpdateFactory.newLatLngZoom(new LatLng(marker.getPosition().latitude + 90.0 / Math.pow(2.0, zoom), marker.getPosition().longitude), zoom);
                        googleMap.animateCamera(newCameraPosition);
                    }
                });

            }
            return recordInfoWindowView;

        }

        // For markers with no cluster item, returning null lets Maps fall back to its default
        // contents.
        if (clusterManager.getClusterItem(marker) == null) {
            return null;
        }

        if (data instanceof Media) {
            final Media media = (Media) data;

            MediaInfoViewHolder holder;

            if (mediaInfoWindowView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Uses the same layout as records: names carries the first person's name and
                // lifespan carries the "and N more" line.
                mediaInfoWindowView = inflater.inflate(R.layout.record_info_view, null);

                MediaInfoViewHolder mediaHolder = new MediaInfoViewHolder();

                mediaInfoWindowView.setTag(mediaHolder);

                mediaHolder.names = mediaInfoWindowView.findViewById(R.id.names);
                mediaHolder.lifespan = mediaInfoWindowView.findViewById(R.id.lifespan);
                mediaHolder.image = mediaInfoWindowView.findViewById(R.id.image);
                holder = mediaHolder;
            } else {
                holder = (MediaInfoViewHolder) mediaInfoWindowView.getTag();
            }

            // Same media as last time: the cached bitmap is reapplied instead of being requested
            // again.
            if (holder.media == media) {
                holder.image.setImageBitmap(holder.bitmap);
            } else {
                // holder.media is set before the async calls so that their callbacks can tell
                // whether they are stale. Text, image and bitmap are blanked so the previous
                // media's data does not show.
                holder.media = media;
                holder.image.setImageBitmap(null);
                holder.names.setText("");
                holder.lifespan.setText("");
                holder.bitmap = null;

                // Needed because holder is assigned in two branches and so cannot be captured by
                // the anonymous classes.
                final MediaInfoViewHolder finalHolder = holder;
                ImageLoader.getInstance().displayImage(ImageService.url(media.getThumbnail()), holder.image, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        Log.e("ImageLoader", "loading started");
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        Log.e("ImageLoader", "loading failed");
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Cached for reuse by the same-media branch above.
                        finalHolder.bitmap = loadedImage;
                        finalHolder.image.setImageBitmap(finalHolder.bitmap);
                        if (marker.isInfoWindowShown()) {
                            marker.showInfoWindow();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        Log.e("ImageLoader", "loading canceled");
                    }
                });

                // Loads the people linked to this media. The records are stored on the media even
                // when the window has moved on, so onInfoWindowClick can use them later.
                MediaService.getRecords(media.getMediaId(), new FutureCallback<List<AbsRecord>>() {
                    @Override
                    public void onCompleted(Exception e, List<AbsRecord> records) {
                        // An error, a null list or an empty list leaves the names blank and
                        // media.getRecords unchanged.
                        if (e == null && records != null && records.size() > 0) {
                            media.setRecords(records);

                            // Another media took over the shared view while the request ran, so
                            // its text must not be overwritten.
                            if (finalHolder.media != media) {
                                return;
                            }

                            finalHolder.names.setText(records.get(0).getFullname());

                            // With 3 records, for example, the and_n_more string is formatted with
                            // 2.
                            if (records.size() > 1) {
                                finalHolder.lifespan.setText(String.format(getString(R.string.and_n_more), records.size() - 1));
                            }

                            if (marker.isInfoWindowShown()) {
                                marker.showInfoWindow();
                            }
                        }
                    }
                }, getContext(), this);

                // Shift the camera north so the info window above the marker fits on screen
                TimerUtils.wait(100, new Runnable() {
                    @Override
                    public void run() {
                        int zoom = (int) googleMap.getCameraPosition().zoom;
                        CameraUpdate newCameraPosition = CameraUpdateFactory.newLatLngZoom(new LatLng(marker.getPosition().latitude + 90.0 / Math.pow(2.0, zoom), marker.getPosition().longitude), zoom);
                        googleMap.animateCamera(newCameraPosition);
                    }
                });
            }
        }
        // Returns the shared media view. For an item that is neither type, this is whatever the
        // view last held, or null if it was never built.
        return mediaInfoWindowView;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

        // Records open their details. Media with several records opens a result list, media with
        // one record opens that record, and media with none opens the photo. Records for media
        // load asynchronously in getInfoContents, so a tap before they arrive opens the photo.
        ClusterItem data = clusterManager.getClusterItem(marker);

        if (data instanceof AbsRecord) {
            startActivity(RecordDetailsActivity.getIntent((AbsRecord) data, getContext()));
            getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_right);
        } else if (data instanceof Media) {

            Media media = (Media) data;

            if (media.getRecords() != null && media.getRecords().size() > 1) {

                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

                ft.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_from_right, R.anim.slide_in_from_left, R.anim.slide_out_from_left);

                // Added to the back stack so that Back returns to the map.
                ft.addToBackStack(getString(R.string.records));
                RecordSearchResult results = new RecordSearchResult();
                results.setRecords(media.getRecords());
                // Replaces the hosting activity's fragmentLayout container, which therefore must
                // exist there.
                ft.replace(R.id.fragmentLayout, RecordResultsFragment.getInstance(results), "Record");
                ft.commit();

            } else if (media.getRecords() != null && media.getRecords().size() > 0) {
                startActivity(RecordDetailsActivity.getIntent(media.getRecords().get(0), getContext()));
                getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_right);
            } else {
                startActivity(ViewImageActivity.getIntent(media.getMediaSrc(), getContext()));
                getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.none);
            }

        }
    }

    @Override
    public double getInitialLatitude() {
        // Both initial coordinates come from the cemetery read in onCreate.
        return cemetery.getLat();
    }

    @Override
    public double getInitialLongitude() {
        return cemetery.getLon();
    }

    @Override
    public List<MapPin> getPins() {
        // The cemetery pin always comes first, followed by one RecordPin per record, if any.
        List<MapPin> pins = new ArrayList<>();
        pins.add(new CemeteryPin(cemetery));

        if (records != null) {
            for (AbsRecord record : records) {
                pins.add(new RecordPin(record));
            }
        }

        return pins;
    }

    @Override
    public void collectionChanged(ObservableCollection collection) {

        // Changes that arrive before onMapReady are ignored; onMapReady renders once both are set.
        if (googleMap == null || clusterManager == null) {
            return;
        }

        // While videos are shown, pin updates would cover them, so they are skipped.
        if (videos != null && videos.isLayerOnMap()) {
            return;
        }

        // A valid search in the records collection takes priority over the full pin set, whichever
        // collection fired.
        if (CemeteryRecordsCollection.collection(cemetery.getCemeteryId()).hasValidSearch()) {
            // Passes a snapshot copy, so the cluster manager does not share the collection's list.
            List<AbsRecord> filteredRecords = new ArrayList<>(CemeteryRecordsCollection.collection(cemetery.getCemeteryId()).getRecords());
            clusterManager.setItems(filteredRecords);
        } else {
            // The toolbar spinner follows the pin collection's loading state, and only when there
            // is no active search.
            if (collection instanceof CemeteryPinCollection) {
                if (getActivity() instanceof ToolbarSpinnerActivity) {
                    if (((CemeteryPinCollection) collection).isLoading()) {
                        ((ToolbarSpinnerActivity) getActivity()).showSpinner();
                    } else {
                        ((ToolbarSpinnerActivity) getActivity()).hideSpinner();
                    }
                }

            }

            Log.d("RENDER PINS", "MEDIA: " + CemeteryPinCollection.collection(cemetery.getCemeteryId()).getPins().toString());
            // Shows every pin of the cemetery as cluster items.
            clusterManager.setItems(CemeteryPinCollection.collection(cemetery.getCemeteryId()).getPins());
        }

    }

    @Override
    public void onCameraIdle() {

    }

    /**
     * Returns false, so the click is not consumed here.
     */
    @Override
    public boolean onClusterItemClick(Media media) {
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

}
