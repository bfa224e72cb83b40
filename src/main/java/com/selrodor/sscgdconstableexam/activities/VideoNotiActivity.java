/*
 * Reads url, title and tblId from the launching intent and shows the title in the toolbar. It then
 * sets push_read to "1" on the pushnotifications row whose id is tblId, and only after that
 * streams the url in a VideoView with playback controls. All of this happens once, in onCreate,
 * and the database is opened and closed before playback is set up.
 */
package com.selrodor.sscgdconstableexam.activities;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.selrodor.sscgdconstableexam.R;
import com.selrodor.sscgdconstableexam.utilities.Database;
import com.selrodor.sscgdconstableexam.utilities.ExceptionHandler;

/**
 * Plays the video url of a "video" notification and marks that notification (row tblId) read.
 */
public class VideoNotiActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // Sets the default handler for every thread of the process, not only this screen, and
        // replaces whatever handler was installed before.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        // The intent must carry extras, because the three values are read without any check.
        Bundle extras = getIntent().getExtras();
        String url = extras.getString("url");
        String title = extras.getString("title");
        String tblId = extras.getString("tblId");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // This is set after setSupportActionBar, which installs its own navigation listener on the
        // toolbar; if it were set earlier, that listener would replace this one.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Database db = new Database(this);
        ContentValues values = new ContentValues();
        values.put("push_read", "1");
        // The update runs on the main thread and its row count is ignored, so a tblId that matches
        // no row changes nothing and raises nothing.
        db.getWritableDatabase().update("pushnotifications", values, "id = ?", new String[]{tblId});
        db.close();

        VideoView videoView = findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(url));
        // This is called before the stream is prepared; VideoView remembers the request and begins
        // playback once preparation finishes.
        videoView.start();
    }
}
