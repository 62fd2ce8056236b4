/*
 * Screen for splitting one ordered good's quantity across warehouses. onCreate reads the
 * GoodItemBean passed under "bean", fills the header views, shows the totals and posts a request
 * for the good's warehouses; on success the list is bound to GoodStoreAdapter. Each row's quantity
 * field feeds StoreCountWatcher, which adds, updates or removes the matching GoodPrepareItemBean
 * in prepareList and then recomputes the totals. prepareList and storeList are shared by the
 * activity and both inner classes, and the confirm button writes prepareList and the remark back
 * into the bean and returns it to the caller.
 */
package com.pelvelix.idaoweiv7.activity.orderhandle;

import android.annotation.SuppressLint;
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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.order.GoodItemBean;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 单个商品备货
 */
public class OrderGoodSinglePrepareActivity extends SwipeBackActivity implements View.OnClickListener {

	private TextView titleView, backView, countView, preparedCountView, unpreparedCountView, nameView,
			codeView, specificationView, hopeStoreView, priceView, remarkView, rightButton;
	private ImageView		  picView;
	private EditText remarkEdit;
	private MyListView listView;
	private GoodItemBean goodItem;
	private GoodStoreAdapter storeAdapter;
	/**
	 * Warehouses from the last successful response; it starts empty, so the adapter reports zero
	 * rows before loading.
	 */
	private List<GoodStoreItemBean> storeList;
	/**
	 * One entry per warehouse with a typed quantity, matched by store id; it may be null until the
	 * first quantity is typed.
	 */
	private List<GoodPrepareItemBean> prepareList;
	private Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ScrollView scrollView;
	private AsyncHttpClient httpClient;
	private LoadingDialog loadingDialog;
	private PrefsStore prefs;
	
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		// 返回
		case R.id.include_topbar_tv_back:
			finish();
			break;
		// 确认
		case R.id.include_topbar_tv_right_button:
			// 保存备货数据
			goodItem.setPrepareItemBeansList(prepareList);
			// The remark is saved only alongside at least one entry; otherwise the bean keeps
			// whatever remark it already had.
			if(prepareList != null && prepareList.size() != 0) {
				goodItem.setFstore_remark(remarkEdit.getText().toString().trim());
			}
			Intent intent = new Intent(context, OrderPrepareActivity.class);
			intent.putExtra("bean", goodItem);
			// Returns result code 11 with the updated bean under "bean". setResult delivers the
			// intent to whichever activity started this one, so the class named in the intent does
			// not route it.
			setResult(11, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderhandle_singleprepare);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		
		((IDaoweiApplication) getApplication()).addActivity(this);
		goodItem = (GoodItemBean) getIntent().getSerializableExtra("bean");
		context   = this;
		// May be null; StoreCountWatcher creates the list when the first quantity is typed.
		prepareList = goodItem.getPrepareItemBeansList();
		storeList = new ArrayList<GoodStoreItemBean>();
		storeAdapter = new GoodStoreAdapter(context);
		loadingDialog = LoadingDialog.createDialog(context);
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		prefs = new PrefsStore(context, "IDaoweiV7");
		
		titleView      = (TextView) findViewById(R.id.include_topbar_tv_title);
		nameView = (TextView) findViewById(R.id.orderhandle_singleprepare_tv_name);
		codeView = (TextView) findViewById(R.id.orderhandle_singleprepare_tv_code);
		specificationView = (TextView) findViewById(R.id.orderhandle_singleprepare_tv_specification);
		priceView = (TextView) findViewById(R.id.orderhandle_singleprepare_tv_price);
		countView = (TextView) findViewById(R.id.orderhandle_singleprepare_tv_count);
		preparedCountView = (TextView) findViewById(R.id.orderhandle_singleprepare_tv_preparedcount);
		unpreparedCountView = (TextView) findViewById(R.id.orderhandle_singleprepare_tv_unpreparedcount);
		remarkView  = (TextView) findViewById(R.id.orderhandle_singleprepare_tv_remark);
		hopeStoreView = (TextView) findViewById(R.id.orderhandle_singleprepare_tv_hpstore);
		backView       = (TextView) findViewById(R.id.include_topbar_tv_back);
		rightButton    = (TextView) findViewById(R.id.include_topbar_tv_right_button);
		picView      = (ImageView) findViewById(R.id.orderhandle_singleprepare_iv_pic);
		remarkEdit     = (EditText) findViewById(R.id.orderhandle_singleprepare_et_remark);
		listView       = (MyListView) findViewById(R.id.orderhandle_singleprepare_listview);
		scrollView     = (ScrollView) findViewById(R.id.orderhandle_singleprepare_sv);

