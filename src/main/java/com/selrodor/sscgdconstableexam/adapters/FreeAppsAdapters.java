/*
 * Fills a list of other apps. Each row shows a name, an icon loaded through ImageLoader, a button
 * that opens the app's Play Store page, and a banner ad loaded on every bind. Rows whose model id
 * is "-1" keep their view but hide the item content. The button reads "Rate This App" when the
 * row's package is this app's own and "INSTALL" otherwise, and both lead to the same store page.
 * Rows are recycled through a ViewHolder in the view tag.
 */
package com.selrodor.sscgdconstableexam.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrodor.sscgdconstableexam.R;
import com.selrodor.sscgdconstableexam.lazyloading.ImageLoader;
import com.selrodor.sscgdconstableexam.models.FreeAppModel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.rey.material.widget.ProgressView;

import java.util.Calendar;
import java.util.List;

public class FreeAppsAdapters extends BaseAdapter {

    public Context activity;
    ImageLoader loader;
    int type;
    private LayoutInflater inflater;
    private List<FreeAppModel> freeAppModels;


    /**
     * Static, so all adapter instances share it. Each construction overwrites it with the current
     * day of the month as text, such as "7" or "23", without a leading zero.
     */
    private static String today;

    public FreeAppsAdapters(Activity activityMain, List<FreeAppModel> freeAppModelList) {

        activity = activityMain;
        loader = new ImageLoader(activity);
        freeAppModels = freeAppModelList;

        today = String.valueOf(Calendar.getInstance()
                .get(Calendar.DAY_OF_MONTH));

    }


    public int getCount() {
        return freeAppModels.size();
    }

    public Object getItem(int location) {
        return freeAppModels.get(location);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        final FreeAppModel model = freeAppModels.get(position);

        if (convertView == null) {

            // Fetched from the context on the first inflate and reused for every later new row.
            if (inflater == null)
                inflater = (LayoutInflater) activity
                        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_free_apps_fragment,
                    null);

            holder.item_header_tv = convertView
                    .findViewById(R.id.item_header_tv);
            holder.buttonInstall = convertView
                    .findViewById(R.id.buttonInstall);
            holder.progressBar = convertView
                    .findViewById(R.id.circular_progress2);
            holder.linearLayoutItem = convertView
                    .findViewById(R.id.linearLayoutItem);

            holder.appIcon = convertView
                    .findViewById(R.id.appIcon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();


        }

        // The match ignores case. A null id would throw NullPointerException here.
        if (model.getId().equalsIgnoreCase("-1")) {
            holder.linearLayoutItem.setVisibility(View.GONE);
            // The progress view is hidden in both branches, so it is never visible after binding.
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.linearLayoutItem.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
            holder.item_header_tv.setText(model.getName());
            // Only visible rows load an icon; a hidden row keeps whatever image its recycled view
            // last held, unseen because its layout is gone.
            loader.DisplayImage(model.getIcon(),
                    holder.appIcon);
        }

        // Also compared ignoring case; a model whose package_name equals getPackageName() gets the
        // rating label instead of the install label.
        if (activity.getPackageName().equalsIgnoreCase(model.getPackage_name())) {
            holder.buttonInstall.setText("Rate This App");

        } else {

            holder.buttonInstall.setText("INSTALL");

        }

        holder.buttonInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The market scheme is handled by an installed store app. When no activity
                    // handles it, the ActivityNotFoundException falls through to the web URL for
                    // the same package.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + model.getPackage_name())));
                } catch (ActivityNotFoundException anfe) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + model.getPackage_name())));
                }
            }
        });

        // Looked up outside the inflate branch, so the banner is found and loaded with a new
        // request on every bind, hidden "-1" rows included.
        holder.mAdView = convertView
                .findViewById(R.id.adViewAA);

        AdRequest adRequest = new AdRequest.Builder().build();

        holder.mAdView.loadAd(adRequest);
        return convertView;
    }

    static class ViewHolder {
        TextView buttonInstall;
        TextView item_header_tv;
        ImageView appIcon;
        LinearLayout linearLayoutItem;
        ProgressView progressBar;
        private AdView mAdView;
    }
}
