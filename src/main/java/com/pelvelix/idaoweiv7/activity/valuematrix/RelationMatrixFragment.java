/*
 * Shows a four-by-four relation value grid and a paged list of the people behind a tapped cell.
 * Each cell is a circle sized by its count of person IDs, and row and column totals appear along
 * two axes. loadWithParams stores the query date, object and person, then loadMatrix posts them,
 * rebuilds cellBeanMap from the server's coordinate entries and has refreshCellTexts draw the
 * circles. A tap goes through onClick to selectCell, which highlights cells, splits the chosen IDs
 * into basicIdList and has loadPage fetch them ten at a time; onScrollStateChanged asks for more
 * pages and rollbackPage undoes a page that brought nothing. ContactMotifyReceiver only records a
 * broadcast's parameters, and onResume reloads the grid when they match the current query.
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
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 关系价值矩阵-四象限
 *
 */
public class RelationMatrixFragment extends Fragment implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener, View.OnClickListener {

    /**
     * List that hosts the whole screen. The grid layout is added as a header at position 0 and a
     * loading footer after the rows, so data row i sits at position i + 1.
     */
    @BindView(R.id.matrix_relation_fragment_listview)
    ListView mListview;
    // 四象限点击
    private LinearLayout cell14Layout,
                         cell13Layout,
                         cell12Layout,
                         cell11Layout,
                         cell24Layout,
                         cell23Layout,
                         cell22Layout,
                         cell21Layout,
                         cell34Layout,
                         cell33Layout,
                         cell32Layout,
                         cell31Layout,
                         cell44Layout,
                         cell43Layout,
                         cell42Layout,
                         cell41Layout,
                         y4Layout,
                         y3Layout,
                         y2Layout,
                         y1Layout,
                         x4Layout,
                         x3Layout,
                         x2Layout,
                         x1Layout;
    // 象限数据和象限控件，均以坐标为键
    private Map<String, ValueMatrixIdsBean> cellBeanMap = new HashMap<>();
    /**
     * Holds the 24 count TextViews under the same keys as cellBeanMap: "11" to "44" for grid
     * cells, and "x1" to "x4" and "y1" to "y4" for the axis totals. It is filled in onCreateView.
     */
    private Map<String, TextView> cellViewMap = new HashMap<>();
    // 当前选中的象限
    private String clickKey;
    // 通讯录修改广播传回的象限
    private String motifyClickKey;
    // 查询日期
    private String queryDate;
    // 查询对象ID
    private String goodId;
    // 查询对象名称
    private String goodName;
    // 人员ID
    private String personId;
    // 标准刷新参数控制
    private String motifyGoodId, motifyTime, motifyPersonId;
    // 最大圈数和最小圈数
    private float maxCount, minCount;
    // 页面跳转标识
    private int launchFlag;
    // 当前选中列表数据List
	private List<ValueMatrixListItemBean> beanList = new ArrayList<>();
    // 无数据显示data
    private List<String> emptyList = new ArrayList<>();
    // 人员ID集合
    private List<String> basicIdList = new ArrayList<>();
    // 请求列表数据页码，从第一页开始
    private int currentPage = 1;
    /**
     * Number of ten-ID pages for the selected cell, set in selectCell as the ceiling of
     * basicIdList's size over 10. onScrollStateChanged never requests a page past it.
     */
    private int totalPages = 1;
    // 请求数据是否正确返回
    private boolean hasResult = false;
    // 是否已有数据
    private boolean dataLoaded;
    // 是否需要重新加载(通讯录修改)
    private boolean pendingRefresh;
	/**
	 * Shared between the person rows and the single no-data row. showEmptyState swaps in emptyList
	 * and the first loaded page swaps in beanList, and each re-attaches the adapter to mListview.
	 */
	private ValueMatrixListAdapter adapter;
	private LoadingDialog loadingDialog;
	/**
	 * Shared client from SingleAsyncHttpClient. Both request paths cancel this activity's requests
	 * through it when they finish, and onPause does the same.
	 */
	private AsyncHttpClient httpClient;
	/**
	 * Preference store read for productid, token and modelid, which both requests send alongside
	 * the query.
	 */
	private PrefsStore prefs;
	private Activity activity;
	// 加载更多控件
	private ProgressBar footerProgress;
    /**
     * ButterKnife binding for mListview, released in onDestroyView.
     */
    Unbinder unbinder;
    // 通讯录操作广播接收器
    private ContactMotifyReceiver contactReceiver;

    /**
     * Returns the date last passed to loadWithParams, or the empty string after clearQueryDate;
     * before either call it is null.
     */
    public String getQueryDate() {
        return queryDate;
    }

