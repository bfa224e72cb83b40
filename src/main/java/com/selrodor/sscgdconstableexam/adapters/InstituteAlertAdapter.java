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

/**
 * List adapter for institute alerts; each card opens the read-more screen for its alert.
 */
public class InstituteAlertAdapter extends BaseAdapter {

	private Activity activity;

	ImageLoader loader;

	private ArrayList<Alert_Detail> eamodallArrayList;

	public InstituteAlertAdapter(InstituteAlartActivity exampalparticipationactivity, ArrayList<Alert_Detail> eamodallArrayList) {
		this.activity = exampalparticipationactivity;
		this.eamodallArrayList = eamodallArrayList;
		loader = new ImageLoader(this.activity);

	}

	@Override
	public int getCount() {
		return eamodallArrayList.size();
	}

	@Override
	public Object getItem(int location) {
		return eamodallArrayList.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {

		public TextView txtViewTitle;
		public TextView txtViewbuy;
		public TextView txtViewOr_prize;
		public TextView txtViewOr_prize1;
		public CardView cardView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = activity.getLayoutInflater();
		ViewHolder holder;
		View vi = convertView;
		if (convertView == null) {
			holder = new ViewHolder();
			vi = inflater.inflate(R.layout.item_update_fragment11, null);
			holder.txtViewTitle = vi.findViewById(R.id.item_header_tv);
			holder.txtViewbuy = vi.findViewById(R.id.center);
			holder.txtViewOr_prize = vi.findViewById(R.id.date);
			holder.txtViewOr_prize1 = vi.findViewById(R.id.type);
			holder.cardView = vi.findViewById(R.id.cardView);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			vi = convertView;
		}

		// Final so the click listener captures this position's alert.
		final Alert_Detail ea_cat = eamodallArrayList.get(position);

		holder.txtViewTitle.setText(ea_cat.getTitle());
		holder.txtViewbuy.setText(ea_cat.getCenter());
		holder.txtViewOr_prize.setText(ea_cat.getPublished_date());

		// Rebound on every call so a recycled card opens the alert now shown in it, not an earlier
		// one.
		holder.cardView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(activity, ReadMoreActivity.class);
				intent.putExtra("title", ea_cat.getTitle());
				// The alert's type value is passed under the "description" key.
				intent.putExtra("description", ea_cat.getType());
				intent.putExtra("imageUrl", ea_cat.getImage());
				// Tells the read-more screen which kind of alert it received.
				intent.putExtra("typeAlert", "institute");
				activity.startActivity(intent);
			}
		});

		return vi;
	}

}
