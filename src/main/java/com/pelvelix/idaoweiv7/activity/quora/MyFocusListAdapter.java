/*
 * Drives the list of questions the user follows. The list also covers the case where there are
 * none. `data` holds either `QuoraItemBean` rows or a single `String` placeholder, and `getView`
 * checks the first element to choose between a full row and the empty-footer layout. Each row's
 * cancel-follow text opens a bottom dialog. `showCancelFollowDialog` records the tapped bean in
 * `selectedBean` and the dialog in `dialog`, and `onClick` later reads both. Confirming closes the
 * dialog and passes that bean to `fragment.cancelFollow`.
 */
package com.pelvelix.idaoweiv7.activity.quora;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.XListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MyFocusListAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Holds either beans or a one-element `String` list used as the "no data" placeholder, never a
	 * mix, since only element 0 is inspected.
	 */
	public List<?> data;
	private Dialog dialog;
	private QuoraItemBean selectedBean;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private XListView listView;
	private LayoutInflater inflater;
	private Context context;
	private QuoraMineMyFocusListFragment fragment;
	private PrefsStore preferences;

	public MyFocusListAdapter(Context context, XListView listView, QuoraMineMyFocusListFragment fragment) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.listView = listView;
		this.fragment = fragment;
		// This preference store supplies the `headphotosrc` base path that is prefixed to relative
		// avatar paths in `getView`.
		preferences = new PrefsStore(this.context, "IDaoweiV7");
	}

	/**
	 * Must be called before the list first asks for a count, because `data` starts null and
	 * `getCount` reads its size directly.
	 */
	public void setData(List<?> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= getCount()) return null;

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		MyFocusViewHolder holder;
		// Compares the runtime class name of element 0 to detect the placeholder list. `getView`
		// only runs when the count is above zero, so element 0 exists. In placeholder mode the
		// footer is turned off and no holder is used.
		if ("class java.lang.String".equals(data.get(0).getClass().toString())) {
			view = inflater.inflate(R.layout.listview_empty_footer, null);
			listView.setFooterView(false, false);
		} else {
			listView.setFooterView(true, true);
			if (convertView == null) {
				holder = new MyFocusViewHolder();
				view = inflater.inflate(R.layout.activity_quora_mine_myfocus_list_item, null);
				holder.titleView = (TextView) view.findViewById(R.id.quora_mine_myfocus_list_item_title);
				holder.photoView = (CircleImageView) view.findViewById(R.id.quora_mine_myfocus_list_item_photo);
				holder.nameView = (TextView) view.findViewById(R.id.quora_mine_myfocus_list_item_name);
				holder.timeView = (TextView) view.findViewById(R.id.quora_mine_myfocus_list_item_time);
				holder.replyView = (TextView) view.findViewById(R.id.quora_mine_myfocus_list_item_reply);
				holder.flagView = (ImageView) view.findViewById(R.id.quora_mine_myfocus_list_item_reply_flag);
				holder.cancelFocusView = (TextView) view.findViewById(R.id.quora_mine_myfocus_list_item_cancle_focus);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (MyFocusViewHolder) view.getTag();
			}
			final QuoraItemBean bean = (QuoraItemBean) data.get(position);
			String title = bean.title;
			// A title longer than 50 characters keeps its first 50 and gets six dots appended, so
			// a 72-character title shows as 50 characters plus "......".
			if (title.length() > 50)
				holder.titleView.setText(title.substring(0, 50) + "......");
			else
				holder.titleView.setText(title);

			String imageUrl = bean.user.extInfo.photo;
			// Empty paths are passed to the loader unchanged. So are paths already beginning with
			// "http", which covers "https". A path like "img/a.jpg" becomes the stored base path
			// followed by "img/a.jpg".
			if (!TextUtils.isEmpty(imageUrl) && !imageUrl.startsWith("http")) {
				imageUrl = preferences.getString("headphotosrc") + imageUrl;
			}
			imageLoader.displayImage(imageUrl, holder.photoView, ImageOptions.getDisplayOptions());

			holder.nameView.setText(bean.user.name);
			// Drops everything from the last colon on, so a value ending "10:20:30" shows ending
			// "10:20". The string must contain a colon, since `lastIndexOf` returning -1 would
			// make `substring` throw.
			holder.timeView.setText(bean.create_date.substring(0, bean.create_date.lastIndexOf(":")));
			holder.replyView.setText(context.getString(R.string.quora_answer) + bean.reply_count);
			// Any non-zero value counts as a new reply and shows the flag.
			if (bean.is_new_follow_reply == 0)  holder.flagView.setVisibility(View.GONE);
			else holder.flagView.setVisibility(View.VISIBLE);
			// The listener is set on every bind, so a recycled row always opens the dialog for the
			// bean it currently shows.
			holder.cancelFocusView.setOnClickListener(v -> showCancelFollowDialog(bean));
		}

		return view;
	}

	/**
	 * Only the two dialog buttons reach here. Cancel just closes the dialog, while confirm closes
	 * it and then hands the bean stored at dialog-open time to the fragment.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_notice_cancle:
			dialog.cancel();
			break;
		case R.id.dialog_notice_confirm:
			dialog.cancel();
			fragment.cancelFollow(selectedBean);
			break;
		default:
			break;
		}
	}

	/**
	 * 展示取消关注问题的对话框
	 * */
	private void showCancelFollowDialog(QuoraItemBean bean) {
		// Kept in a field because `onClick` receives only the button view and needs to know which
		// question to unfollow.
		selectedBean = bean;

		// A new dialog is built on each tap and replaces the previous reference, so `onClick`
		// always acts on the most recent one.
		dialog = new Dialog(context, R.style.MyDialogStyleBottom);
		dialog.setContentView(R.layout.dialog_notice);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(true);
		Button cancleBtn = (Button) dialog.findViewById(R.id.dialog_notice_cancle);
		Button confirmBtn = (Button) dialog.findViewById(R.id.dialog_notice_confirm);
		TextView contentTv = (TextView) dialog.findViewById(R.id.dialog_notice_content);
		contentTv.setText(R.string.quora_answer_cancle_focus_notice);

		// Both buttons hand this adapter to `ActivityClickListener`, and `onClick` tells them
		// apart by view id.
		confirmBtn.setOnClickListener(new ActivityClickListener(this));
		cancleBtn.setOnClickListener(new ActivityClickListener(this));

		dialog.show();
	}

	/**
	 * Caches the row's child views in the row's tag so recycled rows skip repeated `findViewById`
	 * lookups.
	 */
	class MyFocusViewHolder{
		ImageView flagView;
		TextView titleView;
		CircleImageView photoView;
		TextView nameView;
		TextView timeView;
		TextView replyView;
		TextView cancelFocusView;
	}

}
