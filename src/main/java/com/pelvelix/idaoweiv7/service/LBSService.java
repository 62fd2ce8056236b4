package com.pelvelix.idaoweiv7.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.StrictMode;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.baidu.trace.model.LocationMode;
import com.baidu.trace.model.OnCustomAttributeListener;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.ProtocolType;
import com.baidu.trace.model.PushMessage;
import com.pelvelix.idaoweiv7.R;
import static com.pelvelix.idaoweiv7.activity.attendance.LocationRecord.formatAddress;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;

import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.recevier.PowerReceiver;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.LocationHelper;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LBSService extends Service {

    private ServiceHandler handler;

    private ConnectivityManager connectivityManager;
    private ConnectionChangeReceiver connectionReceiver;
    private PowerReceiver powerReceiver;
    private WakeLocationReceiver wakeLocationReceiver;
    private LocationReceiver locationReceiver;

    private PowerManager powerManager;
    public static PowerManager.WakeLock wakeLock;

    private AlarmManager alarmManager;
    private PendingIntent alarmIntent;

    private static final int FOREGROUND_NOTIFICATION_ID = 1001;

    private PrefsStore prefs;
    private String clientId;
    private IDaoweiApplication app;
    private Context context;
    private LocationHelper gpsHelper;
    private List<String> pendingData = new ArrayList<String>();
    private long lastRunTime;
    private BDLocation lastLocation;
    private final String grayAction = "com.pelvelix.idaoweiv7.service.gray";
    private final int defaultInterval = 10 * 60 * 1000;
    private String trackStartTime = "09:00";
    private String trackEndTime = "18:00";


    public static boolean running = false;
    public boolean traceStarted = false;
    public boolean gathering = false;
    private boolean uploadSucceeded;

    public static boolean gpsActive = false;

    private int interval = 10 * 60 * 1000;

    private LBSTraceClient traceClient;
    private String lastError;

    private final byte typeOne = 0x01;
    private final byte typeTwo = 0x02;
    private final byte typeFive = 0x05;
    private final byte typeEleven = 0x0b;
    private Trace trace;
    private AsyncHttpClient httpClient;

    @Override
    public void onCreate() {

        // permitAll lifts the ban on network calls from the main thread. fetchLocationType needs
        // that: its blocking HttpGet runs on the main thread via ServiceHandler. Without this
        // policy it would throw NetworkOnMainThreadException, the catch would swallow it, and
        // every day would fall back to locationType -1.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();

        StrictMode.setThreadPolicy(policy);
        this.context = this;
        handler = new ServiceHandler();

        this.connectionReceiver = new ConnectionChangeReceiver();
        final IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction("com.pelvelix.idaoweiv7.trackservice");
        registerAppReceiver(connectionReceiver, intentFilter);

        this.wakeLocationReceiver = new WakeLocationReceiver();
        registerAppReceiver(wakeLocationReceiver, new IntentFilter(grayAction));

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "idaowei:LBSService");

        this.powerReceiver = new PowerReceiver();
        final IntentFilter powerFilter = new IntentFilter();

        powerFilter.addAction(Intent.ACTION_SCREEN_OFF);
        powerFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerAppReceiver(powerReceiver, powerFilter);

        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        this.app = (IDaoweiApplication) getApplication();
        gpsHelper = new LocationHelper(getApplicationContext(), app, null);
        prefs = new PrefsStore(context, "IDaoweiV7");

        clientId = prefs.getString("clientid");

        String interval = prefs.getString("interval");

        if (!TextUtils.isEmpty(interval)) {
            // The preference holds whole minutes. For example, "15" gives 15 * 60 * 1000 = 900000
            // ms. A value that is not a number throws NumberFormatException here.
            this.interval = Integer.parseInt(interval) * 60 * 1000;
        }

        updateTrackTimeRange(false);

        FileUtils.appendWorkLog("Service onCreate Version=9.55,mInterval=" + this.interval + ",trackStartTime=" + trackStartTime +
                ",trackEndTime=" + trackEndTime + ",bdInterval=" + prefs.getInt("baidu_road", 60), 1);
        int apiLevel = Build.VERSION.SDK_INT;
        // Started only from API 18 up to, but not including, O.
        if (apiLevel >= Build.VERSION_CODES.JELLY_BEAN_MR2 && apiLevel < Build.VERSION_CODES.O) {
            startService(new Intent(this, GrayInnerService.class));
        }
        // startForeground is called in onCreate, so the service is in the foreground before
        // onStartCommand schedules any work.
        Notification notification = new NotificationCompat.Builder(this.getApplicationContext(), "idaowei").build();

        startForeground(FOREGROUND_NOTIFICATION_ID, notification);
        gpsHelper.enableForeground(notification);
        super.onCreate();
    }

    @Override
    public void onDestroy() {

        FileUtils.appendWorkLog("Service onDestroy", 1);
        running = false;
        gpsActive = false;

        gpsHelper.stopLocation(1);
        lastLocation = null;
        unregisterLocationReceiver();

        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
        }

        if (wakeLocationReceiver != null) {
            unregisterReceiver(wakeLocationReceiver);
        }

        if (powerReceiver != null) {
            unregisterReceiver(powerReceiver);
        }

        // alarmManager and alarmIntent are created together in getAlarmManager, so a non-null
        // manager implies a non-null intent.
        if (this.alarmManager != null) {
            this.alarmManager.cancel(this.alarmIntent);
        }

        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        stopService(new Intent(this, GrayInnerService.class));
        stopForeground(true);

        if (traceClient != null) {
            traceClient.stopTrace(trace, traceListener);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        running = true;
        getTraceClient();
        int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= Build.VERSION_CODES.M) {
            // getAlarmManager() is evaluated before the this.alarmIntent argument, so the
            // PendingIntent is already built when it is passed. On M and KitKat the alarm fires
            // once and WakeLocationReceiver arms the next one. Before KitKat setRepeating keeps
            // firing, so there is nothing to re-arm.
            getAlarmManager().setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + this.interval,
                    this.alarmIntent);

        } else if (apiLevel >= Build.VERSION_CODES.KITKAT) {
            getAlarmManager().setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + this.interval,
                    this.alarmIntent);
        } else {
            getAlarmManager().setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime(),
                    this.interval,
                    this.alarmIntent);
        }
        lastRunTime = System.currentTimeMillis();
        Message message = handler.obtainMessage();
        message.what = 5;
        handler.sendMessage(message);
        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    private class ServiceHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    FileUtils.appendWorkLog("Service ServiceHandler MSG_REGISTER_GPS", 1);
                    registerLocationReceiver();
                    gpsHelper.setMode(0);
                    gpsHelper.startLocation();

                    gpsActive = true;
                    // Starting the trace also leads to gathering through onStartTraceCallback, so
                    // startGather is called directly only when the trace is already up.
                    if (!traceStarted) {
                        getTraceClient().startTrace(trace, traceListener);
                    } else if (!gathering) {
                        getTraceClient().startGather(traceListener);
                    }
                    break;
                case 2:
                    FileUtils.appendWorkLog("Service ServiceHandler MSG_UNREGISTER_GPS", 1);
                    gpsActive = false;
                    gpsHelper.stopLocation(1);
                    unregisterLocationReceiver();
                    lastLocation = null;
                    if (traceClient != null) {
                        traceClient.stopTrace(trace, traceListener);
                    }
                    break;
                case 5:
                    FileUtils.appendWorkLog("Service ServiceHandler MSG_CHECK_STATUS", 1);
                    processPendingData(0);
                    break;
                case 11:
                    FileUtils.appendWorkLog("Service ServiceHandler MSG_PROCESS_PENDING_DATA", 1);
                    uploadData(joinData(pendingData));
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Creates the client lazily and starts the trace on the first call only. The service id string
     * resource must parse as a long, and the user_id preference becomes the entity name.
     */
    private LBSTraceClient getTraceClient() {

        if (traceClient == null) {
            long serviceId = Long.parseLong(context.getString(R.string.baidu_lbstrace_service_id));
            String entityName = prefs.getString("user_id");
            trace = new Trace(serviceId, entityName, false);
            traceClient = new LBSTraceClient(getApplicationContext());
            traceClient.setProtocolType(ProtocolType.HTTP);
            traceClient.setLocationMode(LocationMode.High_Accuracy);
            int gatherInterval = prefs.getInt("baidu_road", 60);
            // The first argument comes from the baidu_road preference, defaulting to 60. The
            // second is fixed at 300.
            traceClient.setInterval(gatherInterval, 300);
            traceClient.setOnCustomAttributeListener(attributeListener);
            traceClient.startTrace(trace, traceListener);
        }
        return traceClient;
    }

    //开始采集生命周期监听器
    OnTraceListener traceListener = new OnTraceListener() {

        //绑定服务回调接口
        public void onBindServiceCallback(int i, String s) {
        }


        // 开启轨迹服务回调接口
        public void onStartTraceCallback(int status, String msg) {
            FileUtils.appendWorkLog("onStartTraceCallback status=" + status + ",message=" + msg, 1);
            // Status 0 and every value from 10003 up count as started. Gathering begins only when
            // shouldLocateNow allows it at this moment.
            if (0 == status || 10003 <= status) {
                traceStarted = true;

                if (shouldLocateNow()) {
                    traceClient.startGather(traceListener);
                }
            }

        }

        //停止数据采集回调接口
        public void onStopGatherCallback(int status, String msg) {
            FileUtils.appendWorkLog("onStopGatherCallback status=" + status + ",message=" + msg, 1);
            if (0 == status || 13003 == status) {
                gathering = false;
            }
        }

        //停止轨迹服务回调接口
        public void onStopTraceCallback(int status, String msg) {
            FileUtils.appendWorkLog("onStopTraceCallback status=" + status + ",message=" + msg, 1);
            if (0 == status || 11004 == status) {
                traceStarted = false;
                gathering = false;
            }
        }

        //开始采集回调接口
        public void onStartGatherCallback(int status, String msg) {
            FileUtils.appendWorkLog("onStartGatherCallback status=" + status + ",message=" + msg, 1);
            if (0 == status || 12003 == status) {
                gathering = true;
            } else if (12002 == status) {
                traceClient.startTrace(trace, traceListener);
            }
        }

        //推送消息回调接口
        public void onPushCallback(byte messageNo, PushMessage message) {
            FileUtils.appendWorkLog("推送消息回调 messageType=" + messageNo, 1);
        }

        public void onInitBOSCallback(int i, String s) {

        }
    };

    /**
     * Both overloads tag every gathered point with the same point_type.
     */
    OnCustomAttributeListener attributeListener = new OnCustomAttributeListener() {

        @Override
        public Map<String, String> onTrackAttributeCallback() {
            FileUtils.appendWorkLog("onTrackAttributeCallback1", 1);
            Map<String, String> map = new HashMap<String, String>();
            map.put("point_type", "102");
            return map;
        }

        @Override
        public Map<String, String> onTrackAttributeCallback(long timestamp) {
            FileUtils.appendWorkLog("onTrackAttributeCallback2", 1);
            Map<String, String> map = new HashMap<String, String>();
            map.put("point_type", "102");
            return map;
        }

    };

    /**
     * Order matters: the receiver is removed and lastLocation cleared before the upload, so a
     * broadcast arriving meanwhile cannot reach updateLocation with stale state.
     */
    private void resetAndUpload(String recordValue) {
        unregisterLocationReceiver();
        lastLocation = null;

        gpsActive = false;
        gpsHelper.stopLocation(1);

        uploadData(recordValue);
    }

    /**
     * Decides whether a fix is uploaded now or held. A fix with loc type 61 is uploaded at once
     * with gpsFlag 0. Any other fix is uploaded with gpsFlag 1: at once when GPS is off, or else
     * held as lastLocation until a later non-61 fix arrives at least 18 seconds after holding
     * began. Every upload goes through resetAndUpload, which stops location and clears
     * lastLocation, so each locating cycle sends at most one record.
     */
    private synchronized void updateLocation(BDLocation location) {
        if (lastLocation == null) {
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                FileUtils.appendWorkLog("Service updateLocation first is GPS", 1);
                String locationDateTime = AppUtils.normalizeDateTime(location.getTime());
                LocationRecord record = new LocationRecord(
                        locationDateTime,
                        location.getLongitude(),
                        location.getLatitude(),
                        location.getSatelliteNumber(),
                        location.getAltitude(),
                        location.getSpeed(),
                        location.getDirection(),
                        0,
                        prefs.getInt("batterylevel"),
                        formatAddress(location));
                resetAndUpload(record.toString());
            } else {
                location.setTime(AppUtils.normalizeDateTime(location.getTime()));
                if (this.gpsHelper.isGpsEnabled(this.context)) {
                    FileUtils.appendWorkLog("Service updateLocation first is not GPS and GPS open", 1);
                    lastLocation = location;
                    // The held fix is stamped with the current time, not its own fix time, so the
                    // 18-second wait below counts from the moment of holding.
                    lastLocation.setTime(AppUtils.getDateTime());
                } else {
                    FileUtils.appendWorkLog("Service updateLocation first is not GPS and GPS close", 1);
                    LocationRecord record = new LocationRecord(
                            location.getTime(),
                            location.getLongitude(),
                            location.getLatitude(),
                            location.getSatelliteNumber(),
                            location.getAltitude(),
                            location.getSpeed(),
                            location.getDirection(),
                            1,
                            prefs.getInt("batterylevel"),
                            formatAddress(location));
                    resetAndUpload(record.toString());
                }
            }
        } else {
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                FileUtils.appendWorkLog("Service updateLocation not first is GPS", 1);
                String locationDateTime = AppUtils.normalizeDateTime(location.getTime());
                LocationRecord record = new LocationRecord(
                        locationDateTime,
                        location.getLongitude(),
                        location.getLatitude(),
                        location.getSatelliteNumber(),
                        location.getAltitude(),
                        location.getSpeed(),
                        location.getDirection(),
                        0,
                        prefs.getInt("batterylevel"),
                        formatAddress(location));
                resetAndUpload(record.toString());
            } else {
                location.setTime(AppUtils.normalizeDateTime(location.getTime()));
                // A parse failure in timeDiffSeconds returns 0, which keeps the fix held instead
                // of uploading it.
                long timeDelta = timeDiffSeconds(AppUtils.getDateTime(), lastLocation.getTime());
                FileUtils.appendWorkLog("Service updateLocation not first is not GPS timeDelta=" + timeDelta, 1);
                if (timeDelta >= 18) {
                    LocationRecord record = new LocationRecord(
                            location.getTime(),
                            location.getLongitude(),
                            location.getLatitude(),
                            location.getSatelliteNumber(),
                            location.getAltitude(),
                            location.getSpeed(),
                            location.getDirection(),
                            1,
                            prefs.getInt("batterylevel"),
                            formatAddress(location));
                    resetAndUpload(record.toString());
                }
            }
        }
    }

    private void uploadData(String data) {
        // Record count for the logs only: "a;b;c" gives 3, and a lone record gives 1.
        int count = data.contains(";") ? data.split(";").length : 1;
        // While trackuploadFlag is 0 nothing is posted and the batch goes straight to the pending
        // file. The log text marks this state as logging in.
        if (prefs.getInt("trackuploadFlag") == 0) {
            savePendingData(FileUtils.getPendingDataPath(), data);
            FileUtils.appendWorkLog("正在登陆致使上传" + count + "条数据失败", 1);
        } else {
            uploadSucceeded = false;
            lastError = "";

            if (NetworkUtil.isNetworkAvailable(context)) {

                RequestParams params = new RequestParams();

                params.put("clientid", clientId);
                params.put("status", "1");
                params.put("offset", "0");
                params.put("pointtype", "0");
                params.put("data", data);
                params.put("os", "1");
                params.put("productid", "1");
                params.put("ver", "9.55");
                params.put("token", prefs.getString("token"));
                CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
                List<Cookie> cookies = new PersistentCookieStore(context).getCookies();
                List<Header> sessionCookie = cookies.isEmpty() ? null : cookieSpecBase.formatCookies(cookies);

                httpClient.post(null, ApiUrls.biBaseUrl + ApiUrls.addTrackUrl,
                        sessionCookie, params, null,
                        new JsonHttpResponseHandler(context) {
                            @Override
                            public void onFailure(Throwable e, JSONObject errorResponse) {
                                lastError = e.getMessage();
                                super.onFailure(e, errorResponse);
                            }

                            @Override
                            public void onSuccess(int statusCode,
                                                  JSONObject successResponse) {
                                if (statusCode == 200) {

                                    if (JsonDataParser
                                            .isResultOk(successResponse)) {
                                        uploadSucceeded = true;
                                        FileUtils.appendWorkLog("上传" + count + "条数据成功", 1);
                                    } else {
                                        lastError = JsonDataParser.getMessage(successResponse);
                                    }
                                } else {
                                    lastError = "statusCode=" + statusCode;
                                }

                                super.onSuccess(statusCode, successResponse);
                            }

                            @Override
                            public void onFinish() {
                                // onFinish runs after either outcome, so this is the one place a
                                // failed batch is written back to the pending file.
                                httpClient.cancelRequests(context, true);
                                // Keep the data for a later retry when the upload did not succeed
                                if (!uploadSucceeded) {
                                    savePendingData(
                                            FileUtils.getPendingDataPath(),
                                            data);
                                    FileUtils.appendWorkLog("上传" + count + "条数据失败,message=" + lastError, 1);
                                }
                                super.onFinish();
                            }

                            @Override
                            public void onFailure(Throwable e,
                                                  String errorResponse) {
                                lastError = errorResponse;
                                super.onFailure(e, errorResponse);
                            }
                        });
            } else {
                savePendingData(FileUtils.getPendingDataPath(), data);
                FileUtils.appendWorkLog("无网络致使上传" + count + "条数据失败", 1);
            }
        }
    }

    /**
     * Sets the daily track window. With care_attend 0 it is the attendance start and end.
     * Otherwise the trackStartTime and trackEndTime overrides count only when their stored date is
     * today. A start override without an end override runs to "23:59". Any value left empty keeps
     * the previous field value, which starts as "09:00" and "18:00".
     */
    private void updateTrackTimeRange(boolean log) {
        int careAttend = prefs.getInt("care_attend");
        String attendanceStart = prefs.getString("start");
        String attendanceEnd = prefs.getString("end");

        if (careAttend == 0) {
            if (!TextUtils.isEmpty(attendanceStart))
                trackStartTime = attendanceStart;

            if (!TextUtils.isEmpty(attendanceEnd)) {
                trackEndTime = attendanceEnd;
            }
        } else {
            String trackStartDate = prefs.getString("trackStartDate");
            String trackEndDate = prefs.getString("trackEndDate");
            String trackStartTimeTemp = prefs.getString("trackStartTime");
            String trackEndTimeTemp = prefs.getString("trackEndTime");

            if (!AppUtils.getToday().equals(trackStartDate)) {
                trackStartTimeTemp = "";
            }

            if (!AppUtils.getToday().equals(trackEndDate)) {
                trackEndTimeTemp = "";
            }

            if (!TextUtils.isEmpty(trackStartTimeTemp)) {
                trackStartTime = trackStartTimeTemp;
                if (!TextUtils.isEmpty(trackEndTimeTemp)) {
                    trackEndTime = trackEndTimeTemp;
                } else {
                    trackEndTime = "23:59";
                }
            } else {
                if (!TextUtils.isEmpty(attendanceStart))
                    trackStartTime = attendanceStart;

                if (!TextUtils.isEmpty(trackEndTimeTemp)) {
                    trackEndTime = trackEndTimeTemp;
                } else {
                    if (!TextUtils.isEmpty(attendanceEnd)) {
                        trackEndTime = attendanceEnd;
                    }
                }
            }
        }
        if (log)
            FileUtils.appendWorkLog("更新上传轨迹时间段为 trackStartTime=" + trackStartTime
                    + ",trackEndTime=" + trackEndTime, 1);
    }

    /**
     * Absolute difference in whole seconds between two "yyyy-MM-dd HH:mm:ss" strings, in either
     * order. Two times 20 seconds apart give 20. An unparsable argument gives 0.
     */
    @SuppressLint("SimpleDateFormat")
    private static long timeDiffSeconds(String baseTime, String actualTime) {
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long diff = 0;
        try {
            Date baseDate = simpleDate.parse(baseTime);
            Date actualDate = simpleDate.parse(actualTime);

            diff = Math.abs((baseDate.getTime() - actualDate.getTime()) / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return diff;
    }

    private class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("com.pelvelix.idaoweiv7.location")) {
                // Broadcasts that arrive before the application holds a location are ignored.
                if (app.getLocation() == null) {
                    return;
                }
                FileUtils.appendWorkLog("Service LocationReceiver onReceive", 1);
                app.setLocationTime(System.currentTimeMillis());

                BDLocation location = app.getLocation();
                updateLocation(location);
            }

        }
    }

    public class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    if (connectivityManager == null) {
                        connectivityManager = (ConnectivityManager) context
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                    }
                    NetworkInfo wifiNetworkInfo = connectivityManager
                            .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    NetworkInfo mobileNetworkInfo = connectivityManager
                            .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    boolean mConnected = false;
                    // Wi-Fi state decides whenever its NetworkInfo exists. Mobile state is read
                    // only when the Wi-Fi info is null.
                    if (wifiNetworkInfo != null) {
                        mConnected = wifiNetworkInfo.getState().equals(
                                NetworkInfo.State.CONNECTED);
                    } else if (mobileNetworkInfo != null) {
                        mConnected = mobileNetworkInfo.getState().equals(
                                NetworkInfo.State.CONNECTED);
                    }

                    if (mConnected) {
                        FileUtils.appendWorkLog("Service ConnectionChangeReceiver onReceive mConnected", 1);
                        // Condition 1 only flushes pending records and does not re-run the start
                        // or stop decision.
                        processPendingData(1);
                    }
                    break;
                case Intent.ACTION_TIME_TICK:
                    long currentTime = System.currentTimeMillis();
                    // TIME_TICK arrives every minute, but a check runs only after a full interval.
                    // The alarm path shares lastRunTime, so both sources together still run at
                    // most one check per interval.
                    if (currentTime - lastRunTime >= interval) {
                        FileUtils.appendWorkLog("Service ConnectionChangeReceiver onReceive ACTION_TIME_TICK", 1);

                        if (handler == null) {
                            handler = new ServiceHandler();
                        }

                        lastRunTime = System.currentTimeMillis();
                        Message message = handler.obtainMessage();
                        message.what = 5;
                        handler.sendMessage(message);
                    }
                    break;
                case "com.pelvelix.idaoweiv7.trackservice":
                    String intervalTemp = prefs.getString("interval");

                    if (!TextUtils.isEmpty(intervalTemp)) {
                        // Same minute-to-millisecond conversion as in onCreate. The alarm below is
                        // re-armed at once with the new value.
                        interval = Integer.parseInt(intervalTemp) * 60 * 1000;
                    }

                    updateTrackTimeRange(true);
                    int apiLevel = Build.VERSION.SDK_INT;
                    if (apiLevel >= Build.VERSION_CODES.M) {
                        getAlarmManager().setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                SystemClock.elapsedRealtime() + interval,
                                alarmIntent);

                    } else if (apiLevel >= Build.VERSION_CODES.KITKAT) {
                        getAlarmManager().setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                SystemClock.elapsedRealtime() + interval,
                                alarmIntent);
                    } else {
                        getAlarmManager().setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                SystemClock.elapsedRealtime(), interval,
                                alarmIntent);
                    }

                    if (handler == null) {
                        handler = new ServiceHandler();
                    }

                    lastRunTime = System.currentTimeMillis();
                    Message message = handler.obtainMessage();
                    message.what = 5;
                    handler.sendMessage(message);
                    break;
                default:
                    break;
            }
        }
    }

    public static class GrayInnerService extends Service {

        @Override
        public IBinder onBind(Intent intent) {
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public void onCreate() {
            super.onCreate();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        /**
         * Posts a foreground notification under the same id as the outer service, then stops
         * itself right away.
         */
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            Notification notification = new Notification();
            startForeground(FOREGROUND_NOTIFICATION_ID, notification);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

    }

    private class WakeLocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String str = intent.getAction();
            if (str.equals(grayAction)) {
                int apiLevel = Build.VERSION.SDK_INT;
                if (apiLevel >= Build.VERSION_CODES.M) {
                    getAlarmManager().setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            SystemClock.elapsedRealtime() + interval,
                            alarmIntent);

                } else if (apiLevel >= Build.VERSION_CODES.KITKAT) {
                    getAlarmManager().setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            SystemClock.elapsedRealtime() + interval,
                            alarmIntent);
                }

                FileUtils.appendWorkLog("Service WakeLocationReceiver onReceive durtion=" + (System.currentTimeMillis() - lastRunTime), 1);
                // Re-arming above happens on every alarm. The check itself is skipped when
                // TIME_TICK has already run one within this interval.
                if (System.currentTimeMillis() - lastRunTime >= interval) {
                    if (handler == null) {
                        handler = new ServiceHandler();
                    }

                    lastRunTime = System.currentTimeMillis();
                    Message message = handler.obtainMessage();
                    message.what = 5;
                    handler.sendMessage(message);
                }
            }
        }
    }

    private void registerLocationReceiver() {
        if (locationReceiver == null) {
            locationReceiver = new LocationReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.pelvelix.idaoweiv7.location");
            registerAppReceiver(locationReceiver, filter);
        }
    }

    /**
     * On API 33 and later the receiver is registered as not exported, so only broadcasts from this
     * app, including the alarm's PendingIntent, reach it.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Nulling the field lets registerLocationReceiver register again and makes repeated calls
     * no-ops.
     */
    private void unregisterLocationReceiver() {
        if (locationReceiver != null) {
            unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
    }

    /**
     * Caches today's decision in prefs so the server is asked at most once per half-day.
     * locationday marks the cached day. morninglocationflag and afternoonlocationflag are 1 when
     * that half has been checked and 0 when it must be fetched again. locationType 0 means no
     * locating all day, 1 means the track window only, and 2 means the window minus the
     * no-location periods. Any other value falls back to checkLocationDay.
     */
    private boolean shouldLocateNow() {
        String time = AppUtils.getTimeHourMinute();
        String today = AppUtils.getToday();
        String locationDay;

        int morninglocationflag;
        int afternoonlocationflag;

        int locationType;

        // care_attend 0 reads the plain keys. Otherwise the track-prefixed keys override them,
        // falling back to the plain keys when they are empty or -1.
        if (prefs.getInt("care_attend") == 0) {
            locationDay = prefs.getString("locationday");

            morninglocationflag = prefs.getInt("morninglocationflag");
            afternoonlocationflag = prefs.getInt("afternoonlocationflag");
            locationType = prefs.getInt("trackLocationType", -1);
        } else {
            locationDay = prefs.getString("trackLocationday");

            if (TextUtils.isEmpty(locationDay)) {
                locationDay = prefs.getString("locationday");
            }

            morninglocationflag = prefs.getInt("trackMorninglocationflag", -1);
            if (morninglocationflag == -1) {
                morninglocationflag = prefs.getInt("morninglocationflag");
            }

            afternoonlocationflag = prefs.getInt("trackAfternoonlocationflag", -1);
            if (afternoonlocationflag == -1) {
                afternoonlocationflag = prefs.getInt("afternoonlocationflag");
            }

            locationType = prefs.getInt("trackTrackLocationType", -1);
            if (locationType == -1) {
                locationType = prefs.getInt("trackLocationType", -1);
            }

        }

        if (!TextUtils.isEmpty(locationDay) && today.equals(locationDay)) {
            // Times are compared as numbers against 1200, which the comment marks as noon. A fix
            // before that uses the morning flag, and any later fix uses the afternoon flag.
            if (AppUtils.parseTimeToInt(time) < 1200)// 中午12点前
                if (morninglocationflag == 0) {
                    return checkLocationDay(time, today);
                } else {
                    if (locationType == 0) {
                        FileUtils.appendWorkLog("该定位？今日全天不定位", 1);
                        return false;
                    } else if (locationType == 1) {
                        return isLocatingAt(time, locationType);
                    } else if (locationType == 2) {
                        return isLocatingAt(time, locationType);
                    } else {
                        return checkLocationDay(time, today);
                    }
                }
            else {// 中午12点以后
                if (afternoonlocationflag == 0) {
                    return checkLocationDay(time, today);
                } else {
                    if (locationType == 0) {
                        FileUtils.appendWorkLog("该定位？今日全天不定位", 1);
                        return false;
                    } else if (locationType == 1) {
                        return isLocatingAt(time, locationType);
                    } else if (locationType == 2) {
                        return isLocatingAt(time, locationType);
                    } else {
                        return checkLocationDay(time, today);
                    }
                }
            }
        } else// 新的一天开始
        {
            // On a new day the per-day track overrides are dropped so that yesterday's values
            // cannot win over a fresh fetch.
            prefs.remove("trackLocationday");
            prefs.remove("trackMorninglocationflag");
            prefs.remove("trackAfternoonlocationflag");
            prefs.remove("trackTrackLocationType");
            return checkLocationDay(time, today);
        }
    }

    /**
     * Type 1 locates only inside the track window, inclusive at both ends. Type 2 also requires
     * that the time falls in none of the trackNoLocationDuration entries.
     */
    private boolean isLocatingAt(String time, int locationType) {

        if (locationType == 1) {
            boolean shouldLocate = AppUtils.parseTimeToInt(time) >= AppUtils.parseTimeToInt(trackStartTime) &&
                    AppUtils.parseTimeToInt(time) <= AppUtils.parseTimeToInt(trackEndTime);

            FileUtils.appendWorkLog("该定位？time=" + time + ",trackStartTime=" + trackStartTime +
                    ",trackEndTime=" + trackEndTime + "," + shouldLocate, 1);

            return shouldLocate;
        } else {
            boolean shouldLocate = AppUtils.parseTimeToInt(time) >= AppUtils.parseTimeToInt(trackStartTime) &&
                    AppUtils.parseTimeToInt(time) <= AppUtils.parseTimeToInt(trackEndTime);

            if (shouldLocate) {
                String noLocationDurationArray = prefs.getString("trackNoLocationDuration");

                if (TextUtils.isEmpty(noLocationDurationArray)) {
                    FileUtils.appendWorkLog("该定位？time=" + time + ",trackStartTime=" + trackStartTime +
                            ",trackEndTime=" + trackEndTime + "," + shouldLocate, 1);

                    return shouldLocate;
                }

                JSONArray array = null;
                try {
                    array = new JSONArray(noLocationDurationArray);

                    // Entries look like "start-end"; a match means no locating right now
                    for (int i = 0; i < array.length(); i++) {
                        String duration = array.getString(i);

                        if (TextUtils.isEmpty(duration) || !duration.contains("-"))
                            continue;

                        // These locals shadow the trackStartTime and trackEndTime fields only
                        // inside the loop. The fields and the logs after the loop are unaffected.
                        String trackStartTime = duration.split("-")[0];
                        String trackEndTime = duration.split("-")[1];

                        if (AppUtils.parseTimeToInt(time) >= Integer.parseInt(trackStartTime) &&
                                AppUtils.parseTimeToInt(time) <= Integer.parseInt(trackEndTime)) {
                            shouldLocate = false;
                            break;
                        }
                    }

                    FileUtils.appendWorkLog("该定位？存在不定位时间段 是否该定位" + shouldLocate, 1);
                    return shouldLocate;
                } catch (JSONException e) {
                    e.printStackTrace();
                    FileUtils.appendWorkLog("该定位？time=" + time + ",trackStartTime=" + trackStartTime +
                            ",trackEndTime=" + trackEndTime + "," + shouldLocate, 1);
                    return shouldLocate;
                }

            } else {
                FileUtils.appendWorkLog("该定位？time=" + time + ",trackStartTime=" + trackStartTime +
                        ",trackEndTime=" + trackEndTime + "," + shouldLocate, 1);
                return shouldLocate;
            }
        }
    }

    /**
     * Fetches and caches today's type when a network is available. Types 0, 1 and 2 are cached
     * with the current half-day flagged as checked. A failed fetch (-1) or an unknown type is not
     * cached, so the next check fetches again. Meanwhile the plain track window applies, as it
     * also does offline.
     */
    private boolean checkLocationDay(String time, String today) {
        if (NetworkUtil.isNetworkAvailable(context)) {

            int locationType = fetchLocationType(today);
            prefs.putInt("trackLocationType", locationType);

            if (locationType == 0) {
                prefs.putString("locationday", today);

                FileUtils.appendWorkLog("该定位？今日全天不定位", 1);

                if (AppUtils.parseTimeToInt(time) < 1200) {
                    prefs.putInt("morninglocationflag", 1);
                    prefs.putInt("afternoonlocationflag", 0);
                } else {
                    prefs.putInt("afternoonlocationflag", 1);
                    prefs.putInt("morninglocationflag", 0);
                }

                return false;
            } else if (locationType == 1) {
                prefs.putString("locationday", today);
                if (AppUtils.parseTimeToInt(time) < 1200) {
                    prefs.putInt("morninglocationflag", 1);
                    prefs.putInt("afternoonlocationflag", 0);
                } else {
                    prefs.putInt("afternoonlocationflag", 1);
                    prefs.putInt("morninglocationflag", 0);
                }
                return isLocatingAt(time, locationType);
            } else if (locationType == 2) {
                prefs.putString("locationday", today);
                if (AppUtils.parseTimeToInt(time) < 1200) {
                    prefs.putInt("morninglocationflag", 1);
                    prefs.putInt("afternoonlocationflag", 0);
                } else {
                    prefs.putInt("afternoonlocationflag", 1);
                    prefs.putInt("morninglocationflag", 0);
                }
                return isLocatingAt(time, locationType);
            } else {
                return isLocatingAt(time, 1);
            }
        } else {
            return isLocatingAt(time, 1);
        }
    }

    /**
     * Returns -1 whenever anything fails: timeout, non-200 reply, bad JSON or missing data. With no
     * stored cookie the request goes out without one. The old
     * no-location periods are removed first, so periods from an earlier day or type never survive
     * a new answer. Both timeouts are 500 ms because the call blocks the main thread.
     */
    private int fetchLocationType(String locationday) {
        int locationType = -1;
        prefs.remove("trackNoLocationDuration");
        HttpGet request = new HttpGet(ApiUrls.siteBaseUrl
                + ApiUrls.judgeSettingUrl + "date_str=" + locationday + "&token="
                + prefs.getString("token"));
        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 500);
        HttpConnectionParams.setSoTimeout(httpParams, 500);

        HttpClient httpClient = new DefaultHttpClient(httpParams);
        String result = null;
        try {
            if (!new PersistentCookieStore(this.context).getCookies().isEmpty()) {
                request.setHeader("cookie", new PersistentCookieStore(this.context).getCookies().get(0).getName() + "="
                        + new PersistentCookieStore(this.context).getCookies().get(0).getValue());
            }
            HttpResponse response = httpClient.execute(request);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity());
                JSONObject successResponse = new JSONObject(result);
                if (JsonDataParser.isResultOk(successResponse)) {
                    if ((!successResponse.isNull("data")) && (successResponse.optJSONObject("data") != null)) {
                        JSONObject detailObj = successResponse.getJSONObject("data");
                        if (detailObj.has("locationType"))
                            locationType = detailObj.getInt("locationType");

                        if (locationType == 2) {
                            if ((!detailObj.isNull("noLocationDuration")) && (detailObj.optJSONArray("noLocationDuration") != null)) {
                                prefs.putString("trackNoLocationDuration", detailObj.getJSONArray("noLocationDuration").toString());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        FileUtils.appendWorkLog("今天是否定位locationType=" + locationType, 1);

        if (locationType == 2) {
            FileUtils.appendWorkLog("今天不定位时间段为" + prefs.getString("trackNoLocationDuration"), 1);
        }
        return locationType;
    }

    /**
     * Runs on the caller's thread, because run() is called directly and no thread is started.
     * Condition 0 also decides start or stop through scheduleStatusCheck, and 1 only flushes saved
     * records. pendingData is replaced, not appended to, before message 11 uploads it.
     */
    public void processPendingData(int condition) {

        new Runnable() {
            @Override
            public void run() {
                if (condition == 0) {
                    scheduleStatusCheck();
                }
                List<String> tempList = readPendingData(FileUtils.getPendingDataPath());

                if (tempList.size() > 0) {
                    pendingData.clear();
                    pendingData.addAll(tempList);
                    Message message = handler.obtainMessage();
                    message.what = 11;
                    handler.sendMessage(message);
                }
            }
        }.run();
    }

    /**
     * The 1-second delay posts the start or stop to the handler queue instead of running it inside
     * the current message.
     */
    private void scheduleStatusCheck() {
        if (shouldLocateNow()) {
            Message message = handler.obtainMessage();
            message.what = 1;
            handler.sendMessageDelayed(message, 1000);
        } else {
            Message message = handler.obtainMessage();
            message.what = 2;
            handler.sendMessageDelayed(message, 1000);
        }
    }

    /**
     * Joins records with ';' and no trailing separator. For example, ["a","b","c"] gives "a;b;c".
     */
    private String joinData(List<String> dataList) {
        int index = 0;
        StringBuilder sb = new StringBuilder();
        for (String record : dataList) {
            if (index > 0)
                sb.append(";");
            sb.append(record);
            index++;
        }
        return sb.toString();
    }

    /**
     * Each saved batch ends with ';', so batches appended one after another stay separable. For
     * example, saving "a;b" and then "c" leaves "a;b;c;".
     */
    private void savePendingData(String output, String data) {
        FileUtils.appendLines(output, data + ";");
    }

    /**
     * The file is deleted even when nothing was read. Records read from it exist only in memory
     * until uploadData either succeeds or writes them back. Content without a ';' yields no
     * records.
     */
    private List<String> readPendingData(String input) {
        List<String> lines = new ArrayList<String>();
        String content = FileUtils.readFileJoined(input);

        if (!TextUtils.isEmpty(content) && content.contains(";")) {
            String[] datas = content.split(";");

            for (String record : datas) {
                if (TextUtils.isEmpty(record))
                    continue;
                lines.add(record);
            }
        }
        FileUtils.deleteFile(input);
        return lines;
    }

    private AlarmManager getAlarmManager() {
        if (alarmManager == null) {
            // One fixed request code with FLAG_UPDATE_CURRENT gives the same PendingIntent every
            // time. Each set call therefore replaces the pending alarm instead of stacking a
            // second one.
            alarmIntent = PendingIntent.getBroadcast(this, -1002, new Intent(grayAction), PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        }
        return alarmManager;
    }

    public static class LocationRecord {
        private String time;
        private double longitude;
        private double latitude;
        private int satelliteCount;
        private double altitude;
        private double speed;
        private double direction;
        private int gpsFlag;
        private int batteryLevel;
        private String extra = "";

        public LocationRecord(String time, double longitude, double latitude,
                              int satellites, double altitude, double speed, double diction,
                              int gpsFlag, int batteryLevel, String extra) {
            this.time = time;
            this.longitude = longitude;
            this.latitude = latitude;
            this.satelliteCount = satellites;
            this.altitude = altitude;
            this.speed = speed;
            this.direction = diction;
            this.gpsFlag = gpsFlag;
            this.batteryLevel = batteryLevel;
            this.extra = extra;
        }

        /**
         * Ten comma-separated fields with extra last, so commas inside the formatted address only
         * extend the final field. No field may contain ';', which separates records in the pending
         * file and in the upload.
         */
        @Override
        public String toString() {
            return time + "," + longitude + "," + latitude + "," + satelliteCount
                    + "," + altitude + "," + speed + "," + direction + "," + gpsFlag
                    + "," + batteryLevel + "," + extra;
        }
    }
}
