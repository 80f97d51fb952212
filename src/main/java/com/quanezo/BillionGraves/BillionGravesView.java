/*
 * Hosts the app's main screen: one layout whose pages (photos, cemeteries, dashboard, records) are
 * switched by toggling visibility, with a bottom dock of page buttons. Each show method first
 * calls hideLastClicked to undo the highlight, icon tint and top buttons that the previous page
 * stored in the static lastClicked fields, then draws its own page and stores its own views there.
 * onCreate sends the first launch to the intro screen; otherwise it picks a page from the "page"
 * extra, then wires listeners and fonts. Location has two flows: turnOnGPS fills the
 * nearest-cemetery list, and getNearest polls the platform location manager every second for
 * nearest records, with GpsConnection results also returning through createPendingResult under
 * code 1 or 2. Static accessors wrap single preferences stored through ActivityMethods.
 */
package com.quanezo.BillionGraves;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quanezo.BillionGraves.gps.GpsConnection;
import com.quanezo.BillionGraves.database.Cemetery;
import com.quanezo.BillionGraves.database.Image;
import com.quanezo.BillionGraves.database.Record;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This is the main view that holds all the other Views it is the "view" of the
 * MVC controller style.
 */

public class BillionGravesView extends Activity implements LocationListener {

	/**
	 * Page codes read from the "page" intent extra in onCreate; only codes 0 to 4 have a case
	 * there, so PAGE_PURCHASE_VIEW (5) or any other value leaves every page hidden.
	 */
	public static final int PAGE_PHOTOS = 0;
	public static final int PAGE_CEMETERIES = 1;
	public static final int PAGE_DASHBOARD = 2;
	public static final int PAGE_RECORDS = 3;
	public static final int PAGE_CAMERA = 4;
	public static final int PAGE_PURCHASE_VIEW = 5;

	/**
	 * Set to this activity once onCreate passes the first-open check; on the intro path it stays
	 * null. The listeners, dialogs and tasks below all use it as their Context.
	 */
	private Activity activity;
	/**
	 * Static handle on the most recently created instance, assigned in onCreate together with
	 * activity.
	 */
	public static Activity BillionGravesActivity;

	/**
	 * Shared undo record for the page on screen: each show method stores its highlight, page view
	 * and icon here, and hideLastClicked hides or untints whatever is stored. Being static, the
	 * values outlive a single instance.
	 */
	public static View lastClickedView;
	public static ImageView lastClickedIcon;
	public static ImageView lastClickedTransparentView;
	/**
	 * Only showPhotos assigns these two; the other pages leave them as they were, so once set,
	 * hideLastClicked keeps hiding them on every later page switch.
	 */
	public static Button lastClickedButton;
	public static ImageButton lastClickedImageButton;

	/**
	 * Coordinates of the gallery's selected record, copied just before they are passed to the map
	 * screen.
	 */
	private double latRecord, lonRecord;
	/**
	 * True while a nearest-records lookup is pending. getNearest sets it; whichever of the
	 * one-second poll or createPendingResult code 1 gets a usable fix first clears it, so records
	 * are fetched once per request.
	 */
	private boolean requestNearest;
	/**
	 * Used only by the cemetery flow in turnOnGPS; getNearest keeps its own local connection. It
	 * is null whenever no network lookup is running, which turnOffGPS relies on.
	 */
	private GpsConnection connection;
	/**
	 * One progress dialog shared by the cemetery and nearest-records flows; each completion path
	 * cancels it and sets it to null, so later code checks for null first.
	 */
	private ProgressDialog spinner;

	/**
	 * Cemetery whose photos the grid shows, or -1 while the per-cemetery list is shown.
	 */
	private int currentCemetery;
	/**
	 * Created with the activity on the main thread, so Runnables posted from the Timer thread in
	 * getNearest run where views may be touched.
	 */
	private Handler mHandler = new Handler();
	private Timer timer;
	private LocationManager locationManager;
	private String bestProvider;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The "first open" flag defaults to true. The very first launch therefore goes to the
		// intro screen and finishes this one, then stores false so the next launch takes the
		// normal branch.
		if (ActivityMethods.getValue("first open", true, this)) {

			Intent intent = new Intent();
			intent.setClassName(this, "com.quanezo.BillionGraves.IntroView");
			startActivity(intent);

			finish();
			ActivityMethods.setValue("first open", false, this);
		} else {

			activity = this;
			BillionGravesActivity = this;
			setContentView(R.layout.billion_graves_view);

			int val = 2;// Default to dashboard view

			final Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// Bundle.getInt yields 0 when the key is missing, so an intent with other extras
				// but no "page" opens PAGE_PHOTOS rather than the dashboard; with no extras at
				// all, the default 2 stays.
				val = extras.getInt("page");
			}

			switch (val) {
			case PAGE_PHOTOS:
				showPhotos(-1);
				break;
			case PAGE_CEMETERIES:
				showCemeteries();
				break;
			case PAGE_DASHBOARD:
				showDashboard();
				break;
			case PAGE_RECORDS:
				showRecords();
				break;
			case PAGE_CAMERA:
				showCamera();
				break;
			}

