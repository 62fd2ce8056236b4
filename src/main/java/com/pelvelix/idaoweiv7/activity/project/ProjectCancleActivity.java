/*
 * Collects a typed reason plus optional pictures, voice clips, videos and files, and posts them as
 * one multipart request to an endpoint chosen by the "flag" extra. After SelectFileActivity
 * returns, onActivityResult swaps the local attachment lists for the application object's pending
 * lists and refreshes the count line. submitCancel reads those lists to build the request, and
 * onDestroy deletes the picture paths and empties the application lists. When the server reports
 * success, the screen returns result code 11 with "ispost" set to true and closes.
 */
package com.pelvelix.idaoweiv7.activity.project;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.SelectFileActivity;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 项目取消原因添加
 * 
 */
public class ProjectCancleActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleView;//标题
	private TextView backView;//返回
	private TextView rightButton;//确定
	private TextView fileCountView;//文件数量
	private EditText contentEdit;//原因内容
	private LinearLayout fileLayout;//文件

	/**
	 * Used to start the file picker; onActivityResult matches the literal 11 rather than this
	 * field, so both must change together.
	 */
	private final int requestCode = 11;
	/**
	 * Read from the "flag" extra: 1 posts a project cancel reason, 2 or 3 posts a develop cancel
	 * reason, and any other value (including the default 0) updates a project property instead.
	 */
	private int type;
	private IDaoweiApplication app;
	private String oid;
	/**
	 * Starts empty and is replaced by the application's list once a file selection returns with
	 * data.
	 */
	private List<UploadBitmapBean> pictures = new ArrayList<UploadBitmapBean>();// 图片
	/**
	 * onDestroy deletes the files at these paths.
	 */
	private List<String> paths = new ArrayList<String>();// 图片路径
	private List<UploadFileBean> files = new ArrayList<UploadFileBean>();// 文件
	private List<UploadFileBean> movies = new ArrayList<UploadFileBean>();// 视频
	private List<UploadVoiceBean> voices = new ArrayList<UploadVoiceBean>();// 语音

	@Override
	protected int getLayoutId() {
		return R.layout.activity_project_cancle_add;
	}
	@Override
	protected void initView() {
		// 沉浸式状态栏
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		// 标题栏
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
		fileCountView = (TextView) findViewById(R.id.project_cancle_add_tv_file);
		contentEdit = (EditText) findViewById(R.id.project_cancle_add_et_content);
		fileLayout = (LinearLayout) findViewById(R.id.project_cancle_add_ll_file);

		titleView.setText(R.string.project_cancle_add_title);
		rightButton.setText(R.string.confirm);

		backView.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);

		backView.setOnClickListener(new ActivityClickListener(this));
		rightButton.setOnClickListener(new ActivityClickListener(this));
		fileLayout.setOnClickListener(new ActivityClickListener(this));

	}
	@Override
	protected void initData() {
		app = (IDaoweiApplication) getApplication();
		type = getIntent().getIntExtra("flag", 0);
		oid = getIntent().getStringExtra("oid");
		// All four lists are still empty here, so the line reads zero for each kind;
		// onActivityResult rebuilds the same text in the same order: pictures, voices, videos,
		// files.
		fileCountView.setText(pictures.size() + context.getString(R.string.upload_pic_count) + "，" + voices.size()
				+ context.getString(R.string.upload_voice_count) + "，" + movies.size()
				+ context.getString(R.string.upload_movie_count) + "，" + files.size()
				+ context.getString(R.string.upload_file_count));
	}
	@Override
	protected void onDestroy() {
		// Deletes the picture files first, then drops each pending bitmap and clears every shared
		// attachment list, so the next screen that uses them starts empty.
		FileUtils.deleteFiles(paths);
		for (UploadBitmapBean bitmap : app.getPendingBitmaps()) {
			bitmap.setBitmap(null);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_topbar_tv_back:
			finish();
			break;
		case R.id.include_topbar_tv_right_button: // 确定
			String content = contentEdit.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				ToastCompat.makeToast(context, R.string.project_cancle_add_hint,
						Toast.LENGTH_SHORT).show();
				contentEdit.requestFocus(); // 设置光标
			} else {
				submitCancel(content);
			}
			break;
		case R.id.project_cancle_add_ll_file:
			// 文件
			Intent intent2 = new Intent(context, SelectFileActivity.class);
			intent2.putExtra("flag", 19);
			startActivityForResult(intent2, requestCode);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The parameter hides the requestCode field. A non-null result replaces the lists and
		// returns without calling super; a null result (picker backed out) falls through to super.
		switch (requestCode) {
		case 11:
			if (data != null) {
				// The local lists now point at whatever the application object's getters return,
				// which is what submitCancel will upload.
				pictures = app.getPendingBitmaps();
				paths = app.getUploadPaths();
				files = app.getUploadFiles();
				voices = app.getUploadVoices();
				movies = app.getPendingFiles();
				fileCountView.setText(pictures.size() + context.getString(R.string.upload_pic_count) + "，"
						+ voices.size() + context.getString(R.string.upload_voice_count) + "，" + movies.size()
						+ context.getString(R.string.upload_movie_count) + "，" + files.size()
						+ context.getString(R.string.upload_file_count));
				return;
			}
			break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 提交取消原因信息到服务器
	 *
	 * @param content
	 */
	private void submitCancel(String content) {
		// Without a network only a toast is shown and nothing is sent.
		if (NetworkUtil.isNetworkConnected(context)) {
			AppUtils.showDialog(mProgressDialog, this);
			RequestParams params = new RequestParams();
			// 图片
			for (int i = 0; i < pictures.size(); i++) {
				Bitmap pict = pictures.get(i).getBitmap();
				if (pict != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					pict.compress(Bitmap.CompressFormat.JPEG, 80, baos);
					InputStream isBm = new ByteArrayInputStream(baos.toByteArray());
					params.put("bitmapdocument" + i, isBm, System.currentTimeMillis() + ".jpg");
				}
			}
			// 文件
			for (int i = 0; i < files.size(); i++) {
				// A file that cannot be opened is logged and left out; the request is still sent
				// without it.
				try {
					File file = files.get(i).getFile();
					FileInputStream fis = new FileInputStream(file);
					params.put("filedocument" + i, fis, file.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 视频
			for (int i = 0; i < movies.size(); i++) {
				try {
					File file = movies.get(i).getFile();
					FileInputStream fis = new FileInputStream(file);
					params.put("moviedocument" + i, fis, file.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 语音
			for (int i = 0; i < voices.size(); i++) {
				try {
					// For voice clips the bean's id is used as the file path.
					File file = new File(voices.get(i).getId());
					FileInputStream fis = new FileInputStream(file);
					params.put("voicedocument" + i, fis, file.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			String url;
			// The same id is sent as "oid" for type 1 and as "did" for types 2 and 3.
			if (type == 1) {
				url = ApiUrls.siteBaseUrl + ApiUrls.projectCancelReasonAddUrl;
				params.put("oid", oid);
			} else if (type == 2 || type == 3) {
				url = ApiUrls.siteBaseUrl + ApiUrls.developCancelReasonAddUrl;
				params.put("did", oid);
			} else {
				// 更新项目的状态
				url = ApiUrls.siteBaseUrl + ApiUrls.projectUptPropertyUrl;
				// The property update sends attr "2" and type "1" together with the oid.
				params.put("attr", String.valueOf(2));
				params.put("type", "1");
				params.put("oid", oid);
				// On the property-update path, TrackUploadService is started with pointtype 75
				// before the request is sent, so it runs whether or not the post succeeds.
				Intent serviceIntent = new Intent(context, TrackUploadService.class);
				serviceIntent.putExtra("pointtype", 75);
				context.startService(serviceIntent);
			}
			params.put("content", content);
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token field is the stored token with the model id appended.
			params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			// Stored cookies are formatted browser-style and passed with the post.
			mAsyncHttpClient.post(null, url, cookieSpecBase.formatCookies(new PersistentCookieStore(context)
					.getCookies()), params, null, new JsonHttpResponseHandler(context) {
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					// Any 200 reply shows the server's message, even a failure. Only a successful
					// result sets code 11 with non-null data, which makes
					// ProjectCancleListActivity reload its list.
					if (statusCode == 200) {
						ToastCompat.makeToast(context, JsonDataParser.getMessage(response),
								Toast.LENGTH_SHORT).show();
						if (JsonDataParser.isResultOk(response)) {
							Intent intent = new Intent();
							intent.putExtra("ispost", true);
							setResult(11, intent);
							finish();
						}
					} else {
						ToastCompat.makeToast(context, R.string.data_fail,
								Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}

				@Override
				public void onFinish() {
					// Closes the progress dialog and cancels any other requests tied to this
					// context, whatever the outcome.
					AppUtils.dismissDialog(mProgressDialog);
					mAsyncHttpClient.cancelRequests(context, true);
					super.onFinish();
				}
			});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

}
