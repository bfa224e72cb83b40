/*
 * Turns a list of transactions into rows of HTML-formatted status messages, with a spinner row for
 * loading placeholders. getView reuses rows through a ViewHolder tag and then branches on the
 * item. An id of "-1" shows only the circular progress view, and an order status of "cancel" hides
 * the content layout. Any other item gets a message built from its status, amount, name, order id
 * or failure reason.
 */
package com.selrodor.sscgdconstableexam.adapters;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrodor.sscgdconstableexam.R;
import com.selrodor.sscgdconstableexam.models.MyTransactionsModel;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;

public class MyTransactionsAdapter extends BaseAdapter {

	private Activity activity;

	/**
	 * Held by reference, so getCount and getView see the caller's later edits.
	 */
	private ArrayList<MyTransactionsModel> transactionsArrayList;

	public MyTransactionsAdapter(Activity activity, ArrayList<MyTransactionsModel> transactionsArrayList) {
		this.activity = activity;
		this.transactionsArrayList = transactionsArrayList;
	}

	@Override
	public int getCount() {
		return transactionsArrayList.size();
	}

	@Override
	public Object getItem(int location) {
		return transactionsArrayList.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {

		public TextView item_header_tv;
		LinearLayout linearLayoutItem;
		ProgressView circular_progress2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = activity.getLayoutInflater();
		ViewHolder holder;
		View vi = convertView;
		if (convertView == null) {
			holder = new ViewHolder();
			vi = inflater.inflate(R.layout.item_my_transaction, null);
			holder.item_header_tv = vi.findViewById(R.id.item_header_tv);
			holder.circular_progress2 = vi.findViewById(R.id.circular_progress2);
			holder.linearLayoutItem = vi.findViewById(R.id.linearLayoutItem);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			vi = convertView;
		}

		MyTransactionsModel model = transactionsArrayList.get(position);

		// Both visibilities are set on every path, so a recycled row that last showed a spinner or
		// a cancelled order is put back into the state this item needs.
		if (!model.getId().equalsIgnoreCase("-1")) {

			holder.linearLayoutItem.setVisibility(View.VISIBLE);
			holder.circular_progress2.setVisibility(View.GONE);

			// Cancelled orders hide the content layout and leave the previous text in place, since
			// no message is written for them.
			if (model.getOrder_status().equalsIgnoreCase("cancel")) {
				holder.linearLayoutItem.setVisibility(View.GONE);

			} else {

				String mesage = "";

				// Any status other than "complete" and "cancel" gets the failure wording. An
				// amount of exactly "0.00" counts as a free subscription, so "0" would get the
				// paid wording. Example: complete, "250.00", order id 17 gives a message naming
				// amount 250.00 and order id 17.
				if (model.getOrder_status().equalsIgnoreCase("complete")) {

					if (model.getOrderamount().equalsIgnoreCase("0.00")) {
						mesage = "You have been subscribed <b>" + model.getName()
								+ "</b> succesfully. You can go to my exam section for start exam. <br>Thank you";
					} else {
						mesage = "Your Trasaction for <b>" + model.getName() + "</b> is succesfull, <b> Payment Amount : " + model.getOrderamount() + " </b> has been received. your order id is : "
								+ model.getOrderid() + ". Now you can go to My Exam Section for start exam. <br>Thank you";
					}

				} else {

					if (model.getOrderamount().equalsIgnoreCase("0.00")) {
						mesage = "You have been canceled <b>" + model.getName() + "</b> . You can go to my exam section to subscribe exam again. <br>Thank you";
					} else {
						mesage = "Your Trasaction for <b>" + model.getName() + "</b> is failed, due to <b>  " + model.getFail_reason()
								+ " </b> . Please try again. <br>Thank you";
					}

				}

				// The message holds <b> and <br> tags, so it is parsed as HTML.
				holder.item_header_tv.setText(Html.fromHtml(mesage));
			}

		} else {

			holder.linearLayoutItem.setVisibility(View.GONE);
			holder.circular_progress2.setVisibility(View.VISIBLE);

		}

		return vi;
	}

}
