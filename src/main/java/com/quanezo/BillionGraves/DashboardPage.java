/*
 * Account dashboard that switches between a login panel and a stats panel based on the stored
 * "logged_in" flag. onCreate stores the instance in a static field that showDashboard and refresh
 * rely on, so those static methods work only after an instance exists. Click handlers lead to
 * login, registration, settings, the account page or closing the page, and a successful login
 * re-runs showDashboard. displayUserData fills text fields and a stats list from stored values.
 * setUserAvatar downloads the avatar off the main thread and then decodes and shows it on the UI
 * thread.
 */
package com.quanezo.BillionGraves;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanezo.BillionGraves.database.ExerciseCalculator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DashboardPage extends Activity {
	
	/**
	 * Set in onCreate and read by the static methods; it holds whichever DashboardPage was created
	 * last.
	 */
	public static Activity activity;
	private ImageView referrerImage;
	
	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.dashboard_page);
        
        activity = this;
        
        DashboardPage.showDashboard();
        setClickFunctions();
        // referrerImage is assigned only here, so displayUserData depends on onCreate having run
        // first.
        referrerImage = (ImageView)findViewById(R.id.referrer);
        
    }	
	
	public static void showDashboard() {
		// Logged-in users see the main panel and may rotate freely; everyone else sees the login
		// panel locked to portrait.
		if (ActivityMethods.getValue("logged_in", false, activity)) { // check if should load account-info page or login page
	    	
	    	ActivityMethods.getUserData(activity);
	    	activity.findViewById(R.id.login_dashboard).setVisibility(View.GONE);
	    	activity.findViewById(R.id.main_dashboard).setVisibility(View.VISIBLE);
	    	activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	    }
	    else {
	    	activity.findViewById(R.id.main_dashboard).setVisibility(View.GONE);
	    	activity.findViewById(R.id.login_dashboard).setVisibility(View.VISIBLE);
	    	activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    }
	}
	
	
  @Override
   public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

		public void setClickFunctions() {
			// ## settings
			findViewById(R.id.settingsButton).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showSettings();
				}
			});

			// ## sign in
			
			findViewById(R.id.Login).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					login();
				}
			});


			// ## no account
			findViewById(R.id.signUp).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					DashboardPage.showRegistrationScreen(activity);
				}
			});


			// ## sign out

			findViewById(R.id.sign_out).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The sign-out button opens the account page sliding up from the bottom; it
					// does not sign out directly.
					Intent it = new Intent();
					it.setClassName(activity,"com.quanezo.BillionGraves.AccountPage");
					activity.startActivity(it);
					activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.none);

				}
			});

			findViewById(R.id.homeButton).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Finishing returns to whatever activity started the dashboard.
					activity.finish();
				}
			});
		}

		public void displayUserData() {
		
			((TextView)findViewById(R.id.user_email)).setText(ActivityMethods.getValue("user_email", "",activity));
			((TextView)findViewById(R.id.user_name)).setText(ActivityMethods.getValue("user_name", "",activity));
			((TextView)findViewById(R.id.verified_status)).setText(ActivityMethods.getValue("verified","", activity));
			// An empty referrer falls back to the bird drawable, as does "bg-bird"; an
			// unrecognised value leaves the image as it was.
			String referrer_type = ActivityMethods.getValue("referrer", "", activity);
			if(referrer_type.equals(null) || referrer_type.equals(""))
				referrerImage.setImageResource(R.drawable.bg_bird);
			if(referrer_type.equals("myheritage")){
				referrerImage.setImageResource(R.drawable.myheritage);
			}
			if(referrer_type.equals("geni")){
				referrerImage.setImageResource(R.drawable.geni);
			}
			if(referrer_type.equals("bg-bird")){
				referrerImage.setImageResource(R.drawable.bg_bird);
			}
			
			// Each row is a map with "name" and "value" keys for AcheivementsAdapter; four rows
			// are added in a fixed order.
			ArrayList<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
			
           
            Map<String, Object>     
            item = new HashMap<String, Object>();
            item.put("name", getString(R.string.headstones_uploaded));
            item.put("value", ActivityMethods.getValue("images_uploaded",0,activity));
            data.add(item);
            item = new HashMap<String,Object>();
            item.put("name", getString(R.string.headstones_transcribed));
            item.put("value", ActivityMethods.getValue("images_transcribed",0,activity));
            data.add(item);
            item = new HashMap<String,Object>();
            item.put("name", getString(R.string.cemeteries_visited));
            item.put("value", ActivityMethods.getValue("cemeteries_visited",0,activity));
            data.add(item);
            item = new HashMap<String,Object>();
            item.put("name", "Distance Traveled");
			int distance = ExerciseCalculator.getTotalExerciseDistance(activity);
			
            // Distance is shown as an integer followed by " feet", so 1200 becomes "1200 feet".
            item.put("value", distance+" feet");
            data.add(item);
           
            AcheivementsAdapter listArrayAdapter = new AcheivementsAdapter(activity, 0, data);
            ListView view =(ListView) findViewById(R.id.user_stats);
            view.setAdapter(listArrayAdapter);
			
	    }
		
		public void setUserAvatar() {
			// new Avatar image load 
			new AsyncTask<Void, Integer, Void>(){  
				// These task fields carry the saved file name and the target width from the
				// background step into onProgressUpdate.
				String fileLocation = "";
		    	int width = 0;
		        @Override  
		        protected Void doInBackground(Void... arg0) {  
		        	String imageURL = ActivityMethods.getValue("users_avatar", "", activity);
					if(!imageURL.equals("")) {
						String ext = ActivityMethods.getPicExt(imageURL);
						
						String[] lastIndexOfImage = imageURL.split("/");
						
						// Index 2 of the split is taken as the file name: "/a/b.jpg" splits into
						// "", "a", "b.jpg", giving "b.jpg". A URL with fewer than three segments
						// throws ArrayIndexOutOfBoundsException here.
						String avatarPicture = lastIndexOfImage[2];
						File avatarExists = new File("/sdcard/bg_files/"+avatarPicture);
							// The download happens only when getPicExt returns a non-null
							// extension.
							if(ext!=null) {
								fileLocation = avatarPicture;
								// "media_obj/" is removed from the URL before downloading, but the
								// file is saved under the name taken before that change.
								imageURL = imageURL.replace("media_obj/", "");
								ActivityMethods.DownloadFromUrl(imageURL,fileLocation);
							
								// This layout width is used later for both sides of the resized
								// bitmap, so the avatar comes out square.
								width = ((ImageView) findViewById(R.id.user_avatar)).getLayoutParams().width;
								
								// publishProgress passes control to onProgressUpdate, which runs
								// on the UI thread where views may be changed.
								publishProgress();
							}
					}
		            return null;  
		        }  

		        @Override  
		        protected void onProgressUpdate(Integer... values) {  
		        	FileInputStream is = null;
		        	// The stream is opened only to check that the file exists and is closed right
		        	// away; decodeFile reopens the file by its path.
		        	try {
						is = new FileInputStream("/sdcard/bg_files/"+this.fileLocation);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
		        	if(is!=null) {
		        		try {
		        			is.close();
		        		} catch (IOException e) {
		        			e.printStackTrace();
		        		}
		        	
		        		BitmapFactory.Options bounds = new BitmapFactory.Options();
		        		// A sample size of 4 decodes at a quarter of the width and height, so
		        		// 800x600 becomes 200x150 before it is resized to width by width.
		        		bounds.inSampleSize = 4;
		        		String file = "/sdcard/bg_files/"+fileLocation;
			        	Bitmap bmp = BitmapFactory.decodeFile(file,bounds);
			        	if(bmp != null) {
			        		Bitmap resizedBitmap = ActivityMethods.getResizedBitmap(bmp, width, width);
			        		
			        		((ImageView) findViewById(R.id.user_avatar)).setImageBitmap(resizedBitmap);
			        	}
			        	else {
			        		return;
			        	}
		        	}
		        	else {
		        		return;
		        	}
		        }  
		    }.execute();
		}
		
		public void showSettings() {
			Intent it = new Intent();
			it.setClassName(activity,"com.quanezo.BillionGraves.Settings");
			activity.startActivity(it);
			activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.none);
		}
		
		public static void showRegistrationScreen(Activity activity) {
			Intent it = new Intent();
			it.setClassName(activity,"com.quanezo.BillionGraves.Register");
			activity.startActivity(it);
			activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.none);

			// Registration replaces this screen: the dashboard finishes after starting Register.
			activity.finish();
		}

		public void login() {
			String email = ((EditText)findViewById(R.id.login_email)).getText().toString();
			String password = ((EditText)findViewById(R.id.login_password)).getText().toString();
			// An empty email or password shows the same wrong-credentials alert without attempting
			// a login.
			if(email.equals("")) {
				ActivityMethods.Alert(getString(R.string.sorry),getString(R.string.wrong_email_password),activity);
			}
			else if(password.equals("")) {
				ActivityMethods.Alert(getString(R.string.sorry),getString(R.string.wrong_email_password),activity);
			}
			else {
				// The login result is returned synchronously, inside the click handler.
				boolean loggedIn = ActivityMethods.login(email, password, activity);
				// Only failure is reported here; success shows the logged-in dashboard.
				if(!loggedIn) {
					ActivityMethods.Alert(getString(R.string.sorry),getString(R.string.login_failed),activity);
				}
				else {
					DashboardPage.showDashboard();
				}
			}
		}
		
		public void showAd() {
		}
		
		public static void refresh() {
			// Refresh closes the last-created dashboard rather than reloading it in place.
			activity.finish();
		}
		
		public void adWhirlGeneric() {
		}
}
