/*
 * Shows a customer's status changes as a timeline list of CustomerStatusBean rows. Each row shows
 * the change time split into a time and a date, the status name, and the updating user's name and
 * photo. A relative photo path is prefixed from preferences. Rows reuse convertView through a
 * tag-held holder; the first row shows the header and the last row shows the end connector.
 * setItems must be called before the list asks for getCount, because items starts out null.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CustomerStatusAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Public and null until setItems runs. getCount and getView read it directly.
     */
    public List<CustomerStatusBean> items;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private Context context;
    private PrefsStore preferenceHelper;

    /**
     * 初始化
     * @param context
     */
    public CustomerStatusAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // Opened to read the "headphotosrc" prefix that is used for relative photo paths.
        preferenceHelper = new PrefsStore(this.context,"IDaoweiV7");
    }

    /**
     * 数据设置
     * @param items
     */
    public void setItems(List<CustomerStatusBean> items) {
        // Keeps the caller's list reference. Call notifyDataSetChanged afterwards to redraw.
        this.items = items;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        // Positions at or beyond the size return null rather than throwing.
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
        final CustomerStatusViewHolder holder;
        View master_customerchanceListView;
        // Inflates and caches views only for a new row. A recycled row brings its holder back
        // through getTag.
        if (convertView == null) {
            holder = new CustomerStatusViewHolder();
            master_customerchanceListView = inflater.inflate(R.layout.activity_customer_life_status_list_item, null);
            holder.timeView = master_customerchanceListView.findViewById(R.id.customer_life_status_list_item_time);
            holder.dateView = master_customerchanceListView.findViewById(R.id.customer_life_status_list_item_date);
            holder.statusNameView = master_customerchanceListView.findViewById(R.id.customer_life_status_list_item_statusname);
            holder.userNameView = master_customerchanceListView.findViewById(R.id.customer_life_status_list_item_username);
            holder.topView = master_customerchanceListView.findViewById(R.id.customer_life_status_list_item_topview);
            holder.line1View = master_customerchanceListView.findViewById(R.id.customer_life_status_list_item_line1);
            holder.line2View = master_customerchanceListView.findViewById(R.id.customer_life_status_list_item_line2);
            holder.userPhotoView = master_customerchanceListView.findViewById(R.id.customer_life_status_list_item_userphoto);

            master_customerchanceListView.setTag(holder);
        } else {
            master_customerchanceListView = convertView;
            holder = (CustomerStatusViewHolder) master_customerchanceListView.getTag();
        }
        final CustomerStatusBean bean = this.items.get(position);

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

        // update_date is read as date text, a space, then time text. The time view gets the part
        // between the first space and the last colon, so "X 14:05:30" shows "14:05", and the date
        // view shows "X".
        String time = bean.update_date;
        holder.timeView.setText(time.substring(time.indexOf(" ") + 1, time.lastIndexOf(":")));
        holder.dateView.setText(time.substring(0, time.indexOf(" ")));
        holder.statusNameView.setText(bean.status_name);
        // updateUser and its extInfo are read without checks, so each bean needs both to be set.
        holder.userNameView.setText(bean.updateUser.name);
        String headPhotoUrl = bean.updateUser.extInfo.photo;
        // Only relative paths get the prefix. An empty path, or one starting with "http", goes to
        // the loader as it is.
        if (!TextUtils.isEmpty(headPhotoUrl) && !headPhotoUrl.startsWith("http")) {
            headPhotoUrl = preferenceHelper.getString("headphotosrc") + headPhotoUrl;
        }
        // Universal Image Loader fills the image view asynchronously, using the shared head-photo
        // options.
        imageLoader.displayImage(headPhotoUrl, holder.userPhotoView, ImageOptions.getHeadPhotoOptions());
        return master_customerchanceListView;
    }

    class CustomerStatusViewHolder {
        TextView timeView;          // 准确时间：位于左上角的时和分
        TextView dateView;          // 日期：位于左上角的年月日
        TextView statusNameView;    // 状态名称
        TextView userNameView;      // 用户名
        TextView topView;           // 第一个
        ImageView line1View;        // 上下连线
        ImageView line2View;        // 最后一个连线
        CircleImageView userPhotoView;   // 用户头像
    }
}
