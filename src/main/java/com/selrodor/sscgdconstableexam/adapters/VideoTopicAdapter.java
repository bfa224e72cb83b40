/*
 * Turns each TopicModal into a grid cell showing its name on a background colour built from the
 * model's opacity and colour code. convertView is reused, but its TextView is looked up again on
 * every bind.
 */
package com.selrodor.sscgdconstableexam.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrodor.sscgdconstableexam.R;
import com.selrodor.sscgdconstableexam.models.TopicModal;

import java.util.ArrayList;

/**
 * Grid cells of the subjects of a video series: the name on the subject's tint, "#" + opacity +
 * colour code as DownloadsSubAdapter builds it. The host grid handles the taps.
 */
public class VideoTopicAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<TopicModal> topicArrayList;

    public VideoTopicAdapter(Activity activity, ArrayList<TopicModal> topicArrayList) {
        this.activity = activity;
        this.topicArrayList = topicArrayList;
    }

    public int getCount() {
        return topicArrayList.size();
    }

    public Object getItem(int location) {
        return topicArrayList.get(location);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_video_topic, null);
        }
        TopicModal model = topicArrayList.get(position);
        TextView textView1 = convertView.findViewById(R.id.textView1);
        textView1.setText(model.getName());
        // Color.parseColor reads the joined text as #AARRGGBB: opacity "80" and colour code
        // "FF5722" give "#80FF5722", that colour at about half alpha. An unparseable result throws
        // IllegalArgumentException.
        textView1.setBackgroundColor(Color.parseColor("#" + model.getOpacity() + model.getColorcode()));
        return convertView;
    }
}
