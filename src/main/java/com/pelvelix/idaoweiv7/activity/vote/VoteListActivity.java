/*
 * Shows the user's votes in a paged, pull-to-refresh list and fetches one page of 10 at a time
 * from the vote-find endpoint, together with any topic or date filters picked on the choice
 * screen. loadVotes is the single path to the network. It clears canLoad until the request
 * finishes, so refresh and load-more cannot overlap, and its loadType decides whether a page is
 * added to voteList or replaces it. The add, choice and detail screens report back through
 * onActivityResult, which resets the filters and page or patches a single row. When there is
 * nothing to show, the adapter is handed footerList instead of voteList. A separate request
 * refreshes a stored colleague-line flag if it is missing or at least a day old.
 */
package com.pelvelix.idaoweiv7.activity.vote;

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

import app.notification.PushNotifier;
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
import com.pelvelix.idaoweiv7.view.XListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 投票列表
 */
public class VoteListActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener, AdapterView.OnItemClickListener {

    @BindView(R.id.vote_list_tv_back)
    TextView tvBack;
    @BindView(R.id.vote_list_iv_add)
    ImageView ivAdd;
    @BindView(R.id.vote_list_iv_choice)
    ImageView ivChoice;
    @BindView(R.id.vote_list_title)
    RelativeLayout relTitle;
    @BindView(R.id.vote_list_listview)
    XListView mListView;

    /**
     * After a successful replace, the adapter holds this same list object, so later addAll calls
     * show up in the adapter without another setData.
     */
    private List<VoteBean> voteList = new ArrayList<>(); // 投票列表
    /**
     * Holds exactly one String, the no-data text. The adapter tells it apart from vote data by the
     * type of its first element.
     */
    private List<String> footerList = new ArrayList<>(); // 底部列表(无数据时使用)

    /**
     * Page that was last requested, counted from 1. onLoadMore raises it before the request goes
     * out, and a failed or empty load-more lowers it again.
     */
    private int currentPage = 1; // 列表页

    /**
     * Changed only by a successful first load or refresh. Load-more responses never update it.
     */
    private int totalPages = 1; //总页数

    private VoteListAdapter adapter;

    /**
     * Used together with lastClickTime to spot a double tap on the title bar.
     */
    private long previousClickTime; // 上次点击时间
    private long lastClickTime; // 最新点击时间

    private String startDateFilter; // 开始日期
    private String endDateFilter; // 结束日期
    private String topicFilter; // 投票主题

    /**
     * Set to false by loadVotes when a request starts and set back to true in onFinish. Refresh
     * and load-more do nothing while it is false.
     */
    private boolean canLoad = true; // 是否允许加载网络数据(true为允许加载数据, false为不允许加载)

    private final int MSG_NO_MORE_DATA = 11;
    private final int REQUEST_ADD = 12; // 添加投票
    private final int REQUEST_CHOICE = 13; // 投票选择页
    private final int REQUEST_INFO = 14; // 投票详情页

