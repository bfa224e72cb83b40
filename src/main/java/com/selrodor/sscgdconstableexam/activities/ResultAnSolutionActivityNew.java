/*
 * Renders a finished exam's report without any network call. It parses the JSON saved in
 * PREF_RESPONSEDATA and fills the summary text views from its data object. It then inflates one
 * item_result_question row per entry in questions and appends it to layoutQuestions. Each row
 * shows the numbered question, the four options, the user's answer (green when it matches the
 * right answer, red otherwise), the right answer and the solution.
 */
package com.selrodor.sscgdconstableexam.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrodor.sscgdconstableexam.R;
import com.selrodor.sscgdconstableexam.utilities.ExceptionHandler;
import com.selrodor.sscgdconstableexam.utilities.FreeApps;
import com.selrodor.sscgdconstableexam.utilities.SharedPrefData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a stored exam result: the VIEWREPORTS reply that the caller saved in PREF_RESPONSEDATA
 * gives the score summary and, per question, its options, the user's answer, the right answer and
 * the solution.
 */
public class ResultAnSolutionActivityNew extends AppCompatActivity {

    TextView tvExamName, tvScore, tvTotalQuestion, tvAttempted, tvCorrect, tvWrong;
    LinearLayout layoutQuestions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_an_solution_new);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Result & Solutions");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvExamName = findViewById(R.id.tvExamName);
        tvScore = findViewById(R.id.tvScore);
        tvTotalQuestion = findViewById(R.id.tvTotalQuestion);
        tvAttempted = findViewById(R.id.tvAttempted);
        tvCorrect = findViewById(R.id.tvCorrect);
        tvWrong = findViewById(R.id.tvWrong);
        layoutQuestions = findViewById(R.id.layoutQuestions);

        try {
            // The stored preference must hold the whole reply; if it is not valid JSON the parse
            // throws and no field below is filled.
            JSONObject response = new JSONObject(FreeApps.ReadStringPreferences(SharedPrefData.PREF_RESPONSEDATA));
            // data is read as a string and parsed separately, so it works whether the reply held
            // it as an object or as encoded text.
            JSONObject data = new JSONObject(response.getString("data"));
            tvExamName.setText(data.getString("name"));
            // For example, a score of 42 with total_marks 50 gives "Score : 42 / 50".
            tvScore.setText("Score : " + data.getString("score") + " / " + data.getString("total_marks"));
            tvTotalQuestion.setText("Total Questions : " + data.getString("total_question"));
            tvAttempted.setText("Attempted : " + data.getString("attempted"));
            tvCorrect.setText("Correct : " + data.getString("correct"));
            tvWrong.setText("Wrong : " + data.getString("wrong"));

            // A JSONException inside the loop stops it, and the rows already added stay on screen.
            JSONArray questions = new JSONArray(response.getString("questions"));
            for (int i = 0; i < questions.length(); i++) {
                JSONObject question = questions.getJSONObject(i);
                // Inflated with the container as parent for its layout params but not attached,
                // since addView attaches it at the end.
                View row = getLayoutInflater().inflate(R.layout.item_result_question, layoutQuestions, false);
                ((TextView) row.findViewById(R.id.tvQuestion)).setText((i + 1) + ". " + question.getString("question"));
                ((TextView) row.findViewById(R.id.tvOptions)).setText("1) " + question.getString("option1")
                        + "\n2) " + question.getString("option2")
                        + "\n3) " + question.getString("option3")
                        + "\n4) " + question.getString("option4"));

                String userAnswer = question.getString("user_answer");
                String rightAnswer = question.getString("right_answer");
                TextView tvYourAnswer = row.findViewById(R.id.tvYourAnswer);
                // An empty user_answer means the question was left unanswered and gets no colour;
                // otherwise the value is an option number.
                if (userAnswer.equals("")) {
                    tvYourAnswer.setText("Your Answer : Not Attempted");
                } else {
                    // The answer number picks the option key: "3" reads option3, giving "Your
                    // Answer : 3) " followed by that option's text.
                    tvYourAnswer.setText("Your Answer : " + userAnswer + ") " + question.getString("option" + userAnswer));
                    // Plain string equality: "2" against "2" is green, anything else is red.
                    tvYourAnswer.setTextColor(userAnswer.equals(rightAnswer) ? Color.parseColor("#00a652") : Color.RED);
                }
                ((TextView) row.findViewById(R.id.tvRightAnswer)).setText("Right Answer : " + rightAnswer + ") " + question.getString("option" + rightAnswer));
                ((TextView) row.findViewById(R.id.tvSolution)).setText("Solution : " + question.getString("solution"));
                layoutQuestions.addView(row);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
