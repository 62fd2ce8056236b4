package com.pelvelix.idaoweiv7.activity.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.ScreenTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class RegistTest extends ScreenTestBase {

    /** The screen opened once the stand-in's answer has been handled. */
    private static Activity opened(Activity from) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    private static Activity registScreen() {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.login_tv_test).performClick();
        return next(login);
    }

    @Test
    public void registersTheCompanyEnteredAndLogsInWithTheChosenRole() {
        Activity regist = registScreen();
        ((EditText) regist.findViewById(R.id.regist_et_phone)).setText("13800138000");
        ((EditText) regist.findViewById(R.id.regist_et_verification_code)).setText("4321");
        regist.findViewById(R.id.regist_tv_next_step).performClick();
        assertEquals("4321", answered("validate").params.get("code"));

        Activity company = opened(regist);
        ((EditText) company.findViewById(R.id.regist_perfect_company_information_et_name)).setText("Harbour Tools Co.");
        company.findViewById(R.id.regist_perfect_company_information_tv_industry).performClick();
        answered("getIndustryList");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        company.findViewById(R.id.regist_perfect_company_information_tv_area).performClick();
        // the city screen answers with the area picked there
        Intent city = shadowOf(company).getNextStartedActivityForResult().intent;
        shadowOf(company).receiveResult(city, Activity.RESULT_OK, new Intent().putExtra("pid", "31").putExtra("pname", "Shanghai")
                .putExtra("cid", "3101").putExtra("cname", "Shanghai").putExtra("countyid", "310115").putExtra("countyname", "Pudong"));
        ((EditText) company.findViewById(R.id.regist_perfect_company_information_et_address)).setText("1 Century Ave");
        company.findViewById(R.id.regist_perfect_company_information_tv_next_step).performClick();
        assertEquals("Harbour Tools Co.", answered("isDuplicateComp").params.get("name"));

        Activity modules = opened(company);
        // the module page hands the chosen modules to the app through its bridge
        WebView page = modules.findViewById(R.id.regist_select_modle_webview);
        ((RegistSelectModleActivity) shadowOf(page).getJavascriptInterface("ProxyBridge")).selectedModleIds("1,17,25");
        Map<String, String> sent = answered("add").params;
        assertEquals("Harbour Tools Co.", sent.get("name"));
        assertEquals("13800138000", sent.get("phone"));
        assertEquals("3", sent.get("industry"));
        assertEquals("31", sent.get("province_id"));
        assertEquals("3101", sent.get("city_id"));
        assertEquals("310115", sent.get("country"));
        assertEquals("1 Century Ave", sent.get("address"));
        assertEquals("1,17,25", sent.get("test_user_mids"));
        assertEquals("gly13800138000", sent.get("username"));

        Activity roles = opened(modules);
        ListView list = roles.findViewById(R.id.regist_select_role_listview);
        // the staff row's login
        list.getAdapter().getView(3, null, list).findViewById(R.id.regist_select_role_item_tv_login).performClick();
        assertEquals("yg13800138000", answered("login").params.get("username"));
        waitUntil(() -> shadowOf(roles).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(roles).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMissingCodeShowsTheMessageAndSendsNothing() {
        Activity regist = registScreen();
        ((EditText) regist.findViewById(R.id.regist_et_phone)).setText("13800138000");
        regist.findViewById(R.id.regist_tv_next_step).performClick();

        assertEquals(regist.getString(R.string.regist_verification_code_hint), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("validate"));
        assertNull(shadowOf(regist).getNextStartedActivity());
    }
}
