package com.pelvelix.idaoweiv7.activity.customerfeedback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

/**
 * Rows are FeedbackItem objects, or String entries that stand for the empty state (see getView).
 */
public class FeedbackListAdapter extends BaseAdapter {
    private List<?> items;
    private PrefsStore prefs;
    private LayoutInflater inflater;
    private Context context;
    private XListView listView;
    public FeedbackListAdapter(Context context,XListView listView) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        prefs = new PrefsStore(this.context, "IDaoweiV7");
        this.listView = listView;
    }
    public void setItems(List<?> items) {
        // Stores the list itself. getCount reads it directly, so setItems must be called before
        // the list asks for rows.
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null instead of throwing.
        if (position >= getCount()) {
            return null;
        } else {
            return this.items.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        // The runtime class of the first element picks the mode. If the list holds strings, every
        // row is the empty footer layout and the XListView footer is switched off. Otherwise the
        // footer is switched on and normal rows are built.
        String name = this.items.get(0).getClass().toString();
        ViewHolder holder;
        if ("class java.lang.String".equals(name)) {
            convertView = inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false,false);
        } else {
            listView.setFooterView(true,true);
            FeedbackItem data;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.activity_customer_feedback_list_item, null);
                holder.titleView = (TextView)convertView.findViewById(R.id.customer_feedback_list_item_title);
                holder.postTimeView = (TextView)convertView.findViewById(R.id.customer_feedback_list_item_posttime);
                holder.repliedView = (TextView)convertView.findViewById(R.id.customer_feedback_list_item_replyed);
                holder.contentView = (TextView)convertView.findViewById(R.id.customer_feedback_list_item_content);
                holder.flagView = (ImageView)convertView.findViewById(R.id.customer_feedback_list_item_flag);
                convertView.setTag(holder);
            } else {
                // 取出存储的对象，避免重新findViewById
                holder = (ViewHolder) convertView.getTag();
            }
            data = (FeedbackItem)items.get(position);
            // The unread marker shows only when isread is 0 and the publisher is the logged-in
            // user, whose user_id comes from the "IDaoweiV7" prefs.
            if(data.isread == 0 && prefs.getString("user_id").equals(data.publishUser.user_id)){
                holder.flagView.setVisibility(View.VISIBLE);
            }else{
                holder.flagView.setVisibility(View.GONE);
            }
            if(TextUtils.isEmpty(data.codeitemName)){
                holder.titleView.setVisibility(View.GONE);
            }else{
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(data.codeitemName);
            }
            String feedback_date = data.feedback_date;
            // Cuts at the last colon to drop the seconds, so "10:15:30" becomes "10:15". Text
            // without a colon is left unchanged.
            if(!TextUtils.isEmpty(feedback_date) && feedback_date.contains(":")){
                feedback_date = feedback_date.substring(0,feedback_date.lastIndexOf(":"));
            }
            holder.postTimeView.setText(data.publishUser.name + "  " +feedback_date);
            int feedback_status = data.feedback_status;
            // Status 0 is loading, 1 is processing and 2 is done. Any other value leaves whatever
            // text a recycled row already had.
            if(feedback_status == 0){
                holder.repliedView.setText(R.string.customer_feedback_choice_loading);
            }else if(feedback_status == 1){
                holder.repliedView.setText(R.string.order_status_prcing);
            }else if(feedback_status == 2){
                holder.repliedView.setText(R.string.customer_feedback_choice_done);
            }
            String content = data.content;
            // Content longer than 50 characters is cut to 50 plus "...", so an 80-character text
            // shows as 53 characters.
            if(content.length() > 50){
                holder.contentView.setText(content.substring(0,50)+"...");
            }else{
                holder.contentView.setText(content);
            }
        }
        return convertView;
    }
    class ViewHolder{
        TextView titleView,postTimeView,repliedView,contentView;
        ImageView flagView;
    }
}
