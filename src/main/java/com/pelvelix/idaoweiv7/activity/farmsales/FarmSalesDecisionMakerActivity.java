/*
 * Shows the contacts linked to one sales opportunity, split into six role groups, and lets the
 * opportunity's owner add or delete them. onCreate reads the opportunity id, customer id and owner
 * flag from the launching intent and builds the views. loadDecisionMakers then posts to the
 * server. A successful reply is stored in decisionMakerItems, spread by groupContacts into six
 * contact lists, and drawn by refreshLists, which shows or hides each group's title, lines and
 * list. A tap opens a contact's detail screen; a long tap (owners only) stores selectedContact and
 * opens a confirm dialog whose confirm button calls deleteContact.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionInfoActivity;
import com.pelvelix.idaoweiv7.activity.customer.ContactItemBean;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 商机决策人界面
 */
public class FarmSalesDecisionMakerActivity extends SwipeBackActivity implements View.OnClickListener,AdapterView.OnItemLongClickListener,AdapterView.OnItemClickListener{
    /**
     * Set to this activity in onCreate and used as the Context for intents, dialogs, toasts,
     * network checks and the cookie store.
     */
    private Context context;
    /**
     * Preference store named "IDaoweiV7"; both requests read productid, token and modelid from it.
     */
    private PrefsStore prefs;
    /**
     * Posts both requests; onPause and each request's onFinish call cancelRequests on it with this
     * context.
     */
    private AsyncHttpClient httpClient;
    /**
     * Shown in each request's onStart, and dismissed in onFinish and again in onPause.
     */
    private LoadingDialog loadingDialog;//进度条对话框
    /**数据列表*/
    private FarmSalesDecisionMakerAdapter makerAdapter,userAdapter,insideAdapter,proposalAdapter,checkAdapter,buyerAdapter;
    /** ListView */
    private MyListView makerListView,userListView,insideListView,proposalListView,checkListView,buyerListView;
    /**所有数据*/
    private List<FarmSalesDecisionMakerItemBean> decisionMakerItems=new ArrayList<FarmSalesDecisionMakerItemBean>();
    /**
     * One list per role group, created empty in initViews, cleared and refilled by groupContacts
     * and trimmed by deleteContact. Item taps index into these lists by row position, so each one
     * must stay in the same order as the adapter that shows it.
     */
    private List<ContactItemBean> makers,users,insideContacts,proposalContacts,checkContacts,buyers;
    /**
     * 控件声明
     */
    private TextView titleText,noDataText,makerTitle,userTitle,insideTitle,proposalTitle,checkTitle,buyerTitle;//标题，决策建议人、决策人、办事人标题
    /**
     * Each group has two separator lines, which refreshLists shows or hides together with the
     * group's title and list.
     */
    private TextView makerLine,makerLine2,userLine,userLine2,insideLine,insideLine2,proposalLine,proposalLine2,
            checkLine,checkLine2,buyerLine,buyerLine2;//线
    /**
     * Made visible and clickable only when isOwner is 1.
     */
    private ImageView plusButton; //添加按钮
    private TextView backButton;
    /**
     * Holds all six groups. Every branch that shows it hides noDataText, and the reverse.
     */
    private LinearLayout contentLayout;
    /**
     * 变量声明
     */
    private int isOwner=0;                  // 0：不是负责人，不能操作，1：是负责人，可以操作
    /**
     * Used as the request code for the add screen and also as the result code that goBack sends to
     * the caller.
     */
    private final int addRequestCode=11;    // 添加成员
    /**
     * When this request returns with a data intent, onActivityResult reloads the groups.
     */
    private final int connectRequestCode=12;//跟联系人详情界面的requestCode
    /**
     * Read from the launch intent's "customer_id" extra and passed on unchanged to the add screen.
     */
    private String customerId;              // 客户编号
    /**
     * Replaced in onCreate by the "develop_id" intent extra, so the "0" default holds only until
     * then. It is sent with the load and delete requests and passed to the add screen.
     */
    private String developId ="0";            // 商机编号
    /**
     * Cleared at the start of every load and set only when a load returns a result the parser
     * accepts. goBack therefore reports back only if the latest load succeeded.
     */
    private boolean dataChanged=false;        //是否对数据已经修改，true：被修改，false：没有被修改

