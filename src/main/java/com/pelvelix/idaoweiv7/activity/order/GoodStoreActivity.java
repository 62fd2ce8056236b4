/*
 * Shows the per-warehouse stock of one commodity. onCreate reads the commodity id, name and stock
 * total from the launching Intent and puts the name and total in the header. It then posts one
 * request for that commodity's store list, and a successful, non-empty reply fills the list
 * through GoodStoreAdapter. A loading dialog covers the request. onPause dismisses the dialog and
 * cancels this context's requests, so leaving the screen aborts an unfinished load. Because the
 * load runs only from onCreate, returning to the screen does not fetch again.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.orderhandle.GoodStoreItemBean;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class GoodStoreActivity extends SwipeBackActivity implements View.OnClickListener {

	private Context context;
	private AsyncHttpClient httpClient;
	private PrefsStore sharedPrefs;
	private LoadingDialog loadingDialog;
	// 控件
	private TextView tTitle;
	private TextView goodstore_name;
	private TextView goodstore_totle;
	private TextView tBack;
	private MyListView goodstore_mylistview;
	/**
	 * Replaced as a whole by the parsed reply in onSuccess rather than appended to.
	 */
	private List<GoodStoreItemBean> storeItems;
	private GoodStoreAdapter storeAdapter;

	@Override
	public void onClick(View v) {

		// Only the back button's id is handled. Any other view id falls through and does nothing.
		switch (v.getId()) {

		case R.id.include_topbar_tv_back:
			this.finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_good_store);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		IDaoweiApplication idaoweiApplication = (IDaoweiApplication) getApplication();
		idaoweiApplication.addActivity(this);
		
		context = this;
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		loadingDialog = LoadingDialog.createDialog(context);
		// Read in loadGoodStores for productid, token and modelid.
		sharedPrefs = new PrefsStore(context, "IDaoweiV7");

		tTitle = findViewById(R.id.include_topbar_tv_title);
		goodstore_name = findViewById(R.id.goodstore_name);
		goodstore_totle = findViewById(R.id.goodstore_totle);
		tBack = findViewById(R.id.include_topbar_tv_back);
		goodstore_mylistview = findViewById(R.id.goodstore_mylistview);
		storeItems = new ArrayList<GoodStoreItemBean>();
		storeAdapter = new GoodStoreAdapter(context);

		// 标题
		tTitle.setText(R.string.goodstore_title);
		// 返回按钮
		tBack.setVisibility(View.VISIBLE);
		tBack.setOnClickListener(new ActivityClickListener(this));
		// 接受数据
		Intent intent = this.getIntent();
		// An extra missing from the Intent comes back as null and is passed on as is.
		String commodity_id = intent.getStringExtra("commodity_id");
		String name = intent.getStringExtra("name");
		String store = intent.getStringExtra("store");
		goodstore_name.setText(name);
		goodstore_totle.setText(store);
		// 加载商品库存
		loadGoodStores(commodity_id);
	}

	@Override
	protected void onPause() {
		AppUtils.dismissDialog(loadingDialog);
		// Cancels requests tied to this context, so a load still running when the screen is paused
		// never reaches onSuccess.
		httpClient.cancelRequests(context, true);
		super.onPause();
	}

	/**
	 * 加载商品仓库信息
	 * 
	 * @param commodity_id 商品id
	 */
	private void loadGoodStores(String commodity_id) {
		// Without a network only a toast is shown, no request is made, and the list stays empty.
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("commodity_id", commodity_id);
			params.put("store_type", "1");
			params.put("os", "1");
			params.put("ver", "9.55"); // 版本号
			params.put("productid", sharedPrefs.getString("productid"));
			// The stored modelid is appended to the stored token with no separator. For example,
			// "abc" and "7" give "abc7".
			params.put("token", sharedPrefs.getString("token") + sharedPrefs.getString("modelid"));
			// Turns the persisted cookies into a header value using browser-compatible formatting,
			// which is passed along with the post.
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.commodityCsInfoUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
					new JsonHttpResponseHandler(context) {
					@Override
					public void onFinish() {
						// onFinish runs after success or failure, so the dialog is closed on every
						// path once the request completes.
						AppUtils.dismissDialog(loadingDialog);
						httpClient.cancelRequests(context, true);
						super.onFinish();
					}

					@Override
					public void onStart() {
						AppUtils.showDialog(loadingDialog, GoodStoreActivity.this);
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						// Only status 200 with an ok result updates the list. Any other outcome
						// leaves it as it was and shows no message here.
						if (statusCode == 200) {
							if (JsonDataParser.isResultOk(response)) {
								storeItems = JsonUtils.parseDataArray(response, GoodStoreItemBean.class);
								// An empty result never attaches the adapter, so the list view
								// stays blank.
								if (storeItems.size() != 0) {
									storeAdapter.setItems(storeItems);
									// The adapter is attached only here, on the first non-empty
									// reply, not in onCreate.
									goodstore_mylistview.setAdapter(storeAdapter);
									storeAdapter.notifyDataSetChanged();
								}
							} 
						}
						super.onSuccess(statusCode, response);
					}
				});

		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

}
