/*
 * Shows one purchase order in detail. The order is a GoodsMineBuyItemBean passed in the "bean"
 * intent extra by the order list. onCreate fills the order total and then makes each optional row
 * visible only when its value is non-empty. It lists the order's goods with GoodsOrderItemAdapter,
 * and tapping a good opens GoodsGoodsInfoActivity with that good's commodity_id.
 */
package com.pelvelix.idaoweiv7.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

public class GoodsMineBuyInfoActivity extends SwipeBackActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private Context context;
	// 标题
	private TextView titleText;
	// 返回
	private TextView backText;
	// 订单总金额
	private TextView orderSumText;
	// 送货地址
	private TextView sendAddressText;
	// 联系人
	private TextView contactsText;
	// 送货日期
	private TextView sendDateText;
	// 备注
	private TextView remarkText;
	// 商品列表
	private MyListView goodsListView;
	// ScrollView
	private ScrollView scrollView;
	// 采购对象
	private GoodsMineBuyItemBean item;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_minebuy_info);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		
		((IDaoweiApplication) getApplication()).addActivity(this);
		
		// onCreate depends on this extra, because every text below is read from it.
		item = (GoodsMineBuyItemBean) getIntent().getSerializableExtra("bean");
		context = this;
		titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
		backText = (TextView) findViewById(R.id.include_topbar_tv_back);
		orderSumText = (TextView) findViewById(R.id.goods_minebuy_info_tv_ordersum);
		sendAddressText = (TextView) findViewById(R.id.goods_minebuy_info_tv_sendaddress);
		contactsText = (TextView) findViewById(R.id.goods_minebuy_info_tv_contacts);
		sendDateText = (TextView) findViewById(R.id.goods_minebuy_info_tv_senddate);
		remarkText = (TextView) findViewById(R.id.goods_minebuy_info_tv_remark);
		goodsListView = (MyListView) findViewById(R.id.goods_minebuy_info_listview);
		scrollView = (ScrollView) findViewById(R.id.goods_minebuy_info_sv);

		titleText.setText(R.string.goods_mine_mybuy_title);
		
		backText.setVisibility(View.VISIBLE);
		backText.setOnClickListener(new ActivityClickListener(this));

		// The order total is always shown, prefixed by the money label.
		orderSumText.setText(context.getString(R.string.cost_add_tv_money_text) + item.getOrderSum());
		// Each optional row is made visible only when its value is non-empty. Otherwise the row is
		// left as the layout defines it.
		if(!TextUtils.isEmpty(item.getSendAddress())){
			sendAddressText.setVisibility(View.VISIBLE);
			sendAddressText.setText(context.getString(R.string.order_add_sendaddress) + "：" + item.getSendAddress());
		}
		if(!TextUtils.isEmpty(item.getContacts())){
			contactsText.setVisibility(View.VISIBLE);
			// The contact row reads label："name|phone", with the phone taken from the same bean.
			contactsText.setText(context.getString(R.string.customer_contacts_text) + "：" + item.getContacts() + "|" + item.getPhone());
		}
		if(!TextUtils.isEmpty(item.getSendDate())){
			String sendDate = item.getSendDate();
			sendDateText.setVisibility(View.VISIBLE);
			// When a send address exists, the date is labelled as a send date; otherwise it is
			// labelled as an order date. Both cut the text at its last colon, so "10:30:00" shows
			// as "10:30".
			if (!TextUtils.isEmpty(item.getSendAddress())) {
				sendDateText.setText(context.getString(R.string.send_date_text) + "：" + sendDate.substring(0, sendDate.lastIndexOf(":")));
			}else{
				sendDateText.setText(context.getString(R.string.order_date_text)+"："+sendDate.substring(0, sendDate.lastIndexOf(":")));
			}
		}
		
		if(!TextUtils.isEmpty(item.getRemark())){
			remarkText.setVisibility(View.VISIBLE);
			remarkText.setText(context.getString(R.string.customer_remark) + "：" + item.getRemark());
		}
		GoodsOrderItemAdapter adapter = new GoodsOrderItemAdapter(context);
		adapter.setItems(item.getGoodItems());
		goodsListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// After the goods list is filled, the scroll view is moved back to the top, first at once
		// and then smoothly.
		scrollView.scrollTo(0, 0); 
		scrollView.smoothScrollTo(0, 0);  
		goodsListView.setOnItemClickListener(new ItemClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(context, GoodsGoodsInfoActivity.class);
		// position indexes getGoodItems() directly, because the adapter was given that same list.
		intent.putExtra("commodity_id", item.getGoodItems().get(position).getCommodity_id());
		context.startActivity(intent);
	
	}
}
