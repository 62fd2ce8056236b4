/*
 * Shows one commodity fetched from the server by the id in the launching intent, and lets the user
 * favorite or unfavorite it, choose a price item and add a count to the cart. initData reads the
 * extras and calls loadGoodsByCode. Its success handler stores goodsInfo, fills the views through
 * fillGoodsInfo, then calls loadDefinedFields, whose response is rendered by showDefinedFields and
 * addDefinedFields. The click handlers, onItemClick and onStart all read goodsInfo once it has
 * loaded. selectedItemId is set by fillGoodsInfo or a dialog pick and read by addToCart.
 * favChanged is set by favorite requests and read by finishWithResult when the screen closes.
 */
package com.pelvelix.idaoweiv7.activity.goods;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.VoicePlayer;
import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.ImageShowActivity;
import com.pelvelix.idaoweiv7.activity.goodsmanage.GoodsManageGoodInfoBean;
import com.pelvelix.idaoweiv7.activity.goodsmanage.GoodsPriceItemBean;
import com.pelvelix.idaoweiv7.activity.goodsmanage.GoodsPriceAdapter2;
import com.pelvelix.idaoweiv7.activity.init.BaseAppCompatActivity;
import com.pelvelix.idaoweiv7.activity.order.GoodsPriceAdapter;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.BannerImageLoader;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

/*************************
 * 商品管理-商品信息
 *************************/
public class GoodsGoodsInfoActivity extends BaseAppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AppBarLayout.OnOffsetChangedListener {

    private CollapsingToolbarLayout collapsingToolbar; //折叠标题栏
    private TextView backText; // 返回
    private TextView titleText; // 标题text
    private AppBarLayout appBar; // AppBarLayout
    private Banner banner; // 顶部并且轮播
    private ImageView favIcon; //收藏图标
    private ImageView newIcon; //new图标
    private ImageView salesIcon; //特价图标
    private ImageView shoppingIcon; // 添加购物车标识
    private TextView nameText;//物品的名字
    private TextView specificationText;//规格
    private TextView favStatusText;//收藏字眼
    private TextView remarkText;//备注
    private TextView typeNameText;//商品名称类型
    private TextView unitText;//单位
    private TextView codeText;//商品编号
    private TextView barcodeText;//商品条形码
    private TextView otherPriceText;//其他的单价
    private MyGridView priceGridView;//价格的gridview
    private EditText countEditText;//数量的输入框
    private LinearLayout definedLayout; //自定义字段的容器
    private ImageView definedLine1, definedLine2; //自定义字段显示隐藏的分割线

    private String commodityId;//从上一个页面带过来的商品Id

    private GoodsManageGoodInfoBean goodsInfo;//根据上一个页面带过来的ID数据传回来的数据保存

    /**
     * Bottom-styled dialog created once in initData; showOtherPrices replaces its content view
     * each time it is opened.
     */
    private Dialog priceDialog;
    /**
     * Adapter for the inline price grid; onItemClick moves its selected index so the grid mirrors
     * the price chosen in the dialog.
     */
    private GoodsPriceAdapter2 priceAdapter;

    /**
     * Price item id sent as "pid" by addToCart; it starts as the first price in fillGoodsInfo and
     * changes when a dialog row is picked, and stays null when the commodity has no prices.
     */
    private String selectedItemId;

    /**
     * Custom field beans keyed by field id; the LinkedHashMap keeps the server's order, and a
     * repeated id replaces the bean but keeps its first position.
     */
    private Map<Integer, DefinedBean> definedMap;

    /**
     * The "flag" intent extra, 0 when absent; only the value 1 makes finishWithResult consider
     * returning a result.
     */
    private int sourceFlag;

    /**
     * True only after a successful unfavorite and reset to false by a successful favorite, so
     * unfavoriting and then favoriting again reports no change.
     */
    private boolean favChanged = false;

    @Override
    public void onBackPressed() {
        // Routes the system back button through the same exit path as the toolbar back text, so
        // the favorite result is delivered either way.
        finishWithResult();
    }

    /**
     * Sets result code 11 with "ispost" true only when sourceFlag is 1 and favChanged is true; in
     * every other case the activity finishes without setting a result.
     */
    private void finishWithResult() {
        if (sourceFlag == 1) {
            // 如果是我收藏的商品
            if (favChanged) {
                // 收藏状态改变了,数据有变化,返回页面刷新
                Intent intent = new Intent(context, GoodsMineFaverateActivity.class);
                intent.putExtra("ispost", true);
                setResult(11, intent);
            }
        }
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_goods_info;
    }

