/*
 * Binds customer-analysis rows into a list, with the integer mode fixed at construction deciding
 * what the second and third text lines show. setItems swaps the backing list, and the caller
 * triggers the refresh, since nothing here calls notifyDataSetChanged. getView reuses row views
 * through a holder kept in the view tag. It fills in the name, a time line whose format depends on
 * mode, an owner/status line for some modes, and a column of label TextViews rebuilt on every
 * bind.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户分析页面客户列表的适配器
 */
public class CustomerAnalyseAdapter extends BaseAdapter {
    private Context context;   //文脉
    private LayoutInflater inflater;     //布局填充器
    /**
     * Starts empty so getCount returns 0 before setItems is called.
     */
    private List<CustomerAnalyseItem> items = new ArrayList<>();   //客户集合
    /**
     * Checked on every bind: modes 8–13, 16 and 18 get special time and status lines, and every
     * other value falls back to the plain last-visit line.
     */
    private int mode;    //模块类型,决定各行显示的内容

    //构造方法
    /**
     * @param context 文脉
     * @param mode    模块类型
     */
    public CustomerAnalyseAdapter(Context context, int mode) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.mode = mode;
    }

    //初始化数据集合
    public void setItems(List<CustomerAnalyseItem> items) {
        // Keeps the caller's list reference. It must not be null, because getCount calls size() on
        // it.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        Object result = null;
        // Only the upper bound is checked, so a negative position is left to the list to reject.
        if (position < getCount()) {
            result = items.get(position);
        }
        return result;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list contents change.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomerAnalyseHolder holder;
        // A fresh row gets its child views looked up once and cached in a holder. A recycled row
        // gets the holder back from its tag, which avoids repeated findViewById calls while
        // scrolling.
        if (convertView == null) {
            // 获得ViewHolder对象
            holder = new CustomerAnalyseHolder();
            // 导入布局并赋值给convertview
            convertView = inflater.inflate(R.layout.activity_visitmanage_customer_analyse_show_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.visitmanage_customer_analyse_show_item_name);  //名字
            holder.belongText = (TextView) convertView.findViewById(R.id.visitmanage_customer_analyse_show_item_belong);  //所属
            holder.lastVisitText = convertView.findViewById(R.id.visitmanage_customer_analyse_show_item_lastvisit);  //最后拜访时间
            holder.ownerText = convertView.findViewById(R.id.visitmanage_customer_analyse_show_item_owner);
            holder.labelContainer = convertView.findViewById(R.id.visitmanage_customer_analyse_show_item_ll);
            convertView.setTag(holder);
        } else {
            holder = (CustomerAnalyseHolder) convertView.getTag();
        }

        //设置item里面的控件
        CustomerAnalyseItem item = items.get(position);

        //设置名字
        holder.nameText.setText(item.getCustomerName());
        //设置创建人/更新时间/最后拜访时间
        if (mode == 8 || mode == 9 || mode == 10 || mode == 11 || mode == 12 || mode == 13) {
            // Keeps only the part before the first space, so "yyyy-MM-dd HH:mm:ss" becomes
            // "yyyy-MM-dd". Empty or null values pass through, and String.format prints a null as
            // "null".
            String time = item.getLastVisitTime();
            if (!TextUtils.isEmpty(time)) {
                if (time.contains(" ")) {
                    time = time.substring(0, time.indexOf(" "));
                }
            }
            holder.lastVisitText.setText(String.format("%s：%s [%s]", context.getString(R.string.createperson), item.getCreator(), time));
        } else if (mode == 16) {
            // Cuts at the last colon to drop the seconds, so "yyyy-MM-dd HH:mm:ss" becomes
            // "yyyy-MM-dd HH:mm".
            String time = item.getLastVisitTime();
            if (!TextUtils.isEmpty(time)) {
                if (time.contains(":")) {
                    time = time.substring(0, time.lastIndexOf(":"));
                }
            }
            holder.lastVisitText.setText(context.getString(R.string.update_time_text) + "：" + time);
        } else if (mode == 18) {
            String time = item.getLastVisitTime();
            if (!TextUtils.isEmpty(time)) {
                if (time.contains(":")) {
                    time = time.substring(0, time.lastIndexOf(":"));
                }
            }
            // Same trimming as mode 16, but with the creator's name placed in front of the
            // update-time label.
            holder.lastVisitText.setText(item.getCreator() + "  " + context.getString(R.string.update_time_text) + "：" + time);
        } else{
            //最后拜访时间
            holder.lastVisitText.setText(context.getString(R.string.last_visit) + item.getLastVisitTime());
        }

        //最新状态/拥有者
        if (mode == 11 || mode == 12 || mode == 13) {
            // The belong line is hidden in every branch. ownerText is never set back to VISIBLE,
            // but because mode is fixed per adapter, every row takes the same branch and recycled
            // rows stay consistent.
            holder.belongText.setVisibility(View.GONE);
            // Shows latestStatus under the owner label for modes 11–13.
            holder.ownerText.setText(context.getString(R.string.owner) + item.getLatestStatus());
        } else if (mode == 16 || mode == 18) {
            holder.belongText.setVisibility(View.GONE);
            holder.ownerText.setText(context.getString(R.string.latest_status_text) + "：" + item.getLatestStatus());
        } else {
            holder.belongText.setVisibility(View.GONE);
            holder.ownerText.setVisibility(View.GONE);
        }

        // getLabels must not return null. An empty list hides the label container entirely.
        List<String> labels = item.getLabels();
        if (labels.size() != 0) {
            holder.labelContainer.setVisibility(View.VISIBLE);

            // One LayoutParams object is shared by all label views. setMargins takes pixels, so
            // the top gap is 5 px, not 5 dp.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 5, 0, 0);
            // A recycled row still holds the previous item's labels, so they must be cleared here
            // or labels would pile up across binds.
            holder.labelContainer.removeAllViews();
            for (int i = 0; i < labels.size(); i++) {
                TextView textView = new TextView(context);
                textView.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                // The float overload of setTextSize uses sp units.
                textView.setTextSize(12);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setText(labels.get(i));
                holder.labelContainer.addView(textView, layoutParams);
            }
        } else {
            holder.labelContainer.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * ViewHolder,复用视图提高列表效率
     */
    class CustomerAnalyseHolder {
        TextView nameText;      //客户名字
        TextView belongText;    //所属
        TextView lastVisitText; //最后拜访时间
        TextView ownerText;     //最新状态/拥有者
        /**
         * Container for the label TextViews that getView adds on each bind.
         */
        LinearLayout labelContainer;    //标签容器
    }
}
