/*
 * Binds each vote item of a VoteInfoBean to a cell that shows the item's picture and one of three
 * control panels. setVoteInfo must run before the list is laid out, since counting and binding
 * dereference voteInfo. Tapping the picture opens a full-screen viewer on that single image. When
 * isVotePage is 1, select_mode 1 passes a tapped id to activity.submitVote and other modes toggle
 * ids in selectedItemIds for the activity to collect; otherwise the vote count is shown and can
 * open the voter list.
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
import com.pelvelix.idaoweiv7.activity.colleaguecircle.ImageShowActivity;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import app.constants.listener.ActivityClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 单图网格投票
 *
 */
public class VotePicGridAdapter extends RecyclerView.Adapter<VotePicGridAdapter.VotePicGridViewHolder> {
    
    
    private ImageLoader            imageLoader = ImageLoader.getInstance();
    private VoteInfoActivity                activity;
    private VoteInfoBean           voteInfo;
    // 选中的投票项id列表
    private List<String>           selectedItemIds = new ArrayList<>();
    /**
     * Read for the "headphotosrc" image base and for the "user_id" used in the vote_mode "2"
     * check.
     */
    private PrefsStore prefs;
    
    
    public VotePicGridAdapter(VoteInfoActivity activity) {
        this.activity = activity;
        prefs = new PrefsStore(this.activity, "IDaoweiV7");
    }
    
    
    /**
     * Swaps the data without notifying the RecyclerView and without clearing selectedItemIds, so
     * earlier selections persist across calls.
     */
    public void setVoteInfo(VoteInfoBean voteInfo) {
        this.voteInfo = voteInfo;
    }
    
    
    @Override
    public int getItemCount() {
        return voteInfo.voteItemList.size();
    }
    
    /**
     * The live list is handed out, so the caller's edits affect the ticks drawn at the next bind.
     */
    public List<String> getSelectedItemIds() {
        return selectedItemIds;
    }
    
    
    @NonNull
    @Override
    public VotePicGridViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        return new VotePicGridViewHolder(LayoutInflater.from(activity).inflate(R.layout.activity_vote_info_pic_content_grid_item, parent, false));
    }
    
    
    @Override
    public void onBindViewHolder(@NonNull VotePicGridViewHolder holder, int position) {
        final VoteItemBean bean = this.voteInfo.voteItemList.get(position);
        
        // ---------------- 显示投票项图片  start ---------------
        String photoUrl = bean.item_obj;
        // A path not starting with "http" gets the stored base in front, e.g. base "B" and
        // "p/2.png" become "Bp/2.png"; empty or null values are left alone.
        if (!TextUtils.isEmpty(photoUrl) && !photoUrl.startsWith("http")) {
            photoUrl = prefs.getString("headphotosrc") + photoUrl;
        }
        // The prefixed or absolute URL then passes through ImageOptions.getImageUrl before
        // loading; the viewer below receives the raw item_obj, not this result.
        photoUrl = ImageOptions.getImageUrl(photoUrl);
        imageLoader.displayImage(photoUrl, holder.photo, ImageOptions.getDisplayOptions());
        // ---------------- 显示投票项图片  end ---------------
        
        holder.photo.setOnClickListener(new ActivityClickListener(view -> {
            // The viewer gets a one-element list with the unprefixed item_obj, starting at index
            // 0, with flag 4.
            ArrayList<String> imageList = new ArrayList<>();
            imageList.add(bean.item_obj);
            Intent intent = new Intent(this.activity, ImageShowActivity.class);
            intent.putStringArrayListExtra("imagelist", imageList);
            intent.putExtra("position", 0);
            intent.putExtra("flag", 4);
            this.activity.startActivity(intent);
        }));
        
        // Each branch sets all three panels' visibility, because a recycled cell would otherwise
        // keep the panel from its previous mode.
        if (this.voteInfo.isVotePage == 1) {
            if (this.voteInfo.select_mode == 1) {
                holder.radioVoteLayout.setVisibility(View.VISIBLE);
                holder.checkBoxVoteLayout.setVisibility(View.GONE);
                holder.voteResultLayout.setVisibility(View.GONE);
        
                holder.radioVoteLayout.setOnClickListener(new ActivityClickListener(view -> {
                    activity.submitVote(bean.item_id);
                }));
            } else {
                // The tick is derived from selectedItemIds on every bind, so a reused CheckBox
                // cannot show another cell's state.
                if (selectedItemIds.contains(bean.item_id)) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
                holder.checkBoxVoteLayout.setVisibility(View.VISIBLE);
                holder.radioVoteLayout.setVisibility(View.GONE);
                holder.voteResultLayout.setVisibility(View.GONE);
        
                holder.checkBoxVoteLayout.setOnClickListener(new ActivityClickListener(view -> {
            
                    // Toggles membership, keeping each id at most once, then rebinds this position
                    // so the checkbox is redrawn from the list.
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
                // vote_mode "1" allows anyone, "2" allows only the user whose stored id matches
                // voteInfo.user's id, and every other mode leaves canClick false.
                boolean canClick = false;
                if ("1".equals(this.voteInfo.vote_mode)) {
                    canClick = true;
                    
                } else if ("2".equals(this.voteInfo.vote_mode)) {
                    // 主题发起人 可查看
                    if (prefs.getString("user_id").equals(this.voteInfo.user.user_id)) {
                        canClick = true;
                    }
                }
                
                // This check runs after canClick and overrides it: vote_u_type 3 never opens the
                // voter list.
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
    
    
    class VotePicGridViewHolder extends RecyclerView.ViewHolder {
        
        ImageView           photo;
        LinearLayout        radioVoteLayout;
        CheckBox            checkBox;
        LinearLayout        checkBoxVoteLayout;
        TextView            voteResultCountText;
        ImageView           voteResultIcon;
        LinearLayout        voteResultLayout;
        
        
        public VotePicGridViewHolder(View view) {
            super(view);
            
            photo = view.findViewById(R.id.vote_info_pic_content_grid_item_iv_photo);
            radioVoteLayout = view.findViewById(R.id.vote_info_pic_content_grid_item_ll_radio_vote);
            checkBox = view.findViewById(R.id.vote_info_pic_content_grid_item_cb_checkbox_vote);
            checkBoxVoteLayout = view.findViewById(R.id.vote_info_pic_content_grid_item_ll_checkbox_vote);
            voteResultCountText = view.findViewById(R.id.vote_info_pic_content_grid_item_tv_vote_result_count);
            voteResultIcon = view.findViewById(R.id.vote_info_pic_content_grid_item_iv_vote_result_isvote);
            voteResultLayout = view.findViewById(R.id.vote_info_pic_content_grid_item_ll_vote_result);
        }
    }
}
