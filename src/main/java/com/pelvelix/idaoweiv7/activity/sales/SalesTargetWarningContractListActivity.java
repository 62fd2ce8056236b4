/*
 * Shows a paged, pull-to-refresh list of contracts for the sales-target warning screen, for the
 * current user or, when the "flag" extra is 1, for the team. initData starts the first load, and
 * onRefresh and onLoadMore reuse loadContracts with a code of 0, 2 or 1. Only one request runs at
 * a time, because canRequest is cleared before posting and set again only in onFinish. pageNo,
 * totalPages and the contracts list are shared between the callbacks. The adapter holds the same
 * list object, so replacing contracts must be followed by adapter.setData. Tapping a row opens the
 * contract detail for a result, and the returned bean replaces that row in place.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ItemClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.pelvelix.idaoweiv7.view.XListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 销售目标预警 合同列表
 */
public class SalesTargetWarningContractListActivity extends BaseActivity implements XListView.XListViewListener,AdapterView.OnItemClickListener{

    //适配器
    private SalesTargetWarningContractListAdapter adapter;

    //类型 0个人 1团队
    private int type;

    // 下拉刷新控件
    @BindView(R.id.sales_target_warning_contract_list_listview)
    XListView mListView;
    // 返回
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    // 标题
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;

    // 合同数据
    private List<SalesContractItemBean> contracts = new ArrayList<>();
    // 空数据
    private List<String> emptyData = new ArrayList<>();

    // 分页页码
    private int pageNo = 1;
    // 分页总页数
    private int totalPages = 1;

    // 是否能发请求
    private boolean canRequest = true;