    public void clearQueryDate() {
        // Blanks only the date; the grid, the selected cell and the list stay as they are. A later
        // onResume compares motifyTime against this empty value, so a pending broadcast for the
        // old date no longer matches.
        this.queryDate = "";
	}

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Registering here ties the contact broadcast to the view's lifetime, because
        // onDestroyView unregisters it. The null check in registerContactReceiver keeps repeated
        // calls from registering a second receiver.
        registerContactReceiver();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept as a field because requests, toasts, dialogs and receiver registration all need it.
        // The cast assumes the host is an Activity, and onCreateView further assumes a
        // ValueMatrixActivity when launchFlag is 1.
        activity = (Activity) context;
    }

    @Override
	public void onClick(View v) {
		// Each of the 24 grid and axis layouts maps to the key its TextView has in cellViewMap, so
		// a tap selects that cell or axis. Any other view id falls through to default and is
		// ignored.
		switch (v.getId()) {
		case R.id.matrix_relation_fragment_ll_14://14
			selectCell("14");
			break;
		case R.id.matrix_relation_fragment_ll_13://13
			selectCell("13");
			break;
		case R.id.matrix_relation_fragment_ll_12://12
			selectCell("12");
			break;
		case R.id.matrix_relation_fragment_ll_11://11
			selectCell("11");
			break;
		case R.id.matrix_relation_fragment_ll_24://24
			selectCell("24");
			break;
		case R.id.matrix_relation_fragment_ll_23://23
			selectCell("23");
			break;
		case R.id.matrix_relation_fragment_ll_22://22
			selectCell("22");
			break;
		case R.id.matrix_relation_fragment_ll_21://21
			selectCell("21");
			break;
		case R.id.matrix_relation_fragment_ll_34://34
			selectCell("34");
			break;
		case R.id.matrix_relation_fragment_ll_33://33
			selectCell("33");
			break;
		case R.id.matrix_relation_fragment_ll_32://32
			selectCell("32");
			break;
		case R.id.matrix_relation_fragment_ll_31://31
			selectCell("31");
			break;
		case R.id.matrix_relation_fragment_ll_44://44
			selectCell("44");
			break;
		case R.id.matrix_relation_fragment_ll_43://43
			selectCell("43");
			break;
		case R.id.matrix_relation_fragment_ll_42://42
			selectCell("42");
			break;
		case R.id.matrix_relation_fragment_ll_41://41
			selectCell("41");
			break;
		case R.id.matrix_relation_fragment_ll_y4://y4
			selectCell("y4");
			break;
		case R.id.matrix_relation_fragment_ll_y3://y3
			selectCell("y3");
			break;
		case R.id.matrix_relation_fragment_ll_y2://y2
			selectCell("y2");
			break;
		case R.id.matrix_relation_fragment_ll_y1://y1
			selectCell("y1");
			break;
		case R.id.matrix_relation_fragment_ll_x4://x4
			selectCell("x4");
			break;
		case R.id.matrix_relation_fragment_ll_x3://x3
			selectCell("x3");
			break;
		case R.id.matrix_relation_fragment_ll_x2://x2
			selectCell("x2");
			break;
		case R.id.matrix_relation_fragment_ll_x1://x1
			selectCell("x1");
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// launchFlag comes from newInstance and stays 0 when the fragment is built without
		// arguments; onCreateView reads it.
		if (getArguments() != null) {
			launchFlag = getArguments().getInt("flag", 0);
		}
	}

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		// attachToRoot is false, so adding the view is left to the fragment framework; the
		// ButterKnife bind below needs this root to find mListview.
		View view = inflater.inflate(R.layout.activity_matrix_relation_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
		httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		prefs = new PrefsStore(this.activity, "IDaoweiV7");
		loadingDialog = LoadingDialog.createDialog(this.activity);
        // emptyList holds the no-data string, shown as a list row whenever beanList is empty.
        emptyList.add(this.getString(R.string.no_data));
        adapter = new ValueMatrixListAdapter(this.activity);
        // header
        View layout = LayoutInflater.from(this.activity).inflate(R.layout.activity_matrix_relation_fragment_header, null);
        // footer
        View footerView = LayoutInflater.from(this.activity).inflate(R.layout.listview_footer, null);
        // These TextViews live in the header layout, not in the fragment root, so they are looked
        // up on layout by hand rather than bound by ButterKnife.
        TextView tv14, tv13, tv12, tv11, tv24, tv23, tv22, tv21, tv34, tv33, tv32, tv31, tv44, tv43, tv42, tv41;
        TextView tvY4, tvY3, tvY2, tvY1, tvX4, tvX3, tvX2, tvX1;
        tv14 = (TextView)layout.findViewById(R.id.matrix_relation_fragment_tv_14);
        tv13 = (TextView)layout.findViewById(R.id.matrix_relation_fragment_tv_13);
        tv12 = (TextView)layout.findViewById(R.id.matrix_relation_fragment_tv_12);
        tv11 = (TextView)layout.findViewById(R.id.matrix_relation_fragment_tv_11);
        tv24 = (TextView)layout.findViewById(R.id.matrix_relation_fragment_tv_24);
        tv23 = (TextView)layout.findViewById(R.id.matrix_relation_fragment_tv_23);
        tv22 = (TextView)layout.findViewById(R.id.matrix_relation_fragment_tv_22);
        tv21 = (TextView)layout.findViewById(R.id.matrix_relation_fragment_tv_21);
        tv34 = (TextView)layout.findViewById(R.id.matrix_relation_fragment_tv_34);
        tv33 = (TextView)layout.findViewById(R.id.matrix_relation_fragment_tv_33);
        tv32 = (TextView)layout.findViewById(R.id.matrix_relation_fragment_tv_32);
        tv31 = (TextView)layout.findViewById(R.id.matrix_relation_fragment_tv_31);
        tv44 = (TextView)layout.findViewById(R.id.matrix_relation_fragment_tv_44);
        tv43 = (TextView)layout.findViewById(R.id.matrix_relation_fragment_tv_43);
        tv42 = (TextView)layout.findViewById(R.id.matrix_relation_fragment_tv_42);
        tv41 = (TextView)layout.findViewById(R.id.matrix_relation_fragment_tv_41);
        tvY4 = (TextView)layout.findViewById(R.id.matrix_relation_fragment_tv_y4);
        tvY3 = (TextView)layout.findViewById(R.id.matrix_relation_fragment_tv_y3);
        tvY2 = (TextView)layout.findViewById(R.id.matrix_relation_fragment_tv_y2);
        tvY1 = (TextView)layout.findViewById(R.id.matrix_relation_fragment_tv_y1);
        tvX4 = (TextView)layout.findViewById(R.id.matrix_relation_fragment_tv_x4);
        tvX3 = (TextView)layout.findViewById(R.id.matrix_relation_fragment_tv_x3);
        tvX2 = (TextView)layout.findViewById(R.id.matrix_relation_fragment_tv_x2);
        tvX1 = (TextView)layout.findViewById(R.id.matrix_relation_fragment_tv_x1);

        // The LinearLayouts wrapping each TextView are the tap targets; their ids are what onClick
        // switches on.
        cell14Layout = (LinearLayout)layout.findViewById(R.id.matrix_relation_fragment_ll_14);
        cell13Layout = (LinearLayout)layout.findViewById(R.id.matrix_relation_fragment_ll_13);
        cell12Layout = (LinearLayout)layout.findViewById(R.id.matrix_relation_fragment_ll_12);
        cell11Layout = (LinearLayout)layout.findViewById(R.id.matrix_relation_fragment_ll_11);
        cell24Layout = (LinearLayout)layout.findViewById(R.id.matrix_relation_fragment_ll_24);
        cell23Layout = (LinearLayout)layout.findViewById(R.id.matrix_relation_fragment_ll_23);
        cell22Layout = (LinearLayout)layout.findViewById(R.id.matrix_relation_fragment_ll_22);
        cell21Layout = (LinearLayout)layout.findViewById(R.id.matrix_relation_fragment_ll_21);
        cell34Layout = (LinearLayout)layout.findViewById(R.id.matrix_relation_fragment_ll_34);
        cell33Layout = (LinearLayout)layout.findViewById(R.id.matrix_relation_fragment_ll_33);
        cell32Layout = (LinearLayout)layout.findViewById(R.id.matrix_relation_fragment_ll_32);
        cell31Layout = (LinearLayout)layout.findViewById(R.id.matrix_relation_fragment_ll_31);
        cell44Layout = (LinearLayout)layout.findViewById(R.id.matrix_relation_fragment_ll_44);
        cell43Layout = (LinearLayout)layout.findViewById(R.id.matrix_relation_fragment_ll_43);
        cell42Layout = (LinearLayout)layout.findViewById(R.id.matrix_relation_fragment_ll_42);
        cell41Layout = (LinearLayout)layout.findViewById(R.id.matrix_relation_fragment_ll_41);
        y4Layout = (LinearLayout)layout.findViewById(R.id.matrix_relation_fragment_ll_y4);
        y3Layout = (LinearLayout)layout.findViewById(R.id.matrix_relation_fragment_ll_y3);
        y2Layout = (LinearLayout)layout.findViewById(R.id.matrix_relation_fragment_ll_y2);
        y1Layout = (LinearLayout)layout.findViewById(R.id.matrix_relation_fragment_ll_y1);
        x4Layout = (LinearLayout)layout.findViewById(R.id.matrix_relation_fragment_ll_x4);
        x3Layout = (LinearLayout)layout.findViewById(R.id.matrix_relation_fragment_ll_x3);
        x2Layout = (LinearLayout)layout.findViewById(R.id.matrix_relation_fragment_ll_x2);
        x1Layout = (LinearLayout)layout.findViewById(R.id.matrix_relation_fragment_ll_x1);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.listview_footer_progressbar);
        // Header and footer are added here, before showEmptyState or loadPage first sets an
        // adapter. They shift data rows by one, which onItemClick and onScrollStateChanged both
        // account for.
        mListview.addHeaderView(layout, null, true);
        mListview.addFooterView(footerView, null, true);
        // These keys are the same strings that onClick passes to selectCell and that loadMatrix
        // stores in cellBeanMap; a count and its view are matched through them.
        cellViewMap.put("14", tv14);
        cellViewMap.put("13", tv13);
        cellViewMap.put("12", tv12);
        cellViewMap.put("11", tv11);
        cellViewMap.put("24", tv24);
        cellViewMap.put("23", tv23);
        cellViewMap.put("22", tv22);
        cellViewMap.put("21", tv21);
        cellViewMap.put("34", tv34);
        cellViewMap.put("33", tv33);
        cellViewMap.put("32", tv32);
        cellViewMap.put("31", tv31);
        cellViewMap.put("44", tv44);
        cellViewMap.put("43", tv43);
        cellViewMap.put("42", tv42);
        cellViewMap.put("41", tv41);
        cellViewMap.put("y4", tvY4);
        cellViewMap.put("y3", tvY3);
        cellViewMap.put("y2", tvY2);
        cellViewMap.put("y1", tvY1);
        cellViewMap.put("x4", tvX4);
        cellViewMap.put("x3", tvX3);
        cellViewMap.put("x2", tvX2);
        cellViewMap.put("x1", tvX1);
        mListview.setOnItemClickListener(new ItemClickListener(this));
		mListview.setOnScrollListener(this);
        cell14Layout.setOnClickListener(new ActivityClickListener(this));
        cell13Layout.setOnClickListener(new ActivityClickListener(this));
        cell12Layout.setOnClickListener(new ActivityClickListener(this));
        cell11Layout.setOnClickListener(new ActivityClickListener(this));
        cell24Layout.setOnClickListener(new ActivityClickListener(this));
        cell23Layout.setOnClickListener(new ActivityClickListener(this));
        cell22Layout.setOnClickListener(new ActivityClickListener(this));
        cell21Layout.setOnClickListener(new ActivityClickListener(this));
        cell34Layout.setOnClickListener(new ActivityClickListener(this));
        cell33Layout.setOnClickListener(new ActivityClickListener(this));
        cell32Layout.setOnClickListener(new ActivityClickListener(this));
        cell31Layout.setOnClickListener(new ActivityClickListener(this));
        cell44Layout.setOnClickListener(new ActivityClickListener(this));
        cell43Layout.setOnClickListener(new ActivityClickListener(this));
        cell42Layout.setOnClickListener(new ActivityClickListener(this));
        cell41Layout.setOnClickListener(new ActivityClickListener(this));
        y4Layout.setOnClickListener(new ActivityClickListener(this));
        y3Layout.setOnClickListener(new ActivityClickListener(this));
        y2Layout.setOnClickListener(new ActivityClickListener(this));
        y1Layout.setOnClickListener(new ActivityClickListener(this));
        x4Layout.setOnClickListener(new ActivityClickListener(this));
        x3Layout.setOnClickListener(new ActivityClickListener(this));
        x2Layout.setOnClickListener(new ActivityClickListener(this));
        x1Layout.setOnClickListener(new ActivityClickListener(this));
        // With launchFlag 1 the host is cast to ValueMatrixActivity to refresh its title, so that
        // flag must only be used when this fragment sits in that activity.
        if (launchFlag == 1){
			((ValueMatrixActivity) activity).refreshTitle();
        }
		return view;
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding and unregistering here pair with the bind in onCreateView and the register in
        // onActivityCreated, so the receiver hears nothing while the view is gone.
        unbinder.unbind();
        unregisterContactReceiver();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header grid and is skipped; positions 1 to n map to beanList index
        // position - 1. The size checks also reject the footer at position n + 1 and the single
        // no-data row, which only shows when beanList is empty.
        if (position > 0){
            if (beanList.size() != 0 && position - 1 < beanList.size() ){
				Intent intent=new Intent(activity, ValueMatrixPersonalStatusActivity.class);
				// The detail screen gets the tapped person plus the full query and the selected
				// cell. They are sent under the same extra names that the contact-change broadcast
				// carries, and onResume compares the broadcast's values with the current query.
				intent.putExtra("bean", beanList.get(position-1));
                intent.putExtra("clickKey", clickKey);
                intent.putExtra("goodId", goodId);
                intent.putExtra("goodName", goodName);
                intent.putExtra("time", queryDate);
                intent.putExtra("personId", personId);
				startActivity(intent);
			}
        }
    }

	@Override
	public void onPause() {
		// Leaving the screen drops cached images from memory, closes the loading dialog and
		// cancels this activity's requests.
		ImageLoader.getInstance().clearMemoryCache();
		AppUtils.dismissDialog(loadingDialog);
		httpClient.cancelRequests(activity, true);
		super.onPause();
	}

	@Override
    public void onResume() {
        // Reloads only when a contact-change broadcast arrived, a grid has been loaded before, and
        // the broadcast's object, date and person equal the current query. loadMatrix(1) then
        // reselects the previously chosen cell if the broadcast named it. Otherwise the pending
        // flag is dropped so the broadcast cannot cause a reload on a later resume.
        if (pendingRefresh && dataLoaded && motifyGoodId.equals(goodId) && motifyTime.equals(queryDate) && motifyPersonId.equals(personId)) {
            loadMatrix(1);
        } else {
            pendingRefresh = false;
        }
        super.onResume();
    }

	/**
	 * Required by OnScrollListener; paging is decided only when scrolling stops, in
	 * onScrollStateChanged.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Paging is checked only once the list comes to rest, not on every scroll event.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Rows run from 1 to getCount(), so getCount() + 1 is the footer, and the next page is
            // requested only once the footer is on screen. Example: with 10 rows loaded the footer
            // is at position 11.
            if (mListview.getLastVisiblePosition() == adapter.getCount() + 1 ) {
                // currentPage is advanced before the request, and loadPage moves it back through
                // rollbackPage if the page fails or returns nothing. With 23 IDs, and so 3 pages,
                // reaching the bottom while on page 3 does nothing.
                if ((currentPage + 1) <= totalPages) {
                    currentPage++;
                    loadPage(currentPage);
                }
            }
        }
	}

    /**
     * 列表滑到底部时按页加载人员数据，每页10条
     * @param page 当前页码
     */
	private void loadPage(int page){
		// Offline, the page number is rolled back at once and a toast is shown if the fragment is
		// still attached.
		if(NetworkUtil.isNetworkAvailable(activity)){
			// Reset for each request so onFinish can tell whether onSuccess accepted a response; a
			// failure or a non-OK result leaves it false and triggers a rollback.
			hasResult = false;
            RequestParams params = new RequestParams();
            List<String> list = new ArrayList<>();
            // Slices basicIdList into ten IDs per page, and the last page takes the remainder.
            // Example: with 23 IDs, page 3 gives indices 20 to 22. page must be at most
            // totalPages, otherwise the start index passes the end and subList throws.
            if (page * 10 <= basicIdList.size()){
                list = basicIdList.subList((page - 1) * 10, page * 10);
            } else {
                list = basicIdList.subList((page - 1) * 10, basicIdList.size());
            }
            // Joins the slice with commas and no trailing separator, such as "a,b,c".
            StringBuilder sb = new StringBuilder();
            for (int ii = 0; ii < list.size(); ii++) {
                if (ii == 0) {
                    sb.append(list.get(ii));
                } else {
                    sb.append("," + list.get(ii));
                }
            }
            params.put("basic_ids", sb.toString());
            params.put("os", "1");
            params.put("ver", "9.55");
            // Same authentication fields as loadMatrix: the stored product id, and the token
            // joined directly with the model id.
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token")+prefs.getString("modelid"));
            // Cookies saved by PersistentCookieStore are formatted in browser-compatible form and
            // handed to the post call together with the form parameters.
            CookieSpecBase cookSpecBase = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.quotaBasicListUrl, cookSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {

                @Override
                public void onFinish() {
                    // onFinish branches on the currentPage field, not on the page argument. Page 1
                    // hides the full loading dialog; later pages hide only the footer spinner.
                    if(currentPage == 1){
                        AppUtils.dismissDialog(loadingDialog);
                    } else {
                        footerProgress.setVisibility(View.GONE);
                    }
                    // Cancels whatever requests remain for this activity once this one ends.
                    httpClient.cancelRequests(activity, true);
                    // 如果有以上部分返回数据，加载更多不回滚
                    if (!hasResult) {
                        rollbackPage();
                    }
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    // Page 1 blocks the screen with the loading dialog; later pages show only the
                    // footer spinner, so the rows already loaded stay usable.
                    if(currentPage == 1){
                        AppUtils.showDialog(loadingDialog, activity);
                    } else {
                        footerProgress.setVisibility(View.VISIBLE);
                    }
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // A response counts only with HTTP 200 and an OK result; anything else leaves
                    // hasResult false, and onFinish then rolls back.
                    if(statusCode == 200 && JsonDataParser.isResultOk(response)){
                        hasResult = true;
                        List<ValueMatrixListItemBean> list = JsonUtils.parseDataArray(response, ValueMatrixListItemBean.class);
                        // An accepted but empty page rolls back here. onFinish does not roll back
                        // a second time, because hasResult is already true.
                        if(list.size() == 0){
                            rollbackPage();
                        } else {
                            // Page 1 empties the old list object, points beanList at the parsed
                            // one and re-sets the adapter, which also replaces the no-data row.
                            // Later pages append to beanList and only notify the adapter.
                            if (currentPage == 1){
                                beanList.clear();
                                beanList = list;
                                adapter.setItems(beanList);
                                if (mListview != null)
                                    mListview.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {
                                beanList.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    super.onSuccess(statusCode, response);
                }
            });
		} else {
            rollbackPage();
			if(isAdded()){
				ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
			}
		}
	}

    /**
     * 创建新的fragment
     * @param launchFlag 页面跳转标识，为1时刷新所在页面标题
     * @return 新的fragment
     */
    public static RelationMatrixFragment newInstance(int launchFlag) {
        // The flag travels in the argument bundle, so it survives the fragment being re-created
        // and is read back in onCreate.
        RelationMatrixFragment f = new RelationMatrixFragment();
        Bundle args = new Bundle();
        args.putInt("flag", launchFlag);
        f.setArguments(args);
        return f;
    }

    /**
     * 显示无数据
     */
    private void showEmptyState(){
        // Swaps the no-data row in only while beanList is empty and the list view exists; with
        // rows present it does nothing.
        if(beanList.size() == 0 && mListview != null){
            adapter.setItems(emptyList);
            mListview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载数据后，设置四象限显示
     */
    private void refreshCellTexts() {
        // Draws every grid cell from cellBeanMap: a present cell shows its ID count in an
        // unselected circle sized by that count, and an absent cell is hidden. A non-empty
        // basicIds with commas counts its parts and anything else counts as 1, so "a,b,c" is 3 and
        // an empty string is 1.
        int count;
        float pxSize;
        float textSize;
        ViewGroup.LayoutParams layoutParams;
        for (int ii = 1; ii < 5 ;ii++) {
            for (int jj = 1; jj < 5; jj++) {
                // Builds the grid keys "11" to "44" from row ii and column jj, in the same
                // comma-free form that loadMatrix stores.
                String key = String.valueOf(ii) + String.valueOf(jj);
                if (cellBeanMap.containsKey(key)) {
                    ValueMatrixIdsBean ids = cellBeanMap.get(key);
                    if(!TextUtils.isEmpty(ids.basicIds) && ids.basicIds.contains(",")){
                        count = ids.basicIds.split(",").length;
                    }else{
                        count =1;
                    }
                    cellViewMap.get(key).setText(String.valueOf(count));
                    // Every visible cell is reset to the unselected look, so a reload clears any
                    // highlight left by selectCell.
                    cellViewMap.get(key).setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                    cellViewMap.get(key).setTextColor(ContextCompat.getColor(activity,R.color.valuematrix_chart_text_color));
                    textSize = 16;
                    pxSize = 124;
                    layoutParams = cellViewMap.get(key).getLayoutParams();
                    // 根据最多个数计算当前人数比率，调整圆圈大小。圆圈尺寸46-124，字体10-16号
                    if (maxCount != minCount) {
                        pxSize = 78 * (count - minCount) / (maxCount - minCount) + 46;
                        textSize = 6 * (count - minCount) / (maxCount - minCount) + 10;
                    }
                    // The same size goes to both width and height, so the cell stays square.
                    layoutParams.width = Math.round(pxSize);
                    layoutParams.height = Math.round(pxSize);
                    cellViewMap.get(key).setLayoutParams(layoutParams);
                    cellViewMap.get(key).setTextSize(textSize);
                    cellViewMap.get(key).setVisibility(View.VISIBLE);
                } else {
                    cellViewMap.get(key).setVisibility(View.GONE);
                }
            }
            // After each row ii, the axis labels x(ii) and y(ii) are filled in parentheses, and an
            // axis with no entry shows "(0)". Axis labels are only relabelled here, never resized
            // or hidden.
            String xKey = "x" + String.valueOf(ii);
            String yKey = "y" + String.valueOf(ii);
            if (cellBeanMap.containsKey(xKey)) {
                ValueMatrixIdsBean ids = cellBeanMap.get(xKey);
                if(!TextUtils.isEmpty(ids.basicIds) && ids.basicIds.contains(",")){
                    count = ids.basicIds.split(",").length;
                }else{
                    count =1;
                }
                // The axis count uses the merged ID string that loadMatrix built. Example: x1 with
                // "a,b" from cell 11 and "c" from cell 12 shows (3).
                cellViewMap.get(xKey).setText("(" + String.valueOf(count) + ")");
            } else {
                cellViewMap.get(xKey).setText("(0)");
            }

            if (cellBeanMap.containsKey(yKey)) {
                ValueMatrixIdsBean ids = cellBeanMap.get(yKey);
                if(!TextUtils.isEmpty(ids.basicIds) && ids.basicIds.contains(",")){
                    count = ids.basicIds.split(",").length;
                }else{
                    count =1;
                }
                cellViewMap.get(yKey).setText("(" + String.valueOf(count) + ")");
            } else {
                cellViewMap.get(yKey).setText("(0)");
            }
        }
    }

    /**
     * Only records the broadcast's clickKey, goodId, time and personId and marks a refresh as
     * pending. The reload itself waits for onResume, which compares these values with the current
     * query.
     */
    private class ContactMotifyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.valuematrix.contact.motify")){
                motifyClickKey = intent.getStringExtra("clickKey");
                motifyGoodId = intent.getStringExtra("goodId");
                motifyTime = intent.getStringExtra("time");
                motifyPersonId = intent.getStringExtra("personId");
                pendingRefresh = true;
            }
        }
    }

    /**
     * 注册广播
     */
    private void registerContactReceiver() {
        // The null check makes registration idempotent. The receiver is registered on the host
        // activity, so it has to be unregistered before the view goes, as onDestroyView does.
        if (contactReceiver == null) {
            contactReceiver = new ContactMotifyReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.pelvelix.idaoweiv7.activity.valuematrix.contact.motify");
            activity.registerReceiver(contactReceiver, filter);
        }
    }

    /**
     * 取消注册广播
     */
    private void unregisterContactReceiver() {
        // Clearing the field lets a later registerContactReceiver create and register a fresh
        // receiver.
        if (contactReceiver != null) {
            activity.unregisterReceiver(contactReceiver);
            contactReceiver = null;
        }
    }

    /**
     * 设置查询参数信息并加载
     * @param time 查询日期
     * @param goodId 查询对象ID
     * @param personId 人员ID，"-1"时不按人员查询
     * @param name 查询对象名称
     */
	public void loadWithParams(String time, String goodId, String personId, String name){
        // The query is stored before loading, so the request, onResume's comparison and the detail
        // screen's extras all use these values. Loading with flag 0 never reselects a cell
        // afterwards.
        this.queryDate = time;
        this.goodId = goodId;
        this.personId = personId;
        this.goodName = name;
		loadMatrix(0);
	}

    /**
     * 界面加载接口
     * @param flag 为1时加载完成后重新展开广播传回的象限
     */
    private void loadMatrix(final int flag){
        // Empties the person list and shows the no-data row before requesting, so the old rows of
        // a tapped cell vanish even if the request fails. basicIdList, clickKey and the paging
        // counters are left unchanged.
        beanList.clear();
        showEmptyState();
		if (NetworkUtil.isNetworkAvailable(activity)) {
			RequestParams params = new RequestParams();
            params.put("type", "1");
            params.put("query_date", queryDate);
            params.put("obj_id", goodId);
            // A personId of "-1" means no person filter, so query_who is left out entirely.
            if (!"-1".equals(personId)){
                params.put("query_who", personId);
            }
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token")+prefs.getString("modelid"));
            CookieSpecBase cookSpecBase = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.quotaMatrixUrl, cookSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {
				@Override
				public void onFinish() {
                    // Clearing pendingRefresh when the request finishes uses up the broadcast, so
                    // a later onResume does not reload for it again.
                    pendingRefresh = false;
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
                            // dataLoaded becomes true on the first accepted grid and stays true;
                            // onResume needs it before it will reload.
                            dataLoaded = true;
                            int count;
                            List<ValueMatrixIdsBean> list = JsonUtils.parseDataArray(response, ValueMatrixIdsBean.class);
                            ValueMatrixIdsBean ids;
                            // The map and the count bounds are rebuilt from scratch on every
                            // accepted response, so cells missing from the new data disappear.
                            cellBeanMap.clear();
                            maxCount = 0;
                            minCount = 0;
                            StringBuilder x1Builder = new StringBuilder();
                            StringBuilder x2Builder = new StringBuilder();
                            StringBuilder x3Builder = new StringBuilder();
                            StringBuilder x4Builder = new StringBuilder();
                            StringBuilder y1Builder = new StringBuilder();
                            StringBuilder y2Builder = new StringBuilder();
                            StringBuilder y3Builder = new StringBuilder();
                            StringBuilder y4Builder = new StringBuilder();
							for (int ii = 0; ii < list.size(); ii++) {
                                ids = list.get(ii);
                                // xy is stored with its commas removed; an xy of "1,2" becomes key
                                // "12", matching cellViewMap.
                                String key = ids.xy;
                                cellBeanMap.put(key.replaceAll(",",""), ids);
                                // The first character picks the x axis group and the last
                                // character picks the y group, so entry "1,2" feeds x1 and y2.
                                // Each group gathers its cells' ID strings, each followed by a
                                // comma.
                                if (key.startsWith("1")) {
                                    x1Builder.append(ids.basicIds).append(",");
                                }
                                if (key.startsWith("2")) {
                                    x2Builder.append(ids.basicIds).append(",");
                                }
                                if (key.startsWith("3")) {
                                    x3Builder.append(ids.basicIds).append(",");
                                }
                                if (key.startsWith("4")) {
                                    x4Builder.append(ids.basicIds).append(",");
                                }
                                if (key.endsWith("4")) {
                                    y4Builder.append(ids.basicIds).append(",");
                                }
                                if (key.endsWith("3")) {
                                    y3Builder.append(ids.basicIds).append(",");
                                }
                                if (key.endsWith("2")) {
                                    y2Builder.append(ids.basicIds).append(",");
                                }
                                if (key.endsWith("1")) {
                                    y1Builder.append(ids.basicIds).append(",");
                                }

                                // Counts this entry's IDs the same way refreshCellTexts does and
                                // tracks the largest and smallest count for sizing the circles.
                                if(!TextUtils.isEmpty(ids.basicIds) && ids.basicIds.contains(",")){
                                    count = ids.basicIds.split(",").length;
                                }else{
                                    count =1;
                                }
                                if (count > maxCount) {
                                    maxCount = count;
                                }
                                if (count < minCount) {
                                    minCount = count;
                                }
                            }
                            // An axis group is stored only when some cell fed it, and its trailing
                            // comma is cut at lastIndexOf(","), so "a,b,c," becomes "a,b,c". A
                            // group with no cells gets no entry and its label shows (0).
                            if (!TextUtils.isEmpty(x1Builder)) {
                                ValueMatrixIdsBean xIds = new ValueMatrixIdsBean();
                                xIds.xy = "x1";
                                xIds.basicIds = x1Builder.substring(0, x1Builder.lastIndexOf(","));
                                cellBeanMap.put("x1", xIds);
                            }
                            if (!TextUtils.isEmpty(x2Builder)) {
                                ValueMatrixIdsBean xIds = new ValueMatrixIdsBean();
                                xIds.xy = "x2";
                                xIds.basicIds = x2Builder.substring(0, x2Builder.lastIndexOf(","));
                                cellBeanMap.put("x2", xIds);
                            }
                            if (!TextUtils.isEmpty(x3Builder)) {
                                ValueMatrixIdsBean xIds = new ValueMatrixIdsBean();
                                xIds.xy = "x3";
                                xIds.basicIds = x3Builder.substring(0, x3Builder.lastIndexOf(","));
                                cellBeanMap.put("x3", xIds);
                            }
                            if (!TextUtils.isEmpty(x4Builder)) {
                                ValueMatrixIdsBean xIds = new ValueMatrixIdsBean();
                                xIds.xy = "x4";
                                xIds.basicIds = x4Builder.substring(0, x4Builder.lastIndexOf(","));
                                cellBeanMap.put("x4", xIds);
                            }
                            if (!TextUtils.isEmpty(y1Builder)) {
                                ValueMatrixIdsBean yIds = new ValueMatrixIdsBean();
                                yIds.xy = "y1";
                                yIds.basicIds = y1Builder.substring(0, y1Builder.lastIndexOf(","));
                                cellBeanMap.put("y1", yIds);
                            }
                            if (!TextUtils.isEmpty(y2Builder)) {
                                ValueMatrixIdsBean yIds = new ValueMatrixIdsBean();
                                yIds.xy = "y2";
                                yIds.basicIds = y2Builder.substring(0, y2Builder.lastIndexOf(","));
                                cellBeanMap.put("y2", yIds);
                            }
                            if (!TextUtils.isEmpty(y3Builder)) {
                                ValueMatrixIdsBean yIds = new ValueMatrixIdsBean();
                                yIds.xy = "y3";
                                yIds.basicIds = y3Builder.substring(0, y3Builder.lastIndexOf(","));
                                cellBeanMap.put("y3", yIds);
                            }
                            if (!TextUtils.isEmpty(y4Builder)) {
                                ValueMatrixIdsBean yIds = new ValueMatrixIdsBean();
                                yIds.xy = "y4";
                                yIds.basicIds = y4Builder.substring(0, y4Builder.lastIndexOf(","));
                                cellBeanMap.put("y4", yIds);
                            }
                            // Redraws all circles and axis labels from the rebuilt map before any
                            // reselection.
                            refreshCellTexts();
                            // 请求成功之后加载本象限内容
                            if (flag == 1 && motifyClickKey.equals(clickKey)) {
                                selectCell(motifyClickKey);
                            }
						} else {
							// A non-OK result shows the server's message, and a status other than
							// 200 shows a generic failure text. Both are skipped once the fragment
							// is detached.
							if(isAdded()){
								ToastCompat.makeToast(activity, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						if(isAdded()){
							ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
						}
					}
					super.onSuccess(statusCode, response);
				}
			});
		} else {
			if(isAdded()){
				ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
			}
		}
    }

    /**
     * 四象限点击,展示选中象限人数人员名单
     * @param key 象限坐标
     */
    private void selectCell(String key) {
        // Keys absent from cellBeanMap are ignored, so tapping an empty cell or an axis showing
        // (0) changes nothing.
        if (cellBeanMap.containsKey(key)) {
            // A y key highlights the present grid cells ending in its digit, an x key those
            // starting with it, and any other key only itself. Every other grid cell is reset to
            // the unselected look, and axis labels are never restyled. Example: y4 highlights 14,
            // 24, 34 and 44 where present.
            if ("y4".equals(key)) {
                for (Map.Entry<String, TextView> entry : cellViewMap.entrySet()) {
                    if (("14".equals(entry.getKey()) || "24".equals(entry.getKey()) || "34".equals(entry.getKey()) || "44".equals(entry.getKey()))
                            && cellBeanMap.containsKey(entry.getKey())) {
                        entry.getValue().setBackgroundResource(R.drawable.valuematrix_chart_circle_press_shape);
                        entry.getValue().setTextColor(ContextCompat.getColor(activity,R.color.white));
                        } else {
                        if (!entry.getKey().startsWith("x") && !entry.getKey().startsWith("y")) {
                            entry.getValue().setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                            entry.getValue().setTextColor(ContextCompat.getColor(activity,R.color.valuematrix_chart_text_color));
                        }
                    }
                }
            } else if ("y3".equals(key)) {
                for (Map.Entry<String, TextView> entry : cellViewMap.entrySet()) {
                    if (("13".equals(entry.getKey()) || "23".equals(entry.getKey()) || "33".equals(entry.getKey()) || "43".equals(entry.getKey()))
                            && cellBeanMap.containsKey(entry.getKey())) {
                        entry.getValue().setBackgroundResource(R.drawable.valuematrix_chart_circle_press_shape);
                        entry.getValue().setTextColor(ContextCompat.getColor(activity,R.color.white));
                } else {
                        if (!entry.getKey().startsWith("x") && !entry.getKey().startsWith("y")) {
                            entry.getValue().setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                            entry.getValue().setTextColor(ContextCompat.getColor(activity,R.color.valuematrix_chart_text_color));
                    }
                }
            }
            } else if ("y2".equals(key)) {
                for (Map.Entry<String, TextView> entry : cellViewMap.entrySet()) {
                    if (("12".equals(entry.getKey()) || "22".equals(entry.getKey()) || "32".equals(entry.getKey()) || "42".equals(entry.getKey()))
                            && cellBeanMap.containsKey(entry.getKey())) {
                        entry.getValue().setBackgroundResource(R.drawable.valuematrix_chart_circle_press_shape);
                        entry.getValue().setTextColor(ContextCompat.getColor(activity,R.color.white));
                } else {
                        if (!entry.getKey().startsWith("x") && !entry.getKey().startsWith("y")) {
                            entry.getValue().setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                            entry.getValue().setTextColor(ContextCompat.getColor(activity,R.color.valuematrix_chart_text_color));
                    }
                }
            }
            } else if ("y1".equals(key)) {
                for (Map.Entry<String, TextView> entry : cellViewMap.entrySet()) {
                    if (("11".equals(entry.getKey()) || "21".equals(entry.getKey()) || "31".equals(entry.getKey()) || "41".equals(entry.getKey()))
                            && cellBeanMap.containsKey(entry.getKey())) {
                        entry.getValue().setBackgroundResource(R.drawable.valuematrix_chart_circle_press_shape);
                        entry.getValue().setTextColor(ContextCompat.getColor(activity,R.color.white));
                } else {
                        if (!entry.getKey().startsWith("x") && !entry.getKey().startsWith("y")) {
                            entry.getValue().setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                            entry.getValue().setTextColor(ContextCompat.getColor(activity,R.color.valuematrix_chart_text_color));
                    }
                }
            }
            } else if ("x1".equals(key)) {
                for (Map.Entry<String, TextView> entry : cellViewMap.entrySet()) {
                    if (("11".equals(entry.getKey()) || "12".equals(entry.getKey()) || "13".equals(entry.getKey()) || "14".equals(entry.getKey()))
                            && cellBeanMap.containsKey(entry.getKey())) {
                        entry.getValue().setBackgroundResource(R.drawable.valuematrix_chart_circle_press_shape);
                        entry.getValue().setTextColor(ContextCompat.getColor(activity,R.color.white));
                } else {
                        if (!entry.getKey().startsWith("x") && !entry.getKey().startsWith("y")) {
                            entry.getValue().setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                            entry.getValue().setTextColor(ContextCompat.getColor(activity,R.color.valuematrix_chart_text_color));
                    }
                }
            }
            } else if ("x2".equals(key)) {
                for (Map.Entry<String, TextView> entry : cellViewMap.entrySet()) {
                    if (("21".equals(entry.getKey()) || "22".equals(entry.getKey()) || "23".equals(entry.getKey()) || "24".equals(entry.getKey()))
                            && cellBeanMap.containsKey(entry.getKey())) {
                        entry.getValue().setBackgroundResource(R.drawable.valuematrix_chart_circle_press_shape);
                        entry.getValue().setTextColor(ContextCompat.getColor(activity,R.color.white));
                } else {
                        if (!entry.getKey().startsWith("x") && !entry.getKey().startsWith("y")) {
                            entry.getValue().setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                            entry.getValue().setTextColor(ContextCompat.getColor(activity,R.color.valuematrix_chart_text_color));
                    }
                }
            }
            } else if ("x3".equals(key)) {
                for (Map.Entry<String, TextView> entry : cellViewMap.entrySet()) {
                    if (("31".equals(entry.getKey()) || "32".equals(entry.getKey()) || "33".equals(entry.getKey()) || "34".equals(entry.getKey()))
                            && cellBeanMap.containsKey(entry.getKey())) {
                        entry.getValue().setBackgroundResource(R.drawable.valuematrix_chart_circle_press_shape);
                        entry.getValue().setTextColor(ContextCompat.getColor(activity,R.color.white));
                } else {
                        if (!entry.getKey().startsWith("x") && !entry.getKey().startsWith("y")) {
                            entry.getValue().setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                            entry.getValue().setTextColor(ContextCompat.getColor(activity,R.color.valuematrix_chart_text_color));
                    }
                }
            }
            } else if ("x4".equals(key)) {
                for (Map.Entry<String, TextView> entry : cellViewMap.entrySet()) {
                    if (("41".equals(entry.getKey()) || "42".equals(entry.getKey()) || "43".equals(entry.getKey()) || "44".equals(entry.getKey()))
                            && cellBeanMap.containsKey(entry.getKey())) {
                        entry.getValue().setBackgroundResource(R.drawable.valuematrix_chart_circle_press_shape);
                        entry.getValue().setTextColor(ContextCompat.getColor(activity,R.color.white));
                } else {
                        if (!entry.getKey().startsWith("x") && !entry.getKey().startsWith("y")) {
                            entry.getValue().setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                            entry.getValue().setTextColor(ContextCompat.getColor(activity,R.color.valuematrix_chart_text_color));
                    }
                }
            }
            } else {
                for (Map.Entry<String, TextView> entry : cellViewMap.entrySet()) {
                    if (entry.getKey().equals(key)) {
                        entry.getValue().setBackgroundResource(R.drawable.valuematrix_chart_circle_press_shape);
                        entry.getValue().setTextColor(ContextCompat.getColor(activity,R.color.white));
                } else {
                        if (!entry.getKey().startsWith("x") && !entry.getKey().startsWith("y")) {
                            entry.getValue().setBackgroundResource(R.drawable.valuematrix_chart_circle_normal_shape);
                            entry.getValue().setTextColor(ContextCompat.getColor(activity,R.color.valuematrix_chart_text_color));
                    }
                }
            }
            }

            // The selected key's IDs become basicIdList, and a string with no comma counts as a
            // single ID. clickKey is what onItemClick and the contact broadcast comparison use.
            basicIdList.clear();
            clickKey = key;
            String ids = cellBeanMap.get(key).basicIds;
            if (ids.contains(",")){
                basicIdList.addAll(Arrays.asList(ids.split(",")));
            } else {
                basicIdList.add(ids);
            }
            // Example: 23 IDs give totalPages = ceil(23 / 10) = 3. Paging then restarts at page 1,
            // which brings up the loading dialog.
            totalPages = (int) Math.ceil((double)basicIdList.size() / 10.0);
            currentPage = 1;
            loadPage(currentPage);
        }
    }

    /**
     * 每页数据请求失败，页码回滚一页
     */
    private void rollbackPage() {
        // A failed later page steps currentPage back, so the next scroll to the bottom retries it;
        // a failed first page clears the rows instead. showEmptyState then shows the no-data row
        // only when nothing is left.
        if (currentPage > 1) {
            currentPage--;
        } else {
            beanList.clear();
        }
        showEmptyState();
    }
}
