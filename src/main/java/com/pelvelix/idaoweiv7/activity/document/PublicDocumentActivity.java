/*
 * Shows public documents as a paged list, filtered either by a document category or by a search
 * keyword. Requests use the same paging and common parameters as the user's own list, plus
 * isPublic 1 and doc_type. Choosing a category clears the keyword, and a keyword search sets the
 * category back to 0, so one filter applies at a time and both restart at page 1. loadDocuments
 * fills documents, with loadType choosing append or replace, and canLoad blocks refresh and
 * load-more while a request is running. Tapping a row opens its attached file.
 */
package com.pelvelix.idaoweiv7.activity.document;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.CustomerPropertyEditActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.XListView;
import com.pelvelix.idaoweiv7.view.XListView.XListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 类描述：文档中心 -> 公共文档
 */
public class PublicDocumentActivity extends BaseActivity implements XListViewListener, OnItemClickListener, OnClickListener {

    private long lastClickTime; // 双击回到顶部 -- 当前触发时间
    private long previousClickTime; // 双击回到顶部 -- 之前触发时间

    private XListView listView; // 文档主列表
    /**
     * Shows all, the chosen category name or the search keyword, whichever filter is current.
     */
    private TextView categoryText; // 文档类别名称
    private RelativeLayout titilLayout;
    private ImageView choiceButton, searchButton; // 选择 和搜索按钮

    private PublicDocumentAdapter adapter; // 文档适配器
    /**
     * List position p shows index p - 1, as onItemClick reads it.
     */
    private List<DocumentBean> documents = new ArrayList<>(); // 文档集合
    private List<String> emptyHints = new ArrayList<>(); // 空数据提示内容

    private int currentPage = 1, totalPages = 1; // 当前页;总页数
    private int searchMode; // 搜索标识 0默认搜索;1搜索
    private String searchKeyword; // 搜索关键字

    private final int NO_MORE_MESSAGE = 11; // 无更多数据消息
    private final int CATEGORY_REQUEST = 12; // 文档分类请求码
    private final int SEARCH_REQUEST = 13; // 搜索请求码

    private boolean canLoad = true; // 是否可以加载数据
    /**
     * Sent as doc_type; 0 is the all-categories value, and every keyword search sets it back to 0.
     */
    private String documentType = "0"; // cs_id 分类ID

    @Override
    protected int getLayoutId() {

        return R.layout.activity_publicdocument;
    }

    @Override
    protected void initData() {
        emptyHints.add(getString(R.string.no_data));
        // The adapter is built with listView, so this needs initView first; the first load runs
        // with loadType 0 and the default category.
        adapter = new PublicDocumentAdapter(mContext, listView);

        loadDocuments(currentPage, 0);
    }