    // handler 返回的消息码
    private final int MSG_NO_MORE = 11;
    // handler 处理没有更多数据的提示
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Runs on the looper of the thread that built the activity, so the no-more toast and the
        // stop of the loading indicators happen on the UI thread after onLoadMore has returned.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 没有更多
                case MSG_NO_MORE:
                    ToastCompat.makeToast(mContext, R.string.no_more_sales_contract, Toast.LENGTH_SHORT).show();
                    finishLoading();
                    break;
            }
            super.handleMessage(msg);
        }


    };

    /**
     * Request code for the detail screen; onActivityResult matches it to write the edited bean
     * back into contracts.
     */
    private final int REQUEST_EDIT = 12;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sales_target_warning_contract_list;
    }

    @Override
    protected void initView() {
        // 设置染色状态栏
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        //注入控件
        ButterKnife.bind(this);

    }

    @Override
    protected void initData() {
        // 0, the default, means personal and 1 means team; the value decides the userid sent in
        // loadContracts and whether the adapter puts the signer's name before each date.
        type = getIntent().getIntExtra("flag",0);
        // 返回按钮可见
        tvBack.setVisibility(View.VISIBLE);
        // 标题
        tvTitle.setText(R.string.sales_target_contract_warn);
        // 空数据
        emptyData.add(getString(R.string.no_data));
        // 设置adapter
        adapter = new SalesTargetWarningContractListAdapter(mContext, mListView, type);

        // 初始化下拉刷新控件
        mListView.setPullLoadEnable(true, true);
        // The listener receives onRefresh and onLoadMore. The adapter is attached to the list only
        // later, after setData, because getCount reads data, which stays unset until then.
        mListView.setXListViewListener(this);
        // Item监听
        mListView.setOnItemClickListener(new ItemClickListener(this));
        // 第一次加载合同数据
        loadContracts(pageNo, 0);
    }

    // 停止加载数据
    private void finishLoading() {
        // Ends both the header refresh and the footer load indicators, whichever started the load,
        // and stamps the refresh time shown by the header.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(AppUtils.getDateTime());
    }
    @OnClick({R.id.include_topbar_tv_back})
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_EDIT:
                if(data!=null) {
                    // Position is the index into contracts that onItemClick put in the intent, so
                    // the returned bean overwrites the same entry; because the list is shared,
                    // notifyDataSetChanged alone redraws it. Returning skips the superclass
                    // handling; with no data the call falls through to super.
                    int position = data.getIntExtra("position",0);
                    contracts.set(position,(SalesContractItemBean) data.getSerializableExtra("bean"));
                    adapter.notifyDataSetChanged();
                    return;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are offset by one from contracts, so position 0 is skipped and index
        // position - 1 is used. The size check stops taps on the single empty-data row, which is
        // backed by emptyData rather than contracts.
        if(position>0&&(contracts.size()!=0)){
            Intent intent = new Intent(mContext, SalesContractInfoActivity.class);
            intent.putExtra("bean", contracts.get(position-1));
            intent.putExtra("position", position-1);
            intent.putExtra("flag",2);
            startActivityForResult(intent,REQUEST_EDIT);
        }

    }

    @Override
    public void onRefresh() {
        // Reloads page 1 with code 2; pageNo itself is reset to 1 only once the response brings
        // rows.
        if(canRequest){
            loadContracts(1,2);
        }
    }

    @Override
    public void onLoadMore() {
        if(canRequest){
            // Example: with pageNo 2 and totalPages 3, the page becomes 3 and is requested. At
            // pageNo 3 the check 4 <= 3 fails, and the handler shows the no-more toast and stops
            // the footer instead.
            if((pageNo+1)<=totalPages){
                pageNo ++;
                loadContracts(pageNo,1);
            }else{
                handler.sendEmptyMessage(MSG_NO_MORE);
            }
        }
    }

    // 显示空数据
    private void showEmptyIfNeeded() {
        // Swaps in the placeholder only when nothing is loaded, so a failed refresh keeps the rows
        // already shown.
        if (contracts.size() == 0) {
            adapter.setData(emptyData);
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    private void handleLoadFailure(int code) {
        // A failed load-more undoes the increment from onLoadMore so the same page is requested
        // again next time. A failed first load drops everything, and a failed refresh (code 2)
        // leaves contracts as they are.
        if (1 == code) {
            pageNo--;
        } else if (0 == code) {
            contracts.clear();
        }

        showEmptyIfNeeded();
    }

    /**
     * 加载合同列表
     *
     * @param pageNm 首次加载和重新加载为1,更多加载为下一页页码值
     * @param code   0代表第一次加载, 1代表加载更多, 2代表重新加载
     */
    private void loadContracts(int pageNm, int code) {
        // Without a network nothing is sent. The else branch applies the same rollback as a failed
        // request and stops the indicators directly, since no onFinish will run.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Blocks onRefresh and onLoadMore until onFinish of this request sets it back.
            canRequest = false;
            RequestParams params = new RequestParams();
            // These filter values are sent unchanged for every page; only pageNo differs between
            // requests, and the page size is 10.
            params.put("sort","4");
            params.put("startdate","1900-01-01");
            // The end date is computed from today's date through AppUtils.getDateDaysAgo with -30.
            params.put("enddate", AppUtils.getDateDaysAgo(-30,AppUtils.getToday()));
            // Team mode sends userid -1 instead of the stored user id.
            if(type == 1){
                params.put("userid","-1");
            }else{
                params.put("userid", mSharedPreferencesHelper.getString("user_id"));
            }
            params.put("dtype","4");
            params.put("transferType","4");
            params.put("desc","0");
            params.put("utype","2,3");
            params.put("list","1");
            params.put("status","0,1");
            params.put("pageNo",String.valueOf(pageNm));
            params.put("pageSize","10");

            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid",mSharedPreferencesHelper.getString("productid"));
            // The token field is the stored token with the stored modelid appended directly.
            params.put("token",mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // Cookies kept in PersistentCookieStore are formatted by BrowserCompatSpec and passed
            // along with the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.contractListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onStart() {

                    // Only the first load shows the progress dialog; refresh and load-more rely on
                    // the list's own indicators.
                    if (0 == code) {
                        AppUtils.showDialog(mProgressDialog, SalesTargetWarningContractListActivity.this);
                    }
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (200 == statusCode) {
                        if (JsonDataParser.isResultOk(response)) {
                            // parsePaginationData maps the rows of this page to
                            // SalesContractItemBean objects.
                            List<SalesContractItemBean> list = JsonUtils.parsePaginationData(response, SalesContractItemBean.class);
                            // 判断是否有数据
                            if (list.size() != 0) {
                                // 是否是下一页请求
                                if (1 == code) {
                                    // Appends to the list the adapter already holds, so no setData
                                    // is needed.
                                    contracts.addAll(list);
                                    adapter.notifyDataSetChanged();

                                } else {
                                    // For a first load or refresh, the page counter restarts at 1
                                    // and totalPages is taken from this response, which is the
                                    // only place totalPages changes.
                                    pageNo = 1;
                                    totalPages = JsonDataParser.getPageAmount(response);
                                    contracts.clear();
                                    // contracts now points to the parsed list, so the adapter must
                                    // be given this new object before the list is redrawn.
                                    contracts = list;
                                    adapter.setData(contracts);
                                    mListView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                if (1 == code) {
                                    // An empty next page rolls the counter back as a failure
                                    // would; rows already shown stay.
                                    pageNo--;
                                } else {
                                    pageNo = 1;
                                    contracts.clear();
                                    showEmptyIfNeeded();
                                }
                            }
                        } else {
                            handleLoadFailure(code);
                        }
                    } else {
                        handleLoadFailure(code);
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFailure(Throwable throwable, JSONObject errorResponse) {
                    handleLoadFailure(code);
                    super.onFailure(throwable, errorResponse);
                }

                @Override
                public void onFailure(Throwable throwable, String errorResponse) {
                    handleLoadFailure(code);
                    super.onFailure(throwable, errorResponse);
                }

                @Override
                public void onFinish() {
                    finishLoading();
                    // Reopens requests after success and failure alike. The dialog is dismissed
                    // even when it was never shown, and the client is asked to cancel requests
                    // tied to mContext.
                    canRequest = true;
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }
            });
        } else {
            handleLoadFailure(code);
            finishLoading();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }


}
