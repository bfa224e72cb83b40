/*
 * Drives the online-test screens end to end under Robolectric against the replacement server. Each
 * test starts from a fresh Home or an explicit intent and follows started intents screen by screen
 * with next and open. It waits on the main looper through TestServer.waitFor until the server's
 * replies have been applied to adapters, labels or dialogs. takeExam ticks the instructions box,
 * answers one question and submits, then passes each screen's result back up the chain with
 * receiveResult, because every screen is built on its own. Registering through HomeAndRegisterTest
 * comes before any row action that needs a logged-in user; without it a row action only toasts a
 * login request.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selrodor.sscgdconstableexam.activities.*;
import com.selrodor.sscgdconstableexam.adapters.GetCatSeriesAdapter;

import cn.refactor.lib.colordialog.PromptDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Online tests from Home's menu: categories, a category's series and quizzes, buying, My Exams, series details. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTestsTest {

    /**
     * Fails unless the intent names cls, then builds that activity from the intent and runs setup,
     * so it is created and resumed before the test touches its views.
     */
    static <T extends Activity> T open(Intent i, Class<T> cls) {
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /**
     * Takes and removes the oldest intent that from has started, so two calls on one screen return
     * two different intents.
     */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        return open(shadowOf(from).getNextStartedActivity(), cls);
    }

    /**
     * A new Home is built on each call, so menu navigation never depends on screens left over from
     * earlier steps.
     */
    static <T extends Activity> T fromMenu(int item, Class<T> cls) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(item);
        return next(home, cls);
    }

    static ListView list(Activity a) {
        return a.findViewById(R.id.list_view_updates);
    }

    static View row(Activity a, int pos) {
        // A null convertView makes the adapter inflate a new row, so the view shows the adapter's
        // data at the moment of the call rather than what was on screen earlier.
        return list(a).getAdapter().getView(pos, null, list(a));
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Until the list's first row is no longer the "-1" placeholder. */
    static void waitRows(Activity a) {
        // The adapters hold different model types, so getId is looked up by reflection; a model
        // without it ends the wait with IllegalStateException. The check relies on position 0
        // existing, as the placeholder row does before the reply arrives.
        TestServer.waitFor(() -> {
            Object item = list(a).getAdapter().getItem(0);
            try {
                return !"-1".equals(item.getClass().getMethod("getId").invoke(item));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Home -> the menu item -> the category grid, titled `title`; taps the category at pos. */
    static OnlineTestSubActivity tapCategory(int item, String title, int pos) {
        // Starts the server before any screen sends its first request; later calls return the same
        // instance.
        TestServer.get();
        OnlineTestSubActivity cats = fromMenu(item, OnlineTestSubActivity.class);
        assertEquals(title, text(cats.findViewById(R.id.toolbar), R.id.titleToolbar));
        GridView grid = cats.findViewById(R.id.gridView1);
        // The seeded grid is expected to hold exactly two categories; with any other count the
        // wait times out.
        TestServer.waitFor(() -> grid.getAdapter().getCount() == 2);
        // A freshly built cell stands in as the clicked view, and pos is used as both position and
        // id.
        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
        return cats;
    }

    /** Home -> Online Tests -> the category at pos in the grid; its first tab loaded. */
    static ShowExamSeriesTestActivity category(int pos) {
        ShowExamSeriesTestActivity s = next(tapCategory(R.id.action_online_test, "Online Tests", pos),
                ShowExamSeriesTestActivity.class);
        // Only the first tab's rows are awaited here; other tabs are loaded through tab().
        waitRows(s);
        return s;
    }

    static void tab(ShowExamSeriesTestActivity s, int tab) {
        ((ViewGroup) ((ViewGroup) s.findViewById(R.id.horizontalScrollView)).getChildAt(0)).getChildAt(tab).performClick();
        waitRows(s);
    }

    /** Clicks a row's view of the given id and waits for the adapter's request to end. */
    static void press(Activity a, int pos, int id) {
        row(a, pos).findViewById(id).performClick();
        // The adapter shows pDialog while its request runs, so its closing means the reply has
        // reached the rows. If the click opens no dialog, the wait ends at once.
        TestServer.waitFor(() -> !((GetCatSeriesAdapter) list(a).getAdapter()).pDialog.isShowing());
    }

    /** The texts in a dialog, joined; with ok, its last button is clicked. */
    static String dialog(Dialog d, boolean ok) {
        StringBuilder sb = new StringBuilder();
        // Every TextView, button labels included, is appended followed by '|', so checks can use
        // contains on the joined text.
        Button b = collect(d.getWindow().getDecorView(), sb);
        if (ok) b.performClick();
        return sb.toString();
    }

    static Button collect(View v, StringBuilder sb) {
        // Depth-first walk: a Button met later replaces one met earlier, so the result is the last
        // Button reached, the one that dialog(..., true) clicks.
        Button last = v instanceof Button ? (Button) v : null;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = collect(((ViewGroup) v).getChildAt(i), sb);
            if (b != null) last = b;
        }
        return last;
    }

    /** The instructions started from `from`: agree, start, answer question 1 with `answer`, submit, OK; the results are handed back. */
    static String takeExam(Activity from, int answer) {
        ExamInstructionActivity ins = next(from, ExamInstructionActivity.class);
        // The visible scroll view marks the end of loading; the box is ticked before start is
        // pressed.
        TestServer.waitFor(() -> ins.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        ((CheckBox) ins.findViewById(R.id.checkBox)).setChecked(true);
        ins.findViewById(R.id.startExamButton).performClick();
        StartExamQuestionAnswerActivity exam = next(ins, StartExamQuestionAnswerActivity.class);
        // The instructions screen has to stay alive to receive the exam's result later.
        assertFalse(ins.isFinishing());
        // Submit becoming enabled is taken as the sign that the questions have loaded.
        TestServer.waitFor(() -> exam.findViewById(R.id.btnSubmit).isEnabled());
        // answer is 1-based: answer 2 picks options[1], radioOption2.
        int[] options = {R.id.radioOption1, R.id.radioOption2, R.id.radioOption3, R.id.radioOption4};
        ((RadioButton) exam.findViewById(options[answer - 1])).setChecked(true);
        exam.findViewById(R.id.btnSubmit).performClick();
        // Submitting shows a PromptDialog with the score; clicking its last button closes the exam
        // with result code 112.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog);
        String shown = dialog(ShadowDialog.getLatestDialog(), true);
        assertEquals(112, shadowOf(exam).getResultCode());
        // The exam's result goes to the instructions screen, which must then set 111; that result
        // is then forwarded to from, so it can update its own rows.
        shadowOf(ins).receiveResult(exam.getIntent(), 112, shadowOf(exam).getResultIntent());
        assertEquals(111, shadowOf(ins).getResultCode());
        shadowOf(from).receiveResult(ins.getIntent(), 111, shadowOf(ins).getResultIntent());
        return shown;
    }

    @Test
    public void theMenuListsCategoriesAndATapOpensItsSeries() {
        ShowExamSeriesTestActivity s = category(1);
        // Grid position 1 is expected to open the series screen with "2" in its data extra.
        assertEquals("2", s.getIntent().getStringExtra("data"));
        assertEquals("Railway Group D", text(s.findViewById(R.id.toolbar), R.id.titleToolbar));
        assertEquals("Group D Free Test Series", text(row(s, 0), R.id.title));
        // Counting Volley dispatcher threads before and after the categories are opened again
        // checks that the second screen starts no extra request queue.
        long threads = TestServer.dispatchers();
        tapCategory(R.id.action_online_test, "Online Tests", 0);
        assertEquals(threads, TestServer.dispatchers());
    }

    @Test
    public void aQuizIsSubscribedTakenAndItsReportShown() {
        HomeAndRegisterTest.register("ot-quiz@example.com");
        ShowExamSeriesTestActivity s = category(0);
        assertEquals(2, list(s).getAdapter().getCount());
        // Row 0 is the free series, labelled Subscribe, and row 1 a priced one, labelled Buy.
        assertEquals("Subscribe", text(row(s, 0), R.id.buyButton));
        assertEquals("GD Premium Test Series", text(row(s, 1), R.id.title));
        assertEquals("Buy", text(row(s, 1), R.id.buyButton));
        // Tab 1 holds the quizzes.
        tab(s, 1);
        assertEquals(1, list(s).getAdapter().getCount());
        assertEquals("GD Daily Quiz", text(row(s, 0), R.id.title));
        // The first press subscribes and turns the label to Start Exam; the second starts the exam
        // and finishes the series screen.
        press(s, 0, R.id.buyButton);
        assertEquals("Start Exam", text(row(s, 0), R.id.buyButton));
        press(s, 0, R.id.buyButton);
        assertTrue(s.isFinishing());
        // With option 2 on question 1 the seed scores the quiz as 1 out of 3.
        String shown = takeExam(s, 2);
        assertTrue(shown, shown.contains("Score : 1 / 3"));

        // A new series screen loads the user's state again, so the taken quiz now offers its
        // report.
        ShowExamSeriesTestActivity again = category(0);
        tab(again, 1);
        assertEquals("View Reports", text(row(again, 0), R.id.buyButton));
        press(again, 0, R.id.buyButton);
        ResultAnSolutionActivityNew result = next(again, ResultAnSolutionActivityNew.class);
        assertEquals("Score : 1 / 3", text(result.getWindow().getDecorView(), R.id.tvScore));
    }

    @Test
    public void aPaidSeriesWithACouponEndsInTheFailedPaymentWarning() {
        HomeAndRegisterTest.register("ot-paid@example.com");
        ShowExamSeriesTestActivity s = category(0);
        // Pressing Buy on the priced row opens the purchase dialog after the adapter's request.
        press(s, 1, R.id.buyButton);
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(dialog(buy, false).contains("Amount : 99"));
        ((EditText) buy.findViewById(R.id.editCoupan)).setText("SAVE50");
        buy.findViewById(R.id.applyCode).performClick();
        // The coupon request reuses the adapter's pDialog, so the same wait as in press applies.
        TestServer.waitFor(() -> !((GetCatSeriesAdapter) list(s).getAdapter()).pDialog.isShowing());
        assertTrue(dialog(buy, false).contains("Total Amount : 49.5"));
        buy.findViewById(R.id.payNowbutton).performClick();
        // The payment screen is started for a result only after another server reply, so its
        // intent is awaited.
        Intent payIntent = TestServer.startedForResult(s, PayWithPaytmVideo.class);
        assertEquals("49.5", payIntent.getStringExtra("amount"));
        PayWithPaytmVideo pay = open(payIntent, PayWithPaytmVideo.class);
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(pay::isFinishing);
        assertEquals(110, shadowOf(pay).getResultCode());
        // The server records outcome "1" for this order id.
        assertEquals("1", TestServer.get().orderOutcome(payIntent.getStringExtra("order_id")));
        // Handing the result back makes the series screen show its failed-payment dialog, while
        // the row keeps its Buy label.
        shadowOf(s).receiveResult(payIntent, 110, shadowOf(pay).getResultIntent());
        String warning = dialog(ShadowDialog.getLatestDialog(), false);
        assertTrue(warning, warning.contains("Failed !") && warning.contains("transaction is failed"));
        assertEquals("Buy", text(row(s, 1), R.id.buyButton));
    }

    @Test
    public void myExamsListsWhatTheUserHolds() {
        HomeAndRegisterTest.register("ot-mine@example.com");
        ShowExamSeriesTestActivity s = category(1);
        press(s, 1, R.id.buyButton);
        Dialog buy = ShadowDialog.getLatestDialog();
        ((EditText) buy.findViewById(R.id.editCoupan)).setText("FREE100");
        buy.findViewById(R.id.applyCode).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog);
        assertTrue(dialog(ShadowDialog.getLatestDialog(), true).contains("Subscribed !"));

        MyExamsActivity mine = fromMenu(R.id.action_my_exams, MyExamsActivity.class);
        waitRows(mine);
        // My Exams lists exactly this one series, offered as Start.
        assertEquals(1, list(mine).getAdapter().getCount());
        assertEquals("Group D Premium Test Series", text(row(mine, 0), R.id.title));
        assertEquals("Start", text(row(mine, 0), R.id.buyButton));
    }

    @Test
    public void seriesDetailsShowTheSeriesAndItsTestsUpToTheReport() {
        HomeAndRegisterTest.register("ot-details@example.com");
        ShowExamSeriesTestActivity s = category(0);
        // Subscribe, then start: for a series the second press opens its test list, not an exam.
        press(s, 0, R.id.buyButton);
        press(s, 0, R.id.buyButton);
        ViewSeriesExamsActivity tests = next(s, ViewSeriesExamsActivity.class);
        assertEquals("11", tests.getIntent().getStringExtra("seriesID"));
        waitRows(tests);
        // btnStart opens the instructions directly, so takeExam can begin from the test list.
        row(tests, 0).findViewById(R.id.btnStart).performClick();
        assertTrue(takeExam(tests, 2).contains("Score : 2 / 8"));
        // Once the results reach the list, the taken test reads Completed and the next one still
        // Start.
        assertEquals("Completed", text(row(tests, 0), R.id.btnStart));
        assertEquals("Start", text(row(tests, 1), R.id.btnStart));

        row(s, 0).findViewById(R.id.viewButton).performClick();
        // viewButton starts the details for a result, so the intent is taken from the for-result
        // queue.
        ViewSeriesActivity details = open(shadowOf(s).getNextStartedActivityForResult().intent, ViewSeriesActivity.class);
        assertEquals("GD Free Test Series", text(details.getWindow().getDecorView(), R.id.seriesTitle));
        assertEquals("Total Test : 2", text(details.getWindow().getDecorView(), R.id.seriesTotalTests));
        assertEquals("Subscribed", text(details.getWindow().getDecorView(), R.id.seriesSubscribed));
        details.findViewById(R.id.buttonViewTests).performClick();
        ViewSeriesExamsActivityFinished finished = next(details, ViewSeriesExamsActivityFinished.class);
        waitRows(finished);
        // A row's status joins subscription and completion with " | ".
        assertEquals("Subscribed | Completed", text(row(finished, 0), R.id.testStatus));
        assertEquals("Subscribed", text(row(finished, 1), R.id.testStatus));
        row(finished, 0).performClick();
        SeriesExamsActivity exam = next(finished, SeriesExamsActivity.class);
        Button reports = exam.findViewById(R.id.buyNow);
        assertEquals("View Reports", reports.getText().toString());
        reports.performClick();
        ViewReportsActivity report = next(exam, ViewReportsActivity.class);
        // The report fills tvScore from its own request, so the test waits for the value 2 rather
        // than reading it at once.
        TestServer.waitFor(() -> text(report.getWindow().getDecorView(), R.id.tvScore).equals("2"));

        details.onBackPressed();
        // Leaving the details returns result code 12 with the row position and two flags; joining
        // them gives one assertion over all three extras.
        assertEquals(12, shadowOf(details).getResultCode());
        Intent back = shadowOf(details).getResultIntent();
        assertEquals("0|1|0", back.getStringExtra("position") + "|" + back.getStringExtra("isSubscribed")
                + "|" + back.getStringExtra("iscompleted"));
    }

    @Test
    public void theRrbCoursesEntryOpensACategorysCourseMenuAndASection() {
        // The RRB courses item reuses the category grid under its own toolbar title.
        OnlineTestSubActivity cats = tapCategory(R.id.action_rrb_courses, "Ralways RRB Courses", 0);
        CourseMenuActivity menu = next(cats, CourseMenuActivity.class);
        assertEquals("SSC GD Constable", menu.getSupportActionBar().getTitle());
        ListView sections = menu.findViewById(R.id.listViewCourseMenu);
        TestServer.waitFor(() -> sections.getAdapter().getCount() == 2);
        View firstRow = sections.getAdapter().getView(0, null, sections);
        assertEquals(View.VISIBLE, firstRow.findViewById(R.id.adView).getVisibility());
        // Asking for position 1 with firstRow as convertView exercises view reuse: the ad shown in
        // the reused row for position 0 is hidden again for position 1.
        View recycled = sections.getAdapter().getView(1, firstRow, sections);
        assertEquals(View.GONE, recycled.findViewById(R.id.adView).getVisibility());
        Button first = sections.getAdapter().getView(0, null, sections).findViewById(R.id.item_menuButton);
        assertEquals("What is SSC GD ?", first.getText().toString());
        first.performClick();
        CourseMenuContentActivity content = next(menu, CourseMenuContentActivity.class);
        assertEquals("What is SSC GD ?", content.getSupportActionBar().getTitle());
        assertTrue(text(content.getWindow().getDecorView(), R.id.tvContent).contains("recruits General Duty constables"));
    }

    @Test
    public void aRowActionWhileNotRegisteredOnlyAsksToLogIn() {
        ShowExamSeriesTestActivity s = category(0);
        Dialog before = ShadowDialog.getLatestDialog();
        row(s, 0).findViewById(R.id.buyButton).performClick();
        assertEquals("You are not Loggedin. Please Login first.", ShadowToast.getTextOfLatestToast());
        // The same latest dialog before and after the click shows that no new dialog opened; no
        // screen starts and the label stays unchanged.
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(s).getNextStartedActivity());
        assertEquals("Subscribe", text(row(s, 0), R.id.buyButton));
    }

    @Test
    public void aFailedSeriesListAnswerShowsNoData() {
        // The screen is opened by intent here rather than through tapCategory, so the server is
        // started directly.
        TestServer.get();
        // The data extra "99" is one for which the series request is expected to fail.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ShowExamSeriesTestActivity.class)
                .putExtra("data", "99").putExtra("title", "Unknown");
        ShowExamSeriesTestActivity s = open(i, ShowExamSeriesTestActivity.class);
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No Data Available", ShadowToast.getTextOfLatestToast());
        // After the failure the list keeps only its placeholder row, and that row's card is
        // hidden.
        assertEquals(1, list(s).getAdapter().getCount());
        assertEquals(View.GONE, row(s, 0).findViewById(R.id.cardViewParent).getVisibility());
    }
}
