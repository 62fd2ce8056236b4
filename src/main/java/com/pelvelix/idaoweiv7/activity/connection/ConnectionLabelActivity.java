/*
 * Lets the user view, add and delete the tags of one connection, then posts the comma-joined list
 * to the server. initData reads the connection id, name, tag list, a flag and a list position from
 * the launching Intent, and binds that same list to the adapter. onClick handles the top bar, the
 * empty-list notice dialog and the add-tag dialog. Submitting an empty list goes through the
 * notice dialog first. On a server reply that isResultOk accepts, the activity returns result code
 * 11 with the joined tags to the screen chosen by flag, then finishes.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 描述：    人脉标签界面
 */
public class ConnectionLabelActivity extends BaseActivity implements View.OnClickListener {
    private String connectId;                   //人脉id
    private String connectionName;               //人脉名称
    private TextView titleView;                 //标题
    private TextView backView;                  //返回按钮
    private TextView rightButton;               //提交按钮
    private TextView hintText;                  //标签提示语
    private Dialog addDialog;                   //添加标签dialog
    private Dialog noticeDialog;                //提示框
    private MyListView listView;               //标签
    private ConnectionLabelAdapter adapter;     //标签adapter
    /**
     * Set to 8 in initData. It is passed to the adapter and shown in the hint text; this class
     * never compares tags.size() with it.
     */
    private int maxCount;                       //最大输入标签数
    /**
     * Chooses the target class of the result Intent: 0 gives the list screen, 1 or 3 the info
     * screen, 4 the own-card screen. Any other value leaves the result Intent null.
     */
    private int flag;                           //传值标识
    /**
     * The list from the Intent, shared with the adapter, so add and remove here show after
     * notifyDataSetChanged.
     */
    private ArrayList<String> tags; //标签列表
    private EditText inputEdit;                 //标签输入框
    /**
     * Reset to true each time the add dialog opens. It is cleared after the first accepted
     * confirm, so a second quick tap on confirm in the same dialog cannot add the tag twice.
     */
    private boolean canSubmit = true;            //防止多次提交
    /**
     * Defaults to 0 when the extra is missing; it is sent back only when flag is 0.
     */
    private int position;                       //下标

    @Override
    protected int getLayoutId() {
        return R.layout.activity_connection_label;
    }

    @Override
    protected void initView() {
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        backView = (TextView) findView(R.id.include_topbar_tv_back);
        rightButton = (TextView) findView(R.id.include_topbar_tv_right_button);
        titleView = (TextView) findView(R.id.include_topbar_tv_title);
        hintText = (TextView) findView(R.id.connection_label_tv_hint_text);
        listView = (MyListView) findView(R.id.connection_label_listview);
    }

