package com.pelvelix.idaoweiv7.activity.init;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.account.AccountActivity;
import com.pelvelix.idaoweiv7.activity.advertising.AdvertisingActivity;
import com.pelvelix.idaoweiv7.activity.announcement.AnnouncementActivity;
import com.pelvelix.idaoweiv7.activity.apply.ApprovalActivity;
import com.pelvelix.idaoweiv7.activity.attendance.AttendanceActivity;
import com.pelvelix.idaoweiv7.activity.attendancemanage.AttendanceManageActivity;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueActivity;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.ColleagueCircleActivity;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionActivity;
import com.pelvelix.idaoweiv7.activity.contract.ContractActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerActivity;
import com.pelvelix.idaoweiv7.activity.customerclue.CustomerClueListActivity;
import com.pelvelix.idaoweiv7.activity.customerfeedback.CustomerFeedBackActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.CustomerManageActivity;
import com.pelvelix.idaoweiv7.activity.daily.DailyReportActivity;
import com.pelvelix.idaoweiv7.activity.dailymanage.DailyManageActivity;
import com.pelvelix.idaoweiv7.activity.deliverynote.DeliveryNoteActivity;
import com.pelvelix.idaoweiv7.activity.document.DocumentActivity;
import com.pelvelix.idaoweiv7.activity.farmsales.FarmSalesActivity;
import com.pelvelix.idaoweiv7.activity.goods.GoodsActivity;
import com.pelvelix.idaoweiv7.activity.goodsmanage.GoodsManageActivity;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeActivity;
import com.pelvelix.idaoweiv7.activity.privatemodel.PrivateModelsListActivity;
import com.pelvelix.idaoweiv7.activity.knowledgehall.KnowledgeHallActivity;
import com.pelvelix.idaoweiv7.activity.location.LocationActivity;
import com.pelvelix.idaoweiv7.activity.locationmanage.LocationManageActivity;
import com.pelvelix.idaoweiv7.activity.market.MarketActivity;
import com.pelvelix.idaoweiv7.activity.note.NotesActivity;
import com.pelvelix.idaoweiv7.activity.order.OrderActivity;
import com.pelvelix.idaoweiv7.activity.orderconfirm.OrderConfirmActivity;
import com.pelvelix.idaoweiv7.activity.orderdistribution.OrderDistributionActivity;
import com.pelvelix.idaoweiv7.activity.orderfinance.OrderFinanceActivity;
import com.pelvelix.idaoweiv7.activity.orderhandle.OrderHandleActivity;
import com.pelvelix.idaoweiv7.activity.ordermanage.OrderManageActivity;
import com.pelvelix.idaoweiv7.activity.orderquotation.OrderQuotationActivity;
import com.pelvelix.idaoweiv7.activity.ordersend.OrderSendActivity;
import com.pelvelix.idaoweiv7.activity.placeorder.PlaceOrderActivity;
import com.pelvelix.idaoweiv7.activity.plan.PlansActivity;
import com.pelvelix.idaoweiv7.activity.planmanage.PlansManageActivity;
import com.pelvelix.idaoweiv7.activity.project.ProjectActivity;
import com.pelvelix.idaoweiv7.activity.quora.QuoraActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesActivity;
import com.pelvelix.idaoweiv7.activity.salesmanage.SalesManageActivity;
import com.pelvelix.idaoweiv7.activity.schedule.ScheduleActivity;
import com.pelvelix.idaoweiv7.activity.sms.SmsActivity;
import com.pelvelix.idaoweiv7.activity.table.TableActivity;
import com.pelvelix.idaoweiv7.activity.tablehandle.TableHandleActivity;
import com.pelvelix.idaoweiv7.activity.tablemanage.TableManageActivity;
import com.pelvelix.idaoweiv7.activity.task.TaskActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.TaskManageActivity;
import com.pelvelix.idaoweiv7.activity.track.TrackActivity;
import com.pelvelix.idaoweiv7.activity.trackmanage.TrackManageActivity;
import com.pelvelix.idaoweiv7.activity.valuematrix.ValueMatrixActivity;
import com.pelvelix.idaoweiv7.activity.videoconferencing.VideoConferencingListActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitActivity;
import com.pelvelix.idaoweiv7.activity.visitmanage.VisitManageActivity;
import com.pelvelix.idaoweiv7.activity.vote.VoteListActivity;
import com.pelvelix.idaoweiv7.activity.wechat.ChatListActivity;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.modelutil.DefaultModelProvider;
import com.pelvelix.idaoweiv7.modelutil.ModelGroup;
import com.pelvelix.idaoweiv7.modelutil.ModelItemBean;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页"应用"页：按登录返回的 menuGroup 分组显示模块（网格或列表，设置里的 mainviewflag），
 * 显示各模块角标，点击打开模块首页
 */
