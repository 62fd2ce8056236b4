/*
 * Backs a ListView of comments, each row showing the author's photo, name, shortened creation time
 * and content. Every row but the last has a divider. Opening a row's context menu records that
 * row's content and adds a copy entry, so getSelectedContent returns the content of the row whose
 * menu was built most recently.
 */
package com.pelvelix.idaoweiv7.activity.performance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现--->项目详情--->项目简报列表
 */
public class ProjectReportAdapter extends BaseAdapter {
    public static final int COPY_MENU_ID = 2;
    private Context context;
    private PrefsStore prefs;
    private List<PerformanceComment> items = new ArrayList<>();

    private LayoutInflater inflater;
    private String selectedContent;
    private ImageLoader imageLoader;

    /**
     * Shared by every row's touch listener, so they hold the times of the latest press on any
     * content view.
     */
    private long downTime;
    private long upTime;

    public ProjectReportAdapter(Context context) {
        imageLoader = ImageLoader.getInstance();
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.prefs = new PrefsStore(this.context, "IDaoweiV7");
    }

    /**
     * 设置集合
     *
     * @param items
     */
    public void setItems(List<PerformanceComment> items) {
        // Only the reference is replaced. The list must not be null, as getCount and getView read
        // it directly.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of throwing, while a negative position
        // still reaches get().
        if (position >= this.getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReportItemHolder reportItemHolder;
        // A new row is inflated and its views looked up once. The holder then rides in the view's
        // tag, so recycled rows skip findViewById.
        if (convertView == null) {
            reportItemHolder = new ReportItemHolder();
            convertView = inflater.inflate(R.layout.activity_project_info_report_item, null);
            reportItemHolder.nameView = (TextView) convertView.findViewById(R.id.project_info_report_item_name);
            reportItemHolder.timeView = (TextView) convertView.findViewById(R.id.project_info_report_item_time);
            reportItemHolder.contentView = (TextView) convertView.findViewById(R.id.project_info_report_item_content);
            reportItemHolder.lineView = (ImageView) convertView.findViewById(R.id.project_info_report_item_line);
            reportItemHolder.logoView = (CircleImageView) convertView.findViewById(R.id.project_info_report_item_logo);
            convertView.setTag(reportItemHolder);
        } else {
            reportItemHolder = (ReportItemHolder) convertView.getTag();
        }
        final PerformanceComment simpleProjectInfo = items.get(position);

        String photo = simpleProjectInfo.user.extInfo.photo;
        // Relative paths get the stored headphotosrc prefix. Empty paths and paths starting with
        // http pass through unchanged.
        if (!TextUtils.isEmpty(photo) && !photo.startsWith("http")) {
            photo = prefs.getString("headphotosrc") + photo;
        }
        imageLoader.displayImage(photo, reportItemHolder.logoView, ImageOptions.getHeadPhotoOptions());
        reportItemHolder.nameView.setText(simpleProjectInfo.user.name);
        String time = simpleProjectInfo.create_time;
        if (!TextUtils.isEmpty(time)) {
            // Cuts at the last colon to drop the seconds, so 10:30:15 becomes 10:30. A non-empty
            // time must contain a colon, since lastIndexOf then gives -1 and substring(0, -1)
            // throws.
            reportItemHolder.timeView.setText(time.substring(0, time.lastIndexOf(":")));
        }
        reportItemHolder.contentView.setText(simpleProjectInfo.content);
        // Listeners are set on every bind because the view may be recycled from another row. A
        // press held 500 ms or more makes the listener consume ACTION_UP: down at 1000 and up at
        // 1600 returns true. Shorter presses return false and fall through to normal handling.
        reportItemHolder.contentView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    return false;
                case MotionEvent.ACTION_UP:
                    upTime = System.currentTimeMillis();
                    if ((upTime - downTime) >= 500) {
                        return true;
                    } else {
                        return false;
                    }
            }
            return false;
        });
        reportItemHolder.contentView.setOnLongClickListener(v -> {
            reportItemHolder.contentView.showContextMenu();
            return true;
        });
        reportItemHolder.contentView.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
            //记录下当前选择的是哪条数据
            selectedContent = simpleProjectInfo.content;
            menu.add(0, COPY_MENU_ID, 0, context.getString(R.string.copy));
        });
        // Only the final row hides its divider, and the else branch restores it on a recycled view
        // that was once last.
        if (position == this.items.size() - 1) {
            reportItemHolder.lineView.setVisibility(View.GONE);
        } else {
            reportItemHolder.lineView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ReportItemHolder {
        public TextView nameView;
        public TextView timeView;
        public TextView contentView;
        public CircleImageView logoView;
        public ImageView lineView;
    }

    //获取选中的内容
    public String getSelectedContent() {
        return this.selectedContent;
    }
}
