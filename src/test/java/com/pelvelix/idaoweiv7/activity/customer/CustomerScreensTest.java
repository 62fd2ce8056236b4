package com.pelvelix.idaoweiv7.activity.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customerclue.CustomerClueInfoActivity;
import com.pelvelix.idaoweiv7.activity.customerclue.CustomerClueListActivity;
import com.pelvelix.idaoweiv7.activity.customerclue.CustomerClueListChoiceActivity;
import com.pelvelix.idaoweiv7.activity.customerfeedback.CustomerFeedBackActivity;
import com.pelvelix.idaoweiv7.activity.customerfeedback.CustomerFeedBackAddActivity;
import com.pelvelix.idaoweiv7.activity.customerfeedback.CustomerFeedBackAnalyseActivity;
import com.pelvelix.idaoweiv7.activity.customerfeedback.CustomerFeedBackAnalyseChoiceActivity;
import com.pelvelix.idaoweiv7.activity.customerfeedback.CustomerFeedBackListActivity;
import com.pelvelix.idaoweiv7.activity.customerfeedback.CustomerFeedBackListChoiceActivity;
import com.pelvelix.idaoweiv7.activity.customerfeedback.CustomerFeedbackInfoActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.CustomerManageActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.CustomerManageAnalyseActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.CustomerManageAnalyseCatergyResultActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.CustomerManageAnalyseChoiceActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.CustomerManageAnalyseResultActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.CustomerManageDynamicActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.CustomerManageDynamicChoiceActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.CustomerManageDynamicVisitCustomerActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.CustomerManageNewAddCustomerListActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.CustomerManagePropertyAnalyseChoiceActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.CustomerManagePropertyAnalyseResultActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.CustomerManageRecordActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.CustomerManageRecordChoiceActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.SerializableMap;

