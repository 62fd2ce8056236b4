/*
 * Shows the colleague circle feed in a pull-to-refresh XListView, paging through shares that are
 * cached per page in preferences and refreshed from the server. Each request first shows the
 * cached copy of that page, then posts to the circle endpoint and either replaces or appends the
 * server result. A loadType of 0 means a first load or a load after creating a share, 1 means
 * load-more and 2 means pull-refresh. The isLoading flag is false while a request is in flight.
 * The activity also hosts the comment box whose send button follows the text.
 */
package com.pelvelix.idaoweiv7.activity.colleaguecircle;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the title bar and as the refresh and load-more listener of
 * the XListView.
 */
public class ColleagueCircleActivity
    extends BaseActivity
    implements View.OnClickListener, XListView.XListViewListener
{
    private ClipboardManager clipboard;// 剪切板
    /**
     * Request code for the create-share screen. A result that carries this code and non-null data
     * reloads page 1.
     */
    private final int requestCode = 11;
    private TextView titleText;// 标题栏标题
    private RelativeLayout titleBar;// 标题栏
    private ImageView plusButton;// 标题栏加按钮
    private TextView backText;// 标题栏返回按钮
    /**
     * The shares currently loaded. A fresh load replaces this list with the fetched one, and
     * load-more appends to it.
     */
    private List<ColleagueCircleShare> circles = new ArrayList<>();
    /**
     * A single placeholder row holding the no-data text, shown instead of shares when circles is
     * empty.
     */
    private List<String> emptyList = new ArrayList<>();
    private XListView listView;
    private ColleagueCircleAdapter adapter;
    /**
     * The page last requested, counted from 1. totalPages caps load-more and is read from a fresh
     * load's response or cache.
     */
    private int currentPage = 1;
    private int totalPages = 1;
    /**
     * True when idle. It is set to false when a request starts and back to true in onFinish or on
     * the offline path, and while false it blocks refresh and load-more.
     */
    private boolean isLoading = true;
    private LinearLayout commentLayout;
    private EditText commentEdit;
    private CommentTextWatcher commentWatcher;
    private TextView sendCommentText;
    /**
     * Times of the last two taps on the title, used to detect a double tap.
     */
    private long lastClickTime;
    private long clickTime;
    
    /**
     * 返回上一级
     */
    private void goBack()
    {
        // Sends a broadcast with the circle action before closing, so any receiver registered for
        // it hears that the feed was left.
        Intent intent = new Intent("com.pelvelix.idaoweiv7.activity.circle");
        context.sendBroadcast(intent);
        finish();
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The resultCode is ignored. Any data returned from the create screen triggers a reload
        // from page 1; every other result goes to the base class.
        if (requestCode == this.requestCode && data != null)
        {
            currentPage = 1;
            requestCircles(currentPage, 0);
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed()
    {
        goBack();
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.include_topbar_iv_plus:
                startActivityForResult(new Intent(context, CreateColleagueCircleShareActivity.class), requestCode);
                break;
            case R.id.include_topbar_tv_back:
                goBack();
                break;
            case R.id.colleaguecircle_title:
                // Taps at 1000 ms and 1250 ms give a gap of 250, which is under 300, so the list
                // jumps to its first row. A single tap only records the time.
                lastClickTime = clickTime;
                clickTime = System.currentTimeMillis();
                if (clickTime - lastClickTime < 300)
                {
                    listView.setSelection(0);
                }
                break;
        }
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Item 1 copies the share text held by the adapter. Item 2 saves the image whose address
        // is stored under "colleaguecircleimage". Item 3 copies the comment text kept in the
        // static field of CommentAdapter.
        switch (item.getItemId())
        {
            case 1:
                clipboard.setPrimaryClip(ClipData.newPlainText("Label", adapter.getShareContent()));
                return true;
            case 2:
                ImageOptions.saveImage(mSharedPreferencesHelper.getString("colleaguecircleimage"), context, true);
                return true;
            case 3:
                clipboard.setPrimaryClip(ClipData.newPlainText("Label", CommentAdapter.copiedText));
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onLoadMore()
    {
        if (isLoading)
        {
            // With currentPage 2 and totalPages 3, page 3 is requested. At page 3 the check fails,
            // so only the spinners are stopped.
            if (currentPage + 1 <= totalPages)
            {
                currentPage = currentPage + 1;
                requestCircles(currentPage, 1);
            }
            else
            {
                onLoadComplete();
            }
        }
    }
    
    @Override
    protected void onPause()
    {
        // The watcher is detached here and attached again in onResume, so it reacts only while the
        // screen is in front.
        commentEdit.removeTextChangedListener(commentWatcher);
        super.onPause();
    }

    @Override
    public void onRefresh()
    {
        if (isLoading)
        {
            currentPage = 1;
            requestCircles(currentPage, 2);
        }
    }
    
    @Override
    protected void onResume()
    {
        commentEdit.addTextChangedListener(commentWatcher);
        super.onResume();
    }
    
    /**
     * XListView加载完成，更新刷新时间
     */
    private void onLoadComplete()
    {
        // Stops both the header and footer spinners, whichever gesture started the load.
        listView.stopLoadMore();
        listView.stopRefresh();
        listView.setRefreshTime(AppUtils.getDateTime());
    }
    
    /**
     * 无数据时显示空列表提示
     */
    private void showEmptyState()
    {
        // Replaces the adapter content only when no shares are loaded, so a failed load-more or
        // refresh keeps the shares already shown.
        if (circles.size() == 0)
        {
            adapter.setItems(emptyList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    protected void initData()
    {
        commentWatcher = new CommentTextWatcher();
        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The placeholder text is added before the first load, so showEmptyState has something to
        // display.
        emptyList.add(getString(R.string.no_data));
        // 初始化适配器
        adapter = new ColleagueCircleAdapter(ColleagueCircleActivity.this,
                listView,
                commentLayout,
                commentEdit,
                sendCommentText);
        // Depends on the views found in initView, which must already have run, because the adapter
        // receives them. The first load uses loadType 0.
        requestCircles(currentPage, 0);
    }
    
    @Override
    protected void initView()
    {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
        titleBar = (RelativeLayout) findViewById(R.id.colleaguecircle_title);
        plusButton = (ImageView) findViewById(R.id.include_topbar_iv_plus);
        backText = (TextView) findViewById(R.id.include_topbar_tv_back);
        sendCommentText = (TextView) findViewById(R.id.colleaguecircle_item_comment_tv_send);
        listView = (XListView) findViewById(R.id.colleaguecircle_listview);
        commentLayout = (LinearLayout) findViewById(R.id.colleaguecircle_bootom_ll_comment);
        commentEdit = (EditText) findViewById(R.id.colleaguecircle_item_comment_et_content);
        titleText.setText(R.string.colleagues_circle);
        plusButton.setVisibility(View.VISIBLE);
        backText.setVisibility(View.VISIBLE);
        plusButton.setOnClickListener(new ActivityClickListener(this));
        backText.setOnClickListener(new ActivityClickListener(this));
        titleBar.setOnClickListener(this);
        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);
    }
    
    /**
     * 获取缓存数据
     */
    private List<ColleagueCircleShare> loadCachedCircles(int page, int loadType)
    {
        List<ColleagueCircleShare> cachedList = new ArrayList<>();
        // Each cache key is the prefix plus the page number, for example "colleaguecircle2" for
        // page 2. onSuccess writes these keys.
        JSONObject cachedJsonObject = mSharedPreferencesHelper.getJson("colleaguecircle" + page);
        if (cachedJsonObject != null)
        {
            cachedList = JsonUtils.parsePaginationData(cachedJsonObject, ColleagueCircleShare.class);
        }
        // 获取缓存数据刷新页面
        if (cachedList.size() != 0)
        {
            // 上滑时将数据加进去
            if (loadType == 1)
            {
                // On load-more the cached page is appended at once. If the server page is
                // non-empty, onSuccess later removes these same entries, matched through equals,
                // before adding the server copy.
                circles.addAll(cachedList);
            }
            else
            {
                // A fresh load takes the page count from the cached response and makes the cached
                // list the adapter's data.
                totalPages = JsonDataParser.getPageAmount(cachedJsonObject);
                circles.clear();
                circles = cachedList;
                adapter.setItems(circles);
                listView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
        // Returned so the response handlers can tell whether anything was shown and which entries
        // to replace.
        return cachedList;
    }
    
    /**
     * 网络请求失败
     */
    private void onLoadFailed(int loadType, List<ColleagueCircleShare> cachedList)
    {
        // When load-more fails and no cached page was appended, the counter steps back, for
        // example from 3 to 2, so the next pull-up asks for page 3 again.
        if (loadType == 1)
        {
            if (cachedList.size() == 0)
            {
                currentPage--;
            }
        }
        showEmptyState();
    }
    
    /**
     * 请求数据
     */
    private void requestCircles(int page, int loadType)
    {
        // When offline, only the cache is shown and the flag is reset at once, since no onFinish
        // callback will run.
        if (NetworkUtil.isNetworkAvailable(context))
        {
            isLoading = false;
            final int PAGE_SIZE = 10;
            RequestParams params = new RequestParams();
            // 上滑时增加对比值
            if (loadType == 1 && circles.size() != 0)
            {
                // Load-more sends the id of the last share already in the list. It is read before
                // loadCachedCircles below appends the cached page, which would change the last
                // element.
                params.put("compare_share_id", circles.get(circles.size() - 1).share_id);
            }
            List<ColleagueCircleShare> cachedList = loadCachedCircles(page, loadType);
            params.put("currentPage", String.valueOf(1));
            params.put("pageSize", String.valueOf(PAGE_SIZE));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // The cookies saved in the persistent store are formatted into request headers using
            // browser-compatible rules.
            CookieSpecBase ck = new BrowserCompatSpec();
            // 请求服务器
            mAsyncHttpClient.post(
                null,
                ApiUrls.siteBaseUrl + ApiUrls.circleFindUrl,
                ck.formatCookies(new PersistentCookieStore(context).getCookies()),
                params,
                null,
                new JsonHttpResponseHandler(context)
                {
                    @Override
                    public void onStart()
                    {
                        // The blocking dialog appears only for a first load with nothing cached.
                        // Refresh and load-more rely on the list's own spinners, and in the other
                        // cases cached data is already on screen.
                        if (loadType == 0 && cachedList.size() == 0)
                        {
                            // 弹窗等待层
                            AppUtils.showDialog(mProgressDialog, ColleagueCircleActivity.this);
                        }
                        super.onStart();
                    }
                    
                    @Override
                    public void onFinish()
                    {
                        // Runs after both success and failure, so the spinners stop, the dialog
                        // closes and loading is allowed again in every outcome.
                        onLoadComplete();
                        isLoading = true;
                        // 移除加载框
                        AppUtils.dismissDialog(mProgressDialog);
                        // 取消请求
                        mAsyncHttpClient.cancelRequests(context, true);
                        super.onFinish();
                    }
                    
                    @Override
                    public void onSuccess(int statusCode, JSONObject response)
                    {
                        if (statusCode == 200)
                        {
                            // Only a response the parser accepts is cached under this page's key
                            // and shown. An error status or a rejected result falls back through
                            // onLoadFailed.
                            if (JsonDataParser.isResultOk(response))
                            {
                                // 更新缓存
                                mSharedPreferencesHelper.putJson("colleaguecircle" + page, response);
                                // 获取服务器数据
                                List<ColleagueCircleShare> serverList = JsonUtils
                                        .parsePaginationData(response, ColleagueCircleShare.class);
                                // 刷新页面
                                if (serverList.size() != 0)
                                {
                                    // 上滑时将数据加进去
                                    if (loadType == 1)
                                    {
                                        // 移除缓存数据
                                        circles.removeAll(cachedList);
                                        // 将服务器数据添加到集合
                                        circles.addAll(serverList);
                                    }
                                    else
                                    {
                                        // On a first load or refresh, the server page replaces the
                                        // list and the adapter is rebound, and the page count
                                        // comes from the response.
                                        totalPages = JsonDataParser.getPageAmount(response);
                                        circles.clear();
                                        circles = serverList;
                                        adapter.setItems(circles);
                                        listView.setAdapter(adapter);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                                else
                                {
                                    // An empty server page during load-more with no cache steps
                                    // the counter back. In every other empty case the placeholder
                                    // is shown only if no shares are loaded at all.
                                    if (loadType == 1 && cachedList.size() == 0)
                                    {
                                        currentPage--;
                                    }
                                    else
                                    {
                                        showEmptyState();
                                    }
                                }
                            }
                            else
                            {
                                onLoadFailed(loadType, cachedList);
                            }
                        }
                        else
                        {
                            onLoadFailed(loadType, cachedList);
                        }
                        super.onSuccess(statusCode, response);
                    }
                    
                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse)
                    {
                        // Both failure variants, with a JSON body or a text body, fall back in the
                        // same way as an error status does.
                        onLoadFailed(loadType, cachedList);
                        super.onFailure(e, errorResponse);
                    }

                    @Override
                    public void onFailure(Throwable e, String errorResponse)
                    {
                        onLoadFailed(loadType, cachedList);
                        super.onFailure(e, errorResponse);
                    }
                });
        }
        else
        {
            // The cache is read and shown before onLoadFailed runs, so the empty placeholder
            // appears only when no cached page exists either.
            onLoadFailed(loadType, loadCachedCircles(page, loadType));
            onLoadComplete();
            isLoading = true;
            // 无网络弹窗提示
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 评论输入框监听器
     */
    private class CommentTextWatcher
        implements TextWatcher
    {
        @Override
        public void afterTextChanged(Editable s)
        {
            // 内容为0时隐藏发送按钮,反之显示
            if (TextUtils.isEmpty(s.toString()))
            {
                sendCommentText.setVisibility(View.GONE);
            }
            else
            {
                sendCommentText.setVisibility(View.VISIBLE);
            }
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_colleaguecircle;
    }
}
