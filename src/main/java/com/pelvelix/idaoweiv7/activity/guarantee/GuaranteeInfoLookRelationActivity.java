/*
 * Shows the customers and projects linked to one guarantee record as two lists, loads them from
 * the relate-info endpoint, and lets the user add links through selection screens or remove one
 * through a confirmation dialog. Every change posts the full comma-joined id lists of both kinds
 * to the update endpoint, so the side being edited is sent in its new form and the other side is
 * sent unchanged. customerItems and projectItems are both the adapter sources and the basis for
 * those id strings. relateType and deletePosition are set before the delete dialog opens and read
 * again when the confirm button saves and when the save response arrives.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customer.CustomerInfoActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.project.ProjectInfoActivity;
import com.pelvelix.idaoweiv7.activity.project.ProjectListItemBean;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerItemBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.NestedScrollView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/*
 * 保修详情 - 关联信息
 * */
public class GuaranteeInfoLookRelationActivity extends BaseActivity implements View.OnClickListener
{
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;

    /**
     * Scrolled back to the top after a full load, so the first rows are shown.
     */
    @BindView(R.id.guarantee_info_look_nestedScrollView)
    NestedScrollView nestedScrollView;
    /**
     * Made visible together with customerListView only when the "selectCustomer" extra is 1;
     * otherwise it keeps whatever visibility the layout gives it.
     */
    @BindView(R.id.guarantee_info_look_ll_relation_customer)
    LinearLayout llCustomer;
    @BindView(R.id.guarantee_info_look_relation_customer_iv_add)
    ImageView ivCustomerAdd;
    @BindView(R.id.guarantee_info_look_relation_customer_list)
    MyListView customerListView;//客户信息列表

    /**
     * Made visible together with projectListView only when the "selectProject" extra is 1.
     */
    @BindView(R.id.guarantee_info_look_ll_relation_project)
    LinearLayout llProject;
    @BindView(R.id.guarantee_info_look_relation_project_iv_add)
    ImageView ivProjectAdd;
    @BindView(R.id.guarantee_info_look_relation_project_list)
    MyListView projectListView;//项目信息列表

    /**
     * Read from the intent with a default of 0, so a missing extra leaves the customer area
     * untouched.
     */
    private int showCustomerFlag;//客户标识 1显示客户区域
    private int showProjectFlag;//项目标识 1显示项目区域

    /**
     * Replaced as a whole by loadRelations and updateCustomers; it is also the list handed to the
     * selection screen and the source of relate_cids in every update request.
     */
    private List<SelectCustomerItemBean> customerItems = new ArrayList<>();//客户适配器数据源
    /**
     * Replaced by loadRelations; it is the source of relate_pids in every update request and is
     * indexed by row position in the project click handler.
     */
    private List<ProjectListItemBean> projectItems = new ArrayList<>();//项目适配器数据源

    /**
     * Both adapters receive this activity, whose public showDeleteCustomerDialog and
     * showDeleteProjectDialog methods start a removal.
     */
    private GuaranteeRelationAdapter customerAdapter;//客户适配器
    private GuaranteeRelationAdapter projectAdapter;//项目适配器

    /**
     * Rebuilt on every showDeleteDialog call; onClick cancels whichever instance is current.
     */
    private Dialog noticeDialog;
    /**
     * Stays 0 until the first delete request; saveRelations builds no id lists for 0, and
     * showDeleteDialog treats any value other than 1 as a project.
     */
    private int relateType;//删除的关联类型 1：客户 2：项目
    /**
     * Sent as data_id with every request, both the load and all updates.
     */
    private String dataId;//关联数据id (保修id)
    /**
     * Index into the current customer or project list; the same index is removed from a copy
     * before the request and from the live list after a successful response.
     */
    private int deletePosition;//删除的客户或者项目在适配器中的位置

