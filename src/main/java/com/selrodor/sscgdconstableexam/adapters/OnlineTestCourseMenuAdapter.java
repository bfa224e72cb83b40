/*
 * Lists course menu entries as buttons with a banner ad under some rows, and opens
 * CourseMenuContentActivity with the chosen entry's content and title. getView reuses rows through
 * a ViewHolder tag and first hides the ad. It shows and loads the ad again for positions divisible
 * by three. Then it sets the button text and a click listener bound to that entry.
 */
package com.selrodor.sscgdconstableexam.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.selrodor.sscgdconstableexam.R;
import com.selrodor.sscgdconstableexam.activities.CourseMenuContentActivity;
import com.selrodor.sscgdconstableexam.lazyloading.ImageLoader;
import com.selrodor.sscgdconstableexam.models.OnlineTestExamSubModel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class OnlineTestCourseMenuAdapter extends BaseAdapter {

	private Activity activity;

	ImageLoader loader;

	private ArrayList<OnlineTestExamSubModel> onlineTestExamSubModelArrayList;

	public OnlineTestCourseMenuAdapter(Activity activity, ArrayList<OnlineTestExamSubModel> onlineTestExamSubModelArrayList) {
		this.activity = activity;
		this.onlineTestExamSubModelArrayList = onlineTestExamSubModelArrayList;
		loader = new ImageLoader(this.activity);
	}

	@Override
	public int getCount() {
		return onlineTestExamSubModelArrayList.size();
	}

	@Override
	public Object getItem(int location) {
		return onlineTestExamSubModelArrayList.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Both views are found once at inflation and kept as the row's tag.
	 */
	public static class ViewHolder {

		public Button button;
		private AdView mAdView;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = activity.getLayoutInflater();
		final ViewHolder holder;
		View vi = convertView;
		if (convertView == null) {
			holder = new ViewHolder();
			vi = inflater.inflate(R.layout.item_grid_recylerview1, null);
			holder.button = vi.findViewById(R.id.item_menuButton);

			holder.mAdView = vi.findViewById(R.id.adView);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			vi = convertView;
		}
		// Hiding first matters for recycling: a row that showed a banner at position 3 and is
		// reused for position 4 would otherwise keep it.
		holder.mAdView.setVisibility(View.GONE);
		// A request is built on every bind even when no ad is shown; only positions 0, 3, 6 and so
		// on load it.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Only every third row gets a banner ad
		if (position % 3 == 0) {
			holder.mAdView.setVisibility(View.VISIBLE);
			holder.mAdView.loadAd(adRequest);
		}
		final OnlineTestExamSubModel onlineTestExamSubModel = onlineTestExamSubModelArrayList.get(position);

		String messageTitle;

		// The check is case-sensitive and matches anywhere in the title: "What is GD" becomes
		// "What is GD ?", "Whatever" also gets the mark, "what is GD" does not.
		if (onlineTestExamSubModel.getTitle().contains("What") || onlineTestExamSubModel.getTitle().contains("Why"))
			messageTitle = onlineTestExamSubModel.getTitle() + " ?";
		else
			messageTitle = onlineTestExamSubModel.getTitle();

		holder.button.setText(messageTitle);

		// The listener uses messageTitle, assigned once on each branch, so the opened screen gets
		// the title with any added " ?".
		holder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent(activity, CourseMenuContentActivity.class);
				intent.putExtra("content", onlineTestExamSubModel.getContent());
				intent.putExtra("title", messageTitle);
				activity.startActivity(intent);
			}
		});
		return vi;
	}

}
