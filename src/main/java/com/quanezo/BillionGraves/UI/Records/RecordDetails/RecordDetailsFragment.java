/*
 * Shows one grave record. The fragment reads a record, a record id and an optional purchase from
 * its arguments, then asks RecordsService for the full record. It hands the result to an inner
 * controller that fills the image pager, the details, family and memories views, and the favorite
 * star. The controller is built in onCreateView and listens to the shared
 * FavoriteRecordsCollection until onDestroyView. A photo taken through CameraActivity returns to
 * onActivityResult, which loads the image in the background and compares its position with the
 * record's to pick the next prompt.
 */
package com.quanezo.BillionGraves.UI.Records.RecordDetails;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.koushikdutta.async.future.FutureCallback;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.Camera.CameraActivity;
import com.quanezo.BillionGraves.UI.LoadingActivity;
import com.quanezo.BillionGraves.UI.Map.RecordMapActivity;
import com.quanezo.BillionGraves.UI.ToolbarActivity;
import com.quanezo.BillionGraves.collections.FavoriteRecordsCollection;
import com.quanezo.BillionGraves.collections.ObservableCollection;
import com.quanezo.BillionGraves.database.Image;
import com.quanezo.BillionGraves.models.AbsRecord;
import com.quanezo.BillionGraves.models.CemeteryMedia;
import com.quanezo.BillionGraves.models.GenericRecord;
import com.quanezo.BillionGraves.models.Media;
import com.quanezo.BillionGraves.models.PortalPurchase;
import com.quanezo.BillionGraves.services.RecordsService;
import com.quanezo.BillionGraves.views.BGMediaViewPager;
import com.quanezo.BillionGraves.views.FavoriteStarView;

import java.util.ArrayList;
import java.util.List;

public class RecordDetailsFragment extends Fragment {


    /**
     * The fragment shows this record at once when its view is created, but onCreate still fetches
     * a fresh copy by its id.
     */
    public static RecordDetailsFragment getInstance(AbsRecord record) {
        RecordDetailsFragment recordDetailsFragment = new RecordDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("record", record);
        recordDetailsFragment.setArguments(bundle);
        return recordDetailsFragment;
    }

    /**
     * Only the id is stored, so nothing is shown until the fetch in onCreate returns a record.
     */
    public static RecordDetailsFragment getInstance(String recordId) {
        RecordDetailsFragment recordDetailsFragment = new RecordDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("recordId", recordId);
        recordDetailsFragment.setArguments(bundle);
        return recordDetailsFragment;
    }

    public static RecordDetailsFragment getInstance(AbsRecord record, PortalPurchase purchase) {
        RecordDetailsFragment recordDetailsFragment = new RecordDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("record", record);
        bundle.putSerializable("purchase", purchase);
        recordDetailsFragment.setArguments(bundle);
        return recordDetailsFragment;
    }

    /**
     * Replaced by the fetched result; setMapIcon and onActivityResult read this copy, not the
     * controller's.
     */
    private AbsRecord record;
    private PortalPurchase purchase;
    private RecordDetailsController controller;
    private View mainView;
    /**
     * Kept from onCreateView because the inner controller's constructor inflates its child views
     * with it, so it must be set before the controller is built.
     */
    private LayoutInflater inflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        record = (AbsRecord) getArguments().getSerializable("record");
        purchase = (PortalPurchase) getArguments().getSerializable("purchase");

        // The id comes from the passed record when there is one, otherwise from the "recordId"
        // argument.
        String recordId = (record == null) ? getArguments().getString("recordId") : record.getRecordId();

        // Generic records are fetched by their generic record id
        if (record instanceof GenericRecord) {
            recordId = ((GenericRecord) record).getGenrecordId();
        }

        // The loading indicator is used only when the host activity supports it.
        if (getActivity() instanceof LoadingActivity) {
            ((LoadingActivity) getActivity()).showLoading(getString(R.string.loading_record));
        }

