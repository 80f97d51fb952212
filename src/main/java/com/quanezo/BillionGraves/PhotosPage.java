/*
 * Shows the user's captured grave photos in one of two modes, chosen by showPhotos. An id of -1
 * loads, on a background task, a list of cemeteries with images. Any other id synchronously loads
 * a grid of that cemetery's images. currentCemetery records the mode so that a configuration
 * change redraws the same view. Each mode wires the shared upload button to a menu that uploads or
 * deletes images, or to a login reminder when logged out, and rewires the top back button. While
 * resumed, the activity is registered with PictureUploader, and its callbacks show or hide a
 * spinner and refresh the adapters.
 */
package com.quanezo.BillionGraves;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quanezo.BillionGraves.UI.Photos.DisplayImage;
import com.quanezo.BillionGraves.database.Cemetery;
import com.quanezo.BillionGraves.database.Image;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class PhotosPage extends Activity implements ImageUploader.ImageUploadListener {

	private PhotosByCemeteryAdapter listAdapter;
	private ListArrayAdapter gridAdapter;
	private GridView grid_view;
	private ListView list_view;
	private ProgressBar spinner;
	/**
	 * Static references to the latest created instance, assigned in onCreate.
	 */
	public static Activity activity;
	public static Activity MAIN_ACTIVITY;
	/**
	 * Holds -1 in list mode and a cemetery id in grid mode.
	 */
	public int currentCemetery;
	public static boolean isRunning = false;
	public Activity a;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		SetLocale();
		setContentView(R.layout.photos_page);
		a = this;
		activity = this;
		MAIN_ACTIVITY = this;
		grid_view = (GridView) findViewById(R.id.grid);
		list_view = (ListView) findViewById(R.id.list_view);
		spinner = (ProgressBar) findViewById(R.id.spinner);

		showPhotos(-1);
	}

	public void onPause() {
		super.onPause();
		isRunning = false;
		// Unregistering here pairs with the addListener call in onResume, so a paused page
		// receives no upload callbacks.
		PictureUploader.getInstance().removeListener(this);
	}

	public void onResume() {
		super.onResume();
		isRunning = true;
		// An upload started elsewhere is already running, so the spinner is shown at once rather
		// than waiting for imageUploadStarted.
		if (PictureUploader.uploading) {
			showSpinner();
		}
		PictureUploader.getInstance().addListener(this);
	}

	protected void onSaveInstanceState(Bundle outState) {
		SetLocale();
		super.onSaveInstanceState(outState);

	}

	/**
	 * A stored language of "default" falls back to the device language. The resource configuration
	 * is then updated. onCreate calls this before setContentView, so the inflated layout uses the
	 * chosen locale.
	 */
	public void SetLocale() {
		SharedPreferences CommonPrefs;
		CommonPrefs = getApplicationContext().getSharedPreferences(
				"CommonPrefs", Context.MODE_PRIVATE);

		String lang = CommonPrefs.getString("Language", "default");
		final Resources res = getResources();
		final Configuration conf = res.getConfiguration();
		if (lang.equals("default")) {
			lang = Locale.getDefault().getLanguage();
		}
		conf.locale = Settings.toLocale(lang);
		res.updateConfiguration(conf, res.getDisplayMetrics());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The current mode is redrawn; with -1 the list is rebuilt.
		showPhotos(currentCemetery);
	}

	public void showPhotos(long cemetery_id) {
		if (cemetery_id != -1) {
			showCemeteryGrid(cemetery_id);
		} else {
			showCemeteryList();
		}
	}

	/**
	 * The database queries run in doInBackground. All view changes wait for onPostExecute, which
	 * runs on the UI thread.
	 */
	private void showCemeteryList() {
		(new AsyncTask<Void, Void, Void>() {
			ArrayList<Cemetery> cemeteries;
			ArrayList<Image> imageList;
			ArrayList<Image> imageListUn;

			@Override
			protected Void doInBackground(Void... params) {
				cemeteries = Cemetery.getAllCemeteriesWithImages(a);
				imageList = Image.getAllImages(a);
				imageListUn = Image.getAllUnuploadedImagesArray(a);
				return null;
			}

			@Override
			public void onPostExecute(Void nothing) {
				currentCemetery = -1;
				View list_view = findViewById(R.id.list_view);
				list_view.setVisibility(View.VISIBLE);
				View grid = findViewById(R.id.grid);
				grid.setVisibility(View.GONE);
				listAdapter = new PhotosByCemeteryAdapter(a, 0,
						cemeteries);
				PhotosPage.this.list_view.setAdapter(listAdapter);
				findViewById(R.id.loading).setVisibility(View.GONE);

				// The empty-state message shows only when there are neither stored images nor
				// unuploaded ones.
				if (imageList.size() == 0 && imageListUn.size() == 0) {
					findViewById(R.id.no_pics).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.no_pics).setVisibility(View.GONE);
				}

				// While logged in, the upload button appears only if something is unuploaded. Its
				// menu maps item 0 to upload and item 1 to delete.
				if (ActivityMethods.getValue("logged_in", false, a)) {
					if (imageListUn.size() < 1) {
						findViewById(R.id.action_button_upload).setVisibility(
								View.GONE);
					} else {
						findViewById(R.id.action_button_upload).setVisibility(
								View.VISIBLE);
					}

					findViewById(R.id.action_button_upload).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											a);
									builder.setTitle("");
									builder.setItems(
											new String[] {
													getString(R.string.upload_all_images),
													getString(R.string.delete_all_images) },
											new DialogInterface.OnClickListener() {
												public void onClick(
														final DialogInterface dialog,
														int which) {
													if (which == 0) {
														// An IllegalStateException from uploadImages is
														// handled as an upload already being in progress.
														// The dialog is dismissed, and after 300 ms an alert
														// is shown.
														try {
															if (ActivityMethods.haveInternet(
																	a)) {
														PictureUploader
																.getInstance()
																.uploadImages(
																		imageListUn,
																		a);
															} else {
																Toast.makeText(
																		a,
																		getString(
																				
																				R.string.you_must_have_access_to_the_internet_to_upload_your_images),
																		Toast.LENGTH_LONG)
																		.show();
															}
														} catch (IllegalStateException ex) {
															// Close the menu
															a
																	.hasWindowFocus();
															dialog.dismiss();
															final Timer t = new Timer();
															t.schedule(
																	new TimerTask() {
																		@Override
																		public void run() {
																			// Cancelling inside the task ends the timer thread
																			// after its single run. The alert is then posted to
																			// the UI thread, because TimerTask runs on the
																			// timer's own thread.
																			t.cancel();

																			a
																					.runOnUiThread(new Runnable() {

																						@Override
																						public void run() {

																							ActivityMethods
																									.Alert(getString(R.string.upload_in_progress),
																											getString(R.string.you_are_already_uploading_pictures),
																											a);
																						}

																					});

																		}

																	},
																	300);

														}
													} else if (which == 1) {
														// Deletion is refused while an upload runs. When it
														// goes ahead, it removes every image loaded for the
														// list, uploaded or not, and then rebuilds the list.
														if (!PictureUploader.uploading) {
															AlertDialog.Builder builder = new AlertDialog.Builder(
																	a);
															builder.setMessage(
																	getString(R.string.are_you_sure_you_want_to_remove_all_images_from_this_device))
																	.setCancelable(
																			false)
																	.setPositiveButton(
																			getString(R.string.yes),
																			new DialogInterface.OnClickListener() {
																				public void onClick(
																						DialogInterface dialog,
																						int id) {
																					Iterator<Image> it = imageList
																							.iterator();
																					while (it
																							.hasNext()) {
																						Image i = it
																								.next();
																						i.delete(a);
																					}
																					showPhotos(-1);
																				}
																			})
																	.setNegativeButton(
																			getString(R.string.no),
																			new DialogInterface.OnClickListener() {
																				public void onClick(
																						DialogInterface dialog,
																						int id) {
																					dialog.cancel();
																				}
																			});
															AlertDialog alert = builder
																	.create();
															alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
																@Override
																public void onCancel(
																		DialogInterface arg0) {
																}
															});
															alert.show();
														} else {
															Toast.makeText(
																	a,
																	getString(R.string.upload_in_progress_cannot_delete_photos),
																	Toast.LENGTH_LONG)
																	.show();
														}
													}
												}
											});

									AlertDialog alert = builder.create();
									alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(
												DialogInterface arg0) {
										}
									});
									alert.show();
								}
							});
				} else {
					// While logged out, the button still appears when images are waiting, but it
					// only explains that login is required.
					if (imageListUn.size() < 1) {
						findViewById(R.id.action_button_upload).setVisibility(
								View.GONE);
					} else {
						findViewById(R.id.action_button_upload).setVisibility(
								View.VISIBLE);
						findViewById(R.id.action_button_upload).setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										Toast.makeText(
												a,
												getString(R.string.you_must_be_logged_in_with_a_verified_email_address_in_order_to_upload_files),
												Toast.LENGTH_LONG).show();
									}
								});
					}
				}

				((Button) findViewById(R.id.topback_button_photos))
						.setText(getString(R.string.home));
				findViewById(R.id.topback_button_photos).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// In list mode the back button closes the activity.
								a.finish();
							}
						});

			}

		}).execute();
	}

	/**
	 * Unlike the list, this query runs on the calling thread before the grid is shown.
	 */
	private void showCemeteryGrid(long cemetery_id) {
		currentCemetery = (int) cemetery_id;
		final ArrayList<Image> imageList = Image.getAllImagesWithCemeteryId(
				(int) cemetery_id, a);
		gridAdapter = new ListArrayAdapter(a, 0, imageList, true);
		View list_view = findViewById(R.id.list_view);
		list_view.setVisibility(View.GONE);
		grid_view.setVisibility(View.VISIBLE);
		grid_view.setAdapter(gridAdapter);

		// In grid mode the upload button is visible whether or not this cemetery has unuploaded
		// images.
		if (ActivityMethods.getValue("logged_in", false, a)) {
			findViewById(R.id.action_button_upload).setVisibility(View.VISIBLE);
			findViewById(R.id.action_button_upload).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									a);
							builder.setTitle("");
							builder.setItems(
									new String[] {
											getString(R.string.upload_all_images),
											getString(R.string.delete_all_images) },
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (which == 0) {
												if (ActivityMethods
														.haveInternet(a)) {
													// Only this cemetery's unuploaded images are
													// queried, at the moment the item is chosen.
													PictureUploader
															.getInstance()
															.uploadImages(
																	Image.getAllUnuploadedImagesWithCemeteryId(
																			(int) cemetery_id,
																			a),
																	a);
												} else {
													Toast.makeText(
															a,
															getString(

																	R.string.you_must_have_access_to_the_internet_to_upload_your_images),
															Toast.LENGTH_LONG)
															.show();
												}
											} else if (which == 1) {
												if (!PictureUploader.uploading) {
													AlertDialog.Builder builder = new AlertDialog.Builder(
															a);
													builder.setMessage(
															getString(R.string.are_you_sure_you_want_to_remove_all_images_from_this_device))
															.setCancelable(false)
															.setPositiveButton(
																	getString(R.string.yes),
																	new DialogInterface.OnClickListener() {
																		public void onClick(
																				DialogInterface dialog,
																				int id) {
																			// This deletes every image loaded for this
																			// cemetery's grid, then returns to the list.
																			Iterator<Image> it = imageList
																					.iterator();
																			while (it
																					.hasNext()) {
																				Image i = it
																						.next();
																				i.delete(a);
																			}
																			showPhotos(-1);
																		}
																	})
															.setNegativeButton(
																	getString(R.string.no),
																	new DialogInterface.OnClickListener() {
																		public void onClick(
																				DialogInterface dialog,
																				int id) {
																			dialog.cancel();
																		}
																	});
													AlertDialog alert = builder
															.create();
													alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
														@Override
														public void onCancel(
																DialogInterface arg0) {
														}
													});
													alert.show();
												} else {
													Toast.makeText(
															a,
															getString(R.string.upload_in_progress_cannot_delete_photos),
															Toast.LENGTH_LONG)
															.show();
												}
											}
											if (a instanceof BillionGravesView) {
												((BillionGravesView) a)
														.showPhotos(-1);
											}
										}
									});
							AlertDialog alert = builder.create();
							alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface arg0) {
								}
							});
							alert.show();
						}
					});
		} else {
			findViewById(R.id.action_button_upload).setVisibility(View.VISIBLE);
			findViewById(R.id.action_button_upload).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Toast.makeText(
									a,
									getString(R.string.you_must_be_logged_in_with_a_verified_email_address_in_order_to_upload_files),
									Toast.LENGTH_LONG).show();
						}
					});
		}

		((Button) findViewById(R.id.topback_button_photos))
				.setText(getString(R.string.back));
		// In grid mode the back button returns to the cemetery list instead of closing the
		// activity.
		findViewById(R.id.topback_button_photos).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						showPhotos(-1);
					}
				});

	}

	public static boolean getDeleteAfterUpload(Activity a) {
		// The stored preference defaults to false when it has never been set.
		return ActivityMethods.getValue("deleteAfterUpload", false, a);
	}

	public void removeGridItem(final Image item) {
		// Nothing happens when the grid has no adapter, for example before any cemetery has been
		// opened.
		GridView grid = (GridView) findViewById(R.id.grid);
		ListArrayAdapter adapter = (ListArrayAdapter) grid.getAdapter();
		if (adapter != null) {
			adapter.removeItem(item);
		}
	}

	public void reloadGridView() {
		GridView grid = (GridView) findViewById(R.id.grid);
		// Setting the same adapter again makes the grid rebuild its child views.
		grid.setAdapter(grid.getAdapter());
	}

	public void showAd() {

	}

	public void adWhirlGeneric() {
	}

	public void showSpinner() {
		spinner.setVisibility(View.VISIBLE);
	}

	public void hideSpinner() {
		spinner.setVisibility(View.GONE);
	}

	@Override
	public void imageUploadStarted() {
		showSpinner();
	}

	@Override
	public void finishedUploadingImage(DisplayImage img) {
		if (gridAdapter != null) {
			gridAdapter.notifyDataSetChanged();
		}
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void failedToUploadImage(DisplayImage image, Throwable throwable) {

	}

	@Override
	public void startedUploadingImage(DisplayImage image) {
	}

	@Override
	public void progressUploadingImage(DisplayImage image) {
	}

	@Override
	public void imageUploadFinished() {
		hideSpinner();
	}
}
