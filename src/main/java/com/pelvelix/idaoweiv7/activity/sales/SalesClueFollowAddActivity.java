/*
 * Lets the user write a follow-up note for a sales record, given by oid and flag, attach camera
 * photos, gallery photos, files, voice items and recorded videos, and post it all in one multipart
 * request. Each attachment source is opened with startActivityForResult after a runtime permission
 * check, and onActivityResult puts the result into the matching adapter's list. Those lists are
 * what the grids show and what submitFollow reads to build the request. On resume a location fix
 * is fetched through a broadcast receiver and the handler, unless the application already holds
 * one under five minutes old; camera photos are stamped with it. Files this screen creates are
 * kept in filePaths and deleted in onDestroy.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.baidu.location.BDLocation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileAdapter;
import com.pelvelix.idaoweiv7.activity.apply.UploadMovieAdapter;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceAdapter;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadPhotoAdapter;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.ImageShowActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.imagepicker.ImageGridActivity;
import com.pelvelix.idaoweiv7.movierecorder.MovieRecorderActivity;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.LocationHelper;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 描述：销售线索添加跟进记录
 */
public class SalesClueFollowAddActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, EasyPermissions.PermissionCallbacks {

//------------------------------自定义变量-------------------------------------

    private int flag;//1:线索 2:商机 3:合同
    /**
     * Read from the launching intent in initData and sent unchanged as the oid parameter;
     * getStringExtra gives null when the extra is missing.
     */
    private String oid; //线索ID, 商机ID, 合同ID,

    /**
     * Paths of files created by this screen: watermarked camera photos, recorded movies and the
     * compressed upload copies of gallery photos. onDestroy deletes every entry, so a path added
     * here is removed from disk when the screen closes.
     */
    private List<String> filePaths;

    /**
     * Both adapters are UploadPhotoAdapter but hold separate lists. Each bean's id is the image
     * file path, which is used to match gallery picks, to build previews and to open the upload
     * stream.
     */
    private UploadPhotoAdapter cameraAdapter,photoAdapter;//照片适配器
    private UploadFileAdapter fileAdapter;//文件适配器
    private UploadVoiceAdapter voiceAdapter;//语音适配器
    private UploadMovieAdapter movieAdapter;//视频适配器

    /**
     * Set from FileUtils.getImageDir() in initData and created on demand in openCamera. It holds
     * both camera captures and upload copies.
     */
    private File photoDir;//图片文件夹
    /**
     * Target file of the current camera capture. If the activity is recreated while the camera app
     * is open, this is null again, and onActivityResult rebuilds it from the restored captureTime.
     */
    private File photoFile;

    /**
     * Started in onResume, then stopped in onPause or as soon as the handler receives a fix.
     */
    private LocationHelper locationHelper;
    private IDaoweiApplication app;
    private LocationReceiver locationReceiver;
    /**
     * Null until onResume reuses a recent fix or LocationReceiver stores one. Whatever value it
     * holds when a photo comes back is used for the watermark and the EXIF data.
     */
    private BDLocation location;//定位信息
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only msgLocation is handled; any other message goes straight to the base class.
            if (msg.what == msgLocation) {
                app.setLocationTime(System.currentTimeMillis());
                unregisterLocationReceiver();
                locationHelper.stopLocation(0);
            }
            super.handleMessage(msg);
        }
    };

//------------------------------控件相关变量-------------------------------------

    private TextView titleView,videoView,backView, rightView, fileView;
    private EditText contentEdit;//点评内容
    private LinearLayout voiceLayout, cameraLayout, photoLayout;
    private MyGridView cameraGrid, photoGrid, voiceGrid, movieGrid;
    private MyListView fileList;

//------------------------------------常量------------------------------------------

    private final int requestCamera = 11;//打开相机
    private final int requestPhoto = 12;//相册
    private final int requestMovie = 13;//摄像机
    private final int requestFile = 15;//文件
    /**
     * This is a Handler message code, not an activity request code.
     */
    private final int msgLocation = 16;//百度定位
    /**
     * Permission request codes. onPermissionsGranted matches on them to carry out the action the
     * user tapped before the prompt.
     */
    private final int permissionFile = 17;//权限 选择文件
    private final int permissionPhoto = 18;//权限 选择图片
    private final int permissionCamera = 19;//权限 拍照
    private final int permissionVideo = 110;//权限 录制视频

