/*
 * Full-screen zoomable viewer for one picture, given as an Image record, a File or a URL string.
 * Each getIntent overload puts one extra, and onCreate checks image, then file, then imageUrl,
 * loading only the first one present. The up button finishes the activity, and finish plays a
 * slide-out to the bottom that mirrors the slide-in callers use when opening it.
 */
package com.quanezo.BillionGraves.UI.Photos;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.ToolbarActivity;
import com.quanezo.BillionGraves.database.Image;
import com.quanezo.BillionGraves.services.ImageService;

import java.io.File;

public class ViewImageActivity extends ToolbarActivity {

    com.github.chrisbanes.photoview.PhotoView image;

    //for image URL
    public static Intent getIntent(String filePath, Context context) {
        Intent intent = new Intent(context, ViewImageActivity.class);
        intent.putExtra("imageUrl", filePath);
        return intent;
    }

    //for an image file
    public static Intent getIntent(File filePath, Context context) {
        Intent intent = new Intent(context, ViewImageActivity.class);
        intent.putExtra("file", filePath);
        return intent;
    }

    //for an Image record
    public static Intent getIntent(Image displayImage, Context context) {
        // onCreate reads this back with getSerializableExtra, so the Image must travel as a
        // Serializable.
        Intent intent = new Intent(context, ViewImageActivity.class);
        intent.putExtra("image", displayImage);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Fills the image field from the content view; the loads below need it set.
        ButterKnife.inject(this);

        Image displayImage = (Image) getIntent().getSerializableExtra("image");
        if (displayImage != null) {
            Log.e("View Photo", "View Photo: " + displayImage.getFilePath());
            // With the activity, Glide ties this load to the activity's
            // lifecycle.
            Glide.with(this)
                    .load(Uri.parse(displayImage.getFilePath()))
                    .into(image);
            // Returning here means any file or imageUrl extra is ignored when an Image is present.
            return;
        }

        File file = (File) getIntent().getSerializableExtra("file");
        if (file != null) {
            Glide.with(this)
                    .load(file)
                    .into(image);
            // Returning here means an imageUrl extra is ignored when a file is present.
            return;
        }

        String url = getIntent().getStringExtra("imageUrl");
        if (url != null) {
            // URL strings are loaded through ImageService rather than through Glide directly. If
            // no extra is present, the view stays empty.
            ImageService.loadImageIntoImageView(url, image, this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        // Overriding finish means the up button and every other path that calls finish play the
        // slide-out.
        super.finish();
        overridePendingTransition(R.anim.none, R.anim.slide_out_bottom);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.view_image_activity;
    }
}
