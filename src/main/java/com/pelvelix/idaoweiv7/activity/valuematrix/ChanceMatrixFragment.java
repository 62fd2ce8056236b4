/*
 * Shows a four-by-four opportunity matrix as a list header, with a paged list below it of the
 * records behind the cell or axis the user taps. A host calls loadData with date, product, person
 * and name. loadMatrix posts these, groups the returned cells into cellBeans with per-row and
 * per-column totals, and refreshCells sizes and labels the 24 header views. Tapping runs
 * selectCell, which highlights the cell, splits its comma-separated ids into basicIdList, and has
 * loadPage fetch them ten at a time as the footer scrolls into view. A change broadcast only flags
 * a refresh, which onResume turns into a reload and reselection.
 */
package com.pelvelix.idaoweiv7.activity.valuematrix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

/**
 * 机会价值矩阵
 *
 */
public class ChanceMatrixFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener,View.OnClickListener {

    /**
     * Bound by ButterKnife in onCreateView and set back to null by unbinder.unbind() in
     * onDestroyView, which is why showEmptyState and the page handler check it for null before
     * touching it.
     */
    @BindView(R.id.matrix_chance_fragment_listview)
     ListView mListview;
    Unbinder unbinder;
    /**
     * Host captured in onAttach; used as the Context for prefs, dialogs, requests, toasts and the
     * broadcast receiver registration.
     */
    private Activity activity;
    private AsyncHttpClient httpClient;
    private PrefsStore prefs;
    private LoadingDialog loadingDialog;
    /**
     * One adapter serves both the record rows and the single no-data row; setItems swaps which
     * list it shows, and setAdapter is called again after each swap.
     */
    private ValueMatrixListAdapter listAdapter;

    private String queryDate; // 传过来的时间
    private String goodId; //传过来的产品当前ID
    private String personId; //传进来的人ID
    private String goodName; //传进来产品名称
    /**
     * Set by selectCell to the key whose ids were last loaded into the list; a resume-triggered
     * reload reselects only when the broadcast names this same key.
     */
    private String clickKey; //点击矩阵图的key

    /**
     * Matrix data from the last successful load: grid keys such as "14" (the server's "1,4" with
     * the comma removed) and axis keys "x1".."x4" and "y1".."y4", each holding a comma-separated
     * id string. Cleared and rebuilt on each loadMatrix success; selectCell ignores any key
     * missing here.
     */
    private Map<String, ValueMatrixIdsBean> cellBeans = new HashMap<String, ValueMatrixIdsBean>();
    /**
     * Maps the same 24 keys to their header TextViews; filled once in onCreateView and read by
     * refreshCells and selectCell.
     */
    private Map<String, TextView> cellViews = new HashMap<String, TextView>();
    /**
     * Rows currently listed: replaced by the first page, extended by later pages, and cleared by
     * loadMatrix and by revertPage at page 1.
     */
    private List<ValueMatrixListItemBean> items = new ArrayList<ValueMatrixListItemBean>();
    /**
     * Holds the single no-data string added in onCreateView; showEmptyState feeds it to
     * listAdapter whenever items is empty.
     */
    private List<String> emptyData = new ArrayList<String>();
    /**
     * Ids of the selected cell or axis, sliced ten per request by loadPage.
     */
    private List<String> basicIdList = new ArrayList<String>();
    /**
     * Current page, starting at 1. The response callbacks read this field to choose between the
     * loading dialog and the footer spinner.
     */
    private int page = 1;
    /**
     * Number of ten-id pages, computed in selectCell; 25 ids give 3.
     */
    private int pageCount = 1;
    /**
     * Reset to false before each page request and set true only on an OK result, so onFinish can
     * roll the page back when it is still false.
     */
    private boolean dataLoaded = false; // 底部加载更多，数据返回成功标志
    /**
     * Click targets for the 16 grid cells and 8 axis labels; onClick routes each one to selectCell
     * with its key.
     */
    private LinearLayout cellLayout14, cellLayout13, cellLayout12, cellLayout11, cellLayout24, cellLayout23, cellLayout22,
            cellLayout21, cellLayout34, cellLayout33, cellLayout32, cellLayout31, cellLayout44, cellLayout43, cellLayout42,
            cellLayout41, axisLayoutY4, axisLayoutY3, axisLayoutY2, axisLayoutY1, axisLayoutX4, axisLayoutX3, axisLayoutX2, axisLayoutX1;
    /**
     * Footer spinner shown for pages after the first; the first page uses loadingDialog instead.
     */
    private ProgressBar footerProgress;

    /**
     * Bounds that refreshCells uses to scale circle size and text. Reset to 0 on each matrix load
     * and widened by each cell's id count.
     */
    private float minCount; // 最小值
    private float maxCount; // 最大值
    /**
     * Set on the first successful matrix load and not cleared anywhere in this class; onResume
     * refreshes only once it is true.
     */
    private boolean hasLoaded = false; // 矩阵数据是否已加载
    private boolean needRefresh = false; // 是否需要刷新

    /**
     * Values copied from the last change broadcast; onResume compares them with the current query
     * before reloading.
     */
    private String pendingClickKey; // 广播传来的key
    private String pendingGoodId;
    private String pendingTime;
    private String pendingPersonId;
    private ContactMotifyReceiver contactReceiver;