    /**
     * A new dialog is built on every long tap; onClick cancels it from either button.
     */
    private Dialog noticeDialog;// 提醒对话框
    /**
     * Contact chosen by the last long tap. It is set before the dialog is shown because the
     * confirm button reads it.
     */
    private ContactItemBean selectedContact;
    /**
     * When the last load succeeded, the result intent carries decisionMakerItems.size() as the
     * string extra "size". That is the number of typed items the server returned, not the number
     * of contacts: two groups holding five contacts give "2". Otherwise the screen just finishes
     * without setting a result.
     */
    private void goBack(){
        if(dataChanged){
            Intent intent = new Intent(context, FarmSalesInfoFragment.class);
            intent.putExtra("size", String.valueOf(decisionMakerItems.size()));
            setResult(addRequestCode, intent);
        }
        finish();
    }
    /**
     * 从添加界面或联系人详情界面返回后，重新加载列表
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the add screen and the detail screen lead to a full reload. A return with no result
        // intent arrives with null data, skips the reload and goes to super.
        if(requestCode == addRequestCode && data != null){
            loadDecisionMakers();
            return;
        }else if(requestCode==connectRequestCode && data != null){
            loadDecisionMakers();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the system back key through goBack, so the result is set the same way as with the top
     * bar back button.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onClick(View v) {
        // Handles the top bar buttons and both delete dialog buttons. Each of these is given an
        // ActivityClickListener built on this activity, in initViews or showDeleteDialog.
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                //返回
                goBack();
                break;
            // Reachable only when plusButton has a listener, and initViews attaches one only for
            // owners.
            case R.id.include_topbar_iv_plus:
                //添加
                Intent intent = new Intent(FarmSalesDecisionMakerActivity.this, FarmSalesDecisionMakerAddActivity.class);
                intent.putExtra("develop_id", developId);
                intent.putExtra("customer_id", customerId);
                startActivityForResult(intent, addRequestCode);
                break;
            // Cancels the dialog first, then deletes the contact stored by the long tap.
            case R.id.dialog_notice_confirm:
                noticeDialog.cancel();
                deleteContact(selectedContact);
                break;
            case R.id.dialog_notice_cancle:
                noticeDialog.cancel();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farmsales_decision_maker);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);	//通知栏所需颜色

        ((IDaoweiApplication) getApplication()).addActivity(this);
        context = FarmSalesDecisionMakerActivity.this;
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        loadingDialog = LoadingDialog.createDialog(context);
        prefs = new PrefsStore(context,"IDaoweiV7");

        // The intent extras are read before initViews because initViews checks isOwner to decide
        // whether to show the add button and attach long-tap listeners. A missing "isOwner" extra
        // gives 0, a read-only screen.
        developId = getIntent().getStringExtra("develop_id");
        isOwner=getIntent().getIntExtra("isOwner",0);
        customerId=getIntent().getStringExtra("customer_id");

        initViews();
        // The first load runs only after the views and the empty group lists exist, since its
        // reply writes into both.
        loadDecisionMakers();
    }

    /**
     * Opens the contact detail screen with flag 15 and the connect_id of the tapped row. The
     * AdapterView id picks which group list position i indexes: a tap on the third row of the user
     * list sends users.get(2).connect_id.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent=new Intent(context, ConnectionInfoActivity.class);
        intent.putExtra("flag",15);
        switch (adapterView.getId()) {
            case R.id.farmsales_decision_maker_maker_listview:
                 intent.putExtra("connect_id",makers.get(i).connect_id);
                break;
            case R.id.farmsales_decision_maker_user_listview:
                intent.putExtra("connect_id",users.get(i).connect_id);
                break;
            case R.id.farmsales_decision_maker_inside_listview:
                intent.putExtra("connect_id",insideContacts.get(i).connect_id);
                break;
            case R.id.farmsales_decision_maker_proposal_listview:
                intent.putExtra("connect_id",proposalContacts.get(i).connect_id);
                break;
            case R.id.farmsales_decision_maker_check_listview:
                intent.putExtra("connect_id",checkContacts.get(i).connect_id);
                break;
            case R.id.farmsales_decision_maker_buyer_listview:
                intent.putExtra("connect_id",buyers.get(i).connect_id);
                break;
        }
        // Started for a result, so a return with data reloads the groups in onActivityResult.
        startActivityForResult(intent,connectRequestCode);
    }

    /**
     * Attached only for owners. Stores the pressed contact from the matching group list and shows
     * the delete confirmation.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.farmsales_decision_maker_maker_listview:
                selectedContact = makers.get(i);
                showDeleteDialog();
                break;
            case R.id.farmsales_decision_maker_user_listview:
                selectedContact = users.get(i);
                showDeleteDialog();
                break;
            case R.id.farmsales_decision_maker_inside_listview:
                selectedContact = insideContacts.get(i);
                showDeleteDialog();
                break;
            case R.id.farmsales_decision_maker_proposal_listview:
                selectedContact = proposalContacts.get(i);
                showDeleteDialog();
                break;
            case R.id.farmsales_decision_maker_check_listview:
                selectedContact = checkContacts.get(i);
                showDeleteDialog();
                break;
            case R.id.farmsales_decision_maker_buyer_listview:
                selectedContact = buyers.get(i);
                showDeleteDialog();
                break;
        }
        // Returning true consumes the long press, so the list does not also deliver an item click
        // for the same touch.
        return true;
    }

    /**
     * Dismisses the loading dialog and asks the client to cancel requests for this context
     * whenever the screen leaves the foreground, including when the add or detail screen opens
     * over it.
     */
    @Override
    protected void onPause() {
        AppUtils.dismissDialog(loadingDialog);
        httpClient.cancelRequests(context,true);
        super.onPause();
    }

