/*
 * Shows stores grouped under section titles, with a header pinned at the top while scrolling, and
 * ticks stores that are already selected. Three parallel structures from the caller describe the
 * grouping: sectionTitles in order, sectionPositions holding each title's first flat position, and
 * sectionItems mapping a title to its stores. getSectionForPosition and getPositionForSection
 * translate between flat positions and sections, and getView, the pinned-header callbacks and
 * onScroll all go through them.
 */
package com.pelvelix.idaoweiv7.activity.order;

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
import com.pelvelix.idaoweiv7.activity.orderhandle.GoodStoreItemBean;
import com.pelvelix.idaoweiv7.view.ColleagueListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodStoreSectionAdapter extends BaseAdapter implements SectionIndexer,ColleagueListView.PinnedHeaderAdapter,AbsListView.OnScrollListener {
	private Context context;
	private int pinnedPosition = -1;
	private List<GoodStoreItemBean> items = new ArrayList<>();
	private List<GoodStoreItemBean> selectedItems = new ArrayList<>();
	private List<String> sectionTitles = new ArrayList<>();
	private Map<String, List<GoodStoreItemBean>> sectionItems = new HashMap<>();
	/**
	 * Needs one entry per title, sorted ascending, for the binary search in getSectionForPosition
	 * to work.
	 */
	private List<Integer> sectionPositions = new ArrayList<>();

	public GoodStoreSectionAdapter(Context context, List<GoodStoreItemBean> items, List<GoodStoreItemBean> selectedItems, List<String> sectionTitles, Map<String, List<GoodStoreItemBean>> sectionItems, List<Integer> sectionPositions) {
		super();
		this.context = context;
		this.items = items;
		this.selectedItems = selectedItems;
		this.sectionTitles = sectionTitles;
		this.sectionItems = sectionItems;
		this.sectionPositions = sectionPositions;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// Position 0 gives 0; the item just before the next section's start gives 2; every other
		// position gives 1.
		if(position == 0) return 0;
		if(pinnedPosition != -1 && pinnedPosition == position) return 0;
		pinnedPosition = -1;
		int section = getSectionForPosition(position);
		// For the last section getPositionForSection returns -1, so no item there is marked as a
		// section end.
		int nextSectionPosition = getPositionForSection(section + 1);
		if(nextSectionPosition != -1 && position == nextSectionPosition - 1) {
			return 2;// 当前为分组的最后一个元素
		}
		return 1;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getPositionForSection(int section) {
		if(section < 0 || section >= sectionTitles.size()) return -1;
		return sectionPositions.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		if(position < 0 || position >= items.size()) return -1;
		// Arrays.binarySearch returns -(insertion point) - 1 for a position that is not a section
		// start, and -index - 2 turns that into the section before the insertion point: with
		// starts [0, 3, 7], position 5 gives -3 and then section 1.
		int index = Arrays.binarySearch(sectionPositions.toArray(),position);
		return index >= 0 ? index : -index - 2;
	}

	@Override
	public Object[] getSections() {
		return sectionTitles.toArray();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodStoreSectionHolder holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_select_complete_item, null);
			holder = new GoodStoreSectionHolder();
			holder.name = (TextView) convertView.findViewById(R.id.select_complete_item_name);
			holder.header = (TextView) convertView.findViewById(R.id.select_complete_item_header_text);
			holder.headerLayout = (RelativeLayout) convertView.findViewById(R.id.select_complete_item_header_rel);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.select_complete_item_cb_select);
			convertView.setTag(holder);
		} else {
			holder = (GoodStoreSectionHolder) convertView.getTag();
		}
		int section = getSectionForPosition(position);
		if(section == -1) return convertView;
		// The bean is found by its offset within its section: position 5 in section 1, which
		// starts at 3, reads element 2 of that section's list.
		GoodStoreItemBean bean = sectionItems.get(sectionTitles.get(section)).get(position - getPositionForSection(section));
		// A store whose id matches a selected store is marked checked on the bean itself; this
		// loop only ever sets the flag to true.
		for(int i=0;i<selectedItems.size();i++) {
			if(bean.store_id.equals(selectedItems.get(i).store_id)) {
				bean.isChecked = true;
			}
		}
		holder.checkBox.setChecked(bean.isChecked);
		holder.name.setText(bean.name);
		holder.header.setText(sectionTitles.get(section));
		// Only the first row of a section shows its header; the others hide it with GONE.
		if(getPositionForSection(section) == position) {// 当前为分组的第一个元素
			holder.headerLayout.setVisibility(View.VISIBLE);
		} else {
			holder.headerLayout.setVisibility(View.GONE);
		}

		return convertView;
	}

	class GoodStoreSectionHolder {
		TextView name;
		TextView header;
		RelativeLayout headerLayout;
		CheckBox checkBox;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Forwards the first visible position so the list view can redraw its pinned header.
		if(view instanceof ColleagueListView){
			((ColleagueListView) view).updatePinnedHeader(firstVisibleItem);
		}
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// Fills the pinned header with the title of the section holding the position; alpha is not
		// used here.
		int section = getSectionForPosition(position);
		if(section > -1) {
			String title = (String) getSections()[section];
			((TextView) header.findViewById(R.id.colleaguelistview_header_text)).setText(title);
		}
	}

}
