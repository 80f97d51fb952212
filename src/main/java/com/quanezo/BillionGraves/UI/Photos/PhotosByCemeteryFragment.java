/*
 * Shows the user's photos as a list of collections followed by cemeteries, with a bar of pending
 * uploads and a sheet that slides up to show the upload routes (network, Wi-Fi sideload, USB
 * device and the selected default). The ImageCollection singleton supplies the data:
 * collectionChanged rebuilds the row lists, and the list adapter reads them back through getCount
 * and getItem, because this fragment is its delegate. ImageUploader callbacks refresh the rows and
 * the pending-upload text while an upload runs. Listeners are added in onStart and onResume and
 * removed in the matching onStop and onPause. uploadTypeCollection runs between onResume and
 * onPause, and each change it reports redraws the four info bars.
 */
package com.quanezo.BillionGraves.UI.Photos;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nineoldandroids.animation.ObjectAnimator;
import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.ImageUploader;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.collections.ImageCollection;
import com.quanezo.BillionGraves.collections.ObservableCollection;
import com.quanezo.BillionGraves.collections.UploadTypeCollection;
import com.quanezo.BillionGraves.database.Cemetery;
import com.quanezo.BillionGraves.database.Image;
import com.quanezo.BillionGraves.database.Video;
import com.quanezo.BillionGraves.enums.SideloadStatus;
import com.quanezo.BillionGraves.enums.UploadType;
import com.quanezo.BillionGraves.models.CollectionFromImages;
import com.quanezo.BillionGraves.util.CustomViewAdapter;
import com.quanezo.BillionGraves.util.CustomViewAdapterDelegate;
import com.quanezo.BillionGraves.util.DeviceMethods;
import com.quanezo.BillionGraves.views.SideloadInfoBar;
import com.quanezo.BillionGraves.workers.ImageUploadScheduler;
import com.quanezo.BillionGraves.workers.VideoUploadScheduler;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * The view fields are package-private so the view injector in the same package can assign them.
 * Their values are valid only between onCreateView and reset.
 */
public class PhotosByCemeteryFragment extends Fragment implements CustomViewAdapterDelegate<PhotosByGroupItem>, ImageUploader.ImageUploadListener, ObservableCollection.ObservableCollectionListener {
	ListView list;
	TextView unUploadedCount;
	View unUploadedWrapper;

	SideloadInfoBar selectedInfo;
	SideloadInfoBar uploadInfo;
	SideloadInfoBar usbInfo;
	SideloadInfoBar sideloadInfo;

	View upload;
	ProgressBar spinner;
	View noPhotos;

	View uploadInformationSheet;
	View selectedInfoWrapper;

	private CustomViewAdapter<PhotosByGroupView, PhotosByGroupItem> adapter;

	private View mainView;
	/**
	 * Both lists stay null until the first collectionChanged. Rows list collections first, then
	 * cemeteries, and getItem and showPhotosInCemetery both depend on that order.
	 */
	private List<PhotosByCemeteryItem> cemeteries;
	private List<PhotosByCollectionItem> collections;
	private List<String> dates;

	private UploadType statusViewType = null;
	private UploadType selectedUploadType = UploadType.Upload;

	private SideloadStatus wifiStatus = SideloadStatus.Working;
	private String wifiStatusText;
	private String wifiNetwork;
	private String wifiIp;

	private SideloadStatus usbDeviceStatus = SideloadStatus.Working;
	private String usbDeviceStatusText;
	private String usbDeviceNetwork = null;
	private String usbDeviceIp = null;
	
	/**
	 * Created in onCreate so that it exists before onCreateView installs the click handlers and
	 * draws the bars from it.
	 */
	private UploadTypeCollection uploadTypeCollection;

	public static PhotosByCemeteryFragment instance() {
		return new PhotosByCemeteryFragment();
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageCollection.getInstance().resetHasLoaded();
		setHasOptionsMenu(true);
		
		uploadTypeCollection = new UploadTypeCollection();
		// Any change in the upload-route state redraws all four info bars.
		uploadTypeCollection.addListener((collection) -> {
			updateSideloadView();
		});
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.photos_by_cemetery_fragment, viewGroup, false);
		// Must come before any use of the view fields below, because injection is what assigns
		// them.
		ButterKnife.inject(this, mainView);

