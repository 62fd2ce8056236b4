/*
 * Runs a customer visit that the cache records with visit_type 3. The user picks a customer, fills
 * in the optional fields that a cached rule shows or requires, checks in at the current location
 * and later checks out. Progress is kept in the PrefsStore cache under "visitexceptioncache" and
 * "visitdatacache". onResume rebuilds the start screen or the end screen from those keys, and a
 * status broadcast tells other receivers when they change. Location fixes arrive by broadcast,
 * pass through a Handler to the address views, and stop after a GPS fix or a retry cap. Every
 * request goes through the shared AsyncHttpClient with the same auth fields and stored cookies,
 * and its callbacks update the views.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.baidu.location.BDLocation;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.CheckStatusActivity;
import com.pelvelix.idaoweiv7.activity.attendance.LocationRecord;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionInfoBean;
import com.pelvelix.idaoweiv7.activity.connection.ContactMoreInfoActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerInfoBean;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.location.LocationCustomerBean;
import com.pelvelix.idaoweiv7.activity.order.SelectCustomerContactActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceListActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractListActivity;
import com.pelvelix.idaoweiv7.activity.table.TableAddActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerItemBean;
import com.pelvelix.idaoweiv7.cardutil.CardVisitCustomerListItemBean;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.LocationHelper;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;
import com.pelvelix.idaoweiv7.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The views do not call this fragment directly. onCreateView hands the fragment to
 * ActivityClickListener and ItemClickListener wrappers, and those wrappers are set on the views.
 * onClick then dispatches on the clicked view's id and onItemClick on the list's id, so a new
 * control needs both a wrapper in onCreateView and a matching case.
 */
public class InterViewVisitFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {


    // UI
    private Activity activity;
    /**
     * Reset to the top after the parts list or the contact list loads. Both lists are MyListView
     * instances inside this scroll view, so new rows change the content height.
     */
    private ScrollView scrollView;
    /**
     * onResume, startVisit and endVisit switch the start and end layouts as a pair with the two
     * ripple buttons, so only one side is shown at a time. applyVisitRule shows or hides the
     * reason, meet-with, chance, contract and target rows together with their divider images, and
     * contactLayout follows the parts and contact replies.
     */
    private LinearLayout startLayout, endLayout, customerLayout, ruleLayout, reasonLayout, meetWithLayout, chanceLayout, contractLayout, targetLayout, contactLayout;
    private ImageView refreshImage, endRefreshImage, reasonLine, meetWithLine, chanceLine, contractLine, targetLine, listLine;
    /**
     * partsList holds the follow-up items loaded by loadParts after check-in. contactList holds
     * the meet-with contacts loaded by loadContacts. Both are indexed by click position in
     * onItemClick.
     */
    private MyListView partsList, contactList;
    private TextView customerText, checkinTimeText, startCustomerText, startAddressNameText, addressText, endAddressText,
            startButton, endButton, reasonText, meetWithText, chanceText, contractText;
    private MaterialRippleLayout startRipple, endRipple;
    private EditText targetEdit;
    /**
     * startRotate reassigns this on every call. A spin is stopped by clearAnimation on the view in
     * stopRotate, not through this field.
     */
    private Animation rotateAnimation = null;
    // 数据
    private AsyncHttpClient httpClient;
    /**
     * Holds the visit state shared with other screens and the "visitrule" JSON that drives
     * applyVisitRule and checkStartConditions. It also holds the product id, token and model id
     * that every request here sends.
     */
    private PrefsStore cache;
    private IDaoweiApplication app;
    private LoadingDialog loadingDialog;
    /**
     * Started by onResume when no recent fix exists, and by refreshLocation. Stopped in onPause,
     * and by locationHandler once it gets a GPS-type fix or reaches the retry cap.
     */
    private LocationHelper locationService;
    // 拜访类别
    private int visitMode;
    // 定位BroadcastReceiver
    private LocationReceiver locationReceiver;
    /**
     * The message code LocationReceiver posts to locationHandler. It must match the case label in
     * handleMessage, or fixes would update nothing.
     */
    private final int locationWhat = 31;
    /**
     * The latest fix, copied from the application object. It stays null until a fix arrives or
     * onResume reuses a recent one. While it is null, check-in fails checkStartConditions and the
     * check-out tap shows a no-location toast.
     */
    private BDLocation location;
    // 0没有拜访，1正在拜访
    private int visitState = -1;
    // 定位处理
    private int locationRetries = 0;
    // 变量
    private SelectPhoneCustomerItemBean selectedCustomer;
    /**
     * An empty customerId means no customer has been committed. The meet-with, chance and contract
     * taps check it, and so does checkStartConditions. selectedCustomer holds the full picked
     * customer and is read again at check-in to write the visit cache. onCustomerSelected compares
     * the new pick with the old customerId before overwriting it, so customerId must still hold
     * the previous customer at that point.
     */
    private String customerId, locationId;
    /**
     * Request codes for startActivityForResult. onActivityResult tells the returns apart only by
     * these values, so each must stay distinct. The multi-select meet-with picker launches and
     * returns under targetRequest, not anything tied to the target field.
     */
    private final int customerRequest = 32;
    private final int reasonRequest = 33;
    private final int meetWithRequest = 34;
    private final int chanceRequest = 35;
    private final int contractRequest = 36;
    private final int targetRequest = 37;
    /**
     * Coordinates of the selected customer. They are copied from each picked or passed-in customer
     * and written into "visitdatacache" at check-in. The "0" strings stand until a customer is
     * set.
     */
    private String latitude = "0", longitude = "0";
    /**
     * Parallel id and name lists from the multi-select meet-with picker, kept at matching indexes.
     * Both are passed back to the picker so it can show the earlier choice. onCustomerSelected
     * clears both when the customer changes, and resetForm clears both after check-in.
     */
    private ArrayList<String> customerIds = new ArrayList<>(), customerNames = new ArrayList<>();
    /**
     * Parallel lists from the reason picker. The names are shown joined by " | ", and startVisit
     * sends the ids joined by ",". An empty id list fails checkStartConditions when the rule makes
     * the reason field required.
     */
    private ArrayList<String> reasonIds = new ArrayList<>(), reasonNames = new ArrayList<>();
    /**
     * meetWithId holds either one id from the single-select picker or a comma list from the
     * multi-select picker. chanceId and contractId come from their list screens. targetDesc is a
     * pending text for targetEdit; applyVisitRule applies it once and then clears it.
     */
    private String meetWithId, chanceId, contractId, targetDesc;
    /**
     * Copied from getArguments in onCreate. onCreate runs before onCreateView, so the launch flag
     * and bean are already available when the views are built.
     */
    private Bundle arguments;
    /**
     * Replaced as a whole by loadParts and read by click position in onItemClick. The adapter is
     * given this same list so the positions line up.
     */
    private List<DoorVisitExtraBean> partsItems = new ArrayList<>();
    private DoorVisitExtraAdapter partsAdapter;
    /**
     * Replaced by loadContacts and read by click position when a contact row is tapped.
     */
    private List<ConnectionInfoBean> contacts = new ArrayList<>();
    private ConnectionInfoAdapter contactAdapter;
    // 通讯
    private StatusChangeReceiver statusReceiver;

    /**
     * Keeps the host as an Activity. Every toast, receiver registration, dialog and request below
     * goes through this field, so the cast assumes the fragment is hosted by an Activity.
     */
    @Override
    public void onAttach(Context context) {
        activity = (Activity) context;
        super.onAttach(context);
    }

