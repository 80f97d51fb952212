/*
 * Custom RelativeLayout header that shows the signed-in user's name, email, avatar and three
 * activity counts, or only a login control when nobody is signed in. Once inflation finishes,
 * ButterKnife binds the child views and displayUserData runs a first time. Callers must call
 * displayUserData again to reflect later login or profile changes. Tapping the login control opens
 * the login dialog.
 */
package com.quanezo.BillionGraves.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.Intro.LoginDialog;
import com.quanezo.BillionGraves.services.ImageService;

public class NavigationHeader extends RelativeLayout {
	@InjectView(R.id.userName)				TextView userName;
	@InjectView(R.id.userImage)				ImageView userImage;
	@InjectView(R.id.userEmail)				TextView userEmail;
	@InjectView(R.id.helpedText)			TextView helpedText;
	@InjectView(R.id.imagesUploadedText)	TextView imagesUploadedText;
	
	@InjectView(R.id.transcriptionsText)	TextView transcriptionsText;

	@InjectView(R.id.blueArea)		View blueArea;
	@InjectView(R.id.whiteArea)		View whiteArea;
	@InjectView(R.id.login)			View login;

	@OnClick(R.id.login) public void login(){
		// The cast requires the header to live inside a FragmentActivity; any other context throws
		// ClassCastException.
		LoginDialog.showLoginDialog((FragmentActivity)getContext());
	}

	public NavigationHeader(Context context) {
		super(context);
	}

	public NavigationHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NavigationHeader(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override protected void onFinishInflate() {
		super.onFinishInflate();
		// Injection must come before displayUserData, because the fields stay null until the
		// inflated children are bound.
		ButterKnife.inject(this);

		displayUserData();
	}

	public void displayUserData(){
		// The two branches swap visibility: signed in shows both areas and hides login, signed out
		// does the reverse.
		if(App.app().isLoggedIn()){
			login.setVisibility(GONE);
			blueArea.setVisibility(VISIBLE);
			whiteArea.setVisibility(VISIBLE);

			userName.setText(ActivityMethods.getValue("user_name","",getContext()));
			userEmail.setText(ActivityMethods.getValue("user_email","",getContext()));

			String image = ActivityMethods.getValue("users_avatar", "",getContext());
			// A missing or empty avatar value falls back to the bundled avatar drawable instead of
			// loading a remote image.
			if(image == null || image.equals("")){
				userImage.setImageResource(R.drawable.avatar_icon);
			} else {
				ImageService.loadImageIntoImageView(image,userImage,getContext());
			}
			// Counts default to 0, and concatenating "" turns them into text, so a stored 5
			// displays "5" rather than being read as a resource id.
			helpedText.setText((ActivityMethods.getValue("helped_count", 0, getContext())) + "");
			imagesUploadedText.setText(ActivityMethods.getValue("images_uploaded", 0 , getContext()) + "");
			transcriptionsText.setText(ActivityMethods.getValue("images_transcribed", 0, getContext()) + "");
		} else {
			// Earlier user text stays in the hidden fields; only visibility changes here.
			blueArea.setVisibility(GONE);
			whiteArea.setVisibility(GONE);
			login.setVisibility(VISIBLE);
		}
	}
}
