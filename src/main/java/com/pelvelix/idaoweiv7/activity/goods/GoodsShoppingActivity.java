/*
 * Shows the user's shopping cart, lets them tick items and check them out, and removes items that
 * are paid for, deleted or moved to favourites. onResume loads the cart from the server, and the
 * adapter keeps the ticked items in a map that every later action reads. Checkout leaves this
 * activity for delivery or agent orders. Pickup on site waits for a fresh location fix: the
 * location broadcast reaches LocationReceiver, which posts to refreshHandler, which calls
 * submitOrder. Delete and favourite come from the list's context menu, and a favourite that
 * succeeds is then deleted from the cart.
 */
package com.pelvelix.idaoweiv7.activity.goods;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.attendance.LocationRecord;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackListActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.LocationHelper;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONArray;
import org.json.JSONObject;

/**商品 购物车
 */
public class GoodsShoppingActivity extends SwipeBackListActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    private Context context;
    private AsyncHttpClient httpClient;
    private LoadingDialog loadingDialog;
    private PrefsStore prefs;
    /**
     * totalView and totalPointView are passed to the adapter and never written here, but
     * submitOrder reads their text as the order sum, so the sent value is whatever they show.
     */
    private TextView titleView,        // 标题文本
              totalView,        // 总金额
              totalPointView,
              shoppingButton;   // 结算按钮
    private ListView listView;        // 列表视图
    private LinearLayout allLayout,    // 全选按钮布局
                    bottomLayout; // 底部按钮布局
    private CheckBox allCheckBox;     // 全选复选框
    private GoodsShoppingCartAdapter adapter;           // 购物车适配器
    private Dialog choiceDialog;     // 结算方式选择对话框
    /**
     * Replaced by a new list on each successful loadCart; onItemClick indexes it by list position.
     */
    private List<GoodsShoppingItemBean> items = new ArrayList<GoodsShoppingItemBean>();            // 商品列表
    /**
     * Set only by a successful favourite response; the favourite request's onFinish reads it to
     * decide whether to go on and delete the item.
     */
    private boolean favoriteSucceeded = false; // 收藏是否已成功
    private LocationHelper syncManager;        // 获取位置工具对象
    private LocationReceiver locationReceiver = null;  // 位置接收器
    private IDaoweiApplication app;

    /**
     * Also used as the message code that LocationReceiver sends to refreshHandler, so the value
     * must match in both places.
     */
    private final int menuDeleteId = 11;
    private final int sendRequestCode = 12;
    private final int agentRequestCode = 13;
    /**
     * Stops a second location broadcast from starting a second order. LocationReceiver clears it
     * before posting; submitOrder sets it back on finish, when there is no network, and on an
     * exception.
     */
    private boolean refreshAllowed = true;
    /**
     * Created on the main thread, so handleMessage runs there and submitOrder can touch views.
     * Location listening is stopped before the submit, and the fix time is recorded so that a
     * later pickup can reuse this location without a new fix.
     */
    private Handler refreshHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case menuDeleteId:
                    unregisterLocationReceiver();
                    syncManager.stopLocation(0);
                    app.setLocationTime(System.currentTimeMillis());
                    submitOrder();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Any return from the delivery or agent checkout that carries data counts as done, whatever
     * the resultCode, and the ticked items are dropped from the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if ((requestCode == sendRequestCode || requestCode == agentRequestCode) && data != null) {
            removeSelectedItems();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back is handed to the parent, so this activity must run as a child of GoodsActivity, or the
     * cast fails.
     */
    @Override
    public void onBackPressed() {
        ((GoodsActivity) getParent()).closeActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.goods_shopping_tv_shopping: // 结算

            // User types 2 and 3 skip the choice dialog and go straight to the agent/customer
            // checkout. Every other type, a missing value included, gets the delivery or pickup
            // choice.
            int type = prefs.getInt("u_type");

            if (type == 2 || type == 3) {
                ArrayList<GoodsShoppingItemBean> list = new ArrayList<GoodsShoppingItemBean>();

                // Copies the ticked beans into an ArrayList, because the intent needs a concrete
                // list. The adapter's map has no fixed order, so the list order is not defined.
                for (Entry<String, GoodsShoppingItemBean> item : adapter.getCheckedItems().entrySet()) {
                    list.add(item.getValue());
                }

                Intent intent = new Intent(context, GoodsShoppingAgentAndCustomerSendActivity.class);
                intent.putExtra("list", list);
                startActivityForResult(intent, agentRequestCode);
            } else {

                showChoiceDialog();
            }

            break;

        case R.id.goods_shopping_ll_all:    // 全选

            // Works as a toggle: the map is emptied first, then filled only if the box was
            // unticked before the tap. Keys join commodity_id and c_itemid, so "105" and "3" give
            // "1053", and two prices of one product stay separate entries.
            adapter.getCheckedItems().clear();
            if (!allCheckBox.isChecked()) {
                for (int i = 0; i < items.size(); i++) {
                    adapter.getCheckedItems().put(items.get(i).commodity_id + items.get(i).c_itemid, items.get(i));
                }
            }
            adapter.notifyDataSetChanged();

            break;

        // The dialog is cancelled before leaving, so it does not stay on screen behind the
        // delivery checkout.
        case R.id.dialog_goods_shopping_add_send: // 物流配送结算
            choiceDialog.cancel();
            ArrayList<GoodsShoppingItemBean> list = new ArrayList<GoodsShoppingItemBean>();

            for (Entry<String, GoodsShoppingItemBean> item : adapter.getCheckedItems().entrySet()) {
                list.add(item.getValue());
            }

            Intent intent = new Intent(context, GoodsShoppingSendActivity.class);
            intent.putExtra("list", list);
            startActivityForResult(intent, sendRequestCode);
            break;

        // The loading dialog is shown here rather than in a request's onStart, because the wait
        // for a location fix also comes before the request.
        case R.id.dialog_goods_shopping_add_self: // 现场提货结算
            choiceDialog.cancel();
            AppUtils.showDialog(loadingDialog, GoodsShoppingActivity.this);

            if (NetworkUtil.isNetworkAvailable(context)) {
                // A new fix is requested only when no location is cached or
                // AppUtils.isWithinFiveMinutes rejects its timestamp. Otherwise the cached one is
                // used at once, and submitOrder runs without touching refreshAllowed.
                if (app.getLocation() == null || !AppUtils.isWithinFiveMinutes(app.getLocationTime())) {
                    registerLocationReceiver();
                    syncManager.setMode(0);
                    syncManager.startLocation();
                } else {
                    submitOrder();
                }
            } else {
                AppUtils.dismissDialog(loadingDialog);
                ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT)
                        .show();
            }
            break;

        default:
            break;
        }
    }

    /**
     * Context menu ids: 11 deletes the adapter's selected item, 12 moves it to favourites, and any
     * other id goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        switch (item.getItemId()) {
        case menuDeleteId:
            deleteItem(adapter.getSelectedItem());
            return true;

        case 12:
            favoriteItem(adapter.getSelectedItem());
            return true;

        default:
            break;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_shopping);

        context = this;
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        loadingDialog = LoadingDialog.createDialog(context);
        // The preference store is the source of u_type, productid, token and modelid, which every
        // request below reads.
        prefs = new PrefsStore(context, "IDaoweiV7");
        ((IDaoweiApplication) getApplication()).addActivity(this);
        app = (IDaoweiApplication) getApplication();

        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        totalView = (TextView) findViewById(R.id.goods_shopping_tv_totle);
        totalPointView = (TextView) findViewById(R.id.goods_shopping_tv_totle_point);
        shoppingButton = (TextView) findViewById(R.id.goods_shopping_tv_shopping);
        allLayout = (LinearLayout) findViewById(R.id.goods_shopping_ll_all);
        bottomLayout = (LinearLayout) findViewById(R.id.goods_shopping_bottom_ll);
        allCheckBox = (CheckBox) findViewById(R.id.goods_shopping_cb_all);
        listView = (ListView) getListView();

        // The adapter gets the checkout button, the select-all box, both total views and the
        // bottom bar.
        adapter = new GoodsShoppingCartAdapter(context, shoppingButton, allCheckBox, totalView, totalPointView,
                bottomLayout);

        titleView.setText(R.string.goods_tv_shopping);

        // Clicks are wrapped in ActivityClickListener, which gets this activity as its target; the
        // same is done for the dialog buttons in showChoiceDialog.
        shoppingButton.setOnClickListener(new ActivityClickListener(this));
        allLayout.setOnClickListener(new ActivityClickListener(this));
        listView.setOnItemClickListener(new ItemClickListener(this));

        // A single helper is kept for the activity's lifetime, so onPause and refreshHandler stop
        // the same location session that onClick started.
        syncManager = new LocationHelper(getApplicationContext(), app, null);
    }

    @Override
    protected void onDestroy() {
        // Clears the image loader's in-memory cache, since the cart's item images are not needed
        // once the activity is gone.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    /**
     * Opens the detail page for the tapped row. position indexes the items field, so this assumes
     * the adapter shows that same list in the same order.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, GoodsGoodsInfoActivity.class);
        intent.putExtra("commodity_id", items.get(position).commodity_id);
        context.startActivity(intent);
    }

    /**
     * Cancels this context's pending requests, so no response handler touches the views later. It
     * also drops any location wait in progress, so a pickup order started before the pause is not
     * sent.
     */
    @Override
    protected void onPause() {
        AppUtils.dismissDialog(loadingDialog);
        httpClient.cancelRequests(context, true);

        unregisterLocationReceiver();
        syncManager.stopLocation(0);

        super.onPause();
    }

    /**
     * Runs before super.onResume and on every resume, so returning from a detail page or a
     * checkout shows the server's current cart.
     */
    @Override
    protected void onResume() {

        loadCart();
        super.onResume();
    }

    /**
     * Sends a pickup order built from the ticked items and the cached location. Reached from
     * refreshHandler after a fix, or straight from the pickup click when the cached location is
     * still valid.
     */
    private void submitOrder() {
        try {
            if (NetworkUtil.isNetworkAvailable(context)) {

                RequestParams params = new RequestParams();
                // The two label texts are joined with no separator, so "58.00" and an empty point
                // label give "58.00".
                params.put("osum", totalView.getText().toString() + totalPointView.getText().toString());

                JSONArray orderArray = new JSONArray();
                // 获取已选中的项，并创建JSONOBJECT
                for (Entry<String, GoodsShoppingItemBean> shoppingItem : adapter.getCheckedItems().entrySet()) {
                    GoodsShoppingItemBean item = shoppingItem.getValue();
                    JSONObject object = new JSONObject();
                    // commodity_id and unit_id must be numeric strings. A NumberFormatException,
                    // or a null commodity, lands in the catch below, which shows no toast.
                    object.put("commodity_id", Integer.parseInt(item.commodity_id));
                    object.put("price", item.commodity.u_price);
                    object.put("price_id", item.c_itemid);
                    object.put("remark", "");
                    object.put("unit_id", Integer.parseInt(item.commodity.unit_id));
                    object.put("count", item.c_count);
                    orderArray.put(object);
                }

                params.put("details", orderArray.toString());
                // Location data comes from app.getLocation() and the stored preferences, so this
                // needs a fix to have been cached first.
                params.put("data", new LocationRecord().recordLocation(app.getLocation(), prefs).toString());
                params.put("offset", "0");
                params.put("pointtype", "5");
                params.put("status", "0");
                params.put("otype", "2");

                params.put("gettype", "1");

                params.put("os", "1");
                params.put("ver", "9.55");
                params.put("productid", prefs.getString("productid"));
                // The token sent is the stored token with modelid appended; every request in this
                // activity builds it this way.
                params.put("token", prefs.getString("token") + prefs.getString("modelid"));

                // Cookies from the persistent store are formatted into one string by
                // BrowserCompatSpec and sent with the request.
                BrowserCompatSpec bcs = new BrowserCompatSpec();
                httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.orderCreateOrUpdateUrl,
                        bcs.formatCookies(new PersistentCookieStore(context).getCookies()), params,
                        null, new JsonHttpResponseHandler(context) {

                    // Runs on success and on failure alike, so this is where refreshAllowed is
                    // reset and the loading dialog closed for the network path.
                    public void onFinish() {
                        refreshAllowed = true;
                        AppUtils.dismissDialog(loadingDialog);
                        httpClient.cancelRequests(context, true);
                        super.onFinish();
                    }

                    public void onSuccess(int statusCode, JSONObject response) {
                        if (statusCode == 200) {
                            ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                            // The server's message is shown either way, but items leave the list
                            // only when the result is OK.
                            if (JsonDataParser.isResultOk(response))
                                removeSelectedItems();
                        } else {
                            ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                        }

                        super.onSuccess(statusCode, response);
                    }

                });

            } else {
                // Without a network, refreshAllowed must still be reset, or a later location
                // broadcast would be ignored.
                refreshAllowed = true;
                AppUtils.dismissDialog(loadingDialog);
                ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            refreshAllowed = true;
            AppUtils.dismissDialog(loadingDialog);
        }

    }

    /**
     * 注册位置接收器
     */
    private void registerLocationReceiver() {
        // The null check stops a second registration when pickup is tapped again while a fix is
        // pending.
        if (locationReceiver == null) {
            locationReceiver = new LocationReceiver();

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.pelvelix.idaoweiv7.location");
            registerReceiver(locationReceiver, intentFilter);
        }
    }

    /**
     * 显示结算方式选择对话框
     */
    private void showChoiceDialog() {
        // A new dialog is built on each checkout, bottom-styled and full width, and it can be
        // dismissed by touching outside. Its buttons lead back to onClick.
        choiceDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        choiceDialog.setContentView(R.layout.dialog_goods_shopping_add_choice);
        choiceDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        choiceDialog.setCanceledOnTouchOutside(true);

        Button sendButton = (Button) choiceDialog.findViewById(R.id.dialog_goods_shopping_add_send);
        Button selfButton = (Button) choiceDialog.findViewById(R.id.dialog_goods_shopping_add_self);

        selfButton.setOnClickListener(new ActivityClickListener(this));
        sendButton.setOnClickListener(new ActivityClickListener(this));

        choiceDialog.show();
    }

    /**
     * 取消注册位置接收器
     */
    private void unregisterLocationReceiver() {
        // Nulling the field makes a second call a no-op. This matters because refreshHandler and
        // onPause may both unregister, and unregisterReceiver throws for a receiver that is not
        // registered.
        if (locationReceiver != null) {
            unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
    }

    /**
     * 移除已结算项
     */
    private void removeSelectedItems() {
        // Beans are removed from items by equality with the map's values. The map is then cleared,
        // so the next checkout starts with nothing ticked.
        for (Entry<String, GoodsShoppingItemBean> shoppingItem : adapter.getCheckedItems().entrySet()) {
            items.remove(shoppingItem.getValue());
        }
        adapter.getCheckedItems().clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * 加载购物车数据的方法
     */
    private void loadCart() {
        // Without a network only a toast is shown, and the list keeps whatever it last held.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));

            BrowserCompatSpec bcs = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.cartListUrl,
                    bcs.formatCookies(new PersistentCookieStore(context).getCookies()), params,
                    null, new JsonHttpResponseHandler(context) {

                        public void onFinish() {
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        public void onStart() {
                            AppUtils.showDialog(loadingDialog,GoodsShoppingActivity.this);
                            super.onStart();
                        }

                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // A 200 response without an OK result changes nothing and
                                    // shows no message. An OK result replaces the list, and the
                                    // adapter is set again on each load.
                                    items = JsonUtils.parseDataArray(response, GoodsShoppingItemBean.class);

                                    adapter.setItems(items);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastCompat.makeToast(context,
                                        R.string.data_fail,
                                        Toast.LENGTH_SHORT).show();
                            }

                            super.onSuccess(statusCode, response);
                        }

                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 删除项
     * @param item 要删除的项
     */
    private void deleteItem(final GoodsShoppingItemBean item) {
        // The server call takes the commodity id as cids and the price id as pid, so it removes
        // just that price entry from the cart.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("cids", item.commodity_id);
            params.put("pid", item.c_itemid);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));

            BrowserCompatSpec bcs = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.cartDeleteUrl,
                    bcs.formatCookies(new PersistentCookieStore(context).getCookies()), params,
                    null, new JsonHttpResponseHandler(context) {

                        public void onFinish() {
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        public void onStart() {
                            AppUtils.showDialog(loadingDialog,GoodsShoppingActivity.this);
                            super.onStart();
                        }

                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // The item is removed from the local list only after the
                                    // server confirms the delete, so a failed delete leaves the
                                    // row in place.
                                    items.remove(item);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastCompat.makeToast(context,
                                        R.string.data_fail,
                                        Toast.LENGTH_SHORT).show();
                            }

                            super.onSuccess(statusCode, response);
                        }

                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 收藏项
     * @param item 要收藏的项
     */
    private void favoriteItem(final GoodsShoppingItemBean item) {
        // Reached from the context menu. The favourite is added first, and the cart entry is
        // deleted only after that succeeds.
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Reset before each request, so a success left over from an earlier favourite cannot
            // trigger a delete.
            favoriteSucceeded = false;
            RequestParams params = new RequestParams();
            params.put("fav_type", "1");
            params.put("obj_id", item.commodity_id);
            params.put("remark", "");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));

            BrowserCompatSpec bcs = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.favoriteAddUrl,
                    bcs.formatCookies(new PersistentCookieStore(context).getCookies()), params,
                    null, new JsonHttpResponseHandler(context) {

                        public void onFinish() {
                            // On success the loading dialog stays open and pending requests are
                            // not cancelled, because deleteItem starts a second request right
                            // away. Its own onFinish closes the dialog.
                            if (favoriteSucceeded) {
                                deleteItem(item);
                            } else {
                                AppUtils.dismissDialog(loadingDialog);
                                httpClient.cancelRequests(context, true);
                            }
                            super.onFinish();
                        }

                        public void onStart() {
                            AppUtils.showDialog(loadingDialog,GoodsShoppingActivity.this);
                            super.onStart();
                        }

                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    favoriteSucceeded = true;
                                    // Marks the bean locally as a favourite, so it shows as one
                                    // without reloading.
                                    item.commodity.isfavorite = 1;
                                }
                            } else {
                                ToastCompat.makeToast(context,
                                        R.string.data_fail,
                                        Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }

                    });

        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Listens for the action that the location helper's fix is expected to broadcast, and is
     * registered only while a pickup order waits for a fix.
     */
    private class LocationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {
            // Only the first matching broadcast is acted on: the flag is cleared before posting,
            // so repeated fixes do not queue more orders before submitOrder resets it.
            if (intent.getAction().equals("com.pelvelix.idaoweiv7.location") && refreshAllowed) {
                refreshAllowed = false;
                refreshHandler.sendEmptyMessage(menuDeleteId);
            }
        }
    }
}
