/*
 * Shows one protection-process record: loadInfo posts the record id from the launching intent,
 * parses the reply into infoBean, fills the node list through GuaranteeInfoNodeAdapter and loads a
 * flow-chart page into a WebView that shares the stored session cookie. The adapter calls back
 * into the public open* methods, which start the add, edit, review, dispatch and detail screens;
 * most of these are started for a result so that a returned "isPost" or "ispost" flag triggers a
 * reload. An operate dialog offers comments, the flow chart and linked records. On leaving, goBack
 * reports to the caller whether the record changed or its replies were read.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.notification.PushNotifier;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueInfoActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerAddActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerInfoActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.market.MarketReplyActivity;
import com.pelvelix.idaoweiv7.activity.sales.CommonCustomerBean;
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceAddActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceInfoActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceItemBean;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractAddActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractInfoActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractItemBean;
import com.pelvelix.idaoweiv7.activity.table.TableAddActivity;
import com.pelvelix.idaoweiv7.activity.table.TableInfoActivity;
import com.pelvelix.idaoweiv7.activity.table.TableListActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitPlanActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitPlanAddActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitPlanItemBean;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 保全流程信息 页面
 */
public class GuaranteeInfoActivity extends BaseActivity {
    @BindView(R.id.guarantee_info_tv_back)
    TextView tvBack;
    @BindView(R.id.guarantee_info_iv_operate)
    ImageView ivOperate;
    @BindView(R.id.guarantee_info_nestedScrollView)
    NestedScrollView nestedScrollView;
    @BindView(R.id.guarantee_info_recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.guarantee_info_webview)
    WebView webView;
    @BindView(R.id.guarantee_info_webview_tv_bg)
    TextView tvBg;
    /**
     * True while the flow-chart WebView and its dimmed background are on screen; every path that
     * hides them clears it.
     */
    private boolean webViewShown = false;

    /**
     * Used both as the request code for child screens and as the result code this screen returns
     * from goBack.
     */
    private final int REQUEST_CODE = 11;

    private GuaranteeInfoNodeAdapter nodeAdapter;

    /**
     * Stays null until the first successful load; the open* methods and the operate dialog read
     * procedure_id and data_id from it.
     */
    private GuaranteeProcedureBean infoBean;
    private Dialog operateDialog;
    private Dialog tableDialog;

    /**
     * Record id taken from the launching intent; it is the only record parameter that loadInfo
     * sends.
     */
    private String dataId;

    /**
     * Set when a child screen reports a post; it takes priority over isRead in goBack.
     */
    private boolean isChanged = false;
    private boolean isRead = false;

    /**
     * Launch mode from the intent, defaulting to 0; only 0 makes each load scroll the page to its
     * end.
     */
    private int flag;

