/*
 * Binds each vote item of a VoteInfoBean, whose candidate is a user, to a row showing that user's
 * avatar, name, optional group name and memo, plus one of three control panels. The owning
 * VoteInfoActivity must call setVoteInfo before the list is laid out, because the item count and
 * every bind read voteInfo directly. When isVotePage is 1, select_mode 1 sends a tapped item id
 * straight to activity.submitVote, while any other mode toggles ids in selectedItemIds, which the
 * activity reads back through getSelectedItemIds. Otherwise the row shows the item's vote count
 * and, when permitted, opens the list of voters for that item.
 */
package com.pelvelix.idaoweiv7.activity.vote;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.quora.CommonUserBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import app.constants.listener.ActivityClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员投票
 *
 */

public class VotePersonAdapter extends RecyclerView.Adapter<VotePersonAdapter.VotePersonViewHolder> {
    
    
    private ImageLoader            imageLoader = ImageLoader.getInstance();
    private VoteInfoActivity        activity;
    private VoteInfoBean           voteInfo;
    // 选中的投票项id列表
    private List<String>           selectedItemIds = new ArrayList<>();
    /**
     * Opened on the "IDaoweiV7" store; it supplies the avatar base URL under "headphotosrc" and
     * the current user id under "user_id".
     */
    private PrefsStore             prefs;
    
    
    public VotePersonAdapter(VoteInfoActivity activity) {
        this.activity = activity;
        prefs = new PrefsStore(this.activity, "IDaoweiV7");
    }
    
    
    /**
     * Only the data is replaced and no refresh is triggered here; selectedItemIds is kept, so ids
     * picked under an earlier VoteInfoBean stay ticked unless the caller clears the list.
     */
    public void setVoteInfo(VoteInfoBean voteInfo) {
        this.voteInfo = voteInfo;
    }
    
    
    @Override
    public int getItemCount() {
        return voteInfo.voteItemList.size();
    }
    
