/*
 * Lists a customer's tasks as CustomerTask beans, using the same timeline row layout as the plan
 * list. As in the plan adapter, a String as the first item marks the empty state. In that state
 * getView returns the empty footer layout and disables the XListView footer; otherwise rows reuse
 * convertView through a tag-held holder. Mode 0 hides the receiver's name and photo, and other
 * modes show them. Tapping the task content starts TaskInfoActivity directly from the context,
 * with the user id and the flag chosen by mode.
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
import com.pelvelix.idaoweiv7.activity.task.TaskInfoActivity;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.XListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CustomerTaskAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Holds either CustomerTask beans or a String placeholder. getView tells them apart by the
     * class of the first element.
     */
    public List<?> items;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private XListView listView;
    private PrefsStore preferenceHelper;
    /**
     * 0 hides the receiver fields and opens task details with the promulgator id. Any other value
     * shows the receiver fields and uses the receiver's user id.
     */
    private int mode;
    private Context context;

    /**
     * 初始化
     *
     * @param context
     * @param listView
     * @param mode
     */
    public CustomerTaskAdapter(Context context, XListView listView, int mode) {
        this.mode = mode;
        this.context = context;
        this.listView = listView;
        inflater = LayoutInflater.from(this.context);
        // Read later for the "headphotosrc" prefix of relative receiver photos.
        preferenceHelper = new PrefsStore(this.context, "IDaoweiV7");
    }

    /**
     * 数据设置
     *
     * @param items
     */
    public void setItems(List<?> items) {
        // Stores the list as given. The caller triggers the redraw with notifyDataSetChanged.
        this.items = items;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        // Positions past the end return null.
        if (position >= getCount()) {
            return null;
        }
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        final CustomerTaskViewHolder holder;
        // 若无数据返回空视图，否则返回内容视图
        View master_customerchanceListView = null;
        // A String as the first element switches every position to the empty footer view, whatever
        // the other elements are.
        if ("class java.lang.String".equals(this.items.get(0).getClass().toString())) {
            master_customerchanceListView = inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false, false);
        } else {
            // Turned back on here because the empty branch switches it off.
            listView.setFooterView(true, true);
            if (convertView == null) {
                holder = new CustomerTaskViewHolder();
                // Shares the plan list's row layout and view ids, so any change to that layout
                // affects both adapters.
                master_customerchanceListView = inflater.inflate(R.layout.activity_customer_life_plan_list_item, null);
                holder.topView = master_customerchanceListView.findViewById(R.id.customer_life_plan_list_item_topview);
                holder.timeView = master_customerchanceListView.findViewById(R.id.customer_life_plan_list_item_time);
                holder.dateView = master_customerchanceListView.findViewById(R.id.customer_life_plan_list_item_date);
                holder.userNameView = master_customerchanceListView.findViewById(R.id.customer_life_plan_list_item_username);
                holder.titleView = master_customerchanceListView.findViewById(R.id.customer_life_plan_list_item_title);
                holder.line1View = master_customerchanceListView.findViewById(R.id.customer_life_plan_list_item_line1);
                holder.line2View = master_customerchanceListView.findViewById(R.id.customer_life_plan_list_item_line2);
                holder.userPhotoView = master_customerchanceListView.findViewById(R.id.customer_life_plan_list_item_userphoto);

                master_customerchanceListView.setTag(holder);
            } else {
                master_customerchanceListView = convertView;
                holder = (CustomerTaskViewHolder) master_customerchanceListView.getTag();
            }
            final CustomerTask bean = (CustomerTask) this.items.get(position);

            //隐藏最后一个的line
            if (position == items.size() - 1) {
                holder.line1View.setVisibility(View.GONE);
                holder.line2View.setVisibility(View.VISIBLE);
            } else {
                holder.line1View.setVisibility(View.VISIBLE);
                holder.line2View.setVisibility(View.GONE);
            }
            //只在第一个显示head
            if (position == 0) {
                holder.topView.setVisibility(View.VISIBLE);
            } else {
                holder.topView.setVisibility(View.GONE);
            }
            if (mode == 0) {
                holder.userNameView.setVisibility(View.GONE);
                holder.userPhotoView.setVisibility(View.GONE);
            } else {
                holder.userNameView.setText(bean.recv_username);
                String userPhoto = bean.recv_photo;
                // Relative receiver photo paths get the stored prefix. Empty paths and "http"
                // paths are left as they are.
                if (!TextUtils.isEmpty(userPhoto) && !userPhoto.startsWith("http"))
                    userPhoto = preferenceHelper.getString("headphotosrc") + userPhoto;
                imageLoader.displayImage(userPhoto, holder.userPhotoView, ImageOptions.getHeadPhotoOptions());
            }
            holder.titleView.setText(bean.task_content);
            // complete_date is cut the same way as the plan date: "X 18:00:00" gives the time
            // "18:00" and the date "X".
            String time = bean.complete_date;
            holder.timeView.setText(time.substring(time.indexOf(" ") + 1, time.lastIndexOf(":")));
            holder.dateView.setText(time.substring(0, time.indexOf(" ")));

            holder.titleView.setOnClickListener(v -> {
                // Mode 0 passes the promulgator as mainuid with flag 2. Other modes pass the
                // receiver's user id with flag 4, and both send recv_id. The activity is started
                // from the context, so unlike the plan adapter no result comes back here.
                if (mode == 0) {
                    Intent intent = new Intent(context, TaskInfoActivity.class);
                    intent.putExtra("mainuid", bean.promulgator);
                    intent.putExtra("flag", 2);
                    intent.putExtra("recv_id", bean.recv_id); // 任务id——传值
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, TaskInfoActivity.class);
                    intent.putExtra("mainuid", bean.recv_userid);
                    intent.putExtra("recv_id", bean.recv_id); // 任务id——传值
                    intent.putExtra("flag", 4);
                    context.startActivity(intent);
                }
            });
        }

        return master_customerchanceListView;
    }

    /**
     * 任务Item管理
     */
    class CustomerTaskViewHolder {
        /**
         * Header text, shown only on the first row.
         */
        TextView topView;
        TextView timeView;  // 准确时间：位于左上角的时和分
        TextView dateView;  // 日期：位于左上角的年月日
        TextView userNameView;// 用户名
        TextView titleView; // 任务内容
        ImageView line1View;//上下连线
        ImageView line2View; //最后一个连线
        CircleImageView userPhotoView;//用户头像
    }
}
