/*
 * Builds the settings screen and runs its account actions. onCreate reads the stored user name,
 * and onCreateView inflates the layout, injects the views, gives every toggle row a label and a
 * preference key, and fills in the link rows. The auto-upload toggle asks for confirmation before
 * it schedules uploads and cancels them when it is turned off. onResume and the options menu show
 * account controls or a login action, depending on whether a user is logged in. Username and
 * password changes go through UserService with a spinner and a toast, and loadUserDetails logs in
 * again with stored credentials and caches the user's counts in preferences.
 */
package com.quanezo.BillionGraves.UI.Settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.Settings;
import com.quanezo.BillionGraves.UI.Intro.LoginDialog;
import com.quanezo.BillionGraves.collections.CemeteryCollection;
import com.quanezo.BillionGraves.collections.FavoriteCemeteriesCollection;
import com.quanezo.BillionGraves.collections.FavoriteRecordsCollection;
import com.quanezo.BillionGraves.collections.MyRequestsCollection;
import com.quanezo.BillionGraves.collections.PortalCollection;
import com.quanezo.BillionGraves.services.BaseService;
import com.quanezo.BillionGraves.services.UserService;
import com.quanezo.BillionGraves.util.DeviceMethods;
import com.quanezo.BillionGraves.workers.ImageUploadScheduler;
import com.quanezo.BillionGraves.workers.VideoUploadScheduler;

/**
 * Handles settings for the app.
 */
public class SettingsFragment extends Fragment
{
    /**
     * Toggle rows, each tied to a preference key in onCreateView; the injector assigns them, so
     * they are null until onCreateView has run.
     */
    SettingsToggleView video;
    SettingsToggleView preview;
    SettingsToggleView sdCard;
    SettingsToggleView autoUpload;
    SettingsToggleView deleteAfterUpload;
    SettingsToggleView transcribeOwnImages;
    SettingsToggleView indoors;
    SettingsToggleView autoFocus;
    SettingsToggleView oldCamera;
    SettingsToggleView lowPower;
    SettingsToggleView samsungEdge;
    SettingsSeekView volume;

    /**
     * Link rows that show a label and a current value; email, userGuide, distance and cameraType
     * open something when tapped.
     */
    SettingsLinkView version;
    SettingsLinkView email;
    SettingsLinkView userGuide;
    SettingsLinkView distance;
    SettingsLinkView cameraType;
    TextView username;
    Button changeUsername;
    TextView password;
    Button changePassword;
    /**
     * Made visible while a username or password request is running and hidden again in that
     * request's callback.
     */
    View spinner;
    View changeUsernameWrapper;
    View changePasswordWrapper;

    private View mainView;
    /**
     * Stored user name, read in onCreate and shown only as the hint of the username field.
     */
    private String userNameValue;
    /**
     * Starts true, so the first tap on showHidePassword sets it to false, changes the label to the
     * "show" string and masks the password; a second tap sets it back to true and shows the plain
     * text.
     */
    private boolean showPassword = true;
    TextView showHidePassword;

