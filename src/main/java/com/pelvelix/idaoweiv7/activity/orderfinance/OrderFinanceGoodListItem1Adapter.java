/*
 * Adapter for the nested goods list that OrderFinanceGoodListAdapter uses in modes 1 and 2. Each
 * row shows a picture, name, optional specification, count and unit. On each bind it resolves the
 * picture path, loads the image through the shared ImageLoader, and fills the text views from the
 * OrderFinanceGoodItemBean at that position. Rows are reused through a ViewHolder kept in the view
 * tag.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

/*
 * 商品数量列表（带图片、规格、单位）适配器
 */
@SuppressLint("InflateParams")
public class OrderFinanceGoodListItem1Adapter extends BaseAdapter {
	private Context context;

	/**
	 * Preferences store named "IDaoweiV7", read for the "headphotosrc" prefix that relative
	 * picture paths are joined onto.
	 */
	private PrefsStore prefs;

	private LayoutInflater inflater;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private List<OrderFinanceGoodItemBean> items = new ArrayList<>();

	public OrderFinanceGoodListItem1Adapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.prefs = new PrefsStore(this.context, "IDaoweiV7");
	}

	public void setItems(List<OrderFinanceGoodItemBean> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= getCount()) {
			return null;
		} else {
			return items.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = inflater.inflate(R.layout.activity_order_finance_good_item_item1, null);
			final ViewHolder viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			view = convertView;
		}

		final ViewHolder holder = (ViewHolder) view.getTag();

		// 数据
		final OrderFinanceGoodItemBean bean = items.get(position);
		// 图片（相对路径时拼接图片服务器地址）
		String c_pic = bean.c_pic;
		// For example, a c_pic of "goods/a.jpg" gets the stored prefix put in front of it. A path
		// starting with "http", or an empty or null one, goes to displayImage unchanged.
		if (!TextUtils.isEmpty(c_pic) && !c_pic.startsWith("http")) {
			c_pic = prefs.getString("headphotosrc") + c_pic;
		}
		imageLoader.displayImage(c_pic, holder.item1Pic, ImageOptions.getDisplayOptions());
		// 名称
		holder.item1Name.setText(bean.name);
		// 规格
		if (!TextUtils.isEmpty(bean.specification)) {
			// Unlike the detail adapter, there are no parentheses around the specification here,
			// and an empty one hides the view with GONE, so it takes no space in the row.
			holder.item1Spec.setVisibility(View.VISIBLE);
			holder.item1Spec.setText(context.getString(R.string.good_specification) + bean.specification);
		} else {
			holder.item1Spec.setVisibility(View.GONE);
		}
		// 数量
		holder.item1Count.setText(bean.count);
		// 单位
		holder.item1Num.setText(bean.offer_unit);

		return view;
	}

	static class ViewHolder {
		@BindView(R.id.order_finance_good_item_item1_pic)
		ImageView item1Pic;
		@BindView(R.id.order_finance_good_item_item1_name)
		TextView item1Name;
		@BindView(R.id.order_finance_good_item_item1_spec)
		TextView item1Spec;
		@BindView(R.id.order_finance_good_item_item1_count)
		TextView item1Count;
		@BindView(R.id.order_finance_good_item_item1_num)
		TextView item1Num;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
