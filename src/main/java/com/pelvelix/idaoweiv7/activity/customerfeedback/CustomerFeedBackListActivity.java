/*
 * Shows a paged list of customer feedback fetched from the server, with pull-to-refresh,
 * load-more, a filter screen and an add screen. initData reads the user type and entry flag, sets
 * the filter state (filterType, filterValue, extraParams) and makes the first load.
 * onActivityResult resets to page 1 and reloads after a filter choice or a save. loadFeedbacks
 * turns the filter state into request parameters and posts them. Its response handler either
 * replaces or appends to feedbacks according to loadType: 0 for initial or filter loads, 1 for
 * load-more, 2 for refresh. canLoad blocks refresh and load-more while a request is in flight, and
 * onFinish sets it back.
 */
package com.pelvelix.idaoweiv7.activity.customerfeedback;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.notification.PushNotifier;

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
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

/**
 * 类描述：客户反馈列表
 *
 */
public class CustomerFeedBackListActivity extends BaseActivity implements XListView.XListViewListener, AdapterView.OnItemClickListener {

    @BindView(R.id.customer_feedback_list_tv_back)
    TextView tvBack;
    @BindView(R.id.customer_feedback_list_iv_add)
    ImageView ivAdd;
    @BindView(R.id.customer_feedback_list_iv_choice)
    ImageView ivChoice;
    @BindView(R.id.customer_feedback_list_title)
    RelativeLayout relTitle;
    @BindView(R.id.customer_feedback_list_tv_choice)
    TextView tvChoice;
    @BindView(R.id.customer_feedback_list_tv_top_text)
    TextView tvTopText;
    @BindView(R.id.customer_feedback_list_listview)
    XListView mListView;
    @BindView(R.id.customer_feedback_list_top_ll)
    LinearLayout llTop;
    @BindView(R.id.customer_feedback_list_top_line)
    TextView tvTopLine;

    /**
     * Reused for both the real items and the one-line empty tip; setItems swaps which list it
     * shows.
     */
    private FeedbackListAdapter adapter;                          // 客户反馈列表Adapter
    /**
     * Selects which parameters loadFeedbacks sends (0 to 9). Values 7 and 9 are set only in
     * initData from the entry flag; the others come from the choice screen result.
     */
    private int filterType = 0;                                     // 筛选类型（默认全部）
    /**
     * Meaning depends on filterType: a code item id (1), a prefix that gets "-01" and "-31"
     * appended as a date range (2), a customer id (7) or a group id (8).
     */
    private String filterValue;                                   // 筛选参数
    /**
     * Filled only for entry flag 2 and copied key by key into the request when filterType is 9.
     */
    private Map<String, String> extraParams = new HashMap<>();      // 筛选参数
    private List<FeedbackItem> feedbacks = new ArrayList<>();       // 客户反馈列表
    /**
     * Holds the single "no data" string the adapter shows when feedbacks is empty.
     */
    private List<String> emptyTips = new ArrayList<>();  // 空内容的提示

    /**
     * totalPages changes only after a non-append load that returns items. Because it starts at 1,
     * a load-more before any such response shows the no-more toast.
     */
    private int currentPage = 1;
    private int totalPages = 1;
    /**
     * False from the start of a request until onFinish, so onRefresh and onLoadMore do nothing
     * while loading.
     */
    private boolean canLoad = true;
    private final int MSG_NO_MORE = 11;
    private final int REQUEST_CHOICE = 12;
    private final int REQUEST_ADD = 13;
    /**
     * 0 means the list is hosted inside CustomerFeedBackActivity (goBack casts getParent to it), 1
     * means filtered by one customer, 2 means fixed server parameters with the header controls
     * hidden.
     */
    private int entryFlag = 0;   //入口标识(0：客户反馈列表进入)

    private int userType = 0;
    /**
     * Times of the last two title taps, used to detect a double tap.
     */
    private long clickTime, lastClickTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_feedback_list;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

