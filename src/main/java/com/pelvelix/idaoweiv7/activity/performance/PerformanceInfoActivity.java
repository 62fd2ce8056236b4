/*
 * Performance-score notice screen for one user's month. It fetches the record named by the
 * intent's `data_id` and then fills the header: name, review and reply counts, and the month
 * title. It also fills up to three indicator sections (behavior, achievement, other), and hides
 * each one when its data is absent. The behavior and other sections list their items in
 * RecyclerViews through adapters that are handed this activity. Review, reply and other-indicator
 * screens are opened for a result, so their returns can update counts or trigger a full reload.
 * `initData` relies on the views bound in `initView`.
 */
package com.pelvelix.idaoweiv7.activity.performance;

import android.content.Intent;
import android.os.Build;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseAppCompatActivity;
import com.pelvelix.idaoweiv7.activity.market.MarketReplyActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.NestedScrollView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * K绩效管理-绩效评分通知
 */
public class PerformanceInfoActivity extends BaseAppCompatActivity{
    @BindView(R.id.performance_info_toolbar)
    Toolbar toolBar;

    @BindView(R.id.performance_info_collapsing_toolbar)
    CollapsingToolbarLayout ctlBar;

    @BindView(R.id.performance_info_scrollview)
    NestedScrollView mScrollview;

    @BindView(R.id.performance_info_tv_back)
    TextView tvBack;

    @BindView(R.id.performance_info_tv_title)
    TextView tvTitle;

    @BindView(R.id.performance_info_tv_review_count)
    TextView tvReviewCount;

    @BindView(R.id.performance_info_tv_reply_count)
    TextView tvReplyCount;

    @BindView(R.id.performance_info_tv_date)
    TextView tvDate;

    @BindView(R.id.performance_info_tv_score)
    TextView tvScore;

    @BindView(R.id.performance_info_ll_behavior_indicator_line1)
    ImageView ivBehaviorIndicatorLine1;

    @BindView(R.id.performance_info_ll_behavior_indicator_line2)
    ImageView ivBehaviorIndicatorLine2;

    @BindView(R.id.performance_info_ll_behavior_indicator)
    LinearLayout llBehaviorIndicator;

    @BindView(R.id.performance_info_tv_behavior_indicator)
    TextView tvBehaviorIndicator;

    @BindView(R.id.performance_info_tv_behavior_indicator_score)
    TextView tvBehaviorIndicatorScore;

    @BindView(R.id.performance_info_tv_behavior_indicator_hint)
    TextView tvBehaviorIndicatorHint;

    @BindView(R.id.performance_info_ll_behavior_indicator_content)
    LinearLayout llBehaviorIndicatorContent;

    @BindView(R.id.performance_info_tv_behavior_indicator_recyclerView)
    RecyclerView biRecyclerView;

    @BindView(R.id.performance_info_ll_performance_indicator_line1)
    ImageView ivPerformanceIndicatorLine1;

    @BindView(R.id.performance_info_ll_performance_indicator_line2)
    ImageView ivPerformanceIndicatorLine2;

    @BindView(R.id.performance_info_ll_performance_indicator_show)
    LinearLayout llPerformanceIndicatorShow;

    @BindView(R.id.performance_info_ll_performance_indicator)
    LinearLayout llPerformanceIndicator;

    @BindView(R.id.performance_info_tv_performance_indicator)
    TextView tvPerformanceIndicator;

    @BindView(R.id.performance_info_tv_performance_indicator_score)
    TextView tvPerformanceIndicatorScore;

    @BindView(R.id.performance_info_tv_performance_indicator_hint)
    TextView tvPerformanceIndicatorHint;

    @BindView(R.id.performance_info_tv_performance_indicator_target)
    TextView tvPerformanceIndicatorTarget;

    @BindView(R.id.performance_info_tv_performance_indicator_complete)
    TextView tvPerformanceIndicatorComplete;

    @BindView(R.id.performance_info_tv_performance_indicator_rate)
    TextView tvPerformanceIndicatorRate;

    @BindView(R.id.performance_info_ll_other_indicator_line1)
    ImageView ivOtherIndicatorLine1;

    @BindView(R.id.performance_info_ll_other_indicator_line2)
    ImageView ivOtherIndicatorLine2;

    @BindView(R.id.performance_info_ll_other_indicator_show)
    LinearLayout llOtherIndicatorShow;

    @BindView(R.id.performance_info_ll_other_indicator)
    LinearLayout llOtherIndicator;

    @BindView(R.id.performance_info_tv_other_indicator)
    TextView tvOtherIndicator;

    @BindView(R.id.performance_info_tv_other_indicator_score)
    TextView tvOtherIndicatorScore;

