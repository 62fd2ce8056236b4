package com.pelvelix.idaoweiv7.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.util.FileUtils;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer;

public class VideoUploadServiceTest extends ScreenTestBase {

    @Test
    public void aQueuedVideoIsPostedInPiecesAndLeavesTheQueue() throws Exception {
        PrefsStore prefs = loggedIn();
        shadowOf((Application) app()).grantPermissions(PermissionUtils.storagePermissions);
        // a 500 KB recording, queued as a form's submit queues it: form;;;;time;;;;form id;;;;data id;;;;field id;;;;file;;;;stamp
        File video = new File(com.pelvelix.idaoweiv7.fileutil.FileUtils.getImageDir(), "shelf-check.mp4");
        try (RandomAccessFile out = new RandomAccessFile(video, "rw")) {
            out.setLength(500 * 1024);
        }
        String record = "Shelf check;;;;2024-05-08 10:30;;;;61;;;;8801;;;;3;;;;" + video.getPath() + ";;;;171515340000000";
        FileUtils.writeSdFile(app(), prefs.getString("user_id"), record + "!!!!");

        Robolectric.buildService(VideoUploadService.class, new Intent(app(), VideoUploadService.class)).create().startCommand(0, 1);
        waitUntil(() -> !VideoUploadService.running);

        List<BackendServer.Request> pieces = new ArrayList<>();
        for (BackendServer.Request request : backend.requests()) {
            if (request.action.equals("uploadBigFile")) {
                pieces.add(request);
            }
        }
        assertEquals(2, pieces.size());
        assertEquals("0", pieces.get(0).params.get("start"));
        assertEquals("61_3_8801", pieces.get(0).params.get("data_id"));
        assertEquals("shelf-check.mp4", pieces.get(0).params.get("file"));
        assertEquals("409600", pieces.get(1).params.get("start"));
        // the later piece goes under the name and id the server gave the upload
        assertEquals("shelf-check.mp4", pieces.get(1).params.get("file"));
        assertNotEquals("0", pieces.get(1).params.get("attach_id"));
        assertEquals("1", pieces.get(1).params.get("status"));
        String queue = FileUtils.readSdFile(app(), prefs.getString("user_id"));
        assertTrue(queue == null || !queue.contains(record));
        assertFalse(VideoUploadService.running);
    }
}
