/*
 * Builds and submits a phone-visit record for one customer. The customer comes either from the
 * fragment arguments or from the picker page, and the form also holds an optional contact,
 * reasons, a chance, a contract, target text, and a summary with attachments. Location arrives as
 * a broadcast that LocationReceiver turns into a message for locationHandler, which shows the
 * address and decides when to stop listening. Visit rules stored as JSON under "visitrule" drive
 * both which optional rows applyVisitRules shows and which fields validateInput requires.
 * Attachment lists are shared with the application object: the summary page fills them,
 * submitVisit uploads them, and clearCachedData empties them on reset and when the view is
 * destroyed.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.baidu.location.BDLocation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.CheckStatusActivity;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.LocationRecord;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.customer.ContactItemBean;
import com.pelvelix.idaoweiv7.activity.customer.CustomerInfoBean;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceListActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractListActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerItemBean;
import com.pelvelix.idaoweiv7.cardutil.CardVisitCustomerListItemBean;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.LocationHelper;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.MyListView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * Clicks and list taps arrive through ActivityClickListener and ItemClickListener wrappers built
 * in onCreateView, which hand them to onClick and onItemClick here.
 */
public class PhoneVisitFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private IDaoweiApplication app;
    private LoadingDialog loadingDialog; // 网络加载框
    private AsyncHttpClient httpClient; // 网络配置参数
    private PrefsStore prefs; // 系统配置文件存储
    // 自定义布局
    private Activity activity;//界面所在activity
    /**
     * Holds the bundle copied in newInstance; it stays null when the launching Intent had no
     * extras, and onCreateView then skips all preselection.
     */
    private Bundle arguments;
    private TextView visitButton; // 提交
    private LinearLayout customerLayout; // 选择客户
    private LinearLayout summaryLayout; // 选择跟进小结
    private LinearLayout contactLayout;//选择看望的人（客户联系人）
    private LinearLayout callLayout; // 通话
    private TextView addressText; // 当前地址
    private TextView customerText; //拜访的客户
    private TextView summaryText; // 拜访小结
    private TextView emptyContactText;//无客户联系人提示
    private ImageView refreshButton;
    private MyListView contactListView;//客户联系人列表
    private PhoneVisitContactAdapter contactAdapter; //客户联系人适配器
    /**
     * Null or empty means no customer is chosen; validateInput rejects that, and selectCustomer
     * compares new picks against this value.
     */
    private String customerId; // 客户id
    /**
     * Sent with the customer id and used to look up today's plan for that specific customer
     * location.
     */
    private String customerLocationId;
    private String chanceId; // 机会id
    private String contractId; // 销售合同id
    private String summary; // 拜访小结
    /**
     * Empty when no contact is ticked; onItemClick keeps it in step with the single checked row of
     * the contact list.
     */
    private String meetWithId;//看望的人id
    /**
     * 收到位置广播的次数，用于等待更精确的定位结果
     */
    private int retryCount = 0;
    /**
     * Replaced by a freshly loaded animation each time startLoadingAnimation runs.
     */
    private Animation rotateAnimation = null;
    /**
     * The only message code locationHandler acts on; LocationReceiver sends it after copying the
     * shared location.
     */
    private final int MSG_LOCATION_UPDATE = 21; // 收到位置广播的handler消息
    // 广播接收器相关
    private LocationReceiver locationReceiver;
    /**
     * Filled either from the application's cached location in onResume or by LocationReceiver;
     * locationHandler reads it to format the address and check the fix type.
     */
    private BDLocation location; // 当前地址
    private LocationHelper locationHelper; //定位工具类
    /**
     * Request codes for startActivityForResult; onActivityResult tells apart the five picker pages
     * by them, and an unknown code falls through to super.
     */
    private final int REQUEST_CUSTOMER = 22; // 请求选择客户页
    private final int REQUEST_SUMMARY = 23; // 拜访小结页
    private final int REQUEST_REASON = 24; // 活动目的页
    private final int REQUEST_CHANCE = 25; // 机会页
    private final int REQUEST_CONTRACT = 26; // 销售合同页
    private LinearLayout ruleLayout; // 是否有关联规则
    private LinearLayout reasonLayout; // 拜访原因
    private LinearLayout chanceLayout; // 机会
    private LinearLayout contractLayout; // 销售合同
    private LinearLayout targetLayout; // 目标和结果
    private TextView reasonText; // 选择原因提示文字
    private TextView chanceText; // 选择机会提示文字
    private TextView contractText; // 选择合同提示文字
    private ImageView reasonLine; // 择原因分割线
    private ImageView chanceLine; // 择机会分割线
    private ImageView contractLine; // 合同分割线
    private ImageView targetLine; // 目标和结果分割线
    private EditText targetEditText; // 拜访目标和结果
    /**
     * Short-lived: set from plan arguments or from the plan response, then written into
     * targetEditText and cleared by applyVisitRules.
     */
    private String targetDesc; // 拜访目标和结果
    /**
     * Parallel to reasonNames by index; both lists are replaced by the ones the reason page
     * returns and are passed back out when it opens again.
     */
    private ArrayList<String> reasonIds = new ArrayList<>(); // 拜访原因
    private ArrayList<String> reasonNames = new ArrayList<>(); // 拜访原因名称
    /**
     * The attachment lists are reassigned from the application's getters when the summary page
     * returns, and they are emptied together in clearCachedData.
     */
    private List<UploadBitmapBean> cameraPhotos = new ArrayList<>(); //拍照照片列表
    private List<UploadBitmapBean> galleryPhotos = new ArrayList<>();//相册照片列表
    /**
     * Also receives the paths of the compressed gallery copies made in submitVisit, so
     * clearCachedData can delete those files.
     */
    private List<String> bitmapPaths = new ArrayList<>(); // 图片路径列表
    private List<UploadFileBean> documentFiles = new ArrayList<>();//文件列表
    private List<UploadVoiceBean> voiceFiles = new ArrayList<>(); //语音列表
    private List<UploadFileBean> movieFiles = new ArrayList<>();  //视频列表

    /**
     * Copies the Intent extras into a new Bundle as the fragment arguments; with no extras, no
     * arguments are set and the form starts empty.
     */
    public static PhoneVisitFragment newInstance(Intent intent) {
        PhoneVisitFragment fragment = new PhoneVisitFragment();
        if(intent.getExtras() != null){
            fragment.setArguments(new Bundle(intent.getExtras()));// 传递参数给fragment
        }
        return fragment;
    }

    /**
     * Each branch needs a non-null data Intent and is picked by request code; resultCode only
     * reaches super in the fallback branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CUSTOMER && data != null) { // 选择客户页
            SelectPhoneCustomerItemBean client = (SelectPhoneCustomerItemBean) data.getSerializableExtra("bean");
            // A location type of 1 shows the customer name alone; any other type appends the
            // location name, for example "Name - Site".
            if(client.cs_location_type == 1){
                customerText.setText(client.customer_name);
            } else {
                customerText.setText(client.customer_name + " - " + client.cs_location_name);
            }
            // selectCustomer runs first because it compares the picked id with the current
            // customerId before replacing it; loadContacts takes the new id directly.
            selectCustomer(client.customer_id, client.cs_location_id);
            loadContacts(client.customer_id);

        } else if (requestCode == REQUEST_SUMMARY && data != null) { // 拜访小结页
            // The "summery" key matches the extra this fragment puts when it opens the summary
            // page in onClick.
            summary = data.getStringExtra("summery");

            // The summary page leaves its photos, files, voices and videos in the application
            // object; they are picked up here for upload.
            cameraPhotos = app.getPendingBitmaps();
            galleryPhotos = app.getUploadBitmaps();
            bitmapPaths = app.getUploadPaths();
            documentFiles = app.getUploadFiles();
            voiceFiles = app.getUploadVoices();
            movieFiles = app.getPendingFiles();
            // The row shows the edited marker when there is summary text or at least one
            // attachment of any kind; otherwise it is blanked.
            if (TextUtils.isEmpty(summary) && cameraPhotos.size() == 0 && galleryPhotos.size() == 0
                    && documentFiles.size() == 0 && voiceFiles.size() == 0 && movieFiles.size() == 0) {
                summaryText.setText("");
            } else {
                summaryText.setText(R.string.edited);
            }
        } else if (requestCode == REQUEST_REASON && data != null) { // 拜访目的列表
            reasonIds = data.getStringArrayListExtra("idlist");
            reasonNames = data.getStringArrayListExtra("namelist");

            // Joins the names with " | ", so ["Visit", "Demo"] becomes "Visit | Demo"; an empty
            // list leaves the row text empty.
            StringBuilder namesBuilder = new StringBuilder();
            for (int i = 0; i < reasonNames.size(); i++) {
                if (i == 0) {
                    namesBuilder.append(reasonNames.get(i));
                } else {
                    namesBuilder.append(" | " + reasonNames.get(i));
                }
            }
            reasonText.setText(namesBuilder.toString());
        } else if (requestCode == REQUEST_CHANCE && data != null) { // 机会选择页
            // Only the id is kept for submission; the name is used only for display.
            chanceId = data.getStringExtra("chanceid");
            chanceText.setText(data.getStringExtra("chancename"));

        } else if (requestCode == REQUEST_CONTRACT && data != null) {
            contractId = data.getStringExtra("contractid");
            contractText.setText(data.getStringExtra("contractname"));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Stored as an Activity because it serves as the Context for dialogs, receivers,
        // preferences, toasts and requests throughout.
        activity = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) { // 根据控件资源id，对不同控件进行事件处理
        switch (v.getId()) {
            case R.id.phonevisit_iv_refresh: // 重新定位
                refreshLocation(); // 重新定位
                break;
            case R.id.phonevisit_ll_customer: // 选择客户
                Intent customerIntent = new Intent(activity, SelectPhoneCustomerActivity.class);
                startActivityForResult(customerIntent, REQUEST_CUSTOMER);
                break;
            case R.id.phonevisit_ll_summery: // 拜访小结
                Intent summaryIntent = new Intent(activity, PhoneVisitSummaryActivity.class);
                summaryIntent.putExtra("flag", 1);
                summaryIntent.putExtra("summery", summary);
                startActivityForResult(summaryIntent, REQUEST_SUMMARY);
                break;
            case R.id.phonevisit_tv_visit: // 拜访提交
                if (validateInput()) {
                    submitVisit();
                }
                break;
            case R.id.phonevisit_ll_call: // 电话
                // Opens the dialer with an empty tel: number, so the user types or picks the
                // number there; nothing is dialled automatically.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"));
                activity.startActivity(intent);
                break;
            case R.id.phonevisit_ll_reason: // 目的列表
                Intent reasonIntent = new Intent(activity, CheckStatusActivity.class);
                // The current selections go out with the request, so the reason page receives what
                // was chosen before.
                reasonIntent.putExtra("idlist", reasonIds);
                reasonIntent.putExtra("namelist", reasonNames);
                startActivityForResult(reasonIntent, REQUEST_REASON);
                break;
            case R.id.phonevisit_ll_chance: // 选择机会
                // Chance and contract lists depend on the customer, so without one only a hint
                // toast is shown; the displayed customer text, including any " - location" suffix,
                // is sent as the name.
                if (TextUtils.isEmpty(customerId) == false) {
                    Intent chanceIntent = new Intent(activity, SalesChanceListActivity.class);
                    chanceIntent.putExtra("flag", 12);
                    chanceIntent.putExtra("customerid", customerId);
                    chanceIntent.putExtra("customername", customerText.getText().toString());
                    startActivityForResult(chanceIntent, REQUEST_CHANCE);
                } else {
                    ToastCompat.makeToast(activity, R.string.order_add_receiving_hint, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.phonevisit_ll_contract: // 选择销售合同
                if (TextUtils.isEmpty(customerId) == false) {
                    Intent contractIntent = new Intent(activity, SalesContractListActivity.class);
                    contractIntent.putExtra("flag", 9);
                    contractIntent.putExtra("customerid", customerId);
                    contractIntent.putExtra("customername", customerText.getText().toString());
                    startActivityForResult(contractIntent, REQUEST_CONTRACT);
                } else {
                    ToastCompat.makeToast(activity, R.string.order_add_receiving_hint, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            arguments = getArguments(); // 获取到参数
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: views, listeners, app, locationHelper and contactAdapter must all exist
        // before preselection, because loadContacts fills the adapter and applyVisitRules at the
        // end fills targetEditText.
        View view = inflater.inflate(R.layout.activity_phonevisit_fragment,container,false);
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        // This preferences file supplies productid, token, modelid and the "visitrule" JSON read
        // by the request and rule methods.
        prefs = new PrefsStore(activity, "IDaoweiV7");
        loadingDialog = LoadingDialog.createDialog(activity);
        visitButton = (TextView) view.findViewById(R.id.phonevisit_tv_visit);
        customerLayout = (LinearLayout) view.findViewById(R.id.phonevisit_ll_customer);// 客户列表
        summaryLayout = (LinearLayout) view.findViewById(R.id.phonevisit_ll_summery);// 拜访小结
        contactLayout = (LinearLayout) view.findViewById(R.id.visitphone_ll_contact);//客户联系人
        callLayout = (LinearLayout) view.findViewById(R.id.phonevisit_ll_call);
        customerText = (TextView) view.findViewById(R.id.phonevisit_tv_customer);
        addressText = (TextView) view.findViewById(R.id.phonevisit_tv_address);
        summaryText = (TextView) view.findViewById(R.id.visitphone_tv_summery);
        emptyContactText = (TextView) view.findViewById(R.id.phonevisit_tv_empty_customer_contact);
        contactListView = (MyListView) view.findViewById(R.id.phonevisit_listview);
        ruleLayout = (LinearLayout) view.findViewById(R.id.phonevisit_ll_rule);
        reasonLayout = (LinearLayout) view.findViewById(R.id.phonevisit_ll_reason);
        chanceLayout = (LinearLayout) view.findViewById(R.id.phonevisit_ll_chance);
        contractLayout = (LinearLayout) view.findViewById(R.id.phonevisit_ll_contract);
        targetLayout = (LinearLayout) view.findViewById(R.id.phonevisit_ll_target);
        reasonText = (TextView) view.findViewById(R.id.phonevisit_tv_reason);
        chanceText = (TextView) view.findViewById(R.id.phonevisit_tv_chance);
        contractText = (TextView) view.findViewById(R.id.phonevisit_tv_contract);
        reasonLine = (ImageView) view.findViewById(R.id.phonevisit_iv_reason_line);
        chanceLine = (ImageView) view.findViewById(R.id.phonevisit_iv_chance_line);
        contractLine = (ImageView) view.findViewById(R.id.phonevisit_iv_contract_line);
        targetLine = (ImageView) view.findViewById(R.id.phonevisit_iv_target_line);
        refreshButton = (ImageView) view.findViewById(R.id.phonevisit_iv_refresh);
        targetEditText = (EditText) view.findViewById(R.id.phonevisit_et_tergat); // 拜访目标和结果
        refreshButton.setOnClickListener(new ActivityClickListener(this));
        customerLayout.setOnClickListener(new ActivityClickListener(this));
        reasonLayout.setOnClickListener(new ActivityClickListener(this));
        chanceLayout.setOnClickListener(new ActivityClickListener(this));
        contractLayout.setOnClickListener(new ActivityClickListener(this));
        summaryLayout.setOnClickListener(new ActivityClickListener(this));
        callLayout.setOnClickListener(new ActivityClickListener(this));
        visitButton.setOnClickListener(new ActivityClickListener(this));
        contactListView.setOnItemClickListener(new ItemClickListener(this));
        app = (IDaoweiApplication) activity.getApplication();
        // LocationHelper only starts and stops locating; results reach this fragment through the
        // location broadcast handled by LocationReceiver.
        locationHelper = new LocationHelper(activity.getApplicationContext(), app, null); // 初始化定位工具类
        contactAdapter = new PhoneVisitContactAdapter(activity);
        if (arguments != null) { // 从其他界面传过来的参数
            // The flag tells which bean type "bean" holds: 1 CustomerInfoBean, 2
            // CardVisitCustomerListItemBean, 3 VisitPlanItemBean, 4 SelectCustomerItemBean. Any
            // other value, including the default 0, leaves the form empty.
            int flag = arguments.getInt("flag", 0);
            if (flag == 1) { // 从客户列表中界面进入
                CustomerInfoBean client = (CustomerInfoBean) arguments.getSerializable("bean");
                // Fields are set directly rather than through selectCustomer because there is no
                // earlier customer whose chance, contract or contact would need clearing.
                customerId = client.customer_id;
                customerLocationId = client.cs_location_id;
                if(client.cs_location_type == 1){
                    customerText.setText(client.customer_name);
                } else {
                    customerText.setText(client.customer_name + " - " + client.cs_location_name);
                }
                loadCustomerPlan(customerId, customerLocationId); // 检查是否有计划
                loadContacts(customerId);//加载客户联系人

            } else if (flag == 2) { // 从名片箱界面进入
                CardVisitCustomerListItemBean client = (CardVisitCustomerListItemBean) arguments.getSerializable("bean");
                customerId = client.customer_id;
                customerLocationId = client.cs_location_id;
                if(client.cs_location_type == 1){
                    customerText.setText(client.customer_name);
                } else {
                    customerText.setText(client.customer_name + " - " + client.cs_location_name);
                }
                loadCustomerPlan(customerId, customerLocationId);
                loadContacts(customerId);//加载客户联系人

            } else if (flag == 3) { // 从计划界面进入
                VisitPlanItemBean plan = (VisitPlanItemBean) arguments.getSerializable("bean");
                customerId = plan.basic.customer_id;
                customerLocationId = plan.basic.cs_location_id;
                if(plan.basic.cs_location_type == 1){
                    customerText.setText(plan.basic.customer_name);
                } else {
                    customerText.setText(plan.basic.customer_name + " - " + plan.basic.cs_location_name);
                }
                // Coming from a plan, its target text is used and no plan request is sent;
                // applyVisitRules below puts it into the edit box.
                targetDesc = plan.target_desc;
                loadContacts(customerId);//加载客户联系人

            } else if (flag == 4) {// 从客户选择界面进入
                SelectCustomerItemBean client = (SelectCustomerItemBean) arguments.getSerializable("bean");
                customerId = client.customer_id;
                customerLocationId = client.cs_location_id;
                if(client.cs_location_type == 1){
                    customerText.setText(client.customer_name);
                } else {
                    customerText.setText(client.customer_name + " - " + client.cs_location_name);
                }
                loadCustomerPlan(customerId, customerLocationId);
                loadContacts(customerId);//加载客户联系人
            }
        }
        // Runs after preselection so that targetDesc from a plan is already set; a later plan
        // response calls it again.
        applyVisitRules(); // 应用拜访关联的规则
        return view;
    }

    @Override
    public void onDestroyView() {
        clearCachedData();
        super.onDestroyView();
    }

    /**
     * ListView item 点击事件：选择看望的联系人
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int arg2, long arg3) {
        List<ContactItemBean> beans = contactAdapter.getData(); // 联系人数据
        ContactItemBean connection = beans.get(arg2);
        // 记录选择的联系人id
        if(connection.isChecked){
            meetWithId = "";
        }else{
            meetWithId = connection.connect_id;
        }

        // 单选：切换当前联系人的选中状态
        for (int i = 0; i < beans.size(); i++) {
            // 如果选中了，则将其他选中状态转为false
            beans.get(i).isChecked = (connection.connect_id.equals(beans.get(i).connect_id)&&connection.isChecked == false);
        }

        contactAdapter.setData(beans);
        contactAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        AppUtils.dismissDialog(loadingDialog); // 进度框
        httpClient.cancelRequests(activity, true); // 网络访问
        AppUtils.hideKeyboard(activity); // 软键盘
        unregisterLocationReceiver(); // 取消位置广播
        locationHelper.stopLocation(0); // 停止定位请求
        super.onPause();
    }

    @Override
    public void onResume() { // 开启定位，并设置定位状态
        if (app.getLocation() != null && AppUtils.isWithinFiveMinutes(app.getLocationTime())) {
            location = app.getLocation();
            String address = LocationRecord.formatAddress(location);
            if (!TextUtils.isEmpty(address)) {
                addressText.setText(address);
            } else {
                addressText.setText(R.string.visit_start_location_address_empty);
            }
        } else { // 若定位时间太久，重新定位
            // The receiver is registered before startLocation so the first broadcast is not
            // missed.
            registerLocationReceiver();
            addressText.setText(R.string.locationing);
            startLoadingAnimation(refreshButton);
            locationHelper.setMode(0);
            locationHelper.startLocation();
        }
        super.onResume();
    }

    private void stopLoadingAnimation(ImageView iv) {// 停止加载动画
        if (iv != null) {
            iv.clearAnimation(); // 清除动画
        }
    }

    /**
     * Called only after a successful submit. It returns every input and id to blank, but leaves
     * the rule visibility and the address as they are.
     */
    private void resetForm() {
        customerText.setText(""); // 客户
        reasonText.setText(""); // 拜访目的
        chanceText.setText(""); // 选择机会
        contractText.setText(""); // 选择销售合同
        targetEditText.setText(""); // 拜访结果
        // Set to "" rather than null; selectCustomer still treats the next pick as a new customer
        // because no id equals "".
        customerId = ""; // 客户id
        customerLocationId = "";
        chanceId = ""; // 机会id
        contractId = ""; // 合同id
        meetWithId="";
        summary = ""; // 拜访小结
        summaryText.setText(""); // 拜访小结文字提示
        reasonIds.clear();
        reasonNames.clear();
        contactLayout.setVisibility(View.GONE);
        // Also deletes the compressed gallery copies and empties the shared attachment lists.
        clearCachedData();
    }

    private void clearCachedData() { // 初始化相关数据
        // Runs while bitmapPaths still holds the paths; once the list is cleared below, the
        // compressed copies could no longer be found to delete.
        FileUtils.deleteFiles(bitmapPaths); // 清空相关图片
        // Each cached bitmap in the application lists is set to null before those lists are
        // emptied.
        List<UploadBitmapBean> cameraBitmaps = app.getPendingBitmaps();
        for (UploadBitmapBean cameraBitmap : cameraBitmaps) {
            cameraBitmap.setBitmap(null);
        }
        List<UploadBitmapBean> galleryBitmaps = app.getUploadBitmaps();
        for (UploadBitmapBean galleryBitmap : galleryBitmaps) {
            galleryBitmap.setBitmap(null);
        }
        app.getPendingBitmaps().clear(); // 清空数据
        app.getUploadBitmaps().clear();
        app.getUploadPaths().clear(); // 清空路径
        app.getUploadFiles().clear(); // 清空文件
        app.getUploadVoices().clear(); // 清空语音
        app.getPendingFiles().clear(); // 清空录像
        cameraPhotos.clear(); // 清空相机数据
        galleryPhotos.clear(); // 清空相片数据
        voiceFiles.clear(); // 清空语音数据
        documentFiles.clear(); // 清空文件数据
        bitmapPaths.clear(); // 清空路径数据
        movieFiles.clear(); // 清空录像数据
        // Also clears the universal image loader's in-memory cache.
        ImageLoader.getInstance().clearMemoryCache(); // 清空内存缓存
    }

    private void refreshLocation() { // 重新定位
        // Resetting the counter makes locationHandler treat the next broadcast as the first fix
        // again.
        retryCount = 0;
        registerLocationReceiver();
        addressText.setText(R.string.locationing);
        startLoadingAnimation(refreshButton);
        locationHelper.setMode(0);
        locationHelper.startLocation();
    }

    private void registerLocationReceiver() { // 开启广播接收器
        // The null check stops the receiver from being registered twice;
        // unregisterLocationReceiver resets it to null so it can be registered again.
        if (locationReceiver == null) {
            locationReceiver = new LocationReceiver();
            IntentFilter filter = new IntentFilter();
            // Only broadcasts with this action string reach LocationReceiver.
            filter.addAction("com.pelvelix.idaoweiv7.location");
            activity.registerReceiver(locationReceiver, filter);
        }
    }

    /**
     * Reads the "list" object of the stored "visitrule" JSON. For each of activity, chance,
     * contract and target, "0" hides that row and its divider; when all four are "0" the whole
     * rule block is hidden.
     */
    private void applyVisitRules() { // 应用拜访关联的规则
        VisitFormBean visitRules = null;
        try {
            // A missing or malformed stored string throws here; the catch leaves visitRules null,
            // so the defaults in the else branch apply.
            JSONObject json = new JSONObject(prefs.getString("visitrule"));
            visitRules = JsonUtils.parseDataNamedObject(json, "list", VisitFormBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (visitRules != null) { // 是否为空
            // Example: activity "1" with the other three "0" keeps the block visible and shows
            // only the reason row.
            if ("0".equals(visitRules.activity) && "0".equals(visitRules.chance)
                    && "0".equals(visitRules.contract) && "0".equals(visitRules.target)) {
                ruleLayout.setVisibility(View.GONE);
            } else {
                ruleLayout.setVisibility(View.VISIBLE); // 显示规则选项
                if ("0".equals(visitRules.activity)) { // 拜访原因
                    reasonLayout.setVisibility(View.GONE);
                    reasonLine.setVisibility(View.GONE);
                } else {
                    reasonLayout.setVisibility(View.VISIBLE);
                    reasonLine.setVisibility(View.VISIBLE);
                }
                if ("0".equals(visitRules.chance)) { // 机会
                    chanceLine.setVisibility(View.GONE);
                    chanceLayout.setVisibility(View.GONE);
                } else {
                    chanceLine.setVisibility(View.VISIBLE);
                    chanceLayout.setVisibility(View.VISIBLE);
                }
                if ("0".equals(visitRules.contract)) { // 销售合同
                    contractLine.setVisibility(View.GONE);
                    contractLayout.setVisibility(View.GONE);
                } else {
                    contractLine.setVisibility(View.VISIBLE);
                    contractLayout.setVisibility(View.VISIBLE);
                }
                if ("0".equals(visitRules.target)) { // 拜访目标和结果
                    targetLine.setVisibility(View.GONE);
                    targetLayout.setVisibility(View.GONE);
                } else {
                    targetLine.setVisibility(View.VISIBLE);
                    targetLayout.setVisibility(View.VISIBLE);
                    // Only non-empty text is written, so an empty plan target never wipes what the
                    // user typed.
                    if (TextUtils.isEmpty(targetDesc) == false) {
                        targetEditText.setText(targetDesc);
                    }
                }
            }
        } else { // 默认值
            // Without parsable rules, the reason, chance and target rows are shown and the
            // contract row is hidden.
            ruleLayout.setVisibility(View.VISIBLE);
            reasonLine.setVisibility(View.VISIBLE);
            reasonLayout.setVisibility(View.VISIBLE);
            chanceLine.setVisibility(View.VISIBLE);
            chanceLayout.setVisibility(View.VISIBLE);
            contractLine.setVisibility(View.GONE);
            contractLayout.setVisibility(View.GONE);
            targetLine.setVisibility(View.VISIBLE);
            targetLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(targetDesc) == false) {
                targetEditText.setText(targetDesc);
            }
        }
        // Clearing after use stops a later call, such as the one after a plan response, from
        // writing stale text again.
        targetDesc = "";
    }

    private void submitVisit() { // 电话看望提交
        // Offline, only a toast is shown and nothing else happens. Online, a track point is handed
        // to TrackUploadService before the request is built.
        if (NetworkUtil.isNetworkAvailable(activity)) { // 网络判断
            Intent trackIntent = new Intent(activity, TrackUploadService.class);
            trackIntent.putExtra("pointtype", 26);
            activity.startService(trackIntent);
            RequestParams params = new RequestParams();
            params.put("customer_id", customerId);
            params.put("customer_location_id", customerLocationId);
            // Reason ids are joined with commas, so ["3", "7"] is sent as "3,7"; the parameter is
            // left out when no reason is chosen.
            if (reasonIds.size() != 0) { // 电话看望目的id
                StringBuilder reasonBuilder = new StringBuilder();
                for (int i = 0; i < reasonIds.size(); i++) {
                    if (i == 0) {
                        reasonBuilder.append(reasonIds.get(i));
                    } else {
                        reasonBuilder.append("," + reasonIds.get(i));
                    }
                }
                params.put("activity_id", reasonBuilder.toString());
            }
            if (TextUtils.isEmpty(chanceId) == false) { // 机会id
                params.put("chance_id", chanceId);
            }
            if (TextUtils.isEmpty(contractId) == false) { // 合同id
                params.put("contract_id", contractId);
            }
            String result = targetEditText.getText().toString().trim();
            if (TextUtils.isEmpty(result) == false) { // 看望目标和结果
                params.put("target_desc", result);
            }
            if (TextUtils.isEmpty(meetWithId) == false) { // 看望的人
                params.put("meetwith", meetWithId);
            }
            // Always sent; validateInput has already refused an empty summary.
            params.put("ex_desc", summary);
            // The existing comment marks "2" as the phone-visit type.
            params.put("visit_type", "2"); // 电话拜访（附带上传类型）
            File file = null;
            FileInputStream fis = null;
            // Each key carries the list index, such as camerabitmap0 or camerabitmap1; a missing
            // file is skipped but its index is not reused, so keys can skip numbers.
            for (int i = 0; i < cameraPhotos.size(); i++) { // 相机
                file = new File(cameraPhotos.get(i).getId());
                if (file.exists()) {
                    try {
                        fis = new FileInputStream(file);
                        params.put("camerabitmap" + i, fis, file.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Only the picked file's existence is checked here; the uploaded bytes come from the
            // in-memory bitmap, written to a new file named from the current time and the index.
            for (int i = 0; i < galleryPhotos.size(); i++) { // 相册
                file = new File(galleryPhotos.get(i).getId());
                if (file.exists()) {
                    try {
                        // A quality 80 copy is uploaded; the picked file is left as it was.
                        File copy = new File(FileUtils.getImageDir(), System.currentTimeMillis() + "_" + i + ".jpg");
                        ImageOptions.saveBitmap(galleryPhotos.get(i).getBitmap(), copy.getPath(), 80);
                        // Recorded so clearCachedData deletes this temporary copy after a reset or
                        // when the view is destroyed.
                        bitmapPaths.add(copy.getPath());
                        fis = new FileInputStream(copy);
                        params.put("photobitmap" + i, fis, file.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Document and video entries supply a File directly, while voice entries build one
            // from getId; none is checked for existence, so a file that cannot be opened is only
            // logged and left out.
            for (int i = 0; i < documentFiles.size(); i++) {//文件
                try {
                    file = documentFiles.get(i).getFile();
                    fis = new FileInputStream(file);
                    params.put("filedocument" + i, fis, file.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            for (int i = 0; i < voiceFiles.size(); i++) { // 语音
                try {
                    file = new File(voiceFiles.get(i).getId());
                    fis = new FileInputStream(file);
                    params.put("voicedocument" + i, fis, file.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            for (int i = 0; i < movieFiles.size(); i++) { // 录像
                try {
                    file = movieFiles.get(i).getFile();
                    fis = new FileInputStream(file);
                    params.put("moviedocument" + i, fis, file.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            // The same token-plus-modelid string and productid are sent with all three requests in
            // this class.
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            // Stored cookies are formatted into a header value with BrowserCompatSpec and passed
            // with the post.
            CookieSpecBase cookieSpecBase =new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.visitAddUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {
                @Override
                public void onStart() { // 访问开始
                    AppUtils.showDialog(loadingDialog, activity);
                    super.onStart();
                }

                @Override
                public void onFinish() { // 访问结束
                    // Cancels the client's requests for this activity and hides the dialog once
                    // the submit finishes, whatever the outcome.
                    httpClient.cancelRequests(activity, true);
                    AppUtils.dismissDialog(loadingDialog);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) { // 访问成功
                        // The server message is shown for any 200 response; the form is reset only
                        // when JsonDataParser.isResultOk accepts the response.
                        String result = JsonDataParser.getMessage(response);
                        ToastCompat.makeToast(activity, result, Toast.LENGTH_SHORT).show();
                        if (JsonDataParser.isResultOk(response)) { // 访问成功
                            resetForm(); // 初始化数据
                        }
                    } else { // 访问失败
                        ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else { // 网络错误
            ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks run in a fixed order: customer, summary, then the rule-driven ones for contact,
     * reason, chance, contract and target. The first failure shows its toast and returns false.
     * Without parsable rules, only customer and summary are required.
     */
    private boolean validateInput() { // 输入验证
        VisitFormBean visitRules = null;
        try {
            JSONObject json = new JSONObject(prefs.getString("visitrule"));
            visitRules = JsonUtils.parseDataNamedObject(json, "list", VisitFormBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(customerId)) { // 客户判空
            ToastCompat.makeToast(activity, R.string.visit_customer_hint, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(summary)) { // 小结判空
            ToastCompat.makeToast(activity, R.string.phonevisit_summery_hint, Toast.LENGTH_SHORT).show();
            return false;
        }
        // 看望的人判空
        if (visitRules != null) {
            // Only a value of "1" makes a rule mandatory; "0" or any other value lets that field
            // stay empty.
            if("1".equals(visitRules.meetwith.meetWithStatus)){
                if (TextUtils.isEmpty(meetWithId)) {
                    ToastCompat.makeToast(activity, R.string.farmsales_decision_maker_select_contacts_hint,
                            Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            if ("1".equals(visitRules.activity) && reasonIds.size() == 0) { // 目的判空
                ToastCompat.makeToast(activity, R.string.visit_select_reason, Toast.LENGTH_SHORT).show();
                return false;
            }
            if ("1".equals(visitRules.chance) && TextUtils.isEmpty(chanceId)) { // 机会判空
                ToastCompat.makeToast(activity, R.string.visit_select_chance, Toast.LENGTH_SHORT).show();
                return false;
            }
            if ("1".equals(visitRules.contract) && TextUtils.isEmpty(contractId)) { // 销售合同判空
                ToastCompat.makeToast(activity, R.string.visit_select_contract, Toast.LENGTH_SHORT).show();
                return false;
            }
            // The target text is trimmed first, so input made only of spaces counts as missing.
            if ("1".equals(visitRules.target)
                    && TextUtils.isEmpty(targetEditText.getText().toString().trim())) { // 拜访目标和结果判空
                ToastCompat.makeToast(activity, R.string.visit_result_text, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    private void unregisterLocationReceiver() { // 取消位置广播
        // Only unregisters when a receiver is held, so calling this from both onPause and
        // locationHandler is harmless.
        if (locationReceiver != null) {
            activity.unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
    }

    private void loadContacts(String customerId) { // 加载客户联系人
        // Contacts of the given customer are requested in a single page; on an ok response, the
        // list or the empty text is shown and the contact section becomes visible.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();
            params.put("type", "2,3");
            params.put("link_cid",customerId);   //客户id
            params.put("card_uid_type", "1");
            params.put("customer_connection_uid_type", "2");
            params.put("connection_ex_info", "1,2,3,4");
            params.put("isPutCustomer","1");
            params.put("transfer_type",1+"");
            params.put("currentPage",1+"");
            params.put("pageSize","999999");    //加载所有数据
            params.put("productid", prefs.getString("productid")); // 产品ID
            params.put("token", prefs.getString("token") + prefs.getString("modelid")); // token
            params.put("os", "1");
            params.put("ver", "9.55");
            CookieSpecBase  cookieSpecBase = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.connectionListUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null,
                    new JsonHttpResponseHandler(activity) {
                @Override
                public void onStart() {
                    AppUtils.showDialog(loadingDialog, activity);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(loadingDialog);
                    httpClient.cancelRequests(activity, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            // The parsed contacts replace the adapter's data entirely; meetWithId
                            // is not touched here and is cleared by selectCustomer only when the
                            // customer changes.
                            List<ContactItemBean> beans =
                                    JsonUtils.parsePaginationData(response, ContactItemBean.class); //解析联系人json
                            if (beans.size() != 0) { // 联系人
                                emptyContactText.setVisibility(View.GONE);//隐藏联系人空view
                                contactListView.setVisibility(View.VISIBLE);//显示联系人列表view
                                contactAdapter.setData(beans);//添加适配器数据
                                contactListView.setAdapter(contactAdapter);//设置适配器
                                contactAdapter.notifyDataSetChanged();//刷新适配器
                            } else {
                                emptyContactText.setVisibility(View.VISIBLE);//显示联系人空view
                                contactListView.setVisibility(View.GONE);//隐藏联系人列表view
                            }
                            // The contact section is shown for both an empty and a non-empty
                            // result; resetForm hides it again.
                            contactLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A non-200 status gets the generic failure toast; a 200 response that is
                        // not ok is ignored without a message.
                        ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else { // 无网络
            ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment; LocationReceiver posts to it rather than touching the views itself.
     */
    @SuppressLint("HandlerLeak")
    private Handler locationHandler = new Handler() { // 定位回调Handler

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LOCATION_UPDATE) { // 接收到坐标
                // Every received fix refreshes the application's location time, which onResume
                // later tests to decide whether to locate again.
                app.setLocationTime(System.currentTimeMillis());
                String address = LocationRecord.formatAddress(location);
                if (TextUtils.isEmpty(address) == false) { // 判断地址
                    addressText.setText(address);
                } else {
                    addressText.setText(R.string.visit_start_location_address_empty);
                }
                stopLoadingAnimation(refreshButton);
                // 定位偏移点的处理
                if (retryCount == 0) { // 第一次接收到坐标
                    retryCount++;
                } else if (location.getLocType() == BDLocation.TypeGpsLocation) { // 当前位置获取成功
                    unregisterLocationReceiver();
                    locationHelper.stopLocation(0);
                    retryCount = 0;

                } else // 多次获取，最多10次
                    if (retryCount < 10) { // 当前位置获取失败
                        retryCount++;
                    } else { // 获取多次也没有更精准的位置
                        unregisterLocationReceiver();
                        locationHelper.stopLocation(0);
                        retryCount = 0;
                    }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * This must run before customerId is overwritten, because it compares against the previous
     * customer. A different customer clears the chance, contract and contact (all belong to the old
     * customer) and loads the new customer's plan. Picking another location of the same customer
     * keeps them and does not reload the plan. A null previous id counts as a change.
     */
    private void selectCustomer(String id, String locationId) { // 选择客户
        // A null or different previous id counts as a change and clears the old customer's chance,
        // contract and contact.
        if (id.equals(customerId) == false) {
            chanceText.setText("");
            contractText.setText("");
            chanceId = "";
            contractId = "";
            meetWithId = "";
            loadCustomerPlan(id, locationId); // 检查是否有计划
        }
        // Clearing after loadCustomerPlan does no harm because the plan response arrives later and
        // sets targetDesc itself before reapplying the rules.
        targetDesc = "";
        customerId = id;
        customerLocationId = locationId;
    }

    /**
     * Loads a new rotate animation each call and gives it a linear interpolator so the refresh
     * icon spins at a steady speed; stopLoadingAnimation clears it.
     */
    private void startLoadingAnimation(ImageView iv) { // 启动加载动画
        rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_load_rotate);
        LinearInterpolator interpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(interpolator);
        iv.startAnimation(rotateAnimation);
    }

    /**
     * Takes the position from the application object, not from the broadcast Intent, and hands it
     * to locationHandler for display.
     */
    private class LocationReceiver extends BroadcastReceiver { // 广播接收器

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.pelvelix.idaoweiv7.location")) { // 过滤action
                // A broadcast that comes before the application has any location is ignored, so
                // the spinner keeps running.
                if (app.getLocation() != null) {
                    location = app.getLocation();
                    locationHandler.sendEmptyMessage(MSG_LOCATION_UPDATE);
                }
            }
        }

    }

    /**
     * 获取当前客户计划的目标和结果
     */
    private void loadCustomerPlan(String customerId, String customerAddressId) { // 获取到当前客户计划的目标和结果
        // Offline, this silently does nothing: no toast and no dialog. The request asks for
        // today's plan for the given customer location.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();
            params.put("customer_id", customerId); // 客户id
            params.put("cs_location_id", customerAddressId); // 客户地址id
            params.put("plan_status", "-1"); // 计划状态
            params.put("planDate", AppUtils.getToday()); // 日期
            params.put("transfer_type", "4"); // 接口标记
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            CookieSpecBase cookieSpecBase =new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.planGetUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {
                @Override
                public void onFinish() {
                    httpClient.cancelRequests(activity, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) { // 数据加载成功
                        if (JsonDataParser.isResultOk(response)) {
                            // The plan's target text is applied at once through applyVisitRules;
                            // when the target row is visible and the text is non-empty, it
                            // replaces whatever is in the target box.
                            targetDesc = JsonDataParser.getDataString(response, "target_desc");
                            applyVisitRules(); // 应用规则
                        }
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        }
    }
}
