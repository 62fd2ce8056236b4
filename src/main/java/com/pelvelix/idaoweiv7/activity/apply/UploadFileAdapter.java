/*
 * Shows UploadFileBean entries with name, size and a type icon picked from the file name, lets
 * each row delete its entry, and opens the file when a row is tapped. setFiles stores the caller's
 * list, so deletions made here show through getFiles and in any other holder of that list.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.fileutil.FileTypeHelper;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadFileAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<UploadFileBean> files = new ArrayList<UploadFileBean>();
	private FileTypeHelper fileIconMapper = new FileTypeHelper();

	public UploadFileAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	public void setFiles(List<UploadFileBean> files) {
		this.files = files;
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= getCount()) {
			return null;
		}
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_file_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.file_item_name);
			holder.sizeView = (TextView) convertView.findViewById(R.id.file_item_size);
			holder.deleteView = (ImageView) convertView.findViewById(R.id.file_item_delete);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.file_item_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final UploadFileBean bean = files.get(position);

		holder.nameView.setText(bean.getFileName());
		holder.typeIcon.setImageResource(fileIconMapper.getIconResource(bean.getFileName()));
		holder.sizeView.setText(bean.getFileSize());
		// Removes by the position captured when the row was bound, then notifyDataSetChanged
		// re-binds the visible rows with their new positions.
		holder.deleteView.setOnClickListener(v -> {
			files.remove(position);
			notifyDataSetChanged();
		});

		// Open a local copy when it exists and is not empty, otherwise open it from the server
		convertView.setOnClickListener(v -> {
			// The bean's id serves as the local path in this check; the fallback passes that same
			// id, with fixed 0 and 1 arguments, to the other openFile overload.
			if (FileUtils.fileExists(bean.getId()) && FileUtils.getFileLength(new File(bean.getId())) > 0.0) {
				FileUtils.openFile(context,bean.getFileName(),bean.getFile(),true);
			}else
			    FileUtils.openFile(context,0,bean.getId(),bean.getFileName(),1);
		});
		return convertView;
	}

	public List<UploadFileBean> getFiles() {
		return files;
	}

	class ViewHolder {
		TextView nameView;
		TextView sizeView;
		ImageView deleteView;
		ImageView typeIcon;
	}
}
