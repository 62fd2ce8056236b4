/*
 * Renders the note list of a customer or of a connection, depending on `source`. Each note is
 * plain text, a set of voice attachments, or an image, with a spinner or a fail icon showing its
 * send state. Tapping the fail icon opens a resend dialog. Confirming it resets the note to
 * sending and passes it to `CustomerNoteActivity.instance` or `ConnectionNoteFragment.instance`.
 * Long-pressing text or an image builds a context menu and stores `copyText` or `savePath` for the
 * host to read through the getters. A list whose first element is a String renders as an
 * empty-state page, and `setItems` must be called before rows are requested.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.ImageShowActivity;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionNoteFragment;
import com.pelvelix.idaoweiv7.activity.task.VoiceAttachAdapter;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.XListView;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class CustomerNoteAdapter extends BaseAdapter implements View.OnClickListener
{
	private Context context;
	private XListView listView;
	/**
	 * Selects the note's origin; it is read when formatting the time line and when picking which
	 * resend target to call.
	 */
	private int source;
	/**
	 * Holds either `CustomerNoteItemBean` entries or a placeholder whose first element is a
	 * String, which means the list is empty.
	 */
	public List<?> items;
	private Animation enterAnimation;
	/**
	 * Marks that row 0 should animate on the next bind; it is cleared after that row is bound
	 * once.
	 */
	private boolean needsAnimation = false;
	private Dialog dialog;
	private LayoutInflater inflater;
	/**
	 * Holds the text of the note whose copy menu was last built, for `getCopyText`.
	 */
	private String copyText;
	/**
	 * Holds the file path of the image whose save menu was last built, either the local file or
	 * the cached full image.
	 */
	private String savePath;
	private CustomerNoteItemBean selectedBean;
	/**
	 * These ids tag the copy and save context-menu items, so the host can tell which was chosen.
	 */
	private final int copyMenuId = 11;
	private final int saveMenuId = 15;
	private PrefsStore prefs;
	//图片加载
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * These two timestamps are shared by every text row's touch listener; they measure the latest
	 * press.
	 */
	private long lastTouchDown;
	private long lastTouchUp;
	
	public CustomerNoteAdapter(Context context, XListView listView) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.listView = listView;
		enterAnimation = AnimationUtils.loadAnimation(this.context, R.anim.anim_top_in);
		// The stored `token` and `productid` are read when building image URLs.
		prefs = new PrefsStore(this.context, "IDaoweiV7");
	}
	
	public String getCopyText() {
		return copyText;
	}
	public String getSavePath() {
		return savePath;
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
		NoteViewHolder holder;
		View view;
		
		//如果列表内容为空时，显示空白提示页
		if ("class java.lang.String".equals(items.get(0).getClass().toString())) {
			view = inflater.inflate(R.layout.listview_empty_footer, null);
			listView.setFooterView(false, false);
		}
		else
		{
			// With real notes present, the footer is switched on for every bound row.
			listView.setFooterView(true, true);
			if (convertView == null)
			{
				holder = new NoteViewHolder();
				view = inflater.inflate(R.layout.activity_customer_note_item, null);
				
				holder.timeText = (TextView) view.findViewById(R.id.customer_note_item_time);
				holder.contentText = (TextView) view.findViewById(R.id.customer_note_item_content);
				holder.voiceList = (MyListView) view.findViewById(R.id.customer_note_item_voice_listview);
				holder.photoView = (ImageView) view.findViewById(R.id.customer_note_item_photo);
				holder.sendFailIcon = (ImageView) view.findViewById(R.id.customer_note_item_sendfail);
				holder.contentLayout = (LinearLayout) view.findViewById(R.id.customer_note_item_ll);
				holder.progressBar = (ProgressBar) view.findViewById(R.id.customer_note_item_progressbar);
				
				view.setTag(holder);
			}
			else
			{
				view = convertView;
				holder = (NoteViewHolder) view.getTag();
			}
			
			final CustomerNoteItemBean bean = (CustomerNoteItemBean) items.get(position);
			
			// Only row 0 animates, and only once per `setItems(..., true)`, because the flag is
			// cleared right after.
			if (position == 0 && needsAnimation)
			{
				LayoutAnimationController controller = new LayoutAnimationController(enterAnimation);
				controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
				controller.setDelay(0.2f);
				holder.contentLayout.setLayoutAnimation(controller);
				
				//再次界面刷新时，防止所有信息都要动画效果。
				needsAnimation = false;
			}
			
			//isSend=0 发送中；isSend=1 发送成功；isSend=2 发送失败
			int isSend = bean.isSend;
			// Any value other than 1 or 2, including 0 while sending, shows the progress bar.
			if (isSend == 1) {
				holder.sendFailIcon.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.GONE);
			} else if (isSend == 2) {
				holder.sendFailIcon.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.GONE);
			} else {
				holder.sendFailIcon.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.VISIBLE);
			}
			
			String timeString = bean.record_time;
			// The part after the last colon is cut off, so "12:30:45" shows as "12:30".
			if (!TextUtils.isEmpty(timeString) && timeString.contains(":")) {
				timeString = timeString.substring(0, timeString.lastIndexOf(":"));
			}
			// Source 1 shows the time alone; any other source prefixes the author name and two
			// spaces.
			if(source == 1) {
				holder.timeText.setText(timeString);
			} else {
				holder.timeText.setText(bean.username + "  " + timeString);
			}
			
			// `data_type` 0 means text; any other value is handled as attachments.
			if (bean.data_type == 0) {
				//文本
				holder.contentText.setVisibility(View.VISIBLE);
				holder.voiceList.setVisibility(View.GONE);
				holder.photoView.setVisibility(View.GONE);

				holder.contentText.setText(bean.content);
				final NoteViewHolder finalHolder = holder;
				//长按
				holder.contentText.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						finalHolder.contentText.showContextMenu();
						return true;
					}
				});
				//按下超过500毫秒后抬起时消费该事件
				holder.contentText.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch(event.getAction()){
						case MotionEvent.ACTION_DOWN:
							lastTouchDown = System.currentTimeMillis();
							break;
						case MotionEvent.ACTION_UP:
							lastTouchUp= System.currentTimeMillis();
							if(lastTouchUp - lastTouchDown >= 500L){
								return true;
							}
							break;
						}
						return false;
					}
				});
				//复制
				holder.contentText.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
					@Override
					public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
						// The note's text is stored when the menu is built, so `getCopyText`
						// returns the note whose menu was opened last.
						copyText = bean.content;
						menu.add(0, copyMenuId, 0, context.getString(R.string.copy));
					}
				});
			}
			else
			{
				holder.contentText.setVisibility(View.GONE);
			
				final List<AttachFileBean> files = bean.files;
				// With null or empty `files`, only the text view is hidden here.
				if (files != null && files.size() != 0)
				{
					//判断是语音还是图片
					if (files.get(0).getAttach_type() == 1)
					{
						//语音
						holder.voiceList.setVisibility(View.VISIBLE);
						holder.photoView.setVisibility(View.GONE);

						// A new voice adapter is created on each bind and given this note's files.
						VoiceAttachAdapter adapter = new VoiceAttachAdapter(context);
						adapter.setAttachFiles(files);
						holder.voiceList.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
					else
					{
						//图片
						holder.voiceList.setVisibility(View.GONE);
						holder.photoView.setVisibility(View.VISIBLE);

						// `attach_id` is tried as a local path first, and it is used as the server
						// id in the URLs when no such file exists.
						final String attachId = files.get(0).getAttach_id();
						if(FileUtils.fileExists(attachId)) {
							//本地文件加载
							imageLoader.displayImage("file://" + attachId, holder.photoView,
									ImageOptions.getLocalImageOptions());
						} else {
							//从服务器加载缩略图
							imageLoader.displayImage(ApiUrls.siteBaseUrl + ApiUrls.attachDownloadUrl +
											"min=1&token=" + prefs.getString("token") + "&os=1&ver=9.55&productid=" + prefs.getString("productid") + "&id=" + attachId,
									holder.photoView, ImageOptions.getDisplayOptions());
						}
						
						//图片浏览
						holder.photoView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, ImageShowActivity.class);

								// The whole file list is passed with position 0 and flag 2 to the
								// image viewer.
								intent.putExtra("imagelist", (Serializable)bean.files);
								intent.putExtra("position", 0);
								intent.putExtra("flag", 2);
								context.startActivity(intent);
							}
						});
						//图片保存
						holder.photoView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
							@Override
							public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
								//本地文件直接保存
								if(FileUtils.fileExists(attachId)) {
									// A local image is saved straight from its own path.
									savePath = attachId;
									menu.add(0, saveMenuId, 0, context.getString(R.string.save));
								} else {
									//查找磁盘缓存中的原图，存在时才可保存
									File file = imageLoader.getDiskCache().get(ApiUrls.siteBaseUrl + ApiUrls.attachDownloadUrl +
											"token=" + prefs.getString("token") + "&os=1&ver=9.55&productid=" + prefs.getString("productid") + "&id=" + attachId);
									if(file.exists()) {
										savePath = file.getPath();
										menu.add(0, saveMenuId, 0, context.getString(R.string.save));
									}
								}
							}
						});
					}
				}
			}
			
			// The resend listener is bound on every row, but the icon is only visible when
			// `isSend` is 2.
			holder.sendFailIcon.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showResendDialog(bean);
				}
			});
		}
		
		return view;
	}
	
	@Override
	public void onClick(View v)
	{
		// Handles the resend dialog's two buttons; confirm uses `selectedBean` stored by
		// `showResendDialog`.
		switch (v.getId())
		{
		case R.id.dialog_notice_cancle:
			dialog.cancel();
			break;

		case R.id.dialog_notice_confirm:
			dialog.cancel();
			// Setting `isSend` to 0 before `notifyDataSetChanged` makes the row show the spinner
			// again while the resend runs.
			selectedBean.isSend = 0;
			// Source 0 resends through the customer note screen; every other value goes to the
			// connection note fragment.
			if(source == 0) {
				CustomerNoteActivity.instance.resendMessage(selectedBean);
			} else {
				ConnectionNoteFragment.instance.resendNote(selectedBean);
			}
			
			notifyDataSetChanged();
			break;
			
		default:
			break;
		}
	}
	
	//设置数据源
	public void setItems(List<?> items, boolean needsAnimation)
	{
		this.items = items;
		this.needsAnimation = needsAnimation;
	}
	
	//设置来源：0 客户记事，其他 人脉记事
	public void setSource(int Sourcee)
	{
		this.source = Sourcee;
	}
	
	/**
	 * Stores the note before showing the dialog so `onClick` knows which note to resend.
	 */
	private void showResendDialog(CustomerNoteItemBean bean)
	{
		selectedBean = bean;
		dialog = new Dialog(context, R.style.MyDialogStyleBottom);
		dialog.setContentView(R.layout.dialog_notice);
		Window window = dialog.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(true);

		Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_notice_cancle);
		Button confirmBtn = (Button) dialog.findViewById(R.id.dialog_notice_confirm);
		TextView contentText = (TextView) dialog.findViewById(R.id.dialog_notice_content);
		contentText.setText(context.getString(R.string.resend_content));

		confirmBtn.setOnClickListener(new ActivityClickListener(this));
		cancelBtn.setOnClickListener(new ActivityClickListener(this));

		dialog.show();
	}
	
	/**
	 * Caches one note row's child views.
	 */
	class NoteViewHolder
	{
		public TextView timeText;
		public TextView contentText;
		public MyListView voiceList;
		public ImageView photoView;
		public ImageView sendFailIcon;
		public LinearLayout contentLayout;
		public ProgressBar progressBar;
	}
}
