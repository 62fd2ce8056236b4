/*
 * Shows a paged list of reissue-clock applications fetched from the review list endpoint, and in
 * mode 1 lets the user pick one and return it to the caller. initData reads the mode, builds the
 * adapter and requests page 1; requestData posts the form, filters each item's review logs, then
 * either appends the page (load more) or replaces the list (initial load, refresh). currentPage,
 * totalPages and canRequest are shared by requestData, onLoadMore and onRefresh. canRequest is
 * cleared when a network request starts and set again in onFinish, so pulls that overlap a request
 * are ignored. Results from the add and detail screens reload page 1.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class ReissueClockListActivity extends BaseActivity implements
        XListView.XListViewListener, AdapterView.OnItemClickListener, View.OnClickListener {


    @BindView(R.id.include_topbar_tv_title)  TextView tvTitle;//title
    @BindView(R.id.applyoff_title)           RelativeLayout relTitle;//title
    @BindView(R.id.include_topbar_tv_back)    TextView tvBack;
    @BindView(R.id.include_topbar_iv_plus)     ImageView ivAdd;//add
    @BindView(R.id.applyoff_listview)              XListView mListview;
    private ApplyOffListAdapter2 adapter;//apply off adapter
    /**
     * Replaced by the parsed page on initial load or refresh and appended to on load more; while
     * it is empty the adapter shows emptyHints instead.
     */
    private List<ReissueClockListItemBean> items = null;//bean
    private List<String> emptyHints = null;//empty hint
    private int currentPage = 1;//current page
    private int totalPages = 1;//total pages
    /**
     * False while a network request is in flight; onLoadMore and onRefresh do nothing until
     * onFinish sets it back.
     */
    private boolean canRequest = true;//can load more 
    /**
     * Read from the "flag" extra, defaulting to 0; 0 shows the add button and opens the detail
     * screen on tap, any other value returns the tapped item via setResult.
     */
    private int listMode;//flag 0 list   1 choose item
    /**
     * The caller's "id" extra in pick mode, sent back unchanged in the result intent.
     */
    private int sourceId;

    /**
     * A what-code for the handler below; the next two are request codes matched in
     * onActivityResult.
     */
    private final int msgNoMoreData = 11;//no more data
    private final int requestAddCode = 12;//request add code
    private final int requestEditCode = 13; //request edit code

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both reloads reset to page 1 with flag 0, so the list is rebuilt rather than appended
        // to.
        switch (requestCode) {
            case requestAddCode:
                if(data!=null){//  返回值不为null时
                    currentPage =1;  //刷新
                    requestData(currentPage,0);
                } else {
                    super.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case requestEditCode:
                if(data!=null){
                    // The detail screen reports edits through the "isChange" extra; without it the
                    // list is left as it is.
                    if(data.getBooleanExtra("isChange",false)){
                        //重新获取数据
                        currentPage =1;
                        requestData(currentPage,0);
                    }
                } else {
                    super.onActivityResult(requestCode, resultCode, data);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Together with previousClickTime this holds the times of the last two taps on the title bar;
     * on the very first tap previousClickTime is 0, so the gap is far above 300 ms.
     */
    private long lastClickTime; //上次点击事件
    private long previousClickTime; //上上次点击时间
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back://back
                finish();
                break;
            case R.id.applyoff_title://双击listview 返回顶端
                previousClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                // Example: taps at t and t+250 ms give 250 < 300 and the list jumps to its first
                // row; a further tap at t+750 gives 500 and does nothing.
                if (lastClickTime - previousClickTime < 300) {//双击
                    mListview.setSelection(0);
                }
                break;
            case R.id.include_topbar_iv_plus://点击add 添加
                //add reissue clock
                Intent intent = new Intent(mContext,ReissueClockAddActivity.class);
                // requestAddCode makes onActivityResult reload page 1 when the add screen returns
                // data.
                startActivityForResult(intent, requestAddCode);
                break;
        }
    }

    /**
     * listview item 条目点击事件
     * */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 数据被清空时不可点击条目
        if (position > 0 && items.size() != 0) {
            // Position 0 is never an item here, so entry i sits at position i + 1; the guard above
            // also blocks taps on the empty-hint row, which is shown only while items is empty.
            if (listMode == 1) {
                String create_time = items.get(position - 1).create_time;
                if (!TextUtils.isEmpty(create_time) && create_time.contains(" ")) {
                    // Keeps only the text before the first space, with dashes removed, so
                    // "YYYY-MM-DD hh:mm" becomes "YYYYMMDD"; a value without a space is used as it
                    // is.
                    create_time = create_time.substring(0, create_time.indexOf(" ")).replaceAll("-", "");
                }
                // With add_id "42" this gives "BKYYYYMMDD42"; an empty create_time gives "BK42".
                String num = "BK" + create_time + items.get(position - 1).add_id;

                Intent intent = new Intent();
                intent.putExtra("did", items.get(position - 1).add_id);
                intent.putExtra("id", sourceId);
                intent.putExtra("num", num);
                // Result code 11 carries did (the add_id), id (sourceId) and num back to the
                // caller.
                setResult(11, intent);
                finish();
            } else {
                Intent intent = new Intent(mContext,PayoutInfoActivity.class);
                intent.putExtra("add_id", items.get(position - 1).add_id);
                intent.putExtra("flag", 23);
                // Clearing ispush and unReadReply before notifyDataSetChanged removes the item's
                // unread marker; the detail screen is opened with requestEditCode so that edits
                // trigger a reload.
                items.get(position - 1).ispush = 0;
                items.get(position - 1).unReadReply = 0;
                startActivityForResult(intent, requestEditCode);
                adapter.notifyDataSetChanged();
            }


        }
    }

    /**
     * 加载更多时
     */
    @Override
    public void onLoadMore() {
        //加载更多
        if (canRequest) {//控制重复请求
            // Example: on page 2 of 3 this requests page 3 and appends it; on page 3 of 3 it only
            // posts msgNoMoreData, which shows a toast and stops the loaders.
            if (currentPage + 1 <= totalPages) {
                currentPage += 1;
                requestData(currentPage,1);
            } else {
                handler.sendEmptyMessage(msgNoMoreData);
            }
        }
    }

    /**
     * 刷新时
     */
    @Override
    public void onRefresh() {
        if (canRequest) {//控制重复请求
            // Refresh always asks for page 1 with flag 2; currentPage becomes 1 only when that
            // page returns items.
            requestData(1,2);
        }
    }

    /**
     * 刷新、加载更多ui恢复
     */
    private void stopListViewLoad() {
        mListview.stopRefresh();
        mListview.stopLoadMore();
        // Called after each request ends, so both the pull header and the load-more footer stop,
        // whichever one started the request.
        mListview.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * 列表数据为空时显示空数据提示
     */
    private void showEmptyData() {
        // Swaps in the single "no data" hint only when items is empty; after a failure, a list
        // that still holds items stays on screen.
        if (items.size() == 0) {
            adapter.setItems(emptyHints);
            mListview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgNoMoreData:
                    ToastCompat.makeToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    stopListViewLoad();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    @Override
    protected int getLayoutId() {
        return R.layout.activity_applyoff;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
    }

    @Override
    protected void initData() {
        // listMode and the adapter are set up before requestData runs at the end, because the
        // response callbacks use both.
        listMode = getIntent().getIntExtra("flag", 0);
        items = new ArrayList<ReissueClockListItemBean>();
        emptyHints = new ArrayList<String>();
        emptyHints.add(getString(R.string.no_data));
        adapter = new ApplyOffListAdapter2(mContext, mListview);
        if (listMode == 0) {
            tvTitle.setText(R.string.reissue_clock_list_text);
            ivAdd.setVisibility(View.VISIBLE);
            ivAdd.setOnClickListener(new ActivityClickListener(this));
        } else {
            tvTitle.setText(getIntent().getStringExtra("title"));
            sourceId = getIntent().getIntExtra("id", 0);
        }
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new ActivityClickListener(this));
        relTitle.setOnClickListener(this);
        mListview.setPullLoadEnable(true, true);
        mListview.setXListViewListener(this);
        mListview.setOnItemClickListener(new ItemClickListener(this));
        requestData(currentPage,0);
    }

    /**
     * 请求失败处理
     * type=1 加载更多 current page--
     * 其余 reinit data
     */
    private void onRequestFailed(int flag) {
        // For load more, currentPage was already advanced in onLoadMore, so it is stepped back and
        // the same page is asked for next time; a failed load of page 3 leaves currentPage at 2.
        if (flag == 1) {
            currentPage = currentPage - 1;
        }
        showEmptyData();
    }

    /**
     * request reissue clock item data
     * @param page listview loading page
     * @param flag  0 init data   1 load more  2 pull refresh
     */
    private void requestData(int page,final int flag){
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Cleared before posting; only onFinish sets it back, so pulls made during the request
            // are dropped.
            canRequest = false;
            RequestParams params = new RequestParams();
            params.put("currentPage", String.valueOf(page));
            params.put("pageSize", "10");
            params.put("review_type", "6");//reissue clock
            params.put("isPutLogs", "0");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored modelid appended directly.
            params.put("token", mSharedPreferencesHelper.getString("token")
                    + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            // Cookies from PersistentCookieStore are formatted with the browser-compatible cookie
            // spec and sent along with the form.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.reviewListUrl,
                    cookieSpec.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null,
                    new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onStart() {
                            // Only the initial load (flag 0) shows the progress dialog; refresh
                            // and load more rely on the list's own indicators.
                            if (flag == 0) {
                                AppUtils.showDialog(mProgressDialog,ReissueClockListActivity.this);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    List<ReissueClockListItemBean> temp = JsonUtils.parsePaginationData(response, ReissueClockListItemBean.class);
                                    if (temp.size() != 0) {
                                        for (int i = 0; i < temp.size(); i++) {
                                            //对reviewLogs 进行筛选
                                            ReissueClockListItemBean itemBean = temp.get(i);
                                            List<ReviewLogsBean> reviewLogsBeanTemp = new ArrayList<ReviewLogsBean>();
                                            //去除status为3的记录
                                            for (int j = 0; j < itemBean.reviewLogs.size(); j++) {
                                                // Log entries with status 3 are dropped from the
                                                // shown logs; if one belongs to the signed-in user
                                                // (matching the stored user_id), its review_id is
                                                // copied onto the item, and the last such entry
                                                // wins.
                                                if (itemBean.reviewLogs.get(j).status != 3) {
                                                    reviewLogsBeanTemp.add(itemBean.reviewLogs.get(j));
                                                } else {
                                                    //是本人的记录，则取出reviewId
                                                    if (mSharedPreferencesHelper.getString("user_id").equals(itemBean.reviewLogs.get(j).user_id)) {
                                                        itemBean.review_id = itemBean.reviewLogs.get(j).review_id;
                                                    }
                                                }
                                            }
                                            // Clearing and refilling keeps the same list object on
                                            // the item while holding only the filtered entries.
                                            itemBean.reviewLogs.clear();
                                            itemBean.reviewLogs.addAll(reviewLogsBeanTemp);
                                        }
                                        // Load more appends without touching totalPages or
                                        // currentPage, which are already set.
                                        if (flag == 1) {
                                            //load more 追加数据
                                            items.addAll(temp);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            //init or refresh 重新加载
                                            totalPages = JsonDataParser.getPageAmount(response);
                                            currentPage = page;

                                            items.clear();
                                            // items now refers to the parsed list, which is handed
                                            // to the adapter and reattached to the list view.
                                            items = temp;
                                            adapter.setItems(items);
                                            mListview.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        //current page not had more data
                                        if (flag == 1) {
                                            // An empty page during load more undoes the increment
                                            // from onLoadMore; an empty page on initial load or
                                            // refresh clears the list and shows the hint.
                                            currentPage = currentPage - 1;
                                            //load more
                                        } else {
                                            items.clear();
                                            showEmptyData();
                                        }
                                    }
                                } else {
                                    //request failed result not ok
                                    onRequestFailed(flag);
                                }
                            } else {
                                //request failed status code not 200
                                onRequestFailed(flag);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable error, JSONObject response) {
                            //request failed
                            onRequestFailed(flag);
                            super.onFailure(error, response);
                        }

                        @Override
                        public void onFailure(Throwable e, String content) {
                            //请求失败
                            onRequestFailed(flag);
                            super.onFailure(e, content);
                        }

                        @Override
                        public void onFinish() {
                            // Runs after success or failure: stops the loaders, re-enables
                            // requests, hides the dialog and cancels the remaining requests tied
                            // to this context.
                            stopListViewLoad();
                            canRequest = true;
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(ReissueClockListActivity.this.mContext, true);
                            super.onFinish();
                        }
                    });
        } else {
            //net connection failed
            onRequestFailed(flag);
            // Without a network no callbacks run, so the loaders are stopped here and canRequest
            // stays true.
            stopListViewLoad();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

}
