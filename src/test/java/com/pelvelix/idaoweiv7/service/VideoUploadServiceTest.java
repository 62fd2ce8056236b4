package com.pelvelix.idaoweiv7.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.threadpoolexecutor.ThreadPoolManager;
import com.pelvelix.idaoweiv7.util.FileUtils;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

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

    /** A queued 500 KB recording of the form with this id, as a form's submit queues it. */
    private static String queued(String form) throws Exception {
        shadowOf((Application) app()).grantPermissions(PermissionUtils.storagePermissions);
        File video = new File(com.pelvelix.idaoweiv7.fileutil.FileUtils.getImageDir(), "visit-" + form + ".mp4");
        try (RandomAccessFile out = new RandomAccessFile(video, "rw")) {
            out.setLength(500 * 1024);
        }
        return "Visit;;;;2024-05-08 10:30;;;;" + form + ";;;;8801;;;;3;;;;" + video.getPath() + ";;;;171515340000000";
    }

    private static List<BackendServer.Request> pieces() {
        waitUntil(() -> !VideoUploadService.running && ThreadPoolManager.getInstance().getPriorityExecutor().getActiveCount() == 0);
        List<BackendServer.Request> pieces = new ArrayList<>();
        for (BackendServer.Request request : backend.requests()) {
            if (request.action.equals("uploadBigFile")) {
                pieces.add(request);
            }
        }
        return pieces;
    }

    @Test
    public void deletingTheVideoBeingPostedPostsTheNextOneFromItsStart() throws Exception {
        PrefsStore prefs = loggedIn();
        String first = queued("61"), second = queued("62");
        FileUtils.writeSdFile(app(), prefs.getString("user_id"), first + "!!!!" + second + "!!!!");
        backend.hold();
        try {
            Robolectric.buildService(VideoUploadService.class, new Intent(app(), VideoUploadService.class)).create().startCommand(0, 1);
            Thread.sleep(300); // the first video's first piece is on its way
            // the upload list deletes it
            app().sendBroadcast(new Intent(VideoUploadService.ACTION_UPLOAD_DELETE).putExtra("data", first));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            backend.release();
        }
        // the deleted video's piece that was on its way, then the next video whole, from its start
        List<BackendServer.Request> pieces = pieces();
        BackendServer.Request start = pieces.get(pieces.size() - 2), end = pieces.get(pieces.size() - 1);
        assertTrue(pieces.size() <= 3);
        assertEquals("0", start.params.get("start"));
        assertEquals("62_3_8801", start.params.get("data_id"));
        assertEquals("0", start.params.get("attach_id"));
        assertEquals("409600", end.params.get("start"));
        assertEquals("1", end.params.get("status"));
        assertNull(FileUtils.readSdFile(app(), prefs.getString("user_id")));
    }

    @Test
    public void aServiceStoppedWhilePostingLeavesTheVideoToTheNextStart() throws Exception {
        PrefsStore prefs = loggedIn();
        FileUtils.writeSdFile(app(), prefs.getString("user_id"), queued("61") + "!!!!");
        backend.hold();
        try {
            ServiceController<VideoUploadService> service = Robolectric.buildService(VideoUploadService.class,
                    new Intent(app(), VideoUploadService.class)).create().startCommand(0, 1);
            Thread.sleep(300); // the first piece is on its way
            service.destroy(); // logging out stops the service
            // logging in again starts it anew
            Robolectric.buildService(VideoUploadService.class, new Intent(app(), VideoUploadService.class)).create().startCommand(0, 1);
        } finally {
            backend.release();
        }
        // the stopped service's piece that was on its way, then the new start's two
        List<BackendServer.Request> pieces = pieces();
        assertTrue(pieces.size() <= 3);
        assertEquals("0", pieces.get(pieces.size() - 2).params.get("start"));
        assertEquals("409600", pieces.get(pieces.size() - 1).params.get("start"));
    }
}
