/*
 * Shows the stock of one good chosen by the user. Tapping the good row opens SelectGoodActivity
 * for a result. The returned bean fills the info panel, and then its commodity id is posted to the
 * server. The per-store rows that come back are shown in a list through storeAdapter. storeItems,
 * storeAdapter, httpClient and loadingDialog are shared between the click path, the result
 * callback and the response handler. onPause hides the dialog and cancels requests for this
 * context.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.order.GoodStoreAdapter;
import com.pelvelix.idaoweiv7.activity.order.SelectGoodActivity;
import com.pelvelix.idaoweiv7.activity.order.SelectGoodItemBean;
import com.pelvelix.idaoweiv7.activity.orderhandle.GoodStoreItemBean;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class GoodsManageSingleGoodInventoryActivity  extends SwipeBackActivity implements View.OnClickListener {

	/**
	 * Tags the select-good request. The onActivityResult parameter of the same name shadows it,
	 * which is why both methods write this.requestCode.
	 */
	private final int requestCode = 11;
	
	private Context context;

	private PrefsStore prefs;
	private LoadingDialog loadingDialog;
	private AsyncHttpClient httpClient;

	private TextView titleText;					// 标题
	private TextView backButton;				// 返回
	
	private LinearLayout goodLayout;			// 选择商品
	private LinearLayout goodInfoLayout;		// 商品信息
	private TextView goodNameText;				// 商品名称
	private TextView specificationText;			// 商品规格
	private TextView codeText;					// 条形码
	private TextView barcodeText;				// 二维码
	private TextView typeText;					// 类别
	private TextView unitText;					// 单位
	
	private TextView inventoryText;				// 库存
	private TextView dividerLine;				// 分割线
	private ImageView picView;					// 商品图片
	
	/**
	 * This is the same ImageLoader instance whose memory cache onDestroy clears.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();	// 图片下载对象
	
	private MyListView storeListView;			// 仓库列表
	/**
	 * Starts empty and is replaced as a whole by each successful inventory response, not appended
	 * to.
	 */
	private List<GoodStoreItemBean> storeItems; // 仓库列表
	private GoodStoreAdapter storeAdapter;		// 仓库适配
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-null Intent for this request code is treated as a pick, whatever the result code
		// is. Returning with no data leaves the good already shown in place.
		if (requestCode == this.requestCode) {
			if (data != null) {
				// The picked good arrives as a Serializable extra under the key "bean".
				SelectGoodItemBean items = (SelectGoodItemBean) data.getSerializableExtra("bean");
				showGoodInfo(items);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goodsmanage_singlegood_inventory_ll_good:	// 选择商品
			Intent intent = new Intent(context, SelectGoodActivity.class);
			// The picker receives flag 5. Its answer comes back through onActivityResult with code
			// 11.
			intent.putExtra("flag", 5);
			startActivityForResult(intent, this.requestCode);
			break;
		case R.id.include_topbar_tv_back:	// 返回
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsmanage_singlegood_inventory);
		
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		
		((IDaoweiApplication) getApplication()).addActivity(this);
		
		// Must be set before the helpers below, because each of them is built from context.
		context = this;
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		loadingDialog = LoadingDialog.createDialog(context);
		prefs = new PrefsStore(context, "IDaoweiV7");
		storeItems = new ArrayList<GoodStoreItemBean>();
		storeAdapter = new GoodStoreAdapter(context);
		
		titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
		backButton = (TextView) findViewById(R.id.include_topbar_tv_back);
		goodLayout = (LinearLayout) findViewById(R.id.goodsmanage_singlegood_inventory_ll_good);
		goodInfoLayout = (LinearLayout) findViewById(R.id.goodsmanage_singlegood_inventory_ll_goodinfo);
		goodNameText = (TextView) findViewById(R.id.goodsmanage_singlegood_inventory_tv_good);
		specificationText = (TextView) findViewById(R.id.goodsmanage_singlegood_inventory_tv_good_specification);
		codeText = (TextView) findViewById(R.id.goodsmanage_singlegood_inventory_tv_good_ccode);
		barcodeText = (TextView) findViewById(R.id.goodsmanage_singlegood_inventory_tv_good_barcode);
		typeText = (TextView) findViewById(R.id.goodsmanage_singlegood_inventory_tv_good_type);
		unitText = (TextView) findViewById(R.id.goodsmanage_singlegood_inventory_tv_good_unit);
		inventoryText = (TextView)findViewById(R.id.goodsmanage_singlegood_inventory_tv_inventory);
		dividerLine = (TextView) findViewById(R.id.goodsmanage_singlegood_inventory_line);
		picView = (ImageView) findViewById(R.id.goodsmanage_singlegood_inventory_iv_pic);
		storeListView = (MyListView) findViewById(R.id.goodsmanage_singlegood_inventory_listview);
		
		titleText.setText(R.string.goodsmanage_good_inventory_singlegoods_title);
		
		backButton.setVisibility(View.VISIBLE);
		
		// Both clicks go through ActivityClickListener wrapping this activity, so they end up in
		// onClick, which switches on the view id.
		backButton.setOnClickListener(new ActivityClickListener(this));
		goodLayout.setOnClickListener(new ActivityClickListener(this));
		
	}
	
	@Override
	protected void onDestroy() {
		// 清除内存
		ImageLoader.getInstance().clearMemoryCache(); 
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Leaving the screen hides the progress dialog and cancels pending requests for this
		// context, so no response arrives to update the hidden list.
		AppUtils.dismissDialog(loadingDialog);
		httpClient.cancelRequests(context, true);
		super.onPause();
	}
	
	/**
	 * 加载库存
	 * @param goodId 商品ID
	 */
	private void loadInventory(String goodId) {
		// When offline, only a toast is shown. Because showGoodInfo has already filled the panel,
		// the new good then appears above the store rows of the previous one.
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			
			params.put("commodity_id", goodId);
			params.put("store_type", "1");
			
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", prefs.getString("productid"));
			// The token sent is the stored token and the stored modelid joined together, e.g.
			// "abc" + "m1" gives "abcm1".
			params.put("token", prefs.getString("token") + prefs.getString("modelid"));
			
			// Stored cookies are formatted into a cookie header value and sent with the post.
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec(); // 读取cookie
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.commodityCsInfoUrl, 
					cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
					params, null, new JsonHttpResponseHandler(context) {
						@Override
						public void onFinish() {
							AppUtils.dismissDialog(loadingDialog); // 隐藏进度条对话框
							httpClient.cancelRequests(context, true); // 取消所有的网络请求
							super.onFinish();
						}
						@Override
						public void onStart() {
							AppUtils.showDialog(loadingDialog, GoodsManageSingleGoodInventoryActivity.this); // 显示进度条对话框
							super.onStart();
						}
						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							// The list changes only for status 200 with an OK result. Any other
							// response leaves the old rows and shows no message.
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(response)) {
									storeItems = JsonUtils.parseDataArray(response, GoodStoreItemBean.class);
									// An empty result clears the rows shown for the previous
									// good.
									if (storeItems.size() != 0) {
										storeAdapter.setItems(storeItems);
										// The adapter is attached to the list only in this branch.
										// The list is therefore first bound when a good with at
										// least one store row arrives; an empty first answer
										// updates an adapter that the list does not use yet.
										storeListView.setAdapter(storeAdapter);
										storeAdapter.notifyDataSetChanged();
									} else {
										storeAdapter.setItems(storeItems);
										storeAdapter.notifyDataSetChanged();
									}
								}
							}
							// Called after the list update so that the base handler still sees the
							// response.
							super.onSuccess(statusCode, response);
						}
			});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();	
		}
	}
	
	/**
	 * 显示商品信息
	 * @param item 商品信息
	 */
	private void showGoodInfo(SelectGoodItemBean item) {
		// The panel and divider are made visible on every pick, so the first pick reveals them.
		goodInfoLayout.setVisibility(View.VISIBLE);
		dividerLine.setVisibility(View.VISIBLE);
		goodNameText.setText(item.c_name);
		// The stock figure comes from the picked bean. It shows at once, before the per-store rows
		// load.
		inventoryText.setText(item.inventory);
		String imagePath = item.c_pic;
		// A relative path gets the stored "headphotosrc" prefix, e.g. base + "img/a.jpg". A path
		// starting with "http" is used as is, and an empty path is passed on unchanged.
		if (!TextUtils.isEmpty(imagePath) && !imagePath.startsWith("http")) {
			imagePath = prefs.getString("headphotosrc") + imagePath;
		}
		imageLoader.displayImage(imagePath, picView, ImageOptions.getDisplayOptions());
		
		// Each optional field shows a label plus its value only when the value is non-empty.
		// Otherwise the view is set to GONE, so a value from the previously picked good never
		// stays on screen.
		if (!TextUtils.isEmpty(item.c_code)) {
			codeText.setVisibility(View.VISIBLE);
			codeText.setText(context.getString(R.string.good_barcode) + item.c_code);
		} else {
			codeText.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(item.specification)) {
			specificationText.setVisibility(View.VISIBLE);
			specificationText.setText(context.getString(R.string.good_specification) + item.specification);
		} else {
			specificationText.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(item.barcode)) {
			barcodeText.setVisibility(View.VISIBLE);
			barcodeText.setText(context.getString(R.string.good_ercode) + item.barcode);
		} else {
			barcodeText.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(item.type_name)) {
			typeText.setVisibility(View.VISIBLE);
			typeText.setText(context.getString(R.string.goods_list_choice) + item.type_name);
		} else {
			typeText.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(item.unit_name)) {
			unitText.setVisibility(View.VISIBLE);
			unitText.setText(context.getString(R.string.unit) + item.unit_name);
		} else {
			unitText.setVisibility(View.GONE);
		}
		
		// Runs last, after the panel is filled, using the commodity id of the same bean.
		loadInventory(item.commodity_id);
	}

}
