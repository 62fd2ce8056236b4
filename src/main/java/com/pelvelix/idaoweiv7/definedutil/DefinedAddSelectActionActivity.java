/*
 * Lets the user pick one value for a defined form field, either from a fixed list carried in the
 * field's data string or from rows fetched from the server, and hands the pick back to the screen
 * that asked for it. initData reads the field bean and intent extras. It then either fills
 * displayValues directly or calls loadData, which for some customer lists first waits for a
 * location broadcast caught by LocationReceiver and relayed through handler. Results pass through
 * refreshList into an A-to-Z sectioned list with a letter sidebar, or into a flat list when the
 * source starts with "source:kehu". onItemClick maps the tapped row back to its name, map and
 * value, and the integer choiceFlag decides which extras are written and which activities get the
 * result and are finished. The section fields, dataMaps and displayValues are shared state that
 * refreshList rebuilds and the click paths read by index, so they must change together.
 */
package com.pelvelix.idaoweiv7.definedutil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.baidu.location.BDLocation;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.ApprovedChoiceActivity;
import com.pelvelix.idaoweiv7.activity.apply.ApprovedTableListActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerChoiceActivity;
import com.pelvelix.idaoweiv7.activity.customer.SelectPropertyActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.table.TableListActivity;
import com.pelvelix.idaoweiv7.activity.table.TableListChoiceActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.LocationHelper;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PinyinUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.ColleagueListView;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.MyLetterListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class DefinedAddSelectActionActivity extends BaseActivity implements View.OnClickListener,
        MyLetterListView.OnTouchingLetterChangedListener, AdapterView.OnItemClickListener,
        TextView.OnEditorActionListener {
    private IDaoweiApplication app;
    private LocationHelper locationHelper;
    private BDLocation location;
    private LocationReceiver locationReceiver;
    /**
     * Set once the location-driven load has been issued, so later location messages and onResume
     * do not load a second time; only the branches that wait for a location, or that use a fresh
     * cached one, set it.
     */
    private boolean dataLoaded;
    private SearchTextWatcher searchWatcher;

    private DefinedBean bean;
    /**
     * Comes from the "choiceFlag" extra, 0 when absent, and picks the auto-select rule, the extras
     * written on a pick and which activity receives the result; the code tests the values 0 to 3
     * and 7 to 9.
     */
    private int choiceFlag;
    /**
     * When flag is 1 and cond is non-empty, cond becomes the request's search condition, unless
     * the user has submitted a typed search, which takes priority.
     */
    private int flag;
    private String cond;
    private String tableId;
    /**
     * The field data split on ":"; loadData reads index 1 as the request name, and onSuccess reads
     * indexes 2 and 3 as the key and value lists, so handle type 2 expects data shaped like
     * "source:t:k1,k2:v1".
     */
    private String[] dataParts;

    private TextView titleView;
    private TextView backView;
    private TextView lineView;
    private RelativeLayout searchLayout;
    private MyEditText searchEditText;
    private MyLetterListView letterListView;
    private ColleagueListView colleagueListView;
    private ListView customerListView;

    private SectionedRadioAdapter sectionAdapter;
    private TextView overlayText;
    private HideOverlayTask hideOverlayTask;
    /**
     * Maps each section label to the list position of its first row so the letter sidebar can jump
     * there; rebuilt together with sectionStarts on every refreshList.
     */
    private Map<String, Integer> sectionPositions = new HashMap<>();
    /**
     * Sorted section labels: single uppercase letters plus "#" for values whose pinyin does not
     * start with a letter. The index in this list is the section number the adapter uses.
     */
    private List<String> sectionLetters = new ArrayList<>();
    private List<Integer> sectionStarts = new ArrayList<>();
    /**
     * Per-section display names. For server data, sectionMaps holds the matching row maps in the
     * same order, so one offset into both lists gives a row's name and its map.
     */
    private Map<String, List<String>> sectionValues = new HashMap<>();
    private Map<String, List<Map<String, String>>> sectionMaps = new HashMap<>();
    private WindowManager windowManager;
    private String data;

    private RadioSelectAdapter resultAdapter;
    /**
     * One map per server row. It stays empty for fixed lists, and onItemClick uses that emptiness
     * to tell the two kinds of list apart.
     */
    private List<Map<String, String>> dataMaps = new ArrayList<>();
    /**
     * The label of each row, in the same order as dataMaps, or the fixed values split from data.
     */
    private List<String> displayValues = new ArrayList<>();
    /**
     * keys is the raw comma list from dataParts[2] and field is dataParts[1]; both are handed back
     * unchanged in the pick intent.
     */
    private String keys = "";
    private String field = "";
    /**
     * Names of the map entries whose values are joined with commas to form the returned "value";
     * keyList holds the split keys, and its first entry supplies each row's label.
     */
    private List<String> valueKeys = new ArrayList<>();
    private List<String> keyList = new ArrayList<>();

    /**
     * The message code LocationReceiver sends and handler checks to learn that a location has
     * arrived.
     */
    private final int refreshMessage = 11;
    /**
     * Holds 1 while a typed search is in effect and 0 otherwise; loadData sends the typed text as
     * the condition only while it is 1.
     */
    private int searchSubmitted;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_defined_add_select;
    }

    /**
     * Reads the intent and branches on handle type. Type 1 means the values sit inside data
     * itself; type 2 means they are fetched. For type 2, a "source:kehu" prefix shows a flat list
     * with a search bar, while other sources use the sectioned list, and "source:shangpin" also
     * gets the search bar with its own hint. Any other handle type builds nothing.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        bean = (DefinedBean) intent.getSerializableExtra("bean");
        choiceFlag = intent.getIntExtra("choiceFlag", 0);
        flag = intent.getIntExtra("flag", 0);
        cond = intent.getStringExtra("cond");
        tableId = intent.getStringExtra("tid");
        app = (IDaoweiApplication) getApplication();
        locationHelper = new LocationHelper(getApplicationContext(), app, null);
        searchWatcher = new SearchTextWatcher();

        data = bean.getData();
        if (bean.getHandle_type() == 1) {
            sectionAdapter = new SectionedRadioAdapter(context);

            // An empty data string leaves the list unbuilt. Example: "a|b" gives ["a","b"]. The
            // pipe is escaped because split takes a regular expression.
            if (!TextUtils.isEmpty(data)) {
                if (data.contains("|")) {
                    String[] split = data.split("\\|");
                    Collections.addAll(displayValues, split);
                } else {
                    displayValues.add(data);
                }

                refreshList();
            }
        } else if (bean.getHandle_type() == 2) {
            dataParts = data.split(":");
            // With choiceFlag 7 or 8 the load starts at once without waiting for a location, so
            // the request carries no coordinates.
            if (choiceFlag == 7 || choiceFlag == 8) {
                if (data.startsWith("source:kehu")) {
                    resultAdapter = new RadioSelectAdapter(context);
                    letterListView.setVisibility(View.GONE);
                    colleagueListView.setVisibility(View.GONE);
                    customerListView.setVisibility(View.VISIBLE);
                    lineView.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.VISIBLE);
                    customerListView.setOnItemClickListener(new ItemClickListener(this));
                    searchEditText.setOnEditorActionListener(this);
                } else {
                    if (data.startsWith("source:shangpin")) {
                        lineView.setVisibility(View.VISIBLE);
                        searchLayout.setVisibility(View.VISIBLE);
                        searchEditText.setOnEditorActionListener(this);
                        searchEditText.setHint(R.string.select_good_search_hint);
                    }

                    sectionAdapter = new SectionedRadioAdapter(context);
                }

                loadData();
            } else {
                // For other flags a "source:kehu" list tries to get a location first, because
                // loadData puts latitude and longitude at the front of the condition whenever one
                // is known.
                if (data.startsWith("source:kehu")) {
                    resultAdapter = new RadioSelectAdapter(context);
                    letterListView.setVisibility(View.GONE);
                    colleagueListView.setVisibility(View.GONE);
                    customerListView.setVisibility(View.VISIBLE);
                    lineView.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.VISIBLE);
                    customerListView.setOnItemClickListener(new ItemClickListener(this));
                    searchEditText.setOnEditorActionListener(this);

                    // A cached location counts only if AppUtils.isWithinFiveMinutes accepts its timestamp.
                    // Otherwise the load waits for a location broadcast, and the progress dialog
                    // stays up until the request finishes.
                    if (app.getLocation() != null &&
                            AppUtils.isWithinFiveMinutes(app.getLocationTime())) {
                        location = app.getLocation();

                        loadData();

                        // Marks the load as done so a late location message handled by handler
                        // does not load again.
                        dataLoaded = true;
                    } else {
                        AppUtils.showDialog(mProgressDialog, this);

                        // The receiver catches the next fix; handler then stops locating and runs
                        // the load that is still pending.
                        registerLocationReceiver();
                        locationHelper.setMode(0);
                        locationHelper.startLocation();
                    }
                } else {
                    if (data.startsWith("source:shangpin")) {
                        lineView.setVisibility(View.VISIBLE);
                        searchLayout.setVisibility(View.VISIBLE);
                        searchEditText.setOnEditorActionListener(this);
                        searchEditText.setHint(R.string.select_good_search_hint);
                    }

                    sectionAdapter = new SectionedRadioAdapter(context);

                    loadData();
                }
            }
        }
    }

    /**
     * Finds the views and prepares the letter overlay, which is inflated with no parent and only
     * attached to the window in onResume.
     */
    @SuppressLint("InflateParams")
    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        lineView = (TextView) findViewById(R.id.defined_add_select_tv_line);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        searchEditText = (MyEditText) findViewById(R.id.defined_add_select_et_search);
        searchLayout = (RelativeLayout) findViewById(R.id.defined_add_select_rel_search);

        colleagueListView = (ColleagueListView) findViewById(R.id.defined_add_select_listview);
        letterListView = (MyLetterListView) findViewById(R.id.defined_add_select_myletterlistview);
        customerListView = (ListView) findViewById(R.id.defined_add_select_customer_listview);

        titleView.setText(R.string.please_choice);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new ActivityClickListener(this));
        letterListView.setOnTouchingLetterChangedListener(this);
        colleagueListView.setOnItemClickListener(new ItemClickListener(this));

        hideOverlayTask = new HideOverlayTask();
        overlayText = (TextView) LayoutInflater.from(context).inflate(R.layout.popview_colleague_overlay, null);
        // Starts hidden; onTouchingLetter shows it, and HideOverlayTask hides it again.
        overlayText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.include_topbar_tv_back) {
            finish();
        }
    }

    /**
     * Undoes everything onResume attaches: the search watcher, the location receiver and updates,
     * and the floating overlay. This keeps resume and pause paired, so each of them is added only
     * once per visible period.
     */
    @Override
    protected void onPause() {
        searchEditText.removeTextChangedListener(searchWatcher);
        unregisterLocationReceiver();
        locationHelper.stopLocation(0);
        windowManager.removeViewImmediate(overlayText);
        super.onPause();
    }

    @Override
    protected void onResume() {
        searchEditText.addTextChangedListener(searchWatcher);

        // onPause stops locating, so a customer list still waiting for a fix starts it again.
        if (!dataLoaded && locationReceiver == null && bean.getHandle_type() == 2 && choiceFlag != 7
                && choiceFlag != 8 && data.startsWith("source:kehu")) {
            registerLocationReceiver();
            locationHelper.setMode(0);
            locationHelper.startLocation();
        }

        // 添加悬浮首字母
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        // The overlay flags keep it from taking focus or touches, so the sidebar and the list
        // beneath it still receive input.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlayText, lp);
        super.onResume();
    }

    /**
     * Posts a form request to the table-source endpoint with the stored cookies and session
     * values, shows the progress dialog while the request runs and, on success, replaces the list
     * contents. It needs at least two parts in dataParts to build the request and four to read the
     * response. With no network it only hides the dialog and shows a toast.
     */
    private void loadData() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("name", dataParts[1]);
            // With a location, the condition is "lat,lng", optionally followed by text: 31.2,
            // 121.5 and a search for "abc" give "31.2,121.5,abc". Submitted search text wins over
            // the cond extra.
            if (location != null) {
                if (searchSubmitted == 1 &&
                        !TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                    params.put("cond", location.getLatitude() + "," + location.getLongitude() + "," +
                            searchEditText.getText().toString().trim());
                } else if (flag == 1 &&
                        !TextUtils.isEmpty(cond)) {
                    params.put("cond", location.getLatitude() + "," + location.getLongitude() + "," +
                            cond);
                } else {
                    params.put("cond", location.getLatitude() + "," + location.getLongitude());
                }
            } else {
                // Without a location, "source:kehu" requests keep two empty leading slots, as in
                // ",,abc", so the text stays in the third slot; other sources send the text alone.
                // With no text and no cond extra, no cond parameter is sent.
                if (searchSubmitted == 1 && !TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                    if (data.startsWith("source:kehu")) {
                        params.put("cond", "," + "," + searchEditText.getText().toString().trim());
                    } else {
                        params.put("cond", searchEditText.getText().toString().trim());
                    }
                } else if (flag == 1 && !TextUtils.isEmpty(cond)) {
                    if (data.startsWith("source:kehu")) {
                        params.put("cond", "," + "," + cond);
                    } else {
                        params.put("cond", cond);
                    }
                }
            }

            if ((choiceFlag == 2 || choiceFlag == 3 || choiceFlag == 9)
                    && ("2".equals(mSharedPreferencesHelper.getString("productid")))) {
                params.put("uid", "-1");
            }

            // Flags 1 and 8 identify the field by relation id and all others by field id; the same
            // split decides the "id" returned with a pick.
            if (choiceFlag == 1 || choiceFlag == 8) {
                params.put("relation_id", String.valueOf(bean.getRelation_id()));
            } else {
                params.put("field_id", String.valueOf(bean.getField_id()));
            }

            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended directly
            // after it.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase browserCompatSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.defTableSourceUrl,
                    browserCompatSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            // Runs after success or failure, so the dialog is always hidden and
                            // any outstanding requests for this context are cancelled.
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, DefinedAddSelectActionActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // Only a 200 status with an OK result changes the lists; any other
                            // response leaves the previous list on screen.
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    field = dataParts[1];
                                    keys = dataParts[2];
                                    String values = dataParts[3];

                                    // Cleared before refilling so that repeated searches replace
                                    // the rows instead of adding to them.
                                    displayValues.clear();
                                    valueKeys.clear();
                                    keyList.clear();
                                    // Example: values "v1" gives ["v1"] and "v1,v2" gives
                                    // ["v1","v2"]; keys are split into keyList the same way.
                                    if (values.contains(",")) {
                                        valueKeys.addAll(Arrays.asList(values.split(",")));
                                    } else {
                                        valueKeys.add(values);
                                    }
                                    if (keys.contains(",")) {
                                        keyList.addAll(Arrays.asList(keys.split(",")));
                                    } else {
                                        keyList.add(keys);
                                    }

                                    dataMaps = JsonDataParser.parseMapList(response.toString(), keyList, valueKeys);
                                    // The first key names the map entry used as each row's label:
                                    // keys "k1,k2" gives "k1", so displayValues gets each row's k1
                                    // value in row order.
                                    String key = keys;

                                    if (keys.contains(",")) {
                                        String[] array = keys.split(",");
                                        key = array[0];
                                    }

                                    for (int i = 0; i < dataMaps.size(); i++) {
                                        Map<String, String> map = dataMaps.get(i);
                                        displayValues.add(map.get(key));
                                    }

                                    refreshList();

                                    // With choiceFlag 7 or 8 and exactly one row, the result is
                                    // returned at once without showing the list, using the same
                                    // extras onItemClick writes for those flags.
                                    if ((choiceFlag == 7 || choiceFlag == 8) && dataMaps.size() == 1) {
                                        String name = null;
                                        Map<String, String> valueMap = null;
                                        Intent intent = new Intent();
                                        if (data.startsWith("source:kehu")) {
                                            name = displayValues.get(0);
                                            valueMap = dataMaps.get(0);
                                        } else {
                                            // In the sectioned list, row 0 is resolved the same
                                            // way as a tapped row: the adapter gives its section,
                                            // and 0 minus that section's start position is the
                                            // offset into the section's lists.
                                            int section = sectionAdapter.getSectionForPosition(0);
                                            name = sectionValues.get(sectionLetters.get(section)).get(0 -
                                                    sectionAdapter.getPositionForSection(section));
                                            valueMap = sectionMaps.get(sectionLetters.get(section)).get(0 -
                                                    sectionAdapter.getPositionForSection(section));
                                        }

                                        Bundle bundle = new Bundle();
                                        for (Map.Entry<String, String> entry : valueMap.entrySet()) {
                                            bundle.putString(entry.getKey(), entry.getValue());
                                        }
                                        Bundle bundle1 = new Bundle();
                                        bundle1.putAll(bundle);
                                        intent.putExtra("bundle", bundle1);
                                        intent.putExtra("keys", keys);
                                        intent.putExtra("field", field);

                                        // Joins the valueKeys entries with commas: keys v1,v2
                                        // mapping to 3 and 7 build "3,7,", and cutting at the last
                                        // comma leaves "3,7". A missing entry appends the text
                                        // "null".
                                        StringBuffer stringBuffer = new StringBuffer();
                                        for (int i = 0; i < valueKeys.size(); i++) {
                                            stringBuffer.append(valueMap.get(valueKeys.get(i)));
                                            stringBuffer.append(",");
                                        }
                                        String value = stringBuffer.substring(0, stringBuffer.lastIndexOf(","));
                                        intent.putExtra("value", value);

                                        intent.putExtra("name", name);
                                        if (choiceFlag == 7) {
                                            intent.putExtra("id", bean.getField_id());
                                        } else {
                                            intent.putExtra("id", bean.getRelation_id());
                                        }
                                        // Result code 11 is the code every pick in this screen
                                        // returns.
                                        setResult(11, intent);
                                        finish();
                                    }
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            AppUtils.dismissDialog(mProgressDialog);
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    private void registerLocationReceiver() {
        // The null check stops repeated calls from initData and onResume from registering a second
        // receiver.
        if (locationReceiver == null) {
            locationReceiver = new LocationReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.pelvelix.idaoweiv7.location");
            registerReceiver(locationReceiver, intentFilter);
        }
    }

    private void unregisterLocationReceiver() {
        if (locationReceiver != null) {
            unregisterReceiver(locationReceiver);
            // Clearing the field lets onResume and registerLocationReceiver tell that no receiver
            // is registered.
            locationReceiver = null;
        }
    }

    /**
     * Rebuilds all section state from displayValues and dataMaps and rebinds the list. Handle type
     * 1 and type 2 sources not starting with "source:kehu" use the sectioned adapter;
     * "source:kehu" uses the flat resultAdapter.
     */
    private void refreshList() {
        if (bean.getHandle_type() == 1 || (bean.getHandle_type() == 2 && !data.startsWith("source:kehu"))) {
            sectionPositions.clear();
            sectionLetters.clear();
            sectionValues.clear();
            sectionMaps.clear();
            sectionStarts.clear();
            String section;

            for (int i = 0; i < displayValues.size(); i++) {
                String value = displayValues.get(i);
                // Each value is grouped by the uppercase first letter of its pinyin. An empty
                // pinyin leaves the letter as "", which fails the pattern, so the value goes to
                // "#".
                String py = PinyinUtil.toPinyin(value);
                String pinyin = "";

                if (!TextUtils.isEmpty(py)) {
                    pinyin = py.substring(0, 1).toUpperCase();
                }

                // 正则表达式，判断首字母是否是英文字母
                if (pinyin.matches("^[a-z,A-Z].*$")) {
                    section = pinyin;
                    if (sectionLetters.contains(section)) {
                        sectionValues.get(section).add(value);

                        // For fixed lists dataMaps is empty, so sectionMaps stays empty. Index i
                        // lines up with dataMaps because onSuccess builds displayValues with one
                        // entry per row in the same order.
                        if (dataMaps.size() != 0) {
                            List<Map<String, String>> mapList = new ArrayList<>();
                            mapList.add(dataMaps.get(i));
                            sectionMaps.get(section).addAll(mapList);
                        }
                    } else {
                        sectionLetters.add(section);
                        List<String> list = new ArrayList<>();
                        list.add(value);
                        sectionValues.put(section, list);

                        if (dataMaps.size() != 0) {
                            List<Map<String, String>> mapList = new ArrayList<>();
                            mapList.add(dataMaps.get(i));
                            sectionMaps.put(section, mapList);
                        }
                    }
                } else {
                    if (sectionLetters.contains("#")) {
                        sectionValues.get("#").add(value);

                        if (dataMaps.size() != 0) {
                            List<Map<String, String>> mapList = new ArrayList<>();
                            mapList.add(dataMaps.get(i));
                            sectionMaps.get("#").addAll(mapList);
                        }
                    } else {
                        sectionLetters.add("#");
                        List<String> list = new ArrayList<>();
                        list.add(value);
                        sectionValues.put("#", list);

                        if (dataMaps.size() != 0) {
                            List<Map<String, String>> mapList = new ArrayList<>();
                            mapList.add(dataMaps.get(i));
                            sectionMaps.put("#", mapList);
                        }
                    }
                }
            }

            // Sorting puts "#" before the letters because its character code is lower. Example:
            // section sizes "#" 2, "A" 3, "B" 1 give starts 0, 2 and 5, so row 3 is section "A" at
            // offset 1. Values keep their arrival order within a section.
            Collections.sort(sectionLetters);
            int position = 0;

            for (int j = 0; j < sectionLetters.size(); j++) {
                sectionPositions.put(sectionLetters.get(j), position);
                sectionStarts.add(position);
                position += sectionValues.get(sectionLetters.get(j)).size();
            }

            sectionAdapter.setData(dataMaps, displayValues, sectionLetters, sectionValues, sectionStarts, sectionMaps, keyList);
            colleagueListView.setAdapter(sectionAdapter);
            colleagueListView.setOnScrollListener(sectionAdapter);
            sectionAdapter.notifyDataSetChanged();
            // The pinned header view is inflated again on each refresh, along with the adapter and
            // scroll listener being rebound.
            colleagueListView.setPinnedHeaderView(LayoutInflater.from(context)
                    .inflate(R.layout.activity_colleaguelistview_header_item, colleagueListView, false));
        } else {
            resultAdapter.setData(dataMaps, displayValues, keyList);
            customerListView.setAdapter(resultAdapter);
            resultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns a row position into the picked name, row map and comma-joined value, and writes extras
     * according to choiceFlag. It then delivers the result to this screen's caller or to a stored
     * instance of another activity, and finishes this screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = null;
        // Flags 2 and 9 build an explicit intent to a table list screen from a stored chooser
        // instance, because that chooser, not this screen's caller, receives the result.
        if (choiceFlag == 2) {
            intent = new Intent(TableListChoiceActivity.instance, TableListActivity.class);
        } else if (choiceFlag == 9) {
            intent = new Intent(ApprovedChoiceActivity.instance, ApprovedTableListActivity.class);
        } else {
            intent = new Intent();
        }
        if (dataMaps.size() != 0) {
            String name = null;
            Map<String, String> valueMap = null;

            // Flat-list positions index displayValues and dataMaps directly; sectioned positions
            // are converted into a section plus an offset from its start.
            if (data.startsWith("source:kehu")) {
                name = displayValues.get(position);
                valueMap = dataMaps.get(position);
            } else {
                int section = sectionAdapter.getSectionForPosition(position);
                name = sectionValues.get(sectionLetters.get(section)).get(position -
                        sectionAdapter.getPositionForSection(section));
                valueMap = sectionMaps.get(sectionLetters.get(section)).get(position -
                        sectionAdapter.getPositionForSection(section));
            }

            // Flags 2, 3 and 9 send only the joined value and not the row map, keys or field.
            if (choiceFlag != 2 && choiceFlag != 3 && choiceFlag != 9) {
                Bundle bundle = new Bundle();
                for (Map.Entry<String, String> entry : valueMap.entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
                Bundle bundle1 = new Bundle();
                bundle1.putAll(bundle);
                intent.putExtra("bundle", bundle1);
                intent.putExtra("keys", keys);
                intent.putExtra("field", field);
            }

            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < valueKeys.size(); i++) {
                stringBuffer.append(valueMap.get(valueKeys.get(i)));
                stringBuffer.append(",");
            }
            String value = stringBuffer.substring(0, stringBuffer.lastIndexOf(","));

            if (choiceFlag == 0 || choiceFlag == 1 || choiceFlag == 7 || choiceFlag == 8) {
                intent.putExtra("value", value);
                intent.putExtra("name", name);
            } else if (choiceFlag == 2 || choiceFlag == 9) {
                // Example: ename "f", table id 5 and value "3,7" give "f:3,7" when the tid extra
                // equals "5", and "f_handId_5:3,7" otherwise.
                if (tableId.equals(String.valueOf(bean.getTable_id()))) {
                    // 直接传值
                    intent.putExtra("choiceData", bean.getEname() + ":" + value);
                } else {
                    // 传值及连接表id
                    intent.putExtra("choiceData", bean.getEname() + "_handId_" + bean.getTable_id() + ":" + value);
                }
            } else if (choiceFlag == 3) {
                intent.putExtra("choiceFlag", 7);
                intent.putExtra("choiceID", String.valueOf(bean.getField_id()));
                intent.putExtra("choiceValue", value);
                intent.putExtra("exid", bean.getEx_id());
            }
        } else {
            // A fixed list has no row maps, so the picked text itself is the value.
            int section = sectionAdapter.getSectionForPosition(position);
            String value = sectionValues.get(sectionLetters.get(section)).get(position -
                    sectionAdapter.getPositionForSection(section));

            if (choiceFlag == 2 || choiceFlag == 9) {
                if (tableId.equals(String.valueOf(bean.getTable_id()))) {
                    // 直接传值
                    intent.putExtra("choiceData", bean.getEname() + ":" + value);
                } else {
                    // 传值及连接表id
                    intent.putExtra("choiceData", bean.getEname() + "_handId_" + bean.getTable_id() + ":" + value);
                }
            } else {
                intent.putExtra("value", value);
            }
        }
        // For flags 0 and 7 the returned id is the field id; for 1 and 8 it is the relation id,
        // matching the id loadData sent.
        if (choiceFlag == 0 || choiceFlag == 7) {
            intent.putExtra("id", bean.getField_id());
            setResult(11, intent);
        } else if (choiceFlag == 1 || choiceFlag == 8) {
            intent.putExtra("id", bean.getRelation_id());
            setResult(11, intent);
        } else if (choiceFlag == 2) {
            intent.putExtra("choiceFlag", 2);
            TableListChoiceActivity.instance.setResult(11, intent);

            // Finishes every tracked activity with the same component as the chooser, then the
            // chooser itself, so no copy of that chooser stays on the activity list.
            List<Activity> activityList = app.getActivityList();
            for (int i = 0; i < activityList.size(); i++) {
                if (TableListChoiceActivity.instance.getComponentName().equals(activityList.get(i).getComponentName())) {
                    activityList.get(i).finish();
                }
            }

            TableListChoiceActivity.instance.finish();
        } else if (choiceFlag == 3) {
            // For flag 3 the result goes to the customer chooser, and both it and the property
            // selection screen are finished along with this one.
            CustomerChoiceActivity.activeInstance.setResult(11, intent);

            List<Activity> activityList = app.getActivityList();
            for (int i = 0; i < activityList.size(); i++) {
                if (CustomerChoiceActivity.activeInstance.getComponentName().equals(
                        activityList.get(i).getComponentName())) {
                    activityList.get(i).finish();
                }
            }

            CustomerChoiceActivity.activeInstance.finish();
            SelectPropertyActivity.instance.finish();
        } else if (choiceFlag == 9) {
            // For flag 9 the result tells the approval chooser to act in mode 5, then every
            // tracked copy of that chooser is finished.
            intent.putExtra("choiceFlag", 5);
            ApprovedChoiceActivity.instance.setResult(11, intent);

            List<Activity> activityList = app.getActivityList();
            for (int i = 0; i < activityList.size(); i++) {
                if (ApprovedChoiceActivity.instance.getComponentName().equals(activityList.get(i).getComponentName())) {
                    activityList.get(i).finish();
                }
            }

            ApprovedChoiceActivity.instance.finish();
        }

        // This screen finishes for every flag, after any other activities have been given the
        // result.
        finish();
    }

    /**
     * Jumps to the first row of the touched section when that section exists, and always shows the
     * letter in the overlay. Each touch cancels the pending hide, so the overlay vanishes 600 ms
     * after the last touch.
     */
    @Override
    public void onTouchingLetter(String s) {
        if (sectionPositions.get(s) != null) {
            colleagueListView.setSelection(sectionPositions.get(s));
        }

        overlayText.setText(s);
        overlayText.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideOverlayTask);
        handler.postDelayed(hideOverlayTask, 600);
    }

    /**
     * Only the keyboard search action runs a search. Empty text is ignored, but the action is
     * still consumed by returning true.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                searchSubmitted = 1;

                loadData();
            }

            return true;
        }

        return false;
    }

    /**
     * 监听搜索栏输入变化。
     */
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // When the box is cleared after a search, searchSubmitted drops to 0 before reloading,
            // so the request leaves out the old text and the full list returns. Clearing the box
            // without a prior search does nothing.
            if (TextUtils.isEmpty(s.toString()) && searchSubmitted == 1) {
                searchSubmitted = 0;

                loadData();
            }
        }
    }

    /**
     * Ignores the broadcast while the application has no stored location; otherwise it copies that
     * location and passes the rest of the work to handler.
     */
    private class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.pelvelix.idaoweiv7.location") && app.getLocation() != null) {
                location = app.getLocation();

                handler.sendEmptyMessage(refreshMessage);
            }
        }
    }

    private class HideOverlayTask implements Runnable {
        @Override
        public void run() {
            // Posted by onTouchingLetter; it hides the overlay once the touches pause.
            overlayText.setVisibility(View.GONE);
        }
    }

    // 消息传递处理机制
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Records the fix time so that a later opening, within the window
            // AppUtils.isWithinFiveMinutes accepts, can use the cached location. It then stops
            // locating and loads only once, guarded by dataLoaded.
            if (msg.what == refreshMessage) {
                app.setLocationTime(System.currentTimeMillis());
                unregisterLocationReceiver();
                locationHelper.stopLocation(0);

                if (!dataLoaded) {
                    loadData();

                    dataLoaded = true;
                }
            }

            super.handleMessage(msg);
        }
    };
}
