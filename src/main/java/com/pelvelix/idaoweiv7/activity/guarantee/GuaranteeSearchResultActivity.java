/*
 * Shows a paged list of table search results in a RecyclerView, loaded by POST from the procedure
 * list endpoint, with pull-to-refresh and load-more. initData reads the search criteria from the
 * intent, sets up the refresh layout and asks for page 1 in mode 0; onRefresh reloads page 1 in
 * mode 2, and onLoadMore asks for the next page in mode 1 while pageNo stays within pageCount. The
 * idle flag is cleared when a request starts and set again in onFinish, and the refresh callbacks
 * do nothing while it is false. For tableType 0 each response row becomes an item directly; for
 * tableType 1 each row's fields are sorted into a table-log bean.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.table.TableListItemBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyRefreshFooter;
import com.pelvelix.idaoweiv7.view.MyRefreshHeader;
import com.pelvelix.idaoweiv7.view.NestedScrollView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 描述：搜索结果列表
 */

public class GuaranteeSearchResultActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

	/**
	 * The fields below are filled by GuaranteeSearchResultActivity_ViewBinding when
	 * ButterKnife.bind runs in initView.
	 */
	@BindView(R.id.include_topbar_tv_back)
	TextView tvBack;
	@BindView(R.id.include_topbar_tv_title)
	TextView tvTitle;
	@BindView(R.id.guarantee_search_result_refresh)
	SmartRefreshLayout refreshLayout;
	@BindView(R.id.guarantee_search_result_listview)
	RecyclerView recyclerView;
	@BindView(R.id.guarantee_search_result_tv_no_data)
	TextView tvNoData;
	@BindView(R.id.guarantee_search_result_nestedScrollView)
	NestedScrollView nestedScrollView;
	private long lastClickTime;//上一次点击的时间
	private long currentClickTime;//当前点击的时间

	private String procedureId;//模块id
	private String userId;//用户id
	private String tableId, tableName;//表格id和名字
	private String tableContent;//表格内容
	private GuaranteeTodoListAdapter adapter;
	private List<GuaranteeTodoListBean> items = new ArrayList<>();
	/**
	 * Page most recently requested; load-more raises it before the request and the failure paths
	 * lower it again.
	 */
	private int pageNo = 1;
	/**
	 * Total pages, read from the response only on mode 0 or 2 loads, so load-more stops once
	 * pageNo reaches it.
	 */
	private int pageCount = 1;
	private int isGroup = 0;//流程是否是组织下 0否 1是
	private int tableType = 0;//非标准表单一类型 0不是 1是
	private String logStartDate, logEndDate;//开始日期、结束日期
	private String inCond;

	@OnClick({R.id.include_topbar_tv_back, R.id.include_topbar_tv_title})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			//返回
			case R.id.include_topbar_tv_back:
				finish();
				break;
			//回顶部
			case R.id.include_topbar_tv_title:
				lastClickTime = currentClickTime;
				currentClickTime = System.currentTimeMillis();
				//两次点击之间间隔小于300视作双击
				if (currentClickTime - lastClickTime < 300) {
					nestedScrollView.scrollTo(0, 0);
				}
				break;
		}
	}

	/**
	 * True when no request is running; requestData sets it false and onFinish sets it back.
	 */
	private boolean idle = true;
	private final int MSG_NO_MORE_DATA = 11;

	/**
	 * Used only to post the "no more data" toast from onLoadMore and then close the footer's
	 * loading state.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_NO_MORE_DATA) {
				ToastCompat.makeToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
				finishLoading();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Both are called because this single method ends either gesture, whichever one started the
	 * request.
	 */
	private void finishLoading() {
		//关闭刷新
		refreshLayout.finishRefresh();
		//关闭加载更多
		refreshLayout.finishLoadMore();
	}

	/**
	 * 根据数据是否为空设置刷新、加载更多是否可操作
	 */
	private void updateEmptyView() {
		// Only switches to the empty state; the list is shown again in the success branch once a
		// non-empty page arrives.
		if (items.size() == 0) {
			recyclerView.setVisibility(View.GONE);
			tvNoData.setVisibility(View.VISIBLE);
			refreshLayout.setEnableLoadMore(false);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_guarantee_search_result;
	}

	@Override
	protected void initView() {
		//绑定视图
		ButterKnife.bind(this);
		//状态栏颜色
		SystemBarTintManager mTintManager = new SystemBarTintManager(GuaranteeSearchResultActivity.this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.main_listtitle_color);
	}

	@Override
	public void onRefresh(@NonNull RefreshLayout refreshLayout) {
		if (idle) {
			pageNo = 1;
			// Mode 2 means the existing list is replaced on success and no progress dialog is
			// shown.
			requestData(pageNo, 2);
		}
	}

	@Override
	protected void initData() {
		tvBack.setVisibility(View.VISIBLE);
		//接受参数
		Intent intent = getIntent();
		tableName = intent.getStringExtra("tableName");
		tableId = intent.getStringExtra("tableId");
		userId = intent.getStringExtra("userId");
		tableContent = intent.getStringExtra("tableContent");
		logStartDate = intent.getStringExtra("logStartDate");
		logEndDate = intent.getStringExtra("logEndDate");
		procedureId = intent.getStringExtra("procedure_id");
		inCond = intent.getStringExtra("inCond");
		// Both ints default to 0 when the extra is absent, which selects the non-group and
		// standard-table paths.
		isGroup = intent.getIntExtra("isGroup", 0);
		tableType = intent.getIntExtra("tableType", 0);
		tvTitle.setText(tableName);
		//刷新布局头部设置
		refreshLayout.setRefreshHeader(new MyRefreshHeader(mContext));
		//刷新布局尾部设置
		refreshLayout.setRefreshFooter(new MyRefreshFooter(mContext));
		//设置监听
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadMoreListener(this);
		//加载更多是否可操作
		refreshLayout.setEnableLoadMore(false);
		//设置触发刷新距离
		refreshLayout.setHeaderHeight(60);
		refreshLayout.setFooterHeight(60);
		//列表适配器
		adapter = new GuaranteeTodoListAdapter(mContext, 3);
		recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		//请求数据
		requestData(pageNo, 0);
	}

	/**
	 * 处理失败后的请求
	 *
	 * @param mode 加载类型 1加载更多2下拉刷新0其他
	 */
	private void handleLoadFailure(int mode) {
		// A failed load-more had already raised pageNo, so lowering it lets the next pull try the
		// same page again.
		if (mode == 1)
			pageNo -= 1;
		updateEmptyView();
	}

	@Override
	public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
		if (idle) {
			// With pageNo 2 and pageCount 3 this asks for page 3; with pageNo 3 the handler shows
			// the no-more-data toast instead.
			if (pageNo + 1 <= pageCount) {
				pageNo += 1;
				requestData(pageNo, 1);
			} else {
				handler.sendEmptyMessage(MSG_NO_MORE_DATA);
			}
		}
	}

	/**
	 * 请求数据
	 *
	 * @param page 页码
	 * @param mode 加载类型 1加载更多2下拉刷新0其他
	 */
	private void requestData(final int page, final int mode) {
		boolean isNetConnect = NetworkUtil.isNetworkAvailable(mContext);
		//网络连接正常继续执行
		if (isNetConnect) {
			//更改全局变量防止重复网络请求
			idle = false;
			RequestParams params = new RequestParams();
			params.put("procedure_id", procedureId);
			params.put("queryWho", userId);
			params.put("tab", "3");
			params.put("logStartDate", logStartDate);
			params.put("logEndDate", logEndDate);
			params.put("itemId", tableId);
			params.put("tableType", String.valueOf(tableType));
			// inCond is sent only for tableType 1 and when it is not exactly ":"; otherwise the
			// table content is sent as jsonKeyValue.
			if (tableType == 1 && !":".equals(inCond)) {
				params.put("inCond", inCond);
			} else {
				params.put("jsonKeyValue", tableContent);
			}
			params.put("pageNo", String.valueOf(page));
			// Pages hold 10 rows; pageNo and pageCount count pages of this size.
			params.put("pageSize", String.valueOf(10));
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token sent is the stored token with the stored modelid appended to it.
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			//设置COOKIE
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(
					null, ApiUrls.siteBaseUrl + ApiUrls.procedureListUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),
					params,
					null,
					new JsonHttpResponseHandler(mContext) {
						@Override
						public void onFailure(Throwable error, String content) {
							handleLoadFailure(mode);
							super.onFailure(error, content);
						}

						@Override
						public void onFinish() {
							// Runs after the request ends, so the refresh header and footer close
							// and idle is released on success and failure alike.
							finishLoading();
							idle = true;
							AppUtils.dismissDialog(mProgressDialog);
							//取消所有请求
							mAsyncHttpClient.cancelRequests(mContext, true);
							super.onFinish();
						}

						@Override
						public void onStart() {
							// Only the first load shows the blocking dialog; refresh and load-more
							// rely on the layout's own header and footer.
							if (mode == 0)
								AppUtils.showDialog(mProgressDialog, GuaranteeSearchResultActivity.this);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							// A non-200 status or a result that JsonDataParser rejects is handled
							// like a failed request.
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(response)) {
									List<GuaranteeTodoListBean> tempItems = new ArrayList<>();
									if (tableType == 0) {
										List<GuaranteeTodoListTableLogBean> parseItems = JsonUtils.parsePaginationData(response, GuaranteeTodoListTableLogBean.class);
										for (int i = 0; i < parseItems.size(); i++) {
											GuaranteeTodoListBean bean = new GuaranteeTodoListBean();
											bean.nowNode.tableLog = parseItems.get(i);
											bean.nowNode.nowNode.other_obj.isGroup = isGroup;
											tempItems.add(bean);
										}
									} else {
										List<TableListItemBean> parseItems = JsonDataParser.parseTableList(response);
										for (int i = 0; i < parseItems.size(); i++) {
											GuaranteeTodoListBean bean = new GuaranteeTodoListBean();
											GuaranteeTodoListTableLogBean temLogBean = new GuaranteeTodoListTableLogBean();
											// Raw list; it collects the row's remaining field
											// objects, which end up in the log bean's ext.
											List resultListBeans = new ArrayList<>();
											for (int j = 0; j < parseItems.get(i).items.size(); j++) {
												String ename = parseItems.get(i).items.get(j).getEname();
												String data = parseItems.get(i).items.get(j).getData();
												String value = parseItems.get(i).items.get(j).getValue();

												// Four known field names fill the log bean; for
												// example a defined_user_id field supplies the user
												// name from its value and the user id from its data.
												if ("defined_data_id".equals(ename))
													temLogBean.log_id = data;
												else if ("data_id".equals(ename))
													temLogBean.data_id = value;
												else if ("defined_create_date".equals(ename))
													temLogBean.create_date = value;
												else if ("defined_user_id".equals(ename)) {
													temLogBean.user.name = value;
													temLogBean.user.user_id = data;
												} else if ("defined_status".equals(ename))
													continue;
												else
													resultListBeans.add(parseItems.get(i).items.get(j));
											}
											// The log info is set to the requested table id, and
											// tableType 1 is marked on the node so the adapter can
											// tell these rows apart.
											temLogBean.log_info = tableId;
											temLogBean.ext = resultListBeans;
											temLogBean.node_info_obj.tableType = 1;
											bean.nowNode.tableLog = temLogBean;
											bean.nowNode.nowNode.other_obj.isGroup = isGroup;
											tempItems.add(bean);
										}
									}

									// Any non-empty page enables load-more and swaps the empty
									// text for the list.
									if (tempItems.size() != 0) {
										refreshLayout.setEnableLoadMore(true);
										tvNoData.setVisibility(View.GONE);
										recyclerView.setVisibility(View.VISIBLE);
										if (mode == 1) {
											// Load-more appends to the current list and keeps
											// pageCount as it was.
											items.addAll(tempItems);
											adapter.notifyDataSetChanged();
										} else {
											// Mode 0 and 2 take the page count from this response
											// and replace the list object, so the adapter is given
											// the new list and attached again.
											pageCount = JsonDataParser.getPageAmount(response);
											items.clear();
											items = tempItems;
											adapter.setItems(items);
											adapter.setTableName(tableName);
											recyclerView.setAdapter(adapter);
											adapter.notifyDataSetChanged();
										}
									} else {
										// An empty load-more page undoes the page increment; an
										// empty first page or refresh clears the list and shows
										// the empty state.
										if (mode == 1) {
											pageNo -= 1;
										} else {
											items.clear();
											updateEmptyView();
										}
									}
								} else {
									handleLoadFailure(mode);
								}
							} else {
								handleLoadFailure(mode);
							}
							super.onSuccess(statusCode, response);
						}

						@Override
						public void onFailure(Throwable error, JSONObject response) {
							handleLoadFailure(mode);
							super.onFailure(error, response);
						}
					});
		} else {
			// Without a network no request starts, so no onFinish runs and the header and footer
			// are closed here directly.
			handleLoadFailure(mode);
			finishLoading();
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
}
