/*
 * Stand-in for the Baidu map SDK's MapPoi: a point of interest of the base map. The stand-in map
 * draws no base map, so it has none to hand to OnMapClickListener.onMapPoiClick.
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
