/*
 * Binds project items to ListView rows showing a ring progress set from the rate, the project
 * name, a remaining-days line and a divider. Rows are recycled through a holder kept in the view
 * tag. The list is held by reference from the constructor.
 */
package com.pelvelix.idaoweiv7.cardutil;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.project.ProjectListItemBean;
import com.pelvelix.idaoweiv7.view.ColorfulRingProgressView;

import java.util.List;

public class ProjectAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<ProjectListItemBean> projects;

    public ProjectAdapter(Activity activity, List<ProjectListItemBean> projectList) {
        this.projects = projectList;
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public int getCount() {
        return projects.size();
    }

    @Override
    public Object getItem(int position) {
        return projects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProjectViewHolder holder;
        // New rows inflate the layout and cache their child views in a holder; recycled rows take
        // the holder from the tag.
        if (convertView == null) {
            holder = new ProjectViewHolder();
            convertView = inflater.inflate(R.layout.main_card_project_item, parent, false);
            holder.rateView = (ColorfulRingProgressView) convertView.findViewById(R.id.main_card_project_item_rate);
            holder.nameText = (TextView) convertView.findViewById(R.id.main_card_project_item_name);
            holder.dayNumText = (TextView) convertView.findViewById(R.id.main_card_project_item_daynum);
            holder.lineIcon = (ImageView) convertView.findViewById(R.id.main_card_project_item_iv_line);
            convertView.setTag(holder);
        } else {
            holder = (ProjectViewHolder) convertView.getTag();
        }
        final ProjectListItemBean bean = projects.get(position);
        // A null or empty rate draws 0. Otherwise rate must be a plain integer string, because
        // Integer.parseInt throws NumberFormatException on anything else, such as "12.5".
        if (TextUtils.isEmpty(bean.rate)) {
            holder.rateView.setPercent(0);
        } else {
            holder.rateView.setPercent(Integer.parseInt(bean.rate));
        }
        holder.nameText.setText(bean.project_name);
        if (!TextUtils.isEmpty(bean.time_desc)) {
            // When time_desc contains the out-of-date string, that string is replaced with "-", so
            // an overdue project shows a minus sign after the rest-day label. An empty time_desc
            // clears the text view.
            if (bean.time_desc.contains(activity.getString(R.string.card_project_list_tv_out_date))) {
                // For example, a time_desc made of the out-of-date word followed by "3" reads as
                // the rest-day label, then "：", then "-3".
                holder.dayNumText.setText(activity.getString(R.string.card_project_list_tv_rest_day) + "：" + bean
                        .time_desc.replace(activity
                        .getString(R.string.card_project_list_tv_out_date), "-"));
            } else {
                holder.dayNumText.setText(activity.getString(R.string.card_project_list_tv_rest_day) + "：" + bean
                        .time_desc);
            }
        } else {
            holder.dayNumText.setText("");
        }
        // Every row except the last shows the divider, so the list ends without a trailing line.
        if (position == projects.size() - 1) {
            holder.lineIcon.setVisibility(View.GONE);
        } else {
            holder.lineIcon.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ProjectViewHolder {
        ColorfulRingProgressView rateView;
        TextView nameText, dayNumText;
        ImageView lineIcon;
    }
}
