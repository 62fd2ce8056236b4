/*
 * Lists the indicators of one status category and reacts to a tap according to the flag the screen
 * was started with. onCreate wires the views, registers the activity with the application, reads
 * flag, cs_name and cs_id, and calls loadFields. loadFields posts to the field set endpoint and
 * rebuilds fieldList for SelectStatusAdapter. onItemClick either opens an analysis result screen
 * for the tapped indicator or, in modes other than 0 and 1, returns the choice through
 * SelectStatusActivity.currentInstance and closes that screen and this one. onPause hides the
 * loading dialog and cancels pending requests.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.SelectStatusActivity;
import com.pelvelix.idaoweiv7.activity.apply.SelectStatusAdapter;
import com.pelvelix.idaoweiv7.activity.customermanage.CustomerManagePropertyAnalyseResultActivity;
import com.pelvelix.idaoweiv7.activity.farmsales.FieldBean;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 选择指标
 */
public class SelectAnalysePropertyActivity extends SwipeBackActivity implements OnClickListener, AdapterView.OnItemClickListener {
    /**
     * 上下文
     */
    private Context context;
    /**
     * 返回按钮
     */
    private TextView backView;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 内容
     */
    private ListView listView;
    /**
     * 进度条
     */
    private LoadingDialog loadingDialog;
    /**
     * Http请求Client
     */
    private AsyncHttpClient httpClient;
    /**
     * Xml数据工具类
     */
    private PrefsStore sharedPrefs;

    /**
     * Reuses SelectStatusAdapter; its rows come from fieldList, which loadFields fills.
     */
    private SelectStatusAdapter adapter;
    /**
     * onItemClick indexes this list by the tapped position, so it must stay in step with what the
     * adapter shows.
     */
    private List<FieldBean> fieldList;

