/*
 * Shows one product's details, lets the user set price, quantity, remark, gift status and
 * preferred stores, and returns the result as a GoodItemBean. initData reads the launch mode from
 * the intent and calls requestGoodInfo with either a product id or a barcode. A successful
 * response is parsed into goodInfo and drawn by bindGoodInfo. While the screen is resumed, edits
 * to price and count flow through TotalWatcher into updateTotal. On confirm, validateInput gates
 * onClick, which copies fields into goodItem and either hands a list back through a goods-list
 * activity or sets result 12 on this activity.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.goodsmanage.GoodsPriceItemBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.orderhandle.GoodStoreItemBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

public class GoodInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	/**
	 * Copy of goodInfo.commodityPrices in reversed order, so positions from the price dialog index
	 * this list and not the server list.
	 */
	private List<GoodsPriceItemBean> otherPrices;
	/**
	 * Stores chosen for the item; replaced by the selection screen's result or by the stored list
	 * when editing an item that already exists.
	 */
	private List<GoodStoreItemBean> storeList;
	/**
	 * Launch mode from the "flag" extra: 0 and 1 look up by id from the passed bean, 2 looks up by
	 * barcode. 0 and 2 start from default prices; 1 restores the bean's saved values.
	 */
	private int flag;
	private TextView titleText;
	private TextView backButton;
	private TextView rightButton;
	private TextView nameText;
	private TextView codeText;
	private TextView specificationText;
	private TextView unitText;
	private TextView typeText;
	private TextView otherPriceText;
	private TextView storeText;
	private TextView totalText;
	private TextView remarkText;
	private TextView priceNameText;
	private TextView hopeStoreText;
	private TextView hopeStoreLine1;
	private TextView hopeStoreLine2;
	private EditText countEdit;
	private EditText priceEdit;
	private EditText remarkEdit;
	private LinearLayout freeLayout;
	private CheckBox freeCheckBox;
	private ImageView goodImage;
	private LinearLayout codeLayout;
	private LinearLayout specificationLayout;
	private LinearLayout typeLayout;
	private LinearLayout unitLayout;
	private LinearLayout remarkLayout;
	private LinearLayout hopeStoreLayout;
	private Dialog otherPriceDialog;
	private Dialog noGoodDialog;
	/**
	 * Null until the lookup succeeds, so every handler that reads it depends on bindGoodInfo
	 * having run first.
	 */
	private GoodInfoBean goodInfo;
	private TotalWatcher totalWatcher;
	/**
	 * Item being built and returned. In mode 2 it starts empty and is filled from goodInfo.
	 */
	private GoodItemBean goodItem;
	/**
	 * Request code for the store selection screen, matched in onActivityResult.
	 */
	private final int requestCode = 11;
	/**
	 * Toggled by each tap on a truncated remark to switch between the short and full text.
	 */
	private boolean remarkExpanded = false; //备注是否展开

	@Override
	protected int getLayoutId() {
		return R.layout.activity_good_info;
	}

	@Override
	protected void initView() {
		// Makes the window fill the screen, since the layout may be used with a dialog-like theme.
		getWindow().setLayout(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.main_listtitle_color);// 设置上方状态栏颜色
		
		titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
		backButton = (TextView) findViewById(R.id.include_topbar_tv_back);
		rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
		nameText = (TextView) findViewById(R.id.good_info_tv_name);
		codeText = (TextView) findViewById(R.id.good_info_tv_code);
		specificationText = (TextView) findViewById(R.id.good_info_tv_specification);
		unitText = (TextView) findViewById(R.id.good_info_tv_unit);
		typeText = (TextView) findViewById(R.id.good_info_tv_type);
		priceEdit = (EditText) findViewById(R.id.good_info_et_price);
		otherPriceText = (TextView) findViewById(R.id.good_info_tv_otherprice);
		storeText = (TextView) findViewById(R.id.good_info_tv_store);
		totalText = (TextView) findViewById(R.id.good_info_tv_totle);
		remarkText = (TextView) findViewById(R.id.good_info_tv_remark);
		priceNameText = (TextView) findViewById(R.id.good_info_tv_price_name);
		hopeStoreText = (TextView) findViewById(R.id.good_info_tv_hopestore);
		hopeStoreLine1 = (TextView) findViewById(R.id.good_info_tv_hopestore_line1);
		hopeStoreLine2 = (TextView) findViewById(R.id.good_info_tv_hopestore_line2);
		countEdit = (EditText) findViewById(R.id.good_info_et_count);
		remarkEdit = (EditText) findViewById(R.id.good_info_et_remark);
		freeLayout = (LinearLayout) findViewById(R.id.good_info_ll_free);
		freeCheckBox = (CheckBox) findViewById(R.id.good_info_cb_free);
		goodImage = (ImageView) findViewById(R.id.good_info_image);
		codeLayout = (LinearLayout) findViewById(R.id.good_info_ll_code);
		specificationLayout = (LinearLayout) findViewById(R.id.good_info_ll_specification);
		typeLayout = (LinearLayout) findViewById(R.id.good_info_ll_type);
		unitLayout = (LinearLayout) findViewById(R.id.good_info_ll_unit);
		remarkLayout = (LinearLayout) findViewById(R.id.good_info_ll_remark);
		hopeStoreLayout = (LinearLayout) findViewById(R.id.good_info_ll_hopestore);
		
		titleText.setText(R.string.good_info_title);
		rightButton.setText(R.string.confirm);
		backButton.setVisibility(View.VISIBLE);
		// Clicks are routed through ActivityClickListener, and the view ids are dispatched in
		// onClick.
		backButton.setOnClickListener(new ActivityClickListener(this));
		rightButton.setOnClickListener(new ActivityClickListener(this));
		freeLayout.setOnClickListener(new ActivityClickListener(this));
	}

	@Override
	protected void initData() {
		// One watcher instance is shared by both edits, so onPause can remove exactly what
		// onResume added.
		totalWatcher = new TotalWatcher();
		otherPriceDialog = new Dialog(context,R.style.MyDialogStyleBottom);
		noGoodDialog = new Dialog(context,R.style.MyDialogStyleBottom);
		otherPrices = new ArrayList<GoodsPriceItemBean>();
		storeList = new ArrayList<GoodStoreItemBean>();
		Intent intent = getIntent();
		flag = intent.getIntExtra("flag",0);
		// The preferred-store row and its click handler are enabled unless "selectflag" is 2.
		// Otherwise the row keeps its layout visibility and cannot be tapped.
		if(intent.getIntExtra("selectflag",0) != 2){
			hopeStoreLine1.setVisibility(View.VISIBLE);
			hopeStoreLine2.setVisibility(View.VISIBLE);
			hopeStoreLayout.setVisibility(View.VISIBLE);
			hopeStoreLayout.setOnClickListener(new ActivityClickListener(this));
		}
		switch (flag) {
			case 0:
			case 1:	//按商品ID查询
				// Modes 0 and 1 require a "bean" extra. Its commodity id becomes the lookup key
				// with type 0.
				goodItem = (GoodItemBean) intent.getSerializableExtra("bean");
				requestGoodInfo(goodItem.getCommodity_id(),0);
				break;
			case 2:	//按条形码查询
				goodItem = new GoodItemBean();
				// The barcode extra is sent with type 1, so a failed lookup opens the no-product
				// dialog instead of a toast.
				requestGoodInfo(intent.getStringExtra("barcode"),1);
				break;

		}
	}
	/**
	 * 显示其他价格对话框
	 */
	private void showOtherPriceDialog(){
		otherPriceDialog.setContentView(R.layout.dialog_good_otherprice);
		otherPriceDialog.getWindow().setLayout(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		otherPriceDialog.setCanceledOnTouchOutside(true);
		ListView dialogListView = (ListView) otherPriceDialog.findViewById(R.id.dialog_good_otherprice_listview);
		GoodsPriceAdapter adapter = new GoodsPriceAdapter(context, 0);
		adapter.setItems(otherPrices);
		dialogListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		dialogListView.setOnItemClickListener(new ItemClickListener(this));
		otherPriceDialog.show();
	}

	private void bindGoodInfo(){

		// The confirm button appears only here, so it cannot be pressed before goodInfo exists.
		rightButton.setVisibility(View.VISIBLE);
		nameText.setText(goodInfo.c_name);
		if(!TextUtils.isEmpty(goodInfo.c_code)){
			codeLayout.setVisibility(View.VISIBLE);
			codeText.setText(goodInfo.c_code);
		}else{
			codeLayout.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(goodInfo.specification)){
			specificationLayout.setVisibility(View.VISIBLE);
			specificationText.setText(goodInfo.specification);
		}else{
			specificationLayout.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(goodInfo.unit_name)){
			unitLayout.setVisibility(View.VISIBLE);
			unitText.setText(goodInfo.unit_name);
		}else{
			unitLayout.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(goodInfo.type_name)){
			typeLayout.setVisibility(View.VISIBLE);
			typeText.setText(goodInfo.type_name);
		}else{
			typeLayout.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(goodInfo.remark)){
			remarkLayout.setVisibility(View.VISIBLE);
			// Remarks longer than 40 characters are cut and followed by a coloured "[more]"
			// marker. For a 50-character remark the text is 40 characters, a space at index 40,
			// then the bracket at index 41. The span starts at 41, so only the bracketed word is
			// coloured.
			if(goodInfo.remark.length() > 40){
				remarkText.setText(goodInfo.remark.substring(0, 40) + " [" + context.getString(R.string.more_text) + "]");
				final SpannableStringBuilder style = new SpannableStringBuilder();
				style.append(remarkText.getText().toString());
				final ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.main_listtitle_color));
				style.setSpan(colorSpan, 41, remarkText.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				remarkText.setText(style);
				remarkExpanded = false;
				// Each tap swaps between the short styled text and the full remark with a
				// "collapse" marker. In the expanded form the span starts at remark.length()+1,
				// which is the bracket after the separating space. The same colour span object is
				// reused for both forms.
				remarkText.setOnClickListener(view -> {
                    if(remarkExpanded){
                        remarkText.setText(style);
                    }else{
                        remarkText.setText(goodInfo.remark + " [" + context.getString(R.string.colleaguecircle_tv_pack_up) + "]");
                        final SpannableStringBuilder style1 = new SpannableStringBuilder();
                        style1.append(remarkText.getText().toString());
                        style1.setSpan(colorSpan, goodInfo.remark.length()+1, remarkText.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        remarkText.setText(style1);
                    }
                    remarkExpanded = !remarkExpanded;
                });
			}else {
				remarkText.setText(goodInfo.remark);
			}
		}else{
			remarkLayout.setVisibility(View.GONE);
		}
		String c_pic = goodInfo.c_pic;
		// Picture paths that do not start with "http" are treated as relative and prefixed with
		// the stored "headphotosrc" base.
		if(!TextUtils.isEmpty(c_pic) && !c_pic.startsWith("http")){
			c_pic = mSharedPreferencesHelper.getString("headphotosrc") + c_pic;
		}
		mImageLoader.displayImage(c_pic, goodImage, ImageOptions.getDisplayOptions());
		// Server-side permissions come from preferences. look_inventory shows the clickable stock
		// line, have_gift shows the gift toggle, and edit_price unlocks the price field.
		if(mSharedPreferencesHelper.getInt("look_inventory") == 1) {
			storeText.setVisibility(View.VISIBLE);
			storeText.setText(getString(R.string.goodstore_storecount) + goodInfo.inventory);
			storeText.setOnClickListener(new ActivityClickListener(this));
		}else{
			storeText.setVisibility(View.INVISIBLE);
		}
		if(mSharedPreferencesHelper.getInt("have_gift") == 1) {
			freeLayout.setVisibility(View.VISIBLE);
		}else{
			freeLayout.setVisibility(View.GONE);
		}
		if(mSharedPreferencesHelper.getInt("edit_price") == 1) {
			priceEdit.setEnabled(true);
		}else{
			priceEdit.setEnabled(false);
		}
		List<GoodsPriceItemBean> commodityPrices = goodInfo.commodityPrices;
		// The other-price link appears only when more than one price exists. INVISIBLE keeps its
		// space in the layout.
		if(commodityPrices.size() > 1) {
			otherPriceText.setVisibility(View.VISIBLE);
			otherPriceText.setOnClickListener(new ActivityClickListener(this));
		}else{
			otherPriceText.setVisibility(View.INVISIBLE);
		}
		//新添加商品，使用默认价格
		if(flag == 0 || flag == 2) {
			if (commodityPrices.size() != 0) {
				priceEdit.setText(commodityPrices.get(commodityPrices.size() - 1).c_price);
				priceNameText.setText(commodityPrices.get(commodityPrices.size() - 1).c_item_name);
			} else {
				priceEdit.setText("0.0");
				priceNameText.setText("");
			}
			goodItem.setUnit_name(goodInfo.unit_name);
			goodItem.setUnit_id(goodInfo.mainunit.unit_id);
			goodItem.setReal_price(0.0d);
			if (flag == 2) {
				goodItem.setC_pic(goodInfo.c_pic);
			}
		}else{ //直接显示原来的信息
			// Setting price and count here fires TotalWatcher if the screen is resumed. The saved
			// total is written afterwards, so it wins over the recomputed value.
			priceEdit.setText(String.valueOf(goodItem.getReal_price()));
			countEdit.setText(goodItem.getCount());
			remarkEdit.setText(goodItem.getRemark());
			totalText.setText(goodItem.getTotle());
			// The gift box is restored as checked when the saved total is exactly "0.00" and gifts
			// are enabled. setChecked does not call updateTotal.
			if(!TextUtils.isEmpty(goodItem.getTotle()) && "0.00".equals(goodItem.getTotle()) && mSharedPreferencesHelper.getInt("have_gift") == 1){
				freeCheckBox.setChecked(true);
			}
			if (commodityPrices.size() != 0) {
				priceNameText.setText(commodityPrices.get(commodityPrices.size() - 1).c_item_name);
			} else {
				priceNameText.setText("");
			}
			// A saved store list replaces the empty one and is shown in the preferred-store text.
			if (goodItem.getGoodStoreList() != null) {
				storeList = goodItem.getGoodStoreList();
				updateStoreText();
			}
		}
	}
	/**
	 * 检查输入
	 */
	private boolean validateInput(){
		// Checks run in order: price present, count present, price numeric, count numeric, then
		// stock. The first failure shows a toast and stops.
		String priceStr = priceEdit.getText().toString();
		String countStr = countEdit.getText().toString();
		if(TextUtils.isEmpty(priceStr)){
			ToastCompat.makeToast(context, R.string.add_good_price_notice, Toast.LENGTH_SHORT).show();
			return false;
		}
		if(TextUtils.isEmpty(countStr)){
			ToastCompat.makeToast(context, R.string.add_good_count_notice, Toast.LENGTH_SHORT).show();
			countEdit.requestFocus();
			return false;
		}
		try{
			// A leading minus is stripped before parsing, so "-2.5" is accepted just like "2.5".
			// The price value itself is not kept here.
			if (priceStr.startsWith("-")) {
				Double.parseDouble(priceStr.substring(1));
			}else{
				Double.parseDouble(priceStr);
			}
		}catch(NumberFormatException e){
			ToastCompat.makeToast(context, R.string.add_good_price_notice, Toast.LENGTH_SHORT).show();
			priceEdit.requestFocus();
			return false;
		}
		double countTemp;
		try{
			if (countStr.startsWith("-")) {
				// Negative counts are parsed and carried into the stock comparison. For example,
				// count "-1" against stock 0 passes.
				countTemp = -Double.parseDouble(countStr.substring(1));
			}else{
				countTemp = Double.parseDouble(countStr);
			}
		}catch(NumberFormatException e){
			ToastCompat.makeToast(context, R.string.add_good_count_notice, Toast.LENGTH_SHORT).show();
			countEdit.requestFocus();
			return false;
		}
		if(!TextUtils.isEmpty(goodItem.order_id) || mSharedPreferencesHelper.getInt("stock_limit",1) != 0) { //已有订单或不限制库存时不检查库存
			return true;
		}
		try{
			double inventory;
			// Stock is parsed the same way, so "-3" becomes -3.0 and any positive count is
			// rejected. If stock is not numeric, the method returns false without showing a toast.
			if (goodInfo.inventory.startsWith("-")) {
				inventory = -Double.parseDouble(goodInfo.inventory.substring(1));
			}else{
				inventory = Double.parseDouble(goodInfo.inventory);
			}
			// For example, count 5 against stock 3.0 fails and the toast shows 3.0 between the two
			// message parts.
			if(countTemp > inventory){
				ToastCompat.makeToast(context,context.getString(R.string.add_good_inventory_not_enough_notice1) + inventory + context.getString(R.string.add_good_inventory_not_enough_notice2), Toast.LENGTH_SHORT).show();
				return false;
			}
		}catch(NumberFormatException e){
			return false;
		}
		return true;
	}

	/**
	 * Joins store names with commas. For example, stores A and B give "A,B", and an empty list
	 * clears the text.
	 */
	private void updateStoreText(){
		StringBuffer newStr = new StringBuffer();
		for(int i=0;i<storeList.size();i++){
			if(i==0)
				newStr.append(storeList.get(i).name);
			else
				newStr.append("," + storeList.get(i).name);
		}
		hopeStoreText.setText(newStr.toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for the store request that carry data replace storeList. A cancelled
		// selection with no data goes to the superclass, and the current list is kept.
		if(requestCode == this.requestCode && data != null){
			storeList = (List<GoodStoreItemBean>) data.getSerializableExtra("list");
			updateStoreText();
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.include_topbar_tv_back:
				finish();
				break;
			case R.id.include_topbar_tv_right_button: //确认，保存商品信息后返回
				// Fields are copied into goodItem only after validation passes, so a rejected
				// confirm leaves the bean unchanged.
				if(validateInput()) {
					goodItem.setCommodity_id(goodInfo.commodity_id);
					goodItem.setC_name(goodInfo.c_name);
					goodItem.setSpecification(goodInfo.specification);
					goodItem.setCount(countEdit.getText().toString());
					goodItem.setTotle(totalText.getText().toString());
					goodItem.setC_code(goodInfo.c_code);
					goodItem.type_name=goodInfo.type_name;
					goodItem.setInventory(goodInfo.inventory);
					goodItem.setGoodStoreList(storeList);
					String remarkStr = remarkEdit.getText().toString().trim();
					// With the gift box checked, the localized "free" word plus "|" is prepended
					// to the remark. It is skipped if already present, so confirming twice does
					// not double it. An empty remark becomes just the prefix.
					if (freeCheckBox.isChecked()) {
						if (!TextUtils.isEmpty(remarkStr)) {
							if(!remarkStr.contains(getString(R.string.free) + "|")) {
								remarkStr = getString(R.string.free) + "|" + remarkStr;
							}
						} else {
							remarkStr = getString(R.string.free) + "|";
						}
					}
					goodItem.setRemark(remarkStr);
					try{
						String priceStr = priceEdit.getText().toString();
						// The price is parsed again here. If it is not numeric, 0 is stored,
						// although validateInput has already rejected that case.
						if (priceStr.startsWith("-")) {
							goodItem.setReal_price(-Double.parseDouble(priceStr.substring(1)));
						}else{
							goodItem.setReal_price(Double.parseDouble(priceStr));
						}
					}catch(NumberFormatException e){
						goodItem.setReal_price(0d);
					}
					switch (flag) {
						// In mode 0 the item is wrapped in a one-element array. It is set as
						// result 11 on whichever goods-list activity currently has a live static
						// instance, the no-cache one first. Every tracked activity with that
						// component is finished, then the list and this screen, so control returns
						// past both. If neither instance is set, the tap changes goodItem but
						// leaves the screen open.
						case 0: //返回商品列表页面
							Intent intent;
							List<GoodItemBean> goodList = new ArrayList<>();
							goodList.add(goodItem);
							if(GoodsListNoCacheActivity.instance != null) {
								intent = new Intent(GoodsListNoCacheActivity.instance, GoodsSelectedActivity.class);
								GoodsListNoCacheActivity.instance.setResult(11, intent.putExtra("list", goodList.toArray()));
								List<Activity> lists = ((IDaoweiApplication) getApplication()).getActivities();
								for (int i=0;i<lists.size();i++){
									if(GoodsListNoCacheActivity.instance.getComponentName().equals(lists.get(i).getComponentName())) {
										lists.get(i).finish();
									}
								}
								GoodsListNoCacheActivity.instance.finish();
								finish();
							}else if(GoodsListWithCacheActivity.instance != null) {
								intent = new Intent(GoodsListWithCacheActivity.instance, GoodsSelectedActivity.class);
								GoodsListWithCacheActivity.instance.setResult(11, intent.putExtra("list", goodList.toArray()));
								List<Activity> lists = ((IDaoweiApplication) getApplication()).getActivities();
								for (int i=0;i<lists.size();i++){
									if(GoodsListWithCacheActivity.instance.getComponentName().equals(lists.get(i).getComponentName())) {
										lists.get(i).finish();
									}
								}
								GoodsListWithCacheActivity.instance.finish();
								finish();
							}
							break;
						default: //带回商品信息
							// Modes 1 and 2 return the bean with result code 12. "resultflag"
							// tells the caller which mode produced it.
							intent = new Intent(context, GoodsSelectedActivity.class);
							setResult(12, intent.putExtra("bean", goodItem).putExtra("resultflag", flag));
							finish();
							break;
					}
				}
				break;
			case R.id.good_info_ll_hopestore: //选择商品仓库
				Intent intent = new Intent(context, CheckStoreListActivity.class);
				// The current selection is passed along, so the store screen can show it. The
				// reply arrives in onActivityResult under requestCode 11.
				intent.putExtra("list", (Serializable) storeList);
				startActivityForResult(intent, requestCode);
				break;
			case R.id.good_info_tv_otherprice://其他价格
				// The reversed copy puts the default, the last server entry, at the top of the
				// dialog.
				List<GoodsPriceItemBean> list = goodInfo.commodityPrices;
				otherPrices.clear();
				otherPrices.addAll(list);
				Collections.reverse(otherPrices);
				showOtherPriceDialog();
				break;
			case R.id.good_info_tv_store: //库存
				Intent intent2 = new Intent(context, GoodStoreActivity.class);
				intent2.putExtra("commodity_id", goodInfo.commodity_id);
				intent2.putExtra("name", goodInfo.c_name);
				intent2.putExtra("store", goodInfo.inventory);
				context.startActivity(intent2);
				break;
			case R.id.good_info_ll_free:
				// The whole row toggles the box. updateTotal then forces "0.00" when checked, or
				// recomputes from price and count when unchecked.
				if(!freeCheckBox.isChecked()){
					freeCheckBox.setChecked(true);
				}else {
					freeCheckBox.setChecked(false);
				}
				updateTotal();
				break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		// The chosen position indexes the reversed otherPrices list. The unit is reset to the main
		// unit, and the real price is zeroed until confirm reads the field.
		otherPriceDialog.cancel();
		goodItem.setUnit_id(goodInfo.mainunit.unit_id);
		goodItem.setUnit_name(goodInfo.unit_name);
		goodItem.setReal_price(0d);
		priceEdit.setText(otherPrices.get(position).c_price);
		priceNameText.setText(otherPrices.get(position).c_item_name);
		updateTotal();
	}
	/**
	 * 取消所有请求，隐藏键盘
	 */
	@Override
	protected void onPause() {
		// Cancelling requests here drops an unfinished lookup if the user leaves. Removing the
		// watchers stops total updates while paused.
		AppUtils.dismissDialog(mProgressDialog);
		mAsyncHttpClient.cancelRequests(context, true);
		AppUtils.hideKeyboard(this);
		countEdit.removeTextChangedListener(totalWatcher);
		priceEdit.removeTextChangedListener(totalWatcher);
		super.onPause();

	}

	@Override
	protected void onResume() {
		// Watchers are attached on every resume, matching their removal in onPause.
		countEdit.addTextChangedListener(totalWatcher);
		priceEdit.addTextChangedListener(totalWatcher);
		super.onResume();

	}
	
	/**
	 * Recomputes the total after any change to the count or price field.
	 */
	class TotalWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			updateTotal();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
	}
	
	private void updateTotal() {
		// When not a gift, the total is count times price, formatted by AppUtils. For example,
		// count "3" and price "2.5" give 7.5 before formatting. An empty count or empty price
		// leaves the old total in place, and a non-numeric value sets "0.00".
		if(!freeCheckBox.isChecked()) {
			String priceStr = priceEdit.getText().toString();
			String countStr = countEdit.getText().toString();
			if (!TextUtils.isEmpty(countStr)) {
				try {
					double countTemp;
					if (countStr.startsWith("-")) {
						countTemp = -Double.parseDouble(countStr.substring(1));
					} else {
						countTemp = Double.parseDouble(countStr);
					}
					if (!TextUtils.isEmpty(priceStr)) {
						double priceTemp;
						if (priceStr.startsWith("-")) {
							priceTemp = -Double.parseDouble(priceStr.substring(1));
						} else {
							priceTemp = Double.parseDouble(priceStr);
						}
						totalText.setText(AppUtils.formatDecimal(String.valueOf(countTemp * priceTemp)));
					}
				} catch (NumberFormatException e) {
					totalText.setText("0.00");
				}
			}
		}else{
			totalText.setText("0.00");
		}
	}

	/**
	 * 请求商品详情
	 * @param id
	 * @param type 0：id,1:code
	 */
	private void requestGoodInfo(String id, final int type){
		// Without a network connection, only a toast is shown and no request is made, so the
		// screen stays without product data.
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			if(type == 0) {
				params.put("type", "0"); //0：ID查询，1：code查询
			}else {
				params.put("type", "1"); //0：ID查询，1：code查询
			}
			params.put("code", id);
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token parameter is the stored token with the stored model id appended directly.
			params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid")); //token+modelid
			// Saved cookies are formatted into a header with BrowserCompatSpec and sent with the
			// POST.
			BrowserCompatSpec insc = new BrowserCompatSpec();
			List<Cookie> cookies = new PersistentCookieStore(context).getCookies();
			mAsyncHttpClient.post(null,ApiUrls.siteBaseUrl + ApiUrls.commodityInfoUrl,
					insc.formatCookies(cookies), params, null, new JsonHttpResponseHandler(context){
						@Override
						public void onFinish() {
							AppUtils.dismissDialog(mProgressDialog);
							// Dismissing the progress dialog and cancelling requests on finish
							// runs after both success and failure paths.
							mAsyncHttpClient.cancelRequests(GoodInfoActivity.this.context, true);
							super.onFinish();
		        		}

						@Override
						public void onStart() {
		        			AppUtils.showDialog(mProgressDialog,GoodInfoActivity.this);
		        			super.onStart();
		        		}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							// goodInfo is bound only when the status is 200, the result flag is
							// OK, and parsing gives a non-null object. A non-OK result is silent
							// for id lookups. A non-200 status gives a toast for id lookups. Both
							// failures show the closing dialog for barcode lookups.
							if (statusCode == 200) {
								if(JsonDataParser.isResultOk(response)){
									goodInfo = JsonUtils.parseDataObject(response, GoodInfoBean.class);
									if(goodInfo != null){
										bindGoodInfo();
									}
								} else{
									if(type == 1)
										showNoGoodDialog(getString(R.string.good_info_nodata));
								}
		        			}else{
								if(type == 1){
									showNoGoodDialog(getString(R.string.good_info_nodata));
								}else{
									ToastCompat.makeToast(GoodInfoActivity.this.context, R.string.data_fail, Toast.LENGTH_SHORT).show();
								}
							}
							super.onSuccess(statusCode, response);
						}
					});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The dialog offers no way to stay on the screen. Both the confirm button and the back key
	 * cancel it and finish the activity. The key listener returns false, so the key event is not
	 * consumed.
	 */
	private void showNoGoodDialog(String string){
		noGoodDialog.setContentView(R.layout.dialog_nogood);
		noGoodDialog.getWindow().setLayout(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		TextView title = (TextView) noGoodDialog.findViewById(R.id.dialog_nogood_title);
		title.setText(string);
		Button confirm = (Button) noGoodDialog.findViewById(R.id.dialog_nogood_confirm);
		confirm.setText(R.string.confirm);
		noGoodDialog.findViewById(R.id.dialog_nogood_confirm).setOnClickListener((view)->{
			noGoodDialog.cancel();
			finish();
		});
		noGoodDialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
			if(keyCode==KeyEvent.KEYCODE_BACK){
				noGoodDialog.cancel();
				finish();
			}
			return false;
		});
		noGoodDialog.show();
	}
}
