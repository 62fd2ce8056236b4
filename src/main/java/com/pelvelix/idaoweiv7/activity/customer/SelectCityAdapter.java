/*
 * Shows a tree of city nodes as a flat list. addNode walks a node and its children depth-first
 * into allNodes and visibleNodes, so parents come before their children; filterByLevel and
 * toggleNode then rebuild visibleNodes from allNodes and notify the list. getView indents each row
 * by its level, collapses rows whose node reports isVisible() true, and picks the arrow icon from
 * the node's checked state.
 */
package com.pelvelix.idaoweiv7.activity.customer;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 选择城市适配器
 */
public class SelectCityAdapter extends BaseAdapter {

    /**显示节点*/
    private List<SelectCityNode> visibleNodes = new ArrayList<SelectCityNode>();
    /**所有节点*/
    private List<SelectCityNode> allNodes = new ArrayList<SelectCityNode>();
    /**冗余字段，保存View，方便展开和关闭*/
    private Map<String, View> viewMap = new HashMap<String, View>();

    private Context context;
    private LayoutInflater inflater;

    public SelectCityAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Rebuilds visibleNodes from allNodes in their stored order, keeping a node when
     * isPathChecked() is false or isVisible() is true.
     */
    private void refreshVisibleNodes() {
        visibleNodes.clear();
        for(int i =0; i < allNodes.size(); i++) {
            SelectCityNode tn = allNodes.get(i);
            if(!tn.isPathChecked() || tn.isVisible()) {
                visibleNodes.add(tn);
            }
        }
    }

    /** 增加子节点到集合中*/
    public void addNode(SelectCityNode node) {
        // Each node is appended to both lists before its children, which gives depth-first order.
        // Recursion stops at a node whose isExpanded() is true and isVisible() false, so that
        // node's children are never added to either list.
        visibleNodes.add(node);
        allNodes.add(node);
        if(node.isExpanded() && !node.isVisible()) {
            return;
        }
        for(int i = 0; i < node.getChildren().size(); i++) {
            addNode(node.getChildren().get(i));
        }
    }

    @Override
    public int getCount() {
        return visibleNodes.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= getCount()) {
            return null;
        }
        return visibleNodes.get(position);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        CityViewHolder holder = null;
        if (view == null) {
            holder = new CityViewHolder();
            view = inflater.inflate(R.layout.activity_select_city_item, null);
            holder.nameView = (TextView) view.findViewById(R.id.select_city_item_name);
            holder.stateView = (ImageView) view.findViewById(R.id.select_city_item_state);
            holder.container = (LinearLayout) view.findViewById(R.id.select_city_item_ll);
            view.setTag(holder);
        } else {
            holder = (CityViewHolder) view.getTag();
        }

        SelectCityNode visibleNode = visibleNodes.get(position);

        /**需要显示的Item*/
        if (!visibleNode.isVisible()) {
            // Nodes with isVisible() false get a shown row; the state icon is made INVISIBLE,
            // keeping its space, when isExpanded() is true.
            holder.container.setVisibility(View.VISIBLE);
            holder.nameView.setText(visibleNode.getName());
            if(visibleNode.isExpanded()){
                holder.stateView.setVisibility(View.INVISIBLE);
            }else {
                holder.stateView.setVisibility(View.VISIBLE);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The indent is (level - 1) * 50 pixels: level 1 starts at 0 and level 3 at 100.
            params.setMargins((visibleNode.getLevel()-1)*50, 0, 0, 0);
            holder.container.setLayoutParams(params);
        }
        /**不需要显示的Item*/
        else{
            // Nodes with isVisible() true stay in the list but take up no space.
            holder.container.setVisibility(View.GONE);
        }

        /**控制游标的方向*/
        if(!visibleNode.isChecked() || visibleNode.isVisible()) {
            // The up icon is used only when the node is checked and isVisible() is false; every
            // other case gets the down icon.
            holder.stateView.setImageResource(R.mipmap.icon_state_down);
        }else if(visibleNode.isChecked() && !visibleNode.isVisible()){
            holder.stateView.setImageResource(R.mipmap.icon_state_up);
        }

        return view;
    }

    public List<SelectCityNode> getVisibleNodes() {
        // Returns the live list, so changes made by the caller alter what the adapter shows.
        return visibleNodes;
    }

    class CityViewHolder{
        TextView nameView; //名字
        ImageView stateView; //游标
        LinearLayout container;
    }

    /** 根据层级显示树型列表 */
    public void filterByLevel(int level) {
        // Keeps nodes at or above the given depth in allNodes order and resets their checked
        // flags: shallower ones checked, those exactly at the level unchecked. E.g. level 2 keeps
        // levels 1 and 2, checks level 1, unchecks level 2 and drops level 3 and deeper.
        visibleNodes.clear();
        for(int i =0; i < allNodes.size(); i++) {
            SelectCityNode tn = allNodes.get(i);
            if(tn.getLevel() <= level) {
                if (tn.getLevel() < level) {
                    tn.setChecked(true);
                }else{
                    tn.setChecked(false);
                }
                visibleNodes.add(tn);
            }
        }
        notifyDataSetChanged();
    }

    /** 某个item展开和关闭*/
    public void toggleNode(int position) {
        // Out-of-range positions are ignored. Only a node with isExpanded() and isVisible() both
        // false is toggled: its checked flag flips, the visible list is rebuilt and the list is
        // notified.
        if(position < visibleNodes.size()) {
            SelectCityNode n = visibleNodes.get(position);
            if(!n.isExpanded() && !n.isVisible()) {
                n.setChecked(!n.isChecked());
                refreshVisibleNodes();
                notifyDataSetChanged();
                // viewMap is keyed by the node's code joined to its parent's code; a stored view
                // is shown when the node is now checked and hidden otherwise.
                if(viewMap.containsKey(n.getCode()+n.getParent().getCode())) {
                    View v = viewMap.get(n.getCode()+n.getParent().getCode());
                    if(n.isChecked())
                        v.setVisibility(View.VISIBLE);
                    else
                        v.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
