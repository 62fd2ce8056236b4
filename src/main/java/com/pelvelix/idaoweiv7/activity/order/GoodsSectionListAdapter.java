/*
 * Shows goods grouped under section titles in a ColleagueListView with a pinned header, and tracks
 * a selection that toggles on tap and is keyed by commodity id. setData supplies a flat list of
 * goods, the section titles, each title's item list and each section's start position.
 * getSectionForPosition and getPositionForSection turn a flat position into a section and an
 * offset, and both getView and the pinned-header callbacks rely on that mapping. A row shows its
 * section header only when it is the first row of its section. As the list's scroll listener, the
 * adapter passes the first visible row on so the pinned header follows scrolling.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.ColleagueListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsSectionListAdapter extends BaseAdapter implements SectionIndexer, ColleagueListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {
	/**
	 * Titles in display order. Index i here matches entry i of sectionPositions.
	 */
	public List<String> sections = new ArrayList<>();
	/**
	 * getView reads each row's data from these per-title lists, not from items.
	 */
	public Map<String, List<GoodItemBean>> sectionItems = new HashMap<>();
	/**
	 * Flat start position of each section. It must be ascending because getSectionForPosition
	 * binary-searches it.
	 */
	public List<Integer> sectionPositions = new ArrayList<>();
	/**
	 * Flat list of all goods, used for getCount and the select-all check. Its rows are expected to
	 * be the sections laid end to end.
	 */
	private List<GoodItemBean> items = new ArrayList<>();
	private Map<String, GoodItemBean> selectedItems = new HashMap<>();
	private Context context;
	private PrefsStore preferences;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private TextView selectedCountText;
	private TextView bottomBar;
	/**
	 * Starts at -1, meaning no position is held, and is compared in getPinnedHeaderState.
	 */
	private int pinnedPosition = -1;
	private CheckBox selectAllBox;

	/**
	 * All four arguments must describe one grouping: section i owns rows from sectionPositions[i]
	 * up to the next start. This does not call notifyDataSetChanged.
	 */
	public void setData(List<GoodItemBean> items, List<String> sections,
			Map<String, List<GoodItemBean>> sectionItems,
			List<Integer> sectionPositions) {
		this.items = items;
		this.sections = sections;
		this.sectionItems = sectionItems;
		this.sectionPositions = sectionPositions;
	}

	public GoodsSectionListAdapter(Context context,
			TextView selectedCountText, TextView bottomBar, CheckBox selectAllBox) {
		super();
		this.context = context;
		this.selectedCountText = selectedCountText;
		this.bottomBar = bottomBar;
		this.selectAllBox = selectAllBox;
		preferences = new PrefsStore(context, "IDaoweiV7");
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
	public int getPositionForSection(int sectionIndex) {
		// Returns -1 for an index past the last title, which getPinnedHeaderState uses to
		// recognise rows in the last section.
		if (sectionIndex >= 0 && sectionIndex < sections.size())
			return this.sectionPositions.get(sectionIndex);
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position >= 0 && position < items.size()) {
			// binarySearch returns the match index, or -(insertion point)-1 when the position is
			// not a section start, and -index-2 turns the latter into the section before that
			// point. With starts [0, 3, 7], position 5 gives -3 and then 1, and position 7 gives
			// 2. If the first start is above 0, earlier positions give -1.
			int index = Arrays.binarySearch(sectionPositions.toArray(), position);
			return index >= 0 ? index : -index - 2;
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return sections.toArray();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsSectionViewHolder holder = null;
		if (convertView == null) {
			holder = new GoodsSectionViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_goods_list_with_cache_item, null);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.goods_list_with_cache_item_tv_name);
			holder.specificationText = (TextView) convertView
					.findViewById(R.id.goods_list_with_cache_item_tv_specification);
			holder.codeText = (TextView) convertView
					.findViewById(R.id.goods_list_with_cache_item_tv_code);
			holder.typeText = (TextView) convertView
					.findViewById(R.id.goods_list_with_cache_item_tv_type);
			holder.priceText = (TextView) convertView
					.findViewById(R.id.goods_list_with_cache_item_tv_price);
			holder.pricePointText = (TextView) convertView
					.findViewById(R.id.goods_list_with_cache_item_tv_price_point);
			holder.priceNameText = (TextView) convertView
					.findViewById(R.id.goods_list_with_cache_item_tv_price_name);
			holder.headerText = (TextView) convertView
					.findViewById(R.id.goods_list_with_cache_item_header_text);
			holder.newIcon = (ImageView) convertView
					.findViewById(R.id.goods_list_with_cache_item_iv_new);
			holder.salesIcon = (ImageView) convertView
					.findViewById(R.id.goods_list_with_cache_item_iv_sales);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.goods_list_with_cache_item_iv_pic);
			holder.headerLayout = (RelativeLayout) convertView
					.findViewById(R.id.goods_list_with_cache_item_header_rel);
			holder.checkBox = (ImageView) convertView
					.findViewById(R.id.goods_list_with_cache_item_iv_check);
			convertView.setTag(holder);
		} else {
			holder = (GoodsSectionViewHolder) convertView.getTag();
		}
		final GoodsSectionViewHolder finalHolder = holder;
		// The click listener gets its position from this tag, which is set again on every rebind
		// of a recycled row.
		holder.checkBox.setTag(position);
		// With starts [0, 3, 7], position 5 is in section 1 at offset 5 - 3 = 2, the third item of
		// that title's list. When the section is -1, the row is returned as it was inflated or
		// recycled, without binding.
		int section = getSectionForPosition(position);
		if (section != -1) {
			GoodItemBean goodItem = this.sectionItems.get(this.sections
					.get(section)).get(position - getPositionForSection(section));
			holder.headerText.setText(this.sections
					.get(section));
			// Only the first row of a section shows the header. Other rows hide it with GONE so it
			// takes no space.
			if (this.getPositionForSection(section) == position) {
				holder.headerLayout.setVisibility(View.VISIBLE);
			} else {
				holder.headerLayout.setVisibility(View.GONE);
			}
			holder.nameText.setText(goodItem.getC_name());
			String url = goodItem.getC_pic();
			// Relative picture paths get the stored "headphotosrc" value in front. Empty paths and
			// paths starting with http are passed on unchanged.
			if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
				url = preferences.getString("headphotosrc") + url;
			}
			imageLoader.displayImage(url, holder.imageView, ImageOptions.getDisplayOptions());
			// Only the value 1 shows a badge. Any other value hides it with GONE.
			if (goodItem.getIsnew() == 1) {
				holder.newIcon.setVisibility(View.VISIBLE);
			} else {
				holder.newIcon.setVisibility(View.GONE);
			}
			if (goodItem.getIssales() == 1) {
				holder.salesIcon.setVisibility(View.VISIBLE);
			} else {
				holder.salesIcon.setVisibility(View.GONE);
			}
			// Each optional line gets its localized label in front and is removed with GONE when
			// null or empty.
			if (!TextUtils.isEmpty(goodItem.getSpecification())) {
				holder.specificationText.setVisibility(View.VISIBLE);
				holder.specificationText
						.setText(context
								.getString(R.string.good_specification)
								+ goodItem.getSpecification());
			} else {
				holder.specificationText.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(goodItem.getC_code())) {
				holder.codeText.setVisibility(View.VISIBLE);
				holder.codeText.setText(context.getString(R.string.good_barcode)
						+ goodItem.getC_code());
			} else {
				holder.codeText.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(goodItem.type_name)) {
				holder.typeText.setVisibility(View.VISIBLE);
				holder.typeText
						.setText(context.getString(R.string.goods_catogery_text)
								+ goodItem.type_name);
			} else {
				holder.typeText.setVisibility(View.GONE);
			}
			// The label is the last price entry's item name plus a full-width colon. The real
			// price is split after its last dot, so 3.20 gives "3." and "20". With no dot,
			// priceText is empty and pricePointText holds the whole string.
			if (goodItem.getCommodityPricesList().size() != 0) {
				holder.priceNameText.setVisibility(View.VISIBLE);
				holder.priceText.setVisibility(View.VISIBLE);
				holder.pricePointText.setVisibility(View.VISIBLE);
				holder.priceNameText.setText(goodItem.getCommodityPricesList()
						.get(goodItem.getCommodityPricesList().size() - 1).c_item_name + "：");
				String priceString = AppUtils.formatDecimal(String.valueOf(goodItem.getReal_price()));
				int pointIndex = priceString.lastIndexOf(".");
				holder.priceText.setText(priceString.substring(0,
						(pointIndex + 1)));
				holder.pricePointText
						.setText(priceString.substring((pointIndex + 1)));
			} else {
				holder.priceNameText.setVisibility(View.GONE);
				holder.priceText.setVisibility(View.GONE);
				holder.pricePointText.setVisibility(View.GONE);
			}
			if (selectedItems.containsKey(goodItem.getCommodity_id())) {
				holder.checkBox.setImageResource(R.mipmap.icon_radio_on);
			} else {
				holder.checkBox.setImageResource(R.mipmap.icon_radio_off);
			}
			// The bottom bar and select-all box are recomputed on each bind, so they follow a map
			// swapped in by setSelectedItems. Select-all is checked only when every id in items is
			// in the map.
			if (selectedItems.size() == 0) {
				bottomBar.setVisibility(View.GONE);
				selectAllBox.setChecked(false);
			} else {
				bottomBar.setVisibility(View.VISIBLE);
				boolean isCheck = true;
				for (int i = 0; i < items.size(); i++) {
					if (!selectedItems.containsKey(items.get(i).getCommodity_id())) {
						isCheck = false;
						break;
					}
				}
				selectAllBox.setChecked(isCheck);
			}
			// The tapped item is found through the same section mapping as in the bind, starting
			// from the tag position rather than from items.
			holder.checkBox.setOnClickListener(v -> {
                int index = (int) v.getTag();
                GoodItemBean item = sectionItems.get(
                        sections.get(getSectionForPosition(index)))
                        .get(index - getPositionForSection(getSectionForPosition(index)));
                // Adding checks again whether every item is now selected. Removing always unchecks
                // select-all and hides the bottom bar once the map is empty.
                if (!selectedItems.containsKey(item.getCommodity_id())) {
                    finalHolder.checkBox.setImageResource(R.mipmap.icon_radio_on);
                    selectedItems.put(item.getCommodity_id(), item);
                    bottomBar.setVisibility(View.VISIBLE);
                    boolean isCheckAll = true;
                    for (int i = 0; i < items.size(); i++) {
                        if (!selectedItems.containsKey(items.get(i).getCommodity_id())) {
                            isCheckAll = false;
                            break;
                        }
                    }
                    selectAllBox.setChecked(isCheckAll);
                } else {
                    finalHolder.checkBox.setImageResource(R.mipmap.icon_radio_off);
                    selectedItems.remove(item.getCommodity_id());
                    selectAllBox.setChecked(false);
                    if (selectedItems.size() == 0) {
                        bottomBar.setVisibility(View.GONE);
                    }
                }
                selectedCountText.setText(String.valueOf(selectedItems.size()));
            });
		}
		return convertView;
	}

	class GoodsSectionViewHolder {
		RelativeLayout headerLayout;
		TextView nameText;
		TextView specificationText;
		TextView codeText;
		TextView priceText;
		TextView pricePointText;
		TextView priceNameText;
		TextView typeText;
		TextView headerText;
		ImageView imageView;
		ImageView checkBox;
		ImageView newIcon;
		ImageView salesIcon;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Hands the first visible row to the list's pinned-header update, which calls back into
		// getPinnedHeaderState and configurePinnedHeader.
		if (view instanceof ColleagueListView) {
			((ColleagueListView) view).updatePinnedHeader(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public Map<String, GoodItemBean> getSelectedItems() {
		return selectedItems;
	}

	public void setSelectedItems(Map<String, GoodItemBean> selectedItems) {
		this.selectedItems = selectedItems;
	}

	// 0: header hidden, 1: header shown, 2: header pushed up by the next section
	@Override
	public int getPinnedHeaderState(int position) {
		// The first row always reports the hidden state.
		if (position == 0) {
			return 0;
		}
		// If the asked position equals the held pinnedPosition, the state is hidden. Any other
		// position clears the held value back to -1.
		if (pinnedPosition != -1 && pinnedPosition == position) {
			return 0;
		} else {
			pinnedPosition = -1;
		}
		// State 2 is only for the last row before the next section starts: with starts [0, 3, 7],
		// row 6 gives 2 and row 4 gives 1. In the last section the next start is -1, so those rows
		// give 1.
		int section = getSectionForPosition(position);
		int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
			return 2;
		}
		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// Sets the header's title to the section that holds the given row. A row with section -1
		// leaves the header text as it was.
		int section = getSectionForPosition(position);
		if (section >= 0) {
			String title = (String) getSections()[section];
			TextView textView = (TextView) header
					.findViewById(R.id.colleaguelistview_header_text);
			textView.setText(title);
		}
	}
}
