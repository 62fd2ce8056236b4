/*
 * Shows a list of course fields fetched from the server and returns the tapped one to the caller.
 * initView sets up the title bar, back button and item listener, and initData creates the adapter
 * and calls loadFields. The response handler fills fieldList, puts an "all" entry first and
 * attaches the adapter. onItemClick reads the same fieldList by position and finishes with result
 * code 11 and the chosen code_item_id, while the back button finishes without a result.
 */
package com.pelvelix.idaoweiv7.activity.knowledgehall;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.SelectStatusAdapter;
import com.pelvelix.idaoweiv7.activity.farmsales.FieldBean;
import com.pelvelix.idaoweiv7.activity.init.BaseListActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 知识大厅课程筛选界面
 */
public class KnowledgeHallCourseChoiceActivity extends BaseListActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView titleText; // 标题栏
    private TextView backText; // 返回键
    private ListView listView;  // 领域分类列表
    /**
     * fieldList starts empty in initView and is replaced by the parsed response, so its indexes
     * match the list rows once the adapter is set.
     */
    private List<FieldBean> fieldList; // 课程领域列表
    private SelectStatusAdapter adapter; // 课程领域列表适配器

    /* 初始化布局控件 */
    @Override
    protected void initView() {
        // 设置通知栏占位图可见并与标题栏融合
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        // 获取布局控件
        titleText = (TextView) findView(R.id.include_topbar_tv_title);
        backText = (TextView) findView(R.id.include_topbar_tv_back);
        listView = getListView();
        // 设置标题栏文字
        titleText.setText(R.string.choice_title);
        fieldList = new ArrayList<>();
        // 设置返回键可见并设置返回键点击事件
        backText.setVisibility(View.VISIBLE);
        backText.setOnClickListener(new ActivityClickListener(this));
        // 设置ListView条目点击事件
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_knowledge_hall_course_choice;
    }

    @Override
    protected void initData() {
        // The adapter is created here but attached to listView only after a non-empty response, so
        // until then the list has no adapter.
        adapter= new SelectStatusAdapter(mContext);
        loadFields();
    }

    /* 加载课程领域数据 */
    private void loadFields() {
        // Without a connection no request is sent and only a toast is shown.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("setid", String.valueOf(39));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended directly,
            // with no separator.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // Cookies from the persistent store are formatted by BrowserCompatSpec into header
            // form and sent with the POST.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null,
                    ApiUrls.siteBaseUrl + ApiUrls.codeItemListUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    params,
                    null,
                    new JsonHttpResponseHandler(mContext) {

                        // 请求结束
                        @Override
                        public void onFinish() {
                            // When the call ends, requests for this context are cancelled and the
                            // progress dialog opened in onStart is dismissed.
                            mAsyncHttpClient.cancelRequests((KnowledgeHallCourseChoiceActivity.this.mContext), true);
                            AppUtils.dismissDialog(mProgressDialog);
                            super.onFinish();
                        }

                        // 请求开始
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, KnowledgeHallCourseChoiceActivity.this);
                            super.onStart();
                        }

                        // 请求成功，显示领域数据
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                // A 200 response whose result is not OK is dropped without a
                                // toast; only a non-200 status shows data_fail.
                                if (JsonDataParser.isResultOk(response)) {
                                    fieldList = JsonUtils.parseDataArray(response, FieldBean.class);
                                    // An empty array leaves the adapter unset, so nothing is
                                    // listed. Otherwise the "all" entry is inserted at index 0;
                                    // for example, three server fields become four rows, with the
                                    // server's first field at position 1.
                                    if (fieldList.size() != 0) {
                                        fieldList.add(0, new FieldBean(mContext.getString(R.string.all), String.valueOf(-1)));
                                        adapter.setItems(fieldList);
                                        listView.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    }
            );
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /* 按钮点击事件 */
    @Override
    public void onClick(View v) {
        // Only the back text is handled. Finishing without setResult gives the caller
        // RESULT_CANCELED and no data.
        if(v.getId() == R.id.include_topbar_tv_back){
            finish();
        }
    }

    /* ListView条目点击事件 */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Intent intent = new Intent();
        // position indexes fieldList directly, so row 0 returns the prepended "all" entry's
        // code_item_id and row n returns the server's entry n−1.
        intent.putExtra("code_item_id", fieldList.get(position).code_item_id);
        setResult(11, intent);
        finish();
    }
}
