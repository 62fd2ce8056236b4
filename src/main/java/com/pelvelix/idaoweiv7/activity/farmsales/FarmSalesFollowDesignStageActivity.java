/*
 * Shows the design-stage log of one follow-up record and, for owners, lets the user add a new
 * stage. onCreate reads the follow-up id and owner flag, then initView fetches the existing stages
 * with a POST. The plus button opens a status picker; its result goes through onActivityResult to
 * addStage. addStage posts the update and, on success, puts a local entry at the top of the list
 * and sets stageChanged. On leaving, goBack hands the newest stage back to the caller only if a
 * stage was added.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.SelectStatusActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackListActivity;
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

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 跟进--单设计阶段
 */
public class FarmSalesFollowDesignStageActivity extends SwipeBackListActivity implements View.OnClickListener {
    /**
     * This activity itself; it is also the tag passed to cancelRequests, so it scopes which
     * requests onPause and onFinish cancel.
     */
    private Context context;
    private LoadingDialog loadingDialog;
    private PrefsStore preferences;
    /**
     * Shared client from SingleAsyncHttpClient, used by both the list load and the stage update.
     */
    private AsyncHttpClient httpClient;
    private TextView titleView; // 标题头
    private TextView backView; // 返回按钮
    private ImageView plusView; // 添加
    private ListView listView;
    /**
     * One adapter for both requests; each one calls setItems with the current stageList before
     * refreshing.
     */
    private FarmSalesChanceLogAdapter adapter;


    /**
     * 为1时显示添加按钮
     */
    private int ownerFlag = 0;

    /**
     * 设计阶段属性主键
     */
    private String stageId = "";

    /**
     * 跟进id
     */
    private String developId = "0";

    /**
     * 标记阶段发生变化
     */
    private boolean stageChanged = false;

    /**
     * 选择标记回调
     */
    private final int requestCode = 11;

