/*
 * Adapter for the analysis list. Each FieldBean row shows its codeitem_name above a nested
 * MyListView of its ext entries, filled by a fresh ProjectAnalyseListItemAdapter. Tapping a nested
 * entry opens ProjectAnalyseResultActivity with flag 4 and that DefinedBean. Rows are recycled,
 * with a ButterKnife ViewHolder kept in the view tag.
 */
package com.pelvelix.idaoweiv7.activity.project;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.constants.listener.ItemClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.farmsales.FieldBean;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class ProjectAnalyseListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<FieldBean> items = new ArrayList<>();


    public ProjectAnalyseListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Keeps the caller's list reference, not a copy; the view is refreshed only when
     * notifyDataSetChanged is called.
     */
    public void setItems(List<FieldBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or beyond the size return null; negative positions go to List.get, which
        // throws.
        if (position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position.
        return position;
    }


    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to recycle; otherwise the holder is
        // read back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_project_analyse_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        final FieldBean bean  =items.get(position);

        holder.itemName.setText(bean.codeitem_name);

        // A new inner adapter is made on every bind, so a recycled row never keeps the previous
        // field's entries.
        ProjectAnalyseListItemAdapter adapter = new ProjectAnalyseListItemAdapter(context);
        adapter.setItems(bean.ext);
        holder.itemListview.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // position1 indexes bean.ext, the same list the inner adapter shows, so the tapped row
        // maps to its DefinedBean; bean is final so the lambda can capture it.
        holder.itemListview.setOnItemClickListener(new ItemClickListener((parent1, view, position1, id) -> {
            Intent intent = new Intent(context, ProjectAnalyseResultActivity.class);
            intent.putExtra("flag", 4);
            intent.putExtra("bean", bean.ext.get(position1));
            context.startActivity(intent);
        }));

        return convertView;
    }

    /**
     * Its fields are filled by ButterKnife.bind through the generated ViewHolder_ViewBinding
     * class.
     */
    static class ViewHolder {
        @BindView(R.id.project_analyse_list_item_name)
        TextView itemName;
        @BindView(R.id.project_analyse_list_item_listview)
        MyListView itemListview;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
