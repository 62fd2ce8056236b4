/*
 * Shows the company's department tree in a list. The tree JSON cached in preferences is used when
 * it is less than a day old and has sub-nodes; otherwise the tree is requested again. initData
 * chooses between the cache and loadDepartData. A successful response is parsed, saved with a
 * timestamp only when it has sub-nodes, and then shown through showDepartList, which binds the
 * tree root to the adapter. Back presses are handed to the parent ColleagueActivity.
 */
package com.pelvelix.idaoweiv7.activity.colleague;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonNode;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 同事-部门
 */
public class ColleagueDepartActivity extends BaseActivity {

    private TextView titleText, subtitleText; // 公司，部门
    private SelectPersonNode departInfo;// 部门层次的数据
    private ListView departListView;// 部门层次的列表
    /**
     * Created in initData before any load, because both the cache path and the response path end
     * in showDepartList, which uses it.
     */
    private ColleagueDepartAdapter departAdapter;

    @Override
    public void onBackPressed() {
        // This activity runs inside a ColleagueActivity, so back is delegated to its goBack.
        // getParent must return that type or the cast fails.
        ColleagueActivity parent = (ColleagueActivity) getParent();
        parent.goBack();
    }

    /**
     * 获取部门数据
     */
    private void loadDepartData() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("member_type", "-1");
            params.put("group_id", "0");
            params.put("ismine", "-1");
            params.put("isPlat", "0");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent to the server is the stored token with the stored model ID appended
            // directly after it.
            params.put("token", mSharedPreferencesHelper.getString("token")
                    + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.groupTreeUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, ColleagueDepartActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // departInfo is replaced even when the parsed tree is empty,
                                    // and showDepartList still runs, so the list then shows
                                    // whatever that empty tree gives.
                                    departInfo = JsonDataParser.parsePersonTree(response.toString());
                                    // 有数据时才保存起来
                                    if (departInfo.getSubNodes() == null
                                            || departInfo.getSubNodes().size() == 0) {
                                        // 什么也不做
                                    } else {
                                        mSharedPreferencesHelper.putString(
                                                "colleaguedepartlist",
                                                response.toString());
                                        // initData compares this timestamp with the current time
                                        // to tell when the cache is a day or more old.
                                        String datatime = AppUtils.getDateTime();
                                        mSharedPreferencesHelper.putString(
                                                "colleaguedepartlistTime", datatime);
                                    }
                                    showDepartList();
                                }
                            } else {
                                ToastCompat.makeToast(context, R.string.data_fail,
                                        Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示部门列表
     */
    private void showDepartList() {
        // Binds the root node with 0 as the second argument, then attaches the adapter;
        // showDepartList can be called again later and rebinds the same adapter.
        departAdapter.bindNode(departInfo, 0);
        departListView.setAdapter(departAdapter);
        departAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化事件
     */
    @Override
    protected void initData() {
        titleText.setText(mSharedPreferencesHelper.getString("compname"));
        departAdapter = new ColleagueDepartAdapter(context, subtitleText);
        String departlist = mSharedPreferencesHelper.getString("colleaguedepartlist");
        String colleagueDepartlistTime = mSharedPreferencesHelper.getString("colleaguedepartlistTime");
        // No cached JSON means a request. Cached JSON one or more days old by getDaysBetweenDates
        // also means a request. Otherwise the cache is parsed and shown, but an empty parsed tree
        // still triggers a request.
        if (!TextUtils.isEmpty(departlist)) {
            if (AppUtils.getDaysBetweenDates(colleagueDepartlistTime, AppUtils.getDateTime()) >= 1) {
                loadDepartData();
            } else {
                departInfo = JsonDataParser.parsePersonTree(departlist);
                if (departInfo.getSubNodes() == null || departInfo.getSubNodes().size() == 0) {
                    loadDepartData();
                } else {
                    showDepartList();
                }
            }
        } else {
            loadDepartData();
        }
    }

    @Override
    protected void initView() {
        // initData reads titleText and creates the adapter with subtitleText, so these lookups
        // must run before it.
        titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
        subtitleText = (TextView) findViewById(R.id.include_topbar_tv_littile_title);
        departListView = (ListView) findViewById(R.id.colleague_depart_listview);
        // The subtitle view is made visible at 18sp; this class sets no text on it.
        subtitleText.setTextSize(18f);
        subtitleText.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_colleague_depart;
    }

}
