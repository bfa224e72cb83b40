/*
 * Reads a url and a title from the launching intent, shows the title on a toolbar whose back arrow
 * finishes the screen, and loads the url into a WebView.
 */
package com.selrodor.sscgdconstableexam.utilities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selrodor.sscgdconstableexam.R;

/**
 * Shows the page at extra "url" under the toolbar title extra "title"; links open in the same
 * view.
 */
public class MyWebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_web);
        // Installed on every create; the handler's constructor unwraps an earlier
        // ExceptionHandler, so handlers do not nest.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        // getExtras returns null when the intent carries no extras, so this screen must be started
        // with extras; a missing url or title then reads as null.
        Bundle extras = getIntent().getExtras();
        String url = extras.getString("url");
        String title = extras.getString("title");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        // setSupportActionBar must come first, or getSupportActionBar on the next line would
        // return null.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView webView = findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
