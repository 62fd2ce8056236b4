/*
 * Adds or edits one control entry of a follow-up record: a stage, a plan text, an optional
 * shortfall text and a list of result entries. onCreate reads develop_id, flag and change from the
 * launching intent. initViews then wires the views and, when change is 1, fills the form from a
 * serialized bean (controlItem when flag is 0, processInfo otherwise). Results are added and
 * edited in a child screen via startActivityForResult, merged into the shared results list in
 * onActivityResult, and deleted through a long-press context menu. Submit posts the form with
 * stored cookies and, on success, sets a result intent and finishes; isPosted lets goBack report
 * result changes made in detail mode.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 农销跟进控制信息-添加修改
 */
public class FarmSalesFollowControlAddActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * The activity itself, set in onCreate before initViews; it is used for toasts, network
     * checks, cookie stores and as the tag passed to cancelRequests.
     */
    private Context context;
    private LoadingDialog loadingDialog;
    /**
     * Shared client from SingleAsyncHttpClient; every post here is cancelled through
     * cancelRequests with this context, both in each onFinish and in onPause.
     */
    private AsyncHttpClient httpClient;
    private PrefsStore prefs;
    // 控件定义
    private TextView titleText, backButton, rightButton, emptyText;
    /**
     * Tapping stageLayout opens the stage picker and tapping resultLayout opens the add-result
     * screen; both answers come back in onActivityResult.
     */
    private LinearLayout stageLayout, resultLayout;
    private TextView stageText;
    private EditText planEdit, insufficientEdit;
    private MyListView listView;
    // 值传递用变量
    private String developId, stage;
    private int flag;  // 0 控制信息列表 1 控制信息详情
    private int change; // 0 添加 1 修改
    // 增加跟进、选择阶段、修改数据、列表菜单
    private final int REQUEST_ADD_RESULT = 11, REQUEST_SELECT_STAGE = 12;
    /**
     * Request code for editing an existing result; the row being edited is kept in position.
     */
    private final int REQUEST_EDIT_RESULT = 13;
    /**
     * Item ids for the result list's context menu, matched in onContextItemSelected.
     */
    private final int MENU_EDIT = 14, MENU_DELETE = 15;
    // 长按编辑的是第几条
    private int position;
    // 控制信息详情中结果有改动时，设置为true
    private boolean isPosted = false;
    // 农销跟进模块
    private FarmSalesControlResultAdapter adapter;
    /**
     * Backing list for the adapter and the data packed by submit in add mode. In detail edit mode
     * it is set to the same list object as processInfo.results.
     */
    private List<FarmSalesControlResultBean> results;
    /**
     * In edit mode exactly one of controlItem and processInfo is filled, chosen by flag. In add
     * mode both stay null, so every process_id read is guarded by change being 1.
     */
    private FarmSalesControlItemBean controlItem = null;
    private FarmSalesControlProcessInfoBean processInfo = null;

    /**
     * 初始化控件
     */
    private void initViews() {
        // initViews must run after onCreate has set flag and change, because the edit branch at
        // its end depends on them.
        emptyText = (TextView) findViewById(R.id.farmsales_control_result_tv_line);
        planEdit = (EditText) findViewById(R.id.farmsales_follow_add_control_et_plan);
        insufficientEdit = (EditText) findViewById(R.id.farmsales_follow_add_control_et_insufficient);
        stageLayout = (LinearLayout) findViewById(R.id.farmsales_follow_add_control_ll_stage);
        resultLayout = (LinearLayout) findViewById(R.id.farmsales_follow_add_control_ll_result);
        stageText = (TextView) findViewById(R.id.farmsales_follow_add_control_tv_stage);
        listView = (MyListView) findViewById(R.id.farmsales_follow_control_add_listview);
        titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
        backButton = (TextView) findViewById(R.id.include_topbar_tv_back);
        rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
        rightButton.setText(R.string.confirm);
        titleText.setText(R.string.farmsales_follow_process_control);
        // results starts empty so add mode can prepend to it. The adapter is not attached to
        // listView until a non-empty list is shown.
        results = new ArrayList<>();
        adapter = new FarmSalesControlResultAdapter(context);
        // 标题栏操作
        backButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        // 监听事件
        resultLayout.setOnClickListener(new ActivityClickListener(this));
        stageLayout.setOnClickListener(new ActivityClickListener(this));
        backButton.setOnClickListener(new ActivityClickListener(this));
        rightButton.setOnClickListener(new ActivityClickListener(this));
        // 上下文菜单
        listView.setOnCreateContextMenuListener(this);
        // 默认提示为空
        emptyText.setVisibility(View.VISIBLE);

        // 修改状态下的操作
        if (change == 1) {
            if (flag == 0) {
                // The bean extra key depends on flag: "controlBean" for the list flavor,
                // "processInfoBean" for the detail flavor.
                controlItem = (FarmSalesControlItemBean) getIntent().getSerializableExtra("controlBean");
            } else {
                processInfo = (FarmSalesControlProcessInfoBean) getIntent().getSerializableExtra("processInfoBean");
            }
            showExistingData();
        }
    }

    /**
     * 点击事件处理
     *
     * @param v 事件源控件
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.farmsales_follow_add_control_ll_result:
                // Opens the result editor in "new result" mode. flag is always 0 here, whatever
                // this screen's flag is. process_id is passed only in edit mode, since only then
                // does a bean exist.
                intent = new Intent(this, FarmSalesFollowControlAddResultActivity.class);
                intent.putExtra("change", change);
                intent.putExtra("result_change", 0);  //结果新增
                intent.putExtra("flag", 0);
                if (change == 1) {
                    if (flag == 0) {
                        intent.putExtra("process_id", controlItem.process_id);
                    } else {
                        intent.putExtra("process_id", processInfo.process_id);
                    }
                }
                startActivityForResult(intent, REQUEST_ADD_RESULT);
                break;
            case R.id.farmsales_follow_add_control_ll_stage:
                // The stage picker is reused with flag 41. It returns the "name" and "position"
                // extras handled under REQUEST_SELECT_STAGE.
                intent = new Intent(this, FarmSalesDecisionMakerSelectActivity.class);
                intent.putExtra("flag", 41);
                startActivityForResult(intent, REQUEST_SELECT_STAGE);
                break;
            //提交
            case R.id.include_topbar_tv_right_button:
                // Nothing is posted unless checkInput passes; checkInput shows its own toast on
                // failure.
                if (checkInput())
                    submit();
                break;
            case R.id.include_topbar_tv_back:
                goBack();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * In detail mode, if results were changed, the caller gets an isPost extra under the
     * REQUEST_ADD_RESULT result code. Otherwise the screen finishes with no result set. Both the
     * back button and the top-bar back view come here.
     */
    private void goBack() {
        if (isPosted) {
            Intent intent = new Intent();
            intent.putExtra("isPost", true);
            setResult(REQUEST_ADD_RESULT, intent);
        }
        finish();
    }

    /**
     * 检查输入
     *
     * @return true-通过 false-不通过
     */
    private boolean checkInput() {
        // The stage is checked before the plan, and the first failure shows a toast and returns
        // false. The shortfall field is optional. Example: stage chosen and plan "   " gives an
        // empty string after trim, so the plan toast shows and the plan field gets focus.
        if (TextUtils.isEmpty(stageText.getText().toString()))
            ToastCompat.makeToast(context, R.string.farmsales_design_add_stage_hint, Toast.LENGTH_SHORT)
                    .show();
        else if (TextUtils.isEmpty(planEdit.getText().toString().trim())) {
            ToastCompat.makeToast(context, R.string.farmsales_follow_add_control_input_plan, Toast.LENGTH_SHORT)
                    .show();
            planEdit.requestFocus();
        } else
            return true;
        return false;
    }

    /**
     * 加载现有资料进行修改
     */
    private void showExistingData() {
        // The bean's stage is 1-based while the array is 0-based. For example, stage 2 shows array
        // element 1. stage is stored as the number's string so an unchanged stage is sent back
        // as-is.
        if (flag == 0) {
            stage = String.valueOf(controlItem.stage);
            stageText.setText(getResources().getStringArray(R.array.farmsales_follow_control_stage)[controlItem.stage - 1]);
            planEdit.setText(controlItem.plan);
            insufficientEdit.setText(controlItem.not_enough);
            // 请求结果数据
            loadResults();
        } else {
            // Detail beans already carry their results, so no request is made. If the list is
            // empty, the empty hint stays and the adapter is left unattached.
            stage = String.valueOf(processInfo.stage);
            stageText.setText(getResources().getStringArray(R.array.farmsales_follow_control_stage)[processInfo.stage - 1]);
            planEdit.setText(processInfo.plan);
            insufficientEdit.setText(processInfo.not_enough);
            if (processInfo.results.size() != 0) {
                results = processInfo.results;
                //控制信息
                emptyText.setVisibility(View.GONE);
                adapter.setResults(results);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 派发网络请求，加载结果数据
     */
    private void loadResults() {
        // Posts develop_id and the control item's process_id to the result-list URL. Without a
        // network it only shows a toast and the empty hint stays.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams rp = new RequestParams();
            rp.put("develop_id", developId);
            rp.put("process_id", controlItem.process_id);

            // Common parameters sent with every request here: os, ver, productid, and a token
            // built by joining the stored token and modelid strings.
            rp.put("os", "1");
            rp.put("ver", "9.55");
            rp.put("productid", prefs.getString("productid"));
            rp.put("token", prefs.getString("token") + prefs.getString("modelid"));
            // BrowserCompatSpec turns the cookies saved in PersistentCookieStore into header form,
            // which is passed to post as the request's cookies.
            CookieSpecBase instance = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.processResultListUrl, instance.formatCookies(new PersistentCookieStore(context).getCookies()), rp, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    // onFinish runs after success or failure, so the loading dialog shown in
                    // onStart is always dismissed here.
                    httpClient.cancelRequests(context, true);
                    AppUtils.dismissDialog(loadingDialog);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(loadingDialog, FarmSalesFollowControlAddActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // A 200 response whose result is not ok changes nothing and shows no toast.
                    // Only a non-200 status shows data_fail.
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            // Replaces the list reference with the parsed array. setResults then
                            // hands the new list to the adapter, so later adds and removes act on
                            // it.
                            results = JsonUtils.parseDataArray(response, FarmSalesControlResultBean.class);

                            if (results.size() != 0) {
                                emptyText.setVisibility(View.GONE);
                                adapter.setResults(results);
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else
                                emptyText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
    }

    /**
     * 控制信息/详情修改提交
     */
    private void submit() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams rp = new RequestParams();
            rp.put("develop_id", developId);
            rp.put("stage", stage);
            rp.put("plan", planEdit.getText().toString().trim());
            // not_enough is sent only when it is non-blank after trimming. plan is trimmed but
            // always sent, since checkInput ensured it is non-empty.
            if (!TextUtils.isEmpty(insufficientEdit.getText().toString().trim())) {
                rp.put("not_enough", insufficientEdit.getText().toString().trim());
            }

            // 添加结果-带回结果数据
            if (change == 0) {
                // In add mode every locally gathered result is packed into one "results" field.
                // Fields are joined by "};" and records by "};;", with no separator after the last
                // one. Example for results A and B:
                // "dateA};addrA};descA};myA};otherA};;dateB};addrB};descB};myB};otherB". A null
                // field is appended as the text "null" by string concatenation.
                if (results.size() != 0) {
                    StringBuffer temp = new StringBuffer();
                    for (int i = 0; i < results.size(); i++) {
                        FarmSalesControlResultBean result = results.get(i);
                        if (i == results.size() - 1) {
                            temp.append(result.do_date + "};");
                            temp.append(result.do_address + "};");
                            temp.append(result.desc_info + "};");
                            temp.append(result.my_users + "};");
                            temp.append(result.other_users);
                        } else {
                            temp.append(result.do_date + "};");
                            temp.append(result.do_address + "};");
                            temp.append(result.desc_info + "};");
                            temp.append(result.my_users + "};");
                            temp.append(result.other_users + "};;");
                        }
                    }
                    rp.put("results", temp.toString());
                }
            } else
                // 修改结果-使用记录号
                if (flag == 0) {
                    rp.put("process_id", controlItem.process_id);
                } else {
                    rp.put("process_id", processInfo.process_id);
                }

            rp.put("os", "1");
            rp.put("ver", "9.55");
            rp.put("productid", prefs.getString("productid"));
            rp.put("token", prefs.getString("token") + prefs.getString("modelid"));
            //提交数据上传服务
            Intent intent = new Intent(context, TrackUploadService.class);
            intent.putExtra("pointtype", 85);
            startService(intent);
            CookieSpecBase instance = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.processAddUrl, instance.formatCookies(new PersistentCookieStore(context).getCookies()), rp, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    httpClient.cancelRequests(context, true);
                    AppUtils.dismissDialog(loadingDialog);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(loadingDialog, FarmSalesFollowControlAddActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        // On any 200 response the server's message is toasted; the screen closes
                        // only if the result is ok.
                        ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        if (JsonDataParser.isResultOk(response)) {
                            Intent intent = null;
                            // Both branches put isPost true, and the result code is
                            // REQUEST_ADD_RESULT, the same code goBack uses. The activity class
                            // only differs in the intent's component.
                            if (flag == 0) {
                                intent = new Intent(context, FarmSalesFollowCompProductActivity.class);
                                intent.putExtra("isPost", true);
                            } else {
                                intent = new Intent(context, FarmSalesFollowControlInfoActivity.class);
                                intent.putExtra("isPost", true);
                            }

                            setResult(REQUEST_ADD_RESULT, intent);
                            finish();
                        }
                    } else {
                        ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
    }

    /**
     * 删除结果
     *
     * @param result 要删除的结果
     */
    private void deleteResult(final FarmSalesControlResultBean result) {
        // In add mode results exist only locally, so removal is immediate. In edit mode the server
        // is asked first, and the row is removed only after an ok response.
        if (change == 0) {
            // List.remove(Object) removes the first element equal to the bean taken from the same
            // list.
            results.remove(result);
            adapter.notifyDataSetChanged();
            if (results.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            }
        } else {
            if (NetworkUtil.isNetworkAvailable(context)) {
                RequestParams rp = new RequestParams();
                if (flag == 0) {
                    rp.put("process_id", controlItem.process_id);
                } else {
                    rp.put("process_id", processInfo.process_id);
                }

                rp.put("result_id", result.result_id);

                rp.put("os", "1");
                rp.put("ver", "9.55");
                rp.put("productid", prefs.getString("productid"));
                rp.put("token", prefs.getString("token") + prefs.getString("modelid"));
                CookieSpecBase instance = new BrowserCompatSpec();
                httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.processResultDeleteUrl, instance.formatCookies(new PersistentCookieStore(context).getCookies()), rp, null, new JsonHttpResponseHandler(context) {
                    @Override
                    public void onFinish() {
                        httpClient.cancelRequests(context, true);
                        AppUtils.dismissDialog(loadingDialog);
                        super.onFinish();
                    }

                    @Override
                    public void onStart() {
                        AppUtils.showDialog(loadingDialog, FarmSalesFollowControlAddActivity.this);
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (statusCode == 200) {
                            ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                            if (JsonDataParser.isResultOk(response)) {
                                // As with adds and edits, only detail mode marks isPosted, so
                                // goBack reports the change to its caller.
                                if (flag == 1) {
                                    isPosted = true;
                                }
                                results.remove(result);
                                adapter.notifyDataSetChanged();
                                if (results.size() == 0) {
                                    emptyText.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                        }
                        super.onSuccess(statusCode, response);
                    }
                });
            } else
                ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 选择进展阶段
        if (requestCode == REQUEST_SELECT_STAGE) {
            // Each branch returns only when data is non-null. A cancelled child with no data falls
            // through to super.
            if (data != null) {
                stageText.setText(data.getStringExtra("name"));
                // The picker's "position" extra becomes the stage string sent by submit, replacing
                // any value taken from the bean.
                stage = data.getStringExtra("position");
                return;
            }
        } else if (requestCode == REQUEST_ADD_RESULT) {
            // 添加结果
            if (data != null) {
                emptyText.setVisibility(View.GONE);
                FarmSalesControlResultBean result = (FarmSalesControlResultBean) data.getSerializableExtra("bean");
                // New results are inserted at index 0, so the newest shows first; in add mode this
                // is also the order packed by submit.
                results.add(0, result);
                // The adapter is set again each time because it is not yet attached when the list
                // was empty before this add.
                adapter.setResults(results);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                if (flag == 1)
                    isPosted = true;
                return;
            }
        } else if (requestCode == REQUEST_EDIT_RESULT) {

            if (data != null) {
                FarmSalesControlResultBean result = (FarmSalesControlResultBean) data.getSerializableExtra("bean");
                // position was stored by onContextItemSelected before the editor opened, so the
                // returned bean replaces the same row.
                results.set(position, result);
                adapter.notifyDataSetChanged();
                if (flag == 1)
                    isPosted = true;
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 结果列表上下文菜单
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Both items are added for every row; their ids are distinguished in
        // onContextItemSelected.
        menu.add(0, MENU_EDIT, 0, context.getString(R.string.motify));
        menu.add(0, MENU_DELETE, 0, context.getString(R.string.delete));
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /*
     * 上下文菜单点击处理
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The row index is kept in a field because the edit result comes back later, in
        // onActivityResult, and must replace that row.
        position = info.position;
        Intent intent = null;
        switch (item.getItemId()) {
            case MENU_EDIT:
                intent = new Intent(context, FarmSalesFollowControlAddResultActivity.class);
                intent.putExtra("change", change);
                intent.putExtra("result_change", 1);  //结果修改
                // As in onClick, the editor always gets flag 0. In edit mode it also gets the
                // existing bean, under "resultBean".
                intent.putExtra("flag", 0);
                intent.putExtra("resultBean", results.get(position));
                startActivityForResult(intent, REQUEST_EDIT_RESULT);
                break;
            case MENU_DELETE:
                deleteResult(results.get(position));
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farmsales_follow_control_add);
        // Stretches the window to the full screen width and height after the content view is set.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        ((IDaoweiApplication) getApplication()).addActivity(this);
        context = this;
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        loadingDialog = LoadingDialog.createDialog(context);
        prefs = new PrefsStore(context, "IDaoweiV7");
        developId = getIntent().getStringExtra("develop_id");
        // Missing extras default to 0, meaning add mode in the list flavor, where no bean is read.
        flag = getIntent().getIntExtra("flag", 0);
        change = getIntent().getIntExtra("change", 0);
        initViews();
    }

    @Override
    protected void onPause() {
        // This also runs when a child screen opens, so the dialog is closed, the keyboard hidden,
        // and pending requests for this context cancelled at that point.
        AppUtils.dismissDialog(loadingDialog);
        AppUtils.hideKeyboard(this);
        httpClient.cancelRequests(context, true);
        super.onPause();
    }
}
