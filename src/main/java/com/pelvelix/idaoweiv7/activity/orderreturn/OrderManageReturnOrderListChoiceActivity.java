/*
 * Lets the user pick a filter for the return order list: one status value (choiceData) and one
 * range value (choiceRange). Both are read from the launching intent, and each is shown by a check
 * icon on the right of the matching option. Every option tap changes one of the two strings and
 * then redraws all icons through updateDrawables. The confirm button returns both strings with
 * choiceFlag 5 under result code 11, while back finishes without calling setResult. initData uses
 * the views that ButterKnife fills in initView, so it depends on initView having run first.
 */
package com.pelvelix.idaoweiv7.activity.orderreturn;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

/**
 * 退货单列表 筛选条件选择
 */
public class OrderManageReturnOrderListChoiceActivity extends BaseActivity {

    // 返回按钮
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    // 标题
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    // 右侧按钮
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvRightButton;

    // 全部
    @BindView(R.id.ordermanage_return_order_list_choice_tv_all)
    TextView tvAll;
    // 审批中
    @BindView(R.id.ordermanage_return_order_list_choice_tv_approvaling)
    TextView tvApprovaling;
    // 已处理
    @BindView(R.id.ordermanage_return_order_list_choice_tv_prced)
    TextView tvPrced;
    // 范围选项，对应 choiceRange "2"
    @BindView(R.id.ordermanage_return_order_list_choice_tv_approval)
    TextView tvApproval;
    // 已拒绝
    @BindView(R.id.ordermanage_return_order_list_choice_tv_refrused)
    TextView tvRefrused;
    // 待审批
    @BindView(R.id.ordermanage_return_order_list_choice_tv_loading_approval)
    TextView tvLoadingApproval;
    // 待处理
    @BindView(R.id.ordermanage_return_order_list_choice_tv_loading_prc)
    TextView tvLoadingPrc;

    // 我管理的...
    @BindView(R.id.ordermanage_return_order_list_choice_tv_manage)
    TextView tvManage;

    /**
     * Created in initData and filled only when the confirm button is tapped.
     */
    private Intent resultIntent;
    /**
     * One drawable is shared by the checked status option and the checked range option.
     */
    private Drawable checkedIcon;