    @Override
    protected void initData() {
        // This empty list is replaced below by the Intent's "tags" extra.
        tags = new ArrayList<>();
        connectionName = this.getIntent().getStringExtra("name");
        flag = this.getIntent().getIntExtra("flag", 0);
        tags = this.getIntent().getStringArrayListExtra("tags");
        connectId = this.getIntent().getStringExtra("connect_id");
        position = this.getIntent().getIntExtra("position", 0);
        // The title is the connection name followed by a fixed suffix string.
        titleView.setText(connectionName + context.getString(R.string.connection_label_title));
        rightButton.setText(R.string.post);
        maxCount = 8;
        // The hint is text1, then the number, then text2; for example, maxCount 8 puts "8" between
        // the two strings.
        hintText.setText(context.getString(R.string.connection_label_tv_add_hint_text1) + maxCount + context.getString(R.string.connection_label_tv_add_hint_text2));
        adapter = new ConnectionLabelAdapter(context, this, maxCount);

        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new ActivityClickListener(this));

        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new ActivityClickListener(this));
        // The adapter gets the same list object, not a copy made here, so later tags.add and
        // tags.remove change what it shows.
        adapter.setLabelList(tags);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                // With no tags the user must confirm in the notice dialog; confirming still calls
                // submitTags, which then posts an empty tags string.
                if (tags.size() == 0) {
                    showEmptyTagDialog();
                } else {
                    submitTags();
                }
                break;
            case R.id.dialog_notice_cancle:
                noticeDialog.cancel();
                break;
            case R.id.dialog_notice_confirm:
                noticeDialog.cancel();
                submitTags();
                break;
            case R.id.dialog_connection_info_label_add_btn_cancel:
                // The keyboard is hidden using the token of the dialog's focused view before the
                // dialog closes.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(addDialog.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                addDialog.cancel();
                break;
            case R.id.dialog_connection_info_label_add_btn_confirm:
                // The trimmed text is checked before it is added. Empty text and text containing a
                // comma are rejected, because submitTags joins tags with commas and a comma inside
                // one tag would turn it into two tags on the server.
                String text = inputEdit.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    ToastCompat.makeToast(context, R.string.connection_label_tv_add_dialog_hint, Toast.LENGTH_SHORT).show();
                    inputEdit.requestFocus();
                    break;
                } else if (text.contains(",")) {
                    ToastCompat.makeToast(context, R.string.connection_label_tv_add_dialog_hint_text, Toast.LENGTH_SHORT).show();
                    inputEdit.requestFocus();
                    break;
                }
                // Only the first accepted confirm per dialog opening gets past this check.
                if (canSubmit) {
                    canSubmit = false;
                    InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm1.hideSoftInputFromWindow(addDialog.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    addDialog.cancel();
                    // The text is read and trimmed again; it matches the checked value because the
                    // dialog stays open until this point.
                    tags.add(inputEdit.getText().toString().trim());
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    //提交标签
    private void submitTags() {
        boolean isNetConn = NetworkUtil.isNetworkAvailable(context);
        if (isNetConn) {
            final RequestParams params = new RequestParams();
            // Tags are joined with "," and no trailing separator, e.g. ["sales","vip"] gives
            // "sales,vip"; an empty list gives "".
            final StringBuffer tagsBuffer = new StringBuffer();
            if (tags.size() != 0) {
                for (int i = 0; i < tags.size(); i++) {
                    if (i == 0) {
                        tagsBuffer.append(tags.get(i));
                    } else {
                        tagsBuffer.append("," + tags.get(i));
                    }
                }
            }
            params.put("connect_id", connectId);
            params.put("tags", tagsBuffer.toString());
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the modelid appended directly, with no
            // separator.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // The stored cookies are formatted into header form with BrowserCompatSpec and passed
            // with the POST.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.connectionUpdateTagsUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(ConnectionLabelActivity.this.context, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, ConnectionLabelActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int httpCode, JSONObject jsonObject) {
                    // On HTTP 200 the server's message is always shown. Only a reply that
                    // isResultOk accepts returns a result and closes the screen; otherwise the
                    // user stays here and can edit and resubmit.
                    if (httpCode == 200) {
                        ToastCompat.makeToast(ConnectionLabelActivity.this.context, JsonDataParser.getMessage(jsonObject), Toast.LENGTH_SHORT).show();
                        if (JsonDataParser.isResultOk(jsonObject)) {
                            Intent intent = null;
                            if (flag == 0) {
                                intent = new Intent(ConnectionLabelActivity.this.context, ConnectionListActivity.class);
                                intent.putExtra("tags", tagsBuffer.toString());
                                intent.putExtra("position", position);
                            } else if (flag == 1 || flag == 3) {
                                intent = new Intent(ConnectionLabelActivity.this.context, ConnectionInfoActivity.class);
                                intent.putExtra("tags", tagsBuffer.toString());
                                intent.putExtra("isChange", true);
                            } else if (flag == 4) {
                                intent = new Intent(ConnectionLabelActivity.this.context, ConnectionMineCardActivity.class);
                                intent.putExtra("tags", tagsBuffer.toString());
                            }
                            // The caller gets result code 11; the Intent carries the joined tags,
                            // plus position for flag 0 or isChange=true for flags 1 and 3.
                            setResult(11, intent);
                            finish();
                        }
                    } else {
                        ToastCompat.makeToast(ConnectionLabelActivity.this.context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(httpCode, jsonObject);
                }
            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    //显示添加标签dialog
    public void showAddLabelDialog() {
        canSubmit = true;
        addDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        addDialog.setContentView(R.layout.dialog_connection_info_label_add);
        // The dialog spans the full screen width and wraps its height.
        addDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Touching outside does not close the add dialog; it closes only through its buttons or
        // the back key.
        addDialog.setCanceledOnTouchOutside(false);
        Button btnCancel = addDialog.findViewById(R.id.dialog_connection_info_label_add_btn_cancel);
        Button btnConfirm = addDialog.findViewById(R.id.dialog_connection_info_label_add_btn_confirm);
        inputEdit = addDialog.findViewById(R.id.dialog_connection_info_label_add_et_info);
        // Input is capped at 10 characters, and only letters, digits and spaces are accepted. The
        // second filter returns "" to drop the whole inserted chunk if any character in it fails,
        // so pasting "ab-c" inserts nothing. It returns null to keep input unchanged, so Chinese
        // characters pass because isLetterOrDigit counts them as letters.
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(10), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (!Character.isLetterOrDigit(source.charAt(i)) && !" ".equals(Character.toString(source.charAt(i)))) {
                        return "";
                    }
                }
                return null;
            }
        }};
        inputEdit.setFilters(filters);
        btnConfirm.setOnClickListener(new ActivityClickListener(this));
        btnCancel.setOnClickListener(new ActivityClickListener(this));
        addDialog.show();
    }

    //显示标签为空时的dialog
    public void showEmptyTagDialog() {
        // A new notice dialog is built on each call; onClick's notice cases act on the latest one.
        noticeDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        noticeDialog.setContentView(R.layout.dialog_notice);
        noticeDialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        // Unlike the add dialog, touching outside closes this notice, which does not submit.
        noticeDialog.setCanceledOnTouchOutside(true);
        Button btnCancel = noticeDialog.findViewById(R.id.dialog_notice_cancle);
        Button btnConfirm = noticeDialog.findViewById(R.id.dialog_notice_confirm);
        TextView contentText = noticeDialog.findViewById(R.id.dialog_notice_content);
        contentText.setText(context.getString(R.string.connection_label_tv_null_value_hint_text));
        btnConfirm.setOnClickListener(new ActivityClickListener(this));
        btnCancel.setOnClickListener(new ActivityClickListener(this));
        noticeDialog.show();
    }

    //删除标签
    public void removeTag(int position) {
        // Removes by index and refreshes the list; an index outside 0..size-1 throws
        // IndexOutOfBoundsException.
        tags.remove(position);
        adapter.notifyDataSetChanged();
    }
}
