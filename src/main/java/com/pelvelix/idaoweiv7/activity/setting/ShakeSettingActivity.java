/*
 * Lets the user choose which of eleven entry options a shake is tied to, by storing one integer
 * code under the preference key "shakeflag" and showing a checkmark on the matching row. The
 * stored code is read in initData and passed to showSelectedIcon, which needs the image fields
 * that initView fills in, so initView must run before initData. Each row click writes its code
 * first and then redraws the checkmarks with the same code, so the preference and the screen stay
 * in step. Back from the title bar and the hardware back key both go through goBack, so both leave
 * with the same slide animation.
 */
package com.pelvelix.idaoweiv7.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

/**
 * 设置——摇一摇设置
 */
public class ShakeSettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvBack;                //返回
    private TextView tvTitle;               //标题
    /**
     * Clickable option rows; onClick maps each one to a fixed integer code, and those codes are
     * not in the order the fields are declared here.
     */
    private LinearLayout llNote;            //记事
    private LinearLayout llCost;            //报销
    private LinearLayout llPlan;            //日志
    private LinearLayout llCustomer;        //新增客户
    private LinearLayout llVisit;           //新增拜访
    private LinearLayout llClue;            //新增线索
    private LinearLayout llChance;          //新增商机
    private LinearLayout llConnection;      //新增联络
    private LinearLayout llPlanReadyDo;     //新增日程
    private LinearLayout llStop;            //新增离开
    private LinearLayout llVisitPlan;       //新增拜访计划
    /**
     * Checkmark images, one per option row; showSelectedIcon switches them between VISIBLE and
     * GONE.
     */
    private ImageView ivNote;               //记事--已选
    private ImageView ivCost;               //报销--已选
    private ImageView ivPlan;               //日志--已选
    private ImageView ivCustomer;           //新增客户--已选
    private ImageView ivVisit;              //新增拜访--已选
    private ImageView ivClue;               //新增线索--已选
    private ImageView ivChance;             //新增商机--已选
    private ImageView ivConnection;         //新增联络--已选
    private ImageView ivPlanReadyDo;        //新增日程--已选
    private ImageView ivStop;               //新增离开--已选
    private ImageView ivVisitPlan;          //新增拜访计划--已选

    /**
     * The layout must contain every id that initView looks up, including the shared top-bar back
     * and title views.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_shake_setting;
    }

    @Override
    protected void initData() {
        // Restores the saved choice on entry; the image fields must already be assigned by
        // initView or this call fails with a NullPointerException.
        showSelectedIcon(mSharedPreferencesHelper.getInt("shakeflag"));
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        // The status bar is tinted in the title-bar colour before the views are looked up.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);//开启沉浸效果
        //改变沉浸效果的颜色
        tintManager.setTintResource(R.color.main_listtitle_color);

        // findView returns a plain View that is cast here, so if an id pointed at a view of
        // another type, a ClassCastException would be thrown at this point.
        tvBack = (TextView) findView(R.id.include_topbar_tv_back);
        tvTitle = (TextView) findView(R.id.include_topbar_tv_title);
        llNote = (LinearLayout) findView(R.id.shake_setting_ll_note);
        llCost = (LinearLayout) findView(R.id.shake_setting_ll_cost);
        llPlan = (LinearLayout) findView(R.id.shake_setting_ll_plan);
        llCustomer = (LinearLayout) findView(R.id.shake_setting_ll_customer);
        llVisit = (LinearLayout) findView(R.id.shake_setting_ll_visit);
        llClue = (LinearLayout) findView(R.id.shake_setting_ll_clue);
        llChance = (LinearLayout) findView(R.id.shake_setting_ll_chance);
        llConnection = (LinearLayout) findView(R.id.shake_setting_ll_connection);
        llPlanReadyDo = (LinearLayout) findView(R.id.shake_setting_ll_planreadydo);
        llStop = (LinearLayout) findView(R.id.shake_setting_ll_stop);
        llVisitPlan = (LinearLayout) findView(R.id.shake_setting_ll_visitplan);
        ivNote = (ImageView) findView(R.id.shake_setting_iv_note);
        ivCost = (ImageView) findView(R.id.shake_setting_iv_cost);
        ivPlan = (ImageView) findView(R.id.shake_setting_iv_plan);
        ivCustomer = (ImageView) findView(R.id.shake_setting_iv_customer);
        ivVisit = (ImageView) findView(R.id.shake_setting_iv_visit);
        ivClue = (ImageView) findView(R.id.shake_setting_iv_clue);
        ivChance = (ImageView) findView(R.id.shake_setting_iv_chance);
        ivConnection = (ImageView) findView(R.id.shake_setting_iv_connection);
        ivPlanReadyDo = (ImageView) findView(R.id.shake_setting_iv_planreadydo);
        ivStop = (ImageView) findView(R.id.shake_setting_iv_stop);
        ivVisitPlan = (ImageView) findView(R.id.shake_setting_iv_visitplan);
        // The title text is set from a string resource, and the back button is made visible
        // because the shared top bar can hold it hidden.
        tvTitle.setText(R.string.setting_shake_setting_text);
        tvBack.setVisibility(View.VISIBLE);
        // Every clickable view gets a separate ActivityClickListener built on this activity;
        // onClick below tells them apart only by view id.
        tvBack.setOnClickListener(new ActivityClickListener(this));
        llNote.setOnClickListener(new ActivityClickListener(this));
        llCost.setOnClickListener(new ActivityClickListener(this));
        llPlan.setOnClickListener(new ActivityClickListener(this));
        llCustomer.setOnClickListener(new ActivityClickListener(this));
        llVisit.setOnClickListener(new ActivityClickListener(this));
        llClue.setOnClickListener(new ActivityClickListener(this));
        llChance.setOnClickListener(new ActivityClickListener(this));
        llConnection.setOnClickListener(new ActivityClickListener(this));
        llPlanReadyDo.setOnClickListener(new ActivityClickListener(this));
        llStop.setOnClickListener(new ActivityClickListener(this));
        llVisitPlan.setOnClickListener(new ActivityClickListener(this));
    }

    /**
     * 物理返回键
     */
    @Override
    public void onBackPressed() {
        // The hardware back key uses goBack, so it gets the same slide-out animation as the
        // title-bar back button.
        goBack();
    }

    @Override
    public void onClick(View v) {
        // Each row case writes its code to "shakeflag" first and then calls showSelectedIcon with
        // the same literal, so both values must be changed together; a click on the row already
        // selected just writes the same value again.
        switch (v.getId()) {
            case R.id.include_topbar_tv_back://返回
                goBack();
                break;
            case R.id.shake_setting_ll_note://记事
                // The note row is code 0, which is the first case that showSelectedIcon handles.
                mSharedPreferencesHelper.putInt("shakeflag", 0);
                showSelectedIcon(0);
                break;
            case R.id.shake_setting_ll_cost://报销
                mSharedPreferencesHelper.putInt("shakeflag", 1);
                showSelectedIcon(1);
                break;
            case R.id.shake_setting_ll_plan://日志
                mSharedPreferencesHelper.putInt("shakeflag", 2);
                showSelectedIcon(2);
                break;
            case R.id.shake_setting_ll_customer://新增客户
                mSharedPreferencesHelper.putInt("shakeflag", 3);
                showSelectedIcon(3);
                break;
            case R.id.shake_setting_ll_visit://新增拜访
                mSharedPreferencesHelper.putInt("shakeflag", 4);
                showSelectedIcon(4);
                break;
            case R.id.shake_setting_ll_clue://新增线索
                mSharedPreferencesHelper.putInt("shakeflag", 5);
                showSelectedIcon(5);
                break;
            case R.id.shake_setting_ll_chance://新增商机
                mSharedPreferencesHelper.putInt("shakeflag", 6);
                showSelectedIcon(6);
                break;
            case R.id.shake_setting_ll_connection://新增联络
                // The connection row stores 8 while the stop row below stores 7, so the codes
                // follow neither the row order nor the field order. Adding a row means choosing an
                // unused code and adding a matching case in showSelectedIcon.
                mSharedPreferencesHelper.putInt("shakeflag", 8);
                showSelectedIcon(8);
                break;
            case R.id.shake_setting_ll_planreadydo://新增日程
                mSharedPreferencesHelper.putInt("shakeflag", 9);
                showSelectedIcon(9);
                break;
            case R.id.shake_setting_ll_stop://新增离开
                mSharedPreferencesHelper.putInt("shakeflag", 7);
                showSelectedIcon(7);
                break;
            case R.id.shake_setting_ll_visitplan://新增拜访计划
                // The visit-plan row is code 10, the highest value that showSelectedIcon handles.
                mSharedPreferencesHelper.putInt("shakeflag", 10);
                showSelectedIcon(10);
                break;
            // A click from a view with no case here, which includes the checkmark images, changes
            // nothing.
            default:
                break;
        }
    }

    /**
     * 显示被选中的选项
     */
    private void showSelectedIcon(int shakeflag) {
        // For codes 0 to 10, each case sets all eleven images, so exactly one checkmark stays
        // VISIBLE whatever was shown before. For example, shakeflag 7 shows only ivStop and sets
        // the other ten to GONE. The cases are keyed by code rather than by row order, so case 7
        // is stop and case 8 is connection.
        switch (shakeflag) {
            case 0://记事
                ivNote.setVisibility(View.VISIBLE);
                ivCost.setVisibility(View.GONE);
                ivPlan.setVisibility(View.GONE);
                ivCustomer.setVisibility(View.GONE);
                ivVisit.setVisibility(View.GONE);
                ivClue.setVisibility(View.GONE);
                ivChance.setVisibility(View.GONE);
                ivConnection.setVisibility(View.GONE);
                // Within a case the order of the setVisibility calls does not matter, because each
                // image is set exactly once.
                ivStop.setVisibility(View.GONE);
                ivPlanReadyDo.setVisibility(View.GONE);
                ivVisitPlan.setVisibility(View.GONE);
                break;
            case 1://报销
                ivNote.setVisibility(View.GONE);
                ivCost.setVisibility(View.VISIBLE);
                ivPlan.setVisibility(View.GONE);
                ivCustomer.setVisibility(View.GONE);
                ivVisit.setVisibility(View.GONE);
                ivClue.setVisibility(View.GONE);
                ivChance.setVisibility(View.GONE);
                ivConnection.setVisibility(View.GONE);
                ivStop.setVisibility(View.GONE);
                ivPlanReadyDo.setVisibility(View.GONE);
                ivVisitPlan.setVisibility(View.GONE);
                break;
            case 2://日志
                ivNote.setVisibility(View.GONE);
                ivCost.setVisibility(View.GONE);
                ivPlan.setVisibility(View.VISIBLE);
                ivCustomer.setVisibility(View.GONE);
                ivVisit.setVisibility(View.GONE);
                ivClue.setVisibility(View.GONE);
                ivChance.setVisibility(View.GONE);
                ivConnection.setVisibility(View.GONE);
                ivStop.setVisibility(View.GONE);
                ivPlanReadyDo.setVisibility(View.GONE);
                ivVisitPlan.setVisibility(View.GONE);
                break;
            case 3://新增客户
                ivNote.setVisibility(View.GONE);
                ivCost.setVisibility(View.GONE);
                ivPlan.setVisibility(View.GONE);
                ivCustomer.setVisibility(View.VISIBLE);
                ivVisit.setVisibility(View.GONE);
                ivClue.setVisibility(View.GONE);
                ivChance.setVisibility(View.GONE);
                ivConnection.setVisibility(View.GONE);
                ivStop.setVisibility(View.GONE);
                ivPlanReadyDo.setVisibility(View.GONE);
                ivVisitPlan.setVisibility(View.GONE);
                break;
            case 4://新增拜访
                ivNote.setVisibility(View.GONE);
                ivCost.setVisibility(View.GONE);
                ivPlan.setVisibility(View.GONE);
                ivCustomer.setVisibility(View.GONE);
                ivVisit.setVisibility(View.VISIBLE);
                ivClue.setVisibility(View.GONE);
                ivChance.setVisibility(View.GONE);
                ivConnection.setVisibility(View.GONE);
                ivStop.setVisibility(View.GONE);
                ivPlanReadyDo.setVisibility(View.GONE);
                ivVisitPlan.setVisibility(View.GONE);
                break;
            case 5://新增线索
                ivNote.setVisibility(View.GONE);
                ivCost.setVisibility(View.GONE);
                ivPlan.setVisibility(View.GONE);
                ivCustomer.setVisibility(View.GONE);
                ivVisit.setVisibility(View.GONE);
                ivClue.setVisibility(View.VISIBLE);
                ivChance.setVisibility(View.GONE);
                ivConnection.setVisibility(View.GONE);
                ivStop.setVisibility(View.GONE);
                ivPlanReadyDo.setVisibility(View.GONE);
                ivVisitPlan.setVisibility(View.GONE);
                break;
            case 6://新增商机
                ivNote.setVisibility(View.GONE);
                ivCost.setVisibility(View.GONE);
                ivPlan.setVisibility(View.GONE);
                ivCustomer.setVisibility(View.GONE);
                ivVisit.setVisibility(View.GONE);
                ivClue.setVisibility(View.GONE);
                ivChance.setVisibility(View.VISIBLE);
                ivConnection.setVisibility(View.GONE);
                ivStop.setVisibility(View.GONE);
                ivPlanReadyDo.setVisibility(View.GONE);
                ivVisitPlan.setVisibility(View.GONE);
                break;
            case 7://新增离开
                ivNote.setVisibility(View.GONE);
                ivCost.setVisibility(View.GONE);
                ivPlan.setVisibility(View.GONE);
                ivCustomer.setVisibility(View.GONE);
                ivVisit.setVisibility(View.GONE);
                ivClue.setVisibility(View.GONE);
                ivChance.setVisibility(View.GONE);
                ivConnection.setVisibility(View.GONE);
                ivStop.setVisibility(View.VISIBLE);
                ivPlanReadyDo.setVisibility(View.GONE);
                ivVisitPlan.setVisibility(View.GONE);
                break;
            case 8://新增联络
                ivNote.setVisibility(View.GONE);
                ivCost.setVisibility(View.GONE);
                ivPlan.setVisibility(View.GONE);
                ivCustomer.setVisibility(View.GONE);
                ivVisit.setVisibility(View.GONE);
                ivClue.setVisibility(View.GONE);
                ivChance.setVisibility(View.GONE);
                ivConnection.setVisibility(View.VISIBLE);
                ivStop.setVisibility(View.GONE);
                ivPlanReadyDo.setVisibility(View.GONE);
                ivVisitPlan.setVisibility(View.GONE);
                break;
            case 9://新增日程
                ivNote.setVisibility(View.GONE);
                ivCost.setVisibility(View.GONE);
                ivPlan.setVisibility(View.GONE);
                ivCustomer.setVisibility(View.GONE);
                ivVisit.setVisibility(View.GONE);
                ivClue.setVisibility(View.GONE);
                ivChance.setVisibility(View.GONE);
                ivConnection.setVisibility(View.GONE);
                ivStop.setVisibility(View.GONE);
                ivPlanReadyDo.setVisibility(View.VISIBLE);
                ivVisitPlan.setVisibility(View.GONE);
                break;
            case 10://新增拜访计划
                ivNote.setVisibility(View.GONE);
                ivCost.setVisibility(View.GONE);
                ivPlan.setVisibility(View.GONE);
                ivCustomer.setVisibility(View.GONE);
                ivVisit.setVisibility(View.GONE);
                ivClue.setVisibility(View.GONE);
                ivChance.setVisibility(View.GONE);
                ivConnection.setVisibility(View.GONE);
                ivStop.setVisibility(View.GONE);
                ivPlanReadyDo.setVisibility(View.GONE);
                ivVisitPlan.setVisibility(View.VISIBLE);
                break;
            // Any code outside 0 to 10, such as -1 or 11, leaves every image as it already was, so
            // the screen keeps its previous or layout-default checkmarks.
            default:
                break;
        }
    }

    /**
     * 返回
     */
    private void goBack(){
        // finish is called before the transition is overridden, so the custom slide animation
        // replaces the default one when this activity closes.
        finish();
        // The previous screen slides in from the left while this one slides out to the right.
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }
}
