/*
 * Shows a web page where a new trial company picks its modules, then submits the company
 * registration and moves on to role selection. initData reads the company details from the
 * launching Intent and loads the page. initView must run first so that mWebview is bound; it also
 * registers this activity with the page as ProxyBridge. The page calls goBack or selectedModleIds,
 * and the chosen ids travel through mHandler to submitRegister, which posts everything to the
 * company-add endpoint. On success it opens RegistSelectRoleActivity with the phone number and
 * closes the earlier registration screens and itself.
 */
package com.pelvelix.idaoweiv7.activity.init;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.ProgressWebView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * 选择公司模块
 */
public class RegistSelectModleActivity extends BaseActivity {

    /**
     * Filled in when ButterKnife.bind runs in initView and null before that, so initData depends
     * on initView having run first.
     */
    @BindView(R.id.regist_select_modle_webview)
    ProgressWebView mWebview;

    /**
     * Company details copied from the Intent in initData and sent unchanged as form fields by
     * submitRegister; any extra the caller left out stays null and is sent as such.
     */
    private String companyName;
    private String phone;
    private String industryId;
    private String provinceId;
    private String cityId;
    private String countyId;
    private String address;

    /**
     * Tag that mHandler checks, so it reacts only to messages posted by selectedModleIds.
     */
    private final int selectModleMessageWhat = 11;


    @Override
    protected void initData() {
        Intent intent = getIntent();
        companyName = intent.getStringExtra("companyName");
        phone = intent.getStringExtra("phone");
        industryId = intent.getStringExtra("industyId");
        provinceId = intent.getStringExtra("provinceId");
        cityId = intent.getStringExtra("cityId");
        countyId = intent.getStringExtra("countyId");
        address = intent.getStringExtra("address");

        // The random float sent as rand makes every load's URL differ, for example
        // ...&rand=0.4172, so together with LOAD_NO_CACHE the page is always fetched fresh.
        mWebview.loadUrl(ApiUrls.siteBaseUrl + ApiUrls.chooseExpModuleUrl + "&rand=" + new Random().nextFloat());
    }

