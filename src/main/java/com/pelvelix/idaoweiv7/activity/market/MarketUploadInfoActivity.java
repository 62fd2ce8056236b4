/*
 * Shows one marketing record fetched from the server by the "oid" intent extra, with its title,
 * uploader, date, text, sorted attachments, linked customers, competitors and region, and lets the
 * owner delete or edit it. onCreate reads the extras and calls loadUploadInfo; its callback parses
 * a MarketUploadInfoBean into uploadInfo and fillData draws it. Reply and edit screens are started
 * for a result, and onActivityResult sets the replied and modified flags that goBack checks.
 * Delete confirmation reaches deleteUploadInfo through the shared onClick, which also handles the
 * dialog buttons. Both exits send result code 11 with the list "position" back to the caller.
 */
package com.pelvelix.idaoweiv7.activity.market;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.audio.VoicePlayer;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 营销详情
 */
public class MarketUploadInfoActivity extends SwipeBackActivity implements OnClickListener{
	/**
	 * Drawn to the right of the interaction button when the caller passes is_reply 0, and removed
	 * once the reply screen is opened.
	 */
	private Drawable unreadIcon;
	private TextView tvBack;
	private TextView tvInteraction;

	private TextView tvTitle;
	private TextView tvUsername;
	private TextView tvCreateDate;
	private TextView tvContent;
	private LinearLayout layoutFiles;
	private LinearLayout layoutRelationCustomer;
	private LinearLayout layoutRelationComplete;
	private LinearLayout layoutRegion;
	private TextView tvRelationCustomer;
	private TextView tvRelationComplete;

	private TextView tvLine;
	private TextView fileLine;

	private TextView tvDelete;
	private TextView tvModify;
	private Dialog dialog;

	private TextView tvRegion;
	private CircleImageView ciLogo;

	/**
	 * Filled by fillData from uploadInfo.files according to attach type, and cleared first on
	 * every call.
	 */
	private List<AttachFileBean> voiceFiles = new ArrayList<AttachFileBean>();
	private List<AttachFileBean> otherFiles = new ArrayList<AttachFileBean>();
	private List<AttachFileBean> pictureFiles = new ArrayList<AttachFileBean>();
	private List<AttachFileBean> videoFiles = new ArrayList<AttachFileBean>();

	private MyGridView gridPicVoiceVideo;
	private MyListView listFiles;

	/**
	 * Index of this record in the caller's list, read from the intent and returned unchanged in
	 * every result.
	 */
	private int position;
	private String oid;
	private String userId;
	/**
	 * Starts as the caller's "replyCount" extra, is replaced by the reply screen's "size" result,
	 * and goes back as "size" from goBack.
	 */
	private String replyCount;

