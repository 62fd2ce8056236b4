/*
 * Lists past SMS sends with their content, creation time and success and failure counts, and opens
 * the detail screen for a send when either count is tapped. A list whose first element is a String
 * is taken as the no-data case, and each row becomes the empty footer layout. Otherwise rows are
 * SmsSendRecord beans bound through a recycled holder.
 */
package com.pelvelix.idaoweiv7.activity.sms;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

public class SmsSendHistoryAdapter extends BaseAdapter {

    /**
     * Holds either SmsSendRecord beans or a String placeholder, hence the wildcard; setItems must
     * run before getCount.
     */
    private List<?> items;
    private Context context;
    private XListView listView;
    private LayoutInflater inflater;

    public SmsSendHistoryAdapter(Context context, XListView listView) {
        this.context = context;
        this.listView = listView;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setItems(List<?> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        if (i >= getCount()) {
            return null;
        }
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup parentView) {
        // 列表项为字符串时表示无数据，显示空页脚
        String itemsType = (this.items.get(0).getClass().toString());
        if ("class java.lang.String".equals(itemsType)) {
            view = inflater.inflate(R.layout.listview_empty_footer, null);
            this.listView.setFooterView(false, false);
        } else {
            this.listView.setFooterView(true, true);
            // 定义列表对象
            SendHistoryViewHolder holder;

            if (view == null) {
                view = inflater.inflate(R.layout.activity_sms_send_history_item, null);
                holder = new SendHistoryViewHolder();
                holder.contentView = (TextView) view.findViewById(R.id.sms_send_history_item_tv_content);
                holder.timeView = (TextView) view.findViewById(R.id.sms_send_history_item_tv_time);
                holder.successCountView = (TextView) view.findViewById(R.id.sms_send_history_item_tv_success_count);
                holder.failCountView = (TextView) view.findViewById(R.id.sms_send_history_item_tv_fail_count);
                view.setTag(holder);
            } else {
                holder = (SendHistoryViewHolder) view.getTag();
            }

            // Reached only when the first element is not a String; each element is then cast to
            // SmsSendRecord.
            SmsSendRecord record = (SmsSendRecord) this.items.get(position);
            holder.contentView.setText(record.real_content);
            holder.timeView.setText(record.create_date);
            holder.successCountView.setText(record.succeed_count);
            holder.failCountView.setText(record.error_count);
            // The counts open the send results: flag 0 the sent ones, 1 the failed ones.
            holder.successCountView.setOnClickListener(v -> openDetail(record.task_id, 0));
            // Listeners are set again on every bind so a recycled row opens the task it currently
            // shows.
            holder.failCountView.setOnClickListener(v -> openDetail(record.task_id, 1));
        }
        return view;
    }


    /**
     * Starts SmsSendHistoryDetailActivity from the adapter's context, passing the task id under
     * "task_id" and the count selector under "flag".
     */
    private void openDetail(String taskId, int flag) {
        Intent intent = new Intent(context, SmsSendHistoryDetailActivity.class);
        intent.putExtra("task_id", taskId);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    class SendHistoryViewHolder {
        TextView contentView;
        TextView timeView;
        TextView successCountView;
        TextView failCountView;
    }

}
