/*
 * Shows a customer's extra detail fields in a fragment. The host calls setCustomer, which picks
 * the grouped or ungrouped field request based on customerInfo.isGroup. When that request finishes
 * it always chains requestFieldNames, which sorts the system field names into primary and other
 * lists and then calls buildInfoViews to fill infoLayout. The field maps, name lists and layout
 * are shared state, cleared at the start of each request. onAttach and onCreateView must run
 * before setCustomer, since activity, prefs, httpClient and loadingDialog are created there.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.VoicePlayer;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.ImageShowActivity;
import com.pelvelix.idaoweiv7.definedutil.CustomerFieldList;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews;
import com.pelvelix.idaoweiv7.definedutil.DefinedGroupBean;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.imageload.BannerImageLoader;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * A status change made in CustomerStatusActivity comes back through onActivityResult and is pushed
 * to the host activity to reload. The customer's logo attachments are shown in a banner owned by
 * the host, not by this fragment's layout.
 */
public class CustomerMoreInfoFragment extends Fragment {
    // 当前上下文
    private Activity activity;

    // 存储共享对象
    private PrefsStore prefs;

    // 加载动画
    private LoadingDialog loadingDialog;

    // 定义请求对象
    private AsyncHttpClient httpClient;

    // 客户id
    private String customerId;
    // 客户详情信息
    private CustomerInfoBean customerInfo;

    // 信息项
    private LinearLayout infoLayout;

    // 带红星的字段集合
    private Map<Integer, DefinedBean> requiredFields = new LinkedHashMap<>();
    // 不带红星的字段集合
    private Map<Integer, DefinedBean> optionalFields = new LinkedHashMap<>();
    // 自定义字段集合
    private List<DefinedGroupBean> groupList = new ArrayList<>();

    // 主字段的名字
    private List<String> primaryFieldNames = new ArrayList<>();
    // 其他字段的名字
    private List<String> otherFieldNames = new ArrayList<>();

    // 请求码
    private final int requestCode = 41;

    // 父Activity传过来的flag值
    private int flag;
    // 客户基本信息Activity
    private CustomerInfoActivity customerInfoActivity;
    // 轮播控件
    private Banner banner;

    // 客户是否是属于自己
    private Boolean isBelong;

    // 右指向的箭头
    private Drawable arrowDrawable;