    /**
     * Returns at most one flag: "isChange" if anything was posted, otherwise "isRead" if the
     * comment list was opened. If neither happened, no result is set, and the screen still
     * finishes.
     */
    private void goBack() {
        if (isChanged){
            Intent intent = new Intent();
            intent.putExtra("isChange", true);
            setResult(REQUEST_CODE, intent);
        }else if (isRead) {
            Intent intent = new Intent();
            intent.putExtra("isRead", true);
            setResult(REQUEST_CODE, intent);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked; any child started with REQUEST_CODE that returns either
        // spelling of the post flag marks the record changed and reloads it.
        if (requestCode == REQUEST_CODE){
            if (data != null){
                boolean isPost = data.getBooleanExtra("isPost",false);
                boolean ispost = data.getBooleanExtra("ispost",false);
                if (isPost || ispost){
                    isChanged = true;
                    loadInfo();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Works as a hardware-menu hook: it hides the flow chart if it is showing and opens the
        // operate dialog, but only after data has loaded. Returning false means no options menu is
        // ever displayed.
        if (infoBean != null) {
            if (webViewShown) {
                webViewShown = false;
                webView.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_slide_right_out));
                webView.setVisibility(View.GONE);
                tvBg.setVisibility(View.GONE);
            }
            showOperateDialog();
        }
        return false;
    }

    @Override
    protected void onResume() {
        // Clears the process notification each time the screen comes to the front, not only on
        // first start.
        PushNotifier.cancelProcedure();
        super.onResume();
    }

    @OnClick({R.id.guarantee_info_tv_back, R.id.guarantee_info_iv_operate, R.id.guarantee_info_webview_tv_bg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.guarantee_info_tv_back:
                goBack();
                break;
            case R.id.guarantee_info_iv_operate:
                // Closes the flow chart before opening the dialog so that the WebView does not
                // stay behind it with webViewShown set.
                if (webViewShown) {
                    webViewShown = false;
                    webView.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_slide_right_out));
                    webView.setVisibility(View.GONE);
                    tvBg.setVisibility(View.GONE);
                }
                showOperateDialog();
                break;
            case R.id.guarantee_info_webview_tv_bg:
                // Tapping the dimmed background behind the flow chart is the way to close it.
                webViewShown = false;
                webView.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_slide_right_out));
                webView.setVisibility(View.GONE);
                tvBg.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Picks the creation screen from the node's taskType: 1, 3, 4 and 9 go to the customer,
     * chance, contract and visit add screens, each with its own flag. 14 and 15 share the transfer
     * screen with flag 0 or 1, and 16 and 17 open the add-member or remove-member screens. Any
     * other type shows a hint toast and starts nothing.
     */
    public void openAddTask(GuaranteeNodeInfoBean bean, GuaranteeTodoListTableLogBean logBean) {
        Intent intent = null;
        switch (bean.other_obj.taskType){
            case 1://新增客户
                intent = new Intent(mContext, CustomerAddActivity.class);
                intent.putExtra("flag", 6);
                break;
            case 3://新增机会
                intent = new Intent(mContext, SalesChanceAddActivity.class);
                intent.putExtra("flag", 4);
                break;
            case 4://新增合同
                intent = new Intent(mContext, SalesContractAddActivity.class);
                intent.putExtra("flag", 4);
                break;
            case 9://新增拜访
                intent = new Intent(mContext, VisitPlanAddActivity.class);
                intent.putExtra("flag", 3);
                break;
            case 14://移交客户
                intent = new Intent(mContext, GuaranteeTransferCustomerActivity.class);
                intent.putExtra("flag",0);
                break;
            case 15://移交项目
                intent = new Intent(mContext, GuaranteeTransferCustomerActivity.class);
                intent.putExtra("flag",1);
                break;
            case 16://添加成员
                intent = new Intent(mContext, GuaranteeAddUserActivity.class);
                break;
            case 17://移除成员
                intent = new Intent(mContext, GuaranteeDeleteUserActivity.class);
                break;
            default:
                break;
        }
        // Every chosen screen gets the same node bean and record ids, and is started for a result
        // so that a post reloads this page.
        if (intent != null) {
            intent.putExtra("type", 1);
            intent.putExtra("bean", bean);
            intent.putExtra("procedure_id", infoBean.procedure_id);
            intent.putExtra("data_id", infoBean.data_id);
            // log_id is optional here, unlike openEditor and showTableDialog, which read logBean
            // without a null check.
            if (logBean != null){
                intent.putExtra("log_id", logBean.log_id);
            }
            startActivityForResult(intent,REQUEST_CODE);
        } else {
            ToastCompat.makeToast(mContext, mContext.getString(R.string.guarantee_add_task_null_hint), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected void initData() {
        // JavaScript is enabled and caching is off so the flow-chart page runs its scripts and is
        // fetched fresh on each load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        // Makes this activity object reachable from the page's scripts under the name ProxyBridge.
        webView.addJavascriptInterface(this, "ProxyBridge");

        flag = getIntent().getIntExtra("flag", 0);
        dataId = getIntent().getStringExtra("data_id");

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        nodeAdapter = new GuaranteeInfoNodeAdapter(mContext,this);

        // The adapter is built here but attached to the RecyclerView only after a successful load,
        // so the list stays empty until then.
        loadInfo();
    }

    @Override
    protected void initView() {
        // Binds the annotated view fields; the handlers and initData use those fields.
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintEnabled(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guarantee_info;
    }

    /**
     * Builds a new full-screen bottom dialog on every call instead of reusing the one stored in
     * operateDialog. It reads infoBean right away, so it must only run after a successful load;
     * onCreateOptionsMenu checks this.
     */
    public void showOperateDialog() {
        operateDialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
        operateDialog.setContentView(R.layout.dialog_guarantee_info_operate);
        operateDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        LinearLayout llReply = (LinearLayout) operateDialog.findViewById(R.id.guarantee_info_operate_ll_reply);
        LinearLayout llProcess = (LinearLayout) operateDialog.findViewById(R.id.guarantee_info_operate_ll_process);
        LinearLayout llRelation = (LinearLayout) operateDialog.findViewById(R.id.guarantee_info_operate_ll_relation);
        TextView bgView = (TextView) operateDialog.findViewById(R.id.guarantee_info_operate_tv_bg);
        Button btnCancel = (Button) operateDialog.findViewById(R.id.guarantee_info_operate_btn_cancle);

        // 设置关联项目/客户按钮的显示
        if (infoBean.is_relate_customer == 1 || infoBean.is_relate_project == 1){
            // Only made visible here, so when neither link flag is 1 the row keeps whatever
            // visibility the layout gives it.
            llRelation.setVisibility(View.VISIBLE);
        }

        // Opens the comment list keyed as procedure_id + "_" + data_id, for example procedure 7
        // and record 42 give "7_42". It clears the unread reply count in memory and sets isRead so
        // the caller learns of it. It is started without a result, so returning from it does not
        // reload.
        llReply.setOnClickListener(v -> {
            operateDialog.cancel();
            if (infoBean != null) {
                // 评论列表
                Intent it = new Intent(mContext, MarketReplyActivity.class);
                it.putExtra("flag", 5);
                it.putExtra("did", infoBean.procedure_id + "_" + infoBean.data_id);
                mContext.startActivity(it);
                infoBean.replyRCount = 0;
                isRead = true;
            }
        });

        // Slides in the already loaded flow-chart WebView with its background; nothing is fetched
        // again here.
        llProcess.setOnClickListener(v -> {
            operateDialog.cancel();
            // 流程图
            webViewShown = true;
            webView.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_slide_right_in));
            webView.setVisibility(View.VISIBLE);
            tvBg.setVisibility(View.VISIBLE);
        });
        // Passes both link flags so the relation screen knows whether to show the linked customer,
        // the linked project or both.
        llRelation.setOnClickListener(v -> {
            operateDialog.cancel();
            // 查看关联信息
            Intent intent = new Intent(mContext,GuaranteeInfoLookRelationActivity.class);
            intent.putExtra("data_id", infoBean.data_id);
            intent.putExtra("selectCustomer", infoBean.is_relate_customer);
            intent.putExtra("selectProject", infoBean.is_relate_project);
            mContext.startActivity(intent);
        });
        // The cancel button and the dimmed background both just close the dialog.
        btnCancel.setOnClickListener(v -> operateDialog.cancel());

        bgView.setOnClickListener(v -> operateDialog.cancel());

        operateDialog.show();
    }

    /**
     * Chooses the edit screen for a node's form. tableType 0 uses GuaranteeAddActivity and passes
     * oldObjId with addType 1 only when oldObjId is not "0". Any other tableType opens
     * TableAddActivity directly when an earlier object exists. When oldObjId is "0", it instead
     * asks through showTableDialog whether to create a new form or pick an existing one.
     */
    public void openEditor(GuaranteeNodeInfoBean bean, GuaranteeTodoListTableLogBean logBean) {
        if (bean.other_obj.tableType == 0) {
            Intent intent = new Intent(mContext, GuaranteeAddActivity.class);
            if (!"0".equals(logBean.node_info_obj.oldObjId)) {
                intent.putExtra("oldObjId", logBean.node_info_obj.oldObjId);
                intent.putExtra("addType", 1);
            }
            intent.putExtra("flag",1);
            intent.putExtra("isGroup",bean.other_obj.isGroup);
            intent.putExtra("bean", bean);
            intent.putExtra("procedure_id", infoBean.procedure_id);
            intent.putExtra("data_id", infoBean.data_id);
            intent.putExtra("log_id", logBean.log_id);
            startActivityForResult(intent,REQUEST_CODE);
        } else {
            if (!"0".equals(logBean.node_info_obj.oldObjId)) {
                Intent intent = new Intent(mContext, TableAddActivity.class);
                intent.putExtra("oldObjId", logBean.node_info_obj.oldObjId);
                intent.putExtra("addType", 1);
                intent.putExtra("flag", 7);
                intent.putExtra("bean", bean);
                intent.putExtra("type", 1);
                intent.putExtra("tid", bean.other_obj.tableId);
                intent.putExtra("procedure_id", infoBean.procedure_id);
                intent.putExtra("data_id", infoBean.data_id);
                intent.putExtra("log_id", logBean.log_id);
                startActivityForResult(intent,REQUEST_CODE);
            } else {
                showTableDialog(bean, logBean);
            }
        }
    }

    /**
     * Without a network it only shows a toast and keeps the screen as it was. Otherwise it posts
     * the record id and session parameters, and it sends the stored cookies as headers so the
     * request runs in the same session.
     */
    private void loadInfo() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("data_id", dataId);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the model id appended, and the flow-chart
            // URL below builds it the same way.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase browserCompatSpec = new BrowserCompatSpec();
            List<Cookie> requestCookies = new PersistentCookieStore(mContext).getCookies();
            // An empty cookie store gives an empty header list instead of calling formatCookies
            // with no cookies.
            List<Header> cookieHeaders = requestCookies.isEmpty() ? new ArrayList<Header>() : browserCompatSpec.formatCookies(requestCookies);
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.procedureGetUrl, cookieHeaders, params, null, new JsonHttpResponseHandler(mContext) {
                // Runs after both success and failure: it dismisses the progress dialog and
                // cancels the requests still tied to this context.
                @Override
                public void onFinish() {
                    // 加载完成后,移除加载动画
                    AppUtils.dismissDialog(mProgressDialog);

                    // 停止异步线程
                    mAsyncHttpClient.cancelRequests(GuaranteeInfoActivity.this.mContext, true);
                    if (flag == 0){
                        // Posted to the view's queue so the scroll runs after the new content has
                        // been laid out, leaving the latest node in view.
                        nestedScrollView.post(() -> nestedScrollView.fullScroll(NestedScrollView.FOCUS_DOWN));
                    }
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog,GuaranteeInfoActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // Only HTTP 200 with a result marked ok replaces infoBean. A 200 reply whose
                    // result is not ok changes nothing and shows no toast, while any other status
                    // shows the data_fail toast.
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            infoBean = JsonUtils.parseDataObject(response, GuaranteeProcedureBean.class);
                            if (infoBean != null){
                                // 流程图加载
                                String url = ApiUrls.siteBaseUrl + ApiUrls.flowChartUrl + "id=" + infoBean.procedure_id + "&iswebsite=1&rand=" + new Random().nextFloat() + "&productid=" + mSharedPreferencesHelper.getString("productid") + "&token=" + mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid");

                                // 获取cookie
                                Cookie sessionCookie = null;
                                PersistentCookieStore persistentCookieStore = new PersistentCookieStore(GuaranteeInfoActivity.this.mContext);
                                List<Cookie> cookies = persistentCookieStore.getCookies();
                                // Only the first stored cookie is handed to the WebView; any
                                // others in the store are ignored.
                                if (cookies != null) {
                                    if (cookies.size() > 0) {
                                        sessionCookie = cookies.get(0);
                                    }
                                }

                                // Before Lollipop the CookieSyncManager must be created before
                                // CookieManager is used and synced.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                    CookieSyncManager.createInstance(GuaranteeInfoActivity.this);
                                }
                                CookieManager cookieManager = CookieManager.getInstance();
                                cookieManager.setAcceptCookie(true);
                                // Every WebView cookie is cleared first, so the page sees only the
                                // session cookie copied below.
                                cookieManager.removeSessionCookie();
                                cookieManager.removeAllCookie();
                                // The flow chart is loaded only when a session cookie exists;
                                // without one the WebView keeps its earlier page or stays blank,
                                // while the node list still refreshes.
                                if (sessionCookie != null) {
                                    String sessionKey = sessionCookie.getName();
                                    String sessionValue = sessionCookie.getValue();

                                    cookieManager.setCookie(url, sessionKey + "=" + sessionValue + ";domain=" + sessionCookie.getDomain() + ";path=" + sessionCookie.getPath());
                                    CookieSyncManager.getInstance().sync();

                                    // 加载url
                                    webView.loadUrl(url);
                                }

                                // Each successful load gives the adapter the new node list and
                                // attaches it again, so a reload after a child screen redraws
                                // every node.
                                nodeAdapter.setNodes(infoBean.nodes);
                                recyclerView.setAdapter(nodeAdapter);
                                nodeAdapter.notifyDataSetChanged();
                            }

                        }
                    } else {
                        ToastCompat.makeToast(GuaranteeInfoActivity.this.mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers two ways to fill a form node that has no earlier object: create a new form in
     * TableAddActivity, or choose an existing one in TableListActivity, which receives the node's
     * ext as its title. Both are started for a result so that a post reloads this page. Local tvBg
     * here is the dialog's background, not the field of the same name.
     */
    private void showTableDialog(GuaranteeNodeInfoBean bean, GuaranteeTodoListTableLogBean logBean) {
        tableDialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
        tableDialog.setContentView(R.layout.dialog_guarantee_info_table);
        tableDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tableDialog.setCanceledOnTouchOutside(true);
        TextView tvNew = (TextView) tableDialog.findViewById(R.id.dialog_guarantee_info_table_tv_new);
        TextView tvBg = (TextView) tableDialog.findViewById(R.id.dialog_guarantee_info_table_tv_bg);
        TextView tvChoice = (TextView) tableDialog.findViewById(R.id.dialog_guarantee_info_table_tv_choice_old);
        Button btnCancel = (Button) tableDialog.findViewById(R.id.dialog_guarantee_info_table_btn_cancel);

        tvNew.setOnClickListener(v -> {
            tableDialog.dismiss();
            Intent intent = new Intent(mContext, TableAddActivity.class);
            intent.putExtra("flag", 7);
            intent.putExtra("bean", bean);
            intent.putExtra("procedure_id", infoBean.procedure_id);
            intent.putExtra("data_id", infoBean.data_id);
            intent.putExtra("tid", bean.other_obj.tableId);
            intent.putExtra("log_id", logBean.log_id);
            intent.putExtra("type", 1);
            startActivityForResult(intent,REQUEST_CODE);
        });

        tvChoice.setOnClickListener(v -> {
            tableDialog.dismiss();
            Intent intent = new Intent(mContext, TableListActivity.class);
            intent.putExtra("flag", 7);
            intent.putExtra("tid", bean.other_obj.tableId);
            intent.putExtra("name", bean.ext);
            intent.putExtra("bean", bean);
            intent.putExtra("procedure_id", infoBean.procedure_id);
            intent.putExtra("data_id", infoBean.data_id);
            intent.putExtra("log_id", logBean.log_id);
            startActivityForResult(intent,REQUEST_CODE);
        });

        btnCancel.setOnClickListener(v -> tableDialog.dismiss());
        tvBg.setOnClickListener(v -> tableDialog.dismiss());

        tableDialog.show();
    }

    /**
     * Opens the review screen for one log entry of a node; the result path reloads the record
     * after a post.
     */
    public void openReview(GuaranteeNodeInfoBean bean, String logId) {
        Intent intent = new Intent(mContext, GuaranteeInfoReviewActivity.class);
        intent.putExtra("bean", bean);
        intent.putExtra("procedure_id", infoBean.procedure_id);
        intent.putExtra("data_id", infoBean.data_id);
        intent.putExtra("log_id", logId);
        startActivityForResult(intent,REQUEST_CODE);
    }

    /**
     * Opens the record a finished task produced, without waiting for a result. For customer,
     * chance and contract, canEdit picks the flag: 0 when editable, and 10, 2 or 1 when read-only.
     * Those cases and the member cases read the entry at pos in taskDomain, so pos must be a valid
     * index there.
     */
    public void openTaskDetail(GuaranteeNodeInfoBean bean, GuaranteeTodoListTableLogBean logBean, boolean canEdit, int pos) {
        Intent intent = null;
        switch (bean.other_obj.taskType) {
            case 1://客户
                intent = new Intent(mContext, CustomerInfoActivity.class);
                if (canEdit) {
                    intent.putExtra("flag", 0);
                } else {
                    intent.putExtra("flag", 10);
                }
                intent.putExtra("customerid", logBean.exts.taskDomain.get(pos).customer_id);
                break;
            case 3://机会
                intent = new Intent(mContext, SalesChanceInfoActivity.class);
                if (canEdit) {
                    intent.putExtra("flag", 0);
                } else {
                    intent.putExtra("flag", 2);
                }
                SalesChanceItemBean chanceBean = new SalesChanceItemBean();
                chanceBean.chance_id = logBean.exts.taskDomain.get(pos).chance_id;
                chanceBean.title = logBean.exts.taskDomain.get(pos).title;
                intent.putExtra("bean", chanceBean);
                break;
            case 4://合同
                intent = new Intent(mContext, SalesContractInfoActivity.class);
                if (canEdit) {
                    intent.putExtra("flag", 0);
                } else {
                    intent.putExtra("flag", 1);
                }
                SalesContractItemBean contractBean = new SalesContractItemBean();
                contractBean.contract_id = logBean.exts.taskDomain.get(pos).contract_id;
                contractBean.title = logBean.exts.taskDomain.get(pos).title;
                // The contract detail needs the customer too, so a customer bean with only its id
                // is attached to the contract bean.
                CommonCustomerBean customerBean = new CommonCustomerBean();
                customerBean.customer_id = logBean.exts.taskDomain.get(pos).customer_id;
                contractBean.setCustomer(customerBean);
                intent.putExtra("bean", contractBean);
                break;
            case 9://拜访
                intent = new Intent(mContext, VisitPlanActivity.class);
                intent.putExtra("flag", 2);
                intent.putExtra("canMotify", canEdit);
                intent.putExtra("userName", logBean.user.name);
                intent.putExtra("user_id", logBean.user.user_id);
                ArrayList<VisitPlanItemBean> dateListItem = new ArrayList<>();
                // The visit case ignores pos and copies every non-null taskDomain entry into visit
                // plan beans, so the plan screen lists all visits of the log.
                for (int i = 0; i < logBean.exts.taskDomain.size(); i++) {
                    if (logBean.exts.taskDomain.get(i) != null) {
                        GuaranteeTodoListTableLogBean.Exts.TaskDoMain taskDoMain = logBean.exts.taskDomain.get(i);
                        VisitPlanItemBean bean1 = new VisitPlanItemBean();
                        bean1.item_id = taskDoMain.item_id;
                        bean1.plan_id = taskDoMain.plan_id;
                        bean1.plan_date = taskDoMain.plan_date;
                        bean1.item_name = taskDoMain.item_name;
                        bean1.related_username = taskDoMain.related_username;
                        bean1.related_userids = taskDoMain.related_userids;
                        bean1.target_desc = taskDoMain.target_desc;
                        bean1.plan_status = taskDoMain.plan_status;
                        bean1.plan_type = taskDoMain.plan_type;
                        // Writes into bean1.basic rather than replacing it, so it relies on
                        // VisitPlanItemBean creating its basic object.
                        bean1.basic.address = taskDoMain.basic.address;
                        bean1.basic.customer_name = taskDoMain.basic.customer_name;
                        bean1.basic.customer_id = taskDoMain.basic.customer_id;
                        bean1.basic.cs_location_name = taskDoMain.basic.cs_location_name;
                        bean1.basic.cs_location_id = taskDoMain.basic.cs_location_id;
                        bean1.basic.cs_location_type = taskDoMain.basic.cs_location_type;
                        bean1.basic.bd_lng = taskDoMain.basic.bd_lng;
                        bean1.basic.bd_lat = taskDoMain.basic.bd_lat;
                        bean1.basic.cs_lat = taskDoMain.basic.cs_lat;
                        bean1.basic.cs_lng = taskDoMain.basic.cs_lng;
                        dateListItem.add(bean1);
                    }
                }
                intent.putExtra("list", dateListItem);
                break;
            case 16: // 添加成员
                //跳转同事详情
                intent = new Intent(mContext, ColleagueInfoActivity.class);
                intent.putExtra("flag",1);
                intent.putExtra("user_id",logBean.exts.taskDomain.get(pos).user_id);
                break;
            case 17: // 删除成员
                //跳转同事详情
                intent = new Intent(mContext, ColleagueInfoActivity.class);
                intent.putExtra("flag",1);
                intent.putExtra("user_id",logBean.exts.taskDomain.get(pos).user_id);
                intent.putExtra("invalid",1);
                break;
            default:
                break;
        }
        if (intent != null) {
            mContext.startActivity(intent);
        }
    }

    /**
     * Opens the dispatch screen for one log entry, with flag 1 and the record ids, and expects a
     * result like the other node actions.
     */
    public void openDispatch(GuaranteeNodeInfoBean bean, String logId) {
        Intent intent = new Intent(mContext, GuaranteeDispatchActivity.class);
        intent.putExtra("flag",1);
        intent.putExtra("bean",bean);
        intent.putExtra("procedure_id", infoBean.procedure_id);
        intent.putExtra("data_id", infoBean.data_id);
        intent.putExtra("log_id", logId);
        startActivityForResult(intent,REQUEST_CODE);
    }

    /**
     * log_info is read as fields split by ';'. When the first field is "0" it opens the process
     * form view with the table id from field two. Otherwise it opens the generic form view with
     * table id and data id from fields two and three, so "5;12;88" gives tid "12" and did "88". A
     * log_info without ';' opens nothing.
     */
    public void openLogDetail(GuaranteeTodoListTableLogBean logBean, int pos, boolean canEdit) {
        if (logBean.log_info.contains(";")) {
            String[] tmpStr = logBean.log_info.split(";");
            Intent intent;
            if ("0".equals(tmpStr[0])) {
                intent = new Intent(mContext, GuaranteeTableInfoActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("data_id", infoBean.data_id);
                intent.putExtra("log_id", logBean.log_id);
                intent.putExtra("tableId", tmpStr[1]);
                intent.putExtra("tableName", logBean.tableName);
                intent.putExtra("createDate", logBean.create_date);
                intent.putExtra("createName", logBean.user.name);
                intent.putExtra("isGroup",logBean.node_info_obj.isGroup);
            } else {
                intent = new Intent(mContext, TableInfoActivity.class);
                intent.putExtra("flag", 7);
                intent.putExtra("tid", tmpStr[1]);
                intent.putExtra("did", tmpStr[2]);
                intent.putExtra("log_id", logBean.log_id);
            }

            // Editing is offered only while the record status is 0. The last node is editable if
            // canEdit holds. The second-to-last node is editable only if no log of the node after
            // it has status 1. For example, with 4 nodes and pos 2, a node 3 whose log statuses
            // are [0, 1] blocks editing. Earlier nodes are never editable.
            if (infoBean.status == 0) {
                if (pos == infoBean.nodes.size() - 1) { // 最后一个节点
                    if (canEdit) {
                        intent.putExtra("isEdit", true);
                    }
                } else if (pos == infoBean.nodes.size() - 2) { // 倒数第二个节点，判断后面一个节点中是否有状态为1的记录
                    boolean isFinish = false;
                    for (int i = 0; i < infoBean.nodes.get(pos + 1).logs.size(); i++) {
                        if (infoBean.nodes.get(pos + 1).logs.get(i).status == 1) {
                            isFinish = true;
                            break;
                        }
                    }
                    if (!isFinish && canEdit) {
                        intent.putExtra("isEdit", true);
                    }
                }
            }

            // Started for a result so that saving an edited form marks the record changed and
            // reloads it.
            startActivityForResult(intent,REQUEST_CODE);
        }
    }
}
