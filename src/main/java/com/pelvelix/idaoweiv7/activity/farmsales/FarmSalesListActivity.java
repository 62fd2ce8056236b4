package com.pelvelix.idaoweiv7.activity.farmsales;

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
 * 方案列表，FarmSalesActivity的第一个标签。Ten plans a page with pull-to-refresh and load more; the
 * filter comes back from FarmSalesChoiceActivity, a new plan from FarmSalesDesignAddActivity and a
 * changed one from FarmSalesListInfoActivity.
 */
public class FarmSalesListActivity extends BaseActivity implements View.OnClickListener,
        XListView.XListViewListener, AdapterView.OnItemClickListener {

    private TextView titleView, choiceView;
    private ImageView choiceButton, addButton;
    private RelativeLayout titleLayout;
    private XListView listView;
    private FarmSalesListAdapter adapter;

    private List<FarmSalesListItemBean> items = new ArrayList<>();
    private List<String> emptyList = new ArrayList<>();
    private int currentPage = 1;
    private int totalPages = 1;
    /**
     * False while a list request is in flight, so refresh and load more never overlap.
     */
    private boolean canLoad = true;

    /**
     * The filter returned by FarmSalesChoiceActivity: 0 all, 1 person, 2 type, 3 start date, 4 end
     * date, 5 new messages, 6 stage, 7 cancelled, 8 not passed, 9 department, 10 more information
     * needed, 11 passed. choiceData holds the id of 1, 2, 6 and 9; the dates come as choiceName.
     */
    private int choiceFlag;
    private String choiceData;
    private String choiceName;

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
                ToastCompat.makeToast(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                stopListLoading();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_farmsales_list;
    }

    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        choiceButton = (ImageView) findViewById(R.id.include_topbar_iv_choice);
        addButton = (ImageView) findViewById(R.id.include_topbar_iv_plus);
        titleLayout = (RelativeLayout) findViewById(R.id.farmsales_list_title);
        choiceView = (TextView) findViewById(R.id.farmsales_list_tv_choice);
        listView = (XListView) findViewById(R.id.farmsales_list_listview);

        titleView.setText(R.string.farmsales_list_title);
        choiceView.setText(R.string.all);
        choiceButton.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.VISIBLE);

        emptyList.add(getString(R.string.no_data));
        adapter = new FarmSalesListAdapter(context, listView);

        choiceButton.setOnClickListener(new ActivityClickListener(this));
        addButton.setOnClickListener(new ActivityClickListener(this));
        titleLayout.setOnClickListener(this);
        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    protected void initData() {
        requestList(currentPage, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ADD && data != null) {
            currentPage = 1;
            requestList(currentPage, 0);
        } else if (requestCode == REQUEST_CHOICE && data != null) {
            // "All" comes back without a choiceFlag, which reads as 0.
            choiceFlag = data.getIntExtra("choiceFlag", 0);
            choiceData = data.getStringExtra("choiceData");
            choiceName = data.getStringExtra("choiceName");
            choiceView.setText(choiceName);
            currentPage = 1;
            canLoad = true;
            requestList(currentPage, 0);
        } else if (requestCode == REQUEST_INFO && data != null) {
            // A transfer or status change reloads the list; otherwise the row takes the returned
            // bean.
            int position = data.getIntExtra("position", 0);
            FarmSalesListItemBean bean = (FarmSalesListItemBean) data.getSerializableExtra("bean");
            if (data.getBooleanExtra("isTransfer", false) || bean == null || position >= items.size()) {
                currentPage = 1;
                requestList(currentPage, 0);
            } else {
                items.set(position, bean);
                adapter.notifyDataSetChanged();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back leaves the whole farm sales module through FarmSalesActivity.
     */
    @Override
    public void onBackPressed() {
        if (getParent() instanceof FarmSalesActivity) {
            ((FarmSalesActivity) getParent()).backToHome();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_iv_choice:
                startActivityForResult(new Intent(context, FarmSalesChoiceActivity.class), REQUEST_CHOICE);
                break;
            case R.id.include_topbar_iv_plus:
                Intent addIntent = new Intent(context, FarmSalesDesignAddActivity.class);
                addIntent.putExtra("flag", 0);
                startActivityForResult(addIntent, REQUEST_ADD);
                break;
            case R.id.farmsales_list_title:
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
            items.get(position - 1).is_read = 1;
            adapter.notifyDataSetChanged();
            Intent intent = new Intent(context, FarmSalesListInfoActivity.class);
            intent.putExtra("position", position - 1);
            intent.putExtra("bean", items.get(position - 1));
            startActivityForResult(intent, REQUEST_INFO);
        }
    }

    @Override
    public void onLoadMore() {
        if (canLoad) {
            if (currentPage + 1 <= totalPages) {
                currentPage += 1;
                requestList(currentPage, 1);
            } else {
                handler.sendEmptyMessage(MSG_NO_MORE);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (canLoad) {
            requestList(1, 2);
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
     * @param page 请求页码
     * @param flag 0 首次加载、1 加载更多、2 刷新
     */
    private void requestList(final int page, final int flag) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            canLoad = false;
            RequestParams params = new RequestParams();
            if (choiceFlag == 1) {
                params.put("user_id", choiceData);
            } else if (choiceFlag == 2) {
                params.put("develop_type", choiceData);
            } else if (choiceFlag == 3) {
                params.put("start_date", choiceName);
            } else if (choiceFlag == 4) {
                params.put("end_date", choiceName);
            } else if (choiceFlag == 5) {
                params.put("is_read", "0");
            } else if (choiceFlag == 6) {
                params.put("stage", choiceData);
            } else if (choiceFlag == 7) {
                params.put("data_status", "0");
            } else if (choiceFlag == 8) {
                params.put("review_status", "2");
            } else if (choiceFlag == 9) {
                params.put("group_id", choiceData);
                params.put("user_id", "-1");
            } else if (choiceFlag == 10) {
                params.put("review_status", "-1");
            } else if (choiceFlag == 11) {
                params.put("review_status", "1");
            }
            params.put("isExt", "1");
            params.put("orderby", "3");
            params.put("currentPage", String.valueOf(page));
            params.put("pageSize", "10");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.developListUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            if (flag == 0) {
                                AppUtils.showDialog(mProgressDialog, FarmSalesListActivity.this);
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
                                List<FarmSalesListItemBean> list = JsonUtils.parsePaginationData(response, FarmSalesListItemBean.class);
                                if (flag == 2) {
                                    currentPage = 1;
                                }
                                if (list.size() != 0) {
                                    if (flag == 1) {
                                        items.addAll(list);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // Totals come only from first loads and refreshes.
                                        totalPages = JsonDataParser.getPageAmount(response);
                                        items = list;
                                        adapter.setItems(items);
                                        listView.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else if (flag == 1) {
                                    currentPage -= 1;
                                } else {
                                    items.clear();
                                    showEmptyList();
                                }
                            } else {
                                handleLoadFailure(flag);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable e, JSONObject errorResponse) {
                            handleLoadFailure(flag);
                            super.onFailure(e, errorResponse);
                        }

                        @Override
                        public void onFailure(Throwable e, String responseString) {
                            handleLoadFailure(flag);
                            super.onFailure(e, responseString);
                        }
                    });
        } else {
            handleLoadFailure(flag);
            stopListLoading();
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    // 获取数据失败：加载更多退回页码，首次加载清空列表
    private void handleLoadFailure(int flag) {
        if (flag == 1) {
            currentPage -= 1;
        } else if (flag == 0) {
            items.clear();
        }
        showEmptyList();
    }
}