		// The information view needs to be hidden before it is initially displayed.
		uploadInformationSheet.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// The measured height is known only after the first layout pass, so the sheet is moved
			// down by its own height at that point. The listener removes itself so that later
			// layouts do not pull the sheet back down after openStatusView has moved it to 0.
			@Override public void onGlobalLayout() {
				uploadInformationSheet.setTranslationY(uploadInformationSheet.getMeasuredHeight());
				uploadInformationSheet.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

		// These three bars keep a fixed type. selectedInfo gets its type later from the default
		// route in showSelectedStatus.
		usbInfo.setType(UploadType.USB);
		sideloadInfo.setType(UploadType.Sideload);
		uploadInfo.setType(UploadType.Upload);

		usbInfo.setOnClickListener((view) -> uploadTypeCollection.checkUSBDeviceStatus());
		sideloadInfo.setOnClickListener((view) -> uploadTypeCollection.checkWifiUploaderStatus());
		uploadInfo.setOnClickListener((view) -> uploadTypeCollection.checkNetworkStatus());

		// The selected bar may show any of the three routes, so tapping it rechecks all of them.
		selectedInfo.setOnClickListener((view) -> {
			uploadTypeCollection.checkUSBDeviceStatus();
			uploadTypeCollection.checkWifiUploaderStatus();
			uploadTypeCollection.checkNetworkStatus();
		});

		// The adapter sizes and fills its rows through this fragment's getCount and getItem.
		adapter = new CustomViewAdapter<>(R.layout.photos_bg_group_view, this, getActivity());
		list.setAdapter(adapter);

		// Draws the bars once from whatever the route collection holds before start is called in
		// onResume.
		updateSideloadView();
		return mainView;
	}

	/**
	 * Upload callbacks mostly just redraw the rows so each row shows its current upload state.
	 */
	@Override public void imageUploadStarted() {
		adapter.notifyDataSetChanged();
		updateUnUploaded();
	}

