/*
 * Stand-in for the Baidu location SDK's LocationClient. A fix comes from the system property
 * "baidu.location" ("latitude,longitude" or "latitude,longitude,address") when it is set, else
 * from the host's last known GPS or network location (LocationManager). The address, description
 * and nearby places come from the host's geocoder when asked for. While started, a fix is
 * delivered at once and then every scan span; requestLocation asks for one more. Listeners are
 * called on the main thread.
 */
package com.baidu.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    /** System property that sets the location: "latitude,longitude[,address]". */
    public static final String LOCATION_PROPERTY = "baidu.location";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            deliver();
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public synchronized void start() {
        if (!started) {
            started = true;
            handler.post(scan);
        }
    }

    public synchronized void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }

    public synchronized boolean isStarted() {
        return started;
    }

    /** Asks for one fix now; only while started. */
    public void requestLocation() {
        if (started) {
            handler.post(this::deliver);
        }
    }

    /** Shows the notification the SDK keeps up while it locates in the foreground. */
    public void enableLocInForeground(int id, Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && notification != null) {
            manager.notify(id, notification);
        }
    }

    private void deliver() {
        BDLocation location = new BDLocation();
        int diagnostic = locate(location);
        for (BDAbstractLocationListener listener : listeners) {
            if (diagnostic != 0) {
                listener.onLocDiagnosticMessage(location.locType, diagnostic, "no location fix");
            }
            listener.onReceiveLocation(location);
        }
    }

    /** Fills the fix; returns the diagnostic type when there is none, else 0. */
    private int locate(BDLocation location) {
        location.time = formatTime(System.currentTimeMillis());
        String setting = System.getProperty(LOCATION_PROPERTY);
        if (!TextUtils.isEmpty(setting)) {
            String[] parts = setting.split(",", 3);
            try {
                location.latitude = Double.parseDouble(parts[0].trim());
                location.longitude = Double.parseDouble(parts[1].trim());
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                location.locType = BDLocation.TypeCriteriaException;
                return BDLocation.LOC_DIAGNOSTIC_TYPE_FAIL_UNKNOWN;
            }
            location.locType = BDLocation.TypeGpsLocation;
            if (parts.length > 2) {
                location.addrStr = parts[2].trim();
            }
        } else {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            try {
                for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    Location last = manager == null ? null : manager.getLastKnownLocation(provider);
                    if (last != null && (best == null || last.getTime() > best.getTime())) {
                        best = last;
                    }
                }
            } catch (SecurityException | IllegalArgumentException e) {
                location.locType = BDLocation.TypeServerError;
                return BDLocation.LOC_DIAGNOSTIC_TYPE_NEED_CHECK_LOC_PERMISSION;
            }
            if (best == null) {
                location.locType = BDLocation.TypeCriteriaException;
                return manager != null && !manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        && !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                        ? BDLocation.LOC_DIAGNOSTIC_TYPE_NEED_OPEN_PHONE_LOC_SWITCH
                        : BDLocation.LOC_DIAGNOSTIC_TYPE_FAIL_UNKNOWN;
            }
            location.locType = LocationManager.GPS_PROVIDER.equals(best.getProvider())
                    ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
            location.latitude = best.getLatitude();
            location.longitude = best.getLongitude();
            location.altitude = best.getAltitude();
            location.speed = best.getSpeed() * 3.6f;
            location.direction = best.getBearing();
            location.satelliteNumber = best.getExtras() == null ? 0 : best.getExtras().getInt("satellites");
            if (best.getTime() > 0) {
                location.time = formatTime(best.getTime());
            }
        }
        if (option.needAddress || option.needLocationDescribe || option.needLocationPoiList) {
            describe(location);
        }
        return 0;
    }

    /** Adds the address, the description and the nearby places from the host's geocoder. */
    private void describe(BDLocation location) {
        if (!Geocoder.isPresent()) {
            return;
        }
        List<Address> found;
        try {
            found = new Geocoder(context).getFromLocation(location.latitude, location.longitude, 5);
        } catch (IOException | IllegalArgumentException e) {
            return;
        }
        if (found == null || found.isEmpty()) {
            return;
        }
        Address first = found.get(0);
        if (option.needAddress) {
            if (location.addrStr == null) {
                StringBuilder line = new StringBuilder();
                for (int index = 0; index <= first.getMaxAddressLineIndex(); index++) {
                    line.append(first.getAddressLine(index));
                }
                location.addrStr = line.toString();
            }
            location.province = first.getAdminArea();
            location.city = first.getLocality();
            location.district = first.getSubLocality();
        }
        if (option.needLocationDescribe) {
            location.locationDescribe = first.getFeatureName();
        }
        if (option.needLocationPoiList) {
            List<Poi> pois = new ArrayList<>();
            for (Address address : found) {
                if (!TextUtils.isEmpty(address.getFeatureName())) {
                    pois.add(new Poi(address.getFeatureName()));
                }
            }
            location.poiList = pois;
        }
    }

    private static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
