/*
 * Shows a picker with three filter choices and hands the pick back to the screen that opened it.
 * Clicking all, undo or done stores a choiceFlag of -1, 0 or 1 in one shared result intent, sets
 * result code 11 and closes. Back closes without setting a result. initData reads the bound views,
 * so it depends on initView having run ButterKnife.bind first.
 */
package com.pelvelix.idaoweiv7.activity.userconsult;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

/**
 * 用户洽谈--顶部选择
 */
public class UserConsultChoiceActivity extends BaseActivity {

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.user_consult_choice_tv_all)
    TextView tvAll;
    @BindView(R.id.user_consult_choice_tv_undo)
    TextView tvUndo;
    @BindView(R.id.user_consult_choice_tv_done)
    TextView tvDone;

    /**
     * Created once in initData and reused by every choice button; each click overwrites the same
     * choiceFlag extra before finishing.
     */
    private Intent resultIntent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_consult_choice;
    }

    /* init控件 */
    @Override
    protected void initData() {
        // tvTitle and tvBack are only non-null after ButterKnife.bind in initView, so this method
        // must run after it.
        tvTitle.setText(R.string.choice_title);
        tvBack.setVisibility(View.VISIBLE);
        resultIntent = new Intent(mContext, UserConsultListActivity.class);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
    }

    @OnClick({R.id.include_topbar_tv_back, R.id.user_consult_choice_tv_all, R.id.user_consult_choice_tv_undo, R.id.user_consult_choice_tv_done})
    public void onViewClicked(View view) {
        // Back finishes without setResult, so the caller receives the platform's default cancelled
        // result and no choiceFlag. Each choice uses result code 11, which the caller has to
        // match. For example, tapping done returns code 11 with choiceFlag 1.
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.user_consult_choice_tv_all:
                resultIntent.putExtra("choiceFlag", -1);
                setResult(11, resultIntent);
                finish();
                break;
            case R.id.user_consult_choice_tv_undo:
                resultIntent.putExtra("choiceFlag", 0);
                setResult(11, resultIntent);
                finish();
                break;
            case R.id.user_consult_choice_tv_done:
                resultIntent.putExtra("choiceFlag", 1);
                setResult(11, resultIntent);
                finish();
                break;
            default:
                break;
        }
    }

}
