/*
 * Screen for entering a goods return against an order, either new (flag 0) or editing an existing
 * return (any other flag). For a new return the user picks a customer and then one of that
 * customer's orders through two child screens, and onActivityResult fills in the order summary and
 * the goods list. In edit mode loadReturnDetail builds the order from the server reply instead.
 * selectedOrder and the adapter's item list are the shared state: typed return counts are written
 * into the goods beans, and each edit recalculates the return sum. The next button runs
 * validateInput, may ask for confirmation, and then submitReturn hands selectedOrder to
 * OrderReturnOrderPostActivity.
 */
package com.pelvelix.idaoweiv7.activity.orderreturn;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitCustomerListActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 退货单新增界面
 */
public class OrderReturnOrderAddActivity extends BaseActivity {

    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvRightButton;
    @BindView(R.id.order_return_order_add_tv_customer)
    TextView tvCustomer;
    @BindView(R.id.order_return_order_add_tv_orderid)
    TextView tvOrderid;
    @BindView(R.id.order_return_order_add_tv_before_ordersum)
    TextView tvBeforeOrdersum;
    @BindView(R.id.order_return_order_add_tv_returned_sum)
    TextView tvReturnedSum;
    @BindView(R.id.order_return_order_add_et_return_sum)
    EditText etReturnSum;
    @BindView(R.id.order_return_order_add_ll_orderid)
    LinearLayout llOrderId;
    @BindView(R.id.order_return_order_add_ll_customer)
    LinearLayout llCustomer;
    /**
     * The goods list sits inside mScrollView, which is why the scroll view is moved back to the
     * top after the list is refilled.
     */
    @BindView(R.id.order_return_order_add_listview)
    MyListView mListView;
    @BindView(R.id.order_return_order_add_scrollview)
    ScrollView mScrollView;
    @BindView(R.id.order_return_order_add_ll_order_info)
    LinearLayout llOrderInfo;

    /**
     * The two request codes tell onActivityResult which picker is answering: 11 for the customer
     * list, 12 for the order list.
     */
    private final int customerRequestCode = 11;
    private final int orderRequestCode = 12;

    /**
     * An empty or null value means no customer is chosen yet. Picking an order and passing
     * validateInput both require it. It is set by the customer picker, or from orderInfo in edit
     * mode.
     */
    private String customerId;
    /**
     * Null until an order is picked or the edit-mode detail loads. validateInput refuses to
     * continue while it is null.
     */
    private SelectOrderListItemBean selectedOrder;
    private GoodDetailListAdapter goodAdapter;
    private Dialog confirmDialog;
    /**
     * Read from the "flag" extra, defaulting to 0 (new return). Any other value means edit mode,
     * loads orderInfo, and is passed on to the post screen.
     */
    private int returnFlag;
    private OrderReturnOrderInfoBean orderInfo;
    /**
     * Set in initData and cleared in onDestroy, so it refers to this screen only while the screen
     * is alive.
     */
    public static OrderReturnOrderAddActivity currentInstance;

