/*
 * Lets the user pick an area from a province, city and county tree and returns it with result code
 * 11. initData reads the flag, title and id extras. It then builds the tree from the JSON cached
 * under provincetype, or calls loadCities to fetch it when that cache is empty or does not parse.
 * bindCities hands the root node to SelectCityAdapter. onItemClick either returns the tapped node
 * with its ancestors or toggles it in the adapter.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class SelectCityActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Created in initView and filled only by bindCities; onItemClick reads rows through its
     * visible node list.
     */
    private SelectCityAdapter adapter;

    private ListView listView;
    private TextView backView, titleView;
    /**
     * Root of the parsed area tree; it stays null until a cached or downloaded response parses.
     */
    private SelectCityNode rootNode;
    private int flag;
    /**
     * Sent back unchanged in every result, or 0 when the id extra is missing.
     */
    private int callerId;    // 调用者ID

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_city;
    }

    @Override
    protected void initView() {
        // 设置状态栏一体化
        SystemBarTintManager mTintManager = new SystemBarTintManager(SelectCityActivity.this);
        mTintManager.setTintVisible(true);
        mTintManager.setTintResource(R.color.main_listtitle_color);
        titleView = findViewById(R.id.include_topbar_tv_title);
        backView = findViewById(R.id.include_topbar_tv_back);
        listView = findViewById(R.id.select_city_listview);
        adapter = new SelectCityAdapter(context);
        listView.setOnItemClickListener(new ItemClickListener(this));
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        flag = intent.getIntExtra("flag", 0);
        callerId = intent.getIntExtra("id", 0);
        // Only flag 5 takes the title from the title extra; any other value uses the default area
        // title.
        if (flag == 5) {
            titleView.setText(intent.getStringExtra("title"));
        } else {
            titleView.setText(R.string.select_area_title);
        }
        String string = mSharedPreferencesHelper.getString("provincetype");
        // A non-empty cached response that parses skips the network. An empty cache, or one that
        // parses to null, falls through to loadCities.
        if (!TextUtils.isEmpty(string)) {
            this.rootNode = JsonDataParser.parseCityTree(string);
            if (this.rootNode != null) {
                bindCities();
                return;
            }
        }
        loadCities();
    }

    private void bindCities() {
        // The adapter calls run in this order: add the root, filter by level 2, attach, refresh,
        // then toggle the row at position 1.
        this.adapter.addNode(rootNode);
        this.adapter.filterByLevel(2);
        listView.setAdapter(adapter);
        this.adapter.notifyDataSetChanged();
        this.adapter.toggleNode(1);
    }

    private void loadCities() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("os", "1");
            params.put("ver", "9.55");
            // When isLoginIn equals 1, the stored product id is sent with the token and modelid
            // appended. Any other value sends product id 1, an empty token and iswebsite 1.
            if (mSharedPreferencesHelper.getInt("isLoginIn") == 1) {
                params.put("productid", mSharedPreferencesHelper.getString("productid"));
                // 转换Token
                params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            } else { //公共部分
                params.put("productid", "1");
                params.put("token", "");
                params.put("iswebsite", "1");
            }
            // 已登录时使用Cookies
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            List<Header> cookie = null;
            // Cookies are attached only when logged in; otherwise null is passed as the header
            // list.
            if (mSharedPreferencesHelper.getInt("isLoginIn") == 1){
                List<Cookie> cookies = new PersistentCookieStore(context).getCookies();
                cookie = cookieSpec.formatCookies(cookies);
            }
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.provinceAllUrl, cookie,
                    params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            mAsyncHttpClient.cancelRequests(context, true);
                            AppUtils.dismissDialog(mProgressDialog);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, SelectCityActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == HttpStatus.SC_OK) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // The full response text is parsed and, only when it parses,
                                    // stored as the cache, so the next open skips the request.
                                    rootNode = JsonDataParser.parseCityTree(response.toString());
                                    if (rootNode != null) {
                                        mSharedPreferencesHelper.putString("provincetype", response.toString());
                                        bindCities();
                                    }
                                }
                            } else {
                                // A non-200 status shows data_fail. A 200 reply without an OK
                                // result, or with a tree that does not parse, leaves the list
                                // empty and shows no message.
                                ToastCompat.makeToast(context, R.string.data_fail,
                                        Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }

                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.include_topbar_tv_back) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        SelectCityNode node = this.adapter.getVisibleNodes()
                .get(position);
        // A node that is not visible but is expanded is taken as the final choice; every other tap
        // toggles the row in the adapter.
        if (!(node.isVisible()) && node.isExpanded()) {
            Intent intent = new Intent();
            // The result always carries the caller id. Only levels 3 and 4 add names and codes, so
            // a chosen node at any other level returns just the id.
            intent.putExtra("id", callerId);
            if (node.getLevel() == 3) { // 选择到二级地址
                intent.putExtra("pname", node.getParent().getName());
                intent.putExtra("pid", node.getParent().getCode());
                intent.putExtra("cname", node.getName());
                intent.putExtra("cid", node.getCode());
            } else if (node.getLevel() == 4) {  // 选择到三级地址
                intent.putExtra("pname", node.getParent().getParent().getName());
                intent.putExtra("pid", node.getParent().getParent().getCode());
                intent.putExtra("cname", node.getParent().getName());
                intent.putExtra("cid", node.getParent().getCode());
                intent.putExtra("countyname", node.getName());
                intent.putExtra("countyid", node.getCode());
            }
            this.setResult(11, intent);
            finish();
        } else
            this.adapter.toggleNode(position);
    }

}
