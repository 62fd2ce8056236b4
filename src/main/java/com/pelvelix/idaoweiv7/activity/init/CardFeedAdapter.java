/*
 * Binds a feed of home cards into a RecyclerView. Each CardOrderInfo in cards gives a card_id.
 * That id is the view type, so it picks the holder and layout in onCreateViewHolder, and it is
 * also the key of the data object that onBindViewHolder reads from cardData. Several ids share one
 * holder class and differ only in the title, icon, labels and targets set during binding. The data
 * objects also hold each card's view state: tab taps write fields such as flag, type, pageIndex,
 * sortType or selectPos on them, then either rebind the position or ask the MainCardFragment to
 * fetch.
 */
package com.pelvelix.idaoweiv7.activity.init;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.chart.PieChartHelper;
import app.constants.listener.ActivityClickListener;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.account.AccountActivity;
import com.pelvelix.idaoweiv7.activity.advertising.AdvertisingActivity;
import com.pelvelix.idaoweiv7.activity.announcement.AnnouncementActivity;
import com.pelvelix.idaoweiv7.activity.announcement.AnnouncementInfoActivity;
import com.pelvelix.idaoweiv7.activity.apply.ApprovalActivity;
import com.pelvelix.idaoweiv7.activity.apply.ApprovalPayoutCardInfoActivity;
import com.pelvelix.idaoweiv7.activity.attendance.AttendanceActivity;
import com.pelvelix.idaoweiv7.activity.attendancemanage.AttendanceManageActivity;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueActivity;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.ColleagueCircleActivity;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionActivity;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionAddActivity;
import com.pelvelix.idaoweiv7.activity.contract.ContractActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerAddActivity;
import com.pelvelix.idaoweiv7.activity.customerclue.CustomerClueListActivity;
import com.pelvelix.idaoweiv7.activity.customerfeedback.CustomerFeedBackActivity;
import com.pelvelix.idaoweiv7.activity.customerfeedback.CustomerFeedBackAddActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.CustomerManageActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.CustomerManageNewAddCustomerListActivity;
import com.pelvelix.idaoweiv7.activity.daily.DailyReportActivity;
import com.pelvelix.idaoweiv7.activity.daily.DailySummeryActivity;
import com.pelvelix.idaoweiv7.activity.dailymanage.DailyManageActivity;
import com.pelvelix.idaoweiv7.activity.deliverynote.DeliveryNoteActivity;
import com.pelvelix.idaoweiv7.activity.document.DocumentActivity;
import com.pelvelix.idaoweiv7.activity.farmsales.FarmSalesActivity;
import com.pelvelix.idaoweiv7.activity.goods.GoodsActivity;
import com.pelvelix.idaoweiv7.activity.goodsmanage.GoodsManageActivity;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeActivity;
import com.pelvelix.idaoweiv7.activity.knowledgehall.KnowledgeHallActivity;
import com.pelvelix.idaoweiv7.activity.location.LocationActivity;
import com.pelvelix.idaoweiv7.activity.locationmanage.LocationManageActivity;
import com.pelvelix.idaoweiv7.activity.market.MarketActivity;
import com.pelvelix.idaoweiv7.activity.market.MarketUploadAddActivity;
import com.pelvelix.idaoweiv7.activity.market.TrendKeywordAdapter;
import com.pelvelix.idaoweiv7.activity.note.CostAddActivity;
import com.pelvelix.idaoweiv7.activity.note.NoteAddActivity;
import com.pelvelix.idaoweiv7.activity.note.NotesActivity;
import com.pelvelix.idaoweiv7.activity.order.OrderActivity;
import com.pelvelix.idaoweiv7.activity.order.OrderInfoActivity;
import com.pelvelix.idaoweiv7.activity.order.OrderListActivity;
import com.pelvelix.idaoweiv7.activity.orderconfirm.OrderConfirmActivity;
import com.pelvelix.idaoweiv7.activity.orderdistribution.OrderDistributionActivity;
import com.pelvelix.idaoweiv7.activity.orderfinance.OrderFinanceActivity;
import com.pelvelix.idaoweiv7.activity.orderhandle.OrderHandleActivity;
import com.pelvelix.idaoweiv7.activity.orderhandle.OrderHandlePrcedListActivity;
import com.pelvelix.idaoweiv7.activity.ordermanage.OrderAnalyseByProfitEstimationResultActivity;
import com.pelvelix.idaoweiv7.activity.ordermanage.OrderManageActivity;
import com.pelvelix.idaoweiv7.activity.orderquotation.OrderQuotationActivity;
import com.pelvelix.idaoweiv7.activity.ordersend.OrderSendActivity;
import com.pelvelix.idaoweiv7.activity.performance.PerformanceInfoActivity;
import com.pelvelix.idaoweiv7.activity.performance.PerformanceListActivity;
import com.pelvelix.idaoweiv7.activity.placeorder.PlaceOrderActivity;
import com.pelvelix.idaoweiv7.activity.plan.PlanAddActivity;
import com.pelvelix.idaoweiv7.activity.plan.PlanListActivity;
import com.pelvelix.idaoweiv7.activity.plan.PlanTodayActivity;
import com.pelvelix.idaoweiv7.activity.plan.PlansActivity;
import com.pelvelix.idaoweiv7.activity.planmanage.PlanManageTodayActivity;
import com.pelvelix.idaoweiv7.activity.planmanage.PlansManageActivity;
import com.pelvelix.idaoweiv7.activity.privatemodel.PrivateModelsListActivity;
import com.pelvelix.idaoweiv7.activity.project.ProjectActivity;
import com.pelvelix.idaoweiv7.activity.project.ProjectInfoActivity;
import com.pelvelix.idaoweiv7.activity.project.ProjectListItemBean;
import com.pelvelix.idaoweiv7.activity.quora.QuoraActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceAddActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceListActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesClueAddActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesClueListActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractAddActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractListActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesProgressActivity;
import com.pelvelix.idaoweiv7.activity.sales.SalesTargetContractOutPayListActivity;
import com.pelvelix.idaoweiv7.activity.salesmanage.SalesManageActivity;
import com.pelvelix.idaoweiv7.activity.salesmanage.SalesManageTargetChartActivity;
import com.pelvelix.idaoweiv7.activity.schedule.ScheduleActivity;
import com.pelvelix.idaoweiv7.activity.setting.AppCardActivity;
import com.pelvelix.idaoweiv7.activity.sms.SmsActivity;
import com.pelvelix.idaoweiv7.activity.table.TableActivity;
import com.pelvelix.idaoweiv7.activity.tablehandle.TableHandleActivity;
import com.pelvelix.idaoweiv7.activity.tablemanage.TableManageActivity;
import com.pelvelix.idaoweiv7.activity.task.TaskActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.TaskAddActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.TaskManageActivity;
import com.pelvelix.idaoweiv7.activity.track.TrackActivity;
import com.pelvelix.idaoweiv7.activity.trackmanage.TrackManageActivity;
import com.pelvelix.idaoweiv7.activity.userconsult.UserConsultListActivity;
import com.pelvelix.idaoweiv7.activity.valuematrix.ValueMatrixActivity;
import com.pelvelix.idaoweiv7.activity.videoconferencing.VideoConferencingListActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitPlanAddActivity;
import com.pelvelix.idaoweiv7.activity.visitmanage.VisitManageActivity;
import com.pelvelix.idaoweiv7.activity.visitmanage.VisitManageDayVisitActivity;
import com.pelvelix.idaoweiv7.activity.visitmanage.VisitManageVisitAnalyseActivity;
import com.pelvelix.idaoweiv7.activity.vote.VoteListActivity;
import com.pelvelix.idaoweiv7.activity.wechat.ChatListActivity;
import com.pelvelix.idaoweiv7.cardutil.AttendanceCardData;
import com.pelvelix.idaoweiv7.cardutil.CardAttendanceStatistics;
import com.pelvelix.idaoweiv7.cardutil.CardConfirmStatistics;
import com.pelvelix.idaoweiv7.cardutil.CardCountStatistics;
import com.pelvelix.idaoweiv7.cardutil.CardCustomerConfirmAdapter;
import com.pelvelix.idaoweiv7.cardutil.CardCustomerListData;
import com.pelvelix.idaoweiv7.cardutil.CardHandleStatistics;
import com.pelvelix.idaoweiv7.cardutil.CardLocationInfo;
import com.pelvelix.idaoweiv7.cardutil.CardMoneyStats;
import com.pelvelix.idaoweiv7.cardutil.CardNotice;
import com.pelvelix.idaoweiv7.cardutil.CardOrderInfo;
import com.pelvelix.idaoweiv7.cardutil.CardPaySumStatistics;
import com.pelvelix.idaoweiv7.cardutil.CardQuicklyCreateAdapter;
import com.pelvelix.idaoweiv7.cardutil.CardQuicklyCreateData;
import com.pelvelix.idaoweiv7.cardutil.CardRealSumStatistics;
import com.pelvelix.idaoweiv7.cardutil.CardSaleStatistics;
import com.pelvelix.idaoweiv7.cardutil.CardStatistics;
import com.pelvelix.idaoweiv7.cardutil.CardStatusCount;
import com.pelvelix.idaoweiv7.cardutil.CardSubmitState;
import com.pelvelix.idaoweiv7.cardutil.CardSumCount;
import com.pelvelix.idaoweiv7.cardutil.CardSummary;
import com.pelvelix.idaoweiv7.cardutil.CardTaskStatistics;
import com.pelvelix.idaoweiv7.cardutil.CardTimeStatistics;
import com.pelvelix.idaoweiv7.cardutil.CardTypeInfo;
import com.pelvelix.idaoweiv7.cardutil.CardVisitStatistics;
import com.pelvelix.idaoweiv7.cardutil.CardWorkStatistics;
import com.pelvelix.idaoweiv7.cardutil.DeliveryNoteAdapter;
import com.pelvelix.idaoweiv7.cardutil.MainGridAdapter;
import com.pelvelix.idaoweiv7.cardutil.MarketTrendAdapter;
import com.pelvelix.idaoweiv7.cardutil.MarketTrendFilter;
import com.pelvelix.idaoweiv7.cardutil.PerformanceAdapter;
import com.pelvelix.idaoweiv7.cardutil.PerformanceRank;
import com.pelvelix.idaoweiv7.cardutil.ProjectAdapter;
import com.pelvelix.idaoweiv7.cardutil.ProjectCardData;
import com.pelvelix.idaoweiv7.cardutil.StatusItem;
import com.pelvelix.idaoweiv7.cardutil.VisitCustomerAdapter;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.HorizontalListView;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.MyWebView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * One instance serves the whole feed. Until setCardData supplies a map, cardData is empty, so each
 * card binds only what it sets without data: its fixed title and icon, the notice card's empty
 * view and more button, and the sales progress card's tap target. Every other view keeps what its
 * layout defines, or whatever an earlier bind of a recycled holder left in it.
 */