	private Context context;
	private AsyncHttpClient httpClient;
	private LoadingDialog progressDialog;
	private PrefsStore preferences;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private MarketUploadInfoBean uploadInfo;
	/**
	 * Set by the content view's touch listener to time each press, so a press of 500 ms or more
	 * can be told apart from a tap.
	 */
	private long downTime;
	private long upTime;
	/**
	 * Context menu item id, checked again in onContextItemSelected next to the adapter's save
	 * item.
	 */
	private final int COPY_MENU_ID = 11;
	/**
	 * Request codes that onActivityResult uses to tell a return from the reply screen from a
	 * return from the edit screen.
	 */
	private final int REQUEST_REPLY = 12;
	private final int REQUEST_MODIFY = 13;
	/**
	 * Set only in onActivityResult; goBack returns a result only when one of them is true.
	 */
	private boolean replied = false;
	private boolean modified = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_upload_info);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		((IDaoweiApplication) getApplication()).addActivity(MarketUploadInfoActivity.this);
		oid = getIntent().getStringExtra("oid");
		userId = getIntent().getStringExtra("user_id");
		replyCount = getIntent().getStringExtra("replyCount");
		position = getIntent().getIntExtra("position", 0);
		// Defaults to 1, so the unread icon shows only when the caller passes 0 explicitly.
		int is_reply = getIntent().getIntExtra("is_reply", 1);
		context = this;
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		progressDialog = LoadingDialog.createDialog(context);
		preferences = new PrefsStore(context, "IDaoweiV7");
		tvBack = (TextView) findViewById(R.id.market_upload_info_tv_back);
		tvInteraction = (TextView) findViewById(R.id.market_upload_info_tv_interaction);
		tvTitle = (TextView) findViewById(R.id.market_upload_info_tv_title);
		tvUsername = (TextView) findViewById(R.id.market_upload_info_tv_username);
		tvCreateDate = (TextView) findViewById(R.id.market_upload_info_tv_createdate);
		tvContent = (TextView) findViewById(R.id.market_upload_info_tv_content);
		tvRelationCustomer = (TextView) findViewById(R.id.market_upload_info_tv_relationcustomer);
		tvRelationComplete = (TextView) findViewById(R.id.market_upload_info_tv_relationcomplete);
		tvLine = (TextView) findViewById(R.id.market_upload_info_tv_line);
		tvDelete = (TextView) findViewById(R.id.market_upload_info_tv_delete);
		tvModify = (TextView) findViewById(R.id.market_upload_info_tv_motify);
		tvRegion = (TextView) findViewById(R.id.market_upload_info_tv_region);
		ciLogo = (CircleImageView) findViewById(R.id.market_upload_info_ci_logo);
		layoutRelationCustomer = (LinearLayout) findViewById(R.id.market_upload_info_ll_relationcustomer);
		layoutRelationComplete = (LinearLayout) findViewById(R.id.market_upload_info_ll_relationcomplete);
		layoutRegion = (LinearLayout) findViewById(R.id.market_upload_info_ll_region);
		layoutFiles = (LinearLayout) findViewById(R.id.market_upload_info_ll_files);
		fileLine = (TextView) layoutFiles.findViewById(R.id.file_show_file_line);
		gridPicVoiceVideo = (MyGridView) layoutFiles.findViewById(R.id.file_show_pic_voice_video_gridview);
		listFiles = (MyListView) layoutFiles.findViewById(R.id.file_show_file_listview);
		tvBack.setOnClickListener(new ActivityClickListener(this));
		tvInteraction.setOnClickListener(new ActivityClickListener(this));
		tvDelete.setOnClickListener(new ActivityClickListener(this));
		tvModify.setOnClickListener(new ActivityClickListener(this));
		unreadIcon = ContextCompat.getDrawable(context,R.mipmap.icon_unread);
		// setCompoundDrawables draws a drawable only at the bounds already set on it, so bounds
		// are set here to the icon's minimum size.
		unreadIcon.setBounds(0, 0,unreadIcon.getMinimumWidth(), unreadIcon.getMinimumHeight());
		if(is_reply == 0) {
			tvInteraction.setCompoundDrawables(null, null,unreadIcon, null);
		} else {
			tvInteraction.setCompoundDrawables(null, null,null, null);
		}
		// The screen stays empty until this request succeeds; the buttons that need uploadInfo
		// check for null.
		loadUploadInfo(oid);
	}

	/**
	 * 后退
	 */
	private void goBack() {
		// When nothing was replied to or edited, no result is set and the caller gets the default
		// cancelled result.
		if(replied || modified) {
			Intent intentBack = new Intent();
			intentBack.putExtra("size",replyCount);
			intentBack.putExtra("name",tvTitle.getText().toString());
			intentBack.putExtra("position", position);
			// Same code 11 as a successful delete; the caller tells them apart by the "delete"
			// extra.
			setResult(11, intentBack);
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a non-null data intent counts; resultCode is ignored, so returning without data
		// changes nothing.
		if (requestCode == REQUEST_REPLY && data != null) {
			replyCount = String.valueOf(data.getIntExtra("size", 0));
			replied = true;
		} else if (requestCode == REQUEST_MODIFY && data != null) {
			modified = true;
			// After an edit the record is fetched again, and fillData redraws every view from the
			// new bean.
			loadUploadInfo(oid);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.market_upload_info_tv_back:
				goBack();
				break;
			// These two ids belong to the buttons of the dialog built in showDeleteDialog, so they
			// reach this method too.
			case R.id.dialog_notice_cancle:
				dialog.cancel();
				break;
			case R.id.dialog_notice_confirm:
				dialog.cancel();
				deleteUploadInfo();
				break;
			case R.id.market_upload_info_tv_interaction:
				// Before the first load succeeds, tapping interaction does nothing.
				if(uploadInfo != null) {
					intent = new Intent(context,MarketReplyActivity.class);
					intent.putExtra("did", oid);
					intent.putExtra("title", tvTitle.getText().toString());
					intent.putExtra("time", tvCreateDate.getText().toString());
					startActivityForResult(intent, REQUEST_REPLY);
					// 清空未读图标
					tvInteraction.setCompoundDrawables(null,null,null,null);
				}
				break;
			case R.id.market_upload_info_tv_delete:
				showDeleteDialog();
				break;
			case R.id.market_upload_info_tv_motify:
				intent = new Intent(context,MarketUploadAddActivity.class);
				intent.putExtra("flag", 2);
				// The whole bean is passed as a Serializable extra, together with the flag value
				// 2.
				intent.putExtra("bean", uploadInfo);
				startActivityForResult(intent, REQUEST_MODIFY);
				break;

			default:
				break;
		}
	}

	/**
	 * 长按显示菜单
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		// 设置menu
		menu.add(0, COPY_MENU_ID, 0, context.getString(R.string.copy));
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case COPY_MENU_ID:
				ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies the full text of the content view, whatever part of it the press landed
				// on.
				ClipData clip = ClipData.newPlainText("Label", tvContent.getText().toString());  //添加文本到Clip对象
				clipboard.setPrimaryClip(clip);  //把clip对象放在剪切板中
				return true;
			case AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID:
				// 保存语音文件
				VoicePlayer.saveToExternal(preferences.getString("willSaveVoicePath"), context);
				return true;
			default:
				return super.onContextItemSelected(item);
		}
	}

	@Override
	protected void onDestroy() {
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		AppUtils.dismissDialog(progressDialog);
		// Leaving the screen cancels any load or delete still in progress, and their onFinish
		// callbacks dismiss the loading dialog.
		httpClient.cancelRequests(context,true);
		VoicePlayer.getInstance(context).stop();
		super.onPause();
	}

	/**
	 * 删除对话框
	 */
	private void showDeleteDialog() {
		// A new dialog is built on every tap and stored in the field, so onClick always cancels
		// the one shown most recently.
		dialog = new Dialog(context, R.style.MyDialogStyleBottom);
		dialog.setContentView(R.layout.dialog_notice);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(true);
		Button buttonCancle = (Button)dialog.findViewById(R.id.dialog_notice_cancle);
		Button buttonConfirm = (Button)dialog.findViewById(R.id.dialog_notice_confirm);
		TextView textContent = (TextView) dialog.findViewById(R.id.dialog_notice_content);
		textContent.setText(context.getString(R.string.delete_content));
		buttonConfirm.setOnClickListener(new ActivityClickListener(this));
		buttonCancle.setOnClickListener(new ActivityClickListener(this));
		dialog.show();
	}
	
	/**
	 * 数据填充
	 */
	private void fillData() {
		// fillData runs again after an edit, so the lists are emptied first to stop attachments
		// being added twice.
		voiceFiles.clear();
		otherFiles.clear();
		pictureFiles.clear();
		videoFiles.clear();
		tvTitle.setText(uploadInfo.title);
		String photo = uploadInfo.user.extInfo.photo;
		// A photo value not starting with "http" is treated as a relative path and prefixed with
		// the "headphotosrc" preference; an empty value is passed as it is.
		if(!TextUtils.isEmpty(photo) && !photo.startsWith("http")) {
			photo = preferences.getString("headphotosrc")+photo;
		}
		imageLoader.displayImage(photo, ciLogo, ImageOptions.getHeadPhotoOptions());
		// Name and department are shown on one line, separated by two spaces.
		tvUsername.setText(uploadInfo.user.name+"  "+uploadInfo.user.groupsname);
		String createDate = uploadInfo.create_date;
		// Keeps only the text before the first space of create_date, which drops the time part.
		tvCreateDate.setText(createDate.substring(0, createDate.indexOf(" ")));
		tvContent.setText(uploadInfo.up_desc);

		tvContent.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				// A long press opens the context menu built in onCreateContextMenu, which offers
				// the copy item.
				tvContent.showContextMenu();
				return true;
			}
		});
		tvContent.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
					case MotionEvent.ACTION_UP:
						upTime = System.currentTimeMillis();
						// Returning true on a release at least 500 ms after the press consumes the
						// up event, so the view does not also handle it as a click; a shorter tap
						// falls through.
						if(upTime - downTime >= 500) {
							return true;
						} else {
							return false;
						}
					case MotionEvent.ACTION_DOWN:
						downTime = System.currentTimeMillis();
						return false;
				}
				return false;
			}
		});
		// Routes the content view's context menu to this activity's onCreateContextMenu.
		tvContent.setOnCreateContextMenuListener(this);

		// Delete and edit are shown only when the stored "user_id" preference equals the "user_id"
		// extra passed in.
		if(preferences.getString("user_id").equals(userId)) {
			tvDelete.setVisibility(View.VISIBLE);
			tvModify.setVisibility(View.VISIBLE);
		} else {
			tvDelete.setVisibility(View.GONE);
			tvModify.setVisibility(View.GONE);
		}
		List<AttachFileBean> attachFiles = uploadInfo.files;
		if(attachFiles == null || attachFiles.size() == 0) {
			layoutFiles.setVisibility(View.GONE);
		} else {
			layoutFiles.setVisibility(View.VISIBLE);
			// Type 1 goes to pictures, 2 to voice, 4 to video, and any other value to the plain
			// file list.
			for(int i = 0;i < attachFiles.size();i ++) {
				AttachFileBean bean = attachFiles.get(i);
				if(bean.getAttach_type() == 1) {
					pictureFiles.add(bean);
				} else if(bean.getAttach_type() == 2) {
					voiceFiles.add(bean);
				} else if(bean.getAttach_type() == 4) {
					videoFiles.add(bean);
				} else {
					otherFiles.add(bean);
				}
			}
			// The media grid shows only if at least one picture, voice or video file exists.
			if(voiceFiles.size() == 0 && pictureFiles.size() == 0 && videoFiles.size() == 0) {
				gridPicVoiceVideo.setVisibility(View.GONE);
			} else {
				gridPicVoiceVideo.setVisibility(View.VISIBLE);
				AttachPicVoiceVideoShowAdapter pictureAdapter = new AttachPicVoiceVideoShowAdapter(context);
				// Four cells share the screen width minus 67dp; on a 1080-pixel screen where 67dp
				// is 201 pixels, each cell is (1080-201)/4, about 219 pixels.
				pictureAdapter.setItemSize((AppUtils.getScreenWidth(context)-AppUtils.dpToPx(context, 67.0F)) / 4);
				// The adapter receives the lists in the order video, picture, voice.
				pictureAdapter.setAttachLists(videoFiles,pictureFiles,voiceFiles);
				gridPicVoiceVideo.setAdapter(pictureAdapter);
				pictureAdapter.notifyDataSetChanged();
			}
			// The divider line and file list are shown or hidden together, only for files that are
			// not media.
			if(otherFiles.size() == 0 ) {
				fileLine.setVisibility(View.GONE);
				listFiles.setVisibility(View.GONE);
			} else {
				fileLine.setVisibility(View.VISIBLE);
				listFiles.setVisibility(View.VISIBLE);
				AttachFileAdapter fileAdapter = new AttachFileAdapter(context, 0);
				fileAdapter.setFiles(otherFiles);
				listFiles.setAdapter(fileAdapter);
				fileAdapter.notifyDataSetChanged();
			}
		}

		// The divider and all three relation rows are hidden only when there are no customers, no
		// competitors and no province (empty or "0").
		if(uploadInfo.customers.size() == 0 && uploadInfo.opponents.size() == 0
				&& (TextUtils.isEmpty(uploadInfo.province_id) || "0".equals(uploadInfo.province_id))) {
			tvLine.setVisibility(View.GONE);
			layoutRelationComplete.setVisibility(View.GONE);
			layoutRelationCustomer.setVisibility(View.GONE);
			layoutRegion.setVisibility(View.GONE);
		} else {
			tvLine.setVisibility(View.VISIBLE);
			//关联客户
			if(uploadInfo.customers.size() == 0) {
				layoutRelationCustomer.setVisibility(View.GONE);
			} else {
				layoutRelationCustomer.setVisibility(View.VISIBLE);
				// Names are joined with commas and no trailing comma; customers A, B and C give
				// "A,B,C".
				StringBuffer buffer = new StringBuffer();
				for(int i = 0;i < uploadInfo.customers.size();i ++) {
					if(i == 0) {
						buffer.append(uploadInfo.customers.get(i).customer_name);
					} else {
						buffer.append("," + uploadInfo.customers.get(i).customer_name);
					}
				}
				tvRelationCustomer.setText(buffer.toString());
			}

			//关联竞争对手
			if(uploadInfo.opponents.size() == 0) {
				layoutRelationComplete.setVisibility(View.GONE);
			} else {
				layoutRelationComplete.setVisibility(View.VISIBLE);
				StringBuffer buffer = new StringBuffer();
				for(int i = 0;i < uploadInfo.opponents.size();i ++) {
					if(i == 0) {
						buffer.append(uploadInfo.opponents.get(i).title);
					} else {
						buffer.append("," + uploadInfo.opponents.get(i).title);
					}
				}
				tvRelationComplete.setText(buffer.toString());
			}

			//地区
			if(TextUtils.isEmpty(uploadInfo.province_id) || "0".equals(uploadInfo.province_id)) {
				layoutRegion.setVisibility(View.GONE);
			} else {
				layoutRegion.setVisibility(View.VISIBLE);
				String provinceName = uploadInfo.provinceName;
				String cityName = uploadInfo.cityName;
				String countryName = uploadInfo.countryName;
				// Missing city or third-level names become empty strings so they add nothing when
				// concatenated.
				if(TextUtils.isEmpty(countryName)) {
					countryName = "";
				}
				if(TextUtils.isEmpty(cityName)) {
					cityName = "";
				}
				// When the province and city names are the same, the city is left out; province
				// "A", city "A" and third name "X" give "AX" instead of "AAX".
				if(provinceName.equals(cityName)) {
					tvRegion.setText(provinceName+countryName);
				} else {
					tvRegion.setText(provinceName+cityName+countryName);
				}
			}
		}
	}
	
	/**
	 * 加载详情数据
	 */
	private void loadUploadInfo(String oid) {
		// With no network, only a toast is shown and no request is sent.
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("oid", oid);
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", preferences.getString("productid"));
			// The token parameter is the stored token with the stored "modelid" appended to it.
			params.put("token", preferences.getString("token")+preferences.getString("modelid"));
			CookieSpecBase cs = new BrowserCompatSpec();
			// Cookies saved in the persistent store are formatted as a browser-compatible cookie
			// header for this request.
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.uploadInfoUrl, cs.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context){
				@Override
				public void onFinish() {
					AppUtils.dismissDialog(progressDialog);
					// Runs after success or failure, so the loading dialog shown in onStart is
					// always dismissed here.
					httpClient.cancelRequests(context, true);
					super.onFinish();
				}

				@Override
				public void onStart() {
					AppUtils.showDialog(progressDialog, MarketUploadInfoActivity.this);
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == 200) {
						if(JsonDataParser.isResultOk(response)) {
							// fillData runs only when the result is OK and parsing gives a bean; a
							// 200 reply with a result that is not OK changes nothing on screen.
							uploadInfo = JsonUtils.parseDataObject(response,MarketUploadInfoBean.class);
							if(uploadInfo != null) {
								fillData();
							}
						} 
					}else {
						ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}
			});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 删除
	 */
	private void deleteUploadInfo() {
		if (NetworkUtil.isNetworkAvailable(context)) {
			RequestParams params = new RequestParams();
			params.put("oid", oid);
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", preferences.getString("productid"));
			params.put("token", preferences.getString("token")+preferences.getString("modelid"));
			CookieSpecBase cs = new BrowserCompatSpec();
			// Sends the same parameters as loadUploadInfo to the delete endpoint.
			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.uploadDeleteUrl, cs.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context){
				@Override
				public void onFinish() {
					AppUtils.dismissDialog(progressDialog);
					httpClient.cancelRequests(context, true);
					super.onFinish();
				}

				@Override
				public void onStart() {
					AppUtils.showDialog(progressDialog, MarketUploadInfoActivity.this);
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (statusCode == 200) {
						// The server's message is shown for every 200 reply, whether the delete
						// worked or not.
						ToastCompat.makeToast(context, JsonDataParser.getMessage(response),Toast.LENGTH_SHORT).show();
						if(JsonDataParser.isResultOk(response)) {
							// On success the caller receives "delete" true with the position so it
							// can update its list, and this screen closes.
							Intent intent = new Intent();
							intent.putExtra("delete", true);
							intent.putExtra("position", position);
							setResult(11, intent);
							finish();
						}
					}else {
						ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}
			});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
}
