/*
 * Binds reply items of one replyType to rows with avatar, name, time, content text and
 * attachments, and wires context menus to the owning ProjectRateFragment. Before any menu's items
 * are added, fragment.setReplyTarget receives the reply type, content and bean for that row. The
 * content text offers a copy item on every row, while the whole row offers edit and delete only
 * when the stored user_id equals the reply author's id. Attachments are split by type into a media
 * grid and a file list, each given a newly built adapter on every bind.
 */
package com.pelvelix.idaoweiv7.activity.project;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.activity.visit.VisitReplyItemBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目报告和心得适配器
 */

public class ProjectReportAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private ProjectRateFragment fragment;
    /**
     * Starts empty so getCount works before setReplies is called.
     */
    private List<VisitReplyItemBean> replies = new ArrayList<>();
    private PrefsStore prefs;
    /**
     * Touch timestamps are shared by all rows; only one press is tracked at a time.
     */
    private long lastDownTime;
    private long lastUpTime;
    /**
     * Passed unchanged to setReplyTarget so the fragment knows which kind of reply the menu
     * belongs to.
     */
    private int replyType;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Item ids of the context-menu entries added in getView: copy on the content, edit and delete
     * on the row.
     */
    public static final int MENU_COPY = 5;
    public static final int MENU_EDIT = 6;
    public static final int MENU_DELETE = 7;

    public ProjectReportAdapter(Context context, int type, ProjectRateFragment fragment) {
        this.context = context;
        this.replyType = type;
        this.fragment = fragment;
        inflater = LayoutInflater.from(this.context);
        prefs = new PrefsStore(this.context, "IDaoweiV7");
    }

    public void setReplies(List<VisitReplyItemBean> list) {
        this.replies = list;
    }

    @Override
    public int getCount() {
        return replies.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of throwing.
        if (position >= getCount()) return null;
        return replies.get(position);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReportViewHolder holder;
        if (convertView == null) {
            holder = new ReportViewHolder();
            convertView = inflater.inflate(R.layout.activity_project_info_report_item, null);
            holder.nameView = convertView.findViewById(R.id.project_info_report_item_name);
            holder.timeView = convertView.findViewById(R.id.project_info_report_item_time);
            holder.contentView = convertView.findViewById(R.id.project_info_report_item_content);
            holder.filesLayout = convertView.findViewById(R.id.project_info_report_item_ll_files);
            holder.lineView = convertView.findViewById(R.id.project_info_report_item_line);
            holder.logoView = convertView.findViewById(R.id.project_info_report_item_logo);
            holder.rootLayout = convertView.findViewById(R.id.project_info_report_item_ll);
            // These three views live inside the included files layout, so they are looked up from
            // filesLayout rather than the row.
            holder.fileLineView = holder.filesLayout.findViewById(R.id.file_show_file_line);
            holder.picGridView = holder.filesLayout.findViewById(R.id.file_show_pic_voice_video_gridview);
            holder.fileListView = holder.filesLayout.findViewById(R.id.file_show_file_listview);
            convertView.setTag(holder);
        } else {
            holder = (ReportViewHolder) convertView.getTag();
        }

        // Final so the listener lambdas below can capture this row's bean.
        final VisitReplyItemBean bean = replies.get(position);
        String photo = bean.reply_user.extInfo.photo;
        if (!TextUtils.isEmpty(photo) && !photo.startsWith("http")) {
            photo = prefs.getString("headphotosrc") + photo;
        }
        // A relative photo path was prefixed above with the stored headphotosrc value; empty or
        // http paths are passed as they are.
        imageLoader.displayImage(photo, holder.logoView, ImageOptions.getHeadPhotoOptions());
        holder.nameView.setText(bean.reply_user.name);
        String time = bean.reply_date;
        if (!TextUtils.isEmpty(time)) {
            // Drops everything from the last colon on, so "10:30:45" shows as "10:30"; the time
            // must contain a colon, or substring(0, -1) throws.
            holder.timeView.setText(time.substring(0, time.lastIndexOf(":")));
        }
        holder.contentView.setText(bean.content);
        // Measures press length: ACTION_DOWN stores the time and ACTION_UP consumes the event when
        // the press lasted 500 ms or more, so the text view does not treat a long press as a tap.
        holder.contentView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastDownTime = System.currentTimeMillis();
                    break;
                // For example, down at 1000 ms and up at 1600 ms gives 600, which is at least 500,
                // so the up event is consumed.
                case MotionEvent.ACTION_UP:
                    lastUpTime = System.currentTimeMillis();
                    //判断为长按事件
                    return (lastUpTime - lastDownTime >= 500);
                default:
                    break;
            }
            return false;
        });
        // A long press opens the content's own context menu, which is built by the listener below.
        holder.contentView.setOnLongClickListener(v -> {
            holder.contentView.showContextMenu();
            return true;
        });
        holder.contentView.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
            // The fragment receives the target before the copy item is added, on every menu
            // opening.
            fragment.setReplyTarget(replyType, bean.content, bean);
            menu.add(0, MENU_COPY, 0, context.getString(R.string.copy));
        });

        List<AttachFileBean> fileLists = bean.files;
        // A null or empty file list hides the whole attachment area.
        if (fileLists == null || fileLists.size() == 0) {
            holder.filesLayout.setVisibility(View.GONE);
        } else {
            holder.filesLayout.setVisibility(View.VISIBLE);
            // Attach types 1, 2 and 4 go to the voice, picture and video lists; any other type
            // counts as a plain file.
            List<AttachFileBean> picLists = new ArrayList<>();
            List<AttachFileBean> fileAttachLists = new ArrayList<>();
            List<AttachFileBean> voiceLists = new ArrayList<>();
            List<AttachFileBean> videoLists = new ArrayList<>();
            for (int i = 0; i < fileLists.size(); i++) {
                AttachFileBean file = fileLists.get(i);
                if (file.getAttach_type() == 1) {//语音
                    voiceLists.add(file);
                } else if (file.getAttach_type() == 2) {//图片
                    picLists.add(file);
                } else if (file.getAttach_type() == 4) { //视频
                    videoLists.add(file);
                } else { //文件
                    fileAttachLists.add(file);
                }
            }

            //显示图片、语音、视频布局
            if (picLists.size() != 0 || voiceLists.size() != 0 || videoLists.size() != 0) {
                // The grid is shown when any picture, voice or video item exists.
                holder.picGridView.setVisibility(View.VISIBLE);
                final int GRIDVIEW_COUNT = 3;
                holder.picGridView.setNumColumns(GRIDVIEW_COUNT);
                AttachPicVoiceVideoShowAdapter picAdapter = new AttachPicVoiceVideoShowAdapter(context);
                // Each cell is the screen width minus 89 dp, divided by three columns; a 1080 px
                // screen where 89 dp is 267 px gives (1080 - 267) / 3 = 271 px.
                picAdapter.setItemSize((AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 89.0F)) / GRIDVIEW_COUNT);
                picAdapter.setAttachLists(videoLists, voiceLists, picLists);
                holder.picGridView.setAdapter(picAdapter);
                picAdapter.notifyDataSetChanged();
            } else {
                holder.picGridView.setVisibility(View.GONE);
            }

            // 显示文件布局
            if (fileAttachLists.size() != 0) {
                // The divider line and file list are shown together and hidden together.
                holder.fileLineView.setVisibility(View.VISIBLE);
                holder.fileListView.setVisibility(View.VISIBLE);
                AttachFileAdapter fileAdapter = new AttachFileAdapter(context, 0);
                fileAdapter.setFiles(fileAttachLists);
                holder.fileListView.setAdapter(fileAdapter);
                fileAdapter.notifyDataSetChanged();
            } else {
                holder.fileListView.setVisibility(View.GONE);
                holder.fileLineView.setVisibility(View.GONE);
            }
        }

        // Edit and delete are offered only on the current user's own replies; the stored user_id
        // must be non-null for this comparison.
        if (prefs.getString("user_id").equals(bean.reply_user.user_id)) {
            holder.rootLayout.setEnabled(true);
            holder.rootLayout.setOnLongClickListener(v -> {
                holder.rootLayout.showContextMenu();
                return true;
            });
            holder.rootLayout.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
                // Sets the same target as the content menu, then adds the edit and delete items.
                fragment.setReplyTarget(replyType, bean.content, bean);
                menu.add(0, MENU_EDIT, 0, context.getString(R.string.motify));
                menu.add(0, MENU_DELETE, 0, context.getString(R.string.delete));
            });
        } else {
            // Other users' rows are disabled.
            holder.rootLayout.setEnabled(false);
        }

        // The last row hides its divider; every other row shows it.
        if (position == replies.size() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the row's child views, including those inside the attachment area, so recycled rows
     * skip the lookups.
     */
    class ReportViewHolder {
        CircleImageView logoView;
        TextView nameView;
        TextView contentView;
        TextView timeView;
        TextView fileLineView;
        ImageView lineView;
        LinearLayout filesLayout;
        LinearLayout rootLayout;
        MyGridView picGridView;
        MyListView fileListView;
    }
}
