/*
 * Draws the members of one department group as rows with name, title, photo and a new-log flag.
 * DailyDepartAdapter creates one per expanded group and passes it the group's member list and mode
 * through setItems. Later it hands over the shared count map through setCounts and calls
 * notifyDataSetChanged to redraw.
 */
package com.pelvelix.idaoweiv7.activity.dailymanage;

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
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 部门人员列表adapter
 */
@SuppressLint("InflateParams")
public class DailyDepartMemberAdapter extends BaseAdapter {
    /**
     * Replaced, not copied, by setItems, so it is the caller's own list.
     */
    private List<SelectPersonChildItemBean> items = new ArrayList<>();
    private LayoutInflater inflater;
    // 单例ImageLoader加载图片类
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private PrefsStore prefs;
    private Context context;
    // 用户id对应的新日志数
    private Map<String, String> counts = new HashMap<>();

    /**
     * Only the value 2 changes the output, in the title line built in getView.
     */
    private int mode;

    public DailyDepartMemberAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        prefs = new PrefsStore(this.context, "IDaoweiV7");
    }

    /*
    * 设置 item
    * @param group 用户组
    * @param mode 显示模式，为2时标题附加显示label
    * */
    public void setItems(List<SelectPersonChildItemBean> group, int mode) {
        // Keeps the caller's list reference; changes to that list appear after the next
        // notifyDataSetChanged.
        items = group;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberViewHolder holder;
        // Rows are inflated once and their child views cached in the holder. Each view's text or
        // visibility is set again below on every bind, so recycled rows show the new member.
        if (convertView == null) {
            holder = new MemberViewHolder();
            convertView = inflater.inflate(R.layout.activity_daily_depart_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.daily_depart_item_name);
            // 标签
            holder.titleView = (TextView) convertView.findViewById(R.id.daily_depart_item_title);
            // 设置头像
            holder.logo = (CircleImageView) convertView.findViewById(R.id.daily_depart_item_iv_logo);
            // 新日志标签
            holder.flagView = (ImageView) convertView.findViewById(R.id.daily_depart_item_flag);
            holder.lineView = (TextView) convertView.findViewById(R.id.daily_depart_item_line);
            convertView.setTag(holder);
        } else {
            holder = (MemberViewHolder) convertView.getTag();
        }
        // 绑定数据
        {
            SelectPersonChildItemBean u = items.get(position);
            holder.nameView.setText(u.getName());
            // 当前部门
            String deptName = u.getTitle();
            if (!TextUtils.isEmpty(deptName)) {

                // 显示title
                holder.titleView.setVisibility(View.VISIBLE);


                // Example in mode 2: title "Sales" with label "Lead" shows "Sales [Lead]". With no
                // title it shows "[Lead]", and with neither the line is hidden.
                if (mode == 2 && !TextUtils.isEmpty(u.label)) {
                    holder.titleView.setText(deptName + " [" + u.label + "]");
                } else {
                    holder.titleView.setText(deptName);
                }
            } else {
                if (mode == 2 && !TextUtils.isEmpty(u.label)) {
                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.titleView.setText("[" + u.label + "]");
                } else {
                    holder.titleView.setVisibility(View.GONE);
                }
            }
            // 设置头像
            String logo = u.getPhoto();

            // Relative photo paths get the stored headphotosrc prefix. Values starting with http
            // and empty values are passed to the loader unchanged.
            if (!TextUtils.isEmpty(logo) && !logo.startsWith("http")) {
                logo = prefs.getString("headphotosrc") + logo;
            }
            imageLoader.displayImage(logo, holder.logo, ImageOptions.getHeadPhotoOptions());
            // 有新日志时显示标记
            if (counts.containsKey(u.getUserId())
                    && Integer.parseInt(counts.get(u.getUserId())) > 0) {
                // Reached only when the user has a count above zero. Count values must be integer
                // text, since Integer.parseInt throws on anything else.
                holder.flagView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the row layout the same with or without a flag.
                holder.flagView.setVisibility(View.INVISIBLE);
            }
            // The last row hides its divider; every other row shows it.
            if (position == items.size() - 1) {
                holder.lineView.setVisibility(View.GONE);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    public void setCounts(Map<String, String> count) {
        // Stores the given map itself. DailyDepartAdapter passes its shared cache, so later merges
        // into it show here after a redraw.
        counts = count;
    }

    /**
     * Caches the child views of one member row, reused through the view tag.
     */
    class MemberViewHolder {
        // 姓名
        TextView nameView;
        // 部门名称
        TextView titleView;
        // 头像
        CircleImageView logo;
        // 日志信息
        ImageView flagView;
        TextView lineView;
    }
}
