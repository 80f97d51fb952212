/*
 * Runs the home screen: a grid of tiles and a left-hand navigation drawer that open the app's
 * other screens, with the camera tile guarded by a runtime permission check. Views are bound in
 * onCreate, and a one-shot layout pass may then shrink the rows; onOrientationChanged rearranges
 * the tiles for landscape or portrait on resume, pause and configuration change. The activity
 * listens to three observable collections: cemetery and portal changes can raise a single popup
 * about pending orders at the nearest cemetery, while image changes update the un-uploaded badge.
 * Listener registration is paired across lifecycle callbacks, with images from onStart to onStop
 * and cemeteries and portals from onResume to onPause, and onStop also reports un-uploaded counts
 * to the user service.
 */
package com.quanezo.BillionGraves.UI.Home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;
import com.kila.apprater_dialog.lars.AppRater;
import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.BaseActivity;
import com.quanezo.BillionGraves.UI.Camera.CameraActivity;
import com.quanezo.BillionGraves.UI.Cemetery.CemeteryActivity;
import com.quanezo.BillionGraves.UI.Chat.ChatActivity;
import com.quanezo.BillionGraves.UI.Intro.LoginDialog;
import com.quanezo.BillionGraves.UI.Photos.PhotosActivity;
import com.quanezo.BillionGraves.UI.Purchases.PurchasesActivity;
import com.quanezo.BillionGraves.UI.Records.RecordsActivity;
import com.quanezo.BillionGraves.UI.Request.RequestsActivity;
import com.quanezo.BillionGraves.UI.Settings.SettingsActivity;
import com.quanezo.BillionGraves.UI.SpashScreen.SplashScreenActivity;
import com.quanezo.BillionGraves.collections.CemeteryCollection;
import com.quanezo.BillionGraves.collections.ImageCollection;
import com.quanezo.BillionGraves.collections.ObservableCollection;
import com.quanezo.BillionGraves.collections.PortalCollection;
import com.quanezo.BillionGraves.database.Source;
import com.quanezo.BillionGraves.models.Cemetery;
import com.quanezo.BillionGraves.models.PortalCemetery;
import com.quanezo.BillionGraves.services.UserService;
import com.quanezo.BillionGraves.util.DeviceMethods;
import com.quanezo.BillionGraves.views.NavigationHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself for collection changes, drawer item selection and login, so all three callbacks
 * run on this instance; collectionChanged tells the collections apart by instanceof.
 */
