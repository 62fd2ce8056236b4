/*
 * Shows the signed-in user's documents as a paged list, and lets the user upload a picked file,
 * delete a row and search by keyword. loadDocuments is the one path that fills documents. First
 * load, pull-to-refresh, load-more, search results and the end of each posted upload all go
 * through it, and its loadType decides whether a page is appended or replaces the list.
 * currentPage, totalPages, searchMode, searchKeyword and canLoad are shared by these paths.
 * canLoad is cleared when a list request is posted and set again in its onFinish, so refresh and
 * load-more are skipped while one is running. Upload and delete post through the same client with
 * the same common parameters and stored cookies.
 */
package com.pelvelix.idaoweiv7.activity.document;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.XListView;
import com.pelvelix.idaoweiv7.view.XListView.XListViewListener;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 类描述：文档中心 -> 我的文档
 */
public class MyDocumentActivity extends BaseActivity implements OnClickListener, XListViewListener, OnItemClickListener {

    private long lastClickTime; // 双击回到顶部 -- 当前触发时间
    private long previousClickTime; // 双击回到顶部 -- 之前触发时间

    private XListView listView;
    private RelativeLayout titilLayout;
    private ImageView addButton, searchButton;

    private DocumentAdapter adapter; // 文档适配器
    /**
     * Rows shown once data exists; item clicks and the context menu read list position p as index
     * p - 1, so documents[0] sits at position 1.
     */
    private List<DocumentBean> documents = new ArrayList<>(); // 文档集合
    /**
     * Holds the single no_data string; the adapter is switched to this list whenever documents is
     * empty, so a hint row shows instead of a blank list.
     */
    private List<String> emptyHints = new ArrayList<>(); // 空提示

    /**
     * totalPages is only read from replies to page-1 loads (types 0 and 2); onLoadMore compares it
     * with currentPage to decide whether another page exists.
     */
    private int currentPage = 1, totalPages = 1; // 当前页 ,总页数
    /**
     * loadDocuments sends searchName only when this is 1 and searchKeyword is non-empty; each
     * posted upload resets it to 0.
     */
    private int searchMode; // 0标识默认搜索;1标识条件搜索
    private String searchKeyword; // 搜索内容

    private final int FILE_PICK_REQUEST = 11;// 选择手机文件请求码
    private final int NO_MORE_REQUEST = 12; // 无更多数据请求
    private final int SEARCH_REQUEST = 13; // 搜索返回请求码

    /**
     * False from the moment a list request is posted until its onFinish. When there is no network
     * no request is posted and it keeps its value.
     */
    private boolean canLoad = true; // 是否可以加载

    /**
     * Refers to the live activity from initView until onDestroy and is null at other times, so a
     * reader has to check for null.
     */
    public static MyDocumentActivity instance;


    /**
     * Passed with the parent activity to PermissionUtils when the add button is tapped without
     * storage permissions.
     */
    public static final int PERMISSION_REQUEST_CODE = 14;// 存储写入权限


    @Override
    protected int getLayoutId() {

        return R.layout.activity_mydocument;
    }

    @Override
    protected void initData() {
        // The adapter is built with listView, so this needs initView to have found it; the first
        // page is then requested with loadType 0, which shows the progress dialog.
        emptyHints.add(getString(R.string.no_data));
        adapter = new DocumentAdapter(mContext, listView);

        loadDocuments(currentPage, 0);
    }

