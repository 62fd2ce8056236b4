/*
 * Lets the user pick a document category from a tree and returns it to the caller as cs_id and
 * cs_name with result code 11. initView binds the views and click listeners, and initData then
 * shows the tree cached in shared preferences when it is fresh, or calls loadCategories.
 * loadCategories posts to the menu tree URL with session parameters and cookies. On a successful,
 * non-empty reply it caches the JSON with its fetch time and calls showCategories, which feeds the
 * root node into the CategoryTreeAdapter. Choosing "All" returns id "0"; tapping a row returns
 * that visible node.
 */
package com.pelvelix.idaoweiv7.activity.document;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.MenuTreeNode;
import com.pelvelix.idaoweiv7.activity.goodsmanage.CategoryTreeAdapter;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 选择文档分类页面
 */
public class SelectDocumentCatogeryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    private TextView titleTV,backTV,allTV;//顶部标题，返回，全部 TextView
    private MyListView listView;//分类 ListView
    private ScrollView scrollView;//分类以下 ScrollView
    private CategoryTreeAdapter categoryAdapter;//分类 Adapter
    /**
     * Root of the parsed tree, set from the cache or from the server reply before showCategories
     * reads it.
     */
    private MenuTreeNode categoryTree;// 树形数据结构

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_document_catogery;
    }

    @Override
    protected void initData() {
        //设置顶部标题
        titleTV.setText(R.string.select_document_category_title);

        // A new adapter is created on each initData, and showCategories adds the tree into it.
        categoryAdapter = new CategoryTreeAdapter(mContext);

        String documentcategorylist = mSharedPreferencesHelper.getString("documentcategorylist");
        String documentcategorylistTime = mSharedPreferencesHelper.getString("documentcategorylistTime");
        // The cached tree is used only if it is non-empty and was fetched less than one day ago,
        // as measured by AppUtils.getDaysBetweenDates; in every other case the list is requested from
        // the server again.
        if(!TextUtils.isEmpty(documentcategorylist)){
            //判断当前时间和请求数据的时间之间是否超过一天
            if(!(AppUtils.getDaysBetweenDates(documentcategorylistTime, AppUtils.getDateTime()) >= 1)){
                //当天内展示缓存数据
                categoryTree = JsonDataParser.parseMenuTree(documentcategorylist);
                // A cached string that fails to parse gives null and falls back to the network.
                if(categoryTree!=null){
                    showCategories();
                }else{
                    //重新请求数据
                    loadCategories();
                }
            }else{
                //重新请求数据
                loadCategories();
            }
        }else{
            //重新请求数据
            loadCategories();
        }

    }

    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        titleTV = (TextView) findViewById(R.id.include_topbar_tv_title);
        backTV = (TextView) findViewById(R.id.include_topbar_tv_back);
        allTV = (TextView) findViewById(R.id.select_document_catogery_tv_all);
        listView = (MyListView) findViewById(R.id.select_document_catogery_listview);
        scrollView = (ScrollView) findViewById(R.id.select_document_catogery_sv);
        //设置点击监听
        backTV.setVisibility(View.VISIBLE);
        backTV.setOnClickListener(new ActivityClickListener(this));
        allTV.setOnClickListener(new ActivityClickListener(this));
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // 顶部：返回
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.select_document_catogery_tv_all:

                intent = new Intent();
                // Returns id "0" with the localized "All" label, under the same result code 11
                // that a row pick uses.
                intent.putExtra("cs_id", "0");
                intent.putExtra("cs_name", mContext.getString(R.string.all));
                setResult(11,intent);
                finish();
                break;
            default:
               break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's currently visible nodes, which are what this list
        // displays.
        MenuTreeNode customerType = (MenuTreeNode) categoryAdapter.getVisibleNodes().get(position);

        Intent intent = new Intent();
        intent.putExtra("cs_id", customerType.getId());
        intent.putExtra("cs_name", customerType.getName());
        setResult(11,intent);

        finish();
    }

    private void loadCategories(){
        // Without a network only a toast appears; the list stays empty and no cached data is used
        // from here.
        if(!NetworkUtil.isNetworkAvailable(mContext)){
            ToastCompat.makeToast(mContext, R.string.no_net,Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("status","1");
        params.put("set_id", String.valueOf(10));
        //固定的参数
        params.put("os", "1");
        params.put("ver", "9.55");

        //用户token信息
        params.put("productid", mSharedPreferencesHelper.getString("productid"));
        // The token sent is the stored token with the stored modelid appended.
        params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));

        CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
        // Stored cookies are formatted into a Cookie header value with the browser-compatible spec
        // and sent along with the form parameters.
        mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl  + ApiUrls.menuTreeUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),params, null, new JsonHttpResponseHandler(mContext) {

            @Override
            public void onFinish() {
                //请求结束
                AppUtils.dismissDialog(mProgressDialog);
                // Once the dialog is closed, all requests tied to this context are cancelled.
                mAsyncHttpClient.cancelRequests(SelectDocumentCatogeryActivity.this.mContext, true);
                super.onFinish();
            }

            @Override
            public void onStart() {
                //请求开始
                AppUtils.showDialog(mProgressDialog, SelectDocumentCatogeryActivity.this);
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // A non-200 status shows data_fail; a 200 that is not flagged as success shows
                // nothing and leaves the list as it was.
                if (statusCode == 200) {
                    boolean succeed = JsonDataParser.isSuccess(response);
                    if (succeed) {
                        categoryTree = JsonDataParser.parseMenuTree(response.toString());
                        // An empty tree is neither cached nor shown, so the next visit requests it
                        // again.
                        if (categoryTree.getChildren().size() != 0) {
                            mSharedPreferencesHelper.putString("documentcategorylist", response.toString());
                            // The fetch time is stored with the data so initData can judge the
                            // cache's age on the next visit.
                            mSharedPreferencesHelper.putString("documentcategorylistTime", AppUtils.getDateTime());
                            showCategories();
                        }
                    }
                } else
                    ToastCompat.makeToast(SelectDocumentCatogeryActivity.this.mContext, R.string.data_fail,Toast.LENGTH_SHORT).show();
                super.onSuccess(statusCode, response);
            }
        });
    }

    private void showCategories(){
        categoryAdapter.addNode(categoryTree);
        // toggleNode is called only after the adapter is attached to the list and notified.
        categoryAdapter.filterByLevel(2);
        listView.setAdapter(categoryAdapter);
        categoryAdapter.notifyDataSetChanged();
        categoryAdapter.toggleNode(1);
        // Moves the outer ScrollView back to the top once the list has been filled.
        scrollView.scrollTo(0, 0);
        scrollView.smoothScrollTo(0, 0);
    }


}
