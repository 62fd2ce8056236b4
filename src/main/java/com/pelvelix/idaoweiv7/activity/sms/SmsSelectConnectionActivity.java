/*
 * Lets the user pick contacts from a paged, sortable and searchable server list, and returns the
 * picks to the caller. The starting selection comes from the "list" intent extra and is handed to
 * the adapter. Row taps, select-all and confirm all work on adapter.getSelectedConnections(), and
 * confirm returns that list under "list" with result code 11. Every load goes through
 * loadConnections. The initial load, sort changes, searching and clearing a search request page 1
 * as type 0, pull-to-refresh uses type 2, and paging uses type 1. canLoadMore is cleared when a
 * request starts and set again in onFinish, and rollbackPage undoes a paging step that failed.
 */
package com.pelvelix.idaoweiv7.activity.sms;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionListItemBean;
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
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 短信选择人脉页面
 */
public class SmsSelectConnectionActivity extends BaseActivity implements XListView.XListViewListener, OnClickListener,
		OnEditorActionListener, OnItemClickListener {
	// 顶部
	private TextView titleView;                // 页面标题
	private TextView backView;                // 返回按钮
	private TextView countView;                // 人脉总数
	private ImageView sortIcon;                // 排序按钮
	private LinearLayout sortLayout;        // 排序区域
	private LinearLayout selectAllLayout;    // 全选区域
	private CheckBox selectAllCheckBox;        // 全选
	private TextView selectedCountView;        // 已选择人脉数
	private TextView confirmView;                // 确定按钮
	private MyEditText searchEdit;            // 搜索框

	// 主体
	private XListView listView;                // ListView
	/**
	 * Rows of the pages loaded so far for the current sort and search; load types 0 and 2 replace
	 * them and type 1 appends to them.
	 */
	private List<ConnectionListItemBean> connectionList;    // 人脉列表
	/**
	 * Filled from the caller's "list" extra and given to the adapter as the starting selection.
	 */
	private List<ConnectionListItemBean> selectedList;    // 已选人脉列表
	private SmsSelectConnectionAdapter adapter;                // 人脉列表适配器
	private SearchWatcher searchWatcher;        // 搜索输入
	private Drawable checkedDrawable;            // 选中状态
	private int searchMode;                        // 搜索模式 0非搜索状态1搜索状态
	/**
	 * The last page requested. onLoadMore raises it before sending a request, and rollbackPage or
	 * an empty appended page lowers it again.
	 */
	private int pageNo = 1;                    // 当前页码
	/**
	 * Read from each type 0 or 2 response that has rows; onLoadMore never asks for a page beyond
	 * it.
	 */
	private int totalPages = 1;                    // 总页数
	private int totalCount = 0;                    // 人脉总数
	/**
	 * Works as an in-flight flag: loadConnections clears it when a request is sent and onFinish
	 * sets it again, and onLoadMore and onRefresh do nothing while it is false.
	 */
	private boolean canLoadMore = true;        // 是否可以加载
	/**
	 * Holds a single "no data" string, which showEmptyState gives the adapter in place of rows.
	 */
	private List<String> emptyList = null;        // 空列表内容

	// 排序popupwindow
	private int sortType = 1;    // 排序方式 1更新时间 2单位 3姓氏，默认更新时间
	private PopupWindow sortPopup;                    // 排序方式弹出框
	private TextView sortTimeView;                    // 按最后更新时间排序
	private TextView sortCompView;                    // 按单位首字母排序
	private TextView sortSurnameView;                // 按姓氏首字母排序
	private TextView sortBgView;                    // 背景消失
	/**
	 * Content view of the sort popup, holding the three sort options and the background view that
	 * closes the popup.
	 */
	private View headerView = null;

	// 没有更多数据消息
	private final int noMoreMessage = 11;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_sms_select_connection;
	}

	@Override
	protected void initData() {
		checkedDrawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_checked);
		// Bounds must be set here because the sort options use setCompoundDrawables, which does
		// not size drawables itself.
		checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(), checkedDrawable.getMinimumHeight());
		// The first load uses page 1, non-search mode and sort type 1, so the search box is not
		// read.
		loadConnections(pageNo, 0);
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initView() {
		// 沉浸式状态栏
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);

		// 页面顶部
		titleView = (TextView) findView(R.id.include_topbar_tv_title);
		backView = (TextView) findView(R.id.include_topbar_tv_back);
		countView = (TextView) findView(R.id.sms_select_connection_tv_count);
		sortIcon = (ImageView) findView(R.id.sms_select_connection_iv_sort);
		sortLayout = (LinearLayout) findView(R.id.sms_select_connection_ll_sort);
		selectAllLayout = (LinearLayout) findView(R.id.sms_select_connection_ll_all);
		selectAllCheckBox = (CheckBox) findView(R.id.sms_select_connection_cb_all);
		selectedCountView = (TextView) findView(R.id.sms_select_connection_tv_num);
		confirmView = (TextView) findView(R.id.sms_select_connection_tv_confirm);
		searchEdit = (MyEditText) findView(R.id.sms_select_connection_et_search);
		// 页面主体
		listView = (XListView) findView(R.id.sms_select_connection_listview);

		searchEdit.setHint(R.string.sms_select_connection_hint);
		titleView.setText(R.string.connection_tv_connection_title);

		//排序弹窗
		headerView = getLayoutInflater().inflate(R.layout.popview_connection_list_sort, null);
		sortTimeView = (TextView)headerView.findViewById(R.id.popview_connection_sort_tv_time);
		sortCompView = (TextView) headerView.findViewById(R.id.popview_connection_sort_tv_comp);
		sortSurnameView = (TextView)headerView.findViewById(R.id.popview_connection_sort_tv_surnames);
		sortBgView = (TextView)headerView.findViewById(R.id.popview_connection_sort_tv_bg);
		// A focusable popup as wide as its parent and as tall as the full screen height reported
		// by AppUtils.
		sortPopup = new PopupWindow(headerView, ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getFullScreenHeight(this), true);
		// A background drawable, here a transparent one, together with setOutsideTouchable lets a
		// touch outside the popup dismiss it.
		sortPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		sortPopup.setOutsideTouchable(true);
		// With clipping turned off, the full-height popup can reach past the bottom of the screen
		// when it is shown below the sort row.
		sortPopup.setClippingEnabled(false);

        connectionList = new ArrayList<>();
        // The caller's "list" extra is cast to a list of connections and becomes the adapter's
        // starting selection.
        selectedList = (List<ConnectionListItemBean>) getIntent().getSerializableExtra("list");
        emptyList = new ArrayList<>();
        emptyList.add(getResources().getString(R.string.no_data));
        adapter = new SmsSelectConnectionAdapter(mContext, selectAllCheckBox, listView, selectedList);
        searchWatcher = new SearchWatcher();

        // 点击事件
        sortIcon.setOnClickListener(new ActivityClickListener(this));
        sortTimeView.setOnClickListener(new ActivityClickListener(this));
        sortCompView.setOnClickListener(new ActivityClickListener(this));
        sortSurnameView.setOnClickListener(new ActivityClickListener(this));
        sortBgView.setOnClickListener(new ActivityClickListener(this));
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new ActivityClickListener(this));
        confirmView.setOnClickListener(new ActivityClickListener(this));
        selectAllLayout.setOnClickListener(new ActivityClickListener(this));
        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new ItemClickListener(this));
        searchEdit.setOnEditorActionListener(this);
        // Shows zero until a load that returns rows sets totalCount.
        countView.setText(mContext.getString(R.string.find) + totalCount + mContext.getString(R.string.a));
        selectedCountView.setText(String.valueOf(adapter.getSelectedConnections().size()));
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.include_topbar_tv_back://返回
                this.finish();
                break;
            case R.id.sms_select_connection_iv_sort:    //显示排序菜单
                // Places the popup just below the sort row; with the row's top at y 300 and a
                // height of 60, the popup appears at y 360.
                int[] location = new int[2];
                sortLayout.getLocationOnScreen(location); // 获取控件在屏幕上的绝对坐标
                sortPopup.showAtLocation(sortLayout, Gravity.NO_GRAVITY, 0, location[1] + sortLayout.getHeight());
                break;
            case R.id.sms_select_connection_ll_all:    //全选
                // Does nothing when no rows are loaded, which also covers the placeholder shown by
                // showEmptyState.
                if (connectionList.size() != 0) {
                    if (selectAllCheckBox.isChecked()) {
                        // Unticking empties the whole selection, including contacts from the
                        // intent that are not among the loaded rows.
                        adapter.getSelectedConnections().clear();
                        selectAllCheckBox.setChecked(false);
                        for (int i = 0; i < connectionList.size(); i++) {
                            connectionList.get(i).isChecked = false;
                        }
                    } else {
                        selectAllCheckBox.setChecked(true);
                        // Collects the ids already selected, so each loaded row is added at most
                        // once. For example, with A and B selected and rows A and C loaded, only C
                        // is added.
                        List<String> temp = new ArrayList<>();
                        for (int i = 0; i < adapter.getSelectedConnections().size(); i++) {
                            temp.add(adapter.getSelectedConnections().get(i).connect_id);
                        }
                        for (int i = 0; i < connectionList.size(); i++) {
                            if (!temp.contains(connectionList.get(i).connect_id)) {
                                adapter.getSelectedConnections().add(connectionList.get(i));
                            }
                        }
                    }
                    // Select-all only covers the loaded pages, so with two pages of ten loaded, at
                    // most twenty rows are added.
                    selectedCountView.setText(String.valueOf(adapter.getSelectedConnections().size()));
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.sms_select_connection_tv_confirm://确定
                Intent intent = new Intent(this, SmsSelectReceiverActivity.class);
                // Returns the adapter's selection with result code 11 and closes the screen.
                intent.putExtra("list", (Serializable) adapter.getSelectedConnections());
                setResult(11, intent);
                this.finish();
                break;
            //* ======================================= 排序 start ======================================= *//*
            case R.id.popview_connection_sort_tv_time://最后更新时间
        		sortPopup.dismiss();
        		// Choosing the option that is already active only closes the popup. A new choice
        		// leaves search mode and reloads from page 1; the search text stays in the box but
        		// is not sent.
        		if (sortType != 1) {
        			sortType = 1;
        			sortTimeView.setTextColor(ContextCompat.getColor(mContext, R.color.task_done_time_color));
        			sortCompView.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
        			sortSurnameView.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));

        			sortTimeView.setCompoundDrawables(null, null, checkedDrawable, null);
        			sortCompView.setCompoundDrawables(null, null, null, null);
        			sortSurnameView.setCompoundDrawables(null, null, null, null);
        			searchMode = 0;
        			pageNo = 1;
        			loadConnections(pageNo, 0);
        		}

        		break;
        	case R.id.popview_connection_sort_tv_comp://单位
        		sortPopup.dismiss();
        		// Same steps as the time option, with sort type 2 and the checkmark moved to
        		// sortCompView.
        		if (sortType != 2) {
        			sortType = 2;
        			sortTimeView.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
        			sortCompView.setTextColor(ContextCompat.getColor(mContext, R.color.task_done_time_color));
        			sortSurnameView.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));

        			sortTimeView.setCompoundDrawables(null, null, null, null);
        			sortCompView.setCompoundDrawables(null, null, checkedDrawable, null);
        			sortSurnameView.setCompoundDrawables(null, null, null, null);
        			searchMode = 0;
        			pageNo = 1;
        			loadConnections(pageNo, 0);
        		}
        		break;
        	case R.id.popview_connection_sort_tv_surnames://姓氏
        		sortPopup.dismiss();
        		// Same steps again, with sort type 3 and the checkmark moved to sortSurnameView.
        		if (sortType != 3) {
        			sortType = 3;
        			sortTimeView.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
        			sortCompView.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
        			sortSurnameView.setTextColor(ContextCompat.getColor(mContext, R.color.task_done_time_color));

        			sortTimeView.setCompoundDrawables(null, null, null, null);
        			sortCompView.setCompoundDrawables(null, null, null, null);
        			sortSurnameView.setCompoundDrawables(null, null, checkedDrawable, null);
        			searchMode = 0;
        			pageNo = 1;
        			loadConnections(pageNo, 0);
        		}
        		break;
        	case R.id.popview_connection_sort_tv_bg://背景
        		sortPopup.dismiss();
        		break;
        	//* ======================================= 排序 end ======================================= *//*
		default:
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// 搜索键
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			// 判断搜索内容是否为空
			if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
				// 将模式修改为搜索模式，刷新数据
				searchMode = 1;
				// Starts the filtered result set from page 1 and reloads it as a type 0 load.
				pageNo = 1;
				canLoadMore = true;
				loadConnections(pageNo, 0);
			}
			// Returns true for the search action even when the text is blank, so the action is
			// consumed without a reload; other actions return false.
			return true;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is not a data row, so position n maps to connectionList index n-1; for
        // example, tapping position 3 toggles the third row. The size check also ignores taps on
        // the empty placeholder.
        if (position > 0 && connectionList.size() != 0) {
            ConnectionListItemBean tempBean = connectionList.get(position - 1);
            if (!tempBean.isChecked) {
                tempBean.isChecked = true;
                adapter.getSelectedConnections().add(tempBean);
                // Select-all is ticked only if every loaded row's id is now in the selection;
                // three rows with two of them selected leave it unticked.
                List<String> temp = new ArrayList<>();
                for (int i = 0; i < adapter.getSelectedConnections().size(); i++) {
                    temp.add(adapter.getSelectedConnections().get(i).connect_id);
                }
                boolean isChecked = true;
                for (int i = 0; i < connectionList.size(); i++) {
                    if (!temp.contains(connectionList.get(i).connect_id)) {
                        isChecked = false;
                        break;
                    }
                }
                if (isChecked) {
                    selectAllCheckBox.setChecked(true);
                } else {
                    selectAllCheckBox.setChecked(false);
                }
            } else {
                tempBean.isChecked = false;
                // Matching entries are gathered first and removed afterwards, because removing
                // inside the for-each loop would break the iteration. Every entry with this
                // connect_id is dropped.
                List<ConnectionListItemBean> temp = new ArrayList<>();
                for (ConnectionListItemBean sendReceiverBean : adapter.getSelectedConnections()) {
                    if (tempBean.connect_id.equals(sendReceiverBean.connect_id)) {
                        temp.add(sendReceiverBean);
                    }
                }
                adapter.getSelectedConnections().removeAll(temp);
                selectAllCheckBox.setChecked(false);
            }
            adapter.notifyDataSetChanged();
            // The counter always reflects the adapter's selection size after the change.
            selectedCountView.setText(String.valueOf(adapter.getSelectedConnections().size()));
        }
	}

	@Override
	public void onLoadMore() {
		// Does nothing while a request is running. Otherwise it asks for the next page, or posts
		// noMoreMessage when pageNo already equals totalPages; for example, page 3 of 3 shows the
		// toast.
		if (canLoadMore == true) {
			if (pageNo + 1 <= totalPages) {
				pageNo += 1;
				loadConnections(pageNo, 1);
			} else {
				handler.sendEmptyMessage(noMoreMessage);
			}
		}
	}

	@Override
	protected void onPause() {
		// Undoes the per-visit setup: the watcher removed here is added again in onResume, and
		// pending requests for mContext are cancelled.
		AppUtils.dismissDialog(mProgressDialog);
		searchEdit.removeTextChangedListener(searchWatcher);
		mImageLoader.clearMemoryCache();
		mAsyncHttpClient.cancelRequests(mContext, true);
		AppUtils.hideKeyboard(this);
		super.onPause();
	}

	@Override
	public void onRefresh() {
		if (canLoadMore == true) {
			// Asks for page 1 as type 2, which skips the progress dialog; pageNo itself is reset
			// only when the response has rows.
			loadConnections(1, 2);
		}
	}

	@Override
	protected void onResume() {
		searchEdit.addTextChangedListener(searchWatcher);
		super.onResume();
	}

	/**
	 * 空状态处理
	 */
	private void showEmptyState() {
		// Acts only when no rows are loaded; attaching the adapter again with the placeholder
		// replaces whatever the list was showing.
		if (connectionList.size() == 0) {
			adapter.setItems(emptyList);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 停止刷新
	 */
	private void stopListRefresh() {
		// Ends both the pull-down and load-more indicators and stamps the current time as the last
		// refresh.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(AppUtils.getDateTime());
	}

	/**
	 * 搜索框输入监听
	 */
	private class SearchWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 搜索框内容为空时
			if (TextUtils.isEmpty(s.toString()) && searchMode == 1) {
				// 修改为非搜索模式
				searchMode = 0;
				// Runs only when the box becomes empty while in search mode, and returns to the
				// unfiltered list from page 1. Typing alone never reloads; a search needs the IME
				// search action.
				pageNo = 1;
				canLoadMore = true;
				loadConnections(pageNo, 0);
			}
		}
	}

	//* ======================================= 没有更多数据Handler start ======================================= *//*
	private Handler handler = new Handler() {
		// Created while the activity is constructed, this handler runs on that thread's looper, so
		// the toast and list calls happen there.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
    			case noMoreMessage:
    				ToastCompat.makeToast(mContext, R.string.connection_tv_no_more, Toast.LENGTH_SHORT).show();
    				stopListRefresh();
    				break;
    		}
    		super.handleMessage(msg);
		}
	};
	//* =======================================没有更多数据Handler end======================================= *//*

	/**
	 * 加载人脉列表 （添加/刷新/初始化）
	 * 
	 * @param jumpPageNum 页码
	 * @param loadType    加载类型 0初始化 1加载更多 2刷新
	 */
	private void loadConnections(final int jumpPageNum, final int loadType) {
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			// Cleared before the request, so paging and refresh calls are ignored until onFinish
			// sets it again.
			canLoadMore = false;
			RequestParams params = new RequestParams();
			// 判断当前模式
			if (searchMode == 1
					&& !TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
				// The search text is sent as cond only in search mode, and only if it is not blank
				// after trimming.
				params.put("cond", searchEdit.getText().toString().trim());
			}
			// The server sort key is the sortType value 1, 2 or 3 chosen in the popup.
			params.put("orderBy_type", String.valueOf(sortType));
			params.put("type", "3");
			params.put("link_cid", "0");
			params.put("customer_connection_uid_type", "0");
			params.put("connection_ex_info", "1,2,3,4");        // 人脉信息
			params.put("card_uid_type", "0");
			params.put("isPutCustomer", "1");
			params.put("transfer_type", "1");

			params.put("currentPage", String.valueOf(jumpPageNum));
			// Ten rows per page, with totalPages from the response deciding how far onLoadMore can
			// go.
			params.put("pageSize", "10");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(
					null,
					ApiUrls.siteBaseUrl + ApiUrls.connectionListUrl,
					cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params,
					null, new JsonHttpResponseHandler(mContext) {

						@Override
						public void onFailure(Throwable throwable, String error) {
							// A transport failure undoes a paging step through rollbackPage; the
							// JSON-body failure below does the same.
							rollbackPage(loadType);
							super.onFailure(throwable, error);
						}

						@Override
						public void onFinish() {
							stopListRefresh();
							// Runs after both success and failure, so list paging and refresh are
							// allowed again in either case.
							canLoadMore = true;
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(mContext, true);
							super.onFinish();
						}

						@Override
						public void onStart() {
							// Only the initial type 0 load shows the blocking progress dialog;
							// paging and refresh rely on the list's own indicators.
							if (loadType == 0) {
								AppUtils.showDialog(mProgressDialog, SmsSelectConnectionActivity.this);
							}
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200) {
								if (JsonDataParser.isResultOk(response)) {
									List<ConnectionListItemBean> tempList = JsonUtils.parsePaginationData(response,
											ConnectionListItemBean.class);
									// For a page with rows, type 1 appends to the list. Types 0
									// and 2 reset pageNo to 1, read totalPages and totalCount,
									// replace the rows, and attach the adapter again.
									if (tempList.size() != 0) {
										if (loadType == 1) {
											connectionList.addAll(tempList);
											adapter.notifyDataSetChanged();
										} else {
											pageNo = 1;
											totalPages = JsonDataParser.getPageAmount(response);//获得总页数
											totalCount = JsonDataParser.getDataAmount(response);
											countView.setText(mContext.getString(R.string.find) + totalCount + mContext.getString(R.string.a));
											connectionList.clear();
											connectionList = tempList;
											adapter.setItems(connectionList);
											listView.setAdapter(adapter);
											adapter.notifyDataSetChanged();
										}
									} else {
										// An empty appended page undoes the step made by
										// onLoadMore, so the same page number is requested next
										// time. An empty first page clears the rows and shows the
										// placeholder.
										if (loadType == 1) {
											pageNo = pageNo - 1;
										} else {
											pageNo = 1;
											totalCount = 0;
											countView.setText(mContext.getString(R.string.find) + totalCount +  mContext.getString(R.string.a));
											connectionList.clear();
											showEmptyState();
										}
									}

								} else {
									// A non-OK result is handled the same way as a failed request.
									rollbackPage(loadType);
								}

							} else {
								// A non-200 status is also handled like a failure.
								rollbackPage(loadType);
							}
							super.onSuccess(statusCode, response);
						}

						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							rollbackPage(loadType);
							super.onFailure(e, errorResponse);
						}

					});
		} else {
			// Without a network canLoadMore is left as it was, the page step is undone, the list
			// indicators stop, and a toast is shown.
			rollbackPage(loadType);
			stopListRefresh();
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 加载失败页码回滚
	 *
	 * @param loadType 加载类型
	 */
	private void rollbackPage(int loadType) {
		// Only load type 1 moved pageNo, so only that type is stepped back; if onLoadMore raised
		// it from 2 to 3, a failure returns it to 2.
		if (loadType == 1) {
			pageNo--;
		}
		// Adds the placeholder only if no rows are loaded, so a failed append keeps the existing
		// rows.
		showEmptyState();
	}

}
