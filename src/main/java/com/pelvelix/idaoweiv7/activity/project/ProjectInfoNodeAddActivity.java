/*
 * Screen for creating a new project node or editing an existing one, chosen by the "flag" extra (0
 * add, 1 edit). initData fills the form from intent extras: it either proposes the next node
 * number or loads the existing node's number, name, date, remark and handlers. onViewClicked steps
 * the number, opens the person picker and a date dialog, and on confirm runs isInputValid and then
 * submitNode. The picker's answer comes back through onActivityResult, which replaces the uid and
 * name lists. submitNode posts the form with the stored session cookies and, on an ok result,
 * returns ispost=true to the caller and finishes.
 */
package com.pelvelix.idaoweiv7.activity.project;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;

import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * ProjectInfoNodeAddActivity（添加或编辑项目节点）
 */
public class ProjectInfoNodeAddActivity extends BaseActivity {

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvConfirm;

    @BindView(R.id.project_info_node_add_et_no)
    EditText etNo;
    @BindView(R.id.project_info_node_add_iv_add)
    ImageView ivAdd;
    @BindView(R.id.project_info_node_add_iv_minus)
    ImageView ivMinus;
    @BindView(R.id.project_node_add_et_name)
    EditText etName;
    @BindView(R.id.project_node_add_tv_handle)
    TextView tvHandle;
    @BindView(R.id.project_node_add_ll_handle)
    LinearLayout llHandle;
    @BindView(R.id.project_node_add_tv_enddate)
    TextView tvEnddate;
    @BindView(R.id.project_node_add_ll_enddate)
    LinearLayout llEnddate;
    @BindView(R.id.project_node_add_tv_time_range)
    TextView tvTimeRange;
    @BindView(R.id.project_node_add_et_remark)
    EditText etRemark;

    private ProjectInfoBean projectBean;
    private ProjectInfoNodeItemBean nodeItemBean;

    /**
     * Parallel lists: index i of selectedUids is the user id whose display name sits at index i of
     * selectedNames. Both are handed to the picker and wholly replaced by its answer, and only the
     * ids are submitted.
     */
    private ArrayList<String> selectedUids, selectedNames;
    /**
     * Supplied by the caller as "noList"; it is used both to propose a number in add mode and to
     * reject duplicate numbers.
     */
    private ArrayList<Integer> existingNodeNos;//已经存在的节点No
    private int flag; // 标示 0 添加，1 是编辑
    /**
     * Number loaded in edit mode, which isInputValid lets the node keep even though it is also in
     * existingNodeNos; it stays 0 in add mode.
     */
    private int originalNodeNo = 0;   // 原始节点编号

