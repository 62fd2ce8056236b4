/*
 * Turns the music notification's action strings into calls on the static MusicService.mediaPlayer,
 * then refreshes every screen that shows playback state. The screens reached are the three
 * knowledge hall activities through their static instance fields, the music notification and
 * MusicService.playerController. Nothing happens while mediaPlayer is null. "play", "pause",
 * "backward" and "forward" need the audio storage permissions and show a toast without them, while
 * "cancel" skips that check.
 */
package com.pelvelix.idaoweiv7.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.notification.PushNotifier;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.knowledgehall.KnowledgeHallCourseActivity;
import com.pelvelix.idaoweiv7.activity.knowledgehall.KnowledgeHallCourseInfoActivity;
import com.pelvelix.idaoweiv7.activity.knowledgehall.KnowledgeHallCourseInfoReplyActivity;
import com.pelvelix.idaoweiv7.service.MusicService;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 音频通知播放接收器
 *
 */
public class MusicPlayReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only the five action strings below do anything; any other action falls through the
        // switch.
        switch (action) {
            case "play":
                if (EasyPermissions.hasPermissions(context, PermissionUtils.audioStoragePermissions)) {
                    if (MusicService.mediaPlayer != null) {
                        MusicService.mediaPlayer.start();
                        // The second argument is 0 after starting and 1 after pausing, the same
                        // value the call-state listener passes when it pauses playback.
                        PushNotifier.getInstance(context).showMusicNotification(MusicService.currentTitle, 0);
                        if (KnowledgeHallCourseInfoActivity.instance != null) {
                            KnowledgeHallCourseInfoActivity.instance.updatePlayState();
                        }
                        if (KnowledgeHallCourseInfoReplyActivity.instance != null) {
                            KnowledgeHallCourseInfoReplyActivity.instance.updatePlayState();
                        }
                        if (KnowledgeHallCourseActivity.instance != null) {
                            KnowledgeHallCourseActivity.instance.updatePlayState();
                        }
                        if (MusicService.playerController != null) {
                            // Playback state 1 is sent on play, and 2 on pause and on cancel.
                            MusicService.playerController.updatePlaybackState(1);
                            MusicService.playerController.updateMetadata();
                        }
                    }
                } else {
                    ToastCompat.makeToast(context, R.string.permission_record_audio_denied_hint, Toast.LENGTH_SHORT).show();
                }
                break;
            case "pause":
                if (EasyPermissions.hasPermissions(context, PermissionUtils.audioStoragePermissions)) {
                    if (MusicService.mediaPlayer != null) {
                        MusicService.mediaPlayer.pause();
                        PushNotifier.getInstance(context).showMusicNotification(MusicService.currentTitle, 1);
                        if (KnowledgeHallCourseInfoActivity.instance != null) {
                            KnowledgeHallCourseInfoActivity.instance.updatePlayState();
                        }
                        if (KnowledgeHallCourseInfoReplyActivity.instance != null) {
                            KnowledgeHallCourseInfoReplyActivity.instance.updatePlayState();
                        }
                        if (KnowledgeHallCourseActivity.instance != null) {
                            KnowledgeHallCourseActivity.instance.updatePlayState();
                        }
                        if (MusicService.playerController != null) {
                            MusicService.playerController.updatePlaybackState(2);
                            MusicService.playerController.updateMetadata();
                        }
                    }
                } else {
                    ToastCompat.makeToast(context, R.string.permission_record_audio_denied_hint, Toast.LENGTH_SHORT).show();
                }
                break;
            case "backward":
                if (EasyPermissions.hasPermissions(context, PermissionUtils.audioStoragePermissions)) {
                    if (MusicService.mediaPlayer != null) {
                        // Seeks 10000 ms earlier, for example from 65000 to 55000. Only the two
                        // course info screens get a progress refresh; the course list screen is
                        // not updated on seeks.
                        MusicService.mediaPlayer.seekTo(MusicService.mediaPlayer.getCurrentPosition() - 10000);
                        if (KnowledgeHallCourseInfoActivity.instance != null) {
                            KnowledgeHallCourseInfoActivity.instance.updateProgress();
                        }
                        if (KnowledgeHallCourseInfoReplyActivity.instance != null) {
                            KnowledgeHallCourseInfoReplyActivity.instance.updateProgress();
                        }
                    }
                } else {
                    ToastCompat.makeToast(context, R.string.permission_record_audio_denied_hint, Toast.LENGTH_SHORT).show();
                }
                break;
            case "forward":
                if (EasyPermissions.hasPermissions(context, PermissionUtils.audioStoragePermissions)) {
                    if (MusicService.mediaPlayer != null) {
                        // Seeks 10000 ms later, for example from 55000 to 65000.
                        MusicService.mediaPlayer.seekTo(MusicService.mediaPlayer.getCurrentPosition() + 10000);
                        if (KnowledgeHallCourseInfoActivity.instance != null) {
                            KnowledgeHallCourseInfoActivity.instance.updateProgress();
                        }
                        if (KnowledgeHallCourseInfoReplyActivity.instance != null) {
                            KnowledgeHallCourseInfoReplyActivity.instance.updateProgress();
                        }
                    }
                } else {
                    ToastCompat.makeToast(context, R.string.permission_record_audio_denied_hint, Toast.LENGTH_SHORT).show();
                }
                break;
            case "cancel":
                // The notification is removed even when nothing is playing. The pause and refresh
                // run only if the player is playing, so a player that is already paused gets no
                // screen updates.
                PushNotifier.getInstance(context).cancelMusicPlay();
                if (MusicService.mediaPlayer != null && MusicService.mediaPlayer.isPlaying()) {
                    MusicService.mediaPlayer.pause();
                    if (KnowledgeHallCourseInfoActivity.instance != null) {
                        KnowledgeHallCourseInfoActivity.instance.updatePlayState();
                    }
                    if (KnowledgeHallCourseInfoReplyActivity.instance != null) {
                        KnowledgeHallCourseInfoReplyActivity.instance.updatePlayState();
                    }
                    if (KnowledgeHallCourseActivity.instance != null) {
                        KnowledgeHallCourseActivity.instance.updatePlayState();
                    }
                    if (MusicService.playerController != null) {
                        MusicService.playerController.updatePlaybackState(2);
                        MusicService.playerController.updateMetadata();
                    }
                }
                break;
        }
    }
}
