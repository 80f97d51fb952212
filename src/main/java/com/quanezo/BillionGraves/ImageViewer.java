/*
 * Shows the images of one cemetery in a swipeable RealViewSwitcher that holds at most three pages:
 * the previous, current and next image. The launching intent supplies the starting index
 * ("location") and the cemetery id. startPosition is shared between onCreate and the swipe
 * listener. After a swipe the listener shifts it, clears the switcher and rebuilds the three-page
 * window around the new index. It then selects the page that holds the current image, so the
 * window always stays centred on it.
 */
package com.quanezo.BillionGraves;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.quanezo.BillionGraves.database.Image;

import java.util.ArrayList;

public class ImageViewer extends Activity  {
	Activity activity;
	RealViewSwitcher rvSwitcher;
	/**
	 * Index into myimages of the image currently shown; the swipe listener moves it by one per
	 * swipe.
	 */
	int startPosition=0;
	ArrayList<Image> myimages;
	

	
	  /** Called when the activity is first created. */
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    
	    
	    setContentView(R.layout.image_viewer);
	    activity=this;
	    
	    Bundle bundle=activity.getIntent().getExtras();
		// Stays -1 when the intent has no extras or lacks the key, and is passed on unchanged to
		// the image query.
		int cemetery_id=-1;
		if(bundle!=null){
			// getInt yields 0 when "location" is absent, so the viewer then starts at the first
			// image.
			startPosition=bundle.getInt("location");
			cemetery_id=bundle.getInt("cemetery_id",-1);
		}
		
		myimages=Image.getAllImagesWithCemeteryId(cemetery_id,activity);
		final int arraySize=myimages.size();
	    rvSwitcher = (RealViewSwitcher) activity.findViewById(R.id.swiper);
	    // previous, current and next image loaded one by one
	    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	    // A previous page exists only past the first image, and adding it shifts the current image
	    // from screen 0 to screen 1.
	    if(startPosition!=0){
		    View pageTwo = inflater.inflate(R.layout.image_viewer_item, null);
		    ImageView imageViewBack=(ImageView)pageTwo.findViewById(R.id.imageViewerItem);
		    imageViewBack.setImageBitmap(myimages.get(startPosition-1).getBitmap());
		    rvSwitcher.addView(imageViewBack);
	    }
		
	    View pageOne = inflater.inflate(R.layout.image_viewer_item, null);
	    ImageView imageViewCurrent=(ImageView)pageOne.findViewById(R.id.imageViewerItem);
	    // startPosition must be a valid index, so an empty image list or an out-of-range location
	    // throws here.
	    imageViewCurrent.setImageBitmap(myimages.get(startPosition).getBitmap());
	    rvSwitcher.addView(imageViewCurrent);
	   
	    // Adds a next page only when this is not the last image; for example, with 5 images and
	    // startPosition 4 the window is [3, 4], and 4 is shown on screen 1.
	    if(startPosition<arraySize-1){
	    	View pageThree = inflater.inflate(R.layout.image_viewer_item, null);
	    	ImageView imageViewFront=(ImageView)pageThree.findViewById(R.id.imageViewerItem);
	    	imageViewFront.setImageBitmap(myimages.get(startPosition+1).getBitmap());
	    	rvSwitcher.addView(imageViewFront);
	   }
	    
	    // Show the current image: first screen when there is no previous one, otherwise the second
	  
	    if(startPosition==0){
        	rvSwitcher.setCurrentScreen(0);
        }
	    
	    if(startPosition!=0){
	    	rvSwitcher.setCurrentScreen(1);
	    }
	    
	    // Specify the listener which will be notified every time a screen switch happened
	    rvSwitcher.setOnScreenSwitchListener(new RealViewSwitcher.OnScreenSwitchListener() {
	    	
	    	// The screen index is relative to the current window. At index 0 the window is [0, 1],
	    	// so screen 1 means a move forward. Otherwise the current image is on screen 1, and
	    	// screen 0 or 2 means a step back or forward.
	    	public void onScreenSwitched(int screen) {
	    		if(screen==0 && startPosition!=0){
	    			startPosition--;
	    		}
	    		if(screen==1 && startPosition==0){
	    			startPosition++;
	    		}
	    		if(screen==2){
	    			startPosition++;
	    		}
	    		// Rebuilds only when the index changed. Screen 1 with startPosition 1 covers the
	    		// step forward from the first image, whose window had no previous page.
	    		if(screen==0 || screen==2 || (screen==1 && startPosition==1)){
	    			
	    			// Clears the old pages so the rebuilt window again holds only the neighbours
	    			// of the new index; for example, going from 3 on screen 2 yields index 4 and
	    			// window [3, 4, 5].
	    			rvSwitcher.removeAllViews();
	    			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	    			
	    			if(startPosition!=0){
	    				View pageTwo = inflater.inflate(R.layout.image_viewer_item, null);
	    				ImageView imageViewBack=(ImageView)pageTwo.findViewById(R.id.imageViewerItem);
	    				imageViewBack.setImageBitmap(myimages.get(startPosition-1).getBitmap());
	    				
	    				rvSwitcher.addView(imageViewBack);
	    				
	    			}
	    			
	    			View pageOne = inflater.inflate(R.layout.image_viewer_item, null);
	    			ImageView imageViewCurrent=(ImageView)pageOne.findViewById(R.id.imageViewerItem);
	    			imageViewCurrent.setImageBitmap(myimages.get(startPosition).getBitmap());
	    			rvSwitcher.addView(imageViewCurrent);
	    			if(startPosition<arraySize-1){
	    				View pageThree = inflater.inflate(R.layout.image_viewer_item, null);
	    				ImageView imageViewFront=(ImageView)pageThree.findViewById(R.id.imageViewerItem);
	    				imageViewFront.setImageBitmap(myimages.get(startPosition+1).getBitmap());
	    				rvSwitcher.addView(imageViewFront);
	    			}
	    			// Uses the same screen choice as onCreate, keeping the current image in view
	    			// after the rebuild.
	    			if(startPosition==0){
	    	        	rvSwitcher.setCurrentScreen(0);
	    	        }
	    			
	    		    if(startPosition!=0){
	    		    	rvSwitcher.setCurrentScreen(1);
	    		    }
	    			
	    		}
	    		
	        }
	    });
	    
	    
	
	    
	  }
	

	 

}
