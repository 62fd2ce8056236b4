/*
 * Shows the signed-in user's profile page: avatar, name and department read from shared
 * preferences, with entry points to the card, drafts, video uploads, invoices and QR code pages,
 * and to the payslip for user type 1. Changing the avatar is a chain of activity results. A bottom
 * dialog offers camera or album, a permission request may come first, the chosen file goes to the
 * system crop action, and the cropped JPEG at cropUri is decoded and uploaded. After the upload,
 * preferences, the image cache and the local database are updated. For the payslip, the server
 * first reports whether a password exists; that answer is kept in passwordMode and decides both
 * the dialog layout and whether a new password is set or an existing one is checked. onClick
 * handles the ids of the page and of both dialogs, so each dialog must have been built before its
 * buttons can fire.
 */
package com.pelvelix.idaoweiv7.activity.setting;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.database.DatabaseManager;
import app.database.DatabaseManager2;
import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.ImageShowActivity;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionMineCardActivity;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionShareActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.imagepicker.ImageGridActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

//个人信息
public class SelfInfoActivity extends BaseActivity implements View.OnClickListener ,View.OnKeyListener, EasyPermissions.PermissionCallbacks {
    private TextView titleView;//标题
    private TextView backView;//返回按钮
    private LinearLayout logoLayout;//修改头像
    private LinearLayout mineCodeLayout;//我的二维码
    private LinearLayout connectionLayout;//人脉功能
    private CircleImageView logoImage;//用户头像
    private TextView nameView;//用户姓名
    private TextView groupView;//用户部门
    private TextView mineCardView;//我的名片
    private TextView draftsView;//草稿箱
    private TextView videoUploadView;//视频上传
    /**
     * Hidden in initView unless the user type is 1.
     */
    private LinearLayout salaryLayout;//工资条布局
    private TextView salaryView;//工资条
    private TextView invoiceView;//发票

    /**
     * Comes from FileUtils.getImageDir() and holds both the camera photo and crop.jpg; takePhoto
     * and buildCropIntent create it if it is missing.
     */
    private File imageDir;//照片存储目录
    /**
     * Set by takePhoto; if it is null when the camera returns, onActivityResult rebuilds it from
     * photoTime.
     */
    private File photoFile;//拍照文件
    /**
     * Set in buildCropIntent to crop.jpg under imageDir and read back when REQUEST_CROP returns;
     * each crop overwrites the same file.
     */
    private Uri cropUri;//剪切的图片的 Uri
    /**
     * A new dialog is made on each showPhotoChooser; the camera, album, cancel and background
     * handlers cancel it, so they rely on it having been shown first.
     */
    private Dialog photoDialog;//照片选择弹出框
    /**
     * Built by showSalaryDialog only after the server check succeeds; the cancel handler and
     * validateAndSubmit cancel it.
     */
    private Dialog salaryDialog;//工资条验证弹出框
    /**
     * Hidden when passwordMode is non-zero, so in that mode confirmPasswordEdit holds the only
     * password the user types.
     */
    private EditText passwordEdit;//工资条密码输入框
    private EditText confirmPasswordEdit;//工资条确认密码输入框

    /**
     * Request codes that select the onActivityResult branch: 11 to 13 for started activities,
     * while 14 and 15 go to permission requests answered through EasyPermissions.
     */
    private final int REQUEST_CAMERA = 11;//照相
    private final int REQUEST_PICK_IMAGE = 12;//照片相簿
    private final int REQUEST_CROP = 13;//照片剪切
    private final int REQUEST_PHOTOS_PERMISSION = 14;//照片权限申请
    private final int REQUEST_CAMERA_PERMISSION = 15;//相机权限申请
    /**
     * Millisecond timestamp used as the camera file name, for example 123456 gives "123456.jpg";
     * it is saved in onSaveInstanceState so the name can be rebuilt if the activity is recreated
     * while the camera is open.
     */
    private long photoTime = 0;//拍照时间
    /**
     * Set from the server reply in requestSalaryInfo before the dialog is built.
     */
    private int passwordMode = 0;//密码验证模式：0：新建密码；其他：确认密码

