/*
 * Base class for swipe-back group activities. onCreate sets the layout from getLayoutId, passes
 * itself to the application's addActivity, prepares the context, preferences, HTTP client and
 * loading dialog, and then calls initView before initData. onPause dismisses the dialog, cancels
 * this context's requests, hides the keyboard and stops the voice player. onDestroy clears the
 * image loader's memory cache.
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
import com.pelvelix.idaoweiv7.swipeback.SwipeBackGroupActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.LoadingDialog;

/*
另一个基础Avtivity
 */
public abstract class BaseGroupActivity extends SwipeBackGroupActivity {
	public ImageLoader mImageLoader = ImageLoader.getInstance();
	public PrefsStore mSharedPreferencesHelper;
	protected Context mContext;
	protected Context context;
	public LoadingDialog mProgressDialog;
	public AsyncHttpClient mAsyncHttpClient;

	/**
	 * Bound to the creating thread's looper; handleMessage is empty unless a subclass overrides
	 * it.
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
	 * The cast is unchecked, so a mismatched view type throws ClassCastException where the result
	 * is assigned.
	 */
	protected <T extends View> T findView(int id) {
		return (T) this.findViewById(id);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A layout id of 0 skips setContentView.
		if (getLayoutId() != 0) {
			setContentView(getLayoutId());
		}
		((IDaoweiApplication) getApplication()).addActivity(this);
		mContext = this;
		context = this;
		mSharedPreferencesHelper = new PrefsStore(mContext, "IDaoweiV7");
		// All shared fields are ready before initView and initData run.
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
		// Pending requests for this context are cancelled on pause.
		mAsyncHttpClient.cancelRequests(mContext, true);
		AppUtils.hideKeyboard(BaseGroupActivity.this);
		VoicePlayer.getInstance(mContext).stop();
		super.onPause();
	}
}
