/*
 * Binds a list of DownloadCategoryModal entries to rows that show an HTML-rendered title and a
 * "Download" button, with a banner ad on every third row. Each getView call also builds and loads
 * a fresh interstitial into a shared field. A click on a row's button shows that interstitial only
 * if it has finished loading, then opens MyWebActivity with the row's id, file URL and title. Rows
 * are recycled through a ViewHolder kept in the view tag.
 */
package com.selrodor.sscgdconstableexam.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.selrodor.sscgdconstableexam.R;
import com.selrodor.sscgdconstableexam.models.DownloadCategoryModal;
import com.selrodor.sscgdconstableexam.utilities.MyWebActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class CareerAdapter1 extends BaseAdapter {

    /**
     * Serves as the Context for inflating, building ads and starting MyWebActivity; the
     * constructor only accepts an Activity.
     */
    public Context activity;
    private LayoutInflater inflater;
    private List<DownloadCategoryModal> filesList;
    InterstitialAd mInterstitialAd;

    public CareerAdapter1(Activity activityMain, List<DownloadCategoryModal> filesArrayList) {

        activity = activityMain;
        filesList = filesArrayList;

    }


    public int getCount() {
        return filesList.size();
    }

    public Object getItem(int location) {
        return filesList.get(location);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        final DownloadCategoryModal model = filesList.get(position);

        if (convertView == null) {

            // The inflater is fetched from the context on the first inflate and reused for every
            // later new row.
            if (inflater == null)
                inflater = (LayoutInflater) activity
                        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_grid_recylerview43,
                    null);

            holder.txtViewTitle = convertView
                    .findViewById(R.id.textView1);
            holder.item_nextbutton = convertView
                    .findViewById(R.id.item_nextbutton);

            convertView.setTag(holder);
        } else {
            // A recycled row already carries its views in the tag, so that holder replaces the one
            // created above.
            holder = (ViewHolder) convertView.getTag();


        }
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(activity.getString(R.string.interstitial_full_screen));

        AdRequest adRequestinter = new AdRequest.Builder().build();
        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequestinter);
        holder.txtViewTitle.setText(Html.fromHtml(model.getTitle()));
        holder.mAdView = convertView.findViewById(R.id.adView);
        // Hidden first because a recycled row may still show a banner from an earlier position.
        holder.mAdView.setVisibility(View.GONE);
        AdRequest adRequest = new AdRequest.Builder().build();

        // Positions 0, 3, 6 and so on get a visible, loaded banner; position 4 leaves remainder 1
        // and stays hidden.
        if (position % 3 == 0) {
            holder.mAdView.setVisibility(View.VISIBLE);
            holder.mAdView.loadAd(adRequest);
        }

        holder.item_nextbutton.setText("Download");
        holder.item_nextbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field holds the interstitial created by the most recent getView call, not
                // necessarily this row's. The web screen opens whether or not an ad was shown.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                Intent intent = new Intent(activity, MyWebActivity.class);
                intent.putExtra("id", model.getId());
                intent.putExtra("url", model.getFile_url());
                intent.putExtra("title", model.getTitle());
                activity.startActivity(intent);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        public TextView txtViewTitle;
        public Button item_nextbutton;
        private AdView mAdView;
    }
}
