/*
 * Lets the user assign stock-out warehouses to each good of an order and submit the allotment.
 * initData reads the serialized order from the intent, and refreshGoods redraws the counters and
 * the list from that order's goods list. Both picker results (single-good editor, code 11; batch
 * warehouse picker, code 12) edit the same list in place and then redraw it. The confirm button
 * submits only when every good has at least one warehouse entry. submitPrepare then starts a track
 * upload, serializes the entries into allot_info and posts them, closing with ispost=true when the
 * server reports success.
 */
package com.pelvelix.idaoweiv7.activity.orderhandle;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.order.GoodItemBean;
import com.pelvelix.idaoweiv7.activity.order.OrderInfoActivity;
import com.pelvelix.idaoweiv7.activity.order.OrderInfoBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单出库活动类
 */
public class OrderPrepareActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Request code for the single-good editor; after a successful submit the same value is also
	 * sent back as the result code.
	 */
	private final int requestCodeSingle = 11;

	/**
	 * Request code for the warehouse picker used by batch stock-out; onActivityResult branches on
	 * these two values.
	 */
	private final int requestCodeBatch = 12;

	private TextView titleView;

	private TextView backView;

	private TextView rightButton;

	private TextView totalView;

	private TextView preparedView;

	private TextView hintView;

	private TextView batchView;			// 批量出库文本

	private ListView listView;

	/**
	 * Order passed in as the "bean" extra; its goods list is the state that every handler here
	 * reads and mutates.
	 */
	private OrderInfoBean orderInfo;	// 订单信息

	private OrderPrepareAdapter goodAdapter;

	/**
	 * Good last tapped in the list, kept so that the edited copy returned under code 11 can
	 * replace it.
	 */
	private GoodItemBean selectedGood;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_orderhandle_prepare;
	}

	@Override
	protected void initView() {
		SystemBarTintManager mTintManager = new SystemBarTintManager(this);
		mTintManager.setTintVisible(true);
		mTintManager.setTintResource(R.color.main_listtitle_color);
		titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
		totalView = (TextView) findViewById(R.id.orderhandle_prepare_tv_totle);
		preparedView = (TextView) findViewById(R.id.orderhandle_prepare_tv_prepared);
		hintView = (TextView) findViewById(R.id.orderhandle_prepare_tv_prepare_hint);
		backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
		batchView = (TextView) findViewById(R.id.orderhandle_prepare_tv_batch);
		listView = (ListView) findViewById(R.id.orderhandle_prepare_listview);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// The "bean" extra must be present, because orderInfo is dereferenced on the next line.
		orderInfo = (OrderInfoBean) intent.getSerializableExtra("bean");
		goodAdapter = new OrderPrepareAdapter(context, orderInfo.getStatus());
		titleView.setText(R.string.order_prepare_title);
		rightButton.setText(R.string.confirm);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new ActivityClickListener(this));

		// 显示备货操作提示
		if (intent.getBooleanExtra("showHint", true)) {
			hintView.setVisibility(View.VISIBLE);
		}

		// 状态为1,3,5隐藏批量出库 否则显示确认按钮
		if (orderInfo.getStatus() == 1 || orderInfo.getStatus() == 3 || orderInfo.getStatus() == 5) {
			batchView.setVisibility(View.GONE);
		} else {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(new ActivityClickListener(this));
			batchView.setOnClickListener(new ActivityClickListener(this));
			listView.setOnItemClickListener(new ItemClickListener(this));
		}
		// Draws the initial counts and list; it must run after goodAdapter is created above.
		refreshGoods();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		//单个商品出库操作
		if (requestCode == requestCodeSingle && data != null) {
			GoodItemBean bean = (GoodItemBean) data.getSerializableExtra("bean");
			// Removes the old object and appends the returned one, so the edited good moves to the
			// end: with goods [A,B,C] and B edited, the list becomes [A,C,B'].
			orderInfo.getGoodsList().remove(selectedGood);
			orderInfo.getGoodsList().add(bean);
			refreshGoods();
		}
		// 批量出库操作
		else if (requestCode == requestCodeBatch && data != null) {
			String sid = data.getStringExtra("sid");
			String sName = data.getStringExtra("sname");

			// 获取所有商品
			List<GoodItemBean> data2 = orderInfo.getGoodsList();
			// Batch stock-out overwrites every good's entries with one entry that takes the good's
			// whole count from the chosen warehouse, and it clears each per-good remark.
			if (data2 != null && data2.size() != 0) {
				// 循环添加选择的仓库到每个商品中
				for (int i = 0; i < data2.size(); i++) {
					// Example: a good with count 5 and chosen warehouse sid "7" gets the single
					// entry ("7", sName, 5).
					GoodPrepareItemBean item = new GoodPrepareItemBean(sid, sName, data2.get(i).getCount());
					List<GoodPrepareItemBean> list = new ArrayList<GoodPrepareItemBean>();
					list.add(item);
					data2.get(i).setPrepareItemBeansList(list);
					data2.get(i).setFstore_remark("");
				}
			}

			orderInfo.setGoodsList(data2);
			refreshGoods();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 控件点击事件
	 * @param v                       当前点击视图
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.include_topbar_tv_back:
				finish();
				break;
			case R.id.include_topbar_tv_right_button:
				String total = totalView.getText().toString();
				String prepared = preparedView.getText().toString();

				// Compares the two counters as strings; both are written by refreshGoods, so equal
				// text means every good has at least one warehouse entry.
				if (total.equals(prepared)) {
					submitPrepare();
				} else {
					// Example: total "4" and prepared "1" give 3, which is shown between the two
					// notice strings.
					int remaining = Integer.parseInt(total) - Integer.parseInt(prepared);
					ToastCompat.makeToast(context, context.getString(R.string.order_prepare_notice1)
							+ remaining + context.getString(R.string.order_prepare_notice2), Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.orderhandle_prepare_tv_batch:
				// 批量出库操作
				Intent batchIntent = new Intent(context, SelectStoreListActivity.class);
				startActivityForResult(batchIntent, requestCodeBatch);
				break;
		}
	}

	/**
	 * 商品列表条目点击事件
	 * @param parent                  列表视图
	 * @param view                    被点击的条目视图
	 * @param arpPosition             位置
	 * @param id                      条目id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int arpPosition, long id) {
		// Indexes the order's goods list directly by the clicked position, relying on the adapter
		// showing that list in the same order.
		selectedGood = orderInfo.getGoodsList().get(arpPosition);
		// 手动出库操作
		Intent manualIntent = new Intent(context, OrderGoodSinglePrepareActivity.class);
		manualIntent.putExtra("bean", selectedGood);
		startActivityForResult(manualIntent, requestCodeSingle);
	}

	// 出库请求逻辑
	private void submitPrepare() {
		if (NetworkUtil.isNetworkAvailable(context)) {
			// 上传轨迹
			Intent intent = new Intent(context, TrackUploadService.class);
			// The track upload service is started with point type 39 before the post, whatever the
			// post's outcome.
			intent.putExtra("pointtype", 39);
			startService(intent);

			// 网络请求
			RequestParams params = new RequestParams();
			params.put("oid", orderInfo.getPayType()); // 订单id
			List<GoodItemBean> data = orderInfo.getGoodsList();

			JSONArray allotArray;
			// Any exception while building the array is only printed, and the request still goes
			// out without allot_info.
			try {
				allotArray = new JSONArray();
				for (int i = 0; i < data.size(); i++) {
					GoodItemBean gBean = data.get(i);

					// Each good becomes one object {did, allots, remark}, and the whole array is
					// sent as a single JSON string.
					JSONObject jsonObject = new JSONObject();

					// 明细id
					jsonObject.put("did", gBean.getDetail_id());

					// 出库信息 格式: 仓库id,数量;仓库id,数量
					List<GoodPrepareItemBean> list = gBean.getPrepareItemBeansList();
					StringBuffer sBuffer = new StringBuffer();

					for (int j = 0; j < list.size(); j++) {
						GoodPrepareItemBean fstore = list.get(j);
						sBuffer.append(fstore.getSid());
						sBuffer.append(",");
						sBuffer.append(fstore.getCount());
						sBuffer.append(";");
					}
					// Drops the trailing semicolon: entries ("3",2) and ("5",1) build "3,2;5,1;"
					// and send "3,2;5,1".
					String allot = sBuffer.substring(0, sBuffer.lastIndexOf(";"));
					jsonObject.put("allots", allot);

					// 备注
					jsonObject.put("remark", gBean.getFstore_remark());

					allotArray.put(jsonObject);
				}
				params.put("allot_info", allotArray.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}

			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid", mSharedPreferencesHelper.getString("productid"));
			// The token parameter is the stored token with the model id appended.
			params.put("token", mSharedPreferencesHelper.getString("token")
					+ mSharedPreferencesHelper.getString("modelid"));
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();

			// Cookies from the persistent store are formatted with browser-compatible rules and
			// sent along with the form params.
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.orderAllotUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
				@Override
				public void onFinish() {
					AppUtils.dismissDialog(mProgressDialog);
					// Once the call ends, whether it succeeded or failed, any remaining requests
					// tied to this context are cancelled.
					mAsyncHttpClient.cancelRequests(context,true);
					super.onFinish();
				}

				@Override
				public void onStart() {
					AppUtils.showDialog(mProgressDialog, OrderPrepareActivity.this);
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					// The server message is shown for any 200 reply, but the screen closes only
					// when the result flag is ok.
					if (statusCode == 200) {
						ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
						if (JsonDataParser.isResultOk(response)) {
							Intent intent = new Intent(context, OrderInfoActivity.class);
							intent.putExtra("ispost", true);
							// Returns result code 11 with ispost=true so the caller can tell that
							// the submit went through.
							OrderPrepareActivity.this.setResult(requestCodeSingle, intent);
							OrderPrepareActivity.this.finish();
						}
					} else {
						ToastCompat.makeToast(context,R.string.data_fail, Toast.LENGTH_SHORT).show();
					}
					super.onSuccess(statusCode, response);
				}
			});
		} else {
			ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}

	// 刷新商品信息
	private void refreshGoods() {
		List<GoodItemBean> data = orderInfo.getGoodsList();
		// With no goods, the counters and the list are left as they were.
		if (data == null || data.size() == 0) {
			return;
		}

		// Total counts goods, not quantities: three goods with any counts show "3".
		totalView.setText(String.valueOf(data.size()));

		int hasPrepareCount = 0;
		for (int i = 0; i < data.size(); i++) {
			List<GoodPrepareItemBean> list = data.get(i).getPrepareItemBeansList();
			if (list != null && list.size() != 0) {
				// A good counts as prepared once it has at least one warehouse entry, whatever the
				// quantities.
				hasPrepareCount++;
			}
		}
		preparedView.setText(String.valueOf(hasPrepareCount));
		goodAdapter.setGoods(data);
		// The adapter is set again on every refresh before it is notified.
		listView.setAdapter(goodAdapter);
		goodAdapter.notifyDataSetChanged();
	}

}
