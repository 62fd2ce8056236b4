/*
 * Backs the colleague picker list with named sections, a pinned section header and check boxes for
 * colleagues already chosen. The caller supplies the flat list, the section names, a map from
 * section name to its members and the first flat position of each section. These must agree,
 * because a row's data is looked up through its section and offset rather than from the flat list.
 * Scrolling forwards the first visible position to ColleagueListView for its pinned header.
 */
package com.pelvelix.idaoweiv7.activity.wechat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueItemBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.ColleagueListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 同事列表适配器
 */
public class ColleagueAdapter extends BaseAdapter implements SectionIndexer,
		ColleagueListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {

	private Context context;
	private List<ColleagueItemBean> items = new ArrayList<>();
	private List<ColleagueItemBean> selectedItems = new ArrayList<>();
	private List<String> sectionNames = new ArrayList<>();
	private Map<String, List<ColleagueItemBean>> sectionItems = new HashMap<>();
	/**
	 * Holds the start position of each section in ascending order; the binary search in
	 * getSectionForPosition depends on that order.
	 */
	private List<Integer> sectionPositions = new ArrayList<>();
	private PrefsStore prefs;
	private ImageLoader imageLoader = ImageLoader.getInstance(); //初始化ImageLoader
	private int headerPosition = -1;

	public ColleagueAdapter(Context context, List<ColleagueItemBean> items,
							List<ColleagueItemBean> selectedItems, List<String> sectionNames,
							Map<String, List<ColleagueItemBean>> sectionItems, List<Integer> sectionPositions) {
		this.context = context;
		this.prefs = new PrefsStore(this.context,"IDaoweiV7");
		this.items = items;
		this.selectedItems = selectedItems;
		this.sectionNames = sectionNames;
		this.sectionItems = sectionItems;
		this.sectionPositions = sectionPositions;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// Position 0 gives 0. Other rows give 2 when they are the last row of their section and 1
		// otherwise. With section starts [0, 3, 7], position 2 is in section 0 and the next
		// section starts at 3, so it gives 2. Position 8 is in the last section, where the next
		// start is -1, so it gives 1.
		if (position != 0 && (headerPosition == -1 || headerPosition != position)) {
			headerPosition = -1;
			int realPosition = getPositionForSection(
					getSectionForPosition(position) + 1);
			return (realPosition != -1 && position == realPosition - 1) ? 2
					: 1;
		}
		return 0;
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
		// Sections outside the name list give -1, which getPinnedHeaderState uses to see that no
		// section follows.
		if (section < 0 || section >= sectionNames.size()) {
			return -1;
		}
		return sectionPositions.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= items.size()) {
			return -1;
		}
		// binarySearch returns -(insertion point) - 1 for a position that is not a section start,
		// so -index - 2 is the section just before the insertion point. With starts [0, 3, 7],
		// position 5 gives -3, which maps to section 1.
		int index = Arrays.binarySearch(sectionPositions.toArray(), position);
		return index >= 0 ? index : -index - 2;
	}

	@Override
	public Object[] getSections() {
		return sectionNames.toArray();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ColleagueViewHolder holder;
		if (convertView == null) {
			holder = new ColleagueViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_colleague_list_item, null);
			holder.titleText = convertView.findViewById(R.id.colleague_item_title);
			holder.nameText = convertView.findViewById(R.id.colleague_item_name);
			holder.headerText = convertView.findViewById(R.id.colleague_item_header_text);
			holder.logoView = convertView.findViewById(R.id.colleague_item_logo);
			holder.headerLayout = convertView.findViewById(R.id.colleague_item_header_rel);
			holder.checkBox = convertView.findViewById(R.id.colleague_item_cb_select);
			convertView.setTag(holder);
		} else {
			holder = (ColleagueViewHolder) convertView.getTag();
		}

		// Positions outside the list give -1, and the row is returned as it was.
		int section = getSectionForPosition(position);
		if(section != -1){
			// The bean is read from the section map at the offset of position minus the section
			// start, not from the flat list.
			ColleagueItemBean itemBean = sectionItems.get(sectionNames.get(section)).get(position - getPositionForSection(section));
			String url = itemBean.getPhoto();
			String name = itemBean.getTitle();
			if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
				url = prefs.getString("headphotosrc") + url;
			}

			imageLoader.displayImage(url, holder.logoView, ImageOptions.getDisplayOptions());

			holder.nameText.setText(itemBean.getAddressBook_name());
			holder.headerText.setText(sectionNames.get(section));

			if(!TextUtils.isEmpty(name)){//有职位，顶部名字下显示
				holder.titleText.setVisibility(View.VISIBLE);
				holder.titleText.setText(name);
			}else {
				holder.titleText.setVisibility(View.GONE);
			}

			// Only the first row of a section shows the header, and both cases are set because
			// rows are recycled.
			if (getPositionForSection(section) == position) {
				holder.headerLayout.setVisibility(View.VISIBLE);
			} else {
				holder.headerLayout.setVisibility(View.GONE);
			}

			boolean isSelected = false;
			// Selection is matched by user id against selectedItems, so a different bean object
			// for the same user still shows checked. Each bind scans the whole selected list.
			for(int i = 0; i < selectedItems.size(); ++i){
				if(itemBean.getUser_id().equals(selectedItems.get(i).getUser_id())){
					isSelected = true;
					break;
				}
			}
			holder.checkBox.setChecked(isSelected);
		}
		return convertView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
		// Only a ColleagueListView receives the first visible position for its pinned header.
		if (view instanceof ColleagueListView) {
			((ColleagueListView) view).updatePinnedHeader(firstVisibleItem);
		}

	}

	@Override
	public void configurePinnedHeader(View headerView, int position, int alpha) {
		int section = getSectionForPosition(position);
		// The pinned header takes the name of the section holding the position, and -1 leaves it
		// unchanged.
		if (section > -1) {
			String title = (String) getSections()[section];
			((TextView) headerView.findViewById(R.id.colleaguelistview_header_text)).setText(title);
		}
	}

	class ColleagueViewHolder {
		TextView titleText;
		TextView nameText;
		TextView headerText;
		RelativeLayout headerLayout;
		CircleImageView logoView;
		CheckBox checkBox;
	}
}
