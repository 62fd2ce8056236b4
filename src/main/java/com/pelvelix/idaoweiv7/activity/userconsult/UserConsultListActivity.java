/*
 * Shows a paged, filterable list of customer consults loaded from a remote endpoint. loadList
 * posts the filter, the page number and a page size of 10. It then replaces or appends to items
 * depending on loadType: 0 is the first or filtered load with a progress dialog, 1 loads the next
 * page, and 2 is pull-to-refresh. canLoadMore is cleared while a request runs and restored in
 * onFinish, so refresh and load-more calls made in between are ignored. Failed or empty loads undo
 * the page step and fall back to the adapter's one-line hint. A result from the filter screen
 * reloads page 1, and returning from a detail marks that row processed.
 */
package com.pelvelix.idaoweiv7.activity.userconsult;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.constants.listener.ItemClickListener;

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
 * 客户咨询列表
 */
public class UserConsultListActivity extends BaseActivity implements XListView.XListViewListener, AdapterView.OnItemClickListener  {

    @BindView(R.id.user_consult_tv_back)
    TextView tvBack;
    @BindView(R.id.user_consult_list_tv_title)
    TextView tvTitle;
    @BindView(R.id.user_consult_list_iv_choice)
    ImageView ivChoice;
    @BindView(R.id.user_consult_list_listview)
    XListView mListView;

    /**
     * Times of the last two title taps, compared to detect a double tap.
     */
    private long lastClickTime;
    private long previousClickTime;
    private UserConsultAdapter adapter;
    private List<UserConsultItem> items;
    /**
     * Single-string list handed to the adapter when there are no rows; the String element type is
     * what makes the adapter draw the empty layout.
     */
    private List<String> emptyHint = null;

    /**
     * Index into items, not the list position, of the row whose detail was opened; it is used when
     * the detail screen returns.
     */
    private int selectedPosition = -1; //当前修改的订单位置

