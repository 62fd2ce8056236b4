/*
 * Lists voice attachments in a ListView, one row per AttachFileBean. Each row shows the duration,
 * plays the clip on tap and offers saving on a long press. Rows reuse their views through a
 * VoiceViewHolder kept in the view's tag. setAttachFiles must be called before the list is drawn,
 * since attachFiles starts null. Playback goes through the shared VoicePlayer instance, and the
 * path chosen for saving is written to the preference store under savevoicepath.
 */
package com.pelvelix.idaoweiv7.activity.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.audio.VoicePlayer;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.util.List;

public class VoiceAttachAdapter extends BaseAdapter {
    class VoiceViewHolder {
        LinearLayout container;
        TextView durationText;
        ImageView playFlag;
    }

    private Context context;
    /**
     * 获取布局填充器对象
     */
    private LayoutInflater inflater;
    /**
     * 语音附件列表
     */
    private List<AttachFileBean> attachFiles;

    /**
     * 用户信息获取工具
     */
    private PrefsStore prefs;

    /**
     * Item id of the save entry in the voice context menu.
     */
    private final int voiceMenuId = 12;

    public VoiceAttachAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        prefs = new PrefsStore(this.context, "IDaoweiV7");
    }

    public void setAttachFiles(List<AttachFileBean> attachFiles) {
        this.attachFiles = attachFiles;
    }

    @Override
    public int getCount() {
        return attachFiles.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null instead of throwing.
        if (position >= getCount()) {
            return null;
        }
        return attachFiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VoiceViewHolder holder;
        // A null convertView means a new row, so the layout is inflated and its child views are
        // cached in the tag. Otherwise the cached holder is reused.
        if (convertView == null) {
            holder = new VoiceViewHolder();

            /* 获取ListView的列表项布局 */
            convertView = inflater.inflate(R.layout.fragment_task_reply_item_voice_item, null);

            holder.durationText = (TextView) convertView.findViewById(R.id.replyvoice_item_voice_time);
            holder.container = (LinearLayout) convertView.findViewById(R.id.replyvoice_item_ll_voice);

            holder.playFlag = (ImageView) convertView.findViewById(R.id.replyvoice_item_voice_playflag);
            convertView.setTag(holder);
        } else {
            holder = (VoiceViewHolder) convertView.getTag();
        }
        final AttachFileBean bean = attachFiles.get(position);
        // Appends two apostrophes as the seconds mark, so a duration of 5 shows 5''.
        String durationStr = bean.getAudio_duration() + "''";
        holder.durationText.setText(durationStr);
        final VoiceViewHolder finalHolder = holder;
        holder.container.setOnClickListener(view -> {
            String param = bean.getAttach_id();
            VoicePlayer audioPlayer = VoicePlayer.getInstance(context);
            // Passes the attach id as the play source, together with this row's play icon.
            audioPlayer.startPlayWithIcon(param, finalHolder.playFlag, true);
        });
        holder.container.setOnLongClickListener(v -> {
            finalHolder.container.showContextMenu();
            return true;
        });
        holder.container.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
            String path = bean.getAttach_id();
            // Save is offered for the attach id if it is an existing file. Otherwise it is offered
            // for voice dir + id + .amr if that file exists. With neither, the menu stays empty.
            if (FileUtils.fileExists(path)) {
                prefs.putString("savevoicepath", path);
                menu.add(0, voiceMenuId, 0, context.getString(R.string.save));
            } else {
                StringBuilder sBuilcer = new StringBuilder();
                sBuilcer.append(FileUtils.getVoiceDir())
                        .append(path)
                        .append(".amr");
                String voicePath = sBuilcer.toString();
                if (FileUtils.fileExists(voicePath)) {
                    prefs.putString("savevoicepath", voicePath);
                    menu.add(0, voiceMenuId, 0, context.getString(R.string.save));
                }
            }
        });

        return convertView;
    }
}
