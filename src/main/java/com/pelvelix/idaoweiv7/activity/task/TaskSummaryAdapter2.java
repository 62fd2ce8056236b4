package com.pelvelix.idaoweiv7.activity.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 计划、任务进度汇报列表（ListView版），与TaskSummaryAdapter使用同一个条目布局。
 * The media grid has the given number of columns, each (screen width - margin dp) / columns wide.
 */
public class TaskSummaryAdapter2 extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<TaskProgressInfo> items = new ArrayList<>();
    private int marginDp;
    private int columns;

    public TaskSummaryAdapter2(Activity activity, int marginDp, int columns) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.marginDp = marginDp;
        this.columns = columns;
    }

    /**
     * Keeps the caller's list; call notifyDataSetChanged afterwards.
     */
    public void setItems(List<TaskProgressInfo> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= getCount()) {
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
        SummaryViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_task_summery_item, null);
            holder = new SummaryViewHolder();
            holder.statusText = convertView.findViewById(R.id.task_summery_item_status);
            holder.contentText = convertView.findViewById(R.id.task_summery_item_content);
            holder.timeText = convertView.findViewById(R.id.task_summery_item_time);
            holder.topLine = convertView.findViewById(R.id.task_summery_item_line1);
            holder.bottomLine = convertView.findViewById(R.id.task_summery_item_line2);
            holder.contentLayout = convertView.findViewById(R.id.task_summery_item_ll_content);
            holder.filesLayout = convertView.findViewById(R.id.task_summery_item_ll_files);
            holder.fileLine = convertView.findViewById(R.id.file_show_file_line);
            holder.picVoiceVideoGrid = convertView.findViewById(R.id.file_show_pic_voice_video_gridview);
            holder.fileList = convertView.findViewById(R.id.file_show_file_listview);
            convertView.setTag(holder);
        } else {
            holder = (SummaryViewHolder) convertView.getTag();
        }
        TaskProgressInfo info = items.get(position);

        // 状态：0未完成，1已安排，2进行中，3已完成
        if (info.work_status == 0) {
            holder.statusText.setText(R.string.plantask_undone);
        } else if (info.work_status == 1) {
            holder.statusText.setText(R.string.plantask_arrangements);
        } else if (info.work_status == 2) {
            holder.statusText.setText(R.string.task_undone);
        } else if (info.work_status == 3) {
            holder.statusText.setText(R.string.plantask_done);
        }

        if (TextUtils.isEmpty(info.content)) {
            holder.contentLayout.setVisibility(View.GONE);
        } else {
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.contentText.setText(info.content);
        }

        // "yyyy-MM-dd HH:mm:ss" is shown as "MM-dd HH:mm".
        String time = info.progress_date;
        if (!TextUtils.isEmpty(time) && time.contains("-") && time.contains(":")) {
            time = time.substring(time.indexOf("-") + 1, time.lastIndexOf(":"));
        }
        holder.timeText.setText(time);

        // 附件：1声音，2图片，4视频，其他为文件
        List<AttachFileBean> files = info.files;
        if (files == null || files.size() == 0) {
            holder.filesLayout.setVisibility(View.GONE);
        } else {
            holder.filesLayout.setVisibility(View.VISIBLE);
            List<AttachFileBean> voices = new ArrayList<>();
            List<AttachFileBean> pics = new ArrayList<>();
            List<AttachFileBean> videos = new ArrayList<>();
            List<AttachFileBean> others = new ArrayList<>();
            for (AttachFileBean file : files) {
                if (file.getAttach_type() == 1) {
                    voices.add(file);
                } else if (file.getAttach_type() == 2) {
                    pics.add(file);
                } else if (file.getAttach_type() == 4) {
                    videos.add(file);
                } else {
                    others.add(file);
                }
            }
            if (voices.size() == 0 && pics.size() == 0 && videos.size() == 0) {
                holder.picVoiceVideoGrid.setVisibility(View.GONE);
            } else {
                holder.picVoiceVideoGrid.setVisibility(View.VISIBLE);
                holder.picVoiceVideoGrid.setNumColumns(columns);
                AttachPicVoiceVideoShowAdapter picAdapter = new AttachPicVoiceVideoShowAdapter(activity);
                picAdapter.setItemSize((AppUtils.getScreenWidth(activity) - AppUtils.dpToPx(activity, marginDp)) / columns);
                picAdapter.setAttachLists(videos, voices, pics);
                holder.picVoiceVideoGrid.setAdapter(picAdapter);
                picAdapter.notifyDataSetChanged();
            }
            if (others.size() != 0) {
                holder.fileLine.setVisibility(View.VISIBLE);
                holder.fileList.setVisibility(View.VISIBLE);
                AttachFileAdapter fileAdapter = new AttachFileAdapter(activity, 0);
                fileAdapter.setFiles(others);
                holder.fileList.setAdapter(fileAdapter);
                fileAdapter.notifyDataSetChanged();
            } else {
                holder.fileLine.setVisibility(View.GONE);
                holder.fileList.setVisibility(View.GONE);
            }
        }

        // 最后一条显示底部线条，其余显示顶部线条
        if (position == items.size() - 1) {
            holder.topLine.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.topLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.GONE);
        }
        return convertView;
    }

    class SummaryViewHolder {
        LinearLayout contentLayout;
        LinearLayout filesLayout;
        TextView statusText;
        TextView contentText;
        TextView timeText;
        TextView topLine;
        TextView bottomLine;
        MyGridView picVoiceVideoGrid;
        MyListView fileList;
        TextView fileLine;
    }
}
