/*
 * Shows a paged list of sales contracts loaded from the server. The integer "flag" extra picks the
 * mode: which toolbar controls appear, which filter the first request uses, and where back presses
 * and row taps lead. initData turns the flag into filterType and filterValue (plus user, group and
 * date fields for some modes) and loads page 1. onActivityResult either resets the filter and
 * reloads, or replaces one row. loadContracts builds the request from filterType and listFlag; its
 * callback appends a page when loading more and replaces the whole list otherwise. canRequest
 * stays false from request start until onFinish, so pull gestures cannot start a second load.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;
import app.notification.PushNotifier;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.contract.ContractActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.salesmanage.SalesManageActivity;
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
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 功能:销售管理——合同
 */
public class SalesContractListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.XListViewListener {
    /**
     * Clicking this layout (not the other title views) drives the double-tap scroll-to-top check
     * in onClick.
     */
    private RelativeLayout titleLayout;//标题布局
    private LinearLayout topLayout;//顶部布局
    private TextView titleText;//标题文本
    private TextView topLineText;//顶部分割线
    private TextView topText;//顶部筛选文本
    private TextView countText;//合同总数文本
    private TextView backText;//返回文本
    private TextView leftButtonText;//左侧按钮文本
    private TextView clearUnreadText;//清空未读
    private ImageView addImage;//添加图片
    private ImageView choiceImage;//筛选图片
    private XListView listView;//合同列表
    /**
     * Together with previousTitleClick, holds the times of the last two title taps in
     * milliseconds; both start at 0.
     */
    private long lastTitleClick;//此次点击标题时间
    private long previousTitleClick;//上次点击标题时间
    /**
     * Created once in initData; it shows either the contracts list or the one-item noDataList
     * placeholder, whichever was last passed to setItems.
     */
    private SalesContractListAdapter adapter;//合同列表适配器
    /**
     * Set once in initData, except that flag 11 is rewritten to 1 there. It is read again by the
     * back handler, the filter and analysis buttons, row taps and every request, so a new mode
     * must be added to each of those checks.
     */
    private int listFlag;//列表标示,决定界面显示及请求参数
    /**
     * Codes 0 to 20 are each matched by a branch in loadContracts; they come from initData or from
     * the filter screen's "choiceFlag" result.
     */
    private int filterType = 0;//筛选类型,决定请求参数 0.全部合同(默认显示)
    /**
     * Depending on filterType it is sent as startdate, customerid, ctype, status, userid or
     * groupid, and for filters 2 to 5 it is also shown as the header label.
     */
    private String filterValue;//筛选值
    /**
     * Only filters 14 and 15 send userId; groupId is also sent by filter 19 when the flag is 13.
     */
    private String userId;//用户ID
    private String groupId;//团队ID
    /**
     * Filled only from intent extras for flags 5 to 8, 10 and 13, and sent by filters 14, 15 and
     * 19.
     */
    private String startDate;//开始日期
    private String endDate;//结束日期
    /**
     * After each first load or refresh this field is pointed at the freshly parsed list, which is
     * then handed to the adapter, so the adapter and this field share one list.
     */
    private List<SalesContractItemBean> contracts = new ArrayList<>();
    /**
     * Holds a single "no data" string and is given to the adapter in place of contracts whenever
     * nothing can be shown.
     */
    private List<String> noDataList = new ArrayList<>();
    /**
     * Highest page loaded so far. onLoadMore raises it before the request, and failed or empty
     * load-more responses lower it again.
     */
    private int pageIndex = 1;
    /**
     * Updated only by first loads and refreshes that return rows; load-more responses leave it
     * unchanged.
     */
    private int totalPages = 1;
    /**
     * Cleared when a request starts and set again in onFinish, so refresh and load-more are
     * ignored while a list request is running.
     */
    private boolean canRequest = true;

    /**
     * Sent to messageHandler when onLoadMore has no further page to request.
     */
    private final int msgNoMoreData = 11;//无更多数据获取
    /**
     * The three request codes pass to startActivityForResult, and onActivityResult matches them to
     * pick its branch.
     */
    private final int requestAdd = 12;//添加
    private final int requestChoice = 13;//筛选
    private final int requestInfo = 14;//详细

