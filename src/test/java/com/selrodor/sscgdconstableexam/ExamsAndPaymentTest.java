/*
 * Covers the exam, report, payment, adapter and video-list screens by starting each activity
 * directly, with the extras its caller would put. The small helpers start, next, text, okPrompt
 * and find build activities, follow started intents and search view trees. Most tests register a
 * fresh user first, since the screens read the stored login id. An exam is taken, submitted, and
 * then checked through two separate View Reports paths. Payment runs through the Paytm service
 * used on the test classpath, and the test server records each order's outcome.
 */
package com.selrodor.sscgdconstableexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.VideoView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.paytm.pgsdk.PaytmPGService;
import com.selrodor.sscgdconstableexam.activities.ExamInstructionActivity;
import com.selrodor.sscgdconstableexam.activities.PayWithPaytmVideo;
import com.selrodor.sscgdconstableexam.activities.ResultAnSolutionActivityNew;
import com.selrodor.sscgdconstableexam.activities.SeriesExamsActivity;
import com.selrodor.sscgdconstableexam.activities.StartExamQuestionAnswerActivity;
import com.selrodor.sscgdconstableexam.activities.VideoNotiYoutubeActivity;
import com.selrodor.sscgdconstableexam.activities.VideoSeriesSubjectsVideoListActivity;
import com.selrodor.sscgdconstableexam.activities.ViewReportsActivity;
import com.selrodor.sscgdconstableexam.adapters.FreeAppsAdapters;
import com.selrodor.sscgdconstableexam.adapters.GetCatSeriesAdapter;
import com.selrodor.sscgdconstableexam.adapters.MyTransactionsAdapter;
import com.selrodor.sscgdconstableexam.models.FreeAppModel;
import com.selrodor.sscgdconstableexam.models.GetCatSeriesModel;
import com.selrodor.sscgdconstableexam.models.MyTransactionsModel;
import com.selrodor.sscgdconstableexam.utilities.Cofig;
import com.selrodor.sscgdconstableexam.utilities.FreeApps;
import com.selrodor.sscgdconstableexam.utilities.SharedPrefData;
import com.selrodor.sscgdconstableexam.videoplayer.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Each test registers its own user with a unique email where one is needed, so accounts on the
 * shared test server do not clash.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamsAndPaymentTest {

    /**
     * extras are read as key/value pairs: the key at an even index and its value right after, so
     * start(X, "id", "106") puts id=106. The list must have an even length.
     */
    static <T extends Activity> T start(Class<T> c, String... extras) {
        Intent i = new Intent();
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * Fails with a null-pointer error if from started nothing, and fails the assert if it started
     * a different class; otherwise it builds and sets up the started screen.
     */
    static <T extends Activity> T next(Activity from, Class<T> c) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the (only) button of the latest PromptDialog. */
    static void okPrompt() {
        // find returns the first Button in depth-first order, so a dialog with no Button makes the
        // click throw.
        Dialog d = ShadowDialog.getLatestDialog();
        find(d.getWindow().getDecorView(), Button.class).performClick();
    }

    /**
     * The search is depth-first and pre-order, and v itself is checked first, so find(root,
     * ViewGroup.class) returns root. Views that are not groups end the descent, and null comes
     * back when nothing matches.
     */
    static <V extends View> V find(View v, Class<V> c) {
        if (c.isInstance(v)) return c.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            V found = find(((ViewGroup) v).getChildAt(i), c);
            if (found != null) return found;
        }
        return null;
    }

    /** ExamInstructionActivity as GetCatSeriesAdapter starts it for the free quiz 106 (math, 3 marks). */
    static ExamInstructionActivity instructions() {
        // nanoTime makes the email unique per call, so each call registers a new user.
        HomeAndRegisterTest.register("exam" + System.nanoTime() + "@example.com");
        ExamInstructionActivity a = start(ExamInstructionActivity.class,
                "position", "0", "pId", "106", "examType", "quiz", "seriesId", "0", "from", "catExam");
        // Three questions shown in tvAllQuestion is the sign that the quiz details have arrived
        // from the server.
        TestServer.waitFor(() -> text(a, R.id.tvAllQuestion).equals("3"));
        return a;
    }

    /**
     * The terms checkbox is never ticked, so Start must open no screen; a showing PromptDialog is
     * shown instead and the screen stays open.
     */
    @Test
    public void startRefusesWhileTermsAreUnticked() {
        ExamInstructionActivity a = instructions();
        a.findViewById(R.id.startExamButton).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof PromptDialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void anExamIsTakenScoredAndReported() {
        ExamInstructionActivity ins = instructions();
        assertEquals("GD Daily Quiz", text(ins, R.id.tv_exam_title));
        assertEquals("5", text(ins, R.id.tvTiming));
        // English is the default; clicking the Hindi radio must turn into languageValue "H" on the
        // exam's intent.
        assertTrue(((RadioButton) ins.findViewById(R.id.radio_eng)).isChecked());
        ins.findViewById(R.id.radio_hin).performClick();
        ins.findViewById(R.id.checkBox).performClick();
        ins.findViewById(R.id.startExamButton).performClick();
        StartExamQuestionAnswerActivity exam = next(ins, StartExamQuestionAnswerActivity.class);
        assertEquals("H", exam.getIntent().getStringExtra("languageValue"));
        TestServer.waitFor(() -> text(exam, R.id.tvQuestionNo).equals("1/3"));
        // math: right answers 2, 1, 4; answer 2 (right), 3 (wrong), 4 (right)
        int[] options = {R.id.radioOption1, R.id.radioOption2, R.id.radioOption3, R.id.radioOption4};
        // picks are 1-based option numbers, so picks[q] - 1 indexes options; for example, 3 picks
        // radioOption3.
        int[] picks = {2, 3, 4};
        for (int q = 0; q < 3; q++) {
            exam.findViewById(options[picks[q] - 1]).performClick();
            // Next is pressed only after the first two answers, so the third question stays on
            // screen, shown in Hindi as chosen.
            if (q < 2) exam.findViewById(R.id.btnNext).performClick();
        }
        assertEquals("200 का 25% कितना है?", text(exam, R.id.tvQuestion));
        // Going back to question 2 must still show option 3 checked, so answers have to survive
        // navigation between questions.
        exam.findViewById(R.id.btnPrevious).performClick();
        assertTrue(((RadioButton) exam.findViewById(R.id.radioOption3)).isChecked());
        exam.findViewById(R.id.btnSubmit).performClick();
        // Submit goes through the server, and the result is only set after OK is pressed on the
        // PromptDialog that follows its reply.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog);
        okPrompt();
        // The exam screen is expected to return result code 112 with isFinished "1".
        assertEquals(112, shadowOf(exam).getResultCode());
        assertEquals("1", shadowOf(exam).getResultIntent().getStringExtra("isFinished"));

        // The quiz row's View Reports (GetCatSeriesAdapter) stores the VIEWREPORTS reply
        GetCatSeriesModel quiz = new GetCatSeriesModel();
        quiz.setId("106");
        quiz.setTitle("GD Daily Quiz");
        quiz.setExamtype("quiz");
        quiz.setType("free");
        quiz.setIs_subscribed("1");
        quiz.setIs_complete("1");
        // The ListView only serves as the parent that getView inflates the row against.
        ListView host = new ListView(ins);
        View row = new GetCatSeriesAdapter(ins, new ArrayList<>(Arrays.asList(quiz))).getView(0, null, host);
        TextView reports = row.findViewById(R.id.buyButton);
        assertEquals("View Reports", reports.getText().toString());
        reports.performClick();
        // The click goes through the server before any screen starts, so the wait is for the
        // started intent; by then the quiz id must already be stored.
        TestServer.waitFor(() -> shadowOf(ins).peekNextStartedActivity() != null);
        assertEquals("106", FreeApps.ReadStringPreferences(SharedPrefData.PREF_QUIZID));
        ResultAnSolutionActivityNew result = next(ins, ResultAnSolutionActivityNew.class);
        // The picks were 2 (right), 3 (wrong) and 4 (right), so the score is 2 of 3, with 2
        // correct and 1 wrong.
        assertEquals("Score : 2 / 3", text(result, R.id.tvScore));
        assertEquals("Correct : 2", text(result, R.id.tvCorrect));
        assertEquals("Wrong : 1", text(result, R.id.tvWrong));
        ViewGroup solutions = result.findViewById(R.id.layoutQuestions);
        assertEquals(3, solutions.getChildCount());
        View second = solutions.getChildAt(1);
        // Question 2 was answered with option 3 (132), while its right answer is option 1 (144).
        assertEquals("Your Answer : 3) 132", ((TextView) second.findViewById(R.id.tvYourAnswer)).getText().toString());
        assertEquals("Right Answer : 1) 144", ((TextView) second.findViewById(R.id.tvRightAnswer)).getText().toString());

        // View Reports from SeriesExamsActivity, started as ViewSeriesExamsActivityAdapterFinished does
        SeriesExamsActivity series = start(SeriesExamsActivity.class, "id", "106", "title", "GD Daily Quiz",
                "isSubscribed", "1", "iscompleted", "1", "isFree", "free", "examType", "quiz", "position", "0");
        // With iscompleted "1" and isSubscribed "1", the series screen's button must read "View
        // Reports" and open ViewReportsActivity.
        Button view = series.findViewById(R.id.buyNow);
        assertEquals("View Reports", view.getText().toString());
        view.performClick();
        ViewReportsActivity report = next(series, ViewReportsActivity.class);
        // The server's report must match the exam taken above: 3 marks, 3 attempted, 2 correct and
        // 1 wrong, where 2 + 1 = 3.
        TestServer.waitFor(() -> text(report, R.id.tvScore).equals("2"));
        assertEquals("3", text(report, R.id.tvTotalMarks));
        assertEquals("3", text(report, R.id.tvAttemptedQuestions));
        assertEquals("2", text(report, R.id.tvCorrectAnswer));
        assertEquals("1", text(report, R.id.tvWrongAnswer));
    }

    /** PayWithPaytmVideo with the extras GetCatSeriesAdapter puts; returns its result once it finishes. */
    static Intent pay(String orderId) {
        // The id comes from the stored login id, so a user must be registered before pay is
        // called.
        PayWithPaytmVideo p = start(PayWithPaytmVideo.class, "name", "Asha", "email", "a@example.com", "amount", "99",
                "phone", "9876543210", "id", FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINID),
                "productinfo", "GD Premium Test Series", "position", "1", "order_id", orderId);
        // The payment dialog appears only after the screen's server call; its positive button
        // starts the transaction.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(p::isFinishing);
        // Both failed and cancelled payments are expected to finish with result code 110; the
        // intent's extras tell the two apart.
        assertEquals(110, shadowOf(p).getResultCode());
        return shadowOf(p).getResultIntent();
    }

    /**
     * Order ids carry the user id, so every run uses fresh orders; the server keeps "1" for the
     * failed order and "0" for the cancelled one.
     */
    @Test
    public void aRefusedPaymentReturns110AndTheServerKeepsItsOutcome() {
        String user = HomeAndRegisterTest.register("pay" + System.nanoTime() + "@example.com");
        Intent failed = pay("ORD-F" + user);
        assertEquals("failed", failed.getStringExtra("status"));
        assertEquals("ORD-F" + user, failed.getStringExtra("orderId"));
        assertEquals("1", TestServer.get().orderOutcome("ORD-F" + user));

        // This is called before the second payment so that the payment ends as "cancel", as the
        // asserts below check.
        PaytmPGService.cancelNextTransaction();
        Intent cancelled = pay("ORD-C" + user);
        assertEquals("cancel", cancelled.getStringExtra("status"));
        assertEquals("0", TestServer.get().orderOutcome("ORD-C" + user));
    }

    /**
     * Both adapters are given a plain activity and a null parent, so their rows must render
     * without any list or server behind them.
     */
    @Test
    public void hostlessAdaptersRenderTheListHandedIn() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FreeAppModel other = new FreeAppModel(), self = new FreeAppModel();
        other.setId("1"); other.setName("Other App"); other.setIcon(Cofig.BASE_URL + "images/app1.png"); other.setPackage_name("com.example.other");
        self.setId("2"); self.setName("This App"); self.setIcon(Cofig.BASE_URL + "images/app2.png"); self.setPackage_name(a.getPackageName());
        FreeAppsAdapters apps = new FreeAppsAdapters(a, Arrays.asList(other, self));
        View row = apps.getView(0, null, null);
        assertEquals("Other App", ((TextView) row.findViewById(R.id.item_header_tv)).getText().toString());
        TextView install = row.findViewById(R.id.buttonInstall);
        assertEquals("INSTALL", install.getText().toString());
        install.performClick();
        // The INSTALL button of another app must start a market details link for that package
        // name.
        assertEquals("market://details?id=com.example.other", shadowOf(a).getNextStartedActivity().getDataString());
        // A row whose package equals this app's own package shows "Rate This App" instead of
        // INSTALL.
        assertEquals("Rate This App", ((TextView) apps.getView(1, null, null).findViewById(R.id.buttonInstall)).getText().toString());

        MyTransactionsModel paid = new MyTransactionsModel(), failed = new MyTransactionsModel();
        paid.setId("1"); paid.setName("GD Premium Test Series"); paid.setOrderid("ORD1001"); paid.setOrderamount("99.00"); paid.setOrder_status("complete");
        failed.setId("2"); failed.setName("Group D Weekly Quiz"); failed.setOrderid("ORD1002"); failed.setOrderamount("49.00"); failed.setOrder_status("failed"); failed.setFail_reason("bank declined");
        MyTransactionsAdapter orders = new MyTransactionsAdapter(a, new ArrayList<>(Arrays.asList(paid, failed)));
        String m1 = ((TextView) orders.getView(0, null, null).findViewById(R.id.item_header_tv)).getText().toString();
        String m2 = ((TextView) orders.getView(1, null, null).findViewById(R.id.item_header_tv)).getText().toString();
        // The completed order's message must carry its name, amount and order id; the failed
        // order's message must carry its fail reason.
        assertTrue(m1, m1.contains("GD Premium Test Series is succesfull") && m1.contains("99.00") && m1.contains("ORD1001"));
        assertTrue(m2, m2.contains("Group D Weekly Quiz is failed, due to bank declined"));
    }

    @Test
    public void aVideoOfTheListPlaysInThePlayerOrOnYoutube() {
        HomeAndRegisterTest.register("video" + System.nanoTime() + "@example.com");
        // These extras are the ones the subjects screen passes: content is the subject, and
        // seriesIdValue is the series.
        VideoSeriesSubjectsVideoListActivity list = start(VideoSeriesSubjectsVideoListActivity.class,
                "content", "311", "seriesIdValue", "31", "title1", "Number System");
        ListView grid = list.findViewById(R.id.gridView1);
        // getView is called with the grid as parent, which yields a new row view rather than the
        // one on screen; its click listeners still start the next screens.
        TestServer.waitFor(() -> grid.getAdapter().getCount() == 2);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.playVideo).performClick();
        PlayerActivity player = next(list, PlayerActivity.class);
        String url = shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString();
        assertTrue(url, url.endsWith("/videos/v3111.mp4"));
        // The second video is a YouTube one; its thumbnail opens VideoNotiYoutubeActivity, which
        // loads the embed URL.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.youtube_thumbnail).performClick();
        VideoNotiYoutubeActivity yt = next(list, VideoNotiYoutubeActivity.class);
        assertEquals("https://www.youtube.com/embed/M7lc1UVf-VE",
                shadowOf((WebView) yt.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
