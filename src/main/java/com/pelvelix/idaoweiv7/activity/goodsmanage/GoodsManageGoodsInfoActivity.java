/*
 * Shows the detail screen for one goods item. On creation it reads the commodity id from the
 * launching intent and posts a request for the item. A successful response fills the views and
 * then starts a second request for the item's custom fields, which are drawn into their own
 * layout. The edit button opens the add/edit screen with the loaded bean; when that screen returns
 * data, this screen reloads and remembers the change, so goBack reports it to the caller. Both
 * requests share one http client and one loading dialog, and pausing dismisses the dialog and
 * cancels this context's requests.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.VoicePlayer;
import app.constants.listener.ActivityClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.ImageShowActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.orderhandle.GoodStoreItemBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

/**
 * @Title: GoodsManageGoodsInfoActivity
 * @Package com.pelvelix.idaoweiv7.activity.goodsmanage
 * @Description:
 *     商品管理-商品详情
 */
public class GoodsManageGoodsInfoActivity extends SwipeBackActivity implements View.OnClickListener{
    private Context context;// 上下文
	/**
	 * Shared client from SingleAsyncHttpClient; requests are tied to context, so
	 * cancelRequests(context, true) stops every request this screen started.
	 */
	private AsyncHttpClient httpClient;
	private LoadingDialog loadingDialog; // 等待框
	private PrefsStore prefs;

	/**
	 * Read once from the "commodity_id" extra and reused as the "code" parameter on every load,
	 * including the reload after an edit.
	 */
	private String commodityId; // 商品ID

	private TextView titleView; // 标题

	private TextView backView; // 返回键
	private ImageView editView; // 修改
	
	// 商品信息
	private ImageView newImage; // 最新商品
	private ImageView salesImage; // 在售商品
	private TextView nameText; // 商品名
	private MyGridView priceGrid; // 价格
	private MyListView storeList; // 仓库
	private TextView typeText; // 分类
	private TextView unitText; // 单位
	private TextView remarkText; // 备注
	private TextView specText; // 规格
	private TextView codeText; // 商品编码
	private TextView barcodeText; // 二维码
	private TextView fileText; // 附件个数
	
	private LinearLayout fileLayout; // 附件
	private LinearLayout definedLayout;
	private ImageView definedLine1;
	private ImageView definedLine2;
	
	/**
	 * Used both as the request code for the edit screen and as the result code goBack hands back
	 * to the caller.
	 */
	private final int REQUEST_EDIT = 11;
	
	/**
	 * Keyed by field id; LinkedHashMap keeps the response order, and a repeated id replaces the
	 * earlier bean but keeps its first position.
	 */
	private Map<Integer, DefinedBean> definedFields;
	/**
	 * Null until the first successful load; each reload replaces it with a freshly parsed bean.
	 */
	private GoodsManageGoodInfoBean goodsInfo;
	
	/**
	 * Set once an edit screen returns with data and never cleared, so one successful edit is
	 * enough for goBack to report it.
	 */
	private boolean isPosted = false; // 编辑提交成功标识

