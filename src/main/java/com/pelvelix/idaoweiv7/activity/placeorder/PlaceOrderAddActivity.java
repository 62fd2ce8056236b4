/*
 * Screen where the user picks goods for a new order. On start it requests three things from the
 * server: the cart contents, the goods category tree and one customer record. It shows the
 * categories as a horizontal tab strip above a ViewPager that holds one goods fragment per
 * category. The category JSON is cached in shared preferences together with the day it was saved.
 * It is requested again when a day or more has passed, or when the cached copy fails to parse. The
 * tab strip and the pager are kept in step through onTypeClick and MyViewPagerChangeListener,
 * which share currentTypePosition and lastTypePosition. The cart and search screens are started
 * for a result, and what they return replaces the cart lists and updates the count.
 */
package com.pelvelix.idaoweiv7.activity.placeorder;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.CustomerBean2;
import com.pelvelix.idaoweiv7.activity.customer.MenuTreeNode;
import com.pelvelix.idaoweiv7.activity.goods.GoodsShoppingItemBean;
import com.pelvelix.idaoweiv7.activity.init.BaseFragmentActivity;
import com.pelvelix.idaoweiv7.activity.task.MyFragmentPagerAdapter;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 功能描述：　　添加订单页面，选择商品的地方<br/>
 */
public class PlaceOrderAddActivity extends BaseFragmentActivity implements PlaceOrderTypeAdapter.TypeClickListener, View.OnClickListener {

