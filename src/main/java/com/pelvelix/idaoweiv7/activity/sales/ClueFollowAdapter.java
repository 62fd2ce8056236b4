/*
 * Binds the follow-up records of a sales clue into timeline rows showing the author's avatar,
 * name, time, remark text and attachments. setItems supplies the list, and getView reuses rows
 * through a ViewHolder tag. For each record it splits the attachments into media, shown in a
 * three-column grid, and other files, shown in a list. It also wires the remark view for a
 * long-press context menu. Creating that menu stores the pressed row's remark in a shared field,
 * which getRemark reads back.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 线索跟进记录适配器
 */
public class ClueFollowAdapter extends BaseAdapter {
	public static final int DEFAULT_TYPE = 1;
	private Context context;
	private LayoutInflater inflater;
	private List<RemarkBean> items = new ArrayList<>();
	/**
	 * One shared loader instance serves every row's avatar request.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private PrefsStore prefs;
	public ClueFollowAdapter(Context mLayoutContext) {
		context = mLayoutContext;
		inflater = LayoutInflater.from(context);
		// This preferences file supplies the avatar base address under the key "headphotosrc".
		prefs = new PrefsStore(context, "IDaoweiV7");
	}

	public void setItems(List<RemarkBean> items) {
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

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_sales_clue_follow_item, null);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.sales_clue_follow_item_name);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.sales_clue_follow_item_time);
			viewHolder.remarkView = (TextView) convertView.findViewById(R.id.sales_clue_follow_item_remark);
			viewHolder.filesLayout = (LinearLayout) convertView.findViewById(R.id.sales_clue_follow_item_ll_files);
			viewHolder.flagView = (ImageView) convertView.findViewById(R.id.sales_clue_follow_item_flag_image);
			viewHolder.lineView = (ImageView) convertView.findViewById(R.id.sales_clue_follow_item_line);
			viewHolder.logoView = (de.hdodenhof.circleimageview.CircleImageView) convertView.findViewById(R.id.sales_clue_follow_item_logo);
			viewHolder.llFileLineView = (TextView) convertView.findViewById(R.id.sales_clue_follow_item_ll_file_line);
			viewHolder.fileLineView = (TextView) convertView.findViewById(R.id.file_show_file_line);
			viewHolder.picGridView = (MyGridView) convertView.findViewById(R.id.file_show_pic_voice_video_gridview);
			viewHolder.fileListView = (MyListView) convertView.findViewById(R.id.file_show_file_listview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		RemarkBean remark = items.get(position);
		// Only the newest record, at position 0, gets the green marker; every other row is reset
		// to gray so recycled rows lose the highlight.
		if (position == 0) {
			viewHolder.flagView.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_timeline_green));
		} else {
			viewHolder.flagView.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_timeline_gray));
		}
		String logoUrl = remark.userPhoto;
		// Relative avatar paths get the stored base prepended, so "u/1.png" becomes base +
		// "u/1.png"; values starting with "http", and empty ones, pass through unchanged.
		if (!TextUtils.isEmpty(logoUrl) && !logoUrl.startsWith("http"))
			logoUrl = prefs.getString("headphotosrc") + logoUrl;
		imageLoader.displayImage(logoUrl, viewHolder.logoView, ImageOptions.getHeadPhotoOptions());

		viewHolder.nameView.setText(remark.userName);

		String created_date = remark.create_date;
		if (!TextUtils.isEmpty(created_date))
			viewHolder.timeView.setText(created_date.substring(0, created_date.lastIndexOf(":")));
		viewHolder.remarkView.setText(remark.remark);
		// Times each press on the remark; both timestamps are adapter fields shared by every row,
		// not per-row state.
		viewHolder.remarkView.setOnTouchListener((v, event) -> {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchDownTime = System.currentTimeMillis();
					break;
				case MotionEvent.ACTION_UP:
					touchUpTime = System.currentTimeMillis();
					// A release after 500 ms or more is consumed, so the view's own click handling
					// skips it; shorter presses and other actions return false and reach the view
					// normally.
					return touchUpTime - touchDownTime >= 500; //长按的时长超过500毫秒则为长按事件
			}
			return false;
		});
		final ViewHolder holder = viewHolder;
		// The long-click listener opens the menu through the holder captured in the final local,
		// which triggers the creation listener below.
		viewHolder.remarkView.setOnLongClickListener(v -> {
			holder.remarkView.showContextMenu();
			return true;
		});
		viewHolder.remarkView.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
			// Records this row's remark before adding the copy item (group 0, id 1), so getRemark
			// afterwards returns the text of the row whose menu opened most recently.
			this.remark = remark.remark;
			menu.add(0, 1, 0, context.getString(R.string.copy));
		});
		List<AttachFileBean> files = remark.files;
		// With no attachments the whole files block collapses and the separator line shows in its
		// place; with attachments it is the reverse.
		if (files == null || files.size() == 0) {
			viewHolder.filesLayout.setVisibility(View.GONE);
			viewHolder.llFileLineView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.filesLayout.setVisibility(View.VISIBLE);
			viewHolder.llFileLineView.setVisibility(View.GONE);
			List<AttachFileBean> voiceList = new ArrayList<>();
			List<AttachFileBean> fileList = new ArrayList<>();
			List<AttachFileBean> pictureList = new ArrayList<>();
			List<AttachFileBean> videoList = new ArrayList<>();
			for (int i = 0; i < files.size(); i++) {
				final AttachFileBean fileInfo = files.get(i);
				// Attach types 1, 2 and 4 are picture, voice and video; any other value, 3
				// included, counts as a plain file.
				if (fileInfo.getAttach_type() == 1)//图片
				{
					pictureList.add(fileInfo);
				} else if (fileInfo.getAttach_type() == 2)//语音
				{
					voiceList.add(fileInfo);
				} else if (fileInfo.getAttach_type() == 4)//视频
				{
					videoList.add(fileInfo);
				} else {
					fileList.add(fileInfo);
				}
			}
			//图片、语音、视频
			if (voiceList.size() != 0 || pictureList.size() != 0 || videoList.size() != 0) {
				viewHolder.picGridView.setVisibility(View.VISIBLE);
				// A fresh adapter is built on every bind, so a recycled row never keeps another
				// record's attachments.
				AttachPicVoiceVideoShowAdapter adapter = new AttachPicVoiceVideoShowAdapter(context);
				int num_columns = 3;
				viewHolder.picGridView.setNumColumns(num_columns);
				// The cell size splits the screen width minus 109 dp across three columns: on a
				// 1080-pixel screen where 109 dp is 327 pixels, each cell is (1080 − 327) / 3 =
				// 251 pixels.
				adapter.setItemSize((AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 109.0F)) / num_columns);
				adapter.setAttachLists(videoList, pictureList, voiceList);
				viewHolder.picGridView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				viewHolder.picGridView.setVisibility(View.GONE);
			}
			//文件
			if (fileList.size() != 0) {
				viewHolder.fileLineView.setVisibility(View.VISIBLE);
				viewHolder.fileListView.setVisibility(View.VISIBLE);
				AttachFileAdapter adapter = new AttachFileAdapter(context, 0);
				adapter.setFiles(fileList);
				viewHolder.fileListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				viewHolder.fileLineView.setVisibility(View.GONE);
				viewHolder.fileListView.setVisibility(View.GONE);
			}
		}

		// Only the final record hides the connector line, ending the timeline.
		if (position == items.size() - 1) {
			viewHolder.lineView.setVisibility(View.GONE);
		} else {
			viewHolder.lineView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private long touchDownTime, touchUpTime;
	/**
	 * Returns the text stored when a context menu was last created, or null if none has opened
	 * yet.
	 */
	public String getRemark() {
		return remark;
	}

	private String remark;
	class ViewHolder {
		TextView nameView;
		TextView timeView;
		TextView remarkView;
		LinearLayout filesLayout;
		TextView llFileLineView;
		ImageView flagView;
		ImageView lineView;
		TextView fileLineView;
		MyGridView picGridView; // 图片、语音、视频
		MyListView fileListView; // 文件
		de.hdodenhof.circleimageview.CircleImageView logoView;
	}
}
