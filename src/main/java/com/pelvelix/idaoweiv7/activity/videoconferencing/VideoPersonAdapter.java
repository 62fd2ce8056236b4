/*
 * Feeds a list view with one row per name, showing each name in a row inflated from the person
 * list item layout. Rows are reused through a view holder stored in each row's tag. The speak and
 * voice icons are looked up, but nothing here changes them.
 */
package com.pelvelix.idaoweiv7.activity.videoconferencing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.List;

public class VideoPersonAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Holds the caller's list directly, so changes to it appear after the adapter is notified.
	 */
	private List<String> names;

	public VideoPersonAdapter(Context context, List<String> names) {
		inflater = LayoutInflater.from(context);
		this.names = names;
	}

	/**
	 * Caches the row's child views so a reused row needs no further findViewById calls.
	 */
	class PersonViewHolder{
		ImageView speakIcon;
		TextView nameText;
		ImageView voiceIcon;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end returns null instead of throwing.
		if(position<getCount()){
			return names.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so a row's id changes whenever the list shifts.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PersonViewHolder viewHolder;
		if(convertView==null){
			viewHolder = new PersonViewHolder();
			// Inflated without a parent, which the InflateParams suppression above covers.
			convertView=inflater.inflate(R.layout.activity_video_person_list_item,null);
			viewHolder.speakIcon = (ImageView) convertView.findViewById(R.id.video_person_item_isspeak);
			viewHolder.voiceIcon = (ImageView) convertView.findViewById(R.id.video_person_item_voice);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.video_person_item_name);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (PersonViewHolder) convertView.getTag();
		}
		// Only the name is rebound, so the icons keep whatever state the reused row had.
		viewHolder.nameText.setText(names.get(position));
		return convertView;
	}

}