    /**
     * Created without a Looper argument, so it handles messages on the thread that builds the
     * activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Shows the "no more contracts" toast and stops the pull indicators, because no
            // request will run to stop them in onFinish.
            if (msg.what == msgNoMoreData) {
                ToastCompat.makeToast(mContext, R.string.no_more_sales_contract, Toast.LENGTH_SHORT).show();
                stopXListRefresh();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Runs on every return to the foreground, so contract notifications posted while the screen
     * was away are cleared as soon as it is visible.
     */
    @Override
    protected void onResume() {
        //取消合同相关通知
        PushNotifier.cancelSalesContract();
        super.onResume();
    }

    /**
     * Reuses the sales clue screen layout, which is why every view id in initView carries the
     * sales_clue prefix.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_sales_clue;
    }

    /**
     * Binds views and wires input; the add button's listener is left to initData because some
     * modes hide that button.
     */
    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findViewById(R.id.sales_clue_title);
        topLayout = (LinearLayout) findViewById(R.id.sales_clue_top_ll);
        titleText = (TextView) findViewById(R.id.sales_clue_tv_title);
        topLineText = (TextView) findViewById(R.id.sales_clue_top_line);
        topText = (TextView) findViewById(R.id.sales_clue_top_text);
        countText = (TextView) findViewById(R.id.sales_clue_top_count_text);
        backText = (TextView) findViewById(R.id.sales_clue_tv_back);
        leftButtonText = (TextView) findViewById(R.id.sales_clue_tv_left_button);
        clearUnreadText = (TextView) findViewById(R.id.sales_clue_top_tv_clear_unread);
        addImage = (ImageView) findViewById(R.id.sales_clue_iv_add);
        choiceImage = (ImageView) findViewById(R.id.sales_clue_iv_choice);
        listView = (XListView) findViewById(R.id.sales_clue_listview);

