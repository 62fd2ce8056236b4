/*
 * Connects MusicService to an Android media session so that media buttons and system transport
 * controls can drive playback. The constructor builds and activates the session. The service then
 * pushes its title and duration through updateMetadata, and its play or pause state through
 * updatePlaybackState. Incoming commands arrive at the callback and are passed back to the
 * service. After release the session should not be used again.
 */
package com.pelvelix.idaoweiv7.activity.knowledgehall;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.pelvelix.idaoweiv7.service.MusicService;

public class MediaSessionManager{

    private final static String TAG = "MediaSessionManager";

    private MusicService service;

    /**
     * Created once in setupMediaSession; every other method here writes to it.
     */
    private MediaSessionCompat mediaSession;

    /**
     * Reused for each state update, so the supported actions set once at setup carry over to every
     * later state.
     */
    private PlaybackStateCompat.Builder stateBuilder;

    public MediaSessionManager(MusicService service) {
        this.service = service;
        setupMediaSession();
    }

    /**
     * 初始化Media Session并设置回调
     */
    private void setupMediaSession() {
        try {
            mediaSession = new MediaSessionCompat(service, TAG);
            // Both flags are needed for the session to receive hardware media buttons and
            // transport control calls.
            mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            // 设置播放状态及支持的按键操作
            stateBuilder = new PlaybackStateCompat.Builder().setActions(PlaybackStateCompat.ACTION_PLAY |
                    PlaybackStateCompat.ACTION_PAUSE |
                    PlaybackStateCompat.ACTION_PLAY_PAUSE |
                    PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                    PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS);
            mediaSession.setPlaybackState(stateBuilder.build());
            // Media Session 的回调方法
            mediaSession.setCallback(callback);
            //设置为活动状态
            mediaSession.setActive(true);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 更新媒体会话的meta数据（标题和时长）
     */
    public void updateMetadata() {
        try {
            MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
            builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, service.getCurrentTitle());
            // The duration comes from the service's MediaPlayer at call time, so this should be
            // called after a new track is prepared.
            builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION,service.getMediaPlayer().getDuration());
            mediaSession.setMetadata(builder.build());
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 更新媒体会话的playback状态以变化播放位置
     * @param playState 播放状态
     */
    public void updatePlaybackState(int playState) {
        // Any status other than STATUS_PAUSED is reported as playing.
        int state = (playState == MusicService.STATUS_PAUSED) ?
                PlaybackStateCompat.STATE_PAUSED : PlaybackStateCompat.STATE_PLAYING;

        // The position is the player's current position with speed 1; unlike updateMetadata,
        // exceptions here reach the caller.
        stateBuilder.setState(state, service.getMediaPlayer().getCurrentPosition(), 1f);
        mediaSession.setPlaybackState(stateBuilder.build());
    }

    public void release() {
        // The callback is removed before deactivating, so no late command reaches the service
        // during teardown.
        mediaSession.setCallback(null);
        mediaSession.setActive(false);
        mediaSession.release();
    }

    /**
     * 拦截外部主控模块的映射按键
     */
    private MediaSessionCompat.Callback callback = new MediaSessionCompat.Callback() {
        @Override
        public void onPause() {
            super.onPause();
            service.pausePlayback();
        }

        @Override
        public void onPlay() {
            super.onPlay();
            service.resumePlayback();
        }

        @Override
        public void onSkipToNext() {
            super.onSkipToNext();
            // Skip-next does not change track; it asks the service to fast-forward by 10000, and
            // skip-previous rewinds by the same amount.
            service.fastForward(10000);
        }

        @Override
        public void onSkipToPrevious() {
            super.onSkipToPrevious();
            service.rewind(10000);
        }
    };
}
