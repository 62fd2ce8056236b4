/*
 * Base class for AppCompat swipe-back activities. onCreate applies getLayoutId's layout, passes
 * itself to the application's addActivity, sets the context, preferences, HTTP client and
 * loading-dialog fields, and then runs initView and initData in that order. onPause dismisses the
 * dialog, cancels requests tied to this context, hides the keyboard and stops the voice player.
 * onDestroy clears the image loader's memory cache.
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
import com.pelvelix.idaoweiv7.swipeback.SwipeBackAppCompatActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.LoadingDialog;

/*
另一个基础Avtivity
 */
public abstract class BaseAppCompatActivity extends SwipeBackAppCompatActivity {
	public ImageLoader mImageLoader = ImageLoader.getInstance();
	public PrefsStore mSharedPreferencesHelper;
	protected Context mContext;
	protected Context context;
	public LoadingDialog mProgressDialog;
	public AsyncHttpClient mAsyncHttpClient;
	
	/**
	 * Bound to the creating thread's looper; its handleMessage is empty until a subclass overrides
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
     * The cast is unchecked, so a mismatched view type fails with ClassCastException at the
     * assignment.
     */
    protected <T extends View> T findView(int id) {
        return (T) this.findViewById(id);
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout id of 0 leaves the content view unset for the subclass to supply.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        ((IDaoweiApplication) getApplication()).addActivity(this);
        mContext=this;
        context = this;
		mSharedPreferencesHelper = new PrefsStore(mContext, "IDaoweiV7");
		// Every field is set before initView, so subclasses can use the client and dialog there.
		mAsyncHttpClient=SingleAsyncHttpClient.getAsyncHttpClient();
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
		// Requests started under mContext are cancelled when the activity pauses.
		mAsyncHttpClient.cancelRequests(mContext, true);
		AppUtils.hideKeyboard(BaseAppCompatActivity.this);
		VoicePlayer.getInstance(mContext).stop();
		super.onPause();
	}
}
