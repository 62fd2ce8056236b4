/*
 * Binds each vote item of a VoteInfoBean to a list row holding the item's picture, its memo text
 * and one of three control panels. setVoteInfo has to be called before layout, because
 * getItemCount and onBindViewHolder read voteInfo without a check. The picture loads through the
 * stored base URL and ImageOptions.getImageUrl, and tapping it opens a viewer on that one image.
 * On a voting page (isVotePage 1) a tap either submits one id through activity.submitVote or, when
 * select_mode is not 1, toggles it in selectedItemIds; otherwise the count is shown and may open
 * the voter list.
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
 * 投票@纯图文
 *
 */

public class VotePicListAdapter extends RecyclerView.Adapter<VotePicListAdapter.VotePicListViewHolder> {
    
    
    private ImageLoader            imageLoader = ImageLoader.getInstance();
    private VoteInfoActivity                activity;
    private VoteInfoBean           voteInfo;

    // 选中的投票项id列表
    private List<String>           selectedItemIds = new ArrayList<>();
    /**
     * Holds the "headphotosrc" base for relative image paths and the "user_id" compared in
     * vote_mode "2".
     */
    private PrefsStore prefs;
    
    
    public VotePicListAdapter(VoteInfoActivity activity) {
        this.activity = activity;
        prefs = new PrefsStore(this.activity, "IDaoweiV7");
    }
    
    
    /**
     * Only the bean is replaced; selectedItemIds survives and the RecyclerView is not told to
     * redraw.
     */
    public void setVoteInfo(VoteInfoBean voteInfo) {
        this.voteInfo = voteInfo;
    }
    
    
    @Override
    public int getItemCount() {
        return voteInfo.voteItemList.size();
    }
    
    /**
     * Exposes the adapter's own list, not a copy, so the caller sees and can alter the current
     * selection.
     */
    public List<String> getSelectedItemIds() {
        return selectedItemIds;
    }
    
    
    @NonNull
    @Override
    public VotePicListViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        return new VotePicListViewHolder(LayoutInflater.from(activity).inflate(R.layout.activity_vote_info_pic_content_list_item, parent, false));
    }
    
    
    @Override
    public void onBindViewHolder(@NonNull VotePicListViewHolder holder, int position) {
        final VoteItemBean bean = this.voteInfo.voteItemList.get(position);
        
        
        // ---------------- 显示投票项图片  start ---------------
        String photoUrl = bean.item_obj;
        if (!TextUtils.isEmpty(photoUrl) && !photoUrl.startsWith("http")) {
            photoUrl = prefs.getString("headphotosrc") + photoUrl;
        }
        // The URL is further passed through ImageOptions.getImageUrl for display only; the tap
        // handler below still sends the raw item_obj.
        photoUrl = ImageOptions.getImageUrl(photoUrl);
        imageLoader.displayImage(photoUrl, holder.photo, ImageOptions.getDisplayOptions());
        // ---------------- 显示投票项图片  end ---------------
        
        holder.memoText.setText(bean.memo);
        
        // Launches the viewer with a single-element list of the unprefixed item_obj, index 0 and
        // flag 4.
        holder.photo.setOnClickListener(new ActivityClickListener(view -> {
            ArrayList<String> imageList = new ArrayList<>();
            imageList.add(bean.item_obj);
            Intent intent = new Intent(this.activity, ImageShowActivity.class);
            intent.putStringArrayListExtra("imagelist", imageList);
            intent.putExtra("position", 0);
            intent.putExtra("flag", 4);
            this.activity.startActivity(intent);
        }));
        
        
        // All three panels are given a visibility in every branch so that recycled rows switch
        // cleanly between single-select, multi-select and result display.
        if (this.voteInfo.isVotePage == 1) {
            if (this.voteInfo.select_mode == 1) {
                holder.radioVoteLayout.setVisibility(View.VISIBLE);
                holder.checkBoxVoteLayout.setVisibility(View.GONE);
                holder.voteResultLayout.setVisibility(View.GONE);
        
                holder.radioVoteLayout.setOnClickListener(new ActivityClickListener(view -> {
                    activity.submitVote(bean.item_id);
                }));
            } else {
                // Drawn from selectedItemIds on each bind because a reused CheckBox would
                // otherwise keep whatever tick it last had.
                if (selectedItemIds.contains(bean.item_id)) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
                holder.checkBoxVoteLayout.setVisibility(View.VISIBLE);
                holder.radioVoteLayout.setVisibility(View.GONE);
                holder.voteResultLayout.setVisibility(View.GONE);
        
                holder.checkBoxVoteLayout.setOnClickListener(new ActivityClickListener(view -> {
            
                    // Removes the id if present, else adds it, so the list never gains a duplicate
                    // here; rebinding this position then redraws the tick.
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
                boolean canClick = false;
                // Permission: vote_mode "1" lets anyone open the voter list, "2" only the user
                // whose stored id equals voteInfo.user's id, any other value no one.
                if ("1".equals(this.voteInfo.vote_mode)) {
                    canClick = true;
                    
                } else if ("2".equals(this.voteInfo.vote_mode)) {
                    // 主题发起人 可查看
                    if (prefs.getString("user_id").equals(this.voteInfo.user.user_id)) {
                        canClick = true;
                    }
                }
                
                // Checked after canClick and overriding it: with vote_u_type 3 the tap does
                // nothing.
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
    
    
    class VotePicListViewHolder extends RecyclerView.ViewHolder {
        
        ImageView           photo;
        TextView            memoText;
        LinearLayout        radioVoteLayout;
        CheckBox            checkBox;
        LinearLayout        checkBoxVoteLayout;
        TextView            voteResultCountText;
        ImageView           voteResultIcon;
        LinearLayout        voteResultLayout;
        
        
        public VotePicListViewHolder(View view) {
            super(view);
            
            photo = view.findViewById(R.id.vote_info_pic_content_list_item_iv_photo);
            memoText = view.findViewById(R.id.vote_info_pic_content_list_item_tv_memo);
            radioVoteLayout = view.findViewById(R.id.vote_info_pic_content_list_item_ll_radio_vote);
            checkBox = view.findViewById(R.id.vote_info_pic_content_list_item_cb_checkbox_vote);
            checkBoxVoteLayout = view.findViewById(R.id.vote_info_pic_content_list_item_ll_checkbox_vote);
            voteResultCountText = view.findViewById(R.id.vote_info_pic_content_list_item_tv_vote_result_count);
            voteResultIcon = view.findViewById(R.id.vote_info_pic_content_list_item_iv_vote_result_isvote);
            voteResultLayout = view.findViewById(R.id.vote_info_pic_content_list_item_ll_vote_result);
        }
    }
}
