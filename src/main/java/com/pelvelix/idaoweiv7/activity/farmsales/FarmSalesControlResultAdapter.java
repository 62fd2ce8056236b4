/*
 * Lists control results as rows showing date, time, address, the people on each side and the
 * result text. setResults hands in the list, and getView fills a new or recycled row, trimming
 * last_update_date to the part before its first space. It also toggles divider views by position:
 * line2 appears only on the last row and the line image only on the first. results starts null, so
 * setResults must be called before the list view asks for a count.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.List;

public class FarmSalesControlResultAdapter extends BaseAdapter {

    private List<FarmSalesControlResultBean> results;
    private Context context;
    private LayoutInflater inflater;

    public FarmSalesControlResultAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end yield null rather than throwing.
        if (position >= getCount()) {
            return null;
        }
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ControlResultViewHolder holder = null;
        // With no recycled row, inflate one and cache all nine child views in a holder set as its
        // tag.
        if( convertView == null ) {
            holder = new ControlResultViewHolder();
            convertView = inflater.inflate(R.layout.activity_farmsales_control_result_item, null);

            holder.dateView = (TextView) convertView.findViewById(R.id.farmsales_control_result_item_date);
            holder.timeView = (TextView) convertView.findViewById(R.id.farmsales_control_result_item_time);
            holder.addressView = (TextView) convertView.findViewById(R.id.farmsales_control_result_item_address);
            holder.ourView = (TextView) convertView.findViewById(R.id.farmsales_control_result_item_our);
            holder.theirView = (TextView) convertView.findViewById(R.id.farmsales_control_result_item_their);
            holder.resultView = (TextView) convertView.findViewById(R.id.farmsales_control_result_item_result);
            holder.line1View = (TextView) convertView.findViewById(R.id.farmsales_control_result_item_tv_line1);
            holder.line2View = (TextView) convertView.findViewById(R.id.farmsales_control_result_item_tv_line2);
            holder.lineImageView = (ImageView) convertView.findViewById(R.id.farmsales_control_result_item_iv_line);

            convertView.setTag(holder);
        } else {
            holder = (ControlResultViewHolder) convertView.getTag();
        }

        FarmSalesControlResultBean item = results.get(position);
        holder.dateView.setText(item.do_date);
        // Keeps only the text before the first space, so a value "X Y" shows as "X", and a value
        // with no space is shown whole. A null last_update_date would throw at contains.
        if (item.last_update_date.contains(" ")) {
            holder.timeView.setText(item.last_update_date.substring(0, item.last_update_date.indexOf(" ")));
        } else {
            holder.timeView.setText(item.last_update_date);
        }
        holder.addressView.setText(item.do_address);
        holder.ourView.setText(item.my_users);
        holder.theirView.setText(item.other_users);
        holder.resultView.setText(item.desc_info);
        // On the last row line2 replaces line1. With a single result, position 0 is both first and
        // last, so it shows line2 and the line image together.
        if (position == results.size() - 1) {
            holder.line1View.setVisibility(View.GONE);
            holder.line2View.setVisibility(View.VISIBLE);
        } else {
            holder.line1View.setVisibility(View.VISIBLE);
            holder.line2View.setVisibility(View.GONE);
        }
        // Only the top row shows the line image. Both branches set visibility because recycled
        // rows keep their old state.
        if (position == 0) {
            holder.lineImageView.setVisibility(View.VISIBLE);
        } else {
            holder.lineImageView.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setResults(List<FarmSalesControlResultBean> results) {
        this.results = results;
    }


    /**
     * Caches one row's nine child views and is stored as that row's tag.
     */
    public class ControlResultViewHolder {
        TextView dateView;
        TextView timeView;
        TextView addressView;
        TextView ourView;
        TextView theirView;
        TextView resultView;
        TextView line1View;
        TextView line2View;
        ImageView lineImageView;
    }
}
