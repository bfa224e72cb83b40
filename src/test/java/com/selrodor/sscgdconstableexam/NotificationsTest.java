/*
 * Tests the notification bell from end to end. Rows are written straight into the app's
 * pushnotifications table, and then Home's badge and popup are read. Tapping a row must mark it
 * read and open the screen its push type leads to. From there the tests follow the series, video
 * series, coupon, payment, alert and exam-detail screens as each one loads from the test server,
 * waiting on small Activity predicates. Every helper follows the same order: build a screen, act
 * on one of its views, then build the next screen from the intent it fired.
 */
package com.selrodor.sscgdconstableexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.*;
import android.widget.*;

import com.selrodor.sscgdconstableexam.activities.*;
import com.selrodor.sscgdconstableexam.adapters.GetVideoListAdapter;
import com.selrodor.sscgdconstableexam.models.VideoListModel;
import com.selrodor.sscgdconstableexam.utilities.Database;
import com.selrodor.sscgdconstableexam.utilities.FreeApps;
import com.selrodor.sscgdconstableexam.utilities.SharedPrefData;
import com.selrodor.sscgdconstableexam.videoplayer.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Predicate;

/** The bell, its popup, all notifications and the screens a notification opens. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * Push data is a number, the "@@##@@" separator and a title; the screens opened from these
     * rows are expected to show the title part.
     */
    static final String GD_FREE = "11@@##@@GD Free Test Series", GD_PAID = "12@@##@@GD Premium Test Series";

    /** The push service's part: a row in pushnotifications. */
    static long push(String type, String data) {
        // The row is written through the app's own Database helper, standing in for a push
        // arrival; push_read "0" makes it unread.
        SQLiteDatabase db = new Database(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("push_type", type);
        cv.put("push_data", data);
        cv.put("push_read", "0");
        // insert returns the new row id, or -1 on failure, and readFlag uses this id to look the
        // row up again.
        long id = db.insert("pushnotifications", null, cv);
        db.close();
        return id;
    }

    static String readFlag(long row) {
        SQLiteDatabase db = new Database(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // Gives "1" once a tap has marked the row read; the id is passed as text in the query's
        // bind argument.
        return DatabaseUtils.stringForQuery(db, "select push_read from pushnotifications where id = ?", new String[]{"" + row});
    }

    static String text(View v) {
        return String.valueOf(((TextView) v).getText());
    }

    static Predicate<Activity> shows(int id, String s) {
        return a -> text(a.findViewById(id)).equals(s);
    }

    /** The series/video screen has loaded (price set) and its button says s. */
    static Predicate<Activity> button(String s) {
        // An empty price means the screen has not loaded yet, so the button text is only trusted
        // once price holds something.
        return a -> text(a.findViewById(R.id.price)).length() > 0 && shows(R.id.buyButton, s).test(a);
    }

    static void waitFor(Activity a, Predicate<Activity> p) {
        TestServer.waitFor(() -> p.test(a));
    }

    static boolean checked(Activity a, int id) {
        return ((Checkable) a.findViewById(id)).isChecked();
    }

    static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    static View popup(Activity home) {
        home.findViewById(R.id.relativeLayoutNoti).performClick();
        // The popup exists only when unread rows exist; with none, getLatestPopupWindow is null
        // and this call throws.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static View row(AdapterView<?> list, int pos) {
        // getView with a null convertView builds a new row rather than returning the one on
        // screen.
        return list.getAdapter().getView(pos, null, list);
    }

    static void tap(AdapterView<?> list, int pos) {
        // pos is passed as both position and id, so the click listener sees the same value for
        // each.
        list.performItemClick(row(list, pos), pos, pos);
    }

    /** A new row of this type tapped in Home's bell popup: marked read, its screen opens and loads from the server. */
    static <T extends Activity> T open(String type, String data, Class<T> cls, Predicate<Activity> loaded) {
        TestServer.get();
        long row = push(type, data);
        HomeActivity home = home();
        tap(popup(home).findViewById(R.id.list), 0);
        assertEquals("1", readFlag(row));
        T a = next(home, cls);
        waitFor(a, loaded);
        return a;
    }

    /** Every text shown in the view (a dialog's decor view). */
    static String texts(View v) {
        // Walks the tree depth-first and adds each TextView's text, Buttons and EditTexts
        // included, followed by a newline.
        String s = v instanceof TextView ? text(v) + "\n" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }

    static String lastDialog() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Buy Now on a series screen, the code typed and applied; returns the buy dialog. */
    static Dialog coupon(Activity a, String code) {
        // Buy Now opens a dialog; the code goes in editCoupan, and applyCode sends it to the
        // server, so callers must wait for the dialog's totals.
        a.findViewById(R.id.buyButton).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        ((EditText) buy.findViewById(R.id.editCoupan)).setText(code);
        buy.findViewById(R.id.applyCode).performClick();
        return buy;
    }

    /**
     * Three preferences are seeded as 1, while job alerts and sound are left unset and must show
     * unchecked.
     */
    @Test
    public void settingsShowAndSaveEachBoxOnItsOwn() {
        FreeApps.writeIntPreference(SharedPrefData.PREF_ISALLOWNOTIFICATIONS, 1);
        FreeApps.writeIntPreference(SharedPrefData.PREF_ISNOTIEXAM, 1);
        FreeApps.writeIntPreference(SharedPrefData.PREF_ISNOTIVIDEO, 1);
        HomeActivity home = home();
        shadowOf(home).clickMenuItem(R.id.action_settings);
        SettingsActivity s = next(home, SettingsActivity.class);
        assertTrue(checked(s, R.id.cbAlowNoti) && checked(s, R.id.cbOnlineTestSeries) && checked(s, R.id.cbOnlineVideos));
        assertFalse(checked(s, R.id.cbJobAlerts) || checked(s, R.id.cbSound));

        ((CheckBox) s.findViewById(R.id.cbOnlineTestSeries)).setChecked(false);
        ((CheckBox) s.findViewById(R.id.cbJobAlerts)).setChecked(true);
        // Saving must write every box on its own: the exam flag to 0, the job alert flag to 1, and
        // the untouched video flag still 1; a reopened screen shows the new state.
        s.findViewById(R.id.save).performClick();
        assertTrue(lastDialog().contains("Saved Successfully !"));
        assertEquals(0, FreeApps.ReadIntPreferences(SharedPrefData.PREF_ISNOTIEXAM));
        assertEquals(1, FreeApps.ReadIntPreferences(SharedPrefData.PREF_ISNOTIALERT));
        assertEquals(1, FreeApps.ReadIntPreferences(SharedPrefData.PREF_ISNOTIVIDEO));
        shadowOf(home).clickMenuItem(R.id.action_settings);
        s = next(home, SettingsActivity.class);
        assertTrue(checked(s, R.id.cbJobAlerts) && !checked(s, R.id.cbOnlineTestSeries));
    }

    /**
     * With no rows, the badge is GONE, and the bell shows a toast instead of a popup.
     */
    @Test
    public void theBellWithNoNotificationSaysSo() {
        HomeActivity home = home();
        assertEquals(View.GONE, home.findViewById(R.id.totalNotification).getVisibility());
        home.findViewById(R.id.relativeLayoutNoti).performClick();
        assertEquals("No New Notification !", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    /**
     * Twelve rows are pushed: one series, ten exams and one video, with the video last, so it is
     * the newest.
     */
    @Test
    public void badgeCountsUnreadPopupListsTenNewestViewAllListsAll() {
        long oldest = push("series", GD_FREE);
        for (int i = 0; i < 10; i++) push("exams", "1@@##@@Alert " + i);
        long video = push("video", "33@@##@@How to Prepare for GD@#http://127.0.0.1:8765/videos/v33.mp4@#video");
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = c.get();
        // The badge counts all 12 unread rows, but the popup lists only 10, with the newest first,
        // as the tap on position 0 opens the video.
        assertEquals("12", text(home.findViewById(R.id.totalNotification)));
        View pop = popup(home);
        ListView list = pop.findViewById(R.id.list);
        assertEquals(10, list.getCount());
        tap(list, 0);
        assertEquals("1", readFlag(video));
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoNotiActivity.class.getName(), play.getComponent().getClassName());
        // The url extra must be the URL part of the video row's data.
        assertEquals("http://127.0.0.1:8765/videos/v33.mp4", play.getStringExtra("url"));
        // The badge is refreshed on resume, so pausing and resuming must drop it to 11 after one
        // row is read.
        c.pause().resume();
        assertEquals("11", text(home.findViewById(R.id.totalNotification)));

        pop.findViewById(R.id.viewAllNotifications).performClick();
        ViewAllNotificationsAcivity all = next(home, ViewAllNotificationsAcivity.class);
        ListView rows = all.findViewById(R.id.list);
        // View All lists all 12 rows, with the oldest (the series row) last at position 11.
        assertEquals(12, rows.getCount());
        tap(rows, 11);
        assertEquals("1", readFlag(oldest));
        waitFor(next(all, ViewSeriesNotiActivity.class), shows(R.id.item_header_tv, "GD Free Test Series"));
    }

    /**
     * Subscribing turns "Subscribe Now" into "Start" for that user; a second registered user sees
     * "Subscribe Now" again, so a subscription belongs to one user.
     */
    @Test
    public void seriesFromNotificationSubscribeThenBuyRefused() {
        HomeAndRegisterTest.register("series-noti@example.com");
        ViewSeriesNotiActivity free = open("series", GD_FREE, ViewSeriesNotiActivity.class, button("Subscribe Now"));
        free.findViewById(R.id.buyButton).performClick();
        waitFor(free, shows(R.id.buyButton, "Start"));
        assertTrue(lastDialog().contains("Subscribed !"));
        open("series", GD_FREE, ViewSeriesNotiActivity.class, button("Start"));
        HomeAndRegisterTest.register("series-noti-b@example.com");
        open("series", GD_FREE, ViewSeriesNotiActivity.class, button("Subscribe Now"));

        ViewSeriesNotiActivity paid = open("series", GD_PAID, ViewSeriesNotiActivity.class, button("Buy Now"));
        // The lower-case "save50" must be accepted like "SAVE50" in the next test, bringing 99
        // down to 49.5.
        Dialog buy = coupon(paid, "save50");
        TestServer.waitFor(() -> texts(buy.getWindow().getDecorView()).contains("Total Amount : 49.5"));
        buy.findViewById(R.id.payNowbutton).performClick();
        // startedForResult gives the intent the buy dialog started for a result; its amount must
        // be the discounted 49.5.
        Intent payIntent = TestServer.startedForResult(paid, PayWithPaytmVideo.class);
        assertEquals("49.5", payIntent.getStringExtra("amount"));
        PayWithPaytmVideo pay = Robolectric.buildActivity(PayWithPaytmVideo.class, payIntent).setup().get();
        // The payment dialog appears only after the main looper runs its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(pay::isFinishing);
        assertEquals("1", TestServer.get().orderOutcome(payIntent.getStringExtra("order_id")));
        // The payment screen's result is handed back to the series screen, which must show the
        // failure dialog; reopening the series still shows Buy Now.
        shadowOf(paid).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertTrue(lastDialog().contains("Sorry ! Your Transaction is failed"));
        open("series", GD_PAID, ViewSeriesNotiActivity.class, button("Buy Now"));
    }

    @Test
    public void aWrongCouponCodeIsRefusedAndACancelledOneIsNotKept() {
        HomeAndRegisterTest.register("coupon@example.com");
        ViewSeriesNotiActivity a = open("series", GD_PAID, ViewSeriesNotiActivity.class, button("Buy Now"));
        Dialog buy = coupon(a, "NOPE10");
        // A wrong code must leave the dialog open with the coupon field and the full amount of 99
        // still shown.
        TestServer.waitFor(() -> "Invalid Coupon Code".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(buy.isShowing());
        assertEquals(View.VISIBLE, buy.findViewById(R.id.layoutCoupn).getVisibility());
        assertTrue(texts(buy.getWindow().getDecorView()).contains("Amount \u20b9 : 99"));
        ((EditText) buy.findViewById(R.id.editCoupan)).setText("SAVE50");
        buy.findViewById(R.id.applyCode).performClick();
        TestServer.waitFor(() -> texts(buy.getWindow().getDecorView()).contains("Total Amount : 49.5"));
        // After cancelling, a new dialog must show 99 again until the code is applied once more,
        // so a discount from a cancelled dialog is not kept.
        buy.findViewById(R.id.cancelButton).performClick();
        Dialog again = coupon(a, "SAVE50");
        assertTrue(texts(again.getWindow().getDecorView()).contains("Amount \u20b9 : 99"));
        TestServer.waitFor(() -> texts(again.getWindow().getDecorView()).contains("Total Amount : 49.5"));
    }

    @Test
    public void aSeriesMadeFreeByCouponListsItsTestsWhichOpenTheirInstructions() {
        HomeAndRegisterTest.register("coupon-free@example.com");
        String series = "22@@##@@Group D Premium Test Series";
        ViewSeriesNotiActivity a = open("series", series, ViewSeriesNotiActivity.class, button("Buy Now"));
        // FREE100 must turn the button to Start with no payment at all, and a fresh open of the
        // series must show Start as well.
        coupon(a, "FREE100");
        waitFor(a, shows(R.id.buyButton, "Start"));
        open("series", series, ViewSeriesNotiActivity.class, button("Start"));
        a.findViewById(R.id.buyButton).performClick();
        ViewSeriesExamsActivity tests = next(a, ViewSeriesExamsActivity.class);
        ListView list = tests.findViewById(R.id.list_view_updates);
        // The two test rows plus the footer make 3; row 1 is the second test, with pId 204.
        TestServer.waitFor(() -> list.getCount() == 3); // two tests and the footer
        View row = row(list, 1);
        assertEquals("Group D Premium Mock 2", text(row.findViewById(R.id.tvTitle)));
        row.findViewById(R.id.btnStart).performClick();
        Intent i = shadowOf(tests).getNextStartedActivity();
        // The started intent is marked "viewSeries", and the instructions screen built from it
        // must load that test's title.
        assertEquals("viewSeries", i.getStringExtra("from"));
        assertEquals("204", i.getStringExtra("pId"));
        waitFor(Robolectric.buildActivity(ExamInstructionActivity.class, i).setup().get(),
                shows(R.id.tv_exam_title, "Group D Premium Mock 2"));
    }

    @Test
    public void videoSeriesFromNotificationSubscribeThenProcess() {
        HomeAndRegisterTest.register("video-noti@example.com");
        String maths = "31@@##@@GD Maths Basics";
        // The Subscribe button turns into Process, and Process opens a subjects grid with two
        // entries.
        VideoSeriesNotiDetailsActivity v = open("video_series", maths, VideoSeriesNotiDetailsActivity.class, button("Subscribe"));
        assertEquals("Free maths lessons.", text(v.findViewById(R.id.description)));
        v.findViewById(R.id.buyButton).performClick();
        waitFor(v, shows(R.id.buyButton, "Process"));
        assertTrue(lastDialog().contains("Subscribed !"));
        v = open("video_series", maths, VideoSeriesNotiDetailsActivity.class, button("Process"));
        v.findViewById(R.id.buyButton).performClick();
        AdapterView<?> grid = next(v, VideoSeriesSubjectsActivity.class).findViewById(R.id.gridView1);
        TestServer.waitFor(() -> grid.getCount() == 2);
    }

    @Test
    public void videoSubjectsListTheirVideosWhichPlay() {
        HomeAndRegisterTest.register("video-subjects@example.com");
        VideoSeriesNotiDetailsActivity v = open("video_series", "41@@##@@Group D Science",
                VideoSeriesNotiDetailsActivity.class, button("Subscribe"));
        v.findViewById(R.id.buyButton).performClick();
        waitFor(v, shows(R.id.buyButton, "Process"));
        v.findViewById(R.id.buyButton).performClick();
        VideoSeriesSubjectsActivity s = next(v, VideoSeriesSubjectsActivity.class);
        AdapterView<?> grid = s.findViewById(R.id.gridView1);
        // Science has one subject, whose tile background must be the color 0x33ff8329; tapping the
        // tile lists two videos, and the second, "Force", plays v4112.mp4.
        TestServer.waitFor(() -> grid.getCount() == 1);
        View tile = row(grid, 0).findViewById(R.id.textView1);
        assertEquals(0x33ff8329, ((ColorDrawable) tile.getBackground()).getColor());
        tap(grid, 0);
        VideoSeriesSubjectsVideoListActivity l = next(s, VideoSeriesSubjectsVideoListActivity.class);
        ListView videos = l.findViewById(R.id.gridView1);
        TestServer.waitFor(() -> videos.getCount() == 2);
        View row = row(videos, 1);
        assertEquals("Force", text(row.findViewById(R.id.titleVideo)));
        row.findViewById(R.id.playVideo).performClick();
        Intent play = shadowOf(l).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.toUri(0).contains("v4112.mp4"));

        VideoListModel placeholder = new VideoListModel();
        placeholder.setId("-1");
        // The real second video is paired with a placeholder whose id is "-1".
        GetVideoListAdapter adapter = new GetVideoListAdapter(l, new ArrayList<>(Arrays.asList((VideoListModel) videos.getAdapter().getItem(1), placeholder)));
        // The view built for row 0 is recycled as the convertView of the placeholder, so its title
        // must be cleared and its play button must start nothing.
        View recycled = adapter.getView(1, adapter.getView(0, null, videos), videos);
        assertEquals("", text(recycled.findViewById(R.id.titleVideo)));
        recycled.findViewById(R.id.playVideo).performClick();
        assertNull(shadowOf(l).getNextStartedActivity());
    }

    @Test
    public void anExamAlertNotificationShowsTheAlert() {
        ReadmoreNotiAlertsActivity a = open("exams", "2@@##@@Admit cards", ReadmoreNotiAlertsActivity.class,
                shows(R.id.item_header_tv, "Group D admit cards"));
        // An exams row opens the alert screen titled "Exam Alert", with the header and description
        // loaded from the server.
        assertEquals("Exam Alert", text(a.findViewById(R.id.titleToolbar)));
        assertEquals("Admit cards can be downloaded from the regional websites.", text(a.findViewById(R.id.item_description)));
    }

    @Test
    public void theStoredTotalDropsOnceForEachUnreadNotification() {
        // The stored total starts at 1, and opening one unread row must bring it down to 0.
        FreeApps.writeIntPreference(SharedPrefData.PREF_TOTALNOTIFICATIONS, 1);
        open("series", GD_FREE, ViewSeriesNotiActivity.class, shows(R.id.item_header_tv, "GD Free Test Series"));
        assertEquals(0, FreeApps.ReadIntPreferences(SharedPrefData.PREF_TOTALNOTIFICATIONS));
        HomeActivity home = home();
        popup(home).findViewById(R.id.viewAllNotifications).performClick();
        ViewAllNotificationsAcivity all = next(home, ViewAllNotificationsAcivity.class);
        // Tapping the same row again, when it is already read, must leave the total at 0 rather
        // than lowering it again.
        tap(all.findViewById(R.id.list), 0);
        waitFor(next(all, ViewSeriesNotiActivity.class), shows(R.id.item_header_tv, "GD Free Test Series"));
        assertEquals(0, FreeApps.ReadIntPreferences(SharedPrefData.PREF_TOTALNOTIFICATIONS));
    }

    @Test
    public void anAlertShowsWhenItsRowCannotBeMarkedRead() {
        long row = push("exams", "2@@##@@Admit cards");
        ReadmoreNotiAlertsActivity a;
        synchronized (TestServer.get()) { // the server answers once the database is gone
            a = Robolectric.buildActivity(ReadmoreNotiAlertsActivity.class, new Intent().putExtra("type", "exams")
                    .putExtra("id", "2").putExtra("tblId", "" + row).putExtra("typeValue", "")).setup().get();
            // The database file is replaced by a directory of the same name, so marking the row
            // read cannot succeed; the alert must still load.
            File db = a.getDatabasePath("sscgdconstableexam.db");
            assertTrue(db.delete() && db.mkdir());
        }
        waitFor(a, shows(R.id.item_header_tv, "Group D admit cards"));
    }

    @Test
    public void closedAlertScreensStopHearingTheBadgeBroadcast() {
        ActivityController<ReadmoreNotiAlertsActivity> alert = Robolectric.buildActivity(ReadmoreNotiAlertsActivity.class).setup();
        ActivityController<ReadMoreActivity> more = Robolectric.buildActivity(ReadMoreActivity.class).setup();
        // The back press must finish the alert screen, and both screens are then driven through to
        // destroy.
        alert.get().onBackPressed();
        assertTrue(alert.get().isFinishing());
        alert.pause().stop().destroy();
        more.pause().stop().destroy();
        push("exams", "1@@##@@Alert");
        // The broadcast is sent synchronously after a new unread row exists; both badges staying
        // GONE shows that destroyed screens no longer receive it.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcastSync(new Intent(ReadMoreActivity.RECEIVE_JSON));
        assertEquals(View.GONE, alert.get().findViewById(R.id.totalNotification).getVisibility());
        assertEquals(View.GONE, more.get().findViewById(R.id.totalNotification).getVisibility());
    }

    @Test
    public void anExamDetailNotificationListsTheCourseSections() {
        // An exam_detail row opens the course menu, which must list two sections under a toolbar
        // title built from the app name.
        CourseMenuActivity m = open("exam_detail", "2@@##@@Group D", CourseMenuActivity.class,
                a -> ((ListView) a.findViewById(R.id.listViewCourseMenu)).getCount() == 2);
        assertEquals("About " + m.getString(R.string.app_name) + " Exam", ((Toolbar) m.findViewById(R.id.toolbar)).getTitle());
        View row = row(m.findViewById(R.id.listViewCourseMenu), 1);
        assertEquals("Exam Pattern", text(row.findViewById(R.id.item_menuButton)));
        // The second section, "Exam Pattern", opens a content screen whose text must start with
        // "100 questions".
        row.findViewById(R.id.item_menuButton).performClick();
        assertTrue(text(next(m, CourseMenuContentActivity.class).findViewById(R.id.tvContent)).startsWith("100 questions"));
    }
}
