package com.pelvelix.idaoweiv7.activity.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.backend.BackendServer;

public class MarketTest extends MarketTestBase {

    @Before
    public void marketModule() {
        session("21");
    }

    private static Activity uploads() {
        Activity list = open(to(MarketUploadListActivity.class));
        answered("upload.do", "list");
        return list;
    }

    @Test
    public void moduleOpensOnTheUploadsListWithTheServersUploads() {
        Activity market = open(to(MarketActivity.class));

        BackendServer.Request sent = answered("upload.do", "list");
        assertEquals("1", sent.params.get("pageNo"));
        assertTrue(sent.params.get("token").endsWith("21"));
        Activity list = child(market);
        assertTrue(list instanceof MarketUploadListActivity);
        assertTrue(texts(list).contains("Competitor shelf prices at Sunrise Foods"));
        assertEquals(2, rows(list.findViewById(R.id.market_upload_list_listview)));
    }

    @Test
    public void uploadAddPostsTheFormAndReturnsToTheList() {
        Activity list = uploads();
        click(list, R.id.include_topbar_iv_plus);
        Activity add = next(list);
        ((EditText) add.findViewById(R.id.market_upload_add_et_name)).setText("Fair stand prices");
        ((EditText) add.findViewById(R.id.market_upload_add_et_content)).setText("Stands cost less this year");
        click(add, R.id.include_topbar_tv_right_button);

        BackendServer.Request sent = answered("upload.do", "generate");
        assertEquals("Fair stand prices", sent.params.get("title"));
        assertEquals("Stands cost less this year", sent.params.get("desc"));
        assertEquals(11, shadowOf(add).getResultCode());
        assertTrue(add.isFinishing());
    }

    @Test
    public void uploadInfoShowsTheUploadWithItsCustomerCompetitorAndRegion() {
        Activity list = uploads();
        pick(list, R.id.market_upload_list_listview, 1);
        Activity info = next(list);

        assertEquals("8201", answered("upload.do", "info").params.get("oid"));
        String shown = texts(info);
        assertTrue(shown.contains("Green Fields seed packs sell 8% below ours at Sunrise Foods."));
        assertTrue(shown.contains("Sunrise Foods"));
        assertTrue(shown.contains("Green Fields Seeds"));
        assertTrue(shown.contains("ShandongQingdao"));
    }

    @Test
    @Config(qualifiers = "h1000dp") // the replies under the screen's composer need a taller screen
    public void replyShowsTheRepliesAndSendsTheNewOne() {
        Activity info = open(to(MarketUploadInfoActivity.class, "oid", "8201", "user_id", "1001", "is_reply", 1, "replyCount", "2", "position", 0));
        answered("upload.do", "info");
        click(info, R.id.market_upload_info_tv_interaction);
        Activity reply = next(info);

        BackendServer.Request loaded = answered("reply.do", "list");
        assertEquals("10", loaded.params.get("type"));
        assertEquals("8201", loaded.params.get("did"));
        assertTrue(texts(reply).contains("Which pack sizes were on the shelf?"));
        ((EditText) reply.findViewById(R.id.marketreply_edit)).setText("Thanks, noted.");
        click(reply, R.id.marketreply_tv_send);

        BackendServer.Request sent = answered("reply.do", "add");
        assertEquals("Thanks, noted.", sent.params.get("content"));
        assertEquals("10", sent.params.get("type"));
        assertEquals("8201", sent.params.get("did"));
        reply.onBackPressed();
        assertEquals(3, shadowOf(reply).getResultIntent().getIntExtra("size", 0));
    }

