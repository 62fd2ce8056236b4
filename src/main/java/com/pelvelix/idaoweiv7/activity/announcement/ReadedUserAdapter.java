/*
 * Renders read recipients as rows with an avatar, a name and a shortened read time. setData only
 * swaps the list reference, so callers must call notifyDataSetChanged afterwards. Rows reuse the
 * recycled view through a ReadedViewHolder kept in its tag.
 */
package com.pelvelix.idaoweiv7.activity.announcement;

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

public class ReadedUserAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<RecevierUser> data = new ArrayList<RecevierUser>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private PrefsStore preferences;
	private Context context;

	public ReadedUserAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		// The "IDaoweiV7" preferences supply the "headphotosrc" prefix used for relative avatar
		// paths.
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

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View holderView = null;
		ReadedViewHolder holder = null;
		if (view == null) {
			holder = new ReadedViewHolder();
			holderView = inflater.inflate(R.layout.activity_announcement_readed_list_item, null);
			holder.photoView = (CircleImageView) holderView.findViewById(R.id.announcement_readed_item_ci_photo);
			holder.nameView = (TextView) holderView.findViewById(R.id.announcement_readed_item_tv_name);
			holder.timeView = (TextView) holderView.findViewById(R.id.announcement_readed_item_tv_time);
			holderView.setTag(holder);
		} else {
			holder = (ReadedViewHolder) view.getTag();
			holderView = view;
		}
		RecevierUser item = data.get(position);
		holder.nameView.setText(item.name);
		String photo = item.extInfo.photo;
		// Relative photo paths get the stored prefix; empty values and values starting with "http"
		// are passed to the loader as they are.
		if (!TextUtils.isEmpty(photo) &&!photo.startsWith("http")) {
			photo = preferences.getString("headphotosrc") + photo;
		}
		imageLoader.displayImage(photo, holder.photoView, ImageOptions.getHeadPhotoOptions());
		String date = item.read_date;
		// The date is trimmed only if it has both "-" and ":": it keeps the text from just after
		// the first "-" up to the last ":", so "yyyy-MM-dd HH:mm:ss" becomes "MM-dd HH:mm". Any
		// other value, including null, is shown as it is.
		if (!TextUtils.isEmpty(date) && date.contains("-")&& date.contains(":")) {
			date = date.substring(date.indexOf("-") + 1, date.lastIndexOf(":"));
		}
		holder.timeView.setText(date);
		return holderView;
	}

	class ReadedViewHolder {
		CircleImageView photoView;
		TextView nameView;
		TextView timeView;
	}
}