    @Override
    protected void initView() {
        instance = this;

        addButton = (ImageView) findViewById(R.id.mydocument_iv_add);
        searchButton = (ImageView) findViewById(R.id.mydocument_iv_search);
        listView = (XListView) findViewById(R.id.mydocument_listview);
        titilLayout = (RelativeLayout) findViewById(R.id.mydocument_title);
        // 绑定 设置监听器
        titilLayout.setOnClickListener(this);
        addButton.setOnClickListener(new ActivityClickListener(this));
        searchButton.setOnClickListener(new ActivityClickListener(this));
        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new ItemClickListener(this));
        // Long-pressing a row builds its menu in onCreateContextMenu, which is where the delete
        // entry comes from.
        listView.setOnCreateContextMenuListener(this);
    }

    /**
     * Bound to the thread that creates the activity; onLoadMore posts NO_MORE_REQUEST here, so the
     * toast and stopRefreshing run after the current callback has returned.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == NO_MORE_REQUEST) {
                // 无更多数据
                ToastCompat.makeToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                // No request is made in the no-more case, so no onFinish will stop the load-more
                // indicator; it is stopped here instead.
                stopRefreshing();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 功能：加载失败要做的的工作
     *
     */
    private void handleLoadFailure(int type) {
        // type is the failed load's loadType. For load-more (1) the page onLoadMore already
        // advanced is stepped back, e.g. 3 back to 2, so the next load-more asks for page 3 again;
        // other types keep the rows already shown and only show the hint if there are none.
        if (type == 1) {
            currentPage--;
        }
        updateEmptyView();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = 0;
        AdapterContextMenuInfo mInfo;
        mInfo = (AdapterContextMenuInfo) item.getMenuInfo();
        position = mInfo.position;
        // Id 1 is the only item this activity adds, and only while documents is non-empty.
        switch (item.getItemId()) {
            case 1:// 删除
                // Position 0 holds no document; position p maps to documents index p - 1.
                if (position > 0) {
                    if (documents.size() != 0) {
                        DocumentBean currentDocument = documents.get(position - 1);
                        // Rows with sendFlag 1 are deleted on the server and leave the list only
                        // on an ok reply; any other row, such as the sendFlag 0 placeholder
                        // uploadFile inserts, is just dropped locally.
                        if (currentDocument.sendFlag == 1) {
                            deleteDocument(currentDocument);
                        } else {
                            documents.remove(currentDocument);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                // The selection counts as handled even when no row was removed.
                return true;
            default:
                break;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        // With no documents the list only shows the empty hint, so no delete entry is offered.
        if (documents.size() != 0) {
            menu.add(0, 1, 0, mContext.getString(R.string.delete));
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picked file is uploaded only when the picker returned OK with an intent and its Uri
        // resolves to a non-empty path.
        if (requestCode == FILE_PICK_REQUEST && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            String filePath = AppUtils.getFilePath(mContext, uri); // 获取文件路径
            if (!TextUtils.isEmpty(filePath)) {
                uploadFile(new File(filePath));
            }
        } else if (requestCode == SEARCH_REQUEST && data != null) {
            // This branch acts on any result that carries data, whatever resultCode is; it
            // switches to keyword search and reloads from page 1 with the dialog shown.
            searchMode = 1;
            searchKeyword = data.getStringExtra("choiceValue");
            currentPage = 1;
            loadDocuments(currentPage, 0);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back is handed to the parent DocumentActivity instead of finishing this one; the cast needs
     * this activity to run inside such a parent.
     */
    @Override
    public void onBackPressed() {
        ((DocumentActivity) getParent()).returnToHome();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mydocument_iv_add: // 添加文档
                // Without storage permissions the request is made through the parent activity, and
                // this tap does not open the picker.
                if (EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {
                    openFilePicker();
                } else {
                    PermissionUtils.requestPermissions(getParent(),mContext, 3, PERMISSION_REQUEST_CODE);
                }
                break;
            case R.id.mydocument_iv_search: // 搜索
                Intent intent = new Intent(mContext, CustomerPropertyEditActivity.class);
                // The chosen text comes back as choiceValue under SEARCH_REQUEST.
                intent.putExtra("flag", 3);
                startActivityForResult(intent, SEARCH_REQUEST);
                break;
            case R.id.mydocument_title:
                previousClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                // Fires only for two title taps less than 300 ms apart, e.g. 1000 ms then 1200 ms
                // gives 200; the very first tap is compared with 0 and never fires.
                if ((lastClickTime - previousClickTime) < 300) {
                    listView.setSelection(0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared so the static field does not keep a destroyed activity reachable.
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is skipped, and rows without attach_id, such as an upload placeholder, do
        // nothing when tapped.
        if (position > 0) {
            if (documents.size() != 0) {
                DocumentBean currentDocument = documents.get(position - 1);
                if (!TextUtils.isEmpty(currentDocument.attach_id)) {
                    FileUtils.openFile(mContext, 0, currentDocument.attach_id, currentDocument.filename, currentDocument.isdown);
                }
            }
        }
    }

    @Override
    public void onLoadMore() {
        if (canLoad) {
            // A next page exists only while currentPage + 1 <= totalPages: on page 2 of 3 page 3
            // is loaded; on page 3 of 3 the no-more message is posted instead.
            if (currentPage + 1 <= totalPages) {
                currentPage++;
                loadDocuments(currentPage, 1);
            } else {
                // 无更多数据
                messageHandler.sendEmptyMessage(NO_MORE_REQUEST);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (canLoad) {
            // Page 1 is requested without touching currentPage; the success handler sets
            // currentPage back to 1 once a non-empty page arrives, so a later load-more asks for
            // page 2.
            loadDocuments(1, 2);
        }
    }

    /**
     * 函数功能说明 停止刷新
     *
     */
    private void stopRefreshing() {
        // Called on every load outcome, so whichever indicator the list started, pull or
        // load-more, is stopped; the shown refresh time becomes now.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * 函数功能说明 更新空提示信息
     *
     */
    private void updateEmptyView() {
        // Acts only on an empty list; a non-empty list keeps its rows and adapter items.
        if (documents.size() == 0) {
            adapter.setItems(emptyHints);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 功能：打开文件选择器
     *
     */
    public void openFilePicker() {
        // Any MIME type with CATEGORY_OPENABLE lets the user pick any openable file; its Uri
        // arrives in onActivityResult under FILE_PICK_REQUEST.
        Intent chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFile.setType("*/*");
        chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(chooseFile, FILE_PICK_REQUEST);
    }

    /**
     * 功能：文件上传
     *
     * @param file 要上传的文件
     */
    private void uploadFile(File file) {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            // A zero-length file shows file_error, and the steps below still run.
            if (FileUtils.getFileLength(file) == 0.0d) {
                ToastCompat.makeToast(mContext, R.string.file_error, Toast.LENGTH_SHORT).show();
            }
            // A local row with sendFlag 0 goes to the top at once, so the file shows before the
            // server answers. It has no attach_id or doc_id, so tapping it does nothing and
            // deleting it only removes it locally.
            DocumentBean item = new DocumentBean();
            item.filesize = FileUtils.formatFileSize(file);
            item.create_time = AppUtils.getDateTime();
            item.filename = file.getName();
            item.upload_user = mSharedPreferencesHelper.getString("nicename");
            item.user_id = mSharedPreferencesHelper.getString("user_id");
            item.sendFlag = 0;
            documents.add(0, item);
            adapter.setItems(documents);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // If the file cannot be opened for reading, the placeholder is removed again and
            // nothing is sent.
            try {
                params.put("document", new FileInputStream(file), file.getName());
            } catch (Exception e) {
                documents.remove(0);
                adapter.notifyDataSetChanged();
                return;
            }
            // 公共参数部分
            params.put("os", "1"); // Android
            params.put("ver", "9.55"); // 版本号
            params.put("productid", mSharedPreferencesHelper.getString("productid")); // 产品ID
            // The token parameter is the stored token followed directly by the stored modelid;
            // every request in this file sends these same four common parameters.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid")); // token

            // 上传统计
            Intent trackService = new Intent(mContext, TrackUploadService.class);
            trackService.putExtra("pointtype", 49); // 事件类型
            startService(trackService);

            // 设置Cookie存储器
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Cookies saved in PersistentCookieStore are formatted into Cookie headers and sent
            // with the post.
            List<Cookie> cookies = new PersistentCookieStore(mContext).getCookies();
            List<Header> strCookies = cookieSpecBase.formatCookies(cookies);
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.documentAddUrl, strCookies, params, null, new JsonHttpResponseHandler(mContext) {
                // Runs after success or failure. It cancels this context's requests, clears any
                // keyword search and reloads page 1 as a refresh; when that reload succeeds it
                // replaces the rows, placeholder included.
                @Override
                public void onFinish() {
                    // 取消所有请求
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    searchMode = 0;
                    searchKeyword = "";
                    currentPage = 1;
                    loadDocuments(currentPage, 2);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // Only a non-200 status shows data_fail; the body is not read here, and what
                    // the list shows next comes from the reload in onFinish.
                    if (statusCode != 200) {
                        ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 函数功能说明 获取文档列表
     *
     * @param currentPage 页码
     * @param loadType 加载类型 0首次加载 1加载更多 2刷新
     */
    private void loadDocuments(final int currentPage, final int loadType) {
        // The currentPage parameter hides the field and only sets the page sent; the handlers
        // change the field through MyDocumentActivity.this.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            canLoad = false;
            // 请求参数封装
            RequestParams params = new RequestParams();
            // 参数部分
            if ((1 == searchMode) && !TextUtils.isEmpty(searchKeyword)) {
                // 条件搜索
                params.put("searchName", searchKeyword);
            }
            // Pages hold 10 rows; searchName above is added only for an active keyword search.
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
                // Both onFailure overloads, a non-200 status and a non-ok result all go to
                // handleLoadFailure with this load's type.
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
                                // Load-more appends to the current list. First load, search and
                                // refresh replace it, reset currentPage to 1 and take totalPages
                                // from this reply.
                                if (loadType == 1) {
                                    // 加入下一页数据
                                    documents.addAll(result);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // 更新总页数并且覆盖或者更新数据
                                    MyDocumentActivity.this.currentPage = 1;
                                    totalPages = JsonDataParser.getPageAmount(response);
                                    // The old list is emptied before the field points at result;
                                    // the adapter gets the new list and is reattached to the view.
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
                                    MyDocumentActivity.this.currentPage--;
                                } else {
                                    MyDocumentActivity.this.currentPage = 1;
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
                    // The progress dialog is shown only for loadType 0, which covers the initial
                    // and search loads; pull and load-more use the list's own indicators.
                    if (loadType == 0) {
                        AppUtils.showDialog(mProgressDialog, MyDocumentActivity.this);
                    }
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    // Runs last for every posted request. It stops the list indicators, allows the
                    // next refresh or load-more, hides any dialog and cancels every request still
                    // registered for this context.
                    stopRefreshing();
                    canLoad = true;
                    AppUtils.dismissDialog(mProgressDialog);
                    // 取消所有请求
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }
            });
        } else {
            // Without network no request starts, so the failure path, indicator stop and no_net
            // toast run here; for load-more this also undoes the page increment.
            handleLoadFailure(loadType);
            stopRefreshing();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 功能：删除文档
     *
     * @param document 要删除的文档
     */
    private void deleteDocument(final DocumentBean document) {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // 请求参数封装
            RequestParams params = new RequestParams();

            // 参数部分
            params.put("doc_id", document.doc_id); // 文档ID
            // The document is identified to the server by its doc_id together with the row's own
            // user_id.
            params.put("doc_user_id", document.user_id); // 用户ID

            // 公共参数部分
            params.put("os", "1"); // Android
            params.put("ver", "9.55"); // 版本号
            params.put("productid", mSharedPreferencesHelper.getString("productid")); // 产品ID
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid")); // token

            // 设置Cookie存储器
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            List<Cookie> cookies = new PersistentCookieStore(mContext).getCookies();
            List<Header> strCookies = cookieSpecBase.formatCookies(cookies);
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.documentDeleteUrl, strCookies, params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onFinish() {
                    // 取消所有请求
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // The row leaves documents only for status 200 with an ok result. A 200 with a
                    // non-ok result leaves it in place with no message, and other statuses show
                    // data_fail.
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            documents.remove(document);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

}