    private int analyseMode; // 0：客户分析， 1：客户经营， 其他：闪联
    /**
     * Together with statusId, read from the cs_name and cs_id extras. The name becomes the title,
     * and both go into the result built for modes other than 0 and 1.
     */
    private String statusName;
    private String statusId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the layout of the status selection screen; the list view used is
        // select_status_listview.
        setContentView(R.layout.activity_select_status);
        // 设置状态栏一体化
        SystemBarTintManager mTintManager = new SystemBarTintManager(SelectAnalysePropertyActivity.this);
        mTintManager.setTintVisible(true);
        mTintManager.setTintResource(R.color.main_listtitle_color);
        // 初始化activity
        ((IDaoweiApplication) getApplication()).addActivity(this);
        Intent intent = getIntent();
        analyseMode = intent.getIntExtra("flag", 0);
        // context must be assigned here, before the adapter, PrefsStore and loading dialog below
        // are built from it.
        context = SelectAnalysePropertyActivity.this;
        adapter = new SelectStatusAdapter(context);
        sharedPrefs = new PrefsStore(context, "IDaoweiV7");
        fieldList = new ArrayList<>();  // 指标列表
        // The client comes from SingleAsyncHttpClient and is not created here; its requests are
        // cancelled by context in onPause and onFinish.
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient(); // 获取单例HttpClient
        titleView = findViewById(R.id.include_topbar_tv_title);
        backView = findViewById(R.id.include_topbar_tv_back);
        loadingDialog = LoadingDialog.createDialog(context);
        listView = findViewById(R.id.select_status_listview);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new ActivityClickListener(this));
        listView.setOnItemClickListener(new ItemClickListener(this));
        statusName = intent.getStringExtra("cs_name");
        statusId = intent.getStringExtra("cs_id");
        titleView.setText(statusName);
        // 加载所有指标
        loadFields(statusId);
    }

    @Override
    public void onClick(View v) {
        // 不同的控件的单击事件
        switch (v.getId()) {
            // 返回按钮
            case R.id.include_topbar_tv_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 如果是客户分析-指标，跳转到分析结果
        if(analyseMode == 0) {
            Intent intent = new Intent(context,
                    CustomerAnalyseResultActivity.class);
            intent.putExtra("flag", 7);	//  指标进来的
            intent.putExtra("field_id", fieldList.get(position).code_item_id);	// 当前指标ID
            intent.putExtra("field_name", fieldList.get(position).codeitem_name);	// 当前指标名称
            context.startActivity(intent);

        } else if(analyseMode == 1) {   // 客户经营指标
            Intent intent = new Intent(context,
                    CustomerManagePropertyAnalyseResultActivity.class);
            intent.putExtra("field_id", fieldList.get(position).code_item_id);	// 当前指标ID
            intent.putExtra("field_name", fieldList.get(position).codeitem_name);	// 当前指标名称
            context.startActivity(intent);

        } else {    // 闪联指标分析
            // When no SelectStatusActivity instance is recorded, a tap in this mode does nothing.
            if (SelectStatusActivity.currentInstance != null) {
                // 保存数据，返回给主页面
                Intent intent = new Intent();
                intent.putExtra("choiceFlag", 6);
                intent.putExtra("ex_id", statusId);
                // The label joins the category and indicator names with a hyphen; for example,
                // cs_name Region and indicator Sales give Region-Sales.
                intent.putExtra("ex_name", statusName + "-" + fieldList.get(position).codeitem_name);
                intent.putExtra("field_id", fieldList.get(position).code_item_id);
                // 设置返回结果
                SelectStatusActivity.currentInstance.setResult(11, intent); // 交给SelectStatusActivity父Activity去处理

                // 关闭与SelectStatusActivity对应的activity
                List<Activity> activitys = ((IDaoweiApplication) getApplication())
                        .getActivities();
                // Every registered activity with the same component as the recorded instance is
                // finished, so more than one copy of that screen can close here.
                for (int i = 0; i < activitys.size(); i++) {
                    // 找到对应应用中父Activity，并finish掉
                    if (SelectStatusActivity.currentInstance.getComponentName().equals(
                            activitys.get(i).getComponentName())) {
                        activitys.get(i).finish();
                    }
                }
                // The recorded instance and this activity are then finished, so the result code 11
                // set on that instance is delivered to that instance's caller.
                SelectStatusActivity.currentInstance.finish();
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        // 关闭LoadingDialog
        AppUtils.dismissDialog(loadingDialog);
        // Requests tied to this context are cancelled when the screen leaves the foreground.
        // loadFields is called only from onCreate, so returning to the screen does not reload the
        // list.
        httpClient.cancelRequests(context, true);
        super.onPause();
    }

    /**
     * 加载指标列表
     *
     * @param statusId 状态分类ID
     */
    private void loadFields(String statusId) {
        // Without network only a toast is shown; fieldList stays empty and the list gets no
        // adapter.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("exid", statusId);
            params.put("stype", "4");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", sharedPrefs.getString("productid"));
            // As on the other screens, the token is the stored token with modelid appended.
            params.put("token", sharedPrefs.getString("token")
                    + sharedPrefs.getString("modelid"));

            // 获取Cookies
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            List<Cookie> cookies = new PersistentCookieStore(context).getCookies();
            List<Header> cookiess = cookieSpec.formatCookies(cookies);

            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.customerFieldSetListUrl,
                    cookiess, params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            // Besides hiding the dialog, this also cancels any other requests tied
                            // to this context.
                            httpClient.cancelRequests(context, true);
                            AppUtils.dismissDialog(loadingDialog);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(loadingDialog, SelectAnalysePropertyActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // A non-200 status shows data_fail; a 200 reply without an OK result
                            // changes nothing and shows no message.
                            if (statusCode == HttpStatus.SC_OK) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // The list is cleared only after an OK result, so a failed
                                    // reply keeps the previous rows.
                                    fieldList.clear();
                                    // 解析数组数据
                                    List<CustomerField> newsList = JsonUtils.parseDataArray(response, CustomerField.class);
                                    for(int i=0; i < newsList.size(); i++) {
                                        // Each parsed CustomerField becomes a FieldBean built from
                                        // its title and field_id, in the server's order; an empty
                                        // array leaves an empty list.
                                        FieldBean mFieldBean = new FieldBean(newsList.get(i).title, newsList.get(i).field_id);
                                        fieldList.add(mFieldBean);
                                    }
                                    adapter.setItems(fieldList);
                                    // The adapter is set on every successful load, which attaches
                                    // it the first time.
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastCompat.makeToast(context,
                                        R.string.data_fail, Toast.LENGTH_SHORT)
                                        .show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net,
                    Toast.LENGTH_SHORT).show();
        }
    }

}
