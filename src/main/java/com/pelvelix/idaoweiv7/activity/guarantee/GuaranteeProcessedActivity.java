/*
 * Shows the current user's processed business orders as a paged list from the procedure list
 * endpoint, with pull-to-refresh, load-more and a no-data view. The "flag" extra picks the mode: 0
 * shows the filter icon and opens a detail screen per row, while 1 tints the status bar and
 * returns the tapped row's data_id to the caller. fetchPage is the single loader, and its flag
 * decides whether a page replaces the list (0 initial, 2 pull refresh) or is appended (1 load
 * more). Results from the detail and filter screens come back through onActivityResult, which
 * either reloads page 1 or patches one row in place.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
 * 已处理业务单
 */

public class GuaranteeProcessedActivity extends BaseActivity implements GuaranteeTodoListAdapter.OnNodeClickListener,OnLoadMoreListener,OnRefreshListener{

    /**
     * Read from the "field_id" extra only in mode 1, and passed back with a selected row.
     */
    private int fieldId;
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
	@BindView(R.id.include_topbar_tv_title)
	TextView tvTitle;
	@BindView(R.id.include_topbar_iv_choice)
	ImageView ivChoice;

	@BindView(R.id.guarantee_processed_refresh)
	SmartRefreshLayout refreshLayout;
	@BindView(R.id.guarantee_processed_listview)
	RecyclerView recyclerView;
	@BindView(R.id.guarantee_processed_tv_no_data)
	TextView tvNoData;
	@BindView(R.id.guarantee_processed_nestedScrollView)
	NestedScrollView nestedScrollView;

	/**
	 * Read from the "flag" extra in initView; any value other than 1 behaves as mode 0.
	 */
	private int mode; // 0 我的业务单页面进入， 1 添加具体业务单页面进入

	private GuaranteeTodoListAdapter adapter;
	/**
	 * Replaced by the fetched list on a first-page load and appended to on load more; the adapter
	 * is given this same list through setItems.
	 */
	private List<GuaranteeTodoListBean> processedItems = new ArrayList<>();

	/**
	 * The 1-based number of the last requested page; it is incremented before a load-more request
	 * and stepped back when that request fails or returns an empty page.
	 */
	private int pageNo = 1;
	/**
	 * Updated only from replacing loads, never from appended pages.
	 */
	private int totalPages = 1;

	private String procedureId;
	private String startDate;
	private String endDate;
	private String procedureName;

	private int clickedPosition;  // 被点击的item

	/**
	 * Cleared when a request starts and set again in onFinish, so onRefresh and onLoadMore ignore
	 * gestures while a request is running; the calls in initData and onActivityResult do not check
	 * it.
	 */
	private boolean canLoad = true;
	private final int MSG_NO_MORE_DATA = 11;
	private final int REQUEST_DETAIL = 12;
	private final int REQUEST_FILTER = 13;
	/**
	 * The two latest title-tap timestamps, compared to detect a double tap.
	 */
	private long lastClickTime;
	private long previousClickTime;