	@Override public void startedUploadingImage(DisplayImage image) {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Progress is ignored, so rows refresh only when an upload starts, finishes or fails.
	 */
	@Override public void progressUploadingImage(DisplayImage image) {

	}

	@Override public void finishedUploadingImage(DisplayImage image) {
		// The pending lists are refreshed first, so the counts read by updateUnUploaded no longer
		// include the image that just finished.
		ImageCollection.getInstance().updateUnUploadedImages();
		updateUnUploaded();
		adapter.notifyDataSetChanged();
	}

	@Override public void imageUploadFinished() {
		adapter.notifyDataSetChanged();
	}

	@Override public void failedToUploadImage(DisplayImage image, Throwable exception) {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Has three outcomes. With nothing pending the bar is hidden. While uploading it shows upload
	 * text with the spinner and hides the upload button. Otherwise it shows the pending counts
	 * followed by "not uploaded" and offers the upload button.
	 */
	private void updateUnUploaded() {
		int unUploadedCount = ImageCollection.getInstance().getUnUploaded().size();

		int unUploadedImages = ImageCollection.getInstance().getUnUploadedImages().size();
		int unUploadedVideos = ImageCollection.getInstance().getUnUploadedVideos().size();

		if(unUploadedCount == 0) {
			unUploadedWrapper.setVisibility(ViewGroup.GONE);
		} else if(ImageUploader.Companion.getInstance().isUploading() || ImageCollection.getInstance().isUploading()) {
			String uploadStatus = "";

			// When both images and videos are uploading, the texts are joined with a comma. For
			// example, 3 pending images and 1 pending video give the n-images text for 3, then ",
			// " and the single-video text.
			if(ImageUploader.Companion.getInstance().isUploadingImages() || ImageCollection.getInstance().isUploadingImages()) {
				// The singular string is chosen from the per-type count.
				if(unUploadedImages == 1) {
					uploadStatus = getString(R.string.s1_image_uploading);
				} else {
					uploadStatus = String.format(getString(R.string.n_images_uploading), unUploadedImages);
				}
			}
			if(ImageUploader.Companion.getInstance().isUploadingVideos() || ImageCollection.getInstance().isUploadingVideos()) {
				if(uploadStatus.equals("")) {
					if(unUploadedVideos == 1) {
						uploadStatus = getString(R.string.s1_video_uploading);
					} else {
						uploadStatus = String.format(getString(R.string.n_videos_uploading), unUploadedVideos);
					}
				} else {
					if(unUploadedVideos == 1) {
						uploadStatus += ", " + getString(R.string.s1_video_uploading);
					} else {
						uploadStatus += ", " + String.format(getString(R.string.n_videos_uploading), unUploadedVideos);
					}
				}
			}
			// Uploading is active but neither type flag is set, so the preparing text is shown
			// instead.
			if(uploadStatus.equals("")) {
				uploadStatus = getString(R.string.preparing_for_upload);
			}

			this.unUploadedCount.setText(uploadStatus);
			unUploadedWrapper.setVisibility(ViewGroup.VISIBLE);
			spinner.setVisibility(ViewGroup.VISIBLE);
			upload.setVisibility(ViewGroup.GONE);
		} else {
			// Builds text such as 2 pending images and 1 pending video as "2 " + images + " 1 " +
			// video in lower case, then " " and the not-uploaded text. A single space separates
			// the image and video parts only when both are present.
			String unuploadedImages = "";
			if(unUploadedImages > 0) {
				unuploadedImages += unUploadedImages + " " + (unUploadedImages == 1 ? getContext().getString(R.string.image) : getContext().getString(R.string.images));
			}
			if(unUploadedVideos > 0) {
				if(!unuploadedImages.equals("")) {
					unuploadedImages += " ";
				}
				unuploadedImages += unUploadedVideos + " " + (unUploadedVideos == 1 ? getContext().getString(R.string.video).toLowerCase() : getContext().getString(R.string.videos));
			}

			String displayText = unuploadedImages + " " + getString(R.string.not_uploaded);
			this.unUploadedCount.setText(displayText);
			unUploadedWrapper.setVisibility(ViewGroup.VISIBLE);
			spinner.setVisibility(ViewGroup.GONE);
			upload.setVisibility(ViewGroup.VISIBLE);
		}
	}

	@Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.photos_by_cemetery_fragment, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Each option only reorders the singleton's cemeteries; this method does not touch the
		// list. Returning true marks the item as handled, and other ids fall through to the
		// superclass.
		switch(menuItem.getItemId()) {
			case R.id.sortName:
				ImageCollection.getInstance().sortCemeteries(ImageCollection.CemeterySortType.Name);
				return (true);

			case R.id.sortState:
				ImageCollection.getInstance().sortCemeteries(ImageCollection.CemeterySortType.State);
				return (true);

			case R.id.sortDate:
				ImageCollection.getInstance().sortCemeteries(ImageCollection.CemeterySortType.Date);
				return (true);
		}

		return (super.onOptionsItemSelected(menuItem));
	}

	public void uploadAllUnUploadedImages() {
		// With the auto-upload-on-Wi-Fi setting on, the user chooses between uploading now and
		// handing each pending item to its scheduler. Cancel does nothing.
		if(ActivityMethods.getValue("autoUploadWifi", false, App.app())) {
			new MaterialDialog.Builder(getContext())
					.backgroundColor(Color.WHITE)
					.contentColor(Color.DKGRAY)
					.titleColor(Color.DKGRAY)
					.title(getContext().getString(R.string.auto_upload))
					.content(getContext().getString(R.string.auto_upload_button_pressed_prompt))
					.neutralText(R.string.cancel)
					.positiveText(R.string.upload_now).onPositive((dialog, button) -> {
				ImageUploader.Companion.getInstance().uploadImages(ImageCollection.getInstance().getUnUploaded(), getActivity());
			}).negativeText(R.string.upload_later).onNegative((dialog, button) -> {
				// Images and videos go to separate schedulers. Items of any other type are
				// skipped.
				for(DisplayImage image : ImageCollection.getInstance().getUnUploaded()) {
					if(image instanceof Image) {
						ImageUploadScheduler.scheduleImageUpload((Image) image);
					} else if(image instanceof Video) {
						VideoUploadScheduler.scheduleSaveVideo((Video) image);
					}
				}
			}).show();
		} else {
			// Without auto-upload the items are uploaded at once, unless external storage is
			// unmounted and at least one pending file is missing.
			List<DisplayImage> unUploadedImages = ImageCollection.getInstance().getUnUploaded();

			if(!ActivityMethods.isExternalStorageMounted()) {
				for(DisplayImage image : unUploadedImages) {
					// The first missing file shows one warning dialog and returns. Its positive
					// button fetches the pending list again and uploads it anyway.
					if(!image.fileExists()) {
						new MaterialDialog.Builder(getContext())
								.backgroundColor(Color.WHITE)
								.contentColor(Color.DKGRAY)
								.titleColor(Color.DKGRAY)
								.title(getContext().getString(R.string.unmounted_title))
								.content(getContext().getString(R.string.unmountent_text))
								.neutralText(R.string.cancel)
								.positiveText(R.string.upload_images)
								.onPositive((dialog, button) -> ImageUploader.Companion.getInstance().uploadImages(ImageCollection.getInstance().getUnUploaded(), getActivity())).show();
						return;
					}
				}
			}

			ImageUploader.Companion.getInstance().uploadImages(unUploadedImages, getActivity());
		}
	}

	@Override public void onResume() {
		super.onResume();

		// Reloads the images each time the fragment resumes and starts watching the USB devices
		// and upload routes. onPause undoes the listener and the start.
		ImageCollection.getInstance().reload(getActivity());
		App.app().getUsbStorageDeviceCollection().addListener(this);
		uploadTypeCollection.start();
	}

	@Override public void onStart() {
		super.onStart();
		// Paired with onStop. The uploader callbacks and ImageCollection changes reach this
		// fragment only while it is started.
		ImageUploader.Companion.getInstance().addListener(this);
		ImageCollection.getInstance().addListener(this);
	}

	@Override public void onStop() {
		super.onStop();
		ImageUploader.Companion.getInstance().removeListener(this);
		ImageCollection.getInstance().removeListener(this);
	}

	@Override public void onPause() {
		super.onPause();
		App.app().getUsbStorageDeviceCollection().removeListener(this);
		uploadTypeCollection.stop();
	}

	/**
	 * Maps a row position in the same way as getItem. With 2 collections, position 1 opens
	 * collection 1, and position 3 becomes 1 and opens cemetery 1.
	 */
	public void showPhotosInCemetery(int position) {
		Fragment fragment = null;

		if(collections != null) {
			if(position < collections.size()) {
				fragment = collections.get(position).getFragment();
			}

			position -= collections.size();
		}
		// For a collection row the position is negative after the subtraction, so this check stops
		// the cemetery lookup from replacing the collection's fragment. With 2 collections,
		// position 1 becomes -1.
		if(cemeteries != null && position >= 0) {
			fragment = cemeteries.get(position).getFragment();
		}

		if(fragment != null) {
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			// The four animations are enter, exit, pop-enter and pop-exit. Adding the transaction
			// to the back stack lets Back return to this list.
			transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_from_right, R.anim.slide_in_from_left, R.anim.slide_out_from_left);
			transaction.addToBackStack("PhotosFragment");
			transaction.replace(R.id.fragmentLayout, fragment, "PhotosFragment");
			transaction.commit();
		}
	}

