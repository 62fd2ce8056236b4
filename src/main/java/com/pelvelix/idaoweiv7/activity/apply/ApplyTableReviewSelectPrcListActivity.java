/*
 * Lets the user pick which approval process a form application should go through, or take the
 * normal review path. initData reads the application, applicant id, process rows and sign flag
 * from the launching intent and fills the list. Tapping a row records that row's table id and
 * calls loadProcess. loadProcess asks the server for the application's approval flow and, when one
 * comes back, opens the form screen with flag 6. The normal option instead opens ReviewActivity
 * with flag 9.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ItemClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.table.TableAddActivity;
import com.pelvelix.idaoweiv7.activity.tablehandle.ProcessListAdapter;
import com.pelvelix.idaoweiv7.activity.tablehandle.TableHandleSelectPrcListItemBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 表单审批流程选择
 */
public class ApplyTableReviewSelectPrcListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Points at the live instance from initData until onDestroy, after which it is null.
     */
    public static ApplyTableReviewSelectPrcListActivity instance;
    @BindView(R.id.apply_table_select_prc_list_listview)
    MyListView mListview;
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.apply_table_select_prc_list_tv_normal)
    TextView tvNormal;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;

    /**
     * The application passed in as extra "bean". Its logId is the object id sent to the server.
     */
    private ApplyTableInfoBean tableInfo;
    private String applyUserId;
    private String selectedTableId;
    /**
     * Sign requirement from the launching intent, defaulting to 0. It is passed unchanged to
     * whichever screen opens next.
     */
    private int needSign;

    /**
     * The last flow parsed from the server; its processId goes to the form screen.
     */
    private ApprovalFlow selectedProcess = null;
    private List<TableHandleSelectPrcListItemBean> prcList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_table_review_select_prc_list;
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's table id is stored before the request so the success callback can forward it
        // as tid.
        selectedTableId = prcList.get(position).table_id;
        // 获取所选表单的审批流程
        loadProcess();
    }

    @OnClick({R.id.apply_table_select_prc_list_tv_normal, R.id.include_topbar_tv_back})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.apply_table_select_prc_list_tv_normal:
                // Flag 9, with the application, sign flag and applicant id, opens ReviewActivity.
                // This screen stays open underneath because startActivity is used without
                // finishing.
                Intent intent = new Intent(mContext,ReviewActivity.class);
                intent.putExtra("flag", 9);
                intent.putExtra("bean",tableInfo);
                intent.putExtra("need_sign",needSign);
                intent.putExtra("apply_user_id",applyUserId);
                mContext.startActivity(intent);
                break;
        }
    }

    private void loadProcess() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams rp = new RequestParams();
            rp.put("review_type", "6");
            // The object id is the application's logId, not the selected row. The row's table id
            // only travels to the next screen.
            rp.put("obj_id",tableInfo.logId);
            rp.put("os", "1");
            rp.put("ver","9.55");
            rp.put("productid",mSharedPreferencesHelper.getString("productid"));
            rp.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.isPassUrl, cookieSpecBase.formatCookies(myCookieStore.getCookies()), rp, null, new JsonHttpResponseHandler(mContext) {

                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, ApplyTableReviewSelectPrcListActivity.this);
                    super.onStart();
                }

                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(ApplyTableReviewSelectPrcListActivity.this.mContext, true);
                    super.onFinish();
                }

                public void onSuccess(int statusCode, JSONObject response) {

                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            // A null result shows a hint toast instead of navigating. A non-200
                            // status or a non-OK result shows nothing.
                            selectedProcess = JsonUtils.parseDataObject(response, ApprovalFlow.class);
                            if(selectedProcess != null) {
                                // Flag 6 and these extras pass the application, applicant, chosen
                                // table id, process id and sign flag to the form screen.
                                Intent intent = new Intent(ApplyTableReviewSelectPrcListActivity.this.mContext, TableAddActivity.class);
                                intent.putExtra("flag",6);
                                intent.putExtra("tableInfoBean",tableInfo);
                                intent.putExtra("table_apply_user_id", applyUserId);
                                intent.putExtra("tid",selectedTableId);
                                intent.putExtra("process_id",selectedProcess.processId);
                                intent.putExtra("need_sign",needSign);
                                ApplyTableReviewSelectPrcListActivity.this.mContext.startActivity(intent);
                            } else {
                                ToastCompat.makeToast(ApplyTableReviewSelectPrcListActivity.this.mContext,R.string.approval_flow_post_hint,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            // Without network, nothing is requested and only a toast is shown.
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void initData() {
        // Set here so that the static reference exists once the screen is populated.
        instance = this;
        Intent intent = getIntent();
        tableInfo = (ApplyTableInfoBean) getIntent().getSerializableExtra("bean");
        applyUserId = getIntent().getStringExtra("apply_user_id");
        // Unchecked cast of the serialized list. Rows are shown in the order received and indexed
        // directly by position in onItemClick.
        prcList = (List<TableHandleSelectPrcListItemBean>) intent.getSerializableExtra("list");
        needSign = intent.getIntExtra("need_sign",0);
        tvTitle.setText(R.string.apply_table_review_select_prc_title);
        tvBack.setVisibility(View.VISIBLE);
        mListview.setOnItemClickListener(new ItemClickListener(this));
        ProcessListAdapter adapter = new ProcessListAdapter(mContext);
        adapter.setItems(prcList);
        mListview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        // Binds the annotated views. initData uses them, so this binding must already have run.
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
    }
}
