/*
 * Shows one cost record and lets the user edit or delete it. initData takes a list position and a
 * CostListItemBean from the intent, and loadCostInfo posts that item's payout_id to the server. A
 * good reply is parsed into costInfo, and fillCostInfo copies the main fields back into the item
 * and fills the views, including the linked customers and the attachments sorted by kind. Editing
 * opens CostAddActivity, and its reply marks the record changed and reloads it. Deleting asks for
 * confirmation first and then posts a delete request. On leaving, the caller gets the updated item
 * or a delete flag, each with the position and result code 11.
 */
package com.pelvelix.idaoweiv7.activity.note;

import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.VoicePlayer;
import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerItemBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.Header;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class CostInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvBack;
    private TextView tvCost;
    private TextView tvCategory;
    private TextView tvDate;
    private TextView tvInvoice;
    private TextView tvRemark;
    private TextView tvType;
    private TextView tvCustomer;
    private TextView tvPhotoLine;
    private TextView tvFileLine;
    private LinearLayout llPhoto;
    private ImageView ivEdit;
    private ImageView ivDelete;
    private MyGridView gridPicVoiceVideo;
    private MyListView listFiles;
    /**
     * The row passed in by the list. fillCostInfo updates it in place and goBack returns it, and
     * its payout_id names the record in both server requests.
     */
    private CostListItemBean costItem;
    /**
     * Null until the first successful load; only fillCostInfo makes the edit and delete icons
     * visible, after it is set.
     */
    private CostInfoBean costInfo;
    /**
     * Index of this row in the caller's list, defaulting to 0; sent back so the caller can update
     * or drop that row.
     */
    private int costPosition;
    /**
     * Request code for the edit screen, and also the result code this screen returns to its
     * caller.
     */
    private final int requestCode = 11;
    /**
     * Becomes true once the edit screen has replied; goBack sends a result only when it is set.
     */
    private boolean changed = false;

    /**
     * With no change it finishes without setting a result, so the caller keeps its row as is.
     * After a change it returns isChange, the position and the refreshed costItem.
     */
    private void goBack() {
        if (changed) {
            Intent intent = new Intent(mContext, CostListActivity.class);
            intent.putExtra("isChange", changed);
            intent.putExtra("position", costPosition);
            intent.putExtra("bean", costItem);
            setResult(requestCode, intent);
        }
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any reply with data from the edit screen counts as a change, and resultCode is not
        // checked. The details are fetched again rather than read from data.
        if (requestCode == this.requestCode && data != null) {
            changed = true;
            loadCostInfo();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Sends back through goBack so the changed row is reported; the default handling would
        // close without setting the result.
        goBack();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.cost_info_iv_motify:
                intent = new Intent(mContext, CostAddActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("bean", costInfo);
                startActivityForResult(intent, requestCode);
                break;
            case R.id.cost_info_tv_back:
                goBack();
                break;
            case R.id.cost_info_iv_delete:
                showDeleteDialog();
                break;
            // These two ids belong to the buttons in deleteDialog, which showDeleteDialog points
            // at this listener, so the dialog exists whenever they fire.
            case R.id.dialog_notice_cancle:
                deleteDialog.cancel();
                break;
            case R.id.dialog_notice_confirm:
                deleteDialog.cancel();
                deleteCost();
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID:
                // Saves the voice file whose path is kept in preferences under willSaveVoicePath;
                // every other menu item goes to the base class.
                VoicePlayer.saveToExternal(mSharedPreferencesHelper.getString("willSaveVoicePath"), mContext);
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Posts a delete for payout_id with the same client fields and cookies as loadCostInfo;
     * without a network it only shows no_net. On a 200 reply the server message is always toasted.
     * Only a reply that JsonDataParser accepts as ok sends isDelete and the position back and
     * closes the screen.
     */
    private void deleteCost() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("payout_id", costItem.payout_id);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored modelid appended directly, with
            // no separator between them.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Stored cookies are turned into request headers by BrowserCompatSpec, so this request
            // carries the session kept from earlier calls.
            List<Header> cookies = cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies());
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.payoutDeleteUrl, cookies, params, null, new JsonHttpResponseHandler(mContext) {

                @Override
                public void onFinish() {
                    // Runs after success or failure: it cancels other requests tied to this
                    // context and hides the progress dialog shown in onStart.
                    mAsyncHttpClient.cancelRequests(CostInfoActivity.this.mContext, true);
                    AppUtils.dismissDialog(mProgressDialog);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, CostInfoActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        ToastCompat.makeToast(CostInfoActivity.this.mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        if (JsonDataParser.isResultOk(response)) {
                            Intent intent = new Intent(CostInfoActivity.this.mContext, CostListActivity.class);
                            intent.putExtra("isDelete", true);
                            intent.putExtra("position", costPosition);
                            setResult(requestCode, intent);
                            finish();
                        }
                    } else {
                        ToastCompat.makeToast(CostInfoActivity.this.mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Built anew on every delete tap and kept so that onClick can close it from its own buttons.
     */
    private Dialog deleteDialog;

    //加载数据
    private void loadCostInfo() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("payout_id", costItem.payout_id);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            List<Header> cookies = cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies());
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.getPayoutUrl, cookies, params, null, new JsonHttpResponseHandler(mContext) {

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(CostInfoActivity.this.mContext, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, CostInfoActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            // Maps the reply's data part onto CostInfoBean; the null check keeps
                            // fillCostInfo from running when nothing was parsed.
                            costInfo = JsonUtils.parseDataObject(response, CostInfoBean.class);
                            if (costInfo != null) {
                                fillCostInfo();
                            }
                        }
                    } else {
                        ToastCompat.makeToast(CostInfoActivity.this.mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    private void showDeleteDialog() {
        // Uses a full-width, content-height dialog in the bottom style; a tap outside closes it
        // without deleting.
        deleteDialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
        deleteDialog.setContentView(R.layout.dialog_notice);
        deleteDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        deleteDialog.setCanceledOnTouchOutside(true);
        Button cancelButton = (Button) deleteDialog.findViewById(R.id.dialog_notice_cancle);
        Button confirmButton = (Button) deleteDialog.findViewById(R.id.dialog_notice_confirm);
        TextView contentTextView = (TextView) deleteDialog.findViewById(R.id.dialog_notice_content);
        contentTextView.setText(mContext.getString(R.string.delete_content));
        confirmButton.setOnClickListener(new ActivityClickListener(this));
        cancelButton.setOnClickListener(new ActivityClickListener(this));
        deleteDialog.show();
    }

    //填充列表详情信息
    private void fillCostInfo() {
        // Copies date, memo, sum string, type name and master type into costItem before filling
        // the views, so goBack returns a row that matches the server.
        costItem.setBill_date(costInfo.bill_date);
        costItem.memo = costInfo.memo;
        costItem.payout_sum_str = costInfo.payout_sum_str;
        costItem.type_name = costInfo.type_name;
        costItem.master_type = costInfo.master_type;
        // The amount shown comes from the sum string through AppUtils.formatDecimal, not from a
        // numeric field.
        tvCost.setText(AppUtils.formatDecimal(costItem.payout_sum_str));
        tvCategory.setText(costInfo.type_name);
        tvDate.setText(costInfo.bill_date);
        tvRemark.setText(costInfo.memo);
        tvInvoice.setText(costInfo.bill_count);
        ivDelete.setVisibility(View.VISIBLE);
        ivEdit.setVisibility(View.VISIBLE);
        // master_type 1, 2 or 3 picks the label; any other value leaves tvType with whatever text
        // it had before.
        switch (costInfo.master_type) {
            case 1:
                tvType.setText(R.string.cost_choice_tv_payout);
                break;
            case 2:
                tvType.setText(R.string.account_analyse_income);
                break;
            case 3:
                tvType.setText(R.string.cost_choice_tv_out);
                break;
        }

        List<SelectCustomerItemBean> relationCustomers = costInfo.relationCustomers;
        // Joins customer names with ';' and no trailing separator, so A, B and C give A;B;C. An
        // empty list blanks the field.
        if (0 != relationCustomers.size()) {
            StringBuilder customer = new StringBuilder();
            for (int i = 0; i < relationCustomers.size(); i++) {
                if (0 == i) {
                    customer.append(relationCustomers.get(i).customer_name);
                } else {
                    customer.append(";").append(relationCustomers.get(i).customer_name);
                }
            }
            tvCustomer.setText(customer.toString());
        } else {
            tvCustomer.setText("");
        }

        List<AttachFileBean> attachFileLists = costInfo.sysAttaches;
        // Sorts attachments by attach_type: 1 is voice, 2 is picture, 4 is video, and any other
        // type goes to the plain file list.
        if (0 != attachFileLists.size()) {
            tvPhotoLine.setVisibility(View.VISIBLE);
            llPhoto.setVisibility(View.VISIBLE);
            List<AttachFileBean> pics = new ArrayList<>();
            List<AttachFileBean> files = new ArrayList<>();
            List<AttachFileBean> voices = new ArrayList<>();
            List<AttachFileBean> movies = new ArrayList<>();
            AttachFileBean attachFileList;
            for (int i = 0; i < attachFileLists.size(); i++) {
                attachFileList = attachFileLists.get(i);
                if (attachFileList.getAttach_type() == 1) {
                    voices.add(attachFileList);
                } else if (attachFileList.getAttach_type() == 2) {
                    pics.add(attachFileList);
                } else if (attachFileList.getAttach_type() == 4) {
                    movies.add(attachFileList);
                } else {
                    files.add(attachFileList);
                }
            }
            // One three-column grid holds pictures, voices and videos together. tvFileLine is
            // shown only when that grid is shown and there are files as well.
            if (0 == pics.size() && 0 == voices.size() && 0 == movies.size()) {
                gridPicVoiceVideo.setVisibility(View.GONE);
                tvFileLine.setVisibility(View.GONE);
            } else {
                gridPicVoiceVideo.setVisibility(View.VISIBLE);
                gridPicVoiceVideo.setNumColumns(3);
                AttachPicVoiceVideoShowAdapter adapter = new AttachPicVoiceVideoShowAdapter(mContext);
                // Item size is the screen width minus 139 dp, split over the three columns. For
                // example, 1080 px at 3x density gives (1080 − 417) / 3 = 221 px.
                adapter.setItemSize((AppUtils.getScreenWidth(mContext) - AppUtils.dpToPx(mContext, 139.0F)) / 3);
                adapter.setAttachLists(movies, voices, pics);
                gridPicVoiceVideo.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                if (0 != files.size()) {
                    tvFileLine.setVisibility(View.VISIBLE);
                } else {
                    tvFileLine.setVisibility(View.GONE);
                }
            }
            if (0 != files.size()) {
                listFiles.setVisibility(View.VISIBLE);
                AttachFileAdapter adapter = new AttachFileAdapter(mContext, 0);
                adapter.setFiles(files);
                listFiles.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                listFiles.setVisibility(View.GONE);
            }
        } else {
            // With no attachments the whole block is hidden; the grid and file list keep the
            // visibility they had before.
            tvPhotoLine.setVisibility(View.GONE);
            llPhoto.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cost_info;
    }

    @Override
    protected void initData() {
        costPosition = getIntent().getIntExtra("position", 0);
        // The row arrives serialized; its payout_id must be present before loadCostInfo runs on
        // the next line.
        costItem = (CostListItemBean) getIntent().getSerializableExtra("bean");
        loadCostInfo();
    }

    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        ivEdit = (ImageView) findView(R.id.cost_info_iv_motify);
        tvCost = (TextView) findView(R.id.cost_info_tv_cost);
        tvCategory = (TextView) findView(R.id.cost_info_tv_category);
        tvDate = (TextView) findView(R.id.cost_info_tv_date);
        tvPhotoLine = (TextView) findView(R.id.cost_info_tv_photo_line);
        tvRemark = (TextView) findView(R.id.cost_info_tv_remark);
        tvInvoice = (TextView) findView(R.id.cost_info_tv_invoice);
        tvType = (TextView) findView(R.id.cost_info_tv_type);
        tvCustomer = (TextView) findView(R.id.cost_info_tv_customer);
        llPhoto = (LinearLayout) findView(R.id.cost_info_ll_photo);
        ivDelete = (ImageView) findView(R.id.cost_info_iv_delete);
        tvBack = (TextView) findView(R.id.cost_info_tv_back);
        // The file line, grid and list sit inside the files container, so they are looked up under
        // it rather than from the activity root.
        LinearLayout sysAttach = (LinearLayout) findViewById(R.id.cost_info_ll_files);
        tvFileLine = (TextView) sysAttach.findViewById(R.id.file_show_file_line);
        gridPicVoiceVideo = (MyGridView) sysAttach.findViewById(R.id.file_show_pic_voice_video_gridview);
        listFiles = (MyListView) sysAttach.findViewById(R.id.file_show_file_listview);
        // The edit and delete icons get their listeners here but are made visible only after a
        // successful load.
        ivEdit.setOnClickListener(new ActivityClickListener(this));
        tvBack.setOnClickListener(new ActivityClickListener(this));
        ivDelete.setOnClickListener(new ActivityClickListener(this));
    }
}
