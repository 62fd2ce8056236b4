/*
 * Lists SMS send tasks still waiting to go out, showing each task's content, scheduled time and
 * message count, with a delete action. The owning SmsReadySendActivity supplies the tasks through
 * setItems and receives delete requests through showDeleteDialog with the row position and task
 * id.
 */
package com.pelvelix.idaoweiv7.activity.sms;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;

import java.util.List;

class SmsReadySendAdapter extends BaseAdapter {

    private Context context;
    private SmsReadySendActivity activity;
    private LayoutInflater inflater;
    /**
     * Has no default list, so setItems must run before the list asks for getCount.
     */
    private List<SmsSendTask> items;

    SmsReadySendAdapter(Context context, SmsReadySendActivity activity) {
        this.context = context;
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setItems(List<SmsSendTask> items) {
        this.items = items;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Out-of-range positions give null instead of throwing.
        if (i >= getCount()) {
            return null;
        }
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ReadySendViewHolder holder;
        if (convertView == null) {
            holder = new ReadySendViewHolder();
            convertView = inflater.inflate(R.layout.activity_sms_ready_send_item, null);
            holder.contentView = (TextView) convertView.findViewById(R.id.sms_ready_send_item_tv_content);
            holder.timeView = (TextView) convertView.findViewById(R.id.sms_ready_send_item_tv_time);
            holder.countView = (TextView) convertView.findViewById(R.id.sms_ready_send_item_tv_count);
            holder.deleteView = (TextView) convertView.findViewById(R.id.sms_ready_send_item_tv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ReadySendViewHolder) convertView.getTag();
        }

        final SmsSendTask bean = items.get(position);
        holder.contentView.setText(bean.real_content);
        // Only a send_date that contains a colon gets a time label and a delete listener. The
        // seconds are dropped by cutting at the last colon, e.g. "12:05:30" becomes "12:05".
        if (!TextUtils.isEmpty(bean.send_date) && bean.send_date.contains(":")) {
            String send_date = bean.send_date;
            final String sendTime = send_date.substring(0, send_date.lastIndexOf(":"));
            holder.timeView.setText(sendTime);

            // Rebound on every call so a recycled row never keeps the listener of the task it
            // showed before. The delete request goes to the activity only when
            // AppUtils.isOverSixMinutesApart accepts the current hour-minute and the send time;
            // otherwise a hint toast is shown.
            holder.deleteView.setOnClickListener(v -> {
                if (AppUtils.isOverSixMinutesApart(AppUtils.getDateHourMinute(), sendTime)) {
                    activity.showDeleteDialog(position, bean.task_id);
                } else {
                    ToastCompat.makeToast(context, R.string.sms_send_ready_delete_hint, Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            holder.timeView.setText("");
            // Clears any listener left on a recycled row, so a task without a usable time cannot
            // be deleted from here.
            holder.deleteView.setOnClickListener(null);
        }

        // The count is joined directly with the localized unit text from resources.
        holder.countView.setText(bean.all_count + context.getString(R.string.sms_send_article));

        return convertView;
    }


    class ReadySendViewHolder {
        private TextView contentView;
        private TextView timeView;
        private TextView countView;
        private TextView deleteView;
    }
}
