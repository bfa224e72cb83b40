/*
 * Shows notifications as rows with a heading chosen by type, a title and an unread marker. getView
 * inflates a row only when none is recycled. The first time, it gets a LayoutInflater from the
 * context's system service and keeps it for later rows, and it stores the views in a ViewHolder
 * tag. The marker hides when isRead is "1". The heading is the app name plus a per-type suffix, or
 * the notification's own message for the two alert types.
 */
package com.selrodor.sscgdconstableexam.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrodor.sscgdconstableexam.R;
import com.selrodor.sscgdconstableexam.lazyloading.ImageLoader;
import com.selrodor.sscgdconstableexam.models.NotificationsModel;

import java.util.List;

public class NotificationsAdapter extends BaseAdapter {

	/**
	 * Typed as Context though the constructor accepts only an Activity; it serves both getString
	 * and the inflater lookup.
	 */
	public Context activity;

	ImageLoader loader;

	private List<NotificationsModel> notificationsModelList;
	/**
	 * Fetched lazily on the first inflation and reused for every later row.
	 */
	private LayoutInflater inflater;

	public NotificationsAdapter(Activity activity, List<NotificationsModel> notificationsModelList) {

		this.activity = activity;
		this.notificationsModelList = notificationsModelList;

	}

	@Override
	public int getCount() {
		return notificationsModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return notificationsModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView type, title;
		View viewIsRead;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// For recycled rows this holder is replaced by the one from the tag, so the holder always
		// points at the row's own views.
		ViewHolder holder = new ViewHolder();
		NotificationsModel notificationsModel = notificationsModelList.get(position);

		if (convertView == null) {

			if (inflater == null) {
				inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			convertView = inflater.inflate(R.layout.layout_notification_item, null);

			holder.type = convertView.findViewById(R.id.type);
			holder.title = convertView.findViewById(R.id.title);
			holder.viewIsRead = convertView.findViewById(R.id.viewIsRead);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only "1", compared ignoring case, counts as read; "0" or any other value shows the
		// marker, and a null value throws.
		if (notificationsModel.getIsRead().equalsIgnoreCase("1")) {

			holder.viewIsRead.setVisibility(View.GONE);
		} else {

			holder.viewIsRead.setVisibility(View.VISIBLE);
		}

		// Unknown types get the app name alone. A null type throws from the string switch.
		switch (notificationsModel.getType()) {
			case "series":
				holder.type.setText(activity.getString(R.string.app_name) + "- Online Test Series");
				break;
			case "video":
				holder.type.setText(activity.getString(R.string.app_name) + "- Online Video");
				break;
			case "video_series":
				holder.type.setText(activity.getString(R.string.app_name) + "- Online Video Series");
				break;
			// The two alert types show the notification's message in place of an app-name heading.
			case "tra_alert":
				holder.type.setText(notificationsModel.getMessage());
				break;
			case "alert_video":
				holder.type.setText(notificationsModel.getMessage());
				break;
			case "exams":
				holder.type.setText(activity.getString(R.string.app_name) + "- Exam Alert");
				break;
			case "exam_detail":
				holder.type.setText(activity.getString(R.string.app_name) + "- Exam Details");
				break;
			default:
				holder.type.setText(activity.getString(R.string.app_name));
		}

		// Set on every call, so a recycled row never keeps another notification's title.
		holder.title.setText(notificationsModel.getTitle());

		return convertView;

	}

}
