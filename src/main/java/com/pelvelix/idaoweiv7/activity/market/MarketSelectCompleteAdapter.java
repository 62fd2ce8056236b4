/*
 * Backs a sectioned, checkable list whose current section title is pinned at the top while
 * scrolling. The flat items list holds every row in order; sectionPositions holds the ascending
 * start index of each section, and sectionItems maps each title to that section's own rows.
 * getView and configurePinnedHeader turn a flat position into a section with a binary search over
 * sectionPositions. getView then reads the row's bean from the section's list at its offset.
 * onScroll passes the first visible row to ColleagueListView, which asks getPinnedHeaderState and
 * configurePinnedHeader how to draw the header.
 */
package com.pelvelix.idaoweiv7.activity.market;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.ColleagueListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择列表Adapter
 */
public class MarketSelectCompleteAdapter extends BaseAdapter implements SectionIndexer, ColleagueListView.PinnedHeaderAdapter, AbsListView.OnScrollListener
{
	// 上后文对象
	private Context context;
	// 模式
	private int type;
	// 悬浮头部位置
	private int stickyPosition = -1;
	// 可选数据源
	private List<MarketCompleteItemBean> items = new ArrayList<MarketCompleteItemBean>();
	// 选中数据源
	private List<MarketCompleteItemBean> checkedItems = new ArrayList<MarketCompleteItemBean>();
	// 标Title
	public List<String> sectionTitles = new ArrayList<String>();
	// 各标头对应的数据
	public Map<String, List<MarketCompleteItemBean>> sectionItems = new HashMap<String, List<MarketCompleteItemBean>>();
	// List headers位置
	public List<Integer> sectionPositions = new ArrayList<Integer>();
	
	/**
	 * Adapter MarketSelectCompleteAdapter Constructors
	 * @param type 模式
	 * @param context 上下文对象
	 * @param items 可选数据源
	 * @param checkedItems 选中数据源
	 * @param sectionTitles 标TitleList
	 * @param sectionItems  各标头对应的数据
	 * @param sectionPositions  List headers位置点
	 */
	public MarketSelectCompleteAdapter(int type ,Context context,List<MarketCompleteItemBean> items,
			List<MarketCompleteItemBean> checkedItems ,
			List<String> sectionTitles,Map<String, List<MarketCompleteItemBean>> sectionItems,List<Integer> sectionPositions)
	{
		this.type = type;
		this.context=context;
		this.items = items;
		this.checkedItems = checkedItems;
		this.sectionTitles = sectionTitles;
		this.sectionItems = sectionItems;
		this.sectionPositions = sectionPositions;
	}
	
	/** 
	 * 获取头
	 * @return int {头状态标记：0 隐藏，1 显示，2 被顶起}
	 */  
	@Override
	public int getPinnedHeaderState(int position)
	{
		// The first row of the list gets state 0, so no pinned header is drawn over it.
		if (position == 0)
		{
			return 0;
		}
		if(stickyPosition!=-1)
		{
			if(stickyPosition == position)
			{
				return 0;
			}else
			{
				stickyPosition = -1;
				int realPosition = position;
				int section = getSectionForPosition(realPosition)+1;
				int nextSectionPosition = getPositionForSection(section);
				if (nextSectionPosition != -1 && realPosition == nextSectionPosition -1) {
					return 2;
				} else {
					return 1;
				}
			}
		}
		// Returns 2 when the row is the last one in its section, meaning the next section starts
		// at position + 1. For example, with sectionPositions [0,3,7] and position 6, the row is
		// in section 1, section 2 starts at 7, and 6 == 7 - 1 gives 2. Position 5 gives 1. In the
		// last section, getPositionForSection returns -1, so the result is always 1.
		int realPosition = position;
		int section = getSectionForPosition(realPosition)+1;
		int nextSectionPosition = getPositionForSection(section);
		if (nextSectionPosition != -1 && realPosition == nextSectionPosition -1) {
			return 2;
		} else {
			return 1;
		}
	}

