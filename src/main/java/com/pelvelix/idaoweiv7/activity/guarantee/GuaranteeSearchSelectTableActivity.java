/*
 * Shows the guarantee items that can be searched for one procedure and returns the one the user
 * taps. initData reads the procedure id from the launching Intent and calls loadTables, which
 * posts it with the stored product id and token to the items endpoint. The JSON handler merges the
 * response's code items and tables into tableItems and hands that list to the adapter. onItemClick
 * reads the tapped entry from the same list and returns it with result code 11. Views are bound in
 * initView and initData touches them, so initView has to run before initData.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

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
import com.pelvelix.idaoweiv7.activity.apply.SelectStatusAdapter;
import com.pelvelix.idaoweiv7.activity.farmsales.FieldBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 描述：保证金--查件--选择查件项目
 */
public class GuaranteeSearchSelectTableActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    // 返回
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    // 标题
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    // 项目列表
    @BindView(R.id.guarantee_search_select_table_listview)
    MyListView mListview;
    // 无内容提示
    @BindView(R.id.guarantee_search_select_table_empty)
    TextView tvEmpty;
    // 项目列表适配器
    private SelectStatusAdapter tableAdapter;
    // 流程ID
    private String procedureId;
    /**
     * Rows shown in the list, in display order. onItemClick indexes it by list position, so it has
     * to stay the list given to the adapter. It is null until initData creates it.
     */
    private List<FieldBean> tableItems = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guarantee_search_select_table;
    }

    @Override
    protected void initData() {
        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.select_guarantee_info_table_list);
        // Sent unchanged as the "id" request parameter in loadTables.
        procedureId = getIntent().getStringExtra("procedure_id");
        tableAdapter = new SelectStatusAdapter(mContext);
        tableItems = new ArrayList<>();

        // tableItems and tableAdapter must exist before this call, since the response handler
        // appends to the one and binds the other.
        loadTables();

        // 添加项目列表的item点击事件回调
        mListview.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The four extras mirror the FieldBean fields. For entries built from tables, "memo" is
        // the fixed marker "tableType", while code items keep the memo that came in the response.
        intent.putExtra("cs_id", tableItems.get(position).code_item_id);
        intent.putExtra("cs_name", tableItems.get(position).codeitem_name);
        intent.putExtra("memo", tableItems.get(position).memo);
        // The cast selects the putExtra overload that stores ext as one Serializable value. It
        // throws ClassCastException at run time if the stored object does not implement
        // Serializable.
        intent.putExtra("list",(Serializable) tableItems.get(position).ext);
        // The caller receives result code 11 with these extras, returned as soon as the activity
        // finishes.
        setResult(11, intent);
        finish();
    }

    @Override
    protected void initView() {
        // Binding must happen before initData, which reads tvBack, tvTitle and mListview.
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
    }

    /**
     * 描述：返回
     */
    @OnClick(R.id.include_topbar_tv_back)
    public void onViewClicked() {
        finish();
    }

    /**
     * 加载保证金列表
     */
    private void loadTables(){
        // Without a connection no request is made and only a toast is shown, so the list and the
        // empty hint keep their layout defaults.
        if (NetworkUtil.isNetworkAvailable(mContext)){
            RequestParams pa = new RequestParams();
            pa.put("id", procedureId);
            pa.put("os", "1");
            pa.put("ver", "9.55");
            pa.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended directly,
            // with no separator.
            pa.put("token", mSharedPreferencesHelper.getString("token")
                    + mSharedPreferencesHelper.getString("modelid"));
            // Cookies saved in the persistent store are formatted into headers by a
            // browser-compatible cookie spec and sent with the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.itemsByProcedureIdUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), pa, null, new JsonHttpResponseHandler(mContext) {

                        @Override
                        public void onFinish() {
                            // Once the request ends, successful or not, requests tied to mContext
                            // are cancelled and the progress dialog opened in onStart is closed.
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            AppUtils.dismissDialog(mProgressDialog);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, GuaranteeSearchSelectTableActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // Only status 200 with a result the parser accepts fills the list. A
                            // 200 whose result check fails changes neither the list nor the empty
                            // hint. Any other status shows the data_fail toast.
                            if (statusCode == 200){
                                if (JsonDataParser.isResultOk(response)) {
                                    GuaranteeCodeTables guaranteeCodeStages = JsonUtils.parseDataObject(response, GuaranteeCodeTables.class);
                                    if (guaranteeCodeStages != null){
                                        // Code items come first, then one FieldBean per table.
                                        // With 2 code items and 3 tables the list holds 5 rows:
                                        // positions 0–1 are code items and 2–4 are tables.
                                        tableItems.addAll(guaranteeCodeStages.codeItems);
                                        for (int i = 0; i < guaranteeCodeStages.tables.size(); i++) {
                                            FieldBean fieldBean = new FieldBean();
                                            fieldBean.code_item_id = guaranteeCodeStages.tables.get(i).tableId;
                                            fieldBean.codeitem_name = guaranteeCodeStages.tables.get(i).tableName;
                                            fieldBean.ext = guaranteeCodeStages.tables.get(i).ext;
                                            // Marks the row as a table, so it can be told apart
                                            // from code items by the returned "memo" extra.
                                            fieldBean.memo = "tableType";
                                            tableItems.add(fieldBean);
                                        }
                                    }
                                    // An empty result hides the list and shows the empty hint
                                    // instead of binding an adapter with no rows.
                                    if (tableItems.size() != 0) {
                                        mListview.setVisibility(View.VISIBLE);
                                        tvEmpty.setVisibility(View.GONE);
                                        tableAdapter.setItems(tableItems);
                                        tableAdapter.setMode(1);
                                        mListview.setAdapter(tableAdapter);
                                        tableAdapter.notifyDataSetChanged();
                                    } else {
                                        mListview.setVisibility(View.GONE);
                                        tvEmpty.setVisibility(View.VISIBLE);
                                    }
                                }
                            }else {
                                ToastCompat.makeToast(mContext, R.string.data_fail,
                                        Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }else {
            ToastCompat.makeToast(mContext, R.string.no_net,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