public class MainModelFragment extends Fragment implements ModelGroupAdapter.OnModelItemClickListener {
    // 与 MainCardFragment 相同：模块页返回时带回 "model"
    private final int MSG_ROUTE_SELECTED = 26;

    /**
     * 每行：模块id，productid，模块首页，是否等待模块页返回（返回时带回需要刷新角标的模块）
     */
    private static final Object[][] MODELS = {
            {1, "1", AttendanceActivity.class, true},// 签到
            {2, "2", AttendanceManageActivity.class, false},// 签到管理
            {3, "1", PlansActivity.class, true},// 计划
            {4, "2", PlansManageActivity.class, true},// 计划管理
            {5, "1", TaskActivity.class, true},// 任务
            {6, "2", TaskManageActivity.class, true},// 任务管理
            {7, "1", LocationActivity.class, false},// 定位
            {8, "2", LocationManageActivity.class, false},// 定位管理
            {9, "1", TrackActivity.class, true},// 轨迹
            {10, "2", TrackManageActivity.class, false},// 轨迹管理
            {11, "1", ApprovalActivity.class, true},// 审批
            {13, "1", OrderActivity.class, true},// 订单
            {14, "1", OrderHandleActivity.class, true},// 订单处理
            {15, "1", TableActivity.class, true},// 报表
            {16, "1", TableHandleActivity.class, true},// 报表处理
            {17, "1", CustomerActivity.class, false},// 客户
            {18, "2", CustomerManageActivity.class, true},// 客户管理
            {19, "1", DailyReportActivity.class, true},// 日报
            {20, "2", DailyManageActivity.class, true},// 日报管理
            {21, "1", MarketActivity.class, true},// 营销活动
            {23, "1", ChatListActivity.class, true},// 微聊
            {24, "1", ColleagueCircleActivity.class, false},// 同事圈
            {25, "1", VisitActivity.class, true},// 拜访
            {26, "1", DeliveryNoteActivity.class, true},// 供货单
            {27, "1", NotesActivity.class, false},// 笔记
            {28, "1", ColleagueActivity.class, false},// 同事
            {29, "1", DocumentActivity.class, false},// 文档
            {30, "1", AnnouncementActivity.class, true},// 企业公告
            {31, "1", VideoConferencingListActivity.class, false},// 视频会议
            {32, "2", OrderManageActivity.class, true},// 订单管理
            {33, "2", TableManageActivity.class, true},// 报表管理
            {36, "2", CustomerFeedBackActivity.class, true},// 客户反馈管理
            {37, "2", VisitManageActivity.class, true},// 拜访管理
            {38, "1", GoodsActivity.class, false},// 商品
            {39, "2", GoodsManageActivity.class, false},// 商品管理
            {43, "1", SalesActivity.class, true},// 销售
            {44, "2", SalesManageActivity.class, true},// 销售管理
            {45, "2", ProjectActivity.class, true},// 项目管理
            {46, "1", SmsActivity.class, false},// 短信
            {47, "1", FarmSalesActivity.class, true},// 农业销售
            {49, "1", ConnectionActivity.class, true},// 人脉
            {50, "1", QuoraActivity.class, true},// 问答
            {51, "1", AccountActivity.class, true},// 回款/支出
            {53, "1", ScheduleActivity.class, false},// 日程
            {54, "1", ValueMatrixActivity.class, false},// 价值矩阵
            {55, "1", AdvertisingActivity.class, true},// 广告
            {57, "1", KnowledgeHallActivity.class, false},// 知识堂
            {58, "1", VoteListActivity.class, true},// 投票
            {59, "2", ContractActivity.class, true},// 合同管理
            {60, "1", CustomerClueListActivity.class, false},// 客户线索
            {62, "1", PlaceOrderActivity.class, true},// 下采购单
            {63, "1", OrderConfirmActivity.class, true},// 订单确认
            {64, "1", OrderQuotationActivity.class, true},// 订单报价
            {65, "1", OrderDistributionActivity.class, true},// 订单配货
            {66, "1", OrderSendActivity.class, true},// 订单发货
            {67, "1", OrderFinanceActivity.class, true},// 订单财务处理
    };

