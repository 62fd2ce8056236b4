/*
 * Shows one person's score breakdown for a performance record and lets the user enter scores.
 * initData reads the launch extras and picks a mode from flag: 0 loads indicator detail into
 * PerformanceInfoOtherIndicatorAdapter, and any other value loads behavior data into
 * PerformanceInfoBehaviorIndicatorAdapter. loadDetail then posts to the endpoint for that mode and
 * binds the header and list from the parsed response. setScoreTarget opens a score dialog for one
 * item; confirmScore checks the typed value, and submitScore posts it, updates that item in place
 * and recomputes the header total. A successful submit sets changed, so leaving the screen returns
 * a result that reports the change.
 */
package com.pelvelix.idaoweiv7.activity.performance;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.NestedScrollView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 业绩预览详情--[其他人员]指标页面
 */
public class PerformanceInfoOtherIndicatorActivity extends BaseActivity implements TextView.OnEditorActionListener{

    @BindView(R.id.performance_info_other_indicator_tv_back)
    TextView tvBack;

    @BindView(R.id.performance_info_other_indicator_tv_title)
    TextView tvTitle;

    @BindView(R.id.performance_info_other_indicator_tv_all_score)
    TextView tvAllScore;

    @BindView(R.id.performance_info_other_indicator_recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.performance_info_other_indicator_tv_score)
    TextView tvScore;

    @BindView(R.id.performance_info_other_indicator_ci_photo)
    CircleImageView ciPhoto;

    @BindView(R.id.performance_info_other_indicator_tv_name)
    TextView tvName;

    @BindView(R.id.performance_info_other_indicator_tv_group)
    TextView tvGroup;

    @BindView(R.id.performance_info_other_indicator_tv_score_hint)
    TextView tvScoreHint;

    @BindView(R.id.performance_info_other_indicator_scrollView)
    NestedScrollView mScrollView;

    private Dialog scoreDialog; // 打分dialog

    private PerformanceInfoOtherIndicatorAdapter indicatorAdapter;

    private PerformanceInfoBehaviorIndicatorAdapter behaviorAdapter;

    private String otherId; // 其他指标id

    private String dataId; // 业绩数据id

    private MyEditText scoreEdit;

    /**
     * Item being scored, set by setScoreTarget and read by the dialog title, confirmScore and
     * submitScore; its score fields are rewritten after a successful submit.
     */
    private PerformanceScoreItem scoreTarget;

    private int isLeader = 0; // 是否是上级

    private int flag; // 指标：0 行为：其他

    /**
     * Behavior-mode total passed in by the caller and shown as is, because behavior mode computes
     * only the maximum itself.
     */
    private String score; // 行为评分

    private PerformanceDetail detailData; // 指标数据

    private PerformanceSummary behaviorData; // 行为数据

    private String name; // 名字

    private String date; // 时间

    /**
     * Set only after a successful submit; goBack reads it to decide whether to return a result.
     */
    private boolean changed = false; // 数据发生了变化

    /** 打分类型：0--自评，其他--主管评分 */
    private int scoreType = 0;

    @Override
    public void onBackPressed() {
        // Sends the system back key through goBack, so a change is reported the same way as with
        // the on-screen back button.
        goBack();
    }

    /**
     * 监听返回
     */
    private void goBack(){
        // A result is set only when a score was saved, with result code 11 and isChange true;
        // otherwise the activity finishes without setting a result here.
        if(changed){
            Intent intent = new Intent(context, PerformanceInfoActivity.class);
            intent.putExtra("isChange", true);
            setResult(11, intent);
        }
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_performance_info_other_indicator;
    }

