/*
 * Shows the analysis tab inside FarmSalesActivity and fills its customer-count and market-capacity
 * lists from the server. initData builds a shared launch intent and two adapters, then posts a
 * request. Each item in the JSON reply's data array becomes one row in each list; both rows share
 * item_name and item_id and differ only in the data part they take (customer or market). Tapping
 * any of the eight filter labels opens FarmSalesAnalyseResultActivity with a flag from 0 to 7 that
 * names the label. The back key goes to the host, so it behaves like the home tab.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.pelvelix.idaoweiv7.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * Description:分析页面
 */
public class FarmSalesAnalyseActivity extends BaseActivity {

    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.farmsales_analyse_tv_person)
    TextView tvPerson; //人员数量
    @BindView(R.id.farmsales_analyse_tv_group)
    TextView tvGroup;//养殖群体
    @BindView(R.id.farmsales_analyse_tv_operate_type)
    TextView tvOperateType;//操作类别
    @BindView(R.id.farmsales_analyse_tv_breeding_type)
    TextView tvBreedingType;//养殖类型
    @BindView(R.id.farmsales_analyse_tv_feed_type)
    TextView tvFeedType;//饲料类型
    @BindView(R.id.farmsales_analyse_tv_stage)
    TextView tvStage;//养殖阶段
    @BindView(R.id.farmsales_analyse_tv_cycle)
    TextView tvCycle;//生长周数
    @BindView(R.id.farmsales_analyse_tv_result)
    TextView tvResult;//分析结果
    @BindView(R.id.farmsales_analyse_customer_count_listview)
    MyListView customerListView; //客户数量listview
    @BindView(R.id.farmsales_analyse_market_capacity_listview)
    MyListView marketListView;//市场容量listview

    /**
     * Both lists are only appended to, by the response handler, and are then handed to their
     * adapters.
     */
    private List<FarmSalesOperateItemBean> customerItems = new ArrayList<>();
    private List<FarmSalesOperateItemBean> marketItems = new ArrayList<>();
    /**
     * Created in initData before the request starts, because the response callback uses them.
     */
    private FarmSalesOperateInfoAdapter customerAdapter;
    private FarmSalesOperateInfoAdapter marketAdapter;
    /**
     * All labels share one intent. Each click overwrites its "flag" extra before launching, so
     * only the latest value is sent.
     */
    private Intent resultIntent;

    /**
     * Requires this activity to run inside FarmSalesActivity, since getParent is cast to it;
     * backToHome then finishes the whole tab host.
     */
    @Override
    public void onBackPressed() {
        ((FarmSalesActivity) getParent()).backToHome();
    }

    @OnClick({R.id.farmsales_analyse_tv_person, R.id.farmsales_analyse_tv_group,
            R.id.farmsales_analyse_tv_operate_type, R.id.farmsales_analyse_tv_breeding_type,
            R.id.farmsales_analyse_tv_feed_type, R.id.farmsales_analyse_tv_stage,
            R.id.farmsales_analyse_tv_cycle, R.id.farmsales_analyse_tv_result})
    public void onViewClicked(View view) {
        // Label-to-flag mapping: person 0, group 1, operate type 2, breeding type 3, feed type 4,
        // stage 5, cycle 6, result 7.
        switch (view.getId()) {
            case R.id.farmsales_analyse_tv_person://选择列表页面，选择人员，下同
                resultIntent.putExtra("flag", 0);
                context.startActivity(resultIntent);
                break;
            case R.id.farmsales_analyse_tv_group://选择养殖类别，下同
                resultIntent.putExtra("flag", 1);
                context.startActivity(resultIntent);
                break;
            case R.id.farmsales_analyse_tv_operate_type://选择操作类别，下同
                resultIntent.putExtra("flag", 2);
                context.startActivity(resultIntent);
                break;
            case R.id.farmsales_analyse_tv_breeding_type://选择养殖类型，下同
                resultIntent.putExtra("flag", 3);
                context.startActivity(resultIntent);
                break;
            case R.id.farmsales_analyse_tv_feed_type://选择饲料类型，下同
                resultIntent.putExtra("flag", 4);
                context.startActivity(resultIntent);
                break;
            case R.id.farmsales_analyse_tv_stage://选择养殖阶段，下同
                resultIntent.putExtra("flag", 5);
                context.startActivity(resultIntent);
                break;
            case R.id.farmsales_analyse_tv_cycle://选择生长周数，下同
                resultIntent.putExtra("flag", 6);
                context.startActivity(resultIntent);
                break;
            case R.id.farmsales_analyse_tv_result://选择分析结果，下同
                resultIntent.putExtra("flag", 7);
                context.startActivity(resultIntent);
                break;
        }
    }

    private void loadAnalyseData() {
        // With no network connection nothing is requested and only the no_net toast is shown.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("type", "1,2");//类型
            requestParams.put("os", "1");// 系统
            requestParams.put("ver", "9.55");//版本号
            requestParams.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored modelid appended; for example,
            // token "ab" and modelid "7" give "ab7".
            requestParams.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // The browser-compatible cookie spec turns the stored cookies into request headers
            // that go with the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.farmCountListUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), requestParams, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            // Pending requests for this context are cancelled and the progress
                            // dialog is hidden when the call finishes.
                            mAsyncHttpClient.cancelRequests(context, true);
                            AppUtils.dismissDialog(mProgressDialog);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, FarmSalesAnalyseActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // A non-200 status shows the data_fail toast. A 200 reply whose result
                            // is not ok, or whose data array is empty, changes nothing on screen.
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    List<FarmSalesOperateItemBean> items = JsonUtils.parseDataArray(response, FarmSalesOperateItemBean.class);
                                    if (items.size() != 0) {
                                        for (int i = 0; i < items.size(); i++) {
                                            // Example: parsed items A and B give marketItems
                                            // [A.market, B.market] and customerItems [A.customer,
                                            // B.customer], aligned by index.
                                            FarmSalesOperateItemBean marketItem = new FarmSalesOperateItemBean(items.get(i).item_name, items.get(i).item_id, items.get(i).data.market);
                                            FarmSalesOperateItemBean customerItem = new FarmSalesOperateItemBean(items.get(i).item_name, items.get(i).item_id, items.get(i).data.customer);
                                            marketItems.add(marketItem);
                                            customerItems.add(customerItem);
                                        }
                                        // Each adapter gets its rows before it is attached, and
                                        // notifyDataSetChanged then refreshes the list view.
                                        customerAdapter.setItems(customerItems);
                                        customerListView.setAdapter(customerAdapter);
                                        customerAdapter.notifyDataSetChanged();
                                        marketAdapter.setItems(marketItems);
                                        marketListView.setAdapter(marketAdapter);
                                        marketAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void initData() {
        // Order matters: the intent and both adapters must exist before loadAnalyseData starts the
        // request whose callback uses them.
        resultIntent = new Intent(context, FarmSalesAnalyseResultActivity.class);
        customerAdapter = new FarmSalesOperateInfoAdapter(0, context);
        marketAdapter = new FarmSalesOperateInfoAdapter(1, context);
        loadAnalyseData();
    }

    @Override
    protected void initView() {
        // Binding fills the @BindView fields and click hooks; tvTitle is used on the next line, so
        // binding must come first.
        ButterKnife.bind(this);
        tvTitle.setText(R.string.analyse);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_farmsales_analyse;
    }
}
