/*
 * Shows today's staff locations in three groups: people with no position in a gallery, offline
 * people, and online people. initData creates the adapters and fires two independent POSTs,
 * loadPointList and loadNoPointList; each onFinish renders its own part and sets its loaded flag,
 * and the one that finishes second calls updateEmptyState. The filter button opens
 * CheckPersonActivity for a result, and onActivityResult turns the selection into a
 * comma-separated uids string, clears the lists, and either reloads with uids (listState 1) or
 * shows the no-person state (listState 2), in which refresh does nothing. The map button passes
 * the current points and uids to LocationManageMapActivity.
 */
package com.pelvelix.idaoweiv7.activity.locationmanage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueInfoActivity;
import com.pelvelix.idaoweiv7.activity.customer.CheckPersonActivity;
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
import com.pelvelix.idaoweiv7.view.MyGallery;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 位置管理
 */
public class LocationManageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView titleView;//标题栏
    private TextView backView;//返回
    private TextView noLocationCountView;//没有位置数量
    private ImageView mapButton; //地图查看人员位置
    private ImageView refreshButton;//刷新按钮
    private ImageView choiceButton;//筛选按钮
    private LinearLayout noLocationLayout;//没有位置布局
    private MyGallery gallery;//没有位置的人员
    private LinearLayout contentLayout;//内容布局
    private TextView emptyView; //空布局

    private TextView offlineCountView; //离线人员数量
    private MyListView lostListView; //离线人员列表

    private TextView onlineCountView; //在线人员数量
    private TextView onlineEmptyView; //在线没有人员布局
    private MyListView onlineListView; //在线人员列表

    /**
     * Replaced as a whole by each successful parse in loadPointList; shared with both point
     * adapters through setData and sent to the map screen.
     */
    private List<LocationManagePointBean> pointBeans = new ArrayList<>();
    /**
     * Replaced by loadNoPointList and handed to noPointAdapter by reference, so the field and the
     * adapter hold the same list object.
     */
    private List<LocationManageUserInfo> noPointBeans = new ArrayList<>();

    private LocationManagePointAdapter onlineAdapter; //在线人员adapter
    private LocationManagePointAdapter lostAdapter;//离线人员adapter
    private LocationManageNoPointAdapter noPointAdapter;//无位置人员adapter

    //当前页状态 1人员筛选查询结果，2没有人员
    private int listState;
    /**
     * Each flag is cleared when its request starts and set in its onFinish; the empty state is
     * evaluated only once both are true.
     */
    private boolean pointLoaded;
    private boolean noPointLoaded;

    /**
     * Comma-joined user ids from the person filter; null until a filter result arrives, and sent
     * to the server only while listState is 1.
     */
    private String uids;//需要查询的人员id集合
    /**
     * Links the startActivityForResult call in onClick to the check in onActivityResult.
     */
    private final int requestCode = 11;
    //人员筛选弹窗选中人员
    private Map<String, List<Object>> selectedPersons = new HashMap<>();

    /**
     * Finishes with a slide animation; used by both the back button and the hardware back key.
     */
    public void goBack() {
        finish();
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this screen's own request carrying data is handled here; everything else is passed
        // to super.
        if (requestCode == this.requestCode && data != null) {
            Bundle bundle = data.getExtras();
            SerializableMap selectedPersonsMap = (SerializableMap) bundle.get("map");
            selectedPersons = selectedPersonsMap.getListMap();
            List<String> persons = new ArrayList<>();
            StringBuffer stringBuffer = new StringBuffer();
            // Collects user ids across all selected groups without duplicates, so a person chosen
            // under two groups is queried once.
            for (Map.Entry<String, List<Object>> entry : selectedPersons.entrySet()) {
                for (int i = 0; i < entry.getValue().size(); i++) {
                    SelectPersonChildItemBean customer = (SelectPersonChildItemBean) entry.getValue().get(i);
                    if (!persons.contains(customer.getUserId())) {
                        persons.add(customer.getUserId());
                    }
                }
            }
            // Joins the ids with commas and no leading comma: [u1, u2, u3] becomes "u1,u2,u3", in
            // HashMap iteration order.
            for (int i = 0; i < persons.size(); i++) {
                if (i == 0) {
                    stringBuffer.append(persons.get(i));
                } else {
                    stringBuffer.append("," + persons.get(i));
                }
            }
            uids = stringBuffer.toString();

            // Old rows are dropped before the reload so stale people are not shown while the new
            // requests run.
            pointBeans.clear();
            noPointBeans.clear();

            // The point adapters hold their own split lists from setData, so those lists must be
            // cleared separately from pointBeans.
            lostAdapter.getPoints().clear();
            lostAdapter.notifyDataSetChanged();

            onlineAdapter.getPoints().clear();
            onlineAdapter.notifyDataSetChanged();

            // Clearing noPointBeans above already emptied the gallery's list, because the adapter
            // shares that object; only a redraw is needed.
            noPointAdapter.notifyDataSetChanged();

            // A non-empty selection enters filtered state 1 and resets the counts to blank "（ ）"
            // placeholders until the responses fill them.
            if (!TextUtils.isEmpty(uids)) {
                listState = 1;
                noLocationCountView.setText(context.getString(R.string.locationmanage_no_location) + "  " + context.getString(R.string.person));
                offlineCountView.setText(context.getString(R.string.locationmanage_offline) + "（ ）");
                onlineCountView.setText(context.getString(R.string.locationmanage_online) + "（ ）");

                noLocationCountView.setVisibility(View.VISIBLE);
                noLocationLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);

                if (NetworkUtil.isNetworkAvailable(context)) {
                    loadPointList();
                    loadNoPointList();
                } else {
                    ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();;
                }
            } else {
                // An empty selection enters state 2: no request is sent, the content is hidden and
                // a no-person message is shown.
                listState = 2;
                noLocationCountView.setVisibility(View.GONE);
                noLocationLayout.setVisibility(View.GONE);
                emptyView.setText(R.string.locationmanage_have_no_person);
                emptyView.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);

        noLocationCountView = (TextView) findViewById(R.id.locationmanage_no_location_tv_count);
        emptyView = (TextView) findViewById(R.id.locationmanage_tv_empty);

        offlineCountView = (TextView) findViewById(R.id.locationmanage_lost_tv_count);

        onlineCountView = (TextView) findViewById(R.id.locationmanage_online_tv_count);
        onlineEmptyView = (TextView) findViewById(R.id.locationmanage_online_tv_empty_view);

        mapButton = (ImageView) findViewById(R.id.include_topbar_iv_locationmanage_map);
        refreshButton = (ImageView) findViewById(R.id.include_topbar_iv_locationmanage_refresh);
        choiceButton = (ImageView) findViewById(R.id.include_topbar_iv_locationmanage_choice);

        noLocationLayout = (LinearLayout) findViewById(R.id.locationmanage_no_location_ll);
        contentLayout = (LinearLayout) findViewById(R.id.locationmanage_ll_content);
        gallery = (MyGallery) findViewById(R.id.locationmanage_gallery);

        lostListView = (MyListView) findViewById(R.id.locationmanage_lost_listview);
        onlineListView = (MyListView) findViewById(R.id.locationmanage_online_listview);

        mapButton.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.VISIBLE);
        choiceButton.setVisibility(View.VISIBLE);
        backView.setVisibility(View.VISIBLE);
        mapButton.setOnClickListener(new ActivityClickListener(this));
        refreshButton.setOnClickListener(new ActivityClickListener(this));
        choiceButton.setOnClickListener(new ActivityClickListener(this));
        backView.setOnClickListener(new ActivityClickListener(this));
        gallery.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    protected void initData() {
        titleView.setText(R.string.location_manage);
        noLocationCountView.setText(context.getString(R.string.locationmanage_no_location) + "  " + context.getString(R.string.person));
        offlineCountView.setText(context.getString(R.string.locationmanage_offline) + "（ ）");
        onlineCountView.setText(context.getString(R.string.locationmanage_online) + "（ ）");

        noPointAdapter = new LocationManageNoPointAdapter(context);
        noPointAdapter.setBeans(noPointBeans);
        gallery.setAdapter(noPointAdapter);
        noPointAdapter.notifyDataSetChanged();

        lostAdapter = new LocationManagePointAdapter(context);
        lostListView.setAdapter(lostAdapter);
        lostAdapter.notifyDataSetChanged();

        onlineAdapter = new LocationManagePointAdapter(context);
        onlineListView.setAdapter(onlineAdapter);
        onlineAdapter.notifyDataSetChanged();

        if (NetworkUtil.isNetworkAvailable(context)) {
            loadPointList();
            loadNoPointList();
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_locationmanage;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                goBack();
                break;
            case R.id.include_topbar_iv_locationmanage_map:
                Intent in = new Intent(context, LocationManageMapActivity.class);
                // The "list" extra is added only when points exist; uids is passed even while
                // still null.
                if (pointBeans.size() != 0) {
                    in.putExtra("list", pointBeans.toArray());
                }
                in.putExtra("uids", uids);
                context.startActivity(in);
                break;
            case R.id.include_topbar_iv_locationmanage_refresh:
                // Refresh is ignored in state 2 because no people are selected to query.
                if (listState != 2) {
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        loadPointList();//刷新位置列表
                        loadNoPointList();//刷新无位置列表
                    } else {
                        ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();;
                    }
                }
                break;
            case R.id.include_topbar_iv_locationmanage_choice:
                Intent intent = new Intent(context, CheckPersonActivity.class);
                // The current selection goes out wrapped in a SerializableMap under "map", the
                // same key onActivityResult reads back, so the picker receives it.
                intent.putExtra("flag", 29);
                SerializableMap tmpMap = new SerializableMap();
                tmpMap.setListMap(selectedPersons);
                Bundle bundle = new Bundle();
                bundle.putSerializable("map", tmpMap);
                intent.putExtras(bundle);
                startActivityForResult(intent, requestCode);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The modulo maps the gallery position into the list's range; with 7 people, position 9
        // selects index 2.
        LocationManageUserInfo userInfo = noPointBeans.get(position % noPointBeans.size());
        //点击无位置某人，跳转到此人名片页面
        Intent i = new Intent(context, ColleagueInfoActivity.class);
        i.putExtra("user_id", userInfo.user_id);
        i.putExtra("flag", 1);
        context.startActivity(i);
    }

    /**
     * Builds the request for people who have positions: today's date, uids only in filtered state,
     * fixed isUsed/os/ver values, the stored productid, and a token made by concatenating the
     * stored token and modelid.
     */
    private void loadPointList() {
        pointLoaded = false;
        RequestParams params = new RequestParams();
        params.put("date", AppUtils.getToday());
        if (listState == 1) {
            params.put("uids", uids);
        }
        params.put("isUsed", "76");
        params.put("os", "1");
        params.put("ver", "9.55");
        params.put("productid", mSharedPreferencesHelper.getString("productid"));
        params.put("token",mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

        // Formats the cookies persisted for this context into request headers with
        // browser-compatible cookie rules.
        CookieSpecBase browserCompatSpec = new BrowserCompatSpec();
        mAsyncHttpClient.post(null, ApiUrls.biBaseUrl + ApiUrls.haveTracksUrl, browserCompatSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                new JsonHttpResponseHandler(context) {
                    @Override
                    public void onStart() {
                        AppUtils.showDialog(mProgressDialog,LocationManageActivity.this);
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject jo) {
                        // pointBeans is replaced only on HTTP 200 with an OK result flag;
                        // otherwise onFinish renders the previous list again.
                        if (statusCode == 200) {
                            if (JsonDataParser.isResultOk(jo)) {
                                pointBeans = JsonUtils.parseDataArray(jo,LocationManagePointBean.class);
                            }
                        }
                        super.onSuccess(statusCode, jo);
                    }

                    @Override
                    public void onFinish() {
                        AppUtils.dismissDialog(mProgressDialog);
                        mAsyncHttpClient.cancelRequests(context, true);
                        pointLoaded = true;
                        List<LocationManagePointBean> lostpoints = new ArrayList<>();//离线
                        List<LocationManagePointBean> onlinepoints = new ArrayList<>();//在线
                        //用于判断有点的人是否为离线人员
                        for (int i = 0; i < pointBeans.size(); i++) {
                            LocationManagePointBean point = pointBeans.get(i);
                            if (point.ispoint == 0) {
                                lostpoints.add(point);
                            } else {
                                onlinepoints.add(point);
                            }
                        }
                        offlineCountView.setText(context.getString(R.string.locationmanage_offline) + "（" + lostpoints.size() + "）");
                        onlineCountView.setText(context.getString(R.string.locationmanage_online) + "（" + onlinepoints.size() + "）");

                        // The adapter receives its own subset plus the full point list and the
                        // current uids.
                        lostAdapter.setData(lostpoints, pointBeans, uids);
                        lostAdapter.notifyDataSetChanged();

                        // With no online people the list is removed, and onlineEmptyView is also
                        // set INVISIBLE, so it keeps its space without being shown.
                        if (onlinepoints.size() > 0) {
                            onlineEmptyView.setVisibility(View.GONE);
                            onlineListView.setVisibility(View.VISIBLE);
                            onlineAdapter.setData(onlinepoints, pointBeans, uids);
                            onlineAdapter.notifyDataSetChanged();
                        } else {
                            onlineEmptyView.setVisibility(View.INVISIBLE);
                            onlineListView.setVisibility(View.GONE);
                        }
                        // The two requests can finish in either order, so whichever completes
                        // second triggers the combined empty-state check.
                        if (pointLoaded && noPointLoaded) {
                            updateEmptyState();
                        }
                        super.onFinish();
                    }
                });
    }

    /**
     * Sends the same parameters and cookies as loadPointList, to the endpoint for people without
     * positions.
     */
    private void loadNoPointList() {
        noPointLoaded = false;
        RequestParams params = new RequestParams();
        params.put("date", AppUtils.getToday());
        if (listState == 1) {
            params.put("uids", uids);
        }
        params.put("isUsed", "76");
        params.put("os", "1");
        params.put("ver", "9.55");
        params.put("productid", mSharedPreferencesHelper.getString("productid"));
        params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
        CookieSpecBase browserCompatSpec = new BrowserCompatSpec();
        mAsyncHttpClient.post(null, ApiUrls.biBaseUrl + ApiUrls.noTracksUrl, browserCompatSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                new JsonHttpResponseHandler(context) {
                    @Override
                    public void onStart() {
                        AppUtils.showDialog(mProgressDialog,LocationManageActivity.this);
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject jo) {
                        if (statusCode == 200) {
                            if (JsonDataParser.isResultOk(jo)) {
                                // As in loadPointList, the list is replaced only on a successful,
                                // OK-flagged response.
                                noPointBeans = JsonUtils.parseDataArray(jo, LocationManageUserInfo.class);
                            }
                        }
                        super.onSuccess(statusCode, jo);
                    }

                    @Override
                    public void onFinish() {
                        AppUtils.dismissDialog(mProgressDialog);
                        mAsyncHttpClient.cancelRequests(context, true);
                        noPointLoaded = true;
                        // The field may now be a new list object, so the adapter is rebound to
                        // keep both sharing one reference for the later clear in onActivityResult.
                        noPointAdapter.setBeans(noPointBeans);
                        noLocationCountView.setVisibility(View.VISIBLE);
                        if (noPointBeans.size() != 0) {
                            noLocationCountView.setText(context.getString(R.string.locationmanage_no_location) + " " + String.valueOf(noPointBeans.size())
                                    + " " + context.getString(R.string.person));
                            noLocationLayout.setVisibility(View.VISIBLE);
                            // Centres the gallery: for up to 5 people it selects size / 2 (3 gives
                            // 1, 5 gives 2), and for more than 5 it selects index 2.
                            if (noPointBeans.size() <= 5) {
                                gallery.setSelection(noPointBeans.size() / 2);
                            } else {
                                gallery.setSelection(2);
                            }
                        } else {
                            // With nobody lacking a position, the gallery is hidden and the count
                            // line shows the "all have location" message.
                            noLocationLayout.setVisibility(View.GONE);
                            noLocationCountView.setText(R.string.locationmanage_have_all_location);
                        }
                        noPointAdapter.notifyDataSetChanged();

                        if (pointLoaded && noPointLoaded) {
                            updateEmptyState();
                        }
                        super.onFinish();
                    }
                });
    }

    /**
     * When both lists are empty, all content is replaced by the empty message. Otherwise the
     * content, the no-location header and the gallery are all shown, even when only pointBeans has
     * entries.
     */
    private void updateEmptyState() {
        if (pointBeans.size() == 0 && noPointBeans.size() == 0) {
            emptyView.setText(R.string.locationmanage_empty);
            emptyView.setVisibility(View.VISIBLE);
            noLocationCountView.setVisibility(View.GONE);
            noLocationLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            noLocationCountView.setVisibility(View.VISIBLE);
            noLocationLayout.setVisibility(View.VISIBLE);
        }
    }
}
