/*
 * Shows one contact's detail page and the actions on it, with the integer flag from the launching
 * intent deciding which buttons appear and what result goes back. initData reads the extras and
 * either takes a ready ConnectionInfoBean (flag 2) or fetches one from the server with
 * loadConnectionInfo. Both paths end in refreshView, which fills every section from the shared
 * info field and mirrors phone numbers into the local DatabaseManager2 tables. Clicks on the page
 * and in the operate and notice dialogs land in onClick, and number picks land in showCallDialog;
 * these start other screens or post to the server. Answers come back through onActivityResult or
 * the HTTP callbacks, which patch info, set isChanged, isRemoved or isAdded, and refresh again;
 * goBack reads those markers together with flag to choose the result handed to the caller before
 * finishing.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.database.DatabaseManager2;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.attendance.ClockReasonAdapter;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueItemBean;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.ImageShowActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerContactAddActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerInfoActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerRelationJudgeBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.valuematrix.ValueMatrixListItemBean;
import com.pelvelix.idaoweiv7.activity.valuematrix.ValueMatrixPersonalStatusActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitCustomerListActivity;
import com.pelvelix.idaoweiv7.activity.wechat.ChatActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PinyinUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.HorizontalListView;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 人脉信息
 */
public class ConnectionInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Views found in initView; most of them are switched on or off by refreshView according to
     * flag, info.type and which fields of info are empty.
     */
    private TextView tvBack;
    private ImageView ivNote;
    private ImageView ivLabel;
    private ImageView ivMotify;
    private ImageView ivOperate;
    private ImageView ivCall;
    private ImageView ivSms;
    private ImageView ivSendWx;
    private ImageView ivEmail;
    private MaterialRippleLayout mrlCall;
    private MaterialRippleLayout mrlSms;
    private MaterialRippleLayout mrlSendWx;
    private MaterialRippleLayout mrlEmail;
    private ImageView ivSex;
    private ImageView ivArrow;
    private CircleImageView ciLogo;
    private TextView tvUserName;
    private TextView tvUserGroup;
    private TextView tvCompName;
    private TextView tvCustomerFlag;
    private TextView tvSiteLine;
    private TextView tvPersonInfoLine;
    private TextView tvContactLine;
    private TextView tvBirthday;
    private TextView tvNativePlace;
    private TextView tvSchool;
    private TextView tvRemark;
    private TextView tvRemarkLine;
    private TextView tvQq;
    private TextView tvWechat;
    private TextView tvWebsite;
    private TextView tvPostcode;
    private TextView tvFax;
    private TextView tvEmail;
    private TextView tvCellphone;
    private TextView tvTelephone;
    private TextView tvSaved;
    private TextView tvNoData;
    private TextView tvInputOrder;
    private TextView tvDefinedLine;
    private LinearLayout llCustomer;
    private LinearLayout llSite;
    private LinearLayout llTelephone;
    private LinearLayout llPersonInfo;
    private LinearLayout llContact;
    private LinearLayout llRemark;
    private LinearLayout llNativePlace;
    private LinearLayout llSchool;
    private LinearLayout llBirthday;
    private LinearLayout llShow;
    private LinearLayout llDefined;
    /**
     * Left and right label columns, the address list and the horizontal quota strip; labels are
     * split across the two columns by even and odd index.
     */
    private MyListView labelLeftListView;
    private MyListView labelRightListView;
    private MyListView addressListView;
    private HorizontalListView quotaListView;
    private LinearLayout llQuota;
    /**
     * The three InfoLabelAdapter instances differ only in the mode number given to the constructor
     * in initData.
     */
    private InfoLabelAdapter labelLeftAdapter;
    private InfoLabelAdapter labelRightAdapter;
    private InfoLabelAdapter addressAdapter;
    private QuotaListAdapter quotaAdapter;
    /**
     * Each dialog is rebuilt every time it is opened; the field keeps the latest one so onClick
     * and the lambdas can dismiss or cancel it.
     */
    private Dialog operateDialog;
    private Dialog phoneDialog;
    private Dialog noticeDialog;
    private int flag;           // 传送标记 0:人脉联系人 1:代表条线 2:人脉共享 3:转发获得 4:通知列表 5:共享联系人 6-16:客户联系人 17:公海联系人 18:临时联系人 19:查重添加
    /**
     * Echoed back in the results from goBack and deleteConnection so the caller can update the row
     * it opened.
     */
    private int position;       // 点击item的下标
    /**
     * Read from the isself extra; refreshView uses it for flag 17, where the add button needs
     * isSelf to be 0.
     */
    private int isSelf;         // 是否是个人创建的人脉
    /**
     * Taken from the connect_id extra, or replaced by the bean's own id for flag 2;
     * loadConnectionInfo sends it for every flag except 18.
     */
    private String connectId;   // 人脉ID
    /**
     * Sent to the server by loadConnectionInfo only when flag is 18.
     */
    private String userId;      // 用户id（对应临时联系人）
    /**
     * Set from the customer picker result, or to "0" when releasing a link; linkCustomer sends it
     * as link_cid and copies it into info on success.
     */
    private String customerId; // 关联客户ID
    /**
     * Picker result that linkCustomer copies into info.basic.customer_name after a successful
     * call.
     */
    private String customerName; // 关联客户名称
    /**
     * True when opened right after adding a contact; refreshView then copies the phone numbers
     * into the local call-show table, and goBack and deleteConnection close ConnectionAddActivity
     * as well.
     */
    private boolean isAdd = false; // 是否为新增
    /**
     * Set by label edits, by linkCustomer and from the isChange extra of the edit and more-info
     * screens; refreshView copies numbers into the call-show table when it is set, and goBack
     * reports it to the caller.
     */
    private boolean isChanged = false; // 信息是否发生变化
    /**
     * Set in refreshView from info.isHaveSave for flags 5 and 17; it decides between showing the
     * add button and the saved label.
     */
    private boolean isSaved = false; // 是否保存入个人人脉
    /**
     * Set when linkCustomer succeeds, for linking and releasing alike; goBack reports it as
     * isRemove for flags 6 to 16.
     */
    private boolean isRemoved = false; // 是否移出分组
    /**
     * Set when saveToConnect succeeds; goBack then returns isAdd for flags 0, 1, 4 and 5.
     */
    private boolean isAdded = false; //是否保存入人脉
    /**
     * Filled asynchronously by loadCustomerJudge for type 2 contacts and read by
     * showOperateDialog; it stays false until that reply arrives, so the delete item is hidden if
     * the sheet opens earlier.
     */
    private boolean canDelete = false; // 是否可删除
    /**
     * Backing lists owned by the label adapters; they are cleared and refilled in place so the
     * adapters keep pointing at the same list objects.
     */
    private List<String> labelsLeft; // 展示标签（考虑布局）
    private List<String> labelsRight; // 展示标签（考虑布局）
    /**
     * Backing list for addressAdapter, cleared and refilled from info.addressLists in refreshView.
     */
    private List<String> addresses;
    /**
     * The contact being shown; null until initData receives a bean or loadConnectionInfo parses
     * one, and most click handlers read it directly, so they assume it has been loaded.
     */
    private ConnectionInfoBean info;

    /**
     * Request codes for startActivityForResult; onActivityResult matches on them and acts on each
     * only when the returned data intent is non-null.
     */
    private final int requestLabel = 11; // 设置标签
    private final int requestEdit = 12; // 编辑
    private final int requestCustomer = 13; // 关联客户
    private final int requestMore = 14; // 更多信息

    @Override
    protected int getLayoutId() {
        return R.layout.activity_connection_info;
    }

    /**
     * Reads the launch extras, wires the label adapters to their lists and then fills the page. It
     * calls setAdapter on labelLeftListView and labelRightListView, so it depends on initView
     * having already looked them up.
     */
    @Override
    protected void initData() {
        // Missing extras fall back to 0, false or null; a missing flag therefore behaves as flag
        // 0.
        flag = getIntent().getIntExtra("flag", 0);
        position = getIntent().getIntExtra("position", 0);
        connectId = getIntent().getStringExtra("connect_id");
        isAdd = getIntent().getBooleanExtra("isAdd", false);
        isSelf = getIntent().getIntExtra("isself", 0);
        userId = getIntent().getStringExtra("user_id");

        // Each list gets its own adapter; addressAdapter is attached to its list view only when
        // refreshView has addresses to show.
        labelLeftAdapter = new InfoLabelAdapter(mContext, 0);
        labelRightAdapter = new InfoLabelAdapter(mContext, 1);
        addressAdapter = new InfoLabelAdapter(mContext, 2);
        labelsLeft = new ArrayList<>();
        labelsRight = new ArrayList<>();
        addresses = new ArrayList<>();
        quotaAdapter = new QuotaListAdapter(mContext);

        // The adapters hold labelsLeft and labelsRight themselves, so later clear and add calls
        // followed by notifyDataSetChanged update the columns without replacing adapters.
        labelLeftAdapter.setLabelList(labelsLeft);
        labelLeftListView.setAdapter(labelLeftAdapter);
        labelRightAdapter.setLabelList(labelsRight);
        labelRightListView.setAdapter(labelRightAdapter);

        // For flag 2 the caller passes the whole bean and nothing is fetched; if that extra is
        // absent, info stays null and the page is never filled.
        if (flag == 2) {
            info = (ConnectionInfoBean) getIntent().getSerializableExtra("bean");
            if (info != null) {
                connectId = info.connect_id;
                // connectId is replaced before refreshing so any later server call uses the bean's
                // own id.
                refreshView(); // 刷新
            }
        } else {
            // 获取首页人脉列表详情
            loadConnectionInfo();
        }
    }

    @Override
    protected void initView() {
        // Tints the status bar, looks up every view and routes clicks on the header, action icons,
        // avatar, customer row and order button to onClick.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintEnabled(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        tvBack = (TextView) findView(R.id.connection_info_tv_back);
        ivNote = (ImageView) findView(R.id.connection_info_iv_note);
        ivLabel = (ImageView) findView(R.id.connection_info_iv_label);
        ivMotify = (ImageView) findView(R.id.connection_info_iv_motify);
        ivOperate = (ImageView) findView(R.id.connection_info_iv_operate);
        ivCall = (ImageView) findView(R.id.connection_info_iv_call);
        ivSms = (ImageView) findView(R.id.connection_info_iv_sms);
        ivSendWx = (ImageView) findView(R.id.connection_info_iv_send_wx);
        ivEmail = (ImageView) findView(R.id.connection_info_iv_email);
        ivSex = (ImageView) findView(R.id.connection_info_iv_sex);
        ivArrow = (ImageView) findView(R.id.connection_info_iv_arrow);
        ciLogo = (CircleImageView) findView(R.id.connection_info_ci_logo);
        mrlCall = (MaterialRippleLayout) findView(R.id.connection_info_mrl_call);
        mrlSms = (MaterialRippleLayout) findView(R.id.connection_info_mrl_sms);
        mrlSendWx = (MaterialRippleLayout) findView(R.id.connection_info_mrl_send_wx);
        mrlEmail = (MaterialRippleLayout) findView(R.id.connection_info_mrl_email);
        tvUserName = (TextView) findView(R.id.connection_info_tv_user_name);
        tvUserGroup = (TextView) findView(R.id.connection_info_tv_user_group);
        tvCompName = (TextView) findView(R.id.connection_info_tv_comp_name);
        tvCustomerFlag = (TextView) findView(R.id.connection_info_tv_customer_flag);
        tvSiteLine = (TextView) findView(R.id.connection_info_tv_site_line);
        tvPersonInfoLine = (TextView) findView(R.id.connection_info_tv_person_info_line);
        tvContactLine = (TextView) findView(R.id.connection_info_tv_contact_line);
        tvBirthday = (TextView) findView(R.id.connection_info_tv_birthday);
        tvNativePlace = (TextView) findView(R.id.connection_info_tv_native_place);
        tvSchool = (TextView) findView(R.id.connection_info_tv_school);
        tvRemark = (TextView) findView(R.id.connection_info_tv_remark);
        tvRemarkLine = (TextView) findView(R.id.connection_info_tv_remark_line);
        tvQq = (TextView) findView(R.id.connection_info_tv_qq);
        tvWechat = (TextView) findView(R.id.connection_info_tv_wx);
        tvWebsite = (TextView) findView(R.id.connection_info_tv_web);
        tvPostcode = (TextView) findView(R.id.connection_info_tv_postcode);
        tvFax = (TextView) findView(R.id.connection_info_tv_fax);
        tvEmail = (TextView) findView(R.id.connection_info_tv_email);
        tvCellphone = (TextView) findView(R.id.connection_info_tv_cellphone);
        tvTelephone = (TextView) findView(R.id.connection_info_tv_telphone);
        tvSaved = (TextView) findView(R.id.connection_info_tv_saved);
        tvNoData = (TextView) findView(R.id.connection_info_tv_no_data);
        llCustomer = (LinearLayout) findView(R.id.connection_info_ll_customer);
        llSite = (LinearLayout) findView(R.id.connection_info_ll_site);
        llTelephone = (LinearLayout) findView(R.id.connection_info_ll_telphone);
        llPersonInfo = (LinearLayout) findView(R.id.connection_info_ll_person_info);
        llContact = (LinearLayout) findView(R.id.connection_info_ll_contact);
        llRemark = (LinearLayout) findView(R.id.connection_info_ll_remark);
        llNativePlace = (LinearLayout) findView(R.id.connection_info_ll_native_place);
        llSchool = (LinearLayout) findView(R.id.connection_info_ll_school);
        llBirthday = (LinearLayout) findView(R.id.connection_info_ll_birthday);
        llShow = (LinearLayout) findView(R.id.connection_info_ll_show);
        labelLeftListView = (MyListView) findView(R.id.connection_info_listview_label_left);
        labelRightListView = (MyListView) findView(R.id.connection_info_listview_label_right);
        addressListView = (MyListView) findView(R.id.connection_info_address_listview);
        quotaListView = (HorizontalListView) findView(R.id.connection_info_quotaListView);
        llQuota = (LinearLayout) findView(R.id.connection_info_ll_quota);
        tvInputOrder = (TextView) findView(R.id.connection_info_tv_input_order);

        tvDefinedLine = (TextView) findView(R.id.connection_info_tv_defined_line);
        llDefined = (LinearLayout) findView(R.id.connection_info_ll_defined);

        // Each listener wraps this activity; the matching cases in onClick handle the ids.
        tvBack.setOnClickListener(new ActivityClickListener(ConnectionInfoActivity.this));
        ciLogo.setOnClickListener(new ActivityClickListener(ConnectionInfoActivity.this));
        ivNote.setOnClickListener(new ActivityClickListener(ConnectionInfoActivity.this));
        ivLabel.setOnClickListener(new ActivityClickListener(ConnectionInfoActivity.this));
        ivMotify.setOnClickListener(new ActivityClickListener(ConnectionInfoActivity.this));
        ivOperate.setOnClickListener(new ActivityClickListener(ConnectionInfoActivity.this));
        ivCall.setOnClickListener(new ActivityClickListener(ConnectionInfoActivity.this));
        ivSms.setOnClickListener(new ActivityClickListener(ConnectionInfoActivity.this));
        ivSendWx.setOnClickListener(new ActivityClickListener(ConnectionInfoActivity.this));
        ivEmail.setOnClickListener(new ActivityClickListener(ConnectionInfoActivity.this));
        llCustomer.setOnClickListener(new ActivityClickListener(ConnectionInfoActivity.this));
        tvInputOrder.setOnClickListener(new ActivityClickListener(ConnectionInfoActivity.this));
    }

    /**
     * Acts as a hook for the menu key: it opens the operate sheet instead of a menu, and returning
     * false in every branch keeps the system menu from showing.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The sheet opens only when a contact is loaded and the operate button is visible, so the
        // menu key offers nothing the screen itself does not.
        if (info == null || ivOperate.getVisibility() != View.VISIBLE) return false;
        if (isFinishing()) return false;
        showOperateDialog(); // 显示转发、编辑等弹框
        return false;
    }

    /**
     * Handles a tap on the quota strip: the quota at the tapped index, plus the contact's id,
     * name, photo, title, group and customer name, are copied into a ValueMatrixListItemBean and
     * opened in ValueMatrixPersonalStatusActivity with flag 1. The index comes from the adapter,
     * which holds info.quotas.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ValueMatrixListItemBean valueMatrixListItemBean = new ValueMatrixListItemBean();
        valueMatrixListItemBean.basic_id = info.quotas.get(position).basic_id;
        valueMatrixListItemBean.user_id = info.quotas.get(position).user_id;
        valueMatrixListItemBean.username = info.quotas.get(position).username;
        valueMatrixListItemBean.connection.connect_id = info.connect_id;
        valueMatrixListItemBean.connection.customer_name = info.basic.customer_name;
        valueMatrixListItemBean.connection.group_name = info.group_name;
        valueMatrixListItemBean.connection.name = info.name;
        valueMatrixListItemBean.connection.photo = info.photo;
        valueMatrixListItemBean.connection.title = info.title;
        Intent intent1 = new Intent(mContext, ValueMatrixPersonalStatusActivity.class);
        intent1.putExtra("flag", 1);
        // goodId and goodName come from the quota's obj_id and objname.
        intent1.putExtra("goodId", info.quotas.get(position).obj_id);
        intent1.putExtra("goodName", info.quotas.get(position).objname);
        intent1.putExtra("bean", valueMatrixListItemBean);
        mContext.startActivity(intent1);
    }

    /**
     * The back key goes through goBack so the caller gets the same result as from the back text.
     */
    @Override
    public void onBackPressed() {
        goBack(); // 返回
    }

    /**
     * Single dispatcher for every click on the page and in the operate and notice dialogs; those
     * dialogs attach listeners built on this activity, so their ids appear as cases here. Cases
     * that read info assume the contact has been loaded.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.connection_info_tv_back: // 返回
                goBack();
                break;
            case R.id.connection_info_iv_note: // 笔记
                // The note screen gets the creation address and date along with the contact id.
                intent = new Intent(mContext, ConnectionNoteActivity.class);
                intent.putExtra("connect_id", info.connect_id);
                intent.putExtra("create_address", info.create_address);
                intent.putExtra("create_date", info.create_date);
                mContext.startActivity(intent);
                break;
            case R.id.connection_info_iv_label: // 标签添加
                // Splits the comma list of tags into the list the label screen edits: "a,b" gives
                // [a, b], one tag without a comma gives a one-item list, and an empty value gives
                // an empty list.
                ArrayList<String> labels = new ArrayList<>();
                String labelStr = info.tags;
                if (!TextUtils.isEmpty(labelStr)) {
                    if (labelStr.contains(",")) {
                        Collections.addAll(labels, labelStr.split(","));
                    } else {
                        labels.add(labelStr);
                    }
                }
                intent = new Intent(mContext, ConnectionLabelActivity.class);
                // The label screen gets flag 3 for type 1 contacts and flag 1 otherwise; the
                // edited tags come back under requestLabel.
                if (info.type == 1) {
                    intent.putExtra("flag", 3); // 通讯录用户
                } else {
                    intent.putExtra("flag", 1);
                }
                intent.putExtra("name", info.name);
                intent.putExtra("connect_id", info.connect_id);
                intent.putStringArrayListExtra("tags", labels);
                startActivityForResult(intent, requestLabel);
                break;
            case R.id.connection_info_iv_motify: // 编辑
                // Editing picks the screen by type: customer contacts (type 2) open
                // CustomerContactAddActivity with flag 2, other types ConnectionAddActivity with
                // flag 4; both receive the bean and report back under requestEdit.
                if (info.type == 2) { // 客户联系人
                    intent = new Intent(mContext, CustomerContactAddActivity.class);
                    intent.putExtra("flag", 2);
                } else {
                    intent = new Intent(mContext, ConnectionAddActivity.class);
                    intent.putExtra("flag", 4);
                }
                intent.putExtra("bean", info);
                startActivityForResult(intent, requestEdit);
                break;
            case R.id.connection_info_iv_operate: // 操作 转发等
                // The isFinishing guards keep dialogs from being shown on an activity that is
                // closing.
                if (isFinishing()) break;
                showOperateDialog();
                break;
            case R.id.connection_info_iv_call: // 打电话
                if (isFinishing()) break;
                // Calls list both mobile numbers and landlines; the SMS case below passes the same
                // values, but showCallDialog drops landlines for mode 2.
                showCallDialog(info.phone, info.contact_tel, 1);
                break;
            case R.id.connection_info_iv_sms: // 发短信
                if (isFinishing()) break;
                showCallDialog(info.phone, info.contact_tel, 2);
                break;
            case R.id.connection_info_iv_send_wx: // 发微信
                if (isFinishing()) break;
                startChat(); // 去聊天
                break;
            case R.id.connection_info_iv_email: // 发邮件
                // Entries opened with flags 7 and 15 are not logged. Otherwise the contact is
                // logged in the recent table only if it belongs to the current user: for type 2
                // the user id must appear in belong_user_id or looker_user_id, for type 3 in
                // user_id.
                if (flag != 7 && flag != 15) {
                    // Each comma list is wrapped in commas before the search so only whole ids
                    // match: with belong_user_id "12,34" the string ",12,34," contains ",34," but
                    // not ",3,", so user 3 does not match even though "3" occurs inside "34".
                    if (info.type == 2 && (("," + info.basic.belong_user_id + ",").contains("," + mSharedPreferencesHelper.getString("user_id") + ",") || ("," + info.basic.looker_user_id + ",").contains("," + mSharedPreferencesHelper.getString("user_id") + ",")) || info.type == 3 && ("," + info.user_id + ",").contains("," + mSharedPreferencesHelper.getString("user_id") + ",")) { // 是否归属于自己
                        ConnectionRecentlyItemBean connectionRecentlyItemBean = new ConnectionRecentlyItemBean
                                (0, info.connect_id, 4, mSharedPreferencesHelper.getString("user_id"), info.name, info.title,
                                        info.company_name, info.basic.customer_name, AppUtils.getDateTime(), info.phone, info.contact_tel, "",
                                        info.isHaveAccount, info.photo, info.create_date, info.create_address, info.link_uid, info.type, info.email,info.isHaveSaveMy,info.link_cid);
                        // The third constructor argument is 4 here, whereas calls use 1, chat 2
                        // and SMS 3; the email address is stored as well.
                        DatabaseManager2.getInstance(mContext).insertConnection(connectionRecentlyItemBean);
                    }
                }
                // The mail app opens whether or not a recent entry was written; refreshView makes
                // the email icon visible only when info.email is non-empty.
                intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:" + info.email));
                mContext.startActivity(intent);
                break;
            case R.id.connection_info_ll_customer: // 客户信息
                // 客户联系人
                if (!"0".equals(info.link_cid) && (flag != 5 && flag != 17 && flag != 18)) {
                    // Opens the linked customer only when link_cid is not "0" and the entry is not
                    // a shared, public-pool or temporary contact (flags 5, 17, 18); for those
                    // flags a tap on the row does nothing.
                    intent = new Intent(mContext, CustomerInfoActivity.class);
                    intent.putExtra("customerid", info.link_cid);
                    // Customer-contact entries map flags 6 to 16 onto CustomerInfoActivity flags 0
                    // to 10, so flag 9 gives 3; other entries send 1 for a shared customer and 10
                    // otherwise.
                    if ((flag >= 6) && (flag <= 16)) {
                        intent.putExtra("flag", flag - 6);
                    } else {
                        if (info.basic.isshare == 1) {
                            intent.putExtra("flag", 1); // 共享
                        } else {
                            intent.putExtra("flag", 10); // 客户
                        }
                    }
                    mContext.startActivity(intent);
                }
                break;
            case R.id.connection_info_operate_tv_share: // 转发
                operateDialog.dismiss();
                // Forwarding passes the full bean to ConnectionShareActivity; no result is
                // awaited.
                intent = new Intent(mContext, ConnectionShareActivity.class);
                intent.putExtra("bean", info); // 转发数据源
                mContext.startActivity(intent);
                break;
            case R.id.connection_info_operate_tv_link_customer: // 关联客户
                operateDialog.dismiss();
                // For type 2, and for other types owned by someone else, this item is labelled
                // save-to-contacts in showOperateDialog, so it saves instead of linking. For the
                // user's own contacts it opens the customer picker when no customer is linked
                // ("0"); otherwise it releases the current link.
                if (info.type == 2 || !("," + info.user_id + ",").contains("," + mSharedPreferencesHelper.getString("user_id") + ",")) {
                    // saveToConnect sends this single id as its connect_ids parameter.
                    saveToConnect(info.connect_id); // 保存入人脉
                } else {
                    if ("0".equals(info.link_cid)) {
                        // The picker answers under requestCustomer, and onActivityResult then
                        // calls linkCustomer with the chosen id.
                        intent = new Intent(mContext, VisitCustomerListActivity.class);
                        intent.putExtra("flag", 19); // 关联客户选择（无数据权限）
                        startActivityForResult(intent, requestCustomer);
                    } else {
                        // Sending "0" as the customer id is how a link is released; this path
                        // posts directly without going through onActivityResult.
                        customerId = "0";
                        linkCustomer();
                    }
                }
                break;
            case R.id.connection_info_operate_tv_more: // 更多资料
                operateDialog.dismiss();
                // The more-info screen reports changes through isChange, which triggers a reload
                // in onActivityResult.
                intent = new Intent(mContext, ContactMoreInfoActivity.class);
                intent.putExtra("flag", 1); // 人脉
                intent.putExtra("bean", info);
                startActivityForResult(intent, requestMore);
                break;
            case R.id.connection_info_operate_tv_edit: // 编辑
                operateDialog.dismiss();
                // For shared and public-pool entries this item is relabelled save in
                // showOperateDialog, so it saves into the user's own contacts instead of editing.
                // Type 3 edits go to ConnectionAddActivity with flag 2; every other type goes to
                // CustomerContactAddActivity.
                if (flag == 5 || flag == 17) {
                    saveToConnect(info.connect_id);
                } else if (info.type == 3) {
                    intent = new Intent(mContext, ConnectionAddActivity.class);
                    intent.putExtra("flag", 2);
                    intent.putExtra("bean", info);
                    startActivityForResult(intent, requestEdit);
                } else {
                    intent = new Intent(mContext, CustomerContactAddActivity.class);
                    intent.putExtra("flag", 2);
                    intent.putExtra("bean", info);
                    startActivityForResult(intent, requestEdit);
                }
                break;
            case R.id.connection_info_operate_tv_delete: // 删除
                operateDialog.dismiss();
                if (isFinishing()) break;
                // Deletion waits for the confirm button of the notice dialog.
                showDeleteDialog();
                break;
            case R.id.connection_info_operate_tv_cancel:
                operateDialog.dismiss();
                break;
            // Tapping the background area of the full-screen sheet closes it, the same as cancel.
            case R.id.connection_info_operate_tv_bg:
                operateDialog.dismiss();
                break;
            // 删除人脉
            case R.id.dialog_notice_cancle:
                noticeDialog.cancel();
                break;
            // Confirm closes the notice first, then deleteConnection posts the delete and finishes
            // the page on success.
            case R.id.dialog_notice_confirm:
                noticeDialog.cancel();
                deleteConnection();
                break;
            // 录入订单
            case R.id.connection_info_tv_input_order:
                // Only the quotas whose user_id equals the current user are passed to
                // ContactInputOrderActivity, together with the linked customer id, the customer
                // address and the contact's id and name.
                ArrayList<ContactIndicatorBean> datas = new ArrayList<>();
                // 只取当前用户的配额
                for (int i = 0; i < info.quotas.size(); i++) {
                    if (mSharedPreferencesHelper.getString("user_id").equals(info.quotas.get(i).user_id)) {
                        datas.add(info.quotas.get(i));
                    }
                }
                intent = new Intent(mContext, ContactInputOrderActivity.class);
                intent.putExtra("list", datas);
                intent.putExtra("customerId", info.link_cid);
                intent.putExtra("address", info.basic.address);
                intent.putExtra("connect_id", info.connect_id);
                intent.putExtra("name", info.name);
                mContext.startActivity(intent);
                break;
            // 点击头像跳转到头像查看的界面
            case R.id.connection_info_ci_logo:
                // The avatar opens the image viewer with a one-item list at index 0; an empty
                // photo does nothing. This case checks info for null, unlike most others.
                if (info != null && !TextUtils.isEmpty(info.photo)) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(info.photo);
                    intent = new Intent(mContext, ImageShowActivity.class);
                    intent.putStringArrayListExtra("imagelist", list);
                    intent.putExtra("position", 0);
                    intent.putExtra("flag", 4);
                    mContext.startActivity(intent);
                }
                break;
        }
    }

    /**
     * Applies results from the four child screens; each branch runs only when data is non-null and
     * does not look at resultCode. Any other request, or a null data intent, goes to the
     * superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String tags;
        // Label results are applied locally without a reload: info.tags is replaced and both
        // columns are rebuilt.
        if (requestCode == requestLabel && data != null) { // 标签
            tags = data.getStringExtra("tags");
            isChanged = true;
            info.tags = tags;
            labelsLeft.clear();
            labelsRight.clear();
            // Same split as in refreshView: "a,b,c" puts a and c on the left and b on the right; a
            // single tag goes left and an empty value leaves both columns empty.
            if (!TextUtils.isEmpty(tags)) {
                if (tags.contains(",")) {
                    String[] labels = tags.split(",");
                    for (int i = 0; i < labels.length; i++) {
                        if (i % 2 == 0) { // 偶数
                            labelsLeft.add(labels[i]);
                        } else { // 奇数
                            labelsRight.add(labels[i]);
                        }
                    }
                } else {
                    labelsLeft.add(tags);
                }
            }
            labelLeftAdapter.notifyDataSetChanged();
            labelRightAdapter.notifyDataSetChanged();
        } else if (requestCode == requestEdit && data != null) {
            isChanged = data.getBooleanExtra("isChange", false);
            if (isChanged) {
                loadConnectionInfo();
            }
        } else if (requestCode == requestCustomer && data != null) {
            customerId = data.getStringExtra("customerID");
            customerName = data.getStringExtra("customerName");
            linkCustomer();
        } else if (requestCode == requestMore && data != null) {
            isChanged = data.getBooleanExtra("isChange", false);
            if (isChanged) {
                loadConnectionInfo();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 删除人脉
     */
    private void deleteConnection() {
        // Posts the delete for this contact's id and type; offline it only shows a toast.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("connect_id", info.connect_id);
            params.put("type", String.valueOf(info.type));
            params.put("os", "1"); // 设备类型 1.Android 2.iPhone 3.iPad
            params.put("ver", "9.55"); // 客户端版本号
            params.put("productid", mSharedPreferencesHelper.getString("productid")); // 集团ID
            // The token sent is the stored token with modelid appended; every request in this
            // class builds it the same way.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid")); // token
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
            // Cookies from PersistentCookieStore are formatted with BrowserCompatSpec and sent
            // along with the form parameters to the delete address.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + (ApiUrls.connectionDeleteUrl), cookieSpecBase.formatCookies(myCookieStore.getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, ConnectionInfoActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject obj) {
                    // The server's message is toasted for any 200 reply; local cleanup and closing
                    // happen only when the result is ok.
                    if (statusCode == 200) {
                        ToastCompat.makeToast(mContext, JsonDataParser.getMessage(obj), Toast.LENGTH_SHORT).show();
                        if (JsonDataParser.isResultOk(obj)) {
                            // 删除最近联系记录
                            if (DatabaseManager2.getInstance(mContext).hasConnection(info.connect_id, info.user_id)) {
                                DatabaseManager2.getInstance(mContext).deleteConnection(info.connect_id, info.user_id);
                            }
                            // 名片上的手机号
                            if (!TextUtils.isEmpty(info.phone)) {
                                if (info.phone.contains(",")) {
                                    String[] phones = info.phone.split(",");
                                    for (String phone : phones) {
                                        if (DatabaseManager2.getInstance(mContext).hasCallShow(phone)) {
                                            DatabaseManager2.getInstance(mContext).deleteCallShowByPhone(phone);
                                        }
                                    }
                                } else {
                                    if (DatabaseManager2.getInstance(mContext).hasCallShow(info.phone)) {
                                        DatabaseManager2.getInstance(mContext).deleteCallShowByPhone(info.phone);
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(info.contact_tel)) {
                                if (info.contact_tel.contains(",")) {
                                    String[] contacttels = info.contact_tel.split(",");
                                    for (String telphone : contacttels) {
                                        if (DatabaseManager2.getInstance(mContext).hasCallShow(telphone)) {
                                            DatabaseManager2.getInstance(mContext).deleteCallShowByPhone(telphone);
                                        }
                                    }
                                } else {
                                    if (DatabaseManager2.getInstance(mContext).hasCallShow(info.contact_tel)) {
                                        DatabaseManager2.getInstance(mContext).deleteCallShowByPhone(info.contact_tel);
                                    }
                                }
                            }
                            // The result depends on where the page was opened: list entries (0, 1,
                            // 5) get isDelete or, after an add, close the add screen instead; the
                            // notification list (4) gets isDelete; flags 3 and 17 get no result;
                            // all others get isDelete with the row position.
                            if (flag == 0 || flag == 1 || flag == 5){
                                Intent intent = new Intent(mContext, ConnectionListActivity.class);
                                // 由保存联系人或者添加联系人进来
                                if (isAdd && ConnectionAddActivity.instance != null) {
                                    // Every activity in the application's list with the same
                                    // component as ConnectionAddActivity.instance is finished,
                                    // then the instance itself, so no add screen stays on the
                                    // stack.
                                    List<Activity> activitys = ((IDaoweiApplication) getApplication()).getActivityList();
                                    for (int i = 0; i < activitys.size(); i++) {
                                        if (ConnectionAddActivity.instance.getComponentName().equals(activitys.get(i).getComponentName())) {
                                            activitys.get(i).finish();
                                        }
                                    }
                                    ConnectionAddActivity.instance.finish();
                                } else {
                                    intent.putExtra("isDelete", true);
                                    setResult(11, intent);
                                }
                            }else if (flag == 4) {
                                Intent intent = new Intent(mContext, ConnectionNotifyListActivity.class);
                                intent.putExtra("isDelete", true);
                                setResult(11, intent);
                            } else if (flag != 3 && flag != 17) {
                                // Other callers get the row index so they can drop that row.
                                Intent intent = new Intent();
                                intent.putExtra("position", position);
                                intent.putExtra("isDelete", true);
                                setResult(11, intent);
                            }
                            // finish runs for every ok result, whichever branch above set the
                            // result.
                            finish();
                        }
                    }
                    super.onSuccess(statusCode, obj);
                }

                @Override
                public void onFinish() {
                    // Dismisses the progress dialog; cancelRequests with mContext then ends any
                    // request still tied to this context, not only this one.
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }
            });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 加载人脉联系人详情
     */
    private void loadConnectionInfo() {

        if (NetworkUtil.isNetworkAvailable(mContext)) {

            RequestParams params = new RequestParams();
            // Temporary contacts (flag 18) are looked up by user id with type 1; every other entry
            // is looked up by connectId.
            if (flag == 18) {
                params.put("user_id", userId);
                params.put("type", "1");
            } else {
                params.put("connect_id", connectId);
            }
            // The remaining fixed parameters are sent unchanged on every load.
            params.put("isPutCustomer", "1");
            params.put("extendInfostr", "10,15,24");
            params.put("transfer_type","2");
            params.put("connection_ex_info", "1,2,3,4,6,7");
            params.put("os", "1");    //设备类型 1.Android 2.iPhone 3.iPad
            params.put("ver", "9.55");     //客户端版本号
            params.put("productid", mSharedPreferencesHelper.getString("productid"));     //集团ID
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));     //token
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + (ApiUrls.connectionGetUrl), cookieSpecBase.formatCookies(myCookieStore.getCookies()),
                    params, null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, ConnectionInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject obj) {
                            // A non-ok reply leaves the page as it was; an ok reply that parses to
                            // null hides the content and shows the no-data text.
                            if (statusCode == 200 && JsonDataParser.isResultOk(obj)) {
                                info = JsonUtils.parseDataObject(obj, ConnectionInfoBean.class);
                                if (info != null) {
                                    // The content area is made visible before refreshView fills
                                    // it.
                                    llShow.setVisibility(View.VISIBLE);
                                    tvNoData.setVisibility(View.GONE);
                                    refreshView();
                                } else {
                                    llShow.setVisibility(View.GONE);
                                    tvNoData.setVisibility(View.VISIBLE);
                                }
                            }
                            super.onSuccess(statusCode, obj);
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }
                    });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 关联客户
     */
    private void linkCustomer() {

        // Serves both linking and releasing: customerId is either the picked id or "0".
        if (NetworkUtil.isNetworkAvailable(mContext)) {

            RequestParams params = new RequestParams();
            params.put("connect_id", info.connect_id);
            params.put("link_cid", customerId);
            params.put("os", "1");    //设备类型 1.Android 2.iPhone 3.iPad
            params.put("ver", "9.55");     //客户端版本号
            params.put("productid", mSharedPreferencesHelper.getString("productid"));     //集团ID
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));  //token
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + (ApiUrls.linkCustomerUrl), cookieSpecBase.formatCookies(myCookieStore.getCookies()),
                    params, null, new JsonHttpResponseHandler(mContext) {

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, ConnectionInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject obj) {
                            if (statusCode == 200) {
                                ToastCompat.makeToast(mContext, JsonDataParser.getMessage(obj), Toast.LENGTH_SHORT).show();
                                // On success info is patched in memory instead of reloaded, and
                                // both isRemoved and isChanged are set so goBack reports the
                                // change.
                                if (JsonDataParser.isResultOk(obj)) {
                                    isRemoved = true;
                                    isChanged = true;
                                    // refreshView then redraws the customer row, its marker and
                                    // its arrow from the new link_cid.
                                    info.link_cid = customerId;
                                    info.basic.customer_name = customerName;
                                    refreshView();
                                }
                            }
                            super.onSuccess(statusCode, obj);
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }
                    });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 返回
     */
    private void goBack() {
        // Chooses the result from flag and the change markers, then finishes. For flag 0, a
        // successful save sends isAdd, an edit sends isChange with a rebuilt
        // ConnectionListItemBean, and with neither no result is set at all.
        Intent goIntent = null;
        // Flag 2 entries return the edited bean to ConnectionMineCardActivity only when something
        // changed; unchanged, they fall through to the final plain finish.
        if (flag == 2 && isChanged) {
            goIntent = new Intent(mContext, ConnectionMineCardActivity.class);
            goIntent.putExtra("bean",info);
            setResult(11,goIntent);
            finish();
        } else if (flag == 0 || flag == 1 || flag == 4 || flag == 5) {
            if (flag == 4){
                goIntent = new Intent(mContext, ConnectionNotifyListActivity.class);
            }else {
                goIntent = new Intent(mContext, ConnectionListActivity.class);
            }
            goIntent.putExtra("position", position);
            // 由添加联系人进入
            if (isAdd && ConnectionAddActivity.instance != null) {
                goIntent.putExtra("isPost", true);
                ConnectionAddActivity.instance.setResult(11, goIntent);
                List<Activity> activitys = ((IDaoweiApplication) getApplication()).getActivityList();
                for (int i = 0; i < activitys.size(); i++) {
                    if (ConnectionAddActivity.instance.getComponentName().equals(
                            activitys.get(i).getComponentName())) {
                        activitys.get(i).finish();
                    }
                }
                ConnectionAddActivity.instance.finish();
            } else if (isAdded) { // 保存到人脉
                goIntent.putExtra("isAdd", true);
                setResult(11, goIntent);
            } else if (isChanged) { // 编辑
                goIntent.putExtra("isChange", true);
                ConnectionListItemBean bean = new ConnectionListItemBean
                        (info.connect_id, info.photo, info.company_photo, info.title, info.company_name, info.name, info.user_id,
                                info.tags, info.phone, info.contact_tel, "", info.type, info.birthday, info.create_date,
                                info.create_address, info.isHaveAccount, info.link_uid, info.email,info.isHaveSave,info.isHaveSaveMy,"","","","","","",2);
                bean.basic.customer_name = info.basic.customer_name;
                bean.basic.customer_id = info.link_cid;
                goIntent.putExtra("bean", bean);
                setResult(11, goIntent);
            }
            // finish runs for flags 0, 1, 4 and 5 whether or not a result was set.
            finish();
        } else if (flag > 5 && flag < 17) {
            if (isChanged || isRemoved) {
                goIntent = new Intent();
                goIntent.putExtra("position", position);
                goIntent.putExtra("isChange", isChanged);
                goIntent.putExtra("isRemove", isRemoved);
                goIntent.putExtra("bean", info);
                setResult(11, goIntent);
            }
            finish();
        } else {
            // Flags 3 and 17 to 19, and flag 2 without changes, close with no result.
            finish();
        }
    }

    /**
     * 发微信 （普通人脉 或者一个人脉本地没有保存）
     */
    private void startChat() {

        // A type 3 contact the user has not saved (isHaveSaveMy 0) opens
        // ConnectionNotifyMessageInfoActivity for its link_uid instead of a chat, and nothing is
        // logged.
        if (info.type == 3 && info.isHaveSaveMy == 0) {
            Intent intent = new Intent(mContext, ConnectionNotifyMessageInfoActivity.class);
            intent.putExtra("flag", 2); // 人脉
            intent.putExtra("recvUid", info.link_uid);
            mContext.startActivity(intent); // 跳转至通知消息详情
            return;
        }

        // Same ownership rule as the call and email actions; chat entries are logged with action 2
        // and an empty email.
        if (flag != 7 && flag != 15) {
            if (info.type == 2 && (("," + info.basic.belong_user_id + ",").contains("," + mSharedPreferencesHelper.getString("user_id") + ",") || ("," + info.basic.looker_user_id + ",").contains("," + mSharedPreferencesHelper.getString("user_id") + ",")) || info.type == 3 && ("," + info.user_id + ",").contains("," + mSharedPreferencesHelper.getString("user_id") + ",")) { // 是否归属于自己
                ConnectionRecentlyItemBean connectionRecentlyItemBean = new ConnectionRecentlyItemBean
                        (0, info.connect_id, 2, mSharedPreferencesHelper.getString("user_id"), info.name, info.title,
                                info.company_name, info.basic.customer_name, AppUtils.getDateTime(), info.phone, info.contact_tel,
                                "", info.isHaveAccount, info.photo, info.create_date, info.create_address, info.link_uid, info.type, "",info.isHaveSaveMy,info.link_cid);
                DatabaseManager2.getInstance(mContext).insertConnection(connectionRecentlyItemBean);
            }
        }

        List<ColleagueItemBean> list = new ArrayList<>();
        // The first letter of the name's pinyin, upper-cased, becomes the head letter; if
        // PinyinUtil returns an empty string the letter stays null.
        String pinyin = PinyinUtil.toPinyin(info.name);
        String headLetter = null;
        if (!TextUtils.isEmpty(pinyin)) {
            headLetter = pinyin.substring(0, 1).toUpperCase();  // 姓名的拼音首字母
        }
        // ChatActivity gets a one-element array holding the contact's linked user id, contact id,
        // photo, title, name, company and head letter.
        list.add(new ColleagueItemBean(info.link_uid, info.connect_id, info.photo, info.title, info.name, info.company_name, headLetter));

        Intent intent = new Intent(mContext, ChatActivity.class);
        intent.putExtra("flag", 1);
        intent.putExtra("list", list.toArray());
        mContext.startActivity(intent);
    }

    /**
     * 显示转发、编辑等弹框
     */
    private void showOperateDialog() {
        // Builds the operate sheet anew each time; item texts and visibility depend on flag,
        // info.type, ownership and canDelete, and every item calls back into onClick.
        operateDialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
        operateDialog.setContentView(R.layout.dialog_connection_info_operate);
        // The sheet covers the screen and the tvBg area
        // outside the buttons closes it on tap.
        operateDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        operateDialog.setCanceledOnTouchOutside(true);
        TextView tvShare = (TextView) operateDialog.findViewById(R.id.connection_info_operate_tv_share);
        TextView tvLinkCustomer = (TextView) operateDialog.findViewById(R.id.connection_info_operate_tv_link_customer);
        TextView tvMore = (TextView) operateDialog.findViewById(R.id.connection_info_operate_tv_more);
        TextView tvEdit = (TextView) operateDialog.findViewById(R.id.connection_info_operate_tv_edit);
        TextView tvDelete = (TextView) operateDialog.findViewById(R.id.connection_info_operate_tv_delete);
        TextView tvCancle = (TextView) operateDialog.findViewById(R.id.connection_info_operate_tv_cancel);
        TextView tvLinkCustomerLine = (TextView) operateDialog.findViewById(R.id.connection_info_operate_tv_link_customer_line);
        TextView tvMoreLine = (TextView) operateDialog.findViewById(R.id.connection_info_operate_tv_more_line);
        TextView tvShareLine = (TextView) operateDialog.findViewById(R.id.connection_info_operate_tv_share_line);
        TextView tvDeleteLine = (TextView) operateDialog.findViewById(R.id.connection_info_operate_tv_delete_line);
        TextView tvEditLine = (TextView) operateDialog.findViewById(R.id.connection_info_operate_tv_edit_line);
        TextView tvBg = (TextView) operateDialog.findViewById(R.id.connection_info_operate_tv_bg);

        // 如果客户是关联的 就显示释放客户
        if (!"0".equals(info.link_cid) && ("," + info.user_id + ",").contains("," + mSharedPreferencesHelper.getString("user_id") + ",")) {
            // For the user's own contact with a linked customer the link item reads release; the
            // type 2 branch below overwrites this with save.
            tvLinkCustomer.setText(R.string.connection_info_tv_release_customer);
        }
        // For shared and public-pool entries the edit item becomes save, and share, link and
        // delete are hidden together with their divider lines.
        if (flag == 5 || flag == 17) {
            tvEdit.setText(R.string.connection_share_tv_save);
            tvLinkCustomer.setVisibility(View.GONE);
            tvShare.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
            tvLinkCustomerLine.setVisibility(View.GONE);
            tvShareLine.setVisibility(View.GONE);
            tvDeleteLine.setVisibility(View.GONE);
        } else {
            // Customer contacts: the link item becomes save-to-contacts, edit needs the user in
            // belong_user_id (looker_user_id is not enough), delete needs canDelete, and more is
            // shown.
            if (info.type == 2) { // 客户联系人
                tvLinkCustomer.setText(R.string.connection_info_tv_save_to_connect);
                if (!("," + info.basic.belong_user_id + ",").contains("," + mSharedPreferencesHelper.getString("user_id") + ",")) {
                    tvEdit.setVisibility(View.GONE);
                    tvEditLine.setVisibility(View.GONE);
                }
                if (!canDelete) {
                    tvDelete.setVisibility(View.GONE);
                    tvDeleteLine.setVisibility(View.GONE);
                }
                tvMore.setVisibility(View.VISIBLE);
                tvMoreLine.setVisibility(View.VISIBLE);
            } else {
                // Other types: if the user is not in user_id the link item becomes save and edit
                // and delete are hidden; otherwise edit and delete are shown. Share and link are
                // shown in both cases.
                if (!("," + info.user_id + ",").contains("," + mSharedPreferencesHelper.getString("user_id") + ",")) {
                    tvLinkCustomer.setText(R.string.connection_info_tv_save_to_connect);
                    tvEdit.setVisibility(View.GONE);
                    tvDelete.setVisibility(View.GONE);
                    tvDeleteLine.setVisibility(View.GONE);
                    tvEditLine.setVisibility(View.GONE);
                } else {
                    tvEdit.setText(R.string.edit);
                    tvEdit.setVisibility(View.VISIBLE);
                    tvDelete.setVisibility(View.VISIBLE);
                    tvDeleteLine.setVisibility(View.VISIBLE);
                    tvEditLine.setVisibility(View.VISIBLE);
                }
                tvLinkCustomer.setVisibility(View.VISIBLE);
                tvShare.setVisibility(View.VISIBLE);
                tvLinkCustomerLine.setVisibility(View.VISIBLE);
                tvShareLine.setVisibility(View.VISIBLE);
            }
        }

        tvShare.setOnClickListener(new ActivityClickListener(ConnectionInfoActivity.this));
        tvLinkCustomer.setOnClickListener(new ActivityClickListener(ConnectionInfoActivity.this));
        tvMore.setOnClickListener(new ActivityClickListener(ConnectionInfoActivity.this));
        tvEdit.setOnClickListener(new ActivityClickListener(ConnectionInfoActivity.this));
        tvDelete.setOnClickListener(new ActivityClickListener(ConnectionInfoActivity.this));
        tvCancle.setOnClickListener(new ActivityClickListener(ConnectionInfoActivity.this));
        tvBg.setOnClickListener(new ActivityClickListener(ConnectionInfoActivity.this)); // 点击空白处取消选择框
        operateDialog.show();
    }

    /**
     * 删除弹框
     */
    private void showDeleteDialog() {
        // 显示对话框
        noticeDialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
        // The confirmation sheet spans the screen width; its buttons go through onClick, where
        // confirm calls deleteConnection.
        noticeDialog.setContentView(R.layout.dialog_notice);
        noticeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        noticeDialog.setCanceledOnTouchOutside(true);

        Button cancle = (Button) noticeDialog.findViewById(R.id.dialog_notice_cancle);
        Button confirm = (Button) noticeDialog.findViewById(R.id.dialog_notice_confirm);
        TextView content = (TextView) noticeDialog.findViewById(R.id.dialog_notice_content);

        content.setText(mContext.getString(R.string.delete_content));
        confirm.setOnClickListener(new ActivityClickListener(ConnectionInfoActivity.this));
        cancle.setOnClickListener(new ActivityClickListener(ConnectionInfoActivity.this));

        noticeDialog.show();
    }

    /**
     * 刷新页面显示数据
     */
    private void refreshView() {
        // 数据库存储最新数据
        if (DatabaseManager2.getInstance(mContext).hasConnection(info.connect_id, info.user_id)) {
            // If a recent-contacts row already exists it is updated with the fresh name, title,
            // company, customer and numbers; no row is created here.
            ConnectionRecentlyItemBean connectionRecentlyItemBean = new ConnectionRecentlyItemBean
                    (0, info.connect_id, 0, mSharedPreferencesHelper.getString("user_id"), info.name, info.title,
                            info.company_name, info.basic.customer_name, "", info.phone, info.contact_tel,
                            "", 0, "", "", "", "", 0, info.email,info.isHaveSaveMy,info.link_cid);
            DatabaseManager2.getInstance(mContext).updateConnection(connectionRecentlyItemBean);
        }
        // For a new contact, and in the branch below for a changed one, each mobile and landline
        // number not yet in the call-show table is inserted with the card's name, company, title
        // and photo; numbers already present are left alone.
        if (isAdd) {
            if (!TextUtils.isEmpty(info.phone)) {

                // A comma list such as "a,b" is handled number by number; a single number is
                // checked directly.
                if (info.phone.contains(",")) {
                    String[] phones = info.phone.split(",");
                    for (String phone : phones) {
                        if (!DatabaseManager2.getInstance(mContext).hasCallShow(phone)) {
                            // 名片上面的数据放到通讯录表
                            ConnectionListItemBean connectionListItemBean = new ConnectionListItemBean("",
                                    info.name, info.company_name, info.title, phone, "", info.photo);
                            DatabaseManager2.getInstance(mContext).insertCallShow(connectionListItemBean); // 本地保存一条数据
                        }
                    }
                } else {
                    if (!DatabaseManager2.getInstance(mContext).hasCallShow(info.phone)) {
                        ConnectionListItemBean connectionListItemBean = new ConnectionListItemBean("",
                                info.name, info.company_name, info.title, info.phone, "", info.photo);
                        DatabaseManager2.getInstance(mContext).insertCallShow(connectionListItemBean); // 本地保存一条数据
                    }
                }
            }
            if (!TextUtils.isEmpty(info.contact_tel)) {
                if (info.contact_tel.contains(",")) {
                    String[] telphones = info.contact_tel.split(",");
                    for (String contacttel : telphones) {
                        if (!DatabaseManager2.getInstance(mContext).hasCallShow(contacttel)) {
                            // 名片上面的数据放到通讯录表
                            ConnectionListItemBean connectionListItemBean = new ConnectionListItemBean("",
                                    info.name, info.company_name, info.title, contacttel, "", info.photo);
                            DatabaseManager2.getInstance(mContext).insertCallShow(connectionListItemBean); // 本地保存一条数据
                        }
                    }
                } else {
                    if (!DatabaseManager2.getInstance(mContext).hasCallShow(info.contact_tel)) {
                        ConnectionListItemBean connectionListItemBean = new ConnectionListItemBean("",
                                info.name, info.company_name, info.title, info.contact_tel, "", info.photo);
                        DatabaseManager2.getInstance(mContext).insertCallShow(connectionListItemBean); // 本地保存一条数据
                    }
                }
            }
        } else if (isChanged) {
            // Same insertion as the new-contact branch, run after an edit, a label change or a
            // link change.
            if (!TextUtils.isEmpty(info.phone)) {
                if (info.phone.contains(",")) {
                    String[] phones = info.phone.split(",");
                    //遍历号码
                    for (String phone : phones) {
                        if (!DatabaseManager2.getInstance(mContext).hasCallShow(phone)) {
                            // 名片上面的数据放到通讯录表
                            ConnectionListItemBean connectionListItemBean = new ConnectionListItemBean("",
                                    info.name, info.company_name, info.title, phone, "", info.photo);
                            DatabaseManager2.getInstance(mContext).insertCallShow(connectionListItemBean); // 本地保存一条数据
                        }
                    }
                } else {
                    if (!DatabaseManager2.getInstance(mContext).hasCallShow(info.phone)) {
                        ConnectionListItemBean connectionListItemBean = new ConnectionListItemBean("",
                                info.name, info.company_name, info.title, info.phone, "", info.photo);
                        DatabaseManager2.getInstance(mContext).insertCallShow(connectionListItemBean); // 本地保存一条数据
                    }
                }
            }
            if (!TextUtils.isEmpty(info.contact_tel)) {
                if (info.contact_tel.contains(",")) {
                    String[] telphones = info.contact_tel.split(",");
                    //遍历号码
                    for (String contacttel : telphones) {
                        if (!DatabaseManager2.getInstance(mContext).hasCallShow(contacttel)) {
                            // 名片上面的数据放到通讯录表
                            ConnectionListItemBean connectionListItemBean = new ConnectionListItemBean("",
                                    info.name, info.company_name, info.title, contacttel, "", info.photo);
                            DatabaseManager2.getInstance(mContext).insertCallShow(connectionListItemBean); // 本地保存一条数据
                        }
                    }
                } else {
                    if (!DatabaseManager2.getInstance(mContext).hasCallShow(info.contact_tel)) {
                        ConnectionListItemBean connectionListItemBean = new ConnectionListItemBean("",
                                info.name, info.company_name, info.title, info.contact_tel, "", info.photo);
                        DatabaseManager2.getInstance(mContext).insertCallShow(connectionListItemBean); // 本地保存一条数据
                    }
                }
            }
        }

        // Only customer contacts ask the server whether deletion is allowed; for other types
        // canDelete stays false.
        if (info.type == 2) {
            loadCustomerJudge(info.link_cid);
        }
        // Flags 2, 18 and 19 get no call, SMS, chat or email buttons from this branch.
        if (flag == 2 || flag == 18 || flag == 19) {
            // 人脉分享或者临时联系人不显示打电话
        } else {
            ivCall.setVisibility(View.VISIBLE);
            mrlCall.setVisibility(View.VISIBLE);
            ivSms.setVisibility(View.VISIBLE);
            mrlSms.setVisibility(View.VISIBLE);
            // Chat is offered only for types 2 and 3 whose contact has an account (isHaveAccount
            // 1); email only when an address exists.
            if ((info.type == 2 || info.type == 3) && info.isHaveAccount == 1) {
                ivSendWx.setVisibility(View.VISIBLE);
                mrlSendWx.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(info.email)) {
                ivEmail.setVisibility(View.VISIBLE);
                mrlEmail.setVisibility(View.VISIBLE);
            }
        }
        // Header buttons by entry: flag 2 gets label and edit; shared and public-pool entries may
        // offer save; list and notification entries get operate, labels and notes; other entries
        // get operate, plus labels and notes when owned.
        if (flag == 2) {
            ivLabel.setVisibility(View.VISIBLE);
            ivMotify.setVisibility(View.VISIBLE);
        } else if (flag == 5 || flag == 17) { // 共享
            // isHaveSave 1 marks the contact as already saved, which shows the saved text instead
            // of the add button.
            if (info.isHaveSave == 1) {
                isSaved = true;
            }
            // Save is offered only when the user's models list contains 49 and the entry is flag
            // 5, or flag 17 with isSelf 0; the same whole-item comma match as the ownership checks
            // is used.
            if (("," + mSharedPreferencesHelper.getString("models") + ",").contains(",49,") && (flag == 5 || isSelf == 0)) {
                // A type 1 contact that already belongs to the user gets neither the add button
                // nor the saved text.
                if (info.type == 1 && ("," + info.user_id + ",").contains("," + mSharedPreferencesHelper.getString("user_id") + ",")) {
                    // 是否归属于自己
                } else {
                    if (!isSaved) // 是否已经保存入个人人脉
                        ivOperate.setVisibility(View.VISIBLE); // 添加
                    else
                        tvSaved.setVisibility(View.VISIBLE); // 已保存
                }
            }
            // The earlier branch turned the contact buttons on for flags 5 and 17, so they are
            // switched off again here.
            ivCall.setVisibility(View.GONE);
            mrlCall.setVisibility(View.GONE);
            ivSms.setVisibility(View.GONE);
            mrlSms.setVisibility(View.GONE);
            ivEmail.setVisibility(View.GONE);
            mrlEmail.setVisibility(View.GONE);
            ivSendWx.setVisibility(View.GONE);
            mrlSendWx.setVisibility(View.GONE);
        } else if (flag == 0 || flag == 1 || flag == 4) {
            ivOperate.setVisibility(View.VISIBLE);
            ivLabel.setVisibility(View.VISIBLE);
            ivNote.setVisibility(View.VISIBLE);
        } else if (flag == 3) {
            // Forwarded entries (3) get the operate button in every case; labels and notes need
            // ownership.
            ivOperate.setVisibility(View.VISIBLE);
            if (info.type == 2 && (("," + info.basic.belong_user_id + ",").contains("," + mSharedPreferencesHelper.getString("user_id") + ",") || ("," + info.basic.looker_user_id + ",").contains("," + mSharedPreferencesHelper.getString("user_id") + ",")) || info.type == 3 && ("," + info.user_id + ",").contains("," + mSharedPreferencesHelper.getString("user_id") + ",")) {
                ivLabel.setVisibility(View.VISIBLE);
                ivNote.setVisibility(View.VISIBLE);
            }
        } else if (flag == 7 || flag == 15 || flag == 18 || flag == 19) {
            // 从客户联系人、临时联系人进入
        } else {
            // Remaining flags, such as the customer-contact entries other than 7 and 15, follow
            // the same rule as flag 3.
            ivOperate.setVisibility(View.VISIBLE);
            if (info.type == 2 && (("," + info.basic.belong_user_id + ",").contains("," + mSharedPreferencesHelper.getString("user_id") + ",") || ("," + info.basic.looker_user_id + ",").contains("," + mSharedPreferencesHelper.getString("user_id") + ",")) || info.type == 3 && ("," + info.user_id + ",").contains("," + mSharedPreferencesHelper.getString("user_id") + ",")) {
                ivLabel.setVisibility(View.VISIBLE);
                ivNote.setVisibility(View.VISIBLE);
            }
        }
        // 头像地址不是完整地址时补全
        String logo = info.photo;
        // A photo path not starting with http is treated as relative and prefixed with the stored
        // headphotosrc base; an empty path is passed on unchanged.
        if (!TextUtils.isEmpty(logo) && !logo.startsWith("http")) {
            logo = mSharedPreferencesHelper.getString("headphotosrc") + logo;
        }
        mImageLoader.displayImage(logo, ciLogo, ImageOptions.getHeadPhotoOptions());
        // Tags are cleared on info itself for shared, public-pool and temporary entries, so those
        // pages show no labels and the cleared value stays in info.
        if (flag == 5 || flag == 17|| flag == 18) {
            info.tags = "";
        }
        // info.quotas must be non-null here; an empty list hides the quota strip.
        final List<ContactIndicatorBean> quotas = info.quotas;
        if (quotas.size() != 0) {
            llQuota.setVisibility(View.VISIBLE);
            // The adapter is set again on every refresh, and item taps reach onItemClick through
            // ItemClickListener.
            quotaAdapter.setContacts(quotas);
            quotaListView.setAdapter(quotaAdapter);
            quotaAdapter.notifyDataSetChanged();
            //设置item点击事件
            quotaListView.setOnItemClickListener(new ItemClickListener(this));
        } else {
            llQuota.setVisibility(View.GONE);
        }
        // Two-column split by index parity: "a,b,c" puts a and c on the left and b on the right.
        String labels = info.tags;
        labelsLeft.clear();
        labelsRight.clear();
        if (!TextUtils.isEmpty(labels)) {
            if (labels.contains(",")) {
                String[] label = labels.split(",");
                for (int i = 0; i < label.length; i++) {
                    if (i % 2 == 0) { // 偶数
                        labelsLeft.add(label[i]);
                    } else {
                        labelsRight.add(label[i]);
                    }
                }
            } else {
                labelsLeft.add(labels);
            }
        }
        labelLeftAdapter.notifyDataSetChanged();
        labelRightAdapter.notifyDataSetChanged();
        tvUserName.setText(info.name);
        // Group name and title share one line, separated by three spaces, when a group exists.
        if (!TextUtils.isEmpty(info.group_name)) {
            tvUserGroup.setText(info.group_name + "   " + info.title);
        } else {
            tvUserGroup.setText(info.title);
        }
        // sex 0 shows the male icon, 1 the female icon, and any other value hides the icon.
        if(info.sex == 0){
            ivSex.setVisibility(View.VISIBLE);
            ivSex.setImageResource(R.mipmap.connection_info_sex_man);
        }else if(info.sex == 1){
            ivSex.setVisibility(View.VISIBLE);
            ivSex.setImageResource(R.mipmap.connection_info_sex_woman);
        }else{
            ivSex.setVisibility(View.GONE);
        }
        // The company row is hidden only when there is no company name, no linked customer
        // (link_cid "0") and no website.
        if (TextUtils.isEmpty(info.company_name) && "0".equals(info.link_cid) && TextUtils.isEmpty(info.website)) {
            llCustomer.setVisibility(View.GONE);
        } else {
            llCustomer.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(info.website)){
                tvWebsite.setVisibility(View.VISIBLE);
                tvWebsite.setText(info.website);
            }
            // 客户联系人
            if (info.type == 2) {
                // Customer contacts show the linked customer's name with the customer marker and
                // arrow; type 3 shows the company and adds marker and arrow only when linked;
                // other types show the company without them.
                tvCompName.setText(info.basic.customer_name);
                tvCustomerFlag.setVisibility(View.VISIBLE);
                ivArrow.setVisibility(View.VISIBLE);
                // 普通人脉库
            } else if (info.type == 3) {
                tvCompName.setText(info.company_name);
                if ("0".equals(info.link_cid)) {
                    ivArrow.setVisibility(View.GONE);
                    tvCustomerFlag.setVisibility(View.GONE);
                } else {
                    tvCompName.setText(info.company_name);
                    tvCustomerFlag.setVisibility(View.VISIBLE);
                    ivArrow.setVisibility(View.VISIBLE);
                }
            } else {
                tvCompName.setText(info.company_name);
                ivArrow.setVisibility(View.GONE);
                tvCustomerFlag.setVisibility(View.GONE);
            }
        }
        // 展示人脉（共享人脉）箭头图标不可点击
        if (flag == 5 || flag == 17 || flag == 18) {
            // For shared, public-pool and temporary entries the marker and arrow are removed
            // again, matching onClick, which ignores taps on the row for these flags.
            ivArrow.setVisibility(View.GONE);
            tvCustomerFlag.setVisibility(View.GONE);
        }
        // info.addressLists must be non-null; the site divider shows only if the company row above
        // has content.
        if (info.addressLists.size() != 0) {
            if (!TextUtils.isEmpty(info.company_name) || !"0".equals(info.link_cid) || !TextUtils.isEmpty(info.website))
                tvSiteLine.setVisibility(View.VISIBLE);
            llSite.setVisibility(View.VISIBLE);
            addresses.clear();
            addresses.addAll(info.addressLists);
            addressAdapter.setLabelList(addresses);
            addressListView.setAdapter(addressAdapter);
            addressAdapter.notifyDataSetChanged();
        } else {
            llSite.setVisibility(View.GONE);
            tvSiteLine.setVisibility(View.GONE);
        }

        // Custom fields are rebuilt from scratch: old views are removed, then the fields are keyed
        // by field id (a repeated id keeps the last field) and handed to DefinedFieldViews.
        llDefined.removeAllViews();
        if (info.fields.size() != 0) {
            tvDefinedLine.setVisibility(View.VISIBLE);
            llDefined.setVisibility(View.VISIBLE);
            Map dataSource = new HashMap<>();
            for (int i = 0; i < info.fields.size(); i++) {
                // map数据源
                dataSource.put(info.fields.get(i).getField_id(),info.fields.get(i));
            }
            DefinedFieldViews.addDefinedFieldViews(mContext, dataSource, llDefined, 3);
        } else {
            tvDefinedLine.setVisibility(View.GONE);
            llDefined.setVisibility(View.GONE);
        }
        // The personal block is hidden when school, native province id and birthday are all empty;
        // its divider needs a company, a linked customer or addresses above it.
        if (TextUtils.isEmpty(info.school) && TextUtils.isEmpty(info.birth_province.province_id) && TextUtils.isEmpty(info.birthday)) {
            llPersonInfo.setVisibility(View.GONE);
            tvPersonInfoLine.setVisibility(View.GONE);
        } else {
            llPersonInfo.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(info.company_name) || !"0".equals(info.link_cid) || !(info.addressLists.size() == 0)){
                tvPersonInfoLine.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(info.birthday)) {
                llBirthday.setVisibility(View.VISIBLE);
                tvBirthday.setText(info.birthday);
            } else {
                llBirthday.setVisibility(View.GONE);
            }
            // Native place joins province, city and county names, and the city is dropped when it
            // equals the province: province X, city X, county Y gives "XY". A missing county name
            // becomes empty.
            String province  = info.birth_province.name;
            String city = info.birth_city.name;
            String country = info.birth_country.name;
            if (TextUtils.isEmpty(country)){
                country = "";
            }
            if (!TextUtils.isEmpty(info.birth_province.province_id)) {
                llNativePlace.setVisibility(View.VISIBLE);
                if (province.equals(city)) {
                    tvNativePlace.setText(province + country);
                } else {
                    tvNativePlace.setText(province + city + country);
                }
            } else {
                llNativePlace.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(info.school)) {
                llSchool.setVisibility(View.VISIBLE);
                tvSchool.setText(info.school);
            } else {
                llSchool.setVisibility(View.GONE);
            }
        }
        // The whole contact block depends on a mobile number: with info.phone empty, QQ, WeChat,
        // postcode, fax, email and landlines are hidden too.
        if (!TextUtils.isEmpty(info.phone)) {
            llContact.setVisibility(View.VISIBLE);
            // The divider appears if any section above has content.
            if (!TextUtils.isEmpty(info.company_name) || !"0".equals(info.link_cid) || !TextUtils.isEmpty(info.website) || !(info.addressLists.size() == 0) || !TextUtils.isEmpty(info.school) || !TextUtils.isEmpty(info.birth_province.province_id) || !TextUtils.isEmpty(info.birthday))
                tvContactLine.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(info.qq)) {
                tvQq.setVisibility(View.VISIBLE);
                tvQq.setText(mContext.getString(R.string.connection_add_tv_qq) + "：    " + info.qq);
            } else {
                tvQq.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(info.weixin)) {
                tvWechat.setVisibility(View.VISIBLE);
                tvWechat.setText(mContext.getString(R.string.connection_add_tv_wechat) + "：    " + info.weixin);
            } else {
                tvWechat.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(info.postcode)) {
                tvPostcode.setVisibility(View.VISIBLE);
                tvPostcode.setText(mContext.getString(R.string.connection_add_tv_postcode) + "：    " + info.postcode);
            } else {
                tvPostcode.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(info.office_fax)) {
                tvFax.setVisibility(View.VISIBLE);
                tvFax.setText(mContext.getString(R.string.connection_add_tv_fax) + "：    " + info.office_fax);
            } else {
                tvFax.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(info.email)) {
                tvEmail.setVisibility(View.VISIBLE);
                tvEmail.setText(mContext.getString(R.string.connection_add_tv_email) + "：    " + info.email);
            } else {
                tvEmail.setVisibility(View.GONE);
            }
            // Commas between numbers are shown as full-width commas, so "a,b" is displayed as
            // "a，b".
            if (info.phone.contains(",")) {
                tvCellphone.setText(info.phone.replaceAll(",", "，"));
            } else {
                tvCellphone.setText(info.phone);
            }
            if (!TextUtils.isEmpty(info.contact_tel)) {
                llTelephone.setVisibility(View.VISIBLE);
                if (info.contact_tel.contains(",")) {
                    tvTelephone.setText(info.contact_tel.replaceAll(",", "，"));
                } else {
                    tvTelephone.setText(info.contact_tel);
                }
            } else {
                llTelephone.setVisibility(View.GONE);
            }
        } else {
            llContact.setVisibility(View.GONE);
            tvContactLine.setVisibility(View.GONE);
        }
        // The remark divider shows when any earlier section, a mobile number included, has
        // content.
        if (!TextUtils.isEmpty(info.remark)) {
            llRemark.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(info.company_name) || !"0".equals(info.link_cid) || !TextUtils.isEmpty(info.website) || !(info.addressLists.size() == 0) || !TextUtils.isEmpty(info.school) || !TextUtils.isEmpty(info.birth_province.province_id) || !TextUtils.isEmpty(info.birthday) || !TextUtils.isEmpty(info.phone))
                tvRemarkLine.setVisibility(View.VISIBLE);
            tvRemark.setText(info.remark);
        } else {
            llRemark.setVisibility(View.GONE);
            tvRemarkLine.setVisibility(View.GONE);
        }
    }

    /**
     * 显示电话框
     * @param phones 存在手机号码时传入，不存在传空字符串
     * @param telphones 存在电话时传入，不存在传空字符串
     * @param flag //代表是电话还是短信 1:电话 2:短信
     */
    public void showCallDialog(String phones, String telphones, final int flag) {
        // Builds the number list for the picker: each mobile number gets the phone prefix string
        // and, for calls only, each landline the tel prefix, so mode 2 (SMS) lists mobiles alone.
        // The parameter flag hides the field of the same name, which is why the lambda uses
        // this.flag for the entry flag.
        final List<String> mNumber = new ArrayList<>();
        if (!TextUtils.isEmpty(phones)) { // 一个或多个号码
            // A comma list such as "a,b" yields two entries, each with its own prefix.
            if (phones.contains(",")) {
                String[] mobiles = phones.split(",");
                for (String mobile : mobiles) {
                    mNumber.add(mContext.getString(R.string.connection_list_call_tv_phone) + mobile);
                }
            } else {
                mNumber.add(mContext.getString(R.string.connection_list_call_tv_phone) + phones);
            }
        }

        if (flag == 1) { // 电话才显示电话号码
            if (!TextUtils.isEmpty(telphones)) { // 一个或多个号码
                if (telphones.contains(",")) {
                    String[] telephones = telphones.split(",");
                    for (String telephone : telephones) {
                        mNumber.add(mContext.getString(R.string.connection_list_call_tv_tel) + telephone);
                    }
                } else {
                    mNumber.add(mContext.getString(R.string.connection_list_call_tv_tel) + telphones);
                }
            }
        }
        // 显示对话框
        phoneDialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
        // Reuses the clock-reason picker layout and ClockReasonAdapter to show the numbers in a
        // full-screen sheet.
        phoneDialog.setContentView(R.layout.dialog_clock_reasons_picker);
        phoneDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        phoneDialog.setCanceledOnTouchOutside(true);

        ListView mListView = (ListView) phoneDialog.findViewById(R.id.dialog_clcok_reasons_listview);
        ImageView iv_line = (ImageView) phoneDialog.findViewById(R.id.dialog_clcok_reasons_iv_line);
        Button mCancle = (Button) phoneDialog.findViewById(R.id.dialog_clcok_reasons_btn_cancle);
        TextView title = (TextView) phoneDialog.findViewById(R.id.dialog_clcok_reasons_tv_title);
        TextView tv_bg = (TextView) phoneDialog.findViewById(R.id.dialog_clcok_reasons_tv_bg);

        // 此处显示号码
        if (mNumber.size() != 0) {
            // With no numbers the title says so and the list is empty; only cancel and the
            // background close the sheet.
            title.setText(R.string.connection_list_tv_choose_number);
            iv_line.setVisibility(View.VISIBLE);
        } else {
            title.setText(R.string.connection_list_call_tv_no_phone);
            iv_line.setVisibility(View.GONE);
        }

        mCancle.setText(R.string.canle);

        final ClockReasonAdapter mAdapter = new ClockReasonAdapter(mContext);
        mAdapter.setDisplayMode(1);
        mAdapter.setItems(mNumber);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // 设置条目监听
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // The tapped entry still carries its prefix; the number is taken as the text after the
            // first colon, so this relies on the prefix strings containing one. Without a colon,
            // indexOf gives -1 and the whole entry is used.
            String phone = mNumber.get(position);
            if (flag == 1) {// 拨打电话
                // A call to a contact linked to a customer also posts a visit record through
                // recordVisit before dialling; SMS does not.
                if (!"0".equals(info.link_cid)) // 判断有无客户记录
                    recordVisit(info); // 记录拜访
                // 客户联系人或普通人脉库且归属于自己
                if (this.flag != 7 && this.flag != 15 && (info.type == 2 && (("," + info.basic.belong_user_id + ",").contains("," + mSharedPreferencesHelper.getString("user_id") + ",") || ("," + info.basic.looker_user_id + ",").contains("," + mSharedPreferencesHelper.getString("user_id") + ",")) || info.type == 3 && ("," + info.user_id + ",").contains("," + mSharedPreferencesHelper.getString("user_id") + ","))) {
                    // Owned contacts outside flags 7 and 15 are logged with action 1 and the
                    // chosen number.
                    ConnectionRecentlyItemBean connectionRecentlyItemBean = new ConnectionRecentlyItemBean
                            (0, info.connect_id, 1, mSharedPreferencesHelper.getString("user_id"), info.name, info.title,
                                    info.company_name, info.basic.customer_name, AppUtils.getDateTime(), info.phone, info.contact_tel,
                                    phone.substring(phone.indexOf(":") + 1, phone.length()), info.isHaveAccount, info.photo, info.create_date, info.create_address, info.link_uid, info.type, "",info.isHaveSaveMy,info.link_cid);
                    DatabaseManager2.getInstance(mContext).insertConnection(connectionRecentlyItemBean);
                }

                String phoneNum = phone.substring(phone.indexOf(":") + 1, phone.length());

                // ACTION_DIAL fills in the dialer without placing the call.
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + phoneNum));
                // 启动
                mContext.startActivity(phoneIntent);
            } else {
                // 客户联系人或普通人脉库且归属于自己
                if (this.flag != 7 && this.flag != 15 && (info.type == 2 && (("," + info.basic.belong_user_id + ",").contains("," + mSharedPreferencesHelper.getString("user_id") + ",") || ("," + info.basic.looker_user_id + ",").contains("," + mSharedPreferencesHelper.getString("user_id") + ",")) || info.type == 3 && ("," + info.user_id + ",").contains("," + mSharedPreferencesHelper.getString("user_id") + ","))) {
                    ConnectionRecentlyItemBean connectionRecentlyItemBean = new ConnectionRecentlyItemBean
                            (0, info.connect_id, 3, mSharedPreferencesHelper.getString("user_id"), info.name, info.title,
                                    info.company_name, info.basic.customer_name, AppUtils.getDateTime(), info.phone, info.contact_tel,
                                    phone.substring(phone.indexOf(":") + 1, phone.length()), info.isHaveAccount, info.photo, info.create_date, info.create_address, info.link_uid, info.type, "",info.isHaveSaveMy,info.link_cid);
                    DatabaseManager2.getInstance(mContext).insertConnection(connectionRecentlyItemBean);
                }

                String phoneNum = phone.substring(phone.indexOf(":") + 1, phone.length());

                // SMS opens the messaging app through a smsto address; owned contacts are logged
                // with action 3 first.
                Intent mIntent = new Intent(Intent.ACTION_SENDTO,
                        Uri.parse("smsto:" + phoneNum));
                mContext.startActivity(mIntent);
            }
            // The picker closes after any choice.
            phoneDialog.cancel();
        });
        mCancle.setOnClickListener(v -> phoneDialog.cancel());
        tv_bg.setOnClickListener(v -> phoneDialog.cancel());

        phoneDialog.show();
    }

    /**
     * 发送通知
     * @param uid 接收人ID
     */
    private void sendNoticeMessage(String uid){
        // Sends a notice of type 3 to uid without waiting on the reply; offline nothing happens,
        // and onFinish only cancels the context's requests.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("noticeType", "3"); // 通知类型
            params.put("recvUid", uid); // 接收人ID
            params.put("os", "1");    // 设备类型 1.Android 2.iPhone 3.iPad
            params.put("ver", "9.55");     // 客户端版本号
            params.put("productid", mSharedPreferencesHelper.getString("productid"));     //集团ID
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));  //token
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.compNoticeAddUrl, cookieSpecBase.formatCookies(myCookieStore.getCookies()), params, null, new JsonHttpResponseHandler(mContext) {

                @Override
                public void onFinish() {
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }
            });
        }
    }

    /**
     * 获取是否可以删除
     */
    private void loadCustomerJudge(String customerId) {
        // Asks whether the customer's contacts can be deleted; the answer is taken only for a
        // non-shared customer, otherwise canDelete keeps its value. No progress dialog or error
        // toast is shown.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("customer_id", customerId);
            params.put("info_str", "2");
            params.put("os", "1");    //设备类型 1.Android 2.iPhone 3.iPad
            params.put("ver", "9.55");     //客户端版本号
            params.put("productid", mSharedPreferencesHelper.getString("productid"));     //集团ID
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));  //token
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + (ApiUrls.judgeCuOprtUrl), cookieSpecBase.formatCookies(myCookieStore.getCookies()),
                    params, null, new JsonHttpResponseHandler(mContext) {

                        @Override
                        public void onSuccess(int statusCode, JSONObject obj) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(obj)) {
                                    CustomerRelationJudgeBean relationJudgeBean = JsonUtils.parseDataObject(obj, CustomerRelationJudgeBean.class);
                                    if (!relationJudgeBean.isshare) {
                                        canDelete = relationJudgeBean.connection_del;
                                    }
                                }
                            }
                            super.onSuccess(statusCode, obj);
                        }

                        @Override
                        public void onFinish() {
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }
                    });
        }
    }

    /**
     * 记录拜访
     */
    private void recordVisit(ConnectionInfoBean item) {
        // Posts a visit record for the linked customer with the contact's id as meetwith; like
        // sendNoticeMessage it shows nothing and ignores the reply.
        if (NetworkUtil.isNetworkAvailable(mContext)) {

            RequestParams params = new RequestParams();
            params.put("customer_id", item.link_cid);
            params.put("visit_type", String.valueOf(2));
            params.put("meetwith", item.connect_id);
            params.put("os", "1");    //设备类型 1.Android 2.iPhone 3.iPad
            params.put("ver", "9.55");     //客户端版本号
            params.put("productid", mSharedPreferencesHelper.getString("productid"));     //集团ID
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));  //token
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + (ApiUrls.visitAddUrl), cookieSpecBase.formatCookies(myCookieStore.getCookies()), params, null, new JsonHttpResponseHandler(mContext) {

                @Override
                public void onFinish() {
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }
            });
        }
    }

    /**
     * 保存入人脉
     */
    private void saveToConnect(String ids) {

        // Saves the given contact ids into the user's own contacts through the change-type call;
        // offline it only shows a toast.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("connect_ids", ids);
            params.put("type", "3");
            params.put("os", "1");    //设备类型 1.Android 2.iPhone 3.iPad
            params.put("ver", "9.55");     //客户端版本号
            params.put("productid", mSharedPreferencesHelper.getString("productid"));     //集团ID
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));  //token
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + (ApiUrls.connectionChangeTypeUrl), cookieSpecBase.formatCookies(myCookieStore.getCookies()), params, null, new JsonHttpResponseHandler(mContext) {

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, ConnectionInfoActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject obj) {
                    if (statusCode == 200) {

                        ToastCompat.makeToast(mContext, JsonDataParser.getMessage(obj), Toast.LENGTH_SHORT).show();

                        // On an ok reply missing numbers are inserted as in refreshView, isAdded
                        // is set for goBack, and shared or public-pool entries swap the operate
                        // button for the saved label and notify the owner.
                        if (JsonDataParser.isResultOk(obj)) {

                            // 名片上的手机号
                            if (!TextUtils.isEmpty(info.phone)) {
                                if (info.phone.contains(",")) {
                                    String[] phones = info.phone.split(",");
                                    //遍历号码
                                    for (String phone : phones) {
                                        // 查找通讯录，有相同的则不添加，没有就将名片中的手机号保存在本地通讯录中
                                        if (!DatabaseManager2.getInstance(mContext).hasCallShow(phone)) {
                                            // 名片上面的数据放到通讯录表
                                            ConnectionListItemBean connectionListItemBean = new ConnectionListItemBean("",
                                                    info.name, info.company_name, info.title, phone, "", info.photo);
                                            DatabaseManager2.getInstance(mContext).insertCallShow(connectionListItemBean); // 本地保存一条数据
                                        }
                                    }
                                } else {
                                    if (!DatabaseManager2.getInstance(mContext).hasCallShow(info.phone)) {
                                        // 名片上面的数据放到通讯录表
                                        ConnectionListItemBean connectionListItemBean = new ConnectionListItemBean("",
                                                info.name, info.company_name, info.title, info.phone, "", info.photo);
                                        DatabaseManager2.getInstance(mContext).insertCallShow(connectionListItemBean); // 本地保存一条数据
                                    }
                                }
                            }
                            // 名片上的电话
                            if (!TextUtils.isEmpty(info.contact_tel)) {
                                if (info.contact_tel.contains(",")) {
                                    String[] telphones = info.contact_tel.split(",");
                                    //遍历号码
                                    for (String contacttel : telphones) {
                                        // 查找通讯录，有相同的则不添加，没有就将名片中的电话保存在本地通讯录中
                                        if (!DatabaseManager2.getInstance(mContext).hasCallShow(contacttel)) {
                                            // 名片上面的数据放到通讯录表
                                            ConnectionListItemBean connectionListItemBean = new ConnectionListItemBean("",
                                                    info.name, info.company_name, info.title, contacttel, "", info.photo);
                                            DatabaseManager2.getInstance(mContext).insertCallShow(connectionListItemBean); // 本地保存一条数据
                                        }
                                    }
                                } else {
                                    if (!DatabaseManager2.getInstance(mContext).hasCallShow(info.contact_tel)) {
                                        // 名片上面的数据放到通讯录表
                                        ConnectionListItemBean connectionListItemBean = new ConnectionListItemBean("",
                                                info.name, info.company_name, info.title, info.contact_tel, "", info.photo);
                                        DatabaseManager2.getInstance(mContext).insertCallShow(connectionListItemBean); // 本地保存一条数据
                                    }
                                }
                            }

                            isAdded = true;

                            // 共享联系人保存后发送通知
                            if (flag == 5 || flag == 17) {
                                tvSaved.setVisibility(View.VISIBLE);
                                ivOperate.setVisibility(View.GONE);
                                // Type 1 notifies user_id when it is non-empty; type 3 notifies
                                // link_uid unless it is "0"; other types send nothing.
                                if (info.type == 1 && !TextUtils.isEmpty(info.user_id)) { // 普通用户发送通知
                                    sendNoticeMessage(info.user_id);
                                } else if(info.type == 3 && !"0".equals(info.link_uid)){
                                    sendNoticeMessage(info.link_uid);
                                }
                            }
                        }
                    } else {
                        // A non-200 status shows the generic failure text instead of the server
                        // message.
                        ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, obj);
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }
            });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }

    }
}