    // 选中条件值
    private String choiceData;
    /**
     * Either value is null if the launching intent lacks that extra. updateDrawables shows a null
     * status as "all" and a null range as the tvApproval option.
     */
    private String choiceRange;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ordermanage_return_order_list_choice;
    }

    @Override
    protected void initData() {
        // 读取传入的筛选条件
        choiceData = getIntent().getStringExtra("choiceData");
        choiceRange = getIntent().getStringExtra("choiceRange");

        tvTitle.setText(R.string.order_return_order_list_choice_title);
        tvRightButton.setText(R.string.confirm);

        resultIntent = new Intent();

        // 选中图标
        this.checkedIcon = ContextCompat.getDrawable(this, R.mipmap.icon_checked);
        // setCompoundDrawables draws nothing for a drawable without bounds, so bounds are set once
        // here to the icon's minimum size.
        checkedIcon.setBounds(0, 0, checkedIcon.getMinimumWidth(), checkedIcon.getMinimumHeight());
        updateDrawables();
    }

    private void updateDrawables() {
        // 订单列表范围
        if ("1".equals(choiceRange)) {
            tvManage.setCompoundDrawables(null, null, checkedIcon, null);
            tvApproval.setCompoundDrawables(null, null, null, null);
        } else {
            tvManage.setCompoundDrawables(null, null, null, null);
            tvApproval.setCompoundDrawables(null, null, checkedIcon, null);
        }

        // 订单列表数据
        if ("0".equals(choiceData)) {
            tvAll.setCompoundDrawables(null, null, null, null);
            tvLoadingApproval.setCompoundDrawables(null, null, null, null);
            tvApprovaling.setCompoundDrawables(null, null, null, null);
            tvLoadingPrc.setCompoundDrawables(null, null, checkedIcon, null);
            tvPrced.setCompoundDrawables(null, null, null, null);
            tvRefrused.setCompoundDrawables(null, null, null, null);
        } else if ("1".equals(choiceData)) {
            tvAll.setCompoundDrawables(null, null, null, null);
            tvLoadingApproval.setCompoundDrawables(null, null, null, null);
            tvApprovaling.setCompoundDrawables(null, null, null, null);
            tvLoadingPrc.setCompoundDrawables(null, null, null, null);
            tvPrced.setCompoundDrawables(null, null, checkedIcon, null);
            tvRefrused.setCompoundDrawables(null, null, null, null);
        } else if ("2".equals(choiceData)) {
            tvAll.setCompoundDrawables(null, null, null, null);
            tvLoadingApproval.setCompoundDrawables(null, null, checkedIcon, null);
            tvApprovaling.setCompoundDrawables(null, null, null, null);
            tvLoadingPrc.setCompoundDrawables(null, null, null, null);
            tvPrced.setCompoundDrawables(null, null, null, null);
            tvRefrused.setCompoundDrawables(null, null, null, null);
        } else if ("3".equals(choiceData)) {
            tvAll.setCompoundDrawables(null, null, null, null);
            tvLoadingApproval.setCompoundDrawables(null, null, null, null);
            tvApprovaling.setCompoundDrawables(null, null, checkedIcon, null);
            tvLoadingPrc.setCompoundDrawables(null, null, null, null);
            tvPrced.setCompoundDrawables(null, null, null, null);
            tvRefrused.setCompoundDrawables(null, null, null, null);
        } else if ("4".equals(choiceData)) {

            tvAll.setCompoundDrawables(null, null, null, null);
            tvLoadingApproval.setCompoundDrawables(null, null, null, null);
            tvApprovaling.setCompoundDrawables(null, null, null, null);
            tvLoadingPrc.setCompoundDrawables(null, null, null, null);
            tvPrced.setCompoundDrawables(null, null, null, null);
            tvRefrused.setCompoundDrawables(null, null, checkedIcon, null);
        } else {
            tvAll.setCompoundDrawables(null, null, checkedIcon, null);
            tvLoadingApproval.setCompoundDrawables(null, null, null, null);
            tvApprovaling.setCompoundDrawables(null, null, null, null);
            tvLoadingPrc.setCompoundDrawables(null, null, null, null);
            tvPrced.setCompoundDrawables(null, null, null, null);
            tvRefrused.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    protected void initView() {
        // Fills the @BindView fields and hooks up onViewClicked; the view setup below and all of
        // initData depend on this.
        ButterKnife.bind(this);
        // 设置状态栏
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // Tints the status bar with the list title colour.
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

        // 返回按钮设置可见
        tvBack.setVisibility(View.VISIBLE);
        // The right button shows the confirm text that initData sets.
        tvRightButton.setVisibility(View.VISIBLE);
    }

    /**
     * 点击事件
     */
    @OnClick({
            R.id.include_topbar_tv_back,
            R.id.include_topbar_tv_right_button,
            R.id.ordermanage_return_order_list_choice_tv_all,
            R.id.ordermanage_return_order_list_choice_tv_approval,
            R.id.ordermanage_return_order_list_choice_tv_approvaling,
            R.id.ordermanage_return_order_list_choice_tv_loading_approval,
            R.id.ordermanage_return_order_list_choice_tv_loading_prc,
            R.id.ordermanage_return_order_list_choice_tv_manage,
            R.id.ordermanage_return_order_list_choice_tv_prced,
            R.id.ordermanage_return_order_list_choice_tv_refrused,})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                // Back finishes without setResult, so no choiceFlag or filter strings are
                // returned.
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                // Returns both strings in their current state, even when they are unchanged from
                // the intent, together with flag 5 under result code 11.
                resultIntent.putExtra("choiceFlag", 5);
                resultIntent.putExtra("choiceData", choiceData);
                resultIntent.putExtra("choiceRange", choiceRange);
                setResult(11, resultIntent);
                finish();
                break;

            case R.id.ordermanage_return_order_list_choice_tv_all:
                // "All" is stored as an empty string; in updateDrawables it falls to the final
                // branch, which checks tvAll.
                choiceData = "";
                updateDrawables();
                break;
            case R.id.ordermanage_return_order_list_choice_tv_approval:
                // Range options change only choiceRange and leave the chosen status as it is.
                choiceRange = "2";
                updateDrawables();
                break;
            case R.id.ordermanage_return_order_list_choice_tv_approvaling:
                // Status options change only choiceData; each value here matches its branch in
                // updateDrawables.
                choiceData = "3";
                updateDrawables();
                break;
            case R.id.ordermanage_return_order_list_choice_tv_loading_approval:
                choiceData = "2";
                updateDrawables();
                break;
            case R.id.ordermanage_return_order_list_choice_tv_loading_prc:
                choiceData = "0";
                updateDrawables();
                break;
            case R.id.ordermanage_return_order_list_choice_tv_manage:
                // Selects the other range value, which is the only one that checks tvManage.
                choiceRange = "1";
                updateDrawables();
                break;
            case R.id.ordermanage_return_order_list_choice_tv_prced:
                choiceData = "1";
                updateDrawables();
                break;
            case R.id.ordermanage_return_order_list_choice_tv_refrused:
                // "4" checks tvRefrused, the last explicit status branch before the fallback to
                // all.
                choiceData = "4";
                updateDrawables();
                break;
            default:
                break;
        }
    }
}
