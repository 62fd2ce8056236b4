/*
 * Shows one RecyclerView row per ModelGroup, with the group name above either a grid or a list of
 * that group's items, chosen by viewMode. Each bind builds a nested adapter over the group's list
 * and hands it the shared extras map. Taps on nested items go to the listener with the item bean
 * and its index inside the group. Configure groups, extras, mode and listener through the setters
 * first. None of the setters refresh the view, so the caller must call notifyDataSetChanged after
 * changing them.
 */
package com.pelvelix.idaoweiv7.activity.init;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.modelutil.ModelGroup;
import com.pelvelix.idaoweiv7.modelutil.ModelItemBean;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelGroupAdapter extends RecyclerView.Adapter<ModelGroupAdapter.ModelGroupViewHolder> {

    /**
     * Starts empty so getItemCount is 0 until setGroups runs.
     */
    private List<ModelGroup> groups = new ArrayList<>();
    /**
     * Passed unchanged to every nested grid or list adapter created in onBindViewHolder.
     */
    private Map<String, String> extras = new HashMap<>();
    private Activity activity;
    private LayoutInflater inflater;
    private int viewMode = 0;//0为网格显示，其他为列表显示
    private OnModelItemClickListener listener;

    public ModelGroupAdapter(Activity activity) {
        this.activity = activity;
        inflater=LayoutInflater.from(activity);
    }

    /**
     * Read only when a row is bound, so a change appears only after rows are rebound, for example
     * via notifyDataSetChanged.
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public void setOnItemClickListener(OnModelItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the caller's list without copying or notifying; the caller must trigger the refresh.
     */
    public void setGroups(List<ModelGroup> groups) {
        this.groups = groups;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @NonNull
    @Override
    public ModelGroupViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ModelGroupViewHolder(inflater.inflate(R.layout.activity_main_model_group_item,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ModelGroupViewHolder modelGroupViewHolder, int i) {
        ModelGroup modelGroup = groups.get(i);
        modelGroupViewHolder.nameView.setText(modelGroup.name);
        if(viewMode==0){
            modelGroupViewHolder.gridContainer.setVisibility(View.VISIBLE);
            modelGroupViewHolder.listContainer.setVisibility(View.GONE);
            // A fresh nested adapter is built on every bind, so a recycled row never keeps the
            // previous group's items.
            ModelGridAdapter gridAdapter = new ModelGridAdapter(activity,modelGroup.list);
            gridAdapter.setFlags(extras);
            modelGroupViewHolder.gridView.setAdapter(gridAdapter);
            gridAdapter.notifyDataSetChanged();
            modelGroupViewHolder.gridView.setOnItemClickListener(new ItemClickListener(
                    (adapterView, view, position, l) -> {
                        // Only positions inside modelGroup.list reach the listener; the list
                        // branch below forwards every position as is.
                        if(position< modelGroup.list.size()){
                            // The listener is called without a null check, so
                            // setOnItemClickListener must run before any item is tapped.
                            listener.onItemClick(modelGroup.list.get(position),position);
                        }
                    }));
        }else{
            modelGroupViewHolder.gridContainer.setVisibility(View.GONE);
            modelGroupViewHolder.listContainer.setVisibility(View.VISIBLE);
            MainListAdapter listAdapter = new MainListAdapter(activity,modelGroup.list);
            listAdapter.setStatusMap(extras);
            modelGroupViewHolder.listView.setAdapter(listAdapter);
            listAdapter.notifyDataSetChanged();
            modelGroupViewHolder.listView.setOnItemClickListener(new ItemClickListener(
                    (adapterView, view, position, l) -> listener.onItemClick(modelGroup.list.get(position),position)));
        }
    }

    class ModelGroupViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        MyGridView gridView;
        LinearLayout gridContainer;
        LinearLayout listContainer;
        MyListView listView;
        /**
         * Looks up the five child views once per created row; onBindViewHolder then toggles the
         * two containers between grid and list.
         */
        public ModelGroupViewHolder(View view){
            super(view);
            nameView=view.findViewById(R.id.main_model_group_item_tv_groupname);
            gridView=view.findViewById(R.id.main_model_group_item_gridview);
            gridContainer=view.findViewById(R.id.main_model_group_item_ll_gv);
            listContainer=view.findViewById(R.id.main_model_group_item_ll_lv);
            listView=view.findViewById(R.id.main_model_group_item_listview);
        }
    }

    /**
     * position is the index within the tapped group's own list, not the RecyclerView position of
     * the group.
     */
    public interface OnModelItemClickListener{
        void onItemClick(ModelItemBean modelItem, int position);
    }

}
