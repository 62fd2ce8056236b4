/*
 * Shows a grid of colleagues and, for the selected one, a month-by-month list of visit counts
 * loaded from the server. initData reads the launch flag. It then either reuses a colleague tree
 * cached in shared preferences for under a day or requests a new one. populatePersonList flattens
 * and dedupes that tree, picks the selected user and calls loadVisitCounts. userId, userName and
 * currentDate are the shared state that every visit request reads. Choosing another person in the
 * grid or through the group picker resets currentDate to now and reloads, while reaching the list
 * end steps currentDate back one month and appends.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvelix.idaoweiv7.ncalendar.utils.CalendarDateUtil;
import app.constants.listener.ItemClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueInfoActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonNode;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.schedule.SchedulePersonListAdapter;
import com.pelvelix.idaoweiv7.activity.schedule.ScheduleSelectGroupActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.joda.time.DateTime;
import org.json.JSONObject;

public class VisitManageQuickLookActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        XListView.XListViewListener {
    @BindView(R.id.include_topbar_tv_back)              TextView     tvBack;
    @BindView(R.id.include_topbar_tv_title)             TextView     tvTitle;
    @BindView(R.id.include_topbar_iv_choice)            ImageView    ivChoice;
    @BindView(R.id.visitmanage_quicklook_gridview)      GridView     mGridview;
    @BindView(R.id.visitmanage_quicklook_listview)      XListView    mListview;
    // 人员集合
    private List<SelectPersonChildItemBean>             persons                 = new ArrayList<>();
    /**
     * Visit rows currently shown; list row i, after the header at position 0, maps to index i-1
     * here.
     */
    private List<VisitItem>                             visitItems              = new ArrayList<>();
    /**
     * Single-entry placeholder handed to the adapter in place of visit rows when there is nothing
     * to show.
     */
    private List<String>                                noDataList              = new ArrayList<>();
    private SelectPersonNode                            personTree;                                         // 结构构造
    private SchedulePersonListAdapter                   personAdapter;                                      // 人员集合适配器
    private VisitManageQuickLookListAdapter             visitAdapter;
    /**
     * Month cursor for visit requests. It is set to now on each reload, moved back one month per
     * load-more, and moved forward again when a load-more fails or returns nothing.
     */
    private DateTime                                    currentDate;
    /**
     * Shared by the group picker launch and the check in onActivityResult, so both must use this
     * same value.
     */
    private final int                                   requestCode             = 101;
    /**
     * Person whose visits are requested: from the intent when flag is 1, otherwise from the
     * selected grid entry or the stored login id.
     */
    private String                                      userId;
    private String                                      userName;
    /**
     * Cleared while a visit request runs and set back in its onFinish, so onLoadMore cannot move
     * currentDate again before the previous page has arrived.
     */
    private boolean                                     canLoadMore             = true;
    /**
     * A value of 1 means the caller chose the person to preselect through the userid and username
     * extras.
     */
    private int                                         flag;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_visitmanage_quicklook;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        flag   = intent.getIntExtra("flag",0);
        if (flag == 1) {
            userId = intent.getStringExtra("userid");
            userName = intent.getStringExtra("username");
        }
        noDataList.add(getString(R.string.no_data));
        personAdapter  = new SchedulePersonListAdapter(context);
        visitAdapter   = new VisitManageQuickLookListAdapter(context,mListview);
        currentDate    = DateTime.now();
        // Runs last because populatePersonList, which it may call directly, needs the adapters and
        // currentDate set above.
        loadCachedPersonTree();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        // onItemClick tells grid clicks from list clicks by the adapter view id.
        mGridview.setOnItemClickListener(new ItemClickListener(this));
        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.visitcount);
        // Pull-to-refresh is off; reaching the list end fires onLoadMore, which loads the month
        // before currentDate.
        mListview.setPullRefreshEnable(false);
        mListview.setPullLoadEnable(true,true);
        mListview.setXListViewListener(this);
        mListview.setOnItemClickListener(new ItemClickListener(this));
    }

    /**
     * Handles the group picker result by flattening the returned node tree and keeping the first
     * occurrence of each user id. persons is replaced only if at least one person remains, so an
     * empty selection leaves the grid unchanged. The first person becomes selected, and visits
     * reload from the current month only when that person differs from the one shown now.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode && data != null) {
            String   currentUserId = "";
            String   currentName   = "";
            List<SelectPersonChildItemBean> personList = new ArrayList<>();
            // 获取传递过来的参数bean
            SelectPersonNode selectPersonNode = (SelectPersonNode) data.getSerializableExtra("bean");
            List<SelectPersonChildItemBean> personBeans = new ArrayList<>();
            collectPersons(selectPersonNode, personBeans);  // 收集选中的人员
            List<String>    members = new ArrayList<>();
            // members records every id seen, so ids A, B, A come out as A, B.
            for (int k = 0;k < personBeans.size();k++) {
                SelectPersonChildItemBean person = personBeans.get(k);
                if (!members.contains(person.getUserId())) {
                    personList.add(person);
                }
                members.add(person.getUserId());
            }
            if (null != personList && personList.size() > 0) {
                persons = personList;
            }
            else {
                return;
            }
            // 默认选中第一个
            for (int i = 0;i < persons.size();i++) {
                // 第一个选中其余全不选中
                if (i == 0)
                {
                    persons.get(i).setSelected(true);
                    currentUserId = persons.get(i).getUserId();
                    currentName   = persons.get(i).getName();
                }
                else
                {
                    persons.get(i).setSelected(false);
                }
            }
            personAdapter.setBeanList(persons);
            personAdapter.notifyDataSetChanged();
            mGridview.setSelection(0);
            mGridview.smoothScrollToPositionFromTop(0,0);
            // If the first person is the one already shown, the current list and month are kept.
            if (!userId.equals(currentUserId)) {
                userId   = currentUserId;
                userName = currentName;
                currentDate = DateTime.now();
                loadVisitCounts(0);
            }
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Steps back one month. An empty result or handleVisitLoadError moves it forward again, so
        // the cursor stays on the last month actually loaded.
        if (canLoadMore) {
            currentDate = currentDate.plusMonths(-1);
            loadVisitCounts(1);
        }
    }

    @OnClick({R.id.include_topbar_tv_back, R.id.include_topbar_iv_choice})
    public void onViewClicked(View view) {
        Intent mIntent;
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_iv_choice:
                mIntent = new Intent(context, ScheduleSelectGroupActivity.class);
                // The picker gets the current tree with flag 1, and its result returns through
                // onActivityResult under the same requestCode.
                mIntent.putExtra("bean",personTree);
                mIntent.putExtra("flag",1);
                startActivityForResult(mIntent, requestCode);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.visitmanage_quicklook_gridview:
                SelectPersonChildItemBean child = persons.get(i);
                // Tapping the already selected person opens that colleague's profile. Tapping
                // another person makes it the only selected entry and reloads visits from the
                // current month.
                if (child.isSelected()) {
                    Intent intent = new Intent(context, ColleagueInfoActivity.class);
                    intent.putExtra("user_id",child.getUserId());
                    intent.putExtra("flag", 1);
                    context.startActivity(intent);
                }
                else
                {
                    // 选中点击的人员
                    for (int j = 0;j < persons.size();j++) {
                        if (j == i)
                        {
                            persons.get(j).setSelected(true);
                            userId   = child.getUserId();
                            userName = child.getName();
                        }
                        else
                        {
                            persons.get(j).setSelected(false);
                        }
                    }
                    personAdapter.setBeanList(persons);
                    personAdapter.notifyDataSetChanged();
                    currentDate = DateTime.now();
                    loadVisitCounts(0);
                }
                break;
            case R.id.visitmanage_quicklook_listview:
                // 头部、尾部及无数据行没有对应的数据项
                if (i < 1 || i > visitItems.size()) {
                    break;
                }
                VisitItem item = visitItems.get(i - 1);
                // Only rows of type 1 with a nonzero count open the visit details for that row's
                // date; flag 0 is sent with them.
                if (item.type == 1 && item.count != 0) {
                    Intent UIData = new Intent(context,VisitManageVisitInfoActivity.class);
                    UIData.putExtra("userid",userId);
                    UIData.putExtra("username",userName);
                    UIData.putExtra("flag",0);
                    UIData.putExtra("date",item.date);
                    context.startActivity(UIData);
                }
                break;
        }
    }

    // 请求人员关系树
    private void loadPersonTree() {
        // Without network only a toast is shown, and nothing here triggers a visit load, so the
        // list stays empty.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("member_type","0");
            params.put("stype","30");
            params.put("group_id","0");
            params.put("ismine","-1");
            params.put("isPlat", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase bcs = new BrowserCompatSpec();
            // Stored cookies are formatted into request headers by BrowserCompatSpec and sent
            // along with the form parameters.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.groupTreeUrl, bcs.formatCookies(new PersistentCookieStore(context).getCookies()) ,params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context,true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog,VisitManageQuickLookActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            personTree = JsonDataParser.parsePersonTree(response.toString());
                            // The response and its timestamp, which loadCachedPersonTree later
                            // reads, are cached only when the tree has sub-nodes.
                            // populatePersonList still runs for an empty tree and then falls back
                            // to the logged-in user.
                            if (personTree.getSubNodes() != null && personTree.getSubNodes().size() != 0) {
                                mSharedPreferencesHelper.putString("colleaguevisitmanagelist",response.toString());   //保存请求成功的同事
                                mSharedPreferencesHelper.putString("colleaguevisitmanagelistTime", AppUtils.getDateTime());
                            }
                            populatePersonList();
                        }
                    }
                    else {
                        ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        }
        else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Flattens personTree and appends each user id once to persons. With no colleagues, or only
     * the logged-in user, the grid and picker icon are hidden and visits are loaded for the stored
     * login id. Otherwise the grid shows persons, one entry is selected, and loadVisitCounts(0)
     * runs either way.
     */
    private void populatePersonList() {
        List<SelectPersonChildItemBean> mPersons = new ArrayList<>();
        collectPersons(personTree,mPersons);
        // 将多次加入的人员去重后进行加载
        List<String>    members = new ArrayList<>();
        for (int k = 0;k < mPersons.size();k++) {
            SelectPersonChildItemBean person = mPersons.get(k);
            if (!members.contains(person.getUserId())) {
                persons.add(person);
            }
            members.add(person.getUserId());
        }
        // For a tree holding only the logged-in user's own id, persons has size 1 and matches
        // user_id, so the grid is hidden.
        if (persons.size() == 0 || ( persons.size() == 1 && mSharedPreferencesHelper.getString("user_id").equals(persons.get(0).getUserId()) )) {
            mGridview.setVisibility(View.GONE);
            ivChoice.setVisibility(View.GONE);
            userId   = mSharedPreferencesHelper.getString("user_id");
            userName = mSharedPreferencesHelper.getString("nicename");
        }
        else {
            mGridview.setVisibility(View.VISIBLE);
            ivChoice.setVisibility(View.VISIBLE);
            personAdapter.setBeanList(persons);
            mGridview.setAdapter(personAdapter);
            personAdapter.notifyDataSetChanged();
            // 默认选中userId用户
            if (flag == 1) {
                for (int i = 0; i < persons.size(); i ++) {
                    if (userId.equals(persons.get(i).getUserId())) {
                        persons.get(i).setSelected(true);
                        mGridview.setSelection(i);
                    }
                }
            }
            else {
                // Without a preset user the first person becomes the selected one and supplies
                // userId and userName.
                persons.get(0).setSelected(true);
                userId = persons.get(0).getUserId();
                userName = persons.get(0).getName();
                mGridview.setSelection(0);
            }
        }
        loadVisitCounts(0);
    }

    /**
     * Chooses where the tree comes from. A cached response counted by AppUtils.getDaysBetweenDates
     * as under one day old, with at least one sub-node, is parsed and used directly. A missing,
     * stale or empty cache goes to the network instead.
     */
    private void loadCachedPersonTree() {
        String htmlTree = mSharedPreferencesHelper.getString("colleaguevisitmanagelist");
        String time     = mSharedPreferencesHelper.getString("colleaguevisitmanagelistTime");

        if (!TextUtils.isEmpty(htmlTree)) {
            if (AppUtils.getDaysBetweenDates(time,AppUtils.getDateTime()) >= 1)
                loadPersonTree();
            else {
                personTree = JsonDataParser.parsePersonTree(htmlTree);
                if (personTree.getSubNodes() != null && personTree.getSubNodes().size() != 0) {
                    populatePersonList();
                }
                else {
                    loadPersonTree();
                }
            }
        }
        else {
            loadPersonTree();
        }
    }

    /**
     * Ends both list loading indicators and stamps the refresh time; runs in every visit request's
     * onFinish and on the offline path.
     */
    private void stopListRefresh() {
        mListview.stopRefresh();
        mListview.stopLoadMore();
        mListview.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * Swaps in the single no-data row when visitItems is empty; with rows present it changes
     * nothing.
     */
    private void showNoDataIfEmpty() {
        if (visitItems.size() == 0) {
            visitAdapter.setItems(noDataList);
            mListview.setAdapter(visitAdapter);
            visitAdapter.notifyDataSetChanged();
        }
    }

    // 收集选择人员的具体信息
    private void collectPersons(SelectPersonNode parent, List<SelectPersonChildItemBean> mPersonList) {
        mPersonList.addAll(parent.getChildItems());
        if (!parent.isLeaf() || parent.isForceShow()) {
            for (int i = 0; i < parent.getSubNodes().size(); i++) {
                collectPersons((SelectPersonNode) parent.getSubNodes().get(i), mPersonList);
            }
        }
    }

    /*
    *
    * 根据条件请求数据
    * loadMode == 0:重新加载数据
    * loadMode == 1:加载更多
    * */
    private void loadVisitCounts(final int loadMode) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Blocks onLoadMore until onFinish, so one month is fetched at a time.
            canLoadMore = false;
            RequestParams params = new RequestParams();
            params.put("visit_user_id",userId);
            // Example: with currentDate on day 15 of the current month, start_date is day 1 and
            // end_date is day 15. After one load-more, the range covers the whole previous month
            // from day 1 to its last day.
            params.put("start_date",currentDate.dayOfMonth().withMinimumValue().toString("yyyy-MM-dd"));
            // In the current month the range ends at currentDate itself; otherwise it uses the
            // dayOfMonth().withMaximumValue() value.
            if (CalendarDateUtil.isSameMonth(currentDate,DateTime.now())) {
                params.put("end_date",currentDate.toString("yyyy-MM-dd"));
            }
            else {
                params.put("end_date",currentDate.dayOfMonth().withMaximumValue().toString("yyyy-MM-dd"));
            }
            params.put("day_count", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase bcs = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.queryVisitHeadUrl, bcs.formatCookies(new PersistentCookieStore(context).getCookies()) ,params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    stopListRefresh();
                    canLoadMore = true;
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context,true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    // Only a full reload shows the progress dialog; paging requests show none.
                    if (loadMode == 0) {
                        AppUtils.showDialog(mProgressDialog,VisitManageQuickLookActivity.this);
                    }
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            // Parsed against the month's first day, matching the start_date sent
                            // above.
                            List<VisitItem> countItems = JsonDataParser.parseVisitStats(response,currentDate.dayOfMonth().withMinimumValue().toString("yyyy-MM-dd"));
                            if (countItems.size() != 0) {
                                // Load-more appends the older month after the rows already shown;
                                // a reload replaces the list and re-attaches the adapter.
                                if (loadMode == 1) {
                                    visitItems.addAll(countItems);
                                }
                                else {
                                    visitItems = countItems;
                                    visitAdapter.setItems(visitItems);
                                    mListview.setAdapter(visitAdapter);
                                }
                                visitAdapter.notifyDataSetChanged();
                            }
                            else {
                                // An empty older month rolls currentDate forward again, so the
                                // next scroll retries that same month.
                                if (loadMode == 1)
                                    currentDate = currentDate.plusMonths(1);
                                else {
                                    // An empty reload drops the previous person's rows and shows
                                    // the no-data row.
                                    visitItems.clear();
                                    showNoDataIfEmpty();
                                }
                            }
                        }
                        else {
                            // A non-ok result, like a non-200 status, gets the same rollback as a
                            // transport failure.
                            handleVisitLoadError(loadMode);
                        }
                    }
                    else {
                        handleVisitLoadError(loadMode);
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFailure(Throwable e, String s) {
                    handleVisitLoadError(loadMode);
                    super.onFailure(e, s);
                }

                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    handleVisitLoadError(loadMode);
                    super.onFailure(e, errorResponse);
                }
            });
        }
        else {
            // Offline, the month step is undone here, and canLoadMore was never cleared, so paging
            // stays available.
            handleVisitLoadError(loadMode);
            stopListRefresh();
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Undoes a failed step. Load-more moves currentDate forward one month and keeps the existing
     * rows, while a reload clears the rows. Either way an empty list gets the no-data row.
     */
    private void handleVisitLoadError(int loadMode) {
        // 1代表加载更多失败,回退日期
        if (loadMode == 1) {
            currentDate = currentDate.plusMonths(1);
        }
        else if (loadMode == 0) {
            visitItems.clear();
        }
        showNoDataIfEmpty();
    }
}
