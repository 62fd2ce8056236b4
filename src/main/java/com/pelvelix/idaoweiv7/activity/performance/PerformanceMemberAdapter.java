/*
 * Shows the members of one expanded rule as a ranked list ending in a load-more row.
 * PerformanceListAdapter creates an instance on each bind and calls setData with the members, the
 * rule id, its own row position, the sort order and the total member count. The extra row calls
 * PerformanceListActivity.loadNextPage with the rule id and that parent position, and a member row
 * calls openDetail. Rank badges come from the position alone: the first three ranks get medal
 * images and a highlight score color, and later ranks get a number.
 */
package com.pelvelix.idaoweiv7.activity.performance;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：绩效列表内部成员adapter
 */
public class PerformanceMemberAdapter extends RecyclerView.Adapter<PerformanceMemberAdapter.PerformanceMemberViewHolder> {

    // 上下文
    private Context context;

    // Activity实例
    private PerformanceListActivity activity;

    // 成员数据
    private List<PerformanceMemberBean> members;

    // 规则id
    private String ruleId;

    // 排序
    private int order;

    // 员工数量
    private int monthCount;

    // 父类position
    private int parentPosition;

    // 加载缓存图片
    private ImageLoader imageLoader;

    // 配置
    private PrefsStore prefs;

    /**
     * 构造方法
     *
     * @param context  上下文
     * @param activity Activity实例
     */
    public PerformanceMemberAdapter(Context context, PerformanceListActivity activity) {
        this.members = new ArrayList<>();
        this.imageLoader = ImageLoader.getInstance();
        this.context = context;
        this.activity = activity;
        // The headphotosrc value in this store is prefixed to relative avatar paths.
        this.prefs = new PrefsStore(context, "IDaoweiV7");
    }

    /**
     * Replaces the member list by reference without notifying; the caller calls
     * notifyDataSetChanged after attaching the adapter.
     */
    public void setData(List<PerformanceMemberBean> members, String ruleId, int parentPosition, int order, int monthCount) {
        this.members = members;
        this.ruleId = ruleId;
        this.order = order;
        this.monthCount = monthCount;
        this.parentPosition = parentPosition;
    }

    /**
     * One row past the members is the footer, so even an empty member list shows the load-more
     * row.
     */
    @Override
    public int getItemCount() {
        // 加载更多
        return this.members.size() + 1;
    }

    @Override
    public PerformanceMemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PerformanceMemberViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_performance_list_item_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PerformanceMemberViewHolder holder, int position) {
        // Order 1 ranks from the top, so position 0 is rank 1. Any other order counts from
        // monthCount: with monthCount 10, position 0 falls to the default and shows 10, while
        // position 9 computes case 0 and gets the first medal.
        if (order == 1) {
            // 从前往后排名
            switch (position) {
                case 0:
                    holder.numIcon.setVisibility(View.VISIBLE);
                    holder.numText.setVisibility(View.GONE);
                    holder.numIcon.setImageResource(R.mipmap.performance_list_iv_num1);
                    holder.scoreView.setTextColor(ContextCompat.getColor(context, R.color.main_card_num_color));
                    break;
                case 1:
                    holder.numIcon.setVisibility(View.VISIBLE);
                    holder.numText.setVisibility(View.GONE);
                    holder.numIcon.setImageResource(R.mipmap.performance_list_iv_num2);
                    holder.scoreView.setTextColor(ContextCompat.getColor(context, R.color.main_card_num_color));
                    break;
                case 2:
                    holder.numIcon.setVisibility(View.VISIBLE);
                    holder.numText.setVisibility(View.GONE);
                    holder.numIcon.setImageResource(R.mipmap.performance_list_iv_num3);
                    holder.scoreView.setTextColor(ContextCompat.getColor(context, R.color.main_card_num_color));
                    break;
                default:
                    holder.numIcon.setVisibility(View.GONE);
                    holder.numText.setVisibility(View.VISIBLE);
                    holder.numText.setText(String.valueOf(position + 1));
                    holder.scoreView.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                    break;
            }
        } else {
            // 从后往前排名
            switch (monthCount - position - 1) {
                case 0:
                    holder.numIcon.setVisibility(View.VISIBLE);
                    holder.numText.setVisibility(View.GONE);
                    holder.numIcon.setImageResource(R.mipmap.performance_list_iv_num1);
                    holder.scoreView.setTextColor(ContextCompat.getColor(context, R.color.main_card_num_color));
                    break;
                case 1:
                    holder.numIcon.setVisibility(View.VISIBLE);
                    holder.numText.setVisibility(View.GONE);
                    holder.numIcon.setImageResource(R.mipmap.performance_list_iv_num2);
                    holder.scoreView.setTextColor(ContextCompat.getColor(context, R.color.main_card_num_color));
                    break;
                case 2:
                    holder.numIcon.setVisibility(View.VISIBLE);
                    holder.numText.setVisibility(View.GONE);
                    holder.numIcon.setImageResource(R.mipmap.performance_list_iv_num3);
                    holder.scoreView.setTextColor(ContextCompat.getColor(context, R.color.main_card_num_color));
                    break;
                default:
                    holder.numIcon.setVisibility(View.GONE);
                    holder.numText.setVisibility(View.VISIBLE);
                    holder.numText.setText(String.valueOf(monthCount - position));
                    holder.scoreView.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                    break;
            }
        }
        // Index members.size() is the footer added by getItemCount; every smaller index is a
        // member.
        if (position == members.size()) {
            holder.contentLayout.setVisibility(View.GONE);
            holder.moreView.setVisibility(View.VISIBLE);
            // 加载更多
            holder.moreView.setOnClickListener((view) -> {
                // parentPosition tells the activity which outer rule row to extend.
                activity.loadNextPage(ruleId, parentPosition);
            });
        } else {
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.moreView.setVisibility(View.GONE);
            holder.nameView.setText(members.get(position).username);
            holder.groupView.setText(members.get(position).groupname);
            holder.scoreView.setText(members.get(position).per);

            // 成员头像
            String avatar = members.get(position).photo;
            // For example, a photo of a/b.png becomes headphotosrc followed by a/b.png. Values
            // that already start with http are used as they are, and empty values go to the loader
            // unchanged.
            if (!TextUtils.isEmpty(avatar) && !avatar.startsWith("http")) {
                avatar = prefs.getString("headphotosrc") + avatar;
            }
            imageLoader.displayImage(avatar, holder.photoView, ImageOptions.getHeadPhotoOptions());
            holder.contentLayout.setOnClickListener((view) -> {
                // The click reads the members field at click time, using the position captured at
                // bind.
                activity.openDetail(members.get(position));
            });
        }
    }

    class PerformanceMemberViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        TextView groupView;

        TextView scoreView;

        LinearLayout contentLayout;

        TextView moreView;

        ImageView numIcon;

        TextView numText;

        CircleImageView photoView;

        public PerformanceMemberViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.performance_list_item_tv_name);
            groupView = itemView.findViewById(R.id.performance_list_item_tv_group);
            scoreView = itemView.findViewById(R.id.performance_list_item_tv_score);
            contentLayout = itemView.findViewById(R.id.performance_list_item_ll_content);
            moreView = itemView.findViewById(R.id.performance_list_item_tv_more);
            numIcon = itemView.findViewById(R.id.performance_list_item_iv_num);
            numText = itemView.findViewById(R.id.performance_list_item_tv_num);
            photoView = itemView.findViewById(R.id.performance_list_item_ci_photo);
        }
    }
}
