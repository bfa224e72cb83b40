/*
 * Builds its own launch intent through a static factory, then on create reads the url, title and
 * start position back from it. It sets up a toolbar whose arrow finishes the screen and starts
 * playback in a VideoView with a MediaController. Its menu holds a download action that forwards
 * the same url and title to DownloadActivity.
 */
package com.selrodor.sscgdconstableexam.videoplayer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.selrodor.sscgdconstableexam.R;
import com.selrodor.sscgdconstableexam.activities.DownloadActivity;
import com.selrodor.sscgdconstableexam.utilities.ExceptionHandler;

/**
 * Plays a video url with the standard media controls, from the given position in milliseconds.
 */
public class PlayerActivity extends AppCompatActivity {

    /**
     * Use this instead of a bare intent so the three extra keys match what onCreate reads;
     * position is in milliseconds, and 0 plays from the start.
     */
    public static Intent getVideoPlayerIntent(Context context, String url, String title, int position) {
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("position", position);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // Sets the process-wide default handler, which passes each exception on to the handler in
        // place before any ExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        VideoView videoView = findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        // The anchor places the playback controls over the video view.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        // A missing position extra defaults to 0; VideoView keeps a seek requested before the
        // media is prepared and applies it once preparation ends, so calling seekTo before start
        // is valid.
        videoView.seekTo(getIntent().getIntExtra("position", 0));
        videoView.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_player, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    /** Download hands the playing url to DownloadActivity. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_download) {
            // The url goes out twice, under "content" and "data", and the title goes under
            // "title1"; these keys must match what DownloadActivity reads.
            startActivity(new Intent(this, DownloadActivity.class).putExtra("content", getIntent().getStringExtra("url"))
                    .putExtra("title1", getIntent().getStringExtra("title")).putExtra("data", getIntent().getStringExtra("url")));
        }
        // Every item, download included, falls through to the default handling, so the method does
        // not report the download as consumed.
        return super.onOptionsItemSelected(item);
    }
}
