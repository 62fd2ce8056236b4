/*
 * Shows a department tree and hands the tapped department back to the screen that opened it, with
 * the integer "flag" intent extra (choiceType) steering each step. initData reads that flag and
 * calls loadData. loadData either parses JSON cached in shared preferences or calls
 * requestDepartList, which posts to the group-tree endpoint and caches the reply. Both paths end
 * in showDepartList, which feeds menuTree to the CategoryTreeAdapter. onItemClick takes the tapped
 * visible node and, by choiceType, sets result code 11 on this activity or on a static instance of
 * an earlier chooser, finishing that chooser before finishing itself.
 */
package com.pelvelix.idaoweiv7.activity.salesmanage;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.account.AccountCustomerChoiceActivity;
import com.pelvelix.idaoweiv7.activity.account.AccountCustomerIncomeAddActivity;
import com.pelvelix.idaoweiv7.activity.apply.PayoutAddActivity;
import com.pelvelix.idaoweiv7.activity.attendancemanage.TwoTypeChoiceActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerChoiceActivity;
import com.pelvelix.idaoweiv7.activity.customer.MenuTreeNode;
import com.pelvelix.idaoweiv7.activity.customerfeedback.CustomerFeedBackListActivity;
import com.pelvelix.idaoweiv7.activity.customerfeedback.CustomerFeedBackListChoiceActivity;
import com.pelvelix.idaoweiv7.activity.farmsales.FarmSalesChoiceActivity;
import com.pelvelix.idaoweiv7.activity.goodsmanage.CategoryTreeAdapter;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.order.OrderListActivity;
import com.pelvelix.idaoweiv7.activity.order.OrderListChoiceActivity;
import com.pelvelix.idaoweiv7.activity.planmanage.PlanManageChoiceActivity;
import com.pelvelix.idaoweiv7.activity.planmanage.PlanManageListActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceChoiceActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceListActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesClueChoiceActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesClueListActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractChoiceActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractListActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesTargetChartCustomerAnalyseChoiceActivity;
import com.pelvelix.idaoweiv7.activity.table.TableListActivity;
import com.pelvelix.idaoweiv7.activity.table.TableListChoiceActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.TaskManageChoiceActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.TaskManageListActivity;
import com.pelvelix.idaoweiv7.activity.trackmanage.TrackManageChoiceActivity;
import com.pelvelix.idaoweiv7.activity.visitmanage.VisitManageCustomerOnMapChoiceActivity;
import com.pelvelix.idaoweiv7.activity.visitmanage.VisitManageDayVisistChoiceActivity;
import com.pelvelix.idaoweiv7.activity.visitmanage.VisitManageDayVisitActivity;
import com.pelvelix.idaoweiv7.activity.visitmanage.VisitManageVisistPlanActivity;
import com.pelvelix.idaoweiv7.activity.visitmanage.VisitManageVisitPlanChoiceActivity;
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

import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 级联树形结构列表单选
 */
