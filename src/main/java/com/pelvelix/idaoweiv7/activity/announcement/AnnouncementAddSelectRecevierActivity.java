/*
 * Lets the user choose who receives an announcement across three scopes: company, agent and
 * customer. initData reads the current selections from the starting intent and the user's rights
 * from shared preferences, then shows only the scopes the user may use. Each scope can be made
 * fully open with a checkbox, which disables and empties its pickers. Otherwise onViewClicked
 * opens a picker screen, and onActivityResult stores what that screen returns. The shared state is
 * the four recipient maps and the cc list. goBack packs that state into the result intent and
 * closes the screen.
 */
package com.pelvelix.idaoweiv7.activity.announcement;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.ManagerBean;
import com.pelvelix.idaoweiv7.activity.apply.SelectManagerActivity;
import com.pelvelix.idaoweiv7.activity.customer.CheckPersonActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementAddSelectRecevierActivity extends BaseActivity {

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvRightButton;

    @BindView(R.id.announcement_add_select_recevier_ll_range_company_open_view)
    LinearLayout llRangeCompanyOpenView;
    @BindView(R.id.announcement_add_select_recevier_cb_range_company_open)
    CheckBox cbRangeCompanyOpen;
    @BindView(R.id.announcement_add_select_recevier_ll_range_company_recevier)
    LinearLayout llRangeCompanyRecevier;
    @BindView(R.id.announcement_add_select_recevier_tv_range_company_recevier)
    TextView tvRangeCompanyRecevier;
    @BindView(R.id.announcement_add_select_recevier_ll_range_company_cc)
    LinearLayout llRangeCompanyCc;
    @BindView(R.id.announcement_add_select_recevier_tv_range_company_cc)
    TextView tvRangeCompanyCc;

    @BindView(R.id.announcement_add_select_recevier_ll_range_agent_view)
    LinearLayout llRangeAgentView;
    @BindView(R.id.announcement_add_select_recevier_ll_range_agent_open_view)
    LinearLayout llRangeAgentOpenView;
    @BindView(R.id.announcement_add_select_recevier_cb_range_agent_open)
    CheckBox cbRangeAgentOpen;
    @BindView(R.id.announcement_add_select_recevier_ll_range_agent_recevier)
    LinearLayout llRangeAgentRecevier;
    @BindView(R.id.announcement_add_select_recevier_tv_range_agent_recevier)
    TextView tvRangeAgentRecevier;
    @BindView(R.id.announcement_add_select_recevier_iv_range_agent_state)
    ImageView ivRangeAgentState;

    @BindView(R.id.announcement_add_select_recevier_ll_range_customer_view)
    LinearLayout llRangeCustomerView;
    @BindView(R.id.announcement_add_select_recevier_ll_range_customer_open_view)
    LinearLayout llRangeCustomerOpenView;
    @BindView(R.id.announcement_add_select_recevier_cb_range_customer_open)
    CheckBox cbRangeCustomerOpen;
    @BindView(R.id.announcement_add_select_recevier_ll_range_customer_recevier)
    LinearLayout llRangeCustomerRecevier;
    @BindView(R.id.announcement_add_select_recevier_tv_range_customer_recevier)
    TextView tvRangeCustomerRecevier;
    @BindView(R.id.announcement_add_select_recevier_iv_range_customer_state)
    ImageView ivRangeCustomerState;

    /**
     * personMap and lineMap together form the company-scope recipient selection. Both go to the
     * company picker and come back from it, and the "selected" label shows while either one is
     * non-empty.
     */
    private Map<String, List<Object>> personMap = new HashMap<>();// 企业范围选择的接收人
    private Map<String, List<Object>> agentMap = new HashMap<>();// 代理商范围选择的接收人
    private Map<String, List<Object>> customerMap = new HashMap<>();// 客户范围选择的接收人
    private Map<String, List<Object>> lineMap = new HashMap<>();// 企业范围选择的接收人
    /**
     * Company-scope cc people. They go to SelectManagerActivity under the key "list", and the
     * returned list replaces this one rather than being merged into it.
     */
    private List<ManagerBean> ccList = new ArrayList<>();

    /**
     * These four codes tell onActivityResult which picker is returning, so each value must stay
     * distinct.
     */
    private final int ccRequestCode = 11;
    private final int companyRecevierRequestCode = 12;
    private final int agentRequestCode = 13;
    private final int customerRequestCode = 14;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_announcement_add_select_recevier;
    }

    @Override
    protected void initView() {
        // Binding has to happen before any @BindView field is read, here or in the click and
        // result handlers.
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        tvTitle.setText(R.string.announcement_add_tv_recevier);
        tvRightButton.setText(R.string.confirm);
        tvBack.setVisibility(View.VISIBLE);
        tvRightButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // The caller must supply all four maps and the cc list as extras. Each one replaces the
        // empty default, so the screen edits the caller's objects as received.
        Intent intent = getIntent();
        int isCompanyOpen = intent.getExtras().getInt("is_comp", 0);
        int isAgentOpen = intent.getExtras().getInt("is_agent", 0);
        int isCustomerOpen = intent.getExtras().getInt("is_customer", 0);
        ccList = (List<ManagerBean>) (intent.getExtras().get("cclist"));
        personMap = ((SerializableMap) intent.getExtras().get("personMap")).getListMap();
        agentMap = ((SerializableMap) intent.getExtras().get("agentMap")).getListMap();
        customerMap = ((SerializableMap) intent.getExtras().get("customerMap")).getListMap();
        lineMap = ((SerializableMap) intent.getExtras().get("lineMap")).getListMap();

        // Both preference values are JSON strings. If either is empty, or fails to parse, every
        // state that depends on it stays 0.
        String noticerole = mSharedPreferencesHelper.getString("noticerole");// 企业、代理商和客户公告是否可选
        String iscompmanager = mSharedPreferencesHelper.getString("iscompmanager");// 是否企业管理员

        // 可选范围解析
        int companyState = 0;// 企业公告是否可选
        int customerState = 0;// 客户公告是否可选
        int agentState = 0;// 代理商公告是否可选
        int managerState = 0;// 是否管理员
        // The same string is parsed once per key. Because the first parse would already throw on
        // bad JSON, a malformed value leaves all three scope states at 0.
        if (!TextUtils.isEmpty(noticerole)) {
            try {
                agentState = (int) JsonDataParser.getLong(new JSONObject(noticerole), "agent");
                customerState = (int) JsonDataParser.getLong(new JSONObject(noticerole), "customer");
                companyState = (int) JsonDataParser.getLong(new JSONObject(noticerole), "comp");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(iscompmanager)) {
            try {
                // A manager flag of 1 overrides the per-scope rights below and grants all three
                // scopes.
                managerState = JsonDataParser.getInt(new JSONObject(iscompmanager));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A scope's open-to-all row becomes visible only in these three branches. For example, a
        // non-manager with agent 1, customer 0 and comp 0 sees only the agent row.
        if (managerState == 1 || companyState == 1) {// 有企业范围的发公告权限
            llRangeCompanyOpenView.setVisibility(View.VISIBLE);
            // When the caller marks a scope as already fully open, its picker rows are disabled so
            // no individual recipients can be added.
            if (isCompanyOpen == 1) {// 企业范围是否默认选择
                cbRangeCompanyOpen.setChecked(true);
                llRangeCompanyRecevier.setEnabled(false);
                llRangeCompanyCc.setEnabled(false);
            }
        }
        if (managerState == 1 || agentState == 1) {// 有代理商范围的发公告权限
            llRangeAgentOpenView.setVisibility(View.VISIBLE);
            if (isAgentOpen == 1) {// 代理商范围是否默认选择
                cbRangeAgentOpen.setChecked(true);
                llRangeAgentRecevier.setEnabled(false);
            }
        }
        if (managerState == 1 || customerState == 1) {// 有客户范围的发公告权限
            llRangeCustomerOpenView.setVisibility(View.VISIBLE);
            if (isCustomerOpen == 1) {// 客户范围是否默认选择
                cbRangeCustomerOpen.setChecked(true);
                llRangeCustomerRecevier.setEnabled(false);
            }
        }

        // 有接收人时，界面上显示已选
        if (personMap.size() != 0 || lineMap.size() != 0) {
            // Company lines alone are enough to mark company recipients as selected, even when
            // personMap is empty.
            tvRangeCompanyRecevier.setText(R.string.selected);
        }
        if (ccList.size() != 0) {
            tvRangeCompanyCc.setText(R.string.selected);
        }
        if (agentMap.size() != 0) {
            tvRangeAgentRecevier.setText(R.string.selected);
        }
        if (customerMap.size() != 0) {
            tvRangeCustomerRecevier.setText(R.string.selected);
        }
    }

    /**
     * Builds the result for the caller. For each scope it always writes a 0 or 1 flag, and it
     * writes the selection only when that scope is not fully open.
     */
    private void goBack() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (cbRangeCompanyOpen.isChecked()) {// 企业范围全公开
            // In a fully open scope the recipient maps and cc list are left out of the bundle
            // entirely, not sent empty.
            bundle.putSerializable("is_comp", 1);
        } else {// 企业范围非全公开
            bundle.putSerializable("is_comp", 0);

            SerializableMap personsMap = new SerializableMap();
            personsMap.setListMap(personMap);
            SerializableMap lineMaps = new SerializableMap();
            lineMaps.setListMap(lineMap);

            bundle.putSerializable("personMap", personsMap);
            bundle.putSerializable("lineMap", lineMaps);
            bundle.putSerializable("cclist", (Serializable) ccList);
        }
        if (cbRangeAgentOpen.isChecked()) {// 代理商范围全公开
            bundle.putSerializable("is_agent", 1);
        } else {// 代理商范围非全公开
            bundle.putSerializable("is_agent", 0);

            SerializableMap agents = new SerializableMap();
            agents.setListMap(agentMap);

            bundle.putSerializable("agentMap", agents);
        }
        if (cbRangeCustomerOpen.isChecked()) {// 客户范围全公开
            bundle.putSerializable("is_customer", 1);
        } else {// 客户范围非全公开
            bundle.putSerializable("is_customer", 0);

            SerializableMap customers = new SerializableMap();
            customers.setListMap(customerMap);

            bundle.putSerializable("customerMap", customers);
        }
        intent.putExtras(bundle);
        // Back and confirm both arrive here, so the caller always gets result code 11 with the
        // current selection, whichever button was pressed.
        setResult(11, intent);
        finish();
    }

    /**
     * One handler covers every row. The open-to-all rows flip their checkbox by hand, the collapse
     * rows toggle a section, and the recipient rows launch pickers.
     */
    @OnClick({R.id.include_topbar_tv_back, R.id.include_topbar_tv_right_button, R.id.announcement_add_select_recevier_ll_range_company_open, R.id.announcement_add_select_recevier_ll_range_company_recevier,
            R.id.announcement_add_select_recevier_ll_range_company_cc, R.id.announcement_add_select_recevier_ll_range_agent, R.id.announcement_add_select_recevier_ll_range_agent_open,
            R.id.announcement_add_select_recevier_ll_range_agent_recevier, R.id.announcement_add_select_recevier_ll_range_customer, R.id.announcement_add_select_recevier_ll_range_customer_open,
            R.id.announcement_add_select_recevier_ll_range_customer_recevier})
    public void onViewClicked(View view) {
        Intent intent;
        SerializableMap map;
        SerializableMap agentMaps;
        SerializableMap customerMaps;
        SerializableMap lineMaps;
        Bundle bundle;
        switch (view.getId()) {
            // Pressing back does not discard changes; it returns the edited selection exactly like
            // confirm does.
            case R.id.include_topbar_tv_back:// 返回
                goBack();
                break;
            case R.id.include_topbar_tv_right_button:// 返回
                goBack();
                break;
            case R.id.announcement_add_select_recevier_ll_range_company_open:// 企业范围全公开
                // Unchecking re-enables the pickers but restores nothing, because the selections
                // were already cleared when the box was checked.
                if (cbRangeCompanyOpen.isChecked()) {
                    cbRangeCompanyOpen.setChecked(false);
                    llRangeCompanyRecevier.setEnabled(true);
                    llRangeCompanyCc.setEnabled(true);
                } else {
                    cbRangeCompanyOpen.setChecked(true);
                    llRangeCompanyRecevier.setEnabled(false);
                    llRangeCompanyCc.setEnabled(false);
                    // Checking fully open wipes the labels, both company maps and the cc list, so
                    // the scope's earlier picks are gone for good.
                    tvRangeCompanyRecevier.setText("");
                    tvRangeCompanyCc.setText("");

                    personMap.clear();
                    lineMap.clear();
                    ccList.clear();
                }
                break;
            case R.id.announcement_add_select_recevier_ll_range_company_recevier:// 企业范围接收人
                // Flag 2 tells CheckPersonActivity to pick company recipients. It receives both
                // maps as the current selection, under "map" and "lineMap".
                intent = new Intent(mContext, CheckPersonActivity.class);
                intent.putExtra("flag", 2);
                map = new SerializableMap();
                map.setListMap(personMap);
                lineMaps = new SerializableMap();
                lineMaps.setListMap(lineMap);
                bundle = new Bundle();
                bundle.putSerializable("map", map);
                bundle.putSerializable("lineMap", lineMaps);
                intent.putExtras(bundle);
                startActivityForResult(intent, companyRecevierRequestCode);
                break;
            case R.id.announcement_add_select_recevier_ll_range_company_cc:// 企业范围抄送给
                intent = new Intent(mContext, SelectManagerActivity.class);
                // The current cc list is passed in, and flag 7 selects the cc mode of
                // SelectManagerActivity.
                intent.putExtra("list", (Serializable) ccList);
                intent.putExtra("flag", 7);
                startActivityForResult(intent, ccRequestCode);
                break;
            case R.id.announcement_add_select_recevier_ll_range_agent:// 代理商范围数据展开、隐藏
                // This changes only whether the agent section is visible and which arrow icon
                // shows; no selection state is touched.
                if (llRangeAgentView.getVisibility() == View.GONE) {
                    llRangeAgentView.setVisibility(View.VISIBLE);
                    ivRangeAgentState.setImageResource(R.mipmap.icon_state_up);
                } else {
                    llRangeAgentView.setVisibility(View.GONE);
                    ivRangeAgentState.setImageResource(R.mipmap.icon_state_down);
                }
                break;
            case R.id.announcement_add_select_recevier_ll_range_agent_open:// 代理商范围全公开
                if (cbRangeAgentOpen.isChecked()) {
                    cbRangeAgentOpen.setChecked(false);
                    llRangeAgentRecevier.setEnabled(true);
                } else {
                    cbRangeAgentOpen.setChecked(true);
                    // Same pattern as the company scope: disable the picker, blank its label, and
                    // empty agentMap.
                    llRangeAgentRecevier.setEnabled(false);
                    tvRangeAgentRecevier.setText("");

                    agentMap.clear();
                }
                break;
            case R.id.announcement_add_select_recevier_ll_range_agent_recevier:// 代理商范围接收人
                intent = new Intent(mContext, CheckPersonActivity.class);
                // Flag 30 selects agent picking. The current agentMap goes in and comes back under
                // the same key, "agentMap".
                intent.putExtra("flag", 30);
                agentMaps = new SerializableMap();
                agentMaps.setListMap(agentMap);
                bundle = new Bundle();
                bundle.putSerializable("agentMap", agentMaps);
                intent.putExtras(bundle);
                startActivityForResult(intent, agentRequestCode);
                break;
            case R.id.announcement_add_select_recevier_ll_range_customer:// 客户范围数据展开、隐藏
                // Mirrors the agent toggle: the arrow points up while the customer section is
                // shown and down while it is hidden.
                if (llRangeCustomerView.getVisibility() == View.GONE) {
                    llRangeCustomerView.setVisibility(View.VISIBLE);
                    ivRangeCustomerState.setImageResource(R.mipmap.icon_state_up);
                } else {
                    llRangeCustomerView.setVisibility(View.GONE);
                    ivRangeCustomerState.setImageResource(R.mipmap.icon_state_down);
                }
                break;
            case R.id.announcement_add_select_recevier_ll_range_customer_open:// 客户范围全公开
                if (cbRangeCustomerOpen.isChecked()) {
                    cbRangeCustomerOpen.setChecked(false);
                    llRangeCustomerRecevier.setEnabled(true);
                } else {
                    cbRangeCustomerOpen.setChecked(true);
                    // Checking open for customers disables the picker and empties customerMap.
                    llRangeCustomerRecevier.setEnabled(false);
                    tvRangeCustomerRecevier.setText("");

                    customerMap.clear();
                }
                break;
            case R.id.announcement_add_select_recevier_ll_range_customer_recevier:// 客户范围接收人
                intent = new Intent(mContext, CheckPersonActivity.class);
                // Flag 31 selects customer picking, with the current customerMap passed in and
                // read back under "customerMap".
                intent.putExtra("flag", 31);
                customerMaps = new SerializableMap();
                customerMaps.setListMap(customerMap);
                bundle = new Bundle();
                bundle.putSerializable("customerMap", customerMaps);
                intent.putExtras(bundle);
                startActivityForResult(intent, customerRequestCode);
                break;
        }
    }

    /**
     * Results are matched by request code alone; resultCode is never checked. Any non-null data
     * replaces the selection for that code, and a null data falls through to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ccRequestCode && data != null) {// 选择的抄送给人员
            // The returned list replaces ccList. An empty list blanks the label, so clearing every
            // cc person in the picker also clears the "selected" mark.
            ccList = (List<ManagerBean>) data.getSerializableExtra("list");
            if (ccList.size() != 0) {
                tvRangeCompanyCc.setText(R.string.selected);
            } else {
                tvRangeCompanyCc.setText("");
            }
        } else if (requestCode == companyRecevierRequestCode && data != null) {// 选择的人员
            // Both company maps are replaced together. The label is blanked only when both come
            // back empty. For example, an empty person map with one line entry still shows
            // "selected".
            personMap = ((SerializableMap) data.getExtras().get("map")).getListMap();
            lineMap = ((SerializableMap) data.getExtras().get("lineMap")).getListMap();
            if (personMap.size() == 0 && lineMap.size() == 0) {
                tvRangeCompanyRecevier.setText("");
            } else {
                tvRangeCompanyRecevier.setText(R.string.selected);
            }
        } else if (requestCode == agentRequestCode && data != null) {// 选择的代理商人员
            // The picker's map replaces agentMap, and its size alone decides whether the label
            // reads "selected" or is blank.
            agentMap = ((SerializableMap) data.getExtras().get("agentMap")).getListMap();
            if (agentMap.size() != 0) {
                tvRangeAgentRecevier.setText(R.string.selected);
            } else {
                tvRangeAgentRecevier.setText("");
            }
        } else if (requestCode == customerRequestCode && data != null) {// 选择的客户人员
            // Customer results follow the agent rule: a non-empty map shows "selected", and an
            // empty one blanks the label.
            customerMap = ((SerializableMap) data.getExtras().get("customerMap")).getListMap();
            if (customerMap.size() != 0) {
                tvRangeCustomerRecevier.setText(R.string.selected);
            } else {
                tvRangeCustomerRecevier.setText("");
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
