/*
 * Feeds an expandable list of form-analysis groups. Each group row shows its name and an up or
 * down arrow for its expanded state. The children of a group are its own field beans followed by a
 * fixed set of analysis options. The child list is rebuilt from the group and the mode on every
 * call, so child counts and child items always come from the same current groups list.
 */
package com.pelvelix.idaoweiv7.activity.table;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;

import java.util.ArrayList;
import java.util.List;

/*
 * 表单分析分组列表适配器
 */
public class TableAnalyseAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<TableAnalyseGroup> groups = new ArrayList<TableAnalyseGroup>(); //分组数据
	private LayoutInflater inflater;
	private int mode; //显示模式，为1时额外显示下属选项、组织架构选项
	
	public TableAnalyseAdapter(Context context, int mode){
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.mode = mode;
	}
	
	/**
	 * Replaces the list reference without notifying the view; callers need notifyDataSetChanged
	 * afterwards for the rows to refresh.
	 */
	public void setGroups(List<TableAnalyseGroup> groups) {
		this.groups = groups;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final View view = (convertView==null)
				? inflater.inflate(R.layout.activity_table_analyse_item_item,null)
				:convertView;
		final TextView nameView = (TextView) view.findViewById(R.id.table_analyse_item_item_name);
		final DefinedBean bean = getChild(groupPosition, childPosition);
		// The label joins R.string.an, the item title and R.string.analyse with no spaces between
		// them.
		String text = context.getString(R.string.an)+bean.getTitle()+context.getString(R.string.analyse);
		
		nameView.setText(text);
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getChildItems(groupPosition).size();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@SuppressLint("InflateParams") 
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final View view = (convertView==null)
				? inflater.inflate(R.layout.activity_table_analyse_item,null)
				:convertView;
		final TextView nameView = (TextView) view.findViewById(R.id.table_analyse_item_name);
		final ImageView stateView = (ImageView) view.findViewById(R.id.table_analyse_item_state);
		final TableAnalyseGroup bean = getGroup(groupPosition);
		
		nameView.setText(bean.name);
		
		// The arrow follows the expanded flag passed in by the list, so it changes each time the
		// row is rebound after expanding or collapsing.
		if(isExpanded){ //展开
			stateView.setImageResource(R.mipmap.icon_state_up);
		}else{	//关闭
			stateView.setImageResource(R.mipmap.icon_state_down);
		}
		
		return view;
	}

	// 获取某组下的子项
	public List<DefinedBean> getChildItems(int groupPosition){
		// The order is fixed: the group's fields, then the post-date option, then (in mode 1 only)
		// the order_post and selfinfo_group options, then status. For example, two fields in mode
		// 1 give six children, and in mode 0 they give four. A group with null fields still gets
		// the fixed options.
		List<DefinedBean> list = new ArrayList<DefinedBean>(); 
		
		if(groups.get(groupPosition).fields != null){
			list.addAll(groups.get(groupPosition).fields);
		}
		
		list.add(new DefinedBean(context.getString(R.string.table_analyse_by_postdate)));
		if(mode == 1){	//包含下属选项、组织架构选项
			list.add(new DefinedBean(context.getString(R.string.order_post)));
			list.add(new DefinedBean(context.getString(R.string.selfinfo_group)));
		}
		list.add(new DefinedBean(context.getString(R.string.status)));
		
		return list;
	}
	
	@Override
	public DefinedBean getChild(int groupPosition, int childPosition) {
		// A position past the end of the freshly built list returns null instead of throwing.
		if(childPosition >= getChildItems(groupPosition).size()){
			return null;
		}
		return getChildItems(groupPosition).get(childPosition);
	}

	@Override
	public TableAnalyseGroup getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
