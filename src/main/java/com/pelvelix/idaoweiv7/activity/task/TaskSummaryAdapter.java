/*
 * Binds task summary rows in a RecyclerView. Each ProgressBean shows a status label chosen from
 * its total, optional text with a copy context menu, a shortened time and its attachments.
 * Attachments are split by type into a three-column grid for pictures, voice and video, and a list
 * for other files. Both are filled through a new child adapter on each bind. The list starts
 * empty, so the adapter can be attached before setBeans supplies data.
 */
package com.pelvelix.idaoweiv7.activity.task;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

public class TaskSummaryAdapter extends RecyclerView.Adapter<TaskSummaryAdapter.SummaryViewHolder> {
    private Context context;
    private List<ProgressBean> progressBeans = new ArrayList<>();
    /**
     * Text of the row whose context menu was built last, returned by getCopiedContent.
     */
    private String copiedContent;

    /**
     * Press timing shared by the text listeners of all rows, measured from ACTION_DOWN to
     * ACTION_UP.
     */
    private long touchDownTime;
    private long touchUpTime;

    /**
     * Item id of the copy entry added to the text context menus.
     */
    public static final int COPY_MENU_ID = 2;

    class SummaryViewHolder extends RecyclerView.ViewHolder {
        LinearLayout contentLayout;
        LinearLayout filesLayout;
        LinearLayout filesShowLayout;
        TextView statusText;
        TextView contentText;
        TextView timeText;
        TextView bottomLine;
        TextView topLine;
        MyGridView picVoiceVideoGrid;
        MyListView fileList;
        TextView fileLine;

        public SummaryViewHolder(View itemView) {
            super(itemView);
            statusText = itemView.findViewById(R.id.task_summery_item_status);
            contentText = itemView.findViewById(R.id.task_summery_item_content);
            timeText = itemView.findViewById(R.id.task_summery_item_time);
            topLine = itemView.findViewById(R.id.task_summery_item_line1);
            bottomLine = itemView.findViewById(R.id.task_summery_item_line2);
            contentLayout = itemView.findViewById(R.id.task_summery_item_ll_content);
            filesLayout = itemView.findViewById(R.id.task_summery_item_ll_files);
            filesShowLayout = itemView.findViewById(R.id.task_summery_item_ll_files_show);
            fileLine = filesShowLayout.findViewById(R.id.file_show_file_line);
            picVoiceVideoGrid = filesShowLayout.findViewById(R.id.file_show_pic_voice_video_gridview);
            fileList = filesShowLayout.findViewById(R.id.file_show_file_listview);
        }
    }


    public TaskSummaryAdapter(Context context) {
        this.context = context;
    }

    public String getCopiedContent() {
        return copiedContent;
    }

    @Override
    public int getItemCount() {
        return progressBeans.size();
    }

    public void setBeans(List<ProgressBean> beans) {
        this.progressBeans = beans;
    }