    /**
     * @return SettingsFragment
     */
    public static SettingsFragment getInstance()
    {
        // Builds a new fragment with no arguments; all state is loaded later from preferences.
        return new SettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Falls back to an empty string when no user name is stored, so the hint set in
        // onCreateView is blank.
        userNameValue = ActivityMethods.getValue("user_name", "", getActivity());
        // Without this, onCreateOptionsMenu below would not be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mainView = inflater.inflate(R.layout.settings_fragment, container, false);
        // Must run before any of the field uses below, because the fields stay null until the
        // injector fills them.
        ButterKnife.inject(this, mainView);

        video.setName(getString(R.string.allow_video));
        // The video row is always hidden here, but its key is still bound below.
        video.setVisibility(View.GONE);
        preview.setName(getString(R.string.preview_after_capture));
        sdCard.setName("Prefer SD Card");
        autoUpload.setName(getString(R.string.upload_images_automatically));
        // Uses the prompt string with every "?" removed as the label.
        transcribeOwnImages.setName(getString(R.string.hold_for_transcription).replace("?", ""));
        transcribeOwnImages.setDefaultEnabled(true);
        deleteAfterUpload.setName(getString(R.string.delete_after_upload));
        indoors.setName(getString(R.string.use_indoors));
        autoFocus.setName(getString(R.string.use_auto_focus));
        samsungEdge.setName(getString(R.string.is_samsung_edge_device));
        oldCamera.setName(getString(R.string.use_old_camera));
        lowPower.setName(getString(R.string.low_power_mode));
        // volume is a SettingsSeekView; its setKey below reads the stored value with a default of
        // 20 and moves the seek bar to it.
        volume.setName(getString(R.string.shutter_volume));

        // Each key names the preference where the row's state is stored; the names differ in style
        // (inside_mode), so use them exactly as written.
        video.setKey("showVideo");
        preview.setKey("previewAfterCapture");
        sdCard.setKey("prefersSDCard");
        autoUpload.setKey("autoUploadWifi");
        transcribeOwnImages.setKey("transcribeOwnImages");
        lowPower.setKey("lowPowerMode");
        volume.setKey("shutterVolume");
        deleteAfterUpload.setKey("deleteAfterUpload");
        indoors.setKey("inside_mode");
        autoFocus.setKey("autoFocus");
        oldCamera.setKey("useOldCamera");
        samsungEdge.setKey("samsungEdge");

        // Starts a network login only when a password is stored; nothing on screen waits for it.
        loadUserDetails();

        // Hides the SD card row when DeviceMethods reports no card.
        if(!DeviceMethods.isSDCardAvaliable())
        {
            sdCard.setVisibility(View.GONE);
        }

        // Turning the toggle on only opens a confirmation dialog, and pending uploads are
        // scheduled only if the user picks Yes. Cancel, or dismissing the dialog, unchecks the
        // toggle again. Turning it off cancels scheduled image and video uploads at once, with no
        // prompt.
        autoUpload.setListener((key, enabled) ->
        {
            if(enabled)
            {
                new MaterialDialog.Builder(getActivity())
                    .backgroundColor(Color.WHITE)
                    .contentColor(Color.DKGRAY)
                    .titleColor(Color.DKGRAY)
                    .title(getContext().getString(R.string.enable_auto_upload))
                    .content(getContext().getString(R.string.auto_upload_prompt))
                    .positiveText(R.string.yes)
                    .negativeText(R.string.cancel)
                    .cancelListener(dialogInterface -> autoUpload.toggle.setChecked(false))
                    .callback(new MaterialDialog.ButtonCallback()
                    {
                        @Override
                        public void onPositive(MaterialDialog dialog)
                        {
                            super.onPositive(dialog);
                            // The dialog can outlive the fragment's activity, so scheduling is
                            // skipped when there is no activity.
                            if(getActivity() != null)
                            {
                                ImageUploadScheduler.scheduleUnUploadedImages(getActivity());
                                VideoUploadScheduler.scheduleUnUploadedVideos(getContext());
                            }
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog)
                        {
                            super.onNegative(dialog);
                            autoUpload.toggle.setChecked(false);
                        }
                    })
                    .show();
            }
            else
            {
                ImageUploadScheduler.cancelScheduledImageUploads();
                VideoUploadScheduler.cancelScheduledVideoUploads();
            }
        });
        
        version.setName(getString(R.string.version));
        email.setName(getString(R.string.leave_feedback));
        userGuide.setName(getString(R.string.help_desk));
        // Shows the app's version name as this row's value.
        version.setValue(ActivityMethods.getAppVersionName(getActivity()));

        distance.setName(getString(R.string.distance));
        setDistanceType();

        cameraType.setName(getString(R.string.camera_type));
        // Shows the name of the camera type now stored in Settings; changeCameraType updates it
        // later.
        cameraType.setValue(Settings.getCameraType(getActivity()).getName());

        // Set as a hint, not as text, so the field's text stays empty until the user types, and
        // changeUsername returns early on empty text.
        username.setHint(userNameValue);

        return mainView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Checked on each resume, so the change-username and change-password rows appear or
        // disappear after a login or logout elsewhere.
        if(App.app().isLoggedIn())
        {
            changePasswordWrapper.setVisibility(View.VISIBLE);
            changeUsernameWrapper.setVisibility(View.VISIBLE);
        }
        else
        {
            changePasswordWrapper.setVisibility(View.GONE);
            changeUsernameWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the current selected distance type setting.
     */
    private void setDistanceType()
    {
        // The "units" preference is true for metric and defaults to false, so a user who never
        // picked a unit sees the miles/feet label.
        if(ActivityMethods.getValue("units", false, getActivity()))
        {
            distance.setValue(getString(R.string.kilometers_meters));
        }
        else
        {
            distance.setValue(getString(R.string.miles_feet));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Clears every menu item already present, going from the last index down so each index i
        // still points to an item after the one above it is removed.
        if(menu != null)
        {
            for(int i = menu.size() - 1; i >= 0; i--)
            {
                MenuItem item = menu.getItem(i);

                menu.removeItem(item.getItemId());
            }
        }

        // Logged-in users get the menu holding sign_out and others get the one holding login;
        // onOptionsItemSelected handles both ids.
        if(App.app().isLoggedIn())
        {
            inflater.inflate(R.menu.account_fragment, menu);
        }
        else
        {
            inflater.inflate(R.menu.account_fragment_login, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Opens the support ticket page in the browser.
     */
    public void emailUs()
    {
        // Opens the support ticket page through ActivityMethods.startLink rather than starting the
        // intent directly.
        Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.example/support/tickets/new"));
        ActivityMethods.startLink(getContext(), emailIntent);
    }

    public void showUserGuide()
    {
        Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.example"));
        ActivityMethods.startLink(getContext(), emailIntent);
    }

    /**
     * Change the user preference and update shared preferences
     */
    public void changeDistanceType()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom));
        builder.setTitle("");
        // Item 0 (metric) stores units as true and item 1 (standard) stores false; either way
        // setDistanceType then rewrites the row's value.
        builder.setItems(new String[] {getString(R.string.metric), getString(R.string.standard)}, (dialogInterface, which) ->
        {
            if(which == 0)
            {
                ActivityMethods.setValue("units", true, getActivity());
            }
            else if(which == 1)
            {
                ActivityMethods.setValue("units", false, getActivity());
            }

            setDistanceType();
        });
        AlertDialog alert = builder.create();
        // Cancelling does nothing, so the stored unit and the row's value stay as they were.
        alert.setOnCancelListener(dialogInterface ->
        {
        });
        alert.setCanceledOnTouchOutside(true);
        alert.setCancelable(true);
        alert.show();
    }

    /**
     * Change the camera type.
     */
    public void changeCameraType()
    {
        new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.camera_type))
                .backgroundColor(Color.WHITE)
                .contentColor(Color.DKGRAY)
                .titleColor(Color.DKGRAY)
                .items(getString(R.string.default_camera_type),
                       getString(R.string.google_camera_type),
                       getString(R.string.fotoapparat_camera))
                .itemsCallbackSingleChoice(Settings.getCameraType(getActivity()).ordinal(), (dialog, view, which, text) ->
                {
                    Settings.CameraType type = Settings.CameraType.CameraView;
                    if(which == 1) type = Settings.CameraType.Google;
                    else if(which == 2) type = Settings.CameraType.Fotoapparat;

                    // Saves the chosen type, then shows its name on the cameraType row.
                    Settings.setCameraType(type, getActivity());
                    cameraType.setValue(type.getName());

                    return false;
                })
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case R.id.login:
                login();
                break;

            case R.id.sign_out:
                signOut();
                break;
        }
        // Both known ids still fall through to the superclass call, as does any other id.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Signs the current user out.
     */
    private void signOut()
    {
        // Logs out, then finishes the activity with RESULT_OK and a logout=true extra for the
        // caller, and turns off the exit animation.
        ActivityMethods.logout(getActivity());

        Intent data = new Intent();
        data.putExtra("logout", true);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.none, R.anim.none);
    }

