package com.pelvelix.idaoweiv7.activity.orderquotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.order.OrderTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** Quotations: pricing an inquiry not yet quoted, and a quoted one's details. */
public class OrderQuotationTest extends OrderTestBase {

    /** The quotation module, as the main screen's module grid opens it. */
    private Activity quotations() {
        return open(OrderQuotationActivity.class);
    }

    /** Types a price into a goods row of a quotation's goods group. */
    private static void price(Activity post, int good, String price) {
        RecyclerView groups = post.findViewById(R.id.order_quotation_post_recycler);
        ListView goods = row(groups, 0).findViewById(R.id.order_quotation_post_item_typeList);
        ((EditText) goods.getAdapter().getView(good, null, goods).findViewById(R.id.order_quotation_post_item_item_et_price)).setText(price);
    }

    @Test
    public void anInquiryIsPricedAndTheQuotationPosted() throws Exception {
        Activity notSure = tab(quotations());
        assertEquals("5001", answered("offer.do", "queryDetail").params.get("customer_id"));
        AdapterView<?> inquiries = notSure.findViewById(R.id.order_quotation_not_sure_list);
        inquiries.performItemClick(null, 1, 1);
        Activity post = next(notSure);
        assertEquals("9301", answered("offer.do", "getBasicDetail").params.get("detail_id"));

        price(post, 0, "72");
        price(post, 1, "83.5");
        post.findViewById(R.id.include_topbar_tv_right_button).performClick();

        BackendServer.Request posted = answered("offer.do", "doDetailOffer");
        assertEquals("9301", posted.params.get("detail_id"));
        JSONObject group = new JSONArray(posted.params.get("offerInfo")).getJSONObject(0);
        assertEquals("455.0", group.getString("sumPrice"));
        assertEquals("288.0", group.getJSONArray("commoitysInfo").getJSONObject(0).getString("c_price"));
        assertEquals("2", group.getJSONArray("commoitysInfo").getJSONObject(0).getString("offer_pid"));
        assertTrue(shadowOf(post).getResultIntent().getBooleanExtra("isPost", false));
    }

    @Test
    public void aQuotationWithAnUnpricedGoodIsNotPosted() {
        Activity post = open(OrderQuotationPostActivity.class, new Intent(app(), OrderQuotationPostActivity.class)
                .putExtra("detailId", "9301").putExtra("name", "Demo Trading Co.").putExtra("time", "2024-05-06 10:15:00"));
        answered("offer.do", "getBasicDetail");
        price(post, 0, "72");
        post.findViewById(R.id.include_topbar_tv_right_button).performClick();

        assertEquals(post.getString(R.string.order_quotation_post_hint), ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(null, last("offer.do", "doDetailOffer"));
    }

    @Test
    public void aQuotedInquiryShowsItsGoodsAndProgressAndOpensForChanges() {
        Activity host = quotations();
        host.findViewById(R.id.order_quotation_ll_sure).performClick();
        Activity sure = tab(host);
        assertEquals("1", answered("offer.do", "queryDetail").params.get("status"));
        AdapterView<?> quoted = sure.findViewById(R.id.order_quotation_not_sure_list);
        quoted.performItemClick(null, 1, 1);
        Activity info = next(sure);
        assertEquals("9302", answered("offer.do", "getBasicDetail").params.get("detail_id"));
        assertEquals("Harbour Foods Ltd.", ((TextView) info.findViewById(R.id.order_quotation_post_tv_name)).getText().toString());
        assertTrue(texts(info).contains("72.0"));
        assertEquals(2, ((RecyclerView) info.findViewById(R.id.order_quotation_post_progress_recycler)).getAdapter().getItemCount());

        info.findViewById(R.id.include_topbar_iv_motify).performClick();
        Intent toPost = shadowOf(info).getNextStartedActivity();
        assertEquals(OrderQuotationPostActivity.class.getName(), toPost.getComponent().getClassName());
        assertEquals(1, toPost.getIntExtra("flag", 0));
        assertEquals("8102", ((OrderQuotationInfoBean) toPost.getSerializableExtra("bean")).offer_id);
    }
}