//------------------------------系统相关变量-------------------------------------

    private long captureTime = 0;//用于相机拍照用于文件命名

//------------------------------控件监听变量-------------------------------------

    /**
     * 选择（拍照、图片、文件、视频）按钮点击监听
     */
    @Override
    public void onClick(View v) {
        // Handles the back and confirm buttons and four attachment sources. Each source first
        // checks its full permission set. If any permission is missing it asks for them, and
        // onPermissionsGranted later runs the same action.
        switch (v.getId()) {
            case R.id.include_topbar_tv_back://返回监听
                finish();
                break;
            case R.id.include_topbar_tv_right_button://发送监听
                // Trimming makes a note of only spaces count as empty, so it shows the hint
                // instead of submitting.
                String content = contentEdit.getText().toString().trim();
                if(TextUtils.isEmpty(content)){
                    ToastCompat.makeToast(context, R.string.sales_clue_follow_add_hint, Toast.LENGTH_SHORT).show();
                } else {
                    submitFollow(content);
                }
                break;
            case R.id.sales_clue_follow_add_ll_camera://拍照
                if (EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) {//有权限
                    openCamera();
                } else {//没有权限
                    PermissionUtils.requestPermissions(this, context, 1, permissionCamera);
                }
                break;
            case R.id.sales_clue_follow_add_ll_photo://相册
                if (EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {//有权限
                    pickPhoto();
                } else {//没有权限
                    PermissionUtils.requestPermissions(this, context, 3, permissionPhoto);
                }
                break;
            case R.id.sales_clue_follow_add_tv_file://文件
                if (EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {//有权限
                    pickFile();
                } else {//没有权限
                    PermissionUtils.requestPermissions(this, context, 3, permissionFile);
                }
                break;
            case R.id.sales_clue_follow_add_tv_video://摄像机
                if (EasyPermissions.hasPermissions(this, PermissionUtils.cameraAudioStoragePermissions)) {//有权限
                    recordMovie();
                } else {//没有权限
                    PermissionUtils.requestPermissions(this, context, 5, permissionVideo);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 权限 获取权限结果监听
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions turns the raw result into a call to onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 动态权限 请求权限回调
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The whole set is checked again because perms may list only part of a multi-permission
        // request. The action runs only once every permission it needs is granted.
        if (requestCode == permissionFile && EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {//选择文件
            pickFile();
        } else if (requestCode == permissionPhoto && EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {//选择图片
            pickPhoto();
        } else if (requestCode == permissionCamera && EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) {//获取拍照权限
            openCamera();
        } else if (requestCode == permissionVideo && EasyPermissions.hasPermissions(this, PermissionUtils.cameraAudioStoragePermissions)) {//获取录制视频权限
            recordMovie();
        }
    }

    /**
     * 权限 请求权限被拒回调
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Any denial opens a dialog that leads to the app's system settings. Coming back from
        // there arrives in onActivityResult with DEFAULT_SETTINGS_REQ_CODE.
        new AppSettingsDialog.Builder(this).setTitle(context.getString(R.string.permission_notice)).
                setRationale(context.getString(R.string.permission_denied_notice1) + "，" + context.getString(R.string.app_name) +
                        context.getString(R.string.permission_denied_notice2) + "？").build().show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // captureTime is the camera file's name. It must survive the activity being recreated
        // while the camera app runs, so onActivityResult can find the photo again.
        outState.putLong("captureTime", captureTime);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to the current value when the key is missing.
        captureTime = savedInstanceState.getLong("captureTime", captureTime);
    }

    /**
     * 拍照采集回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The returned URI is turned into a path by AppUtils.getFilePath. An empty path drops the
        // result with no message, and a zero-length file shows the file_error toast.
        if (requestCode == requestFile && resultCode == RESULT_OK && data != null) {//选择文件
            Uri uri = data.getData();
            String path = AppUtils.getFilePath(context, uri);
            if (!TextUtils.isEmpty(path)){
                File file = new File(path);
                double fileSize = FileUtils.getFileLength(file);
                if(fileSize == 0){//文件错误
                    ToastCompat.makeToast(context, R.string.file_error, Toast.LENGTH_SHORT).show();
                }
                // The chosen file is not added to filePaths, so onDestroy leaves the user's file
                // on disk.
                fileAdapter.getFiles().add(new UploadFileBean(path,file.getName(),FileUtils.formatFileSize(file),file));
                //更新列表
                fileAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == requestCamera && resultCode == RESULT_OK) {//照相
            // Rebuilds the same name openCamera used; for example a restored captureTime of 1234
            // gives photoDir/1234.jpg.
            if (photoFile == null) {
                photoFile = new File(photoDir.getPath(), captureTime + ".jpg");
            }
            // A missing or empty file means the capture was cancelled or failed, and nothing is
            // added.
            if (photoFile.exists() && photoFile.length() != 0) {
                mImageLoader.loadImage("file://" + photoFile.getAbsolutePath(), ImageOptions.getDisplayOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        // The image is decoded again synchronously from the same URI. It is
                        // rotated using the current location, compressed back over photoFile at
                        // quality 80, and then gets the location written into EXIF. The path joins
                        // filePaths so onDestroy deletes it.
                        Bitmap tempBitmap = mImageLoader.loadImageSync(imageUri);
                        // If the synchronous reload fails, the photo is neither shown nor recorded
                        // in filePaths.
                        if (tempBitmap != null) {
                            bitmap = ImageOptions.addWatermark(tempBitmap, location,context);
                            ImageOptions.saveBitmap(bitmap, photoFile.getPath(), 80);
                            ImageOptions.writeLocationExif(photoFile.getPath(), location);
                            // The bean keeps the watermarked bitmap for the grid. Its id is the
                            // path that submitFollow later streams from.
                            cameraAdapter.getPhotos().add(new UploadBitmapBean(photoFile.getPath(),bitmap));
                            cameraAdapter.notifyDataSetChanged();
                            filePaths.add(photoFile.getPath());
                        }

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }
        } else if (requestCode == requestPhoto && data != null) {//照片
            // The picker returns its full selection, and this branch rebuilds the list in that
            // order. Paths already present reuse their existing bean, so they are not decoded
            // again; paths that fail to decode are dropped. For example, an old list [a, b] and a
            // result [b, c] give [b reused, c decoded], and a is removed.
            List<String> imagePaths = data.getStringArrayListExtra("imagelist");
            List<UploadBitmapBean> recordImageList = new ArrayList<>();

            List<UploadBitmapBean> photos =  photoAdapter.getPhotos();
            synchronized (this) {
                Bitmap bitmap;
                for (int i = 0; i < imagePaths.size(); i++) {
                    String imgPath = imagePaths.get(i);
                    UploadBitmapBean bean = null;
                    for(int j = 0; j < photos.size(); j++){
                        if (imgPath.equals(photos.get(j).getId())) {
                            bean = photos.get(j);
                            break;
                        }
                    }
                    if(bean==null) {
                        bitmap = mImageLoader.loadImageSync("file://" + imgPath, ImageOptions.getDisplayOptions());
                        if (bitmap != null) {
                            recordImageList.add(new UploadBitmapBean(imgPath, bitmap));
                        }
                    }else {
                        recordImageList.add(bean);
                    }
                }
            }
            // The list is changed in place because the adapter holds this same list object.
            photos.clear();
            photos.addAll(recordImageList);
            photoAdapter.notifyDataSetChanged();
        } else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {//从设置页返回
            // On return from settings this only warns if any of allPermissions is still missing.
            // It does not repeat the action that was tapped.
            if (!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)) {//仍未获得全部权限
                ToastCompat.makeToast(this, context.getString(R.string.permission_denied_notice1) + "，" + context.getString(R.string.app_name) +
                        context.getString(R.string.permission_denied_notice3) + "。", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == requestMovie && data != null) {
            // The recorder sends back the path under movie_path. The path goes into filePaths, so
            // the recording is deleted when this screen is destroyed.
            String moviePath = data.getStringExtra("movie_path");
            if (!TextUtils.isEmpty(moviePath)) {
                filePaths.add(moviePath);
                File file = new File(moviePath);
                movieAdapter.getFiles().add(new UploadFileBean(moviePath,file.getName(),FileUtils.formatFileSize(file),file));
                //更新列表
                movieAdapter.notifyDataSetChanged();
            }
        } else {
            // Any other request code goes to BaseActivity.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * 设备方向切换监听
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only calls the base class; the screen keeps its state through orientation changes
        // without extra work here.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * GridView监听单击条目事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In each grid, a position equal to the list size is treated as the add cell, and lower
        // positions open an existing item.
        switch (parent.getId()) {
            case R.id.sales_clue_follow_add_gv_camera://进入照相
                List<UploadBitmapBean> photos =  cameraAdapter.getPhotos();
                if (position == photos.size()) {//添加照片
                    if (EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)){//获取权限
                        openCamera();
                    }else {//请求动态权限
                        PermissionUtils.requestPermissions(this, context, 1, permissionCamera);
                    }
                } else {//大图显示照片
                    // The preview gets every image path plus the tapped index; the value 3 for
                    // flag is passed on unchanged.
                    ArrayList<String> imageStrs = new ArrayList<>();
                    for(int i = 0; i < photos.size(); i++){
                        imageStrs.add(photos.get(i).getId());
                    }
                    Intent intent = new Intent(context, ImageShowActivity.class);
                    intent.putStringArrayListExtra("imagelist", imageStrs);
                    intent.putExtra("position", position);
                    intent.putExtra("flag", 3);
                    context.startActivity(intent);
                }
                break;
            case R.id.sales_clue_follow_add_gv_photo://相册
                List<UploadBitmapBean> photos2 =  photoAdapter.getPhotos();
                if (position == photos2.size()) {
                    if (EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)){//获取权限
                        pickPhoto();
                    }else {//请求动态权限
                        PermissionUtils.requestPermissions(this, context, 3, permissionPhoto);
                    }
                } else {//大图显示照片
                    ArrayList<String> imageStrs = new ArrayList<>();
                    for(int i = 0; i < photos2.size(); i++){
                        imageStrs.add(photos2.get(i).getId());
                    }
                    Intent intent = new Intent(context, ImageShowActivity.class);
                    intent.putStringArrayListExtra("imagelist", imageStrs);
                    intent.putExtra("position", position);
                    intent.putExtra("flag", 3);
                    context.startActivity(intent);
                }
                break;
            case R.id.sales_clue_follow_add_gv_movie://视频
                List<UploadFileBean> moviePaths = movieAdapter.getFiles();
                if (position == moviePaths.size()) {//点击录制按钮
                    if (EasyPermissions.hasPermissions(this, PermissionUtils.cameraAudioStoragePermissions)) {//有权限
                        recordMovie();
                    } else {//没有权限
                        PermissionUtils.requestPermissions(this, context, 5, permissionVideo);
                    }
                } else {
                    // A local movie that exists and has content is opened directly. In every other
                    // case the five-argument openFile overload is called with the bean's id.
                    UploadFileBean bean = moviePaths.get(position);
                    //文件存在且不为空则直接打开
                    if(FileUtils.fileExists(bean.getId())){
                        if(FileUtils.getFileLength(new File(bean.getId())) > 0){
                            FileUtils.openFile(context,bean.getFileName(),bean.getFile(),true);
                        }else {
                            FileUtils.openFile(context,0,bean.getId(),bean.getFileName(),1);
                        }
                    }else {
                        FileUtils.openFile(context,0,bean.getId(),bean.getFileName(),1);
                    }
                }
                break;
        }
    }

    /**
     * 页面暂停回调
     */
    @Override
    protected void onPause() {
        // The listener is stopped on every pause, so the receiver is never left registered while
        // the screen is in the background. unregisterLocationReceiver does nothing if the handler
        // has already unregistered it.
        unregisterLocationReceiver();
        locationHelper.stopLocation(0);
        super.onPause();
    }

    /**
     * 页面恢复回调
     */
    @Override
    protected void onResume() {
        // Reuses the application's cached fix when it exists and its time passes
        // AppUtils.isWithinFiveMinutes. Otherwise it registers the receiver and starts a new
        // request; setMode receives 0 unchanged.
        if (app.getLocation() == null || !AppUtils.isWithinFiveMinutes(app.getLocationTime())) {
            registerLocationReceiver();
            locationHelper.setMode(0);
            locationHelper.startLocation();
        } else {
            location = app.getLocation();
        }
        super.onResume();
    }

    /**
     * 页面销毁回调
     */
    @Override
    protected void onDestroy() {
        //删除文件
        FileUtils.deleteFiles(filePaths);
        //释放bitmap
        for (UploadBitmapBean bean : cameraAdapter.getPhotos()){
            // Clears each bean's bitmap reference before the lists are emptied, so the adapters no
            // longer point to the decoded images.
            bean.setBitmap(null);
        }
        for (UploadBitmapBean bean : photoAdapter.getPhotos()){
            bean.setBitmap(null);
        }
        cameraAdapter.getPhotos().clear();
        photoAdapter.getPhotos().clear();
        //释放文件
        fileAdapter.getFiles().clear();
        //释放语音
        voiceAdapter.getVoiceItems().clear();
        //释放视频
        movieAdapter.getFiles().clear();
        // filePaths is cleared only after FileUtils.deleteFiles has used it at the top of this
        // method.
        filePaths.clear();
        //清空内存中的图片
        ImageLoader.getInstance().clearMemoryCache();
        // The base class is destroyed last, after all cleanup that uses the adapters.
        super.onDestroy();
    }

//---------------------------------------自定义方法--------------------------------------------

    /**
     * 调用摄像机进行录视频
     */
    private void recordMovie(){
        // The recording's path comes back in onActivityResult as the movie_path extra.
        Intent intent = new Intent(this ,MovieRecorderActivity.class);
        startActivityForResult(intent,requestMovie);
    }

    /**
     * 选择文件
     */
    private void pickFile() {
        // Any openable content type can be chosen. The returned URI becomes a file path in
        // onActivityResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");//无类型限制
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, requestFile);
    }

    /**
     * 启动相机
     */
    private void openCamera() {
        // The timestamp is taken before the camera starts and becomes the file name. It is saved
        // in onSaveInstanceState so the file can be found after recreation.
        captureTime = System.currentTimeMillis();
        photoFile = new File(photoDir.getPath(), captureTime + ".jpg");
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        }
        // An old file with the same name is removed, so an earlier image cannot pass
        // onActivityResult's exists and non-empty check.
        if (photoFile.exists()) {
            photoFile.delete();
        }
        Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "android.file.path", photoFile);
        } else {
            uri = Uri.fromFile(photoFile);
        }
        mIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(mIntent, requestCamera);
    }

    /**
     * 进入照片选择页面
     */
    private void pickPhoto() {
        // The picker receives the current paths under imagelist and returns its full selection
        // under the same key. onActivityResult uses that selection to replace this list.
        List<UploadBitmapBean> photos =  photoAdapter.getPhotos();
        Intent intent = new Intent(context, ImageGridActivity.class);
        ArrayList<String> imageList = new ArrayList<>();
        for(int i = 0; i < photos.size(); i++){
            imageList.add(photos.get(i).getId());
        }
        intent.putStringArrayListExtra("imagelist", imageList);
        startActivityForResult(intent, requestPhoto);
    }


    /**
     * The null check makes repeated calls register only one receiver, which matches the null reset
     * in unregisterLocationReceiver.
     */
    private void registerLocationReceiver() {
        if (locationReceiver == null) {
            locationReceiver = new LocationReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.pelvelix.idaoweiv7.location");
            registerReceiver(locationReceiver, filter);
        }
    }

    //注销定位广播接收器
    private void unregisterLocationReceiver() {
        if (locationReceiver != null) {
            // The field is set to null so a later register call creates and registers a new
            // receiver.
            unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
    }

    /**
     * Reads the fix from the application, not from the intent. The handler message is sent only
     * when the application has a location, so a broadcast without one leaves the receiver
     * listening.
     */
    private class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.pelvelix.idaoweiv7.location")) {
                if (app.getLocation() != null) {
                    location = app.getLocation();
                    handler.sendEmptyMessage(msgLocation);
                }
            }
        }
    }

    /**
     * 进行http请求提交数据
     */
    private void submitFollow(String content) {
        // First starts TrackUploadService with a pointtype chosen by flag (1 gives 55, 2 gives 58,
        // 3 gives 61; any other flag sends none) and shows the progress dialog. Each attachment
        // list is then added under indexed keys, such as camerabitmap0 and camerabitmap1, and the
        // request is posted with the stored cookies.
        if (NetworkUtil.isNetworkAvailable(context)) {//网络正常
            Intent intent  = new Intent(context,TrackUploadService.class);
            if(flag == 1){
                intent.putExtra("pointtype", 55);
            }else if(flag == 2){
                intent.putExtra("pointtype", 58);
            }else if(flag == 3){
                intent.putExtra("pointtype", 61);
            }
            startService(intent);
            AppUtils.showDialog(mProgressDialog, this);//显示进度框
            //文件图片数据上传
            RequestParams params = new RequestParams();
            //上传拍照图片
            for (int i = 0; i < cameraAdapter.getPhotos().size(); i++) {
                // Camera photos stream straight from their watermarked file. Missing files are
                // skipped, so the key indices can have gaps.
                File file = new File(cameraAdapter.getPhotos().get(i).getId());
                if (file.exists()) {
                    try {
                        FileInputStream fis = new FileInputStream(file);
                        params.put("camerabitmap"+i, fis, file.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            //上传相册图片
            for (int i = 0; i < photoAdapter.getPhotos().size(); i++) {
                File file = new File(photoAdapter.getPhotos().get(i).getId());
                if (file.exists()) {
                    try {
                        // A quality 80 copy is uploaded; the picked file is left as it was.
                        File copy = new File(photoDir.getPath(), System.currentTimeMillis() + "_" + i + ".jpg");
                        ImageOptions.saveBitmap(photoAdapter.getPhotos().get(i).getBitmap(), copy.getPath(), 80);
                        filePaths.add(copy.getPath());
                        FileInputStream fis = new FileInputStream(copy);
                        params.put("photobitmap"+i, fis, file.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            //上传文件
            for (int i = 0; i < fileAdapter.getFiles().size(); i++) {
                try{
                    // Files have no exists check here. A missing file throws
                    // FileNotFoundException, which is caught and printed, and that part is left
                    // out.
                    File file = fileAdapter.getFiles().get(i).getFile();
                    FileInputStream fis = new FileInputStream(file);
                    params.put("filedocument"+i, fis, file.getName());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            //上传语音
            for (int i = 0; i < voiceAdapter.getVoiceItems().size(); i++) {
                try{
                    // A voice item's id is used directly as its file path.
                    File file = new File(voiceAdapter.getVoiceItems().get(i).getId());
                    FileInputStream fis = new FileInputStream(file);
                    params.put("voicedocument"+i, fis, file.getName());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            //上传视频
            for (int i = 0; i < movieAdapter.getFiles().size(); i++) {
                try{
                    File file = movieAdapter.getFiles().get(i).getFile();
                    FileInputStream fis = new FileInputStream(file);
                    params.put("moviedocument"+i, fis, file.getName());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // type repeats flag as a string. token joins the stored token and modelid values with
            // no separator.
            params.put("oid", oid);
            params.put("type", String.valueOf(flag));
            params.put("remark",content);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token",  mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // The stored cookies are formatted into request headers with BrowserCompatSpec and
            // sent along with the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            List<Header> cookies = cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies());
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.thingLogAddUrl, cookies, params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    // onFinish closes the progress dialog and cancels any other requests tied to
                    // this context.
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // The server's message is shown for every 200 response, but the screen closes
                    // only when JsonDataParser.isResultOk accepts the body.
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        if(JsonDataParser.isResultOk(response)){
                            Intent intent = null;
                            if(flag == 1){//线索详情
                                intent = new Intent(context, SalesClueInfoActivity.class);
                            }else if(flag == 2){//商机详情
                                intent = new Intent(context, SalesChanceInfoActivity.class);
                            }else if(flag == 3){//合同详情
                                intent = new Intent(context, SalesContractInfoActivity.class);
                            }
                            // The intent only carries ispost back to the caller through setResult
                            // with code 11; its target class is not started here.
                            intent.putExtra("ispost",true);
                            setResult(11, intent);
                            finish();
                        }
                    } else {
                        //判断是否调用了成功的接口
                        ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {//网络出错
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sales_clue_follow_add;
    }

    @Override
    protected void initView() {
        // Tints the status bar with the list title color.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        //设置 contentView 为满屏
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // 允许在主线程执行网络等操作
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        app = (IDaoweiApplication) getApplication();
        // The helper is built on the application context and the application object, and is only
        // started later in onResume.
        locationHelper = new LocationHelper(getApplicationContext(), app, null);
        //初始化标题
        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        videoView = (TextView) findViewById(R.id.sales_clue_follow_add_tv_video);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        rightView = (TextView) findViewById(R.id.include_topbar_tv_right_button);
        fileView = (TextView) findViewById(R.id.sales_clue_follow_add_tv_file);
        contentEdit = (EditText) findViewById(R.id.sales_clue_follow_add_et_content);
        cameraLayout = (LinearLayout) findViewById(R.id.sales_clue_follow_add_ll_camera);
        photoLayout = (LinearLayout) findViewById(R.id.sales_clue_follow_add_ll_photo);
        voiceLayout = (LinearLayout) findViewById(R.id.sales_clue_follow_add_ll_voice);
        cameraGrid = (MyGridView) findViewById(R.id.sales_clue_follow_add_gv_camera);
        photoGrid = (MyGridView) findViewById(R.id.sales_clue_follow_add_gv_photo);
        voiceGrid = (MyGridView) findViewById(R.id.sales_clue_follow_add_gv_voice);
        movieGrid = (MyGridView) findViewById(R.id.sales_clue_follow_add_gv_movie);
        fileList = (MyListView) findViewById(R.id.sales_clue_follow_add_file_listview);
        // The title and confirm text come from resources; the back and confirm buttons are then
        // made visible.
        titleView.setText(R.string.sales_clue_follow_record);
        rightView.setText(R.string.confirm);
        // 设置按钮可显示
        backView.setVisibility(View.VISIBLE);
        rightView.setVisibility(View.VISIBLE);


        backView.setOnClickListener(new ActivityClickListener(this));
        rightView.setOnClickListener(new ActivityClickListener(this));
        fileView.setOnClickListener(new ActivityClickListener(this));
        videoView.setOnClickListener(new ActivityClickListener(this));
        cameraLayout.setOnClickListener(new ActivityClickListener(this));
        photoLayout.setOnClickListener(new ActivityClickListener(this));

        // Only the camera, photo and movie grids get item clicks; the voice grid has none.
        cameraGrid.setOnItemClickListener(new ItemClickListener(this));
        photoGrid.setOnItemClickListener(new ItemClickListener(this));
        movieGrid.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // flag defaults to 1 when the intent does not carry it.
        oid = intent.getStringExtra("oid");
        flag = intent.getIntExtra("flag",1);
        // filePaths and every adapter list are created here. onActivityResult, submitFollow and
        // onDestroy all depend on them existing.
        photoDir = new File(FileUtils.getImageDir());
        filePaths = new ArrayList<>();
        List<UploadBitmapBean> cameraPhotos = new ArrayList<>();
        List<UploadBitmapBean> photos = new ArrayList<>();
        List<UploadFileBean> files  = new ArrayList<>();
        List<UploadVoiceBean> voiceItems = new ArrayList<>();
        List<UploadFileBean> movies  = new ArrayList<>();

        //拍照适配器
        cameraAdapter = new UploadPhotoAdapter(context,cameraLayout);
        //相册适配器
        photoAdapter  = new UploadPhotoAdapter(context,photoLayout);
        //语音适配器
        voiceAdapter  = new UploadVoiceAdapter(context,voiceLayout);
        //文件适配器
        fileAdapter =  new UploadFileAdapter(context);
        //视频适配器
        movieAdapter = new UploadMovieAdapter(context,videoView);

        // setMode(1) is applied only to the gallery adapter; the camera adapter keeps its default
        // mode.
        cameraAdapter.setPhotos(cameraPhotos);
        photoAdapter.setMode(1);
        cameraGrid.setAdapter(cameraAdapter);
        cameraAdapter.notifyDataSetChanged();

        photoAdapter.setPhotos(photos);
        photoGrid.setAdapter(photoAdapter);
        photoAdapter.notifyDataSetChanged();

        voiceAdapter.setVoiceItems(voiceItems);
        voiceGrid.setAdapter(voiceAdapter);
        voiceAdapter.notifyDataSetChanged();

        fileAdapter.setFiles(files);
        fileList.setAdapter(fileAdapter);
        fileAdapter.notifyDataSetChanged();

        // Each adapter gets its own new list, so clearing one category never affects another.
        movieAdapter.setFiles(movies);
        movieGrid.setAdapter(movieAdapter);
        movieAdapter.notifyDataSetChanged();
    }
}
