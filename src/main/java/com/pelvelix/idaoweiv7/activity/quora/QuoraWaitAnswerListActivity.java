/*
 * Shows paged lists of questions still waiting for answers, ten per request. `loadList` posts to
 * the question list URL, and its `whereUpdate` argument selects behaviour. Value 0 is an initial
 * or resume load with a progress dialog, 1 appends a further page, and 2 is a pull-to-refresh. Any
 * value other than 1 replaces the list. `canLoad` blocks overlapping requests until `onFinish`. A
 * broadcast receiver sets `needRefresh` when a delete action arrives, and the next `onResume`
 * reloads page 1. When nothing is loaded, the adapter is switched to a one-string placeholder
 * list.
 */
package com.pelvelix.idaoweiv7.activity.quora;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 待回答问题
 */
public class QuoraWaitAnswerListActivity extends BaseActivity implements XListView.XListViewListener, AdapterView.OnItemClickListener, View.OnClickListener{
	private RelativeLayout titleLayout;
	private TextView titleView;
	private XListView listView;

	private List<QuoraItemBean> items;
	private List<String> emptyItems;

	private QuoraFindQaAdapter adapter;

	/**
	 * Timestamps of the last two title taps, used to detect a double tap.
	 */
	private long previousClickTime;
	private long lastClickTime;

	/**
	 * `Message.what` value that makes the handler show the "no more" toast.
	 */
	private final int noMoreWhat = 11;
	/**
	 * `pageNo` is the last page requested. `pageCount` is the total reported by the server and is
	 * refreshed only by replacing loads.
	 */
	private int pageNo = 1;
	private int pageCount = 1;
	/**
	 * False while a request is in flight, so refresh and load-more calls made meanwhile are
	 * ignored.
	 */
	private boolean canLoad = true;
	/**
	 * Set by `DeleteReceiver`, then cleared in `onFinish` after the reload it triggers.
	 */
	private boolean needRefresh;

	private DeleteReceiver deleteReceiver;


