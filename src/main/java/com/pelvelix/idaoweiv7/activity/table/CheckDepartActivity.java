/*
 * Shows the department tree as a checkable list and returns the departments the user ticks.
 * initData reads the field id, title and previously chosen map from the starting intent and seeds
 * the adapter with that map. loadDepartList then either parses the cached tree from shared
 * preferences or fetches it from the server. Both paths end in showDepartList, which fills the
 * adapter, limits it to the top two levels and toggles the second visible row. Row taps either
 * tick a department or expand a branch, and confirm sends the adapter's checked map back with
 * result code 11 and the same field id.
 */
package com.pelvelix.idaoweiv7.activity.table;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.MenuTreeNode;
import com.pelvelix.idaoweiv7.activity.init.BaseListActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import java.util.List;
import org.apache.http.Header;
import org.json.JSONObject;

public class CheckDepartActivity extends BaseListActivity implements AdapterView.OnItemClickListener {
    @BindView(R.id.include_topbar_tv_back)
    TextView tv_back;
    @BindView(R.id.include_topbar_tv_title)
    TextView tv_title;
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tv_confirm;

    private Map<String, Object> extras = new HashMap<>();
    private int fieldId;
    private CheckDepartListAdapter adapter;
    private MenuTreeNode rootNode;
    private ListView listView;

    /**
     * The cached JSON under "departalllist" is used only when it is non-empty, less than one day
     * old by its saved time and parses to a root with children; every other case goes to the
     * server.
     */
    private void loadDepartList() {
        // 判断当前部门数据是否为空
        String memberList = mSharedPreferencesHelper.getString("departalllist");
        String time = mSharedPreferencesHelper.getString("departalllistTime");
        if (!TextUtils.isEmpty(memberList)) {
            // 获取当前时间与最后刷新时间相差的天数
            int days = AppUtils.getDaysBetweenDates(time, AppUtils.getDateTime());
            // days is measured between the saved refresh time and now; one or more days counts as
            // stale.
            if (days >= 1) {
                // 相差1天,重新请求列表数据
                requestDepartList();
            } else {
                // 将字符串转为树结构
                rootNode = JsonDataParser.parseMenuTree(memberList);
                if (rootNode.getChildren() != null
                        && rootNode.getChildren().size() != 0) {
                    // 显示部门列表数据
                    showDepartList();
                } else {
                    // 数据为空,重新请求列表数据
                    requestDepartList();
                }
            }
        } else {
            // 缓存为空,重新请求列表数据
            requestDepartList();
        }
    }

    private void showDepartList() {
        adapter.addNodeRecursive(rootNode);
        // 过滤二级部门
        adapter.filterByLevel(2);
        // filterByLevel has already rebuilt visibleNodes, so attaching the adapter now shows
        // levels one and two, with level-one rows marked as selected.
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // 展开第二层部门
        adapter.toggleNodeExpanded(1);
    }

    @OnClick(R.id.include_topbar_tv_back)
    void goBack() {
        finish();
    }

    @OnClick(R.id.include_topbar_tv_right_button)
    void confirm() {
        // The result carries the adapter's checked map, keyed by department id with the node as
        // value, wrapped in SerializableMap so it fits in a Bundle, plus field_id so the caller
        // can tell which field it filled.
        Intent i = new Intent();
        // 序列化Map对象
        SerializableMap serializableMap = new SerializableMap();
        serializableMap.setObjectMap(adapter.getCheckedMap());
        Bundle bundle = new Bundle();
        bundle.putSerializable("map", serializableMap);
        i.putExtras(bundle);
        i.putExtra("field_id", fieldId);
        // The starting screen receives result code 11 here; goBack finishes without calling
        // setResult, so the caller then gets RESULT_CANCELED.
        setResult(11, i);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's visible rows, which is why the node comes from
        // getVisibleNodes rather than from the tree.
        MenuTreeNode node = adapter.getVisibleNodes().get(position);
        // Rows that report isChecked, or whose parent is not at level 1, toggle their tick; the
        // adapter keeps the tick in the node's disabled flag, so passing !isDisabled() flips it.
        // Children of a level-1 node have no checkbox and toggle expansion instead.
        if (node.isChecked() || node.getParent().getLevel() != 1) {
            adapter.setNodeChecked(node, !node.isDisabled());
            adapter.notifyDataSetChanged();
        } else {
            adapter.toggleNodeExpanded(position);
        }
    }

