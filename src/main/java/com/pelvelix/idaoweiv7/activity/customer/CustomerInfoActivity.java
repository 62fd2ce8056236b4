/*
 * Shows one customer's detail screen: a collapsing header with name, area, creator and address, a
 * horizontal tab strip kept in step with a ViewPager of fragments, and a bottom dialog that opens
 * related lists for the customer. initView reads the intent extras and binds views. initData
 * creates the fixed fragments and adapters, then starts the customer-detail and permission
 * requests side by side. The first successful detail load starts loadTabConfig, which builds tabs
 * and pages from a server sort setting (or three fixed tabs when that fails) and then calls
 * loadFieldNames to rename the dynamic tabs. tabItems and fragments are appended to together, so a
 * page position indexes both lists.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.account.AccountCustomerInfoActivity;
import com.pelvelix.idaoweiv7.activity.customerfeedback.CustomerFeedBackListActivity;
import com.pelvelix.idaoweiv7.activity.farmsales.FieldBean;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeRelationListActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseFragmentActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.order.OrderListActivity;
import com.pelvelix.idaoweiv7.activity.plan.PlanListActivity;
import com.pelvelix.idaoweiv7.activity.planmanage.PlanManageListActivity;
import com.pelvelix.idaoweiv7.activity.project.ProjectListActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceListActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractListActivity;
import com.pelvelix.idaoweiv7.activity.task.MyFragmentPagerAdapter;
import com.pelvelix.idaoweiv7.activity.task.TaskListActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.TaskManageListActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitRecordInfoActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/** 客户详情
 */

