/*
 * Binds each SeriesExamsModel of the given list to a recycled row through a ViewHolder kept in the
 * view's tag. Every bind resets visibility, button text and enabled state, since a recycled row
 * may still carry a hidden placeholder or a completed test. Tapping Start builds the instruction
 * intent from the row's position, the model id and the host activity's own seriesID extra, then
 * starts it for result 111. The answer therefore reaches the activity's onActivityResult, not this
 * adapter.
 */
package com.selrodor.sscgdconstableexam.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrodor.sscgdconstableexam.R;
import com.selrodor.sscgdconstableexam.activities.ExamInstructionActivity;
import com.selrodor.sscgdconstableexam.models.SeriesExamsModel;

import java.util.ArrayList;

/**
 * Rows of the tests of a series (ViewSeriesExamsActivity, whose intent holds the "seriesID"). A
 * test not yet completed gets a Start button that opens its instructions for result 111; a
 * completed one shows "Completed". The "-1" loading placeholder shows no row.
 */
public class SeriesExamsAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<SeriesExamsModel> seriesExamsModelArrayList;

    /**
     * The list is held, not copied, so changes the caller makes show after notifyDataSetChanged.
     */
    public SeriesExamsAdapter(Activity activity, ArrayList<SeriesExamsModel> seriesExamsModelArrayList) {
        this.activity = activity;
        this.seriesExamsModelArrayList = seriesExamsModelArrayList;
    }

    @Override
    public int getCount() {
        return seriesExamsModelArrayList.size();
    }

    @Override
    public Object getItem(int location) {
        return seriesExamsModelArrayList.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        LinearLayout layoutRow;
        TextView tvTitle, tvQuestions;
        Button btnStart;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View vi = convertView;
        // Inflates and looks up the four views only for a new row; reused rows get them back from
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            vi = activity.getLayoutInflater().inflate(R.layout.item_series_exams, null);
            holder.layoutRow = vi.findViewById(R.id.layoutRow);
            holder.tvTitle = vi.findViewById(R.id.tvTitle);
            holder.tvQuestions = vi.findViewById(R.id.tvQuestions);
            holder.btnStart = vi.findViewById(R.id.btnStart);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SeriesExamsModel model = seriesExamsModelArrayList.get(position);
        // The early return skips the text and button setup, and a row that is gone takes no taps.
        if (model.getId().equalsIgnoreCase("-1")) {
            holder.layoutRow.setVisibility(View.GONE);
            return vi;
        }
        // Needed because a recycled view may have been hidden by a placeholder.
        holder.layoutRow.setVisibility(View.VISIBLE);
        holder.tvTitle.setText(model.getTitle());
        holder.tvQuestions.setText("Questions : " + model.getTotalquestion() + "   Subjects : " + model.getTotalsubject());

        // Only the exact string "1" counts as complete; anything else, including "0" or "true",
        // shows Start.
        if (model.getIs_complete().equals("1")) {
            holder.btnStart.setText("Completed");
            holder.btnStart.setEnabled(false);
        } else {
            holder.btnStart.setText("Start");
            holder.btnStart.setEnabled(true);
        }
        // The listener is set on every bind, even for Completed, but a disabled button does not
        // deliver clicks.
        holder.btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ExamInstructionActivity.class);
                intent.putExtra("position", String.valueOf(position));
                intent.putExtra("pId", model.getId());
                intent.putExtra("examType", "series");
                // Read from the host activity's intent, so this adapter must be used by a screen
                // launched with a seriesID extra.
                intent.putExtra("seriesId", activity.getIntent().getStringExtra("seriesID"));
                intent.putExtra("from", "viewSeries");
                activity.startActivityForResult(intent, 111);
            }
        });
        return vi;
    }
}
