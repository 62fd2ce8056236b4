/*
 * Runs the attendance punch-clock screen for a day split into two on/off work periods, plus a late
 * punch-out for the previous day. onResume re-syncs the day's settings when the date has changed,
 * redraws each punch slot from values kept in shared preferences, and restarts locating. Locating
 * also reloads the server time; when that request ends, updateTimeDisplay decides which slot is
 * shown as the current action. A location broadcast fills currentLocation through the handler, and
 * captured photos are kept in photoBitmaps, keyed by photo type. A tap on a clock button goes
 * through clockIn's checks, then an optional reason picker, then submitClock, whose success path
 * writes the punch back to preferences and redraws the screen. clockType, photoType, serverTime
 * and currentLocation are shared fields, so the order in which they are set matters.
 */
package com.pelvelix.idaoweiv7.activity.attendance;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.notification.PushNotifier;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.ImageShowActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.visit.VisitActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitDataBean;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.LocationHelper;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.WTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 考勤打卡界面(单位最大4个打卡时间界面)
 */
public class ClockFourActivity extends BaseActivity {
    /**
     * Top-bar title; initView sets it to the attendance clock string after ButterKnife has bound
     * the views.
     */
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    /**
     * Top-bar help icon. initView makes it visible, and a tap opens showLocationHelp, which offers
     * the GPS settings shortcut only while GPS is off.
     */
    @BindView(R.id.include_topbar_iv_location_help_button)
    ImageView ivLocationHelp;
    /**
     * Refresh icon. startLocating spins it with a rotate animation, and the handler stops the spin
     * when the first location update arrives, whatever kind of fix it is.
     */
    @BindView(R.id.clock_four_iv_location_refresh)
    ImageView ivLocationRefresh;
    /**
     * Shows "locating" text while a fix is pending, then the formatted address followed by "  >>".
     * A tap opens ClockMapActivity only when currentLocation is non-null.
     */
    @BindView(R.id.clock_four_tv_location_address)
    TextView tvLocationAddress;
    @BindView(R.id.clock_four_tv_date)
    TextView tvDate;
    /**
     * Shows the server time as hours and minutes at text size 60 once it is known, or a status
     * message at size 13 while it is loading or unavailable.
     */
    @BindView(R.id.clock_four_tv_time)
    TextView tvTime;
    /**
     * Holiday or rest-day notice. It is hidden on a date change until refreshHolidayNotice fills
     * it again, and hidden when the server returns no holiday groups.
     */
    @BindView(R.id.clock_four_tv_holidyinfo)
    WTextView tvHolidyinfo;
    /**
     * Secondary action for the first punch-in. Its label is set to clock_update once the punch
     * exists, or to attendance_clock_text in the leave branches; a tap opens the make-up dialog
     * with slot 1.
     */
    @BindView(R.id.clock_four_tv_first_clockon_update)
    TextView tvFirstClockonUpdate;
    /**
     * Row holding the camera icon and clock button for the first punch-in. updateTimeDisplay shows
     * it only while this punch is the current action.
     */
    @BindView(R.id.clock_four_ll_first_clockon)
    LinearLayout llFirstClockon;
    @BindView(R.id.clock_four_iv_first_clockon_photo)
    ImageView ivFirstClockonPhoto;
    /**
     * Round preview of the captured photo. It replaces the camera icon once a photo for type 1 is
     * stored, and a tap opens the photo viewer instead of the camera.
     */
    @BindView(R.id.clock_four_cv_first_clockon_image)
    CircleImageView cvFirstClockonPhoto;
    @BindView(R.id.clock_four_tv_first_clockon_time)
    TextView tvFirstClockonTime;
    @BindView(R.id.clock_four_tv_first_clockon_status)
    TextView tvFirstClockonStatus;
    /**
     * Clock button for the first punch-in. It is disabled together with the other four clock
     * buttons while a submission is running, and re-enabled when that submission finishes.
     */
    @BindView(R.id.clock_four_tv_first_clockon_clock)
    TextView tvFirstClockonClock;
    @BindView(R.id.clock_four_tv_first_clockoff_update)
    TextView tvFirstClockoffUpdate;
    @BindView(R.id.clock_four_ll_first_clockoff)
    LinearLayout llFirstClockoff;
    @BindView(R.id.clock_four_iv_first_clockoff_photo)
    ImageView ivFirstClockoffPhoto;
    @BindView(R.id.clock_four_cv_first_clockoff_image)
    CircleImageView cvFirstClockoffPhoto;
    @BindView(R.id.clock_four_tv_first_clockoff_time)
    TextView tvFirstClockoffTime;
    @BindView(R.id.clock_four_tv_first_clockoff_status)
    TextView tvFirstClockoffStatus;
    @BindView(R.id.clock_four_tv_first_clockoff_clock)
    TextView tvFirstClockoffClock;
    @BindView(R.id.clock_four_tv_second_clockon_update)
    TextView tvSecondClockonUpdate;
    @BindView(R.id.clock_four_ll_second_clockon)
    LinearLayout llSecondClockon;
    @BindView(R.id.clock_four_iv_second_clockon_photo)
    ImageView ivSecondClockonPhoto;
    @BindView(R.id.clock_four_cv_second_clockon_image)
    CircleImageView cvSecondClockonPhoto;
    @BindView(R.id.clock_four_tv_second_clockon_time)
    TextView tvSecondClockonTime;
    @BindView(R.id.clock_four_tv_second_clockon_status)
    TextView tvSecondClockonStatus;
    @BindView(R.id.clock_four_tv_second_clockon_clock)
    TextView tvSecondClockonClock;
    @BindView(R.id.clock_four_tv_second_clockoff_update)
    TextView tvSecondClockoffUpdate;
    @BindView(R.id.clock_four_ll_second_clockoff)
    LinearLayout llSecondClockoff;
    @BindView(R.id.clock_four_iv_second_clockoff_photo)
    ImageView ivSecondClockoffPhoto;
    @BindView(R.id.clock_four_cv_second_clockoff_image)
    CircleImageView cvSecondClockoffPhoto;
    @BindView(R.id.clock_four_tv_second_clockoff_time)
    TextView tvSecondClockoffTime;
    @BindView(R.id.clock_four_tv_second_clockoff_status)
    TextView tvSecondClockoffStatus;
    @BindView(R.id.clock_four_tv_second_clockoff_clock)
    TextView tvSecondClockoffClock;
    /**
     * Row for punching out for the previous day. It is visible only while the current time, as
     * parseTimeToInt converts it, is below the stored last_off_clock value.
     */
    @BindView(R.id.clock_four_ll_yesterday_workoff)
    LinearLayout llYesterdayWorkoff;
    @BindView(R.id.clock_four_iv_yesterday_workoff_photo)
    ImageView ivYesterdayWorkoffPhoto;
    /**
     * Preview for the photo of type 9, the previous-day punch-out.
     */
    @BindView(R.id.clock_four_cv_yesterday_workoff_image)
    CircleImageView cvYesterdayWorkoffImage;
    @BindView(R.id.clock_four_tv_yesterday_workoff_clock)
    TextView tvYesterdayWorkoffClock;
    /**
     * Shows the time of a successful previous-day punch-out. The punch is not written to
     * preferences, so this text is the only record of it on screen.
     */
    @BindView(R.id.clock_four_tv_yesterday_workoff_time)
    TextView tvYesterdayWorkoffTime;
    @BindView(R.id.clock_four_tv_yesterday_workoff_time_text)
    TextView tvYesterdayWorkoffTimeText;

    /**
     * Application object. The location helper stores the latest fix there, LocationReceiver reads
     * it, and the handler writes the time the location was obtained back into it.
     */
    private IDaoweiApplication appApplication;
    // 百度地图定位
    private LocationHelper locationHelper;
    /**
     * Non-null exactly while the receiver is registered. registerLocationReceiver and
     * unregisterLocationReceiver test it so that neither registers twice nor unregisters a
     * receiver that is not registered.
     */
    private LocationReceiver locationReceiver = null;
    // 当前位置信息
    private BDLocation currentLocation = null;
    // 当前打卡类型
    private int clockType;
    /**
     * 定位刷新按钮动画
     */
    private Animation rotateAnimation;
    /**
     * 地址刷新成功
     */
    private final int MSG_LOCATION_UPDATE = 1001;
    /**
     * 拍照
     */
    private final int REQUEST_CAPTURE = 11;
    /**
     * 查看大图
     */
    private final int REQUEST_VIEW_IMAGE = 12;
    /**
     * 开启应用相机权限
     */
    private final int REQUEST_CAMERA_PERMISSION = 13;
    /**
     * 开启应用定位权限
     */
    private final int REQUEST_LOCATION_PERMISSION = 14;
    /**
     * 拍摄打卡照片类型(1:第一次上班打卡照片；2:第一次下班打卡照片；3:
     * 第二次上班打卡照片；4:第二次下班打卡照片；5~8:补卡照片；9:昨日下班打卡照片)
     */
    private int photoType = 1;
    /**
     * 获取服务器时间是否成功
     */
    private boolean serverTimeOk = false;
    //打卡上传状态:-1:未操作点击打卡；0：上传失败；1：上传成功
    private int uploadStatus = -1;
    //拍照时间戳(作为拍照图片文件名)
    private long photoTimestamp = 0;
    // 定位次数
    private int locateRetryCount = 0;
    //自定义时间弹出框中的TextView
    private TextView dialogTimeView;
    //自定义弹出框中的ImageView
    private ImageView dialogPhotoView;
    //自定义弹出框中的CircleImageView
    private CircleImageView dialogPhotoCircle;
    //打卡拍照图片存储
    private Map<Integer, UploadBitmapBean> photoBitmaps = new HashMap<Integer, UploadBitmapBean>();
    //照片保存文件夹
    private File photoDir;
    //照片文件
    private File photoFile;
    //打卡状态码
    private String clockStateCode;
    // 服务器时间
    private String serverTime;
    /**
     * Static reference to the live screen. initView sets it and onDestroy clears it, so any caller
     * must check for null before using it.
     */
    public static ClockFourActivity instance;
    // 是否正在提交离店拜访信息
    private boolean visitUploading;