    /**
     * Message 11 is sent only from loadReturnDetail, with a 500 ms delay. It copies returnAmount, the stored
     * sum of the return being edited, into the return sum box.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 11) {
                // The delayed message puts the stored sum into the box last, replacing whatever
                // the box held when the list was first set.
                etReturnSum.setText(selectedOrder.returnAmount);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result is handled whenever data is non-null, whatever resultCode is. Choosing the same
        // customer again changes nothing, so the chosen order and typed counts are kept.
        if (requestCode == customerRequestCode && data != null) {
            if (!data.getStringExtra("customerID").equals(customerId)) {
                customerId = data.getStringExtra("customerID");
                tvCustomer.setText(data.getStringExtra("customerName"));
                // Everything that depends on the order is reset, so the next button is blocked
                // again until an order of the new customer is picked.
                selectedOrder = null;
                tvOrderid.setText("");
                llOrderInfo.setVisibility(View.GONE);
                tvBeforeOrdersum.setText("");
                tvReturnedSum.setText("");
                etReturnSum.setText("");
                // This clears in place the list the adapter holds. After an order pick, that is
                // the same list object as that order's goodsList.
                goodAdapter.getItems().clear();
                goodAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == orderRequestCode && data != null) {
            // The adapter takes goodsList by reference, so return counts typed later are written straight
            // into this order's goods.
            selectedOrder = (SelectOrderListItemBean) data.getSerializableExtra("bean");
            tvOrderid.setText(context.getString(R.string.order_number) + "【" + selectedOrder.orderId + "】");
            llOrderInfo.setVisibility(View.VISIBLE);
            tvBeforeOrdersum.setText(selectedOrder.orderSum);
            tvReturnedSum.setText(selectedOrder.returnedSum);
            etReturnSum.setText("");
            goodAdapter.setItems(selectedOrder.goodsList);
            // The adapter is attached again each time, so the list redraws from the new goods
            // list.
            mListView.setAdapter(goodAdapter);
            goodAdapter.notifyDataSetChanged();
            // An immediate scroll and then a smooth scroll to the top bring the customer and order
            // fields back into view after the list length changes.
            mScrollView.scrollTo(0, 0);
            mScrollView.smoothScrollTo(0, 0);
        } else {
            // Results with other request codes, or with no data, go to BaseActivity.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared so the static field does not keep referring to a destroyed screen.
        currentInstance = null;
        super.onDestroy();
    }

    @OnClick({R.id.include_topbar_tv_back,
            R.id.include_topbar_tv_right_button,
            R.id.order_return_order_add_ll_customer,
            R.id.order_return_order_add_ll_orderid
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                // When the typed sum is above orderSum minus returnedSum, the user must confirm before going on.
                // For example, orderSum = 100 and returnedSum = 30 leave 70: typing 80 opens the dialog, while 70
                // goes straight on.
                if (validateInput()) {
                    try {
                        // If the typed sum or either stored sum cannot be parsed, as with an empty
                        // box, the catch below skips the comparison and submits directly.
                        // submitReturn then turns an empty box into "0.00".
                        double returnSum = Double.parseDouble(etReturnSum.getText().toString().trim());
                        double totalCanSum = Double.parseDouble(selectedOrder.orderSum) - Double.parseDouble(selectedOrder.returnedSum);
                        if (returnSum > totalCanSum) {
                            showConfirmDialog();
                        } else {
                            submitReturn();
                        }
                    } catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                        submitReturn();
                    }
                }
                break;
            case R.id.order_return_order_add_ll_customer:
                Intent cutomerIntent = new Intent(context, VisitCustomerListActivity.class);
                // The picked customer comes back in the "customerID" and "customerName" extras,
                // which onActivityResult reads.
                cutomerIntent.putExtra("flag", 4);
                startActivityForResult(cutomerIntent, customerRequestCode);
                break;
            case R.id.order_return_order_add_ll_orderid:
                // An order can only be picked after a customer. Without one, the same hint toast
                // as in validateInput is shown.
                if (!TextUtils.isEmpty(customerId)) {
                    Intent orderIntent = new Intent(context, SelectOrderListActivity.class);
                    orderIntent.putExtra("customerId", customerId);
                    startActivityForResult(orderIntent, orderRequestCode);
                } else {
                    ToastCompat.makeToast(context, R.string.order_add_receiving_hint, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Fetches a server setting and stores it for later use. Without a network it returns silently,
     * so the stored value keeps whatever it held before. The request sends the stored token with
     * modelid appended, plus the saved cookies formatted as a header value.
     */
    private void loadReviewSetting() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }

        RequestParams params = new RequestParams();
        params.put("stype", "43");
        params.put("os", "1");
        params.put("ver", "9.55");
        params.put("productid", mSharedPreferencesHelper.getString("productid"));
        String encodeType = mSharedPreferencesHelper.getString("token");
        String token = encodeType + mSharedPreferencesHelper.getString("modelid");
        params.put("token", token);
        CookieSpecBase cookieSpec = new BrowserCompatSpec();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
        mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.getSingleSetUrl, cookieSpec.formatCookies(myCookieStore.getCookies()), params, null, new JsonHttpResponseHandler(context) {
            @Override
            public void onFinish() {
                mAsyncHttpClient.cancelRequests(context, true);
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                    // set_status comes back as a long and is narrowed to int before it is saved
                    // under "order_return_must_review". Nothing is stored if the status is not 200
                    // or the result is not ok.
                    int mustCertification = (int) JsonDataParser.getDataLong(response, "set_status");
                    mSharedPreferencesHelper.putInt("order_return_must_review", mustCertification);
                }
                super.onSuccess(statusCode, response);
            }
        });
    }

    /**
     * Writes the final sum and goods into selectedOrder and opens the post screen with it. This
     * screen stays open underneath.
     */
    private void submitReturn() {
        String returnSum = etReturnSum.getText().toString().trim();
        if (!TextUtils.isEmpty(returnSum)) {
            selectedOrder.returnAmount = returnSum;
        } else {
            selectedOrder.returnAmount = "0.00";
        }
        // After an order pick or a detail load, this is normally the same list object already. The
        // assignment keeps the bean matching what the adapter shows.
        selectedOrder.goodsList = goodAdapter.getItems();
        Intent intent = new Intent(context, OrderReturnOrderPostActivity.class);
        intent.putExtra("bean", selectedOrder);
        intent.putExtra("flag", returnFlag);
        // orderInfo exists only in edit mode, where it came from the starting intent, so it is
        // attached only then.
        if (returnFlag == 1) {
            intent.putExtra("infobean", orderInfo);
        }
        context.startActivity(intent);
    }

    /**
     * The dialog appears when the return sum is above orderSum minus returnedSum. Confirm closes it and submits
     * anyway; cancel, or a touch outside, only closes it so the sum can be corrected.
     */
    private void showConfirmDialog() {
        // A new dialog is built on every call, and the field keeps the latest one so the button
        // listeners can close it.
        confirmDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        confirmDialog.setContentView(R.layout.dialog_notice);
        confirmDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        confirmDialog.setCanceledOnTouchOutside(true);
        Button cancleButton = confirmDialog.findViewById(R.id.dialog_notice_cancle);
        Button confirmButton = confirmDialog.findViewById(R.id.dialog_notice_confirm);
        TextView contentText = confirmDialog.findViewById(R.id.dialog_notice_content);
        contentText.setText(context.getString(R.string.order_return_order_add_check_title));
        // The cancel button gets the check text as its label, and the confirm button reads as the
        // next step.
        cancleButton.setText(context.getString(R.string.order_return_order_add_check_text));
        confirmButton.setText(context.getString(R.string.next_step));
        cancleButton.setTextColor(ContextCompat.getColor(context, R.color.dialog_button_color));
        confirmButton.setOnClickListener(view -> {
            confirmDialog.cancel();
            submitReturn();
        });
        cancleButton.setOnClickListener(view -> confirmDialog.cancel());
        confirmDialog.show();
    }

    /**
     * Checks run in a fixed order and stop at the first failure: customer, then order, then the
     * goods counts. The loop collects both count flags over all lines before either is reported,
     * so an all-zero list shows the zero notice even if some line also exceeds its limit. An empty
     * goods list leaves the all-zero flag true and fails with the zero notice.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(customerId)) {
            ToastCompat.makeToast(context, R.string.order_add_receiving_hint, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (selectedOrder == null) {
            ToastCompat.makeToast(context, R.string.order_return_order_before_orderid_notice, Toast.LENGTH_SHORT).show();
            return false;
        }
        boolean isReturnCountAllZero = true;
        boolean isReturnCountExceed = false;
        for (int i = 0; i < goodAdapter.getItems().size(); i++) {
            OrderGoodDetailItemBean item = goodAdapter.getItems().get(i);
            if (item.returnCount > 0) {
                isReturnCountAllZero = false;
            }
            double count = 0;
            try {
                // If orderCount or returnedCount cannot be parsed, it counts as 0, so any positive return count on that
                // line exceeds the limit.
                count = Double.parseDouble(item.orderCount);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
            double returnedCount = 0;
            try {
                returnedCount = Double.parseDouble(item.returnedCount);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
            // A line may return at most orderCount minus returnedCount. For example, 10 and 4 allow up to 6, so
            // returnCount = 7 fails.
            if (item.returnCount > count - returnedCount) {
                isReturnCountExceed = true;
            }
        }
        if (isReturnCountAllZero) {
            ToastCompat.makeToast(context, R.string.order_return_order_add_return_back_count_zero_notice, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (isReturnCountExceed) {
            ToastCompat.makeToast(context, R.string.order_return_order_add_return_back_count_error_notice, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        tvBack.setVisibility(View.VISIBLE);
        tvRightButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        currentInstance = this;
        tvRightButton.setText(R.string.next_step);
        // The adapter is created here, before any picker result or detail reply can call setItems
        // on it.
        goodAdapter = new GoodDetailListAdapter(context);
        Intent intent = getIntent();
        returnFlag = intent.getIntExtra("flag", 0);
        if (returnFlag == 0) {
            tvTitle.setText(R.string.order_return_order_add_title);
        } else {
            // In edit mode the customer comes from the existing return and is fixed. Disabling
            // llCustomer and removing the text drawables makes the field no longer look pickable.
            // The order row stays enabled until the detail loads successfully.
            orderInfo = (OrderReturnOrderInfoBean) intent.getSerializableExtra("bean");
            tvTitle.setText(R.string.order_return_order_motify_title);
            customerId = orderInfo.customerId;
            tvCustomer.setText(orderInfo.customerName);
            llCustomer.setEnabled(false);
            tvCustomer.setCompoundDrawables(null, null, null, null);
            loadReturnDetail(orderInfo.backId);
        }
        // The review setting is fetched in both modes.
        loadReviewSetting();
    }

    /**
     * Rebuilds selectedOrder for an existing return from the server detail. Offline it shows a
     * toast and returns, leaving selectedOrder null, so validateInput blocks the next button. The
     * progress dialog opens in onStart and closes in onFinish. A 200 reply whose result is not ok
     * changes nothing and shows no message, while any other status shows the data_fail toast.
     */
    private void loadReturnDetail(String backId) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
            return;
        }

        RequestParams params = new RequestParams();
        params.put("back_id", backId);
        params.put("details", "1");
        params.put("os", "1");
        params.put("ver", "9.55");
        params.put("productid", mSharedPreferencesHelper.getString("productid"));
        String encodeType = mSharedPreferencesHelper.getString("token");
        String token = encodeType +
                mSharedPreferencesHelper.getString("modelid");
        params.put("token", token);
        CookieSpecBase cookieSpec = new BrowserCompatSpec();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
        mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.orderBackDetailUrl, cookieSpec.formatCookies(myCookieStore.getCookies()), params, null, new JsonHttpResponseHandler(context) {
            @Override
            public void onFinish() {
                AppUtils.dismissDialog(mProgressDialog);
                mAsyncHttpClient.cancelRequests(context, true);
                super.onFinish();
            }

            @Override
            public void onStart() {
                AppUtils.showDialog(mProgressDialog, OrderReturnOrderAddActivity.this);
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (statusCode == 200) {
                    if (JsonDataParser.isResultOk(response)) {
                        tvOrderid.setText(context.getString(R.string.order_number) + "【" + orderInfo.orderId + "】");
                        // The order is fixed once the return is loaded, so order picking is
                        // disabled from here on.
                        llOrderId.setEnabled(false);
                        tvOrderid.setCompoundDrawables(null, null, null, null);
                        List<OrderGoodDetailItemBean> goodCounts = JsonDataParser.parseOrderGoodDetails(response);
                        // The goods come from the parsed reply, and the order fields come from
                        // orderInfo. The adapter takes goodsList by reference below, just as after
                        // an order pick.
                        selectedOrder = new SelectOrderListItemBean(
                                orderInfo.customerName, orderInfo.customerId, orderInfo.orderId, orderInfo.totalMoney,
                                orderInfo.orderDate, orderInfo.unpaidMoney, orderInfo.paidMoney, goodCounts);
                        llOrderInfo.setVisibility(View.VISIBLE);
                        tvBeforeOrdersum.setText(selectedOrder.orderSum);
                        goodAdapter.setItems(selectedOrder.goodsList);
                        mListView.setAdapter(goodAdapter);
                        goodAdapter.notifyDataSetChanged();
                        // Message 11 goes to the handler above after 500 ms, when it copies
                        // returnAmount into the return sum box.
                        handler.sendEmptyMessageDelayed(11, 500);
                        // The returned-sum label shows returnedSum less this return's own returnAmount. For
                        // example, 50 and 20 show the formatted value of 30.
                        double afterSum = Double.parseDouble(selectedOrder.returnedSum) - Double.parseDouble(selectedOrder.returnAmount);
                        tvReturnedSum.setText(AppUtils.formatDecimal(String.valueOf(afterSum)));
                        mScrollView.scrollTo(0, 0);
                        mScrollView.smoothScrollTo(0, 0);
                    }
                } else {
                    ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(statusCode, response);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_return_order_add;
    }

    /**
     * Lists the order's goods, each with an editable return count. items is the same list object
     * as selectedOrder.goodsList, so counts typed here land in the order bean.
     */
    public class GoodDetailListAdapter extends BaseAdapter {

        /**
         * Built from the context passed to the constructor and used to inflate every row.
         */
        private LayoutInflater inflater;
        /**
         * The position whose count box was last touched, or -1 if none has been. getView builds
         * each row from scratch, so it uses this to give focus back to the matching row.
         */
        private int focusedPosition = -1;

        /**
         * Starts as an empty list so getCount works before setItems. setItems stores the given
         * list itself, not a copy.
         */
        private List<OrderGoodDetailItemBean> items = new ArrayList<>();

        public List<OrderGoodDetailItemBean> getItems() {
            return items;
        }

        public void setItems(List<OrderGoodDetailItemBean> items) {
            this.items = items;
        }

        public GoodDetailListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end return null instead of throwing. A negative position still
            // reaches items.get.
            if (position >= getCount()) {
                return null;
            }
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"ClickableViewAccessibility", "InflateParams"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is never reused, so each call builds a new row, holder and watcher.
            // Watchers therefore never pile up on one EditText, and the focus handling below is
            // needed.
            View view = inflater.inflate(R.layout.activity_order_return_order_add_good_detail_item, null);
            ViewHolder holder = new ViewHolder(view);

            OrderGoodDetailItemBean item = items.get(position);
            // A zero count leaves the box empty. Counts are doubles, so returnCount = 2 shows as "2.0".
            if (item.returnCount > 0) {
                holder.itemEtReturnCount.setText(String.valueOf(item.returnCount));
            }
            String photoUrl = item.picPath;
            // A picPath that does not start with "http" is treated as relative and prefixed with
            // the stored "headphotosrc" value. An empty path is passed on unchanged.
            if (!TextUtils.isEmpty(photoUrl) && !photoUrl.startsWith("http")) {
                photoUrl = mSharedPreferencesHelper.getString("headphotosrc") + photoUrl;
            }
            mImageLoader.displayImage(photoUrl, holder.itemPic, ImageOptions.getDisplayOptions());

            holder.itemName.setText(item.goodName);
            holder.itemPrice.setText(getString(R.string.farmsales_follow_using_pro_price) + "：" + item.price);
            holder.itemCount.setText(getString(R.string.count_hint) + item.orderCount);
            // The unit name follows the returned count directly, with no separator.
            holder.itemReturnedCount.setText(getString(R.string.order_return_order_returned_count) + item.returnedCount + item.unitName);

            if (!TextUtils.isEmpty(item.barcode)) {
                holder.itemCode.setVisibility(View.VISIBLE);
                holder.itemCode.setText(context.getString(R.string.good_barcode) + item.barcode);
            } else {
                holder.itemCode.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.specification)) {
                holder.itemSpecification.setVisibility(View.VISIBLE);
                holder.itemSpecification.setText(context.getString(R.string.good_specification) + item.specification);
            } else {
                holder.itemSpecification.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.remark)) {
                holder.itemRemark.setVisibility(View.VISIBLE);
                holder.itemRemark.setText(context.getString(R.string.orderinfo_remark) + "：" + item.remark);
            } else {
                holder.itemRemark.setVisibility(View.GONE);
            }

            // The last row shows line1 and every other row shows line2, so the final row's bottom
            // line differs from the separators between rows.
            if (position == items.size() - 1) {
                holder.itemLine1.setVisibility(View.VISIBLE);
                holder.itemLine2.setVisibility(View.GONE);
            } else {
                holder.itemLine1.setVisibility(View.GONE);
                holder.itemLine2.setVisibility(View.VISIBLE);
            }

            // 监听当前获得焦点的EditText
            holder.itemEtReturnCount.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The tag holds this row's position, set just below. Returning false lets the
                    // EditText still take the touch normally, for focus and cursor placement.
                    focusedPosition = (int) v.getTag();
                }
                return false;
            });
            holder.itemEtReturnCount.setTag(position);
            holder.itemEtReturnCount.addTextChangedListener(new QuantityTextWatcher(holder));
            // Focus is cleared on every new row, and only the row matching focusedPosition takes
            // it back, with the cursor moved to the end of its text.
            holder.itemEtReturnCount.clearFocus();
            if (focusedPosition != -1) {
                if (focusedPosition == position) {
                    holder.itemEtReturnCount.requestFocus();
                    holder.itemEtReturnCount.setSelection(holder.itemEtReturnCount.getText().length());
                }
            }
            return view;
        }

        /**
         * This totals price times returnCount over lines where returnCount > 0 and isGift == 0; a price that cannot be parsed
         * counts as 0. The result overwrites the return sum box on every count edit. For example,
         * price 12.5 with count 2, plus price 3 with count 1, gives 28.
         */
        private void calculateTotal() {
            double totalSum = 0;
            for (int i = 0; i < items.size(); i++) {
                OrderGoodDetailItemBean item = items.get(i);
                if (item.returnCount > 0 && item.isGift == 0) {
                    double price = 0;
                    try {
                        price = Double.parseDouble(item.price);
                    } catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                    }
                    totalSum += price * item.returnCount;
                }
            }
            // The formatted total replaces the box's text, so any sum typed by hand is overwritten
            // by the next count edit.
            etReturnSum.setText(AppUtils.formatDecimal(String.valueOf(totalSum)));
        }

        /**
         * Holds the views of one row. Its fields are filled by the binding class when the
         * constructor calls ButterKnife.bind.
         */
        class ViewHolder {

            @BindView(R.id.order_return_order_add_good_detail_item_pic)
            ImageView itemPic;
            @BindView(R.id.order_return_order_add_good_detail_item_name)
            TextView itemName;
            @BindView(R.id.order_return_order_add_good_detail_item_price)
            TextView itemPrice;
            @BindView(R.id.order_return_order_add_good_detail_item_code)
            TextView itemCode;
            @BindView(R.id.order_return_order_add_good_detail_item_specification)
            TextView itemSpecification;
            @BindView(R.id.order_return_order_add_good_detail_item_count)
            TextView itemCount;
            @BindView(R.id.order_return_order_add_good_detail_item_remark)
            TextView itemRemark;
            @BindView(R.id.order_return_order_add_good_detail_item_returned_count)
            TextView itemReturnedCount;
            @BindView(R.id.order_return_order_add_good_detail_item_et_return_count)
            EditText itemEtReturnCount;
            @BindView(R.id.order_return_order_add_good_detail_item_line1)
            ImageView itemLine1;
            @BindView(R.id.order_return_order_add_good_detail_item_line2)
            ImageView itemLine2;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

        /**
         * Copies a row's typed return count into its bean and recalculates the total after every
         * edit. The row position is read from the EditText's tag at each change, not stored in the
         * watcher.
         */
        class QuantityTextWatcher implements TextWatcher {
            private ViewHolder holder;

            public QuantityTextWatcher(ViewHolder holder) {
                this.holder = holder;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int position = (int) holder.itemEtReturnCount.getTag();
                // Empty or unparsable text sets the count to 0. For example, "." gives 0, while
                // "1." parses to 1.0.
                if (!TextUtils.isEmpty(s.toString())) {
                    String reviewCount = s.toString();
                    try {
                        items.get(position).returnCount = Double.parseDouble(reviewCount);
                    } catch (NumberFormatException nfe) {
                        items.get(position).returnCount = 0;
                    }
                } else {
                    items.get(position).returnCount = 0;
                }
                // Runs on every keystroke, so the return sum box always follows the current
                // counts.
                calculateTotal();
            }
        }
    }
}
