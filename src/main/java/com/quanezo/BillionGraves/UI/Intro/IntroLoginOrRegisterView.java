/*
 * Provides the email login, sign-up, password-reset and Facebook-login page as a RelativeLayout
 * whose children and click handlers are bound in onFinishInflate. Login and sign-up read the two
 * fields and validate them with checkFields; the reset request checks only the email. Each then
 * calls UserService with a callback and reports server errors as toasts or alerts. Results go
 * upward only through the hosting Activity taken from the view's context: loading state if it is a
 * LoadingActivity, and login success or skip if it implements IntroLoginOrRegisterViewListener,
 * otherwise nothing happens. A successful registration chains into login, so both paths end in the
 * listener's loginSuccess.
 */
package com.quanezo.BillionGraves.UI.Intro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.login.LoginManager;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.LoadingActivity;
import com.quanezo.BillionGraves.services.BGServerException;
import com.quanezo.BillionGraves.services.UserService;
import com.quanezo.BillionGraves.util.StringUtils;

import java.util.Arrays;

public class IntroLoginOrRegisterView extends RelativeLayout {

    /**
     * Bound by the injector in onFinishInflate, so they are null before that and again after
     * reset.
     */
    EditText email;
    EditText password;
    View facebookLogin;
    TextView showHidePassword;

    private ViewPager viewPager;

    /**
     * Starts true, so the first toggle sets it false, masks the password and sets the label to the
     * show string; later taps alternate.
     */
    private boolean showPassword = true;

    public IntroLoginOrRegisterView(Context context) {
        super(context);
    }

