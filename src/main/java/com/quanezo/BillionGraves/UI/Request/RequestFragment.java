/*
 * Shows one record request with its names, notes, volunteers, cemetery details and photos, and
 * lets the user accept it, take or upload photos, open a map or open chat. The fragment reads a
 * request and an optional cemetery from its arguments, then fetches fresh copies of both. Each
 * result goes to a RequestController once the view exists. The controller owns the bound views,
 * renders the data, and decides which of three button and menu states to show. It reloads local
 * images on every resume and listens to the shared ImageUploader between onStart and onStop, so it
 * can show a spinner and refresh after uploads.
 */
package com.quanezo.BillionGraves.UI.Request;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.ImageUploader;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.Camera.CameraActivity;
import com.quanezo.BillionGraves.UI.DatePickerFragment;
import com.quanezo.BillionGraves.UI.Photos.DisplayImage;
import com.quanezo.BillionGraves.UI.Request.AddRequest.AddRequestNameView;
import com.quanezo.BillionGraves.UI.ToolbarSpinnerActivity;
import com.quanezo.BillionGraves.database.Image;
import com.quanezo.BillionGraves.models.Cemetery;
import com.quanezo.BillionGraves.models.CemeteryMedia;
import com.quanezo.BillionGraves.models.Media;
import com.quanezo.BillionGraves.models.RecordRequest;
import com.quanezo.BillionGraves.models.RecordRequestName;
import com.quanezo.BillionGraves.models.RecordRequestVolunteer;
import com.quanezo.BillionGraves.services.CemeteryService;
import com.quanezo.BillionGraves.services.RequestService;
import com.quanezo.BillionGraves.views.BGMediaViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RequestFragment extends Fragment {
    private RecordRequest request;
    private LayoutInflater inflater;
    private MenuItem takePictureMenuItem;
    private MenuItem acceptRequestMenuItem;
    private MenuItem uploadPhotosMenuItem;
    private View mainView;
    private RequestController controller;
    private Cemetery cemetery;

    /**
     * The request and cemetery travel as Serializable arguments, so the fragment can be recreated
     * from the same bundle. The cemetery may be null.
     */
    public static RequestFragment getInstance(RecordRequest request, Cemetery cemetery) {
        RequestFragment fragment = new RequestFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("request", request);
        bundle.putSerializable("cemetery", cemetery);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        request = (RecordRequest)getArguments().getSerializable("request");
        cemetery = (Cemetery)getArguments().getSerializable("cemetery");

        // Without a request there is no id to fetch and nothing to render, so the host activity is
        // finished. The return also skips the options menu and both network loads.
        if (request == null) {
            Toast.makeText(getContext(), getString(R.string.unable_to_load_request), Toast.LENGTH_SHORT).show();

            getActivity().finish();

            return;
        }

        setHasOptionsMenu(true);

        // The fetched request replaces the argument copy. If onCreateView has not run yet,
        // controller is still null and the new value waits in the field for onCreateView to pass
        // on.
        RequestService.getRequest(request.getId(), new FutureCallback<RecordRequest>() {
            @Override
            public void onCompleted(Exception e, RecordRequest result) {
                if (e != null) {
                    Toast.makeText(App.app(), App.app().getString(R.string.unable_to_load_request_data), Toast.LENGTH_LONG).show();

                    return;
                }

                request = result;

                if (controller != null) {
                    controller.setRequest(result);
                }
            }
        }, getContext(), this);

        // The cemetery id comes from the passed cemetery when there is one, and otherwise from the
        // request. The request can be the only source when the fragment was built with a null
        // cemetery.
        CemeteryService.cemeteryForId(cemetery != null ? cemetery.getCemeteryId() : request.getCemeteryId(), new FutureCallback<Cemetery>() {
            @Override
            public void onCompleted(Exception e, Cemetery result) {
                if (e != null) {
                    Toast.makeText(App.app(), App.app().getString(R.string.unable_to_load_cemetery_data), Toast.LENGTH_LONG).show();

                    return;
                }

                cemetery = result;

                if (controller != null) {
                    controller.setCemetery(result);
                }
            }
        }, getContext(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.request_fragment, container, false);
        this.inflater = inflater;

        ButterKnife.inject(this, mainView);

        // The controller binds its own views in its constructor, so it has to exist before the
        // setters run. Either value may still be null here, and both setters ignore null, so the
        // async callbacks fill in whatever is missing later.
        controller = new RequestController(mainView, this);
        controller.setRequest(request);
        controller.setCemetery(cemetery);

        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume picks up photos taken in the camera screen while this fragment
        // was paused.
        if (request != null) {
            controller.loadImages();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registration in onStart is paired with removal in onStop, so upload callbacks reach the
        // controller only while the fragment is started.
        ImageUploader.Companion.getInstance().addListener(controller);
    }

    @Override
    public void onStop() {
        super.onStop();

        ImageUploader.Companion.getInstance().removeListener(controller);
    }

    // Menus
    //-------------------------------------------------------------------------
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null) {
            // Items are removed from the last index down to zero, so each removal leaves the
            // indices still to visit unchanged. This clears any items the host already added
            // before this fragment's menu is inflated.
            for (int i = menu.size() - 1; i >= 0; i--) {
                menu.removeItem(menu.getItem(i).getItemId());
            }
        }

        inflater.inflate(R.menu.request_fragment, menu);
        // The three items are kept so the controller can show or hide them with the matching
        // buttons. They stay null until the menu is created.
        takePictureMenuItem = menu.findItem(R.id.picture);
        acceptRequestMenuItem = menu.findItem(R.id.accept);
        uploadPhotosMenuItem = menu.findItem(R.id.upload);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu items call the same controller actions as the on-screen buttons. Any other item
        // goes to the default handling.
        switch (item.getItemId()) {
            case R.id.accept:
                controller.acceptRequest();
                return true;
            case R.id.picture:
                controller.takePhoto();
                return true;
            case R.id.upload:
                controller.uploadPhotos();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * As an inner class the controller uses the enclosing fragment's context, activity, inflater
     * and menu items. Its bound fields are package-private so the view injector can assign them.
     */
    public class RequestController implements
            DatePickerFragment.OnDateSelectedListener,
            ImageUploader.ImageUploadListener,
            RequestVolunteerView.RemoveVolunteerListener {
        BGMediaViewPager images;
        Button acceptButton;
        Button takePhotoButton;
        Button uploadButton;
        Button findCemeteryButton;
        LinearLayout namesWrapper;
        LinearLayout notesWrapper;
        TextView notes;
        LinearLayout cemeteryInformationWrapper;
        TextView cemeteryInformation;
        TextView cemeteryAddress;
        LinearLayout volunteersWrapper;
        View chat;

        private View mainView;
        private RecordRequest request;
        private List<Image> requestImages;
        private List<DisplayImage> unUploadedRequestImages;
        private List<AddRequestNameView> nameViews;
        private List<Object> volunteerViews;
        private Cemetery cemetery;
        private final RequestFragment fragment;

        // Click Actions
        public void takePhoto() {
            // The extra "get_picture" is set to true on the camera intent. The context is cast to
            // Activity to build the intent and to apply the slide animation after the start.
            Intent intent = CameraActivity.getStartIntent(request, (Activity)getContext()).putExtra("get_picture", true);
            getContext().startActivity(intent);
            ((Activity)getContext()).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_right);
        }

        public void acceptRequest() {
            // The chosen date comes back through onDateSelected on this controller, which is
            // registered as the picker's listener.
            DatePickerFragment fragment = DatePickerFragment.getInstance(getString(R.string.when_do_you_plan_to_fulfill_this_request));
            fragment.show(this.fragment.getFragmentManager(), "datePicker");
            fragment.setListener(this);
        }

        public void uploadPhotos() {
            // Passes the pending list filled by the last loadImages call to the shared uploader.
            ImageUploader.Companion.getInstance().uploadImages(unUploadedRequestImages, getActivity());
        }

        public void findCemetery() {
            // Builds a geo URI that queries the cemetery's coordinates with its name as a label.
            // For example, lat 40.1, lon -111.2 and name "City Cemetery" give
            // "geo:0,0?q=40.1,-111.2(City%20Cemetery)". This reads cemetery directly, and
            // setCemetery is the method that makes this button visible.
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + cemetery.getLat() + "," + cemetery.getLon() + "(" + Uri.encode(cemetery.getCemeteryName()) + ")"));
            getContext().startActivity(intent);
        }

        public void showChat() {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            // The four animations apply to enter, exit, and the reverse pair used when the back
            // stack pops. Adding the transaction to the back stack lets Back return to this
            // request.
            transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_from_right, R.anim.slide_in_from_left, R.anim.slide_out_from_left);
            transaction.addToBackStack(getString(R.string.chat));
            transaction.replace(R.id.fragmentLayout, RequestChatFragment.getInstance(request, cemetery), "Cemetery");
            transaction.commit();
        }

        public RequestController(View mainView, RequestFragment fragment) {
            this.mainView = mainView;
            this.fragment = fragment;

            ButterKnife.inject(this, mainView);
        }

        /**
         * A null request is ignored, so a failed or early update keeps the previous rendering.
         * Otherwise the button state, names, notes and volunteers are all rebuilt from the new
         * object.
         */
        public void setRequest(RecordRequest request) {
            if (request == null) {
                return;
            }

            this.request = request;

            toggleAcceptTakePhotosButton();
            setNames(request.getNames());
            setNotes(request.getComments());
            setVolunteers(request.getVolunteers());
        }

        /**
         * Picks one of three states. Pending local photos show take-photo and upload. A request
         * already accepted by the current user shows take-photo only. Anything else shows accept
         * only. The menu half is skipped until onCreateOptionsMenu has stored the items.
         */
        private void toggleAcceptTakePhotosButton() {
            if (request == null) {
                return;
            }

            if (unUploadedRequestImages != null && unUploadedRequestImages.size() > 0) {
                acceptButton.setVisibility(View.GONE);
                takePhotoButton.setVisibility(View.VISIBLE);
                uploadButton.setVisibility(View.VISIBLE);

                if (acceptRequestMenuItem != null && takePictureMenuItem != null) {
                    acceptRequestMenuItem.setVisible(false);
                    takePictureMenuItem.setVisible(true);
                    uploadPhotosMenuItem.setVisible(true);
                }
            }
            else if (request.hasAccepted(App.app().getUserId_2())) {
                acceptButton.setVisibility(View.GONE);
                takePhotoButton.setVisibility(View.VISIBLE);
                uploadButton.setVisibility(View.GONE);

                if (acceptRequestMenuItem != null && takePictureMenuItem != null) {
                    acceptRequestMenuItem.setVisible(false);
                    takePictureMenuItem.setVisible(true);
                    uploadPhotosMenuItem.setVisible(false);
                }
            }
            else {
                acceptButton.setVisibility(View.VISIBLE);
                takePhotoButton.setVisibility(View.GONE);
                uploadButton.setVisibility(View.GONE);

                if (acceptRequestMenuItem != null && takePictureMenuItem != null) {
                    acceptRequestMenuItem.setVisible(true);
                    takePictureMenuItem.setVisible(false);
                    uploadPhotosMenuItem.setVisible(false);
                }
            }
        }

        private void setNames(List<RecordRequestName> names) {
            if (nameViews == null) {
                nameViews = new ArrayList<>();
            }
            else {
                // Child 0 of the wrapper is kept and every later child is removed, so rows from an
                // earlier call do not pile up. With only one child, the call removes zero views.
                // The first call skips this because nameViews is still null.
                namesWrapper.removeViews(1, namesWrapper.getChildCount() - 1);
                nameViews = new ArrayList<>();
            }

            if (names == null) {
                return;
            }

            for (RecordRequestName name : names) {
                AddRequestNameView nameView = AddRequestNameView.inflate(inflater, namesWrapper, false);
                nameView.setName(name);
                namesWrapper.addView(nameView);
            }
        }

        private void setNotes(String notes) {
            if (notes == null || notes.length() == 0) {
                notesWrapper.setVisibility(View.GONE);
            }
            else {
                notesWrapper.setVisibility(View.VISIBLE);
                this.notes.setText(notes);
            }
        }

        private void setCemeteryInformation(String cemeteryInformation, String cemeteryAddress) {
            // The section is hidden only when both texts are null or empty. If either one has
            // content, both fields are set.
            if ((cemeteryInformation == null || cemeteryInformation.length() == 0) && (cemeteryAddress == null || cemeteryAddress.length() == 0)) {
                this.cemeteryInformationWrapper.setVisibility(View.GONE);
            }
            else {
                this.cemeteryInformationWrapper.setVisibility(View.VISIBLE);

                this.cemeteryInformation.setText(cemeteryInformation);
                this.cemeteryAddress.setText(cemeteryAddress);
            }
        }

        private void setVolunteers(List<RecordRequestVolunteer> volunteers) {
            if (volunteerViews == null) {
                volunteerViews = new ArrayList<>();
            }
            else {
                // Uses the same scheme as setNames: child 0 stays and earlier rows are removed
                // before the list is rendered again.
                volunteersWrapper.removeViews(1, volunteersWrapper.getChildCount() - 1);
                volunteerViews = new ArrayList<>();
            }

            if (volunteers == null) {
                return;
            }

            for (RecordRequestVolunteer volunteer : volunteers) {
                RequestVolunteerView vol = RequestVolunteerView.inflate(inflater, volunteersWrapper, false);
                vol.setVolunteer(volunteer);
                // The row for the signed-in user is marked by comparing its user id with the app's
                // current user id. Removal requests from any row come back to removeVolunteer.
                vol.setIsMe(volunteer.getUserId().equals(App.app().getUserId_2()));
                vol.setRemoveListener(this);

                volunteersWrapper.addView(vol);
            }
        }

        /**
         * A null cemetery is ignored. Otherwise the photos, the map button and the description
         * section are refreshed together.
         */
        public void setCemetery(Cemetery cemetery) {
            if (cemetery == null) {
                return;
            }

            this.cemetery = cemetery;

            setImages();
            showFindCemeteryButton();
            setCemeteryInformation(cemetery.getCemeteryDescription(), cemetery.getFullCemeteryAddress());
        }

        private void showFindCemeteryButton() {
            findCemeteryButton.setVisibility(View.VISIBLE);
        }

        public void setImages() {
            List<CemeteryMedia> media = cemetery.getCemeteryMedia();

            // With no cemetery media, a single item is made from the cemetery's own thumbnail and
            // full image, so the pager always has at least one entry.
            if (media == null || media.size() == 0) {
                media = new ArrayList<>();
                CemeteryMedia medium = new CemeteryMedia();
                medium.setThumbnail(cemetery.getThumbnail());
                medium.setImage(cemetery.getFullCemeteryImage());

                media.add(medium);
            }

            images.setMedia(new ArrayList<Media>(media));
        }

        public void setRequestImages(List<Image> images) {
            requestImages = images;

            // A null or empty list leaves the pager untouched, so the cemetery media stays on
            // screen when the request has no photos.
            if (requestImages != null && requestImages.size() > 0) {
                this.images.setImages(images);
            }
        }

        public void setUnUploadedRequestImages(List<DisplayImage> images) {
            unUploadedRequestImages = images;

            // A change in pending photos can switch between the upload state and the other two
            // states, so the buttons are recomputed.
            toggleAcceptTakePhotosButton();
        }

        @Override
        public void onDateSelected(Calendar calendar, DatePickerFragment fragment) {
            // On success the new volunteer is put first in the list and the whole request is
            // rendered again, which also moves the buttons to the accepted state. A null result
            // changes nothing.
            RequestService.acceptRequest(request.getId(), calendar, new FutureCallback<RecordRequestVolunteer>() {
                @Override
                public void onCompleted(Exception e, RecordRequestVolunteer result) {
                    if (result != null) {
                        request.getVolunteers().add(0, result);
                        setRequest(request);
                    }
                }
            }, fragment.getContext(), fragment);
        }

        @Override
        public void failedToUploadImage(DisplayImage image, Throwable exception) { }

        @Override
        public void finishedUploadingImage(DisplayImage image) { }

        @Override
        public void progressUploadingImage(DisplayImage image) { }

        @Override
        public void startedUploadingImage(DisplayImage image) { }

        @Override
        public void imageUploadStarted() {
            updateSpinner();
        }

        private void updateSpinner() {
            // This only acts when the host is a ToolbarSpinnerActivity. While uploading, all three
            // menu items are hidden. Once uploading stops, the normal three-state rule restores
            // them.
            if (getActivity() instanceof ToolbarSpinnerActivity) {
                if (ImageUploader.Companion.getInstance().isUploading()) {
                    ((ToolbarSpinnerActivity)getActivity()).showSpinner();
                    acceptRequestMenuItem.setVisible(false);
                    takePictureMenuItem.setVisible(false);
                    uploadPhotosMenuItem.setVisible(false);
                }
                else {
                    ((ToolbarSpinnerActivity)getActivity()).hideSpinner();
                    toggleAcceptTakePhotosButton();
                }
            }
        }

        @Override
        public void imageUploadFinished() {
            updateSpinner();

            // Reloading after uploads finish rereads both the full and the pending photo lists
            // from storage, so the button state follows.
            loadImages();
        }

        public void loadImages() {
            try {
                final Activity activity = getActivity();
                // The request id must parse as an int. If it does not, a toast is shown and
                // neither load starts.
                final int requestId = Integer.parseInt(request.getId());

                // The database reads run on background threads and the results are delivered in
                // onPostExecute on the main thread. The two loads are independent and may finish
                // in either order. Each one updates only its own list.
                AsyncTask<Void, Void, List<Image>> imageLoader = new AsyncTask<Void, Void, List<Image>>() {
                    @Override
                    protected List<Image> doInBackground(Void... voids) {
                        return Image.getAllImagesWithRequestId(requestId, activity);
                    }

                    @Override
                    protected void onPostExecute(List<Image> images) {
                        super.onPostExecute(images);
                        setRequestImages(images);
                    }
                };
                imageLoader.execute();

                AsyncTask<Void, Void, List<DisplayImage>> unUploadedImageLoader = new AsyncTask<Void, Void, List<DisplayImage>>() {
                    @Override
                    protected List<DisplayImage> doInBackground(Void... voids) {
                        List<DisplayImage> displayImages = new ArrayList<>();
                        displayImages.addAll(Image.getUnUploadedImagesWithRequestId(requestId, activity));

                        return displayImages;
                    }

                    @Override
                    protected void onPostExecute(List<DisplayImage> images) {
                        super.onPostExecute(images);
                        setUnUploadedRequestImages(images);
                    }
                };
                unUploadedImageLoader.execute();
            }
            catch (NumberFormatException e) {
                Toast.makeText(App.app(), App.app().getString(R.string.unable_to_load_images), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void removeVolunteer(final RecordRequestVolunteer volunteer) {
            // The volunteer is removed and shown as removed before the server answers. If the call
            // fails, it is put back at index 0, not at its old position, and the request is
            // rendered again.
            request.getVolunteers().remove(volunteer);
            setRequest(request);

            RequestService.unAcceptRequest(request.getId(), new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    if (e != null) {
                        request.getVolunteers().add(0, volunteer);
                        setRequest(request);
                    }
                }
            }, getContext(), fragment);
        }
    }
}
