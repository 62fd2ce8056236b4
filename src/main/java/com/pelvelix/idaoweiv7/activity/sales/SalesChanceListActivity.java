package com.pelvelix.idaoweiv7.activity.sales;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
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
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 功能:销售管理——商机列表
 * flag: 0 销售应用, 1 选择商机(合同), 2 销售管理, 3/4 客户详细, 5 人员商机, 6/7/10/11 销售分析,
 * 8/9 分析表格, 12 选择商机(拜访), 13/14 时间段
 */
public class SalesChanceListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.XListViewListener {
    private RelativeLayout titleLayout;//标题布局
    private LinearLayout topLayout;//顶部布局
    private TextView titleText;//标题文本
    private TextView topLineText;//顶部分割线
    private TextView topText;//顶部筛选文本
    private TextView countText;//商机总数文本
    private TextView backText;//返回文本
    private TextView leftButtonText;//左侧按钮文本
    private ImageView addImage;//添加图片
    private ImageView choiceImage;//筛选图片
    private XListView listView;//商机列表
    private long lastTitleClick;//此次点击标题时间
    private long previousTitleClick;//上次点击标题时间
    private SalesChanceListAdapter adapter;//商机列表适配器
    private int listFlag;//列表标示,决定界面显示及请求参数
    private int filterType = 0;//筛选类型,决定请求参数 0.全部商机(默认显示)
    private String filterValue;//筛选值
    private String userId;//用户ID
    private String groupId;//团队ID
    private String startDate;//开始日期
    private String endDate;//结束日期
    private List<SalesChanceItemBean> chances = new ArrayList<>();
    private List<String> noDataList = new ArrayList<>();
    private int pageIndex = 1;
    private int totalPages = 1;
    private boolean canRequest = true;

