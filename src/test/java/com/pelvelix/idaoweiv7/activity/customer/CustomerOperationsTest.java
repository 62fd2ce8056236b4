package com.pelvelix.idaoweiv7.activity.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ListActivity;
import android.content.Intent;
import android.widget.ListView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.PermissionUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

public class CustomerOperationsTest extends CustomerTestBase {

    @Test
    public void mapSavesThePointPickedForTheCustomersLocation() {
        shadowOf((Application) app()).grantPermissions(PermissionUtils.allPermissions);
        Activity info = open(CustomerInfoActivity.class, new Intent(app(), CustomerInfoActivity.class).putExtra("customerid", "5001"));
        answered("getDetail");
        answered("judgeCUOprt");
        info.findViewById(R.id.customer_info_ll_address).performClick();
        Activity map = next(info);
        assertTrue(map instanceof CustomerMapActivity);
        assertTrue(shown(map).contains("88 Huaihai Road, Shanghai"));

        map.findViewById(R.id.customer_map_iv_motify).performClick();
        Intent pickRequest = shadowOf(map).getNextStartedActivity();
        Activity picker = open(SelectLocationActivity.class, pickRequest);
        picker.findViewById(R.id.include_topbar_tv_right_button).performClick();
        shadowOf(map).receiveResult(pickRequest, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        BackendServer.Request saved = answered("update");
        assertEquals("801", saved.params.get("location_id"));
        assertEquals(31.22, Double.parseDouble(saved.params.get("lat")), 0.02);
        assertEquals(121.47, Double.parseDouble(saved.params.get("lng")), 0.02);
    }

    @Test
    public void openSeaCustomerIsClaimedWithALongPress() {
        Activity home = open(CustomerActivity.class);
        answered("find");
        backend.clear();
        home.findViewById(R.id.customer_ll_opensea).performClick();
        Activity sea = page(home);
        assertTrue(sea instanceof CustomerOpenseaActivity);
        assertEquals("1", answered("find").params.get("is_share"));
        assertTrue(shown(sea).contains("Harbor Fresh Market"));

        ListView rows = sea.findViewById(R.id.customer_opensea_listview);
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), 1, 0);
        backend.clear();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_notice_confirm).performClick();
        BackendServer.Request claim = answered("oprtcususer");
        assertEquals("1", claim.params.get("type"));
        assertEquals("5101", claim.params.get("customer_id_str"));
        assertEquals("1001", claim.params.get("user_id_str"));
    }

    @Test
    public void selectedCustomerIsTransferredToTheChosenColleague() {
        Activity list = page(open(CustomerActivity.class));
        answered("find");
        list.findViewById(R.id.customer_list_tv_edit).performClick();
        shown(list);
        ListView rows = list.findViewById(R.id.customer_list_listview);
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        list.findViewById(R.id.customer_list_tv_next).performClick();
        Activity operate = next(list);
        assertTrue(operate instanceof CustomerOperateActivity);

        operate.findViewById(R.id.customer_operate_ll_transfer).performClick();
        Activity people = next(operate);
        answered("getTree");
        shown(people);
        ListView groups = ((ListActivity) people).getListView();
        ListView members = null;
        for (int i = 0; members == null || members.getAdapter() == null; i++) {
            members = groups.getChildAt(i).findViewById(R.id.check_person_item_personlistview);
        }
        members.performItemClick(members.getChildAt(1), 1, 1);
        people.findViewById(R.id.include_topbar_tv_right_button).performClick();
        backend.clear();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_notice_confirm).performClick();
        BackendServer.Request transfer = answered("oprtcususer");
        assertEquals("2", transfer.params.get("type"));
        assertEquals("1", transfer.params.get("handle_type"));
        assertEquals("5001", transfer.params.get("customer_id_str"));
        assertEquals("1002", transfer.params.get("user_id_str"));
    }

    @Test
    public void nextWithNoCustomerChosenShowsTheMessageAndStays() {
        Activity list = page(open(CustomerActivity.class));
        answered("find");
        list.findViewById(R.id.customer_list_tv_edit).performClick();
        list.findViewById(R.id.customer_list_tv_next).performClick();
        assertEquals(list.getString(R.string.please_choice_first) + "Customers", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }

    private Intent filterRequest;
    private Activity filter;

    /** Opens the list's filter screen, taps one of its rows and opens the picker that row leads to. */
    private Activity pickerFromFilter(Activity list, int row) {
        list.findViewById(R.id.customer_list_iv_choice).performClick();
        filterRequest = shadowOf(list).getNextStartedActivity();
        filter = open(CustomerChoiceActivity.class, filterRequest);
        filter.findViewById(row).performClick();
        return next(filter);
    }

    /** The filter screen closed with the picked value: Android hands its result to the list. */
    private BackendServer.Request listFiltered(Activity list) {
        assertTrue(filter.isFinishing());
        backend.clear();
        shadowOf(list).receiveResult(filterRequest, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        return answered("find");
    }

    @Test
    public void regionPickerFiltersTheListByProvinceAndCity() {
        Activity list = page(open(CustomerActivity.class));
        answered("find");
        Activity provinces = pickerFromFilter(list, R.id.customerchoice_tv_area);
        assertTrue(provinces instanceof ChoiceCityActivity);
        answered("all");
        ((ListView) provinces.findViewById(R.id.select_city_listview)).performItemClick(null, 1, 1);
        Activity cities = next(provinces);
        assertTrue(shown(cities).contains("Ningbo"));
        ((ListView) cities.findViewById(R.id.select_county_listview)).performItemClick(null, 1, 1);

        BackendServer.Request filtered = listFiltered(list);
        assertEquals("330000", filtered.params.get("provinceids"));
        assertEquals("330200", filtered.params.get("cityids"));
    }

    @Test
    public void typePickerFiltersTheListByTheChosenType() {
        Activity list = page(open(CustomerActivity.class));
        answered("find");
        Activity types = pickerFromFilter(list, R.id.customerchoice_tv_catergy);
        assertTrue(types instanceof SelectCustomerTypeActivity);
        answered("getMenuTree");
        ListView rows = types.findViewById(R.id.select_customertype_mylistview);
        int bakery = 0;
        while (!"Bakery".equals(((MenuTreeNode) rows.getAdapter().getItem(bakery)).getName())) {
            bakery++;
        }
        rows.performItemClick(null, bakery, bakery);

        BackendServer.Request filtered = listFiltered(list);
        assertEquals("41", filtered.params.get("cstypeids"));
        assertEquals("412", filtered.params.get("cstype2ids"));
    }

    @Test
    public void areaAndCenterPickerFiltersTheListByBoth() {
        Activity list = page(open(CustomerActivity.class));
        answered("find");
        Activity centers = pickerFromFilter(list, R.id.customerchoice_tv_center);
        assertTrue(centers instanceof SelectCustomerAreaCenterActivity);
        ListView areaRows = centers.findViewById(R.id.customer_choice_select_area_center_area_listview);
        ListView centerRows = centers.findViewById(R.id.customer_choice_select_area_center_center_listview);
        waitUntil(() -> areaRows.getCount() > 0 && centerRows.getCount() > 0);
        areaRows.performItemClick(null, 0, 0);
        centerRows.performItemClick(null, 1, 1);
        centers.findViewById(R.id.include_topbar_tv_right_button).performClick();

        BackendServer.Request filtered = listFiltered(list);
        assertEquals("51", filtered.params.get("areaids"));
        assertEquals("82", filtered.params.get("centerids"));
    }
}
