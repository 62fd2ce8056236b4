/*
 * Lists CommonUserBean users as checkable rows, each showing a name, an optional job title and an
 * avatar. A user is marked when their user_id appears in a separately supplied selected list.
 * setUsers and setSelectedUsers replace the lists by reference. getView reuses rows through a
 * holder stored in the view tag and completes relative avatar paths with the "headphotosrc"
 * preference. The checked state is written into each bean's isChecked field while binding, so it
 * stays with the bean across later binds.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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
 * 选择管理人adapter
 */
public class SelectManagerAdapter extends BaseAdapter {

    /**
     * Both lists start empty so getCount works before any setter is called.
     */
    private List<CommonUserBean> users = new ArrayList<>();// 管理人数据
    private List<CommonUserBean> selectedUsers = new ArrayList<>();// 已选中管理人集合

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private Context context;
    private LayoutInflater inflater;
    private PrefsStore prefs;

    public SelectManagerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        prefs = new PrefsStore(this.context, "IDaoweiV7");
    }

    public void setUsers(List<CommonUserBean> users) {
        this.users = users;
    }

    public void setSelectedUsers(List<CommonUserBean> selectedUsers) {
        this.selectedUsers = selectedUsers;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int i) {
        // An index past the end returns null instead of throwing.
        if (i >= getCount()) {
            return null;
        }
        return users.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectManagerViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new SelectManagerViewHolder();
            // The row is inflated with no parent, and the holder is stored in its tag so recycled
            // rows skip the lookups.
            convertView = inflater.inflate(R.layout.activity_select_manager_item, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.select_manager_item_name);
            viewHolder.title = (TextView) convertView.findViewById(R.id.select_manager_item_title);
            viewHolder.line1 = (TextView) convertView.findViewById(R.id.select_manager_item_line1);
            viewHolder.line2 = (TextView) convertView.findViewById(R.id.select_manager_item_line2);
            viewHolder.logo = (CircleImageView) convertView.findViewById(R.id.select_manager_item_iv_logo);
            viewHolder.cbSelect = (CheckBox) convertView.findViewById(R.id.select_manager_item_cb_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SelectManagerViewHolder) convertView.getTag();
        }
        CommonUserBean item = users.get(position);
        viewHolder.name.setText(item.name);// 名字
        CommonUserBean.ExtInfo extInfo = item.extInfo;
        String title = extInfo.title;// 职位
        String photo = extInfo.photo;// 头像
        if (!TextUtils.isEmpty(title)) {// 职位
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.title.setText(title);
        } else {
            viewHolder.title.setVisibility(View.GONE);
        }
        // Relative avatar paths get the stored base path in front; full http URLs are loaded as
        // they are.
        if (!TextUtils.isEmpty(photo)) {// 头像
            if (!photo.startsWith("http")) {
                photo = prefs.getString("headphotosrc") + photo;
            }
            imageLoader.displayImage(photo, viewHolder.logo, ImageOptions.getHeadPhotoOptions());
        } else {
            // Any pending load for this recycled view is cancelled first, so an earlier user's
            // avatar cannot land on top of the default logo.
            imageLoader.cancelDisplayTask(viewHolder.logo);
            viewHolder.logo.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_logo));
        }
        // 判断当前用户是否被选中
        for (int i = 0; i < selectedUsers.size(); i++) {
            if (item.user_id.equals(selectedUsers.get(i).user_id)) {
                item.isChecked = true;
            }
        }
        viewHolder.cbSelect.setVisibility(View.VISIBLE);
        viewHolder.cbSelect.setChecked(item.isChecked);
        // Only the last row uses line1 and all other rows use line2. With three users, rows 0 and
        // 1 show line2 and row 2 shows line1.
        if (position == users.size() - 1) {// 显示分割线
            viewHolder.line1.setVisibility(View.VISIBLE);
            viewHolder.line2.setVisibility(View.GONE);
        } else {
            viewHolder.line1.setVisibility(View.GONE);
            viewHolder.line2.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    // ViewHolder
    class SelectManagerViewHolder {
        TextView name;
        TextView title;
        TextView line1;
        TextView line2;
        CircleImageView logo;
        CheckBox cbSelect;
    }
}
