/*
 * Shows the splash layout, tries a login with the stored email and password, then opens
 * HomeActivity with a fade and closes itself. On a successful login the callback stores the user
 * id in BaseService, caches the avatar, profile counts and referrer as settings, records the video
 * permission and touches the collection singletons. onCreate does not check the login outcome
 * before moving on.
 */
package com.quanezo.BillionGraves.UI.SpashScreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonElement;
import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.Settings;
import com.quanezo.BillionGraves.UI.BaseActivity;
import com.quanezo.BillionGraves.UI.Home.HomeActivity;
import com.quanezo.BillionGraves.collections.CemeteryCollection;
import com.quanezo.BillionGraves.collections.FavoriteCemeteriesCollection;
import com.quanezo.BillionGraves.collections.FavoriteRecordsCollection;
import com.quanezo.BillionGraves.collections.MyRequestsCollection;
import com.quanezo.BillionGraves.collections.PortalCollection;
import com.quanezo.BillionGraves.services.BaseService;
import com.quanezo.BillionGraves.services.UserService;

/**
 * Just used as show the splash screen when loading
 */
public class SplashScreenActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen_activity);

        loadUserDetails();
        showHome();
    }

    private void showHome(){
        Intent myIntent = new Intent();
        myIntent.setClass(this, HomeActivity.class);
        startActivity(myIntent);
        // Fades the home screen in while the splash gets no exit animation.
        overridePendingTransition(R.anim.fade_in, R.anim.none);
        // finish removes the splash from the back stack, so Back from the home screen does not
        // return here.
        finish();
    }

    private void loadUserDetails() {
        final String email = ActivityMethods.getEmail(getContext());
        final String password = ActivityMethods.getPassword(getContext());
        // Login is only tried when a non-empty password is stored; the email is passed as stored.
        if(password != null && !password.equals("")) {
            UserService.login(email, password,
                    ((e, object) -> {
                        // An error or an empty response leaves the cached values as they were.
                        if (e == null && object != null) {
                            // A response without one of these members makes get return null, and
                            // the getAs call on it then throws.
                            BaseService.setUserId(object.get("user_id").getAsString());

                            JsonElement referrer = object.get("referrer");

                            ActivityMethods.setValue("users_avatar", object.get("users_avatar").getAsString(), App.app());
                            ActivityMethods.setValue("images_transcribed", object.get("transcribed_count").getAsInt(), App.app());
                            ActivityMethods.setValue("cemeteries_visited", object.get("cemeteries_visited").getAsInt(), App.app());
                            ActivityMethods.setValue("images_uploaded", object.get("images_uploaded").getAsInt(), App.app());
                            ActivityMethods.setValue("helped_count", object.get("helped_count").getAsInt(), App.app());
                            // A JSON null referrer is stored as null instead of going through
                            // getAsString.
                            ActivityMethods.setValue("referrer", referrer.isJsonNull() ? null : referrer.getAsString(), App.app());

                            // The flag sits in the nested user_permissions object under
                            // USER_ALLOW_VIDEO.
                            Settings.setHasVideoPermission(object.get("user_permissions").getAsJsonObject().get("USER_ALLOW_VIDEO").getAsBoolean(), this);

                            // load collections
                            FavoriteRecordsCollection.getInstance();
                            FavoriteCemeteriesCollection.getInstance();
                            MyRequestsCollection.getInstance();
                            // Return values are dropped; each call is made only for what getting
                            // the instance does.
                            PortalCollection.collection();
                            CemeteryCollection.collection();
                        }
                    }), App.app(), this);
        }
    }

    /**
     * Returns the activity itself for the ActivityMethods helpers.
     */
    private Context getContext(){
        return this;
    }
}
