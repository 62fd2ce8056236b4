/*
 * Shows the colleague birthday screen. One request splits the returned birthdays into a horizontal
 * row (birthdays today or up to two days ahead) and a five-column grid (all other dated entries).
 * A second request fills a row of colleagues who sent wishes; tapping that row opens a dialog
 * listing all of them. Both requests start from initData after the views and adapters are set up,
 * and each one shows and dismisses the shared progress dialog from its own start and finish
 * callbacks. sendBirthdayWish posts a wish to one user and appends that user's ID to the
 * comma-separated "birthday_userIds" preference, which loadBirthdayData later trims to the IDs
 * still in today's row.
 */
package com.pelvelix.idaoweiv7.activity.colleague;

import android.app.Dialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitReplyItemBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * onClick handles only the back view and the wish row; initData gives each of them an
 * ActivityClickListener built with this activity, and all other IDs are ignored.
 */
public class ColleagueBirthdayActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack; //返回
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle; //标题
    @BindView(R.id.colleague_birthday_colleague_send_wish_recycler)
    RecyclerView sendWishRecycler; //同事发来祝福列表
    @BindView(R.id.colleague_birthday_ll_colleague_send_wish)
    LinearLayout llColleagueSendWish; //同事发来祝福所有的LinearLayout
    @BindView(R.id.colleague_birthday_today_recycler)
    RecyclerView todayRecycler; //今日生日列表
    @BindView(R.id.colleague_birthday_ll_colleague_comp_content)
    LinearLayout llCompContent; //同事发来祝福标题
    @BindView(R.id.colleague_birthday_ll_today_birth)
    LinearLayout llTodayBirth; //今日生日所有的LinearLayout
    @BindView(R.id.colleague_birthday_month_recycler)
    RecyclerView monthRecycler; //本月生日列表
    @BindView(R.id.colleague_birthday_tv_month_no_data)
    TextView tvMonthNoData; //本月生日暂无数据

    /**
     * Holds the most recent wish-list dialog so the cancel listeners in showPersonDialog can close
     * it; each call to showPersonDialog replaces it.
     */
    private Dialog dialog;
    /**
     * Deduplicated wishes are appended here by loadBlessList and the list is not cleared there.
     * The dialog lists every entry, while the row on screen shows at most five.
     */
    private List<VisitReplyItemBean> sendWishList = new ArrayList<>(); //同事发来祝福列表数据源
    private BirthdayWishAdapter sendWishAdapter; //同事发来祝福适配器
    private ColleagueBirthdayTodayAdapter todayAdapter; //今日生日适配器
    /**
     * Starts empty in initData and is replaced by the parsed "birthdayReminderList" when the
     * birthday request succeeds.
     */
    private List<ColleagueItemBean> birthdayList; //生日列表数据源
    private ColleagueBirthdayMonthAdapter monthAdapter; //本月生日适配器

    /**
     * 初始化事件
     */
    @Override
    protected void initData() {
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new ActivityClickListener(ColleagueBirthdayActivity.this));

        llColleagueSendWish.setOnClickListener(new ActivityClickListener(ColleagueBirthdayActivity.this));

        tvTitle.setText(R.string.customer_contact_birthday);

        // Today's birthdays scroll in one horizontal row, while the month list wraps into five
        // columns.
        todayRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        monthRecycler.setLayoutManager(new GridLayoutManager(context, 5));
        // The wish adapter's layout manager is not set here because loadBlessList picks the column
        // count from the number of senders.
        sendWishAdapter = new BirthdayWishAdapter(context,this);
        birthdayList = new ArrayList<>();
        // The month grid uses mode 0; showPersonDialog builds the same adapter class with mode 1
        // for the sender list.
        monthAdapter = new ColleagueBirthdayMonthAdapter(context,0);

        // Both requests are sent back to back without waiting for each other, and each drives
        // mProgressDialog on its own.
        loadBirthdayData();
        loadBlessList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_colleague_birthday;
    }

    @Override
    protected void initView() {
        // Fills the @BindView fields through the generated binding; initData reads those fields,
        // so the binding must exist before it runs.
        ButterKnife.bind(this);

        // 创建状态栏的管理实例
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // 激活状态栏设置
        tintManager.setTintVisible(true);
        // 设置一个颜色给系统栏
        tintManager.setTintResource(R.color.main_listtitle_color);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.colleague_birthday_ll_colleague_send_wish:
                showPersonDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 加载生日列表数据
     */
    private void loadBirthdayData() {
        // Without a network only the no_net toast is shown, and the birthday sections keep their
        // layout defaults.
        if(NetworkUtil.isNetworkAvailable(context)){
            RequestParams params = new RequestParams();
            params.put("dataType", "4");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent to the server is the stored token with the stored model ID appended
            // directly after it.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // The persistent cookie store's cookies are formatted into one header value by the
            // browser-compatible spec and sent with the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.remindersUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, ColleagueBirthdayActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // A non-200 status shows the data_fail toast; a 200 response whose
                            // result is not OK changes nothing on screen.
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    //获取列表
                                    birthdayList = JsonUtils.parseDataNamedList(response,"birthdayReminderList",ColleagueItemBean.class);
                                    //获取当前日期
                                    String currentDate = JsonDataParser.getDataString(response,"now");
                                    // Drops everything up to the first '-': a value shaped like
                                    // yyyy-MM-dd becomes MM-dd, matching birthdays trimmed the
                                    // same way below. A value without '-' is kept unchanged.
                                    if(!TextUtils.isEmpty(currentDate)&&currentDate.contains("-")) {
                                        currentDate = currentDate.substring(currentDate.indexOf("-")+1);
                                    }
                                    // An empty list leaves both sections at their layout defaults
                                    // and leaves the stored wished IDs untouched.
                                    if(birthdayList.size()!=0) {
                                        List<ColleagueItemBean>    todayList = new ArrayList<>();
                                        List<ColleagueItemBean>    monthList = new ArrayList<>();
                                        //解析列表数据
                                        for(int i=0;i<birthdayList.size();i++) {
                                            String date = birthdayList.get(i).birthday;
                                            // Entries with an empty birthday or one without '-'
                                            // are put in neither list.
                                            if(!TextUtils.isEmpty(date)&&date.contains("-")) {
                                                date = date.substring(date.indexOf("-")+1);
                                                // A birthday joins today's row when its MM-dd equals
                                                // today's or when the helper's day count from today
                                                // to it is above 0 and at most 2. For example, a
                                                // count of 3 (or 0 on a different date) sends the
                                                // entry to the month grid instead.
                                                if(date.equals(currentDate)||(AppUtils.getDaysBetweenMonthDay(currentDate,date)>0&&AppUtils.getDaysBetweenMonthDay(currentDate,date)<=2)) {
                                                    todayList.add(birthdayList.get(i));
                                                } else {
                                                    monthList.add(birthdayList.get(i));
                                                }
                                            }
                                        }
                                        //若今日生日列表数据大于0，展示
                                        if(todayList.size()!=0) {
                                            llTodayBirth.setVisibility(View.VISIBLE);
                                            // The today adapter is rebuilt with the trimmed
                                            // current date and this activity; sendBirthdayWish
                                            // later refreshes its rows through this same field.
                                            todayAdapter = new ColleagueBirthdayTodayAdapter(context,currentDate,ColleagueBirthdayActivity.this);
                                            todayAdapter.setItems(todayList);
                                            todayRecycler.setAdapter(todayAdapter);
                                            todayAdapter.notifyDataSetChanged();

                                            //保存今日已经发送祝福的用户ID
                                            String bd_userIds = mSharedPreferencesHelper.getString("birthday_userIds");
                                            if(!TextUtils.isEmpty(bd_userIds)){
                                                List<String> userIdList = new ArrayList<>();
                                                for(int i=0;i<todayList.size();i++){
                                                    userIdList.add(todayList.get(i).getUser_id());
                                                }
                                                List<String> bd_userIdList = new ArrayList<>();
                                                // A stored value without commas is treated as one
                                                // ID.
                                                if (bd_userIds.contains(",")) {
                                                    Collections.addAll(bd_userIdList, bd_userIds.split(","));
                                                } else {
                                                    bd_userIdList.add(bd_userIds);
                                                }
                                                // Walks backward so that removing an element does
                                                // not shift the indexes still to be checked.
                                                for(int i=bd_userIdList.size()-1;i>=0;i--){
                                                    if(!userIdList.contains(bd_userIdList.get(i))){
                                                        bd_userIdList.remove(i);
                                                    }
                                                }
                                                // Rejoins the remaining IDs with commas and no
                                                // trailing comma; if none remain, the empty string
                                                // is stored.
                                                StringBuilder stringBuilder = new StringBuilder();
                                                for(int i = 0; i< bd_userIdList.size(); i++){
                                                    if(i==0){
                                                        stringBuilder.append(bd_userIdList.get(i));
                                                    }else{
                                                        stringBuilder.append(",");
                                                        stringBuilder.append(bd_userIdList.get(i));
                                                    }
                                                }
                                                mSharedPreferencesHelper.putString("birthday_userIds",stringBuilder.toString());
                                            }
                                        } else {
                                            // When no birthday falls in today's window, the stored
                                            // wished IDs are cleared.
                                            mSharedPreferencesHelper.putString("birthday_userIds","");
                                        }
                                        //解析本月生日列表数据
                                        if(monthList.size()!=0) {
                                            monthRecycler.setVisibility(View.VISIBLE);
                                            monthAdapter.setItems(monthList);
                                            monthRecycler.setAdapter(monthAdapter);
                                            monthAdapter.notifyDataSetChanged();
                                        } else {
                                            tvMonthNoData.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            } else {
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }else{
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取祝福列表
     */
    public void loadBlessList(){
        if(NetworkUtil.isNetworkAvailable(context)){
            RequestParams params = new RequestParams();
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.blessBirthdayUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params,
                    null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, ColleagueBirthdayActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    //判断祝福功能是否开启，isOn：1-开启  非1-关闭
                                    String isOn = JsonDataParser.getDataString(response,"isOn");
                                    // The heading is toggled on the isOn flag independently of
                                    // whether any wishes are returned.
                                    if("1".equals(isOn)){
                                        llCompContent.setVisibility(View.VISIBLE);
                                    }else{
                                        llCompContent.setVisibility(View.GONE);
                                    }
                                    //解析祝福列表数据
                                    List<VisitReplyItemBean> temList = JsonUtils.parseDataNamedList(response,"bless",VisitReplyItemBean.class);

                                    // With no wishes the whole wish row is hidden, which also
                                    // removes the tap target that opens the dialog.
                                    if(temList.size()!=0) {
                                        llColleagueSendWish.setVisibility(View.VISIBLE);
                                        //过滤重复用户ID
                                        List<String> replyUserIds = new ArrayList<>();
                                        // Keeps only the first wish from each reply_userid within
                                        // this response, in response order. For example, senders
                                        // x, y, x give two entries, x and y.
                                        for(int i=0;i<temList.size();i++){
                                            if(!replyUserIds.contains(temList.get(i).reply_userid)){
                                                replyUserIds.add(temList.get(i).reply_userid);
                                                sendWishList.add(temList.get(i));
                                            }
                                        }

                                        //重新确定展示个数
                                        List<VisitReplyItemBean> list = new ArrayList<>();
                                        // With five or more senders the grid gets six columns and
                                        // shows the first five. With fewer, it gets one column
                                        // more than the senders, so 3 senders give 4 columns
                                        // showing all 3. The adapter receives only the shown
                                        // subset.
                                        if(sendWishList.size()>=5){
                                            sendWishRecycler.setLayoutManager(new GridLayoutManager(context, 6));
                                            for(int i=0;i<5;i++){
                                                list.add(sendWishList.get(i));
                                            }
                                        }else{
                                            sendWishRecycler.setLayoutManager(new GridLayoutManager(context, sendWishList.size()+1));
                                            list.addAll(sendWishList);
                                        }
                                        //绑定适配器
                                        sendWishAdapter.setReplies(list);
                                        sendWishRecycler.setAdapter(sendWishAdapter);
                                        sendWishAdapter.notifyDataSetChanged();
                                    }else{
                                        llColleagueSendWish.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }else{
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 发来祝福和全部列表dialog
     */
    public void showPersonDialog() {
        // A new full-screen dialog is built on every tap and stored in the field that the cancel
        // listeners read.
        dialog = new Dialog(context, R.style.MyDialogStyleBottom);
        dialog.setContentView(R.layout.dialog_colleague_birthday_show_person);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);//在外面点击dismiss

        RecyclerView recycler = (RecyclerView) dialog.findViewById(R.id.dialog_birthday_show_person_recycler);
        Button btnCancel = (Button) dialog.findViewById(R.id.dialog_birthday_show_person_btn_cancel);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.dialog_birthday_show_person_tv_title);
        TextView tvBg = (TextView) dialog.findViewById(R.id.dialog_birthday_show_person_tv_bg);

        tvTitle.setText(R.string.colleague_birthday_tv_bless_dialog_title);
        btnCancel.setText(R.string.sales_status_shut_off);

        recycler.setLayoutManager(new GridLayoutManager(context, 5));
        ColleagueBirthdayMonthAdapter personAdapter = new ColleagueBirthdayMonthAdapter(context, 1);
        List<ColleagueItemBean> personList = new ArrayList<>();
        // Each sender is copied into a ColleagueItemBean with name, photo and user ID so the
        // mode-1 adapter can show it. This requires each wish to carry reply_user and its extInfo.
        for(int i=0;i<sendWishList.size();i++){
            ColleagueItemBean personBean = new ColleagueItemBean();
            personBean.name = sendWishList.get(i).reply_user.name;
            personBean.setPhoto(sendWishList.get(i).reply_user.extInfo.photo);
            personBean.setUser_id(sendWishList.get(i).reply_userid);
            personList.add(personBean);
        }
        personAdapter.setItems(personList);
        recycler.setAdapter(personAdapter);
        personAdapter.notifyDataSetChanged();

        btnCancel.setOnClickListener(view -> dialog.cancel());
        // Tapping the background view closes the dialog, just as the cancel button does.
        tvBg.setOnClickListener(view -> dialog.cancel());
        dialog.show();
    }

    /**
     * 发送祝福
     */
    public void sendBirthdayWish(String userId,int position){
        // Posts a reply with the fixed content "Happy Birthday" for userId. The position argument
        // is the row in today's adapter to redraw once the server accepts the wish.
        if(NetworkUtil.isNetworkAvailable(context)){
            RequestParams params = new RequestParams();
            params.put("type", "31");
            params.put("did", userId);
            params.put("content","Happy Birthday");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.replyAddUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, ColleagueBirthdayActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                // An OK result shows the success hint; result code 2 shows the
                                // server's message instead. Both paths store the previous value
                                // plus "," plus userId in birthday_userIds and redraw the row. Any
                                // other result code changes nothing.
                                if (JsonDataParser.isResultOk(response)) {
                                    ToastCompat.makeToast(context, R.string.colleague_birthday_tv_post_hint, Toast.LENGTH_SHORT).show();
                                    //发布祝福成功后，马上保存该人员用户ID,返回返回码2，在请求方法中也会保存。
                                    String bd_userIds = mSharedPreferencesHelper.getString("birthday_userIds")+","+userId;
                                    mSharedPreferencesHelper.putString("birthday_userIds",bd_userIds);
                                    // Redraws only the wished row, using the todayAdapter created
                                    // by loadBirthdayData.
                                    todayAdapter.notifyItemChanged(position);
                                } else if(JsonDataParser.parseResultCode(response) == 2) {
                                    ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                    //发布祝福成功后，马上保存该人员用户ID,返回返回码2，在请求方法中也会保存。
                                    String bd_userIds = mSharedPreferencesHelper.getString("birthday_userIds")+","+userId;
                                    mSharedPreferencesHelper.putString("birthday_userIds",bd_userIds);
                                    todayAdapter.notifyItemChanged(position);
                                }
                            } else {
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }else{
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
