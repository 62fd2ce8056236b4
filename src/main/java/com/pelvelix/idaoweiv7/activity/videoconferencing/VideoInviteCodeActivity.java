/*
 * Shows a meeting invite as a QR code and lets the user copy it as text. initData takes the
 * "list_id" extra, appends it to ApiUrls.meetingBaseUrl and renders that URL as a QR bitmap; the
 * copy button puts the same concatenated URL on the clipboard. initView must run before initData,
 * because initData writes into the views initView looks up, and the copy handler relies on the
 * clipboard manager that initData fetches.
 */
package com.pelvelix.idaoweiv7.activity.videoconferencing;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

/**
 * 视频会议二维码界面
 */
public class VideoInviteCodeActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private TextView backView;
    private TextView copyView;
    private TextView videoTitleView;
    private ImageView codeImageView;
    private ClipboardManager clipboardManager;
    /**
     * Meeting id from the launching intent, kept so the copy action can rebuild the invite URL.
     */
    private String listId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_invite_code;
    }

    @Override
    protected void initData() {
        listId = getIntent().getStringExtra("list_id");
        String url = ApiUrls.meetingBaseUrl + listId;
        String videoTitle = getIntent().getStringExtra("video_title");
        // An absent or empty "video_title" extra hides the title line instead of leaving a blank
        // one.
        if (TextUtils.isEmpty(videoTitle)) {
            videoTitleView.setVisibility(View.GONE);
        } else {
            videoTitleView.setText(videoTitle);
        }
        codeImageView.setImageBitmap(AppUtils.createQrCode(url));
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    protected void initView() {
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setTintVisible(true);
        mTintManager.setTintResource(R.color.main_listtitle_color);

        titleView = findView(R.id.include_topbar_tv_title);
        backView = findView(R.id.include_topbar_tv_back);
        copyView = findView(R.id.video_invite_code_tv_copy);
        videoTitleView = findView(R.id.video_invite_code_tv_video_title);
        codeImageView = findView(R.id.video_invite_code_iv_code);

        titleView.setText(R.string.video_invite_code_title);

        copyView.setOnClickListener(new ActivityClickListener(this));
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.video_invite_code_tv_copy:
                // Rebuilds the text from meetingBaseUrl and listId instead of storing it, so it
                // matches the URL encoded in the QR image as long as neither value changes in
                // between.
                ClipData clipData = ClipData.newPlainText("Label", ApiUrls.meetingBaseUrl + listId);
                clipboardManager.setPrimaryClip(clipData);
                ToastCompat.makeToast(context, R.string.copyed, Toast.LENGTH_SHORT).show();
                break;

        }
    }
}