		titleView.setText(R.string.order_goodsingle_prepare_title);
		rightButton.setText(R.string.confirm);
		backView.setVisibility(View.VISIBLE);
		
		String picUrl = goodItem.getC_pic();
		// Relative picture paths get the prefix stored under "headphotosrc"; values starting with
		// http and empty values pass through unchanged.
		if(!TextUtils.isEmpty(picUrl) && !picUrl.startsWith("http")) {
			picUrl = prefs.getString("headphotosrc") + goodItem.getC_pic();
		}
		imageLoader.displayImage(picUrl, picView, ImageOptions.getDisplayOptions());
		// 商品名称
		nameView.setText(goodItem.getC_name());
		// 商品条码
		if(!TextUtils.isEmpty(goodItem.getC_code())) {
			codeView.setVisibility(View.VISIBLE);
			codeView.setText(getString(R.string.good_barcode) + goodItem.getC_code());
		}else {
			codeView.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(goodItem.getSpecification())) {
			specificationView.setVisibility(View.VISIBLE);
			specificationView.setText(getString(R.string.good_specification) + goodItem.getSpecification());
		}else {
			specificationView.setVisibility(View.GONE);
		}
		// 期望仓库
		List<GoodStoreItemBean> goodStoreItemBeans = goodItem.getGoodStoreList();
		if(goodStoreItemBeans != null && goodStoreItemBeans.size() != 0) {
			hopeStoreView.setVisibility(View.VISIBLE);
			// Joins the expected warehouse names with commas, so warehouses A and B give "A,B".
			StringBuffer sb = new StringBuffer();
			for(int i=0; i<goodStoreItemBeans.size(); i++) {
				if(i == 0) {
					sb.append(goodStoreItemBeans.get(i).name);
				}else {
					sb.append("," + goodStoreItemBeans.get(i).name);
				}
			}
			hopeStoreView.setText(context.getString(R.string.good_info_hopestore) + "：" + sb.toString());
		}else {
			hopeStoreView.setVisibility(View.GONE);
		}
		// 备注
		if(!TextUtils.isEmpty(goodItem.getRemark())) {
			remarkView.setVisibility(View.VISIBLE);
			remarkView.setText(getString(R.string.orderinfo_remark) + "：" + goodItem.getRemark());
		}else {
			remarkView.setVisibility(View.GONE);
		}
		// 单价
		priceView.setText(String.valueOf(goodItem.getReal_price()));
		// Restores the remark saved on an earlier confirm.
		remarkEdit.setText(goodItem.getFstore_remark());

		backView.setOnClickListener(new ActivityClickListener(this));
		rightButton.setOnClickListener(new ActivityClickListener(this));
		