    /**
     * Returns the live list rather than a copy, so anything the caller changes shows in the
     * checkboxes at the next bind.
     */
    public List<String> getSelectedItemIds() {
        return selectedItemIds;
    }
    
    
    @NonNull
    @Override
    public VotePersonViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        return new VotePersonViewHolder(LayoutInflater.from(activity).inflate(R.layout.activity_vote_info_person_content_list_item, parent, false));
    }
    
    
    @Override
    public void onBindViewHolder(@NonNull VotePersonViewHolder holder, int position) {
        final VoteItemBean bean = this.voteInfo.voteItemList.get(position);
        
        CommonUserBean user = bean.obj;
        
        // ---------------- 显示用户头像  start ---------------
        String photoUrl = user.extInfo.photo;
        // Relative paths get the stored base prepended: with base "B" and photo "u/1.jpg" the
        // loader receives "Bu/1.jpg". A value starting with "http" is used as is, and an empty or
        // null one skips the prefix and reaches the loader unchanged.
        if (!TextUtils.isEmpty(photoUrl) && !photoUrl.startsWith("http")) {
            photoUrl = prefs.getString("headphotosrc") + photoUrl;
        }
        imageLoader.displayImage(photoUrl, holder.photo, ImageOptions.getDisplayOptions());
        // ---------------- 显示用户头像  end ---------------
        
        holder.nameText.setText(user.name);
        
        // 显示群组名称
        if (!TextUtils.isEmpty(user.groupsname)) {
            // Visibility is set in both branches because holders are recycled; a row reused from a
            // user with a group would otherwise keep showing the old group name.
            holder.groupNameText.setVisibility(View.VISIBLE);
            holder.groupNameText.setText(user.groupsname);
        } else {
            holder.groupNameText.setVisibility(View.GONE);
        }
        
        if (!TextUtils.isEmpty(bean.memo)) {
            holder.memoText.setVisibility(View.VISIBLE);
            holder.memoText.setText(bean.memo);
        } else {
            holder.memoText.setVisibility(View.GONE);
        }
        
        // Hides the separator under the final row only: with 4 items, position 3 hides it and
        // positions 0 to 2 show it.
        if (position == getItemCount() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        
        // Every branch gives all three panels an explicit visibility, so a recycled holder never
        // keeps the panel of the mode it was last bound in.
        if (this.voteInfo.isVotePage == 1) {
            if (this.voteInfo.select_mode == 1) {
                holder.radioVoteLayout.setVisibility(View.VISIBLE);
                holder.checkBoxVoteLayout.setVisibility(View.GONE);
                holder.voteResultLayout.setVisibility(View.GONE);
    
                holder.radioVoteLayout.setOnClickListener(new ActivityClickListener(view -> {
                    activity.submitVote(bean.item_id);
                }));
            } else {
                // The tick comes from selectedItemIds, not from the CheckBox itself, since a
                // recycled CheckBox would otherwise carry over another row's state.
                if (selectedItemIds.contains(bean.item_id)) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
                holder.checkBoxVoteLayout.setVisibility(View.VISIBLE);
                holder.radioVoteLayout.setVisibility(View.GONE);
                holder.voteResultLayout.setVisibility(View.GONE);
    
                holder.checkBoxVoteLayout.setOnClickListener(new ActivityClickListener(view -> {
    
                    // An id already present is removed, otherwise it is added, so each id appears
                    // at most once through this path; notifyItemChanged rebinds the row so the
                    // tick above follows the list.
                    if (selectedItemIds.contains(bean.item_id)) {
                        selectedItemIds.remove(bean.item_id);
                    } else {
                        selectedItemIds.add(bean.item_id);
                    }
    
                    notifyItemChanged(position);
                }));
            }
        } else {
            holder.voteResultLayout.setVisibility(View.VISIBLE);
            holder.checkBoxVoteLayout.setVisibility(View.GONE);
            holder.radioVoteLayout.setVisibility(View.GONE);
    
            if (bean.isVote == 0) {
                holder.voteResultIcon.setVisibility(View.GONE);
            } else {
                holder.voteResultIcon.setVisibility(View.VISIBLE);
            }
    
            holder.voteResultCountText.setText(bean.sum_count);
    
            holder.voteResultLayout.setOnClickListener(new ActivityClickListener(view -> {
                // canClick is true for vote_mode "1", true for "2" only when the stored user id
                // equals voteInfo.user's id, and false for any other mode.
                boolean canClick = false;
                if ("1".equals(this.voteInfo.vote_mode)) {
                    canClick = true;
                    
                } else if ("2".equals(this.voteInfo.vote_mode)) {
                    // 主题发起人 可查看
                    if (prefs.getString("user_id").equals(this.voteInfo.user.user_id)) {
                        canClick = true;
                    }
                }
                
                // vote_u_type 3 stops the voter list from opening whatever canClick says.
                if (this.voteInfo.vote_u_type == 3) {
                    return;
                }
                
                // 无投票次数 不可点击
                if (!TextUtils.isEmpty(bean.sum_count) && !"0".equals(bean.sum_count) && canClick) {
                    Intent intent = new Intent(this.activity, VoteInfoVotePersonListActivity.class);
                    intent.putExtra("vote_type", this.voteInfo.vote_type);
                    intent.putExtra("bean", bean);
                    this.activity.startActivity(intent);
                }
            }));
        }
    }
    
    
    class VotePersonViewHolder extends RecyclerView.ViewHolder {
        
        CircleImageView     photo;
        TextView            nameText;
        TextView            groupNameText;
        LinearLayout        radioVoteLayout;
        CheckBox            checkBox;
        LinearLayout        checkBoxVoteLayout;
        TextView            voteResultCountText;
        ImageView           voteResultIcon;
        LinearLayout        voteResultLayout;
        
        TextView            memoText;
        TextView            lineView;
        
        
        public VotePersonViewHolder(View view) {
            super(view);
            
            photo = view.findViewById(R.id.vote_info_person_content_list_item_ci_photo);
            nameText = view.findViewById(R.id.vote_info_person_content_list_item_tv_name);
            groupNameText = view.findViewById(R.id.vote_info_person_content_list_item_tv_groupname);
            radioVoteLayout = view.findViewById(R.id.vote_info_person_content_list_item_ll_radio_vote);
            checkBox = view.findViewById(R.id.vote_info_person_content_list_item_cb_checkbox_vote);
            checkBoxVoteLayout = view.findViewById(R.id.vote_info_person_content_list_item_ll_checkbox_vote);
            voteResultCountText = view.findViewById(R.id.vote_info_person_content_list_item_tv_vote_result_count);
            voteResultIcon = view.findViewById(R.id.vote_info_person_content_list_item_iv_vote_result_isvote);
            voteResultLayout = view.findViewById(R.id.vote_info_person_content_list_item_ll_vote_result);
            memoText = view.findViewById(R.id.vote_info_person_content_list_item_tv_memo);
            lineView = view.findViewById(R.id.vote_info_person_content_list_item_tv_line);
        }
    }
}
