/*
 * Shows one clue fetched from the server by the clue_id extra, and lets the user copy its values
 * or turn it into a new customer. initData sets up the top bar, then calls loadClueInfo, which
 * posts the id with the stored product id, token and cookies. On a 200 response whose result is
 * OK, the JSON is parsed into clueInfo and fillViews writes it out. fillViews registers long-press
 * menus only on views whose value is present. onCreateContextMenu stores the pressed view's text
 * in copiedText, and onContextItemSelected puts it on the clipboard. The save button does nothing
 * until clueInfo has loaded; after that it passes clueInfo to CustomerAddActivity.
 */
package com.pelvelix.idaoweiv7.activity.customerclue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.CustomerAddActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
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

import app.constants.listener.ActivityClickListener;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 线索详情界面
 */
public class CustomerClueInfoActivity extends BaseActivity implements View.OnClickListener
{
    @BindView(R.id.include_topbar_tv_back)                      TextView tvBack;                // 返回
    @BindView(R.id.include_topbar_tv_title)                     TextView tvTitle;               // 标题
    @BindView(R.id.include_topbar_tv_right_button)              TextView tvSave;                // 保存
    @BindView(R.id.customer_clue_info_tv_name)                  TextView tvName;                // 客户名称
    @BindView(R.id.customer_clue_info_tv_area)                  TextView tvArea;                // 所属地区
    @BindView(R.id.customer_clue_info_tv_address)               TextView tvAddress;             // 地址
    @BindView(R.id.customer_clue_info_tv_industry)              TextView tvIndustry;            // 行业
    @BindView(R.id.customer_clue_info_tv_legal_person)          TextView tvLegalPerson;         // 法人
    @BindView(R.id.customer_clue_info_tv_phone1)                TextView tvPhone1;              // 电话1
    @BindView(R.id.customer_clue_info_tv_phone2)                TextView tvPhone2;              // 电话2
    @BindView(R.id.customer_clue_info_tv_email)                 TextView tvEmail;               // 电子邮箱
    @BindView(R.id.customer_clue_info_tv_web)                   TextView tvWeb;                 // 网址
    @BindView(R.id.customer_clue_info_tv_range)                 TextView tvRange;               // 主营范围
    @BindView(R.id.customer_clue_info_tv_create_time)           TextView tvCreateTime;          // 创建时间

    /**
     * Id of the single copy item added to each long-press menu; onContextItemSelected matches on
     * it.
     */
    private final int copyMenuId = 11;                              // 上下文菜单复制项编号
    /**
     * Set by onCreateContextMenu and read when the copy item is chosen, so it holds the value of
     * the last view long-pressed.
     */
    private String copiedText;                                      // 被复制的文本
    /**
     * Stays null until a load succeeds; onClick checks it, and the context-menu code relies on
     * menus being registered only after it is set.
     */
    private CustomerClueInfoBean clueInfo;                          // 线索信息

    @Override
    protected int getLayoutId() { return R.layout.activity_customer_clue_info; }

    @Override
    protected void initView()
    {
        // Fills the @BindView fields through the binding class for this activity.
        ButterKnife.bind(this);
        // 改变系统栏颜色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);//通知栏所需颜色
    }

    @Override
    protected void initData()
    {
        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.project_info);
        tvBack.setOnClickListener(new ActivityClickListener(this));