    /**
     * These view fields are filled by ButterKnife.bind in initView, so they are null before that
     * call and after unbind.
     */
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_iv_search)
    ImageView ivSearch;
    @BindView(R.id.place_order_add_type_recycler)
    RecyclerView typeRecycler;//商品类别
    @BindView(R.id.place_order_add_tv_num)
    TextView tvNum;//商品购买数量
    @BindView(R.id.place_order_add_rel_goodCar)
    RelativeLayout relGoodCar;//商品购物车布局
    @BindView(R.id.place_order_add_viewpager)
    ViewPager mViewpager;

    private PlaceOrderTypeAdapter typeAdapter;//商品类别适配器

    private MenuTreeNode categoryTree;//商品类别
    /**
     * Index of the tab currently marked selected; onPageSelected clears this tab's flag before
     * moving the mark to the new page.
     */
    private int lastTypePosition = 0;//上次选中的商品类别
    /**
     * Shared by tab clicks and pager swipes, and used as the first page shown once categories
     * arrive; it starts at 0 to match the first tab being marked selected.
     */
    private int currentTypePosition = 0;//当前选中的商品类别
    private ArrayList<Fragment> goodsFragments = new ArrayList<>();
    private MyFragmentPagerAdapter pagerAdapter;
    /**
     * Replaced as a whole by the cart response and by the lists returned from the cart or search
     * screens.
     */
    public List<GoodsShoppingItemBean> goodsCarList = new ArrayList<>();//商品购物车集合
    /**
     * loadCarGoods appends to this list, while a returned result replaces it with the screen's own
     * list.
     */
    public List<String> goodsIdList = new ArrayList<>();//购物车商品id集合

    private String customerId;//客户id
    private String customerAddress;//客户地址

    /**
     * The two request codes only tell apart which screen was started; onActivityResult treats both
     * the same.
     */
    private final int goodCarRequestCode = 11;//跳转商品购物车请求码
    private final int goodSearchRequestCode = 12;//跳转商品搜索请求码

    @Override
    protected int getLayoutId() {
        return R.layout.activity_place_order_add;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked, so any returned intent from either screen replaces the
        // cart lists; any other request, or a null intent, goes to the base class.
        if ((requestCode == goodCarRequestCode || requestCode == goodSearchRequestCode) && data != null) {
            // Unchecked casts of the "list" and "idsList" extras put there by the cart or search
            // screen.
            goodsCarList = (List<GoodsShoppingItemBean>) data.getSerializableExtra("list");
            goodsIdList = (List<String>) data.getSerializableExtra("idsList");
            tvNum.setText(String.valueOf(goodsCarList.size()));
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        ((PlaceOrderActivity) getParent()).returnToMain();
    }

    @Override
    protected void initData() {
        tvTitle.setText(R.string.order_add);
        ivSearch.setVisibility(View.VISIBLE);
        // A horizontal layout so that the categories read as a strip of tabs.
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        typeRecycler.setLayoutManager(manager);
        typeAdapter = new PlaceOrderTypeAdapter(mContext);
        typeAdapter.setOnTypeClickListener(this);
        // onClick below handles these two view ids.
        relGoodCar.setOnClickListener(new ActivityClickListener(this));
        ivSearch.setOnClickListener(new ActivityClickListener(this));
        mViewpager.addOnPageChangeListener(new MyViewPagerChangeListener());
        // The cart count is fetched regardless of whether the categories come from the cache or
        // from the server.
        loadCarGoods();//加载购物车中商品数据
        String goodCategoriesStr = mSharedPreferencesHelper.getString("goodcategorystype");
        String goodCategoriesTimeStr = mSharedPreferencesHelper.getString("goodcategorystypeTime");
        if (!TextUtils.isEmpty(goodCategoriesStr)) {
            // The cache is refreshed once the day count between the saved date and today reaches
            // 1. For example, a copy saved yesterday gives 1 and is fetched again, while one saved
            // today gives 0 and is used as is.
            if (AppUtils.getDaysBetweenDates(goodCategoriesTimeStr, AppUtils.getToday()) >= 1) {
                loadGoodCategories();//缓存已过期，重新请求商品类别
            } else {
                //加载商品类别
                categoryTree = JsonDataParser.parseMenuTree(goodCategoriesStr);
                // A null parse result means the cached JSON could not be turned into a tree, so
                // the categories are fetched from the server.
                if (categoryTree != null) {
                    showGoodCategories();
                } else {
                    loadGoodCategories();//商品类别服务器请求
                }
            }
        } else {
            loadGoodCategories();//商品类别服务器请求
        }

        // The customer id loaded here is what lets the cart button open the cart screen.
        loadCustomerInfo();//加载客户信息
    }

    /**
     * 加载客户信息
     */
    private void loadCustomerInfo() {
        // With no network this toasts and returns, so customerId stays empty and tapping the cart
        // only shows the no-customer hint.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("user_id", mSharedPreferencesHelper.getString("user_id"));
        // Asks for page 1 with a page size of 1, because only the first customer record is used.
        params.put("currentPage", "1");
        params.put("pageSize", "1");
        params.put("data_status", "1");
        params.put("os", "1");
        params.put("ver", "9.55");
        params.put("productid", mSharedPreferencesHelper.getString("productid"));
        // The token sent is the stored token with the stored modelid appended to it.
        params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
        CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
        // The saved cookies are formatted into request headers by BrowserCompatSpec and sent with
        // the post.
        mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.customerFindUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
            @Override
            public void onFinish() {
                // Once this request finishes, every request registered under mContext is
                // cancelled.
                mAsyncHttpClient.cancelRequests(mContext, true);
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (statusCode == 200) {
                    if (JsonDataParser.isRequestSuccess(response)) {
                        List<CustomerBean2> customerList = JsonUtils.parsePaginationData(response, CustomerBean2.class);
                        // An empty list leaves customerId and customerAddress unset.
                        if (customerList.size() != 0) {
                            customerId = customerList.get(0).customer_id;
                            customerAddress = customerList.get(0).address;
                        }
                    }
                }
                super.onSuccess(statusCode, response);
            }
        });
    }

    /**
     * 加载商品类别
     */
    private void loadGoodCategories() {
        if(!NetworkUtil.isNetworkAvailable(mContext)){
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("status", "1");
        params.put("set_id", String.valueOf(7));
        params.put("os", "1");
        params.put("ver", "9.55");
        params.put("productid", mSharedPreferencesHelper.getString("productid"));
        params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
        CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
        mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.menuTreeUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
            @Override
            public void onStart() {
                // The category request and the cart request share the same mProgressDialog.
                AppUtils.showDialog(mProgressDialog,PlaceOrderAddActivity.this);
                super.onStart();
            }

            @Override
            public void onFinish() {
                AppUtils.dismissDialog(mProgressDialog);
                mAsyncHttpClient.cancelRequests(mContext, true);
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (statusCode == 200) {
                    if (JsonDataParser.isRequestSuccess(response)) {
                        //初始化列表
                        categoryTree = JsonDataParser.parseMenuTree(response.toString());
                        // The response is cached and shown only when the tree has at least one
                        // category; an empty tree is neither stored nor displayed.
                        if (categoryTree.getChildren().size() != 0) {
                            //请求成功后缓存商品类别及缓存时间
                            mSharedPreferencesHelper.putString("goodcategorystype", response.toString());
                            // Today's date is saved next to the JSON so that initData can judge
                            // the cache's age.
                            mSharedPreferencesHelper.putString("goodcategorystypeTime", AppUtils.getToday());
                            showGoodCategories();
                        }
                    }
                } else {
                    // Only a non-200 status shows the failure toast; a 200 response flagged as
                    // failed is silently ignored.
                    ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(statusCode, response);
            }
        });
    }

    /**
     * 显示加载商品类别
     */
    private void showGoodCategories() {
        // With no categories nothing is bound, so the strip and pager stay empty.
        if (categoryTree.getChildren().size() != 0) {
            // Marks the first tab, matching lastTypePosition and currentTypePosition both starting
            // at 0.
            categoryTree.getChildren().get(0).setSelected(true);
            typeAdapter.setTypeNodes(categoryTree.getChildren());
            typeRecycler.setAdapter(typeAdapter);
            typeAdapter.notifyDataSetChanged();
            for (int i = 0; i < categoryTree.getChildren().size(); i++) {
                // Only the first category's fragment is created with true. The others get false
                // and are reloaded in onPageSelected while their isLoad is still false.
                if (i == 0) {
                    goodsFragments.add(PlaceOrderAddGoodsFragment.newInstance(categoryTree.getChildren().get(i).getId(), true));
                } else {
                    goodsFragments.add(PlaceOrderAddGoodsFragment.newInstance(categoryTree.getChildren().get(i).getId(), false));
                }
            }
            pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), goodsFragments);
            mViewpager.setAdapter(pagerAdapter);
            // A limit equal to the page count keeps every fragment alive once it has been created,
            // so pages are not rebuilt when the user swipes.
            mViewpager.setOffscreenPageLimit(goodsFragments.size());
            mViewpager.setCurrentItem(currentTypePosition);
        }
    }

    @Override
    public void onTypeClick(int position) {
        // Tapping the tab that is already current does nothing. Otherwise setCurrentItem fires
        // onPageSelected, which moves the highlight.
        if (currentTypePosition != position) {
            currentTypePosition = position;
            mViewpager.setCurrentItem(currentTypePosition);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_iv_search:
                Intent searchIntent = new Intent(mContext, PlaceOrderGoodSearchActivity.class);
                startActivityForResult(searchIntent, goodSearchRequestCode);
                break;
            case R.id.place_order_add_rel_goodCar:
                if(!TextUtils.isEmpty(customerId)){//有客户信息才可进入
                    Intent goodCarIntent = new Intent(mContext, PlaceOrderCarActivity.class);
                    goodCarIntent.putExtra("customerId",customerId);
                    goodCarIntent.putExtra("address",customerAddress);
                    startActivityForResult(goodCarIntent, goodCarRequestCode);
                }else{
                    ToastCompat.makeToast(mContext, R.string.place_order_add_no_customer_hint, Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * 页面切换监听
     */
    public class MyViewPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Example: moving from tab 0 to tab 2 clears tab 0's flag, sets tab 2's flag, redraws
            // both rows, scrolls the strip to 2 and sets lastTypePosition to 2.
            currentTypePosition = position;
            categoryTree.getChildren().get(lastTypePosition).setSelected(false);
            categoryTree.getChildren().get(currentTypePosition).setSelected(true);
            typeAdapter.notifyItemChanged(lastTypePosition);
            typeAdapter.notifyItemChanged(currentTypePosition);
            typeRecycler.smoothScrollToPosition(currentTypePosition);
            lastTypePosition = currentTypePosition;
            PlaceOrderAddGoodsFragment fragment = (PlaceOrderAddGoodsFragment) goodsFragments.get(currentTypePosition);
            // Lazy loading: a page fetches its goods the first time it is selected, unless it has
            // already loaded.
            if (!fragment.isLoad) {
                fragment.reload();
            }
        }

    }

    /**
     * 加载购物车商品数据
     */
    public void loadCarGoods() {
        // With no network the cart count keeps whatever value it already shows.
        if(!NetworkUtil.isNetworkAvailable(mContext)){
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("os", "1");
        params.put("ver", "9.55");
        params.put("productid", mSharedPreferencesHelper.getString("productid"));
        params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
        CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
        mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.cartListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {

            @Override
            public void onStart() {
                AppUtils.showDialog(mProgressDialog,PlaceOrderAddActivity.this);
                super.onStart();
            }

            @Override
            public void onFinish() {
                AppUtils.dismissDialog(mProgressDialog);
                mAsyncHttpClient.cancelRequests(mContext, true);
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (statusCode == 200) {
                    if (JsonDataParser.isRequestSuccess(response)) {
                        //初始化列表
                        List<GoodsShoppingItemBean> listData = JsonUtils.parseDataArray(response, GoodsShoppingItemBean.class);
                        // The cart list is replaced by the response, while the ids are appended to
                        // whatever goodsIdList already holds.
                        goodsCarList = listData;
                        for(int i = 0;i<goodsCarList.size();i++){
                            goodsIdList.add(goodsCarList.get(i).commodity_id);
                        }
                        refreshGoodCount();//刷新底部购物车数量
                    }
                }
                super.onSuccess(statusCode, response);
            }

        });
    }

    /**
     * 刷新底部购物车数量
     */
    public void refreshGoodCount() {
        // Shows the number of cart entries, not the sum of their quantities.
        tvNum.setText(String.valueOf(goodsCarList.size()));
    }
}