    /**
     * Shows the login dialog.
     */
    private void login()
    {
        LoginDialog.showLoginDialog(getActivity());
    }

    /**
     * Changes the current users username.
     */
    public void changeUsername()
    {
        // getText().toString() gives an empty string for an empty field, which the next check
        // rejects before any request is sent.
        String username = this.username.getText().toString();

        if(username == null || username.length() <= 0) return;

        spinner.setVisibility(View.VISIBLE);

        UserService.changeUsername(username, new FutureCallback<JsonObject>()
        {
            @Override
            public void onCompleted(Exception e, JsonObject jsonObject)
            {
                // The callback comes after the request, so the spinner field is checked for null
                // before it is hidden.
                if(spinner != null) spinner.setVisibility(View.GONE);

                if(e == null)
                {
                    // The stored user name is updated only after the server reports success; on
                    // failure the old value stays.
                    ActivityMethods.setValue("user_name", username, getActivity());
                    Toast.makeText(getActivity(), R.string.success, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(getActivity(), R.string.unsuccessful_change, Toast.LENGTH_SHORT).show();
                }
            }
        }, getActivity(), this);
    }

    public void toggleShowPassword()
    {
        // Flips first, then applies the new state, so the label always names the next action (hide
        // while visible, show while masked).
        showPassword = !showPassword;
        if(showPassword)
        {
            showHidePassword.setText(getActivity().getString(R.string.hide));
            password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        else
        {
            showHidePassword.setText(getActivity().getString(R.string.show));
            password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * Changes the current users password.
     */
    public void changePassword()
    {
        // Sends the field's current text and shows the spinner until the callback hides it.
        String newPassword = password.getText().toString();
        spinner.setVisibility(View.VISIBLE);

        UserService.changePassword(newPassword, (e, jsonObject) ->
        {
            if(spinner != null) spinner.setVisibility(View.GONE);

            if(e == null)
            {
                // On success the new password replaces the stored one, which loadUserDetails uses
                // for its next login, and the fragment is popped off the back stack.
                ActivityMethods.setPassword(newPassword, getActivity());
                Toast.makeText(getActivity(), R.string.success, Toast.LENGTH_SHORT).show();
                getFragmentManager().popBackStack();
            }
            else
            {
                Toast.makeText(getActivity(), R.string.unsuccessful_change, Toast.LENGTH_SHORT).show();
            }
        }, getActivity(), this);
    }

    /**
     * Logs in with the stored email and password and does nothing when the stored password is null
     * or empty. On success it sets the user id for BaseService and writes the user's avatar,
     * counts and referrer into preferences through the application context. It then stores the
     * video permission flag and touches the user collections.
     */
    private void loadUserDetails()
    {
        String email = ActivityMethods.getEmail(getContext());
        String password = ActivityMethods.getPassword(getContext());

        if(password != null && !password.equals(""))
        {
            UserService.login(email, password, (e, userDetails) ->
            {
                if(e == null && userDetails != null)
                {
                    BaseService.setUserId(userDetails.get("user_id").getAsString());

                    // Checked with isJsonNull below, so a JSON null referrer is stored as null
                    // instead of being read as a string.
                    JsonElement referrerElement = userDetails.get("referrer");

                    ActivityMethods.setValue("users_avatar", userDetails.get("users_avatar").getAsString(), App.app());
                    ActivityMethods.setValue("images_transcribed", userDetails.get("transcribed_count").getAsInt(), App.app());
                    ActivityMethods.setValue("cemeteries_visited", userDetails.get("cemeteries_visited").getAsInt(), App.app());
                    ActivityMethods.setValue("images_uploaded", userDetails.get("images_uploaded").getAsInt(), App.app());
                    ActivityMethods.setValue("helped_count", userDetails.get("helped_count").getAsInt(), App.app());
                    ActivityMethods.setValue("referrer", referrerElement.isJsonNull() ? null : referrerElement.getAsString(), App.app());

                    // Reads the USER_ALLOW_VIDEO flag from the nested user_permissions object and
                    // stores it through Settings.
                    Settings.setHasVideoPermission(userDetails.get("user_permissions").getAsJsonObject().get("USER_ALLOW_VIDEO").getAsBoolean(), getActivity());

                    //
                    // The following calls trigger the user collections to be loaded.
                    //
                    FavoriteRecordsCollection.getInstance();
                    FavoriteCemeteriesCollection.getInstance();
                    MyRequestsCollection.getInstance();
                    PortalCollection.collection();
                    CemeteryCollection.collection();
                }
            }, getContext(), this);
        }
    }

    public enum Setting
    {
        CAMERA_TYPE,
    }
}