    /**
     * Inflates and wires the views, creates the helpers and adapters, then may pre-fill the
     * customer from a launch bean chosen by the "flag" argument (1 to 4). Prefilling is skipped
     * while the cache says a visit is running, because onResume will then show the end screen for
     * the cached visit. Screen switching and rule rows are left to onResume.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_interviewvisit_fragment, container, false);

        // 数据初始化
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        cache = new PrefsStore(activity, "IDaoweiV7");
        loadingDialog = LoadingDialog.createDialog(activity);

        // UI初始化
        scrollView = (ScrollView) view.findViewById(R.id.interviewvisit_sv);
        startLayout = (LinearLayout) view.findViewById(R.id.interviewvisit_ll_start);
        customerLayout = (LinearLayout) view.findViewById(R.id.interviewvisit_ll_customer);
        endLayout = (LinearLayout) view.findViewById(R.id.interviewvisit_ll_end);
        customerText = (TextView) view.findViewById(R.id.interviewvisit_tv_customer);
        checkinTimeText = (TextView) view.findViewById(R.id.interviewvisit_tv_checkin_time);
        startCustomerText = (TextView) view.findViewById(R.id.interviewvisit_tv_startcustomer);
        startAddressNameText = (TextView) view.findViewById(R.id.interviewvisit_tv_start_addressname);
        addressText = (TextView) view.findViewById(R.id.interviewvisit_tv_address);
        endAddressText = (TextView) view.findViewById(R.id.interviewvisit_tv_end_address);
        startButton = (TextView) view.findViewById(R.id.interviewvisit_tv_start);
        endButton = (TextView) view.findViewById(R.id.interviewvisit_tv_end);
        startRipple = (MaterialRippleLayout) view.findViewById(R.id.interviewvisit_mrl_start);
        endRipple = (MaterialRippleLayout) view.findViewById(R.id.interviewvisit_mrl_end);
        partsList = (MyListView) view.findViewById(R.id.interviewvisit_listview);
        contactList = (MyListView) view.findViewById(R.id.interviewvisit_contact_listview);
        refreshImage = (ImageView) view.findViewById(R.id.interviewvisit_iv_refresh);
        endRefreshImage = (ImageView) view.findViewById(R.id.interviewvisit_iv_end_refresh);
        ruleLayout = (LinearLayout) view.findViewById(R.id.interviewvisit_ll_start_rule);
        reasonLayout = (LinearLayout) view.findViewById(R.id.interviewvisit_ll_reason);
        meetWithLayout = (LinearLayout) view.findViewById(R.id.interviewvisit_ll_meetwith);
        chanceLayout = (LinearLayout) view.findViewById(R.id.interviewvisit_ll_chance);
        contractLayout = (LinearLayout) view.findViewById(R.id.interviewvisit_ll_contract);
        targetLayout = (LinearLayout) view.findViewById(R.id.interviewvisit_ll_target);
        contactLayout = (LinearLayout) view.findViewById(R.id.interviewvisit_ll_contact);
        reasonText = (TextView) view.findViewById(R.id.interviewvisit_tv_reason);
        meetWithText = (TextView) view.findViewById(R.id.interviewvisit_tv_meetwith);
        chanceText = (TextView) view.findViewById(R.id.interviewvisit_tv_chance);
        contractText = (TextView) view.findViewById(R.id.interviewvisit_tv_contract);
        reasonLine = (ImageView) view.findViewById(R.id.interviewvisit_iv_reason_line);
        meetWithLine = (ImageView) view.findViewById(R.id.interviewvisit_iv_meetwith_line);
        chanceLine = (ImageView) view.findViewById(R.id.interviewvisit_iv_chance_line);
        contractLine = (ImageView) view.findViewById(R.id.interviewvisit_iv_contract_line);
        targetLine = (ImageView) view.findViewById(R.id.interviewvisit_iv_target_line);
        listLine = (ImageView) view.findViewById(R.id.interviewvisit_listview_line);
        targetEdit = (EditText) view.findViewById(R.id.interviewvisit_et_tergat);

        // 设置监听
        customerLayout.setOnClickListener(new ActivityClickListener(this));
        reasonLayout.setOnClickListener(new ActivityClickListener(this));
        startButton.setOnClickListener(new ActivityClickListener(this));
        endButton.setOnClickListener(new ActivityClickListener(this));
        refreshImage.setOnClickListener(new ActivityClickListener(this));
        endRefreshImage.setOnClickListener(new ActivityClickListener(this));
        reasonLayout.setOnClickListener(new ActivityClickListener(this));
        meetWithLayout.setOnClickListener(new ActivityClickListener(this));
        chanceLayout.setOnClickListener(new ActivityClickListener(this));
        contractLayout.setOnClickListener(new ActivityClickListener(this));
        partsList.setOnItemClickListener(new ItemClickListener(this));
        contactList.setOnItemClickListener(new ItemClickListener(this));

        // 定位数据
        app = (IDaoweiApplication) activity.getApplication();
        // The helper and LocationReceiver share the application object: the receiver reads each
        // fix back through app.getLocation(), and onResume checks app.getLocationTime() to decide
        // whether a new location run is needed.
        locationService = new LocationHelper(activity.getApplicationContext(), app, null);

        // 拜访数据
        partsAdapter = new DoorVisitExtraAdapter(activity);
        // Both adapters are created once here. loadParts and loadContacts only swap their items
        // and re-set them on the lists.
        contactAdapter = new ConnectionInfoAdapter(activity, 0);

        // 获取拜访状态
        visitState = cache.getInt("visitexceptioncache");

        // visitState has just been read from the cache; it starts at -1 and onResume and
        // StatusChangeReceiver read it again later. While it equals 1, every flag below leaves the
        // form empty, so a passed-in customer cannot replace the one in the running visit.
        if (arguments != null) {
            int flag = arguments.getInt("flag", 0);
            // Each flag maps a different source bean into SelectPhoneCustomerItemBean, with its
            // own field order. Flags 2 to 4 fill the fields their source lacks with "" or "0". Any
            // other flag leaves the form empty.
            switch (flag) {
                // 从客户信息跳转
                case 1:
                    if (visitState != 1) {
                        CustomerInfoBean customerInfoBean = (CustomerInfoBean) arguments.getSerializable("bean");
                        selectedCustomer = new SelectPhoneCustomerItemBean(customerInfoBean.customer_id, customerInfoBean.customer_name,
                                customerInfoBean.address, customerInfoBean.cs_name, "", 0,
                                String.valueOf(customerInfoBean.cs_lat), String.valueOf(customerInfoBean.cs_lng),
                                String.valueOf(customerInfoBean.bd_lat), String.valueOf(customerInfoBean.bd_lng),
                                "", customerInfoBean.levelName, "", String.valueOf(customerInfoBean.vphone_num),
                                String.valueOf(customerInfoBean.checkin_num), customerInfoBean.creat_date, customerInfoBean.industry_name,
                                customerInfoBean.remark, customerInfoBean.cs_type_name, customerInfoBean.cs_type2_name,
                                customerInfoBean.cs_type3_name, customerInfoBean.area_name, customerInfoBean.project_name,
                                customerInfoBean.province_name, customerInfoBean.city_name, customerInfoBean.code,
                                customerInfoBean.cs_intro, customerInfoBean.cs_tele, customerInfoBean.cs_fax,
                                customerInfoBean.cs_website, customerInfoBean.cs_employ, customerInfoBean.cs_income,
                                customerInfoBean.contact_num, "", customerInfoBean.cs_location_name,
                                customerInfoBean.cs_location_id, customerInfoBean.cs_location_type, null);
                        customerId = selectedCustomer.customer_id;
                        locationId = selectedCustomer.cs_location_id;
                        latitude = selectedCustomer.cs_lat;
                        longitude = selectedCustomer.cs_lng;
                        // A location of type 1 shows just the customer name. Any other type
                        // appends " - " and the location name, e.g. "Name - Site", so the user can
                        // tell two locations of one customer apart.
                        if (selectedCustomer.cs_location_type == 1) {
                            customerText.setText(selectedCustomer.customer_name);
                        } else {
                            customerText.setText(selectedCustomer.customer_name + " - " + selectedCustomer.cs_location_name);
                        }

                        // Fetches today's plan target for this customer and location. The reply
                        // sets targetDesc and reruns applyVisitRule, which fills targetEdit if the
                        // target row is visible.
                        loadTargetDesc(customerId, locationId);
                    }
                    break;
                // 从名片跳转
                case 2:
                    if (visitState != 1) {
                        CardVisitCustomerListItemBean customerListItemBean = (CardVisitCustomerListItemBean) arguments.getSerializable("bean");
                        selectedCustomer = new SelectPhoneCustomerItemBean(customerListItemBean.customer_id, customerListItemBean.customer_name,
                                customerListItemBean.address, "", "", 0,
                                customerListItemBean.cs_lat, customerListItemBean.cs_lng,
                                customerListItemBean.bd_lat, customerListItemBean.bd_lng,
                                "", "0", "0", "0",
                                "", "", "", "",
                                "", "", "", "",
                                "", "", "", "",
                                "", "", "", "",
                                "", "", "", "",
                                customerListItemBean.cs_location_name, customerListItemBean.cs_location_id, customerListItemBean.cs_location_type, null);
                        customerId = selectedCustomer.customer_id;
                        locationId = selectedCustomer.cs_location_id;
                        latitude = selectedCustomer.cs_lat;
                        longitude = selectedCustomer.cs_lng;
                        if (selectedCustomer.cs_location_type == 1) {
                            customerText.setText(selectedCustomer.customer_name);
                        } else {
                            customerText.setText(selectedCustomer.customer_name + " - " + selectedCustomer.cs_location_name);
                        }

                        loadTargetDesc(customerId, locationId);
                    }
                    break;
                // 从拜访计划跳转
                case 3:
                    if (visitState != 1) {
                        VisitPlanItemBean visitPlanItemBean = (VisitPlanItemBean) arguments.getSerializable("bean");
                        selectedCustomer = new SelectPhoneCustomerItemBean(visitPlanItemBean.basic.customer_id, visitPlanItemBean.basic.customer_name,
                                visitPlanItemBean.basic.address, "", "", 0,
                                visitPlanItemBean.basic.cs_lat, visitPlanItemBean.basic.cs_lng,
                                visitPlanItemBean.basic.bd_lat, visitPlanItemBean.basic.bd_lng,
                                "", "0", "0", "0",
                                "", "", "", "",
                                "", "", "", "",
                                "", "", "", "",
                                "", "", "", "",
                                "", "", "", "",
                                visitPlanItemBean.basic.cs_location_name, visitPlanItemBean.basic.cs_location_id, visitPlanItemBean.basic.cs_location_type, null);
                        customerId = selectedCustomer.customer_id;
                        locationId = selectedCustomer.cs_location_id;
                        latitude = selectedCustomer.cs_lat;
                        longitude = selectedCustomer.cs_lng;
                        // A launch from a visit plan already carries the plan's target text, so no
                        // loadTargetDesc request is made. The next applyVisitRule, at the latest
                        // in onResume, copies the text into targetEdit.
                        targetDesc = visitPlanItemBean.target_desc;
                        if (selectedCustomer.cs_location_type == 1) {
                            customerText.setText(selectedCustomer.customer_name);
                        } else {
                            customerText.setText(selectedCustomer.customer_name + " - " + selectedCustomer.cs_location_name);
                        }
                    }
                    break;
                // 从客户列表跳转
                case 4:
                    if (visitState != 1) {
                        SelectCustomerItemBean selectCustomerItemBean = (SelectCustomerItemBean) arguments.getSerializable("bean");
                        selectedCustomer = new SelectPhoneCustomerItemBean(selectCustomerItemBean.customer_id, selectCustomerItemBean.customer_name,
                                selectCustomerItemBean.address, "", "", 0,
                                selectCustomerItemBean.cs_lat, selectCustomerItemBean.cs_lng,
                                selectCustomerItemBean.bd_lat, selectCustomerItemBean.bd_lng,
                                "", "0", "0", "0",
                                "", "", "", "",
                                "", "", "", "",
                                "", "", "", "",
                                "", "", "", "",
                                "", "", "", "",
                                selectCustomerItemBean.cs_location_name, selectCustomerItemBean.cs_location_id, selectCustomerItemBean.cs_location_type, null);
                        customerId = selectedCustomer.customer_id;
                        locationId = selectedCustomer.cs_location_id;
                        latitude = selectedCustomer.cs_lat;
                        longitude = selectedCustomer.cs_lng;
                        if (selectedCustomer.cs_location_type == 1) {
                            customerText.setText(selectedCustomer.customer_name);
                        } else {
                            customerText.setText(selectedCustomer.customer_name + " - " + selectedCustomer.cs_location_name);
                        }

                        loadTargetDesc(customerId, locationId);
                    }
                    break;
                default:
                    break;
            }
        }

        return view;
    }


    /**
     * Creates a fragment whose arguments are a copy of the intent's extras.
     */
    public static InterViewVisitFragment newInstance(Intent intent) {
        InterViewVisitFragment fragment = new InterViewVisitFragment();
        // Without extras the fragment gets no arguments, so onCreate leaves arguments null and
        // onCreateView skips prefilling.
        if (intent.getExtras() != null) {
            fragment.setArguments(new Bundle(intent.getExtras()));
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            arguments = getArguments();
        }
    }