	@Override public int getCount() {
		// A null list counts as empty, so the count is 0 before the first collectionChanged.
		int count = 0;

		if(cemeteries != null) {
			count += cemeteries.size();
		}
		if(collections != null) {
			count += collections.size();
		}

		return (count);
	}

	/**
	 * Returns null when both lists are null, or when only collections exist and the position is
	 * past them.
	 */
	@Override public PhotosByGroupItem getItem(int position) {
		if(collections != null) {
			if(position < collections.size()) {
				return (collections.get(position));
			}

			position -= collections.size();
		}

		if(cemeteries != null) {
			return (cemeteries.get(position));
		}

		return null;
	}

	/**
	 * Runs for both ImageCollection and the USB device collection, and ignores which one fired. It
	 * always rebuilds both row lists from the ImageCollection singleton.
	 */
	@Override public void collectionChanged(ObservableCollection collection) {
		List<Cemetery> cemeteries = ImageCollection.getInstance().getCemeteries();
		List<CollectionFromImages> collections = ImageCollection.getInstance().getCollections();
		List<PhotosByCemeteryItem> cemeteryItems = new ArrayList<>();
		List<PhotosByCollectionItem> collectionItems = new ArrayList<>();
		for(Cemetery cemetery : cemeteries) {
			// Each cemetery row gets a callback that redraws the list. It returns Unit.INSTANCE
			// because the callback is a Kotlin function type that returns Unit.
			cemeteryItems.add(new PhotosByCemeteryItem(cemetery, getContext(), () -> {
				adapter.notifyDataSetChanged();
				return Unit.INSTANCE;
			}));
		}

		for(CollectionFromImages collectionFromImages : collections) {
			collectionItems.add(new PhotosByCollectionItem(collectionFromImages, getContext()));
		}

		this.cemeteries = cemeteryItems;
		this.collections = collectionItems;
		this.dates = ImageCollection.getInstance().getDates();
		// The null check guards the redraw in case the adapter has not been created yet.
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}

