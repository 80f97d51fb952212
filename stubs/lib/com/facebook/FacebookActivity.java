// Stand-in for com.facebook.FacebookActivity (Facebook login SDK, a sign-in service not here): no Facebook to sign in with, so it
// reports a cancelled login at once.
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class FacebookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
