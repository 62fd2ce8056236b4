package com.pelvelix.idaoweiv7.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.activity.init.FileDisplayActivity;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.util.PermissionUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DownloadServiceTest extends ScreenTestBase {

    /** The update dialog's confirm starts the service so (AboutActivity, MainActivity). */
    private static Intent updateDownload() {
        return new Intent(app(), DownloadService.class).putExtra("flag", 3).putExtra("url", backend.url() + "update/idaowei-9.56.apk");
    }

    @Test
    public void theUpdatePackageIsDownloadedToAFileAndOpened() throws Exception {
        loggedIn();
        shadowOf((Application) app()).grantPermissions(PermissionUtils.storagePermissions);
        File saved = new File(FileUtils.getDownloadDir(), app().getString(R.string.app_name) + ".apk");
        saved.delete();

        Robolectric.buildService(DownloadService.class, updateDownload()).create().startCommand(0, 1);
        waitUntil(() -> shadowOf((Application) app()).peekNextStartedActivity() != null);

        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/data/files/update/idaowei-9.56.apk")), Files.readAllBytes(saved.toPath()));
        assertFalse(DownloadService.downloading);
        Intent shown = shadowOf((Application) app()).getNextStartedActivity();
        assertEquals(FileDisplayActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(saved.getPath(), shown.getStringExtra("path"));
    }

    @Test
    public void withoutStorageTheDownloadIsRefusedWithTheAppsMessage() {
        loggedIn();
        shadowOf((Application) app()).denyPermissions(PermissionUtils.storagePermissions);

        Robolectric.buildService(DownloadService.class, updateDownload()).create().startCommand(0, 1);

        assertEquals(app().getString(R.string.permission_save_denied_hint), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last(""));
        // the refused start leaves the service's flag up; the next test's process starts without it
        DownloadService.downloading = false;
    }
}
