/*
 * Shows the goods of one category while an order is being placed, and lets the user pick a goods,
 * enter a count and a remark, and add it to or update it in the host activity's cart.
 * loadGoodsList posts the category id to the commodity list endpoint and hands the result to
 * PlaceOrderGoodsAdapter. The adapter reports item clicks to onGoodsClick, which records
 * currentGoods and selectedIndex and fills the input panel. The confirm button calls updateGoods
 * when the host PlaceOrderAddActivity's goodsIdList already holds the commodity id, and addGoods
 * otherwise. On an OK reply each one mirrors the change into the activity's goodsCarList and moves
 * the selection to the next goods in goodsList, so the host must be a PlaceOrderAddActivity.
 */
package com.pelvelix.idaoweiv7.activity.placeorder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.goods.GoodsListItemBean;
import com.pelvelix.idaoweiv7.activity.goods.GoodsShoppingItemBean;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * Receives item clicks from PlaceOrderGoodsAdapter through GoodsClickListener, and clicks on the
 * confirm, full-text and pack-up views through View.OnClickListener.
 */
public class PlaceOrderAddGoodsFragment extends Fragment implements PlaceOrderGoodsAdapter.GoodsClickListener,View.OnClickListener {
    private View rootView;
    private RecyclerView goodsRecycler;
    private LinearLayout emptyLayout;   //空布局
    private LinearLayout inputLayout;    //输入内容
    /**
     * Views of the input panel. They are refilled from currentGoods each time a goods is selected,
     * either by a click or by the automatic advance after a successful add or update.
     */
    private TextView goodsNameView, priceView, scaleView, remarkView, fullTextView, packUpView, unitView, confirmView, emptyItemView;
    private EditText countEdit,remarkEdit;
    private LinearLayout itemContentLayout, scaleLayout, remarkLayout;

    private PlaceOrderGoodsAdapter adapter;
    /**
     * Holds the list from the last non-empty load. selectedIndex points into it, and the add and
     * update handlers read the next goods from it by index.
     */
    private List<GoodsListItemBean> goodsList = new ArrayList<>();
    /**
     * Null until the first item click. It is set back to null when the last goods in goodsList has
     * been added or updated.
     */
    private GoodsListItemBean currentGoods;  //选中的商品

    private LoadingDialog loadingDialog;
    private Activity activity;
    private PrefsStore prefs;
    private AsyncHttpClient httpClient;
    private String typeId;  //商品分类
    /**
     * -1 means nothing is selected. The add and update handlers compare it with goodsList.size() -
     * 1 to decide whether there is a next goods to advance to.
     */
    private int selectedIndex = -1;  //当前选中的商品
    /**
     * Read from the arguments. onCreateView loads the list only when it is true, and reload sets
     * it to true before loading.
     */
    public boolean isLoad = false;  //是否需要加载
    /**
     * onGoodsClick does not reset it, so an expanded or collapsed remark state carries over to the
     * next goods selected.
     */
    public boolean remarkExpanded = false;  //是否展开备注

