/*
 * Feeds a grid of movie entries plus one trailing cell, and shows or hides an outside empty-state
 * view from getCount. File cells show a fixed placeholder image, a play overlay and a delete icon
 * that removes the entry; the trailing cell shows only the movie layout. setFiles stores the
 * caller's list, and getFiles returns that same list.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

public class UploadMovieAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<UploadFileBean> files = new ArrayList<UploadFileBean>();
	private TextView emptyView;

	public UploadMovieAdapter(Context context, TextView emptyView) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.emptyView = emptyView;
	}

	public List<UploadFileBean> getFiles() {
		return files;
	}

	// Shows the empty view when there are no files; otherwise one extra cell is added for the add button
	@Override
	public int getCount() {
		// The empty view is updated whenever the adapter is counted. With 3 files the grid gets 4
		// cells, files at 0–2 and the trailing cell at 3; with no files it gets 0, so the trailing
		// cell is not shown either.
		if (files.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			return 0;
		}
		emptyView.setVisibility(View.GONE);
		return files.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Checks files.size() rather than getCount(), so the trailing position returns null and
		// the empty view is not touched.
		if (position >= files.size()) {
			return null;
		}
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_upload_movie_grid_item, null);
			holder.photoView = (ImageView) convertView.findViewById(R.id.upload_movie_gridview_item_photo);
			holder.deleteIcon = (ImageView) convertView.findViewById(R.id.upload_movie_gridview_item_delete);
			holder.movieLayout = (RelativeLayout) convertView.findViewById(R.id.upload_movie_gridview_item_rel_movie);
			holder.playLayout = (RelativeLayout) convertView.findViewById(R.id.upload_movie_gridview_item_rel_play);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches set every visibility because a recycled cell may have last been the other
		// kind.
		if (position == files.size()) {
			holder.deleteIcon.setVisibility(View.INVISIBLE);
			holder.photoView.setVisibility(View.GONE);
			holder.playLayout.setVisibility(View.GONE);
			holder.movieLayout.setVisibility(View.VISIBLE);
		} else {
			holder.deleteIcon.setVisibility(View.VISIBLE);
			holder.photoView.setVisibility(View.VISIBLE);
			holder.playLayout.setVisibility(View.VISIBLE);
			holder.movieLayout.setVisibility(View.GONE);

			holder.deleteIcon.setOnClickListener(v -> {
				files.remove(position);
				notifyDataSetChanged();
			});

			// Every file cell gets the same fixed image; no per-file thumbnail is loaded here.
			holder.photoView.setImageResource(R.mipmap.main_bg);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView photoView;
		ImageView deleteIcon;
		RelativeLayout movieLayout;
		RelativeLayout playLayout;
	}

	public void setFiles(List<UploadFileBean> files) {
		this.files = files;
	}
}
