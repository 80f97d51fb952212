/*
 * Shows the signed-in user's account screen: the stored user name fills an editable field, and
 * buttons sign out, go back, save a new user name or change the password. onCreate stores the
 * instance in the static activity field before wiring the buttons, because the click handlers and
 * the static close() reach the screen through it. A password change checks the typed current
 * password against the stored one, then the new password against its confirmation, before saving.
 */
package com.quanezo.BillionGraves;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

public class AccountPage extends Activity {

    /**
     * Set in onCreate and pointing at the most recently created instance; close() and the click
     * handlers depend on it, so they must not run before an instance exists.
     */
    public static Activity activity;



    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        activity = this;
        setContentView(R.layout.account_page);
        setClickFunctions();


        TextView username = (TextView) findViewById(R.id.user_name);
        // Empty when nothing has been stored under "user_name".
        username.setText(ActivityMethods.getValue("user_name", "", activity));

    }


    public void setClickFunctions() {
        findViewById(R.id.sign_out).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs out first, then finishes this screen with its slide-out animation and
                // brings up the dashboard.
                ActivityMethods.logout(activity);
                close();
                DashboardPage.showDashboard();
            }
        });
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });

        findViewById(R.id.change_user_name).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMethods.updateUserName(((TextView) findViewById(R.id.user_name)).getText().toString(), activity);
                DashboardPage.showDashboard();
            }
        });


        findViewById(R.id.change_password).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String newPass = ((TextView) findViewById(R.id.new_password)).getText().toString();
                String confPass = ((TextView) findViewById(R.id.confirm_password)).getText().toString();
                String currPass = ((TextView) findViewById(R.id.current_password)).getText().toString();
                String pass = ActivityMethods.getPassword(activity);
                // compareTo returns 0 only for identical strings, so case and spaces count; a
                // wrong current password stops here with a toast and nothing is saved.
                if (pass.compareTo(currPass) == 0) {
                    if (newPass.compareTo(confPass) == 0) {
                        // Reads the new_password field again, which holds the same text as
                        // newPass.
                        ActivityMethods.updatePassword(((TextView) findViewById(R.id.new_password)).getText().toString(), activity);
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.passwords_do_not_match_please_reenter_your_password), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(activity, "Incorrect Password", Toast.LENGTH_LONG).show();

                }


            }
        });
    }


    /**
     * Finishes the page held in the static field and plays the slide-out-to-bottom exit with no
     * enter animation.
     */
    public static void close() {
        activity.finish();
        activity.overridePendingTransition(R.anim.none, R.anim.slide_out_bottom);
    }
}