    /**
     * Needed so the framework can recreate the fragment; a fragment made this way has flag 0 and
     * null customerInfoActivity and banner.
     */
    public CustomerMoreInfoFragment() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // this.requestCode is the one used when opening CustomerStatusActivity. A null result
        // falls through to super.
        if (requestCode == this.requestCode && data != null) {
            // 刷新客户基本信息页
            if (customerInfoActivity != null) {
                // Only when the host activity is known does it flag the info as changed and reload
                // the customer, returning early so super is skipped; without a host the result
                // falls through to super.
                customerInfoActivity.infoChanged = true;
                customerInfoActivity.loadCustomerInfo(customerId);
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 构造函数
     *
     * @param flag                 标识符
     * @param customerInfoActivity 客户基本信息Activity
     * @param banner               轮播控件
     */
    @SuppressLint("ValidFragment")
    public CustomerMoreInfoFragment(int flag, CustomerInfoActivity customerInfoActivity, Banner banner) {
        // The stored host activity and banner are used later by onActivityResult, addStringFields
        // and setBannerImages, so a fragment built without them cannot show the logo or refresh.
        this.flag = flag;
        this.customerInfoActivity = customerInfoActivity;
        this.banner = banner;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host context is an Activity; every view builder and request here uses this
        // reference.
        activity = (Activity) context;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only the save menu id is handled; the voice path is read from prefs key
        // "willSaveVoicePath", which this class never writes, so it must already be stored when
        // the menu appears.
        switch (item.getItemId()) {
            case AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID: // 保存到外部存储
                VoicePlayer.saveToExternal(prefs.getString("willSaveVoicePath"), customerInfoActivity);
                return true;
        }
        return super.onContextItemSelected(item);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 设置右边的箭头图标
        arrowDrawable = ContextCompat.getDrawable(activity, R.mipmap.icon_arrow);
        // Bounds are required because setCompoundDrawables, unlike its intrinsic-bounds variant,
        // draws nothing for a drawable without bounds; here they match the drawable's minimum
        // size.
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
        // 获取异步请求实例
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        // 获取加载动画实例
        loadingDialog = LoadingDialog.createDialog(activity);
        // 获取实例
        prefs = new PrefsStore(activity, "IDaoweiV7");
        // infoLayout is the only container buildInfoViews fills; the request methods guard it
        // against null, but building views needs it set.
        View v = inflater.inflate(R.layout.activity_customer_info_more_fragment, container, false);
        infoLayout = v.findViewById(R.id.customer_info_more_fragment_ll_info);
        return v;
    }

    @Override
    public void onDestroy() {
        // 清除ImageLoader的缓存
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    /**
     * 设置客户信息
     */
    private void buildInfoViews() {

        // Divider rows are full-width TextViews 1 pixel tall with the line color as background.
        LinearLayout.LayoutParams divisionLParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        divisionLParams.setMargins(0, 0, 0, 0);
        // 判断自定义字段是否分组
        if (customerInfo.isGroup == 1) {
            LinearLayout.LayoutParams titleLParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleLParams.setMargins(AppUtils.dpToPx(customerInfoActivity, 15), AppUtils.dpToPx(customerInfoActivity, 12), AppUtils.dpToPx(customerInfoActivity, 10), AppUtils.dpToPx(customerInfoActivity, 7));
            // A names list is skipped when empty or when its only entry is customer_contacts; for
            // example ["customer_contacts"] adds nothing, while ["customer_contacts","cs_id"] is
            // rendered.
            if (primaryFieldNames.size() == 0 || (primaryFieldNames.size() == 1 && primaryFieldNames.contains("customer_contacts"))) {
            } else {
                infoLayout.setVisibility(View.VISIBLE);
                addStringFields(primaryFieldNames, infoLayout, true);
                TextView div = new TextView(activity);
                div.setBackgroundResource(R.color.line);
                infoLayout.addView(div, divisionLParams);
            }
            // For each group it adds a title, then the group's fields keyed by field_id in list
            // order; if two beans share an id, the later one replaces the earlier but keeps the
            // earlier position.
            if (groupList.size() != 0) {
                infoLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < groupList.size(); i++) {
                    TextView title = new TextView(activity);
                    title.setTextColor(ContextCompat.getColor(activity, R.color.main_title_color));
                    title.setTextSize(14);
                    title.setText(groupList.get(i).title);
                    infoLayout.addView(title, titleLParams);
                    List<DefinedBean> list = groupList.get(i).fieldList;
                    Map<Integer, DefinedBean> map = new LinkedHashMap<>();
                    for (int j = 0; j < list.size(); j++) {
                        map.put(list.get(j).getField_id(), list.get(j));
                    }
                    addDefinedFields(map, infoLayout);
                    // Each group ends with a 7dp spacer and a divider, so the groups are visually
                    // separated.
                    LinearLayout.LayoutParams nullTextLParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(customerInfoActivity, 7));
                    nullTextLParams.setMargins(0, 0, 0, 0);
                    TextView nullText = new TextView(activity);
                    infoLayout.addView(nullText, nullTextLParams);
                    TextView div = new TextView(activity);
                    div.setBackgroundResource(R.color.line);
                    infoLayout.addView(div, divisionLParams);
                }
            }

            // In grouped mode the other system fields come after all the groups, and
            // addStringFields is told to add its own spacers.
            if (otherFieldNames.size() == 0 || (otherFieldNames.size() == 1 && otherFieldNames.contains("customer_contacts"))) {
            } else {
                infoLayout.setVisibility(View.VISIBLE);
                addStringFields(otherFieldNames, infoLayout, true);
                TextView div = new TextView(activity);
                div.setBackgroundResource(R.color.line);
                infoLayout.addView(div, divisionLParams);
            }
        } else {
            // Ungrouped mode adds a 12dp top spacer when anything will be shown, then required
            // defined fields, primary names, optional defined fields and other names, in that
            // order.
            if (requiredFields.size() != 0 || optionalFields.size() != 0 || (otherFieldNames.size() != 0 && (otherFieldNames.size() != 1 || !otherFieldNames.contains("customer_contacts"))) || (primaryFieldNames.size() != 0 && (primaryFieldNames.size() != 1 || !primaryFieldNames.contains("customer_contacts")))) {
                infoLayout.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams nullTextLParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(customerInfoActivity, 12));
                nullTextLParams.setMargins(0, 0, 0, 0);
                TextView nullText = new TextView(activity);
                infoLayout.addView(nullText, nullTextLParams);
            }

            if (requiredFields.size() != 0) {
                addDefinedFields(requiredFields, infoLayout);
            }
            if (primaryFieldNames.size() == 0 || (primaryFieldNames.size() == 1 && primaryFieldNames.contains("customer_contacts"))) {
            } else {
                addStringFields(primaryFieldNames, infoLayout, false);
            }

            if (optionalFields.size() != 0) {
                addDefinedFields(optionalFields, infoLayout);
            }
            if (otherFieldNames.size() == 0 || (otherFieldNames.size() == 1 && otherFieldNames.contains("customer_contacts"))) {
            } else {
                addStringFields(otherFieldNames, infoLayout, false);
            }
            // The closing spacer and divider are added only if the layout was made visible above.
            if (infoLayout.getVisibility() == View.VISIBLE) {
                LinearLayout.LayoutParams nullTextLParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(customerInfoActivity, 7));
                nullTextLParams.setMargins(0, 0, 0, 0);
                TextView nullText = new TextView(activity);
                infoLayout.addView(nullText, nullTextLParams);
                TextView div = new TextView(activity);
                div.setBackgroundResource(R.color.line);
                infoLayout.addView(div, divisionLParams);
            }
        }
    }

    /**
     * 设置数据
     *
     * @param customerId   客户id
     * @param exId         企业id
     * @param customerInfo 客户信息
     */
    public void setCustomer(String customerId, String exId, CustomerInfoBean customerInfo) {
        this.customerInfo = customerInfo;
        this.customerId = customerId;
        if (customerInfo.isGroup == 1) {
            requestGroupFields(customerId, exId);
        } else {
            requestDefinedFields(customerId, exId);
        }
    }


    /**
     * 设置客户状态
     *
     * @param isBelong 是否是属于自己
     */
    public void setBelong(boolean isBelong) {
        this.isBelong = isBelong;
    }


    /**
     * 添加系统字段views
     *
     * @param list       客户系统字段集合
     * @param parent     父布局
     * @param isGroup    是否是自定义分组
     */
    private void addStringFields(List<String> list, LinearLayout parent, boolean isGroup) {
        // customer_logo, cs_id and cs_tele get special handling below instead of a normal text
        // row. For example, ["customer_logo","cs_id"] gives 2 == 2, so isOnlyHeadImg is true and
        // the spacers are left out.
        List<String> noInfoStr = new ArrayList<>();
        // 统计头像、状态及回访电话字段
        if (list.contains("customer_logo")) {
            noInfoStr.add("customer_logo");
        }
        if (list.contains("cs_id")) {
            noInfoStr.add("cs_id");
        }
        if (list.contains("cs_tele")) {
            noInfoStr.add("cs_tele");
        }

        boolean isOnlyHeadImg = noInfoStr.size() == list.size();

        // In grouped mode a 12dp spacer goes before the fields, and a 7dp spacer after them,
        // unless the list holds only the special names.
        if (isGroup && !isOnlyHeadImg) {
            LinearLayout.LayoutParams titleLParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(customerInfoActivity, 12));
            titleLParams.setMargins(0, 0, 0, 0);
            TextView title = new TextView(activity);
            parent.addView(title, titleLParams);
        }
        // 添加字段
        DefinedFieldViews.addFieldViews(activity, list, parent,0, customerInfo);

        // DefinedFieldViews.addFieldViews has already received the whole list. This loop then acts
        // only on the three special names: the logo sets up the banner, and status and visit phone
        // each get a clickable row.
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lParams.setMargins(0, 0, 0, 0);
        for (int i = 0; i < list.size(); i++) {
            // 头像
            if ("customer_logo".equals(list.get(i))) {
                setBannerImages(customerInfo.sysAttaches);
            }
            // 客户状态及回访电话
            else if ("cs_id".equals(list.get(i))
                    || "cs_tele".equals(list.get(i))) {
                LinearLayout ll = new LinearLayout(activity);
                // Each special row puts a grey label and a value side by side, padded 15/12/10/12
                // dp.
                ll.setPadding(AppUtils.dpToPx(customerInfoActivity, 15), AppUtils.dpToPx(customerInfoActivity, 12), AppUtils.dpToPx(customerInfoActivity, 10), AppUtils.dpToPx(customerInfoActivity, 12));
                TextView text = new TextView(activity);
                text.setTextColor(ContextCompat.getColor(activity, R.color.location_hint_color));
                text.setTextSize(14);
                TextView csName = new TextView(activity);
                csName.setTextColor(ContextCompat.getColor(activity, R.color.main_title_color));
                csName.setHintTextColor(ContextCompat.getColor(activity, R.color.location_hint_color));
                csName.setTextSize(14);

                if ("cs_id".equals(list.get(i))) {
                    text.setText(R.string.status);
                    csName.setHint(R.string.no_choice);
                    csName.setText(customerInfo.cs_name);
                    // Uses the fragment's own startActivityForResult with requestCode 41, so the
                    // result reaches onActivityResult here. customerId, flag and isBelong are read
                    // at click time, not when the row is built.
                    ll.setOnClickListener((View v) -> {
                        Intent intent = new Intent(activity, CustomerStatusActivity.class);
                        intent.putExtra("customer_id", customerId);
                        intent.putExtra("flag", flag);
                        intent.putExtra("isBelong", isBelong);
                        startActivityForResult(intent, requestCode);
                    });
                } else if ("cs_tele".equals(list.get(i))) {
                    text.setText(R.string.visit_phone);
                    csName.setHint(R.string.no_edit);
                    csName.setText(customerInfo.cs_tele);
                    // The dialer opens only when a visit phone exists; ACTION_DIAL just fills in
                    // the number and does not place the call.
                    ll.setOnClickListener((View v) -> {
                        //跳到拨号界面并且填充上了
                        if(!TextUtils.isEmpty(customerInfo.cs_tele)) {
                            Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + customerInfo.cs_tele));
                            activity.startActivity(phoneIntent);
                        }
                    });
                }
                // The arrow from onCreateView is shown at the right end of the value text.
                csName.setCompoundDrawables(null, null, arrowDrawable, null);
                ll.addView(text);
                LinearLayout.LayoutParams lParamsCsName = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // This 40 is a raw pixel margin, not converted from dp like the padding above.
                lParamsCsName.setMargins(40, 0, 0, 0);
                ll.addView(csName, lParamsCsName);
                // The row is wrapped in a ripple layout that overlays a 0.2-alpha ripple on touch.
                parent.addView(MaterialRippleLayout.on(ll).rippleAlpha(0.2f).rippleOverlay(true).rippleHover(true).create(), lParams);
            }
        }
        if (isGroup && !isOnlyHeadImg) {
            LinearLayout.LayoutParams nullTextLParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(customerInfoActivity, 7));
            nullTextLParams.setMargins(0, 0, 0, 0);
            TextView nullText = new TextView(activity);
            parent.addView(nullText, nullTextLParams);
        }
    }

    /**
     * 设置轮播图
     */
    private void setBannerImages(List<AttachFileBean> list) {
        // The banner plays automatically, showing each image for 3000 ms with a zoom-out
        // transition.
        banner.setBannerStyle(2);
        banner.setIndicatorGravity(7);
        banner.setImageLoader(new BannerImageLoader(0));
        banner.isAutoPlay(true);
        banner.setDelayTime(3000);
        banner.setImages(list);
        banner.setBannerAnimation(Transformer.ZoomOut);
        banner.start();
        // Tapping an image opens the viewer at that image's position. A click on the banner view
        // itself opens at position 0. Both skip an empty list, and the cast requires the passed
        // list to be Serializable.
        banner.setOnBannerListener(position -> {
            if (list.size() != 0) {
                Intent intent = new Intent(activity, ImageShowActivity.class);
                intent.putExtra("imagelist", (Serializable) list);
                intent.putExtra("position", position);
                intent.putExtra("flag", 0);
                activity.startActivity(intent);
            }
        });
        banner.setOnClickListener(v -> {
            if (list.size() != 0) {
                Intent intent = new Intent(activity, ImageShowActivity.class);
                intent.putExtra("imagelist", (Serializable) list);
                intent.putExtra("position", 0);
                intent.putExtra("flag", 0);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * 添加自定义字段views
     *
     * @param map    所有的自定义字段集合
     * @param parent 父布局
     */
    private void addDefinedFields(Map<Integer, DefinedBean> map, LinearLayout parent) {
        // Both the grouped and the ungrouped path go through this wrapper, so every defined field
        // is rendered with the same trailing argument.
        DefinedFieldViews.addDefinedFieldViews(activity, map, parent, 1);
    }

    /**
     * 请求自定义字段数据(分组)
     *
     * @param customerId 客户id
     * @param exId       企业id
     */
    private void requestGroupFields(final String customerId, final String exId) {
        // 清除数据
        requiredFields.clear();
        // All field state and existing rows are cleared before each request, so calling
        // setCustomer again rebuilds the view instead of appending to it.
        optionalFields.clear();
        groupList.clear();
        primaryFieldNames.clear();
        otherFieldNames.clear();
        if (infoLayout != null) {
            infoLayout.removeAllViews();
        }
        // 首先检测网络
        if (NetworkUtil.isNetworkAvailable(activity)) {
            // token is the stored token joined with the stored modelid. Cookies from the
            // persistent store are formatted into a header and sent with the post.
            RequestParams params = new RequestParams();
            params.put("exid", exId);
            params.put("obj_id", customerId);
            params.put("isGetValue", "1");
            params.put("d_type", "1");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            params.put("os", "1");
            params.put("ver", "9.55");
            CookieSpecBase base = new BrowserCompatSpec();
            // onStart shows the loading dialog, which stays up until requestFieldNames finishes.
            // onFinish chains the field-name request even after a failure, as long as the fragment
            // is still added.
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.fieldGroupQueryUrl, base.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {
                @Override
                public void onStart() {
                    AppUtils.showDialog(loadingDialog, activity);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            // groupList is replaced by the parsed list rather than filled; if the
                            // result is not ok, it stays the empty list cleared above.
                            groupList = JsonUtils.parseDataArray(response, DefinedGroupBean.class);
                        }
                    } else if (isAdded() && activity != null) {
                        ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFinish() {
                    if (isAdded()) {
                        // 请求字段名称
                        requestFieldNames(exId);
                    }
                    super.onFinish();
                }
            });
        } else {
            // With no network, the dialog is dismissed and nothing is built, so the cleared layout
            // stays empty.
            AppUtils.dismissDialog(loadingDialog);
            if (isAdded() && activity != null) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 请求自定义字段数据(不分组)
     *
     * @param customerId 客户id
     * @param exId       企业id
     */
    private void requestDefinedFields(final String customerId, final String exId) {
        // 清除数据
        requiredFields.clear();
        optionalFields.clear();
        groupList.clear();
        primaryFieldNames.clear();
        otherFieldNames.clear();
        if (infoLayout != null) {
            infoLayout.removeAllViews();
        }
        // 首先检测网络
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();
            params.put("exid", exId);
            params.put("obj_id", customerId);
            params.put("isGetValue", "1");
            params.put("d_type", "1");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            params.put("os", "1");
            params.put("ver", "9.55");
            CookieSpecBase base = new BrowserCompatSpec();
            // Same flow as the grouped request, except the returned fields are split into the
            // required and optional maps.
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.fieldDefineListUrl, base.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {
                @Override
                public void onStart() {
                    AppUtils.showDialog(loadingDialog, activity);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            List<DefinedBean> list = JsonUtils.parseDataArray(response, DefinedBean.class);
                            for (int i = 0; i < list.size(); i++) {
                                // ismust == 1 sends a field to the required map, and any other
                                // value to the optional map. Both are keyed by field_id, so a
                                // repeated id overwrites the earlier bean in its original slot.
                                if (list.get(i).getIsmust() == 1) {
                                    requiredFields.put(list.get(i).getField_id(), list.get(i));
                                } else {
                                    optionalFields.put(list.get(i).getField_id(), list.get(i));
                                }
                            }
                        }
                    } else if (isAdded() && activity != null) {
                        ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFinish() {
                    if (isAdded()) {
                        // 请求字段名称
                        requestFieldNames(exId);
                    }
                    super.onFinish();
                }
            });
        } else {
            AppUtils.dismissDialog(loadingDialog);
            if (isAdded() && activity != null) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 请求字段名称数据
     *
     * @param exId 企业id
     */
    private void requestFieldNames(final String exId) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();
            params.put("exid", exId);
            // This request returns the customer system field names, each tagged with a type
            // string.
            params.put("type", "-1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            CookieSpecBase base = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.customerFieldListUrl, base.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {
                @Override
                public void onFinish() {
                    // This is the last request in the chain, so it dismisses the dialog shown by
                    // the first one. It also cancels any requests still tied to the activity,
                    // interrupting running ones.
                    AppUtils.dismissDialog(loadingDialog);
                    httpClient.cancelRequests(activity, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                        List<CustomerFieldSpec> list = JsonUtils.parseDataArray(response, CustomerFieldSpec.class);
                        if (list.size() != 0) {
                            for (int i = 0; i < list.size(); i++) {
                                // Type "1" goes to the primary list and "3" to the other list;
                                // names with any other type are dropped.
                                if ("1".equals(list.get(i).type)) {
                                    primaryFieldNames.add(list.get(i).field_name);
                                } else if ("3".equals(list.get(i).type)) {
                                    otherFieldNames.add(list.get(i).field_name);
                                }
                            }
                        } else {
                            // An empty server list falls back to CustomerFieldList's names as
                            // other fields, leaving the primary list empty.
                            otherFieldNames = new CustomerFieldList().getFieldNames();
                        }
                        // Views are built only after a 200 status with an ok result and while the
                        // fragment is attached, so any other outcome leaves the layout empty
                        // without a toast.
                        if (isAdded()) {
                            // 设置客户基本信息
                            buildInfoViews();
                        }
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            // The no-network branch does the same cleanup as onFinish, since no callback will run.
            AppUtils.dismissDialog(loadingDialog);
            httpClient.cancelRequests(activity, true);
            if (isAdded()) {
                ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
