/*
 * Shows the user's advertising cart as a checkable list and lets them select rows, delete the
 * selected ones on the server, or carry them on to order creation. Each onResume posts to the cart
 * list URL and hands the parsed beans to AdvertisingShoppingListAdapter. The adapter shares the
 * same list object and owns the selection map keyed by price_id. Row taps, the select-all row, and
 * the delete and buy buttons all edit or read that map and then call the adapter's
 * notifyDataSetChanged. That call prunes the map to the current items and refreshes the bottom
 * bar, delete icon, count and total. The static instance field is set in initData and cleared in
 * onDestroy.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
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
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告购物车
 */

public class AdvertisingShoppingActivity extends BaseListActivity implements AdapterView.OnItemClickListener {

    /**
     * Points at the live activity from initData until onDestroy, and is null before and after that
     * span.
     */
    public static AdvertisingShoppingActivity instance;

    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;// 标题
    @BindView(R.id.include_topbar_iv_delete)
    ImageView ivDelete;
    @BindView(R.id.advertising_shopping_bottom_ll)
    LinearLayout llBottom;
    @BindView(R.id.advertising_shopping_cb_all)
    CheckBox cbAll;// 全选checkbox
    @BindView(R.id.advertising_shopping_tv_media_count)
    TextView tvMediaCount;// 媒体数量
    @BindView(R.id.advertising_shopping_tv_price)
    TextView tvPrice;// 价格
    @BindView(R.id.advertising_shopping_tv_shopping)
    TextView tvShopping;// 购买按钮

