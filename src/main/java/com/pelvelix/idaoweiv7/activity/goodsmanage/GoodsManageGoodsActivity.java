/*
 * Acts as the goods-management home screen: a plus button opens the add-good screen, and each
 * entry tile starts its own screen. The three store-order tiles share one activity and tell it
 * apart with flag 0, 1 or 2. The listing and sales tiles share another, with flag 1 for sales and
 * no flag for new goods. Back presses go to the hosting parent activity rather than closing this
 * screen.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;

/**
 * 商品管理首页
 */
public class GoodsManageGoodsActivity extends SwipeBackActivity implements
		OnClickListener {
	private Context context;

	private TextView titleView;// 标题

	private LinearLayout inventoryLayout, inStoreLayout, outStoreLayout,
			storeBatchLayout, valueLayout, allLayout, newLayout, salesLayout;

	private ImageView plusView;

	/**
	 * This assumes the screen is hosted inside a GoodsManageActivity. When it runs standalone,
	 * getParent returns null and the back press throws instead of finishing.
	 */
	@Override
	public void onBackPressed() {
		((GoodsManageActivity) this.getParent()).goBack();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsmanage_goods);

		((IDaoweiApplication) getApplication()).addActivity(this);
		context = GoodsManageGoodsActivity.this;

		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		plusView = (ImageView) findViewById(R.id.include_topbar_iv_plus);
		inventoryLayout = (LinearLayout) findViewById(R.id.goodsmanage_goods_ll_inventory);
		inStoreLayout = (LinearLayout) findViewById(R.id.goodsmanage_goods_ll_instore);
		outStoreLayout = (LinearLayout) findViewById(R.id.goodsmanage_goods_ll_outstore);
		storeBatchLayout = (LinearLayout) findViewById(R.id.goodsmanage_goods_ll_store_batch);
		valueLayout = (LinearLayout) findViewById(R.id.goodsmanage_goods_ll_value);
		allLayout = (LinearLayout) findViewById(R.id.goodsmanage_goods_ll_all);
		newLayout = (LinearLayout) findViewById(R.id.goodsmanage_goods_ll_new);
		salesLayout = (LinearLayout) findViewById(R.id.goodsmanage_goods_ll_sales);

		titleView.setText(R.string.goods_manage);
		plusView.setVisibility(View.VISIBLE);

		plusView.setOnClickListener(new ActivityClickListener(this));

		inventoryLayout.setOnClickListener(new ActivityClickListener(this));
		inStoreLayout.setOnClickListener(new ActivityClickListener(this));
		outStoreLayout.setOnClickListener(new ActivityClickListener(this));
		storeBatchLayout.setOnClickListener(new ActivityClickListener(this));
		valueLayout.setOnClickListener(new ActivityClickListener(this));
		allLayout.setOnClickListener(new ActivityClickListener(this));
		newLayout.setOnClickListener(new ActivityClickListener(this));
		salesLayout.setOnClickListener(new ActivityClickListener(this));
	}

	@Override
	public void onClick(View v) {
		// One Intent variable serves every case; an id not listed in the switch starts nothing.
		Intent inveIntent = null;
		switch (v.getId()) {
		case R.id.include_topbar_iv_plus:
			inveIntent = new Intent(context, GoodsManageGoodAddActivity.class);
			// context is this activity, so the new screen is launched from it directly.
			context.startActivity(inveIntent);
			break;

		case R.id.goodsmanage_goods_ll_inventory:// 库存总值
			inveIntent = new Intent(context,
					GoodsManageGoodInventoryActivity.class);
			context.startActivity(inveIntent);
			break;

		case R.id.goodsmanage_goods_ll_instore:// 入库单
			inveIntent = new Intent(context,
					GoodsManageGoodInOrOutStoreActivity.class);
			// Flags 0, 1 and 2 select inbound orders, outbound orders and transfer orders in the
			// shared screen, matching the tile labels.
			inveIntent.putExtra("flag", 0);
			context.startActivity(inveIntent);
			break;

		case R.id.goodsmanage_goods_ll_outstore:// 出库单
			inveIntent = new Intent(context,
					GoodsManageGoodInOrOutStoreActivity.class);
			inveIntent.putExtra("flag", 1);
			context.startActivity(inveIntent);
			break;

		case R.id.goodsmanage_goods_ll_store_batch:// 调拨单
			inveIntent = new Intent(context,
					GoodsManageGoodInOrOutStoreActivity.class);
			inveIntent.putExtra("flag", 2);
			context.startActivity(inveIntent);
			break;

		case R.id.goodsmanage_goods_ll_value:// 商品类别价值分析
			inveIntent = new Intent(context,
					GoodsManageGoodValueActivity.class);
			context.startActivity(inveIntent);
			break;
		case R.id.goodsmanage_goods_ll_all:// 所有商品
			inveIntent = new Intent(context,
					GoodsManageGoodsListActivity.class);
			context.startActivity(inveIntent);
			break;

		case R.id.goodsmanage_goods_ll_sales:// 商品上架
			inveIntent = new Intent(context,
					GoodsManageGoodsNewOrSaleListActivity.class);
			// Flag 1 selects the sales listing. The new-goods tile below sends no flag, so the
			// target falls back to whatever default it reads.
			inveIntent.putExtra("flag", 1);
			context.startActivity(inveIntent);
			break;
		case R.id.goodsmanage_goods_ll_new:// 新建商品
			inveIntent = new Intent(context,
					GoodsManageGoodsNewOrSaleListActivity.class);
			context.startActivity(inveIntent);
			break;
		}
	}

}