		// Only cemeteries decide the empty message, so a set of collections with no cemeteries
		// still shows noPhotos.
		if(this.cemeteries == null || this.cemeteries.size() == 0) {
			noPhotos.setVisibility(View.VISIBLE);
		} else {
			noPhotos.setVisibility(View.GONE);
		}

		// Every data change hides the upload sheet and the selected-route bar.
		uploadInformationSheet.setVisibility(View.GONE);
		selectedInfoWrapper.setVisibility(View.GONE);

		// updateUnUploaded needs resources from the fragment's context, so it runs only while an
		// activity is attached.
		if(getActivity() != null) {
			updateUnUploaded();
			updateSideloadView();
		}
	}

	/**
	 * Each show method copies one route's status, title, network and IP from uploadTypeCollection
	 * into its bar. The network upload bar has no IP.
	 */
	public void showUSBDeviceStatus() {
		usbInfo.setStatus(uploadTypeCollection.getUsbDeviceStatus());
		usbInfo.setTitle(uploadTypeCollection.getUsbDeviceStatusText());
		usbInfo.setNetwork(uploadTypeCollection.getUsbDeviceNetwork());
		usbInfo.setIpAddress(uploadTypeCollection.getUsbDeviceIp());
	}
	public void showSideloadStatus() {
		sideloadInfo.setStatus(uploadTypeCollection.getWifiStatus());
		sideloadInfo.setTitle(uploadTypeCollection.getWifiStatusText());
		sideloadInfo.setNetwork(uploadTypeCollection.getWifiNetwork());
		sideloadInfo.setIpAddress(uploadTypeCollection.getWifiIp());
	}
	public void showSelectedStatus() {
		selectedInfo.setType(uploadTypeCollection.getDefaultType());
		selectedInfo.setStatus(uploadTypeCollection.getDefaultStatus());
		selectedInfo.setTitle(uploadTypeCollection.getDefaultStatusText());
		selectedInfo.setNetwork(uploadTypeCollection.getDefaultNetwork());
		selectedInfo.setIpAddress(uploadTypeCollection.getDefaultIp());
	}
	public void showNetworkUploadStatus() {
		uploadInfo.setStatus(uploadTypeCollection.getUploadStatus());
		uploadInfo.setTitle(uploadTypeCollection.getUploadStatusText());
		uploadInfo.setNetwork(uploadTypeCollection.getUploadNetwork());
	}


	public void openStatusView() {
		// Slides the sheet up to 0, into view, and at the same time pushes the selected-route bar
		// down by its own height. Both animations take 500 ms. closeStatusView reverses both
		// moves.
		ObjectAnimator animator = ObjectAnimator.ofFloat(uploadInformationSheet, "translationY", 0.0f);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setDuration(500);
		animator.start();

		ObjectAnimator animator2 = ObjectAnimator.ofFloat(selectedInfoWrapper, "translationY", selectedInfoWrapper.getMeasuredHeight());
		animator2.setInterpolator(new AccelerateDecelerateInterpolator());
		animator2.setDuration(500);
		animator2.start();
	}

	public void closeStatusView() {
		ObjectAnimator animator = ObjectAnimator.ofFloat(uploadInformationSheet, "translationY", uploadInformationSheet.getMeasuredHeight());
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setDuration(500);
		animator.start();

		ObjectAnimator animator2 = ObjectAnimator.ofFloat(selectedInfoWrapper, "translationY", 0);
		animator2.setInterpolator(new AccelerateDecelerateInterpolator());
		animator2.setDuration(500);
		animator2.start();
	}

	private void updateSideloadView() {
		showUSBDeviceStatus();
		showSideloadStatus();
		showNetworkUploadStatus();
		// The selected bar is filled last, after the three route bars, and uses the default-route
		// getters.
		showSelectedStatus();
	}

	private SideloadStatus getNetworkUploadStatus() {
		// Returns Good on unmetered internet, Working on any other internet connection, and Bad
		// with no connection.
		if(DeviceMethods.haveUnmeteredInternet(getActivity())) {
			return (SideloadStatus.Good);
		} else if(DeviceMethods.haveInternet(getActivity())) {
			return (SideloadStatus.Working);
		} else {
			return (SideloadStatus.Bad);
		}
	}
	
	private void toggleStatusView() {
	}
}
