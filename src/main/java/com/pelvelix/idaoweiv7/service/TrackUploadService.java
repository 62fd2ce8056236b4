/*
 * Takes a single location fix and uploads it as a track point, then stops itself. onStartCommand
 * stores the point type, registers a receiver for the location broadcast and starts the location
 * helper. The first broadcast that arrives while the application already holds a location stops
 * location updates, unregisters the receiver, records the fix time and posts the point. When that
 * request finishes, outstanding requests are cancelled and the service stops. isRunning is true
 * from a start command until that first fix or onDestroy.
 */
package com.pelvelix.idaoweiv7.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.pelvelix.idaoweiv7.activity.attendance.LocationRecord;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.LocationHelper;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;

/**
 * 轨迹上传服务
 */

public class TrackUploadService extends Service {

    private PrefsStore prefs;
    private AsyncHttpClient httpClient;

    private IDaoweiApplication app;
    private Context context;
    private LocationReceiver locationReceiver = null;
    private LocationHelper trackRecorder;
    /**
     * Lets only the first usable broadcast trigger an upload; it is set again on every start
     * command.
     */
    private boolean awaitingFirstFix = true;
    /**
     * Static, so other code can see whether a fix is still pending.
     */
    public static boolean isRunning;
    /**
     * Taken from the "pointtype" extra, default 0, and sent with the upload.
     */
    private int pointType;

    @Override
    public void onCreate() {
        context = this;

        app = (IDaoweiApplication) getApplication();
        trackRecorder = new LocationHelper(this.getApplicationContext(), app, null);
        prefs = new PrefsStore(this.getApplicationContext(), "IDaoweiV7");
        // The shared client is also used in onFinish to cancel requests for this context.
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Cleared here as well, since the service may be destroyed before any fix arrives.
        isRunning = false;

        unregisterLocationReceiver();
        // The helper is created in onCreate, so it always exists here.
        trackRecorder.stopLocation(0);

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A null Intent from a restart skips all of this, so no location is requested.
            pointType = intent.getIntExtra("pointtype", 0);

            awaitingFirstFix = true;
            isRunning = true;

            registerLocationReceiver();
            trackRecorder.setMode(0);
            trackRecorder.startLocation();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    private void unregisterLocationReceiver() {
        // The null check lets both the receiver and onDestroy call this without unregistering
        // twice.
        if (locationReceiver != null) {
            unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
    }

    private void registerLocationReceiver() {
        // Registers only once, even when several start commands arrive.
        if (locationReceiver == null) {
            locationReceiver = new LocationReceiver();
            IntentFilter action = new IntentFilter();
            action.addAction("com.pelvelix.idaoweiv7.location");
            registerReceiver(locationReceiver, action);
        }
    }

    private class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // Broadcasts that come while the application has no location are ignored, and the
            // service keeps waiting for another.
            if (intent.getAction().equals("com.pelvelix.idaoweiv7.location") && awaitingFirstFix) {
                if (app.getLocation() != null) {
                    awaitingFirstFix = false;

                    // Unregistering and stopping location before the upload keeps later broadcasts
                    // from sending a second point.
                    unregisterLocationReceiver();

                    isRunning = false;

                    trackRecorder.stopLocation(0);

                    // Stores the time of this fix in the application object.
                    app.setLocationTime(System.currentTimeMillis());

                    uploadLocation(app.getLocation());
                }
            }
        }
    }

    public void uploadLocation(BDLocation loc) {
        // Without a network nothing is sent, and the service is not stopped here.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            // Builds the track record from the fix and stored preferences; its toString() is sent
            // as "data".
            LocationRecord record = new LocationRecord().recordLocation(loc, prefs);

            params.put("clientid", prefs.getString("clientid"));
            params.put("status", String.valueOf(1)); //实时运动轨迹上传类型
            params.put("offset", "0");
            params.put("pointtype", String.valueOf(pointType));
            params.put("data", record.toString());

            //客户端信息
            params.put("os", "1");
            params.put("productid", "1");
            params.put("ver", "9.55");

            //登录信息
            params.put("token", prefs.getString("token"));

            // Formats the stored cookies, when there are any, into a browser-style cookie header for the request.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore cookieStore = new PersistentCookieStore(context);
            // The Cookie header is null when the store is empty; otherwise the stored cookies are
            // formatted into a single header.
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.addTrackUrl,
                    cookieStore.getCookies().isEmpty() ? null : cookieSpecBase.formatCookies(cookieStore.getCookies()), params
                    , null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            // onFinish runs after both success and failure, so the service stops
                            // either way once requests for this context are cancelled.
                            httpClient.cancelRequests(context, true);
                            stopSelf();
                            super.onFinish();
                        }
                    });
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