	@Override
	@SuppressLint("UseSparseArrays")
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.setContentView(R.layout.activity_goodsmanage_goods_info);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true); // 显示上方系统条
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

		((IDaoweiApplication) getApplication()).addActivity(this);
		
		commodityId = getIntent().getStringExtra("commodity_id");
		
		context = this;
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		loadingDialog = LoadingDialog.createDialog(context);
		prefs = new PrefsStore(context, "IDaoweiV7");
		
		titleView = findViewById(R.id.include_topbar_tv_title);

		backView = findViewById(R.id.include_topbar_tv_back);
		editView = findViewById(R.id.include_topbar_iv_motify);
		
		// 商品信息
		newImage = findViewById(R.id.goodsmanage_goods_info_iv_new);
		salesImage = findViewById(R.id.goodsmanage_goods_info_iv_sales);
		nameText = findViewById(R.id.goodsmanage_goods_info_tv_name);
		remarkText = findViewById(R.id.goodsmanage_goods_info_tv_webremark);
		typeText = findViewById(R.id.goodsmanage_goods_info_tv_typename);
		unitText = findViewById(R.id.goodsmanage_goods_info_tv_unit);
		specText = findViewById(R.id.goodsmanage_goods_info_tv_specification);
		codeText = findViewById(R.id.goodsmanage_goods_info_tv_code);
		barcodeText = findViewById(R.id.goodsmanage_goods_info_tv_barcode);
        fileText = findViewById(R.id.goodsmanage_goods_info_tv_file);
		priceGrid = findViewById(R.id.goodsmanage_goods_info_gv_prices);
		storeList = findViewById(R.id.goodsmanage_goods_info_lv_store);
		fileLayout = findViewById(R.id.goodsmanage_goods_info_ll_file);
		definedLayout = findViewById(R.id.goodsmanage_goods_info_ll_defined);
		definedLine1 = findViewById(R.id.goodsmanage_goods_info_defined_line1);
		definedLine2 = findViewById(R.id.goodsmanage_goods_info_defined_line2);

		titleView.setText(R.string.goods_goods_info_title);

		backView.setVisibility(View.VISIBLE);

		backView.setOnClickListener(new ActivityClickListener(this));
		editView.setOnClickListener(new ActivityClickListener(this));
		fileLayout.setOnClickListener(new ActivityClickListener(this));
		
		// Created before loadGoodsInfo because the custom-field handler clears and fills this map.
		definedFields = new LinkedHashMap<>();
		
		// Called last, after every view is bound, because the response handlers write into those
		// views.
		loadGoodsInfo(commodityId);
	}

	@Override
	public void onBackPressed() {
		goBack();
	}
	
	/**
	 * @Description
	 *     关闭当前界面，如果编辑了商品并提交保存成功，则isPosted = true，
	 *     将isPosted的值放入Intent并返回给上一个界面
	 */
	private void goBack() {
		// Without an edit, no result is set, so the caller gets the default result and no "ispost"
		// extra.
		if (isPosted) {
			Intent intent = new Intent();
			intent.putExtra("ispost", true);
			setResult(REQUEST_EDIT, intent);
		}
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the request code and a non-null intent are checked, not resultCode; any returned
		// data counts as a saved edit and triggers a full reload.
		if (requestCode == REQUEST_EDIT && data != null) {
			isPosted = true;
			loadGoodsInfo(commodityId);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// 返回
		case R.id.include_topbar_tv_back:
			goBack();
			break;
		// 修改商品
		case R.id.include_topbar_iv_motify:
			// flag 2 tells the add screen to edit, and goodsInfo goes as-is, so it is null if the
			// first load has not succeeded.
			intent = new Intent(context, GoodsManageGoodAddActivity.class);
			intent.putExtra("flag", 2); // 编辑标识
			intent.putExtra("bean", goodsInfo); // 商品数据
			startActivityForResult(intent, REQUEST_EDIT);
			break;
		// 附件
		case R.id.goodsmanage_goods_info_ll_file:
			// Guards clicks before the first load and items with no attachments.
			if (goodsInfo != null && goodsInfo.sysAttaches.size() != 0) {
				intent = new Intent(context, ImageShowActivity.class);
				// Passes the whole attachment list, and position 0 opens the viewer on the first
				// attachment.
				intent.putExtra("imagelist", (Serializable) goodsInfo.sysAttaches);
				intent.putExtra("position", 0);
				intent.putExtra("flag", 0);
				context.startActivity(intent);
			}
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Handles the save item of the attachment adapter's context menu by copying the voice file
		// whose path was stored under "willSaveVoicePath".
		if (item.getItemId() == AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID) {
			String filePath = prefs.getString("willSaveVoicePath");
			VoicePlayer.saveToExternal(filePath, context);
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onDestroy() {
		// 清除ImageLoader内存缓存
		ImageLoader.getInstance().clearMemoryCache();
		// 停止释放语音资源
		VoicePlayer.getInstance(context).stop();
		// The image memory cache is cleared and voice playback stopped before the activity is torn
		// down.
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Dismissing here keeps the dialog from outliving the visible screen, and cancelling drops
		// the pending item or custom-field request.
		AppUtils.dismissDialog(loadingDialog);
		httpClient.cancelRequests(context, true);
		super.onPause();
	}
	
	/**
	 * 加载商品自定义字段
	 */
	private void loadDefinedFields() {
		// Clearing the map, the layout and both divider lines first keeps a reload from stacking a
		// second copy of the fields; the lines stay hidden unless a non-empty list comes back.
		definedFields.clear();
		definedLayout.removeAllViews();
		definedLine1.setVisibility(View.GONE);
		definedLine2.setVisibility(View.GONE);
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			// goodsInfo is non-null here because this method is only called after the null check
			// in the item response handler.
			params.put("obj_id", goodsInfo.commodity_id);

			// Only the first id of a multi-level type is sent: "1,4,5" gives exid "1", "7" gives
			// "7", ",4" gives "", and "," splits to an empty array, which takes the "" branch.
			String type = goodsInfo.type; // 例如有多层分类时，"1,4,5"
			if (!TextUtils.isEmpty(type) && type.contains(",")) {
				String[] typeArray = type.split(",");
				if (typeArray.length > 0) {
					params.put("exid", typeArray[0]);
				} else {
					params.put("exid", "");
				}
			} else {
				// A null or empty type reaches this branch and is sent unchanged.
				params.put("exid", type);
			}

			params.put("d_type", "2");
			params.put("isGetValue", "1");

			params.put("productid", prefs.getString("productid"));
			// The token parameter is the stored token with the stored modelid appended.
			params.put("token", prefs.getString("token")+prefs.getString("modelid"));

			params.put("os", "1");
			params.put("ver", "9.55");

			// Stored cookies are formatted into one string and sent with the request.
			BrowserCompatSpec compatSpec = new BrowserCompatSpec();

			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.fieldDefineListUrl,
					 compatSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
					new JsonHttpResponseHandler(context) {

						@Override
						public void onFinish() {
							// Ends the loading state whatever the outcome, then cancels any other
							// request still running for this context.
							AppUtils.dismissDialog(loadingDialog);
							httpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onStart() {
							AppUtils.showDialog(loadingDialog, GoodsManageGoodsInfoActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							// A 200 whose result is not ok shows nothing; only other status codes
							// show the data_fail toast.
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(response)) {
									List<DefinedBean> list = null;
									list = JsonUtils.parseDataArray(response, DefinedBean.class);
									// Each bean is keyed by its field id; fields are drawn only if
									// at least one arrives.
									for (int i = 0; i < list.size(); i++) {
										definedFields.put(list.get(i).getField_id(), list.get(i));
									}
									if (definedFields.size() != 0) {
										showDefinedFields();
									}
								}
							}else {
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
							super.onSuccess(statusCode, response);
						}
					});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * @Description
	 *     自定义字段显示
	 */
	private void showDefinedFields() {
		// The size check repeats the caller's, so this method is a no-op on an empty map wherever
		// it is called from.
		if (definedFields.size() != 0) {
			definedLayout.setVisibility(View.VISIBLE);
			definedLine1.setVisibility(View.VISIBLE);
			definedLine2.setVisibility(View.VISIBLE);
			addDefinedFields(definedFields, definedLayout);
		}
	}
	
	/**
	 * @Description
	 *     商品信息显示
	 */
	private void showGoodsInfo() {
		// The edit button is revealed only after an item has loaded.
		editView.setVisibility(View.VISIBLE);
		
		nameText.setText(goodsInfo.c_name);
		
		// Only a value of exactly 1 shows the badge; any other value hides it, and the sales flag
		// below works the same way.
		if (goodsInfo.isnew == 1) {
			newImage.setVisibility(View.VISIBLE);
		} else {
			newImage.setVisibility(View.GONE);
		}
		
		if (goodsInfo.issales == 1) {
			salesImage.setVisibility(View.VISIBLE);
		} else {
			salesImage.setVisibility(View.GONE);
		}
		
		List<GoodsPriceItemBean> priceItems = goodsInfo.commodityPrices;
		// An empty price list hides the grid; otherwise a new adapter is built on every load.
		if (priceItems.size() == 0) {
			priceGrid.setVisibility(View.GONE);
		} else {
			priceGrid.setVisibility(View.VISIBLE);
			GoodsPriceAdapter2 priceAdapter = new GoodsPriceAdapter2(context);
			priceAdapter.setPriceItems(priceItems);
			priceGrid.setAdapter(priceAdapter);
			priceAdapter.notifyDataSetChanged();
		}
		
		List<GoodStoreItemBean> storeItems = goodsInfo.companyStores;
		// A synthetic total row carrying the item's overall inventory is inserted at index 0 of
		// the bean's own store list, so anything later reading companyStores sees it first; a
		// reload parses a new bean, so rows do not pile up.
		GoodStoreItemBean totleStore = new GoodStoreItemBean();
		totleStore.setName(context.getString(R.string.goods_store_totle));
		totleStore.commodity_inventory = goodsInfo.inventory;
		storeItems.add(0, totleStore);
		GoodsStoreAdapter storeAdapter = new GoodsStoreAdapter(context);
		storeAdapter.setStoreItems(storeItems);
		storeList.setAdapter(storeAdapter);
		storeAdapter.notifyDataSetChanged();
		
		// Unlike the fields below, an empty remark keeps its view visible and just clears the
		// text.
		if (!TextUtils.isEmpty(goodsInfo.remark)) {
			remarkText.setText(goodsInfo.remark);
		} else {
			remarkText.setText("");
		}
		
		if (!TextUtils.isEmpty(goodsInfo.type_name)) {
			typeText.setVisibility(View.VISIBLE);
			// Each optional field is hidden when empty; otherwise it shows a string resource label
			// followed by the value.
			typeText.setText(getString(R.string.goods_catogery) + "：" + goodsInfo.type_name);
		} else {
			typeText.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(goodsInfo.unit_name)) {
			unitText.setVisibility(View.VISIBLE);
			unitText.setText(getString(R.string.unit) + goodsInfo.unit_name);
		} else {
			unitText.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(goodsInfo.specification)) {
			specText.setVisibility(View.VISIBLE);
			specText.setText(getString(R.string.good_specification) + goodsInfo.specification);
		} else {
			specText.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(goodsInfo.c_code)) {
			codeText.setVisibility(View.VISIBLE);
			codeText.setText(getString(R.string.good_barcode) + goodsInfo.c_code);
		} else {
			codeText.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(goodsInfo.barcode)) {
			barcodeText.setVisibility(View.VISIBLE);
			barcodeText.setText(getString(R.string.good_ercode) + goodsInfo.barcode);
		} else {
			barcodeText.setVisibility(View.GONE);
		}
		
		// The count is followed by a suffix string, for example 3 attachments show "3" then the
		// upload_pic_count text.
		fileText.setText(goodsInfo.sysAttaches.size() + context.getString(R.string.upload_pic_count));
		
	}
	
	/**
	 * 初始化自定义字段View和数据，并放入布局
	 * 
	 * @param definedFields
	 * @param definedLayout
	 */
	private void addDefinedFields(Map<Integer, DefinedBean> definedFields, LinearLayout definedLayout) {
		// A 10dp spacer goes above the generated field views and a 5dp spacer below, each as an
		// empty TextView spanning the full width.
		LinearLayout.LayoutParams params = null;
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				AppUtils.dpToPx(context, 10.0F));
		params.setMargins(0, 0, 0, 0);
		definedLayout.addView(new TextView(context), params);

		// The views are built from the map in its insertion order, with mode 2 passed through
		// unchanged.
		DefinedFieldViews.addDefinedFieldViews(context, definedFields, definedLayout, 2);

		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				AppUtils.dpToPx(context, 5.0F));
		params.setMargins(0, 0, 0, 0);
		definedLayout.addView(new TextView(context), params);
	}

	/**
	 * @Description
	 *     加载商品信息
	 * @param commodityId 商品ID
	 */
	private void loadGoodsInfo(String commodityId) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			// Both flags are 1, so the response carries every price and the store list that
			// showGoodsInfo renders.
			params.put("type", "0");
			// 是否获取所有的价格策略；0-仅默认；1-获取所有
			params.put("isGetAllPrice", "1");
			// 是否获取仓库信息；0-不； 1-是
			params.put("isGetStoreInfo", "1");
			params.put("code", commodityId);
			params.put("os", "1");
			params.put("ver", "9.55");

			params.put("productid", prefs.getString("productid"));
			// Same authentication pair as the custom-field request: productid, plus the token with
			// modelid appended.
			params.put("token", prefs.getString("token")+prefs.getString("modelid"));
			
			BrowserCompatSpec compatSpec = new BrowserCompatSpec();

			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.commodityInfoUrl, 
					compatSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
					new JsonHttpResponseHandler(context) {

						@Override
						public void onFinish() {
							// Besides hiding the dialog, this cancels requests for this context
							// once the item request ends.
							AppUtils.dismissDialog(loadingDialog);
							httpClient.cancelRequests(context, true);
							super.onFinish();
						}

						@Override
						public void onStart() {
							AppUtils.showDialog(loadingDialog, GoodsManageGoodsInfoActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(response)) {
									// If parsing yields null, neither the views nor the custom
									// fields are updated.
									goodsInfo = JsonUtils.parseDataObject(response, GoodsManageGoodInfoBean.class);
									if (goodsInfo != null) {
										showGoodsInfo();
										// The custom-field request runs only after the item is
										// shown, because it needs commodity_id and type from the
										// parsed bean.
										loadDefinedFields(); // 加载自定义字段
									}
								}
							}else {
                                // As in the custom-field handler, only a non-200 status produces a
                                // toast here.
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
							super.onSuccess(statusCode, response);
						}
					});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
}