	/**
	 * Created on the main thread when the field is initialized, so the no-more-data toast and the
	 * stopping of the footer animation run on the UI thread after onLoadMore returns.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_NO_MORE_DATA) {
				ToastCompat.makeToast(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
				finishRefreshing();
			}
			super.handleMessage(msg);
		}
	};

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the data Intent is checked, not resultCode; a detail screen closed without
        // setResult gives null data and falls through to super.
        if(requestCode == REQUEST_DETAIL&&data!=null){
            // 1、某项审核或重新提交流程等，需要将父页面的数据返回刷新
            // 2、仅阅读后，刷新
            boolean isChange = data.getBooleanExtra("isChange", false);
			boolean isRead = data.getBooleanExtra("isRead", false);
			if (isChange) { // 1 重新加载数据
				pageNo = 1;
				fetchPage(pageNo, 0); // 0 初始请求
			} else if (isRead) { // 2 阅读后直接修改数据后，局部刷新
				//仅阅读后，更新数据
				processedItems.get(clickedPosition).replyRCount = 0;
				adapter.notifyItemChanged(clickedPosition);
			}
        } else if (requestCode == REQUEST_FILTER && data != null) {
			// Both dates stay in effect for every later request, including refreshes and load
			// more, and the list restarts at page 1.
			startDate = data.getStringExtra("startDate");
			endDate = data.getStringExtra("endDate");
			pageNo = 1;
			fetchPage(pageNo, 0);
		} else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if(mode==1){
            finish();
        }else{
            // In mode 0 this screen runs inside a GuaranteeActivity parent, and back returns to
            // that parent's home view instead of closing; the cast fails if the parent is anything
            // else.
            GuaranteeActivity activity = (GuaranteeActivity) getParent();
            activity.goHome();
        }
    }

	@OnClick({R.id.include_topbar_tv_back,R.id.include_topbar_tv_title,R.id.include_topbar_iv_choice})
    public void onViewClicked(View view) {
        switch (view.getId()) {
			case R.id.include_topbar_iv_choice: { // 筛选
				Intent intent = new Intent(context, GuaranteeProcessedChoiceActivity.class);
				// Flag 0 makes the filter screen hide the post filter, so only startDate and
				// endDate come back.
				intent.putExtra("flag", 0);
				startActivityForResult(intent, REQUEST_FILTER);
				break;
			}
			case R.id.include_topbar_tv_back: // 后退
				finish();
				break;
			case R.id.include_topbar_tv_title: // 切换到顶部
			{
				// Two title taps less than 300 ms apart scroll to the top: taps at 1000 ms and
				// 1200 ms differ by 200 and scroll, while taps 500 ms apart do not. The very first
				// tap is compared against 0 and never scrolls.
				previousClickTime = lastClickTime;
				lastClickTime = System.currentTimeMillis();
				if (lastClickTime - previousClickTime < 300) {
					nestedScrollView.scrollTo(0, 0);
				}
				break;
			}
		}
	}

	private void finishRefreshing() {
		// Stops both the header and the footer animation, because the caller does not track which
		// gesture started the request.
		refreshLayout.finishRefresh();
		refreshLayout.finishLoadMore();
	}

	private void updateEmptyView() {
		// Handles only the empty case; fetchPage makes the list visible again when a non-empty
		// page arrives. Turning off load more stops the footer from asking for page 2 of an empty
		// result.
		if (processedItems.size() == 0) {
			recyclerView.setVisibility(View.GONE);
			tvNoData.setVisibility(View.VISIBLE);
			refreshLayout.setEnableLoadMore(false);
		}
	}

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guarantee_processed;
    }

    @Override
	protected void initView() {
		ButterKnife.bind(this);
		refreshLayout.setRefreshHeader(new MyRefreshHeader(context));
		refreshLayout.setRefreshFooter(new MyRefreshFooter(context));
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadMoreListener(this);
		// Load more stays off until the first non-empty page is received.
		refreshLayout.setEnableLoadMore(false);
		refreshLayout.setHeaderHeight(60);
		refreshLayout.setFooterHeight(60);
		mode = getIntent().getIntExtra("flag", 0);
		if (mode == 1) {
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setTintResource(R.color.main_listtitle_color);
			procedureName = getIntent().getStringExtra("procedureName"); // 流程名称
			fieldId = getIntent().getIntExtra("field_id", 0);
			tvTitle.setText(procedureName);
			tvBack.setVisibility(View.VISIBLE);
		} else {
			tvTitle.setText(R.string.order_status_prced);
			ivChoice.setVisibility(View.VISIBLE);
		}
		adapter = new GuaranteeTodoListAdapter(context, 1);
		// Read in both modes and sent as procedure_id on every request.
		procedureId = getIntent().getStringExtra("procedure_id");
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		adapter.setOnNodeClickListener(this);
	}

	// 下拉刷新
	@Override
	public void onRefresh(@NonNull RefreshLayout refreshLayout) {
		// A refresh gesture made during a running request is ignored; its header animation is
		// stopped later by that request's onFinish.
		if (canLoad) {
			pageNo = 1;
			fetchPage(pageNo, 2);
		}
	}

	@Override
	protected void initData() {
		fetchPage(pageNo, 0);
	}

	/**
	 * A failed load more steps the page counter back, so the next gesture asks for the same page
	 * again; for every flag, the no-data view is shown only if nothing is listed.
	 */
	private void handleLoadError(int flag) {
		if (flag == 1) {
			pageNo--;
		}
		updateEmptyView();
	}

