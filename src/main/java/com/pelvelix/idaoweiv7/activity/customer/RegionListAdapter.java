/*
 * Feeds a province, city or district picker list, with the level fixed by type at construction.
 * Every item given to setData must be the bean class matching that level, or the cast in getView
 * fails. Rows are recycled through RegionViewHolder. The compound drawables of each new row's name
 * view are saved when the row is inflated, so city rows can have them removed or restored whatever
 * the recycled view last showed.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.List;

/**
 * 省市区列表适配器
 */
public class RegionListAdapter extends BaseAdapter
{
    private LayoutInflater          inflater;
    private List<?>                 data;
    /**
     * For any value other than 0, 1 or 2, a row keeps the name it was inflated with or last
     * showed.
     */
    private int                     type;       // 0：省 1：市 2：区县

    public RegionListAdapter(Context context,int type)
    {
        inflater = LayoutInflater.from(context);
        this.type = type;
    }

    public void setData(List<?> data)
    {
        this.data = data;
    }

    @Override
    public int getCount()
    {
        return data.size();
    }

    @Override
    public Object getItem(int position)
    {
        if (position >= getCount())
        {
            return null;
        }
        return data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        RegionViewHolder viewHolder;
		if (convertView == null)
		{
            viewHolder = new RegionViewHolder();
            convertView = inflater.inflate(R.layout.activity_choice_city_item, null);
            viewHolder.nameView = convertView.findViewById(R.id.choice_city_item_name);
            // Captured once from the freshly inflated view, before any row clears them, so these
            // are the layout's own drawables.
            viewHolder.drawables = viewHolder.nameView.getCompoundDrawables();
            convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (RegionViewHolder) convertView.getTag();
		}

        if (type == 0)
        {   // 地区类型为省
            ProvinceBean provinceBean = (ProvinceBean) data.get(position);
            viewHolder.nameView.setText(provinceBean.name);
        }
        else if (type == 1)
        {   // 地区类型为市
            CityBean cityBean = (CityBean) data.get(position);
            viewHolder.nameView.setText(cityBean.name);
            // Cities with an empty countryList get no drawables. The else branch puts the saved
            // ones back, which a recycled row needs after it has shown such a city.
            if(cityBean.countryList.size() == 0) {
                viewHolder.nameView.setCompoundDrawables(null, null, null, null);
            } else {
                viewHolder.nameView.setCompoundDrawables(viewHolder.drawables[0], viewHolder.drawables[1],
                        viewHolder.drawables[2], viewHolder.drawables[3]);
            }
        }
        else if (type == 2)
        {   // 地区类型为区县
            CountryBean countryBean = (CountryBean) data.get(position);
            viewHolder.nameView.setText(countryBean.name);
            // District rows always have their drawables cleared.
            viewHolder.nameView.setCompoundDrawables(null, null, null, null);
        }
        return convertView;
    }

    static class RegionViewHolder
    {
        TextView nameView;
        Drawable[] drawables;
    }
}
