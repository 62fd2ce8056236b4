/*
 * Shows goods with picture, name, price and count in one of two styles fixed at construction by
 * type. Type 0 only colors price and count; any other type hides the edit icon and shows the
 * remark, barcode and specification rows only when they have text. Goods are appended through
 * addGoods, and getGoods hands out the same list the rows are built from.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

public class GoodsSelectedAdapter2 extends BaseAdapter{
	/**
	 * Created empty here, so getCount is 0 until addGoods runs; it is public, so callers may also
	 * change it directly.
	 */
	public List<GoodItemBean> goods = new ArrayList<GoodItemBean>();
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private PrefsStore prefs;
	/**
	 * 0 selects the editable style in getView; every other value selects the read-only style.
	 */
	private int type = 0;

	public GoodsSelectedAdapter2(Context context,int type) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		prefs = new PrefsStore(context, "IDaoweiV7");
		this.type = type;
	}

	/**
	 * Appends to the existing goods instead of replacing them, so calling it twice with the same
	 * list shows each good twice.
	 */
	public void addGoods(List<GoodItemBean> goods1){
		goods.addAll(goods1);
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= getCount())
			return null;
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GoodsViewHolder holder;
		if (convertView == null) {
			holder = new GoodsViewHolder();
			convertView = inflater.inflate(R.layout.activity_goods_selected_item,null);
			holder.name = (TextView) convertView.findViewById(R.id.goods_selected_item_name);
			holder.price = (TextView) convertView.findViewById(R.id.goods_selected_item_price);
			holder.remark = (TextView) convertView.findViewById(R.id.goods_selected_item_remark);
			holder.code = (TextView) convertView.findViewById(R.id.goods_selected_item_code);//商品条码
			holder.specification = (TextView) convertView.findViewById(R.id.goods_selected_item_specification);//商品规格
			holder.count = (TextView) convertView.findViewById(R.id.goods_selected_item_count);
			holder.modifyIcon = (ImageView) convertView.findViewById(R.id.goods_selected_item_motify);
			holder.picture = (ImageView) convertView.findViewById(R.id.goods_selected_item_pic);
			convertView.setTag(holder);
		} else {
			holder = (GoodsViewHolder) convertView.getTag();
		}
		final GoodItemBean good = goods.get(position);
		holder.name.setText(good.getC_name()); //显示商品名称

		String urlString = good.getC_pic();
		// A relative picture path is prefixed with the "headphotosrc" preference, e.g. "a/1.jpg"
		// becomes that prefix followed by "a/1.jpg"; a path starting with "http" is used as is,
		// and an empty or null one goes to the image loader unchanged.
		if(!TextUtils.isEmpty(urlString)) {
			if (!urlString.startsWith("http"))
				urlString = prefs.getString("headphotosrc") + urlString; // 设置图像的完整URL地址
		}
		imageLoader.displayImage(urlString, holder.picture, ImageOptions.getDisplayOptions());
		holder.price.setText(context.getString(R.string.goods_price)+good.getReal_price());
		// The count text is the hint string, the count and the unit name joined with no
		// separators.
		holder.count.setText(context.getString(R.string.count_hint)+good.getCount()+good.getUnit_name());
		// Type 0 leaves the remark, barcode, specification and edit icon as the layout defines
		// them; since type never changes, every recycled row takes the same branch.
		if (type == 0) { //可修改
			holder.price.setTextColor(ContextCompat.getColor(context, R.color.good_count_color));
			holder.count.setTextColor(ContextCompat.getColor(context, R.color.good_count_color));
		} else { //不可修改
			holder.modifyIcon.setVisibility(View.GONE); //隐藏编辑图标
			String remark = good.getRemark(); //备注
			// Each of these rows is set to either VISIBLE or GONE, so a recycled row that showed a
			// remark does not keep it for a good without one.
			if(TextUtils.isEmpty(remark)) {
				holder.remark.setVisibility(View.GONE);
			} else {
				holder.remark.setVisibility(View.VISIBLE);
				holder.remark.setText(context.getString(R.string.orderinfo_remark)+"："+remark);
			}
			if(!TextUtils.isEmpty(good.getC_code())){
				holder.code.setVisibility(View.VISIBLE);
				holder.code.setText(context.getString(R.string.good_barcode)+good.getC_code());//商品条码
			} else holder.code.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(good.getSpecification())){
				holder.specification.setVisibility(View.VISIBLE);
				holder.specification.setText(context.getString(R.string.good_specification)+good.getSpecification());//商品规格
			} else holder.specification.setVisibility(View.GONE);
			holder.price.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
			holder.count.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
		}
		return convertView;
	}


	public List<GoodItemBean> getGoods() {
		return goods;
	}

	class GoodsViewHolder {
		ImageView picture;//商品图片
		TextView name; //商品名称
		TextView price; //商品价格
		TextView remark; //商品备注
		ImageView modifyIcon; //修改商品
		TextView count;  //商品数量
		TextView code;//商品条码
		TextView specification;//商品规格
	}
}
