/*
 * Shows a two-level tree of departments and people and lets the user search people by name or
 * pinyin; tapping a search result opens that person's daily report list. initData builds the tree
 * from a preferences cache that is less than a day old, or from the server, and showPersonList
 * loads it into DailyDepartAdapter together with the per-user counts already known. Typing
 * switches searchMode to 1, and filterPersons swaps in DailyPersonListAdapter; loadPersonInfo then
 * requests counts only for users not yet in selectedMap. The search watcher is attached between
 * onResume and onPause, and the back key is handed to the parent DailyManageActivity.
 */
package com.pelvelix.idaoweiv7.activity.dailymanage;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonNode;
import com.pelvelix.idaoweiv7.activity.daily.DailyChoiceActivity;
import com.pelvelix.idaoweiv7.activity.daily.DailyReportListActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 日报管理(日报界面)
 */
public class DailyManageDailyActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private TextView titleView;                            //标题
    private ImageView chooseButton;                        //选择部门搜索
    private ListView listView;                            //列表
    private MyEditText searchEdit;                        //搜索框

    /**
     * Stays null until the cache or the server supplies it; the search watcher ignores typing
     * while it is null.
     */
    private SelectPersonNode personTree;                //人员数据

    private SearchTextWatcher searchWatcher;            //搜索框事件
    private DailyDepartAdapter selectAdapter;            //人员适配器
    private DailyPersonListAdapter personAdapter;        //人员搜索适配器
    /**
     * onItemClick reads this to tell which adapter a tapped position belongs to.
     */
    private int searchMode;                                // 0 : 非搜索界面   1 : 搜索界面
    /**
     * Set by the search watcher before filterPersons runs and handed to personAdapter.
     */
    private String searchKeyword;                        // 搜索关键字

    /**
     * Maps user id to count string and only ever grows here, from the tree adapter's counts and
     * from server replies. Users already in it are skipped by loadPersonInfo, so each user's count
     * is requested at most once while this activity lives.
     */
    private Map<String, String> selectedMap = new HashMap<String, String>(); // 人员 id 对应的统计数

    /**
     * 返回按钮
     */
    @Override
    public void onBackPressed() {
        // Requires this screen to be hosted as a child of DailyManageActivity, since getParent is
        // cast to that class.
        DailyManageActivity activity = (DailyManageActivity) getParent();
        activity.goHome();
    }

    /**
     * 右上角选择部门搜索人员
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_iv_choice:
                // Started with startActivity rather than for a result, so nothing chosen there is
                // read back in this screen.
                Intent intent = new Intent(context, DailyChoiceActivity.class);
                intent.putExtra("flag", 2);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * 选择联系人或部门
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

      /* 判断状态 */
        if (searchMode == 0) {
            // In tree mode the position indexes the department adapter's rows, and tapping only
            // toggles that row.
            selectAdapter.toggleNode(position);
        } else {
            // In search mode the position indexes the filtered person list. The chosen user's id,
            // name and client id go to the report list with flag 1.
            SelectPersonChildItemBean person = (SelectPersonChildItemBean) personAdapter.getItem(position);
            Intent intent = new Intent(context, DailyReportListActivity.class);
            intent.putExtra("flag", 1);
            intent.putExtra("userid", person.getUserId());
            intent.putExtra("username", person.getName());
            intent.putExtra("clientid", person.getClientId());
            context.startActivity(intent);
        }
    }

    /**
     * 暂停
     */
    @Override
    protected void onPause() {
        // Paired with onResume so the watcher is registered exactly once while the screen is in
        // the foreground and never stacks up across resumes.
        searchEdit.removeTextChangedListener(searchWatcher);
        super.onPause();
    }

    /**
     * 恢复
     */
    @Override
    protected void onResume() {
        searchEdit.addTextChangedListener(searchWatcher);
        super.onResume();
    }

    /**
     * 请求人员数据
     */
    private void fetchPersonList() {
        // Without a connection only the no_net toast is shown and the list stays as it was.
        if (NetworkUtil.isNetworkConnected(context)) {
            RequestParams params = new RequestParams();
            params.put("member_type", "0");
            params.put("group_id", "0");
            params.put("ismine", "-1");
            params.put("isPlat", "1");
            params.put("group_type", "2");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // As in the other requests here, the token is the stored token with modelid appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore cookies = new PersistentCookieStore(context);

            // 设置cookie
            List<Header> cookieStr = cookieSpecBase.formatCookies(cookies.getCookies());
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.groupTreeUrl, cookieStr, params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    // The progress dialog is closed on finish, so it goes away whether the request
                    // succeeds or fails.
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, DailyManageDailyActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject arg1) {
                    // A non-200 status shows the data_fail toast. A 200 whose result is not OK
                    // shows nothing and leaves the list unchanged.
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(arg1)) {
                            personTree = JsonDataParser.parsePersonTree(arg1.toString());
                            // The raw JSON and its time are cached only when the tree has
                            // sub-nodes. An empty tree is still shown but not cached, so the next
                            // initData fetches again.
                            if (personTree.getSubNodes() != null && personTree.getSubNodes().size() != 0) {
                                // 缓存
                                mSharedPreferencesHelper.putString("colleaguemanagesharelist", arg1.toString());
                                mSharedPreferencesHelper.putString("colleaguemanagesharelistTime", AppUtils.getDateTime());
                            }
                            showPersonList();
                        }
                    } else {
                        ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, arg1);
                }
            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示人员列表，目前只显示二级树结构
     */
    private void showPersonList() {
        // Rebuilds the tree adapter from personTree each time, which also happens whenever the
        // search box is cleared. The known counts are merged in, the list is cut to two levels,
        // and the row at index 1 is toggled after every rebuild. personTree must be non-null here.
        selectAdapter.clear();
        selectAdapter.addNode(personTree);
        selectAdapter.addUserCounts(selectedMap);
        selectAdapter.filterByLevel(2);
        listView.setDivider(ContextCompat.getDrawable(context, R.color.line));
        listView.setDividerHeight(1);
        listView.setAdapter(selectAdapter);
        selectAdapter.notifyDataSetChanged();
        selectAdapter.toggleNode(1);
    }

    @Override
    protected void initData() {
        titleView.setText(R.string.daily);
        searchWatcher = new SearchTextWatcher();
        selectAdapter = new DailyDepartAdapter(context);
        personAdapter = new DailyPersonListAdapter(context);

        String json = mSharedPreferencesHelper.getString("colleaguemanagesharelist");
        String time = mSharedPreferencesHelper.getString("colleaguemanagesharelistTime");
        if (!TextUtils.isEmpty(json)) {
            // With a cache saved yesterday, days is 1 and the tree is fetched again. With one
            // saved today, the cached JSON is parsed and used unless it has no sub-nodes.
            int days = AppUtils.getDaysBetweenDates(time, AppUtils.getDateTime());
            if (days >= 1) {
                fetchPersonList();
            } else {
                personTree = JsonDataParser.parsePersonTree(json);
                if (personTree.getSubNodes() != null && personTree.getSubNodes().size() != 0) {
                    showPersonList();
                } else {
                    fetchPersonList();
                }
            }
        } else {
            fetchPersonList();
        }

    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        chooseButton = (ImageView) findViewById(R.id.include_topbar_iv_choice);
        listView = (ListView) findViewById(R.id.dailymanage_daily_listview);
        searchEdit = (MyEditText) findViewById(R.id.dailymanage_daily_et_search);

        chooseButton.setVisibility(View.VISIBLE);
        chooseButton.setOnClickListener(new ActivityClickListener(this));
        // onItemClick above handles taps on list rows.
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    /**
     * 读取人员的统计数据
     *
     * @param persons
     * @param adapter
     */
    private void loadPersonInfo(List<SelectPersonChildItemBean> persons, final DailyPersonListAdapter adapter) {
        // Without a connection no counts are loaded and the adapter keeps whatever counts it had.
        if (NetworkUtil.isNetworkConnected(context)) {
            RequestParams params = new RequestParams();

            // Splits the people into those whose counts are already in selectedMap and those
            // without. If none are missing, the map is applied and no request is sent.
            List<SelectPersonChildItemBean> unloadedPersons = new ArrayList<SelectPersonChildItemBean>();
            List<SelectPersonChildItemBean> loadedPersons = new ArrayList<SelectPersonChildItemBean>();
            unloadedPersons.addAll(persons);

            for (int i = 0; i < unloadedPersons.size(); i++) {
                if (selectedMap.containsKey(unloadedPersons.get(i).getUserId())) {
                    loadedPersons.add(unloadedPersons.get(i));
                }
            }

            unloadedPersons.removeAll(loadedPersons);

            if (unloadedPersons.size() == 0) {
                adapter.setUnreadCounts(selectedMap);
                adapter.notifyDataSetChanged();
                return;
            }

            // Joins the missing user ids with commas and no trailing separator; ids 12, 7 and 30
            // become "12,7,30".
            StringBuffer uids = new StringBuffer();
            for (int i = 0; i < unloadedPersons.size(); i++) {
                if (i == 0) {
                    uids.append(unloadedPersons.get(i).getUserId());
                } else {
                    uids.append("," + unloadedPersons.get(i).getUserId());
                }
            }

            params.put("uids", uids.toString());
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore cookies = new PersistentCookieStore(context);

            // 设置cookie
            List<Header> cookieStr = cookieSpecBase.formatCookies(cookies.getCookies());
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.dailyPointsUrl, cookieStr, params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject arg1) {
                    if (statusCode == 200 && JsonDataParser.isResultOk(arg1)) {
                        Map<String, String> selectUserCountMap = JsonDataParser.parseUserCounts(arg1);
                        // New counts are merged into selectedMap before it is handed to the
                        // adapter, so the list shows both old and newly fetched counts.
                        selectedMap.putAll(selectUserCountMap);
                        adapter.setUnreadCounts(selectedMap);
                        adapter.notifyDataSetChanged();
                    }
                    super.onSuccess(statusCode, arg1);
                }
            });
        }
    }

    /**
     * 搜索框事件监听
     */
    private class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String keyword = editable.toString();
            // Typing is ignored until the tree exists, because both branches read from it.
            if (personTree != null) {
                /* 判断搜索框是否有文字 */
                if (TextUtils.isEmpty(keyword)) {
                    // An empty box leaves search mode and rebuilds the department tree.
                    searchMode = 0;
                    searchKeyword = "";
                    /* 显示人员列表 */
                    showPersonList();
                } else {
                    searchMode = 1;
                    searchKeyword = keyword;
                    /* 搜索人员列表 */
                    filterPersons(keyword);
                }
            }
        }
    }

    /*+++++++++++++++*++++++++++++++++++
	 * 方法名：filterPersons
	 * 功能：搜索人员列表
	 * 参数：keyword---条件字符串
	 * 返回值：void
	 * 描述：
	 */
    private void filterPersons(String keyword) {
        // Scans every person held by the tree adapter. A person matches when their name, or their
        // non-empty pinyin, contains the keyword as a case-sensitive substring.
        List<SelectPersonChildItemBean> allChildItems = selectAdapter.getChildItems();
        List<SelectPersonChildItemBean> persons = new ArrayList<SelectPersonChildItemBean>();
        List<String> ids = new ArrayList<String>();
        SelectPersonChildItemBean person = null;
        for (int i = 0; i < allChildItems.size(); i++) {
            person = allChildItems.get(i);
            if (person.getName().contains(keyword)
                    || (!TextUtils.isEmpty(person.getPinyin()) && person.getPinyin().contains(keyword))) {
                // A user listed under several departments matches more than once; the id list
                // keeps only the first occurrence.
                if (!ids.contains(person.getUserId())) {
                    persons.add(person);
                    ids.add(person.getUserId());
                }
            }
        }

        // Search results are shown without dividers, unlike the tree's one-pixel line.
        listView.setDivider(null);
        listView.setDividerHeight(0);
        personAdapter.setPersons(persons);
        personAdapter.setKeyword(searchKeyword);
        listView.setAdapter(personAdapter);
        personAdapter.notifyDataSetChanged();
        // Counts already held by the tree adapter are copied into selectedMap first, so
        // loadPersonInfo asks the server only for users with no count yet.
        selectedMap.putAll(selectAdapter.getUserCounts());
        loadPersonInfo(persons, personAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dailymanage_daily;
    }
}
