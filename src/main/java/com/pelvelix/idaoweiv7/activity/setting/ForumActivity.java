/*
 * Shows the forum in a WebView and lets forum pages upload a photo from the camera or the gallery.
 * loadForumPage posts the saved product id and token to the forum endpoint and loads the URL the
 * server returns. When the first page finishes, the WebView is sent once to the mobile forum page.
 * When a page asks for a file, the WebChromeClient stores the WebView's callback (single-Uri or
 * Uri-array form) and opens a bottom dialog; camera and gallery requests pass through
 * EasyPermissions and end in onActivityResult, which answers the pending callback once and clears
 * it, with null on any cancel, denial or failure. Photos taken here are deleted in onDestroy.
 */
package com.pelvelix.idaoweiv7.activity.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.ProgressWebView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * @function 论坛
 */
public class ForumActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, View.OnClickListener {

    /**
     * Returns the same layout as FuctionIntroduceActivity, so both screens look up the same topbar
     * and WebView ids.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_fuction;
    }

    /**
     * Uses titleView, backView and webView, which are only assigned in initView; if they are still
     * null these calls throw.
     */
    @Override
    protected void initData() {

        titleView.setText(R.string.about_forum_text);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new ActivityClickListener(this));

        // The flag makes the redirect happen once. Without it, finishing forum.php would trigger
        // another load of forum.php and loop; with it, the returned URL's page finishes, the
        // mobile forum page loads, and later page finishes do nothing extra.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (firstLoad)
                    webView.loadUrl(ApiUrls.bbsUploadUrl + "forum.php?mobile=2");
                firstLoad = false;
                super.onPageFinished(view, url);
            }
        });
        // The openFileChooser overloads carry no @Override because WebChromeClient does not
        // declare them publicly; older WebViews find them by signature. onShowFileChooser is the
        // public API from Lollipop on, so all paths end in showChooser or showChooserAboveL.
        webView.setWebChromeClient(new WebChromeClient() {
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                showChooser(valueCallback);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that this activity keeps filePathCallback and
                // will call onReceiveValue on it itself. That is why every later path must answer
                // it, with a Uri or with null.
                showChooserAboveL(filePathCallback);
                return true;
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                showChooser(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                showChooser(valueCallback);
            }
        });

        // Only starts an asynchronous request; the WebView gets its first URL when the response
        // arrives, or never if there is no network.
        loadForumPage();
    }

    /**
     * Assigns the views that initData uses and sets up the WebView: JavaScript and file access on,
     * built-in zoom controls hidden, and the cache disabled, so every load goes to the network.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        webView = (ProgressWebView) findViewById(R.id.fuction_webview);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Lollipop and above also allow HTTP resources inside HTTPS pages; KitKat and above draw
        // the WebView on a hardware layer, older versions on a software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setHorizontalScrollBarEnabled(true); //水平显示滚动条
        webView.setVerticalScrollBarEnabled(false); //垂直不显示滚动条
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 把activity锁定为竖屏模式
    }

    /**
     * The back key closes the screen with the topbar's slide animation instead of stepping back
     * through the WebView history.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onClick(View v) {
        // Every dialog button closes the dialog first. Cancel and background taps resolve the
        // pending callback with null. The camera and gallery buttons leave it pending until a
        // result comes back.
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                goBack();
                break;
            case R.id.chooseimg_btn_camare: // 拍照
                chooserDialog.dismiss();
                // Dismiss rather than cancel, so the dialog's cancel listener does not fire and
                // the stored WebView callback stays pending until the camera result or the
                // permission outcome arrives.
                if (EasyPermissions.hasPermissions(ForumActivity.this, PermissionUtils.cameraStoragePermissions)) {
                    openCamera();
                } else {
                    //没有权限则进行权限请求
                    PermissionUtils.requestPermissions(ForumActivity.this, mContext, 1, requestCodeCameraPermission);
                }
                break;
            case R.id.chooseimg_btn_photos: // 从图库选取
                chooserDialog.dismiss();
                // The gallery needs only storagePermissions, while the camera needs
                // cameraStoragePermissions; each request is tagged with its own code so
                // onPermissionsGranted knows what to open.
                if (EasyPermissions.hasPermissions(ForumActivity.this, PermissionUtils.storagePermissions)) {
                    openGallery();
                } else {
                    //没有权限则进行权限请求
                    PermissionUtils.requestPermissions(ForumActivity.this, mContext, 3, requestCodePhotoPermission);
                }
                break;
            case R.id.chooseimg_btn_canle: // 取消
                chooserDialog.cancel();
                resetUploadCallbacks();
                break;
            case R.id.chooseimg_tv_bg: // 空白处关闭对话框
                chooserDialog.cancel();
                resetUploadCallbacks();
                break;
        }
    }

    /**
     * perms lists only the permissions just granted, so the full set is checked again; the camera
     * or gallery opens only when every required permission is now held.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == requestCodePhotoPermission && EasyPermissions.hasPermissions(ForumActivity.this, PermissionUtils.storagePermissions)) {
            openGallery();
        } else if (requestCode == requestCodeCameraPermission && EasyPermissions.hasPermissions(ForumActivity.this, PermissionUtils.cameraStoragePermissions)) {
            openCamera();
        }
    }

    /**
     * The pending WebView callback is answered with null before the settings prompt is shown, so
     * the page's file input is released even if the user never returns from settings.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        resetUploadCallbacks();
        new AppSettingsDialog.Builder(this)
                .setTitle(mContext.getString(R.string.permission_notice))
                .setRationale(mContext.getString(R.string.permission_denied_notice1) + "，" + mContext.getString(R.string.app_name) + mContext.getString(R.string.permission_denied_notice2) + "？")
                .build()
                .show();
    }

    /**
     * Hands the raw result to EasyPermissions, which calls back onPermissionsGranted or
     * onPermissionsDenied on this activity with the matching request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Three outcomes: a successful camera shot, a gallery pick that returned data, and everything
     * else. Everything else answers the callback with null, except the return from the app
     * settings screen, which only warns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestCodeCamera && resultCode == Activity.RESULT_OK) { // 拍照回调

            // With no callback waiting, nobody can take the photo, so the method returns before
            // recording the file.
            if (uploadMessage == null && uploadMessageAboveL == null)
                return;
            // imagePath was set by createImageFile just before the camera started; the file exists
            // only if the camera app actually wrote to it.
            File file = new File(imagePath);
            if (file.exists()) {
                // Recorded so that onDestroy can delete the photo along with any others taken on
                // this screen.
                imagePaths.add(file.getAbsolutePath()); // 添加进存储图片路径的List，方便结束activity时删除
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(this, "android.file.path", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                // 通知多媒体更新图片
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                // Asks the media scanner to index the new photo so it shows up in the device
                // gallery.
                sendBroadcast(intent);
                // The array callback is checked first. deliverUri wraps the Uri in a one-element
                // array and clears the field.
                if (uploadMessageAboveL != null) {
                    deliverUri(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? // 版本类型判断

                            FileProvider.getUriForFile(ForumActivity.this, "android.file.path", file) :

                            Uri.fromFile(file));

                } else if (uploadMessage != null) {
                    // The single-Uri callback gets the Uri directly; the field is cleared so a
                    // later result cannot reach it again.
                    Uri uri2 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? // 版本类型判断

                            FileProvider.getUriForFile(ForumActivity.this, "android.file.path", file) :

                            Uri.fromFile(file);
                    uploadMessage.onReceiveValue(uri2);
                    uploadMessage = null;
                }
            } else {
                // The camera reported success but left no file, so the page is told that nothing
                // was chosen.
                resetUploadCallbacks();
            }

        } else if (requestCode == requestCodeGallery && data != null) { // 图片选择回调

            // data.getData() may be null when the picker returns no Uri; both branches then pass
            // null on, which releases the page's file input.
            if (uploadMessage == null && uploadMessageAboveL == null)
                return;
            if (uploadMessageAboveL != null) {
                deliverUri(data.getData());
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(data.getData());
                uploadMessage = null;
            }

        } else {

            // This arrives after onPermissionsDenied has already cleared the callback, so it only
            // warns when some permission is still missing and returns without calling super.
            if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) { // 权限设置界面返回

                if (!EasyPermissions.hasPermissions(ForumActivity.this, PermissionUtils.allPermissions)) {

                    ToastCompat.makeToast(ForumActivity.this, mContext.getString(R.string.permission_denied_notice1) + "，" + mContext.getString(R.string.app_name) + mContext.getString(
                            R.string.permission_denied_notice3) + "。", Toast.LENGTH_LONG).show();
                }
                return;
            }

            // Reached for example when the camera is cancelled (resultCode is not OK) or the
            // gallery returns no data.
            resetUploadCallbacks();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Removes every photo taken while this screen was open; their paths were collected in
     * onActivityResult.
     */
    @Override
    protected void onDestroy() {
        // 删除图片
        FileUtils.deleteFiles(imagePaths);
        super.onDestroy();
    }

    private TextView titleView;
    private TextView backView;
    private ProgressWebView webView;

    /**
     * Pending single-Uri callback from an openFileChooser overload; null when no chooser is open.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending Uri-array callback from onShowFileChooser; answered through deliverUri or
     * resetUploadCallbacks.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Created anew by each showChooseDialog call; onClick's dialog cases assume it is set, which
     * holds because only the dialog's own views reach them.
     */
    private Dialog chooserDialog; // 图片选择对话框
    private String imagePath; // 照片路径 单张处理方便在activity回调中获取，因为intent的extra（MediaStore.EXTRA_OUTPUT）只能uri，这里因为在activity的生命周期中变量可以
    // 保存，所以使用此变量存储
    private boolean firstLoad = true; // 第一次加载url
    /**
     * These four codes must stay distinct: onActivityResult and onPermissionsGranted tell the
     * flows apart only by comparing against them.
     */
    private final int requestCodeCamera = 11; // 拍照请求码
    private final int requestCodeGallery = 12; // 照片选择请求码
    private final int requestCodePhotoPermission = 13; // 相册权限
    private final int requestCodeCameraPermission = 14; // 相机权限
    private List<String> imagePaths = new ArrayList<>(); // 存储图片路径的List，用来批量删除

    /**
     * 重置上传回调
     */
    private void resetUploadCallbacks() {
        // Answers the pending callback with null, which tells the WebView that nothing was picked
        // so the page can offer its file input again. The field is cleared so it is never answered
        // twice, and a second call does nothing.
        if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        } else if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
    }

    /**
     * 生成文件
     */
    private File createImageFile() {
        // Names the file after the current time in milliseconds, for example 1234567890123 becomes
        // 1234567890123.jpg. It creates the folder if missing, removes any file of the same name,
        // and stores the path in imagePath because the camera's result intent does not carry it.
        File rootFile = new File(FileUtils.getImageDir());

        // 指定文件名
        long timeStamp = System.currentTimeMillis();
        String imageFileName = timeStamp + ".jpg";
        File file = new File(rootFile.getPath(), imageFileName);
        // 判断文件夹是否存在
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }
        // 判断文件是否存在
        if (file.exists()) {
            file.delete();
        }

        // 路径保存（在回调中使用）
        imagePath = file.getAbsolutePath();

        return file;
    }

    /**
     * Closes the screen with a slide-out animation; used by both the back key and the topbar back
     * view.
     */
    private void goBack() {
        finish();
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out); // 左右移出效果
    }

    /**
     * 图片选择选择对话框
     */
    private void showChooseDialog() {
        // The dialog fills the screen so that its background TextView can catch taps outside the
        // buttons.
        chooserDialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
        chooserDialog.setContentView(R.layout.dialog_photo_chooseing);
        chooserDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        Button btnOpenCamare = (Button) chooserDialog.findViewById(R.id.chooseimg_btn_camare);
        Button btnChoosePic = (Button) chooserDialog.findViewById(R.id.chooseimg_btn_photos);
        Button btnCanle = (Button) chooserDialog.findViewById(R.id.chooseimg_btn_canle);
        TextView tvBg = (TextView) chooserDialog.findViewById(R.id.chooseimg_tv_bg);

        btnOpenCamare.setOnClickListener(new ActivityClickListener(ForumActivity.this));
        btnChoosePic.setOnClickListener(new ActivityClickListener(ForumActivity.this));
        btnCanle.setOnClickListener(new ActivityClickListener(ForumActivity.this));
        tvBg.setOnClickListener(new ActivityClickListener(ForumActivity.this));
        // Also covers the back key and each cancel() call in onClick; the camera and gallery
        // buttons use dismiss(), which does not reach this listener.
        chooserDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                resetUploadCallbacks();
            }
        });

        chooserDialog.show();
    }

    /**
     * 加载论坛地址
     * loadForumPage:
     */
    private void loadForumPage() {
        // Without a network only a toast is shown and the WebView stays empty.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("web", "1");
            requestParams.put("os", "1");
            requestParams.put("ver", "9.55");
            requestParams.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token followed directly by the stored modelid, with no
            // separator.
            requestParams.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            BrowserCompatSpec browserCompatSpec = new BrowserCompatSpec();

            // The saved cookies are formatted into request headers, so the server sees the app's
            // session when it builds the forum URL.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.forumUrl, browserCompatSpec.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    requestParams, null, new JsonHttpResponseHandler(mContext) {

                        @Override
                        public void onFinish() {
                            // Cancels every request still running for mContext once this one ends,
                            // whether it succeeded or failed.
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // A URL is loaded only for HTTP 200 with a positive result code;
                            // otherwise nothing is loaded and no message is shown.
                            if (statusCode == 200 && JsonDataParser.parseResultCode(response) > 0) {
                                String url = JsonDataParser.getDataString(response);
                                webView.loadUrl(url);
                            }
                            super.onSuccess(statusCode, response);
                        }

                    });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // intent to open camera
        Intent mCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // When no app can take pictures, nothing is launched.
        if (mCaptureIntent.resolveActivity(getPackageManager()) != null) {
            File file = createImageFile();

            // 这里适配Android 7.0及以上
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, "android.file.path", file);
            } else {
                uri = Uri.fromFile(file);
            }
            // EXTRA_OUTPUT makes the camera write the full image to this file, so the result
            // intent carries no image; onActivityResult finds it through imagePath.
            mCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(mCaptureIntent, requestCodeCamera);
        }

    }

    /**
     * openGallery:打开相册，并选择图片
     */
    private void openGallery() {
        // Any app that can return an image may answer; its content Uri comes back in
        // data.getData() under requestCodeGallery.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, null), requestCodeGallery);
    }

    /**
     * openFileChooser 回调：保存单个文件的回调并弹出选择对话框
     *
     * @param uploadMsg
     */

    private void showChooser(ValueCallback<Uri> uploadMsg) {
        // Stores the callback first, because the dialog's buttons and the activity result read it
        // from this field.
        uploadMessage = uploadMsg;
        showChooseDialog();

    }

    /**
     * onShowFileChooser 回调：保存多文件的回调并弹出选择对话框
     */
    private void showChooserAboveL(ValueCallback<Uri[]> uploadMsg) {

        // Used from Lollipop on; the stored array callback takes priority over uploadMessage when
        // a result is delivered.
        uploadMessageAboveL = uploadMsg;
        showChooseDialog();
    }

    /**
     * 传回文件 Uri
     */
    private void deliverUri(Uri uri) {

        // If there is no array callback, the Uri is dropped. A null Uri is sent as a null array,
        // meaning nothing was picked; otherwise it is sent as a one-element array.
        if (uploadMessageAboveL == null) {
            return;
        }
        if (uri == null) {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
            return;
        }
        uploadMessageAboveL.onReceiveValue(new Uri[]{uri});
        uploadMessageAboveL = null;
    }
}
