/*
 * Stand-in for the Baidu trace SDK's LBSTraceClient. There is no trace service to upload to: the
 * client keeps the trace and gathering state, answers through the listener (on the main thread),
 * and while gathering records a point every gather interval from the host's last known location,
 * with the attributes the attribute listener gives. The points are kept in memory and logged.
 */
package com.baidu.trace;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.trace.model.LocationMode;
import com.baidu.trace.model.OnCustomAttributeListener;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.ProtocolType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LBSTraceClient {

    private static final String TAG = "LBSTraceClient";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProtocolType protocolType = ProtocolType.HTTP;
    private LocationMode locationMode = LocationMode.High_Accuracy;
    private int gatherInterval = 5;
    private int packInterval = 30;
    private OnCustomAttributeListener attributeListener;
    private Trace startedTrace;
    private boolean gathering;
    private boolean bound;
    /** The recorded points: latitude, longitude, time and the custom attributes. */
    private final List<Map<String, String>> points = new ArrayList<>();

    private final Runnable gather = new Runnable() {
        @Override
        public void run() {
            if (!gathering) {
                return;
            }
            recordPoint();
            handler.postDelayed(this, gatherInterval * 1000L);
        }
    };

    public LBSTraceClient(Context context) {
        this.context = context;
    }

    public void setProtocolType(ProtocolType protocolType) {
        this.protocolType = protocolType;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    /** Seconds between gathered points, and between uploads of the gathered points. */
    public void setInterval(int gatherInterval, int packInterval) {
        this.gatherInterval = Math.max(1, gatherInterval);
        this.packInterval = packInterval;
    }

    public void setOnCustomAttributeListener(OnCustomAttributeListener listener) {
        attributeListener = listener;
    }

    public void startTrace(Trace trace, final OnTraceListener listener) {
        final boolean first = !bound;
        bound = true;
        final int status = startedTrace != null ? 10003 : 0;
        startedTrace = trace;
        handler.post(() -> {
            if (first) {
                listener.onBindServiceCallback(0, "success");
            }
            listener.onStartTraceCallback(status, status == 0 ? "success" : "trace already started");
        });
    }

    public void stopTrace(Trace trace, final OnTraceListener listener) {
        final boolean wasStarted = startedTrace != null;
        final boolean wasGathering = gathering;
        stopGathering();
        startedTrace = null;
        handler.post(() -> {
            if (wasGathering) {
                listener.onStopGatherCallback(0, "success");
            }
            listener.onStopTraceCallback(wasStarted ? 0 : 11004, wasStarted ? "success" : "trace not started");
        });
    }

    public void startGather(final OnTraceListener listener) {
        final int status;
        if (startedTrace == null) {
            status = 12002;
        } else if (gathering) {
            status = 12003;
        } else {
            status = 0;
            gathering = true;
            handler.post(gather);
        }
        handler.post(() -> listener.onStartGatherCallback(status,
                status == 0 ? "success" : status == 12002 ? "trace not started" : "already gathering"));
    }

    private void stopGathering() {
        gathering = false;
        handler.removeCallbacks(gather);
    }

    private void recordPoint() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        try {
            last = manager == null ? null : manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last == null && manager != null) {
                last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            Log.w(TAG, "no location permission", e);
        }
        if (last == null) {
            return;
        }
        long time = System.currentTimeMillis() / 1000;
        Map<String, String> point = new HashMap<>();
        if (attributeListener != null) {
            Map<String, String> attributes = attributeListener.onTrackAttributeCallback(time);
            if (attributes != null) {
                point.putAll(attributes);
            }
        }
        point.put("latitude", String.valueOf(last.getLatitude()));
        point.put("longitude", String.valueOf(last.getLongitude()));
        point.put("loc_time", String.valueOf(time));
        points.add(point);
        Log.i(TAG, "entity " + startedTrace.entityName + " point " + point);
    }
}
