/*
 * Lets a newly registered or already logged-in user pick one of the role accounts tied to a phone
 * number and logs into it. initData takes the phone either from the "phone" extra or by stripping
 * the prefix from the current loginRole, then fills the list through RegistSelectRoleListAdapter.
 * loginByRoleType maps a role number to an account name and first drops push registration when a
 * session is active. login posts the credentials, copies the reply into mSharedPreferencesHelper,
 * clears old local files and opens the next screen.
 */
package com.pelvelix.idaoweiv7.activity.init;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.database.DatabaseManager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.FileUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import java.util.List;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 选择角色
 */
public class RegistSelectRoleActivity extends BaseActivity {

    /**
     * Bound by ButterKnife in initView; initData already uses mListview, tvBack and tvTitle, so
     * binding has to happen first.
     */
    @BindView(R.id.regist_select_role_listview)
    ListView mListview;

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;

    /**
     * userPhone is shared by every role account name; loginRole is the account currently logged
     * in, null when arriving straight from registration.
     */
    private String userPhone;
    private String loginRole;

    private RegistSelectRoleListAdapter roleAdapter;


    @Override
    protected void initData() {
        // With a loginRole the phone is the account name minus its prefix: "gly13800000000" loses
        // three characters, any other, such as "yg13800000000", loses two, both giving
        // 13800000000. The back button is then shown; without a loginRole swipe-back is turned
        // off.
        userPhone = getIntent().getStringExtra("phone");
        loginRole = getIntent().getStringExtra("loginRole");
        if (!TextUtils.isEmpty(loginRole)) {
            if (loginRole.startsWith("gly")) {
                userPhone = loginRole.substring(3);
            } else {
                userPhone = loginRole.substring(2);
            }
            tvBack.setVisibility(View.VISIBLE);
        } else {
            setSwipeBackEnable(false);
        }

        tvTitle.setText(R.string.regist_select_role_title);
        // The adapter receives this activity, the phone and the current account name, so it can
        // mark or skip the account already in use.
        roleAdapter = new RegistSelectRoleListAdapter(RegistSelectRoleActivity.this, userPhone, loginRole);
        mListview.setAdapter(roleAdapter);
        roleAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(RegistSelectRoleActivity.this);
        SystemBarTintManager tintManager = new SystemBarTintManager(RegistSelectRoleActivity.this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
    }

    /**
     * 根据角色类型登录对应的账号
     */
    public void loginByRoleType(int roleType) {
        // Role 0 maps to "lb", 2 to "zg" and 3 to "yg", followed by the phone; e.g. 3 with phone
        // 13800000000 logs in as yg13800000000. Any other value, including 1, does nothing, and
        // choosing the account already held in loginRole is ignored. When isLoginIn is 1,
        // unregisterPush runs first and reads the current token before login replaces it.
        switch (roleType) {
            case 0:
                if (!("lb" + userPhone).equals(loginRole)) {
                    if (mSharedPreferencesHelper.getInt("isLoginIn") == 1) {
                        unregisterPush();
                    }
                    login("lb" + userPhone);
                }
                break;
            case 2:
                if (!("zg" + userPhone).equals(loginRole)) {
                    if (mSharedPreferencesHelper.getInt("isLoginIn") == 1) {
                        unregisterPush();
                    }
                    login("zg" + userPhone);
                }
                break;
            case 3:
                if (!("yg" + userPhone).equals(loginRole)) {
                    if (mSharedPreferencesHelper.getInt("isLoginIn") == 1) {
                        unregisterPush();
                    }
                    login("yg" + userPhone);
                }
                break;
        }
    }

    @OnClick({R.id.include_topbar_tv_back, R.id.regist_select_role_tv_contact})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                goBack();
                break;
            case R.id.regist_select_role_tv_contact:
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Used by both the top-bar back button and the hardware key; finish comes first so the slide
     * pair replaces the default closing animation.
     */
    private void goBack() {
        RegistSelectRoleActivity.this.finish();
        RegistSelectRoleActivity.this.overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * 登录方法
     */
    private void login(final String loginName) {
        // Sends the chosen account name with the device id from AppUtils.getDeviceId2, the OS
        // release and the fixed app identifiers the login endpoint expects.
        RequestParams params = new RequestParams();
        params.put("username", loginName);
        params.put("password", "123456");
        params.put("imei", AppUtils.getDeviceId2(context));
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("os", "1");
        params.put("productid", "1");
        params.put("ver", "9.55");
        params.put("appid", "46");

        //调用登录接口
        mAsyncHttpClient.post(context, ApiUrls.siteBaseUrl + ApiUrls.loginUrl, params, new JsonHttpResponseHandler(context) {
            // The progress dialog stays up from here until onFinish, which runs after both success
            // and failure.
            @Override
            public void onStart() {
                // 显示进度框
                AppUtils.showDialog(mProgressDialog, RegistSelectRoleActivity.this);
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // 判断是否获取成功
                if (statusCode == 200) {
                    // 返回数据判断是否正常
                    int resultCode = JsonDataParser.parseResultCode(response);
                    // Only result code 3 counts as a successful login here; any other code shows
                    // the server's message and writes the whole response to the work log.
                    if (resultCode == 3) {
                        // If the reply cannot be parsed into LoginResponse, data_fail is shown and
                        // the raw response is logged instead.
                        LoginResponse loginResponse = JsonUtils.parseObject(response, LoginResponse.class);
                        if (loginResponse != null) {
                            // Preferences and the local database are wiped when no account was
                            // saved or a different one was, so the new account never sees the
                            // previous one's data; logging in again as the same account keeps
                            // them.
                            String name = mSharedPreferencesHelper.getString("NAME");
                            if (TextUtils.isEmpty(name) || !loginName.equals(name)) {
                                // 如果没有保存的帐户或帐户不一样
                                mSharedPreferencesHelper.resetPreferences();
                                DatabaseManager2.getInstance(RegistSelectRoleActivity.this.context).clearAllData();
                            }
                            // Every value the rest of the app reads is copied from the reply into
                            // preferences; the nested track_rule, attend_rule, clean_weixin and
                            // link_customer_obj objects are read directly.
                            mSharedPreferencesHelper.putInt("isLoginIn", 1);
                            mSharedPreferencesHelper.putString("NAME", loginName);
                            mSharedPreferencesHelper.putString("PASSWORD", "123456");
                            mSharedPreferencesHelper.putString("compname", loginResponse.data.compname);
                            mSharedPreferencesHelper.putString("compid", loginResponse.data.compid);
                            mSharedPreferencesHelper.putString("interval", loginResponse.data.track_rule.intervals);
                            mSharedPreferencesHelper.putInt("baidu_road", loginResponse.data.track_rule.baidu_road);
                            mSharedPreferencesHelper.putInt("care_attend", loginResponse.data.track_rule.care_attend);
                            mSharedPreferencesHelper.putString("photourl", loginResponse.data.photourl);
                            mSharedPreferencesHelper.putString("groupname", loginResponse.data.groupname);
                            mSharedPreferencesHelper.putString("imeis", loginResponse.data.imeis);
                            mSharedPreferencesHelper.putString("nicename", loginResponse.data.nicename);
                            mSharedPreferencesHelper.putInt("isTrack", loginResponse.data.track_rule.isTrack);
                            mSharedPreferencesHelper.putString("headphotosrc", loginResponse.data.headphotosrc);
                            mSharedPreferencesHelper.putString("clientid", loginResponse.data.clientid);
                            mSharedPreferencesHelper.putString("user_id", loginResponse.data.user_id);
                            mSharedPreferencesHelper.putString("connect_id", loginResponse.data.connection_id);
                            mSharedPreferencesHelper.putString("check_scope", loginResponse.data.check_scope);
                            mSharedPreferencesHelper.putString("checkout_scope", loginResponse.data.checkout_scope);
                            mSharedPreferencesHelper.putString("area_center", loginResponse.data.area_center);
                            mSharedPreferencesHelper.putString("complogo", loginResponse.data.complogo);
                            mSharedPreferencesHelper.remove("token");
                            mSharedPreferencesHelper.putString("token", loginResponse.data.token);
                            mSharedPreferencesHelper.putString("models", loginResponse.data.models);
                            mSharedPreferencesHelper.putInt("edit_price", loginResponse.data.edit_price);
                            mSharedPreferencesHelper.putInt("stock_limit", loginResponse.data.stock_limit);
                            mSharedPreferencesHelper.putInt("look_inventory", loginResponse.data.look_inventory);
                            mSharedPreferencesHelper.putInt("have_gift", loginResponse.data.have_gift);
                            mSharedPreferencesHelper.putInt("isDefinedStartup", loginResponse.data.isDefinedStartup);
                            mSharedPreferencesHelper.putInt("set_status", loginResponse.data.clean_weixin.set_status);
                            // 公司类型
                            mSharedPreferencesHelper.putInt("comptype", loginResponse.data.comptype);
                            mSharedPreferencesHelper.putString("remark", loginResponse.data.clean_weixin.remark);
                            mSharedPreferencesHelper.putString("home_title", loginResponse.data.home_title);
                            // 积分配置
                            mSharedPreferencesHelper.putString("score_setting", loginResponse.data.score_setting);
                            // track_end and track_start must be whole-number strings, since
                            // Integer.parseInt throws otherwise; the number is formatted by
                            // AppUtils.formatHourMinuteInt and stored as end and start.
                            mSharedPreferencesHelper.putString("end", AppUtils.formatHourMinuteInt(Integer.parseInt(loginResponse.data.track_rule.track_end)));
                            mSharedPreferencesHelper.putString("start", AppUtils.formatHourMinuteInt(Integer.parseInt(loginResponse.data.track_rule.track_start)));
                            mSharedPreferencesHelper.putInt("attend_isphoto", loginResponse.data.attend_rule.is_photo);
                            mSharedPreferencesHelper.putInt("is_holiday_on", loginResponse.data.attend_rule.is_holiday_on);
                            mSharedPreferencesHelper.putString("clock_reasons", loginResponse.data.attend_rule.clock_reasons);
                            mSharedPreferencesHelper.putString("clock_range", loginResponse.data.attend_rule.clock_range);
                            mSharedPreferencesHelper.putString("clock_points", loginResponse.data.attend_rule.clock_points);
                            mSharedPreferencesHelper.putInt("last_off_clock", loginResponse.data.attend_rule.last_off_clock);
                            mSharedPreferencesHelper.putInt("u_type", loginResponse.data.u_type);
                            mSharedPreferencesHelper.putString("customer_id", loginResponse.data.link_customer_obj.customer_id);
                            mSharedPreferencesHelper.putString("customer_name", loginResponse.data.link_customer_obj.customer_name);
                            mSharedPreferencesHelper.putString("address", loginResponse.data.link_customer_obj.address);
                            mSharedPreferencesHelper.putInt("startUpSetTab", loginResponse.data.startUpSetTab);
                            // 联系人名称是否不重复
                            mSharedPreferencesHelper.putInt("conNameIsRepeat", loginResponse.data.conNameIsRepeat);
                            // 商品大图格式
                            mSharedPreferencesHelper.putInt("commodity_load", loginResponse.data.commodity_load);
                            // 订单必须审批
                            mSharedPreferencesHelper.putInt("order_must_review", loginResponse.data.order_must_review);
                            // 测试用户
                            mSharedPreferencesHelper.putInt("is_test_user", loginResponse.data.is_test_user);
                            // 底部Tab菜单分组
                            mSharedPreferencesHelper.putString("menuGroup", loginResponse.data.menuGroup);
                            // 打卡规则
                            AppUtils.saveWorkRules(mSharedPreferencesHelper, loginResponse.data.attendrule_plus);
                            // 打卡范围
                            AppUtils.saveClockRange(mSharedPreferencesHelper, loginResponse.data.realClockRange);
                            // 最晚下班时间
                            AppUtils.saveClockRecords(mSharedPreferencesHelper, loginResponse.data.attend_plus);
                            FileUtils.appendWorkLog("login-username=" + loginName + ",compname=" + loginResponse.data.compname + ",version=9.55,os_version=" + Build.VERSION.RELEASE + ",model=" + AppUtils.getDeviceModel(), 1);
                            // Runs after the new account's values are saved: AppUtils.logout, then
                            // finishActivities closes every tracked screen, the upload flag is
                            // reset, and the track and upload directories are emptied and removed
                            // before the next screen starts.
                            AppUtils.logout(RegistSelectRoleActivity.this.context);
                            // 登录成功后，调用该方法关闭前面所有的Activity
                            ((IDaoweiApplication) RegistSelectRoleActivity.this.getApplication()).finishActivities();
                            mSharedPreferencesHelper.putInt("trackuploadFlag", 0);
                            com.pelvelix.idaoweiv7.fileutil.FileUtils.clearDir(com.pelvelix.idaoweiv7.fileutil.FileUtils.getTrackDir());
                            com.pelvelix.idaoweiv7.fileutil.FileUtils.clearDir(com.pelvelix.idaoweiv7.fileutil.FileUtils.getUploadDir());
                            com.pelvelix.idaoweiv7.fileutil.FileUtils.deleteDir(com.pelvelix.idaoweiv7.fileutil.FileUtils.getTrackDir());
                            com.pelvelix.idaoweiv7.fileutil.FileUtils.deleteDir(com.pelvelix.idaoweiv7.fileutil.FileUtils.getUploadDir());
                            Intent intent;
                            // The protocol screen replaces MainActivity only for compid "202316",
                            // and only while showProtocol is still 0.
                            if ("202316".equals(loginResponse.data.compid) && mSharedPreferencesHelper.getInt("showProtocol") == 0) {
                                intent = new Intent(RegistSelectRoleActivity.this.context, ProtocolActivity.class);
                            } else {
                                // 跳转界面
                                intent = new Intent(RegistSelectRoleActivity.this.context, MainActivity.class);
                            }
                            // newapp and appbean are added only when the reply carries a newapp
                            // object; flag 10, an empty list_id and first_login go to either
                            // screen.
                            if (loginResponse.data.newapp != null) {
                                intent.putExtra("newapp", 1);
                                intent.putExtra("appbean", loginResponse.data.newapp);
                            }
                            intent.putExtra("list_id", "");
                            intent.putExtra("flag", 10);
                            intent.putExtra("first_login", loginResponse.data.first_login);
                            // This activity finishes itself last, after finishActivities has
                            // closed the rest.
                            RegistSelectRoleActivity.this.context.startActivity(intent);
                            RegistSelectRoleActivity.this.finish();
                        } else {
                            ToastCompat.makeToast(RegistSelectRoleActivity.this.context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            FileUtils.appendWorkLog("login-response=" + response.toString(), 1);
                        }
                    } else {
                        // 提示消息
                        ToastCompat.makeToast(RegistSelectRoleActivity.this.context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        FileUtils.appendWorkLog("login-response=" + response.toString(), 1);
                    }
                } else {
                    ToastCompat.makeToast(RegistSelectRoleActivity.this.context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(statusCode, response);
            }

            // Two failure overloads cover a JSON error body and a plain-text one; both show
            // data_fail and log what arrived.
            @Override
            public void onFailure(Throwable throwable, JSONObject response) {
                // 提示消息
                ToastCompat.makeToast(RegistSelectRoleActivity.this.context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                FileUtils.appendWorkLog("login-onFailure e=" + throwable.getMessage(), 1);
                super.onFailure(throwable, response);
            }

            @Override
            public void onFailure(Throwable throwable, String responseString) {
                // 提示消息
                ToastCompat.makeToast(RegistSelectRoleActivity.this.context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                FileUtils.appendWorkLog("login-onFailure content=" + responseString, 1);
                super.onFailure(throwable, responseString);
            }

            // Hides the dialog and cancels any remaining requests tagged with this context, the
            // one the login post was sent with.
            @Override
            public void onFinish() {
                // 取消进度框
                AppUtils.dismissDialog(mProgressDialog);
                mAsyncHttpClient.cancelRequests(RegistSelectRoleActivity.this.context, true);
                super.onFinish();
            }
        });
    }

    /**
     * 注销
     */
    private void unregisterPush() {
        // Sent only when the network is up; otherwise nothing happens and login still goes ahead.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("type", "1");
            params.put("pushtype", "2");
            params.put("os_version", Build.VERSION.RELEASE);
            params.put("os", "1");
            params.put("productid", "1");
            params.put("ver", "9.55");
            // pushUserid and token still hold the previous account's values here, because they are
            // read before login stores new ones.
            params.put("uid", mSharedPreferencesHelper.getString("pushUserid"));
            params.put("token", mSharedPreferencesHelper.getString("token"));

            // Cookies saved by PersistentCookieStore are turned into request headers with the
            // browser-compatible spec, so the request carries the stored session cookies.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
            List<Header> cookie = cookieSpecBase.formatCookies(myCookieStore.getCookies());

            // The response handler overrides nothing, so the result is never checked and login
            // does not wait for it.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.logoutUrl, cookie, params, null, new JsonHttpResponseHandler(context) {
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist_select_role;
    }

}
