/*
 * Shows a record's stored position and an image's position on one map so the user can move the
 * record to the image's coordinates. getInstance packs both objects into the arguments, and
 * onCreate reads them back. onMapReady fits the camera to both points and installs this class as
 * the info window adapter, while getPins supplies one pin for each item. getInfoContents fills a
 * single reused popup through ImageInfoViewHolder and refreshes it once its picture loads.
 * Clicking the use view calls useLocation, which sends the image's coordinates as the record's
 * location and, on success, pops this screen.
 */
package com.quanezo.BillionGraves.UI.Records.RecordDetails;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.koushikdutta.async.future.FutureCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.Map.AbstractMapFragment;
import com.quanezo.BillionGraves.UI.Map.ImagePin;
import com.quanezo.BillionGraves.UI.Map.RecordPin;
import com.quanezo.BillionGraves.UI.ToolbarSpinnerActivity;
import com.quanezo.BillionGraves.database.Image;
import com.quanezo.BillionGraves.models.AbsRecord;
import com.quanezo.BillionGraves.services.ImageService;
import com.quanezo.BillionGraves.services.RecordsService;
import com.quanezo.BillionGraves.util.TimerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecordLocationComparisonMapFragment
        extends AbstractMapFragment implements GoogleMap.InfoWindowAdapter {
    /**
     * Both objects go into the arguments Bundle, so they must be Serializable. The "record" and
     * "image" keys must match the ones onCreate reads.
     */
    public static RecordLocationComparisonMapFragment getInstance(AbsRecord record, Image image){
        RecordLocationComparisonMapFragment f = new RecordLocationComparisonMapFragment();
        Bundle b = new Bundle();
        b.putSerializable("record", record);
        b.putSerializable("image", image);
        f.setArguments(b);
        return f;
    }

    private View mainView;
    /**
     * Built on the first getInfoContents call and then reused for every marker, with its
     * ImageInfoViewHolder kept as the view's tag.
     */
    private View infoWindowView;

    private AbsRecord record;
    private Image image;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        record = (AbsRecord) getArguments().getSerializable("record");
        image = (Image) getArguments().getSerializable("image");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mainView = inflater.inflate(R.layout.record_location_comparison_map_fragment, container, false);
        ButterKnife.inject(this, mainView);

        return mainView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        googleMap.setOnCameraIdleListener(this);
        googleMap.setInfoWindowAdapter(this);
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        b.include(new LatLng(record.getLat(), record.getLon()));
        b.include(new LatLng(image.getLat(), image.getLon()));
        // The bounds hold exactly the two points, and 50 is the padding in pixels. The camera
        // therefore frames both pins, whatever the initial centre and zoom were.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 50));
    }

    public void useLocation(){
        if (getActivity() instanceof ToolbarSpinnerActivity) {
            ((ToolbarSpinnerActivity) getActivity()).showSpinner();
        }
        // Sends the image's coordinates as the record's new location. The callback hides the
        // spinner and leaves the screen only when e is not set.
        RecordsService.updateRecordLocation(image.getLat(), image.getLon(), record.getRecordId(), new FutureCallback<AbsRecord>() {
            @Override
            public void onCompleted(Exception e, AbsRecord result) {
                if (getActivity() instanceof ToolbarSpinnerActivity) {
                    ((ToolbarSpinnerActivity) getActivity()).hideSpinner();
                }
                if (e != null) {
                    return;
                }
                // The cast requires the host activity to be a RecordDetailsActivity. popBackStack
                // runs first, so the comparison screen is left before the upload prompt appears.
                getFragmentManager().popBackStack();
                ((RecordDetailsActivity) getActivity()).promptUploadImages();
            }
        }, getContext(), this);
    }

    /**
     * Midpoint of the two latitudes: for example, 40.0 and 40.2 give (40.0 + 40.2) / 2 = 40.1.
     * getInitialLongitude below does the same for longitude.
     */
    @Override
    public double getInitialLatitude() {
        return ((image.getLat() + record.getLat()) / 2.0F);
    }

    @Override
    public double getInitialLongitude() {
        return ((image.getLon() + record.getLon()) / 2.0F);
    }

    /**
     * The record pin is added first and the image pin second. getInfoContents tells the two kinds
     * apart by marker tags of these types.
     */
    @Override
    public List<MapPin> getPins() {
        List<MapPin> pins = new ArrayList<>();

        pins.add(new RecordPin(record));
        pins.add(new ImagePin(image));

        return pins;
    }

    /**
     * Returning null here makes the Maps API keep its default window frame and ask getInfoContents
     * for the inner view.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    /**
     * Holds the popup's views and the item it is showing. After getInfoContents runs, at most one
     * of record and media is non-null, and both are null for a marker tag of neither pin type.
     */
    public static class ImageInfoViewHolder {
        public ImageView image;
        public TextView title;
        public TextView requestCount;
        public TextView headstoneCount;

        public AbsRecord record;
        public Image media;

        public void setTitle(){
            if(record != null){
                title.setText(R.string.record);
            }
            else{
                title.setText(R.string.image);
            }
        }

        /**
         * Compares by reference, not equals. A null argument never matches, so a marker with no
         * known pin always makes getInfoContents rebuild the popup.
         */
        public boolean hasItem(AbsRecord record, Image media){
            if(media != null && this.media == media){
                return true;
            }
            else if(record != null && this.record == record){
                return true;
            }
            return false;
        }

        /**
         * The old bitmap is cleared first so the previous item's picture is not shown while the
         * new one loads. An Image is read from its local file path plus ".jpg" through a file URI;
         * otherwise the record's thumbnail is fetched through ImageService.url.
         */
        public void loadImage(final Marker marker, Context context){
            image.setImageBitmap(null);

            if(media != null){
                File file = new File(media.getFileLocation() + ".jpg");
                ImageLoader.getInstance().displayImage(Uri.fromFile(file).toString(), image, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Map info windows are drawn as a snapshot of the view. Calling
                        // showInfoWindow again, only while the window is still open, redraws it
                        // with the loaded bitmap.
                        if(marker.isInfoWindowShown()){
                            marker.showInfoWindow();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

            }
            else{
                ImageLoader.getInstance().displayImage(ImageService.url(record.getThumbnail()), image, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if(marker.isInfoWindowShown()){
                            marker.showInfoWindow();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        }
    }

    @Override
    public View getInfoContents(final Marker marker) {
        if(infoWindowView == null) {
            infoWindowView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cemetery_requests_info_view, null);
            final ImageInfoViewHolder holder = new ImageInfoViewHolder();
            infoWindowView.setTag(holder);
            holder.image = (ImageView) infoWindowView.findViewById(R.id.image);
            holder.title = (TextView) infoWindowView.findViewById(R.id.title);
            holder.requestCount = (TextView) infoWindowView.findViewById(R.id.requestCount);
            holder.headstoneCount = (TextView) infoWindowView.findViewById(R.id.headstoneCount);
        }

        // The holder is always the one attached when the view was inflated, because infoWindowView
        // is created only once.
        final ImageInfoViewHolder holder = (ImageInfoViewHolder) infoWindowView.getTag();

        AbsRecord record = null;
        Image media = null;

        if(marker.getTag() instanceof RecordPin){
            record = ((RecordPin) marker.getTag()).getRecord();
        }
        else if(marker.getTag() instanceof ImagePin){
            media = ((ImagePin) marker.getTag()).getImage();
        }

        // showInfoWindow from a finished image load calls getInfoContents again. Because the same
        // item is then already held, that refresh does not reload the image or move the camera
        // again.
        if(!holder.hasItem(record, media)) {
            holder.record = record;
            holder.media = media;
            holder.setTitle();
            holder.requestCount.setVisibility(View.GONE);
            holder.headstoneCount.setVisibility(View.GONE);
            holder.loadImage(marker, getContext());

            TimerUtils.wait(100, new Runnable() {
                @Override
                public void run() {
                    int zoom = (int) googleMap.getCameraPosition().zoom;
                    // The zoom is truncated to an int, so 17.8 becomes 17. The latitude offset is
                    // then 90 / 2^17 ≈ 0.000687 degrees, or 90 / 2^18 ≈ 0.000343 at zoom 18. This
                    // centres the camera north of the marker, which places the marker below the
                    // middle of the screen.
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(marker.getPosition().latitude + (90d / Math.pow(2, (double) zoom)), marker.getPosition().longitude), zoom);
                    googleMap.animateCamera(cameraUpdate);
                }
            });
        }

        return infoWindowView;
    }

    @Override
    public float getInitialZoom() {
        // Fixed value handed to the base class. onMapReady then moves the camera to fit both pins.
        return 18;
    }

    /**
     * Overrides with an empty body, so the idle events that onMapReady routes here do nothing on
     * this screen.
     */
    @Override
    public void onCameraIdle() {
    }
}
