/*
 * Binds a list of answer beans to ListView rows, showing the author photo, name, trimmed reply
 * time, text, attachments and assist and reply counts. Each row's listeners close over that row's
 * bean and holder. Taps open the reply list for that answer, long presses build a copy context
 * menu, and assist taps call assistAnswer. assistAnswer posts to the server and, on success,
 * updates the bean in place and rebinds through notifyDataSetChanged. setAnswers must be called
 * before the list asks for its count, and all rows share the touch timestamps and copiedContent.
 */
package com.pelvelix.idaoweiv7.activity.quora;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.anim.BounceAnimator;
import com.pelvelix.idaoweiv7.anim.ViewAnimations;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

public class QuoraAnswerAdapter extends BaseAdapter {

	private Context context;
	private Activity activity;
	private PrefsStore preferences;
	private LayoutInflater inflater;
	/**
	 * Holds the text of the answer whose context menu was built most recently; getCopiedContent
	 * returns it to whoever handles the MENU_COPY item.
	 */
	private String copiedContent; // 复制的内容
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * getCount and getView read this directly, so it must be set before the adapter is attached to
	 * a list.
	 */
	public List<QuoraAnswerItemBean> answers; // ListView数据
	/**
	 * With 0, any user may assist an unassisted answer; any other value also requires module id 50
	 * in the stored "models" list. The value is also passed to the reply list as the "flag" extra.
	 */
	private int mode; // 模式

	private AsyncHttpClient httpClient;

	/**
	 * Every ACTION_DOWN and ACTION_UP on any row's content text overwrites these, so a single pair
	 * serves all rows.
	 */
	private long touchDownTime = 0L;
	private long touchUpTime = 0L;

	public QuoraAnswerAdapter(Context context,Activity activity,int mode) {
		this.mode = mode;
		this.activity = activity;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		preferences = new PrefsStore(this.context,"IDaoweiV7");
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
	}

