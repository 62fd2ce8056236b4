/*
 * Holds the map card's state: a BDLocation with its address and name, and the nearby and visited
 * customer lists. It also keeps paging and the locating, loading and refreshing flags, which
 * callers set directly.
 */
package com.pelvelix.idaoweiv7.cardutil;

import com.baidu.location.BDLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图数据
 */
public class CardLocationInfo {
    public boolean locating = false;
    public List<CardVisitCustomerListItemBean> nearbyList;
    public List<CardVisitCustomerListItemBean> visitList;
    public BDLocation location;
    public String address;
    public String name;
    /**
     * Paging starts at 1, not 0.
     */
    public int pageIndex = 1;
    public boolean loading = false;
    public boolean refreshing = false;

    public CardLocationInfo() {
        nearbyList = new ArrayList<>();
        visitList = new ArrayList<>();
    }
}
