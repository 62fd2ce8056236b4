/*
 * Renders a review history as a timeline, one row per review entry, or an empty-footer row when
 * the list holds placeholder strings. Each entry row clears and refills its custom-field area and
 * shows the reviewer's name, the trimmed date, a colored status label and a head photo. Modify and
 * delete icons appear only on entries whose user id matches the user_id stored in preferences, and
 * they call the owning activity with the entry's master_id. getView also switches the list view's
 * footer, depending on which kind of list is shown.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.XListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：评审过程
 */
public class FarmSalesReviewProcessAdapter extends BaseAdapter {

    /**
     * Holds either String placeholders or FarmSalesInfoOperateInfoItemBean entries. Only the first
     * element is checked to tell which kind it holds.
     */
    private List<?> items = new ArrayList<>();
    private Context context;
    private FarmSalesFollowReviewProcessActivity activity;
    private XListView listView;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    // 存放用户信息
    private PrefsStore preferences;
    private LayoutInflater inflater;
    FarmSalesReviewProcessAdapter(Context context, FarmSalesFollowReviewProcessActivity activity, XListView listView) {
        this.context = context;
        this.activity = activity;
        this.listView = listView;

        // Opened under a fixed store name. getView reads headphotosrc from it to complete relative
        // photo paths, and user_id to decide who may edit an entry.
        this.preferences = new PrefsStore(this.context, "IDaoweiV7");
        this.inflater = LayoutInflater.from(this.context);
    }
    public void setItems(List<?> items) {
        this.items = items;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= getCount() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final ReviewProcessViewHolder mHolder;
        // 列表只含字符串时显示空页脚
        if ("class java.lang.String".equals(items.get(0).getClass().toString())) {
            // getClass().toString() gives "class java.lang.String" for a String, so when element 0
            // is a String, every position inflates the empty footer and convertView is ignored.
            // getView runs only for a positive count, so items.get(0) exists here.
            view = inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false, false);
        } else {

            // The footer is set on every data-row bind, mirroring the false, false call in the
            // placeholder branch.
            listView.setFooterView(true, true);
            if (convertView == null) {
                mHolder = new ReviewProcessViewHolder();
                view = inflater.inflate(R.layout.activity_farmsales_follow_review_process_item, null);
                // 详情主体
                mHolder.operateInfoLayout = (LinearLayout) view.findViewById(R.id.farmsales_follow_review_process_item_ll);
                // 头像
                mHolder.photo = (CircleImageView) view.findViewById(R.id.farmsales_follow_review_process_item_photo);
                // 负责人
                mHolder.name = (TextView) view.findViewById(R.id.farmsales_follow_review_process_item_name);
                // 体现节点是否有流程的标识线
                mHolder.lineTop = (TextView) view.findViewById(R.id.farmsales_follow_review_process_item_line);
                mHolder.lineBottom = (TextView) view.findViewById(R.id.farmsales_follow_review_process_item_line2);
                // 时间
                mHolder.time = (TextView) view.findViewById(R.id.farmsales_follow_review_process_item_time);
                // 状态
                mHolder.status = (TextView) view.findViewById(R.id.farmsales_follow_review_process_item_status);
                // 修改
                mHolder.modifyIcon = (ImageView) view.findViewById(R.id.farmsales_follow_review_process_item_motify);
                // 删除
                mHolder.deleteIcon = (ImageView) view.findViewById(R.id.farmsales_follow_review_process_item_delete);
                mHolder.timelineIcon = (ImageView) view.findViewById(R.id.farmsales_follow_review_process_item_image);
                view.setTag(mHolder);
            } else {
                mHolder = (ReviewProcessViewHolder) convertView.getTag();
                view = convertView;
            }

            // Reached only when element 0 is not a String, so every element is treated as an entry
            // bean.
            FarmSalesInfoOperateInfoItemBean item = (FarmSalesInfoOperateInfoItemBean) items.get(position);

            // 内容
            LinearLayout layout = mHolder.operateInfoLayout;
            // Removes the previous entry's field views from a recycled row so the helper does not
            // stack them.
            if (layout != null) {
                layout.removeAllViews();
            }
            DefinedFieldViews.addDefinedFieldViewsWithDividers(context, item.privateDefinedMap, mHolder.operateInfoLayout, false, 3, 114);
            // 时间
            String createDate = item.create_date;
            if (!TextUtils.isEmpty(createDate) && createDate.contains(" ")) {
                createDate = createDate.substring(0, createDate.indexOf(" "));
            }
            mHolder.name.setText(item.user.name);
            mHolder.time.setText(createDate);
            // Status 1, -1 and 2 each pick their own text color, and any other value keeps the
            // color the view already had. The label text always comes from statusName.
            int status = item.status;
            if(status == 1){
                mHolder.status.setTextColor(ContextCompat.getColor(context, R.color.project_status_done));
            }else if(status == -1){
                mHolder.status.setTextColor(ContextCompat.getColor(context, R.color.farmsales_follow_customer_choice_stage_hint));
            }else if(status == 2){
                mHolder.status.setTextColor(ContextCompat.getColor(context, R.color.good_price_color));
            }
            mHolder.status.setText(item.statusName);

            String photo = item.user.photo;
            // Relative photo paths get the stored headphotosrc prefix, so "a.jpg" becomes that
            // prefix plus "a.jpg". Paths starting with http and empty values pass through
            // unchanged.
            if (!TextUtils.isEmpty(photo) && !photo.startsWith("http")) {
                photo = preferences.getString("headphotosrc") + photo;
            }
            imageLoader.displayImage(photo, mHolder.photo, ImageOptions.getHeadPhotoOptions());
            // Both sides get the same comma wrapping, so this holds exactly when the stored
            // user_id and the entry's user_id produce the same text. Only the entry's own user
            // sees its edit and delete icons.
            if (("," + preferences.getString("user_id") + ",").equals("," + item.user.user_id + ",")) {
                mHolder.modifyIcon.setVisibility(View.VISIBLE);
                mHolder.deleteIcon.setVisibility(View.VISIBLE);
                mHolder.lineTop.setVisibility(View.VISIBLE);
                // Listeners are rebound on each call and capture this row's item, so a recycled
                // row passes the current master_id and status.
                mHolder.modifyIcon.setOnClickListener(v -> activity.startEditActivity(item.master_id,item.status));
                mHolder.deleteIcon.setOnClickListener(v -> activity.showDeleteDialog(item.master_id));
            } else {
                mHolder.modifyIcon.setVisibility(View.GONE);
                mHolder.deleteIcon.setVisibility(View.GONE);
                mHolder.lineTop.setVisibility(View.GONE);
            }
            // Position 0 is marked as the head of the timeline with the blue icon. Both branches
            // set the icon because rows are reused.
            if(position == 0){
                mHolder.timelineIcon.setImageResource(R.mipmap.icon_timeline_blue);
            }else{
                mHolder.timelineIcon.setImageResource(R.mipmap.icon_timeline_gray);
            }

            // Only the last row shows the bottom line; with four entries, that is position 3.
            if (position == items.size() - 1) {
                mHolder.lineBottom.setVisibility(View.VISIBLE);
            } else {
                mHolder.lineBottom.setVisibility(View.GONE);
            }
        }
        return view;
    }
    /**
     * Caches an entry row's views. Rows inflated from the empty-footer layout carry no holder.
     */
    public class ReviewProcessViewHolder {
        // 内容
        LinearLayout operateInfoLayout;
        // 头像
        CircleImageView photo;
        // 负责人
        TextView name;
        // 体现节点是否有流程的标识线
        TextView lineTop;
        TextView lineBottom;
        // 时间
        TextView time;
        // 删除
        ImageView deleteIcon;
        // 修改
        ImageView modifyIcon;
        // 状态
        TextView status;
        ImageView timelineIcon;
    }
}
