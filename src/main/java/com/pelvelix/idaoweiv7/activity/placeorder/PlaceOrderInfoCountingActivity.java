/*
 * Lets the user enter a confirmed quantity for each goods item passed in, then posts all the
 * quantities for the order and hands the updated items back to the caller. initData takes the item
 * list and the order id from the launching intent. The inner CountingAdapter shows one row per
 * item, with an EditText whose ConfirmCountWatcher writes each edit straight into that item's
 * confirm_count. Tapping confirm checks that no item is left at zero and then calls submitConfirm.
 * On a successful server result it returns the list under the "list" extra with result code 11 and
 * closes the screen; the adapter and watcher read and write the activity's goodItems field
 * directly, so that list is the one shared state.
 */
package com.pelvelix.idaoweiv7.activity.placeorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.order.GoodItemBean;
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

import app.constants.listener.ActivityClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单确认数量
 */
public class PlaceOrderInfoCountingActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;//topbar的返回

    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;//topbar的标题

    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvConfirm;//topbar的右边按钮

    @BindView(R.id.place_order_info_counting_listview)
    MyListView mListview;

    @BindView(R.id.place_order_info_counting_sv)
    ScrollView mScrollView;

    /**
     * Created in initData; it has no list of its own and reads goodItems through the enclosing
     * activity on every call.
     */
    private CountingAdapter adapter;

    /**
     * Starts empty and is replaced by the "batchList" extra in initData; the adapter, the
     * watchers, the confirm check and the request body all use this same list.
     */
    private List<GoodItemBean> goodItems = new ArrayList<>();

    /**
     * Order id from the "order_id" extra, sent as the order_id form field when confirming.
     */
    private String orderId;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back://返回
                finish();
                break;
            case R.id.include_topbar_tv_right_button://确认
                // Confirm only submits when every item has a non-zero confirm_count; the loop
                // stops at the first zero and the tap then does nothing, with no message. An empty
                // list passes the check and is submitted.
                boolean flag = true;
                for (int i = 0; i < goodItems.size(); i++) {
                    if (goodItems.get(i).confirm_count == 0) {
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    submitConfirm();
                }
                break;
        }
    }

    /**
     * Posts order_id plus a JSON array of detail ids and confirmed counts; without a network
     * connection it only shows the no_net toast.
     */
    private void submitConfirm() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("order_id", orderId);
            // Each item becomes an object with "detail_id" and "count", the count as a string, so
            // a confirm_count of 3.0 is sent as "3.0". If building the array throws, the items
            // added before the failure are still sent.
            JSONArray array = new JSONArray();
            try {
                for (int i = 0; i < goodItems.size(); i++) {
                    JSONObject object = new JSONObject();
                    object.put("detail_id", goodItems.get(i).getDetail_id());
                    object.put("count", String.valueOf(goodItems.get(i).confirm_count));
                    array.put(object);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put("confirm_info", array.toString());
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token field is the stored token with the stored modelid appended directly, with
            // no separator.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // Stored cookies are formatted into request headers with browser-compatible rules and
            // passed with the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();

            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.orderConfirmUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, PlaceOrderInfoCountingActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    // When the request ends, the progress dialog is closed and any other requests
                    // tied to this context are cancelled as well.
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        // The server message is toasted on every 200 reply, but only an ok result
                        // returns the edited items and closes the screen; otherwise the screen
                        // stays open so the user can try again.
                        if (JsonDataParser.isResultOk(response)) {
                            Intent dataIntent = new Intent();
                            // The same goodItems list, holding the confirm_count values set by the
                            // watchers, is the payload that the fragment merges back by detail_id.
                            dataIntent.putExtra("list", (Serializable) goodItems);
                            setResult(11, dataIntent);
                            finish();
                        }
                    } else {
                        ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_place_order_info_counting;
    }

    @Override
    protected void initView() {
        // Binds the @BindView fields, which stay null until this runs, so any code that touches
        // them must come after it.
        ButterKnife.bind(this);
        SystemBarTintManager tintManagerr = new SystemBarTintManager(this);
        tintManagerr.setStatusBarTintEnabled(true);
        tintManagerr.setTintResource(R.color.main_listtitle_color);
    }

    @Override
    protected void initData() {
        tvTitle.setText(R.string.place_order_info_goods_operate);
        tvConfirm.setText(R.string.confirm);
        tvBack.setVisibility(View.VISIBLE);
        tvConfirm.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvConfirm.setOnClickListener(new ActivityClickListener(this));

        Intent intent = getIntent();
        // Unchecked cast of the serialized extra; the goods fragment puts an ArrayList of
        // GoodItemBean under "batchList".
        goodItems = (List<GoodItemBean>) intent.getSerializableExtra("batchList");
        orderId = getIntent().getStringExtra("order_id");
        adapter = new CountingAdapter(mContext);
        mListview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Brings the outer ScrollView back to the top once the list has been attached.
        mScrollView.scrollTo(0, 0);
        mScrollView.smoothScrollTo(0, 0);
    }

    public class CountingAdapter extends BaseAdapter {
        /**
         * Position of the row whose EditText was last touched, or -1 before any touch; getView
         * uses it to give focus back to that row when rows are rebound.
         */
        private int selectedPosition = -1;
        private LayoutInflater inflater;

        public CountingAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return goodItems.size();
        }

        @Override
        public Object getItem(int position) {
            // A position past the end returns null instead of throwing.
            if (position >= getCount()) {
                return null;
            }
            return goodItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.activity_place_order_info_counting_item, null);
                viewHolder.name = (TextView) convertView.findViewById(R.id.place_order_info_counting_item_name);
                viewHolder.remark = (TextView) convertView.findViewById(R.id.place_order_info_counting_item_remark);
                viewHolder.specification = (TextView) convertView.findViewById(R.id.place_order_info_counting_item_specification);
                viewHolder.count = (TextView) convertView.findViewById(R.id.place_order_info_counting_item_count);
                viewHolder.pic = (ImageView) convertView.findViewById(R.id.place_order_info_counting_item_pic);
                viewHolder.allotCount = (TextView) convertView.findViewById(R.id.place_order_info_counting_item_allot_count);
                viewHolder.confirmUnit = (TextView) convertView.findViewById(R.id.place_order_info_counting_item_confirm_unit);
                viewHolder.etNumber = (EditText) convertView.findViewById(R.id.place_order_info_counting_item_et_number);
                // On finger up, the row's position is read from the tag and remembered; returning
                // false lets the EditText still handle the touch and take focus as usual.
                viewHolder.etNumber.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        selectedPosition = (int) v.getTag();
                    }
                    return false;
                });
                // Each inflated row gets one watcher, added only once. Because rows are recycled,
                // the watcher finds its item through the tag at each change instead of keeping a
                // fixed position.
                viewHolder.etNumber.addTextChangedListener(new ConfirmCountWatcher(viewHolder));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.etNumber.setVisibility(View.VISIBLE);
            // The tag must be set before the setText below, because setText fires the watcher,
            // which writes into the item at the tagged position. If the tag were set later, a
            // recycled row would write into the item it showed before.
            viewHolder.etNumber.setTag(position);

            GoodItemBean goodItemBean = goodItems.get(position);

            viewHolder.name.setText(goodItemBean.getC_name());

            String pic = goodItemBean.getC_pic();
            // Relative picture paths are prefixed with the stored headphotosrc; values starting
            // with http are used as they are.
            if (!TextUtils.isEmpty(pic) && !pic.startsWith("http")) {
                String headphotosrc = mSharedPreferencesHelper.getString("headphotosrc");
                pic = headphotosrc + pic;
            }

            mImageLoader.displayImage(pic, viewHolder.pic, ImageOptions.getDisplayOptions());

            viewHolder.count.setText(goodItemBean.getCount() + goodItemBean.getUnit_name());

            // The offered-quantity line appears only when allot_count is non-zero.
            if (goodItemBean.getAllot_count() != 0) {
                viewHolder.allotCount.setVisibility(View.VISIBLE);
                viewHolder.allotCount.setText(goodItemBean.getAllot_count() + goodItemBean.offerUnit.codeitem_name);
            } else {
                viewHolder.allotCount.setVisibility(View.GONE);
            }

            String remark = goodItemBean.getRemark();
            if (TextUtils.isEmpty(remark)) {// 备注
                viewHolder.remark.setVisibility(View.GONE);
            } else {
                viewHolder.remark.setVisibility(View.VISIBLE);
                viewHolder.remark.setText(mContext.getString(R.string.remark_hint) + remark);
            }

            if (!TextUtils.isEmpty(goodItemBean.getSpecification())) {
                viewHolder.specification.setVisibility(View.VISIBLE);
                viewHolder.specification.setText(mContext.getString(R.string.good_specification) + goodItemBean.getSpecification());
            } else {
                viewHolder.specification.setVisibility(View.GONE);
            }

            // A zero confirm_count shows allot_count instead, and since setText triggers the
            // watcher, that value is parsed back into confirm_count. For example, allot_count 5
            // makes the row show 5 and sets confirm_count to 5.0 as soon as the row is displayed,
            // while allot_count 0 leaves it at 0.
            double confirmCount = goodItemBean.confirm_count;
            if (confirmCount == 0) {
                viewHolder.etNumber.setText(String.valueOf(goodItemBean.getAllot_count()));
            } else {
                viewHolder.etNumber.setText(String.valueOf(confirmCount));
            }

            viewHolder.confirmUnit.setText(goodItemBean.offerUnit.codeitem_name);

            // Focus is cleared on every bind so a recycled row does not keep focus meant for
            // another item; only the last touched row gets it back.
            viewHolder.etNumber.clearFocus();
            if (selectedPosition != -1 && selectedPosition == position) {
                // 如果当前的行下标和点击事件中保存的index一致，手动为EditText设置焦点。
                viewHolder.etNumber.requestFocus();
                // 调整光标到末尾
                viewHolder.etNumber.setSelection(viewHolder.etNumber.getText().length());
            }

            return convertView;
        }

        class ViewHolder {
            TextView name;
            TextView remark;
            TextView specification;
            TextView count;
            ImageView pic;
            TextView allotCount;
            TextView confirmUnit;
            EditText etNumber;
        }

        /**
         * After each edit, stores the parsed text of its row's EditText in the matching item's
         * confirm_count.
         */
        class ConfirmCountWatcher implements TextWatcher {
            private ViewHolder holder;

            public ConfirmCountWatcher(ViewHolder viewHolder) {
                this.holder = viewHolder;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The position comes from the tag that getView sets on each bind, so it matches
                // the item the row currently shows.
                int position = (int) holder.etNumber.getTag();
                // Empty text and text that does not parse as a double both set the count to 0,
                // which then blocks confirm. For example, "2.5" gives 2.5, while "" or "abc" gives
                // 0.
                if (!TextUtils.isEmpty(s.toString())) {
                    String valueString = s.toString();
                    try {
                        goodItems.get(position).confirm_count = Double.parseDouble(valueString);
                    } catch (Exception e) {
                        goodItems.get(position).confirm_count = 0;
                    }
                } else {
                    goodItems.get(position).confirm_count = 0;
                }
            }
        }
    }
}