		// 商品数量
		updateCounts();
		// 加载商品仓库
		loadGoodStores(goodItem.getCommodity_id());
	}
	
	@Override
	protected void onDestroy() {
		// The loader is a shared instance, so this clears the in-memory image cache for the whole
		// app, not only this screen's picture.
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		AppUtils.dismissDialog(loadingDialog);
		// Cancels any in-flight warehouse request tied to this context. Returning to the screen
		// does not reload it, because loading starts only in onCreate.
		httpClient.cancelRequests(context, true);
		AppUtils.hideKeyboard(this);
		super.onPause();
	}
	
	/**
	 * 更新已备总数、未备总数
	 */
	private void updateCounts() {
		// 商品总数量
		countView.setText(goodItem.getCount());
		// 已备总数量
		double preparedCount = 0;
		// Sums the typed quantity of every entry; entries that do not parse as numbers, such as ""
		// or "abc", add nothing.
		if(prepareList != null && prepareList.size() != 0) {
			for(int i=0; i<prepareList.size(); i++) {
				try {
					preparedCount += Double.parseDouble(prepareList.get(i).getCount());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		// Grouping is off, so 1234.5 shows as 1234.5 rather than 1,234.5; the default format also
		// rounds to at most three fraction digits.
		NumberFormat nf = NumberFormat.getInstance();
		nf.setGroupingUsed(false);
		preparedCountView.setText(nf.format(preparedCount));
		// 未备总数量
		double unpreparedCount = 0;
		try {
			// A leading minus is handled by negating the rest, so "-4" gives -4; a count that does
			// not parse leaves 0.
			unpreparedCount = goodItem.getCount().startsWith("-") ? -Double.parseDouble(goodItem.getCount().substring(1)) : Double.parseDouble(goodItem.getCount());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Shows ordered minus prepared. A count of "10" with entries "3" and "2.5" shows 5.5
		// prepared and 4.5 unprepared; preparing more than was ordered gives a negative number.
		unpreparedCountView.setText(nf.format(unpreparedCount - preparedCount));
		
	}

	/**
	 * 加载仓库数据
	 */
	private void loadGoodStores(final String commodityId) {
		// Without a network only a toast is shown; the list stays empty and the confirm button is
		// not made visible here.
		if(NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("commodity_id", commodityId);
			params.put("store_type", "1");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			// The token parameter is the stored token with the stored model id appended.
			params.put("token", prefs.getString("token")+prefs.getString("modelid"));
			final CookieSpecBase cookieSpec = new BrowserCompatSpec();
			// Posts the form parameters to the commodity warehouse URL together with the persisted
			// cookies, which BrowserCompatSpec formats as a cookie header.
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.commodityCsInfoUrl, cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,new JsonHttpResponseHandler(context) {
				@Override
				public void onFinish() {
					AppUtils.dismissDialog(loadingDialog);
					// Closes the dialog opened in onStart, then resets the scroll view to the top
					// both at once and with a smooth scroll.
					httpClient.cancelRequests(context, true);
					// 初始化scrollview位置
					scrollView.scrollTo(0,0);
					scrollView.smoothScrollTo(0,0);
					super.onFinish();
				}

				@Override
				public void onStart() {
					AppUtils.showDialog(loadingDialog, OrderGoodSinglePrepareActivity.this);
					super.onStart();
				}
				
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
						// Replaces storeList outright. The adapter reads the outer field on every
						// call, so it sees the new list without being recreated.
						storeList = JsonUtils.parseDataListFromString(response.toString(), GoodStoreItemBean.class);
						// An empty result leaves the adapter unattached and the confirm button as
						// the layout set it.
						if(storeList.size() != 0) {
							// 仓库列表加载完显示确认按钮
							rightButton.setVisibility(View.VISIBLE);
							// 设置备货数据
							listView.setAdapter(storeAdapter);
							storeAdapter.notifyDataSetChanged();
						}
					}
					super.onSuccess(statusCode, response);
				}
			});
		}else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * 商品仓库列表
	 */
	public class GoodStoreAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		/**
		 * Row whose quantity field was last touched, or -1 for none; getView uses it to give that
		 * row focus again after rows are rebuilt.
		 */
		private int selectedPosition = -1;
		
		public GoodStoreAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return storeList.size();
		}

		@Override
		public Object getItem(int position) {
			// A position past the end returns null instead of throwing.
			if (position >= getCount()) {
				return null;
			}
			return storeList.get(position);
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.activity_orderhandle_singlegoodstore_item, null);
				holder.nameView   = (TextView) convertView.findViewById(R.id.siglegoodstore_item_name);
				holder.storeView = (TextView) convertView.findViewById(R.id.siglegoodstore_item_store);
				holder.numberEdit = (EditText) convertView.findViewById(R.id.siglegoodstore_item_et_number);
				// Records the touched row on finger-up. Returning false lets the EditText still
				// handle the touch and take focus.
				holder.numberEdit.setOnTouchListener((v, event) -> {
					if(event.getAction() == MotionEvent.ACTION_UP) {
						selectedPosition = (int) v.getTag();
					}
					return false;
				});
				// One watcher per inflated row view. It reads the row position from the field's
				// tag when the text changes, so it follows the view when the view is recycled.
				holder.numberEdit.addTextChangedListener(new StoreCountWatcher(holder));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// This must come before the setText below. setText fires StoreCountWatcher, which
			// finds its row from this tag, so a stale tag would write the shown value into the
			// previous row's warehouse.
			holder.numberEdit.setTag(position);
			GoodStoreItemBean item = storeList.get(position);
			holder.nameView.setText(item.name);
			holder.storeView.setText( "（" + context.getString(R.string.goodstore_storecount) + item.commodity_inventory + "）");
			int prepared_count_index = -1;
			// Looks up the first entry for this warehouse to refill the field, because a recycled
			// view still shows another row's text.
			if(prepareList != null && prepareList.size() != 0) {
				for(int i=0; i<prepareList.size(); i++) {
					if(prepareList.get(i).getSid().equals(item.store_id)) {
						prepared_count_index = i;
						break;
					}
				}
			}
			if(prepared_count_index != -1) {
				holder.numberEdit.setText(prepareList.get(prepared_count_index).getCount());
			}else {
				// Blanking a row with no entry also fires the watcher, which finds no entry and
				// removes nothing. A row that has an entry is refilled with its own text, so the
				// watcher stores the same value again.
				holder.numberEdit.setText("");
			}
			// 如果当前行出发了editText则重新显示焦点
			holder.numberEdit.clearFocus();
			if(selectedPosition != -1 && selectedPosition == position) {
				holder.numberEdit.requestFocus();
				// Puts the cursor after the existing text.
				holder.numberEdit.setSelection(holder.numberEdit.getText().length());
			}
			return convertView;
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		class StoreCountWatcher implements TextWatcher {

			private ViewHolder holder;
			
			public StoreCountWatcher(ViewHolder holder) {
				this.holder = holder;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The tag holds the position set in getView, so each edit maps to the row
				// currently shown in this view.
				int position = (int) holder.numberEdit.getTag();
				String stroeId = storeList.get(position).store_id;
				int prepared_count_index = -1;
				if(prepareList != null && prepareList.size() != 0) {
					// Keeps the index of the last matching entry. The watcher adds an entry only
					// when none exists for the warehouse.
					for(int i=0; i<prepareList.size(); i++) {
						if(prepareList.get(i).getSid().equals(stroeId)) {
							prepared_count_index = i;
						}
					}
				}
				// Clearing the field removes that warehouse's entry. Otherwise the text is stored
				// as typed, without checking that it is a number.
				if(TextUtils.isEmpty(s.toString())) {
					if(prepared_count_index != -1) {
						prepareList.remove(prepared_count_index);
					}
				}else {
					if(prepared_count_index != -1) {
						prepareList.get(prepared_count_index).setCount(s.toString());
					}else {
						// Created here because the bean may have supplied no list; confirm then
						// writes this new list back into the bean.
						if(prepareList == null) {
							prepareList = new ArrayList<GoodPrepareItemBean>();
						}
						prepareList.add(new GoodPrepareItemBean(stroeId, storeList.get(position).name, s.toString()));
					}
				}
				// Totals refresh on every change, including changes fired by the setText calls in
				// getView.
				updateCounts();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
		}
		
		class ViewHolder {
			public TextView nameView;
			public TextView storeView;
			public EditText numberEdit;
		}
	}
}