    @Test
    public void analyseShowsTheAreaReportAndOpensTheUploadsOfACell() {
        Activity list = uploads();
        click(list, R.id.include_topbar_tv_left_button);
        MarketUploadAnalyseActivity analyse = (MarketUploadAnalyseActivity) next(list);

        String report = shadowOf((WebView) analyse.findViewById(R.id.marketupload_analyse_webview)).getLastLoadedUrl();
        assertTrue(report.contains("chart/report.do?uploadAreaStatistics"));
        assertTrue(report.contains("year_month=" + AppUtils.getYearMonth() + "&type=1"));
        analyse.clickTable("Qingdao,1501", 60);
        next(analyse);
        BackendServer.Request sent = answered("upload.do", "list");
        assertEquals("1", sent.params.get("type"));
        assertEquals("1501", sent.params.get("obj_id"));
        assertEquals(AppUtils.getYearMonth(), sent.params.get("year_month"));
    }

    @Test
    public void choiceOfNewUploadsFiltersTheList() {
        Activity list = uploads();
        click(list, R.id.include_topbar_iv_choice);
        Intent started = shadowOf(list).peekNextStartedActivityForResult().intent;
        Activity choice = next(list);
        click(choice, R.id.market_upload_choice_tv_newupload);

        assertEquals(11, shadowOf(choice).getResultCode());
        backend.clear();
        returned(list, started, choice);
        assertEquals("0", answered("upload.do", "list").params.get("is_read"));
        assertTrue(texts(list).contains(list.getString(R.string.choice_newupload)));
    }

    @Test
    public void competitorsTabListsTheServersCompetitors() {
        Activity market = open(to(MarketActivity.class, "flag", 1));

        answered("opponent.do", "list");
        Activity list = child(market);
        assertTrue(list instanceof MarketCompleteListActivity);
        assertTrue(texts(list).contains("Green Fields Seeds"));
        assertEquals(2, rows(list.findViewById(R.id.marketcomplete_listview)));
    }

    @Test
    public void competitorAddPostsTheNameAndDescription() {
        Activity list = open(to(MarketCompleteListActivity.class));
        answered("opponent.do", "list");
        click(list, R.id.include_topbar_iv_plus);
        Activity add = next(list);
        ((EditText) add.findViewById(R.id.marketcomplete_add_et_name)).setText("Golden Grain Co.");
        ((EditText) add.findViewById(R.id.marketcomplete_add_et_intro)).setText("Sells feed by the ton");
        click(add, R.id.include_topbar_tv_right_button);

        BackendServer.Request sent = answered("opponent.do", "generate");
        assertEquals("Golden Grain Co.", sent.params.get("title"));
        assertEquals("Sells feed by the ton", sent.params.get("desc"));
        assertEquals(11, shadowOf(add).getResultCode());
        assertTrue(shadowOf(add).getResultIntent().getBooleanExtra("ispost", false));
    }

    @Test
    public void competitorWithoutNameShowsTheHintAndPostsNothing() {
        Activity add = open(to(MarketCompleteAddActivity.class));
        ((EditText) add.findViewById(R.id.marketcomplete_add_et_intro)).setText("Sells feed by the ton");
        click(add, R.id.include_topbar_tv_right_button);

        assertEquals(add.getString(R.string.marketcomplete_add_name_hint), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("generate"));
        assertTrue(!add.isFinishing());
    }

    @Test
    public void competitorInfoShowsTheCompetitorAndItsUploads() {
        Activity list = open(to(MarketCompleteListActivity.class));
        answered("opponent.do", "list");
        pick(list, R.id.marketcomplete_listview, 1);
        Activity info = next(list);

        assertEquals("8101", answered("opponent.do", "info").params.get("oid"));
        assertEquals("8101", answered("upload.do", "list").params.get("oppid"));
        String shown = texts(info);
        assertTrue(shown.contains("Regional seed supplier with five depots in the province."));
        assertTrue(shown.contains("Competitor shelf prices at Sunrise Foods"));
    }