    /**
     * 每行：推送广播，角标受影响的模块id（同 MainCardFragment 的推送接收）
     */
    private static final String[][] PUSH_MODELS = {
            {"com.pelvelix.idaoweiv7.activity.chatcount", "23"},
            {"com.pelvelix.idaoweiv7.activity.orderprc", "14"},
            {"com.pelvelix.idaoweiv7.activity.ordersend", "26"},
            {"com.pelvelix.idaoweiv7.activity.order", "13"},
            {"com.pelvelix.idaoweiv7.activity.orderreview", "32"},
            {"com.pelvelix.idaoweiv7.activity.plansummery", "4"},
            {"com.pelvelix.idaoweiv7.activity.planreply", "4", "3"},
            {"com.pelvelix.idaoweiv7.activity.taskcount", "5"},
            {"com.pelvelix.idaoweiv7.activity.tasksummery", "6"},
            {"com.pelvelix.idaoweiv7.activity.taskreply", "6", "5"},
            {"com.pelvelix.idaoweiv7.activity.notice", "30"},
            {"com.pelvelix.idaoweiv7.activity.circle", "24"},
            {"com.pelvelix.idaoweiv7.activity.approval", "11"},
            {"com.pelvelix.idaoweiv7.activity.document"},
            {"com.pelvelix.idaoweiv7.activity.visitreply", "25", "37"},
            {"com.pelvelix.idaoweiv7.activity.customerfeedbackreply", "36"},
            {"com.pelvelix.idaoweiv7.activity.visitplan.new", "25"},
            {"com.pelvelix.idaoweiv7.activity.daily.new", "20", "19"},
            {"com.pelvelix.idaoweiv7.activity.tableprc", "16"},
            {"com.pelvelix.idaoweiv7.activity.tableprc.appoint", "15"},
            {"com.pelvelix.idaoweiv7.activity.salesreply", "43", "44", "59"},
            {"com.pelvelix.idaoweiv7.activity.quora.reply", "50"},
            {"com.pelvelix.idaoweiv7.activity.advertising.reply", "55"},
            {"com.pelvelix.idaoweiv7.activity.guarantee.alert"},
            {"com.pelvelix.idaoweiv7.activity.vote.new", "58"},
    };

    public boolean isLoad = false;
    private Activity activity;
    private PrefsStore prefs;
    private AsyncHttpClient httpClient;
    private RecyclerView modelRecycler;
    private ModelGroupAdapter adapter;
    private List<ModelGroup> groups = new ArrayList<>();
    // 分组中出现的模块id（自定义流程模块为id+100000）
    private List<String> modelIds = new ArrayList<>();
    private Map<String, String> counts = new HashMap<>();
    private BroadcastReceiver pushReceiver;
    private BroadcastReceiver viewChangeReceiver;

