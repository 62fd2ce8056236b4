/*
 * Binds each vote item of a VoteInfoBean to a text-only row showing its memo, a separator and one
 * of three control panels. setVoteInfo must be called before layout, since the item count and
 * binding read voteInfo directly. On a voting page (isVotePage 1), single-select rows pass the
 * tapped id to activity.submitVote, and multi-select rows toggle ids in selectedItemIds for the
 * activity to fetch through getSelectedItemIds. Result rows show each count and can open the voter
 * list when the vote mode permits it.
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

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import app.constants.listener.ActivityClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本投票
 *
 */

public class VoteTextListAdapter extends RecyclerView.Adapter<VoteTextListAdapter.VoteTextListViewHolder> {
    
    
    private VoteInfoActivity activity;
    private VoteInfoBean     voteInfo;
    
    // 选中的投票项id列表
    private List<String> selectedItemIds = new ArrayList<>();
    /**
     * Used here only to read "user_id" for the vote_mode "2" check.
     */
    private PrefsStore prefs;
    
    public VoteTextListAdapter(VoteInfoActivity activity) {
        this.activity = activity;
        prefs = new PrefsStore(this.activity, "IDaoweiV7");
    }
    
    
    /**
     * Replaces the bean without a refresh and without clearing selectedItemIds, so earlier
     * selections carry over.
     */
    public void setVoteInfo(VoteInfoBean voteInfo) {
        this.voteInfo = voteInfo;
    }
    
    
    @Override
    public int getItemCount() {
        return voteInfo.voteItemList.size();
    }
    
    
    /**
     * The live list is returned, so the caller reads the current selection and any change it makes
     * appears at the next bind.
     */
    public List<String> getSelectedItemIds() {
        return selectedItemIds;
    }
    
    
    @NonNull
    @Override
    public VoteTextListViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        return new VoteTextListViewHolder(LayoutInflater.from(activity).inflate(R.layout.activity_vote_info_text_content_list_item, parent, false));
    }
    
    
    @Override
    public void onBindViewHolder(@NonNull VoteTextListViewHolder holder, int position) {
        final VoteItemBean bean = this.voteInfo.voteItemList.get(position);
        
        holder.memoText.setText(bean.memo);
        
        // Only the final row drops its separator: with 3 items, position 2 hides it and positions
        // 0 and 1 show it.
        if (position == getItemCount() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        
        
        // Every branch sets the visibility of all three panels, since a recycled row would
        // otherwise keep the panel from its previous mode.
        if (this.voteInfo.isVotePage == 1) {
            if (this.voteInfo.select_mode == 1) {
                holder.radioVoteLayout.setVisibility(View.VISIBLE);
                holder.checkBoxVoteLayout.setVisibility(View.GONE);
                holder.voteResultLayout.setVisibility(View.GONE);
                
                holder.radioVoteLayout.setOnClickListener(new ActivityClickListener(view -> {
                    activity.submitVote(bean.item_id);
                }));
            } else {
                // The tick follows selectedItemIds on each bind, overriding whatever state a
                // reused CheckBox still holds.
                if (selectedItemIds.contains(bean.item_id)) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
                holder.checkBoxVoteLayout.setVisibility(View.VISIBLE);
                holder.radioVoteLayout.setVisibility(View.GONE);
                holder.voteResultLayout.setVisibility(View.GONE);
                
                holder.checkBoxVoteLayout.setOnClickListener(new ActivityClickListener(view -> {
                    
                    // Toggle: a present id is removed, an absent one added, so each id is stored
                    // at most once; notifyItemChanged rebinds the row to redraw its tick.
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
            
            // isVote 0 hides the marker icon; any other value shows it.
            if (bean.isVote == 0) {
                holder.voteResultIcon.setVisibility(View.GONE);
            } else {
                holder.voteResultIcon.setVisibility(View.VISIBLE);
            }
            
            holder.voteResultCountText.setText(bean.sum_count);
            
            holder.voteResultLayout.setOnClickListener(new ActivityClickListener(view -> {
                // vote_mode "1" permits every user, "2" only the user whose stored id equals
                // voteInfo.user's id, and any other mode permits no one.
                boolean canClick = false;
                if ("1".equals(this.voteInfo.vote_mode)) {
                    canClick = true;
                    
                } else if ("2".equals(this.voteInfo.vote_mode)) {
                    // 主题发起人 可查看
                    if (prefs.getString("user_id").equals(this.voteInfo.user.user_id)) {
                        canClick = true;
                    }
                }
                
                // vote_u_type 3 ends the tap here, even when canClick is true.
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
    
    
    class VoteTextListViewHolder extends RecyclerView.ViewHolder {
        
        LinearLayout         radioVoteLayout;
        CheckBox             checkBox;
        LinearLayout         checkBoxVoteLayout;
        TextView             voteResultCountText;
        ImageView            voteResultIcon;
        LinearLayout         voteResultLayout;
        // 描述
        TextView             memoText;
        // 分隔线
        TextView             lineView;
        
        public VoteTextListViewHolder(View view) {
            super(view);
            
            memoText = view.findViewById(R.id.vote_info_text_content_list_item_tv_memo);
            
            radioVoteLayout = view.findViewById(R.id.vote_info_text_content_list_item_ll_radio_vote);
            checkBox = view.findViewById(R.id.vote_info_text_content_list_item_cb_checkbox_vote);
            checkBoxVoteLayout = view.findViewById(R.id.vote_info_text_content_list_item_ll_checkbox_vote);
            voteResultCountText = view.findViewById(R.id.vote_info_text_content_list_item_tv_vote_result_count);
            voteResultIcon = view.findViewById(R.id.vote_info_text_content_list_item_iv_vote_result_isvote);
            voteResultLayout = view.findViewById(R.id.vote_info_text_content_list_item_ll_vote_result);
            
            lineView = view.findViewById(R.id.vote_info_text_content_list_item_tv_line);
        }
    }
}
