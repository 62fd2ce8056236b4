/*
 * Form for creating, viewing or editing one after-sales follow-up record, chosen by the flag
 * extra: 0 is new, 1 is read-only and 2 is edit. initViews wires the date pickers only in modes 0
 * and 2, and fills the fields from the serialized bean in modes 1 and 2. Confirm runs
 * validateInput first. submitService then posts both dates, any non-blank values and, when
 * editing, the service_id to the add endpoint. On an OK result it returns an Intent with result
 * code 11 so the list screen reloads.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import java.util.List;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 功    能：跟进记录-售后跟进-新建
 */
public class FarmSalesFollowServiceAddActivity extends SwipeBackActivity implements View.OnClickListener {

    private Context context;
    private AsyncHttpClient httpClient;
    private LoadingDialog loadingDialog;
    private PrefsStore prefs;
    private String developId;
    /**
     * A missing flag extra defaults to 0, which is the new-record mode.
     */
    private int mode = 0;//0表示新建，1表示不能编辑，2表示编辑
    private TextView titleView;// 标题
    private TextView backView;// 返回
    private TextView confirmButton;// 确认
    private LinearLayout firstSignLayout;// 首次签约
    private LinearLayout firstSendLayout;// 首次提供服务
    private TextView firstSignView;// 选择首次签约
    private TextView firstSendView;// 选择首次提供服务
    private EditText maintainValueEdit;// 输入维护期价值
    private EditText addedValueEdit;// 输入增加值
    /**
     * Set only in modes 1 and 2 and left null in mode 0, which is why submitService reads
     * service_id only when mode is 2.
     */
    private FarmSalesFollowServiceBean service = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farmsales_follow_service_add);
        // Forces the window to fill the screen in both directions.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setTintVisible(true);
        mTintManager.setTintResource(R.color.main_listtitle_color);// 通知栏所需颜色
        ((IDaoweiApplication) getApplication()).addActivity(this);
        context = this;
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        loadingDialog = LoadingDialog.createDialog(context);
        prefs = new PrefsStore(context, "IDaoweiV7");

        // Read before initViews, which branches on it.
        mode = getIntent().getIntExtra("flag", 0);
        developId = getIntent().getStringExtra("develop_id");
        initViews();

    }

    @Override
    protected void onPause() {
        AppUtils.hideKeyboard(this);
        AppUtils.dismissDialog(loadingDialog);
        httpClient.cancelRequests(context, true);
        super.onPause();
    }


    private void initViews() {
        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        confirmButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);// 确认
        firstSignLayout = (LinearLayout) findViewById(R.id.farmsales_service_add_ll_first_order);
        firstSendLayout = (LinearLayout) findViewById(R.id.farmsales_service_add_ll_first_provider);
        firstSignView = (TextView) findViewById(R.id.farmsales_service_add_tv_first_order);
        firstSendView = (TextView) findViewById(R.id.farmsales_service_add_tv_first_provider);
        maintainValueEdit = (EditText) findViewById(R.id.farmsales_service_add_et_value_keep);
        addedValueEdit = (EditText) findViewById(R.id.farmsales_service_add_et_value_increase);

        backView.setVisibility(View.VISIBLE);//返回
        confirmButton.setText(R.string.confirm);//确认
        confirmButton.setVisibility(View.VISIBLE);//确认
        titleView.setText(R.string.farmsales_follow_service);// 标题

        backView.setOnClickListener(new ActivityClickListener(this));
        confirmButton.setOnClickListener(new ActivityClickListener(this));


        if (mode == 0 || mode == 2) {//新建和编辑
            firstSignLayout.setOnClickListener(new ActivityClickListener(this));
            firstSendLayout.setOnClickListener(new ActivityClickListener(this));
        } else {// 界面不能修改
            // Read-only mode clears the compound drawables of both date texts and makes their rows
            // unclickable, so no picker can open.
            firstSignView.setCompoundDrawables(null, null, null, null);
            firstSendView.setCompoundDrawables(null, null, null, null);
            firstSignLayout.setClickable(false);
            firstSendLayout.setClickable(false);
        }

        if (mode == 1 || mode == 2) {//编辑和不能编辑，向服务器请求的数据的界面赋值
            // Precondition: modes 1 and 2 need a bean extra, because its fields are read straight
            // after.
            service = (FarmSalesFollowServiceBean) getIntent().getSerializableExtra("bean");
            firstSignView.setText(service.first_sign);
            firstSendView.setText(service.first_send);
            // Edit mode and read-only mode both fill the two value fields.
            if (mode == 1 || mode == 2) {
                addedValueEdit.setText(service.added_value);
                maintainValueEdit.setText(service.maintain_value);
            }
        }
    }

    //校验服务时间
    private boolean validateInput() {
        if (TextUtils.isEmpty(firstSignView.getText().toString())) {
            ToastCompat.makeToast(context, R.string.farmsales_service_add_first_order_hint,
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(firstSendView.getText().toString())) {
            ToastCompat.makeToast(context, R.string.farmsales_service_add_first_provide_hint,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back://返回
                finish();
                break;
            case R.id.include_topbar_tv_right_button://确认
                if (validateInput()) {
                    // Back is disabled before submitting; submitService enables it again in
                    // onStart or when there is no network.
                    backView.setEnabled(false);
                    submitService();
                }
                break;
            case R.id.farmsales_service_add_ll_first_order://首次签约
                // The picker opens at the current time regardless of any date already shown. The
                // chosen timestamp is formatted by AppUtils.formatDate into the text that
                // validateInput and submitService read.
                YmdPickerDialog pickerDialog = new YmdPickerDialog(context, System.currentTimeMillis());
                pickerDialog.setDateSetListener((view, timeStamp) -> firstSignView.setText(AppUtils.formatDate(timeStamp)));
                pickerDialog.show();
                break;
            case R.id.farmsales_service_add_ll_first_provider://首次提供服务
                YmdPickerDialog pickerDialog2 = new YmdPickerDialog(context, System.currentTimeMillis());
                pickerDialog2.setDateSetListener((view, timeStamp) -> firstSendView.setText(AppUtils.formatDate(timeStamp)));
                pickerDialog2.show();
                break;
        }
    }

    //提交新增跟进数据
    private void submitService() {
        // Without network this only enables back again and shows a toast; nothing is posted.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("develop_id", developId);
            // Only edit mode sends service_id; new records go to the same endpoint without it.
            if (mode == 2) {//编辑
                params.put("service_id", service.service_id);
            }
            params.put("first_sign", firstSignView.getText().toString());
            params.put("first_send", firstSendView.getText().toString());
            // Value fields are trimmed and left out entirely when blank, so clearing a value while
            // editing sends no parameter for it.
            if (!TextUtils.isEmpty(maintainValueEdit.getText().toString().trim())) {
                params.put("maintain_value", maintainValueEdit.getText().toString().trim());
            }
            if (!TextUtils.isEmpty(addedValueEdit.getText().toString().trim())) {
                params.put("added_value", addedValueEdit.getText().toString().trim());
            }
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            // Starts TrackUploadService with a fixed pointtype before the request, whether or not
            // the post later succeeds.
            Intent intent = new Intent(context, TrackUploadService.class);
            intent.putExtra("pointtype", 86);
            startService(intent);
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            List<Header> cookies = cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies());
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.serviceAddUrl, cookies,
                    params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(loadingDialog, FarmSalesFollowServiceAddActivity.this);
                            // Back is enabled again as soon as the request starts, not when it
                            // finishes.
                            backView.setEnabled(true);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // Any 200 response toasts the server message; a non-200 status shows
                            // the generic data_fail text instead.
                            if (statusCode == 200) {//服务器连接成功判断
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response),
                                        Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {//判断返回结果是否成功
                                    Intent in = new Intent(context, FarmSalesFollowServiceActivity.class);
                                    in.putExtra("isPost", true);
                                    // Result code 11 equals the list screen's REQUEST_CODE, and
                                    // this non-null Intent is what makes its onActivityResult
                                    // reload; the list screen does not read isPost.
                                    setResult(11, in);
                                    finish();
                                }
                            } else {
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            backView.setEnabled(true);
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