    @Override
    public void onAttach(Context context) {
        // Kept so that the later casts to PlaceOrderAddActivity and the dialog, toast and network
        // helpers can use the host. The cast requires the context to be an Activity.
        activity = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.place_order_add_tv_confirm:  //确认
                // The trim is used only for this emptiness check. The untrimmed text is what gets
                // sent and later parsed with Double.parseDouble.
                if (!TextUtils.isEmpty(countEdit.getText().toString().trim())) {
                    // Membership of the commodity id in the host's goodsIdList is the only thing
                    // that decides between an update request and an add request.
                    if (((PlaceOrderAddActivity) activity).goodsIdList.contains(currentGoods.commodity_id)) {   //修改商品
                        updateGoods(countEdit.getText().toString(),remarkEdit.getText().toString());
                    } else {  //添加商品
                        addGoods(countEdit.getText().toString(),remarkEdit.getText().toString());
                    }
                } else {
                    ToastCompat.makeToast(activity, R.string.place_order_choice_goods_count_hint, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.place_order_add_tv_full_text: //展开
                // The flag is set before refreshRemark, because refreshRemark reads it to choose
                // between the cut-off text and the full text.
                remarkExpanded = true;
                refreshRemark();
                break;
            case R.id.place_order_add_tv_pack_up: //收起
                remarkExpanded = false;
                refreshRemark();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was built through newInstance. Without them
        // typeId stays null and isLoad stays false, so no load starts in onCreateView.
        if (getArguments() != null) {
            typeId = getArguments().getString("typeId");
            isLoad = getArguments().getBoolean("isLoad");
        }
    }

    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_place_order_add_fragment, container, false);
        goodsRecycler = (RecyclerView) rootView.findViewById(R.id.place_order_add_item_recycler);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.place_order_add_ll_empty);
        goodsNameView = (TextView) rootView.findViewById(R.id.place_order_add_tv_name);
        priceView = (TextView) rootView.findViewById(R.id.place_order_add_tv_price);
        scaleView = (TextView) rootView.findViewById(R.id.place_order_add_tv_scale);
        remarkView = (TextView) rootView.findViewById(R.id.place_order_add_tv_remark);
        scaleLayout = (LinearLayout) rootView.findViewById(R.id.place_order_add_ll_scale);
        remarkLayout = (LinearLayout) rootView.findViewById(R.id.place_order_add_ll_remark);
        fullTextView = (TextView) rootView.findViewById(R.id.place_order_add_tv_full_text);
        packUpView = (TextView) rootView.findViewById(R.id.place_order_add_tv_pack_up);
        countEdit = (EditText) rootView.findViewById(R.id.place_order_add_et_count);
        unitView = (TextView) rootView.findViewById(R.id.place_order_add_tv_unit);
        remarkEdit = (EditText) rootView.findViewById(R.id.place_order_add_et_remark);
        confirmView = (TextView) rootView.findViewById(R.id.place_order_add_tv_confirm);
        inputLayout = (LinearLayout) rootView.findViewById(R.id.place_order_add_ll_input);
        itemContentLayout = (LinearLayout) rootView.findViewById(R.id.place_order_add_item_ll_content);
        emptyItemView = (TextView) rootView.findViewById(R.id.place_order_add_item_empty);

        // One shared client is used for every request. The loading dialog, the PrefsStore (source
        // of productid, token and modelid) and the adapter are all created once per view.
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        loadingDialog = LoadingDialog.createDialog(activity);
        prefs = new PrefsStore(activity, "IDaoweiV7");
        adapter = new PlaceOrderGoodsAdapter(activity);
        goodsRecycler.setLayoutManager(new LinearLayoutManager(activity));

        // The empty layout stays visible until a goods is selected, and onGoodsClick swaps it for
        // the input layout.
        emptyLayout.setVisibility(View.VISIBLE);
        goodsRecycler.setVisibility(View.VISIBLE);

