package com.pelvelix.idaoweiv7.activity.market;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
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
 * 市场上传列表。Runs as the first tab of MarketActivity, or on its own when
 * MarketUploadAnalyseActivity opens it with "flag" 1 to 3 and the "id" and "date" of the report
 * cell. From here the user adds an upload, filters the list, opens the statistics and a detail.
 */
public class MarketUploadListActivity extends BaseActivity implements View.OnClickListener,
        XListView.XListViewListener, AdapterView.OnItemClickListener {

    private TextView backView, titleView, analyseView, choiceView;
    private ImageView choiceButton, addButton;
    private RelativeLayout titleLayout;
    private XListView listView;
    private MarketUploadListAdapter adapter;

    private List<MarketTrend> items = new ArrayList<>();
    private List<String> emptyList = new ArrayList<>();
    private int pageNo = 1;
    private int totalPages = 1;
    /**
     * False while a list request is in flight, so refresh and load-more never overlap.
     */
    private boolean canLoad = true;

    /**
     * 0 when opened as a tab; 1 to 3 is the report type of the statistics cell, sent with objId
     * and yearMonth.
     */
    private int openFlag;
    private String objId;
    private String yearMonth;

    /**
     * The filter returned by MarketUploadChoiceActivity: 0 all, 1 person, 2 date, 3 new uploads,
     * 4 new replies, 5 customer, 6 competitor. choiceData holds the id or date of 1, 2, 5 and 6.
     */
    private int choiceFlag;
    private String choiceData;

    private long prevClickTime;
    private long lastClickTime;

    private final int MSG_NO_MORE = 11;
    private final int REQUEST_ADD = 12;
    private final int REQUEST_CHOICE = 13;
    private final int REQUEST_INFO = 14;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_NO_MORE) {
                ToastCompat.makeToast(context, R.string.no_more_marketupload, Toast.LENGTH_SHORT).show();
                stopListLoading();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_market_upload_list;
    }

    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        analyseView = (TextView) findViewById(R.id.include_topbar_tv_left_button);
        choiceButton = (ImageView) findViewById(R.id.include_topbar_iv_choice);
        addButton = (ImageView) findViewById(R.id.include_topbar_iv_plus);
        titleLayout = (RelativeLayout) findViewById(R.id.market_upload_list_title);
        choiceView = (TextView) findViewById(R.id.market_upload_list_tv_choice);
        listView = (XListView) findViewById(R.id.market_upload_list_listview);

        openFlag = getIntent().getIntExtra("flag", 0);
        objId = getIntent().getStringExtra("id");
        yearMonth = getIntent().getStringExtra("date");

        titleView.setText(R.string.market_upload_text);
        analyseView.setText(R.string.analyse);
        choiceView.setText(openFlag == 0 ? getString(R.string.all) : yearMonth);
        // Opened from the statistics the list is already filtered, so only back is offered.
        if (openFlag == 0) {
            analyseView.setVisibility(View.VISIBLE);
            choiceButton.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.VISIBLE);
        } else {
            backView.setVisibility(View.VISIBLE);
        }

        emptyList.add(getString(R.string.no_data));
        adapter = new MarketUploadListAdapter(context, listView);

        backView.setOnClickListener(new ActivityClickListener(this));
        analyseView.setOnClickListener(new ActivityClickListener(this));
        choiceButton.setOnClickListener(new ActivityClickListener(this));
        addButton.setOnClickListener(new ActivityClickListener(this));
        titleLayout.setOnClickListener(this);
        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    protected void initData() {
        loadPage(pageNo, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ADD && data != null) {
            pageNo = 1;
            loadPage(pageNo, 0);
        } else if (requestCode == REQUEST_CHOICE && data != null) {
            choiceFlag = data.getIntExtra("choiceFlag", 0);
            choiceData = data.getStringExtra("choiceData");
            if (choiceFlag == 0) {
                choiceView.setText(R.string.all);
            } else if (choiceFlag == 2) {
                choiceView.setText(choiceData);
            } else if (choiceFlag == 3) {
                choiceView.setText(R.string.choice_newupload);
            } else if (choiceFlag == 4) {
                choiceView.setText(R.string.choice_newreply);
            } else {
                choiceView.setText(data.getStringExtra("choiceName"));
            }
            pageNo = 1;
            canLoad = true;
            loadPage(pageNo, 0);
        } else if (requestCode == REQUEST_INFO && data != null) {
            // A delete reloads the list; a reply or edit updates the row in place.
            if (data.getBooleanExtra("delete", false)) {
                pageNo = 1;
                loadPage(pageNo, 0);
            } else {
                int position = data.getIntExtra("position", 0);
                if (position < items.size()) {
                    MarketTrend item = items.get(position);
                    item.title = data.getStringExtra("name");
                    item.replyCount = data.getStringExtra("size");
                    item.is_reply = 1;
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * As a tab, back leaves the whole market module through MarketActivity.
     */
    @Override
    public void onBackPressed() {
        if (getParent() instanceof MarketActivity) {
            ((MarketActivity) getParent()).returnToMain();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_left_button:
                startActivity(new Intent(context, MarketUploadAnalyseActivity.class));
                break;
            case R.id.include_topbar_iv_choice:
                startActivityForResult(new Intent(context, MarketUploadChoiceActivity.class), REQUEST_CHOICE);
                break;
            case R.id.include_topbar_iv_plus:
                startActivityForResult(new Intent(context, MarketUploadAddActivity.class), REQUEST_ADD);
                break;
            case R.id.market_upload_list_title:
                // Two taps on the title within 300 ms scroll back to the top.
                prevClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                if ((lastClickTime - prevClickTime) < 300) {
                    listView.setSelection(0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is the list header; taps on the No Data row are ignored.
        if (position > 0 && items.size() != 0) {
            MarketTrend item = items.get(position - 1);
            item.is_read = 1;
            adapter.notifyDataSetChanged();
            Intent intent = new Intent(context, MarketUploadInfoActivity.class);
            intent.putExtra("oid", item.up_id);
            intent.putExtra("user_id", item.user_id);
            intent.putExtra("is_reply", item.is_reply);
            intent.putExtra("replyCount", item.replyCount);
            intent.putExtra("position", position - 1);
            startActivityForResult(intent, REQUEST_INFO);
        }
    }

    @Override
    public void onLoadMore() {
        if (canLoad) {
            if (pageNo + 1 <= totalPages) {
                pageNo += 1;
                loadPage(pageNo, 1);
            } else {
                handler.sendEmptyMessage(MSG_NO_MORE);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (canLoad) {
            loadPage(1, 2);
        }
    }

    private void stopListLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    private void showEmptyList() {
        if (items.size() == 0) {
            adapter.setItems(emptyList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * @param page     请求页码
     * @param loadType 0：直接加载；1：加载更多；2：刷新
     */
    private void loadPage(final int page, final int loadType) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            canLoad = false;
            RequestParams params = new RequestParams();
            if (openFlag != 0) {
                params.put("type", String.valueOf(openFlag));
                params.put("obj_id", objId);
                params.put("year_month", yearMonth);
            }
            if (choiceFlag == 1) {
                params.put("userid", choiceData);
            } else if (choiceFlag == 2) {
                params.put("date", choiceData);
            } else if (choiceFlag == 3) {
                params.put("is_read", "0");
            } else if (choiceFlag == 4) {
                params.put("is_reply", "0");
            } else if (choiceFlag == 5) {
                params.put("customerId", choiceData);
            } else if (choiceFlag == 6) {
                params.put("oppid", choiceData);
            }
            params.put("pageNo", String.valueOf(page));
            params.put("pageSize", "10");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.marketUploadListUrl, cookieSpecBase.formatCookies
                    (new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onStart() {
                    if (loadType == 0) {
                        AppUtils.showDialog(mProgressDialog, MarketUploadListActivity.this);
                    }
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    stopListLoading();
                    canLoad = true;
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                        List<MarketTrend> newList = JsonUtils.parsePaginationData(response, MarketTrend.class);
                        if (newList.size() != 0) {
                            if (loadType == 1) {
                                items.addAll(newList);
                                adapter.notifyDataSetChanged();
                            } else {
                                // Totals come only from first loads and refreshes.
                                pageNo = 1;
                                totalPages = JsonDataParser.getPageAmount(response);
                                items = newList;
                                adapter.setItems(items);
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        } else if (loadType == 1) {
                            pageNo -= 1;
                        } else {
                            pageNo = 1;
                            items.clear();
                            showEmptyList();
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
                public void onFailure(Throwable error, JSONObject response) {
                    handleLoadFailure(loadType);
                    super.onFailure(error, response);
                }
            });
        } else {
            handleLoadFailure(loadType);
            stopListLoading();
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    // 获取数据失败：加载更多退回页码，首次加载清空列表
    private void handleLoadFailure(int loadType) {
        if (loadType == 1) {
            pageNo -= 1;
        } else if (loadType == 0) {
            items.clear();
        }
        showEmptyList();
    }
}
