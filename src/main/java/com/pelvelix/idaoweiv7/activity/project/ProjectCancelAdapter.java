/*
 * Binds a list of project cancel records to rows. Each row shows the poster's avatar, name,
 * shortened time, text and attachments. The host hands over the list with setItems and then
 * refreshes the list view itself. getView reuses row views through a ViewHolder kept in the view
 * tag, and sets every visibility it controls on each bind so a recycled row keeps no stale state.
 * Attachments are split by type into a media grid and a file list, each given a new child adapter
 * per bind. A long press on the text opens a copy menu and records that row's text for
 * getCopiedContent.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:项目取消记录adapter
 */
public class ProjectCancelAdapter extends BaseAdapter {

    public static final int TYPE_ITEM = 1;

    private Context context; // 上下文
    private LayoutInflater inflater; // 加载器
    /**
     * Starts empty so getCount returns 0 before setItems is called.
     */
    private List<ProjectCancelItemBean> items = new ArrayList<>();// 数据对象
    private PrefsStore preferences;// 首选项存储
    private ImageLoader imageLoader;// 图片加载器
    //复制相关
    private long downTime;// 按下时间
    /**
     * downTime and upTime are shared by every row's touch listener, so only the latest press on
     * any content view is measured.
     */
    private long upTime;// 松开时间
    /**
     * Set when a row's context menu is built, so it holds the text of the row whose copy menu was
     * opened last; it is null until then.
     */
    private String copiedContent;// 需要复制内容

    /**
     * 功能: 构造方法
     *
     * @param context 上下文
     */
    public ProjectCancelAdapter(Context context) {
        this.imageLoader = ImageLoader.getInstance();
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // Read in getView for the base address that relative avatar paths are joined to.
        preferences = new PrefsStore(this.context, "IDaoweiV7");
    }