    @Override
    protected void initView() {
        // Binds the top bar fields and their click handlers; tv_title and tv_confirm stay null
        // until this runs, and initData uses both.
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        // 取得ListView对象
        listView = this.getListView();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // field_id defaults to 0 when absent and is only echoed back in the result.
        fieldId = intent.getIntExtra("field_id", 0);
        String ename = intent.getStringExtra("ename");
        // The starting intent must carry a SerializableMap under "map"; its contents become the
        // adapter's checked map, so departments chosen earlier show as ticked.
        extras = ((SerializableMap) intent.getExtras().get("map")).getObjectMap();
        tv_confirm.setText(R.string.confirm);
        tv_title.setText(ename);
        tv_back.setVisibility(View.VISIBLE);
        tv_confirm.setVisibility(View.VISIBLE);
        // 实例化适配器
        adapter = new CheckDepartListAdapter(mContext);
        // Set before loadDepartList because addNodeRecursive reads this map to pre-tick nodes.
        adapter.setCheckedMap(extras);
        listView.setOnItemClickListener(this::onItemClick);
        loadDepartList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_depart;
    }

    /**
     * @title requestDepartList
     * @description 获取部门列表
     */
    private void requestDepartList() {
        // Without a network only a toast is shown and nothing is loaded, so the list stays empty.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("member_type", "-1");
            params.put("ismine", "-1");
            params.put("include_type", "0");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored model id appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // Cookies kept in PersistentCookieStore are formatted into request headers by the
            // browser-compatible cookie spec and sent with the post.
            BrowserCompatSpec spec = new BrowserCompatSpec();
            PersistentCookieStore persistentCookieStore = new PersistentCookieStore(
                    mContext);
            List<Header> cookie = spec.formatCookies(persistentCookieStore
                    .getCookies());

            // The handler shows the progress dialog on start. On finish, whether the call
            // succeeded or not, it cancels this context's requests and dismisses the dialog.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl
                    + ApiUrls.groupTreeUrl, cookie, params, null, new JsonHttpResponseHandler(mContext) {
                // 请求完成后调用，无论成功或失败
                @Override
                public void onFinish() {
                    // 清除所有请求
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    // 关闭提示框
                    AppUtils.dismissDialog(mProgressDialog);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    // 显示Dialog
                    AppUtils.showDialog(mProgressDialog, CheckDepartActivity.this);
                    super.onStart();
                }

                // 获得数据成功时调用，返回值为JSONObject
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // A non-200 status shows a data failure toast, while a 200 whose result is not
                    // OK ends with nothing shown.
                    if (statusCode == 200) { // 请求成功
                        if (JsonDataParser.isResultOk(response)) {
                            // 将字符串转为树结构
                            rootNode = JsonDataParser.parseMenuTree(
                                    response.toString());
                            // Only a tree with children is cached along with its refresh time, so
                            // an empty answer is not reused and the next load asks the server
                            // again; the list is shown either way.
                            if (rootNode.getChildren() != null
                                    && rootNode.getChildren().size() != 0) {
                                // 保存部门列表数据
                                mSharedPreferencesHelper.putString("departalllist", response.toString());
                                // 保存最后刷新时间
                                mSharedPreferencesHelper.putString("departalllistTime", AppUtils.getDateTime());
                            }
                            // 显示部门列表数据
                            showDepartList();
                        }
                    } else {
                        ToastCompat.makeToast(mContext, R.string.data_fail,
                                Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
