/*
 * Base class for swipe-back activities. onCreate sets the layout from getLayoutId, passes the
 * activity to the application's addActivity, fills the context, preferences, HTTP client and
 * loading-dialog fields, and then calls initView followed by initData. Subclasses implement the
 * three abstract methods and can rely on these fields from initView onward. onPause closes the
 * dialog, cancels this context's requests, hides the keyboard and stops voice playback before
 * calling the superclass.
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
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.LoadingDialog;

/*
这是一个基础Acivity
 */
public abstract class BaseActivity extends SwipeBackActivity {
    public ImageLoader mImageLoader = ImageLoader.getInstance();
    public PrefsStore mSharedPreferencesHelper;
    protected Context mContext;
    protected Context context;
    public LoadingDialog mProgressDialog;
    public AsyncHttpClient mAsyncHttpClient;
    /**
     * Created without a looper argument, so it binds to the thread constructing the activity,
     * which is the main thread. handleMessage does nothing unless a subclass overrides it.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    //加载页面
    protected abstract void initView();

    //获取数据
    protected abstract void initData();

    //获取页面
    protected abstract int getLayoutId();

    /**
     * The cast is unchecked. Asking for the wrong type, such as an ImageView for a TextView id,
     * throws ClassCastException where the result is assigned.
     */
    protected <T extends View> T findView(int id) {
        return (T) this.findViewById(id);
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass returning 0 skips setContentView and must set its own content.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        ((IDaoweiApplication) getApplication()).addActivity(this);
        mContext = this;
        context = this;
        mSharedPreferencesHelper = new PrefsStore(mContext, "IDaoweiV7");
        // These fields are assigned before initView and initData run, so both may use them.
        mAsyncHttpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        mProgressDialog = LoadingDialog.createDialog(mContext);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        mImageLoader.clearMemoryCache();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        AppUtils.dismissDialog(mProgressDialog);
        // Pending requests for this context are cancelled whenever the screen leaves the
        // foreground.
        mAsyncHttpClient.cancelRequests(mContext, true);
        AppUtils.hideKeyboard(BaseActivity.this);
        VoicePlayer.getInstance(mContext).stop();
        super.onPause();
    }
}
