/*
 * Shows the paged list of clues, chances or contracts behind a point on the target trend chart.
 * The "flag" extra (listFlag) picks the API, the bean type, the title and the detail screen.
 * "choiceFlag" picks the scope: everything, one department (group_id) or one person (user_id). The
 * date range comes from start_date and end_date. initView reads these extras and initData loads
 * the first page. loadData posts one page of 10 rows: the response replaces dataList on a first
 * load or refresh and appends to it on load-more, while pageNo and totalPages track paging.
 * canRequest blocks overlapping requests. Contract rows, and chance rows when listFlag is 3, open
 * their detail screens for a result, so onActivityResult can replace or drop the edited row.
 */
package com.pelvelix.idaoweiv7.activity.salesmanage;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceInfoActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceItemBean;
import com.pelvelix.idaoweiv7.activity.sales.SalesClueInfoActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesClueItemBean;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractInfoActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractItemBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/*
 * 描述：目标趋势点击的界面
 *
 */
public class SalesManageTargetTrendsListActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener,
        AdapterView.OnItemClickListener {

    private RelativeLayout titleLayout;
    private TextView titleText;
    private TextView backButton;

    private XListView listView;

    /**
     * Beyond the values noted here, loadData treats 1, 3 and 5 as chance lists and 2, 4 and 6 as
     * contract lists. Values 3 and 5 add clueType=1, and values 4 and 6 add chanceType=1.
     */
    private int listFlag;//线索列表标识  0：线索 1：机会 2：合同
    /**
     * Any value other than 0-4 sends neither userid nor groupid.
     */
    private int choiceFlag = 0;//筛选条件标识  0：全部 1、3：按部门 2、4：按人员
    private String groupId, userId;
    private String startDate, endDate;
    /**
     * Hold the times of the last two title taps, used to detect a double tap.
     */
    private long lastClickTime, currentClickTime;

    /**
     * Holds the loaded beans. A successful first load or refresh replaces the list object itself
     * with the parsed list, which the adapter then shares.
     */
    private List<Serializable> dataList;
    private SalesTargetTrendsAdapter adapter;
    private List<String> emptyHint = null;

    /**
     * Handler message telling the user that no further page exists.
     */
    private final int noMoreMessage = 11;//没有更多数据的消息
    /**
     * Used only for chance details opened when listFlag is 3, which may return a removal.
     */
    private final int infoRequestCode = 12;//机会详情响应码
    private final int contractRequestCode = 13;//合同详情响应码

    /**
     * Cleared when a request is sent and set again in onFinish. While it is false, pull-to-refresh
     * and load-more are ignored.
     */
    private boolean canRequest = true;//是否可以请求接口
    private int pageNo = 1;//当前页
    private int totalPages = 1;//总页数

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A missing "position" extra defaults to 0, so the first row would be the one changed.
        if (requestCode == infoRequestCode && data != null) {
            boolean isRemove = data.getBooleanExtra("isremove", false);
            int position = data.getIntExtra("position", 0);
            if (isRemove) {
                // After dropping the row locally, page 1 is reloaded with choiceFlag forced to 4.
                // From then on this screen queries by userid, whatever scope it was opened with.
                dataList.remove(position);
                adapter.notifyDataSetChanged();
                pageNo = 1;
                choiceFlag = 4;
                loadData(pageNo, 0);
            } else {
                Serializable bean = data.getSerializableExtra("bean");
                // Edits come back as a whole bean, which replaces the row in place.
                dataList.set(position, bean);
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == contractRequestCode && data != null) {
            int position = data.getIntExtra("position", 0);
            Serializable bean = data.getSerializableExtra("bean");
            dataList.set(position, bean);
            adapter.notifyDataSetChanged();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 后退
            case R.id.include_topbar_tv_back:
                finish();
                break;
            // Two title taps less than 300 ms apart jump to the top. For example, taps at t and
            // t+250 ms give a gap of 250 < 300, so the list scrolls. A single tap only updates the
            // stored times.
            case R.id.salesmanage_target_trends_list_title:
                lastClickTime = currentClickTime;
                currentClickTime = System.currentTimeMillis();
                if (currentClickTime - lastClickTime < 300) {
                    listView.setSelection(0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are offset by one, so the data index is position - 1 and position 0 is
        // ignored. When dataList is empty, the row on screen is the "no data" hint, so taps do
        // nothing.
        if (position > 0 && dataList.size() != 0) {
            if (listFlag == 0) {// 线索
                Intent intent1 = new Intent(mContext, SalesClueInfoActivity.class);
                // Chance lists 1 and 5 (next branch) open their detail screens without expecting a
                // result, so edits made there do not update this list.
                intent1.putExtra("flag", 2);
                intent1.putExtra("bean", dataList.get(position - 1));
                mContext.startActivity(intent1);
            } else if (listFlag == 1 || listFlag == 5) {// 机会
                Intent intent1 = new Intent(mContext, SalesChanceInfoActivity.class);
                intent1.putExtra("flag", 3);
                intent1.putExtra("bean", dataList.get(position - 1));
                mContext.startActivity(intent1);
            } else if (listFlag == 2 || listFlag == 4 || listFlag == 6) {// 合同
                Intent intent1 = new Intent(mContext, SalesContractInfoActivity.class);
                intent1.putExtra("bean", dataList.get(position-1));
                intent1.putExtra("position", position - 1);
                intent1.putExtra("flag", 2);
                // Contracts are opened for a result and receive their index, so onActivityResult
                // can write the edited bean back to the same row.
                startActivityForResult(intent1, contractRequestCode);
            } else if (listFlag == 3) {// 机会
                Intent intent1 = new Intent(mContext, SalesChanceInfoActivity.class);
                intent1.putExtra("bean", dataList.get(position-1));
                intent1.putExtra("position", position - 1);
                intent1.putExtra("flag", 1);
                // Only listFlag 3 uses infoRequestCode, the one path where a detail screen can
                // report a removal.
                startActivityForResult(intent1, infoRequestCode);
            }
        }
    }

    @Override
    public void onLoadMore() {
        if (canRequest) {
            // For example, with pageNo 3 and totalPages 3, 4 > 3, so only the "no more data" toast
            // is posted and no request is made.
            if (pageNo + 1 > totalPages) {
                messageHandler.sendEmptyMessage(noMoreMessage);
            } else {
                // The page number is raised before the request is sent. An empty result or a
                // failure in mode 1 rolls it back.
                pageNo++;
                loadData(pageNo, 1);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (canRequest) {
            // Refresh always asks for page 1 in mode 2. pageNo is reset to 1 only when the
            // response arrives.
            loadData(1, 2);
        }
    }

    /**
     * 描述：停止刷新/更多
     */
    private void stopRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * 数据为空时处理
     */
    private void showEmptyHint(){
        // The adapter is given the one-entry hint list and reattached, so an empty result shows a
        // "no data" row instead of a blank list.
        if(dataList.size() == 0){
            adapter.setData(emptyHint);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 描述：初始化界面控件
     */
    @Override
    protected void initView() {
        // 设置沉浸式状态栏
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        titleText = (TextView) findView(R.id.include_topbar_tv_title);
        backButton = (TextView) findView(R.id.include_topbar_tv_back);
        titleLayout = (RelativeLayout) findView(R.id.salesmanage_target_trends_list_title);
        listView = (XListView) findView(R.id.salesmanage_target_trends_list_listview);

        listFlag = getIntent().getIntExtra("flag", 0);
        choiceFlag = getIntent().getIntExtra("choiceFlag", 0);
        groupId = getIntent().getStringExtra("group_id");
        userId = getIntent().getStringExtra("user_id");
        startDate = getIntent().getStringExtra("start_date");
        endDate = getIntent().getStringExtra("end_date");

        // Each known listFlag starts with an empty list and the matching title: clue, chance or
        // contract.
        if (listFlag == 0) {
            dataList = new ArrayList<>();
            titleText.setText(R.string.sales_clue);
        } else if (listFlag == 1 || listFlag == 3 || listFlag == 5) {
            dataList = new ArrayList<>();
            titleText.setText(R.string.chance);
        } else if (listFlag == 2 || listFlag == 4 || listFlag == 6) {
            dataList = new ArrayList<>();
            titleText.setText(R.string.contract);
        }
        adapter = new SalesTargetTrendsAdapter(mContext, listView);
        // The adapter's type follows listFlag, so each row is drawn for the bean kind that
        // loadData parses.
        adapter.setType(listFlag);

        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new ActivityClickListener(this));

        emptyHint = new ArrayList<>();
        // The single string shown through the adapter whenever no rows are loaded.
        emptyHint.add(getResources().getString(R.string.no_data));

        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new ItemClickListener(this));

        // The title bar feeds the double-tap-to-top check in onClick.
        titleLayout.setOnClickListener(this);
    }

    /**
     * 描述：加载数据
     */
    @Override
    protected void initData() {
        // First load: page 1 in mode 0, the only mode that shows the progress dialog.
        loadData(pageNo, 0);
    }

    /**
     * 处理加载失败
     */
    private void handleLoadFailure(int mode) {
        // Only load-more pre-increments pageNo, so only mode 1 needs it rolled back. Every failure
        // then shows the hint if the list is empty.
        if (mode == 1) {
            pageNo--;
        }
        showEmptyHint();
    }

    /**
     * 请求数据
     *
     * @param pn    当前页
     * @param mode  0:加载数据  1：加载更多  2：刷新
     */
    private void loadData(final int pn, final int mode) {
        // 第一步：判断是否有网络
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Blocks further requests until onFinish runs.
            canRequest = false;
            RequestParams params = new RequestParams();
            String url = "";//接口url
            if (listFlag == 0) {//线索列表
                url = ApiUrls.siteBaseUrl + ApiUrls.clueListUrl;
                // A userid of "-1" and a groupid of "0" are sent when a field is not used to
                // filter. Mode 0 sends both that way, scope 1/3 sends only groupId, and scope 2/4
                // sends only userId.
                if (choiceFlag == 0) {
                    params.put("userid", "-1");
                    params.put("groupid", "0");
                } else if (choiceFlag == 1 || choiceFlag == 3) {
                    params.put("userid", "-1");
                    params.put("groupid", groupId);
                } else if (choiceFlag == 2 || choiceFlag == 4) {
                    params.put("userid", userId);
                    params.put("groupid", "0");
                }
                params.put("dtype", "2");
            } else if (listFlag == 1 || listFlag == 3 || listFlag == 5) {//机会列表
                url = ApiUrls.siteBaseUrl + ApiUrls.chanceListUrl;
                if (choiceFlag == 0) {
                    params.put("userid", "-1");
                    params.put("groupid", "0");
                } else if (choiceFlag == 1 || choiceFlag == 3) {
                    params.put("userid", "-1");
                    params.put("groupid", groupId);
                } else if (choiceFlag == 2 || choiceFlag == 4) {
                    params.put("userid", userId);
                    params.put("groupid", "0");
                }
                params.put("dtype", "1");
                if (listFlag == 3 || listFlag == 5) {
                    params.put("clueType", "1");
                }
            } else if (listFlag == 2 || listFlag == 4 || listFlag == 6) {//合同列表
                url = ApiUrls.siteBaseUrl + ApiUrls.contractListUrl;
                if (choiceFlag == 0) {
                    params.put("userid", "-1");
                    params.put("groupid", "0");
                } else if (choiceFlag == 1 || choiceFlag == 3) {
                    params.put("userid", "-1");
                    params.put("groupid", groupId);
                } else if (choiceFlag == 2 || choiceFlag == 4) {
                    params.put("userid", userId);
                    params.put("groupid", "0");
                }
                // Contract lists ask only for signed contracts.
                params.put("issign", "1");
                params.put("dtype", "1");
                if (listFlag == 4 || listFlag == 6) {
                    params.put("chanceType", "1");
                }
            }
            params.put("startdate", startDate);
            params.put("enddate", endDate);
            // pn is the page being requested and the page size is fixed at 10, so totalPages
            // counts pages of 10.
            params.put("pageNo", String.valueOf(pn));
            params.put("pageSize", "10");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the model id appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            // The stored cookies are formatted as headers and sent with the request.
            mAsyncHttpClient.post(null, url, cookieSpec.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onFailure(Throwable throwable, String s) {
                    handleLoadFailure(mode);
                    super.onFailure(throwable, s);
                }

                @Override
                public void onFinish() {
                    // Runs after success or failure: stops the list indicators, re-enables
                    // requests, dismisses the dialog and cancels any other requests tied to this
                    // context.
                    stopRefresh();//停止刷新
                    canRequest = true;
                    AppUtils.dismissDialog(mProgressDialog);// 取消Dialog
                    mAsyncHttpClient.cancelRequests(mContext, true);// 取消所有请求
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    // Refresh and load-more rely on the list's own indicators, so only the initial
                    // load shows the dialog.
                    if (mode == 0) {
                        AppUtils.showDialog(mProgressDialog,SalesManageTargetTrendsListActivity.this);// 显示加载数据的等待框
                    }
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            List<? extends Serializable> list = null;
                            if (listFlag == 0) {//线索列表
                                list = JsonUtils.parsePaginationData(response, SalesClueItemBean.class);
                            } else if (listFlag == 1 || listFlag == 3 || listFlag == 5) {//机会列表
                                list = JsonUtils.parsePaginationData(response, SalesChanceItemBean.class);
                            } else if (listFlag == 2 || listFlag == 4 || listFlag == 6) {//合同列表
                                list = JsonUtils.parsePaginationData(response, SalesContractItemBean.class);
                            }
                            // An empty page means different things by mode. In load-more it only
                            // rolls the page back. In a first load or refresh it clears the rows
                            // and shows the hint.
                            if (list == null || list.size() == 0) {
                                // 上拉加载更多为空时，回滚当前页
                                if (mode == 1) {
                                    pageNo = pageNo - 1;
                                } else {//显示空View
                                    pageNo = 1;
                                    dataList.clear();
                                    showEmptyHint();
                                }
                            } else {
                                if (mode == 1) {
                                    // Appending does not update totalPages, which keeps the value
                                    // from the last first load or refresh.
                                    dataList.addAll(list);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // A first load or refresh restarts at page 1 and takes the
                                    // total page count from this response.
                                    pageNo = 1;
                                    totalPages = JsonDataParser.getPageAmount(response);// 页数
                                    dataList.clear();
                                    // The parsed list becomes dataList itself. Later load-more
                                    // pages are appended to it, and onActivityResult edits it in
                                    // place.
                                    dataList = (List<Serializable>)list;
                                    adapter.setData(dataList);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // A response that is not "ok" is handled like a network failure.
                            handleLoadFailure(mode);
                        }
                    } else {
                        handleLoadFailure(mode);
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFailure(Throwable throwable, JSONObject errorResponse) {
                    handleLoadFailure(mode);
                    super.onFailure(throwable, errorResponse);
                }
            });
        } else {
            // 加载失败的处理
            handleLoadFailure(mode);
            // Offline, there is no onFinish to stop the indicators, so they are stopped here, and
            // canRequest stays true.
            stopRefresh();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the "no more data" message posted by onLoadMore: it shows a toast and stops the
     * load-more indicator.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case noMoreMessage:// 暂无数据
                    ToastCompat.makeToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    stopRefresh();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_salesmanage_target_trends_list;
    }
}
