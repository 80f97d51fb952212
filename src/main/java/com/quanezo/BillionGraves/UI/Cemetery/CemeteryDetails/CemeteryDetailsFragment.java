/*
 * Shows the details screen for one cemetery, created from either a bare cemetery id or a full
 * Cemetery object. On every resume it fetches the cemetery through CemeteryService, then its
 * nearest cemeteries, and passes each result to an inner controller. The controller owns the bound
 * views and fills them in setCemetery. It turns taps into map, directions, website, camera or
 * requests screens, or swaps in another details fragment for a nearby cemetery. It also listens to
 * the FavoriteCemeteriesCollection singleton to keep the star in sync, registering in its
 * constructor and unregistering in onDestroyView. A cemetery photo started by takePictures returns
 * through onActivityResult and prompts a dialog.
 */
package com.quanezo.BillionGraves.UI.Cemetery.CemeteryDetails;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.koushikdutta.async.future.FutureCallback;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.BaseFragment;
import com.quanezo.BillionGraves.UI.Camera.CameraActivity;
import com.quanezo.BillionGraves.UI.LoadingActivity;
import com.quanezo.BillionGraves.UI.Photos.PhotosActivity;
import com.quanezo.BillionGraves.UI.Request.RequestsListFragment;
import com.quanezo.BillionGraves.UI.ToolbarActivity;
import com.quanezo.BillionGraves.collections.FavoriteCemeteriesCollection;
import com.quanezo.BillionGraves.collections.ObservableCollection;
import com.quanezo.BillionGraves.models.Cemetery;
import com.quanezo.BillionGraves.models.CemeteryMedia;
import com.quanezo.BillionGraves.services.CemeteryService;
import com.quanezo.BillionGraves.views.BGMediaViewPager;
import com.quanezo.BillionGraves.views.FavoriteStarView;

import java.util.ArrayList;
import java.util.List;

public class CemeteryDetailsFragment extends BaseFragment {
    /**
     * Null until a Cemetery is passed in the arguments or loaded by onResume. onResume uses it to
     * choose which id to fetch.
     */
    private Cemetery cemetery;
    /**
     * Links the startActivityForResult call in takePictures to the check in onActivityResult.
     */
    private static final int GET_IMAGE_REQUEST_CODE = 45;
    private CemeteryDetailsController controller;
    private View mainView;
    /**
     * Kept so setNearbyCemeteries can inflate rows later, from inside the asynchronous callback.
     */
    private LayoutInflater inflater;

    /**
     * Only the id is stored, so onCreate leaves cemetery null. onResume then shows the loading
     * indicator and waits for the fetch before filling any views.
     */
    public static CemeteryDetailsFragment getInstance(String cemeteryId) {
        CemeteryDetailsFragment cemeteryDetailsFragment = new CemeteryDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable("cemeteryId", cemeteryId);
        cemeteryDetailsFragment.setArguments(args);
        return cemeteryDetailsFragment;
    }

