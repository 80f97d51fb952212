package com.quanezo.BillionGraves.UI.Photos;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.MediaController;
import android.widget.VideoView;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.ToolbarActivity;
import com.quanezo.BillionGraves.database.Video;

/**
 * Full-screen player for one recorded video, opened with a database Video record.
 */
public class ViewVideoActivity extends ToolbarActivity {

    VideoView video;

    public static Intent getIntent(Video video, Context context) {
        Intent intent = new Intent(context, ViewVideoActivity.class);
        intent.putExtra("video", video);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        video = findViewById(R.id.video);

        Video displayVideo = (Video) getIntent().getSerializableExtra("video");
        if (displayVideo != null) {
            video.setMediaController(new MediaController(this));
            video.setVideoURI(Uri.fromFile(displayVideo.getFile()));
            video.start();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.none, R.anim.slide_out_bottom);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.view_video_activity;
    }
}