	@Override
	public int getCount()
	{
		return this.items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	/** 
	 * 获取Section头部位置
	 * @return int {头部位置点}
	 */
	public int getPositionForSection(int section)
	{
		// Uses the size of sectionTitles as the bound, so sectionPositions must have one entry per
		// title in the same order.
		if (section < 0 || section >= sectionTitles.size())
		{
            return -1;
        }
		return this.sectionPositions.get(section);
	}

	@Override
	/**
	 * 获取指定位置的Section头部
	 * @return int {对应位置点的头部}
	 */
	public int getSectionForPosition(int position)
	{
		if (position < 0 || position >= items.size())
		{
			return -1;
		}

		// The search uses natural Integer ordering, so sectionPositions must be ascending. When
		// the position is not itself a start index, binarySearch returns -(insertion point) - 1,
		// and -index - 2 gives the section that started before it. With [0,3,7] and position 5,
		// the insertion point is 2, index is -3, and the result is section 1. With position 3, the
		// search finds the value and returns index 1.
		int index = Arrays.binarySearch(sectionPositions.toArray(), position);
		return index >= 0 ? index : -index - 2;
	}

	@Override
	/**
	 * 获取标头
	 * @return Object[] 标头数组
	 */
	public Object[] getSections()
	{
		return sectionTitles.toArray();
	}
	
	@SuppressLint("InflateParams")
	@Override
	/**
	 * 实例化布局组件，初始化UI,形成组件与组件之间的逻辑关系
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		SelectCompleteViewHolder holder = null;
		if (convertView == null)
		{
			// 为对象赋值
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_select_complete_item, null);
			holder = new SelectCompleteViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.select_complete_item_name);
			holder.header = (TextView) convertView.findViewById(R.id.select_complete_item_header_text);
			holder.headerLayout = (RelativeLayout) convertView.findViewById(R.id.select_complete_item_header_rel);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.select_complete_item_cb_select);
			convertView.setTag(holder);
		}else
		{
			holder = (SelectCompleteViewHolder) convertView.getTag();
		}
		int section = getSectionForPosition(position);
		if(section!=-1)
		{
			String headerStr = sectionTitles.get(section);
			List<MarketCompleteItemBean> bean = sectionItems.get(headerStr);
			// Gives the row's offset inside its section, which assumes sectionItems lists the rows
			// in the same order as items. For example, position 5 in a section starting at 3 gives
			// index 2.
			int indexPosition = position - getPositionForSection(section);
			MarketCompleteItemBean user = bean.get(indexPosition);
			// Mode 4 shows rows without a checkbox.
			if(type==4)
			{
				holder.checkBox.setVisibility(View.GONE);	
			}else
			{
				// 循环遍历是否被选中
				for(int i=0; i<checkedItems.size(); i++)
				{		
					if(user.opponent_id.equals(checkedItems.get(i).opponent_id))
					{
						user.isChecked = true;
					}
				}
				holder.checkBox.setChecked(user.isChecked);	
			}
			holder.title.setText(user.title);// 名称
			holder.header.setText(sectionTitles.get(section));// Section标头
			// Only the first row of each section shows its inline header, so the title appears
			// once per group.
			if(getPositionForSection(section)==position)
			{
				holder.headerLayout.setVisibility(View.VISIBLE);
			}else
			{
				holder.headerLayout.setVisibility(View.GONE);	
			}
		}
		return convertView;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// Only a ColleagueListView gets the pinned header update; other list views scroll without
		// one.
		if (view instanceof ColleagueListView)
		{
			((ColleagueListView) view).updatePinnedHeader(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{

	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha)
	{
		// Sets the pinned header text to the title of the section that holds the given row, and
		// leaves the header unchanged when the position maps to -1.
		int section = getSectionForPosition(position);
		if (section > -1)
		{
			String title = (String) getSections()[section];
			((TextView) header.findViewById(R.id.colleaguelistview_header_text)).setText(title);
		}
	}

	/**
	 * 性能优化中ViewHolder类用于缓存控件，加快列表项加载。
	 *
	 */
	class SelectCompleteViewHolder
	{
		TextView title; 					// 名称
		TextView header; 					// 添加Section标头
		RelativeLayout headerLayout; 		// 标头Layout
		CheckBox checkBox; 					// 选中多选框
	}
}
