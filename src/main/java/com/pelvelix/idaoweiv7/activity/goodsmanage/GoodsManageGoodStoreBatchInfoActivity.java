/*
 * Shows the details of one stock batch document. initView binds the views with ButterKnife and
 * shows the back button. initData sets the title, takes the GoodStoreBatchItemBean from the "bean"
 * extra and requests the document by its log_id. A successful response is parsed into a
 * GoodStoreBatchInfoBean and drawn by showBatchInfo as header fields plus a list with one heading
 * row followed by one row per item.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 单据具体内容界面
 */

public class GoodsManageGoodStoreBatchInfoActivity extends BaseActivity implements View.OnClickListener {

    // 顶部条
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    /**
     * The title is set in initData, so ButterKnife.bind in initView must run before initData.
     */
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;

    // 调出调入
    @BindView(R.id.goodsmanage_storebatch_info_tv_outstore)
    TextView tvOutstore;
    /**
     * tvOutstore and tvInstore show the names of the two stores the document names: out-store and
     * in-store.
     */
    @BindView(R.id.goodsmanage_storebatch_info_tv_instore)
    TextView tvInstore;
    @BindView(R.id.goodsmanage_storebatch_info_tv_num)
    TextView tvNum;
    /**
     * Shows the day part of oprt_time followed by the operator name in 【 】.
     */
    @BindView(R.id.goodsmanage_storebatch_info_tv_date)
    TextView tvDate;
    @BindView(R.id.goodsmanage_storebatch_info_listview)
    MyListView mListview;
    @BindView(R.id.goodsmanage_storebatch_info_tv_remark)
    TextView tvRemark;


    @Override
    protected void initData() {
        tvTitle.setText(R.string.goodsmanage_goods_tv_storebatch_info);
        // The "bean" extra must be present: requestBatchInfo reads log_id from it without a null
        // check.
        GoodStoreBatchItemBean goodStoreBatchItemBean = (GoodStoreBatchItemBean) getIntent().getSerializableExtra("bean");
        requestBatchInfo(goodStoreBatchItemBean);
    }

    @Override
    protected void initView() {
        // Binding comes first so that the fields used below and in initData are set.
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_tv_back: // 返回
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goodsmanage_storebatch_info;
    }

    /**
     * Fills the header fields, then builds a fresh adapter list in which row 0 is a heading and
     * each later row comes from one entry of info, so info.size() items give info.size()+1 rows.
     */
    private void showBatchInfo(GoodStoreBatchInfoBean goodStoreBatchInfoBean ){
        tvOutstore.setText(goodStoreBatchInfoBean.outStore.name);
        tvInstore.setText(goodStoreBatchInfoBean.inStore.name);
        tvNum.setText(goodStoreBatchInfoBean.no);
        // When oprt_time contains a space, only the text before the first space is kept, so "A B"
        // becomes "A"; an empty or null value passes through unchanged.
        String date = goodStoreBatchInfoBean.oprt_time;
        if(!TextUtils.isEmpty(date)){
            if(date.contains(" ")){
                int index = date.indexOf(" ");
                date = date.substring(0,index);
            }
        }
        tvDate.setText(date + " 【 "+goodStoreBatchInfoBean.user.name+" 】");
        tvRemark.setText(goodStoreBatchInfoBean.remark);
        List<GoodsStoreInfo> list = new ArrayList<>();
        GoodsStoreInfoAdapter goodsStoreInfoAdapter = new GoodsStoreInfoAdapter(context);
        // The heading row uses the two-argument constructor with the count label and a column
        // title resource; the item rows use the no-arg constructor and set their fields directly.
        GoodsStoreInfo goodsStoreInfo = new GoodsStoreInfo(getString(R.string.count_text),
                getString(R.string.goodsmanage_goods_out_store_info_title1));
        list.add(goodsStoreInfo);
        for(int i=0;i<goodStoreBatchInfoBean.info.size();i++){
            goodsStoreInfo = new GoodsStoreInfo();
            StringBuffer buffer = new StringBuffer();
            // Row title: the name alone, or the name plus a new line with 【code、spec】, 【code】 or
            // 【spec】, depending on which of c_code and specification are non-empty.
            buffer.append(goodStoreBatchInfoBean.info.get(i).name);
            if(!TextUtils.isEmpty(goodStoreBatchInfoBean.info.get(i).c_code)){
                buffer.append("\n【");
                buffer.append(goodStoreBatchInfoBean.info.get(i).c_code);
                if(!TextUtils.isEmpty(goodStoreBatchInfoBean.info.get(i).specification)){
                    buffer.append("、");
                    buffer.append(goodStoreBatchInfoBean.info.get(i).specification);
                }
                buffer.append("】");
            }else {
                if(!TextUtils.isEmpty(goodStoreBatchInfoBean.info.get(i).specification)){
                    buffer.append("\n【");
                    buffer.append(goodStoreBatchInfoBean.info.get(i).specification);
                    buffer.append("】");
                }
            }
            goodsStoreInfo.title_info = buffer.toString();
            // The quantity shown for each row is the item's inventory value from the response.
            goodsStoreInfo.oprt_inventory = goodStoreBatchInfoBean.info.get(i).inventory;
            list.add(goodsStoreInfo);
        }
        // The goods are set on the adapter before it is attached to the list view.
        goodsStoreInfoAdapter.setGoods(list);
        mListview.setAdapter(goodsStoreInfoAdapter);
        goodsStoreInfoAdapter.notifyDataSetChanged();
    }

    /**
     * Posts log_id with the common os, ver, productid and token fields, where token is the stored
     * token joined to modelid; the session cookies go with the request.
     */
    private void requestBatchInfo(GoodStoreBatchItemBean goodStoreBatchItemBean) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("log_id", goodStoreBatchItemBean.log_id);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            PersistentCookieStore baseCookieStore = new PersistentCookieStore(context);
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.batchGetUrl,
                    cookieSpecBase.formatCookies(baseCookieStore.getCookies()), params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            // Runs after success or failure: it hides the progress dialog and
                            // cancels any other requests for this context.
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, GoodsManageGoodStoreBatchInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // A non-200 status, a result that is not OK, or a failed parse leaves
                            // the screen empty and shows no message.
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    GoodStoreBatchInfoBean goodStoreBatchInfoBean = JsonUtils.parseDataObject(response, GoodStoreBatchInfoBean.class);
                                    if (goodStoreBatchInfoBean != null) {
                                        showBatchInfo(goodStoreBatchInfoBean);
                                    }
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
