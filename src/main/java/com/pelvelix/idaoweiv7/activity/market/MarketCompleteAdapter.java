/*
 * Feeds an XListView with rows from a list that holds either MarketCompleteItemBean objects or
 * placeholder Strings. setItems must run before the list asks for rows, because getCount and
 * getView read items directly. When the first element is a String, every row becomes the
 * empty-footer layout and setFooterView(false, false) is called. Otherwise rows reuse a
 * MarketCompleteViewHolder kept in the view tag, and setFooterView(true, true) is called.
 */
package com.pelvelix.idaoweiv7.activity.market;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

public class MarketCompleteAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private List<?> items;
	private XListView listView;
	
	public MarketCompleteAdapter(Context context, XListView xListView) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		listView = xListView;
	}

	/** 设置要加载的数据 */
	public void setItems(List<?> items) {
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null instead of reaching List.get.
		if(position >= this.getCount()){
			return null;
		}
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// The runtime class of element 0 picks the mode for the whole list, so a list that mixes
		// Strings and beans is shown entirely in one mode.
		if("class java.lang.String".equals(items.get(0).getClass().toString())){
			view = inflater.inflate(R.layout.listview_empty_footer, null);
			listView.setFooterView(false, false);
		}else{
			MarketCompleteViewHolder holder;
			listView.setFooterView(true, true);
			// Recycled rows already carry their holder in the tag, so findViewById runs only for
			// freshly inflated rows.
			if(convertView == null){
				holder = new MarketCompleteViewHolder();
				view = inflater.inflate(R.layout.activity_market_complete_item, null);
				holder.titleView = (TextView) view.findViewById(R.id.marketcomplete_list_item_title);
				holder.infoCountView = (TextView) view.findViewById(R.id.marketcomplete_list_item_infocount);
				holder.lastUploadView = (TextView) view.findViewById(R.id.marketcomplete_list_item_lastupload);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (MarketCompleteViewHolder) view.getTag();
			}

			MarketCompleteItemBean item = (MarketCompleteItemBean) items.get(position);
			holder.titleView.setText(item.title);
			holder.infoCountView.setText(item.info_count + " " + context.getString(R.string.marketcomplete_list_item_infocount));

			String lastUploadTitle = item.lastUpload.title;
			if (!TextUtils.isEmpty(lastUploadTitle)) {
				holder.lastUploadView.setVisibility(View.VISIBLE);
				String lastUploadDate = item.lastUpload.create_date;
				// Keeps only the text before the first space of create_date, so a value such as "A
				// B" shows as "A".
				lastUploadDate = lastUploadDate.substring(0, lastUploadDate.indexOf(" "));
				holder.lastUploadView.setText(context.getString(R.string.marketcomplete_list_item_lastupload) + "：" + lastUploadTitle + "（" + lastUploadDate + "）");
				SpannableStringBuilder style = new SpannableStringBuilder(holder.lastUploadView.getText().toString());
				// Sets a 13dp size (true means device-independent pixels) on the label, the
				// full-width colon and the title, while the bracketed date keeps the TextView's
				// own size. With a 4-character label and the title "Ab", the span covers 0 to 7.
				style.setSpan(new AbsoluteSizeSpan(13, true), 0, (context.getString(R.string.marketcomplete_list_item_lastupload) + "：" + lastUploadTitle).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.lastUploadView.setText(style);
			} else {
				// Hiding the line here also stops a recycled row from showing the previous item's
				// upload line.
				holder.lastUploadView.setVisibility(View.GONE);
			}
		}
		
		return view;
	}
		
	class MarketCompleteViewHolder {
		TextView titleView;
		TextView infoCountView;
		TextView lastUploadView;
	}

}