    /**
     * Handles two results. A camera capture loads the new photo file and stores it under the
     * current photoType; a return from the photo viewer may delete the photo for that type. Any
     * other request goes to BaseActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture returns a result other than RESULT_OK and leaves both the stored
        // photos and the views unchanged.
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {
            // photoFile is null only if capturePhoto has not set it in this instance. The same
            // "<photoTimestamp>.jpg" path under photoDir is then rebuilt, which points at the
            // capture only if photoTimestamp still holds its value.
            if (photoFile == null) {
                photoFile = new File(photoDir.getPath(), photoTimestamp + ".jpg");
            }
            // A missing or zero-length file means the camera wrote nothing, so the result is
            // dropped without any message.
            if (photoFile.exists() && photoFile.length() != 0) {
                // Loads the file through the image loader with the shared display options. Only a
                // failed load gives the user a toast; start and cancel events are ignored.
                mImageLoader.loadImage("file://" + photoFile.getAbsolutePath(), ImageOptions.getDisplayOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {
                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                        ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri,
                                                  View arg1, Bitmap bitmap) {
                        // Decodes the same URI again, synchronously, and keeps that bitmap rather
                        // than the one the callback passed in. A null result leaves both the map
                        // and the views unchanged.
                        Bitmap showBitmap = mImageLoader.loadImageSync(imageUri);
                        if (showBitmap != null) {
                            /***保存打卡图片信息***/
                            UploadBitmapBean uploadBitmapBean = new UploadBitmapBean(photoFile.getPath(), showBitmap);
                            // Replaces any earlier entry for this photoType. The key matters
                            // because clockIn and submitClock look the photo up by clock type: 1
                            // to 4 and 9 for normal punches, 5 to 8 for make-up punches.
                            photoBitmaps.put(photoType, uploadBitmapBean);
                            // Types 1 to 4 and 9 update the preview on the main screen. Types 5 to
                            // 8 fall to default and update the views of the open make-up dialog.
                            switch (photoType) {
                                case 1: // 第一次上班打卡图片
                                    ivFirstClockonPhoto.setVisibility(View.GONE);
                                    cvFirstClockonPhoto.setImageBitmap(showBitmap);
                                    cvFirstClockonPhoto.setVisibility(View.VISIBLE);
                                    break;
                                case 2: // 第一次下班打卡图片
                                    ivFirstClockoffPhoto.setVisibility(View.GONE);
                                    cvFirstClockoffPhoto.setImageBitmap(showBitmap);
                                    cvFirstClockoffPhoto.setVisibility(View.VISIBLE);
                                    break;
                                case 3: // 第二次上班打卡图片
                                    ivSecondClockonPhoto.setVisibility(View.GONE);
                                    cvSecondClockonPhoto.setImageBitmap(showBitmap);
                                    cvSecondClockonPhoto.setVisibility(View.VISIBLE);
                                    break;
                                case 4: // 第二次下班打卡图片
                                    ivSecondClockoffPhoto.setVisibility(View.GONE);
                                    cvSecondClockoffPhoto.setImageBitmap(showBitmap);
                                    cvSecondClockoffPhoto.setVisibility(View.VISIBLE);
                                    break;
                                case 9: // 昨日下班打卡图片
                                    ivYesterdayWorkoffPhoto.setVisibility(View.GONE);
                                    cvYesterdayWorkoffImage.setImageBitmap(showBitmap);
                                    cvYesterdayWorkoffImage.setVisibility(View.VISIBLE);
                                    break;
                                default:
                                    // The dialog fields are set only after a photo tap inside a
                                    // make-up dialog, so they may be null, or may point at a
                                    // dialog that has already closed.
                                    if (dialogPhotoView != null) {
                                        dialogPhotoView.setVisibility(View.GONE);
                                    }
                                    if (dialogPhotoCircle != null) {
                                        dialogPhotoCircle.setImageBitmap(showBitmap);
                                        dialogPhotoCircle.setVisibility(View.VISIBLE);
                                    }
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                    }
                });
            }
        } else if (requestCode == REQUEST_VIEW_IMAGE && data != null) {
            // ImageShowActivity reports a deletion through the "isdelete" extra. clearClockPhoto
            // then removes the photo stored under photoType, which takeClockPhoto set before
            // opening the viewer.
            if (data.getBooleanExtra("isdelete", false)) { // 查看大图时删除了照片
                clearClockPhoto();
            }
        } else {
            // Results with other codes go to BaseActivity, and so does a cancelled capture (the
            // first condition fails); a viewer result with null data is ignored.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout whose view ids the @BindView fields and the @OnClick list refer to.
        return R.layout.activity_clock_four;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        instance = this;
        // Replaces the main thread's StrictMode policy with one that permits every operation, so
        // disk or network work on this thread is not reported.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        appApplication = (IDaoweiApplication) getApplication();
        // 百度定位初始化
        locationHelper = new LocationHelper(getApplicationContext(), appApplication, null);
        // 照片保存文件夹
        photoDir = new File(FileUtils.getImageDir());
        tvTitle.setText(R.string.attendance_clock);
        ivLocationHelp.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        //返回键直接默认回考勤首页
        ((AttendanceActivity) getParent()).returnHome();
    }

    @Override
    protected void initData() {
        refreshHolidayNotice();
    }

    @OnClick({R.id.clock_four_cv_first_clockon_image, R.id.clock_four_iv_first_clockon_photo,
            R.id.clock_four_cv_first_clockoff_image, R.id.clock_four_iv_first_clockoff_photo,
            R.id.clock_four_cv_second_clockon_image, R.id.clock_four_iv_second_clockon_photo,
            R.id.clock_four_cv_second_clockoff_image, R.id.clock_four_iv_second_clockoff_photo,
            R.id.clock_four_cv_yesterday_workoff_image, R.id.clock_four_iv_yesterday_workoff_photo,
            R.id.clock_four_tv_first_clockon_update, R.id.clock_four_tv_first_clockon_clock,
            R.id.clock_four_tv_first_clockoff_update, R.id.clock_four_tv_first_clockoff_clock,
            R.id.clock_four_tv_second_clockon_update, R.id.clock_four_tv_second_clockon_clock,
            R.id.clock_four_tv_second_clockoff_update, R.id.clock_four_tv_second_clockoff_clock,
            R.id.clock_four_tv_yesterday_workoff_clock, R.id.clock_four_iv_location_refresh,
            R.id.clock_four_tv_location_address, R.id.include_topbar_iv_location_help_button})
    public void onViewClicked(View view) {
        // The camera icon and the round preview of each slot lead to the same photo type;
        // takeClockPhoto then opens the viewer or the camera depending on whether a photo is
        // stored.
        switch (view.getId()) {
            case R.id.clock_four_iv_location_refresh: // 刷新位置
                // Clearing the fix makes clockIn refuse to punch until the new location broadcast
                // arrives.
                currentLocation = null;
                // 有定位权限则直接定位，否则申请权限
                if (EasyPermissions.hasPermissions(this, PermissionUtils.locationPhoneStoragePermissions)) {
                    startLocating();
                } else {
                    // Without the permissions, the request goes through the host activity from
                    // getParent, with REQUEST_LOCATION_PERMISSION as its request code; locating is
                    // not started here.
                    PermissionUtils.requestPermissions(getParent(), context, 2, REQUEST_LOCATION_PERMISSION);
                }
                break;
            case R.id.clock_four_cv_first_clockon_image: // 第一次上班打卡图片预览
            case R.id.clock_four_iv_first_clockon_photo: // 第一次上班打卡相机
                // Photo type 1 matches clock type 1, so a photo taken here is the one clockIn(1)
                // requires when photos are mandatory.
                takeClockPhoto(1);
                break;
            case R.id.clock_four_cv_first_clockoff_image: // 第一次下班打卡图片预览
            case R.id.clock_four_iv_first_clockoff_photo: // 第一次下班打卡相机
                takeClockPhoto(2);
                break;
            case R.id.clock_four_cv_second_clockon_image: // 第二次上班打卡图片预览
            case R.id.clock_four_iv_second_clockon_photo: // 第二次上班打卡相机
                takeClockPhoto(3);
                break;
            case R.id.clock_four_cv_second_clockoff_image: // 第二次下班打卡图片预览
            case R.id.clock_four_iv_second_clockoff_photo: // 第二次下班打卡相机
                takeClockPhoto(4);
                break;
            case R.id.clock_four_cv_yesterday_workoff_image: // 昨日下班打卡图片预览
            case R.id.clock_four_iv_yesterday_workoff_photo: // 昨日下班打卡相机
                // Type 9 keeps the previous-day photo apart from today's four slots.
                takeClockPhoto(9);
                break;
            case R.id.clock_four_tv_first_clockon_update: //上班补卡
                // showUpdateDialog adds 4 to the slot number, so this make-up punch uses clock
                // type and photo type 5.
                showUpdateDialog(1);
                break;
            case R.id.clock_four_tv_first_clockon_clock: //上班打卡
                // Clock types 1 to 4 are the normal punches in day order: first in, first out,
                // second in, second out.
                clockIn(1);
                break;
            case R.id.clock_four_tv_first_clockoff_update: //下班补卡
                showUpdateDialog(2);
                break;
            case R.id.clock_four_tv_first_clockoff_clock: //下班打卡
                clockIn(2);
                break;
            case R.id.clock_four_tv_second_clockon_update: //上班补卡
                showUpdateDialog(3);
                break;
            case R.id.clock_four_tv_second_clockon_clock: //上班打卡
                clockIn(3);
                break;
            case R.id.clock_four_tv_second_clockoff_update: //下班补卡
                showUpdateDialog(4);
                break;
            case R.id.clock_four_tv_second_clockoff_clock: //下班打卡
                clockIn(4);
                break;
            case R.id.clock_four_tv_yesterday_workoff_clock: //昨日下班补打卡
                // Clock type 9 is the only type that clockIn lets through on a rest day.
                clockIn(9);
                break;
            case R.id.clock_four_tv_location_address:
                //跳转到地图
                if (currentLocation != null) {
                    // The map screen gets the latitude and longitude of the current fix as "lat"
                    // and "lng" extras.
                    Intent intent = new Intent(context, ClockMapActivity.class);
                    intent.putExtra("lat", currentLocation.getLatitude());
                    intent.putExtra("lng", currentLocation.getLongitude());
                    context.startActivity(intent);
                }
                break;
            case R.id.include_topbar_iv_location_help_button: // 定位帮助按钮
                showLocationHelp();
                break;
            default:
                break;
        }
    }

    /**
     * 上班/下班打卡,clockType 1:第一次上班 3:第二次上班 5:第一次上班补卡 7:第二次上班补卡 2:第一次下班 4:第二次下班 6:第一次下班补卡 8:第二次下班补卡 9:昨日下班
     */
    private void clockIn(int clockType) {
        int isHolidayOn = mSharedPreferencesHelper.getInt("is_holiday_on");
        // A rest day (work_restState 1) with is_holiday_on 0 blocks every type except 9, so the
        // previous-day punch-out still works on rest days.
        if (mSharedPreferencesHelper.getInt("work_restState") == 1 && isHolidayOn == 0 && clockType != 9) {
            ToastCompat.makeToast(context, R.string.clock_holiday_on, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(serverTime)) { // 服务器时间为空
            // Odd types 1, 3, 5 and 7 are punch-ins and get the "work on" message; 2, 4, 6, 8 and
            // 9 get the "work off" message.
            if (clockType == 1 || clockType == 3 || clockType == 5 || clockType == 7) {
                ToastCompat.makeToast(context, R.string.clock_no_time_workon, Toast.LENGTH_SHORT).show();
            } else {
                ToastCompat.makeToast(context, R.string.clock_no_time_workoff, Toast.LENGTH_SHORT).show();
            }
        } else if (currentLocation == null) { //手机没有定位成功
            if (clockType == 1 || clockType == 3 || clockType == 5 || clockType == 7) {
                ToastCompat.makeToast(context, R.string.clock_no_location_workon, Toast.LENGTH_SHORT).show();
            } else {
                ToastCompat.makeToast(context, R.string.clock_no_location_workoff, Toast.LENGTH_SHORT).show();
            }
        } else if (mSharedPreferencesHelper.getInt("attend_isphoto") == 1 && (!photoBitmaps.containsKey(clockType) || photoBitmaps.get(clockType) == null)) {
            ToastCompat.makeToast(context, R.string.clock_no_photo, Toast.LENGTH_SHORT).show();
        } else if (!isInClockRange()) {
            // Outside every clock point, the punch can go ahead only with a reason chosen from the
            // stored clock_reasons list; if that list is empty, the punch is refused.
            String clockReasons = mSharedPreferencesHelper.getString("clock_reasons"); // 异常原因
            if (TextUtils.isEmpty(clockReasons)) {
                ToastCompat.makeToast(context, R.string.clock_exception, Toast.LENGTH_SHORT).show();
            } else {
                // The field must be set before the picker opens, because the picker's click
                // handler and submitClock read clockType from the field, not from a parameter.
                this.clockType = clockType;
                showReasonPicker(clockReasons);
            }
        } else {
            this.clockType = clockType;
            // All five clock buttons are disabled so that a second tap cannot start another
            // submission. submitClock enables them again when it finishes or when there is no
            // network.
            tvFirstClockonClock.setEnabled(false);
            tvFirstClockoffClock.setEnabled(false);
            tvSecondClockonClock.setEnabled(false);
            tvSecondClockoffClock.setEnabled(false);
            tvYesterdayWorkoffClock.setEnabled(false);
            // A null reason means no "exception" field is sent with the request.
            submitClock(currentLocation, null);
        }
    }

    /**
     * 补卡
     *
     * @param clockType 补卡是第几个上下班
     */
    private void showUpdateDialog(final int clockType) {
        // The make-up dialog needs the server time both for its own clock text and for the punch,
        // so it does not open without it.
        if (TextUtils.isEmpty(serverTime)) { // 服务器时间为空
            ToastCompat.makeToast(context, R.string.clock_no_time_work, Toast.LENGTH_SHORT).show();
        } else {
            int photoTypeFlag = clockType + 4;
            if (photoBitmaps.containsKey(photoTypeFlag) && photoBitmaps.get(photoTypeFlag).getBitmap() != null && !photoBitmaps.get(photoTypeFlag).getBitmap().isRecycled()) {
                // The bitmap is recycled before the entry is removed, to free its memory at once
                // instead of waiting for the map entry to go.
                photoBitmaps.get(photoTypeFlag).getBitmap().recycle();
                photoBitmaps.remove(photoTypeFlag);
            }
            final Dialog clockUpdateDialog = new Dialog(context, R.style.MyDialogStyleBottom);
            clockUpdateDialog.setContentView(R.layout.dialog_clock_update);
            // The window is widened to full screen width and kept at content height; its position
            // comes from the bottom dialog style.
            clockUpdateDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            clockUpdateDialog.setCanceledOnTouchOutside(true);

            TextView dialogTimeView = (TextView) clockUpdateDialog.findViewById(R.id.dialog_clock_update_tv_time);
            final ImageView dialogPhotoView = (ImageView) clockUpdateDialog.findViewById(R.id.dialog_clock_update_iv_photo);
            final CircleImageView dialogPhotoCircle = (CircleImageView) clockUpdateDialog
                    .findViewById(R.id.dialog_clock_update_cv_image);
            TextView dialogClockView = (TextView) clockUpdateDialog.findViewById(R.id.dialog_clock_update_tv_clock);
            ImageView ivClose = (ImageView) clockUpdateDialog.findViewById(R.id.dialog_clock_update_iv_close);

            // The dialog starts with the time shown on the main screen.
            dialogTimeView.setText(tvTime.getText().toString());
            // The dialog's time view is kept in a field so that updateTimeDisplay keeps it in step
            // with the main clock while the dialog is open.
            this.dialogTimeView = dialogTimeView;

            // Cancelling only closes the dialog; a make-up photo already taken stays in
            // photoBitmaps until the next dialog for this slot, a successful punch, or onDestroy.
            ivClose.setOnClickListener(v -> clockUpdateDialog.cancel());

            dialogPhotoView.setOnClickListener(v -> {
                // This dialog's views are stored in the fields before the camera starts, because
                // onActivityResult and clearClockPhoto show or clear make-up photos through those
                // fields.
                ClockFourActivity.this.dialogPhotoView = dialogPhotoView;
                ClockFourActivity.this.dialogPhotoCircle = dialogPhotoCircle;
                takeClockPhoto(photoTypeFlag); // 补卡打卡照片
            });

            dialogPhotoCircle.setOnClickListener(v -> {
                ClockFourActivity.this.dialogPhotoView = dialogPhotoView;
                ClockFourActivity.this.dialogPhotoCircle = dialogPhotoCircle;
                takeClockPhoto(photoTypeFlag); // 补卡打卡照片
            });

            dialogClockView.setOnClickListener(v -> {
                // The dialog closes before clockIn runs, so a refusal toast or the reason picker
                // appears on the plain screen; the make-up punch goes through the same checks as a
                // normal punch.
                clockUpdateDialog.cancel();
                clockIn(photoTypeFlag); // 补卡
            });
            clockUpdateDialog.show();
        }
    }

    /**
     * 刷新假期通知
     */
    private void refreshHolidayNotice() {
        if (mSharedPreferencesHelper.getInt("work_restState") == 1) { // 当天是否休息日
            tvHolidyinfo.setVisibility(View.VISIBLE);
            tvHolidyinfo.setText(R.string.clock_holiday_notice);
        } else {
            loadHolidayInfo(); // 获取当天假期说明
        }
    }

    /**
     * 获取当天假期说明
     */
    @SuppressLint("SetTextI18n")
    private void loadHolidayInfo() {
        // Without a network the notice keeps whatever it showed before, which is hidden if
        // onResume just hid it after a date change.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("date_str", AppUtils.getToday());
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored modelid appended; the time and
            // clock requests build it the same way.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            BrowserCompatSpec bs = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.holidayInfoByAttendanceUrl, bs.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // A response that is not a 200 or not marked OK leaves the notice
                            // unchanged.
                            if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                                List<AttendanceGroup> attendanceGroups = JsonDataParser.parseAttendanceGroups(response);
                                if (attendanceGroups.size() != 0) {
                                    StringBuilder stringBuilder = new StringBuilder();
                                    for (int i = 0; i < attendanceGroups.size(); i++) {
                                        AttendanceGroup attendanceGroup = attendanceGroups.get(i);
                                        List<String> infos = attendanceGroup.items;
                                        // The first group has no separator; every later group is
                                        // preceded by "| ".
                                        if (i == 0) {
                                            stringBuilder.append(attendanceGroup.title + "：");
                                        } else {
                                            stringBuilder.append("| " + attendanceGroup.title + "：");
                                        }
                                        for (int j = 0; j < infos.size(); j++) {
                                            String info = infos.get(j);
                                            // Items without a hyphen add nothing. For the others,
                                            // only the first two parts of the split are read, and
                                            // a part that is not an integer makes Integer.parseInt
                                            // throw NumberFormatException.
                                            if (info.contains("-")) {
                                                // 时间段的开始和结束
                                                String[] times = info.split("-");
                                                String start = times[0];
                                                String end = times[1];
                                                stringBuilder.append(AppUtils.formatHourMinuteInt(Integer
                                                        .parseInt(start)));
                                                stringBuilder.append("~");
                                                stringBuilder.append(AppUtils.formatHourMinuteInt(Integer
                                                        .parseInt(end)));
                                                stringBuilder.append(" ");
                                            }
                                        }
                                    }
                                    tvHolidyinfo.setVisibility(View.VISIBLE);
                                    // 去掉末尾多余的冒号
                                    if (!TextUtils.isEmpty(stringBuilder.toString()) &&
                                            stringBuilder.toString().endsWith("：")) {
                                        // Only the text after the last full-width colon is
                                        // removed, so the colon of a group with no times is cut
                                        // only when that group is the last one.
                                        tvHolidyinfo.setText(stringBuilder.substring(0, stringBuilder.lastIndexOf("：")));
                                    } else {
                                        tvHolidyinfo.setText(stringBuilder.toString());
                                    }
                                } else {
                                    // An empty group list hides the notice.
                                    tvHolidyinfo.setVisibility(View.GONE);
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }
    }

    // 位置信息处理
    private Handler handler = new Handler() {
        // Runs on the thread that created the handler, which is the main thread. It shows the
        // address of the latest fix and decides when to stop locating. A GPS fix stops at once;
        // each other kind of fix raises locateRetryCount until it reaches 10, and the eleventh
        // such update stops locating.
        @Override
        public void handleMessage(Message msg) {
            // A message that arrives after the refresh button has cleared currentLocation is
            // ignored, so an old message cannot show an address for a location that was just
            // cleared.
            if (msg.what == MSG_LOCATION_UPDATE && currentLocation != null) {
                // The time of this fix is stored in the application object as a system-clock
                // timestamp.
                appApplication.setLocationTime(System.currentTimeMillis()); // 位置获取时间
                String address = LocationRecord.formatAddress(currentLocation);
                if (!TextUtils.isEmpty(address)) {
                    tvLocationAddress.setText(address + "  >>");
                } else {
                    tvLocationAddress.setText(getString(R.string.project_step_location_error) + "  >>");
                }
                // The spinner stops on the first update of any kind, even though locating may go
                // on afterwards.
                clearViewAnimation(ivLocationRefresh);
                // 61：GPS定位结果，GPS定位成功
                if (currentLocation.getLocType() == BDLocation.TypeGpsLocation) {
                    // Stopping means both unregistering the receiver and stopping the helper;
                    // onPause does the same two steps.
                    unregisterLocationReceiver();
                    locationHelper.stopLocation(0);
                    // 重置定位次数为0
                    locateRetryCount = 0;
                } else {
                    // Counting starts from 0 in startLocating, so for example ten network fixes
                    // raise the count to 10 and the next one stops locating.
                    if (locateRetryCount < 10) {
                        locateRetryCount++;
                    } else {
                        unregisterLocationReceiver();
                        locationHelper.stopLocation(0);
                        // 重置定位次数为0
                        locateRetryCount = 0;
                    }
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onResume() {
        PushNotifier.getInstance(context).cancelAttendance();
        String currentTime = AppUtils.getToday();
        // 刷新1次考勤日期
        if (!currentTime.equals(mSharedPreferencesHelper.getString("work_range_date"))) {
            tvHolidyinfo.setVisibility(View.GONE);
            AppUtils.syncClockRange(context, mSharedPreferencesHelper);
            refreshHolidayNotice();
        }
        // This sets texts and colours from stored results only; which rows are visible is decided
        // later, by updateTimeDisplay after the server time arrives.
        refreshClockStatus();
        // 刷新位置信息
        restartLocating();
        super.onResume();
    }

    /**
     * 启动时提示去设置开启GPS
     */
    @Override
    protected void onStart() {
        if (!locationHelper.isGpsEnabled(context) && mSharedPreferencesHelper.getInt("gpsSet") == 0) {
            showGpsNotice();
        }
        super.onStart();
    }

    /**
     * 判断当前定位是否在可打卡范围
     */
    private boolean isInClockRange() {
        boolean isRange = false;
        String range = mSharedPreferencesHelper.getString("clock_range"); // 打卡范围
        String addrs = mSharedPreferencesHelper.getString("clock_points"); // 打卡地点
        if (!TextUtils.isEmpty(addrs)) { // 打卡考勤点不为空
            List<String> clockRanges = new ArrayList<String>();
            // A single point without ";" is added as it is. For example, "x1,y1;x2,y2" gives two
            // points, and the check passes if either one is within range.
            if (addrs.contains(";")) {
                clockRanges.addAll(Arrays.asList(addrs.split(";")));
            } else {
                clockRanges.add(addrs);
            }
            for (int i = 0; i < clockRanges.size(); i++) {
                String addr = clockRanges.get(i);
                // 当前位置与打卡点的距离不超过打卡范围即可打卡
                double cutDistance = AppUtils.getDistance(currentLocation.getLongitude(),
                        currentLocation.getLatitude(),
                        Double.parseDouble(addr.split(",")[0]),
                        Double.parseDouble(addr.split(",")[1]));
                // The loop stops at the first point within range, so the order of the points does
                // not change the result.
                if (cutDistance <= Double.parseDouble(range)) {
                    isRange = true;
                    break;
                }
            }
        } else {
            isRange = true;
        }
        return isRange;
    }

    /**
     * 注册位置信息广播
     */
    private void registerLocationReceiver() {
        // The null check stops a second registration when startLocating runs again while the
        // receiver is still registered.
        if (locationReceiver == null) {
            locationReceiver = new LocationReceiver();
            IntentFilter itf = new IntentFilter();
            itf.addAction("com.pelvelix.idaoweiv7.location");
            registerReceiver(locationReceiver, itf);
        }
    }

    /**
     * Listens for the app's location broadcast. It reads the fix from the application object
     * rather than from the intent, and passes it to the main-thread handler only when one exists.
     */
    private class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.pelvelix.idaoweiv7.location")) {
                // A broadcast that arrives before any fix is stored leaves currentLocation as it
                // was.
                if (appApplication.getLocation() != null) {
                    currentLocation = appApplication.getLocation();
                    handler.sendEmptyMessage(MSG_LOCATION_UPDATE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        instance = null;
        for (Map.Entry<Integer, UploadBitmapBean> entry : photoBitmaps.entrySet()) {
            UploadBitmapBean entryBean = entry.getValue();
            // An entry's bitmap is recycled only if it is still live; its reference is then set to
            // null.
            if (entryBean != null && entryBean.getBitmap() != null && !entryBean.getBitmap().isRecycled()) {
                entryBean.getBitmap().recycle();
                entryBean.setBitmap(null);
            }
        }
        photoBitmaps.clear();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        unregisterLocationReceiver(); // 注销广播
        locationHelper.stopLocation(0); // 停止定位
        super.onPause();
    }

    // 注销位置信息广播
    private void unregisterLocationReceiver() {
        // The reference is set to null so that the next register call works again and a second
        // unregister does nothing; unregisterReceiver throws IllegalArgumentException for a
        // receiver that is not registered.
        if (locationReceiver != null) {
            unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
    }

    /**
     * 清除打卡拍照显示
     */
    private void clearClockPhoto() {
        // 清除图片
        if (photoBitmaps.containsKey(photoType) && photoBitmaps.get(photoType).getBitmap() != null && !photoBitmaps.get(photoType).getBitmap().isRecycled()) {
            photoBitmaps.get(photoType).getBitmap().recycle();
            photoBitmaps.remove(photoType);
        }
        // 显示对应打卡显示
        switch (photoType) {
            case 1: // 第一次上班打卡
                ivFirstClockonPhoto.setVisibility(View.VISIBLE);
                cvFirstClockonPhoto.setImageBitmap(null);
                cvFirstClockonPhoto.setVisibility(View.GONE);
                break;
            case 2: // 第一次下班打卡
                ivFirstClockoffPhoto.setVisibility(View.VISIBLE);
                cvFirstClockoffPhoto.setImageBitmap(null);
                cvFirstClockoffPhoto.setVisibility(View.GONE);
                break;
            case 3: // 第二次上班打卡
                ivSecondClockonPhoto.setVisibility(View.VISIBLE);
                cvSecondClockonPhoto.setImageBitmap(null);
                cvSecondClockonPhoto.setVisibility(View.GONE);
                break;
            case 4: // 第二次下班打卡
                ivSecondClockoffPhoto.setVisibility(View.VISIBLE);
                cvSecondClockoffPhoto.setImageBitmap(null);
                cvSecondClockoffPhoto.setVisibility(View.GONE);
                break;
            case 9: // 昨日下班打卡
                ivYesterdayWorkoffPhoto.setVisibility(View.VISIBLE);
                cvYesterdayWorkoffImage.setImageBitmap(null);
                cvYesterdayWorkoffImage.setVisibility(View.GONE);
                break;
            default:
                if (dialogPhotoView != null) {
                    dialogPhotoView.setVisibility(View.VISIBLE);
                }
                if (dialogPhotoCircle != null) {
                    dialogPhotoCircle.setImageBitmap(null);
                    dialogPhotoCircle.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 刷新打卡状态及打卡操作按钮
     */
    private void refreshClockStatus() {
        // Called first so that the reads below see preferences after AppUtils.clearStaleWorkTimes
        // has dealt with them.
        AppUtils.clearStaleWorkTimes(mSharedPreferencesHelper);
        // 第一次上班，第一次下班，第二次上班，第二次下班时间
        String workFirstStart = mSharedPreferencesHelper.getString("work_first_start"); // 第一次上班时间
        String workFirstEnd = mSharedPreferencesHelper.getString("work_first_end"); // 第一次下班时间
        String workSecondStart = mSharedPreferencesHelper.getString("work_second_start"); // 第二次上班时间
        String workSecondEnd = mSharedPreferencesHelper.getString("work_second_end"); // 第二次下班时间
        /*******************第一次上班打卡设置**********************/
        if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_first_on_time"))) {
            tvFirstClockonTime.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
            tvFirstClockonTime.setText(getString(R.string.workon_time_text) + "  " + workFirstStart);
            tvFirstClockonStatus.setVisibility(View.GONE);
        } else {
            tvFirstClockonTime.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
            tvFirstClockonTime.setText(getString(R.string.clock_time_text) + "  " + mSharedPreferencesHelper.getString("work_first_on_time"));
            // A status code outside 0 to 4 leaves the status text as it was before, because the
            // default case changes nothing.
            switch (mSharedPreferencesHelper.getInt("work_first_on_status")) {
                case 0:
                    tvFirstClockonStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                    tvFirstClockonStatus.setText(R.string.late);
                    tvFirstClockonStatus.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    tvFirstClockonStatus.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                    tvFirstClockonStatus.setText(R.string.project_choice_level_normal);
                    tvFirstClockonStatus.setVisibility(View.VISIBLE);
                    break;
                case 2: // 未打卡
                    tvFirstClockonStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                    tvFirstClockonStatus.setText(R.string.no_clock);
                    tvFirstClockonStatus.setVisibility(View.VISIBLE);
                    break;
                case 3: // 请假
                    tvFirstClockonStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                    tvFirstClockonStatus.setText(R.string.applyoff);
                    tvFirstClockonStatus.setVisibility(View.VISIBLE);
                    break;
                case 4: // 假期
                    tvFirstClockonStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                    tvFirstClockonStatus.setText(R.string.attendance_holiday);
                    tvFirstClockonStatus.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
        /*******************第一次下班打卡设置**********************/
        if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_first_off_time"))) {
            tvFirstClockoffTime.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
            tvFirstClockoffTime.setText(getString(R.string.workoff_time_text) + "  " + workFirstEnd);
            tvFirstClockoffStatus.setVisibility(View.GONE);
        } else {
            tvFirstClockoffTime.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
            tvFirstClockoffTime.setText(getString(R.string.clock_time_text) + "  " + mSharedPreferencesHelper.getString("work_first_off_time"));
            // For punch-outs, code 0 shows "leave early" instead of "late"; the other codes match
            // the punch-in slots.
            switch (mSharedPreferencesHelper.getInt("work_first_off_status")) {
                case 0:
                    tvFirstClockoffStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                    tvFirstClockoffStatus.setText(R.string.leave_early);
                    tvFirstClockoffStatus.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    tvFirstClockoffStatus.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                    tvFirstClockoffStatus.setText(R.string.project_choice_level_normal);
                    tvFirstClockoffStatus.setVisibility(View.VISIBLE);
                    break;
                case 2: // 未打卡
                    tvFirstClockoffStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                    tvFirstClockoffStatus.setText(R.string.no_clock);
                    tvFirstClockoffStatus.setVisibility(View.VISIBLE);
                    break;
                case 3: // 请假
                    tvFirstClockoffStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                    tvFirstClockoffStatus.setText(R.string.applyoff);
                    tvFirstClockoffStatus.setVisibility(View.VISIBLE);
                    break;
                case 4: // 假期
                    tvFirstClockoffStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                    tvFirstClockoffStatus.setText(R.string.attendance_holiday);
                    tvFirstClockoffStatus.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
        /*******************第二次上班打卡设置**********************/
        if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_second_on_time"))) {
            tvSecondClockonTime.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
            tvSecondClockonTime.setText(getString(R.string.workon_time_text) + "  " + workSecondStart);
            tvSecondClockonStatus.setVisibility(View.GONE);
        } else {
            tvSecondClockonTime.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
            tvSecondClockonTime.setText(getString(R.string.clock_time_text) + "  " + mSharedPreferencesHelper.getString("work_second_on_time"));
            switch (mSharedPreferencesHelper.getInt("work_second_on_status")) {
                case 0:
                    tvSecondClockonStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                    tvSecondClockonStatus.setText(R.string.late);
                    tvSecondClockonStatus.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    tvSecondClockonStatus.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                    tvSecondClockonStatus.setText(R.string.project_choice_level_normal);
                    tvSecondClockonStatus.setVisibility(View.VISIBLE);
                    break;
                case 2: // 未打卡
                    tvSecondClockonStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                    tvSecondClockonStatus.setText(R.string.no_clock);
                    tvSecondClockonStatus.setVisibility(View.VISIBLE);
                    break;
                case 3: // 请假
                    tvSecondClockonStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                    tvSecondClockonStatus.setText(R.string.applyoff);
                    tvSecondClockonStatus.setVisibility(View.VISIBLE);
                    break;
                case 4: // 假期
                    tvSecondClockonStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                    tvSecondClockonStatus.setText(R.string.attendance_holiday);
                    tvSecondClockonStatus.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
        /*******************第二次下班打卡设置**********************/
        if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_second_off_time"))) {
            tvSecondClockoffTime.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
            tvSecondClockoffTime.setText(getString(R.string.workoff_time_text) + "  " + workSecondEnd);
            tvSecondClockoffStatus.setVisibility(View.GONE);
        } else {
            tvSecondClockoffTime.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
            tvSecondClockoffTime.setText(getString(R.string.clock_time_text) + "  " + mSharedPreferencesHelper.getString("work_second_off_time"));
            switch (mSharedPreferencesHelper.getInt("work_second_off_status")) {
                case 0:
                    tvSecondClockoffStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                    tvSecondClockoffStatus.setText(R.string.leave_early);
                    tvSecondClockoffStatus.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    tvSecondClockoffStatus.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                    tvSecondClockoffStatus.setText(R.string.project_choice_level_normal);
                    tvSecondClockoffStatus.setVisibility(View.VISIBLE);
                    break;
                case 2: // 未打卡
                    tvSecondClockoffStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                    tvSecondClockoffStatus.setText(R.string.no_clock);
                    tvSecondClockoffStatus.setVisibility(View.VISIBLE);
                    break;
                case 3: // 请假
                    tvSecondClockoffStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                    tvSecondClockoffStatus.setText(R.string.applyoff);
                    tvSecondClockoffStatus.setVisibility(View.VISIBLE);
                    break;
                case 4: // 假期
                    tvSecondClockoffStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                    tvSecondClockoffStatus.setText(R.string.attendance_holiday);
                    tvSecondClockoffStatus.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 当天时间更新显示
     */
    @SuppressLint("SetTextI18n")
    private void updateTimeDisplay() {
        // Without a server time, the date is hidden and the time view shows a small "no network
        // time" message; the visibility of the punch rows is left as it was.
        if (TextUtils.isEmpty(serverTime)) { // 服务器时间为空
            tvDate.setVisibility(View.GONE);
            tvTime.setTextSize(13);
            tvTime.setText(R.string.no_net_time);
        } else {
            tvDate.setVisibility(View.VISIBLE);
            tvTime.setTextSize(60);
            // serverTime must contain a space, and a colon after it, or the substrings below throw
            // StringIndexOutOfBoundsException; loadServerTime builds it as date, a space, then
            // time.
            String date = serverTime.substring(0, serverTime.indexOf(" ")); // 当天日期
            tvDate.setText(AppUtils.formatMonthDay(date) + "  " + AppUtils.getChineseWeekday(date));
            String time = serverTime.substring(serverTime.indexOf(" ") + 1,
                    serverTime.lastIndexOf(":")); // 当天时间
            tvTime.setText(time);
            // Keeps the clock in an open make-up dialog in step; the field may still point at a
            // dialog that has closed.
            if (dialogTimeView != null) {
                dialogTimeView.setText(time);
            }
            // 昨日下班打卡是否在考勤范围时间内
            if (mSharedPreferencesHelper.getInt("last_off_clock") <= AppUtils.parseTimeToInt(time)) {
                // Once the current time reaches last_off_clock, the previous-day punch-out is
                // hidden; before that it stays available.
                llYesterdayWorkoff.setVisibility(View.GONE);
            } else {
                llYesterdayWorkoff.setVisibility(View.VISIBLE);
            }
            String workFirstEnd = mSharedPreferencesHelper.getString("work_first_end"); // 第一次下班时间
            String workSecondStart = mSharedPreferencesHelper.getString("work_second_start"); // 第二次上班时间
            String workSecondEnd = mSharedPreferencesHelper.getString("work_second_end"); // 第二次下班时间
            int restState = mSharedPreferencesHelper.getInt("work_restState"); // 当天是否休息日
            String workFirstRangeStart = mSharedPreferencesHelper.getString("work_first_range_start"); // 第一次打卡范围开始时间
            String workFirstRangeEnd = mSharedPreferencesHelper.getString("work_first_range_end"); // 第一次打卡范围结束时间
            String workSecondRangeStart = mSharedPreferencesHelper.getString("work_second_range_start"); // 第二次打卡范围开始时间
            String workSecondRangeEnd = mSharedPreferencesHelper.getString("work_second_range_end"); // 第二次打卡范围结束时间
            // Both ranges set: the day splits at the end of the first range, the start of the
            // second range and the end of the second range. For example, with the first range
            // ending at 12:00 and the second starting at 13:00, a time of 12:30 takes the middle
            // branch.
            if (!"-1".equals(workFirstRangeStart) && !"-1".equals(workSecondRangeStart)) { // 两次打卡范围均有效
                // 第一次打卡范围结束之前
                if (AppUtils.parseTimeToInt(time) < AppUtils.parseTimeToInt(workFirstRangeEnd)) {
                    // Before the first range ends, the first punch not yet made in day order
                    // becomes the action row, and every earlier punch offers only its make-up
                    // text.
                    if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_first_on_time"))) { // 第一次上班未打卡
                        tvFirstClockonUpdate.setVisibility(View.GONE);
                        llFirstClockon.setVisibility(View.VISIBLE);
                        tvFirstClockoffUpdate.setVisibility(View.GONE);
                        llFirstClockoff.setVisibility(View.GONE);
                        tvSecondClockonUpdate.setVisibility(View.GONE);
                        llSecondClockon.setVisibility(View.GONE);
                        tvSecondClockoffUpdate.setVisibility(View.GONE);
                        llSecondClockoff.setVisibility(View.GONE);
                        tvFirstClockonStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                        tvFirstClockonStatus.setText(R.string.no_clock);
                        tvFirstClockonStatus.setVisibility(View.VISIBLE);
                    } else if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_first_off_time"))) { // 第一次上班已打卡，下班未打卡
                        // First punch-in made: its row is replaced by a make-up entry, and the
                        // first punch-out row becomes the action.
                        tvFirstClockonUpdate.setText(R.string.clock_update);
                        tvFirstClockonUpdate.setVisibility(View.VISIBLE);
                        llFirstClockon.setVisibility(View.GONE);
                        tvFirstClockoffUpdate.setVisibility(View.GONE);
                        llFirstClockoff.setVisibility(View.VISIBLE);
                        tvSecondClockonUpdate.setVisibility(View.GONE);
                        llSecondClockon.setVisibility(View.GONE);
                        tvSecondClockoffUpdate.setVisibility(View.GONE);
                        llSecondClockoff.setVisibility(View.GONE);
                        tvFirstClockoffStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                        tvFirstClockoffStatus.setText(R.string.no_clock);
                        tvFirstClockoffStatus.setVisibility(View.VISIBLE);
                    } else if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_second_on_time"))) { // 第二次上班未打卡
                        // Both first-period punches made: the first punch-out offers a make-up,
                        // and the second punch-in becomes the action even before its own range
                        // begins.
                        tvFirstClockonUpdate.setVisibility(View.GONE);
                        llFirstClockon.setVisibility(View.GONE);
                        tvFirstClockoffUpdate.setText(R.string.clock_update);
                        tvFirstClockoffUpdate.setVisibility(View.VISIBLE);
                        llFirstClockoff.setVisibility(View.GONE);
                        tvSecondClockonUpdate.setVisibility(View.GONE);
                        llSecondClockon.setVisibility(View.VISIBLE);
                        tvSecondClockoffUpdate.setVisibility(View.GONE);
                        llSecondClockoff.setVisibility(View.GONE);
                        tvSecondClockonStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                        tvSecondClockonStatus.setText(R.string.no_clock);
                        tvSecondClockonStatus.setVisibility(View.VISIBLE);
                    } else if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_second_off_time"))) { // 第二次下班未打卡
                        tvFirstClockonUpdate.setVisibility(View.GONE);
                        llFirstClockon.setVisibility(View.GONE);
                        tvFirstClockoffUpdate.setVisibility(View.GONE);
                        llFirstClockoff.setVisibility(View.GONE);
                        tvSecondClockonUpdate.setText(R.string.clock_update);
                        tvSecondClockonUpdate.setVisibility(View.VISIBLE);
                        llSecondClockon.setVisibility(View.GONE);
                        tvSecondClockoffUpdate.setVisibility(View.GONE);
                        llSecondClockoff.setVisibility(View.VISIBLE);
                        tvSecondClockoffStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                        tvSecondClockoffStatus.setText(R.string.no_clock);
                        tvSecondClockoffStatus.setVisibility(View.VISIBLE);
                    } else {
                        // All four punches made: no action row is left, and only the second
                        // punch-out offers a make-up.
                        tvFirstClockonUpdate.setVisibility(View.GONE);
                        llFirstClockon.setVisibility(View.GONE);
                        tvFirstClockoffUpdate.setVisibility(View.GONE);
                        llFirstClockoff.setVisibility(View.GONE);
                        tvSecondClockonUpdate.setVisibility(View.GONE);
                        llSecondClockon.setVisibility(View.GONE);
                        tvSecondClockoffUpdate.setText(R.string.clock_update);
                        tvSecondClockoffUpdate.setVisibility(View.VISIBLE);
                        llSecondClockoff.setVisibility(View.GONE);
                    }
                } else if (AppUtils.parseTimeToInt(time) >= AppUtils.parseTimeToInt(workFirstRangeEnd) &&
                        AppUtils.parseTimeToInt(time) < AppUtils.parseTimeToInt(workSecondRangeStart)) {
                    // 第一次打卡范围结束到第二次打卡范围开始之间
                    if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_first_off_time"))) { // 第一次下班未打卡
                        // Between the two ranges with the first punch-out missing, that punch-out
                        // stays the action row. A missing first punch-in gets no make-up entry
                        // here, only a "not punched" status.
                        llFirstClockon.setVisibility(View.GONE);
                        tvFirstClockoffUpdate.setVisibility(View.GONE);
                        llFirstClockoff.setVisibility(View.VISIBLE);
                        tvSecondClockonUpdate.setVisibility(View.GONE);
                        llSecondClockon.setVisibility(View.GONE);
                        tvSecondClockoffUpdate.setVisibility(View.GONE);
                        llSecondClockoff.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_first_on_time"))) { // 第一次上班是否打过卡
                            tvFirstClockonUpdate.setVisibility(View.GONE);
                            tvFirstClockonStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                            tvFirstClockonStatus.setText(R.string.no_clock);
                            tvFirstClockonStatus.setVisibility(View.VISIBLE);
                        } else {
                            tvFirstClockonUpdate.setText(R.string.clock_update);
                            tvFirstClockonUpdate.setVisibility(View.VISIBLE);
                        }
                        tvFirstClockoffStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                        tvFirstClockoffStatus.setText(R.string.no_clock);
                        tvFirstClockoffStatus.setVisibility(View.VISIBLE);
                    } else if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_second_on_time"))) { // 第二次上班未打卡
                        // First punch-out made but second punch-in missing: the second punch-in
                        // becomes the action row, and a missing first punch-in is marked as not
                        // punched.
                        tvFirstClockonUpdate.setVisibility(View.GONE);
                        llFirstClockon.setVisibility(View.GONE);
                        tvFirstClockoffUpdate.setText(R.string.clock_update);
                        tvFirstClockoffUpdate.setVisibility(View.VISIBLE);
                        llFirstClockoff.setVisibility(View.GONE);
                        tvSecondClockonUpdate.setVisibility(View.GONE);
                        llSecondClockon.setVisibility(View.VISIBLE);
                        tvSecondClockoffUpdate.setVisibility(View.GONE);
                        llSecondClockoff.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_first_on_time"))) {
                            tvFirstClockonStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                            tvFirstClockonStatus.setText(R.string.no_clock);
                            tvFirstClockonStatus.setVisibility(View.VISIBLE);
                        }
                        tvSecondClockonStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                        tvSecondClockonStatus.setText(R.string.no_clock);
                        tvSecondClockonStatus.setVisibility(View.VISIBLE);
                    } else if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_second_off_time"))) { // 第二次下班未打卡
                        tvFirstClockonUpdate.setVisibility(View.GONE);
                        llFirstClockon.setVisibility(View.GONE);
                        tvFirstClockoffUpdate.setVisibility(View.GONE);
                        llFirstClockoff.setVisibility(View.GONE);
                        tvSecondClockonUpdate.setText(R.string.clock_update);
                        tvSecondClockonUpdate.setVisibility(View.VISIBLE);
                        llSecondClockon.setVisibility(View.GONE);
                        tvSecondClockoffUpdate.setVisibility(View.GONE);
                        llSecondClockoff.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_first_on_time"))) {
                            tvFirstClockonStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                            tvFirstClockonStatus.setText(R.string.no_clock);
                            tvFirstClockonStatus.setVisibility(View.VISIBLE);
                        }
                        tvSecondClockoffStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                        tvSecondClockoffStatus.setText(R.string.no_clock);
                        tvSecondClockoffStatus.setVisibility(View.VISIBLE);
                    } else {
                        tvFirstClockonUpdate.setVisibility(View.GONE);
                        llFirstClockon.setVisibility(View.GONE);
                        tvFirstClockoffUpdate.setVisibility(View.GONE);
                        llFirstClockoff.setVisibility(View.GONE);
                        tvSecondClockonUpdate.setVisibility(View.GONE);
                        llSecondClockon.setVisibility(View.GONE);
                        tvSecondClockoffUpdate.setText(R.string.clock_update);
                        tvSecondClockoffUpdate.setVisibility(View.VISIBLE);
                        llSecondClockoff.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_first_on_time"))) {
                            tvFirstClockonStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                            tvFirstClockonStatus.setText(R.string.no_clock);
                            tvFirstClockonStatus.setVisibility(View.VISIBLE);
                        }
                        if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_first_off_time"))) {
                            tvFirstClockoffStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                            tvFirstClockoffStatus.setText(R.string.no_clock);
                            tvFirstClockoffStatus.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (AppUtils.parseTimeToInt(time) >= AppUtils.parseTimeToInt(workSecondRangeStart) &&
                        AppUtils.parseTimeToInt(time) < AppUtils.parseTimeToInt(workSecondRangeEnd)) {
                    // 第二次打卡范围内
                    if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_second_on_time"))) {
                        // Inside the second range with the second punch-in missing, the first
                        // punch-out text reads attendance_clock_text if it was never made, or
                        // clock_update if it was; the second punch-in row is the action.
                        tvFirstClockonUpdate.setVisibility(View.GONE);
                        llFirstClockon.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_first_off_time"))) {
                            tvFirstClockoffUpdate.setText(R.string.attendance_clock_text);
                            tvFirstClockoffStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                            tvFirstClockoffStatus.setText(R.string.no_clock);
                            tvFirstClockoffStatus.setVisibility(View.VISIBLE);
                        } else {
                            tvFirstClockoffUpdate.setText(R.string.clock_update);
                        }
                        tvFirstClockoffUpdate.setVisibility(View.VISIBLE);
                        llFirstClockoff.setVisibility(View.GONE);
                        tvSecondClockonUpdate.setVisibility(View.GONE);
                        llSecondClockon.setVisibility(View.VISIBLE);
                        tvSecondClockoffUpdate.setVisibility(View.GONE);
                        llSecondClockoff.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_first_on_time"))) {
                            tvFirstClockonStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                            tvFirstClockonStatus.setText(R.string.no_clock);
                            tvFirstClockonStatus.setVisibility(View.VISIBLE);
                        }
                        tvSecondClockonStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                        tvSecondClockonStatus.setText(R.string.no_clock);
                        tvSecondClockonStatus.setVisibility(View.VISIBLE);
                    } else if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_second_off_time"))) {
                        // Second punch-in made: it offers a make-up, the second punch-out row
                        // becomes the action, and any missing first-period punches are marked as
                        // not punched.
                        tvFirstClockonUpdate.setVisibility(View.GONE);
                        llFirstClockon.setVisibility(View.GONE);
                        tvFirstClockoffUpdate.setVisibility(View.GONE);
                        llFirstClockoff.setVisibility(View.GONE);
                        tvSecondClockonUpdate.setText(R.string.clock_update);
                        tvSecondClockonUpdate.setVisibility(View.VISIBLE);
                        llSecondClockon.setVisibility(View.GONE);
                        tvSecondClockoffUpdate.setVisibility(View.GONE);
                        llSecondClockoff.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_first_on_time"))) {
                            tvFirstClockonStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                            tvFirstClockonStatus.setText(R.string.no_clock);
                            tvFirstClockonStatus.setVisibility(View.VISIBLE);
                        }
                        if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_first_off_time"))) {
                            tvFirstClockoffStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                            tvFirstClockoffStatus.setText(R.string.no_clock);
                            tvFirstClockoffStatus.setVisibility(View.VISIBLE);
                        }
                        tvSecondClockoffStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                        tvSecondClockoffStatus.setText(R.string.no_clock);
                        tvSecondClockoffStatus.setVisibility(View.VISIBLE);
                    } else {
                        tvFirstClockonUpdate.setVisibility(View.GONE);
                        llFirstClockon.setVisibility(View.GONE);
                        tvFirstClockoffUpdate.setVisibility(View.GONE);
                        llFirstClockoff.setVisibility(View.GONE);
                        tvSecondClockonUpdate.setVisibility(View.GONE);
                        llSecondClockon.setVisibility(View.GONE);
                        tvSecondClockoffUpdate.setText(R.string.clock_update);
                        tvSecondClockoffUpdate.setVisibility(View.VISIBLE);
                        llSecondClockoff.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_first_on_time"))) {
                            tvFirstClockonStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                            tvFirstClockonStatus.setText(R.string.no_clock);
                            tvFirstClockonStatus.setVisibility(View.VISIBLE);
                        }
                        if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_first_off_time"))) {
                            tvFirstClockoffStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                            tvFirstClockoffStatus.setText(R.string.no_clock);
                            tvFirstClockoffStatus.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // After the second range, only the second punch-out can still be the action.
                    // Any first-period punch that was never made is marked as not punched, without
                    // a make-up entry.
                    if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_second_off_time"))) {
                        tvFirstClockonUpdate.setVisibility(View.GONE);
                        llFirstClockon.setVisibility(View.GONE);
                        tvFirstClockoffUpdate.setVisibility(View.GONE);
                        llFirstClockoff.setVisibility(View.GONE);
                        llSecondClockon.setVisibility(View.GONE);
                        tvSecondClockoffUpdate.setVisibility(View.GONE);
                        llSecondClockoff.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_first_on_time"))) {
                            tvFirstClockonStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                            tvFirstClockonStatus.setText(R.string.no_clock);
                            tvFirstClockonStatus.setVisibility(View.VISIBLE);
                        }
                        if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_first_off_time"))) {
                            tvFirstClockoffStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                            tvFirstClockoffStatus.setText(R.string.no_clock);
                            tvFirstClockoffStatus.setVisibility(View.VISIBLE);
                        }
                        if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_second_on_time"))) {
                            tvSecondClockonUpdate.setVisibility(View.GONE);
                            tvSecondClockonStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                            tvSecondClockonStatus.setText(R.string.no_clock);
                            tvSecondClockonStatus.setVisibility(View.VISIBLE);
                        } else {
                            tvSecondClockonUpdate.setText(R.string.clock_update);
                            tvSecondClockonUpdate.setVisibility(View.VISIBLE);
                        }
                        tvSecondClockoffStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                        tvSecondClockoffStatus.setText(R.string.no_clock);
                        tvSecondClockoffStatus.setVisibility(View.VISIBLE);
                    } else {
                        // All punches of the second period are done, or the day is over: only the
                        // second punch-out offers a make-up, and every missing punch is marked as
                        // not punched.
                        tvFirstClockonUpdate.setVisibility(View.GONE);
                        llFirstClockon.setVisibility(View.GONE);
                        tvFirstClockoffUpdate.setVisibility(View.GONE);
                        llFirstClockoff.setVisibility(View.GONE);
                        tvSecondClockonUpdate.setVisibility(View.GONE);
                        llSecondClockon.setVisibility(View.GONE);
                        tvSecondClockoffUpdate.setText(R.string.clock_update);
                        tvSecondClockoffUpdate.setVisibility(View.VISIBLE);
                        llSecondClockoff.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_second_on_time"))) {
                            tvSecondClockonStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                            tvSecondClockonStatus.setText(R.string.no_clock);
                            tvSecondClockonStatus.setVisibility(View.VISIBLE);
                        }
                        if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_first_on_time"))) {
                            tvFirstClockonStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                            tvFirstClockonStatus.setText(R.string.no_clock);
                            tvFirstClockonStatus.setVisibility(View.VISIBLE);
                        }
                        if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_first_off_time"))) {
                            tvFirstClockoffStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                            tvFirstClockoffStatus.setText(R.string.no_clock);
                            tvFirstClockoffStatus.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else if (!"-1".equals(workFirstRangeStart) && "-1".equals(workSecondRangeStart)) { // 只有第一次打卡范围有效，第二次显示请假
                // Only the first range set: both second-period rows are hidden and marked as on
                // leave. Their text reads attendance_clock_text if the punch was never made, or
                // clock_update if it was.
                llSecondClockon.setVisibility(View.GONE);
                llSecondClockoff.setVisibility(View.GONE);
                tvSecondClockonUpdate.setVisibility(View.VISIBLE);
                tvSecondClockoffUpdate.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_second_on_time"))) {
                    tvSecondClockonUpdate.setText(R.string.attendance_clock_text);
                } else {
                    tvSecondClockonUpdate.setText(R.string.clock_update);
                }
                if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_second_off_time"))) {
                    tvSecondClockoffUpdate.setText(R.string.attendance_clock_text);
                } else {
                    tvSecondClockoffUpdate.setText(R.string.clock_update);
                }
                tvSecondClockonStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                tvSecondClockonStatus.setText(R.string.applyoff);
                tvSecondClockonStatus.setVisibility(View.VISIBLE);
                tvSecondClockoffStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                tvSecondClockoffStatus.setText(R.string.applyoff);
                tvSecondClockoffStatus.setVisibility(View.VISIBLE);
                // 第一次打卡范围结束之前
                if (AppUtils.parseTimeToInt(time) < AppUtils.parseTimeToInt(workFirstRangeEnd)) {
                    if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_first_on_time"))) { // 第一次上班未打卡
                        // Before the first range ends, the first punch-in is the action until it
                        // is made, then the first punch-out.
                        tvFirstClockonUpdate.setVisibility(View.GONE);
                        llFirstClockon.setVisibility(View.VISIBLE);
                        tvFirstClockoffUpdate.setVisibility(View.GONE);
                        llFirstClockoff.setVisibility(View.GONE);
                        tvFirstClockonStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                        tvFirstClockonStatus.setText(R.string.no_clock);
                        tvFirstClockonStatus.setVisibility(View.VISIBLE);
                    } else if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_first_off_time"))) { // 第一次上班已打卡，下班未打卡
                        tvFirstClockonUpdate.setText(R.string.clock_update);
                        tvFirstClockonUpdate.setVisibility(View.VISIBLE);
                        llFirstClockon.setVisibility(View.GONE);
                        tvFirstClockoffUpdate.setVisibility(View.GONE);
                        llFirstClockoff.setVisibility(View.VISIBLE);
                        tvFirstClockoffStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                        tvFirstClockoffStatus.setText(R.string.no_clock);
                        tvFirstClockoffStatus.setVisibility(View.VISIBLE);
                    } else {
                        tvFirstClockonUpdate.setVisibility(View.GONE);
                        llFirstClockon.setVisibility(View.GONE);
                        tvFirstClockoffUpdate.setText(R.string.clock_update);
                        tvFirstClockoffUpdate.setVisibility(View.VISIBLE);
                        llFirstClockoff.setVisibility(View.GONE);
                    }
                } else { // 第一次打卡范围结束之后
                    // After the first range, a missing first punch-out stays the action; once it
                    // is made, only its make-up entry is left.
                    if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_first_off_time"))) { // 第一次下班未打卡
                        llFirstClockon.setVisibility(View.GONE);
                        tvFirstClockoffUpdate.setVisibility(View.GONE);
                        llFirstClockoff.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_first_on_time"))) { // 第一次上班是否打过卡
                            tvFirstClockonUpdate.setVisibility(View.GONE);
                            tvFirstClockonStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                            tvFirstClockonStatus.setText(R.string.no_clock);
                            tvFirstClockonStatus.setVisibility(View.VISIBLE);
                        } else {
                            tvFirstClockonUpdate.setText(R.string.clock_update);
                            tvFirstClockonUpdate.setVisibility(View.VISIBLE);
                        }
                        tvFirstClockoffStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                        tvFirstClockoffStatus.setText(R.string.no_clock);
                        tvFirstClockoffStatus.setVisibility(View.VISIBLE);
                    } else {
                        if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_first_on_time"))) {
                            tvFirstClockonStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                            tvFirstClockonStatus.setText(R.string.no_clock);
                            tvFirstClockonStatus.setVisibility(View.VISIBLE);
                        }
                        tvFirstClockonUpdate.setVisibility(View.GONE);
                        llFirstClockon.setVisibility(View.GONE);
                        tvFirstClockoffUpdate.setText(R.string.clock_update);
                        tvFirstClockoffUpdate.setVisibility(View.VISIBLE);
                        llFirstClockoff.setVisibility(View.GONE);
                    }
                }
            } else if ("-1".equals(workFirstRangeStart) && !"-1".equals(workSecondRangeStart)) { // 只有第二次打卡范围有效，第一次显示请假
                // Only the second range set: the mirror of the previous case, with both
                // first-period punches marked as on leave and shown only as text entries.
                llFirstClockon.setVisibility(View.GONE);
                llFirstClockoff.setVisibility(View.GONE);
                tvFirstClockonUpdate.setVisibility(View.VISIBLE);
                tvFirstClockoffUpdate.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_first_on_time"))) {
                    tvFirstClockonUpdate.setText(R.string.attendance_clock_text);
                } else {
                    tvFirstClockonUpdate.setText(R.string.clock_update);
                }
                if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_first_off_time"))) {
                    tvFirstClockoffUpdate.setText(R.string.attendance_clock_text);
                } else {
                    tvFirstClockoffUpdate.setText(R.string.clock_update);
                }
                tvFirstClockonStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                tvFirstClockonStatus.setText(R.string.applyoff);
                tvFirstClockonStatus.setVisibility(View.VISIBLE);
                tvFirstClockoffStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                tvFirstClockoffStatus.setText(R.string.applyoff);
                tvFirstClockoffStatus.setVisibility(View.VISIBLE);
                // 第二次打卡范围结束之前
                if (AppUtils.parseTimeToInt(time) < AppUtils.parseTimeToInt(workSecondRangeEnd)) {
                    // Before the second range ends, the second punch-in is the action until it is
                    // made, then the second punch-out, then only the make-up entry.
                    if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_second_on_time"))) {
                        tvSecondClockonUpdate.setVisibility(View.GONE);
                        llSecondClockon.setVisibility(View.VISIBLE);
                        tvSecondClockoffUpdate.setVisibility(View.GONE);
                        llSecondClockoff.setVisibility(View.GONE);
                        tvSecondClockonStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                        tvSecondClockonStatus.setText(R.string.no_clock);
                        tvSecondClockonStatus.setVisibility(View.VISIBLE);
                    } else if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_second_off_time"))) {
                        tvSecondClockonUpdate.setText(R.string.clock_update);
                        tvSecondClockonUpdate.setVisibility(View.VISIBLE);
                        llSecondClockon.setVisibility(View.GONE);
                        tvSecondClockoffUpdate.setVisibility(View.GONE);
                        llSecondClockoff.setVisibility(View.VISIBLE);
                        tvSecondClockoffStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                        tvSecondClockoffStatus.setText(R.string.no_clock);
                        tvSecondClockoffStatus.setVisibility(View.VISIBLE);
                    } else {
                        tvSecondClockonUpdate.setVisibility(View.GONE);
                        llSecondClockon.setVisibility(View.GONE);
                        tvSecondClockoffUpdate.setText(R.string.clock_update);
                        tvSecondClockoffUpdate.setVisibility(View.VISIBLE);
                        llSecondClockoff.setVisibility(View.GONE);
                    }
                } else {// 第二次打卡范围结束之后
                    // After the second range, a missing second punch-out stays the action; a made
                    // second punch-in offers its make-up.
                    if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_second_off_time"))) {
                        llSecondClockon.setVisibility(View.GONE);
                        tvSecondClockoffUpdate.setVisibility(View.GONE);
                        llSecondClockoff.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_second_on_time"))) {
                            tvSecondClockonUpdate.setVisibility(View.GONE);
                            tvSecondClockonStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                            tvSecondClockonStatus.setText(R.string.no_clock);
                            tvSecondClockonStatus.setVisibility(View.VISIBLE);
                        } else {
                            tvSecondClockonUpdate.setText(R.string.clock_update);
                            tvSecondClockonUpdate.setVisibility(View.VISIBLE);
                        }
                        tvSecondClockoffStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                        tvSecondClockoffStatus.setText(R.string.no_clock);
                        tvSecondClockoffStatus.setVisibility(View.VISIBLE);
                    } else {
                        tvSecondClockonUpdate.setVisibility(View.GONE);
                        llSecondClockon.setVisibility(View.GONE);
                        tvSecondClockoffUpdate.setText(R.string.clock_update);
                        tvSecondClockoffUpdate.setVisibility(View.VISIBLE);
                        llSecondClockoff.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_second_on_time"))) {
                            tvSecondClockonStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                            tvSecondClockonStatus.setText(R.string.no_clock);
                            tvSecondClockonStatus.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {// 没有打卡范围
                // No range at all and a restState of 2: every punch is marked as on leave and
                // shown only as a text entry, and no action row is shown.
                if (restState == 2) { // 当天为请假
                    llFirstClockon.setVisibility(View.GONE);
                    llFirstClockoff.setVisibility(View.GONE);
                    tvFirstClockonUpdate.setVisibility(View.VISIBLE);
                    tvFirstClockoffUpdate.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_first_on_time"))) {
                        tvFirstClockonUpdate.setText(R.string.attendance_clock_text);
                    } else {
                        tvFirstClockonUpdate.setText(R.string.clock_update);
                    }
                    if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_first_off_time"))) {
                        tvFirstClockoffUpdate.setText(R.string.attendance_clock_text);
                    } else {
                        tvFirstClockoffUpdate.setText(R.string.clock_update);
                    }
                    tvFirstClockonStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                    tvFirstClockonStatus.setText(R.string.applyoff);
                    tvFirstClockonStatus.setVisibility(View.VISIBLE);
                    tvFirstClockoffStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                    tvFirstClockoffStatus.setText(R.string.applyoff);
                    tvFirstClockoffStatus.setVisibility(View.VISIBLE);
                    llSecondClockon.setVisibility(View.GONE);
                    llSecondClockoff.setVisibility(View.GONE);
                    tvSecondClockonUpdate.setVisibility(View.VISIBLE);
                    tvSecondClockoffUpdate.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_second_on_time"))) {
                        tvSecondClockonUpdate.setText(R.string.attendance_clock_text);
                    } else {
                        tvSecondClockonUpdate.setText(R.string.clock_update);
                    }
                    if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_second_off_time"))) {
                        tvSecondClockoffUpdate.setText(R.string.attendance_clock_text);
                    } else {
                        tvSecondClockoffUpdate.setText(R.string.clock_update);
                    }
                    tvSecondClockonStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                    tvSecondClockonStatus.setText(R.string.applyoff);
                    tvSecondClockonStatus.setVisibility(View.VISIBLE);
                    tvSecondClockoffStatus.setTextColor(ContextCompat.getColor(context, R.color.clock_exception_text_color));
                    tvSecondClockoffStatus.setText(R.string.applyoff);
                    tvSecondClockoffStatus.setVisibility(View.VISIBLE);
                } else if (mSharedPreferencesHelper.getInt("is_holiday_on") == 0) {
                    // No range and is_holiday_on 0: all punch rows and all text entries are
                    // hidden, so nothing can be punched from this screen.
                    tvFirstClockonUpdate.setVisibility(View.GONE);
                    llFirstClockon.setVisibility(View.GONE);
                    tvFirstClockoffUpdate.setVisibility(View.GONE);
                    llFirstClockoff.setVisibility(View.GONE);
                    tvSecondClockonUpdate.setVisibility(View.GONE);
                    llSecondClockon.setVisibility(View.GONE);
                    tvSecondClockoffUpdate.setVisibility(View.GONE);
                    llSecondClockoff.setVisibility(View.GONE);
                } else {
                    // 第一次下班时间之前
                    if (AppUtils.parseTimeToInt(time) < AppUtils.parseTimeToInt(workFirstEnd)) {
                        // Otherwise the scheduled times replace the range bounds as split points:
                        // before the first punch-out time, at it or until the second punch-in
                        // time, until the second punch-out time, and after it. The rows follow the
                        // same order rules as with ranges, but no "not punched" statuses are set.
                        if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_first_on_time"))) { // 第一次上班未打卡
                            tvFirstClockonUpdate.setVisibility(View.GONE);
                            llFirstClockon.setVisibility(View.VISIBLE);
                            tvFirstClockoffUpdate.setVisibility(View.GONE);
                            llFirstClockoff.setVisibility(View.GONE);
                            tvSecondClockonUpdate.setVisibility(View.GONE);
                            llSecondClockon.setVisibility(View.GONE);
                            tvSecondClockoffUpdate.setVisibility(View.GONE);
                            llSecondClockoff.setVisibility(View.GONE);
                        } else if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_first_off_time"))) { // 第一次上班已打卡，下班未打卡
                            tvFirstClockonUpdate.setText(R.string.clock_update);
                            tvFirstClockonUpdate.setVisibility(View.VISIBLE);
                            llFirstClockon.setVisibility(View.GONE);
                            tvFirstClockoffUpdate.setVisibility(View.GONE);
                            llFirstClockoff.setVisibility(View.VISIBLE);
                            tvSecondClockonUpdate.setVisibility(View.GONE);
                            llSecondClockon.setVisibility(View.GONE);
                            tvSecondClockoffUpdate.setVisibility(View.GONE);
                            llSecondClockoff.setVisibility(View.GONE);
                        } else if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_second_on_time"))) { // 第二次上班未打卡
                            tvFirstClockonUpdate.setVisibility(View.GONE);
                            llFirstClockon.setVisibility(View.GONE);
                            tvFirstClockoffUpdate.setText(R.string.clock_update);
                            tvFirstClockoffUpdate.setVisibility(View.VISIBLE);
                            llFirstClockoff.setVisibility(View.GONE);
                            tvSecondClockonUpdate.setVisibility(View.GONE);
                            llSecondClockon.setVisibility(View.VISIBLE);
                            tvSecondClockoffUpdate.setVisibility(View.GONE);
                            llSecondClockoff.setVisibility(View.GONE);
                        } else if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_second_off_time"))) { // 第二次下班未打卡
                            tvFirstClockonUpdate.setVisibility(View.GONE);
                            llFirstClockon.setVisibility(View.GONE);
                            tvFirstClockoffUpdate.setVisibility(View.GONE);
                            llFirstClockoff.setVisibility(View.GONE);
                            tvSecondClockonUpdate.setText(R.string.clock_update);
                            tvSecondClockonUpdate.setVisibility(View.VISIBLE);
                            llSecondClockon.setVisibility(View.GONE);
                            tvSecondClockoffUpdate.setVisibility(View.GONE);
                            llSecondClockoff.setVisibility(View.VISIBLE);
                        } else {
                            tvFirstClockonUpdate.setVisibility(View.GONE);
                            llFirstClockon.setVisibility(View.GONE);
                            tvFirstClockoffUpdate.setVisibility(View.GONE);
                            llFirstClockoff.setVisibility(View.GONE);
                            tvSecondClockonUpdate.setVisibility(View.GONE);
                            llSecondClockon.setVisibility(View.GONE);
                            tvSecondClockoffUpdate.setText(R.string.clock_update);
                            tvSecondClockoffUpdate.setVisibility(View.VISIBLE);
                            llSecondClockoff.setVisibility(View.GONE);
                        }
                    }
                    // 第一次下班到第二次上班之间
                    else if (AppUtils.parseTimeToInt(time) >= AppUtils.parseTimeToInt(workFirstEnd) &&
                            AppUtils.parseTimeToInt(time) < AppUtils.parseTimeToInt(workSecondStart)) {
                        // Between the first punch-out and second punch-in times, a missing first
                        // punch-out stays the action, and a made first punch-in offers its
                        // make-up.
                        if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_first_off_time"))) { // 第一次下班未打卡
                            llFirstClockon.setVisibility(View.GONE);
                            tvFirstClockoffUpdate.setVisibility(View.GONE);
                            llFirstClockoff.setVisibility(View.VISIBLE);
                            tvSecondClockonUpdate.setVisibility(View.GONE);
                            llSecondClockon.setVisibility(View.GONE);
                            tvSecondClockoffUpdate.setVisibility(View.GONE);
                            llSecondClockoff.setVisibility(View.GONE);
                            if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_first_on_time"))) { // 第一次上班是否打过卡
                                tvFirstClockonUpdate.setVisibility(View.GONE);
                            } else {
                                tvFirstClockonUpdate.setText(R.string.clock_update);
                                tvFirstClockonUpdate.setVisibility(View.VISIBLE);
                            }
                        } else if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_second_on_time"))) { // 第二次上班未打卡
                            tvFirstClockonUpdate.setVisibility(View.GONE);
                            llFirstClockon.setVisibility(View.GONE);
                            tvFirstClockoffUpdate.setText(R.string.clock_update);
                            tvFirstClockoffUpdate.setVisibility(View.VISIBLE);
                            llFirstClockoff.setVisibility(View.GONE);
                            tvSecondClockonUpdate.setVisibility(View.GONE);
                            llSecondClockon.setVisibility(View.VISIBLE);
                            tvSecondClockoffUpdate.setVisibility(View.GONE);
                            llSecondClockoff.setVisibility(View.GONE);
                        } else if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_second_off_time"))) { // 第二次下班未打卡
                            tvFirstClockonUpdate.setVisibility(View.GONE);
                            llFirstClockon.setVisibility(View.GONE);
                            tvFirstClockoffUpdate.setVisibility(View.GONE);
                            llFirstClockoff.setVisibility(View.GONE);
                            tvSecondClockonUpdate.setText(R.string.clock_update);
                            tvSecondClockonUpdate.setVisibility(View.VISIBLE);
                            llSecondClockon.setVisibility(View.GONE);
                            tvSecondClockoffUpdate.setVisibility(View.GONE);
                            llSecondClockoff.setVisibility(View.VISIBLE);
                        } else {
                            tvFirstClockonUpdate.setVisibility(View.GONE);
                            llFirstClockon.setVisibility(View.GONE);
                            tvFirstClockoffUpdate.setVisibility(View.GONE);
                            llFirstClockoff.setVisibility(View.GONE);
                            tvSecondClockonUpdate.setVisibility(View.GONE);
                            llSecondClockon.setVisibility(View.GONE);
                            tvSecondClockoffUpdate.setText(R.string.clock_update);
                            tvSecondClockoffUpdate.setVisibility(View.VISIBLE);
                            llSecondClockoff.setVisibility(View.GONE);
                        }
                    }
                    // 第二次上班到第二次下班之间
                    else if (AppUtils.parseTimeToInt(time) >= AppUtils.parseTimeToInt(workSecondStart)
                            && AppUtils.parseTimeToInt(time) < AppUtils.parseTimeToInt(workSecondEnd)) {
                        // Between the second punch-in and second punch-out times, a missing second
                        // punch-in is the action, and the first punch-out text reads
                        // attendance_clock_text or clock_update depending on whether that punch
                        // exists.
                        if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_second_on_time"))) {
                            tvFirstClockonUpdate.setVisibility(View.GONE);
                            llFirstClockon.setVisibility(View.GONE);
                            if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_first_off_time"))) {
                                tvFirstClockoffUpdate.setText(R.string.attendance_clock_text);
                            } else {
                                tvFirstClockoffUpdate.setText(R.string.clock_update);
                            }
                            tvFirstClockoffUpdate.setVisibility(View.VISIBLE);
                            llFirstClockoff.setVisibility(View.GONE);
                            tvSecondClockonUpdate.setVisibility(View.GONE);
                            llSecondClockon.setVisibility(View.VISIBLE);
                            tvSecondClockoffUpdate.setVisibility(View.GONE);
                            llSecondClockoff.setVisibility(View.GONE);
                        } else if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_second_off_time"))) {
                            tvFirstClockonUpdate.setVisibility(View.GONE);
                            llFirstClockon.setVisibility(View.GONE);
                            tvFirstClockoffUpdate.setVisibility(View.GONE);
                            llFirstClockoff.setVisibility(View.GONE);
                            tvSecondClockonUpdate.setText(R.string.clock_update);
                            tvSecondClockonUpdate.setVisibility(View.VISIBLE);
                            llSecondClockon.setVisibility(View.GONE);
                            tvSecondClockoffUpdate.setVisibility(View.GONE);
                            llSecondClockoff.setVisibility(View.VISIBLE);
                        } else {
                            tvFirstClockonUpdate.setVisibility(View.GONE);
                            llFirstClockon.setVisibility(View.GONE);
                            tvFirstClockoffUpdate.setVisibility(View.GONE);
                            llFirstClockoff.setVisibility(View.GONE);
                            tvSecondClockonUpdate.setVisibility(View.GONE);
                            llSecondClockon.setVisibility(View.GONE);
                            tvSecondClockoffUpdate.setText(R.string.clock_update);
                            tvSecondClockoffUpdate.setVisibility(View.VISIBLE);
                            llSecondClockoff.setVisibility(View.GONE);
                        }
                    }
                    // 第二次下班时间之后
                    else {
                        // After the second punch-out time, only the second punch-out can still be
                        // punched; once it is made, only its make-up entry is left.
                        if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_second_off_time"))) {
                            tvFirstClockonUpdate.setVisibility(View.GONE);
                            llFirstClockon.setVisibility(View.GONE);
                            tvFirstClockoffUpdate.setVisibility(View.GONE);
                            llFirstClockoff.setVisibility(View.GONE);
                            llSecondClockon.setVisibility(View.GONE);
                            tvSecondClockoffUpdate.setVisibility(View.GONE);
                            llSecondClockoff.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(mSharedPreferencesHelper.getString("work_second_on_time"))) {
                                tvSecondClockonUpdate.setVisibility(View.GONE);
                            } else {
                                tvSecondClockonUpdate.setText(R.string.clock_update);
                                tvSecondClockonUpdate.setVisibility(View.VISIBLE);
                            }
                        } else {
                            tvFirstClockonUpdate.setVisibility(View.GONE);
                            llFirstClockon.setVisibility(View.GONE);
                            tvFirstClockoffUpdate.setVisibility(View.GONE);
                            llFirstClockoff.setVisibility(View.GONE);
                            tvSecondClockonUpdate.setVisibility(View.GONE);
                            llSecondClockon.setVisibility(View.GONE);
                            tvSecondClockoffUpdate.setText(R.string.clock_update);
                            tvSecondClockoffUpdate.setVisibility(View.VISIBLE);
                            llSecondClockoff.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * 点击打卡照片区域
     *
     * @param photoType 打卡类型
     */
    private void takeClockPhoto(int photoType) {
        this.photoType = photoType;
        if (photoBitmaps.containsKey(this.photoType)) { // 已拍摄照片
            ArrayList<String> photoList = new ArrayList<String>();
            // The viewer gets a one-item list and position 0, so it shows only this slot's photo.
            photoList.add((photoBitmaps.get(this.photoType).getId()));
            Intent photoIntent = new Intent(context, ImageShowActivity.class);
            photoIntent.putStringArrayListExtra("imagelist", photoList);
            photoIntent.putExtra("position", 0);
            photoIntent.putExtra("flag", 6);
            // The viewer's result comes back as REQUEST_VIEW_IMAGE and is handled in
            // onActivityResult.
            startActivityForResult(photoIntent, REQUEST_VIEW_IMAGE);
        } else {
            // 有相机权限则直接拍照，否则申请权限
            if (EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) {
                capturePhoto();
            } else {
                // Without the permissions, the request goes through the host activity with
                // REQUEST_CAMERA_PERMISSION; the camera is not opened here.
                PermissionUtils.requestPermissions(getParent(), context, 1, REQUEST_CAMERA_PERMISSION);
            }
        }


    }

    /**
     * 显示打卡异常原因
     */
    private void showReasonPicker(String clockReasons) {
        final Dialog clockExceptionDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        clockExceptionDialog.setContentView(R.layout.dialog_clock_reasons_picker);
        // The window fills the whole screen, so tvBg covers everything around the list and closes
        // the dialog when tapped.
        clockExceptionDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        clockExceptionDialog.setCanceledOnTouchOutside(true);

        ListView listView = (ListView) clockExceptionDialog.findViewById(R.id.dialog_clcok_reasons_listview);
        Button button = (Button) clockExceptionDialog.findViewById(R.id.dialog_clcok_reasons_btn_cancle);
        TextView textView = (TextView) clockExceptionDialog.findViewById(R.id.dialog_clcok_reasons_tv_title);
        TextView tvBg = (TextView) clockExceptionDialog.findViewById(R.id.dialog_clcok_reasons_tv_bg);

        textView.setText(R.string.clock_exception_title);

        //初始化异常原因数据源
        final List<String> reasonStrings = new ArrayList<String>();
        // A string without a comma becomes a single reason; for example, "a,b" becomes two items
        // in that order.
        if (clockReasons.contains(",")) {
            reasonStrings.addAll(Arrays.asList(clockReasons.split(",")));
        } else {
            reasonStrings.add(clockReasons);
        }
        ClockReasonAdapter clockReasonAdapter = new ClockReasonAdapter(context);
        clockReasonAdapter.setItems(reasonStrings);
        listView.setAdapter(clockReasonAdapter);
        clockReasonAdapter.notifyDataSetChanged();
        // The dialog closes before any check, so a refusal here needs a new tap on the clock
        // button.
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            clockExceptionDialog.cancel();
            // The fix may have been cleared while the dialog was open, for example by the refresh
            // button, so it is checked again.
            if (currentLocation == null) { //手机没有定位成功
                if (clockType == 1 || clockType == 3 || clockType == 5 || clockType == 7) {
                    ToastCompat.makeToast(context, R.string.clock_no_location_workon, Toast.LENGTH_SHORT).show();
                } else {
                    ToastCompat.makeToast(context, R.string.clock_no_location_workoff, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // The buttons are locked in the same way as in clockIn's direct path, and submitClock
            // enables them again.
            tvFirstClockonClock.setEnabled(false);
            tvFirstClockoffClock.setEnabled(false);
            tvSecondClockonClock.setEnabled(false);
            tvSecondClockoffClock.setEnabled(false);
            tvYesterdayWorkoffClock.setEnabled(false);
            // The reason is taken from the same list the adapter shows, at the tapped position.
            submitClock(currentLocation, reasonStrings.get(position));
        });
        // 关闭窗口
        button.setOnClickListener(v -> clockExceptionDialog.cancel());
        tvBg.setOnClickListener(v -> clockExceptionDialog.cancel());
        clockExceptionDialog.show();
    }

    /**
     * 清除View相关动画
     */
    private void clearViewAnimation(ImageView iv) {
        // A null view is ignored.
        if (iv != null) {
            iv.clearAnimation();
        }
    }

    /**
     * 拍照
     */
    public void capturePhoto() {
        photoTimestamp = System.currentTimeMillis();
        Uri photoUri;
        // photoFile is set before the camera starts so that onActivityResult can find the file
        // without rebuilding its name.
        photoFile = new File(photoDir.getPath(), photoTimestamp + ".jpg");
        // The folder is created before the camera app tries to write into it.
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        }
        // An existing file with the same name is deleted, so an empty result cannot be mistaken
        // for an earlier photo.
        if (photoFile.exists()) {
            photoFile.delete();
        }
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(this, "android.file.path", photoFile);
        } else {
            photoUri = Uri.fromFile(photoFile);
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1); // 指定摄像头朝向
        startActivityForResult(cameraIntent, REQUEST_CAPTURE);
    }

    /**
     * 开启定位图标的旋转动画
     */
    private void startRotateAnimation(ImageView iv) {
        // Nothing is started while the screen is finishing. A new animation is loaded on each
        // call, and the linear interpolator keeps the spin speed even.
        if (!isFinishing()) {
            rotateAnimation = AnimationUtils.loadAnimation(context,
                    R.anim.anim_load_rotate);
            LinearInterpolator interpolator = new LinearInterpolator();
            rotateAnimation.setInterpolator(interpolator);
            iv.startAnimation(rotateAnimation);
        }
    }

    /**
     * 刷新定位信息
     */
    private void restartLocating() {
        // Clears the old fix first, so clockIn refuses to punch until a fresh location arrives.
        currentLocation = null;
        startLocating();
    }

    /**
     * 开始定位/刷新位置
     */
    public void startLocating() {
        locateRetryCount = 0; // 重置位置更新次数
        registerLocationReceiver();
        tvLocationAddress.setText(R.string.locationing);
        startRotateAnimation(ivLocationRefresh);
        // 激活定位
        locationHelper.setMode(0);
        locationHelper.startLocation();
        // Clearing here means that a failed or slow time request leaves punching blocked instead
        // of using an old time.
        serverTime = "";
        tvDate.setVisibility(View.GONE);
        tvTime.setTextSize(13);
        tvTime.setText(R.string.get_time_ing);
        loadServerTime();

    }

    /**
     * 当天服务器的时间(精确到分钟)
     */
    private void loadServerTime() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Reset before each request, so a success from an earlier call cannot keep a later
            // failed request's time.
            serverTimeOk = false;
            RequestParams params = new RequestParams();
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            BrowserCompatSpec bs = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.timeUrl, bs.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            mAsyncHttpClient.cancelRequests(context,
                                    true);
                            if (!serverTimeOk) {
                                serverTime = ""; // 获取失败时清空服务器时间
                            }
                            updateTimeDisplay();
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200 && JsonDataParser.isResultOk(
                                    response)) {
                                serverTimeOk = true;
                                String date = JsonDataParser.getDataString(
                                        response, "date");
                                String time = JsonDataParser.getDataString(
                                        response, "time");
                                // Joined with one space, which is the separator updateTimeDisplay
                                // and submitClock look for when they split serverTime.
                                serverTime = date + " " + time;
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            serverTime = ""; // 无网络时清空服务器时间
            updateTimeDisplay();
        }
    }

    /**
     * 提交打卡数据到服务器
     */
    private void submitClock(final BDLocation location, final String clockException) {
        uploadStatus = -1;
        // 判断网络是否连接
        if (NetworkUtil.isNetworkAvailable(context)) {
            AppUtils.showDialog(mProgressDialog, ClockFourActivity.this);
            RequestParams params = new RequestParams();
            // The fix's time is replaced with the server time, so the record, the watermark and
            // the times later stored in preferences all use server time.
            location.setTime(serverTime); // 使用服务器时间
            LocationRecord locationRecord = new LocationRecord();
            params.put("ldata", locationRecord.recordLocation(location, mSharedPreferencesHelper).toString());
            // A photo is attached only if a live bitmap is stored under this clock type; a punch
            // without a required photo never gets here, because clockIn stops it.
            if (photoBitmaps.containsKey(clockType) && photoBitmaps.get(clockType).getBitmap() != null && !photoBitmaps.get(clockType).getBitmap().isRecycled()) {
                File file;
                try {
                    // The watermark carries the user's nickname, the formatted address and the
                    // server time. The result is saved at quality 80 over the photo's own file,
                    // and the location is then written into that file's Exif data.
                    Bitmap bitmap = ImageOptions.addWatermark(context, photoBitmaps.get(clockType).getBitmap(), mSharedPreferencesHelper.getString("nicename"), LocationRecord.formatAddress(location), location.getTime());
                    ImageOptions.saveBitmap(bitmap, photoBitmaps.get(clockType).getId(), 80);
                    // 签到信息添加到图片的Exif中保存进文件
                    ImageOptions.writeLocationExif(photoBitmaps.get(clockType).getId(), location);
                    file = new File(photoBitmaps.get(clockType).getId());
                    // Any failure while watermarking, saving or opening the file is only printed,
                    // and the request is sent without the "bitmap" field.
                    params.put("bitmap", new FileInputStream(file), file.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(clockException)) {
                params.put("exception", clockException);
            }
            params.put("offset", "0");
            // Maps the clock type to type (1 = in, 2 = out) and step (work period 1 or 2). For
            // example, 4 → type 2, step 2; 5 → type 1, step 1; 8 → type 2, step 2. Type 9 sends
            // type 2, step 2, plus an "rdate" field.
            switch (clockType) {
                case 1: // 第一次上班
                case 2: // 第一次下班
                    params.put("type", String.valueOf(clockType));
                    params.put("step", "1");
                    break;
                case 3: // 第二次上班
                case 4: // 第二次下班
                    params.put("type", String.valueOf(clockType - 2));
                    params.put("step", "2");
                    break;
                case 5: // 第一次上班补卡
                case 6: // 第一次下班补卡
                    params.put("type", String.valueOf(clockType - 4));
                    params.put("step", "1");
                    break;
                case 7: // 第二次上班补卡
                case 8: // 第二次下班补卡
                    params.put("type", String.valueOf(clockType - 6));
                    params.put("step", "2");
                    break;
                case 9: // 昨日下班打卡
                    params.put("type", "2");
                    params.put("step", "2");
                    // rdate is the date part of serverTime moved back by one day through
                    // AppUtils.getDateDaysAgo.
                    params.put("rdate", AppUtils.getDateDaysAgo(1, serverTime.substring(0, serverTime.indexOf(" "))));
                    break;
                default:
                    break;
            }
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            BrowserCompatSpec bs = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.clockUrl, bs.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {

                        @Override
                        public void onFinish() {
                            // The progress dialog is dismissed whatever the outcome.
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            if (uploadStatus == 1) {
                                // photoType is set to the punched type so that clearClockPhoto
                                // removes the photo just sent and resets that slot.
                                photoType = clockType;
                                clearClockPhoto();
                                // 当前时间
                                String time = location.getTime();
                                // The stored time is the text between the first space and the last
                                // colon of the server time, the same cut updateTimeDisplay uses;
                                // the date is the text before the first space.
                                time = time.substring(time.indexOf(" ") + 1, time.lastIndexOf(":"));
                                String date = location.getTime().substring(0, location.getTime().indexOf(" "));
                                switch (clockType) {
                                    case 1: // 第一次上班
                                    case 5: //第一次上班补卡
                                        mSharedPreferencesHelper.putString("work_first_on_time", time);
                                        mSharedPreferencesHelper.putString("work_first_on_date", date);
                                        if (!TextUtils.isEmpty(clockStateCode)) {
                                            // The status code comes from the server's "clockState"
                                            // value and is stored only when it is non-empty; a
                                            // value that is not a number makes Integer.parseInt
                                            // throw NumberFormatException.
                                            mSharedPreferencesHelper.putInt("work_first_on_status", Integer.parseInt(clockStateCode));
                                        }
                                        // 保存工作考勤打卡时间
                                        AppUtils.saveTrackTime(mSharedPreferencesHelper, context, 1, date, time);
                                        break;
                                    case 2: // 第一次下班
                                    case 6: //第一次下班补卡
                                        mSharedPreferencesHelper.putString("work_first_off_time", time);
                                        mSharedPreferencesHelper.putString("work_first_off_date", date);
                                        if (!TextUtils.isEmpty(clockStateCode)) {
                                            mSharedPreferencesHelper.putInt("work_first_off_status", Integer.parseInt(clockStateCode));
                                        }
                                        // 没有正在提交的离店拜访时，提交离店拜访
                                        if (!visitUploading) {
                                            uploadVisitCheckout(location);
                                        }
                                        // 保存工作考勤打卡时间
                                        AppUtils.saveTrackTime(mSharedPreferencesHelper, context, 2, date, time);
                                        break;
                                    case 3: // 第二次上班
                                    case 7: //第二次上班补卡
                                        mSharedPreferencesHelper.putString("work_second_on_time", time);
                                        mSharedPreferencesHelper.putString("work_second_on_date", date);
                                        if (!TextUtils.isEmpty(clockStateCode)) {
                                            mSharedPreferencesHelper.putInt("work_second_on_status", Integer.parseInt(clockStateCode));
                                        }
                                        // 保存工作考勤打卡时间
                                        AppUtils.saveTrackTime(mSharedPreferencesHelper, context, 1, date, time);
                                        break;
                                    case 4: // 第二次下班
                                    case 8: //第二次下班补卡
                                        mSharedPreferencesHelper.putString("work_second_off_time", time);
                                        mSharedPreferencesHelper.putString("work_second_off_date", date);
                                        if (!TextUtils.isEmpty(clockStateCode)) {
                                            mSharedPreferencesHelper.putInt("work_second_off_status", Integer.parseInt(clockStateCode));
                                        }
                                        // 没有正在提交的离店拜访时，提交离店拜访
                                        if (!visitUploading) {
                                            uploadVisitCheckout(location);
                                        }
                                        // 保存工作考勤打卡时间
                                        AppUtils.saveTrackTime(mSharedPreferencesHelper, context, 2, date, time);
                                        break;
                                    case 9: // 昨日下班打卡
                                        // A previous-day punch-out changes only this row: nothing
                                        // is written to preferences, and the four slots are not
                                        // redrawn.
                                        tvYesterdayWorkoffTime.setVisibility(View.VISIBLE);
                                        tvYesterdayWorkoffTime.setText(time);
                                        tvYesterdayWorkoffTimeText.setText(R.string.clock_workoff_yesterday_hint);
                                        break;
                                    default:
                                        break;
                                }
                                // Both redraws read the preferences just written, so the punched
                                // slot shows its time and status and the next punch becomes the
                                // action row.
                                if (clockType != 9) { // 不为昨日下班打卡
                                    refreshClockStatus();
                                    updateTimeDisplay();
                                }
                                // 排版新一次上下班打卡提示
                                if (clockType < 5) { // 不为补卡
                                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                                    AppUtils.scheduleWorkAlarms(context, alarmManager, mSharedPreferencesHelper, clockType);
                                }
                            } else if (uploadStatus == -1) {
                                // Status -1 means no 200 response reached onSuccess, so a generic
                                // failure toast is shown here. For status 0 the server's message
                                // was already shown in onSuccess.
                                if (clockType == 1 || clockType == 3 || clockType == 5 || clockType == 7) {
                                    ToastCompat.makeToast(context, R.string.clock_workon_fail, Toast.LENGTH_SHORT).show();
                                } else {
                                    ToastCompat.makeToast(context, R.string.clock_workoff_fail, Toast.LENGTH_SHORT).show();
                                }
                            }
                            // The clock buttons are enabled again on every outcome, which ends the
                            // lock set in clockIn or in the reason picker.
                            tvFirstClockonClock.setEnabled(true);
                            tvFirstClockoffClock.setEnabled(true);
                            tvSecondClockonClock.setEnabled(true);
                            tvSecondClockoffClock.setEnabled(true);
                            tvYesterdayWorkoffClock.setEnabled(true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // Every 200 response shows the server's message, whether the result is
                            // OK or not.
                            if (statusCode == 200) {
                                ToastCompat.makeToast(context, JsonDataParser
                                        .getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    // The code is kept in a field so that onFinish can store it
                                    // with the punch.
                                    clockStateCode = JsonDataParser.getDataString(response, "clockState");
                                    uploadStatus = 1;
                                } else {
                                    uploadStatus = 0;
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            // Without a network nothing is sent and uploadStatus stays -1, but this branch shows
            // its own toast and enables the buttons again itself.
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
            tvFirstClockonClock.setEnabled(true);
            tvFirstClockoffClock.setEnabled(true);
            tvSecondClockonClock.setEnabled(true);
            tvSecondClockoffClock.setEnabled(true);
            tvYesterdayWorkoffClock.setEnabled(true);
        }
    }

    /**
     * 提交离店拜访信息
     */
    private void uploadVisitCheckout(final BDLocation location) {
        visitUploading = true;
        int exceptionCached = mSharedPreferencesHelper.getInt("visitexceptioncache");
        // The cached visit is read from the preferences string with
        // JsonUtils.parseDataObjectFromString; a null result skips the checkout.
        final VisitDataBean visitDataBean = JsonUtils.parseDataObjectFromString(mSharedPreferencesHelper.getString("visitdatacache"), VisitDataBean.class);
        // 判断网络是否连接
        if (NetworkUtil.isNetworkAvailable(context) && exceptionCached == 1 && visitDataBean != null) {
            RequestParams params = new RequestParams();
            // The location record is built from the same fix as the punch, whose time submitClock
            // has already set to the server time.
            LocationRecord locationRecord = new LocationRecord().recordLocation(location, mSharedPreferencesHelper);
            params.put("visit_id", visitDataBean.visit_id);
            params.put("location_lat", String.valueOf(location.getLatitude()));
            params.put("location_lng", String.valueOf(location.getLongitude()));
            params.put("checkin_date", visitDataBean.checkin_date);
            params.put("checkin_time", visitDataBean.checkin_time);
            params.put("data", locationRecord.toString());
            params.put("offset", "0");
            params.put("check_status", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            BrowserCompatSpec bs = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.visitCheckoutUrl, bs.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {

                        @Override
                        public void onFinish() {
                            mAsyncHttpClient.cancelRequests(context, true);
                            visitUploading = false;
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // 显示通知栏
                                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "idaowei");
                                    builder.setLights(Color.GREEN, 300, 1000);
                                    builder.setAutoCancel(true);
                                    builder.setOnlyAlertOnce(true);
                                    builder.setSmallIcon(R.mipmap.notifiction_icon);
                                    builder.setDefaults(Notification.DEFAULT_LIGHTS);
                                    builder.setDefaults(Notification.DEFAULT_VIBRATE);
                                    // The sound is a raw resource of this app, addressed through
                                    // an android.resource URI built from the package name.
                                    builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.recyclermessage));
                                    Intent intent = new Intent(context, VisitActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    builder.setTicker(context.getString(R.string.app_name));
                                    builder.setContentTitle(context.getString(R.string.app_name));
                                    builder.setContentText(context.getString(R.string.workoff_endvisit_notice));
                                    // Id 11 is cancelled and then notified again, so a repeated
                                    // checkout replaces the earlier notice instead of adding
                                    // another one; the same number is the PendingIntent request
                                    // code.
                                    manager.cancel(11);
                                    // FLAG_UPDATE_CURRENT keeps a single pending intent for
                                    // request code 11 and updates its extras.
                                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 11, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    builder.setContentIntent(pendingIntent);
                                    builder.setWhen(System.currentTimeMillis());
                                    manager.notify(11, builder.build());

                                    // Both caches are removed and the flag is set to 0, so a later
                                    // punch-out does not send this checkout again.
                                    mSharedPreferencesHelper.remove("visitdatacache");
                                    mSharedPreferencesHelper.remove("visitcustomerdatacache");
                                    mSharedPreferencesHelper.putInt("visitexceptioncache", 0);
                                } else {
                                    // A refused checkout leaves the caches and the flag in place,
                                    // so the next punch-out tries again.
                                    ToastCompat.makeToast(context, R.string.visit_checkout_notice, Toast.LENGTH_SHORT).show();
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            // When the preconditions fail, the flag is cleared at once, since there is no request
            // whose onFinish would clear it.
            visitUploading = false;
        }
    }

    /**
     * 显示位置提醒以及指引去开启GPS
     */
    private void showGpsNotice() {
        // The flag is set before the dialog opens, so the prompt is recorded as shown whether the
        // user opens settings or cancels.
        mSharedPreferencesHelper.putInt("gpsSet", 1);
        final Dialog gpsNoticeDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        gpsNoticeDialog.setContentView(R.layout.dialog_notice);
        gpsNoticeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gpsNoticeDialog.setCanceledOnTouchOutside(true);

        final Button confirmButton = (Button) gpsNoticeDialog
                .findViewById(R.id.dialog_notice_confirm);
        final Button cancleButton = (Button) gpsNoticeDialog
                .findViewById(R.id.dialog_notice_cancle);
        TextView textView = (TextView) gpsNoticeDialog
                .findViewById(R.id.dialog_notice_content);

        textView.setText(context.getString(R.string.opengps_notice));
        // The confirm button is relabelled "settings"; a tap closes the dialog and opens the
        // system location settings.
        confirmButton.setText(context.getString(R.string.setting));

        confirmButton.setOnClickListener(v -> {
            gpsNoticeDialog.cancel();
            // 转到手机设置界面，用户设置GPS
            openLocationSettings();
        });
        // 关闭窗口
        cancleButton.setOnClickListener(v -> gpsNoticeDialog.cancel());
        gpsNoticeDialog.show();
    }

    /**
     * 显示定位帮助信息
     */
    private void showLocationHelp() {
        // Help dialog for locating problems, with a shortcut to the system location settings.
        final Dialog locationHelpDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        locationHelpDialog.setContentView(R.layout.dialog_location_help);
        locationHelpDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        locationHelpDialog.setCanceledOnTouchOutside(true);
        final Button openGpsButton = (Button) locationHelpDialog.findViewById(R.id.location_help_openGps);
        final MaterialRippleLayout mrlOpenGps = (MaterialRippleLayout) locationHelpDialog.findViewById(R.id.location_help_mrl_openGps);
        final TextView tvLine = (TextView) locationHelpDialog.findViewById(R.id.location_help_line);
        // When GPS is already on, the open-GPS row and its divider line are hidden.
        if (locationHelper.isGpsEnabled(context)) { // Gps服务已开启
            mrlOpenGps.setVisibility(View.GONE);
            tvLine.setVisibility(View.GONE);
        }
        final Button cancleButton = (Button) locationHelpDialog.findViewById(R.id.location_help_cnacle);

        openGpsButton.setOnClickListener(v -> {
            locationHelpDialog.cancel();
            // 转到手机设置界面，用户设置GPS
            openLocationSettings();
        });
        cancleButton.setOnClickListener(v -> locationHelpDialog.cancel());
        locationHelpDialog.show();
    }

    /**
     * 打开位置设置
     */
    private void openLocationSettings() {
        // Opens the system location source settings. FLAG_ACTIVITY_NEW_TASK is set because the
        // activity is started through the context field.
        Intent intent = new Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