    /**
     * 请求码
     */
    private final int requestCodeCustomer = 11;//选择客户请求码
    private final int requestCodeProject = 12;//选择项目请求码

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_guarantee_info_look_relation;
    }

    @Override
    protected void initData()
    {
        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.guarantee_info_operate_tv_relation);

        // Each click listener forwards to this activity's onClick, which switches on the view id.
        tvBack.setOnClickListener(new ActivityClickListener(this));
        ivCustomerAdd.setOnClickListener(new ActivityClickListener(this));
        ivProjectAdd.setOnClickListener(new ActivityClickListener(this));

        dataId = getIntent().getStringExtra("data_id");//数据id(保修id)
        showCustomerFlag = getIntent().getIntExtra("selectCustomer",0);//客户标识 1显示
        showProjectFlag = getIntent().getIntExtra("selectProject",0);//项目标识 1显示

        // Only the exact value 1 shows a section; 0 or any other value leaves it as laid out.
        if(showCustomerFlag == 1)//显示客户
        {
            llCustomer.setVisibility(View.VISIBLE);
            customerListView.setVisibility(View.VISIBLE);
        }
        if(showProjectFlag == 1)//显示项目
        {
            llProject.setVisibility(View.VISIBLE);
            projectListView.setVisibility(View.VISIBLE);
        }

        // Both adapters exist before loadRelations runs, because its response handler calls
        // setItems on them.
        customerAdapter = new GuaranteeRelationAdapter(mContext,0,this);//客户适配器 0
        projectAdapter = new GuaranteeRelationAdapter(mContext,1,this);//项目适配器 1
        //客户点击进入客户详情
        customerListView.setOnItemClickListener(new ItemClickListener((parent, view, position, id) -> {
            // The tapped position indexes customerItems directly, so the row order is assumed to
            // match that list.
            Intent intent = new Intent(mContext,CustomerInfoActivity.class);
            intent.putExtra("flag",10);
            intent.putExtra("customerid",customerItems.get(position).customer_id);
            mContext.startActivity(intent);
        }));
        //项目点击进入项目详情
        projectListView.setOnItemClickListener(new ItemClickListener((parent, view, position, id) -> {
            //当前用户为负责人、参与人或关注人时可查看项目详情
            boolean isLook = false;//默认无查看权限

            // Access is granted if the stored user_id appears in handleUsers, then joinUsers, then
            // followUsers, stopping at the first match; for example, a user found only in
            // followUsers passes the first two loops without a match and is set true in the third.
            int handleLen = projectItems.get(position).handleUsers.size();
            for(int i=0;i<handleLen;i++)
            {
                if(projectItems.get(position).handleUsers.get(i).user_id.equals(mSharedPreferencesHelper.getString("user_id")))
                {
                    isLook = true;
                    break;
                }
            }
            if(!isLook)//负责人未找到当前用户id 继续在参与人里查找
            {
                int joinLen = projectItems.get(position).joinUsers.size();//参与人集合
                for(int i=0;i<joinLen;i++)
                {
                    if(projectItems.get(position).joinUsers.get(i).user_id.equals(mSharedPreferencesHelper.getString("user_id")))
                    {
                        isLook = true;
                        break;
                    }
                }
            }

            if(!isLook)//参与人未找到当前用户id 继续在关注人里查找
            {
                int followLen = projectItems.get(position).followUsers.size();//关注人集合
                for(int i=0;i<followLen;i++)
                {
                    if(projectItems.get(position).followUsers.get(i).user_id.equals(mSharedPreferencesHelper.getString("user_id")))
                    {
                        isLook = true;
                        break;
                    }
                }
            }

            // With access, the whole project bean is passed as the "bean" extra; without access,
            // only a hint toast is shown.
            if(isLook)
            {
                //有权限查看项目详情
                Intent intent = new Intent(mContext, ProjectInfoActivity.class);
                intent.putExtra("bean",projectItems.get(position));
                mContext.startActivity(intent);
            }
            else
            {
                //提示无权限查看项目详情
                ToastCompat.makeToast(mContext,R.string.guarantee_info_look_relation_project_hint,
                        Toast.LENGTH_SHORT).show();
            }
        }));

        // Passing 0 refreshes both lists and resets the scroll position, as the first display
        // needs.
        loadRelations(0);//接口加载数据

    }

    @Override
    protected void initView()
    {
        // Binding must happen before initData touches any view field, or those fields would still
        // be null.
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);//状态栏设置
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setTintResource(R.color.main_listtitle_color);//状态栏颜色
    }

    /**
     * 点击监听
     */
    @Override
    public void onClick(View v)
    {
        // The top bar, both add icons and the two dialog buttons all reach this method, so one
        // switch serves every click.
        switch (v.getId()) {
            case R.id.include_topbar_tv_back://返回
                this.finish();
                break;
            case R.id.guarantee_info_look_relation_customer_iv_add://客户添加
                Intent intentCustomer = new Intent(mContext,SelectCustomerActivity.class);
                // The current related customers go to the selection screen as a Serializable
                // extra; the result comes back through onActivityResult under requestCodeCustomer.
                intentCustomer.putExtra("list",(Serializable) customerItems);
                intentCustomer.putExtra("flag",12);
                startActivityForResult(intentCustomer,requestCodeCustomer);
                break;
            case R.id.guarantee_info_look_relation_project_iv_add://项目添加
                Intent intentProject = new Intent(mContext,SelectProjectActivity.class);
                // Same pattern as the customer add: the current projects are passed, and the
                // result returns under requestCodeProject.
                intentProject.putExtra("list",(Serializable) projectItems);
                startActivityForResult(intentProject,requestCodeProject);
                break;
            // Cancel only closes the dialog; relateType and deletePosition keep their values until
            // the next delete request.
            case R.id.dialog_notice_cancle://删除弹框取消
                noticeDialog.cancel();
                break;
            case R.id.dialog_notice_confirm://删除弹框确定
                // Confirm closes the dialog and then saves, using the relateType and
                // deletePosition set by the showDelete call that opened it.
                noticeDialog.cancel();
                saveRelations();//提交删除后的关联客户id和关联项目id
                break;
        }

    }

    /**
     * 加载关联信息
     * @param item_type 0同时刷新客户和项目/1只刷新项目
     */
    private void loadRelations(final int item_type)
    {
        // Without a network, only a toast is shown and no request or progress dialog is started.
        if(NetworkUtil.isNetworkAvailable(mContext))//网络为可用状态
        {
            RequestParams params = new RequestParams();// 请求参数
            params.put("data_id",dataId); //保修id
            params.put("os","1");// 操作系统
            params.put("ver", "9.55");// 版本号
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token followed directly by the stored modelid.
            params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));

            // The cookies from the persistent store are formatted into a header string and sent
            // with the request.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();//获取cookie规则
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl+ApiUrls.relateInfoUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params,null,
                    new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onFinish() {
                            // Dismisses the progress dialog shown in onStart and cancels any
                            // outstanding requests for this context.
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext,true);//主动取消请求
                            super.onFinish();
                        }
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog,GuaranteeInfoLookRelationActivity.this);
                            super.onStart();
                        }
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // A non-200 status shows data_fail; a 200 status whose result is not
                            // ok changes nothing and shows no message.
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response))//成功
                                {
                                    //项目集合
                                    projectItems = JsonUtils.parseDataNamedList(response,"relate_projects",ProjectListItemBean.class);
                                    // Projects are refreshed whatever item_type is; setting the
                                    // adapter again reattaches the list view to it.
                                    projectAdapter.setItems(projectItems);
                                    projectListView.setAdapter(projectAdapter);
                                    projectAdapter.notifyDataSetChanged();

                                    // Only a full load (0) replaces customers; after a project
                                    // update (1) the customer list stays as it was.
                                    if(item_type == 0) {//只刷新项目时不更新客户集合
                                        //客户集合
                                        customerItems = JsonUtils.parseDataNamedList(response, "relate_customers", SelectCustomerItemBean.class);
                                        customerAdapter.setItems(customerItems);
                                        customerListView.setAdapter(customerAdapter);
                                        customerAdapter.notifyDataSetChanged();

                                        //滚动到顶部
                                        nestedScrollView.scrollTo(0, 0);
                                        // The instant scrollTo is followed by smoothScrollTo, both
                                        // to the origin, so the view ends at the top.
                                        nestedScrollView.smoothScrollTo(0, 0);
                                    }
                                }
                            } else {
                                ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }
        else//网络为不可用状态
        {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 删除关联客户时调此方法
     * @param deletePosition
     */
    public void showDeleteCustomerDialog(int deletePosition)
    {
        // Records a customer delete and its position, then opens the confirmation; nothing is
        // removed until the server confirms.
        this.relateType = 1;
        this.deletePosition = deletePosition;

        showDeleteDialog();
    }

    /**
     * 删除关联项目时调此方法
     * @param deletePosition
     */
    public void showDeleteProjectDialog(int deletePosition)
    {
        // Records a project delete and its position, then opens the confirmation.
        this.relateType = 2;
        this.deletePosition = deletePosition;

        showDeleteDialog();
    }

    /**
     * 保存删除后的关联信息
     */
    private void saveRelations()
    {
        // The id strings are built from a copy with the chosen item removed, so the live list is
        // unchanged if the request fails.
        if(NetworkUtil.isNetworkAvailable(mContext))//网络为可用状态
        {
            RequestParams params = new RequestParams();// 请求参数
            params.put("data_id",dataId); //保修id

            int count = 0;
            if(relateType == 1)//客户
            {
                // For example, with customers [a, b, c] and deletePosition 1, the copy becomes [a,
                // c], relate_cids is "a,c", and relate_pids still lists every current project.
                List<SelectCustomerItemBean> items = new ArrayList<>();
                items.addAll(customerItems);
                // This is remove by index, so deletePosition must be within the list's size.
                items.remove(deletePosition);//移除选中需要删除的客户

                StringBuilder customerIds = new StringBuilder();//客户id字符串
                count = items.size();//客户集合
                for(int i=0;i<count;i++)
                {
                    // The comma goes only before the second and later ids, so one id gives "a" and
                    // an empty list gives an empty string.
                    if(i != 0)
                    {
                        customerIds.append(",");
                    }
                    customerIds.append(items.get(i).customer_id);
                }
                params.put("relate_cids",customerIds.toString());//关联客户


                StringBuilder projectIds = new StringBuilder();//项目id字符串
                count = projectItems.size();//项目集合
                for(int i=0;i<count;i++)
                {
                    if(i != 0)
                    {
                        projectIds.append(",");
                    }
                    projectIds.append(projectItems.get(i).project_id);
                }
                params.put("relate_pids",projectIds.toString());//关联项目
            }
            else if(relateType == 2)//项目
            {
                // This mirrors the customer branch: projects are sent without the chosen one, and
                // all current customers are sent unchanged.
                List<ProjectListItemBean> items = new ArrayList<>();
                items.addAll(projectItems);
                items.remove(deletePosition);//移除选中需要删除的项目

                StringBuilder projectIds = new StringBuilder();//项目id字符串
                count = items.size();//项目集合
                for(int i=0;i<count;i++)
                {
                    if(i != 0)
                    {
                        projectIds.append(",");
                    }
                    projectIds.append(items.get(i).project_id);
                }
                params.put("relate_pids",projectIds.toString());//关联项目


                StringBuilder customerIds = new StringBuilder();//客户id字符串
                count = customerItems.size();//客户集合
                for(int i=0;i<count;i++)
                {
                    if(i != 0)
                    {
                        customerIds.append(",");
                    }
                    customerIds.append(customerItems.get(i).customer_id);
                }
                params.put("relate_cids",customerIds.toString());//关联客户
            }

            // These common parameters match those of loadRelations.
            params.put("os","1");// 操作系统
            params.put("ver", "9.55");// 版本号
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();//获取cookie规则
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl+ApiUrls.updateRelateUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params,null,
                    new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onFinish() {
                            mAsyncHttpClient.cancelRequests(mContext,true);//主动取消请求
                            AppUtils.dismissDialog(mProgressDialog);
                            super.onFinish();
                        }
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog,GuaranteeInfoLookRelationActivity.this);
                            super.onStart();
                        }
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                ToastCompat.makeToast(mContext, R.string.operate_success, Toast.LENGTH_SHORT).show();

                                // On an ok result, the same index is removed from the live list
                                // and the adapter is refreshed, with no reload from the server.
                                if (JsonDataParser.isResultOk(response))//成功
                                {
                                    // relateType is read again here, so it must not change between
                                    // the confirm click and this response.
                                    if(relateType == 1)//客户
                                    {
                                        customerItems.remove(deletePosition);//移除列表中点击数据

                                        customerAdapter.notifyDataSetChanged();
                                    }
                                    else if(relateType == 2)//项目
                                    {
                                        projectItems.remove(deletePosition);//移除列表中点击数据

                                        projectAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }
        else//网络为不可用状态
        {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 删除确认弹框
     */
    private void showDeleteDialog() {
        // A new dialog is built on every call, using the bottom style and the shared notice
        // layout.
        noticeDialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
        noticeDialog.setContentView(R.layout.dialog_notice);
        // The dialog spans the full width and wraps
        // its height.
        noticeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touching outside the dialog cancels it, which has the same effect as the cancel button.
        noticeDialog.setCanceledOnTouchOutside(true);
        Button cancelButton = (Button) noticeDialog.findViewById(R.id.dialog_notice_cancle);//取消按钮
        Button confirmButton = (Button) noticeDialog.findViewById(R.id.dialog_notice_confirm);//确认按钮
        TextView contentTips = (TextView) noticeDialog.findViewById(R.id.dialog_notice_content);//提示内容

        // The prompt text depends on relateType: 1 gives the customer message, anything else the
        // project message.
        if(relateType == 1)//客户
        {
            contentTips.setText(mContext.getString(R.string.relation_customer_delete_hint));
        }
        else//项目
        {
            contentTips.setText(mContext.getString(R.string.relation_project_delete_hint));
        }

        // Both buttons forward to onClick, where their ids select cancel or save.
        confirmButton.setOnClickListener(new ActivityClickListener(this));
        cancelButton.setOnClickListener(new ActivityClickListener(this));

        noticeDialog.show();
    }

    /**
     * 获取客户/项目选择页面返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The result code is not checked; only a non-null data with a matching request code is
        // handled, and every other case goes to super.
        if(requestCode == requestCodeCustomer && data != null)
        {
            // An unchecked cast: the "list" extra is expected to hold the customer beans that were
            // chosen.
            List<SelectCustomerItemBean> returnCustomerList = (List<SelectCustomerItemBean>) data.getSerializableExtra("list");//返回客户列表集合
            updateCustomers(returnCustomerList);
        }
        else if(requestCode == requestCodeProject && data != null)
        {
            List<ProjectListItemBean> returnProjectList = (List<ProjectListItemBean>) data.getSerializableExtra("list");//返回项目列表集合
            updateProjects(returnProjectList);
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 更新关联客户
     */
    private void updateCustomers(List<SelectCustomerItemBean> returnCustomerList)
    {
        if(NetworkUtil.isNetworkAvailable(mContext))//网络为可用状态
        {
            RequestParams params = new RequestParams();// 请求参数
            params.put("data_id",dataId); //保修id

            StringBuilder customerIds = new StringBuilder();//客户id字符串
            int count = returnCustomerList.size();//返回客户集合
            for(int i=0;i<count;i++)
            {
                if(i != 0)
                {
                    customerIds.append(",");
                }
                customerIds.append(returnCustomerList.get(i).customer_id);
            }
            params.put("relate_cids",customerIds.toString());//关联客户


            StringBuilder projectIds = new StringBuilder();//项目id字符串
            count = projectItems.size();//项目集合
            for(int i=0;i<count;i++)
            {
                if(i != 0)
                {
                    projectIds.append(",");
                }
                projectIds.append(projectItems.get(i).project_id);
            }
            params.put("relate_pids",projectIds.toString());//关联项目

            params.put("os","1");// 操作系统
            params.put("ver", "9.55");// 版本号
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();//获取cookie规则
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl+ApiUrls.updateRelateUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params,null,
                    new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onFinish() {
                            mAsyncHttpClient.cancelRequests(mContext,true);//主动取消请求
                            AppUtils.dismissDialog(mProgressDialog);
                            super.onFinish();
                        }
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog,GuaranteeInfoLookRelationActivity.this);
                            super.onStart();
                        }
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                ToastCompat.makeToast(mContext, R.string.operate_success, Toast.LENGTH_SHORT).show();

                                if (JsonDataParser.isResultOk(response))//成功
                                {
                                    // On an ok result, the returned list becomes customerItems
                                    // directly and is shown without a reload from the server.
                                    customerItems = returnCustomerList;
                                    customerAdapter.setItems(customerItems);
                                    customerListView.setAdapter(customerAdapter);
                                    customerAdapter.notifyDataSetChanged();

                                }
                            } else {
                                ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }
        else//网络为不可用状态
        {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 更新关联项目
     */
    private void updateProjects(List<ProjectListItemBean> returnProjectList)
    {
        if(NetworkUtil.isNetworkAvailable(mContext))//网络为可用状态
        {
            RequestParams params = new RequestParams();// 请求参数
            params.put("data_id",dataId); //保修id

            StringBuilder customerIds = new StringBuilder();//客户id字符串
            int count = customerItems.size();//客户集合
            for(int i=0;i<count;i++)
            {
                if(i != 0)
                {
                    customerIds.append(",");
                }
                customerIds.append(customerItems.get(i).customer_id);
            }
            params.put("relate_cids",customerIds.toString());//关联客户


            StringBuilder projectIds = new StringBuilder();//项目id字符串
            count = returnProjectList.size();//返回项目集合
            for(int i=0;i<count;i++)
            {
                if(i != 0)
                {
                    projectIds.append(",");
                }
                projectIds.append(returnProjectList.get(i).project_id);
            }
            params.put("relate_pids",projectIds.toString());//关联项目

            params.put("os","1");// 操作系统
            params.put("ver", "9.55");// 版本号
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token")+mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();//获取cookie规则
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl+ApiUrls.updateRelateUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params,null,
                    new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onFinish() {
                            mAsyncHttpClient.cancelRequests(mContext,true);//主动取消请求
                            AppUtils.dismissDialog(mProgressDialog);
                            super.onFinish();
                        }
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog,GuaranteeInfoLookRelationActivity.this);
                            super.onStart();
                        }
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                ToastCompat.makeToast(mContext, R.string.operate_success, Toast.LENGTH_SHORT).show();

                                // loadRelations(1) replaces projectItems with beans parsed from
                                // the server and leaves customerItems and the scroll position
                                // unchanged.
                                if (JsonDataParser.isResultOk(response))//成功
                                {
                                    //重新加载项目列表，不更新客户集合
                                    loadRelations(1);
                                }
                            } else {
                                ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }
        else//网络为不可用状态
        {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