    private final int msgNoMoreData = 11;//无更多数据获取
    private final int requestAdd = 12;//添加
    private final int requestChoice = 13;//筛选
    private final int requestInfo = 14;//详细

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == msgNoMoreData) {
                ToastCompat.makeToast(mContext, R.string.no_more_sales_chance, Toast.LENGTH_SHORT).show();
                stopXListRefresh();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sales_clue;
    }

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
        addImage = (ImageView) findViewById(R.id.sales_clue_iv_add);
        choiceImage = (ImageView) findViewById(R.id.sales_clue_iv_choice);
        listView = (XListView) findViewById(R.id.sales_clue_listview);

        choiceImage.setOnClickListener(new ActivityClickListener(this));
        leftButtonText.setOnClickListener(new ActivityClickListener(this));
        titleLayout.setOnClickListener(this);
        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    protected void initData() {
        noDataList.add(getString(R.string.no_data));
        titleText.setText(R.string.chance);

        Intent intent = getIntent();
        listFlag = intent.getIntExtra("flag", 0);
        if (listFlag == 0 || listFlag == 2) {//应用界面/销售管理界面
            topText.setText(getString(R.string.all) + " / ");
            addImage.setOnClickListener(new ActivityClickListener(this));
        } else {
            // Every other flag is a standalone screen with a fixed filter taken from the extras.
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setTintVisible(true);
            tintManager.setTintResource(R.color.main_listtitle_color);
            backText.setVisibility(View.VISIBLE);
            backText.setOnClickListener(new ActivityClickListener(this));
            choiceImage.setVisibility(View.GONE);
            leftButtonText.setVisibility(View.GONE);
            if (listFlag == 3) {
                addImage.setOnClickListener(new ActivityClickListener(this));
            } else {
                addImage.setVisibility(View.GONE);
            }
            if (listFlag == 1 || listFlag == 3 || listFlag == 4 || listFlag == 12) {//客户商机
                filterType = 5;
                filterValue = intent.getStringExtra("customerid");
                topText.setText(intent.getStringExtra("customername") + " / ");
            } else if (listFlag == 5) {//人员商机
                filterType = 11;
                filterValue = intent.getStringExtra("userid");
                topText.setText(intent.getStringExtra("username") + " / ");
            } else if (listFlag >= 6 && listFlag <= 11) {//分析结果
                // Flags 7 and 11 send choicedata as the chance type, the others as the stage.
                filterType = (listFlag == 7 || listFlag == 11) ? 17 : 16;
                userId = intent.getStringExtra("id");
                groupId = intent.getStringExtra("groupId");
                filterValue = intent.getStringExtra("choicedata");
                startDate = intent.getStringExtra("startdate");
                endDate = intent.getStringExtra("enddate");
                topLayout.setVisibility(View.GONE);
                topLineText.setVisibility(View.GONE);
            } else if (listFlag == 13 || listFlag == 14) {//时间段
                filterType = 18;
                startDate = intent.getStringExtra("choiceStartdate");
                endDate = intent.getStringExtra("choiceEnddate");
                groupId = intent.getStringExtra("groupId");
                topText.setText(startDate + " ~ " + endDate + " / ");
            }
        }
        adapter = new SalesChanceListAdapter(mContext, listView, listFlag);
        countText.setText("0");
        loadChances(pageIndex, 0);
    }

    @Override
    public void onBackPressed() {
        // Flags 0 and 2 run inside their host activity; the cast requires that exact host.
        if (listFlag == 0) {
            ((SalesActivity) getParent()).backToMain();
        } else if (listFlag == 2) {
            ((SalesManageActivity) getParent()).returnToHome();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestAdd && data != null) {
            pageIndex = 1;
            countText.setText("0");
            loadChances(pageIndex, 0);
        } else if (requestCode == requestChoice && data != null) {
            pageIndex = 1;
            filterType = data.getIntExtra("choiceFlag", 0);
            if (filterType == 0) {
                topText.setText(getString(R.string.all) + " / ");
            } else if (filterType == 1 || filterType == 2 || filterType == 3) {//年月
                filterValue = data.getStringExtra("choiceData");
                topText.setText(filterValue + " / ");
            } else if (filterType == 8) {
                topText.setText(getString(R.string.sales_clue_choice_latest) + " / ");
            } else if (filterType == 9) {
                topText.setText(getString(R.string.choice_newreply) + " / ");
            } else if (filterType == 10) {
                topText.setText(getString(R.string.sales_cancle) + " / ");
            } else if (filterType == 12) {
                topText.setText(getString(R.string.sales_contract_choice_rank) + " / ");
            } else {//阶段、客户、来源、类型、人员、部门
                filterValue = data.getStringExtra("choiceData");
                topText.setText(data.getStringExtra("choiceName") + " / ");
            }
            countText.setText("0");
            loadChances(pageIndex, 0);
        } else if (requestCode == requestInfo && data != null) {
            int position = data.getIntExtra("position", 0);
            if (data.getBooleanExtra("isremove", false)) {
                // The user is no longer among the chance's people, so the row is dropped.
                chances.remove(position);
                countText.setText(String.valueOf(chances.size()));
                if (chances.size() == 0) {
                    showEmptyState();
                }
            } else {
                chances.set(position, (SalesChanceItemBean) data.getSerializableExtra("bean"));
            }
            adapter.notifyDataSetChanged();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sales_clue_tv_back://返回上一界面
                finish();
                break;
            case R.id.sales_clue_iv_add://添加
                startActivityForResult(new Intent(mContext, SalesChanceAddActivity.class), requestAdd);
                break;
            case R.id.sales_clue_iv_choice://筛选
                Intent intent = new Intent(mContext, SalesChanceChoiceActivity.class);
                // Choice flag 2 offers the person, rank and group filters of the manager list.
                intent.putExtra("flag", listFlag);
                startActivityForResult(intent, requestChoice);
                break;
            case R.id.sales_clue_title:
                previousTitleClick = lastTitleClick;
                lastTitleClick = System.currentTimeMillis();
                if ((lastTitleClick - previousTitleClick) < 300) {
                    listView.setSelection(0);
                }
                break;
            case R.id.sales_clue_tv_left_button:
                intent = new Intent(mContext, SalesAnalyseActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("ismanager", listFlag == 2 ? 1 : 0);
                mContext.startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is the list header; an empty list shows only the no-data row.
        if (position > 0 && chances.size() != 0) {
            SalesChanceItemBean bean = chances.get(position - 1);
            if (listFlag == 1 || listFlag == 12) {
                // Selection mode hands the picked chance back with result code 11.
                Intent intent = new Intent();
                intent.putExtra("chanceid", bean.chance_id);
                intent.putExtra("chancename", bean.title);
                setResult(11, intent);
                finish();
            } else {
                bean.is_read = 1;
                Intent intent = new Intent(mContext, SalesChanceInfoActivity.class);
                intent.putExtra("bean", bean);
                intent.putExtra("position", position - 1);
                // Own lists open on the follow tab, every other list on the info tab.
                intent.putExtra("flag", (listFlag == 0 || listFlag == 3) ? 0 : 1);
                startActivityForResult(intent, requestInfo);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLoadMore() {
        if (canRequest) {
            if (pageIndex + 1 <= totalPages) {
                pageIndex++;
                loadChances(pageIndex, 1);
            } else {
                messageHandler.sendEmptyMessage(msgNoMoreData);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (canRequest) {
            loadChances(1, 2);
        }
    }

    /**
     * 加载商机数据
     *
     * @param loadType 加载类型 0:加载 1:加载更多 2:下拉刷新
     */
    private void loadChances(int pageIndex, final int loadType) {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            canRequest = false;
            RequestParams params = new RequestParams();
            // Own lists send the current user, every other list all users ("-1").
            String ownUserId = (listFlag == 0 || listFlag == 3) ? mSharedPreferencesHelper.getString("user_id") : "-1";
            params.put("status", "1");
            params.put("userid", ownUserId);
            if (filterType == 1 || filterType == 2 || filterType == 3) {//创建/发现/签约年月
                params.put("status", "0,1");
                params.put("dtype", String.valueOf(filterType));
                params.put("startdate", filterValue);
            } else if (filterType == 4) {//阶段
                params.put("stage", filterValue);
            } else if (filterType == 5) {//客户
                params.put("customerid", filterValue);
            } else if (filterType == 6) {//来源
                params.put("source", filterValue);
            } else if (filterType == 7) {//类型
                params.put("ctype", filterValue);
            } else if (filterType == 8) {//最近跟进
                params.put("sort", "2");
            } else if (filterType == 9) {//新回复
                params.put("read", "0");
            } else if (filterType == 10) {//已取消
                params.put("status", "0");
            } else if (filterType == 11) {//人员
                params.put("userid", filterValue);
            } else if (filterType == 12) {//排行
                params.put("sort", "3");
            } else if (filterType == 15) {//部门
                params.put("userid", "-1");
                params.put("groupid", filterValue);
            } else if (filterType == 16 || filterType == 17) {//分析结果
                params.put("userid", userId);
                params.put("groupid", groupId);
                params.put("dtype", "1");
                params.put("startdate", startDate);
                params.put("enddate", endDate);
                params.put(filterType == 16 ? "stage" : "ctype", filterValue);
            } else if (filterType == 18) {//时间段
                params.put("userid", "-1");
                if (!TextUtils.isEmpty(groupId)) {
                    params.put("groupid", groupId);
                }
                params.put("dtype", "1");
                params.put("startdate", startDate);
                params.put("enddate", endDate);
            }
            params.put("pageNo", String.valueOf(pageIndex));
            params.put("pageSize", "10");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.chanceListUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    params, null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onStart() {
                            if (loadType == 0) {
                                AppUtils.showDialog(mProgressDialog, SalesChanceListActivity.this);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject jsonObject) {
                            if (statusCode == 200 && JsonDataParser.isResultOk(jsonObject)) {
                                List<SalesChanceItemBean> tempChances = JsonUtils.parsePaginationData(jsonObject, SalesChanceItemBean.class);
                                if (tempChances.size() != 0) {
                                    if (loadType == 1) {
                                        chances.addAll(tempChances);
                                    } else {
                                        totalPages = JsonDataParser.getPageAmount(jsonObject);
                                        countText.setText(String.valueOf(JsonDataParser.getDataAmount(jsonObject)));
                                        SalesChanceListActivity.this.pageIndex = 1;
                                        chances = tempChances;
                                        adapter.setItems(chances);
                                        listView.setAdapter(adapter);
                                    }
                                    adapter.notifyDataSetChanged();
                                } else if (loadType == 1) {//无更多数据可获取
                                    SalesChanceListActivity.this.pageIndex--;
                                } else {
                                    SalesChanceListActivity.this.pageIndex = 1;
                                    chances.clear();
                                    showEmptyState();
                                }
                            } else {
                                handleLoadError(loadType);
                            }
                            super.onSuccess(statusCode, jsonObject);
                        }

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
     * 处理加载失败情况: a failed load-more steps the page back, a failed first load empties the list.
     */
    private void handleLoadError(int loadType) {
        if (loadType == 1) {
            pageIndex--;
        } else if (loadType == 0) {
            chances.clear();
        }
        showEmptyState();
    }

    /**
     * 停止布局刷新
     */
    private void stopXListRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * 显示无数据状态
     */
    private void showEmptyState() {
        if (chances.size() == 0) {
            countText.setText("0");
            adapter.setItems(noDataList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
}
