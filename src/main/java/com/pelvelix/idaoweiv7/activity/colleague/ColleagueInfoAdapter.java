/*
 * Supplies a BaseAdapter with eleven fixed function entries for a colleague's profile, each made
 * of a title string and an icon chosen by position. The backing list holds only the integers 0 to
 * 10, so getCount is always 11 and getView picks the content by position alone. Rows are recycled
 * through a holder stored in the view's tag, which saves looking up the child views again.
 */
package com.pelvelix.idaoweiv7.activity.colleague;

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
 * 同事资料功能列表适配器
 */
public class ColleagueInfoAdapter
    extends BaseAdapter
{
    /**
     * Holds 0 to 10. These values only give the adapter its size and serve as the results of
     * getItem; they never pick what is shown.
     */
    private List<Integer> itemList = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    
    /**
     * 构造方法
     */
    public ColleagueInfoAdapter(Context context)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // Eleven entries match cases 0 to 10 in getView. Adding a function means raising this
        // bound and adding a matching case, or the new row keeps whatever a recycled view last
        // showed.
        for (int i = 0; i < 11; i++)
        {
            this.itemList.add(i);
        }
    }
    
    @Override
    public int getCount()
    {
        return itemList.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return itemList.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        // The id is simply the position, which stays stable because the list never changes after
        // construction.
        return position;
    }
    
    /**
     * The lint suppression covers inflating with a null parent. Because of that null parent, the
     * layout params of the row XML's root are not applied.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View item =null;
        InfoViewHolder holder;
        // A fresh row looks up its views once and caches them in the tag. A recycled row reuses
        // that holder, so every case below must set both the title and the icon to overwrite what
        // the old row showed.
        if (convertView == null)
        {
            holder = new InfoViewHolder();
            item = inflater.inflate(R.layout.activity_colleague_info_item, null);
            holder.icon = (ImageView)item.findViewById(R.id.colleague_info_item_image);
            holder.title = (TextView)item.findViewById(R.id.colleague_info_item_text);
            item.setTag(holder);
        }
        else
        {
            item = convertView;
            holder = (InfoViewHolder) item.getTag();
        }
        // The switch order is the order on screen: position 0 is tasks, 2 is customer visits, 8 is
        // sales clues and 10 is contracts.
        switch (position)
        {
            case 0:
            {
                holder.title.setText(context.getString(R.string.task));
                holder.icon.setImageResource(R.mipmap.main_task_manage);
                break;
            }
            case 1:
            {
                holder.title.setText(context.getString(R.string.plan));
                holder.icon.setImageResource(R.mipmap.main_plan_manage);
                break;
            }
            case 2:
            {
                holder.title.setText(context.getString(R.string.visitrecord_title));
                holder.icon.setImageResource(R.mipmap.main_customer_visit);
                break;
            }
            
            case 3:
            {
                holder.title.setText(context.getString(R.string.track));
                holder.icon.setImageResource(R.mipmap.main_track_manage);
                break;
            }
            case 4:
            {
                holder.title.setText(context.getString(R.string.customer));
                holder.icon.setImageResource(R.mipmap.main_customer_manage);
                break;
            }
            case 5:
            {
                holder.title.setText(context.getString(R.string.attendance));
                holder.icon.setImageResource(R.mipmap.main_attendance_manage);
                break;
            }
            case 6:
            {
                holder.title.setText(context.getString(R.string.order));
                holder.icon.setImageResource(R.mipmap.main_order_manage);
                break;
            }
            case 7:
            {
                holder.title.setText(context.getString(R.string.table));
                holder.icon.setImageResource(R.mipmap.main_table_manage);
                break;
            }
            case 8:
            {
                holder.title.setText(context.getString(R.string.sales_clue));
                holder.icon.setImageResource(R.mipmap.main_sales_clue);
                break;
            }
            case 9:
            {
                holder.title.setText(context.getString(R.string.chance));
                holder.icon.setImageResource(R.mipmap.main_sales_chance);
                break;
            }
            case 10:
            {
                holder.title.setText(context.getString(R.string.contract));
                holder.icon.setImageResource(R.mipmap.main_sales_contract);
                break;
            }
            // Not reached while the list holds exactly eleven entries.
            default:
            {
                break;
            }
        }
        return item;
    }
    
    /**
     * 列表项ViewHolder
     */
    class InfoViewHolder
    {
        /** 功能图标 */
        ImageView icon;
        /** 功能名称 */
        TextView title;
    }
}
