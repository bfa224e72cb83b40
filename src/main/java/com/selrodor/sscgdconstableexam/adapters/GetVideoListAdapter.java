/*
 * Fills a list with video rows, each a card with a title, a thumbnail and a banner ad. getView
 * reuses row views through a ViewHolder kept as the view tag. It then shows either a YouTube
 * thumbnail or a plain image with a play label, depending on whether the item's custom URL is
 * empty. Taps open VideoNotiYoutubeActivity for YouTube rows, or PlayerActivity for the others,
 * but only when the stored login flag reads 1. Items whose id is "-1" become empty cards. The
 * adapter also owns a non-cancelable ProgressDialog that callers raise and lower through
 * showDialog and hideDialog.
 */
package com.selrodor.sscgdconstableexam.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrodor.sscgdconstableexam.R;
import com.selrodor.sscgdconstableexam.activities.VideoNotiYoutubeActivity;
import com.selrodor.sscgdconstableexam.lazyloading.ImageLoader;
import com.selrodor.sscgdconstableexam.models.VideoListModel;
import com.selrodor.sscgdconstableexam.utilities.FreeApps;
import com.selrodor.sscgdconstableexam.utilities.SharedPrefData;
import com.selrodor.sscgdconstableexam.videoplayer.PlayerActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class GetVideoListAdapter extends BaseAdapter {

	private Activity activity;
	ImageLoader loader;
	/**
	 * The list is held by reference and not copied, so getCount and getView see any later edits
	 * the caller makes to it.
	 */
	private ArrayList<VideoListModel> videoArrayList;

	/**
	 * Built with setCancelable(false), so a back press leaves it up; it stays until something
	 * dismisses it, as hideDialog does.
	 */
	public ProgressDialog pDialog;

	public GetVideoListAdapter(Activity activity, ArrayList<VideoListModel> videoArrayList) {
		this.activity = activity;
		this.videoArrayList = videoArrayList;
		loader = new ImageLoader(this.activity);

		pDialog = new ProgressDialog(this.activity);
		pDialog.setCancelable(false);
	}

	@Override
	public int getCount() {
		return videoArrayList.size();
	}

	@Override
	public Object getItem(int location) {
		return videoArrayList.get(location);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the item itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = activity.getLayoutInflater();
		final ViewHolder holder;
		View vi = convertView;
		// Only a fresh row is inflated and searched; a recycled convertView brings its ViewHolder
		// from the tag, so each field below must be set again per item or it keeps the previous
		// item's state.
		if (convertView == null) {
			holder = new ViewHolder();
			vi = inflater.inflate(R.layout.item_get_cat_series_layout_video_new, null);
			holder.youTubeThumbnailView = vi.findViewById(R.id.youtube_thumbnail);
			holder.cardViewVideo = vi.findViewById(R.id.cardViewVideo);
			holder.imageViewVideo = vi.findViewById(R.id.imageViewVideo);
			holder.titleVideo = vi.findViewById(R.id.titleVideo);
			holder.playVideo = vi.findViewById(R.id.playVideo);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			vi = convertView;
		}

		final VideoListModel videoListModel = videoArrayList.get(position);

		// The ad view is looked up on each call rather than stored at inflation, and every row,
		// placeholder or not, is made visible and gets a new ad request.
		holder.mAdView = vi.findViewById(R.id.adView);
		holder.mAdView.setVisibility(View.GONE);
		AdRequest adRequest = new AdRequest.Builder().build();


		holder.mAdView.setVisibility(View.VISIBLE);
		holder.mAdView.loadAd(adRequest);

		// An id of "-1", compared ignoring case, marks a placeholder item; getId() is called
		// directly, so a null id throws here.
		if (!videoListModel.getId().equalsIgnoreCase("-1")) {

			holder.cardViewVideo.setVisibility(View.VISIBLE);
			holder.titleVideo.setText(videoListModel.getTitle());

			// A non-empty custom URL is treated as a YouTube video id and placed between the
			// img.youtube.com "vi" path and "/0.jpg" to form the thumbnail address; an empty one
			// falls back to the item's own image URL.
			if (!videoListModel.getCustom_url().equalsIgnoreCase("")) {

				holder.playVideo.setVisibility(View.GONE);
				holder.imageViewVideo.setVisibility(View.GONE);
				holder.youTubeThumbnailView.setVisibility(View.VISIBLE);

				String yutubeurl = "https://img.youtube.com/vi/" + videoListModel.getCustom_url() + "/0.jpg";

				loader.DisplayImage(yutubeurl, holder.youTubeThumbnailView);
			} else {
				holder.playVideo.setVisibility(View.VISIBLE);
				holder.imageViewVideo.setVisibility(View.VISIBLE);
				holder.youTubeThumbnailView.setVisibility(View.GONE);
				loader.DisplayImage(videoListModel.getImage(), holder.imageViewVideo);
			}

			// Listeners go on all three views for each real item, whichever is visible, and
			// capture this position's model, so a recycled row opens the video now bound to it.
			holder.youTubeThumbnailView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, VideoNotiYoutubeActivity.class);
					// Only videotype, url and title carry item data here; type and tblId are sent
					// as empty strings.
					intent.putExtra("type", "");
					intent.putExtra("videotype", "youtube");
					intent.putExtra("url", videoListModel.getCustom_url());
					intent.putExtra("title", videoListModel.getTitle());
					intent.putExtra("tblId", "");
					activity.startActivity(intent);
				}
			});

			holder.imageViewVideo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Playback needs PREF_ISLOGGEDIN to read 1; any other value shows a toast
					// instead of starting the player. The play label below runs the same check and
					// opens the same video.
					if (FreeApps.ReadIntPreferences(SharedPrefData.PREF_ISLOGGEDIN) == 1) {
						activity.startActivity(PlayerActivity.getVideoPlayerIntent(activity, videoListModel.getVideo(), videoListModel.getTitle(), 0));
					} else {
						Toast.makeText(activity, "You are not Loggedin. Please Login first.", Toast.LENGTH_LONG).show();

					}
				}
			});

			holder.playVideo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (FreeApps.ReadIntPreferences(SharedPrefData.PREF_ISLOGGEDIN) == 1) {
						activity.startActivity(PlayerActivity.getVideoPlayerIntent(activity, videoListModel.getVideo(), videoListModel.getTitle(), 0));
					} else {
						Toast.makeText(activity, "You are not Loggedin. Please Login first.", Toast.LENGTH_LONG).show();
					}
				}
			});
		} else {
			// Placeholder rows clear the title, thumbnails and listeners that a recycled row
			// kept from its last item.
			holder.cardViewVideo.setVisibility(View.VISIBLE);
			holder.titleVideo.setText("");
			holder.youTubeThumbnailView.setImageDrawable(null);
			holder.imageViewVideo.setImageDrawable(null);
			holder.youTubeThumbnailView.setOnClickListener(null);
			holder.imageViewVideo.setOnClickListener(null);
			holder.playVideo.setOnClickListener(null);
		}

		return vi;
	}

	public void showDialog() {
		// The isShowing checks make repeated calls do nothing extra: show runs only while hidden,
		// dismiss only while shown.
		if (!pDialog.isShowing())
			pDialog.show();
	}

	public void hideDialog() {
		if (pDialog.isShowing())
			pDialog.dismiss();
	}

	/**
	 * Holds the views found once at inflation so recycled rows skip findViewById; mAdView alone is
	 * reassigned on every getView.
	 */
	public static class ViewHolder {

		CardView cardViewVideo;

		TextView titleVideo;

		TextView playVideo;
		ImageView youTubeThumbnailView;
		ImageView imageViewVideo;
		AdView mAdView;

	}
}
