package com.pelvelix.idaoweiv7.activity.apply;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

/**
 * 标准表单的已审批/抄送列表
 * flag(列表类型)：1/5 请假  2/6 请示  3/7 出差  4/8 报销  9/10 加班  11/12 补卡，前者为我审批的，后者为我抄送的
 */
public class ApprovedListActivity extends BaseActivity implements View.OnClickListener,
        TextView.OnEditorActionListener, AdapterView.OnItemClickListener, XListView.XListViewListener {

    private final int choiceRequestCode = 12;
    private final int infoRequestCode = 13;

    private int listType;
    /** 是否我审批的列表，否则为抄送列表 */
    private boolean approval;
    /** 接口的review_type：1请假 2请示 3出差 4报销 12加班 6补卡 */
    private String reviewType;

    private TextView titleView, countView, backView;
    private ImageView choiceView, clearUnreadView;
    private MyEditText searchEditText;
    private XListView listView;
    private ApprovedListAdapter adapter;

    private List<Object> items = new ArrayList<>();
    private List<String> noDataList = new ArrayList<>();
    private List<SelectPersonChildItemBean> selectedPersons = new ArrayList<>();
    /** 同 ApprovedTableListActivity：0默认 1搜索 2多选 3有回复 4红点 6已通过 7已驳回 8被拒绝 */
    private int choiceFlag;
    private int currentPage = 1;
    private int totalPages = 1;
    private boolean canLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_approved_list;
    }

    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        titleView = findView(R.id.include_topbar_tv_title);
        countView = findView(R.id.approved_list_tv_count);
        backView = findView(R.id.include_topbar_tv_back);
        choiceView = findView(R.id.include_topbar_iv_choice);
        clearUnreadView = findView(R.id.approved_list_iv_clear_unread);
        searchEditText = findView(R.id.approved_list_et_search);
        listView = findView(R.id.approved_list_listview);

        choiceView.setVisibility(View.VISIBLE);
        backView.setVisibility(View.VISIBLE);
        choiceView.setOnClickListener(new ActivityClickListener(this));
        clearUnreadView.setOnClickListener(new ActivityClickListener(this));
        backView.setOnClickListener(new ActivityClickListener(this));
        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new ItemClickListener(this));
        searchEditText.setOnEditorActionListener(this);
    }

    @Override
    protected void initData() {
        listType = getIntent().getIntExtra("flag", 1);
        approval = listType == 1 || listType == 2 || listType == 3 || listType == 4 || listType == 9 || listType == 11;
        if (listType == 1 || listType == 5) {
            reviewType = "1";
        } else if (listType == 2 || listType == 6) {
            reviewType = "2";
        } else if (listType == 3 || listType == 7) {
            reviewType = "3";
        } else if (listType == 4 || listType == 8) {
            reviewType = "4";
        } else if (listType == 9 || listType == 10) {
            reviewType = "12";
        } else {
            reviewType = "6";
        }
        titleView.setText(approval ? R.string.approval_list : R.string.approval_cc_list);
        adapter = new ApprovedListAdapter(mContext, listView, listType, mSharedPreferencesHelper, mImageLoader);
        noDataList.add(getString(R.string.no_data));
        loadList(currentPage, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.approved_list_iv_clear_unread:
                markAllRead();
                break;
            case R.id.include_topbar_iv_choice:
                Intent intent = new Intent(mContext, ApprovedChoiceActivity.class);
                intent.putExtra("flag", approval ? 0 : 1);
                startActivityForResult(intent, choiceRequestCode);
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                clearUnreadView.setVisibility(View.GONE);
                choiceFlag = 1;
                currentPage = 1;
                selectedPersons.clear();
                loadList(currentPage, 0);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 第0项是列表头；没有数据时显示的是占位行
        if (position <= 0 || items.size() == 0) {
            return;
        }
        Object item = items.get(position - 1);
        Intent intent = new Intent(mContext, PayoutInfoActivity.class);
        String reviewId = null;
        if (item instanceof ApplyRecord) {
            ApplyRecord bean = (ApplyRecord) item;
            intent.putExtra("flag", approval ? 9 : 14);
            intent.putExtra("holidy_id", bean.holidy_id);
            reviewId = bean.review_id;
            bean.unReadReply = 0;
            bean.ispush = 0;
        } else if (item instanceof ApplyListItemBean) {
            ApplyListItemBean bean = (ApplyListItemBean) item;
            intent.putExtra("flag", approval ? 10 : 17);
            intent.putExtra("request_id", bean.request_id);
            reviewId = bean.review_id;
            bean.unReadReply = 0;
            bean.ispush = 0;
        } else if (item instanceof TravelApplyBean) {
            TravelApplyBean bean = (TravelApplyBean) item;
            intent.putExtra("flag", approval ? 11 : 15);
            intent.putExtra("travel_id", bean.travel_id);
            reviewId = bean.review_id;
            bean.unReadReply = 0;
            bean.ispush = 0;
        } else if (item instanceof PayoutListItemBean) {
            PayoutListItemBean bean = (PayoutListItemBean) item;
            // 抄送给我的已审核（未付款）报销单，进入付款处理
            if (approval) {
                intent.putExtra("flag", 12);
            } else {
                intent.putExtra("flag", bean.status == 2 || bean.status == 5 ? 13 : 16);
            }
            intent.putExtra("payout_id", bean.payout_id);
            reviewId = bean.review_id;
            bean.unReadReply = 0;
            bean.ispush = 0;
        } else if (item instanceof ApprovingOvertimeBean) {
            ApprovingOvertimeBean bean = (ApprovingOvertimeBean) item;
            intent.putExtra("flag", approval ? 21 : 22);
            intent.putExtra("overtime_id", bean.overtime_id);
            reviewId = bean.review_id;
            bean.unReadReply = 0;
            bean.ispush = 0;
        } else if (item instanceof ReissueClockListItemBean) {
            ReissueClockListItemBean bean = (ReissueClockListItemBean) item;
            intent.putExtra("flag", approval ? 25 : 26);
            intent.putExtra("add_id", bean.add_id);
            reviewId = bean.review_id;
            bean.unReadReply = 0;
            bean.ispush = 0;
        }
        intent.putExtra("review_id", reviewId);
        startActivityForResult(intent, infoRequestCode);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        if (canLoad) {
            if (currentPage + 1 <= totalPages) {
                currentPage++;
                loadList(currentPage, 1);
            } else {
                ToastCompat.makeToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                finishRefresh();
            }
        }
    }

    @Override
    public void onRefresh() {
        if (canLoad) {
            loadList(1, 2);
        }
    }

    private void finishRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == choiceRequestCode && data != null) {
            choiceFlag = data.getIntExtra("choiceFlag", 0);
            clearUnreadView.setVisibility(choiceFlag == 3 || choiceFlag == 4 ? View.VISIBLE : View.GONE);
            selectedPersons.clear();
            if (choiceFlag == 2) {
                Map<String, List<Object>> map = ((SerializableMap) data.getExtras().get("map")).getListMap();
                for (Map.Entry<String, List<Object>> entry : map.entrySet()) {
                    for (Object person : entry.getValue()) {
                        selectedPersons.add((SelectPersonChildItemBean) person);
                    }
                }
            }
            searchEditText.setText("");
            currentPage = 1;
            loadList(currentPage, 0);
        } else if (requestCode == infoRequestCode && data != null
                && (data.getBooleanExtra("isChange", false) || data.getBooleanExtra("isHandle", false))) {
            // 详情页修改或处理过，刷新列表
            currentPage = 1;
            loadList(currentPage, 0);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 加载列表
     * @param loadFlag 0 首次加载，1 加载更多，2 刷新
     */
    private void loadList(final int newPage, final int loadFlag) {
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            rollbackPage(loadFlag);
            finishRefresh();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
            return;
        }
        canLoad = false;
        RequestParams params = new RequestParams();
        if (approval) {
            params.put("status_arr", "-2,-1,1,2");
        } else {
            params.put("status_arr", "3");
            params.put("isChoice", "1");
        }
        if (choiceFlag == 1) {
            params.put("code", searchEditText.getText().toString().trim());
        } else if (choiceFlag == 2 && selectedPersons.size() != 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < selectedPersons.size(); i++) {
                if (i != 0) {
                    sb.append(',');
                }
                sb.append(selectedPersons.get(i).getUserId());
            }
            params.put("persons", sb.toString());
        } else if (choiceFlag == 3) {
            params.put("field", "reply_r");
        } else if (choiceFlag == 4) {
            params.put("rIspush", "1");
        } else if (choiceFlag == 6) {
            params.put("status_arr", "1,2");
        } else if (choiceFlag == 7) {
            params.put("status_arr", "-1");
        } else if (choiceFlag == 8) {
            params.put("status_arr", "-2");
        }
        params.put("isPutLogs", "1");
        params.put("review_type", reviewType);
        params.put("currentPage", String.valueOf(newPage));
        params.put("pageSize", String.valueOf(10));
        params.put("os", "1");
        params.put("ver", "9.55");
        params.put("productid", mSharedPreferencesHelper.getString("productid"));
        params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
        mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.joinReviewListUrl,
                new BrowserCompatSpec().formatCookies(new PersistentCookieStore(mContext).getCookies()),
                params, null, new JsonHttpResponseHandler(mContext) {

                    @Override
                    public void onStart() {
                        if (loadFlag == 0)
                            AppUtils.showDialog(mProgressDialog, ApprovedListActivity.this);
                        super.onStart();
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        rollbackPage(loadFlag);
                        super.onFailure(e, errorResponse);
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                            List<?> list = parseItems(response);
                            if (list.size() != 0) {
                                if (loadFlag != 1) {
                                    totalPages = JsonDataParser.getPageAmount(response);
                                    currentPage = newPage;
                                    countView.setText(mContext.getString(R.string.find) + JsonDataParser.getDataAmount(response)
                                            + mContext.getString(R.string.a));
                                    items.clear();
                                }
                                items.addAll(list);
                                adapter.setItems(items);
                                if (loadFlag != 1) {
                                    listView.setAdapter(adapter);
                                }
                                adapter.notifyDataSetChanged();
                            } else if (loadFlag == 1) {
                                currentPage--;
                            } else {
                                countView.setText(mContext.getString(R.string.find) + 0 + mContext.getString(R.string.a));
                                items.clear();
                                showEmptyState();
                            }
                        } else {
                            rollbackPage(loadFlag);
                        }
                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFinish() {
                        finishRefresh();
                        canLoad = true;
                        AppUtils.dismissDialog(mProgressDialog);
                        mAsyncHttpClient.cancelRequests(mContext, true);
                        super.onFinish();
                    }
                });
    }

    /**
     * 按列表类型解析条目（ApprovedListAdapter 按 listType 强转）
     */
    private List<?> parseItems(JSONObject response) {
        if ("1".equals(reviewType)) {
            return JsonUtils.parsePaginationData(response, ApplyRecord.class);
        } else if ("2".equals(reviewType)) {
            return JsonUtils.parsePaginationData(response, ApplyListItemBean.class);
        } else if ("3".equals(reviewType)) {
            return JsonUtils.parsePaginationData(response, TravelApplyBean.class);
        } else if ("4".equals(reviewType)) {
            return JsonUtils.parsePaginationData(response, PayoutListItemBean.class);
        } else if ("12".equals(reviewType)) {
            return JsonUtils.parsePaginationData(response, ApprovingOvertimeBean.class);
        }
        return JsonUtils.parsePaginationData(response, ReissueClockListItemBean.class);
    }

    private void rollbackPage(int loadFlag) {
        if (loadFlag == 1) {
            currentPage--;
        }
        showEmptyState();
    }

    private void showEmptyState() {
        if (items.size() == 0) {
            adapter.setItems(noDataList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 清空未读数
     */
    private void markAllRead() {
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("cond", "11," + (approval ? 1 : 2) + "," + reviewType + "," + (approval ? 1 : choiceFlag - 2));
        params.put("os", "1");
        params.put("ver", "9.55");
        params.put("productid", mSharedPreferencesHelper.getString("productid"));
        params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
        mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.clearReadUrl,
                new BrowserCompatSpec().formatCookies(new PersistentCookieStore(mContext).getCookies()),
                params, null, new JsonHttpResponseHandler(mContext) {

                    @Override
                    public void onStart() {
                        AppUtils.showDialog(mProgressDialog, ApprovedListActivity.this);
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (statusCode == 200) {
                            ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                            // 成功后重新加载，未读标记以服务器为准
                            if (JsonDataParser.isResultOk(response)) {
                                currentPage = 1;
                                loadList(currentPage, 2);
                            }
                        } else {
                            ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                        }
                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFinish() {
                        AppUtils.dismissDialog(mProgressDialog);
                        super.onFinish();
                    }
                });
    }
}
