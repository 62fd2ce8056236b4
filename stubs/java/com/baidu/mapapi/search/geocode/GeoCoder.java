/*
 * Stand-in for the Baidu map SDK's GeoCoder. With no Baidu service to ask, it answers from the
 * host's own geocoder (android.location.Geocoder); where the host has none or finds nothing, the
 * result says RESULT_NOT_FOUND. Coordinates are passed as the host gives them. Answers reach the
 * listener on the main thread, after the call has returned.
 */
package com.baidu.mapapi.search.geocode;

import android.app.ActivityThread;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private static Geocoder hostGeocoder() {
        Context context = ActivityThread.currentApplication();
        return context != null && Geocoder.isPresent() ? new Geocoder(context) : null;
    }

    /** Finds where an address lies. Returns false when the option names no address. */
    public boolean geocode(GeoCodeOption option) {
        if (destroyed || TextUtils.isEmpty(option.address)) {
            return false;
        }
        String query = option.address.contains(option.city) ? option.address : option.city + option.address;
        final GeoCodeResult result = new GeoCodeResult();
        Geocoder geocoder = hostGeocoder();
        if (geocoder != null) {
            try {
                List<Address> found = geocoder.getFromLocationName(query, 1);
                if (found != null && !found.isEmpty() && found.get(0).hasLatitude() && found.get(0).hasLongitude()) {
                    Address address = found.get(0);
                    result.location = new LatLng(address.getLatitude(), address.getLongitude());
                    result.address = addressLine(address);
                    result.error = SearchResult.ERRORNO.NO_ERROR;
                }
            } catch (IOException | IllegalArgumentException e) {
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            }
        }
        handler.post(() -> {
            if (listener != null) {
                listener.onGetGeoCodeResult(result);
            }
        });
        return true;
    }

    /** Describes a point and lists the places near it, one page at a time. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option.location == null) {
            return false;
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = option.location;
        Geocoder geocoder = hostGeocoder();
        if (geocoder != null) {
            try {
                int pageSize = Math.max(1, option.pageSize);
                List<Address> found = geocoder.getFromLocation(option.location.latitude, option.location.longitude,
                        (option.pageNum + 1) * pageSize);
                if (found == null) {
                    found = Collections.emptyList();
                }
                if (!found.isEmpty()) {
                    Address first = found.get(0);
                    result.address = addressLine(first);
                    result.addressDetail.province = first.getAdminArea();
                    result.addressDetail.city = first.getLocality();
                    result.addressDetail.district = first.getSubLocality();
                    result.error = SearchResult.ERRORNO.NO_ERROR;
                }
                for (int index = option.pageNum * pageSize; index < found.size(); index++) {
                    PoiInfo poi = toPoi(found.get(index), option);
                    if (poi != null) {
                        result.poiList.add(poi);
                    }
                }
            } catch (IOException | IllegalArgumentException e) {
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            }
        }
        handler.post(() -> {
            if (listener != null) {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    /** The place for one host address, or null when it lies outside the asked radius. */
    private static PoiInfo toPoi(Address address, ReverseGeoCodeOption option) {
        PoiInfo poi = new PoiInfo();
        poi.address = addressLine(address);
        poi.name = TextUtils.isEmpty(address.getFeatureName()) ? poi.address : address.getFeatureName();
        if (address.hasLatitude() && address.hasLongitude()) {
            poi.location = new LatLng(address.getLatitude(), address.getLongitude());
            if (option.radius > 0) {
                float[] distance = new float[1];
                Location.distanceBetween(option.location.latitude, option.location.longitude,
                        poi.location.latitude, poi.location.longitude, distance);
                if (distance[0] > option.radius) {
                    return null;
                }
            }
        } else {
            poi.location = option.location;
        }
        return poi;
    }

    private static String addressLine(Address address) {
        StringBuilder line = new StringBuilder();
        for (int index = 0; index <= address.getMaxAddressLineIndex(); index++) {
            line.append(address.getAddressLine(index));
        }
        return line.toString();
    }
}
