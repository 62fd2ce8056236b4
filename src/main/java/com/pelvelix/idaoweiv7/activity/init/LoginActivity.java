/*
 * Runs the login screen: it checks the typed account and password, posts them to the login service
 * and, on success, stores the returned session and company settings in preferences before opening
 * the next screen. On startup it also sets up the layout, clears the image and voice cache
 * folders, refills the saved credentials and wires up the click listeners. Each resume fetches a
 * server notice for the tips bar. A failed or forgotten login goes through checkAccount, which
 * either shows the account manager's contact dialog or opens LoginNotifyIdaoweiActivity. Five
 * rapid taps on the logo show the device IMEI after READ_PHONE_STATE is granted. All requests
 * share one HTTP client that is cancelled when the screen pauses or a request finishes.
 */
package com.pelvelix.idaoweiv7.activity.init;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.database.DatabaseManager2;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;

import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.List;

import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 登陆界面
 */
public class LoginActivity extends Activity implements View.OnClickListener, View.OnKeyListener, EasyPermissions.PermissionCallbacks {
    /**
     * Set to this activity in onCreate and used by the request callbacks and the dialogs, so it is
     * null before onCreate runs.
     */
    private Context context;
    /**
     * Shared client from SingleAsyncHttpClient; onPause and the onFinish callbacks call
     * cancelRequests on it for this context.
     */
    private AsyncHttpClient httpClient; // 网络请求客户端
    /**
     * Preference store named "IDaoweiV7". It holds the last username and password used to refill
     * the form, and every session value written after a successful login.
     */
    private PrefsStore preferences; // 存储对象

    private MyEditText usernameInput, passwordInput;
    private TextView phoneText, managerPhoneText, forgetText, tipsText;
    private LinearLayout tipsLayout;
    private LoadingDialog loadingDialog;

