/* Stand-in for the Baidu map SDK's PoiInfo: one place found near a point, with its name, address and position. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public String name;
    public String address;
    public LatLng location;
}
