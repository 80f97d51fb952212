/*
 * Hosts the photos screen: a fragment container, a toolbar upload button and a spinner that
 * replaces the button while uploads run. On create it reuses any restored fragment. It then
 * reloads the image and transcription collections, or, when an upload is already running, calls
 * collectionChanged directly to add the cemetery list. collectionChanged adds the
 * PhotosByCemeteryFragment only once, while menu creation and batch start and end events refresh
 * the button and spinner. Listeners are registered in onStart and removed in onStop, so callbacks
 * only arrive while the screen is started.
 */
package com.quanezo.BillionGraves.UI.Photos;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.ImageUploader;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.ToolbarActivity;
import com.quanezo.BillionGraves.collections.ImageCollection;
import com.quanezo.BillionGraves.collections.ObservableCollection;
import com.quanezo.BillionGraves.collections.TranscriptionCollection;

import java.util.List;

public class PhotosActivity extends ToolbarActivity implements ImageUploader.ImageUploadListener, ObservableCollection.ObservableCollectionListener {
    ProgressBar spinner;

    private Fragment fragment;

    private Menu optionsMenu;

    @Override
    public int getLayoutResource() {
        return R.layout.photos_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager has already restored the earlier fragment.
        fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentLayout);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Injection must come before the next line, which dereferences spinner; the toolbar layout
        // params pin it to the top right.
        ButterKnife.inject(this);
        spinner.setLayoutParams(new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

        // With no upload running, both collections are reloaded; otherwise the fragment is added
        // straight away through collectionChanged.
        if (!ImageUploader.Companion.getInstance().isUploading()){
            ImageCollection.getInstance().reload(this);
            TranscriptionCollection.getInstance().reload();
        }
        else{
            // just let the collectionChanged delegate handle this
            collectionChanged(ImageCollection.getInstance());
        }
    }

    @Override protected void onStart() {
        super.onStart();
        ImageCollection.getInstance().addListener(this);
        ImageUploader.Companion.getInstance().addListener(this);
        TranscriptionCollection.getInstance().addListener(this);
    }

    @Override protected void onStop() {
        super.onStop();

        ImageCollection.getInstance().removeListener(this);
        ImageUploader.Companion.getInstance().removeListener(this);
        TranscriptionCollection.getInstance().removeListener(this);
    }

    @Override public boolean onCreateOptionsMenu(Menu optionsMenu) {
        this.optionsMenu = optionsMenu;
        getMenuInflater().inflate(R.menu.photos_activity, optionsMenu);
        updateSpinner();
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Up first pops any fragment on the back stack and only closes the activity when none
            // remain.
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
            } else {
                finish();
            }
        } else if(item.getItemId() == R.id.upload) {
            // Uploads everything the image collection reports as not yet uploaded, passing this
            // activity along to the uploader.
            ImageUploader.Companion.getInstance().uploadImages(ImageCollection.getInstance().getUnUploaded(), this);
        }
        // Every item still reaches the superclass, including those handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Chooses between the upload button and the spinner; it needs both the menu and the spinner,
     * so calls made before onCreateOptionsMenu do nothing.
     */
    private void updateSpinner() {
        List<DisplayImage> unuploadedImages = ImageCollection.getInstance().getUnUploaded();

        if (optionsMenu != null && spinner != null) {
            // The spinner also shows while the image collection itself reports uploading, even if
            // the uploader is idle.
            if (ImageCollection.getInstance().isUploading()) {
                // show the spinner in place of the upload button
                optionsMenu.findItem(R.id.upload).setVisible(false);
                spinner.setVisibility(View.VISIBLE);
            } else if (ImageUploader.Companion.getInstance().isUploading()) {
                optionsMenu.findItem(R.id.upload).setVisible(false);
                spinner.setVisibility(View.VISIBLE);
            } else if (!ImageUploader.Companion.getInstance().isUploading() && (unuploadedImages == null || unuploadedImages.size() == 0)) {
                // no unuploaded images, so hide the upload button
                optionsMenu.findItem(R.id.upload).setVisible(false);
                spinner.setVisibility(View.GONE);
            } else {
                // Items remain and nothing is uploading, for example three unuploaded images with
                // an idle uploader, so the button shows and the spinner hides.
                optionsMenu.findItem(R.id.upload).setVisible(true);
                spinner.setVisibility(View.GONE);
            }
        }
    }

    @Override public void finish() {
        super.finish();
        // Applies the slide animations to this activity's exit, after the finish request.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
    }

    /*
     * ImageUploadListener
     */
    @Override public void imageUploadStarted() { updateSpinner(); }
    /**
     * Events for single images are ignored; only the start and end of a whole batch change this
     * screen.
     */
    @Override public void failedToUploadImage(DisplayImage image, Throwable t) { }
    @Override public void finishedUploadingImage(DisplayImage image) { }
    @Override public void progressUploadingImage(DisplayImage image) { }
    @Override public void startedUploadingImage(DisplayImage image) { }
    @Override public void imageUploadFinished() {
        updateSpinner();
        // Reloads the image collection after the batch so the screen reflects the finished
        // uploads.
        ImageCollection.getInstance().reload(this);
    }

    /*
     * ObservableCollectionListener
     */
    @Override public void collectionChanged(ObservableCollection collection) {
        // Creates the fragment only once; later notifications, and those after recreation when
        // onCreate found the restored fragment, do nothing here.
        if (fragment == null) {
            fragment = PhotosByCemeteryFragment.instance();
            updateSpinner();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragmentLayout, fragment);
            transaction.commit();
        }
    }
}