    /**
     * The whole Cemetery is serialized into the arguments, so onResume can fill the views
     * immediately and still refresh them from the service.
     */
    public static CemeteryDetailsFragment getInstance(Cemetery cemetery) {
        CemeteryDetailsFragment cemeteryDetailsFragment = new CemeteryDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable("cemetery", cemetery);
        cemeteryDetailsFragment.setArguments(args);
        return cemeteryDetailsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For instances created with only an id, the "cemetery" key is absent and this yields
        // null. setHasOptionsMenu is required for onCreateOptionsMenu to be called.
        cemetery = (Cemetery)getArguments().getSerializable("cemetery");
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.cemetery_details_fragment, container, false);
        this.inflater = inflater;
        // The controller must be built after inflation because its constructor binds views from
        // mainView and registers itself with the favorites collection.
        controller = new CemeteryDetailsController(mainView, this);
        return mainView;
    }

    @Override
    public void onDestroyView() {
        // Undoes the addListener call in the controller constructor, so the collection stops
        // calling collectionChanged on a controller whose views are being torn down.
        FavoriteCemeteriesCollection.getInstance().removeListener(controller);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A loaded or passed cemetery's own id takes priority over the argument. After the first
        // successful fetch, later resumes refetch by cemetery.getCemeteryId().
        final String cemeteryId;
        if (cemetery == null) {
            cemeteryId = getArguments().getString("cemeteryId");
        } else {
            cemeteryId = cemetery.getCemeteryId();
        }

        // The loading indicator appears only when there is nothing to show yet, that is, for
        // id-only instances before the first load.
        if (getActivity() instanceof LoadingActivity && cemetery == null) {
            ((LoadingActivity) getActivity()).showLoading(getString(R.string.loading_cemetery));
        }
        CemeteryService.cemeteryForId(cemeteryId, new FutureCallback<Cemetery>() {
            @Override
            public void onCompleted(Exception e, Cemetery cemetery) {
                // hideLoading runs on every completion, including errors where cemetery is null
                // and even when no indicator was shown.
                if (getActivity() instanceof LoadingActivity) {
                    ((LoadingActivity) getActivity()).hideLoading();
                }
                if (cemetery != null) {
                    // Stored on the fragment so later resumes and the subtitle below use the fresh
                    // copy.
                    CemeteryDetailsFragment.this.cemetery = cemetery;
                    controller.setCemetery(cemetery);
                    if (getActivity() instanceof ToolbarActivity) {
                        getActivity().setTitle(cemetery.getCemeteryName());
                        ((ToolbarActivity)getActivity()).setSubtitle(CemeteryDetailsFragment.this.cemetery.getCemeteryCity() + ", " + CemeteryDetailsFragment.this.cemetery.getCemeteryCounty() + ", " + CemeteryDetailsFragment.this.cemetery.getCemeteryState());
                    }
                }
                // The nearby lookup starts only after the main lookup completes, and it runs even
                // when that lookup failed. A null result skips setNearbyCemeteries, leaving the
                // previous rows in place.
                CemeteryService.nearestCemeteries(cemeteryId, new FutureCallback<List<Cemetery>>() {
                    @Override
                    public void onCompleted(Exception e, List<Cemetery> cemeteries) {
                        if (cemeteries != null) {
                            controller.setNearbyCemeteries(cemeteries);
                        }
                    }
                }, getActivity(), this);
            }
        }, getActivity(), this);

        // With a cemetery already in hand, the views are filled synchronously before the fetch
        // returns. The callback may then call setCemetery a second time with newer data.
        if (cemetery != null) {
            controller.setCemetery(cemetery);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items contributed by the host or other fragments before inflating this menu.
        // Iterating from the last index down keeps getItem(i) valid while items are being removed.
        if (menu != null) {
            for (int i = menu.size() - 1; i >= 0; i--) {
                menu.removeItem(menu.getItem(i).getItemId());
            }
        }
        inflater.inflate(R.menu.cemetery_details_fragment, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The menu item shares the id R.id.map with the layout row, and both paths end in
            // showCemeteryMap.
            case R.id.map:
                controller.showCemeteryMap();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts only to a successful return from the camera started by takePictures. Cancelled
        // results and other request codes are ignored.
        if (requestCode == GET_IMAGE_REQUEST_CODE && Activity.RESULT_OK == resultCode) {
            new MaterialDialog.Builder(getActivity())
                    .backgroundColor(Color.WHITE)
                    .contentColor(Color.DKGRAY)
                    .titleColor(Color.DKGRAY)
                    .title(getString(R.string.almost_there))
                    .content(getString(R.string.your_images_will_be_saved_to_the_server_when_you_upload_your_photos))
                    .positiveText(R.string.open_photos)
                    .negativeText(R.string.ok)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            // The positive button opens PhotosActivity; the negative button has no
                            // callback here.
                            Intent intent = new Intent(getActivity(), PhotosActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_right);
                        }
                    }).show();
        }
    }

    /**
     * Non-static inner class, so it can call the fragment's getActivity, getContext, getResources,
     * startActivityForResult and inflater directly. It keeps its own cemetery reference, which
     * stays null until setCemetery runs; openCemeteryAddress returns early in that case.
     */
    public class CemeteryDetailsController implements ObservableCollection.ObservableCollectionListener {
        /**
         * The view fields are package-private so the ViewInjector in this package can assign them.
         */
        BGMediaViewPager images;

        TextView headstoneImageCountText;

        TextView requestCountText;

        View website;

        TextView url;

        View addressWrapper;

        TextView address;

        View descriptionWrapper;

        TextView description;

        LinearLayout nearbyCemeteriesWrapper;

        FavoriteStarView favorite;

        private Cemetery cemetery;
        /**
         * Null marks that setNearbyCemeteries has not run yet, which decides whether old rows must
         * be removed.
         */
        private List<Object> nearbyCemeteryViews;

        private final View mainView;
        private final CemeteryDetailsFragment fragment;

        public CemeteryDetailsController(View mainView, CemeteryDetailsFragment fragment){
            this.mainView = mainView;
            this.fragment = fragment;
            // Views are bound before registering with the collection, because collectionChanged
            // writes to favorite.
            ButterKnife.inject(this, mainView);

            FavoriteCemeteriesCollection.getInstance().addListener(this);
            // Syncs the star immediately. The controller's cemetery is still null at this point,
            // so the star shows isFavorite(null) until setCemetery calls collectionChanged again.
            collectionChanged(FavoriteCemeteriesCollection.getInstance());
        }
        
        public void showCemeteryMap() {
            Intent intent = com.quanezo.BillionGraves.UI.Cemetery.CemeteryMap.CemeteryMapActivity.getIntent(cemetery, getContext());
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_right);
        }

        public void showMap() {
            showCemeteryMap();
        }

        public void showDirections() {
            openCemeteryAddress();
        }

        /**
         * Replaces the content of R.id.fragmentLayout and adds the transaction to the back stack,
         * so Back returns to this screen. The four animations are enter, exit, pop-enter and
         * pop-exit.
         */
        public void showRequests() {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_from_right, R.anim.slide_in_from_left, R.anim.slide_out_from_left);
            fragmentTransaction.addToBackStack(getContext().getString(R.string.photo_requests));
            fragmentTransaction.replace(R.id.fragmentLayout, RequestsListFragment.getInstance(cemetery), "Cemetery");
            fragmentTransaction.commit();
        }

        public void openCamera() {
            Intent intent = CameraActivity.getStartIntent(cemetery, getActivity());
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.none);
        }

        public void openCemeteryWebsite() {
            String cemeteryUrl = cemetery.getCemeteryWebsite();
            if (cemeteryUrl == null) {
                return;
            }
            if (!cemeteryUrl.startsWith("http://") && !cemeteryUrl.startsWith("https://")) {
                cemeteryUrl = "http://" + cemeteryUrl;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(cemeteryUrl));
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getContext(), R.string.phone_cannot_display_website, Toast.LENGTH_SHORT).show();
            }
        }

        public void takePictures() {
            // Asks for confirmation before starting the camera in cemetery-media mode. Confirmed
            // captures return to this fragment's onActivityResult.
            new MaterialDialog.Builder(getContext())
                    .title(R.string.take_a_picture_of_the_cemetery)
                    .content(R.string.this_camera_function_should_only_be_used_cemetery)
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            Intent intent = CameraActivity.getStartIntentForCemeteryMedia(cemetery, getActivity());
                            // This is the fragment's startActivityForResult, so the result is
                            // delivered to this fragment's onActivityResult.
                            startActivityForResult(intent, GET_IMAGE_REQUEST_CODE);
                            getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.none);
                        }
                    }).build().show();
        }

        public void openCemeteryAddress() {
            if (cemetery == null) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // For lat 40.1, lon -111.6 and name "Old Mill", this builds
            // "geo:0,0?q=40.1,-111.6(Old%20Mill)". Encoding the name keeps spaces and other
            // reserved characters from breaking the query.
            Uri uri = Uri.parse("geo:0,0?q="+cemetery.getLat()+","+cemetery.getLon()+"("+Uri.encode(cemetery.getCemeteryName())+")");
            intent.setData(uri);
            getContext().startActivity(intent);
        }

        public void toggleFavorite() {
            // Only the collection is changed here. The star view itself is set in
            // collectionChanged.
            if (FavoriteCemeteriesCollection.getInstance().isFavorite(cemetery)) {
                FavoriteCemeteriesCollection.getInstance().removeFavorite(cemetery);
            } else {
                FavoriteCemeteriesCollection.getInstance().addFavorite(cemetery);
            }
        }

        public void setNearbyCemeteries(List<Cemetery> cemeteries) {
            // On the first call there is nothing to remove. Later calls drop every child after
            // index 0, keeping the first child, so repeated resumes do not stack duplicate rows. A
            // null list returns after clearing.
            if (nearbyCemeteryViews == null) {
                nearbyCemeteryViews = new ArrayList<>();
            } else {
                nearbyCemeteriesWrapper.removeViews(1, nearbyCemeteriesWrapper.getChildCount() - 1);
                nearbyCemeteryViews = new ArrayList<>();
            }
            if (cemeteries == null) {
                return;
            }
            for (final Cemetery cemetery : cemeteries) {
                // Inflated without attaching to the parent, then added once by addView, so each
                // cemetery yields exactly one row.
                NearbyCemetery nearbyCemetery = NearbyCemetery.inflate(inflater, nearbyCemeteriesWrapper, false);
                nearbyCemetery.setCemetery(cemetery);
                nearbyCemetery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each iteration captures its own final cemetery, so every row opens the
                        // cemetery it displays.
                        showCemetery(cemetery);
                    }
                });
                nearbyCemeteriesWrapper.addView(nearbyCemetery);
            }
        }

        /**
         * Replaces this screen with a new details fragment built from the full Cemetery. The back
         * stack entry is named after the cemetery, so Back returns here.
         */
        private void showCemetery(Cemetery cemetery) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_from_right, R.anim.slide_in_from_left, R.anim.slide_out_from_left);
            fragmentTransaction.addToBackStack(cemetery.getCemeteryName());
            fragmentTransaction.replace(R.id.fragmentLayout, CemeteryDetailsFragment.getInstance(cemetery), "Cemetery");
            fragmentTransaction.commit();
        }

        public void setCemetery(Cemetery cemetery) {
            this.cemetery = cemetery;
            // A count of 1 uses the singular string. Any other count, such as 0 or 5, is formatted
            // into the plural template, so 5 yields that template with 5 filled in.
            headstoneImageCountText.setText(cemetery.getNumRecords() == 1 ? getResources().getString(R.string.headstone_images_1) : String.format(getResources().getString(R.string.headstone_images_n), cemetery.getNumRecords()));
            requestCountText.setText(cemetery.getRequestCount() == 1 ? getResources().getString(R.string.open_photo_requests_1) : String.format(getResources().getString(R.string.open_photo_requests_n), cemetery.getRequestCount()));
            // Optional sections are hidden with GONE when their value is null, so they take no
            // space; an empty string still shows the section.
            website.setVisibility(cemetery.getCemeteryWebsite() != null ? View.VISIBLE : View.GONE);
            addressWrapper.setVisibility(cemetery.getCemeteryAddress() != null ? View.VISIBLE : View.GONE);
            // The address text is set even when its wrapper is hidden. Null parts appear as
            // "null".
            address.setText(cemetery.getCemeteryAddress() + "\n" + cemetery.getCemeteryCity() + ", " + cemetery.getCemeteryCounty() + ", " + cemetery.getCemeteryState() + "\n" + cemetery.getCemeteryCountry());
            url.setText(cemetery.getCemeteryWebsite());
            descriptionWrapper.setVisibility(cemetery.getCemeteryDescription() != null ? View.VISIBLE : View.GONE);
            description.setText(cemetery.getCemeteryDescription());
            // Must follow the assignment of this.cemetery above, because setImages reads it.
            setImages();
            // The favorite star is shown only to logged-in users, and this is rechecked on each
            // setCemetery.
            if (!App.app().isLoggedIn()) {
                this.favorite.setVisibility(View.GONE);
            } else {
                this.favorite.setVisibility(View.VISIBLE);
            }
            // Resyncs the star with the newly assigned cemetery.
            collectionChanged(FavoriteCemeteriesCollection.getInstance());
        }

        public void setImages() {
            List<CemeteryMedia> mediaList = cemetery.getCemeteryMedia();
            // When there is no media, a single CemeteryMedia is built from the cemetery's
            // thumbnail and full image, so the pager always receives at least one item.
            if (mediaList == null || mediaList.size() == 0) {
                mediaList = new ArrayList<>();
                CemeteryMedia media = new CemeteryMedia();
                media.setThumbnail(cemetery.getThumbnail());
                media.setImage(cemetery.getFullCemeteryImage());
                mediaList.add(media);
            }
            images.setMedia(mediaList);
        }

        @Override
        public void collectionChanged(ObservableCollection collection) {
            // Notifications from other collections are ignored. The star is read from the
            // singleton rather than from the passed collection.
            if (collection instanceof FavoriteCemeteriesCollection) {
                this.favorite.setIsFavorite(FavoriteCemeteriesCollection.getInstance().isFavorite(cemetery));
            }
        }
    }

}