    public static MainModelFragment newInstance(boolean isLoad) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLoad", isLoad);
        MainModelFragment fragment = new MainModelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isLoad = getArguments().getBoolean("isLoad", false);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_main_model_fragment, container, false);
        modelRecycler = (RecyclerView) rootView.findViewById(R.id.main_model_list);
        modelRecycler.setLayoutManager(new LinearLayoutManager(activity));
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        prefs = new PrefsStore(activity, "IDaoweiV7");
        adapter = new ModelGroupAdapter(activity);
        adapter.setOnItemClickListener(this);
        adapter.setExtras(counts);
        modelRecycler.setAdapter(adapter);
        registerViewChangeReceiver();
        if (isLoad && activity != null) {
            loadModels();
            registerPushReceiver();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (pushReceiver != null) {
            activity.unregisterReceiver(pushReceiver);
            pushReceiver = null;
        }
        if (viewChangeReceiver != null) {
            activity.unregisterReceiver(viewChangeReceiver);
            viewChangeReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * 读取模块分组和视图模式并显示，随后请求各模块角标
     */
    public void loadModels() {
        isLoad = true;
        groups = JsonUtils.parseJsonArrayFromString(prefs.getString("menuGroup"), ModelGroup.class);
        List<String> defaultIds = new DefaultModelProvider().getModelIds();
        modelIds.clear();
        for (ModelGroup group : groups) {
            for (ModelItemBean model : group.list) {
                if (model.type == 2) {
                    modelIds.add(String.valueOf(model.id + 100000));
                } else if (defaultIds.contains(String.valueOf(model.id))) {
                    modelIds.add(String.valueOf(model.id));
                }
            }
        }
        adapter.setViewMode(prefs.getInt("mainviewflag"));
        adapter.setGroups(groups);
        adapter.notifyDataSetChanged();
        requestModelCounts(modelIds);
    }

    public void registerPushReceiver() {
        if (pushReceiver == null && isAdded()) {
            pushReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (!isAdded() || intent.getAction() == null) {
                        return;
                    }
                    if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.guarantee.alert")) {
                        String procedureId = intent.getStringExtra("procedure_id");
                        if (!TextUtils.isEmpty(procedureId)) {
                            refreshModel(String.valueOf(Integer.parseInt(procedureId) + 100000));
                        }
                    } else if (intent.getAction().equals("com.pelvelix.idaoweiv7.activity.document")) {
                        refreshAdapter(String.valueOf(29));
                    } else {
                        for (String[] row : PUSH_MODELS) {
                            if (row[0].equals(intent.getAction())) {
                                for (int i = 1; i < row.length; i++) {
                                    refreshModel(row[i]);
                                }
                            }
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            for (String[] row : PUSH_MODELS) {
                intentFilter.addAction(row[0]);
            }
            activity.registerReceiver(pushReceiver, intentFilter);
        }
    }

    private void registerViewChangeReceiver() {
        if (viewChangeReceiver == null) {
            viewChangeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // 分组或视图模式在设置中修改后重新显示
                    if (isAdded() && isLoad) {
                        loadModels();
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.pelvelix.idaoweiv7.activity.mainmodel.view.change");
            intentFilter.addAction("com.pelvelix.idaoweiv7.activity.mainmodel.appview.change");
            activity.registerReceiver(viewChangeReceiver, intentFilter);
        }
    }

    // 模块在分组中时重绘（如签到的上下班状态）
    public void refreshAdapter(String modelId) {
        if (modelIds.contains(modelId) && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // 模块在分组中时重新请求其角标
    public void refreshModel(String modelId) {
        if (isAdded() && modelIds.contains(modelId)) {
            List<String> oneModel = new ArrayList<>();
            oneModel.add(modelId);
            requestModelCounts(oneModel);
        }
    }

    /**
     * 角标请求：自定义流程模块以 "pro_" 加流程id 发送
     */
    private void requestModelCounts(List<String> ids) {
        if (ids.isEmpty() || !NetworkUtil.isNetworkConnected(activity)) {
            return;
        }
        final List<String> requestIds = new ArrayList<>(ids);
        StringBuilder builder = new StringBuilder();
        for (String id : requestIds) {
            int modelId = Integer.parseInt(id);
            if (modelId == 28 && prefs.getInt("birthday_notify") == 1) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(",");
            }
            if (modelId - 100000 > 0) {
                builder.append("pro_").append(modelId - 100000);
            } else {
                builder.append(id);
            }
        }
        RequestParams params = new RequestParams();
        params.put("model_ids", builder.toString());
        params.put("os", "1");
        params.put("productid", "1");
        params.put("ver", "9.55");
        params.put("token", prefs.getString("token"));
        BrowserCompatSpec spec = new BrowserCompatSpec();
        httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.homePageCountUrl,
                spec.formatCookies(new PersistentCookieStore(activity).getCookies()), params, null, new JsonHttpResponseHandler(activity) {
                    @Override
                    public void onSuccess(int i, JSONObject jsonObject) {
                        if (i == 200 && JsonDataParser.isResultOk(jsonObject) && isAdded()) {
                            counts.putAll(JsonDataParser.parseUnreadCounts(jsonObject, requestIds));
                            adapter.notifyDataSetChanged();
                        }
                        super.onSuccess(i, jsonObject);
                    }
                });
    }

    @Override
    public void onItemClick(ModelItemBean modelItem, int position) {
        Intent intent = null;
        if (modelItem.type == 2) {
            // 自定义流程模块
            prefs.putString("modelid", "P" + modelItem.id);
            prefs.putString("productid", "1");
            intent = new Intent(activity, GuaranteeActivity.class);
            intent.putExtra("procedure_id", String.valueOf(modelItem.id));
            intent.putExtra("name", modelItem.name);
            startActivityForResult(intent, MSG_ROUTE_SELECTED);
        } else if (modelItem.type == 3) {
            // 自定义模块：其下的表格
            intent = new Intent(activity, PrivateModelsListActivity.class);
            intent.putExtra("module_id", modelItem.id);
            intent.putExtra("module_name", modelItem.name);
            startActivity(intent);
        } else {
            for (Object[] model : MODELS) {
                if ((Integer) model[0] == modelItem.id) {
                    prefs.putString("modelid", String.valueOf(modelItem.id));
                    prefs.putString("productid", (String) model[1]);
                    if (modelItem.id == 17) {
                        prefs.putString("modelname", modelItem.name);
                    }
                    AppUtils.postOperationLog(activity, modelItem.id, prefs.getString("productid"), prefs.getString("token") + prefs.getString("modelid"));
                    intent = new Intent(activity, (Class<?>) model[2]);
                    if ((Boolean) model[3]) {
                        startActivityForResult(intent, MSG_ROUTE_SELECTED);
                    } else {
                        startActivity(intent);
                    }
                }
            }
        }
        if (intent == null) {
            ToastCompat.makeToast(activity, R.string.main_model_not_support_title, Toast.LENGTH_SHORT).show();
        } else {
            activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
        }
    }

    /**
     * 模块页返回时刷新该模块的角标，并告知卡片页（第0页）
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == MSG_ROUTE_SELECTED && intent != null) {
            String model = intent.getStringExtra("model");
            if (!TextUtils.isEmpty(model) && !"null".equals(model)) {
                if (String.valueOf(1).equals(model)) {
                    refreshAdapter(model);
                    ((MainActivity) activity).sendTipToFragment(0, model);
                } else {
                    refreshModel(model);
                    ((MainActivity) activity).pushTipToFragment(0, model);
                }
            }
        }
    }
}
