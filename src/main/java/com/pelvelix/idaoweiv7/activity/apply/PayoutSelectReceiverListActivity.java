/*
 * Shows the user's saved payees in a list, lets the user add or delete one, and hands the tapped
 * payee back to the calling screen. initView creates the empty receivers list and the adapter, and
 * initData fetches the list from the server. The receivers list is then shared by the adapter, the
 * context-menu delete, the add result and the item click, which all index or edit it by position.
 * Adding opens another screen for a result. A long press offers delete, which posts to the server
 * and drops the row only on an OK reply. Tapping a row packs its bank fields into an intent and
 * finishes.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseListActivity;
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
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * Both listener interfaces are implemented because initView wraps this activity in
 * ActivityClickListener for the top-bar buttons and in ItemClickListener for the list rows.
 */
public class PayoutSelectReceiverListActivity extends BaseListActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView tvTitle;
    private ImageView ivPlus;
    private TextView tvBack;

    private ListView listView;

    private PayoutReceiverAdapter adapter;

    /**
     * Backing list for the adapter: replaced by each successful load, appended to on add and
     * shrunk on delete, so context-menu and click positions index straight into it.
     */
    private List<PayoutReceiverBean> receivers;

    /**
     * Request code for the add screen; onActivityResult matches on it to append the returned bean.
     */
    private final int requestCodeAdd = 11;
    /**
     * Used as the item ID of the delete context-menu entry, which onContextItemSelected switches
     * on.
     */
    private final int requestCodeDelete = 12;

    /**
     * 访问网络获取收款方列表
     */
    private void loadReceivers() {
        // Without a network only a no-network toast is shown and the current list is left as it
        // is.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("payee_type", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored modelid appended directly, with
            // no separator between them.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // Formats the cookies kept in PersistentCookieStore into request headers so the post
            // carries the saved session.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.payeeFindUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {

                @Override
                public void onStart() {
                    // The progress dialog stays up from onStart until onFinish dismisses it,
                    // whatever the outcome of the request.
                    AppUtils.showDialog(PayoutSelectReceiverListActivity.this.mProgressDialog, PayoutSelectReceiverListActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(PayoutSelectReceiverListActivity.this.mProgressDialog);
                    // After the dialog closes, any requests still registered for this context are
                    // cancelled too.
                    PayoutSelectReceiverListActivity.this.mAsyncHttpClient.cancelRequests(PayoutSelectReceiverListActivity.this.context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // The list is replaced only when the status is 200 and the payload reports
                    // success; otherwise the existing rows stay. The parsed array becomes the new
                    // receivers, and the adapter is set on the list again so the view shows it.
                    if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                        receivers = JsonUtils.parseDataArray(response, PayoutReceiverBean.class);
                        adapter.setReceivers(receivers);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 访问网络删除收款方
     */
    private void deleteReceiver(final PayoutReceiverBean receiver) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            // The server identifies the payee by payee_id; the remaining parameters are built the
            // same way as in loadReceivers.
            params.put("payee_id", receiver.payee_id);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.payeeDeleteUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onStart() {
                    AppUtils.showDialog(PayoutSelectReceiverListActivity.this.mProgressDialog, PayoutSelectReceiverListActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    PayoutSelectReceiverListActivity.this.mAsyncHttpClient.cancelRequests(PayoutSelectReceiverListActivity.this.context, true);
                    AppUtils.dismissDialog(PayoutSelectReceiverListActivity.this.mProgressDialog);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // On status 200 the server's message is always shown, but the local row is
                    // removed only when the result is OK, so a refused delete leaves the row in
                    // place.
                    if (statusCode == 200) {
                        ToastCompat.makeToast(PayoutSelectReceiverListActivity.this.context, JsonDataParser.getMessage(response),
                                Toast.LENGTH_SHORT).show();
                        if(JsonDataParser.isResultOk(response)){
                            receivers.remove(receiver);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Any other status shows a generic failure toast and leaves the list
                        // unchanged.
                        ToastCompat.makeToast(PayoutSelectReceiverListActivity.this.context, R.string.data_fail,
                                Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payout_select_receiver_list;
    }

    @Override
    protected void initData() {
        // The success callback writes into adapter and receivers, so both must already exist from
        // initView when this load completes.
        loadReceivers();
    }

    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        tvTitle = (TextView) findView(R.id.include_topbar_tv_title);
        ivPlus = (ImageView) findView(R.id.include_topbar_iv_plus);
        tvBack = (TextView) findView(R.id.include_topbar_tv_back);

        listView = getListView();

        tvTitle.setText(R.string.payout_select_receiver_tv_title);

        adapter = new PayoutReceiverAdapter(context);
        // Starts empty so add results and row clicks have a list to work on before the first load
        // returns.
        receivers = new ArrayList<PayoutReceiverBean>();

        ivPlus.setVisibility(View.VISIBLE);
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new ActivityClickListener(this));
        ivPlus.setOnClickListener(new ActivityClickListener(this));
        listView.setOnItemClickListener(new ItemClickListener(this));
        // Registering this activity makes a long press on a row build the context menu in
        // onCreateContextMenu.
        listView.setOnCreateContextMenuListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the add screen's result, and only when it carries data. The returned bean
        // is appended, and the adapter is set on the list again. Every other result goes to the
        // superclass.
        if (requestCode == requestCodeAdd && data != null) {
            PayoutReceiverBean bean = (PayoutReceiverBean) data.getSerializableExtra("bean");
            receivers.add(bean);
            adapter.setReceivers(receivers);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, requestCodeDelete, 0, context.getString(R.string.delete));
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // position is the long-pressed row, used as an index into receivers; this matches because
        // the adapter was last filled from receivers.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = menuInfo.position;
        switch (item.getItemId()) {
            case requestCodeDelete:
                deleteReceiver(receivers.get(position));
                break;
            default:
                return super.onContextItemSelected(item);
        }
        // Returning true marks the delete item as handled.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_iv_plus:
                // The add screen's answer comes back through onActivityResult under
                // requestCodeAdd.
                startActivityForResult(new Intent(context, PayoutSelectReceiverAddActivity.class), requestCodeAdd);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(context, PayoutAddActivity.class);
        // Joins code_number, bank_name and open_bank with "||||". For example "6222", "BankA",
        // "BranchB" gives "6222||||BankA||||BranchB". A null field turns into the text "null".
        String payeeInfo = receivers.get(i).code_number + "||||" + receivers.get(i).bank_name + "||||" + receivers.get(i).open_bank;
        String payeeName = receivers.get(i).nickname;
        intent.putExtra("payee_info", payeeInfo);
        intent.putExtra("name", payeeName);
        // Result code 11 and the payee_info and name extras go back to the activity that started
        // this one, then this screen closes.
        setResult(11, intent);
        finish();
    }
}
