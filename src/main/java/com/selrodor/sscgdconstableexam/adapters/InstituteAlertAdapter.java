/*
 * Renders institute alerts as card rows showing title, center and published date, and opens
 * ReadMoreActivity for the tapped alert. getView inflates a row only when no recycled view is
 * given and caches its views in a ViewHolder tag. It then binds the alert at that position and
 * sets a click listener that packs that alert into intent extras.
 */
package com.selrodor.sscgdconstableexam.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrodor.sscgdconstableexam.R;
import com.selrodor.sscgdconstableexam.activities.InstituteAlartActivity;
import com.selrodor.sscgdconstableexam.activities.ReadMoreActivity;
import com.selrodor.sscgdconstableexam.lazyloading.ImageLoader;
import com.selrodor.sscgdconstableexam.models.Alert_Detail;

import java.util.ArrayList;

public class InstituteAlertAdapter extends BaseAdapter {

	private Activity activity;

	ImageLoader loader;

	/**
	 * Held by reference, so getCount and getView reflect later changes the caller makes to this
	 * list.
	 */
	private ArrayList<Alert_Detail> alertsArrayList;

	/**
	 * The parameter type is InstituteAlartActivity rather than any Activity, so only that screen
	 * can build this adapter.
	 */
	public InstituteAlertAdapter(InstituteAlartActivity activity, ArrayList<Alert_Detail> alertsArrayList) {
		this.activity = activity;
		this.alertsArrayList = alertsArrayList;
		loader = new ImageLoader(this.activity);

	}

	@Override
	public int getCount() {
		return alertsArrayList.size();
	}

	@Override
	public Object getItem(int location) {
		return alertsArrayList.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Views found once per inflated row and stored as its tag.
	 */
	public static class ViewHolder {

		public TextView txtViewTitle;
		public TextView txtViewCenter;
		public TextView txtViewDate;
		public TextView txtViewType;
		public CardView cardView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = activity.getLayoutInflater();
		ViewHolder holder;
		View vi = convertView;
		// A recycled convertView already carries its holder, so only new rows pay for inflation
		// and the view lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			vi = inflater.inflate(R.layout.item_update_fragment11, null);
			holder.txtViewTitle = vi.findViewById(R.id.item_header_tv);
			holder.txtViewCenter = vi.findViewById(R.id.center);
			holder.txtViewDate = vi.findViewById(R.id.date);
			holder.txtViewType = vi.findViewById(R.id.type);
			holder.cardView = vi.findViewById(R.id.cardView);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			vi = convertView;
		}

		final Alert_Detail alert = alertsArrayList.get(position);

		holder.txtViewTitle.setText(alert.getTitle());
		holder.txtViewCenter.setText(alert.getCenter());
		holder.txtViewDate.setText(alert.getPublished_date());

		// A new listener replaces the old one on each bind, so a recycled card opens the alert now
		// at this position rather than the one it first showed.
		holder.cardView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(activity, ReadMoreActivity.class);
				intent.putExtra("title", alert.getTitle());
				// The alert's type value is what travels in the description extra, and typeAlert
				// is the fixed string "institute" for every row.
				intent.putExtra("description", alert.getType());
				intent.putExtra("imageUrl", alert.getImage());
				intent.putExtra("typeAlert", "institute");
				activity.startActivity(intent);
			}
		});

		return vi;
	}

}
