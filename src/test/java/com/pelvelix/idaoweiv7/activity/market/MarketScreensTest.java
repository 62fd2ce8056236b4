package com.pelvelix.idaoweiv7.activity.market;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MarketScreensTest extends MarketTestBase {

    @Before
    public void marketModule() {
        session("21");
    }

    static MarketTrendKeyWord keyword() {
        MarketTrendKeyWord word = new MarketTrendKeyWord();
        word.word_id = "71";
        word.word = "fertilizer";
        return word;
    }

    static MarketTrendItemBean trend() {
        MarketTrendItemBean bean = new MarketTrendItemBean();
        bean.item.title = "Spring fertilizer prices rise";
        bean.item.link = "about:blank";
        bean.item.is_fav = "0";
        return bean;
    }

    static MarketCompleteInfoBean complete() {
        MarketCompleteInfoBean bean = new MarketCompleteInfoBean();
        bean.opponent_id = "81";
        bean.title = "Green Fields Ltd.";
        bean.info_desc = "Regional seed supplier";
        return bean;
    }

    static MarketUploadInfoBean upload() {
        MarketUploadInfoBean bean = new MarketUploadInfoBean();
        bean.up_id = "91";
        bean.title = "Fair stand prices";
        bean.up_desc = "Stands cost less this year";
        bean.provinceName = "Shandong";
        return bean;
    }

    @Test
    public void everyScreenOpens() {
        List<MarketTrendKeyWord> keywords = new ArrayList<>();
        keywords.add(keyword());
        MarketTrendSaveItemBean saved = new MarketTrendSaveItemBean();
        saved.favorite_id = "61";
        saved.url = "about:blank";
        saved.title = "Seed market report";
        List<MarketCompleteItemBean> completes = new ArrayList<>();
        Intent[] screens = {
                to(MarketActivity.class),
                to(MarketActivity.class, "flag", 1),
                to(MarketActivity.class, "flag", 2),
                to(MarketActivity.class, "flag", 3, "bean", keyword()),
                to(MarketActivity.class, "flag", 4),
                to(MarketCompleteAddActivity.class),
                to(MarketCompleteAddActivity.class, "flag", 1, "bean", complete()),
                to(MarketCompleteInfoActivity.class, "oid", "81"),
                to(MarketCompleteListActivity.class),
                to(MarketReplyActivity.class, "did", "91", "title", "Fair stand prices", "time", "2024-03-05 10:20"),
                to(MarketReplyActivity.class, "flag", 4, "did", "51"),
                to(MarketTrendInfoActivity.class, "flag", 0, "bean", trend()),
                to(MarketTrendInfoActivity.class, "flag", 1, "bean", saved),
                to(MarketTrendInfoActivity.class, "flag", 2, "url", "about:blank", "title", "Seed market report", "author", "Wang", "source", "Farm News", "pubDate", "2024-03-01"),
                to(MarketTrendInfoActivity.class, "flag", 3, "url", "about:blank", "title", "Seed market report", "author", "Wang", "source", "Farm News", "pubDate", "2024-03-01"),
                to(MarketTrendKeywordListActivity.class, "list", keywords),
                to(MarketTrendListActivity.class),
                to(MarketTrendListActivity.class, "flag", 1, "bean", keyword()),
                to(MarketUploadAddActivity.class),
                to(MarketUploadAddActivity.class, "flag", 1, "id", "81", "name", "Green Fields Ltd."),
                to(MarketUploadAddActivity.class, "flag", 2, "bean", upload()),
                to(MarketUploadAnalyseActivity.class),
                to(MarketUploadAnalyseActivity.class, "type", 2, "name", "Sales", "id", "11", "date", "2024-03"),
                to(MarketUploadChoiceActivity.class),
                to(MarketUploadInfoActivity.class, "oid", "91", "user_id", "1001", "is_reply", 1, "replyCount", "2", "position", 0),
                to(MarketUploadListActivity.class),
                to(MarketUploadListActivity.class, "flag", 1, "id", "11", "date", "2024-03"),
                to(MarketUploadListActivity.class, "choiceData", "5001", "choiceName", "Demo Trading Co.", "choiceFlag", 5),
                to(SelectCompleteActivity.class, "list", completes),
                to(SelectCompleteActivity.class, "flag", 1, "list", completes),
                to(SelectCompleteActivity.class, "flag", 4),
                to(SpreadInfoActivity.class, "spread_id", "41", "title", "Spring open day"),
                to(SpreadListActivity.class),
        };
        openEach(screens);
    }
}
