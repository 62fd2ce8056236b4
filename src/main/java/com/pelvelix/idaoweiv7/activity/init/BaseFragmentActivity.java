/*
 * Base class for fragment-hosting swipe-back activities. onCreate sets the content from
 * getLayoutId, passes itself to the application's addActivity, initialises the shared fields, and
 * only then calls initView and initData. onPause closes the loading dialog, cancels this context's
 * HTTP requests, hides the keyboard and stops voice playback. onDestroy clears the image loader's
 * memory cache.
 */
package com.pelvelix.idaoweiv7.activity.init;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.audio.VoicePlayer;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackFragmentActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.LoadingDialog;

/*
另一个基础Avtivity
 */
public abstract class BaseFragmentActivity extends SwipeBackFragmentActivity {
	public ImageLoader mImageLoader = ImageLoader.getInstance();
	public PrefsStore mSharedPreferencesHelper;
	protected Context mContext;
	protected Context context;
	public LoadingDialog mProgressDialog;
	public AsyncHttpClient mAsyncHttpClient;

	/**
	 * Runs on the thread that built the activity; subclasses override handleMessage to act on
	 * messages.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	//初始化页面
	protected abstract void initView();
	//获取数据
	protected abstract void initData();
	//获取布局ID，即R.Layout.XXX
	protected abstract int getLayoutId();

	/**
	 * An unchecked cast: a wrong target type throws ClassCastException at the caller.
	 */
	protected <T extends View> T findView(int id) {
		return (T) this.findViewById(id);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When getLayoutId returns 0, no content view is set here.
		if (getLayoutId() != 0) {
			setContentView(getLayoutId());
		}
		((IDaoweiApplication) getApplication()).addActivity(this);
		mContext = this;
		context = this;
		mSharedPreferencesHelper = new PrefsStore(mContext, "IDaoweiV7");
		// These assignments precede initView and initData so both can use them.
		mAsyncHttpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		mProgressDialog = LoadingDialog.createDialog(mContext);
		initView();
		initData();
	}

	@Override
	protected void onDestroy()
	{
		mImageLoader.clearMemoryCache();
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		AppUtils.dismissDialog(mProgressDialog);
		// Cancels requests made under this context so none keep running after the pause.
		mAsyncHttpClient.cancelRequests(mContext, true);
		AppUtils.hideKeyboard(BaseFragmentActivity.this);
		VoicePlayer.getInstance(mContext).stop();
		super.onPause();
	}

}
