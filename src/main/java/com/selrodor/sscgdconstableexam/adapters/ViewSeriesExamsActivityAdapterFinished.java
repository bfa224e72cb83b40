/*
 * Binds each ViewSeriesExamsActivityModel to a recycled row that shows either a test block or a
 * single message line, chosen by the model's id. For a real test it writes the title, price,
 * subscription and completion status, and duration. It also attaches a tap that starts
 * SeriesExamsActivity with the test's fields and its list position. Every path sets both views'
 * visibility and the row's click listener, because any recycled view may have shown the other kind
 * of row.
 */
package com.selrodor.sscgdconstableexam.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrodor.sscgdconstableexam.R;
import com.selrodor.sscgdconstableexam.activities.SeriesExamsActivity;
import com.selrodor.sscgdconstableexam.models.ViewSeriesExamsActivityModel;

import java.util.ArrayList;

/**
 * Rows of a series' tests. Id "-1" is the row still loading, id "-2" the closing row whose
 * total_ts says how many tests are still to come; a tap on a test opens SeriesExamsActivity.
 */
public class ViewSeriesExamsActivityAdapterFinished extends BaseAdapter {

    private Activity activity;
    private ArrayList<ViewSeriesExamsActivityModel> testsArrayList;

    public ViewSeriesExamsActivityAdapterFinished(Activity activity, ArrayList<ViewSeriesExamsActivityModel> testsArrayList) {
        this.activity = activity;
        this.testsArrayList = testsArrayList;
    }

    @Override
    public int getCount() {
        return testsArrayList.size();
    }

    @Override
    public Object getItem(int location) {
        return testsArrayList.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Cached in the row's tag so findViewById runs once per inflated row, not on each bind.
     */
    static class ViewHolder {
        LinearLayout testLayout;
        TextView title, price, status, duration, message;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_view_series_exams_finished, null);
            holder = new ViewHolder();
            holder.testLayout = convertView.findViewById(R.id.testLayout);
            holder.title = convertView.findViewById(R.id.testTitle);
            holder.price = convertView.findViewById(R.id.testPrice);
            holder.status = convertView.findViewById(R.id.testStatus);
            holder.duration = convertView.findViewById(R.id.testDuration);
            holder.message = convertView.findViewById(R.id.testMessage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ViewSeriesExamsActivityModel model = testsArrayList.get(position);

        if (model.getId().equals("-1") || model.getId().equals("-2")) {
            holder.testLayout.setVisibility(View.GONE);
            holder.message.setVisibility(View.VISIBLE);
            // For example, a "-2" row with total_ts "5" reads "5 more tests coming soon"; total_ts
            // is read only for that id.
            holder.message.setText(model.getId().equals("-1") ? "Loading..."
                    : model.getTotal_ts() + " more tests coming soon");
            // Clears any listener left from a test this view showed before, so a message row opens
            // nothing.
            convertView.setOnClickListener(null);
            return convertView;
        }

        holder.message.setVisibility(View.GONE);
        holder.testLayout.setVisibility(View.VISIBLE);
        holder.title.setText(model.getTitle());
        // A type of "free", in any case, shows Free; otherwise price is printed as given.
        holder.price.setText(model.getType().equalsIgnoreCase("free") ? "Price : Free" : "Price : " + model.getPrice());
        // For example, is_subscribed "1" and is_complete "1" give "Subscribed | Completed"; an
        // is_complete other than "1" adds nothing.
        holder.status.setText((model.getIs_subscribed().equals("1") ? "Subscribed" : "Not Subscribed")
                + (model.getIs_complete().equals("1") ? " | Completed" : ""));
        // The value is printed as given, with " min" appended.
        holder.duration.setText("Duration : " + model.getDeauration() + " min");

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SeriesExamsActivity.class);
                intent.putExtra("id", model.getId());
                intent.putExtra("title", model.getTitle());
                intent.putExtra("isSubscribed", model.getIs_subscribed());
                intent.putExtra("iscompleted", model.getIs_complete());
                // isFree holds the type text itself, not a boolean.
                intent.putExtra("isFree", model.getType());
                intent.putExtra("examType", model.getExamtype());
                // The position travels as a string, like the other position extras in these
                // screens.
                intent.putExtra("position", position + "");
                // Plain startActivity, so no result comes back to refresh this row.
                activity.startActivity(intent);
            }
        });
        return convertView;
    }
}
