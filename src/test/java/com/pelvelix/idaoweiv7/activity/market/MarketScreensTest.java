package com.pelvelix.idaoweiv7.activity.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.FileUtils;
import com.pelvelix.idaoweiv7.util.PermissionUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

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
        MarketTrendSaveItemBean saved = new MarketTrendSaveItemBean();
        saved.favorite_id = "61";
        saved.url = "about:blank";
        saved.title = "Seed market report";
        List<MarketCompleteItemBean> completes = new ArrayList<>();
        openEach(
                to(MarketActivity.class, "flag", 3, "bean", keyword()), "New shelving standard published",
                to(MarketCompleteAddActivity.class, "flag", 1, "bean", complete()), app().getString(R.string.marketcomplete_motify_title),
                to(MarketReplyActivity.class, "flag", 4, "did", "51"), "Please attach the hotel invoice.",
                to(MarketTrendInfoActivity.class, "flag", 1, "bean", saved), app().getString(R.string.markettrend_info_title),
                to(MarketTrendInfoActivity.class, "flag", 2, "url", "about:blank", "title", "Seed market report", "author", "Wang", "source", "Farm News", "pubDate", "2024-03-01"), app().getString(R.string.markettrend_info_title),
                to(MarketTrendInfoActivity.class, "flag", 3, "url", "about:blank", "title", "Seed market report", "author", "Wang", "source", "Farm News", "pubDate", "2024-03-01"), app().getString(R.string.project_info),
                to(MarketTrendListActivity.class, "flag", 1, "bean", keyword()), "New shelving standard published",
                to(MarketUploadAddActivity.class, "flag", 1, "id", "81", "name", "Green Fields Ltd."), app().getString(R.string.market_upload_add_title),
                to(MarketUploadAddActivity.class, "flag", 2, "bean", upload()), "Shandong",
                to(SelectCompleteActivity.class, "list", completes), "Green Fields Seeds",
                to(SelectCompleteActivity.class, "flag", 1, "list", completes), "Green Fields Seeds",
                to(SelectCompleteActivity.class, "flag", 4), "Green Fields Seeds",
                to(SpreadListActivity.class), app().getString(R.string.market_spread));
    }

    @Test
    public void draftKeepsNameAndContentAsTyped() {
        shadowOf((Application) app()).grantPermissions(PermissionUtils.storagePermissions);
        Activity add = open(MarketUploadAddActivity.class, to(MarketUploadAddActivity.class, "flag", 1, "id", "81", "name", "Green Fields Ltd."));
        ((EditText) add.findViewById(R.id.market_upload_add_et_name)).setText("Seeds & tools = 20% off");
        ((EditText) add.findViewById(R.id.market_upload_add_et_content)).setText("Stand A|B & C=D");
        add.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_notice_confirm).performClick();
        // the drafts list hands the saved record back to the add screen
        String[] drafts = FileUtils.readRecordFile(app(), "1001").split("!!!!");
        Intent draft = to(MarketUploadAddActivity.class, "flag", 3, "data", drafts[drafts.length - 1]);
        Activity reopened = open(MarketUploadAddActivity.class, draft);
        assertEquals("Seeds & tools = 20% off", ((EditText) reopened.findViewById(R.id.market_upload_add_et_name)).getText().toString());
        assertEquals("Stand A|B & C=D", ((EditText) reopened.findViewById(R.id.market_upload_add_et_content)).getText().toString());
    }

    @Test
    public void twoRepliesSentTogetherBothShowSent() {
        Activity reply = open(MarketReplyActivity.class, to(MarketReplyActivity.class, "flag", 4, "did", "51"));
        answered("list");
        backend.hold();
        for (String text : new String[] {"First", "Second"}) {
            ((EditText) reply.findViewById(R.id.marketreply_edit)).setText(text);
            click(reply, R.id.marketreply_tv_send);
        }
        backend.release();
        waitUntil(() -> backend.requests().stream().filter(r -> r.action.equals("add")).count() == 2 && answersIn());
        answered("add");
        ListView list = reply.findViewById(R.id.marketreply_listview);
        for (int row = rows(list) - 2; row < rows(list); row++) {
            View item = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
            assertEquals(View.GONE, item.findViewById(R.id.reply_item_progressbar).getVisibility());
        }
    }
}
