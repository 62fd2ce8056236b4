/*
 * Shows a list of customer activity summaries, with one row for each dynamic type 1 to 6, filtered
 * by a date range and a user group. initData restores the last saved quick range, sets the header
 * text and the adapter filter, seeds six placeholder rows and calls loadDynamic once per row. Each
 * response replaces its own row through setItem, but rows 5 and 6 are removed when the server has
 * nothing for them. The filter icon opens CustomerManageDynamicChoiceActivity, and
 * onActivityResult applies the returned quick range (mode 0) or custom range and group (mode 1),
 * restores rows 5 and 6, and reloads every row. The fields dateMode, normalFlag, startTime,
 * endTime and groupId decide the request parameters, so they must be set before loadDynamic runs.
 */
package com.pelvelix.idaoweiv7.activity.customermanage;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 类描述：客户动态  --》主页
 */

public class CustomerManageDynamicActivity extends BaseActivity implements View.OnClickListener{
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_iv_choice)
    ImageView ivChoice;
    @BindView(R.id.customermanage_dynamic_tv_top)
    TextView tvTop;
    @BindView(R.id.customermanage_dynamic_recycler)
    RecyclerView mRecycler;
    /**
     * Used as the request code for the choice screen and matched again in onActivityResult; the
     * choice screen also passes 11 back as its result code.
     */
    private final int requestCode = 11;
    /**
     * Rows in display order; rows are found by their id field, not by position, because rows 5 and
     * 6 can be removed and appended again.
     */
    private List<CustomerManageDynamicBean> items;
    private CustomerManageDynamicAdapter adapter;
    /**
     * Starts at 0, so the first load takes its dates from normalFlag rather than from startTime
     * and endTime.
     */
    private int dateMode; //日期模式 0--通用模式,1--自定义模式
    /**
     * A value outside 0 to 3 matches no case, so no header text is set and no startDate or endDate
     * is sent.
     */
    private int normalFlag; //常用时间标志(最近1个月=0，昨日=1，今日=2，最近7天=3)
    /**
     * Custom range start; it begins as day one of the current month, is sent only in mode 1 and
     * pre-fills the choice screen.
     */
    private String startTime;
    private String endTime;
    /**
     * Starts as "0", the same group_id that mode 0 always sends.
     */
    private String groupId;
    private String groupName;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_customermanage_dynamic;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        tvTitle.setText(R.string.customer_dynamic);
        ivChoice.setVisibility(View.VISIBLE);
        ivChoice.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected void initData() {
        // Reads the quick-range index that the choice screen saves when the user confirms a quick
        // range.
        normalFlag = mSharedPreferencesHelper.getInt("customermanage_dynamic_choice_flag");
        adapter = new CustomerManageDynamicAdapter(context);
        // The filter dates match those loadDynamic sends for the same flag; for example, flag 3
        // filters from 7 days before today through today.
        switch (normalFlag){
            case 0: //最近1个月
                tvTop.setText(context.getString(R.string.all)+" / "+context.getString(R.string.customermanage_dynamic_choice_normal_text1)) ;
                adapter.setFilter(AppUtils.getDateDaysAgo(30, AppUtils.getToday()),AppUtils.getToday(),"0");
                break;
            case 1: //昨日
                tvTop.setText(context.getString(R.string.all)+" / "+context.getString(R.string.customermanage_dynamic_choice_normal_text3)) ;
                adapter.setFilter(AppUtils.getDateDaysAgo(1, AppUtils.getToday()), AppUtils.getDateDaysAgo(1, AppUtils.getToday()), "0");
                break;
            case 2: //今日
                tvTop.setText(context.getString(R.string.all)+" / "+ context.getString(R.string.today)) ;
                adapter.setFilter(AppUtils.getToday(),AppUtils.getToday(),"0");
                break;
            case 3: //最近7天
                tvTop.setText(context.getString(R.string.all)+" / "+context.getString(R.string.customermanage_dynamic_choice_normal_text2)) ;
                adapter.setFilter(AppUtils.getDateDaysAgo(7, AppUtils.getToday()), AppUtils.getToday(), "0");
                break;
        }
        items = new ArrayList<>();
        // Appends "-01" to the current year and month, giving the first day of the month as the
        // default custom start.
        startTime = AppUtils.getYearMonth()+"-01";
        endTime = AppUtils.getToday();
        groupId = "0";
        groupName = context.getString(R.string.all);
        //布局管理器
        mRecycler.setLayoutManager(new LinearLayoutManager(context));
        // Placeholders carry only an id and are added in the order 1, 4, 3, 2, 5, 6, which is the
        // on-screen order; ids and positions therefore differ.
        CustomerManageDynamicBean bean1 = new CustomerManageDynamicBean();
        bean1.id=1;
        CustomerManageDynamicBean bean3 = new CustomerManageDynamicBean();
        bean3.id=3;
        CustomerManageDynamicBean bean4 = new CustomerManageDynamicBean();
        bean4.id=4;
        CustomerManageDynamicBean bean2 = new CustomerManageDynamicBean();
        bean2.id=2;
        CustomerManageDynamicBean bean5 = new CustomerManageDynamicBean();
        bean5.id=5;
        CustomerManageDynamicBean bean6 = new CustomerManageDynamicBean();
        bean6.id=6;

        items.add(bean1);
        items.add(bean4);
        items.add(bean3);
        items.add(bean2);
        items.add(bean5);
        items.add(bean6);

        adapter.setItems(items);
        mRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Starts one request per row; responses can arrive in any order, and each one updates only
        // the row with its own id.
        for (int i = 0; i < items.size(); i++) {
            loadDynamic(items.get(i).id);
        }
    }

    //获取动态
    public void loadDynamic(final int type){
        // The "types" value equals the row id; an id outside 1 to 6 sends no "types" at all.
        RequestParams params = new RequestParams();
        switch (type){
            case 1:
                params.put("types",String.valueOf(1));
                break;
            case 2:
                params.put("types",String.valueOf(2));
                break;
            case 3:
                params.put("types",String.valueOf(3));
                break;
            case 4:
                params.put("types",String.valueOf(4));
                break;
            case 5:
                params.put("types",String.valueOf(5));
                break;
            case 6:
                params.put("types",String.valueOf(6));
                break;
        }

        // Mode 0 sends a fixed user "-1" and group "0" with dates derived from normalFlag; mode 1
        // sends the group and dates returned by the choice screen.
        if(dateMode == 0){
            params.put("user_id", "-1");
            params.put("group_id", "0");
            switch (normalFlag){
                case 0://（最近1个月）
                    params.put("startDate", AppUtils.getDateDaysAgo(30, AppUtils.getToday()));
                    params.put("endDate", AppUtils.getToday());
                    break;
                case 1://（昨日）
                    params.put("startDate", AppUtils.getDateDaysAgo(1, AppUtils.getToday()));
                    params.put("endDate", AppUtils.getDateDaysAgo(1, AppUtils.getToday()));
                    break;
                case 2://（今日）
                    params.put("startDate", AppUtils.getToday());
                    params.put("endDate", AppUtils.getToday());
                    break;
                case 3://（最近7天）
                    params.put("startDate", AppUtils.getDateDaysAgo(7, AppUtils.getToday()));
                    params.put("endDate", AppUtils.getToday());
                    break;
            }
        } else if(dateMode == 1){
            params.put("user_id", "-1");
            params.put("group_id", groupId);
            params.put("startDate", startTime);
            params.put("endDate", endTime);
        }
        // Fixed client fields are sent with every request; the token parameter is the stored token
        // with the stored modelid appended directly after it.
        params.put("os", "1");
        params.put("ver", "9.55");
        params.put("productid", mSharedPreferencesHelper.getString("productid"));
        String tokenStr = mSharedPreferencesHelper.getString("token");
        String modelIdStr = mSharedPreferencesHelper.getString("modelid");
        String cmpidStr = tokenStr+modelIdStr;
        params.put("token", cmpidStr);
        // Formats the stored cookies into a Cookie header value and passes it with the post.
        CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
        mAsyncHttpClient.post(null,ApiUrls.biBaseUrl + ApiUrls.queryDynamicUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
            @Override
            public void onFinish() {
                mAsyncHttpClient.cancelRequests(context, true);
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Only an HTTP 200 response that JsonDataParser accepts updates a row; otherwise
                // the row keeps its placeholder state.
                if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                    CustomerManageDynamicBean dynamicBean = null;
                    // Each type reads the data object named by its own number; for rows 1 to 4, a
                    // missing object still marks the row loaded, because setItem substitutes an
                    // empty bean.
                    switch (type){
                        case 1:
                            dynamicBean = JsonUtils.parseDataNamedObject(response,String.valueOf(1), CustomerManageDynamicBean.class);
                            setItem(1,dynamicBean);
                            break;
                        case 2:
                            dynamicBean = JsonUtils.parseDataNamedObject(response,String.valueOf(2),CustomerManageDynamicBean.class);
                            setItem(2,dynamicBean);
                            break;
                        case 3:
                            dynamicBean = JsonUtils.parseDataNamedObject(response,String.valueOf(3),CustomerManageDynamicBean.class);
                            setItem(3,dynamicBean);
                            break;
                        case 4:
                            dynamicBean = JsonUtils.parseDataNamedObject(response,String.valueOf(4), CustomerManageDynamicBean.class);
                            setItem(4,dynamicBean);
                            break;
                        case 5:
                            // Rows 5 and 6 are removed when their object is missing or its count
                            // is 0; for example, a zero count for type 5 at position 4 removes it
                            // and leaves five rows.
                            dynamicBean = JsonUtils.parseDataNamedObject(response,String.valueOf(5),CustomerManageDynamicBean.class);
                            if(dynamicBean != null){
                                if(dynamicBean.count == 0 && indexOfItem(5) != -1){
                                    items.remove(indexOfItem(5));
                                    adapter.notifyDataSetChanged();
                                }else{
                                    setItem(5,dynamicBean);
                                }
                            }else if(indexOfItem(5) != -1){
                                items.remove(indexOfItem(5));
                                adapter.notifyDataSetChanged();
                            }

                            break;
                        case 6:
                            dynamicBean = JsonUtils.parseDataNamedObject(response,String.valueOf(6), CustomerManageDynamicBean.class);
                            if(dynamicBean != null){
                                if(dynamicBean.count == 0 && indexOfItem(6) != -1){
                                    items.remove(indexOfItem(6));
                                    adapter.notifyDataSetChanged();
                                }else{
                                    setItem(6,dynamicBean);
                                }
                            }else if(indexOfItem(6) != -1){
                                items.remove(indexOfItem(6));
                                adapter.notifyDataSetChanged();
                            }
                            break;
                    }

                }
                // The superclass handler runs whether or not a row was updated.
                super.onSuccess(statusCode, response);
            }
        });
    }
    //设置动态
    private void setItem(int id,CustomerManageDynamicBean dynamicBean){
        // A null result becomes an empty bean, so the row still leaves the loading state.
        if(dynamicBean == null){
            dynamicBean = new CustomerManageDynamicBean();
        }
        // Status 1 marks the row as loaded; the id is overwritten so later lookups by id still
        // find this row.
        dynamicBean.status = 1;
        dynamicBean.id = id;
        // Replaces every row with a matching id; if the row was removed, nothing changes.
        for(int i=0;i<items.size();i++){
            if(id == items.get(i).id){
                if(adapter != null){
                    items.set(i, dynamicBean);
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Returns the current position of the first row with this id, or -1; positions shift after
     * removals, so callers look them up again each time.
     */
    private int indexOfItem(int id){
        for(int i=0;i<items.size();i++){
            if(id == items.get(i).id){
                return i;
            }
        }
        return -1;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is checked; a back press finishes the choice screen without data,
        // so it falls through to the superclass.
        if (requestCode == this.requestCode && data != null) {
            // A missing "flag" extra defaults to 0, the quick-range mode.
            dateMode = data.getIntExtra("flag",0);
            if(dateMode == 0){ //--通用模式
               normalFlag = data.getIntExtra("normalFlag",0) ;
               switch (normalFlag){
                   case 0: //最近1个月
                       tvTop.setText(context.getString(R.string.all)+" / "+context.getString(R.string.customermanage_dynamic_choice_normal_text1)) ;
                       adapter.setFilter(AppUtils.getDateDaysAgo(30, AppUtils.getToday()), AppUtils.getToday(),"0");
                       break;
                   case 1: //昨日
                       tvTop.setText(context.getString(R.string.all)+" / "+context.getString(R.string.customermanage_dynamic_choice_normal_text3)) ;
                       adapter.setFilter(AppUtils.getDateDaysAgo(1, AppUtils.getToday()), AppUtils.getDateDaysAgo(1, AppUtils.getToday()), "0");
                       break;
                   case 2: //今日
                       tvTop.setText(context.getString(R.string.all)+" / "+ context.getString(R.string.today)) ;
                       adapter.setFilter(AppUtils.getToday(), AppUtils.getToday(), "0");
                       break;
                   case 3:  //最近7天
                       tvTop.setText(context.getString(R.string.all)+" / "+context.getString(R.string.customermanage_dynamic_choice_normal_text2)) ;
                       adapter.setFilter(AppUtils.getDateDaysAgo(7, AppUtils.getToday()), AppUtils.getToday(), "0");
                       break;
               }
            }else{
                // Custom mode keeps the returned values for later requests and shows "group /
                // start - end" in the header.
                startTime = data.getStringExtra("startTime");
                endTime = data.getStringExtra("endTime");
                groupId = data.getStringExtra("groupId");
                groupName =data.getStringExtra("groupName");
                tvTop.setText(groupName+" / "+startTime+" - "+endTime);
                adapter.setFilter(startTime, endTime, groupId);
            }
            // Rows 5 and 6 may have been removed by an earlier empty response; they are appended
            // at the end so the new range can show them again.
            if(indexOfItem(5) == -1){
                CustomerManageDynamicBean bean5 = new CustomerManageDynamicBean();
                bean5.id = 5;
                items.add(bean5);
            }
            if(indexOfItem(6) == -1){
                CustomerManageDynamicBean bean6 = new CustomerManageDynamicBean();
                bean6.id = 6;
                items.add(bean6);
            }
            // Sets every row back to status 0, the placeholder value, so the rows show as not
            // loaded until the new responses arrive.
            for (int i = 0; i < items.size(); i++) {
                items.get(i).status = 0;
                adapter.notifyDataSetChanged();
            }

            // Reloads every row, including any restored ones, with the parameters just set.
            for(int i=0;i<items.size();i++){
                loadDynamic(items.get(i).id);
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Passes the current custom range and group so the choice screen opens with them
            // pre-filled.
            case R.id.include_topbar_iv_choice:
                Intent intent = new Intent(context,CustomerManageDynamicChoiceActivity.class);
                intent.putExtra("startTime",startTime);
                intent.putExtra("endTime",endTime);
                intent.putExtra("groupId",groupId);
                intent.putExtra("groupName",groupName);
                startActivityForResult(intent,this.requestCode);
                break;
        }
    }
}