			// Listeners and fonts look up views from the layout set above, so they must run after
			// setContentView; they are applied after the first page is drawn.
			setClickFunctions();
			setFonts();
		}
	}

	@Override
	public void onDestroy() {
		// Clears the static upload flag when the activity is destroyed; the delete actions in
		// showPhotos test this flag and refuse to delete while it is set.
		PictureUploader.uploading = false;
		super.onDestroy();

	}

	public void showAd() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back opens a non-cancellable confirm dialog: "yes" finishes the activity, "no" only
		// closes the dialog. Returning true stops the system from also finishing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage("Do you want to leave TombAtlas?")
					.setTitle("Exit?")
					.setCancelable(false)
					.setNegativeButton(
							getString(R.string.no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							})
					.setPositiveButton(
							getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									activity.finish();
								}
							});
			AlertDialog alert = builder.create();

			alert.show();
			return true;
		}

		// Only Back is consumed here; other keys reach the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Wires every dock button, form and page control in the layout. Each page button calls its
	 * show method, which first undoes the previous page through hideLastClicked.
	 */
	public void setClickFunctions() {

		findViewById(R.id.camera_button).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						showCamera();
					}
				});

		findViewById(R.id.photos_button).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						showPhotos(-1);
					}
				});

		findViewById(R.id.cemeteries_button).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						showCemeteries();
					}
				});

		findViewById(R.id.dashboard_button).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						showDashboard();
					}
				});

		findViewById(R.id.settingsButton).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						showSettings();
					}
				});
		
		findViewById(R.id.records_button).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						showRecords();
					}
				});

		findViewById(R.id.Login).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						login();
					}
				});

		findViewById(R.id.signUp).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						showRegistrationScreen(activity);
					}
				});

		findViewById(R.id.sign_out).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// After logout, redrawing the dashboard shows the login form again,
						// because showDashboard checks the stored logged_in value; cached record
						// images are erased along with the session.
						ActivityMethods.logout(activity);
						showDashboard();
						eraseRecordImages();
					}
				});

		findViewById(R.id.searchButton).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {

						final String search = ((EditText) findViewById(R.id.searchText))
								.getText().toString();
						// getText().toString() gives a non-null string, so only an empty entry is
						// skipped; whitespace-only text is still sent to the background search.
						if (search != null && !search.equals("")) {
							ActivityMethods.CallFunctionInBackground(
									"searchForCemeteryOnWebByName", search, 2,
									activity);
						}
					}
				});

		findViewById(R.id.searchRecords).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						final String search = ((EditText) findViewById(R.id.searchRecordsText))
								.getText().toString();
						String given_names = "";
						String family_names = "";

						if (search.equals("")) {
							Toast.makeText(
									activity,
									"Search Field Empty. Enter name to search TombAtlas records",
									Toast.LENGTH_LONG).show();
						} else {
							// The last word is the family name, and all earlier words are joined
							// with single spaces as given names. For example, "John Paul Smith"
							// gives given "John Paul" and family "Smith". A single word gives given
							// "". Repeated spaces yield empty words.
							String[] splitString = search.split(" ");
							if (splitString.length == 1) {
								family_names = splitString[0];
							} else {
								for (int i = 0; i < splitString.length; i++) {
									if (i < (splitString.length - 1)) {
										given_names += (i > 0 ? " " : "") + splitString[i];
									} else {
										family_names = splitString[i];
									}
								}
							}

							searchRecords(given_names, family_names);

						}
					}
				});

		// Moving the gallery selection reloads the large image for the newly selected record
		// through getSelectedImage.
		Gallery gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setOnItemSelectedListener(new Gallery.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {

				getSelectedImage();

			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

		// Both the centred prompt and the refresh button start the same nearest-records lookup.
		findViewById(R.id.nearestCenter).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						getNearest();
					}
				});

		findViewById(R.id.refresh_button).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						getNearest();
					}
				});

		findViewById(R.id.map_button).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// The selected gallery view is a RecordImage, so its record supplies the
						// coordinates; the "record" extra marks the map request as one record's
						// location.
						Gallery gallery = (Gallery) findViewById(R.id.gallery);
						RecordImage img = (RecordImage) gallery
								.getSelectedView();
						Record r = img.getRecord();
						latRecord = r.getLat();
						lonRecord = r.getLon();

						Intent intent = new Intent();
						intent.setClassName(activity,
								"com.quanezo.BillionGraves.GoogleMaps2");
						intent.putExtra("record", true);
						intent.putExtra("lat", latRecord);
						intent.putExtra("lon", lonRecord);
						activity.startActivity(intent);
						activity.overridePendingTransition(
								R.anim.slide_in_bottom, R.anim.none);
					}
				});

		findViewById(R.id.learnMoreLink).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Opens the records help page in the in-app web viewer, sliding up from
						// the bottom like the other secondary screens.
						Intent intent = new Intent();
						intent.setClassName(activity,
								"com.quanezo.BillionGraves.WebViewer");
						intent.putExtra("url",
								"http://help-site.example/pages/help/records_help_mobile.php");
						activity.startActivity(intent);
						activity.overridePendingTransition(
								R.anim.slide_in_bottom, R.anim.none);
					}
				});
	}

	/**
	 * Tries the fullest set first. With all five stored, it hides the page, highlight, back button
	 * and upload button; with four, it skips the upload button; with three, only the page and
	 * highlight are hidden. In every case the icon is untinted: an alpha of 0 in the colour filter
	 * removes the tint that show methods apply with alpha 220.
	 */
	public void hideLastClicked() {
		if (lastClickedTransparentView != null && lastClickedView != null
				&& lastClickedIcon != null && lastClickedButton != null
				&& lastClickedImageButton != null) {

			lastClickedTransparentView.setVisibility(View.GONE);
			lastClickedView.setVisibility(View.GONE);
			lastClickedButton.setVisibility(View.GONE);
			lastClickedImageButton.setVisibility(View.GONE);
			lastClickedIcon.setColorFilter(Color.argb(0, 44, 124, 214),
					PorterDuff.Mode.SRC_ATOP);
		} else if (lastClickedTransparentView != null
				&& lastClickedView != null && lastClickedIcon != null
				&& lastClickedButton != null) {
			lastClickedTransparentView.setVisibility(View.GONE);
			lastClickedView.setVisibility(View.GONE);
			lastClickedButton.setVisibility(View.GONE);
			lastClickedIcon.setColorFilter(Color.argb(0, 44, 124, 214),
					PorterDuff.Mode.SRC_ATOP);
		} else if (lastClickedTransparentView != null
				&& lastClickedView != null && lastClickedIcon != null) {
			lastClickedTransparentView.setVisibility(View.GONE);
			lastClickedView.setVisibility(View.GONE);
			lastClickedIcon.setColorFilter(Color.argb(0, 44, 124, 214),
					PorterDuff.Mode.SRC_ATOP);
		}
	}

	/**
	 * Static so other activities can open registration. The caller is finished after the screen
	 * starts, so Back from registration does not return to it.
	 */
	public static void showRegistrationScreen(Activity activity) {
		Intent intent = new Intent();
		intent.setClassName(activity, "com.quanezo.BillionGraves.Register");
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.none);
		activity.finish();
	}

	/**
	 * Fills the dashboard header from the stored user_email and user_name, then lists three
	 * counters read from preferences, each 0 when never stored. Every row is a map with "name" and
	 * "value" keys for the adapter.
	 */
	public void displayUserData() {
		((TextView) findViewById(R.id.user_email)).setText(ActivityMethods
				.getValue("user_email", "", activity));
		((TextView) findViewById(R.id.user_name)).setText(ActivityMethods
				.getValue("user_name", "", activity));

		ArrayList<Map<String, Object>> objects = new ArrayList<Map<String, Object>>();

		Map<String, Object> obj = new HashMap<String, Object>();
		obj.put("name", "Cemeteries Visited");
		obj.put("value",
				ActivityMethods.getValue("cemeteries_visited", 0, activity));
		objects.add(obj);
		obj = new HashMap<String, Object>();
		obj.put("name", "Headstones Uploaded");
		obj.put("value",
				ActivityMethods.getValue("images_uploaded", 0, activity));
		objects.add(obj);
		obj = new HashMap<String, Object>();
		obj.put("name", "Images Transcribed");
		obj.put("value",
				ActivityMethods.getValue("images_transcribed", 0, activity));
		objects.add(obj);

		AcheivementsAdapter arrayAdapter = new AcheivementsAdapter(activity, 0, objects);

		ListView list = (ListView) findViewById(R.id.user_stats);
		list.setAdapter(arrayAdapter);

	}

	/**
	 * Restarts this activity with no extras and finishes the caller. In the new instance getExtras
	 * is null, so onCreate keeps the default and shows the dashboard, now drawn with the current
	 * login state.
	 */
	public static void showLoginScreen(Activity activity) {
		Intent intent = new Intent();
		intent.setClassName(activity,
				"com.quanezo.BillionGraves.BillionGravesView");
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * Clears cached record images before leaving, then replaces this activity with the camera
	 * screen by finishing it.
	 */
	public void showCamera() {
		eraseRecordImages();
		Intent intent = new Intent();
		intent.setClassName(activity, "com.quanezo.BillionGraves.CameraGps");
		activity.startActivity(intent);
		activity.finish();
	}

	public void showRecords() {
		
		// User data is refreshed only when logged in. The not-purchased overlay is hidden only
		// when hasPurchasedRecordsView is true; otherwise it covers the page.
		if (ActivityMethods.getValue("logged_in", false, activity)){
			ActivityMethods
			.getUserData(activity);
		}
		
		if (ActivityMethods.hasPurchasedRecordsView(activity))
			this.findViewById(R.id.recordNotPurchasedFrame).setVisibility(View.GONE);

		hideLastClicked();
		
		Button back = (Button) activity.findViewById(R.id.topback_button_records);
		back.setVisibility(View.GONE);
		
		FrameLayout nearestCenter = (FrameLayout) activity.findViewById(R.id.nearestCenter);
		((FrameLayout) nearestCenter).setVisibility(View.VISIBLE);
		ImageButton ib = (ImageButton) activity.findViewById(R.id.refresh_button);
		ib.setVisibility(View.VISIBLE);
		ListView lv = (ListView) activity.findViewById(R.id.list_view_records);
		
		// An existing adapter is kept, but its search list is swapped for an empty one, so every
		// visit starts with no results until a search or a nearest lookup fills it.
		RecordAdapter ra = (RecordAdapter) lv.getAdapter();
		if (ra == null) {
			ra = new RecordAdapter(activity, 0, new ArrayList<Record>());
		}
		ArrayList<Record> list = new ArrayList<Record>();
		ra.setSearchList(list);

		lv.setAdapter(ra);

		final TextView textView = (TextView) findViewById(R.id.title);
		textView.setText("Records");

		FrameLayout button = (FrameLayout) findViewById(R.id.records_button);
		ImageView highlight = (ImageView) findViewById(R.id.highlight_records);
		ImageView icon = (ImageView) findViewById(R.id.records_icon);

		findViewById(R.id.recordPage).setVisibility(View.VISIBLE);

		lastClickedTransparentView = highlight;
		lastClickedView = findViewById(R.id.recordPage);
		lastClickedIcon = icon;

		highlight.setVisibility(View.VISIBLE);

		icon.setColorFilter(Color.argb(220, 44, 124, 214),
				PorterDuff.Mode.SRC_ATOP);
		findViewById(R.id.action_button_upload).setVisibility(View.GONE);
		findViewById(R.id.settingsButton).setVisibility(View.GONE);
		
		// An empty listener makes the overlay clickable, so it takes the touches meant for the
		// record controls beneath it.
		findViewById(R.id.recordNotPurchasedFrame).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
					}
				});
		
		findViewById(R.id.purchaseButton).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
					}
				});
	}

	/**
	 * Draws the Photos page in one of two modes. A cemetery id other than -1 shows that cemetery's
	 * images in the grid with a back button, while -1 shows the list of cemeteries that have
	 * images. In both modes the upload button and its menu appear only for logged-in users.
	 */
	public void showPhotos(long cemetery_id) {
		hideLastClicked();	
	
		findViewById(R.id.settingsButton).setVisibility(View.GONE);
		ImageButton ib = (ImageButton) activity
				.findViewById(R.id.refresh_button);
		ib.setVisibility(View.GONE);
		Button back = (Button) activity.findViewById(R.id.topback_button_records);
		back.setVisibility(View.GONE);
		if (cemetery_id != -1) {
			currentCemetery = (int) cemetery_id;

			FrameLayout button = (FrameLayout) findViewById(R.id.photos_button);
			ImageView highlight = (ImageView) findViewById(R.id.highlight_photos);
			ImageView icon = (ImageView) findViewById(R.id.photos_icon);

			findViewById(R.id.grid).setVisibility(View.VISIBLE);

			lastClickedTransparentView = highlight;
			lastClickedView = findViewById(R.id.grid);
			lastClickedIcon = icon;

			final TextView textView = (TextView) findViewById(R.id.title);
			textView.setText("Photos");

			highlight.setVisibility(View.VISIBLE);

			// The image list is read once here, and the delete choice below deletes these same
			// objects, so images added after the page was drawn are not removed.
			final ArrayList<Image> imageList = Image.getAllImagesWithCemeteryId(
					(int) cemetery_id, activity);

			ListArrayAdapter arrayAdapter = new ListArrayAdapter(activity, 0,
					imageList, true);

			GridView gv = (GridView) findViewById(R.id.grid);
			gv.setAdapter(arrayAdapter);

			icon.setColorFilter(Color.argb(220, 44, 124, 214),
					PorterDuff.Mode.SRC_ATOP);

			if (ActivityMethods.getValue("logged_in", false, activity)) {
				findViewById(R.id.action_button_upload).setVisibility(
						View.VISIBLE);
				findViewById(R.id.action_button_upload).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View view) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										activity);
								builder.setTitle("");
								final String[] listChoices = {
										"Upload All Images",
										"Delete All Images" };
								DialogInterface.OnClickListener listChoiceListener = new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int selectedIndex) {
										// Index 0 uploads only this cemetery's images that are not
										// yet uploaded. Index 1 deletes the page's images unless
										// an upload is running, in which case a toast explains why
										// nothing was deleted.
										if (selectedIndex == 0) {
											PictureUploader
													.getInstance()
													.uploadImages(
															Image.getAllUnuploadedImagesWithCemeteryId((int) cemetery_id,
																	activity),
															activity);
										} else if (selectedIndex == 1) {
											if (PictureUploader.uploading == false) {
												for (Image image : imageList) {
													image.delete(activity);
												}
											}
											else
												Toast.makeText(
														activity,
														"Upload in progress... Cannot delete photos.",
														Toast.LENGTH_LONG)
														.show();
										}

										// After either choice the page returns to the cemetery
										// list, which reads the database again; this also happens
										// when the delete was refused.
										if (activity instanceof BillionGravesView) {
											((BillionGravesView) activity)
													.showPhotos(-1);
										}
									}
								};
								builder.setItems(listChoices,
										listChoiceListener);
								AlertDialog alert = builder.create();
								alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
									public void onCancel(DialogInterface arg0) {

									}
								});

								alert.show();
							}
						});
				
			}findViewById(R.id.topback_button_photos).setVisibility(View.VISIBLE);
			// The back button and the upload button are stored for hideLastClicked whether or not
			// the user is logged in, so leaving the grid hides both; the back button itself
			// returns to the cemetery list.
			lastClickedButton = (Button) findViewById(R.id.topback_button_photos);
			lastClickedImageButton = (ImageButton) findViewById(R.id.action_button_upload);
			findViewById(R.id.topback_button_photos).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showPhotos(-1);
				}
			});
		} else {
			// In list mode the -1 is stored as currentCemetery.
			currentCemetery = (int) cemetery_id;

			FrameLayout button = (FrameLayout) findViewById(R.id.photos_button);
			ImageView highlight = (ImageView) findViewById(R.id.highlight_photos);
			ImageView icon = (ImageView) findViewById(R.id.photos_icon);

			final View list = findViewById(R.id.list_view);
			list.setVisibility(View.VISIBLE);

			lastClickedTransparentView = highlight;
			lastClickedView = list;
			lastClickedIcon = icon;

			final TextView textView = (TextView) findViewById(R.id.title);
			textView.setText("Photos");

			highlight.setVisibility(View.VISIBLE);

			icon.setColorFilter(Color.argb(220, 44, 124, 214),
					PorterDuff.Mode.SRC_ATOP);

			final PhotosByCemeteryAdapter arrayAdapter = new PhotosByCemeteryAdapter(
					activity, 0, Cemetery.getAllCemeteriesWithImages(activity));
			ListView lv = (ListView) findViewById(R.id.list_view);

			lv.setAdapter(arrayAdapter);

			// Both lists are snapshots taken when the page is drawn: all images for deletion, and
			// the not-yet-uploaded ones for upload. The menu therefore acts on the state of that
			// moment.
			final ArrayList<Image> imageList = Image.getAllImages(activity);
			final ArrayList<Image> imageListUn = Image
					.getAllUnuploadedImagesArray(activity);
			if (ActivityMethods.getValue("logged_in", false, activity)) {
				findViewById(R.id.action_button_upload).setVisibility(
						View.VISIBLE);
				lastClickedImageButton = (ImageButton) findViewById(R.id.action_button_upload);
				findViewById(R.id.action_button_upload).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View view) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										new ContextThemeWrapper(activity,
												R.style.AlertDialogCustom));

								builder.setTitle("");
								final String[] listChoices = {
										getString(R.string.upload_all_images),
										getString(R.string.delete_all_images) };
								DialogInterface.OnClickListener listChoiceListener = new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int selectedIndex) {
										if (selectedIndex == 0) {
											// An IllegalStateException from uploadImages is
											// reported as an upload already in progress. The list
											// dialog is dismissed and the alert is raised 300 ms
											// later; the TimerTask runs on the Timer's own thread,
											// so the alert goes through runOnUiThread.
											try {
												PictureUploader
														.getInstance()
														.uploadImages(
																imageListUn,
																activity);
											} catch (IllegalStateException e) {
												activity.hasWindowFocus();
												dialog.dismiss();

												Timer timer = new Timer();
												final TimerTask action = new TimerTask() {
													@Override
													public void run() {
														activity.runOnUiThread(new Runnable() {
															@Override
															public void run() {
																ActivityMethods
																		.Alert("Upload in Progress",
																				"You are already uploading pictures.",
																				activity);
															}
														});
													}
												};

												timer.schedule(action, 300);

											}
										} else if (selectedIndex == 1) {
											// Deletion is refused while PictureUploader.uploading
											// is set. After a delete, the page is redrawn so the
											// list shows only the cemeteries that still have
											// images.
											if (PictureUploader.uploading == false) {
												for (Image image : imageList) {
													image.delete(activity);
												}
												showPhotos(-1);
											}
											else
												Toast.makeText(
														activity,
														"Upload in progress... Cannot delete photos.",
														Toast.LENGTH_LONG)
														.show();
										}
									}
								};
								builder.setItems(listChoices,
										listChoiceListener);
								AlertDialog alert = builder.create();
								alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
									public void onCancel(DialogInterface arg0) {

									}
								});

								alert.show();
							}
						});
			}
		}
	}

	/**
	 * Shows the cemetery page and starts a location lookup at once; the list itself is filled
	 * later by getClosestCemeteryList, once a fix is known.
	 */
	public void showCemeteries() {
		hideLastClicked();
		Button back = (Button) activity.findViewById(R.id.topback_button_records);
		back.setVisibility(View.GONE);
		FrameLayout button = (FrameLayout) findViewById(R.id.cemeteries_button);
		ImageView highlight = (ImageView) findViewById(R.id.highlight_cemeteries);
		ImageView icon = (ImageView) findViewById(R.id.cemeteries_icon);

		findViewById(R.id.cemeteryPage).setVisibility(View.VISIBLE);

		lastClickedTransparentView = highlight;
		lastClickedView = findViewById(R.id.cemeteryPage);
		lastClickedIcon = icon;

		final TextView textView = (TextView) findViewById(R.id.title);
		textView.setText("Cemeteries");

		highlight.setVisibility(View.VISIBLE);
		turnOnGPS();

		icon.setColorFilter(Color.argb(220, 44, 124, 214),
				PorterDuff.Mode.SRC_ATOP);
		findViewById(R.id.action_button_upload).setVisibility(View.GONE);
		ImageButton ib = (ImageButton) activity
				.findViewById(R.id.refresh_button);
		ib.setVisibility(View.GONE);
		findViewById(R.id.settingsButton).setVisibility(View.GONE);

	}

	/**
	 * Logged-in users get the dashboard page with the Settings button and a refresh of user data;
	 * other users get the login content. The dashboard icon is tinted in both cases.
	 */
	public void showDashboard() {
		hideLastClicked();
		Button back = (Button) activity.findViewById(R.id.topback_button_records);
		back.setVisibility(View.GONE);
		ImageView icon = (ImageView) findViewById(R.id.dashboard_icon);

		final TextView textView = (TextView) findViewById(R.id.title);
		textView.setText("Dashboard");
		if (ActivityMethods.getValue("logged_in", false, activity)) {
			ActivityMethods
					.getUserData(activity);
			FrameLayout button = (FrameLayout) findViewById(R.id.dashboard_button);
			ImageView highlight = (ImageView) findViewById(R.id.highlight_dashboard);
			findViewById(R.id.main_dashboard).setVisibility(View.VISIBLE);
			Button b = (Button) findViewById(R.id.settingsButton);
			b.setText("Settings");
			findViewById(R.id.settingsButton).setVisibility(View.VISIBLE);

			lastClickedTransparentView = highlight;
			lastClickedView = findViewById(R.id.main_dashboard);
			highlight.setVisibility(View.VISIBLE);

		} else {
			FrameLayout button = (FrameLayout) findViewById(R.id.dashboard_button);
			ImageView highlight = (ImageView) findViewById(R.id.highlight_dashboard);
			findViewById(R.id.main_content).setVisibility(View.VISIBLE);
			findViewById(R.id.settingsButton).setVisibility(View.GONE);
			
			lastClickedTransparentView = highlight;
			lastClickedView = findViewById(R.id.main_content);
			highlight.setVisibility(View.VISIBLE);
		}

		icon.setColorFilter(Color.argb(220, 44, 124, 214),
				PorterDuff.Mode.SRC_ATOP);

		lastClickedIcon = icon;
		findViewById(R.id.action_button_upload).setVisibility(View.GONE);
		ImageButton ib = (ImageButton) activity
				.findViewById(R.id.refresh_button);
		ib.setVisibility(View.GONE);
	}

	public void showSettings() {
		Intent intent = new Intent();
		intent.setClassName(activity, "com.quanezo.BillionGraves.Settings");
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.none);

	}

	/**
	 * Removes one image from the grid's adapter when the grid has one; with no adapter set, the
	 * call does nothing.
	 */
	public void removeGridItem(Image image) {
		GridView gv = (GridView) findViewById(R.id.grid);
		final ListArrayAdapter gridArray = (ListArrayAdapter) gv.getAdapter();
		if (gridArray != null) {

			gridArray.removeItem(image);
		}
	}

	/**
	 * Setting the same adapter again makes the grid discard and rebuild its item views, so changed
	 * images are redrawn without a new adapter.
	 */
	public void reloadGridView() {
		GridView gv = (GridView) findViewById(R.id.grid);
		gv.setAdapter(gv.getAdapter());
	}

	/**
	 * Shows a cancelable spinner and checks that location is on. A last-known fix that passes
	 * isWithinLast10Mins is used at once and the new connection is dropped. Otherwise a network
	 * lookup starts, and its result arrives in createPendingResult with code 2, the code passed to
	 * the connection here.
	 */
	public void turnOnGPS() {
		spinner = new ProgressDialog(activity);
		spinner.setTitle("Loading...");
		spinner.setCancelable(true);
		spinner.setMessage("Acquiring Location");
		spinner.show();
		ActivityMethods.checkForGPSOn(activity);
		connection = new GpsConnection(this, 2);
		Location loc = GpsConnection.getLastKnownLocation();
		if (!isWithinLast10Mins(loc)) {
			connection.startNetworkLocation();
		} else {
			connection = null;
			getClosestCemeteryList((float) loc.getLatitude(),
					(float) loc.getLongitude());
		}
	}

	/**
	 * Returns true only for a non-null fix that is younger than 1000 * 60 * 5 = 300000 ms,
	 * measured against the current time passed through convertToGMT. For example, a fix 240000 ms
	 * old passes, while one exactly 300000 ms old fails because the test is strict; null always
	 * yields false.
	 */
	public boolean isWithinLast10Mins(Location loc) {
		boolean within10 = false;
		if (loc != null) {
			long locTime = loc.getTime();
			Calendar cal = Calendar.getInstance();
			long tenMin = 1000 * 60 * 5;
			long curTime = ActivityMethods.convertToGMT(cal).getTimeInMillis();
			if ((curTime - locTime) < tenMin) {
				within10 = true;
			}
		}
		return within10;
	}

	/**
	 * Same test with a 60000 ms window: a fix 59000 ms old passes, one 60000 ms old does not, and
	 * null yields false.
	 */
	public boolean isWithinLast1Mins(Location loc) {
		boolean within1 = false;
		if (loc != null) {
			long locTime = loc.getTime();
			Calendar cal = Calendar.getInstance();
			long oneMin = 1000 * 60;
			long curTime = ActivityMethods.convertToGMT(cal).getTimeInMillis();
			if ((curTime - locTime) < oneMin) {
				within1 = true;
			}
		}
		return within1;
	}

	/**
	 * A null connection is skipped, so the second call from getClosestCemeteryList, after
	 * createPendingResult has already turned location off, does nothing.
	 */
	public void turnOffGPS() {
		if (connection != null)
			connection.stopNetworkLocation();
		connection = null;
	}

	/**
	 * Location results with latitude and longitude extras arrive through this override. The
	 * request code tells which flow asked: 1 is the code given to GpsConnection in getNearest and
	 * 2 the one in turnOnGPS. The method always returns null.
	 */
	@Override
	public PendingIntent createPendingResult(int requestCode, Intent data,
			int flags) {
		final Bundle extras = data.getExtras();

		double latitude = extras.getDouble("latitude");
		double longitude = extras.getDouble("longitude");
		extras.getFloat("accuracy");
		extras.getString("provider");

		// 1: nearest records request, 2: nearest cemeteries request
		if (requestCode == 1) {
			// Records are fetched here only if the polling in getNearest has not already handled
			// this request and cleared the flag.
			if (requestNearest) {
				requestNearest = false;
				// Coordinates are scaled to integer microdegrees for the web call; for example,
				// 40.5 becomes 40500000 and -111.5 becomes -111500000. Up to 25 records are
				// requested.
				int lat = (int) (latitude * 1E6);
				int lon = (int) (longitude * 1E6);
				Record.getClosestRecordsFromWeb(lat, lon,
						25, activity);
				findViewById(R.id.nearestCenter).setVisibility(View.INVISIBLE);
				spinner.cancel();
				spinner = null;
			}
		} else if (requestCode == 2) {
			getClosestCemeteryList((float) latitude, (float) longitude);
			turnOffGPS();
		}

		return null;
	}

	/**
	 * Fetches the 10 closest cemeteries from the web off the main thread. publishProgress then
	 * moves to the UI thread, where the list adapter is built from Cemetery.getClosestCemeteries
	 * for the same coordinates and location is turned off.
	 */
	public void getClosestCemeteryList(final float latitude,
			final float longitude) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				Cemetery.getClosestCemeteriesFromWeb(latitude, longitude,
						10, activity);
				publishProgress();
				return null;
			}

			@Override
			protected void onProgressUpdate(Void... progress) {
				CemeteryAdapter arrayAdapter = new CemeteryAdapter(
						activity, 0, Cemetery.getClosestCemeteries(latitude,
								longitude, activity));

				turnOffGPS();
				ListView lv = (ListView) findViewById(R.id.list_view_cemeteries);
				lv.setAdapter(arrayAdapter);
				// The spinner may already be gone if another flow finished first, so it is
				// cancelled only when present.
				if (spinner != null)
					spinner.cancel();
				spinner = null;
			}
		}.execute();
	}

	/**
	 * Each static accessor here reads or writes one preference through ActivityMethods; the
	 * boolean getters default to false when nothing is stored.
	 */
	public static boolean getAutoUpload(final Activity activity) {
		return ActivityMethods.getValue("autoUpload", false, activity);
	}

	public static void setAutoUpload(final boolean on, final Activity activity) {
		ActivityMethods.setValue("autoUpload", on, activity);
	}

	public static boolean getPreviewAfterCapture(final Activity activity) {
		return ActivityMethods.getValue("previewAfterCapture", false, activity);
	}

	public static void setPreviewAfterCapture(final boolean on,
			final Activity activity) {
		ActivityMethods.setValue("previewAfterCapture", on, activity);
	}

	public static boolean getDeleteAfterUpload(final Activity activity) {
		return ActivityMethods.getValue("deleteAfterUpload", false, activity);
	}

	public static boolean getPostAllow(final Activity activity) {
		return ActivityMethods.getValue("post_allow", false, activity);
	}

	/**
	 * Takes the activity before the flag, unlike the other setters.
	 */
	public static void setPostAllow(final Activity activity, final boolean on) {
		ActivityMethods.setValue("post_allow", on, activity);
	}

	public static void setDeleteAfterUpload(final boolean on,
			final Activity activity) {
		ActivityMethods.setValue("deleteAfterUpload", on, activity);
	}

	public static boolean getAutoFocus(final Activity activity) {
		return ActivityMethods.getValue("autoFocus", false, activity);
	}

	public static void setAutoFocus(final boolean on, final Activity activity) {
		ActivityMethods.setValue("autoFocus", on, activity);
	}

	/**
	 * Reads the stored key code of the secondaryCameraButton preference, defaulting to
	 * KEYCODE_SEARCH when none is stored.
	 */
	public static int setSecondaryCameraButton(final Activity activity) {
		return ActivityMethods.getValue("secondaryCameraButton",
				KeyEvent.KEYCODE_SEARCH, activity);
	}

	/**
	 * Writes the given key code to the same preference that the method above reads.
	 */
	public static void getSecondaryCameraButton(final int keyCode,
			final Activity activity) {
		ActivityMethods.setValue("secondaryCameraButton", keyCode, activity);
	}

	/**
	 * The email is checked before the password, so with both fields empty only the email alert
	 * appears.
	 */
	public void login() {
		final String email = ((EditText) findViewById(R.id.login_email))
				.getText().toString();
		final String password = ((EditText) findViewById(R.id.login_password))
				.getText().toString();

		if (email.equals("")) {
			ActivityMethods.Alert("Sorry", "Please Insert Email", activity);
		} else if (password.equals("")) {
			ActivityMethods
					.Alert("Sorry", "Please Insert Password", activity);
		} else {
			// A failed login gets an alert; a successful one rebuilds this screen as the dashboard.
			boolean loggedIn = ActivityMethods.login(email, password, activity);
			if (!loggedIn)
				ActivityMethods.Alert("Sorry", "Login Failed", activity);
			else
				showLoginScreen(activity);
		}
	}

	/**
	 * Titles, buttons and the user name get the bold font; body text, email and dock text get the
	 * regular one.
	 */
	public void setFonts() {
		TextView tv = (TextView) findViewById(R.id.title);
		tv.setTypeface(ActivityMethods.getBoldFont(activity));

		tv = (TextView) findViewById(R.id.bodyText);
		tv.setTypeface(ActivityMethods.getFont(activity));

		tv = (TextView) findViewById(R.id.Login);
		tv.setTypeface(ActivityMethods.getBoldFont(activity));

		tv = (TextView) findViewById(R.id.signUp);
		tv.setTypeface(ActivityMethods.getBoldFont(activity));

		tv = (TextView) findViewById(R.id.user_name);
		tv.setTypeface(ActivityMethods.getBoldFont(activity));

		tv = (TextView) findViewById(R.id.user_email);
		tv.setTypeface(ActivityMethods.getFont(activity));

		tv = (TextView) findViewById(R.id.sign_out);
		tv.setTypeface(ActivityMethods.getBoldFont(activity));

		tv = (TextView) findViewById(R.id.bottom_dockText);
		tv.setTypeface(ActivityMethods.getFont(activity));

		Button bv = (Button) findViewById(R.id.purchaseButton);
		bv.setTypeface(ActivityMethods.getBoldFont(activity));
	}

	/**
	 * Loads the stored avatar URL in the background. Its third "/"-separated part is used as the
	 * local file name; for example, "media_obj/users/me.jpg" gives "me.jpg". A missing file is
	 * downloaded first, after "media_obj/" is removed from the URL. Nothing happens when the URL
	 * is empty or getPicExt returns null.
	 */
	public void setUserAvatar() {
		new AsyncTask<Void, Integer, Void>() {
			String fileLocation = "";
			int width = 0;

			@Override
			protected Void doInBackground(Void... params) {
				String imageURL = ActivityMethods.getValue("users_avatar", "",
						activity);

				if (!imageURL.equals("")) {
					String type = ActivityMethods.getPicExt(imageURL);
					String[] split = imageURL.split("/");
					String fileName = split[2];
					File f = new File("/sdcard/bg_files/" + fileName);
					if (type != null) {
						if (f.exists()) {
							fileLocation = fileName;
							width = findViewById(R.id.user_avatar)
									.getLayoutParams().width;
							publishProgress();

						} else {
							fileLocation = fileName;
							imageURL = imageURL.replace("media_obj/", "");
							ActivityMethods.DownloadFromUrl(imageURL,
									fileLocation);
							width = findViewById(R.id.user_avatar)
									.getLayoutParams().width;
							publishProgress();
						}
					}
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(Integer... prog) {
				// Opening and at once closing a stream only confirms that the file can be opened;
				// decoding starts only after that succeeds.
				FileInputStream fileInputStream = null;
				try {
					fileInputStream = new FileInputStream("/sdcard/bg_files/"
							+ fileLocation);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				if (fileInputStream != null) {
					try {
						fileInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					BitmapFactory.Options options = new BitmapFactory.Options();
					// inSampleSize 4 decodes at a quarter of each side, so a 1600 x 1200 file
					// becomes 400 x 300. The result is then resized to a square whose side is the
					// avatar view's layout width.
					options.inSampleSize = 4;
					Bitmap myBitmap = BitmapFactory.decodeFile("/sdcard/bg_files/"
							+ fileLocation, options);
					if (myBitmap != null) {
						myBitmap = ActivityMethods.getResizedBitmap(myBitmap,
								width, width);
						ImageView image = (ImageView) findViewById(R.id.user_avatar);
						image.setImageBitmap(myBitmap);
					}
				}
			}

		}.execute();
	}

	/**
	 * Clears record images cached from earlier results, requests up to 25 matches from the web,
	 * and hides the soft keyboard from the focused view.
	 */
	public void searchRecords(final String given_names,
			final String family_names) {
		eraseRecordImages();
		Record.searchForRecordsOnWebByName(given_names, family_names,
				25, activity);
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(
				activity.getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

	}

	/**
	 * Clears the large WebView, then checks in the background for the selected record's cached
	 * full image. The file is named record id + "full" + "." + extension under
	 * /sdcard/bg_files/records/, so record 123 with a jpg source gives 123full.jpg.
	 */
	public void getSelectedImage() {
		ProgressBar spin = (ProgressBar) activity
				.findViewById(R.id.image_spinner);
		spin.setVisibility(View.INVISIBLE);
		Gallery gallery = (Gallery) activity.findViewById(R.id.gallery);
		final WebView image = (WebView) activity.findViewById(R.id.image_Big);		
		image.loadUrl("");
		image.setBackgroundColor(0x00000000);
		final RecordImage img = (RecordImage) gallery.getSelectedView();
		final Record record = img.getRecord();
		new AsyncTask<Void, Integer, Void>() {
			File f;

			@Override
			protected Void doInBackground(Void... params) {
				String type = "full";
				String imageURL = record.getMedia_src();
				String ext = ActivityMethods.getPicExt(imageURL);
				f = new File("/sdcard/bg_files/records/"
						+ record.getRecord_id() + type + "." + ext);
				// Only the file check runs in the background; the result is handed to the UI
				// thread as code 1 (file present) or 2 (absent).
				if (f.exists())
					publishProgress(1);
				else
					publishProgress(2);
				return null;
			}

			@Override
			protected void onProgressUpdate(Integer... prog) {
				// With code 1 the file is shown through a small HTML page with the image 800 px
				// wide, zoom controls on and an initial scale of 20 percent. Code 2 keeps the view
				// empty and shows the spinner.
				if (prog[0] == 1) {
					spin.setVisibility(View.INVISIBLE);
					try {
						URL url = f.toURL();
						int pictureWidth = 800;
						String mimeType = "text/html";
						String encoding = "utf-8";
						String htmlText = "<p><img src='" + url.toString()
								+ "' style='width:" + pictureWidth
								+ "px' /></p>";

						image.loadDataWithBaseURL("", htmlText, mimeType,
								encoding, "");
					} catch (IOException e) {
					}
					WebSettings webSettings = image.getSettings();
					webSettings.setBuiltInZoomControls(true);
					webSettings.setSupportZoom(true);
					image.setBackgroundColor(0x00000000);
					image.setInitialScale(20);

				} else {
					image.loadUrl("");
					image.setBackgroundColor(0x00000000);
					spin.setVisibility(View.VISIBLE);
				}
			}

		}.execute();
	}

	/**
	 * Variant that acts only when the gallery's selected position, captured before the task
	 * starts, is at least pos; for example, pos 3 with selection 2 publishes nothing. Unlike the
	 * version above, it does not clear the WebView first.
	 */
	public void getSelectedImage(int pos) {
		ProgressBar spin = (ProgressBar) activity
				.findViewById(R.id.image_spinner);
		spin.setVisibility(View.INVISIBLE);
		Gallery gallery = (Gallery) activity.findViewById(R.id.gallery);
		final WebView image = (WebView) activity.findViewById(R.id.image_Big);
		image.setBackgroundColor(0x00000000);
		final RecordImage img = (RecordImage) gallery.getSelectedView();
		final int focused = gallery.getSelectedItemPosition();
		final Record record = img.getRecord();
		new AsyncTask<Void, Integer, Void>() {
			File f;

			@Override
			protected Void doInBackground(Void... params) {
				String type = "full";
				String imageURL = record.getMedia_src();
				String ext = ActivityMethods.getPicExt(imageURL);
				f = new File("/sdcard/bg_files/records/"
						+ record.getRecord_id() + type + "." + ext);
				if (focused >= pos) {
					if (f.exists())
						publishProgress(1);
					else
						publishProgress(2);
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(Integer... prog) {
				if (prog[0] == 1) {
					spin.setVisibility(View.INVISIBLE);
					try {
						URL url = f.toURL();

						int pictureWidth = 800;
						String mimeType = "text/html";
						String encoding = "utf-8";
						String htmlText = "<p><img src='" + url.toString()
								+ "' style='width:" + pictureWidth
								+ "px' /></p>";

						image.loadDataWithBaseURL("", htmlText, mimeType,
								encoding, "");
					} catch (IOException e) {
					}
					WebSettings webSettings = image.getSettings();
					webSettings.setBuiltInZoomControls(true);
					webSettings.setSupportZoom(true);
					image.setBackgroundColor(0x00000000);
					image.setInitialScale(20);

				} else {
					image.loadUrl("");
					spin.setVisibility(View.VISIBLE);
				}
			}

		}.execute();
	}

	/**
	 * Starts a nearest-records lookup. It sets requestNearest, shows a spinner, starts a
	 * GpsConnection with code 1 and GPS updates, then polls once a second until a fix is accepted,
	 * the request is handled elsewhere, or the spinner is cancelled.
	 */
	public void getNearest() {
		requestNearest = true;
		spinner = ActivityMethods.showLoadProgress(null, activity,
				"Aquiring Location..");
		spinner.show();
		ActivityMethods.checkForGPSOn(activity);
		final GpsConnection connection = new GpsConnection(activity,
				1);
		connection.start();

		startLocationManager();
		// Polls every second until a recent, accurate fix is available
		TimerTask timerLocation = new TimerTask() {
			public void run() {
				// Timer tasks run on their own thread, so each check is posted to mHandler and
				// runs on the main thread.
				mHandler.post(new Runnable() {
					public void run() {
						// The flag is false here when createPendingResult has already handled the
						// request, so the poll stops its timer, the GPS updates and the
						// connection.
						if (!requestNearest) {
							timer.cancel();
							locationManager.removeUpdates(BillionGravesView.this);
							connection.stop();
						} else {
							Criteria criteria = new Criteria();
							criteria.setAccuracy(Criteria.ACCURACY_FINE);
							criteria.setAltitudeRequired(false);
							criteria.setBearingRequired(false);
							criteria.setCostAllowed(true);

							// The provider is chosen again on every tick from enabled providers,
							// preferring fine accuracy and allowing cost.
							bestProvider = locationManager.getBestProvider(
									criteria, true);
							Location location = locationManager
									.getLastKnownLocation(bestProvider);
							if (location != null) {
								boolean good = isWithinLast1Mins(location);
								// A fix is accepted only when its accuracy is under 30 metres and
								// it is less than 60000 ms old; for example, 25 m and 40 s old
								// passes, while 45 m fails.
								if (location.getAccuracy() < 30 && good) {
									timer.cancel();
									requestNearest = false;

									int lat = (int) (location.getLatitude() * 1E6);
									int lon = (int) (location.getLongitude() * 1E6);
									Record.getClosestRecordsFromWeb(lat, lon,
											25, activity);

									findViewById(R.id.nearestCenter)
											.setVisibility(View.INVISIBLE);

									if (spinner != null)
										spinner.cancel();
									spinner = null;
								}
							}
						}
					}
				});

			}
		};

		timer = new Timer();
		// The first poll runs after 1000 ms, then one runs every 1000 ms until the timer is
		// cancelled.
		timer.schedule(timerLocation, 1000, 1000);

		// When the user cancels the spinner, the poll, the GPS updates and the connection all
		// stop.
		spinner.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
				timer.cancel();
				locationManager.removeUpdates(BillionGravesView.this);
				connection.stop();
			}
		});
	}

	/**
	 * Deletes every file directly inside /sdcard/bg_files/records/, the cache that
	 * getSelectedImage reads. Nothing happens when the folder is missing, and subfolders are not
	 * entered.
	 */
	public void eraseRecordImages() {

		File file = new File("/sdcard/bg_files/records/");
		if (file != null)
			if (file.isDirectory()) {
				File[] children = file.listFiles();
				if (children != null) {
					for (File image : children) {
						image.delete();
					}
				}
			}
	}

	/**
	 * Requests GPS updates at most every 1000 ms or every 1 m of movement, with this activity as
	 * listener. Keeping the provider running lets the poll in getNearest find fresh last-known
	 * fixes; the teardown paths in getNearest remove these updates.
	 */
	public void startLocationManager() {
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				1000, 1, this);
	}

	public void onLocationChanged(Location location) {

		location.getLongitude();
		location.getLongitude();
		location.getAccuracy();
		location.getProvider();

	}

	/*
	 * Called when Gps provider is turned off
	 */
	public void onProviderDisabled(String provider) {
	}

	/*
	 * Called when Gps Provider is turned on
	 */
	public void onProviderEnabled(String provider) {
	}

	/**
	 * LocationListener requires these callbacks; nothing here reacts to them.
	 */
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
