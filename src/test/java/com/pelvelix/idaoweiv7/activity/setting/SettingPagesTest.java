package com.pelvelix.idaoweiv7.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.account.AccountTestBase;
import com.pelvelix.idaoweiv7.service.DownloadService;
import com.pelvelix.idaoweiv7.util.ApiUrls;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingPagesTest extends AccountTestBase {

    private static String loaded(Activity screen, int webView) {
        return shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl();
    }

    private static String nextScreen(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aboutShowsTheVersionAndOffersTheNewerOne() {
        Activity settings = open(to(SettingActivity.class));
        tap(settings.findViewById(R.id.setting_ll_about));
        Activity about = next(settings);
        shows(about, about.getString(R.string.version) + "9.55", about.getString(R.string.newest_version));

        tap(about.findViewById(R.id.about_ll_update));
        assertEquals("46", answered("php/cv.php", "").params.get("pid"));
        shows(about, about.getString(R.string.have_newest_version));
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals(about.getString(R.string.findupdate) + "9.56", ((android.widget.TextView) update.findViewById(R.id.dialog_notice_title)).getText().toString());
        tap(update.findViewById(R.id.dialog_notice_confirm));
        Intent download = shadowOf((Application) app()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals(3, download.getIntExtra("flag", 0));
        assertEquals("d/idaowei-9.56.apk", download.getStringExtra("url"));

        tap(about.findViewById(R.id.about_tv_thanks));
        Intent thanks = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewInfoActivity.class.getName(), thanks.getComponent().getClassName());
        assertEquals(1, thanks.getIntExtra("flag", 0));
    }

    @Test
    public void helpLeadsToEachHelpPage() {
        Activity help = open(to(HelpActivity.class));
        tap(help.findViewById(R.id.help_tv_fuction));
        assertEquals(FuctionIntroduceActivity.class.getName(), nextScreen(help));
        tap(help.findViewById(R.id.help_tv_faq));
        Intent faq = shadowOf(help).getNextStartedActivity();
        assertEquals(WebViewInfoActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals(2, faq.getIntExtra("flag", 0));
        tap(help.findViewById(R.id.help_ll_forum));
        assertEquals(ForumActivity.class.getName(), nextScreen(help));
        tap(help.findViewById(R.id.help_tv_test));
        assertEquals(LogUploadActivity.class.getName(), nextScreen(help));
        tap(help.findViewById(R.id.help_tv_contacts));
        assertEquals(5, shadowOf(help).getNextStartedActivity().getIntExtra("flag", 0));
    }

    @Test
    public void forumSignsInThenOpensTheMobileForum() {
        Activity forum = open(to(ForumActivity.class));
        assertEquals("1", answered("forum").params.get("web"));
        WebView page = forum.findViewById(R.id.fuction_webview);
        assertEquals(backend.url() + "bbs/upload/member.php?mod=logging&action=login&auth=standin", shadowOf(page).getLastLoadedUrl());

        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals(ApiUrls.bbsUploadUrl + "forum.php?mobile=2", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals(ApiUrls.bbsUploadUrl + "forum.php?mobile=2", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void functionIntroShowsTheIntroPageAndShares() {
        Activity intro = open(to(FuctionIntroduceActivity.class));
        assertTrue(loaded(intro, R.id.fuction_webview).startsWith(ApiUrls.siteBaseUrl + ApiUrls.introductionPath + "rand="));

        tap(intro.findViewById(R.id.include_topbar_iv_share));
        Dialog share = ShadowDialog.getLatestDialog();
        tap(share.findViewById(R.id.marketspread_share_chooseimg_ll_weixin_chat));
        assertEquals(intro.getString(R.string.market_spread_share_weixin_uninstall), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webViewShowsTheContactsPageWithTheSession() {
        Activity contacts = open(to(WebViewInfoActivity.class, "flag", 5));
        String url = loaded(contacts, R.id.fuction_webview);
        assertTrue(url, url.startsWith(ApiUrls.siteBaseUrl + ApiUrls.findContactJspUrl));
        assertTrue(CookieManager.getInstance().getCookie(url), CookieManager.getInstance().getCookie(url).contains("JSESSIONID=standin"));
        shows(contacts, contacts.getString(R.string.setting_help_contacts_text));
    }

    @Test
    public void webViewPagesFollowTheirFlag() {
        Activity faq = open(to(WebViewInfoActivity.class, "flag", 2));
        assertTrue(loaded(faq, R.id.fuction_webview).startsWith(ApiUrls.problemsUrl + "&rand="));
        assertEquals(View.GONE, faq.findViewById(R.id.fuction_title).getVisibility());
        ((WebViewInfoActivity) faq).closeWindow(); // the page's own close button
        assertTrue(faq.isFinishing());

        Activity shared = open(to(WebViewInfoActivity.class, "flag", 4, "url", ApiUrls.siteBaseUrl + "share/card.html"));
        WebView page = shared.findViewById(R.id.fuction_webview);
        assertEquals(ApiUrls.siteBaseUrl + "share/card.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://dl/chat"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(shared).getNextStartedActivity().getAction());
    }

    @Test
    public void appCardShowsTheCardPageWithTheSessionAndGoesHome() {
        Activity cards = open(to(AppCardActivity.class));
        String url = loaded(cards, R.id.app_card_webview);
        assertTrue(url, url.startsWith(ApiUrls.siteBaseUrl + ApiUrls.userCardUrl + "rand="));
        assertTrue(CookieManager.getInstance().getCookie(url).contains("JSESSIONID=standin"));

        ((AppCardActivity) cards).goHome(); // the page's "done" button
        assertEquals("com.pelvelix.idaoweiv7.activity.maincard.change", shadowOf((Application) app()).getBroadcastIntents().get(shadowOf((Application) app()).getBroadcastIntents().size() - 1).getAction());
        assertTrue(cards.isFinishing());

        assertTrue(loaded(open(to(AppCardActivity.class, "flag", 1)), R.id.app_card_webview).startsWith(ApiUrls.siteBaseUrl + ApiUrls.userModuleUrl));
        assertTrue(loaded(open(to(AppCardActivity.class, "flag", 2)), R.id.app_card_webview).contains("parent_id=15&"));
    }
}