    /**
     * Index into voteList, which is the list position minus one. It stays -1 until a row is
     * tapped.
     */
    private int selectedPosition = -1; // 被点击的item

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vote_list;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);

        // 设置标题栏颜色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        mListView.setPullLoadEnable(true, true); // 允许上拉加载
        mListView.setXListViewListener(this); // 刷新列表
        mListView.setOnItemClickListener(new ItemClickListener(this)); // 列表item点击事件

        tvBack.setOnClickListener(new ActivityClickListener(this));
        ivAdd.setOnClickListener(new ActivityClickListener(this));
        ivChoice.setOnClickListener(new ActivityClickListener(this));
        relTitle.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // 无数据底部
        footerList.add(getString(R.string.no_data));
        // 实例化适配器
        adapter = new VoteListAdapter(mContext, mListView);
        //加载投票列表
        loadVotes(currentPage, 0);
        String colleagueLineFlag = mSharedPreferencesHelper.getString("colleagueLineFlag"); // 全业务标记
        String colleagueLineFlagTime = mSharedPreferencesHelper.getString("colleagueLineFlagTime"); // 全业务标记时间
        // The flag is fetched again if nothing is stored or if the stored time is one day or more
        // old. For example, a flag saved yesterday gives days = 1 and triggers syncColleagueLine.
        if (!TextUtils.isEmpty(colleagueLineFlag)) {
            String currentDateTime = AppUtils.getDateTime();
            int days = AppUtils.getDaysBetweenDates(colleagueLineFlagTime, currentDateTime);
            // 超过一天需要重新获取
            if (days >= 1) {
                syncColleagueLine(); // 更新全业务
            }
        } else {
            syncColleagueLine();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vote_list_tv_back:
                goBack();
                break;
            case R.id.vote_list_title:
                // Only the last two tap times are kept. Two taps 200 ms apart give a difference
                // under 300, so the list jumps to its first position.
                previousClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                if (lastClickTime - previousClickTime < 300) {
                    // 双击标题置顶
                    mListView.setSelection(0);
                }
                break;
            case R.id.vote_list_iv_add:
                Intent addIntent = new Intent(
                        mContext, VoteAddActivity.class);
                startActivityForResult(addIntent, REQUEST_ADD);
                break;
            case R.id.vote_list_iv_choice:
                Intent choiceIntent = new Intent(
                        mContext, VoteChoiceActivity.class);
                startActivityForResult(choiceIntent, REQUEST_CHOICE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch needs non-null data. A screen that closes without returning an Intent falls
        // through to the superclass and causes no reload.
        if (requestCode == REQUEST_ADD && data != null) {
            // 添加页
            // 初始化筛选条件,并重新加载
            startDateFilter = "";
            endDateFilter = "";
            topicFilter = "";
            currentPage = 1; // 重置加载页数
            loadVotes(currentPage, 0); // 重新加载网络数据
        } else if (requestCode == REQUEST_CHOICE && data != null) {
            // 选择页
            startDateFilter = data.getStringExtra("choiceStartDate");
            endDateFilter = data.getStringExtra("choiceEndDate");
            topicFilter = data.getStringExtra("choiceTopic");
            currentPage = 1; // 重置加载页数
            loadVotes(currentPage, 0); // 重新加载网络数据
        } else if (requestCode == REQUEST_INFO && data != null) {
            // 详情页
            boolean isPost = data.getBooleanExtra("ispost", false);
            boolean isVote = data.getBooleanExtra("isvote", false); // 是否已投票
            // ispost takes priority over isvote. A full reload already brings back fresh reminder
            // flags, so the single-row patch is needed only when nothing was posted.
            if (isPost) {
                // 加载投票列表
                currentPage = 1; // 重置加载页数
                loadVotes(currentPage, 0); // 重新加载网络数据
            } else if (isVote) {
                // 更新提醒状态
                if (selectedPosition != -1) {
                    // Clears the reminder only on the local item so the red dot disappears without
                    // a network call. selectedPosition is the row tapped before the detail screen
                    // opened.
                    voteList.get(selectedPosition).isRemind = 0;
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Sent when load-more finds no next page. Stopping the loading indicator here is
            // needed because no request runs, so onFinish never gets called.
            if (msg.what == MSG_NO_MORE_DATA){
                // 已是最后一页
                ToastCompat.makeToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                finishLoading();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onLoadMore() {
        if (canLoad) {
            // Example: with currentPage 2 and totalPages 3, page 3 is requested. With currentPage
            // 3 and totalPages 3, only the no-more-data message is sent.
            if ((currentPage + 1) <= totalPages) {
                currentPage++;
                loadVotes(currentPage, 1);
            } else {
                handler.sendEmptyMessage(MSG_NO_MORE_DATA);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (canLoad) {
            // Asks for page 1 but leaves currentPage alone. A non-empty answer sets currentPage
            // back to 1 in onSuccess.
            loadVotes(1, 2);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are shifted by one, so position 0 is never a vote. Tapping position 3 opens
        // voteList index 2. An empty list is skipped because then only the no-data row is showing.
        if (position > 0 && voteList.size() != 0) {
            selectedPosition = position - 1;
            // 投票详情页
            Intent i = new Intent(
                    mContext, VoteInfoActivity.class);
            i.putExtra("vote_id", voteList.get(selectedPosition).vote_id);
            startActivityForResult(i, REQUEST_INFO);
            // The notice flag is cleared on the local item as soon as the detail screen opens, so
            // that row loses its red dot unless isRemind is still set.
            voteList.get(selectedPosition).isNotice = 0; // 打开后, 为不提醒
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 返回上一页<br>
     */
    public void goBack() {
        Intent i = new Intent();
        // The caller receives result code 11 together with this model extra when the list closes.
        i.putExtra("model", String.valueOf(58));
        setResult(11, i);
        finish();
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onResume() {
        PushNotifier.cancelVote();
        super.onResume();
    }

    /**
     * 失败回调
     */
    private void handleLoadFailure(int type) {
        // loadType 1 takes back the page increment made in onLoadMore, so the same page is asked
        // for next time. loadType 0 empties the list. A refresh (2) keeps whatever is already
        // shown.
        if (type == 1){
            // 加载页数恢复
            currentPage--;
        }else if (type == 0){
            // 刷新数据为空
            voteList.clear();
        }
        // Runs for every load type, but it changes the view only if voteList is now empty.
        updateEmptyState();
    }

    /**
     * 完成数据加载<br>
     */
    private void finishLoading() {
        // Stops both indicators whichever one is running, and stamps the current time as the last
        // refresh time.
        mListView.stopLoadMore(); // 关闭上拉加载
        mListView.stopRefresh(); // 关闭下拉刷新
        mListView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * 如果没有查询到数据, 显示无数据提示<br>
     */
    private void updateEmptyState() {

        // A non-empty list is left as it is. An empty one switches the adapter to the single
        // no-data row and attaches it to the list again.
        if (voteList.size() == 0) {
            adapter.setData(footerList);
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取个人全业务标记并保存<br>
     */
    private void syncColleagueLine() {
        // Does nothing when the device is offline. The flag stays missing or stale, so the next
        // initData tries again.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("stype", "56");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid",mSharedPreferencesHelper.getString("productid"));
            // The token is the stored token with the stored model id added to the end of it.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl
                            + ApiUrls.getSingleSetUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(
                            mContext).getCookies()), params, null,
                    new JsonHttpResponseHandler(mContext) {

                        @Override
                        public void onFinish() {
                            mAsyncHttpClient.cancelRequests(mContext, true); // 取消请求
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    String setStatus = JsonDataParser.getDataString(response, "set_status");
                                    // An empty set_status is not saved, so the flag stays missing
                                    // and the request runs again the next time the screen opens.
                                    if (!TextUtils.isEmpty(setStatus)) {
                                        mSharedPreferencesHelper.putString("colleagueLineFlag", setStatus); // 保存全业务标记
                                        mSharedPreferencesHelper.putString("colleagueLineFlagTime", AppUtils.getDateTime()); // 保存获取时间
                                    }
                                }
                            }

                            super.onSuccess(statusCode, response);
                        }
                    });
        }
    }

    /**
     * 加载列表<br>
     * @param page 请求页
     * @param loadType 加载类型(0为首次加载, 1为上拉加载, 2为下拉刷新)
     */
    private void loadVotes(final int page, final int loadType) {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Cleared before the request is built. Only onFinish sets it back, so a request that
            // never finishes keeps refresh and load-more turned off.
            canLoad = false;

            RequestParams params = new RequestParams();
            // Each filter is sent only when it is non-empty, so reset or missing filters ask for
            // unfiltered results.
            if (!TextUtils.isEmpty(topicFilter)){
                params.put("title", topicFilter);
            }
            if (!TextUtils.isEmpty(startDateFilter)){
                params.put("start_date",startDateFilter);
            }
            if (!TextUtils.isEmpty(endDateFilter)){
                params.put("end_date", endDateFilter);
            }
            params.put("currentPage", String.valueOf(page));
            params.put("pageSize", "10");
            params.put("order_type", "2");
            params.put("extend_info", "1,2,3");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid",mSharedPreferencesHelper.getString("productid"));
            params.put("token",mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl
                            + ApiUrls.voteFindUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(
                            mContext).getCookies()), params, null,
                    new JsonHttpResponseHandler(mContext) {

                        @Override
                        public void onFailure(Throwable error, String content) {
                            handleLoadFailure(loadType);
                            super.onFailure(error, content);
                        }

                        @Override
                        public void onFinish() {
                            finishLoading();
                            // 打开允许加载标记
                            canLoad = true;
                            // 取消进度条
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext, true); // 取消请求
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            // The blocking progress dialog is shown only for loadType 0.
                            // Pull-to-refresh and load-more rely on the list's own indicators.
                            if (loadType == 0) {
                                AppUtils.showDialog(mProgressDialog, VoteListActivity.this);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // 加载数据
                                    List<VoteBean> list = JsonUtils.parsePaginationData(response, VoteBean.class);
                                    if (list.size() != 0) {
                                        // Load-more adds the new page to the end of voteList,
                                        // which is the adapter's data after the last replace.
                                        // Other load types replace the whole list and reset
                                        // paging.
                                        if (loadType == 1) {
                                            voteList.addAll(list);
                                        } else {
                                            currentPage = 1; // 重置加载页数
                                            // 获取总页数
                                            totalPages = JsonDataParser.getPageAmount(response);
                                            voteList.clear();
                                            // voteList is pointed at the parsed list and given to
                                            // the adapter, so the adapter and the activity share
                                            // one list object from here on.
                                            voteList = list;
                                            adapter.setData(voteList);
                                            mListView.setAdapter(adapter);
                                        }
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // An empty page during load-more takes back the page
                                        // increment and leaves the rows already loaded. An empty
                                        // first load or refresh clears everything and shows the
                                        // no-data row.
                                        if (loadType == 1){
                                            // 加载页数恢复
                                            currentPage--;
                                        }else{
                                            currentPage = 1; // 重置加载页数
                                            voteList.clear();
                                            updateEmptyState();
                                        }
                                    }
                                } else {
                                    // A response that is not 200, or not marked OK, is handled
                                    // like a network failure for the same loadType.
                                    handleLoadFailure(loadType);
                                }
                            } else {
                                handleLoadFailure(loadType);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable e, JSONObject errorResponse) {
                            handleLoadFailure(loadType);
                            super.onFailure(e, errorResponse);
                        }
                    });
        } else {
            // Offline path: the failure is handled and the indicators are stopped here, because no
            // request starts and so onFinish never runs. canLoad was never cleared on this path.
            handleLoadFailure(loadType);
            finishLoading();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
