/*
 * Adapts a list of Image records for either a list, where each Image builds its own row, or a grid
 * of thumbnails. Grid cells are reused through a GridHolder tag, and thumbnails load
 * asynchronously through Universal Image Loader. Each cell shows the upload status and a link
 * marker. A touch highlights the cell and then opens a dialog to upload, delete or view the image.
 * All items report disabled, so the grid touch listener is the only tap path. When the host is a
 * PhotosPage, deletions and dialog choices call back into it.
 */
package com.quanezo.BillionGraves;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.quanezo.BillionGraves.database.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

	public class ListArrayAdapter extends ArrayAdapter<Image>{
		
		
		private Activity activity;
		
		private LayoutInflater inflater;
		
		/**
		 * Holds the caller's list itself, so removals here also change the list that was passed
		 * in.
		 */
		public List<Image>images=new ArrayList<Image>();
		
		private boolean grid;
		
		private int position=0;
		public ListArrayAdapter(Activity activity, int textViewResourceId, List<Image> objects,boolean grid) {
			// The superclass gets no objects; the count comes from images through the overrides
			// below.
			super(activity,0);
			this.images = objects;
			this.activity=activity;
			this.grid=grid;
			inflater=activity.getLayoutInflater();
		}
		
		@Override
		public int getCount() {
		return images.size();
		}
		
		@Override
		public Image getItem(int position) {
		// Always returns null; callers read item data from images directly.
		return null;
		}
		
		@Override
		public long getItemId(int position) {
		return position;
		}
		
		public boolean areAllItemsSelectable() {
		return false;
		}
		
		@Override
		public boolean isEnabled(int position) {
		// Disabled items get no selector or item click, which leaves taps to the touch listener
		// set in setGridItem.
		return false;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
		View listItem=null;
		// A position past the end of images yields a null view.
		if(images.size()>position){
			if(!grid){
				
				listItem=images.get(position).getListItem(activity, convertView);
			}else{
				
				listItem=getGridItemView(convertView, parent); 
				setGridItem(listItem,images.get(position));
				
			}
		}
			
		return listItem;
		}

		private void setGridItem(View convertView,final Image image) {
			final GridHolder holder=(GridHolder)convertView.getTag();
			// Clears the recycled cell first so it does not briefly show the previous image while
			// the new one loads.
			holder.image.setImageBitmap(null);
			
			// An alpha of 0 means no tint, which resets any highlight left from an earlier touch
			// on this recycled cell.
			holder.image.setColorFilter(Color.argb(0, 51, 51, 51), PorterDuff.Mode.SRC_ATOP);
			// Cancels a pending load on the same view, so a late result for the cell's old image
			// cannot overwrite the new one.
			ImageLoader.getInstance().cancelDisplayTask(holder.imageAware);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
		        .imageScaleType(ImageScaleType.EXACTLY)
		        .build();
			String full_image_file="file://"+image.getFileLocation()+"_thumb.jpg";
			File file=new File(image.getFileLocation()+"_thumb.jpg");
			if(!file.exists()){
				full_image_file="file://"+image.getFileLocation()+".jpg";
			}
			ImageLoader.getInstance().displayImage(full_image_file,holder.imageAware, options);
			
			
			// Uploaded takes precedence, so an image flagged both uploaded and deleted shows as
			// uploaded.
			if(image.isUploaded()){
				
				holder.uploaded.setText(R.string.uploaded);
			}else if(image.isDeleted()){
				holder.uploaded.setText(R.string.deleted);
			}else{
				holder.uploaded.setText(R.string.not_uploaded);
			}
			
			// A nonzero link id marks the image as linked.
			if(image.getLink_id()!=0){
				
				holder.link.setVisibility(View.VISIBLE);
			}else{
				holder.link.setVisibility(View.GONE);
			}
			
			// Each bind installs a new listener, replacing the one from the cell's previous image.
			convertView.setOnTouchListener(new View.OnTouchListener(){
		        public boolean onTouch(View v, MotionEvent event) { 
		            switch(event.getAction()) { 

		            case MotionEvent.ACTION_DOWN:
		            	holder.image.setColorFilter(Color.argb(220, 74, 130, 194), PorterDuff.Mode.SRC_ATOP);
		                break;
		            // No break: after the dialog opens, control falls into ACTION_CANCEL to clear
		            // the highlight. Returning true consumes the whole gesture.
		            case MotionEvent.ACTION_UP:  showGridItemTouchDialog(image);           
		            case MotionEvent.ACTION_CANCEL:
		                holder.image.setColorFilter(Color.argb(0, 51, 51, 51), PorterDuff.Mode.SRC_ATOP);
		                break;     
		            default:
		            	break;
		            } 
		            return true;  
		        } 
		    });
			
		}
		private void showGridItemTouchDialog(final Image image){
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
			alertDialog.setTitle("");
			
			
			// The array order fixes the indexes 0, 1 and 2 handled in onClick below.
			String[] items = new String[] { activity.getString(R.string.upload), activity.getString(R.string.delete),activity.getString(R.string.view) };
			
			 alertDialog.setItems(items, new DialogInterface.OnClickListener() {

				 
			      public void onClick(DialogInterface dialog, int item) {
			    	  if(item==0){
			    		  uploadImage(image);
			    	  }else if(item==1){
			    		  deleteImage(image);
			    	  }else if(item==2){
			    		  showImage(image);
			    	  }
			    	  // Runs after any choice, so the grid reloads even after a view or upload
			    	  // request.
			    	  if(activity instanceof PhotosPage){
							
							((PhotosPage)activity).reloadGridView();
						}
			    	  
			        
			          
			      }

			 });
			 
			 AlertDialog alert = alertDialog.create();
			 alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface arg0) {
					
				}
			});
			 alert.show();
		}
		
		
		
		protected void showImage(Image image) {
			Intent it = new Intent(activity, ImageZoom.class);
	    	
	    	
			// Passes the full-size file both as a File extra and as a path string for ImageZoom.
			File zoomImage=new File(image.getFileLocation()+".jpg");
			it.putExtra("file", zoomImage);
			it.putExtra("url", image.getFileLocation()+".jpg");
	    	activity.startActivity(it);
			
		}

		protected void deleteImage(Image image) {
			// Deletes through the Image first, then removes the cell from the PhotosPage grid.
			image.delete(activity);
			if(activity instanceof PhotosPage){
				
				((PhotosPage)activity).removeGridItem(image);
			}
		}
		protected void uploadImage(Image image) {
			// Uploads only with network access and when no upload is running;
			// PictureUploader.uploading is a static flag. Otherwise a toast explains the refusal.
			if(ActivityMethods.haveInternet(activity)){
				if(!PictureUploader.uploading){
				ArrayList<Image>imageList=new ArrayList<Image>();
				
				imageList.add(image);
				PictureUploader.getInstance().uploadImages(imageList, activity);
				}else{
					Toast.makeText(activity, activity.getString(R.string.cannot_upload_image), Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(activity, activity.getString(R.string.you_must_have_access_to_the_internet_to_upload_your_images), Toast.LENGTH_LONG).show();
			}
			
		}
		private View getGridItemView(View convertView,ViewGroup parent) {
			
			// A ViewHolder keeps references to children views to avoid unnecessary calls to findViewById() on each row.
			if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof GridHolder) ) {
				convertView = inflater.inflate(R.layout.photos_grid_item, parent, false);
				
				GridHolder holder = new GridHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.cemeteryThumbnail);
				holder.imageAware=new ImageViewAware(holder.image, true);
				holder.uploaded=(TextView)convertView.findViewById(R.id.uploaded);
				holder.link=convertView.findViewById(R.id.link);
				// The font is applied once at inflation, so reused cells keep it.
				holder.uploaded.setTypeface(ActivityMethods.getFont(activity));
				convertView.setTag(holder);
			}
			
			
			return convertView;
		}
		

		public class GridHolder {
			ImageView image;
			TextView uploaded;
			View link;
			ImageAware imageAware;
		  }

		/**
		 * indexOf matches by equals, so the item must be in images; -1 passes the size check below
		 * and remove then throws.
		 */
		public void removeItem(Image item) {
			int index=images.indexOf(item);
			removeAtLocation(index);
		}

		public void removeAtLocation(int location) {
		
			// Only the upper bound is checked, so an index at or beyond the size is ignored.
			if(location<images.size()){
				images.remove(location);
			}
			
		}
		
		/**
		 * Stores a position for callers; getView works from its own parameter instead.
		 */
		public void setPosition(int position){
			this.position=position;
		}
		public int getPosition(){
			return this.position;
		}
}
