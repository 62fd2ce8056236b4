/*
 * RecyclerView adapter that shows one row per score item: its name, maximum score, memo, the
 * member's own score and date, and the lead's score and date. setData swaps in the list and
 * records the scored member's id and the list type, but it does not notify the view, so the caller
 * must trigger a refresh. While binding a row, the logged-in user id from PrefsStore is compared
 * with that member id. The result decides whether the self area or the lead area opens scoring.
 * Opening scoring calls the owning activity's setScoreTarget with 0 for self or 1 for lead.
 */
package com.pelvelix.idaoweiv7.activity.performance;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

public class PerformanceInfoOtherIndicatorAdapter extends RecyclerView.Adapter<PerformanceInfoOtherIndicatorAdapter.ViewHolder> {

    /**
     * Starts as an empty list, so getItemCount returns 0 before setData is ever called.
     */
    private List<PerformanceScoreItem> items = new ArrayList<>();  //评分项数据
    /**
     * Receives setScoreTarget callbacks when a tappable score area is clicked.
     */
    private PerformanceInfoOtherIndicatorActivity activity;
    private Context context;
    private LayoutInflater inflater;
    private PrefsStore prefs;
    private String currentUserId;     //被评分成员id
    /**
     * Only value 1 makes the lead area tappable when the viewer is not the scored member.
     */
    private int listType;           //列表类型

    public PerformanceInfoOtherIndicatorAdapter(Context context, PerformanceInfoOtherIndicatorActivity activity) {
        this.context = context;
        this.activity = activity;
        inflater = LayoutInflater.from(context);
        // Preferences file that onBindViewHolder reads "user_id" from, to tell whether the viewer
        // is the scored member.
        prefs = new PrefsStore(context, "IDaoweiV7");
    }

    /**
     * The list reference is stored as given, and no change notification is sent. A null list would
     * make getItemCount throw.
     */
    public void setData(List<PerformanceScoreItem> items, String currentUserId, int listType) {
        this.items = items;
        this.currentUserId = currentUserId;
        this.listType = listType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ViewHolder(inflater.inflate(R.layout.activity_performance_info_other_indicator_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final PerformanceScoreItem item = items.get(position);
        //名称
        holder.tvName.setText(item.name);
        //分值
        holder.tvScore.setText(context.getString(R.string.performance_info_other_indicator_title_hint) + item.maxScore
                + context.getString(R.string.mins_text));
        //说明
        holder.tvMemo.setText(item.memo);
        //我的评分
        holder.tvMyscore.setText(item.myscore);
        //评分日期
        String mydate = item.mydate;
        // Dates are shown only if they contain a colon, and the last colon and everything after it
        // are cut off; for example "09:30:15" shows as "09:30". An empty value, or one with no
        // colon, hides the view.
        if (!TextUtils.isEmpty(mydate) && mydate.contains(":")) {
            holder.tvMydate.setVisibility(View.VISIBLE);
            holder.tvMydate.setText(mydate.substring(0, mydate.lastIndexOf(":")));
        } else {
            holder.tvMydate.setVisibility(View.GONE);
        }
        //领导评分日期
        String leaddate = item.leaddate;
        if (!TextUtils.isEmpty(leaddate) && leaddate.contains(":")) {
            holder.tvLeaddate.setVisibility(View.VISIBLE);
            // The lead date is prefixed with the lead's name and a space, for example "Lee 09:30".
            holder.tvLeaddate.setText(item.leadname + " " + leaddate.substring(0, leaddate.lastIndexOf(":")));
        } else {
            holder.tvLeaddate.setVisibility(View.GONE);
        }
        //领导评分
        holder.tvLeadscore.setText(item.leadscore);

        //我的评分和领导评分右箭头设置
        String userId = prefs.getString("user_id");
        // This branch applies when the viewer is the scored member. equals is called on the stored
        // id, so that preference is expected to be present.
        if (userId.equals(currentUserId)) { //当前登录人为该成员时,领导未评分才可修改我的评分
            // Self-scoring stays open only while the lead has not scored, which is judged by an
            // empty leaddate.
            if (TextUtils.isEmpty(item.leaddate)) {
                holder.ivMyarrow.setVisibility(View.VISIBLE);
                //点击我的评分事件
                holder.llSelf.setOnClickListener(view -> activity.setScoreTarget(item, 0));
            } else {
                // INVISIBLE keeps the arrow's space so the layout does not shift. The listener is
                // removed because recycled holders may still carry one from an earlier row.
                holder.ivMyarrow.setVisibility(View.INVISIBLE);
                holder.llSelf.setOnClickListener(null);
            }
        } else {
            // This branch applies when the viewer is someone else. Only list type 1 lets them tap
            // the lead area to give the lead score.
            if (listType == 1) {
                holder.ivLeadarrow.setVisibility(View.VISIBLE);
                //点击领导评分事件
                holder.llLead.setOnClickListener(view -> activity.setScoreTarget(item, 1));
            } else {
                holder.ivLeadarrow.setVisibility(View.INVISIBLE);
            }
        }
        //设置底部线是否显示,最后一条隐藏
        if (position == items.size() - 1) {
            // Both states are set explicitly because holders are reused. Only the final row hides
            // its divider.
            holder.ivLine.setVisibility(View.GONE);
        } else {
            holder.ivLine.setVisibility(View.VISIBLE);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.performance_info_other_indicator_item_tv_name)
        TextView tvName;
        @BindView(R.id.performance_info_other_indicator_item_tv_score)
        TextView tvScore;
        @BindView(R.id.performance_info_other_indicator_item_tv_memo)
        TextView tvMemo;
        @BindView(R.id.performance_info_other_indicator_item_tv_myscore)
        TextView tvMyscore;
        @BindView(R.id.performance_info_other_indicator_item_tv_mydate)
        TextView tvMydate;
        @BindView(R.id.performance_info_other_indicator_item_iv_myarrow)
        ImageView ivMyarrow;
        @BindView(R.id.performance_info_other_indicator_item_tv_leadscore)
        TextView tvLeadscore;
        @BindView(R.id.performance_info_other_indicator_item_tv_leaddate)
        TextView tvLeaddate;
        @BindView(R.id.performance_info_other_indicator_item_iv_leadarrow)
        ImageView ivLeadarrow;
        @BindView(R.id.performance_info_other_indicator_item_iv_line)
        ImageView ivLine;
        @BindView(R.id.performance_info_other_indicator_item_ll_self)
        LinearLayout llSelf;
        @BindView(R.id.performance_info_other_indicator_item_ll_lead)
        LinearLayout llLead;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