        RecordsService.getRecord(recordId, new FutureCallback<AbsRecord>() {
            @Override
            public void onCompleted(Exception e, AbsRecord result) {
                if (getActivity() instanceof LoadingActivity) {
                    ((LoadingActivity) getActivity()).hideLoading();
                }

                // A null result leaves the screen with whatever record it already had, which is
                // none when it was created from an id alone.
                if (result != null) {
                    record = result;
                    controller.setRecord(result);

                    if (getActivity() instanceof ToolbarActivity) {
                        getActivity().setTitle(result.getFullname());
                        ((ToolbarActivity) getActivity()).setSubtitle(result.getDetailedLifeSpan(getContext()));
                    }
                    // The coordinates are known only now, so the map item's visibility is
                    // recomputed.
                    setMapIcon();
                }
            }
        }, getActivity(), this);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        mainView = inflater.inflate(R.layout.record_details_fragment, container, false);
        ButterKnife.inject(this, mainView);
        controller = new RecordDetailsController(mainView, this);
        // When created with a record, it is shown immediately; the fetched copy replaces it later
        // through setRecord.
        if (record != null) {
            controller.setRecord(record);
        }
        return mainView;
    }

    @Override
    public void onDestroyView() {
        // Unregisters the listener added in the controller's constructor, so the shared collection
        // stops calling into views of a destroyed layout.
        FavoriteRecordsCollection.getInstance().removeListener(controller);
        super.onDestroyView();
    }

    /**
     * Ties the result of the camera started in takePhoto to the check in onActivityResult.
     */
    public static final int GET_IMAGE_REQUEST_CODE = 45;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null) {
            // Removes any existing items before inflating this fragment's menu, walking backward
            // so that each removal cannot shift an item that has not been visited yet.
            for (int i = menu.size() - 1; i >= 0; i--) {
                menu.removeItem(menu.getItem(i).getItemId());
            }
        }
        inflater.inflate(R.menu.record_details_fragment, menu);
        this.menu = menu;
        // Kept so setMapIcon can change the item later, after the fetch completes.
        mapIcon = menu.findItem(R.id.map);
        setMapIcon();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GET_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Returns early when the result carries no "image_taken" id, with -1 as the missing
            // value.
            final long imageId = data.getLongExtra("image_taken", -1L);
            if (imageId == -1L) {
                return;
            }
            // The Image is built from its id and the activity in doInBackground, off the main
            // thread; the comparison then runs on the main thread in onPostExecute.
            new AsyncTask<Void, Void, Image>() {

                @Override
                protected Image doInBackground(Void... params) {
                    return new Image(imageId, getActivity());
                }

                @Override
                protected void onPostExecute(Image image) {
                    super.onPostExecute(image);
                    Location imageLocation = new Location("");
                    imageLocation.setLatitude(image.getLat());
                    imageLocation.setLongitude(image.getLon());

                    Location recordLocation = new Location("");
                    recordLocation.setLatitude(record.getLat());
                    recordLocation.setLongitude(record.getLon());

                    // Location.distanceTo gives metres. An image 5.0 m from the record goes
                    // straight to the upload prompt; one 5.1 m away first asks about the location.
                    float distance = imageLocation.distanceTo(recordLocation);

                    if (distance > 5f) {
                        controller.promptChangeLocation(image);
                    } else {
                        ((RecordDetailsActivity)getActivity()).promptUploadImages();
                    }
                }
            }.execute();

        }
    }

    private MenuItem mapIcon;
    private Menu menu;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The map menu item does the same as the controller's map button.
        if (item.getItemId() == R.id.map) {
            controller.showRecordMap();
            return true;
        }

        return super.onOptionsItemSelected (item);
    }

    /**
     * Called from both onCreateOptionsMenu and the fetch callback, and returns while the menu item
     * does not exist yet, so either order of those two calls ends with the correct visibility.
     */
    public void setMapIcon () {
        if (mapIcon == null) {
            return;
        }

        // A latitude of exactly 0 counts as no location, so a record at latitude 0 and longitude
        // 10 also hides the map item.
        if (record == null || record.getLat() == 0) {
            mapIcon.setVisible(false);
        } else {
            mapIcon.setVisible(true);
        }
    }

    /**
     * Holds the record's views and button actions, and keeps its own record field that setRecord
     * fills.
     */
    public class RecordDetailsController implements ObservableCollection.ObservableCollectionListener {
        private final View mainView;
        private final RecordDetailsFragment fragment;
        private final RecordDetailsView details;
        private final RecordFamilyView family;
        private final RecordMemoriesView memories;
        /**
         * Filled by the view injector, so these three fields stay package-visible and non-final.
         */
        BGMediaViewPager images;

        FavoriteStarView favorite;

        ViewGroup contentWrapper;

        /**
         * Binding comes first because the child views are inflated against contentWrapper,
         * unattached, and then added in the order details, family, memories. The star is synced
         * immediately, while this controller's record is still null.
         */
        public RecordDetailsController(View mainView, RecordDetailsFragment fragment) {
            this.mainView = mainView;
            this.fragment = fragment;
            ButterKnife.inject(this, mainView);
            details = RecordDetailsView.getView(inflater, contentWrapper, false);
            family = RecordFamilyView.getView(inflater, contentWrapper, false);
            memories = RecordMemoriesView.getView(inflater, contentWrapper, false);
            contentWrapper.addView(details);
            contentWrapper.addView(family);
            contentWrapper.addView(memories);
            FavoriteRecordsCollection.getInstance().addListener(this);
            collectionChanged(FavoriteRecordsCollection.getInstance());
        }

        /**
         * Confirms first, then starts the camera with the record and the "get_picture" flag.
         * Starting it from the fragment routes the result to onActivityResult under
         * GET_IMAGE_REQUEST_CODE.
         */
        public void takePhoto() {
            new MaterialDialog.Builder(getContext())
                    .title(R.string.take_photo)
                    .content(R.string.this_camera_function_should_only_be_used_record)
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            Intent intent = CameraActivity.getStartIntent(record, getActivity());
                            intent.putExtra("get_picture", true);
                            startActivityForResult(intent, GET_IMAGE_REQUEST_CODE);
                        }
                    }).build().show();
        }

        /**
         * Builds a geo query with a label, so latitude 40.1, longitude -111.6 and the name "Jane
         * Doe" give "geo:0,0?q=40.1,-111.6(Jane%20Doe)".
         */
        public void getDirections() {
            if (record == null) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("geo:0,0?q=" + record.getLat() + "," + record.getLon() +"("+ Uri.encode(record.getFullname()) +")"));
            getContext().startActivity(intent);
        }

        /**
         * Only changes the shared collection; this method does not touch the star view itself.
         */
        public void toggleFavorite() {
            if (FavoriteRecordsCollection.getInstance().isFavorite(record)) {
                FavoriteRecordsCollection.getInstance().removeFavorite(record);
            } else {
                FavoriteRecordsCollection.getInstance().addFavorite(record);
            }

        }

        /**
         * Separate from the fragment's record and null until setRecord runs; takePhoto,
         * getDirections and showRecordMap read this field.
         */
        private AbsRecord record;

        /**
         * Fills the image pager, then each child view, then re-reads the favorite state for the
         * new record.
         */
        public void setRecord(AbsRecord record) {
            this.record = record;
            setImages();
            details.setRecord(record);
            family.setRecord(record);
            memories.setRecord(record);
            collectionChanged(FavoriteRecordsCollection.getInstance());
        }

        /**
         * Builds a single-item fallback from the record's thumbnail and image when the record has
         * no media list or an empty one, so the pager always gets at least one item.
         */
        private void setImages() {
            List<Media> media = record.getMedia();

            if (media == null || media.size() == 0) {
                media = new ArrayList<>();
                CemeteryMedia cemeteryMedia = new CemeteryMedia();
                cemeteryMedia.setThumbnail(record.getThumbnail());
                cemeteryMedia.setImage(record.getImage());
                media.add(cemeteryMedia);
            }
            images.setMedia(media);
        }

        /**
         * Other collection types are ignored; the state is read from the singleton rather than
         * from the argument.
         */
        @Override
        public void collectionChanged(ObservableCollection collection) {
            if (collection instanceof FavoriteRecordsCollection) {
                favorite.setIsFavorite(FavoriteRecordsCollection.getInstance().isFavorite(record));
            }
        }
        /**
         * Declining keeps the taken location and moves to the upload prompt, but only when the
         * host is a RecordDetailsActivity. Accepting opens the location comparison map.
         */
        public void promptChangeLocation(final Image image) {
            new MaterialDialog.Builder(getActivity())
                    .backgroundColor(Color.WHITE)
                    .contentColor(Color.DKGRAY)
                    .titleColor(Color.DKGRAY)
                    .title(getString(R.string.hmmm))
                    .content(getString(R.string.the_location_of_the_image_that_you_just_took_was_far_away_from_the_original_image))
                    .positiveText(R.string.yes)
                    .negativeText(R.string.no)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            if (!(getActivity() instanceof RecordDetailsActivity)) {
                                return;
                            }
                            ((RecordDetailsActivity)getActivity()).promptUploadImages();
                        }
                    })
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            showLocationComparisonMap(image);
                        }
                    }).show();
        }

        /**
         * Replaces the content of fragmentLayout and adds the change to the back stack, so Back
         * returns to the details; the four animations are enter, exit, pop-enter and pop-exit.
         */
        private void showLocationComparisonMap(Image image) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_from_right,
                    R.anim.slide_in_from_left, R.anim.slide_out_from_left);
            ft.addToBackStack(getString(R.string.chat));
            ft.replace(R.id.fragmentLayout, RecordLocationComparisonMapFragment.getInstance(record, image),
                    "Cemetery");
            ft.commit();
        }

        /**
         * Passes this controller's record, which is still null if the map is opened before any
         * record was set.
         */
        public void showRecordMap() {
            Intent intent = new Intent();
            intent.setClass(getActivity(), RecordMapActivity.class);
            intent.putExtra("record", record);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_right);

        }

    }
}
