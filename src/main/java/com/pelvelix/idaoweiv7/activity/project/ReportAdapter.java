/*
 * Fills a ListView with project reports. Each row shows the author's avatar, the author's name,
 * the creation time without seconds, the content and the attachments. Attachments are split into a
 * media grid for voice, pictures and video and a plain file list for everything else. A long press
 * on the content opens a copy menu. A long press on the whole row opens edit and delete for the
 * report's own author. The menus store their target in adapter fields (copyContent, selectedBean),
 * which the getters read back. The press-timing fields are shared by every row.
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
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ReportAdapter extends BaseAdapter {
    /**
     * 长按复制
     */
    public static final int MENU_COPY = 2;
    /**
     * Item ids for the author-only row menu. MENU_COPY belongs to the content text menu, and all
     * three go in group 0 with order 0.
     */
    public static final int MENU_EDIT = 3;
    public static final int MENU_DELETE = 4;

    private PrefsStore prefs;				//本地存储
    private LayoutInflater inflater;		//布局填充器
    private Context context;				//上下文
    private ImageLoader imageLoader;		//图片加载类

    /**
     * Set only when a row's edit/delete menu is built, so it holds the report most recently
     * long-pressed by its author. It stays null until then.
     */
    private ProjectReportItemBean selectedBean;//当前长按的汇报

    private List<ProjectReportItemBean> reports = new ArrayList<>(); //汇报列表

    /**
     * These are shared by every row, so a release is timed against whichever down event last
     * reached any row's content.
     */
    private long touchDownTime;								//手指按下的时间
    private long touchUpTime;								//手指离开的时间
    /**
     * Set to the report content each time the copy menu is created, and read back through
     * getCopyContent.
     */
    private String copyContent;								//复制的内容

    public String getCopyContent() {
        return copyContent;
    }

    public ReportAdapter(Context context){
        super();
        imageLoader = ImageLoader.getInstance();
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        prefs = new PrefsStore(this.context, "IDaoweiV7"); //初始化本地存储
    }

    public void setReports(List<ProjectReportItemBean> reports) {
        this.reports = reports;
    }

    @Override
    public int getCount() {
        return reports.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of reaching List.get.
        if(position < getCount()) {
            return reports.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {
        ReportViewHolder holder;
        // Views are inflated and looked up only for a new row, and recycled rows reuse the holder
        // stored as the tag. The attachment views are looked up inside filesLayout.
        if(convertView == null){
            holder = new ReportViewHolder();
            convertView = inflater.inflate(R.layout.activity_project_info_report_item, null);
            holder.nameText = convertView.findViewById(R.id.project_info_report_item_name);
            holder.timeText = convertView.findViewById(R.id.project_info_report_item_time);
            holder.contentText = convertView.findViewById(R.id.project_info_report_item_content);
            holder.filesLayout = convertView.findViewById(R.id.project_info_report_item_ll_files);
            holder.lineView = convertView.findViewById(R.id.project_info_report_item_line);
            holder.logoView = convertView.findViewById(R.id.project_info_report_item_logo);
            holder.layout = convertView.findViewById(R.id.project_info_report_item_ll);
            holder.fileLine = holder.filesLayout.findViewById(R.id.file_show_file_line);
            holder.picGridView = holder.filesLayout.findViewById(R.id.file_show_pic_voice_video_gridview);
            holder.fileListView = holder.filesLayout.findViewById(R.id.file_show_file_listview);
            convertView.setTag(holder);
        } else {
            holder = (ReportViewHolder) convertView.getTag();
        }

        final ProjectReportItemBean reportItemBean = reports.get(position);
        String imgUrl = reportItemBean.user.extInfo.photo;
        // 判断获取的头像路径不为空并且不以http开头 则拼接头像地址前缀
        if(!TextUtils.isEmpty(imgUrl) && !imgUrl.startsWith("http")) {
            imgUrl = prefs.getString("headphotosrc") + imgUrl;
        }
        // 加载图片
        imageLoader.displayImage(imgUrl, holder.logoView, ImageOptions.getHeadPhotoOptions());
        holder.nameText.setText(reportItemBean.user.name);

        String date = reportItemBean.create_date;
        // Cuts the text at the last colon, so a time of 10:30:15 shows as 10:30. The value is
        // expected to contain a colon.
        if(!TextUtils.isEmpty(date)) {
            holder.timeText.setText(date.substring(0, date.lastIndexOf(":")));
        }
        holder.contentText.setText(reportItemBean.content);

        //按住超过500毫秒后抬起时消费该事件
        holder.contentText.setOnTouchListener((view, event) -> {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    touchDownTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    touchUpTime = System.currentTimeMillis();
                    long time = touchUpTime - touchDownTime;
                    return time >= 500;
            }
            return false;
        });

        // The long press opens this text's own context menu, which holds only the copy item added
        // just below.
        holder.contentText.setOnLongClickListener(view -> {
            holder.contentText.showContextMenu();
            return true;
        });

        // Each time the menu opens, this row's content is stored before the copy item is added.
        holder.contentText.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
            copyContent = reportItemBean.content;
            menu.add(0, MENU_COPY, 0, context.getString(R.string.copy));
        });

        // A null or empty list hides the whole attachment area. Otherwise items are sorted by
        // attach_type, and any type other than 1, 2 or 4 falls into the plain file list.
        List<AttachFileBean> files = reportItemBean.files;
        if (files != null && files.size() != 0) {
            holder.filesLayout.setVisibility(View.VISIBLE);
            List<AttachFileBean> tempFileListPic = new ArrayList<>();
            List<AttachFileBean> tempFileList = new ArrayList<>();
            List<AttachFileBean> tempFileListVoice = new ArrayList<>();
            List<AttachFileBean> tempFileListVideo = new ArrayList<>();
            for (int j = 0; j < files.size(); j++) {
                AttachFileBean attachFileBean = files.get(j);//每个附件信息
                if(attachFileBean.getAttach_type() == 1) { //音频
                    tempFileListVoice.add(attachFileBean);
                } else if (attachFileBean.getAttach_type() == 2) { //图片
                    tempFileListPic.add(attachFileBean);
                } else if (attachFileBean.getAttach_type() == 4) { //视频
                    tempFileListVideo.add(attachFileBean);
                } else {
                    tempFileList.add(attachFileBean);
                }
            }
            // The grid shows only when there is at least one voice, picture or video item, and it
            // then gets a new adapter on every bind.
            if(tempFileListPic.size() == 0 && tempFileListVoice.size() == 0 && tempFileListVideo.size() == 0) {
                holder.picGridView.setVisibility(View.GONE);
            } else {
                holder.picGridView.setVisibility(View.VISIBLE);
                AttachPicVoiceVideoShowAdapter picAdapter = new AttachPicVoiceVideoShowAdapter(context);
                // Four cells per grid row after a 72dp margin. For example, on a 1080px screen
                // where 72dp is 216px, each cell is (1080 - 216) / 4 = 216px.
                picAdapter.setItemSize((AppUtils.getScreenWidth(context)-AppUtils.dpToPx(context,72.0F))/4);
                picAdapter.setAttachLists(tempFileListVideo, tempFileListVoice, tempFileListPic);
                holder.picGridView.setAdapter(picAdapter);//控件适配
                picAdapter.notifyDataSetChanged();
            }
            // The file list and its divider line are shown or hidden together, depending on
            // whether any item is a plain file.
            if(tempFileList.size() != 0) {
                holder.fileLine.setVisibility(View.VISIBLE);
                holder.fileListView.setVisibility(View.VISIBLE);
                AttachFileAdapter showAdapter = new AttachFileAdapter(context, 0);
                showAdapter.setFiles(tempFileList);
                holder.fileListView.setAdapter(showAdapter);//控件适配
                showAdapter.notifyDataSetChanged();
            } else {
                holder.fileListView.setVisibility(View.GONE);
                holder.fileLine.setVisibility(View.GONE);
            }
        } else {
            holder.filesLayout.setVisibility(View.GONE);
        }

        // Edit and delete are offered only on rows whose author user_id equals the stored user_id.
        // For every other row the layout is disabled.
        if(prefs.getString("user_id").equals(reportItemBean.user.user_id)) {
            holder.layout.setEnabled(true);
            holder.layout.setOnLongClickListener(view -> {
                holder.layout.showContextMenu();
                return true;
            });
            // Opening this menu stores the report in selectedBean so that getSelectedBean can
            // return it.
            holder.layout.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
                selectedBean = reportItemBean;
                menu.add(0, MENU_EDIT, 0, context.getString(R.string.motify));
                menu.add(0, MENU_DELETE, 0, context.getString(R.string.delete));
            });
        } else {
            holder.layout.setEnabled(false);
        }

        // Only the last report hides its divider.
        if(position == reports.size() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public ProjectReportItemBean getSelectedBean() {
        return selectedBean;
    }

    /**
     * Holds one row's looked-up views. It is stored as the row's tag so recycled rows skip
     * findViewById.
     */
    class ReportViewHolder {
        public TextView nameText;
        public TextView timeText;
        public TextView contentText;
        public LinearLayout filesLayout;
        public ImageView lineView;
        public LinearLayout layout;
        public TextView fileLine;
        public MyGridView picGridView;
        public MyListView fileListView;
        public CircleImageView logoView;
    }
}
