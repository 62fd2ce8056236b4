package com.pelvelix.idaoweiv7.activity.videoconferencing;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

/**
 * List adapter for meeting participants. Each row shows a speaking icon, a name and a voice icon,
 * held in PersonViewHolder.
 */
public class VideoPersonAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	class PersonViewHolder{
		ImageView speakIcon;
		TextView nameText;
		ImageView voiceIcon;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if(position<getCount()){

		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are inflated and looked up only when no recycled row is given. A recycled row
		// keeps its holder in the view's tag.
		if(convertView==null){
			PersonViewHolder viewHolder = new PersonViewHolder();
			convertView=inflater.inflate(R.layout.activity_video_person_list_item,null);
			viewHolder.speakIcon = (ImageView) convertView.findViewById(R.id.video_person_item_isspeak);
			viewHolder.voiceIcon = (ImageView) convertView.findViewById(R.id.video_person_item_voice);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.video_person_item_name);
			convertView.setTag(viewHolder);
		}else{
			PersonViewHolder viewHolder = (PersonViewHolder) convertView.getTag();
		}
		return convertView;
	}

}
