/*
 * Presents a login screen with email login in a one-page pager and Facebook login through the
 * SDK's CallbackManager, and lets the user skip. onCreate inflates the layout, binds the views,
 * installs the pager adapter and registers a Facebook callback whose success opens HomeActivity.
 * Email login and skip come back from the login view through the IntroLoginOrRegisterViewListener
 * methods; both of them finish this activity without starting another one. The spinner view is the
 * state shared with that login view, which shows and hides it through the LoadingActivity methods.
 * onActivityResult has to forward to the CallbackManager, or Facebook results never reach the
 * callback.
 */
package com.quanezo.BillionGraves.UI.Intro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.BaseActivity;
import com.quanezo.BillionGraves.UI.Home.HomeActivity;
import com.quanezo.BillionGraves.UI.LoadingActivity;
import com.quanezo.BillionGraves.util.BGFacebookCallback;
import com.quanezo.BillionGraves.views.DisableableViewPager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ForceLoginActivity extends BaseActivity implements LoadingActivity, IntroLoginOrRegisterView.IntroLoginOrRegisterViewListener {

    private static final String TAG = "IntroActivity";

    /**
     * Package-private so ButterKnife.inject can assign it from R.id.viewPager; it is null until
     * inject runs.
     */
    DisableableViewPager viewPager;
    View spinner;
    /**
     * One page per layout id; with this single entry getCount returns 1.
     */
    private int[] pages = {R.layout.intro_activity_login_or_register_view};

    /**
     * Created in onCreate and handed every activity result, so the Facebook SDK can deliver login
     * outcomes to the registered callback.
     */
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_activity);

        // Must follow setContentView because the views are looked up in the inflated layout, and
        // viewPager is used on the very next line.
        ButterKnife.inject(this);

        viewPager.setAdapter(getPagerAdapter());

        callbackManager = CallbackManager.Factory.create();

        // LoginManager is a shared singleton, so the login that loginWithFacebook starts in the
        // login view reports back to this listener.
        LoginManager.getInstance().registerCallback(callbackManager, new BGFacebookCallback(this, new BGFacebookCallback.BGFacebookCallbackListener() {
            @Override
            public void success(JsonObject object) {
                // On success the spinner is hidden, HomeActivity opens with a slide transition,
                // and this screen finishes so that Back does not return to it.
                hideLoading();
                    Intent i = new Intent();
                    i.setClass(ForceLoginActivity.this, HomeActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_right);
                    ForceLoginActivity.this.finish();
            }
            @Override
            public void error(Exception e) {
                // Only logs; the spinner is hidden by onActivityResult instead, whenever the
                // result is not RESULT_OK.
                Log.e(TAG, "Error Logging in");
            }
        }));

        // Takes a SHA digest of each signing certificate of the app package and logs it
        // Base64-encoded under the KeyHash: tag; a missing package or digest algorithm is caught
        // silently and startup continues.
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.quanezo.BillionGraves", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String something = new String(Base64.encodeToString(md.digest(), 0));
                Log.d("KeyHash:", something);
            }
        } catch (PackageManager.NameNotFoundException e1) {
        } catch (NoSuchAlgorithmException e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancel, hides the spinner that
        // loginWithFacebook showed.
        if(resultCode != Activity.RESULT_OK)
            hideLoading();
    }

    /**
     * Each position inflates its layout unattached and adds it at index 0. The view itself is
     * returned as the page key, which is why isViewFromObject compares by identity.
     */
    private PagerAdapter getPagerAdapter() {
        return new PagerAdapter() {
            @Override
            public int getCount() {
                return ForceLoginActivity.this.pages.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = getLayoutInflater().inflate(ForceLoginActivity.this.pages[position], container, false);
                viewPager.addView(view, 0);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager) container).removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        };
    }

    /**
     * The message is ignored; this only shows the spinner.
     */
    @Override
    public void showLoading(String mes) {
        showLoading();
    }

    @Override
    public void showLoading() {
        spinner.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        spinner.setVisibility(View.GONE);
    }

    @Override
    public void loginSuccess(JsonObject object, String password) {
        // All keys read here must be present, including referrer, which may be JSON null. Only
        // verified has a default, the string "0".
        int userId = object.get("user_id").getAsInt();
        String userName = object.get("user_name").getAsString();
        String email = object.get("users_email").getAsString();
        String verified = object.has("verified") ? object.get("verified").getAsString() : "0";

        JsonElement referrer = object.get("referrer");

        // The counters are stored one by one before saveUserData; note that transcribed_count is
        // saved under the key images_transcribed.
        ActivityMethods.setValue("users_avatar", object.get("users_avatar").getAsString(), getActivity());
        ActivityMethods.setValue("images_transcribed", object.get("transcribed_count").getAsInt(), getActivity());
        ActivityMethods.setValue("cemeteries_visited", object.get("cemeteries_visited").getAsInt(), getActivity());
        ActivityMethods.setValue("images_uploaded", object.get("images_uploaded").getAsInt(), getActivity());
        ActivityMethods.setValue("helped_count", object.get("helped_count").getAsInt(), getActivity());
        ActivityMethods.setValue("referrer", referrer.isJsonNull() ? null : referrer.getAsString(), getActivity());

        // The password typed into the form, not a value from the response, is passed on with the
        // identity fields.
        ActivityMethods.saveUserData(userId, userName, email, password, verified, getActivity());

        // Records that this session came from email login rather than the Facebook path.
        ActivityMethods.setIsFacebookLogin(false, getActivity());

        // No next screen is started here; the activity just finishes.
        getActivity().finish();
    }

    /**
     * Skipping likewise only finishes this activity.
     */
    @Override
    public void skip() {
        getActivity().finish();
    }

    /**
     * Returns this activity, which the listener methods use as the context for stored values.
     */
    public Activity getActivity() {
        return this;
    }
}