    /**
     * Registered here and unregistered in onDestroyView, not around pause and resume. This keeps
     * visitState in step with status broadcasts even while another screen is on top.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        registerStatusReceiver();

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Branches on request code and on data being non-null. resultCode is not checked, so any
     * return that carries an Intent is applied, and a return without data falls through to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == customerRequest && data != null) {
            selectedCustomer = (SelectPhoneCustomerItemBean) data.getSerializableExtra("bean");
            latitude = selectedCustomer.cs_lat;
            longitude = selectedCustomer.cs_lng;
            if (selectedCustomer.cs_location_type == 1) {
                customerText.setText(selectedCustomer.customer_name);
            } else {
                customerText.setText(selectedCustomer.customer_name + " - " + selectedCustomer.cs_location_name);
            }
            // Runs after the coordinates and label are updated but before customerId changes.
            // onCustomerSelected compares the new id against the old customerId to decide whether
            // to clear the dependent picks.
            onCustomerSelected();
        } else if (requestCode == reasonRequest && data != null) {
            reasonIds = data.getStringArrayListExtra("idlist");
            reasonNames = data.getStringArrayListExtra("namelist");
            StringBuilder reasonBuild = new StringBuilder();
            // Names are joined with " | " and no separator before the first one. For example,
            // ["A","B","C"] becomes "A | B | C", and an empty list gives "".
            for (int i = 0; i < reasonNames.size(); i++) {
                if (i == 0) {
                    reasonBuild.append(reasonNames.get(i));
                } else {
                    reasonBuild.append(" | " + reasonNames.get(i));
                }
            }
            reasonText.setText(reasonBuild.toString());
        } else if (requestCode == targetRequest && data != null) {
            // The result of the multi-select meet-with picker. Names joined by "," fill
            // meetWithText, and ids joined by "," become meetWithId. For example, ids ["7","9"]
            // give "7,9". The lists are replaced by the returned ones, so an empty selection
            // clears both.
            customerIds = data.getStringArrayListExtra("cidlist");
            customerNames = data.getStringArrayListExtra("cnamelist");
            StringBuffer cbuffer = new StringBuffer();
            StringBuffer cIdBuffer = new StringBuffer();
            for (int i = 0; i < customerNames.size(); i++) {
                if (i > 0) {
                    cbuffer.append(",");
                    cbuffer.append(customerNames.get(i));
                } else {
                    cbuffer.append(customerNames.get(i));
                }
            }
            meetWithText.setText(cbuffer.toString());

            for (int i = 0; i < customerIds.size(); i++) {
                if (i > 0) {
                    cIdBuffer.append(",");
                    cIdBuffer.append(customerIds.get(i));
                } else {
                    cIdBuffer.append(customerIds.get(i));
                }
            }
            meetWithId = cIdBuffer.toString();
        } else if (requestCode == meetWithRequest && data != null) {
            // The single-select picker replaces meetWithId with one id. customerIds and
            // customerNames keep whatever an earlier multi-select left in them.
            meetWithId = data.getStringExtra("id");
            meetWithText.setText(data.getStringExtra("name"));
        } else if (requestCode == chanceRequest && data != null) {
            chanceId = data.getStringExtra("chanceid");
            chanceText.setText(data.getStringExtra("chancename"));
        } else if (requestCode == contractRequest && data != null) {
            contractId = data.getStringExtra("contractid");
            contractText.setText(data.getStringExtra("contractname"));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The customer and reason pickers open at any time. The meet-with, chance and contract pickers
     * need a committed customerId and show a hint toast otherwise. Start and end taps run their
     * own checks before any request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 客户
            case R.id.interviewvisit_ll_customer:
                Intent intent = new Intent(activity, SelectPhoneCustomerActivity.class);
                startActivityForResult(intent, customerRequest);
                break;
            // 拜访原因
            case R.id.interviewvisit_ll_reason:
                Intent intent2 = new Intent(activity, CheckStatusActivity.class);
                intent2.putExtra("idlist", reasonIds);
                intent2.putExtra("namelist", reasonNames);
                startActivityForResult(intent2, reasonRequest);
                break;
            // 会见人/客户
            case R.id.interviewvisit_ll_meetwith:
                if (TextUtils.isEmpty(customerId)) {
                    ToastCompat.makeToast(activity, R.string.order_add_receiving_hint, Toast.LENGTH_SHORT).show();
                } else {
                    VisitFormBean visitFormBean = null;
                    try {
                        visitFormBean = JsonUtils.parseDataNamedObject(new JSONObject(cache.getString("visitrule")), "list", VisitFormBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Defaults to 2, the multi-select contact picker, when no rule is cached or
                    // parsing throws. With a rule, meetWithType is parsed as an int; a value of 2
                    // opens CheckCustomerContactActivity, and any other value opens the
                    // single-select SelectCustomerContactActivity under meetWithRequest.
                    int meetWithType = 2;
                    if (visitFormBean != null) {
                        meetWithType = Integer.parseInt(visitFormBean.meetwith.meetWithType);
                    }
                    if (meetWithType == 2) {
                        Intent intent3 = new Intent(activity, CheckCustomerContactActivity.class);
                        intent3.putExtra("customer_id", customerId);
                        intent3.putExtra("flag", 2);
                        intent3.putStringArrayListExtra("cidlist", customerIds);
                        intent3.putStringArrayListExtra("cnamelist", customerNames);
                        startActivityForResult(intent3, targetRequest);
                    } else {
                        Intent intent3 = new Intent(activity, SelectCustomerContactActivity.class);
                        intent3.putExtra("flag", 4);
                        intent3.putExtra("customerid", customerId);
                        startActivityForResult(intent3, meetWithRequest);
                    }
                }
                break;
            // 商机
            case R.id.interviewvisit_ll_chance:
                if (TextUtils.isEmpty(customerId)) {
                    ToastCompat.makeToast(activity, R.string.order_add_receiving_hint, Toast.LENGTH_SHORT).show();
                } else {
                    Intent chanceintent = new Intent(activity, SalesChanceListActivity.class);
                    chanceintent.putExtra("flag", 12);
                    chanceintent.putExtra("customerid", customerId);
                    chanceintent.putExtra("customername", selectedCustomer.customer_name);
                    startActivityForResult(chanceintent, chanceRequest);
                }
                break;
            // 合同
            case R.id.interviewvisit_ll_contract:
                if (TextUtils.isEmpty(customerId)) {
                    ToastCompat.makeToast(activity, R.string.order_add_receiving_hint, Toast.LENGTH_SHORT).show();
                } else {
                    Intent contractintent = new Intent(activity, SalesContractListActivity.class);
                    contractintent.putExtra("flag", 9);
                    contractintent.putExtra("customerid", customerId);
                    contractintent.putExtra("customername", selectedCustomer.customer_name);
                    startActivityForResult(contractintent, contractRequest);
                }
                break;
            // 获取定位
            case R.id.interviewvisit_iv_refresh:
                // visitMode is 0 while the start screen is shown and 1 on the end screen. It is
                // set before refreshLocation so the icon on the current screen is the one that
                // spins and, on the next fix, stops.
                visitMode = 0;
                refreshLocation();
                break;
            // 获取定位
            case R.id.interviewvisit_iv_end_refresh:
                visitMode = 1;
                refreshLocation();
                break;
            // 拜访开始
            case R.id.interviewvisit_tv_start:
                // The dialog appears and the button is disabled before validation, so repeated
                // taps cannot fire a second check-in while one is pending. If a check fails, both
                // are undone here. Otherwise startVisit restores them, in onFinish or in its
                // offline branch.
                AppUtils.showDialog(loadingDialog, activity);
                startButton.setEnabled(false);
                if (checkStartConditions()) {
                    startVisit();
                } else {
                    startButton.setEnabled(true);
                    AppUtils.dismissDialog(loadingDialog);
                }
                break;
            // 拜访结束
            case R.id.interviewvisit_tv_end:
                // Check-out needs a fix and a cached visit. With no cached visit the tap does
                // nothing and shows no toast. After a request starts, the button is re-enabled in
                // endVisit's onFinish or in its offline branch.
                if (location == null) {
                    ToastCompat.makeToast(activity, R.string.no_location, Toast.LENGTH_SHORT).show();
                } else {
                    VisitDataBean visitDataBean = JsonUtils.parseDataObjectFromString(cache.getString("visitdatacache"), VisitDataBean.class);
                    if (visitDataBean != null) {
                        AppUtils.showDialog(loadingDialog, activity);
                        endButton.setEnabled(false);
                        endVisit(visitDataBean);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both lists act on the visit cached at check-in, and their rows are found by position in
     * partsItems or contacts. Both must therefore match what the adapters show.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.interviewvisit_listview:
                VisitDataBean visitDataBean = JsonUtils.parseDataObjectFromString(cache.getString("visitdatacache"), VisitDataBean.class);
                if (visitDataBean != null) {
                    DoorVisitExtraBean partBean = partsItems.get(position);
                    // parts_type 1 marks a built-in action chosen by parts_content "0" to "3"; any
                    // other content maps to -1 and the tap does nothing. Any other parts_type
                    // treats parts_content as a table id ("tid") and opens TableAddActivity for
                    // this visit.
                    if (partBean.parts_type == 1) {
                        int type = -1;
                        switch (partBean.parts_content) {
                            // 拜访现场：0
                            case "0":
                                type = 0;
                                break;
                            // 拜访总结：1
                            case "1":
                                type = 1;
                                break;
                            // 指定客户：2
                            case "2":
                                type = 2;
                                break;
                            // 创建拜访计划：3
                            case "3":
                                type = 3;
                                break;
                            default:
                                type = -1;
                                break;
                        }
                        switch (type) {
                            case 0:
                                Intent intent = new Intent(activity, VisitLocaleActivity.class);
                                intent.putExtra("visit_id", visitDataBean.visit_id);
                                intent.putExtra("customer_name", visitDataBean.customer_name);
                                activity.startActivity(intent);
                                break;
                            case 1:
                                Intent summaryIntent = new Intent(activity, VisitSummeryActivity.class);
                                summaryIntent.putExtra("visit_id", visitDataBean.visit_id);
                                summaryIntent.putExtra("customer_id", visitDataBean.customer_id);
                                summaryIntent.putExtra("customer_name", visitDataBean.customer_name);
                                activity.startActivity(summaryIntent);
                                break;
                            case 2:
                                Intent customerIntent = new Intent(activity, SelectCustomerActivity.class);
                                customerIntent.putExtra("visit_id", visitDataBean.visit_id);
                                customerIntent.putExtra("flag", 4);
                                activity.startActivity(customerIntent);
                                break;
                            case 3:
                                // The picker starts at the current time. When
                                // AppUtils.isDateEarlier(today, chosen date) returns true, only
                                // the start-time notice is shown. Otherwise createPlan sends the
                                // chosen date for this visit's customer and location.
                                YmdPickerDialog ymdPickerDialog = new YmdPickerDialog(activity, System.currentTimeMillis());
                                ymdPickerDialog.setDateSetListener((view1, time) -> {
                                    String date = AppUtils.formatDate(Long.valueOf(time));
                                    if (AppUtils.isDateEarlier(AppUtils.getToday(), date)) {
                                        ToastCompat.makeToast(activity, R.string.plan_add_starttime_notice2, Toast.LENGTH_SHORT).show();
                                    } else {
                                        createPlan(date, visitDataBean.customer_id, visitDataBean.cs_location_id);
                                    }
                                });
                                ymdPickerDialog.show();
                                break;
                        }
                    } else {
                        Intent intent = new Intent(activity, TableAddActivity.class);
                        intent.putExtra("flag", 2);
                        intent.putExtra("tid", partBean.parts_content);
                        intent.putExtra("defined_visit_id", visitDataBean.visit_id);
                        activity.startActivity(intent);
                    }
                }
                break;
            case R.id.interviewvisit_contact_listview:
                // The cached visit supplies the visit_id passed to the contact details screen with
                // the tapped contact bean.
                VisitDataBean visitDataBean2 = JsonUtils.parseDataObjectFromString(cache.getString("visitdatacache"), VisitDataBean.class);
                Intent contactIntent = new Intent(activity, ContactMoreInfoActivity.class);
                contactIntent.putExtra("flag", 2);
                contactIntent.putExtra("bean", contacts.get(position));
                contactIntent.putExtra("visit_id", visitDataBean2.visit_id);
                activity.startActivity(contactIntent);
                break;
        }
    }

    /**
     * Rebuilds the screen from the cache every time it becomes visible, because a visit may have
     * started or ended on another screen. Only a running visit cached with visit_type 3 shows the
     * end screen here; any other state shows the start screen with visitMode 0.
     */
    @Override
    public void onResume() {
        visitState = cache.getInt("visitexceptioncache");
        VisitDataBean visitDataBean = JsonUtils.parseDataObjectFromString(cache.getString("visitdatacache"), VisitDataBean.class);
        if (visitState == 1 && visitDataBean != null && visitDataBean.visit_type == 3) {
            visitMode = 1;
            startLayout.setVisibility(View.GONE);
            endLayout.setVisibility(View.VISIBLE);
            startRipple.setVisibility(View.GONE);
            endRipple.setVisibility(View.VISIBLE);
            startCustomerText.setText(visitDataBean.customer_name);
            if (visitDataBean.cs_location_type != 1 && !TextUtils.isEmpty(visitDataBean.cs_location_name)) {
                startAddressNameText.setVisibility(View.VISIBLE);
                startAddressNameText.setText(visitDataBean.cs_location_name);
            } else {
                startAddressNameText.setVisibility(View.GONE);
            }
            checkinTimeText.setText(visitDataBean.checkin_time + " " + activity.getString(R.string.visit_end_title));
            loadParts(visitDataBean.visit_id, visitDataBean.customer_id);
        } else {
            visitMode = 0;
            startLayout.setVisibility(View.VISIBLE);
            endLayout.setVisibility(View.GONE);
            startRipple.setVisibility(View.VISIBLE);
            endRipple.setVisibility(View.GONE);
        }

        // Reapplied on every resume so rule changes in the cache take effect and any pending
        // targetDesc reaches targetEdit.
        applyVisitRule();

        // A fix that AppUtils.isWithinFiveMinutes accepts by app.getLocationTime() is reused, and
        // no location run starts. Otherwise the receiver is registered before startLocation, so a
        // broadcast sent right after the start is not missed.
        if (app.getLocation() != null && AppUtils.isWithinFiveMinutes(app.getLocationTime())) {
            location = app.getLocation();
            String address = LocationRecord.formatAddress(location);
            if (!TextUtils.isEmpty(address)) {
                addressText.setText(address);
                endAddressText.setText(address);
            } else {
                addressText.setText(R.string.visit_start_location_address_empty);
                endAddressText.setText(R.string.visit_end_location_address_empty);
            }
        } else {
            registerLocationReceiver();
            addressText.setText(R.string.locationing);
            endAddressText.setText(R.string.locationing);
            if (visitMode == 0) {
                startRotate(refreshImage);
            } else {
                startRotate(endRefreshImage);
            }
            locationService.setMode(0);
            locationService.startLocation();
        }
        super.onResume();
    }

