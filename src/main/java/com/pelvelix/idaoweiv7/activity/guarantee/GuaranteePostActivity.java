/*
 * Shows one procedure's paged list of items from the server, with pull-to-refresh, load-more and
 * an add button whose visibility and target screen come from a second request. initView sets up
 * the refresh layout and adapter, then initData starts the list load for page 1 and the add-state
 * request together. All list loading goes through loadTodoList, whose loadFlag decides between
 * replacing and appending rows. It shares pageNo, maxPage and canLoadMore with the refresh
 * callbacks. Child screens opened with startActivityForResult report back through
 * onActivityResult, which reloads page 1 or patches a single row.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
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
import com.pelvelix.idaoweiv7.activity.customer.CustomerAddActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceAddActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractAddActivity;
import com.pelvelix.idaoweiv7.activity.table.TableAddActivity;
import com.pelvelix.idaoweiv7.activity.table.TableListActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitPlanAddActivity;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

/**
 * Acts as its own refresh listener, load-more listener and row-click listener, so every gesture
 * ends in loadTodoList or in opening another screen.
 */
public class GuaranteePostActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, GuaranteeTodoListAdapter.OnNodeClickListener {

    @BindView(R.id.guarantee_post_tv_title)
    TextView tvTitle;//标题
    @BindView(R.id.guarantee_post_iv_add)
    ImageView ivAdd;//添加
    @BindView(R.id.guarantee_post_iv_choice)
    ImageView ivChoice;//筛选
    @BindView(R.id.guarantee_post_refresh)
    SmartRefreshLayout refreshLayout;//刷新控件
    @BindView(R.id.guarantee_post_listview)
    RecyclerView recyclerView;//列表
    @BindView(R.id.guarantee_post_tv_no_data)
    TextView tvNoData;// 无数据显示
    @BindView(R.id.guarantee_post_nestedScrollView)
    NestedScrollView nestedScrollView;

    /**
     * Bottom dialog built by showTableDialog; kept in a field so each of its click handlers can
     * dismiss it.
     */
    private Dialog dialog;
    private GuaranteeTodoListAdapter adapter;
    /**
     * Stays null until loadJudgeState succeeds. Its state picks the add flow in onViewClicked, and
     * its node is passed to the child screens as the "bean" extra.
     */
    private GuaranteePostJudgeBean judgeBean;//判断变量
    /**
     * Replaced by the parsed list on page-1 loads and extended on load-more; clickedPosition
     * indexes into it.
     */
    private List<GuaranteeTodoListBean> todoList = new ArrayList<>();//列表数据
    private String procedureId;// 全业务流程参数
    private String startDate;
    private String endDate;//开始日期及结束日期

    /**
     * Moved forward before a load-more request and moved back by one when that page comes back
     * empty or fails, so the next pull asks for the same page again.
     */
    private int pageNo = 1;//第几页
    /**
     * Read from the response only on non-append loads, so it reflects the page count reported with
     * page 1.
     */
    private int maxPage = 1;// 最大页数
    /**
     * Set false while a list request is in flight and true again in onFinish; onRefresh and
     * onLoadMore ignore gestures while it is false.
     */
    private boolean canLoadMore = true;// 是否可以加载更多
    /**
     * Sent as query_type; replaced by the filter screen's result and reset to 1 when that result
     * lacks it.
     */
    private int choiceFlag = 1;// 搜索项，默认1
    /**
     * Message code for the handler when load-more is asked past maxPage.
     */
    private final int msgNoMoreData = 11;
    /**
     * Request code for the detail screen opened from a row.
     */
    private final int requestCodeInfo = 12;
    /**
     * Request code for the filter screen.
     */
    private final int requestCodeChoice = 13;
    /**
     * Request code shared by every add, dispatch and table screen; any of them returning isPost or
     * ispost reloads page 1.
     */
    private final int requestCodeAdd = 14;
    private int clickedPosition;//记录点击的条目位置
    /**
     * Time of the latest title tap, compared with the previous one for double-tap detection.
     */
    private long clickTime;// 最近一次点击时间
    private long lastClickTime;// 上一次点击的时间
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgNoMoreData:// 没有更多数据了
                    ToastCompat.makeToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    finishRefreshLoad();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guarantee_post;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        refreshLayout.setRefreshHeader(new MyRefreshHeader(mContext));
        refreshLayout.setRefreshFooter(new MyRefreshFooter(mContext));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Load-more stays off until a non-empty page arrives, and showNoData turns it off again
        // when the list is empty.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setHeaderHeight(60.0F);
        refreshLayout.setFooterHeight(60.0F);