	/**
	 * Relies on this activity being hosted inside a `QuoraActivity` parent.
	 */
	@Override
	public void onBackPressed() {
		((QuoraActivity) getParent()).goHome();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.quora_findqa_by_tag_list_title) {
			previousClickTime = lastClickTime;
			lastClickTime = System.currentTimeMillis();
			// Two taps within 300 ms scroll to the top. Taps at 1000 and 1250 ms differ by 250 and
			// trigger it, while a gap of 400 does not.
			if ((lastClickTime - previousClickTime) < 300) {
				listView.setSelection(0);
			}
		}
	}

	@Override
	protected void onDestroy() {
		unregisterDeleteReceiver();
		super.onDestroy();
	}

	@Override
	public void onItemClick( AdapterView<?> parent, View view, int position, long id) {
		// List positions are offset by one from `items`. Position 0 is ignored, and position 3
		// opens `items.get(2)`. An empty `items` list, shown as the placeholder, opens nothing.
		if (position <= 0 || items.size() == 0) return;

		QuoraItemBean item = items.get(position - 1);
		Intent intent = new Intent(context, QuoraInfoActivity.class);
		intent.putExtra("id", item.quora_id);
		context.startActivity(intent);
	}
	@Override
    public void onLoadMore() {
		if (!canLoad) return;

		// With `pageNo` 2 and `pageCount` 3, page 3 is requested. With `pageNo` 3 of 3, only the
		// no-more message is sent. The increment happens before the request, and failures or empty
		// pages step it back.
		if (pageNo + 1 <= pageCount) {
	        pageNo = pageNo+1;
			loadList(pageNo,1);
		} else {
			handler.sendEmptyMessage(noMoreWhat);
		}

	}
	@Override
    public void onRefresh() {
		if (!canLoad){
			return;
		}
		// Refresh always asks for page 1 with mode 2, which replaces the list like mode 0 but
		// shows no progress dialog.
		loadList(1,2);
	}

	@Override
	protected void onResume() {
		// Reset first so the replacing load and `pageNo` agree on page 1.
		if (needRefresh) {
			pageNo = 1;
			loadList(pageNo, 0);
		}
		super.onResume();
	}
	/**
	 * Called on every path that ends a load, including the offline and no-more paths, so the pull
	 * header and footer never stay spinning.
	 */
	private void finishLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(AppUtils.getDateTime());
	}

	private void registerDeleteReceiver() {
		// The null check keeps the receiver from being registered twice.
		if (deleteReceiver == null) {
			deleteReceiver = new DeleteReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.pelvelix.idaoweiv7.activity.quora.delete");
			context.registerReceiver(deleteReceiver, intentFilter);
		}
	}


	private void showEmptyState(){
		// Acts only when there are no real items. It rebinds the adapter to the placeholder list
		// so the list shows the "no data" row instead of staying blank.
		if (items.size() == 0) {
			adapter.setItems(emptyItems);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	private void unregisterDeleteReceiver() {
		if (deleteReceiver != null) {
			context.unregisterReceiver(deleteReceiver);
			// Cleared so a second call does not unregister an already removed receiver.
			deleteReceiver = null;
		}
	}

	@Override
	protected void initView() {
		titleLayout = (RelativeLayout) findViewById(R.id.quora_findqa_by_tag_list_title);
		titleView = (TextView) findView(R.id.include_topbar_tv_title);
		listView = (XListView) findView(R.id.quora_findqa_by_tag_list_listview);
	}

	@Override
	protected void initData() {
		titleView.setText(R.string.quora_wait_answer);
		titleLayout.setOnClickListener(this);
		listView.setPullLoadEnable(true, true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new ItemClickListener(this));

		items = new ArrayList<>();
		emptyItems = new ArrayList<>();
		emptyItems.add(context.getString(R.string.no_data));
		adapter = new QuoraFindQaAdapter(context,listView,1);

		// The first load runs before the receiver is registered, using the initial page 1 in mode
		// 0.
		loadList(pageNo, 0);
		registerDeleteReceiver();
	}

    private void loadList(final int pageNo, final int whereUpdate) {
		// Offline, no request is made. A load-more's early page increment is rolled back, and any
		// spinners are stopped.
		if (!NetworkUtil.isNetworkAvailable(context)) { // 网络没有打开
			onLoadFailed(whereUpdate);
			finishLoading();
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
			return;
		}
		// Cleared before the request and restored only in `onFinish`, which runs whether the
		// request succeeds or fails.
		canLoad = false;
		RequestParams params = new RequestParams();
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", String.valueOf(10));
		params.put("u_type", "0");
		params.put("a_type", "0");
		params.put("os", "1");
		params.put("ver", "9.55");  // 此处写死
		params.put("productid", mSharedPreferencesHelper.getString("productid"));
		// The token parameter is the stored token with the stored `modelid` appended.
		params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

		// Cookies saved in the persistent store are formatted with the browser-compatible spec and
		// sent with the request.
		CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
		mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.quoraListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
			@Override
			public void onFailure(Throwable error, String content) {
				onLoadFailed(whereUpdate);
				super.onFailure(error, content);
			}

			@Override
			public void onFinish() {
				// Shared cleanup for every outcome. It re-enables loading, clears the pending
				// refresh and hides the progress dialog.
				finishLoading();
				canLoad = true;
				needRefresh = false;
				AppUtils.dismissDialog(mProgressDialog);
				// 主动取消请求
				mAsyncHttpClient.cancelRequests(context, true);
				// Any other requests still tied to this context are also cancelled here.
				super.onFinish();
			}

			@Override
			public void onStart() {
				// The blocking progress dialog is shown only for mode 0 loads. Mode 1 and mode 2
				// rely on the list's own header and footer indicators.
				if (whereUpdate == 0) {
					AppUtils.showDialog(mProgressDialog, QuoraWaitAnswerListActivity.this);
				}
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, JSONObject json) {
				// A non-200 status is handled exactly like a network failure.
				if (statusCode != HttpStatus.SC_OK) {
					onLoadFailed(whereUpdate);
				} else if (JsonDataParser.isResultOk(json)) {
					List<QuoraItemBean> list = JsonUtils.parsePaginationData(json, QuoraItemBean.class);
					if (list.size() != 0) {
						// A load-more page is appended to the existing list without touching
						// `pageCount`.
						if (whereUpdate == 1) { // 加载更多
							items.addAll(list);
							adapter.notifyDataSetChanged();
						} else {
							// Only replacing loads read the page total, so a refresh updates how
							// far load-more may go.
							pageCount = JsonDataParser.getPageAmount(json);
							QuoraWaitAnswerListActivity.this.pageNo = 1;
							items.clear();
							// `items` now refers to the parsed list itself, and the adapter is
							// rebound to it, so later appends reach the adapter's data.
							items = list;
							adapter.setItems(items);
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
					} else {
						if (whereUpdate == 1) {
							// An empty load-more page steps `pageNo` back, for example from 4 to
							// 3, so the next load-more asks for page 4 again.
							QuoraWaitAnswerListActivity.this.pageNo = QuoraWaitAnswerListActivity.this.pageNo -1;
						} else {
							// An empty replacing load means there are no questions at all, so the
							// placeholder is shown.
							QuoraWaitAnswerListActivity.this.pageNo = 1;
							items.clear();
							showEmptyState();
						}
					}
				} else {
					onLoadFailed(whereUpdate);
				}
				super.onSuccess(statusCode, json);
			}

			@Override
			public void onFailure(Throwable error, JSONObject json) {
				onLoadFailed(whereUpdate);
				super.onFailure(error, json);
			}
		});
	}

	/**
	 * Rolls back the early load-more increment, for example from 3 to 2. `showEmptyState` changes
	 * the list only if there are no items, so earlier pages stay visible.
	 */
	private void onLoadFailed(int whereUpdate) {
		if (whereUpdate == 1) pageNo--;
		showEmptyState();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_quora_findqa_by_tag_list;
	}

	private class DeleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter already limits actions to this one, and the check repeats it before
			// marking the list for reload.
			if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.quora.delete")) {
				needRefresh = true;
			}
		}
	}

	/**
	 * Created with the constructing thread's looper. It only handles the no-more message, which
	 * shows a toast and stops the footer spinner.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case noMoreWhat:
					ToastCompat.makeToast(context, R.string.no_more_quora, Toast.LENGTH_SHORT).show();
					finishLoading();
					break;
			}
			super.handleMessage(msg);
		}
	};
}
