/*
 * Shows a paged list of review-process records for one marketing target and lets reviewers add,
 * edit and delete them. Every list load goes through requestList, whose callbacks either replace
 * the list (first load, refresh) or append a page (load more) and keep pageNo and totalPages in
 * step. Adding, editing and deleting all end by reloading page 1 and setting hasChanged. goBack
 * returns hasChanged to the calling screen. The canRequest flag blocks refresh and load-more while
 * a list request is running.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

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
 * Handles the top bar, title and dialog buttons as a click listener, and pull-to-refresh and
 * load-more as the list listener; startEditActivity and showDeleteDialog are public so other
 * objects can call them with a record's master id.
 */
public class FarmSalesFollowReviewProcessActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener {
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_iv_plus)
    ImageView ivAdd;
    @BindView(R.id.farmsales_follow_review_process_listview)
    XListView mListView;
    @BindView(R.id.farmsales_follow_review_process_no_data)
    TextView tvNoData;

    /**
     * Times of the last two title taps, compared in onClick to detect a double tap.
     */
    private long titleClickTime;
    private long prevTitleClickTime;
    /**
     * Set by showDeleteDialog and read when the confirm button is clicked, so the dialog itself
     * does not need to carry the id.
     */
    private String pendingDeleteId;

    /**
     * Highest page loaded so far; onLoadMore increments it before requesting, and failed or empty
     * load-more responses decrement it again.
     */
    private int pageNo = 1;
    private int reviewerFlag;// 0是不具有审核流程权限的人，1是可以审核的人；
    private String developId;// 营销对象 id
    private String developType;// 开发类型

    /**
     * Only read from responses that replace the list, so load-more pages never change it;
     * onLoadMore stops requesting once pageNo reaches it.
     */
    private int totalPages = 1;
    /**
     * False from the start of a list request until its onFinish; only onLoadMore and onRefresh
     * check it, so direct requestList calls are not blocked.
     */
    private boolean canRequest = true;
    /**
     * Replaced by the parsed list on first load and refresh, extended on load more.
     */
    private List<FarmSalesInfoOperateInfoItemBean> items;
    private FarmSalesReviewProcessAdapter adapter;
    private Dialog noticeDialog;// 提示删除Dialog
    /**
     * Message code for the "no more data" toast, and request code shared by the add and edit
     * screens.
     */
    private final int noMoreDataWhat = 11;
    private final int addRequestCode = 12;
    private boolean hasChanged = false;// 判断是否需要更新跟进首页信息

    /**
     * 界面跳转 保存回调数据
     */
    private void goBack() {
        // Result code 11 with the isPost extra tells the caller whether any record was added,
        // edited or deleted while this screen was open.
        Intent intent = new Intent(mContext, FarmSalesFollowFragment.class);
        intent.putExtra("isPost", hasChanged);
        setResult(11, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for the add or edit request that carries data reloads page 1 with a progress
        // dialog and marks the list changed; the result code itself is not checked. Results for
        // other request codes go to the base class.
        if (requestCode == addRequestCode && data != null) {
            pageNo = 1;
            hasChanged = true;
            requestList(pageNo, 0);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // finishRefresh is needed here because no request is sent, so no onFinish would stop
            // the load-more footer.
            if (msg.what == noMoreDataWhat) {
                ToastCompat
                        .makeToast(mContext, R.string.no_more_data,
                                Toast.LENGTH_SHORT)
                        .show();
                finishRefresh();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onBackPressed() {
        // Routes the back key through goBack so the result is set before finishing.
        goBack();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both dialog buttons close the dialog; only confirm sends the delete, and only when
            // an id was stored.
            case R.id.dialog_notice_cancle:
                noticeDialog.cancel();
                break;
            case R.id.dialog_notice_confirm:
                noticeDialog.cancel();
                if (!TextUtils.isEmpty(pendingDeleteId))
                    requestDelete(pendingDeleteId);
                break;
            case R.id.include_topbar_tv_back:
                goBack();
                break;
            case R.id.include_topbar_tv_title:
                // Treats two taps less than 300 ms apart as a double tap and scrolls to the top,
                // e.g. taps at 1000 and 1250 ms give 250 ms and scroll. On the first tap the
                // previous time is 0, so the interval is huge and nothing happens.
                prevTitleClickTime = titleClickTime;
                titleClickTime = System.currentTimeMillis();
                long interval = titleClickTime - prevTitleClickTime;
                if (interval < 300) {
                    mListView.setSelection(0);
                }
                break;
            // Only reviewers see this button. It opens the add screen without type or master_id,
            // unlike startEditActivity.
            case R.id.include_topbar_iv_plus:
                Intent intent = new Intent(mContext, FarmSalesInfoDefinedAddActivity.class);
                intent.putExtra("flag", 9);
                intent.putExtra("develop_id", developId);
                intent.putExtra("develop_type", developType);
                startActivityForResult(intent, addRequestCode);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // Ignored while a list request runs. Example: pageNo 2 and totalPages 3 request page 3;
        // pageNo 3 shows "no more data" instead.
        if (canRequest) {
            if (pageNo + 1 <= totalPages) {
                pageNo++;
                requestList(pageNo, 1);
            } else {
                uiHandler.sendEmptyMessage(noMoreDataWhat);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (canRequest) {
            // Asks for page 1 but leaves the pageNo field alone; the success callback resets it
            // only when the server answers with an OK result.
            requestList(1, 2);
        }
    }

    /**
     * 结束下拉刷新
     */
    private void finishRefresh() {
        // Stops both the header and footer indicators, whichever one was active, and stamps the
        // refresh time.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * 无数据提示语显示隐藏
     */
    private void updateEmptyView() {
        // Only switches to the empty state; the list becomes visible again in requestList's
        // success branch when a non-empty page arrives.
        if (items.size() == 0) {
            tvNoData.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_farmsales_follow_review_process;
    }

    @Override
    protected void initView() {
        // Views must be bound before anything below touches them.
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new ActivityClickListener(this));

        mListView.setPullLoadEnable(true, true);
        mListView.setXListViewListener(this);

        // The adapter is built here but attached to the list only when the first non-empty page
        // arrives.
        adapter = new FarmSalesReviewProcessAdapter(mContext, this, mListView);
    }

    @Override
    protected void initData() {
        // A missing isReviewer extra counts as 0; only the value 1 shows the add button.
        reviewerFlag = getIntent().getIntExtra("isReviewer", 0);
        developId = getIntent().getStringExtra("develop_id");
        developType = getIntent().getStringExtra("develop_type");

        tvTitle.setText(R.string.farmsales_follow_review_progress);
        if (reviewerFlag == 1) {
            ivAdd.setVisibility(View.VISIBLE);
            ivAdd.setOnClickListener(new ActivityClickListener(this));
        }
        tvTitle.setOnClickListener(this);

        // The list must exist before the first request, because the callbacks and updateEmptyView
        // use it.
        items = new ArrayList<>();
        requestList(pageNo, 0);
    }

    /**
     * 接口请求失败
     *
     * @param type 0 正常加载  1上拉加载更多（页数减一）   2下拉刷新
     */
    private void onRequestFailed(int type) {
        // Undoes the increment made in onLoadMore so the same page is retried next time, e.g.
        // pageNo 3 goes back to 2. The empty state then appears only if nothing has been loaded.
        if (type == 1) {
            pageNo--;
        }
        updateEmptyView();
    }

    /**
     * 跳转到数据编辑定义界面
     *
     * @param masterId   主表记录id
     * @param reviewType 传给编辑界面的 status
     */
    public void startEditActivity(String masterId, int reviewType) {
        // Uses the same screen and request code as the add button, so a return with data reloads
        // the list the same way. It also passes type 1, master_id and status, which the add button
        // does not send.
        Intent intent = new Intent(mContext, FarmSalesInfoDefinedAddActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("flag", 9);
        intent.putExtra("develop_id", developId);
        intent.putExtra("develop_type", developType);
        intent.putExtra("master_id", masterId);
        intent.putExtra("status", reviewType);
        startActivityForResult(intent, addRequestCode);
    }

    /**
     * 数据请求
     *
     * @param pageNo 页数
     * @param type   0 正常加载  1上拉加载更多   2下拉刷新
     */
    private void requestList(int pageNo, final int type) {
        // When offline, no request is sent and the failure path runs at once.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Cleared before posting and set back to true only in onFinish.
            canRequest = false;
            RequestParams params = new RequestParams();
            params.put("obj_id", developId);
            params.put("d_type", "15");
            params.put("exid", developType);
            params.put("desc", "1");
            params.put("isGetValue", "1");
            // The parameter shadows the pageNo field, so the callbacks write the field through the
            // qualified this. The page size is fixed at 10.
            params.put("pageNo", String.valueOf(pageNo));
            params.put("pageSize", String.valueOf(10));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored modelid appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // Cookies kept in PersistentCookieStore are formatted into a Cookie header and sent
            // with the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.fieldGroupListUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    params, null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onStart() {
                            // The blocking progress dialog is shown only for a normal load;
                            // refresh and load-more rely on the list's own indicators.
                            if (type == 0) {
                                AppUtils.showDialog(mProgressDialog, FarmSalesFollowReviewProcessActivity.this);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                // A page is parsed only for HTTP 200 with an OK result; every
                                // other outcome goes to onRequestFailed.
                                if (JsonDataParser.isResultOk(response)) {
                                    List<FarmSalesInfoOperateInfoItemBean> subItems = JsonUtils
                                            .parsePaginationData(response, FarmSalesInfoOperateInfoItemBean.class);
                                    // The page counter is reset only after a successful refresh,
                                    // so a failed refresh keeps the current paging.
                                    if (type == 2) {
                                        FarmSalesFollowReviewProcessActivity.this.pageNo = 1;
                                    }
                                    if (subItems.size() != 0) {
                                        // A load-more page is appended to the existing items
                                        // without touching totalPages.
                                        if (type == 1) {
                                            items.addAll(subItems);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            // 恢复数据显示
                                            tvNoData.setVisibility(View.GONE);
                                            mListView.setVisibility(View.VISIBLE);
                                            // A non-empty first load or refresh shows the list,
                                            // reads the page count, and replaces the items with
                                            // the new page before reattaching the adapter.
                                            totalPages = JsonDataParser.getPageAmount(response);
                                            // 清除数据
                                            items.clear();
                                            // 重新赋值给mItems
                                            items = subItems;
                                            adapter.setItems(items);
                                            mListView.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // An empty load-more page undoes the increment, e.g. 4
                                        // back to 3. An empty first load or refresh clears the
                                        // list and shows the empty state.
                                        if (type == 1) {
                                            FarmSalesFollowReviewProcessActivity.this.pageNo--;
                                        } else {
                                            // 清除数据
                                            items.clear();
                                            updateEmptyView();
                                        }
                                    }
                                } else {
                                    onRequestFailed(type);
                                }
                            } else {
                                onRequestFailed(type);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable throwable, JSONObject errorResponse) {
                            onRequestFailed(type);
                            super.onFailure(throwable, errorResponse);
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            onRequestFailed(type);
                            super.onFailure(error, content);
                        }

                        @Override
                        public void onFinish() {
                            // Runs after success or failure: stops the indicators, re-enables
                            // requests, hides the dialog and cancels requests registered for this
                            // context.
                            finishRefresh();
                            canRequest = true;
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(FarmSalesFollowReviewProcessActivity.this.mContext,
                                    true);
                            super.onFinish();
                        }
                    });
        } else {
            // Treated like a failed request, with the indicators stopped here because no onFinish
            // will run.
            onRequestFailed(type);
            finishRefresh();
            ToastCompat.makeToast(mContext, R.string.no_net,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示删除提示
     *
     * @param masterId 主表记录 id
     */
    public void showDeleteDialog(String masterId) {
        // A new dialog is built on each call, and the id is kept in a field for the confirm click.
        pendingDeleteId = masterId;
        noticeDialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
        noticeDialog.setContentView(R.layout.dialog_notice);
        // Stretches the dialog to the full screen width with its height wrapping the content.
        noticeDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        noticeDialog.setCanceledOnTouchOutside(true);
        Button btnCancle = (Button) noticeDialog.findViewById(R.id.dialog_notice_cancle);
        Button btnConfirm = (Button) noticeDialog.findViewById(R.id.dialog_notice_confirm);
        TextView tvContent = (TextView) noticeDialog.findViewById(R.id.dialog_notice_content);
        tvContent.setText(mContext.getString(R.string.delete_content));

        // Both buttons send their clicks to this activity's onClick.
        btnConfirm.setOnClickListener(new ActivityClickListener(this));
        btnCancle.setOnClickListener(new ActivityClickListener(this));

        noticeDialog.show();
    }

    /**
     * 删除请求
     *
     * @param id 主表记录 id
     */
    private void requestDelete(String id) {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("master_id", id);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.datamDeleteUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    params, null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // With HTTP 200 the server's message is shown whatever the result.
                            // Only an OK result marks the list changed and reloads page 1.
                            if (statusCode == 200) {
                                ToastCompat.makeToast(FarmSalesFollowReviewProcessActivity.this.mContext, JsonDataParser.getMessage(response),
                                        Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    hasChanged = true;
                                    pageNo = 1;
                                    requestList(pageNo, 0);
                                }
                            } else {
                                ToastCompat.makeToast(FarmSalesFollowReviewProcessActivity.this.mContext, R.string.data_fail,
                                        Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFinish() {
                            // Cancels any requests still registered for this context after the
                            // delete completes.
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(FarmSalesFollowReviewProcessActivity.this.mContext,
                                    true);
                            super.onFinish();
                        }

                    });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net,
                    Toast.LENGTH_SHORT).show();
        }
    }

}
