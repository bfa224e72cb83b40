/*
 * Reads the video id, title and tblId from the intent and marks the pushnotifications row read the
 * same way the plain video screen does. It then loads the id's embed page in a WebView held in a
 * field. Keeping it in a field is what lets onDestroy tear the WebView down with the screen.
 */
package com.selrodor.sscgdconstableexam.activities;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selrodor.sscgdconstableexam.R;
import com.selrodor.sscgdconstableexam.utilities.Database;
import com.selrodor.sscgdconstableexam.utilities.ExceptionHandler;

/**
 * Shows the YouTube video whose id comes as "url" in YouTube's embed page, and marks its
 * notification (row tblId, "" when not opened from one) read.
 */
public class VideoNotiYoutubeActivity extends AppCompatActivity {

    /**
     * Kept as a field only so onDestroy can reach it; it stays null until onCreate has run.
     */
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_noti_youtube);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        Bundle extras = getIntent().getExtras();
        String videoId = extras.getString("url");
        String title = extras.getString("title");
        String tblId = extras.getString("tblId");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Database db = new Database(this);
        ContentValues values = new ContentValues();
        values.put("push_read", "1");
        // This runs before the page starts loading, so the row counts as read even if the video
        // never plays.
        db.getWritableDatabase().update("pushnotifications", values, "id = ?", new String[]{tblId});
        db.close();

        webView = findViewById(R.id.webView);
        // The embed page's player runs on JavaScript and stays blank without it.
        webView.getSettings().setJavaScriptEnabled(true);
        // A WebChromeClient lets the page's video features, such as full-screen requests, reach
        // the app. Without a WebViewClient, links followed inside the page would open in an
        // outside browser.
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        // The id is appended as is, with no encoding, so it must be a bare video id rather than a
        // full link.
        webView.loadUrl("https://www.youtube.com/embed/" + videoId);
    }

    @Override
    protected void onDestroy() {
        // Stops the playing video with the screen.
        webView.destroy();
        super.onDestroy();
    }
}
