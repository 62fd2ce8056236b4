/*
 * Help screen that binds its views with ButterKnife, greys out the leading hint in the forum text,
 * and opens other screens from one click handler. WebViewInfoActivity is opened with a flag extra
 * of 2 or 5 depending on the entry tapped. Most entries slide in from the right, and back slides
 * out.
 */
package com.pelvelix.idaoweiv7.activity.setting;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

/**
 * @function 帮助和反馈界面
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected void initData() {

        tvTitle.setText(R.string.main_tv_help_text);
        tvBack.setVisibility(View.VISIBLE);
        // The view text is the hint followed by the remark. The span colours only the first
        // hint-length characters: with a six-character hint, characters 0 to 5 turn grey and the
        // remark keeps its default colour.
        tvForumText.setText(getString(R.string.about_forum_hint)+getString(R.string.about_forum_remark));
        SpannableStringBuilder styleText_1 = new SpannableStringBuilder(tvForumText.getText().toString());
        styleText_1.setSpan(new ForegroundColorSpan(0xffa5a5a5), 0, getString(R.string.about_forum_hint).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvForumText.setText(styleText_1);

    }

    @Override
    protected void initView() {
        // Binding must happen here, before initData runs, because the @BindView fields stay null
        // until ButterKnife fills them.
        ButterKnife.bind(this);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * ButterKnife connects all six view ids to this one method, so a new entry needs its id added
     * both here and to the switch.
     */
    @OnClick({R.id.include_topbar_tv_back, R.id.help_tv_fuction, R.id.help_tv_faq, R.id.help_ll_forum, R.id.help_tv_test, R.id.help_tv_contacts})
    public void onViewClicked(View view) {

        Intent intent;
        switch (view.getId()) {

            case R.id.include_topbar_tv_back:
                goBack();
                break;

            case R.id.help_tv_fuction:
                intent = new Intent(mContext, FuctionIntroduceActivity.class);
                mContext.startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out); // 右左移出效果
                break;

            case R.id.help_tv_faq:
                intent = new Intent(mContext, WebViewInfoActivity.class);
                intent.putExtra("flag",2);
                mContext.startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);// 右左移出效果
                break;

            // Unlike the other entries, the forum opens without the right-to-left slide animation.
            case R.id.help_ll_forum:
                intent = new Intent(mContext, ForumActivity.class);
                mContext.startActivity(intent);
                break;

            case R.id.help_tv_test:
                intent = new Intent(mContext, LogUploadActivity.class);
                mContext.startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);// 右左移出效果
                break;

            case R.id.help_tv_contacts:
                intent = new Intent(mContext, WebViewInfoActivity.class);
                intent.putExtra("flag",5);
                mContext.startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);// 右左移出效果
                break;

            default:
                break;
        }
    }

    /**
     * These fields are not private because ButterKnife sets them directly from generated code.
     */
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.help_tv_forum_text)
    TextView tvForumText;

    private void goBack() {
        finish();
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out); // 左右移出效果
    }
}
