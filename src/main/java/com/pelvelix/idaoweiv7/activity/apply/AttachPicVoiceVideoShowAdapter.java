/*
 * Shows attachments as tiles in a fixed order: every movie file first, then every voice file, then
 * at most four picture tiles. When there are more pictures than that, the last tile carries a "+
 * n" badge. getCount, getItem and getView share the same index arithmetic over the three lists set
 * by setAttachLists, so the three must stay in step. Movie tiles open the file, and voice tiles
 * play with a progress ring and offer a save menu. Picture tiles load a thumbnail and open a full
 * viewer over the whole picture list.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.audio.VoicePlayer;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.ImageShowActivity;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.RoundProgressBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：用于显示语音、图片、视频
 */

public class AttachPicVoiceVideoShowAdapter extends BaseAdapter {

    private Context context;
    /**
     * Menu item id added to a voice tile's context menu; when it is offered, the file path is
     * stored under "willSaveVoicePath" in preferences.
     */
    public static final int SAVE_MENU_ID = 1020;

    private List<AttachFileBean> movieFiles =new ArrayList<AttachFileBean>();
    private List<AttachFileBean> voiceFiles=new ArrayList<AttachFileBean>();
    private List<AttachFileBean> picFiles=new ArrayList<AttachFileBean>();;
    /**
     * Side length in pixels for each tile; 0 leaves the layout's own sizes.
     */
    private int itemSize;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Preferences store named "IDaoweiV7". It is read for the token and product id in picture URLs
     * and written with the voice path to save.
     */
    private PrefsStore preferences;

    public AttachPicVoiceVideoShowAdapter(Context context) {
        this.context=context;
        preferences = new PrefsStore(context, "IDaoweiV7");
    }

