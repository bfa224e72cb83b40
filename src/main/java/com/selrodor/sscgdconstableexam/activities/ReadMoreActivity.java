/*
 * Shows one alert item, whose title, description and image come from the launching intent, with a
 * toolbar badge counting unread notifications. The badge is set in onCreate and recounted whenever
 * a local broadcast with action RECEIVE_JSON arrives. The receiver for that broadcast is
 * registered in onCreate and removed in onDestroy. Tapping the badge area opens a notification
 * popup when any notifications exist, and every menu item is handed to FreeApps.allSide.
 */
package com.selrodor.sscgdconstableexam.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrodor.sscgdconstableexam.R;
import com.selrodor.sscgdconstableexam.lazyloading.ImageLoader;
import com.selrodor.sscgdconstableexam.utilities.ExceptionHandler;
import com.selrodor.sscgdconstableexam.utilities.FreeApps;
import com.selrodor.sscgdconstableexam.utilities.JustifiedTextView;
import com.selrodor.sscgdconstableexam.utilities.NotificationHelpPopup;
import com.selrodor.sscgdconstableexam.utilities.SharedPrefData;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ReadMoreActivity extends AppCompatActivity {
    JustifiedTextView item_description1;
    String actiontype;
    private TextView item_header_tv, item_subheader_tv;
    private ImageView imageViewMyImage;
    // for broadcast receiver
    public static final String RECEIVE_JSON = "com.onlinexm.onlinexm.activities.ReadMoreActivity";
    LocalBroadcastManager bManager;
    TextView totalNotification;
    int totalNotifications = 0;
    RelativeLayout relativeLayoutNoti;
    TextView titleToolbar;
    ImageLoader loader;
    /**
     * Start as empty strings so the views get text when the activity opens without extras; when
     * extras exist, any missing key still yields null.
     */
    String title = "", description = "", imageUrl = "", typeAlert = "";
    private AdView mAdView;
    ImageView bookMark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_more);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Replaces the process-wide default handler, so uncaught exceptions on any thread go to
        // ExceptionHandler from this point on.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(ReadMoreActivity.this));
        // Splits the stored read-more text on the "@@##@@" separator; when the separator is
        // absent, the first element is the whole string.
        String[] Topics = FreeApps.ReadStringPreferences(SharedPrefData.PREF_READMOREDATA).split("@@##@@");
        String topic_name = Topics[0];

        item_description1 = findViewById(R.id.item_description);
        bManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RECEIVE_JSON);
        // This registration is undone in onDestroy.
        bManager.registerReceiver(bReceiver, intentFilter);
        loader = new ImageLoader(this);

        Bundle extras = getIntent().getExtras();
        // Without extras only actiontype is changed; title, description and image URL keep their
        // empty defaults.
        if (extras == null) {
            actiontype = null;

        } else {
            title = extras.getString("title");
            description = extras.getString("description");
            imageUrl = extras.getString("imageUrl");
            typeAlert = extras.getString("typeAlert");


        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        totalNotification = toolbar.findViewById(R.id.totalNotification);
        titleToolbar = toolbar.findViewById(R.id.titleToolbar);
        titleToolbar.setText("Alerts");
        relativeLayoutNoti = toolbar.findViewById(R.id.relativeLayoutNoti);

        //notification total unread
        totalNotifications = FreeApps.getAllUnreadNotificationsCount(this);
        // A count of zero hides the badge instead of showing "0".
        if (totalNotifications > 0) {
            totalNotification.setText(totalNotifications + "");
        } else {
            totalNotification.setVisibility(View.GONE);
        }
        relativeLayoutNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts all notifications, not only unread ones, so the popup can open even when
                // the badge is hidden.
                int notificationCount = FreeApps.getAllNotificationsCount(getApplicationContext());
                if (notificationCount > 0) {
                    NotificationHelpPopup notiObj = new NotificationHelpPopup(ReadMoreActivity.this);
                    notiObj.show(relativeLayoutNoti);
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
        // The views must be bound here, before the next lines set their text and image.
        gettingAllViews();
        item_header_tv.setText(title);
        item_description1.setText(description);
        // The shared ImageLoader loads imageUrl into the image view.
        loader.DisplayImage(imageUrl, imageViewMyImage);

    }

    private void gettingAllViews() {

        item_header_tv = findViewById(R.id.item_header_tv);
        item_subheader_tv = findViewById(R.id.item_subheader_tv);
        imageViewMyImage = findViewById(R.id.imageViewMyImage);

    }

    //broadcast receiver to refresh the unread notification count
    private BroadcastReceiver bReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unlike the check in onCreate, this path sets the badge VISIBLE again, because an
            // earlier zero count may have hidden it.
            if (intent.getAction().equals(RECEIVE_JSON)) {
                totalNotifications = FreeApps.getAllUnreadNotificationsCount(ReadMoreActivity.this);
                if (totalNotifications > 0) {
                    totalNotification.setText(totalNotifications + "");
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
        // Balances the registration in onCreate so the receiver stops updating views of a
        // destroyed activity.
        bManager.unregisterReceiver(bReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_all, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();
        // Every menu id goes to FreeApps.allSide, and the default handling still runs afterwards.
        FreeApps.allSide(menuId, this);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen without setting any result.
        finish();
    }
}
