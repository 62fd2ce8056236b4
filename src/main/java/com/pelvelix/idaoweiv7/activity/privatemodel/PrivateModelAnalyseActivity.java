/*
 * Shows the analysis menu for one table as a child inside the tabbed host. There are two fixed
 * entries, analysis by post date and by status, plus a list of per-field entries loaded from the
 * server. initData reads the table id and name, labels the fixed entries and posts a request. On
 * an ok reply, the parsed DefinedBean list replaces items and a new AnalyseItemAdapter shows it.
 * Every entry opens TableAnalyseResultActivity with the table id, a model flag of 1 and a flag of
 * 0, 1 or 2 for date, status or field; a field entry also passes the bean's ename.
 */
package com.pelvelix.idaoweiv7.activity.privatemodel;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.table.TableAnalyseResultActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class PrivateModelAnalyseActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    // 标题
    private TextView titleView;
    // 按发布日期分析、按状态分析、自定义字段分析列表
    private TextView orderDateView, orderStatusView;
    private MyListView listView;
    private ScrollView scrollView;
    // 页面表格id
    private String tableId;
    // 字段列表
    private List<DefinedBean> items;

    @Override
    protected void initView() {
        // 绑定控件
        titleView = (TextView) findView(R.id.include_topbar_tv_title);
        orderDateView = (TextView) findView(R.id.privatemodel_analyse_orderdate);
        orderStatusView = (TextView) findView(R.id.privatemodel_analyse_orderstatus);
        listView = (MyListView) findView(R.id.privatemodel_analyse_listview);
        scrollView = (ScrollView) findView(R.id.privatemodel_analyse_sv);
        // 绑定监听事件
        orderDateView.setOnClickListener(new ActivityClickListener(this));
        orderStatusView.setOnClickListener(new ActivityClickListener(this));
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privatemodel_analyse;
    }

    @Override
    protected void initData() {
        // 初始化字段列表
        items = new ArrayList<>();

        // 获取参数
        Intent intent = getIntent();
        // The host sends the table id under "tid".
        tableId = intent.getStringExtra("tid");

        // 设置标题
        titleView.setText(intent.getStringExtra("name"));

        // 设置日期与状态分析文字
        orderDateView.setText(context.getString(R.string.an) + context.getString(R.string.table_analyse_by_postdate) + context.getString(R.string.analyse));
        // The fixed labels use the same an + name + analyse pattern that AnalyseItemAdapter uses
        // for field rows.
        orderStatusView.setText(context.getString(R.string.an) + context.getString(R.string.status) + context.getString(R.string.analyse));

        // 加载字段分析条目
        loadAnalyseData(tableId);
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the hosting activity, which relies on this screen running as a child
        // of PrivateModelActivity.
        PrivateModelActivity activity = (PrivateModelActivity) getParent();
        activity.finishWithAnimation();
    }

    @Override
    public void onClick(View v) {
        // 根据不同的view点击跳转
        Intent intent = null;
        // Only the two fixed entries are handled; other view ids do nothing.
        switch (v.getId()) {
            case R.id.privatemodel_analyse_orderdate:
                // 按发布日期分析
                intent = new Intent(context, TableAnalyseResultActivity.class);
                intent.putExtra("flag", 0);
                intent.putExtra("modelflag", 1);
                intent.putExtra("tid", tableId);
                context.startActivity(intent);
                break;
            case R.id.privatemodel_analyse_orderstatus:
                // 按状态分析
                intent = new Intent(context, TableAnalyseResultActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("modelflag", 1);
                intent.putExtra("tid", tableId);
                context.startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 自定义字段分析
        Intent intent = new Intent(context, TableAnalyseResultActivity.class);
        intent.putExtra("flag", 2);
        intent.putExtra("modelflag", 1);
        intent.putExtra("tid", tableId);
        // The list's position matches the index in items because the adapter shows this same list.
        intent.putExtra("fename", items.get(position).getEname());
        context.startActivity(intent);
    }

    // 加载字段分析条目数据
    private void loadAnalyseData(String tid) {
        // 判断网络
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("tid", tid);
            params.put("type", "4");
            // 必传参数
            params.put("os", "1");                                                                          //手机平台类型
            params.put("ver", "9.55");                                                                      //版本
            params.put("productid", mSharedPreferencesHelper.getString("productid"));                               //产品id
            // The token sent is the stored token with the model id appended directly after it.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));       //登录标示

            // 将本地cookie拼装到请求头中
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
            // Stored cookies are formatted into request headers with browser-compatible rules and
            // sent with the post.
            List<Header> cookieHeader = cookieSpecBase.formatCookies(myCookieStore.getCookies());
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.fSetGetUrl, cookieHeader, params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    // Once the request ends, outstanding requests tied to this context are
                    // cancelled before the base handler finishes.
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // A non-200 status or a result that is not ok leaves the list unchanged and
                    // shows nothing.
                    if (statusCode == 200) {
                        // 判断响应内容
                        if (JsonDataParser.isResultOk(response)) {
                            // 解析数据
                            items = JsonUtils.parseDataArray(response, DefinedBean.class);

                            // 赋值给适配器显示到列表中
                            AnalyseItemAdapter adapter = new AnalyseItemAdapter(context);
                            adapter.setItems(items);
                            // A fresh adapter is built and attached on each successful load.
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                            //将ScrollView滚动到顶部
                            scrollView.scrollTo(0, 0);
                            scrollView.smoothScrollTo(0, 0);
                        }
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        }
    }
}