public class SelectDepartActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView    titleText;              //标题
    private TextView    backButton;             //返回按钮
    private TextView    emptyView;              //没有数据时显示
    private MyListView  listView;               //列表
    private ScrollView  scrollView;             //滚动条
    /**
     * Set from the "flag" extra in initData. It picks the request parameters, the cache key pair
     * and the branch taken in onItemClick.
     */
    private int         choiceType;             //选择类型
    /**
     * Created in initData before loadData runs, so it exists when showDepartList fills it.
     * onItemClick maps a row position through this adapter's visible nodes, not through the whole
     * tree.
     */
    private CategoryTreeAdapter adapter;
    /**
     * Root of the parsed tree, taken from the cache in loadData or from the server reply. Both
     * paths treat null or empty children on this root as no data.
     */
    private MenuTreeNode menuTree;

    /**
     * Reuses the activity_select_status layout. initView looks up its select_status_* views, so
     * the layout must keep those ids.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_status;
    }

    /**
     * Tints the system bar and binds the top bar and list views. Back-button clicks and list taps
     * are routed through ActivityClickListener and ItemClickListener built on this activity.
     * initData writes to titleText, and through loadData it toggles emptyView and listView, so
     * these lookups must already have run.
     */
    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        titleText   =   (TextView) findViewById(R.id.include_topbar_tv_title);
        backButton  =   (TextView) findViewById(R.id.include_topbar_tv_back);
        emptyView   =   (TextView) findViewById(R.id.select_status_empty);
        listView    =   (MyListView) findViewById(R.id.select_status_listview);
        scrollView  =   (ScrollView) findViewById(R.id.select_status_scrollview);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new ActivityClickListener(this));
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    protected void initData() {
        // A missing extra yields 0, which selects the sales-target-setting branch in onItemClick
        // and the shared departmanagelist cache.
        choiceType  =   this.getIntent().getIntExtra("flag", 0);
        // The adapter must exist before loadData, because a cache hit calls showDepartList
        // synchronously inside this call.
        adapter     =   new CategoryTreeAdapter(mContext);
        titleText.setText(R.string.please_choice);
        loadData();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.include_topbar_tv_back){//返回
            finish();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes adapter.getVisibleNodes(), the nodes currently shown after
        // filtering and toggling. A tap on the fourth row selects the fourth visible node, not the
        // fourth node of the tree.
        final MenuTreeNode  node        =   adapter.getVisibleNodes().get(position);

        // Type 0 returns personType 1 with the department id and name to the sales-target-setting
        // type chooser.
        if(this.choiceType  ==  0){//选择销售目标设置的部门
            if (null!= SalesTargetSetTypeChoiceActivity.instance){
                // The result goes out through SalesTargetSetTypeChoiceActivity.instance rather
                // than this activity, so that chooser's caller receives code 11 with choiceData as
                // the node id and choiceName as its name.
                Intent intent = new Intent(SalesTargetSetTypeChoiceActivity.instance,SalesTargetSetActivity.class);
                intent.putExtra("personType", 1);
                intent.putExtra("choiceData", node.getId());
                intent.putExtra("choiceName", node.getName());
                // setResult must come before the instance's finish below, because an activity's
                // result is taken when it finishes.
                SalesTargetSetTypeChoiceActivity.instance.setResult(11, intent);

                // The application's activity list can hold more than one activity of the chooser's
                // class. Each one whose component name matches is finished, so no copy of the
                // chooser is left open.
                List<Activity> activitys = ((IDaoweiApplication) getApplication()).getActivityList();
                for (int i = 0; i < activitys.size(); i++) {
                    if (SalesTargetSetTypeChoiceActivity.instance.getComponentName().equals(
                            activitys.get(i).getComponentName())) {
                        activitys.get(i).finish();
                    }
                }
                // The instance is finished directly as well, even if the loop already matched it,
                // and then this picker closes too.
                SalesTargetSetTypeChoiceActivity.instance.finish();
                finish();
            }
        }//end Sales
        else if(this.choiceType  ==  1){//选择销售目标生成-部门
            // Types 1 and 2 both answer SalesManageTargetChoiceActivity with the department.
            // choiceFlag is the only extra that tells them apart: 7 here and 4 for type 2.
            if (null!= SalesManageTargetChoiceActivity.instance){
                Intent intent = new Intent(SalesManageTargetChoiceActivity.instance,SalesManageTargetListActivity.class);
                intent.putExtra("choiceFlag", 7);
                intent.putExtra("choiceData", node.getId());
                intent.putExtra("choiceName", node.getName());
                SalesManageTargetChoiceActivity.instance.setResult(11, intent);

                List<Activity> activitys = ((IDaoweiApplication) getApplication()).getActivityList();
                for (int i = 0; i < activitys.size(); i++) {
                    if (SalesManageTargetChoiceActivity.instance.getComponentName().equals(
                            activitys.get(i).getComponentName())) {
                        activitys.get(i).finish();
                    }
                }
                SalesManageTargetChoiceActivity.instance.finish();
                finish();
            }
        }//end SalesManage
        else if(this.choiceType  ==  2){//选择销售目标查看-部门
            // Same path as type 1, but with choiceFlag 4.
            if (null!= SalesManageTargetChoiceActivity.instance){
                Intent intent = new Intent(SalesManageTargetChoiceActivity.instance,SalesManageTargetListActivity.class);
                intent.putExtra("choiceFlag", 4);
                intent.putExtra("choiceData", node.getId());
                intent.putExtra("choiceName", node.getName());
                SalesManageTargetChoiceActivity.instance.setResult(11, intent);

                List<Activity> activitys = ((IDaoweiApplication) getApplication()).getActivityList();
                for (int i = 0; i < activitys.size(); i++) {
                    if (SalesManageTargetChoiceActivity.instance.getComponentName().equals(
                            activitys.get(i).getComponentName())) {
                        activitys.get(i).finish();
                    }
                }
                SalesManageTargetChoiceActivity.instance.finish();
                finish();
            }
        }//end SalesManageCheck
        else if(this.choiceType  ==  3){//选择销售目标漏斗图-部门
            // Types 3 and 4 return directly from this activity, with choiceFlag 7 for type 3 and 4
            // for type 4 plus choiceData and choiceName. No other activity is finished.
            Intent   intent   =   new   Intent(mContext,SalesManageTargetChartFunnelChoiceActivity.class);
            intent.putExtra("choiceFlag", 7);
            intent.putExtra("choiceData", node.getId());
            intent.putExtra("choiceName", node.getName());
            // setResult here targets this activity, so the result reaches whichever activity
            // started the picker.
            setResult(11, intent);
            finish();
        }//end SalesFunnel
        else if(this.choiceType  ==  4){//选择销售目标漏斗图-部门
            Intent   intent   =   new   Intent(mContext,SalesManageTargetChartFunnelChoiceActivity.class);
            intent.putExtra("choiceFlag", 4);
            intent.putExtra("choiceData", node.getId());
            intent.putExtra("choiceName", node.getName());
            setResult(11, intent);
            finish();
        }//end SalesFunnelCheck
        else if(this.choiceType  ==  5){//选择业绩统计排行-部门
            // Types 5 and 6 both answer SalesManageTargetDoneChoiceActivity and differ only in
            // choiceFlag: 4 for type 5 and 1 for type 6. The node id goes into choiceData either
            // way.
            if (null!= SalesManageTargetDoneChoiceActivity.instance){
                Intent intent = new Intent(SalesManageTargetDoneChoiceActivity.instance,SalesManageTargetChartActivity.class);
                intent.putExtra("choiceFlag",4);
                intent.putExtra("choiceData", node.getId());
                intent.putExtra("choiceName", node.getName());
                SalesManageTargetDoneChoiceActivity.instance.setResult(11, intent);

                List<Activity> activitys = ((IDaoweiApplication) getApplication()).getActivityList();
                for (int i = 0; i < activitys.size(); i++) {
                    if (SalesManageTargetDoneChoiceActivity.instance.getComponentName().equals(
                            activitys.get(i).getComponentName())) {
                        activitys.get(i).finish();
                    }
                }
                SalesManageTargetDoneChoiceActivity.instance.finish();
                finish();
            }
        }//end SalesGroupDpet
        else if(this.choiceType  ==  6){//选择业绩统计排行-人员
            if (null!= SalesManageTargetDoneChoiceActivity.instance){
                Intent intent = new Intent(SalesManageTargetDoneChoiceActivity.instance,SalesManageTargetChartActivity.class);
                intent.putExtra("choiceFlag",1);
                intent.putExtra("choiceData", node.getId());
                intent.putExtra("choiceName", node.getName());
                SalesManageTargetDoneChoiceActivity.instance.setResult(11, intent);

                List<Activity> activitys = ((IDaoweiApplication) getApplication()).getActivityList();
                for (int i = 0; i < activitys.size(); i++) {
                    if (SalesManageTargetDoneChoiceActivity.instance.getComponentName().equals(
                            activitys.get(i).getComponentName())) {
                        activitys.get(i).finish();
                    }
                }
                SalesManageTargetDoneChoiceActivity.instance.finish();
                finish();
            }
        }//end SalesGroupDpetStaff
        else if(this.choiceType  ==  7){//选择回款排行-人员
            // Type 7 sends choiceFlag 1 through SalesManageTargetPayChoiceActivity. This is the
            // same flag value type 6 uses, sent to a different chooser.
            if (null!= SalesManageTargetPayChoiceActivity.instance){
                Intent intent = new Intent(SalesManageTargetPayChoiceActivity.instance,SalesManageTargetChartActivity.class);
                intent.putExtra("choiceFlag",1);
                intent.putExtra("choiceData", node.getId());
                intent.putExtra("choiceName", node.getName());
                SalesManageTargetPayChoiceActivity.instance.setResult(11, intent);

                List<Activity> activitys = ((IDaoweiApplication) getApplication()).getActivityList();
                for (int i = 0; i < activitys.size(); i++) {
                    if (SalesManageTargetPayChoiceActivity.instance.getComponentName().equals(
                            activitys.get(i).getComponentName())) {
                        activitys.get(i).finish();
                    }
                }
                SalesManageTargetPayChoiceActivity.instance.finish();
                finish();
            }
        }//end SalesGroupPay
        else if(this.choiceType  ==  8){//选择计划-部门
            // Type 8 reads the static field current rather than instance, and sends choiceFlag 7
            // through PlanManageChoiceActivity.
            if (null!=PlanManageChoiceActivity.current){
                Intent intent = new Intent(PlanManageChoiceActivity.current,PlanManageListActivity.class);
                intent.putExtra("choiceFlag", 7);
                intent.putExtra("choiceData", node.getId());
                intent.putExtra("choiceName", node.getName());
                PlanManageChoiceActivity.current.setResult(11, intent);

                List<Activity> activitys = ((IDaoweiApplication) getApplication()).getActivityList();
                for (int i = 0; i < activitys.size(); i++) {
                    if (PlanManageChoiceActivity.current.getComponentName().equals(
                            activitys.get(i).getComponentName())) {
                        activitys.get(i).finish();
                    }
                }
                PlanManageChoiceActivity.current.finish();
                finish();
            }
        }//end PlanGroupDept
        else if(this.choiceType  ==  9){//选择工作报告-部门
            // Type 9 answers TaskManageChoiceActivity with choiceFlag 7.
            if (null!=TaskManageChoiceActivity.instance){
                Intent intent = new Intent(TaskManageChoiceActivity.instance,TaskManageListActivity.class);
                intent.putExtra("choiceFlag", 7);
                intent.putExtra("choiceData", node.getId());
                intent.putExtra("choiceName", node.getName());
                TaskManageChoiceActivity.instance.setResult(11, intent);

                List<Activity> activitys = ((IDaoweiApplication) getApplication()).getActivityList();
                for (int i = 0; i < activitys.size(); i++) {
                    if (TaskManageChoiceActivity.instance.getComponentName().equals(
                            activitys.get(i).getComponentName())) {
                        activitys.get(i).finish();
                    }
                }
                TaskManageChoiceActivity.instance.finish();
                finish();
            }
        }//end TaskManage
        else if(this.choiceType  ==  10){//选择考勤记录-部门
            // Type 10 sends an intent without a component, carrying type 2 instead of choiceFlag.
            // Unlike most branches it finishes only the TwoTypeChoiceActivity instance and does
            // not sweep the application's activity list for copies.
            if (null!=TwoTypeChoiceActivity.instance){
                Intent intent = new Intent();
                intent.putExtra("type", 2);
                intent.putExtra("choiceData", node.getId());
                intent.putExtra("choiceName", node.getName());
                TwoTypeChoiceActivity.instance.setResult(11, intent);
                TwoTypeChoiceActivity.instance.finish();
                finish();
            }
        }//end Attendance
        else if(this.choiceType  ==  11){
            // Types 11, 12 and 13 follow the same pattern for SalesClueChoiceActivity,
            // SalesChanceChoiceActivity and SalesContractChoiceActivity. They send choiceFlag 7,
            // 15 and 16 respectively.
            if (null!= SalesClueChoiceActivity.instance){
                Intent intent = new Intent(SalesClueChoiceActivity.instance,SalesClueListActivity.class);
                intent.putExtra("choiceFlag",7);
                intent.putExtra("choiceData", node.getId());
                intent.putExtra("choiceName", node.getName());
                SalesClueChoiceActivity.instance.setResult(11, intent);

                List<Activity> activitys = ((IDaoweiApplication) getApplication()).getActivityList();
                for (int i = 0; i < activitys.size(); i++) {
                    if (SalesClueChoiceActivity.instance.getComponentName().equals(
                            activitys.get(i).getComponentName())) {
                        activitys.get(i).finish();
                    }
                }
                SalesClueChoiceActivity.instance.finish();
                finish();
            }
        }//end SalesClue
        else if(this.choiceType  ==  12){
            if (null!= SalesChanceChoiceActivity.instance){
                Intent intent = new Intent(SalesChanceChoiceActivity.instance,SalesChanceListActivity.class);
                intent.putExtra("choiceFlag",15);
                intent.putExtra("choiceData", node.getId());
                intent.putExtra("choiceName", node.getName());
                SalesChanceChoiceActivity.instance.setResult(11, intent);

                List<Activity> activitys = ((IDaoweiApplication) getApplication()).getActivityList();
                for (int i = 0; i < activitys.size(); i++) {
                    if (SalesChanceChoiceActivity.instance.getComponentName().equals(
                            activitys.get(i).getComponentName())) {
                        activitys.get(i).finish();
                    }
                }
                SalesChanceChoiceActivity.instance.finish();
                finish();
            }
        }//end SalesChance
        else if(this.choiceType  ==  13){
            if (null!= SalesContractChoiceActivity.instance){
                Intent intent = new Intent(SalesContractChoiceActivity.instance,SalesContractListActivity.class);
                intent.putExtra("choiceFlag",16);
                intent.putExtra("choiceData", node.getId());
                intent.putExtra("choiceName", node.getName());
                SalesContractChoiceActivity.instance.setResult(11, intent);

                List<Activity> activitys = ((IDaoweiApplication) getApplication()).getActivityList();
                for (int i = 0; i < activitys.size(); i++) {
                    if (SalesContractChoiceActivity.instance.getComponentName().equals(
                            activitys.get(i).getComponentName())) {
                        activitys.get(i).finish();
                    }
                }
                SalesContractChoiceActivity.instance.finish();
                finish();
            }
        }//end SalesContract
        else if(this.choiceType  ==  14){
            // Type 14 answers OrderListChoiceActivity with choiceFlag 13.
            if (null!= OrderListChoiceActivity.instance){
                Intent intent = new Intent(OrderListChoiceActivity.instance,OrderListActivity.class);
                intent.putExtra("choiceFlag",13);
                intent.putExtra("choiceData", node.getId());
                intent.putExtra("choiceName", node.getName());
                OrderListChoiceActivity.instance.setResult(11, intent);
                List<Activity> activitys = ((IDaoweiApplication) getApplication()).getActivityList();
                for (int i = 0; i < activitys.size(); i++) {
                    if (OrderListChoiceActivity.instance.getComponentName().equals(
                            activitys.get(i).getComponentName())) {
                        activitys.get(i).finish();
                    }
                }
                OrderListChoiceActivity.instance.finish();
                finish();
            }
        }//end OrderList
        else if(this.choiceType  ==  15){
            // Type 15 answers SalesManageTargetTrendsChoiceActivity with choiceFlag 3.
            if (null!= SalesManageTargetTrendsChoiceActivity.instance){
                Intent intent = new Intent(SalesManageTargetTrendsChoiceActivity.instance,SalesManageTargetChartActivity.class);
                intent.putExtra("choiceFlag",3);
                intent.putExtra("choiceData", node.getId());
                intent.putExtra("choiceName", node.getName());
                SalesManageTargetTrendsChoiceActivity.instance.setResult(11, intent);

                List<Activity> activitys = ((IDaoweiApplication) getApplication()).getActivityList();
                for (int i = 0; i < activitys.size(); i++) {
                    if (SalesManageTargetTrendsChoiceActivity.instance.getComponentName().equals(
                            activitys.get(i).getComponentName())) {
                        activitys.get(i).finish();
                    }
                }
                SalesManageTargetTrendsChoiceActivity.instance.finish();
                finish();
            }
        }//end TargetTrend
        else if(this.choiceType ==  16 ||this.choiceType ==  20){//添加拜访-客户查地图
            // Types 16 and 20 return choiceData and choiceName straight from this activity. Type
            // 20 also fetches with stype 30 and uses the departvisitlist cache, while type 16 uses
            // the default request and departmanagelist.
            Intent intent = new Intent(mContext,VisitManageCustomerOnMapChoiceActivity.class);
            intent.putExtra("choiceData", node.getId());
            intent.putExtra("choiceName", node.getName());
            setResult(11, intent);
            finish();
        }//end AddVisitClient
        else if(this.choiceType  ==  18){//添加报销
            // Types 18, 19 and 31 also return from this activity but name the extras group_id and
            // group_name. Their callers must read those keys rather than choiceData and
            // choiceName.
            Intent intent = new Intent(mContext,PayoutAddActivity.class);
            intent.putExtra("group_id", node.getId());
            intent.putExtra("group_name", node.getName());
            setResult(11, intent);
            finish();
        }//end Payout
        else if(this.choiceType  ==  19){//销售目标查看-客户分析
            Intent intent = new Intent(mContext,SalesTargetChartCustomerAnalyseChoiceActivity.class);
            intent.putExtra("group_id",node.getId());
            intent.putExtra("group_name", node.getName());
            setResult(11, intent);
            finish();
        }//end TargetCheck
        else if(this.choiceType  ==  21){//选择轨迹-部门
            // Type 21 sends type 2 in an intent without a component, as type 10 does. It differs
            // in answering TrackManageChoiceActivity and in running the activity-list sweep.
            if (null!= TrackManageChoiceActivity.instance){
                Intent intent = new Intent();
                intent.putExtra("type", 2);
                intent.putExtra("choiceData", node.getId());
                intent.putExtra("choiceName", node.getName());
                TrackManageChoiceActivity.instance.setResult(11, intent);

                List<Activity> activitys = ((IDaoweiApplication) getApplication()).getActivityList();
                for (int i = 0; i < activitys.size(); i++) {
                    if (TrackManageChoiceActivity.instance.getComponentName().equals(
                            activitys.get(i).getComponentName())) {
                        activitys.get(i).finish();
                    }
                }
                TrackManageChoiceActivity.instance.finish();
                finish();
            }
        }//ene TrackManage
        else if(this.choiceType  ==  22){
            // Type 22 is the only branch that names the id choiceID. Like types 30 and 32 it sends
            // no name. The receiver is CustomerChoiceActivity.activeInstance, with choiceFlag 11.
            if (null!= CustomerChoiceActivity.activeInstance){
                Intent intent = new Intent();
                intent.putExtra("choiceFlag", 11);
                intent.putExtra("choiceID", node.getId());
                CustomerChoiceActivity.activeInstance.setResult(11, intent);

                List<Activity> activitys = ((IDaoweiApplication) getApplication()).getActivityList();
                for (int i = 0; i < activitys.size(); i++) {
                    if (CustomerChoiceActivity.activeInstance.getComponentName().equals(
                            activitys.get(i).getComponentName())) {
                        activitys.get(i).finish();
                    }
                }
                CustomerChoiceActivity.activeInstance.finish();
                finish();
            }
        }//end AccountManageCustomerDeptStaff
        else if(this.choiceType  ==  23){
            // Type 23 answers FarmSalesChoiceActivity with choiceFlag 9.
            if(null!= FarmSalesChoiceActivity.instance){
                Intent intent = new Intent();
                intent.putExtra("choiceFlag", 9);
                intent.putExtra("choiceData", node.getId());
                intent.putExtra("choiceName", node.getName());
                FarmSalesChoiceActivity.instance.setResult(11, intent);

                List<Activity> activitys = ((IDaoweiApplication) getApplication()).getActivityList();
                for (int i = 0; i < activitys.size(); i++) {
                    if (FarmSalesChoiceActivity.instance.getComponentName().equals(
                            activitys.get(i).getComponentName())) {
                        activitys.get(i).finish();
                    }
                }
                FarmSalesChoiceActivity.instance.finish();
                finish();
            }
        }//end FarmSales
        else if(this.choiceType  ==  24 ||this.choiceType  ==  25){//选择每日拜访
            // Types 24 and 25 send flag 1, the id as choiceId and the node's name under choiceDate
            // to VisitManageDayVisistChoiceActivity. They differ only in the fetch: type 25 uses
            // stype 30 and the departvisitlist cache, type 24 the defaults.
            if (null!=VisitManageDayVisistChoiceActivity.instance){
                Intent intent = new Intent(VisitManageDayVisistChoiceActivity.instance, VisitManageDayVisitActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("choiceId", node.getId());
                intent.putExtra("choiceDate", node.getName());
                VisitManageDayVisistChoiceActivity.instance.setResult(11, intent);

                List<Activity> activitys = ((IDaoweiApplication) getApplication()).getActivityList();
                for (int i = 0; i < activitys.size(); i++) {
                    if (VisitManageDayVisistChoiceActivity.instance.getComponentName().equals(
                            activitys.get(i).getComponentName())) {
                        activitys.get(i).finish();
                    }
                }
                VisitManageDayVisistChoiceActivity.instance.finish();
                finish();
            }
        }//ene VisitManageDayVisit
        else if(this.choiceType  ==  26){
            // Type 26 reads AccountCustomerChoiceActivity.currentInstance and sends choiceFlag 1.
            if (null!=AccountCustomerChoiceActivity.currentInstance){
                Intent intent = new Intent();
                intent.putExtra("choiceFlag", 1);
                intent.putExtra("choiceData", node.getId());
                intent.putExtra("choiceName", node.getName());
                AccountCustomerChoiceActivity.currentInstance.setResult(11, intent);

                List<Activity> activitys = ((IDaoweiApplication) getApplication()).getActivityList();
                for (int i = 0; i < activitys.size(); i++) {
                    if (AccountCustomerChoiceActivity.currentInstance.getComponentName().equals(
                            activitys.get(i).getComponentName())) {
                        activitys.get(i).finish();
                    }
                }
                AccountCustomerChoiceActivity.currentInstance.finish();
                finish();
            }
        }//end  AccountCustomerManageDept
        else if(this.choiceType  ==  17 ||this.choiceType  ==  27
                ||this.choiceType  ==  36 ||this.choiceType  ==  29 ||this.choiceType  ==  33 ||this.choiceType  ==  34){
            // Types 17, 27, 29, 33, 34 and 36 return only choiceData and choiceName from this
            // activity. They differ only in how requestDepartList fetches the tree: 17 with stype
            // 30, 29 with stype 68, 33 with member_type -1, and the rest with defaults.
            Intent intent = new Intent();
            intent.putExtra("choiceData", node.getId());
            intent.putExtra("choiceName", node.getName());
            setResult(11, intent);
            finish();
        }//end FeedBackListDept+AddFeedBacl+AccountIncomeDet
        else if(this.choiceType  ==  28){
            // Type 28 answers CustomerFeedBackListChoiceActivity with choiceFlag 8.
            if (null!=CustomerFeedBackListChoiceActivity.instance){
                Intent intent = new Intent(CustomerFeedBackListChoiceActivity.instance,CustomerFeedBackListActivity.class);
                intent.putExtra("choiceFlag", 8);
                intent.putExtra("choiceData", node.getId());
                intent.putExtra("choiceName", node.getName());
                CustomerFeedBackListChoiceActivity.instance.setResult(11, intent);

                List<Activity> activitys = ((IDaoweiApplication) getApplication()).getActivityList();
                for (int i = 0; i < activitys.size(); i++) {
                    if (CustomerFeedBackListChoiceActivity.instance.getComponentName().equals(
                            activitys.get(i).getComponentName())) {
                        activitys.get(i).finish();
                    }
                }
                CustomerFeedBackListChoiceActivity.instance.finish();
                finish();
            }
        } //end CustomerFeedBackListDept
        else if (this.choiceType  ==  30||this.choiceType  ==  32){
            // Types 30 and 32 send choiceFlag 6 and the id, but no choiceName, to
            // TableListChoiceActivity. Type 32 fetches with member_type -1 and the departalllist
            // cache; type 30 uses the defaults.
            if (null!=TableListChoiceActivity.instance){
                Intent intent = new Intent(TableListChoiceActivity.instance,TableListActivity.class);
                intent.putExtra("choiceFlag", 6);
                intent.putExtra("choiceData", node.getId());
                TableListChoiceActivity.instance.setResult(11, intent);

                List<Activity> activitys = ((IDaoweiApplication) getApplication()).getActivityList();
                for (int i = 0; i < activitys.size(); i++) {
                    if (TableListChoiceActivity.instance.getComponentName().equals(
                            activitys.get(i).getComponentName())) {
                        activitys.get(i).finish();
                    }
                }
                TableListChoiceActivity.instance.finish();
                finish();
            }
        }//end TableDept
        else if (this.choiceType  ==  31){
            // Type 31 works like type 18: group_id and group_name are returned from this activity,
            // and it shares type 18's member_type -1 request and cache.
            Intent intent = new Intent(mContext,AccountCustomerIncomeAddActivity.class);
            intent.putExtra("group_id", node.getId());
            intent.putExtra("group_name", node.getName());
            setResult(11, intent);
            finish();
        }//end Add Income
        else if (this.choiceType  ==  35){
            // Type 35 answers VisitManageVisitPlanChoiceActivity with choiceFlag 2; its tree comes
            // from the stype 30 request.
            if (null!=VisitManageVisitPlanChoiceActivity.instance){
                Intent intent = new Intent(VisitManageVisitPlanChoiceActivity.instance,VisitManageVisistPlanActivity.class);
                intent.putExtra("choiceFlag", 2);
                intent.putExtra("choiceData", node.getId());
                intent.putExtra("choiceName", node.getName());
                VisitManageVisitPlanChoiceActivity.instance.setResult(11, intent);

                List<Activity> activitys = ((IDaoweiApplication) getApplication()).getActivityList();
                for (int i = 0; i < activitys.size(); i++) {
                    if (VisitManageVisitPlanChoiceActivity.instance.getComponentName().equals(
                            activitys.get(i).getComponentName())) {
                        activitys.get(i).finish();
                    }
                }
                VisitManageVisitPlanChoiceActivity.instance.finish();
                finish();
            }
        }//end VisitPlan
    }

    /**
     * 获取调用接口
     */
    @SuppressWarnings("deprecation")
    private void requestDepartList() {
        // Builds the group-tree request from choiceType, posts it with the stored cookies, and on
        // a good reply caches it and shows it. Without a network the empty view and a no_net toast
        // appear and nothing is cached. No older cached tree is shown as a fallback.
        if(NetworkUtil.isNetworkAvailable(mContext)) {//网络判断
            RequestParams params  =   new RequestParams();
            // stype is set only for types 10, 17, 20, 21, 25, 29 and 35; every other type sends no
            // stype at all. For example, type 25 sends stype 30 and type 24 sends none.
            if(this.choiceType == 10 ){
                params.put("stype","26");
            }else if(this.choiceType == 17||this.choiceType == 20||this.choiceType == 25||this.choiceType == 35){
                params.put("stype","30");
            }else if(this.choiceType == 21){
                params.put("stype","29");
            }else if(this.choiceType == 29){
                params.put("stype","68");
            }

            // member_type -1 goes with types 18, 31, 32 and 33, exactly the types cached under
            // departalllist; every other type sends 0. Together with stype, this gives one
            // parameter set per cache key. The type groups here, in loadData and in onSuccess must
            // therefore change together.
            if(this.choiceType == 18||this.choiceType == 31|this.choiceType == 32||this.choiceType == 33){
                params.put("member_type","-1");
            }else{
                params.put("member_type","0");
            }
            // These four values are the same for every choiceType.
            params.put("ismine","-1");
            params.put("include_type","0");
            params.put("os","1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended as one
            // string, so token "ab" and modelid "7" send "ab7".
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // Cookies from PersistentCookieStore are formatted with BrowserCompatSpec and passed
            // to the post call alongside the form parameters.
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            // The endpoint is ApiUrls.siteBaseUrl joined with ApiUrls.groupTreeUrl; the anonymous
            // JsonHttpResponseHandler below handles the reply.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.groupTreeUrl, cookieSpec.formatCookies(new PersistentCookieStore(mContext).getCookies()), params,null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onFinish() {
                    // Cancels requests tied to this context once the call completes, then
                    // dismisses the progress dialog that onStart showed.
                    mAsyncHttpClient.cancelRequests(SelectDepartActivity.this.mContext, true);
                    AppUtils.dismissDialog(mProgressDialog);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog,SelectDepartActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // Only status 200 with a reply that JsonDataParser.isResultOk accepts goes
                    // further. A 200 whose result is not ok changes no view in this override, so
                    // the screen stays as it was. Any other status shows the empty view and a
                    // data_fail toast.
                    if (statusCode == 200) {
                        if(JsonDataParser.isResultOk(response)) {
                            menuTree = JsonDataParser.parseMenuTree(response.toString());
                            // A root with null or empty children counts as no data: the empty view
                            // is shown and nothing is written to the cache, so the next loadData
                            // asks the server again.
                            if(menuTree.getChildren() == null||menuTree.getChildren().size()==0){
                                emptyView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }else{
                                // The reply is stored under the same key pair that loadData reads
                                // for this choiceType. It is stamped with AppUtils.getDateTime so
                                // the one-day check can age it.
                                if(choiceType  ==  10){
                                    mSharedPreferencesHelper.putString("departattendancelist", response.toString());
                                    mSharedPreferencesHelper.putString("departattendancelistTime", AppUtils.getDateTime());
                                }else if(choiceType  ==  18||choiceType  ==  31||choiceType  ==  32||choiceType  ==  33){
                                    mSharedPreferencesHelper.putString("departalllist", response.toString());
                                    mSharedPreferencesHelper.putString("departalllistTime", AppUtils.getDateTime());
                                }else if(choiceType  ==  17||choiceType  ==  20||choiceType  ==  25||choiceType  ==  35){
                                    mSharedPreferencesHelper.putString("departvisitlist", response.toString());
                                    mSharedPreferencesHelper.putString("departvisitlistTime", AppUtils.getDateTime());
                                }else if(choiceType == 21){
                                    mSharedPreferencesHelper.putString("departtracklist", response.toString());
                                    mSharedPreferencesHelper.putString("departtracklistTime", AppUtils.getDateTime());
                                }else if(choiceType == 29){
                                    mSharedPreferencesHelper.putString("departtype29list", response.toString());
                                    mSharedPreferencesHelper.putString("departtype29listTime", AppUtils.getDateTime());
                                }else {
                                    mSharedPreferencesHelper.putString("departmanagelist", response.toString());
                                    mSharedPreferencesHelper.putString("departmanagelistTime", AppUtils.getDateTime());
                                }
                                // The tree is shown only after caching, and only when it has
                                // children.
                                showDepartList();
                            }
                        }
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        ToastCompat.makeToast(SelectDepartActivity.this.mContext,R.string.data_fail,Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode,response);
                }
            });
        }else{
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            ToastCompat.makeToast(mContext,R.string.no_net,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     *  获取数据
     */
    private void loadData(){
        // Decides between the cached tree and a server fetch; each choiceType reads the key pair
        // that requestDepartList writes for it.
        String cacheData    = "";
        String cacheTime    = "";
        // Cache key groups are: 10 alone, then 18/31/32/33, then 17/20/25/35, then 21 alone, then 29 alone. Every
        // other type, including 0 and 24, shares "departmanagelist".
        if(this.choiceType  ==  10 ){ //考勤数据
            cacheData = mSharedPreferencesHelper.getString("departattendancelist");
            cacheTime = mSharedPreferencesHelper.getString("departattendancelistTime");
        }else if(this.choiceType  ==  18||this.choiceType  ==  31||this.choiceType  ==  32||this.choiceType  ==  33){//全部部门
            cacheData = mSharedPreferencesHelper.getString("departalllist");
            cacheTime = mSharedPreferencesHelper.getString("departalllistTime");
        }else if(this.choiceType  ==  17||this.choiceType  ==  20||this.choiceType  ==  25||this.choiceType  ==  35){
            cacheData = mSharedPreferencesHelper.getString("departvisitlist");
            cacheTime = mSharedPreferencesHelper.getString("departvisitlistTime");
        }else if(this.choiceType  == 21) {
            cacheData   =   mSharedPreferencesHelper.getString("departtracklist");
            cacheTime   =   mSharedPreferencesHelper.getString("departtracklistTime");
        }else if(this.choiceType  == 29) {
            cacheData   =   mSharedPreferencesHelper.getString("departtype29list");
            cacheTime   =   mSharedPreferencesHelper.getString("departtype29listTime");
        }else {
            cacheData   =   mSharedPreferencesHelper.getString("departmanagelist");
            cacheTime   =   mSharedPreferencesHelper.getString("departmanagelistTime");
        }
        // A fetch happens in three cases: no cached text, an age of one day or more, or cached
        // JSON whose root has no children. If getDaysBetweenDates returns 0, the cached tree is
        // parsed and shown without any request; if it returns 1 or more, the server is asked.
        if ((!TextUtils.isEmpty(cacheData))) {//若缓存中有数据，则根据缓存时间判断是否重新获取
            if (AppUtils.getDaysBetweenDates(cacheTime, AppUtils.getDateTime()) >= 1) {//大于1天，重新获取。
                requestDepartList();
            } else {//否则，加载缓存数据
                // The cached text is the raw reply string stored in onSuccess, so it parses the
                // same way as a live response.
                menuTree = JsonDataParser.parseMenuTree(cacheData);
                if(menuTree.getChildren() == null||menuTree.getChildren().size()==0){//若缓存解析list为空，则重新获取。
                    requestDepartList();
                }else{
                    showDepartList();
                }
            }
        } else {
            requestDepartList();//若缓存为空，获取接口
        }
    }

    /**
     * 加载列表数据 到listview中显示
     */
    private void showDepartList() {
        // Makes the list visible and hands the whole parsed tree to the adapter, narrowing it with
        // filterByLevel(2). It then attaches and refreshes the adapter and calls toggleNode(1).
        // The visible nodes that onItemClick indexes are whatever these adapter calls leave.
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        adapter.addNode(menuTree);
        adapter.filterByLevel(2);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.toggleNode(1);
        // Both an immediate and a smooth scroll to the top are issued, so the outer ScrollView
        // starts at its top after the list is filled.
        scrollView.scrollTo(0, 0);
        scrollView.smoothScrollTo(0, 0);
    }
}
