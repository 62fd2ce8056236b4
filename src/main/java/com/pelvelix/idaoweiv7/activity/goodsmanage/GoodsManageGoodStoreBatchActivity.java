/*
 * Builds a batch stock transfer between two stores: the user picks an out store, then an in store,
 * then fills a goods list from a picker screen or by scanning a code, types a quantity per row,
 * and posts the rows whose quantity is neither empty nor "0". The steps are gated in order: the in
 * store needs an out store, and picking or scanning goods needs an in store. Results from the
 * store picker, goods picker, scanner and settings screen all arrive in onActivityResult, which
 * updates outStoreId, inStoreId and the shared goodItems list. Every add, remove, clear or
 * replacement of that list is followed by refreshGoodList, which keeps the adapter, empty hint and
 * submit button in step. A scan runs queryGoodByCode, whose reply opens a quantity dialog that
 * merges the good into goodItems through addGoodToList.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.order.CaptureActivity;
import com.pelvelix.idaoweiv7.activity.order.GoodInfoBean;
import com.pelvelix.idaoweiv7.activity.order.GoodItemBean;
import com.pelvelix.idaoweiv7.activity.orderhandle.GoodStoreItemBean;
import com.pelvelix.idaoweiv7.activity.orderhandle.SelectStoreListActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/************************************************************
 * 类名: GoodsManageGoodStoreBatchActivity
 * 类描述: 商品管理商品批量调库
 ***********************************************************/
public class GoodsManageGoodStoreBatchActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener,
        EasyPermissions.PermissionCallbacks {

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack; // 返回
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle; // 标题
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvRightButton; // 提交
    @BindView(R.id.goodsmanage_good_storebatch_ll_outstore)
    LinearLayout llOutstore; // 调出部门布局
    @BindView(R.id.goodsmanage_good_storebatch_ll_instore)
    LinearLayout llInstore; // 调入部门布局
    @BindView(R.id.goodsmanage_good_storebatch_ll_good)
    LinearLayout llGood; // 商品布局
    @BindView(R.id.goodsmanage_good_storebatch_ll_decode)
    LinearLayout llDecode; // 扫二维码布局
    @BindView(R.id.goodsmanage_good_storebatch_tv_outstore)
    TextView tvOutstore; // 调出部门
    @BindView(R.id.goodsmanage_good_storebatch_tv_instore)
    TextView tvInstore; // 调入部门
    @BindView(R.id.goodsmanage_good_storebatch_tv_good)
    TextView tvGood; // 商品
    @BindView(R.id.goodsmanage_good_storebatch_listview)
    MyListView mListview; // 物品列表
    @BindView(R.id.goodsmanage_good_storebatch_tv_empty)
    TextView tvEmpty; // 无内容提示
    @BindView(R.id.goodsmanage_good_storebatch_et_remark)
    EditText etRemark; // 备注
    /**
     * Scrolled back to the top by refreshGoodList after each list change.
     */
    @BindView(R.id.goodsmanage_good_storebatch_sv)
    ScrollView mScrollView;

    /**
     * Created once in initData and reused for every scanned good; showGoodInfoDialog resets its
     * content view each time it is shown.
     */
    private Dialog dialog; // 输入商品数量对话框
    /**
     * Rebound to the quantity field of the dialog on each showGoodInfoDialog call and read later
     * by addGoodToList, so it must only be read after the dialog has been shown at least once.
     */
    private EditText etNumber; // 商品数量
    /**
     * Request codes for the screens started here; REQUEST_DELETE is used as a context menu item id
     * rather than a request, and REQUEST_OUT_STORE is also passed as the result code when a submit
     * succeeds.
     */
    private final int REQUEST_OUT_STORE = 11; // 选择调出部门
    private final int REQUEST_IN_STORE = 12; // 选择调入部门
    private final int REQUEST_GOODS = 13; // 商品列表
    private final int REQUEST_DELETE = 14; // 删除商品
    private final int REQUEST_SCAN = 15; // 扫码
    private final int REQUEST_CAMERA = 16; // 相机权限

    /**
     * Empty until the store picker returns; the in store button checks it before opening the
     * picker.
     */
    private String outStoreId; // 出库仓库id
    /**
     * Checked before the goods picker or scanner may open; changing it to a new store clears
     * goodItems.
     */
    private String inStoreId; // 入库仓库id
    /**
     * Shared by the adapter, the text watcher, addGoodToList and submitStoreBatch; the adapter
     * reads this field on every call, so replacing the reference in onActivityResult is picked up
     * without a new adapter.
     */
    private List<GoodItemBean > goodItems = new ArrayList<>(); // 物品
    /**
     * Holds the last scanned good; its inventory field is overwritten in showGoodInfoDialog with
     * the stock of the chosen in store before it is copied into a new list row.
     */
    private GoodInfoBean goodInfo; // 商品信息
    /**
     * Set when a row's context menu is built, so a delete removes the row whose menu was last
     * opened.
     */
    private GoodItemBean selectedItem; // 选中的商品
    private GoodsAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goodsmanage_good_storebatch;
    }

    @Override
    protected void initData() {
        // Uses views that only exist after ButterKnife.bind in initView, so initView has to have
        // run first.
        tvRightButton.setText(R.string.post);
        tvTitle.setText(R.string.goodsmanage_goods_storebatch_title);
        adapter = new GoodsAdapter(mContext);
        mListview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // dialog
        dialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
    }

    @Override
    protected void initView() {
        // Must run before any bound view is touched, since the fields below are null until bound.
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        //返回
        tvBack.setVisibility(View.VISIBLE);
        // Each view given a listener here has a matching case in onClick below.
        tvBack.setOnClickListener(new ActivityClickListener(this));
        // 提交
        tvRightButton.setOnClickListener(new ActivityClickListener(this));
        // 调出部门
        llOutstore.setOnClickListener(new ActivityClickListener(this));
        // 调入部门
        llInstore.setOnClickListener(new ActivityClickListener(this));
        // 商品
        llGood.setOnClickListener(new ActivityClickListener(this));
        // 扫二维码
        llDecode.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    public void onClick(View view) {
        // The store and goods cases form a chain: out store, then in store, then goods or scan;
        // each later step shows a notice toast when the earlier store is missing.
        switch (view.getId()){
            // 返回
            case R.id.include_topbar_tv_back:
                finish();
                break;
            // 提交
            case R.id.include_topbar_tv_right_button:
                // Submit needs at least one row with a usable quantity, e.g. counts "", "0", "3"
                // pass on the third row, while "", "0" only show the notice; the same filter is
                // applied again in submitStoreBatch.
                boolean isOK = false;
                // 判断物品列表中是否存在填写了数量的商品，有的话才能发请求
                for (int i = 0 ; i < goodItems.size() ; i ++) {
                    String count = goodItems.get(i).getCount();
                    if (!TextUtils.isEmpty(count) && !"0".equals(count)) {
                        isOK = true;
                        break;
                    }
                }
                if (isOK) {
                    // 提交
                    submitStoreBatch();
                } else {
                    ToastCompat.makeToast(mContext, R.string.goodsmanage_good_instore_good_count_notice, Toast.LENGTH_SHORT).show();
                }
                break;
            //调出部门
            case R.id.goodsmanage_good_storebatch_ll_outstore:
                // 跳转至部门列表
                Intent storeIntent = new Intent(mContext, SelectStoreListActivity.class);
                // Both store choices open the same picker with the same flag; only the request
                // code tells the results apart.
                storeIntent.putExtra("flag", 1);
                startActivityForResult(storeIntent, REQUEST_OUT_STORE);
                break;
            // 调入部门
            case R.id.goodsmanage_good_storebatch_ll_instore:
                // 选择调出部门才能选择调入部门
                if (!TextUtils.isEmpty(outStoreId)) {
                    // 跳转至部门列表
                    Intent instoreIntent = new Intent(mContext, SelectStoreListActivity.class);
                    instoreIntent.putExtra("flag", 1);
                    startActivityForResult(instoreIntent, REQUEST_IN_STORE);
                } else {
                    ToastCompat.makeToast(mContext, R.string.goodsmanage_good_storebatch_outstore_notice, Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            // 商品
            case R.id.goodsmanage_good_storebatch_ll_good:
                // 选择调入仓库才能选择商品
                if (!TextUtils.isEmpty(inStoreId)) {
                    // 跳转至选择商品列表
                    Intent goodIntent = new Intent(mContext, SelectGoodsListActivity.class);
                    // Passes the current list and in store id; whatever list comes back replaces
                    // goodItems wholesale in onActivityResult.
                    goodIntent.putExtra("list", (Serializable) goodItems);
                    goodIntent.putExtra("flag", 2);
                    goodIntent.putExtra("sid", inStoreId);
                    startActivityForResult(goodIntent, REQUEST_GOODS);
                } else {
                    ToastCompat.makeToast(mContext, R.string.goodsmanage_good_instore_store_notice, Toast.LENGTH_SHORT).show();
                }
                break;
            // 扫二维码
            case R.id.goodsmanage_good_storebatch_ll_decode:
                // 选择调入仓库才能扫码
                if (!TextUtils.isEmpty(inStoreId)) {
                    // 6.0动态权限
                    if (EasyPermissions.hasPermissions(this, new String[]{"android.permission.CAMERA"})) {
                        startCaptureScan();
                    } else {
                        // 动态申请相机权限
                        EasyPermissions.requestPermissions(this, mContext.getString(R.string.app_name) + mContext.getString(R.string.permission_notice_title), REQUEST_CAMERA, new String[]{"android.permission.CAMERA"});
                    }
                } else {
                    ToastCompat.makeToast(mContext, R.string.goodsmanage_good_instore_store_notice, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 返回选中的调出部门
        if (requestCode == REQUEST_OUT_STORE && data != null) {
            String sid = data.getStringExtra("sid");
            // Rejects an out store equal to the in store; picking another out store keeps
            // goodItems, unlike a change of in store.
            if (!sid.equals(inStoreId)) {
                outStoreId = sid;
                tvOutstore.setText(data.getStringExtra("sname"));
            }else{
                ToastCompat.makeToast(mContext, R.string.goodsmanage_good_storebatch_same_store_notice, Toast.LENGTH_SHORT).show();
            }
        }
        //  返回选中的调入部门
        else if (requestCode == REQUEST_IN_STORE && data != null) {
            String sid = data.getStringExtra("sid");
            // Three outcomes: a new store different from both is taken and clears the list; the
            // out store gives a toast; re-picking the current in store does nothing, so the list
            // and its counts survive.
            if (!sid.equals(outStoreId) && !sid.equals(inStoreId)) { // 调入、调出不能是相同仓库
                inStoreId = sid;
                tvInstore.setText(data.getStringExtra("sname"));
                // Rows and their inventory figures were gathered against the previous in store, so
                // they are dropped when it changes.
                goodItems.clear();
                refreshGoodList();
            }else if(sid.equals(outStoreId)){
                ToastCompat.makeToast(mContext, R.string.goodsmanage_good_storebatch_same_store_notice, Toast.LENGTH_SHORT).show();
            }
        }
        // 返回选中的商品列表
        else if (requestCode == REQUEST_GOODS && data != null) {
            // Replaces the reference rather than copying into it; the adapter and watchers read
            // the field, so they see the new list.
            goodItems = (List<GoodItemBean>) data.getSerializableExtra("list");
            refreshGoodList();
        }
        // 返回解码出来的数据
        else if (requestCode == REQUEST_SCAN && data != null) {
            String code = data.getStringExtra("decode");
            // The decoded text is sent as the lookup code; a match opens the quantity dialog.
            queryGoodByCode(code);
        }
        // 权限页面返回
        else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // Checks the whole permission set, not only the camera, after the user comes back from
            // the system settings screen opened by onPermissionsDenied.
            if (!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)) {
                ToastCompat.makeToast(GoodsManageGoodStoreBatchActivity.this, mContext.getString(R.string.permission_denied_notice1) + "，" + mContext.getString(R.string.app_name) + mContext.getString(R.string.permission_denied_notice3) + "。", Toast.LENGTH_LONG).show();
            }
        } else {
            // Codes not handled above, or handled codes with no data, fall through to the base
            // activity.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case REQUEST_DELETE:
                // Removes by object identity, so the row captured when its menu was built is
                // removed even if positions have shifted.
                goodItems.remove(selectedItem);
                refreshGoodList();
                return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * 商品适配器
     */
    public class GoodsAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        /**
         * Position of the quantity field last touched; getView restores focus there after the list
         * is redrawn, -1 meaning none.
         */
        private int focusedPosition = -1; // 输入数量的商品位置，listview刷新时用于焦点停留

        public GoodsAdapter(Context context) {
            super();
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return goodItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for positions past the end instead of letting the list throw.
            if (position >= getCount()) {
                return null;
            }
            return goodItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are plain positions, so they change when rows are removed.
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Listeners are attached only when a row view is first inflated and then reused for
            // other positions, so they read the current position from the field's tag instead of
            // capturing it.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.activity_goodsmanage_goods_instore_item, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.goodsmanage_goods_instore_item_name);
                holder.specText = (TextView) convertView.findViewById(R.id.goodsmanage_goods_instore_item_specification);
                holder.codeText = (TextView) convertView.findViewById(R.id.goodsmanage_goods_instore_item_code);
                holder.inventoryText = (TextView) convertView.findViewById(R.id.goodsmanage_goods_instore_item_inventory);
                holder.lineView = (TextView) convertView.findViewById(R.id.goodsmanage_goods_instore_item_tv_line);
                holder.picView = (ImageView) convertView.findViewById(R.id.goodsmanage_goods_instore_item_pic);
                holder.numberEdit = (EditText) convertView.findViewById(R.id.goodsmanage_goods_instore_item_et_number);
                holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.goodsmanage_goods_instore_item_ll);
                // 记录触摸的输入框位置，刷新后恢复焦点
                holder.numberEdit.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        focusedPosition = (int)v.getTag();
                    }
                    return false;
                });
                // 监听输入数量
                holder.numberEdit.addTextChangedListener(new CountTextWatcher(holder));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 当前edit的位置
            holder.numberEdit.setTag(position);
            // 当前位置的物品数据
            final GoodItemBean item = goodItems.get(position);
            holder.nameText.setText(item.getC_name());
            // 图片
            String photoUrl = item.getC_pic();
            // Relative picture paths are prefixed with the stored "headphotosrc" base; values
            // starting with "http" are used as they are.
            if (!TextUtils.isEmpty(photoUrl) && !photoUrl.startsWith("http")) {
                photoUrl = mSharedPreferencesHelper.getString("headphotosrc") + photoUrl;
            }
            mImageLoader.displayImage(photoUrl, holder.picView, ImageOptions.getDisplayOptions());
            if (!TextUtils.isEmpty(item.getC_code())) {
                holder.codeText.setVisibility(View.VISIBLE);
                holder.codeText.setText(mContext.getString(R.string.good_barcode) + item.getC_code());
            } else {
                holder.codeText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getSpecification())) {
                holder.specText.setVisibility(View.VISIBLE);
                holder.specText.setText(mContext.getString(R.string.good_specification) + item.getSpecification());
            } else {
                holder.specText.setVisibility(View.GONE);
            }
            holder.inventoryText.setText(mContext.getString(R.string.goodstore_storecount) + item.getInventory());
            // Hides the divider under the last row only.
            if (position == goodItems.size() - 1) {
                holder.lineView.setVisibility(View.GONE);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);
            }
            // Fires CountTextWatcher, which writes the same value back into this item, so binding
            // does not change any count.
            holder.numberEdit.setText(item.getCount());
            holder.numberEdit.clearFocus();
            // 刷新后输入数量的物品获取焦点并将光标移到最后
            if (focusedPosition != -1 && focusedPosition == position) {
                holder.numberEdit.requestFocus();
                holder.numberEdit.setSelection(holder.numberEdit.getText().length());
            }
            // 添加上下文菜单
            holder.rowLayout.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
                selectedItem = item;
                menu.add(Menu.NONE, REQUEST_DELETE, Menu.NONE, mContext.getString(R.string.delete));
            });
            return convertView;
        }

        /**
         * Keeps each row's typed quantity in its GoodItemBean, which is where the submit check and
         * submitStoreBatch read it from.
         */
        class CountTextWatcher implements TextWatcher {

            private ViewHolder holder;

            public CountTextWatcher(ViewHolder holder) {
                this.holder = holder;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The position is read from the tag at the moment of the edit, so it follows the
                // row the view currently shows.
                int position = (int) holder.numberEdit.getTag();
                // Both branches store the text; an empty field is stored as "" so the submit
                // filter skips that row.
                if (!TextUtils.isEmpty(s.toString())) { // 输入数量不为空
                    goodItems.get(position).setCount(s.toString()); // 更新数量
                } else {
                    goodItems.get(position).setCount("");
                }
            }
        }

        class ViewHolder {
            public TextView nameText; // 商品名称
            public TextView specText; // 商品规格
            public TextView codeText; // 商品条形码
            public TextView lineView;
            public TextView inventoryText; // 商品库存
            public EditText numberEdit; // 商品数量
            public LinearLayout rowLayout; // 商品布局
            public ImageView picView; // 商品图片
        }
    }

    /**
     * Looks up a scanned code on the server and, when the reply is ok and parses into a
     * GoodInfoBean, opens the quantity dialog for it; a reply that is not ok or not 200 gives a
     * no-data toast.
     */
    private void queryGoodByCode(String code) {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("type", "1");
            params.put("isGetStoreInfo", "1");
            params.put("isPersonal", "0");
            params.put("code", code);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // Sent as the stored token with the stored model id appended directly, with no
            // separator.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Cookies kept in PersistentCookieStore are formatted into a header and sent with the
            // request.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.commodityInfoUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {

                @Override
                public void onStart() {
                    // Shows the shared progress dialog for the length of the request; onFinish
                    // dismisses it.
                    AppUtils.showDialog(mProgressDialog, GoodsManageGoodStoreBatchActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    // Cancels any other requests still tied to this context once this one
                    // finishes.
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, org.json.JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            goodInfo = JsonUtils.parseDataObject(response, GoodInfoBean.class);
                            // A reply that parses to null shows nothing at all, neither dialog nor
                            // toast.
                            if (null != goodInfo) {
                                showGoodInfoDialog();
                            }
                        } else {
                            ToastCompat.makeToast(mContext, R.string.good_info_nodata, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ToastCompat.makeToast(mContext, R.string.good_info_nodata, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 商品信息对话框
     */
    private void showGoodInfoDialog() {
        // Setting the layout again each time gives fresh views, so each field below is looked up
        // anew and etNumber starts empty.
        dialog.setContentView(R.layout.dialog_goodsmanage_instore_info);
        // 对话框铺满窗口
        Window window = dialog.getWindow();
        // Stretches the dialog window to fill the screen in both directions.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView nameText = (TextView) dialog.findViewById(R.id.dialog_goodsmanage_instore_name);
        TextView specText = (TextView) dialog.findViewById(R.id.dialog_goodsmanage_instore_specification);
        TextView codeText = (TextView) dialog.findViewById(R.id.dialog_goodsmanage_instore_code);
        TextView inventoryText = (TextView) dialog.findViewById(R.id.dialog_goodsmanage_instore_inventory);
        ImageView picView = (ImageView) dialog.findViewById(R.id.dialog_goodsmanage_instore_pic);
        etNumber = (EditText) dialog.findViewById(R.id.dialog_goodsmanage_instore_et_number);
        Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_goodsmanage_instore_btn_cancel);
        Button confirmBtn = (Button) dialog.findViewById(R.id.dialog_goodsmanage_instore_btn_confirm);
        nameText.setText(goodInfo.c_name);
        // 图片
        String photoUrl = goodInfo.c_pic;
        if (!TextUtils.isEmpty(photoUrl) && !photoUrl.startsWith("http")) {
            photoUrl = mSharedPreferencesHelper.getString("headphotosrc") + photoUrl;
        }
        mImageLoader.displayImage(photoUrl, picView, ImageOptions.getDisplayOptions());
        if (!TextUtils.isEmpty(goodInfo.c_code)) {
            codeText.setVisibility(View.VISIBLE);
            codeText.setText(mContext.getString(R.string.good_barcode) + goodInfo.c_code);
        } else {
            codeText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(goodInfo.specification)) {
            specText.setVisibility(View.VISIBLE);
            specText.setText(mContext.getString(R.string.good_specification) + goodInfo.specification);
        } else {
            specText.setVisibility(View.GONE);
        }
        // 仓库列表
        List<GoodStoreItemBean> companyStores = goodInfo.companyStores;
        // 该商品库存属于当前选择的部门则显示
        if (companyStores.size() != 0) {
            boolean isBelongInStore = false;
            int position = 0;
            for (int i = 0; i < companyStores.size(); i++) {
                if (inStoreId.equals(companyStores.get(i).store_id)) {
                    isBelongInStore = true;
                    position = i;
                    break;
                }
            }
            if (isBelongInStore) {
                inventoryText.setText(companyStores.get(position).commodity_inventory);
                goodInfo.inventory = companyStores.get(position).commodity_inventory;
            } else {
                // 不属于该部门则显示为0
                inventoryText.setText("0");
                goodInfo.inventory = "0";
            }
        } else { // 没有库存数据则显示为0
            inventoryText.setText("0");
            goodInfo.inventory = "0";
        }
        // 取消
        cancelBtn.setOnClickListener(v -> dialog.cancel());
        // 确定
        confirmBtn.setOnClickListener(v -> addGoodToList());
        // Routes key events from the quantity field to onKey, so enter confirms like the button.
        etNumber.setOnKeyListener(this);
        dialog.show();
    }

    /**
     * 添加商品到列表
     */
    private void addGoodToList() {
        // Closed before the merge so the list refresh below is visible; etNumber keeps its text
        // and is still readable afterwards.
        dialog.cancel();
        // 判断列表中是否含有扫描到的商品
        boolean isContain = false;
        int position = 0;
        if (goodItems.size() != 0) {
            for (int i = 0; i < goodItems.size(); i++) {
                // Rows are matched by commodity id only, so scanning a good already in the list
                // adds to that row instead of making a second one.
                if (goodItems.get(i).getCommodity_id().equals(goodInfo.commodity_id)) {
                    isContain = true;
                    position = i;
                    break;
                }
            }
            if (isContain) { // 有则修改数量
                // Adds the typed amount to the existing count, e.g. "2" plus "3" stores "5"; empty
                // on both sides sums to 0 and is stored as "", so the row is skipped on submit.
                int count = !TextUtils.isEmpty(goodItems.get(position).getCount()) ? Integer.parseInt(goodItems.get(position).getCount()) : 0;
                String num = etNumber.getText().toString();
                count = count + (!TextUtils.isEmpty(num) ? Integer.parseInt(num) : 0);
                if (count == 0) {
                    goodItems.get(position).setCount("");
                } else {
                    goodItems.get(position).setCount(String.valueOf(count));
                }
            } else { // 无则添加
                // A new row takes the typed text as its count unchanged, so an empty or "0" entry
                // still adds a row that submit later skips.
                goodItems.add(new GoodItemBean(goodInfo.commodity_id, goodInfo.c_name, goodInfo.specification, etNumber.getText().toString(),
                        "", goodInfo.mainunit.unit_id, goodInfo.unit_name, goodInfo.c_pic, "", goodInfo.c_code, goodInfo.inventory,
                        "", 0, 0, "", 0.0, 0.0, goodInfo.commodityPrices, new ArrayList<>(), null, ""));
            }
        } else { // 无则添加
            goodItems.add(new GoodItemBean(goodInfo.commodity_id, goodInfo.c_name, goodInfo.specification, etNumber.getText().toString(),
                    "", goodInfo.mainunit.unit_id, goodInfo.unit_name, goodInfo.c_pic, "", goodInfo.c_code, goodInfo.inventory,
                    "", 0, 0, "", 0.0, 0.0, goodInfo.commodityPrices, new ArrayList<>(), null, ""));
        }
        refreshGoodList();
    }

    /**
     * 提交批量调库请求
     */
    private void submitStoreBatch() {
        // Posts the filtered rows with both store ids; on an ok reply the screen closes and
        // returns "isPost" true to the caller.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            JSONArray array = new JSONArray();
            for (int i = 0; i < goodItems.size(); i++) {
                String count = goodItems.get(i).getCount();
                // 商品数量不为0且不为空才能提交
                if (!TextUtils.isEmpty(count) && !"0".equals(count)) {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("commodity_id", goodItems.get(i).getCommodity_id());
                        data.put("name", goodItems.get(i).getC_name());
                        data.put("unit", goodItems.get(i).getUnit_name());
                        data.put("specification", goodItems.get(i).getSpecification());
                        // The quantity to move is sent under the "inventory" key.
                        data.put("inventory", goodItems.get(i).getCount());
                        data.put("c_code", goodItems.get(i).getC_code());
                        array.put(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Rows are sent as one JSON array string in the "info" field.
            params.put("info", array.toString());
            // The remark is trimmed and only sent when something is left after trimming.
            if (!TextUtils.isEmpty(etRemark.getText().toString().trim())) {
                params.put("remark", etRemark.getText().toString().trim());
            }
            params.put("in_store_id", inStoreId);
            params.put("out_store_id", outStoreId);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.batchGenerateUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, GoodsManageGoodStoreBatchActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, org.json.JSONObject response) {
                    if (statusCode == 200) {
                        // Shows the server's own message for both ok and failed replies; only an
                        // ok reply sets the result and closes the screen.
                        ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        if (JsonDataParser.isResultOk(response)) {
                            Intent intent = new Intent();
                            intent.putExtra("isPost", true); // 需要更新数据
                            setResult(REQUEST_OUT_STORE, intent);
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
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // 监听软键盘回车事件
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                AppUtils.hideKeyboard(this);
                addGoodToList();
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the scanner; its decoded text comes back through onActivityResult under REQUEST_SCAN.
     */
    private void startCaptureScan() {
        Intent intent = new Intent(mContext, CaptureActivity.class);
        startActivityForResult(intent, REQUEST_SCAN);
    }

    /**
     * 刷新列表方法
     */
    private void refreshGoodList() {
        // The submit button and "selected" label appear only while the list has rows; an empty
        // list shows the hint instead.
        if (goodItems.size() != 0) {
            // 列表有数据则显示商品列表以及显示提交按钮
            tvGood.setText(R.string.selected);
            tvEmpty.setVisibility(View.GONE);
            mListview.setVisibility(View.VISIBLE);
            tvRightButton.setVisibility(View.VISIBLE);
        } else {
            // 列表无数据
            tvGood.setText("");
            tvEmpty.setVisibility(View.VISIBLE);
            mListview.setVisibility(View.GONE);
            tvRightButton.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
        // An instant jump and then a smooth scroll, both to the top, after the list has been
        // redrawn.
        mScrollView.scrollTo(0, 0);
        mScrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        // 相机权限
        if (requestCode == REQUEST_CAMERA) {
            // Checks the camera again before scanning, since the callback reports this request
            // code rather than the camera alone.
            if (EasyPermissions.hasPermissions(this, new String[]{"android.permission.CAMERA"})) {
                startCaptureScan();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        // Any denial opens a dialog pointing to the app settings; coming back from there lands in
        // the DEFAULT_SETTINGS_REQ_CODE branch of onActivityResult.
        new AppSettingsDialog.Builder(this).setTitle(mContext.getString(R.string.permission_notice)).setRationale(mContext.getString(R.string.permission_denied_notice1) + "，" + mContext.getString(R.string.app_name) + mContext.getString(R.string.permission_denied_notice2) + "？").build().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
