/*
 * Lets the user pick one role (0 or 1) and one level from 1 to 5, then hands both back to the
 * calling screen. initData copies the starting roleFlag and levelFlag from the intent, shows the
 * matching check icons, and sends every click to onClick through ActivityClickListener. Tapping
 * rows updates the two flags and their icons. The role icons form an exclusive pair, while levels
 * are redrawn by updateLevelIcons. Confirm refuses to return until both flags are set, then
 * finishes with result code 11 and the extras "roleFlag" and "levelFlag".
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

/**
 * 担保智签-编辑、新增用户-选择级别
 *
 */
public class GuaranteeAddUserSelectLevelActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Top-bar views shared with other screens; here the right-hand button acts as confirm.
     */
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvConfirm;

    /**
     * Each role and level option has a LinearLayout row that takes the tap and an ImageView check
     * mark that is visible only while that option is selected.
     */
    @BindView(R.id.guarantee_add_user_select_level_iv_manager) // 业务担当icon
    ImageView ivManager;
    @BindView(R.id.guarantee_add_user_select_level_ll_manager) // 业务担当
    LinearLayout llManager;
    @BindView(R.id.guarantee_add_user_select_level_iv_staff)   // 普通员工icon
    ImageView ivStaff;
    @BindView(R.id.guarantee_add_user_select_level_ll_staff)   // 普通员工
    LinearLayout llStaff;
    @BindView(R.id.guarantee_add_user_select_level_iv_level1)  // 1级icon
    ImageView ivLevel1;
    @BindView(R.id.guarantee_add_user_select_level_ll_level1)  // 1级
    LinearLayout llLevel1;
    @BindView(R.id.guarantee_add_user_select_level_iv_level2)  // 2级icon
    ImageView ivLevel2;
    @BindView(R.id.guarantee_add_user_select_level_ll_level2)  // 2级
    LinearLayout llLevel2;
    @BindView(R.id.guarantee_add_user_select_level_iv_level3)  // 3级icon
    ImageView ivLevel3;
    @BindView(R.id.guarantee_add_user_select_level_ll_level3)  // 3级
    LinearLayout llLevel3;
    @BindView(R.id.guarantee_add_user_select_level_iv_level4)  // 4级icon
    ImageView ivLevel4;
    @BindView(R.id.guarantee_add_user_select_level_ll_level4)  // 4级
    LinearLayout llLevel4;
    @BindView(R.id.guarantee_add_user_select_level_iv_level5)  // 5级icon
    ImageView ivLevel5;
    @BindView(R.id.guarantee_add_user_select_level_ll_level5)  // 5级
    LinearLayout llLevel5;

    /**
     * -1 means no role is chosen yet and blocks confirm. Any other value comes either from the
     * caller's "roleFlag" extra or from a tap.
     */
    private int roleFlag = -1; // 0-普通员工 1-业务担当
    /**
     * Uses the same -1 sentinel as roleFlag. Taps only ever set 1 to 5, but an incoming extra is
     * copied unchanged.
     */
    private int levelFlag = -1; // 1,2,3,4,5级

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guarantee_add_user_select_level;
    }

    @Override
    protected void initView() {
        // Fills the @BindView fields; every view access in this class depends on this call.
        ButterKnife.bind(this);

        // 设置状态栏
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
    }

    @Override
    protected void initData() {

        // 获取传递数据
        roleFlag = getIntent().getIntExtra("roleFlag",-1);
        levelFlag = getIntent().getIntExtra("levelFlag",-1);

        // 角色选择
        switch(roleFlag){
            case 0: // 0-普通员工
                ivStaff.setVisibility(View.VISIBLE);

                break;
            case 1: // 1-业务担当
                ivManager.setVisibility(View.VISIBLE);

                break;
        }

        // 级别选择
        updateLevelIcons(levelFlag);

        // 头部标题
        tvTitle.setText(R.string.please_choice);

        // 后退
        tvBack.setVisibility(View.VISIBLE);

        // 确定
        tvConfirm.setVisibility(View.VISIBLE);
        tvConfirm.setText(R.string.confirm);

        // 监听
        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvConfirm.setOnClickListener(new ActivityClickListener(this));
        llManager.setOnClickListener(new ActivityClickListener(this));
        llStaff.setOnClickListener(new ActivityClickListener(this));
        llLevel1.setOnClickListener(new ActivityClickListener(this));
        llLevel2.setOnClickListener(new ActivityClickListener(this));
        llLevel3.setOnClickListener(new ActivityClickListener(this));
        llLevel4.setOnClickListener(new ActivityClickListener(this));
        llLevel5.setOnClickListener(new ActivityClickListener(this));
    }

    /**
     * 更新级别选择
     * @param levelFlag
     */
    private void updateLevelIcons(int levelFlag){
        ivLevel1.setVisibility(View.INVISIBLE);
        ivLevel2.setVisibility(View.INVISIBLE);
        ivLevel3.setVisibility(View.INVISIBLE);
        ivLevel4.setVisibility(View.INVISIBLE);
        ivLevel5.setVisibility(View.INVISIBLE);
        switch(levelFlag){
            case 1: // 1级
                ivLevel1.setVisibility(View.VISIBLE);
                break;
            case 2: // 2级
                ivLevel2.setVisibility(View.VISIBLE);
                break;
            case 3: // 3级
                ivLevel3.setVisibility(View.VISIBLE);
                break;
            case 4: // 4级
                ivLevel4.setVisibility(View.VISIBLE);
                break;
            case 5: // 5级
                ivLevel5.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.include_topbar_tv_back: // 返回按钮

                finish();

                break;
            case R.id.include_topbar_tv_right_button: // 确定按钮
                // The role is checked before the level, so with neither chosen only the role hint
                // appears. The break keeps the screen open.
                if(roleFlag == -1) { // 未选择角色
                    ToastCompat.makeToast(mContext, R.string.farmsales_decision_maker_select_char_hint,Toast.LENGTH_SHORT).show();
                    break;
                }
                if(levelFlag == -1) { // 未选择级别
                    ToastCompat.makeToast(mContext, R.string.project_add_level_hint,Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent = new Intent();
                intent.putExtra("roleFlag",roleFlag);
                intent.putExtra("levelFlag",levelFlag);
                // This is the only path that sets a result: result code 11 with both flags. Back
                // finishes without calling setResult, so the caller receives no data on that path.
                setResult(11,intent);
                finish();

                break;
            case R.id.guarantee_add_user_select_level_ll_manager: // 业务担当
                // Re-tapping the chosen role does nothing. Switching shows this icon and hides the
                // other, so after any role tap exactly one role icon is visible.
                if(roleFlag != 1){
                    roleFlag = 1;
                    ivManager.setVisibility(View.VISIBLE);
                    ivStaff.setVisibility(View.INVISIBLE);
                }

                break;
            case R.id.guarantee_add_user_select_level_ll_staff: // 普通员工
                if(roleFlag != 0){
                    roleFlag = 0;
                    ivManager.setVisibility(View.INVISIBLE);
                    ivStaff.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.guarantee_add_user_select_level_ll_level1: // 1级
                // Same do-nothing-on-repeat pattern for levels. updateLevelIcons resets all five
                // icons, so only the newly chosen level's icon stays visible.
                if(levelFlag != 1){
                    levelFlag = 1;
                    updateLevelIcons(levelFlag);
                }

                break;
            case R.id.guarantee_add_user_select_level_ll_level2: // 2级
                if(levelFlag != 2){
                    levelFlag = 2;
                    updateLevelIcons(levelFlag);
                }

                break;
            case R.id.guarantee_add_user_select_level_ll_level3: // 3级
                if(levelFlag != 3){
                    levelFlag = 3;
                    updateLevelIcons(levelFlag);
                }

                break;
            case R.id.guarantee_add_user_select_level_ll_level4: // 4级
                if(levelFlag != 4){
                    levelFlag = 4;
                    updateLevelIcons(levelFlag);
                }

                break;
            case R.id.guarantee_add_user_select_level_ll_level5: // 5级
                if(levelFlag != 5){
                    levelFlag = 5;
                    updateLevelIcons(levelFlag);
                }

                break;
        }
    }

}
