package com.pelvelix.idaoweiv7.activity.orderdistribution;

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
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** Distributing the quoted goods over their orders: by hand, automatically, and done ones. */
public class OrderDistributionTest extends OrderTestBase {

    /** The distribution module, as the main screen's module grid opens it. */
    private Activity distribution() {
        return open(OrderDistributionActivity.class);
    }

    @Test
    public void eachOrderLineGetsItsCountBeforeTheDistributionIsPosted() throws Exception {
        Activity notSure = tab(distribution());
        BackendServer.Request listed = answered("allot.do", "list");
        assertEquals("2", listed.params.get("dtype"));
        ((AdapterView<?>) notSure.findViewById(R.id.order_quotation_not_sure_list)).performItemClick(null, 1, 1);
        Intent toInfo = shadowOf(notSure).peekNextStartedActivity();
        Activity info = next(notSure);
        assertEquals("9001", answered("allot.do", "detail").params.get("allot_id"));
        assertEquals("Green tea", ((TextView) info.findViewById(R.id.order_distribution_post_info_name)).getText().toString());

        info.findViewById(R.id.include_topbar_tv_right_button).performClick();
        assertEquals(info.getString(R.string.order_distribution_post_hint), ShadowToast.getTextOfLatestToast());
        ListView lines = info.findViewById(R.id.order_distribution_post_info_list);
        ((EditText) lines.getAdapter().getView(1, null, lines).findViewById(R.id.order_distribution_post_info_edit_et_num)).setText("2");
        pause();
        info.findViewById(R.id.include_topbar_tv_right_button).performClick();

        BackendServer.Request posted = answered("allot.do", "allocation");
        JSONArray counts = new JSONArray(posted.params.get("allot_info"));
        assertEquals("91", counts.getJSONObject(0).getString("detail_id"));
        assertEquals(4.0, counts.getJSONObject(0).getDouble("count"), 0.001);
        assertEquals(2.0, counts.getJSONObject(1).getDouble("count"), 0.001);
        backend.clear();
        shadowOf(notSure).receiveResult(toInfo, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        assertEquals("1", answered("allot.do", "list").params.get("pageNo"));
    }

    @Test
    public void theAutomaticDistributionIsTakenAsAWhole() {
        Activity notSure = tab(distribution());
        answered("allot.do", "list");
        notSure.findViewById(R.id.include_topbar_tv_right_button).performClick();
        Activity auto = next(notSure);
        assertEquals("1", answered("allot.do", "list").params.get("is_auto"));
        assertEquals(2, ((RecyclerView) auto.findViewById(R.id.order_distribution_auto_post_recycler)).getAdapter().getItemCount());
        auto.findViewById(R.id.include_topbar_tv_right_button).performClick();

        assertEquals("9011,9012", answered("allot.do", "auto").params.get("allot_ids"));
        assertTrue(shadowOf(auto).getResultIntent().getBooleanExtra("isPost", false));
    }

    @Test
    public void aDoneDistributionShowsItsTotalAndProgressAndOpensForChanges() {
        Activity host = distribution();
        host.findViewById(R.id.order_distribution_ll_sure).performClick();
        Activity sure = tab(host);
        assertEquals("1", answered("allot.do", "list").params.get("dtype"));
        ((AdapterView<?>) sure.findViewById(R.id.order_quotation_not_sure_list)).performItemClick(null, 1, 1);
        Activity info = next(sure);
        answered("allot.do", "detail");
        assertEquals(info.getString(R.string.order_distribution_all_allot_text) + "6.0box",
                ((TextView) info.findViewById(R.id.order_distribution_post_info_all_count)).getText().toString());
        assertEquals(2, ((RecyclerView) info.findViewById(R.id.order_distribution_post_info_progress_list)).getAdapter().getItemCount());

        info.findViewById(R.id.include_topbar_iv_motify).performClick();
        Intent toChange = shadowOf(info).getNextStartedActivity();
        assertEquals(2, toChange.getIntExtra("flag", 0));
        assertEquals("9003", toChange.getStringExtra("allot_id"));
    }
}
