/*
 * Runs one timed exam. getQuestions posts the shared examParams to EXAM_QUESTIONS, stores the
 * returned array in questions, shows the first question, enables Submit and starts the countdown.
 * Navigation always calls saveAnswer before showQuestion, because showQuestion clears the radio
 * group and then restores any stored choice from answers. submitExam, reached from the Submit
 * button or the timer's end, saves the current choice, stops the timer and posts examParams plus
 * the answers map to SUBMIT_EXAM. A successful reply shows the score in a dialog whose OK sets the
 * result and finishes. questions, answers, current and timer are the state these methods share.
 */
package com.selrodor.sscgdconstableexam.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.refactor.lib.colordialog.PromptDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selrodor.sscgdconstableexam.R;
import com.selrodor.sscgdconstableexam.utilities.Cofig;
import com.selrodor.sscgdconstableexam.utilities.ExceptionHandler;
import com.selrodor.sscgdconstableexam.utilities.FreeApps;
import com.selrodor.sscgdconstableexam.utilities.SharedPrefData;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes an exam: loads its questions in the chosen language, shows one at a time with its four
 * options, counts down the exam's minutes and submits the answers on Submit or when time runs
 * out. The server scores them; the result is shown and the screen returns result 112 with
 * isFinished "1", the code ExamInstructionActivity checks.
 */
public class StartExamQuestionAnswerActivity extends AppCompatActivity {

    /**
     * All are read from the intent in onCreate; deauration is the exam length in minutes, as a
     * string.
     */
    String quizId, deauration, language, type, seriesId;
    /**
     * Empty until getQuestions succeeds, then replaced as a whole by the reply's data array.
     */
    JSONArray questions = new JSONArray();
    /** Question id to the chosen option, "1" to "4"; unanswered questions are left out. */
    Map<String, String> answers = new HashMap<>();
    /**
     * Index into questions of the question on screen; showQuestion sets it and saveAnswer uses it
     * to find the question id.
     */
    int current = 0;
    /**
     * Null until the questions load; startTimer creates and starts it once.
     */
    CountDownTimer timer;
    ProgressDialog pDialog;