    @Override
    @NonNull
    public SummaryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_task_summery_item, parent, false);
        return new SummaryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SummaryViewHolder holder, int position) {
        ProgressBean bean = progressBeans.get(position);
        int count = bean.getTotal();
        // Status comes from getTotal. Values 0, 1, 2 and 3 each pick a string; any other value
        // leaves the text from this holder's previous binding.
        if (count == 0) {
            holder.statusText.setText(context.getString(R.string.plantask_undone));
        } else if (count == 1) {
            holder.statusText.setText(context.getString(R.string.plantask_arrangements));
        } else if (count == 2) {
            holder.statusText.setText(context.getString(R.string.task_undone));
        } else if (count == 3) {
            holder.statusText.setText(context.getString(R.string.plantask_done));
        }
        final String content = bean.getName();
        if (!TextUtils.isEmpty(content)) {
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.contentText.setText(content);
            // A release after a press of at least 500 ms is consumed, so it does not reach the
            // view's own handling after the long press has opened the copy menu.
            holder.contentText.setOnTouchListener((v, event) -> {
                boolean consumed = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownTime = System.currentTimeMillis();
                        consumed = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        touchUpTime = System.currentTimeMillis();
                        consumed = (touchUpTime - touchDownTime) >= 500;
                        break;
                }

                return consumed;

            });
            holder.contentText.setOnLongClickListener(v -> {
                holder.contentText.showContextMenu();
                return true;
            });
            // Records this row's text when the menu is built, so copy acts on the row that was
            // pressed.
            holder.contentText.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
                copiedContent = content;
                menu.add(0, COPY_MENU_ID, 0, context.getString(R.string.copy));
            });
        } else {
            holder.contentLayout.setVisibility(View.GONE);
        }
        String time = bean.getTime();
        // Keeps the text after the first '-' up to the last ':', so yyyy-MM-dd HH:mm:ss becomes
        // MM-dd HH:mm. Both characters must be present, in that order.
        time = time.substring(time.indexOf("-") + 1, time.lastIndexOf(":"));
        holder.timeText.setText(time);
        List<AttachFileBean> attachFiles = bean.getAttachments();
        if (attachFiles == null || attachFiles.size() == 0) {
            holder.filesLayout.setVisibility(View.GONE);
        } else {
            holder.filesLayout.setVisibility(View.VISIBLE);
            List<AttachFileBean> imgs = new ArrayList<>();
            List<AttachFileBean> audios = new ArrayList<>();
            List<AttachFileBean> videos = new ArrayList<>();
            List<AttachFileBean> others = new ArrayList<>();
            // Sorts attachments by attach type: 1 is voice, 2 is a picture, 4 is video, and
            // anything else goes to the file list.
            for (int i = 0; i < attachFiles.size(); i++) {
                AttachFileBean attachFileBean = attachFiles.get(i);
                if (attachFileBean.getAttach_type() == 1) {
                    audios.add(attachFileBean);
                } else if (attachFileBean.getAttach_type() == 2) {
                    imgs.add(attachFileBean);
                } else if (attachFileBean.getAttach_type() == 4) {
                    videos.add(attachFileBean);
                } else {
                    others.add(attachFileBean);
                }
            }
            if (imgs.size() == 0 && audios.size() == 0 && videos.size() == 0) {
                holder.picVoiceVideoGrid.setVisibility(View.GONE);
            } else {
                holder.picVoiceVideoGrid.setVisibility(View.VISIBLE);
                AttachPicVoiceVideoShowAdapter picVoiceVideoShowAdapter = new AttachPicVoiceVideoShowAdapter(context);
                holder.picVoiceVideoGrid.setNumColumns(3);
                // Each item is a third of the screen width left after a 93 dp margin. A 1080 px
                // screen at density 3 gives (1080 − 279) / 3 = 267 px.
                int width = (AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 93.0F)) / 3;
                picVoiceVideoShowAdapter.setItemSize(width);
                // The lists are passed in the order videos, audios, pictures.
                picVoiceVideoShowAdapter.setAttachLists(videos, audios, imgs);
                holder.picVoiceVideoGrid.setAdapter(picVoiceVideoShowAdapter);
                picVoiceVideoShowAdapter.notifyDataSetChanged();
            }
            // The divider line and the file list appear together, and only when some attachment
            // fell outside the three media types.
            if (others.size() != 0) {
                holder.fileLine.setVisibility(View.VISIBLE);
                holder.fileList.setVisibility(View.VISIBLE);
                AttachFileAdapter attachFileAdapter = new AttachFileAdapter(context, 0);
                attachFileAdapter.setFiles(others);
                holder.fileList.setAdapter(attachFileAdapter);
                attachFileAdapter.notifyDataSetChanged();
            } else {
                holder.fileLine.setVisibility(View.GONE);
                holder.fileList.setVisibility(View.GONE);
            }


        }
        // Reversed from the reply list: the last row shows the bottom line and every other row
        // shows the top line.
        if (position == progressBeans.size() - 1) {
            holder.topLine.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.topLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.GONE);
        }
    }
}
