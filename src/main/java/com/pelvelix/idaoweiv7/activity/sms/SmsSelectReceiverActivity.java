/*
 * Lets the user build a list of message or meeting recipients from four sources: customer
 * contacts, colleagues, leaders and connections. Each source is edited in a separate picker
 * activity started for result, and the returned list replaces the held one. After every change the
 * held lists are merged into one gallery, where tapping an entry removes it, and the total count
 * is recomputed. The Intent extra "flag" picks the mode: modes 0 and 1 restore a prior selection
 * and hand it back on confirm, while any other value posts a meeting invitation for "list_id". The
 * colleague list and its grouped map must be kept in step, because the map is what gets passed
 * back and forth.
 */
package com.pelvelix.idaoweiv7.activity.sms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.ManagerBean;
import com.pelvelix.idaoweiv7.activity.apply.SelectManagerActivity;
import com.pelvelix.idaoweiv7.activity.apply.StatusBean;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionListItemBean;
import com.pelvelix.idaoweiv7.activity.customer.CheckPersonActivity;
import com.pelvelix.idaoweiv7.activity.customer.ContactItemBean;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.videoconferencing.VideoInviteActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyGallery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * Screen-level controller for choosing recipients; it listens for both button clicks and gallery
 * item taps.
 */
public class SmsSelectReceiverActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    private TextView titleView;
    private TextView backButton,rightButton,selectedNumView;
    private TextView connectionCountView,personTextView;
    private TextView customerCountView, personCountView, leaderCountView;
    private TextView leaderLineView;
    private LinearLayout customerLayout, personLayout, leaderLayout,connectionLayout;
    private MyGallery receiverGallery;
    /**
     * Holds the merged StatusBean entries shown in the gallery; onItemClick indexes its list by
     * position, so that list must match what the gallery shows.
     */
    private LocationNoPointAdapter receiverAdapter;

    /**
     * Request codes tell onActivityResult which picker returned; REQUEST_PERSON (11) is also
     * reused as the result code handed back to the caller.
     */
    private final int REQUEST_PERSON = 11;
    private final int REQUEST_LEADER = 12;
    private final int REQUEST_CONTACT = 13;
    private final int REQUEST_CONNECTION = 14;
    private List<ManagerBean> leaderList;
    private List<ContactItemBean> contactList;
    private List<SelectPersonChildItemBean> personList;
    private List<ConnectionListItemBean> connectionList;
    /**
     * Colleague selection grouped under string keys, with values cast back to
     * SelectPersonChildItemBean; personList is a flattened copy, so every edit must touch both.
     */
    private Map<String ,List<Object>> personMap;

    /**
     * 0 and 1 restore and return a selection (only 0 includes leaders); any other value sends an
     * invitation.
     */
    private int flag;
    /**
     * Only read in invite mode and posted as "list_id".
     */
    private String listId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sms_select_receiver;
    }

    @Override
    protected void initView() {
        titleView = (TextView) findView(R.id.include_topbar_tv_title);
        backButton = (TextView) findView(R.id.include_topbar_tv_back);
        rightButton = (TextView) findView(R.id.include_topbar_tv_right_button);
        customerLayout = (LinearLayout) findView(R.id.sms_select_receiver_ll_customer);
        personLayout = (LinearLayout) findView(R.id.sms_select_receiver_ll_person);
        leaderLayout = (LinearLayout) findView(R.id.sms_select_receiver_ll_leader);
        connectionLayout = (LinearLayout) findView(R.id.sms_select_receiver_ll_connection);
        personCountView = (TextView) findView(R.id.sms_select_receiver_tv_person);
        leaderCountView = (TextView) findView(R.id.sms_select_receiver_tv_leader);
        customerCountView = (TextView) findView(R.id.sms_select_receiver_tv_customer);
        selectedNumView = (TextView) findView(R.id.sms_select_receiver_selected_tv_num);
        connectionCountView = (TextView) findView(R.id.sms_select_receiver_tv_connection);
        personTextView = (TextView) findView(R.id.sms_select_receiver_tv_person_text);
        leaderLineView = (TextView) findView(R.id.sms_select_receiver_tv_leader_line);
        receiverGallery = (MyGallery) findView(R.id.sms_select_receiver_gallery);

        // Start every list empty, so counts, sums and refreshReceiverList work in invite mode,
        // where no lists are read from the Intent.
        leaderList = new ArrayList<>();
        contactList = new ArrayList<>();
        personList = new ArrayList<>();
        connectionList = new ArrayList<>();
        personMap = new HashMap<String ,List<Object>>();
        
        backButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(new ActivityClickListener(this));
        rightButton.setOnClickListener(new ActivityClickListener(this));
        customerLayout.setOnClickListener(new ActivityClickListener(this));
        leaderLayout.setOnClickListener(new ActivityClickListener(this));
        personLayout.setOnClickListener(new ActivityClickListener(this));
        connectionLayout.setOnClickListener(new ActivityClickListener(this));
        receiverGallery.setOnItemClickListener(new ItemClickListener(this));
        
    }

    @Override
    protected void initData() {
        // Created here but attached to the gallery only in refreshReceiverList; in invite mode the
        // gallery stays empty until a picker returns.
        receiverAdapter = new LocationNoPointAdapter(this.context);
        
        // 页面跳转传值
        Intent intent = getIntent();
        // A missing extra defaults to 0, the mode that includes leaders.
        flag = intent.getIntExtra("flag",0);
        if(flag == 0) {
            titleView.setText(R.string.sms_select_receiver_title);
            rightButton.setText(R.string.confirm);
            // Mode 0 is the only one that reads leaders from the caller; other modes keep the
            // empty list from initView.
            leaderList = (List<ManagerBean>) intent.getSerializableExtra("leaderlist");
        } else if(flag == 1) {  //flag为1视频会议选择联系人
            titleView.setText(R.string.videoconferencing_add_select_person);
            personTextView.setText(R.string.colleagues);
            rightButton.setText(R.string.confirm);
            // The leader row is hidden outside mode 0, so leaderList stays empty and adds nothing
            // to totals.
            leaderLayout.setVisibility(View.GONE);
            leaderLineView.setVisibility(View.GONE);
        } else {    // flag为2,邀请参会人员
            titleView.setText(R.string.videoconferencing_add_select_person);
            personTextView.setText(R.string.colleagues);
            listId = intent.getStringExtra("list_id");
            // Invite mode reads no prior selection, so the count starts at zero.
            selectedNumView.setText("0");
            rightButton.setText(R.string.videoconferencing_invite_join);
            leaderLayout.setVisibility(View.GONE);
            leaderLineView.setVisibility(View.GONE);
        }

        // Restoring a prior selection needs the "contactlist", "connectionlist" and "personmap"
        // extras from the caller.
        if(flag == 0 || flag == 1) {
            // 获取数据
            contactList = (List<ContactItemBean>) getIntent().getSerializableExtra("contactlist");
            connectionList = (List<ConnectionListItemBean>) getIntent().getSerializableExtra("connectionlist");
            SerializableMap serializableMap = (SerializableMap) getIntent().getExtras().get("personmap");
            personMap = serializableMap.getListMap();
            //-----遍历给数据map等赋值-----
            for(Map.Entry<String ,List<Object>> entry : personMap.entrySet()){
                for(int i=0;i<entry.getValue().size();i++) {
                    SelectPersonChildItemBean p = (SelectPersonChildItemBean) personMap.get(entry.getKey()).get(i);
                    personList.add(p);
                }
            }
            // Total across all four sources. For example, 3 colleagues, 2 contacts, 0 leaders and
            // 1 connection show "6".
            int num = personList.size()+contactList.size()+leaderList.size()+connectionList.size();
            selectedNumView.setText(String.valueOf(num));

            // 设置各类已选人数
            if(contactList.size() != 0)
                customerCountView.setText(String.valueOf(contactList.size()));
            else
                customerCountView.setText("");
            if(personList.size() != 0)
                personCountView.setText(String.valueOf(personList.size()));
            else
                personCountView.setText("");
            if(leaderList.size() != 0)
                leaderCountView.setText(String.valueOf(leaderList.size()));
            else
                leaderCountView.setText("");
            if(connectionList.size()!=0)
                connectionCountView.setText(String.valueOf(connectionList.size()));
            else
                connectionCountView.setText("");

            // 刷新已选人员列表
            refreshReceiverList();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch needs non-null data; a picker that returns no Intent falls through to super.
        if(requestCode == REQUEST_CONTACT && data != null) { // 联系人选择返回
            // The picker returns the full new selection under "list", not a change set, so it
            // replaces the old list outright.
            contactList = (List<ContactItemBean>) data.getSerializableExtra("list");
            if(contactList.size() != 0)
                customerCountView.setText(String.valueOf(contactList.size()));
            else
                customerCountView.setText("");

            // 刷新已选人员列表
            refreshReceiverList();
            // 设置总人数
            int num = personList.size()+contactList.size()+leaderList.size() + connectionList.size();
            selectedNumView.setText(String.valueOf(num));
        } else if(requestCode == REQUEST_PERSON && data != null) {   // 同事选择返回
            // The colleague picker returns its grouped selection under "map", which replaces
            // personMap before personList is rebuilt from it.
            SerializableMap tmpmap = (SerializableMap) data.getExtras().get("map");
            personMap = tmpmap.getListMap();

            //遍历给数据map等赋值
            personList.clear();
            // Tracks user ids already added, so a colleague listed in several groups appears once.
            // For example, u1 in groups A and B gives one entry in personList, while personMap
            // still holds both.
            List<String> tmpList = new ArrayList<String>();
            for(Map.Entry<String ,List<Object>> entry : personMap.entrySet()){
                for(int i=0;i<entry.getValue().size();i++) {
                    SelectPersonChildItemBean upperBean = (SelectPersonChildItemBean) personMap.get(entry.getKey()).get(i);
                    String user_id = upperBean.getUserId();
                    if(!tmpList.contains(user_id)) {
                        tmpList.add(user_id);
                        personList.add(upperBean);
                    }
                }
            }

            // 设置同事人数
            if(personList.size() != 0)
                personCountView.setText(String.valueOf(personList.size()));
            else
                personCountView.setText("");

            // 刷新已选人员列表
            refreshReceiverList();

            // 设置总人数
            int num = personList.size()+contactList.size()+leaderList.size() + connectionList.size();
            selectedNumView.setText(String.valueOf(num));
        } else if(requestCode == REQUEST_LEADER && data != null) {
            leaderList = (List<ManagerBean>) data.getSerializableExtra("list");
            if(leaderList.size() != 0)
                leaderCountView.setText(String.valueOf(leaderList.size()));
            else
                leaderCountView.setText("");

            // 刷新已选人员列表
            refreshReceiverList();

            // 设置总人数
            int num = personList.size()+contactList.size()+leaderList.size() + connectionList.size();
            selectedNumView.setText(String.valueOf(num));
        } else if(requestCode == REQUEST_CONNECTION && data != null) {
            connectionList = (List<ConnectionListItemBean>) data.getSerializableExtra("list");
            if(connectionList.size() != 0)
                connectionCountView.setText(String.valueOf(connectionList.size()));
            else
                connectionCountView.setText("");

            // 刷新已选人员列表
            refreshReceiverList();

            // 设置总人数
            int num = personList.size()+contactList.size()+leaderList.size() + connectionList.size();
            selectedNumView.setText(String.valueOf(num));
        } else {
            // Unrecognised request codes, and any branch whose data is null, are left to the base
            // class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                // Invite mode counts only colleagues, contacts and connections, because leaders
                // are hidden there.
                if(flag == 2) { // 邀请参会人员
                    int num = contactList.size()+personList.size()+connectionList.size();
                    if(num == 0)
                        ToastCompat.makeToast(context,R.string.meeting_join_person_hint,Toast.LENGTH_SHORT).show();
                    else
                        submitInvite();
                } else {    // 返回已选人员
                    // Returns personMap rather than personList, so the caller keeps the grouping
                    // and can pass it back in as "personmap" next time.
                    Intent intent=new Intent();
                    SerializableMap serializableMap = new SerializableMap();
                    serializableMap.setListMap(personMap);
                    intent.putExtra("personmap",serializableMap);
                    // Only mode 0 returns leaders; mode 1 leaves the "leaderlist" extra out.
                    if(flag == 0)
                        intent.putExtra("leaderlist",(Serializable) leaderList);
                    intent.putExtra("contactlist",(Serializable) contactList);
                    intent.putExtra("connectionlist",(Serializable) connectionList);
                    // The result code is REQUEST_PERSON (11), whatever was edited.
                    SmsSelectReceiverActivity.this.setResult(REQUEST_PERSON, intent);
                    finish();
                }
                break;
            case R.id.sms_select_receiver_ll_customer:  // 跳转联系人页面
                Intent contactIntent = new Intent(context, SmsSelectContactActivity.class);
                contactIntent.putExtra("contactlist",(Serializable) contactList);
                startActivityForResult(contactIntent, REQUEST_CONTACT);
                break;
            case R.id.sms_select_receiver_ll_person:    // 跳转同事页面
                // Sends the current grouped selection, so the colleague picker opens with the
                // existing choices; the "flag" value sent depends on this screen's mode.
                Intent personIntent = new Intent(this,CheckPersonActivity.class);
                SerializableMap serializableMap = new SerializableMap();
                serializableMap.setListMap(personMap);
                Bundle bundle = new Bundle();
                bundle.putSerializable("map", serializableMap);
                personIntent.putExtras(bundle);
                if(flag == 0)
                    personIntent.putExtra("flag",13);
                else
                    personIntent.putExtra("flag",23);
                startActivityForResult(personIntent, REQUEST_PERSON);
                break;
            case R.id.sms_select_receiver_ll_leader:    // 跳转上级页面
                Intent leaderIntent = new Intent(this,SelectManagerActivity.class);
                leaderIntent.putExtra("list",(Serializable) leaderList);
                // The leader picker always receives the fixed flag 9 along with the current
                // leaders.
                leaderIntent.putExtra("flag",9);
                startActivityForResult(leaderIntent, REQUEST_LEADER);
                break;
            case R.id.sms_select_receiver_ll_connection: // 跳转人脉页面
                Intent connectionIntent = new Intent(context, SmsSelectConnectionActivity.class);
                connectionIntent.putExtra("list",(Serializable) connectionList);
                startActivityForResult(connectionIntent, REQUEST_CONNECTION);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        // Position maps straight into the adapter list, which refreshReceiverList builds in the
        // order contacts, colleagues, leaders, connections.
        StatusBean receiverBean = (StatusBean) receiverAdapter.getStatusBeans().get(position);
        // sortOrder, set in refreshReceiverList, says which source list the tapped entry came
        // from; its label carries the id to match.
        if(receiverBean.sortOrder == 1) {
            // 删除几个列表中被选中的项,在联系人列表里
            for(int i=0;i<contactList.size();i++) {
                if(receiverBean.getLabel().equals(contactList.get(i).connect_id)) {
                    contactList.remove(i);
                }
            }
            if(contactList.size() != 0)
                customerCountView.setText(String.valueOf(contactList.size()));
            else
                customerCountView.setText("");

        } else if(receiverBean.sortOrder == 2) {
            //在同事列表里
            for(int i=0;i<personList.size();i++) {
                if(receiverBean.getLabel().equals(personList.get(i).getUserId())) {
                    personList.remove(i);
                }
            }
            if(personList.size() != 0)
                personCountView.setText(String.valueOf(personList.size()));
            else
                personCountView.setText("");

            // Also removes the colleague from every group in personMap, so the map returned on
            // confirm or passed to the picker no longer includes them.
            for(Map.Entry<String ,List<Object>> entry : personMap.entrySet()){
                for(int i=0;i<entry.getValue().size();i++) {
                    SelectPersonChildItemBean upperBean = (SelectPersonChildItemBean) personMap.get(entry.getKey()).get(i);
                    String user_id = upperBean.getUserId();
                    if(receiverBean.getLabel().equals(user_id)) {
                        personMap.get(entry.getKey()).remove(i);
                    }
                }
            }
        } else if(receiverBean.sortOrder == 3) {
            //在上级列表里
            for(int i=0;i<leaderList.size();i++) {
                if(receiverBean.getLabel().equals(leaderList.get(i).user_id)) {
                    leaderList.remove(i);
                }
            }
            if(leaderList.size() != 0)
                leaderCountView.setText(String.valueOf(leaderList.size()));
            else
                leaderCountView.setText("");
        } else if(receiverBean.sortOrder == 4) {
            // 删除几个列表中被选中的项,在人脉列表里
            for(int i=0;i<connectionList.size();i++) {
                if(receiverBean.getLabel().equals(connectionList.get(i).connect_id)) {
                    connectionList.remove(i);
                }
            }
            if(connectionList.size() != 0)
                connectionCountView.setText(String.valueOf(connectionList.size()));
            else
                connectionCountView.setText("");
        }

        // 设置总人数
        int num = personList.size()+contactList.size()+leaderList.size()+connectionList.size();
        selectedNumView.setText(String.valueOf(num));
        // 将所点对象移除
        receiverAdapter.getStatusBeans().remove(position);
        receiverAdapter.notifyDataSetChanged();
    }

    // 成员列表展示
    private void refreshReceiverList() {
        // Builds the gallery list from all four sources in a fixed order, each StatusBean holding
        // name, id (its label) and photo, tagged 1 to 4 by source.
        List<StatusBean> receiverList = new ArrayList<StatusBean>();
        for(int i=0;i<contactList.size();i++) {
            StatusBean receiverBean = new StatusBean(contactList.get(i).name, contactList.get(i).connect_id, contactList.get(i).photo);
            receiverBean.sortOrder = 1;  // 加一个sortOrder标记传过来是哪个数据数组的
            receiverList.add(receiverBean);
        }

        for(int i=0;i<personList.size();i++) {
            StatusBean receiverBean = new StatusBean(personList.get(i).getName(), personList.get(i).getUserId(),personList.get(i).getPhoto());
            receiverBean.sortOrder = 2;
            receiverList.add(receiverBean);
        }

        for (int i=0;i<leaderList.size();i++) {
            // A leader's photo comes from its extInfo object rather than a direct field.
            StatusBean receiverBean = new StatusBean(leaderList.get(i).name, leaderList.get(i).user_id,leaderList.get(i).extInfo.photo);
            receiverBean.sortOrder = 3;
            receiverList.add(receiverBean);
        }
        for(int i=0;i<connectionList.size();i++){
            StatusBean receiverBean = new StatusBean(connectionList.get(i).name, connectionList.get(i).connect_id, connectionList.get(i).photo);
            receiverBean.sortOrder = 4;
            receiverList.add(receiverBean);
        }
        receiverAdapter.setStatusBeans(receiverList);
        // Re-attaches the adapter on every refresh, which is also what first attaches it.
        receiverGallery.setAdapter(receiverAdapter);
        receiverAdapter.notifyDataSetChanged();
    }

    // 提交邀请参会人员信息
    private void submitInvite() {
        // Without a network connection, nothing is sent and only a toast is shown.
        if(NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            // Builds "join_uids" as groups of prefix, comma-joined ids and ";". For example,
            // colleagues u1,u2 and connection c9 give "1:u1,u2;4:c9;".
            StringBuffer sbb = new StringBuffer();
            if(personList.size() !=0 ) {
                for(int i=0;i<personList.size();i++){
                    if(i==0)
                        sbb.append("1:"+personList.get(i).getUserId());
                    else
                        sbb.append(","+personList.get(i).getUserId());
                }
                sbb.append(";");
            }
            if(contactList.size() != 0) {
                for(int i=0;i<contactList.size();i++) {
                    if(i==0)
                        sbb.append("3:"+contactList.get(i).connect_id);
                    else
                        sbb.append(","+contactList.get(i).connect_id);
                }
                sbb.append(";");
            }
            if(connectionList.size()!=0){
                for(int i=0;i<connectionList.size();i++){
                    if(i==0)
                        sbb.append("4:"+connectionList.get(i).connect_id);
                    else
                        sbb.append(","+connectionList.get(i).connect_id);
            }
                sbb.append(";");
            }
            // Cuts the string at its last ";", so the example above is sent as "1:u1,u2;4:c9".
            if (!TextUtils.isEmpty(sbb))
                params.put("join_uids", (sbb.substring(0, sbb.lastIndexOf(";"))));
            params.put("list_id",listId);
            params.put("os","1");
            params.put("ver","9.55");
            params.put("productid",mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored modelid appended.
            params.put("token",mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));
            // Formats the saved cookies with a browser-compatible spec and passes them along with
            // the POST.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.meetingInviteUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies())
                    , params,  null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(SmsSelectReceiverActivity.this.context, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, SmsSelectReceiverActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // Only HTTP 200 counts as success; the server's message is shown as a toast.
                    if (statusCode == HttpStatus.SC_OK) {    // 正常返回200
                        ToastCompat.makeToast(SmsSelectReceiverActivity.this.context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        // Closes the invite screen: each tracked activity with its component name
                        // is finished, then the static instance, whose reference is cleared, and
                        // finally this screen.
                        if(VideoInviteActivity.instance != null) {
                            List<Activity> activities = ( (IDaoweiApplication)getApplication() ).getActivities();
                            for(int i=0;i<activities.size();i++) {
                                if(VideoInviteActivity.instance.getComponentName().equals(activities.get(i).getComponentName())) {
                                    activities.get(i).finish();
                                }
                            }
                            VideoInviteActivity.instance.finish();
                            VideoInviteActivity.instance = null;
                        }
                        finish();
                    } else {
                        // Any other status shows a generic failure toast and leaves this screen
                        // open for another try.
                        ToastCompat.makeToast(SmsSelectReceiverActivity.this.context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(context,R.string.no_net,Toast.LENGTH_SHORT).show();
        }
    }

}
