/*
 * Shows a goods list that is read from a one-day cache in shared preferences or fetched from the
 * server, in one of two views: a sectioned list with a letter index bar, or a grid. loadFromCache
 * and requestGoods fill goodsList. In list mode buildSections groups it into the section fields
 * and posts message 0 to the handler, which binds them to listAdapter. In grid mode sortByInitial
 * flattens the same grouping for gridAdapter. searchType decides what requestGoods sends and
 * whether the response replaces the cache. Selected items live in each adapter's map and are
 * handed across when the view mode changes.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.goodsmanage.SelectGoodsCatogeryActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.ColleagueListView;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyLetterListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

/**
 * Also receives editor actions from the search box, letter touches from the index bar and item
 * clicks. The click and item handlers below switch on view ids and positions.
 */
public class GoodsListWithCacheActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener, MyLetterListView.OnTouchingLetterChangedListener {

    private RelativeLayout titleLayout;     // 标题
    private ImageView rightButton; // 右边的按钮
    private ImageView choiceButton;
    private TextView backButton;   // title back按钮
    private LinearLayout allLayout;
    private CheckBox selectAllBox;
    private MyEditText searchEdit; // 搜索输入框
    private TextView batchButton;  // 批量按钮
    private ColleagueListView listView;  //listview
    private MyLetterListView letterListView;
    private TextView selectedCountText;
    private MyGridView gridView;
    /**
     * Category id sent as the "type" parameter when searchType is 2. It is replaced by the "cs_id"
     * result of the category picker.
     */
    private String csId = "0";
    /**
     * 搜索的到对象文本监听类
     */
    private SearchTextWatcher searchTextWatcher;
    /**
     * Read from the launching intent and passed on unchanged as "selectflag" when a goods detail
     * screen is opened.
     */
    private int flag;
    /**
     * showing character popViewWindow
     */
    private TextView overlayView;

    /**
     * new showing character popViewWindow
     */
    private WindowManager windowManager;

    /**
     * showing character popup hide task
     */
    private OverlayHideTask overlayHideTask;
    /**
     * The two most recent title click times, used to detect a double tap within 300 ms.
     */
    private long previousClickTime;
    private long lastClickTime;

    /**
     * Flat list of goods from the last cache read or server response. It is replaced, not merged,
     * on each load.
     */
    private List<GoodItemBean> goodsList = new ArrayList<>();
    /**
     * Section key to the flat list position of that section's first item, used by the letter index
     * bar to scroll.
     */
    private Map<String, Integer> goodsIndexMap = new HashMap<>();
    /**
     * Section keys in sorted order. Each key is a whole first_name value, or "#".
     */
    private List<String> sectionKeys = new ArrayList<>();
    /**
     * Items of each section, in the order they appear in goodsList.
     */
    private Map<String, List<GoodItemBean>> sectionItems = new HashMap<>();
    /**
     * Start position of each section, parallel to sectionKeys. Example: section sizes 2, 3 and 1
     * give positions 0, 2 and 5.
     */
    private List<Integer> sectionPositions = new ArrayList<>();
    private GoodsSectionListAdapter listAdapter;
    private GoodsGridAdapter gridAdapter;
    /**
     * True while the sectioned list is visible, false while the grid is. Most handlers branch on
     * it to choose the adapter.
     */
    private boolean listMode = true;
    private int searchType; // 列表搜索类型：1：非第一次加载的搜索框搜索，2：类别选择获取数据，0：第一次加载走缓存
    private final int requestCode = 11;
    // 初始化数据
    @Override
    protected void initData() {
        // Static handle to the live activity, cleared again in onDestroy.
        instance = this;
        flag = getIntent().getIntExtra("flag", 0);

        searchTextWatcher = new SearchTextWatcher();
        overlayHideTask = new OverlayHideTask();
        //读缓存
        loadFromCache();
    }

