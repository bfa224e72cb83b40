/*
 * Shows the app name in a custom toolbar title view, a badge with the unread notification count,
 * and a bell that opens a popup. Every menu item choice is handed to FreeApps.allSide. The badge
 * is refreshed in onResume, so it updates each time the user returns to this screen.
 */
package com.selrodor.sscgdconstableexam.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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

/**
 * The launcher: the standard toolbar with its unread badge and bell popup, and menu_all, whose items lead to
 * every screen of the app.
 */
public class HomeActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView totalNotification;
    RelativeLayout relativeLayoutNoti;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        toolbar = findViewById(R.id.toolbar);
        totalNotification = toolbar.findViewById(R.id.totalNotification);
        ((TextView) toolbar.findViewById(R.id.titleToolbar)).setText(getString(R.string.app_name));
        relativeLayoutNoti = toolbar.findViewById(R.id.relativeLayoutNoti);
        relativeLayoutNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This checks getAllNotificationsCount, while the badge uses
                // getAllUnreadNotificationsCount; when the count is zero a toast shows instead of
                // the popup.
                if (FreeApps.getAllNotificationsCount(getApplicationContext()) > 0) {
                    NotificationHelpPopup popup = new NotificationHelpPopup(HomeActivity.this);
                    popup.show(relativeLayoutNoti);
                } else {
                    Toast.makeText(getApplicationContext(), "No New Notification !", Toast.LENGTH_LONG).show();
                }
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_all, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item id goes to FreeApps.allSide, which picks the screen; super still runs for the
        // default handling.
        FreeApps.allSide(item.getItemId(), HomeActivity.this);
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int totalNotifications = FreeApps.getAllUnreadNotificationsCount(HomeActivity.this);
        // Zero or fewer hides the badge with GONE so it takes no space; a count of 4 shows "4".
        if (totalNotifications > 0) {
            totalNotification.setText(totalNotifications + "");
            totalNotification.setVisibility(View.VISIBLE);
        } else {
            totalNotification.setVisibility(View.GONE);
        }
    }
}
