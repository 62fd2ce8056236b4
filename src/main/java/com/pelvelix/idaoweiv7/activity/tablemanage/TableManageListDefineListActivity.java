/*
 * Lists the user's defined forms and opens TableListActivity for the tapped one. The "flag" extra
 * picks the mode: with no extra, as when TableManageActivity starts it as its list tab, mode is 0,
 * the list is for uid -1 and back is handed to the host's goHome. Mode 1 is a standalone screen
 * for a given user id: it tints its own status bar, shows a back button and simply finishes.
 * initView must run before initData, since loadTableList reads mode and userId.
 */
package com.pelvelix.idaoweiv7.activity.tablemanage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.table.TableItemBean;
import com.pelvelix.idaoweiv7.activity.table.TableListActivity;
import com.pelvelix.idaoweiv7.activity.table.TableSelectAdapter;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 表单管理列表设计
 */
public class TableManageListDefineListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private TextView titleText; //标题
    private TextView backButton; //返回按钮
    private ListView listView; //表单列表
    private List<TableItemBean> tableItems; //表单列表内容数据
    private TableSelectAdapter adapter; //表单选择适配器
    private int mode; //跳转模式 0:表单管理子页面  1:查看指定用户的表单
    /**
     * Read only in mode 1, where it becomes the request uid and is forwarded on item clicks.
     */
    private String userId; //用户id

    @Override
    protected int getLayoutId() {
        return R.layout.activity_table_defined_list;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // A missing extra gives 0, the embedded mode.
        mode = intent.getIntExtra("flag", 0);
        // The embedded mode relies on the host's tint, so only standalone use sets it here.
        if (mode != 0) {
            //设置状态栏颜色
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setTintVisible(true);
            tintManager.setTintResource(R.color.main_listtitle_color);
        }
        //获取各控件
        titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
        backButton = (TextView) findViewById(R.id.include_topbar_tv_back);
        listView = (ListView) findViewById(R.id.table_defined_list_listview);
        //查看指定用户的表单
        if (mode == 1) {
            // In mode 1 the back button becomes visible and, through onClick, finishes this
            // screen.
            userId = intent.getStringExtra("userid");
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new ActivityClickListener(this));
        }
    }

    /**
     * 初始化数据源
     */
    @Override
    protected void initData() {
        tableItems = new ArrayList<>();
        adapter = new TableSelectAdapter(mContext);
        titleText.setText(R.string.table_list_title);
        // The item listener is attached before any data exists; rows only appear once the adapter
        // is set after loading.
        listView.setOnItemClickListener(new ItemClickListener(this));
        loadTableList();
    }

    /**
     * 加载表单列表
     */
    private void loadTableList() {
        // Without a network no request is made and the list stays empty.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            // Only modes 0 and 1 set a uid; any other mode sends the request without one.
            if (mode == 0) {
                params.put("uid", "-1");
            } else if (mode == 1) {
                params.put("uid", userId);
            }
            params.put("pageNo", "1");//页号
            params.put("dstatus", "-1");
            params.put("pageSize", "999999");
            params.put("managelistflag", "1");
            params.put("type", "1");
            params.put("data_type", "1");
            params.put("islookuid", "1");
            params.put("reddot", "0");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            //添加cookie
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // This uses the same endpoint as the analysis list, but with dstatus and
            // managelistflag instead of tongji.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.defTableListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {

                @Override
                public void onFinish() {
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        final boolean result = JsonDataParser.isResultOk(response);
                        if (result) {
                            // The list is replaced wholesale, and onItemClick indexes into this
                            // same list by row position.
                            tableItems = JsonUtils.parsePaginationData(response, TableItemBean.class);
                            // The rows passed here are the ones onItemClick reads, so row
                            // positions match list indexes.
                            adapter.setData(tableItems, 3);
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, TableListActivity.class);
        // Sends the form's id, name and data count, plus flag 1, to the list screen.
        intent.putExtra("tid", tableItems.get(position).table_id);
        intent.putExtra("name", tableItems.get(position).name);
        intent.putExtra("count", tableItems.get(position).dataNum);
        // The user id is forwarded only when viewing another user's forms.
        if (mode == 1) {
            intent.putExtra("userid", userId);
        }
        intent.putExtra("flag", 1);
        mContext.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // In mode 0 the parent is assumed to be TableManageActivity, which closes the whole tabbed
        // page.
        if (mode == 0) {
            //交给父页面处理,返回首页
            ((TableManageActivity) getParent()).goHome();
        } else {
            // Standalone use just closes this screen.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                // Same result as the standalone back key; this button is only shown in mode 1.
                finish();
                break;
            default:
                break;
        }
    }
}
