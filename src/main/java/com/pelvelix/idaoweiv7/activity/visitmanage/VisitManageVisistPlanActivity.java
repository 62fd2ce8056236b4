/*
 * Shows a paged list of visit plans fetched by POST requests, lets the user add a plan or delete
 * one from a context menu, and reloads when a filter is picked in another screen. loadPlans builds
 * the request from choiceFlag and loadMode, and its callbacks replace, prepend or append the
 * returned page in planList. rollbackPage undoes a page step whenever a load fails or returns no
 * rows. Scrolling to the header asks for earlier plans, and scrolling to the footer asks for later
 * ones. loadMode is read by the asynchronous callbacks, so callers set it before calling
 * loadPlans.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseListActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitPlanAddActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitPlanItemBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class VisitManageVisistPlanActivity extends BaseListActivity implements View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener {

    @BindView(R.id.visitmanage_visitplan_iv_add)
    ImageView ivAdd;
    @BindView(R.id.visitmanage_visitplan_iv_choice)
    ImageView ivChoice;
    @BindView(R.id.visitmanage_visitplan_tv_choice)
    TextView tvChoice;
    @BindView(R.id.visitmanage_visitplan_title)
    RelativeLayout relTitle;
    /**
     * Taken from getListView in initView, which also adds a header and footer, so adapter items
     * sit at positions 1 to count.
     */
    ListView listView;
    /**
     * With previousClickTime, holds the times of the last two title clicks; onClick compares them
     * to detect a double tap.
     */
    private long lastClickTime;
    private long previousClickTime;
    private ProgressBar headerProgressBar;
    private ProgressBar footerProgressBar;

    private List<VisitPlanItemBean> planList = new ArrayList<VisitPlanItemBean>();
    private VisitManageVisitPlanListAdapter listAdapter;

    /**
     * Updated only by onTouch; scrollingDown is true when the last move event was below the one
     * before it, meaning the finger dragged downward.
     */
    private float lastTouchY;
    private boolean scrollingDown;

    /**
     * Request codes that onActivityResult uses to tell a filter result from an add result.
     */
    private final int choiceRequestCode = 11;
    private final int addRequestCode = 12;

    private int choiceFlag = 0;// 0=全部;1=按时间;2=按部门;3=按人员
    private String choiceData;// 当前选择时间或部门ID或人员ID
    /**
     * loadMode also decides which progress indicator the callbacks show and hide, and how a
     * returned page is merged into planList.
     */
    private int loadMode = 0; // 加载模式 0=直接加载;1=加载更早的拜访计划;2=加载更晚拜访计划

    /**
     * prevPage counts pages of earlier plans already requested (0 means none) and nextPage counts
     * pages from today on; each max value comes from the server's page amount and caps further
     * steps in that direction, e.g. maxNextPage 3 with nextPage 3 makes the next bottom scroll
     * only show a toast.
     */
    private int prevPage = 0;
    private int nextPage = 1;
    private int maxPrevPage = 1;
    private int maxNextPage = 1;

    /**
     * Reset at the start of each loadPlans and set only when the server reports an OK result;
     * onFinish reads it to decide whether to roll back.
     */
    private boolean loadSucceeded = false;// 是否加载数据成功

    @Override
    protected int getLayoutId() {
        return R.layout.activity_visitmanage_visitplan;
    }

    /**
     * Only a returned Intent matters here, the result code plays no part; both handled branches
     * reset paging and reload from page 1 in mode 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {// 右上角选择加载数据
        if (requestCode == choiceRequestCode && data != null) {
            choiceFlag = data.getIntExtra("choiceFlag",0);
            if(choiceFlag == 0){
                tvChoice.setText(getString(R.string.all));
            }else if(choiceFlag == 1){
                choiceData = data.getStringExtra("choiceData");
                tvChoice.setText(choiceData);
            }else if(choiceFlag == 2 || choiceFlag == 3){
                choiceData = data.getStringExtra("choiceData");
                tvChoice.setText(data.getStringExtra("choiceName"));
            }
            // Counters are reset so the page numbers of the new filter start from the beginning
            // rather than continuing the old filter's paging.
            prevPage = 0;
            nextPage = 1;
            maxPrevPage = 1;
            maxNextPage = 1;
            loadMode = 0;
            loadPlans(nextPage);
        }else if(requestCode == addRequestCode && data != null){
            // After an add, the filter returns to all and the label is reset to match, then the
            // list is reloaded.
            choiceFlag = 0;
            tvChoice.setText(getString(R.string.all));
            prevPage = 0;
            nextPage = 1;
            maxPrevPage = 1;
            maxNextPage = 1;

            loadMode = 0;
            loadPlans(nextPage);
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Relies on this activity being hosted as a child of a VisitManageActivity; back is handed
        // to that parent instead of finishing this screen.
        VisitManageActivity visitManageActivity = (VisitManageActivity) getParent();
        visitManageActivity.returnToMain();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.visitmanage_visitplan_iv_add:
                // The add screen's result comes back with addRequestCode, which triggers a full
                // reload.
                Intent intent = new Intent(context, VisitPlanAddActivity.class);
                intent.putExtra("flag", 4);
                startActivityForResult(intent, addRequestCode);
                break;
            case R.id.visitmanage_visitplan_iv_choice:
                startActivityForResult(new Intent(context, VisitManageVisitPlanChoiceActivity.class), choiceRequestCode);
                break;
            case R.id.visitmanage_visitplan_title:
                // Two title clicks less than 300 ms apart jump the list to the top, e.g. clicks at
                // 1000 and 1250 ms differ by 250; the very first click compares against 0, so it
                // never counts.
                previousClickTime = lastClickTime;
                lastClickTime = System.currentTimeMillis();
                if (lastClickTime - previousClickTime < 300) {
                    listView.setSelection(0);
                }
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 4001:
                // The plan to delete is read from the static contextMenuBean field of the item
                // adapter, not from the MenuItem.
                showDeleteDialog(VisitManageVisitPlanItemListAdapter.contextMenuBean);
                return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Left empty; paging is triggered from onScrollStateChanged once scrolling stops.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Position 0 is the header view, and count + 1 is the footer, e.g. with 30 plans the
        // footer is position 31. Earlier plans are fetched only when the last drag was downward
        // and the filter is not a single date.
        if (scrollState == SCROLL_STATE_IDLE) {
            if (listView.getFirstVisiblePosition() == 0) {
                if (choiceFlag != 1 && scrollingDown) {
                    // The first earlier load is always allowed, since prevPage starts at 0 and
                    // maxPrevPage at 1; after that the server's page amount sets the cap.
                    if (prevPage + 1 > maxPrevPage) {
                        ToastCompat.makeToast(context, R.string.no_more_visitplan, Toast.LENGTH_SHORT).show();
                    } else {
                        // The counter is advanced before the request; rollbackPage steps it back
                        // if the load fails or is empty.
                        prevPage++;
                        loadMode = 1;
                        loadPlans(prevPage);
                    }
                }
            } else if (listView.getLastVisiblePosition() == listAdapter.getCount() + 1) {
                if (nextPage + 1 > maxNextPage) {
                    ToastCompat.makeToast(context, R.string.no_more_visitplan, Toast.LENGTH_SHORT).show();
                } else {
                    nextPage++;
                    loadMode = 2;
                    loadPlans(nextPage);
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            scrollingDown = event.getY() > lastTouchY;
            lastTouchY = event.getY();
        }
        // Returning false leaves the event to the ListView, so it still scrolls.
        return false;
    }

    /**
     * Undoes the counter step of the current mode; in mode 0 there is no step to undo, so the list
     * is emptied instead.
     */
    private void rollbackPage() {
        if (loadMode == 1) {
            prevPage--;
        } else if (loadMode == 2) {
            nextPage--;
        } else {
            planList.clear();
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
        // The adapter exists from here on but is attached to the list only when a load returns
        // rows.
        listAdapter = new VisitManageVisitPlanListAdapter(this);
        tvChoice.setText(getString(R.string.all));
        loadPlans(nextPage);
    }

    @SuppressLint("InflateParams")
    @Override
    protected void initView() {
        // Binding must happen before the bound views get listeners below.
        ButterKnife.bind(this);
        listView = getListView();
        View listHeader = LayoutInflater.from(context).inflate(R.layout.listview_header, null);
        View listFooter = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
        headerProgressBar = (ProgressBar) listHeader.findViewById(R.id.listview_header_progressbar);
        footerProgressBar = (ProgressBar) listFooter.findViewById(R.id.listview_footer_progressbar);
        // Header and footer are added here, before any load callback calls setAdapter; their extra
        // positions are what onScrollStateChanged checks against.
        listView.addHeaderView(listHeader, null, true);
        listView.addFooterView(listFooter, null, true);

        relTitle.setOnClickListener(this);
        listView.setOnTouchListener(this);
        listView.setOnScrollListener(this);
        // The add and choice icons reach onClick through ActivityClickListener, while the title is
        // registered with this activity directly.
        ivAdd.setOnClickListener(new ActivityClickListener(this));
        ivChoice.setOnClickListener(new ActivityClickListener(this));

    }

    /**
     * Confirm closes the dialog and then deletes; cancel or a touch outside only closes it.
     */
    private void showDeleteDialog(final VisitPlanItemBean bean) {
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyleBottom);
        dialog.setContentView(R.layout.dialog_notice);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        Button cancle = (Button) dialog.findViewById(R.id.dialog_notice_cancle);
        Button confirm = (Button) dialog.findViewById(R.id.dialog_notice_confirm);
        TextView content = (TextView) dialog.findViewById(R.id.dialog_notice_content);
        content.setText(R.string.visit_manage_plan_delete_notice);
        confirm.setOnClickListener(v -> {
            dialog.cancel();
            deletePlan(bean);
        });
        cancle.setOnClickListener(v -> dialog.cancel());
        dialog.show();
    }

    /**
     * Posts the plan id with the client parameters. On an OK result it broadcasts the plan date,
     * removes the bean from planList and refreshes the adapter; the list is not reloaded.
     */
    private void deletePlan(final VisitPlanItemBean bean) {//删除拜访计划
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("plan_id", bean.plan_id);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the model id appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // Cookies from the persistent store are formatted into request headers by
            // BrowserCompatSpec.
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(null,
                    ApiUrls.siteBaseUrl + ApiUrls.visitPlanDeleteByIdUrl,
                    cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, VisitManageVisistPlanActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                // The server's message is shown whether or not the result is OK.
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    Intent intent = new Intent("com.pelvelix.idaoweiv7.activity.visitplan.delete");
                                    intent.putExtra("date", bean.plan_date);
                                    context.sendBroadcast(intent);
                                    planList.remove(bean);
                                    listAdapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            // Pending requests for this context are cancelled once the delete
                            // finishes.
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }
                    }
            );
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Date parameters depend on the mode. Modes 0 and 2 start from today, or use the chosen day as
     * both start and end under the date filter. Mode 1 ends yesterday with orderBy_type 1. E.g.
     * the department filter in mode 1 for page 2 sends end_date yesterday, orderBy_type 1, user_id
     * -1, group_id choiceData and currentPage 2.
     */
    private void loadPlans(int page) {// 请求所有拜访计划数据
        if (NetworkUtil.isNetworkAvailable(context)) {
            loadSucceeded = false;

            RequestParams params = new RequestParams();
            if (choiceFlag == 0) {// 全部
                if (loadMode == 0 || loadMode == 2) {
                    params.put("start_date", AppUtils.getToday());
                } else {
                    params.put("end_date", AppUtils.getDateDaysAgo(1, AppUtils.getToday()));
                    params.put("orderBy_type", "1");
                }
                params.put("user_id", "-1");
            } else if (choiceFlag == 1) {// 时间
                if (loadMode == 0 || loadMode == 2) {
                    params.put("start_date", choiceData);
                    params.put("end_date", choiceData);
                } else {
                    params.put("end_date", AppUtils.getDateDaysAgo(1, AppUtils.getToday()));
                    params.put("orderBy_type", "1");
                }
                params.put("user_id", "-1");
            } else if (choiceFlag == 2) {// 部门
                if (loadMode == 0 || loadMode == 2) {
                    params.put("start_date", AppUtils.getToday());
                } else {
                    params.put("end_date", AppUtils.getDateDaysAgo(1, AppUtils.getToday()));
                    params.put("orderBy_type", "1");
                }
                params.put("user_id", "-1");
                params.put("group_id", choiceData);
            } else if (choiceFlag == 3) {// 人员
                if (loadMode == 0 || loadMode == 2) {
                    params.put("start_date", AppUtils.getToday());
                } else {
                    params.put("end_date", AppUtils.getDateDaysAgo(1, AppUtils.getToday()));
                    params.put("orderBy_type", "1");
                }
                params.put("user_id", choiceData);
            }
            // The same page parameter serves both directions; the caller passes prevPage or
            // nextPage to match loadMode.
            params.put("currentPage", String.valueOf(page));
            params.put("pageSize", "30");
            params.put("transfer_type", "1");
            params.put("extend_info", "24");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(null,
                    ApiUrls.siteBaseUrl + ApiUrls.visitPlanFindUrl,
                    cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(
                            context) {

                        @Override
                        public void onStart() {
                            // The blocking dialog is used only for a full load; paging loads show
                            // the header or footer spinner instead.
                            if (loadMode == 0) {
                                AppUtils.showDialog(mProgressDialog, VisitManageVisistPlanActivity.this);
                            } else if (loadMode == 1) {
                                headerProgressBar.setVisibility(View.VISIBLE);
                            } else if (loadMode == 2) {
                                footerProgressBar.setVisibility(View.VISIBLE);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {// 获取网络数据成功
                                if (JsonDataParser.isResultOk(response)) {
                                    loadSucceeded = true;

                                    List<VisitPlanItemBean> temp = JsonUtils.parsePaginationData(response, VisitPlanItemBean.class);
                                    if (temp.size() != 0) {
                                        // A full load replaces the list and attaches the adapter,
                                        // and it is the only place maxNextPage is updated.
                                        if (loadMode == 0) {
                                            maxNextPage = JsonDataParser.getPageAmount(response);
                                            planList.clear();
                                            planList = temp;
                                            listAdapter.setItems(planList);
                                            listView.setAdapter(listAdapter);
                                            listAdapter.notifyDataSetChanged();
                                        } else if (loadMode == 1) {
                                            // The earlier page is reversed before it goes to the
                                            // front. If the list is empty, as after a full load
                                            // that found nothing, the page becomes the list and
                                            // the adapter is attached, since it may never have
                                            // been set.
                                            maxPrevPage = JsonDataParser.getPageAmount(response);
                                            Collections.reverse(temp);
                                            if (planList.size() == 0) {
                                                planList = temp;
                                                listAdapter.setItems(planList);
                                                listView.setAdapter(listAdapter);
                                            } else {
                                                planList.addAll(0, temp);
                                            }
                                            listAdapter.notifyDataSetChanged();
                                        } else if (loadMode == 2) {
                                            // Later pages are appended; maxNextPage keeps the
                                            // value from the last full load.
                                            planList.addAll(temp);
                                            listAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // An empty page still counts as success, but its page step
                                        // is undone here rather than in onFinish.
                                        rollbackPage();
                                    }
                                }
                            }
                            // A non-200 status or a result that is not OK leaves loadSucceeded
                            // false, and onFinish handles that.
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFinish() {
                            if (loadMode == 0) {
                                AppUtils.dismissDialog(mProgressDialog);
                            } else if (loadMode == 1) {
                                headerProgressBar.setVisibility(View.GONE);
                            } else if (loadMode == 2) {
                                footerProgressBar.setVisibility(View.GONE);
                            }
                            // Failure hides the spinner, cancels pending requests and undoes the
                            // page step; in mode 0 this empties the list.
                            if (loadSucceeded == false) {
                                mAsyncHttpClient.cancelRequests(context, true);
                                rollbackPage();
                            } else if (loadMode == 0 && choiceFlag != 1 && planList.size() == 0) {
                                // nothing from today on, fall back to earlier plans
                                prevPage++;
                                // E.g. today's page is empty: onSuccess rolls back and clears
                                // planList, so here prevPage becomes 1 and mode 1 loads yesterday
                                // backwards; if that is empty too, rollbackPage returns prevPage
                                // to 0. Requests are not cancelled on this path, because a new one
                                // starts from inside the callback.
                                loadMode = 1;
                                loadPlans(prevPage);
                            } else {
                                mAsyncHttpClient.cancelRequests(context, true);
                            }
                            super.onFinish();
                        }
                    }
            );
        } else {
            // Without a network the page step taken by the scroll handler is undone before the
            // toast, so the next scroll retries the same page.
            rollbackPage();
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }


}
