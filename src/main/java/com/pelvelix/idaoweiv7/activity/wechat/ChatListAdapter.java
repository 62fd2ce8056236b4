/*
 * Renders chat conversation rows, each with an avatar or group icon, a name with an optional
 * suffix, a trimmed time, an unread marker, a last-message preview and one of two divider lines.
 * getView maps bean getters to views as written: getTime supplies the avatar path, getCreator the
 * time, getAvatar the name suffix, getMemberCount the unread state and getSortIndex whether a
 * preview shows. Relative avatar paths are completed with the "headphotosrc" prefix from the
 * "IDaoweiV7" preference store.
 */
package com.pelvelix.idaoweiv7.activity.wechat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.emoji.EmojiUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ChatListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<ChatJoinItemBean> items = new ArrayList<>();
	private PrefsStore prefs;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public ChatListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		// The store supplies the "headphotosrc" prefix used to complete relative avatar paths in
		// getView.
		prefs = new PrefsStore(this.context,"IDaoweiV7");
	}

	/**
	 * The caller's list is kept by reference without notifying the view, so the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public void setItems(List<ChatJoinItemBean> items) {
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
		} else {
			return items.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatViewHolder holder;
		if (convertView == null) {
			holder = new ChatViewHolder();
			convertView = inflater.inflate(R.layout.activity_chatlist_item, null);
			holder.nameText = convertView.findViewById(R.id.chatlist_item_name);
			holder.timeText = convertView.findViewById(R.id.chatlist_item_time);
			holder.contentText = convertView.findViewById(R.id.chatlist_item_content);
			holder.line1 = convertView.findViewById(R.id.chatlist_item_line1); // 线1
			holder.line2 = convertView.findViewById(R.id.chatlist_item_line2); // 线2
			holder.unreadIcon = convertView.findViewById(R.id.chatlist_item_isread); // 未读
			holder.logoView = convertView.findViewById(R.id.chatlist_item_logo); //头像
			convertView.setTag(holder);
		} else {
			holder = (ChatViewHolder) convertView.getTag();
		}

		ChatJoinItemBean item = items.get(position);
		//显示头像
		if(item.getDialogId() == 0){
			String url = item.getTime();
			// Paths not starting with "http" get the prefix, so "a.png" becomes headphotosrc +
			// "a.png". An empty value is passed to the loader unchanged.
			if(!TextUtils.isEmpty(url) && !url.startsWith("http")){
				url = prefs.getString("headphotosrc") + url;
			}
			imageLoader.displayImage(url, holder.logoView, ImageOptions.getDisplayOptions());
		} else if(item.getDialogId() == 1){
			imageLoader.cancelDisplayTask(holder.logoView);
			holder.logoView.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_group));
		}
		//显示对方名字
		if(!TextUtils.isEmpty(item.getAvatar()) && !"0".equals(item.getAvatar()) && !"1".equals(item.getAvatar())){
			holder.nameText.setText(item.getName() + "(" + item.getAvatar() + ")");
		} else {
			holder.nameText.setText(item.getName());
		}
		// The unread marker shows when the member count is 0 and is hidden for any other count.
		if (item.getMemberCount() == 0) {
			holder.unreadIcon.setVisibility(View.VISIBLE);
		} else {
			holder.unreadIcon.setVisibility(View.GONE);
		}
		String time = item.getCreator();
		if(!TextUtils.isEmpty(time)){
			// Keeps the text between the first '-' and the last ':', so a year-month-day
			// hour:minute:second value shows as month-day hour:minute. A non-empty value must
			// contain a ':' after its first '-', or substring throws.
			time = time.substring(time.indexOf("-") + 1, time.lastIndexOf(":"));
		}
		holder.timeText.setText(time);
		String ml_content = item.getLastMessage();
		// The preview shows only when the sort index is positive and the message is non-empty.
		// INVISIBLE hides the text but keeps its space in the row.
		if(item.getSortIndex() > 0 && !TextUtils.isEmpty(ml_content)) {
			holder.contentText.setVisibility(View.VISIBLE);
			//地理位置没有输入地址，需自定义显示内容
			if(ml_content.startsWith("pelvelix_weixin_location;")){
				ml_content = "[" + context.getString(R.string.chat_location_text) + "]";
				holder.contentText.setText(ml_content);
			} else if(ml_content.startsWith("pelvelix_quora_share;")){
				ml_content = "[" + context.getString(R.string.quora) + "]";
				holder.contentText.setText(ml_content);
			} else if(ml_content.startsWith("pelvelix_connection_share;")){//同事圈连接
				ml_content = "[" + context.getString(R.string.connection_tv_connection_title) + "]";
				holder.contentText.setText(ml_content);
			} else if(ml_content.startsWith("pelvelix_outside_link_share;")){//外部链接
				ml_content = "[" + context.getString(R.string.share) + "]";
				holder.contentText.setText(ml_content);
			} else if(ml_content.startsWith("pelvelix_trend_share;")){//趋势
				ml_content = "[" + context.getString(R.string.market_trend) + "]";
				holder.contentText.setText(ml_content);
			} else if(ml_content.equals(context.getString(R.string.chat_pic))
					|| ml_content.equals(context.getString(R.string.chat_voice))
					|| ml_content.equals(context.getString(R.string.chat_file))){
				holder.contentText.setText("[" + ml_content + "]");
			} else {
				//处理表情
				SpannableString emo_string = EmojiUtils.buildSpannable(context,ml_content);
				holder.contentText.setText(emo_string);
			}
		} else {
			holder.contentText.setVisibility(View.INVISIBLE);
		}

		// The last row shows line1 and every other row shows line2. Both visibilities are set on
		// each bind because rows are recycled, which leaves exactly one divider visible per row.
		if(position == items.size() - 1){
			holder.line1.setVisibility(View.VISIBLE);
			holder.line2.setVisibility(View.GONE);
		}else {
			holder.line1.setVisibility(View.GONE);
			holder.line2.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ChatViewHolder {
		TextView nameText;
		TextView timeText;
		TextView contentText;
		TextView line1;
		TextView line2;
		ImageView unreadIcon;
		CircleImageView logoView;
	}
}
