/*
 * Binds test categories to grid cells, each with a title, an image loaded through ImageLoader and
 * a background tinted by the category's color code. getView reuses cells through a ViewHolder tag
 * and sets all three values again on every call. That way a recycled cell fully takes on the new
 * category.
 */
package com.selrodor.sscgdconstableexam.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrodor.sscgdconstableexam.R;
import com.selrodor.sscgdconstableexam.lazyloading.ImageLoader;
import com.selrodor.sscgdconstableexam.models.OnlineTestCatModel;

import java.util.ArrayList;

public class OnlineTestCatAdapter extends BaseAdapter {

	private Activity activity;

	private ArrayList<OnlineTestCatModel> onlineTestCatArrayList;

	ImageLoader loader;

	public OnlineTestCatAdapter(Activity activity, ArrayList<OnlineTestCatModel> onlineTestCatArrayList) {
		this.activity = activity;
		this.onlineTestCatArrayList = onlineTestCatArrayList;
		// One loader per adapter, shared by every cell this adapter binds.
		loader = new ImageLoader(this.activity);

	}

	@Override
	public int getCount() {
		return onlineTestCatArrayList.size();
	}

	@Override
	public Object getItem(int location) {
		return onlineTestCatArrayList.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {

		public ImageView imgViewFlag;
		public TextView txtViewTitle;
		LinearLayout relativeLayout1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = activity.getLayoutInflater();
		ViewHolder holder;
		View vi = convertView;
		// Only new cells are inflated; recycled ones bring their holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			vi = inflater.inflate(R.layout.item_grid_recylerview111, null);
			holder.txtViewTitle = vi.findViewById(R.id.textView1);
			holder.imgViewFlag = vi.findViewById(R.id.imageView1);
			holder.relativeLayout1 = vi.findViewById(R.id.relativeLayout1);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			vi = convertView;
		}

		OnlineTestCatModel onlineTestCat = onlineTestCatArrayList.get(position);

		holder.txtViewTitle.setText(onlineTestCat.getTitle());
		// Called for each position because the same ImageView is rebound whenever a cell is
		// recycled.
		loader.DisplayImage(onlineTestCat.getImage(), holder.imgViewFlag);

		// Color.parseColor accepts strings like "#1E88E5" or "#801E88E5" and a set of color names;
		// an empty or malformed code throws IllegalArgumentException, so each item must carry a
		// valid code.
		holder.relativeLayout1.setBackgroundColor(Color.parseColor(onlineTestCat.getColorcode()));

		return vi;
	}

}
