/*
 * Records microphone audio as AMR-NB at 8 kHz into the voice directory, names each file after the
 * current time in milliseconds, and reports loudness while recording. startRecord and stopRecord
 * bracket one recording, and getFileName, getFilePath and deleteRecording refer to the file from
 * the latest startRecord. getVolume and updateVolumeIcon both read getMaxAmplitude, which returns
 * the peak since its previous call, so polling both splits the peak between them.
 */
package app.audio;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;

import java.io.File;

public class VoiceRecorder
{
    private MediaRecorder recorder = null;
    private String fileName = null;
    private int audioSource = MediaRecorder.AudioSource.MIC;   // 音频输入源
    private int sampleRate = 8000;  // 设置音频采样率
    /**
     * Decibel bounds for the four icons: below 26, below 33, below 40, and 40 and up.
     */
    private int level1Threshold = 26;
    private int level2Threshold = 33;
    private int level3Threshold = 40;

    public void deleteRecording()
    {
        File file = new File(FileUtils.getVoiceDir() + fileName);
        if (file.exists())
        {
            file.delete();
        }
    }

    public float getVolume()
    {
        if (recorder != null)
        {
            // Scales the peak by 32768, the 16-bit sample limit, to roughly 0 to 1, so a peak of
            // 16384 gives 0.5.
            return (recorder.getMaxAmplitude() * 1.0f / 32768);
        } else
        {
            return 0;
        }
    }

    public String getFileName()
    {
        return fileName;
    }

    public String getFilePath()
    {
        File file = new File(FileUtils.getVoiceDir() + fileName);
        return file.getPath();
    }

    //开始录音
    public void startRecord()
    {
        File fileDir = new File(FileUtils.getVoiceDir());
        if (!fileDir.exists())
        {
            fileDir.mkdirs();
        }
        // Names built from millisecond time rarely collide, and an existing file with the same
        // name is deleted first.
        fileName = System.currentTimeMillis() + ".amr";
        File file = new File(FileUtils.getVoiceDir() + fileName);
        if (file.exists())
        {
            file.delete();
        }
        try
        {
            recorder = new MediaRecorder();
            recorder.setAudioSource(audioSource);
            recorder.setAudioSamplingRate(sampleRate);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);//音频格式
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);//编码方式
            recorder.setOutputFile(file.getPath());
            recorder.prepare();
            recorder.start();//开始录音
        } catch (Exception e)
        {
            // On failure the recorder is reset and released and getVolume returns 0, but fileName
            // keeps the new name.
            Log.e("TAG", "startRecord exception=" + e.getMessage());
            if (recorder != null)
            {
                recorder.reset();
                recorder.release();
                recorder = null;
            }
        }
    }

    //结束录音
    public void stopRecord()
    {
        if (null != recorder)
        {
            try
            {
                // MediaRecorder.stop throws a RuntimeException when too little was recorded;
                // catching it still lets the recorder be released.
                recorder.stop();
            } catch (RuntimeException e)
            {
                e.printStackTrace();
            }
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }

    /**
     * The dialog is already shown on return, and the caller keeps it in order to dismiss it.
     */
    public Dialog showRecordingDialog(Context context)
    {
        final Dialog dialog = new Dialog(context, R.style.RecordingDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_recording);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    public void updateVolumeIcon(ImageView volumeIcon)
    {
        double amplitude = getAmplitude();
        if (amplitude != 0)
        {
            // 振幅换算为分贝
            int db = (int) (10 * Math.log(amplitude) / Math.log(10));
            if (db < level1Threshold)
            {
                volumeIcon.setImageResource(R.mipmap.icon_recording1);
            } else if (db < level2Threshold)
            {
                volumeIcon.setImageResource(R.mipmap.icon_recording2);
            } else if (db < level3Threshold)
            {
                volumeIcon.setImageResource(R.mipmap.icon_recording3);
            } else
            {
                volumeIcon.setImageResource(R.mipmap.icon_recording4);

            }
        }
    }

    private double getAmplitude()
    {
        if (recorder != null) return (recorder.getMaxAmplitude());
        else return 0;
    }
}
