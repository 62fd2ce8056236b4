package com.pelvelix.idaoweiv7.activity.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import stubs.backend.BackendServer;

/** Documents: the public and my documents, uploading, sharing one with colleagues, the category choice. */
public class DocumentTest extends ScreenTestBase {

    @Before
    public void logIn() {
        PrefsStore prefs = loggedIn();
        prefs.putString("modelid", "29");
        // a company user, as the login stores it
        prefs.putInt("u_type", 1);
    }

    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tab screen opened the way DocumentActivity opens it. */
    private static <T extends Activity> T tabScreen(Class<T> screen) {
        return open(screen, new Intent(app(), screen).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void theDocumentsOpenOnThePublicOnesAndSwitchToMine() {
        Activity documents = open(DocumentActivity.class);
        Activity tab = ((ActivityGroup) documents).getLocalActivityManager().getCurrentActivity();
        assertTrue(tab instanceof PublicDocumentActivity);
        BackendServer.Request listed = answered("find");
        assertEquals("1", listed.params.get("isPublic"));
        assertEquals("0", listed.params.get("doc_type"));
        assertEquals(2, rows(tab.findViewById(R.id.publicdocument_listview)));

        backend.clear();
        tap(documents.findViewById(R.id.document_ll_mydocument));
        Activity mine = ((ActivityGroup) documents).getLocalActivityManager().getCurrentActivity();
        assertTrue(mine instanceof MyDocumentActivity);
        assertNull(answered("find").params.get("isPublic"));
        assertEquals(2, rows(mine.findViewById(R.id.mydocument_listview)));
    }

    @Test
    public void aFileFromThePhoneIsUploadedToMyDocuments() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.storagePermissions);
        File file = new File(FileUtils.getImageDir(), "minutes.txt");
        Files.write(file.toPath(), "Meeting minutes".getBytes(StandardCharsets.UTF_8));
        Activity mine = tabScreen(MyDocumentActivity.class);
        answered("find");
        tap(mine.findViewById(R.id.mydocument_iv_add));
        Intent picker = shadowOf(mine).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(mine).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        BackendServer.Request uploaded = answered("add");
        assertTrue(uploaded.path.endsWith("document.do"));
        assertEquals("minutes.txt", uploaded.params.get("document"));
    }

    @Test
    public void aDocumentIsSharedWithAChosenColleague() {
        Activity mine = tabScreen(MyDocumentActivity.class);
        answered("find");
        ListView list = mine.findViewById(R.id.mydocument_listview);
        list.getAdapter().getView(1, null, list).findViewById(R.id.mydociment_item_share).performClick();
        Intent toShare = shadowOf(mine).getNextStartedActivity();
        assertEquals(DocumentsShareActivity.class.getName(), toShare.getComponent().getClassName());
        assertEquals("7101", toShare.getStringExtra("doc_id"));

        Activity share = open(DocumentsShareActivity.class, toShare);
        assertEquals("1", answered("getList").params.get("isHaveAccount"));
        ListView colleagues = share.findViewById(R.id.document_share_listview);
        colleagues.performItemClick(colleagues.getAdapter().getView(1, null, colleagues), 1, 1);
        tap(share.findViewById(R.id.include_topbar_tv_right_button));
        BackendServer.Request shared = answered("share");
        assertEquals("7101", shared.params.get("doc_id"));
        assertEquals("1002", shared.params.get("share_userids"));
    }

    @Test
    public void aDocumentIsNotSharedWithNobody() {
        Activity share = open(DocumentsShareActivity.class, new Intent(app(), DocumentsShareActivity.class).putExtra("doc_id", "7101"));
        answered("getList");
        tap(share.findViewById(R.id.include_topbar_tv_right_button));
        assertEquals(share.getString(R.string.documents_share_notice), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("share"));
    }

    @Test
    public void aChosenCategoryFiltersThePublicDocuments() {
        Activity categories = open(SelectDocumentCatogeryActivity.class);
        assertEquals("10", answered("getMenuTree").params.get("set_id"));
        ListView list = categories.findViewById(R.id.select_document_catogery_listview);
        // the tree's root is the first row, kept hidden; the three categories follow
        assertEquals(4, list.getAdapter().getCount());
        list.performItemClick(null, 2, 2);
        assertEquals(11, shadowOf(categories).getResultCode());
        Intent picked = shadowOf(categories).getResultIntent();
        assertEquals("102", picked.getStringExtra("cs_id"));

        Activity documents = tabScreen(PublicDocumentActivity.class);
        answered("find");
        tap(documents.findViewById(R.id.publicdocument_iv_choice));
        Intent asked = shadowOf(documents).getNextStartedActivity();
        assertEquals(SelectDocumentCatogeryActivity.class.getName(), asked.getComponent().getClassName());
        backend.clear();
        shadowOf(documents).receiveResult(asked, 11, picked);
        assertEquals("102", answered("find").params.get("doc_type"));
        assertEquals("Prices", ((TextView) documents.findViewById(R.id.publicdocument_catergy_text)).getText().toString());
    }

    @Test
    public void everyScreenOpens() {
        openEach(
                new Intent(app(), DocumentActivity.class).putExtra("flag", 1), "Visit report May.docx",
                // the order sending screen picks senders here, leaving out those already chosen
                new Intent(app(), DocumentsShareActivity.class).putExtra("flag", 1).putStringArrayListExtra("idsList", new ArrayList<>(Collections.singletonList("1001"))),
                "Account manager");
    }
}