    /**
     * Read from the "flag" argument in onCreate, defaulting to 0; a value of 2 makes onCreateView
     * ask the host to refresh its title.
     */
    private int mode; // 传入的flag
    /**
     * 创建实例
     *
     * @param mode 传入的flag
     * @return ChanceMatrixFragment
     */
    public static ChanceMatrixFragment newInstance(int mode) {
        // Keeps mode in the arguments bundle, which Android restores when the fragment is
        // recreated; onCreate reads it back under the same "flag" key.
        ChanceMatrixFragment f = new ChanceMatrixFragment();

        Bundle args = new Bundle();
        args.putInt("flag", mode);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires an Activity host. When mode is 2, onCreateView further requires it to
        // be a ValueMatrixActivity.
        activity = (Activity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Registers the change receiver each time the view hierarchy is created, and onDestroyView
        // unregisters it. The null check in registerContactReceiver prevents a second registration
        // while one is live.
        registerContactReceiver();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Turns each of the 24 layout ids into its matrix key. selectCell ignores keys without
        // data, so tapping an empty cell, or an axis with no ids, does nothing.
        switch (v.getId()) {
            case R.id.matrix_chance_fragment_ll_41:
                selectCell("41");
                break;
            case R.id.matrix_chance_fragment_ll_42:
                selectCell("42");
                break;
            case R.id.matrix_chance_fragment_ll_43:
                selectCell("43");
                break;
            case R.id.matrix_chance_fragment_ll_44:
                selectCell("44");
                break;
            case R.id.matrix_chance_fragment_ll_31:
                selectCell("31");
                break;
            case R.id.matrix_chance_fragment_ll_32:
                selectCell("32");
                break;
            case R.id.matrix_chance_fragment_ll_33:
                selectCell("33");
                break;
            case R.id.matrix_chance_fragment_ll_34:
                selectCell("34");
                break;
            case R.id.matrix_chance_fragment_ll_21:
                selectCell("21");
                break;
            case R.id.matrix_chance_fragment_ll_22:
                selectCell("22");
                break;
            case R.id.matrix_chance_fragment_ll_23:
                selectCell("23");
                break;
            case R.id.matrix_chance_fragment_ll_24:
                selectCell("24");
                break;
            case R.id.matrix_chance_fragment_ll_11:
                selectCell("11");
                break;
            case R.id.matrix_chance_fragment_ll_12:
                selectCell("12");
                break;
            case R.id.matrix_chance_fragment_ll_13:
                selectCell("13");
                break;
            case R.id.matrix_chance_fragment_ll_14:
                selectCell("14");
                break;
            case R.id.matrix_chance_fragment_ll_x4:
                selectCell("x4");
                break;
            case R.id.matrix_chance_fragment_ll_x3:
                selectCell("x3");
                break;
            case R.id.matrix_chance_fragment_ll_x2:
                selectCell("x2");
                break;
            case R.id.matrix_chance_fragment_ll_x1:
                selectCell("x1");
                break;
            case R.id.matrix_chance_fragment_ll_y1:
                selectCell("y1");
                break;
            case R.id.matrix_chance_fragment_ll_y2:
                selectCell("y2");
                break;
            case R.id.matrix_chance_fragment_ll_y3:
                selectCell("y3");
                break;
            case R.id.matrix_chance_fragment_ll_y4:
                selectCell("y4");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing arguments bundle, or one without "flag", leaves mode at 0.
            mode = getArguments().getInt("flag",0);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The matrix itself is placed in a list header, so it scrolls away with the rows beneath
        // it.
        View view = inflater.inflate(R.layout.activity_matrix_chance_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        // prefs and httpClient are assigned here, so loadData and loadMatrix must not run before
        // onCreateView.
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        prefs = new PrefsStore(activity, "IDaoweiV7");
        loadingDialog = LoadingDialog.createDialog(activity);
        // emptyData becomes the one-row list that showEmptyState puts into the adapter when there
        // are no records.
        emptyData.add(getString(R.string.no_data));
        listAdapter = new ValueMatrixListAdapter(activity);

        // Header and footer are inflated with no parent because the ListView attaches them itself
        // through addHeaderView and addFooterView.
        View headerView = LayoutInflater.from(activity).inflate(R.layout.activity_matrix_chance_fragment_header, null);
        View footerView = LayoutInflater.from(activity).inflate(R.layout.listview_footer, null);

        // 获取控件
        TextView cell14,cell13, cell12, cell11, cell24, cell23,cell22, cell21, cell34, cell33, cell32, cell31, cell44, cell43,
                 cell42, cell41, axisTextY4, axisTextY3, axisTextY2,axisTextY1, axisTextX4, axisTextX3,axisTextX2, axisTextX1;

        // Grid keys are the x digit followed by the y digit. The x labels count ids by the first
        // digit and the y labels by the second, matching loadMatrix's grouping.
        cell14 = (TextView) headerView.findViewById(R.id.matrix_chance_fragment_tv_14);
        cell13 = (TextView) headerView.findViewById(R.id.matrix_chance_fragment_tv_13);
        cell12 = (TextView) headerView.findViewById(R.id.matrix_chance_fragment_tv_12);
        cell11 = (TextView) headerView.findViewById(R.id.matrix_chance_fragment_tv_11);

        cell24 = (TextView) headerView.findViewById(R.id.matrix_chance_fragment_tv_24);
        cell23 = (TextView) headerView.findViewById(R.id.matrix_chance_fragment_tv_23);
        cell22 = (TextView) headerView.findViewById(R.id.matrix_chance_fragment_tv_22);
        cell21 = (TextView) headerView.findViewById(R.id.matrix_chance_fragment_tv_21);

        cell34 = (TextView) headerView.findViewById(R.id.matrix_chance_fragment_tv_34);
        cell33 = (TextView) headerView.findViewById(R.id.matrix_chance_fragment_tv_33);
        cell32 = (TextView) headerView.findViewById(R.id.matrix_chance_fragment_tv_32);
        cell31 = (TextView) headerView.findViewById(R.id.matrix_chance_fragment_tv_31);

        cell44 = (TextView) headerView.findViewById(R.id.matrix_chance_fragment_tv_44);
        cell43 = (TextView) headerView.findViewById(R.id.matrix_chance_fragment_tv_43);
        cell42 = (TextView) headerView.findViewById(R.id.matrix_chance_fragment_tv_42);
        cell41 = (TextView) headerView.findViewById(R.id.matrix_chance_fragment_tv_41);

        axisTextY4 = (TextView) headerView.findViewById(R.id.matrix_chance_fragment_tv_y4);
        axisTextY3 = (TextView) headerView.findViewById(R.id.matrix_chance_fragment_tv_y3);
        axisTextY2 = (TextView) headerView.findViewById(R.id.matrix_chance_fragment_tv_y2);
        axisTextY1 = (TextView) headerView.findViewById(R.id.matrix_chance_fragment_tv_y1);

        axisTextX4 = (TextView) headerView.findViewById(R.id.matrix_chance_fragment_tv_x4);
        axisTextX3 = (TextView) headerView.findViewById(R.id.matrix_chance_fragment_tv_x3);
        axisTextX2 = (TextView) headerView.findViewById(R.id.matrix_chance_fragment_tv_x2);
        axisTextX1 = (TextView) headerView.findViewById(R.id.matrix_chance_fragment_tv_x1);

        cellLayout14 = (LinearLayout) headerView.findViewById(R.id.matrix_chance_fragment_ll_14);
        cellLayout13 = (LinearLayout) headerView.findViewById(R.id.matrix_chance_fragment_ll_13);
        cellLayout12 = (LinearLayout) headerView.findViewById(R.id.matrix_chance_fragment_ll_12);
        cellLayout11 = (LinearLayout) headerView.findViewById(R.id.matrix_chance_fragment_ll_11);

        cellLayout24 = (LinearLayout) headerView.findViewById(R.id.matrix_chance_fragment_ll_24);
        cellLayout23 = (LinearLayout) headerView.findViewById(R.id.matrix_chance_fragment_ll_23);
        cellLayout22 = (LinearLayout) headerView.findViewById(R.id.matrix_chance_fragment_ll_22);
        cellLayout21 = (LinearLayout) headerView.findViewById(R.id.matrix_chance_fragment_ll_21);

        cellLayout34 = (LinearLayout) headerView.findViewById(R.id.matrix_chance_fragment_ll_34);
        cellLayout33 = (LinearLayout) headerView.findViewById(R.id.matrix_chance_fragment_ll_33);
        cellLayout32 = (LinearLayout) headerView.findViewById(R.id.matrix_chance_fragment_ll_32);
        cellLayout31 = (LinearLayout) headerView.findViewById(R.id.matrix_chance_fragment_ll_31);

        cellLayout44 = (LinearLayout) headerView.findViewById(R.id.matrix_chance_fragment_ll_44);
        cellLayout43 = (LinearLayout) headerView.findViewById(R.id.matrix_chance_fragment_ll_43);
        cellLayout42 = (LinearLayout) headerView.findViewById(R.id.matrix_chance_fragment_ll_42);
        cellLayout41 = (LinearLayout) headerView.findViewById(R.id.matrix_chance_fragment_ll_41);

        axisLayoutY4 = (LinearLayout) headerView.findViewById(R.id.matrix_chance_fragment_ll_y4);
        axisLayoutY3 = (LinearLayout) headerView.findViewById(R.id.matrix_chance_fragment_ll_y3);
        axisLayoutY2 = (LinearLayout) headerView.findViewById(R.id.matrix_chance_fragment_ll_y2);
        axisLayoutY1 = (LinearLayout) headerView.findViewById(R.id.matrix_chance_fragment_ll_y1);

        axisLayoutX4 = (LinearLayout) headerView.findViewById(R.id.matrix_chance_fragment_ll_x4);
        axisLayoutX3 = (LinearLayout) headerView.findViewById(R.id.matrix_chance_fragment_ll_x3);
        axisLayoutX2 = (LinearLayout) headerView.findViewById(R.id.matrix_chance_fragment_ll_x2);
        axisLayoutX1 = (LinearLayout) headerView.findViewById(R.id.matrix_chance_fragment_ll_x1);

        // footer
        footerProgress = (ProgressBar) footerView.findViewById(R.id.listview_footer_progressbar);

        // With the header at position 0, rows occupy positions 1 to items.size() and the footer
        // follows at items.size() + 1. onItemClick and onScrollStateChanged both rely on these
        // offsets.
        mListview.addHeaderView(headerView, null, true);
        mListview.addFooterView(footerView, null, true);

        // These keys must match the ones loadMatrix stores in cellBeans, because refreshCells and
        // selectCell look up views by the same strings.
        cellViews.put("14", cell14);
        cellViews.put("13", cell13);
        cellViews.put("12", cell12);
        cellViews.put("11", cell11);

        cellViews.put("24", cell24);
        cellViews.put("23", cell23);
        cellViews.put("22", cell22);
        cellViews.put("21", cell21);

        cellViews.put("34", cell34);
        cellViews.put("33", cell33);
        cellViews.put("32", cell32);
        cellViews.put("31", cell31);

        cellViews.put("44", cell44);
        cellViews.put("43", cell43);
        cellViews.put("42", cell42);
        cellViews.put("41", cell41);

        cellViews.put("y4", axisTextY4);
        cellViews.put("y3", axisTextY3);
        cellViews.put("y2", axisTextY2);
        cellViews.put("y1", axisTextY1);

        cellViews.put("x4", axisTextX4);
        cellViews.put("x3", axisTextX3);
        cellViews.put("x2", axisTextX2);
        cellViews.put("x1", axisTextX1);

        mListview.setOnItemClickListener(new ItemClickListener(this));
        mListview.setOnScrollListener(this);

        cellLayout14.setOnClickListener(new ActivityClickListener(this));
        cellLayout13.setOnClickListener(new ActivityClickListener(this));
        cellLayout12.setOnClickListener(new ActivityClickListener(this));
        cellLayout11.setOnClickListener(new ActivityClickListener(this));

        cellLayout24.setOnClickListener(new ActivityClickListener(this));
        cellLayout23.setOnClickListener(new ActivityClickListener(this));
        cellLayout22.setOnClickListener(new ActivityClickListener(this));
        cellLayout21.setOnClickListener(new ActivityClickListener(this));

        cellLayout34.setOnClickListener(new ActivityClickListener(this));
        cellLayout33.setOnClickListener(new ActivityClickListener(this));
        cellLayout32.setOnClickListener(new ActivityClickListener(this));
        cellLayout31.setOnClickListener(new ActivityClickListener(this));

        cellLayout44.setOnClickListener(new ActivityClickListener(this));
        cellLayout43.setOnClickListener(new ActivityClickListener(this));
        cellLayout42.setOnClickListener(new ActivityClickListener(this));
        cellLayout41.setOnClickListener(new ActivityClickListener(this));

        axisLayoutY4.setOnClickListener(new ActivityClickListener(this));
        axisLayoutY3.setOnClickListener(new ActivityClickListener(this));
        axisLayoutY2.setOnClickListener(new ActivityClickListener(this));
        axisLayoutY1.setOnClickListener(new ActivityClickListener(this));

        axisLayoutX4.setOnClickListener(new ActivityClickListener(this));
        axisLayoutX3.setOnClickListener(new ActivityClickListener(this));
        axisLayoutX2.setOnClickListener(new ActivityClickListener(this));
        axisLayoutX1.setOnClickListener(new ActivityClickListener(this));
        // Mode 2 requires the host to be a ValueMatrixActivity; any other host makes this cast
        // throw ClassCastException.
        if (mode == 2){
            ((ValueMatrixActivity)activity).refreshTitle();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls mListview. Requests still in flight then find it null in their
        // callbacks.
        unbinder.unbind();
        // Pairs with the registration in onActivityCreated, so the receiver's lifetime follows the
        // view's.
        unregisterContactReceiver();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header. The size check also rejects the footer and the no-data row,
        // because items is empty whenever the no-data row is shown.
        if (position > 0) {
            if (items.size() != 0 && (position - 1) < items.size()) {
                Intent goDiary = new Intent(activity, ValueMatrixPersonalStatusActivity.class);
                // Row positions are offset by one for the header: tapping position 3 opens
                // items.get(2). The query fields go along with it so the next screen shows the
                // same context.
                goDiary.putExtra("bean", items.get(position - 1));
                goDiary.putExtra("clickKey", clickKey); // 点击的矩阵图当前key
                goDiary.putExtra("goodId", goodId); // 传过来的产品ID
                goDiary.putExtra("goodName", goodName); // 传过来的产品name
                goDiary.putExtra("time", queryDate); // 传过来的时间
                goDiary.putExtra("personId", personId); // 传过来的人员id
                startActivity(goDiary);
            }
        }

    }

    @Override
    public void onPause() {
        // Before super.onPause, clears ImageLoader's memory cache and hides any loading dialog.
        ImageLoader.getInstance().clearMemoryCache();
        AppUtils.dismissDialog(loadingDialog);
        // The list and matrix requests are posted with no context, so this cancel does not reach
        // them; their callbacks leave the list view alone once onDestroyView has unbound it.
        httpClient.cancelRequests(activity, true);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Reloads only when a broadcast has arrived, a matrix has already loaded, and the
        // broadcast's product, date and person all equal the current query. loadMatrix(1) then
        // reselects pendingClickKey if it is still the clicked key. Otherwise the flag is dropped,
        // so that broadcast does not cause a later reload.
        if (needRefresh && hasLoaded && pendingGoodId.equals(goodId) && pendingTime.equals(queryDate) && pendingPersonId.equals(personId)) {
            loadMatrix(1);
        } else {
            needRefresh = false;
        }
        super.onResume();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Triggers load-more when scrolling stops with the footer as the last visible row. The
        // header takes position 0 and getCount() rows follow, so the footer sits at getCount() +
        // 1; with 10 rows shown it is position 11.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mListview.getLastVisiblePosition() == (listAdapter.getCount() + 1)) {
            // Stops at pageCount: with 25 ids and pageCount 3, page 3 is the last request.
            if (page + 1 <= pageCount) {
                page++;
                loadPage(page);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    // 底部加载更多
    private void loadPage(int page) {
        // Requests only when online. Offline, the page is rolled back so the next scroll asks for
        // it again, and the toast is skipped if the fragment is detached.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            dataLoaded = false;
            RequestParams params = new RequestParams();
            List<String> pageBasicIds = new ArrayList<>();
            // Slices ten ids for this page. With 25 ids, page 2 takes indices 10 to 19, and page 3
            // (where 30 exceeds 25) takes 20 to 24. The parameter shadows the field; callers pass
            // the field's current value.
            if (page * 10 <= basicIdList.size()) {
                pageBasicIds = basicIdList.subList((page - 1) * 10, page * 10);
            } else {
                pageBasicIds = basicIdList.subList((page - 1) * 10, basicIdList.size());
            }
            // Joins the slice with commas and no trailing separator, e.g. "a,b,c".
            StringBuilder tmp = new StringBuilder();
            for (int i = 0; i < pageBasicIds.size(); i++) {
                if (i == 0) {
                    tmp.append(pageBasicIds.get(i));
                } else {
                    tmp.append("," + pageBasicIds.get(i));
                }
            }
            params.put("basic_ids", tmp.toString());
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            // The token sent is the stored token with the stored model id appended.
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            BrowserCompatSpec compatSpec = new BrowserCompatSpec();
            // Stored cookies are formatted into request headers for this post.
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.quotaBasicListUrl,
                    compatSpec.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null,
                    new JsonHttpResponseHandler(activity) {
                        @Override
                        public void onFinish() {
                            // Reads the field rather than the method argument, so it sees the page
                            // value at callback time.
                            if (ChanceMatrixFragment.this.page == 1) {
                                AppUtils.dismissDialog(loadingDialog);
                            } else {
                                footerProgress.setVisibility(View.GONE);
                            }
                            httpClient.cancelRequests(activity, true);
                            // dataLoaded is still false after a network failure, a non-200 status
                            // or a not-OK result. The page is then rolled back, and the no-data
                            // row appears if nothing is listed.
                            if (!dataLoaded) {
                                revertPage();
                            }
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            if (ChanceMatrixFragment.this.page == 1) {
                                AppUtils.showDialog(loadingDialog, activity);
                            } else {
                                footerProgress.setVisibility(View.VISIBLE);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // Set before the emptiness check. When onFinish runs after
                                    // this, it skips its own revert, so an OK but empty page is
                                    // reverted only here.
                                    dataLoaded = true;
                                    List<ValueMatrixListItemBean> pageItems = JsonUtils.parseDataArray(
                                            response, ValueMatrixListItemBean.class);
                                    if (pageItems.size() != 0) {
                                        // Page 1 replaces the list and sets the adapter again,
                                        // moving it off the no-data row; later pages append in
                                        // place and only notify.
                                        if (ChanceMatrixFragment.this.page == 1) {
                                            items.clear();
                                            // items now refers to the parsed list itself, so later
                                            // pages append to that same list the adapter holds.
                                            items = pageItems;
                                            listAdapter.setItems(items);
                                            if (mListview != null)
                                                mListview.setAdapter(listAdapter);
                                            listAdapter.notifyDataSetChanged();
                                        } else {
                                            items.addAll(pageItems);
                                            listAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // An empty page steps the page back; at page 1 it clears
                                        // items and shows the no-data row.
                                        revertPage();
                                    }
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }

                    });
        } else {
            revertPage();
            if (isAdded()){
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Switches the adapter to the one-row no-data list only when nothing is listed and the view is
     * still bound.
     */
    private void showEmptyState() {
        if (items.size() == 0 && mListview != null) {
            listAdapter.setItems(emptyData);
            mListview.setAdapter(listAdapter);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 为矩阵图和矩阵轴赋值
     */
    private void refreshCells() {
        // Walks every grid key from "11" to "44". For each outer index i it also labels the axis
        // keys xi and yi.
        for (int i = 1; i < 5; i++) {
            for (int j = 1; j < 5; j++) {
                String cellKey = String.valueOf(i) + String.valueOf(j);
                if (cellBeans.containsKey(cellKey)) {
                    ValueMatrixIdsBean bean = cellBeans.get(cellKey);
                    // 用逗号分割求值
                    int count = 1;
                    if (!TextUtils.isEmpty(bean.basicIds) && bean.basicIds.contains(",")) {
                        String[] tmp = bean.basicIds.split(",");
                        count = tmp.length;
                    }
                    cellViews.get(cellKey).setText(String.valueOf(count));
                    cellViews.get(cellKey).setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                    cellViews.get(cellKey).setTextColor(ContextCompat.getColor(activity,R.color.valuematrix_chart_text_color));

                    // 动态设置宽高
                    float dimen = 124; // 默认大小，数量不同时按数量在46到124之间缩放
                    float textSize = 16; // 默认字号，数量不同时在10到16之间缩放
                    android.view.ViewGroup.LayoutParams para = cellViews.get(cellKey).getLayoutParams();
                    // Scales linearly between minCount and maxCount: circles from 46 to 124 and
                    // text from 10 to 16. With minCount 0, maxCount 5 and count 3, dimen = 46 + 78
                    // * 3 / 5 = 92.8, rounded to 93, and textSize = 10 + 6 * 3 / 5 = 13.6. Equal
                    // bounds keep the defaults 124 and 16 and avoid a division by zero.
                    if (maxCount != minCount) {
                        dimen = 46 + (124 - 46) * (count - minCount) / (maxCount - minCount);
                        textSize = 10 + (16 - 10) * (count - minCount) / (maxCount - minCount);
                    }
                    // Layout params take raw pixels, while setTextSize(float) takes scaled pixels,
                    // so the same scale means different units for size and text.
                    para.width = Math.round(dimen);
                    para.height = Math.round(dimen);
                    cellViews.get(cellKey).setLayoutParams(para);
                    cellViews.get(cellKey).setTextSize(textSize);
                    cellViews.get(cellKey).setVisibility(View.VISIBLE);
                } else {
                    // Cells without data are hidden rather than shown with a count.
                    cellViews.get(cellKey).setVisibility(View.GONE);
                }
            }
            // x(1~4) 矩阵轴
            String xkey = "x" + String.valueOf(i);
            // y(1~4) 矩阵轴
            String ykey = "y" + String.valueOf(i);

            if (cellBeans.containsKey(xkey)) {
                ValueMatrixIdsBean bean = cellBeans.get(xkey);

                int count = 1;
                if (!TextUtils.isEmpty(bean.basicIds) && bean.basicIds.contains(",")) {
                    String[] tmp = bean.basicIds.split(",");
                    count = tmp.length;
                }

                // Axis labels show the total in parentheses, e.g. "(5)", and "(0)" when the axis
                // has no entry in cellBeans.
                cellViews.get(xkey).setText("(" + String.valueOf(count) + ")");
            } else {
                cellViews.get(xkey).setText("(0)");
            }
            if (cellBeans.containsKey(ykey)) {
                ValueMatrixIdsBean bean = cellBeans.get(ykey);
                int count = 1;
                if (!TextUtils.isEmpty(bean.basicIds) && bean.basicIds.contains(",")) {
                    String[] tmp = bean.basicIds.split(",");
                    count = tmp.length;
                }
                cellViews.get(ykey).setText("(" + String.valueOf(count) + ")");
            } else {
                cellViews.get(ykey).setText("(0)");
            }
        }
    }

    /**
     * The null check makes a repeated call a no-op. Clearing the field lets
     * registerContactReceiver register afresh for the next view.
     */
    private void unregisterContactReceiver() {
        if (contactReceiver != null) {
            activity.unregisterReceiver(contactReceiver);
            contactReceiver = null;
        }
    }

    // 获取查询时间
    public String getQueryDate() {
        // Returns the date last passed to loadData, "" after resetQueryDate, or null before any
        // loadData call.
        return queryDate;
    }

    // 将查询时间重置为空
    public void resetQueryDate() {
        // Changes only the stored date; the matrix on screen stays until the next load. A pending
        // refresh then needs the broadcast's time to equal "" before onResume reloads.
        queryDate = "";
    }

    // 加载矩阵图 和　矩阵轴的数据
    private void loadMatrix(final int selAfterLoad) {
        // The list is emptied and switched to the no-data row before the request, so rows from the
        // previous selection are not left under the new matrix.
        items.clear();
        showEmptyState();
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();
            params.put("type", "2");
            params.put("query_date", queryDate);
            params.put("obj_id", goodId);
            // "-1" means no person filter, so query_who is left out of the request.
            if (!"-1".equals(personId)) {
                params.put("query_who", personId);
            }
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            BrowserCompatSpec compatSpec = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.quotaMatrixUrl,
                    compatSpec.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null,
                    new JsonHttpResponseHandler(activity) {
                        @Override
                        public void onFinish() {
                            // needRefresh is cleared whatever the outcome, so a failed refresh is
                            // not retried on the next resume.
                            needRefresh = false;
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(activity, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(loadingDialog, activity);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    hasLoaded = true;
                                    List<ValueMatrixIdsBean> cellItems = JsonUtils
                                            .parseDataArray(response, ValueMatrixIdsBean.class);
                                    cellBeans.clear();
                                    // Bounds restart at 0 on every load, before the loop below
                                    // adjusts them from each cell's id count.
                                    maxCount = 0;
                                    minCount = 0;
                                    //x1 x2 x3 x4 y1 y2 y3 y4 : 按x、y坐标把id拼接到对应矩阵轴的集合中
                                    StringBuilder x1 = new StringBuilder();
                                    StringBuilder x2 = new StringBuilder();
                                    StringBuilder x3 = new StringBuilder();
                                    StringBuilder x4 = new StringBuilder();
                                    StringBuilder y4 = new StringBuilder();
                                    StringBuilder y3 = new StringBuilder();
                                    StringBuilder y2 = new StringBuilder();
                                    StringBuilder y1 = new StringBuilder();

                                    // Stores each server cell under its key without commas. Its
                                    // ids, each followed by a comma, go to the row builder picked
                                    // by the key's first character and the column builder picked
                                    // by its last. For cell "2,3" with ids "7,8", x2 and y3 each
                                    // gain "7,8,".
                                    for (int i = 0; i < cellItems.size(); i++) {
                                        ValueMatrixIdsBean bean = cellItems.get(i);
                                        /* 把 1,4 格式的坐标转为 14 格式，用于显示矩阵图 */
                                        String key = bean.xy;
                                        cellBeans.put(key.replaceAll(",", ""), bean);
                                        if (key.startsWith("1")) {
                                            x1.append(bean.basicIds).append(",");
                                        }
                                        if (key.startsWith("2")) {
                                            x2.append(bean.basicIds).append(",");
                                        }
                                        if (key.startsWith("3")) {
                                            x3.append(bean.basicIds).append(",");
                                        }
                                        if (key.startsWith("4")) {
                                            x4.append(bean.basicIds).append(",");
                                        }
                                        if (key.endsWith("4")) {
                                            y4.append(bean.basicIds).append(",");
                                        }
                                        if (key.endsWith("3")) {
                                            y3.append(bean.basicIds).append(",");
                                        }
                                        if (key.endsWith("2")) {
                                            y2.append(bean.basicIds).append(",");
                                        }
                                        if (key.endsWith("1")) {
                                            y1.append(bean.basicIds).append(",");
                                        }
                                        // 根据','得到数，求max, min
                                        float value = 1;
                                        if (!(TextUtils.isEmpty(bean.basicIds)) && bean.basicIds.contains(",")) {
                                            String[] tmp = bean.basicIds.split(",");
                                            value = tmp.length;
                                        }
                                        if (value > maxCount) {
                                            maxCount = value;
                                        }
                                        if (value < minCount) {
                                            minCount = value;
                                        }
                                    }

                                    // Each non-empty builder becomes a new axis bean with its
                                    // trailing comma cut: cells "1,1" with "5" and "1,3" with
                                    // "6,9" give x1 = "5,6,9". Axes with no cells get no entry, so
                                    // refreshCells labels them "(0)" and selectCell ignores taps
                                    // on them.
                                    if (!TextUtils.isEmpty(x1)) {
                                        ValueMatrixIdsBean bean = new ValueMatrixIdsBean();
                                        bean.xy = "x1";
                                        bean.basicIds = x1.substring(0, x1.lastIndexOf(","));
                                        cellBeans.put("x1", bean);
                                    }
                                    if (!TextUtils.isEmpty(x2)) {
                                        ValueMatrixIdsBean bean = new ValueMatrixIdsBean();
                                        bean.xy = "x2";
                                        bean.basicIds = x2.substring(0, x2.lastIndexOf(","));
                                        cellBeans.put("x2", bean);
                                    }
                                    if (!TextUtils.isEmpty(x3)) {
                                        ValueMatrixIdsBean bean = new ValueMatrixIdsBean();
                                        bean.xy = "x3";
                                        bean.basicIds = x3.substring(0, x3.lastIndexOf(","));
                                        cellBeans.put("x3", bean);
                                    }
                                    if (!TextUtils.isEmpty(x4)) {
                                        ValueMatrixIdsBean bean = new ValueMatrixIdsBean();
                                        bean.xy = "x4";
                                        bean.basicIds = x4.substring(0, x4.lastIndexOf(","));
                                        cellBeans.put("x4", bean);
                                    }
                                    if (!TextUtils.isEmpty(y1)) {
                                        ValueMatrixIdsBean bean = new ValueMatrixIdsBean();
                                        bean.xy = "y1";
                                        bean.basicIds = y1.substring(0, y1.lastIndexOf(","));
                                        cellBeans.put("y1", bean);
                                    }
                                    if (!TextUtils.isEmpty(y2)) {
                                        ValueMatrixIdsBean bean = new ValueMatrixIdsBean();
                                        bean.xy = "y2";
                                        bean.basicIds = y2.substring(0, y2.lastIndexOf(","));
                                        cellBeans.put("y2", bean);
                                    }
                                    if (!TextUtils.isEmpty(y3)) {
                                        ValueMatrixIdsBean bean = new ValueMatrixIdsBean();
                                        bean.xy = "y3";
                                        bean.basicIds = y3.substring(0, y3.lastIndexOf(","));
                                        cellBeans.put("y3", bean);
                                    }
                                    if (!TextUtils.isEmpty(y4)) {
                                        ValueMatrixIdsBean bean = new ValueMatrixIdsBean();
                                        bean.xy = "y4";
                                        bean.basicIds = y4.substring(0, y4.lastIndexOf(","));
                                        cellBeans.put("y4", bean);
                                    }
                                    // Redraws the header from the new cellBeans before any
                                    // reselection, because selectCell restyles the views that
                                    // refreshCells has just reset.
                                    refreshCells();
                                    // Only the resume-triggered load (selAfterLoad 1) reselects,
                                    // and only for the key the list was showing. loadData passes
                                    // 0, which leaves the list on the no-data row until the user
                                    // taps.
                                    if (selAfterLoad == 1 && pendingClickKey.equals(clickKey)) {
                                        selectCell(pendingClickKey);
                                    }
                                } else {
                                    // An OK status with a failed result shows the server's
                                    // message. Toasts are skipped once the fragment is no longer
                                    // added.
                                    if (isAdded()){
                                        ToastCompat
                                                .makeToast(activity, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                if (isAdded()){
                                    ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }

                    });
        } else {
            if (isAdded()){
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void selectCell(String key) {
        // Keys absent from cellBeans do nothing, leaving the current highlight and list as they
        // are.
        if (cellBeans.containsKey(key)) {
            // An axis key highlights each existing grid cell on that axis (y4 matches keys ending
            // in 4) and resets the other grid cells to the normal style. Axis labels, whose keys
            // start with x or y, are not restyled here.
            if ("y4".equals(key)) {
                Set<Entry<String, TextView>> datas = cellViews.entrySet();
                Iterator<Entry<String, TextView>> iter = datas.iterator();
                while (iter.hasNext()) {
                    Entry<String, TextView> item = iter.next();
                    if (("14".equals(item.getKey()) || "24".equals(item.getKey()) || "34".equals(item.getKey()) || "44"
                            .equals(item.getKey())) && cellBeans.containsKey(item.getKey())) {
                        item.getValue().setBackgroundResource(R.drawable.valuematrix_chart_circle_press_shape);
                        item.getValue().setTextColor(ContextCompat.getColor(activity, R.color.white));
                    } else if (!item.getKey().startsWith("x") && !item.getKey().startsWith("y")) {
                        item.getValue().setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                        item.getValue().setTextColor(ContextCompat.getColor(activity,R.color.valuematrix_chart_text_color));
                    }
                }
            } else if ("y3".equals(key)) {
                Set<Entry<String, TextView>> datas = cellViews.entrySet();
                Iterator<Entry<String, TextView>> iter = datas.iterator();
                while (iter.hasNext()) {
                    Entry<String, TextView> item = iter.next();
                    if (("13".equals(item.getKey()) || "23".equals(item.getKey()) || "33".equals(item.getKey()) || "43"
                            .equals(item.getKey())) && cellBeans.containsKey(item.getKey())) {
                        item.getValue().setBackgroundResource(R.drawable.valuematrix_chart_circle_press_shape);
                        item.getValue().setTextColor(ContextCompat.getColor(activity, R.color.white));
                    } else if (!item.getKey().startsWith("x") && !item.getKey().startsWith("y")) {
                        item.getValue().setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                        item.getValue().setTextColor(ContextCompat.getColor(activity,R.color.valuematrix_chart_text_color));
                    }
                }
            } else if ("y2".equals(key)) {
                Set<Entry<String, TextView>> datas = cellViews.entrySet();
                Iterator<Entry<String, TextView>> iter = datas.iterator();
                while (iter.hasNext()) {
                    Entry<String, TextView> item = iter.next();
                    if (("12".equals(item.getKey()) || "22".equals(item.getKey()) || "32".equals(item.getKey()) || "42"
                            .equals(item.getKey())) && cellBeans.containsKey(item.getKey())) {
                        item.getValue().setBackgroundResource(R.drawable.valuematrix_chart_circle_press_shape);
                        item.getValue().setTextColor(ContextCompat.getColor(activity, R.color.white));
                    } else if (!item.getKey().startsWith("x") && !item.getKey().startsWith("y")) {
                        item.getValue().setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                        item.getValue().setTextColor(ContextCompat.getColor(activity,R.color.valuematrix_chart_text_color));
                    }
                }
            } else if ("y1".equals(key)) {
                Set<Entry<String, TextView>> datas = cellViews.entrySet();
                Iterator<Entry<String, TextView>> iter = datas.iterator();
                while (iter.hasNext()) {
                    Entry<String, TextView> item = iter.next();
                    if (("11".equals(item.getKey()) || "21".equals(item.getKey()) || "31".equals(item.getKey()) || "41"
                            .equals(item.getKey())) && cellBeans.containsKey(item.getKey())) {
                        item.getValue().setBackgroundResource(R.drawable.valuematrix_chart_circle_press_shape);
                        item.getValue().setTextColor(ContextCompat.getColor(activity, R.color.white));
                    } else if (!item.getKey().startsWith("x") && !item.getKey().startsWith("y")) {
                        item.getValue().setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                        item.getValue().setTextColor(ContextCompat.getColor(activity,R.color.valuematrix_chart_text_color));
                    }
                }
            } else if ("x1".equals(key)) {
                Set<Entry<String, TextView>> datas = cellViews.entrySet();
                Iterator<Entry<String, TextView>> iter = datas.iterator();
                while (iter.hasNext()) {
                    Entry<String, TextView> item = iter.next();
                    if (("11".equals(item.getKey()) || "12".equals(item.getKey()) || "13".equals(item.getKey()) || "14"
                            .equals(item.getKey())) && cellBeans.containsKey(item.getKey())) {
                        item.getValue().setBackgroundResource(R.drawable.valuematrix_chart_circle_press_shape);
                        item.getValue().setTextColor(ContextCompat.getColor(activity, R.color.white));
                    } else if (!item.getKey().startsWith("x") && !item.getKey().startsWith("y")) {
                        item.getValue().setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                        item.getValue().setTextColor(ContextCompat.getColor(activity,R.color.valuematrix_chart_text_color));
                    }
                }
            } else if ("x2".equals(key)) {
                Set<Entry<String, TextView>> datas = cellViews.entrySet();
                Iterator<Entry<String, TextView>> iter = datas.iterator();
                while (iter.hasNext()) {
                    Entry<String, TextView> item = iter.next();
                    if (("21".equals(item.getKey()) || "22".equals(item.getKey()) || "23".equals(item.getKey()) || "24"
                            .equals(item.getKey())) && cellBeans.containsKey(item.getKey())) {
                        item.getValue().setBackgroundResource(R.drawable.valuematrix_chart_circle_press_shape);
                        item.getValue().setTextColor(ContextCompat.getColor(activity, R.color.white));
                    } else if (!item.getKey().startsWith("x") && !item.getKey().startsWith("y")) {
                        item.getValue().setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                        item.getValue().setTextColor(ContextCompat.getColor(activity,R.color.valuematrix_chart_text_color));
                    }
                }
            } else if ("x3".equals(key)) {
                Set<Entry<String, TextView>> datas = cellViews.entrySet();
                Iterator<Entry<String, TextView>> iter = datas.iterator();
                while (iter.hasNext()) {
                    Entry<String, TextView> item = iter.next();
                    if (("31".equals(item.getKey()) || "32".equals(item.getKey()) || "33".equals(item.getKey()) || "34"
                            .equals(item.getKey())) && cellBeans.containsKey(item.getKey())) {
                        item.getValue().setBackgroundResource(R.drawable.valuematrix_chart_circle_press_shape);
                        item.getValue().setTextColor(ContextCompat.getColor(activity, R.color.white));
                    } else if (!item.getKey().startsWith("x") && !item.getKey().startsWith("y")) {
                        item.getValue().setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                        item.getValue().setTextColor(ContextCompat.getColor(activity,R.color.valuematrix_chart_text_color));
                    }
                }
            } else if ("x4".equals(key)) {
                Set<Entry<String, TextView>> datas = cellViews.entrySet();
                Iterator<Entry<String, TextView>> iter = datas.iterator();
                while (iter.hasNext()) {
                    Entry<String, TextView> item = iter.next();
                    if (("41".equals(item.getKey()) || "42".equals(item.getKey()) || "43".equals(item.getKey()) || "44"
                            .equals(item.getKey())) && cellBeans.containsKey(item.getKey())) {
                        item.getValue().setBackgroundResource(R.drawable.valuematrix_chart_circle_press_shape);
                        item.getValue().setTextColor(ContextCompat.getColor(activity, R.color.white));
                    } else if (!item.getKey().startsWith("x") && !item.getKey().startsWith("y")) {
                        item.getValue().setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                        item.getValue().setTextColor(ContextCompat.getColor(activity,R.color.valuematrix_chart_text_color));
                    }
                }
            } else {
                // A grid key highlights only that cell and resets every other grid cell to the
                // normal style.
                Set<Entry<String, TextView>> datas = cellViews.entrySet();
                Iterator<Entry<String, TextView>> iter = datas.iterator();
                while (iter.hasNext()) {
                    Entry<String, TextView> item = iter.next();
                    if (item.getKey().equals(key)) {
                        item.getValue().setBackgroundResource(R.drawable.valuematrix_chart_circle_press_shape);
                        item.getValue().setTextColor(ContextCompat.getColor(activity, R.color.white));
                    } else if (!item.getKey().startsWith("x") && !item.getKey().startsWith("y")) {
                        item.getValue().setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                        item.getValue().setTextColor(ContextCompat.getColor(activity,R.color.valuematrix_chart_text_color));
                    }
                }
            }
            // 加载列表数据
            basicIdList.clear();
            clickKey = key;
            ValueMatrixIdsBean bean = cellBeans.get(key);
            String bid = bean.basicIds;
            if (bid.contains(",")) {
                String[] tmp = bid.split(",");
                basicIdList.addAll(Arrays.asList(tmp));
            } else {
                basicIdList.add(bid);
            }
            // Pages hold ten ids each: 1 id gives 1 page, 10 give 1, 11 give 2. Starting at page 1
            // makes loadPage show the loading dialog rather than the footer spinner.
            pageCount = (int) Math.ceil(basicIdList.size() / 10.0);
            page = 1;
            loadPage(page);
        }
    }

    /**
     * 加载数据
     * @param date 查询时间
     * @param goodId 产品当前ID
     * @param personId 人id
     * @param goodName 传进来产品名称
     */
    public void loadData(String date, String goodId, String personId, String goodName) {
        // Entry point for the host: stores the query and loads the matrix without reselecting a
        // cell. It must be called after onCreateView, which assigns prefs and httpClient.
        this.queryDate = date;
        this.goodId = goodId;
        this.personId = personId;
        this.goodName = goodName;
        loadMatrix(0);
    }

    private void registerContactReceiver() {
        if (contactReceiver == null) {
            contactReceiver = new ContactMotifyReceiver();
            IntentFilter filter = new IntentFilter();
            // Registered on the activity's context for this single action; onReceive compares
            // against the same string.
            filter.addAction("com.pelvelix.idaoweiv7.activity.valuematrix.contact.motify");
            activity.registerReceiver(contactReceiver, filter);
        }
    }

    /**
     * Records which query and key a change broadcast refers to, and sets needRefresh. It does not
     * reload itself; the reload waits for onResume.
     */
    private class ContactMotifyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.valuematrix.contact.motify")) {
                pendingClickKey = intent.getStringExtra("clickKey");
                pendingGoodId = intent.getStringExtra("goodId");
                pendingTime = intent.getStringExtra("time");
                pendingPersonId = intent.getStringExtra("personId");
                // 标记需要刷新
                needRefresh = true;
            }
        }
    }

    // 底部加载更多，数据加载失败情况下，页码修改为刷新前的样式
    private void revertPage() {
        // Rolls back a failed or empty load. After page 3 fails, page returns to 2, so the next
        // scroll asks for 3 again; at page 1 the list is cleared instead. Either way, the no-data
        // row appears only if items ends up empty.
        if (page > 1) {
            page--;
        } else {
            items.clear();
        }
        showEmptyState();
    }
}