        // Created here but attached to the RecyclerView only after the first successful non-append
        // load.
        adapter = new GuaranteeTodoListAdapter(mContext, 2);
        // Sent as procedure_id with every request and passed on to each child screen.
        procedureId = getIntent().getStringExtra("procedure_id");
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter.setOnNodeClickListener(this);
    }

    @Override
    protected void initData() {
        // Both requests run independently, so the list may appear before or after the add button
        // is decided.
        loadTodoList(pageNo, 0);
        loadJudgeState();
    }

    private void loadJudgeState() {
        // Without a network only a toast is shown, and the add button keeps its layout visibility.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("procedure_id", procedureId);//全业务流程参数
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token followed directly by the stored modelid.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            BrowserCompatSpec compatSpec = new BrowserCompatSpec();
            String uriAPI = ApiUrls.siteBaseUrl + ApiUrls.beginNodeMsgUrl;
            PersistentCookieStore persistentCookieStore = new PersistentCookieStore(mContext);
            List<Cookie> cookies = persistentCookieStore.getCookies();
            // Cookies from the persistent store are formatted into a header string and sent with
            // the form parameters.
            mAsyncHttpClient.post(null, uriAPI, compatSpec.formatCookies(cookies), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onFinish() {
                    // Asks the client to cancel any requests still tied to this context once this
                    // one ends.
                    mAsyncHttpClient.cancelRequests(GuaranteePostActivity.this.mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            judgeBean = JsonUtils.parseDataObject(response, GuaranteePostJudgeBean.class);
                            if (judgeBean != null) {
                                // A state of 0 or more shows the add button. The bean's default of
                                // -1 keeps it hidden when the server sends no state.
                                if (judgeBean.state >= 0) {
                                    ivAdd.setVisibility(View.VISIBLE);//显示
                                } else {
                                    ivAdd.setVisibility(View.GONE);//隐藏
                                }
                            }
                        }
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 添加按钮点击操作
     */
    private void showTableDialog() {
        // Built anew on each call, sized to fill the window, and closable by touching outside it.
        dialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
        dialog.setContentView(R.layout.dialog_guarantee_info_table);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        TextView tvNew = (TextView) dialog.findViewById(R.id.dialog_guarantee_info_table_tv_new);
        TextView tvFresh = (TextView) dialog.findViewById(R.id.dialog_guarantee_info_table_tv_bg);
        TextView tvChoice = (TextView) dialog.findViewById(R.id.dialog_guarantee_info_table_tv_choice_old);
        Button btnCancel = (Button) dialog.findViewById(R.id.dialog_guarantee_info_table_btn_cancel);
        // Opens a new table form for the node's table; its result comes back under requestCodeAdd.
        tvNew.setOnClickListener(view -> {
            dialog.dismiss();
            Intent intent = new Intent(mContext, TableAddActivity.class);
            intent.putExtra("flag", 7);
            intent.putExtra("type", 0);
            intent.putExtra("bean", judgeBean.node);
            intent.putExtra("tid", judgeBean.node.other_obj.tableId);
            intent.putExtra("procedure_id", procedureId);
            startActivityForResult(intent, requestCodeAdd);
        });

        // Opens the list of existing tables for the node's table id, named by node.ext, with the
        // same request code.
        tvChoice.setOnClickListener(view -> {
            dialog.dismiss();
            Intent intent = new Intent(mContext, TableListActivity.class);
            intent.putExtra("flag", 7);
            intent.putExtra("tid", judgeBean.node.other_obj.tableId);
            intent.putExtra("name", judgeBean.node.ext);
            intent.putExtra("bean", judgeBean.node);
            intent.putExtra("procedure_id", procedureId);
            startActivityForResult(intent, requestCodeAdd);
        });

        btnCancel.setOnClickListener(view -> dialog.dismiss());

        // This option only closes the dialog.
        tvFresh.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * 加载列表
     *
     * @param toPage   页面
     * @param loadFlag 加载数据方式    0: 普通方式 1：上拉加载 2：下拉刷新
     */
    private void loadTodoList(int toPage, final int loadFlag) {
        // loadFlag 0 is a normal load with a progress dialog, 1 is load-more (append), and 2 is
        // pull-to-refresh (replace).
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Blocks refresh and load-more gestures until onFinish clears the flag.
            canLoadMore = false;
            RequestParams params = new RequestParams();
            params.put("procedure_id", procedureId);
            params.put("tab", "2");
            // Dates are sent only when set, so filters without dates leave the date range open.
            if (!TextUtils.isEmpty(startDate)) {
                params.put("startDate", startDate);
            }
            if (!TextUtils.isEmpty(endDate)) {
                params.put("endDate", endDate);
            }
            params.put("query_type", String.valueOf(choiceFlag));
            params.put("pageNo", String.valueOf(toPage));
            // Page size is fixed at 10, which maxPage from the server is based on.
            params.put("pageSize", String.valueOf(10));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            BrowserCompatSpec compatSpec = new BrowserCompatSpec();
            String uriAPI = ApiUrls.siteBaseUrl + ApiUrls.procedureListUrl;
            PersistentCookieStore persistentCookieStore = new PersistentCookieStore(mContext);
            List<Cookie> cookies = persistentCookieStore.getCookies();
            mAsyncHttpClient.post(null, uriAPI, compatSpec.formatCookies(cookies), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onStart() {
                    // Only normal loads show the progress dialog; refresh and load-more rely on
                    // the header and footer animations.
                    if (loadFlag == 0) {
                        AppUtils.showDialog(mProgressDialog, GuaranteePostActivity.this);
                    }
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    // Runs after success or failure alike: it closes the animations, re-enables
                    // gestures and dismisses the progress dialog.
                    finishRefreshLoad();
                    canLoadMore = true;
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(GuaranteePostActivity.this.mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            List<GuaranteeTodoListBean> list = JsonUtils.parsePaginationData(response, GuaranteeTodoListBean.class);
                            // A non-empty page shows the list and enables load-more.
                            if (list.size() != 0) {
                                refreshLayout.setEnableLoadMore(true);
                                tvNoData.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // Appended rows keep the adapter and maxPage from the earlier
                                // page-1 load.
                                if (loadFlag == 1) {// 上拉加载
                                    todoList.addAll(list);
                                    adapter.notifyDataSetChanged();
                                } else {// 普通的加载数据、下拉刷新操作
                                    maxPage = JsonDataParser.getPageAmount(response);
                                    // The old list is cleared and replaced by the parsed list. The
                                    // adapter gets the new list and is attached again, which also
                                    // covers the first load, when it was not attached yet.
                                    todoList.clear();
                                    todoList = list;
                                    adapter.setItems(todoList);
                                    recyclerView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty load-more page steps pageNo back and keeps the current
                                // rows.
                                if (loadFlag == 1) {
                                    pageNo--;
                                } else {
                                    // An empty first page clears the rows and shows the no-data
                                    // view.
                                    todoList.clear();
                                    showNoData();
                                }
                            }
                        } else {
                            // A server result that is not ok is treated like a network failure.
                            handleLoadFailure(loadFlag);
                        }
                    } else {
                        handleLoadFailure(loadFlag);
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFailure(Throwable throwable, JSONObject errorResponse) {
                    // Both failure callbacks roll back the same way; onFinish still resets the UI
                    // afterwards.
                    handleLoadFailure(loadFlag);
                    super.onFailure(throwable, errorResponse);
                }

                @Override
                public void onFailure(Throwable throwable, String responseString) {
                    handleLoadFailure(loadFlag);
                    super.onFailure(throwable, responseString);
                }
            });
        } else {
            // canLoadMore was never cleared on this path, so only the animations need closing
            // here.
            handleLoadFailure(loadFlag);
            finishRefreshLoad();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rolls back pageNo for load-more only. Rows already shown stay visible, because showNoData
     * acts only on an empty list.
     */
    private void handleLoadFailure(int loadFlag) {
        if (loadFlag == 1) {
            pageNo--;
        }
        showNoData();
    }

    /**
     * Switches to the no-data text and disables load-more only when there are no rows at all.
     */
    private void showNoData() {
        if (todoList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
            refreshLayout.setEnableLoadMore(false);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        if (canLoadMore) {
            pageNo = 1;
            loadTodoList(pageNo, 2);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        if (canLoadMore) {
            // For example, with pageNo 2 and maxPage 3, pageNo becomes 3 and page 3 is appended.
            // With pageNo 3 and maxPage 3, the "no more data" toast is shown instead.
            if (pageNo + 1 <= maxPage) {
                pageNo++;
                loadTodoList(pageNo, 1);
            } else {
                handler.sendEmptyMessage(msgNoMoreData);
            }
        }
    }

    private void finishRefreshLoad() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The detail screen reports isChange to reload page 1, or isRead to clear the unread reply
        // count of the clicked row only.
        if (requestCode == requestCodeInfo && data != null) {
            boolean isChange = data.getBooleanExtra("isChange", false);
            boolean isRead = data.getBooleanExtra("isRead", false);
            if (isChange) {
                pageNo = 1;
                loadTodoList(pageNo, 0);
            } else if (isRead) {
                todoList.get(clickedPosition).replyRCount = 0;
                adapter.notifyItemChanged(clickedPosition);
            }
            // This branch and the filter branch return before calling super.
            return;
        } else if (requestCode == requestCodeChoice && data != null) {
            // The filter screen's choices replace the query type and date range, then the list
            // restarts at page 1.
            choiceFlag = data.getIntExtra("choiceFlag", 1);
            startDate = data.getStringExtra("startDate");
            endDate = data.getStringExtra("endDate");
            pageNo = 1;
            loadTodoList(pageNo, 0);
            return;
        } else if (requestCode == requestCodeAdd && data != null) {
            // Either spelling of the flag triggers the reload, since different child screens are
            // read with both keys.
            boolean isPost = data.getBooleanExtra("isPost", false);
            boolean ispost = data.getBooleanExtra("ispost", false);
            if ((isPost || ispost)) {
                pageNo = 1;
                loadTodoList(pageNo, 0);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNodeClick(GuaranteeTodoListBean bean, int flag) {
        clickedPosition = flag;
        Intent intent = new Intent(mContext, GuaranteeInfoActivity.class);
        intent.putExtra("flag", 2);
        intent.putExtra("data_id", bean.data_id);
        todoList.get(clickedPosition).nowNode.readrCount = 0;
        adapter.notifyItemChanged(flag);
        startActivityForResult(intent, requestCodeInfo);
    }

    @Override
    public void onBackPressed() {
        ((GuaranteeActivity) getParent()).goHome();
    }

    @OnClick({R.id.guarantee_post_iv_add, R.id.guarantee_post_iv_choice, R.id.guarantee_post_tv_title})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.guarantee_post_iv_add:// 添加
                // States 1–2 add directly, 3–4 dispatch, and 5–6 open a module form chosen by
                // taskType; any other state does nothing.
                if (judgeBean.node != null) {
                    switch (judgeBean.state) {
                        case 1:
                        case 2:// 直接添加
                            // Nodes with tableType 1 go through the table dialog; all others open
                            // the add form with isGroup.
                            if (judgeBean.node.other_obj.tableType == 1) {
                                showTableDialog();
                            } else {
                                Intent intent = new Intent(mContext, GuaranteeAddActivity.class);
                                intent.putExtra("isGroup", judgeBean.isGroup);
                                intent.putExtra("bean", judgeBean.node);
                                intent.putExtra("procedure_id", procedureId);
                                startActivityForResult(intent, requestCodeAdd);
                            }
                            break;
                        case 3:
                        case 4:// 派发
                            Intent intentDispatch = new Intent(mContext, GuaranteeDispatchActivity.class);
                            intentDispatch.putExtra("bean", judgeBean.node);
                            intentDispatch.putExtra("procedure_id", procedureId);
                            startActivityForResult(intentDispatch, requestCodeAdd);
                            break;
                        case 5:
                        case 6:
                            Intent intent = null;
                            // Each listed taskType maps to a screen and its flag; any unlisted
                            // type leaves intent null, so the hint toast is shown instead.
                            switch (judgeBean.node.other_obj.taskType) {
                                case 1:
                                    intent = new Intent(mContext, CustomerAddActivity.class);
                                    intent.putExtra("flag", 6);
                                    break;
                                case 3:
                                    intent = new Intent(mContext, SalesChanceAddActivity.class);
                                    intent.putExtra("flag", 4);
                                    break;
                                case 4:
                                    intent = new Intent(mContext, SalesContractAddActivity.class);
                                    intent.putExtra("flag", 4);
                                    break;
                                case 9:
                                    intent = new Intent(mContext, VisitPlanAddActivity.class);
                                    intent.putExtra("flag", 3);
                                    break;
                                case 14:
                                    intent = new Intent(mContext, GuaranteeTransferCustomerActivity.class);
                                    intent.putExtra("flag", 0);
                                    break;
                                case 15:
                                    intent = new Intent(mContext, GuaranteeTransferCustomerActivity.class);
                                    intent.putExtra("flag", 1);
                                    break;
                                case 16://添加用户
                                    intent = new Intent(mContext, GuaranteeAddUserActivity.class);
                                    break;
                                case 17://删除用户
                                    intent = new Intent(mContext, GuaranteeDeleteUserActivity.class);
                                    break;
                            }
                            if (intent != null) {// 模块跳转传递
                                intent.putExtra("type", 0);
                                intent.putExtra("bean", judgeBean.node);
                                intent.putExtra("procedure_id", procedureId);
                                startActivityForResult(intent, requestCodeAdd);
                            } else {
                                ToastCompat.makeToast(mContext, mContext.getString(R.string.guarantee_add_task_null_hint), Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }

                }
                break;
            case R.id.guarantee_post_iv_choice:// 筛选
                Intent intentChoice = new Intent(mContext, GuaranteeProcessedChoiceActivity.class);
                intentChoice.putExtra("flag", 1);
                intentChoice.putExtra("choiceFlag", choiceFlag);
                startActivityForResult(intentChoice, requestCodeChoice);
                break;
            case R.id.guarantee_post_tv_title:// 双击回到顶部
                lastClickTime = clickTime;
                clickTime = System.currentTimeMillis();
                // Two title taps under 300 ms apart scroll to the top, for example taps at 1000 ms
                // and 1250 ms; the first tap only records its time.
                if (clickTime - lastClickTime < 300) {
                    nestedScrollView.scrollTo(0, 0);
                }
                break;
        }
    }
}
