/*
 * Feeds a list of order-action rows from integer codes set with setChoices. Codes 1 to 4 map to
 * the modify, delete, copy and print string and image resources, and each row gets the label and
 * icon for its code. Rows are inflated once and then reused through a holder kept in the view's
 * tag, so getView rewrites the text and icon on every call it recognises.
 */
package com.pelvelix.idaoweiv7.activity.table;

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

/********************************************************
 * 工作流-单据-单据详情-部分操作
 ********************************************************/
public class OrderChoiceAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty, so getCount returns zero before setChoices runs. setChoices stores the
     * caller's list reference itself, so later edits to that list appear once the adapter is
     * redrawn.
     */
    private List<Integer> choices=new ArrayList<Integer>();

    public OrderChoiceAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }
    /**
     * 设置列表数据
     * @param choices
     * 列表数据 (type)1:修改单据 2:删除单据 3:复制单据 4:打印单据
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
        // A position at or past the end yields null instead of an exception, but a negative
        // position still reaches List.get.
        if (position >= getCount())
            return null;
        return choices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so an id follows the slot, not the action, when the
        // list changes.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderChoiceViewHolder viewHolder;
        // A recycled view already carries its holder through setTag, so only a fresh row inflates
        // the layout and looks up its children.
        if (convertView == null) {
            viewHolder = new OrderChoiceViewHolder();
            convertView = inflater.inflate(R.layout.activity_orderinfo_choice_item, null);
            viewHolder.text = (TextView) convertView.findViewById(R.id.orderinfo_choice_item_text);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.orderinfo_choice_item_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OrderChoiceViewHolder) convertView.getTag();
        }
        // A code outside 1 to 4 falls to default and changes nothing, so a recycled row keeps the
        // text and icon it showed before.
        switch (choices.get(position)){
            case 1:
                //修改
                viewHolder.text.setText(context.getString(R.string.table_motify));
                viewHolder.icon.setImageResource(R.mipmap.btn_order_motify);
                break;
            case 2:
                //删除
                viewHolder.text.setText(context.getString(R.string.table_delete));
                viewHolder.icon.setImageResource(R.mipmap.btn_order_delete);
                break;
            case 3:
                //复制
                viewHolder.text.setText(context.getString(R.string.table_copy));
                viewHolder.icon.setImageResource(R.mipmap.table_copy);
                break;
            case 4:
                //打印
                viewHolder.text.setText(context.getString(R.string.print));
                viewHolder.icon.setImageResource(R.mipmap.icon_print);
                break;
            default:
                break;
        }
        return convertView;
    }

    class OrderChoiceViewHolder {
        TextView text;
        ImageView icon;
    }

}
