/*
 * Lets the user pick an SMS template from a paged list, then returns the template's id and content
 * to the calling screen. The type extra selects template choosing (1) or screening (any other
 * value), which changes both the title and the template_type sent to the template-find endpoint.
 * The first load, load-more and refresh each call requestTemplates, with type codes 0, 1 and 2.
 * The idle flag blocks refresh and load-more while a request runs. A tap on a real row finishes
 * the screen with result code 11 and the chosen template in the intent.
 */
package com.pelvelix.idaoweiv7.activity.sms;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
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
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 短信发送选择模板和筛选界面
 */

public class SmsSendSelectModelActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener, AdapterView.OnItemClickListener {

    private TextView backView;
    private TextView titleView;
    private XListView listView;
    /**
     * Templates in display order. List position p maps to templates[p - 1] because the pull header
     * takes position 0.
     */
    private List<SmsTemplate> templates;
    private SmsSelectModelAdapter adapter;
    /**
     * Last page merged into templates. It is reset to 1 when a first load or refresh succeeds with
     * rows.
     */
    private int currentPage = 1;
    /**
     * Page count from the last non-empty first load or refresh; it stays 1 before that.
     */
    private int totalPages = 1;
    /**
     * False while a request is running. Refresh and load-more return early until onFinish sets it
     * back.
     */
    private boolean idle = true;

    /**
     * One-item no-data list that the adapter shows instead of templates when nothing is loaded.
     */
    private List<String> emptyData = null;

    private int modelType;//模板类型  1.模板选择  2.筛选

    /**
     * Sent by onLoadMore past the last page; the handler toasts and ends the footer animation.
     */
    private final int MSG_NO_MORE_DATA = 11;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_NO_MORE_DATA:
                    ToastCompat.makeToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    stopRefresh();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sms_send_select_model;
    }

    @Override
    protected void initView() {
        backView = (TextView) findView(R.id.include_topbar_tv_back);
        titleView = (TextView) findView(R.id.include_topbar_tv_title);
        listView = (XListView) findView(R.id.sms_send_select_model_listview);
        templates = new ArrayList<SmsTemplate>();

        //空数据
        emptyData = new ArrayList<String>();
        emptyData.add(getResources().getString(R.string.no_data));

        adapter = new SmsSelectModelAdapter(mContext, listView);

        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new ActivityClickListener(this));
        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    protected void initData() {
        // A missing extra defaults to 1, the template-choosing mode; any other value is treated as
        // screening.
        modelType = getIntent().getIntExtra("type", 1);
        if(modelType == 1)
            titleView.setText(R.string.sms_send_tv_model);
        else
            titleView.setText(R.string.sms_send_tv_model_screen);

        // Type 0 is the only case in which onStart shows the progress dialog.
        requestTemplates(currentPage, 0);
    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();

        if(viewId == R.id.include_topbar_tv_back) {
            finish();
        }

    }

    @Override
    public void onRefresh() {
        // Refresh asks for page 1 with type 2. currentPage is reset only when the response carries
        // templates.
        if(idle) {
            // Page 1 is requested; currentPage goes back to 1 only once the refresh succeeds.
            requestTemplates(1, 2);
        }
    }

    @Override
    public void onLoadMore() {
        if(idle) {
            // Example: with currentPage 1 and totalPages 4, currentPage becomes 2 before page 2 is
            // requested. At currentPage 4, page 5 is past 4 and only the toast appears.
            if (currentPage + 1 <= totalPages) {
                currentPage++;
                requestTemplates(currentPage, 1);
            } else {
                handler.sendEmptyMessage(MSG_NO_MORE_DATA);
            }
        }
    }

    private void stopRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * Undoes the page increment only for a failed load-more (type 1). For every type, it shows the
     * no-data row if the list is empty.
     */
    private void rollbackPage(int type) {
        if(type == 1)
            currentPage--;

        showEmptyIfNeeded();
    }

    /**
     * Requests one page of templates with status 1. pageNumber picks the page, and type decides
     * whether the dialog shows and whether results append or replace. Without network nothing is
     * sent, so the rollback, indicator reset and toast happen here, because onFinish will not run.
     */
    private void requestTemplates(final int pageNumber, final int type) {
        if(NetworkUtil.isNetworkAvailable(mContext)) {
            idle = false;

            RequestParams params = new RequestParams();
            params.put("pageNo", String.valueOf(pageNumber));
            params.put("pageSize", String.valueOf(10));
            params.put("status", "1");
            // Choosing mode asks for template_type 3, and screening mode asks for 2.
            if(modelType == 1)
                params.put("template_type", "3");
            else
                params.put("template_type", "2");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString(("modelid")));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.templateFindUrl, cookieSpecBase.formatCookies((new PersistentCookieStore(mContext)).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onFailure(Throwable e, String errorResponse) {
                    rollbackPage(type);
                    super.onFailure(e, errorResponse);
                }

                @Override
                public void onFinish() {
                    // Runs after every completed request, success or failure, so the pull
                    // indicators and idle flag are reset in one place.
                    stopRefresh();
                    idle = true;
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(SmsSendSelectModelActivity.this.mContext, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    if(type == 0)
                        AppUtils.showDialog(mProgressDialog, SmsSendSelectModelActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if(statusCode == 200) {
                        if(JsonDataParser.isResultOk(response)) {
                            List<SmsTemplate> temps = JsonUtils.parsePaginationData(response, SmsTemplate.class);

                            // For a non-empty page, load-more appends. A first load or refresh
                            // replaces the list, resets currentPage to 1 and reads the page count.
                            if(temps.size() != 0) {
                                if(type == 1) {
                                    templates.addAll(temps);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    currentPage = 1;
                                    totalPages = JsonDataParser.getPageAmount(response);
                                    templates.clear();
                                    templates = temps;
                                    // The adapter and setAdapter are applied again so a no-data
                                    // row shown earlier is replaced by the templates.
                                    adapter.setItems(templates);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // For an empty page, load-more undoes its increment. A first load
                                // or refresh clears templates and shows the no-data row.
                                if(type == 1) {
                                    currentPage--;
                                } else {
                                    currentPage = 1;
                                    templates.clear();
                                    showEmptyIfNeeded();
                                }
                            }
                        } else {
                            rollbackPage(type);
                        }
                    } else {
                        rollbackPage(type);
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    rollbackPage(type);
                    super.onFailure(e, errorResponse);
                }
            });
        } else {
            rollbackPage(type);
            stopRefresh();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表首行为下拉刷新头部
        if(position > 0) {
            // While the no-data row is shown, templates is empty, so taps on it are ignored.
            if(templates.size() != 0) {
                Intent intent = new Intent(mContext, SmsSendActivity.class);
                // position - 1 skips the header row: a tap at position 1 picks templates[0].
                intent.putExtra("model_id", templates.get(position - 1).template_id);
                intent.putExtra("model_name", templates.get(position - 1).content);
                // Result code 11 carries model_id and model_name back to the calling activity
                // before this screen closes.
                setResult(11, intent);
                finish();
            }
        }
    }

    /**
     * Shows the no-data row only when templates is empty; a non-empty list is left as is.
     */
    private void showEmptyIfNeeded() {
        if(templates.size() == 0) {
            adapter.setItems(emptyData);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
}
