/*
 * Fetches one exam report for the logged-in user and fills the report screen with it. onCreate
 * reads the exam id from the "quizid" extra and binds the views in getAlViews before getReport
 * runs, because the Volley callbacks write straight into those views. getReport shows a spinner
 * and hides the scroll view, then POSTs userid and quizid to Cofig.VIEWREPORTS. A successful reply
 * fills the text views and the three progress bars and reveals the scroll view. A network error
 * shows a prompt dialog instead.
 */
package com.selrodor.sscgdconstableexam.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.refactor.lib.colordialog.PromptDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selrodor.sscgdconstableexam.R;
import com.selrodor.sscgdconstableexam.utilities.Cofig;
import com.selrodor.sscgdconstableexam.utilities.CustomProgress;
import com.selrodor.sscgdconstableexam.utilities.ExceptionHandler;
import com.selrodor.sscgdconstableexam.utilities.FreeApps;
import com.selrodor.sscgdconstableexam.utilities.SharedPrefData;
import com.rey.material.widget.ProgressView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the user's report for one exam, loaded from VIEWREPORTS; without a stored result the
 * server's message is toasted and the report stays hidden.
 */
public class ViewReportsActivity extends AppCompatActivity {
    /**
     * All three bars are scaled to the total question count, so each one shows a share of the
     * questions.
     */
    CustomProgress customProgressCorrectAnswered, customProgressWrongAnswered, customAttempted;
    TextView tvScore, tvAttemptedQuestions, tvTotalQue, tvTotalMarks, tvCorrectAnswer, tvWrongAnswer, tvExamName, tvTotalQues, tvAttemptQue;
    String examId, examname;
    private ProgressView circular_progress2;
    ScrollView scrollView;
    Resources res;
    /**
     * Counts and marks of the report, set when it loads.
     */
    int wrongAnswer, correctAnswer, totalQuestions, attempted, totalMarks;
    float userMarks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_reports);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        res = getResources();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // examId stays null when the intent has no extras. It is sent back to the server as
            // the quizid parameter.
            examId = extras.getString("quizid");
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Exam Report");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Views must be bound first, since getReport touches circular_progress2 and scrollView at
        // once.
        getAlViews();
        getReport();
    }

    private void getReport() {
        // The scroll view stays hidden until a successful reply, so an empty report is never
        // shown.
        circular_progress2.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Cofig.VIEWREPORTS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Both the success and the error callback hide the spinner, so it never stays on
                // after the request ends.
                circular_progress2.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("Success");
                    String msg = jsonObject.getString("Message");
                    // Matching is case-insensitive, so "True" or "TRUE" also counts as success.
                    if (status.equalsIgnoreCase("true")) {
                        // The "data" field is read as a string and parsed again as its own JSON
                        // object.
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        examname = data.getString("name");
                        totalQuestions = Integer.parseInt(data.getString("total_question"));
                        attempted = Integer.parseInt(data.getString("attempted"));
                        correctAnswer = Integer.parseInt(data.getString("correct"));
                        wrongAnswer = Integer.parseInt(data.getString("wrong"));
                        totalMarks = Integer.parseInt(data.getString("total_marks"));
                        userMarks = Float.parseFloat(data.getString("score"));

                        tvExamName.setText(examname);
                        tvTotalQue.setText("" + totalQuestions);
                        tvTotalQues.setText("" + totalQuestions);
                        tvTotalMarks.setText("" + totalMarks);
                        // The score is shown as the server's text, not the parsed float, so its
                        // formatting stays as sent.
                        tvScore.setText(data.getString("score"));
                        tvAttemptedQuestions.setText("" + attempted);
                        tvAttemptQue.setText("" + attempted);
                        tvCorrectAnswer.setText("" + correctAnswer);
                        tvWrongAnswer.setText("" + wrongAnswer);
                        // Example: with 100 questions, 80 attempted, 60 correct and 20 wrong, each
                        // bar gets max 100 and progress 80, 60 and 20.
                        customAttempted.setMax(totalQuestions);
                        customAttempted.setProgress(attempted);
                        customProgressCorrectAnswered.setMax(totalQuestions);
                        customProgressCorrectAnswered.setProgress(correctAnswer);
                        customProgressWrongAnswered.setMax(totalQuestions);
                        customProgressWrongAnswered.setProgress(wrongAnswer);
                        scrollView.setVisibility(View.VISIBLE);
                    } else {
                        // The server's Message is shown only on failure. The report then stays
                        // hidden, leaving just the toolbar.
                        Toast.makeText(ViewReportsActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                circular_progress2.setVisibility(View.GONE);
                // Any Volley error, such as a timeout or no connection, leads to this same dialog,
                // and the report stays hidden.
                FreeApps.showPromptDialog(ViewReportsActivity.this, "Network Error", "Please Check your internet connectivity !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when building the POST body. The user id comes from the stored
                // login preference.
                Map<String, String> params = new HashMap<>();
                params.put("userid", FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINID));
                params.put("quizid", examId);
                return params;
            }
        };
        // The request runs on the app-wide queue under the tag "myViewReports".
        FreeApps.getInstance().addToRequestQueue(stringRequest, "myViewReports");
    }

    private void getAlViews() {
        // Binds every view that getReport and its callbacks write to.
        tvTotalQue = findViewById(R.id.tvTotalQue);
        tvTotalMarks = findViewById(R.id.tvTotalMarks);
        tvScore = findViewById(R.id.tvScore);
        tvAttemptedQuestions = findViewById(R.id.tvAttemptedQuestions);
        tvCorrectAnswer = findViewById(R.id.tvCorrectAnswer);
        tvWrongAnswer = findViewById(R.id.tvWrongAnswer);
        tvExamName = findViewById(R.id.tvExamName);
        tvTotalQues = findViewById(R.id.tvTotalQues);
        tvAttemptQue = findViewById(R.id.tvAttemptQue);
        customAttempted = findViewById(R.id.customAttempted);
        customProgressCorrectAnswered = findViewById(R.id.customProgressCorrectAnswered);
        customProgressWrongAnswered = findViewById(R.id.customProgressWrongAnswered);
        circular_progress2 = findViewById(R.id.circular_progress2);
        scrollView = findViewById(R.id.scrollView);

    }

    @Override
    public void onBackPressed() {
        // Back simply closes the report screen.
        finish();
    }
}
