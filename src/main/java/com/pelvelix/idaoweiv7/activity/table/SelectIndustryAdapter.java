/*
 * Lists DefinedBean entries by their trimmed title. Entries whose ftype is in a fixed set of codes
 * get a right-side arrow, and all others have it cleared. The arrow drawable is loaded once in the
 * constructor and shared by every row, and rows are recycled through a holder kept in the view's
 * tag.
 */
package com.pelvelix.idaoweiv7.activity.table;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;

import java.util.ArrayList;
import java.util.List;

/********************************************************
 * 工作流-新建单据-选择行业
 ********************************************************/
public class SelectIndustryAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Starts empty so the list shows no rows before setItems. setItems stores the given reference
	 * without copying it.
	 */
	private List<DefinedBean> items=new ArrayList<DefinedBean>();
	private Drawable arrow;
	
	public SelectIndustryAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		arrow = ContextCompat.getDrawable(context, R.mipmap.icon_arrow);
		// setCompoundDrawables needs bounds already set on the drawable, so they are fixed here
		// once to the image's own minimum size.
		arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
	}
	
    /**
     * 设置列表数据
     * @param items
     * 列表数据
     */
    public void setItems(List<DefinedBean> items) {
        this.items = items;
    }
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
        // Positions at or past the end return null rather than throwing.
        if (position >= getCount())
            return null;
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @SuppressLint("InflateParams")
    @Override
	public View getView(int position, View convertView, ViewGroup arg2) {
    	SelectIndustryViewHolder viewHolder;
        if (convertView == null) {
        	viewHolder = new SelectIndustryViewHolder();
            convertView = inflater.inflate(R.layout.activity_select_industy_item, null);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.select_industy_item_name);
            convertView.setTag(viewHolder);
        } else {
        	viewHolder = (SelectIndustryViewHolder) convertView.getTag();
        }
        
        viewHolder.titleView.setText(items.get(position).getTitle().trim());
        // 可进一步选择的字段类型显示箭头
        switch (items.get(position).getFtype()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 9:
            case 8:
            case 10:
            case 20:
            case 21:
            case 22:
            case 5:
            case 6:
            case 7:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
	            // Both branches set all four compound drawables, so a recycled row never keeps an
	            // arrow left over from an earlier item.
	            viewHolder.titleView.setCompoundDrawables(null, null, arrow, null);
	            break;
	        default:
	        	viewHolder.titleView.setCompoundDrawables(null, null, null, null);
	        	break;
		}
        return convertView;
    }
	
	class SelectIndustryViewHolder {
        TextView titleView;
    }
}
