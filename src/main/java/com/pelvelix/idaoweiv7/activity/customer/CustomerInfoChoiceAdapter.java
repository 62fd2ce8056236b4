/*
 * Shows a list of integer choice codes as rows with a label and an icon, each code mapped in
 * getView to one string and one image resource. The list is swapped in whole by setChoices and
 * read by position, and rows are recycled through a holder kept in the view's tag.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户详情中高级扩展添加Adapter
 */
public class CustomerInfoChoiceAdapter extends BaseAdapter {

    /**
     * Codes drive both the row count and each row's content; the list starts empty, so getCount
     * returns 0 before setChoices is called.
     */
    List<Integer> choices = new ArrayList<Integer>();
    private Context context;
    private LayoutInflater inflater;

    public CustomerInfoChoiceAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged, so the caller must notify
     * afterwards for a shown list to update.
     */
    public void setChoices(List<Integer> choices) {
        this.choices = choices;
    }

    @Override
    public int getCount() {
        return choices.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of throwing; a negative position still
        // reaches List.get.
        if (position >= getCount()) {
            return null;
        }
        return choices.get(position);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // On a row's first use the layout is inflated and its two views are looked up once and
        // stored in the tag; recycled rows take them back from the tag.
        ChoiceViewHolder holder = null;
        if (view == null) {
            holder = new ChoiceViewHolder();
            // With a null parent there is nothing to build layout params from, so the item root's
            // own layout attributes are not applied.
            view = inflater.inflate(R.layout.activity_customerinfo_choice_item, null);
            holder.textView = (TextView) view.findViewById(R.id.customerinfo_choice_item_text);
            holder.imageView = (ImageView) view.findViewById(R.id.customerinfo_choice_item_image);
            view.setTag(holder);
        } else {
            holder = (ChoiceViewHolder) view.getTag();
        }

        // Each code picks one label and one icon, e.g. 4 gives the order text and icon. A code
        // with no case sets neither view, so a recycled row keeps whatever it last showed.
        switch (choices.get(position)){
            case 1: // 拜访
                holder.textView.setText(context.getString(R.string.visitrecord_title));
                holder.imageView.setImageResource(R.mipmap.customer_visitrecord);
                break;
            case 2: //任务
                holder.textView.setText(context.getString(R.string.task));
                holder.imageView.setImageResource(R.mipmap.customer_task);
                break;
            case 3: // 日志
                holder.textView.setText(context.getString(R.string.plan));
                holder.imageView.setImageResource(R.mipmap.customer_plan);
                break;
            case 4: // 订单
                holder.textView.setText(context.getString(R.string.order));
                holder.imageView.setImageResource(R.mipmap.customer_order);
                break;
            case 5: // 售后
                holder.textView.setText(context.getString(R.string.customer_feedback_text));
                holder.imageView.setImageResource(R.mipmap.customer_feedback);
                break;
            case 7: // 机会
                holder.textView.setText(context.getString(R.string.chance));
                holder.imageView.setImageResource(R.mipmap.customer_chance);
                break;
            case 8: // 合同
                holder.textView.setText(context.getString(R.string.contract));
                holder.imageView.setImageResource(R.mipmap.customer_contract);
                break;
            case 9: // 进件
                holder.textView.setText(context.getString(R.string.customer_into));
                holder.imageView.setImageResource(R.mipmap.customer_into);
                break;
            case 10: // 项目
                holder.textView.setText(context.getString(R.string.project));
                holder.imageView.setImageResource(R.mipmap.customer_project);
                break;
            case 11: // 费用
                holder.textView.setText(context.getString(R.string.account));
                holder.imageView.setImageResource(R.mipmap.main_account);
                break;
            case 12: // 流程
                holder.textView.setText(context.getString(R.string.procedure));
                holder.imageView.setImageResource(R.mipmap.main_guarantee);
                break;
        }

        return view;
    }

    class ChoiceViewHolder{
        TextView textView;
        ImageView imageView;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift whenever the list changes.
        return position;
    }
}