    /**
     * One handler for four views. Add and filter open screens for a result handled in
     * onActivityResult; the title scrolls to the top on a double tap.
     */
    @OnClick({R.id.customer_feedback_list_tv_back,
              R.id.customer_feedback_list_iv_add,
              R.id.customer_feedback_list_iv_choice,
              R.id.customer_feedback_list_title})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.customer_feedback_list_tv_back:
                goBack();
                break;
            case R.id.customer_feedback_list_iv_add:
                Intent addIntent = new Intent(mContext, CustomerFeedBackAddActivity.class);
                startActivityForResult(addIntent, REQUEST_ADD);
                break;
            case R.id.customer_feedback_list_iv_choice:
                Intent choiceIntent = new Intent(mContext, CustomerFeedBackListChoiceActivity.class);
                startActivityForResult(choiceIntent, REQUEST_CHOICE);
                break;
            case R.id.customer_feedback_list_title:
                lastClickTime = clickTime;
                clickTime = System.currentTimeMillis();
                // Example: taps at 1000 ms and 1200 ms give lastClickTime 1000 and clickTime 1200.
                // The gap of 200 is under 300, so the list jumps to position 0.
                if (clickTime - lastClickTime < 300) {
                    mListView.setSelection(0);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        // Clears any pending feedback notification each time the screen comes back to the front.
        PushNotifier.cancelCustomerFeedback();
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and a non-null Intent are checked; the result code is ignored.
        // Page and count are reset before reloading with loadType 0, which shows the progress
        // dialog and replaces the list.
        if (requestCode == REQUEST_CHOICE && data != null) {
            currentPage = 1;
            tvTopText.setText("0");
            filterType = data.getIntExtra("choiceFlag", 0);
            // filterValue is updated only for types 1, 2 and 8; the other types don't read it. A
            // value outside 0 to 6 and 8 leaves the label unchanged.
            if (filterType == 0) {
                tvChoice.setText(getString(R.string.all) + " / ");
            } else if (filterType == 1 || filterType == 8) {
                filterValue = data.getStringExtra("choiceData");
                tvChoice.setText(data.getStringExtra("choiceName") + " / ");
            } else if (filterType == 2) {
                filterValue = data.getStringExtra("choiceData");
                tvChoice.setText(filterValue + " / ");
            } else if (filterType == 3) {
                tvChoice.setText(getString(R.string.customer_feedback_choice_done) + " / ");
            } else if (filterType == 4) {
                tvChoice.setText(getString(R.string.order_status_prcing) + " / ");
            } else if (filterType == 5) {
                tvChoice.setText(getString(R.string.customer_feedback_choice_loading) + " / ");
            } else if (filterType == 6) {
                tvChoice.setText(getString(R.string.choice_newfollow) + " / ");
            }
            loadFeedbacks(currentPage, 0);
        } else if (requestCode == REQUEST_ADD && data != null) {
            //保存成功后刷新列表
            currentPage = 1;
            tvTopText.setText("0");
            // Resets to "all" so the saved item is visible. filterValue keeps its old value, but
            // type 0 doesn't use it.
            filterType = 0;
            tvChoice.setText(getString(R.string.all) + " / ");
            loadFeedbacks(currentPage, 0);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void initData() {
        //获取用户类型
        userType = mSharedPreferencesHelper.getInt("u_type");
        //判断入口
        Intent intent = getIntent();
        entryFlag = intent.getIntExtra("flag", 0);
        // Any flag other than 0, 1 or 2 keeps filterType 0 but never sets the label.
        if (entryFlag == 0) {
            tvChoice.setText(getString(R.string.all) + " / ");
        } else if (entryFlag == 1) {
            SystemBarTintManager mTintManager = new SystemBarTintManager(this);
            mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setTintResource(R.color.main_listtitle_color);
            tvChoice.setText(intent.getStringExtra("customername") + " / ");
            filterValue = intent.getStringExtra("customerid");
            filterType = 7;
            tvBack.setVisibility(View.VISIBLE);
        } else if (entryFlag == 2) {
            SystemBarTintManager mTintManager = new SystemBarTintManager(this);
            mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setTintResource(R.color.main_listtitle_color);
            llTop.setVisibility(View.GONE);
            tvTopLine.setVisibility(View.GONE);
            ivAdd.setVisibility(View.GONE);
            ivChoice.setVisibility(View.GONE);
            tvBack.setVisibility(View.VISIBLE);
            filterType = 9;
            // Each value is stored as received, so a missing extra is put into the request as a
            // null entry.
            extraParams.put("customer_id", intent.getStringExtra("customer_id"));
            extraParams.put("user_id", intent.getStringExtra("user_id"));
            extraParams.put("group_id", intent.getStringExtra("group_id"));
            extraParams.put("date_start", intent.getStringExtra("date_start"));
            extraParams.put("date_end", intent.getStringExtra("date_end"));
            extraParams.put("feedback_status", intent.getStringExtra("feedback_status"));
        }

        emptyTips.add(getString(R.string.no_data));   //空内容的提示
        adapter = new FeedbackListAdapter(mContext, mListView);
        mListView.setPullLoadEnable(true, true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new ItemClickListener(this));  //设置item点击事件
        tvTopText.setText("0");
        // Initial load is loadType 0, so a failure here clears the list and shows the empty tip.
        loadFeedbacks(currentPage, 0);
    }

    // 点击返回键返回
    private void goBack() {
        // Flag 0 depends on the activity being embedded, because getParent must be a
        // CustomerFeedBackActivity. Other entries close the screen with a slide-out animation.
        if (entryFlag == 0) {
            CustomerFeedBackActivity parent = (CustomerFeedBackActivity) getParent();
            parent.returnToMain();
        } else {
            finish();
            CustomerFeedBackListActivity.this.overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is skipped and position n maps to feedbacks[n - 1], so one row comes before
        // the items. While the empty tip is shown, feedbacks is empty and taps do nothing. isread
        // is set locally so the row redraws as read without a reload.
        if (position > 0 && feedbacks.size() != 0) {
            Intent intent = new Intent(mContext, CustomerFeedbackInfoActivity.class);
            intent.putExtra("feed_back_id", feedbacks.get(position - 1).feedback_id);
            feedbacks.get(position - 1).isread = 1;
            mContext.startActivity(intent);
            adapter.notifyDataSetChanged();
        }
    }

    // 加载更多
    @Override
    public void onLoadMore() {
        if (!canLoad) {
            return;
        }
        // Example: with currentPage 1 and totalPages 3, page 2 loads and is appended. With 3 and
        // 3, the no-more message is sent instead.
        if (currentPage + 1 <= totalPages) {
            currentPage++;
            loadFeedbacks(currentPage, 1);
        } else {
            handler.sendEmptyMessage(MSG_NO_MORE);
        }

    }

    // 刷新
    @Override
    public void onRefresh() {
        if (!canLoad) {
            return;
        }
        // Always reloads page 1 as loadType 2. currentPage goes back to 1 only when the response
        // is OK; on failure the current list stays.
        loadFeedbacks(1, 2);
    }

    // 结束刷新
    private void finishRefresh() {
        // Ends both the refresh and load-more indicators regardless of which one was active.
        mListView.stopLoadMore();
        mListView.stopRefresh();
        mListView.setRefreshTime(AppUtils.getDateTime());
    }

    // 处理加载时的错误信息
    private void handleLoadError(int loadType) {
        // loadType 1 undoes the page increment from onLoadMore, 0 drops the old list, and 2 keeps
        // what is shown. The empty tip appears only if the list ends up empty.
        if (1 == loadType) {
            currentPage--;
        } else if (0 == loadType) {
            feedbacks.clear();
        }
        showEmptyState();
    }

    // 显示空内容
    private void showEmptyState() {
        if (feedbacks.size() == 0) {
            tvTopText.setText("0");
            // Calling setAdapter again re-attaches the adapter after its items were swapped to the
            // tip list.
            adapter.setItems(emptyTips);
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Created on the thread that builds the activity. It posts the no-more toast and stops the
     * indicators, since no request runs to call onFinish.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_NO_MORE) {
                ToastCompat.makeToast(mContext, R.string.no_more_customer_feedback, Toast.LENGTH_SHORT).show();
                finishRefresh();
            }
            super.handleMessage(msg);
        }
    };

    // 加载客户反馈列表
    private void loadFeedbacks(int page, final int loadType) {
        // Offline is handled like a failed request but returns before canLoad is changed, so
        // loading stays enabled.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            handleLoadError(loadType);
            finishRefresh();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
            return;
        }
        canLoad = false;
        RequestParams params = new RequestParams();

        // Every type except 6 and 9 sends the user's own id for user types 2 and 3 and "-1"
        // otherwise. Type 6 always sends the own id, and type 9 sends only extraParams.
        if (filterType == 0) {
            if (userType == 2 || userType == 3) {
                params.put("user_id", mSharedPreferencesHelper.getString("user_id"));
            } else {
                params.put("user_id", "-1");
            }
        } else if (filterType == 1) {
            params.put("code_item_id", filterValue);
            if (userType == 2 || userType == 3) {
                params.put("user_id", mSharedPreferencesHelper.getString("user_id"));
            } else {
                params.put("user_id", "-1");
            }
        } else if (filterType == 2) {
            // Example: a filterValue of "X" gives date_start "X-01" and date_end "X-31". The end
            // day is always the fixed suffix 31.
            params.put("date_start", filterValue + "-01");
            params.put("date_end", filterValue + "-31");
            if (userType == 2 || userType == 3) {
                params.put("user_id", mSharedPreferencesHelper.getString("user_id"));
            } else {
                params.put("user_id", "-1");
            }
        } else if (filterType == 3) {
            params.put("feedback_status", "2");
            if (userType == 2 || userType == 3) {
                params.put("user_id", mSharedPreferencesHelper.getString("user_id"));
            } else {
                params.put("user_id", "-1");
            }
        } else if (filterType == 4) {
            params.put("feedback_status", "1");
            if (userType == 2 || userType == 3) {
                params.put("user_id", mSharedPreferencesHelper.getString("user_id"));
            } else {
                params.put("user_id", "-1");
            }
        } else if (filterType == 5) {
            params.put("feedback_status", "0");
            if (userType == 2 || userType == 3) {
                params.put("user_id", mSharedPreferencesHelper.getString("user_id"));
            } else {
                params.put("user_id", "-1");
            }
        } else if (filterType == 6) {
            params.put("isread", "0");
            params.put("user_id", mSharedPreferencesHelper.getString("user_id"));
        } else if (filterType == 7) {
            params.put("customer_id", filterValue);
            if (userType == 2 || userType == 3) {
                params.put("user_id", mSharedPreferencesHelper.getString("user_id"));
            } else {
                params.put("user_id", "-1");
            }
        } else if (filterType == 8) {
            params.put("group_id", filterValue);
            if (userType == 2 || userType == 3) {
                params.put("user_id", mSharedPreferencesHelper.getString("user_id"));
            } else {
                params.put("user_id", "-1");
            }
        } else if (filterType == 9) {
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        // The page size of 10 is fixed here, and totalPages comes from the server's count for that
        // size.
        params.put("pageSize", "10");
        params.put("currentPage", String.valueOf(page));
        params.put("os", "1");
        params.put("ver", "9.55");
        params.put("productid", mSharedPreferencesHelper.getString("productid"));
        // The token sent is the stored token followed directly by the stored model id.
        params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

        // Cookies saved in the persistent store are formatted into one header string and passed
        // with the post.
        BrowserCompatSpec spec = new BrowserCompatSpec();
        PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);

        mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.feedbackFindUrl, spec.formatCookies(cookieStore.getCookies()), params, null,
                new JsonHttpResponseHandler(mContext) {

                    @Override
                    public void onStart() {
                        // Only loadType 0 shows the blocking progress dialog; refresh and
                        // load-more rely on the list's own indicators.
                        if (loadType == 0) {
                            AppUtils.showDialog(mProgressDialog, CustomerFeedBackListActivity.this);
                        }
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (statusCode == 200) {
                            if (JsonDataParser.isResultOk(response)) {
                                List<FeedbackItem> feedbacksTemp = JsonUtils.parsePaginationData(response, FeedbackItem.class);
                                if (feedbacksTemp.size() != 0) {
                                    // The append path leaves totalPages and the count label
                                    // unchanged.
                                    if (1 == loadType) {
                                        feedbacks.addAll(feedbacksTemp);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // The replace path resets the page, total pages and count,
                                        // then points feedbacks at the parsed list so the adapter
                                        // and click handler use the same object.
                                        currentPage = 1;
                                        totalPages = JsonDataParser.getPageAmount(response);
                                        tvTopText.setText(String.valueOf(JsonDataParser.getDataAmount(response)));
                                        feedbacks.clear();
                                        feedbacks = feedbacksTemp;
                                        adapter.setItems(feedbacks);
                                        mListView.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // An empty page on load-more undoes the increment. On other
                                    // loads, it clears the list and shows the tip with a count of
                                    // 0.
                                    if (1 == loadType) {
                                        currentPage--;
                                    } else {
                                        currentPage = 1;
                                        feedbacks.clear();
                                        showEmptyState();
                                    }
                                }
                            } else {
                                // A non-OK result or a non-200 status is rolled back the same way
                                // as a network failure.
                                handleLoadError(loadType);
                            }
                        } else {
                            handleLoadError(loadType);
                        }
                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or failure. It ends the indicators, re-enables
                        // loading, hides the dialog and asks the client to cancel requests tied to
                        // this context.
                        finishRefresh();
                        canLoad = true;
                        AppUtils.dismissDialog(mProgressDialog);
                        mAsyncHttpClient.cancelRequests(mContext, true);
                        super.onFinish();
                    }

                    @Override
                    public void onFailure(Throwable throwable, JSONObject jsonObject) {
                        // Both failure overloads use the same rollback for the current loadType.
                        handleLoadError(loadType);
                        super.onFailure(throwable, jsonObject);
                    }

                    @Override
                    public void onFailure(Throwable e, String s) {
                        handleLoadError(loadType);
                        super.onFailure(e, s);
                    }
                });
    }
}
