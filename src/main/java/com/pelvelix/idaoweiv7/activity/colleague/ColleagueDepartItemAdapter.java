/*
 * Lists the people in a department node. Each row shows a name, an optional job title, a round
 * head photo and a divider. ColleagueDepartAdapter creates one of these per bind, passes the
 * node's child items through setItems and notifies it. Photo paths not starting with "http" are
 * prefixed with the "headphotosrc" value from PrefsStore.
 */
package com.pelvelix.idaoweiv7.activity.colleague;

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
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ColleagueDepartItemAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<SelectPersonChildItemBean> items = new ArrayList<>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private PrefsStore prefs;

	public ColleagueDepartItemAdapter(Context mContext) {
		this.context = mContext;
		inflater = LayoutInflater.from(this.context);
		prefs = new PrefsStore(this.context, "IDaoweiV7");
	}

	/**
	 * Replaces the list reference; the caller must notify the adapter afterwards.
	 */
	public void setItems(List<SelectPersonChildItemBean> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end return null instead of throwing.
		if (position >= getCount())
			return null;
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DepartItemViewHolder holder;
		if (convertView == null) {
			holder = new DepartItemViewHolder();
			convertView = inflater.inflate(R.layout.activity_colleague_depart_item_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.colleague_depart_item_item_name);
			holder.title = (TextView) convertView.findViewById(R.id.colleague_depart_item_item_title);
			holder.divider = (TextView) convertView.findViewById(R.id.colleague_depart_item_item_line);
			holder.logo = (CircleImageView) convertView.findViewById(R.id.colleague_depart_item_item_iv_logo);
			convertView.setTag(holder);
		} else {
			holder = (DepartItemViewHolder) convertView.getTag();
		}
		// The row is bound on every call, so a recycled view shows the data for its new position.
		{
			SelectPersonChildItemBean bean = items.get(position);
			holder.name.setText(bean.getName());
			String titleStr = bean.getTitle();
			String logoStr = bean.getPhoto();
			// An empty title hides its view so the row has no blank line. Setting VISIBLE in the
			// other branch restores it on a recycled row.
			if (!TextUtils.isEmpty(titleStr)) {
				holder.title.setVisibility(View.VISIBLE);
				holder.title.setText(titleStr);
			} else {
				holder.title.setVisibility(View.GONE);
			}

			// An empty or null path is left as is and still passed to displayImage, so what shows
			// then depends on the options from ImageOptions.
			if (!TextUtils.isEmpty(logoStr)){
				if (!logoStr.startsWith("http")){
					logoStr = prefs.getString("headphotosrc") + logoStr;
				}
			}
			 imageLoader.displayImage(logoStr, holder.logo,ImageOptions.getHeadPhotoOptions());

			// The last row hides its divider: with four people only position 3 has none.
			if (position == items.size() - 1) {
				holder.divider.setVisibility(View.GONE);
			} else {
				holder.divider.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	class DepartItemViewHolder {
		TextView name;//名称
		TextView title;//职位
		TextView divider;//分割线
		CircleImageView logo;
	}
}
