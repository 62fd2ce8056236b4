/*
 * Shows the saved values of one form record: initData reads the record ids and header text from
 * the launching Intent, then loads the fields either as one flat list or as titled groups,
 * depending on isGroup. Both loaders clear the content area, post the same parameters with stored
 * cookies to different URLs, and draw the returned fields into llContent through renderFields. The
 * edit icon opens GuaranteeAddActivity for a result, and a reported post sets hasPosted and
 * reloads in the same mode. goBack then passes isPost back to the caller. Context menu items save
 * a voice file or copy text, using paths and text read from shared preferences.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.VoicePlayer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedGroupBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

/******************************************************
 * 描述：保证流程详情
 *****************************************************/
public class GuaranteeTableInfoActivity extends BaseActivity {

    @BindView(R.id.guarantee_table_info_title_tv_back)
    TextView tvBack;
    @BindView(R.id.guarantee_table_info_title_tv_title)
    TextView tvTitle;
    @BindView(R.id.guarantee_table_info_title_iv_motify)
    ImageView ivMotify;
    @BindView(R.id.guarantee_table_info_title_iv_print)
    ImageView ivPrint;
    @BindView(R.id.guarantee_table_info_tv_createtime)
    TextView tvCreatetime;
    @BindView(R.id.guarantee_table_info_tv_username)
    TextView tvUsername;
    @BindView(R.id.guarantee_table_info_ll)
    LinearLayout llContent;
    @BindView(R.id.guarantee_table_info_scroll)
    ScrollView scrollView;
    /**
     * Set from the Intent extras. logId is sent as obj_id, tableId as exid and dataId as
     * procedureDataId in both loads and in the print URL, and all three are passed on to the edit
     * screen.
     */
    private String tableName, logId, tableId, dataId;
    /**
     * The value 0 selects loadSingleData; any other value selects loadGroupData, both on first
     * display and after an edit is posted.
     */
    private int isGroup;
    /**
     * Keyed by field id, and LinkedHashMap keeps the server's order. A repeated id keeps its first
     * position but holds the last bean. It is cleared at the start of every load.
     */
    private Map<Integer, DefinedBean> fieldMap = new LinkedHashMap<>();
    private String createDate, createName;//标题创建时间/创建人
    /**
     * Becomes true once the edit screen reports a post and never resets, so goBack reports the
     * change even after later views.
     */
    private boolean hasPosted; // 是否提交过数据
    /**
     * The edit icon is shown only when this is 1 and isEdit is true; the default 0 keeps it
     * hidden.
     */
    private int flag;      // 判断标记
    private boolean isEdit = false; //是否可编辑 true可以，false不可以
    /**
     * Used as the request code when starting the edit screen and also as the result code that
     * goBack sets.
     */
    private final int REQUEST_CODE_EDIT = 11;