        choiceImage.setOnClickListener(new ActivityClickListener(this));
        leftButtonText.setOnClickListener(new ActivityClickListener(this));
        // The title layout uses this activity as its listener directly, unlike the other controls.
        titleLayout.setOnClickListener(this);
        clearUnreadText.setOnClickListener(new ActivityClickListener(this));
        listView.setPullLoadEnable(true, true);
        // Routes pull-to-refresh to onRefresh and pull-up to onLoadMore.
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    /**
     * Configures the screen for the launch flag and sends the first request. Every branch may set
     * filterType, filterValue and the header label, so the first loadContracts call sees the
     * mode's filter.
     */
    @Override
    protected void initData() {
        //列表空数据界面显示文本
        noDataList.add(getString(R.string.no_data));
        //标题
        titleText.setText(R.string.contract);

        // A missing extra gives 0, the full contract list with the add button.
        listFlag = getIntent().getIntExtra("flag", 0);
        if (listFlag == 0) {
            topText.setText(getString(R.string.all) + " / ");
            addImage.setOnClickListener(new ActivityClickListener(this));
        } else if (listFlag == 1) {
            topText.setText(getString(R.string.all) + " / ");
            addImage.setOnClickListener(new ActivityClickListener(this));
        } else if (listFlag == 2 || listFlag == 3) {//客户详细
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setTintVisible(true);
            tintManager.setTintResource(R.color.main_listtitle_color);
            backText.setVisibility(View.VISIBLE);
            backText.setOnClickListener(new ActivityClickListener(this));
            if (listFlag == 3) {
                addImage.setVisibility(View.GONE);
            } else {
                addImage.setOnClickListener(new ActivityClickListener(this));
            }
            this.filterType = 17;
            filterValue = getIntent().getStringExtra("customerid");
            topText.setText(getIntent().getStringExtra("customername") + " / ");
        } else if (listFlag == 4) {//人员合同列表
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setTintVisible(true);
            tintManager.setTintResource(R.color.main_listtitle_color);
            backText.setVisibility(View.VISIBLE);
            backText.setOnClickListener(new ActivityClickListener(this));
            addImage.setVisibility(View.GONE);
            this.filterType = 18;
            filterValue = getIntent().getStringExtra("userid");
            topText.setText(getIntent().getStringExtra("username") + " / ");
        } else if (listFlag == 5 || listFlag == 6 || listFlag == 7 || listFlag == 8) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setTintVisible(true);
            tintManager.setTintResource(R.color.main_listtitle_color);
            backText.setVisibility(View.VISIBLE);
            backText.setOnClickListener(new ActivityClickListener(this));
            addImage.setVisibility(View.GONE);
            choiceImage.setVisibility(View.GONE);
            leftButtonText.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
            topLineText.setVisibility(View.GONE);
            if (listFlag == 5 || listFlag == 7) {
                this.filterType = 14;
            } else {
                this.filterType = 15;
            }
            this.userId = getIntent().getStringExtra("id");
            this.groupId = getIntent().getStringExtra("groupId");
            this.filterValue = getIntent().getStringExtra("choicedata");
            this.startDate = getIntent().getStringExtra("startdate");
            this.endDate = getIntent().getStringExtra("enddate");
        } else if (listFlag == 9) {//选择合同列表
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setTintVisible(true);
            tintManager.setTintResource(R.color.main_listtitle_color);
            titleText.setText(R.string.choice_contract);
            backText.setVisibility(View.VISIBLE);
            backText.setOnClickListener(new ActivityClickListener(this));
            addImage.setVisibility(View.GONE);
            choiceImage.setVisibility(View.GONE);
            leftButtonText.setVisibility(View.GONE);
            this.filterType = 6;
            filterValue = getIntent().getStringExtra("customerid");
            topText.setText(getIntent().getStringExtra("customername") + " / ");
        } else if (listFlag == 10 || listFlag == 13) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setTintVisible(true);
            tintManager.setTintResource(R.color.main_listtitle_color);
            backText.setVisibility(View.VISIBLE);
            backText.setOnClickListener(new ActivityClickListener(this));
            addImage.setVisibility(View.GONE);
            choiceImage.setVisibility(View.GONE);
            leftButtonText.setVisibility(View.GONE);
            this.filterType = 19;
            this.startDate = getIntent().getStringExtra("choiceStartdate");
            this.endDate = getIntent().getStringExtra("choiceEnddate");
            this.groupId = getIntent().getStringExtra("groupId");
            topText.setText(startDate + " ~ " + endDate + " / ");
        } else if (listFlag == 11) {//收款
            // Overwriting the flag makes every later check treat this as flag 1. For example, back
            // press then calls SalesManageActivity.returnToHome, the filter screen opens with flag
            // 1, and filter 20 sends userid "-1". filterType 20 keeps the billing filter for the
            // first load.
            this.listFlag = 1;
            leftButtonText.setVisibility(View.GONE);
            addImage.setOnClickListener(new ActivityClickListener(this));
            this.filterType = 20;
            topText.setText(getString(R.string.sales_contract_choice_billing) + " / ");
        } else if (listFlag == 12) {
            leftButtonText.setVisibility(View.GONE);
            addImage.setOnClickListener(new ActivityClickListener(this));
            topText.setText(getString(R.string.all) + " / ");
        }
        // Built after the flag is final, so the adapter receives 1 and never 11.
        adapter = new SalesContractListAdapter(mContext, listView, listFlag);
        //设置初始界面为无数据界面
        countText.setText("0");
        // loadType 0 means a first load: it shows the progress dialog and replaces the list.
        loadContracts(pageIndex, 0);
    }

    /**
     * Flags 0, 1 and 12 are screens hosted inside a parent activity, so back is passed to that
     * parent. Each cast requires the parent to be that exact activity class. Flag 11 arrives here
     * as 1. Any other flag simply closes this screen.
     */
    @Override
    public void onBackPressed() {
        if (listFlag == 0) {//   应用界面-合同管理
            ((SalesActivity) getParent()).backToMain();
        } else if (listFlag == 1) {//    销售管理界面-合同管理
            ((SalesManageActivity) getParent()).returnToHome();
        } else if (listFlag == 12) {//    合同管理界面-合同动态
            ((ContractActivity) getParent()).goBackHome();
        } else {
            finish();
        }
    }

    /**
     * Each branch requires a non-null result Intent; resultCode is never checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After an add returns, the filter resets to 0 whatever filter the launch flag had set,
        // and page 1 reloads with the dialog.
        if (requestCode == requestAdd && data != null) {
            pageIndex = 1;
            filterType = 0;
            countText.setText("0");
            topText.setText(getString(R.string.all) + " / ");
            loadContracts(pageIndex, 0);
        } else if ((requestCode == requestChoice) && data != null) {
            pageIndex = 1;
            // A missing extra gives 0. The switch sets the header label and the clear-unread
            // button for the chosen filter. Codes with no matching case or default branch keep the
            // previous label and filterValue but are still sent as the new filterType.
            filterType = data.getIntExtra("choiceFlag", 0);
            switch (filterType) {
                case 0:
                    topText.setText(getString(R.string.all) + " / ");
                    clearUnreadText.setVisibility(View.GONE);
                    break;
                case 1:
                    topText.setText(getString(R.string.sales_contract_choice_loadpay) + " / ");
                    clearUnreadText.setVisibility(View.GONE);
                    break;
                case 9:
                    topText.setText(getString(R.string.sales_clue_choice_latest) + " / ");
                    clearUnreadText.setVisibility(View.GONE);
                    break;
                case 10:
                    topText.setText(getString(R.string.sales_contract_choice_ownhandle) + " / ");
                    clearUnreadText.setVisibility(View.GONE);
                    break;
                case 11:
                    topText.setText(getString(R.string.choice_newreply) + " / ");
                    // Only the flags that open the filter screen with flag 1 (1, 3, 4 and 12)
                    // offer clearing unread items under the new-reply filter.
                    if (listFlag == 1 || listFlag == 3 || listFlag == 4 || listFlag == 12) {
                        clearUnreadText.setVisibility(View.VISIBLE);
                    }
                    break;
                case 13:
                    topText.setText(getString(R.string.sales_contract_choice_rank) + " / ");
                    clearUnreadText.setVisibility(View.GONE);
                    break;
                case 16:
                    this.filterValue = data.getStringExtra("choiceData");
                    topText.setText(data.getStringExtra("choiceName") + " / ");
                    clearUnreadText.setVisibility(View.GONE);
                    break;
                case 20:
                    topText.setText(getString(R.string.sales_contract_choice_billing) + " / ");
                    clearUnreadText.setVisibility(View.GONE);
                    break;
                default:
                    // For filters 2 to 5 the chosen value is both sent and shown. For 6, 7, 8 and
                    // 12, choiceData is sent while choiceName is shown.
                    if (filterType == 2 || filterType == 3 || filterType == 4 || filterType == 5) {
                        filterValue = data.getStringExtra("choiceData");
                        topText.setText(filterValue + " / ");
                        clearUnreadText.setVisibility(View.GONE);
                    } else if (filterType == 6 || filterType == 7 || filterType == 8 || filterType == 12) {
                        filterValue = data.getStringExtra("choiceData");
                        topText.setText(data.getStringExtra("choiceName") + " / ");
                        clearUnreadText.setVisibility(View.GONE);
                    }
                    break;
            }
            // Resetting the count first means the header does not keep the old total while the new
            // filter loads.
            countText.setText("0");
            loadContracts(pageIndex, 0);
        } else if (requestCode == requestInfo && data != null) {
            // The details screen returns the row position it was given and the possibly changed
            // bean. The row is replaced in place, so edits appear without a reload; a missing
            // position falls back to 0.
            int position = data.getIntExtra("position", 0);//当前合同位置
            SalesContractItemBean bean = (SalesContractItemBean) data.getSerializableExtra("bean");
            contracts.set(position, bean);
            adapter.notifyDataSetChanged();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back here only finishes; the parent delegation lives in onBackPressed.
            case R.id.sales_clue_tv_back://返回上一界面
                finish();
                break;
            case R.id.sales_clue_iv_add://添加
                startActivityForResult(new Intent(mContext, SalesContractAddActivity.class), requestAdd);
                break;
            case R.id.sales_clue_iv_choice://筛选
                Intent intent = new Intent(mContext, SalesContractChoiceActivity.class);
                // The filter screen gets flag 1 for the same flags that may show clear-unread, and
                // 0 otherwise.
                if (listFlag == 1 || listFlag == 3 || listFlag == 4 || listFlag == 12) {
                    intent.putExtra("flag", 1);
                } else {
                    intent.putExtra("flag", 0);
                }
                startActivityForResult(intent, requestChoice);
                break;
            case R.id.sales_clue_top_tv_clear_unread:
                markAllRead();
                break;
            case R.id.sales_clue_title:
                // Double-tap check. For example, taps at 5000 and 5200 ms differ by 200, which is
                // under 300, so the list jumps to the top. On the very first tap
                // previousTitleClick is 0, so the gap is large and nothing happens.
                previousTitleClick = lastTitleClick;
                lastTitleClick = System.currentTimeMillis();
                if ((lastTitleClick - previousTitleClick) < 300) {
                    listView.setSelection(0);
                }
                break;
            case R.id.sales_clue_tv_left_button:
                // Reuses the intent variable declared in the filter case; a switch shares one
                // scope across its cases.
                intent = new Intent(mContext, SalesAnalyseActivity.class);
                intent.putExtra("flag", 2);
                // Flag 12 is not in this set, so the analysis screen gets ismanager 0 for it
                // although the filter screen treats 12 like a manager flag.
                if (listFlag == 1 || listFlag == 3 || listFlag == 4) {
                    intent.putExtra("ismanager", 1);//管理者
                } else {
                    intent.putExtra("ismanager", 0);//普通用户
                }
                mContext.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Position 0 is never a contract, so contracts are read at position - 1. The size check stops
     * taps on the placeholder row, shown when contracts is empty, from indexing contracts.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position > 0 && contracts.size() != 0) {
            if (listFlag == 9) {
                Intent intent = new Intent();
                intent.putExtra("contractid", contracts.get(position - 1).contract_id);
                intent.putExtra("contractname", contracts.get(position - 1).title);
                // Picker mode returns the id and title with result code 11 and closes the screen.
                setResult(11, intent);
                finish();
            } else {
                // Marked read locally before the details screen opens; the notifyDataSetChanged
                // below redraws the row as read.
                contracts.get(position - 1).is_read = 1;
                Intent intent = new Intent(mContext, SalesContractInfoActivity.class);
                intent.putExtra("bean", contracts.get(position - 1));
                intent.putExtra("position", position - 1);
                // Maps the list flag to the details screen's flag. 2, 7 and 8 give 0; 3, 4, 5, 6,
                // 10 and 12 give 1; 13 gives 2; flags 0 and 1 pass through unchanged.
                if (listFlag == 2 || listFlag == 7 || listFlag == 8) {
                    intent.putExtra("flag", 0);
                } else if (listFlag == 3 || listFlag == 4 || listFlag == 5 || listFlag == 6 || listFlag == 10 || listFlag == 12) {
                    intent.putExtra("flag", 1);
                } else if (listFlag == 13) {
                    intent.putExtra("flag", 2);
                } else {
                    intent.putExtra("flag", listFlag);
                }
                startActivityForResult(intent, requestInfo);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // For example, with pageIndex 2 and totalPages 3 the field becomes 3 and page 3 is
        // requested with loadType 1. With pageIndex 3 and totalPages 3 the handler shows the
        // no-more-data toast in place of a request.
        if (canRequest) {
            if (pageIndex + 1 <= totalPages) {
                pageIndex++;
                loadContracts(pageIndex, 1);
            } else {
                messageHandler.sendEmptyMessage(msgNoMoreData);
            }
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Requests page 1 with loadType 2. This skips the dialog, and the pageIndex field is reset
        // only when rows come back.
        if (canRequest) {
            loadContracts(1, 2);
        }
    }

    /**
     * 加载合同数据
     */
    private void loadContracts(int pageIndex, final int loadType) {
        //判断网络连接
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            canRequest = false;
            RequestParams params = new RequestParams();
            // One branch per filterType. Most send a status list and a userid: the signed-in
            // user's id for flags 0 and 2 (filter 0 adds 7 and 8), otherwise "-1". They also send
            // utype "1,2,3,4" for flags 0, 1 and 12. For example, filterType 3 with listFlag 1
            // sends status "0,1,2,3", dtype "3", startdate from filterValue, userid "-1" and that
            // utype.
            if (filterType == 0) {
                params.put("status", "0,1");
                if (listFlag == 0 || listFlag == 2 || listFlag == 7 || listFlag == 8) {
                    params.put("userid", mSharedPreferencesHelper.getString("user_id"));
                } else {
                    params.put("userid", "-1");
                }
                if (listFlag == 0 || listFlag == 1 || listFlag == 12) {
                    params.put("utype", "1,2,3,4");
                }
            } else if (filterType == 1) {
                params.put("status", "0,1,2,3");
                params.put("balance", "1");
                if (listFlag == 0 || listFlag == 2) {
                    params.put("userid", mSharedPreferencesHelper.getString("user_id"));
                } else {
                    params.put("userid", "-1");
                }
                if (listFlag == 0 || listFlag == 1 || listFlag == 12) {
                    params.put("utype", "1,2,3,4");
                }
            } else if (filterType == 2) {
                params.put("status", "0,1,2,3");
                params.put("dtype", "1");
                params.put("startdate", filterValue);
                if (listFlag == 0 || listFlag == 2) {
                    params.put("userid", mSharedPreferencesHelper.getString("user_id"));
                } else {
                    params.put("userid", "-1");
                }
                if (listFlag == 0 || listFlag == 1 || listFlag == 12) {
                    params.put("utype", "1,2,3,4");
                }
            } else if (filterType == 3) {
                params.put("status", "0,1,2,3");
                params.put("dtype", "3");
                params.put("startdate", filterValue);
                if (listFlag == 0 || listFlag == 2) {
                    params.put("userid", mSharedPreferencesHelper.getString("user_id"));
                } else {
                    params.put("userid", "-1");
                }
                if (listFlag == 0 || listFlag == 1 || listFlag == 12) {
                    params.put("utype", "1,2,3,4");
                }
            } else if (filterType == 4) {
                params.put("status", "0,1,2,3");
                params.put("dtype", "4");
                params.put("startdate", filterValue);
                if (listFlag == 0 || listFlag == 2) {
                    params.put("userid", mSharedPreferencesHelper.getString("user_id"));
                } else {
                    params.put("userid", "-1");
                }
                if (listFlag == 0 || listFlag == 1 || listFlag == 12) {
                    params.put("utype", "1,2,3,4");
                }
            } else if (filterType == 5) {
                params.put("status", "0,1,2,3");
                params.put("dtype", "2");
                params.put("startdate", filterValue);
                if (listFlag == 0 || listFlag == 2) {
                    params.put("userid", mSharedPreferencesHelper.getString("user_id"));
                } else {
                    params.put("userid", "-1");
                }
                if (listFlag == 0 || listFlag == 1 || listFlag == 12) {
                    params.put("utype", "1,2,3,4");
                }
            } else if (filterType == 6) {
                params.put("status", "0,1,2,3");
                params.put("customerid", filterValue);
                if (listFlag == 0 || listFlag == 1 || listFlag == 12) {
                    params.put("utype", "1,2,3,4");
                } else if (listFlag == 9) {
                    params.put("utype", "2,3");
                }
                if (listFlag == 0 || listFlag == 2) {
                    params.put("userid", mSharedPreferencesHelper.getString("user_id"));
                } else {
                    params.put("userid", "-1");
                }
            } else if (filterType == 7) {
                params.put("status", "0,1,2,3");
                params.put("ctype", filterValue);
                if (listFlag == 0 || listFlag == 2) {
                    params.put("userid", mSharedPreferencesHelper.getString("user_id"));
                } else {
                    params.put("userid", "-1");
                }
                if (listFlag == 0 || listFlag == 1 || listFlag == 12) {
                    params.put("utype", "1,2,3,4");
                }
            } else if (filterType == 8) {
                // Filter 8 sends the chosen value as the status list itself, in place of a fixed
                // list.
                params.put("status", filterValue);
                if (listFlag == 0 || listFlag == 2) {
                    params.put("userid", mSharedPreferencesHelper.getString("user_id"));
                } else {
                    params.put("userid", "-1");
                }
                if (listFlag == 0 || listFlag == 1 || listFlag == 12) {
                    params.put("utype", "1,2,3,4");
                }
            } else if (filterType == 9) {
                params.put("status", "0,1,2,3");
                params.put("sort", "2");
                if (listFlag == 0 || listFlag == 2) {
                    params.put("userid", mSharedPreferencesHelper.getString("user_id"));
                } else {
                    params.put("userid", "-1");
                }
                if (listFlag == 0 || listFlag == 1 || listFlag == 12) {
                    params.put("utype", "1,2,3,4");
                }
            } else if (filterType == 10) {
                // Filter 10 sends the signed-in user both as handler and as userid, with no utype
                // whatever the flag.
                params.put("status", "0,1,2,3");
                params.put("handle_userid", mSharedPreferencesHelper.getString("user_id"));
                params.put("userid", mSharedPreferencesHelper.getString("user_id"));
            } else if (filterType == 11) {
                params.put("read", "0");
                params.put("status", "0,1,2,3");
                if (listFlag == 0 || listFlag == 2) {
                    params.put("userid", mSharedPreferencesHelper.getString("user_id"));
                } else {
                    params.put("userid", "-1");
                }
                if (listFlag == 0 || listFlag == 1 || listFlag == 12) {
                    params.put("utype", "1,2,3,4");
                }
            } else if (filterType == 12) {
                params.put("status", "0,1,2,3");
                // Filter 12 sends the chosen value as the userid.
                params.put("userid", filterValue);
            } else if (filterType == 13) {
                params.put("userid", "-1");
                params.put("sort", "3");
                params.put("status", "0,1,2,3");
                // Unlike most filters, filter 13 adds utype only for flags 1 and 12, not 0.
                if (listFlag == 1 || listFlag == 12) {
                    params.put("utype", "1,2,3,4");
                }
            } else if (filterType == 14) {
                params.put("userid", userId);
                params.put("groupid", groupId);
                params.put("dtype", "1");
                params.put("startdate", startDate);
                params.put("enddate", endDate);
                params.put("status", filterValue);
                params.put("issign", "1");
            } else if (filterType == 15) {
                params.put("userid", userId);
                params.put("groupid", groupId);
                params.put("dtype", "1");
                params.put("startdate", startDate);
                params.put("enddate", endDate);
                params.put("status", "0,1,2,3");
                params.put("ctype", filterValue);
                params.put("issign", "1");
            } else if (filterType == 16) {
                params.put("status", "0,1,2,3");
                params.put("userid", "-1");
                params.put("groupid", filterValue);
            } else if (filterType == 17) {
                params.put("status", "0,1,2,3");
                params.put("issign", "1");
                params.put("customerid", filterValue);
                // Flag 2 limits the customer's contracts to the signed-in user; flag 3 sends "-1".
                if (listFlag == 2) {
                    params.put("userid", mSharedPreferencesHelper.getString("user_id"));
                } else {
                    params.put("userid", "-1");
                }
            } else if (filterType == 18) {
                params.put("status", "0,1,2,3");
                params.put("issign", "1");
                params.put("userid", filterValue);
            } else if (filterType == 19) {
                params.put("dtype", "2");
                params.put("userid", "-1");
                params.put("issign", "1");
                params.put("startdate", startDate);
                params.put("enddate", endDate);
                // Flag 13 adds the group id and widens status to "0,1,2,3"; flag 10 keeps "0,1".
                if (listFlag == 13) {
                    params.put("groupid", groupId);
                    params.put("status", "0,1,2,3");
                } else {
                    params.put("status", "0,1");
                }
            } else if (filterType == 20) {//收款
                params.put("status", "0,1,2,3");
                // Filter 20 sends utype for every flag, unlike the branches above that check the
                // flag first.
                params.put("utype", "1,2,3,4");
                params.put("queryType", "1");
                if (listFlag == 0 || listFlag == 2) {
                    params.put("userid", mSharedPreferencesHelper.getString("user_id"));
                } else {
                    params.put("userid", "-1");
                }
            }
            // These paging and session fields are added for every filterType, including codes that
            // match no branch. Pages hold 10 rows.
            params.put("pageNo", String.valueOf(pageIndex));
            params.put("pageSize", "10");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // Stored cookies are formatted as headers with Apache's browser-compatible cookie spec
            // and passed with the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl +
                            ApiUrls.contractListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    params, null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onStart() {
                            // Only first loads (type 0) show the dialog; refresh and load-more
                            // rely on the list's own indicators.
                            if (loadType == 0) {
                                AppUtils.showDialog(mProgressDialog, SalesContractListActivity.this);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject jsonObject) {
                            // Rows are used only when the HTTP status is 200 and the response's
                            // own result check passes; any other response goes to handleLoadError.
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(jsonObject)) {
                                    List<SalesContractItemBean> tempContracts = JsonUtils.parsePaginationData(jsonObject, SalesContractItemBean.class);
                                    if (tempContracts.size() != 0) {
                                        // Load-more appends rows and leaves totalPages and the
                                        // count as the first load set them.
                                        if (loadType == 1) {
                                            contracts.addAll(tempContracts);
                                        } else {
                                            // A first load or refresh takes totalPages and the
                                            // total count from the response and resets the page
                                            // field to 1. It then swaps in the parsed list and
                                            // reattaches the adapter, because the adapter may be
                                            // holding the placeholder.
                                            totalPages = JsonDataParser.getPageAmount(jsonObject);//获取总页数
                                            int amount = JsonDataParser.getDataAmount(jsonObject);//获取合同总数
                                            countText.setText(String.valueOf(amount));
                                            SalesContractListActivity.this.pageIndex = 1;
                                            contracts.clear();
                                            contracts = tempContracts;
                                            adapter.setItems(contracts);
                                            listView.setAdapter(adapter);
                                        }
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        if (loadType == 1) {//无更多数据可获取
                                            // An empty load-more page undoes onLoadMore's
                                            // increment; for example 4 falls back to 3, so the
                                            // next pull asks for page 4 again.
                                            SalesContractListActivity.this.pageIndex--;
                                        } else {
                                            // An empty first load or refresh clears the rows so
                                            // showEmptyState shows the placeholder and sets the
                                            // count to 0.
                                            SalesContractListActivity.this.pageIndex = 1;
                                            contracts.clear();
                                            showEmptyState();
                                        }
                                    }
                                } else {
                                    handleLoadError(loadType);
                                }
                            } else {
                                handleLoadError(loadType);
                            }
                            super.onSuccess(statusCode, jsonObject);
                        }

                        // Both failure overloads handle errors the same way, through
                        // handleLoadError.
                        @Override
                        public void onFailure(Throwable e, JSONObject errorResponse) {
                            handleLoadError(loadType);
                            super.onFailure(e, errorResponse);
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            handleLoadError(loadType);
                            super.onFailure(error, content);
                        }

                        @Override
                        public void onFinish() {
                            stopXListRefresh();
                            canRequest = true;
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }
                    });
        } else {
            handleLoadError(loadType);
            stopXListRefresh();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 处理加载失败情况
     *
     * @param loadType 加载类型 0:加载 1:加载更多 2:下拉刷新
     */
    private void handleLoadError(int loadType) {
        if (loadType == 1) {//加载更多
            pageIndex--;
        } else if (loadType == 0) {//加载
            contracts.clear();
        }
        showEmptyState();
    }

    /**
     * 停止布局刷新
     */
    private void stopXListRefresh() {
        // Stops both indicators because the caller may be either a refresh or a load-more, and
        // stamps the list with the current time as its last refresh.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * 显示无数据状态
     */
    private void showEmptyState() {
        // Does nothing while any contract is loaded, so a failed refresh or load-more keeps the
        // current rows on screen.
        if (contracts.size() == 0) {
            countText.setText("0");
            // The placeholder list goes to the same adapter, which is reattached so it shows this
            // list and not an older one.
            adapter.setItems(noDataList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 将全部标为已读
     */
    private void markAllRead() {
        //判断网络连接
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            String modelId = mSharedPreferencesHelper.getString("modelid");
            // The stored modelid is a string, so it is compared with 59 as text. When they match,
            // cond is the modelid alone; otherwise ",3" is appended, for example "12" becomes
            // "12,3".
            if (String.valueOf(59).equals(modelId)) {
                params.put("cond", modelId);
            } else {
                params.put("cond", modelId + ",3");
            }
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // Sends the same session fields as loadContracts, with no paging fields.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl +
                            ApiUrls.clearReadUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    params, null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, SalesContractListActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject jsonObject) {
                            if (statusCode == 200) {
                                // The server's message is shown whatever the result; rows change
                                // only when the result check passes.
                                ToastCompat.makeToast(mContext, JsonDataParser.getMessage(jsonObject), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(jsonObject)) {
                                    for (int i = 0; i < contracts.size(); i++) {
                                        contracts.get(i).is_read = 1;
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // A non-200 status shows a generic failure toast and leaves the
                                // rows unchanged.
                                ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, jsonObject);
                        }

                        @Override
                        public void onFinish() {
                            // Dismisses the dialog shown in onStart and cancels other requests
                            // tied to this context. It does not touch canRequest, which this
                            // request never cleared.
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }
                    });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