    /**
     * 功能: 设置数据
     *
     * @param items 集合
     */
    public void setItems(List<ProjectCancelItemBean> items) {
        // Keeps the caller's list itself rather than a copy, and does not call
        // notifyDataSetChanged, so the list view only shows the new items after that is called.
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        // Positions past the end give null instead of throwing; e.g. with 3 items, getItem(3) is
        // null.
        if (position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    public long getItemId(int position) {
        // The row id is just the position, so ids do not follow an item when the list changes.
        return position;
    }

    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only when a new row is inflated; a recycled row brings its
        // ViewHolder in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent view, which is why the InflateParams lint warning is
            // suppressed on this method.
            convertView = inflater.inflate(R.layout.activity_project_cancle_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.project_cancle_item_name);// 姓名
            holder.timeView = (TextView) convertView.findViewById(R.id.project_cancle_item_time);// 时间
            holder.contentView = (TextView) convertView.findViewById(R.id.project_cancle_item_content);// 内容
            holder.logoView = (CircleImageView) convertView.findViewById(R.id.project_cancle_item_logo);// 图标
            holder.filesLayout = (LinearLayout) convertView.findViewById(R.id.project_cancle_item_ll_files);//文件
            // The divider, media grid and file list are looked up inside the attachment container
            // rather than the whole row.
            holder.fileLineView = (TextView) holder.filesLayout.findViewById(R.id.file_show_file_line);//文件分隔视图
            holder.picGridView = (MyGridView) holder.filesLayout.findViewById(R.id.file_show_pic_voice_video_gridview);//图片视频声音
            holder.fileListView = (MyListView) holder.filesLayout.findViewById(R.id.file_show_file_listview);//文件
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ProjectCancelItemBean item = items.get(position);
        //图片
        String photoUrl = item.user.extInfo.photo;
        // A non-empty photo value that does not start with "http" is treated as relative and
        // prefixed with the stored headphotosrc base, e.g. base + "u/1.png". Absolute and empty
        // values pass through unchanged.
        if (!TextUtils.isEmpty(photoUrl) && !photoUrl.startsWith("http")) {
            photoUrl = preferences.getString("headphotosrc") + photoUrl;
        }
        imageLoader.displayImage(photoUrl, holder.logoView, ImageOptions.getDisplayOptions());
        //姓名
        holder.nameView.setText(item.user.name);
        //时间
        String createDate = item.create_date;
        // Cuts the time at its last colon to drop the seconds; e.g. a value ending in "10:30:45"
        // is shown ending in "10:30".
        if (!TextUtils.isEmpty(createDate)) {
            holder.timeView.setText(createDate.substring(0, createDate.lastIndexOf(":")));
        }
        //内容
        holder.contentView.setText(item.content);
        //判断是否消费
        holder.contentView.setOnTouchListener((view, motionEvent) -> {
            // Measures how long the text was held. On ACTION_UP it returns true, consuming the
            // release, when at least 500 ms passed since the last ACTION_DOWN; e.g. down at t=1000
            // and up at t=1600 gives 600, so the release is consumed. Every other event returns
            // false, so long-click detection still runs.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    upTime = System.currentTimeMillis();
                    return upTime - downTime >= 500;
            }
            return false;
        });
        //长按显示
        holder.contentView.setOnLongClickListener(v -> {
            // Opens the context menu directly and returns true so the long click counts as
            // handled.
            holder.contentView.showContextMenu();
            return true;
        });
        //创建菜单
        holder.contentView.setOnCreateContextMenuListener((contextMenu, view, contextMenuInfo) -> {
            // Records this row's text before adding the single copy entry (group 0, item id 1,
            // order 0), so getCopiedContent returns the text of the row whose menu is open.
            copiedContent = item.content;
            contextMenu.add(0, 1, 0, context.getString(R.string.copy));
        });
        //解析附件
        final List<AttachFileBean> files = item.files;
        // A null or empty file list hides the whole attachment area; otherwise each sub-view's
        // visibility is set below, because the row may be recycled.
        if (files != null && files.size() != 0) {
            holder.filesLayout.setVisibility(View.VISIBLE);
            List<AttachFileBean> pictures = new ArrayList<>();//图片
            List<AttachFileBean> others = new ArrayList<>();//其他
            List<AttachFileBean> voices = new ArrayList<>();//语音
            List<AttachFileBean> movies = new ArrayList<>();//视频
            for (int i = 0; i < files.size(); i++) {
                AttachFileBean fileBean = files.get(i);
                if (fileBean.getAttach_type() == 1) {//音频
                    voices.add(fileBean);
                } else if (fileBean.getAttach_type() == 2) {//图片
                    pictures.add(fileBean);
                } else if (fileBean.getAttach_type() == 4) {//视频
                    movies.add(fileBean);
                } else {
                    // Any type other than 1, 2 or 4 falls into the plain file list.
                    others.add(fileBean);
                }
            }
            //显示图片视频音频
            if (pictures.size() == 0 && voices.size() == 0 && movies.size() == 0) {
                holder.picGridView.setVisibility(View.GONE);
            } else {
                holder.picGridView.setVisibility(View.VISIBLE);
                AttachPicVoiceVideoShowAdapter picAdapter = new AttachPicVoiceVideoShowAdapter(context);
                // Each grid cell is a quarter of the screen width minus 67 dp. E.g. on a 1080 px
                // screen where 67 dp converts to 201 px, (1080 − 201) / 4 = 219 px with integer
                // division.
                int itemWidthSize = (AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 67.0F)) / 4;
                picAdapter.setItemSize(itemWidthSize);
                // Passed in the order movies, voices, pictures, matching the parameter order of
                // setAttachLists.
                picAdapter.setAttachLists(movies, voices, pictures);
                holder.picGridView.setAdapter(picAdapter);
                picAdapter.notifyDataSetChanged();
            }
            //其他文件
            if (others.size() != 0) {
                // 显示分隔线
                holder.fileLineView.setVisibility(View.VISIBLE);
                // 显示文件附件
                holder.fileListView.setVisibility(View.VISIBLE);
                // A new adapter is built on every bind, so a recycled row never shows the previous
                // item's files.
                AttachFileAdapter fileAdapter = new AttachFileAdapter(context, 0);
                // 添加附件
                fileAdapter.setFiles(others);
                holder.fileListView.setAdapter(fileAdapter);
                fileAdapter.notifyDataSetChanged();
            } else {
                // The divider and the file list are hidden together when there are only media
                // attachments.
                holder.fileListView.setVisibility(View.GONE);
                holder.fileLineView.setVisibility(View.GONE);
            }
        } else {
            holder.filesLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 功能：获取复制内容
     */
    public String getCopiedContent() {
        // Returns the text captured when a content view's context menu was last created, or null
        // if no menu has been created yet.
        return copiedContent;
    }

    //当前视图类
    class ViewHolder {
        /**
         * Cached once per inflated row so findViewById runs only on inflation, not on every bind.
         */
        TextView nameView, timeView, contentView, fileLineView;//姓名、时间、内容、文件分隔
        CircleImageView logoView;//图标
        LinearLayout filesLayout;// 附件总布局
        MyGridView picGridView; // 附件-图片、音频、视频
        MyListView fileListView;// 附件-文件
    }

}