    @Override
    protected void initData() {
        // flag defaults to 0, so a launch without it opens in indicator mode.
        flag = getIntent().getIntExtra("flag", 0);
        dataId = getIntent().getStringExtra("data_id");
        otherId = getIntent().getStringExtra("other_id");
        name = getIntent().getStringExtra("name");
        date = getIntent().getStringExtra("date");
        // tvTitle is a bound view, so ButterKnife.bind in initView must already have run.
        tvTitle.setText(name);
        // Only the adapter for the current mode is created and the other stays null, so every
        // later use of an adapter has to match flag.
        if(flag == 0){
            isLeader = getIntent().getIntExtra("isLeader", 0);
            // 标准数据
            indicatorAdapter = new PerformanceInfoOtherIndicatorAdapter(context, this);
        }else {
            score = getIntent().getStringExtra("score");
            // 行为数据
            behaviorAdapter = new PerformanceInfoBehaviorIndicatorAdapter(context);
        }
        // Called after the adapter is built, because the response handler fills that adapter.
        loadDetail();
    }

    @Override
    protected void initView() {
        // Binds the @BindView fields; any code that touches those views, such as the title in
        // initData, needs this done first.
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // 激活状态栏设置
        tintManager.setStatusBarTintEnabled(true);
        // 设置颜色
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
    }


    @OnClick(R.id.performance_info_other_indicator_tv_back)
    public void onViewClicked() {
        goBack();
    }

