/*
 * Shows a multi-select list of code items fetched from the server and posts the chosen item IDs
 * back for one develop record. initView reads the intent's "flag", "develop_id" and preselected
 * "list" extras and sets up the views, then initData calls loadTypes, which fills fieldBeans and
 * passes it with selectedIds to the adapter. Row taps toggle IDs in selectedIds and redraw the
 * list. The confirm button calls submitTypes only when at least one ID is selected, and a
 * successful submit returns result code 11 with "isPost" true and closes the screen.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 养殖选择(饲料种类)
 */
public class FarmSalesInfoSelectTypeActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvConfirm;
    @BindView(R.id.select_status_empty)
    TextView tvNoData;
    @BindView(R.id.select_status_listview)
    MyListView mListView;
    @BindView(R.id.select_status_ll)
    LinearLayout llTop;

    /**
     * Renders fieldBeans as rows and is given selectedIds so it can draw which rows are chosen.
     */
    private SelectStatusAdapter typeAdapter;
    /**
     * Replaced with the parsed list on each successful load; its positions match the list rows,
     * which onItemClick relies on.
     */
    private List<FieldBean> fieldBeans = new ArrayList<>();
    /**
     * Holds the chosen code_item_id values; initView replaces this empty list with the caller's
     * "list" extra.
     */
    private List<String> selectedIds = new ArrayList<>();
    /**
     * From the "flag" extra: 0 picks the breeding-type title, setid 36, type 9 and hint2, and any
     * other value picks the feed-type title, setid 37, type 10 and hint1.
     */
    private int queryType;
    /**
     * Sent unchanged as develop_id when submitting.
     */
    private String developId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_status;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);

        // 沉浸式状态栏
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        // A missing "flag" extra defaults to 0, the breeding-type branch.
        queryType = getIntent().getIntExtra("flag", 0);
        developId = getIntent().getStringExtra("develop_id");
        // The caller's earlier selection becomes the starting selection, so confirming without any
        // taps resubmits it.
        selectedIds = getIntent().getStringArrayListExtra("list");

        if (queryType == 0) {
            tvTitle.setText(R.string.farmsales_info_tv_breeding_type);
        } else {
            tvTitle.setText(R.string.farmsales_info_tv_feed_type);
        }

        typeAdapter = new SelectStatusAdapter(context);
        llTop.setVisibility(View.VISIBLE);
        tvConfirm.setText(R.string.confirm);
        tvBack.setVisibility(View.VISIBLE);
        // The activity itself handles back, confirm and row taps; onClick switches on the view ID.
        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvConfirm.setOnClickListener(new ActivityClickListener(this));
        mListView.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    protected void initData() {
        loadTypes();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:// 返回
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                // Submitting requires at least one selection, which also guarantees submitTypes
                // has a trailing comma to trim.
                if (selectedIds.size() != 0) {
                    submitTypes();
                } else {
                    if (queryType == 0) {
                        ToastCompat.makeToast(context, R.string.farmsales_select_type_hint2, Toast.LENGTH_SHORT).show();
                    } else {
                        ToastCompat.makeToast(context, R.string.farmsales_select_type_hint1, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * listview适配器点击事件接口
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a row toggles its code_item_id in selectedIds; position indexes fieldBeans, so
        // rows must follow fieldBeans order.
        if (selectedIds.contains(fieldBeans.get(position).code_item_id)) {
            selectedIds.remove(fieldBeans.get(position).code_item_id);
        } else {
            selectedIds.add(fieldBeans.get(position).code_item_id);
        }
        // Redraw so the adapter reflects the changed selection.
        typeAdapter.notifyDataSetChanged();
    }

    /**
     * 加载数据
     */
    private void loadTypes() {
        // Without a connection no request is sent and only a no_net toast is shown.
        if (NetworkUtil.isNetworkConnected(context)) {
            RequestParams params = new RequestParams();
            if (queryType == 0) {
                params.put("setid", String.valueOf(36));
            } else {
                params.put("setid", String.valueOf(37));
            }
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // Cookies from PersistentCookieStore are formatted into request headers by
            // BrowserCompatSpec and sent with the post.
            CookieSpecBase bpc = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.codeItemListUrl,
                    bpc.formatCookies((new PersistentCookieStore(context)).getCookies()), params,
                    null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            // Hides the progress dialog shown in onStart and cancels any requests
                            // still tied to this context.
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog,FarmSalesInfoSelectTypeActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // Only a 200 status is handled as data; other statuses show data_fail,
                            // and a 200 whose result is not OK leaves the screen unchanged.
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // 清空list
                                    fieldBeans.clear();
                                    // The parsed list replaces fieldBeans, so the clear above only
                                    // empties the old list object.
                                    fieldBeans = JsonUtils.parseDataArray(response, FieldBean.class);
                                    // With items, the list and confirm button show and the adapter
                                    // receives the selection and items before being attached; with
                                    // none, the empty text shows and confirm is hidden, so nothing
                                    // can be submitted.
                                    if (fieldBeans.size() != 0) {// 有数据
                                        tvNoData.setVisibility(View.GONE);
                                        tvConfirm.setVisibility(View.VISIBLE);
                                        mListView.setVisibility(View.VISIBLE);
                                        typeAdapter.setSelectedCodes(selectedIds);
                                        typeAdapter.setFieldItems(fieldBeans);
                                        mListView.setAdapter(typeAdapter);
                                        typeAdapter.notifyDataSetChanged();
                                    } else {
                                        tvNoData.setVisibility(View.VISIBLE);
                                        tvConfirm.setVisibility(View.GONE);
                                        mListView.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                ToastCompat.makeToast(context, R.string.data_fail, android.widget.Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 提交数据
     */
    private void submitTypes() {
        if (NetworkUtil.isNetworkConnected(context)) {
            RequestParams params = new RequestParams();
            if (queryType == 0) {
                params.put("type", "9");
            } else {
                params.put("type", "10");
            }
            params.put("develop_id", developId);
            // fields是将集合中ID以规定的格式转换成的字符串
            StringBuilder s=new StringBuilder();
            for (int i = 0; i <selectedIds.size() ; i++) {
               s.append(selectedIds.get(i));
               s.append(",");
            }
            params.put("fields",s.substring(0,s.length()-1));

            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase bpc = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.developUpdateExtInfoUrl,
                    bpc.formatCookies((new PersistentCookieStore(context)).getCookies()), params,
                    null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog,FarmSalesInfoSelectTypeActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                // The server's message is shown for every 200 response, whether or
                                // not the result is OK.
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    // On an OK result the caller receives result code 11 with
                                    // isPost true and the screen closes; otherwise it stays open
                                    // with the current selection.
                                    Intent intent1 = new Intent();
                                    intent1.putExtra("isPost", true);
                                    setResult(11,intent1);
                                    finish();
                                }
                            } else {
                                ToastCompat.makeToast(context, R.string.data_fail, android.widget.Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
