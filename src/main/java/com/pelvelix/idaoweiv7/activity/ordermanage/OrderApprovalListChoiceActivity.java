/*
 * Lets the user pick an order-approval list filter along two axes, range and approval state, and
 * returns the choice to the caller. The current values arrive as the choiceRange and choiceData
 * extras. Each tap on an option overwrites one of them and redraws the check marks through
 * updateTabDrawables. Confirm sends both values back with result code 11, while back closes the
 * screen without setting a result here.
 */
package com.pelvelix.idaoweiv7.activity.ordermanage;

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
 * Description: 订单审批列表选择界面
 */

public class OrderApprovalListChoiceActivity extends BaseActivity {

    // 标题
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    // 返回
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    // 确定
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvRightButton;
    // 我管理的
    @BindView(R.id.order_approval_list_choice_tv_manage)
    TextView tvManage;
    // 待我审批的
    @BindView(R.id.order_approval_list_choice_tv_approval)
    TextView tvApproval;
    // 全部
    @BindView(R.id.order_approval_list_choice_tv_all)
    TextView tvAll;
    // 未审批
    @BindView(R.id.order_approval_list_choice_tv_loading_approval)
    TextView tvLoadingApproval;
    // 已审批
    @BindView(R.id.order_approval_list_choice_tv_approvaled)
    TextView tvApprovaled;

    /**
     * Approval state: "0" means unapproved, "1" means approved, and anything else, empty or
     * missing, means all.
     */
    private String choiceData;
    private String choiceRange;
    private Drawable checkedIcon;
    private Intent resultIntent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_approval_list_choice;
    }

    @Override
    protected void initData() {
        // Either extra may be missing, in which case updateTabDrawables checks the
        // awaiting-approval option and the all option.
        choiceData = getIntent().getStringExtra("choiceData");
        choiceRange = getIntent().getStringExtra("choiceRange");
        // 设置标题
        tvTitle.setText(R.string.order_list_choice_title);
        tvRightButton.setText(R.string.confirm);
        resultIntent = new Intent();
        checkedIcon = ContextCompat.getDrawable(context, R.mipmap.icon_checked);
        // Bounds are needed because setCompoundDrawables draws a drawable at its own bounds, and a
        // drawable without bounds would not appear.
        checkedIcon.setBounds(0, 0, checkedIcon.getMinimumWidth(), checkedIcon.getMinimumHeight());
        // Must run after checkedIcon is ready, since any branch may attach it. It also relies on
        // the views having been bound in initView.
        updateTabDrawables();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        //声明一个SystemBarTintManager对象
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        //设置为允许改变TintView状态
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        tvBack.setVisibility(View.VISIBLE);
        tvRightButton.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.include_topbar_tv_back, R.id.include_topbar_tv_right_button, R.id.order_approval_list_choice_tv_manage, R.id.order_approval_list_choice_tv_approval, R.id.order_approval_list_choice_tv_all, R.id.order_approval_list_choice_tv_loading_approval, R.id.order_approval_list_choice_tv_approvaled})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_right_button://确定

                resultIntent.putExtra("choiceData", choiceData);
                resultIntent.putExtra("choiceRange", choiceRange);
                // The caller must check for code 11. Both values are sent even when untouched, so
                // unchanged extras come back as they were received.
                setResult(11, resultIntent);
                finish();
                break;
            case R.id.order_approval_list_choice_tv_manage://我管理的
                choiceRange = "1";
                updateTabDrawables();
                break;
            case R.id.order_approval_list_choice_tv_approval://待我审批的
                choiceRange = "2";
                updateTabDrawables();
                break;
            case R.id.order_approval_list_choice_tv_all://全部
                // An empty string selects all, which matches the final else branch of
                // updateTabDrawables.
                choiceData = "";
                updateTabDrawables();
                break;
            case R.id.order_approval_list_choice_tv_loading_approval://未审批
                choiceData = "0";
                updateTabDrawables();
                break;
            case R.id.order_approval_list_choice_tv_approvaled://已审批
                choiceData = "1";
                updateTabDrawables();
                break;
        }
    }

    private void updateTabDrawables() {
        // Each group shows exactly one check mark: the chosen option gets the icon on its right,
        // and the other options in that group are cleared.
        if ("1".equals(choiceRange)) {
            tvManage.setCompoundDrawables(null, null, checkedIcon, null);
            tvApproval.setCompoundDrawables(null, null, null, null);
        } else {
            tvManage.setCompoundDrawables(null, null, null, null);
            tvApproval.setCompoundDrawables(null, null, checkedIcon, null);
        }
        if ("0".equals(choiceData)) {
            tvAll.setCompoundDrawables(null, null, null, null);
            tvLoadingApproval.setCompoundDrawables(null, null, checkedIcon, null);
            tvApprovaled.setCompoundDrawables(null, null, null, null);
        } else if ("1".equals(choiceData)) {
            tvAll.setCompoundDrawables(null, null, null, null);
            tvLoadingApproval.setCompoundDrawables(null, null, null, null);
            tvApprovaled.setCompoundDrawables(null, null, checkedIcon, null);
        } else {
            tvAll.setCompoundDrawables(null, null, checkedIcon, null);
            tvLoadingApproval.setCompoundDrawables(null, null, null, null);
            tvApprovaled.setCompoundDrawables(null, null, null, null);
        }
    }
}