    /**
     * Undoes what a resume may have started: the loading dialog, the in-flight requests for this
     * activity, the keyboard, the location receiver and the location service. The status receiver
     * stays registered until onDestroyView.
     */
    @Override
    public void onPause() {
        AppUtils.dismissDialog(loadingDialog);
        httpClient.cancelRequests(activity, true);
        AppUtils.hideKeyboard(activity);
        unregisterLocationReceiver();
        locationService.stopLocation(0);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        unregisterStatusReceiver();
        super.onDestroyView();
    }

    /**
     * The null guard prevents a second registration of the same receiver. startVisit and endVisit
     * send this same action string after changing the cache.
     */
    private void registerStatusReceiver() {
        if (statusReceiver == null) {
            statusReceiver = new StatusChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.pelvelix.idaoweiv7.visit.status.change");
            activity.registerReceiver(statusReceiver, filter);
        }
    }

    /**
     * A rule field equal to "0" hides its row and divider; any other value shows it. If all five
     * fields are "0", the whole rule block is hidden instead. When no rule can be parsed, every
     * row is shown except contract. checkStartConditions reads the same cached rule, so the
     * visible rows and the required fields come from one source.
     */
    private void applyVisitRule() {
        VisitFormBean visitFormBean = null;
        try {
            visitFormBean = JsonUtils.parseDataNamedObject(new JSONObject(cache.getString("visitrule")), "list", VisitFormBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (visitFormBean != null) {
            if ("0".equals(visitFormBean.activity) && "0".equals(visitFormBean.meetwith.meetWithStatus) && "0".equals(visitFormBean.chance) &&
                    "0".equals(visitFormBean.contract) && "0".equals(visitFormBean.target)) {
                ruleLayout.setVisibility(View.GONE);
            } else {
                ruleLayout.setVisibility(View.VISIBLE);
                if ("0".equals(visitFormBean.activity)) {
                    reasonLayout.setVisibility(View.GONE);
                    reasonLine.setVisibility(View.GONE);
                } else {
                    reasonLayout.setVisibility(View.VISIBLE);
                    reasonLine.setVisibility(View.VISIBLE);
                }
                if ("0".equals(visitFormBean.meetwith.meetWithStatus)) {
                    meetWithLine.setVisibility(View.GONE);
                    meetWithLayout.setVisibility(View.GONE);
                } else {
                    meetWithLine.setVisibility(View.VISIBLE);
                    meetWithLayout.setVisibility(View.VISIBLE);
                }
                if ("0".equals(visitFormBean.chance)) {
                    chanceLine.setVisibility(View.GONE);
                    chanceLayout.setVisibility(View.GONE);
                } else {
                    chanceLine.setVisibility(View.VISIBLE);
                    chanceLayout.setVisibility(View.VISIBLE);
                }
                if ("0".equals(visitFormBean.contract)) {
                    contractLine.setVisibility(View.GONE);
                    contractLayout.setVisibility(View.GONE);
                } else {
                    contractLine.setVisibility(View.VISIBLE);
                    contractLayout.setVisibility(View.VISIBLE);
                }
                if ("0".equals(visitFormBean.target)) {
                    targetLine.setVisibility(View.GONE);
                    targetLayout.setVisibility(View.GONE);
                } else {
                    targetLine.setVisibility(View.VISIBLE);
                    targetLayout.setVisibility(View.VISIBLE);
                    // targetEdit is only overwritten when a pending target exists, so text the
                    // user typed survives later resumes.
                    if (!TextUtils.isEmpty(targetDesc)) {
                        targetEdit.setText(targetDesc);
                    }
                }
            }
        } else {
            ruleLayout.setVisibility(View.VISIBLE);
            reasonLine.setVisibility(View.VISIBLE);
            reasonLayout.setVisibility(View.VISIBLE);
            meetWithLine.setVisibility(View.VISIBLE);
            meetWithLayout.setVisibility(View.VISIBLE);
            chanceLine.setVisibility(View.VISIBLE);
            chanceLayout.setVisibility(View.VISIBLE);
            contractLine.setVisibility(View.GONE);
            contractLayout.setVisibility(View.GONE);
            targetLine.setVisibility(View.VISIBLE);
            targetLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(targetDesc)) {
                targetEdit.setText(targetDesc);
            }
        }
        // Cleared on every call, including when the target row is hidden or the whole block is
        // gone. A target from a plan or from loadTargetDesc is therefore applied at most once.
        targetDesc = "";
    }

    /**
     * The checks run in a fixed order and stop at the first failure, which shows its own toast. A
     * running visit of visit_type 1 blocks first, then a missing customer, then a missing fix.
     * Only if a rule is cached, each field whose rule value is "1" must then be filled: meet-with,
     * reason, chance, contract and target, in that order. For example, chance "1" with an empty
     * chanceId fails with the chance hint, even if contract is also empty.
     */
    private boolean checkStartConditions() {
        VisitDataBean visitDataBean = JsonUtils.parseDataObjectFromString(cache.getString("visitdatacache"), VisitDataBean.class);
        VisitFormBean visitFormBean = null;
        try {
            visitFormBean = JsonUtils.parseDataNamedObject(new JSONObject(cache.getString("visitrule")), "list", VisitFormBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (visitState == 1 && visitDataBean != null && visitDataBean.visit_type == 1) {
            ToastCompat.makeToast(activity, R.string.doorvisit_ing, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if (TextUtils.isEmpty(customerId)) {
                ToastCompat.makeToast(activity, R.string.visit_customer_hint, Toast.LENGTH_SHORT).show();
                return false;
            } else if (location == null) {
                ToastCompat.makeToast(activity, R.string.no_location, Toast.LENGTH_SHORT).show();
                return false;
            } else {
                if (visitFormBean != null) {
                    if ("1".equals(visitFormBean.meetwith.meetWithStatus) && TextUtils.isEmpty(meetWithId)) {
                        ToastCompat.makeToast(activity, R.string.visit_select_meetwith, Toast.LENGTH_SHORT).show();
                        return false;
                    } else if ("1".equals(visitFormBean.activity) && reasonIds.size() == 0) {
                        ToastCompat.makeToast(activity, R.string.visit_select_reason, Toast.LENGTH_SHORT).show();
                        return false;
                    } else if ("1".equals(visitFormBean.chance) && TextUtils.isEmpty(chanceId)) {
                        ToastCompat.makeToast(activity, R.string.visit_select_chance, Toast.LENGTH_SHORT).show();
                        return false;
                    } else if ("1".equals(visitFormBean.contract) && TextUtils.isEmpty(contractId)) {
                        ToastCompat.makeToast(activity, R.string.visit_select_contract, Toast.LENGTH_SHORT).show();
                        return false;
                    } else if ("1".equals(visitFormBean.target) && TextUtils.isEmpty(targetEdit.getText().toString().trim())) {
                        ToastCompat.makeToast(activity, R.string.visit_result_text, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * The field is set back to null after unregistering, so a later register creates a fresh
     * receiver and a second unregister does nothing. onPause and locationHandler both call this.
     */
    private void unregisterLocationReceiver() {
        if (locationReceiver != null) {
            activity.unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
    }

    private void unregisterStatusReceiver() {
        if (statusReceiver != null) {
            activity.unregisterReceiver(statusReceiver);
            statusReceiver = null;
        }
    }

    /**
     * Also receives this fragment's own broadcasts from startVisit and endVisit. It only re-reads
     * visitState; the views change in those callbacks or on the next onResume.
     */
    private class StatusChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.pelvelix.idaoweiv7.visit.status.change")) {
                visitState = cache.getInt("visitexceptioncache");
            }
        }
    }

    /**
     * Ignores the broadcast while the application holds no fix. Otherwise it copies the fix into
     * location and leaves all view work to locationHandler.
     */
    private class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.pelvelix.idaoweiv7.location")) {
                if (app.getLocation() != null) {
                    location = app.getLocation();
                    locationHandler.sendEmptyMessage(locationWhat);
                }
            }
        }
    }

    /**
     * Created when the fragment's fields are initialised, so it posts to the looper of the thread
     * that constructed the fragment.
     */
    @SuppressLint("HandlerLeak")
    private Handler locationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case locationWhat:
                    // Stamps the time of this fix, so onResume can reuse app.getLocation() while
                    // AppUtils.isWithinFiveMinutes accepts it, instead of starting a new run.
                    app.setLocationTime(System.currentTimeMillis());

                    // The same address goes into both the start and the end view, so whichever
                    // screen is shown is up to date. When no address can be formatted, each view
                    // shows its own "address empty" text.
                    String address = LocationRecord.formatAddress(location);
                    if (!TextUtils.isEmpty(address)) {
                        addressText.setText(address);
                        endAddressText.setText(address);
                    } else {
                        addressText.setText(R.string.visit_start_location_address_empty);
                        endAddressText.setText(R.string.visit_end_location_address_empty);
                    }
                    if (visitMode == 0) {
                        stopRotate(refreshImage);
                    } else {
                        stopRotate(endRefreshImage);
                    }
                    // 第一次回调不计数，之后定位成功(61)或超过10次即停止定位
                    if (locationRetries == 0) {
                        locationRetries++;
                    } else {
                        // Tracing the count: the first callback only sets it to 1. From the second
                        // callback on, a GPS-type fix (BDLocation.TypeGpsLocation) stops the run;
                        // otherwise callbacks 2 to 10 raise the count to 10, and callback 11 stops
                        // the run. So without a GPS fix a run updates the address at most eleven
                        // times. Each stop resets the count to 0 and unregisters the receiver.
                        if (location.getLocType() == BDLocation.TypeGpsLocation) {
                            unregisterLocationReceiver();
                            locationService.stopLocation(0);
                            locationRetries = 0;
                        } else if (locationRetries < 10) {
                            locationRetries++;
                        } else {
                            unregisterLocationReceiver();
                            locationService.stopLocation(0);
                            locationRetries = 0;
                        }
                    }

                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The null guard keeps onResume and refreshLocation from registering a second receiver while
     * one is active.
     */
    private void registerLocationReceiver() {
        if (locationReceiver == null) {
            locationReceiver = new LocationReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.pelvelix.idaoweiv7.location");
            activity.registerReceiver(locationReceiver, filter);
        }
    }

    private void refreshLocation() {
        // 重置定位次数
        locationRetries = 0;
        // The count was reset just above, so a manual refresh gets the full retry budget even if a
        // run is still going. The guarded register reuses an existing receiver.
        registerLocationReceiver();
        addressText.setText(R.string.locationing);
        endAddressText.setText(R.string.locationing);
        if (visitMode == 0) {
            startRotate(refreshImage);
        } else {
            startRotate(endRefreshImage);
        }
        locationService.setMode(0);
        locationService.startLocation();
    }

    /**
     * Null-safe. clearAnimation ends the spin that startRotate began on the same view.
     */
    private void stopRotate(ImageView imageView) {
        if (imageView != null) {
            imageView.clearAnimation();
        }
    }

    /**
     * A different customer voids the meet-with, chance and contract picks, because they belong to
     * the old customer, and fetches the new customer's plan target. The reason picks are kept.
     * Picking the same customer again keeps everything. targetDesc is cleared either way before
     * the asynchronous target reply can set it again.
     */
    private void onCustomerSelected() {
        if (!selectedCustomer.customer_id.equals(customerId)) {
            meetWithText.setText("");
            chanceText.setText("");
            contractText.setText("");
            customerNames.clear();
            customerIds.clear();
            meetWithId = "";
            chanceId = "";
            contractId = "";

            loadTargetDesc(selectedCustomer.customer_id, selectedCustomer.cs_location_id);
        }
        targetDesc = "";
        customerId = selectedCustomer.customer_id;
        locationId = selectedCustomer.cs_location_id;
    }

    /**
     * Clears every form field and pick after a successful check-in, so the next visit starts
     * empty. The selected customer, customerId and locationId are left as they are.
     */
    private void resetForm() {
        reasonText.setText("");
        meetWithText.setText("");
        chanceText.setText("");
        contractText.setText("");
        targetEdit.setText("");
        customerNames.clear();
        customerIds.clear();
        reasonIds.clear();
        reasonNames.clear();
        meetWithId = "";
        chanceId = "";
        contractId = "";
    }

    /**
     * Sends the check-in request. It relies on checkStartConditions having passed, so customerId
     * and location are set. On success it writes the visit into the cache, broadcasts the change
     * and switches to the end screen. Offline, it only restores the button and the dialog.
     */
    private void startVisit() {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();

            // 客户定位记录
            LocationRecord locationRecord = new LocationRecord();
            // Builds a record from the current fix and cached values; its toString is sent as the
            // "data" field.
            locationRecord = locationRecord.recordLocation(location, cache);

            params.put("customer_id", customerId);
            params.put("customer_location_id", locationId);
            // Reason ids are joined with ",", e.g. ["3","5"] gives "3,5". The field is left out
            // when no reason is picked; empty target, meet-with, chance and contract values are
            // left out the same way.
            if (reasonIds.size() != 0) {
                StringBuilder reasonBuild = new StringBuilder();
                for (int i = 0; i < reasonIds.size(); i++) {
                    if (i == 0) {
                        reasonBuild.append(reasonIds.get(i));
                    } else {
                        reasonBuild.append("," + reasonIds.get(i));
                    }
                }
                params.put("activity_id", reasonBuild.toString());
            }
            String targetString = targetEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(targetString)) {
                params.put("target_desc", targetString);
            }
            if (!TextUtils.isEmpty(meetWithId)) {
                params.put("meetwith", meetWithId);
            }
            if (!TextUtils.isEmpty(chanceId)) {
                params.put("chance_id", chanceId);
            }
            if (!TextUtils.isEmpty(contractId)) {
                params.put("contract_id", contractId);
            }
            params.put("location_lat", String.valueOf(location.getLatitude()));
            params.put("location_lng", String.valueOf(location.getLongitude()));
            params.put("data", locationRecord.toString());
            params.put("offset", "0");
            // visit_type "3" is the value onResume looks for in the cache to show the end screen.
            // The other fixed fields are sent as given.
            params.put("visit_type", "3");
            params.put("is_check_last", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", cache.getString("productid"));
            // The token field is the cached token followed by the cached model id, as in every
            // request in this class.
            params.put("token", cache.getString("token") + cache.getString("modelid"));

            // Cookies from the persistent store are formatted into one header string and passed
            // with the request.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(activity);

            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.visitAddUrl, cookieSpecBase.formatCookies(myCookieStore.getCookies()), params, null, new JsonHttpResponseHandler(activity) {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            VisitCheckinBean visitCheckinBean = JsonUtils.parseDataObject(response, VisitCheckinBean.class);
                            // Only a positive visit_id counts as a successful check-in. A missing
                            // bean or an id of 0 shows the data-failure toast and leaves the form
                            // and the cache unchanged.
                            if (visitCheckinBean != null && visitCheckinBean.visit_id > 0) {
                                resetForm();
                                try {
                                    // The visit fields are stored under a "data" key in
                                    // "visitdatacache". onResume, onClick, onItemClick and
                                    // createPlan read this key back through
                                    // JsonUtils.parseDataObjectFromString. visit_type 3 is what
                                    // makes onResume show the end screen later.
                                    JSONObject j = new JSONObject();
                                    JSONObject k = new JSONObject();
                                    k.put("visit_type", 3);
                                    k.put("cs_lat", latitude);
                                    k.put("cs_lng", longitude);
                                    k.put("customer_name", selectedCustomer.customer_name);
                                    k.put("customer_id", customerId);
                                    k.put("checkin_date", visitCheckinBean.checkin_date);
                                    k.put("checkin_time", visitCheckinBean.checkin_time);
                                    k.put("visit_id", String.valueOf(visitCheckinBean.visit_id));
                                    k.put("cs_location_name", selectedCustomer.cs_location_name);
                                    k.put("cs_location_id", locationId);
                                    k.put("cs_location_type", selectedCustomer.cs_location_type);
                                    j.put("data", k);
                                    cache.putString("visitdatacache", j.toString());
                                    LocationCustomerBean locationCustomerBean = new LocationCustomerBean(customerId, selectedCustomer.customer_name, selectedCustomer.distanceMemo, selectedCustomer.address,
                                            selectedCustomer.cs_name, selectedCustomer.bd_lat, selectedCustomer.bd_lng, selectedCustomer.cs_lat, selectedCustomer.cs_lng,
                                            selectedCustomer.levelName, selectedCustomer.sumduration, selectedCustomer.vphone_num, selectedCustomer.checkin_num, selectedCustomer.creat_date,
                                            selectedCustomer.industry_name, selectedCustomer.remark, selectedCustomer.cs_type_name, selectedCustomer.cs_type2_name, selectedCustomer.cs_type3_name,
                                            selectedCustomer.last_visit_date, selectedCustomer.area_name, selectedCustomer.project_name, selectedCustomer.province_name,
                                            selectedCustomer.city_name, selectedCustomer.postcode, selectedCustomer.cs_intro, selectedCustomer.cs_tele, selectedCustomer.cs_fax,
                                            selectedCustomer.cs_website, selectedCustomer.cs_employ, selectedCustomer.cs_income, selectedCustomer.contact_num, selectedCustomer.belong_name,
                                            selectedCustomer.cs_location_name, selectedCustomer.cs_location_id, selectedCustomer.cs_location_type);
                                    cache.putString("visitcustomerdatacache", locationCustomerBean.toString());
                                    // The flag is written before the broadcast below, so a
                                    // receiver that reads "visitexceptioncache", this fragment's
                                    // StatusChangeReceiver included, sees 1.
                                    cache.putInt("visitexceptioncache", 1);
                                    visitState = 1;
                                    // 上传完刷新成功后切换界面，更换按钮
                                    visitMode = 1;
                                    // Mirrors the running-visit branch of onResume, so the screen
                                    // matches without waiting for the next resume.
                                    startLayout.setVisibility(View.GONE);
                                    endLayout.setVisibility(View.VISIBLE);
                                    startRipple.setVisibility(View.GONE);
                                    endRipple.setVisibility(View.VISIBLE);
                                    startCustomerText.setText(selectedCustomer.customer_name);
                                    if (selectedCustomer.cs_location_type != 1 && !TextUtils.isEmpty(selectedCustomer.cs_location_name)) {
                                        startAddressNameText.setVisibility(View.VISIBLE);
                                        startAddressNameText.setText(selectedCustomer.cs_location_name);
                                    } else {
                                        startAddressNameText.setVisibility(View.GONE);
                                    }
                                    checkinTimeText.setText(visitCheckinBean.checkin_time + " " + activity.getString(R.string.visit_end_title));
                                    // 发送拜访状态改变广播
                                    Intent intent = new Intent("com.pelvelix.idaoweiv7.visit.status.change");
                                    // Sent after both visit caches and the flag are written, so
                                    // listeners see the new visit. The parts list is then loaded
                                    // for the new visit_id.
                                    activity.sendBroadcast(intent);
                                    // 加载打卡后需要处理的事项
                                    loadParts(String.valueOf(visitCheckinBean.visit_id), customerId);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastCompat.makeToast(activity, R.string.visit_fail, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // 保存失败
                                ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            ToastCompat.makeToast(activity, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }

                // Runs whether or not the request succeeded. It restores the start button and the
                // dialog that the start tap set up.
                @Override
                public void onFinish() {
                    httpClient.cancelRequests(activity, true);
                    AppUtils.dismissDialog(loadingDialog);
                    startButton.setEnabled(true);
                    super.onFinish();
                }


            });
        } else {
            AppUtils.dismissDialog(loadingDialog);
            ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            startButton.setEnabled(true);
        }
    }

    /**
     * Sends the check-out request for the cached visit with the current fix. The caller has
     * already checked that location is not null and that a visit is cached.
     */
    private void endVisit(VisitDataBean visitDataBean) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();

            // 客户定位记录
            LocationRecord locationRecord = new LocationRecord();
            locationRecord = locationRecord.recordLocation(location, cache);

            params.put("visit_id", visitDataBean.visit_id);
            params.put("location_lat", String.valueOf(location.getLatitude()));
            params.put("location_lng", String.valueOf(location.getLongitude()));
            params.put("data", locationRecord.toString());
            params.put("offset", "0");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", cache.getString("productid"));
            params.put("token", cache.getString("token") + cache.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(activity);

            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.visitCheckoutUrl, cookieSpecBase.formatCookies(myCookieStore.getCookies()), params, null, new JsonHttpResponseHandler(activity) {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            // 拜访结束：操作成功
                            ToastCompat.makeToast(activity, R.string.visit_end_success, Toast.LENGTH_SHORT).show();
                            // Both visit caches are removed and the flag set to 0 before the
                            // broadcast, so onResume and listeners see that no visit is running.
                            cache.remove("visitdatacache");
                            cache.remove("visitcustomerdatacache");
                            cache.putInt("visitexceptioncache", 0);
                            visitState = 0;
                            // 上传完刷新成功后切换界面，更换按钮
                            visitMode = 0;
                            startLayout.setVisibility(View.VISIBLE);
                            endLayout.setVisibility(View.GONE);
                            startRipple.setVisibility(View.VISIBLE);
                            endRipple.setVisibility(View.GONE);
                            // 发送拜访状态改变广播
                            Intent intent = new Intent("com.pelvelix.idaoweiv7.visit.status.change");
                            activity.sendBroadcast(intent);
                        } else {
                            // Result code 3 carries the list of items that must still be filled
                            // in. Only the first item's menu_name is shown, followed by the
                            // must-edit notice, and an empty list shows nothing. The visit stays
                            // open, so the end screen remains.
                            if (JsonDataParser.parseResultCode(response) == 3) {
                                List<DoorVisitExtraBean> msgList = JsonUtils.parseDataArray(response, DoorVisitExtraBean.class);
                                if (msgList.size() > 0) {
                                    ToastCompat.makeToast(activity, msgList.get(0).menu_name + activity.getString(R.string.visit_end_must_edit_notice), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                ToastCompat.makeToast(activity, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        ToastCompat.makeToast(activity, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFinish() {
                    httpClient.cancelRequests(activity, true);
                    AppUtils.dismissDialog(loadingDialog);
                    endButton.setEnabled(true);
                    super.onFinish();
                }


            });
        } else {
            AppUtils.dismissDialog(loadingDialog);
            ToastCompat.makeToast(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            endButton.setEnabled(true);
        }
    }

    /**
     * Loads the rotate animation again on each call. The linear interpolator keeps the spin at a
     * steady speed instead of easing in and out.
     */
    private void startRotate(ImageView imageView) {
        rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_load_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        imageView.startAnimation(rotateAnimation);
    }

    /**
     * Fetches the follow-up items shown after check-in. The request carries only the auth fields;
     * visitId and customerId are only passed on to loadContacts. Offline, it does nothing and
     * shows no toast.
     */
    private void loadParts(String visitId, String customerId) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", cache.getString("productid"));
            params.put("token", cache.getString("token") + cache.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(activity);

            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.visitPartsListUrl, cookieSpecBase.formatCookies(myCookieStore.getCookies()), params, null, new JsonHttpResponseHandler(activity) {

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            partsItems = JsonUtils.parseDataArray(response, DoorVisitExtraBean.class);
                            if (partsItems.size() > 0) {
                                listLine.setVisibility(View.VISIBLE);
                                for (int i = 0; i < partsItems.size(); i++) {
                                    DoorVisitExtraBean extraBean = partsItems.get(i);
                                    // An item whose parts_content is "4" is not shown as a row. It
                                    // is removed and starts loadContacts instead. The loop breaks
                                    // right after the removal, so only the first such item is
                                    // handled and no index is skipped.
                                    if ("4".equals(extraBean.parts_content)) {
                                        partsItems.remove(i);
                                        loadContacts(visitId, customerId);
                                        break;
                                    }
                                }
                            } else {
                                // An empty reply hides the divider and the contact block. If items
                                // exist but none is "4", contactLayout keeps its current
                                // visibility.
                                listLine.setVisibility(View.GONE);
                                contactLayout.setVisibility(View.GONE);
                            }
                            // The adapter gets the new list and is set on the list view again, so
                            // a list replaced by a later call is what gets shown.
                            partsAdapter.setItems(partsItems);
                            partsList.setAdapter(partsAdapter);
                            partsAdapter.notifyDataSetChanged();
                            // 滚动到顶部
                            scrollView.scrollTo(0, 0);
                            // scrollTo moves to the top at once; smoothScrollTo then repeats the
                            // same move with animation.
                            scrollView.smoothScrollTo(0, 0);
                        }
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFinish() {
                    httpClient.cancelRequests(activity, true);
                    super.onFinish();
                }


            });
        }
    }

    /**
     * Fetches the meet-with contacts for this visit and customer. A non-empty reply shows the
     * contact block, and an empty reply hides it. Offline, or on any failure, the block is left as
     * it was.
     */
    private void loadContacts(String visitId, String customerId) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();
            params.put("customer_id", customerId);
            params.put("visit_id", visitId);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", cache.getString("productid"));
            params.put("token", cache.getString("token") + cache.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(activity);

            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.queryMeetWithUrl, cookieSpecBase.formatCookies(myCookieStore.getCookies()), params, null, new JsonHttpResponseHandler(activity) {

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            contacts = JsonUtils.parseDataArray(response, ConnectionInfoBean.class);
                            // contacts is replaced even when empty, so a later tap never reads
                            // rows from an older reply.
                            if (contacts.size() > 0) {
                                contactLayout.setVisibility(View.VISIBLE);
                                contactAdapter.setItems(contacts);
                                contactList.setAdapter(contactAdapter);
                                contactAdapter.notifyDataSetChanged();
                            } else {
                                contactLayout.setVisibility(View.GONE);
                            }
                            // 滚动到顶部
                            scrollView.scrollTo(0, 0);
                            scrollView.smoothScrollTo(0, 0);
                        }
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFinish() {
                    httpClient.cancelRequests(activity, true);
                    super.onFinish();
                }


            });
        }
    }

    /**
     * Looks up today's plan for this customer and location. plan_status "-1" and transfer_type "4"
     * are sent as given. On success it stores target_desc and reruns applyVisitRule, which copies
     * it into targetEdit when the row is visible and then clears it. A failed or offline lookup
     * leaves targetEdit untouched.
     */
    private void loadTargetDesc(String customerId, String locationId) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();
            params.put("customer_id", customerId);
            params.put("cs_location_id", locationId);
            params.put("plan_status", "-1");
            params.put("planDate", AppUtils.getToday());
            params.put("transfer_type", "4");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", cache.getString("productid"));
            params.put("token", cache.getString("token") + cache.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(activity);

            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.planGetUrl, cookieSpecBase.formatCookies(myCookieStore.getCookies()), params, null, new JsonHttpResponseHandler(activity) {

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            // This assignment is the only way a target looked up for a customer
                            // reaches the form; applyVisitRule reads and clears it in the next
                            // line.
                            targetDesc = JsonDataParser.getDataString(response, "target_desc");
                            applyVisitRule();
                        }
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFinish() {
                    httpClient.cancelRequests(activity, true);
                    super.onFinish();
                }


            });
        }
    }

    /**
     * Creates a visit plan for one customer location on planDate. planDescInfo holds a one-element
     * JSON array, e.g. [{"customer_id":"12","cs_location_id":"4"}]. Offline, it shows the
     * create-plan notice without sending anything.
     */
    private void createPlan(String planDate, String customerId, String locationId) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();
            params.put("plan_date", planDate);
            JSONArray planInfoArray = new JSONArray();
            JSONObject planInfo = new JSONObject();
            try {
                planInfo.put("customer_id", customerId);
                planInfo.put("cs_location_id", locationId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            planInfoArray.put(planInfo);

            // The array is serialised to a string because the request parameters here are all
            // strings.
            params.put("planDescInfo", planInfoArray.toString());
            VisitDataBean visitDataBean = JsonUtils.parseDataObjectFromString(cache.getString("visitdatacache"), VisitDataBean.class);
            // The plan is linked to the running visit only when one is cached; otherwise no
            // visit_id is sent.
            if (visitDataBean != null) {
                params.put("visit_id", visitDataBean.visit_id);
            }
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", cache.getString("productid"));
            params.put("token", cache.getString("token") + cache.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(activity);

            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.visitPlanAddUrl, cookieSpecBase.formatCookies(myCookieStore.getCookies()), params, null, new JsonHttpResponseHandler(activity) {
                // The dialog appears when the request starts and is dismissed in onFinish, whether
                // the request succeeds or fails.
                @Override
                public void onStart() {
                    AppUtils.showDialog(loadingDialog, activity);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            // On success the server's own message is shown. A failed result or a
                            // non-200 status shows the create-plan notice instead, and so does the
                            // offline branch.
                            ToastCompat.makeToast(activity, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        } else {
                            ToastCompat.makeToast(activity, R.string.visit_summary_createplan_notice, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ToastCompat.makeToast(activity, R.string.visit_summary_createplan_notice, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(loadingDialog);
                    httpClient.cancelRequests(activity, true);
                    super.onFinish();
                }


            });
        } else {
            // No network means no request and no dialog, only the same notice a failed request
            // shows.
            ToastCompat.makeToast(activity, R.string.visit_summary_createplan_notice, Toast.LENGTH_SHORT).show();
        }
    }
}
