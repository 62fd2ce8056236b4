/*
 * Lets the user enter quantities for a batch of goods received in the "batchList" extra, choose
 * one price type for the whole batch, and send the rows with a quantity back to whichever goods
 * list screen is open. onCreate fills goodsList, gathers the distinct price entries into priceList
 * and picks a default selectedItemId. GoodsAdapter draws each row from selectedItemId and writes
 * the chosen unit price into the row's bean, and QuantityWatcher turns typed text into count and
 * total on the same beans. The confirm button reads those counts, and a pick in the price dialog
 * changes selectedItemId and redraws the rows.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.goodsmanage.GoodsPriceItemBean;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class GoodsBatchActivity extends SwipeBackActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private Context context;
	private TextView titleView;
	private TextView backView;
	private TextView rightButton;
	private TextView choiceText;
	private LinearLayout choiceLayout;
	private MyListView listView;
	private ScrollView scrollView;
	private GoodsAdapter adapter;
	private PrefsStore prefs;
	private Dialog priceDialog;
	/**
	 * Shared by the adapter, the quantity watcher and the confirm button, which all read and
	 * change the same bean objects in place.
	 */
	private List<GoodItemBean> goodsList = new ArrayList<GoodItemBean>();
	/**
	 * Holds the first price entry seen for each c_itemid across all goods, in first-seen order.
	 * This list backs the price dialog, so its indexes are the positions onItemClick receives.
	 */
	private ArrayList<GoodsPriceItemBean> priceList = new ArrayList<GoodsPriceItemBean>();
	/**
	 * Runs parallel to priceList as the set of c_itemid values already added, so each price type
	 * is added only once.
	 */
	private ArrayList<String> itemIds = new ArrayList<String>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Stays empty until onCreate finds at least one price. While empty, no row matches it and
	 * getView falls back to its other price choices.
	 */
	private String selectedItemId = "";
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.include_topbar_tv_back:
				finish();
				break;
			case R.id.include_topbar_tv_right_button:
					// Keeps rows whose count is neither empty nor the exact text "0". It clears
					// the remark on each kept bean, which changes the shared bean itself.
					List<GoodItemBean> selectList = new ArrayList<GoodItemBean>();
					for (int i = 0; i < goodsList.size(); i++) {
						String count = goodsList.get(i).getCount();
						GoodItemBean goodItemBean = goodsList.get(i);
						if(!TextUtils.isEmpty(count)  && !"0".equals(count)){
							goodItemBean.setRemark("");
							selectList.add(goodItemBean);
						}
					}
					// Prefers the list screen without cache and tries the cached one only when the
					// first has no instance. The chosen screen gets result code 11 with the rows
					// as an array. Every tracked activity with the same component name is then
					// finished, along with the instance itself.
					if (GoodsListNoCacheActivity.instance != null) { // 非缓存清单
						Intent it = new Intent(GoodsListNoCacheActivity.instance,GoodsSelectedActivity.class);
						it.putExtra("list", selectList.toArray());
						GoodsListNoCacheActivity.instance.setResult(11, it);
						List<Activity> activities = ((IDaoweiApplication)getApplication()).getActivities();
					    for (int i = 0; i < activities.size(); i++) {
					    	if (GoodsListNoCacheActivity.instance.getComponentName().equals(activities.get(i).getComponentName())) { // 如果找到类名相同的,就关闭它
								activities.get(i).finish();
							}
						}
						GoodsListNoCacheActivity.instance.finish();
					} else {// 订单缓存
						if (GoodsListWithCacheActivity.instance != null) {
							Intent it = new Intent(GoodsListWithCacheActivity.instance,GoodsSelectedActivity.class);
							it.putExtra("list", selectList.toArray());
							GoodsListWithCacheActivity.instance.setResult(11, it);
							List<Activity> activities = ((IDaoweiApplication)getApplication()).getActivities();
						    for (int i = 0; i < activities.size(); i++) {
						    	if (GoodsListWithCacheActivity.instance.getComponentName().equals(activities.get(i).getComponentName())) { // 如果找到类名相同的,就关闭它
									activities.get(i).finish();
								}
							}
							GoodsListWithCacheActivity.instance.finish();
					}	
				}
				// This screen closes in every case, even when neither list screen exists and the
				// selection goes nowhere.
				finish();
				break;
			case R.id.goods_batch_ll_choice:
				// The dialog opens only when at least one price type was collected.
				if (priceList.size() > 0) {
					showPriceDialog();
				}
				break;
		}	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_batch);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// 状态栏处理
		SystemBarTintManager tintManager = new SystemBarTintManager(this);// 创建状态栏的管理实例
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		// 将此activity加入应用的activity列表
		((IDaoweiApplication) getApplication()).addActivity(this);
		context = this;
		adapter = new GoodsAdapter(context);
		prefs = new PrefsStore(context, "IDaoweiV7");
		priceDialog = new Dialog(context, R.style.MyDialogStyleBottom);
		
		titleView = (TextView)findViewById(R.id.include_topbar_tv_title);
		choiceText = (TextView)findViewById(R.id.goods_batch_tv_choice);
		backView = (TextView)findViewById(R.id.include_topbar_tv_back);
		rightButton = (TextView)findViewById(R.id.include_topbar_tv_right_button);
		choiceLayout = (LinearLayout)findViewById(R.id.goods_batch_ll_choice);
		listView = (MyListView)findViewById(R.id.goods_batch_listview);
		scrollView = (ScrollView)findViewById(R.id.goods_batch_sv);
		
		titleView.setText(R.string.goods_batch_title);
		rightButton.setText(R.string.confirm);
		backView.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		
		backView.setOnClickListener(new ActivityClickListener(this));
		rightButton.setOnClickListener(new ActivityClickListener(this));
		choiceLayout.setOnClickListener(new ActivityClickListener(this));
		
		// The caller must supply a non-null array whose elements are all GoodItemBean, or this
		// loop fails.
		Object[] itemsObjects = (Object[])getIntent().getSerializableExtra("batchList");
		for (int i = 0; i < itemsObjects.length; i++) {
			GoodItemBean item = (GoodItemBean)itemsObjects[i];
			goodsList.add(item);
		}
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// The list sits inside a ScrollView, so the view is moved back to its top after the rows
		// are filled.
		scrollView.scrollTo(0, 0);
		scrollView.smoothScrollTo(0, 0);
		
		// 获取需要的价格列表
		for (int i = 0; i < goodsList.size(); i++) {
			// Example: goods A with prices [p1, p2] and goods B with [p2, p3] give priceList [p1,
			// p2, p3], and the p2 entry comes from A.
			List<GoodsPriceItemBean> prices = goodsList.get(i).getCommodityPricesList();
			for (int j = 0; j < prices.size(); j++) {
				// c_item_name价格名称，c_itemid价格编号
				if (!itemIds.contains(prices.get(j).c_itemid)) {
					itemIds.add(prices.get(j).c_itemid);
					priceList.add(prices.get(j));
				}
			}
		}
		
		// 设置默认价格的名称
		if (goodsList.get(goodsList.size() - 1).getCommodityPricesList().size() > 0) {
			List<GoodsPriceItemBean> prices = goodsList.get(goodsList.size() - 1).getCommodityPricesList();
			selectedItemId = prices.get(prices.size() - 1).c_itemid;
			choiceText.setText(prices.get(prices.size() - 1).c_item_name);
		}else if(priceList.size() > 0){
			selectedItemId = priceList.get(priceList.size() - 1).c_itemid;
			choiceText.setText(priceList.get(priceList.size() - 1).c_item_name);
		}
	}

	@Override
	protected void onDestroy() {
		// The memory cache of the shared image loader is cleared when this screen is destroyed.
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// The keyboard that may still be open for a quantity field is hidden before the screen
		// pauses.
		AppUtils.hideKeyboard(GoodsBatchActivity.this);
		super.onPause();
	}
	
	public class GoodsAdapter extends BaseAdapter {
		private LayoutInflater inflater; 
		//记录最后一个有焦点的position
		private int selectedPosition = -1;
		
		public GoodsAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return goodsList.size();
		}

		@Override
		public Object getItem(int position) {
			if (position >= getCount())
				return null;
			return  goodsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.activity_goods_batch_item, null);
				holder.nameView = (TextView)convertView.findViewById(R.id.goods_batch_item_name);
				holder.priceView = (TextView)convertView.findViewById(R.id.goods_batch_item_content);
				holder.specificationView = (TextView)convertView.findViewById(R.id.goods_batch_item_specification);
				holder.codeView = (TextView)convertView.findViewById(R.id.goods_batch_item_code);
				holder.typeView = (TextView)convertView.findViewById(R.id.goods_batch_item_type);
				holder.picView = (ImageView)convertView.findViewById(R.id.goods_batch_item_pic);
				holder.numberEdit = (EditText)convertView.findViewById(R.id.goods_batch_item_et_number);
				holder.numberEdit.setOnTouchListener(new View.OnTouchListener() {
		             @Override
		             public boolean onTouch(View v, MotionEvent event) {
		            	 if (event.getAction() == MotionEvent.ACTION_UP) {
			                 // The tag holds the row position that getView last bound to this
			                 // recycled field.
			                 selectedPosition = (Integer) v.getTag();
			             }
			             return false;
		             }
		         });
				// The watcher is attached only once, when the view is created. It reads the
				// position from the field's tag each time, so it follows the view when the view is
				// reused for another row.
				holder.numberEdit.addTextChangedListener(new QuantityWatcher(holder));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The tag must be set before setText below, because setText fires the watcher and the
			// watcher looks up the row by this tag.
			holder.numberEdit.setTag(position);
			GoodItemBean item = goodsList.get(position);
			
			holder.nameView.setText(item.getC_name()); // 商品名称
			String c_pic = item.getC_pic();
			// A relative picture path gets the stored "headphotosrc" prefix. Paths starting with
			// "http" are used as they are.
			if(!TextUtils.isEmpty(c_pic) && !c_pic.startsWith("http")){
				c_pic = prefs.getString("headphotosrc") + c_pic;
			}
			imageLoader.displayImage(c_pic, holder.picView, ImageOptions.getDisplayOptions());
			if(!TextUtils.isEmpty(item.getC_code())){
				holder.codeView.setVisibility(View.VISIBLE);
				holder.codeView.setText(context.getString(R.string.good_barcode) + item.getC_code()); // 条形码
			}else{
				holder.codeView.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(item.getSpecification())){
				holder.specificationView.setVisibility(View.VISIBLE);
				holder.specificationView.setText(context.getString(R.string.good_specification) + item.getSpecification()); // 规格型号
			}else{
				holder.specificationView.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(item.type_name)){
				holder.typeView.setVisibility(View.VISIBLE);
				holder.typeView.setText(context.getString(R.string.goods_catogery_text) + item.type_name); // 分类
			}else{
				holder.typeView.setVisibility(View.GONE);
			}
			// index1 is the row's entry for the selected price type, and index2 is its entry with
			// the fixed id "3921". If an id repeats, the loop keeps the last match.
			int index1 =-1,index2 = -1;
			for (int i = 0; i < item.getCommodityPricesList().size(); i++) {
				if (!TextUtils.isEmpty(selectedItemId) && selectedItemId.equals(item.getCommodityPricesList().get(i).c_itemid)) {
					index1 = i;
				}
				if ("3921".equals(item.getCommodityPricesList().get(i).c_itemid)) {
					index2 = i;
				}
			}
			// Priority: selected type, then the fixed id, then the row's last price, otherwise
			// 0.00. The chosen value is written into real price, which the watcher and the confirm
			// result rely on.
			if (index1 != -1) {
				holder.priceView.setText(item.getCommodityPricesList().get(index1).c_price);
				item.setReal_price(Double.parseDouble(item.getCommodityPricesList().get(index1).c_price));
			} else {
				if (index2 != -1) {
					holder.priceView.setText(item.getCommodityPricesList().get(index2).c_price);
					item.setReal_price(Double.parseDouble(item.getCommodityPricesList().get(index2).c_price));
				} else if (item.getCommodityPricesList().size() != 0) {
					holder.priceView.setText(item.getCommodityPricesList().get(item.getCommodityPricesList().size() - 1).c_price);
					item.setReal_price(Double.parseDouble(item.getCommodityPricesList().get(item.getCommodityPricesList().size() - 1).c_price));
				} else {
					holder.priceView.setText("0.00");
					item.setReal_price(0.00);
				}
			}
			// Because the real price is set above, the watcher that this setText fires computes
			// the total with the current unit price.
			holder.numberEdit.setText(goodsList.get(position).getCount());
			holder.numberEdit.clearFocus();
	        // Only the row that was last touched gets focus again. The cursor is put at the end of
	        // its text.
	        if (selectedPosition != -1 && selectedPosition == position) {
	        	holder.numberEdit.requestFocus();
	        	holder.numberEdit.setSelection(holder.numberEdit.getText().length());
	        }
			return convertView;
		}
		
		class ViewHolder {
			public TextView nameView; // 商品名称
			public TextView priceView; // 显示价格
			public TextView specificationView; // 商品规格
			public TextView codeView; // 商品条形码
			public TextView typeView; // 商品分类
			public ImageView picView; // 商品图片
			public EditText numberEdit; // 数量编辑框
		}
				
		class QuantityWatcher implements TextWatcher {
			private ViewHolder holder ;
			
			public QuantityWatcher(ViewHolder holder) {
				this.holder = holder;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// The position comes from the tag, not from the holder, so a reused row updates
				// its current bean.
				int pos = (Integer) holder.numberEdit.getTag();
				// The unit price is read before any change and is shown in front of the total.
				String priceValue2 = String.valueOf(goodsList.get(pos).getReal_price());
				if (!TextUtils.isEmpty(arg0.toString())) {
					//price计算的商品总价后的结果
					double price = 0.00;
					String argument = arg0.toString();
					try {
						// A leading minus is removed, the rest is parsed, and the result is
						// negated. Example: "3" with real price 2.5 gives a total of 7.5, and "-2"
						// gives -5.0.
						if (argument.startsWith("-")) {
							double numberValue = -Double.parseDouble(argument.substring(1));
							price = numberValue * goodsList.get(pos).getReal_price();
						} else {
							double numberValue = Double.parseDouble(argument);
							price = numberValue * goodsList.get(pos).getReal_price();
						}
						// The count is stored only when the parse succeeded. Text such as "." ends
						// in the catch, which clears the count and sets a zero total.
						goodsList.get(pos).setCount(argument);
					} catch (NumberFormatException e) {
						price = 0.00;
						goodsList.get(pos).setCount("");
					}
					goodsList.get(pos).setTotle(AppUtils.formatDecimal(String.valueOf(price)));
					holder.priceView.setText(priceValue2 + "    " + context.getString(R.string.goods_totle) + AppUtils.formatDecimal(String.valueOf(price)));
				} else {
					// An empty field clears the count, sets the total to "0.00" and shows only the
					// unit price.
					holder.priceView.setText(priceValue2);
					goodsList.get(pos).setCount("");
					goodsList.get(pos).setTotle("0.00");
				}
			}
		}		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes priceList, because the dialog adapter was filled from that list.
		priceDialog.cancel();
		selectedItemId = priceList.get(position).c_itemid;
		choiceText.setText(priceList.get(position).c_item_name);
		// Redrawing sets each visible row's price again for the new type. The setText in getView
		// then fires the watchers again, so the totals are recomputed.
		adapter.notifyDataSetChanged();
	}

	private void showPriceDialog() {
		// The content view, adapter and click listener are built again each time the dialog opens.
		// Only the Dialog object created in onCreate is reused.
		priceDialog.setContentView(R.layout.dialog_good_otherprice);
		priceDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		priceDialog.setCanceledOnTouchOutside(true);
		ListView priceListView = (ListView)priceDialog.findViewById(R.id.dialog_good_otherprice_listview);
		GoodsPriceAdapter priceAdapter = new GoodsPriceAdapter(context, 1);
		priceAdapter.setItems(priceList);
		priceListView.setAdapter(priceAdapter);
		priceAdapter.notifyDataSetChanged();
		priceListView.setOnItemClickListener(new ItemClickListener(GoodsBatchActivity.this));
		priceDialog.show();
	}
}
