/*
 * Flattens a tree of SelectPersonNode groups into a list of group rows, each of which can open an
 * inner list of people. addNode walks the tree depth-first and records each reached node in
 * allNodes and its people in childItems. visibleNodes is the subset on screen and is rebuilt by
 * toggleNode through refreshVisible, or by filterByLevel. getView builds a SelectPersonItemAdapter
 * for an expanded group and forwards person taps to the hosting SelectPersonActivity, and
 * viewCache lets toggleNode show or hide that inner list directly.
 */
package com.pelvelix.idaoweiv7.activity.customermanage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectPersonAdapter extends BaseAdapter{

	private Activity activity;
	private PrefsStore prefs;
	private LayoutInflater inflater;
	/**
	 * Rows currently shown; getCount, getItem and getView all index into this list.
	 */
	private List<SelectPersonNode> visibleNodes = new ArrayList<>();
	private List<SelectPersonNode> allNodes = new ArrayList<>();
	private List<SelectPersonChildItemBean> childItems = new ArrayList<>();
	/**
	 * Inner person lists keyed by node id followed by parent id, filled in getView and read in
	 * toggleNode.
	 */
	private Map<String,View> viewCache = new HashMap<>();
	/**
	 * Mode 5 makes addNode drop the person whose id matches the stored user_id from each added
	 * group.
	 */
	private int mode;
	
	public SelectPersonAdapter(Activity activity,int mode)	{
		this.activity = activity;
		this.mode = mode;
		this.inflater = LayoutInflater.from(this.activity);
		this.prefs = new PrefsStore(activity, "IDaoweiV7");
	}


	// 切换节点展开/合并后刷新显示
	private void refreshVisible()	{
		// A node is listed when isVisible() returns false or it is force shown; per
		// SelectPersonNode, a root qualifies only when expanded, and a child only when its parent
		// is expanded and passes the same test.
		visibleNodes.clear();
		for (int i = 0; i < allNodes.size(); i++) {
			SelectPersonNode node = allNodes.get(i);
			if (!node.isVisible() || node.isForceShow())
				visibleNodes.add(node);
		}
	}
	
	//添加父节点
	public void addNode(SelectPersonNode node)	{


		// 不显示自己
		if (mode == 5) {
			for(int i=0;i<node.getChildItems().size();i++){
				if(prefs.getString("user_id").equals(node.getChildItems().get(i).getUserId())){
					node.getChildItems().remove(i);
				}
			}
		}

		//添加父节点
		visibleNodes.add(node);
		allNodes.add(node);
		// People are gathered from every node reached, including nodes under collapsed groups.
		childItems.addAll(node.getChildItems());

		// A leaf ends the walk unless it is force shown, so its sub nodes are never added.
		if (node.isLeaf() && !node.isForceShow())
			return;
		//添加子节点
		for(int i=0;i<node.getSubNodes().size();i++){
			addNode(node.getSubNodes().get(i));
		}
		
	}

	public List<SelectPersonChildItemBean> getChildItems()	{
		return childItems;
	}
	
	@Override
	public int getCount() {
		return visibleNodes.size();
	}
	
	@Override
	public Object getItem(int position) {
		if (position >= getCount())
			return null;
		return visibleNodes.get(position);
	}
	
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position,View convertView, ViewGroup parent) {
		GroupViewHolder groupHolder;
		if (convertView == null) {
			groupHolder=new GroupViewHolder();
			convertView = inflater.inflate(R.layout.activity_select_person_item, null);
			groupHolder.groupNameView = (TextView)convertView.findViewById(R.id.select_person_item_groupname);
			groupHolder.lineView = (TextView)convertView.findViewById(R.id.select_person_item_line);
			groupHolder.stateView = (ImageView)convertView.findViewById(R.id.select_person_item_state);
			groupHolder.listView = (MyListView)convertView.findViewById(R.id.select_person_item_personlistview);
			groupHolder.container = (LinearLayout)convertView.findViewById(R.id.select_person_item_ll);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupViewHolder) convertView.getTag();
		}
		
		SelectPersonNode node = visibleNodes.get(position);
		// A node with an empty name hides its whole header container.
		if(!TextUtils.isEmpty(node.getName())){
			groupHolder.container.setVisibility(View.VISIBLE);
			groupHolder.groupNameView.setText(node.getName());
		}else{
			groupHolder.container.setVisibility(View.GONE);
		}

		// Leaves and force-shown nodes cannot be toggled, so they show no arrow.
		if (node.isLeaf() || node.isForceShow()) {
			groupHolder.stateView.setVisibility(View.GONE);
		} else {
			groupHolder.stateView.setVisibility(View.VISIBLE);
		}
		
		// 如果当前状态为节点展开，则显示子列表
		if (node.isExpanded() && !node.isForceShow()) {
			groupHolder.stateView.setImageResource(R.mipmap.icon_state_up);
			final List<SelectPersonChildItemBean> children = node.getChildItems();
			if(children.size()!=0){
				groupHolder.listView.setVisibility(View.VISIBLE);
				groupHolder.lineView.setVisibility(View.VISIBLE);
				// 添加缓存
				viewCache.put(node.getId()+node.getParent().getId(), groupHolder.listView);
			
				// A new adapter is built on every bind, so the inner list always reflects the
				// node's current children.
				SelectPersonItemAdapter allAdapter = new SelectPersonItemAdapter(activity);
				allAdapter.setItems(children);
				groupHolder.listView.setAdapter(allAdapter);
				allAdapter.notifyDataSetChanged();
				// The cast requires the hosting activity to be a SelectPersonActivity; the tapped
				// person is taken from this node's list by position.
				groupHolder.listView.setOnItemClickListener((AdapterView<?> adapterView, View view, int position1, long id)
						->((SelectPersonActivity)activity).onChildChosen(children.get(position1)));
			}else{
				groupHolder.listView.setVisibility(View.GONE);
				groupHolder.lineView.setVisibility(View.GONE);
			}
		} else {
			groupHolder.stateView.setImageResource(R.mipmap.icon_state_down);
			groupHolder.listView.setVisibility(View.GONE);
			groupHolder.lineView.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	
	// 根据节点深度筛选节点
	public void filterByLevel(int level) {
		// With level 2, level 1 nodes are expanded, level 2 nodes are listed collapsed, and level
		// 3 and deeper are left out. Unlike refreshVisible, it ignores forceShow and isVisible.
		visibleNodes.clear();
		for (int i = 0; i < allNodes.size(); i++) {
			SelectPersonNode node = allNodes.get(i);
			if (node.getLevel() > level)
				continue;
			if (node.getLevel() < level)
				node.setExpanded(true);
			else
				node.setExpanded(false);
			visibleNodes.add(node);
		}
		notifyDataSetChanged();
	}
	
	// 清空数据
	public void clearNodes() {
		// viewCache is left as is.
		visibleNodes.clear();
		allNodes.clear();
		childItems.clear();
	}
		
	// 切换节点状态显示兄弟节点
	public void toggleNode(int position) {
		SelectPersonNode node = visibleNodes.get(position);
		// Such rows have no arrow, and tapping them changes nothing.
		if (node.isLeaf() || node.isForceShow()) {
			return;
		}
		node.setExpanded(!node.isExpanded());
		refreshVisible();
		notifyDataSetChanged();
		
		//获取缓存中的view
		String key = node.getId()+node.getParent().getId();
		// The cached inner list is shown or hidden at once to match the new state, alongside the
		// redraw from notifyDataSetChanged.
		if(viewCache.containsKey(key)){
			View view = viewCache.get(key);
			if (node.isExpanded()) 
				view.setVisibility(View.VISIBLE);
			else 
				view.setVisibility(View.GONE);
		}
		
	}
		
	class GroupViewHolder{
		TextView groupNameView;
		TextView lineView;
		MyListView listView;
		ImageView stateView;
		LinearLayout container;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

}
