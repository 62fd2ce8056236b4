/*
 * Lists a project's file attachments, one row per ProjectAttachment. Each row shows a type icon
 * chosen from the file name, the update time with its last colon-separated part cut off, the file
 * size, and a progress bar while the file is still being sent. The first and last rows get
 * different separator lines. setAttachments only swaps the list reference, so the caller must
 * refresh the view.
 */
package com.pelvelix.idaoweiv7.activity.project;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.fileutil.FileTypeHelper;

import java.util.ArrayList;
import java.util.List;

public class ProjectDocumentAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Starts empty, so getCount is 0 before setAttachments; setting it to null would make getCount
     * throw.
     */
    private List<ProjectAttachment> attachments = new ArrayList<>();
    private FileTypeHelper fileIconHelper = new FileTypeHelper();

    public ProjectDocumentAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setAttachments(List<ProjectAttachment> attachments) {
        this.attachments = attachments;
    }

    @Override
    public int getCount() {
        return attachments.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= getCount()) {
            return null;
        }
        return attachments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProjectDocumentViewHolder vholder = null;
        if (convertView == null) {
            vholder = new ProjectDocumentViewHolder();
            convertView = inflater.inflate(R.layout.activity_project_document_item, null);
            vholder.fileNameView = convertView.findViewById(R.id.project_document_item_filename);
            vholder.fileMessageView = convertView.findViewById(R.id.project_document_item_file_message);
            vholder.line1View = convertView.findViewById(R.id.project_document_item_line1);
            vholder.line2View = convertView.findViewById(R.id.project_document_item_line2);
            vholder.typeIcon = convertView.findViewById(R.id.project_document_item_type);
            vholder.topLineIcon = convertView.findViewById(R.id.project_document_item_topline);
            vholder.progressBar = convertView.findViewById(R.id.project_document_item_progressbar);
            convertView.setTag(vholder);
        } else {
            vholder = (ProjectDocumentViewHolder) convertView.getTag();
        }
        ProjectAttachment mfiles = attachments.get(position);

        // 根据发送的状态判断 是否显示进度条
        if (mfiles.sendFlag == 0) {
            vholder.progressBar.setVisibility(ProgressBar.VISIBLE);
        } else {
            // Any value other than 0, including the default 1, hides the bar.
            vholder.progressBar.setVisibility(ProgressBar.GONE);
        }

        // The icon is chosen from the file name alone.
        int recImgId = fileIconHelper.getIconResource(mfiles.filename);
        vholder.typeIcon.setImageResource(recImgId);

        vholder.fileNameView.setText(mfiles.filename);
        String timeStr = mfiles.update_time;
        // update_time must contain a colon, because lastIndexOf otherwise returns -1 and
        // substring(0, -1) throws. For "12:30:45" this leaves "12:30", and with filesize "2 MB"
        // the text becomes "12:30    2 MB"; trim drops the trailing spaces when filesize is empty.
        int index = timeStr.lastIndexOf(":");
        timeStr = timeStr.substring(0, index);
        timeStr = timeStr + "    " + mfiles.filesize;
        vholder.fileMessageView.setText(timeStr.trim());
        // 判断显示分割线
        if (position == attachments.size() - 1) {
            // The last row shows line2 instead of line1, so a list with one attachment gets both
            // the top line and line2.
            vholder.line2View.setVisibility(LinearLayout.VISIBLE);
            vholder.line1View.setVisibility(LinearLayout.GONE);
        } else {
            vholder.line2View.setVisibility(LinearLayout.GONE);
            vholder.line1View.setVisibility(LinearLayout.VISIBLE);
        }

        // Only the first row shows the top line.
        if (position == 0) {
            vholder.topLineIcon.setVisibility(ImageView.VISIBLE);
        } else {
            vholder.topLineIcon.setVisibility(ImageView.GONE);
        }

        return convertView;
    }

    /**
     * View cache stored on the row tag.
     */
    class ProjectDocumentViewHolder {
        TextView fileNameView;
        TextView fileMessageView;
        TextView line1View;
        TextView line2View;
        ImageView typeIcon;
        ImageView topLineIcon;
        ProgressBar progressBar;
    }
}