public class HomeActivity extends BaseActivity implements ObservableCollection.ObservableCollectionListener,
        NavigationView.OnNavigationItemSelectedListener,
        LoginDialog.OnLoginListener {
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; the permission codes
     * below go to onRequestPermissionsResult instead, which acts only on
     * PERMISSIONS_REQUEST_ACCESS_FULL.
     */
    private static final int DASHBOARD_ACTIVITY = 100;
    public static final int CAMERA_ACTIVITY = 101;
    private static final int SELECT_PHOTO_TYPE_ACTIVITY = 102;
    private static final int OVERLAY_PERMISSION_REQUEST_CODE = 103;
    private static final int NATIVE_CAMERA_REQUEST_CODE = 104;

    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 10;
    private static final int PERMISSIONS_REQUEST_CAMERA = 11;
    private static final int PERMISSIONS_REQUEST_WRITE_STORAGE = 12;

    private static final int PERMISSIONS_REQUEST_READ_STORAGE = 12;

    private static final int PERMISSIONS_REQUEST_ACCESS_FULL = 13;
    /**
     * Limits the pending-orders popup to one showing per activity instance; it is set once the
     * dialog is shown, whatever the user then picks.
     */
    private boolean hasShownPortalPopup = false;

    /**
     * Portrait height of the camera tile after the first layout pass shrinks it; it stays 0 when
     * no shrinking happened, and 0 makes the portrait layout fall back to homeRowHeight.
     */
    private int takePicturesHeight = 0;

    /**
     * This field and the view fields below are filled by the view injector from the home layout
     * and must not be read before ButterKnife.inject runs in onCreate.
     */
    RelativeLayout wrapper;

    View takePictures;

    View logo;

    LinearLayout row2;

    LinearLayout row3;

    LinearLayout row4;

    View records;

    View cemeteries;

    View dashboard;

    View photos;

    NavigationView navigationDrawer;

    DrawerLayout drawerWrapper;

    TextView unUploadedCount;

    /**
     * Drawer header taken from header index 0; it is refreshed with user data when the menu opens
     * and after login.
     */
    NavigationHeader drawerHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        // Injection must come after setContentView so the ids resolve, and before any view field
        // is used below.
        ButterKnife.inject(this);

        // Calls the listener method directly with the cemetery collection so the pending-orders
        // popup can appear at startup, before onResume registers the listeners.
        collectionChanged(CemeteryCollection.collection());
        navigationDrawer.setNavigationItemSelectedListener(this);
        drawerHeader = (NavigationHeader)navigationDrawer.getHeaderView(0);

        wrapper.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself first so the resize runs only on the first global layout;
                // otherwise every later layout pass would shrink the rows again.
                wrapper.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // row4 has been measured by now; if it is shorter than halfHomeRowHeight, a third
                // of the shortfall is taken off each of row2, row3 and the camera tile. Example:
                // halfHomeRowHeight 120px and row4 measuring 90px give desiredHeight 30, so with
                // homeRowHeight 200px each of them becomes 200 - 10 = 190px.
                int layout4Height = row4.getMeasuredHeight();
                float desiredHeight = getResources().getDimension(R.dimen.halfHomeRowHeight) - layout4Height;
                if (desiredHeight > 0) {
                    int normalHeight = (int)getResources().getDimension(R.dimen.homeRowHeight);
                    normalHeight -= (int)(desiredHeight / 3);

                    ViewGroup.LayoutParams layoutParams = row2.getLayoutParams();
                    layoutParams.height = normalHeight;
                    row2.setLayoutParams(layoutParams);

                    layoutParams = row3.getLayoutParams();
                    layoutParams.height = normalHeight;
                    row3.setLayoutParams(layoutParams);

                    layoutParams = takePictures.getLayoutParams();
                    layoutParams.height = normalHeight;
                    // Kept so that the portrait branch of onOrientationChanged restores this
                    // shrunk height instead of the default.
                    takePicturesHeight = normalHeight;
                    takePictures.setLayoutParams(layoutParams);

                    layoutParams = logo.getLayoutParams();
                    // The logo also loses 10dp, converted to pixels for this device; the logo
                    // height is only reduced when the rows were shrunk.
                    layoutParams.height -= DeviceMethods.dipToPixels(10, HomeActivity.this);
                    logo.setLayoutParams(layoutParams);
                }

            }
        });

        // The rating prompt is set up only once more than 100 images are recorded as uploaded; the
        // stored value defaults to 0 when absent, so new installs never see it.
        int imagesUploaded = ActivityMethods.getValue("images_uploaded", 0, this);
        if (imagesUploaded > 100) {
            new AppRater
                    .StarBuilder(new ContextThemeWrapper(this, R.style.DatePickerDialogTheme), "com.quanezo.BillionGraves")
                    .showDefault()
                    .email("support@photoapp.example")
                    .minimumNumberOfStars(3)
                    .timesToLaunch(3)
                    .daysToWait(2)
                    .appLaunched();
        }

        // Started here and stopped in onDestroy, so the USB storage collection is active for the
        // activity's whole life rather than only while visible.
        App.app().getUsbStorageDeviceCollection().onStart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The image listener spans onStart to onStop, so the badge keeps updating while the
        // activity is visible, even when it is paused.
        ImageCollection.getInstance().addListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the tile arrangement for the current orientation each time the activity
        // returns to the foreground.
        onOrientationChanged(getResources().getConfiguration().orientation);
        CemeteryCollection.collection().addListener(this);
        PortalCollection.collection().addListener(this);
        // Reloads the image collection on every resume, after the cemetery and portal listeners
        // are in place.
        ImageCollection.getInstance().reload(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        onOrientationChanged(getResources().getConfiguration().orientation);
        // Balances the additions in onResume; cemetery and portal changes made while paused do not
        // reach collectionChanged.
        CemeteryCollection.collection().removeListener(this);
        PortalCollection.collection().removeListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ImageCollection.getInstance().removeListener(this);

        String email = ActivityMethods.getEmail(this);
        String password = ActivityMethods.getPassword(this);
        // Sends the current un-uploaded image and video counts with the stored credentials each
        // time the activity stops; the callback ignores both the error and the result.
        UserService.saveDeviceCounts(email, password, ImageCollection.getInstance().getUnUploadedImages().size(),
                ImageCollection.getInstance().getUnUploadedVideos().size(), (e, user) -> {}, HomeActivity.this, HomeActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hasShownPortalPopup = false;
        App.app().getUsbStorageDeviceCollection().onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK from the settings screen finishes this screen and starts the splash screen,
        // so the app goes back through its entry flow.
        if (requestCode == DASHBOARD_ACTIVITY && resultCode == Activity.RESULT_OK) {
            finish();
            startActivity(new Intent(this, SplashScreenActivity.class));
        } else if (requestCode == CAMERA_ACTIVITY && resultCode == Activity.RESULT_OK) {
            // After the camera returns OK, this offers to open the photos screen; choosing later
            // only closes the dialog.
            new MaterialDialog.Builder(this)
                    .backgroundColor(0xffffffff)
                    .contentColor(0xff444444)
                    .titleColor(0xff444444)
                    .title(getString(R.string.upload_images))
                    .content(getString(R.string.your_images_will_be_saved_to_the_server_when_you_upload_your_photos))
                    .positiveText(R.string.upload)
                    .negativeText(R.string.later)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            openPhotos();
                        }
                    })
                    .show();
        } else if (requestCode == SELECT_PHOTO_TYPE_ACTIVITY && resultCode == Activity.RESULT_OK) {
            // camera_type defaults to 0, which starts the plain camera; 4 and 6 start the
            // cemetery-media and supporting-record variants, and any other value starts nothing.
            int cameraType = data.getIntExtra("camera_type", 0);
            switch (cameraType) {
                case 0:
                    startActivityForResult(new Intent(this, CameraActivity.class), CAMERA_ACTIVITY);
                    overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                    break;
                case 4:
                    Intent intent = CameraActivity.getStartIntentForCemeteryMedia(this);
                    intent.putExtra("get_picture", true);
                    startActivityForResult(intent, CAMERA_ACTIVITY);
                    overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                    break;
                case 6:
                    // Both extras must hold serializable objects of these types, or the casts
                    // throw.
                    Source source = (Source) data.getSerializableExtra("source");
                    Cemetery cemetery = (Cemetery) data.getSerializableExtra("cemetery");
                    Intent intent2 = CameraActivity.getStartIntentForSupportingRecordMedia(source, cemetery, this);
                    startActivityForResult(intent2, CAMERA_ACTIVITY);
                    overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                    break;
            }
        } else if (requestCode == OVERLAY_PERMISSION_REQUEST_CODE &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
            // Retries the camera once the overlay permission has been granted; below API level M
            // this branch never runs.
            takePictures();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked, then checkPermissions(false) re-checks every needed
        // permission without prompting, so the camera opens only when all are held. Example:
        // location granted but camera denied makes checkPermissions return false, and nothing
        // starts.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == PERMISSIONS_REQUEST_ACCESS_FULL) {
            if (checkPermissions(false)) {
                takePictures();
            }
        }
    }

    /**
     * Refreshes the header every time the drawer opens, so the user details shown are current.
     */
    public void openMenu() {
        drawerWrapper.openDrawer(Gravity.LEFT);
        drawerHeader.displayUserData();
    }

    public void takePictures() {
        // Starts the camera only when every needed permission is already held; otherwise
        // checkPermissions shows the request dialog, and the camera opens later from
        // onRequestPermissionsResult.
        if (checkPermissions(true)) {
            startActivityForResult(new Intent(this, CameraActivity.class), CAMERA_ACTIVITY);
            this.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        }
    }

    /**
     * Collects the missing permissions: location and camera always, and audio recording only when
     * both video settings are on. Returns true only when none is missing. With askNow it also
     * shows a dialog whose positive button requests exactly the missing ones under
     * PERMISSIONS_REQUEST_ACCESS_FULL. The result is false whenever something is missing, whether
     * or not the dialog is shown.
     */
    private boolean checkPermissions(boolean askNow) {
        List<String> permissions = new ArrayList<String>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }

        // This Settings is the app's own class, written out in full because
        // android.provider.Settings is imported under the same simple name.
        if (com.quanezo.BillionGraves.Settings.getHasVideoPermission(false, this) && com.quanezo.BillionGraves.Settings.getShowVideo(false, this)) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
        }

        if (permissions.size() > 0) {
            if (askNow) {
                new MaterialDialog.Builder(this)
                        .backgroundColor(0xffffffff)
                        .contentColor(0xff444444)
                        .titleColor(0xff444444)
                        .title(getString(R.string.device_permissions))
                        .content(getString(R.string.permissions_required_camera))
                        .positiveText(R.string.allow)
                        .negativeText(R.string.no)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                // The callback captures the list, and it is converted to an array
                                // only when the user agrees.
                                String[] perms = permissions.toArray(new String[permissions.size()]);
                                ActivityCompat.requestPermissions(HomeActivity.this, perms, PERMISSIONS_REQUEST_ACCESS_FULL);
                            }
                        })
                        .show();
            }
            return false;
        }

        return true;
    }

    public void openRecordsPage() {
        startActivity(new Intent(this, RecordsActivity.class));
        this.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_right);
    }

    public void openChat() {
        startActivity(new Intent(this, ChatActivity.class));
        this.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_right);
    }

    public void openCemeteriesPage() {
        startActivity(new Intent(this, CemeteryActivity.class));
        this.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_right);
    }

    public void openSettings() {
        // Settings is opened for a result so that onActivityResult can restart the app when it
        // returns OK.
        startActivityForResult(new Intent(this, SettingsActivity.class), DASHBOARD_ACTIVITY);
        this.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_right);
    }

    public void openRequests() {
        startActivity(new Intent(this, RequestsActivity.class));
        this.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_right);
    }

    public void openPhotos() {
        startActivity(new Intent(this, PhotosActivity.class));
        this.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_right);
    }

    @Override
    public void collectionChanged(ObservableCollection collection) {
        // Cemetery and portal changes share one path because the popup needs both collections. It
        // looks up the nearest cemetery, then its portal, then requires a non-empty list of new
        // purchases; if any step fails, it returns without showing anything.
        if (collection instanceof PortalCollection || collection instanceof CemeteryCollection) {
            if (hasShownPortalPopup) { return; }

            final Cemetery cemetery = CemeteryCollection.collection().getNearestCemetery();
            if (cemetery == null) { return; }

            final PortalCemetery portalCemetery = PortalCollection.collection().portalForCemeteryId(cemetery.getCemeteryId());
            if (portalCemetery == null) { return; }
            if (portalCemetery.getNewPurchases().size() == 0) { return; }

            // The message counts the portal's new purchases; yes opens the purchases screen for
            // that portal and cemetery.
            new MaterialDialog.Builder(this)
                    .backgroundColor(0xffffffff)
                    .contentColor(0xff444444)
                    .titleColor(0xff444444)
                    .title(cemetery.getCemeteryName())
                    .content(String.format("You have %d orders waiting to be fulfilled at this cemetery.  Would you like to see a list?", portalCemetery.getNewPurchases().size()))
                    .positiveText(R.string.yes)
                    .negativeText(R.string.no)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            startActivity(PurchasesActivity.getStartIntent(portalCemetery, cemetery, HomeActivity.this));
                            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_right);
                        }
                    })
                    .show();

            // Set right after show, so later collection changes never raise the popup again on
            // this instance.
            hasShownPortalPopup = true;
        } else if (collection instanceof ImageCollection) {
            // The badge shows how many items are still un-uploaded and is hidden when that number
            // is 0.
            int unUploaded = ImageCollection.getInstance().getUnUploaded().size();
            unUploadedCount.setVisibility((unUploaded == 0) ? View.GONE : View.VISIBLE);
            unUploadedCount.setText(String.format("%d", unUploaded));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The tiles are rearranged before the change is passed on to the base class.
        onOrientationChanged(newConfig.orientation);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Switches the tiles between two arrangements using RelativeLayout rules. Passing 0 as the
     * anchor removes a rule, which is how each branch clears the rules set by the other branch.
     */
    private void onOrientationChanged(int newOrientation) {
        if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape puts the camera tile at the parent's left edge, with width and height
            // taken from the row dimensions in swapped roles, and places row2 and row3 to its
            // right, one below the other.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)takePictures.getLayoutParams();
            layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.homeMarginTop);
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.homeRowHeight);
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.homeRowWidth);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            takePictures.setLayoutParams(layoutParams);

            layoutParams = (RelativeLayout.LayoutParams)row2.getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.homeRowWidth);
            layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.homeMargin);
            layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.homeMarginTop);
            layoutParams.addRule(RelativeLayout.BELOW, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 0);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.takePictures);

            layoutParams = (RelativeLayout.LayoutParams)row3.getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.homeRowWidth);
            layoutParams.leftMargin = layoutParams.topMargin;
            layoutParams.addRule(RelativeLayout.BELOW, R.id.row2);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 0);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.takePictures);

            // INVISIBLE hides row4 but still keeps its space in the layout.
            row4.setVisibility(View.INVISIBLE);

        } else {
            // Portrait stacks row2 and row3 under the camera tile; the tile's height is the shrunk
            // value from the first layout pass when there was one, otherwise homeRowHeight.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)takePictures.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.homeRowWidth);
            layoutParams.height = takePicturesHeight > 0 ? takePicturesHeight : getResources().getDimensionPixelSize(R.dimen.homeRowHeight);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            takePictures.setLayoutParams(layoutParams);

            layoutParams = (RelativeLayout.LayoutParams)row2.getLayoutParams();
            // Width 0 leaves the row's width to the align-left and align-right rules, so it
            // matches the camera tile.
            layoutParams.width = 0;
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.homeMargin);
            layoutParams.leftMargin = 0;
            layoutParams.addRule(RelativeLayout.BELOW, R.id.takePictures);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.takePictures);
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.takePictures);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, 0);

            layoutParams = (RelativeLayout.LayoutParams)row3.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.leftMargin = 0;
            layoutParams.addRule(RelativeLayout.BELOW, R.id.row2);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.takePictures);
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.takePictures);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, 0);

            row4.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Drawer items reuse the tile handlers; an id without a case does nothing, but the drawer
        // still closes.
        switch (menuItem.getItemId()) {
            case R.id.settings:
                openSettings();
                break;
            case R.id.records:
                openRecordsPage();
                break;
            case R.id.photos:
                openPhotos();
                break;
            case R.id.requests:
                openRequests();
                break;
            case R.id.cemeteries:
                openCemeteriesPage();
                break;
            case R.id.chat:
                openChat();
                break;
            case R.id.camera:
                takePictures();
                break;
        }

        drawerWrapper.closeDrawer(Gravity.LEFT);
        // Returning false leaves the chosen item unmarked as selected in the drawer.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only when the drawer is already closed does it leave
        // the screen.
        if (drawerWrapper.isDrawerOpen(Gravity.LEFT)) {
            drawerWrapper.closeDrawer(Gravity.LEFT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onLogin() {
        // Refreshes the drawer header after login so it shows the newly logged-in user's data.
        drawerHeader.displayUserData();
    }
}
