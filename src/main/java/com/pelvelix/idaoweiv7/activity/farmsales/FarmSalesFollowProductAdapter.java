/*
 * Fills one list with either current-problem analyses or stage-control records, chosen by the type
 * passed to the constructor. type decides which bean class each element is cast to and which views
 * are shown: type 0 shows the sales-chance block and hides the arrow, and type 1 shows the control
 * content and the arrow. Rows are inflated once and reused through a ProductViewHolder kept in the
 * view tag. After either branch, the separator lines are set so that only the last row shows the
 * bottom line.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.List;

/**
 * 功能：销售跟进-当前问题、控盘信息adapter
 */
public class FarmSalesFollowProductAdapter extends BaseAdapter {

    /**
     * Holds FarmSalesSalesAnalyseBean elements when type is 0 and FarmSalesControlItemBean
     * elements when type is 1. getView casts each element to match type, so a list of the other
     * kind throws ClassCastException.
     */
    private List<?> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Fixed for the adapter's life. Any value other than 0 or 1 fills no content and only sets the
     * separator lines.
     */
    private int type; //0 – 当前问题，1 – 控盘信息
    FarmSalesFollowProductAdapter(Context context,int type) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.type = type;
    }
    public void setItems(List<?> items) {
        this.items = items;
    }
    @Override
    public int getCount() {
        // items has no default, so setItems must be called before the list asks for a count.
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
        final ProductViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ProductViewHolder();
            view = inflater.inflate(R.layout.activity_farmsales_follow_comp_product_item, null);
            // 上划线
            mHolder.lineTop = (TextView) view.findViewById(R.id.farmsales_follow_comp_pro_tv_line);
            // 下划线
            mHolder.lineBottom = (TextView) view.findViewById(R.id.farmsales_follow_comp_pro_tv_line2);
            // 标题
            mHolder.title = (TextView) view.findViewById(R.id.farmsales_follow_comp_pro_item_title);
            // 用户名称
            mHolder.userName = (TextView) view.findViewById(R.id.farmsales_follow_comp_pro_item_name);
            // 项目机会：我方实力
            mHolder.ourChance = (TextView) view.findViewById(R.id.farmsales_follow_sales_chance_ourchance);
            // 销售人员的难点
            mHolder.troublePoint = (TextView) view.findViewById(R.id.farmsales_follow_sales_chance_troublepoint);
            // 不满意点
            mHolder.dissatisfaction = (TextView) view.findViewById(R.id.farmsales_follow_sales_chance_disatifaction);
            // 兴趣点
            mHolder.interestPoint = (TextView) view.findViewById(R.id.farmsales_follow_sales_chance_interestpoint);
            // 我方产品
            mHolder.ourProduct = (TextView) view.findViewById(R.id.farmsales_follow_sales_chance_ourproduct);
            // 设计者的价值
            mHolder.designValue = (TextView) view.findViewById(R.id.farmsales_follow_sales_chance_designvalue);
            // 销售的难点
            mHolder.salesTrouble = (TextView) view.findViewById(R.id.farmsales_follow_sales_chance_salestrouble);
            // 控盘内容：阶段内容
            mHolder.stageControlContent = (TextView) view.findViewById(R.id.farmsales_follow_stage_control_content);

            mHolder.salesChanceLayout = (LinearLayout) view.findViewById(R.id.farmsales_follow_item_ll_sales_chance);
            mHolder.arrowIcon = (ImageView) view.findViewById(R.id.farmsales_follow_item_iv_arrow);

            view.setTag(mHolder);
        } else {
            mHolder = (ProductViewHolder) convertView.getTag();
            view = convertView;
        }

        if(type == 0){
            mHolder.salesChanceLayout.setVisibility(View.VISIBLE);
            mHolder.arrowIcon.setVisibility(View.GONE);
            // This cast relies on the list holding type-0 beans, as described at the items field.
            FarmSalesSalesAnalyseBean item = (FarmSalesSalesAnalyseBean) items.get(position);
            // 标题
            mHolder.title.setText(context.getString(R.string.farmsales_follow_pro_using_title) + item.title);
            // 时间
            String lastUpdateDate = item.last_update_date;
            // Keeps only the text before the first space, so a date-time value loses its time
            // part, and a value with no space is shown whole. last_update_date must not be null.
            if (lastUpdateDate.contains(" ")) {
                lastUpdateDate = lastUpdateDate.substring(0, lastUpdateDate.indexOf(" "));
            }
            // 用户信息
            mHolder.userName.setText(item.user.name + "  " + lastUpdateDate);
            // 兴趣点
            mHolder.interestPoint.setText(item.benefit);
            // 使用难点
            mHolder.troublePoint.setText(item.problem);
            // 不满意点
            if (item.not_satisfy != 0) {
                // not_satisfy is 1-based and 0 means none, so the text is cleared. Value n shows array
                // entry n-1, so n must not exceed the array length.
                mHolder.dissatisfaction.setText(context.getResources().getStringArray(R.array.farmsales_follow_sales_dissafication)[item.not_satisfy - 1]);
            } else {
                mHolder.dissatisfaction.setText("");
            }
            // 我方产品
            mHolder.ourProduct.setText(item.my_product);
            // 项目机会：我方实力
            if (item.chance != 0) {
                // chance uses the same 1-based rule, where 0 clears the text.
                mHolder.ourChance.setText(context.getResources().getStringArray(R.array.farmsales_follow_sales_ourchance)[item.chance - 1]);
            } else {
                mHolder.ourChance.setText("");
            }
            // 销售的难点:
            mHolder.salesTrouble.setText(item.difficulty);
            // 设计者的价值
            if (item.cost != 0) {
                // cost follows the same 1-based rule as chance and is looked up in the same
                // ourchance string array.
                mHolder.designValue.setText(context.getResources().getStringArray(R.array.farmsales_follow_sales_ourchance)[item.cost - 1]);
            } else {
                mHolder.designValue.setText("");
            }
        }else if(type == 1){
            mHolder.stageControlContent.setVisibility(View.VISIBLE);
            mHolder.arrowIcon.setVisibility(View.VISIBLE);
            // stage indexes the control-stage string array as 1-based with no zero check, so it
            // must lie between 1 and the array length. For example, stage 1 shows the first entry.
            FarmSalesControlItemBean item = (FarmSalesControlItemBean) items.get(position);
            // 开发阶段
            mHolder.title.setText(context.getResources().getStringArray(R.array.farmsales_follow_control_stage)[item.stage - 1]);
            // 时间
            String lastUpdateDate = item.last_update_date;
            if (lastUpdateDate.contains(" ")) {
                lastUpdateDate = lastUpdateDate.substring(0, lastUpdateDate.indexOf(" "));
            }
            // The name shown beside the trimmed date comes from user_tmp, not from user as in type
            // 0.
            mHolder.userName.setText(item.user_tmp.name + "  " + lastUpdateDate);

            String content = context.getString(R.string.farmsales_follow_add_control_plan_title) + item.plan;
            // The prefix counts toward the limit. A combined string of 130 characters is cut to
            // its first 100 and given "...", 103 characters in all, while one of exactly 100 is
            // shown as is.
            if (content.length() > 100) {
                // 最多展示100个字
                String contentTag = content.substring(0, 100) + "...";
                mHolder.stageControlContent.setText(contentTag);
            } else {
                mHolder.stageControlContent.setText(content);
            }
        }
        // With three items, positions 0 and 1 show the top line and position 2 shows the bottom
        // line. Both visibilities are set every time because rows are recycled.
        if (position == items.size() - 1) {
            mHolder.lineTop.setVisibility(View.GONE);
            mHolder.lineBottom.setVisibility(View.VISIBLE);
        } else {
            mHolder.lineTop.setVisibility(View.VISIBLE);
            mHolder.lineBottom.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ProductViewHolder {
        // 标题
        TextView title;
        // 上划线
        TextView lineTop;
        // 下划线
        TextView lineBottom;
        // 用户名称
        TextView userName;
        // 项目机会：
        TextView ourChance;
        // 我方产品
        TextView ourProduct;
        LinearLayout salesChanceLayout;
        // 不满意点
        TextView dissatisfaction;
        //控盘内容
        TextView stageControlContent;
        // 销售人员的难点
        TextView troublePoint;
        // 兴趣点
        TextView interestPoint;
        // 设计者的价值
        TextView designValue;
        // 销售的难点
        TextView salesTrouble;
        ImageView arrowIcon;
    }
}
