/*
 * Lets the user pick media price options from the advertising shopping cart and hands the picks
 * back to the order-add screen. initView binds the views and stores the list view, so it must run
 * before initData. initData first shows whatever a caller placed in the static mediaList, then
 * loadShoppingList posts to the cart endpoint and replaces those items with the server's list.
 * Selection lives in the adapter as a map keyed by price_id, which row taps, the select-all row
 * and the confirm button all read or change.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ItemClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseListActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class SelectAdvertisingShoppingActivity extends BaseListActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvConfirm;
    @BindView(R.id.advertising_select_advertising_shopping_bottom_ll)
    LinearLayout llBottom;
    @BindView(R.id.advertising_select_advertising_shopping_cb_all)
    CheckBox cbAll;
    @BindView(R.id.advertising_select_advertising_shopping_tv_media_count)
    TextView tvMediaCount;
    @BindView(R.id.advertising_select_advertising_shopping_tv_price)
    TextView tvPrice;

    private ListView listView;

    /**
     * The adapter owns both the displayed items and the selected-items map; every handler below
     * goes through it rather than keeping its own state.
     */
    private AdvertisingSelectShoppingListAdapter shoppingAdapter;

    /**
     * Static so a caller can fill it before starting this activity; its items are shown before the
     * network reply arrives.
     */
    public static List<AdvertisingShoppingItemBean> mediaList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advertising_select_advertising_shopping;
    }

    @Override
    protected void initData() {
        tvTitle.setText(R.string.advertising_deliveryorders_info_medias);
        shoppingAdapter = new AdvertisingSelectShoppingListAdapter(context, llBottom, cbAll, tvMediaCount, tvPrice);
        // Cached items are shown at once, before the network reply arrives and replaces them
        // through updateItems.
        shoppingAdapter.addItems(mediaList);
        listView.setAdapter(shoppingAdapter);
        shoppingAdapter.notifyDataSetChanged();
        loadShoppingList();
    }

    private void loadShoppingList() {
        // With no network the toast is shown and no request is made, so the list keeps only the
        // mediaList items.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("c_type", "3");
        params.put("p_status", "1,2,5");
        params.put("os", "1");
        params.put("ver", "9.55");
        params.put("productid", mSharedPreferencesHelper.getString("productid"));
        // The token parameter is the stored token with the model id appended directly, with no
        // separator.
        params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

        CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        // Cookies from the persistent store are formatted into a header value only when the store
        // has any; an empty store sends null.
        mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.cartListUrl, cookieStore.getCookies().isEmpty() ? null : cookieSpecBase.formatCookies(cookieStore.getCookies()), params, null, new JsonHttpResponseHandler(context) {
            @Override
            public void onStart() {
                AppUtils.showDialog(SelectAdvertisingShoppingActivity.this.mProgressDialog, SelectAdvertisingShoppingActivity.this);
                super.onStart();
            }

            @Override
            public void onFinish() {
                AppUtils.dismissDialog(SelectAdvertisingShoppingActivity.this.mProgressDialog);
                // After this request finishes, any other requests still tied to this context are
                // cancelled too.
                SelectAdvertisingShoppingActivity.this.mAsyncHttpClient.cancelRequests(SelectAdvertisingShoppingActivity.this.context, true);
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject obj) {
                // A 200 reply whose result flag is not ok changes nothing and shows no toast here;
                // only a non-200 status shows the data-fail message.
                if (statusCode == 200) {
                    if (JsonDataParser.isResultOk(obj)) {
                        List<AdvertisingShoppingItemBean> shoppingItems = JsonUtils.parseDataArray(obj, AdvertisingShoppingItemBean.class);
                        shoppingAdapter.updateItems(shoppingItems);
                        shoppingAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastCompat.makeToast(SelectAdvertisingShoppingActivity.this.context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(statusCode, obj);
            }
        });
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        listView = getListView();
        listView.setOnItemClickListener(new ItemClickListener(this));
        tvBack.setVisibility(View.VISIBLE);
        tvConfirm.setText(R.string.confirm);
        tvConfirm.setVisibility(View.VISIBLE);
    }

    /**
     * 监听点击事件
     */
    @OnClick({R.id.include_topbar_tv_back, R.id.include_topbar_tv_right_button, R.id.advertising_select_advertising_shopping_ll_all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.advertising_select_advertising_shopping_ll_all:
                // Select-all is decided from the check box state before the refresh: a checked box
                // means everything was selected, so the cleared map stays empty; an unchecked box
                // refills it with every item.
                shoppingAdapter.getSelectedItems().clear();
                if (!cbAll.isChecked()) {
                    for (int i = 0; i < shoppingAdapter.getShoppingItems().size(); i++) {
                        AdvertisingShoppingItemBean itemBean = shoppingAdapter.getShoppingItems().get(i);
                        // Items sharing a price_id occupy one map slot, and the later one replaces
                        // the earlier; for example, three items with two distinct price_ids leave
                        // two selections.
                        shoppingAdapter.getSelectedItems().put(itemBean.mediaPrice.price_id, shoppingAdapter.getShoppingItems().get(i));
                    }
                }
                shoppingAdapter.notifyDataSetChanged();
                break;
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                List<AdvertisingShoppingItemBean> itemBeans = new ArrayList<>();
                for (Map.Entry<String, AdvertisingShoppingItemBean> stringAdvertisingShoppingItemBeanEntry : shoppingAdapter.getSelectedItems().entrySet()) {
                    itemBeans.add(stringAdvertisingShoppingItemBeanEntry.getValue());
                }
                // Confirming with nothing selected shows a hint and stays on this screen.
                if (itemBeans.size() == 0) {
                    ToastCompat.makeToast(context, R.string.advertising_shopping_order_add_medias_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The chosen list goes through a static field rather than the intent; only the
                // displayed price text travels as the "price" extra.
                AdvertisingShoppingOrderAddActivity.selectedItems = itemBeans;
                Intent intent = new Intent(context, AdvertisingShoppingOrderAddActivity.class);
                intent.putExtra("price", tvPrice.getText().toString());
                // Result code 11 and the "price" extra are the reply given to whoever started this
                // screen for a result.
                setResult(11, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the shared static list here stops the next launch from showing this session's
        // seeded items.
        mediaList.clear();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AdvertisingShoppingItemBean itemBean = shoppingAdapter.getShoppingItems().get(position);
        // Tapping a row toggles its price_id in the selection map and redraws the list so the
        // check state updates.
        if (shoppingAdapter.getSelectedItems().containsKey(itemBean.mediaPrice.price_id)) {
            shoppingAdapter.getSelectedItems().remove(itemBean.mediaPrice.price_id);
        } else {
            shoppingAdapter.getSelectedItems().put(itemBean.mediaPrice.price_id, itemBean);
        }
        shoppingAdapter.notifyDataSetChanged();
    }

}
