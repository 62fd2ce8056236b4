/*
 * Screen that lists the comments on one performance record and lets a viewer add or edit their own
 * comment. initData reads data_id and user_id from the intent, shows the add button only when
 * user_id differs from the logged-in user, and calls loadReviews. loadReviews posts to the
 * comment-list endpoint and fills a ProjectReportAdapter. The add button opens a bottom edit box
 * prefilled with the viewer's existing comment, if any. Submitting posts the text, then on success
 * closes the box and reloads the list. Leaving the screen returns the number of loaded comments
 * with result code 11. A long-press copy menu copies the adapter's selected text.
 */
package com.pelvelix.idaoweiv7.activity.performance;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.NestedScrollView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 业绩评分点评界面
 */
public class PerformanceInfoReviewActivity extends BaseActivity {

    /**
     * View fields stay null until ButterKnife.bind runs in initView, so initView must run before
     * initData uses them.
     */
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_iv_plus)
    ImageView ivAdd;
    @BindView(R.id.performance_info_review_scrollview)
    NestedScrollView scrollView;
    @BindView(R.id.performance_info_review_list)
    MyListView mListView;
    @BindView(R.id.performance_info_review_tv_empty)
    TextView tvEmpty;
    @BindView(R.id.performance_info_review_et_content)
    EditText etContent;
    @BindView(R.id.performance_info_review_rel_bottom)
    RelativeLayout relBottom;

    /**
     * Created in initData and attached to the list again after every successful load.
     */
    private ProjectReportAdapter adapter;
    /**
     * Sent as "mDataId" by both the list request and the submit request.
     */
    private String dataId;      //数据id
    /**
     * Compared with the logged-in user id to decide whether the add button is shown.
     */
    private String userId;      //成员id
    /**
     * Holds an empty list until the first successful load, so goBack reports 0 if nothing was
     * loaded. Each successful load replaces it.
     */
    private List<PerformanceComment> reviews = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_performance_info_review;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        //设置状态栏颜色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        // Tints the status bar with the list title color.
        tintManager.setTintResource(R.color.main_listtitle_color);
    }

    @Override
    protected void initData() {
        // user_id is required, because equals is called on it just below.
        dataId = getIntent().getStringExtra("data_id");
        userId = getIntent().getStringExtra("user_id");
        //初始化标题栏
        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.performance_review_title);
        //非当前用户显示添加按钮
        if (!userId.equals(mSharedPreferencesHelper.getString("user_id"))) {
            // The add button stays hidden when viewing one's own record, so a member cannot
            // comment on themselves from here.
            ivAdd.setVisibility(View.VISIBLE);
        }
        adapter = new ProjectReportAdapter(mContext);
        loadReviews();
    }

    /**
     * 获取点评内容列表
     */
    private void loadReviews() {
        // Without a network, only a no_net toast is shown and no request is made.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("mDataId", dataId);
            // Only the first page of up to 100 comments is requested; later pages are never
            // fetched.
            params.put("pageNo", "1");
            params.put("pageSize", "100");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the model id appended directly.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // Stored cookies are formatted into request headers and sent with the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.performanceCommentListUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onStart() {
                            // The progress dialog is shown on start and dismissed in onFinish,
                            // whether the call succeeds or not.
                            AppUtils.showDialog(mProgressDialog, PerformanceInfoReviewActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            // After each finish, requests registered for this context are
                            // cancelled.
                            mAsyncHttpClient.cancelRequests(PerformanceInfoReviewActivity.this.mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // Only status 200 is handled. Other statuses show data_fail, and a 200
                            // response whose result is not ok changes nothing on screen.
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    reviews = JsonUtils.parsePaginationData(response, PerformanceComment.class);
                                    // An empty result shows the empty hint and hides the scroll
                                    // view; otherwise the reverse.
                                    if (reviews.size() != 0) {
                                        tvEmpty.setVisibility(View.GONE);
                                        scrollView.setVisibility(View.VISIBLE);
                                        adapter.setItems(reviews);

                                        // The adapter is set again before notifying, so the list
                                        // also shows on the first load.
                                        mListView.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                        // The scroll view jumps to the top and then smooth-scrolls
                                        // there too, so the view ends at the first comment.
                                        scrollView.scrollTo(0, 0);
                                        scrollView.smoothScrollTo(0, 0);
                                    } else {
                                        tvEmpty.setVisibility(View.VISIBLE);
                                        scrollView.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                ToastCompat.makeToast(PerformanceInfoReviewActivity.this.mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    }
            );
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 点评
     */
    private void submitReview() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("mDataId", dataId);
            // The text is sent untrimmed, even though the emptiness check before submitting trims
            // it.
            params.put("content", etContent.getText().toString());
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // Same token, product and version parameters as the list request.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(mContext, ApiUrls.siteBaseUrl + ApiUrls.performanceCommentAddOrUpdateUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onStart() {
                            super.onStart();
                            AppUtils.showDialog(mProgressDialog, PerformanceInfoReviewActivity.this);
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(PerformanceInfoReviewActivity.this.mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                // The server's message is toasted for every 200 response, whether
                                // or not the result is ok.
                                ToastCompat.makeToast(PerformanceInfoReviewActivity.this.mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    // On success the editor is closed and cleared. The list is
                                    // then reloaded, so the new comment shows and the count
                                    // returned by goBack is updated.
                                    relBottom.setVisibility(View.GONE);
                                    etContent.setText("");
                                    etContent.clearFocus();
                                    AppUtils.hideKeyboard(PerformanceInfoReviewActivity.this);
                                    //重新加载列表
                                    loadReviews();
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    }
            );
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same path as the title-bar back button, so the count is
        // always returned.
        goBack();
    }

    /**
     * 返回事件 返回点评内容数量
     */
    private void goBack() {
        // Result code 11 carries "size", which is the count from the last successful load, not a
        // fresh server count.
        Intent intent = new Intent(mContext, PerformanceInfoActivity.class);
        intent.putExtra("size", reviews.size());
        setResult(11, intent);
        finish();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Menu id matched against the one the adapter's context menu uses for copying.
            case ProjectReportAdapter.COPY_MENU_ID:
                //字符串复制
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever text the adapter recorded as selected when the menu opened.
                ClipData mClipData = ClipData.newPlainText("Label", adapter.getSelectedContent());
                cm.setPrimaryClip(mClipData);
                break;
            default:
                return super.onContextItemSelected(item);
        }
        // Returning true marks the copy item as handled.
        return true;
    }

    @OnClick({R.id.include_topbar_tv_back, R.id.include_topbar_iv_plus, R.id.performance_info_review_tv_bg, R.id.performance_info_review_btn_review})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:   //返回
                goBack();
                break;
            case R.id.include_topbar_iv_plus:   //添加
                // Empty unless the viewer already has a comment, so a first comment starts with a
                // blank box.
                String cContent = "";
                if (reviews.size() != 0) {
                    for (int i = 0; i < reviews.size(); i++) {
                        // Takes the first comment written by the logged-in user and prefills it
                        // for editing. Submitting goes to the add-or-update endpoint.
                        if (mSharedPreferencesHelper.getString("user_id").equals(reviews.get(i).user.user_id)) {
                            cContent = reviews.get(i).content;
                            break;
                        }
                    }
                }
                //显示编辑框
                relBottom.setVisibility(View.VISIBLE);
                // The edit box is shown, prefilled and focused, and then the keyboard is toggled
                // open.
                etContent.setText(cContent);
                etContent.requestFocus();
                AppUtils.toggleKeyboard(this);  //弹出输入法
                break;
            case R.id.performance_info_review_tv_bg:    //点击背景关闭编辑框
                // Tapping the background discards the typed text, not just hides the box.
                relBottom.setVisibility(View.GONE);
                etContent.setText("");
                etContent.clearFocus();
                InputMethodManager manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);     //隐藏输入法
                // HIDE_NOT_ALWAYS toggles the keyboard closed unless it was forced open.
                manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.performance_info_review_btn_review:   //点评
                // Whitespace-only input is rejected with a hint toast and no request is made.
                if (!TextUtils.isEmpty(etContent.getText().toString().trim())) {
                    submitReview();
                } else {
                    ToastCompat.makeToast(mContext, R.string.performance_review_add_hint, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
