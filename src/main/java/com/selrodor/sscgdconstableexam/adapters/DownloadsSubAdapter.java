/*
 * Adapts DownloadsSubModal entries to tiles showing a name, an icon decoded from a Base64 string,
 * and a background color assembled from the model's opacity and color code. Views are recycled
 * through a ViewHolder kept in the row tag. Every holder field is rebound on each call, so a
 * reused tile shows only its new position's data.
 */
package com.selrodor.sscgdconstableexam.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrodor.sscgdconstableexam.R;
import com.selrodor.sscgdconstableexam.lazyloading.ImageLoader;
import com.selrodor.sscgdconstableexam.models.DownloadsSubModal;

import java.util.ArrayList;

public class DownloadsSubAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<DownloadsSubModal> downloadsArrayList;
    ImageLoader loader;

    public DownloadsSubAdapter(Activity downloadsActivity,
                               ArrayList<DownloadsSubModal> downloadsList) {

        activity = downloadsActivity;

        downloadsArrayList = downloadsList;

        loader = new ImageLoader(activity);
    }

    public int getCount() {
        return downloadsArrayList.size();
    }

    public Object getItem(int location) {
        return downloadsArrayList.get(location);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The inflater comes from the activity on every call, but it is used only when no recycled
        // view is passed in.
        LayoutInflater mInflater = activity.getLayoutInflater();
        final DownloadsSubModal model = downloadsArrayList.get(position);

        if (convertView == null) {

            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.item_grid_recylerviewdownload, null);

            holder.txtViewTitle = convertView
                    .findViewById(R.id.textView1);

            holder.imgViewFlag = convertView
                    .findViewById(R.id.imageView1);
            holder.relativeLayout1 = convertView
                    .findViewById(R.id.relativeLayout1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtViewTitle.setText(model.getName());
        holder.imgViewFlag.setImageBitmap(StringToBitMap(model.getIcon()));
        // The two strings are joined after "#" and must form a color that parseColor accepts. For
        // example, opacity "80" and code "FF0000" give "#80FF0000", a half-transparent red; any
        // other shape makes parseColor throw.
        holder.relativeLayout1.setBackgroundColor(Color.parseColor("#" + model.getOpacity() + model.getColorcode()));


        return convertView;
    }

    public static class ViewHolder {

        public TextView txtViewTitle;
        public ImageView imgViewFlag;
        RelativeLayout relativeLayout1;
    }

    /**
     * Decodes Base64 text into bytes and then into a Bitmap. It returns null when decoding throws,
     * for instance on malformed Base64, and BitmapFactory also yields null when the bytes are not
     * a recognised image. In either case setImageBitmap receives null and the tile's icon is
     * cleared.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {

            e.getMessage();
            return null;
        }
    }


}