    /**
     * Sent as the ishandle parameter; it stays -1 until the filter screen returns a choiceFlag.
     */
    private int handleFilter = -1;
    private int currentPage = 1;     //当前页
    private int totalPages = 1;      //总页数
    /**
     * False while a request is in flight, so refresh and load-more do not overlap.
     */
    private boolean canLoadMore = true;  //是否能加载更多
    private final int MSG_NO_MORE = 11;
    private final int REQUEST_CHOICE = 12; //筛选
    private final int REQUEST_DETAIL = 13; //订单详情

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Posted when load-more is asked for past the last page; it stops the footer spinner
            // that the pull started.
            if (msg.what == MSG_NO_MORE) {
                ToastCompat.makeToast(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                finishRefresh();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A new filter restarts from page 1 with loadType 0, which replaces the list and shows the
        // progress dialog.
        if (requestCode == REQUEST_CHOICE && data != null) { //筛选
            handleFilter = data.getIntExtra("choiceFlag", -1);
            currentPage = 1;
            loadList(currentPage, 0);
        }else if(requestCode == REQUEST_DETAIL && data != null){ //订单详情
            items.get(selectedPosition).isHadnle = 1;
            adapter.notifyDataSetChanged();
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_consult_list;
    }

    @Override
    protected void initView() {
        // Binding must run first so that mListView is set before it is configured below.
        ButterKnife.bind(this);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        mListView.setPullLoadEnable(true, true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new ItemClickListener(this));

        // The adapter is created here but is only attached once the first load succeeds or the
        // empty hint is shown.
        adapter = new UserConsultAdapter(context, mListView);
    }

    @Override
    protected void initData() {

        items = new ArrayList<>();
        emptyHint = new ArrayList<>();
        // The hint list must exist before the first load so that the failure paths can show it.
        emptyHint.add(getResources().getString(R.string.no_data));

        loadList(currentPage, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Position 0 is skipped and indices shift by one, so position 1 opens items[0]. The size
        // check stops taps on the empty hint from indexing an empty list.
        if (position > 0 && items.size() != 0) { //访问详情
            selectedPosition = position - 1;
            Intent detailIntent = new Intent(context, UserConsultInfoActivity.class);
            detailIntent.putExtra("buy_id", items.get(selectedPosition).buyintent_id);
            startActivityForResult(detailIntent, REQUEST_DETAIL);
        }
    }

    @Override
    public void onLoadMore() {

        // Ignored while a request runs. On page 2 of 3 it requests page 3; on page 3 of 3 it only
        // posts MSG_NO_MORE.
        if (canLoadMore) {
            if (currentPage + 1 <= totalPages) {
                // currentPage moves ahead before the request; rollbackPage or the empty-result
                // branch moves it back if the page yields nothing.
                currentPage++;
                loadList(currentPage, 1);
            } else {
                handler.sendEmptyMessage(MSG_NO_MORE);
            }
        }
    }

    @Override
    public void onRefresh() {

        if (canLoadMore) {
            // Refresh always asks for page 1 with loadType 2. This replaces the list and
            // recomputes totalPages without showing the dialog.
            loadList(1, 2);
        }
    }

    @OnClick({R.id.user_consult_tv_back, R.id.user_consult_list_tv_title,R.id.user_consult_list_iv_choice})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.user_consult_tv_back:
                finish();
                break;
            case R.id.user_consult_list_tv_title:
                previousClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                // Two taps less than 300 ms apart scroll to the top; for example, taps at 1000 and
                // 1250 ms differ by 250.
                if ((lastClickTime - previousClickTime) < 300) {
                    mListView.setSelection(0);
                }
                break;
            case R.id.user_consult_list_iv_choice: //筛选
                startActivityForResult(new Intent(context, UserConsultChoiceActivity.class), REQUEST_CHOICE);
                break;
            default:
                break;
        }
    }

    private void finishRefresh() {
        // Stops both the header and footer animations, since this runs after either kind of load.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(AppUtils.getDateTime());
    }

    private void showEmptyView() {

        // Swaps in the hint only when no rows remain, so a failed load-more keeps the rows already
        // shown.
        if (items.size() == 0) {
            adapter.setItems(emptyHint);
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    private void rollbackPage(int loadType){
        // Only load-more advanced the page before requesting, so only it is undone.
        if (loadType == 1) {
            currentPage--;
        }
        showEmptyView();
    }

    //从服务器获取数据
    private void loadList(final int page, final int loadType) {

        if (NetworkUtil.isNetworkAvailable(context)) {

            // Blocks overlapping refresh and load-more calls until onFinish.
            canLoadMore = false;
            RequestParams params = new RequestParams();
            params.put("ishandle", String.valueOf(handleFilter));  //状态
            params.put("currentPage", String.valueOf(page));  //页号
            params.put("pageSize", String.valueOf(10));  //页长度
            params.put("os", "1"); //手机操作系统
            params.put("ver", "9.55");  //版本号
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the model id appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Stored cookies are formatted into a header value and sent with the post.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.buyIntentFindUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params,
                    null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    List resultItems = JsonUtils.parsePaginationData(response, UserConsultItem.class);

                                    if (resultItems.size() != 0) {
                                        // Appended pages keep the totalPages value from the last
                                        // replacing load.
                                        if (loadType == 1) { //增加
                                            items.addAll(resultItems);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            currentPage = 1;
                                            totalPages = JsonDataParser.getPageAmount(response);
                                            // The old list is emptied before being replaced. The
                                            // adapter is then set again, so the list starts fresh
                                            // after the hint layout.
                                            items.clear();
                                            items = resultItems;
                                            adapter.setItems(items);
                                            mListView.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {  // 没有数据
                                        // An empty next page only undoes the page step. An empty
                                        // first page or refresh clears the rows and shows the
                                        // hint.
                                        if (loadType == 1) {
                                            currentPage--;
                                        } else {
                                            currentPage = 1;
                                            items.clear();
                                            showEmptyView();
                                        }
                                    }
                                } else { // 失败
                                    // A result flag that is not OK is handled like a network
                                    // failure.
                                    rollbackPage(loadType);
                                }
                            } else {  // status 不是200的情况
                                rollbackPage(loadType);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable e, String strResult) {
                            rollbackPage(loadType);
                            super.onFailure(e, strResult);
                        }

                        @Override
                        public void onStart() {
                            // The dialog is shown only for loadType 0; refresh and load-more rely
                            // on the list's own spinners.
                            if (loadType == 0)  // 只有首次加载时才显示loading页面
                                AppUtils.showDialog(mProgressDialog, UserConsultListActivity.this); // 显示进度框
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            // Runs after both success and failure. It stops the spinners, allows
                            // loading again, closes the dialog and cancels requests tied to this
                            // context.
                            finishRefresh();
                            canLoadMore = true;
                            AppUtils.dismissDialog(mProgressDialog);// 取消进度框
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onFailure(Throwable e, JSONObject errorResponse) {
                            rollbackPage(loadType);
                            super.onFailure(e, errorResponse);
                        }
                    });
        } else {
            // Without a network no request is made, so the spinners are stopped here instead of in
            // onFinish.
            rollbackPage(loadType);
            finishRefresh();
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