    @Override
    protected int getLayoutId() {
        return R.layout.activity_selfinfo;
    }

    @Override
    protected void initView() {
        // Tints the status bar with the title bar colour.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        // Resolved once here; every camera and crop path is derived from this directory.
        imageDir = new File(FileUtils.getImageDir());
        titleView = findView(R.id.include_topbar_tv_title);
        backView = findView(R.id.include_topbar_tv_back);
        logoLayout = findView(R.id.selfinfo_ll_logo);
        mineCodeLayout = findView(R.id.selfinfo_ll_mine_code);
        connectionLayout = findView(R.id.selfinfo_ll_connection);
        salaryLayout = findView(R.id.selfinfo_ll_salary);
        logoImage = findView(R.id.selfinfo_logo);
        nameView = findView(R.id.selfinfo_name);
        groupView = findView(R.id.selfinfo_group);
        mineCardView = findView(R.id.selfinfo_tv_mine_card);
        draftsView = findView(R.id.selfinfo_tv_drafts);
        videoUploadView = findView(R.id.selfinfo_tv_video_upload);
        salaryView = findView(R.id.selfinfo_tv_salary);
        invoiceView = findView(R.id.selfinfo_tv_invoice);
        titleView.setText(R.string.selfinfo_title);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new ActivityClickListener(this));
        // A stored photourl that does not start with "http" is treated as relative and gets the
        // headphotosrc prefix, so "a/b.jpg" becomes headphotosrc followed by "a/b.jpg"; an empty
        // value is passed to the loader unchanged.
        String str = mSharedPreferencesHelper.getString("photourl");//用户头像
        if(!TextUtils.isEmpty(str) && !str.startsWith("http")){//相对地址需加上头像地址前缀
            str = mSharedPreferencesHelper.getString("headphotosrc") + str;
        }
        mImageLoader.displayImage(str, logoImage, ImageOptions.getDisplayOptions());
        // Wrapping the comma-separated list in commas makes contains match whole entries only:
        // "3,49" becomes ",3,49," and matches, while "149" becomes ",149," and does not.
        String models = "," + mSharedPreferencesHelper.getString("models") + ",";//模块包含信息
        if(models.contains(",49,"))
            connectionLayout.setVisibility(View.VISIBLE);
        nameView.setText(mSharedPreferencesHelper.getString("nicename"));//用户名
        groupView.setText(mSharedPreferencesHelper.getString("groupname"));//用户部门
        // Only u_type 1 keeps the payslip row and attaches its click listener; any other value
        // hides the layout, so the salary view gets no listener.
        if(mSharedPreferencesHelper.getInt("u_type") != 1){
            salaryLayout.setVisibility(View.GONE);
        }else{
            salaryView.setOnClickListener(new ActivityClickListener(this));
        }
        // Each listener wraps this activity; onClick below handles every one of these ids.
        logoLayout.setOnClickListener(new ActivityClickListener(this));//修改头像点击
        logoImage.setOnClickListener(new ActivityClickListener(this));//本人头像点击
        mineCardView.setOnClickListener(new ActivityClickListener(this));//我的名片点击
        draftsView.setOnClickListener(new ActivityClickListener(this));//草稿箱点击
        videoUploadView.setOnClickListener(new ActivityClickListener(this));//视频上传点击
        mineCodeLayout.setOnClickListener(new ActivityClickListener(this));//我的二维码点击
        invoiceView.setOnClickListener(new ActivityClickListener(this));//发票点击
    }

    /**
     * Nothing is loaded here; the page takes all its data from preferences in initView.
     */
    @Override
    protected void initData() {

    }

    //单击事件
    @Override
    public void onClick(View view) {
        // One switch serves the page rows and the buttons of the photo and payslip dialogs,
        // matching on view id.
        int viewId = view.getId();
        Intent intent;
        switch (viewId) {
            case R.id.include_topbar_tv_back://返回
                goBack();
                break;
            case R.id.selfinfo_ll_logo://修改头像
                showPhotoChooser();
                break;
            case R.id.selfinfo_logo:{//查看头像大图
                // Uses the stored photourl as it is, without the headphotosrc prefix that initView
                // adds; an empty value opens nothing.
                String photoUrl = mSharedPreferencesHelper.getString("photourl");
                if (!TextUtils.isEmpty(photoUrl)) {
                    ArrayList<String> imageList = new ArrayList<>();
                    imageList.add(photoUrl);
                    intent = new Intent(context, ImageShowActivity.class);
                    intent.putStringArrayListExtra("imagelist", imageList);
                    intent.putExtra("position", 0);
                    // A single-entry list opened at position 0; the flag value is passed through
                    // to ImageShowActivity unchanged.
                    intent.putExtra("flag", 4);
                    context.startActivity(intent);
                }
                break;
            }
            case R.id.selfinfo_tv_mine_card://我的名片
                intent = new Intent(context, ConnectionMineCardActivity.class);
                context.startActivity(intent);
                break;
            case R.id.selfinfo_tv_drafts://草稿箱
                intent = new Intent(context, DraftsListActivity.class);
                context.startActivity(intent);
                break;
            case R.id.selfinfo_tv_video_upload://视频上传
                intent = new Intent(context, VideoUploadListActivity.class);
                context.startActivity(intent);
                break;
            case R.id.selfinfo_tv_invoice://发票
                intent = new Intent(context, InvoiceListActivity.class);
                context.startActivity(intent);
                break;
            case R.id.selfinfo_tv_salary://工资条
                // No dialog is shown yet; the server reply first sets passwordMode, and only then
                // is the dialog built.
                requestSalaryInfo();//获取工资条信息
                break;
            case R.id.selfinfo_ll_mine_code://我的二维码
                intent = new Intent(context, ConnectionShareActivity.class);
                intent.putExtra("flag", 1);
                context.startActivity(intent);
                break;
            //相机
            case R.id.chooseimg_btn_camare:{
                // The dialog is closed before the permission check, so it is gone whether the
                // camera opens or a permission prompt appears.
                photoDialog.cancel();
                // The camera needs cameraStoragePermissions; if they are missing, a request goes
                // out with code 15 and onPermissionsGranted later calls takePhoto.
                if (EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) {
                    takePhoto();
                } else {
                    PermissionUtils.requestPermissions(this, context,
                            1, REQUEST_CAMERA_PERMISSION);
                }
                break;
            }
            //相簿
            case R.id.chooseimg_btn_photos:{
                photoDialog.cancel();
                // The album needs only storagePermissions; a request with code 14 leads back to
                // pickPhoto once they are granted.
                if (EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {

                    pickPhoto();
                } else {
                    PermissionUtils.requestPermissions(this, context,
                            3, REQUEST_PHOTOS_PERMISSION);
                }
                break;
            }
            //取消
            case R.id.chooseimg_btn_canle:{
                // Cancel and the background area both just close the chooser.
                photoDialog.cancel();
                break;
            }
            //弹框背景(取消)
            case R.id.chooseimg_tv_bg:{
                photoDialog.cancel();
                break;
            }
            case R.id.salary_btn_cancle://工资条弹框--取消
                salaryDialog.cancel();
                // The keyboard is hidden after closing, so no soft keyboard stays up over the
                // page.
                AppUtils.hideKeyboard(SelfInfoActivity.this);
                break;
            case R.id.salary_btn_confirm://工资条弹框--确定
                // The dialog stays open if validation fails, so the user can correct the input.
                AppUtils.hideKeyboard(SelfInfoActivity.this);
                validateAndSubmit();
                break;
        }
    }

    //工资条密码输入框回车监听
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of Enter submits, so a single key press does not submit twice on
        // down and up; returning true consumes it, and every other key returns false for normal
        // handling.
        if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER){
            AppUtils.hideKeyboard(SelfInfoActivity.this);
            validateAndSubmit();
            return true;
        }

        return false;
    }

    // 权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions maps the raw result to onPermissionsGranted or onPermissionsDenied with
        // the same request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //请求权限成功回调
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

        // The full set is checked again because EasyPermissions can report a partial grant; if any
        // permission is still missing, nothing starts.
        if (requestCode == REQUEST_PHOTOS_PERMISSION && EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {
            pickPhoto();
        }else if (requestCode == REQUEST_CAMERA_PERMISSION && EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) {
            takePhoto();
        }
    }

    //权限请求被拒绝，提示前往系统设置
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

        // Any denial, for either request code, shows a dialog leading to the app's system
        // settings; returning from there arrives in onActivityResult with
        // DEFAULT_SETTINGS_REQ_CODE.
        new AppSettingsDialog.Builder(this)
                .setTitle(context.getString(R.string.permission_notice))
                .setRationale(context.getString(R.string.permission_denied_notice1) + "，" + context.getString(R.string.app_name) +
                        context.getString(R.string.permission_denied_notice2)
                        + "？")
                .build()
                .show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only photoTime is saved, which is why onActivityResult rebuilds photoFile from it.
        outState.putLong("photoTime", photoTime);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The current value is the default, so a missing key leaves photoTime unchanged.
        photoTime = savedInstanceState.getLong("photoTime", photoTime);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera result counts only with RESULT_OK; a cancelled capture goes no further.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            // A null photoFile means the activity was recreated; the restored photoTime rebuilds
            // the same name takePhoto used, for example 123456 gives imageDir/123456.jpg.
            if (photoFile == null) {
                String imagePath = imageDir.getPath();
                photoFile = new File(imagePath, photoTime + ".jpg");
            }
            // A missing or zero-length file means the camera wrote nothing, so no crop starts.
            if (photoFile.exists() && photoFile.length() != 0) {
                startCrop(new File(photoFile.getPath()));
            }
        } else if (requestCode == REQUEST_PICK_IMAGE && data != null) {
            String path = data.getStringExtra("path");
            if(!TextUtils.isEmpty(path)){
                startCrop(new File(path));
            }
        }else if(requestCode == REQUEST_CROP && data != null){
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(cropUri));
                if(bitmap != null)
                    uploadLogo(bitmap);
            } catch (FileNotFoundException e) {
                // A missing crop file is only logged, and the avatar stays as it was.
                e.printStackTrace();
            }
        }else if(requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE){//系统设置页
            // On return from settings, a toast appears only if any permission in allPermissions is
            // still not granted.
            if (!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)) {
                ToastCompat.makeToast(this, context.getString(R.string.permission_denied_notice1) + "，" + context.getString(R.string.app_name) +
                        context.getString(R.string.permission_denied_notice3) + "。", Toast.LENGTH_LONG).show();
            }
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //返回键
    @Override
    public void onBackPressed() {
        goBack();
    }

    //返回
    private void goBack(){
        // finish comes before overridePendingTransition so that the slide animation applies to
        // this exit; the system back key uses the same path.
        finish();
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }

    //修改头像--弹框选择显示
    private void showPhotoChooser(){
        // Each call builds a fresh dialog and rebinds its buttons; photoDialog always refers to
        // the last one shown.
        photoDialog = new Dialog(context, R.style.MyDialogStyleBottom);//底部弹框
        photoDialog.setContentView(R.layout.dialog_photo_chooseing);
        Window dialogWindow = photoDialog.getWindow();
        // The window fills the screen so the background text view covers the area around the
        // buttons and works as a tap-to-cancel area.
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);//宽高可设置具体大小
        photoDialog.setCanceledOnTouchOutside(true);//点击外部可取消提示语
        Button btn_camare = photoDialog.findViewById(R.id.chooseimg_btn_camare);//头像选择/拍照按钮
        Button btn_photos = photoDialog.findViewById(R.id.chooseimg_btn_photos);
        Button btn_canle = photoDialog.findViewById(R.id.chooseimg_btn_canle);
        TextView bg_tv = photoDialog.findViewById(R.id.chooseimg_tv_bg);
        btn_camare.setOnClickListener(new ActivityClickListener(this));
        btn_photos.setOnClickListener(new ActivityClickListener(this));//设置按钮监听
        btn_canle.setOnClickListener(new ActivityClickListener(this));
        bg_tv.setOnClickListener(new ActivityClickListener(this));
        photoDialog.show();//显示对话框
    }


    //获取工资条信息 user_id  是否第一次验证，0：没有，其他：有
    private void requestSalaryInfo() {
        // Without a network only a toast appears and no dialog follows.
        if (NetworkUtil.isNetworkAvailable(context)) {// 检查网络
            RequestParams params = new RequestParams();
            params.put("user_id", mSharedPreferencesHelper.getString("user_id"));//用户id
            // The os, productid, ver and token values are sent the same way by each of the four
            // requests in this class; "all" is sent only by this one.
            params.put("all", "0");
            params.put("os", "1");
            params.put("productid", "1");
            params.put("ver", "9.55");
            params.put("token", mSharedPreferencesHelper.getString("token"));
            // Cookies from PersistentCookieStore are formatted into request headers through
            // BrowserCompatSpec before posting.
            CookieSpecBase bcs = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.accountGetUrl,
                    bcs.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            // Cancels the requests registered for this context once this one
                            // finishes, then lets the base handler finish.
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if(JsonDataParser.isResultOk(response)){
                                    // parseIntData supplies the mode, where 0 means no password
                                    // yet and any other value means one exists; a non-200 status
                                    // or a non-OK result shows no dialog.
                                    passwordMode = JsonDataParser.parseIntData(response);
                                    showSalaryDialog();
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    //拍照
    private void takePhoto() {
        // A new timestamp for each capture gives a fresh file name and is kept for restoring after
        // recreation.
        photoTime = System.currentTimeMillis();
        String imagePath = imageDir.getPath();
        photoFile = new File(imagePath, photoTime + ".jpg");
        // The directory must exist before the camera app tries to write into it.
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        // A stale file with the same name is removed, so the exists and length checks in
        // onActivityResult reflect only this capture.
        if (photoFile.exists()) {
            photoFile.delete();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//android.media.action.IMAGE_CAPTURE
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            Uri photoUri = FileProvider.getUriForFile(this, "android.file.path", photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        }else
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        // The result returns to onActivityResult under REQUEST_CAMERA.
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    //相簿
    private void pickPhoto() {
        Intent intent = new Intent(context, ImageGridActivity.class);
        // The flag value is passed through to ImageGridActivity; the picker is expected to return
        // the file in the "path" extra.
        intent.putExtra("flag", 1);
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /****************开始裁剪*********************/
    // 开始裁剪
    private void startCrop(File file) {
        Uri uri;
        // Same Android N split as in takePhoto, here for the file being cropped.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            uri = FileProvider.getUriForFile(this, "android.file.path", file);
        }else
            uri = Uri.fromFile(file);
        // The crop app writes to cropUri, and REQUEST_CROP brings control back to
        // onActivityResult.
        startActivityForResult(buildCropIntent(uri), REQUEST_CROP);
    }

    public Intent buildCropIntent(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Grants the crop app read access to the input URI, which a FileProvider content URI
            // needs.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // A 1:1 aspect with a 300 by 300 output gives a square avatar 300 pixels on each side.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        // A fixed crop.jpg file URI under imageDir; each crop replaces the last, and
        // onActivityResult opens it again through cropUri.
        cropUri = Uri.parse("file://" + File.separator + imageDir.getPath()
                + File.separator + "crop.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        // Asks for JPEG output, matching the .jpg name.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }


    /************上传头像**********/
    private void uploadLogo(final Bitmap bitmap) {
        if (NetworkUtil.isNetworkAvailable(context)) {// 检查网络
            RequestParams params = new RequestParams();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The bitmap is recompressed in memory at JPEG quality 80 and sent as a stream in the
            // "bitmap" field, under a timestamp file name.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            byte[] bytes = baos.toByteArray();
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            String logoname = System.currentTimeMillis() + ".jpg";
            params.put("bitmap", bais, logoname);
            params.put("os", "1");
            params.put("productid", "1");
            params.put("ver", "9.55");
            params.put("token", mSharedPreferencesHelper.getString("token"));
            CookieSpecBase bcs = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.uploadLogoUrl,
                    bcs.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            // The progress dialog shows on start and is dismissed in onFinish,
                            // which covers both success and failure.
                            AppUtils.showDialog(mProgressDialog, SelfInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // The old cache key is the last path segment of the previous
                                    // photourl, so "dir/abc.jpg" gives "abc.jpg"; a value without
                                    // a slash is used whole.
                                    String logoUrl = mSharedPreferencesHelper.getString("photourl");
                                    if(!TextUtils.isEmpty(logoUrl) && logoUrl.contains("/")){
                                        logoUrl = logoUrl.substring(logoUrl.lastIndexOf("/") + 1);
                                    }
                                    ImageOptions.clearCachedImage(logoUrl);
                                    // The new address from the response replaces the preference,
                                    // so initView and the full-size view use it next time.
                                    logoUrl = JsonDataParser.getDataString(response);//响应头像地址
                                    mSharedPreferencesHelper.putString("photourl", logoUrl);
                                    // Shows the cropped bitmap directly instead of loading the new
                                    // address.
                                    logoImage.setImageBitmap(bitmap);
                                    //本地数据更新头像地址
                                    DatabaseManager dbManager = DatabaseManager2.getInstance(context);
                                    // Updates the user's row in the local database with the new
                                    // address; the last argument is passed as 0.
                                    dbManager.updatePhotoForUser(logoUrl, mSharedPreferencesHelper.getString("user_id"), 0);
                                } else {
                                    // The same failure toast appears for a non-OK result, a
                                    // non-200 status and both onFailure overloads.
                                    ToastCompat.makeToast(context, R.string.uploadlogo_fail, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                ToastCompat.makeToast(context, R.string.uploadlogo_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable e, JSONObject errorResponse) {
                            ToastCompat.makeToast(context, R.string.uploadlogo_fail, Toast.LENGTH_SHORT).show();
                            super.onFailure(e, errorResponse);
                        }

                        @Override
                        public void onFailure(Throwable e, String errorResponse) {
                            ToastCompat.makeToast(context, R.string.uploadlogo_fail, Toast.LENGTH_SHORT).show();
                            super.onFailure(e, errorResponse);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    //工资条弹框显示
    private void showSalaryDialog(){
        // The server reply can arrive after the user has left; showing a dialog on a finishing
        // activity can throw BadTokenException, so nothing is shown then.
        if(!isFinishing()){
            salaryDialog = new Dialog(context,R.style.MyDialogStyleBottom);//底部弹框
            salaryDialog.setContentView(R.layout.dialog_selfinfo_salary);
            Window dialogWindow = salaryDialog.getWindow();
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);//宽高可设置具体大小
            // Outside taps do not close it, so it closes only through cancel, confirm or a
            // successful check.
            salaryDialog.setCanceledOnTouchOutside(false);//上面弹框点击外部不隐藏
            Button confirmBtn = salaryDialog.findViewById(R.id.salary_btn_confirm);//设置按钮
            Button cancelBtn = salaryDialog.findViewById(R.id.salary_btn_cancle);
            TextView passTitle = salaryDialog.findViewById(R.id.salary_tv_pass_confirm_title);
            TextView passConfirmLine = salaryDialog.findViewById(R.id.salary_tv_pass_confirm_line);
            passwordEdit = salaryDialog.findViewById(R.id.salary_et_pass);
            confirmPasswordEdit = salaryDialog.findViewById(R.id.salary_et_pass_confirm);
            // In a non-zero mode the first field and its divider are hidden and the second field
            // is retitled, so confirmPasswordEdit becomes the only input.
            if(passwordMode != 0){//确认密码
                passConfirmLine.setVisibility(View.GONE);
                passwordEdit.setVisibility(View.GONE);
                passTitle.setText(R.string.motifypassword_confirm_password);
                confirmPasswordEdit.setHint(R.string.login_password);
            }
            confirmBtn.setOnClickListener(new ActivityClickListener(this));//设置按钮监听
            cancelBtn.setOnClickListener(new ActivityClickListener(this));
            // Enter is listened for only on the confirm field, because it is the one field visible
            // in both modes.
            confirmPasswordEdit.setOnKeyListener(this);
            salaryDialog.show();//显示对话框
        }
    }

    //验证密码
    private void validateAndSubmit(){
        // Both fields are read even in verify mode, where passwordEdit is hidden but still exists;
        // trimming makes an input of only spaces count as empty.
        String password = passwordEdit.getText().toString().trim();
        String confirmPassword = confirmPasswordEdit.getText().toString().trim();
        // Mode 0 needs both fields filled and equal; the first failed check shows its toast and
        // the dialog stays open.
        if(passwordMode == 0){//新密码验证
            //1.验证输入框：登录密码&密码重复
            if(TextUtils.isEmpty(password)){//密码为空
                ToastCompat.makeToast(context, R.string.login_password, Toast.LENGTH_SHORT).show();
            }else{
                if(TextUtils.isEmpty(confirmPassword)){//重复密码为空
                    ToastCompat.makeToast(context, R.string.motifypassword_confirm_password_hint, Toast.LENGTH_SHORT).show();
                }else{
                    if(!password.equals(confirmPassword)){//两者密码不一致
                        ToastCompat.makeToast(context, R.string.setting_self_info_password_error, Toast.LENGTH_SHORT).show();
                    }else{//两者密码一致:发送服务器验证
                        // The dialog closes before the request, but updatePassword still reads the
                        // text from both fields afterwards.
                        salaryDialog.cancel();
                        updatePassword();
                    }
                }
            }
        }else{//已有密码：发送服务器验证
            //1.验证输入框：密码输入框
            if(TextUtils.isEmpty(confirmPassword)){//密码为空
                // In verify mode only the confirm field is checked; the server decides whether the
                // password is right.
                ToastCompat.makeToast(context, R.string.login_password, Toast.LENGTH_SHORT).show();
            }else{//密码输入框有内容
                verifyPassword();
            }
        }
    }

    //对工资条密码进行确认
    private void verifyPassword() {
        if (NetworkUtil.isNetworkAvailable(context)) {// 检查网络
            RequestParams params = new RequestParams();
            //验证密码-userId,pwd
            params.put("userId", mSharedPreferencesHelper.getString("user_id"));//用户id
            // The password is read again from the field rather than passed in from
            // validateAndSubmit.
            params.put("pwd", confirmPasswordEdit.getText().toString().trim());//密码
            params.put("os", "1");
            params.put("productid", "1");
            params.put("ver", "9.55");
            params.put("token", mSharedPreferencesHelper.getString("token"));
            CookieSpecBase bcs = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.checkPasswordUrl,
                    bcs.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, SelfInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {//验证结果
                                // The server message is shown whether the check passes or fails.
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if(JsonDataParser.isResultOk(response)){//验证密码成功：隐藏输入框，跳转到工资条列表页面
                                    // The dialog closes only on success, so after a wrong password
                                    // the user can try again in the same dialog.
                                    salaryDialog.cancel();
                                    Intent intent = new Intent(context, SalaryListActivity.class);
                                    context.startActivity(intent);
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }

                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    //设置工资条密码  userId,pwd（密码）,reconfirmPwd（重复密码）
    private void updatePassword() {
        if (NetworkUtil.isNetworkAvailable(context)) {// 检查网络
            RequestParams params = new RequestParams();
            params.put("userId", mSharedPreferencesHelper.getString("user_id"));//用户id
            params.put("pwd", passwordEdit.getText().toString().trim());//密码
            // The repeated password is sent too, even though validateAndSubmit has already checked
            // that both match.
            params.put("reconfirmPwd", confirmPasswordEdit.getText().toString().trim());//重复密码
            params.put("os", "1");
            params.put("productid", "1");
            params.put("ver", "9.55");
            params.put("token", mSharedPreferencesHelper.getString("token"));
            CookieSpecBase bcs = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.setPasswordUrl,
                    bcs.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, SelfInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {//修改结果
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                // Once the password is created, the payslip list opens directly
                                // with no separate check; the dialog was already closed in
                                // validateAndSubmit.
                                if(JsonDataParser.isResultOk(response)){//创建密码成功！跳转到工资条列表页面
                                    Intent intent = new Intent(context, SalaryListActivity.class);
                                    context.startActivity(intent);
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }

                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