    @Override
    protected void initView() {
        // 版本不低于 api 19
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 设置透明系统栏
            SystemBarTintManager.setTranslucentFlags(this);
        }
        // 设置ToolBar
        setSupportActionBar((Toolbar) findView(R.id.goods_goods_info_toolbar));
        collapsingToolbar = (CollapsingToolbarLayout) findView(R.id.goods_goods_info_collapsing_toolbar);

        // 返回按钮
        backText = (TextView) findViewById(R.id.goods_goods_info_tv_back);

        // 标题textview
        titleText = (TextView) findView(R.id.goods_goods_info_tv_title);

        // 获得整个appbar的对象 控制appbar的滑动属性
        appBar = (AppBarLayout) findView(R.id.goods_goods_info_appbar);

        // 顶部轮播
        banner = (Banner) findViewById(R.id.goods_goods_info_banner);

        // 收藏按钮
        favIcon = (ImageView) findViewById(R.id.goods_goods_info_iv_fav);

        // new标识
        newIcon = (ImageView) findViewById(R.id.goods_goods_info_iv_new);

        // 特价标识
        salesIcon = (ImageView) findViewById(R.id.goods_goods_info_iv_sales);

        // 添加商品到购物车标识
        shoppingIcon = (ImageView) findViewById(R.id.goods_goods_info_iv_shopping);

        // 商品名称
        nameText = (TextView) findViewById(R.id.goods_goods_info_tv_name);

        // 是否收藏
        favStatusText = (TextView) findViewById(R.id.goods_goods_info_tv_fav_status);

        // 商品的备注
        remarkText = (TextView) findViewById(R.id.goods_goods_info_tv_webremark);

        // 商品类别
        typeNameText = (TextView) findViewById(R.id.goods_goods_info_tv_typename);

        // 当前单位
        unitText = (TextView) findViewById(R.id.goods_goods_info_tv_unit);

        // 当前规格
        specificationText = (TextView) findViewById(R.id.goods_goods_info_tv_specification);

        // 商品编码
        codeText = (TextView) findViewById(R.id.goods_goods_info_tv_code);

        // 商品二维码
        barcodeText = (TextView) findViewById(R.id.goods_goods_info_tv_barcode);

        // 商品价格
        otherPriceText = (TextView) findViewById(R.id.goods_goods_info_tv_otherprice);

        // 商品价格列表
        priceGridView = (MyGridView) findViewById(R.id.goods_goods_info_gv_prices);

        // 商品数量输入框
        countEditText = (EditText) findViewById(R.id.goods_goods_info_et);

        // 自定义字段存放容器
        definedLayout = (LinearLayout) findViewById(R.id.goods_goods_info_ll_defined);

        // 自定义字段显示隐藏的分割线
        definedLine1 = (ImageView) findViewById(R.id.goods_goods_info_defined_line1);
        definedLine2 = (ImageView) findViewById(R.id.goods_goods_info_defined_line2);

        // appbar 根据手机屏幕样式修改高度
        ViewGroup.LayoutParams lp = collapsingToolbar.getLayoutParams();
        // The collapsing header takes 60% of the screen height, e.g. a 1920 px screen gives
        // (int)(1920 * 0.6) = 1152 px.
        lp.height = (int) ((double) (AppUtils.getScreenHeight(context)) * 0.6);
        collapsingToolbar.setLayoutParams(lp);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        commodityId = intent.getStringExtra("commodity_id");
        // The "flag" extra selects the return behaviour in finishWithResult; a missing extra reads
        // as 0.
        sourceFlag = intent.getIntExtra("flag", 0);
        // 价格选择Dialog
        priceDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        priceAdapter = new GoodsPriceAdapter2(context);
        // 滚动到下面隐藏的标题
        collapsingToolbar.setTitle("");

        // 点击事件
        backText.setOnClickListener(new ActivityClickListener(this));
        // ActivityClickListener wraps this activity, so these views are handled by onClick.
        favIcon.setOnClickListener(new ActivityClickListener(this));
        shoppingIcon.setOnClickListener(new ActivityClickListener(this));
        otherPriceText.setOnClickListener(new ActivityClickListener(this));

        // AppBarLayout滑动监听
        appBar.addOnOffsetChangedListener(this);

