/*
 * Adapter for the inner list of one analysis field. Each DefinedBean row shows its title, and the
 * divider view is hidden only on the last row. Rows are recycled, with a ButterKnife ViewHolder
 * stored in the view tag.
 */
package com.pelvelix.idaoweiv7.activity.project;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;

import java.util.ArrayList;
import java.util.List;

public class ProjectAnalyseListItemAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater inflater;
    private List<DefinedBean> items = new ArrayList<>();


    public ProjectAnalyseListItemAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Stores the given reference as is; a null list would make getCount throw.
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
        // Positions at or beyond the size return null; negative positions reach List.get and
        // throw.
        if (position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered; otherwise the holder is taken
        // from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_project_analyse_list_item_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        final DefinedBean bean = items.get(position);

        holder.itemName.setText(bean.getTitle());

        // Example: with 3 items, rows 0 and 1 show the line and row 2 hides it. Both branches set
        // the visibility because a recycled view keeps whatever state it had last.
        if (position == items.size() - 1) {
            holder.itemLine.setVisibility(View.GONE);
        }else{
            holder.itemLine.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.project_analyse_list_item_item_name)
        TextView itemName;
        @BindView(R.id.project_analyse_list_item_item_line)
        TextView itemLine;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
