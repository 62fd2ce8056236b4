/*
 * Binds upload entries to RecyclerView rows. Each StatusBean's displayName packs a title, a time
 * and a file path into one ';;;;'-separated string, and its sortOrder carries the upload percent,
 * or -100 for a failure. Long-pressing a row's content builds a context menu with a delete item
 * and records that row's position, which getSelectedPosition hands to whatever handles the menu
 * choice. setItems stores the caller's list itself.
 */
package com.pelvelix.idaoweiv7.activity.setting;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.StatusBean;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoUploadAdapter extends RecyclerView.Adapter<VideoUploadAdapter.VideoUploadViewHolder> {
    /**
     * Id of the delete menu item; code that handles the context menu must match against this same
     * value.
     */
    private final int deleteMenuId = 11;

    private Context context;
    private LayoutInflater inflater;
    private List<StatusBean> items = new ArrayList<StatusBean>();
    /**
     * Starts at 0 and changes only when a row's context menu is created.
     */
    private int selectedPosition;

    public VideoUploadAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setItems(List<StatusBean> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @NonNull
    @Override
    public VideoUploadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoUploadViewHolder(inflater.inflate(R.layout.activity_video_upload_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoUploadViewHolder holder, int position) {
        StatusBean item = items.get(position);
        // displayName needs at least six fields. For 'T;;;;10:00;;;;a;;;;b;;;;c;;;;/p/v.mp4',
        // temp[0] is 'T', temp[1] is '10:00' and temp[5] is '/p/v.mp4'. split drops trailing empty
        // fields, so an empty last field also leaves too few entries.
        String[] temp = item.displayName.split(";;;;");
        String title = temp[0];
        String time = temp[1];

        File file = new File(temp[5]);
        holder.titleView.setText(context.getString(R.string.from) + "\u201c" + title + "\u201d");
        holder.timeView.setText(time + "  " + FileUtils.formatFileSize(file));

        // Any value other than -100 is used as a percent. For example, 45 shows '45%' and sets the
        // bar to 45 of its default maximum of 100.
        if (item.sortOrder == -100){    // 上传出错
            holder.progressView.setText(R.string.data_fail);
            holder.progressBar.setProgress(0);
        } else {
            holder.progressView.setText(item.sortOrder + "%");
            holder.progressBar.setProgress(item.sortOrder);
        }


        holder.content.setOnCreateContextMenuListener((menu, view, menuInfo) -> {
            // getAdapterPosition is read when the menu opens, rather than using the bound
            // position, because the bound position may be stale after items move.
            selectedPosition = holder.getAdapterPosition();
            menu.add(Menu.NONE, deleteMenuId, Menu.NONE, context.getString(R.string.delete));
        });

        // Only the first row shows the divider image; both branches set it because holders are
        // reused.
        if (position == 0) {
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.lineView.setVisibility(View.GONE);
        }
    }

    class VideoUploadViewHolder extends RecyclerView.ViewHolder {
        LinearLayout content;
        TextView titleView;
        TextView timeView;
        TextView progressView;
        ProgressBar progressBar;
        ImageView lineView;

        public VideoUploadViewHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.video_upload_list_item_ll_content);
            titleView = itemView.findViewById(R.id.video_upload_list_item_title);
            timeView = itemView.findViewById(R.id.video_upload_list_item_time);
            progressView = itemView.findViewById(R.id.video_upload_list_item_progress);
            progressBar = itemView.findViewById(R.id.video_upload_list_item_progressbar);
            lineView = itemView.findViewById(R.id.video_upload_list_item_line);
        }
    }
}
