package com.selrodor.sscgdconstableexam.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selrodor.sscgdconstableexam.R;
import com.selrodor.sscgdconstableexam.utilities.CustomProgress;
import com.selrodor.sscgdconstableexam.utilities.ExceptionHandler;
import com.rey.material.widget.ProgressView;

/**
 * Shows an exam report; this code binds its views but never fills them with values.
 */
public class ViewReportsActivity extends AppCompatActivity {
    CustomProgress customProgressCorrectAnswered, customProgressWrongAnswered, customAttempted;
    TextView tvScore, tvAttemptedQuestions, tvTotalQue, tvTotalMarks, tvCorrectAnswer, tvWrongAnswer, tvExamName, tvTotalQues, tvAttemptQue;
    String examId, examname;
    private ProgressView circular_progress2;
    ScrollView scrollView;
    Resources res;
    /**
     * Counts and marks are declared but never assigned here, so they stay 0.
     */
    int wrongAnswer, correctAnswer, totalQuestions, attempted, totalMarks;
    float userMarks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_reports);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        res = getResources();
        // examId stays null when the screen starts without extras or without "quizid".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            examId = extras.getString("quizid");
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Exam Report");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getAlViews();

    }

    /**
     * Binds each field to its layout view; a missing id leaves that field null, and later use of
     * it would throw.
     */
    private void getAlViews() {
        tvTotalQue = (TextView) findViewById(R.id.tvTotalQue);
        tvTotalMarks = (TextView) findViewById(R.id.tvTotalMarks);
        tvScore = (TextView) findViewById(R.id.tvScore);
        tvAttemptedQuestions = (TextView) findViewById(R.id.tvAttemptedQuestions);
        tvCorrectAnswer = (TextView) findViewById(R.id.tvCorrectAnswer);
        tvWrongAnswer = (TextView) findViewById(R.id.tvWrongAnswer);
        tvExamName = (TextView) findViewById(R.id.tvExamName);
        tvTotalQues = (TextView) findViewById(R.id.tvTotalQues);
        tvAttemptQue = (TextView) findViewById(R.id.tvAttemptQue);
        customAttempted = (CustomProgress) findViewById(R.id.customAttempted);
        customProgressCorrectAnswered = (CustomProgress) findViewById(R.id.customProgressCorrectAnswered);
        customProgressWrongAnswered = (CustomProgress) findViewById(R.id.customProgressWrongAnswered);
        circular_progress2 = (ProgressView) findViewById(R.id.circular_progress2);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
