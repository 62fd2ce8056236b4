/*
 * Builds rows for payout items that are awaiting approval. Each row shows the submitter's photo,
 * name, group and review time, plus the type and total amount. As in ApplyInfoAdapter, a String at
 * index 0 marks an empty list and switches every row to the empty footer layout. getView also
 * turns the XListView footer on or off each time it runs. setItems must be called before the list
 * asks for its count.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.XListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ApprovingAdapter extends BaseAdapter {

	private Context context;
	private PrefsStore prefs;
	private XListView listView;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private List<?> items;

	ApprovingAdapter(Context context, XListView listView) {
		super();
		this.imageLoader = ImageLoader.getInstance();
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.listView = listView;
		// The preferences file supplies the "headphotosrc" prefix for photo paths that are not
		// full URLs.
		prefs = new PrefsStore(this.context, "IDaoweiV7");
	}

	public void setItems(List<?> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= getCount()) {
			return null;
		}
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		// Only element 0 is tested, so a String marker there replaces every row with the empty
		// footer, whatever the rest of the list holds.
		if("class java.lang.String".equals(items.get(0).getClass().toString())){
			v = inflater.inflate(R.layout.listview_empty_footer, null);
			listView.setFooterView(false, false);
		} else {
			listView.setFooterView(true, true);
			ApprovingHolder holder;
			// A recycled row reuses the holder in its tag, so views are looked up only on the
			// first inflate.
			if (convertView == null) {
				holder = new ApprovingHolder();
				v = inflater.inflate(R.layout.activity_approval_approveing_item, null);
				holder.logoView = (CircleImageView) v.findViewById(R.id.approval_approveing_item_ci_logo);
				holder.nameView = (TextView) v.findViewById(R.id.approval_approveing_item_tv_name);
				holder.groupView = (TextView) v.findViewById(R.id.approval_approveing_item_tv_group);
				holder.timeView = (TextView) v.findViewById(R.id.approval_approveing_item_tv_time);
				holder.contentView = (TextView) v.findViewById(R.id.approval_approveing_item_tv_content);
				holder.line1View = (TextView) v.findViewById(R.id.approval_approveing_item_tv_line);
				holder.line2View = (TextView) v.findViewById(R.id.approval_approveing_item_tv_line2);
				holder.flagIcon = (ImageView) v.findViewById(R.id.approval_approveing_item_iv_flag);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ApprovingHolder) v.getTag();
			}

			PayoutListItemBean bean = (PayoutListItemBean) items.get(position);
			String imgurl = bean.user.extInfo.photo;
			if (!TextUtils.isEmpty(imgurl)) {
				// A non-empty path without an "http" prefix gets the stored base prepended. An
				// empty path is passed through as it is.
				if (!imgurl.startsWith("http"))
					imgurl = prefs.getString("headphotosrc") + imgurl;
			}
			// displayImage runs on every bind, even for an empty URL, so a reused row's image view
			// is always given a new request.
			imageLoader.displayImage(imgurl, holder.logoView, ImageOptions.getDisplayOptions());
			holder.nameView.setText(bean.user.name);
			if (!TextUtils.isEmpty(bean.user.groupsname) && bean.user.groupsname.contains("-")) {
				// Pads each "-" with spaces, so "A-B" is shown as "A - B".
				String group = bean.user.groupsname.replaceAll("-", " - ");
				holder.groupView.setText(group);
			} else {
				holder.groupView.setText(bean.user.groupsname);
			}
			String timeStr = bean.reviewUpdateTime;
			if (!TextUtils.isEmpty(timeStr) && timeStr.contains(":")) {
				// Cuts at the last colon, so "HH:mm:ss" is shown as "HH:mm". A value without a
				// colon is shown unchanged.
				timeStr = timeStr.substring(0, timeStr.lastIndexOf(":")); // 去掉秒
			}
			holder.timeView.setText(timeStr);
			holder.contentView.setText(bean.type_name + " - " + context.getString(R.string.totle_text)
					+ AppUtils.formatDecimal(bean.payout_sum) + context.getString(R.string.yuan));

			// The flag icon is hidden for every row here.
			holder.flagIcon.setVisibility(View.GONE);
			// Divider choice is the reverse of ApplyInfoAdapter: the last row gets line2, and all
			// others get line1.
			if (position == items.size() - 1) {
				holder.line1View.setVisibility(View.GONE);
				holder.line2View.setVisibility(View.VISIBLE);
			} else {
				holder.line1View.setVisibility(View.VISIBLE);
				holder.line2View.setVisibility(View.GONE);
			}
		}
		return v;
	}

	class ApprovingHolder {
		CircleImageView logoView;
		ImageView flagIcon;
		TextView nameView, groupView, timeView, contentView, line1View, line2View;
	}
}