    /**
     * Times of the previous and current logo taps in milliseconds, used to decide whether taps are
     * rapid (less than 500 ms apart).
     */
    private long lastClickTime,clickTime;
    /**
     * Each dialog is rebuilt every time it is shown; the click cases that dismiss them only fire
     * from buttons inside a dialog that already exists.
     */
    private Dialog imeiDialog,managerDialog;
    /**
     * Counts rapid logo taps. It is reset by a slow tap or after the IMEI is copied, and is not
     * reset when the dialog opens.
     */
    private int clickCount = 0;
    /**
     * imei is filled by showImeiDialog and copied to the clipboard. listId comes from the
     * launching intent's "list_id" extra and is passed on to the next screen after login.
     */
    private String imei = "",listId = "";
    /**
     * Request code passed to EasyPermissions for the IMEI permission; onPermissionsGranted
     * compares against it so only this request opens the IMEI dialog.
     */
    private final int readPhoneStateRequestCode = 11; // 读取手机状态权限请求码

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result from the app settings screen is handled here and returns early without
        // calling super. If any permission in PermissionUtils.allPermissions is still missing, a
        // long toast says so.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // 从应用权限设置界面返回，检查权限
            boolean flag = EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions);
            if(!flag){
                ToastCompat.makeToast(this, context.getString(R.string.permission_denied_notice1) + "，" + context.getString(R.string.app_name) + context.getString(R.string.permission_denied_notice3) + "。", Toast.LENGTH_LONG).show();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Calls AppUtils.goHome instead of super, so the default back action, which would finish
        // this activity, never runs.
        AppUtils.goHome(context);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Receives taps from the ActivityClickListener wrappers and from the logo listener,
        // including buttons inside the manager and IMEI dialogs.
        switch (v.getId()) {
            case R.id.login_tv_foget_account_or_password: // 忘记帐号或密码
                // The account is trimmed. A non-empty account goes to checkAccount with type 1
                // (forgotten password); an empty one goes straight to the notify screen.
                String name = usernameInput.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    // 输入了帐号，验证是否正确
                    checkAccount(name, 1);
                } else {
                    // 未输入帐号，直接跳转对接界面
                    startNotifyActivity();
                }
                break;
            case R.id.login_tv_login: // 登陆
                attemptLogin();
                break;
            case R.id.login_tv_about: // 关于
                intent = new Intent(context, LoginAboutActivity.class);
                context.startActivity(intent);
                overridePendingTransition(
                        R.anim.anim_slide_right_in,
                        R.anim.anim_slide_left_out);
                break;
            case R.id.login_tv_test: // 注册
                intent = new Intent(context, RegistActivity.class);
                context.startActivity(intent);
                overridePendingTransition(
                        R.anim.anim_slide_right_in,
                        R.anim.anim_slide_left_out);
                break;
            case R.id.login_tv_phone: // 电话
                String phone = phoneText.getText().toString();
                // Dashes are removed from the displayed number before it is used as a tel: URI.
                // ACTION_DIAL only opens the dialer with the number filled in.
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.replace("-","")));
                context.startActivity(intent);
                break;
            case R.id.login_ll_logo:// logo 图片
                // Each tap moves the current time into lastClickTime. Example: taps at 0, 200,
                // 400, 600 and 800 ms. The first compares against the initial zero, so its gap is
                // large and clickCount resets to 0. The next three raise it to 1, 2 and 3, and the
                // fifth finds 3 and opens the IMEI flow.
                lastClickTime = clickTime;
                clickTime = System.currentTimeMillis();
                if((clickTime - lastClickTime) < 500){ // 小于500ms视为快速连续点击
                    // While clickCount stays at 3, every further rapid tap tries to show the IMEI
                    // dialog again.
                    if(clickCount == 3) { // 多次快速连续点击，弹出imei窗口
                        //  获取设备IMEI码权限申请
                        if (EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE})) {
                            showImeiDialog();             // 弹出imei窗口
                        } else {
                            EasyPermissions.requestPermissions(this, context.getString(R.string.app_name) + context.getString(R.string.permission_notice_title), readPhoneStateRequestCode, Manifest.permission.READ_PHONE_STATE);      // 弹出权限申请框
                        }
                    } else {
                        clickCount++;
                    }
                }else{
                    clickCount = 0;
                }
                break;
            case R.id.dialog_login_manager_info_tv_phone:  // 联系管理员电话号码
                // The dialog is dismissed before dialling, and the manager number is used exactly
                // as the server returned it.
                managerDialog.dismiss();
                String managerPhone = managerPhoneText.getText().toString();
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + managerPhone));
                context.startActivity(intent);
                break;
            case R.id.dialog_login_manager_info_btn_close: // 关闭联系管理员窗口
                managerDialog.dismiss();
                break;
            case R.id.dialog_login_imei_notice_copy: // 复制imei
                imeiDialog.dismiss();
                // Copies the IMEI into a plain-text clip. Resetting clickCount means a fresh run
                // of five rapid taps is needed to show it again.
                ClipboardManager cmb1 = (ClipboardManager)context.getSystemService(context.CLIPBOARD_SERVICE);
                cmb1.setPrimaryClip(ClipData.newPlainText("Label", imei));
                ToastCompat.makeToast(context, R.string.copyed, Toast.LENGTH_SHORT).show();
                clickCount = 0;
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager.setTranslucentFlags(this);
        }

        // A login screen that is not the root of its task finishes right away. Otherwise the
        // application finishes its tracked activities and registers this one, so this screen is
        // left as the only tracked activity.
        if (!isTaskRoot() ) {
            finish();
            return;
        }
        ((IDaoweiApplication) getApplication()).finishActivities();
        ((IDaoweiApplication) getApplication()).addActivity(this);

        context = this;
        // 获取默认实例
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        // Created once here; the login request shows it in onStart and hides it in onFinish, and
        // onPause hides it too.
        loadingDialog = LoadingDialog.createDialog(context);
        preferences = new PrefsStore(context, "IDaoweiV7");
        // 初始化控件
        usernameInput = (MyEditText) findViewById(R.id.login_et_username);
        passwordInput = (MyEditText) findViewById(R.id.login_et_password);
        phoneText = (TextView) findViewById(R.id.login_tv_phone);
        forgetText = (TextView) findViewById(R.id.login_tv_foget_account_or_password);
        tipsText = (TextView) findViewById(R.id.login_tv_tips);
        tipsLayout = (LinearLayout) findViewById(R.id.login_ll_tips);
        TextView loginText = (TextView) findViewById(R.id.login_tv_login);
        TextView aboutText = (TextView) findViewById(R.id.login_tv_about);
        TextView testText = (TextView) findViewById(R.id.login_tv_test);
        LinearLayout logoLayout = (LinearLayout) findViewById(R.id.login_ll_logo);

        ImageView topImage = (ImageView) findViewById(R.id.login_iv_top);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            int statusHeight = tintManager.getConfig().getStatusBarHeight();
            int statusDpHeight = AppUtils.pxToDp(context,statusHeight);
            // statusDpHeight is the status bar height converted from pixels to dp. When it is at
            // least 20, the top image and the logo area both become 120 dp plus that height. For
            // example, a 24 dp bar gives 144 dp, so the header extends under the translucent
            // status bar.
            if (statusDpHeight >= 20) { // 状态栏高度小于20时不做此处理
                ViewGroup.LayoutParams topParams = topImage.getLayoutParams();
                topParams.height = AppUtils.dpToPx(context,120 + statusDpHeight);
                topImage.setLayoutParams(topParams);

                ViewGroup.LayoutParams logoParams = logoLayout.getLayoutParams();
                logoParams.height = AppUtils.dpToPx(context,120 + statusDpHeight);
                logoLayout.setLayoutParams(logoParams);
            }
        }

        // Resets the flag for uploading missed track data each time the login screen is created.
        preferences.putInt("trackuploadFlag", 0); // 将轨迹是否补传设置为0
        // Refills the form from the credentials that the last successful login saved.
        usernameInput.setText(preferences.getString("NAME"));
        passwordInput.setText(preferences.getString("PASSWORD"));

        // 清理缓存文件夹
        FileUtils.clearDir(FileUtils.getImageDir());
        FileUtils.clearDir(FileUtils.getVoiceDir());
        // Both folders are created again after being cleared, so later writes to them find an
        // existing directory.
        FileUtils.makeDir(FileUtils.getImageDir());
        FileUtils.makeDir(FileUtils.getVoiceDir());

        // 接收任务详情信息(任务列表id)
        listId = getIntent().getStringExtra("list_id");

        // 设置点击事件监听器
        phoneText.setOnClickListener(new ActivityClickListener(this));
        forgetText.setOnClickListener(new ActivityClickListener(this));
        loginText.setOnClickListener(new ActivityClickListener(this));
        aboutText.setOnClickListener(new ActivityClickListener(this));
        testText.setOnClickListener(new ActivityClickListener(this));

        // The logo uses the activity itself as its listener rather than the ActivityClickListener
        // wrapper used by the other views.
        logoLayout.setOnClickListener(this);

        // Lets the Enter key on the password field submit the form through onKey.
        passwordInput.setOnKeyListener(this);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of Enter is consumed. It hides the keyboard and submits once per
        // press; other keys return false so the field handles them as usual.
        if (event.getAction() != KeyEvent.ACTION_DOWN
                || keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        } else {
            AppUtils.hideKeyboard(LoginActivity.this);
            attemptLogin();
            return true;
        }
    }

    @Override
    protected void onPause() {
        // Hides the loading dialog and cancels requests tied to this context, so a login response
        // does not arrive while the screen is in the background.
        AppUtils.dismissDialog(loadingDialog);
        httpClient.cancelRequests(context, true);
        AppUtils.hideKeyboard(this);
        super.onPause();
    }

    /**
     * 授权失败，弹框提醒用户设置
     * @param requestCode
     * @param perms
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Called for any denied request, the IMEI request included. The dialog sends the user to
        // app settings, and the return from there is handled in onActivityResult.
        new AppSettingsDialog.Builder(LoginActivity.this)
                .setTitle(context.getString(R.string.permission_notice))
                .setRationale(context.getString(R.string.permission_denied_notice1) + "，" + context.getString(R.string.app_name) + context.getString(R.string.permission_denied_notice2) + "？")
                .build()
                .show();
    }

    /**
     * 授权成功
     * @param requestCode
     * @param perms
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Checks the permission again before showing the IMEI dialog, and does so only for the
        // IMEI request code.
        if (requestCode == readPhoneStateRequestCode) {
            if (EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE})) {
                showImeiDialog();             // 弹出imei窗口
            }
        }
    }

    /**
     * 处理权限申请回调
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the tips bar is refreshed each time the user comes back to this
        // screen.
        loadTips();
    }

    /**
     * 检测帐号是否注册（针对用户忘记密码，有帐号时）
     *
     * @param name 用户名
     * @param type 使用场景（ 0登录失败时使用   1忘记帐号或密码时使用 ）
     */
    private void checkAccount(final String name, final int type) {
        // Offline, it shows a toast and sends nothing. The type only picks the dialog title in
        // showManagerDialog: 0 after a failed login, 1 for a forgotten password.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("username", name);
            params.put("s", "1");
            params.put("iswebsite", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", "1");
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.accountForLogUrl,
                    params, new JsonHttpResponseHandler(context) {

                        @Override
                        public void onFinish() {
                            // Cancels any requests still pending for this context once this
                            // request ends.
                            httpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode,
                                              JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    String data = JsonDataParser.getDataString(response);
                                    // An empty data field, or one that holds the text "null", is
                                    // taken to mean the account is not registered and opens the
                                    // notify screen. If the result is not OK, nothing is shown.
                                    if (!TextUtils.isEmpty(data) && !"null".equals(data)) {
                                        // 弹出客户经理信息窗口
                                        String managerName = JsonDataParser.getDataString(response,"contactor");
                                        String phone = JsonDataParser.getDataString(response,"phone");
                                        // The account exists but no contact name came back, so an
                                        // error toast is shown instead of the dialog.
                                        if (!TextUtils.isEmpty(managerName)) {
                                            showManagerDialog(type , managerName, phone);
                                        } else {
                                            ToastCompat.makeToast(context,R.string.login_user_error, Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        // 该帐号不存在
                                        startNotifyActivity();
                                    }
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(context,R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 弹出联系管理员界面
     *
     * @param type 使用场景（ 0登录失败时使用   1忘记帐号或密码时使用 ）
     * */
    private void showManagerDialog(int type , String name,String phone) {
        // Bottom-styled dialog at full width that can be closed by touching outside it.
        // managerPhoneText is kept in a field so onClick can read the number to dial.
        managerDialog = new Dialog(this,R.style.MyDialogStyleBottom);
        managerDialog.setContentView(R.layout.dialog_login_manager_info);
        managerDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        managerDialog.setCanceledOnTouchOutside(true);

        Button cancel = (Button)managerDialog.findViewById(R.id.dialog_login_manager_info_btn_close);
        TextView title = (TextView)managerDialog.findViewById(R.id.dialog_login_manager_info_tv_title);
        TextView nameText = (TextView)managerDialog.findViewById(R.id.dialog_login_manager_info_tv_name);
        managerPhoneText = (TextView)managerDialog.findViewById(R.id.dialog_login_manager_info_tv_phone);
        // Type 0 shows the wrong-password title; any other value shows the forgotten-password
        // title.
        if (type == 0) {
            title.setText(R.string.login_pass_error_hint);
        } else {
            title.setText(R.string.login_pass_forget);
        }
        nameText.setText(name + "：");
        managerPhoneText.setText(phone);

        cancel.setOnClickListener(new ActivityClickListener(this));
        managerPhoneText.setOnClickListener(new ActivityClickListener(this));

        managerDialog.show();
    }

    /**
     * 启动对接界面
     */
    private void startNotifyActivity() {
        // Opens LoginNotifyIdaoweiActivity with the slide-in animation used for the other screens
        // opened from here.
        Intent intent = new Intent(context, LoginNotifyIdaoweiActivity.class);
        context.startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_right_in,
                R.anim.anim_slide_left_out);
    }

    /**
     * 弹出imei显示窗口
     */
    private void showImeiDialog() {
        // Touching outside does not close this dialog; it closes only from the copy button, which
        // also copies the IMEI.
        imeiDialog = new Dialog(this,R.style.MyDialogStyleBottom);
        imeiDialog.setContentView(R.layout.dialog_login_imei_notice);

        imeiDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imeiDialog.setCanceledOnTouchOutside(false);

        Button copy = (Button)imeiDialog.findViewById(R.id.dialog_login_imei_notice_copy);
        TextView imeiText = (TextView) imeiDialog.findViewById(R.id.dialog_login_imei_notice_imei);

        // Reads the device id again each time the dialog opens and stores it in the imei field for
        // the copy action.
        imei = AppUtils.getDeviceId2(context);
        imeiText.setText(imei);

        copy.setOnClickListener(new ActivityClickListener(this));

        imeiDialog.show();
    }

    /**
     * 登陆前的用户名和密码合法性验证
     */
    private void attemptLogin() {
        // The account is trimmed but the password is not, so spaces count as part of the password.
        String name = usernameInput.getText().toString().trim();
        String password = passwordInput.getText().toString();

        if (TextUtils.isEmpty(name)) {
            ToastCompat.makeToast(context,R.string.login_username_error, Toast.LENGTH_SHORT)
                    .show();
            usernameInput.requestFocus();
            usernameInput.startAnimation(usernameInput.createShakeAnimation(3));
        } else if (TextUtils.isEmpty(password)) {
            ToastCompat.makeToast(context,R.string.login_password_error, Toast.LENGTH_SHORT)
                    .show();
            passwordInput.requestFocus();
            passwordInput.startAnimation(passwordInput.createShakeAnimation(3));
        } else {
            // Only a non-empty account and password, plus an available network, lead to a login
            // request. Otherwise a toast is shown, and an empty field also gets focus and a shake
            // animation.
            if (NetworkUtil.isNetworkAvailable(context)) {
                login(name, password);
            } else {
                ToastCompat.makeToast(context,R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 登陆
     * */
    private void login(final String name, final String password) {
        // Sends the credentials together with the device id, OS version and fixed product, app id
        // and version values. The request is registered with this context, so onPause can cancel
        // it.
        RequestParams params = new RequestParams();
        params.put("username", name);
        params.put("password", password);
        params.put("imei", AppUtils.getDeviceId2(context));
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("os", "1");
        params.put("productid", "1");
        params.put("ver", "9.55");
        params.put("appid", "46");
        httpClient.post(context, ApiUrls.siteBaseUrl + ApiUrls.loginUrl, params,
                new JsonHttpResponseHandler(context) {

                    @Override
                    public void onStart() {
                        // Shows the loading dialog while the request is in flight; onFinish hides
                        // it.
                        AppUtils.showDialog(loadingDialog,LoginActivity.this);
                        super.onStart();
                    }

                    @Override
                    public void onFinish() {
                        AppUtils.dismissDialog(loadingDialog);
                        httpClient.cancelRequests(context, true);
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (statusCode == 200) {
                            // Result code 3 leads to the success path and code 1 to the
                            // wrong-credentials path; any other code shows the server's message.
                            if (JsonDataParser.parseResultCode(response) == 3) {
                                LoginResponse loginInfo = JsonUtils.parseObject(
                                        response, LoginResponse.class);
                                if (loginInfo != null) {
                                    // The stored name is read before anything is overwritten. If
                                    // no name is stored or a different user logs in, all
                                    // preferences and all database tables are cleared first, so
                                    // the new user never sees the previous user's data.
                                    String temp = preferences.getString("NAME");
                                    if (TextUtils.isEmpty(temp)
                                            || !name.equals(temp)) {
                                        preferences.resetPreferences(); // 清空所有用户配置信息
                                        DatabaseManager2.getInstance(context)
                                                .clearAllData(); // 清除所有数据库表数据
                                    }
                                    // From here on, every field returned by the server is copied
                                    // into preferences under a fixed key; other screens read these
                                    // keys.
                                    preferences.putInt("isLoginIn", 1);
                                    preferences.putString("NAME", name);
                                    preferences.putString("PASSWORD", password);
                                    preferences.putString("compname",
                                            loginInfo.data.compname);
                                    preferences.putString("compid",
                                            loginInfo.data.compid);
                                    preferences.putString("interval",
                                            loginInfo.data.track_rule.intervals);
                                    preferences.putInt("baidu_road",
                                            loginInfo.data.track_rule.baidu_road);
                                    preferences.putInt("care_attend",
                                            loginInfo.data.track_rule.care_attend);
                                    preferences.putString("photourl",
                                            loginInfo.data.photourl);
                                    preferences.putString("groupname",
                                            loginInfo.data.groupname);
                                    preferences.putString("imeis",
                                            loginInfo.data.imeis);
                                    preferences.putString("nicename",
                                            loginInfo.data.nicename);
                                    preferences.putInt("isTrack",
                                            loginInfo.data.track_rule.isTrack);
                                    preferences.putString("headphotosrc",
                                            loginInfo.data.headphotosrc);
                                    preferences.putString("clientid",
                                            loginInfo.data.clientid);
                                    preferences.putString("user_id",
                                            loginInfo.data.user_id);
                                    preferences.putString("connect_id",
                                            loginInfo.data.connection_id);
                                    preferences.putString("check_scope",
                                            loginInfo.data.check_scope);
                                    preferences.putString("checkout_scope",
                                            loginInfo.data.checkout_scope);
                                    preferences.putString("area_center",
                                            loginInfo.data.area_center);
                                    preferences.putString("complogo",
                                            loginInfo.data.complogo);
                                    // The old token is removed before the new one is written, so
                                    // the stored value always comes from this login.
                                    preferences.remove("token"); // 清空之前保存的token值
                                    preferences.putString("token",
                                            loginInfo.data.token); // 保存登录后更新后的token值
                                    preferences.putString("models",
                                            loginInfo.data.models); // 保存传来的功能标识字段
                                    preferences.putInt("edit_price",
                                            loginInfo.data.edit_price); // 保存是否可以编辑产品单价
                                    preferences.putInt("stock_limit",
                                            loginInfo.data.stock_limit); // 保存是否进行库存控制
                                    preferences.putInt("look_inventory",
                                            loginInfo.data.look_inventory); // 保存产品库存是否可以查看

                                    preferences.putInt("have_gift",loginInfo.data.have_gift);//是否开启搭赠

                                    preferences.putInt("isDefinedStartup",loginInfo.data.isDefinedStartup);

                                    preferences.putInt("set_status",loginInfo.data.clean_weixin.set_status);

                                    preferences.putInt("comptype",loginInfo.data.comptype);

                                    // 清理微信缓存备注
                                    preferences.putString("remark",loginInfo.data.clean_weixin.remark);

                                    preferences.putString("home_title",loginInfo.data.home_title);
                                    preferences.putString("score_setting",loginInfo.data.score_setting);

                                    // track_start and track_end arrive as strings holding
                                    // integers. Integer.parseInt converts them and
                                    // formatHourMinuteInt turns them into the stored start and end
                                    // times.
                                    preferences.putString("end", AppUtils.formatHourMinuteInt(Integer.parseInt(loginInfo.data.track_rule.track_end)));
                                    preferences.putString("start", AppUtils.formatHourMinuteInt(Integer.parseInt(loginInfo.data.track_rule.track_start)));

                                    preferences.putInt("attend_isphoto",loginInfo.data.attend_rule.is_photo);

                                    preferences.putInt("is_holiday_on",loginInfo.data.attend_rule.is_holiday_on);

                                    // 按条件打卡配置
                                    preferences.putString("clock_reasons",loginInfo.data.attend_rule.clock_reasons);
                                    preferences.putString("clock_range",loginInfo.data.attend_rule.clock_range);
                                    preferences.putString("clock_points",loginInfo.data.attend_rule.clock_points);
                                    preferences.putInt("last_off_clock",loginInfo.data.attend_rule.last_off_clock);

                                    preferences.putInt("u_type",loginInfo.data.u_type);

                                    // 客户jsonobject内容
                                    preferences.putString("customer_id",loginInfo.data.link_customer_obj.customer_id);
                                    preferences.putString("customer_name",loginInfo.data.link_customer_obj.customer_name);
                                    preferences.putString("address",loginInfo.data.link_customer_obj.address);
                                    preferences.putInt("startUpSetTab",loginInfo.data.startUpSetTab);
                                    preferences.putInt("conNameIsRepeat",loginInfo.data.conNameIsRepeat);
                                    preferences.putInt("commodity_load",loginInfo.data.commodity_load);

                                    preferences.putInt("order_must_review",loginInfo.data.order_must_review);
                                    preferences.putInt("is_test_user",loginInfo.data.is_test_user);

                                    preferences.putString("menuGroup",loginInfo.data.menuGroup);

                                    // These helpers expand the attendance rule objects into
                                    // preference entries.
                                    AppUtils.saveWorkRules(preferences, loginInfo.data.attendrule_plus); // 保存工作日
                                    AppUtils.saveClockRange(preferences, loginInfo.data.realClockRange); // 保存考勤范围
                                    AppUtils.saveClockRecords(preferences, loginInfo.data.attend_plus); // 保存工作时间

                                    // Appends one line to the work log with the user, company, app
                                    // version, OS version and device model.
                                    FileUtils.appendWorkLog(
                                            "login-" + "username=" + name + ",compname=" + loginInfo.data.compname + ",version=9.55" + ",os_version=" + Build.VERSION.RELEASE + ",model=" + AppUtils.getDeviceModel(), 1);

                                    Intent intent = null;
                                    // Users of one specific compid who have not yet seen the
                                    // protocol (showProtocol is 0) go to ProtocolActivity first;
                                    // everyone else goes to MainActivity.
                                    if ("202316".equals(loginInfo.data.compid) && preferences.getInt("showProtocol") == 0) { // 该企业需要先查看协议
                                        intent = new Intent(context, ProtocolActivity.class);
                                    } else {
                                        intent = new Intent(context, MainActivity.class);
                                    }

                                    // When the server reports a new app build, the object is
                                    // handed on along with a newapp flag of 1.
                                    if (loginInfo.data.newapp != null) {
                                        intent.putExtra("newapp", 1);
                                        intent.putExtra("appbean", loginInfo.data.newapp);
                                    }

                                    // Passes on the list_id received when this screen was
                                    // launched, plus flag 10 and the server's first_login value.
                                    intent.putExtra("list_id",listId);
                                    intent.putExtra("flag", 10);
                                     intent.putExtra("first_login",loginInfo.data.first_login);
                                    context.startActivity(intent);
                                    // The login screen finishes once the next screen starts, so
                                    // back does not return to it.
                                    LoginActivity.this.finish();
                                } else {
                                    ToastCompat.makeToast(context,R.string.data_fail, Toast.LENGTH_SHORT).show();
                                    FileUtils.appendWorkLog("login-response=" + response.toString(), 1);
                                }
                              }else if(JsonDataParser.parseResultCode(response)==1){
                                // 密码或者用户名错误
                                // 验证帐号是否正确
                                checkAccount(name ,0);
                                // checkAccount(name, 0) has already been started above; this toast
                                // shows the server's message at the same time, and the response is
                                // logged.
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                FileUtils.appendWorkLog("login-response=" + response.toString(), 1);
                            }else {
                                // Any other result code shows the server's own message and logs
                                // the whole response for diagnosis.
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                FileUtils.appendWorkLog("login-response=" + response.toString(), 1);
                            }
                        } else {
                            // An HTTP status other than 200 shows only the generic failure toast
                            // and is not logged.
                            ToastCompat.makeToast(context,R.string.data_fail, Toast.LENGTH_SHORT).show();
                        }
                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        // Failure with a JSON body; it shows the generic toast and logs the
                        // exception message.
                        ToastCompat.makeToast(context,R.string.data_fail, Toast.LENGTH_SHORT).show();
                        FileUtils.appendWorkLog(
                                "login-onFailure e=" + e.getMessage(), 1);
                        super.onFailure(e, errorResponse);
                    }

                    @Override
                    public void onFailure(Throwable e, String errorResponse) {
                        // Failure with a text body; it logs the raw body instead of the exception
                        // message.
                        ToastCompat.makeToast(context,R.string.data_fail, Toast.LENGTH_SHORT).show();
                        FileUtils.appendWorkLog(
                                "login-onFailure content=" + errorResponse, 1);
                        super.onFailure(e, errorResponse);
                    }

                });
    }

    /**
     * 加载服务器提示
     */
    private void loadTips() {
        // Offline, no request is sent and the tips bar keeps its current state.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("os", "1");
            params.put("productid", "1");
            params.put("ver", "9.55");
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.noticePhpPath,
                    params, new JsonHttpResponseHandler(context) {

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode,
                                              JSONObject response) {
                            if (statusCode == 200) {
                                String tip = JsonDataParser.getMessage(response);
                                // A non-empty message is shown in the tips bar with the slide-in
                                // animation; an empty one hides the bar. A status other than 200
                                // leaves the bar unchanged.
                                if (!TextUtils.isEmpty(tip)) {
                                    tipsText.setText(tip);
                                    Animation anim = AnimationUtils
                                            .loadAnimation(context,
                                                    R.anim.anim_tips_in);
                                    tipsLayout.setVisibility(View.VISIBLE);
                                    tipsLayout.setAnimation(anim);
                                } else {
                                    tipsLayout.setVisibility(View.GONE);
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }

                    });
        }
    }

}