    /**
     * Replaces the three lists by reference and does not call notifyDataSetChanged, so the caller
     * must notify afterwards. None of the lists may be null, since getCount reads their sizes.
     */
    public void setAttachLists(List<AttachFileBean> movieFiles, List<AttachFileBean> voiceFiles, List<AttachFileBean> picFiles){
        this.movieFiles=movieFiles;
        this.voiceFiles=voiceFiles;
        this.picFiles=picFiles;
    }
    @Override
    public int getCount() {
        // Pictures are capped at four tiles. Example: 1 movie, 2 voices and 7 pictures give 1 + 2
        // + 4 = 7.
        int count = movieFiles.size()+voiceFiles.size();
        if(picFiles.size()>4){
            count = count + 4;
        }else {
            count = count+picFiles.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Ranges follow the order movies, voices, pictures. With 1 movie and 2 voices, position 0
        // is the movie, positions 1–2 are voices, and position 3 onward indexes picFiles from 0.
        if(position < movieFiles.size()) {
            return movieFiles.get(position);
        } else if(position < movieFiles.size()+voiceFiles.size()) {
            return voiceFiles.get(position - movieFiles.size());
        } else if(position < getCount()) {
            return picFiles.get(position - movieFiles.size()-voiceFiles.size());
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_attach_pic_voice_video_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All three containers are sized, because any of them may be the one shown once the view
        // is recycled.
        if(0 != itemSize) {
            ViewGroup.LayoutParams params = holder.itemRelPic.getLayoutParams();
            params.width = itemSize;
            params.height = itemSize;
            holder.itemRelPic.setLayoutParams(params);

            params = holder.itemRelVoice.getLayoutParams();
            params.width = itemSize;
            params.height = itemSize;
            holder.itemRelVoice.setLayoutParams(params);

            params = holder.itemRelMovie.getLayoutParams();
            params.width = itemSize;
            params.height = itemSize;
            holder.itemRelMovie.setLayoutParams(params);
        }
        if(position < movieFiles.size()) {
            final AttachFileBean fileModel = movieFiles.get(position);
            // Each branch sets the visibility of all three containers, because a recycled
            // convertView may have shown a different kind of attachment.
            holder.itemRelPic.setVisibility(View.GONE);
            holder.itemRelVoice.setVisibility(View.GONE);
            holder.itemRelMovie.setVisibility(View.VISIBLE);
            holder.itemRelMovie.setOnClickListener(v -> {
                // fileType 0 passes the attach id with mode 0; any other value passes the storage
                // path with mode 1.
                if(fileModel.getFileType()==0) {
                    FileUtils.openFile(context, 0, fileModel.getAttach_id(), fileModel.getFilename(), fileModel.isdown);
                } else {
                    FileUtils.openFile(context, 1, fileModel.getAttach_storage(), fileModel.getFilename(), fileModel.isdown);
                }
            });
        } else if(position < movieFiles.size() + voiceFiles.size()) {
            final AttachFileBean fileModel = voiceFiles.get(position-movieFiles.size());
            holder.itemRelPic.setVisibility(View.GONE);
            holder.itemRelVoice.setVisibility(View.VISIBLE);
            holder.itemRelMovie.setVisibility(View.GONE);
            holder.itemIvVoicePlayFlag.setImageResource(R.mipmap.voice_play_min);
            // The duration is shown with two trailing single quotes, e.g. "12''".
            holder.itemTvVoiceDurtion.setText(fileModel.getAudio_duration() + "''");
            // The lambdas below capture this holder, whose views belong to this convertView.
            final ViewHolder finalHolder = holder;
            holder.itemRpbVoice.setOnClickListener(v -> {
                if(fileModel.getFileType()==0) {
                    // getAudio_duration must hold a plain integer string, because Integer.parseInt
                    // throws NumberFormatException otherwise.
                    VoicePlayer.getInstance(context).startPlayWithProgress(fileModel.getAttach_id(), Integer.parseInt(fileModel.getAudio_duration()), finalHolder.itemRpbVoice, finalHolder.itemIvVoicePlayFlag);
                } else {
                    VoicePlayer.getInstance(context).startPlayWithProgress(fileModel.getAttach_storage(), Integer.parseInt(fileModel.getAudio_duration()), finalHolder.itemRpbVoice, finalHolder.itemIvVoicePlayFlag);
                }

            });
            holder.itemRpbVoice.setOnLongClickListener(v -> {
                finalHolder.itemRpbVoice.showContextMenu();
                // Returning true consumes the long press, so it only opens the context menu.
                return true;
            });
            holder.itemRpbVoice.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
                String filePath ;
                // The local path follows the same fileType rule as playback: the attach id plus
                // ".amr" for type 0, otherwise the file name taken from the storage path. Both sit
                // under the voice directory.
                if (fileModel.getFileType()==0) {
                    filePath = FileUtils.getVoiceDir() + fileModel.getAttach_id()+".amr";
                } else {
                    filePath = FileUtils.getVoiceDir() + FileUtils.getFileName(fileModel.getAttach_storage());
                }
                // The save item is added only when the voice file already exists locally, and its
                // path is written to preferences before the item is added.
                if (FileUtils.fileExists(filePath)) {
                    preferences.putString("willSaveVoicePath", filePath);
                    menu.add(0, SAVE_MENU_ID, 0, context.getString(R.string.save));
                }
            });
        } else {
            holder.itemRelPic.setVisibility(View.VISIBLE);
            holder.itemRelVoice.setVisibility(View.GONE);
            holder.itemRelMovie.setVisibility(View.GONE);
            // The badge goes on the last tile only when there are more than four pictures, and it
            // counts this tile plus the pictures not shown. Example: 7 pictures show three plain
            // tiles and "+ 4" on the fourth.
            if(position == getCount()-1 && picFiles.size() > 4) {
                holder.itemTvPicMore.setVisibility(View.VISIBLE);
                holder.itemIvPicMoreBg.setVisibility(View.VISIBLE);
                holder.itemTvPicMore.setText("+ " + (picFiles.size() - 3));
            } else {
                holder.itemTvPicMore.setVisibility(View.GONE);
                holder.itemIvPicMoreBg.setVisibility(View.GONE);
            }
            final AttachFileBean fileModel = picFiles.get(position - movieFiles.size()-voiceFiles.size());
            String imageUrl;
            if(fileModel.getFileType()==0) {
                // For fileType 0, a small version (min=1) is loaded from the download URL using
                // the saved token and product id. Other types use attach_storage directly as the
                // image URI.
                imageUrl = ApiUrls.siteBaseUrl + ApiUrls.attachDownloadUrl + "min=1&token=" + preferences.getString("token") + "&os=1&ver=9.55&productid=" + preferences.getString("productid") + "&id=" + fileModel.getAttach_id();
            } else {
                imageUrl = fileModel.getAttach_storage();
            }
            imageLoader.displayImage(imageUrl, holder.itemIvPic, ImageOptions.getDisplayOptions());
            holder.itemIvPic.setOnClickListener(v -> {
                Intent intent = new Intent(context,ImageShowActivity.class);
                // The viewer receives the full picFiles list, not just the four tiles. The cast
                // requires the list given to setAttachLists to be Serializable, as the default
                // ArrayList is.
                intent.putExtra("imagelist", (Serializable) picFiles);
                // The index is within picFiles, so tapping the badged tile opens the viewer at the
                // fourth picture.
                intent.putExtra("position", position - movieFiles.size()-voiceFiles.size());
                intent.putExtra("flag", 0);
                context.startActivity(intent);
            });
        }
        return convertView;
    }

    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }

    /**
     * ButterKnife fills these fields from the item layout in the constructor, and one holder is
     * stored as each row view's tag.
     */
    static class ViewHolder {
        @BindView(R.id.attach_pic_voice_video_item_iv_pic)
        ImageView itemIvPic;
        @BindView(R.id.attach_pic_voice_video_item_iv_pic_more_bg)
        ImageView itemIvPicMoreBg;
        @BindView(R.id.attach_pic_voice_video_item_tv_pic_more)
        TextView itemTvPicMore;
        @BindView(R.id.attach_pic_voice_video_item_rel_pic)
        RelativeLayout itemRelPic;

        @BindView(R.id.attach_pic_voice_video_item_rpb_voice)
        RoundProgressBar itemRpbVoice;
        @BindView(R.id.attach_pic_voice_video_item_iv_voice_play_flag)
        ImageView itemIvVoicePlayFlag;
        @BindView(R.id.attach_pic_voice_video_item_tv_voice_durtion)
        TextView itemTvVoiceDurtion;
        @BindView(R.id.attach_pic_voice_video_item_rel_voice)
        RelativeLayout itemRelVoice;
        @BindView(R.id.attach_pic_voice_video_item_rel_movie)
        RelativeLayout itemRelMovie;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
