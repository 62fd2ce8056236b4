/*
 * Lets the user pick from four server lists, chosen by the "flag" extra: attendance rules, track
 * rules, customer region types or customer center types. initData reads the mode and, for the
 * non-rule modes, the preselected ids. onResume either fills the list from a cached JSON copy less
 * than a day old or calls loadData, which posts to the endpoint for the mode and fills the shared
 * SelectStatusAdapter. In the rule modes a tapped row returns one choice at once, while the other
 * modes toggle ids in selectedIds and return them only through the confirm button. Both paths
 * finish with result code 11.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.farmsales.FieldBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择：签到规则，路径报告规则，客户区域类型，客户中心类型
 */
public class SelectTrackRuleActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    @BindView(R.id.include_topbar_tv_back)                  TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)                 TextView tvTitle;
    @BindView(R.id.include_topbar_tv_right_button)          TextView tvConfirm;
    @BindView(R.id.select_status_ll)                        LinearLayout llTop;
    @BindView(R.id.select_status_listview)                  MyListView mListView;
    @BindView(R.id.select_status_empty)                     TextView tvEmpty;
    @BindView(R.id.select_status_scrollview)                ScrollView scrollview;


    /**
     * The value is read from the "flag" extra, with 0 as the default. Any value other than 0 or 1
     * takes the multi-select path in initData and onItemClick.
     */
    private int                 mode;           //0 签到规则，1 路径报告规则，2 客户区域类型，3 客户中心类型
    private SelectStatusAdapter adapter;
    /**
     * Holds the code item ids that are currently checked. It is seeded from the "ids" extra,
     * toggled by row taps, and decides what the confirm button returns.
     */
    private List<String>        selectedIds     = new ArrayList<>();
    /**
     * rules backs the list in modes 0 and 1, and fieldItems backs it in the other modes; row
     * positions index whichever list matches the mode.
     */
    private List<SelectRuleItemBean>         rules = new ArrayList<>();
    private List<FieldBean>         fieldItems = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                // The ids are gathered in the order of fieldItems, not the order they were picked,
                // and ids missing from the loaded items are dropped. For example, selected
                // ["7","2"] over items 2,5,7 yields "2,7".
                if(selectedIds.size() != 0){
                    StringBuilder builderIDs    = new StringBuilder();
                    StringBuilder builderNames  = new StringBuilder();
                    for (int i = 0; i < fieldItems.size(); i++) {
                        if(selectedIds.contains(fieldItems.get(i).code_item_id)){
                            builderIDs.append(fieldItems.get(i).code_item_id)  .append(",");
                            builderNames.append(fieldItems.get(i).codeitem_name).append(",");
                        }
                    }
                    // This is reached when every selected id is missing from the current items,
                    // such as ids passed in for entries the server no longer lists.
                    if (builderIDs.length() == 0) {
                        ToastCompat.makeToast(context,R.string.guarantee_add_user_center_select_hint,Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Intent intent = new Intent();
                    // Cutting at the last comma drops the trailing separator left by the loop. The
                    // names are trimmed the same way, so both strings stay aligned item for item.
                    intent.putExtra("ids", builderIDs.substring(0, builderIDs.lastIndexOf(",")));
                    intent.putExtra("names", builderNames.substring(0, builderNames.lastIndexOf(",")));
                    // Result code 11 is the code that both the single-pick and the multi-pick
                    // paths send back.
                    setResult(11,intent);
                    finish();
                } else {
                    ToastCompat.makeToast(context,R.string.guarantee_add_user_center_select_hint,Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The rule modes allow a single choice: the id and name of the tapped rule are returned at
        // once.
        if(mode==0||mode==1){
            Intent intent = new Intent();
            intent.putExtra("id",rules.get(position).rule_id);
            intent.putExtra("name",rules.get(position).rule_name);
            setResult(11, intent);
            finish();
        } else {
            // A tap toggles the id, so a second tap on the same row removes it again.
            if(selectedIds.contains(fieldItems.get(position).code_item_id))
                selectedIds.remove(fieldItems.get(position).code_item_id);
            else
                selectedIds.add(fieldItems.get(position).code_item_id);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        // Only the two type modes use the preference cache; the rule modes always go to the
        // server.
        if (mode == 3 || mode == 2) {
            String content  = null;
            String time     = null;
            if (mode == 3) {
                content         = mSharedPreferencesHelper.getString("customercentertype");
                time            = mSharedPreferencesHelper.getString("customercentertypeTime");
            } else if (mode == 2) {
                content         = mSharedPreferencesHelper.getString("customerregiontype");
                time            = mSharedPreferencesHelper.getString("customerregiontypeTime");
            }
            // Each cache entry stores the whole response as a string, next to the time it was
            // saved.
            if(!TextUtils.isEmpty(content)) {
                //缓存超过一天则重新加载
                int days    = AppUtils.getDaysBetweenDates(time, AppUtils.getDateTime());
                // A cache saved one or more days before now, as counted by
                // AppUtils.getDaysBetweenDates, is fetched again instead of parsed.
                if (days >= 1) {
                    loadData();
                } else {
                    try {
                        JSONObject json     = new JSONObject(content);
                        fieldItems       = JsonUtils.parseDataArray(json, FieldBean.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A parse failure keeps the previous fieldItems, and when that list is empty
                    // the data comes from the network.
                    if(fieldItems.size() != 0){
                        adapter.setSelectedCodes(selectedIds);
                        adapter.setItems(fieldItems);
                        mListView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    } else {
                        loadData();
                    }
                }
            } else {
                loadData();
            }
        } else {
            loadData();
        }
        // super.onResume runs after the data step, so the load or the cached fill starts before
        // the base class does its resume work.
        super.onResume();
    }
    
    private void loadData(){
        if (NetworkUtil.isNetworkAvailable(context)) {
            String url          = "";
            RequestParams params = new RequestParams();
            // The rule modes ask for the rule lists with both flags set to "1". Modes 2 and 3
            // share one code item endpoint and differ only in setid: 5 for regions and 8 for
            // centers.
            if(mode == 0){
                url             = ApiUrls.siteBaseUrl + ApiUrls.attendRuleFindUrl;
                params.put("isUserList",    "1");
                params.put("isHoliDay",     "1");
            } else if(mode == 1){
                url             = ApiUrls.siteBaseUrl + ApiUrls.trackRuleFindUrl;
                params.put("isUserList",    "1");
                params.put("isHoliDay",     "1");
            } else if (mode == 2) {
                url             = ApiUrls.siteBaseUrl + ApiUrls.codeItemListUrl;
                params.put("setid",         String.valueOf(5));
            } else if (mode == 3) {
                url             = ApiUrls.siteBaseUrl + ApiUrls.codeItemListUrl;
                params.put("setid",         String.valueOf(8));
            }
            // Every request carries these client fields; the token value is the stored token with
            // the stored model id appended.
            params.put("os",            "1");
            params.put("ver",           "9.55");
            params.put("productid",     mSharedPreferencesHelper.getString("productid"));
            params.put("token",         mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase   = new BrowserCompatSpec();
            // The stored cookies are formatted into one cookie header value with the
            // browser-compatible cookie spec before the post.
            mAsyncHttpClient.post(null, url, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    // When the request finishes, any remaining requests tied to this context are
                    // cancelled and the progress dialog shown in onStart is dismissed.
                    mAsyncHttpClient.cancelRequests(context, true);
                    AppUtils.dismissDialog(mProgressDialog);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, SelectTrackRuleActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // A status other than 200 shows the data failure toast, while a 200 response
                    // whose result is not ok changes nothing on screen.
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            if(mode == 0 || mode == 1){
                                // Modes 0 and 1 expect an object that holds ruleList; the other
                                // modes expect a data array of code items.
                                SelectRuleBean bean   = JsonUtils.parseDataObject(response, SelectRuleBean.class);
                                rules = bean.ruleList;
                                if(rules.size() != 0){
                                    mListView.setVisibility(View.VISIBLE);
                                    tvEmpty.setVisibility(View.GONE);
                                    adapter.setItems(rules);
                                    mListView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    mListView.setVisibility(View.GONE);
                                    tvEmpty.setVisibility(View.VISIBLE);
                                }
                            } else {
                                fieldItems = JsonUtils.parseDataArray(response, FieldBean.class);
                                if(fieldItems.size() != 0){
                                    mListView.setVisibility(View.VISIBLE);
                                    tvEmpty.setVisibility(View.GONE);
                                    // Only a non-empty result is cached, together with the current
                                    // time, so onResume can judge its age on the next visit.
                                    if (mode == 2) {
                                        mSharedPreferencesHelper.putString("customerregiontype",response.toString());
                                        mSharedPreferencesHelper.putString("customerregiontypeTime", AppUtils.getDateTime());
                                    } else if (mode == 3) {
                                        mSharedPreferencesHelper.putString("customercentertype",response.toString());
                                        mSharedPreferencesHelper.putString("customercentertypeTime", AppUtils.getDateTime());
                                    }
                                    // The cached path in onResume and this network path both pass
                                    // the selection and then the items to the adapter, in the same
                                    // order.
                                    adapter.setSelectedCodes(selectedIds);
                                    adapter.setItems(fieldItems);
                                    mListView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    mListView.setVisibility(View.GONE);
                                    tvEmpty.setVisibility(View.VISIBLE);
                                }
                            }
                            // The list sits inside a scroll view, and both calls bring it back to
                            // the top after new data is shown.
                            scrollview.scrollTo(0,0);
                            scrollview.smoothScrollTo(0, 0);
                        }
                    } else {
                        ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            // With no network connection nothing is requested, and the list keeps whatever it
            // showed before.
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void initData() {
        Intent intent   = getIntent();
        // The adapter is built with the mode, so the mode must be read before the adapter is
        // created.
        mode            = intent.getIntExtra("flag", 0);
        llTop.setVisibility(View.VISIBLE);
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new ActivityClickListener(this));
        mListView.setOnItemClickListener(new ItemClickListener(this));
        adapter = new SelectStatusAdapter(context,mode);
        if (mode == 0) {
            tvTitle.setText(R.string.guarantee_add_user_clock_rule_title);
        } else if (mode == 1) {
            tvTitle.setText(R.string.guarantee_add_user_track_rule_title);
        } else {
            // Every mode other than 0 and 1 gets the confirm button and the preselected ids.
            if (mode == 2) {
                tvTitle.setText(R.string.select_customer_region_title_text);
            } else if (mode == 3) {
                tvTitle.setText(R.string.customer_center_choice);
            }
            initMultipleView(intent);
        }
    }

    private void initMultipleView(Intent intent) {
        tvConfirm.setText(R.string.confirm);
        tvConfirm.setOnClickListener(new ActivityClickListener(this));
        tvConfirm.setVisibility(View.VISIBLE);
        String ids  = intent.getStringExtra("ids");
        if(!TextUtils.isEmpty(ids)){
            // A list such as "3,7" is split into "3" and "7"; a single id with no commas is added
            // whole.
            if(ids.contains(",")){
                String[] arrays = ids.split(",");
                Collections.addAll(selectedIds, arrays);
            } else {
                selectedIds.add(ids);
            }
        }
    }

    @Override
    protected void initView() {
        // Binding fills the @BindView fields, and every view field used in this class stays null
        // until it runs.
        ButterKnife.bind(this);
        SystemBarTintManager tintManager    = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_status;
    }
}
