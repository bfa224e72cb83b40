/*
 * Drives three flows opened from Home's menu, using the screen helpers from VideosTest. The first
 * goes from free-download categories to a file list to a web view. The second goes from the
 * player's download action to the platform DownloadManager, and the third from institute alerts to
 * a detail screen. Each step starts a screen and waits for its list to load from the test server.
 * It then acts on a row and builds the next screen from the intent that action fired, so every
 * step depends on the one before it.
 */
package com.selrodor.sscgdconstableexam;

import static com.selrodor.sscgdconstableexam.VideosTest.fromHome;
import static com.selrodor.sscgdconstableexam.VideosTest.loaded;
import static com.selrodor.sscgdconstableexam.VideosTest.next;
import static com.selrodor.sscgdconstableexam.VideosTest.row;
import static com.selrodor.sscgdconstableexam.VideosTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Adapter;

import com.selrodor.sscgdconstableexam.activities.DownloadActivity;
import com.selrodor.sscgdconstableexam.activities.FreeDownloadFilesActivity;
import com.selrodor.sscgdconstableexam.activities.FreeDownloadSubActivity;
import com.selrodor.sscgdconstableexam.activities.InstituteAlartActivity;
import com.selrodor.sscgdconstableexam.activities.ReadMoreActivity;
import com.selrodor.sscgdconstableexam.activities.VideoCatSeriesActivity;
import com.selrodor.sscgdconstableexam.utilities.Cofig;
import com.selrodor.sscgdconstableexam.utilities.MyWebActivity;
import com.selrodor.sscgdconstableexam.videoplayer.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** Free downloads, a video's download and institute alerts from Home. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsAndAlertsTest {

    /**
     * The second category (position 1) is "Syllabus", and its file list must hold two rows, the
     * second titled "Group D Syllabus"; the first file's button opens it in MyWebActivity.
     */
    @Test
    public void aDownloadCategoryListsItsFilesAndAFileOpensInTheWebScreen() {
        TestServer.get();
        FreeDownloadSubActivity cats = fromHome(R.id.action_free_downloads, FreeDownloadSubActivity.class);
        loaded(cats, R.id.gridView1, 2);
        // The dispatcher count is read once the first category screen has loaded and read again
        // after a second, identical screen loads; equal counts mean loading another screen must
        // not add any.
        long threads = TestServer.dispatchers();
        loaded(fromHome(R.id.action_free_downloads, FreeDownloadSubActivity.class), R.id.gridView1, 2);
        assertEquals(threads, TestServer.dispatchers());
        ((AbsListView) cats.findViewById(R.id.gridView1)).performItemClick(null, 1, 1);
        // next builds the activity from the intent the grid click fired, so the click at position
        // 1 has to come first; the "name" extra carries the tapped category's title.
        FreeDownloadFilesActivity files = next(cats, FreeDownloadFilesActivity.class);
        assertEquals("Syllabus", files.getIntent().getStringExtra("name"));
        Adapter list = loaded(files, R.id.listViewFiles, 2);
        assertEquals("Group D Syllabus", text(row(list, 1), R.id.textView1));
        // The row's own next button starts the web screen, not an item click on the list; the
        // expected URL is the server base joined with the first file's path.
        row(list, 0).findViewById(R.id.item_nextbutton).performClick();
        MyWebActivity web = next(files, MyWebActivity.class);
        assertEquals(Cofig.BASE_URL + "files/gd-syllabus.pdf",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * Registration comes first so that a logged-in user exists; the second video of the GD series
     * is played, and the player's download menu item is then chosen.
     */
    @Test
    public void thePlayerHandsItsVideoToDownloadManager() {
        HomeAndRegisterTest.register("download@example.com");
        VideoCatSeriesActivity series = VideosTest.gdVideos();
        row(VideosTest.videos(series), 1).findViewById(R.id.playVideo).performClick();
        PlayerActivity player = next(series, PlayerActivity.class);
        shadowOf(player).clickMenuItem(R.id.action_download);
        DownloadActivity download = next(player, DownloadActivity.class);
        // DownloadActivity is expected to finish right after setup once it has handed over its
        // request.
        assertTrue(download.isFinishing());
        ShadowDownloadManager manager = shadowOf((DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE));
        // The shadow manager counts every enqueued request for the test application, so exactly
        // one must exist here.
        assertEquals(1, manager.getRequestCount());
        DownloadManager.Request request = manager.getRequest(0);
        assertEquals(Cofig.BASE_URL + "videos/v33.mp4", shadowOf(request).getUri().toString());
        assertEquals("How to Prepare for GD", shadowOf(request).getDescription());

        // Built with no extras, the same screen shows the "No input url" toast and stays open; the
        // count stays at 1 because no request is queued.
        DownloadActivity noUrl = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        assertEquals("No input url", ShadowToast.getTextOfLatestToast());
        assertFalse(noUrl.isFinishing());
        assertEquals(1, manager.getRequestCount());
    }

    /**
     * The alerts list must hold two rows, the second with the centre "Delhi Centre"; tapping the
     * first row's card opens ReadMoreActivity with that alert.
     */
    @Test
    public void instituteAlertsListAndOneOpensInReadMore() {
        TestServer.get();
        InstituteAlartActivity alerts = fromHome(R.id.action_institute_alerts, InstituteAlartActivity.class);
        Adapter list = loaded(alerts, R.id.listViewAlerts, 2);
        assertEquals("Delhi Centre", text(row(list, 1), R.id.center));
        row(list, 0).findViewById(R.id.cardView).performClick();
        ReadMoreActivity more = next(alerts, ReadMoreActivity.class);
        // VideosTest.text takes a View, so the detail screen is searched through its window's
        // decor view; the description is matched only by its start.
        assertEquals("New GD batch", text(more.getWindow().getDecorView(), R.id.item_header_tv));
        assertTrue(text(more.getWindow().getDecorView(), R.id.item_description).startsWith("The morning batch"));
    }
}