    /**
     * Replaced wholesale by each successful load and handed by reference to the adapter, so
     * removals made here in deleteSelected also change what the adapter renders.
     */
    private List<AdvertisingShoppingItemBean> items = new ArrayList<>();
    private ListView listView;
    private AdvertisingShoppingListAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_advertising_shopping;
	}

	/**
	 * Back is delegated to the hosting parent, which must be an AdvertisingActivity; any other
	 * parent makes the cast throw ClassCastException, and the default finish never runs.
	 */
	@Override
	public void onBackPressed() {
		((AdvertisingActivity) getParent()).returnToMain();
	}

	@Override
	protected void initView() {
		ButterKnife.bind(this);
		tvTitle.setText(R.string.goods_tv_shopping);
		// The adapter receives the bottom bar, delete icon, select-all box and summary views so
		// that its notifyDataSetChanged can drive them; it has to be built after bind, or these
		// fields would still be null.
		adapter = new AdvertisingShoppingListAdapter(context, llBottom, ivDelete, cbAll, tvMediaCount, tvPrice, tvShopping);
	}

	@Override
	protected void initData() {
		instance = this;
		listView = this.getListView();
		listView.setOnItemClickListener(new ItemClickListener(this));
	}

	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	/**
	 * Toggles one row in the adapter's selection map, keyed by price_id; position indexes items,
	 * which is the same list the adapter renders, so two rows sharing a price_id toggle together,
	 * and the notify call redraws check marks and recomputes the totals.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AdvertisingShoppingItemBean item = items.get(position);
		if (adapter.getSelectedItems().containsKey(item.mediaPrice.price_id)) {
			adapter.getSelectedItems().remove(item.mediaPrice.price_id);
        } else {
			adapter.getSelectedItems().put(item.mediaPrice.price_id, item);
        }
		adapter.notifyDataSetChanged();
	}

	/**
	 * Reloading on every resume shows the server's current cart after returning from the order
	 * screen; the selection survives because notifyDataSetChanged re-keys it by price_id against
	 * the new beans.
	 */
	@Override
	protected void onResume() {
		loadCartItems();
		super.onResume();
	}


	@OnClick({R.id.advertising_shopping_ll_all, R.id.advertising_shopping_tv_shopping, R.id.include_topbar_iv_delete})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.include_topbar_iv_delete:// 删除按钮
				showDeleteDialog();
				break;
			case R.id.advertising_shopping_ll_all:// 全选按钮
				// The select-all row works as a toggle read from cbAll, which notifyDataSetChanged
				// keeps equal to "every item selected": checked clears everything, unchecked
				// selects every item, and an empty list adds nothing.
				adapter.getSelectedItems().clear();
				if (!cbAll.isChecked()) {
					for (int i = 0; i < items.size(); i++) {
						adapter.getSelectedItems().put(items.get(i).mediaPrice.price_id, items.get(i));
					}
				}
				adapter.notifyDataSetChanged();
				break;
			case R.id.advertising_shopping_tv_shopping:// 点击购物按钮
				// Copies the selected beans in HashMap iteration order, which can differ from the
				// on-screen order, hands them to the order screen through a static field, and
				// passes the displayed total text as the price extra rather than a recomputed
				// number.
				List<AdvertisingShoppingItemBean> selectedItems = new ArrayList<>();
				for (Map.Entry<String, AdvertisingShoppingItemBean> entry : adapter.getSelectedItems().entrySet()) {
					selectedItems.add(entry.getValue());
				}
				AdvertisingShoppingOrderAddActivity.selectedItems = selectedItems;
				Intent intent = new Intent(context, AdvertisingShoppingOrderAddActivity.class);
				intent.putExtra("price", tvPrice.getText().toString());
				context.startActivity(intent);
				break;
		}
	}

	/**
	 * Builds a bottom-styled confirmation dialog; only confirm runs deleteSelected, after closing
	 * the dialog, while cancel or a tap outside just closes it.
	 */
	private void showDeleteDialog() {
		final Dialog dialog = new Dialog(context, R.style.MyDialogStyleBottom);
		dialog.setContentView(R.layout.dialog_notice);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(true);
		Button cancle = (Button) dialog.findViewById(R.id.dialog_notice_cancle);
		Button confirm = (Button) dialog.findViewById(R.id.dialog_notice_confirm);
		TextView content = (TextView) dialog.findViewById(R.id.dialog_notice_content);

		content.setText(context.getString(R.string.advertising_shopping_delete_content));

		confirm.setOnClickListener(view -> {
			dialog.cancel();
			deleteSelected();
		});
		cancle.setOnClickListener(view -> dialog.cancel());
		dialog.show();
	}

	/**
	 * Posts the cart query with c_type 3 and statuses 1,2,5, sends the stored cookies as a
	 * formatted header, and shows the progress dialog for the request's lifetime; without a
	 * network only a toast appears and the current list stays.
	 */
	private void loadCartItems() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams requestParams = new RequestParams();
			requestParams.put("c_type", "3");
			requestParams.put("p_status", "1,2,5");
            requestParams.put("os", "1");
            requestParams.put("ver", "9.55");// 版本
			requestParams.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the model id appended, the same form the
            // delete request uses.
            requestParams.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.cartListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), requestParams, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    // Cancelling by context on finish also cancels any other request from this
                    // context that is still running.
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog,AdvertisingShoppingActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // A 200 response whose result is not OK leaves the list unchanged and shows
                    // nothing; only non-200 codes toast data_fail.
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
							items = JsonUtils.parseDataArray(response, AdvertisingShoppingItemBean.class);
							adapter.setItems(items);
							// The adapter is attached again on each successful load, and the
							// explicit notify recomputes the bottom bar and totals from the fresh
							// items.
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }

            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends every selected row in one id_objs JSON array of objects holding cid (the source id)
     * and pid (the price id); with nothing selected the array is empty, and a row whose object
     * fails to build is skipped while the rest still go.
     */
    private void deleteSelected() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams requestParams = new RequestParams();
			requestParams.put("c_type", "3");
			JSONArray jsonArray = new JSONArray();
			for (Map.Entry<String, AdvertisingShoppingItemBean> entry : adapter.getSelectedItems().entrySet()) {
				AdvertisingShoppingItemBean advertisingShoppingItemBean = entry.getValue();
				try {
					JSONObject jsonObject = new JSONObject();
                    jsonObject.put("cid", advertisingShoppingItemBean.mediaPrice.source.source_id);
					jsonObject.put("pid", advertisingShoppingItemBean.mediaPrice.price_id);// 媒体报价id
					jsonArray.put(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
			requestParams.put("id_objs", jsonArray.toString());
			requestParams.put("os", "1");
			requestParams.put("ver", "9.55");// 版本
            requestParams.put("productid", mSharedPreferencesHelper.getString("productid"));
            requestParams.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.cartDeleteUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), requestParams, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
				public void onStart() {
					AppUtils.showDialog(mProgressDialog,AdvertisingShoppingActivity.this);
					super.onStart();
				}

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
							// On success, selected beans are removed from items by identity, which
							// matches because the map holds the very objects in that list;
							// notifyDataSetChanged then drops their keys and hides the bar if the
							// cart is now empty, while a non-OK result only shows the server
							// message.
							for (Map.Entry<String, AdvertisingShoppingItemBean> entry : adapter.getSelectedItems().entrySet()) {
								items.remove(entry.getValue());
							}
							adapter.notifyDataSetChanged();
						} else {
                            ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }

            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

}