    /**
     * Request code for the person picker. The onActivityResult parameter of the same name shadows
     * it, hence this.requestCode there; submitNode also passes it to setResult.
     */
    private final int requestCode = 0x0B;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_info_node_add;
    }

    @Override
    protected void initView() {
        // Fills every @BindView field; those views are null before this call.
        ButterKnife.bind(this);

        //状态栏着色处理
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {

        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.project_add_tv_node_title);
        tvConfirm.setText(R.string.confirm);
        tvConfirm.setVisibility(View.VISIBLE);

        selectedUids = new ArrayList<>();
        selectedNames = new ArrayList<>();
        existingNodeNos = new ArrayList<>();

        flag = getIntent().getIntExtra("flag", 0);
        projectBean = (ProjectInfoBean) getIntent().getSerializableExtra("bean");
        existingNodeNos = getIntent().getIntegerArrayListExtra("noList");
        // Edit mode: copies the node's fields into the form and seeds both handler lists from its
        // handleUsers.
        if (flag == 1) {
            nodeItemBean = (ProjectInfoNodeItemBean) getIntent().getSerializableExtra("itemBean");
            if (nodeItemBean != null) {
                originalNodeNo = nodeItemBean.node_no;
                etNo.setText(String.valueOf(originalNodeNo));
                etName.setText(nodeItemBean.node_name);
                tvEnddate.setText(nodeItemBean.done_date);
                etRemark.setText(nodeItemBean.node_desc);
                StringBuilder nameBuilder = new StringBuilder();
                for (int i = 0; i < nodeItemBean.handleUsers.size(); i++) {
                    selectedUids.add(nodeItemBean.handleUsers.get(i).user_id);
                    selectedNames.add(nodeItemBean.handleUsers.get(i).name);
                    nameBuilder.append(nodeItemBean.handleUsers.get(i).name).append(",");
                }
                // Names were joined with a trailing comma, so A and B give "A,B,", and dropping
                // the last char yields "A,B". With no handlers the builder is empty and the label
                // is left unchanged.
                if (!TextUtils.isEmpty(nameBuilder)) {
                    tvHandle.setText(nameBuilder.substring(0, nameBuilder.length() - 1));
                }
            }
        } else {
            // Add mode proposes one past the last number in noList, not the largest: [1,2,5] gives
            // 6 but [5,2] gives 3. An empty list gives 1.
            if (existingNodeNos.size() == 0) {
                etNo.setText(String.valueOf(existingNodeNos.size() + 1));
            } else {
                etNo.setText(String.valueOf(existingNodeNos.get(existingNodeNos.size() - 1) + 1));
            }
        }

        if (projectBean != null) {
            tvTimeRange.setText(projectBean.startdate + "~" + projectBean.enddate);
        }

    }

    /**
     * onActivityResult:人员选择回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only picker answers that carry data are handled here; a cancel with no Intent falls
        // through to super and keeps the previous selection.
        if (requestCode == this.requestCode && data != null) {
            selectedUids = data.getStringArrayListExtra("selectList");
            selectedNames = data.getStringArrayListExtra("nameList");
            StringBuilder nameBuilder = new StringBuilder();
            for (int i = 0; i < selectedNames.size(); i++) {
                nameBuilder.append(selectedNames.get(i)).append(",");
            }
            // Same comma trimming as initData; an empty selection sets the label to "", clearing
            // any names shown before.
            if (!TextUtils.isEmpty(nameBuilder)) {
                tvHandle.setText(nameBuilder.substring(0, nameBuilder.length() - 1));
            }else {
                tvHandle.setText(nameBuilder.toString());
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.include_topbar_tv_back, R.id.include_topbar_tv_right_button, R.id.project_info_node_add_iv_add, R.id.project_info_node_add_iv_minus, R.id.project_node_add_ll_handle, R.id.project_node_add_ll_enddate})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.include_topbar_tv_back://返回
                finish();
                break;
            case R.id.include_topbar_tv_right_button://确定提交节点
                // Confirm does nothing without the project bean, since validation reads its dates
                // and the request reads its id.
                if (projectBean != null) {
                    if (isInputValid()) {
                        submitNode();
                    }
                }
                break;
            case R.id.project_info_node_add_iv_add:
                // The steppers work on the field text itself; non-numeric text makes them no-ops.
                try {
                    int node_no_add = Integer.parseInt(etNo.getText().toString()) + 1;
                    etNo.setText(String.valueOf(node_no_add));
                } catch (NumberFormatException e) {
                    // The field holds no number; leave it as it is.
                }
                break;
            case R.id.project_info_node_add_iv_minus:
                try {
                    int node_no_minus = Integer.parseInt(etNo.getText().toString()) - 1;
                    // Lower bound is 1: "3" becomes 2, while "2", "1" or "-4" all become 1.
                    if (node_no_minus <= 1) {
                        etNo.setText("1");
                    } else {
                        etNo.setText(String.valueOf(node_no_minus));
                    }
                } catch (NumberFormatException e) {
                    // The field holds no number; leave it as it is.
                }
                break;
            case R.id.project_node_add_ll_handle://选人
                if (projectBean != null) {
                    // Opens the picker with flag 1 and the current selection so it can show it;
                    // the answer returns through onActivityResult.
                    intent = new Intent(context, ProjectInfoPersonActivity.class);
                    intent.putExtra("bean", projectBean);
                    intent.putExtra("flag", 1);
                    intent.putStringArrayListExtra("selectList", selectedUids);
                    intent.putStringArrayListExtra("nameList", selectedNames);
                    startActivityForResult(intent, requestCode);
                }
                break;
            case R.id.project_node_add_ll_enddate://选择结束日期
                // The dialog starts at the current time, and the chosen date is written formatted
                // into tvEnddate, which validation and submission both read.
                YmdPickerDialog ymdPickerDialog = new YmdPickerDialog(context, System.currentTimeMillis());
                ymdPickerDialog.setDateSetListener((view1, millSeconds) -> tvEnddate.setText(AppUtils.formatDate(millSeconds)));
                ymdPickerDialog.show();
                break;
        }
    }

    /**
     * 判断用户输入
     */
    private boolean isInputValid() {
        // Checks run in order and the first failure toasts and returns false, so at most one
        // message shows per tap.
        try {
            // Parsed only to test that the trimmed text is an integer; empty or non-numeric input
            // fails here.
            Integer.parseInt(etNo.getText().toString().trim());
        } catch (NumberFormatException e) {
            ToastCompat.makeToast(context, R.string.project_add_tv_node_no_empty, Toast.LENGTH_SHORT).show();
            etNo.requestFocus();
            return false;
        }
        if (flag == 0) {
            if (existingNodeNos.contains(Integer.parseInt(etNo.getText().toString().trim()))) {
                ToastCompat.makeToast(context, R.string.project_add_tv_node_no_hint, Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            // In edit mode a number counts as a duplicate only if it differs from the original.
            // With original 3 and noList [1,2,3], entering 3 passes and 2 is rejected.
            if (originalNodeNo != Integer.parseInt(etNo.getText().toString().trim())
                    && existingNodeNos.contains(Integer.parseInt(etNo.getText().toString().trim()))) {
                ToastCompat.makeToast(context, R.string.project_add_tv_node_no_hint, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            ToastCompat.makeToast(context, R.string.project_add_tv_node_name_hint, Toast.LENGTH_SHORT).show();
            etName.requestFocus();
            return false;
        }
        // At least one handler must be selected.
        if (selectedUids.size() == 0) {
            ToastCompat.makeToast(context, R.string.project_add_handle_person, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(tvEnddate.getText().toString().trim())) {
            ToastCompat.makeToast(context, R.string.project_add_tv_node_end_time_hint, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Two range checks against the project, both via AppUtils.isDateEarlier, with the node
        // date as the first and then the second argument. Either one holding rejects the date with
        // its own message.
        if (AppUtils.isDateEarlier(tvEnddate.getText().toString(), projectBean.enddate)) {
            ToastCompat.makeToast(context, R.string.project_add_tv_node_end_time_hint1, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (AppUtils.isDateEarlier(projectBean.startdate, tvEnddate.getText().toString())) {
            ToastCompat.makeToast(context, R.string.project_add_tv_node_end_time_hint2, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 提交节点
     */
    private void submitNode() {
        // Without a network only a toast is shown and nothing is sent.
        if (NetworkUtil.isNetworkAvailable(context)) {
            AppUtils.showDialog(mProgressDialog, this);
            RequestParams nodeAddRequestParams = new RequestParams();
            String url;
            // The add and update requests differ only in URL and in node_id, which identifies the
            // node being edited.
            if (flag == 0) {
                url = ApiUrls.siteBaseUrl + ApiUrls.projectNodeAddUrl;
            } else {
                url = ApiUrls.siteBaseUrl + ApiUrls.projectNodeUpdateUrl;
                nodeAddRequestParams.put("node_id", nodeItemBean.node_id);
            }
            nodeAddRequestParams.put("project_id", projectBean.project_id);            //项目ID
            nodeAddRequestParams.put("node_no", etNo.getText().toString().trim());    //节点编号
            nodeAddRequestParams.put("node_name", etName.getText().toString().trim());//节点名称
            nodeAddRequestParams.put("node_desc", etRemark.getText().toString().trim());//节点描述
            nodeAddRequestParams.put("done_date", tvEnddate.getText().toString());    //完成日期
            StringBuilder selectedUidString = new StringBuilder();
            // Joins the uids with commas and no trailing separator, so ["7","9"] gives "7,9".
            for (int i = 0; i < selectedUids.size(); i++) {
                if (i == 0) {
                    selectedUidString.append(selectedUids.get(i));
                } else {
                    selectedUidString.append(",").append(selectedUids.get(i));
                }
            }
            nodeAddRequestParams.put("hand_uids", selectedUidString.toString());
            nodeAddRequestParams.put("os", "1");
            nodeAddRequestParams.put("ver", "9.55");
            nodeAddRequestParams.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token followed directly by the stored modelid.
            nodeAddRequestParams.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // Stored session cookies are formatted into request headers with browser-compatible
            // rules and sent with the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, url, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies())
                    , nodeAddRequestParams, null, new JsonHttpResponseHandler(context) {

                        @Override
                        public void onFinish() {
                            // Runs after success or failure: closes the progress dialog and
                            // cancels any requests still tied to this context.
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == HttpStatus.SC_OK) {
                                // The server's message is shown even when the result is not ok;
                                // only an ok result closes the screen.
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    Intent intent = null;
                                    // The result intent is chosen by mode and carries ispost=true;
                                    // it is set with requestCode as the result code.
                                    if (flag == 0) {
                                        intent = new Intent(context, ProjectInfoActivity.class);
                                    } else if (flag == 1) {
                                        intent = new Intent(context, ProjectInfoNodeInfoActivity.class);
                                    }
                                    intent.putExtra("ispost", true);
                                    setResult(requestCode, intent);
                                    finish();
                                }
                            } else {
                                // Any status other than 200 shows a generic failure toast and
                                // keeps the screen open.
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);

                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
