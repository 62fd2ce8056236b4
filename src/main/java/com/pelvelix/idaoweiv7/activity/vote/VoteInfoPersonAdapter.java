/*
 * Shows a read-only list of VoteBean rows, each with the user's avatar, name, optional group name
 * and a shortened create time. The owner passes a list to setItems and then refreshes the adapter
 * itself. onCreateViewHolder inflates a row and looks up its views once, and onBindViewHolder
 * fills them for each position. Relative avatar paths are completed from a base stored in
 * PrefsStore, and the divider is hidden on the last row only.
 */
package com.pelvelix.idaoweiv7.activity.vote;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class VoteInfoPersonAdapter extends RecyclerView.Adapter<VoteInfoPersonAdapter.VoteInfoPersonViewHolder> {
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private PrefsStore prefs;
    private Context context; // 上下文环境

    /**
     * Replaced by setItems, which keeps the caller's list reference, so later changes to that list
     * appear on the next refresh.
     */
    private List<VoteBean> items = new ArrayList<>(); // 子项数据集合

    // 内部自定义部分=====================================================================================================================================

    class VoteInfoPersonViewHolder extends RecyclerView.ViewHolder {
        CircleImageView photo;
        TextView name;
        TextView groupName;
        TextView time;
        TextView line;

        public VoteInfoPersonViewHolder(View itemView) {
            super(itemView);

            photo = (CircleImageView) itemView.findViewById(R.id.vote_info_vote_person_list_item_ci_headphoto);
            name = (TextView) itemView.findViewById(R.id.vote_info_vote_person_list_item_tv_username);
            groupName = (TextView) itemView.findViewById(R.id.vote_info_vote_person_list_item_tv_groupname);
            time = (TextView) itemView.findViewById(R.id.vote_info_vote_person_list_item_tv_time);
            line = (TextView) itemView.findViewById(R.id.vote_info_vote_person_list_item_tv_line);

        }
    }

    // 公开方法部分=====================================================================================================================================

    public void setItems(List<VoteBean> items) {
        // Does not notify the adapter; the caller must trigger the redraw after swapping the list.
        this.items = items;
    }

    // 继承部分=====================================================================================================================================

    public VoteInfoPersonAdapter(Context ctex) {
        context = ctex;
        prefs = new PrefsStore(context, "IDaoweiV7");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VoteInfoPersonViewHolder holder, int position) {
        // 设置数据
        VoteBean item = items.get(position);

        // 头像
        String headPhotoUrl = item.user.extInfo.photo;
        // A path not starting with "http" is treated as relative and prefixed with the stored
        // "headphotosrc" value, so "a/b.png" becomes that base plus "a/b.png"; an empty path
        // reaches the loader unchanged.
        if (!TextUtils.isEmpty(headPhotoUrl) && !headPhotoUrl.startsWith("http"))
            headPhotoUrl = prefs.getString("headphotosrc") + headPhotoUrl;
        imageLoader.displayImage(headPhotoUrl, holder.photo, ImageOptions.getDisplayOptions());

        // 姓名
        holder.name.setText(item.user.name);

        // 部门
        if (!TextUtils.isEmpty(item.user.groupsname)) {
            // Visibility is set in both branches because a recycled holder keeps whatever state
            // the previous row left.
            holder.groupName.setVisibility(View.VISIBLE);
            holder.groupName.setText(item.user.groupsname);
        } else {
            holder.groupName.setVisibility(View.GONE);
        }

        // 时间
        String t = item.create_time;
        // Only values containing both '-' and ':' are trimmed, from after the first '-' to before
        // the last ':', so "yyyy-MM-dd HH:mm:ss" shows as "MM-dd HH:mm"; other values are shown as
        // they are.
        if (!TextUtils.isEmpty(t) && t.contains("-") && t.contains(":")) {
            t = t.substring(t.indexOf("-") + 1, t.lastIndexOf(":"));
        }
        holder.time.setText(t);

        // 隐藏横线
        if (position == getItemCount() - 1) {
            // The divider is set on every row, hidden on the final one and shown elsewhere, so a
            // recycled row does not carry over a hidden line.
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public VoteInfoPersonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // 装载子项
        View itemView = inflater.inflate(R.layout.activity_vote_info_vote_person_list_item, parent, false);

        return new VoteInfoPersonViewHolder(itemView);
    }

}
