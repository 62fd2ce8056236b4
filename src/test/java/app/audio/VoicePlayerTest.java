package app.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Environment;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.util.PermissionUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/** A voice note: fetched from the server once, kept in the voice folder, played, and saved for the user. */
public class VoicePlayerTest extends ScreenTestBase {

    @Before
    public void device() {
        // the player lives as long as the process: each test's process starts without one
        ReflectionHelpers.setStaticField(VoicePlayer.class, "instance", null);
        // the device's player plays voice notes (three seconds each)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @Test
    public void aVoiceNoteIsFetchedPlayedAndSaved() throws Exception {
        loggedIn();
        shadowOf((Application) app()).grantPermissions(PermissionUtils.audioStoragePermissions);
        File kept = new File(FileUtils.getVoiceDir(), "9201.amr");
        kept.delete();
        VoicePlayer player = VoicePlayer.getInstance(app());

        // a screen plays a voice attachment by its id
        player.startPlay("9201");
        waitUntil(() -> ReflectionHelpers.getField(player, "mediaPlayer") != null);

        assertEquals("9201", backend.last("downfile").params.get("id"));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/data/core/sys/attach.do/downfile.id=9201.json")), Files.readAllBytes(kept.toPath()));
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(player, "mediaPlayer")).isPlaying());

        VoicePlayer.saveToExternal(kept.getPath(), app());
        File saved = new File(Environment.getExternalStorageDirectory(), FileUtils.SAVE_DIR_NAME + File.separator + "9201.amr");
        assertArrayEquals(Files.readAllBytes(kept.toPath()), Files.readAllBytes(saved.toPath()));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app().getString(R.string.file_save_text1)));
    }

    @Test
    public void withoutTheMicrophoneAndStorageNothingIsPlayedAndTheAppSaysWhy() {
        loggedIn();
        shadowOf((Application) app()).denyPermissions(PermissionUtils.audioStoragePermissions);

        VoicePlayer.getInstance(app()).startPlay("9201");

        assertEquals(app().getString(R.string.permission_record_audio_denied_hint), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("downfile"));
    }

    @Test
    public void aVoiceNoteThePhoneCannotReadEndsWithoutClosingTheApp() throws Exception {
        loggedIn();
        shadowOf((Application) app()).grantPermissions(PermissionUtils.audioStoragePermissions);
        // a kept voice note the phone cannot read (a broken download, a format it does not know)
        String kept = FileUtils.getVoiceDir() + "9202.amr";
        Files.write(Paths.get(kept), new byte[] {1, 2, 3});
        ShadowMediaPlayer.addException(DataSource.toDataSource(kept), new IOException("unknown format"));
        // as on a device, a player refuses what its state does not allow (there: IllegalStateException)
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        VoicePlayer player = VoicePlayer.getInstance(app());

        player.startPlay("9202");

        assertNull(ReflectionHelpers.getField(player, "mediaPlayer"));
    }
}
