package com.pelvelix.idaoweiv7.activity.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.sales.ScanResultBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;

public class CustomerInfoTest extends CustomerTestBase {

    /** Opens a customer's details by tapping its row in the customer list. */
    private Activity openInfo() {
        Activity list = page(open(CustomerActivity.class));
        answered("find");
        shown(list);
        ListView rows = list.findViewById(R.id.customer_list_listview);
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        Activity info = next(list);
        assertTrue(info instanceof CustomerInfoActivity);
        return info;
    }

    @Test
    public void detailsShowTheCustomerWithVisitsContactsFieldsAndFollowUps() {
        Activity info = openInfo();
        assertEquals("5001", answered("getDetail").params.get("customer_id"));
        answered("linkData.do", "find");
        settle();
        String shows = shown(info);
        assertTrue(shows.contains("Sunrise Foods Co."));
        assertTrue(shows.contains("88 Huaihai Road, Shanghai"));
        assertTrue(shows.contains("Present spring price list"));          // recent visits
        assertEquals("5001", answered("connection/basic.do", "list").params.get("link_cid"));         // contacts
        assertTrue(shows.contains("021-55550100"));                       // basic info fields
        assertTrue(shows.contains("Follow-up record"));                   // a defined follow-up tab
    }

    @Test
    public void contactsTabShowsTheContactsTheBackendAnswers() {
        Activity info = openInfo();
        answered("connection/basic.do", "list");
        settle();
        ListView contacts = info.findViewById(R.id.customer_info_contact_fragment_contacts_listview);
        assertEquals(2, contacts.getAdapter().getCount());
        String shows = shown(info);
        assertTrue(shows.contains("Wang Fang"));
        assertTrue(shows.contains("Purchasing manager - Demo Trading Co."));
        assertTrue(shows.contains("13800000002"));
    }

    @Test
    public void contactAddedByHandIsPostedForTheCustomer() {
        Activity info = openInfo();
        answered("getDetail");
        settle();
        info.findViewById(R.id.customer_info_contact_fragment_ll_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_customer_contact_add_write).performClick();
        Activity add = next(info);
        assertTrue(add instanceof CustomerContactAddActivity);
        answered("field.do", "list");
        ((EditText) add.findViewById(R.id.customer_contact_add_et_name)).setText("Chen Jing");
        ((EditText) add.findViewById(R.id.customer_contact_add_et_phone)).setText("13900001111");
        ((EditText) add.findViewById(R.id.customer_contact_add_et_position)).setText("Buyer");
        add.findViewById(R.id.include_topbar_tv_right_button).performClick();

        BackendServer.Request saved = answered("add");
        assertEquals("5001", saved.params.get("link_cid"));
        assertEquals("Chen Jing", saved.params.get("name"));
        assertEquals("13900001111", saved.params.get("phone"));
        assertEquals("Buyer", saved.params.get("title"));
    }

    @Test
    public void scannedCardFillsTheContactsQqAndWechat() {
        ScanResultBean card = new ScanResultBean();
        card.name = "Chen Jing";
        card.qq = "10001";
        card.weixin = "chen_jing";
        Activity add = open(CustomerContactAddActivity.class, new Intent(app(), CustomerContactAddActivity.class)
                .putExtra("customer_id", "5001").putExtra("bean", card).putExtra("flag", 7));
        assertEquals("10001", ((EditText) add.findViewById(R.id.customer_contact_add_et_qq)).getText().toString());
        assertEquals("chen_jing", ((EditText) add.findViewById(R.id.customer_contact_add_et_wechat)).getText().toString());
    }

    @Test
    public void lifeTabsListTheCustomersRecords() {
        Activity info = openInfo();
        answered("getDetail");
        settle();
        info.findViewById(R.id.customer_info_iv_life).performClick();
        Activity life = next(info);
        assertTrue(life instanceof CustomerLifeActivity);
        Gallery tabs = life.findViewById(R.id.customer_life_gallery);
        ViewPager pages = life.findViewById(R.id.customer_life_viewpager);
        // status, chances, visit records, contracts, plans, tasks, orders, feedback, market, transfers
        String[][] asks = {{"status/log.do", "find"}, {"chance.do", "list"}, {"visit.do", "findDetail"}, {"contract.do", "list"},
                {"progress.do", "list"}, {"progress.do", "list"}, {"order.do", "list"}, {"feedback.do", "find"}, {"upload.do", "list"},
                {"transfer/log.do", "find"}};
        String[] shows = {"Important", null, "Door visit", null, "Visit Sunrise Foods about the spring price list",
                "Send the signed contract to Sunrise Foods", null, "Two boxes of flour arrived damp", "Competitor shelf prices at Sunrise Foods", "Zhou Jie"};
        for (int i = 0; i < shows.length; i++) {
            tabs.performItemClick(null, i, i);
            settle();
            assertEquals(i, pages.getCurrentItem());
            assertTrue(answered(asks[i][0], asks[i][1]).params.containsValue("5001"));
            shown(life);
            String page = texts(((FragmentPagerAdapter) pages.getAdapter()).getItem(i).getView());
            // the sales and order modules' data: any dated record
            assertTrue(page, shows[i] == null ? page.contains("2024-") : page.contains(shows[i]));
        }
    }

    @Test
    public void lifeScreenShowsBeforeTheCustomersLogoComesAndThenTheLogo() {
        Activity life = openDrawn(CustomerLifeActivity.class, new Intent(app(), CustomerLifeActivity.class)
                .putExtra("customer_id", "5001").putExtra("customer_name", "Sunrise Foods Co.")
                .putExtra("customer_logo", backend.url() + "customer/5001.png"));
        ImageView logo = life.findViewById(R.id.customer_life_iv_logo);
        // the blurred logo keeps the logo's 40 x 30 size; the default background is 24 x 24
        waitUntil(() -> logo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 40);
    }

    @Test
    public void lifeTabsKeepTheCustomerWhenThePhoneTurns() {
        Activity info = openInfo();
        answered("getDetail");
        settle();
        info.findViewById(R.id.customer_info_iv_life).performClick();
        Activity life = next(info);
        ((Gallery) life.findViewById(R.id.customer_life_gallery)).performItemClick(null, 6, 6);
        answered("order.do", "list");
        settle();
        backend.clear();
        // the system rebuilds the screen and its task, order and feedback pages
        life.recreate();
        assertEquals("5001", answered("order.do", "list").params.get("customerid"));
        assertEquals("5001", answered("progress.do", "list").params.get("customerid"));
    }
}
