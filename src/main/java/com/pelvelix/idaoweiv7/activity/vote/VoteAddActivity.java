/*
 * Builds the form for creating a new vote or, when launched with flag 1 and a VoteInfoBean,
 * editing an existing one, and posts it to the vote add or update endpoint. initData fills the
 * fields in edit mode. onClick opens the type, target, privacy and content pickers, each with its
 * own request code. onActivityResult writes their answers into shared state: voteType, voteUType,
 * voteMode, selectedUids, voteItems and bitmapCache. Pressing the right top-bar button runs
 * validateInput, which calls submitVote only when every check passes; submitVote then has
 * putVoteItems serialize the items and attach images before sending. itemIds holds the ids the
 * edited vote started with and is briefly reduced during submission to find removed items.
 */
package com.pelvelix.idaoweiv7.activity.vote;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.StatusBean;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.YmdhmPickerDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  创建或修改投票
 */
public class VoteAddActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.vote_add_et_topic)
    EditText etTopic;
    @BindView(R.id.vote_add_tv_type)
    TextView tvType;
    @BindView(R.id.vote_add_tv_person)
    TextView tvPerson;
    @BindView(R.id.vote_add_tv_endtime)
    TextView tvEndtime;
    @BindView(R.id.vote_add_tv_privacy)
    TextView tvPrivacy;
    @BindView(R.id.vote_add_tv_content_count)
    TextView tvContentCount;
    @BindView(R.id.vote_add_select_mode_rb_radio)
    RadioButton rbRadio;
    @BindView(R.id.vote_add_select_mode_rb_checkbox)
    RadioButton rbCheckbox;
    @BindView(R.id.vote_add_tv_content_unit)
    TextView tvContentUnit;
    @BindView(R.id.vote_add_ll_type)
    LinearLayout llType;
    @BindView(R.id.vote_add_select_mode_ll_radio)
    LinearLayout llRadio;
    @BindView(R.id.vote_add_select_mode_ll_checkbox)
    LinearLayout llCheckbox;
    @BindView(R.id.vote_add_ll_person)
    LinearLayout llPerson;
    @BindView(R.id.vote_add_ll_endtime)
    LinearLayout llEndtime;
    @BindView(R.id.vote_add_ll_privacy)
    LinearLayout llPrivacy;
    @BindView(R.id.vote_add_ll_add_content)
    LinearLayout llAddContent;
    @BindView(R.id.vote_add_ll_content)
    LinearLayout llContent;
    @BindView(R.id.vote_add_iv_motify)
    ImageView ivMotify;
    @BindView(R.id.vote_add_iv_delete)
    ImageView ivDelete;
    @BindView(R.id.vote_add_et_remark)
    EditText etRemark;
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvRightButton;
    // 放在右边的图标
    private Drawable arrowDrawable;
    /**
     * The four request codes are distinct so onActivityResult can tell which picker answered;
     * requestTypeCode is also passed as the result code after a successful submit.
     */
    private final int requestTypeCode = 11;
    private final int requestPersonCode = 12;
    private final int requestPrivacyCode = 13;
    private final int requestContentCode = 14;
    // 1 表示修改已有投票
    private int motifyFlag;
    // 根据vote_type码进行判断
    private String voteType;
    // 投票对象类型
    private int voteUType;
    // 根据 vote_mode 数据的选中判断
    private String voteMode;
    // 修改时传入的投票信息
    private VoteInfoBean voteInfo;
    /**
     * Selected people grouped by key, as returned by the person picker under the extras map and
     * lineMap. Both are sent back to the picker when voteUType is 1 and cleared when the target
     * becomes type 2 or 3.
     */
    private Map<String, List<Object>> personMap = new HashMap<String, List<Object>>();
    private Map<String, List<Object>> linePersonMap = new HashMap<String, List<Object>>();
    /**
     * User ids flattened from both person maps without duplicates, or split from voteInfo.uids in
     * edit mode. Its size drives the person label and it becomes the uids request parameter.
     */
    private List<String> selectedUids = new ArrayList<String>();
    // 选择方式
    private int selectMode = 1;
    // 投票列表内容
    private List<VoteItemBean> voteItems = new ArrayList<VoteItemBean>();
    // item id列表
    private List<String> itemIds = new ArrayList<String>();
    // 图片投票项的本地图片缓存
    private Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    /**
     * 对用户的输入进行验证
     */
    private void validateInput() {

        /* 投票类型 */
        if (TextUtils.isEmpty(voteType)) {
            // Checks run in order, and the first failure shows its toast and stops, so one problem
            // is reported per tap. An unset type is reported first even if the topic is empty as
            // well.
            ToastCompat.makeToast(mContext, R.string.vote_add_type_first_text,
                    Toast.LENGTH_SHORT).show();
        }
        // 投票主题
        else if (TextUtils.isEmpty(etTopic.getText().toString().trim())) {
            ToastCompat.makeToast(mContext, R.string.vote_add_topic_hint,
                    Toast.LENGTH_SHORT).show();
            etTopic.requestFocus();
        }
        /* 投票对象 */
        else if (voteUType == 0 || (voteUType == 1 && selectedUids.size() == 0)) {
            // voteUType 0 is the field's default before any target was picked. Type 1 also needs
            // at least one selected uid, while types 2 and 3 need none.
            ToastCompat.makeToast(mContext, R.string.vote_add_person_hint,
                    Toast.LENGTH_SHORT).show();
        }
        /* 截至时间 */
        else if (TextUtils.isEmpty(tvEndtime.getText().toString())) {
            ToastCompat.makeToast(mContext, R.string.vote_add_endtime_hint,
                    Toast.LENGTH_SHORT).show();
        }
        /*
         * 截至时间与当前时间比较
         */
        else if (AppUtils.isDateTimeEarlier(AppUtils.getDateTime(), tvEndtime
                .getText().toString())) {
            // Rejected when AppUtils.isDateTimeEarlier returns true for the current time against
            // the chosen end time. The comparison uses the time of submit, not the time the end
            // was picked.
            ToastCompat.makeToast(mContext, R.string.vote_add_endtime_notice,
                    Toast.LENGTH_SHORT).show();
        }

        /* 投票权限 */
        else if (TextUtils.isEmpty(voteMode)) {
            ToastCompat.makeToast(mContext, R.string.vote_add_privacy_hint,
                    Toast.LENGTH_SHORT).show();
        }
        // 被选项数量为0
        else if (voteItems.size() == 0) {
            // An empty voteItems list blocks submit; in edit mode this happens after the content
            // was cleared through the delete dialog.
            ToastCompat.makeToast(mContext, R.string.vote_add_content_hint,
                    Toast.LENGTH_SHORT).show();
        } else {
            // Reached only when every preceding check passed, which also guarantees voteType is
            // non-empty for the string switch in putVoteItems.
            submitVote();
        }
    }

    /**
     * 创建投票
     */
    private void submitVote() {

        // 有网络
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // The progress dialog stays up until onFinish dismisses it; with no network only the
            // no-network toast is shown.
            AppUtils.showDialog(mProgressDialog, this);
            RequestParams params = new RequestParams();
            // putVoteItems removes from itemIds every id still present in voteItems, so a copy is
            // taken first to restore the full original list afterwards.
            List<String> originalItemIds = new ArrayList<String>(itemIds);
            putVoteItems(params);
            String url = "";
        /* 修改和添加 创建时的URL地址以及参数体 */
            if (motifyFlag == 1) {
                url = ApiUrls.siteBaseUrl + ApiUrls.voteUpdateUrl;
                params.put("vote_id", voteInfo.vote_id);
                // After putVoteItems, itemIds holds only the starting ids that no longer appear in
                // voteItems. Example: original ids 5, 6 and 7 with item 6 removed leaves 6, which
                // is sent as item_ids "6". When nothing was removed the string is empty and the
                // parameter is omitted.
                if (!TextUtils.isEmpty(joinItemIds())) {
                    params.put("item_ids", joinItemIds());
                }
                // Restoring the snapshot means a failed or repeated submit recomputes the removed
                // ids from the same starting list instead of from an already reduced one.
                itemIds = originalItemIds;
            } else {
                // In create mode itemIds is empty, so putVoteItems has nothing to remove and
                // item_ids is never sent.
                url = ApiUrls.siteBaseUrl + ApiUrls.voteAddUrl;
            }
            params.put("vote_type", voteType);
            params.put("title", etTopic.getText().toString().trim());
            params.put("select_mode", String.valueOf(selectMode));
            // 投票对象编号
            params.put("vote_u_type", String.valueOf(voteUType));
            if (voteUType == 1) {
                // Joins the uids with commas and no trailing separator, e.g. A, B, C becomes
                // "A,B,C"; uids is sent only for target type 1.
                StringBuilder userSb = new StringBuilder();
                for (int i = 0; i < selectedUids.size(); i++) {
                    if (i == 0) {
                        userSb.append(selectedUids.get(i));
                    } else {
                        userSb.append(",").append(selectedUids.get(i));
                    }
                }
                // 投票对象 编号
                params.put("uids", userSb.toString());
            }
            params.put("stop_time", tvEndtime.getText().toString());
            params.put("vote_mode", voteMode);
            params.put("memo", etRemark.getText().toString().trim());

            params.put("os", "1");
            params.put("ver", "9.55");
            // 之前登录进去的productid
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended directly,
            // without a separator.
            params.put("token", mSharedPreferencesHelper.getString("token")
                    + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            List<Cookie> cookies = new PersistentCookieStore(mContext).getCookies();
            // With an empty cookie store an empty header list is passed; otherwise
            // BrowserCompatSpec formats the stored cookies into request headers.
            mAsyncHttpClient.post(null, url, cookies.isEmpty() ? new ArrayList<Header>()
                    : cookieSpecBase.formatCookies(cookies), params, null, new JsonHttpResponseHandler(mContext) {

                @Override
                public void onFinish() {
                    // Runs after success or failure, so the progress dialog is dismissed either
                    // way; it also cancels every request still tied to mContext.
                    AppUtils.dismissDialog(mProgressDialog);
                    // 取消网络请求
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // The server message is shown for any 200 response, but the screen closes only
                    // when JsonDataParser.isResultOk accepts the body.
                    if (statusCode == 200) {
                        ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        if (JsonDataParser.isResultOk(response)) {
                            // 通知上一个界面已提交
                            Intent intent = new Intent();
                            // The caller receives ispost true with requestTypeCode as the result
                            // code. On a non-OK result the form stays open with its input intact.
                            intent.putExtra("ispost", true);
                            setResult(requestTypeCode, intent);
                            finish();
                        }
                    } else {
                        ToastCompat.makeToast(mContext, R.string.data_fail,
                                Toast.LENGTH_SHORT).show();
                    }

                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 提示删除内容对话框
     */
    private void showClearContentDialog() {
        // 提示对话框
        final Dialog dialog = new Dialog(mContext,
                R.style.MyDialogStyleBottom);
        dialog.setContentView(R.layout.dialog_notice);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);

        Button btnDialogCancel = (Button) dialog
                .findViewById(R.id.dialog_notice_cancle);
        Button btnDialogConfirm = (Button) dialog
                .findViewById(R.id.dialog_notice_confirm);
        TextView tvDialogContent = (TextView) dialog
                .findViewById(R.id.dialog_notice_content);

        tvDialogContent.setText(mContext.getString(R.string.vote_add_content_delete_notice));

        // Confirming empties voteItems and bitmapCache, puts the type row arrow back, restores the
        // add row and blanks the count labels. The arrow returns because onClick lets the type
        // change again once voteItems is empty. itemIds is left as it was, so in edit mode any
        // original id absent from newly chosen items is reported as removed at the next submit.
        btnDialogConfirm.setOnClickListener(new ActivityClickListener(v -> {
            dialog.cancel();
            voteItems.clear();
            bitmapCache.clear();
            tvType.setCompoundDrawables(null, null, arrowDrawable, null);
            llAddContent.setVisibility(View.VISIBLE);
            llContent.setVisibility(View.GONE);
            tvContentCount.setText("");
            tvContentUnit.setText("");
        }));
        btnDialogCancel.setOnClickListener(new ActivityClickListener(v -> dialog.cancel()));
        dialog.show();
    }

    @Override
    protected void initView() {
        // 设置窗口大小
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        // 状态栏 沉浸
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        // Binding must happen before any annotated view is used below; every later method relies
        // on these fields being set.
        ButterKnife.bind(this);

        tvRightButton.setText(R.string.post);
        tvBack.setVisibility(View.VISIBLE);
        tvRightButton.setVisibility(View.VISIBLE);

        /* 控件事件 */
        tvBack.setOnClickListener(new ActivityClickListener(this));
        // Every clickable row routes to this activity's onClick through ActivityClickListener, and
        // onClick switches on the view id.
        tvRightButton.setOnClickListener(new ActivityClickListener(this));
        llType.setOnClickListener(new ActivityClickListener(this));
        llRadio.setOnClickListener(new ActivityClickListener(this));
        llCheckbox.setOnClickListener(new ActivityClickListener(this));
        llPerson.setOnClickListener(new ActivityClickListener(this));
        llEndtime.setOnClickListener(new ActivityClickListener(this));
        llPrivacy.setOnClickListener(new ActivityClickListener(this));
        llAddContent.setOnClickListener(new ActivityClickListener(this));
        ivMotify.setOnClickListener(new ActivityClickListener(this));
        ivDelete.setOnClickListener(new ActivityClickListener(this));
        // 右侧箭头图标
        arrowDrawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_arrow);
        // setCompoundDrawables draws nothing unless the drawable has bounds. They are set once
        // here from its minimum size before the arrow is reused on the type and privacy rows.
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(),arrowDrawable.getMinimumHeight());
    }

    /**
     * Joins itemIds with commas, giving an empty string for an empty list; submitVote calls it
     * after putVoteItems has pruned the list.
     */
    public String joinItemIds() {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < itemIds.size(); i++) {
            if (i == 0) {
                result.append(itemIds.get(i));
            } else {
                result.append(",").append(itemIds.get(i));
            }
        }
        return result.toString();
    }

    /**
     * 处理各选择页面返回的结果
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    final Intent intent) {
        // Only a non-null intent is checked, not resultCode, so any picker that returns data
        // updates the form. From the type picker, the StatusBean label becomes the voteType code
        // and its key the shown text.
        if (requestCode == requestTypeCode && intent != null) {
            StatusBean statusBean = (StatusBean) intent.getSerializableExtra("bean");
            voteType = statusBean.getLabel();
            tvType.setText(statusBean.getKey());
        } else if (requestCode == requestPersonCode && intent != null) {
            // selectedUids is rebuilt from scratch on every person result, so for target types 2
            // and 3 it ends up empty.
            selectedUids.clear();
            int vUType = intent.getIntExtra("voteUType", 0);
            // Leaving target type 3, which had forced privacy to "3", clears voteMode and restores
            // the privacy arrow, so validateInput asks for privacy again. Switching from 3 to 2,
            // for example, blanks privacy.
            if (vUType != 3 && voteUType == 3) {
                voteMode = "";
                tvPrivacy.setText("");
                tvPrivacy.setCompoundDrawables(null, null, arrowDrawable, null);
            }
            if (vUType == 1) {
                SerializableMap myMap = (SerializableMap) intent.getExtras().get(
                        "map");
                SerializableMap lineMap = (SerializableMap) intent.getExtras().get(
                        "lineMap");
                personMap = myMap.getListMap();
                linePersonMap = lineMap.getListMap();
                // add 新数据添加
                for (Map.Entry<String, List<Object>> entry : personMap.entrySet()) {
                    for (int i = 0; i < entry.getValue().size(); i++) {
                        SelectPersonChildItemBean bean = (SelectPersonChildItemBean) entry.getValue().get(i);
                        if (!selectedUids.contains(bean.getUserId())) {
                            selectedUids.add(bean.getUserId());
                        }
                    }
                }
                for (Map.Entry<String, List<Object>> entry : linePersonMap.entrySet()) {
                    for (int i = 0; i < entry.getValue().size(); i++) {
                        SelectPersonChildItemBean bean = (SelectPersonChildItemBean) entry.getValue().get(i);
                        if (!selectedUids.contains(bean.getUserId())) {
                            selectedUids.add(bean.getUserId());
                        }
                    }
                }
                // The label is the choiced text, the count, then the person text. An empty
                // selection shows nothing, which validateInput treats as missing for type 1.
                if (selectedUids.size() == 0) {
                    tvPerson.setText("");
                } else {
                    tvPerson.setText(getString(R.string.choiced)
                            + selectedUids.size() + getString(R.string.person));
                }
            } else if (vUType == 2) {
                personMap.clear();
                linePersonMap.clear();
                tvPerson.setText(R.string.vote_add_vote_user_select_inside_open);
            } else if (vUType == 3) {
                // Target type 3 fixes privacy to mode "3" and drops the arrow. This matches
                // onClick, which refuses to open the privacy picker while voteUType is 3.
                voteMode = "3";
                tvPrivacy.setText(R.string.vote_add_privacy_full_anonymous);
                tvPrivacy.setCompoundDrawables(null, null, null, null);
                personMap.clear();
                linePersonMap.clear();
                tvPerson.setText(R.string.vote_add_vote_user_select_outside_title);
            }
            // voteUType is updated only after the check above, which needs the previous value to
            // detect leaving type 3.
            voteUType = vUType;
        } else if (requestCode == requestPrivacyCode && intent != null) {
            StatusBean statusBean = (StatusBean) intent.getSerializableExtra("bean");
            voteMode = statusBean.getLabel();
            tvPrivacy.setText(statusBean.getKey());
        } else if (requestCode == requestContentCode && intent != null) {
            // The returned list replaces voteItems entirely and the cache is rebuilt from it, so
            // bitmaps of items no longer present are dropped.
            bitmapCache.clear();
            voteItems = (List<VoteItemBean>) intent.getSerializableExtra("list");
            // Removing the type arrow marks the type as fixed; onClick enforces this while
            // voteItems is non-empty.
            tvType.setCompoundDrawables(null, null, null, null);
            llAddContent.setVisibility(View.GONE);
            llContent.setVisibility(View.VISIBLE);

            tvContentCount.setText(String.valueOf(voteItems.size()));
            if ("1".equals(voteType)) {
                tvContentUnit.setText(R.string.personal);
            } else if ("2".equals(voteType)) {
                tvContentUnit.setText(R.string.upload_pic_count);
                // The same lock guards the picture branch of putVoteItems, so filling and reading
                // the cache do not interleave.
                synchronized (this) {
                    // 加载本地图片并缓存，提交时作为附件上传
                    for (int size = 0; size < voteItems.size(); size++) {
                        VoteItemBean itemBean = voteItems.get(size);
                        // Both branches load the same way: a local file is read when the item is
                        // new or its item_obj does not start with http. Existing items still on a
                        // server URL are skipped, and a null bitmap is not cached.
                        if (TextUtils.isEmpty(itemBean.item_id)) {
                            Bitmap bitmap = mImageLoader.loadImageSync(
                                    "file://" + itemBean.item_obj, ImageOptions.getDisplayOptions());
                            if (bitmap != null) {
                                bitmapCache.put(itemBean.item_obj, bitmap);
                            }
                        } else if (!itemBean.item_obj.startsWith("http")) {
                            Bitmap bitmap = mImageLoader.loadImageSync(
                                    "file://" + itemBean.item_obj, ImageOptions.getDisplayOptions());
                            if (bitmap != null) {
                                bitmapCache.put(itemBean.item_obj, bitmap);
                            }
                        }
                    }
                }
            } else if ("3".equals(voteType)) {
                tvContentUnit.setText(R.string.upload_text_count);
            }

        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {

            case R.id.include_topbar_tv_back:
                // 返回的点击事件
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                // 提交的点击事件
                validateInput();
                break;
            case R.id.vote_add_ll_type:
                // 投票类型
                if (voteItems.size() == 0) {
                    startActivityForResult(new Intent(mContext, VoteAddSelectListActivity.class), requestTypeCode);
                } else {
                    ToastCompat.makeToast(mContext,
                            R.string.vote_add_type_notice, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.vote_add_ll_person:
                // 投票对象
                intent = new Intent(mContext, VoteAddVoteUserSelectActivity.class);

                // The current target type is always sent; the person maps and selection count are
                // added only for type 1.
                intent.putExtra("voteUType", voteUType);
                if (voteUType == 1) {
                    SerializableMap myMap = new SerializableMap();
                    myMap.setListMap(personMap);
                    SerializableMap lineMap = new SerializableMap();
                    lineMap.setListMap(linePersonMap);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("map", myMap);
                    bundle.putSerializable("lineMap", lineMap);
                    intent.putExtras(bundle);
                    // 选中数量
                    intent.putExtra("size", selectedUids.size());
                }
                startActivityForResult(intent, requestPersonCode);
                break;

            case R.id.vote_add_select_mode_ll_radio:
                // selectMode 1 and 2 belong to the radio and checkbox rows and are sent as
                // select_mode. The two buttons are kept mutually exclusive by setting both here.
                selectMode = 1;
                rbRadio.setChecked(true);
                rbCheckbox.setChecked(false);
                break;

            case R.id.vote_add_select_mode_ll_checkbox:
                selectMode = 2;
                rbRadio.setChecked(false);
                rbCheckbox.setChecked(true);
                break;

            case R.id.vote_add_ll_endtime:
                // 截至时间
                YmdhmPickerDialog timeDialog = new YmdhmPickerDialog(mContext,
                        System.currentTimeMillis());
                // The picker starts at the current time. The chosen millis are stored only as
                // formatted text, and that text is what validateInput compares and submitVote
                // sends as stop_time.
                timeDialog.setDateTimeSetListener((dialog, timeInMills) -> {
                    // 将日期 表达式转化为 显示格式
                    tvEndtime.setText(AppUtils.formatDateMinute(timeInMills));
                });
                timeDialog.show();
                break;

            case R.id.vote_add_ll_privacy:
                // 投票权限
                if (voteUType != 3) {
                    intent = new Intent(mContext, VoteAddSelectListActivity.class);
                    // VoteAddSelectListActivity also serves as the type picker, which is started
                    // without a flag. Here flag 1 is passed and the result comes back under
                    // requestPrivacyCode.
                    intent.putExtra("flag", 1);
                    startActivityForResult(intent, requestPrivacyCode);
                } else {
                    ToastCompat.makeToast(mContext, R.string.vote_add_privacy_notice,
                            Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.vote_add_ll_add_content:
                // 内容列表
                if (TextUtils.isEmpty(voteType)) {
                    ToastCompat.makeToast(mContext, R.string.vote_add_type_first_text,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // voteType codes 1, 2 and 3 each open their own content editor; any other
                    // non-empty code opens nothing.
                    if ("1".equals(voteType)) {
                        startActivityForResult(new Intent(mContext, VotePersonContentAddActivity.class),
                                requestContentCode);
                    } else if ("2".equals(voteType)) {
                        startActivityForResult(new Intent(mContext, VotePicContentAddActivity.class),
                                requestContentCode);
                    } else if ("3".equals(voteType)) {
                        startActivityForResult(new Intent(mContext, VoteTextContentAddActivity.class),
                                requestContentCode);
                    }
                }
                break;

            case R.id.vote_add_iv_motify:
                // Editing passes flag 1 and the current list to the editor matching voteType, and
                // its result replaces voteItems through requestContentCode.
                if ("1".equals(voteType)) {
                    intent = new Intent(mContext, VotePersonContentAddActivity.class);
                    intent.putExtra("flag", 1);
                    intent.putExtra("list", (Serializable) voteItems);
                    startActivityForResult(intent, requestContentCode);
                } else if ("2".equals(voteType)) {
                    intent = new Intent(mContext, VotePicContentAddActivity.class);
                    intent.putExtra("flag", 1);
                    intent.putExtra("list", (Serializable) voteItems);
                    startActivityForResult(intent, requestContentCode);
                } else if ("3".equals(voteType)) {
                    intent = new Intent(mContext, VoteTextContentAddActivity.class);
                    intent.putExtra("flag", 1);
                    intent.putExtra("list", (Serializable) voteItems);
                    startActivityForResult(intent, requestContentCode);
                }
                break;

            case R.id.vote_add_iv_delete:
                showClearContentDialog();
                break;

            default:
                break;
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // flag 1 selects edit mode; any other value, including the default 0, creates a new vote.
        motifyFlag = intent.getIntExtra("flag", 0);
        if (motifyFlag == 1) {
            /*
             * 编辑状态：用传入的投票信息填充界面
             */
            tvTitle.setText(R.string.vote_motify_title);
            voteInfo = (VoteInfoBean) intent.getSerializableExtra("bean");
            voteType = voteInfo.vote_type;
            // voteItems refers to the bean's own list. itemIds takes a snapshot of each original
            // item_id so removed items can be detected later.
            voteItems = voteInfo.voteItemList;
            for (int i = 0; i < voteItems.size(); i++) {
                itemIds.add(voteItems.get(i).item_id);
            }
            tvType.setCompoundDrawables(null, null, null, null);
            llAddContent.setVisibility(View.GONE);
            llContent.setVisibility(View.VISIBLE);
            tvContentCount.setText(String.valueOf(voteItems.size()));

            // The string switch needs a non-null vote_type from the bean; unknown codes leave the
            // type and unit labels empty.
            switch (voteType) {
                case "1":
                    tvType.setText(R.string.vote_add_type_person);
                    tvContentUnit.setText(R.string.personal);
                    break;
                case "2":
                    tvType.setText(R.string.chat_pic);
                    tvContentUnit.setText(R.string.upload_pic_count);
                    break;
                case "3":
                    tvType.setText(R.string.vote_add_type_text);
                    tvContentUnit.setText(R.string.upload_text_count);
                    break;
                default:
                    break;
            }
            etTopic.setText(voteInfo.title);
            selectMode = voteInfo.select_mode;
            // A select_mode other than 1 or 2 leaves both buttons unchecked, while selectMode
            // keeps that value for submit.
            switch (selectMode) {
                case 1:
                    rbRadio.setChecked(true);
                    break;
                case 2:
                    rbCheckbox.setChecked(true);
                    break;
                default:
                    break;
            }

            voteUType = voteInfo.vote_u_type;
            if (voteUType == 1) {
                // 拆分已选用户id
                if (!TextUtils.isEmpty(voteInfo.uids)) {
                    // A comma-separated uids string is split into ids and a single id is added as
                    // is; e.g. "A,B" yields two entries and the label shows 2.
                    if (voteInfo.uids.contains(",")) {
                        String[] userArray = voteInfo.uids.split(",");
                        selectedUids.addAll(Arrays.asList(userArray));
                    } else {
                        selectedUids.add(voteInfo.uids);
                    }
                }
                if (selectedUids.size() == 0) {
                    tvPerson.setText("");
                } else {
                    tvPerson.setText(getString(R.string.choiced) + selectedUids.size() + getString(R.string.person));
                }
            } else if (voteUType == 2) {
                tvPerson.setText(R.string.vote_add_vote_user_select_inside_open);
            } else if (voteUType == 3) {
                tvPerson.setText(R.string.vote_add_vote_user_select_outside_title);
                tvPrivacy.setCompoundDrawables(null, null, null, null);
            }
            // The end time is cut at its last colon to drop the seconds, e.g. 12:30:45 shows
            // 12:30; stop_time must contain a colon.
            tvEndtime.setText(voteInfo.stop_time.substring(0, voteInfo.stop_time.lastIndexOf(":")));

            // Like vote_type, vote_mode must be non-null for the switch; codes 1, 2 and 3 pick the
            // open, anonymous and fully anonymous labels.
            voteMode = voteInfo.vote_mode;
            switch (voteMode) {
                case "1":
                    tvPrivacy.setText(R.string.vote_add_privacy_open);
                    break;
                case "2":
                    tvPrivacy.setText(R.string.vote_add_privacy_anonymous);
                    break;
                case "3":
                    tvPrivacy.setText(R.string.vote_add_privacy_full_anonymous);
                    break;
                default:
                    break;
            }
            if (!TextUtils.isEmpty(voteInfo.memo)) {
                etRemark.setText(voteInfo.memo);
            }
        } else {
            /*
             * 创建状态
             */
            tvTitle.setText(R.string.vote_add_title);
            // In create mode only the radio is checked, matching selectMode's initial value of 1.
            rbRadio.setChecked(true);
        }
    }

    /**
     * 将投票项转成JSON放入参数，图片投票附带压缩后的图片
     */
    private void putVoteItems(RequestParams params) {
        // Each item becomes an object with item_id, item_obj and memo, using "0" as item_id for
        // new items. Every existing id written is removed from itemIds, which submitVote reads
        // afterwards.
        JSONArray jsonArray = new JSONArray();

        switch (voteType) {
            case "1":
                for (int i = 0; i < voteItems.size(); i++) {
                    try {
                        JSONObject jsonItem = new JSONObject();
                        if (TextUtils.isEmpty(voteItems.get(i).item_id)) {
                            jsonItem.put("item_id", "0");
                        } else {
                            jsonItem.put("item_id", voteItems
                                    .get(i).item_id);
                            itemIds.remove(voteItems.get(i).item_id);
                        }
                        // Only person votes send a real item_obj, the selected user's user_id;
                        // picture and text votes send an empty one.
                        jsonItem.put("item_obj", voteItems.get(i).obj.user_id);
                        jsonItem.put("memo", voteItems.get(i).memo);
                        jsonArray.put(jsonItem);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case "2":
                synchronized (this) {
                    // index counts new picture items in list order and advances even when no
                    // bitmap was cached, so the n-th new item always maps to attachment_n.
                    // Example: new, existing 9 with a local file, then new gives attachment_0,
                    // attachment_m_9 and attachment_1.
                    int index = 0;
                    for (int i = 0; i < voteItems.size(); i++) {
                        try {
                            VoteItemBean itemBean = voteItems.get(i);
                            JSONObject jsonItem = new JSONObject();
                            if (TextUtils.isEmpty(itemBean.item_id)) {
                                Bitmap bitmap = bitmapCache.get(itemBean.item_obj);
                                if (bitmap != null) {
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    // Cached bitmaps are re-encoded as JPEG at quality 80 and sent
                                    // as a stream whose file name is the current millis plus .jpg.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                                    params.put("attachment_" + index,
                                            new ByteArrayInputStream(baos.toByteArray()),
                                            System.currentTimeMillis() + ".jpg");
                                }
                                jsonItem.put("item_id", "0");
                                index++;
                            } else {
                                jsonItem.put("item_id", itemBean.item_id);
                                // An existing item whose image is still a server URL sends no
                                // attachment; a replaced local image is sent under attachment_m_
                                // plus the item id.
                                if (!itemBean.item_obj.startsWith("http")) {
                                    Bitmap bitmap = bitmapCache.get(itemBean.item_obj);
                                    if (bitmap != null) {
                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                                        params.put("attachment_m_" + itemBean.item_id,
                                                new ByteArrayInputStream(baos.toByteArray()),
                                                System.currentTimeMillis() + ".jpg");
                                    }
                                }
                                itemIds.remove(itemBean.item_id);
                            }
                            jsonItem.put("item_obj", "");
                            jsonItem.put("memo", itemBean.memo);
                            jsonArray.put(jsonItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

            case "3":
                for (int i = 0; i < voteItems.size(); i++) {
                    try {
                        JSONObject jsonItem = new JSONObject();
                        if (TextUtils.isEmpty(voteItems.get(i).item_id)) {
                            jsonItem.put("item_id", "0");
                        } else {
                            jsonItem.put("item_id", voteItems
                                    .get(i).item_id);
                            itemIds.remove(voteItems.get(i).item_id);
                        }
                        jsonItem.put("item_obj", "");
                        jsonItem.put("memo", voteItems.get(i).memo);
                        jsonArray.put(jsonItem);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            // An unknown voteType sends an empty array.
            default:
                break;
        }
        // vote_items is always set, as a JSON array string.
        params.put("vote_items", jsonArray.toString());
    }

    /**
     * 子类实现BaseAcivity抽象方法
     */
    @Override
    protected int getLayoutId() {
        // Returns activity_vote_add, whose views ButterKnife binds in initView.
        return R.layout.activity_vote_add;
    }

}
