/*
 * Walks the video screens under Robolectric against the replacement server's seed. Most tests
 * register a user, reach the first category's series list from a fresh Home, and follow started
 * intents screen by screen with next. Waits go through TestServer.waitFor, which runs the main
 * looper until adapter counts, button labels, toasts or dialogs show that a reply has been
 * applied. Payment results are handed back with receiveResult because every screen is built on its
 * own, and rows are read as fresh adapter views so they reflect current data.
 */
package com.selrodor.sscgdconstableexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.TextView;

import com.selrodor.sscgdconstableexam.activities.HomeActivity;
import com.selrodor.sscgdconstableexam.activities.PayWithPaytmVideo;
import com.selrodor.sscgdconstableexam.activities.VideoCatSeriesActivity;
import com.selrodor.sscgdconstableexam.activities.VideoCategoryActivity;
import com.selrodor.sscgdconstableexam.activities.VideoMySeriesActivity;
import com.selrodor.sscgdconstableexam.activities.VideoNotiYoutubeActivity;
import com.selrodor.sscgdconstableexam.activities.VideoSeriesDetailsActivity;
import com.selrodor.sscgdconstableexam.activities.VideoSeriesSubjectsActivity;
import com.selrodor.sscgdconstableexam.activities.VideoSeriesSubjectsVideoListActivity;
import com.selrodor.sscgdconstableexam.models.GetCatVideosModel;
import com.selrodor.sscgdconstableexam.utilities.Cofig;
import com.selrodor.sscgdconstableexam.videoplayer.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Videos from Home's menu against the replacement server's seed. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    /** Builds the activity that the last one started, after checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Pops the oldest started intent, so each call consumes one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Picks a menu_all item on a fresh Home. */
    static <T extends Activity> T fromHome(int item, Class<T> type) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(item);
        return next(home, type);
    }

    /** The list or grid, once the server's rows are in. */
    static Adapter loaded(Activity a, int id, int rows) {
        AbsListView list = a.findViewById(id);
        // Using >= accepts more rows than asked for; with fewer the wait fails after TestServer's
        // limit.
        TestServer.waitFor(() -> list.getAdapter().getCount() >= rows);
        return list.getAdapter();
    }

    static View row(Adapter adapter, int position) {
        // A null convertView and parent make the adapter inflate a fresh row from its current
        // data.
        return adapter.getView(position, null, null);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** All the texts of a view tree, joined. */
    static String texts(View v) {
        // A TextView, buttons included, ends the walk with its own text and a '|'; a ViewGroup
        // concatenates its children's texts in order.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    /** The video rows, once the server's answer has filled the "-1" placeholder row. */
    static Adapter videos(Activity a) {
        AbsListView list = a.findViewById(R.id.list_view_updates);
        // The cast expects every adapter passed here to hold GetCatVideosModel items, starting
        // with the placeholder at position 0.
        TestServer.waitFor(() -> !((GetCatVideosModel) list.getAdapter().getItem(0)).getId().equals("-1"));
        return list.getAdapter();
    }

    static String dialogText() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Home -> Videos -> first category (GD Video Classes). */
    static VideoCatSeriesActivity gdVideos() {
        VideoCategoryActivity cats = fromHome(R.id.action_videos, VideoCategoryActivity.class);
        AbsListView grid = cats.findViewById(R.id.gridView1);
        loaded(cats, R.id.gridView1, 2);
        // Both seeded categories must be loaded before the click; performItemClick with a null
        // view still reports position 0.
        grid.performItemClick(null, 0, 0);
        VideoCatSeriesActivity series = next(cats, VideoCatSeriesActivity.class);
        videos(series);
        return series;
    }

    @Test
    public void aFreeSeriesIsSubscribedAndPlayed() {
        HomeAndRegisterTest.register("videos-free@example.com");
        VideoCatSeriesActivity series = gdVideos();
        long threads = TestServer.dispatchers();
        loaded(fromHome(R.id.action_videos, VideoCategoryActivity.class), R.id.gridView1, 2);
        // Opening the categories again must add no Volley dispatcher threads, which shows that the
        // screen sends through the shared queue.
        assertEquals(threads, TestServer.dispatchers());
        Adapter list = videos(series);
        View free = row(list, 0);
        assertEquals("GD Maths Basics", text(free, R.id.title));
        assertEquals("Price : Free", text(free, R.id.totalPrice));
        // Row 1 is a single video rather than a series, so its title sits in titleVideo.
        assertEquals("How to Prepare for GD", text(row(list, 1), R.id.titleVideo));
        free.findViewById(R.id.buyButton).performClick();
        // Once the server confirms, the free series relabels its button Process, and the latest
        // dialog carries Subscribed !.
        TestServer.waitFor(() -> text(row(list, 0), R.id.buyButton).equals("Process"));
        assertTrue(dialogText().contains("Subscribed !"));

        // Pressing Process now opens the series' subjects.
        row(list, 0).findViewById(R.id.buyButton).performClick();
        VideoSeriesSubjectsActivity subjects = next(series, VideoSeriesSubjectsActivity.class);
        AbsListView grid = subjects.findViewById(R.id.gridView1);
        loaded(subjects, R.id.gridView1, 2);
        grid.performItemClick(null, 0, 0);
        VideoSeriesSubjectsVideoListActivity videos = next(subjects, VideoSeriesSubjectsVideoListActivity.class);
        Adapter clips = loaded(videos, R.id.gridView1, 2);
        assertEquals("Place Value", text(row(clips, 0), R.id.titleVideo));
        row(clips, 0).findViewById(R.id.playVideo).performClick();
        PlayerActivity player = next(videos, PlayerActivity.class);
        // The player gets a url built on Cofig.BASE_URL, so the clip is served by the replacement
        // server.
        assertEquals(Cofig.BASE_URL + "videos/v3111.mp4", player.getIntent().getStringExtra("url"));
        row(clips, 1).findViewById(R.id.youtube_thumbnail).performClick();
        VideoNotiYoutubeActivity youtube = next(videos, VideoNotiYoutubeActivity.class);
        // The second clip's thumbnail opens the YouTube screen with only the video id as its url
        // extra.
        assertEquals("M7lc1UVf-VE", youtube.getIntent().getStringExtra("url"));
    }

    @Test
    public void aPaidSeriesIsBoughtAndTheRefusalComesBackAsAWarning() {
        HomeAndRegisterTest.register("videos-paid@example.com");
        VideoCatSeriesActivity series = gdVideos();
        // The click on freeVideosCources reloads the list, whose first row is then the priced
        // series.
        series.findViewById(R.id.freeVideosCources).performClick();
        Adapter list = videos(series);
        assertEquals("GD Reasoning Master", text(row(list, 0), R.id.title));
        row(list, 0).findViewById(R.id.buyButton).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(texts(buy.getWindow().getDecorView()).contains("Amount : 299"));
        buy.findViewById(R.id.payNowbutton).performClick();
        // The pay screen starts only after the order reply, so its intent is awaited; building it
        // brings up the failure dialog.
        Intent pay = TestServer.startedForResult(series, PayWithPaytmVideo.class);
        PayWithPaytmVideo payment = Robolectric.buildActivity(PayWithPaytmVideo.class, pay).setup().get();
        assertTrue(dialogText().contains("Transaction Failed !"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(payment::isFinishing);
        // Whatever code the payment screen finished with is passed back, and the series screen
        // answers with its own Failed ! dialog.
        shadowOf(series).receiveResult(pay, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        assertTrue(dialogText().contains("Failed !"));
        assertEquals("1", TestServer.get().orderOutcome(pay.getStringExtra("order_id")));
        // The failed payment leaves the row offering Buy.
        assertEquals("Buy", text(row(list, 0), R.id.buyButton));
    }

    @Test
    public void seriesDetailsShowTheSeriesAndItsButtonSubscribes() {
        HomeAndRegisterTest.register("videos-details@example.com");
        VideoCatSeriesActivity series = gdVideos();
        row(videos(series), 0).findViewById(R.id.viewButton).performClick();
        VideoSeriesDetailsActivity details = next(series, VideoSeriesDetailsActivity.class);
        assertEquals("GD Maths Basics", text(details.getWindow().getDecorView(), R.id.item_header_tv));
        assertEquals("Free", text(details.getWindow().getDecorView(), R.id.price));
        assertEquals("4", text(details.getWindow().getDecorView(), R.id.subscriberstv));
        TextView button = details.findViewById(R.id.buyButton);
        assertEquals("Subscribe", button.getText().toString());
        button.performClick();
        // After subscribing, the same button opens the subjects instead, carrying the series id
        // "31".
        TestServer.waitFor(() -> button.getText().toString().equals("Process"));
        button.performClick();
        VideoSeriesSubjectsActivity subjects = next(details, VideoSeriesSubjectsActivity.class);
        assertEquals("31", subjects.getIntent().getStringExtra("seriesID"));
    }

    @Test
    public void myVideosListsWhatTheUserHolds() {
        HomeAndRegisterTest.register("videos-mine@example.com");
        row(videos(gdVideos()), 0).findViewById(R.id.buyButton).performClick();
        // Any dialog showing up marks the subscribe reply as handled before My Videos is opened.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        VideoMySeriesActivity mine = fromHome(R.id.action_my_videos, VideoMySeriesActivity.class);
        Adapter list = videos(mine);
        // Only the series just subscribed is listed, labelled Process.
        assertEquals(1, list.getCount());
        assertEquals("GD Maths Basics", text(row(list, 0), R.id.title));
        assertEquals("Process", text(row(list, 0), R.id.buyButton));
    }

    @Test
    public void anEmptyAnswerSaysNoDataAvailable() {
        HomeAndRegisterTest.register("videos-none@example.com");
        VideoMySeriesActivity mine = fromHome(R.id.action_my_videos, VideoMySeriesActivity.class);
        // A freshly registered user holds nothing, so My Videos gets an empty answer and toasts
        // it.
        TestServer.waitFor(() -> "No Data Available".equals(ShadowToast.getTextOfLatestToast()));
        AbsListView list = mine.findViewById(R.id.list_view_updates);
        assertEquals(1, list.getAdapter().getCount());
        // The list keeps only the placeholder row, with its card hidden.
        assertEquals(View.GONE, row(list.getAdapter(), 0).findViewById(R.id.cardViewParent).getVisibility());
    }
}
