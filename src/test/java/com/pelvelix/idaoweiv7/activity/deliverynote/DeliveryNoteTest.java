package com.pelvelix.idaoweiv7.activity.deliverynote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.order.OrderInfoActivity;
import com.pelvelix.idaoweiv7.activity.order.OrderTestBase;
import com.pelvelix.idaoweiv7.activity.orderhandle.OrderHandlePrcedListActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;

/** The delivery notes: the deliveries to make and the ones made, and handing a delivery on. */
public class DeliveryNoteTest extends OrderTestBase {

    @Test
    public void theDeliveriesToMakeOpenForTheDeliveryMan() {
        Activity notes = open(DeliveryNoteActivity.class);
        Activity toMake = tab(notes);
        BackendServer.Request listed = answered("order.do", "list");
        assertEquals("1", listed.params.get("send"));
        assertEquals("1,5", listed.params.get("status"));
        ((AdapterView<?>) toMake.findViewById(R.id.orderhandle_loadprc_listview)).performItemClick(null, 1, 1);
        Intent toInfo = shadowOf(toMake).getNextStartedActivity();
        assertEquals(OrderInfoActivity.class.getName(), toInfo.getComponent().getClassName());
        assertEquals("OD2024050101", toInfo.getStringExtra("oid"));
        assertEquals(4, toInfo.getIntExtra("flag", 0));

        notes.findViewById(R.id.deliverynote_ll_done).performClick();
        assertEquals(OrderHandlePrcedListActivity.class, tab(notes).getClass());
        assertEquals("3", answered("order.do", "list").params.get("status"));
    }

    @Test
    public void aDeliveryIsHandedToAnotherColleague() {
        OrderInfoActivity info = openDrawn(OrderInfoActivity.class, new Intent(app(), OrderInfoActivity.class).putExtra("oid", "7001").putExtra("flag", 4));
        answered("order.do", "info");
        info.findViewById(R.id.order_info_title_tv_operate).performClick();
        AdapterView<?> actions = ShadowDialog.getLatestDialog().findViewById(R.id.orderinfo_chooseimg_gv_gridview);
        actions.performItemClick(null, 1, 1);
        Intent toPerson = shadowOf(info).peekNextStartedActivity();
        assertEquals(SelectPersonActivity.class.getName(), toPerson.getComponent().getClassName());
        assertEquals(27, toPerson.getIntExtra("flag", 0));

        shadowOf(info).receiveResult(toPerson, 11, new Intent().putExtra("userid", "1002"));
        BackendServer.Request handed = answered("send.do", "transfer");
        assertEquals("7001", handed.params.get("oid"));
        assertEquals("1002", handed.params.get("to"));
    }
}
