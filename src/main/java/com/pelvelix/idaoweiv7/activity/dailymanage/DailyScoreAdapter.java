/*
 * Lists people with photo, name, a title line and a score, in one of two layouts chosen by mode at
 * construction. In mode 0, the title line is the person's title and the score line reads "by" plus
 * the scorer and the score, with the score in red. In any other mode, the title line joins title
 * and department and only the score is shown, in red. setItems must be called before the list
 * draws, since getCount and getView read items directly.
 */
package com.pelvelix.idaoweiv7.activity.dailymanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class DailyScoreAdapter extends BaseAdapter {

    /**
     * Null until setItems is called, and getCount throws before that.
     */
    private List<DailyManageItem> items;
    private LayoutInflater inflater;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private PrefsStore prefs;
    private Context context;
    private int mode; // 显示模式，为0时显示评分人

    public DailyScoreAdapter(Context context, int mode) {
        this.context = context;
        // Fixed for the adapter's life, so recycled rows always come from the same branch in
        // getView.
        this.mode = mode;
        inflater = LayoutInflater.from(this.context);
        prefs = new PrefsStore(this.context, "IDaoweiV7");
    }

    /*
     * 设置列表数据
     * @param group 数据
     * */
    public void setItems(List<DailyManageItem> group) {
        // Keeps the caller's list reference rather than a copy.
        items = group;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScoreViewHolder holder;
        // Rows are inflated once and their child views cached in the holder for reuse through the
        // view tag.
        if (convertView == null) {
            holder = new ScoreViewHolder();
            convertView = inflater.inflate(R.layout.activity_dailymanage_day_score_item,
                    null);
            holder.logo = (CircleImageView) convertView
                    .findViewById(R.id.dailymanage_day_score_item_logo);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.dailymanage_day_score_item_name);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.dailymanage_day_score_item_title);
            holder.scoreView = (TextView) convertView
                    .findViewById(R.id.dailymanage_day_score_item_score);
            holder.line1View = (TextView) convertView
                    .findViewById(R.id.dailymanage_day_score_item_line1);
            holder.line2View = (TextView) convertView
                    .findViewById(R.id.dailymanage_day_score_item_line2);
            convertView.setTag(holder);
        } else {
            holder = (ScoreViewHolder) convertView.getTag();
        }

        DailyManageItem u = items.get(position);
        // 设置头像
        String logo = u.getPhoto();
        // Relative photo paths get the stored headphotosrc prefix. Values starting with http and
        // empty values go to the loader unchanged.
        if (!TextUtils.isEmpty(logo) && !logo.startsWith("http")) {
            logo = prefs.getString("headphotosrc") + logo;
        }
        imageLoader.displayImage(logo, holder.logo, ImageOptions.getHeadPhotoOptions());

        // 姓名
        holder.nameView.setText(u.getName());

        if (mode == 0) {
            if (!TextUtils.isEmpty(u.getTitle())) {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(u.getTitle());
            } else {
                // INVISIBLE keeps the title line's space when there is no title.
                holder.titleView.setVisibility(View.INVISIBLE);
            }

            String score = u.getScore();
            String by = u.getScorer();
            // Empty scores and exactly "0.0" hide the score; other zero forms such as "0" are
            // still shown.
            if (TextUtils.isEmpty(score) || "0.0".equals(score)) {
                holder.scoreView.setVisibility(View.GONE);
            } else {
                holder.scoreView.setVisibility(View.VISIBLE);
                // Example: scorer "Li" and score "8.5" give "byLi 8.5". The span starts at
                // by.length() + 3 = 5 and covers "8.5". The scorer must be non-null here, since
                // by.length() is called on it.
                holder.scoreView.setText( "by" + by + " " + score);
                SpannableStringBuilder builder = new SpannableStringBuilder(holder.scoreView.getText().toString());
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                // 分数部分标红
                builder.setSpan(redSpan, by.length() + 3, holder.scoreView.getText().toString().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.scoreView.setText(builder);
            }

        } else {
            // Example: title "Manager" and department "Sales" give "Manager-Sales"; either one
            // alone is shown without the dash.
            StringBuffer sb = new StringBuffer();
            if (!TextUtils.isEmpty(u.getTitle())) {
                sb.append(u.getTitle());
                if (!TextUtils.isEmpty(u.getDepartment())) {
                    sb.append("-" + u.getDepartment());
                }
            } else {
                if (!TextUtils.isEmpty(u.getDepartment())) {
                    sb.append(u.getDepartment());
                }
            }

            // An empty result leaves the title line INVISIBLE, keeping its space.
            if (!TextUtils.isEmpty(sb)) {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(sb);
            } else {
                holder.titleView.setVisibility(View.INVISIBLE);
            }

            String score = u.getScore();
            if (TextUtils.isEmpty(score) || "0.0".equals(score)) {
                holder.scoreView.setVisibility(View.GONE);
            } else {
                holder.scoreView.setVisibility(View.VISIBLE);
                // The text colour is set from a resource only in this mode; mode 0 colours just
                // the score span.
                holder.scoreView.setTextColor(ContextCompat.getColor(context,R.color.red_text));
                holder.scoreView.setText(score);
            }
        }

        // 分割线设置
        if (position == items.size() - 1) { // 最后一行
            // The last row swaps the inner divider for the second line view; every other row shows
            // line1 only.
            holder.line1View.setVisibility(View.GONE);
            holder.line2View.setVisibility(View.VISIBLE);
        } else {
            holder.line1View.setVisibility(View.VISIBLE);
            holder.line2View.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the child views of one score row, filled on inflation and reused through the view
     * tag.
     */
    class ScoreViewHolder {
        // 头像
        CircleImageView logo;
        // 姓名
        TextView nameView;
        // 部门
        TextView titleView;
        // 评分
        TextView scoreView;
        // 横向分割线
        TextView line1View;
        TextView line2View;
    }
}
