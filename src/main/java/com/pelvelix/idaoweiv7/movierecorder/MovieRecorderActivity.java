package com.pelvelix.idaoweiv7.movierecorder;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.ToastCompat;

import java.io.File;
import java.io.IOException;

/**
 * 录制视频: records a video from the camera into an mp4 file and hands its path back to the
 * caller under "movie_path". The first tap starts, the second tap stops and returns.
 */
public class MovieRecorderActivity extends Activity implements SurfaceHolder.Callback {

    private SurfaceView previewView;
    private TextView recordText;
    private MediaRecorder recorder;
    private File movieFile;
    private boolean hasSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_recorder);
        previewView = (SurfaceView) findViewById(R.id.movie_recorder_sv_preview);
        previewView.getHolder().addCallback(this);
        recordText = (TextView) findViewById(R.id.movie_recorder_tv_record);
        recordText.setText(R.string.movie_recorder_start);
        recordText.setOnClickListener(v -> {
            if (recorder == null) {
                startRecord();
            } else {
                stopRecord();
            }
        });
        findViewById(R.id.include_topbar_tv_back).setOnClickListener(v -> finish());
    }

    private void startRecord() {
        movieFile = new File(getCacheDir(), "movie_" + System.currentTimeMillis() + ".mp4");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setOutputFile(movieFile.getPath());
            if (hasSurface) {
                recorder.setPreviewDisplay(previewView.getHolder().getSurface());
            }
            recorder.prepare();
            recorder.start();
            recordText.setText(R.string.movie_recorder_stop);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            releaseRecorder();
            ToastCompat.makeToast(this, R.string.movie_recorder_fail, Toast.LENGTH_SHORT).show();
        }
    }

    private void stopRecord() {
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped before anything was recorded: there is no movie to hand back.
            releaseRecorder();
            ToastCompat.makeToast(this, R.string.movie_recorder_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        recorder.release();
        recorder = null;
        Intent data = new Intent();
        data.putExtra("movie_path", movieFile.getPath());
        setResult(RESULT_OK, data);
        finish();
    }

    /** Drops the recorder and the unfinished file. */
    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        movieFile.delete();
        recordText.setText(R.string.movie_recorder_start);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (recorder != null) {
            releaseRecorder();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
