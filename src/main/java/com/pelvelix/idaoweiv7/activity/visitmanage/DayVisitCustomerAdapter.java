/*
 * Shows the visit-plan items for the single date passed to the constructor. Each row shows the
 * customer name, an optional location name, a leader icon for plan_type 2, greyed styling plus a
 * visited badge for type 1, a divider on all but the last row, and target and type/related-user
 * lines. The row container registers a context-menu listener that offers a delete entry for the
 * logged-in user's own unvisited plans, subject to a date check. The plan and date chosen there
 * are stored in static fields so code handling MENU_DELETE_ID can read them.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 回访管理-日回访下面客户列表的适配器
 */

public class DayVisitCustomerAdapter extends BaseAdapter {

    private Context context;  //上下文环境
    /**
     * Opened on the "IDaoweiV7" store and read only for "user_id" in the context-menu check.
     */
    private PrefsStore prefs;
    private LayoutInflater inflater;  //布局管理者
    private List<VisitManageVisitPlanItemBean> items = new ArrayList<>(); //拜访计划集合
    /**
     * Bounds are set once in the constructor because setCompoundDrawables draws using the
     * drawable's own bounds. Without them the icon would not appear. One instance is shared by
     * every row.
     */
    private Drawable leaderIcon;  //领导下发的计划的图标
    private String date;  //对应的日期

    public static final int MENU_DELETE_ID = 1001;  //上下文菜单--删除计划
    /**
     * Static, so it is shared by every instance of this adapter. The last context menu opened
     * overwrites it.
     */
    public static VisitManageVisitPlanItemBean selectedBean;      //被选中删除的计划
    public static String selectedDate;      //被选中的日期

    //构造方法
    public DayVisitCustomerAdapter(Context context, String date) {
        this.context = context;
        this.prefs = new PrefsStore(this.context, "IDaoweiV7");
        this.inflater = LayoutInflater.from(this.context);
        this.date = date;
        leaderIcon = ContextCompat.getDrawable(this.context, R.mipmap.icon_leader_send);
        leaderIcon.setBounds(0, 0, leaderIcon.getMinimumWidth(), leaderIcon.getMinimumHeight());
    }

    /**
     * 设置Adapter的数据
     *
     * @param items 对应的实体类集合
     */
    public void setItems(List<VisitManageVisitPlanItemBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        Object result = null;
        if (position < getCount()) {
            result = items.get(position);
        }
        return result;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        DayVisitCustomerHolder holder;
        if (convertView == null) {
            // 获得ViewHolder对象
            holder = new DayVisitCustomerHolder();
            // 导入布局并赋值给convertview
            view = inflater.inflate(R.layout.activity_visitmanage_dayvisit_customer_item, null);
            holder.nameText = (TextView) view.findViewById(R.id.visitmanage_dayvisit_customer_item_name);   //客户名字
            holder.addressText = view.findViewById(R.id.visitmanage_dayvisit_customer_item_addressname);   //地址标签
            holder.visitedText = (TextView) view.findViewById(R.id.visitmanage_dayvisit_customer_item_visited);  //已拜访标志
            holder.typeText = (TextView) view.findViewById(R.id.visitmanage_dayvisit_customer_item_type);   //类型
            holder.targetDescText = view.findViewById(R.id.visitmanage_dayvisit_customer_item_target_desc);  //拜访目标
            holder.lineView = view.findViewById(R.id.visitmanage_dayvisit_customer_item_line);  //分割线
            holder.container = view.findViewById(R.id.visitmanage_dayvisit_customer_item_ll);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (DayVisitCustomerHolder) view.getTag();
        }

        VisitManageVisitPlanItemBean item = items.get(position);
        holder.nameText.setText(item.basic.customer_name);

        //具体地址
        if (item.basic.cs_location_type != 1 && !TextUtils.isEmpty(item.basic.cs_location_name)) {
            holder.addressText.setVisibility(View.VISIBLE);
            holder.addressText.setText(item.basic.cs_location_name);
        } else {
            holder.addressText.setVisibility(View.GONE);
        }

        //下发计划的图标
        if (item.plan_type == 2) {
            // Both branches set the drawables explicitly, so a recycled row never keeps a stale
            // icon.
            holder.nameText.setCompoundDrawables(null, null, leaderIcon, null);
        } else {
            holder.nameText.setCompoundDrawables(null, null, null, null);
        }

        //已拜访的设置为灰色
        if (item.type == 1) {
            // Both the visited and unvisited branches reset the text color, because a recycled row
            // may still carry the other state's color.
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
            // Requires the visited badge's background to be a GradientDrawable (a shape drawable),
            // otherwise this cast throws ClassCastException.
            GradientDrawable gdVisited = (GradientDrawable) holder.visitedText.getBackground();
            gdVisited.setColor(ContextCompat.getColor(context, R.color.chart_line_color));
            holder.visitedText.setVisibility(View.VISIBLE);  //已拜访标志显示
        } else {
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.text_color));
            holder.visitedText.setVisibility(View.GONE);  //已拜访标志隐藏
        }

        // The divider is hidden only under the final row; every other row shows it again, which
        // also resets recycled views.
        if (position == items.size() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }

        String targetDesc = item.target_desc;
        String typeStr = item.item_name;
        String richRelatedUserName = item.related_username;
        if (!TextUtils.isEmpty(targetDesc)) {
            holder.targetDescText.setVisibility(View.VISIBLE);
            holder.targetDescText.setText(targetDesc);
        } else {
            holder.targetDescText.setVisibility(View.GONE);
        }
        // With item_name "A" and related_username "B" the line reads "A | B". If only one is
        // present it shows alone, and if neither is present the line is hidden.
        if (!TextUtils.isEmpty(typeStr) && !TextUtils.isEmpty(richRelatedUserName)) {
            holder.typeText.setVisibility(View.VISIBLE);
            holder.typeText.setText(String.format("%s | %s", typeStr, richRelatedUserName));
        }else if (!TextUtils.isEmpty(typeStr)) {
            holder.typeText.setVisibility(View.VISIBLE);
            holder.typeText.setText(typeStr);
        } else if (!TextUtils.isEmpty(richRelatedUserName)) {
            holder.typeText.setVisibility(View.VISIBLE);
            holder.typeText.setText(richRelatedUserName);
        } else {
            holder.typeText.setVisibility(View.GONE);
        }

        // Set on every bind, so the listener captures the current item and replaces the one left
        // by the row's previous item.
        holder.container.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
            //当前用户自己的未拜访计划,满足日期条件时可以进行删除
            if (item.type == 0 && !AppUtils.isDateEarlier(AppUtils.getToday(), date)
                    && prefs.getString("user_id").equals(item.plan_userid)) {
                // The static fields are filled while the menu is built, before any item is chosen.
                // This lets the selection handler know which plan and date the delete entry
                // belongs to.
                selectedBean = item;
                selectedDate = date;
                menu.add(0, MENU_DELETE_ID, 0, context.getString(R.string.visit_manage_plan_delete));
            }
        });

        return view;
    }

    /**
     * ViewHolder,复用视图提高列表效率
     */
    class DayVisitCustomerHolder {
        TextView nameText;  //客户名字
        TextView addressText;  //地址
        TextView visitedText;   //已拜访标志
        TextView typeText;      //活动类型
        TextView targetDescText;    //拜访目标
        TextView lineView;         //分割线
        LinearLayout container;
    }
}