    public IntroLoginOrRegisterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The children exist only once inflation finishes, so binding happens here, with this view as
     * both target and source.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this, this);
    }

    public void loginWithFacebook() {
        // The spinner goes up first; the result returns through the hosting activity's
        // onActivityResult and CallbackManager, which hide it or move on.
        showLoading();
        // Asks for the public_profile and email read permissions, and launches from the hosting
        // Activity.
        LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile", "email"));
    }

    public void showTermsOfUse() {
        Intent i = new Intent("android.intent.action.VIEW");
        i.setData(Uri.parse("https://memorial-site.example/terms-of-use/"));
        // The slide transition is applied only when startLink returns true.
        if (ActivityMethods.startLink(getActivity(), i)) {
            getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_right);
        }
    }

    /**
     * Works the same way as showTermsOfUse, but for the privacy policy page.
     */
    public void showPrivacyPolicy() {
        Intent i = new Intent("android.intent.action.VIEW");
        i.setData(Uri.parse("https://memorial-site.example/privacy-policy"));
        if (ActivityMethods.startLink(getActivity(), i)) {
            getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_right);
        }
    }

    public void skipLogin() {
        // With a host that does not implement the listener, tapping skip does nothing.
        if(getActivity() instanceof  IntroLoginOrRegisterViewListener)
            ((IntroLoginOrRegisterViewListener) getActivity()).skip();
    }

    /**
     * Swaps both the label and the password field's transformation method, so the text and its
     * visibility stay in step.
     */
    public void toggleShowPassword() {
        showPassword = !showPassword;
        if(showPassword) {
            showHidePassword.setText(getActivity().getString(R.string.hide));
            password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            showHidePassword.setText(getActivity().getString(R.string.show));
            password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    public void register() {
        // Read before validation and captured for the dialog callback; checkFields reads the
        // fields again on its own.
        final String email = this.email.getText().toString();
        final String password = this.password.getText().toString();

        if(!checkFields())
            return;

        // Only the Yes button proceeds with sign-up; No has no handler here, so nothing is sent.
        new MaterialDialog.Builder(getActivity())
                .backgroundColor(Color.WHITE)
                .contentColor(Color.DKGRAY)
                .titleColor(Color.DKGRAY)
                .title(getContext().getString(R.string.sign_up))
                .content(getContext().getString(R.string.do_you_agree_to_the_terms_of_use_and_privacy_policy))
                .positiveText(R.string.yes)
                .negativeText(R.string.no)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        showLoading();
                        UserService.register(null, email, password, (e, result) -> {
                            // A BGServerException with code 400 shows the server's own message;
                            // any other error shows the generic login-failed text, and the spinner
                            // is hidden in both cases.
                            if(e != null) {
                                if(e instanceof BGServerException && ((BGServerException)e).getResponseCode() == 400) {
                                    BGServerException serverException = (BGServerException) e;
                                    Toast.makeText(getActivity(), serverException.getResponseMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(), R.string.login_failed, Toast.LENGTH_SHORT).show();
                                }
                                hideLoading();
                            } else {
                                // On success it logs straight in: login re-reads and re-validates
                                // the fields, shows loading again and sends its own request.
                                login();
                            }
                        }, getActivity(), IntroLoginOrRegisterView.this);
                    }
                }).show();
    }

    public void sendForgotPasswordEmail() {
        String email = this.email.getText().toString();
        // Only the email format is checked here; the password field plays no part.
        if (!StringUtils.validEmail(email)) {
            ActivityMethods.Alert(getContext().getString(R.string.sorry), getContext().getString(R.string.please_enter_a_valid_email_address), getActivity());
        } else {
            UserService.sendForgotPasswordEmail(email, new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    // On error the user is told the request failed, and no confirmation appears.
                    if (e != null) {
                        // Prefers the server's response message for a BGServerException and the
                        // localized message otherwise, falling back to the sorry string when that
                        // is null.
                        String message = e instanceof BGServerException ? ((BGServerException) e).getResponseMessage() : e.getLocalizedMessage();
                        if (message == null)
                            message = getContext().getString(R.string.sorry);
                        ActivityMethods.Alert(getContext().getString(R.string.sorry), message, getActivity());
                        return;
                    }
                    // On success an information dialog appears, and its OK handler only runs the
                    // default behaviour.
                    new MaterialDialog.Builder(getActivity())
                            .backgroundColor(Color.WHITE)
                            .contentColor(Color.DKGRAY)
                            .titleColor(Color.DKGRAY)
                            .title(getContext().getString(R.string.forgot_password))
                            .content(getContext().getString(R.string.forgot_password_text))
                            .positiveText(R.string.ok)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                }
                            }).show();
                }
            }, getActivity(), this);
        }
    }

    public void login() {
        final String email = this.email.getText().toString();
        final String password = this.password.getText().toString();
        if(!checkFields())
            return;
        // The spinner is shown only after validation passes, so a rejected form never leaves it
        // up.
        showLoading();
        UserService.login(email, password, (e, result) -> {
            if(e != null) {
                Log.e("Login", e.getMessage() + e.getStackTrace());
                if(e instanceof BGServerException && ((BGServerException)e).getResponseCode() == 404) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.user_account_for_email_not_found).replace("%s", email), Toast.LENGTH_SHORT).show();
                } else if(e instanceof BGServerException && ((BGServerException)e).getResponseCode() == 401) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.password_was_incorrect), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), R.string.login_failed, Toast.LENGTH_SHORT).show();
                }
                // Every error path hides the spinner; on success that is left to the listener.
                hideLoading();
            } else {
                // Forwards the typed password rather than anything from the response.
                loginSuccess(result, password);
            }
        }, getActivity(), this);
    }

    /**
     * Checks in order: a valid email, a non-empty password, then StringUtils.validPassword. The
     * first failure shows its alert and returns false. A password rejected by validPassword gets
     * the wrong-combination message rather than a format hint.
     */
    private boolean checkFields() {
        String email = this.email.getText().toString();
        String password = this.password.getText().toString();
        if (!StringUtils.validEmail(email)) {
            ActivityMethods.Alert(getContext().getString(R.string.sorry), getContext().getString(R.string.please_enter_a_valid_email_address), getActivity());
            return false;
        } else if(password == null || password.equals("")) {
            ActivityMethods.Alert(getContext().getString(R.string.sorry), getContext().getString(R.string.please_enter_a_password), getActivity());
            return false;
        } else if (!StringUtils.validPassword(password)) {
            ActivityMethods.Alert(getContext().getString(R.string.sorry), getContext().getString(R.string.wrong_email_password_combination_please_try_again), getActivity());
            return false;
        }
        return true;
    }

    /**
     * Ignored unless the hosting activity implements the listener.
     */
    private void loginSuccess(JsonObject object, String password) {
        if(getActivity() instanceof  IntroLoginOrRegisterViewListener)
            ((IntroLoginOrRegisterViewListener) getActivity()).loginSuccess(object, password);
    }

    /**
     * Both loading helpers do nothing when the host is not a LoadingActivity.
     */
    private void hideLoading() {
        if(getActivity() instanceof  LoadingActivity)
            ((LoadingActivity) getActivity()).hideLoading();
    }
    private void showLoading() {
        if(getActivity() instanceof  LoadingActivity)
            ((LoadingActivity) getActivity()).showLoading();
    }
    /**
     * The view's context must be an Activity, or the cast throws ClassCastException.
     */
    private Activity getActivity() {
        return (Activity) getContext();
    }

    /**
     * Implemented by the hosting activity; the view finds it by an instanceof check on its
     * context.
     */
    public interface IntroLoginOrRegisterViewListener {
        /**
         * enteredPassword is the password field's text at the moment login ran.
         */
        void loginSuccess(JsonObject user, String enteredPassword);
        void skip();
    }
}