    /**
     * 标记跟进阶段数据
     */
    private List<FarmSalesDesignStageListItemBean> stageList = new ArrayList<FarmSalesDesignStageListItemBean>();

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_farmsales_follow_design_stage);
        //导入沉浸栏
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        //开启
        tintManager.setTintVisible(true);
        //设置颜色
        tintManager.setTintResource(R.color.main_listtitle_color);

        ((IDaoweiApplication) getApplication()).addActivity(this);
        context = this;
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        loadingDialog = LoadingDialog.createDialog(context);
        preferences = new PrefsStore(context, "IDaoweiV7");

        // A missing isOwner extra gives 0, so the plus button stays hidden unless the caller
        // passes exactly 1.
        ownerFlag = getIntent().getIntExtra("isOwner", 0);
        //跟进id
        developId = getIntent().getStringExtra("develop_id");
        // Must run after ownerFlag, developId and preferences are set, because initView checks the
        // flag and starts loadStages at once.
        initView(); // 初始化
    }

    /**
     * Hides the progress dialog and cancels requests tagged with this context, so a request still
     * running when the screen goes to the background is dropped.
     */
    @Override
    protected void onPause() {
        // 关闭progress
        AppUtils.dismissDialog(loadingDialog);
        // 取消请求
        httpClient.cancelRequests(context, true);
        super.onPause();

    }
    @Override
    public void onBackPressed() {
        // Routes the hardware back key through goBack, the same path as the top-bar back button,
        // so both return the result.
        goBack();
    }
    /**
     * 返回
     */
    private void goBack() {
        // stageChanged is set only after a successful addStage, which puts the new entry at index
        // 0, so get(0) here is the stage just added.
        if (stageChanged) {
            // 用以通知跟进列表刷新阶段名称和时间
            Intent intent = new Intent(context, FarmSalesFollowFragment.class);
            intent.putExtra("stage", stageList.get(0).stage_name);
            intent.putExtra("stageid", stageId);
            intent.putExtra("stageDate", stageList.get(0).create_date);
            // The result code is 11, the same constant used as the request code, so the caller has
            // to match on 11.
            setResult(requestCode, intent);
        }
        finish();
    }

    // 初始化控件
    private void initView() {
        titleView = (TextView) findViewById(R.id.include_topbar_tv_title); // 标题
        backView = (TextView) findViewById(R.id.include_topbar_tv_back); // 返回
        plusView = (ImageView) findViewById(R.id.include_topbar_iv_plus); // 添加
        listView = getListView();
        titleView.setText(R.string.farmsales_follow_stage); // 设置标题
        adapter = new FarmSalesChanceLogAdapter(context);
        backView.setVisibility(View.VISIBLE);
        // The plus button is shown and wired only when ownerFlag equals 1; for any other value it
        // keeps its layout visibility and has no listener.
        if (ownerFlag == 1) {
            plusView.setVisibility(View.VISIBLE);
            plusView.setOnClickListener(new ActivityClickListener(this));
        }
        backView.setOnClickListener(new ActivityClickListener(this));
        loadStages();
    }

    /**
     * 获取单设计阶段列表
     */
    private void loadStages() {
        // When offline, only a toast is shown and no request is sent, so the list stays empty.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
            return;
        }
        // 将参数填入
        RequestParams params = new RequestParams();
        params.put("did", developId);
        params.put("os", "1");
        params.put("ver", "9.55");
        params.put("productid", preferences.getString("productid")); // 产品id
        // The token sent is the stored token string with the stored modelid appended directly
        // after it.
        params.put("token", preferences.getString("token") + preferences.getString("modelid"));
        // post请求
        CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
        // Cookies saved in PersistentCookieStore are formatted by BrowserCompatSpec and sent with
        // the request, along with the form parameters.
        httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.developStageLogListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
            @Override
            public void onStart() {
                // 显示progress
                AppUtils.showDialog(loadingDialog, FarmSalesFollowDesignStageActivity.this);
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Only HTTP 200 counts as a reply; a 200 whose body fails isSuccess gives no toast
                // and leaves the list as it was.
                if (statusCode == 200) { // 获取数据成功
                    if (JsonDataParser.isSuccess(response)) {
                        // Replaces the stageList reference, so a later addStage inserts into this
                        // parsed list.
                        stageList = JsonUtils.parseDataArray(response, FarmSalesDesignStageListItemBean.class);
                        adapter.setItems(stageList);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                } else { // 获取数据失败
                    ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(statusCode, response);
            }

            @Override
            public void onFinish() {
                // Once the request ends, success or failure, every request tagged with this
                // context is cancelled and the dialog closed.
                httpClient.cancelRequests(context, true);
                // 关闭progress
                AppUtils.dismissDialog(loadingDialog);
                super.onFinish();
            }
        });
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.include_topbar_tv_back: // 返回
                goBack();
                break;
            case R.id.include_topbar_iv_plus: // 添加
                // Opens the picker with flag 47 and waits under request code 11; the chosen id and
                // name return through onActivityResult.
                intent = new Intent(context, SelectStatusActivity.class);
                intent.putExtra("flag", 47);
                startActivityForResult(intent, requestCode);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result under code 11 with data is accepted, whatever its resultCode; the field
        // stageId is overwritten before the update is sent.
        if (requestCode == this.requestCode && null != data) {
            stageId = data.getStringExtra("cs_id");
            String stageMame = data.getStringExtra("cs_name");
            // 添加阶段
            addStage(stageId, stageMame);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 添加单设计阶段
     */
    private void addStage(final String stageId, final String stageName) {
        if(!NetworkUtil.isNetworkAvailable(context)) {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
            return;
        }
        // 将参数填入
        RequestParams params = new RequestParams();
        params.put("develop_id", developId);
        params.put("stage", stageId);
        params.put("os", "1");
        params.put("ver", "9.55");
        params.put("productid", preferences.getString("productid")); // 产品id
        params.put("token", preferences.getString("token")+preferences.getString("modelid"));
        //启动记录经纬度的服务
        Intent track = new Intent(context, TrackUploadService.class);
        track.putExtra("pointtype", 80);
        startService(track);
        // post请求
        CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
        httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.developUpdateStageUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
            @Override
            public void onStart() {
                // 显示progress
                AppUtils.showDialog(loadingDialog, FarmSalesFollowDesignStageActivity.this);
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (statusCode == 200) { // 获取数据成功
                    // The server message is shown for every 200 reply, whether or not isSuccess
                    // accepts it.
                    ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                    //返回成功息
                    if (JsonDataParser.isSuccess(response)) {
                        stageChanged = true;
                        // Instead of reloading from the server, a local entry is built: current
                        // date and time, user name from the stored nicename, passDay 0 and the
                        // picked stage name.
                        FarmSalesDesignStageListItemBean item = new FarmSalesDesignStageListItemBean();
                        item.create_date = AppUtils.getDateTime();
                        item.user.name = preferences.getString("nicename");
                        item.passDay = "0";
                        item.stage_name = stageName;
                        // Index 0 keeps the newest stage first, which goBack depends on when it
                        // reads get(0).
                        stageList.add(0, item);
                        adapter.setItems(stageList);
                        // The adapter is attached again before notifying, as in loadStages, so the
                        // list shows the entry even if no earlier load attached it.
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                } else { // 获取数据失败
                    ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(statusCode, response);
            }

            @Override
            public void onFinish() {
                httpClient.cancelRequests(context, true);
                // 关闭progress
                AppUtils.dismissDialog(loadingDialog);
                super.onFinish();
            }
        });
    }


}
