/*
 * Shows the procedures linked to one customer or project and opens the matching record list when
 * one is tapped. initData reads the flag and ids from the launching intent, wires the listeners
 * and creates the adapter, then calls requestRelationList. That method posts the relation query
 * and, on a successful result, either fills the list or shows the no-data label. onItemClick reads
 * from items, the list from the last successful response, and passes the chosen procedure with the
 * same relation type and id to GuaranteeRelationListClickActivity.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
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
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class GuaranteeRelationListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.guarantee_relation_listView)
    MyListView mListView;
    @BindView(R.id.guarantee_relation_list_tv_no_data)
    TextView tvNoData;
    @BindView(R.id.guarantee_relation_list_scrollView)
    ScrollView scrollView;

    /**
     * 0 selects the customer relation and any other value the project relation; read from the
     * intent's flag extra, defaulting to 0.
     */
    private int flagType;
    private String customerId;
    private String projectId;
    private GuaranteeRelationListAdapter adapter;
    /**
     * Replaced wholesale by each successful response rather than appended to.
     */
    private List<ProcedureItemBean> items = new ArrayList<>();

    /**
     * 从服务器获取关联该跟进关联到确保流程信息
     */
    private void requestRelationList() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            // Maps flag to the server's relation type: flag 0 sends type 1 with the customer id,
            // anything else sends type 2 with the project id.
            if (flagType == 0) {
                params.put("type", "1");
                params.put("relateId", customerId);
            } else {
                params.put("type", "2");
                params.put("relateId", projectId);
            }
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored model id appended directly,
            // with no separator.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
            CookieSpecBase cookiePolicy = new BrowserCompatSpec();
            List<Cookie> cookies = myCookieStore.getCookies();
            // When the cookie store is empty an empty header list is sent instead of asking the
            // cookie spec to format nothing.
            List<Header> cookieHeaders = cookies.isEmpty() ? new ArrayList<Header>() : cookiePolicy.formatCookies(cookies);

            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.queryRelateBasicUrl, cookieHeaders, params, null, new JsonHttpResponseHandler(mContext) {

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, GuaranteeRelationListActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    // Cancels any remaining requests tied to this context once this one finishes,
                    // after the progress dialog is dismissed.
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject responseObject) {
                    if (statusCode == 200) {
                        // A 200 response whose result is not OK changes nothing on screen and
                        // shows no message.
                        if (JsonDataParser.isResultOk(responseObject)) {
                            items = JsonUtils.parseDataArray(responseObject, ProcedureItemBean.class);
                            // An empty result shows the no-data label and hides the list; in that
                            // case the adapter is never attached to the list.
                            if (items.size() == 0) {
                                tvNoData.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                            } else {
                                adapter.setItems(items);
                                // The adapter is attached only once data arrives, then the scroll
                                // view is jumped and smooth-scrolled back to the top so the new
                                // list starts at its first row.
                                mListView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                scrollView.scrollTo(0, 0);
                                scrollView.smoothScrollTo(0, 0);
                            }
                        }
                    } else {
                        ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, responseObject);
                }
            });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guarantee_relation_list;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
    }

    @Override
    protected void initData() {
        flagType = getIntent().getIntExtra("flag", 0);
        customerId = getIntent().getStringExtra("customer_id");
        projectId = getIntent().getStringExtra("projectId");
        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.procedure);
        //set listener
        tvBack.setOnClickListener(new ActivityClickListener(this));
        mListView.setOnItemClickListener(new ItemClickListener(this));

        // The adapter must exist before the request starts, because onSuccess hands the parsed
        // items to it.
        adapter = new GuaranteeRelationListAdapter(mContext);
        requestRelationList();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(mContext, GuaranteeRelationListClickActivity.class);
        intent.putExtra("name", items.get(position).name);
        intent.putExtra("procedure_id", items.get(position).procedure_id);
        // Unlike the request, which sends type as a string, the next activity receives type as an
        // int extra, 1 for customer and 2 for project.
        if (flagType == 0) {
            intent.putExtra("relateId", customerId);
            intent.putExtra("type", 1);
        } else {
            intent.putExtra("relateId", projectId);
            intent.putExtra("type", 2);
        }
        mContext.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
