package com.pelvelix.idaoweiv7.activity.knowledgehall;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.service.KnowledgeDownloadService;
import com.pelvelix.idaoweiv7.service.MusicService;
import com.pelvelix.idaoweiv7.view.CircleProgressbar;
import com.pelvelix.idaoweiv7.view.TagView;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识厅课程/文章列表适配器
 * mode 0 is the course list (KnowledgeHallCourseActivity), 1 the article list
 * (KnowledgeHallArticleActivity); the tags open the list of the same mode.
 */
public class CourseListAdapter extends RecyclerView.Adapter<CourseListAdapter.ViewHolder> {

    private Context context;
    private int mode;// 0课程 1文章
    private Activity activity;
    private LayoutInflater inflater;
    private List<KnowledgeHallCourseListItemBean> list = new ArrayList<>();
    private AdapterItemClickListener itemClickListener;
    private KnowledgeDownloadService downloadService;

    public CourseListAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        inflater = LayoutInflater.from(context);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOnItemClickListener(AdapterItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setList(List<KnowledgeHallCourseListItemBean> list) {
        this.list = list;
    }

    public void setDownloadService(KnowledgeDownloadService downloadService) {
        this.downloadService = downloadService;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.activity_knowledge_hall_course_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final KnowledgeHallCourseListItemBean item = list.get(position);
        holder.titleView.setText(item.title);
        // 正在播放的课程标题高亮
        boolean playing = MusicService.currentItemBean != null && MusicService.mediaPlayer != null
                && MusicService.mediaPlayer.isPlaying() && item.course_id != null
                && item.course_id.equals(MusicService.currentItemBean.course_id);
        if (playing) {
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.tab_text_press_color));
        } else {
            holder.titleView.setTextColor(holder.titleColors);
        }
        holder.authorView.setText(context.getString(R.string.knowledge_hall_trailer_item_author) + "：" + (item.author_names == null ? "" : item.author_names));
        // 只显示日期部分
        String date = item.create_date == null ? "" : item.create_date;
        if (date.contains(" ")) {
            date = date.substring(0, date.indexOf(" "));
        }
        holder.timeView.setText(date);
        if (item.tagsList.size() != 0) {
            holder.tagView.setVisibility(View.VISIBLE);
            KnowledgeHallTagAdapter tagAdapter = new KnowledgeHallTagAdapter(context, mode);
            tagAdapter.setTags(item.tagsList);
            holder.tagView.setAdapter(tagAdapter);
        } else {
            holder.tagView.setVisibility(View.GONE);
        }

        // 操作状态，0：未下载，1：下载中，2：暂停（未下载完成），3：已下载
        if (item.downloadStatus == 1) {
            item.operate_status = 3;
        } else if (KnowledgeDownloadService.downloadedUrls.containsKey(item.fileURL)) {
            DownloadTask task = KnowledgeDownloadService.downloadTasks.get(item.fileURL);
            item.operate_status = task != null && task.isDownloading() ? 1 : 2;
        } else {
            item.operate_status = 0;
        }
        switch (item.operate_status) {
            case 1:
            case 2:
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setCurrentProgress((float) item.completeSize / (float) item.fileSize);
                holder.iconView.setVisibility(View.GONE);
                holder.downloadedView.setVisibility(View.GONE);
                break;
            case 3:
                holder.progressBar.setVisibility(View.GONE);
                holder.iconView.setVisibility(View.VISIBLE);
                holder.downloadedView.setVisibility(View.VISIBLE);
                break;
            default:
                holder.progressBar.setVisibility(View.GONE);
                holder.iconView.setVisibility(View.VISIBLE);
                holder.downloadedView.setVisibility(View.GONE);
                break;
        }

        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item, holder.getAdapterPosition());
            }
        });
        holder.iconView.setOnClickListener(v -> showOperateDialog(item, holder.getAdapterPosition()));
        // 下载中点击暂停，暂停时点击弹出操作框（继续下载）
        holder.progressBar.setOnClickListener(v -> {
            if (item.operate_status == 1 && downloadService != null) {
                downloadService.pauseTask(KnowledgeDownloadService.downloadTasks.get(item.fileURL));
                item.operate_status = 2;
            } else {
                showOperateDialog(item, holder.getAdapterPosition());
            }
        });
    }

    private void showOperateDialog(KnowledgeHallCourseListItemBean item, int position) {
        if (mode == 0) {
            ((KnowledgeHallCourseActivity) activity).showOperateDialog(item, position);
        } else {
            ((KnowledgeHallArticleActivity) activity).showOperateDialog(item, position);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface AdapterItemClickListener {
        void onItemClick(KnowledgeHallCourseListItemBean item, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ColorStateList titleColors;
        TextView authorView;
        TextView timeView;
        TagView tagView;
        ImageView iconView;
        ImageView downloadedView;
        CircleProgressbar progressBar;

        ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.knowledge_hall_course_item_tv_title);
            titleColors = titleView.getTextColors();
            authorView = itemView.findViewById(R.id.knowledge_hall_course_item_tv_author);
            timeView = itemView.findViewById(R.id.knowledge_hall_course_item_tv_time);
            tagView = itemView.findViewById(R.id.knowledge_hall_course_item_tagview);
            iconView = itemView.findViewById(R.id.knowledge_hall_course_item_icon);
            downloadedView = itemView.findViewById(R.id.knowledge_hall_course_item_downloaded);
            progressBar = itemView.findViewById(R.id.knowledge_hall_course_item_roundProgressBar);
        }
    }
}
