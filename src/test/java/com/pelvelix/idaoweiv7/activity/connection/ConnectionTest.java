package com.pelvelix.idaoweiv7.activity.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvelix.idaoweiv7.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class ConnectionTest extends SocialTestBase {

    /** The contact list page of the contacts screen, as the main screen's grid opens it. */
    private static Activity list() {
        Activity list = page(open(ConnectionActivity.class));
        answered("list");
        return list;
    }

    /** The screen a page of a tab host started last (Android records it on the page or its host). */
    private static Intent started(Activity page) {
        Intent intent = shadowOf(page).getNextStartedActivity();
        return intent != null ? intent : shadowOf(page.getParent()).getNextStartedActivity();
    }

    private static Activity info() {
        Activity info = open(ConnectionInfoActivity.class, new Intent(app(), ConnectionInfoActivity.class)
                .putExtra("flag", 0).putExtra("connect_id", "4001").putExtra("position", 0));
        assertEquals("4001", answered("get").params.get("connect_id"));
        return info;
    }

    @Test
    public void listShowsTheContactsWithTheirLabelsAndOpensOne() {
        Activity list = list();
        assertEquals("2,3", backend.last("list").params.get("type"));
        String shows = shown(list);
        assertTrue(shows.contains("Wang Fang"));
        assertTrue(shows.contains("VIP"));

        ListView rows = list.findViewById(R.id.connection_list_listview);
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent info = started(list);
        assertEquals(ConnectionInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("4001", info.getStringExtra("connect_id"));
    }

    /** The add screen with a new contact typed in and saved. */
    private static Activity saveTypedContact() {
        Activity add = open(ConnectionAddActivity.class, new Intent(app(), ConnectionAddActivity.class).putExtra("flag", 0));
        ((EditText) add.findViewById(R.id.connection_add_et_name)).setText("Sun Li");
        ((EditText) add.findViewById(R.id.connection_add_et_position)).setText("Store manager");
        ((EditText) add.findViewById(R.id.connection_add_et_comp)).setText("Harbor Bakery");
        ((EditText) add.findViewById(R.id.connection_add_et_cellphone)).setText("13700000005");
        add.findViewById(R.id.include_topbar_tv_right_button).performClick();
        return add;
    }

    @Test
    public void addTakesTheTypedContactAndOpensItsInfo() {
        Activity add = saveTypedContact();

        assertEquals("Sun Li", answered("add").params.get("name"));
        assertEquals("13700000005", backend.last("add").params.get("phone"));
        assertEquals("3", backend.last("add").params.get("type"));
        Intent info = shadowOf(add).getNextStartedActivity();
        assertEquals("4003", info.getStringExtra("connect_id"));
        assertTrue(info.getBooleanExtra("isAdd", false));
    }

    @Test
    public void savingTheNewContactAgainSendsItsNumberOnce() {
        Activity add = saveTypedContact();
        answered("add");
        backend.clear();
        // the add screen stays open under the new contact's info, and is saved once more
        add.findViewById(R.id.include_topbar_tv_right_button).performClick();
        assertEquals("13700000005", answered("add").params.get("phone"));
    }

    @Test
    public void addingWithoutANameShowsTheMessageAndSendsNothing() {
        Activity add = open(ConnectionAddActivity.class, new Intent(app(), ConnectionAddActivity.class).putExtra("flag", 0));
        add.findViewById(R.id.include_topbar_tv_right_button).performClick();
        assertEquals(add.getString(R.string.contact_add_name_notice), ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(backend.last("add"));
    }

    @Test
    public void infoShowsTheContactWithLabelsAddressAndGoods() {
        String shows = shown(info());
        assertTrue(shows.contains("Wang Fang"));
        assertTrue(shows.contains("Buyer"));
        assertTrue(shows.contains("VIP"));
        assertTrue(shows.contains("88 Huaihai Road, Shanghai"));
        assertTrue(shows.contains("Rice 5kg"));
    }

    @Test
    public void labelsAreAddedAndPostedForTheContact() {
        Activity info = info();
        info.findViewById(R.id.connection_info_iv_label).performClick();
        Intent request = shadowOf(info).getNextStartedActivity();
        assertEquals(new ArrayList<>(Arrays.asList("Buyer", "VIP")), request.getStringArrayListExtra("tags"));
        Activity labels = open(ConnectionLabelActivity.class, request);

        ListView rows = labels.findViewById(R.id.connection_label_listview);
        shown(labels);
        rows.getChildAt(2).findViewById(R.id.connection_label_list_item_tv_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText label = dialog.findViewById(R.id.dialog_connection_info_label_add_et_info);
        label.setText("Repeat");
        label.requestFocus();
        dialog.findViewById(R.id.dialog_connection_info_label_add_btn_confirm).performClick();
        labels.findViewById(R.id.include_topbar_tv_right_button).performClick();

        assertEquals("Buyer,VIP,Repeat", answered("updateTags").params.get("tags"));
        assertEquals("4001", backend.last("updateTags").params.get("connect_id"));
        assertEquals("Buyer,VIP,Repeat", shadowOf(labels).getResultIntent().getStringExtra("tags"));
    }

    @Test
    public void anEmptyLabelShowsTheMessageAndIsNotAdded() {
        Activity labels = open(ConnectionLabelActivity.class, new Intent(app(), ConnectionLabelActivity.class).putExtra("flag", 1)
                .putExtra("name", "Wang Fang").putExtra("connect_id", "4001").putStringArrayListExtra("tags", new ArrayList<String>()));
        shown(labels);
        ((ListView) labels.findViewById(R.id.connection_label_listview)).getChildAt(0)
                .findViewById(R.id.connection_label_list_item_tv_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_connection_info_label_add_btn_confirm).performClick();
        assertEquals(labels.getString(R.string.connection_label_tv_add_dialog_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void callingAContactFromTheListPutsItInRecentAndItsContactRecords() {
        Activity list = list();
        shown(list);
        ListView rows = list.findViewById(R.id.connection_list_listview);
        rows.getChildAt(1).findViewById(R.id.connection_list_item_iv_call).performClick();
        ListView numbers = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clcok_reasons_listview);
        numbers.performItemClick(null, 0, 0);
        Intent dial = started(list);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
        assertEquals("3001", answered("add").params.get("customer_id"));

        Activity recent = page(open(ConnectionActivity.class, new Intent(app(), ConnectionActivity.class).putExtra("flag", 1)));
        assertTrue(recent instanceof ConnectionRecentlyActivity);
        assertTrue(shown(recent).contains("Wang Fang"));

        Activity note = open(ConnectionNoteActivity.class, new Intent(app(), ConnectionNoteActivity.class).putExtra("connect_id", "4001"));
        ((android.support.v4.view.ViewPager) note.findViewById(R.id.connection_note_viewpager)).setCurrentItem(1);
        assertTrue(shown(note).contains(note.getString(R.string.connection_note_contact_record_item_tv_type_phone) + "-13800000001"));
    }

    @Test
    public void notesListTheContactsNotesAndPostANewOne() {
        Activity note = open(ConnectionNoteActivity.class, new Intent(app(), ConnectionNoteActivity.class).putExtra("connect_id", "4001")
                .putExtra("create_date", "2024-01-05 09:15:42").putExtra("create_address", "88 Huaihai Road, Shanghai"));
        assertEquals("4001", answered("list").params.get("obj_id"));
        assertTrue(shown(note).contains("Call the printer about the brochures"));

        ((EditText) note.findViewById(R.id.connection_note_fragment_edit)).setText("Asked for the June catalogue");
        note.findViewById(R.id.connection_note_fragment_tv_send).performClick();
        assertEquals("Asked for the June catalogue", answered("add").params.get("content"));
        assertEquals("4001", backend.last("add").params.get("obj_id"));
        assertEquals("2", backend.last("add").params.get("record_type"));
    }
}
