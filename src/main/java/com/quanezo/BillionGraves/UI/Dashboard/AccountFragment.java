/*
 * Account settings screen where the signed-in user changes username or password, or signs out.
 * onCreate reads the stored username before onCreateView uses it, and ButterKnife.inject then
 * fills the widget fields through the injector. Each change is validated locally, then sent
 * through UserService with an asynchronous callback. On success the new value is stored through
 * ActivityMethods, a toast is shown and the back stack is popped to return to the previous screen.
 * On failure only a toast is shown. The sign-out menu item logs out and finishes the hosting
 * activity with a logout result.
 */
package com.quanezo.BillionGraves.UI.Dashboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.services.UserService;

public class AccountFragment extends Fragment {
    private View mainView;
    TextView username;
    Button changeUsername;
    TextView currentPassword;
    TextView password;
    TextView password2;
    Button changePassword;
    View spinner;
    private String userNameValue;
    public static AccountFragment getInstance(){
        return new AccountFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so the value is ready before onCreateView sets the hint.
        userNameValue = ActivityMethods.getValue("user_name","",getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.account_fragment,container,false);
        ButterKnife.inject(this,mainView);
        // The current name is only a hint, so the field's text stays empty until the user types,
        // and changeUsername reads just that typed text.
        username.setHint(userNameValue);

        return mainView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Items are removed from the last index down so each removal does not shift the items
        // still to be visited, leaving only this fragment's menu.
        if (menu != null) {
            for (int i = menu.size() - 1; i >= 0; i--) {
                menu.removeItem(menu.getItem(i).getItemId());
            }
        }
        inflater.inflate(R.menu.account_fragment, (Menu) menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.sign_out) {
            signOut();
        }
        return super.onOptionsItemSelected(menuItem);
    }
    /**
     * The "logout" extra set to true with RESULT_OK lets the calling activity tell a sign-out from
     * other returns; the none animations make the finish instant.
     */
    private void signOut() {
        ActivityMethods.logout(getActivity());
        Intent i = new Intent();
        i.putExtra("logout", true);
        getActivity().setResult(Activity.RESULT_OK, i);
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.none, R.anim.none);
    }
    public void changeUsername() {
        final String username = this.username.getText().toString();
        // An empty field sends no request and gives no feedback.
        if (username != null && username.length() > 0) {
            spinner.setVisibility(View.VISIBLE);
            UserService.changeUsername(username, new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject recievedData) {
                    // The callback runs later, so spinner is checked before it is hidden.
                    if(spinner != null) {
                        spinner.setVisibility(View.GONE);
                    }
                    if (e == null) {
                        // The new name is stored locally so the dashboard shows it after the pop
                        // below.
                        ActivityMethods.setValue("user_name", username, getActivity());
                        Toast.makeText(getActivity(), R.string.success ,Toast.LENGTH_SHORT).show();
                        getFragmentManager().popBackStack();
                    } else {
                        Toast.makeText(getActivity(), R.string.unsuccessful_change ,Toast.LENGTH_SHORT).show();
                    }
                }
            }, getActivity(), this);
        }
    }
    /**
     * The current password must match the stored one, and the two new-password fields must match
     * exactly. A mismatch shows a message and makes no request.
     */
    public void changePassword() {
        final String newPass = password.getText().toString();
        // The check is an exact string comparison against the locally stored password, so a wrong
        // current password stops the request before any network call.
        if (currentPassword.getText().toString().compareTo(ActivityMethods.getPassword(getActivity())) != 0) {
            Toast.makeText(getActivity(), R.string.password_was_incorrect, Toast.LENGTH_LONG).show();
        } else if (newPass.compareTo(password2.getText().toString()) == 0) {
            spinner.setVisibility(View.VISIBLE);
            UserService.changePassword(newPass, new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject recievedData) {
                    if(spinner != null) {
                        spinner.setVisibility(View.GONE);
                    }
                    if (e == null) {
                        // The stored password is updated only after the server accepts the change,
                        // so the next current-password check compares against the new value.
                        ActivityMethods.setPassword(newPass, getActivity());
                        Toast.makeText(getActivity(),  R.string.success ,Toast.LENGTH_SHORT).show();
                        getFragmentManager().popBackStack();
                    } else {
                        Toast.makeText(getActivity(),  R.string.unsuccessful_change ,Toast.LENGTH_SHORT).show();
                    }
                }
            }, getActivity(), this);
        }else{
            Toast.makeText(getActivity(),  getString(R.string.passwords_do_not_match_please_reenter_your_password) ,Toast.LENGTH_LONG).show();
        }
    }
}
