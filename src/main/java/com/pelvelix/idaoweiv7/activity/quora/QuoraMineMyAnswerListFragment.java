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
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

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
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class QuoraMineMyAnswerListFragment extends Fragment implements XListView.XListViewListener, View.OnClickListener {

	private Activity activity;

	/**
	 * 顶部标题
	 */
	private TextView titleText;
	/**
	 * 未读回答数
	 */
	private TextView unreadCountText;
	/**
	 * 回答列表listview
	 */
	private XListView listView;
	/**
	 * 登录用户信息
	 */
	private PrefsStore prefs;
	/**
	 * 联网请求
	 */
	private AsyncHttpClient httpClient;
	/**
	 * 加载等待框
	 */
	private LoadingDialog loadingDialog;
	/**
	 * 回答列表数据
	 */
	private List<QuoraAnswerItemBean> answers;
	/**
	 * 无数据集合
	 */
	private List<String> emptyList;
	/**
	 * 回答列表适配器
	 */
	private QuoraMineAnswerAdapter adapter;
	/**
	 * 当前页码
	 */
	private int pageNo = 1;
	/**
	 * 总页数
	 */
	private int totalPages = 1;
	/**
	 * 删除广播接收器
	 */
	private DeleteReceiver deleteReceiver;
	/**
	 * 能否加载（true：已加载完/false：正在加载）
	 */
	private boolean canLoad = true;
	/**
	 * 未读未回回答数量
	 */
	private int unreadCount;
	/**
	 * 是否仅显示未回 1：只显示未回 0：显示所有
	 */
	private int showUnreadOnly;
	/**
	 * 是否需要刷新标志
	 */
	private boolean needRefresh;
	/**
	 * 无更多数据
	 */
	private final int MSG_NO_MORE_DATA = 11;
	/**
	 * 修改请求
	 */
	private final int REQUEST_EDIT = 12;

	@Override
	public void onAttach(Context context) {
		activity = (Activity) context;
		super.onAttach(context);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.activity_quora_mine_myask_list_fragment, container, false);
		titleText = (TextView) layout.findViewById(R.id.quora_mine_myask_list_fragment_tv_top);
		unreadCountText = (TextView) layout.findViewById(R.id.quora_mine_myask_list_fragment_tv_unread_count);
		listView = (XListView) layout.findViewById(R.id.quora_mine_myask_list_fragment_listview);
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		prefs = new PrefsStore(activity, "IDaoweiV7");
		loadingDialog = LoadingDialog.createDialog(activity);
		adapter = new QuoraMineAnswerAdapter(activity, listView, this);
		answers = new ArrayList<>();
		emptyList = new ArrayList<>();
		emptyList.add(activity.getString(R.string.no_data));
		listView.setPullLoadEnable(true, true);
		listView.setXListViewListener(this);
		unreadCountText.setOnClickListener(new ActivityClickListener(this));
		titleText.setText(activity.getString(R.string.totle) + "0" + activity.getString(R.string.quora_mine_my_answer_title));
		return layout;
	}

	/**
	 * 打开时自动带出数据
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		loadPage(pageNo, 0);
		registerDeleteReceiver();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		// 如果有回答删除，刷新标志为true，刷新回答列表
		if (needRefresh) {
			pageNo = 1;
			loadPage(pageNo, 0);
		}
		loadUnreadCount();
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_EDIT:
			if (data == null) {
				break;
			}
			if (data.getBooleanExtra("isChanged", false)) {
				int position = data.getIntExtra("position", 0);
				answers.set(position, (QuoraAnswerItemBean) data.getSerializableExtra("bean"));
				adapter.notifyDataSetChanged();
			}
			return;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 删除回答的广播接收器
	 * 
	 */
	private class DeleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.quora.delete")) {// 删除回答时，标记需要刷新列表
				needRefresh = true;
			}
		}
	}

	/**
	 * 注册删除回答广播
	 */
	private void registerDeleteReceiver() {
		if (deleteReceiver == null) {
			deleteReceiver = new DeleteReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.pelvelix.idaoweiv7.activity.quora.delete");
			activity.registerReceiver(deleteReceiver, filter);
		}
	}

	@Override
	public void onDestroyView() {
		unregisterDeleteReceiver();
		super.onDestroyView();
	}

	/**
	 * 取消注册删除回答广播
	 */
	private void unregisterDeleteReceiver() {
		if (deleteReceiver != null) {
			activity.unregisterReceiver(deleteReceiver);
			deleteReceiver = null;
		}
	}

	@Override
	public void onLoadMore() {
		if (canLoad) {
			if (pageNo + 1 <= totalPages) {// 还有下一页，加载下一页数据
				pageNo++;
				loadPage(pageNo, 1);
			} else {
				handler.sendEmptyMessage(MSG_NO_MORE_DATA);
			}
		}
	}

	@Override
	public void onRefresh() {
		if (canLoad) {
			loadPage(1, 2);
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_NO_MORE_DATA) {// 已加载全部数据
				ToastCompat.makeToast(activity, R.string.no_more_data, Toast.LENGTH_SHORT).show();
				stopRefreshing();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 停止刷新
	 */
	private void stopRefreshing() {
		listView.stopLoadMore();
		listView.stopRefresh();
		listView.setRefreshTime(AppUtils.getDateTime());
	}

	/**
	 * 显示空数据页面
	 */
	private void showEmptyView() {
		if (answers.size() != 0) {
			return;
		}
		adapter.setItems(emptyList);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		if (isAdded()) {
			if (showUnreadOnly == 0) {
				titleText.setText(activity.getString(R.string.totle) + "0" + activity.getString(R.string.quora_mine_my_answer_title));
			} else {
				titleText.setText(activity.getString(R.string.totle) + "0" + activity.getString(R.string.quora_mine_my_answer_unread));
			}
		}
	}

	/**
	 * 加载失败处理
	 * 
	 * @param currentPage
	 *            加载方式（1 上拉时回退页码）
	 */
	private void showLoadError(int currentPage) {
		if (currentPage == 1) {
			pageNo--;
		}
		showEmptyView();
	}

	/**
	 * 加载列表数据（刷新、加载更多、分页时调用）
	 * 
	 * @param pageno
	 *            页码
	 * @param refreshState
	 *            0 打开刷新 1 上拉 2 刷新
	 */
	private void loadPage(final int pageno, final int refreshState) {
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			showLoadError(refreshState);
			stopRefreshing();
			if (isAdded()) {
				ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
			}
			return;
		}
		canLoad = false;
		RequestParams params = new RequestParams();
		if (showUnreadOnly == 1) {
			params.put("join", "1");
		}
		params.put("type", "18");
		params.put("ruid", prefs.getString("user_id"));
		params.put("pageNo", String.valueOf(pageno));
		params.put("pageSize", String.valueOf(10));
		params.put("os", "1");
		params.put("ver", "9.55");
		params.put("productid", prefs.getString("productid"));
		params.put("token", prefs.getString("token") + prefs.getString("modelid"));
		CookieSpecBase browserCompatSpec = new BrowserCompatSpec();
		httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.replyListUrl, browserCompatSpec.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null,
				new JsonHttpResponseHandler(activity) {

					@Override
					public void onStart() {
						if (refreshState == 0) {
							AppUtils.showDialog(loadingDialog, activity);
						}
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						if (statusCode == 200) {
							if (JsonDataParser.isResultOk(response)) {
								List<QuoraAnswerItemBean> items = JsonUtils.parsePaginationData(response, QuoraAnswerItemBean.class);
								if (items.size() != 0) {
									if (refreshState == 1) {// 加载更多
										answers.addAll(items);
										adapter.notifyDataSetChanged();
									} else {// 打开刷新和刷新
										totalPages = JsonDataParser.getPageAmount(response);
										pageNo = 1;
										answers.clear();
										answers = items;
										adapter.setItems(answers);
										listView.setAdapter(adapter);
										adapter.notifyDataSetChanged();
										if (isAdded()) {
											if (showUnreadOnly == 0) {
												titleText.setText(activity.getString(R.string.totle) + JsonDataParser.getDataAmount(response)
														+ activity.getString(R.string.quora_mine_my_answer_title));
											} else {
												titleText.setText(activity.getString(R.string.totle) + JsonDataParser.getDataAmount(response)
														+ activity.getString(R.string.quora_mine_my_answer_unread));
											}
										}
									}
								} else {
									if (refreshState == 1) {// 加载更多
										pageNo--;
									} else {// 打开刷新和刷新
										pageNo = 1;
										answers.clear();
										showEmptyView();
									}
								}
							} else {
								showLoadError(refreshState);
							}
						} else {
							showLoadError(refreshState);
						}
						super.onSuccess(statusCode, response);
					}

					@Override
					public void onFailure(Throwable error, JSONObject errorResponse) {
						showLoadError(refreshState);
						super.onFailure(error, errorResponse);
					}

					@Override
					public void onFailure(Throwable error, String errorResponse) {
						showLoadError(refreshState);
						super.onFailure(error, errorResponse);
					}

					@Override
					public void onFinish() {
						stopRefreshing();
						canLoad = true;
						needRefresh = false;
						AppUtils.dismissDialog(loadingDialog);
						httpClient.cancelRequests(activity, true);
						super.onFinish();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quora_mine_myask_list_fragment_tv_unread_count:
			// 未回/所有回答切换
			if (showUnreadOnly == 0) {
				showUnreadOnly = 1;
				unreadCountText.setText(R.string.return_all);
			} else {
				showUnreadOnly = 0;
				unreadCountText.setText(activity.getString(R.string.find_unread) + "（" + unreadCount + "）");
			}
			pageNo = 1;
			loadPage(pageNo, 0);
			break;
		}
	}

	/**
	 * 获取未读未回回答数量
	 */
	private void loadUnreadCount() {
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("type", "18");
		params.put("ruid", prefs.getString("user_id"));
		params.put("pageNo", "1");
		params.put("pageSize", String.valueOf(1));
		params.put("join","1");
		params.put("count", "1");
		params.put("os", "1");
		params.put("ver", "9.55");
		params.put("productid", prefs.getString("productid"));
		params.put("token", prefs.getString("token") + prefs.getString("modelid"));
		CookieSpecBase browserCompatSpec = new BrowserCompatSpec();
		httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.replyListUrl, browserCompatSpec.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null,
				new JsonHttpResponseHandler(activity) {

					@Override
					public void onFinish() {
						httpClient.cancelRequests(activity, true);
						super.onFinish();
					}

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						if (statusCode == 200) {
							if (JsonDataParser.isResultOk(response)) {
								unreadCount = JsonDataParser.getDataAmount(response);
								if (unreadCount > 0) {
									unreadCountText.setVisibility(View.VISIBLE);
									if (isAdded()) {
										unreadCountText.setText(activity.getString(R.string.find_unread) + "（" + unreadCount + "）");
									}
								} else {
									unreadCountText.setVisibility(View.GONE);
									if (showUnreadOnly == 1) {
										showUnreadOnly = 0;
										pageNo = 1;
										loadPage(pageNo, 0);
									}
								}
							}
						}
						super.onSuccess(statusCode, response);
					}
				});
	}

}
