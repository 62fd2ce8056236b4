/*
 * Scans a barcode with the camera and returns its text to the caller. onResume starts the camera
 * once the preview surface exists: directly if the surface survived a pause, otherwise from
 * surfaceCreated. Starting the camera creates the CaptureActivityHandler, which runs decoding.
 * onPause quits that handler and closes the camera, so each resume starts over. A successful
 * decode beeps and vibrates as allowed, then finishes with result code 11, returning the text
 * under "decode" and the "id" extra the activity was started with.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.decodeing.CaptureActivityHandler;
import com.pelvelix.idaoweiv7.decodeing.ViewfinderView;
import com.pelvelix.idaoweiv7.decodeing.CameraManager;
import com.pelvelix.idaoweiv7.decodeing.InactivityTimer;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.IOException;
import java.util.Vector;

/**
 * 扫码界面
 */
public class CaptureActivity extends SwipeBackActivity implements SurfaceHolder.Callback {

    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to decide whether to open
     * the camera now or wait for the callback.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    private boolean flashOn;

    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;

    /**
     * Rewinds the beep after it plays, so the next start() plays from the beginning.
     */
    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    // 震动时间
    private static final long VIBRATE_DURATION = 200L;
    private ImageView flashButton;
    private TextView titleText;
    private int resultId;
    private static final float BEEP_VOLUME = 0.10f;

    private void initCamera(SurfaceHolder surfaceHolder) {
        // Any failure to open the camera returns before the handler is created, so no decoding
        // starts.
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (Exception ioe) {
            return;
        }
        // onPause sets the handler to null, so each resume that opens the camera gets a new one.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    private void initBeepSound() {
        // The player is built only when beeping is allowed and none exists yet. On an IOException
        // it is set back to null, and playBeepAndVibrate then skips the sound.
        if (playBeep && mediaPlayer == null) {
            // Lets the volume keys control the music stream that the beep plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(completionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                // Plays the beep at 0.10 of full volume on both channels.
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    private void playBeepAndVibrate() {
        // playBeep and vibrate are both set in onResume before any decode can arrive.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_captrue);

        // 设置系统状态栏样式
        SystemBarTintManager manager = new SystemBarTintManager(this);
        manager.setStatusBarTintEnabled(true);
        manager.setStatusBarTintResource(R.color.main_listtitle_color);
        ((IDaoweiApplication) getApplication()).addActivity(this);

        // 获取回传id
        resultId = getIntent().getIntExtra("id",0);

        // 获取相关控件
        titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
        TextView backText = (TextView) findViewById(R.id.include_topbar_tv_back);
        flashButton = (ImageView) findViewById(R.id.capture_iv_flash);
        titleText.setText(R.string.order_add_decode);
        backText.setVisibility(View.VISIBLE);

        // 相机管理初始化
        CameraManager.init(getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);

        // 设置点击事件
        backText.setOnClickListener(v -> finish());
        flashButton.setOnClickListener(v -> {
            try {
                // The torch is asked for the opposite of flashOn. If it refuses, a toast appears
                // and both the icon and the flag stay unchanged.
                if (!CameraManager.get().setTorch(!flashOn)) {
                    ToastCompat.makeToast(CaptureActivity.this, R.string.flash_open_fail, Toast.LENGTH_SHORT).show();
                    return;
                }
                // 开启或者关闭
                if (flashOn) {
                    flashButton.setImageResource(R.mipmap.flash_off);
                    flashOn = false;
                } else {
                    flashButton.setImageResource(R.mipmap.flash_on);
                    flashOn = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Shuts the inactivity timer created in onCreate.
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is stopped before the camera driver is closed, so decoding stops before the
        // camera goes away.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onResume() {
        super.onResume();

        SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        decodeFormats = null;
        characterSet = null;
        // The beep is allowed only in normal ringer mode; silent and vibrate modes turn it off.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);

        // 不是正常铃声模式时不播放提示音
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        // Vibration is always enabled, whatever the ringer mode.
        vibrate = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opens the camera only on the first callback for a surface, so repeated callbacks do not
        // open it twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    public void handleDecode(Result rawResult) {
        // Resets the inactivity timer before giving the decode feedback.
        inactivityTimer.onActivity();
        playBeepAndVibrate();

        Intent intent = new Intent();
        intent.putExtra("decode",rawResult.getText());
        intent.putExtra("id",resultId);
        // The caller receives result code 11 with the decoded text under "decode" and the "id"
        // value from the starting intent, which defaults to 0.
        setResult(11,intent);

        finish();
    }

    /**
     * Returns null while paused or when the camera failed to open.
     */
    public Handler getHandler() {
        return handler;
    }
}
