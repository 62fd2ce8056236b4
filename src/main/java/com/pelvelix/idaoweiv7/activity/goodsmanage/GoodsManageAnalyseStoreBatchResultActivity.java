/*
 * Loads and pages the batch list for the chosen store, date range and optional commodity from the
 * server into an XListView through StoreBatchAnalyseAdapter. Criteria come from the launching
 * intent or, after the filter icon, from the choice screen's result; both paths set the header
 * texts and pull modes and call requestData. requestData is the single network path, tagged with
 * load type 0 for a fresh load, 1 for load-more and 2 for pull-to-refresh, and its callbacks
 * adjust pageNo, totalPages and items to match. loadEnabled stays false while a request is
 * running, so onLoadMore and onRefresh start no second one.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 商品分析 - 仓位分析 - 分析结果列表
 */
public class GoodsManageAnalyseStoreBatchResultActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener {
	@BindView(R.id.include_topbar_tv_back)
	TextView									tvBack;
	@BindView(R.id.include_topbar_tv_title)
	TextView									tvTitle;
	@BindView(R.id.include_topbar_iv_choice)
	ImageView									ivChoice;
	@BindView(R.id.goodsmanage_analyse_storebatch_result_tv_top)
	TextView									tvTop;
	@BindView(R.id.goodsmanage_analyse_storebatch_result_tv_name)
	TextView									tvName;
	@BindView(R.id.goodsmanage_analyse_storebatch_result_listview)
	XListView									mListview;

	private StoreBatchAnalyseAdapter			adapter;

	private List<GoodStoreBatchItemBean>		items				= new ArrayList<>();
	private List<String>						emptyData			= new ArrayList<String>();

	/**
	 * Message code used only through handler to show the no-more-data toast and stop the list's
	 * loading indicators.
	 */
	private final int                           noMoreDataWhat      = 11;
	private final int							resultRequestCode	= 12;

	/**
	 * Cleared when a networked request starts and set again in onFinish; scroll and pull events
	 * are ignored in between.
	 */
	private boolean                                       loadEnabled         = true;
	/**
	 * Last page requested, counting from 1. onLoadMore advances it before the request, and
	 * failures or empty pages roll it back.
	 */
	private int 												pageNo              = 1;
	/**
	 * Updated only from a fresh load or refresh that returns rows, so load-more relies on the page
	 * count from the last such response.
	 */
	private int													totalPages			= 1;

	private int                                 type;
	private String 								storeId       	    = "";
	private String 								storeName			= "";
	private String								commodityId			= "";
	private String								commodityName	    = "";
	private String 								startDate;
	private String								endDate;

