/*
 * Lets a reviewer agree or disagree with an order or a return order, optionally name a next
 * approver, and post the decision to the review endpoint. initData reads the review type, order id
 * and user id from the launching intent and wires the clickable views to onClick. onClick keeps
 * isAgree, the CheckBox, the enabled state of the two approver layouts and nextReviewId consistent
 * with each other. A picker screen fills nextReviewId through onActivityResult. Confirm submits
 * only after its checks pass, and a successful reply ends the screen with result code 11 and an
 * ispost flag.
 */
package com.pelvelix.idaoweiv7.activity.ordermanage;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.placeorder.PlaceOrderSelectUserActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class OrderManageReviewActivity extends BaseActivity implements View.OnClickListener {

    //标题栏
    private TextView titleView;
    private TextView backButton;
    private TextView confirmButton;
    private TextView peopleTextView;
    //选择下一审批人布局
    private LinearLayout selectManagerLayout;
    //同意布局
    private LinearLayout agreeLayout;
    //不同意布局
    private LinearLayout disagreeLayout;
    //下一审批人布局
    private LinearLayout peopleLayout;
    //请输入原因
    private EditText contentEditText;
    //选择下一审批人CheckBox
    private CheckBox selectManagerCheckBox;
    //同意RadioButton
    private RadioButton agreeRadio;
    //不同意RadioButton
    private RadioButton disagreeRadio;
    //选中的用户user_id
    private String nextReviewId;
    //审核标志
    private int reviewType;
    //订单id(退货订单id)
    private String orderId;
    //user_id
    private String userId;
    //审核标志决定是否同意  -1未选择  0:不同意  1:同意
    private int isAgree = -1;

    /**
     * Both approver pickers are launched with this code, so onActivityResult can match a reply
     * from either one.
     */
    private final int selectRequestCode = 11;

    /**
     * Layout resource id supplied to the base activity; initView looks up its views by id in this
     * layout.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_ordermanage_review;
    }

    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintEnabled(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        peopleTextView = (TextView) findViewById(R.id.ordermanage_review_tv_people);
        backButton = (TextView) findViewById(R.id.include_topbar_tv_back);
        confirmButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
        selectManagerLayout = (LinearLayout) findViewById(R.id.ordermanage_review_ll_select_manager);
        agreeLayout = (LinearLayout) findViewById(R.id.ordermanage_review_ll_agree);
        disagreeLayout = (LinearLayout) findViewById(R.id.ordermanage_review_ll_unagree);
        peopleLayout = (LinearLayout) findViewById(R.id.ordermanage_review_ll_people);
        contentEditText = (EditText) findViewById(R.id.ordermanage_review_et_content);
        selectManagerCheckBox = (CheckBox) findViewById(R.id.ordermanage_review_select_manager);
        agreeRadio = (RadioButton) findViewById(R.id.ordermanage_review_rb_agree);
        disagreeRadio = (RadioButton) findViewById(R.id.ordermanage_review_rb_unagree);
    }

    @Override
    protected void initData() {
        // Uses views found in initView, so it must run after it. "flag" defaults to 0 when absent:
        // 1 means a return order, and 2 changes which approver picker opens; any value other than
        // 1 is reviewed as a regular order.
        Intent intent = getIntent();
        reviewType = intent.getIntExtra("flag",0);
        orderId = intent.getStringExtra("oid");
        userId = intent.getStringExtra("user_id");
        // Both approver rows start disabled, and a disabled view does not call its click listener,
        // so the checkbox toggle and the person picker stay inert until agree is chosen.
        peopleLayout.setEnabled(false);
        selectManagerLayout.setEnabled(false);

        if(reviewType == 1){
            titleView.setText(R.string.order_return_order_review_title);
        }else {
            titleView.setText(R.string.ordermanage_review_title);
        }

        confirmButton.setText(R.string.confirm);

        backButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new ActivityClickListener(this));
        confirmButton.setOnClickListener(new ActivityClickListener(this));
        agreeLayout.setOnClickListener(new ActivityClickListener(this));
        disagreeLayout.setOnClickListener(new ActivityClickListener(this));
        peopleLayout.setOnClickListener(new ActivityClickListener(this));
        selectManagerLayout.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a reply to the picker request that carries data is consumed; everything else goes
        // to the superclass. The id always comes from "user_id", but the shown name comes from
        // "user_name" when reviewType is 2 and from "name" otherwise, matching the picker that
        // onClick launched.
        if(requestCode == selectRequestCode && data != null){
            nextReviewId = data.getStringExtra("user_id");
            if(reviewType == 2) {
                peopleTextView.setText(data.getStringExtra("user_name"));
            }else {
                peopleTextView.setText(data.getStringExtra("name"));
            }
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_right_button:  //确认
                // Checks run in order: with no choice yet, ordermanage_review_notice is shown;
                // agreeing with the next-approver box ticked but no person picked shows the
                // select-manager notice; disagreeing, or agreeing without the box ticked, submits.
                if(isAgree == -1){
                    ToastCompat.makeToast(mContext,R.string.ordermanage_review_notice,
                            Toast.LENGTH_SHORT).show();
                }else if(isAgree == 1 && selectManagerCheckBox.isChecked() && TextUtils.isEmpty(nextReviewId)){
                    ToastCompat.makeToast(mContext,R.string.ordermanage_review_selelct_manager_notice,
                            Toast.LENGTH_SHORT).show();
                }else {
                    submitReview();
                }
                break;
            case R.id.ordermanage_review_ll_agree:   //同意
                // Agreeing only enables the checkbox row and leaves any previously picked approver
                // in place.
                agreeRadio.setChecked(true);
                disagreeRadio.setChecked(false);
                isAgree = 1;
                selectManagerLayout.setEnabled(true);
                break;
            case R.id.ordermanage_review_ll_unagree:   //拒绝
                // Disagreeing resets every approver control and clears nextReviewId, so a later
                // agree starts with no next approver selected.
                agreeRadio.setChecked(false);
                disagreeRadio.setChecked(true);
                isAgree = 0;
                selectManagerCheckBox.setChecked(false);
                selectManagerLayout.setEnabled(false);
                peopleLayout.setEnabled(false);
                nextReviewId = "";
                peopleTextView.setText("");
                break;
            case R.id.ordermanage_review_ll_people:   //选用户
                // reviewType 2 picks from PlaceOrderSelectUserActivity; every other type opens
                // SelectPersonActivity with flag 2. Both replies arrive under selectRequestCode.
                if(reviewType == 2) {
                    intent = new Intent(mContext, PlaceOrderSelectUserActivity.class);
                    startActivityForResult(intent,selectRequestCode);
                }else {
                    intent = new Intent(mContext, SelectPersonActivity.class);
                    intent.putExtra("flag",2);
                    startActivityForResult(intent,selectRequestCode);
                }
                break;
            case R.id.ordermanage_review_ll_select_manager: //选择下一审批人
                // Unticking also forgets the chosen approver and its label, so both the confirm
                // check and submitReview see an empty id; ticking only enables the people row.
                if(selectManagerCheckBox.isChecked()){
                    selectManagerCheckBox.setChecked(false);
                    peopleLayout.setEnabled(false);
                    nextReviewId = "";
                    peopleTextView.setText("");
                }else {
                    selectManagerCheckBox.setChecked(true);
                    peopleLayout.setEnabled(true);
                }
                break;
        }
    }

    /**
     * 审批订单
     */
    private void submitReview(){
        // With no network nothing is sent and only the no_net toast appears.
        if(NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            //退货订单
            if(reviewType == 1) {
                // Return orders send type_id 15 without user_id; every other reviewType sends
                // type_id 5 plus the user id taken from the intent.
                params.put("type_id", String.valueOf(15));
            }else {
                params.put("type_id", String.valueOf(5));
                params.put("user_id", userId);
            }
            // isAgree is 0 or 1 by this point, because onClick blocks submission while it is -1.
            // review_id and version are always sent as "-1".
            params.put("obj_id", orderId);
            params.put("isAgree", String.valueOf(isAgree));
            params.put("review_id", "-1");
            params.put("version", "-1");

            //审核原因
            String memo = contentEditText.getText().toString().trim();
            // A blank or whitespace-only reason is left out instead of being sent empty.
            if(!TextUtils.isEmpty(memo)){
                params.put("memo",memo);
            }

            //选用下一审批人
            if(isAgree == 1 && selectManagerCheckBox.isChecked() && !TextUtils.isEmpty(nextReviewId)){
                // Sent only under the same three conditions the confirm check tests, so a disagree
                // never carries a next approver.
                params.put("next_review_id",nextReviewId);
            }

            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended directly
            // after it.
            params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
            // Cookies saved for this context are formatted into request headers and sent with the
            // post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl
                            + ApiUrls.reviewAdaptUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                        //此方法最先执行，在执行请求之前，调用本方法
                        @Override
                        public void onStart() {
                            // Shown before the request goes out; onFinish dismisses it.
                            AppUtils.showDialog(mProgressDialog, OrderManageReviewActivity.this);
                            super.onStart();
                        }

                        //此方法最后执行，在请求执行成功或者失败后都会调用
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            // Cancels any requests still tied to this context on the base
                            // activity's client.
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        //此方法获取执行请求后得到的JSONObject，便于以后对json的处理
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // The server message is toasted for any 200 reply, even a rejected
                            // one; only a result that the parser reports as OK closes the screen.
                            if (statusCode == 200) {
                                ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response),
                                        Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    Intent intent = new Intent();
                                    intent.putExtra("ispost", true);
                                    // Result code 11 with ispost set to true tells the caller that
                                    // the review was posted.
                                    setResult(11, intent);
                                    finish();
                                }
                            } else {
                                ToastCompat.makeToast(mContext, R.string.data_fail,
                                        Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }

                    });
        }else {
            ToastCompat.makeToast(mContext,R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