    @BindView(R.id.performance_info_tv_other_indicator_recyclerView)
    RecyclerView oiRecyclerView;

    @BindView(R.id.performance_info_iv_choice)
    ImageView ivChoice;

    /**
     * Record id read from the intent; it is sent with the first load and with every reload.
     */
    private String dataId;

    /**
     * Null until a load succeeds; the click handlers check it before reading fields. Each
     * successful load replaces it entirely.
     */
    private PerformanceScoreBean performanceInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_performance_info;
    }

    @Override
    protected void initView() {
        // Binding has to happen before `ctlBar` is read below; otherwise the annotated fields are
        // still null.
        ButterKnife.bind(this);
        // Translucent status bar flags exist only from KitKat on, so older devices keep the
        // layout's own header height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            SystemBarTintManager.setTranslucentFlags(this);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            //把px转为dp
            int dp = AppUtils.pxToDp(mContext,tintManager.getConfig().getStatusBarHeight());
            //状态栏高度不小于20dp时加高ctlBar
            if(dp >= 20){
                //修改ctlBar的布局高度
                ViewGroup.LayoutParams layoutParams = ctlBar.getLayoutParams();
                // The header becomes 180dp plus the status bar height, e.g. a 24dp bar gives
                // 204dp. Bars under 20dp leave the height from the layout untouched.
                layoutParams.height = AppUtils.dpToPx(mContext,180 + dp);
                ctlBar.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    protected void initData() {
        setSupportActionBar(toolBar);
        // The collapsing toolbar shows no title text of its own; the user's name goes into
        // `tvTitle` instead.
        ctlBar.setTitle("");

        dataId = getIntent().getStringExtra("data_id");

        // Behavior details are laid out three per row, while other indicators use a single
        // vertical list.
        GridLayoutManager biLayoutManager = new GridLayoutManager(mContext,3);
        biRecyclerView.setLayoutManager(biLayoutManager);
        LinearLayoutManager oiLayoutManager = new LinearLayoutManager(mContext);
        oiRecyclerView.setLayoutManager(oiLayoutManager);

        loadPerformanceInfo();
    }

    /**
     * 加载用户绩效信息
     */
    private void loadPerformanceInfo(){
        // Without a network only a toast is shown and no request is sent, so the sections keep
        // their layout defaults.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("data_id", dataId);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token value sent is the stored token with the stored modelid appended directly
            // after it.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // Cookies from the persistent store are formatted by `BrowserCompatSpec` into header
            // form and passed along with the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);

            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.performanceInfoUrl, cookieSpecBase.formatCookies(cookieStore.getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, PerformanceInfoActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    // Cancels every request tied to `mContext` once this one finishes, not just
                    // this request.
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // A non-200 status shows the `data_fail` toast. A 200 whose result is not OK,
                    // or whose data parses to null, leaves the screen unchanged without a message.
                    if (statusCode == 200) {
                        if(JsonDataParser.isResultOk(response)){
                            performanceInfo = JsonUtils.parseDataObject(response, PerformanceScoreBean.class);
                            if (performanceInfo != null) {
                                showPerformanceInfo();
                            }
                        }
                    } else {
                        ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示用户绩效信息
     */
    private void showPerformanceInfo() {
        tvTitle.setText(performanceInfo.user.name);
        tvReviewCount.setText("（" + performanceInfo.commentNum + "）");
        tvReplyCount.setText("（" + performanceInfo.replyNum + "）");

        // The month string is split on "-"; index 0 is the year and index 1 the month, so a value
        // like year-07 gives "07".
        String[] monthstr = performanceInfo.month.split("-");
        // `parseInt` drops the leading zero, so "07" becomes 7 and the title reads the year, then
        // 7, then the month and performance strings.
        int month = Integer.parseInt(monthstr[1]);
        if(month / 10 < 1){
            month = month % 10 ;
        }

        tvDate.setText(monthstr[0] + mContext.getString(R.string.year_text) + month + mContext.getString(R.string.month_text) + mContext.getString(R.string.performance));

        // `high_score` is the shared denominator for all three section percentages. When it is 0,
        // each section shows "0%" instead of dividing.
        double high_score = Double.parseDouble(performanceInfo.high_score);
        // Visibility is set in both branches because a reload can change whether this section has
        // data while the views persist.
        if(performanceInfo.action_obj != null){
            ivBehaviorIndicatorLine1.setVisibility(View.VISIBLE);
            ivBehaviorIndicatorLine2.setVisibility(View.VISIBLE);
            llBehaviorIndicatorContent.setVisibility(View.VISIBLE);
            llBehaviorIndicator.setVisibility(View.VISIBLE);
            tvBehaviorIndicatorHint.setText(performanceInfo.action_obj.name);
            if(high_score == 0){
                tvBehaviorIndicator.setText("0%");
                tvBehaviorIndicatorScore.setText(performanceInfo.action_obj.nowscore);
            }else{
                // `Math.round` yields a whole number, e.g. a sum of 45 over a high score of 60
                // gives 75 and shows "75%"; 33.3 would show "33%".
                tvBehaviorIndicator.setText(Math.round(Double.parseDouble(performanceInfo.action_sum_score) / high_score * 100) + "%" );
                tvBehaviorIndicatorScore.setText(performanceInfo.action_obj.nowscore);
            }
            // A fresh adapter is built on every display, so a reload replaces the old rows instead
            // of appending to them.
            PerformanceInfoBehaviorAdapter biAdapter = new PerformanceInfoBehaviorAdapter(mContext,this);
            biAdapter.setItems(performanceInfo.action_obj.details);
            biRecyclerView.setAdapter(biAdapter);
            biAdapter.notifyDataSetChanged();
        }else{
            biRecyclerView.setVisibility(View.GONE);
            llBehaviorIndicator.setVisibility(View.GONE);
            ivBehaviorIndicatorLine1.setVisibility(View.GONE);
            ivBehaviorIndicatorLine2.setVisibility(View.GONE);
            llBehaviorIndicatorContent.setVisibility(View.GONE);
        }

        if(performanceInfo.achievement_obj != null){
            ivPerformanceIndicatorLine1.setVisibility(View.VISIBLE);
            ivPerformanceIndicatorLine2.setVisibility(View.VISIBLE);
            llPerformanceIndicatorShow.setVisibility(View.VISIBLE);
            llPerformanceIndicator.setVisibility(View.VISIBLE);
            tvPerformanceIndicatorHint.setText(performanceInfo.achievement_obj.name);
            if(high_score == 0){
                tvPerformanceIndicator.setText("0%");
                tvPerformanceIndicatorScore.setText(performanceInfo.achievement_obj.nowscore);
            }else{
                // Same percentage rule as the behavior section, using the achievement sum score
                // field as its numerator.
                tvPerformanceIndicator.setText(Math.round(Double.parseDouble(performanceInfo.achievemen_sum_score) / high_score * 100) + "%" );
                tvPerformanceIndicatorScore.setText(performanceInfo.achievement_obj.nowscore);
            }
            tvPerformanceIndicatorTarget.setText(performanceInfo.achievement_obj.target);
            tvPerformanceIndicatorComplete.setText(performanceInfo.achievement_obj.finish);
            // A rate of "-1" is shown as a plain dash; any other value is shown with a percent
            // sign appended.
            if("-1".equals(performanceInfo.achievement_obj.per)){
                tvPerformanceIndicatorRate.setText("-");
            }else{
                tvPerformanceIndicatorRate.setText(performanceInfo.achievement_obj.per + "%");
            }
        }else{
            llPerformanceIndicator.setVisibility(View.GONE);
            ivPerformanceIndicatorLine1.setVisibility(View.GONE);
            ivPerformanceIndicatorLine2.setVisibility(View.GONE);
            llPerformanceIndicatorShow.setVisibility(View.GONE);
        }

        // This section is shown only when the others list is non-empty, rather than testing for a
        // null object as the two sections above do.
        if(performanceInfo.other_obj.others.size() != 0){
            ivOtherIndicatorLine1.setVisibility(View.VISIBLE);
            ivOtherIndicatorLine2.setVisibility(View.VISIBLE);
            llOtherIndicatorShow.setVisibility(View.VISIBLE);
            llOtherIndicator.setVisibility(View.VISIBLE);
            if(high_score == 0){
                tvOtherIndicator.setText("0%");
                tvOtherIndicatorScore.setText(performanceInfo.other_obj.nowscore);
            }else{
                // Percentage uses the other sum score over `high_score`, rounded the same way as
                // the other sections.
                tvOtherIndicator.setText(Math.round(Double.parseDouble(performanceInfo.other_sum_score) / high_score * 100)  + "%");
                tvOtherIndicatorScore.setText(performanceInfo.other_obj.nowscore);
            }
            PerformanceInfoOtherAdapter oiAdapter = new PerformanceInfoOtherAdapter(mContext,this);
            oiAdapter.setItems(performanceInfo.other_obj.others);
            oiRecyclerView.setAdapter(oiAdapter);
            oiAdapter.notifyDataSetChanged();
        }else{
            llOtherIndicator.setVisibility(View.GONE);
            ivOtherIndicatorLine1.setVisibility(View.GONE);
            ivOtherIndicatorLine2.setVisibility(View.GONE);
            llOtherIndicatorShow.setVisibility(View.GONE);
        }
        // The overall score is shown exactly as the server sent it.
        tvScore.setText(performanceInfo.per);

        // Returns the scroll position to the top after the sections have been shown or hidden.
        mScrollview.scrollTo(0, 0);
        mScrollview.smoothScrollTo(0, 0);
    }

    /**
     * Request codes let `onActivityResult` tell apart the reply, review and other-indicator
     * screens.
     */
    private  final  int replyRequestCode = 11;
    private  final  int reviewRequestCode = 12;
    private  final  int otherIndicatorRequestCode = 13;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return that carries data is applied whatever its `resultCode`; a missing "size"
        // extra sets the count to 0.
        if (requestCode == replyRequestCode && data != null) {
            performanceInfo.replyNum = data.getIntExtra("size",0);
            tvReplyCount.setText("（" + performanceInfo.replyNum + "）");
        }else if(requestCode == reviewRequestCode && data != null){
            performanceInfo.commentNum = data.getIntExtra("size",0);
            tvReviewCount.setText("（" + performanceInfo.commentNum + "）");
        } else if(requestCode == otherIndicatorRequestCode && data != null){
            // Only an explicit `isChange` of true reloads the whole record by `dataId`, rebuilding
            // every section.
            boolean isChange = data.getBooleanExtra("isChange",false);
            if(isChange){
                loadPerformanceInfo();
            }
        }
        else super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 打开用于显示更多月绩效信息页面(行为指标)
     */
    public void openBehaviorMonths() {
        // Opens the month history with flag 1 and the current behavior score. The choice button's
        // launch sends neither, passing the group name instead.
        Intent intent = new Intent(mContext, PerformanceInfoMonthsActivity.class);
        intent.putExtra("flag", 1);
        intent.putExtra("name", performanceInfo.user.name);
        intent.putExtra("user_id", performanceInfo.user.user_id);
        intent.putExtra("data_id", performanceInfo.data_id);
        intent.putExtra("month", performanceInfo.month);
        // Reads `action_obj` directly; the click path reaching here checks it first.
        intent.putExtra("behaviorScore", performanceInfo.action_obj.nowscore);
        startActivity(intent);
    }

    /**
     * 打开其他指标页面
     */
    public void openOtherIndicator(String otherId, String name){
        // Started for a result so that a change made there can trigger a reload through
        // `otherIndicatorRequestCode`.
        Intent intent = new Intent(mContext, PerformanceInfoOtherIndicatorActivity.class);
        intent.putExtra("data_id", performanceInfo.data_id);
        intent.putExtra("other_id", otherId);
        intent.putExtra("name", name);
        intent.putExtra("date", performanceInfo.month);
        intent.putExtra("isLeader", performanceInfo.isLeader);
        startActivityForResult(intent,otherIndicatorRequestCode);
    }

    @OnClick({R.id.performance_info_tv_back, R.id.performance_info_iv_choice, R.id.performance_info_ll_review, R.id.performance_info_ll_reply, R.id.performance_info_ll_behavior_indicator_content})
    public void onViewClicked(View view) {
        // Every action except back needs a loaded record and does nothing before the first
        // successful load.
        switch (view.getId()) {
            case R.id.performance_info_tv_back:
                finish();
                break;
            case R.id.performance_info_iv_choice:
                if(performanceInfo != null){
                    Intent intent = new Intent(mContext, PerformanceInfoMonthsActivity.class);
                    intent.putExtra("name", performanceInfo.user.name);
                    intent.putExtra("group", performanceInfo.user.groupsname);
                    intent.putExtra("user_id", performanceInfo.user.user_id);
                    startActivity(intent);
                }
                break;
            case R.id.performance_info_ll_review:
                if(performanceInfo != null){
                    Intent intent = new Intent(mContext, PerformanceInfoReviewActivity.class);
                    intent.putExtra("data_id", performanceInfo.data_id);
                    intent.putExtra("user_id", performanceInfo.user.user_id);
                    startActivityForResult(intent,reviewRequestCode);
                }
                break;
            case R.id.performance_info_ll_reply:
                if(performanceInfo != null){
                    Intent intent = new Intent(mContext, MarketReplyActivity.class);
                    // The reply screen gets flag 4 and the record id as "did". Its returned "size"
                    // updates the reply count in `onActivityResult`.
                    intent.putExtra("flag", 4);
                    intent.putExtra("did", performanceInfo.data_id);
                    startActivityForResult(intent,replyRequestCode);
                }
                break;
            case R.id.performance_info_ll_behavior_indicator_content:
                // The behavior content area responds only when the record has behavior data, since
                // `openBehaviorMonths` reads `action_obj` directly.
                if(performanceInfo != null && performanceInfo.action_obj != null){
                    openBehaviorMonths();
                }
                break;
        }
    }
}
