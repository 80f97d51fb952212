/*
 * Creates an account from an email, a user name and two password entries, or lets the user
 * continue with Facebook instead, and closes with RESULT_OK when either succeeds. onCreate binds
 * the views and registers a Facebook callback that onActivityResult feeds. register checks the
 * form locally, calls UserService.register and stores the returned profile. The success flag, set
 * by both success paths, decides in finish whether the slide-out animation plays.
 */
package com.quanezo.BillionGraves.UI.Intro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.BaseActivity;
import com.quanezo.BillionGraves.services.UserService;
import com.quanezo.BillionGraves.util.BGFacebookCallback;
import com.quanezo.BillionGraves.util.StringUtils;

import java.util.Arrays;

public class RegisterActivity extends BaseActivity {

    public final static int REQUEST_CODE = 1505;
    /**
     * Package-private so RegisterActivity$$ViewInjector can assign these fields.
     */
    EditText email;
    EditText user_name;
    EditText password;
    EditText password2;

    View spinner;
    private CallbackManager callbackManager;

    /**
     * Stays false until registration or Facebook login succeeds; finish reads it.
     */
    private boolean success = false;

    @Override
    protected void onCreate(Bundle b)
    {
        super.onCreate(b);
        setContentView(R.layout.register_activity);
        // Must come after setContentView, because the injector finds the views in the inflated
        // layout.
        ButterKnife.inject(this);
        // Created before registerCallback and before any result can arrive in onActivityResult.
        callbackManager = CallbackManager.Factory.create();

        // Callback registration
        LoginManager.getInstance().registerCallback(callbackManager, new BGFacebookCallback(this, new BGFacebookCallback.BGFacebookCallbackListener() {
            @Override
            public void success(JsonObject result) {
                success = true;
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void error(Exception exception) {

            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes the Facebook login result into callbackManager, which calls the callback
        // registered in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void loginWithFacebook() {
        spinner.setVisibility(View.VISIBLE);
        // Requests the same read permissions as the login screen; the outcome comes back through
        // onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    public void register(){
        final String mail = email.getText().toString();
        final String post_name = user_name.getText().toString();
        final String pass = password.getText().toString();
        final String pass2 = password2.getText().toString();
        // Checks run in a fixed order: email, user name, each password's format, and then that
        // both passwords match. The first failing check shows an alert and returns without a
        // request. For example, two entries that each pass validPassword but differ get the
        // passwords-do-not-match alert.
        if(!StringUtils.validEmail(mail)){
            ActivityMethods.Alert(getString(R.string.sorry), getString(R.string.please_enter_a_valid_email_address), this);
            return;
        }
        if(!StringUtils.validUsername(post_name)){
            // A rejected user name shows the same alert text as a badly formed password.
            ActivityMethods.Alert(getString(R.string.sorry), getString(R.string.wrong_email_password_combination_please_try_again), this);
            return;
        }
        if(!StringUtils.validPassword(pass)){
            ActivityMethods.Alert(getString(R.string.sorry), getString(R.string.wrong_email_password_combination_please_try_again), this);
            return;
        }
        if(!StringUtils.validPassword(pass2)){
            ActivityMethods.Alert(getString(R.string.sorry), getString(R.string.wrong_email_password_combination_please_try_again), this);
            return;
        }
        if(!pass2.equals(pass)){
            ActivityMethods.Alert(getString(R.string.sorry), getString(R.string.passwords_do_not_match_please_reenter_your_password), this);
            return;
        }

        // The spinner stays visible until an error hides it or a success closes the screen.
        spinner.setVisibility(View.VISIBLE);
        UserService.register(post_name, mail, pass, new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                // Errors hide the spinner and show the login_failed toast, and the form keeps its
                // input for another try.
                if(e != null){
                    spinner.setVisibility(View.GONE);
                    Toast.makeText(RegisterActivity.this, R.string.login_failed, android.widget.Toast.LENGTH_SHORT).show();
                    return;
                }
                int user_id = result.get("user_id").getAsInt();
                String userName = result.get("user_name").getAsString();
                // The verified value saved for a new account is always "0"; it is not read from
                // the response.
                String verify = "0";
                String userMail = result.get("users_email").getAsString();

                // Unlike LoginActivity, the user data is saved before the profile counters are
                // stored.
                ActivityMethods.saveUserData(user_id, userName, userMail, pass, verify, RegisterActivity.this);
                JsonElement referrer = result.get("referrer");

                ActivityMethods.setValue("users_avatar",result.get("users_avatar").getAsString(),getApplication());
                ActivityMethods.setValue("images_transcribed",result.get("transcribed_count").getAsInt(),getApplication());
                ActivityMethods.setValue("cemeteries_visited",result.get("cemeteries_visited").getAsInt(),getApplication());
                ActivityMethods.setValue("images_uploaded",result.get("images_uploaded").getAsInt(),getApplication());
                ActivityMethods.setValue("helped_count",result.get("helped_count").getAsInt(),getApplication());
                // A JSON null referrer becomes a Java null instead of calling getAsString on it.
                ActivityMethods.setValue("referrer",referrer.isJsonNull() ? null : referrer.getAsString(),getApplication());

                // Set before finish so the overridden finish skips the slide animation on success.
                success = true;
                setResult(Activity.RESULT_OK);
                finish();
            }
        },this,this);
    }

    @Override
    public void finish()
    {
        super.finish();
        // Only exits without success slide the screen away to the left.
        if(!success) {
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
        }
    }

}
