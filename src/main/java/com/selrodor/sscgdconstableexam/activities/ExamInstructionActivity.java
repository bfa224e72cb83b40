/*
 * Shows the instructions for one exam, loaded from the server, and starts that exam once the user
 * ticks the agreement box. onCreate reads the exam ids from the extras and posts them, along with
 * the login id, to Cofig.EXAM_INSTRUCTION. The reply fills in the title, question count, duration
 * and marks, and decides which language radio buttons are shown. The start button passes the exam
 * id, duration, chosen language and raw language option to StartExamQuestionAnswerActivity. When
 * that screen returns result code 112, its "isFinished" value is kept and handed back to this
 * screen's caller with result code 111.
 */
package com.selrodor.sscgdconstableexam.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.refactor.lib.colordialog.PromptDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selrodor.sscgdconstableexam.R;
import com.selrodor.sscgdconstableexam.utilities.Cofig;
import com.selrodor.sscgdconstableexam.utilities.ExceptionHandler;
import com.selrodor.sscgdconstableexam.utilities.FreeApps;
import com.selrodor.sscgdconstableexam.utilities.SharedPrefData;
import com.rey.material.widget.ProgressView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamInstructionActivity extends AppCompatActivity {

	private Button startExamButton;
	private TextView tvAllQuestion, tvTiming, tvTotalMarks, tvCorrectAnswer,
			tvPenality, tv_exam_title;

	private CheckBox checkBox;
	private ProgressView circular_progress2;
	/**
	 * A dataFrom value of "viewSeries" makes both the server request and the start intent use type
	 * "series".
	 */
	String examId, dataFrom, seriesId;

	String deauration, totalquestion, totalmarks, name, examType;

	private LinearLayout scrollView;
	RadioButton radio_eng, radio_hin;
	/**
	 * Starts as "0" and is replaced only by the exam screen's result; it goes back to the caller
	 * as "isFinished".
	 */
	String status = "0";
	/**
	 * "E" or "H", set by the server reply and by the radio buttons; it stays "" when the server's
	 * language is none of both, hindi or english.
	 */
	String selectLang = "";
	String listPosition;
	/**
	 * Holds the server's raw language value, passed on as "languageOpt".
	 */
	String stringOp = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_instruction);
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle("Exam Instructions");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();

			}
		});
		// The views are looked up before the request is sent, because its callbacks use them.
		getAllActivityViews();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			listPosition = extras.getString("position");
			examId = extras.getString("pId");
			examType = extras.getString("examType");
			seriesId = extras.getString("seriesId");
			dataFrom = extras.getString("from");
		}

		getAllInstructionsFromServer();

		startExamButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (checkBox.isChecked()) {

					Intent intent = new Intent(ExamInstructionActivity.this,
							StartExamQuestionAnswerActivity.class);
					intent.putExtra("quiz_id", examId);
					intent.putExtra("deauration", deauration);
					intent.putExtra("languageValue", selectLang);
					intent.putExtra("languageOpt", stringOp);

					// Type is chosen in two steps. From "viewSeries" the type is "series" and
					// series_id comes from ViewSeriesExamsActivity.seriesID; otherwise examType is
					// used. If examType is also "series", series_id is then replaced by this
					// screen's seriesId. For example, dataFrom "viewSeries" with examType "series"
					// sends this screen's seriesId.
					if (dataFrom.equalsIgnoreCase("viewSeries")) {

						intent.putExtra("type", "series");
						intent.putExtra("series_id", ViewSeriesExamsActivity.seriesID);
					} else {
						intent.putExtra("type", examType);
					}

					if (examType.equalsIgnoreCase("series")) {
						intent.putExtra("series_id", seriesId);
					}

					// onActivityResult checks only the result code 112, not this request code.
					startActivityForResult(intent, 112);

				} else {

					new PromptDialog(ExamInstructionActivity.this)
							.setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
							.setAnimationEnable(true).setTitleText("Error !")
							.setContentText("You should agree with Terms and Conditions. Please check T&C before starting Exam.")
							.setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
								@Override
								public void onClick(PromptDialog dialog) {
									dialog.dismiss();
								}
							}).show();
				}

			}
		});

	}

	/**
	 * Shows the spinner and hides the content while the POST is in flight; only a reply whose
	 * "Success" equals "true", in any letter case, shows the content again.
	 */
	private void getAllInstructionsFromServer() {

		circular_progress2.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.GONE);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				Cofig.EXAM_INSTRUCTION, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);

					// This local status holds the reply's "Success" text; it does not change the
					// status field that is returned to the caller.
					String status = jsonObject.getString("Success");
					String msg = jsonObject.getString("Message");

					if (status.equalsIgnoreCase("true")) {

						circular_progress2.setVisibility(View.GONE);
						scrollView.setVisibility(View.VISIBLE);

						// getString returns the nested object's JSON text, which is then parsed
						// again as a JSONObject.
						String data = jsonObject.getString("data");

						JSONObject jsonObjectData = new JSONObject(data);

						name = jsonObjectData.getString("name");
						deauration = jsonObjectData.getString("deauration");
						totalquestion = jsonObjectData.getString("totalquestion");
						totalmarks = jsonObjectData.getString("totalmarks");
						stringOp = jsonObjectData.getString("language");

						// "both" shows both buttons with English preselected ("E"); "hindi" shows
						// only Hindi ("H"); "english" shows only English ("E"); any other value
						// leaves the buttons as laid out and selectLang as "".
						if (jsonObjectData.getString("language").equalsIgnoreCase(
								"both")) {

							radio_eng.setVisibility(View.VISIBLE);
							radio_hin.setVisibility(View.VISIBLE);
							selectLang = "E";
							radio_eng.setChecked(true);
							radio_hin.setChecked(false);
						} else if (jsonObjectData.getString("language")
								.equalsIgnoreCase("hindi")) {

							radio_eng.setVisibility(View.GONE);
							radio_hin.setVisibility(View.VISIBLE);
							selectLang = "H";
							radio_eng.setChecked(false);
							radio_hin.setChecked(true);
						} else if (jsonObjectData.getString("language")
								.equalsIgnoreCase("english")) {

							radio_eng.setVisibility(View.VISIBLE);
							radio_hin.setVisibility(View.GONE);
							selectLang = "E";
							radio_eng.setChecked(true);
							radio_hin.setChecked(false);
						}

						tv_exam_title.setText(name);
						tvAllQuestion.setText(totalquestion);
						tvTiming.setText(deauration);
						tvTotalMarks.setText(totalmarks);

					} else {

						// On a non-success reply the server's "Message" is shown as a toast and
						// neither the spinner nor the content stays visible.
						circular_progress2.setVisibility(View.GONE);
						scrollView.setVisibility(View.GONE);
						Toast.makeText(ExamInstructionActivity.this, msg, Toast.LENGTH_LONG)
								.show();
					}

				} catch (JSONException e) {
					// A reply that is not valid JSON is only printed, so the spinner and content
					// keep the visibility set before the request.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {

				circular_progress2.setVisibility(View.GONE);
				scrollView.setVisibility(View.GONE);

				// Any error that carries a networkResponse shows this dialog, and may show a
				// second dialog from the type checks below.
				if (volleyError.networkResponse != null) {

					FreeApps.showPromptDialog(ExamInstructionActivity.this, "Network Error", "Please Check your internet connectivity !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
				}
				// Timeout and no-connection errors get the connectivity message, while auth,
				// server, other network and parse errors all get the admin message.
				// NoConnectionError is a subclass of NetworkError in Volley, so it must be tested
				// first to get the connectivity text.
				if (volleyError instanceof TimeoutError) {
					FreeApps.showPromptDialog(ExamInstructionActivity.this, "Network Error", "Please Check your internet connectivity !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
				} else if (volleyError instanceof NoConnectionError) {
					FreeApps.showPromptDialog(ExamInstructionActivity.this, "Network Error", "Please Check your internet connectivity !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
				} else if (volleyError instanceof AuthFailureError) {
					FreeApps.showPromptDialog(ExamInstructionActivity.this, "Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
				} else if (volleyError instanceof ServerError) {
					FreeApps.showPromptDialog(ExamInstructionActivity.this, "Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
				} else if (volleyError instanceof NetworkError) {
					FreeApps.showPromptDialog(ExamInstructionActivity.this, "Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
				} else if (volleyError instanceof ParseError) {
					FreeApps.showPromptDialog(ExamInstructionActivity.this, "Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
				}
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();

				params.put("user_id", FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINID));
				params.put("quiz_id", examId);

				if (dataFrom.equalsIgnoreCase("viewSeries")) {

					params.put("type", "series");
					params.put("series_id", seriesId);
				} else {
					params.put("type", examType);
				}

				if (examType.equalsIgnoreCase("series")) {
					params.put("series_id", seriesId);
				}

				return params;
			}
		};

		// Queued on the app-wide FreeApps request queue under the tag "myExamInstruction".
		FreeApps.getInstance().addToRequestQueue(stringRequest,
				"myExamInstruction");
	}

	private void getAllActivityViews() {
		radio_eng = findViewById(R.id.radio_eng);
		radio_hin = findViewById(R.id.radio_hin);

		tvAllQuestion = findViewById(R.id.tvAllQuestion);
		tvTiming = findViewById(R.id.tvTiming);
		tvTotalMarks = findViewById(R.id.tvTotalMarks);
		tvCorrectAnswer = findViewById(R.id.tvCorrectAnswer);
		tvPenality = findViewById(R.id.tvPenality);
		startExamButton = findViewById(R.id.startExamButton);
		checkBox = findViewById(R.id.checkBox);
		circular_progress2 = findViewById(R.id.circular_progress2);
		tv_exam_title = findViewById(R.id.tv_exam_title);
		scrollView = findViewById(R.id.scrollView);
	}

	@Override
	public void onBackPressed() {
		// Sends the list position and the finish status back with result code 111, both after a
		// real back press and after the exam returns. The toolbar's up arrow calls finish()
		// directly, so that path sets no result.
		Intent intent = new Intent();
		intent.putExtra("position", listPosition);
		intent.putExtra("isFinished", status);
		setResult(111, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the result code is 112, data is expected to be non-null; any other result leaves
		// status unchanged.
		if (resultCode == 112) {
			status = data.getStringExtra("isFinished");
			onBackPressed();
		}
	}

	/**
	 * selectLang changes only when the clicked button ended up checked, so a button that was
	 * unchecked keeps the previous language code.
	 */
	public void onRadioButtonClicked(View view) {
		// Is the button now checked?
		boolean checked = ((RadioButton) view).isChecked();

		// Check which radio button was clicked
		switch (view.getId()) {
			case R.id.radio_eng:
				if (checked){
					selectLang = "E";
				}

				break;
			case R.id.radio_hin:
				if (checked){
					selectLang = "H";
				}

				break;
		}
	}
}
