/*
 * Shows a grid of photos and videos filtered by date, collection id or cemetery id, and lets the
 * user upload, delete, view or transcribe them one at a time or as a multi-selection. onCreate
 * picks the list from ImageCollection, and onCreateView binds the views and a CustomViewAdapter
 * that uses this fragment's getCount, getItem and populateView for its cells. A long press or the
 * toolbar delete item enters delete mode, where taps toggle items in selectedImages and a bottom
 * bar offers select all, delete all and upload all. Between onStart and onStop the fragment
 * listens to the uploader and the transcription collection and redraws the grid on each event.
 */
package com.quanezo.BillionGraves.UI.Photos;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.ImageUploader;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.Transcribe.TranscribeActivity;
import com.quanezo.BillionGraves.collections.ImageCollection;
import com.quanezo.BillionGraves.collections.ObservableCollection;
import com.quanezo.BillionGraves.collections.TranscriptionCollection;
import com.quanezo.BillionGraves.database.Image;
import com.quanezo.BillionGraves.database.Video;
import com.quanezo.BillionGraves.util.CustomViewAdapter;
import com.quanezo.BillionGraves.util.CustomViewAdapterDelegate;
import com.quanezo.BillionGraves.util.CustomViewAdapterDelegateHook;
import com.quanezo.BillionGraves.util.DeviceMethods;
import com.quanezo.BillionGraves.workers.ImageUploadScheduler;
import com.quanezo.BillionGraves.workers.VideoUploadScheduler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhotosFragment extends Fragment
        implements CustomViewAdapterDelegate<DisplayImage>, CustomViewAdapterDelegateHook<DisplayImage, PhotoView>,
        ImageUploader.ImageUploadListener, ObservableCollection.ObservableCollectionListener {
    private View mainView;
    private CustomViewAdapter<PhotoView, DisplayImage> adapter;
    /**
     * Items shown in the grid, chosen once in onCreate; single and bulk deletes remove entries
     * from this list directly. getCount and updatePhotoCount treat null as empty.
     */
    private List<DisplayImage> images;
    /**
     * Items picked in delete mode. Whenever the selection resets, this is replaced with a new list
     * rather than cleared.
     */
    private List<DisplayImage> selectedImages = new ArrayList<>();
    /**
     * When true, taps toggle selection and cells draw their selected mark; only setDeleteMode
     * changes it.
     */
    private boolean deleteMode;

    /**
     * Filled by ButterKnife.inject in onCreateView and null before that.
     */
    GridView grid;
    View deleteWrapper;
    TextView selectAll;
    TextView photoCount;
    View photoCountWrapper;

    /**
     * Each factory stores one filter key in the arguments. onCreate checks date first, then
     * collection_id, and falls back to cemeteryId.
     */
    public static PhotosFragment instance(int cemeteryId) {
        PhotosFragment fragment = new PhotosFragment();
        Bundle b = new Bundle();
        b.putInt("cemeteryId", cemeteryId);
        fragment.setArguments(b);
        return fragment;
    }

    public static PhotosFragment instance(String collectionId) {
        PhotosFragment fragment = new PhotosFragment();
        Bundle b = new Bundle();
        b.putString("collection_id", collectionId);
        fragment.setArguments(b);
        return fragment;
    }

    public static PhotosFragment instance(Date date) {
        PhotosFragment fragment = new PhotosFragment();
        Bundle b = new Bundle();
        b.putSerializable("date", date);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments must be non-null here, so the fragment has to be created through one of the
        // instance factories.
        Date date = (Date) getArguments().getSerializable("date");

        if (date != null) {
            images = ImageCollection.getInstance().imagesForDate(date);
        } else if (getArguments().containsKey("collection_id")) {
            images = ImageCollection.getInstance().imagesForCollectionId(getArguments().getString("collection_id"));
        } else {
            // When no other key is present, getInt returns 0 if cemeteryId is absent too.
            images = ImageCollection.getInstance().imagesForCemeteryId(getArguments().getInt("cemeteryId"));
        }

        // Needed so that onCreateOptionsMenu is called and the delete toggle appears in the
        // toolbar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.photos_fragment, container, false);

        ButterKnife.inject(this, mainView);

        // The fragment is passed as the delegate, so the adapter's cells are counted, fetched and
        // filled through getCount, getItem and populateView below.
        adapter = new CustomViewAdapter<PhotoView, DisplayImage>(R.layout.photo_view, this, getActivity());

        grid.setAdapter(adapter);

        // The column count is set from the current orientation here and set again in
        // onConfigurationChanged.
        updateNumColumns(DeviceMethods.isLandscape(getActivity()));

        updatePhotoCount();

        return mainView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are added here and removed in onStop, so uploader and transcription events
        // redraw the grid only while the fragment is started.
        ImageUploader.Companion.getInstance().addListener(this);

        TranscriptionCollection.getInstance().addListener(this);
        ImageUploader.Companion.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ImageUploader.Companion.getInstance().removeListener(this);

        TranscriptionCollection.getInstance().removeListener(this);
        ImageUploader.Companion.getInstance().removeListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateNumColumns(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * Landscape gives 6 columns on a 10-inch tablet, 5 on a 7-inch tablet and 4 otherwise.
     * Portrait gives 4 on a 10-inch tablet and 3 otherwise. Example: a 7-inch tablet turned to
     * portrait drops from 5 columns to 3.
     */
    private void updateNumColumns(boolean landscape) {
        int numColumns = 4;

        if (landscape) {
            if (DeviceMethods.is10InchTablet(getActivity())) {
                numColumns = 6;
            } else if (DeviceMethods.is7InchTablet(getActivity())) {
                numColumns = 5;
            }
        } else {
            if (DeviceMethods.is10InchTablet(getActivity())) {
                numColumns = 4;
            } else if (DeviceMethods.is7InchTablet(getActivity())) {
                numColumns = 3;
            } else {
                numColumns = 3;
            }
        }
        grid.setNumColumns(numColumns);
    }

    private void updatePhotoCount() {
        // Returns early when detached, because getString needs the fragment's context.
        if (getActivity() == null) return;
        photoCount.setText(String.format("%s %d", getString(R.string.photos), (images != null ? images.size() : 0)));
    }

    /**
     * Long-press handler. Outside delete mode it first enters delete mode, which empties the
     * selection, so the first long press leaves exactly the pressed item selected. Inside delete
     * mode it toggles the item. Returns true to consume the event.
     */
    public boolean selectPhotoAndEnterEditMode(int position) {
        if (!deleteMode) {
            setDeleteMode(true);
        }

        DisplayImage image = images.get(position);

        if (selectedImages.contains(image)) {
            selectedImages.remove(image);
        } else {
            selectedImages.add(image);
        }

        updateSelectAllText();

        // Redraws every cell so the selected marks follow selectedImages.
        adapter.notifyDataSetChanged();

        return true;
    }

    /**
     * Tap handler. In delete mode it toggles the item just as a long press does; otherwise it
     * opens a menu to upload, delete, view or transcribe that item.
     */
    public void selectedPhoto(int position) {
        final DisplayImage image = images.get(position);

        if (deleteMode) {
            if (selectedImages.contains(image)) {
                selectedImages.remove(image);
            } else {
                selectedImages.add(image);
            }

            updateSelectAllText();

            adapter.notifyDataSetChanged();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("");
            builder.setItems(
                    new String[]{getActivity().getString(R.string.upload), getActivity().getString(R.string.delete), getActivity().getString(R.string.view),
                            getActivity().getString(R.string.transcribe)},
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the index into the items array above, so the order of the
                            // strings and the order of these branches must match.
                            if (which == 0) {
                                uploadImage(image);
                            } else if (which == 1) {
                                deleteImage(image);
                            } else if (which == 2) {
                                showImage(image);
                            } else if (which == 3) {
                                // Transcription applies only to Image records; choosing it for any
                                // other item, such as a Video, does nothing.
                                if (image instanceof Image) {
                                    transcribeImage((Image) image);
                                }
                            }
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @SuppressWarnings("unchecked")
    public void deleteAll() {
        new MaterialDialog.Builder(getContext())
                .title(R.string.delete_selected_images)
                .content(R.string.are_you_sure_you_want_to_delete_these_images)
                .positiveText(R.string.yes)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(final MaterialDialog dialog, DialogAction which) {
                        // The selection is copied so the background loop and the later removeAll
                        // act on the items chosen at confirm time, even if selectedImages is
                        // replaced in the meantime.
                        final List<DisplayImage> toDelete = new ArrayList<>(selectedImages);
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {
                                for (DisplayImage image : toDelete) {
                                    image.delete(getActivity());
                                }

                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                images.removeAll(toDelete);
                                selectedImages = new ArrayList<>();

                                updateSelectAllText();
                                updatePhotoCount();

                                adapter.notifyDataSetChanged();
                            }
                        }.execute();
                    }
                }).build().show();
    }

    @SuppressWarnings("unchecked")
    public void selectAll() {
        if (isAllSelected()) {
            selectedImages = new ArrayList<>();
        } else {
            if (images != null) {
                selectedImages = new ArrayList<>();
                selectedImages.addAll(images);
            }
        }

        updateSelectAllText();

        adapter.notifyDataSetChanged();
    }

    /**
     * Uploads the current selection unless an upload is already running. With the autoUploadWifi
     * preference on, each Image or Video goes to its own work scheduler; otherwise the whole list
     * goes to ImageUploader at once.
     */
    public void uploadAll() {
        if (ImageUploader.Companion.getInstance().isUploading()) {
            Toast.makeText(getContext(), getString(R.string.already_uploading_images), Toast.LENGTH_SHORT).show();
        } else {
            // Leaving delete mode does not clear selectedImages (only entering it does), so the
            // code below still sees the selection; it is reset at the end.
            setDeleteMode(false);

            if (ActivityMethods.getValue("autoUploadWifi", false, App.app())) {
                for (DisplayImage image : selectedImages) {
                    if (image instanceof Image) {
                        ImageUploadScheduler.scheduleImageUpload((Image) image);
                    } else if (image instanceof Video) {
                        VideoUploadScheduler.scheduleSaveVideo((Video) image);
                    }
                }
            } else {
                ImageUploader.Companion.getInstance().uploadImages(selectedImages, getContext());
            }

            selectedImages = new ArrayList<>();
        }
    }

    private void updateSelectAllText() {
        if (isAllSelected()) {
            selectAll.setText(R.string.deselect_all);
        } else {
            selectAll.setText(R.string.select_all);
        }
    }

    /**
     * Compares sizes only. Example: 0 selected out of 0 images counts as all selected, so an empty
     * grid shows the deselect label.
     */
    private boolean isAllSelected() {
        return selectedImages != null && images != null &&
                selectedImages.size() == images.size();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.photos_fragment, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int menuId = item.getItemId();
        switch (menuId) {
            // This menu item toggles delete mode rather than deleting anything.
            case R.id.delete:
                setDeleteMode(!deleteMode);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void populateView(DisplayImage object, PhotoView viewHolder) {
        viewHolder.setPhoto(object);

        viewHolder.setIsSelected(deleteMode && selectedImages.contains(object));

        if (object instanceof Image) {
            viewHolder.setHasTranscription(TranscriptionCollection.getInstance().transcriptionForImage(((Image) object).getId()) != null);
        }
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public DisplayImage getItem(int position) {
        // position comes from the adapter and indexes the images list directly.
        return images.get(position);
    }

    /**
     * Each uploader callback only redraws the grid; the event details are not used here.
     */
    @Override
    public void imageUploadStarted() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void startedUploadingImage(DisplayImage image) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void finishedUploadingImage(DisplayImage image) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void imageUploadFinished() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void failedToUploadImage(DisplayImage image, Throwable e) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void progressUploadingImage(DisplayImage image) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the matching full-screen viewer for an Image or a Video with a slide-in from the
     * bottom. Other DisplayImage types are ignored.
     */
    protected void showImage(DisplayImage image) {
        if (image instanceof Image) {
            startActivity(ViewImageActivity.getIntent((Image) image, getContext()));
            getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.none);
        } else if (image instanceof Video) {
            startActivity(ViewVideoActivity.getIntent((Video) image, getContext()));
            getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.none);
        }
    }

    /**
     * Starts transcription of one Image with the same slide-in transition.
     */
    protected void transcribeImage(final Image image) {
        startActivity(TranscribeActivity.getStartIntent(image, getActivity()));
        getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.none);
    }

    /**
     * Unlike deleteAll, this delete runs on the main thread inside the confirm callback. The item
     * is then removed from the list and the count is refreshed; selectedImages is left as it is.
     */
    protected void deleteImage(final DisplayImage image) {
        new MaterialDialog.Builder(getContext())
                .title(R.string.delete_selected_image)
                .content(R.string.are_you_sure_you_want_to_delete_this_image)
                .positiveText(R.string.yes)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        image.delete(getActivity());

                        images.remove(image);

                        adapter.notifyDataSetChanged();

                        updatePhotoCount();
                    }
                }).build().show();
    }

    /**
     * Single-item upload. It needs internet and an idle uploader; otherwise it shows a toast and
     * does nothing.
     */
    protected void uploadImage(DisplayImage image) {
        if (ActivityMethods.haveInternet(getActivity())) {

            // Check to make sure this isn't already being uploaded
            if (!ImageUploader.Companion.getInstance().isUploading()) {
                // This local list shadows the images field and wraps the one item, because
                // uploadImages takes a list; the grid's list is not touched.
                List<DisplayImage> images = new ArrayList<DisplayImage>();
                images.add(image);

                ImageUploader.Companion.getInstance().uploadImages(images, getActivity());
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.cannot_upload_image), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.you_must_have_access_to_the_internet_to_upload_your_images),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets the mode, empties the selection when entering, slides the delete bar over 300 ms and
     * redraws the grid.
     */
    private void setDeleteMode(boolean newDeleteMode) {
        deleteMode = newDeleteMode;

        if (deleteMode) {
            //make sure all selected images are clear at the beginning
            selectedImages = new ArrayList<>();
        }

        Animation animation = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) deleteWrapper.getLayoutParams());

                // Entering moves bottomMargin from -height to 0, and leaving moves it from 0 to
                // -height. Example: with height 120 at interpolatedTime 0.25, entering gives -90
                // and leaving gives -30.
                params.bottomMargin = (int) (newDeleteMode ? (-params.height + params.height * interpolatedTime) : -params.height * interpolatedTime);

                deleteWrapper.setLayoutParams(params);
            }


        };

        animation.setDuration(300);

        deleteWrapper.startAnimation(animation);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void collectionChanged(ObservableCollection collection) {
        adapter.notifyDataSetChanged();
    }
}
