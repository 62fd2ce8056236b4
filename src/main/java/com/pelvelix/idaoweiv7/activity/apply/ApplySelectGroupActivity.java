/*
 * Shows the manager groups the current user belongs to and returns the tapped one to the caller.
 * initView wires the views and creates an adapter that is not yet attached to the list. initData
 * then calls loadGroups, which posts the user's credentials and stored cookies to the group
 * relation endpoint. The success callback refills groups with only the entries flagged as the
 * user's own and attaches the adapter, or switches to the empty text. A tap finishes the activity
 * with result code 11 and the chosen group's name and id.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.farmsales.FieldBean;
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

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 经理组选择
 */
public class ApplySelectGroupActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView tvTitle;
    private TextView tvBack;//返回
    private TextView tvEmpty;//空提示文本
    private MyListView listView;//列表

    /**
     * Rows shown by the list. They are rebuilt from scratch on each successful load and indexed
     * directly by list position in onItemClick.
     */
    private List<FieldBean> groups = null;
    private SelectStatusAdapter adapter;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used as-is as an index into groups, so the adapter must show exactly
        // these items in the same order. Result code 11 and the group_name and group_id extras are
        // what the caller reads back.
        Intent intent = new Intent();
        intent.putExtra("group_name",groups.get(position).codeitem_name);
        intent.putExtra("group_id",groups.get(position).code_item_id);
        setResult(11,intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back button is handled; any other id does nothing.
            case R.id.include_topbar_tv_back:
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_status;
    }

    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

        tvTitle = (TextView) findViewById(R.id.include_topbar_tv_title);
        tvBack = (TextView) findViewById(R.id.include_topbar_tv_back);
        tvEmpty = (TextView) findViewById(R.id.select_status_empty);
        listView = (MyListView) findViewById(R.id.select_status_listview);

        // Created here so onItemClick and the success callback never see a null list, even before
        // the first response arrives.
        groups = new ArrayList<>();
        tvBack.setVisibility(View.VISIBLE);

        // The adapter is attached to the list only once a non-empty result arrives, so the list
        // shows nothing until then.
        adapter = new SelectStatusAdapter(mContext);
        tvBack.setOnClickListener(new ActivityClickListener(this));
        listView.setOnItemClickListener(new ItemClickListener(this));
        tvTitle.setText(R.string.please_choice);
    }

    @Override
    protected void initData() {
        loadGroups();
    }

    /*
     * 加载经理组数据
     */
    private void loadGroups() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {

            RequestParams rp = new RequestParams();
            rp.put("user_id", mSharedPreferencesHelper.getString("user_id"));
            rp.put("os", "1");
            rp.put("ver", "9.55");
            rp.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored model id appended directly, e.g.
            // "abc" and "7" become "abc7".
            rp.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
            // Cookies saved in the persistent store are formatted in browser-compatible form and
            // sent along with the form parameters.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.groupRelationUrl, cookieSpecBase.formatCookies(myCookieStore.getCookies()), rp, null, new JsonHttpResponseHandler(mContext) {

                public void onStart() {
                    AppUtils.showDialog(ApplySelectGroupActivity.this.mProgressDialog, ApplySelectGroupActivity.this);
                    super.onStart();
                }

                public void onFinish() {
                    // When the call ends, requests tied to this context are cancelled and the
                    // progress dialog opened in onStart is closed.
                    mAsyncHttpClient.cancelRequests(ApplySelectGroupActivity.this.mContext, true);
                    AppUtils.dismissDialog(ApplySelectGroupActivity.this.mProgressDialog);
                    super.onFinish();
                }

                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            // Cleared before parsing so that a reload replaces the earlier rows
                            // rather than appending to them.
                            groups.clear();
                            List<GroupBean> list = JsonUtils.parseDataArray(response, GroupBean.class);
                            for(int i=0;i<list.size();i++){
                                // Keeps only groups marked ismine == 1. For three groups flagged
                                // 1, 0 and 1, the list gets two rows, in server order.
                                if(list.get(i).ismine == 1){
                                    groups.add(new FieldBean(list.get(i).groupname,list.get(i).group_id));
                                }
                            }
                            // If the list is empty after filtering, the empty text is shown
                            // instead of the list, with no toast.
                            if (groups.size() != 0) {
                                tvEmpty.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                adapter.setItems(groups);
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {

                                tvEmpty.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Any status other than 200 shows the empty text plus a load failure
                        // toast.
                        tvEmpty.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        ToastCompat.makeToast(ApplySelectGroupActivity.this.mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }

                    super.onSuccess(statusCode, response);
                }

            });
        } else {
            // With no network, no request is made; the empty text and a no-network toast are shown
            // instead.
            tvEmpty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
