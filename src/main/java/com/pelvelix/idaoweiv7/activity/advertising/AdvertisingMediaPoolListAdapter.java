/*
 * Turns a list of AdvertisingAccountBean objects into rows of the media pool list. setItems and
 * setMediaType must both be called before rows are requested, since getCount reads the list and
 * getView switches on the type. A String as the first item marks the list as empty. Otherwise each
 * row gets a name, a type, a second info line, a price line with grey separators, a picture loaded
 * by URL and a shopping button that passes the bean back to the activity.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

import android.annotation.SuppressLint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.FullRoundAngleImageView;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class AdvertisingMediaPoolListAdapter extends BaseAdapter {

	private AdvertisingMediaPoolListActivity activity;
	private LayoutInflater inflater;
	private List<?> items;
	private XListView listView;
	private PrefsStore prefs;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private String mediaType;

	public AdvertisingMediaPoolListAdapter(AdvertisingMediaPoolListActivity activity, XListView listView) {
		this.activity = activity;
		inflater = LayoutInflater.from(this.activity);
		this.listView = listView;
		prefs = new PrefsStore(activity, "IDaoweiV7");
	}

	public void setItems(List<?> others) {
		items = others;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Only the first item's runtime class is checked, so if it is a String every position
		// renders the empty footer and the list footer is hidden.
		if ("class java.lang.String".equals(items.get(0).getClass().toString())) {
			convertView = inflater.inflate(R.layout.listview_empty_footer, null);
			listView.setFooterView(false, false);
		} else {
			listView.setFooterView(true, true);
			final ViewHolder holder;
			// A new row and ViewHolder are made only when no old view is passed in; a recycled row
			// gives its holder back through the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_advertising_mediapool_list_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final AdvertisingAccountBean bean = (AdvertisingAccountBean) items.get(position);


			// The media type decides the name and the second line: 4 joins platform and nick name,
			// 5 shows media name and location, 6 shows name, and any other value shows nick name;
			// all but 5 show the follow count.
			switch (mediaType) {
				case "4":
					holder.itemTvName.setText(bean.platform_name + " - " + bean.nick_name);
					holder.itemTvFollowcount.setText(activity.getString(R.string.advertising_mediapool_list_follow_count_text) + "：" + bean.follow_count);
					break;
				case "5":
					holder.itemTvName.setText(bean.media_name);
					holder.itemTvFollowcount.setText(activity.getString(R.string.advertising_mediapool_list_website_location_text) + "：" + bean.location);
					break;
				case "6":
					holder.itemTvName.setText(bean.name);
					holder.itemTvFollowcount.setText(activity.getString(R.string.advertising_mediapool_list_follow_count_text) + "：" + bean.follow_count);
					break;
				//默认
				default:
					holder.itemTvName.setText(bean.nick_name);
					holder.itemTvFollowcount.setText(activity.getString(R.string.advertising_mediapool_list_follow_count_text) + "：" + bean.follow_count);
					break;
			}

			holder.itemTvType.setText(bean.user_type);
			// Joins every price description with " | ", e.g. "A", "B", "C" becomes "A | B | C"; an
			// empty price list gives an empty string.
			StringBuilder priceDesc = new StringBuilder();
			for (int j = 0; j < bean.priceInfo.size(); j++) {
				if (j == 0) {
					priceDesc.append(bean.priceInfo.get(j).priceDesc);
				} else {
					priceDesc.append(" | " + bean.priceInfo.get(j).priceDesc);
				}
			}
			String desc = priceDesc.toString();
			if (!TextUtils.isEmpty(desc)) {
				if (desc.contains("|")) {
					SpannableString ss = new SpannableString(desc);//定义需要添加格式的字符串
					ArrayList<String> clickStrings = new ArrayList<>();
					clickStrings.add("|");
					for (int i = 0; i < clickStrings.size(); i++) {
						final String clickString = clickStrings.get(i);
						//匹配选择的字符串
						String str = desc;
						int start = 0;
						// Each pass marks one separator and cuts str after it, while start keeps
						// str's offset within desc: for "A | B | C" the first pass marks [2,3) and
						// sets start to 3, the second finds '|' at 3 in " B | C" and marks [6,7),
						// then no '|' is left.
						while (str.contains(clickString)) {
							//选中某个字符串的指定的位置
							ss.setSpan(new ClickableSpan() {//这里在匹配出来的文字增加点击事件
								@Override
								public void onClick(View widget) {
								}

								@Override
								public void updateDrawState(TextPaint ds) {
									super.updateDrawState(ds);
									ds.setColor(0xff999999);      //设置文字颜色
									ds.setUnderlineText(false);   //取消下划线
								}
							}, str.indexOf(clickString) + start, str.indexOf(clickString) + start + clickString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置选中区域的字符串
							// LinkMovementMethod lets the ClickableSpan receive touches; the same
							// SpannableString is set on each pass, so it ends with every span in
							// place.
							holder.itemTvPrice.setText(ss);//在TextView上展示效果
							holder.itemTvPrice.setMovementMethod(LinkMovementMethod.getInstance());//在TextView上设置点击事件
							start += str.indexOf(clickString) + clickString.length();//解决选中多个字符串时坐标定位
							str = str.substring(str.indexOf(clickString) + clickString.length());
						}
					}
				} else {
					holder.itemTvPrice.setText(desc);
				}
			} else {
				// Clears the text so a recycled row does not keep the previous item's prices.
				holder.itemTvPrice.setText("");
			}

			// 加载图片
			String headPhotoSrcStr = prefs.getString("headphotosrc");
			// Keeps only the part of the stored path before "hr/", e.g. "p/hr/q" becomes "p/",
			// which then gets media/<type>/<source_id>.jpg appended, giving "p/media/4/77.jpg".
			if (!TextUtils.isEmpty(headPhotoSrcStr) && headPhotoSrcStr.contains("hr/")) {
				headPhotoSrcStr = headPhotoSrcStr.substring(0, headPhotoSrcStr.indexOf("hr/"));
			}
			headPhotoSrcStr = headPhotoSrcStr + "media/" + mediaType + "/" + bean.source_id + ".jpg";
			imageLoader.displayImage(headPhotoSrcStr, holder.itemRaiPic, ImageOptions.getMediaOptions(mediaType));

			// Set on every bind so a recycled row opens the dialog for the bean at its current
			// position.
			holder.itemIvShopping.setOnClickListener(v -> activity.showAddShoppingDialog(bean));
		}

		return convertView;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	static class ViewHolder {
		@BindView(R.id.advertising_mediapool_list_item_tv_name)
		TextView itemTvName;
		@BindView(R.id.advertising_mediapool_list_item_tv_type)
		TextView itemTvType;
		@BindView(R.id.advertising_mediapool_list_item_tv_followcount)
		TextView itemTvFollowcount;
		@BindView(R.id.advertising_mediapool_list_item_tv_price)
		TextView itemTvPrice;
		@BindView(R.id.advertising_mediapool_list_item_iv_shopping)
		ImageView itemIvShopping;
		@BindView(R.id.advertising_mediapool_list_item_rai_pic)
		FullRoundAngleImageView itemRaiPic;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
