/*
 * Shows the function introduction page in a WebView and lets the user share its link. Each URL
 * built here gets a random rand value, which together with LOAD_NO_CACHE makes every load fetch a
 * fresh copy. The share button builds a bottom dialog with three Umeng targets: WeChat chat,
 * WeChat moments and Sina Weibo. Each target closes the dialog, checks that the needed app is
 * installed and shares the link, and shareListener toasts the result. UMShareAPI is released in
 * onDestroy.
 */
package com.pelvelix.idaoweiv7.activity.setting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.ProgressWebView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Random;

/**
 * @function 功能介绍界面
 */
public class FuctionIntroduceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Returns the same layout that ForumActivity uses, including the topbar share icon that only
     * this screen makes visible.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_fuction;
    }

    @Override
    protected void initData() {

        titleView.setText(R.string.about_fuction_text);
        backView.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new ActivityClickListener(this));
        shareButton.setOnClickListener(new ActivityClickListener(this));

        // The rand value is appended directly, for example ...rand=0.4172, so each load asks for a
        // different URL.
        webView.loadUrl(ApiUrls.siteBaseUrl + ApiUrls.introductionPath + "rand=" + new Random().nextFloat());

    }

    /**
     * Same WebView setup as the forum screen, but without file access and without the
     * version-dependent layer settings.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        shareButton = (ImageView) findViewById(R.id.include_topbar_iv_share);
        webView = (ProgressWebView) findViewById(R.id.fuction_webview);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setHorizontalScrollBarEnabled(true); //水平显示滚动条
        webView.setVerticalScrollBarEnabled(false); //垂直不显示滚动条
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 把activity锁定为竖屏模式
    }

    /**
     *弹出分享界面
     */
    public void showShareDialog(){

        // A new dialog is built on every tap, so the share links below always get a fresh rand
        // value.
        shareDialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
        shareDialog.setContentView(R.layout.dialog_market_spread_share_chooseimg);
        shareDialog.getWindow().setLayout(
                android.view.WindowManager.LayoutParams.MATCH_PARENT,
                android.view.WindowManager.LayoutParams.MATCH_PARENT);

        LinearLayout  weixin_chat_layout       = (LinearLayout) shareDialog.findViewById(R.id.marketspread_share_chooseimg_ll_weixin_chat);
        LinearLayout  weixin_friends_layout    = (LinearLayout) shareDialog.findViewById(R.id.marketspread_share_chooseimg_ll_weixin_circle);
        LinearLayout  weibo_layout             = (LinearLayout) shareDialog.findViewById(R.id.marketspread_share_chooseimg_ll_sina_weibo);

        TextView tvBg= (TextView) shareDialog.findViewById(R.id.marketspread_share_chooseimg_tv_bg);
        Button btnCanle= (Button) shareDialog.findViewById(R.id.marketspread_share_chooseimg_btn_cancle);

        // This URL gets its own random value, separate from the one the WebView loaded.
        final UMWeb shareWeb = new UMWeb(ApiUrls.siteBaseUrl + ApiUrls.introductionPath + "rand=" + new Random().nextFloat());
        shareWeb.setTitle(getString(R.string.about_fuction_share_text));//标题
        shareWeb.setThumb(new UMImage(mContext, R.mipmap.spread_share_icon));

        // Each target cancels the dialog first, so it closes whether or not the share can go
        // ahead.
        weixin_chat_layout.setOnClickListener(v->{

            shareDialog.cancel();
            if (UMShareAPI.get(mContext).isInstall(this, SHARE_MEDIA.WEIXIN)) {

                shareWeb.setDescription(getString(R.string.about_fuction_share_description_text));

                new ShareAction(FuctionIntroduceActivity.this).withMedia(shareWeb)
                        .setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).share();

            } else {
                ToastCompat.makeToast(mContext, R.string.market_spread_share_weixin_uninstall, Toast.LENGTH_SHORT).show();
            }

        });

        weixin_friends_layout.setOnClickListener(v->{

            shareDialog.cancel();
            // Moments also checks for WEIXIN, since WEIXIN_CIRCLE is served by the same app.
            if (UMShareAPI.get(mContext).isInstall(this, SHARE_MEDIA.WEIXIN)) {

                shareWeb.setDescription(getString(R.string.about_fuction_share_description_text));

                new ShareAction(FuctionIntroduceActivity.this).withMedia(shareWeb)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).share();

            } else {
                ToastCompat.makeToast(mContext, R.string.market_spread_share_weixin_uninstall, Toast.LENGTH_SHORT).show();
            }

        });

        weibo_layout.setOnClickListener(v->{

            shareDialog.cancel();
            if (UMShareAPI.get(mContext).isInstall(this, SHARE_MEDIA.SINA)) {

                // Weibo gets a blank description, and the description text is sent through
                // withText instead.
                shareWeb.setDescription("   ");

                new ShareAction(FuctionIntroduceActivity.this).withText(getString(R.string.about_fuction_share_description_text))
                        .withMedia(shareWeb).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).share();

            } else {
                ToastCompat.makeToast(mContext, R.string.market_spread_share_sina_weibo_uninstall, Toast.LENGTH_SHORT).show();
            }

        });

        // The cancel button and the background tap only close the dialog; no share is started.
        btnCanle.setOnClickListener(v-> shareDialog.cancel());

        tvBg.setOnClickListener(v-> shareDialog.cancel());



        shareDialog.show();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_iv_share:
                showShareDialog();
                break;
            case R.id.include_topbar_tv_back:
                goBack();
                break;
        }
    }

    /**
     * Lets the Umeng share API free what it holds for this activity before the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        UMShareAPI.get(FuctionIntroduceActivity.this).release();
        super.onDestroy();
    }

    private TextView titleView;
    private TextView backView;
    private ImageView shareButton;// 分享
    private ProgressWebView webView;
    private Dialog shareDialog;//分享对话框

    private void goBack() {
        finish();
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out); // 左右移出效果
    }

    /**
     * 友盟回调监听接口
     */
    private UMShareListener shareListener = new UMShareListener() {
        // Nothing is shown when a share starts; only errors, cancellations and results produce a
        // toast.
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The throwable's message is appended straight after the failure text.
            ToastCompat.makeToast(mContext, mContext.getString(R.string.share_failed) + t.getMessage(), Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastCompat.makeToast(mContext, R.string.market_spread_share_cancle, Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onResult(SHARE_MEDIA platform) {

            ToastCompat.makeToast(mContext,R.string.share_success, Toast.LENGTH_SHORT).show();

        }
    };
}
