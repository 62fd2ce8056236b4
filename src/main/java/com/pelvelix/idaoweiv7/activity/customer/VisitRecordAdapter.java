/*
 * Shows a customer's visit records as a timeline in an XListView, one row per
 * VisitRecordInfoItemBean with time, date, visit-type icon, status text and, optionally, the
 * visiting user. A list whose first element is a String marks the empty state: every row then
 * becomes the empty footer layout and the list's footer is switched off. setItems must run before
 * the list asks for a count, because getCount reads the list directly.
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
import com.pelvelix.idaoweiv7.activity.visit.VisitRecordInfoItemBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.XListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 拜访记录的列表的Adapter类
 */
public class VisitRecordAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Used only to switch its footer on or off, depending on whether there is data.
     */
    private XListView listView;
    private PrefsStore ps;
    /**
     * Public and stored by reference in setItems; it holds either placeholder strings or visit
     * beans.
     */
    public List<?> objects;
    private int type;            //0：不显示拜访人
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public VisitRecordAdapter(Context context, XListView listView, int type) {
        this.type = type;
        this.context = context;
        this.listView = listView;
        inflater = LayoutInflater.from(VisitRecordAdapter.this.context);
        ps = new PrefsStore(context, "IDaoweiV7");
    }

    /**
     * 设置列表list中的数据
     *
     * @param objects List列表
     */
    public void setItems(List<?> objects) {
        this.objects = objects;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int arg0) {
        if (arg0 >= getCount()) {
            return null;
        } else {
            return objects.get(arg0);
        }
    }

    class VisitRecordHolder {
        TextView time;
        TextView date;
        TextView statusName;
        TextView userName;
        TextView topView;
        ImageView topLine;
        ImageView bottomLine;
        ImageView typeIcon;
        CircleImageView userPhoto;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        VisitRecordHolder holder;
        // The check looks at the first element whatever the position, so a String at index 0 turns
        // every row into the empty layout; it compares the text that Class.toString returns.
        if ("class java.lang.String".equals(objects.get(0).getClass().toString())) {// 判断如果是string类型  为空显示
            // A fresh footer layout is inflated each time, with no holder tagged on it.
            convertView = inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false, false);
        } else {
            // There is data, so the list's footer is switched back on for every bound row.
            listView.setFooterView(true, true);
            // 如果缓存convertView为空，则需要创建View
            if (convertView == null) {
                holder = new VisitRecordHolder();
                convertView = inflater.inflate(R.layout.activity_customer_life_visitrecord_list_item, null);
                holder.topView = (TextView) convertView.findViewById(R.id.customer_life_visitrecord_list_item_topview);
                holder.time = (TextView) convertView.findViewById(R.id.customer_life_visitrecord_list_item_time);
                holder.date = (TextView) convertView.findViewById(R.id.customer_life_visitrecord_list_item_date);
                holder.statusName = (TextView) convertView.findViewById(R.id.customer_life_visitrecord_list_item_statusname);
                holder.userName = (TextView) convertView.findViewById(R.id.customer_life_visitrecord_list_item_username);
                holder.typeIcon = (ImageView) convertView.findViewById(R.id.customer_life_visitrecord_list_item_type);
                holder.topLine = (ImageView) convertView.findViewById(R.id.customer_life_visitrecord_list_item_line1);
                holder.bottomLine = (ImageView) convertView.findViewById(R.id.customer_life_visitrecord_list_item_line2);
                holder.userPhoto = (CircleImageView) convertView.findViewById(R.id.customer_life_visitrecord_list_item_userphoto);
                // 将布局缓存到convertView
                convertView.setTag(holder);
            } else {
                //取出缓存
                holder = (VisitRecordHolder) convertView.getTag();
            }
            // 取出数据
            VisitRecordInfoItemBean bean = (VisitRecordInfoItemBean) objects.get(position);
            // 将数据填充上
            if (position == objects.size() - 1) {
                holder.topLine.setVisibility(View.GONE);
                holder.bottomLine.setVisibility(View.VISIBLE);
            } else {
                holder.topLine.setVisibility(View.VISIBLE);
                holder.bottomLine.setVisibility(View.GONE);
            }
            if (position == 0) {
                holder.topView.setVisibility(View.VISIBLE);
            } else {
                holder.topView.setVisibility(View.GONE);
            }

            int visit_type = bean.visit_type;
            String checkin_time = bean.checkin_time;
            // 不显示秒
            holder.time.setText(checkin_time.substring(0, checkin_time.lastIndexOf(":")));
            holder.date.setText(bean.checkin_date);
            if (visit_type == 1) {// 上门拜访
                holder.typeIcon.setImageResource(R.mipmap.icon_doorvisit_blue);
                String activity_name = bean.activity_name;
                if (!TextUtils.isEmpty(activity_name)) {
                    holder.statusName.setVisibility(View.VISIBLE);
                    holder.statusName.setText(activity_name);
                } else {
                    // INVISIBLE rather than GONE keeps the row layout the same when there is no
                    // activity name.
                    holder.statusName.setVisibility(View.INVISIBLE);
                }
            } else if (visit_type == 2) {// 电话拜访
                holder.typeIcon.setImageResource(R.mipmap.icon_phonevisit_blue);
                holder.statusName.setVisibility(View.VISIBLE);
                // Phone visits always show a fixed title instead of the activity name.
                holder.statusName.setText(R.string.phonevisit_title);
            } else if (visit_type == 3) {// 面谈记录
                holder.typeIcon.setImageResource(R.mipmap.icon_interview_blue);
                String activity_name = bean.activity_name;
                if (!TextUtils.isEmpty(activity_name)) {
                    holder.statusName.setVisibility(View.VISIBLE);
                    holder.statusName.setText(activity_name);
                } else {
                    holder.statusName.setVisibility(View.INVISIBLE);
                }
            }
            if (type == 0) {// 隐藏拜访人头像以及名字
                holder.userName.setVisibility(View.GONE);
                holder.userPhoto.setVisibility(View.GONE);
            } else {
                holder.userName.setText(bean.visitUser.name);
                String photoUrl = bean.visitUser.extInfo.photo;
                if (!TextUtils.isEmpty(photoUrl) && !photoUrl.startsWith("http")) {
                    // Relative photo paths get the "headphotosrc" preference prepended, the same
                    // as in the person list.
                    photoUrl = ps.getString("headphotosrc") + photoUrl;
                }
                imageLoader.displayImage(photoUrl, holder.userPhoto, ImageOptions.getHeadPhotoOptions());
            }
        }
        return convertView;
    }
}
