/*
 * Shows the signed-in user's order list for one dispatch stage in a RecyclerView and lets the user
 * open each order's allot screen. onCreateView builds the views and adapter, then initOrderList
 * posts one filtered request and binds the parsed orders. onItemClick saves the tapped index in
 * mPosition before starting the allot activity. onActivityResult uses that saved index to drop the
 * row once the activity reports isPost.
 */
package com.pelvelix.idaoweiv7.activity.ordersend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.order.OrderItemBean;
import com.pelvelix.idaoweiv7.activity.orderconfirm.PlaceOrderListAdapter;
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

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class OrderSendReadyPickTakeFragment extends Fragment implements PlaceOrderListAdapter.ItemClickListener{

	private PrefsStore mPerferences;
	private LoadingDialog mLoadingDialog;
	private AsyncHttpClient mHttpClient;
	private Activity mActivity;
	private List<OrderItemBean> mOrderItems;
	private PlaceOrderListAdapter mOrderItemsAdapter;

	private RecyclerView mRecyclerView;
	private TextView mEmptyView;
	/**
	 * Index of the most recently tapped row, set in onItemClick and read in onActivityResult to
	 * remove that row from mOrderItems.
	 */
	private int mPosition;
	private final int REQUEST_CODE_ALLOT = 22;
	private View view;

	public static OrderSendReadyPickTakeFragment newInstance() {
		OrderSendReadyPickTakeFragment fragment = new OrderSendReadyPickTakeFragment();
		return fragment;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with another request code, or with no data Intent, go to the superclass;
		// resultCode itself is not checked here.
		if (requestCode == REQUEST_CODE_ALLOT && null != data) {
			// isAdded() keeps the list and views from being changed while the fragment is detached
			// from its activity.
			if(data.getBooleanExtra("isPost",false) && isAdded()){
				mOrderItems.remove(mPosition);
				// Removing the last row switches to the empty-state text instead of refreshing an
				// adapter with nothing to show.
				if(mOrderItems.size()==0){
					mEmptyView.setVisibility(View.VISIBLE);
					mRecyclerView.setVisibility(View.GONE);
				}else{
					mOrderItemsAdapter.notifyDataSetChanged();
				}
			}

		} else {
			super.onActivityResult(requestCode,resultCode,data);
		}
	}

	@Override
	public void onAttach(Context context) {
		// Casts the context, so the host must be an Activity or this throws ClassCastException.
		this.mActivity = (Activity) context;
		super.onAttach(context);
	}

	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater,
							 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_order_send_ready_pick_pick_fragment, container, false);
		mEmptyView = (TextView) view.findViewById(R.id.order_send_ready_pick_pick_empty);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.order_send_ready_pick_pick_recyclerview);
		mHttpClient = SingleAsyncHttpClient.getAsyncHttpClient();
		mLoadingDialog = LoadingDialog.createDialog(mActivity);
		mPerferences = new PrefsStore(mActivity, "IDaoweiV7");
		mOrderItems = new ArrayList<OrderItemBean>();
		mEmptyView.setText(R.string.order_send_ready_pick_take_empty);
		mOrderItemsAdapter = new PlaceOrderListAdapter(mActivity, 2);
		mOrderItemsAdapter.setItemClickListener(this);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
		// The list is requested again each time the view is created, so returning to the fragment
		// reloads it from the server.
		if (isAdded()) {
			initOrderList();
		}
		return view;
	}


	/**
	 * 订单派送列表
	 */
	private void initOrderList() {
		if (NetworkUtil.isNetworkAvailable(mActivity)) {
			RequestParams mParams = new RequestParams();
			mParams.put("userid", mPerferences.getString("user_id"));
			mParams.put("status", "4,11");
			mParams.put("handle", "1");
			mParams.put("otype", "1,3,4");
			mParams.put("desc", "0");
			mParams.put("stype", "1");
			// Page 1 with a page size of 999 asks for the whole list in one response, so no paging
			// is done here.
			mParams.put("pageSize", "999");
			mParams.put("pageNo", "1");
			mParams.put("os", "1");
			mParams.put("ver","9.55");
			mParams.put("productid",mPerferences.getString("productid"));
			// The token sent is the stored token string with the stored modelid appended directly
			// after it.
			mParams.put("token", mPerferences.getString("token")+mPerferences.getString("modelid"));

			//Cookie
			CookieSpecBase mCookieSpecs = new BrowserCompatSpec();

			// Cookies saved in the PersistentCookieStore are formatted with a browser-compatible
			// spec and sent with the POST.
			mHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.orderListUrl, mCookieSpecs.formatCookies(new PersistentCookieStore(mActivity).getCookies()), mParams, null,

					new JsonHttpResponseHandler(mActivity) {
						@Override
						public void onFinish() {
							AppUtils.dismissDialog(mLoadingDialog);
							// After the dialog is dismissed, any requests still tied to this
							// activity on the shared client are cancelled.
							mHttpClient.cancelRequests(mActivity, true);
							super.onFinish();
						}

						@Override
						public void onStart() {
							AppUtils.showDialog(mLoadingDialog, mActivity);
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
								List<OrderItemBean> orderItems = JsonUtils.parsePaginationData(response, OrderItemBean.class);
								// An empty list leaves the views as they are, so the empty text
								// stays in whatever state it had.
								if (orderItems.size() != 0) {
									mEmptyView.setVisibility(View.GONE);
									mRecyclerView.setVisibility(View.VISIBLE);
									mOrderItems.clear();
									// The old list is cleared and then replaced by the parsed
									// list, which becomes the list given to the adapter.
									mOrderItems = orderItems;
									mOrderItemsAdapter.setItems(mOrderItems);
									mRecyclerView.setAdapter(mOrderItemsAdapter);
									mOrderItemsAdapter.notifyDataSetChanged();
								}
							}
							super.onSuccess(statusCode, response);
						}
					});

		} else {
			// Without a network connection a toast is shown and no request is sent.
			ToastCompat.makeToast(mActivity,
					R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(int position) {
		// The position has to be stored before the activity starts, because onActivityResult gets
		// no row index back.
		mPosition = position;
		Intent intent = new Intent(mActivity, OrderSendOrderAllotInfoActivity.class);
		intent.putExtra("order_id", mOrderItems.get(position).order_id);
		startActivityForResult(intent,REQUEST_CODE_ALLOT);
	}
}
