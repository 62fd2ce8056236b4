package com.pelvelix.idaoweiv7.cardutil;

import com.pelvelix.idaoweiv7.activity.market.MarketTrendItemBean;
import com.pelvelix.idaoweiv7.activity.market.MarketTrendKeyWord;

import java.util.ArrayList;
import java.util.List;

/**
 * 市场动态设置过滤条件 -关键字列表
 */
public class MarketTrendFilter {
    public int selectPos = 0;
    public List<MarketTrendKeyWord> keywordList;
    public List<MarketTrendItemBean> allItemList;

    /**
     * Both lists start empty, so callers can add without a null check. selectPos starts at 0.
     */
    public MarketTrendFilter() {
        keywordList = new ArrayList<>();
        allItemList = new ArrayList<>();
    }
}