import org.junit.Test;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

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
        ArrayList<String> chosen = new ArrayList<>(Arrays.asList("5001"));

        List<Intent> screens = Arrays.asList(
                to(CardCustomerConfirmActivity.class).putExtra("type", 0),
                to(CardCustomerConfirmReviewActivity.class).putExtra("customer_id", "5001"),
                to(CheckCustomerTypeActivity.class).putExtra("map", noTypes),
                to(CheckPersonActivity.class).putStringArrayListExtra("list", chosen).putExtra("flag", 20),
                to(ChoiceCityActivity.class),
                to(ChoiceCityItemActivity.class).putExtra("pid", "330000").putExtra("pname", "Zhejiang")
                        .putExtra("citylist", (Serializable) new ArrayList<>(Arrays.asList(hangzhou))),
                to(ChoiceCountryItemActivity.class).putExtra("pid", "330000").putExtra("pname", "Zhejiang").putExtra("cid", "330100")
                        .putExtra("cname", "Hangzhou").putExtra("countrylist", (Serializable) hangzhou.countryList),
                to(CustomerActivity.class),
                to(CustomerAddActivity.class),
                to(CustomerAddContactsAddActivity.class),
                to(CustomerAddressAddActivity.class).putExtra("customer_id", "5001"),
                to(CustomerAnalyseActivity.class),
                to(CustomerAnalyseCatergyChoiceActivity.class).putExtra("flag", 1),
                to(CustomerAnalyseResultActivity.class).putExtra("flag", 2),
                to(CustomerChoiceActivity.class).putExtra("flag", 1),
                to(CustomerChoiceTranferChoiceActivity.class),
                to(CustomerContactAddActivity.class).putExtra("customer_id", "5001").putExtra("flag", 1),
                to(CustomerContactsActivity.class).putExtra("customer_id", "5001").putExtra("isBelong", true),
                to(CustomerInfoActivity.class).putExtra("customerid", "5001").putExtra("flag", 0),
                to(CustomerLifeActivity.class).putExtra("customer_id", "5001").putExtra("customer_name", "Sunrise Foods Co.")
                        .putExtra("create_username", "Li Ming").putExtra("creat_date", "2024-01-05 09:15:42").putExtra("flag", 0),
                to(CustomerListActivity.class).putExtra("flag", 2).putExtra("user_id", "1002").putExtra("username", "Wang Fang"),
                to(CustomerMapActivity.class).putExtra("customer_id", "5001").putExtra("customername", "Sunrise Foods Co.")
                        .putExtra("address", "88 Huaihai Road, Shanghai").putExtra("bd_lat", 31.2243).putExtra("bd_lng", 121.476)
                        .putExtra("cs_lat", 31.218).putExtra("cs_lng", 121.465).putExtra("cs_location_id", "801"),
                to(CustomerNoteActivity.class).putExtra("customer_id", "5001").putExtra("flag", 0),
                to(CustomerOpenseaActivity.class),
                to(CustomerOperateActivity.class).putStringArrayListExtra("list", chosen).putExtra("flag", 0),
                to(CustomerPropertyEditActivity.class).putExtra("bean", taxNumber),
                to(CustomerPropertyNumberEditActivity.class).putExtra("bean", taxNumber),
                to(CustomerStatusActivity.class).putExtra("customer_id", "5001").putExtra("isBelong", true),
                to(SelectAnalysePropertyActivity.class).putExtra("cs_id", "11").putExtra("cs_name", "Standard").putExtra("flag", 1),
                to(SelectCityActivity.class).putExtra("flag", 0),
                to(SelectContactPropertyActivity.class).putStringArrayListExtra("list", new ArrayList<String>()).putExtra("flag", 42),
                to(SelectCustomerAreaCenterActivity.class).putExtra("flag", 0),
                to(SelectCustomerTypeActivity.class),
                to(SelectLocationActivity.class).putExtra("lat", 31.2304).putExtra("lng", 121.4737),
                to(SelectPropertyActivity.class).putExtra("cs_id", "11").putExtra("cs_name", "Standard"),
                to(CustomerClueInfoActivity.class).putExtra("clue_id", "9301"),
                to(CustomerClueListActivity.class),
                to(CustomerClueListChoiceActivity.class),
                to(CustomerFeedBackActivity.class),
                to(CustomerFeedBackAddActivity.class),
                to(CustomerFeedBackAnalyseActivity.class),
                to(CustomerFeedBackAnalyseChoiceActivity.class).putExtra("choiceType", 0).putExtra("choiceData", "2024"),
                to(CustomerFeedBackListActivity.class),
                to(CustomerFeedBackListChoiceActivity.class),
                to(CustomerFeedbackInfoActivity.class).putExtra("feed_back_id", "8101"),
                to(CustomerManageActivity.class),
                to(CustomerManageAnalyseActivity.class),
                to(CustomerManageAnalyseCatergyResultActivity.class),
                to(CustomerManageAnalyseChoiceActivity.class),
                to(CustomerManageAnalyseResultActivity.class).putExtra("flag", 0),
                to(CustomerManageDynamicActivity.class),
                to(CustomerManageDynamicChoiceActivity.class).putExtra("startTime", "2024-03-01").putExtra("endTime", "2024-03-31")
                        .putExtra("groupId", "0").putExtra("groupName", "All"),
                to(CustomerManageDynamicVisitCustomerActivity.class).putExtra("start_date", "2024-03-01").putExtra("end_date", "2024-03-31")
                        .putExtra("group_id", "0"),
                to(CustomerManageNewAddCustomerListActivity.class).putExtra("choiceStartDate", "2024-03-01").putExtra("choiceEndDate", "2024-03-31")
                        .putExtra("choiceStatus", "0").putExtra("groupId", "0").putExtra("userid", "-1").putExtra("flag", 1),
                to(CustomerManagePropertyAnalyseChoiceActivity.class),
                to(CustomerManagePropertyAnalyseResultActivity.class).putExtra("field_id", "303").putExtra("field_name", "Shop area"),
                to(CustomerManageRecordActivity.class).putExtra("user_id", "1002").putExtra("username", "Wang Fang"),
                to(CustomerManageRecordChoiceActivity.class),
                to(SelectPersonActivity.class).putExtra("flag", 12));

        for (Intent intent : screens) {
            Activity screen = open(classOf(intent), intent);
            settle();
            assertNotNull(intent.getComponent().getShortClassName(), shown(screen));
            // the pages of the screens that show fragments
            ViewPager pages = screen instanceof CustomerInfoActivity ? screen.findViewById(R.id.customer_info_viewpager)
                    : screen instanceof CustomerLifeActivity ? screen.findViewById(R.id.customer_life_viewpager)
                    : screen instanceof CardCustomerConfirmActivity ? screen.findViewById(R.id.card_customer_confirm_viewpager) : null;
            if (pages != null) {
                for (int i = 0; i < pages.getAdapter().getCount(); i++) {
                    pages.setCurrentItem(i);
                    settle();
                    shown(screen);
                    assertNotNull(((FragmentPagerAdapter) pages.getAdapter()).getItem(i).getView());
                }
            }
        }
        assertEquals(59, screens.size());
    }
}