public class CustomerInfoActivity extends BaseFragmentActivity implements
        View.OnClickListener, AppBarLayout.OnOffsetChangedListener, CustomerInfoTabAdapter.OnTabClickListener {

    /**
     * Request code for the edit screen; onActivityResult reloads the customer only when that
     * screen returns a non-null Intent.
     */
    private final int REQUEST_EDIT=11;
    /**
     * Request code for the map screen; its result overwrites the coordinates held in customerInfo
     * without any reload.
     */
    private final int REQUEST_MAP=12;

    /**
     * Index of the selected page, shared by onTabClick, onPageSelected and the setCurrentItem
     * calls made when the pager is first built.
     */
    private int currentPage=0;
    /**
     * Page selected before the current one, so onPageSelected can clear that tab's highlight
     * before marking the new one.
     */
    private int lastPosition=0;
    /**
     * Set only in refreshInfoViews, by an exact id match inside the comma-separated belong_user_id
     * list, and pushed to all three fixed fragments.
     */
    private boolean belongsToMe =false;// 判断当前用户是否属于负责人
    /**
     * Read from the "isAdd" extra; finishWithResult uses it to close the add screen together with
     * this one.
     */
    private boolean fromAdd=false;// 是否是从新增界面进入的

    private CollapsingToolbarLayout collapsingToolbar;
    private TextView backTextView, titleTextView, customerNameTextView, areaNameTextView,
            belongTextView, createInfoTextView, addressTextView;
    private ImageView editImageView, operateImageView, noteImageView, lifeImageView;
    private LinearLayout addressLayout;
    private ViewPager viewPager;
    private MyFragmentPagerAdapter pagerAdapter;
    /**
     * Pages of the ViewPager, kept parallel to tabItems: each branch in loadTabConfig adds to both
     * lists or to neither, so index i of one matches index i of the other.
     */
    private ArrayList<Fragment> fragments=new ArrayList<>();
    /**
     * Both dialogs are rebuilt on every show, and these fields keep the latest one so onClick can
     * cancel it.
     */
    private Dialog chooseImageDialog, noticeDialog; // 底部按钮对话框

    /**
     * Every code from the server sort string, in order, including codes whose tab is hidden, so a
     * code in this list does not mean a tab exists for it.
     */
    private List<String> sortedTabCodes=new ArrayList<>();
    /**
     * Tab strip models; title holds the tab code ("-1", "-2", "-3" or a dynamic code) and subtitle
     * holds the text shown.
     */
    private List<CustomerInfoTabBean> tabItems=new ArrayList<>();
    private AppBarLayout appBar;
    private RelativeLayout headLayout;
    private Banner banner;
    private RecyclerView tabRecycler;
    private CustomerInfoTabAdapter tabAdapter;
    private CustomerRecentVisitFragment recentVisitFragment;
    private CustomerContactsFragment contactsFragment;
    private CustomerMoreInfoFragment moreInfoFragment;

    private CustomerInfoBean customerInfo;
    /**
     * Filled by loadRelationJudge and passed to the map screen; it stays null until that request
     * succeeds.
     */
    private CustomerRelationJudgeBean relationJudgeBean; // 判断关系bean
    private String customerID; // 客户id

    /**
     * Read from the "flag" extra, default 0; the values 1 and 9 take one set of branches and 4, 6,
     * 8 and 10 another when choosing views, dialog choices and the flags passed on.
     */
    private int sourceFlag; // 标识，标识从何处进入
    private boolean isLooker =false; // 判断当前用户是否属于查看人
    /**
     * Set when the edit screen returns data; finishWithResult then tells the customer list to
     * refresh, but only when sourceFlag is 0.
     */
    public boolean infoChanged=false; // 客户详情数据是否有更改
    /**
     * Cleared when loadTabConfig starts and set only when its response parses without an
     * exception; onFinish chooses between the server tabs and the fixed fallback by this flag.
     */
    private boolean remarkLoaded=false;// 客户详情页面的tab是否加载完毕
    /**
     * Makes only the first successful detail load build the tabs; later loads just push the new
     * data into the existing fragments.
     */
    private boolean firstLoad=true;// 刚进页面，第一次加载数据

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_info;
    }

    /**
     * Reads the customer id, source flag and add flag from the intent, binds every header view,
     * sets the tab strip to scroll horizontally and routes the header buttons and address row to
     * onClick.
     */
    @Override
    protected void initView() {
        // Translucent system bars are applied only on KitKat or later; older versions keep the
        // default bars.
        if( Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT ) {
            SystemBarTintManager.setTranslucentFlags(CustomerInfoActivity.this);
        }
        // The intent extras are read here, before initData, because initData passes customerID and
        // sourceFlag to the fragments it creates.
        Intent intent = getIntent();
        customerID =intent.getStringExtra("customerid");
        sourceFlag =intent.getIntExtra("flag",0);
        fromAdd = intent.getBooleanExtra("isAdd",false);
        collapsingToolbar = (CollapsingToolbarLayout)findView(R.id.customer_info_collapsing_toolbar);
        backTextView = (TextView)findView(R.id.customer_info_tv_back);
        titleTextView = (TextView)findView(R.id.customer_info_tv_title);
        editImageView = (ImageView)findView(R.id.customer_info_iv_motify);
        operateImageView = (ImageView)findView(R.id.customer_info_iv_operate);
        noteImageView = (ImageView)findView(R.id.customer_info_iv_note);
        lifeImageView = (ImageView)findView(R.id.customer_info_iv_life);
        customerNameTextView = (TextView)findView(R.id.customer_info_customername);
        areaNameTextView = (TextView)findView(R.id.customer_info_areaname);
        belongTextView = (TextView)findView(R.id.customer_info_belong);
        createInfoTextView = (TextView)findView(R.id.customer_info_createinfo);
        addressTextView = (TextView)findView(R.id.customer_info_address);
        addressLayout = (LinearLayout) findView(R.id.customer_info_ll_address);
        viewPager = (ViewPager)findView(R.id.customer_info_viewpager);
        appBar = (AppBarLayout)findView(R.id.customer_info_appbar);
        headLayout = (RelativeLayout)findView(R.id.customer_info_rel_head);
        banner=(Banner)findView(R.id.customer_info_banner);
        tabRecycler=(RecyclerView)findView(R.id.customer_info_tab_recycler);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tabRecycler.setLayoutManager(manager);

        // An empty collapsing title keeps the layout's title hidden; onOffsetChanged shows
        // titleTextView instead.
        collapsingToolbar.setTitle("");
        backTextView.setOnClickListener(new ActivityClickListener(this));
        noteImageView.setOnClickListener(new ActivityClickListener(this));
        editImageView.setOnClickListener(new ActivityClickListener(this));
        operateImageView.setOnClickListener(new ActivityClickListener(this));
        lifeImageView.setOnClickListener(new ActivityClickListener(this));
        addressLayout.setOnClickListener(new ActivityClickListener(this));
    }

    /**
     * Builds tabs and pages from the server's tab setting; it appends to sortedTabCodes, tabItems
     * and fragments without clearing them, so it is meant to run once, which loadCustomerInfo
     * ensures through firstLoad. With no network it returns before any request, leaving no tabs or
     * pages.
     */
    public void loadTabConfig(){
        if (!NetworkUtil.isNetworkAvailable(context)) return;
        remarkLoaded=false;
        RequestParams params=new RequestParams();
        params.put("stype","74");
        params.put("productid", mSharedPreferencesHelper.getString("productid"));
        // The token sent to the server is the stored token with the stored modelid appended; every
        // request in this class builds it the same way.
        params.put("token",mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
        params.put("os","1");
        params.put("ver","9.55");
        // Cookies saved in the persistent store are formatted into a header string and sent with
        // the post, as in the other requests here.
        CookieSpecBase cookieSpecBase=new BrowserCompatSpec();
        mAsyncHttpClient.post(null,
                ApiUrls.siteBaseUrl+ApiUrls.visitPlanFindUrl,
                cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                params,null,new JsonHttpResponseHandler(context){
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if(statusCode == 200){
                            if(JsonDataParser.isResultOk(response)){
                                try {
                                    // The "remark" field carries a JSON string that holds the tab
                                    // order ("sort") and two booleans that show or hide the
                                    // recent-visit and contacts tabs.
                                    String remark=JsonDataParser.getDataString(response,"remark");
                                    if( !TextUtils.isEmpty(remark) ){
                                        JSONObject remarkObj=new JSONObject(remark);
                                        // Defaults: with no "sort" key the order is empty, and a
                                        // missing visibility flag counts as visible (1).
                                        String sort="";
                                        int recentInt=1;
                                        int contactsInt=1;
                                        if( remarkObj.has("sort") ){
                                            sort=remarkObj.getString("sort");
                                        }
                                        if( remarkObj.has("latelyVisit") ){
                                            recentInt=remarkObj.getBoolean("latelyVisit")?1:0;
                                        }
                                        if( remarkObj.has("contact") ){
                                            contactsInt=remarkObj.getBoolean("contact")?1:0;
                                        }
                                        // Splitting on commas keeps the server order. Example:
                                        // sort "-1,-3,105" with latelyVisit false puts all three
                                        // codes into sortedTabCodes, but only "-3" and "105" get a
                                        // tab and a page. An empty sort splits to one empty code,
                                        // which falls to the dynamic branch.
                                        String[] items = sort.split(",");
                                        for (int i=0;i<items.length;i++){
                                            String code=items[i];
                                            sortedTabCodes.add(code);
                                            // The negative codes map to the three fixed fragments;
                                            // -2 and -1 are skipped when their flag is 0, while -3
                                            // is always added.
                                            if( "-3".equals(code) ){
                                                CustomerInfoTabBean tabItem=new CustomerInfoTabBean();
                                                tabItem.title=code;
                                                tabItem.subtitle=context.getString(R.string.farmsales_info_tv_basic_title);
                                                tabItems.add(tabItem);
                                                fragments.add(moreInfoFragment);
                                            } else if( "-2".equals(code) ){
                                                if( contactsInt!=0 ){
                                                    CustomerInfoTabBean tabItem=new CustomerInfoTabBean();
                                                    tabItem.title=code;
                                                    tabItem.subtitle=context.getString(R.string.customer_contacts_text);
                                                    tabItems.add(tabItem);
                                                    fragments.add(contactsFragment);
                                                }
                                            } else if( "-1".equals(code) ){
                                                if( recentInt!=0 ){
                                                    CustomerInfoTabBean tabItem=new CustomerInfoTabBean();
                                                    tabItem.title=code;
                                                    tabItem.subtitle=context.getString(R.string.customer_info_tv_visit_recent);
                                                    tabItems.add(tabItem);
                                                    fragments.add(recentVisitFragment);
                                                }
                                            } else {
                                                // Any other code gets a dynamic page built from the
                                                // source flag, customer id and code. Its tab has no
                                                // subtitle yet; loadFieldNames fills it in from the
                                                // code list.
                                                CustomerInfoTabBean tabItem=new CustomerInfoTabBean();
                                                tabItem.title=code;
                                                tabItems.add(tabItem);
                                                fragments.add(CustomerDynamicInfoFragment.newInstance(sourceFlag,customerID,code));
                                            }
                                        }
                                        // A new pager adapter is made over the assembled list;
                                        // setting the offscreen limit to the page count keeps
                                        // every page alive while switching tabs.
                                        pagerAdapter=new MyFragmentPagerAdapter(getSupportFragmentManager(),fragments);
                                        viewPager.setAdapter(pagerAdapter);
                                        viewPager.setOffscreenPageLimit(fragments.size());
                                        viewPager.setCurrentItem(currentPage);
                                    }
                                    // Also reached when remark is empty, in which case no pages
                                    // are added but the fallback tabs are still skipped.
                                    remarkLoaded=true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                        super.onSuccess(statusCode, response);
                    }
                    // Runs after success or failure. The fallback adds the three fixed tabs with
                    // the recent-visit tab selected. On success the tab adapter is updated later,
                    // in loadFieldNames' onFinish.
                    @Override
                    public void onFinish() {
                        mAsyncHttpClient.cancelRequests(context,true);
                        if( !remarkLoaded ){
                            CustomerInfoTabBean recentItem=new CustomerInfoTabBean();
                            recentItem.title="-1";
                            recentItem.subtitle=context.getString(R.string.customer_info_tv_visit_recent);
                            recentItem.selected=true;

                            CustomerInfoTabBean contactsItem=new CustomerInfoTabBean();
                            contactsItem.title="-2";
                            contactsItem.subtitle=context.getString(R.string.customer_contacts_text);

                            CustomerInfoTabBean moreItem=new CustomerInfoTabBean();
                            moreItem.title="-3";
                            moreItem.subtitle=context.getString(R.string.farmsales_info_tv_basic_title);

                            tabItems.add(recentItem);
                            tabItems.add(contactsItem);
                            tabItems.add(moreItem);

                            // The fallback gives the adapter its items here; on the server path
                            // tabItems reaches the adapter only after loadFieldNames finishes.
                            tabAdapter.setItems(tabItems);
                            tabAdapter.notifyDataSetChanged();

                            fragments.add(recentVisitFragment);
                            fragments.add(contactsFragment);
                            fragments.add(moreInfoFragment);
                            pagerAdapter=new MyFragmentPagerAdapter(getSupportFragmentManager(),fragments);
                            viewPager.setAdapter(pagerAdapter);
                            viewPager.setOffscreenPageLimit(fragments.size());
                            viewPager.setCurrentItem(currentPage);
                        } else {
                            // Dynamic tabs still lack their display names, so the code list is
                            // fetched next to fill in their subtitles.
                            loadFieldNames();
                        }

                        // The customer data and the ownership flags go to the fixed fragments
                        // whichever path built the tabs; this relies on customerInfo already being
                        // set, since this request starts only after a successful detail load.
                        moreInfoFragment.setCustomer(customerID,customerInfo.ex_id,customerInfo);
                        recentVisitFragment.setCustomerInfo(customerInfo);
                        if( moreInfoFragment!=null ){
                            moreInfoFragment.setBelong(belongsToMe);
                        }
                        if( contactsFragment!=null ){
                            contactsFragment.setAdapterFlags(belongsToMe, isLooker);
                        }
                        if (recentVisitFragment!=null) {
                            recentVisitFragment.updateStartViews(belongsToMe,isLooker);
                        }
                        super.onFinish();
                    }
                });
    }

    /**
     * Fetches a list of code items and copies each item's name into the subtitle of the tab whose
     * title equals its code_item_id, then selects the first tab and gives the list to the tab
     * adapter.
     */
    public void loadFieldNames(){
        if (!NetworkUtil.isNetworkAvailable(context)) return;
        RequestParams params=new RequestParams();
        params.put("setid",String.valueOf(42));
        params.put("productid", mSharedPreferencesHelper.getString("productid"));
        params.put("token",mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
        params.put("os","1");
        params.put("ver","9.55");
        CookieSpecBase cookieSpecBase=new BrowserCompatSpec();
        mAsyncHttpClient.post(null,
                ApiUrls.siteBaseUrl+ApiUrls.codeItemListUrl,
                cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                params,null,new JsonHttpResponseHandler(context){
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if(statusCode == 200){
                            if(JsonDataParser.isResultOk(response)){
                                List<FieldBean> fieldNames1 = JsonUtils.parseDataArray(response, FieldBean.class);
                                for (int j=0;j<fieldNames1.size();j++){
                                    // The sortedTabCodes check quickly skips items that are not in
                                    // the sort setting; the inner loop then updates every tab
                                    // whose title matches.
                                    if( sortedTabCodes.contains(fieldNames1.get(j).code_item_id) ){
                                        // 按编码查找tab，隐藏的tab不在tabItems中
                                        for (int index=0;index<tabItems.size();index++){
                                            CustomerInfoTabBean tbaItem=tabItems.get(index);
                                            if( tbaItem.title.equals(fieldNames1.get(j).code_item_id) ){
                                                tbaItem.subtitle=fieldNames1.get(j).codeitem_name;
                                                tabItems.set(index,tbaItem);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        super.onSuccess(statusCode, response);
                    }
                    @Override
                    public void onFinish() {
                        mAsyncHttpClient.cancelRequests(context,true);
                        // Called after success or failure; with no tabs (for example an empty
                        // remark) the adapter is left untouched, otherwise index 0 is highlighted
                        // to match the pager's start page.
                        if( tabItems.size()!=0 ){
                            tabItems.get(0).selected=true;
                            tabAdapter.setItems(tabItems);
                            tabAdapter.notifyDataSetChanged();
                        }
                        super.onFinish();
                    }
                });
    }

    /**
     * Runs after initView; it creates the fragments first because loadTabConfig later puts these
     * same instances into the page list and fills them with data.
     */
    @Override
    protected void initData() {

        // The two fragments are reused when they already exist, while the more-info fragment is
        // always created again and gets this activity and the header banner.
        if( recentVisitFragment==null ){
            recentVisitFragment=CustomerRecentVisitFragment.newInstance(sourceFlag,customerID);
        }
        if( contactsFragment==null ){
            contactsFragment=CustomerContactsFragment.newInstance(sourceFlag,customerID);
        }
        moreInfoFragment=new CustomerMoreInfoFragment(sourceFlag,this,banner);

        tabAdapter=new CustomerInfoTabAdapter(context);
        tabRecycler.setAdapter(tabAdapter);
        tabAdapter.setTabClickListener(this);
        // Page swipes and tab clicks both flow into MyViewPagerChangeListener, which keeps the tab
        // highlight in step.
        viewPager.addOnPageChangeListener(new MyViewPagerChangeListener());
        appBar.addOnOffsetChangedListener(this);

        // 查询客户详情及用户对客户的操作权限
        loadCustomerInfo(customerID);
        // The permission request runs alongside the detail request; nothing here waits for both,
        // so either may finish first.
        loadRelationJudge(customerID);
    }

    // 判断用户对客户的操作权限，可编辑时显示编辑按钮
    private void loadRelationJudge(String customerID) {
        // Without a network it returns silently, so the edit button keeps its layout visibility
        // and relationJudgeBean stays null.
        if (!NetworkUtil.isNetworkAvailable(context)) { return; }
        RequestParams params = new RequestParams();
        params.put("customer_id", customerID);
        params.put("info_str", "3,4,5");
        params.put("os", "1");
        params.put("ver", "9.55");
        params.put("productid", mSharedPreferencesHelper.getString("productid"));
        params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
        CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
        mAsyncHttpClient.post(null,
                ApiUrls.siteBaseUrl + ApiUrls.judgeCuOprtUrl,
                cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                params, null, new JsonHttpResponseHandler(context) {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (statusCode == 200) {
                            if (JsonDataParser.isResultOk(response)) {
                                relationJudgeBean = JsonUtils.parseDataObject(response, CustomerRelationJudgeBean.class);
                                // The edit button is shown only for a customer that is not shared
                                // and whose property_update permission is true; this method never
                                // hides it.
                                if (!relationJudgeBean.isshare && relationJudgeBean.property_update) {
                                    editImageView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFinish() {
                        mAsyncHttpClient.cancelRequests(context, true);
                        super.onFinish();
                    }
                });
    }

    /**
     * Keeps the tab strip in step with the pager: it moves the highlight from lastPosition to the
     * new page and scrolls the strip to it.
     */
    public class MyViewPagerChangeListener implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        /**
         * Example: moving from page 0 to page 2 clears the highlight on tab 0, sets it on tab 2,
         * refreshes just those two rows and scrolls the strip so tab 2 is visible.
         */
        @Override
        public void onPageSelected(int position) {
            currentPage=position;
            // Selecting the recent-visit page, found by its "-1" code rather than by a fixed
            // index, scrolls that fragment back to its top.
            if( "-1".equals(tabItems.get(position).title) ){
                recentVisitFragment.scrollToTop();
            }
            tabItems.get(lastPosition).selected=false;
            tabItems.get(currentPage).selected=true;
            tabAdapter.notifyItemChanged(lastPosition);
            tabAdapter.notifyItemChanged(currentPage);
            tabRecycler.smoothScrollToPosition(currentPage);
            lastPosition=currentPage;
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * A tap on the tab already shown is ignored; otherwise the pager moves, and the page-change
     * listener updates the highlight and lastPosition.
     */
    @Override
    public void onTabClick(int position) {
        if( currentPage==position ){
            return;
        }
        currentPage=position;
        viewPager.setCurrentItem(position);
    }

    // 获取客户信息
    public void loadCustomerInfo(String customerID) {
        // Unlike the other requests, this one tells the user when there is no network, since it is
        // the request that fills the whole screen.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("customer_id", customerID);
        // The customer id and a fixed list of extended-info ids are sent to the detail endpoint.
        params.put("extendInfostr", "1,2,3,4,5,6,7,8,9,10,12,13,14,15,16,22,24,25");
        params.put("productid", mSharedPreferencesHelper.getString("productid"));
        params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
        params.put("os", "1");
        params.put("ver", "9.55");
        CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
        mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.customerDetailUrl,
                cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                params, null, new JsonHttpResponseHandler(context) {
                    @Override
                    public void onStart() {
                        // A progress dialog covers the screen while the detail loads and is
                        // dismissed in onFinish, on success or failure.
                        AppUtils.showDialog(mProgressDialog, CustomerInfoActivity.this);
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (statusCode == 200){
                            if(JsonDataParser.isResultOk(response)){
                                customerInfo = JsonUtils.parseDataObject(response, CustomerInfoBean.class);
                                if( customerInfo!=null ){
                                    // On the first load the tabs are built here, which places the
                                    // tab request after customerInfo exists. On later loads, such
                                    // as after an edit, the new data is pushed straight into the
                                    // existing fragments.
                                    if( firstLoad ){
                                        firstLoad=false;
                                        loadTabConfig();
                                    } else {
                                        moreInfoFragment.setCustomer(CustomerInfoActivity.this.customerID,customerInfo.ex_id,customerInfo);
                                        // The recent-visit fragment is refreshed only when "-1"
                                        // was in the sort setting; because hidden codes are kept
                                        // too, this can also be true when that tab is hidden.
                                        if( sortedTabCodes.contains("-1") ){
                                            recentVisitFragment.setCustomerInfo(customerInfo);
                                        }
                                    }
                                    // The header views are redrawn on every successful load, first
                                    // or later.
                                    refreshInfoViews();
                                }
                            }
                        } else {
                            // Only a non-200 status shows the failure toast; a 200 reply whose
                            // result is not OK leaves the screen unchanged without a message.
                            ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                        }
                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFinish() {
                        mAsyncHttpClient.cancelRequests(context, true);
                        AppUtils.dismissDialog(mProgressDialog);
                        super.onFinish();
                    }
                });
    }

    // 刷新视图显示
    private void refreshInfoViews() {
        // Fills the header from customerInfo and decides which icons and the owner line to show.
        // For sources other than 1 and 9 it also recomputes belongsToMe and isLooker and passes
        // them to the fragments.
        collapsingToolbar.setTitle(customerInfo.customer_name);
        customerNameTextView.setText(customerInfo.customer_name);
        titleTextView.setText(customerInfo.customer_name);
        String areaName;
        // Example: province "A", city "A", county "B" gives "AB", while distinct names give
        // province + city + county.
        if (customerInfo.province_name.equals(customerInfo.city_name)) { //直辖市
            areaName = customerInfo.province_name + customerInfo.country_name;
        } else {
            areaName = customerInfo.province_name + customerInfo.city_name + customerInfo.country_name;
        }
        areaNameTextView.setText(areaName);
        // The creation date is cut at its last colon, so a time such as "10:20:30" shows as
        // "10:20"; this requires creat_date to contain a colon.
        createInfoTextView.setText(context.getString(R.string.create) + "：" + customerInfo.create_user.name + " " +
                customerInfo.creat_date.substring(0, customerInfo.creat_date.lastIndexOf(":")));
        addressTextView.setText(customerInfo.address);

        noteImageView.setVisibility(View.VISIBLE);
        operateImageView.setVisibility(View.VISIBLE);
        // For sources 1 and 9 the owner name is shown when present, and the lifecycle icon is
        // hidden; belongsToMe and isLooker are left as they were.
        if (sourceFlag == 1 || sourceFlag==9) {
            if (!TextUtils.isEmpty(customerInfo.belong_name)) {
                belongTextView.setVisibility(View.VISIBLE);
                belongTextView.setText(context.getString(R.string.belong) + customerInfo.belong_name);
            } else {
                belongTextView.setVisibility(View.GONE);
            }
            lifeImageView.setVisibility(View.GONE);
        } else {
            lifeImageView.setVisibility(View.VISIBLE);
            // Among the other sources, only 4, 6, 8 and 10 show the owner name; the rest always
            // hide it.
            if (sourceFlag==4 || sourceFlag==6 || sourceFlag==8 || sourceFlag==10) {
                if (!TextUtils.isEmpty(customerInfo.belong_name)) {
                    belongTextView.setVisibility(View.VISIBLE);
                    belongTextView.setText(context.getString(R.string.belong) + customerInfo.belong_name);
                } else {
                    belongTextView.setVisibility(View.GONE);
                }
            } else {
                belongTextView.setVisibility(View.GONE);
            }
            // Wrapping both sides in commas makes the match exact: with belong_user_id "12,34",
            // user "34" matches because ",12,34," contains ",34,", but user "3" does not.
            belongsToMe = ("," + customerInfo.belong_user_id + ",").contains("," + mSharedPreferencesHelper.getString("user_id") + ",");
            isLooker = ("," + customerInfo.looker_user_id + ",").contains("," + mSharedPreferencesHelper.getString("user_id") + ",");
            if( moreInfoFragment!=null ){
                moreInfoFragment.setBelong(belongsToMe);
            }
            if( contactsFragment!=null ){
                contactsFragment.setAdapterFlags(belongsToMe,isLooker);
            }
            if( recentVisitFragment!=null ){
                recentVisitFragment.updateStartViews(belongsToMe,isLooker);
            }
        }
    }

    /**
     * The offset is 0 when the bar is fully open and grows more negative as it collapses. Example:
     * a 400-pixel head and a 60-pixel name give a threshold of -260, so the small title appears
     * only at -260 or below.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        if (i <= -headLayout.getHeight()/2 - customerNameTextView.getHeight()) {
            collapsingToolbar.setTitle("");
            titleTextView.setVisibility(View.VISIBLE);
        } else {
            collapsingToolbar.setTitle("");
            titleTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A result without data, from either request code, is ignored, because both branches need a
     * non-null Intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_EDIT && data != null) {
            //刷新编辑之后的数据
            infoChanged=true;
            loadCustomerInfo(customerID);
        } else if( requestCode == REQUEST_MAP && data != null ){
            // The coordinates are updated only in memory, with 0 for any missing extra, so the
            // next tap on the address row opens the map at the new point.
            customerInfo.cs_lat=data.getDoubleExtra("cs_lat", 0);
            customerInfo.cs_lng=data.getDoubleExtra("cs_lng", 0);
            customerInfo.bd_lat=data.getDoubleExtra("bd_lat", 0);
            customerInfo.bd_lng=data.getDoubleExtra("bd_lng", 0);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Banner auto-play restarts on return only when the customer has attachments; on the first
     * start customerInfo is still null, so nothing plays here.
     */
    @Override
    protected void onStart() {
        if( customerInfo!=null&&customerInfo.sysAttaches.size()!=0 ){
            banner.startAutoPlay();
        }
        super.onStart();
    }

    /**
     * Auto-play is stopped whenever the screen is hidden and is restarted by onStart.
     */
    @Override
    protected void onStop() {
        banner.stopAutoPlay();
        super.onStop();
    }

    /**
     * Handles both the header buttons and the buttons inside the two dialogs, since the dialogs
     * also register their buttons through ActivityClickListener with this activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.customer_info_tv_back: // 返回按钮
                finishWithResult();
                break;
            case R.id.customer_info_iv_note: // 备忘
                Intent noteIntent=new Intent(context,CustomerNoteActivity.class);
                noteIntent.putExtra("customer_id",customerID);
                noteIntent.putExtra("flag",sourceFlag);
                context.startActivity(noteIntent);
                break;
            case R.id.customer_info_iv_motify: // 编辑按钮
                // The add screen opens in edit mode (flag 1) with the current bean; its returned
                // data triggers a reload through REQUEST_EDIT.
                Intent intent = new Intent(context, CustomerAddActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("bean", customerInfo);
                startActivityForResult(intent, REQUEST_EDIT);
                break;
            case R.id.customer_info_iv_operate: // 操作
                showOperateDialog();
                break;
            case R.id.customer_info_iv_life: // 客户生命周期
                // The lifecycle screen gets the name, creator, creation date and photo. The logo
                // is the first attachment, when there is one. Its flag is 1 for sources 4, 6, 8
                // and 10 and 0 otherwise.
                Intent lifeIntent = new Intent(context, CustomerLifeActivity.class);
                lifeIntent.putExtra("customer_id", customerInfo.customer_id);
                lifeIntent.putExtra("customer_name", customerInfo.customer_name);
                lifeIntent.putExtra("create_username", customerInfo.create_user.name);
                lifeIntent.putExtra("creat_date",customerInfo.creat_date);
                lifeIntent.putExtra("create_userPhoto", customerInfo.create_user.extInfo.photo);
                if( customerInfo.sysAttaches.size()!=0 ){
                    lifeIntent.putExtra("customer_logo", customerInfo.sysAttaches.get(0).getAttach_storage());
                }
                if( sourceFlag==4||sourceFlag==6||sourceFlag==8||sourceFlag==10 ){
                    lifeIntent.putExtra("flag", 1);
                } else {
                    lifeIntent.putExtra("flag", 0);
                }
                context.startActivity(lifeIntent);
                break;
            case R.id.customer_info_ll_address: // 地址
                // A tap before the detail loads does nothing; the permission bean is passed as it
                // stands and may still be null.
                if( customerInfo!=null ){
                    Intent addressIntent=new Intent(context, CustomerMapActivity.class);
                    addressIntent.putExtra("cs_lat", customerInfo.cs_lat);
                    addressIntent.putExtra("cs_lng", customerInfo.cs_lng);
                    addressIntent.putExtra("bd_lat", customerInfo.bd_lat);
                    addressIntent.putExtra("bd_lng", customerInfo.bd_lng);
                    addressIntent.putExtra("cs_location_id", customerInfo.cs_location_id);
                    addressIntent.putExtra("address", customerInfo.address);
                    addressIntent.putExtra("customername", customerInfo.customer_name);
                    addressIntent.putExtra("customer_id",customerID);
                    addressIntent.putExtra("judgeBean",relationJudgeBean);
                    addressIntent.putExtra("flag",sourceFlag);
                    startActivityForResult(addressIntent,REQUEST_MAP);
                }
                break;
            // Confirming the notice closes it and submits the open-sea request.
            case R.id.dialog_notice_confirm: // 确认
                noticeDialog.cancel();
                moveToOpenSea();
                break;
            case R.id.dialog_notice_cancle: // 取消
                noticeDialog.cancel();
                break;
            case R.id.customerinfo_chooseimg_tv_bg: // 关闭底部按钮对话框
            case R.id.customerinfo_chooseimg_tv_cancle:
                chooseImageDialog.cancel();
                break;
            default:
                break;
        }
    }

    /**
     * The menu key opens the bottom dialog once data has loaded; returning false means no options
     * menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 弹出底部按钮对话框
        if (customerInfo != null) {
            showOperateDialog();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Shared by the back button and the back key. When this screen was opened from the add screen
     * it also finishes that screen; otherwise it may tell the list to refresh.
     */
    private void finishWithResult() {
        // 从新增客户界面跳转进来
        if (fromAdd && CustomerAddActivity.instance != null) {
            // The add screen is given result 11 with "ispost" so its caller can refresh. Then
            // every tracked activity with the same component name is finished, followed by the add
            // screen itself and this screen.
            Intent intent = new Intent(CustomerAddActivity.instance, CustomerListActivity.class);
            intent.putExtra("ispost", true);
            CustomerAddActivity.instance.setResult(11, intent);
            List<Activity> activities = ((IDaoweiApplication) getApplication()).getActivities();
            for (int i = 0; i < activities.size(); i++) {
                if (CustomerAddActivity.instance.getComponentName().equals(activities.get(i).getComponentName())) {
                    activities.get((i)).finish();
                }
            }
            CustomerAddActivity.instance.finish();
            finish();
        } else {
            // 数据有更改时通知客户列表刷新
            if( infoChanged && sourceFlag == 0 ){
                // The list receives result 11 with "ispost" only when an edit was saved and the
                // source flag is 0; in every other case the screen closes without a result.
                Intent intent = new Intent(context, CustomerListActivity.class);
                intent.putExtra("ispost", true);
                setResult(11, intent);
            }
            finish();
        }
    }

    /**
     * 提交公海客户操作，成功后返回公海列表
     */
    private void moveToOpenSea() {
        // Moves the customer to the open sea for the current user, starts the track upload service
        // first, shows the server's message, and on an OK result sets result 11 and closes.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        // The track upload service is started before the request is sent, so it runs even if the
        // request later fails.
        Intent lintent = new Intent(context, TrackUploadService.class);
        lintent.putExtra("pointtype", 52);
        startService(lintent);
        params.put("type", "1");
        // Only this one customer id and the current user id are sent, with is_check_customer set
        // to "0".
        params.put("customer_id_str", customerInfo.customer_id);
        params.put("user_id_str", mSharedPreferencesHelper.getString("user_id"));
        params.put("is_check_customer", "0");
        params.put("os", "1");
        params.put("ver", "9.55");
        params.put("productid", mSharedPreferencesHelper.getString("productid"));
        params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
        CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
        mAsyncHttpClient.post(null,
                ApiUrls.siteBaseUrl + ApiUrls.operateCusUserUrl,
                cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                params, null, new JsonHttpResponseHandler(context) {
                    @Override
                    public void onStart() {
                        AppUtils.showDialog(mProgressDialog, CustomerInfoActivity.this);
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (statusCode == 200) {
                            // The server's message is shown for any 200 reply, whether or not the
                            // result is OK.
                            ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                            if (JsonDataParser.isResultOk(response)) {
                                Intent intent = new Intent(context, CustomerOpenseaActivity.class);
                                intent.putExtra("ispost", true);
                                // Result 11 with "ispost" lets the calling open-sea list refresh
                                // after the customer has moved.
                                setResult(11, intent);
                                finish();
                            }
                        } else {
                            ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                        }
                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFinish() {
                        mAsyncHttpClient.cancelRequests(context, true);
                        AppUtils.dismissDialog(mProgressDialog);
                        super.onFinish();
                    }
                });
    }

    /**
     * 公海操作确认对话框
     */
    private void showOpenSeaNotice() {
        // A new dialog is made on each call. Its confirm and cancel buttons are handled in
        // onClick, which calls moveToOpenSea on confirm.
        noticeDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        noticeDialog.setContentView(R.layout.dialog_notice);
        noticeDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        noticeDialog.setCanceledOnTouchOutside(true);
        Button confirmBtn = (Button)noticeDialog.findViewById(R.id.dialog_notice_confirm);
        Button cancleBtn = (Button)noticeDialog.findViewById(R.id.dialog_notice_cancle);
        TextView contenTextView = (TextView)noticeDialog.findViewById(R.id.dialog_notice_content);
        // The stored modelname is placed twice between three string resources to build the notice
        // text.
        contenTextView.setText(context.getString(R.string.customer_opensea_notice1) + mSharedPreferencesHelper.getString("modelname") +
                context.getString(R.string.customer_opensea_notice2) + mSharedPreferencesHelper.getString("modelname") +
                context.getString(R.string.customer_opensea_notice3));
        confirmBtn.setOnClickListener(new ActivityClickListener(this));
        cancleBtn.setOnClickListener(new ActivityClickListener(this));
        noticeDialog.show();
    }

    /**
     * 底部弹出对话框
     */
    private void showOperateDialog() {
        // Builds the operation dialog each time it opens. The choices list holds one code per grid
        // cell, and the click handler maps the tapped position back to that code.
        chooseImageDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        chooseImageDialog.setContentView(R.layout.dialog_customerinfo_chooseimg);
        // The dialog fills the whole window, so the background view can act as a tap-outside area
        // that closes it through onClick.
        chooseImageDialog.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        TextView cancelTextView = (TextView) chooseImageDialog.findViewById(R.id.customerinfo_chooseimg_tv_cancle);
        TextView bgTextView = (TextView)chooseImageDialog.findViewById(R.id.customerinfo_chooseimg_tv_bg);
        MyGridView gridView = (MyGridView) chooseImageDialog.findViewById(R.id.customerinfo_chooseimg_gv_gridview);
        final List<Integer> choices = new ArrayList<>();
        choices.add(1);//拜访
        // Sources 1 and 9 get only a reduced set of choices. Example: source 9 gives [1], source 1
        // gives [1, 9], and source 0 with isCanAccount 0 gives [1, 2, 3, 4, 5, 7, 8, 10, 12].
        boolean isMy = (sourceFlag != 1 && sourceFlag != 9);
        if (isMy) {
            choices.add(2);//任务
            choices.add(3);//计划
            choices.add(4);//订单
            choices.add(5);//反馈
            choices.add(7);//销售机会
            choices.add(8);//销售合同
            choices.add(10);//项目
            // The ledger entry (11) is added only when isCanAccount is exactly 1.
            if( customerInfo.isCanAccount==1 ){
                choices.add(11);//销售台账
            }
            choices.add(12);//关联
        }
        // The open-sea action (9) is offered only for source 1.
        if( sourceFlag == 1 ){
            choices.add(9);//公海操作
        }
        CustomerInfoChoiceAdapter adapter = new CustomerInfoChoiceAdapter(context);
        adapter.setChoices(choices);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        cancelTextView.setOnClickListener(new ActivityClickListener(this));
        bgTextView.setOnClickListener(new ActivityClickListener(this));
        // The tapped position is read through choices.get, so this relies on the adapter listing
        // cells in the same order as the choices list.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if( choices.get(position)==1 ){
                    // 拜访按钮
                    Intent intent1=new Intent(context,VisitRecordInfoActivity.class);
                    // Flag passed to the visit screen: 3 for sources 4, 6, 8 and 10, 1 for other
                    // sources except 1 and 9, 4 for source 1, and 5 for source 9.
                    if( sourceFlag != 1 && sourceFlag != 9 ){
                        if( sourceFlag==4||sourceFlag==6||sourceFlag==8||sourceFlag==10 ){
                            intent1.putExtra("flag",3);
                        } else {
                            intent1.putExtra("flag",1);
                        }
                    } else {
                        if( sourceFlag==1 ){
                            intent1.putExtra("flag",4);
                        } else {
                            intent1.putExtra("flag",5);
                        }
                    }
                    intent1.putExtra("customer_id",customerInfo.customer_id);
                    intent1.putExtra("customer_name",customerInfo.customer_name);
                    context.startActivity(intent1);
                    chooseImageDialog.cancel();
                } else if( choices.get(position)==2 ){
                    // 任务
                    if( sourceFlag == 4||sourceFlag == 6||sourceFlag == 8||sourceFlag == 10 ){
                        // Sources 4, 6, 8 and 10 open the task-management list with flag 2; other
                        // sources open the plain task list with flag 1, each filtered by this
                        // customer.
                        Intent taskIntent = new Intent(context, TaskManageListActivity.class);
                        taskIntent.putExtra("flag", 2);
                        taskIntent.putExtra("customerid", customerID);
                        taskIntent.putExtra("customername",customerInfo.customer_name);
                        context.startActivity(taskIntent);
                    } else {
                        Intent taskIntent = new Intent(context, TaskListActivity.class);
                        taskIntent.putExtra("flag", 1);
                        taskIntent.putExtra("customerid", customerID);
                        taskIntent.putExtra("customername",customerInfo.customer_name);
                        context.startActivity(taskIntent);
                    }
                    chooseImageDialog.cancel();
                } else if( choices.get(position)==3 ){
                    // 计划
                    if( sourceFlag == 4||sourceFlag == 6||sourceFlag == 8||sourceFlag == 10 ){
                        // The same split for plans: the plan-management list with flag 3 for
                        // sources 4, 6, 8 and 10, otherwise the plan list with flag 2.
                        Intent planIntent = new Intent(context, PlanManageListActivity.class);
                        planIntent.putExtra("flag", 3);
                        planIntent.putExtra("customerid", customerID);
                        planIntent.putExtra("customername", customerInfo.customer_name);
                        context.startActivity(planIntent);
                    } else {
                        Intent planIntent = new Intent(context, PlanListActivity.class);
                        planIntent.putExtra("flag", 2);
                        planIntent.putExtra("customerid", customerID);
                        planIntent.putExtra("customername", customerInfo.customer_name);
                        context.startActivity(planIntent);
                    }
                    chooseImageDialog.cancel();
                } else if( choices.get(position)==4 ){
                    // 订单
                    Intent orderIntent = new Intent(context, OrderListActivity.class);
                    // Orders always open the same list, with flag 3 for sources 4, 6, 8 and 10 and
                    // flag 4 otherwise.
                    orderIntent.putExtra("customerid", customerID);
                    orderIntent.putExtra("customername", customerInfo.customer_name);
                    if( sourceFlag == 4||sourceFlag == 6||sourceFlag == 8||sourceFlag == 10 ){
                        orderIntent.putExtra("flag", 3);
                    } else {
                        orderIntent.putExtra("flag", 4);
                    }
                    context.startActivity(orderIntent);
                    chooseImageDialog.cancel();
                } else if( choices.get(position)==5 ){
                    // 客户反馈
                    Intent feedbackIntent = new Intent(context, CustomerFeedBackListActivity.class);
                    feedbackIntent.putExtra("flag", 1);
                    feedbackIntent.putExtra("customerid",customerID);
                    feedbackIntent.putExtra("customername",customerInfo.customer_name);
                    context.startActivity(feedbackIntent);
                    chooseImageDialog.cancel();
                } else if( choices.get(position)==7 ){
                    // 销售机会
                    if( sourceFlag == 4||sourceFlag == 6||sourceFlag == 8||sourceFlag == 10 ){
                        // Sales chances and contracts open one list each; only the flag differs, 4
                        // or 3 for chances and 3 or 2 for contracts, for sources 4, 6, 8 and 10
                        // versus the rest.
                        Intent chanceIntent = new Intent(context, SalesChanceListActivity.class);
                        chanceIntent.putExtra("flag", 4);
                        chanceIntent.putExtra("customerid", customerID);
                        chanceIntent.putExtra("customername", customerInfo.customer_name);
                        context.startActivity(chanceIntent);
                    }else {
                        Intent chanceIntent = new Intent(context, SalesChanceListActivity.class);
                        chanceIntent.putExtra("flag", 3);
                        chanceIntent.putExtra("customerid", customerID);
                        chanceIntent.putExtra("customername", customerInfo.customer_name);
                        context.startActivity(chanceIntent);
                    }
                    chooseImageDialog.cancel();
                } else if( choices.get(position)==8 ){
                    // 销售合同
                    if( sourceFlag == 4||sourceFlag == 6||sourceFlag == 8||sourceFlag == 10 ){
                        Intent contractIntent = new Intent(context, SalesContractListActivity.class);
                        contractIntent.putExtra("flag", 3);
                        contractIntent.putExtra("customerid", customerID);
                        contractIntent.putExtra("customername", customerInfo.customer_name);
                        context.startActivity(contractIntent);
                    } else {
                        Intent contractIntent = new Intent(context, SalesContractListActivity.class);
                        contractIntent.putExtra("flag", 2);
                        contractIntent.putExtra("customerid", customerID);
                        contractIntent.putExtra("customername", customerInfo.customer_name);
                        context.startActivity(contractIntent);
                    }
                    chooseImageDialog.cancel();
                } else if( choices.get(position)==9 ){
                    // 公海操作
                    chooseImageDialog.cancel();
                    // The open-sea choice does not act directly; it closes this dialog and opens a
                    // confirmation notice first.
                    showOpenSeaNotice();
                } else if( choices.get(position)==10 ){
                    // 项目
                    chooseImageDialog.cancel();
                    // Projects, the ledger and relations close the dialog first, then start their
                    // screen with a fixed flag and this customer's id.
                    Intent projectIntent = new Intent(context, ProjectListActivity.class);
                    projectIntent.putExtra("flag", 2);
                    projectIntent.putExtra("customerid", customerID);
                    projectIntent.putExtra("customername", customerInfo.customer_name);
                    context.startActivity(projectIntent);
                } else if( choices.get(position)==11 ){
                    chooseImageDialog.cancel();
                    Intent accountIntent=new Intent(context,AccountCustomerInfoActivity.class);
                    accountIntent.putExtra("flag",1);
                    accountIntent.putExtra("customer_id",customerID);
                    accountIntent.putExtra("customer_name",customerInfo.customer_name);
                    context.startActivity(accountIntent);
                } else if( choices.get(position)==12 ){
                    chooseImageDialog.cancel();
                    Intent intent=new Intent(context, GuaranteeRelationListActivity.class);
                    intent.putExtra("flag",0);
                    intent.putExtra("customer_id",customerID);
                    context.startActivity(intent);
                }
            }
        });
        chooseImageDialog.show();
    }
}
