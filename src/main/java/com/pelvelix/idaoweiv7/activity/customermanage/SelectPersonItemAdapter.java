/*
 * Binds one group's people into rows with name, optional post title and round head photo. When a
 * filter is active, each row also shows a phone number with its matches of the search keyword
 * colored. SelectPersonAdapter creates one per expanded group and calls setItems. setFilter stores
 * filterMode and keyword, which getView reads on each bind, so they must be set before the list
 * draws to take effect.
 */
package com.pelvelix.idaoweiv7.activity.customermanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import java.util.regex.Pattern;

public class SelectPersonItemAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<SelectPersonChildItemBean> items = new ArrayList<>();
	private ImageLoader imageLoader = ImageLoader.getInstance();// 初始化ImageLoader
	private PrefsStore prefs;
	private String keyword;
	/**
	 * 0 hides the phone line; any other value shows it and highlights keyword.
	 */
	private int filterMode;

	public SelectPersonItemAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.prefs = new PrefsStore(this.context, "IDaoweiV7");
	}

	public void setItems(List<SelectPersonChildItemBean> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= getCount())
			return null;
		return items.get(position);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder itemHolder;
		if (convertView == null) {
			itemHolder = new ItemViewHolder();
			convertView = inflater.inflate(R.layout.activity_select_person_item_item, null);
			itemHolder.nameView = (TextView) convertView.findViewById(R.id.select_person_item_item_name);
			itemHolder.titleView = (TextView) convertView.findViewById(R.id.select_person_item_item_title);
			itemHolder.phoneView = (TextView) convertView.findViewById(R.id.select_person_item_item_phone);
			itemHolder.lineView = (TextView) convertView
					.findViewById(R.id.select_person_item_item_line);
			itemHolder.logoView = (CircleImageView) convertView
					.findViewById(R.id.select_person_item_item_iv_logo);

			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemViewHolder) convertView.getTag();
		}

		SelectPersonChildItemBean item = items.get(position);
		itemHolder.nameView.setText(item.getName());
		String postName = item.getTitle();

		String photoStr = item.getPhoto();
		if (!TextUtils.isEmpty(postName)) {
			itemHolder.titleView.setVisibility(View.VISIBLE);
			itemHolder.titleView.setText(postName);
		} else {
			itemHolder.titleView.setVisibility(View.GONE);
		}

		// Relative photo paths get the stored headphotosrc prefix; values starting with http are
		// used as they are.
		if (!TextUtils.isEmpty(photoStr) && !photoStr.startsWith("http")) {
			photoStr = prefs.getString("headphotosrc") + photoStr;
		}

		imageLoader.displayImage(photoStr, itemHolder.logoView, ImageOptions.getHeadPhotoOptions());

		if (filterMode == 0) {
			itemHolder.phoneView.setVisibility(View.GONE);
		} else {
			itemHolder.phoneView.setVisibility(View.VISIBLE);
			// Highlighting needs a non-empty phone that contains keyword; otherwise the number is
			// shown plain.
			if (!TextUtils.isEmpty(item.getPhone()) && item.getPhone().contains(keyword)) {
				// keyword is plain text, not a regular expression
				String phones[] = item.getPhone().split(Pattern.quote(keyword));
				// split drops trailing empty pieces, so a phone made only of keyword repeats, such
				// as "3838" with "38", yields no pieces and is colored whole here.
				if (phones.length == 0) {
					SpannableStringBuilder styledText = new SpannableStringBuilder();
					styledText.append(item.getPhone());
					styledText.setSpan(new ForegroundColorSpan(
							ContextCompat.getColor(context,R.color.main_listtitle_color)), 0, item.getPhone().length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					itemHolder.phoneView.setText(styledText);
				} else {
					SpannableStringBuilder styledText = new SpannableStringBuilder();
					List<ForegroundColorSpan> colorList = new ArrayList<>();
					List<Integer> fromList = new ArrayList<>();
					List<Integer> endList = new ArrayList<>();
					// Rebuilds the phone piece by piece, recording each keyword's span right after
					// the piece before it. For phone "1238" with keyword "23", the pieces are "1"
					// and "8": piece 0 gives span 1 to 3 around "23", and piece 1 adds "8" with an
					// empty span 4 to 4. A leading match yields an empty first piece, so its span
					// starts at 0.
					for (int i = 0; i < phones.length; i++) {
						styledText.append(phones[i]);
						// Start of this span is the end of the piece just appended.
						fromList.add(i, styledText.length());
						if (i == phones.length - 1) {
							// Trailing matches produce no trailing pieces. For phone "1238" with
							// keyword "38", the only piece is "12", so the keyword is appended
							// back here until the phone is whole again.
							while (styledText.length() < item.getPhone().length()) {
								styledText.append(keyword);
							}
						} else {
							styledText.append(keyword);
						}
						endList.add(i, styledText.length());

						colorList.add(new ForegroundColorSpan(ContextCompat.getColor(
								context, R.color.main_listtitle_color)));
					}
					// Spans are applied after the text is complete, so the offsets refer to the
					// finished string.
					for (int i = 0; i < phones.length; i++) {
						styledText.setSpan(colorList.get(i), fromList.get(i), endList.get(i),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					itemHolder.phoneView.setText(styledText);
				}
			} else {
				itemHolder.phoneView.setText(item.getPhone());
			}
		}

		// The separator line is hidden under the last row only.
		if (position == items.size() - 1)
			itemHolder.lineView.setVisibility(View.GONE);
		else
			itemHolder.lineView.setVisibility(View.VISIBLE);

		return convertView;
	}

	/**
	 * Only stores the values; the caller must redraw the list to apply them.
	 */
	public void setFilter(int filterMode, String keyword) {
		this.filterMode = filterMode;
		this.keyword = keyword;
	}

	class ItemViewHolder {
		TextView nameView;
		TextView titleView;
		TextView phoneView;
		TextView lineView;
		CircleImageView logoView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
