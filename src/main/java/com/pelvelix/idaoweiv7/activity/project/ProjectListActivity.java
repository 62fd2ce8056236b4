/*
 * Shows a paged, filterable and sortable list of projects fetched from the server, and is also
 * reused as a project picker by other screens. The launch flag read in initData sets listType,
 * which decides the title bar controls, the starting filterType and sortType, and what tapping an
 * item does. Every list change goes through loadProjects: first load, pull to refresh, load more,
 * a new sort from the popup, a new filter, or a newly added project. loadProjects turns
 * filterType, sortType and a page number into POST parameters and merges the reply into
 * projectList. pageNo, totalPages and canLoad are shared between the paging callbacks and the
 * response handler. restorePageOnFailure and updateEmptyView undo a failed page step or show a
 * placeholder when nothing is left.
 */
package com.pelvelix.idaoweiv7.activity.project;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.PayoutAddActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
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
 * Receives its own view clicks, list item taps, and the XListView pull-down and pull-up callbacks.
 * All list, paging, filter and sort state lives in the fields below and is read and written by
 * those callbacks and by the HTTP handlers they start.
 */
public class ProjectListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.XListViewListener {
    private TextView titleText;// 标题
    private ImageView addIcon;// 添加图标
    private ImageView choiceIcon;// 筛选图标
    /**
     * Shown only while filter 7 or 18 is active; tapping it sends the clear-unread request.
     */
    private TextView clearUnreadText;// 一键清除未读消息
    private TextView clearUnreadLine;// 竖线
    private TextView sortText;// 排序
    private RelativeLayout titleLayout;// 标题
    private TextView backText;// 返回
    private LinearLayout topLayout;// 顶部布局
    private TextView countText;// 总条数
    private TextView choiceText;// 选择项
    private XListView listView;
    private ProjectListAdapter2 adapter;
    /**
     * Rows currently shown. A first load or refresh replaces it, load more appends to it, and rows
     * are edited in place when marked read or when returned from the detail screen.
     */
    private List<ProjectListItemBean> projectList = new ArrayList<>();
    /**
     * Holds the single no-data string. It is handed to the adapter in place of projectList, so an
     * empty or failed result still shows one placeholder row.
     */
    private List<String> emptyMessages = new ArrayList<>();
    /**
     * Page last requested. onLoadMore raises it before sending the request, and the handlers lower
     * it again when that page fails or comes back empty, so it ends up at the last page actually
     * shown.
     */
    private int pageNo = 1;
    /**
     * Page count from the last non-empty first load or refresh; load more stops once pageNo + 1
     * would pass it.
     */
    private int totalPages = 1;
    /**
     * False while a list request is in flight: loadProjects clears it and onFinish sets it again.
     * onLoadMore and onRefresh ignore gestures while it is false.
     */
    private boolean canLoad = true;
    /**
     * The message code posted to messageHandler when no further page exists.
     */
    private final int MSG_NO_MORE_DATA = 11;
    /**
     * Request codes matched in onActivityResult to tell apart the add, filter and detail screens.
     */
    private final int REQUEST_ADD_PROJECT = 12;
    private final int REQUEST_CHOICE = 13;
    private final int REQUEST_PROJECT_INFO = 14;
    private PopupWindow sortPopup;
    private View sortPopupView;
    private TextView sortTimeText;
    private TextView sortCompText;
    private TextView sortStartPositiveText;
    private TextView sortStartReverseText;
    private TextView sortCreatePositiveText;
    private TextView sortCreateReverseText;
    /**
     * Check mark drawn at the right end of the selected sort row; its bounds are fixed in
     * initView.
     */
    private Drawable checkedIcon;
    /**
     * initData also uses 2 for one customer's projects and 5 for picking a project for a payout
     * request.
     */
    private int listType;// 0-项目列表;1-项目关联到单据则展示列表
    /**
     * Selects which filter parameters loadProjects sends. It is set from the launch flag or from
     * the filter screen's choiceFlag; 0 means the current user's projects in progress.
     */
    private int filterType = 0;// 筛选类型
    /**
     * Ranges 0 to 5. loadProjects maps it to order = sortType / 2 + 1 and sort = sortType % 2 + 1;
     * for example, 3 gives order 2 and sort 2, which is start time descending.
     */
    private int sortType = 0;// 排序方式
    /**
     * Times of the last two title bar taps, compared to detect a double tap.
     */
    private long previousClickTime, currentClickTime;// 上次点击时间
    /**
     * Extra value needed by some filters, such as a customer id, a name, a code, an item id or a
     * projectIds value; its meaning depends on filterType.
     */
    private String choiceValue;
    /**
     * Handler on the thread that built the activity. onLoadMore posts MSG_NO_MORE_DATA here, so
     * the toast and stopRefreshing run on a later pass of the message loop, after onLoadMore has
     * returned.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any other message code only reaches the default handling.
            if (msg.what == MSG_NO_MORE_DATA) {
                ToastCompat.makeToast(mContext, R.string.no_more_project_list, Toast.LENGTH_SHORT).show();
                stopRefreshing();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 绘制View
     */
    @Override
    @SuppressLint("InflateParams")
    protected void initView() {
        // Binds all views, builds the sort popup and wires the listeners. initData reads views set
        // here (choiceIcon, countText, choiceText and others), so this must run before it.
        titleText = (TextView) findViewById(R.id.project_list_tv_title);
        addIcon = (ImageView) findViewById(R.id.project_list_iv_add);
        choiceIcon = (ImageView) findViewById(R.id.project_list_iv_choice);
        clearUnreadText = (TextView) findViewById(R.id.project_list_top_tv_clear_unread);
        sortText = (TextView) findViewById(R.id.project_list_top_tv_sort);
        clearUnreadLine = (TextView) findViewById(R.id.project_list_top_tv_line);
        backText = (TextView) findViewById(R.id.project_list_tv_back);
        listView = (XListView) findViewById(R.id.project_list_listview);
        countText = (TextView) findViewById(R.id.project_list_top_tv_count);
        choiceText = (TextView) findViewById(R.id.project_list_top_tv_choice);
        titleLayout = (RelativeLayout) findViewById(R.id.project_list_title);
        topLayout = (LinearLayout) findViewById(R.id.project_list_ll_top);
        // The popup reuses a layout shared with the connection list. Its two time rows are
        // relabelled as end-time sorts, the surname row is hidden, and the start and create rows
        // are made visible.
        sortPopupView = this.getLayoutInflater().inflate(R.layout.popview_connection_list_sort, null);
        sortTimeText = (TextView) sortPopupView.findViewById(R.id.popview_connection_sort_tv_time);// 截止时间顺序
        sortCompText = (TextView) sortPopupView.findViewById(R.id.popview_connection_sort_tv_comp);// 截止时间倒序
        sortStartPositiveText = (TextView) sortPopupView.findViewById(R.id.popview_project_sort_tv_start_positive);// 开始时间升序
        sortStartReverseText = (TextView) sortPopupView.findViewById(R.id.popview_project_sort_tv_start_reverse);// 开始时间降序
        sortCreatePositiveText = (TextView) sortPopupView.findViewById(R.id.popview_project_sort_tv_create_positive);// 新建时间升序
        sortCreateReverseText = (TextView) sortPopupView.findViewById(R.id.popview_project_sort_tv_create_reverse);// 新建时间降序
        TextView sortStartPositiveTLine = (TextView) sortPopupView.findViewById(R.id.popview_project_sort_tv_start_positive_line);
        TextView sortStartReverseLine = (TextView) sortPopupView.findViewById(R.id.popview_project_sort_tv_start_reverse_line);
        TextView sortCreatePositiveLine = (TextView) sortPopupView.findViewById(R.id.popview_project_sort_tv_create_positive_line);
        TextView sortSurnamesText = (TextView) sortPopupView.findViewById(R.id.popview_connection_sort_tv_surnames);// 姓名顺序
        TextView sortSurnamesLine = (TextView) sortPopupView.findViewById(R.id.popview_connection_sort_tv_surnames_line);// 占位线
        TextView sortBgText = (TextView) sortPopupView.findViewById(R.id.popview_connection_sort_tv_bg);
        sortTimeText.setText(R.string.project_list_sort_end_positive);
        sortCompText.setText(R.string.project_list_sort_end_reverse);
        sortTimeText.setTextSize(16);
        sortCompText.setTextSize(16);
        sortSurnamesText.setVisibility(View.GONE);
        sortSurnamesLine.setVisibility(View.GONE);
        // Full width and full screen height. With clipping off, the popup can extend past the
        // window bottom, and its grey background row (sortBgText) closes it when tapped. The
        // transparent background drawable is what lets outside touches dismiss it.
        sortPopup = new PopupWindow(sortPopupView, LayoutParams.MATCH_PARENT,
                AppUtils.getFullScreenHeight(this), true);
        sortPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sortPopup.setOutsideTouchable(true);
        sortPopup.setClippingEnabled(false);
        addIcon.setOnClickListener(new ActivityClickListener(this));
        sortText.setOnClickListener(new ActivityClickListener(this));

        sortStartPositiveText.setVisibility(View.VISIBLE);
        sortStartReverseText.setVisibility(View.VISIBLE);
        sortCreatePositiveText.setVisibility(View.VISIBLE);
        sortCreateReverseText.setVisibility(View.VISIBLE);
        sortStartPositiveTLine.setVisibility(View.VISIBLE);
        sortStartReverseLine.setVisibility(View.VISIBLE);
        sortCreatePositiveLine.setVisibility(View.VISIBLE);

        sortTimeText.setOnClickListener(new ActivityClickListener(this));
        sortCompText.setOnClickListener(new ActivityClickListener(this));
        sortStartPositiveText.setOnClickListener(new ActivityClickListener(this));
        sortStartReverseText.setOnClickListener(new ActivityClickListener(this));
        sortCreatePositiveText.setOnClickListener(new ActivityClickListener(this));
        sortCreateReverseText.setOnClickListener(new ActivityClickListener(this));
        sortBgText.setOnClickListener(new ActivityClickListener(this));
        checkedIcon = ContextCompat.getDrawable(mContext, R.mipmap.icon_checked);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
        // here or the check mark would have zero size.
        checkedIcon.setBounds(0, 0, checkedIcon.getMinimumWidth(), checkedIcon.getMinimumHeight());
        listView.setPullLoadEnable(true, true);
        // Sends the list's pull-down gesture to onRefresh and its pull-up gesture to onLoadMore.
        listView.setXListViewListener(this);
        // The title bar uses this activity directly as its listener; onClick counts taps on it for
        // double-tap to top.
        titleLayout.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // Fills the placeholder list once, reads the launch flag, sets up that mode, and then
        // starts the first load.
        emptyMessages.add(getString(R.string.no_data));
        adapter = new ProjectListAdapter2(mContext, listView);
        Intent intent = getIntent();
        // A missing flag defaults to 0, the main list mode.
        listType = intent.getIntExtra("flag", 0);
        if (listType == 0) {// 主界面进入
            choiceIcon.setOnClickListener(new ActivityClickListener(this));
            clearUnreadText.setOnClickListener(new ActivityClickListener(this));
            countText.setText("0");
            // This label matches filterType 0, which loads projects in progress.
            choiceText.setText("“" + mContext.getString(R.string.project_status_loading) + "”");// 默认为正在执行的项目
            titleText.setText(R.string.project_list);
            listView.setOnItemClickListener(new ItemClickListener(this));
        } else if (listType == 1) {// 跳转页面进入
            // The modes opened from other screens tint the status bar to the title bar colour.
            SystemBarTintManager tintHelper = new SystemBarTintManager(this);
            tintHelper.setTintEnabled(true);
            tintHelper.setTintResource(R.color.main_listtitle_color);// 标题栏背景颜色
            choiceIcon.setVisibility(View.GONE);
            addIcon.setVisibility(View.GONE);
            countText.setText("0");
            titleText.setText(R.string.project_list);
            listView.setOnItemClickListener(new ItemClickListener(this));
            backText.setVisibility(View.VISIBLE);
            backText.setOnClickListener(new ActivityClickListener(this));
            // Mode 1 shows a fixed set of projects: filterType 20 sends choiceValue as projectIds.
            // sortType 5 (create time descending) is marked as selected in the popup by
            // resetSortColors.
            filterType = 20;
            sortType = 5;
            resetSortColors();// 默认降序
            // choiceData is split on ';' into a label before the separator and a value after it.
            // For "A;7", the header shows “A” and choiceValue becomes "7".
            String s = intent.getStringExtra("choiceData");
            choiceValue = s.split(";")[1];
            choiceText.setText("“" + s.split(";")[0] + "”");
        } else if (listType == 2) {// 跳转页面进入（某个客户下的项目）
            SystemBarTintManager tintHelper = new SystemBarTintManager(this);
            tintHelper.setTintEnabled(true);
            tintHelper.setTintResource(R.color.main_listtitle_color);// 标题栏背景颜色
            choiceIcon.setOnClickListener(new ActivityClickListener(this));
            clearUnreadText.setOnClickListener(new ActivityClickListener(this));
            countText.setText("0");
            choiceText.setText("“" + intent.getStringExtra("customername") + "”");
            titleText.setText(R.string.project_list);
            listView.setOnItemClickListener(new ItemClickListener(this));
            backText.setVisibility(View.VISIBLE);
            backText.setOnClickListener(new ActivityClickListener(this));
            // filterType 4 sends choiceValue as cid, so only the customer given in customerid is
            // listed.
            filterType = 4;
            choiceValue = intent.getStringExtra("customerid");
        } else if (listType == 5) {// 跳转页面进入（添加付款申请）
            SystemBarTintManager tintHelper = new SystemBarTintManager(this);
            tintHelper.setTintEnabled(true);
            tintHelper.setTintResource(R.color.main_listtitle_color);// 标题栏背景颜色
            choiceIcon.setVisibility(View.VISIBLE);
            choiceIcon.setOnClickListener(new ActivityClickListener(this));
            addIcon.setVisibility(View.GONE);
            countText.setText("0");
            titleText.setText(R.string.project_list);
            listView.setOnItemClickListener(new ItemClickListener(this));
            backText.setVisibility(View.VISIBLE);
            backText.setOnClickListener(new ActivityClickListener(this));
            // filterType 17 sends only the user id. In this mode, an item tap returns the project
            // to the caller instead of opening it.
            filterType = 17;
            choiceText.setText(mContext.getString(R.string.project_choice));
        }
        // The first load uses flag 0, which shows the progress dialog and replaces the list.
        loadProjects(pageNo, 0);
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View v) {
        // Each sort row sets sortType, highlights itself with the highlight colour and check mark,
        // clears the other rows, and reloads from page 1. Choosing the row that is already active
        // only closes the popup.
        switch (v.getId()) {
            case R.id.popview_connection_sort_tv_time:// 排序-截止时间顺序
                sortPopup.dismiss();
                if (sortType != 0) {
                    sortType = 0;
                    sortTimeText.setTextColor(ContextCompat.getColor(mContext, R.color.task_done_time_color));
                    sortCompText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    sortStartPositiveText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    sortStartReverseText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    sortCreatePositiveText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    sortCreateReverseText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    sortTimeText.setCompoundDrawables(null, null, checkedIcon, null);
                    sortCompText.setCompoundDrawables(null, null, null, null);
                    sortStartPositiveText.setCompoundDrawables(null, null, null, null);
                    sortStartReverseText.setCompoundDrawables(null, null, null, null);
                    sortCreatePositiveText.setCompoundDrawables(null, null, null, null);
                    sortCreateReverseText.setCompoundDrawables(null, null, null, null);
                    // Paging restarts at 1, because pages loaded under the old order no longer
                    // line up.
                    pageNo = 1;
                    loadProjects(pageNo, 0);
                }
                break;
            case R.id.popview_connection_sort_tv_comp:// 排序-截止时间倒序
                sortPopup.dismiss();
                if (sortType != 1) {
                    sortType = 1;
                    sortTimeText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    sortCompText.setTextColor(ContextCompat.getColor(mContext, R.color.task_done_time_color));
                    sortStartPositiveText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    sortStartReverseText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    sortCreatePositiveText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    sortCreateReverseText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    sortTimeText.setCompoundDrawables(null, null, null, null);
                    sortCompText.setCompoundDrawables(null, null, checkedIcon, null);
                    sortStartPositiveText.setCompoundDrawables(null, null, null, null);
                    sortStartReverseText.setCompoundDrawables(null, null, null, null);
                    sortCreatePositiveText.setCompoundDrawables(null, null, null, null);
                    sortCreateReverseText.setCompoundDrawables(null, null, null, null);
                    pageNo = 1;
                    loadProjects(pageNo, 0);
                }
                break;
            case R.id.popview_project_sort_tv_start_positive:// 排序-开始时间顺序
                sortPopup.dismiss();
                if (sortType != 2) {
                    sortType = 2;
                    sortTimeText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    sortCompText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    sortStartPositiveText.setTextColor(ContextCompat.getColor(mContext, R.color.task_done_time_color));
                    sortStartReverseText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    sortCreatePositiveText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    sortCreateReverseText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    sortTimeText.setCompoundDrawables(null, null, null, null);
                    sortCompText.setCompoundDrawables(null, null, null, null);
                    sortStartPositiveText.setCompoundDrawables(null, null, checkedIcon, null);
                    sortStartReverseText.setCompoundDrawables(null, null, null, null);
                    sortCreatePositiveText.setCompoundDrawables(null, null, null, null);
                    sortCreateReverseText.setCompoundDrawables(null, null, null, null);
                    pageNo = 1;
                    loadProjects(pageNo, 0);
                }
                break;
            case R.id.popview_project_sort_tv_start_reverse:// 排序-开始时间倒序
                sortPopup.dismiss();
                if (sortType != 3) {
                    sortType = 3;
                    sortTimeText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    sortCompText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    sortStartPositiveText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    sortStartReverseText.setTextColor(ContextCompat.getColor(mContext, R.color.task_done_time_color));
                    sortCreatePositiveText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    sortCreateReverseText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    sortTimeText.setCompoundDrawables(null, null, null, null);
                    sortCompText.setCompoundDrawables(null, null, null, null);
                    sortStartPositiveText.setCompoundDrawables(null, null, null, null);
                    sortStartReverseText.setCompoundDrawables(null, null, checkedIcon, null);
                    sortCreatePositiveText.setCompoundDrawables(null, null, null, null);
                    sortCreateReverseText.setCompoundDrawables(null, null, null, null);
                    pageNo = 1;
                    loadProjects(pageNo, 0);
                }
                break;
            case R.id.popview_project_sort_tv_create_positive:// 排序-新建时间顺序
                sortPopup.dismiss();
                if (sortType != 4) {
                    sortType = 4;
                    sortTimeText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    sortCompText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    sortStartPositiveText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    sortStartReverseText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    sortCreatePositiveText.setTextColor(ContextCompat.getColor(mContext, R.color.task_done_time_color));
                    sortCreateReverseText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    sortTimeText.setCompoundDrawables(null, null, null, null);
                    sortCompText.setCompoundDrawables(null, null, null, null);
                    sortStartPositiveText.setCompoundDrawables(null, null, null, null);
                    sortStartReverseText.setCompoundDrawables(null, null, null, null);
                    sortCreatePositiveText.setCompoundDrawables(null, null, checkedIcon, null);
                    sortCreateReverseText.setCompoundDrawables(null, null, null, null);
                    pageNo = 1;
                    loadProjects(pageNo, 0);
                }
                break;
            case R.id.popview_project_sort_tv_create_reverse:// 排序-新建时间倒序
                sortPopup.dismiss();
                if (sortType != 5) {
                    sortType = 5;
                    // resetSortColors already paints exactly this row as selected, so it is reused
                    // here.
                    resetSortColors();
                    pageNo = 1;
                    loadProjects(pageNo, 0);
                }
                break;
            case R.id.popview_connection_sort_tv_bg:// 排序-灰色背景
                sortPopup.dismiss();
                break;
            case R.id.project_list_iv_add:// 新建
                startActivityForResult(new Intent(mContext, ProjectAddActivity.class), REQUEST_ADD_PROJECT);
                break;
            case R.id.project_list_iv_choice:// 筛选
                Intent choiceIntent = new Intent(mContext, ProjectChoiceActivity.class);
                // Tells the filter screen which caller it serves: 1 in payout-picker mode, 0
                // otherwise.
                if (listType == 5) {
                    choiceIntent.putExtra("flag", 1);// 来自付款申请的筛选
                } else {
                    choiceIntent.putExtra("flag", 0);// 来自项目的筛选
                }
                startActivityForResult(choiceIntent, REQUEST_CHOICE);
                break;
            case R.id.project_list_top_tv_clear_unread:// 一键清除未读消息
                clearUnreadMessages();
                break;
            case R.id.project_list_top_tv_sort:// 排序
                // Places the popup just under the top bar. y is the bar's top on screen plus its
                // height (for example 200 + 96 = 296), and x is 0 because the popup spans the full
                // width.
                int[] location = new int[2];
                topLayout.getLocationOnScreen(location);
                sortPopup.showAtLocation(topLayout, Gravity.NO_GRAVITY, 0, location[1] + topLayout.getHeight());
                break;
            case R.id.project_list_tv_back:// 返回
                finish();
                break;
            case R.id.project_list_title:// 标题
                // Shifts the last tap time and records the new one. Two taps under 300 ms apart,
                // such as at 1000 and 1200 ms, scroll to the first row. The very first tap
                // compares against 0 and never matches.
                previousClickTime = currentClickTime;
                currentClickTime = System.currentTimeMillis();
                if (currentClickTime - previousClickTime < 300) {// 双击回顶
                    listView.setSelection(0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are recognised by request code plus a non-null data Intent; resultCode is not
        // checked, so a screen that closes without data causes no reload.
        if (requestCode == REQUEST_ADD_PROJECT && data != null) {// 新建项目
            pageNo = 1;
            // In modes 0 and 2, a new project resets the filter to 0 and the header to its
            // in-progress label, and hides the clear-unread control. Other modes keep their filter
            // and only reload page 1.
            if (listType == 0 || listType == 2) {
                filterType = 0;
                countText.setText("0");
                choiceText.setText("“" + mContext.getString(R.string.project_status_loading) + "”");// 默认为正在执行的
                clearUnreadText.setVisibility(View.GONE);
                clearUnreadLine.setVisibility(View.GONE);
            }
            loadProjects(pageNo, 0);
        } else if (requestCode == REQUEST_CHOICE && data != null) {// 筛选项目
            pageNo = 1;
            // choiceFlag becomes the new filterType. Each branch sets the header label and shows
            // the clear-unread control only for filters 7 and 18; a value with no branch keeps the
            // previous label and control state.
            filterType = data.getIntExtra("choiceFlag", 0);
            if (filterType == 1) {
                choiceText.setText("“" + mContext.getString(R.string.project_choice_handle) + "”");
                clearUnreadText.setVisibility(View.GONE);
                clearUnreadLine.setVisibility(View.GONE);
            } else if (filterType == 2) {
                choiceText.setText("“" + mContext.getString(R.string.project_choice_join) + "”");
                clearUnreadText.setVisibility(View.GONE);
                clearUnreadLine.setVisibility(View.GONE);
            } else if (filterType == 3) {
                choiceText.setText("“" + mContext.getString(R.string.project_choice_focus) + "”");
                clearUnreadText.setVisibility(View.GONE);
                clearUnreadLine.setVisibility(View.GONE);
            } else if (filterType == 4 || filterType == 19) {
                // Filters 4 and 19 return an id in choiceData and a display name in choiceName;
                // filters 5 and 6 show the entered text itself.
                choiceValue = data.getStringExtra("choiceData");
                choiceText.setText("“" + data.getStringExtra("choiceName") + "”");
                clearUnreadText.setVisibility(View.GONE);
                clearUnreadLine.setVisibility(View.GONE);
            } else if (filterType == 5 || filterType == 6) {
                choiceValue = data.getStringExtra("choiceData");
                choiceText.setText("“" + choiceValue + "”");
                clearUnreadText.setVisibility(View.GONE);
                clearUnreadLine.setVisibility(View.GONE);
            } else if (filterType == 7) {
                choiceText.setText("“" + mContext.getString(R.string.choice_newreply) + "”");
                clearUnreadText.setVisibility(View.VISIBLE);
                clearUnreadLine.setVisibility(View.VISIBLE);
            } else if (filterType == 8) {
                choiceText.setText("“" + mContext.getString(R.string.project_choice_level_normal) + "”");
                clearUnreadText.setVisibility(View.GONE);
                clearUnreadLine.setVisibility(View.GONE);
            } else if (filterType == 9) {
                choiceText.setText("“" + mContext.getString(R.string.project_choice_level_important) + "”");
                clearUnreadText.setVisibility(View.GONE);
                clearUnreadLine.setVisibility(View.GONE);
            } else if (filterType == 10) {
                choiceText.setText("“" + mContext.getString(R.string.project_choice_level_emergent) + "”");
                clearUnreadText.setVisibility(View.GONE);
                clearUnreadLine.setVisibility(View.GONE);
            } else if (filterType == 11) {
                choiceText.setText("“" + mContext.getString(R.string.project_choice_level_important_emergent) + "”");
                clearUnreadText.setVisibility(View.GONE);
                clearUnreadLine.setVisibility(View.GONE);
            } else if (filterType == 12) {
                choiceText.setText("“" + mContext.getString(R.string.project_status_loading) + "”");
                clearUnreadText.setVisibility(View.GONE);
                clearUnreadLine.setVisibility(View.GONE);
            } else if (filterType == 13) {
                choiceText.setText("“" + mContext.getString(R.string.plantask_done) + "”");
                clearUnreadText.setVisibility(View.GONE);
                clearUnreadLine.setVisibility(View.GONE);
            } else if (filterType == 14) {
                choiceText.setText("“" + mContext.getString(R.string.project_status_cancle) + "”");
                clearUnreadText.setVisibility(View.GONE);
                clearUnreadLine.setVisibility(View.GONE);
            } else if (filterType == 18) {
                choiceText.setText("“" + mContext.getString(R.string.choice_newreport) + "”");
                clearUnreadText.setVisibility(View.VISIBLE);
                clearUnreadLine.setVisibility(View.VISIBLE);
            }
            // The total count reads 0 until the reload reports the new amount.
            countText.setText("0");
            loadProjects(pageNo, 0);// 加载项目
        } else if (requestCode == REQUEST_PROJECT_INFO && data != null) {// 项目编辑结束后返回
            // Puts the bean returned by the detail screen back at the row it was opened from, so
            // edits show without a reload; a missing position falls back to index 0.
            int position = data.getIntExtra("position", 0);
            projectList.set(position, (ProjectListItemBean) data.getSerializableExtra("bean"));
            adapter.notifyDataSetChanged();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 点击底部按钮返回事件
     */
    @Override
    public void onBackPressed() {
        // In main mode this activity runs inside ProjectActivity, so Back asks that parent to
        // return home; every other mode simply finishes.
        if (listType == 0) {
            ((ProjectActivity) getParent()).returnToHome();
        } else {
            finish();
        }
    }

    /**
     * 一键清除未读消息
     */
    private void clearUnreadMessages() {
        // Marks unread items as read on the server. It is only reachable while the clear-unread
        // control is visible, that is, under filters 7 and 18.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            // The cond suffix depends on the filter: 1 under filter 7 and 2 under any other.
            if (filterType == 7) {
                params.put("cond", "45," + 1);
            } else {
                params.put("cond", "45," + 2);
            }
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token is the stored token with the model id appended; loadProjects builds it the
            // same way.
            String token = mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid");
            params.put("token", token);
            // Stored cookies are formatted with the Apache browser-compatible cookie spec and
            // passed along with the post.
            PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.clearReadUrl, cookieSpec.formatCookies(myCookieStore.getCookies()), params,
                    null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, ProjectListActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                // The server's message is shown whatever the result. Only an ok
                                // result clears the reply and report flags on every loaded row
                                // locally, without reloading.
                                ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    for (int i = 0; i < projectList.size(); i++) {
                                        projectList.get(i).is_reply = 0;
                                        projectList.get(i).is_report = 0;
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFinish() {
                            // Runs after success or failure, so the dialog opened in onStart is
                            // always closed.
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }
                    });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 加载项目列表
     *
     * @param flag 0-首次加载；1-上拉加载更多；2-下拉刷新
     */
    private void loadProjects(final int loadPageNo, final int flag) {
        // Builds one page request from filterType, sortType and loadPageNo, and merges the reply
        // according to flag. Without a network, the page step is undone at once, the indicators
        // are stopped, and a toast is shown.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Set back to true in onFinish, so pull gestures are ignored until this request ends.
            canLoad = false;
            RequestParams params = new RequestParams();
            // Each filter adds its own keys. Most send the user id as uid; filters 1 to 3 send uid
            // -1 with the user id under h_uid, j_uid or f_uid; filter 20 sends only projectIds. A
            // filterType with no branch sends no filter keys.
            if (filterType == 0) {
                params.put("uid", mSharedPreferencesHelper.getString("user_id"));
                params.put("status", "0");// 进行中
            } else if (filterType == 1) {
                params.put("uid", "-1");
                params.put("h_uid", mSharedPreferencesHelper.getString("user_id"));
            } else if (filterType == 2) {
                params.put("uid", "-1");
                params.put("j_uid", mSharedPreferencesHelper.getString("user_id"));
            } else if (filterType == 3) {
                params.put("uid", "-1");
                params.put("f_uid", mSharedPreferencesHelper.getString("user_id"));
            } else if (filterType == 4) {
                params.put("cid", choiceValue);
                params.put("uid", mSharedPreferencesHelper.getString("user_id"));
            } else if (filterType == 5) {
                params.put("uid", mSharedPreferencesHelper.getString("user_id"));
                params.put("name", choiceValue);
            } else if (filterType == 6) {
                params.put("uid", mSharedPreferencesHelper.getString("user_id"));
                params.put("code", choiceValue);
            } else if (filterType == 7) {
                params.put("uid", mSharedPreferencesHelper.getString("user_id"));
                params.put("isreply", "1");
            } else if (filterType == 8) {
                params.put("uid", mSharedPreferencesHelper.getString("user_id"));
                params.put("level", "1");
            } else if (filterType == 9) {
                params.put("uid", mSharedPreferencesHelper.getString("user_id"));
                params.put("level", "2");
            } else if (filterType == 10) {
                params.put("uid", mSharedPreferencesHelper.getString("user_id"));
                params.put("level", "3");
            } else if (filterType == 11) {
                params.put("uid", mSharedPreferencesHelper.getString("user_id"));
                params.put("level", "4");
            } else if (filterType == 12) {
                params.put("uid", mSharedPreferencesHelper.getString("user_id"));
                params.put("status", "0");
            } else if (filterType == 13) {
                params.put("uid", mSharedPreferencesHelper.getString("user_id"));
                params.put("status", "1");
            } else if (filterType == 14) {
                params.put("uid", mSharedPreferencesHelper.getString("user_id"));
                params.put("status", "2");
            } else if (filterType == 17) {
            params.put("uid", mSharedPreferencesHelper.getString("user_id"));
        } else if (filterType == 18) {
            params.put("uid", mSharedPreferencesHelper.getString("user_id"));
            params.put("new_report", "1");
        } else if (filterType == 19) {
            params.put("uid", mSharedPreferencesHelper.getString("user_id"));
            params.put("status", "0");// 进行中
            params.put("item_id", choiceValue);
        } else if (filterType == 20) {
            params.put("projectIds",choiceValue);
        }

            // Turns sortType into an order and sort pair; see the sortType field for the
            // arithmetic.
            if (sortType == 0) {
                params.put("order", "1");
                params.put("sort", "1");
            } else if (sortType == 1) {
                params.put("order", "1");
                params.put("sort", "2");
            } else if (sortType == 2) {
                params.put("order", "2");
                params.put("sort", "1");
            } else if (sortType == 3) {
                params.put("order", "2");
                params.put("sort", "2");
            } else if (sortType == 4) {
                params.put("order", "3");
                params.put("sort", "1");
            } else if (sortType == 5) {
                params.put("order", "3");
                params.put("sort", "2");
            }
            if (listType == 0) {
                params.put("is_only_parent", "1");// 是否只检索主项目
            }
            // Pages hold 10 rows. loadPageNo is sent rather than the pageNo field, which lets
            // onRefresh ask for page 1 without changing pageNo first.
            params.put("pageNo", String.valueOf(loadPageNo));
            params.put("pageSize", "10");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            String token = mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid");
            params.put("token", token);
            PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.projectInfoListUrl, cookieSpec.formatCookies(myCookieStore.getCookies()), params, null, new JsonHttpResponseHandler(mContext) {

                @Override
                public void onStart() {
                    // Only the first load shows the blocking dialog; pull refresh and load more
                    // rely on the list's own indicators.
                    if (flag == 0) {
                        AppUtils.showDialog(mProgressDialog, ProjectListActivity.this);
                    }
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            List<ProjectListItemBean> projectList2 = JsonUtils.parsePaginationData(response, ProjectListItemBean.class);
                            // The total count label updates on every ok reply, including empty
                            // ones.
                            countText.setText(String.valueOf(JsonDataParser.getDataAmount(response)));// 刷新总条数
                            if (projectList2.size() != 0) {
                                // Load more appends the page; totalPages is taken only from first
                                // loads and refreshes.
                                if (flag == 1) {
                                    projectList.addAll(projectList2);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // A first load or refresh replaces the list and sets the
                                    // adapter again, which also swaps out the placeholder row if
                                    // updateEmptyView had installed it; pageNo goes back to 1.
                                    totalPages = JsonDataParser.getPageAmount(response);
                                    pageNo = 1;
                                    projectList.clear();
                                    projectList = projectList2;
                                    adapter.setItems(projectList);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty extra page undoes the increment from onLoadMore, for
                                // example pageNo 3 back to 2. An empty first load or refresh
                                // clears the list and shows the placeholder.
                                if (flag == 1) {
                                    pageNo--;
                                } else {
                                    pageNo = 1;
                                    projectList.clear();
                                    updateEmptyView();
                                }
                            }
                        } else {
                            // A non-ok result, like a non-200 status below, is treated the same as
                            // a network failure.
                            restorePageOnFailure(flag);
                        }
                    } else {
                        restorePageOnFailure(flag);
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    restorePageOnFailure(flag);
                    super.onFailure(e, errorResponse);
                }

                @Override
                public void onFailure(Throwable e, String errorResponse) {
                    restorePageOnFailure(flag);
                    super.onFailure(e, errorResponse);
                }

                @Override
                public void onFinish() {
                    // Runs after success or failure: stops both indicators, re-enables paging and
                    // closes the dialog if one is showing.
                    stopRefreshing();
                    canLoad = true;
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }
            });
        } else {
            // On this path canLoad is never cleared, so paging stays enabled.
            restorePageOnFailure(flag);
            stopRefreshing();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 列表项点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row n maps to projectList index n - 1, and position 0 is ignored. The size check keeps
        // the placeholder row from being treated as a project.
        if (position > 0 && projectList.size() != 0) {
            if (listType == 5) {// 添加付款申请时点击某个项目直接加入后返回
                Intent addPayIntent = new Intent(mContext, PayoutAddActivity.class);
                addPayIntent.putExtra("project_id", projectList.get(position - 1).project_id);
                addPayIntent.putExtra("project_name", projectList.get(position - 1).project_name);
                // The caller receives result code 11 with project_id and project_name; the
                // Intent's target class is not started here.
                setResult(11, addPayIntent);
                finish();
            } else {
                if (projectList.get(position - 1).isRelation == 1) {// 有权限才可以查看
                    // The row is marked read locally before the detail screen opens. The detail
                    // screen's result returns the edited bean with the same position, handled in
                    // onActivityResult.
                    projectList.get(position - 1).is_reply = 0;
                    projectList.get(position - 1).is_report = 0;
                    Intent intent = new Intent(mContext, ProjectInfoActivity.class);
                    intent.putExtra("bean", projectList.get(position - 1));
                    intent.putExtra("position", position - 1);
                    startActivityForResult(intent, REQUEST_PROJECT_INFO);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastCompat.makeToast(mContext, R.string.guarantee_info_look_relation_project_hint, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 上拉事件监听回调函数
     */
    @Override
    public void onLoadMore() {
        // Example with totalPages 3: from pageNo 1, a pull requests page 2. At pageNo 3, 4 > 3, so
        // only the no-more-data message is posted.
        if (canLoad) {
            if (pageNo + 1 <= totalPages) {
                pageNo++;
                loadProjects(pageNo, 1);
            } else {
                messageHandler.sendEmptyMessage(MSG_NO_MORE_DATA);
            }
        }
    }

    /**
     * 下拉事件监听回调函数
     */
    @Override
    public void onRefresh() {
        if (canLoad) {
            // Refresh always asks for page 1 with flag 2; pageNo is reset to 1 only when the reply
            // has rows.
            loadProjects(1, 2);
        }
    }

    /**
     * 根据加载类型不同，处理页面显示
     */
    private void restorePageOnFailure(int flag) {
        // Load more steps pageNo back to the last page shown. A failed first load empties the
        // list, and a failed refresh keeps its rows. In every case, the placeholder appears if
        // nothing is left.
        if (flag == 1) {
            pageNo--;
        } else if (flag == 0) {
            projectList.clear();
        }
        updateEmptyView();
    }

    /**
     * 停止刷新
     */
    private void stopRefreshing() {
        // Stops both the pull-down and pull-up states, because the caller may come from either
        // gesture, and stamps the current time as the last refresh.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());// 刷新最后刷新时间
    }

    /**
     * 显示一个空白布局
     */
    private void updateEmptyView() {
        // Does nothing while rows exist, so a failed refresh never hides data already shown.
        if (projectList.size() == 0) {
            adapter.setItems(emptyMessages);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 重绘排序按钮颜色并改变图标
     */
    private void resetSortColors() {
        // Paints create time descending (sortType 5) as the selected row and all other rows as
        // plain; it does not change sortType itself.
        sortTimeText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
        sortCompText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
        sortStartPositiveText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
        sortStartReverseText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
        sortCreatePositiveText.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
        sortCreateReverseText.setTextColor(ContextCompat.getColor(mContext, R.color.task_done_time_color));
        sortTimeText.setCompoundDrawables(null, null, null, null);
        sortCompText.setCompoundDrawables(null, null, null, null);
        sortStartPositiveText.setCompoundDrawables(null, null, null, null);
        sortStartReverseText.setCompoundDrawables(null, null, null, null);
        sortCreatePositiveText.setCompoundDrawables(null, null, null, null);
        sortCreateReverseText.setCompoundDrawables(null, null, checkedIcon, null);
    }

    @Override
    protected int getLayoutId() {
        // Layout inflated for this screen; every view id looked up in initView must exist in it.
        return R.layout.activity_project_list;
    }
}