    // 初始化组件
    @Override
    @SuppressLint("InflateParams")
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        // 状态栏颜色
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        titleLayout = (RelativeLayout) findViewById(R.id.goods_list_with_cache_title);
        rightButton = (ImageView) findViewById(R.id.goods_list_with_cache_iv_right);
        choiceButton =(ImageView)findViewById(R.id.goods_list_with_cache_iv_choice);
        backButton = (TextView) findViewById(R.id.goods_list_with_cache_tv_back);
        batchButton = (TextView) findViewById(R.id.goods_list_with_cache_tv_batch);
        selectedCountText = (TextView) findViewById(R.id.goods_list_with_cache_tv_selected);
        searchEdit = (MyEditText) findViewById(R.id.goods_list_with_cache_et_search);
        allLayout = (LinearLayout) findViewById(R.id.goods_list_with_cache_ll_all);
        listView = (ColleagueListView) findViewById(R.id.goods_list_with_cache_listview);
        letterListView  = (MyLetterListView) findViewById(R.id.goods_list_with_cache_myletterlistview);
        gridView = (MyGridView) findViewById(R.id.goods_list_with_cache_gridview);
        selectAllBox = (CheckBox) findViewById(R.id.goods_list_with_cache_cb_all);
        // The letter overlay has no parent here. onResume attaches it to the window manager as its
        // own window.
        overlayView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.popview_colleague_overlay, null);
        overlayView.setVisibility(View.INVISIBLE);

        // Both adapters receive the same count text, batch button and select-all box.
        selectedCountText.setText("0");
        listAdapter = new GoodsSectionListAdapter(mContext, selectedCountText, batchButton, selectAllBox);
        gridAdapter = new GoodsGridAdapter(mContext, selectedCountText, batchButton, selectAllBox);

        backButton.setOnClickListener(new ActivityClickListener(GoodsListWithCacheActivity.this));
        rightButton.setOnClickListener(new ActivityClickListener(GoodsListWithCacheActivity.this));
        batchButton.setOnClickListener(new ActivityClickListener(GoodsListWithCacheActivity.this));
        choiceButton.setOnClickListener(new ActivityClickListener(GoodsListWithCacheActivity.this));
        allLayout.setOnClickListener(new ActivityClickListener(GoodsListWithCacheActivity.this));
        // The title bar reports directly to this activity's onClick, which uses it for
        // double-tap-to-top.
        titleLayout.setOnClickListener(this);
        listView.setOnItemClickListener(new ItemClickListener(GoodsListWithCacheActivity.this));
        gridView.setOnItemClickListener(new ItemClickListener(GoodsListWithCacheActivity.this));
        searchEdit.setOnEditorActionListener(this);
        letterListView.setOnTouchingLetterChangedListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_list_with_cache;
    }


    /**
     * 销毁生命周期方法
     */
    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    /**
     * Registration here and removal in onPause are paired, so the text watcher and the overlay
     * window are attached exactly once for each resumed period.
     */
    @Override
    protected void onResume() {
        searchEdit.addTextChangedListener(searchTextWatcher);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);

        windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        // The overlay is not focusable and not touchable, so it floats over the list without
        // taking input.
        windowManager.addView(overlayView, lp);
        super.onResume();
    }

    @Override
              protected void onPause() {
        searchEdit.removeTextChangedListener(searchTextWatcher);
        // The overlay must be removed before the window can be added again on the next onResume.
        windowManager.removeViewImmediate(overlayView);
        super.onPause();
    }

    public static GoodsListWithCacheActivity instance;

    /**
     * Handles back, batch, view-mode switch, select-all, title double tap and category picking.
     * Each case is chosen by the clicked view's id.
     */
    @Override
    public void onClick(View v) {
        int ibId = v.getId();
        switch (ibId) {

            case R.id.goods_list_with_cache_tv_back:
                finish();
                break;

            case R.id.goods_list_with_cache_tv_batch:
                // The batch screen receives the selection of the visible adapter only, sorted into
                // section order as an array extra.
                List<GoodItemBean> list = new ArrayList<>();
                // 获取被选中列表
                Map<String, GoodItemBean> selectedList = listMode ? listAdapter.getSelectedItems() : gridAdapter.getSelectedItems();
                // 把map中已选中的项复制到list中
                for (Map.Entry<String, GoodItemBean> entry : selectedList.entrySet()) {
                    list.add(entry.getValue());
                }
                // With nothing selected, no screen is opened.
                if(list.size() != 0) {
                    Intent intent = new Intent(mContext, GoodsBatchActivity.class);
                    intent.putExtra("batchList", sortByInitial(list).toArray());
                    mContext.startActivity(intent);
                }
                break;

            case R.id.goods_list_with_cache_iv_right:
                if(goodsList.size() != 0) {
                    if (listMode) {
                        listMode = false;
                        listView.setVisibility(View.GONE);
                        letterListView.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);
                        rightButton.setImageResource(R.drawable.topbar_right_list_selector);
                        //从列表模式切换到网格模式
                        gridAdapter.setItems(sortByInitial(goodsList));
                        // 把已选中的数据复制给另一个适配器
                        gridAdapter.setSelectedItems(listAdapter.getSelectedItems());
                        // The grid is given a flat copy of goodsList in section order, plus the
                        // list adapter's selection, before it is shown.
                        gridView.setAdapter(gridAdapter);
                        gridAdapter.notifyDataSetChanged();
                    } else {
                        listMode = true;
                        listView.setVisibility(View.VISIBLE);
                        letterListView.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.GONE);
                        rightButton.setImageResource(R.drawable.topbar_right_pic_selector);
                        // 把已选中的数据复制给另一个适配器
                        listAdapter.setSelectedItems(gridAdapter.getSelectedItems());
                        // 构造部分视图
                        buildSections();
                        // Going back to list mode regroups goodsList, and the handler then rebinds
                        // listAdapter with those sections.
                        handler.sendEmptyMessage(0);
                    }
                }
                break;

            case R.id.goods_list_with_cache_ll_all:
                if(goodsList.size() != 0) {
                    // 清空已选中对象
                    if (listMode) {
                        // The visible adapter's selection is emptied first, so both branches below
                        // start from no selection.
                        listAdapter.getSelectedItems().clear();
                    } else {
                        gridAdapter.getSelectedItems().clear();
                    }

                    // The checkbox flips. Checking it selects every item in goodsList, keyed by
                    // commodity id, so items with the same id count once.
                    if (selectAllBox.isChecked()) {
                        selectAllBox.setChecked(false);
                        batchButton.setVisibility(View.GONE);
                    } else {
                        selectAllBox.setChecked(true);
                        for (int i = 0; i < goodsList.size(); i++) {
                            if (listMode) {
                                listAdapter.getSelectedItems().put(goodsList.get(i).getCommodity_id(), goodsList.get(i));
                            } else {
                                gridAdapter.getSelectedItems().put(goodsList.get(i).getCommodity_id(), goodsList.get(i));
                            }
                        }
                        batchButton.setVisibility(View.VISIBLE);
                    }

                    // 更新视图
                    selectedCountText.setText(String.valueOf(listAdapter.getSelectedItems().size()));
                    // 更新选中视图显示
                    if (listMode) {
                        // Only the visible adapter is refreshed.
                        listAdapter.notifyDataSetChanged();
                    } else {
                        gridAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.goods_list_with_cache_title://回到第一条
                // The first click compares against 0, so only a second click less than 300 ms
                // later scrolls to the top. Example: clicks at 1000 and 1250 ms differ by 250,
                // which scrolls.
                previousClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                if (lastClickTime - previousClickTime < 300) {
                    if (listMode) {
                        listView.setSelection(0);
                    } else {
                        gridView.setSelection(0);
                    }
                }
                break;
            case R.id.goods_list_with_cache_iv_choice://类别选择
                Intent intent1 = new Intent(mContext,SelectGoodsCatogeryActivity.class);
                intent1.putExtra("flag", 1);
                // The result comes back in onActivityResult with request code 11.
                startActivityForResult(intent1,requestCode);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picked category starts a category request. Any other result, or a missing intent, goes
        // to the base class.
        if(requestCode ==11 && data !=null) {//类别选择返回
            csId =data.getStringExtra("cs_id");
            searchType = 2;
            requestGoods();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * 搜索框的搜索动作
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search IME action is handled. A blank or whitespace-only query sends no
        // request.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // 如果为空不请求查询
            if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                searchType = 1;
                requestGoods();
            }

            // The search action is reported as consumed even when no request is made.
            return true;
        }

        return false;
    }

    /**
     * Maps a clicked position to a goods item and opens its detail screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GoodItemBean bean = null;
        if(listMode) {
            // In list mode the row index within the section is the clicked position minus the
            // section's start. Example: position 4 in a section starting at 2 gives item 2 of that
            // section.
            int sectin = listAdapter.getSectionForPosition(position);
            if(sectin >=0) {
                bean = sectionItems.get(sectionKeys.get(sectin)).get(position - listAdapter.getPositionForSection(sectin));
            }
        } else {
            bean = gridAdapter.getItem(position);
        }

        if(bean != null) {
            // A negative section leaves bean null, so nothing is opened.
            Intent intent = new Intent(mContext, GoodInfoActivity.class);
            intent.putExtra("bean", bean);
            intent.putExtra("flag", 0);
            intent.putExtra("selectflag",flag);
            mContext.startActivity(intent);
        }
    }

    /**
     * 加载缓存数据
     */
    private void loadFromCache() {
        //读缓存
        String json = mSharedPreferencesHelper.getString("goodslist");
        // Reads the cached response text and the time it was saved. A missing or empty cache goes
        // straight to the server.
        String time = mSharedPreferencesHelper.getString("goodslistTime");
        // A cache whose day count to now is 1 or more is refetched. A fresh cache that parses to
        // no goods is refetched as well.
        if (!TextUtils.isEmpty(json)) {
            //判断时间是否超过一天
            if (AppUtils.getDaysBetweenDates(time, AppUtils.getDateTime()) >= 1) {
                //请求服务器
                requestGoods();
            } else {
                // 显示缓存
                goodsList = JsonDataParser.parseGoodsList(json);
                // Cached goods are shown without a request, through the same list or grid path
                // that a server response takes.
                if(goodsList.size() != 0) {
                    if (listMode) {
                        // 构造部分视图
                        buildSections();
                        handler.sendEmptyMessage(0);
                    } else {
                        gridAdapter.setItems(sortByInitial(goodsList));
                        gridView.setAdapter(gridAdapter);
                    }
                    if (listMode) {
                        listAdapter.notifyDataSetChanged();
                    } else {
                        gridAdapter.notifyDataSetChanged();
                    }
                } else {
                    //缓存为空，请求服务器
                    requestGoods();
                }

            }

        } else {
            //请求服务器
            requestGoods();
        }
    }

    /**
     * 请求网络数据
     */
    private void requestGoods() {
        // Sends one request for the goods list and shows the result in the current view mode. With
        // no network it only shows a toast.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            String keyword = searchEdit.getText().toString().trim();
            // searchType 1 with a keyword sends "cond", and searchType 2 sends the category id.
            // Any other case sends neither and asks for the full list.
            if(searchType == 1 && !TextUtils.isEmpty(keyword)) {
                params.put("cond", keyword);
            } else if(searchType == 2) {
                params.put("type", csId);
            }
            params.put("look_user_id", "0");
            params.put("in_type", "1");
            // Only page 1 is requested, with a page size of 9999999; no later pages are fetched.
            params.put("pageNo", String.valueOf(1));
            params.put("pageSize", String.valueOf(9999999));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token followed directly by the stored model id.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // Stored cookies are formatted into a cookie header value for the request.
            BrowserCompatSpec bs = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.commodityListUrl,
                    bs.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            // When the request finishes, the progress dialog is closed and any
                            // requests still tied to this context are cancelled.
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, GoodsListWithCacheActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == HttpURLConnection.HTTP_OK) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // The parsed response replaces goodsList. A body that is not
                                    // marked OK leaves the list and views unchanged.
                                    goodsList.clear();
                                    goodsList = JsonDataParser.parseGoodsList(response.toString());
                                    if(goodsList.size() != 0) {
                                        // 保存
                                        if(searchType == 0) {
                                            // Only unfiltered results (searchType 0) are cached,
                                            // so keyword and category results never overwrite the
                                            // full-list cache.
                                            mSharedPreferencesHelper.putString("goodslist", response.toString());
                                            mSharedPreferencesHelper.putString("goodslistTime", AppUtils.getDateTime());
                                        }
                                        if (listMode) {
                                            // 构造部分视图
                                            buildSections();
                                            handler.sendEmptyMessage(0);
                                        } else {
                                            gridAdapter.setItems(sortByInitial(goodsList));
                                            gridView.setAdapter(gridAdapter);
                                        }
                                    } else if (listMode) {
                                        // An empty result still rebuilds the sections, or empties
                                        // the grid, so stale goods are not left on screen.
                                        buildSections();
                                        handler.sendEmptyMessage(0);
                                    } else {
                                        gridAdapter.setItems(goodsList);
                                    }
                                    if (listMode) {
                                        listAdapter.notifyDataSetChanged();
                                    } else {
                                        gridAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                // A status other than 200 leaves the current list in place and
                                // only shows a toast.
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
     * Runs on the thread that created the activity. It also carries the overlay hide task, so
     * removeCallbacks in onTouchingLetter cancels only tasks on this handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Message 0 hands the section fields to listAdapter and rebinds it. The adapter
                // also serves as scroll listener, and the inflated row becomes the pinned header.
                listAdapter.setData(goodsList, sectionKeys, sectionItems, sectionPositions);
                listView.setAdapter(listAdapter);
                listView.setOnScrollListener(listAdapter);
                listView.setPinnedHeaderView(LayoutInflater.from(mContext).inflate(R.layout.activity_colleaguelistview_header_item, listView,
                        false));
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 构造节视图
     */
    private void buildSections() {
        // Rebuilds every section field from goodsList. All four are cleared first, so no keys or
        // positions from a previous load remain.
        goodsIndexMap.clear();
        sectionItems.clear();
        sectionKeys.clear();
        sectionPositions.clear();

        // Items whose first_name matches the pattern are grouped under that whole value. All
        // others go under "#".
        for (int i = 0; i < goodsList.size(); i++) {
            // 按首字母分组
            GoodItemBean bean = goodsList.get(i);
            if (bean.getFirst_name().matches("^[a-z,A-Z].*$")) {
                if (sectionKeys.contains(bean.getFirst_name())) {
                    sectionItems.get(bean.getFirst_name()).add(bean);
                } else {
                    sectionKeys.add(bean.getFirst_name());
                    List<GoodItemBean> itemList = new ArrayList<>();
                    itemList.add(bean);
                    sectionItems.put(bean.getFirst_name(), itemList);
                }
            } else {
                if (sectionKeys.contains("#")) {
                    sectionItems.get("#").add(bean);
                } else {
                    sectionKeys.add("#");
                    List<GoodItemBean> poundList = new ArrayList<>();
                    poundList.add(bean);
                    sectionItems.put("#", poundList);
                }
            }
        }

        // 对bean中的key值，A-Z#进行排序
        Collections.sort(sectionKeys);

        // 计算每个分组的位置(position)
        int i = 0;
        // Keys are sorted as plain strings, so "#" (code 35) comes before letters, and uppercase
        // before lowercase.
        for (int j = 0; j < sectionKeys.size(); j++) {
            Map<String, Integer> map = new HashMap<>();
            // Each section's position is the running total of the sizes of the sections before it.
            for (int k = 0; k < sectionItems.get(sectionKeys.get(j)).size(); k++) {
                GoodItemBean bean = sectionItems.get(sectionKeys.get(j)).get(k);
                if (!map.containsKey(bean.getC_name().substring(0, 1))) {
                    map.put(bean.getC_name().substring(0, 1), i + k);
                }
            }

            goodsIndexMap.put(sectionKeys.get(j), i);
            sectionPositions.add(i);
            // Advances the running total by this section's size. Example: after sections of 2 and
            // 3 items, the next section starts at 5.
            i += sectionItems.get(sectionKeys.get(j)).size();
        }
    }

    /**
     * 搜索查找文本内容变化监听器
     *
     */
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the box after a keyword search returns to the cached full list. Clearing it
            // after a category search does not reload.
            if(TextUtils.isEmpty(s.toString()) && searchType == 1) {
                searchType = 0;
                loadFromCache();
            }
        }
    }

    @Override
    public void onTouchingLetter(String letter) {
        // Letters with no section do not scroll, but the overlay is still shown.
        if (goodsIndexMap.get(letter) != null) {
            listView.setSelection(goodsIndexMap.get(letter));
        }

        overlayView.setText(letter);
        overlayView.setVisibility(View.VISIBLE);
        // Reposting on every touch keeps the overlay visible until 600 ms after the last letter
        // change.
        handler.removeCallbacks(overlayHideTask);
        handler.postDelayed(overlayHideTask, 600);
    }

    /**
     * 隐藏Overlay
     */
    private class OverlayHideTask implements Runnable {

        @Override
        public void run() {
            // Hides the overlay view; its window stays attached until onPause.
            overlayView.setVisibility(View.GONE);
        }
    }

    /**
     * 根据拼音首字母分组排序，非A-Z首字母的归入#组
     */
    private List<GoodItemBean> sortByInitial(List<GoodItemBean> srclist) {
        // Uses the same grouping and key order as buildSections, but with local maps, so the
        // section fields stay untouched. Within a section, items keep their input order.
        Map<String, List<GoodItemBean>> sectionItems = new HashMap<>();
        List<String> sectionKeys = new ArrayList<>();
        for (int i = 0; i < srclist.size(); i++) {
            // 按首字母分组
            GoodItemBean bean = srclist.get(i);
            if (bean.getFirst_name().matches("^[a-z,A-Z].*$")) {
                if (sectionKeys.contains(bean.getFirst_name())) {
                    sectionItems.get(bean.getFirst_name()).add(bean);
                } else {
                    sectionKeys.add(bean.getFirst_name());
                    List<GoodItemBean> itemList = new ArrayList<>();
                    itemList.add(bean);
                    sectionItems.put(bean.getFirst_name(), itemList);
                }
            } else {
                if (sectionKeys.contains("#")) {
                    sectionItems.get("#").add(bean);
                } else {
                    sectionKeys.add("#");
                    List<GoodItemBean> poundList = new ArrayList<>();
                    poundList.add(bean);
                    sectionItems.put("#", poundList);
                }
            }
        }

        // 对bean中的key值，A-Z#进行排序
        Collections.sort(sectionKeys);

        // Sections are joined in sorted key order into one new list. An empty input returns an
        // empty list.
        List<GoodItemBean> destlist = new ArrayList<>();
        for (int j = 0; j < sectionKeys.size(); j++) {
            destlist.addAll(sectionItems.get(sectionKeys.get(j)));
        }

        return destlist;
    }
}
