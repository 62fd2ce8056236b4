package com.pelvelix.idaoweiv7.util;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.attendance.LocationRecord;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.visit.VisitActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitDataBean;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.service.LBSService;
import com.pelvelix.idaoweiv7.service.TrackUploadService;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class LocationHelper {

    public static final String LOCATION_ACTION = "com.pelvelix.idaoweiv7.location";                  // 位置已更改action
    public static final String TRACK_SERVICE_ACTION = "com.pelvelix.idaoweiv7.trackservice";         // 轨迹服务状态已更改action
    public static final String VISIT_END_ACTION = "com.pelvelix.idaoweiv7.visit.end";                // 活动结束action
    public static final String VISIT_STATUS_CHANGE_ACTION = "com.pelvelix.idaoweiv7.visit.status.change"; // 活动状态改变action
    public static final String CONTRACT_INFO_DONE_ACTION = "com.pelvelix.idaoweiv7.contract.info.done";  // 跟单信息已完成action
    public static final String CLUE_INFO_DONE_ACTION = "com.pelvelix.idaoweiv7.clue.info.done";          // 线索信息已完成action
    public static final String CHANCE_INFO_DONE_ACTION = "com.pelvelix.idaoweiv7.chance.info.done";      // 机会信息已完成action
    /**
     * 0（默认）：获取位置信息；非0：只保持位置更新
     */
    private int mode = 0;

    /**
     * 位置客户端
     */
    private LocationClient locationClient;
    /**
     * 位置监听器
     */
    private LocationListener listener;
    private LocationManager locationManager = null;
    /**
     * 主线程上下文
     */
    private Context context;

    private IDaoweiApplication app;

    private PrefsStore prefs;
    /**
     * 网络客户端
     */
    private AsyncHttpClient httpClient;
    /**
     * 显示位置状态的TextView
     */
    private TextView statusView = null;
    /**
     * 上班打卡结束打卡范围
     */
    private double checkoutScope = 0.0;
    /**
     * 标记拜访签到是否正在上传中
     */
    private boolean visitUploading;
    private final Object lock = new Object();

    /**
     * With an application the shared LocationClient is reused, so the option set here applies to
     * every user of that client. Without one, this helper builds its own client. A non-numeric
     * checkout_scope makes parseDouble throw here. An empty or missing value leaves 0.0, which
     * turns automatic checkout off.
     */
    public LocationHelper(Context context, IDaoweiApplication app, TextView statusView) {
        this.context = context;
        this.app = app;
        this.statusView = statusView;
        if (app != null) {
            locationClient = app.getLocationClient();
        } else {
            locationClient = new LocationClient(context);
        }
        locationClient.setLocOption(createLocationOption());
        listener = new LocationListener();

        prefs = new PrefsStore(context, "IDaoweiV7");
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        String checkout = prefs.getString("checkout_scope");
        if (!TextUtils.isEmpty(checkout)) {
            checkoutScope = Double.parseDouble(checkout);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Registration and start run under lock so they cannot interleave with stopLocation. start is
     * skipped when the shared client already runs, and requestLocation asks for a fix now instead
     * of waiting for the scan span.
     */
    public void startLocation() {
        synchronized (lock) {
            locationClient.registerLocationListener(listener);
            registerBatteryReceiver();
                if (!locationClient.isStarted()) {
                    locationClient.start();
                }
            locationClient.requestLocation();
        }
    }
    private LocationClientOption createLocationOption() {
        LocationClientOption option = new LocationClientOption();

        // 包含gps定位、网络定位、离线定位，默认包含
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        // 包含位置描述信息
        option.setIsNeedLocationDescribe(true);
        option.setNeedNewVersionRgc(true);
        // A fix roughly every 3000 ms while started, and each one runs handleLocation.
        option.setScanSpan(3000);
        // Every lat/lng taken from a fix, uploaded or compared here, is in gcj02.
        option.setCoorType("gcj02");

        option.setProdName(context.getString(R.string.app_name));
        option.setNeedDeviceDirect(false);
        option.setLocationNotify(false);
        option.setIgnoreKillProcess(true);
        option.setIsNeedLocationPoiList(true);
        option.SetIgnoreCacheException(false);
        // 60 * 1000 = 60000 ms, one minute.
        option.setWifiCacheTimeOut(60 * 1000);

        return option;
    }
    private class LocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                    FileUtils.appendWorkLog("得到位置：" + location.getLocType() + ",time=" + location.getTime() + ",latlng=" + location.getLatitude() + "," + location.getLongitude(), 1);
                    // Only GPS and network fixes go on to handleLocation. Every other type is
                    // logged and dropped.
                    if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                        handleLocation(location);
                    }
            }

        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }

        /**
         * Diagnostic types not listed show no toast. All types still reach the base
         * implementation.
         */
        @Override
        public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage){
            if (diagnosticType == BDLocation.LOC_DIAGNOSTIC_TYPE_NEED_CHECK_LOC_PERMISSION) {
                // 定位权限受限
                ToastCompat.makeToast(context, R.string.LOC_DIAGNOSTIC_TYPE_NEED_CHECK_LOC_PERMISSION, Toast.LENGTH_SHORT).show();
            } else if (diagnosticType == BDLocation.LOC_DIAGNOSTIC_TYPE_NEED_CHECK_NET) {
                // 外网网络异常，无法连接云端服务
                ToastCompat.makeToast(context, R.string.LOC_DIAGNOSTIC_TYPE_NEED_CHECK_NET, Toast.LENGTH_SHORT).show();
            } else if (diagnosticType == BDLocation.LOC_DIAGNOSTIC_TYPE_NEED_CLOSE_FLYMODE) {
                // 飞行模式，请关闭飞行模式
                ToastCompat.makeToast(context, R.string.LOC_DIAGNOSTIC_TYPE_NEED_CLOSE_FLYMODE, Toast.LENGTH_SHORT).show();
            } else if (diagnosticType == BDLocation.LOC_DIAGNOSTIC_TYPE_NEED_INSERT_SIMCARD_OR_OPEN_WIFI) {
                // 非飞行模式无法获取到有效的网络定位，请插入SIM卡或打开WIFI后重试
                ToastCompat.makeToast(context, R.string.LOC_DIAGNOSTIC_TYPE_NEED_INSERT_SIMCARD_OR_OPEN_WIFI, Toast.LENGTH_SHORT).show();
            } else if (diagnosticType == BDLocation.LOC_DIAGNOSTIC_TYPE_NEED_OPEN_PHONE_LOC_SWITCH) {
                // 定位系统开关未打开
                ToastCompat.makeToast(context, R.string.LOC_DIAGNOSTIC_TYPE_NEED_OPEN_PHONE_LOC_SWITCH, Toast.LENGTH_SHORT).show();
            } else if(diagnosticType == BDLocation.LOC_DIAGNOSTIC_TYPE_FAIL_UNKNOWN){
                ToastCompat.makeToast(context, R.string.LOC_DIAGNOSTIC_TYPE_FAIL_UNKNOWN, Toast.LENGTH_SHORT).show();
            }
            super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);
        }
    }

    /**
     * 处理位置获取冒泡事件
     * @param location 位置
     */
    private synchronized void handleLocation(final BDLocation location) {
        {
            // 如果是轨迹记录则开启位置服务
            if (prefs.getInt("isTrack") == 1) {
                // With tracking on (isTrack == 1), each fix restarts LBSService if it is not
                // running. From Android O a background start needs startForegroundService, and the
                // service must then call startForeground promptly.
                if (!LBSService.running) {
                    Intent intent = new Intent(context, LBSService.class);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(intent);
                    } else {
                        context.startService(intent);
                    }
                }
            }
        }
        // Mode 0 publishes the fix to the application and broadcasts LOCATION_ACTION. Any other
        // mode skips this, but the visit and push uploads below still run.
        if (mode == 0) {
            if (app != null) {
                app.setLocation(location);
                Intent intent = new Intent(LOCATION_ACTION);
                context.sendBroadcast(intent);
            }

            // A GPS fix shows plain done. A network fix shows Wi-Fi done only while the GPS
            // provider is on, otherwise plain done.
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                if (statusView != null) {
                    statusView.setText(R.string.location_done);
                }
            } else {
                if (statusView != null) {
                    if (isGpsEnabled(
                            context)) {
                        statusView.setText(R.string.location_wifi_done);
                    } else {
                        statusView.setText(R.string.location_done);
                    }
                }
            }
        }
        // visitUploading stays true from the start of uploadVisitIfNeeded until the request's
        // onFinish, so fixes arriving every few seconds do not post duplicate checkouts.
        if (!visitUploading) {
            uploadVisitIfNeeded(location);
        }
        // Runs on every fix, but returns at once unless a push user id is stored.
        uploadPushLocation(location);
    }

    public void enableForeground(Notification notification) {
        if (locationClient != null) {
            locationClient.enableLocInForeground(1001, notification);//id为正数，notification不能为null
        }
    }

    /**
     * 上传未签退的上班打卡
     * @param location 位置
     */
    private synchronized void uploadVisitIfNeeded(BDLocation location) {
        // A checkout is posted only when every gate holds: visitexceptioncache is 1, the cached
        // visit parses with visit_type 1, VisitActivity is not in front on an unlocked screen,
        // checkoutScope is nonzero, the fix lies farther than checkoutScope from the visit's
        // cs_lng/cs_lat, and the network is up. Every early return clears visitUploading.
        visitUploading = true;
        String visitDataCache = prefs.getString("visitdatacache");
        VisitDataBean visitDataBean = JsonUtils.parseDataObjectFromString(visitDataCache, VisitDataBean.class);
        int exception = prefs.getInt("visitexceptioncache");

        if (exception != 1 || visitDataBean == null || visitDataBean.visit_type != 1) {
            visitUploading = false;
            return;
        }

        String topActivity = AppUtils.getTopActivityName(context);
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        /**
         * 当前topactivity为VisitActivity且已经点亮屏幕  不进行上传异常打卡数据处理
         */
        if ("com.pelvelix.idaoweiv7.activity.visit.VisitActivity".equals(topActivity) && !km.inKeyguardRestrictedInputMode()) {
            visitUploading = false;
            return;
        }
        String cs_lat = visitDataBean.cs_lat;
        String cs_lng = visitDataBean.cs_lng;
        // Both points are passed in lng, lat order. A distance exactly equal to checkoutScope
        // counts as inside, so it does not trigger a checkout.
        if (checkoutScope == 0.0 || AppUtils.getDistance(location.getLongitude(),
                location.getLatitude(),
                Double.parseDouble(cs_lng),
                Double.parseDouble(cs_lat)) <= checkoutScope) {
            visitUploading = false;
            return;
        }

        // Nothing is queued while offline. The caches are untouched, so the next fix repeats every
        // check.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            visitUploading = false;
            return;
        }

        RequestParams params = new RequestParams();
        LocationRecord locationRecord = new LocationRecord().recordLocation(location, prefs);
        params.put("visit_id", visitDataBean.visit_id);
        params.put("location_lat", String.valueOf(location.getLatitude()));
        params.put("location_lng", String.valueOf(location.getLongitude()));
        params.put("checkin_date", visitDataBean.checkin_date);
        params.put("checkin_time", visitDataBean.checkin_time);
        params.put("data", locationRecord.toString());
        params.put("offset", "0");
        params.put("check_status", "1");
        params.put("os", "1");
        params.put("productid", "1");
        params.put("ver", "9.55");
        params.put("token", prefs.getString("token") + "25");
         //构建请求cookie
        CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
        httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.visitCheckoutUrl,
                myCookieStore.getCookies().isEmpty() ? null : cookieSpecBase.formatCookies(myCookieStore.getCookies()), params, null,
                new JsonHttpResponseHandler(context) {
                    @Override
                    public void onFinish() {
                        // onFinish runs after success and after failure, so this is where the
                        // in-flight flag is cleared for the next fix.
                        visitUploading = false;
                        httpClient.cancelRequests(context, true);
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // Only an HTTP 200 with an ok result notifies and clears the visit caches.
                        // Any other response leaves them, so the next fix outside the scope tries
                        // again.
                        if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "idaowei");
                            notification.setLights(Color.GREEN, 300, 1000);
                            notification.setAutoCancel(true);
                            notification.setOnlyAlertOnce(true);
                            notification.setSmallIcon(R.mipmap.notifiction_icon);
                            notification.setDefaults(Notification.DEFAULT_LIGHTS);
                            notification.setDefaults(Notification.DEFAULT_VIBRATE);
                            notification.setSound(Uri.parse("android.resource://"
                                    + context.getPackageName() + "/" + R.raw.endvisit));
                            Intent intent = new Intent(context, VisitActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            notification.setTicker(context.getString(R.string.app_name)); // 通知首次出现在通知栏，带上升动画效果的
                            notification.setContentTitle(context.getString(R.string.app_name));// 通知标题
                            notification.setContentText(context.getString(R.string.endvisit_notice));// 通知内容
                            // Id 11 and request code 11 are shared. The old notification is
                            // cancelled, and FLAG_UPDATE_CURRENT reuses the same PendingIntent
                            // slot.
                            manager.cancel(11);
                            notification.setContentIntent(PendingIntent.getActivity(context, 11, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                            notification.setWhen(System.currentTimeMillis()); //设置通知时间
                            manager.notify(11, notification.build());

                            //清除缓存的跟访客有关的缓存记录
                            prefs.remove("visitdatacache");
                            prefs.remove("visitcustomerdatacache");
                            // Setting visitexceptioncache to 0 closes the first gate, so no
                            // further automatic checkout is posted until it is set back to 1.
                            prefs.putInt("visitexceptioncache", 0);
                            //广播该签到打卡被签退了，注意请更新Notification数据
                            Intent visitEndIntent = new Intent(VISIT_END_ACTION);
                            context.sendBroadcast(visitEndIntent);
                        }
                        super.onSuccess(statusCode, response);
                    }
                });
    }

    /**
     * 停止位置客户端
     * @param effect 副作用，停止位置请求
     */
    public void stopLocation(int effect) {
        // Stopping happens only when TrackUploadService is not running and either effect is 1 or
        // LBSService has no active GPS. Otherwise the call does nothing, so those services keep
        // receiving fixes.
        synchronized (lock) {
            //LBSService正在运行，且当前操作没有副作用,不户主停止位置服务
            if ((effect == 1 || !LBSService.gpsActive) && !TrackUploadService.isRunning) {
                {
                    locationClient.unRegisterLocationListener(listener);
                    unregisterBatteryReceiver();
                    if(locationClient.isStarted()){
                        locationClient.stop();
                    }
                }
            }
        }
    }
    /**
     * 返回实时位置信息，push_user_id并上传
     * @param location 位置
     */
    private synchronized void uploadPushLocation(BDLocation location) {
        // One-shot upload. Without a push user id it returns at once. Otherwise location is
        // stopped even when offline, and the id is kept in that case, so it is sent on a later fix
        // once location restarts.
        String pushUserId = prefs.getString("return_push_user_id");
        if (TextUtils.isEmpty(pushUserId)) {
            return;
        }

        FileUtils.appendWorkLog("上传实时位置 pushuserid="+pushUserId, 1);
        // effect 1 bypasses the LBSService GPS check but still does nothing while
        // TrackUploadService runs.
        stopLocation(1);
        if (NetworkUtil.isNetworkAvailable(context)) {
            // The id is removed before posting, so a failed request is not retried.
            prefs.remove("return_push_user_id");
            RequestParams params = new RequestParams();
            LocationRecord locationRecord = new LocationRecord().recordLocation(location, prefs);
            params.put("push_user_id", pushUserId);
            params.put("type", "2");
            params.put("offset", "0");
            params.put("pointtype", "9");
            params.put("data", locationRecord.toString());
            params.put("os", "1");
            params.put("productid",prefs.getString("productid"));
            params.put("ver", "9.55");
            params.put("token", prefs.getString("token"));
            //构建请求cookie
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
            httpClient.post(null, ApiUrls.biBaseUrl + ApiUrls.liveLocationUrl,
                    myCookieStore.getCookies().isEmpty() ? null : cookieSpecBase.formatCookies(myCookieStore.getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            httpClient.cancelRequests(context, true);
                            super.onFinish();
                        }
                    });
        }
    }
    /**
     * Stores the raw level extra, or 0 when absent, under batterylevel. The scale extra is not
     * read.
     */
    private class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                //如果是电池状态改变广播
                //获取当前电量
                int level = intent.getIntExtra("level", 0);

                //保存电量
                prefs.putInt("batterylevel", level);
            }
        }
    }
    /**
     * 电池电量广播监听器，用于获取当前电池电量
     */
    private BatteryReceiver batteryReceiver;

    /**
     * The null check keeps repeated startLocation calls to one receiver. ACTION_BATTERY_CHANGED is
     * sticky, so the current level arrives as soon as it registers.
     */
    private void registerBatteryReceiver() {
        //注册接受电池电量广播的监听器
        if (batteryReceiver == null) {
            batteryReceiver = new BatteryReceiver();
            IntentFilter intent_filter = new IntentFilter();
            intent_filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            context.registerReceiver(batteryReceiver, intent_filter);
        }
    }

    /**
     * Clearing the field lets a later start register again.
     */
    private void unregisterBatteryReceiver() {
        //注销电池电量广播的接受者
        if (batteryReceiver != null) {
            context.unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
    }

    /**
     * The LocationManager is looked up once and cached, so the context argument matters only on
     * the first call.
     */
    public boolean isGpsEnabled(Context context) {
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
