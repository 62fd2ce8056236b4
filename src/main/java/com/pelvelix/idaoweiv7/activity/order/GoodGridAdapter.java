/*
 * Shows goods two per row, lets the user tick goods into a shared selection, and opens a detail
 * screen when a good is tapped. Row p draws items 2p and 2p+1, so getCount halves the item count
 * and getView reads both beans by index. The selectedItems list is the state shared by getView,
 * the check-icon click handlers and getSelectedItems; clicks change it in place and keep the count
 * text and the selection bar in step with it. A list whose first element is a String is treated as
 * the no-data case and drawn as the empty footer layout.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class GoodGridAdapter extends BaseAdapter {
	private Context context;
	private XListView listView;
	/**
	 * Passed unchanged to GoodInfoActivity as the "selectflag" extra when a good is opened.
	 */
	private int selectFlag;
	private TextView selectedCountView;
	private TextView selectedBar;
	/**
	 * Supplies the "headphotosrc" prefix that is put in front of relative image paths.
	 */
	private PrefsStore prefs;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater inflater;
	/**
	 * Holds either GoodItemBean objects or, when there is no data, a String as its first element;
	 * it is null until setItems is called, and getCount reads it.
	 */
	public List<?> items;
	/**
	 * Holds the chosen goods; getSelectedItems hands out this same list, so callers see every
	 * change the check clicks make.
	 */
	private List<GoodItemBean> selectedItems = new ArrayList<>();//用于存储已选择的商品列表数据
	
	public GoodGridAdapter(int selectFlag, Context context, TextView selectedCountView, TextView selectedBar, XListView listView) {
		this.context = context;
		this.selectFlag = selectFlag;
		this.listView = listView;
		this.selectedCountView = selectedCountView;
		this.selectedBar = selectedBar;
		this.inflater = LayoutInflater.from(this.context);
		this.prefs = new PrefsStore(this.context, "IDaoweiV7");
	}
	
	public void setItems(List<?> items) {
		this.items = items;
	}

	/**
	 * Only the reference is stored, so later check clicks change the caller's list directly.
	 */
	public void setSelectedItems(List<GoodItemBean> selectedItems) {
		this.selectedItems = selectedItems;
	}

	@Override
	public int getCount() {
		// One row per pair of goods, rounding up: 5 items give 2 + 1 = 3 rows, the last holding
		// item 4 alone, and a one-element String placeholder gives one row.
		return (items.size() % 2 == 0) ? (items.size() / 2) : (items.size() / 2 + 1);
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The class-name comparison picks the placeholder case; the empty footer layout replaces
		// the row and no holder tag is set on it.
		if("class java.lang.String".equals(items.get(0).getClass().toString())) {//没有数据时为String
			convertView = inflater.inflate(R.layout.listview_empty_footer, null);
			listView.setFooterView(false, false);
		} else {
			listView.setFooterView(true, true);
			GoodGridHolder holder;
			// Views are inflated and looked up only for a fresh row; a recycled row carries its
			// holder in its tag.
			if(convertView == null) {
				holder = new GoodGridHolder();
				convertView = inflater.inflate(R.layout.activity_goods_grid_no_cache_item, null);//商品列表view
				holder.name1 = (TextView) convertView.findViewById(R.id.goods_grid_no_cache_item_tv_name);
				holder.price1 = (TextView) convertView.findViewById(R.id.goods_grid_no_cache_item_tv_price);
				holder.pricePoint1 = (TextView) convertView.findViewById(R.id.goods_grid_no_cache_item_tv_price_point);
				holder.priceName1 = (TextView) convertView.findViewById(R.id.goods_grid_no_cache_item_tv_price_name);
				holder.image1 = (ImageView) convertView.findViewById(R.id.goods_grid_no_cache_item_image);
				holder.check1 = (ImageView) convertView.findViewById(R.id.goods_grid_no_cache_item_iv_check);

				holder.name2 = (TextView) convertView.findViewById(R.id.goods_grid_no_cache_item_tv_name2);
				holder.price2 = (TextView) convertView.findViewById(R.id.goods_grid_no_cache_item_tv_price2);
				holder.pricePoint2 = (TextView) convertView.findViewById(R.id.goods_grid_no_cache_item_tv_price_point2);
				holder.priceName2 = (TextView) convertView.findViewById(R.id.goods_grid_no_cache_item_tv_price_name2);
				holder.image2 = (ImageView) convertView.findViewById(R.id.goods_grid_no_cache_item_image2);
				holder.check2 = (ImageView) convertView.findViewById(R.id.goods_grid_no_cache_item_iv_check2);
				holder.content1 = (LinearLayout) convertView.findViewById(R.id.goods_grid_no_cache_item_ll_content);
				holder.content2 = (LinearLayout) convertView.findViewById(R.id.goods_grid_no_cache_item_ll_content2);
				convertView.setTag(holder);
			} else {
				holder = (GoodGridHolder) convertView.getTag();
			}
			// Each check view stores the absolute item index, which its click handler reads back
			// from the tag.
			holder.check1.setTag(position * 2);//左侧的商品position
			GoodItemBean bean1 = (GoodItemBean) items.get(position * 2);
			GoodItemBean bean2 = null;
			// On the last row the right cell exists only when the item count is even: with 5
			// items, row 2 reads item 4 and leaves bean2 null.
			if(position == getCount() - 1) {//最后一个数据
				if(items.size() % 2 ==0) {//两条数据
					bean2 = (GoodItemBean) items.get(position * 2 + 1);//右侧的商品position
					holder.check2.setTag(position * 2 + 1);
				} else {//一条数据
					bean2 = null;
				}
			} else {
				bean2 = (GoodItemBean) items.get(position * 2 + 1);//右侧的商品position
				holder.check2.setTag(position * 2 + 1);
			}

			holder.name1.setText(bean1.getC_name());
			String imgSrc = bean1.getC_pic();//图片的src
			// Paths not starting with "http" are relative and get the stored prefix; an empty or
			// null path is passed on unchanged.
			if (!TextUtils.isEmpty(imgSrc) && !imgSrc.startsWith("http")) {//相对路径时拼接图片地址前缀
				imgSrc = prefs.getString("headphotosrc") + imgSrc;
			}
			imageLoader.displayImage(imgSrc, holder.image1, ImageOptions.getDisplayOptions());
			if(bean1.getCommodityPricesList().size() != 0) {
				holder.price1.setVisibility(View.VISIBLE);
				holder.pricePoint1.setVisibility(View.VISIBLE);
				holder.priceName1.setVisibility(View.VISIBLE);
				// The label is the item name of the last entry in the price list, followed by a
				// full-width colon.
				holder.priceName1.setText(bean1.getCommodityPricesList().get(bean1.getCommodityPricesList().size() - 1).c_item_name + "：");
				String price = AppUtils.formatDecimal(String.valueOf(bean1.getReal_price()));//转换成的字符串
				// The formatted price is split at its last dot: if formatDecimal gives "12.50",
				// price1 shows "12." and pricePoint1 shows "50"; with no dot, price1 gets "" and
				// pricePoint1 the whole string.
				holder.price1.setText(price.substring(0, price.lastIndexOf(".") + 1));
				holder.pricePoint1.setText(price.substring(price.lastIndexOf(".") + 1));
			} else {
				// INVISIBLE, unlike GONE, keeps the space the price views take up.
				holder.price1.setVisibility(View.INVISIBLE);
				holder.pricePoint1.setVisibility(View.INVISIBLE);
				holder.priceName1.setVisibility(View.INVISIBLE);
			}
			// Ids of the selected goods, built once per row and used for both cells' check icons.
			List<String> selectedIdArray = new ArrayList<>();
			for (int i = 0; i < selectedItems.size(); i++) {
				selectedIdArray.add(selectedItems.get(i).getCommodity_id());
			}
			if (selectedIdArray.contains(bean1.getCommodity_id())) {//该商品已选
				holder.check1.setImageResource(R.mipmap.icon_radio_on);
			} else {
				holder.check1.setImageResource(R.mipmap.icon_radio_off);
			}

			// The bar is refreshed on every row draw and is shown whenever at least one good is
			// selected.
			if(selectedItems.size() == 0) {
				selectedBar.setVisibility(View.INVISIBLE);
			} else {
				selectedBar.setVisibility(View.VISIBLE);
			}

			// Toggles the left good in the selection; the id list is rebuilt at click time because
			// the selection may have changed since the row was drawn.
			holder.check1.setOnClickListener(view -> {
				int index = (int) view.getTag();
				GoodItemBean selectGoodBean = (GoodItemBean) items.get(index);
				List<String> selectedIdArray1 = new ArrayList<>();
				for (int i = 0; i < selectedItems.size(); i++) {
					selectedIdArray1.add(selectedItems.get(i).getCommodity_id());
				}
				if(selectedIdArray1.contains(selectGoodBean.getCommodity_id())) {//该商品已选
					holder.check1.setImageResource(R.mipmap.icon_radio_off);
					// Every selected entry with the same commodity id is collected and removed, so
					// duplicates of one good are cleared together.
					List<GoodItemBean> removeItemAry = new ArrayList<>();
					for(int i=0;i<selectedItems.size();i++) {
						if(selectedItems.get(i).getCommodity_id().equals(selectGoodBean.getCommodity_id())) {
							removeItemAry.add(selectedItems.get(i));
						}
					}
					selectedItems.removeAll(removeItemAry);
					selectedIdArray1.remove(selectGoodBean.getCommodity_id());
					if (selectedItems.size() == 0) {
						selectedBar.setVisibility(View.INVISIBLE);
					}
				} else {//该商品未选
					holder.check1.setImageResource(R.mipmap.icon_radio_on);
					selectedItems.add(selectGoodBean);
					selectedIdArray1.add(selectGoodBean.getCommodity_id());
					selectedBar.setVisibility(View.VISIBLE);
				}
				// Runs after both branches, so the count text always matches the selection size.
				selectedCountView.setText(String.valueOf(selectedItems.size()));

			});
			// Opens the detail screen for the left good with the bean, flag 0 and the select flag
			// as extras.
			holder.content1.setOnClickListener(view -> {//左侧的商品点击
				Intent intent = new Intent(context, GoodInfoActivity.class);
				intent.putExtra("bean", bean1);
				intent.putExtra("flag", 0);
				intent.putExtra("selectflag", selectFlag);
				context.startActivity(intent);
			});

			// bean2 is null only for the empty right cell of an odd-length last row, which is then
			// hidden with GONE.
			if(bean2 != null) {
				holder.content2.setVisibility(View.VISIBLE);
				holder.name2.setText(bean2.getC_name());
				String imgSrc2 = bean2.getC_pic();//图片的src
				if (!TextUtils.isEmpty(imgSrc2) && !imgSrc2.startsWith("http")) {//相对路径时拼接图片地址前缀
					imgSrc2 = prefs.getString("headphotosrc") + imgSrc2;
				}
				imageLoader.displayImage(imgSrc2, holder.image2, ImageOptions.getDisplayOptions());
				if(bean2.getCommodityPricesList().size() != 0) {
					holder.price2.setVisibility(View.VISIBLE);
					holder.pricePoint2.setVisibility(View.VISIBLE);
					holder.priceName2.setVisibility(View.VISIBLE);
					holder.priceName2.setText(bean2.getCommodityPricesList().get(bean2.getCommodityPricesList().size() - 1).c_item_name + "：");
					String price2 = AppUtils.formatDecimal(String.valueOf(bean2.getReal_price()));//转换成的字符串
					holder.price2.setText(price2.substring(0, price2.lastIndexOf(".") + 1));
					holder.pricePoint2.setText(price2.substring(price2.lastIndexOf(".") + 1));
				} else {
					holder.price2.setVisibility(View.INVISIBLE);
					holder.pricePoint2.setVisibility(View.INVISIBLE);
					holder.priceName2.setVisibility(View.INVISIBLE);
				}

				if (selectedIdArray.contains(bean2.getCommodity_id())) {//该商品已选
					holder.check2.setImageResource(R.mipmap.icon_radio_on);
				} else {
					holder.check2.setImageResource(R.mipmap.icon_radio_off);
				}
				// Same toggle as the left check, acting on the index stored in the right check's
				// tag.
				holder.check2.setOnClickListener(view -> {
					int index = (int) view.getTag();
					GoodItemBean selectGoodBean = (GoodItemBean) items.get(index);
					List<String> selectedIdArray12 = new ArrayList<>();
					for (int i = 0; i < selectedItems.size(); i++) {
						selectedIdArray12.add(selectedItems.get(i).getCommodity_id());
					}
					if(selectedIdArray12.contains(selectGoodBean.getCommodity_id())) {//该商品已选
						holder.check2.setImageResource(R.mipmap.icon_radio_off);
						List<GoodItemBean> removeItemAry = new ArrayList<>();
						for(int i=0;i<selectedItems.size();i++) {
							if(selectedItems.get(i).getCommodity_id().equals(selectGoodBean.getCommodity_id())) {
								removeItemAry.add(selectedItems.get(i));
							}
						}
						selectedItems.removeAll(removeItemAry);
						selectedIdArray12.remove(selectGoodBean.getCommodity_id());
						if (selectedItems.size() == 0) {
							selectedBar.setVisibility(View.INVISIBLE);
						}
					} else {//该商品未选
						holder.check2.setImageResource(R.mipmap.icon_radio_on);
						selectedItems.add(selectGoodBean);
						selectedIdArray12.add(selectGoodBean.getCommodity_id());
						selectedBar.setVisibility(View.VISIBLE);
					}
					selectedCountView.setText(String.valueOf(selectedItems.size()));
				});

				// bean2 is assigned more than once, so it is not effectively final and a final
				// copy is needed for the lambda to capture.
				GoodItemBean finalBean2 = bean2;
				holder.content2.setOnClickListener(view -> {//右侧的商品点击
					Intent intent = new Intent(context, GoodInfoActivity.class);
					intent.putExtra("bean", finalBean2);//商品信息实体
					intent.putExtra("flag", 0);
					intent.putExtra("selectflag", selectFlag);
					context.startActivity(intent);
				});
			} else {
				holder.content2.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	/**
	 * Caches the views of both cells of a row, suffix 1 for the left good and 2 for the right.
	 */
	class GoodGridHolder {
		TextView name1;
		TextView price1;
		TextView pricePoint1;
		TextView priceName1;
		TextView name2;
		TextView price2;
		TextView pricePoint2;
		TextView priceName2;
		ImageView image1;
		ImageView check1;
		ImageView image2;
		ImageView check2;
		LinearLayout content1;
		LinearLayout content2;
	}

	/**
	 * Returns the live selection list, not a copy.
	 */
	public List<GoodItemBean> getSelectedItems() {
		return selectedItems;
	}
}
