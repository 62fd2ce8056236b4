/*
 * Turns SpreadListActivity's MarketSpreadBean list, or its one-String placeholder list, into
 * XListView rows; setItems must come before the list asks for rows. For beans, each row shows the
 * title, author and trimmed time, picks a divider by position and wires its share icon to the
 * activity's share dialog. The holder is bound once per inflated view and kept in the tag.
 */
package com.pelvelix.idaoweiv7.activity.market;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

/**
 * 名称：市场推广列表适配器
 */
@SuppressWarnings("rawtypes")
public class SpreadListAdapter extends BaseAdapter {

    private List<?> items;

    private Activity activity;
	private LayoutInflater inflater;
	private XListView listView;
	
	public SpreadListAdapter(Activity activity, XListView xListView) {
        this.activity = activity;
		inflater = LayoutInflater.from(this.activity);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// A String first element marks the placeholder list: the row becomes the empty-footer
		// layout with setFooterView(false, false). Any other element type uses the bean layout
		// with setFooterView(true, true).
		if("class java.lang.String".equals(items.get(0).getClass().toString())){
			view = inflater.inflate(R.layout.listview_empty_footer, null);
			listView.setFooterView(false, false);
		}else{
			ViewHolder holder;
			listView.setFooterView(true, true);
			if(convertView == null){
                view = inflater.inflate(R.layout.activity_market_spread_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
			} else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

			final MarketSpreadBean spread = (MarketSpreadBean)items.get(position);
			holder.marketSpreadItemTitle.setText(spread.title);
			String showTime = spread.create_date;
			// Cuts the seconds from a time that contains a colon, so "10:20:30" becomes "10:20";
			// empty values and values without a colon are shown unchanged.
			showTime = !TextUtils.isEmpty(showTime) && showTime.contains(":") ? showTime.substring(0, showTime.lastIndexOf(":")) : showTime;
            holder.marketSpreadItemTime.setText(spread.user_name + "  " + showTime);

            // The last row shows line2 and hides line1, and every other row does the reverse; both
            // are set on each bind because rows are recycled.
            if (position == items.size() - 1) {
                holder.marketSpreadItemLine2.setVisibility(View.VISIBLE);
                holder.marketSpreadItemLine1.setVisibility(View.GONE);
            } else {
                holder.marketSpreadItemLine2.setVisibility(View.GONE);
                holder.marketSpreadItemLine1.setVisibility(View.VISIBLE);
            }

            // The listener is replaced on every bind, so a recycled row shares the item it
            // currently shows; the cast requires the adapter's activity to be a
            // SpreadListActivity.
            holder.marketSpreadItemShare.setOnClickListener(view1 -> {
                ((SpreadListActivity) activity).showShareDialog(spread);
            });
		}
		return view;
	}

	/**
	 * Holds one row's views; its constructor binds the annotated fields from the inflated row
	 * view.
	 */
	class ViewHolder {
		@BindView(R.id.market_spread_item_title)
		TextView marketSpreadItemTitle;
        @BindView(R.id.market_spread_item_time)
		TextView marketSpreadItemTime;
        @BindView(R.id.market_spread_item_share)
		ImageView marketSpreadItemShare;
        @BindView(R.id.market_spread_item_line1)
        TextView marketSpreadItemLine1;
        @BindView(R.id.market_spread_item_line2)
        TextView marketSpreadItemLine2;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
