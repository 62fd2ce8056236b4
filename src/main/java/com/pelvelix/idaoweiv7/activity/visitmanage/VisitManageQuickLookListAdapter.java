/*
 * Backs a visit quick-look list whose rows are either month summary headers or day rows showing
 * door, phone and interview visit counts. setItems swaps in the data, and getView checks the first
 * element to choose between an empty-state layout and real rows. Real rows are inflated and
 * recycled through ViewHolder, whose fields ButterKnife fills from the generated binding class.
 * Drawing a real row switches the XListView footer on; the empty state switches it off.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class VisitManageQuickLookListAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	/**
	 * Starts empty, so getCount is 0 before setItems. getView expects either String placeholders
	 * or VisitItem rows here.
	 */
	private List<?> items = new ArrayList<>();

	/**
	 * Kept so getView can set the list's footer each time it draws a row.
	 */
	private XListView listView;

	public VisitManageQuickLookListAdapter(Context context, XListView listView) {
		this.context = context;
		this.listView = listView;
		this.inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Only the reference is replaced and notifyDataSetChanged is not called, so the caller must
	 * refresh the list after setting new items.
	 */
	public void setItems(List<?> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= getCount())
			return null;
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id does not stay with its item when the list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// When the first element is a String, the whole list counts as empty: every row, whatever
		// its position, becomes a freshly inflated empty footer layout, and convertView is not
		// reused.
		if (("class java.lang.String").equals(items.get(0).getClass().toString())) {
			view = inflater.inflate(R.layout.listview_empty_footer, null);
			listView.setFooterView(false, false);
		} else {
			ViewHolder holder;
			listView.setFooterView(true, true);
			// Rows are recycled. A null convertView gets a new layout with its holder stored as
			// the tag; otherwise the tag's holder is reused. Every branch below must therefore
			// reset each view an earlier item may have changed.
			if (view == null) {
				view = inflater.inflate(R.layout.activity_visitmanage_quicklook_list_item, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			VisitItem item = (VisitItem) items.get(position);
			// Type 0 marks a month header row; any other type is a day row.
			if (item.type == 0) {
				holder.itemLlHeader.setVisibility(View.VISIBLE);
				holder.itemLlContent.setVisibility(View.GONE);
				// The header shows the date text before its last hyphen, and a day row shows the
				// text after it, so "a-b-c" gives "a-b" here and "c" below. A date with no hyphen
				// makes substring(0, -1) throw here.
				holder.itemTvMonthdate.setText(item.date.substring(0, item.date.lastIndexOf("-")));
				holder.itemTvDoorsumcount.setText(String.valueOf(item.doorCount));
				holder.itemTvPhonesumcount.setText(String.valueOf(item.phoneCount));
				holder.itemTvInterviewsumcount.setText(String.valueOf(item.interviewCount));
			} else {
				holder.itemLlHeader.setVisibility(View.GONE);
				holder.itemLlContent.setVisibility(View.VISIBLE);
				holder.itemTvDate.setText(item.date.substring(item.date.lastIndexOf("-") + 1));
				holder.itemTvWeek.setText(AppUtils.getChineseWeekday(item.date));
				// With no visits, the visit area and arrow become INVISIBLE rather than GONE, so
				// the row keeps its layout. The count blocks inside are left as a recycled view
				// had them, hidden along with their parent.
				if (item.visitCount == 0) {
					holder.itemLlVisit.setVisibility(View.INVISIBLE);
					holder.itemIvArrow.setVisibility(View.INVISIBLE);
				} else {
					holder.itemLlVisit.setVisibility(View.VISIBLE);
					holder.itemIvArrow.setVisibility(View.VISIBLE);
					// Each leaf of this tree sets the visibility of all three count blocks and
					// gives every shown block new weighted LayoutParams. A lone block gets weight
					// 0, two blocks get 2 and 1 with the earlier block heavier, and three blocks
					// get 1 each. For example, door 3, phone 0, interview 2 shows door at weight 2
					// and interview at weight 1.
					if (item.doorCount == 0) {
						holder.itemLlDoorvisit.setVisibility(View.GONE);
						if (item.phoneCount == 0) {
							holder.itemLlPhonevisit.setVisibility(View.GONE);
                            holder.itemLlInterviewvisit.setVisibility(View.VISIBLE);
							// This branch is also reached when visitCount is non-zero but all
							// three counts are 0; the interview block then shows 0.
							holder.itemLlInterviewvisit.setLayoutParams(
									new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,0));
							holder.itemTvInterviewvisitcount.setText(String.valueOf(item.interviewCount));
						} else {
							holder.itemLlPhonevisit.setVisibility(View.VISIBLE);
							holder.itemTvPhonevisitcount.setText(String.valueOf(item.phoneCount));
							if (item.interviewCount == 0) {
								holder.itemLlInterviewvisit.setVisibility(View.GONE);
								holder.itemLlPhonevisit.setLayoutParams(
										new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,0));
							} else {
								holder.itemLlInterviewvisit.setVisibility(View.VISIBLE);
								holder.itemTvInterviewvisitcount.setText(String.valueOf(item.interviewCount));
								holder.itemLlPhonevisit.setLayoutParams(
										new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,2));
								holder.itemLlInterviewvisit.setLayoutParams(
										new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,1));
							}
						}
					} else {
						holder.itemLlDoorvisit.setVisibility(View.VISIBLE);
						holder.itemTvDoorvisitcount.setText(String.valueOf(item.doorCount));
						if (item.phoneCount == 0) {
							holder.itemLlPhonevisit.setVisibility(View.GONE);
							if (item.interviewCount == 0) {
								holder.itemLlInterviewvisit.setVisibility(View.GONE);
								holder.itemLlDoorvisit.setLayoutParams(
										new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,0));
							} else {
								holder.itemLlInterviewvisit.setVisibility(View.VISIBLE);
								holder.itemLlDoorvisit.setLayoutParams(
										new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,2));
								holder.itemLlInterviewvisit.setLayoutParams(
										new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,1));
								holder.itemTvInterviewvisitcount.setText(String.valueOf(item.interviewCount));
							}
						} else {
							holder.itemLlPhonevisit.setVisibility(View.VISIBLE);
							holder.itemTvPhonevisitcount.setText(String.valueOf(item.phoneCount));
							if (item.interviewCount == 0) {
								holder.itemLlInterviewvisit.setVisibility(View.GONE);
								holder.itemLlDoorvisit.setLayoutParams(
										new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,2));
								holder.itemLlPhonevisit.setLayoutParams(
										new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,1));
							} else {
								holder.itemLlInterviewvisit.setVisibility(View.VISIBLE);
								holder.itemTvInterviewvisitcount.setText(String.valueOf(item.interviewCount));
								holder.itemLlDoorvisit.setLayoutParams(
										new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,1));
								holder.itemLlPhonevisit.setLayoutParams(
										new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,1));
								holder.itemLlInterviewvisit.setLayoutParams(
										new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,1));
							}
						}
					}
				}
			}
		}
		return view;
	}

	/**
	 * One holder per inflated row layout. Its fields are package-visible because the generated
	 * binding class writes them directly.
	 */
	static class ViewHolder {
		@BindView(R.id.visitmanage_quicklook_item_tv_monthdate)
		TextView itemTvMonthdate;
		@BindView(R.id.visitmanage_quicklook_item_tv_doorsumcount)
		TextView itemTvDoorsumcount;
		@BindView(R.id.visitmanage_quicklook_item_tv_phonesumcount)
		TextView itemTvPhonesumcount;
		@BindView(R.id.visitmanage_quicklook_item_tv_interviewsumcount)
		TextView itemTvInterviewsumcount;
		@BindView(R.id.visitmanage_quicklook_item_ll_header)
		LinearLayout itemLlHeader;
		@BindView(R.id.visitmanage_quicklook_item_ll_content)
		LinearLayout itemLlContent;
		@BindView(R.id.visitmanage_quicklook_item_ll_visit)
		LinearLayout itemLlVisit;
		@BindView(R.id.visitmanage_quicklook_item_tv_date)
		TextView itemTvDate;
		@BindView(R.id.visitmanage_quicklook_item_tv_week)
		TextView itemTvWeek;
		@BindView(R.id.visitmanage_quicklook_item_tv_doorvisitcount)
		TextView itemTvDoorvisitcount;
		@BindView(R.id.visitmanage_quicklook_item_ll_doorvisit)
		LinearLayout itemLlDoorvisit;
		@BindView(R.id.visitmanage_quicklook_item_tv_phonevisitcount)
		TextView itemTvPhonevisitcount;
		@BindView(R.id.visitmanage_quicklook_item_ll_phonevisit)
		LinearLayout itemLlPhonevisit;
		@BindView(R.id.visitmanage_quicklook_item_tv_interviewvisitcount)
		TextView itemTvInterviewvisitcount;
		@BindView(R.id.visitmanage_quicklook_item_ll_interviewvisit)
		LinearLayout itemLlInterviewvisit;
		@BindView(R.id.visitmanage_quicklook_item_iv_arrow)
		ImageView itemIvArrow;

		/**
		 * bind runs the generated binding constructor. The returned Unbinder is not kept, so
		 * nothing shown here ever clears these fields.
		 */
		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
