/*
 * Turns purchase-order beans into list rows showing order date, order total, and a grid of up to
 * four product pictures. As with favourites, a String first element switches every row to an empty
 * footer view and flips the XListView footer flags. setItems must run before the list is drawn,
 * since items is not initialised. Each bind gives the row's grid a new GoodsPicGridAdapter over
 * that order's goods and makes the grid non-interactive.
 */
package com.pelvelix.idaoweiv7.activity.goods;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

/**
 * 显示我购买的商品列表
 */
public class GoodsMineBuyListAdapter extends BaseAdapter {

	private Context context;
    private XListView listView;
    /**
     * Holds order beans or a String placeholder; the class of element 0 picks the mode for all
     * rows.
     */
    public List<?> items;

	private LayoutInflater inflater;

	class GoodsMineBuyListHolder {
		TextView  dateView;
		TextView  totalView;
		ImageView lineView;
		MyGridView goodsGrid;
	}

	public GoodsMineBuyListAdapter(Context context, XListView listView) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
        this.listView = listView;
	}

	public void setItems(List<?> data) {
		items = data;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= getCount()) {
			return null;
		}
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Only an exact java.lang.String first element selects the empty-footer mode.
        String clsName = items.get(0).getClass().toString();
        if ("class java.lang.String".equals(clsName)) {
            view = inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false, false);
        } else {
            listView.setFooterView(true, true);
            GoodsMineBuyListHolder holder;
            if (convertView == null) {
                holder = new GoodsMineBuyListHolder();

                view = inflater.inflate(R.layout.activity_goods_minebuy_list_item, null);

                holder.dateView = (TextView) view.findViewById(R.id.goods_minebuy_item_date);
                holder.totalView = (TextView) view
                        .findViewById(R.id.goods_minebuy_item_osum);
                holder.lineView = (ImageView) view
                        .findViewById(R.id.goods_minebuy_item_line);
                holder.goodsGrid = (MyGridView) view
                        .findViewById(R.id.goods_minebuy_item_goods);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (GoodsMineBuyListHolder) convertView.getTag();
            }

            GoodsMineBuyItemBean item = (GoodsMineBuyItemBean) items.get(position);
            // The total comes straight from the bean, with no formatting here.
            holder.totalView.setText(item.getOrderSum());
            String date = item.getOrderDate();
            // Everything from the last ':' onward is dropped, so a time of 12:30:45 shows as
            // 12:30. A date with no ':' is shown whole.
            int cut = date == null ? -1 : date.lastIndexOf(":");
            holder.dateView.setText(cut < 0 ? date : date.substring(0, cut));

            // Only the first row shows the line; GONE is set explicitly so recycled rows drop it.
            if (position == 0) {
                holder.lineView.setVisibility(View.VISIBLE);
            } else {
                holder.lineView.setVisibility(View.GONE);
            }

            // A new grid adapter on each bind means a recycled row never keeps the pictures of the
            // order it showed before.
            GoodsPicGridAdapter adapter = new GoodsPicGridAdapter(context);

            // At most four pictures are shown: an order with 6 goods passes a subList view of
            // goods 0 to 3, while 4 or fewer are passed whole.
            if(item.getGoodItems().size() > 4){
                adapter.setItems(item.getGoodItems().subList(0, 4));
            }else{
                adapter.setItems(item.getGoodItems());
            }

            holder.goodsGrid.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // Disabling, unclicking and unpressing the grid keeps it from reacting to touches
            // inside the row.
            holder.goodsGrid.setEnabled(false);
            holder.goodsGrid.setClickable(false);
            holder.goodsGrid.setPressed(false);
        }

		return view;
	}

}
