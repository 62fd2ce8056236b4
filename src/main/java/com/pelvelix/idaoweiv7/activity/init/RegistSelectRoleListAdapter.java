/*
 * Lists four fixed role rows for a company. Each row shows an icon, role name, permission text, an
 * account made from a role prefix plus companyCode, and a fixed password text. Rows 0, 2 and 3
 * show a logged-in badge when their account equals loggedAccount, and a login button otherwise.
 * Row 1 always shows a badge with web-login text instead of a button. Tapping a login button calls
 * loginByRoleType with the row position on the hosting RegistSelectRoleActivity, so that method
 * must treat positions 0 to 3 in the same order as the cases below.
 */
package com.pelvelix.idaoweiv7.activity.init;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;

/**
 * Package:com.pelvelix.idaoweiv7.activity.init
 * Description: 注册成功后选择角色页面的列表适配器
 *
 */

public class RegistSelectRoleListAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Appended to each role prefix to form the account text shown in a row.
     */
    private String companyCode;
    /**
     * Compared with each row's account to choose badge or login button; a null value matches no
     * row.
     */
    private String loggedAccount;

    public RegistSelectRoleListAdapter(Activity activity, String companyCode, String loggedAccount) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.companyCode = companyCode;
        this.loggedAccount = loggedAccount;
    }

    @Override
    public int getCount() {
        // Fixed at four because getView only has cases for positions 0 to 3.
        return 4;
    }

    @Override
    public Object getItem(int position) {
        // The item is the position itself, boxed, since rows carry no model object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // Rows are recycled through the tag, so each case below sets every view it changes,
        // including both visibilities, to clear state left by another position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_regist_select_role_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        switch (position){
            case 0:
                viewHolder.itemIvRole.setImageResource(R.mipmap.icon_role_lb);//老板角色
                viewHolder.itemTvRole.setText(R.string.main_card_tv_boss_text);
                viewHolder.itemTvAuthority.setText(activity.getString(R.string.regist_select_role_authority_text)
                        + activity.getString(R.string.regist_select_role_boss_authority_text));
                viewHolder.itemTvAccount.setText(activity.getString(R.string.regist_select_role_account_text) + "lb" + companyCode);
                viewHolder.itemTvPassword.setText(activity.getString(R.string.regist_select_role_password_text) + "123456");
                // Example: companyCode "1001" with loggedAccount "lb1001" shows the badge here;
                // with "zg1001" this row shows the login button and row 2 shows the badge.
                if (("lb" + companyCode).equals(loggedAccount)) {
                    viewHolder.itemTvLogined.setVisibility(View.VISIBLE);
                    viewHolder.itemTvLogin.setVisibility(View.GONE);
                    // The badge background is set again in each matching case because a recycled
                    // row may still carry row 1's white background.
                    viewHolder.itemTvLogined.setBackgroundResource(R.drawable.regist_select_role_logined_shape);
                    viewHolder.itemTvLogined.setText(R.string.regist_select_role_logined_text);
                } else {
                    viewHolder.itemTvLogined.setVisibility(View.GONE);
                    viewHolder.itemTvLogin.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                viewHolder.itemIvRole.setImageResource(R.mipmap.icon_role_gly);//管理员角色
                viewHolder.itemTvRole.setText(R.string.regist_select_role_admin_role_text);
                viewHolder.itemTvAuthority.setText(activity.getString(R.string.regist_select_role_authority_text)
                        + activity.getString(R.string.regist_select_role_admin_authority_text));
                viewHolder.itemTvAccount.setText(activity.getString(R.string.regist_select_role_account_text) + "gly" + companyCode);
                viewHolder.itemTvPassword.setText(activity.getString(R.string.regist_select_role_password_text) + "123456");
                // This row always shows the badge with a white background and web-login text, so
                // its login view is hidden.
                viewHolder.itemTvLogined.setVisibility(View.VISIBLE);
                viewHolder.itemTvLogin.setVisibility(View.GONE);
                viewHolder.itemTvLogined.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
                viewHolder.itemTvLogined.setText(R.string.regist_select_role_web_login_text);
                break;
            case 2:
                viewHolder.itemIvRole.setImageResource(R.mipmap.icon_role_zg);//主管角色
                viewHolder.itemTvRole.setText(R.string.regist_select_role_manager_role_text);
                viewHolder.itemTvAuthority.setText(activity.getString(R.string.regist_select_role_authority_text)
                        + activity.getString(R.string.regist_select_role_manager_authority_text));
                viewHolder.itemTvAccount.setText(activity.getString(R.string.regist_select_role_account_text) + "zg" + companyCode);
                viewHolder.itemTvPassword.setText(activity.getString(R.string.regist_select_role_password_text) + "123456");
                if (("zg" + companyCode).equals(loggedAccount)) {
                    viewHolder.itemTvLogined.setVisibility(View.VISIBLE);
                    viewHolder.itemTvLogin.setVisibility(View.GONE);
                    viewHolder.itemTvLogined.setBackgroundResource(R.drawable.regist_select_role_logined_shape);
                    viewHolder.itemTvLogined.setText(R.string.regist_select_role_logined_text);
                } else {
                    viewHolder.itemTvLogined.setVisibility(View.GONE);
                    viewHolder.itemTvLogin.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                viewHolder.itemIvRole.setImageResource(R.mipmap.icon_role_yg);//员工角色
                viewHolder.itemTvRole.setText(R.string.main_card_tv_staff_text);
                viewHolder.itemTvAuthority.setText(activity.getString(R.string.regist_select_role_authority_text)
                        + activity.getString(R.string.regist_select_role_staff_authority_text));
                viewHolder.itemTvAccount.setText(activity.getString(R.string.regist_select_role_account_text) + "yg" + companyCode);
                viewHolder.itemTvPassword.setText(activity.getString(R.string.regist_select_role_password_text) + "123456");
                if (("yg" + companyCode).equals(loggedAccount)) {
                    viewHolder.itemTvLogined.setVisibility(View.VISIBLE);
                    viewHolder.itemTvLogin.setVisibility(View.GONE);
                    viewHolder.itemTvLogined.setBackgroundResource(R.drawable.regist_select_role_logined_shape);
                    viewHolder.itemTvLogined.setText(R.string.regist_select_role_logined_text);
                } else {
                    viewHolder.itemTvLogined.setVisibility(View.GONE);
                    viewHolder.itemTvLogin.setVisibility(View.VISIBLE);
                }
                break;
        }
        // Set on every getView, not only on inflation, so a recycled row's button reports its
        // current position.
        viewHolder.itemTvLogin.setOnClickListener(v -> {//登录
            // Does nothing when the adapter is hosted by any other activity.
            if(RegistSelectRoleActivity.class.isInstance(activity)){
                RegistSelectRoleActivity registSelectRoleActivity = (RegistSelectRoleActivity) activity;
                registSelectRoleActivity.loginByRoleType(position);
            }
        });
        return convertView;
    }


    /**
     * Fields stay package-private because the ButterKnife binding class assigns them directly.
     */
    static class ViewHolder {

        @BindView(R.id.regist_select_role_item_iv_role)
        ImageView itemIvRole;
        @BindView(R.id.regist_select_role_item_tv_role)
        TextView itemTvRole;
        @BindView(R.id.regist_select_role_item_tv_authority)
        TextView itemTvAuthority;
        @BindView(R.id.regist_select_role_item_tv_account)
        TextView itemTvAccount;
        @BindView(R.id.regist_select_role_item_tv_password)
        TextView itemTvPassword;
        @BindView(R.id.regist_select_role_item_tv_login)
        TextView itemTvLogin;
        @BindView(R.id.regist_select_role_item_tv_logined)
        TextView itemTvLogined;

        /**
         * ButterKnife.bind finds the ViewHolder binding class and fills all seven fields from the
         * given row view.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
