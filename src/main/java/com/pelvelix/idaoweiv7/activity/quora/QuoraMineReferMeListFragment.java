/*
 * Shows a paged list of quora items fetched from the quora list endpoint for the stored user, ten
 * items per page. requestList is the only path to the network, and its load_mode tells the
 * response handler what to do with the result: 0 (first show or resume) and 2 (pull refresh)
 * replace the list, while 1 (load more) appends to it. Only mode 0 shows the progress dialog. The
 * scroll callbacks and the handler share pageNo, totalPages and canLoad, and a delete broadcast
 * sets needRefresh so that the next onResume reloads page one.
 */
package com.pelvelix.idaoweiv7.activity.quora;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**===========================================================
 * 我的Fragment->提到我的.
 *===========================================================*/
@SuppressWarnings("unchecked")
public class QuoraMineReferMeListFragment extends Fragment implements AdapterView.OnItemClickListener, XListView.XListViewListener {

	private Activity activity;
	private AsyncHttpClient httpClient;
	private PrefsStore sharedPrefs;

	private LoadingDialog progressDialog;

	private XListView listView;
	private ReferMeListAdapter adapter;
	private DeleteReceiver deleteReceiver;

	private List<QuoraItemBean> itemList;		// 列表的数据
	private List<String> emptyTips;

	/**
	 * pageNo moves forward before a load-more request and moves back if that page fails or comes
	 * back empty. totalPages is read only by replacing loads, so load-more never changes it.
	 */
	private int pageNo = 1, totalPages = 1;
	/**
	 * Cleared when a request starts and set again in onFinish, so refresh and load-more are
	 * ignored while a request runs; the first load and the resume reload do not check it.
	 */
	private boolean canLoad = true;				// 根据是否获取完成来控制滚动加载是否可用
	private boolean needRefresh;				// 是否需要刷新列表数据

	private final int MSG_NO_MORE = 11;			// 没有更多数据了

	@Override
	public void onAttach(Context activity) {
		// The cast throws ClassCastException if the fragment is attached to a Context that is not
		// an Activity; every later request, dialog and receiver call goes through this field.
		this.activity = (Activity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_quora_mine_referme_list_fragment, container, false);

		listView = (XListView) view.findViewById(R.id.quora_mine_referme_list_fragment_listview);
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		sharedPrefs = new PrefsStore(activity, "IDaoweiV7");
		progressDialog = LoadingDialog.createDialog(activity);

		adapter = new ReferMeListAdapter(activity, listView);
		itemList = new ArrayList<>();
		// Holds one placeholder string, which showEmptyView swaps into the adapter when there are
		// no items.
		emptyTips = new ArrayList<String>();
		emptyTips.add(activity.getString(R.string.no_data));
		listView.setPullLoadEnable(true, true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new ItemClickListener(this));

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// Loads page one in mode 0 with the dialog. The receiver is registered here and
		// unregistered in onDestroyView, so deletions are only noticed while the view exists.
		requestList(pageNo, 0);
		registerDeleteReceiver();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		// Only a delete broadcast triggers this reload, and pageNo is reset first because the list
		// will be replaced.
		if (needRefresh) {
			pageNo = 1;
			requestList(pageNo, 0);
		}
		super.onResume();
	}

	private void registerDeleteReceiver() {
		// The null check keeps a repeated onActivityCreated from registering a second receiver.
		if (deleteReceiver == null) {
			deleteReceiver = new DeleteReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.pelvelix.idaoweiv7.activity.quora.delete");
			activity.registerReceiver(deleteReceiver, intentFilter);
		}
	}
	
	private void unregisterDeleteReceiver() {
		if (deleteReceiver != null) {
			activity.unregisterReceiver(deleteReceiver);
			deleteReceiver = null;
		}
	}
	
	@Override
	public void onDestroyView() {
		unregisterDeleteReceiver();
		super.onDestroyView();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
		// Position 0 is not a data row, so item n sits at position n+1; the size check stops a
		// click on the empty-tip row from indexing an empty list.
		if (position > 0 && itemList.size() != 0) {
            Intent intent = new Intent(activity, QuoraInfoActivity.class);
			intent.putExtra("id", itemList.get(position - 1).quora_id);
			activity.startActivity(intent);
			// Clearing the flag locally and notifying redraws the row without a new request.
			itemList.get(position - 1).is_new_alert = 0;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onLoadMore() {
		if (canLoad) {
			// Example: with pageNo 2 and totalPages 3 this requests page 3; with pageNo 3 it posts
			// MSG_NO_MORE instead.
			if (pageNo + 1 <= totalPages) {
				pageNo++;
				requestList(pageNo, 1);
			} else {
				handler.sendEmptyMessage(MSG_NO_MORE);
			}
		}
	}

	@Override
	public void onRefresh() {
		if (canLoad) {
			// Requests page one without touching pageNo; pageNo becomes 1 only when the response
			// replaces the list.
			requestList(1, 2);
		}
	}
	
	private void stopListLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(AppUtils.getDateTime());
	}

	private void showEmptyView() {
		if (itemList.size() == 0) {
			adapter.setData(emptyTips);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	// 接收广播
	private class DeleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.quora.delete")) {
				needRefresh = true;
			}
		}
	}