    /**
     * JavaScript must be enabled and this activity registered as ProxyBridge before initData loads
     * the page, or the page's calls to goBack and selectedModleIds would not reach the methods
     * below; portrait orientation is also forced here.
     */
    @Override
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    protected void initView() {
        ButterKnife.bind(RegistSelectModleActivity.this);
        SystemBarTintManager tintManager = new SystemBarTintManager(RegistSelectModleActivity.this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

        // 支持java、js交互
        mWebview.getSettings().setJavaScriptEnabled(true);
        // 设置支持缩放
        mWebview.getSettings().setSupportZoom(true);
        // 不显示缩放按钮
        mWebview.getSettings().setBuiltInZoomControls(false);
        // 支持定位
        mWebview.getSettings().setGeolocationEnabled(true);
        // 不使用缓存
        mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 显示水平滚动条
        mWebview.setHorizontalScrollBarEnabled(true);
        // 不显示垂直滚动条
        mWebview.setVerticalScrollBarEnabled(false);
        // 用于进行js交互
        mWebview.addJavascriptInterface(RegistSelectModleActivity.this, "ProxyBridge");

        // 设置屏幕为竖向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * JS调用的返回
     */
    @JavascriptInterface
    public void goBack() {
        RegistSelectModleActivity.this.exitWithAnimation();
    }

    /**
     * 监听硬件返回按钮事件
     */
    @Override
    public void onBackPressed() {
        // Routed through exitWithAnimation so the hardware key and the page's back action close
        // the screen the same way.
        exitWithAnimation();
    }

    /**
     * 关闭Activity动画效果
     */
    private void exitWithAnimation() {
        // overridePendingTransition must follow finish to replace the default closing animation
        // with the left-in/right-out slide.
        RegistSelectModleActivity.this.finish();
        RegistSelectModleActivity.this.overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }

    /**
     * 选择模块ID回调接口
     */
    @JavascriptInterface
    public void selectedModleIds(String modleids) {
        // Methods marked @JavascriptInterface run on a WebView thread, not the main thread, so the
        // ids are packed into a Bundle and handed to mHandler instead of being used here.
        Bundle bundle = new Bundle();
        bundle.putString("modleids", modleids);

        Message message = new Message();
        message.what = selectModleMessageWhat;
        message.setData(bundle);

        // 传递数据到APP处理
        mHandler.sendMessage(message);
    }

    /**
     * 消息处理Handler
     */
    private Handler mHandler = new Handler() {
        // mHandler is created as a field initializer while the activity is built on the main
        // thread, so handleMessage runs there and may show toasts and start the request.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == selectModleMessageWhat) {
                String modleids = msg.getData().getString("modleids");
                // A null or empty id string means nothing was chosen: a toast is shown and nothing
                // is submitted.
                if (!TextUtils.isEmpty(modleids)) {
                    // 提交试用申请
                    submitRegister(modleids);
                } else {
                    ToastCompat.makeToast(context, R.string.regist_select_modle_empty_text, Toast.LENGTH_SHORT).show();
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 提交试用申请
     */
    private void submitRegister(String modleids) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("name", companyName);
            params.put("phone", phone);
            params.put("contactor", context.getString(R.string.regist_self_customer_text));
            params.put("accountname", context.getString(R.string.regist_company_sys_admin_text));
            params.put("province_id", provinceId);
            params.put("city_id", cityId);
            params.put("country", countyId);
            params.put("industry", industryId);
            params.put("address", address);
            // The account name is "gly" followed by the phone, e.g. 13800000000 gives
            // gly13800000000; RegistSelectRoleActivity builds its role account names from the same
            // phone with other prefixes.
            params.put("username", "gly" + phone);
            params.put("password", "123456");
            params.put("comp_type", "1");
            params.put("pay_type", "0");
            params.put("prepare_info", "1,2,3");
            params.put("test_user_mids", modleids);
            params.put("iswebsite", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", "1");

            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.compAddUrl, params, new JsonHttpResponseHandler(RegistSelectModleActivity.this.context) {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // 判断是否获取成功
                    if (statusCode == 200) {
                        // Both status 200 and an OK result from JsonDataParser are required;
                        // otherwise the server's message or data_fail is toasted and the user
                        // stays here and can retry.
                        if (JsonDataParser.isResultOk(response)) {
                            // 注册成功,跳转至选择角色界面
                            Intent intent = new Intent(RegistSelectModleActivity.this.context, RegistSelectRoleActivity.class);
                            intent.putExtra("phone", phone);
                            RegistSelectModleActivity.this.context.startActivity(intent);
                            // Earlier registration screens are closed through their static
                            // instance and also by finishing every activity tracked by
                            // IDaoweiApplication with the same component, which catches further
                            // copies of that screen.
                            if (null != RegistActivity.instance) {
                                List<Activity> activities = ((IDaoweiApplication) getApplication()).getActivities();
                                for (int i = 0; i < activities.size(); i++) {
                                    if (RegistActivity.instance.getComponentName().equals(activities.get(i).getComponentName())) {
                                        activities.get(i).finish();
                                    }
                                }
                                RegistActivity.instance.finish();
                            }
                            if (null != RegistPerfectCompanyInformationActivity.instance) {
                                List<Activity> activities = ((IDaoweiApplication) getApplication()).getActivities();
                                for (int i = 0; i < activities.size(); i++) {
                                    if (RegistPerfectCompanyInformationActivity.instance.getComponentName().equals(activities.get(i).getComponentName())) {
                                        activities.get(i).finish();
                                    }
                                }
                                RegistPerfectCompanyInformationActivity.instance.finish();
                            }
                            // The forward slide pair (right-in, left-out) is used here, the
                            // opposite of exitWithAnimation, because the user moves on to role
                            // selection.
                            RegistSelectModleActivity.this.finish();
                            RegistSelectModleActivity.this.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                        } else {
                            ToastCompat.makeToast(RegistSelectModleActivity.this.context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ToastCompat.makeToast(RegistSelectModleActivity.this.context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }

                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onStart() {
                    // 显示进度框
                    AppUtils.showDialog(mProgressDialog, RegistSelectModleActivity.this);
                    super.onStart();
                }


                @Override
                public void onFinish() {
                    // 取消进度框
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(RegistSelectModleActivity.this.context, true);
                    super.onFinish();
                }
            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist_select_modle;
    }

}