        // 自定义字段列表
        definedMap = new LinkedHashMap<>();

        // 根据code加载商品信息
        loadGoodsByCode(commodityId);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the fav and other-price cases read goodsInfo, which is set only
        // after loadGoodsByCode succeeds.
        switch (v.getId()) {
            case R.id.goods_goods_info_tv_back:
                finishWithResult();
                break;
            case R.id.goods_goods_info_iv_shopping:
                if (goodsInfo != null) {
                    // The count is trimmed text; empty, non-numeric and zero values each show the
                    // same notice, e.g. "0.0" parses to 0 and is rejected, while "2.5" passes and
                    // is sent as typed.
                    String countstr = countEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(countstr)) {
                        ToastCompat.makeToast(context, R.string.add_good_count_notice, Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            if (Double.parseDouble(countstr) == 0){
                                ToastCompat.makeToast(context, R.string.add_good_count_notice, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Hides the keyboard before the request so the progress dialog and
                            // result toast are not hidden behind it.
                            AppUtils.hideKeyboard(GoodsGoodsInfoActivity.this);
                            //添加到购物车
                            addToCart(countstr);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            ToastCompat.makeToast(context, R.string.add_good_count_notice, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case R.id.goods_goods_info_iv_fav:
                // 收藏或取消
                if (goodsInfo.isfavorite == 0) {
                    requestFavorite(1);
                } else {
                    requestFavorite(0);
                }
                break;
            case R.id.goods_goods_info_tv_otherprice:
                // Opens the dialog over the same commodityPrices list that onItemClick indexes, so
                // dialog positions match list positions.
                showOtherPrices(goodsInfo.commodityPrices);
                break;
            default:
                break;
        }
    }

    /**
     * 上下文菜单点击: 保存语音到外部存储
     *
     * @param item 菜单
     * @return 已处理则为 true
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID:
                // Saves the voice file whose path was stored in preferences under
                // "willSaveVoicePath"; other menu ids fall through to the superclass.
                String worldWillSave = mSharedPreferencesHelper.getString("willSaveVoicePath");
                VoicePlayer.saveToExternal(worldWillSave, context);
                return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * 选择其他价格列表里的 item
     *
     * @param adapterView
     * @param view
     * @param position
     * @param l
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) { // 商品价格选择
        // Reached through ItemClickListener from the price dialog; position indexes
        // goodsInfo.commodityPrices, the list given to the dialog adapter.
        priceDialog.cancel();
        // Shows the chosen item name after the an_text prefix and records its id for the next cart
        // request.
        otherPriceText.setText(context.getString(R.string.an_text) + goodsInfo.commodityPrices.get(position).c_item_name);
        selectedItemId = goodsInfo.commodityPrices.get(position).c_itemid;
        // Moves the highlight in the inline grid adapter, not in the dialog's own adapter, so the
        // page shows the dialog choice.
        priceAdapter.setSelectedIndex(position);
        priceAdapter.notifyDataSetChanged();
    }

    /**
     * appbar 滚动的事件
     *
     * @param appBarLayout 整个appbar
     * @param i            偏移量
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) { // AppbarLayout移动监听
        // The offset is 0 when fully expanded and grows more negative while collapsing; e.g. with
        // a 600 px banner the threshold is -300, so an offset of -350 shows titleText and -100
        // hides it.
        if (i <= -(banner.getHeight() / 2)) {
            // The collapsing title is cleared in both branches, leaving titleText as the only
            // title shown.
            collapsingToolbar.setTitle("");
            titleText.setVisibility(View.VISIBLE);
        } else {
            collapsingToolbar.setTitle("");
            titleText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * banner 自动开始轮播
     */
    @Override
    protected void onStart() { // 开启滚动
        // 轮播为0 不开始滚动
        if (goodsInfo == null || (goodsInfo != null && goodsInfo.sysAttaches.size() == 0)) {
            //不滚动
        }else {
            banner.startAutoPlay();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Stops rotation while the screen is not visible; onStart resumes it when there are
        // images.
        banner.stopAutoPlay();
        super.onStop();
    }

    /**
     * 加载服务器数据 并且更新到界面上面
     */
    private void fillGoodsInfo() {
        // Each fill resets the quantity to "1.0", discarding any count the user had typed.
        countEditText.setText("1.0");
        // The name fills the collapsing title, the body name text and the toolbar titleText.
        collapsingToolbar.setTitle(goodsInfo.c_name);
        nameText.setText(goodsInfo.c_name); // 设置商品名称
        titleText.setText(goodsInfo.c_name); // 设置toolbar 上面的名称

        // Banner setup receives the attachment list itself, so the tap handlers open the same
        // images that are shown.
        setupBanner(goodsInfo.sysAttaches); // 设置图片轮播

        if (!TextUtils.isEmpty(goodsInfo.specification)) { // 规格
            specificationText.setVisibility(View.VISIBLE);
            specificationText.setText(getString(R.string.good_specification) + goodsInfo.specification);
        } else {
            specificationText.setVisibility(View.GONE);
        }
        if (goodsInfo.isnew == 1) { // 设置是否是新品
            newIcon.setVisibility(View.VISIBLE);
        } else {
            newIcon.setVisibility(View.GONE);
        }
        if (goodsInfo.issales == 1) { // 设置是否是特价
            salesIcon.setVisibility(View.VISIBLE);
        } else {
            salesIcon.setVisibility(View.GONE);
        }

        List<GoodsPriceItemBean> prices = goodsInfo.commodityPrices; // 价格
        // With no prices both the grid and the other-price text are hidden and selectedItemId is
        // left as it was, so the cart request then has no "pid".
        if (prices.size() == 0) {
            priceGridView.setVisibility(View.GONE);
            otherPriceText.setVisibility(View.GONE);
        } else {
            priceGridView.setVisibility(View.VISIBLE);
            otherPriceText.setVisibility(View.VISIBLE);
            priceAdapter.setPriceItems(prices);
            priceGridView.setAdapter(priceAdapter);
            priceAdapter.notifyDataSetChanged();
            // The first price is the default, shown with the an_text prefix and used as
            // selectedItemId until the user picks another.
            otherPriceText.setText(context.getString(R.string.an_text) + prices.get(0).c_item_name); // 设置第一个price 为默认
            selectedItemId = prices.get(0).c_itemid;
        }
        // The fav icon becomes visible only here, after data has loaded.
        favIcon.setVisibility(View.VISIBLE); // 显示收藏按钮
        // Only isfavorite == 1 shows the faved state; any other value shows the unfaved icon and
        // text.
        if (goodsInfo.isfavorite == 1) {
            favStatusText.setText(R.string.goods_good_faved);
            favIcon.setImageResource(R.mipmap.icon_faved);
        } else {
            favStatusText.setText(R.string.goods_good_unfav);
            favIcon.setImageResource(R.mipmap.icon_unfav);
        }
        // Remark is always visible; an empty remark just clears its text.
        if (!TextUtils.isEmpty(goodsInfo.remark)) {
            remarkText.setText(goodsInfo.remark);
        } else {
            remarkText.setText("");
        }
        // Optional fields each follow the same rule: hidden when empty, otherwise shown as a label
        // resource plus the value.
        if (!TextUtils.isEmpty(goodsInfo.type_name)) {
            typeNameText.setVisibility(View.VISIBLE);
            typeNameText.setText(getString(R.string.goods_catogery) + "：" + goodsInfo.type_name);
        } else {
            typeNameText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(goodsInfo.unit_name)) {
            unitText.setVisibility(View.VISIBLE);
            unitText.setText(getString(R.string.unit) + goodsInfo.unit_name);
        } else {
            unitText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(goodsInfo.c_code)) {
            codeText.setVisibility(View.VISIBLE);
            // c_code is shown with the good_barcode label and barcode with the good_ercode label.
            codeText.setText(getString(R.string.good_barcode) + goodsInfo.c_code);
        } else {
            codeText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(goodsInfo.barcode)) {
            barcodeText.setVisibility(View.VISIBLE);
            barcodeText.setText(getString(R.string.good_ercode) + goodsInfo.barcode);
        } else {
            barcodeText.setVisibility(View.GONE);
        }
    }


    /**
     * 收藏和取消收藏
     * @param type
     */
    private void requestFavorite(final int type) { // 添加/取消收藏
        // Without a network only a toast is shown and no state changes.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            // The object id is commodityId from the intent, not a field of goodsInfo.
            params.put("fav_type", "1");
            params.put("obj_id", commodityId);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with modelid appended, the same format used
            // by every request here.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            String url;//建立网络请求的url
            // type 1 adds the favorite and also sends an empty "remark"; any other type calls the
            // cancel endpoint.
            if (type == 1) {
                params.put("remark", "");
                url = ApiUrls.siteBaseUrl + ApiUrls.favoriteAddUrl; // 添加收藏
            } else {
                url = ApiUrls.siteBaseUrl + ApiUrls.favoriteCancelUrl; // 取消收藏
            }
            //建立网络请求
            BrowserCompatSpec mcookiespec = new BrowserCompatSpec();
            // Cookies from the persistent store are formatted into a header value for the post.
            mAsyncHttpClient.post(null, url,
                    mcookiespec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            // The progress dialog shown in onStart is dismissed here, and the
                            // client's requests for this context are cancelled.
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, GoodsGoodsInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                // The server message is toasted for any 200 response, while local
                                // state changes only when the result is ok.
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    // On success the local isfavorite, icon and text are updated
                                    // without reloading, and favChanged records whether the last
                                    // change was an unfavorite.
                                    if (type == 1) {
                                        favChanged = false;
                                        goodsInfo.isfavorite = 1;
                                        favStatusText.setText(R.string.goods_good_faved);
                                        favIcon.setImageResource(R.mipmap.icon_faved);
                                    } else {
                                        favChanged = true;
                                        goodsInfo.isfavorite = 0;
                                        favStatusText.setText(R.string.goods_good_unfav);
                                        favIcon.setImageResource(R.mipmap.icon_unfav);
                                    }
                                }
                            } else {
                                // A non-200 status shows a generic failure toast and leaves the
                                // favorite state unchanged.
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
     * Shows the container and both divider lines only when custom fields exist; loadDefinedFields
     * hid them beforehand.
     */
    private void showDefinedFields() { // 显示自定义字段
        if (definedMap.size() != 0) {
            definedLayout.setVisibility(View.VISIBLE);
            definedLine1.setVisibility(View.VISIBLE);
            definedLine2.setVisibility(View.VISIBLE);
            addDefinedFields(definedMap, definedLayout);
        }
    }

    private void setupBanner(final List<AttachFileBean> images) { // 图片轮播
        // Style and gravity values are passed to the banner library as given.
        banner.setBannerStyle(2);
        banner.setIndicatorGravity(7);
        BannerImageLoader loader = new BannerImageLoader(1);
        banner.setImageLoader(loader);
        banner.isAutoPlay(true);
        // Images rotate every 3000 ms with a zoom-out transition.
        banner.setDelayTime(3000);
        banner.setImages(images);
        banner.setBannerAnimation(Transformer.ZoomOut);
        banner.start();
        // A tap on a banner page opens the full-screen viewer at the tapped position; the list is
        // cast to Serializable, so its runtime type must be serializable for the extra.
        banner.setOnBannerListener(position -> {
            if (images.size() != 0) {
                Intent intent = new Intent(context, ImageShowActivity.class);
                intent.putExtra("imagelist", (Serializable) images);
                intent.putExtra("position", position);
                intent.putExtra("flag", 0);
                context.startActivity(intent);
            }
        });
        // A plain click on the banner view opens the viewer at the first image; an empty list
        // opens nothing.
        banner.setOnClickListener(v -> {
            if (images.size() != 0) {
                Intent intent = new Intent(context, ImageShowActivity.class);
                intent.putExtra("imagelist", (Serializable) images);
                intent.putExtra("position", 0);
                intent.putExtra("flag", 0);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 加载自定义字段数据
     */
    private void loadDefinedFields() { // 获取自定义字段
        // Clears the old fields, views and dividers first, so a reload does not append duplicates.
        definedMap.clear();
        definedLayout.removeAllViews();
        definedLine1.setVisibility(View.GONE);
        definedLine2.setVisibility(View.GONE);
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            // The custom field request uses goodsInfo.commodity_id from the server response, so it
            // must run after goodsInfo is set.
            params.put("obj_id", goodsInfo.commodity_id);
            String exid = goodsInfo.type;
            // For a type with commas only the first part is sent as "exid", e.g. "12,34" sends
            // "12" and ",5" sends ""; "," splits to an empty array, which also sends "".
            if (!TextUtils.isEmpty(exid) && exid.contains(",")) {
                String[] exids = exid.split(",");
                if (exids.length > 0) {
                    params.put("exid", exids[0]);
                } else {
                    params.put("exid", "");
                }
            } else {
                // A type without a comma, including null or empty, is passed through unchanged.
                params.put("exid", exid);
            }
            params.put("d_type", "2");
            params.put("isGetValue", "1");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            params.put("os", "1");
            params.put("ver", "9.55");
            BrowserCompatSpec mcookiespec = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.fieldDefineListUrl,
                    mcookiespec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, GoodsGoodsInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // 得到自定义字段
                                    List<DefinedBean> definedBeanList = JsonUtils.parseDataArray(response, DefinedBean.class);
                                    // Beans are inserted in response order keyed by field id; a
                                    // later bean with the same id replaces the earlier one.
                                    for (int j = 0; j < definedBeanList.size(); j++) {
                                        definedMap.put(definedBeanList.get(j).getField_id(), definedBeanList.get(j));
                                    }
                                    // 设置自定义字段
                                    if (definedMap.size() != 0) {
                                        // Rendering happens only when at least one field was
                                        // parsed; otherwise the container and lines stay hidden.
                                        showDefinedFields();
                                    }
                                }
                            } else {
                                // A non-200 status shows a failure toast and leaves the fields
                                // cleared.
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    private void addDefinedFields(Map<Integer, DefinedBean> definedBeanMap, LinearLayout line) { // 添加自定义字段
        // A blank TextView 10 dp high is added as top spacing before the field views.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(context, 10.0F));
        layoutParams.setMargins(0, 0, 0, 0);
        TextView textView = new TextView(context);
        line.addView(textView, layoutParams);
        //添加自定义字段控件
        DefinedFieldViews.addDefinedFieldViews(context, definedBeanMap, line, 2);
        // A second blank TextView, 5 dp high, adds bottom spacing after the fields.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(context, 5.0F));
        layoutParams2.setMargins(0, 0, 0, 0);
        TextView textView2 = new TextView(context);
        line.addView(textView2, layoutParams2);
    }

    /**
     * The commodity id from the intent is sent as "code" with type "0".
     */
    private void loadGoodsByCode(String value) { // 通过code获取商品信息
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("type", "0");
            params.put("code", value);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            BrowserCompatSpec mcookiespec = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.commodityInfoUrl, mcookiespec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, GoodsGoodsInfoActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            // Parses the response data into goodsInfo; a null result leaves the
                            // screen unfilled and skips the custom field request.
                            goodsInfo = JsonUtils.parseDataObject(response, GoodsManageGoodInfoBean.class);
                            if (goodsInfo != null) {
                                //填充商品信息
                                fillGoodsInfo();
                                //加载自定义字段数据
                                loadDefinedFields();

                            }
                        }
                    } else {
                        // Any non-200 status shows a generic failure toast and goodsInfo keeps its
                        // previous value.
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
     * 添加商品到购物车
     */
    private void addToCart(String count) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            // The cart id is commodityId from the intent, and "pid" is added only when a price
            // item has been selected.
            params.put("cid", commodityId);
            if (!TextUtils.isEmpty(selectedItemId)){
                params.put("pid", selectedItemId);
            }
            // The count is posted exactly as the user typed it, after onClick has rejected empty,
            // zero and non-numeric input.
            params.put("count", count);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            BrowserCompatSpec mcookiespec = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.cartAddUrl, mcookiespec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, GoodsGoodsInfoActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        // The server message is shown for any 200 response, whether or not the add
                        // succeeded; nothing on the page changes.
                        ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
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
     * 显示其他价格选项
     *
     * @param commodityPrices 价格列表
     */
    private void showOtherPrices(List<GoodsPriceItemBean> commodityPrices) {
        //修改对话框内容
        priceDialog.setContentView(R.layout.dialog_good_otherprice);
        // The dialog spans the full width and wraps its height; a touch outside dismisses it.
        priceDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        priceDialog.setCanceledOnTouchOutside(true);
        ListView otherPriceListView = (ListView) priceDialog.findViewById(R.id.dialog_good_otherprice_listview); // 商品其他价格列表
        // This local adapter shadows the grid adapter field, so the dialog list and the inline
        // grid use separate adapters.
        GoodsPriceAdapter priceAdapter = new GoodsPriceAdapter(context, 1);
        priceAdapter.setItems(commodityPrices);
        otherPriceListView.setAdapter(priceAdapter);
        priceAdapter.notifyDataSetChanged();
        // ItemClickListener routes row taps to this activity's onItemClick, which cancels the
        // dialog and records the choice.
        otherPriceListView.setOnItemClickListener(new ItemClickListener(this));
        priceDialog.show();
    }
}
