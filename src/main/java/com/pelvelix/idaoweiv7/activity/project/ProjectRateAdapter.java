/*
 * Lists project progress updates as a timeline, newest styling on the first row. setRates must be
 * called before the list asks for rows, since getCount reads rates directly. Each row shows the
 * percentage, the author's name and avatar, and the creation time trimmed of its seconds; the
 * first row gets the highlight color and a blue timeline dot, all others a gray one.
 */
package com.pelvelix.idaoweiv7.activity.project;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 项目进度适配器
 */

public class ProjectRateAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Public and read directly by getCount and getView; it stays null until setRates runs.
     */
    public List<ProjectRateBean> rates;
    private PrefsStore prefs;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    public ProjectRateAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        prefs = new PrefsStore(this.context, "IDaoweiV7");
    }

    public void setRates(List<ProjectRateBean> list) {
        this.rates = list;
    }

    @Override
    public int getCount() {
        return rates.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of throwing.
        if (position >= getCount()) return null;
        return rates.get(position);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RateViewHolder holder;
        if (convertView == null) {
            holder = new RateViewHolder();
            convertView = inflater.inflate(R.layout.activity_project_info_rate_list_item, null);
            holder.rateView = convertView.findViewById(R.id.project_info_rate_list_item_rate);
            holder.nameView = convertView.findViewById(R.id.project_info_rate_list_item_name);
            holder.timeView = convertView.findViewById(R.id.project_info_rate_list_item_time);
            holder.imageView = convertView.findViewById(R.id.project_info_rate_list_item_image);
            holder.logoView = convertView.findViewById(R.id.project_info_rate_list_item_logo);

            convertView.setTag(holder);
        } else {
            holder = (RateViewHolder) convertView.getTag();
        }

        ProjectRateBean bean = rates.get(position);
        holder.rateView.setText(bean.rate + "%");
        // Relies on bean.user being non-null, which ProjectRateBean keeps true through setUser.
        holder.nameView.setText(bean.user.name);
        String time = bean.create_date;
        // Drops everything from the last colon on, so "10:30:45" shows as "10:30"; create_date
        // must contain a colon, or substring(0, -1) throws.
        holder.timeView.setText(time.substring(0, time.lastIndexOf(":")));
        String photo = bean.user.extInfo.photo;
        // A relative photo path is appended to the stored headphotosrc value; empty or http paths
        // pass through unchanged.
        if (!TextUtils.isEmpty(photo) && !photo.startsWith("http")) {
            photo = prefs.getString("headphotosrc") + photo;
        }
        imageLoader.displayImage(photo, holder.logoView, ImageOptions.getHeadPhotoOptions());

        // Position 0 is the only highlighted row; both branches set color and image, so recycled
        // rows never keep the wrong style.
        if (position == 0) {
            holder.rateView.setTextColor(ContextCompat.getColor(context, R.color.chance_stage_color));
            holder.imageView.setImageResource(R.mipmap.icon_timeline_blue);
        } else {
            holder.rateView.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
            holder.imageView.setImageResource(R.mipmap.icon_timeline_gray);
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class RateViewHolder {
        TextView rateView;
        TextView nameView;
        TextView timeView;
        CircleImageView logoView;
        ImageView imageView;
    }
}
