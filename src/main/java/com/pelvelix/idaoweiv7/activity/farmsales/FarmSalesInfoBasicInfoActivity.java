/*
 * Shows one custom-field record for a farm-sales development entry, and lets an owner add or
 * modify it. The "flag" extra picks which of three record kinds is shown. initView reads the
 * intent extras and initData sets the title before calling loadData. loadData posts to the
 * field-group list endpoint with the stored cookies and shows the first returned item's defined
 * fields, creator and date. The add and modify icons open FarmSalesInfoDefinedAddActivity for a
 * result, and a returned intent triggers a reload. goBack reports the item count to the caller,
 * but only after a successful load.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 基本信息
 * */
public class FarmSalesInfoBasicInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * ButterKnife.bind in initView fills these fields through
     * FarmSalesInfoBasicInfoActivity_ViewBinding, so they stay null until initView runs, and each
     * id must exist in the layout.
     */
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    /**
     * ivAdd is shown only when an owner sees an empty result, and ivMotify only when an owner sees
     * a non-empty one.
     */
    @BindView(R.id.include_topbar_iv_plus)
    ImageView ivAdd;
    @BindView(R.id.include_topbar_iv_motify)
    ImageView ivMotify;
    @BindView(R.id.farmsales_info_basic_info_ll_content)
    LinearLayout llContent;
    @BindView(R.id.farmsales_info_basic_info_tv_no_data)
    TextView tvNoData;
    @BindView(R.id.farmsales_info_basic_info_tv_name)
    TextView tvName;
    @BindView(R.id.farmsales_info_basic_info_tv_line1)
    TextView tvLine1;
    @BindView(R.id.farmsales_info_basic_info_tv_line2)
    TextView tvLine2;
    @BindView(R.id.farmsales_info_basic_info_scrollview)
    ScrollView scrollView;

    /**
     * Sent to the server as obj_id and exid, and forwarded unchanged to the add/modify screen.
     */
    private String developId;
    private String developType;

    /**
     * Also selects the request's d_type: 0 sends "6", 1 sends "7", and any other value sends "12".
     */
    private int flag;//0基本信息 1合作信息 2口头承诺记录
    /**
     * Only the value 1 makes the add or modify icon visible.
     */
    private int owner;

    /**
     * Starts as an insertion-ordered map, but a non-empty load makes it the first item's own
     * privateDefinedMap, not a copy. The clear at the start of the next loadData therefore empties
     * that item's map too.
     */
    private Map<Integer, DefinedBean> definedMap = new LinkedHashMap<>();    //自定义字段
    private List<FarmSalesInfoOperateInfoItemBean> itemList = new ArrayList<>(); //信息详情列表
    /**
     * Set only by a non-empty load; its master_id is what the modify action sends.
     */
    private FarmSalesInfoOperateInfoItemBean currentItem; //信息详情

    /**
     * Used both as the request code for startActivityForResult and as the result code passed to
     * setResult in goBack.
     */
    private final int requestCode = 11;
    /**
     * Reset to false at the start of every loadData and set to true once a response passes
     * isResultOk, even when the list comes back empty.
     */
    private boolean dataChanged = false;  //数据是否已加载

    @Override
    @SuppressLint("UseSparseArrays")
    protected void initView() {
        //黄油刀控件绑定
        ButterKnife.bind(this);
        //修改状态栏颜色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new ActivityClickListener(this));
        ivAdd.setOnClickListener(new ActivityClickListener(this));
        ivMotify.setOnClickListener(new ActivityClickListener(this));

        // Missing extras give 0 for the ints and null for the ids.
        flag = getIntent().getIntExtra("flag", 0);
        owner = getIntent().getIntExtra("isOwner", 0);
        developId = getIntent().getStringExtra("develop_id");
        developType = getIntent().getStringExtra("develop_type");
    }

    @Override
    protected void initData() {
        // Any flag outside 0 to 2 leaves the title text as the layout defines it.
        if(flag == 0){
            tvTitle.setText(R.string.farmsales_info_tv_basic_title);
        }else if(flag == 1){
            tvTitle.setText(R.string.farmsales_info_tv_cooperation_title);
        }else if(flag == 2){
            tvTitle.setText(R.string.farmsales_info_tv_mouth_will_title);
        }

        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_farmsales_info_basic_info;
    }


    /**
     * 显示自定义字段
     * */
    private void showDefinedFields(){
        // The container is emptied before views are added, so calling this after each load
        // rebuilds the fields instead of appending duplicates.
        llContent.setVisibility(View.VISIBLE);
        llContent.removeAllViews();

        DefinedFieldViews.addDefinedFieldViewsWithDividers(context, definedMap, llContent, false,4,70);

        // 滚动到顶部
        scrollView.scrollTo(0, 0);
        // Runs after the instant scrollTo so a record that is replaced while scrolled down is
        // shown from its top.
        scrollView.smoothScrollTo(0,0);
    }

    /**
     * 返回处理
     * */
    private void goBack(){
        // Without a successful load no result is set, so the caller gets the default canceled
        // result. After a load with one item, the extra "size" is "1".
        if(dataChanged){
            // The intent only carries extras back through setResult; the class it names is not
            // started.
            Intent intent = new Intent(context,FarmSalesInfoFragment.class);
            intent.putExtra("size",String.valueOf(itemList.size()));
            setResult(requestCode,intent);
        }
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned intent reloads, whatever the result code, and skips the superclass
        // handling. A null intent falls through to super.
        if(requestCode == this.requestCode && data != null){
            loadData();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through goBack so the result is set the same way as the
        // top-bar back button.
        goBack();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            case R.id.include_topbar_tv_back:  //返回
                goBack();
                break;
            case R.id.include_topbar_iv_plus:  //创建信息详情
                intent = new Intent(context, FarmSalesInfoDefinedAddActivity.class);
                intent.putExtra("type",0);
                intent.putExtra("develop_id",developId);
                intent.putExtra("develop_type",developType);
                intent.putExtra("flag", flag);
                startActivityForResult(intent,requestCode);
                break;
            case R.id.include_topbar_iv_motify:  //修改信息详情
                intent = new Intent(context, FarmSalesInfoDefinedAddActivity.class);
                // Modify differs from add by type 1 and the master_id of the shown record. This
                // needs currentItem, which only a non-empty load sets.
                intent.putExtra("type",1);
                intent.putExtra("develop_id",developId);
                intent.putExtra("develop_type",developType);
                intent.putExtra("flag", flag);
                intent.putExtra("master_id",currentItem.master_id);
                startActivityForResult(intent,requestCode);
                break;
        }

    }


    /**
     * 信息详情列表
     * */
    private void loadData() {
        // Clearing before the request means a failed or rejected response leaves the content area
        // empty rather than showing stale fields.
        dataChanged = false;
        definedMap.clear();

        // The null check covers a call before the views are bound.
        if(llContent != null){
            llContent.removeAllViews();
        }

        // Without a network only a toast is shown; no request is made and the visibility of the
        // views is unchanged.
        if (NetworkUtil.isNetworkAvailable(context)) {
            final RequestParams params = new RequestParams();

            params.put("obj_id", developId);
            params.put("exid", developType);
            if(flag == 0){
                params.put("d_type", "6");
            }else if(flag == 1){
                params.put("d_type", "7");
            }else{
                params.put("d_type", "12");
            }
            params.put("isGetValue", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored modelid appended, so "abc" and
            // "x" send "abcx".
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));


            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Every stored cookie is put into one header string in browser-compatible format; with none stored, no header is sent.
            PersistentCookieStore cookieStore = new PersistentCookieStore(context);
            List<Header> cookies = cookieStore.getCookies().isEmpty() ? new ArrayList<Header>() : cookieSpecBase.formatCookies(cookieStore.getCookies());

            mAsyncHttpClient.post(null,
                                  ApiUrls.siteBaseUrl + ApiUrls.fieldGroupListUrl,
                                  cookies,
                                  params,
                                  null,
                                  new JsonHttpResponseHandler(context) {
                                      @Override
                                      public void onStart() {
                                          // The progress dialog opened here is closed in onFinish.
                                          AppUtils.showDialog(mProgressDialog, FarmSalesInfoBasicInfoActivity.this);
                                          super.onStart();
                                      }

                                      @Override
                                      public void onSuccess(int statusCode, JSONObject json) {
                                          // A non-200 status shows a failure toast. A 200 whose
                                          // body fails isResultOk changes nothing beyond the
                                          // cleared content.
                                          if (statusCode == 200) {
                                              if (JsonDataParser.isResultOk(json)) {
                                                  dataChanged = true;
                                                  itemList.clear();
                                                  // The parsed list replaces the field outright, so
                                                  // the size later reported by goBack is that of this
                                                  // response.
                                                  itemList = JsonUtils.parsePaginationData(json, FarmSalesInfoOperateInfoItemBean.class);

                                                  // Only the first item is displayed, even when the
                                                  // list holds several.
                                                  if (itemList.size() != 0) {
                                                      currentItem = itemList.get(0);
                                                      definedMap = itemList.get(0).privateDefinedMap;
                                                      // The modify icon is shown only to an owner, while
                                                      // the add icon is hidden for everyone once a record
                                                      // exists.
                                                      if(owner == 1){
                                                          ivMotify.setVisibility(View.VISIBLE);
                                                      }
                                                      ivAdd.setVisibility(View.GONE);
                                                      tvNoData.setVisibility(View.GONE);
                                                      tvName.setVisibility(View.VISIBLE);
                                                      tvLine1.setVisibility(View.VISIBLE);
                                                      tvLine2.setVisibility(View.VISIBLE);
                                                      showDefinedFields();
                                                      String time = itemList.get(0).create_date;
                                                      // Keeps the part before the first space, so "X Y"
                                                      // becomes "X". An empty value or one without a space
                                                      // is used as it is.
                                                      if (!TextUtils.isEmpty(time) && time.contains(" ")) {
                                                          time = time.substring(0, time.indexOf(" "));
                                                      }
                                                      tvName.setText(itemList.get(0).user.name + "  " + time);
                                                  }else{
                                                      // With no record, only an owner gets the add icon.
                                                      // The modify icon, the name line and both divider
                                                      // lines are hidden, and the no-data text is shown.
                                                      if(owner == 1){
                                                          ivAdd.setVisibility(View.VISIBLE);
                                                      }
                                                      ivMotify.setVisibility(View.VISIBLE);
                                                      ivMotify.setVisibility(View.GONE);
                                                      tvNoData.setVisibility(View.VISIBLE);
                                                      tvName.setVisibility(View.GONE);
                                                      tvLine1.setVisibility(View.GONE);
                                                      tvLine2.setVisibility(View.GONE);
                                                  }
                                              }

                                          } else {
                                              ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                                          }
                                          super.onSuccess(statusCode, json);
                                      }

                                      @Override
                                      public void onFinish() {
                                          AppUtils.dismissDialog(mProgressDialog);
                                          // After each request finishes, requests still tied to
                                          // this context are cancelled, with interruption allowed.
                                          mAsyncHttpClient.cancelRequests(context, true);
                                          super.onFinish();
                                      }
                                  });
        } else {
            // No request is made offline, so dataChanged stays false and goBack will not set a
            // result.
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
