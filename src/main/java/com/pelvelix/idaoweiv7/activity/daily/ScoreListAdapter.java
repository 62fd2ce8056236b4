/*
 * Binds score rows given as String arrays to a list of day entries. Each array is read by index: 0
 * is the day number, 1 the week label, 2 the score and 3 the user, so every row needs at least
 * four elements. The score text appears only when it is non-empty, with the score part colored
 * red, and the last row swaps which of two divider views is visible. setRows must supply a
 * non-null list before getCount is called.
 */
package com.pelvelix.idaoweiv7.activity.daily;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.List;

public class ScoreListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    public List<String[]> rows;

    public ScoreListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);

    }

    public void setRows(List<String[]> rows) {
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end give null instead of throwing.
        if (position >= this.getCount()) {
            return null;
        } else {
            return rows.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScoreViewHolder holder;
        View rowView = convertView;
        if (convertView == null) {
            holder = new ScoreViewHolder();
            rowView = inflater.inflate(
                    R.layout.activity_daily_score_item, null);
            holder.day = (TextView) rowView.findViewById(R.id.daily_score_item_day);
            holder.week = (TextView) rowView.findViewById(R.id.daily_score_item_week);
            holder.score = (TextView) rowView.findViewById(R.id.daily_score_item_score);
            holder.line1 = (TextView) rowView.findViewById(R.id.daily_score_item_line1);
            holder.line2 = (TextView) rowView.findViewById(R.id.daily_score_item_line2);
            rowView.setTag(holder);
        } else {
            holder = (ScoreViewHolder) rowView.getTag();
        }
        String[] row = rows.get(position);
        // The day number gets the day_text string resource appended.
        holder.day.setText(row[0] + context.getString(R.string.day_text));
        holder.week.setText(row[1]);
        String score = row[2];
        String user = row[3];
        if (!TextUtils.isEmpty(score)) {
            holder.score.setVisibility(View.VISIBLE);
            // The red span starts at 3 + user.length() because "by" is two characters and a space
            // follows the user: user Li and score 9 give "byLi 9", and the span from 5 to 6 covers
            // just "9".
            holder.score.setText("by" + user + " " + score);
            SpannableStringBuilder builder = new SpannableStringBuilder(holder.score.getText().toString());
            ForegroundColorSpan ss = new ForegroundColorSpan(Color.RED);
            builder.setSpan(ss, 3 + user.length(), holder.score.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.score.setText(builder);
        } else {
            holder.score.setVisibility(View.GONE);
        }
        // Only the final row shows line2 and hides line1; every other row shows line1.
        if (position == rows.size() - 1) {
            holder.line1.setVisibility(View.GONE);
            holder.line2.setVisibility(View.VISIBLE);
        } else {
            holder.line1.setVisibility(View.VISIBLE);
            holder.line2.setVisibility(View.GONE);
        }
        return rowView;
    }

    class ScoreViewHolder {
        TextView day;
        TextView week;
        TextView score;
        TextView line1;
        TextView line2;
    }

}
