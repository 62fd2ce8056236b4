/*
 * Renders PlanItemBean rows for a ListView. setItems supplies the backing list. getView inflates a
 * row once, caches its child views in a ViewHolder stored as the view's tag, and refills them on
 * every call. Each row shows a status icon chosen by plan_status, the title, a trimmed
 * start-to-end time span, a trimmed creation time, content cut to 100 characters and the reply
 * count. A flag icon appears only when isReply is 1.
 */
package com.pelvelix.idaoweiv7.activity.plan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.List;

public class PlanListAdapter2 extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<PlanItemBean> items;

    public PlanListAdapter2(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Keeps a reference to the caller's list without copying it; this must be called before the
     * list view asks for the count. Call notifyDataSetChanged afterwards.
     */
    public void setItems(List<PlanItemBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of an index exception.
        if (position >= getCount())
            return null;
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView = convertView;
        ViewHolder viewHolder = null;
        // A null convertView means nothing can be recycled: the row is inflated and its children
        // are looked up once. Recycled rows reuse the holder from their tag.
        if (mView == null) {
            viewHolder = new ViewHolder();
            mView = inflater.inflate(R.layout.activity_planlist_list_item_item, null);
            viewHolder.statusView = (ImageView) mView.findViewById(R.id.planlist_list_item_item_iv_status);
            viewHolder.titleView = (TextView) mView.findViewById(R.id.planlist_list_item_item_title);
            viewHolder.planTimeView = (TextView) mView.findViewById(R.id.planlist_list_item_item_plantime);
            viewHolder.contentView = (TextView) mView.findViewById(R.id.planlist_list_item_item_content);
            viewHolder.replyCountView = (TextView) mView.findViewById(R.id.planlist_list_item_item_replycount);
            viewHolder.flagView = (ImageView) mView.findViewById(R.id.planlist_list_item_item_flag);
            viewHolder.createDateView = (TextView) mView.findViewById(R.id.planlist_list_item_item_createdate);
            mView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) mView.getTag();
        }

        PlanItemBean item = items.get(position);
        // Every branch sets visibility explicitly, because a recycled row may still carry the
        // previous item's state.
        if (item.isReply == 1) {
            viewHolder.flagView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.flagView.setVisibility(View.GONE);
        }

        switch (item.plan_status) {
            case 0:
            case 2:
                viewHolder.statusView.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_undone));
                break;

            case 1:
                viewHolder.statusView.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_arrangment));
                break;

            case 3:
                viewHolder.statusView.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_done));
                break;

            default:
                break;
        }

        viewHolder.titleView.setText(item.title);
        String from = item.planDate;
        if (!TextUtils.isEmpty(from)) {
            // Keeps the text between the first hyphen and the last colon, so a yyyy-MM-dd HH:mm:ss
            // value becomes MM-dd HH:mm. A non-empty value needs a colon for the substring bounds
            // to be valid.
            from = from.substring(from.indexOf("-") + 1, from.lastIndexOf(":"));
        }

        String until = item.end_date;
        // With an end date, the label reads start, the project_date_at string, then end, separated
        // by double spaces. Without an end date, only the start is shown.
        if (!TextUtils.isEmpty(until)) {
            until = until.substring(until.indexOf("-") + 1, until.lastIndexOf(":"));

            viewHolder.planTimeView.setText(from + "  " + context.getString(R.string.project_date_at) + "  " + until);
        } else {
            viewHolder.planTimeView.setText(from);
        }

        String createDateStr = item.createDate;
        // Trimmed only when both a hyphen and a colon are present; otherwise the raw text is shown
        // before the create label.
        if (!TextUtils.isEmpty(createDateStr) && createDateStr.contains("-") && createDateStr.contains(":")) {
            createDateStr = createDateStr.substring(createDateStr.indexOf("-") + 1, createDateStr.lastIndexOf(":"));
        }
        viewHolder.createDateView.setText(createDateStr + " " + context.getString(R.string.create));

        String content = item.planContent;
        // planContent must be non-null. A 150-character text shows its first 100 characters
        // followed by "...", while a 100-character text is shown whole.
        if (content.length() > 100) {
            viewHolder.contentView.setText(content.substring(0, 100) + "...");
        } else {
            viewHolder.contentView.setText(content);
        }
        // Wraps the count in full-width parentheses.
        viewHolder.replyCountView.setText("（" + item.replyCount + "）");

        return mView;
    }

    class ViewHolder {
        ImageView statusView;
        TextView titleView;
        TextView planTimeView;
        TextView contentView;
        TextView replyCountView;
        ImageView flagView;
        TextView createDateView;
    }
}