	// 上拉加载
	@Override
	public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
		if (canLoad) {
			// Example: with totalPages 3 and pageNo 3, 4 <= 3 is false, so the no-more-data
			// message is sent instead of a request.
			if (pageNo + 1 <= totalPages) {
				pageNo++;
				fetchPage(pageNo, 1);
			} else {
				handler.sendEmptyMessage(MSG_NO_MORE_DATA);
			}
		}
	}

	@Override
	public void onNodeClick(GuaranteeTodoListBean guaranteeTodoPeocessedInfo, int position) {
		// Mode 1 acts as a picker: it returns result code 11 with data_id, field_id and
		// procedureName, and closes.
		if (mode == 1) { // 添加信息传递
			Intent intent = new Intent(context, GuaranteeAddActivity.class);
			intent.putExtra("data_id", guaranteeTodoPeocessedInfo.data_id);
			intent.putExtra("field_id", fieldId);
			intent.putExtra("procedureName", procedureName);
			setResult(11, intent); // 返回详情编号和流程名称
			finish();
		} else {
			// Saved so that onActivityResult can update this row when the detail screen returns.
			clickedPosition = position;
			Intent intent = new Intent(context, GuaranteeInfoActivity.class);
			intent.putExtra("flag", 1); // 0 待办的业务单详情 1，已处理，已提交的业务单详情
			intent.putExtra("data_id", guaranteeTodoPeocessedInfo.data_id);
			// 仅阅读，阅读数清空
			processedItems.get(clickedPosition).nowNode.readrCount = 0;
			adapter.notifyItemChanged(clickedPosition);
			startActivityForResult(intent, REQUEST_DETAIL);
		}
    }

    /**
     * The pageNo parameter shadows the field, so the empty-page branch below names the field
     * explicitly. flag 0 is the initial load with a progress dialog, 1 appends to the list, and 2
     * is a pull refresh that replaces it.
     */
    private void fetchPage(final int pageNo, final int flag){
        if (NetworkUtil.isNetworkAvailable(context)) {
            canLoad = false;
            RequestParams params = new RequestParams();
			params.put("procedure_id", procedureId);
			if (mode == 1) {
				// The tab value depends on the mode: "4" in mode 1 and "1" in mode 0.
				params.put("tab", "4");
			} else {
				params.put("tab", "1");
			}
			// Date filters are sent only when set, so until a filter is chosen the request has no
			// date bounds.
			if (!TextUtils.isEmpty(startDate)) {
				params.put("logStartDate", startDate);
			}
			if (!TextUtils.isEmpty(endDate)) {
				params.put("logEndDate", endDate);
			}
            params.put("pageNo", String.valueOf(pageNo));
            // Ten rows per page; totalPages comes from the server's page count for this size.
            params.put("pageSize", String.valueOf(10));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // Cookies from the persistent store are formatted into Cookie headers with the
            // browser-compatible spec and sent with the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.procedureListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            List<GuaranteeTodoListBean> guaranteeTodoPeocessedInfos = JsonUtils.parsePaginationData(response, GuaranteeTodoListBean.class);
                            // Any non-empty page turns on load more and swaps the no-data view for
                            // the list.
                            if (guaranteeTodoPeocessedInfos.size() != 0) {
								refreshLayout.setEnableLoadMore(true);
                                tvNoData.setVisibility(View.GONE);
								recyclerView.setVisibility(View.VISIBLE);
								if (flag == 1) { // 上拉加载
									processedItems.addAll(guaranteeTodoPeocessedInfos);
									adapter.notifyDataSetChanged();
                                }else{
                                    totalPages = JsonDataParser.getPageAmount(response);
									processedItems.clear();
									processedItems = guaranteeTodoPeocessedInfos;
									adapter.setItems(processedItems);
									// The adapter is attached here, on the first non-empty
									// replacing load, not in initView.
									recyclerView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
								if (flag == 1) { // 上拉加载
									// An empty page during load more steps back the field rather
									// than the parameter, so a later load more retries the same
									// page.
									GuaranteeProcessedActivity.this.pageNo--;
                                }else{
									// An empty first page clears the list and shows the no-data
									// view.
									processedItems.clear();
									updateEmptyView();
                                }
                            }
                        } else {
							// A response the parser rejects, or any non-200 status, is handled the
							// same way as a network failure.
							handleLoadError(flag);
                        }
                    } else {
						handleLoadError(flag);
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFailure(Throwable error, JSONObject errorResponse) {
					handleLoadError(flag);
                    super.onFailure(error, errorResponse);
                }

                @Override
                public void onFailure(Throwable error, String errorResponse) {
					handleLoadError(flag);
                    super.onFailure(error, errorResponse);
                }

                @Override
                public void onStart() {
                    // Only the initial load shows the blocking progress dialog; refresh and load
                    // more rely on the header and footer animations.
                    if(flag==0){
                        AppUtils.showDialog(mProgressDialog,GuaranteeProcessedActivity.this);
                    }
                    super.onStart();

                }

                @Override
                public void onFinish() {
					// Runs after both success and failure, so it is where the animations stop,
					// gestures are allowed again and the dialog is hidden.
					finishRefreshing();
					canLoad = true;
                    AppUtils.dismissDialog(mProgressDialog);
                    // Cancels any other requests still registered for this context on the shared
                    // client.
                    mAsyncHttpClient.cancelRequests(context,true);
                    super.onFinish();
                }

            });
        } else {
			// Without network no request is made and onFinish does not run, so the animations are
			// stopped here directly.
			handleLoadError(flag);
			finishRefreshing();
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
