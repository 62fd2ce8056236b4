/*
 * Backs the meeting attendee grid with one cell per StatusBean, showing its key as the name and
 * its extra as the avatar path, plus one trailing add-person cell. getCount reports users.size() +
 * 1, and getView treats the position equal to users.size() as that extra cell. setUsers must be
 * called before the grid asks for its count.
 */
package com.pelvelix.idaoweiv7.activity.videoconferencing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.StatusBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 视频会议添加与会人员GridView
 */
public class VideoJoinPersonAdapter extends BaseAdapter {

    private Context context;
    private List<StatusBean> users;
    private LayoutInflater inflater;
    private PrefsStore prefsHelper;
    /**
     * Shared Universal Image Loader singleton; displayImage loads asynchronously into the given
     * view.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public VideoJoinPersonAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // Source of the "headphotosrc" prefix, read from the "IDaoweiV7" preferences file to
        // complete relative avatar paths.
        prefsHelper = new PrefsStore(this.context, "IDaoweiV7");
    }

    public void setUsers(List<StatusBean> users) {
        this.users = users;
    }

    @Override
    public int getCount() {
        // One extra slot for the add button: three users give four cells, positions 0 to 2 for
        // people and 3 for the button.
        return users.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoJoinPersonHolder holder;
        if (convertView == null) {
            holder = new VideoJoinPersonHolder();
            convertView = inflater.inflate(R.layout.activity_chat_joinperson_grid_item, null);
            holder.nameView = convertView.findViewById(R.id.chat_joinperson_detail_gridview_item_name);
            holder.logoView = convertView.findViewById(R.id.chat_joinperson_detail_gridview_item_logo);
            convertView.setTag(holder);
        } else {
            holder = (VideoJoinPersonHolder) convertView.getTag();
        }

        if (position == users.size()) {
            // INVISIBLE rather than GONE keeps the name's space, so the button cell lines up with
            // the person cells.
            holder.nameView.setVisibility(View.INVISIBLE);
            holder.logoView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.chat_add_person_button_selector));
        } else {
            // Reset to VISIBLE because a recycled view may have been the add-button cell, whose
            // name was hidden.
            holder.nameView.setVisibility(View.VISIBLE); // 名字
            StatusBean statusBean = users.get(position);
            holder.nameView.setText(statusBean.getKey());
            String photoUrl = statusBean.getExtra();  // 头像地址
            // A path not starting with "http" gets the headphotosrc prefix, so "a.jpg" becomes
            // that prefix followed by "a.jpg"; an empty or null path is left as is.
            if (!TextUtils.isEmpty(photoUrl) && !photoUrl.startsWith("http")) {
                photoUrl = prefsHelper.getString("headphotosrc") + photoUrl;
            }
            imageLoader.displayImage(photoUrl, holder.logoView, ImageOptions.getDisplayOptions());
        }
        return convertView;
    }

    class VideoJoinPersonHolder {
        TextView nameView;
        CircleImageView logoView;
    }
}