    @Test
    public void trendListsShowTheKeywordsNewsAndTheSavedTrends() {
        Activity market = open(to(MarketActivity.class, "flag", 2));

        answered("keyword.do", "list");
        assertEquals("61", answered("track.do", "list").params.get("wids"));
        Activity trends = child(market);
        String shown = texts(trends);
        assertTrue(shown.contains("shelving"));
        assertTrue(shown.contains("Hardware prices steady in May"));
        answered("favorite.do", "list");
        List<Fragment> pages = ((FragmentActivity) trends).getSupportFragmentManager().getFragments();
        assertTrue(pages.get(1) instanceof MarketTrendMineListFragment);
        XListView saved = pages.get(1).getView().findViewById(R.id.markettrends_mine_list_listview);
        assertEquals(1, rows(saved));
    }

    @Test
    public void trendInfoSavesTheTrendToFavorites() {
        Activity trends = open(to(MarketTrendListActivity.class));
        answered("track.do", "list");
        Fragment all = ((FragmentActivity) trends).getSupportFragmentManager().getFragments().get(0);
        ((ListView) all.getView().findViewById(R.id.markettrends_all_list_listview)).performItemClick(null, 1, 1);
        Activity info = next(trends);
        click(info, R.id.include_topbar_iv_more);
        ShadowDialog.getLatestDialog().findViewById(R.id.markettrend_info_chooseimg_ll_save).performClick();

        BackendServer.Request sent = answered("favorite.do", "add");
        assertTrue(sent.params.get("info").contains("\"title\":\"Hardware prices steady in May\""));
        info.onBackPressed();
        MarketTrendItemBean saved = (MarketTrendItemBean) shadowOf(info).getResultIntent().getSerializableExtra("bean");
        assertEquals("1", saved.item.is_fav);
        assertEquals("8502", saved.item.fav_id);
    }

    @Test
    public void keywordAddSendsTheWordAndReturnsTheLongerList() {
        Activity trends = open(to(MarketTrendListActivity.class));
        answered("keyword.do", "list");
        click(trends, R.id.markettrends_list_iv_add);
        Activity keywords = next(trends);
        ListView list = keywords.findViewById(R.id.market_trend_keyword_list_listview);
        list.getAdapter().getView(2, null, list).findViewById(R.id.connection_label_list_item_tv_add).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_connection_info_label_add_et_info)).setText("fertilizer");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_connection_info_label_add_btn_confirm).performClick();

        assertEquals("fertilizer", answered("keyword.do", "add").params.get("word"));
        keywords.onBackPressed();
        @SuppressWarnings("unchecked")
        List<MarketTrendKeyWord> result = (List<MarketTrendKeyWord>) shadowOf(keywords).getResultIntent().getSerializableExtra("list");
        assertEquals(3, result.size());
        assertEquals("63", result.get(2).word_id);
    }

    @Test
    public void spreadListOpensTheSpreadAndSharesItToWeChat() {
        Activity market = open(to(MarketActivity.class, "flag", 4));
        answered("spread.do", "list");
        Activity spreads = child(market);
        ListView spreadList = spreads.findViewById(R.id.market_spread_listview);
        assertEquals(2, rows(spreadList));
        pick(spreads, R.id.market_spread_listview, 1);
        Activity info = next(spreads);
        String page = shadowOf((WebView) info.findViewById(R.id.markettrendinfo_webview)).getLastLoadedUrl();
        assertTrue(page.contains("spread.do?info") && page.contains("spread_id=8401"));

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app().getPackageManager()).installPackage(weChat);
        click(info, R.id.include_topbar_iv_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.marketspread_share_chooseimg_ll_weixin_chat).performClick();

        Intent shared = shadowOf(info).getNextStartedActivity();
        assertEquals("com.tencent.mm", shared.getPackage());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("spread-8401-1.html"));
        BackendServer.Request recorded = answered("spread.do", "share");
        assertEquals("8401", recorded.params.get("spread_id"));
        assertEquals("1", recorded.params.get("type"));
        assertEquals(info.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
    }
}
