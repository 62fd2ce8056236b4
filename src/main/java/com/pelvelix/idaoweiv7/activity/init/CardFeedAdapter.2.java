package com.pelvelix.idaoweiv7.activity.init;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.market.TrendKeywordAdapter;
import com.pelvelix.idaoweiv7.cardutil.CardQuicklyCreateAdapter;
import com.pelvelix.idaoweiv7.cardutil.MainGridAdapter;
import com.pelvelix.idaoweiv7.cardutil.MarketTrendAdapter;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.HorizontalListView;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;
import java.util.HashMap;
import java.util.Map;

// Adapter for the cards of the main card page; builds the view holder for each card type.
public class CardFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Activity activity;

	private LayoutInflater inflater;

	// Tag
	private HorizontalListView trendTagListView;
	// ListView
	private MyListView listView;
	// No Data layout
	private LinearLayout emptyLayout;
	// No Data
	private TextView noDataView;
	// Market Helper
	private TrendKeywordAdapter marketHelper;
	private PrefsStore dataHelper;
	// Card Helper
	private MainGridAdapter cardHelper;
	private CardQuicklyCreateAdapter cardController;
	private MarketTrendAdapter cardDataAdapter;
	// 数据集合
	private Map<Integer, Object> cardData = new HashMap<Integer, Object>();
	private MainCardFragment fragment;

	/**
	 * Keeps the caller's map itself rather than a copy, so later changes to that map show through
	 * here. It does not notify the RecyclerView, so the caller has to trigger a refresh.
	 */
	public void setCardData(Map<Integer, Object> cardData) {
		this.cardData = cardData;
	}

	public MarketTrendAdapter getCardProvider() {
		return cardDataAdapter;
	}

	/**
	 * These getters hand out views captured by MarketTrendHolder. Each returns null until a market
	 * trend card has been created, and afterwards it refers to the most recently created one.
	 */
	TrendKeywordAdapter getMarketPanel() {
		return this.marketHelper;
	}

	HorizontalListView getTrendTagListView() {
		return this.trendTagListView;
	}

	MyListView getTrendListView() {
		return this.listView;
	}

	TextView getTrendNoDataView() {
		return this.noDataView;
	}

	TextView getTrendLookMoreView() {
		return this.lookMoreView;
	}

	MainGridAdapter getCardOperator() {
		return this.cardHelper;
	}

	LinearLayout getTrendEmptyLayout() {
		return this.emptyLayout;
	}

	/**
	 * Holder for unsupported card types. It binds nothing and only shows the fixed not-supported
	 * layout.
	 */
	private class EmptyHolder extends RecyclerView.ViewHolder {
		EmptyHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Maps each card type code to its holder and layout. Several codes share one card: 1, 2, 3, 16
	 * and 34 all use the sales chance card, 4 and 8 the customer manager card, 6 and 41 the order
	 * card, 17, 18 and 33 the task plan card, and 40 and 43 the customer confirm card. The codes
	 * are not contiguous, so 19 to 32 and 38 fall to the default. A new card type needs its own
	 * case here, or it shows the not-supported card.
	 */
	@SuppressLint("InflateParams")
	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

		switch (viewType) {
			case 1:
				return new SalesChanceHolder(inflater.inflate(R.layout.main_card_sales_chance, parent, false));
			case 2:
				return new SalesChanceHolder(inflater.inflate(R.layout.main_card_sales_chance, parent, false));
			case 3:
				return new SalesChanceHolder(inflater.inflate(R.layout.main_card_sales_chance, parent, false));
			case 4:
				return new CustomerManagerHolder(inflater.inflate(R.layout.main_card_customer_manager, parent, false));
			case 5:
				return new SalesFunnelHolder(inflater.inflate(R.layout.main_card_sales_funnel, parent, false));
			case 6:
				return new OrderManagerHolder(inflater.inflate(R.layout.main_card_order_manager, parent, false));
			case 7:
				return new VisitManagerHolder(inflater.inflate(R.layout.main_card_visit_manager, parent, false));
			case 8:
				return new CustomerManagerHolder(inflater.inflate(R.layout.main_card_customer_manager, parent, false));
			case 9:
				// Cases 9 to 12 inflate with no parent, so the layout attributes on the root of
				// these layouts are not resolved against the RecyclerView. The InflateParams
				// suppression on this method exists for these calls. The other cases pass the
				// parent only for layout params and do not attach.
				return new VisitCustomerHolder(inflater.inflate(R.layout.main_card_visitcustomer, null));
			case 10:
				return new DeliveryNoteHolder(inflater.inflate(R.layout.main_card_deliverynote, null));
			case 11:
				return new ProjectHolder(inflater.inflate(R.layout.main_card_project, null));
			case 12:
				return new MarketTrendHolder(inflater.inflate(R.layout.main_card_market_trend, null));
			case 13:
				return new AttendanceClockHolder(inflater.inflate(R.layout.main_card_attendance_clock, parent, false));
			case 14:
				// Types 14 and 15 inflate the same layout but use different holder classes.
				return new GridViewHolder(inflater.inflate(R.layout.main_card_useful_function, parent, false));
			case 15:
				return new AFunctionGridViewHolder(inflater.inflate(R.layout.main_card_useful_function, parent, false));
			case 16:
				return new SalesChanceHolder(inflater.inflate(R.layout.main_card_sales_chance, parent, false));
			case 17:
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
				return new CustomerConfirmHolder(inflater.inflate(R.layout.main_card_customer_confirm, parent, false));
			case 41:
				return new OrderManagerHolder(inflater.inflate(R.layout.main_card_order_manager, parent, false));
			case 42:
				return new DailyManagerHolder(inflater.inflate(R.layout.main_card_daily_manager, parent, false));
			case 43:
				return new CustomerConfirmHolder(inflater.inflate(R.layout.main_card_customer_confirm, parent, false));
			case 44:
				return new SalesProgressHolder(inflater.inflate(R.layout.main_card_sales_progress, parent, false));
			default:
				// Any code not listed, including 0 or a negative value, gets the not-supported
				// placeholder. That way the method never returns null, as its @NonNull contract
				// requires.
				return new EmptyHolder(inflater.inflate(R.layout.main_card_not_support_type, parent, false));
		}
	}

	/**************************** Market Trend Card **************************/
	private class MarketTrendHolder extends RecyclerView.ViewHolder {
		// Tag
		HorizontalListView trendTagListView;
		// Trend ListView
		MyListView trendListView;
		// Empty Layout
		LinearLayout emptyLayout;
		// Add Keyword
		TextView keywordAddView;
		// No Data
		TextView noDataView;
		// Look More
		TextView lookMoreView;

		MarketTrendHolder(View itemView) {
			super(itemView);
			// findViewById returns null when the id is absent from the inflated layout. Each of
			// these fields therefore depends on main_card_market_trend containing the matching id.
			trendTagListView = (HorizontalListView) itemView.findViewById(R.id.main_card_market_trend_tag_listview);
			trendListView = (MyListView) itemView.findViewById(R.id.main_card_market_trend_listview);
			emptyLayout = (LinearLayout) itemView.findViewById(R.id.main_card_market_trend_ll_empty);
			keywordAddView = (TextView) itemView.findViewById(R.id.main_card_market_trend_tv_keyword_add);
			noDataView = (TextView) itemView.findViewById(R.id.main_card_market_trend_tv_no_data);
			lookMoreView = (TextView) itemView.findViewById(R.id.main_card_market_trend_tv_look_more);

			// Copying these views into adapter fields is what the trend getters rely on. The
			// fields stay null until the first market trend holder is built. If RecyclerView
			// creates another one, the newest holder's views replace the earlier ones, even while
			// the older holder is still on screen.
			CardFeedAdapter.this.listView = trendListView;
			CardFeedAdapter.this.noDataView = noDataView;
			CardFeedAdapter.this.lookMoreView = lookMoreView;
			CardFeedAdapter.this.trendTagListView = trendTagListView;
			CardFeedAdapter.this.emptyLayout = emptyLayout;
		}
	}

	/**************************** Sales Progress Card **************************/
	private class SalesProgressHolder extends RecyclerView.ViewHolder {
		ImageView logoView;
		TextView titleView;
		LinearLayout contentLayout;

		/**
		 * Holds the logo, title and content container of the sales progress card. Used only for
		 * type 44.
		 */
		public SalesProgressHolder(View itemView) {
			super(itemView);
			logoView = (ImageView) itemView.findViewById(R.id.main_card_sales_progress_iv_logo);
			titleView = (TextView) itemView.findViewById(R.id.main_card_sales_progress_title);
			contentLayout = (LinearLayout) itemView.findViewById(R.id.main_card_sales_progress_content);
		}
	}

	/**************************** Customer Confirm Card **************************/
	private class CustomerConfirmHolder extends RecyclerView.ViewHolder {
		RecyclerView recyclerView;
		TextView noDataView;
		TextView titleView;

		/**
		 * Shared by types 40 and 43. The nested RecyclerView holds the list, and noDataView is the
		 * alternative shown when there is nothing to list.
		 */
		public CustomerConfirmHolder(View itemView) {
			super(itemView);
			recyclerView = (RecyclerView) itemView.findViewById(R.id.main_card_customer_confirm_recyclerView);
			noDataView = (TextView) itemView.findViewById(R.id.main_card_customer_confirm_no_data);
			titleView = (TextView) itemView.findViewById(R.id.main_card_customer_confirm_title);
		}
	}

	/**************************** Daily Manager Card **************************/
	private class DailyManagerHolder extends RecyclerView.ViewHolder {
		PieChart pieChart;
		TextView noDataView;
		TextView summaryCountView;
		LinearLayout summaryLayout;

		/**
		 * The pie chart and the no-data text belong to the same card area. The summary views hold
		 * the count shown next to the chart.
		 */
		public DailyManagerHolder(View itemView) {
			super(itemView);
			pieChart = (PieChart) itemView.findViewById(R.id.main_card_daily_manager_piechart);
			noDataView = (TextView) itemView.findViewById(R.id.main_card_daily_manager_no_data);
			summaryCountView = (TextView) itemView.findViewById(R.id.main_card_daily_manager_tv_summary_count);
			summaryLayout = (LinearLayout) itemView.findViewById(R.id.main_card_daily_manager_ll_summary);
		}
	}

	/**************************** Today Attendance Card **************************/
	private class AttendanceHolder extends RecyclerView.ViewHolder {
		TextView titleView;
		PieChart pieChart;
		TextView noDataView;
		TextView noClockOnCountView;
		TextView noClockOffCountView;
		LinearLayout noClockLayout;

		/**
		 * Used only for type 39. The two count views show the clock-on and clock-off figures
		 * inside noClockLayout.
		 */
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

	/*********************** NotifyHolder ******************************/
	private class NotifyHolder extends RecyclerView.ViewHolder {
		ImageView flagView;
		ImageView moreView;
		TextView titleView;
		TextView timeView;
		TextView contentView;
		LinearLayout contentLayout;
		TextView emptyView;

		/**
		 * Holds a single notification entry together with emptyView, the text for when there is no
		 * notification to show.
		 */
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

	/**************************** Performance Card ****************************/
	private class PerformanceViewHolder extends RecyclerView.ViewHolder {

		LinearLayout contentLayout;
		LinearLayout emptyLayout;
		RelativeLayout scoreLayout;
		TextView scoreText, monthText, allText;
		RecyclerView topRecycler;

		/**
		 * contentLayout and emptyLayout are the two states of this card. The score views sit
		 * inside the personal score block, and topRecycler lists the ranking.
		 */
		PerformanceViewHolder(View itemView) {
			super(itemView);
			contentLayout = (LinearLayout) itemView.findViewById(R.id.main_card_performance_ll_content);
			emptyLayout = (LinearLayout) itemView.findViewById(R.id.main_card_performance_ll_empty);

			scoreLayout = (RelativeLayout) itemView.findViewById(R.id.main_card_performance_rel_myscore);
			scoreText = (TextView) itemView.findViewById(R.id.main_card_performance_rel_myscore_tv_score);
			monthText = (TextView) itemView.findViewById(R.id.main_card_performance_rel_myscore_tv_month);

			allText = (TextView) itemView.findViewById(R.id.main_card_performance_tv_all);

			topRecycler = (RecyclerView) itemView.findViewById(R.id.main_card_performance_top_recyclerView);
		}
	}

	/**************************** User Consult Card ****************************/
	private class UserConsultHolder extends RecyclerView.ViewHolder {

		TextView numView;
		TextView dealView;
		TextView dealedView;
		LinearLayout contentLayout;

		/**
		 * Used only for type 35. contentLayout is looked up under a money-back id, so the user
		 * consult layout has to define that id.
		 */
		UserConsultHolder(View itemView) {
			super(itemView);
			numView = (TextView) itemView.findViewById(R.id.main_card_user_consult_tv_num);
			dealView = (TextView) itemView.findViewById(R.id.main_card_user_consult_tv_deal);
			dealedView = (TextView) itemView.findViewById(R.id.main_card_user_consult_tv_dealed);
			contentLayout = (LinearLayout) itemView.findViewById(R.id.main_card_money_back_ll_content);
		}
	}

	/**************************** Today Task Plan Card ****************************/
	private class TodayTaskPlanViewHolder extends RecyclerView.ViewHolder {

		TextView titleText;
		TextView numText;
		TextView doneText;
		TextView otherText;
		TextView undoText;

		LinearLayout monthLayout;
		LinearLayout yearLayout;

		TextView monthText, yearText;
		LinearLayout contentLayout;

		ImageView monthLine;
		ImageView yearLine;

		/**
		 * Shared by types 17, 18 and 33. Month and year each have a text, a layout and an
		 * underline image, so the period switch has to update all three for each period.
		 */
		TodayTaskPlanViewHolder(View itemView) {
			super(itemView);
			titleText = (TextView) itemView.findViewById(R.id.main_card_today_task_plan_tv_title);
			numText = (TextView) itemView.findViewById(R.id.main_card_today_task_plan_tv_num);
			doneText = (TextView) itemView.findViewById(R.id.main_card_today_task_plan_tv_done);
			otherText = (TextView) itemView.findViewById(R.id.main_card_today_task_plan_tv_other);
			undoText = (TextView) itemView.findViewById(R.id.main_card_today_task_plan_tv_undo);

			monthText = (TextView) itemView.findViewById(R.id.main_card_today_task_plan_tv_month);
			yearText = (TextView) itemView.findViewById(R.id.main_card_today_task_plan_tv_year);
			contentLayout = (LinearLayout) itemView.findViewById(R.id.main_card_today_task_plan_ll_content);

			monthLayout = (LinearLayout) itemView.findViewById(R.id.main_card_today_task_plan_ll_month);
			yearLayout = (LinearLayout) itemView.findViewById(R.id.main_card_today_task_plan_ll_year);

			monthLine = (ImageView) itemView.findViewById(R.id.main_card_today_task_plan_iv_month_line);
			yearLine = (ImageView) itemView.findViewById(R.id.main_card_today_task_plan_iv_year_line);
		}
	}

	/************************************ 有用功能(card15) ********************************************/
	private class AFunctionGridViewHolder extends RecyclerView.ViewHolder {

		MyGridView gridView;        // 有用功能的网格视图
		TextView titleView;             // 有用功能的标题文本
		ImageView editView;             // 编辑图标
		TextView noDataView;

		/**
		 * Type 15 only. It reads the same view ids as the type 14 holder, because both inflate
		 * main_card_useful_function.
		 */
		AFunctionGridViewHolder(View itemView) {
			super(itemView);
			gridView = (MyGridView) itemView.findViewById(R.id.main_card_useful_function_gridview);
			titleView = (TextView) itemView.findViewById(R.id.main_card_useful_function_title);
			editView = (ImageView) itemView.findViewById(R.id.main_card_useful_function_edit);
			noDataView = (TextView) itemView.findViewById(R.id.main_card_useful_function_tv_no_data);
		}
	}
}