	@Override
	public int getCount() {
		return answers.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null instead of throwing.
		if (position >= getCount()) {
			return null;
		} else {
			return answers.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AnswerViewHolder holder;
		View view;
		// A new row is inflated and its child views are cached in a holder kept as the view's tag.
		// Recycled rows reuse that holder, so every bind below must set each view's state again,
		// visibility included.
		if (convertView == null) {
			holder = new AnswerViewHolder();
			view = inflater.inflate(R.layout.activity_quora_info_answer_list_item, null);
			// 头像
			holder.photo = (CircleImageView)view.findViewById(R.id.quora_info_answer_list_item_photo);
			// 姓名
			holder.userName = (TextView)view.findViewById(R.id.quora_info_answer_list_item_name);
			// 时间
			holder.time = (TextView)view.findViewById(R.id.quora_info_answer_list_item_time);
			// 内容
			holder.content = (TextView)view.findViewById(R.id.quora_info_answer_list_item_content);
			// 整个Item
			holder.itemLayout = (LinearLayout)view.findViewById(R.id.quora_info_answer_list_item_ll);
			// 赞图标
			holder.assistImage = (ImageView)view.findViewById(R.id.quora_info_answer_list_item_assist_image);
			// 赞文字
			holder.assistText = (TextView)view.findViewById(R.id.quora_info_answer_list_item_assist);
			// 评论按钮
			holder.replyButton = (TextView)view.findViewById(R.id.quora_info_answer_list_item_reply);

			// 附件
			holder.filesLayout = (LinearLayout)view.findViewById(R.id.quora_info_answer_list_item_ll_files);
			// These three sit inside the attachment block, so they are looked up under
			// filesLayout.
			holder.fileLine = holder.filesLayout.findViewById(R.id.file_show_file_line);
			holder.picGrid = holder.filesLayout.findViewById(R.id.file_show_pic_voice_video_gridview);
			holder.fileList = holder.filesLayout.findViewById(R.id.file_show_file_listview);

			view.setTag(holder);
		} else {
			holder = (AnswerViewHolder) convertView.getTag();
			view = convertView;
		}

		final QuoraAnswerItemBean bean = answers.get(position);
		// 加载用户头像
		String photo = bean.reply_user.extInfo.photo;
		// A relative photo path gets the stored "headphotosrc" base prefixed. Values starting with
		// "http" and empty values pass through unchanged.
		if (!TextUtils.isEmpty(photo) && !photo.startsWith("http")){
			photo = preferences.getString("headphotosrc") + photo;
		}
		imageLoader.displayImage(photo, holder.photo, ImageOptions.getHeadPhotoOptions());
		// 姓名
		holder.userName.setText(bean.reply_user.name);
		// 时间
		String time = bean.reply_date;
		// Everything from the last colon on is dropped, so a time ending 12:30:45 shows as ending
		// 12:30. A value with no colon gives -1 and substring throws.
		holder.time.setText(time.substring(0,time.lastIndexOf(":")));
		// 内容
		holder.content.setText(bean.content);
		// Works with the long-click listener below. A press held 500 ms or more consumes
		// ACTION_UP, so the click listener that opens the reply list does not also fire. Returning
		// false otherwise leaves normal click handling in place.
		holder.content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:// 当手指按下时记下当前时间
						touchDownTime = System.currentTimeMillis();
						break;
					case MotionEvent.ACTION_UP:
						touchUpTime = System.currentTimeMillis();
						if (touchUpTime - touchDownTime >= 500)
							return true;
						break;
				}
				return false;
			}
		});
		holder.content.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				holder.content.showContextMenu();
				return true;
			}
		});
		holder.content.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
				// Recorded when the menu is built, so the value matches the row whose menu is
				// open.
				copiedContent = bean.content;
				contextMenu.add(0, MENU_COPY, 0, context.getString(R.string.copy));
			}
		});
		// 附件,对不同的文件进行分类
		List<AttachFileBean> attachFiles = bean.files;
		// Attachments are split by getAttach_type: 1 goes to images, 2 to audios, 4 to videos, and
		// any other value to the plain file list.
		if (attachFiles != null && attachFiles.size() != 0) {
			holder.filesLayout.setVisibility(View.VISIBLE);
			List<AttachFileBean> audios = new ArrayList<>();
			List<AttachFileBean> files = new ArrayList<>();
			List<AttachFileBean> images = new ArrayList<>();
			List<AttachFileBean> videos = new ArrayList<>();
			for (int i = 0; i < attachFiles.size(); i++) {
				AttachFileBean model = attachFiles.get(i);
				if (model.getAttach_type() == 1) {
					images.add(model);
				} else if (model.getAttach_type() == 2) {
					audios.add(model);
				} else if (model.getAttach_type() == 4) {
					videos.add(model);
				} else {
					files.add(model);
				}
			}
			// Images, audio and video share one grid, which is hidden only when all three groups
			// are empty.
			if(audios.size() == 0 && images.size() == 0 && videos.size() == 0){
				holder.picGrid.setVisibility(View.GONE);
			}else{
				holder.picGrid.setVisibility(View.VISIBLE);
				AttachPicVoiceVideoShowAdapter adapter = new AttachPicVoiceVideoShowAdapter(context);
				// Fits four cells per row after subtracting 64 dp. If dpToPx gives 192 px on a
				// 1080 px screen, each cell is (1080 - 192) / 4 = 222 px.
				adapter.setItemSize((AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 64.0F)) / 4);
				adapter.setAttachLists(videos, images, audios);
				holder.picGrid.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
			if (files.size() != 0) {
				holder.fileLine.setVisibility(View.VISIBLE);
				holder.fileList.setVisibility(View.VISIBLE);
				AttachFileAdapter adapter = new AttachFileAdapter(context,1);
				adapter.setFiles(files);
				holder.fileList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				holder.fileLine.setVisibility(View.GONE);
				holder.fileList.setVisibility(View.GONE);
			}
		} else {
			holder.filesLayout.setVisibility(View.GONE);
		}
		// 赞按钮
		holder.assistText.setText(context.getString(R.string.assist) + "（" + bean.assist_count + "）");
        // 评论按钮
		holder.replyButton.setText(context.getString(R.string.reply) + "（" + bean.be_reply_count + "）");
		// is_assist 0 means not yet assisted. Any other value takes the already-assisted branch,
		// which disables both views and shows the selected icon and colour.
		if(bean.is_assist == 0){ // 未赞
			holder.assistImage.setImageResource(R.mipmap.quora_answer_assist);
			holder.assistText.setTextColor(ContextCompat.getColor(context,R.color.attancemanage_color));
			if(mode==0)
			{
				holder.assistText.setEnabled(true);
				holder.assistImage.setEnabled(true);
				holder.assistText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Both views are disabled before the request so a second tap cannot send a
						// duplicate. assistAnswer enables them again when nothing is sent or the
						// server rejects the result.
						holder.assistText.setEnabled(false);
						holder.assistImage.setEnabled(false);
						assistAnswer(bean,holder.assistImage,holder.assistText);
					}
				});
				holder.assistImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						holder.assistText.setEnabled(false);
						holder.assistImage.setEnabled(false);
						assistAnswer(bean,holder.assistImage,holder.assistText);
					}
				});
			}
			else
			{
				// 判断是否有赞权限
				String modelIds = preferences.getString("models");
				// Wrapping the list in commas makes only whole ids match: "3,50" becomes ",3,50,"
				// and passes, while "150,502" becomes ",150,502," and fails.
				String aStr = "," + modelIds + ",";
				if(aStr.contains(",50,")){
					holder.assistText.setEnabled(true);
					holder.assistImage.setEnabled(true);
					holder.assistText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							holder.assistText.setEnabled(false);
							holder.assistImage.setEnabled(false);
							assistAnswer(bean,holder.assistImage,holder.assistText);
						}
					});
					holder.assistImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							holder.assistText.setEnabled(false);
							holder.assistImage.setEnabled(false);
							assistAnswer(bean,holder.assistImage,holder.assistText);
						}
					});
				}else{
					// Without the permission both views are disabled, so taps on them do nothing.
					holder.assistText.setEnabled(false);
					holder.assistImage.setEnabled(false);
				}
			}
		}else {  // 已赞
			holder.assistText.setEnabled(false);
			holder.assistImage.setEnabled(false);
			holder.assistImage.setImageResource(R.mipmap.quora_answer_assisted);
			holder.assistText.setTextColor(ContextCompat.getColor(context, R.color.quora_label_select_color));
		}
		// 整个Item的监听
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Starts the reply list for result with request code 12, passing the bean, its
				// question id, the mode as "flag" and this row's position.
				Intent intent = new Intent(context,QuoraAnswerReplyListActivity.class);
				intent.putExtra("bean",bean);
				intent.putExtra("qid",bean.object.quora_id);
				intent.putExtra("flag",mode);
				intent.putExtra("position",position);
				activity.startActivityForResult(intent,12);
			}
		});
		// 内容的监听
		holder.content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,QuoraAnswerReplyListActivity.class);
				intent.putExtra("bean",bean);
				intent.putExtra("qid",bean.object.quora_id);
				intent.putExtra("flag",mode);
				intent.putExtra("position",position);
				activity.startActivityForResult(intent,12);
			}
		});
		return view;
	}

	class AnswerViewHolder {
		CircleImageView photo;
		MyGridView picGrid;
		MyListView fileList;
		LinearLayout filesLayout;
		LinearLayout itemLayout;
		ImageView assistImage;
		TextView userName;
		TextView time;
		TextView content;
		TextView assistText;
		TextView replyButton;
		TextView fileLine;
	}

	public String getCopiedContent(){
		return copiedContent;
	}

	/**
	 * Menu.FIRST is 1, so the copy item's id is 3; context-menu selection handling must compare
	 * against this value.
	 */
	public static final int MENU_COPY = Menu.FIRST + 2;

	/**
	 * Replaces the backing list by assignment; the caller must then call notifyDataSetChanged.
	 */
	public void setAnswers(List<QuoraAnswerItemBean> answers) {
		this.answers = answers;
	}

	/**
	 * 赞答案
	 */
	private void assistAnswer(final QuoraAnswerItemBean bean , final ImageView imageView , final TextView textView){
		// 第一步，判断网络
		if (NetworkUtil.isNetworkAvailable(context)) {
			// 第二步，封装请求参数
			RequestParams params = new RequestParams();
			// Url
			String url = ApiUrls.siteBaseUrl + ApiUrls.replyAssistUrl;
			// did
			params.put("did", bean.reply_id);
			// 类型
			int type = 1;
			params.put("type",String.valueOf(type));
			// 系统标识
			params.put("os", "1");
			// 版本号
			params.put("ver", "9.55");
			// 企业ID
			params.put("productid", preferences.getString("productid"));
			// 用户token
			String token = preferences.getString("token") + preferences.getString("modelid");
			// The stored module id is appended directly to the stored token with no separator.
			params.put("token", token);

			// 第三步，发送请求
			PersistentCookieStore cookieStore = new PersistentCookieStore(context);
			// Cookies from the persistent store are formatted into a header value by the
			// browser-compatible spec and passed to the post.
			BrowserCompatSpec specProvider = new BrowserCompatSpec();
			httpClient.post(null, url, specProvider.formatCookies(cookieStore.getCookies()),params,null,
					new JsonHttpResponseHandler(context) {
						// When any request ends, every request tied to this context on the shared
						// client is cancelled.
						public void onFinish() {
							httpClient.cancelRequests(context, true);
							super.onFinish();
						}
						// State changes only for HTTP 200 with a result JsonDataParser accepts. An
						// accepted result bounces the icon after 500 ms.
						public void onSuccess(final int resultCode, JSONObject response) {
							if (resultCode == 200) {
								boolean isResultOk = JsonDataParser.isResultOk(response);
								if (isResultOk) {
									// 动画效果
									ViewAnimations.create(new BounceAnimator())
											.setDelay(500L)
											.into(imageView);
									// 数据刷新
									bean.is_assist = 1;
									// The bean is updated locally rather than reloaded.
									// notifyDataSetChanged then rebinds the row, which takes the
									// already-assisted branch with the new count.
									bean.assist_count = bean.assist_count + 1;
									if(TextUtils.isEmpty(bean.assist_uids)){
										bean.assist_uids = preferences.getString("user_id");
									}else{
										// The current user's id and nickname become the first
										// entry when the list is empty; otherwise they are
										// appended, ids after "," and names after ", ".
										bean.assist_uids = bean.assist_uids + "," + preferences.getString("user_id");
									}
									if(TextUtils.isEmpty(bean.assist_unames)){
										bean.assist_unames = preferences.getString("nicename");
									}else{
										bean.assist_unames = bean.assist_unames + ", " + preferences.getString("nicename");
									}
									notifyDataSetChanged();
								}else{
									// A rejected result enables both views again so the user can
									// retry.
									textView.setEnabled(true);
									imageView.setEnabled(true);
								}
							}
							super.onSuccess(resultCode,response);
						}
					});
		} else {
			// With no network nothing is sent: a toast is shown and both views are enabled again.
			ToastCompat.makeToast(context,context.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
			textView.setEnabled(true);
			imageView.setEnabled(true);
		}
	}
}