        adapter.setOnGoodsClickListener(this);
        // Each of the three views gets its own ActivityClickListener built with this fragment, and
        // the view id decides the branch in onClick.
        confirmView.setOnClickListener(new ActivityClickListener(this));
        fullTextView.setOnClickListener(new ActivityClickListener(this));
        packUpView.setOnClickListener(new ActivityClickListener(this));
        // The list loads immediately only for a fragment that is both added and flagged to load.
        // Any other fragment waits for reload.
        if (isAdded() && isLoad) {
            loadGoodsList();
        }
        return rootView;
    }

    /**
     * 刷新备注
     */
    private void refreshRemark() {
        // Three cases. An empty remark hides the remark row. A remark of more than 30 characters
        // shows either its first 30 characters with the full-text link, or the whole text with the
        // pack-up link, according to remarkExpanded. A shorter remark shows in full with neither
        // link. For example, a 45-character remark while collapsed shows characters 0 to 29.
        if (!TextUtils.isEmpty(currentGoods.remark)) {
            remarkLayout.setVisibility(View.VISIBLE);
            if (currentGoods.remark.length() > 30) {
                if (!remarkExpanded) {
                    remarkView.setText(currentGoods.remark.substring(0, 30));
                    fullTextView.setVisibility(View.VISIBLE);
                    packUpView.setVisibility(View.GONE);
                } else {
                    remarkView.setText(currentGoods.remark);
                    fullTextView.setVisibility(View.GONE);
                    packUpView.setVisibility(View.VISIBLE);
                }
            } else {
                remarkView.setText(currentGoods.remark);
                fullTextView.setVisibility(View.GONE);
                packUpView.setVisibility(View.GONE);
            }
        } else {
            remarkLayout.setVisibility(View.GONE);
            // The text is still set even though the row is hidden, so the hidden view does not
            // keep the previous goods' remark.
            remarkView.setText(currentGoods.remark);
            fullTextView.setVisibility(View.GONE);
            packUpView.setVisibility(View.GONE);
        }
    }

    /**
     * 重新加载数据
     */
    public void reload() {
        // Sets the flag and loads whether or not the fragment is added. The isAdded check applies
        // only to the load in onCreateView.
        isLoad = true;
        loadGoodsList();
    }

    /**
     * Reads the persisted cookies and turns them into request headers with the given cookie spec.
     * The HttpClient specs' formatCookies rejects an empty list, so an empty header list is
     * returned directly when no cookie is stored.
     */
    private List<Header> formatStoredCookies(CookieSpecBase cookieSpec) {
        List<Cookie> cookies = new PersistentCookieStore(activity).getCookies();
        return cookies.isEmpty() ? new ArrayList<Header>() : cookieSpec.formatCookies(cookies);
    }

    /**
     * 加载商品列表
     */
    public void loadGoodsList() {
        // Without a network only a toast is shown, and the current list and views stay as they
        // are.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            //添加请求参数
            RequestParams httpParams = new RequestParams();
            httpParams.put("type", typeId);
            httpParams.put("look_user_id", "0");
            httpParams.put("in_type", "1");
            httpParams.put("pageNo", "1");
            // Page 1 with a page size of 9999 asks for the whole category in a single page. No
            // paging exists here.
            httpParams.put("pageSize", "9999");
            httpParams.put("os", "1");
            httpParams.put("ver", "9.55");
            httpParams.put("productid", prefs.getString("productid"));
            // The token field is the stored token with modelid appended, the same as in addGoods
            // and updateGoods.
            httpParams.put("token", prefs.getString("token") + prefs.getString("modelid"));
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            // Posts the parameters to siteBaseUrl plus commodityListUrl, with the stored cookies
            // as headers. The dialog opens in onStart and closes in onFinish.
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.commodityListUrl, formatStoredCookies(cookieSpec),
                    httpParams, null, new JsonHttpResponseHandler(activity) {
                        @Override
                        public void onFinish() {
                            // Runs once the request is done, whatever the outcome. It closes the
                            // dialog opened in onStart and cancels any requests still registered
                            // for the activity.
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(activity, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(loadingDialog, activity);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // Only a 200 status whose result the parser reports as OK is parsed.
                            // Any other reply leaves the list and the views unchanged.
                            if (statusCode == 200) {
                                //解析数据
                                if (JsonDataParser.isResultOk(response)) {
                                    List<GoodsListItemBean> goodsBeen = JsonUtils.parsePaginationData(response, GoodsListItemBean.class);
                                    // An empty result hides the item content and shows the
                                    // empty-item view. goodsList and the adapter keep their
                                    // previous contents in that case.
                                    if (goodsBeen .size () == 0) {
                                        itemContentLayout.setVisibility(View.GONE);
                                        emptyItemView.setVisibility(View.VISIBLE);
                                    } else {
                                        itemContentLayout.setVisibility(View.VISIBLE);
                                        emptyItemView.setVisibility(View.GONE);
                                        // The new list replaces goodsList and goes to the adapter.
                                        // The highlighted id is reset to "", and the adapter is
                                        // set again on the recycler before the refresh.
                                        goodsList.clear();
                                        goodsList = goodsBeen ;
                                        adapter.setGoods(goodsList);
                                        adapter.setSelectedCommodityId("");
                                        goodsRecycler.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The bundle keys "typeId" and "isLoad" must match the keys that onCreate reads.
     */
    public static PlaceOrderAddGoodsFragment newInstance(String typeId, boolean isLoad) {
        PlaceOrderAddGoodsFragment fragment = new PlaceOrderAddGoodsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("typeId", typeId);
        bundle.putBoolean("isLoad", isLoad);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onGoodsClick(GoodsListItemBean goods, int position) {
        // Clicking the goods that is already selected returns at once, so a count or remark the
        // user has typed is not wiped.
        if (currentGoods != null && currentGoods.commodity_id.equals(goods.commodity_id)) return;
        selectedIndex = position;
        currentGoods = goods;
        // The adapter highlights by commodity id, not by position, and then redraws every row.
        adapter.setSelectedCommodityId(goods.commodity_id);
        adapter.notifyDataSetChanged();
        emptyLayout.setVisibility(View.GONE);
        inputLayout.setVisibility(View.VISIBLE);
        goodsNameView.setText(goods.c_name);
        String price = "";
        // The loop does not break, so the price shown is the c_price of the last entry whose
        // c_itemid is "3921". The price stays "" when no entry matches.
        for (int i = 0; i < goods.commodityPrices.size(); i++) {
            if ("3921".equals(goods.commodityPrices.get(i).c_itemid)) {
                price = goods.commodityPrices.get(i).c_price;
            }
        }
        priceView.setText(price);
        refreshRemark();
        if (!TextUtils.isEmpty(goods.specification)) {
            scaleLayout.setVisibility(View.VISIBLE);
            scaleView.setText(goods.specification);
        } else {
            scaleLayout.setVisibility(View.GONE);
        }
        unitView.setText(goods.unit_name);

        // Both inputs are cleared first, so a goods not yet in the cart opens with empty fields.
        countEdit.setText("");
        remarkEdit.setText("");

        // For a goods already in the cart, the count and remark are prefilled from the first
        // matching cart entry. c_count is a double, so a count of 2 shows as "2.0".
        if (((PlaceOrderAddActivity) activity).goodsIdList.contains(goods.commodity_id)) {  //如果已经添加过购物车
            for (int i = 0; i < ((PlaceOrderAddActivity) activity).goodsCarList.size(); i++) {
                if (((PlaceOrderAddActivity) activity).goodsCarList.get(i).commodity_id.equals(goods.commodity_id)) {
                    countEdit.setText(String.valueOf(((PlaceOrderAddActivity) activity).goodsCarList.get(i).c_count));
                    remarkEdit.setText(((PlaceOrderAddActivity) activity).goodsCarList.get(i).remark);
                    return;
                }
            }
        }
    }

    /**
     * 加入购物车
     */
    private void addGoods(final String count, final String remark) {
        // The same network check as loadGoodsList. Without a network nothing is sent and the cart
        // stays unchanged.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();
            params.put("cid", currentGoods.commodity_id);
            // pid is "3921" when any price entry carries that item id, and otherwise an empty pid
            // is sent.
            String price_id = "";
            for (int i = 0; i < currentGoods.commodityPrices.size(); i++){
                if("3921".equals(currentGoods.commodityPrices.get(i).c_itemid)){
                    price_id= "3921";  //价格类型 写死
                    break;
                }
            }
            params.put("pid", price_id);
            params.put("count", count);
            params.put("remark", remark);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            // Final copy so that the anonymous response handler can store the price id in the new
            // cart bean.
            final String price_id2 = price_id;
            // Posts the cart item to siteBaseUrl plus cartAddUrl, with the stored cookies and the
            // same dialog handling as the list load.
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.cartAddUrl, formatStoredCookies(cookieSpec), params,
                    null, new JsonHttpResponseHandler(activity) {
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(activity, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(loadingDialog, activity);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject json) {
                            if (statusCode == 200) {
                                // The server's message is toasted for every 200 reply, whether the
                                // result is OK or not.
                                ToastCompat.makeToast(activity, JsonDataParser.getMessage(json), Toast.LENGTH_SHORT).show();
                                // On an OK result the cart bean is built from the count parsed as
                                // a double (for example "3" becomes 3.0), the remark and
                                // currentGoods' fields. It is then appended to goodsCarList, its
                                // id is appended to goodsIdList, and the host refreshes its goods
                                // count.
                                if (JsonDataParser.isResultOk(json)) {
                                    GoodsShoppingItemBean bean = new GoodsShoppingItemBean();
                                    bean.c_count = Double.parseDouble(count);
                                    bean.remark = remark;
                                    bean.commodity_id = currentGoods.commodity_id;
                                    bean.c_itemid = price_id2;
                                    bean.commodity.c_name = currentGoods.c_name;
                                    bean.commodity.c_pic = currentGoods.c_pic;
                                    bean.commodity.specification = currentGoods.specification;
                                    bean.commodity.unit_name = currentGoods.unit_name;
                                    ((PlaceOrderAddActivity) activity).goodsCarList.add(bean);
                                    ((PlaceOrderAddActivity) activity).goodsIdList.add(currentGoods.commodity_id);
                                    ((PlaceOrderAddActivity) activity).refreshGoodCount();

                                    // Advances to the next goods so the user can enter them one
                                    // after another. With 5 goods, a selectedIndex of 4 clears the
                                    // selection and shows the empty layout, while a selectedIndex
                                    // of 2 moves to index 3.
                                    if (selectedIndex == goodsList.size() - 1) {
                                        emptyLayout.setVisibility(View.VISIBLE);
                                        inputLayout.setVisibility(View.GONE);
                                        selectedIndex = -1;
                                        currentGoods = null;
                                    } else {
                                        // The next goods is highlighted and the input panel is
                                        // refilled the same way onGoodsClick does it, including
                                        // the price taken from the last "3921" entry and the
                                        // remark refresh.
                                        selectedIndex ++;
                                        currentGoods = goodsList.get(selectedIndex);
                                        adapter.setSelectedCommodityId(currentGoods.commodity_id);
                                        adapter.notifyDataSetChanged();
                                        emptyLayout.setVisibility(View.GONE);
                                        inputLayout.setVisibility(View.VISIBLE);
                                        goodsNameView.setText(currentGoods.c_name);
                                        String price = "";
                                        for (int i = 0; i < currentGoods.commodityPrices.size(); i++) {
                                            if ("3921".equals(currentGoods.commodityPrices.get(i).c_itemid)) {
                                                price = currentGoods.commodityPrices.get(i).c_price;
                                            }
                                        }
                                        priceView.setText(price);
                                        refreshRemark();
                                        if (!TextUtils.isEmpty(currentGoods.specification)) {
                                            scaleLayout.setVisibility(View.VISIBLE);
                                            scaleView.setText(currentGoods.specification);
                                        } else {
                                            scaleLayout.setVisibility(View.GONE);
                                        }
                                        unitView.setText(currentGoods.unit_name);

                                        countEdit.setText("");
                                        remarkEdit.setText("");

                                        // Unlike onGoodsClick this loop does not return, so when
                                        // several cart entries share the id, the last one supplies
                                        // the prefilled count and remark.
                                        if (((PlaceOrderAddActivity) activity).goodsIdList.contains(currentGoods.commodity_id)) {  //如果已经添加过购物车
                                            for (int i = 0; i < ((PlaceOrderAddActivity) activity).goodsCarList.size(); i++) {
                                                if (((PlaceOrderAddActivity) activity).goodsCarList.get(i).commodity_id.equals(currentGoods.commodity_id)) {
                                                    countEdit.setText(String.valueOf(((PlaceOrderAddActivity) activity).goodsCarList.get(i).c_count));
                                                    remarkEdit.setText(((PlaceOrderAddActivity) activity).goodsCarList.get(i).remark);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // A non-200 status shows the generic data failure toast, and the
                                // selection and cart stay as they were.
                                ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, json);
                        }
                    });
        } else {
            ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 更新商品
     */
    private void updateGoods(final String count, final String remark) {
        // Sends the same parameters as addGoods, but to cartUpdateUrl, for a commodity whose id is
        // already in goodsIdList.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();
            params.put("cid", currentGoods.commodity_id);
            String price_id = "";
            for (int i = 0; i < currentGoods.commodityPrices.size(); i++){
                if("3921".equals(currentGoods.commodityPrices.get(i).c_itemid)){
                    price_id= "3921";  //价格类型 写死
                    break;
                }
            }
            params.put("pid", price_id);
            params.put("count", count);
            params.put("remark", remark);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            // Final copy for the response handler, the same as in addGoods.
            final String price_id2 = price_id;
            // Posts to siteBaseUrl plus cartUpdateUrl, with the stored cookies and the same dialog
            // show and dismiss steps.
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.cartUpdateUrl, formatStoredCookies(cookieSpec), params,
                    null, new JsonHttpResponseHandler(activity) {
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(activity, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(loadingDialog, activity);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject json) {
                            if (statusCode == 200) {
                                // As in addGoods, the server message is toasted for any 200 reply
                                // before the result is checked.
                                ToastCompat.makeToast(activity, JsonDataParser.getMessage(json), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(json)) {
                                    GoodsShoppingItemBean bean = new GoodsShoppingItemBean();
                                    bean.c_count = Double.parseDouble(count);
                                    bean.remark = remark;
                                    bean.commodity_id = currentGoods.commodity_id;
                                    bean.c_itemid = price_id2;
                                    bean.commodity.c_name = currentGoods.c_name;
                                    bean.commodity.c_pic = currentGoods.c_pic;
                                    bean.commodity.specification = currentGoods.specification;
                                    bean.commodity.unit_name = currentGoods.unit_name;
                                    // The new bean replaces the first cart entry with the same
                                    // commodity id. goodsIdList already holds the id and is left
                                    // as it is, and the host's goods count is not refreshed here.
                                    for(int i = 0; i < ((PlaceOrderAddActivity) activity).goodsCarList.size(); i++) {  //修改购物车中的商品信息
                                        if (((PlaceOrderAddActivity) activity).goodsCarList.get(i).commodity_id.equals(currentGoods.commodity_id)){
                                            ((PlaceOrderAddActivity) activity).goodsCarList.set(i, bean);
                                            break;
                                        }
                                    }
                                    // The same advance as in addGoods. After the last goods the
                                    // selection is cleared, and otherwise the next goods in
                                    // goodsList is selected and its panel filled.
                                    if (selectedIndex == goodsList.size() - 1) {
                                        emptyLayout.setVisibility(View.VISIBLE);
                                        inputLayout.setVisibility(View.GONE);
                                        selectedIndex = -1;
                                        currentGoods = null;
                                    } else {
                                        selectedIndex ++;
                                        currentGoods = goodsList.get(selectedIndex);
                                        adapter.setSelectedCommodityId(currentGoods.commodity_id);
                                        adapter.notifyDataSetChanged();
                                        emptyLayout.setVisibility(View.GONE);
                                        inputLayout.setVisibility(View.VISIBLE);
                                        goodsNameView.setText(currentGoods.c_name);
                                        String price = "";
                                        for (int i = 0; i < currentGoods.commodityPrices.size(); i++) {
                                            if ("3921".equals(currentGoods.commodityPrices.get(i).c_itemid)) {
                                                price = currentGoods.commodityPrices.get(i).c_price;
                                            }
                                        }
                                        priceView.setText(price);
                                        refreshRemark();
                                        if (!TextUtils.isEmpty(currentGoods.specification)) {
                                            scaleLayout.setVisibility(View.VISIBLE);
                                            scaleView.setText(currentGoods.specification);
                                        } else {
                                            scaleLayout.setVisibility(View.GONE);
                                        }
                                        unitView.setText(currentGoods.unit_name);

                                        countEdit.setText("");
                                        remarkEdit.setText("");

                                        // Prefills the next goods from the cart when it is already
                                        // there. Without a return, the last matching entry wins.
                                        if (((PlaceOrderAddActivity) activity).goodsIdList.contains(currentGoods.commodity_id)) {  //如果已经添加过购物车
                                            for (int i = 0; i < ((PlaceOrderAddActivity) activity).goodsCarList.size(); i++) {
                                                if (((PlaceOrderAddActivity) activity).goodsCarList.get(i).commodity_id.equals(currentGoods.commodity_id)) {
                                                    countEdit.setText(String.valueOf(((PlaceOrderAddActivity) activity).goodsCarList.get(i).c_count));
                                                    remarkEdit.setText(((PlaceOrderAddActivity) activity).goodsCarList.get(i).remark);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // A non-200 status toasts the data failure string, and the cart
                                // entry stays as it was.
                                ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, json);
                        }
                    });
        } else {
            ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