    @Override
    protected void initView() {
        categoryText = (TextView) findViewById(R.id.publicdocument_catergy_text);
        listView = (XListView) findViewById(R.id.publicdocument_listview);
        choiceButton = (ImageView) findViewById(R.id.publicdocument_iv_choice);
        searchButton = (ImageView) findViewById(R.id.publicdocument_iv_search);
        titilLayout = (RelativeLayout) findViewById(R.id.publicdocument_title);
        // Starts at all to match documentType 0.
        categoryText.setText(R.string.all);

        // 绑定 设置监听器
        titilLayout.setOnClickListener(this);
        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new ItemClickListener(this));
        choiceButton.setOnClickListener(new ActivityClickListener(this));
        searchButton.setOnClickListener(new ActivityClickListener(this));
    }

    /**
     * onLoadMore posts NO_MORE_MESSAGE here when no page is left; no request runs then, so this is
     * what stops the load-more indicator.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == NO_MORE_MESSAGE) {
                // 无更多数据
                ToastCompat.makeToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                stopRefreshing();
            }
            super.handleMessage(msg);
        }

    };

    /**
     * 功能：加载失败时要做的工作
     *
     */
    private void handleLoadFailure(int type) {
        // For load-more the page onLoadMore advanced is stepped back, e.g. 4 back to 3. For first
        // load, search or refresh the rows are cleared first, so a failure leaves only the empty
        // hint.
        if (type == 1) {
            currentPage--;
        } else {
            documents.clear();
        }
        updateEmptyView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The category result clears any keyword search, takes cs_id and cs_name from the picker
        // and reloads page 1 with the dialog; only the presence of data is checked, not
        // resultCode.
        if (requestCode == CATEGORY_REQUEST && data != null) {
            // 从选择分类界面回来要做的事
            searchMode = 0;
            searchKeyword = "";
            documentType = data.getStringExtra("cs_id"); // cs_id分类ID
            categoryText.setText(data.getStringExtra("cs_name")); // cs_name名称
            currentPage = 1;
            loadDocuments(currentPage, 0);
        } else if (requestCode == SEARCH_REQUEST && data != null) {
            // 从搜索界面回来要做的事
            searchMode = 1;
            searchKeyword = data.getStringExtra("choiceValue");
            documentType = "0"; // 搜索的时候分类默认全部
            // An empty keyword shows all, and loadDocuments then sends no searchName, so the full
            // public list comes back.
            if (TextUtils.isEmpty(searchKeyword)) {
                categoryText.setText(R.string.all);
            } else {
                categoryText.setText(searchKeyword);
            }
            currentPage = 1;
            loadDocuments(currentPage, 0);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back is handed to the parent DocumentActivity; the cast needs this activity to run inside
     * one.
     */
    @Override
    public void onBackPressed() {
        ((DocumentActivity) getParent()).returnToHome();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publicdocument_iv_choice: // 选择文档分类
                Intent intent = new Intent(mContext, SelectDocumentCatogeryActivity.class);
                startActivityForResult(intent, CATEGORY_REQUEST);
                break;
            case R.id.publicdocument_iv_search: // 搜索
                Intent intentSearch = new Intent(mContext, CustomerPropertyEditActivity.class);
                intentSearch.putExtra("flag", 3); // 标识=3搜索文档
                startActivityForResult(intentSearch, SEARCH_REQUEST);
                break;
            case R.id.publicdocument_title:
                previousClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                // Two title taps under 300 ms apart scroll to the top, e.g. 5000 ms then 5250 ms
                // gives 250.
                if ((lastClickTime - previousClickTime) < 300) {
                    listView.setSelection(0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is skipped; any other position p passes documents[p - 1]'s attach_id,
        // filename and isdown to FileUtils.openFile.
        if (position > 0) {
            if (documents.size() != 0) {
                DocumentBean currentDocument = documents.get(position - 1);
                FileUtils.openFile(mContext, 0, currentDocument.attach_id, currentDocument.filename,currentDocument.isdown);
            }
        }
    }

    @Override
    public void onLoadMore() {
        if (canLoad) {
            // On page 2 of 3 the page moves to 3 and loads; on page 3 of 3 the no-more message is
            // posted instead of a request.
            if (currentPage + 1 <= totalPages) {
                currentPage++;
                loadDocuments(currentPage, 1);
            } else {
                // 无更多数据
                messageHandler.sendEmptyMessage(NO_MORE_MESSAGE);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (canLoad) {
            // Refresh resets currentPage before asking for page 1, so a later load-more continues
            // from page 2.
            currentPage = 1;
            loadDocuments(currentPage, 2);
        }
    }

    /**
     * 函数功能说明 停止刷新
     *
     */
    private void stopRefreshing() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * 函数功能说明 更新空数据提示
     *
     */
    private void updateEmptyView() {
        // Acts only on an empty list; otherwise the current rows stay.
        if (documents.size() == 0) {
            adapter.setItems(emptyHints);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 函数功能说明 获取公共文档数据
     *
     * @param currentPage 页码
     * @param loadType 加载类型 0首次加载 1加载更多 2刷新
     */
    private void loadDocuments(final int currentPage, final int loadType) {
        // The currentPage parameter hides the field; the empty-page case steps the field back
        // through PublicDocumentActivity.this.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            canLoad = false;
            // 请求参数封装
            RequestParams params = new RequestParams();

            // 参数部分
            params.put("isPublic", "1"); // 1 公共文档
            // doc_type is always sent, 0 when no category applies.
            params.put("doc_type", documentType); // 文档分类

            // 搜索参数
            if (1 == searchMode && !TextUtils.isEmpty(searchKeyword)) {
                // 条件搜索
                params.put("searchName", searchKeyword);
            }

            params.put("pageSize", "10"); // 每页数据条数
            params.put("currentPage", String.valueOf(currentPage)); // 当前页数
            // 公共参数部分
            params.put("os", "1"); // Android
            params.put("ver", "9.55"); // 版本号
            params.put("productid", mSharedPreferencesHelper.getString("productid")); // 产品ID
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid")); // token

            // 设置Cookie存储器
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            List<Cookie> cookies = new PersistentCookieStore(mContext).getCookies();
            List<Header> strCookies = cookieSpecBase.formatCookies(cookies);

            // 发送请求
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.documentFindUrl, strCookies, params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onFailure(Throwable error, JSONObject errorResponse) {
                    handleLoadFailure(loadType);
                    super.onFailure(error, errorResponse);
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            List<DocumentBean> result = JsonUtils.parsePaginationData(response, DocumentBean.class);
                            if (result.size() != 0) {
                                // Load-more appends and hands the same list to the adapter. Other
                                // types replace the rows and read totalPages from this reply.
                                if (loadType == 1) {
                                    // 更新下一页数据
                                    documents.addAll(result);
                                    adapter.setItems(documents);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // 更新总页数并且覆盖或者更新数据
                                    totalPages = JsonDataParser.getPageAmount(response);
                                    documents.clear();
                                    documents = result;
                                    adapter.setItems(documents);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty load-more page undoes the increment from onLoadMore; an
                                // empty page 1 clears the rows and shows the hint.
                                if (loadType == 1) {
                                    // 加载下一页无数据情况
                                    PublicDocumentActivity.this.currentPage--;
                                } else {
                                    // 加载第一页无数据情况
                                    documents.clear();
                                    updateEmptyView();
                                }
                            }
                        } else {
                            handleLoadFailure(loadType);
                        }
                    } else {
                        handleLoadFailure(loadType);
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    handleLoadFailure(loadType);
                    super.onFailure(error, content);
                }

                @Override
                public void onStart() {
                    // 判断是否是首次加载
                    if (loadType == 0) {
                        // 显示加载提示框
                        AppUtils.showDialog(mProgressDialog, PublicDocumentActivity.this);
                    }
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    // Runs after every posted request: stops the indicators, allows loading again,
                    // hides the dialog and cancels any requests left for this context.
                    stopRefreshing();
                    canLoad = true;
                    AppUtils.dismissDialog(mProgressDialog);
                    // 取消所有请求
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }
            });
        } else {
            // Without network the failure path runs directly, clearing the rows for types other
            // than load-more; then the indicators stop and no_net is shown.
            handleLoadFailure(loadType);
            stopRefreshing();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

}