public class CardFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These five views are written by the MarketTrendHolder constructor, not by binding. They stay
     * null until a holder for card 12 has been created. After that they point at the views of the
     * most recently created one, and the market getters below return them.
     */
    private MyListView trendListView;
    private HorizontalListView trendTagListView;
    private TextView trendNoDataView;
    private TextView trendLookMoreView;
    private LinearLayout trendEmptyLayout;

    /**
     * The host activity supplies the inflater, strings, colors and drawables, and is the context
     * of every Intent built here. Most card taps launch through it, while some go through the
     * fragment so that it receives the result.
     */
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Preference store read for the attendance rules (the work_* keys, is_holiday_on,
     * attend_isphoto, clock_reasons), for the enabled modules under models and for user_id. The
     * useful function grid also writes modelid, productid and, for one module, modelname into it
     * before launching.
     */
    private PrefsStore dataHelper;

    /**
     * Held by reference as passed in, so the item count and view types follow that same list.
     * Whoever changes the list must notify this adapter, otherwise the RecyclerView keeps its old
     * idea of positions and types.
     */
    private List<CardOrderInfo> cards;
    /**
     * Maps a card_id to that card's data object. onBindViewHolder casts each value to the type its
     * case expects, so a value of another type under an id fails with ClassCastException on bind.
     * A missing id gives null, which most cases treat as nothing to fill.
     */
    private Map<Integer, Object> cardData = new HashMap<>();
    /**
     * Receives the actions that need more than a view: starting and stopping the refresh icon
     * spin, locating, data requests, keyword loading, clock photos, reason picking and uploads,
     * and startActivityForResult for screens whose results the fragment handles.
     */
    private MainCardFragment fragment;
    /**
     * marketHelper feeds card 12's keyword tags, cardHelper card 14's grid and cardController card
     * 15's grid. Each bind replaces their items and sets the same instance on the view again, so
     * two cards with the same id would share one adapter and whatever items the last bind gave it.
     */
    private TrendKeywordAdapter marketHelper;
    private MainGridAdapter cardHelper;
    private CardQuicklyCreateAdapter cardController;
    /**
     * Nothing in this class sets this adapter on a view. It is only handed out through
     * getMarketItemAdapter.
     */
    private MarketTrendAdapter cardDataAdapter;

    /**
     * Package-private, so only code in the same package builds it. The four shared adapters are
     * made here with the activity as context before any holder exists, so every bind can rely on
     * them being non-null.
     */
    CardFeedAdapter(Activity activity, List<CardOrderInfo> cards, MainCardFragment fragment, PrefsStore dataHelper){
        this.activity = activity;
        this.cards = cards;
        this.fragment = fragment;
        this.dataHelper = dataHelper;
        // The adapters live as long as this adapter does. What one bind puts into them stays there
        // until the next bind of the same card replaces it, even while the card is scrolled away.
        cardDataAdapter = new MarketTrendAdapter(activity);
        marketHelper = new TrendKeywordAdapter(activity);
        cardHelper = new MainGridAdapter(activity);
        cardController = new CardQuicklyCreateAdapter(activity);
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        // One card per entry of cards, with no extra header or footer rows, so positions here and
        // in cards always match.
        return cards.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the card_id itself. That is why onCreateViewHolder switches on the same
        // numbers as onBindViewHolder, and why the holder handed to a bind is always the class its
        // case casts to: RecyclerView reuses a holder only for items of the same view type. Two
        // ids that map to one holder class still keep separate pools, so state left by one never
        // appears under the other.
        return cards.get(position).card_id;
    }

    /**
     * Holder for any id that onCreateViewHolder has no case for. It inflates the unsupported card
     * layout, and onBindViewHolder reaches its default branch and binds nothing.
     */
    private class EmptyHolder extends RecyclerView.ViewHolder{

        EmptyHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for card 11. The list and the no-data text are the two states its bind switches
     * between.
     */
    private class ProjectHolder extends RecyclerView.ViewHolder{
        TextView noDataText;
        MyListView listView;

        ProjectHolder(View itemView) {
            super(itemView);
            noDataText = (TextView) itemView.findViewById(R.id.main_card_project_tv_no_data);
            listView = (MyListView) itemView.findViewById(R.id.main_card_project_listview);
        }
    }

    private class MarketTrendHolder extends RecyclerView.ViewHolder{
        MyListView listView;
        HorizontalListView trendTagListView;
        TextView noDataView;
        TextView lookMoreView;
        LinearLayout emptyLayout;
        /**
         * Only wired in the bind's empty-keyword branch, where a tap asks the fragment to open its
         * keyword list. Unlike the other views of this holder, it is not copied into the adapter's
         * trend fields.
         */
        TextView          keywordAddView;

        /**
         * Besides finding its views, the constructor stores them in the adapter's trend fields.
         * RecyclerView calls onCreateViewHolder for type 12 each time it needs a new holder, and
         * every call overwrites those fields, so the getters always reach the views of the newest
         * holder.
         */
        MarketTrendHolder(View itemView) {
            super(itemView);
            listView = (MyListView) itemView.findViewById(R.id.main_card_market_trend_listview);

            trendTagListView = (HorizontalListView) itemView.findViewById(R.id.main_card_market_trend_tag_listview);

            noDataView = (TextView) itemView.findViewById(R.id.main_card_market_trend_tv_no_data);
            lookMoreView = (TextView) itemView.findViewById(R.id.main_card_market_trend_tv_look_more);

            emptyLayout = (LinearLayout) itemView.findViewById(R.id.main_card_market_trend_ll_empty);
            keywordAddView = (TextView) itemView.findViewById(R.id.main_card_market_trend_tv_keyword_add);

            //初始化
            CardFeedAdapter.this.trendListView = listView;
            CardFeedAdapter.this.trendNoDataView = noDataView;
            CardFeedAdapter.this.trendLookMoreView = lookMoreView;
            CardFeedAdapter.this.trendTagListView = trendTagListView;
            CardFeedAdapter.this.trendEmptyLayout = emptyLayout;
        }
    }

    /**
     * Holder for card 42. A pie chart and a no-data text take turns. The summary row shows one
     * count and opens the daily management screen.
     */
    private class DailyManagerHolder extends RecyclerView.ViewHolder{
        PieChart pieChart;
        TextView noDataView;
        TextView          summaryCountView;
        LinearLayout      summaryLayout;

        public DailyManagerHolder(View itemView) {
            super(itemView);
            pieChart = (PieChart) itemView.findViewById(R.id.main_card_daily_manager_piechart);
            noDataView = (TextView) itemView.findViewById(R.id.main_card_daily_manager_no_data);
            summaryCountView = (TextView) itemView.findViewById(R.id.main_card_daily_manager_tv_summary_count);
            summaryLayout = (LinearLayout) itemView.findViewById(R.id.main_card_daily_manager_ll_summary);
        }
    }

    /**
     * Holder for card 39. It pairs a pie chart with a no-data text like the daily manager holder,
     * and adds the two no-clock counts in their own row. titleView is looked up, but no bind in
     * this class writes to it.
     */
    private class AttendanceHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        PieChart pieChart;
        TextView noDataView;
        TextView          noClockOnCountView;
        TextView          noClockOffCountView;
        LinearLayout      noClockLayout;

        public AttendanceHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.main_card_attendance_tv_title);
            pieChart = (PieChart) itemView.findViewById(R.id.main_card_attendance_piechart);
            noDataView = (TextView) itemView.findViewById(R.id.main_card_attendance_no_data);
            noClockOnCountView = (TextView) itemView.findViewById(R.id.main_card_attendance_tv_no_clock_on_count);
            noClockOffCountView = (TextView) itemView.findViewById(R.id.main_card_attendance_tv_no_clock_off_count);
            noClockLayout = (LinearLayout) itemView.findViewById(R.id.main_card_attendance_ll_no_clock);
        }
    }

    /**
     * Shared by cards 40 and 43, which are separate view types. Only card 43 rewrites titleView
     * and its icon, so card 40 always shows the title its layout defines.
     */
    private class CustomerConfirmHolder extends RecyclerView.ViewHolder{
        RecyclerView recyclerView;
        TextView noDataView;
        TextView titleView;
        public CustomerConfirmHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.main_card_customer_confirm_recyclerView);
            noDataView = (TextView) itemView.findViewById(R.id.main_card_customer_confirm_no_data);
            titleView = (TextView) itemView.findViewById(R.id.main_card_customer_confirm_title);
        }
    }

    /**
     * Holder for card 15. It inflates the same layout as GridViewHolder for card 14, but it also
     * keeps the title view, which card 15's bind sets to the quick create text.
     */
    private class UsefulFunctionGridViewHolder extends RecyclerView.ViewHolder{
        MyGridView gridView;
        TextView titleView;
        TextView noDataView;
        ImageView editView;

        UsefulFunctionGridViewHolder(View itemView) {
            super(itemView);
            gridView = (MyGridView) itemView.findViewById(R.id.main_card_useful_function_gridview);
            titleView = (TextView) itemView.findViewById(R.id.main_card_useful_function_title);
            editView = (ImageView) itemView.findViewById(R.id.main_card_useful_function_edit);
            noDataView = (TextView) itemView.findViewById(R.id.main_card_useful_function_tv_no_data);
        }
    }

    /**
     * Holder for card 35: three counts plus a content area whose tap opens the user consult list.
     */
    private class UserConsultHolder extends RecyclerView.ViewHolder{
        TextView numView;
        TextView dealView;
        TextView dealedView;
        LinearLayout contentLayout;

        UserConsultHolder(View itemView) {
            super(itemView);
            numView = (TextView) itemView.findViewById(R.id.main_card_user_consult_tv_num);
            dealView = (TextView) itemView.findViewById(R.id.main_card_user_consult_tv_deal);
            dealedView = (TextView) itemView.findViewById(R.id.main_card_user_consult_tv_dealed);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.main_card_money_back_ll_content);
        }
    }

    /**
     * Holder for card 37, which shows a single notice. contentLayout and emptyView are its two
     * states. flagView marks an unread notice and moreView opens the full notice list.
     */
    private class NotifyHolder extends RecyclerView.ViewHolder{
        ImageView flagView;
        ImageView moreView;
        TextView titleView;
        TextView timeView;
        TextView contentView;
        LinearLayout contentLayout;
        TextView emptyView;

        public NotifyHolder(View itemView) {
            super(itemView);
            flagView = (ImageView) itemView.findViewById(R.id.main_card_notify_iv_flag);
            moreView = (ImageView) itemView.findViewById(R.id.main_card_notify_iv_more);
            titleView = (TextView) itemView.findViewById(R.id.main_card_notify_tv_title);
            timeView = (TextView) itemView.findViewById(R.id.main_card_notify_tv_time);
            contentView = (TextView) itemView.findViewById(R.id.main_card_notify_tv_content);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.main_card_notify_ll_content);
            emptyView = (TextView) itemView.findViewById(R.id.main_card_notify_tv_empty);
        }
    }

    /**
     * Holder for card 44. Its bind sets the title, the title icon and a tap on contentLayout, and
     * reads no card data.
     */
    private class SalesProgressHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView logoView;
        LinearLayout contentLayout;

        public SalesProgressHolder(View itemView) {
            super(itemView);
            logoView = (ImageView) itemView.findViewById(R.id.main_card_sales_progress_iv_logo);
            titleView = (TextView) itemView.findViewById(R.id.main_card_sales_progress_title);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.main_card_sales_progress_content);
        }
    }

    /**
     * Swaps in a new map by reference and does not notify. The caller must call a notify method
     * afterwards, because views already bound keep showing the old objects until they are rebound.
     * Mode fields that taps wrote on the old objects do not carry over to the new ones.
     */
    public void setCardData(Map<Integer, Object> cardData) {
        this.cardData = cardData;
    }

    /**
     * Returns the adapter made in the constructor. Nothing in this class attaches it to a view, so
     * attaching it is up to the caller.
     */
    public MarketTrendAdapter getMarketItemAdapter() {
        return cardDataAdapter;
    }

    /**
     * Returns the same keyword adapter that card 12's bind sets on its tag list. Changes made
     * through it therefore show on that list after a notify.
     */
    TrendKeywordAdapter getKeywordAdapter() {
        return this.marketHelper;
    }

    /**
     * Null until a type 12 holder has been created, then the tag list of the newest one. The other
     * market view getters below follow the same rule, since the same constructor fills all five
     * fields.
     */
    HorizontalListView getKeywordListView() {
        return this.trendTagListView;
    }

    MyListView getMarketListView() {
        return this.trendListView;
    }

    TextView getMarketEmptyView() {
        return this.trendNoDataView;
    }

    TextView getMarketMoreView() {
        return this.trendLookMoreView;
    }

    /**
     * Returns the grid adapter that card 14's bind fills with customerListData.items and sets on
     * its grid.
     */
    MainGridAdapter getModelAdapter() {
        return this.cardHelper;
    }

    /**
     * The layout shown in place of the tag list when card 12 has no keywords.
     */
    LinearLayout getKeywordEmptyView() {
        return this.trendEmptyLayout;
    }

    /**
     * Builds one holder per view type, which is the card_id. Most layouts are inflated against
     * parent with attachToRoot false, the usual RecyclerView form, so each card's root keeps its
     * layout_ attributes. Ids 9 to 12 pass a null root, which the InflateParams suppression
     * covers, so the layout_ attributes on their roots are not applied. Ids with no case get the
     * unsupported layout.
     */
    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        switch (viewType) {
            // Cards 1, 2, 3, 16 and 34 all use SalesChanceHolder on one layout. Their binds differ
            // in title, icon, unit text, period labels and launch targets.
            case 1:
                return new SalesChanceHolder(inflater.inflate(R.layout.main_card_sales_chance, parent, false));
            case 2:
                return new SalesChanceHolder(inflater.inflate(R.layout.main_card_sales_chance, parent, false));
            case 3:
                return new SalesChanceHolder(inflater.inflate(R.layout.main_card_sales_chance, parent, false));
            case 4:
                // Cards 4 and 8 share CustomerManagerHolder. Each bind sets its own title and
                // icon.
                return new CustomerManagerHolder(inflater.inflate(R.layout.main_card_customer_manager, parent, false));
            case 5:
                return new SalesFunnelHolder(inflater.inflate(R.layout.main_card_sales_funnel, parent, false));
            case 6:
                // Cards 6 and 41 share OrderManagerHolder. Only 41 sets a title and icon. Since 6
                // is a separate view type, its holders never carry 41's title and keep the
                // layout's own.
                return new OrderManagerHolder(inflater.inflate(R.layout.main_card_order_manager, parent, false));
            case 7:
                return new VisitManagerHolder(inflater.inflate(R.layout.main_card_visit_manager, parent, false));
            case 8:
                return new CustomerManagerHolder(inflater.inflate(R.layout.main_card_customer_manager, parent, false));
            case 9:
                // VisitCustomerHolder's constructor calls fragment.startRotate, so card 9's
                // refresh icon spins from the moment the holder exists until a bind stops it.
                return new VisitCustomerHolder(inflater.inflate(R.layout.main_card_visitcustomer, null));
            case 10:
                return new DeliveryNoteHolder(inflater.inflate(R.layout.main_card_deliverynote, null));
            case 11:
                return new ProjectHolder(inflater.inflate(R.layout.main_card_project, null));
            case 12:
                return new MarketTrendHolder(inflater.inflate(R.layout.main_card_market_trend, null));
            case 13:
                // Holder for the attendance clock card 13. Its bind drives the clock button from
                // the preference rules, the server time and the recorded punch times.
                return new AttendanceClockHolder(inflater.inflate(R.layout.main_card_attendance_clock, parent, false));
            case 14:
                // Cards 14 and 15 inflate the same useful function layout into different holders.
                // Both grids, edit icons and no-data texts come from that one layout, while only
                // card 15's holder keeps the title.
                return new GridViewHolder(inflater.inflate(R.layout.main_card_useful_function, parent, false));
            case 15:
                return new UsefulFunctionGridViewHolder(inflater.inflate(R.layout.main_card_useful_function, parent, false));
            case 16:
                return new SalesChanceHolder(inflater.inflate(R.layout.main_card_sales_chance, parent, false));
            case 17:
                // Cards 17, 18 and 33 share TodayTaskPlanViewHolder. Only 33 uses the month and
                // year tabs; 17 and 18 fill just the four counts and the detail tap.
                return new TodayTaskPlanViewHolder(inflater.inflate(R.layout.main_card_today_task_plan, parent, false));
            case 18:
                return new TodayTaskPlanViewHolder(inflater.inflate(R.layout.main_card_today_task_plan, parent, false));
            case 33:
                return new TodayTaskPlanViewHolder(inflater.inflate(R.layout.main_card_today_task_plan, parent, false));
            case 34:
                return new SalesChanceHolder(inflater.inflate(R.layout.main_card_sales_chance, parent, false));
            case 35:
                return new UserConsultHolder(inflater.inflate(R.layout.main_card_user_consult, parent, false));
            case 36:
                return new PerformanceViewHolder(inflater.inflate(R.layout.main_card_performance, parent, false));
            case 37:
                return new NotifyHolder(inflater.inflate(R.layout.main_card_notify, parent, false));
            case 39:
                return new AttendanceHolder(inflater.inflate(R.layout.main_card_today_attendance, parent, false));
            case 40:
                // Cards 40 and 43 share CustomerConfirmHolder. 40 shows three status cells in a
                // three-column grid and 43 shows four in a four-column grid.
                return new CustomerConfirmHolder(inflater.inflate(R.layout.main_card_customer_confirm, parent, false));
            case 41:
                return new OrderManagerHolder(inflater.inflate(R.layout.main_card_order_manager, parent, false));
            case 42:
                return new DailyManagerHolder(inflater.inflate(R.layout.main_card_daily_manager, parent, false));
            case 43:
                return new CustomerConfirmHolder(inflater.inflate(R.layout.main_card_customer_confirm, parent, false));
            case 44:
                return new SalesProgressHolder(inflater.inflate(R.layout.main_card_sales_progress, parent, false));
            // Any other id gets a placeholder layout. onBindViewHolder's default branch leaves it
            // exactly as inflated.
            default:
                return new EmptyHolder(inflater.inflate(R.layout.main_card_not_support_type, parent, false));
        }
    }

    /**************************** Performance Card ****************************/
    private class PerformanceViewHolder extends RecyclerView.ViewHolder {

        LinearLayout detailLayout;
        LinearLayout noDataView;
        RelativeLayout myselfLayout;
        TextView myperText, monthText, moreLayout;
        /**
         * The layout manager of top3List is not set here. Each bind that shows the ranking sets a
         * new three-column GridLayoutManager on it.
         */
        RecyclerView top3List;

        /**
         * detailLayout and noDataView are the two states of this card. The score views sit
         * inside the personal score block, and top3List lists the ranking.
         */
        PerformanceViewHolder(View itemView) {
            super(itemView);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.main_card_performance_ll_content);
            noDataView = (LinearLayout) itemView.findViewById(R.id.main_card_performance_ll_empty);

            myselfLayout = (RelativeLayout) itemView.findViewById(R.id.main_card_performance_rel_myscore);
            myperText = (TextView) itemView.findViewById(R.id.main_card_performance_rel_myscore_tv_score);
            monthText = (TextView) itemView.findViewById(R.id.main_card_performance_rel_myscore_tv_month);

            moreLayout = (TextView) itemView.findViewById(R.id.main_card_performance_tv_all);

            top3List = (RecyclerView) itemView.findViewById(R.id.main_card_performance_top_recyclerView);
        }
    }

    /**************************** Today Task Plan Card ****************************/
    private class TodayTaskPlanViewHolder extends RecyclerView.ViewHolder {

        /**
         * Used by cards 17, 18 and 33. The four count views hold the all, done, other and undo
         * figures. monthLayout, yearLayout, their labels and underline images serve only card 33's
         * month and year switch.
         */
        TextView titleText;
        TextView allCount;
        TextView finishedCount;
        TextView arrangedCount;
        TextView unfinishedCount;

        LinearLayout monthLayout;
        LinearLayout yearLayout;

        TextView monthLabel, yearLabel;
        LinearLayout detailLayout;

        ImageView monthLine;
        ImageView yearLine;

        TodayTaskPlanViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.main_card_today_task_plan_tv_title);
            allCount = (TextView) itemView.findViewById(R.id.main_card_today_task_plan_tv_num);
            finishedCount = (TextView) itemView.findViewById(R.id.main_card_today_task_plan_tv_done);
            arrangedCount = (TextView) itemView.findViewById(R.id.main_card_today_task_plan_tv_other);
            unfinishedCount = (TextView) itemView.findViewById(R.id.main_card_today_task_plan_tv_undo);

            monthLabel = (TextView) itemView.findViewById(R.id.main_card_today_task_plan_tv_month);
            yearLabel = (TextView) itemView.findViewById(R.id.main_card_today_task_plan_tv_year);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.main_card_today_task_plan_ll_content);

            monthLayout = (LinearLayout) itemView.findViewById(R.id.main_card_today_task_plan_ll_month);
            yearLayout = (LinearLayout) itemView.findViewById(R.id.main_card_today_task_plan_ll_year);

            monthLine = (ImageView) itemView.findViewById(R.id.main_card_today_task_plan_iv_month_line);
            yearLine = (ImageView) itemView.findViewById(R.id.main_card_today_task_plan_iv_year_line);
        }
    }

    // 常用功能
    private class GridViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holder for card 14. The grid shows customerListData.items through the shared cardHelper
         * adapter, and the edit icon opens the card settings screen.
         */
        MyGridView usefulFunctionGrid; //常用功能
        ImageView editButton; //常用功能编辑按钮
        TextView noDataText; //无数据提示tv

        GridViewHolder(View view) {
            super(view);
            usefulFunctionGrid = (MyGridView) view.findViewById(R.id.main_card_useful_function_gridview);
            editButton = (ImageView) view.findViewById(R.id.main_card_useful_function_edit);
            noDataText = (TextView) view.findViewById(R.id.main_card_useful_function_tv_no_data);
        }
    }

    /*考勤打卡*/
    private class AttendanceClockHolder extends RecyclerView.ViewHolder {

        /**
         * Holder for card 13. The bind fills timeText from serverTime and the two location texts
         * from the card data. To show the next punch, it swaps clockIcon, the clockLayout
         * background and clockText.
         */
        TextView timeText; //当前时间tv
        TextView locationAddressText; //地址tv
        TextView locationHintText; //地址提示tv
        TextView clockText; //打卡tv
        TextView clockTimeText; //打卡时间tv
        ImageView locationRefreshIcon; //地址刷新图片
        ImageView clockIcon; //打卡图标
        LinearLayout clockLayout; //打卡ll

        AttendanceClockHolder(View view) {
            super(view);
            timeText = (TextView) view.findViewById(R.id.main_card_attendance_clock_tv_time);
            locationAddressText = (TextView) view.findViewById(R.id.main_card_attendance_clock_tv_location_address);
            locationHintText = (TextView) view.findViewById(R.id.main_card_attendance_clock_tv_location_hint);
            clockText = (TextView) view.findViewById(R.id.main_card_attendance_clock_tv_clock);
            clockTimeText = (TextView) view.findViewById(R.id.main_card_attendance_clock_tv_clock_time);
            locationRefreshIcon = (ImageView) view.findViewById(R.id.main_card_attendance_clock_iv_location_refresh);
            clockIcon = (ImageView) view.findViewById(R.id.main_card_attendance_clock_iv_clock);
            clockLayout = (LinearLayout) view.findViewById(R.id.main_card_attendance_clock_ll_clock);
        }
    }

    /*提货单类型 holder*/
    private class DeliveryNoteHolder extends RecyclerView.ViewHolder {
        /**
         * Holder for card 10. The nearestDistance tab (text plus underline) stands for sortType 1
         * and lists orders; the earliestArrival tab stands for sortType 2 and lists
         * selectedOrders.
         */
        TextView earliestArrivalText; //最早到货tv
        TextView locationAddressText; //地址tv
        TextView nearestDistanceText; //最近距离tv
        TextView noDataText; //无数据提示tv
        ImageView earliestArrivalLine; //最早到货红线
        ImageView nearestDistanceLine; //最近距离红线
        ImageView locationRefreshIcon; //地址刷新图片
        MyListView listView; //提货单列表ListView
        LinearLayout nearestDistanceLayout; //最近距离 ll
        LinearLayout earliestArrivalLayout; //最早到货 ll

        DeliveryNoteHolder(View view) {
            super(view);
            earliestArrivalText = (TextView) view.findViewById(R.id.main_card_deliverynote_tv_earliest_arrival);
            locationAddressText = (TextView) view.findViewById(R.id.main_card_deliverynote_tv_location_address);
            nearestDistanceText = (TextView) view.findViewById(R.id.main_card_deliverynote_tv_nearest_distance);
            noDataText = (TextView) view.findViewById(R.id.main_card_deliverynote_tv_no_data);
            earliestArrivalLine = (ImageView) view.findViewById(R.id.main_card_deliverynote_iv_earliest_arrival_line);
            nearestDistanceLine = (ImageView) view.findViewById(R.id.main_card_deliverynote_iv_nearest_distance_line);
            locationRefreshIcon = (ImageView) view.findViewById(R.id.main_card_deliverynote_iv_location_refresh);
            listView = (MyListView) view.findViewById(R.id.main_card_deliverynote_listview);
            nearestDistanceLayout = (LinearLayout) view.findViewById(R.id.main_card_deliverynote_ll_nearest_distance);
            earliestArrivalLayout = (LinearLayout) view.findViewById(R.id.main_card_deliverynote_ll_earliest_arrival);
        }
    }

    /*拜访客户类型 holder*/
    private class VisitCustomerHolder extends RecyclerView.ViewHolder {
        /**
         * Holder for card 9. The plan tab lists nearbyList (pageIndex 1) and the nearest tab lists
         * visitList (pageIndex 2).
         */
        TextView planText; //拜访计划 tv
        TextView nearestText; //最近拜访tv
        TextView locationAddressText; //地址tv
        TextView noDataText; //无数据提示tv
        ImageView planLine; //拜访计划红线
        ImageView nearestLine; //最近拜访红线
        ImageView locationRefreshIcon; //地址刷新图片
        MyListView listView; //拜访客户列表ListView
        LinearLayout planLayout; //拜访计划 ll
        LinearLayout nearestLayout; //最近拜访 ll

        VisitCustomerHolder(View view) {
            super(view);
            planText = (TextView) view.findViewById(R.id.main_card_visitcustomer_tv_plan);
            nearestText = (TextView) view.findViewById(R.id.main_card_visitcustomer_tv_nearest);
            locationAddressText = (TextView) view.findViewById(R.id.main_card_visitcustomer_tv_location_address);
            noDataText = (TextView) view.findViewById(R.id.main_card_visitcustomer_tv_no_data);
            planLine = (ImageView) view.findViewById(R.id.main_card_visitcustomer_iv_plan_line);
            nearestLine = (ImageView) view.findViewById(R.id.main_card_visitcustomer_iv_nearest_line);
            locationRefreshIcon = (ImageView) view.findViewById(R.id.main_card_visitcustomer_iv_location_refresh);
            listView = (MyListView) view.findViewById(R.id.main_card_visitcustomer_listview);
            planLayout = (LinearLayout) view.findViewById(R.id.main_card_visitcustomer_ll_plan);
            nearestLayout = (LinearLayout) view.findViewById(R.id.main_card_visitcustomer_ll_nearest);

            // The spin starts when the holder is created, before any data arrives. Card 9's bind
            // stops it once the address is anything other than the locationing text.
            fragment.startRotate(locationRefreshIcon);
        }
    }

    /*销售漏斗*/
    private class SalesFunnelHolder extends RecyclerView.ViewHolder {
        /**
         * Holder for card 5: now and next tabs, each a text plus underline, over a WebView that
         * renders the funnel.
         */
        TextView nowText; //当期漏斗tv
        TextView nextText; //下期漏斗tv
        TextView noDataText; //没有查询到数据tv
        ImageView nowLine; //当期漏斗红线
        ImageView nextLine; //下期漏斗红线
        LinearLayout nowLayout; //当期漏斗ll
        LinearLayout nextLayout; //下期漏斗ll
        MyWebView webView; //漏斗图webview

        @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
        SalesFunnelHolder(View view) {
            super(view);
            nowText = (TextView) view.findViewById(R.id.main_card_sales_funnel_tv_now);
            nextText = (TextView) view.findViewById(R.id.main_card_sales_funnel_tv_next);
            noDataText = (TextView) view.findViewById(R.id.main_card_sales_funnel_tv_no_data);
            nowLine = (ImageView) view.findViewById(R.id.main_card_sales_funnel_iv_now_line);
            nextLine = (ImageView) view.findViewById(R.id.main_card_sales_funnel_iv_next_line);
            nowLayout = (LinearLayout) view.findViewById(R.id.main_card_sales_funnel_ll_now);
            nextLayout = (LinearLayout) view.findViewById(R.id.main_card_sales_funnel_ll_next);


            // Settings are applied once per holder: JavaScript on, zoom supported without the
            // built-in controls, geolocation on, no cache, horizontal scrollbar only. With
            // LOAD_NO_CACHE, every later loadUrl, including the ones on bind, loads afresh instead
            // of from the WebView cache.
            webView = (MyWebView) view.findViewById(R.id.main_card_sales_funnel_webview);
            webView.getSettings().setJavaScriptEnabled(true);// 打开javaScript支持
            webView.getSettings().setSupportZoom(true);// 打开支持缩放
            webView.getSettings().setBuiltInZoomControls(false);// 关闭内置缩放工具
            webView.getSettings().setGeolocationEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
            webView.setHorizontalScrollBarEnabled(true); // 水平滚动条
            webView.setVerticalScrollBarEnabled(false);// 竖滚条
            webView.setWebChromeClient(new WebChromeClient());
            // The bundled funnel page loads at creation. Card 5's bind replaces it with
            // typeInfo.title or typeInfo.subtitle when the one for the active tab is non-empty, so
            // the bundled page remains only while no such URL has been loaded.
            webView.loadUrl("file:///android_asset/html/funnel.html");
        }
    }

    // 订单管理
    private class OrderManagerHolder extends RecyclerView.ViewHolder {
        /**
         * Holder for cards 6 and 41: three value slots (today, week, month) whose labels change
         * with the selected tab, and three tabs (money, count, profit), each with a text and an
         * underline image.
         */
        TextView titleText; //标题tv
        TextView todayText; //本日tv
        TextView weekText; //本周tv
        TextView monthText; //本月tv
        TextView todayLabel; //本日title
        TextView weekLabel; //本周title
        TextView monthLabel; //本月title
        TextView numText; //数量tv
        TextView moneyText; //金额tv
        ImageView numLine; //数量红线
        ImageView moneyLine; //金额红线
        LinearLayout moneyLayout; //金额标题ll
        LinearLayout numLayout; //数量标题ll
        LinearLayout todayLayout; //本日标题ll
        LinearLayout weekLayout; //本周标题ll
        LinearLayout monthLayout; //本月标题ll
        LinearLayout profitLayout; //毛利标题ll
        TextView profitText; //毛利tv
        ImageView profitLine; //毛利红线

        OrderManagerHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.main_card_order_manager_tv_title);
            todayText = (TextView)  view.findViewById(R.id.main_card_order_manager_tv_today);
            weekText = (TextView) view.findViewById(R.id.main_card_order_manager_tv_week);
            monthText = (TextView) view.findViewById(R.id.main_card_order_manager_tv_month);
            todayLabel = (TextView) view.findViewById(R.id.main_card_order_manager_tv_today_text);
            weekLabel = (TextView) view.findViewById(R.id.main_card_order_manager_tv_week_text);
            monthLabel = (TextView) view.findViewById(R.id.main_card_order_manager_tv_month_text);
            numText = (TextView) view.findViewById(R.id.main_card_order_manager_tv_num);
            moneyText = (TextView) view.findViewById(R.id.main_card_order_manager_tv_money);
            numLine = (ImageView) view.findViewById(R.id.main_card_order_manager_iv_num_line);
            moneyLine = (ImageView) view.findViewById(R.id.main_card_order_manager_iv_money_line);
            moneyLayout = (LinearLayout) view.findViewById(R.id.main_card_order_manager_ll_money);
            numLayout = (LinearLayout) view.findViewById(R.id.main_card_order_manager_ll_num);
            todayLayout = (LinearLayout) view.findViewById(R.id.main_card_order_manager_ll_today);
            weekLayout = (LinearLayout) view.findViewById(R.id.main_card_order_manager_ll_week);
            monthLayout = (LinearLayout) view.findViewById(R.id.main_card_order_manager_ll_month);
            profitLayout = (LinearLayout) view.findViewById(R.id.main_card_order_manager_ll_profit);
            profitText = (TextView) view.findViewById(R.id.main_card_order_manager_tv_profit);
            profitLine = (ImageView) view.findViewById(R.id.main_card_order_manager_iv_profit_line);


        }
    }

    // 销售机会
    private class SalesChanceHolder extends RecyclerView.ViewHolder {
        /**
         * Holder for cards 1, 2, 3, 16 and 34: a count and an amount for each of three periods.
         * Only card 34 rewrites weekLabel and monthLabel. The others keep the layout's labels,
         * which is safe because each card id is its own view type.
         */
        TextView titleView; //标题tv
        TextView todayNumText; //今日数量tv
        TextView todayMoneyText; //今日金额tv
        TextView weekNumText; //本周数量tv
        TextView weekMoneyText; //本周金额tv
        TextView monthNumText; //本月数量tv
        TextView monthMoneyText; //本月金额tv
        TextView weekLabel; //本周title
        TextView monthLabel; //本月title
        LinearLayout todayLayout; //本日标题ll
        LinearLayout weekLayout; //本周标题ll
        LinearLayout monthLayout; //本月标题ll

        SalesChanceHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.main_card_sales_chance_tv_title);
            todayNumText = (TextView) view.findViewById(R.id.main_card_sales_chance_tv_today_num);
            todayMoneyText = (TextView) view.findViewById(R.id.main_card_sales_chance_tv_today_money);
            weekNumText = (TextView) view.findViewById(R.id.main_card_sales_chance_tv_week_num);
            weekMoneyText = (TextView) view.findViewById(R.id.main_card_sales_chance_tv_week_money);
            monthNumText = (TextView) view.findViewById(R.id.main_card_sales_chance_tv_month_num);
            monthMoneyText = (TextView) view.findViewById(R.id.main_card_sales_chance_tv_month_money);
            weekLabel = (TextView) view.findViewById(R.id.main_card_sales_chance_tv_week_text);
            monthLabel = (TextView) view.findViewById(R.id.main_card_sales_chance_tv_month_text);
            todayLayout = (LinearLayout) view.findViewById(R.id.main_card_sales_chance_ll_today);
            weekLayout = (LinearLayout) view.findViewById(R.id.main_card_sales_chance_ll_week);
            monthLayout = (LinearLayout) view.findViewById(R.id.main_card_sales_chance_ll_month);
        }
    }

    /*拜访管理*/
    private class VisitManagerHolder extends RecyclerView.ViewHolder {
        /**
         * Holder for card 7. Each period shows two figures, visitCount in the view ending in 1 and
         * planCount in the view ending in 2.
         */
        TextView todayText1; //本日数量1 tv
        TextView todayText2; //本日数量2 tv
        TextView weekText1; //本周数量1 tv
        TextView weekText2; //本周数量2 tv
        TextView monthText1; //本月数量1 tv
        TextView monthText2; //本月数量2 tv
        LinearLayout todayLayout; //本日标题ll
        LinearLayout weekLayout; //本周标题ll
        LinearLayout monthLayout; //本月标题ll

        VisitManagerHolder(View view) {
            super(view);
            todayText1 = (TextView) view.findViewById(R.id.main_card_visit_manager_tv_today1);
            todayText2 = (TextView) view.findViewById(R.id.main_card_visit_manager_tv_today2);
            weekText1 = (TextView) view.findViewById(R.id.main_card_visit_manager_tv_week1);
            weekText2 = (TextView) view.findViewById(R.id.main_card_visit_manager_tv_week2);
            monthText1 = (TextView) view.findViewById(R.id.main_card_visit_manager_tv_month1);
            monthText2 = (TextView) view.findViewById(R.id.main_card_visit_manager_tv_month2);
            todayLayout = (LinearLayout) view.findViewById(R.id.main_card_visit_manager_ll_today);
            weekLayout = (LinearLayout) view.findViewById(R.id.main_card_visit_manager_ll_week);
            monthLayout = (LinearLayout) view.findViewById(R.id.main_card_visit_manager_ll_month);
        }
    }

    /*客户管理*/
    private class CustomerManagerHolder extends RecyclerView.ViewHolder {
        /**
         * Holder for cards 4 and 8: a title and one count per period, with each period's layout as
         * a tap target.
         */
        TextView titleText; //标题tv
        TextView todayText; //本日数量tv
        TextView weekText; //本周数量tv
        TextView monthText; //本月数量tv
        LinearLayout todayLayout; //本日标题ll
        LinearLayout weekLayout; //本周标题ll
        LinearLayout monthLayout; //本月标题ll

        CustomerManagerHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.main_card_customer_manager_tv_title);
            todayText = (TextView) view.findViewById(R.id.main_card_customer_manager_tv_today);
            weekText = (TextView) view.findViewById(R.id.main_card_customer_manager_tv_week);
            monthText = (TextView) view.findViewById(R.id.main_card_customer_manager_tv_month);
            todayLayout = (LinearLayout) view.findViewById(R.id.main_card_customer_manager_ll_today);
            weekLayout = (LinearLayout) view.findViewById(R.id.main_card_customer_manager_ll_week);
            monthLayout = (LinearLayout) view.findViewById(R.id.main_card_customer_manager_ll_month);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The card is looked up again by position and its id is switched on. The id equals the
        // view type, so the cast of holder in each case matches what onCreateViewHolder built.
        // Every listener set here captures this bind's position and data object, so a later tap
        // writes to that object and notifies that captured position.
        int id = cards.get(position).card_id;
        switch (id) {
            // My plan card. summary.flag picks the period: 1 shows the month counts, and any other
            // value shows the year counts. A tab tap writes 1 or 2 into summary.flag and rebinds
            // this position. The choice therefore lives on the data object and survives scrolling,
            // but a new map from setCardData brings its own flag.
            case 33: {
                TodayTaskPlanViewHolder todayTaskPlanHolder = (TodayTaskPlanViewHolder) holder;
                todayTaskPlanHolder.titleText.setText(R.string.main_card_my_plan_tv_title);
                Drawable drawable = ContextCompat.getDrawable(activity, R.mipmap.main_card_my_plan);
                // setCompoundDrawables draws with the drawable's own bounds, so the bounds are
                // first set to its minimum size; without setBounds the icon would have zero size.
                // Every card that sets a title icon repeats this pair of steps.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                todayTaskPlanHolder.titleText.setCompoundDrawables(drawable, null, null, null);

                CardSummary summary = (CardSummary) cardData.get(id);
                if (summary != null) {
                    // Both tabs become visible only once data exists. Without data they keep the
                    // layout's visibility.
                    todayTaskPlanHolder.monthLayout.setVisibility(View.VISIBLE);
                    todayTaskPlanHolder.yearLayout.setVisibility(View.VISIBLE);
                    if (summary.flag == 1) {
                        todayTaskPlanHolder.monthLine.setVisibility(View.VISIBLE);
                        todayTaskPlanHolder.yearLine.setVisibility(View.INVISIBLE);
                        todayTaskPlanHolder.monthLabel.setTextColor(ContextCompat.getColor(activity, R.color.main_card_selected_color));
                        todayTaskPlanHolder.yearLabel.setTextColor(ContextCompat.getColor(activity, R.color.location_hint_color));
                        todayTaskPlanHolder.allCount.setText(summary.month_all);
                        todayTaskPlanHolder.finishedCount.setText(summary.month_done);
                        todayTaskPlanHolder.arrangedCount.setText(summary.month_other);
                        todayTaskPlanHolder.unfinishedCount.setText(summary.month_undo);
                    } else {
                        todayTaskPlanHolder.monthLine.setVisibility(View.INVISIBLE);
                        todayTaskPlanHolder.yearLine.setVisibility(View.VISIBLE);
                        todayTaskPlanHolder.monthLabel.setTextColor(ContextCompat.getColor(activity, R.color.location_hint_color));
                        todayTaskPlanHolder.yearLabel.setTextColor(ContextCompat.getColor(activity, R.color.main_card_selected_color));
                        todayTaskPlanHolder.allCount.setText(summary.year_all);
                        todayTaskPlanHolder.finishedCount.setText(summary.year_done);
                        todayTaskPlanHolder.arrangedCount.setText(summary.year_other);
                        todayTaskPlanHolder.unfinishedCount.setText(summary.year_undo);
                    }
                    // Unlike the order and funnel cards, these tab taps rebind even when the
                    // tapped tab is already selected.
                    todayTaskPlanHolder.monthLayout.setOnClickListener(v -> {
                        summary.flag = 1;
                        notifyItemChanged(position);
                    });
                    todayTaskPlanHolder.yearLayout.setOnClickListener(v -> {
                        summary.flag = 2;
                        notifyItemChanged(position);
                    });
                    // The detail tap reads summary.flag when tapped. After the month tab it sends
                    // month_type with the month label, otherwise year_type with the year label.
                    // The flag extra is always 1.
                    todayTaskPlanHolder.detailLayout.setOnClickListener(v -> {
                        Intent intent = new Intent(activity, PlanListActivity.class);
                        intent.putExtra("flag",1);
                        if (summary.flag == 1) {
                            intent.putExtra("itemid",summary.month_type);
                            intent.putExtra("itemname",activity.getString(R.string.main_card_my_plan_tv_month));
                        } else {
                            intent.putExtra("itemid",summary.year_type);
                            intent.putExtra("itemname",activity.getString(R.string.main_card_my_plan_tv_year));
                        }
                        activity.startActivity(intent);
                    });
                }
                break;
            }
            // Sales contract card. Counts are joined with the string R.string.a, and amounts are
            // formatted by AppUtils.formatCountWithUnit, which receives the activity. All three
            // period taps open SalesContractListActivity with flag 10 and differ only in their
            // start date.
            case 1: {
                SalesChanceHolder salesHolder = (SalesChanceHolder) holder;
                // 销售合同
                salesHolder.titleView.setText(R.string.main_card_sales_contract_title);
                Drawable drawable = ContextCompat.getDrawable(activity, R.mipmap.main_card_sales_contract);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                salesHolder.titleView.setCompoundDrawables(drawable, null, null, null);

                CardRealSumStatistics realSumStatistics = (CardRealSumStatistics) cardData.get(id);
                if (realSumStatistics != null){
                    // The count and the suffix are joined before setText, so setText receives text
                    // rather than a resource id.
                    salesHolder.todayNumText.setText(realSumStatistics.todayCount + activity.getString(R.string.a));
                    salesHolder.todayMoneyText.setText(AppUtils.formatCountWithUnit(realSumStatistics.todayRealSum, activity));
                    salesHolder.weekNumText.setText(realSumStatistics.thisWeekCount + activity.getString(R.string.a));
                    salesHolder.weekMoneyText.setText(AppUtils.formatCountWithUnit(realSumStatistics.thisWeekRealSum, activity));
                    salesHolder.monthNumText.setText(realSumStatistics.thisMonthCount + activity.getString(R.string.a));
                    salesHolder.monthMoneyText.setText(AppUtils.formatCountWithUnit(realSumStatistics.thisMonthRealSum, activity));

                    // The period listeners are set only when data exists. A recycled holder of
                    // this card keeps the listeners from its earlier bind until data arrives, and
                    // those listeners still point at that bind's statistics object.
                    salesHolder.todayLayout.setOnClickListener(v -> {
                        // 跳转至销售合同
                        Intent intent = new Intent(activity, SalesContractListActivity.class);
                        intent.putExtra("flag", 10);
                        // Each period is a closed range ending today: today to today,
                        // getWeekStartDate to today, and getYearMonth plus "-01" to today, which
                        // for a yyyy-MM value is the first of the month. Cards 2, 3, 4, 6, 8, 16
                        // and 41 use the same three ranges.
                        intent.putExtra("choiceStartdate", AppUtils.getToday());
                        intent.putExtra("choiceEnddate", AppUtils.getToday());
                        activity.startActivity(intent);
                    });

                    salesHolder.weekLayout.setOnClickListener(v -> {
                        // 跳转至销售合同
                        Intent intent = new Intent(activity, SalesContractListActivity.class);
                        intent.putExtra("flag", 10);
                        intent.putExtra("choiceStartdate", AppUtils.getWeekStartDate());
                        intent.putExtra("choiceEnddate", AppUtils.getToday());
                        activity.startActivity(intent);
                    });

                    salesHolder.monthLayout.setOnClickListener(v -> {
                        // 跳转至销售合同
                        Intent intent = new Intent(activity, SalesContractListActivity.class);
                        intent.putExtra("flag", 10);
                        intent.putExtra("choiceStartdate", AppUtils.getYearMonth()+"-01");
                        intent.putExtra("choiceEnddate", AppUtils.getToday());
                        activity.startActivity(intent);
                    });
                }
                break;
            }
            // Contract payback card. Counts use the account_choice_unit suffix. Every period opens
            // the out-pay list with the same four fixed extras and only changes the range. This
            // screen takes the range under the keys startdate and enddate, not under card 1's
            // choiceStartdate and choiceEnddate.
            case 2: {
                SalesChanceHolder salesHolder = (SalesChanceHolder) holder;
                // 合同回款
                salesHolder.titleView.setText(R.string.main_card_contract_back_title);
                Drawable drawable = ContextCompat.getDrawable(activity, R.mipmap.main_card_contract_back);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                salesHolder.titleView.setCompoundDrawables(drawable, null, null, null);

                CardPaySumStatistics paySumStatistics = (CardPaySumStatistics) cardData.get(id);
                if (paySumStatistics != null){
                    salesHolder.todayNumText.setText(paySumStatistics.todayCount + activity.getString(R.string.account_choice_unit));
                    salesHolder.todayMoneyText.setText(AppUtils.formatCountWithUnit(paySumStatistics.todayPaySum, activity));
                    salesHolder.weekNumText.setText(paySumStatistics.thisWeekCount + activity.getString(R.string.account_choice_unit));
                    salesHolder.weekMoneyText.setText(AppUtils.formatCountWithUnit(paySumStatistics.thisWeekPaySum, activity));
                    salesHolder.monthNumText.setText(paySumStatistics.thisMonthCount + activity.getString(R.string.account_choice_unit));
                    salesHolder.monthMoneyText.setText(AppUtils.formatCountWithUnit(paySumStatistics.thisMonthPaySum, activity));

                    salesHolder.todayLayout.setOnClickListener(v -> {
                        Intent intent = new Intent(activity, SalesTargetContractOutPayListActivity.class);
                        // user_id "-1" and group_id "0" are put as strings, not ints, so the
                        // receiving screen has to read them with getStringExtra.
                        intent.putExtra("user_id", "-1");
                        intent.putExtra("group_id", "0");
                        intent.putExtra("flag", 1);
                        intent.putExtra("choiceType", 1);
                        intent.putExtra("startdate", AppUtils.getToday());
                        intent.putExtra("enddate", AppUtils.getToday());
                        activity.startActivity(intent);
                    });

                    salesHolder.weekLayout.setOnClickListener(v -> {
                        Intent intent = new Intent(activity, SalesTargetContractOutPayListActivity.class);
                        intent.putExtra("user_id", "-1");
                        intent.putExtra("group_id", "0");
                        intent.putExtra("flag", 1);
                        intent.putExtra("choiceType", 1);
                        intent.putExtra("startdate", AppUtils.getWeekStartDate());
                        intent.putExtra("enddate", AppUtils.getToday());
                        activity.startActivity(intent);
                    });

                    salesHolder.monthLayout.setOnClickListener(v -> {
                        Intent intent = new Intent(activity, SalesTargetContractOutPayListActivity.class);
                        intent.putExtra("user_id", "-1");
                        intent.putExtra("group_id", "0");
                        intent.putExtra("flag", 1);
                        intent.putExtra("choiceType", 1);
                        intent.putExtra("startdate", AppUtils.getYearMonth()+"-01");
                        intent.putExtra("enddate", AppUtils.getToday());
                        activity.startActivity(intent);
                    });
                }
                break;
            }
            // Sales chance card. It is built like card 1, but takes its amounts from
            // CardSaleStatistics and opens SalesChanceListActivity with flag 13.
            case 3: {
                SalesChanceHolder salesHolder = (SalesChanceHolder) holder;
                // 我的销售
                salesHolder.titleView.setText(R.string.main_card_sales_chance_title);
                Drawable drawable = ContextCompat.getDrawable(activity, R.mipmap.main_card_sales_chance);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                salesHolder.titleView.setCompoundDrawables(drawable, null, null, null);

                CardSaleStatistics saleStatistics = (CardSaleStatistics) cardData.get(id);
                if (saleStatistics != null){
                    salesHolder.todayNumText.setText(saleStatistics.todayCount
                            + activity.getString(R.string.a));
                    salesHolder.todayMoneyText.setText(AppUtils.formatCountWithUnit(saleStatistics.todaySaleAmount, activity));
                    salesHolder.weekNumText.setText(saleStatistics.thisWeekCount
                            + activity.getString(R.string.a));
                    salesHolder.weekMoneyText.setText(AppUtils.formatCountWithUnit(saleStatistics.thisWeekSaleAmount, activity));
                    salesHolder.monthNumText.setText(saleStatistics.thisMonthCount
                            + activity.getString(R.string.a));
                    salesHolder.monthMoneyText.setText(AppUtils.formatCountWithUnit(saleStatistics.thisMonthSaleAmount, activity));

                    salesHolder.todayLayout.setOnClickListener(v -> {
                        // 跳转至销售机会
                        Intent intent = new Intent(activity, SalesChanceListActivity.class);
                        intent.putExtra("flag", 13);
                        intent.putExtra("choiceStartdate", AppUtils.getToday());
                        intent.putExtra("choiceEnddate", AppUtils.getToday());
                        activity.startActivity(intent);
                    });

                    salesHolder.weekLayout.setOnClickListener(v -> {
                        // 跳转至销售机会
                        Intent intent = new Intent(activity, SalesChanceListActivity.class);
                        intent.putExtra("flag", 13);
                        intent.putExtra("choiceStartdate", AppUtils.getWeekStartDate());
                        intent.putExtra("choiceEnddate", AppUtils.getToday());
                        activity.startActivity(intent);
                    });

                    salesHolder.monthLayout.setOnClickListener(v -> {
                        // 跳转至销售机会
                        Intent intent = new Intent(activity, SalesChanceListActivity.class);
                        intent.putExtra("flag", 13);
                        intent.putExtra("choiceStartdate", AppUtils.getYearMonth()+"-01");
                        intent.putExtra("choiceEnddate", AppUtils.getToday());
                        activity.startActivity(intent);
                    });
                }
                break;
            }
            // Reimbursement card. Counts and sums come from CardSumCount. Each tap opens
            // ApprovalPayoutCardInfoActivity with only a startDate and endDate pair and no flag.
            case 16: {
                // 报销
                SalesChanceHolder salesHolder = (SalesChanceHolder) holder;
                salesHolder.titleView.setText(R.string.main_card_payout_cost);
                Drawable drawable = ContextCompat.getDrawable(activity, R.mipmap.main_card_payout_cost);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                salesHolder.titleView.setCompoundDrawables(drawable, null, null, null);

                CardSumCount sumCount = (CardSumCount) cardData.get(id);
                if (sumCount != null) {
                    salesHolder.todayNumText.setText(sumCount.todayCount + activity.getString(R.string.account_choice_unit));
                    salesHolder.todayMoneyText.setText(AppUtils.formatCountWithUnit(sumCount.todaySum, activity));
                    salesHolder.weekNumText.setText(sumCount.thisWeekCount + activity.getString(R.string.account_choice_unit));
                    salesHolder.weekMoneyText.setText(AppUtils.formatCountWithUnit(sumCount.thisWeekSum, activity));
                    salesHolder.monthNumText.setText(sumCount.thisMonthCount + activity.getString(R.string.account_choice_unit));
                    salesHolder.monthMoneyText.setText(AppUtils.formatCountWithUnit(sumCount.thisMonthSum, activity));

                    salesHolder.todayLayout.setOnClickListener(v -> {
                        Intent intent = new Intent(activity, ApprovalPayoutCardInfoActivity.class);
                        intent.putExtra("startDate", AppUtils.getToday());
                        intent.putExtra("endDate", AppUtils.getToday());
                        activity.startActivity(intent);
                    });

                    salesHolder.weekLayout.setOnClickListener(v -> {
                        Intent intent = new Intent(activity, ApprovalPayoutCardInfoActivity.class);
                        intent.putExtra("startDate", AppUtils.getWeekStartDate());
                        intent.putExtra("endDate", AppUtils.getToday());
                        activity.startActivity(intent);
                    });

                    salesHolder.monthLayout.setOnClickListener(v -> {
                        Intent intent = new Intent(activity, ApprovalPayoutCardInfoActivity.class);
                        intent.putExtra("startDate", AppUtils.getYearMonth() + "-01");
                        intent.putExtra("endDate", AppUtils.getToday());
                        activity.startActivity(intent);
                    });
                }
                break;
            }
            // Payback statistics card. It reuses the three slots for other periods: the week slot
            // is relabelled as month and the month slot as year, and they are filled from
            // statistics.month and statistics.year. today, month and year must all be non-null
            // once statistics exists, or the field reads throw.
            case 34: {
                SalesChanceHolder salesHolder = (SalesChanceHolder) holder;
                // 回款统计
                salesHolder.titleView.setText(R.string.sales_contract_pay);
                salesHolder.weekLabel.setText(R.string.main_card_visit_manager_month);
                salesHolder.monthLabel.setText(R.string.main_card_money_back_tv_year);
                Drawable drawable = ContextCompat.getDrawable(activity, R.mipmap.main_card_money_back);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                salesHolder.titleView.setCompoundDrawables(drawable, null, null, null);
                CardStatistics statistics = (CardStatistics) cardData.get(id);
                if (statistics != null) {
                    salesHolder.todayNumText.setText(statistics.today.count + activity.getString(R.string.account_choice_unit));
                    salesHolder.todayMoneyText.setText(AppUtils.formatCountWithUnit(statistics.today.money, activity));
                    salesHolder.weekNumText.setText(statistics.month.count + activity.getString(R.string.account_choice_unit));
                    salesHolder.weekMoneyText.setText(AppUtils.formatCountWithUnit(statistics.month.money, activity));
                    salesHolder.monthNumText.setText(statistics.year.count + activity.getString(R.string.account_choice_unit));
                    salesHolder.monthMoneyText.setText(AppUtils.formatCountWithUnit(statistics.year.money, activity));

                    salesHolder.todayLayout.setOnClickListener(v -> {
                        Intent intent = new Intent(activity, AccountActivity.class);
                        intent.putExtra("flag", 1);
                        intent.putExtra("startDate", AppUtils.getToday());
                        intent.putExtra("endDate", AppUtils.getToday());
                        activity.startActivity(intent);
                    });

                    // The middle slot now stands for the month, so its range starts on the first
                    // of the month. The last slot's range starts at getYear plus "-01-01", which
                    // is the first day of the year.
                    salesHolder.weekLayout.setOnClickListener(v -> {
                        Intent intent = new Intent(activity, AccountActivity.class);
                        intent.putExtra("flag", 1);
                        intent.putExtra("startDate", AppUtils.getYearMonth() + "-01");
                        intent.putExtra("endDate", AppUtils.getToday());
                        activity.startActivity(intent);
                    });

                    salesHolder.monthLayout.setOnClickListener(v -> {
                        Intent intent = new Intent(activity, AccountActivity.class);
                        intent.putExtra("flag", 1);
                        intent.putExtra("startDate", AppUtils.getYear() + "-01-01");
                        intent.putExtra("endDate", AppUtils.getToday());
                        activity.startActivity(intent);
                    });
                }
                break;
            }
            // Sales clue card. It shows three count values from CardTimeStatistics, and each
            // period opens SalesClueListActivity with flag 5 and the usual range.
            case 4: {
                // 销售线索
                CustomerManagerHolder customerManagerHolder = (CustomerManagerHolder) holder;
                customerManagerHolder.titleText.setText(R.string.main_card_sales_clue_title);
                Drawable drawable = ContextCompat.getDrawable(activity, R.mipmap.main_card_sales_clue);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                customerManagerHolder.titleText.setCompoundDrawables(drawable, null, null, null);

                // today, thisWeek and thisMonth go straight to setText without a unit suffix,
                // unlike the sales cards.
                CardTimeStatistics timeStatistics = (CardTimeStatistics) cardData.get(id);
                if (timeStatistics != null) {
                    customerManagerHolder.todayText.setText(timeStatistics.today);
                    customerManagerHolder.weekText.setText(timeStatistics.thisWeek);
                    customerManagerHolder.monthText.setText(timeStatistics.thisMonth);

                    customerManagerHolder.todayLayout.setOnClickListener(v -> {
                        Intent intent = new Intent(activity, SalesClueListActivity.class);
                        intent.putExtra("flag", 5);
                        intent.putExtra("choiceStartdate", AppUtils.getToday());
                        intent.putExtra("choiceEnddate", AppUtils.getToday());
                        activity.startActivity(intent);
                    });
                    
                    customerManagerHolder.weekLayout.setOnClickListener(v -> {
                        // 跳转至销售线索
                        Intent intent = new Intent(activity, SalesClueListActivity.class);
                        intent.putExtra("flag", 5);
                        intent.putExtra("choiceStartdate", AppUtils.getWeekStartDate());
                        intent.putExtra("choiceEnddate", AppUtils.getToday());
                        activity.startActivity(intent);
                    });
                    
                    customerManagerHolder.monthLayout.setOnClickListener(v -> {
                        // 跳转至销售线索
                        Intent intent = new Intent(activity, SalesClueListActivity.class);
                        intent.putExtra("flag", 5);
                        intent.putExtra("choiceStartdate", AppUtils.getYearMonth()+"-01");
                        intent.putExtra("choiceEnddate", AppUtils.getToday());
                        activity.startActivity(intent);
                    });
                }
                break;
            }
            // Funnel card. typeInfo.type selects the tab: 1 loads the URL in title and 2 the URL
            // in subtitle, and an empty URL hides the WebView behind the no-data text. Any other
            // type leaves colors, underlines and the WebView as they were and only installs the
            // listeners.
            case 5: {// 销售漏斗
                SalesFunnelHolder funnelHolder = (SalesFunnelHolder) holder;
                CardTypeInfo typeInfo = (CardTypeInfo) cardData.get(id);
                if (typeInfo != null) {
                    if (typeInfo.type == 1) {
                        funnelHolder.nowText.setTextColor(ContextCompat.getColor(activity, R.color.main_card_selected_color));
                        funnelHolder.nextText.setTextColor(ContextCompat.getColor(activity, R.color.location_hint_color));
                        funnelHolder.nowLine.setVisibility(View.VISIBLE);
                        funnelHolder.nextLine.setVisibility(View.INVISIBLE);
                        if (!TextUtils.isEmpty(typeInfo.title)) {
                            funnelHolder.noDataText.setVisibility(View.GONE);
                            funnelHolder.webView.setVisibility(View.VISIBLE);
                            //加载需要显示的网页
                            funnelHolder.webView.loadUrl(typeInfo.title);
                            // Each bind of a tab with a URL sets a fresh WebViewClient, which
                            // replaces the previous one. When the page finishes, that client calls
                            // notifyItemChanged for the position captured at this bind, then lets
                            // the base class finish.
                            funnelHolder.webView.setWebViewClient(new WebViewClient() {
                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    notifyItemChanged(position);
                                    super.onPageFinished(view, url);
                                }
                            });
                        } else {
                            funnelHolder.noDataText.setVisibility(View.VISIBLE);
                            funnelHolder.webView.setVisibility(View.GONE);
                        }
                    } else if (typeInfo.type == 2) {
                        funnelHolder.nowText.setTextColor(ContextCompat.getColor(activity, R.color.location_hint_color));
                        funnelHolder.nextText.setTextColor(ContextCompat.getColor(activity, R.color.main_card_selected_color));
                        funnelHolder.nowLine.setVisibility(View.INVISIBLE);
                        funnelHolder.nextLine.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(typeInfo.subtitle)) {
                            funnelHolder.noDataText.setVisibility(View.GONE);
                            funnelHolder.webView.setVisibility(View.VISIBLE);
                            //加载需要显示的网页
                            funnelHolder.webView.loadUrl(typeInfo.subtitle);
                            funnelHolder.webView.setWebViewClient(new WebViewClient() {
                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    notifyItemChanged(position);
                                    super.onPageFinished(view, url);
                                }
                            });
                        } else {
                            funnelHolder.noDataText.setVisibility(View.VISIBLE);
                            funnelHolder.webView.setVisibility(View.GONE);
                        }
                    }
                    // A tap on the card body opens the target chart with flag 1. It passes this
                    // month when type is 1 and next month for any other type, as both the start
                    // and the end.
                    funnelHolder.itemView.setOnClickListener(v -> {
                        Intent intent = new Intent(activity, SalesManageTargetChartActivity.class);
                        intent.putExtra("flag", 1);
                        if (typeInfo.type == 1) {
                            intent.putExtra("choiceData", AppUtils.getYearMonth());
                            intent.putExtra("choiceEndData", AppUtils.getYearMonth());
                        } else {
                            intent.putExtra("choiceData", AppUtils.getNextMonth());
                            intent.putExtra("choiceEndData", AppUtils.getNextMonth());
                        }
                        activity.startActivity(intent);
                    });

                    // A tap on the inactive tab writes its type first. If that tab's URL is
                    // already known, the card is just rebound. If not, the fragment receives the
                    // month pair through setDateRange, and the card keeps its old look until it is
                    // bound again. A tap on the active tab does nothing.
                    funnelHolder.nowLayout.setOnClickListener(v -> {
                        if (typeInfo.type != 1){
                            typeInfo.type = 1;
                            if (!TextUtils.isEmpty(typeInfo.title)) {
                                notifyItemChanged(position);
                            } else {
                                fragment.setDateRange(AppUtils.getYearMonth(), AppUtils.getYearMonth());
                            }
                        }
                    });
                    
                    funnelHolder.nextLayout.setOnClickListener(v -> {
                        if (typeInfo.type != 2){
                            typeInfo.type = 2;
                            if (!TextUtils.isEmpty(typeInfo.subtitle)) {
                                notifyItemChanged(position);
                            } else {
                                fragment.setDateRange(AppUtils.getNextMonth(), AppUtils.getNextMonth());
                            }
                        }
                    });
                }
                break;
            }
            // Order statistics card, titled by its layout. moneyStats.flag picks the figures: 1
            // shows amounts from money, 2 quantities from sale and 3 estimated profit from profit.
            // Any other value leaves labels and texts as they were. The chosen tab gets the
            // selected color and a visible underline, and the other two are dimmed.
            case 6: {
                // 订单统计管理
                OrderManagerHolder orderManagerHolder = (OrderManagerHolder) holder;
                CardMoneyStats moneyStats = (CardMoneyStats) cardData.get(id);
                if (moneyStats != null) {
                    if (moneyStats.flag == 1) {
                        orderManagerHolder.todayLabel.setText(R.string.main_card_order_manager_today);
                        orderManagerHolder.weekLabel.setText(R.string.main_card_order_manager_week);
                        orderManagerHolder.monthLabel.setText(R.string.main_card_order_manager_month);
                        orderManagerHolder.todayText.setText(AppUtils.formatCountWithUnit(moneyStats.money.day, activity));
                        orderManagerHolder.weekText.setText(AppUtils.formatCountWithUnit(moneyStats.money.week, activity));
                        orderManagerHolder.monthText.setText(AppUtils.formatCountWithUnit(moneyStats.money.month, activity));
                        orderManagerHolder.moneyText.setTextColor(ContextCompat.getColor(activity, R.color.main_card_selected_color));
                        orderManagerHolder.numText.setTextColor(ContextCompat.getColor(activity, R.color.location_hint_color));
                        orderManagerHolder.profitText.setTextColor(ContextCompat.getColor(activity, R.color.location_hint_color));
                        orderManagerHolder.numLine.setVisibility(View.INVISIBLE);
                        orderManagerHolder.moneyLine.setVisibility(View.VISIBLE);
                        orderManagerHolder.profitLine.setVisibility(View.INVISIBLE);
                    } else if (moneyStats.flag == 2) {
                        // Quantities arrive as strings and are parsed to double, so sale.day, week
                        // and month must be numeric: null throws NullPointerException and other
                        // text NumberFormatException. The pattern "0.##" drops trailing zeros and
                        // keeps at most two decimals, so "12.50" shows as 12.5 and "3.0" as 3.
                        DecimalFormat decimalFormat = new DecimalFormat("0.##");
                        orderManagerHolder.todayLabel.setText(R.string.main_card_order_manager_today_num);
                        orderManagerHolder.weekLabel.setText(R.string.main_card_order_manager_week_num);
                        orderManagerHolder.monthLabel.setText(R.string.main_card_order_manager_month_num);
                        Double dayDouble = Double.parseDouble(moneyStats.sale.day);
                        Double weekDouble = Double.parseDouble(moneyStats.sale.week);
                        Double monthDouble = Double.parseDouble(moneyStats.sale.month);
                        orderManagerHolder.todayText.setText(decimalFormat.format(dayDouble));
                        orderManagerHolder.weekText.setText(decimalFormat.format(weekDouble));
                        orderManagerHolder.monthText.setText(decimalFormat.format(monthDouble));
                        orderManagerHolder.moneyText.setTextColor(ContextCompat.getColor(activity, R.color.location_hint_color));
                        orderManagerHolder.numText.setTextColor(ContextCompat.getColor(activity, R.color.main_card_selected_color));
                        orderManagerHolder.profitText.setTextColor(ContextCompat.getColor(activity, R.color.location_hint_color));
                        orderManagerHolder.numLine.setVisibility(View.VISIBLE);
                        orderManagerHolder.moneyLine.setVisibility(View.INVISIBLE);
                        orderManagerHolder.profitLine.setVisibility(View.INVISIBLE);
                    } else if (moneyStats.flag == 3) {
                        orderManagerHolder.todayLabel.setText(R.string.card_order_manager_tv_estimation_today);
                        orderManagerHolder.weekLabel.setText(R.string.card_order_manager_tv_estimation_week);
                        orderManagerHolder.monthLabel.setText(R.string.card_order_manager_tv_estimation_month);
                        orderManagerHolder.todayText.setText(AppUtils.formatCountWithUnit(moneyStats.profit.day, activity));
                        orderManagerHolder.weekText.setText(AppUtils.formatCountWithUnit(moneyStats.profit.week, activity));
                        orderManagerHolder.monthText.setText(AppUtils.formatCountWithUnit(moneyStats.profit.month, activity));
                        orderManagerHolder.moneyText.setTextColor(ContextCompat.getColor(activity, R.color.location_hint_color));
                        orderManagerHolder.numText.setTextColor(ContextCompat.getColor(activity, R.color.location_hint_color));
                        orderManagerHolder.profitText.setTextColor(ContextCompat.getColor(activity, R.color.main_card_selected_color));
                        orderManagerHolder.moneyLine.setVisibility(View.INVISIBLE);
                        orderManagerHolder.numLine.setVisibility(View.INVISIBLE);
                        orderManagerHolder.profitLine.setVisibility(View.VISIBLE);
                    }

                    // The tab taps act only on a change. They store the new flag on the shared
                    // moneyStats and rebind, so the next bind draws the other figures.
                    orderManagerHolder.moneyLayout.setOnClickListener(v -> {
                        if (moneyStats.flag != 1){
                            moneyStats.flag = 1;
                            notifyItemChanged(position);
                        }
                    });

                    orderManagerHolder.numLayout.setOnClickListener(v -> {
                        if (moneyStats.flag != 2) {
                            moneyStats.flag = 2;
                            notifyItemChanged(position);
                        }
                    });

                    orderManagerHolder.profitLayout.setOnClickListener(v -> {
                        if (moneyStats.flag != 3) {
                            moneyStats.flag = 3;
                            notifyItemChanged(position);
                        }
                    });

                    // The period taps read flag when tapped. With profit selected they open the
                    // profit estimation result with flag 1; otherwise they open OrderListActivity
                    // with flag 6. Both use the same three ranges as the other cards.
                    orderManagerHolder.todayLayout.setOnClickListener(v -> {
                        // 跳转至订单,利润预估跳转到订单利润预估分析
                        if (moneyStats.flag != 3) {
                            Intent intent = new Intent(activity, OrderListActivity.class);
                            intent.putExtra("flag", 6);
                            intent.putExtra("choiceStartDate", AppUtils.getToday());
                            intent.putExtra("choiceEndDate", AppUtils.getToday());
                            activity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, OrderAnalyseByProfitEstimationResultActivity.class);
                            intent.putExtra("flag", 1);
                            intent.putExtra("choiceStartDate", AppUtils.getToday());
                            intent.putExtra("choiceEndDate", AppUtils.getToday());
                            activity.startActivity(intent);
                        }
                    });

                    orderManagerHolder.weekLayout.setOnClickListener(v -> {
                        // 跳转至订单,利润预估跳转到订单利润预估分析
                        if (moneyStats.flag != 3) {
                            Intent intent = new Intent(activity, OrderListActivity.class);
                            intent.putExtra("flag", 6);
                            intent.putExtra("choiceStartDate", AppUtils.getWeekStartDate());
                            intent.putExtra("choiceEndDate", AppUtils.getToday());
                            activity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, OrderAnalyseByProfitEstimationResultActivity.class);
                            intent.putExtra("flag", 1);
                            intent.putExtra("choiceStartDate", AppUtils.getWeekStartDate());
                            intent.putExtra("choiceEndDate", AppUtils.getToday());
                            activity.startActivity(intent);
                        }
                    });

                    orderManagerHolder.monthLayout.setOnClickListener(v -> {
                        // 跳转至订单,利润预估跳转到订单利润预估分析
                        if (moneyStats.flag != 3) {
                            Intent intent = new Intent(activity, OrderListActivity.class);
                            intent.putExtra("flag", 6);
                            intent.putExtra("choiceStartDate", AppUtils.getYearMonth() + "-01");
                            intent.putExtra("choiceEndDate", AppUtils.getToday());
                            activity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, OrderAnalyseByProfitEstimationResultActivity.class);
                            intent.putExtra("flag", 1);
                            intent.putExtra("choiceStartDate", AppUtils.getYearMonth() + "-01");
                            intent.putExtra("choiceEndDate", AppUtils.getToday());
                            activity.startActivity(intent);
                        }
                    });
                }
                break;
            }
            // Same tabs and figures as card 6, but it sets its own title and icon on every bind,
            // even without data. Its period taps open OrderHandlePrcedListActivity instead of the
            // order list, and pass flag 2 both there and to the profit estimation result.
            case 41: {
                // 微信订单
                OrderManagerHolder orderManagerHolder = (OrderManagerHolder) holder;
                // moneyStats is fetched before the title is set, but the title and icon do not
                // depend on it.
                CardMoneyStats moneyStats = (CardMoneyStats) cardData.get(id);
                Drawable drawable = ContextCompat.getDrawable(activity, R.mipmap.main_card_iv_wechat_order);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                orderManagerHolder.titleText.setCompoundDrawables(drawable, null, null, null);
                orderManagerHolder.titleText.setText(R.string.wechat_order_card_title);
                if (moneyStats != null) {
                    if (moneyStats.flag == 1) {
                        orderManagerHolder.todayLabel.setText(R.string.main_card_order_manager_today);
                        orderManagerHolder.weekLabel.setText(R.string.main_card_order_manager_week);
                        orderManagerHolder.monthLabel.setText(R.string.main_card_order_manager_month);
                        orderManagerHolder.todayText.setText(AppUtils.formatCountWithUnit(moneyStats.money.day, activity));
                        orderManagerHolder.weekText.setText(AppUtils.formatCountWithUnit(moneyStats.money.week, activity));
                        orderManagerHolder.monthText.setText(AppUtils.formatCountWithUnit(moneyStats.money.month, activity));
                        orderManagerHolder.moneyText.setTextColor(ContextCompat.getColor(activity, R.color.main_card_selected_color));
                        orderManagerHolder.numText.setTextColor(ContextCompat.getColor(activity, R.color.location_hint_color));
                        orderManagerHolder.profitText.setTextColor(ContextCompat.getColor(activity, R.color.location_hint_color));
                        orderManagerHolder.numLine.setVisibility(View.INVISIBLE);
                        orderManagerHolder.moneyLine.setVisibility(View.VISIBLE);
                        orderManagerHolder.profitLine.setVisibility(View.INVISIBLE);
                    } else if (moneyStats.flag == 2) {
                        DecimalFormat decimalFormat = new DecimalFormat("0.##");
                        orderManagerHolder.todayLabel.setText(R.string.main_card_order_manager_today_num);
                        orderManagerHolder.weekLabel.setText(R.string.main_card_order_manager_week_num);
                        orderManagerHolder.monthLabel.setText(R.string.main_card_order_manager_month_num);
                        Double dayDouble = Double.parseDouble(moneyStats.sale.day);
                        Double weekDouble = Double.parseDouble(moneyStats.sale.week);
                        Double monthDouble = Double.parseDouble(moneyStats.sale.month);
                        orderManagerHolder.todayText.setText(decimalFormat.format(dayDouble));
                        orderManagerHolder.weekText.setText(decimalFormat.format(weekDouble));
                        orderManagerHolder.monthText.setText(decimalFormat.format(monthDouble));
                        orderManagerHolder.moneyText.setTextColor(ContextCompat.getColor(activity, R.color.location_hint_color));
                        orderManagerHolder.numText.setTextColor(ContextCompat.getColor(activity, R.color.main_card_selected_color));
                        orderManagerHolder.profitText.setTextColor(ContextCompat.getColor(activity, R.color.location_hint_color));
                        orderManagerHolder.numLine.setVisibility(View.VISIBLE);
                        orderManagerHolder.moneyLine.setVisibility(View.INVISIBLE);
                        orderManagerHolder.profitLine.setVisibility(View.INVISIBLE);
                    } else if (moneyStats.flag == 3) {
                        orderManagerHolder.todayLabel.setText(R.string.card_order_manager_tv_estimation_today);
                        orderManagerHolder.weekLabel.setText(R.string.card_order_manager_tv_estimation_week);
                        orderManagerHolder.monthLabel.setText(R.string.card_order_manager_tv_estimation_month);
                        orderManagerHolder.todayText.setText(AppUtils.formatCountWithUnit(moneyStats.profit.day, activity));
                        orderManagerHolder.weekText.setText(AppUtils.formatCountWithUnit(moneyStats.profit.week, activity));
                        orderManagerHolder.monthText.setText(AppUtils.formatCountWithUnit(moneyStats.profit.month, activity));
                        orderManagerHolder.moneyText.setTextColor(ContextCompat.getColor(activity, R.color.location_hint_color));
                        orderManagerHolder.numText.setTextColor(ContextCompat.getColor(activity, R.color.location_hint_color));
                        orderManagerHolder.profitText.setTextColor(ContextCompat.getColor(activity, R.color.main_card_selected_color));
                        orderManagerHolder.moneyLine.setVisibility(View.INVISIBLE);
                        orderManagerHolder.numLine.setVisibility(View.INVISIBLE);
                        orderManagerHolder.profitLine.setVisibility(View.VISIBLE);
                    }

                    orderManagerHolder.moneyLayout.setOnClickListener(v -> {
                        if (moneyStats.flag != 1){
                            moneyStats.flag = 1;
                            notifyItemChanged(position);
                        }
                    });

                    orderManagerHolder.numLayout.setOnClickListener(v -> {
                        if (moneyStats.flag != 2) {
                            moneyStats.flag = 2;
                            notifyItemChanged(position);
                        }
                    });

                    orderManagerHolder.profitLayout.setOnClickListener(v -> {
                        if (moneyStats.flag != 3) {
                            moneyStats.flag = 3;
                            notifyItemChanged(position);
                        }
                    });

                    orderManagerHolder.todayLayout.setOnClickListener(v -> {
                        // 跳转至订单,利润预估跳转到订单利润预估分析
                        if (moneyStats.flag != 3) {
                            Intent intent = new Intent(activity, OrderHandlePrcedListActivity.class);
                            intent.putExtra("flag", 2);
                            intent.putExtra("choiceStartDate", AppUtils.getToday());
                            intent.putExtra("choiceEndDate", AppUtils.getToday());
                            activity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, OrderAnalyseByProfitEstimationResultActivity.class);
                            intent.putExtra("flag", 2);
                            intent.putExtra("choiceStartDate", AppUtils.getToday());
                            intent.putExtra("choiceEndDate", AppUtils.getToday());
                            activity.startActivity(intent);
                        }
                    });

                    orderManagerHolder.weekLayout.setOnClickListener(v -> {
                        // 跳转至订单,利润预估跳转到订单利润预估分析
                        if (moneyStats.flag != 3) {
                            Intent intent = new Intent(activity, OrderHandlePrcedListActivity.class);
                            intent.putExtra("flag", 2);
                            intent.putExtra("choiceStartDate", AppUtils.getWeekStartDate());
                            intent.putExtra("choiceEndDate", AppUtils.getToday());
                            activity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, OrderAnalyseByProfitEstimationResultActivity.class);
                            intent.putExtra("flag", 2);
                            intent.putExtra("choiceStartDate", AppUtils.getWeekStartDate());
                            intent.putExtra("choiceEndDate", AppUtils.getToday());
                            activity.startActivity(intent);
                        }
                    });

                    orderManagerHolder.monthLayout.setOnClickListener(v -> {
                        // 跳转至订单,利润预估跳转到订单利润预估分析
                        if (moneyStats.flag != 3) {
                            Intent intent = new Intent(activity, OrderHandlePrcedListActivity.class);
                            intent.putExtra("flag", 2);
                            intent.putExtra("choiceStartDate", AppUtils.getYearMonth() + "-01");
                            intent.putExtra("choiceEndDate", AppUtils.getToday());
                            activity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, OrderAnalyseByProfitEstimationResultActivity.class);
                            intent.putExtra("flag", 2);
                            intent.putExtra("choiceStartDate", AppUtils.getYearMonth() + "-01");
                            intent.putExtra("choiceEndDate", AppUtils.getToday());
                            activity.startActivity(intent);
                        }
                    });
                }
                break;
            }
            // Visit statistics card. The today tap opens the day visit screen with flag 1 and no
            // dates. The week and month taps open the visit analysis with choiceFlag 6 and a range
            // ending today. todayData, thisWeekData and thisMonthData must be non-null once data
            // exists.
            case 7: {
                // 拜访统计管理
                VisitManagerHolder visitManagerHolder = (VisitManagerHolder) holder;
                CardVisitStatistics visitStatistics = (CardVisitStatistics) cardData.get(id);
                if (visitStatistics != null) {
                    // Each row shows visitCount first and planCount second, in the same order for
                    // today, week and month.
                    visitManagerHolder.todayText1.setText(visitStatistics.todayData.visitCount);
                    visitManagerHolder.todayText2.setText(visitStatistics.todayData.planCount);
                    visitManagerHolder.weekText1.setText(visitStatistics.thisWeekData.visitCount);
                    visitManagerHolder.weekText2.setText(visitStatistics.thisWeekData.planCount);
                    visitManagerHolder.monthText1.setText(visitStatistics.thisMonthData.visitCount);
                    visitManagerHolder.monthText2.setText(visitStatistics.thisMonthData.planCount);

                    visitManagerHolder.todayLayout.setOnClickListener(v -> {
                        Intent intent = new Intent(activity, VisitManageDayVisitActivity.class);
                        intent.putExtra("flag", 1);
                        activity.startActivity(intent);
                    });

                    visitManagerHolder.weekLayout.setOnClickListener(v -> {
                        // 跳转至拜访统计
                        Intent intent = new Intent(activity, VisitManageVisitAnalyseActivity.class);
                        intent.putExtra("choiceFlag", 6);
                        intent.putExtra("choiceStartDate", AppUtils.getWeekStartDate());
                        intent.putExtra("choiceEndDate", AppUtils.getToday());
                        activity.startActivity(intent);
                    });

                    visitManagerHolder.monthLayout.setOnClickListener(v -> {
                        // 跳转至拜访统计
                        Intent intent = new Intent(activity, VisitManageVisitAnalyseActivity.class);
                        intent.putExtra("choiceFlag", 6);
                        intent.putExtra("choiceStartDate", AppUtils.getYearMonth() + "-01");
                        intent.putExtra("choiceEndDate", AppUtils.getToday());
                        activity.startActivity(intent);
                    });
                }
                break;
            }
            // New customers card. It sets its own title and icon. Each period opens the new
            // customer list with the range plus a fixed choiceStatus and userid.
            case 8: {
                // 企业客户统计
                CustomerManagerHolder customerManagerHolder = (CustomerManagerHolder) holder;
                customerManagerHolder.titleText.setText(R.string.main_card_customer_manager_title);
                Drawable drawable = ContextCompat.getDrawable(activity, R.mipmap.main_card_customer);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                customerManagerHolder.titleText.setCompoundDrawables(drawable, null, null, null);
                CardCountStatistics countStatistics = (CardCountStatistics) cardData.get(id);
                if (countStatistics != null) {
                    customerManagerHolder.todayText.setText(countStatistics.todayCount);
                    customerManagerHolder.weekText.setText(countStatistics.thisWeekCount);
                    customerManagerHolder.monthText.setText(countStatistics.thisMonthCount);

                    customerManagerHolder.todayLayout.setOnClickListener(v -> {
                        Intent intent = new Intent(activity, CustomerManageNewAddCustomerListActivity.class);
                        intent.putExtra("choiceStartDate", AppUtils.getToday());
                        intent.putExtra("choiceEndDate", AppUtils.getToday());
                        // choiceStatus "0" and userid "-1" are strings, like the user and group
                        // extras of card 2, so the target reads them as strings.
                        intent.putExtra("choiceStatus","0");
                        intent.putExtra("userid", "-1");
                        activity.startActivity(intent);
                    });
                    
                    customerManagerHolder.weekLayout.setOnClickListener(v -> {
                        // 跳转至我的客户
                        Intent intent = new Intent(activity, CustomerManageNewAddCustomerListActivity.class);
                        intent.putExtra("choiceStartDate", AppUtils.getWeekStartDate());
                        intent.putExtra("choiceEndDate", AppUtils.getToday());
                        intent.putExtra("choiceStatus","0");
                        intent.putExtra("userid", "-1");
                        activity.startActivity(intent);
                    });
                    
                    customerManagerHolder.monthLayout.setOnClickListener(v -> {
                        // 跳转至我的客户
                        Intent intent = new Intent(activity, CustomerManageNewAddCustomerListActivity.class);
                        intent.putExtra("choiceStartDate", AppUtils.getYearMonth() + "-01");
                        intent.putExtra("choiceEndDate", AppUtils.getToday());
                        intent.putExtra("choiceStatus","0");
                        intent.putExtra("userid", "-1");
                        activity.startActivity(intent);
                    });
                }
                break;
            }
            // User consult card. all goes to numView, handle to dealedView and unHandle to
            // dealView. The content tap opens the user consult list with no extras.
            case 35: {
                UserConsultHolder userConsultHolder = (UserConsultHolder) holder;
                CardHandleStatistics handleStatistics = (CardHandleStatistics) cardData.get(id);
                if (handleStatistics != null){
                    userConsultHolder.numView.setText(handleStatistics.all);
                    userConsultHolder.dealedView.setText(handleStatistics.handle);
                    userConsultHolder.dealView.setText(handleStatistics.unHandle);
                    userConsultHolder.contentLayout.setOnClickListener(v -> {
                        Intent intent = new Intent(activity, UserConsultListActivity.class);
                        activity.startActivity(intent);
                    });
                }
                break;
            }
            // Nearby customers card. The refresh icon spins only while address equals the
            // locationing text, yet the line beside it shows locationInfo.name. pageIndex 1 lists
            // nearbyList on the plan tab and 2 lists visitList on the nearest tab. Any other value
            // leaves the list and tabs as they were. The list in use must be non-null.
            case 9: {// 周边客户
                VisitCustomerHolder visitCustomerHolder = (VisitCustomerHolder) holder;
                CardLocationInfo locationInfo = (CardLocationInfo) cardData.get(id);
                if (locationInfo != null){
                    if (activity.getString(R.string.locationing).equals(locationInfo.address)) {
                        fragment.startRotate(visitCustomerHolder.locationRefreshIcon);
                    } else {
                        fragment.stopRotate(visitCustomerHolder.locationRefreshIcon);
                    }
                    visitCustomerHolder.locationAddressText.setText(locationInfo.name);
                    if (locationInfo.pageIndex == 1) {
                        visitCustomerHolder.planText.setTextColor(ContextCompat.getColor(activity, R.color.main_card_selected_color));
                        visitCustomerHolder.nearestText.setTextColor(ContextCompat.getColor(activity, R.color.location_hint_color));
                        visitCustomerHolder.planLine.setVisibility(View.VISIBLE);
                        visitCustomerHolder.nearestLine.setVisibility(View.INVISIBLE);
                        // A new VisitCustomerAdapter is built around the chosen list on each bind,
                        // with the fragment passed in. An empty list shows the no-data text and
                        // makes the ListView INVISIBLE, so it keeps its space in the layout,
                        // unlike GONE.
                        android.widget.BaseAdapter adapter = new VisitCustomerAdapter(activity, locationInfo.nearbyList, fragment);
                        visitCustomerHolder.listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        if (locationInfo.nearbyList.size() != 0) {
                            visitCustomerHolder.noDataText.setVisibility(View.GONE);
                            visitCustomerHolder.listView.setVisibility(View.VISIBLE);
                        }else{
                            visitCustomerHolder.noDataText.setVisibility(View.VISIBLE);
                            visitCustomerHolder.listView.setVisibility(View.INVISIBLE);
                        }
                    }else if (locationInfo.pageIndex == 2) {
                        visitCustomerHolder.planText.setTextColor(ContextCompat.getColor(activity, R.color.location_hint_color));
                        visitCustomerHolder.nearestText.setTextColor(ContextCompat.getColor(activity, R.color.main_card_selected_color));
                        visitCustomerHolder.planLine.setVisibility(View.INVISIBLE);
                        visitCustomerHolder.nearestLine.setVisibility(View.VISIBLE);
                        android.widget.BaseAdapter adapter = new VisitCustomerAdapter(activity, locationInfo.visitList, fragment);
                        visitCustomerHolder.listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        if (locationInfo.visitList.size() != 0) {
                            visitCustomerHolder.noDataText.setVisibility(View.GONE);
                            visitCustomerHolder.listView.setVisibility(View.VISIBLE);
                        }else{
                            visitCustomerHolder.noDataText.setVisibility(View.VISIBLE);
                            visitCustomerHolder.listView.setVisibility(View.INVISIBLE);
                        }
                    }
                    // The item tap reads pageIndex when tapped, so position1 indexes the list that
                    // the current tab shows. It opens VisitActivity with flag 5 and that entry as
                    // the bean extra.
                    visitCustomerHolder.listView.setOnItemClickListener(
                            (parent, view, position1, id1) -> {
                                Intent intent = new Intent(activity, VisitActivity.class);
                                intent.putExtra("flag", 5);
                                if (locationInfo.pageIndex == 1) {
                                    intent.putExtra("bean", locationInfo.nearbyList.get(position1));
                                } else {
                                    intent.putExtra("bean", locationInfo.visitList.get(position1));
                                }
                                activity.startActivity(intent);
                    });
                    // Switching tabs writes pageIndex first. The plan tab then rebinds only when
                    // loading is true, and the nearest tab only when refreshing is true. Otherwise
                    // the fragment is asked for card 9 again with false.
                    visitCustomerHolder.planLayout.setOnClickListener(v -> {
                        if (locationInfo.pageIndex != 1) {
                            locationInfo.pageIndex = 1;
                            if (locationInfo.loading) {
                                notifyItemChanged(position);
                            } else {
                                fragment.requestCardData(9, false);
                            }
                        }
                    });
                    visitCustomerHolder.nearestLayout.setOnClickListener(v -> {
                        if (locationInfo.pageIndex != 2) {
                            locationInfo.pageIndex = 2;
                            if (locationInfo.refreshing) {
                                notifyItemChanged(position);
                            } else {
                                fragment.requestCardData(9, false);
                            }
                        }
                    });
                    // A manual refresh clears loading, refreshing and locating on the data object,
                    // so the next tab switch goes through requestCardData. It then hands the icon
                    // to fragment.locateForMode with mode 2; card 13 uses mode 1 and card 10 mode
                    // 3.
                    visitCustomerHolder.locationRefreshIcon.setOnClickListener(v -> {
                        locationInfo.loading = false;
                        locationInfo.refreshing = false;
                        locationInfo.locating = false;
                        fragment.locateForMode(visitCustomerHolder.locationRefreshIcon, 2);
                    });
                }
                break;
            }
            // Delivery note card, built like card 9. Comparing address with the locationing text
            // decides the spin. sortType 1 or 2 picks orders or selectedOrders, and the ListView's
            // adapter also receives sortType.
            case 10: {//供货单
                DeliveryNoteHolder deliveryNoteHolder = (DeliveryNoteHolder) holder;
                CardSubmitState submitState = (CardSubmitState) cardData.get(id);
                if (submitState != null){
                    if (activity.getString(R.string.locationing).equals(submitState.address)) {
                        fragment.startRotate(deliveryNoteHolder.locationRefreshIcon);
                    } else {
                        fragment.stopRotate(deliveryNoteHolder.locationRefreshIcon);
                    }
                    // The line under the icon shows submitState.title, while the spin test reads
                    // submitState.address.
                    deliveryNoteHolder.locationAddressText.setText(submitState.title);
                    if (submitState.sortType == 1) {
                        deliveryNoteHolder.nearestDistanceText.setTextColor(ContextCompat.getColor(activity, R.color.main_card_selected_color));
                        deliveryNoteHolder.earliestArrivalText.setTextColor(ContextCompat.getColor(activity, R.color.location_hint_color));
                        deliveryNoteHolder.nearestDistanceLine.setVisibility(View.VISIBLE);
                        deliveryNoteHolder.earliestArrivalLine.setVisibility(View.INVISIBLE);
                        android.widget.BaseAdapter adapter = new DeliveryNoteAdapter(submitState.sortType, activity, submitState.orders, fragment);
                        deliveryNoteHolder.listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        if (submitState.orders.size() != 0) {
                            deliveryNoteHolder.noDataText.setVisibility(View.GONE);
                            deliveryNoteHolder.listView.setVisibility(View.VISIBLE);
                        }else{
                            deliveryNoteHolder.noDataText.setVisibility(View.VISIBLE);
                            deliveryNoteHolder.listView.setVisibility(View.INVISIBLE);
                        }
                    }else if (submitState.sortType == 2) {
                        deliveryNoteHolder.nearestDistanceText.setTextColor(ContextCompat.getColor(activity, R.color.location_hint_color));
                        deliveryNoteHolder.earliestArrivalText.setTextColor(ContextCompat.getColor(activity, R.color.main_card_selected_color));
                        deliveryNoteHolder.nearestDistanceLine.setVisibility(View.INVISIBLE);
                        deliveryNoteHolder.earliestArrivalLine.setVisibility(View.VISIBLE);
                        android.widget.BaseAdapter adapter = new DeliveryNoteAdapter(submitState.sortType, activity, submitState.selectedOrders, fragment);
                        deliveryNoteHolder.listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        if (submitState.selectedOrders.size() != 0) {
                            deliveryNoteHolder.noDataText.setVisibility(View.GONE);
                            deliveryNoteHolder.listView.setVisibility(View.VISIBLE);
                        }else{
                            deliveryNoteHolder.noDataText.setVisibility(View.VISIBLE);
                            deliveryNoteHolder.listView.setVisibility(View.INVISIBLE);
                        }
                    }
                    // The item tap opens OrderInfoActivity with flag 4 and the order_id of the
                    // tapped entry. The entry comes from orders when sortType is 1 and from
                    // selectedOrders for any other value.
                    deliveryNoteHolder.listView.setOnItemClickListener(
                            (parent, view, position12, id12) -> {
                                Intent intent = new Intent(activity, OrderInfoActivity.class);
                                intent.putExtra("flag", 4);
                                if (submitState.sortType == 1) {
                                    intent.putExtra("oid", submitState.orders.get(position12).order_id);
                                } else {
                                    intent.putExtra("oid", submitState.selectedOrders.get(position12).order_id);
                                }
                                activity.startActivity(intent);
                    });
                    // Switching tabs writes sortType first. The card then rebinds when checked
                    // (distance tab) or uploaded (arrival tab) is true, and otherwise asks the
                    // fragment for card 10 again with false.
                    deliveryNoteHolder.nearestDistanceLayout.setOnClickListener(v -> {
                        if (submitState.sortType != 1) {
                            submitState.sortType = 1;
                            if (submitState.checked) {
                                notifyItemChanged(position);
                            } else {
                                fragment.requestCardData(10, false);
                            }
                        }
                    });
                    deliveryNoteHolder.earliestArrivalLayout.setOnClickListener(v -> {
                        if (submitState.sortType != 2) {
                            submitState.sortType = 2;
                            if (submitState.uploaded) {
                                notifyItemChanged(position);
                            } else {
                                fragment.requestCardData(10, false);
                            }
                        }
                    });
                    // Refresh clears uploaded, checked and selected before locating in mode 3, so
                    // either tab fetches again on its next switch.
                    deliveryNoteHolder.locationRefreshIcon.setOnClickListener(v -> {
                        submitState.uploaded = false;
                        submitState.checked = false;
                        submitState.selected = false;
                        fragment.locateForMode(deliveryNoteHolder.locationRefreshIcon, 3);
                    });
                }
                break;
            }
            // Today plan card. It shows four counts from CardTaskStatistics, and the detail tap
            // picks its screen from the enabled modules.
            case 17: {
                TodayTaskPlanViewHolder todayTaskPlanHolder = (TodayTaskPlanViewHolder) holder;
                todayTaskPlanHolder.titleText.setText(R.string.main_card_today_plan);
                Drawable drawable = ContextCompat.getDrawable(activity, R.mipmap.main_card_today_plan);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                todayTaskPlanHolder.titleText.setCompoundDrawables(drawable, null, null, null);

                CardTaskStatistics taskStatistics = (CardTaskStatistics) cardData.get(id);
                if (taskStatistics != null){
                    todayTaskPlanHolder.allCount.setText(taskStatistics.allCount);
                    todayTaskPlanHolder.finishedCount.setText(taskStatistics.finishedCount);
                    todayTaskPlanHolder.arrangedCount.setText(taskStatistics.arrangedCount);
                    todayTaskPlanHolder.unfinishedCount.setText(taskStatistics.unfinishedCount);

                    todayTaskPlanHolder.detailLayout.setOnClickListener(v -> {//查看详情
                        Intent intent;
                        // The models list is wrapped in commas so the test matches a whole entry:
                        // "3,4,12" becomes ",3,4,12," and contains ",4,", while "14,40" becomes
                        // ",14,40," and does not. With entry 4 present, PlanManageTodayActivity
                        // opens; otherwise PlanTodayActivity opens.
                        String models = "," + dataHelper.getString("models") + ",";
                        if (models.contains(",4,")) {//计划模块
                            intent = new Intent(activity, PlanManageTodayActivity.class);
                        } else {//普通版计划模块
                            intent = new Intent(activity, PlanTodayActivity.class);
                        }
                        activity.startActivity(intent);
                    });
                }
                break;
            }
            // Project card. The ListView is made visible before the data test, so with no data it
            // stays visible with whatever adapter it had.
            case 11: {
                // 项目
                ProjectHolder projectHolder = (ProjectHolder) holder;
                projectHolder.listView.setVisibility(View.VISIBLE);
                ProjectCardData projectData = (ProjectCardData) cardData.get(id);
                if (projectData != null) {
                    List<ProjectListItemBean> projects = projectData.projects;
                    // A new ProjectAdapter wraps projectData.projects on every bind, and projects
                    // must be non-null. The item listener is set only when the list has entries.
                    // It reads projects again when tapped and sends the bean and its index to
                    // ProjectInfoActivity.
                    BaseAdapter adapter =
                            new ProjectAdapter(activity,projects);
                    projectHolder.listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    if (projects.size() != 0) {
                        projectHolder.listView.setVisibility(View.VISIBLE);
                        projectHolder.noDataText.setVisibility(View.GONE);
                        projectHolder.listView.setOnItemClickListener((parent, view, position1, id1) -> {
                            Intent intent = new Intent(activity, ProjectInfoActivity.class);
                            intent.putExtra("bean",projectData.projects.get(position1));
                            intent.putExtra("position",position1);
                            activity.startActivity(intent);
                        });
                    } else {
                        projectHolder.noDataText.setVisibility(View.VISIBLE);
                        projectHolder.listView.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            }
            // Market trend card. With keywords present, every keyword is unchecked and then the
            // one at selectPos is checked, so exactly one is marked. selectPos must be a valid
            // index, or get throws IndexOutOfBoundsException. The shared marketHelper receives the
            // list and is set on the tag view again.
            case 12: {
                // 营销活动
                MarketTrendHolder marketTrendHolder = (MarketTrendHolder) holder;
                MarketTrendFilter trendFilter = (MarketTrendFilter) cardData.get(id);
                if (trendFilter != null) {
                    if (trendFilter.keywordList.size() != 0) {
                        marketTrendHolder.emptyLayout.setVisibility(View.GONE);
                        marketTrendHolder.trendTagListView.setVisibility(View.VISIBLE);
                        for (int i = 0; i < trendFilter.keywordList.size(); i++) {
                            trendFilter.keywordList.get(i).isChecked = false;
                        }
                        trendFilter.keywordList.get(trendFilter.selectPos).isChecked = true;
                        marketHelper.setKeywords(trendFilter.keywordList);
                        marketTrendHolder.trendTagListView.setAdapter(marketHelper);
                        marketHelper.notifyDataSetChanged();
                        // A tap on a different tag moves selectPos, redoes the single check,
                        // refreshes the tags, scrolls to the selection and asks the fragment to
                        // load cards for that keyword's word_id. It does not rebind. This bind
                        // never fills listView or lookMoreView; they are exposed through
                        // getMarketListView and getMarketMoreView.
                        marketTrendHolder.trendTagListView.setOnItemClickListener((parent, view, position1, id1) -> {
                            if (position1 != trendFilter.selectPos) {
                                trendFilter.selectPos = position1;
                                for (int i = 0; i < trendFilter.keywordList.size(); i++) {
                                    trendFilter.keywordList.get(i).isChecked = false;
                                }
                                trendFilter.keywordList.get(trendFilter.selectPos).isChecked = true;
                                marketHelper.notifyDataSetChanged();
                                marketTrendHolder.trendTagListView.setSelection(trendFilter.selectPos);
                                fragment.loadKeywordCards(trendFilter.keywordList.get(position1).word_id);
                            }
                        });
                    } else {
                        // With no keywords, the tag list goes INVISIBLE, the trend list and
                        // look-more text go GONE, and the empty layout appears with an add button
                        // that opens the fragment's keyword list. The non-empty branch above does
                        // not set listView or lookMoreView visible again.
                        marketTrendHolder.emptyLayout.setVisibility(View.VISIBLE);
                        marketTrendHolder.trendTagListView.setVisibility(View.INVISIBLE);
                        marketTrendHolder.listView.setVisibility(View.GONE);
                        marketTrendHolder.lookMoreView.setVisibility(View.GONE);
                        marketTrendHolder.keywordAddView.setOnClickListener(v -> fragment.openKeywordList());
                    }
                }
                break;
            }
            // Attendance clock card. If work_second_start is "-1", the card offers one pair of
            // punches. Otherwise it offers two pairs, and the next punch also depends on the
            // current time and the preference windows. Either way the bind records the chosen
            // punch in clockType for the clock tap.
            case 13: {// 上下班打卡
                AttendanceClockHolder attendanceClockHolder = (AttendanceClockHolder) holder;
                AttendanceCardData attendanceCardData = (AttendanceCardData) cardData.get(id);
                if (attendanceCardData != null) {
                    // The refresh icon spins while the card's locateStatus equals the
                    // "locationing" string and stops for any other text. Cards 9 and 10 apply the
                    // same rule to their address field. Changing that string resource changes
                    // every comparison together.
                    if (activity.getString(R.string.locationing).equals(attendanceCardData.locateStatus)) {
                        fragment.startRotate(attendanceClockHolder.locationRefreshIcon);
                    } else {
                        fragment.stopRotate(attendanceClockHolder.locationRefreshIcon);
                    }
                    // serverTime is sliced from just after the first space up to the last colon.
                    // For a value shaped "yyyy-MM-dd HH:mm:ss" that leaves "HH:mm". The value must
                    // contain a colon after its first space, otherwise substring gets a bad range
                    // and throws.
                    if (!TextUtils.isEmpty(attendanceCardData.serverTime)) {
                        // A usable time is shown large at size 30, in scaled pixels, the unit
                        // setTextSize uses when given one argument.
                        attendanceClockHolder.timeText.setTextSize(30);
                        attendanceClockHolder.timeText.setText(attendanceCardData.serverTime
                                .substring(attendanceCardData.serverTime.indexOf(" ") + 1,
                                        attendanceCardData.serverTime.lastIndexOf(":")));
                    } else {
                        // TextUtils.isEmpty is true for both null and "", so this branch separates
                        // them: "" blanks the clock, and null shows the no-network time text at
                        // the smaller size 13.
                        if ("".equals(attendanceCardData.serverTime)) {
                            attendanceClockHolder.timeText.setText("");
                        } else {
                            attendanceClockHolder.timeText.setTextSize(13);
                            attendanceClockHolder.timeText.setText(R.string.no_net_time);
                        }
                    }
                    // locationHintText shows locateStatus, the same string the spin test reads,
                    // and locationAddressText shows addressText.
                    attendanceClockHolder.locationHintText.setText(attendanceCardData.locateStatus);
                    attendanceClockHolder.locationAddressText.setText(attendanceCardData.addressText);
                    // A work_second_start of "-1" means one pair of punches per day. Only
                    // firstOnTime and firstOffTime are used, the window times and the current time
                    // are not consulted, and the status depends only on which of the two is
                    // recorded.
                    if ("-1".equals(dataHelper.getString("work_second_start"))) {
                        // With one pair, the button offers clock on while firstOnTime is empty,
                        // showing " - " plus the off time when only that exists. It offers clock
                        // off while only the on time exists, and the third label once both are
                        // set, which keeps clockType 2. This branch writes the time line itself
                        // instead of using the builder below.
                        if (TextUtils.isEmpty(attendanceCardData.firstOnTime)) {
                            if (!TextUtils.isEmpty(attendanceCardData.firstOffTime)) {
                                attendanceClockHolder.clockTimeText.setVisibility(View.VISIBLE);
                                attendanceClockHolder.clockTimeText.setText(" - " + attendanceCardData.firstOffTime);
                            } else {
                                attendanceClockHolder.clockTimeText.setVisibility(View.GONE);
                                attendanceClockHolder.clockTimeText.setText("");
                            }
                            attendanceClockHolder.clockIcon.setImageResource(R.mipmap.main_card_attendance_clock_on);
                            attendanceClockHolder.clockLayout.setBackgroundResource(R.drawable.btn_main_card_attendance_clock_selector);
                            attendanceClockHolder.clockText.setText(R.string.main_card_clock_tv_text1);
                            // clockType is written while binding and stays on the data object
                            // that the clock tap hands to uploadClock. The tap therefore acts on
                            // the status from the most recent bind of this card.
                            attendanceCardData.clockType = 1;
                        } else if (TextUtils.isEmpty(attendanceCardData.firstOffTime)) {
                            attendanceClockHolder.clockTimeText.setVisibility(View.VISIBLE);
                            attendanceClockHolder.clockTimeText.setText(attendanceCardData.firstOnTime + " - ");
                            attendanceClockHolder.clockIcon.setImageResource(R.mipmap.main_card_attendance_clock_off);
                            attendanceClockHolder.clockLayout.setBackgroundResource(R.drawable.btn_main_card_attendance_clock_off_selector);
                            attendanceClockHolder.clockText.setText(R.string.main_card_clock_tv_text2);
                            attendanceCardData.clockType = 2;
                        } else {
                            attendanceClockHolder.clockTimeText.setVisibility(View.VISIBLE);
                            attendanceClockHolder.clockTimeText.setText(attendanceCardData.firstOnTime + " - " + attendanceCardData.firstOffTime);
                            attendanceClockHolder.clockIcon.setImageResource(R.mipmap.main_card_attendance_clock_off);
                            attendanceClockHolder.clockLayout.setBackgroundResource(R.drawable.btn_main_card_attendance_clock_off_selector);
                            attendanceClockHolder.clockText.setText(R.string.main_card_clock_tv_text3);
                            attendanceCardData.clockType = 2;
                        }
                    } else {
                        // The window ends start from the *_range_* keys. On a rest state of 1 or
                        // 2, the exact work times are used instead. Otherwise a "-1" first range
                        // start sets the morning end to "00:01", and failing that a "-1" second
                        // range start narrows the afternoon window to 23:58 to 23:59. Because of
                        // the else-if order, at most one of these changes applies.
                        String workRangeEndTime = dataHelper.getString("work_first_range_end");
                        String workSecondStartTime = dataHelper.getString("work_second_range_start");
                        String workSecondEndTime = dataHelper.getString("work_second_range_end");
                        if (dataHelper.getInt("work_restState") == 1 || dataHelper.getInt("work_restState") == 2) {
                            workRangeEndTime = dataHelper.getString("work_first_end");
                            workSecondStartTime = dataHelper.getString("work_second_start");
                            workSecondEndTime = dataHelper.getString("work_second_end");
                        } else if ("-1".equals(dataHelper.getString("work_first_range_start"))) {
                            //表示上午只有1次打卡机会
                            workRangeEndTime = "00:01";
                        } else if ("-1".equals(dataHelper.getString("work_second_range_start"))) {
                            //表示下午只有1次打卡机会
                            workSecondStartTime = "23:58";
                            workSecondEndTime = "23:59";
                        }

                        // Without a current time no punch is chosen. clockType keeps whatever
                        // value it had and the button keeps its previous look; only the time line
                        // below is rebuilt.
                        if (!TextUtils.isEmpty(attendanceCardData.serverTime)) {
                            String currentTime = attendanceCardData.serverTime
                                    .substring(attendanceCardData.serverTime.indexOf(" ") + 1,
                                            attendanceCardData.serverTime.lastIndexOf(":"));
                            // Before the morning window closes, the four punches are offered
                            // strictly in order: morning on, morning off, afternoon on, afternoon
                            // off. The first one still empty picks the icon, background, label and
                            // clockType (1 to 4). When all four are filled, the button offers
                            // afternoon off again under the update label, still as status 4, so
                            // the last punch of the day can be sent again.
                            if (AppUtils.parseTimeToInt(currentTime) < AppUtils.parseTimeToInt(workRangeEndTime)) {
                                if (TextUtils.isEmpty(attendanceCardData.firstOnTime)) {
                                    attendanceClockHolder.clockIcon.setImageResource(R.mipmap.main_card_attendance_clock_on);
                                    attendanceClockHolder.clockLayout.setBackgroundResource(R.drawable.btn_main_card_attendance_clock_selector);
                                    attendanceClockHolder.clockText.setText(activity.getString(R.string.dialog_applyoff_picker_morning_text) + " - "
                                            + activity.getString(R.string.clock_workon));
                                    attendanceCardData.clockType = 1;
                                } else if (TextUtils.isEmpty(attendanceCardData.firstOffTime)) {
                                    attendanceClockHolder.clockIcon.setImageResource(R.mipmap.main_card_attendance_clock_off);
                                    attendanceClockHolder.clockLayout.setBackgroundResource(R.drawable.btn_main_card_attendance_clock_off_selector);
                                    attendanceClockHolder.clockText.setText(activity.getString(R.string.dialog_applyoff_picker_morning_text) + " - "
                                            + activity.getString(R.string.clock_workoff));
                                    attendanceCardData.clockType = 2;
                                } else if (TextUtils.isEmpty(attendanceCardData.secondOnTime)) {
                                    attendanceClockHolder.clockIcon.setImageResource(R.mipmap.main_card_attendance_clock_on);
                                    attendanceClockHolder.clockLayout.setBackgroundResource(R.drawable.btn_main_card_attendance_clock_selector);
                                    attendanceClockHolder.clockText.setText(activity.getString(R.string.dialog_applyoff_picker_afternoon_text) + " - "
                                            + activity.getString(R.string.clock_workon));
                                    attendanceCardData.clockType = 3;
                                } else if (TextUtils.isEmpty(attendanceCardData.secondOffTime)) {
                                    attendanceClockHolder.clockIcon.setImageResource(R.mipmap.main_card_attendance_clock_off);
                                    attendanceClockHolder.clockLayout.setBackgroundResource(R.drawable.btn_main_card_attendance_clock_off_selector);
                                    attendanceClockHolder.clockText.setText(activity.getString(R.string.dialog_applyoff_picker_afternoon_text) + " - "
                                            + activity.getString(R.string.clock_workoff));
                                    attendanceCardData.clockType = 4;
                                } else {
                                    attendanceClockHolder.clockIcon.setImageResource(R.mipmap.main_card_attendance_clock_off);
                                    attendanceClockHolder.clockLayout.setBackgroundResource(R.drawable.btn_main_card_attendance_clock_off_selector);
                                    attendanceClockHolder.clockText.setText(activity.getString(R.string.update_text) + "："
                                            + activity.getString(R.string.dialog_applyoff_picker_afternoon_text) + " - "
                                            + activity.getString(R.string.clock_workoff));
                                    attendanceCardData.clockType = 4;
                                }
                            } else if (AppUtils.parseTimeToInt(currentTime) >= AppUtils.parseTimeToInt(workRangeEndTime)
                                    && AppUtils.parseTimeToInt(currentTime) < AppUtils.parseTimeToInt(workSecondStartTime)) {
                                // Between the end of the morning window and the start of the
                                // afternoon one, morning off is offered only when
                                // work_first_range_start is not "-1" and firstOffTime is still
                                // empty. Otherwise the choice moves on to afternoon on, then
                                // afternoon off, then an update of afternoon off. firstOnTime is
                                // not consulted here.
                                if (!"-1".equals(dataHelper.getString("work_first_range_start")) && TextUtils.isEmpty(attendanceCardData.firstOffTime)) {
                                    attendanceClockHolder.clockIcon.setImageResource(R.mipmap.main_card_attendance_clock_off);
                                    attendanceClockHolder.clockLayout.setBackgroundResource(R.drawable.btn_main_card_attendance_clock_off_selector);
                                    attendanceClockHolder.clockText.setText(activity.getString(R.string.dialog_applyoff_picker_morning_text) + " - "
                                            + activity.getString(R.string.clock_workoff));
                                    attendanceCardData.clockType = 2;
                                } else if (TextUtils.isEmpty(attendanceCardData.secondOnTime)) {
                                    attendanceClockHolder.clockIcon.setImageResource(R.mipmap.main_card_attendance_clock_on);
                                    attendanceClockHolder.clockLayout.setBackgroundResource(R.drawable.btn_main_card_attendance_clock_selector);
                                    attendanceClockHolder.clockText.setText(activity.getString(R.string.dialog_applyoff_picker_afternoon_text) + " - "
                                            + activity.getString(R.string.clock_workon));
                                    attendanceCardData.clockType = 3;
                                } else if (TextUtils.isEmpty(attendanceCardData.secondOffTime)) {
                                    attendanceClockHolder.clockIcon.setImageResource(R.mipmap.main_card_attendance_clock_off);
                                    attendanceClockHolder.clockLayout.setBackgroundResource(R.drawable.btn_main_card_attendance_clock_off_selector);
                                    attendanceClockHolder.clockText.setText(activity.getString(R.string.dialog_applyoff_picker_afternoon_text) + " - "
                                            + activity.getString(R.string.clock_workoff));
                                    attendanceCardData.clockType = 4;
                                } else {
                                    attendanceClockHolder.clockIcon.setImageResource(R.mipmap.main_card_attendance_clock_off);
                                    attendanceClockHolder.clockLayout.setBackgroundResource(R.drawable.btn_main_card_attendance_clock_off_selector);
                                    attendanceClockHolder.clockText.setText(activity.getString(R.string.update_text) + "："
                                            + activity.getString(R.string.dialog_applyoff_picker_afternoon_text) + " - "
                                            + activity.getString(R.string.clock_workoff));
                                    attendanceCardData.clockType = 4;
                                }
                            } else if (AppUtils.parseTimeToInt(currentTime) >= AppUtils.parseTimeToInt(workSecondStartTime)
                                    && AppUtils.parseTimeToInt(currentTime) < AppUtils.parseTimeToInt(workSecondEndTime)) {
                                // Inside the afternoon window only the afternoon punches count: on
                                // while secondOnTime is empty, then off, then an update of off.
                                // Missing morning punches are not offered any more.
                                if (TextUtils.isEmpty(attendanceCardData.secondOnTime)) {
                                    attendanceClockHolder.clockIcon.setImageResource(R.mipmap.main_card_attendance_clock_on);
                                    attendanceClockHolder.clockLayout.setBackgroundResource(R.drawable.btn_main_card_attendance_clock_selector);
                                    attendanceClockHolder.clockText.setText(activity.getString(R.string.dialog_applyoff_picker_afternoon_text) + " - "
                                            + activity.getString(R.string.clock_workon));
                                    attendanceCardData.clockType = 3;
                                } else if (TextUtils.isEmpty(attendanceCardData.secondOffTime)) {
                                    attendanceClockHolder.clockIcon.setImageResource(R.mipmap.main_card_attendance_clock_off);
                                    attendanceClockHolder.clockLayout.setBackgroundResource(R.drawable.btn_main_card_attendance_clock_off_selector);
                                    attendanceClockHolder.clockText.setText(activity.getString(R.string.dialog_applyoff_picker_afternoon_text) + " - "
                                            + activity.getString(R.string.clock_workoff));
                                    attendanceCardData.clockType = 4;
                                } else {
                                    attendanceClockHolder.clockIcon.setImageResource(R.mipmap.main_card_attendance_clock_off);
                                    attendanceClockHolder.clockLayout.setBackgroundResource(R.drawable.btn_main_card_attendance_clock_off_selector);
                                    attendanceClockHolder.clockText.setText(activity.getString(R.string.update_text) + "："
                                            + activity.getString(R.string.dialog_applyoff_picker_afternoon_text) + " - "
                                            + activity.getString(R.string.clock_workoff));
                                    attendanceCardData.clockType = 4;
                                }
                            } else {
                                // This else is reached after the afternoon window closes, and also
                                // for any time the earlier comparisons did not place. It offers
                                // only afternoon off, as a first punch or as an update.
                                if (TextUtils.isEmpty(attendanceCardData.secondOffTime)) {
                                    attendanceClockHolder.clockIcon.setImageResource(R.mipmap.main_card_attendance_clock_off);
                                    attendanceClockHolder.clockLayout.setBackgroundResource(R.drawable.btn_main_card_attendance_clock_off_selector);
                                    attendanceClockHolder.clockText.setText(activity.getString(R.string.dialog_applyoff_picker_afternoon_text) + " - "
                                            + activity.getString(R.string.clock_workoff));
                                    attendanceCardData.clockType = 4;
                                } else {
                                    attendanceClockHolder.clockIcon.setImageResource(R.mipmap.main_card_attendance_clock_off);
                                    attendanceClockHolder.clockLayout.setBackgroundResource(R.drawable.btn_main_card_attendance_clock_off_selector);
                                    attendanceClockHolder.clockText.setText(activity.getString(R.string.update_text) + "："
                                            + activity.getString(R.string.dialog_applyoff_picker_afternoon_text) + " - "
                                            + activity.getString(R.string.clock_workoff));
                                    attendanceCardData.clockType = 4;
                                }
                            }
                        }

                        // The time line lists only the punches already recorded, with " - " inside
                        // a pair and " | " between the pairs. All four give "08:58 - 12:01 | 13:30
                        // - 18:05"; only firstOnTime gives "08:58 - ". With nothing recorded the
                        // line is hidden and its text cleared.
                        StringBuilder timeBuilder = new StringBuilder();
                        if (!TextUtils.isEmpty(attendanceCardData.firstOnTime)) {
                            timeBuilder.append(attendanceCardData.firstOnTime).append(" - ");
                        }
                        if (!TextUtils.isEmpty(attendanceCardData.firstOffTime)) {
                            timeBuilder.append(attendanceCardData.firstOffTime).append(" | ");
                        }
                        if (!TextUtils.isEmpty(attendanceCardData.secondOnTime)) {
                            timeBuilder.append(attendanceCardData.secondOnTime).append(" - ");
                        }
                        if (!TextUtils.isEmpty(attendanceCardData.secondOffTime)) {
                            timeBuilder.append(attendanceCardData.secondOffTime);
                        }
                        if (TextUtils.isEmpty(timeBuilder.toString())) {
                            attendanceClockHolder.clockTimeText.setVisibility(View.GONE);
                            attendanceClockHolder.clockTimeText.setText("");
                        } else {
                            attendanceClockHolder.clockTimeText.setVisibility(View.VISIBLE);
                            attendanceClockHolder.clockTimeText.setText(timeBuilder.toString());
                        }
                    }

                    // The hint text switches to the locationing string on the view at once. The
                    // card data's locateStatus is not changed here. The icon and mode 1 go to the
                    // fragment.
                    attendanceClockHolder.locationRefreshIcon.setOnClickListener(v -> {
                        attendanceClockHolder.locationHintText.setText(R.string.locationing);
                        fragment.locateForMode(attendanceClockHolder.locationRefreshIcon, 1);
                    });

                    // Checks run in a fixed order, and each one ends the tap with a toast or an
                    // action. First, a rule must exist (work_first_start is not "-1"). Then a rest
                    // day with is_holiday_on 0 blocks clocking. Then a current time is required,
                    // then a location, then a photo when attend_isphoto is 1, and last comes the
                    // range check. The photo comes before the range check, so a photo-required
                    // clock never reaches uploadClock until photo is set.
                    attendanceClockHolder.clockLayout.setOnClickListener(v -> {
                        if (!"-1".equals(dataHelper.getString("work_first_start"))) {
                            int isHolidayOn = dataHelper.getInt("is_holiday_on");
                            if (dataHelper.getInt("work_restState") == 1 && isHolidayOn == 0) {//如果休息日休息  并且不允许上班上下班打卡
                                // is_holiday_on is read only in this tap, and the tap treats only
                                // work_restState 1 as a rest day. The window selection during
                                // binding treats both 1 and 2 as rest states.
                                ToastCompat.makeToast(activity, R.string.clock_holiday_on, Toast.LENGTH_SHORT).show();
                            } else if (TextUtils.isEmpty(attendanceCardData.serverTime)) {
                                ToastCompat.makeToast(activity, R.string.clock_no_time_work, Toast.LENGTH_SHORT).show();
                            } else if (attendanceCardData.location == null) {
                                // The tap never fills location itself; it only tests it. A null
                                // location therefore keeps ending in this toast until the card
                                // data is given a location.
                                ToastCompat.makeToast(activity, R.string.clock_no_location_work, Toast.LENGTH_SHORT).show();
                            } else if (dataHelper.getInt("attend_isphoto") == 1 && attendanceCardData.photo == null) {//启动拍照
                                // Only checks the camera and storage permissions. When they are
                                // missing, a toast is shown and no permission request is made from
                                // here. When they are granted, the fragment takes the photo with
                                // clockLayout.
                                if (EasyPermissions.hasPermissions(activity, PermissionUtils.cameraStoragePermissions)) {
                                    fragment.takeClockPhoto(attendanceClockHolder.clockLayout);
                                } else {
                                    ToastCompat.makeToast(activity, R.string.permission_photo_denied_hint, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Outside the clock range, the configured reasons are handed to
                                // the fragment's reason picker; if none are configured, only a
                                // toast appears and nothing is uploaded. Inside the range,
                                // uploadClock receives the card data, null and clockLayout.
                                if (!fragment.isInClockRange(attendanceCardData.location)) {//弹出原因填写
                                    String reasons = dataHelper.getString("clock_reasons");
                                    if (TextUtils.isEmpty(reasons)) {
                                        ToastCompat.makeToast(activity, R.string.clock_exception, Toast.LENGTH_SHORT).show();
                                    } else {
                                        fragment.showClockReasons(reasons, attendanceClockHolder.clockLayout);
                                    }
                                } else {
                                    fragment.uploadClock(attendanceCardData, null, attendanceClockHolder.clockLayout);
                                }
                            }
                        } else {
                            // Without a rule, the tap's only response is the no-rule toast,
                            // whatever punch the button currently shows.
                            ToastCompat.makeToast(activity, R.string.clock_no_rule, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            }
            // Useful function grid. An empty items list shows the no-data text and hides the grid,
            // leaving the shared adapter with its previous items. Otherwise the shared cardHelper
            // takes the items and is set on the grid again. The edit icon opens AppCardActivity
            // with flag 1; card 15 uses flag 2.
            case 14: {
                // 常用功能
                GridViewHolder gridViewHolder = (GridViewHolder) holder;
                CardCustomerListData customerListData = (CardCustomerListData) cardData.get(id);
                if (customerListData != null) {
                    // items must be non-null. A size of 0 selects the empty state, and the edit
                    // and item listeners are still installed.
                    if (customerListData.items.size() == 0) {
                        gridViewHolder.noDataText.setVisibility(View.VISIBLE);
                        gridViewHolder.usefulFunctionGrid.setVisibility(View.GONE);
                    } else {
                        gridViewHolder.noDataText.setVisibility(View.GONE);
                        gridViewHolder.usefulFunctionGrid.setVisibility(View.VISIBLE);
                        cardHelper.setCardList(customerListData.items);
                        gridViewHolder.usefulFunctionGrid.setAdapter(cardHelper);
                        cardHelper.notifyDataSetChanged();
                    }
                    
                    gridViewHolder.editButton.setOnClickListener(v -> {
                        Intent intent = new Intent(activity, AppCardActivity.class);
                        intent.putExtra("flag",1);
                        activity.startActivity(intent);
                    });

                    // Items of count 1 are modules switched on type, items of count 2 open the
                    // procedure screen and items of count 3 the tables of a custom module. Any
                    // other type does nothing on tap. The position
                    // indexes customerListData.items as bound, so the grid must show that same
                    // list.
                    gridViewHolder.usefulFunctionGrid.setOnItemClickListener((parent, view, position1, id1) -> {
                        if (customerListData.items.get(position1).count == 1) {
                            // type must hold an integer; Integer.parseInt throws
                            // NumberFormatException for null, empty or non-numeric text.
                            int model_id = Integer.parseInt(customerListData.items.get(position1).type);
                            // Every module case follows one pattern. It stores the id as modelid
                            // and a productid of "1" or "2", posts an operation log with the id,
                            // the stored productid, and token followed by modelid, starts the
                            // screen and applies the slide animation. Cases launched through
                            // fragment.startActivityForResult with request code 0x1a report back
                            // to the fragment; the rest use activity.startActivity. Ids without a
                            // case, such as 12 or 22, get the unsupported toast.
                            switch (model_id){
                                case 1:// 签到
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 1, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    // intent is declared in case 1, but the whole switch body is
                                    // one scope, so the later cases reuse the variable and only
                                    // assign it. Moving or removing this declaration breaks every
                                    // later case.
                                    Intent intent = new Intent(activity, AttendanceActivity.class);
                                    fragment.startActivityForResult(intent, 0x1a);
                                    // overridePendingTransition applies to the transition just
                                    // started, so in every case it comes right after the start
                                    // call.
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 2:// 签到管理
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","2");
                                    AppUtils.postOperationLog(activity, 2, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, AttendanceManageActivity.class);
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 3:// 计划
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 3, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, PlansActivity.class);
                                    fragment.startActivityForResult(intent, 0x1a);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 4:// 计划管理
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","2");
                                    AppUtils.postOperationLog(activity, 4, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, PlansManageActivity.class);
                                    fragment.startActivityForResult(intent, 0x1a);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 5:// 任务
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 5, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, TaskActivity.class);
                                    fragment.startActivityForResult(intent, 0x1a);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 6:// 任务管理
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","2");
                                    AppUtils.postOperationLog(activity, 6, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, TaskManageActivity.class);
                                    fragment.startActivityForResult(intent, 0x1a);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 7:// 定位
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 7, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, LocationActivity.class);
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 8:// 定位管理
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","2");
                                    AppUtils.postOperationLog(activity, 8, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, LocationManageActivity.class);
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 9:// 轨迹
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 9, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, TrackActivity.class);
                                    fragment.startActivityForResult(intent, 0x1a);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 10:// 轨迹管理
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","2");
                                    AppUtils.postOperationLog(activity, 10, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, TrackManageActivity.class);
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 11:
                                    // 审批
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 11, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, ApprovalActivity.class);
                                    fragment.startActivityForResult(intent, 0x1a);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 13://订单
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 13, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, OrderActivity.class);
                                    fragment.startActivityForResult(intent, 0x1a);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 14://订单处理
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 14, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, OrderHandleActivity.class);
                                    fragment.startActivityForResult(intent, 0x1a);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 15:// 报表
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 15, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, TableActivity.class);
                                    fragment.startActivityForResult(intent, 0x1a);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 16:// 报表处理
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 16, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, TableHandleActivity.class);
                                    fragment.startActivityForResult(intent, 0x1a);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 17:// 客户
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    // Only the customer module also stores the item's max text as
                                    // modelname, and it does so before the log is posted.
                                    dataHelper.putString("modelname", customerListData.items.get(position1).max);
                                    AppUtils.postOperationLog(activity, 17, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, CustomerActivity.class);
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 18:// 客户管理
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","2");
                                    AppUtils.postOperationLog(activity, 18, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, CustomerManageActivity.class);
                                    fragment.startActivityForResult(intent, 0x1a);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 19:// 日报
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 19, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, DailyReportActivity.class);
                                    fragment.startActivityForResult(intent, 0x1a);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 20:// 日报管理
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","2");
                                    AppUtils.postOperationLog(activity, 20, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, DailyManageActivity.class);
                                    fragment.startActivityForResult(intent, 0x1a);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 21:// 营销活动
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 21, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, MarketActivity.class);
                                    fragment.startActivityForResult(intent, 0x1a);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 23:// 微聊
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 23, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, ChatListActivity.class);
                                    fragment.startActivityForResult(intent, 0x1a);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 24:// 同事圈
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 24, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, ColleagueCircleActivity.class);
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 25:// 拜访
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 25, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, VisitActivity.class);
                                    fragment.startActivityForResult(intent, 0x1a);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 27:// 笔记
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 27, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, NotesActivity.class);
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 26:// 供货单
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 26, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, DeliveryNoteActivity.class);
                                    fragment.startActivityForResult(intent, 0x1a);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 28:// 同事
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 28, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, ColleagueActivity.class);
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 29:// 文档
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 29, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, DocumentActivity.class);
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 30:// 企业公告
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 30, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, AnnouncementActivity.class);
                                    fragment.startActivityForResult(intent, 0x1a);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 31:// 视频会议
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 31, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, VideoConferencingListActivity.class);
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 32:// 订单管理
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","2");
                                    AppUtils.postOperationLog(activity, 32, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, OrderManageActivity.class);
                                    fragment.startActivityForResult(intent, 0x1a);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 33:// 报表管理
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","2");
                                    AppUtils.postOperationLog(activity, 33, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, TableManageActivity.class);
                                    fragment.startActivityForResult(intent, 0x1a);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 36://客户反馈管理
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","2");
                                    AppUtils.postOperationLog(activity, 36, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, CustomerFeedBackActivity.class);
                                    fragment.startActivityForResult(intent, 0x1a);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 37://拜访管理
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","2");
                                    AppUtils.postOperationLog(activity, 37, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, VisitManageActivity.class);
                                    fragment.startActivityForResult(intent, 0x1a);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 38:// 商品
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 38, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, GoodsActivity.class);
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 39:// 商品管理
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","2");
                                    AppUtils.postOperationLog(activity, 39, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, GoodsManageActivity.class);
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 43:// 销售
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 43, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, SalesActivity.class);
                                    fragment.startActivityForResult(intent, 0x1a);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 44:// 销售管理
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","2");
                                    AppUtils.postOperationLog(activity, 44, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, SalesManageActivity.class);
                                    fragment.startActivityForResult(intent, 0x1a);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 45:// 项目管理
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","2");
                                    AppUtils.postOperationLog(activity, 45, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, ProjectActivity.class);
                                    fragment.startActivityForResult(intent, 0x1a);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 46:// 短信
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 46, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, SmsActivity.class);
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 47:
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 47, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, FarmSalesActivity.class);
                                    fragment.startActivityForResult(intent, 0x1a);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 49:// 人脉
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 49, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, ConnectionActivity.class);
                                    fragment.startActivityForResult(intent, 0x1a);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 50:// 问答
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 50, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, QuoraActivity.class);
                                    fragment.startActivityForResult(intent, 0x1a);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 51:// 回款/支出
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 51, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, AccountActivity.class);
                                    fragment.startActivityForResult(intent, 0x1a);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 53:// 日程
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 53, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, ScheduleActivity.class);
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 54:// 价值矩阵
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 54, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, ValueMatrixActivity.class);
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 55:// 广告
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 55, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, AdvertisingActivity.class);
                                    fragment.startActivityForResult(intent, 0x1a);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 57:// 知识堂
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 57, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, KnowledgeHallActivity.class);
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 58:// 投票
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 58, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, VoteListActivity.class);
                                    fragment.startActivityForResult(intent, 0x1a);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 59:// 合同管理
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","2");
                                    AppUtils.postOperationLog(activity, 59, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, ContractActivity.class);
                                    fragment.startActivityForResult(intent, 0x1a);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 60:// 客户线索
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 60, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, CustomerClueListActivity.class);
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 62:// 下采购单
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 62, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, PlaceOrderActivity.class);
                                    fragment.startActivityForResult(intent, 0x1a);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 63:// 订单确认
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 63, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, OrderConfirmActivity.class);
                                    fragment.startActivityForResult(intent, 0x1a);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 64:// 订单报价
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 64, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, OrderQuotationActivity.class);
                                    fragment.startActivityForResult(intent, 0x1a);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 65:// 订单配货
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 65, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, OrderDistributionActivity.class);
                                    fragment.startActivityForResult(intent, 0x1a);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 66:// 订单发货
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 66, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, OrderSendActivity.class);
                                    fragment.startActivityForResult(intent, 0x1a);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                case 67:// 订单财务处理
                                    dataHelper.putString("modelid",String.valueOf(model_id));
                                    dataHelper.putString("productid","1");
                                    AppUtils.postOperationLog(activity, 67, dataHelper.getString("productid"), dataHelper.getString("token")+dataHelper.getString("modelid"));
                                    intent = new Intent(activity, OrderFinanceActivity.class);
                                    fragment.startActivityForResult(intent, 0x1a);
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                                    break;
                                default:
                                    ToastCompat.makeToast(activity, R.string.main_model_not_support_title, Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        } else if (customerListData.items.get(position1).count == 2) {
                            // A count 2 item is a procedure entry. Its type has 100000
                            // subtracted: "100012" gives 12, which is stored as modelid "P12" and
                            // sent as procedure_id "12". Unlike the modules, no operation log is
                            // posted here.
                            int category_id = Integer.parseInt(customerListData.items.get(position1).type);
                            category_id = category_id - 100000;
                            dataHelper.putString("modelid",String.valueOf("P"+category_id));
                            dataHelper.putString("productid","1");
                            Intent intent = new Intent(activity, GuaranteeActivity.class);
                            intent.putExtra("procedure_id", String.valueOf(category_id));
                            intent.putExtra("name", customerListData.items.get(position1).max);
                            fragment.startActivityForResult(intent, 0x1a);
                            activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                        } else if (customerListData.items.get(position1).count == 3) {
                            Intent intent = new Intent(activity, PrivateModelsListActivity.class);
                            intent.putExtra("module_id", Integer.parseInt(customerListData.items.get(position1).type));
                            intent.putExtra("module_name", customerListData.items.get(position1).max);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_left_out);
                        }
                    });
                }
                break;
            }
            // Quick create grid. It handles the empty case and the shared adapter like card 14,
            // with cardController as the adapter. The title is set here because only this holder
            // keeps it. The edit icon opens AppCardActivity with flag 2.
            case 15: {
                UsefulFunctionGridViewHolder gridView2Holder = (UsefulFunctionGridViewHolder) holder;
                CardQuicklyCreateData quicklyData = (CardQuicklyCreateData) cardData.get(id);
                if (quicklyData != null) {
                    gridView2Holder.titleView.setText(R.string.main_card_quickly_create);
                    if (quicklyData.items.size() == 0) {
                        gridView2Holder.noDataView.setVisibility(View.VISIBLE);
                        gridView2Holder.gridView.setVisibility(View.GONE);
                    } else {
                        gridView2Holder.noDataView.setVisibility(View.GONE);
                        gridView2Holder.gridView.setVisibility(View.VISIBLE);
                        cardController.setItems(quicklyData.items);
                        gridView2Holder.gridView.setAdapter(cardController);
                        cardController.notifyDataSetChanged();
                    }

                    gridView2Holder.editView.setOnClickListener(v -> {
                        Intent intent = new Intent(activity, AppCardActivity.class);
                        intent.putExtra("flag", 2);
                        activity.startActivity(intent);
                    });

                    gridView2Holder.gridView.setOnItemClickListener((parent, view, position1, id1) -> {
                                // card_id is parsed to an int, so it must be numeric text. Most
                                // ids open a create screen directly. 22 opens today's daily
                                // summary for the stored user_id with isread 1, and 29 has the
                                // fragment take a photo when the permissions are granted. Unknown
                                // ids show the unsupported toast. No case here posts a log or
                                // launches for a result.
                                int model_id = Integer.parseInt(quicklyData.items.get(position1).card_id);
                                Intent intent;
                                switch (model_id) {

                                    case 22://日志速查
                                       intent = new Intent(activity, DailySummeryActivity.class);
                                       intent.putExtra("uid", dataHelper.getString("user_id"));
                                       intent.putExtra("date", AppUtils.getToday());
                                       intent.putExtra("isread", 1);
                                       activity.startActivity(intent);
                                       break;
                                    case 19://新建计划
                                        intent = new Intent(activity, PlanAddActivity.class);
                                        activity.startActivity(intent);
                                        break;
                                    case 20://新建客户
                                        intent = new Intent(activity, CustomerAddActivity.class);
                                        intent.putExtra("flag", 5);
                                        activity.startActivity(intent);
                                        break;
                                    case 21://新建拜访计划
                                        intent = new Intent(activity, VisitPlanAddActivity.class);
                                        activity.startActivity(intent);
                                        break;
                                    case 23://订单
                                        intent = new Intent(activity, OrderActivity.class);
                                        activity.startActivity(intent);
                                        break;
                                    case 24://新建销售线索
                                        intent = new Intent(activity, SalesClueAddActivity.class);
                                        activity.startActivity(intent);
                                        break;
                                    case 25://新建销售机会
                                        intent = new Intent(activity, SalesChanceAddActivity.class);
                                        activity.startActivity(intent);
                                        break;
                                    case 26://新建销售合同
                                        intent = new Intent(activity, SalesContractAddActivity.class);
                                        activity.startActivity(intent);
                                        break;
                                    case 27://新建任务
                                        intent = new Intent(activity, TaskAddActivity.class);
                                        activity.startActivity(intent);
                                        break;
                                    case 28://新建费用
                                        intent = new Intent(activity, CostAddActivity.class);
                                        activity.startActivity(intent);
                                        break;
                                    case 29://立即拍照
                                        if (EasyPermissions.hasPermissions(activity, PermissionUtils.cameraStoragePermissions)) {
                                            fragment.takePhoto();
                                        } else {
                                            ToastCompat.makeToast(activity, R.string.permission_photo_denied_hint, Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                    case 30://新建人脉
                                        intent = new Intent(activity, ConnectionAddActivity.class);
                                        activity.startActivity(intent);
                                        break;
                                    case 31://新建客户反馈
                                        intent = new Intent(activity, CustomerFeedBackAddActivity.class);
                                        activity.startActivity(intent);
                                        break;
                                    case 32://新建营销调查
                                        intent = new Intent(activity, MarketUploadAddActivity.class);
                                        activity.startActivity(intent);
                                        break;
                                    case 38:
                                        intent = new Intent(activity, NoteAddActivity.class);
                                        activity.startActivity(intent);
                                        break;
                                    default:
                                        ToastCompat.makeToast(activity, R.string.main_model_not_support_title, Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }
                    );
                }
                break;
            }
            // Today task card, like card 17, but it tests the models list for ",6," to choose
            // TaskManageActivity over TaskActivity.
            case 18: {
                TodayTaskPlanViewHolder todayTaskPlanHolder = (TodayTaskPlanViewHolder) holder;
                todayTaskPlanHolder.titleText.setText(R.string.main_card_today_task);
                Drawable drawable = ContextCompat.getDrawable(activity, R.mipmap.main_card_today_task);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                todayTaskPlanHolder.titleText.setCompoundDrawables(drawable, null, null, null);

                CardTaskStatistics taskStatistics = (CardTaskStatistics) cardData.get(id);
                if (taskStatistics != null){
                    todayTaskPlanHolder.allCount.setText(taskStatistics.allCount);
                    todayTaskPlanHolder.finishedCount.setText(taskStatistics.finishedCount);
                    todayTaskPlanHolder.arrangedCount.setText(taskStatistics.arrangedCount);
                    todayTaskPlanHolder.unfinishedCount.setText(taskStatistics.unfinishedCount);

                    todayTaskPlanHolder.detailLayout.setOnClickListener(v -> {//查看详情
                        Intent intent;
                        String models = "," + dataHelper.getString("models") + ",";
                        if (models.contains(",6,")) {//任务模块
                            intent = new Intent(activity, TaskManageActivity.class);
                        } else{//普通版任务模块
                            intent = new Intent(activity, TaskActivity.class);
                        }
                        activity.startActivity(intent);
                    });
                }
                break;
            }
            // Notice card. With data, it shows the notice, with the unread dot visible whenever
            // isread is not 1. With null data, only the empty view shows. The more button is wired
            // in both cases because its listener sits outside the null test.
            case 37: {// 企业公告
                NotifyHolder notifyHolder = (NotifyHolder) holder;
                CardNotice cardNotice = (CardNotice) cardData.get(id);
                if (cardNotice != null){
                    notifyHolder.contentLayout.setVisibility(View.VISIBLE);
                    notifyHolder.emptyView.setVisibility(View.GONE);
                    if (cardNotice.isread == 1) {
                        notifyHolder.flagView.setVisibility(View.GONE);
                    } else {
                        notifyHolder.flagView.setVisibility(View.VISIBLE);
                    }
                    notifyHolder.titleView.setText(cardNotice.title);
                    String notice_date = cardNotice.notice_date;
                    // The date is cut from just after its first "-" to just before its last ":",
                    // and only when it contains a colon, so "yyyy-MM-dd HH:mm:ss" becomes "MM-dd
                    // HH:mm". A date without ":" is shown unchanged.
                    if (!TextUtils.isEmpty(notice_date) && notice_date.contains(":")) {
                        notice_date = notice_date.substring(notice_date.indexOf("-") + 1, notice_date.lastIndexOf(":"));
                    }
                    notifyHolder.timeView.setText(notice_date);
                    String notice_content = cardNotice.notice_content;
                    // Content longer than 50 characters is cut to its first 50 plus "...". A
                    // 51-character text shows 50 characters and the dots; a text of exactly 50
                    // stays whole.
                    if (!TextUtils.isEmpty(notice_content) && cardNotice.notice_content.length() > 50) {
                        notice_content = cardNotice.notice_content.substring(0, 50) + "...";
                    }
                    notifyHolder.contentView.setText(notice_content);

                    // The tap marks the notice read on the data object, starts the detail screen
                    // through the fragment with request code 0xd2, then rebinds, so the dot
                    // disappears without waiting for new data.
                    notifyHolder.contentLayout.setOnClickListener(v -> {
                        Intent intent = new Intent(activity, AnnouncementInfoActivity.class);
                        intent.putExtra("notice_id", cardNotice.notice_id);
                        intent.putExtra("istop", cardNotice.istop);
                        cardNotice.isread = 1;
                        // 启动消息详情页面
                        fragment.startActivityForResult(intent, 0xd2);
                        notifyItemChanged(position);
                    });
                }else{
                    notifyHolder.contentLayout.setVisibility(View.GONE);
                    notifyHolder.emptyView.setVisibility(View.VISIBLE);
                }

                // The more button opens the notice list through the fragment with the same request
                // code as the detail screen.
                notifyHolder.moreView.setOnClickListener(v -> {
                    // 跳转公告
                    Intent intent = new Intent(activity, AnnouncementActivity.class);
                    fragment.startActivityForResult(intent, 0xd2);
                });
                break;
            }
            // Performance card; myper must be non-null. When myper begins with "-10000", an emps
            // of "-10000" or "0" shows the empty state and any other emps shows the top three.
            // Otherwise ismyself 1 shows the personal score with this month's number and a detail
            // tap, and any other value shows the top three. The list tap is set whenever data
            // exists.
            case 36: {
                // 销售业绩
                PerformanceViewHolder performanceHolder = (PerformanceViewHolder) holder;
                PerformanceRank performanceRank = (PerformanceRank) cardData.get(id);
                if (performanceRank != null){
                    // parseInt drops a leading zero, so a month of "05" appears in the label as 5.
                    int calendarMonth = Integer.parseInt(AppUtils.getMonthOfYear());
                    if (calendarMonth / 10 < 1) {
                        calendarMonth = calendarMonth % 10;
                    }
                    if (performanceRank.myper.startsWith("-10000")) {
                        if ("-10000".equals(performanceRank.emps) || "0".equals(performanceRank.emps)) {
                            performanceHolder.noDataView.setVisibility(View.VISIBLE);
                            performanceHolder.top3List.setVisibility(View.GONE);
                            performanceHolder.moreLayout.setVisibility(View.GONE);
                        } else {
                            PerformanceAdapter performanceAdapter = new PerformanceAdapter(activity);
                            // Each top-three branch builds a new PerformanceAdapter and a new
                            // three-column GridLayoutManager on every bind, then passes top3 with
                            // 0 to setData.
                            performanceHolder.top3List.setLayoutManager(new GridLayoutManager(activity, 3));

                            performanceHolder.top3List.setAdapter(performanceAdapter);
                            performanceHolder.top3List.setVisibility(View.VISIBLE);
                            performanceHolder.moreLayout.setVisibility(View.VISIBLE);
                            performanceHolder.noDataView.setVisibility(View.GONE);
                            performanceAdapter.setData(performanceRank.top3, 0);
                            performanceAdapter.notifyDataSetChanged();
                        }
                    } else {
                        performanceHolder.moreLayout.setVisibility(View.VISIBLE);
                        if (performanceRank.ismyself == 1) {
                            performanceHolder.myselfLayout.setVisibility(View.VISIBLE);
                            performanceHolder.top3List.setVisibility(View.GONE);
                            performanceHolder.myperText.setText(performanceRank.myper);
                            performanceHolder.monthText.setText(calendarMonth + activity.getString(R.string.main_card_performance_month_text));
                            performanceHolder.detailLayout.setOnClickListener(v -> {
                                Intent intent = new Intent(activity, PerformanceInfoActivity.class);
                                intent.putExtra("data_id", performanceRank.data_id);
                                activity.startActivity(intent);
                            });
                        } else {
                            PerformanceAdapter performanceAdapter = new PerformanceAdapter(activity);
                            performanceHolder.top3List.setLayoutManager(new GridLayoutManager(activity, 3));

                            performanceHolder.top3List.setAdapter(performanceAdapter);
                            performanceHolder.top3List.setVisibility(View.VISIBLE);
                            performanceHolder.moreLayout.setVisibility(View.VISIBLE);
                            performanceHolder.noDataView.setVisibility(View.GONE);
                            performanceAdapter.setData(performanceRank.top3, 0);
                            performanceAdapter.notifyDataSetChanged();
                        }
                    }
                    // 点击详情监听事件
                    performanceHolder.moreLayout.setOnClickListener(v -> {
                        Intent intent = new Intent(activity, PerformanceListActivity.class);
                        activity.startActivity(intent);
                    });
                }
                break;
            }
            case 39: {// 考勤优化
                AttendanceHolder attendanceHolder = (AttendanceHolder) holder;
                CardAttendanceStatistics attendanceStatistics = (CardAttendanceStatistics) cardData.get(id);
                if (attendanceStatistics != null){
                    List<Float> values = new ArrayList<>();
                    List<String> labels = new ArrayList<>();
                    // A slice is added only for a count whose text is not exactly "0", and each
                    // value goes in with its label, so the two lists stay aligned. Travel "2",
                    // leave "0" and late "1" give the values 2 and 1 with the labels travel and
                    // late. Every count must be numeric text for Float.parseFloat, and text such
                    // as "0.0" still adds an empty slice.
                    if (!"0".equals(attendanceStatistics.travelCount)){
                        values.add(Float.parseFloat(attendanceStatistics.travelCount));
                        labels.add(activity.getString(R.string.travel));
                    }
                    if (!"0".equals(attendanceStatistics.holidayCount)){
                        values.add(Float.parseFloat(attendanceStatistics.holidayCount));
                        labels.add(activity.getString(R.string.applyoff));
                    }
                    if (!"0".equals(attendanceStatistics.laterCount)){
                        values.add(Float.parseFloat(attendanceStatistics.laterCount));
                        labels.add(activity.getString(R.string.late));
                    }
                    if (!"0".equals(attendanceStatistics.overtimeCount)){
                        values.add(Float.parseFloat(attendanceStatistics.overtimeCount));
                        labels.add(activity.getString(R.string.work_overtime));
                    }
                    if (!"0".equals(attendanceStatistics.earlyCount)){
                        values.add(Float.parseFloat(attendanceStatistics.earlyCount));
                        labels.add(activity.getString(R.string.leave_early));
                    }
                    if (!"0".equals(attendanceStatistics.clockinExceptionCount)){
                        values.add(Float.parseFloat(attendanceStatistics.clockinExceptionCount));
                        labels.add(activity.getString(R.string.attendance_site_exception));
                    }
                    // The no-clock row is shown and filled on every bind with data, whether or not
                    // any slice exists.
                    attendanceHolder.noClockLayout.setVisibility(View.VISIBLE);
                    attendanceHolder.noClockOnCountView.setText(attendanceStatistics.onNoClockinCount);
                    attendanceHolder.noClockOffCountView.setText(attendanceStatistics.offNoClockinCount);
                    attendanceHolder.noClockLayout.setOnClickListener(new ActivityClickListener(v -> {
                        // 考勤管理页面
                        Intent intent = new Intent(activity, AttendanceManageActivity.class);
                        activity.startActivity(intent);
                    }));
                    if (values.size() != 0){
                        attendanceHolder.noDataView.setVisibility(View.GONE);
                        attendanceHolder.pieChart.setVisibility(View.VISIBLE);
                        // A new PieChartHelper is built on each bind from the chart, the activity
                        // and 0, and setData receives the aligned lists. Only a single tap on the
                        // chart does something: it opens attendance management. The other gesture
                        // methods are empty because the listener interface requires them.
                        PieChartHelper pieChartHelper = new PieChartHelper(attendanceHolder.pieChart, activity,0);
                        pieChartHelper.setData(values, labels);
                        attendanceHolder.pieChart.setOnChartGestureListener(new OnChartGestureListener() {
                            @Override
                            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {}

                            @Override
                            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {}

                            @Override
                            public void onChartLongPressed(MotionEvent me) {}

                            @Override
                            public void onChartDoubleTapped(MotionEvent me) {}

                            @Override
                            public void onChartSingleTapped(MotionEvent me) {
                                // 考勤管理页面
                                Intent intent = new Intent(activity, AttendanceManageActivity.class);
                                activity.startActivity(intent);
                            }

                            @Override
                            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {}

                            @Override
                            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {}

                            @Override
                            public void onChartTranslate(MotionEvent me, float dX, float dY) {}
                        });
                    } else {
                        // No non-zero counts: the chart is GONE and the no-data text is shown in
                        // its place.
                        attendanceHolder.noDataView.setVisibility(View.VISIBLE);
                        attendanceHolder.pieChart.setVisibility(View.GONE);
                    }
                }
                break;
            }
            case 40: {// 客户确认
                CustomerConfirmHolder customerConfirmHolder = (CustomerConfirmHolder) holder;
                CardConfirmStatistics confirmStatistics = (CardConfirmStatistics) cardData.get(id);
                if (confirmStatistics != null){
                    List<StatusItem> statusItems = new ArrayList<>();
                    // When all three counts are 0, the no-data text replaces the grid. Otherwise
                    // three StatusItem entries with ids 0, 1 and 2 share their sum as total: 2
                    // waiting, 1 refused and 3 passed give a total of 6. A new adapter in mode 0
                    // and a three-column grid are set on every bind.
                    if (confirmStatistics.waitConfirm == 0 && confirmStatistics.notPass == 0 && confirmStatistics.pass == 0){
                        customerConfirmHolder.noDataView.setVisibility(View.VISIBLE);
                        customerConfirmHolder.recyclerView.setVisibility(View.GONE);
                    } else {
                        customerConfirmHolder.noDataView.setVisibility(View.GONE);
                        int total = confirmStatistics.waitConfirm + confirmStatistics.notPass + confirmStatistics.pass;
                        statusItems.add(new StatusItem(0, confirmStatistics.waitConfirm, total, activity.getString(R.string.advertising_deliveryorders_list_status_loading_confirm)));
                        statusItems.add(new StatusItem(1, confirmStatistics.notPass, total, activity.getString(R.string.order_status_approval_refrused)));
                        statusItems.add(new StatusItem(2, confirmStatistics.pass, total, activity.getString(R.string.farmsales_info_customer_choice_review_pass)));
                        customerConfirmHolder.recyclerView.setVisibility(View.VISIBLE);
                        customerConfirmHolder.recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
                        CardCustomerConfirmAdapter cardAdapter = new CardCustomerConfirmAdapter(activity,0);
                        cardAdapter.setItems(statusItems);
                        customerConfirmHolder.recyclerView.setAdapter(cardAdapter);
                        cardAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }
            case 43: {// 今日位置
                CustomerConfirmHolder customerConfirmHolder = (CustomerConfirmHolder) holder;
                CardStatusCount statusCount = (CardStatusCount) cardData.get(id);
                Drawable drawable = ContextCompat.getDrawable(activity, R.mipmap.main_card_iv_location);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                customerConfirmHolder.titleView.setCompoundDrawables(drawable, null, null, null);
                customerConfirmHolder.titleView.setText(R.string.location_manage);
                if (statusCount != null){
                    List<StatusItem> statusItems = new ArrayList<>();
                    // Today location card, which sets its own title and icon on every bind. The
                    // empty test and the total use only noLocation, offline and online. out is
                    // added as a fourth item measured against that total, so counts of 1, 2, 3 and
                    // out 1 give items of 1, 2, 3 and 1, each out of 6. Four columns and adapter
                    // mode 1 are used.
                    if (statusCount.noLocation == 0 && statusCount.offline == 0 && statusCount.online == 0){
                        customerConfirmHolder.noDataView.setVisibility(View.VISIBLE);
                        customerConfirmHolder.recyclerView.setVisibility(View.GONE);
                    } else {
                        customerConfirmHolder.noDataView.setVisibility(View.GONE);
                        int total = statusCount.noLocation + statusCount.offline + statusCount.online;
                        statusItems.add(new StatusItem(3, statusCount.noLocation, total, activity.getString(R.string.main_card_location_tv_no_location)));
                        statusItems.add(new StatusItem(4, statusCount.offline, total, activity.getString(R.string.main_card_location_tv_off)));
                        statusItems.add(new StatusItem(5, statusCount.online, total, activity.getString(R.string.main_card_location_tv_on)));
                        statusItems.add(new StatusItem(6, statusCount.out, total, activity.getString(R.string.main_card_location_tv_out)));
                        customerConfirmHolder.recyclerView.setVisibility(View.VISIBLE);
                        customerConfirmHolder.recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
                        CardCustomerConfirmAdapter cardAdapter = new CardCustomerConfirmAdapter(activity,1);
                        cardAdapter.setItems(statusItems);
                        customerConfirmHolder.recyclerView.setAdapter(cardAdapter);
                        cardAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }
            case 42: {
                // 工作统计
                DailyManagerHolder dailyManagerHolder = (DailyManagerHolder) holder;
                CardWorkStatistics workStatistics = (CardWorkStatistics) cardData.get(id);
                if (workStatistics != null){
                    List<Float> values = new ArrayList<>();
                    List<String> labels = new ArrayList<>();
                    // Work statistics pie, built like card 39 from five counts, with the same
                    // rules for "0" text, parsing and aligned labels.
                    if (!"0".equals(workStatistics.noSummary)){
                        values.add(Float.parseFloat(workStatistics.noSummary));
                        labels.add(activity.getString(R.string.no_summery));
                    }
                    if (!"0".equals(workStatistics.noTask)){
                        values.add(Float.parseFloat(workStatistics.noTask));
                        labels.add(activity.getString(R.string.no_task));
                    }
                    if (!"0".equals(workStatistics.noPlan)){
                        values.add(Float.parseFloat(workStatistics.noPlan));
                        labels.add(activity.getString(R.string.no_plan));
                    }
                    if (!"0".equals(workStatistics.noAttend)){
                        values.add(Float.parseFloat(workStatistics.noAttend));
                        labels.add(activity.getString(R.string.no_attendance));
                    }
                    if (!"0".equals(workStatistics.noVisit)){
                        values.add(Float.parseFloat(workStatistics.noVisit));
                        labels.add(activity.getString(R.string.no_visit));
                    }
                    dailyManagerHolder.summaryLayout.setVisibility(View.VISIBLE);
                    // The summary row shows workStatistics.summary as given, and its tap opens
                    // daily management with no extras.
                    dailyManagerHolder.summaryCountView.setText(workStatistics.summary);
                    dailyManagerHolder.summaryLayout.setOnClickListener(new ActivityClickListener(v -> {
                        // 日志管理页面
                        Intent intent = new Intent(activity, DailyManageActivity.class);
                        activity.startActivity(intent);
                    }));
                    if (values.size() != 0){
                        dailyManagerHolder.noDataView.setVisibility(View.GONE);
                        dailyManagerHolder.pieChart.setVisibility(View.VISIBLE);
                        // As in card 39, a new helper draws the chart on each bind. A single tap
                        // opens daily management with flag 2, while the summary row opens it
                        // without a flag.
                        PieChartHelper pieChartHelper = new PieChartHelper(dailyManagerHolder.pieChart, activity,0);
                        pieChartHelper.setData(values, labels);
                        dailyManagerHolder.pieChart.setOnChartGestureListener(new OnChartGestureListener() {
                            @Override
                            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {}

                            @Override
                            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {}

                            @Override
                            public void onChartLongPressed(MotionEvent me) {}

                            @Override
                            public void onChartDoubleTapped(MotionEvent me) {}

                            @Override
                            public void onChartSingleTapped(MotionEvent me) {
                                Intent intent = new Intent(activity, DailyManageActivity.class);
                                // 日志状况
                                intent.putExtra("flag", 2);
                                activity.startActivity(intent);
                            }

                            @Override
                            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {}

                            @Override
                            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {}

                            @Override
                            public void onChartTranslate(MotionEvent me, float dX, float dY) {}
                        });
                    } else {
                        dailyManagerHolder.noDataView.setVisibility(View.VISIBLE);
                        dailyManagerHolder.pieChart.setVisibility(View.GONE);
                    }
                }
                break;
            }
            case 44: {
                // 销售进度
                SalesProgressHolder salesProgressHolder = (SalesProgressHolder) holder;
                Drawable drawable = ContextCompat.getDrawable(activity, R.mipmap.main_card_sales_progress);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                salesProgressHolder.titleView.setCompoundDrawables(drawable, null, null, null);
                salesProgressHolder.titleView.setText(R.string.sales_progress);
                // ActivityClickListener wraps the lambda here, as it does for the rows of cards 39
                // and 42; the other cards set plain lambdas.
                salesProgressHolder.contentLayout.setOnClickListener(new ActivityClickListener(v -> {
                    Intent intent = new Intent(activity, SalesProgressActivity.class);
                    activity.startActivity(intent);
                }));
                break;
            }
            // Ids with no case, including every id bound to EmptyHolder, are left as inflated.
            default:
                break;
        }
    }

}
