package com.pelvelix.idaoweiv7.activity.search;

import com.pelvelix.idaoweiv7.activity.account.AccountTestBase;

import org.junit.Test;

public class SearchScreensTest extends AccountTestBase {

    @Test
    public void everyScreenOpens() {
        openEach(
                to(MainSearchActivity.class),
                to(MainSearchResultListActivity.class, "keyword", "Acme"),
                to(MainSearchResultListActivity.class, "flag", 1, "keyword", "Acme"),
                to(MainSearchResultListActivity.class, "flag", 2, "keyword", "Acme"),
                to(MainSearchResultListActivity.class, "flag", 3, "keyword", "Acme"),
                to(MainSearchResultListActivity.class, "flag", 4, "keyword", "Acme"),
                to(MainSearchResultListActivity.class, "flag", 5, "keyword", "Acme"),
                to(MainSearchResultListActivity.class, "flag", 6, "keyword", "Acme"),
                to(MainSearchWechatResultActivity.class, "keyword", "Acme"));
    }
}