    /**
     * 获取详情数据
     */
    private void loadDetail() {
        // Without a network, only a toast is shown and nothing loads, so the screen keeps its
        // empty views.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            String url;
            // Indicator mode also sends other_id to the detail endpoint; behavior mode sends only
            // data_id and the common fields to the data endpoint.
            if(flag == 0){
                url = ApiUrls.siteBaseUrl + ApiUrls.performanceOtherDetailsUrl;
                params.put("other_id", otherId);
            }else {
                url = ApiUrls.siteBaseUrl + ApiUrls.performanceDateGetUrl;
            }
            params.put("data_id", dataId);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored model id appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Cookies from the persistent store are formatted with browser-compatible rules and
            // sent along with the form params.
            mAsyncHttpClient.post(null, url, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params,
                    null, new JsonHttpResponseHandler(context) {

                        //最终要执行的回调方法
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            // Once a request finishes, all requests tied to this context are also
                            // cancelled.
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            // The progress dialog stays up from onStart until onFinish, whatever
                            // the outcome.
                            AppUtils.showDialog(mProgressDialog, PerformanceInfoOtherIndicatorActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // Data is bound only for status 200 with an OK result; a 200 with a
                            // failed result shows nothing, and any other status shows a failure
                            // toast.
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    if(flag == 0){
                                        detailData = JsonUtils.parseDataObject(response, PerformanceDetail.class);
                                        // A null parse result leaves the screen unbound.
                                        if (detailData != null) {
                                            bindIndicatorData();
                                        }
                                    }else {
                                        behaviorData = JsonUtils.parseDataObject(response, PerformanceSummary.class);
                                        if (behaviorData != null) {
                                            bindBehaviorData();
                                        }
                                    }
                                }
                            } else {
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    private void bindBehaviorData(){
        tvName.setText(behaviorData.user.name);
        tvGroup.setText(behaviorData.user.groupsname);
        // 头像地址
        String photo = behaviorData.user.extInfo.photo;
        // A relative photo path gets the stored headphotosrc prefix; empty paths and paths
        // starting with http are used unchanged.
        if (!TextUtils.isEmpty(photo) && !photo.startsWith("http")) {
            photo = mSharedPreferencesHelper.getString("headphotosrc") + photo;
        }
        mImageLoader.displayImage(photo, ciPhoto, ImageOptions.getDisplayOptions());
        tvScoreHint.setText(name + context.getString(R.string.main_card_performance_all_score));
        // The shown maximum is the sum of every item's maxscore; for example 30 and 20 give 50,
        // which formatDecimal then formats.
        float maxScore = 0;
        for (int i = 0; i < behaviorData.data_obj.datas.size(); i++){
            maxScore += Float.parseFloat(behaviorData.data_obj.datas.get(i).maxscore);
        }
        tvAllScore.setText(date + " " + context.getString(R.string.performance_info_other_indicator_title_hint)
                + AppUtils.formatDecimal(String.valueOf(maxScore)));
        tvScore.setText(score);
        List<PerformanceItem> items = behaviorData.data_obj.datas;
        if(items.size() != 0){
            // Walking backwards lets remove(i) run without shifting items that are still to be
            // checked. Entries whose gotscore starts with -10000 are dropped from behaviorData's
            // own list. This happens after the maxScore sum, so dropped entries still count toward
            // the shown maximum.
            for (int i = items.size() - 1; i >= 0; i--){
                if(items.get(i).gotscore.startsWith("-10000")){
                    items.remove(i);
                }
            }
        }
        // The layout manager and adapter are set on every bind, and the list is then redrawn from
        // the filtered items.
        behaviorAdapter.setItems(items);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(behaviorAdapter);
        behaviorAdapter.notifyDataSetChanged();
        // Both calls put the scroll view back at the top once the list is filled.
        mScrollView.scrollTo(0,0);
        mScrollView.smoothScrollTo(0,0);
    }

    private void bindIndicatorData() {
        tvName.setText(detailData.user.name);
        tvGroup.setText(detailData.user.groupsname);
        // 头像地址
        String photo = detailData.user.extInfo.photo;
        if (!TextUtils.isEmpty(photo) && !photo.startsWith("http")) {
            photo = mSharedPreferencesHelper.getString("headphotosrc") + photo;
        }
        mImageLoader.displayImage(photo, ciPhoto, ImageOptions.getDisplayOptions());
        tvScoreHint.setText(name + context.getString(R.string.main_card_performance_all_score));
        float maxScore = 0;
        // Despite its name, selfScore sums leadscore, the manager scores; for example 8.5 and 7
        // give 15.5, shown in tvScore.
        float selfScore = 0;
        for (int i = 0; i < detailData.datas.size(); i++){
            maxScore += Float.parseFloat(detailData.datas.get(i).maxScore);
            selfScore += Float.parseFloat(detailData.datas.get(i).leadscore);
        }
        tvAllScore.setText(date + " " + context.getString(R.string.performance_info_other_indicator_title_hint)
                + AppUtils.formatDecimal(String.valueOf(maxScore)));
        tvScore.setText(AppUtils.formatDecimal(String.valueOf(selfScore)));
        // Along with the items, the adapter receives the profile's user_id and the isLeader flag
        // taken from the launch extras.
        indicatorAdapter.setData(detailData.datas, detailData.user.user_id, isLeader);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(indicatorAdapter);
        indicatorAdapter.notifyDataSetChanged();
        mScrollView.scrollTo(0,0);
        mScrollView.smoothScrollTo(0,0);
    }

    /**
     * 显示对话框
     */
    public void showScoreDialog() {
        // A new dialog is built on every call and kept in scoreDialog so confirmScore and the
        // cancel button can close it.
        scoreDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        scoreDialog.setContentView(R.layout.dialog_daily_score);
        scoreDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The soft keyboard is asked to open with the dialog, and the window pans instead of
        // resizing.
        scoreDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        scoreEdit = (MyEditText) scoreDialog.findViewById(R.id.dialog_daily_score_et);
        TextView title = (TextView) scoreDialog.findViewById(R.id.dialog_daily_score_title);
        Button confirm = (Button) scoreDialog.findViewById(R.id.dialog_daily_score_btn_confirm);
        Button cancle = (Button) scoreDialog.findViewById(R.id.dialog_daily_score_btn_cancle);
        // The title shows scoreTarget.maxScore as the full mark, so scoreTarget must be set before
        // this runs; setScoreTarget sets it first.
        title.setText(context.getString(R.string.performance_info_score) + '（' + context.getString(R.string.performance_review_score_full)
                + scoreTarget.maxScore + context.getString(R.string.mins_text) + '）');
        confirm.setOnClickListener(v -> confirmScore());
        cancle.setOnClickListener(v -> {
            // Cancel hides the keyboard from the focused view before closing the dialog.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(scoreDialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            scoreDialog.cancel();
        });
        // Pressing Done on the keyboard reaches confirmScore through onEditorAction, the same as
        // tapping confirm.
        scoreEdit.setOnEditorActionListener(this);
        scoreDialog.show();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_ACTION_DONE is consumed; other actions return false so the default handling
        // still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            confirmScore();
            return true;
        }
        return false;
    }

    /**
     * 确定提交分数按钮
     */
    private void confirmScore() {
        // This local score hides the score field; it holds the text the user typed.
        String score = scoreEdit.getText().toString();
        if (!TextUtils.isEmpty(score)) {

            try {
                // A value above maxScore only shows a notice and keeps the dialog open. A value
                // equal to maxScore is accepted, so a maximum of 10 allows 10 but rejects 10.5.
                if (Double.parseDouble(score) > Double.parseDouble(scoreTarget.maxScore)) {
                    // 超过满分提示
                    ToastCompat.makeToast(context, context.getString(R.string.dialog_daily_score_notice) + scoreTarget.maxScore + context.getString(R.string.mins_text), Toast.LENGTH_SHORT).show();
                } else {
                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(scoreDialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // The dialog closes before the request is sent, so if the submit fails the
                    // user has to open the dialog again.
                    scoreDialog.cancel();
                    submitScore(score);
                }
            } catch (NumberFormatException e) {
                // Reached when the typed text or maxScore does not parse as a number; the dialog
                // stays open.
                ToastCompat.makeToast(context, R.string.dialog_daily_score_error_notice, Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastCompat.makeToast(context, R.string.dialog_daily_score_empty_notice, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 给item设置要打分的指标并展示对话框
     *
     * @param item 选中的指标
     */
    public void setScoreTarget(PerformanceScoreItem item, int type) {
        // Stores the item and the score type, then opens the dialog right away.
        scoreTarget = item;
        scoreType = type;
        showScoreDialog();
    }

    /**
     * 将分数提交给服务器
     */
    private void submitScore(final String score) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("data_id", dataId);
            params.put("other_id", otherId);
            params.put("sub_other_id", scoreTarget.id);
            params.put("score", score);
            // Score type 0 is sent as type 1 (self score); any other value is sent as type 2
            // (manager score).
            if(scoreType == 0){
                params.put("type", "1");
            }else {
                params.put("type", "2");
            }
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            params.put("os", "1");
            params.put("ver", "9.55");
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.performanceOtherSetScoreUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params,
                    null, new JsonHttpResponseHandler(context) {

                        //最终要执行的回调方法
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, PerformanceInfoOtherIndicatorActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                // The server's message is toasted for every 200 response, whether
                                // it succeeded or not.
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    // 处理业绩改变
                                    changed = true;
                                    // Saved scores are kept with one decimal: 7 becomes 7.0, and
                                    // 8.25 becomes 8.2 under DecimalFormat's default half-even
                                    // rounding.
                                    NumberFormat format = new DecimalFormat("0.0");
                                    // Self scores update myscore and mydate; manager scores update
                                    // leadscore, leaddate, and leadname from the stored nicename.
                                    if(scoreType == 0){
                                        scoreTarget.myscore = format.format(Double.parseDouble(score));
                                        scoreTarget.mydate = AppUtils.getDateTime();
                                    }else {
                                        scoreTarget.leadscore = format.format(Double.parseDouble(score));
                                        scoreTarget.leaddate = AppUtils.getDateTime();
                                        scoreTarget.leadname = mSharedPreferencesHelper.getString("nicename");
                                    }
                                    // Redraws the list so the changed item shows its new score and
                                    // date.
                                    indicatorAdapter.notifyDataSetChanged();
                                    // The header total is rebuilt from every leadscore, so a self
                                    // score leaves it unchanged; for example 7.0 and 8.5 show
                                    // 15.5.
                                    float score = 0;
                                    for (int i = 0; i < detailData.datas.size(); i++){
                                        score += Float.parseFloat(detailData.datas.get(i).leadscore);
                                    }
                                    tvScore.setText(format.format(score));
                                }
                            } else {
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
