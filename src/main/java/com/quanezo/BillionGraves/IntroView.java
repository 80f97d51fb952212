/*
 * Entry screen with two buttons. Sign-up opens Register and login opens DashboardPage. Each
 * finishes this activity, so Back does not return here. Small helpers show or hide a LinearLayout
 * or ImageView found by id.
 */
package com.quanezo.BillionGraves;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class IntroView extends Activity {
	Activity activity;
	 public void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    
		    
		    
		    setContentView(R.layout.intro_page);
		    activity=this;
		    
		    Button userLogin = (Button) findViewById(R.id.login);
			Button userRegister = (Button) findViewById(R.id.signup);
			userRegister.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					 		Intent it = new Intent();
					 		// The target is named by a string, so renaming the Register class will
					 		// not be caught at compile time.
					 		it.setClassName(activity, "com.quanezo.BillionGraves.Register");
					 		activity.startActivity(it);
					 		activity.finish();
					 		
				}
			});
			
			userLogin.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					 		Intent it = new Intent();
					 		// The component's package is taken from SimpleMain.MAIN_ACTIVITY
					 		// rather than from this activity.
					 		it.setClassName(SimpleMain.MAIN_ACTIVITY, "com.quanezo.BillionGraves.DashboardPage");
					 		activity.startActivity(it);
					 		activity.finish();
					 		
				}
			});
		
		    
		  }
	 /**
	  * The id must name a LinearLayout in intro_page, or the cast or the null view throws.
	  */
	 public void showPage(int pageShow){
		 LinearLayout l = (LinearLayout) findViewById(pageShow); 
		 l.getLayoutParams();
	     
		 l.setVisibility(View.VISIBLE);
	 }
	 public void hidePage(int pageHide){
		 LinearLayout l = (LinearLayout) findViewById(pageHide); 
		 l.getLayoutParams();
	     
		 l.setVisibility(View.GONE);
	 }
	 /**
	  * GONE also removes the view from layout, unlike INVISIBLE, which keeps its space.
	  */
	 public void buttonHide(int buttonHide){
		 ImageView buttonhide = (ImageView) findViewById(buttonHide); 
		 buttonhide.getLayoutParams();
	     
		 buttonhide.setVisibility(View.GONE);
	 }
	 public void buttonShow(int buttonShow){
		 ImageView buttonshow = (ImageView) findViewById(buttonShow); 
		 buttonshow.getLayoutParams();
	     
		 buttonshow.setVisibility(View.VISIBLE);
	 }
}
