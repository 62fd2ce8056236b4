/*
 * Plays course audio through one static MediaPlayer whose state other code reads through static
 * fields. onStartCommand takes the source flag, a local file path and the course beans from the
 * Intent, creates the session manager and prepares the player asynchronously. Flag 0 plays the
 * info bean's URL; any other flag plays the fileUrl extra. Bound clients reach the service through
 * PlayerBinder and call pause, resume, seek and position methods. Pause and resume also update the
 * media session and the notification, so they depend on onStartCommand having set
 * playerController. stopPlayback releases the player and stops the service.
 */
package com.pelvelix.idaoweiv7.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import app.notification.PushNotifier;

import com.pelvelix.idaoweiv7.activity.knowledgehall.KnowledgeHallCourseInfoBean;
import com.pelvelix.idaoweiv7.activity.knowledgehall.KnowledgeHallCourseListItemBean;
import com.pelvelix.idaoweiv7.activity.knowledgehall.MediaSessionManager;

/**
 * 在线播放/离线播放 播放服务
 */
public class MusicService extends Service {
    /**
     * Static, so the player outlives any one instance; onCreate, onBind and onStartCommand each
     * create it only when it is null.
     */
    public static MediaPlayer mediaPlayer;
    public static MediaSessionManager playerController;
    public static KnowledgeHallCourseListItemBean currentItemBean;
    public static KnowledgeHallCourseInfoBean currentInfoBean;
    /**
     * Passed to the session manager as the playback state.
     */
    public static int STATUS_PLAYING = 1;
    public static int STATUS_PAUSED = 2;

    /**
     * 0 selects the online URL from the info bean; any other value selects pendingFileUrl.
     */
    private int playFlag = 0;       // 播放来源标记
    /**
     * Last position read by getPlayPosition, returned unchanged when there is no player.
     */
    private int lastPosition = 0;   // 上次播放的进度位置
    private String pendingFileUrl;  // 待播放的文件
    public static String currentUrl;
    public static String currentTitle;

    /**
     * 暂停播放
     */
    public void pausePlayback() {
        // Acts only while playing, so a repeated call does nothing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();

            playerController.updatePlaybackState(STATUS_PAUSED);
            playerController.updateMetadata();
            // 推送播放控制通知
            PushNotifier.getInstance(getApplicationContext()).showMusicNotification(currentTitle, 1);
        }
    }

    /**
     * 开始播放
     */
    public void resumePlayback() {
        // Acts only while stopped or paused, so calling it during playback does nothing.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();

            playerController.updatePlaybackState(STATUS_PLAYING);
            playerController.updateMetadata();
            // 推送播放控制通知
            PushNotifier.getInstance(getApplicationContext()).showMusicNotification(currentTitle, 0);
        }
    }


    //播放操作
    public void preparePlayer() {
        // reset puts a used player back into the idle state, where a new data source is allowed.
        mediaPlayer.reset();
        try {
            if (playFlag == 0)
                mediaPlayer.setDataSource(currentUrl);
            else
                mediaPlayer.setDataSource(pendingFileUrl);
            // Preparation finishes in the background. Any exception is only printed, which leaves
            // the player reset and silent.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //停止播放
    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            // After release the field is nulled, so the next bind or start builds a fresh player.
            mediaPlayer.release();
            mediaPlayer = null;
            stopSelf(); // 停止服务
            PushNotifier.getInstance(getApplicationContext()).cancelMusicPlay();
        }
    }

    //服务绑定
    @Override
    public IBinder onBind(Intent intent) {
        // A client may bind before any start command; the player is created here if it is missing.
        if (mediaPlayer == null)
            mediaPlayer = new MediaPlayer();
        return new PlayerBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // On error the player is reset. Returning false makes MediaPlayer go on to call its
            // completion listener.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                mp.reset();
                return false;
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null Intent, and then nothing is prepared.
        if (intent != null) {
            playerController = new MediaSessionManager(this);

            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            playFlag = intent.getIntExtra("flag", 0);
            pendingFileUrl = intent.getStringExtra("fileUrl");
            currentItemBean = (KnowledgeHallCourseListItemBean) intent.getSerializableExtra("itemBean");
            currentInfoBean = (KnowledgeHallCourseInfoBean) intent.getSerializableExtra("infoBean");
            // The info bean is read without a check, so every start Intent has to carry
            // "infoBean".
            currentUrl = currentInfoBean.fileURL;
            currentTitle = currentInfoBean.title;

            preparePlayer();
        }
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    //播放快退
    public void rewind(int milliseconds) {
        // Seeks relative to the current position. Example: at 30000 ms, rewind(10000) seeks to
        // 20000.
        mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() - milliseconds);
    }

    //播放快进
    public void fastForward(int milliseconds) {
        mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + milliseconds);
    }

    //获取播放总时长
    public int getDuration() {
        // Returns 0 once stopPlayback has released the player.
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    //格式化播放时间
    @SuppressLint("DefaultLocale")
    public String formatTime(int millis) {
        // Example: 3725000 ms gives 3725 s, then 62 min and 1 h, and after the remainders
        // "01:02:05". 65000 ms gives "01:05" because the hour part is dropped when it is zero.
        int seconds = millis / 1000;
        int minutes = seconds / 60;
        int hours = minutes / 60;
        seconds = seconds % 60;
        minutes = minutes % 60;
        hours = hours % 60;
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }

    }

    //获取播放位置
    public int getPlayPosition() {
        if (mediaPlayer != null) {
            // The position is refreshed only while the saved value does not exceed the duration.
            int duration = mediaPlayer.getDuration();
            if (lastPosition <= duration)   //获取播放进度
                lastPosition = mediaPlayer.getCurrentPosition();
        }
        return lastPosition;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public String getCurrentTitle() {
        return currentTitle;
    }
    public String getCurrentUrl() {
        return currentUrl;
    }

    public class PlayerBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }
}
