/*
 * Shows a note's attachments as rows of one item layout. Each NoteFileBean is either an image
 * (type 0) or a voice clip (type 1), and views are reused through a view holder. Images load from
 * the local file when one exists at the bean's path, or otherwise from a download URL built from
 * the token and productid kept in PrefsStore. The constructor's mode decides what a row can do: 0
 * shows a delete icon that removes the row, 1 adds long-press save menus and tap actions, and 2
 * adds tap actions only. A save menu stores the chosen file path in prefs under "noteimagepath" or
 * "notevoicepath" before it adds the MENU_SAVE_IMAGE or MENU_SAVE_VOICE item, so the menu handler
 * can read the path back from there.
 */
package com.pelvelix.idaoweiv7.activity.note;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.audio.VoicePlayer;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.ImageShowActivity;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.RoundProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NoteFileAdapter extends BaseAdapter {


    /**
     * 长按事件单张图片Menu Id
     */
    public static final int MENU_SAVE_IMAGE = 0x00000002;
    /**
     * 长按事件语音Menu Id
     */
    public static final int MENU_SAVE_VOICE = 0x00000003;

    // 上下文
    private Context context;
    // 适配器属性
    private LayoutInflater inflater;
    // 列表数据
    private List<NoteFileBean> fileList = new ArrayList<>();
    // 视图模式 0表示添加模式 1和2表示查看模式
    private int mode;
    // 共享参数
    private PrefsStore prefs;
    // ImageLoader对象
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * NoteFileAdapter构造方法
     * @param context 上下文对象
     * @param mode 视图模式
     */
    public NoteFileAdapter(Context context,int mode) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.mode = mode;
        // Opens the "IDaoweiV7" prefs store, which supplies the token and productid for download
        // URLs and receives the paths picked by the save menus.
        this.prefs = new PrefsStore(context, "IDaoweiV7");
    }

    /**
     * 设置列表数据List<NoteFileBean>
     * @param fileList
     */
    public void setFiles(List<NoteFileBean> fileList) {
        // Keeps the caller's list by reference, not a copy, so mode-0 deletions change that same
        // list. Callers must call notifyDataSetChanged afterwards, as NoteListAdapter does.
        this.fileList = fileList;
    }

    @Override
    public int getCount() {
        return fileList.size();
    }

    @Override
    public Object getItem(int position) {
        return fileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final NoteFileViewHolder holder;
        // A fresh row gets a holder stored as the view tag, and a recycled row reuses its holder,
        // so findViewById runs only once per row view.
        if (convertView == null) {
            holder = new NoteFileViewHolder();
            // Inflated without a parent, which is why the InflateParams lint warning is suppressed
            // on this method.
            convertView = inflater.inflate(R.layout.activity_note_file_item, null);
            holder.photo = convertView.findViewById(R.id.note_file_item_photo); // 图片
            holder.deleteButton = convertView.findViewById(R.id.note_file_item_delete); // 删除图标
            holder.playFlag = convertView.findViewById(R.id.note_file_item_voice_play_flag); // 语音播放标识
            holder.durationText = convertView.findViewById(R.id.note_file_item_voice_durtion); // 语音时长文本
            holder.voiceLayout = convertView.findViewById(R.id.note_file_item_voice_rel); // 语音布局
            holder.voiceProgressBar = convertView.findViewById(R.id.note_file_item_voice_roundProgressBar); // 语音进度条
            convertView.setTag(holder);
        } else {
            holder = (NoteFileViewHolder) convertView.getTag();
        }

        final NoteFileBean bean = fileList.get(position);
        // Only types 0 and 1 are handled; the bean's path is a local file path or an attachment
        // id, depending on which branch it takes below.
        switch (bean.type) {
            case 0:
                // 图片文件
                holder.photo.setVisibility(View.VISIBLE);
                // Both visibilities are set on every bind because the row may have been used for a
                // voice clip before.
                holder.voiceLayout.setVisibility(View.GONE);
                final String imgPath = bean.path;
                // When no file exists at the path, the path is used as the attachment id in the
                // download URL. Beans built by NoteListAdapter from getAttach_id usually take this
                // branch.
                if (FileUtils.fileExists(imgPath)) {
                    // 本地文件存在时直接显示本地文件
                    imageLoader.displayImage("file://"+imgPath,holder.photo, ImageOptions.getLocalImageOptions());
                }else {
                    // 下载文件显示
                    imageLoader.displayImage(ApiUrls.siteBaseUrl + ApiUrls.attachDownloadUrl
                            + "min=1&token=" + prefs.getString("token") +
                            "&os=1&ver=9.55&productid=" + prefs.getString("productid") +
                            "&id=" + imgPath,holder.photo, ImageOptions.getDisplayOptions());
                }

                // 长按显示菜单设置
                if(mode == 1) {
                    // Listeners are set again on every bind because the view may be recycled and
                    // still hold another row's listeners.
                    final NoteFileViewHolder finalHolder = holder;
                    holder.photo.setOnLongClickListener(v -> {
                        finalHolder.photo.showContextMenu();
                        return true;
                    });
                    // The menu is built when it is shown, so file existence is checked then, not
                    // at bind time.
                    holder.photo.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
                        // 本地文件保存菜单
                        if (FileUtils.fileExists(imgPath)) { // 文件存在菜单
                            // The path is stored before the item is added, because the
                            // menu-selection handler receives only the item id.
                            prefs.putString("noteimagepath", imgPath);
                            menu.add(Menu.NONE, MENU_SAVE_IMAGE, Menu.NONE, context.getString(R.string.save));
                        } else {//下载文件保存菜单
                            // 缓存对应的地址
                            String urlPaht = ApiUrls.siteBaseUrl+ApiUrls.attachDownloadUrl
                                    +"token="+prefs.getString("token")+
                                    "&os=1&ver=9.55&productid="+prefs.getString("productid")+"&id="+imgPath;
                            // This cache key lacks the "min=1&" part of the URL used for display,
                            // so only an image cached under exactly this URL enables saving.
                            File file = imageLoader.getDiskCache().get(urlPaht);
                            if (file.exists()) {
                                prefs.putString("noteimagepath", file.getPath());
                                menu.add(Menu.NONE, MENU_SAVE_IMAGE, Menu.NONE, context.getString(R.string.save));
                            }
                        }
                    });
                }

                // 点击图片展示大图
                if(mode == 1 || mode == 2) {
                    // Rows in modes 1 and 2 open a full-screen viewer on tap, starting at the
                    // tapped image.
                    holder.photo.setOnClickListener(v -> {
                        // 获取list中的所有图片
                        ArrayList<String> imgList = new ArrayList<>();
                        for (int i = 0; i < fileList.size(); i++) {
                            if (fileList.get(i).type == 0) {
                                imgList.add(fileList.get(i).path);
                            }
                        }
                        // The position is counted among images only: for rows [voice, a, b],
                        // tapping b gives imgList [a, b] and jumpPosition 1. A duplicate path
                        // resolves to its first occurrence.
                        int jumpPosition = imgList.indexOf(imgPath);
                        Intent i = new Intent(context, ImageShowActivity.class);
                        i.putStringArrayListExtra("imagelist", imgList);
                        i.putExtra("position", jumpPosition);
                        i.putExtra("flag", 3);
                        context.startActivity(i);
                    });
                }
                break;
            case 1:
                // 语音文件
                final String voicePath = bean.path;
                holder.photo.setVisibility(View.GONE);
                holder.voiceLayout.setVisibility(View.VISIBLE);
                // 显示语音时长
                holder.durationText.setText(bean.duration + "''"); // 显示语音秒数
                // 长按显示菜单设置
                if(mode == 1) {
                    final NoteFileViewHolder finalHolder = holder;
                    holder.voiceLayout.setOnLongClickListener(view -> {
                        // 显示长按菜单
                        finalHolder.voiceLayout.showContextMenu();
                        return true;
                    });
                    holder.voiceLayout.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
                        if (FileUtils.fileExists(voicePath)) { // 文件存在菜单
                            prefs.putString("notevoicepath", voicePath);
                            menu.add(Menu.NONE, MENU_SAVE_VOICE, Menu.NONE, context.getString(R.string.save));
                        } else { //下载文件保存菜单
                            // A downloaded voice clip is looked for as the voice directory plus
                            // the id plus ".amr", and the menu appears only if that file exists.
                            final String urlPaht = FileUtils.getVoiceDir()+voicePath+".amr";
                            if (FileUtils.fileExists(urlPaht)) { // 文件存在菜单
                                prefs.putString("notevoicepath", urlPaht);
                                menu.add(Menu.NONE, MENU_SAVE_VOICE, Menu.NONE, context.getString(R.string.save));
                            }
                        }
                    });
                }
                // 查看模式下点击播放
                if (mode == 1 || mode == 2) {
                    // 播放语音按钮以及相关文件操作
                    final NoteFileViewHolder finalHolder = holder;
                    // duration must be a decimal integer string, because Integer.parseInt runs on
                    // every tap. The progress bar and play flag of this row are passed so the
                    // player can animate them.
                    holder.voiceLayout.setOnClickListener(v -> {
                        // 播放语音文件
                        VoicePlayer.getInstance(context).startPlayWithProgress(voicePath,Integer.parseInt(bean.duration),
                                finalHolder.voiceProgressBar,finalHolder.playFlag);
                    });
                }
                break;
        }

        if (mode == 0) { // 表示添加模式
            holder.deleteButton.setVisibility(View.VISIBLE);
            // The position captured when the row was bound is the one removed.
            holder.deleteButton.setOnClickListener(v -> {
                /** 移除当前位置的item 并且通知刷新*/
                // 从集合移除对象
                fileList.remove(position);
                // Rebinding after the removal gives the remaining rows their new positions, so
                // each delete listener matches its row again.
                notifyDataSetChanged();
            });
        } else if(mode == 1 || mode == 2) { // 表示查看模式
            // Viewing modes hide the icon, because a recycled row may come from a mode-0 adapter.
            holder.deleteButton.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 列表项视图缓存
     */
    class NoteFileViewHolder {
        // 默认显示图片
        ImageView photo;
        // 删除字样
        ImageView deleteButton;
        // 播放标识
        ImageView playFlag;
        // 语音
        RelativeLayout voiceLayout;
        // 秒数文本
        TextView durationText;
        // 自定义进度条
        RoundProgressBar voiceProgressBar;
    }

    /**
     * 获取列表数据
     * @return
     */
    public List<NoteFileBean> getFiles() {
        // Returns the live list, including any rows removed in add mode.
        return fileList;
    }
}