    /**
     * Menu item id that onContextItemSelected answers by copying the text stored under
     * guaranteecontent.
     */
    public static final int COPY_MENU_ID = 101;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guarantee_table_info;
    }

    @Override
    protected void initData() {
        flag = getIntent().getIntExtra("flag", 0);
        isGroup = getIntent().getIntExtra("isGroup", 0);
        logId = getIntent().getStringExtra("log_id");
        tableId = getIntent().getStringExtra("tableId");
        dataId = getIntent().getStringExtra("data_id");
        tableName = getIntent().getStringExtra("tableName");
        createDate = getIntent().getStringExtra("createDate");
        createName = getIntent().getStringExtra("createName");
        isEdit = getIntent().getBooleanExtra("isEdit", false);

        tvBack.setVisibility(View.VISIBLE);// 显示返回键

        tvTitle.setText(tableName);
        // Cuts from the last colon onward, so "10:30:15" becomes "10:30". A value without a colon
        // is kept whole, and an empty or null value skips the cut.
        if (!TextUtils.isEmpty(createDate) && createDate.contains(":")) {
            createDate = createDate.substring(0, createDate.lastIndexOf(":"));
        }
        tvCreatetime.setText(mContext.getString(R.string.order_date_text) + "：" + createDate);
        tvUsername.setText(mContext.getString(R.string.order_post) + "：" + createName);

        // Both branches run asynchronously, so the fields appear only when the response arrives.
        if (0 == isGroup) {
            loadSingleData();
        } else {
            loadGroupData();
        }

        if (flag == 1 && isEdit) {
            ivMotify.setVisibility(View.VISIBLE);
        }


    }

    @Override
    protected void initView() {
        // initData writes to tvBack, tvTitle and the other bound views, so these bindings must
        // exist before it runs.
        ButterKnife.bind(this);
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setTintVisible(true);
        mTintManager.setTintResource(R.color.main_listtitle_color);
    }


    /**
     * 处理返回事件
     */
    private void goBack() {
        // A result is set only after a post. Otherwise the activity finishes without calling
        // setResult, so the caller receives a cancelled result.
        if (hasPosted) {
            Intent intent = new Intent();
            intent.putExtra("isPost", true);
            setResult(REQUEST_CODE_EDIT, intent);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; only the isPost extra decides. An edit screen that returns no
        // data, or returns isPost false, leaves the current content untouched.
        if (requestCode == REQUEST_CODE_EDIT && data != null) {
            boolean isPost = data.getBooleanExtra("isPost", false);
            if (isPost) {
                // Reloads with the same flat or grouped loader that was chosen in initData.
                hasPosted = isPost;
                if (0 == isGroup) {
                    loadSingleData();
                } else {
                    loadGroupData();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID:
                // The file path comes from preferences, not from the menu item, so it must already
                // be stored under willSaveVoicePath when this item is chosen.
                VoicePlayer.saveToExternal(mSharedPreferencesHelper.getString("willSaveVoicePath"), mContext);
                return true;
            case COPY_MENU_ID:        //复制
                // 得到剪贴板管理器

                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);

                // Copies whatever text is currently stored under guaranteecontent, so that value
                // must be set before the menu opens.
                cmb.setPrimaryClip(ClipData.newPlainText("Label", mSharedPreferencesHelper.getString("guaranteecontent")));


                return true;

        }
        // Any other item id is passed to the base class unchanged.
        return super.onContextItemSelected(item);
    }

    @OnClick({R.id.guarantee_table_info_title_tv_back, R.id.guarantee_table_info_title_iv_motify, R.id.guarantee_table_info_title_iv_print})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.guarantee_table_info_title_tv_back:       //返回
                goBack();
                break;
            case R.id.guarantee_table_info_title_iv_motify:     //修改
                // Sends type 1 with the same three ids and isGroup, and the answer comes back
                // through onActivityResult with REQUEST_CODE_EDIT.
                Intent intent = new Intent(mContext, GuaranteeAddActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("log_id", logId);
                intent.putExtra("tableId", tableId);
                intent.putExtra("data_id", dataId);
                intent.putExtra("isGroup", isGroup);
                startActivityForResult(intent, REQUEST_CODE_EDIT);
                break;

            case R.id.guarantee_table_info_title_iv_print://打印
                // The query string is built by appending to definePrintUrl, which must therefore
                // end where parameters can follow. The ids are joined here without encoding.
                AppUtils.openPrintPage(this, ApiUrls.definePrintUrl + "exid=" + tableId + "&obj_id=" + logId + "&procedureDataId=" + dataId,
                        mContext.getString(R.string.print_guarantee_table));
                break;
            default:
                break;
        }

    }


    /***************************************************************************************************
     * *  单个表单的数据查询
     ****************************************************************************************************/
    private void loadSingleData() {
        // Old fields and views are cleared before the network check. A reload without network
        // therefore leaves an empty area and shows only the no_net toast.
        fieldMap.clear();
        // llContent can be null after the view bindings are cleared, so only the removal is
        // guarded.
        if (llContent != null) {
            llContent.removeAllViews();
        }

        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("obj_id", logId);
            params.put("exid", tableId);
            params.put("procedureDataId", dataId);
            // These parameters match loadGroupData's apart from their order; only the endpoint URL
            // differs.
            params.put("d_type", "16");
            params.put("isGetValue", "1");
            params.put("isProcedure", "1");
            params.put("os", "1");     //操作系统类型
            params.put("ver", "9.55");   // 版本号
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with modelid appended directly after it.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            BrowserCompatSpec bcs = new BrowserCompatSpec();
            PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
            // An empty store is handled separately because BrowserCompatSpec.formatCookies rejects
            // an empty list. Otherwise the stored cookies are turned into request headers.
            List<Header> cookies = cookieStore.getCookies().isEmpty() ? new ArrayList<Header>() : bcs.formatCookies(cookieStore.getCookies());

            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.fieldDefineListUrl, cookies, params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onStart() {
                    // 显示进度提示框
                    AppUtils.showDialog(mProgressDialog, GuaranteeTableInfoActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    // When a request ends, requests tied to mContext are cancelled, with
                    // interruption allowed.
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int code, JSONObject response) {
                    // Only status 200 is parsed. Any other code shows the data_fail toast, while a
                    // 200 whose result is not ok shows nothing.
                    if (code == 200) {
                        // 成功
                        if (JsonDataParser.isResultOk(response)) {
                            // Json数据正常
                            List<DefinedBean> list = JsonUtils.parseDataArray(response, DefinedBean.class);
                            // An empty list leaves the area that was cleared when the load began.
                            if (list.size() != 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    fieldMap.put(list.get(i).getField_id(), list.get(i));
                                }
                                llContent.setVisibility(View.VISIBLE);
                                // Clears again in case views were added between the request and
                                // its response.
                                llContent.removeAllViews();
                                renderFields(fieldMap);
                                // The instant jump and the smooth scroll both target the top, so
                                // the new content starts from its first field.
                                scrollView.scrollTo(0, 0);
                                scrollView.smoothScrollTo(0, 0);
                            }
                        }
                    } else {
                        ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(code, response);
                }
            });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /***************************************************************************************************
     * *  组合表单的数据查询
     ****************************************************************************************************/
    private void loadGroupData() {
        fieldMap.clear();
        if (llContent != null) {
            llContent.removeAllViews();
        }

        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("obj_id", logId);
            params.put("exid", tableId);
            params.put("procedureDataId", dataId);
            params.put("d_type", "16");
            params.put("isGetValue", "1");
            params.put("isProcedure", "1");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            params.put("os", "1");     //操作系统类型
            params.put("ver", "9.55");   // 版本号

            BrowserCompatSpec bcs = new BrowserCompatSpec();
            PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
            List<Header> cookies = cookieStore.getCookies().isEmpty() ? new ArrayList<Header>() : bcs.formatCookies(cookieStore.getCookies());

            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.fieldGroupQueryUrl, cookies, params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onStart() {
                    // 显示进度提示框
                    AppUtils.showDialog(mProgressDialog, GuaranteeTableInfoActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int code, JSONObject response) {
                    if (code == 200) {
                        // 成功
                        if (JsonDataParser.isResultOk(response)) {
                            // Json数据正常
                            List<DefinedGroupBean> groupBeanList = JsonUtils.parseDataArray(response, DefinedGroupBean.class);
                            if (groupBeanList.size() != 0) {
                                llContent.setVisibility(View.VISIBLE);
                                // Divider height is 1 pixel, not dp.
                                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                                lineParams.setMargins(0, 0, 0, 0);

                                LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                // Each group title gets 12dp of space above it and 7dp below it.
                                titleLayoutParams.setMargins(0, AppUtils.dpToPx(mContext, 12.0F), 0, AppUtils.dpToPx(mContext, 7.0F));

                                // Each group adds a title, its fields, a 7dp spacer and then a
                                // divider, except after the last group. With 3 groups this adds 3
                                // spacers and 2 dividers.
                                for (int i = 0; i < groupBeanList.size(); i++) {
                                    TextView groupTitleTv = new TextView(mContext);
                                    groupTitleTv.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                                    groupTitleTv.setTextSize(17);
                                    groupTitleTv.setText(groupBeanList.get(i).title);
                                    llContent.addView(groupTitleTv, titleLayoutParams);

                                    List<DefinedBean> list = groupBeanList.get(i).fieldList;
                                    // A fresh map per group makes renderFields draw only that
                                    // group's fields, while fieldMap still collects every group's
                                    // fields.
                                    Map<Integer, DefinedBean> childFields = new LinkedHashMap<>();
                                    for (int j = 0; j < list.size(); j++) {
                                        fieldMap.put(list.get(j).getField_id(), list.get(j));
                                        childFields.put(list.get(j).getField_id(), list.get(j));
                                    }
                                    // Fields are appended at the current end of llContent, so they
                                    // land after this group's title and before its spacer.
                                    renderFields(childFields);

                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(mContext, 7.0F));
                                    layoutParams.setMargins(0, 0, 0, 0);
                                    TextView headTv = new TextView(mContext);
                                    llContent.addView(headTv, layoutParams);

                                    if (i != groupBeanList.size() - 1) {
                                        TextView lineTv = new TextView(mContext);
                                        lineTv.setBackgroundResource(R.color.line);
                                        llContent.addView(lineTv, lineParams);
                                    }

                                }
                                scrollView.scrollTo(0, 0);
                                scrollView.smoothScrollTo(0, 0);
                            }
                        }
                    } else {
                        ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(code, response);
                }
            });
        } else { //没有网络
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Both loaders draw through here, appending views to llContent after the views already in it.
     */
    private void renderFields(Map<Integer, DefinedBean> fields) {
        DefinedFieldViews.addFieldViews(mContext, fields, llContent);
    }
}
