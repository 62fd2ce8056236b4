/*
 * Backs a list of one person's visits, one row per date: the constructor fixes the person's id,
 * photo, title and name, and each item gives a date with its visit and plan lists. getView shows
 * the date with its weekday and the visited/planned count. It merges visits with the plans no
 * visit matched into a new nested adapter, and uses the row's date for that adapter and both
 * screens it opens. Tapping a nested entry opens the map screen; tapping the content area opens
 * the visit info screen with flag 0.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.MyListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：个人拜访适配器
 */

public class PersonVisitAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Sent as the user id in every intent this adapter starts.
     */
    private  String userId;
    /**
     * Starts empty so getCount works before setData; setData replaces it with the caller's list
     * itself.
     */
    private List<VisitManageDayVisitItemBean> items = new ArrayList<VisitManageDayVisitItemBean>();
    private PrefsStore prefs;
    /**
     * Rewritten in getView when it holds a relative path, so all rows share the result.
     */
    private String photo;
    private String title;
    private String username;


    public PersonVisitAdapter(Context context, String userId, String photo, String title, String username) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // Preferences read for the base path of relative head-photo paths.
        prefs = new PrefsStore(this.context, "IDaoweiV7");
        this.userId = userId;
        this.photo = photo;
        this.title = title;
        this.username = username;
    }

    /**
     * Does not notify the list; the caller must call notifyDataSetChanged, and a null list makes
     * getCount throw.
     */
    public void setData(List<VisitManageDayVisitItemBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end give null; negative ones still reach items.get and throw.
        if (position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PersonVisitViewHolder holder;
        if (convertView == null) {
            holder = new PersonVisitViewHolder();
            // Inflated without a parent, as the lint suppression above allows.
            convertView = inflater.inflate(R.layout.activity_visitmanage_personvisit_item, null);

            holder.timeView = (TextView)convertView.findViewById(R.id.visitmanage_personvisit_item_time);
            holder.nameView = (TextView)convertView.findViewById(R.id.visitmanage_personvisit_item_name);
            holder.titleView = (TextView)convertView.findViewById(R.id.visitmanage_personvisit_item_title);
            holder.countView = (TextView)convertView.findViewById(R.id.visitmanage_personvisit_item_count);
            holder.customerLineView = (TextView)convertView.findViewById(R.id.visitmanage_personvisit_item_customer_line);
            holder.listView = (MyListView)convertView.findViewById(R.id.visitmanage_personvisit_item_listview);
            holder.contentLayout = (LinearLayout)convertView.findViewById(R.id.visitmanage_personvisit_item_ll_content);
            holder.logoView = (de.hdodenhof.circleimageview.CircleImageView)convertView.findViewById(R.id.visitmanage_personvisit_item_logo);

            convertView.setTag(holder);
        } else {
            holder = (PersonVisitViewHolder) convertView.getTag();
        }

        final VisitManageDayVisitItemBean bean = items.get(position);

        // Shows the date string followed by the weekday AppUtils derives from that same string.
        holder.timeView.setText(bean.date_info + " " +AppUtils.getChineseWeekday(bean.date_info));
        // A non-empty photo not starting with "http" gets the stored base path in front and is
        // written back to the field, not to a local.
        if (!TextUtils.isEmpty(photo) && !photo.startsWith("http")) {
            photo = prefs.getString("headphotosrc") + photo; //图片地址
        }
        imageLoader.displayImage(photo, holder.logoView, ImageOptions.getHeadPhotoOptions());

        holder.nameView.setText(username);
        holder.titleView.setText(title);
        // Raw list sizes, e.g. 2 visits and 4 plans give "2/4", counted before matched plans are
        // removed.
        holder.countView.setText (bean.visit_list.size() + "/" + bean.plan_list.size());

        /**
         * 计划与实际客户重合问题
         */
        // 计划客户
        List<VisitManageVisitPlanItemBean> planList = new ArrayList<>();
        // 拜访客户
        List<VisitManageVisitPlanItemBean> visitList = new ArrayList<>();
        // 用于清除计划列表中某些重复项
        List<VisitManageVisitPlanItemBean> removeList = new ArrayList<>();
        // Copies of the lists keep removeAll off the bean, but the elements are shared, so the
        // loop's writes reach the bean's visits.
        planList.addAll(bean.plan_list);
        visitList.addAll(bean.visit_list);
        for(int i=0;i<planList.size();i++){
            for(int j=0;j<visitList.size();j++){
                // A visit matches a plan only when customer id and location id both agree, read
                // from basicVo on visits and basic on plans.
                if(visitList.get(j).basicVo.customer_id.equals(planList.get(i).basic.customer_id) && visitList.get(j).basicVo.cs_location_id.equals(planList.get(i).basic.cs_location_id)){
                    // The plan's name, related user, target and type move onto the matching visit.
                    visitList.get(j).item_name = planList.get(i).item_name;
                    visitList.get(j).related_username = planList.get(i).related_username;
                    visitList.get(j).target_desc = planList.get(i).target_desc;
                    visitList.get(j).plan_type = planList.get(i).plan_type;
                    removeList.add(planList.get(i));
                }
            }
        }
        // Every matched plan leaves planList; e.g. plans A and B with one visit at A's customer
        // and location leave [B].
        planList.removeAll(removeList);

        /***
         * 更新adapter数据
         */
        final List<VisitManageVisitPlanItemBean> adapterList = new ArrayList<>();
        for(int i=0;i<visitList.size();i++){
            VisitManageVisitPlanItemBean temp = new VisitManageVisitPlanItemBean();
            temp.item_name = visitList.get(i).item_name;
            temp.target_desc = visitList.get(i).target_desc;
            temp.related_username = visitList.get(i).related_username;
            temp.checkin_time = visitList.get(i).checkin_time;
            temp.checkout_time = visitList.get(i).checkout_time;
            temp.plan_type = visitList.get(i).plan_type;
            temp.type = 1;
            temp.basic.customer_name = visitList.get(i).basicVo.customer_name;
            temp.basic.customer_id = visitList.get(i).basicVo.customer_id;
            temp.basic.cs_location_name = visitList.get(i).basicVo.cs_location_name;
            temp.basic.cs_location_id = visitList.get(i).basicVo.cs_location_id;
            temp.basic.cs_location_type = visitList.get(i).basicVo.cs_location_type;
            temp.basic.bd_lng = visitList.get(i).basicVo.bd_lng;
            temp.basic.bd_lat = visitList.get(i).basicVo.bd_lat;
            adapterList.add(temp);
        }
        for(int i=0;i<planList.size();i++){
            VisitManageVisitPlanItemBean temp = new VisitManageVisitPlanItemBean();
            // Only plan entries carry plan id and plan user id.
            temp.plan_userid = planList.get(i).plan_userid;
            temp.plan_id = planList.get(i).plan_id;
            temp.item_name = planList.get(i).item_name;
            temp.target_desc = planList.get(i).target_desc;
            temp.related_username = planList.get(i).related_username;
            temp.checkin_time = planList.get(i).checkin_time;
            temp.checkout_time = planList.get(i).checkout_time;
            temp.plan_type = planList.get(i).plan_type;
            temp.type = 0;
            temp.basic.customer_name = planList.get(i).basic.customer_name;
            temp.basic.customer_id = planList.get(i).basic.customer_id;
            temp.basic.cs_location_name = planList.get(i).basic.cs_location_name;
            temp.basic.cs_location_id = planList.get(i).basic.cs_location_id;
            temp.basic.cs_location_type = planList.get(i).basic.cs_location_type;
            temp.basic.bd_lng = planList.get(i).basic.bd_lng;
            temp.basic.bd_lat = planList.get(i).basic.bd_lat;
            adapterList.add(temp);
        }

        // Hides the nested list and divider when the day has neither visits nor plans.
        if(adapterList.size() != 0){
            holder.listView.setVisibility(View.VISIBLE);
            holder.customerLineView.setVisibility(View.VISIBLE);
            // The row's own date is passed, since each row here is a different day.
            final DayVisitCustomerAdapter visitAdapter = new DayVisitCustomerAdapter(context, bean.date_info);
            visitAdapter.setItems(adapterList);
            holder.listView.setAdapter(visitAdapter);
            visitAdapter.notifyDataSetChanged();

            /**
             * 实际和计划项点击事件
             */
            holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int positionOfItem, long id) {
                    Intent mapIntent = new Intent(context, VisitManageVisitMapActivity.class);
                    // positionOfItem indexes adapterList, the same list the nested adapter shows.
                    mapIntent.putExtra("bean", (Serializable) adapterList.get(positionOfItem));
                    mapIntent.putExtra("user_id", userId);
                    mapIntent.putExtra("username", username);
                    mapIntent.putExtra("checkin_date", bean.date_info);
                    context.startActivity(mapIntent);
                }
            });
        }else{
            holder.listView.setVisibility(View.GONE);
            holder.customerLineView.setVisibility(View.GONE);
        }

        /***
         * 查看拜访 点击事件
         */
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 0 with this row's date, so the info screen opens that day for the fixed
                // person.
                Intent intent = new Intent(context, VisitManageVisitInfoActivity.class);
                intent.putExtra("userid", userId);
                intent.putExtra("username", username);
                intent.putExtra("flag", 0);
                intent.putExtra("date", bean.date_info);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Caches one row's looked-up views for reuse when the row is recycled.
     */
    class PersonVisitViewHolder{
        TextView timeView;  //时间
        TextView nameView;  // 姓名
        TextView titleView; // 岗位
        TextView countView; // 计划/拜访次数
        TextView customerLineView;  //计划和实际分割线
        MyListView listView;    // 客户列表
        LinearLayout contentLayout;
        CircleImageView logoView;
    }
}
