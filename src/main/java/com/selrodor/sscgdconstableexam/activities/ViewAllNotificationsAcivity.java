/*
 * Lists every stored push notification, newest first, and opens the matching detail screen when
 * one is tapped. getAllNotifications reads the pushnotifications table into a list that the
 * NotificationsAdapter shares, then tells the adapter to redraw. A tap marks that row read, lowers
 * the unread count kept in preferences, reloads the list, and then picks a target activity from
 * the notification type. The list is loaded in onCreate and again in onResume. This means a fresh
 * start loads it twice, and returning from a detail screen shows the updated read state.
 */
package com.selrodor.sscgdconstableexam.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selrodor.sscgdconstableexam.R;
import com.selrodor.sscgdconstableexam.adapters.NotificationsAdapter;
import com.selrodor.sscgdconstableexam.models.NotificationsModel;
import com.selrodor.sscgdconstableexam.utilities.Database;
import com.selrodor.sscgdconstableexam.utilities.ExceptionHandler;
import com.selrodor.sscgdconstableexam.utilities.FreeApps;
import com.selrodor.sscgdconstableexam.utilities.SharedPrefData;

import java.util.ArrayList;

public class ViewAllNotificationsAcivity extends AppCompatActivity {

    Toolbar toolbar;
    ListView notificationsListView;
    /**
     * Backing list shared with notificationsAdapter. It is cleared and refilled in place, never
     * replaced, so the adapter always sees the current rows.
     */
    ArrayList<NotificationsModel> notificationsModelArrayList;
    private NotificationsAdapter notificationsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_notifications_acivity);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Notifications");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        notificationsListView = findViewById(R.id.list);
        notificationsModelArrayList = new ArrayList<>();
        notificationsAdapter = new NotificationsAdapter(ViewAllNotificationsAcivity.this, notificationsModelArrayList);
        notificationsListView.setAdapter(notificationsAdapter);
        notificationsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped item is turned into a string and split on "@@##@@". The fields are
                // read by position: 0 type, 1 product id, 2 title, 3 table id. For video items, 4
                // is the URL and 5 is the video type.
                String item = notificationsListView.getItemAtPosition(position) + "";
                String type = item.split("@@##@@")[0];
                String productId = item.split("@@##@@")[1];
                String title = item.split("@@##@@")[2];
                String tblId = item.split("@@##@@")[3];

                // mark the notification as read and lower the unread counter
                SQLiteDatabase db = null;
                // A new Database helper and connection are opened for each tap and closed in the
                // finally block, even if the update throws SQLiteException.
                Database dbWriter = new Database(ViewAllNotificationsAcivity.this);
                try {
                    db = dbWriter.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("push_read", "1");
                    // The row is matched on its table id; the counter below is decremented only
                    // when an unread row was marked read.
                    if (db.update("pushnotifications", values, "id = ? AND (push_read IS NULL OR push_read != '1')", new String[]{tblId}) > 0) {
                        // Example: with the preference at 5, tapping an unread notification stores
                        // 4. Tapping it again leaves 4, because the update then matches no row and
                        // returns 0.
                        int totalNotifications = FreeApps.ReadIntPreferences(SharedPrefData.PREF_TOTALNOTIFICATIONS);
                        totalNotifications = totalNotifications - 1;
                        FreeApps.writeIntPreference(SharedPrefData.PREF_TOTALNOTIFICATIONS, totalNotifications);
                    }

                } catch (SQLiteException e) {
                    e.printStackTrace();
                } finally {
                    if (db != null && db.isOpen()) {
                        db.close();
                    }
                }
                // The list is reloaded before the next screen starts, so the row already shows as
                // read when the user comes back.
                getAllNotifications();
                // "series" is tested by its own if, ahead of the else-if chain. Since every type
                // string below is different, at most one activity starts per tap, and unknown
                // types start none.
                if (type.equalsIgnoreCase("series")) {
                    Intent viewSeries = new Intent(ViewAllNotificationsAcivity.this, ViewSeriesNotiActivity.class);
                    viewSeries.putExtra("id", productId);
                    viewSeries.putExtra("title", title);
                    viewSeries.putExtra("type", "");
                    startActivity(viewSeries);
                }
                if (type.equalsIgnoreCase("video_series")) {
                    Intent viewSeries = new Intent(ViewAllNotificationsAcivity.this, VideoSeriesNotiDetailsActivity.class);
                    viewSeries.putExtra("id", productId);
                    viewSeries.putExtra("title", title);
                    viewSeries.putExtra("type", "");
                    startActivity(viewSeries);
                } else if (type.equalsIgnoreCase("alert_video")) {
                    Intent viewSeries = new Intent(ViewAllNotificationsAcivity.this, VideoSeriesNotiDetailsActivity.class);
                    viewSeries.putExtra("id", productId);
                    viewSeries.putExtra("title", title);
                    viewSeries.putExtra("type", "");
                    startActivity(viewSeries);
                } else if (type.equalsIgnoreCase("tra_alert")) {
                    Intent viewSeries = new Intent(ViewAllNotificationsAcivity.this, ViewSeriesNotiActivity.class);
                    viewSeries.putExtra("id", productId);
                    viewSeries.putExtra("title", title);
                    viewSeries.putExtra("type", "");
                    startActivity(viewSeries);

                } else if (type.equalsIgnoreCase("video")) {
                    // Only video notifications carry these two extra fields. A "youtube" video
                    // type goes to the YouTube screen, and any other value goes to the plain video
                    // screen.
                    String url = item.split("@@##@@")[4];
                    String videoType = item.split("@@##@@")[5];
                    if (videoType.equalsIgnoreCase("youtube")) {
                        Intent viewSeries = new Intent(ViewAllNotificationsAcivity.this, VideoNotiYoutubeActivity.class);
                        viewSeries.putExtra("type", "");
                        viewSeries.putExtra("videotype", "youtube");
                        viewSeries.putExtra("url", url);
                        viewSeries.putExtra("title", title);
                        viewSeries.putExtra("tblId", tblId);
                        startActivity(viewSeries);
                    } else {
                        Intent viewSeries = new Intent(ViewAllNotificationsAcivity.this, VideoNotiActivity.class);
                        viewSeries.putExtra("type", "");
                        viewSeries.putExtra("videotype", "video");
                        viewSeries.putExtra("url", url);
                        viewSeries.putExtra("title", title);
                        viewSeries.putExtra("tblId", tblId);
                        startActivity(viewSeries);
                    }
                } else if (type.equalsIgnoreCase("exams")) {
                    Intent viewReadMore = new Intent(ViewAllNotificationsAcivity.this, ReadmoreNotiAlertsActivity.class);
                    viewReadMore.putExtra("type", type);
                    viewReadMore.putExtra("id", productId);
                    viewReadMore.putExtra("tblId", tblId);
                    viewReadMore.putExtra("typeValue", "");
                    startActivity(viewReadMore);
                } else if (type.equalsIgnoreCase("exam_detail")) {
                    Intent viewReadMore = new Intent(ViewAllNotificationsAcivity.this, CourseMenuActivity.class);
                    viewReadMore.putExtra("data", productId);
                    // The title is built from the app_name string resource rather than taken from
                    // the notification.
                    viewReadMore.putExtra("title", "About " + getString(R.string.app_name) + " Exam");
                    viewReadMore.putExtra("tblId", tblId);
                    viewReadMore.putExtra("typeValue", "");
                    startActivity(viewReadMore);
                }
            }
        });
        // First load for this screen. onResume runs right after onCreate and loads again.
        getAllNotifications();

    }

    /**
     * Rebuilds notificationsModelArrayList from every pushnotifications row and then notifies the
     * adapter. The layout of push_data depends on push_type, so each type is parsed differently
     * before the model's id, read flag, message, product id, title, URL, video type and type are
     * set.
     */
    private void getAllNotifications() {

        // Clearing first keeps the repeated loads (onCreate, onResume, after each tap) from
        // appending duplicate rows.
        notificationsModelArrayList.clear();

        Database databaseAccess = new Database(ViewAllNotificationsAcivity.this);
        SQLiteDatabase db = null;
        try {
            db = databaseAccess.getWritableDatabase();
            // Sorting by id DESC puts the highest id, the most recently stored row, at the top of
            // the list.
            String selectQuery = "select * from pushnotifications ORDER BY id DESC";
            Cursor cursor1 = db.rawQuery(selectQuery, null);
            if (cursor1 != null && cursor1.moveToFirst()) {
                do {
                    String id = cursor1.getString(cursor1.getColumnIndex("id"));
                    String push_type = cursor1.getString(cursor1.getColumnIndex("push_type"));
                    String push_data = cursor1.getString(cursor1.getColumnIndex("push_data"));
                    String push_read = cursor1.getString(cursor1.getColumnIndex("push_read"));
                    NotificationsModel notificationsModel = new NotificationsModel();
                    notificationsModel.setId(id);
                    notificationsModel.setIsRead(push_read);
                    // tra_alert and alert_video data looks like "product@#@#@#@#@message", where
                    // product is "productId@@##@@title". For example, "7@@##@@Mock@#@#@#@#@Hi"
                    // gives product id 7, title Mock and message Hi.
                    if (push_type.equalsIgnoreCase("tra_alert")) {
                        String product = push_data.split("@#@#@#@#@")[0];
                        String msg = push_data.split("@#@#@#@#@")[1];
                        notificationsModel.setMessage(msg);
                        notificationsModel.setProductId(product.split("@@##@@")[0]);
                        notificationsModel.setTitle(product.split("@@##@@")[1]);
                        notificationsModel.setUrl("");
                        notificationsModel.setVideotype("");
                    } else if (push_type.equalsIgnoreCase("alert_video")) {
                        String product = push_data.split("@#@#@#@#@")[0];
                        String msg = push_data.split("@#@#@#@#@")[1];
                        notificationsModel.setMessage(msg);
                        notificationsModel.setProductId(product.split("@@##@@")[0]);
                        notificationsModel.setTitle(product.split("@@##@@")[1]);
                        notificationsModel.setUrl("");
                        notificationsModel.setVideotype("");
                    } else if (push_type.equalsIgnoreCase("video")) {
                        // Video data looks like "productId@@##@@title@#url@#videotype". For
                        // example, "12@@##@@Intro@#u@#youtube" gives id 12, title Intro, URL u and
                        // video type youtube. The message stays empty.
                        String videoInfo = push_data.split("@@##@@")[1];
                        notificationsModel.setMessage("");
                        notificationsModel.setProductId(push_data.split("@@##@@")[0]);
                        notificationsModel.setTitle(videoInfo.split("@#")[0]);
                        notificationsModel.setUrl(videoInfo.split("@#")[1]);
                        notificationsModel.setVideotype(videoInfo.split("@#")[2]);
                    } else {
                        // Every other type is read as "productId@@##@@title", with an empty
                        // message, URL and video type.
                        notificationsModel.setMessage("");
                        notificationsModel.setProductId(push_data.split("@@##@@")[0]);
                        notificationsModel.setTitle(push_data.split("@@##@@")[1]);
                        notificationsModel.setUrl("");
                        notificationsModel.setVideotype("");
                    }
                    // The raw push_type is stored unchanged, so the tap handler can route on it
                    // again.
                    notificationsModel.setType(push_type);


                    notificationsModelArrayList.add(notificationsModel);
                } while (cursor1.moveToNext());
            }
            cursor1.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        // The adapter holds the same list object, so a notify is all it needs to redraw.
        notificationsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back simply closes this screen.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here picks up read flags changed while another screen was open.
        getAllNotifications();
    }
}