	// 请求出错
	private void onRequestError(int loadMode) {
		// Undoes the increment made by onLoadMore, so the same page is requested next time.
		if(loadMode == 1) {
			pageNo--;
		}
		showEmptyView();
	}
	
	// http请求=>请求列表数据
	private void requestList(final int pageno, final int load_mode) {
		if (NetworkUtil.isNetworkAvailable(activity)) {
			canLoad = false;

			RequestParams params = new RequestParams();
			params.put("pageNo", String.valueOf(pageno));
			params.put("pageSize", String.valueOf(10));
			params.put("q_uid", sharedPrefs.getString("user_id"));
			params.put("u_type", "2");
			params.put("a_type", "-1");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid",sharedPrefs.getString("productid"));
			// The token parameter is the stored token with the stored model id appended.
			params.put("token", sharedPrefs.getString("token") + sharedPrefs.getString("modelid"));
			// 生成cookie
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			// Stored cookies are formatted into request headers with the browser-compatible spec
			// and sent with the post.
			List<Header> cookie = cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies());
			
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.quoraListUrl, cookie, params, null,
					new JsonHttpResponseHandler(activity) {
						@Override
						public void onFailure(Throwable error, String content) {
							onRequestError(load_mode);
							super.onFailure(error, content);
						}

						@Override
						public void onFinish() {
							// onFinish runs after success and failure alike, so the list
							// indicators, canLoad, needRefresh and the dialog are all reset here
							// in one place; after that, every request tied to the activity is
							// cancelled.
							stopListLoading();
							canLoad = true;
							needRefresh = false;
							AppUtils.dismissDialog(progressDialog);
							httpClient.cancelRequests(activity, true);
							super.onFinish();
						}

						@Override
						public void onStart() {
							// Pull refresh and load-more show no dialog and rely on the list's own
							// header and footer indicators.
							if (load_mode == 0) {
								AppUtils.showDialog(progressDialog, activity);
							}
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject obj) {
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(obj)) {
									List<QuoraItemBean> newList = JsonUtils.parseDataArray(obj, QuoraItemBean.class);
									if (newList.size() != 0) {
										if (load_mode == 1) {	// 加载更多
											itemList.addAll(newList);
											adapter.notifyDataSetChanged();
										} else {	// 刷新或者进页面请求
											// A replacing load reads the page count and resets
											// pageNo. From here on, itemList refers to the parsed
											// list itself, which is also handed to the adapter.
											totalPages = JsonDataParser.getPageAmount(obj);
											pageNo = 1;
											itemList.clear();
											itemList = newList;
											adapter.setData(itemList);
											listView.setAdapter(adapter);
											adapter.notifyDataSetChanged();
										}
									} else {	// 没有列表数据了
										// An empty load-more page rolls pageNo back; an empty
										// replacing load clears the list and shows the empty tip.
										if(load_mode == 1) {
											pageNo--;
										} else {
											pageNo = 1;
											itemList.clear();
											showEmptyView();
										}
									}
								} else {
									onRequestError(load_mode);
								}
							} else {
								onRequestError(load_mode);
							}

							super.onSuccess(statusCode, obj);
						}

						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							onRequestError(load_mode);
							super.onFailure(e, errorResponse);
						}
					});
		} else {
			// Without a network, the rollback and empty view run as they would for a failed
			// request. canLoad was never cleared on this path, so nothing stays blocked.
			onRequestError(load_mode);
			stopListLoading();
			// 仅在已附加到Activity时提示
			if(isAdded()) {
				ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 没有更多数据的处理
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_NO_MORE) {
				// Load-more posts this message instead of acting directly; it shows the toast and
				// stops the footer's loading state.
				ToastCompat.makeToast(activity, R.string.no_more_quora, Toast.LENGTH_SHORT).show();
				stopListLoading();
			}
			super.handleMessage(msg);
		}
	};
}
