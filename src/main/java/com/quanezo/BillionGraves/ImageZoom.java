/*
 * Displays a single image file in a WebView with built-in zoom controls. The file's URI goes into
 * an img tag whose width is set to the screen width in pixels. A close button finishes the
 * activity.
 */
package com.quanezo.BillionGraves;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;
import java.net.URI;

public class ImageZoom extends Activity {
	private Activity activity;
	private String url;
	private File file;
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	setContentView(R.layout.image_zoom);
	activity=this;
	Bundle bundle=getIntent().getExtras();
	// Requires the launching intent to carry extras; "file" arrives as a Serializable File, as put
	// by ListArrayAdapter.showImage.
	if(!bundle.isEmpty()){
		bundle=getIntent().getExtras();
	    url=bundle.getString("url");
	    Object o=bundle.get("file");
	    file=(File) o;
		}
	WebView imageZoomView=(WebView)findViewById(R.id.imageZoom);
	// If file is null or the page setup throws, the exception is swallowed and the WebView stays
	// empty.
	try{
		URI urlF=file.toURI();
		int width=ActivityMethods.getScreenWidth(activity);
		String html = "<p><img src='"+urlF.toString()+"' style='width:"+width+"px' /></p>";
		imageZoomView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
	}catch(Exception e){
		
	}
	
	WebSettings webSettings = imageZoomView.getSettings();
    webSettings.setBuiltInZoomControls(true);
    webSettings.setSupportZoom(true);
	
	// A fully transparent background lets the layout behind the WebView show around the image.
	imageZoomView.setBackgroundColor(0x00000000);
	findViewById(R.id.closeImage).setOnClickListener(new View.OnClickListener() {
		public void onClick(View arg0) {		      	
        	finish();
		}
	});
	
	
	
}
}
