package com.pelvelix.idaoweiv7.activity.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class InfoScreensTest extends ScreenTestBase {

    @Test
    public void theAgreementShowsTheStatementAndAgreeingOpensTheMainScreen() {
        PrefsStore prefs = loggedIn();
        prefs.putString("compid", "202316");
        prefs.putInt("showProtocol", 0);
        Activity protocol = open(ProtocolActivity.class, new Intent(app(), ProtocolActivity.class).putExtra("flag", 10)
                .putExtra("list_id", "").putExtra("first_login", 0));

        assertTrue(texts(protocol).contains(protocol.getString(R.string.cooperation_agreement)));
        WebView page = protocol.findViewById(R.id.fuction_webview);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(backend.url() + "statement/202316.html"));
        protocol.findViewById(R.id.include_topbar_tv_right_button).performClick();
        assertEquals(1, prefs.getInt("showProtocol"));
        Intent main = shadowOf(protocol).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(10, main.getIntExtra("flag", 0));
    }

    @Test
    public void theInterestFormPostsWhatWasEntered() {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.login_tv_about).performClick();
        Activity about = next(login);
        ((EditText) about.findViewById(R.id.login_about_et_compname)).setText("Harbour Tools Co.");
        ((EditText) about.findViewById(R.id.login_about_et_phone)).setText("13800138000");
        ((EditText) about.findViewById(R.id.login_about_et_remark)).setText("We have 20 sales staff.");
        about.findViewById(R.id.login_about_tv_post).performClick();

        Map<String, String> sent = answered("add").params;
        assertEquals("Harbour Tools Co.", sent.get("comp_name"));
        assertEquals("13800138000", sent.get("telephone"));
        assertEquals("We have 20 sales staff.", sent.get("message"));
        // a saved interest empties the form
        waitUntil(() -> ((EditText) about.findViewById(R.id.login_about_et_compname)).getText().length() == 0);
    }

    @Test
    public void theInterestFormAsksForTheCompanyName() {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.login_tv_about).performClick();
        Activity about = next(login);
        about.findViewById(R.id.login_about_tv_post).performClick();

        assertEquals(about.getString(R.string.login_compname_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMessageFormPostsAndCloses() {
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_et_username)).setText("");
        login.findViewById(R.id.login_tv_foget_account_or_password).performClick();
        Activity notify = next(login);
        ((EditText) notify.findViewById(R.id.login_notify_idaowei_et_compname)).setText("Harbour Tools Co.");
        ((EditText) notify.findViewById(R.id.login_notify_idaowei_et_phone)).setText("13800138000");
        ((EditText) notify.findViewById(R.id.login_notify_idaowei_et_remark)).setText("Please call me about an account.");
        notify.findViewById(R.id.login_notify_idaowei_tv_post).performClick();

        assertEquals("Please call me about an account.", answered("add").params.get("message"));
        waitUntil(notify::isFinishing);
    }

    @Test
    public void anAttachmentIsDownloadedAndShown() {
        loggedIn();
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity display = open(FileDisplayActivity.class, new Intent(app(), FileDisplayActivity.class)
                .putExtra("flag", 0).putExtra("id", "9001").putExtra("name", "price-list.txt").putExtra("isdown", 1));

        waitUntil(() -> texts(display).contains("Steel shelf, 4 levels: 420.00"));
        assertTrue(texts(display).contains("price-list.txt"));
        assertEquals("9001", backend.last("downfile").params.get("id"));
    }

    @Test
    public void beingLoggedOutElsewhereShowsTheNoticeAndLeadsToLogin() {
        PrefsStore prefs = loggedIn();
        Activity out = open(ClickOutActivity.class, new Intent(app(), ClickOutActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        assertTrue(texts(out).contains(out.getString(R.string.click_out_content)));
        assertEquals(0, prefs.getInt("isLoginIn"));
        out.findViewById(R.id.dialog_nogood_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theProtocolScreenShowsThePrivacyStatement() {
        openEach(new Intent(app(), ProtocolActivity.class).putExtra("flag", 11), "Privacy statement");
    }
}
