/*
 * Displays one course section handed over by the caller: the title extra becomes the toolbar title
 * and the content extra, parsed from HTML into styled text, becomes the body.
 */
package com.selrodor.sscgdconstableexam.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;

import com.selrodor.sscgdconstableexam.R;
import com.selrodor.sscgdconstableexam.utilities.ExceptionHandler;
import com.selrodor.sscgdconstableexam.utilities.JustifiedTextView;

/**
 * Shows one course menu section: its title in the toolbar and its HTML content as text.
 */
public class CourseMenuContentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_menu_content);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        // Used without a null check, so the caller must always send the title and content extras.
        Bundle extras = getIntent().getExtras();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(extras.getString("title"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        JustifiedTextView tvContent = findViewById(R.id.tvContent);
        // Html.fromHtml turns tags into styled spans, so markup is rendered rather than shown as
        // raw text.
        tvContent.setText(Html.fromHtml(extras.getString("content")));
    }
}
