/*
 * Shows and edits the notification preferences, and keeps a toolbar badge of unread notifications
 * current. onCreate wires the toolbar, reads seven int preferences through FreeApps (1 means on)
 * into checkboxes, and only then attaches listeners. The save button writes every checkbox back as
 * 1 or 0, so edits persist only when saved. The badge is recomputed from FreeApps in onCreate, in
 * onResume and whenever a local broadcast with action RECEIVE_JSON arrives; the receiver
 * registered in onCreate is unregistered in onDestroy.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.refactor.lib.colordialog.PromptDialog;

import com.selrodor.sscgdconstableexam.R;
import com.selrodor.sscgdconstableexam.utilities.ExceptionHandler;
import com.selrodor.sscgdconstableexam.utilities.FreeApps;
import com.selrodor.sscgdconstableexam.utilities.NotificationHelpPopup;
import com.selrodor.sscgdconstableexam.utilities.SharedPrefData;

public class SettingsActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView totalNotification;
    TextView titleToolbar;
    RelativeLayout relativeLayoutNoti;

    /**
     * Last unread count read from FreeApps; it is overwritten before each use, so it only caches
     * the number shown on the badge.
     */
    int totalNotifications = 0;
    /**
     * Action matched by bReceiver; a sender must broadcast through LocalBroadcastManager with
     * exactly this string for the badge to refresh.
     */
    public static final String RECEIVE_JSON = "com.onlinexm.onlinexm.activities.SettingsActivity";
    /**
     * Runs on local broadcasts for as long as the activity is registered, including while paused.
     * A count of 3 shows "3"; zero or less hides the badge with GONE so it takes no toolbar space.
     */
    private BroadcastReceiver bReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(RECEIVE_JSON)) {
                totalNotifications = FreeApps.getAllUnreadNotificationsCount(SettingsActivity.this);
                if (totalNotifications > 0) {
                    totalNotification.setText(totalNotifications + "");
                    totalNotification.setVisibility(View.VISIBLE);
                } else {
                    totalNotification.setVisibility(View.GONE);
                }
            }
        }
    };
    LocalBroadcastManager bManager;
    LinearLayout layoutRemainingSettings;
    /**
     * All seven are assigned in getAllViews and are null until then.
     */
    CheckBox cbAlowNoti, cbAllNoti, cbOnlineTestSeries, cbOnlineVideos, cbSound, cbVibrate, cbJobAlerts;
    Button save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Replaces the default handler for every thread in the process, not only for this screen.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        bManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RECEIVE_JSON);
        bManager.registerReceiver(bReceiver, intentFilter);

        toolbar = findViewById(R.id.toolbar);
        totalNotification = toolbar.findViewById(R.id.totalNotification);
        titleToolbar = toolbar.findViewById(R.id.titleToolbar);
        titleToolbar.setText("Settings");
        relativeLayoutNoti = toolbar.findViewById(R.id.relativeLayoutNoti);
        layoutRemainingSettings = findViewById(R.id.layoutRemainingSettings);
        // Only the GONE case sets visibility here; the shown case relies on the badge's visibility
        // from the layout, and onResume, which always follows onCreate, sets VISIBLE explicitly.
        totalNotifications = FreeApps.getAllUnreadNotificationsCount(SettingsActivity.this);
        if (totalNotifications > 0) {
            totalNotification.setText(totalNotifications + "");
        } else {
            totalNotification.setVisibility(View.GONE);
        }

        relativeLayoutNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the count of all notifications rather than the unread count, so the popup
                // opens even when every notification has been read.
                if (FreeApps.getAllNotificationsCount(getApplicationContext()) > 0) {
                    NotificationHelpPopup popup = new NotificationHelpPopup(SettingsActivity.this);
                    popup.show(relativeLayoutNoti);
                } else {
                    Toast.makeText(getApplicationContext(), "No New Notification !", Toast.LENGTH_LONG).show();
                }
            }
        });

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The up arrow behaves like Back, which here only finishes this activity.
                onBackPressed();
            }
        });

        // Must run before the preference restore and the listener setup below, both of which
        // dereference the checkboxes it finds.
        getAllViews();

        //set view according to preferences
        if (FreeApps.ReadIntPreferences(SharedPrefData.PREF_ISALLOWNOTIFICATIONS) == 1) {
            // Only a stored 1 counts as on; 0 or any other value leaves the master switch off and
            // hides the detailed settings.
            cbAlowNoti.setChecked(true);
            layoutRemainingSettings.setVisibility(View.VISIBLE);
        } else {
            cbAlowNoti.setChecked(false);
            layoutRemainingSettings.setVisibility(View.GONE);
        }
        if (FreeApps.ReadIntPreferences(SharedPrefData.PREF_ISNOTIACTIVE) == 1) {
            // With the all-notifications preference on, the five detailed boxes are shown checked
            // whatever their own stored values are; for example, a stored 0 for sound still shows
            // sound checked.
            cbAllNoti.setChecked(true);

            cbOnlineVideos.setChecked(true);
            cbOnlineTestSeries.setChecked(true);
            cbJobAlerts.setChecked(true);
            cbSound.setChecked(true);
            cbVibrate.setChecked(true);
        } else {
            // Otherwise each detailed box mirrors its own stored preference.
            cbAllNoti.setChecked(false);

            if (FreeApps.ReadIntPreferences(SharedPrefData.PREF_ISNOTIEXAM) == 1) {
                cbOnlineTestSeries.setChecked(true);
            } else {
                cbOnlineTestSeries.setChecked(false);
            }

            if (FreeApps.ReadIntPreferences(SharedPrefData.PREF_ISNOTIVIDEO) == 1) {
                cbOnlineVideos.setChecked(true);
            } else {
                cbOnlineVideos.setChecked(false);
            }

            if (FreeApps.ReadIntPreferences(SharedPrefData.PREF_ISNOTIALERT) == 1) {
                cbJobAlerts.setChecked(true);
            } else {
                cbJobAlerts.setChecked(false);
            }


            if (FreeApps.ReadIntPreferences(SharedPrefData.PREF_ISNOTISOUND) == 1) {
                cbSound.setChecked(true);
            } else {
                cbSound.setChecked(false);
            }
            if (FreeApps.ReadIntPreferences(SharedPrefData.PREF_ISNOTIVIBRATE) == 1) {
                cbVibrate.setChecked(true);
            } else {
                cbVibrate.setChecked(false);
            }
        }


        // Listeners are attached only after the restore above, so the setChecked calls made while
        // restoring do not trigger them. Moving them earlier would make the cbAllNoti listener run
        // during setup.
        cbAlowNoti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only toggles visibility; the detailed boxes keep their state and are still
                // written on save even while hidden.
                if (isChecked) {
                    layoutRemainingSettings.setVisibility(View.VISIBLE);
                } else {
                    layoutRemainingSettings.setVisibility(View.GONE);
                }
            }
        });

        cbAllNoti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking forces all five boxes on. Unchecking restores each box from its stored
                // preference, not from its state before checking. For example, a box stored as 0
                // and ticked by hand returns to unchecked after all-notifications is checked and
                // then unchecked.
                if (isChecked) {
                    cbOnlineVideos.setChecked(true);
                    cbOnlineTestSeries.setChecked(true);
                    cbJobAlerts.setChecked(true);
                    cbSound.setChecked(true);
                    cbVibrate.setChecked(true);
                } else {

                    if (FreeApps.ReadIntPreferences(SharedPrefData.PREF_ISNOTIEXAM) == 1) {
                        cbOnlineTestSeries.setChecked(true);
                    } else {
                        cbOnlineTestSeries.setChecked(false);
                    }

                    if (FreeApps.ReadIntPreferences(SharedPrefData.PREF_ISNOTIVIDEO) == 1) {
                        cbOnlineVideos.setChecked(true);
                    } else {
                        cbOnlineVideos.setChecked(false);
                    }

                    if (FreeApps.ReadIntPreferences(SharedPrefData.PREF_ISNOTIALERT) == 1) {
                        cbJobAlerts.setChecked(true);
                    } else {
                        cbJobAlerts.setChecked(false);
                    }


                    if (FreeApps.ReadIntPreferences(SharedPrefData.PREF_ISNOTISOUND) == 1) {
                        cbSound.setChecked(true);
                    } else {
                        cbSound.setChecked(false);
                    }
                    if (FreeApps.ReadIntPreferences(SharedPrefData.PREF_ISNOTIVIBRATE) == 1) {
                        cbVibrate.setChecked(true);
                    } else {
                        cbVibrate.setChecked(false);
                    }
                }
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes all seven preferences as 1 or 0 from the current checkbox states,
                // including the detailed ones when the master switch is off, so the next onCreate
                // restores exactly this screen.
                if (cbAlowNoti.isChecked()) {
                    FreeApps.writeIntPreference(SharedPrefData.PREF_ISALLOWNOTIFICATIONS, 1);
                } else {
                    FreeApps.writeIntPreference(SharedPrefData.PREF_ISALLOWNOTIFICATIONS, 0);
                }

                if (cbAllNoti.isChecked()) {
                    FreeApps.writeIntPreference(SharedPrefData.PREF_ISNOTIACTIVE, 1);
                } else {
                    FreeApps.writeIntPreference(SharedPrefData.PREF_ISNOTIACTIVE, 0);
                }

                if (cbJobAlerts.isChecked()) {
                    FreeApps.writeIntPreference(SharedPrefData.PREF_ISNOTIALERT, 1);
                } else {
                    FreeApps.writeIntPreference(SharedPrefData.PREF_ISNOTIALERT, 0);
                }

                if (cbOnlineTestSeries.isChecked()) {
                    FreeApps.writeIntPreference(SharedPrefData.PREF_ISNOTIEXAM, 1);
                } else {
                    FreeApps.writeIntPreference(SharedPrefData.PREF_ISNOTIEXAM, 0);
                }

                if (cbOnlineVideos.isChecked()) {
                    FreeApps.writeIntPreference(SharedPrefData.PREF_ISNOTIVIDEO, 1);
                } else {
                    FreeApps.writeIntPreference(SharedPrefData.PREF_ISNOTIVIDEO, 0);
                }

                if (cbSound.isChecked()) {
                    FreeApps.writeIntPreference(SharedPrefData.PREF_ISNOTISOUND, 1);
                } else {
                    FreeApps.writeIntPreference(SharedPrefData.PREF_ISNOTISOUND, 0);
                }

                if (cbVibrate.isChecked()) {
                    FreeApps.writeIntPreference(SharedPrefData.PREF_ISNOTIVIBRATE, 1);
                } else {
                    FreeApps.writeIntPreference(SharedPrefData.PREF_ISNOTIVIBRATE, 0);
                }


                // Confirmation only; dismissing it leaves the user on this screen.
                new PromptDialog(SettingsActivity.this)
                        .setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                        .setAnimationEnable(true).setTitleText("Saved Successfully !")
                        .setContentText("You have saved successfully. Now these are your current settings.")
                        .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                            @Override
                            public void onClick(PromptDialog dialog) {


                                dialog.dismiss();
                            }
                        }).show();
            }
        });

    }


    /**
     * Binds the checkboxes and the save button from the activity layout rather than the toolbar.
     */
    private void getAllViews() {
        cbAlowNoti = findViewById(R.id.cbAlowNoti);
        cbAllNoti = findViewById(R.id.cbAllNoti);
        cbJobAlerts = findViewById(R.id.cbJobAlerts);
        cbOnlineVideos = findViewById(R.id.cbOnlineVideos);
        cbOnlineTestSeries = findViewById(R.id.cbOnlineTestSeries);
        cbSound = findViewById(R.id.cbSound);
        cbVibrate = findViewById(R.id.cbVibrate);
        save = findViewById(R.id.save);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu's item handling is delegated in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_all, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // FreeApps.allSide receives every selected id before the default handling; it returns
        // nothing used here, and the return value comes from super.
        FreeApps.allSide(id, SettingsActivity.this);
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the badge each time the screen returns to the foreground, catching count
        // changes that arrived without a broadcast. Unlike onCreate, it also sets VISIBLE for a
        // positive count.
        totalNotifications = FreeApps.getAllUnreadNotificationsCount(SettingsActivity.this);
        if (totalNotifications > 0) {
            totalNotification.setText(totalNotifications + "");
            totalNotification.setVisibility(View.VISIBLE);
        } else {
            totalNotification.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver stays registered through pause and
        // stop and is removed only here.
        bManager.unregisterReceiver(bReceiver);
    }

    @Override
    public void onBackPressed() {
        // Finishes without saving, so unsaved checkbox changes are discarded.
        finish();
    }
}
