/*
 * Shows the colleague directory in alphabetical sections, with a pinned section header, a side
 * letter bar and a search box. The list comes from the local database when a cached copy from the
 * same day exists, and otherwise from the account list request, which also refreshes the saved
 * JSON and the database. Either path runs groupColleaguesBySection and then sends message 0, so
 * the handler rebuilds the adapter from the shared list and section collections. Both paths also
 * call loadBirthdayInfo, which may show a birthday flag and a once-a-day animation. onResume
 * attaches the search watcher and the window overlay, and onPause detaches them.
 */
package com.pelvelix.idaoweiv7.activity.colleague;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.database.DatabaseManager2;
import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.airbnb.lottie.LottieAnimationView;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.document.ColleagueListAdapter;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.threadpoolexecutor.Priority;
import com.pelvelix.idaoweiv7.threadpoolexecutor.PriorityRunnable;
import com.pelvelix.idaoweiv7.threadpoolexecutor.ThreadPoolManager;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.ColleagueListView;
import com.pelvelix.idaoweiv7.view.MyEditText;
import com.pelvelix.idaoweiv7.view.MyLetterListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class ColleagueListActivity extends BaseActivity implements MyLetterListView.OnTouchingLetterChangedListener, AdapterView.OnItemClickListener, View.OnClickListener {

    // 布局
    private TextView tvTitle;
    /**
     * ivFlag is the marker made visible when today has birthdays and reminders are on.
     */
    private ImageView ivBirthday, ivFlag;
    private MyEditText etSearch;
    private ColleagueListView listView;
    private MyLetterListView letterListView;
    private TextView overlayText;
    private RelativeLayout titleLayout;
    private LinearLayout llBirthday;
    private LottieAnimationView lottieBirthday;

    /**
     * Assigned in onResume, so onPause relies on onResume having run first.
     */
    private WindowManager windowManager;

    // 我的同事(全部)
    private List<ColleagueItemBean> colleagueList = new ArrayList<>();
    // 首字母位置集
    private Map<String, Integer> sectionPositions = new HashMap<>();
    // 首字母排序
    private List<String> sectionLetters = new ArrayList<>();
    // 首字母组
    private Map<String, List<ColleagueItemBean>> sectionGroups = new HashMap<>();
    // 偏移
    private List<Integer> sectionOffsets = new ArrayList<>();
    // 适配器
    private ColleagueListAdapter adapter;

    // 双击
    private long previousClickTime, lastClickTime;

    /**
     * Built with the no-argument constructor on the thread that creates the activity, so message 0
     * is handled on the main thread even when a network callback sends it. It rebuilds the title
     * and adapter from whatever colleagueList and the section collections hold at that moment.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                // Example: with 42 colleagues the title is the list title, then " - 42", then the
                // person string.
                tvTitle.setText(getString(R.string.colleague_list_title) + " - " + colleagueList.size() + getString(R.string.person));

                adapter = new ColleagueListAdapter(context, colleagueList, sectionLetters, sectionGroups, sectionOffsets, 1);
                // Passes the current search mode and keyword to the adapter; mode 0 with an empty
                // keyword means the full list.
                adapter.setSearchFilter(searchMode, searchKeyword);
                // 填充适配器
                listView.setAdapter(adapter);
                // 滚动事件处理
                listView.setOnScrollListener(adapter);

                // 悬停的分组标题
                View headerView = LayoutInflater.from(context).inflate(R.layout.activity_colleaguelistview_header_item, listView, false);
                // The header is inflated with listView as parent only for layout params, without
                // attaching it, and is then handed to the list as its pinned header.
                listView.setPinnedHeaderView(headerView);
            }

            super.handleMessage(msg);
        }
    };

    @Override
    public void onBackPressed() {
        // Back is passed to the parent, so this activity must run inside a ColleagueActivity; any
        // other parent fails the cast, and no parent fails the call.
        ColleagueActivity parent = (ColleagueActivity) getParent();
        parent.goBack();
    }

    @Override
    public void onClick(View arg0) {

        Intent intent;

        switch (arg0.getId()) {
            // 标题条
            case R.id.colleague_list_title: {
                // 获取当前系统的时间
                previousClickTime = lastClickTime;
                // previousClickTime starts at 0, so the first tap counts as a single click.
                // Example: taps at t and t+250 ms differ by 250, which is under 300, so the list
                // jumps to the top; taps 400 ms apart do nothing.
                lastClickTime = System.currentTimeMillis();

                //时间小于300毫秒代表双击了，否则就是单击
                if (lastClickTime - previousClickTime < 300) {
                    listView.setSelection(0);
                }
                break;
            }
            // 生日
            case R.id.colleague_list_iv_birthday: {
                intent = new Intent(context, ColleagueBirthdayActivity.class);
                context.startActivity(intent);

                break;
            }
            case R.id.colleague_list_lottie_birthday: {
                intent = new Intent(context, ColleagueBirthdayActivity.class);
                context.startActivity(intent);

                // Opens the same birthday screen as the icon, and also hides the animation layout
                // so it no longer covers the list.
                llBirthday.setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Maps the flat position to a section and to an index inside it. Example: sections # with
        // 2 items and A with 3 items start at 0 and 2, so position 4 is section A, index 4 - 2 =
        // 2.
        int section = adapter.getSectionForPosition(position);
        ColleagueItemBean bean = sectionGroups.get(sectionLetters.get(section)).get(position - adapter.getPositionForSection(section));

        // 进入个人信息详情
        Intent intent = new Intent(context, ColleagueInfoActivity.class);
        // The extras are keyed "user_id" and "flag", and flag is 1 for every item opened from this
        // list.
        intent.putExtra("user_id", bean.getUser_id());
        intent.putExtra("flag", 1);
        context.startActivity(intent);
    }

    @Override
    protected void onPause() {
        // Removing the watcher while paused stops text changes from reloading the list; onResume
        // adds it back.
        etSearch.removeTextChangedListener(searchWatcher);

        // Paired with addView in onResume, so the overlay is attached to the window only while the
        // activity is resumed.
        windowManager.removeViewImmediate(overlayText);

        super.onPause();
    }

    @Override
    protected void onResume() {
        etSearch.addTextChangedListener(searchWatcher);

        // Not focusable and not touchable, so the floating letter takes no input and touches reach
        // the letter bar and list below it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // overlayText goes straight into the window rather than into the layout, so it floats
        // above all content.
        windowManager.addView(overlayText, lp);

        super.onResume();
    }

    private void loadBirthdayInfo() {
        // Without a network this does nothing, and the flag and animation stay as they are.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            // 生日id
            int birthdayId = 28;

            // The same value 28 is used again below as the key for reading the count from the
            // response, so both places must change together.
            params.put("model_ids", String.valueOf(birthdayId));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with modelid appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase bcsSpec = new BrowserCompatSpec();
            // Cookies from the persistent store are formatted with Apache's browser-compatible
            // spec and sent with the post.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.homePageCountUrl, bcsSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {

                @Override
                public void onFinish() {
                    // Cancels any requests still tied to this context once this one completes.
                    mAsyncHttpClient.cancelRequests(context, true);

                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {

                    switch (statusCode) {
                        case 200: {
                            if (JsonDataParser.isResultOk(response)) {
                                List<String> modelIds = new ArrayList<>();
                                modelIds.add(String.valueOf(28));

                                Map<String, String> unCountMap = new HashMap<>(JsonDataParser.parseUnreadCounts(response, modelIds));

                                // 生日
                                int unBirthdayCount = 0;

                                if (unCountMap.size() != 0) {
                                    try {
                                        // A missing key or a non-numeric value throws here; the
                                        // catch keeps the count at 0, so no flag is shown.
                                        unBirthdayCount = Integer.parseInt(unCountMap.get(String.valueOf(28)));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                                // 今日生日
                                if (unBirthdayCount > 0) {
                                    // 判断是否关闭生日提醒
                                    if (mSharedPreferencesHelper.getInt("birthday_notify") == 0) {
                                        // The flag appears whenever there are birthdays and
                                        // birthday_notify is 0; only the animation is limited by
                                        // the stored date.
                                        ivFlag.setVisibility(View.VISIBLE);

                                        // 该设备上次什么时候播放过生日动画
                                        String time = mSharedPreferencesHelper.getString("birthdayAnimationTime");

                                        if (!TextUtils.isEmpty(time)) {
                                            // 获取时间差
                                            int timeDifference = AppUtils.getDaysBetweenDates(time, AppUtils.getToday());

                                            if (timeDifference >= 1) {
                                                playBirthdayAnimation();
                                            }
                                        } else {
                                            // An empty stored date means the animation has never
                                            // played on this device.
                                            playBirthdayAnimation();
                                        }
                                    }
                                }
                            }

                            break;
                        }
                        default:
                            break;
                    }

                    super.onSuccess(statusCode, response);
                }
            });
        }
    }

    private void loadColleagueList() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("isHaveAccount", "-1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase bcsSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.accountListUrl, bcsSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {

                @Override
                public void onStart() {
                    // The progress dialog stays up from the start of the request until onFinish.
                    AppUtils.showDialog(mProgressDialog, ColleagueListActivity.this);

                    super.onStart();
                }

                @Override
                public void onFinish() {
                    // onFinish dismisses the dialog and only then starts the birthday request, so
                    // the two requests run one after the other.
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);

                    // 生日模块
                    loadBirthdayInfo();

                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {

                    switch (statusCode) {
                        case 200: {
                            if (JsonDataParser.isResultOk(response)) {
                                colleagueList.clear();
                                colleagueList = JsonDataParser.parseGroupedColleagues(response.toString());

                                // 存入数据，方便以后调用
                                if (colleagueList.size() != 0) {
                                    // The raw JSON and a timestamp are saved only for a non-empty
                                    // result; initData compares that timestamp with now to decide
                                    // whether the database copy can be reused.
                                    mSharedPreferencesHelper.putString("colleaguelist", response.toString());
                                    mSharedPreferencesHelper.putString("colleaguelistTime", AppUtils.getDateTime());

                                    // An empty response leaves the sections, the adapter and the
                                    // database unchanged.
                                    groupColleaguesBySection();
                                    handler.sendEmptyMessage(0);

                                    // 子线程插入新数据
                                    final List<ColleagueItemBean> insertList = new ArrayList<>(colleagueList);
                                    // insertList is a copy, so the background insert is not
                                    // affected when the search watcher later clears or replaces
                                    // colleagueList.
                                    ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH) {

                                        @Override
                                        public void run() {
                                            DatabaseManager2.getInstance(context).insertColleagues(insertList);
                                        }
                                    });
                                }
                            }

                            break;
                        }
                        default: {
                            // Any status other than 200 shows a failure toast; a 200 whose result
                            // is not OK shows nothing.
                            ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }

                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            // Without a network only a toast is shown, and the list keeps its current contents.
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 播放生日动画
     */
    private void playBirthdayAnimation() {
        // The layout is shown before playback and hidden again in onAnimationEnd.
        llBirthday.setVisibility(View.VISIBLE);

        lottieBirthday.playAnimation();
        // 存放当前的时间
        mSharedPreferencesHelper.putString("birthdayAnimationTime", AppUtils.getToday());

        lottieBirthday.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Hides the layout when playback ends; the other callbacks need no action.
                llBirthday.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }

    // 记录关键字
    private String searchKeyword;
    // 搜索类型(0:全部 1:关键字搜索)
    private int searchMode;

    /**
     * 搜索框文本监听
     */
    private SearchTextWatcher searchWatcher;

    /**
     * 将联系人分组
     */
    private void groupColleaguesBySection() {
        // Rebuilds all four collections from colleagueList. The adapter made in handleMessage
        // receives these same collections, so this must finish before message 0 is sent.
        sectionPositions.clear();
        sectionGroups.clear();
        sectionLetters.clear();
        sectionOffsets.clear();

        for (int i = 0; i < colleagueList.size(); i++) {
            // Each bean goes into the section keyed by its whole first_name value when that value
            // starts with an ASCII letter or a comma, since the regex character class also admits
            // ','. Everything else, including an empty value, goes into #. Within a section, beans
            // keep their order from colleagueList.
            ColleagueItemBean bean = colleagueList.get(i);

            // 是否字母开头
            if (bean.getFirst_name().matches("^[a-z,A-Z].*$")) {
                // 是否存在
                if (sectionLetters.contains(bean.getFirst_name())) {
                    // 加入已有分组
                    List<ColleagueItemBean> list = sectionGroups.get(bean.getFirst_name());
                    list.add(bean);
                } else {
                    // A key is added to sectionLetters only with its first bean; later beans join
                    // the list already stored in sectionGroups.
                    sectionLetters.add(bean.getFirst_name());
                    List<ColleagueItemBean> list = new ArrayList<>();
                    list.add(bean);
                    sectionGroups.put(bean.getFirst_name(), list);
                }
            } else {
                if (sectionLetters.contains("#")) {
                    List<ColleagueItemBean> list = sectionGroups.get("#");
                    list.add(bean);
                } else {
                    sectionLetters.add("#");
                    List<ColleagueItemBean> list = new ArrayList<>();
                    list.add(bean);
                    sectionGroups.put("#", list);
                }
            }
        }

        // Natural String order puts # before uppercase letters and uppercase before lowercase, so
        // # comes first whenever it exists.
        Collections.sort(sectionLetters);

        // Running sum of section sizes. Example: # with 2, A with 3 and B with 1 gives start
        // positions 0, 2 and 5 in both sectionPositions and sectionOffsets.
        int offset = 0;
        for (int i = 0; i < sectionLetters.size(); i++) {
            sectionPositions.put(sectionLetters.get(i), offset);
            sectionOffsets.add(offset);

            List<ColleagueItemBean> list = sectionGroups.get(sectionLetters.get(i));
            offset += list.size();
        }
    }

    /**
     * 搜索框文本改变事件
     */
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // 清空当前列表
            colleagueList.clear();

            // Every edit reloads from the local database, not the network, so search covers only
            // what the last insert stored.
            String keyword = editable.toString();

            if (TextUtils.isEmpty(keyword)) {
                // Empty text restores the full list in mode 0; any other text, even a single
                // space, is a keyword search in mode 1.
                searchMode = 0;
                searchKeyword = "";

                colleagueList = DatabaseManager2.getInstance(context).getColleagues();
            } else {
                searchMode = 1;
                searchKeyword = keyword;

                colleagueList = DatabaseManager2.getInstance(context).searchColleagues(keyword);
            }

            // Regrouping and then sending message 0 rebuild the adapter with the filtered list and
            // the new mode and keyword.
            groupColleaguesBySection();
            handler.sendEmptyMessage(0);
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }
    }

    @Override
    protected void initData() {

        // The cache is used only when the saved JSON exists, its save time is less than one day
        // from now by getDaysBetweenDates, and the database returns rows; otherwise the list is
        // fetched from the network.
        if (!TextUtils.isEmpty(mSharedPreferencesHelper.getString("colleaguelist"))) {
            // 判断是否为同一天
            if (AppUtils.getDaysBetweenDates(mSharedPreferencesHelper.getString("colleaguelistTime"), AppUtils.getDateTime()) >= 1) {
                loadColleagueList();
            } else {
                // 读取本地数据
                colleagueList = DatabaseManager2.getInstance(context).getColleagues();

                // On this path loadBirthdayInfo starts before grouping, while on the network path
                // it starts in onFinish.
                if (colleagueList.size() != 0) {
                    // 生日模块
                    loadBirthdayInfo();
                    // 同事列表
                    groupColleaguesBySection();
                    // 标题、adapter
                    handler.sendEmptyMessage(0);
                } else {
                    //获取网络数据
                    loadColleagueList();
                }

            }
        } else {
            //获取网络数据
            loadColleagueList();
        }

    }

    /**
     * SuppressLint covers inflating overlayText with a null parent, which is needed because the
     * view is added to the WindowManager, not to a layout.
     */
    @Override
    @SuppressLint("InflateParams")
    protected void initView() {
        // 标题
        tvTitle = ((TextView) findViewById(R.id.colleague_list_tv_title));
        // 生日
        ivBirthday = ((ImageView) findViewById(R.id.colleague_list_iv_birthday));
        // 生日提醒标识
        ivFlag = ((ImageView) findViewById(R.id.colleague_list_iv_flag));
        // 搜索框
        etSearch = ((MyEditText) findViewById(R.id.colleague_list_et_search));

        // list
        listView = ((ColleagueListView) findViewById(R.id.colleague_list_listview));
        // view_listbar
        letterListView = ((MyLetterListView) findViewById(R.id.colleague_list_myletterlistview));
        // 标题条
        titleLayout = ((RelativeLayout) findViewById(R.id.colleague_list_title));

        // 生日动画布局
        llBirthday = (LinearLayout) findViewById(R.id.colleague_list_ll_birthday);
        // 生日动画
        lottieBirthday = (LottieAnimationView) findViewById(R.id.colleague_list_lottie_birthday);

        // 初始化触摸相应首字母对话框
        overlayText = ((TextView) LayoutInflater.from(context).inflate(R.layout.popview_colleague_overlay, null));
        // Starts invisible; onTouchingLetter shows it and the hide runnable sets it to GONE.
        overlayText.setVisibility(View.INVISIBLE);

        // 搜索框文本监听
        searchWatcher = new SearchTextWatcher();

        // Created here so the letter-bar callback has a runnable to post and remove.
        hideOverlayRunnable = new HideOverlayRunnable();

        // 设置标题
        tvTitle.setText(R.string.colleague_list_title);

        // 设置点击事件
        titleLayout.setOnClickListener(this);
        // The title bar and the birthday icon both go to this activity's onClick, which tells them
        // apart by id.
        ivBirthday.setOnClickListener(this);
        // 添加右侧快速定位条
        letterListView.setOnTouchingLetterChangedListener(this);
        // 设置点击事件
        listView.setOnItemClickListener(new ItemClickListener(this));

        // 生日
        lottieBirthday.setOnClickListener(new ActivityClickListener(this));
    }

    /**
     * Jumps to the first row of the touched section; a letter with no colleagues only updates the
     * overlay.
     */
    @Override
    public void onTouchingLetter(String s) {
        // 该字母首次出现的位置
        if (sectionPositions.get(s) != null) {
            int position = sectionPositions.get(s);
            listView.setSelection(position);
        }

        overlayText.setText(s);
        overlayText.setVisibility(View.VISIBLE);

        // Removing before posting restarts the 600 ms timer on each letter change, so the overlay
        // stays up while the finger moves and hides 600 ms after the last change.
        handler.removeCallbacks(hideOverlayRunnable);
        handler.postDelayed(hideOverlayRunnable, 600);
    }

    private HideOverlayRunnable hideOverlayRunnable;

    private class HideOverlayRunnable implements Runnable {

        @Override
        public void run() {
            overlayText.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_colleague_list;
    }
}
