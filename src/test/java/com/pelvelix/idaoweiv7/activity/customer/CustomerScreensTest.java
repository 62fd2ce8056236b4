package com.pelvelix.idaoweiv7.activity.customer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customerfeedback.CustomerFeedBackAnalyseActivity;
import com.pelvelix.idaoweiv7.activity.customerfeedback.CustomerFeedBackListActivity;
import com.pelvelix.idaoweiv7.activity.customerfeedback.CustomerFeedBackListChoiceActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.CustomerManageAnalyseActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.CustomerManageAnalyseCatergyResultActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.CustomerManageAnalyseChoiceActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.CustomerManageAnalyseResultActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.CustomerManageDynamicActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.CustomerManageDynamicChoiceActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.CustomerManageDynamicVisitCustomerActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.CustomerManageRecordChoiceActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.SerializableMap;

import org.junit.Test;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import static org.robolectric.Shadows.shadowOf;

public class CustomerScreensTest extends CustomerTestBase {

    private static Intent to(Class<? extends Activity> screen) {
        return new Intent(app(), screen);
    }

    @Test
    public void everyScreenOfTheCustomerModulesOpensWithWhatItsCallersPass() {
        shadowOf((Application) app()).grantPermissions(PermissionUtils.allPermissions);
        SerializableMap noTypes = new SerializableMap();
        noTypes.setObjectMap(new HashMap<String, Object>());
        CityBean hangzhou = new CityBean();
        hangzhou.id = "330100";
        hangzhou.name = "Hangzhou";
        CountryBean xihu = new CountryBean();
        xihu.id = "330106";
        xihu.name = "Xihu";
        hangzhou.countryList.add(xihu);
        DefinedBean taxNumber = new DefinedBean("Tax number");
        taxNumber.setFtype(1);
        taxNumber.setField_id(301);
        // the contacts screen edits the contacts of the add screen that opens it
        open(CustomerAddActivity.class);

        openEach(
                to(CardCustomerConfirmActivity.class).putExtra("type", 0), "Blue River Trading",
                to(CardCustomerConfirmReviewActivity.class).putExtra("customer_id", "5001"), app().getString(R.string.card_customer_confirm_review_title),
                to(CheckCustomerTypeActivity.class).putExtra("map", noTypes), "Supermarket",
                to(ChoiceCityItemActivity.class).putExtra("pid", "330000").putExtra("pname", "Zhejiang")
                        .putExtra("citylist", (Serializable) new ArrayList<>(Arrays.asList(hangzhou))), "Hangzhou",
                to(ChoiceCountryItemActivity.class).putExtra("pid", "330000").putExtra("pname", "Zhejiang").putExtra("cid", "330100")
                        .putExtra("cname", "Hangzhou").putExtra("countrylist", (Serializable) hangzhou.countryList), "Xihu",
                to(CustomerAddContactsAddActivity.class), app().getString(R.string.customer_contacts_text),
                to(CustomerAddressAddActivity.class).putExtra("customer_id", "5001"), app().getString(R.string.customer_add_new_address),
                to(CustomerAnalyseActivity.class), "Customers" + app().getString(R.string.analyse),
                to(CustomerAnalyseCatergyChoiceActivity.class).putExtra("flag", 1), app().getString(R.string.choice_title),
                to(CustomerChoiceTranferChoiceActivity.class), app().getString(R.string.customer_choice_allot),
                to(CustomerContactsActivity.class).putExtra("customer_id", "5001").putExtra("isBelong", true), "Purchasing manager",
                to(CustomerListActivity.class).putExtra("flag", 2).putExtra("user_id", "1002").putExtra("username", "Wang Fang"), "88 Huaihai Road, Shanghai",
                to(CustomerMapActivity.class).putExtra("customer_id", "5001").putExtra("customername", "Sunrise Foods Co.")
                        .putExtra("address", "88 Huaihai Road, Shanghai").putExtra("bd_lat", 31.2243).putExtra("bd_lng", 121.476)
                        .putExtra("cs_lat", 31.218).putExtra("cs_lng", 121.465).putExtra("cs_location_id", "801"), "Customers" + app().getString(R.string.chat_location_text),
                to(CustomerNoteActivity.class).putExtra("customer_id", "5001").putExtra("flag", 0), "Call the printer about the brochures",
                to(CustomerOpenseaActivity.class), "300 Zhongshan Road, Shanghai",
                to(CustomerPropertyEditActivity.class).putExtra("bean", taxNumber), "Tax number",
                to(CustomerPropertyNumberEditActivity.class).putExtra("bean", taxNumber), "Tax number",
                to(CustomerStatusActivity.class).putExtra("customer_id", "5001").putExtra("isBelong", true), "Standard",
                to(SelectContactPropertyActivity.class).putStringArrayListExtra("list", new ArrayList<String>()).putExtra("flag", 42), app().getString(R.string.contact_add_title),
                to(SelectLocationActivity.class).putExtra("lat", 31.2304).putExtra("lng", 121.4737), app().getString(R.string.customer_select_location_title),
                to(SelectPropertyActivity.class).putExtra("cs_id", "11").putExtra("cs_name", "Standard"), "Tax number",
                to(CustomerFeedBackAnalyseActivity.class), app().getString(R.string.customer_feedback_analyse),
                to(CustomerFeedBackListActivity.class), "Two boxes of flour arrived damp",
                to(CustomerFeedBackListChoiceActivity.class), app().getString(R.string.customer_feedback_list_choice_title),
                to(CustomerManageAnalyseActivity.class), app().getString(R.string.customer_analyse_title),
                to(CustomerManageAnalyseCatergyResultActivity.class), "Standard",
                to(CustomerManageAnalyseChoiceActivity.class), app().getString(R.string.customermanage_analyse_choice_title),
                to(CustomerManageAnalyseResultActivity.class).putExtra("flag", 0), "Standard",
                to(CustomerManageDynamicActivity.class), app().getString(R.string.customer_dynamic),
                to(CustomerManageDynamicChoiceActivity.class).putExtra("startTime", "2024-03-01").putExtra("endTime", "2024-03-31")
                        .putExtra("groupId", "0").putExtra("groupName", "All"), app().getString(R.string.choice_title),
                to(CustomerManageDynamicVisitCustomerActivity.class).putExtra("start_date", "2024-03-01").putExtra("end_date", "2024-03-31")
                        .putExtra("group_id", "0"), "Sunrise Foods Co.",
                to(CustomerManageRecordChoiceActivity.class), app().getString(R.string.visitrecord_choice_title));
    }
}
