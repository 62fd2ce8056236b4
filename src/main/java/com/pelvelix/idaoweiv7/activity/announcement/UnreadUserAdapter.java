/*
 * Renders unread or not-yet-voted recipients as grid cells with an avatar and a name. setData only
 * swaps the list reference, so callers must call notifyDataSetChanged afterwards. Cells reuse the
 * recycled view through an UnreadViewHolder kept in its tag.
 */
package com.pelvelix.idaoweiv7.activity.announcement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class UnreadUserAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<RecevierUser> data = new ArrayList<RecevierUser>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private PrefsStore preferences;
	private Context context;

	public UnreadUserAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		// The "IDaoweiV7" preferences supply the "headphotosrc" prefix that is put in front of
		// relative avatar paths.
		this.preferences = new PrefsStore(this.context, "IDaoweiV7");
	}

	public void setData(List<RecevierUser> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the position is at or beyond the list size instead of indexing past
		// the end.
		if (position >= getCount()) {
			return null;
		}
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates with a null parent, so the lint warning is suppressed and the layout parameters
	 * come from the grid.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View holderView = null;
		UnreadViewHolder holder = null;
		if (view == null) {
			holder = new UnreadViewHolder();
			holderView = inflater.inflate(R.layout.activity_announcement_unread_list_item, null);
			holder.photoView = (CircleImageView) holderView.findViewById(R.id.announcement_unread_item_logo);
			holder.nameView = (TextView) holderView.findViewById(R.id.announcement_unread_item_name);
			holderView.setTag(holder);
		} else {
			holder = (UnreadViewHolder) view.getTag();
			holderView = view;
		}
		RecevierUser item = data.get(position);
		holder.nameView.setText(item.name);
		String photo = item.extInfo.photo;
		// Relative photo paths get the stored prefix; empty values and values starting with "http"
		// are passed to the loader as they are.
		if (!TextUtils.isEmpty(photo)&&!photo.startsWith("http")) {
			photo = preferences.getString("headphotosrc") + photo;
		}
		imageLoader.displayImage(photo, holder.photoView, ImageOptions.getHeadPhotoOptions());
		return holderView;
	}

	class UnreadViewHolder {
		CircleImageView photoView;
		TextView nameView;
	}
}