    /**
     * 获取商机决策人列表
     */
    private void loadDecisionMakers(){
        // Cleared before the network check, so a load that fails or cannot start leaves goBack
        // with no result to send.
        dataChanged=false;
        if(NetworkUtil.isNetworkAvailable(context)){
            RequestParams params=new RequestParams();

            // isGroupByType "1" and the other fixed values go with every call. The reply is read
            // as an array of typed items, each with a type and a contact_tmp list that
            // groupContacts unpacks.
            params.put("develop_id", developId);
            params.put("isGroupByType", "1");
            params.put("isExt", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended: "abc" and
            // "m1" give "abcm1".
            params.put("token", prefs.getString("token")+
                    prefs.getString("modelid"));

            CookieSpecBase b=new BrowserCompatSpec();	//返回解析Cookie的对象，自带的类
            // Posts with the persisted cookies formatted as request headers. The handler's onStart
            // shows the loading dialog and its onFinish dismisses it.
            httpClient.post(null, ApiUrls.siteBaseUrl+ApiUrls.developResolveUserListUrl,
                    b.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context){
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(context, true);//取消所有的请求。
                            super.onFinish();
                        }
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(loadingDialog,FarmSalesDecisionMakerActivity.this);
                            super.onStart();
                        }
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // There are three outcomes. A 200 whose result the parser accepts
                            // shows either the groups or the empty text, depending on the item
                            // count. A 200 it rejects shows the empty text. Any other status only
                            // toasts data_fail and leaves the views as they were.
                            if(statusCode==200){
                                if(JsonDataParser.isResultOk(response)){
                                    dataChanged=true;
                                    // Replaces the whole item list rather than merging, so each
                                    // reload starts from the server's current state.
                                    decisionMakerItems=JsonUtils.parseDataArray(response, FarmSalesDecisionMakerItemBean.class);
                                    if(decisionMakerItems.size()!=0){
                                        noDataText.setVisibility(View.GONE);
                                        contentLayout.setVisibility(View.VISIBLE);
                                        // Called only for a non-empty reply. An empty reply leaves
                                        // the previous group lists and adapters untouched, hidden
                                        // behind the empty text.
                                        groupContacts();
                                    }else{
                                        noDataText.setVisibility(View.VISIBLE);
                                        contentLayout.setVisibility(View.GONE);
                                    }
                                }else{
                                    noDataText.setVisibility(View.VISIBLE);
                                    contentLayout.setVisibility(View.GONE);
                                }
                            }else{
                                ToastCompat.makeToast(context,R.string.data_fail,Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }else{
            // With no network nothing is requested, and the lists keep whatever they showed
            // before.
            ToastCompat.makeToast(context,R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /***************************************************自定义基本方法****************************************************/
    /**
     * 初始化所有的控件
     */
    private void initViews(){
        //标题和相关按钮
        titleText=(TextView) findViewById(R.id.include_topbar_tv_title);
        makerTitle=(TextView) findViewById(R.id.farmsales_decision_maker_maker_title);
        userTitle=(TextView) findViewById(R.id.farmsales_decision_maker_user_title);
        buyerTitle=(TextView) findViewById(R.id.farmsales_decision_maker_buyer_title);
        checkTitle=(TextView) findViewById(R.id.farmsales_decision_maker_check_title);
        insideTitle=(TextView) findViewById(R.id.farmsales_decision_maker_inside_title);
        proposalTitle=(TextView) findViewById(R.id.farmsales_decision_maker_proposal_title);
        contentLayout=(LinearLayout) findViewById(R.id.farmsales_decision_maker_ll_content);
        noDataText=(TextView) findViewById(R.id.farmsales_decision_maker_no_data);
        //线
        makerLine=(TextView) findViewById(R.id.farmsales_maker_maker_line);
        makerLine2=(TextView) findViewById(R.id.farmsales_maker_maker_line2);
        userLine=(TextView) findViewById(R.id.farmsales_maker_user_line);
        userLine2=(TextView) findViewById(R.id.farmsales_maker_user_line2);
        buyerLine=(TextView) findViewById(R.id.farmsales_maker_buyer_line);
        buyerLine2=(TextView) findViewById(R.id.farmsales_maker_buyer_line2);
        proposalLine=(TextView) findViewById(R.id.farmsales_maker_proposal_line);
        proposalLine2=(TextView) findViewById(R.id.farmsales_maker_proposal_line2);
        checkLine2=(TextView) findViewById(R.id.farmsales_maker_check_line2);
        checkLine=(TextView) findViewById(R.id.farmsales_maker_check_line);
        insideLine=(TextView) findViewById(R.id.farmsales_maker_inside_line);
        insideLine2=(TextView) findViewById(R.id.farmsales_maker_inside_line2);
        //返回和添加按钮
        backButton=(TextView) findViewById(R.id.include_topbar_tv_back);
        plusButton=(ImageView) findViewById(R.id.include_topbar_iv_plus);

        //各个分组的ListView
        makerListView=(MyListView) findViewById(R.id.farmsales_decision_maker_maker_listview);
        userListView=(MyListView) findViewById(R.id.farmsales_decision_maker_user_listview);
        insideListView=(MyListView) findViewById(R.id.farmsales_decision_maker_inside_listview);
        checkListView=(MyListView) findViewById(R.id.farmsales_decision_maker_check_listview);
        buyerListView=(MyListView) findViewById(R.id.farmsales_decision_maker_buyer_listview);
        proposalListView=(MyListView) findViewById(R.id.farmsales_decision_maker_proposal_listview);
        //各个分组的Adapter
        makerAdapter=new FarmSalesDecisionMakerAdapter(context);
        userAdapter=new FarmSalesDecisionMakerAdapter(context);
        insideAdapter=new FarmSalesDecisionMakerAdapter(context);
        proposalAdapter=new FarmSalesDecisionMakerAdapter(context);
        checkAdapter=new FarmSalesDecisionMakerAdapter(context);
        buyerAdapter=new FarmSalesDecisionMakerAdapter(context);
        //所有的数据集合初始化
        decisionMakerItems=new ArrayList<FarmSalesDecisionMakerItemBean>();
        // The six group lists are created here once and afterwards only cleared and refilled, so
        // the adapters keep receiving the same list objects.
        makers=new ArrayList<ContactItemBean>();
        users=new ArrayList<ContactItemBean>();
        insideContacts=new ArrayList<ContactItemBean>();
        checkContacts=new ArrayList<ContactItemBean>();
        proposalContacts=new ArrayList<ContactItemBean>();
        buyers=new ArrayList<ContactItemBean>();
        //标题和相关按钮初始化
        backButton.setVisibility(View.VISIBLE);
        // Only owners get the add button. For everyone else it keeps its layout visibility and
        // gets no click listener.
        if(isOwner==1){
            plusButton.setVisibility(View.VISIBLE);
            plusButton.setOnClickListener(new ActivityClickListener(this));
        }
        titleText.setText(R.string.farmsales_info_decision_makers);
        backButton.setOnClickListener(new ActivityClickListener(this));
        if(isOwner==1){//是负责人才能进行删除操作。
            makerListView.setOnItemLongClickListener(this);
            userListView.setOnItemLongClickListener(this);
            insideListView.setOnItemLongClickListener(this);
            proposalListView.setOnItemLongClickListener(this);
            checkListView.setOnItemLongClickListener(this);
            buyerListView.setOnItemLongClickListener(this);
        }
        // Item taps are attached for every user, so non-owners can still open contact details.
        makerListView.setOnItemClickListener(new ItemClickListener(this));
        userListView.setOnItemClickListener(new ItemClickListener(this));
        insideListView.setOnItemClickListener(new ItemClickListener(this));
        proposalListView.setOnItemClickListener(new ItemClickListener(this));
        checkListView.setOnItemClickListener(new ItemClickListener(this));
        buyerListView.setOnItemClickListener(new ItemClickListener(this));
    }

    /**
     * 显示删除对话框
     */
    private void showDeleteDialog(){
        // Builds a fresh full-width, content-high dialog on each call and points both buttons back
        // at this activity, so onClick handles the outcome by button id.
        noticeDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        noticeDialog.setContentView(R.layout.dialog_notice);
        noticeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touching outside cancels the dialog without deleting. selectedContact stays set until
        // the next long tap overwrites it.
        noticeDialog.setCanceledOnTouchOutside(true);
        Button cancleButton = (Button) noticeDialog.findViewById(R.id.dialog_notice_cancle);
        Button confirmButton = (Button) noticeDialog.findViewById(R.id.dialog_notice_confirm);
        TextView noticeText = (TextView) noticeDialog.findViewById(R.id.dialog_notice_content);
        noticeText.setText(context.getString(R.string.farmsales_decision_maker_menu_delete));
        confirmButton.setOnClickListener(new ActivityClickListener(this));
        cancleButton.setOnClickListener(new ActivityClickListener(this));
        noticeDialog.show();
    }

    /**刷新所有的ListView**/
    private void refreshLists(){
        // All six blocks follow the same rule. A non-empty list shows its two lines, title and
        // ListView and hands the list to its adapter. An empty list hides those four views without
        // touching the adapter. With two makers and no users, only the decision-maker block shows.
        if(makers.size()!=0){
            makerLine.setVisibility(View.VISIBLE);
            makerLine2.setVisibility(View.VISIBLE);
            makerTitle.setVisibility(View.VISIBLE);
            makerListView.setVisibility(View.VISIBLE);
            makerAdapter.setItems(makers);
            // The adapter is set again on every refresh, not just the first.
            makerListView.setAdapter(makerAdapter);
            makerAdapter.notifyDataSetChanged();
        }else{
            makerLine.setVisibility(View.GONE);
            makerLine2.setVisibility(View.GONE);
            makerTitle.setVisibility(View.GONE);
            makerListView.setVisibility(View.GONE);
        }
        if(users.size()!=0){
            userLine.setVisibility(View.VISIBLE);
            userLine2.setVisibility(View.VISIBLE);
            userTitle.setVisibility(View.VISIBLE);
            userListView.setVisibility(View.VISIBLE);
            userAdapter.setItems(users);
            userListView.setAdapter(userAdapter);
            userAdapter.notifyDataSetChanged();
        }else{
            userLine.setVisibility(View.GONE);
            userLine2.setVisibility(View.GONE);
            userTitle.setVisibility(View.GONE);
            userListView.setVisibility(View.GONE);
        }
        if(insideContacts.size()!=0){
            insideLine.setVisibility(View.VISIBLE);
            insideLine2.setVisibility(View.VISIBLE);
            insideTitle.setVisibility(View.VISIBLE);
            insideListView.setVisibility(View.VISIBLE);
            insideAdapter.setItems(insideContacts);
            insideListView.setAdapter(insideAdapter);
            insideAdapter.notifyDataSetChanged();
        }else{
            insideLine.setVisibility(View.GONE);
            insideLine2.setVisibility(View.GONE);
            insideTitle.setVisibility(View.GONE);
            insideListView.setVisibility(View.GONE);
        }
        if(proposalContacts.size()!=0){
            proposalLine.setVisibility(View.VISIBLE);
            proposalLine2.setVisibility(View.VISIBLE);
            proposalTitle.setVisibility(View.VISIBLE);
            proposalListView.setVisibility(View.VISIBLE);
            proposalAdapter.setItems(proposalContacts);
            proposalListView.setAdapter(proposalAdapter);
            proposalAdapter.notifyDataSetChanged();
        }else{
            proposalLine.setVisibility(View.GONE);
            proposalLine2.setVisibility(View.GONE);
            proposalTitle.setVisibility(View.GONE);
            proposalListView.setVisibility(View.GONE);
        }

        if(checkContacts.size()!=0){
            checkLine.setVisibility(View.VISIBLE);
            checkLine2.setVisibility(View.VISIBLE);
            checkTitle.setVisibility(View.VISIBLE);
            checkListView.setVisibility(View.VISIBLE);
            checkAdapter.setItems(checkContacts);
            checkListView.setAdapter(checkAdapter);
            checkAdapter.notifyDataSetChanged();
        }else{
            checkLine.setVisibility(View.GONE);
            checkLine2.setVisibility(View.GONE);
            checkTitle.setVisibility(View.GONE);
            checkListView.setVisibility(View.GONE);
        }
        if(buyers.size()!=0){
            buyerLine.setVisibility(View.VISIBLE);
            buyerLine2.setVisibility(View.VISIBLE);
            buyerTitle.setVisibility(View.VISIBLE);
            buyerListView.setVisibility(View.VISIBLE);
            buyerAdapter.setItems(buyers);
            buyerListView.setAdapter(buyerAdapter);
            buyerAdapter.notifyDataSetChanged();
        }else{
            buyerLine.setVisibility(View.GONE);
            buyerLine2.setVisibility(View.GONE);
            buyerTitle.setVisibility(View.GONE);
            buyerListView.setVisibility(View.GONE);
        }
    }

    /**对所有的数据进行分组，然后放入到不同的数据集合中再在各个ListView上展示**/
    private void groupContacts(){
        // Clearing first keeps a reload from appending to the previous contents.
        makers.clear();
        users.clear();
        insideContacts.clear();
        proposalContacts.clear();
        buyers.clear();
        checkContacts.clear();
        // Each item's contact_tmp list is appended in full to the group matching its type: 1
        // makers, 2 insideContacts, 3 proposalContacts, 4 checkContacts, 5 users, 6 buyers. Any
        // other type is dropped. Two items of type 1 holding 2 and 3 contacts give makers five
        // entries.
        for(int i=0;i<decisionMakerItems.size();i++){
            FarmSalesDecisionMakerItemBean decisionMakerItemBean=decisionMakerItems.get(i);
            int type=decisionMakerItemBean.type;
            if(type==1){//决策人
                makers.addAll(decisionMakerItemBean.contact_tmp);
            }else if(type==2){//内线
                insideContacts.addAll(decisionMakerItemBean.contact_tmp);
            }else if(type==3){//决策建议人
                proposalContacts.addAll(decisionMakerItemBean.contact_tmp);
            }else if(type==4){//具体办事人
                checkContacts.addAll(decisionMakerItemBean.contact_tmp);
            }else if(type==5){//使用人
                users.addAll(decisionMakerItemBean.contact_tmp);
            }else if(type==6){//采购员
                buyers.addAll(decisionMakerItemBean.contact_tmp);
            }
        }
        // Runs once, after every item is grouped, so each block's visibility reflects the finished
        // lists.
        refreshLists();
    }

    /**
     * 删除一个联系人
     */
    private void deleteContact(final ContactItemBean contactItemBean){
        // Sends the contact's connect_id and type to the delete endpoint, with the same fixed
        // parameters, token and cookies as the load. On success it removes the contact locally
        // instead of reloading.
        if(NetworkUtil.isNetworkAvailable(context)){
            RequestParams params=new RequestParams();

            params.put("develop_id", developId);
            // contacts_id is filled from connect_id, the same field the detail screen receives.
            params.put("contacts_id", contactItemBean.connect_id);
            params.put("type",String.valueOf(contactItemBean.type));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            params.put("token", prefs.getString("token") +
                    prefs.getString("modelid"));

            CookieSpecBase b = new BrowserCompatSpec();	//返回解析Cookie的对象，自带的类
            httpClient.post(null, ApiUrls.siteBaseUrl+ApiUrls.developResolveUserDeleteUrl,
                    b.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context){
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(context, true);//取消所有的请求。
                            super.onFinish();
                        }
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(loadingDialog,FarmSalesDecisionMakerActivity.this);
                            super.onStart();
                        }
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if(statusCode==200){
                                // The server's message is toasted for every 200 reply, whether or
                                // not the delete was accepted.
                                ToastCompat.makeToast(context,JsonDataParser.getMessage(response),Toast.LENGTH_SHORT).show();
                                if(JsonDataParser.isResultOk(response)){
                                    decisionMakerItems.remove(contactItemBean);
                                    //根据类型删除数据
                                    int type=contactItemBean.type;
                                    if(type==1){//决策人
                                        makers.remove(contactItemBean);
                                        makerAdapter.notifyDataSetChanged();
                                    }else if(type==2){//内线
                                        insideContacts.remove(contactItemBean);
                                        insideAdapter.notifyDataSetChanged();
                                    }else if(type==3){//决策建议人
                                        proposalContacts.remove(contactItemBean);
                                        proposalAdapter.notifyDataSetChanged();
                                    }else if(type==4){//具体办事人
                                        checkContacts.remove(contactItemBean);
                                        checkAdapter.notifyDataSetChanged();
                                    }else if(type==5){//使用人
                                        users.remove(contactItemBean);
                                        userAdapter.notifyDataSetChanged();
                                    }else if(type==6){//采购员
                                        buyers.remove(contactItemBean);
                                        buyerAdapter.notifyDataSetChanged();
                                    }
                                    //刷新列表
                                    if(decisionMakerItems.size()!=0){
                                        noDataText.setVisibility(View.GONE);
                                        contentLayout.setVisibility(View.VISIBLE);
                                        refreshLists();
                                    }else{
                                        noDataText.setVisibility(View.VISIBLE);
                                        contentLayout.setVisibility(View.GONE);
                                    }
                                }
                            }else{
                                // A non-200 status only toasts, and the contact stays in its list.
                                ToastCompat.makeToast(context,R.string.data_fail,Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }else{
            // With no network no request is made, and onClick has already cancelled the dialog.
            ToastCompat.makeToast(context,R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
