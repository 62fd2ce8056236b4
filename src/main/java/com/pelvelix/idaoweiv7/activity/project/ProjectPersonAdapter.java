/*
 * Shows project members as rows with avatar, name, group name and, in mode 1, a radio mark that
 * reflects selection. The user list is fixed at construction, while the list of selected ids can
 * be swapped through setSelectedIds and is only read here. Avatar paths that don't start with http
 * are prefixed with a base path read from the shared preferences file before the image loader
 * singleton fetches them. The last row shows the second divider instead of the first.
 */
package com.pelvelix.idaoweiv7.activity.project;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目人员适配器
 */

public class ProjectPersonAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<CommonUserBean> users;
    /**
     * Starts empty so the contains check in getView works before setSelectedIds is called.
     */
    private List<String> selectedIds = new ArrayList<>();
    private PrefsStore prefs;
    /**
     * Mode 1 shows the radio mark on every row; any other value hides it.
     */
    private int mode;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    public ProjectPersonAdapter(Context context, List<CommonUserBean> users, int mode) {
        this.context = context;
        this.mode = mode;
        inflater = LayoutInflater.from(this.context);
        this.users = users;
        prefs = new PrefsStore(this.context, "IDaoweiV7");
    }

    /**
     * Keeps the caller's list reference, so changes the caller makes to it appear on the next
     * bind.
     */
    public void setSelectedIds(List<String> ids) {
        this.selectedIds = ids;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PersonViewHolder holder;
        if (convertView == null) {
            holder = new PersonViewHolder();
            convertView = inflater.inflate(R.layout.activity_project_info_person_item, null);
            holder.nameView = convertView.findViewById(R.id.project_info_person_item_tv_name);
            holder.titleView = convertView.findViewById(R.id.project_info_person_item_tv_title);
            holder.lineView = convertView.findViewById(R.id.project_info_person_item_tv_line);
            holder.line2View = convertView.findViewById(R.id.project_info_person_item_tv_line2);
            holder.logoView = convertView.findViewById(R.id.project_info_person_item_iv_logo);
            holder.checkView = convertView.findViewById(R.id.project_info_person_item_iv_check);

            convertView.setTag(holder);
        } else {
            holder = (PersonViewHolder) convertView.getTag();
        }

        {
            // The block reads extInfo.photo directly, so each user needs a non-null extInfo.
            CommonUserBean item = users.get(position);
            holder.nameView.setText(item.name);
            String photo = item.extInfo.photo;
            String titleStr = item.groupsname;
            // A relative photo path is appended to the stored headphotosrc value; empty or http
            // paths pass through unchanged.
            if (!TextUtils.isEmpty(photo) && !photo.startsWith("http")) {
                photo = prefs.getString("headphotosrc") + photo;
            }
            imageLoader.displayImage(photo, holder.logoView, ImageOptions.getHeadPhotoOptions());

            if (TextUtils.isEmpty(titleStr)) {
                holder.titleView.setVisibility(View.GONE);
            } else {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(titleStr);
            }

            if (mode == 1) {
                holder.checkView.setVisibility(View.VISIBLE);
                // Selection is matched by user_id through List.contains, which compares strings
                // with equals.
                if (selectedIds.contains(item.user_id)) {
                    holder.checkView.setImageResource(R.mipmap.icon_radio_on);
                } else {
                    holder.checkView.setImageResource(R.mipmap.icon_radio_off);
                }
            } else {
                holder.checkView.setVisibility(View.GONE);
            }

            // The last position swaps which of the two divider views is visible; all other rows
            // show the first.
            if (position == users.size() - 1) {
                holder.lineView.setVisibility(View.GONE);
                holder.line2View.setVisibility(View.VISIBLE);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);
                holder.line2View.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class PersonViewHolder {
        CircleImageView logoView;
        TextView nameView;
        TextView titleView;
        TextView lineView;
        TextView line2View;
        ImageView checkView;
    }
}
