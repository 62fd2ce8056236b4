/*
 * Uploads the app's work log files to the server and offers a tap-to-dial support number. Tapping
 * send runs collectWorkLogs, which finds files ending in "-workLog.txt" in the work log folder and
 * attaches at most seven of them to a request. It passes the request and the list of attached
 * paths to uploadLogs. uploadLogs posts them and, when the server reports an ok result, deletes
 * those files and leaves any older logs in place. Back, from the top bar or the system key, closes
 * the screen with a slide animation.
 */
package com.pelvelix.idaoweiv7.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 日志上传界面
 */
public class LogUploadActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_logupload;
	}

	@Override
	protected void initData() {

	}

	private TextView titleView, backView, sendView;
	private TextView telView;
	private LinearLayout telLayout;

	@Override
	protected void initView() {
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		backView = (TextView) this.findViewById(R.id.include_topbar_tv_back);
		titleView = (TextView) this
				.findViewById(R.id.include_topbar_tv_title);
		telView = (TextView) this.findViewById(R.id.logupload_tel);
		sendView = (TextView) this.findViewById(R.id.logupload_tv_send);
		telLayout = (LinearLayout)this.findViewById(R.id.logupload_ll_tel);
		titleView.setText(R.string.about_test_text);
		backView.setVisibility(View.VISIBLE);

		backView.setOnClickListener(new ActivityClickListener(this));
		sendView.setOnClickListener(new ActivityClickListener(this));
		telLayout.setOnClickListener(new ActivityClickListener(this));
	}

	@Override
	public void onBackPressed() {
		// The system back key takes the same exit as the top-bar back button, so both play the
		// slide-out animation.
		goBack();
	}

	/**
	 * 退出界面
	 */
	private void goBack() {
		this.finish();
		overridePendingTransition(R.anim.anim_slide_left_in,
				R.anim.anim_slide_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.include_topbar_tv_back: {
				goBack();
				break;
			}
			case R.id.logupload_tv_send:
				collectWorkLogs();
				break;
			case R.id.logupload_ll_tel:
				// Hyphens are stripped from the shown number before dialing; ACTION_DIAL opens the
				// dialer with the number filled in and does not place the call.
				String tel = telView.getText().toString().replace("-", "");
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));						
				mContext.startActivity(intent);
				break;
		}
	}

	private void collectWorkLogs() {
		List<String> workLoglist = new ArrayList<>();
		File file = new File(FileUtils.getWorkLogDir());
		// Without the log folder (none written yet) there are no logs.
		String[] files = file.exists() ? file.list() : new String[0];
		for (String path : files) {
			// Only names ending in -workLog.txt are taken; file.list returns bare names, which
			// getWorkLogPath turns into full paths.
			if (path.endsWith("-workLog.txt")) {
				workLoglist.add(FileUtils.getWorkLogPath(path));
			}
		}

		if (workLoglist.size() != 0) {
			RequestParams rp = new RequestParams();
			// With seven or fewer logs, every file is attached in listing order under the keys
			// filedocument0 upward.
			if (workLoglist.size() <= 7) {
				for (int i = 0; i < workLoglist.size(); i++) {
					// A file that cannot be opened is skipped with a printed stack trace, and the
					// remaining files are still attached.
					try {
						File myFile = new File(workLoglist.get(i));
						FileInputStream inputStream = new FileInputStream(myFile);
						rp.put("filedocument" + i, inputStream, myFile.getName());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// With more than seven logs, the paths are sorted as strings and the last seven
				// are attached, counting down from the end. The part keys keep the list index, so
				// with ten logs they run from filedocument9 down to filedocument3.
				Collections.sort(workLoglist);
				for (int i = workLoglist.size() - 1; i >= workLoglist.size() - 7; i--) {
					try {
						File myFile = new File(workLoglist.get(i));
						FileInputStream inputStream = new FileInputStream(myFile);
						rp.put("filedocument" + i, inputStream, myFile.getName());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			//发送日志文件至服务器
			uploadLogs(rp, workLoglist.subList(Math.max(0, workLoglist.size() - 7), workLoglist.size()));
		} else {
			ToastCompat.makeToast(mContext, R.string.noworklog, Toast.LENGTH_SHORT).show();
		}
	}

	private void uploadLogs(RequestParams rp, final List<String> sentLogs) {
		// Without a network only a toast is shown, and the files stay on disk.
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			rp.put("os", "1");
			// Unlike the invoice requests, productid here is fixed at 1, and the token carries no
			// modelid suffix.
			rp.put("productid", "1");
			rp.put("ver", "9.55");
			rp.put("token", mSharedPreferencesHelper.getString("token"));
			CookieSpecBase bcs = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.upClientLogUrl,
					bcs.formatCookies(new PersistentCookieStore(mContext).getCookies()),
					rp, null, new JsonHttpResponseHandler(mContext){
						@Override
						public void onStart() {
							AppUtils.showDialog(mProgressDialog, LogUploadActivity.this);
							super.onStart();
						}

						@Override
						public void onFinish() {
							AppUtils.dismissDialog(mProgressDialog);
							mAsyncHttpClient.cancelRequests(mContext, true);
							super.onFinish();
						}
						@Override
						public void onSuccess(int httpCode, JSONObject jsonobj) {

							// A 200 reply shows the server's message and a non-200 reply shows a
							// generic failure toast; files are deleted only on a 200 reply that is
							// also ok.
							if(httpCode == HttpStatus.SC_OK){
								ToastCompat.makeToast(mContext, JsonDataParser.getMessage(jsonobj),
										Toast.LENGTH_SHORT).show();
								if(JsonDataParser.isResultOk(jsonobj)){
									// Runs only on a successful result. Only the uploaded files
									// are removed.
									for (String sent : sentLogs) {
										new File(sent).delete();
									}
								}
							}else{
								ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
							}

							super.onSuccess(httpCode, jsonobj);
						}
					});
		} else {
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

}