    TextView tvQuestionNo, tvTimer, tvQuestion;
    RadioGroup radioGroupOptions;
    /**
     * Option views in order, so options[i] shows option(i+1) and choosing it stores i+1.
     */
    RadioButton[] options = new RadioButton[4];
    Button btnPrevious, btnNext, btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_exam_question_answer);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        Bundle extras = getIntent().getExtras();
        quizId = extras.getString("quiz_id");
        deauration = extras.getString("deauration");
        // ExamInstructionActivity sends "E" or "H"; the server names the languages.
        language = "H".equalsIgnoreCase(extras.getString("languageValue")) ? "hindi" : "english";
        type = extras.getString("type");
        // Only series exams carry a series id.
        seriesId = extras.getString("series_id", "0");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Exam");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvQuestionNo = findViewById(R.id.tvQuestionNo);
        tvTimer = findViewById(R.id.tvTimer);
        tvQuestion = findViewById(R.id.tvQuestion);
        radioGroupOptions = findViewById(R.id.radioGroupOptions);
        options[0] = findViewById(R.id.radioOption1);
        options[1] = findViewById(R.id.radioOption2);
        options[2] = findViewById(R.id.radioOption3);
        options[3] = findViewById(R.id.radioOption4);
        btnPrevious = findViewById(R.id.btnPrevious);
        btnNext = findViewById(R.id.btnNext);
        btnSubmit = findViewById(R.id.btnSubmit);

        // Previous and Next save first, since showQuestion clears the check before drawing the
        // next question.
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAnswer();
                showQuestion(current - 1);
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAnswer();
                showQuestion(current + 1);
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit goes straight to submitExam, which saves the shown answer itself.
                submitExam();
            }
        });

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        // Questions load once, and the timer starts only after they arrive, so loading time is not
        // counted.
        getQuestions();
    }

    /**
     * Shared by the load and submit requests so both carry the same user, quiz, type, series and
     * language; each call builds a new map, so submit can add answers without changing it.
     */
    private Map<String, String> examParams() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINID));
        params.put("quiz_id", quizId);
        params.put("type", type);
        params.put("series_id", seriesId);
        params.put("language", language);
        return params;
    }

    private void getQuestions() {
        pDialog.setMessage("Please Wait...");
        // Not cancellable (set in onCreate), so it blocks the screen until a callback dismisses
        // it.
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Cofig.EXAM_QUESTIONS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("Success");
                            String msg = jsonObject.getString("Message");
                            if (status.equalsIgnoreCase("true")) {
                                // On success the whole array replaces questions; then question 0
                                // is shown, Submit is enabled and the countdown starts, in that
                                // order.
                                questions = new JSONArray(jsonObject.getString("data"));
                                showQuestion(0);
                                btnSubmit.setEnabled(true);
                                startTimer();
                            } else {
                                // On a false Success flag the message is shown, and no question is
                                // shown, no timer starts and Submit is not enabled.
                                Toast.makeText(StartExamQuestionAnswerActivity.this, msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pDialog.dismiss();
                FreeApps.showPromptDialog(StartExamQuestionAnswerActivity.this, "Network Error", "Please Check your internet connectivity !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return examParams();
            }
        };
        FreeApps.getInstance().addToRequestQueue(stringRequest, "myExamQuestions");
    }

    private void startTimer() {
        // Minutes to milliseconds: "30" gives 30 × 60 × 1000 = 1,800,000 ms, ticking each second;
        // a non-numeric value throws NumberFormatException.
        timer = new CountDownTimer(Long.parseLong(deauration) * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
                // Shows whole seconds left as mm:ss: 125,000 ms is 125 s, shown as "02:05";
                // Locale.US keeps ASCII digits.
                tvTimer.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            }

            @Override
            public void onFinish() {
                tvTimer.setText("00:00");
                // When time runs out the exam is submitted automatically with whatever answers are
                // stored.
                submitExam();
            }
        }.start();
    }

    private void showQuestion(int index) {
        try {
            // Set before reading so a later saveAnswer keys on this question.
            current = index;
            JSONObject question = questions.getJSONObject(index);
            tvQuestionNo.setText((index + 1) + "/" + questions.length());
            tvQuestion.setText(question.getString("question"));
            // Cleared so the previous question's choice does not show on this one.
            radioGroupOptions.clearCheck();
            for (int i = 0; i < 4; i++) {
                options[i].setText(question.getString("option" + (i + 1)));
            }
            // Restores a stored choice: "3" checks options[2].
            String answer = answers.get(question.getString("id"));
            if (answer != null) {
                options[Integer.parseInt(answer) - 1].setChecked(true);
            }
            // With 10 questions, index 0 disables Previous and index 9 disables Next, keeping
            // navigation in range.
            btnPrevious.setEnabled(index > 0);
            btnNext.setEnabled(index < questions.length() - 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Keeps the option checked on the question shown, if any. */
    private void saveAnswer() {
        try {
            // If nothing is checked no entry is written, so an earlier stored choice for this
            // question stays.
            for (int i = 0; i < 4; i++) {
                if (options[i].isChecked()) {
                    answers.put(questions.getJSONObject(current).getString("id"), String.valueOf(i + 1));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void submitExam() {
        // Saves the shown question's choice before the answers are serialised; the timer is then
        // cancelled so it cannot submit again.
        saveAnswer();
        timer.cancel();
        pDialog.setMessage("Submitting...");
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Cofig.SUBMIT_EXAM,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("Success");
                            String msg = jsonObject.getString("Message");
                            if (status.equalsIgnoreCase("true")) {
                                JSONObject data = new JSONObject(jsonObject.getString("data"));
                                new PromptDialog(StartExamQuestionAnswerActivity.this)
                                        .setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                                        .setAnimationEnable(true)
                                        .setTitleText("Exam Submitted !")
                                        .setContentText("Score : " + data.getString("score") + " / " + data.getString("total_marks")
                                                + "\nTotal Questions : " + data.getString("total_question")
                                                + "\nAttempted : " + data.getString("attempted")
                                                + "\nCorrect : " + data.getString("correct")
                                                + "\nWrong : " + data.getString("wrong"))
                                        .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                                            @Override
                                            public void onClick(PromptDialog dialog) {
                                                dialog.dismiss();
                                                Intent intent = new Intent();
                                                // Set only after the user taps OK; leaving the
                                                // screen any other way returns no such result.
                                                intent.putExtra("isFinished", "1");
                                                setResult(112, intent);
                                                finish();
                                            }
                                        }).show();
                            } else {
                                // A false Success flag shows the message and keeps the screen
                                // open, with the timer already stopped.
                                Toast.makeText(StartExamQuestionAnswerActivity.this, msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pDialog.dismiss();
                FreeApps.showPromptDialog(StartExamQuestionAnswerActivity.this, "Network Error", "Please Check your internet connectivity !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = examParams();
                // answers is sent as one JSON object string, such as {"17":"2","18":"4"} for two
                // answered questions; unanswered questions are absent.
                params.put("answers", new JSONObject(answers).toString());
                return params;
            }
        };
        FreeApps.getInstance().addToRequestQueue(stringRequest, "mySubmitExam");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the exam must not submit it later from a finished screen.
        if (timer != null) {
            timer.cancel();
        }
    }
}
