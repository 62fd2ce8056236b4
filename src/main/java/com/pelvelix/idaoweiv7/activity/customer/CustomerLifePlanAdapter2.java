/*
 * Feeds an XListView with customer plan entries laid out as a timeline. The list holds either
 * CustomerLifePlanBean rows or, when its first element is a String, an empty marker. In the empty
 * case getView returns the empty footer layout and switches the list footer off. For real rows it
 * reuses convertView through a tag-held view holder, shows the header only on the first row and
 * the end connector only on the last, and hides user name and photo when mode is 0. Tapping a
 * title opens PlanInfoActivity through the fragment, so the result comes back with requestCode 31.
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
import com.pelvelix.idaoweiv7.activity.plan.PlanInfoActivity;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.XListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CustomerLifePlanAdapter2 extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Untyped because it can carry either plan beans or a String placeholder. getView decides
     * which by checking the class of the first element.
     */
    public List<?> items;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private XListView listView;
    private PrefsStore preferenceHelper;
    private int mode;
    private Context context;
    private CustomerLifePlanFragment fragment;
    /**
     * Passed to fragment.startActivityForResult so that the fragment can match the result that
     * comes back.
     */
    public final int requestCode = 31;

    /**
     * 初始化
     *
     * @param context
     * @param listView
     * @param mode
     * @param fragment
     */
    public CustomerLifePlanAdapter2(Context context, XListView listView, int mode, CustomerLifePlanFragment fragment) {
        this.mode = mode;
        this.context = context;
        this.listView = listView;
        this.fragment = fragment;
        inflater = LayoutInflater.from(this.context);
        // Read for the "headphotosrc" prefix, which turns relative photo paths into full URLs.
        preferenceHelper = new PrefsStore(this.context, "IDaoweiV7");
    }

    /**
     * 数据设置
     *
     * @param items
     */
    public void setItems(List<?> items) {
        // Stores the reference as given. The caller must call notifyDataSetChanged for the list to
        // redraw.
        this.items = items;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing.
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
        final CustomerLifePlanViewHolder holder;
        // 若无数据返回空视图，否则返回内容视图
        View master_customerchanceListView = null;
        // Compares the text of the first element's runtime class. A String there marks the whole
        // list as the empty placeholder, so every position gets the empty footer layout and the
        // XListView footer is disabled.
        if ("class java.lang.String".equals(this.items.get(0).getClass().toString())) {
            master_customerchanceListView = inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false, false);
        } else {
            // Turns the footer back on whenever real rows are shown, since an earlier empty state
            // switches it off.
            listView.setFooterView(true, true);
            // Inflates only when no recycled row is given. A recycled row carries its holder in
            // the tag set below.
            if (convertView == null) {
                holder = new CustomerLifePlanViewHolder();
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
                holder = (CustomerLifePlanViewHolder) master_customerchanceListView.getTag();
            }
            final CustomerLifePlanBean bean = (CustomerLifePlanBean) this.items.get(position);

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
            //mode为0时不显示用户名和头像
            if (mode == 0) {
                holder.userNameView.setVisibility(View.GONE);
                holder.userPhotoView.setVisibility(View.GONE);
            } else {
                holder.userNameView.setText(bean.userName);
                String userPhoto = bean.userPhoto;
                // Only relative paths get the stored prefix. An empty path, or one starting with
                // "http", goes to the loader unchanged.
                if (!TextUtils.isEmpty(userPhoto) && !userPhoto.startsWith("http"))
                    userPhoto = preferenceHelper.getString("headphotosrc") + userPhoto;
                imageLoader.displayImage(userPhoto, holder.userPhotoView, ImageOptions.getHeadPhotoOptions());
            }
            holder.titleView.setText(bean.planContent);
            String time = bean.planDate;
            // planDate is split at its first space and its last colon. For "X 09:30:00", the time
            // view shows "09:30" and the date view shows "X".
            holder.timeView.setText(time.substring(time.indexOf(" ") + 1, time.lastIndexOf(":")));
            holder.dateView.setText(time.substring(0, time.indexOf(" ")));

            holder.titleView.setOnClickListener(v -> {
                Intent intent = new Intent(context, PlanInfoActivity.class);
                // The flag follows mode the same way the author views do: 2 for mode 0 and 5 for
                // any other mode. The plan is identified by planId.
                if (mode == 0) {
                    intent.putExtra("flag", 2);
                } else {
                    intent.putExtra("flag", 5);
                }
                intent.putExtra("planId", bean.planId); // 计划id——传值
                // Started from the fragment rather than the context, so the fragment's
                // onActivityResult receives requestCode 31.
                fragment.startActivityForResult(intent, requestCode);
            });
        }
        return master_customerchanceListView;
    }

    /**
     * 工作计划Item管理
     */
    class CustomerLifePlanViewHolder {
        TextView topView;                   //顶部视图
        TextView timeView;                  //位于左上角的时分时间
        TextView dateView;                  //位于左上角的年月日时间
        TextView userNameView;              //用户名称
        TextView titleView;                 //计划标题
        ImageView line1View;                //上下连线
        ImageView line2View;                //最后一个连线
        CircleImageView userPhotoView;      //用户头像
    }
}
