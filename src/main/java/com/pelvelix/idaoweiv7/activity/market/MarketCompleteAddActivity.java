/*
 * Screen for adding a market record, or editing one when launched with flag 1. A record has a
 * title, a description and attachments of four kinds: pictures, voice clips, videos and other
 * files. The attachment lists are also held on the application object: onCreate publishes existing
 * attachments there when editing, onActivityResult reads them back after the file picker returns,
 * and onDestroy empties them. On confirm, validateInput gates upload, which builds a multipart
 * request with addFileParams and, when editing, getDeletedIds, then posts it with the stored
 * cookies. The two helpers must run in that order, because addFileParams trims the old-id lists
 * that getDeletedIds reads.
 */
package com.pelvelix.idaoweiv7.activity.market;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.SelectFileActivity;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class MarketCompleteAddActivity extends SwipeBackActivity implements View.OnClickListener {

	/*启动模式*/
	private int mode;

	/*上下文*/
	private Context context;

	/*进度弹出框*/
	private LoadingDialog loadingDialog;

	/*顶部控件*/
	private TextView titleView,backView,rightButton;

	/*存储控件*/
	private EditText nameEdit,introEdit;
	private LinearLayout fileLayout;
	private TextView fileCountView;

	/*列表添加数据*/
	private MarketCompleteInfoBean completeInfo;

	/*提交数据*/
	private List<UploadBitmapBean> bitmapUploads;
	/**
	 * Local picture paths read from the application object after the picker returns; onDestroy
	 * deletes these files from storage. The list stays empty if the picker never returned data.
	 */
	private List<String> picPaths;
	private List<UploadVoiceBean> voiceUploads;
	private List<UploadFileBean> fileUploads;
	private List<UploadFileBean> movieUploads;
	/**
	 * Ids of the attachments the record already had when it was opened for editing; they are empty
	 * when adding. During upload, addFileParams removes every id that is still in the upload
	 * lists, so whatever remains is the set of deleted attachments.
	 */
	private List<String> oldPicIds;
	private List<String> oldVoiceIds;
	private List<String> oldFileIds;
	private List<String> oldMovieIds;

	/**
	 * Shared singleton client; requests tied to this context are cancelled in onPause and again in
	 * onFinish.
	 */
	private AsyncHttpClient httpClient;
	private PrefsStore sharedPrefs;
	private IDaoweiApplication app;

	/*文件选择请求码*/
	private final int requestCode = 0x0b;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_complete_add);
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);// 全屏

		// Tints the status bar with the list-title colour.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);

		((IDaoweiApplication) getApplication()).addActivity(this);

		context = this;
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		loadingDialog = LoadingDialog.createDialog(context);
		sharedPrefs = new PrefsStore(context, "IDaoweiV7");
		app = (IDaoweiApplication) getApplication();

		titleView = (TextView)findViewById(R.id.include_topbar_tv_title);
		backView = (TextView)findViewById(R.id.include_topbar_tv_back);
		rightButton = (TextView)findViewById(R.id.include_topbar_tv_right_button);
		nameEdit = (EditText)findViewById(R.id.marketcomplete_add_et_name);
		introEdit = (EditText)findViewById(R.id.marketcomplete_add_et_intro);
		fileLayout = (LinearLayout)findViewById(R.id.marketcomplete_add_ll_file);
		fileCountView = (TextView)findViewById(R.id.marketcomplete_add_tv_file);

		rightButton.setText(R.string.confirm);

		backView.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);

		backView.setOnClickListener(new ActivityClickListener(this));
		rightButton.setOnClickListener(new ActivityClickListener(this));
		fileLayout.setOnClickListener(new ActivityClickListener(this));


		bitmapUploads = new ArrayList<UploadBitmapBean>();
		picPaths = new ArrayList<String>();
		fileUploads = new ArrayList<UploadFileBean>();
		voiceUploads = new ArrayList<UploadVoiceBean>();
		oldPicIds = new ArrayList<String>();
		oldVoiceIds = new ArrayList<String>();
		oldFileIds = new ArrayList<String>();
		oldMovieIds = new ArrayList<String>();
		movieUploads = new ArrayList<UploadFileBean>();

		Intent intent = getIntent();
		mode = intent.getIntExtra("flag",0);
		// Edit mode expects a MarketCompleteInfoBean under the bean extra and prefills the fields
		// from it.
		if (mode == 1){
			titleView.setText(R.string.marketcomplete_motify_title);
			completeInfo = (MarketCompleteInfoBean)intent.getSerializableExtra("bean");
			nameEdit.setText(completeInfo.title);
			introEdit.setText(completeInfo.info_desc);

			List<AttachFileBean> files = completeInfo.files;
			if (files != null && files.size() != 0)
			{
				// Sorts existing attachments by type: 1 is voice, 2 is picture, 4 is video, and
				// any other value is a generic file. Each id is also recorded in the matching old
				// list.
				for (int i = 0; i < files.size(); i++) {
					AttachFileBean attachFileBean = files.get(i);
					if (attachFileBean.getAttach_type() == 1){
						voiceUploads.add(new UploadVoiceBean(attachFileBean.getAttach_id(),attachFileBean.getAudio_duration()));
						oldVoiceIds.add(attachFileBean.getAttach_id());
					}else if (attachFileBean.getAttach_type() == 2){
						// Existing pictures have no bitmap. That is harmless, because their ids
						// are in oldPicIds and addFileParams never compresses them.
						bitmapUploads.add(new UploadBitmapBean(attachFileBean.getAttach_id(),null));
						oldPicIds.add(attachFileBean.getAttach_id());
					}else if (attachFileBean.getAttach_type() == 4){
						// This File is never opened: the id is also put in oldMovieIds, so
						// addFileParams takes the removal branch for it.
						movieUploads.add(new UploadFileBean(attachFileBean.getAttach_id(), attachFileBean.getFilename(), attachFileBean.getFilesize(),new File("http")));
						oldMovieIds.add(attachFileBean.getAttach_id());
					}else{
						UploadFileBean file = new UploadFileBean(attachFileBean.getAttach_id(),
								attachFileBean.getFilename(), attachFileBean.getFilesize(),new File("http"));
						fileUploads.add(file);
						oldFileIds.add(attachFileBean.getAttach_id());
					}
				}
				// The same list objects are handed to the application, so the picker and this
				// screen start from the existing attachments.
				app.setPendingBitmaps(bitmapUploads);
				app.setUploadFiles(fileUploads);
				app.setUploadVoices(voiceUploads);
				app.setPendingFiles(movieUploads);
			}


		}else{
			titleView.setText(R.string.marketcomplete_add_title);
		}
		// Shows four counts joined by full-width commas. For example, two pictures and one file
		// give 2, the picture label, 0 voices, 0 videos and 1 file.
		fileCountView.setText(bitmapUploads.size() + context.getString(R.string.upload_pic_count) + "，" + voiceUploads.size() + context.getString(R.string.upload_voice_count) + "，" + movieUploads.size() + context.getString(R.string.upload_movie_count) + "，" + fileUploads.size()+context.getString(R.string.upload_file_count));
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.include_topbar_tv_back:
				finish();
				break;
			case R.id.include_topbar_tv_right_button:
				if (validateInput())
				{
					upload();
				}
				break;
			// Opens the picker with flag 15. Its result comes back to onActivityResult under
			// requestCode.
			case R.id.marketcomplete_add_ll_file:
				Intent intent = new Intent(context, SelectFileActivity.class);
				intent.putExtra("flag", 15);
				startActivityForResult(intent, requestCode);
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the picker returns no data, the lists are left as they were. Results for other
		// request codes go to the superclass.
		if(requestCode == this.requestCode && data!=null){
			// Replaces the local references with the application's lists, so from here on both
			// refer to the same objects.
			bitmapUploads = app.getPendingBitmaps();
			picPaths = app.getUploadPaths();
			fileUploads = app.getUploadFiles();
			voiceUploads = app.getUploadVoices();
			movieUploads = app.getPendingFiles();
			fileCountView.setText(bitmapUploads.size()+context.getString(R.string.upload_pic_count)+"，"+voiceUploads.size()+context.getString(R.string.upload_voice_count)+"，"+movieUploads.size()+context.getString(R.string.upload_movie_count)+"，"+fileUploads.size()+context.getString(R.string.upload_file_count));
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 检查提交数据
	 */
	private boolean validateInput(){
		// Input is trimmed, so whitespace-only text counts as empty. The name is checked first,
		// and focus moves to the first field that fails.
		if (TextUtils.isEmpty(nameEdit.getText().toString().trim())){
			ToastCompat.makeToast(context, R.string.marketcomplete_add_name_hint, Toast.LENGTH_SHORT).show();
			nameEdit.requestFocus();
			return false;
		}else if (TextUtils.isEmpty(introEdit.getText().toString().trim())){
			ToastCompat.makeToast(context, R.string.marketcomplete_add_intro_hint, Toast.LENGTH_SHORT).show();
			introEdit.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * 资源回收
	 */
	@Override
	protected void onDestroy() {
		// Removes the local picture files and releases the bitmaps. It then empties the shared
		// lists so the next screen that uses them starts clean. Because the lists are the same
		// objects, this also empties this screen's lists.
		FileUtils.deleteFiles(picPaths);

		for(UploadBitmapBean pendingBitmap : app.getPendingBitmaps()){
			pendingBitmap.setBitmap(null);
		}
		app.getPendingBitmaps().clear();
		app.getUploadPaths().clear();

		app.getUploadFiles().clear();
		app.getUploadVoices().clear();
		app.getPendingFiles().clear();

		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// 收回软键盘
		AppUtils.hideKeyboard(this);
		AppUtils.dismissDialog(loadingDialog);
		// Passing true also interrupts an upload that is still running when the screen leaves the
		// foreground.
		httpClient.cancelRequests(context, true);
		super.onPause();
	}

	private void upload(){
		// With no network, the only result is a toast and nothing is sent.
		if (NetworkUtil.isNetworkAvailable(context)) {
			AppUtils.showDialog(loadingDialog,this);// 启动进度框
			RequestParams params = new RequestParams();
			// Copies are taken because addFileParams removes retained ids from the old lists.
			List<String> originalPicIds = new ArrayList<String>(oldPicIds);
			List<String> originalVoiceIds = new ArrayList<String>(oldVoiceIds);
			List<String> originalFileIds = new ArrayList<String>(oldFileIds);
			List<String> originalMovieIds = new ArrayList<String>(oldMovieIds);
			addFileParams(params);

			// Only edit mode sends the record id and the comma-separated deleted ids.
			if (mode == 1){
				params.put("oid",completeInfo.opponent_id);
				params.put("delids",getDeletedIds());
				// Restores the full original lists. If this request fails and the user confirms
				// again, the comparison then starts from every original id, not from the trimmed
				// leftovers.
				oldPicIds = originalPicIds;
				oldVoiceIds = originalVoiceIds;
				oldFileIds = originalFileIds;
				oldMovieIds = originalMovieIds;
				// The tracking service is started before the request is sent, whatever its
				// outcome. Edit mode uses point type 67 and add mode uses 66.
				Intent serviceIntent = new Intent(context, TrackUploadService.class);
				serviceIntent.putExtra("pointtype", 67);
				startService(serviceIntent);
			}else {
				Intent serviceIntent = new Intent(context, TrackUploadService.class);
				serviceIntent.putExtra("pointtype", 66);
				startService(serviceIntent);
			}

			params.put("title",nameEdit.getText().toString().trim());
			params.put("desc",introEdit.getText().toString().trim());
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", sharedPrefs.getString("productid"));
			// The token parameter is the stored token followed directly by the stored model id.
			params.put("token",sharedPrefs.getString("token") + sharedPrefs.getString("modelid"));


			// Formats the persisted cookies into headers that are sent with the post.
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
			List<Header> cookies = cookieSpecBase.formatCookies(myCookieStore.getCookies());

			httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.opponentGenerateUrl, cookies, params,null, new JsonHttpResponseHandler(context) {

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					// On HTTP 200, the server's message is shown whether or not the result is OK.
					// The screen closes only on an OK result.
					if (statusCode == 200) {
						ToastCompat.makeToast(context, JsonDataParser.getMessage(response),Toast.LENGTH_SHORT).show();
						if (JsonDataParser.isResultOk(response)) {
							Intent intent;
							if (mode == 1){
								intent = new Intent(context, MarketCompleteInfoActivity.class);
							}else{
								intent = new Intent(context, MarketCompleteListActivity.class);
							}
							intent.putExtra("ispost", true);
							// The intent only carries ispost back to the caller under result code
							// 11; setResult does not launch the named activity.
							setResult(11, intent);
							finish();
						}
					} else {
						ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}

				@Override
				public void onFinish() {
					// Runs after success or failure, so the progress dialog is always dismissed.
					AppUtils.dismissDialog(loadingDialog);
					httpClient.cancelRequests(context, true);
					super.onFinish();
				}
			});
		}else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 添加新附件；仍保留的原附件id从旧id列表中移除，剩下的即为已删除的
	 */
	@SuppressWarnings("deprecation")
	public void addFileParams(RequestParams params) {
		// Indexes follow list positions, so retained items leave gaps. For example, with [old A,
		// new B] only B is sent, as bitmapdocument1, and A's id is dropped from oldPicIds.
		for (int i = 0; i < bitmapUploads.size(); i++) {
			UploadBitmapBean bitmapBean = bitmapUploads.get(i);
			if (!oldPicIds.contains(bitmapBean.getId())) {
				Bitmap bitmap = bitmapBean.getBitmap();
				// A new picture without a bitmap is skipped silently. Others are compressed in
				// memory to JPEG at quality 80 and named after the current time in milliseconds.
				if (bitmap != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
					ByteArrayInputStream fileinput = new ByteArrayInputStream(baos.toByteArray());
					params.put("bitmapdocument" + i, fileinput, System.currentTimeMillis() + ".jpg");
				}
			}else{
				oldPicIds.remove(bitmapBean.getId());
			}
		}
		for (int i = 0;i < fileUploads.size();i++) {
			UploadFileBean filePath = fileUploads.get(i);
			if (!oldFileIds.contains(filePath.getId())) {
				// If the file cannot be opened, the error is printed and that attachment is left
				// out; the other attachments are still added.
				try {
					File file = filePath.getFile();
					FileInputStream filename = new FileInputStream(file);
					params.put("filedocument" + i, filename, file.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				oldFileIds.remove(filePath.getId());
			}
		}

		for (int i = 0;i < movieUploads.size();i++) {
			UploadFileBean filePath = movieUploads.get(i);
			if (!oldMovieIds.contains(filePath.getId())) {
				try {
					File file = filePath.getFile();
					FileInputStream filename = new FileInputStream(file);
					params.put("moviedocument" + i, filename, file.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				oldMovieIds.remove(filePath.getId());
			}
		}

		for (int i = 0;i < voiceUploads.size();i++) {
			UploadVoiceBean FilePath = voiceUploads.get(i);
			if (!oldVoiceIds.contains(FilePath.getId())) {
				try {
					// For a new voice clip, the id is opened as a file path.
					File file = new File(FilePath.getId());
					FileInputStream filename = new FileInputStream(file);
					params.put("voicedocument" + i, filename, file.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				oldVoiceIds.remove(FilePath.getId());
			}

		}
	}

	/**
	 * 已删除的原附件id，逗号分隔
	 */
	public String getDeletedIds()
	{
		// Ids are appended in this order: pictures, voices, files, videos. Every id is followed by
		// a comma.
		StringBuffer deletedIds = new StringBuffer();;
		for (int i = 0; i < oldPicIds.size(); i++) {
			deletedIds.append(oldPicIds.get(i));
			deletedIds.append(",");
		}

		for (int i = 0; i < oldVoiceIds.size(); i++) {
			deletedIds.append(oldVoiceIds.get(i));
			deletedIds.append(",");
		}

		for (int i = 0; i < oldFileIds.size(); i++) {
			deletedIds.append(oldFileIds.get(i));
			deletedIds.append(",");
		}

		for (int i = 0; i < oldMovieIds.size(); i++) {
			deletedIds.append(oldMovieIds.get(i));
			deletedIds.append(",");
		}

		// For example, oldPicIds [p1] and oldFileIds [f3] build "p1,f3,", and the last comma is
		// cut off to give "p1,f3". When no ids remain, the result is an empty string.
		if(!TextUtils.isEmpty(deletedIds.toString()))
		{
			return deletedIds.substring(0, deletedIds.lastIndexOf(","));
		}

		return "";
	}
}
