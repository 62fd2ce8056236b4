/*
 * Feeds an XListView with a customer's follow-up records, one row per FeedbackItem given through
 * setItems. getView either shows a single empty-list layout, when the first element is a String,
 * or binds a recycled row through PlanViewHolder. A bound row shows timeline lines, an optional
 * follower and avatar, a title built from an optional category name and the content, and the
 * follow-up date split into date and time. Tapping the title starts CustomerFeedbackInfoActivity
 * straight from the context with the follow-up id, so no result comes back. setItems must run
 * before getCount, since items starts out null.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customerfeedback.CustomerFeedbackInfoActivity;
import com.pelvelix.idaoweiv7.activity.customerfeedback.FeedbackItem;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.XListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 客户生命周期-任务跟进适配器类
 */
public class CustomerLifePlanAdapter extends BaseAdapter {

    private ImageLoader imageLoader = ImageLoader.getInstance(); // ImageLoader的实例
    private List<?> items;
    private LayoutInflater inflater;
    private Context context;
    private XListView listView;
    /**
     * Only the constructor sets it; 0 hides the follower name and avatar, and any other value
     * shows them.
     */
    private int type; // 显示标识（0：不显示回跟人）
    private PrefsStore prefs; // 偏好设置

    public CustomerLifePlanAdapter(final Context context, XListView listView, int type) {
        super();
        this.type = type;
        this.context = context;
        this.listView = listView;
        inflater = LayoutInflater.from(this.context);
        prefs = new PrefsStore(this.context, "IDaoweiV7");
    }

    public void setItems(List<?> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // Reads the list set by setItems; a String placeholder list still counts its elements as
        // rows.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null instead of throwing.
        if(position >= getCount())return null;
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = null;

        PlanViewHolder holder;

        // 未获取到数据列表，提示数据为空
        if ("class java.lang.String".equals(items.get(0).getClass().toString())) {
            // Reached when the first element is a String, which marks the list as holding no real
            // follow-ups; each position then gets this layout without a holder tag, and items must
            // hold at least one element whenever a row is drawn.
            v = inflater.inflate(R.layout.listview_empty_footer, null);

            listView.setFooterView(false,false);

        } else {
            listView.setFooterView(true,true);

            // 第一次加载，没有可复用的convertView
            if (convertView == null) {
                // 加载控件和控件绑定
                holder = new PlanViewHolder();
                // Inflated with a null parent; the holder caches the child lookups so later binds
                // of this view skip findViewById.
                v = inflater.inflate(R.layout.activity_customer_life_plan_list_item, null);
                holder.topView = (TextView) v.findViewById(R.id.customer_life_plan_list_item_topview);
                holder.time = (TextView) v.findViewById(R.id.customer_life_plan_list_item_time);
                holder.date = (TextView) v.findViewById(R.id.customer_life_plan_list_item_date);
                holder.userName = (TextView) v.findViewById(R.id.customer_life_plan_list_item_username);
                holder.title = (TextView) v.findViewById(R.id.customer_life_plan_list_item_title);
                holder.line1 = (ImageView) v.findViewById(R.id.customer_life_plan_list_item_line1);
                holder.line2 = (ImageView) v.findViewById(R.id.customer_life_plan_list_item_line2);
                holder.userPhoto = (CircleImageView) v.findViewById(R.id.customer_life_plan_list_item_userphoto);

                // 绑定
                v.setTag(holder);

            } else {
                // 取出绑定的控件和实例
                holder = (PlanViewHolder) convertView.getTag();
                v = convertView;
            }

            // Once past the String check, every element is cast to FeedbackItem.
            FeedbackItem item = (FeedbackItem) items.get(position); // 客户任务跟进信息

            // Both line states are set each time because recycled rows keep their old visibility:
            // only the last position shows line2.
            if(position == items.size()-1){
                holder.line1.setVisibility(View.GONE);
                holder.line2.setVisibility(View.VISIBLE);
            }else{
                holder.line1.setVisibility(View.VISIBLE);
                holder.line2.setVisibility(View.GONE);
            }

            // Only the first row shows the top view.
            if(position == 0){
                holder.topView.setVisibility(View.VISIBLE);
            }else {
                holder.topView.setVisibility(View.GONE);
            }

            // With type 0 the avatar is never loaded, and since type never changes, no row needs
            // its name and avatar restored.
            if(type == 0){
                holder.userName.setVisibility(View.GONE);
                holder.userPhoto.setVisibility(View.GONE);
            }else{
                holder.userName.setText(item.publishUser.name);
                String headPicPath = item.publishUser.extInfo.photo;
                //加载大头贴
                if (!TextUtils.isEmpty(headPicPath) && !headPicPath.startsWith("http")){
                    // Relative paths get the stored "headphotosrc" base prefixed; empty paths and
                    // those starting with "http" are used unchanged.
                    headPicPath = prefs.getString("headphotosrc") + headPicPath;
                }
                imageLoader.displayImage(headPicPath, holder.userPhoto, ImageOptions.getHeadPhotoOptions()); // 加载头像
            }

            // An empty category name leaves just the content; otherwise the name in 【】 comes
            // first, so name "A" with content "B" gives "【A】B".
            if(TextUtils.isEmpty(item.codeitemName)) {
                holder.title.setText(item.content);
            }else{
                holder.title.setText("【"+item.codeitemName + "】" + item.content);
            }
            String date = item.feedback_date;//回跟时间
            // feedback_date is split on its first space and last colon: "yyyy-MM-dd HH:mm:ss"
            // gives "HH:mm" and "yyyy-MM-dd".
            holder.time.setText(date.substring(date.indexOf(" ")+1, date.lastIndexOf(":")));
            holder.date.setText(date.substring(0,date.indexOf(" ")));

            // The listener is reattached on every bind, so a recycled title opens the follow-up it
            // now shows. It uses context.startActivity, so no result returns to this list.
            holder.title.setOnClickListener(v1->{
                Intent intent1 = new Intent(context, CustomerFeedbackInfoActivity.class);
                intent1.putExtra("feed_back_id", item.feedback_id);//回访ID
                context.startActivity(intent1);
            });
        }

        return v;
    }

    /**
     * Stored as the row view's tag; it only holds view references for reuse.
     */
    class PlanViewHolder {
        TextView time;// 回跟时间
        TextView date;// 回跟日期
        TextView userName;// 回跟人
        TextView title;// 回跟详情
        ImageView line1;// 曲线
        ImageView line2;// 割线
        TextView topView;
        CircleImageView userPhoto;//头像

    }
}
