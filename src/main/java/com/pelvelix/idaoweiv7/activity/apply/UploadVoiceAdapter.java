/*
 * Backs a grid of recorded voice clips followed by one extra record entry, and runs recording
 * through a full-screen dialog. Clicks on the record entry and on the external empty view are
 * handled with this adapter wrapped in ActivityClickListener. onClick checks audio and storage
 * permissions, opens the dialog and calls startRecording, and a pool thread then counts seconds
 * until End, Cancel or the timeout stops it. finishRecording appends clips that reach the minimum
 * length to voiceItems, and recordState is shared by the click handlers, the timer thread and
 * finishRecording.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.audio.VoicePlayer;
import app.audio.VoiceConfig;
import app.audio.VoiceRecorder;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.threadpoolexecutor.Priority;
import com.pelvelix.idaoweiv7.threadpoolexecutor.PriorityRunnable;
import com.pelvelix.idaoweiv7.threadpoolexecutor.ThreadPoolManager;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.RecordAnimationView;
import com.pelvelix.idaoweiv7.view.RoundProgressBar;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class UploadVoiceAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private Dialog dialog;// 录音弹窗dialog
    /**
     * Static, so all adapter instances share one recorder, and each constructor replaces it with a
     * new one.
     */
    public static VoiceRecorder recorder;// 录音管理类
    private RecordAnimationView animationView;// 录音动画view
    /**
     * The timer thread keeps counting only while this equals VoiceConfig.STATE_RECORDING; the
     * click handlers compare it with 1 before opening the dialog.
     */
    private int recordState = 0;//当前录音状态
    /**
     * Advanced by the timer loop in 0.2 second steps rather than read from the recorder.
     */
    private float recordedSeconds = .0f;//当前录音时间
    private List<UploadVoiceBean> voiceItems;
    private LinearLayout emptyView;

    public UploadVoiceAdapter(Context context,LinearLayout emptyView) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        recorder = new VoiceRecorder();
        this.emptyView = emptyView;
        this.emptyView.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    public int getCount() {
        // setVoiceItems must have been called first. An empty list shows the external empty view
        // and yields no rows; otherwise the count is one more than the clips, the extra last
        // position being the record entry.
        if (voiceItems.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            return 0;
        }
        emptyView.setVisibility(View.GONE);
        return voiceItems.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The record entry position, equal to the clip count, has no bean and returns null.
        if (position >= voiceItems.size()) {
            return null;
        }
        return voiceItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VoiceItemHolder holder;
        if (convertView == null) {
            holder = new VoiceItemHolder();
            convertView = inflater.inflate(R.layout.activity_uploadvoice_grid_item, null);
            holder.progressBar = convertView.findViewById(R.id.uploadvoice_gridview_item_roundProgressBar);
            holder.deleteImage = convertView.findViewById(R.id.uploadvoice_gridview_item_delete);
            holder.playFlagImage = convertView.findViewById(R.id.uploadvoice_gridview_item_play_flag);
            holder.durationText = convertView.findViewById(R.id.uploadvoice_gridview_item_durtion);
            convertView.setTag(holder);
        } else {
            holder = (VoiceItemHolder) convertView.getTag();
        }
        // The position equal to the clip count is the record entry; its click goes to onClick, and
        // its delete icon and progress ring are hidden.
        if (position == voiceItems.size()) {
            // 录音入口项
            holder.playFlagImage.setImageResource(R.mipmap.icon_voice_small);
            holder.durationText.setText(R.string.voice_click_start_text1);
            convertView.setOnClickListener(new ActivityClickListener(this));
            holder.deleteImage.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.INVISIBLE);
        } else {
            // 音频播放图片
            holder.deleteImage.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.playFlagImage.setImageResource(R.mipmap.voice_play_min);
            holder.durationText.setText(voiceItems.get(position).getDurtion() + "''");
            // The lambdas capture the position from this binding; deleting calls
            // notifyDataSetChanged, so every row is bound again with current positions.
            holder.deleteImage.setOnClickListener(v -> {
                voiceItems.remove(position);
                notifyDataSetChanged();
            });
            VoiceItemHolder finalHolder1 = holder;
            // Playback uses the clip id and its duration parsed back to an int, which
            // finishRecording stored as whole seconds.
            convertView.setOnClickListener(v -> VoicePlayer.getInstance(context).startPlayWithProgress(voiceItems.get(position).getId(),
                    Integer.parseInt(voiceItems.get(position).getDurtion()),
                    finalHolder1.progressBar,
                    finalHolder1.playFlagImage));
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Without the audio and storage permissions, no dialog opens and only a hint toast
        // appears.
        if (EasyPermissions.hasPermissions(context, PermissionUtils.audioStoragePermissions)) {
            // 点击的是外部传入的录音入口view
            if (v.getId() == R.id.select_file_voice_ll
                    || v.getId() == R.id.table_add_voice_ll
                    || v.getId() == R.id.visitlocale_ll_voice
                    || v.getId() == R.id.visitsummery_ll_voice
                    || v.getId() == R.id.phonevisit_summary_ll_voice
                    || v.getId() == R.id.sales_clue_follow_add_ll_voice) {
                // When recordState is 1, no dialog opens, so a tap while that state holds starts
                // nothing.
                if (recordState != 1) {// 此时要点录音了
                    dialog = new Dialog(context, R.style.MyDialogStyleBottom);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    dialog.setContentView(R.layout.dialog_voice_recording);
                    dialog.setCanceledOnTouchOutside(false);
                    // Back and outside taps cannot dismiss the dialog, so End or Cancel must close
                    // it and settle the recording.
                    dialog.setCancelable(false);
                    animationView = dialog.findViewById(R.id.dialog_voice_record_rav_view);
                    animationView.startAnimation();
                    TextView end = dialog.findViewById(R.id.dialog_voice_record_tv_end);
                    end.setOnClickListener(v1 -> {
                        animationView.stopAnimation();
                        dialog.cancel();
                        // finishRecording returns true only when a clip was added, so the grid
                        // refreshes only then.
                        if (finishRecording()) {
                            notifyDataSetChanged();// 刷新ui
                        }
                    });
                    TextView cancel = dialog.findViewById(R.id.dialog_voice_record_tv_cancel);
                    cancel.setOnClickListener(v12 -> {
                        animationView.stopAnimation();
                        dialog.cancel();
                        // Cancel stops the recorder, deletes its file and sets recordState to 0
                        // without adding a clip.
                        recorder.stopRecord();
                        recorder.deleteRecording();
                        recordState = 0;
                    });
                    dialog.show();
                    // Recording starts after the dialog is shown, because the timer writes the
                    // elapsed seconds into its animation view.
                    startRecording();
                }
            } else {// 点击的是列表中的录音项，先停止播放
                // Any other clicked view, such as the grid's record entry, first stops current
                // playback and then follows the same dialog flow.
                VoicePlayer.getInstance(context).stop();
                if (recordState != 1) {// 此时要点录音了
                    dialog = new Dialog(context, R.style.MyDialogStyleBottom);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    dialog.setContentView(R.layout.dialog_voice_recording);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    animationView = dialog.findViewById(R.id.dialog_voice_record_rav_view);
                    animationView.startAnimation();
                    TextView end = dialog.findViewById(R.id.dialog_voice_record_tv_end);
                    end.setOnClickListener(v13 -> {
                        animationView.stopAnimation();
                        dialog.cancel();
                        if (finishRecording()) {
                            notifyDataSetChanged();// 刷新ui
                        }
                    });
                    TextView cancel = dialog.findViewById(R.id.dialog_voice_record_tv_cancel);
                    cancel.setOnClickListener(v14 -> {
                        animationView.stopAnimation();
                        dialog.cancel();
                        recorder.stopRecord();
                        recorder.deleteRecording();
                        recordState = 0;
                    });
                    dialog.show();
                    startRecording();
                }
            }
        } else {
            ToastCompat.makeToast(context, context.getString(R.string.permission_record_audio_denied_hint),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public List<UploadVoiceBean> getVoiceItems() {
        return voiceItems;
    }

    public void setVoiceItems(List<UploadVoiceBean> voiceItems) {
        this.voiceItems = voiceItems;
    }

    /**
     * 录音开始
     */
    public void startRecording() {
        recordState = VoiceConfig.STATE_RECORDING;
        recorder.startRecord();
        // The timer runs as a high-priority task on the shared priority pool, so the caller
        // returns at once.
        ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH) {
            @Override
            public void run() {
                recordedSeconds = 0f;
                // 录音时间未超过指定时间则不断计时.
                while (recordState == VoiceConfig.STATE_RECORDING) {
                    // A RECORD_TIMEOUT of 0 disables the limit. On reaching a non-zero limit, the
                    // loop plays an end sound, closes the dialog and posts message 0 so the
                    // handler finishes the clip.
                    if (recordedSeconds >= VoiceConfig.RECORD_TIMEOUT && VoiceConfig.RECORD_TIMEOUT != 0) {
                        AppUtils.playRawSound(context,R.raw.voiceend);
                        animationView.stopAnimation();
                        if (dialog.isShowing()) dialog.cancel();
                        handler.sendEmptyMessage(0);
                        break;
                    } else {
                        try {
                            Thread.sleep(200);
                            // Each pass adds 0.2 after a 200 ms sleep, so 25 passes give about 5
                            // seconds, shown rounded as 5.
                            recordedSeconds += 0.2;
                            animationView.setText("  " + Math.round(recordedSeconds) + "秒  ");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    //录音结束的回调
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler is bound to the looper of the thread that creates the
            // adapter, so a timeout finishes the clip and refreshes the grid there rather than on
            // the timer thread.
            if (msg.what == 0 && finishRecording()) {
                notifyDataSetChanged();
            }
        }
    };

    /**
     * 录音结束
     */
    public boolean finishRecording() {
        // 录音结束
        if (recordState != VoiceConfig.STATE_RECORDING) return false;
        // Leaving STATE_RECORDING first ends the timer loop and makes any later call return false,
        // e.g. End tapped after a timeout, so one recording adds at most one clip.
        recordState = VoiceConfig.STATE_PLAYING;
        recorder.stopRecord();
        // Clips shorter than VoiceConfig.MIN_RECORD_SECONDS are deleted and never added.
        if (recordedSeconds < VoiceConfig.MIN_RECORD_SECONDS) {
            recorder.deleteRecording();
            recordState = VoiceConfig.currentState;
            return false;
        }
        // Seconds are truncated to an int string, e.g. 3.8 becomes "3", and the file path comes
        // from the recorder that just stopped.
        UploadVoiceBean bean = new UploadVoiceBean(recorder.getFilePath(), (int) recordedSeconds + "");
        voiceItems.add(bean);
        return true;
    }

    /**
     * Caches a grid cell's progress ring, icons and duration text through the view tag.
     */
    class VoiceItemHolder {
        RoundProgressBar progressBar;
        ImageView deleteImage, playFlagImage;
        TextView durationText;
    }
}
