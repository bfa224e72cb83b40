/*
 * Starts a file download passed in through the launching Intent, then closes itself, while keeping
 * a toolbar badge of unread notifications up to date. onCreate reads the url, title and id extras
 * and registers a system receiver for finished downloads. It then enqueues the download through
 * DownloadManager and registers a local receiver for RECEIVE_JSON broadcasts. DownloadData calls
 * finish() right after enqueueing, so the activity closes once onCreate returns, while the
 * download carries on inside the system DownloadManager. The unread count is read again from
 * FreeApps in onCreate, in onResume and each time bReceiver fires.
 */
package com.selrodor.sscgdconstableexam.activities;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrodor.sscgdconstableexam.R;
import com.selrodor.sscgdconstableexam.utilities.ExceptionHandler;
import com.selrodor.sscgdconstableexam.utilities.FreeApps;
import com.selrodor.sscgdconstableexam.utilities.NotificationHelpPopup;

import java.io.ByteArrayOutputStream;

public class DownloadActivity extends AppCompatActivity {

    /**
     * Action string that bReceiver listens for on the app-local broadcast bus; a local broadcast
     * with this action makes the badge reload its count.
     */
    public static final String RECEIVE_JSON = "com.onlinexm.onlinexm.activities.JobAlartActivity";
    public ProgressDialog pDialog;
    private long Image_DownloadId;
    private long Video_DownloadId;
    private DownloadManager downloadManager;
    String url;
    String title, id;
    Activity context;
    int totalNotifications = 0;
    TextView totalNotification, titleToolbar;
    LocalBroadcastManager bManager;
    RelativeLayout relativeLayoutNoti;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_alart);

        context = this;
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        // Without any extras, all three fields become "", so the download below is skipped and the
        // "No input url" toast is shown instead.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            url = "";
            title = "";
            id = "";
        } else {
            url = extras.getString("content");
            title = extras.getString("title1");
            id = extras.getString("data");
        }


        // The completion receiver is registered before the download is enqueued, so a download
        // that finishes very quickly still has a listener in place.
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadReceiver, filter);

        // Video_DownloadId is set here, but the completion receiver never compares ids, so any
        // finished download on the device shows the toast.
        if (!url.equals("")) {
            Video_DownloadId = DownloadData(Uri.parse(url), id);
        } else {
            Toast.makeText(context, "No input url", Toast.LENGTH_LONG).show();
        }

        // This receiver is on LocalBroadcastManager, not the system bus, and onDestroy unregisters
        // it from the same manager.
        bManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RECEIVE_JSON);
        bManager.registerReceiver(bReceiver, intentFilter);


        Toolbar toolbar = findViewById(R.id.toolbar);

        totalNotification = toolbar.findViewById(R.id.totalNotification);
        titleToolbar = toolbar.findViewById(R.id.titleToolbar);
        relativeLayoutNoti = toolbar.findViewById(R.id.relativeLayoutNoti);
        titleToolbar.setText(title);
        // The badge shows the unread count as text, for example "3" for three unread; at zero the
        // badge view is hidden.
        totalNotifications = FreeApps.getAllUnreadNotificationsCount(DownloadActivity.this);
        if (totalNotifications > 0) {
            totalNotification.setText("" + totalNotifications);
        } else {
            totalNotification.setVisibility(View.GONE);
        }

        // Tapping the bell area opens NotificationHelpPopup anchored to it when the total count,
        // not the unread count, is above zero; otherwise it only shows a toast.
        relativeLayoutNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FreeApps.getAllNotificationsCount(getApplicationContext()) > 0) {

                    new NotificationHelpPopup(DownloadActivity.this).show(relativeLayoutNoti);

                } else {
                    Toast.makeText(getApplicationContext(), "No New Notification !", Toast.LENGTH_LONG).show();
                }

            }
        });


        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });


        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
    }

    /**
     * Runs for every ACTION_DOWNLOAD_COMPLETE broadcast and shows a long toast near the top of the
     * screen, offset 25 px right and 400 px down.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            Toast toast = Toast.makeText(DownloadActivity.this,
                    "File Download Complete", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 25, 400);
            toast.show();

        }
    };

    /**
     * Builds a DownloadManager request for uri that saves to "<title>.mp4" under the app's
     * external files folder at Downloads/video/.data, hides it from the Downloads UI, enqueues it
     * and returns the id DownloadManager assigns; the same title is also used as the description
     * shown with the download.
     */
    private long DownloadData(Uri uri, String vId) {
        long downloadReference;

        // Create request for android download manager
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        //Setting title of request
        request.setTitle("Video Download");

        //Setting description of request
        request.setDescription(title);

        request.setDestinationInExternalFilesDir(DownloadActivity.this, Environment.DIRECTORY_DOWNLOADS + "/video/.data", title + ".mp4");
        request.setVisibleInDownloadsUi(false);

        //Enqueue download and save into referenceId
        downloadReference = downloadManager.enqueue(request);
        // finish() is called from inside onCreate, so the rest of onCreate still runs and the
        // activity closes only afterwards.
        finish();

        return downloadReference;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_all, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item id is handed to FreeApps.allSide, and super then still gets its normal
        // handling of the item.
        FreeApps.allSide(item.getItemId(), DownloadActivity.this);
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Like bReceiver, a count that rose while paused shows the badge again.
        totalNotifications = FreeApps.getAllUnreadNotificationsCount(DownloadActivity.this);
        if (totalNotifications > 0) {
            totalNotification.setText("" + totalNotifications);
            totalNotification.setVisibility(View.VISIBLE);
        } else {
            totalNotification.setVisibility(View.GONE);
        }
    }


    private BroadcastReceiver bReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {

            // The filter registered in onCreate holds only RECEIVE_JSON, so this check matches
            // every broadcast that arrives here.
            if (intent.getAction().equals(RECEIVE_JSON)) {

                totalNotifications = FreeApps.getAllUnreadNotificationsCount(DownloadActivity.this);

                if (totalNotifications > 0) {
                    totalNotification.setText("" + totalNotifications);
                    totalNotification.setVisibility(View.VISIBLE);
                } else {
                    totalNotification.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //unregister your receiver
        bManager.unregisterReceiver(bReceiver);
    }

    /**
     * Compresses the bitmap as PNG, which is lossless, so the quality value of 100 has no effect,
     * then Base64-encodes the bytes with DEFAULT flags, which add line breaks to the output.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    @Override
    public void onBackPressed() {
        // Back only closes the screen and sets no result for the caller.
        finish();
    }
}