        // The right-hand top-bar button becomes the convert-to-customer action that onClick
        // handles.
        tvSave.setText(R.string.customer_clue_info_tv_save);
        tvSave.setVisibility(View.VISIBLE);
        tvSave.setOnClickListener(new ActivityClickListener(this));
        //加载线索信息
        loadClueInfo(getIntent().getStringExtra("clue_id"));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                // Before the load finishes, or when it has failed, a tap here does nothing.
                if(clueInfo != null)
                {
                    Intent addCustomerIntent = new Intent(context,CustomerAddActivity.class);
                    // CustomerAddActivity receives flag 7 and the bean under "bean"; the bean can
                    // travel in the Intent because it is Serializable.
                    addCustomerIntent.putExtra("flag",7);
                    addCustomerIntent.putExtra("bean",clueInfo);
                    startActivity(addCustomerIntent);
                }
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // 长按相应选项
        if (item.getItemId() == copyMenuId)
        {
            ClipboardManager clipboard = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            // "Label" is only the clip's description; the clip's content is copiedText.
            ClipData clip = ClipData.newPlainText("Label", copiedText);
            clipboard.setPrimaryClip(clip);
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // 长按菜单
        switch (v.getId()) {
            case R.id.customer_clue_info_tv_name: // 客户名称
                copiedText = clueInfo.name;
                break;
            case R.id.customer_clue_info_tv_area: // 所属地区
                copiedText = clueInfo.area_info;
                break;
            case R.id.customer_clue_info_tv_address: // 地址
                copiedText = clueInfo.address;
                break;
            case R.id.customer_clue_info_tv_industry: // 行业
                copiedText = tvIndustry.getText().toString();
                break;
            case R.id.customer_clue_info_tv_legal_person: // 法定代表人
                copiedText = clueInfo.leader;
                break;
            case R.id.customer_clue_info_tv_phone1: // 电话1
                copiedText = clueInfo.tele1;
                break;
            case R.id.customer_clue_info_tv_phone2: // 电话2
                copiedText = clueInfo.tele2;
                break;
            case R.id.customer_clue_info_tv_email: // 电子邮箱
                copiedText = clueInfo.email;
                break;
            case R.id.customer_clue_info_tv_web: // 网址
                copiedText = clueInfo.url;
                break;
            case R.id.customer_clue_info_tv_range: // 主营范围
                copiedText = clueInfo.range;
                break;
        }
        // The copy item is added whichever view was pressed.
        menu.add(0, copyMenuId, 0, context.getString(R.string.copy));
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    // 加载线索信息
    private void loadClueInfo(String clueId)
    {
        // 检查网络
        if(!NetworkUtil.isNetworkConnected(context))
        {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("clue_id", clueId);
        params.put("os", "1");
        params.put("productid",mSharedPreferencesHelper.getString("productid"));
        // The token sent is the stored token with the stored modelid appended.
        params.put("token",mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
        params.put("ver","9.55");
        String url = ApiUrls.siteBaseUrl + ApiUrls.clueGetUrl;
        CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
        // Cookies from the persistent store are formatted into one header value and sent along
        // with the form params.
        mAsyncHttpClient.post(null, url, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                new JsonHttpResponseHandler(context)
                {
                    @Override
                    public void onStart()
                    {
                        AppUtils.showDialog(mProgressDialog, CustomerClueInfoActivity.this);
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, org.json.JSONObject response)
                    {
                        // A result that is not OK, or data that parses to null, changes nothing
                        // and shows no message. Only a non-200 status shows the data-fail toast.
                        if (statusCode == 200)
                        {   // 联网成功
                            if (JsonDataParser.isResultOk(response))
                            {   // 是否请求成功
                                clueInfo = JsonUtils.parseDataObject(response, CustomerClueInfoBean.class);
                                if(clueInfo != null){
                                    //填充界面信息
                                    fillViews();
                                }
                            }
                        }
                        else
                        {   // 联网失败则提示
                            ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                        }
                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFinish()
                    {
                        // 隐藏对话框
                        AppUtils.dismissDialog(mProgressDialog);
                        // After the dialog is hidden, every request tied to this context is
                        // cancelled.
                        mAsyncHttpClient.cancelRequests(context, true);
                        super.onFinish();
                    }
                }
        );
    }

    private void fillViews()
    {
        tvName.setText(clueInfo.name);
        tvArea.setText(clueInfo.area_info);
        tvAddress.setText(clueInfo.address);
        if(clueInfo.industry != 0)
        {
            // industry is a 1-based index into the customer_clue_industry array, so value 1 shows
            // element 0. A value of 0 leaves the view as laid out.
            tvIndustry.setText(context.getResources().getStringArray(R.array.customer_clue_industry)[(clueInfo.industry - 1)]);
        }
        tvLegalPerson.setText(clueInfo.leader);
        tvPhone1.setText(clueInfo.tele1);
        tvPhone2.setText(clueInfo.tele2);
        tvPhone2.setText(clueInfo.tele2);
        tvEmail.setText(clueInfo.email);
        tvWeb.setText(clueInfo.url);
        tvRange.setText(clueInfo.range);
        String createTime = clueInfo.create_time;
        // Cuts at the first space, so "X Y" shows "X". Values with no space, and empty values,
        // show unchanged.
        if (!TextUtils.isEmpty(createTime) && clueInfo.create_time.contains(" "))
        {   // 只显示日期部分
            createTime = clueInfo.create_time.substring(0, clueInfo.create_time.indexOf(" "));
        }
        tvCreateTime.setText(createTime);
        // Each long-press menu is registered only when its value is non-empty, so empty fields
        // offer no copy option.
        if(!TextUtils.isEmpty(clueInfo.name))
        {
            tvName.setOnCreateContextMenuListener(this);
        }
        if(!TextUtils.isEmpty(clueInfo.area_info))
        {
            tvArea.setOnCreateContextMenuListener(this);
        }
        if(!TextUtils.isEmpty(clueInfo.address))
        {
            tvAddress.setOnCreateContextMenuListener(this);
        }
        if(clueInfo.industry != 0)
        {
            tvIndustry.setOnCreateContextMenuListener(this);
        }
        if(!TextUtils.isEmpty(clueInfo.leader))
        {
            tvLegalPerson.setOnCreateContextMenuListener(this);
        }
        if(!TextUtils.isEmpty(clueInfo.tele1))
        {
            tvPhone1.setOnCreateContextMenuListener(this);
        }
        if(!TextUtils.isEmpty(clueInfo.tele2))
        {
            tvPhone2.setOnCreateContextMenuListener(this);
        }
        if(!TextUtils.isEmpty(clueInfo.email))
        {
            tvEmail.setOnCreateContextMenuListener(this);
        }
        if(!TextUtils.isEmpty(clueInfo.url))
        {
            tvWeb.setOnCreateContextMenuListener(this);
        }
        if(!TextUtils.isEmpty(clueInfo.range))
        {
            tvRange.setOnCreateContextMenuListener(this);
        }

    }
}