	/**没有更多数据时提示并停止加载的handler*/
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The message is handled on the main looper after onLoadMore has returned, so the
			// toast and the stop happen then.
			if(msg.what == noMoreDataWhat) {
				ToastCompat.makeToast(mContext, R.string.no_more_data,Toast.LENGTH_SHORT).show();
				finishLoading();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected int getLayoutId() {
	    return R.layout.activity_goodsmanage_analyse_storebatch_result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the choice screen started with resultRequestCode and returning data triggers a
		// reload; resultCode is not checked.
		if (requestCode == resultRequestCode && null != data) {
			type 					= data.getIntExtra("type", 0);
			startDate				= data.getStringExtra("start_date");
			endDate 				= data.getStringExtra("end_date");
			storeId 				= data.getStringExtra("store_id");
			storeName				= data.getStringExtra("store_name");
			commodityId 			= data.getStringExtra("commodity_id");
			commodityName 			= data.getStringExtra("commodity_name");
			tvTop.setText(startDate + " ~ " + endDate);
			tvName.setText(getResources().getStringArray(R.array.goodsmanage_analyse_storebatch_choice_type)[type] + "：" + storeName);
			// With a commodity the whole list is fetched as one page, so load-more and refresh are
			// turned off.
			if (TextUtils.isEmpty(commodityId)) {
				mListview.setPullLoadEnable(true,true);
				mListview.setPullRefreshEnable(true);
			} else {
				mListview.setPullLoadEnable(false,false);
				mListview.setPullRefreshEnable(false);
			}
			// Restarting at page 1 with load type 0 shows the progress dialog and replaces the
			// list instead of appending to it.
			pageNo = 1;
			requestData(pageNo, 0);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.include_topbar_iv_choice:
				Intent intent = new Intent(mContext,GoodsManageAnalyseStoreBatchChoiceActivity.class);
				// flag 1 makes the choice screen return its criteria here instead of opening
				// another result screen; the current criteria are passed so its fields start
				// filled in.
				intent.putExtra("flag", 1);
				intent.putExtra("type", type);
				intent.putExtra("start_date", startDate);
				intent.putExtra("end_date", endDate);
				intent.putExtra("store_id", storeId);
				intent.putExtra("store_name", storeName);
				intent.putExtra("commodity_id",commodityId);
				intent.putExtra("commodity_name", commodityName);
				startActivityForResult(intent, resultRequestCode);
				break;
			case R.id.include_topbar_tv_back:
				finish();
				break;
		}
	}

	/**
	 * 滚动至底部加载
	 */
	@Override
	public void onLoadMore() {
		if (loadEnabled) {
			// Example: with pageNo 2 and totalPages 3, page 3 is requested; with pageNo 3 the
			// no-more-data message is sent instead.
			if (pageNo + 1 <= totalPages) {
				pageNo += 1;
				requestData(pageNo, 1);
			} else {
				handler.sendEmptyMessage(noMoreDataWhat);
			}
		}
	}

	/**
	 * listview下拉刷新
	 */
	@Override
	public void onRefresh() {
		if (loadEnabled) {
			// Refresh asks for page 1 without changing pageNo; pageNo is reset to 1 only when the
			// response is OK.
			requestData(1, 2);
		}
	}

	/**
	 * 停止加载
	 */
	private void finishLoading() {
		mListview.stopRefresh();
		mListview.stopLoadMore();
		mListview.setRefreshTime(AppUtils.getDateTime());
	}

	private void showEmptyView() {
		//数据为0时，显示没有数据的占位图
				if (items.size() == 0) {
					adapter.setItems(emptyData);
					mListview.setAdapter(adapter);
					adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initData() {
		// Placeholder list that showEmptyView hands to the adapter.
		emptyData.add(getString(R.string.no_data));
		tvTitle.setText(R.string.goodsmanage_goods_tv_storebatch_info);
		adapter = new StoreBatchAnalyseAdapter(mContext,mListview);

		Intent intent			= getIntent();
		type 					= intent.getIntExtra("type", 0);
		startDate				= intent.getStringExtra("start_date");
		endDate 				= intent.getStringExtra("end_date");
		storeId 				= intent.getStringExtra("store_id");
		storeName				= intent.getStringExtra("store_name");
		commodityId				= intent.getStringExtra("commodity_id");
		commodityName 			= intent.getStringExtra("commodity_name");
		tvName.setText(getResources().getStringArray(R.array.goodsmanage_analyse_storebatch_choice_type)[type]+ "：" + storeName);
		tvTop.setText(startDate + " ~ " + endDate);

		if (TextUtils.isEmpty(commodityId)) {
			mListview.setPullLoadEnable(true,true);
			mListview.setPullRefreshEnable(true);
		} else {
			mListview.setPullLoadEnable(false,false);
			mListview.setPullRefreshEnable(false);
		}
		// pageNo is still 1 here, so the first load fetches page 1 with the progress dialog.
		requestData(pageNo,0);
	}

	@Override
	protected void initView() {
		ButterKnife.bind(this);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);

		tvBack.setVisibility(View.VISIBLE);
		ivChoice.setVisibility(View.VISIBLE);
		tvBack.setOnClickListener(new ActivityClickListener(this));
		ivChoice.setOnClickListener(new ActivityClickListener(this));
		// initData may turn pull loading off again when a commodity is set.
		mListview.setPullLoadEnable(true,true);
		mListview.setXListViewListener(this);
	}

	/**
	 * 请求状态失败后处理方式
	 * <pre>
	 *     failure or err_msg
	 * </pre>
	 */
	private void onRequestFailed(int  loadType) {
		// Undoes the increment made in onLoadMore so the same page is asked for next time.
		if(loadType == 1){
			pageNo -= 1;
		}
		showEmptyView();
	}
	
	private void requestData(int page, final int loadType) {
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			loadEnabled = false;
			RequestParams params = new RequestParams();
			// type 0 filters by inbound store; any other type filters by outbound store.
			if (type == 0) {
				params.put("in_store_id",storeId);
			} else {
				params.put("out_store_id", storeId);
			}
			if (!TextUtils.isEmpty(commodityId)) {
				params.put("commodity_id",commodityId);
				// A page size of 99999999 puts every row for the commodity on page 1.
				params.put("pageSize","99999999");
			} else {
				params.put("pageSize", "10");
			}
			params.put("startdate", startDate);
			params.put("enddate", endDate);
			params.put("detail", "1");
			params.put("pageNo",String.valueOf(page));
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token parameter is the stored token with the model id appended.
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			// Cookies kept by PersistentCookieStore are formatted into Cookie headers with
			// BrowserCompatSpec and sent with the request.
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.batchListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null,
					new JsonHttpResponseHandler(mContext) {
						@Override
						public void onStart() {
							// Only the fresh load shows the blocking progress dialog; load-more
							// and refresh rely on the list's own indicators.
							if (loadType == 0) {
								AppUtils.showDialog(mProgressDialog,GoodsManageAnalyseStoreBatchResultActivity.this);
							}
							super.onStart();
						}
						
						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							// A non-200 status, or a result that JsonDataParser.isResultOk
							// rejects, is handled like a network failure.
							if (statusCode == 200) { // http请求成功
								if (JsonDataParser.isResultOk(response)) {
									List<GoodStoreBatchItemBean> rechargeData = JsonUtils.parsePaginationData(response, GoodStoreBatchItemBean.class);
									// The refresh succeeded, so paging starts again from page 1.
									if (loadType == 2) {
										pageNo = 1;
									}
									if (rechargeData.size() != 0) {
										if (loadType == 1) {
											items.addAll(rechargeData);
											adapter.notifyDataSetChanged();
										} else {
											totalPages      = JsonDataParser.getPageAmount(response);
											items.clear();
											// The old list is cleared and then replaced by the
											// parsed list. The new list is the one handed to the
											// adapter and the one later load-more pages are
											// appended to.
											items           = rechargeData;
											adapter.setItems(items);
											adapter.setMode(type);
											adapter.setCommodityId(commodityId);
											mListview.setAdapter(adapter);
											adapter.notifyDataSetChanged();
										}
									} else { // 服务器没有更多商品信息
										// An empty load-more page is treated as the end: pageNo
										// goes back to the last page that had rows.
										if (loadType == 1) {
											pageNo -= 1;
										} else {
											// An empty fresh load or refresh clears the rows and
											// shows the placeholder.
											items.clear();
											showEmptyView();
										}
									}
								} else { // json结果非正常返回
									onRequestFailed(loadType);
								}
							} else { // http请求非正常返回
								onRequestFailed(loadType);
							}
							super.onSuccess(statusCode, response);
						}
						
						@Override
						public void onFailure(Throwable throwable, JSONObject errorResponse) {
							onRequestFailed(loadType);
							super.onFailure(throwable, errorResponse);
						}
						
						@Override
						public void onFailure(Throwable throwable, String errorResponse) {
							onRequestFailed(loadType);
							super.onFailure(throwable, errorResponse);
						}
						
						@Override
						public void onFinish() {
							// Runs at the end of the callback chain after success or failure,
							// stopping the indicators and allowing scroll and pull loading again.
							finishLoading();
							loadEnabled = true;
							AppUtils.dismissDialog(mProgressDialog);
							// This also cancels any other pending requests made for this context.
							mAsyncHttpClient.cancelRequests(mContext, true);
							super.onFinish();
						}
					});
		} else {
			// Offline: the same rollback and placeholder as a failure, plus stopping the
			// indicators, since no request is made and onFinish does not run.
			onRequestFailed(loadType);
			finishLoading();
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
}
