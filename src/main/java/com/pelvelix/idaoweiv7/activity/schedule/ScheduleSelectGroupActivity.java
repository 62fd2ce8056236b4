/*
 * Lets the user pick either one department node, which is returned at once, or a set of
 * colleagues, which are returned through the confirm button. initData reads the flag and root node
 * from the launching intent and shows the department tree. When flag is 0 and the stored
 * colleagueLineFlag is "1", tapping the title opens a popup that switches currentTab between the
 * department tree and a colleague tree. The colleague tree is fetched by requestPersonTree on
 * first use, cached in companyNode and drawn by showColleagueList. onItemClick and onViewClicked
 * both end the activity with result code 11, with extra flag 0 for a department or 1 for a person
 * list.
 */
package com.pelvelix.idaoweiv7.activity.schedule;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ItemClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.SelectPersonAdapter;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonNode;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class ScheduleSelectGroupActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    //返回
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    //确认
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvConfirm;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.schedule_select_group_listview)
    ListView mListview;
    @BindView(R.id.schedule_select_group_title)
    RelativeLayout relTitle;

    private View popupView;
    private PopupWindow popupWindow;

    /**
     * Which list is showing: 0 for the department tree, 1 for the colleague tree. It starts at 0,
     * only the popup's two entries change it, and onItemClick branches on it.
     */
    private int currentTab;

    private SelectPersonTreeAdapter departmentAdapter;
    /**
     * Root of the department tree, taken from the intent's "bean" extra; showDepartmentList
     * rebuilds the adapter from it on every call.
     */
    private SelectPersonNode initialNode;
    /**
     * Copy of the intent's "flag" extra, 0 when absent; 1 only changes the title, while 0 also
     * allows the department/colleague popup.
     */
    private int flag;
    private SelectPersonAdapter colleagueAdapter;
    /**
     * Cached colleague tree from the last successful requestPersonTree; null, or a node with no
     * sub nodes, means it still has to be fetched.
     */
    private SelectPersonNode companyNode;

    // 已选人员
    private Map<String, List<Object>> selectedPersonMap = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_schedule_select_group;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);//获得SystemBarTintManager对象
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setTintResource(R.color.main_listtitle_color);
        tvBack.setVisibility(View.VISIBLE);
        tvConfirm.setText(R.string.confirm);
        mListview.setOnItemClickListener(new ItemClickListener(this));
    }

    @SuppressLint("InflateParams")
    @Override
    protected void initData() {
        Intent intent = getIntent();
        flag = intent.getIntExtra("flag", 0);
        initialNode = (SelectPersonNode) intent.getSerializableExtra("bean");

        departmentAdapter = new SelectPersonTreeAdapter(mContext);
        colleagueAdapter = new SelectPersonAdapter(mContext, 1);

        if (flag == 1) {
            tvTitle.setText(R.string.choice_group);
        } else {
            tvTitle.setText(R.string.salesmanage_chart_rank_choice_depart_text);
        }
        // 展示组织列表
        showDepartmentList();
        if (flag == 0) {
            // The popup is set up only when the stored colleagueLineFlag equals "1"; otherwise the
            // title stays plain and only the department tree can be reached.
            if ("1".equals(mSharedPreferencesHelper.getString("colleagueLineFlag"))) {
                colleagueAdapter.setSelectBean(selectedPersonMap);
                // 设置下拉箭头
                Drawable rightDrawable = ContextCompat.getDrawable(mContext, R.mipmap.track_title_arrow_down);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set here
                // from its minimum size first.
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                tvTitle.setCompoundDrawables(null, null, rightDrawable, null);

                // popupWindow is assigned further down in this same method, before any tap can
                // reach this listener.
                tvTitle.setOnClickListener(v -> {
                    int[] location = new int[2];
                    relTitle.getLocationOnScreen(location);
                    // Places the popup just under the title bar: if relTitle's top is at y 60 on
                    // screen and it is 120 px tall, the popup's top edge goes to y 180.
                    popupWindow.showAtLocation(relTitle, Gravity.NO_GRAVITY, 0, location[1] + relTitle.getHeight());
                });

                // 弹出菜单
                popupView = super.getLayoutInflater().inflate(R.layout.popview_announcement_checkperson_pop, null);
                TextView tvCompany = popupView.findViewById(R.id.announcement_checkperson_pop_tv_company);
                TextView tvAgent = popupView.findViewById(R.id.announcement_checkperson_pop_tv_agent);
                TextView tvCustomer = popupView.findViewById(R.id.announcement_checkperson_pop_tv_customer);
                TextView tvBG = popupView.findViewById(R.id.announcement_checkperson_pop_tv_bg);
                TextView tvCustomerLine = popupView.findViewById(R.id.announcement_checkperson_pop_customer_line);
                // Full screen height with clipping disabled lets the popup run past the window's
                // lower edge; the transparent background and outside touch let a tap outside close
                // it.
                popupWindow = new PopupWindow(popupView, ActionBar.LayoutParams.MATCH_PARENT, AppUtils.getFullScreenHeight(this), true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setClippingEnabled(false);

                // 组织
                tvCompany.setText(R.string.salesmanage_chart_rank_choice_depart_text);
                tvAgent.setText(R.string.colleague_line_title);

                // Only two entries are offered: the department tree and the colleague tree.
                tvCustomerLine.setVisibility(View.GONE);
                tvCustomer.setVisibility(View.GONE);

                // Going back to the department tree hides confirm, because a department is picked
                // by tapping a row; the list is rebuilt only when the tab actually changes.
                tvCompany.setOnClickListener(v -> {
                    popupWindow.dismiss();
                    tvConfirm.setVisibility(View.GONE);
                    if (currentTab != 0) {
                        currentTab = 0;
                        tvTitle.setText(R.string.salesmanage_chart_rank_choice_depart_text);
                        showDepartmentList();
                    }
                });
                // Choosing colleagues shows confirm and reuses companyNode when it already has sub
                // nodes. If tab 1 is already showing but the tree is still empty, for example
                // after a failed or empty fetch, the request is sent again.
                tvAgent.setOnClickListener(v -> {
                    popupWindow.dismiss();
                    tvConfirm.setVisibility(View.VISIBLE);
                    if (currentTab != 1) {
                        currentTab = 1;
                        colleagueAdapter.setSelectBean(selectedPersonMap);
                        tvTitle.setText(R.string.colleague_line_title);
                        if (companyNode == null || companyNode.getSubNodes().size() == 0) {
                            requestPersonTree();
                        } else {
                            showColleagueList();
                        }
                    } else {
                        if (companyNode == null || companyNode.getSubNodes().size() == 0) {
                            requestPersonTree();
                        }
                    }
                });
                tvBG.setOnClickListener(v -> popupWindow.dismiss());
            }
        }
    }

    // 展示同事列表
    private void showColleagueList() {
        colleagueAdapter.clearAll();
        colleagueAdapter.addNode(companyNode);

        colleagueAdapter.filterByLevel(2);
        mListview.setAdapter(colleagueAdapter);

        colleagueAdapter.notifyDataSetChanged();
        colleagueAdapter.toggleExpand(1);
    }

    // 展示组织选择列表
    private void showDepartmentList() {
        departmentAdapter.clearNodes();
        departmentAdapter.addNode(initialNode);

        departmentAdapter.showLevel(2);
        mListview.setAdapter(departmentAdapter);

        departmentAdapter.notifyDataSetChanged();
        departmentAdapter.toggleNode(1);
    }


    @OnClick({R.id.include_topbar_tv_back, R.id.include_topbar_tv_right_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                this.finish();
                break;
            case R.id.include_topbar_tv_right_button:
                // ids holds the person ids already taken, so each id appears only once in the
                // result list.
                List<Object> ids = new ArrayList<>();
                ArrayList<Object> list = new ArrayList<>();

                // 取得所有已选择人员子节点（去重，相同的人员只取前面一个）
                for (Map.Entry<String, List<Object>> map : selectedPersonMap.entrySet()) {
                    List<Object> valueList = map.getValue();
                    if (valueList == null || valueList.size() == 0) {
                        continue;
                    }
                    for (int i = 0; i < valueList.size(); i++) {
                        SelectPersonChildItemBean bean = (SelectPersonChildItemBean) valueList.get(i);
                        if (!ids.contains(bean.getId())) {
                            ids.add(bean.getId());
                            list.add(bean);
                        }
                    }
                }
                // With nothing selected the activity stays open and a notice toast is shown.
                if (list.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("flag", 1);
                    // The ArrayList goes in through the Serializable overload of putExtra.
                    intent.putExtra("list", list);
                    setResult(11, intent);
                    finish();
                } else {
                    ToastCompat.makeToast(mContext, R.string.ordermanage_analyse_person_trends_notice, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (currentTab == 0) {
            // The row position is used as an index into the adapter's visible nodes, and the
            // chosen node is returned at once with flag 0.
            SelectPersonNode node = (SelectPersonNode) departmentAdapter.getVisibleNodes().get(position);
            Intent intent = new Intent();
            intent.putExtra("flag", 0);
            intent.putExtra("bean", node);
            setResult(11, intent);
            finish();
        } else {
            // In the colleague tab a tap only expands or collapses the row; results leave only
            // through the confirm button.
            colleagueAdapter.toggleExpand(position);
        }
    }


    private void requestPersonTree() {
        // Without a network only a toast is shown, and companyNode stays as it was.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("stype", "44");
            params.put("is_manager", "0");
            params.put("more", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored modelid appended to it.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // Cookies saved in the PersistentCookieStore are formatted with browser-compatible
            // rules and sent with the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.lineTreeUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, ScheduleSelectGroupActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            // Closes the progress dialog opened in onStart whatever the outcome,
                            // then cancels requests tied to this context.
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(ScheduleSelectGroupActivity.this.mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // A 200 reply whose result is not ok, or whose tree has no sub nodes,
                            // changes nothing and shows no message; only a non-200 code shows the
                            // failure toast.
                            if (statusCode == HttpStatus.SC_OK) {
                                if (JsonDataParser.isResultOk(response)) {
                                    SelectPersonNode beans = JsonDataParser.parsePersonTree(response.toString());
                                    if (beans.getSubNodes().size() != 0) {
                                        companyNode = beans;
                                        showColleagueList();
                                    }
                                }
                            } else {
                                ToastCompat.makeToast(ScheduleSelectGroupActivity.this.mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
