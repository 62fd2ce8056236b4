/*
 * Presents order list filter choices and hands the picked one back to the caller as a result with
 * code 11, then closes. The incoming "flag" extra decides which controls show. Flag 5 hides the
 * send-date filter and the status list, and offers status change and an analysis screen instead.
 * Flags 0 and 4 list five status options, and any other flag lists three plus person and
 * department pickers. Taps on the fixed text views reach onClick and taps on the one-group status
 * list reach onChildClick; both fill the shared resultIntent with a "choiceFlag" code, and the two
 * date filters add a formatted date under "choiceData".
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.salesmanage.SelectDepartActivity;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyExpandableListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

import app.constants.listener.ActivityClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>描述：订单选择列表<p>
 * <p>功能：<p>
 * 1.订单选择列表<br>
 * 2.选择订单复杂条件<br>
 */
public class OrderListChoiceActivity extends SwipeBackActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener{
    private Context context;
    /**
     * Mode read from the launching intent's "flag" extra, defaulting to 0; it picks both the
     * visible controls and the child-to-code mapping in onChildClick.
     */
    private int flag;
    private TextView titleView;
    private TextView personLineView;
    private TextView changeStatusLineView;
    private TextView sendDateLineView;
    private TextView groupLineView;
    private TextView backView;
    private TextView allView;
    private TextView sendDateView;
    private TextView orderDateView;
    private TextView loadingPayView;
    private TextView personView;
    private TextView changeStatusView;
    private TextView prepareImbalanceView;
    private TextView groupView;
    private MyExpandableListView listView;
    /**
     * Status labels for the list's single group, built in onCreate only when flag is not 5; their
     * order fixes the child positions that onChildClick turns into codes.
     */
    private List<String> items;
    /**
     * Used by ChoiceListAdapter to inflate rows; it is assigned only in the non-5 branch, and the
     * adapter exists only there too.
     */
    private LayoutInflater inflater;
    /**
     * Shared result carrier that every finishing path fills and passes to setResult; it is created
     * once in onCreate.
     */
    private Intent resultIntent;
    /**
     * Points at the live screen from onCreate until onDestroy, which clears it so the static field
     * does not keep a destroyed activity reachable.
     */
    public static OrderListChoiceActivity instance = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list_choice);
        ((IDaoweiApplication) getApplication()).addActivity(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        this.context = this;
        instance = OrderListChoiceActivity.this;
        this.flag = getIntent().getIntExtra("flag", 0);
        this.titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        this.personLineView = (TextView) findViewById(R.id.order_list_choice_tv_person_line);
        this.changeStatusLineView = (TextView) findViewById(R.id.order_list_choice_tv_changestatus_line);
        this.sendDateLineView = (TextView) findViewById(R.id.order_list_choice_tv_senddate_line);
        this.groupLineView = (TextView) findViewById(R.id.order_list_choice_tv_group_line);
        this.backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        this.allView = (TextView) findViewById(R.id.order_list_choice_tv_all);
        this.sendDateView = (TextView) findViewById(R.id.order_list_choice_tv_senddate);
        this.orderDateView = (TextView) findViewById(R.id.order_list_choice_tv_orderdate);
        this.loadingPayView = (TextView) findViewById(R.id.order_list_choice_tv_loading_pay);
        this.personView = (TextView) findViewById(R.id.order_list_choice_tv_person);
        this.changeStatusView = (TextView) findViewById(R.id.order_list_choice_tv_changestatus);
        this.prepareImbalanceView = (TextView) findViewById(R.id.order_list_choice_tv_prepare_imbalance);
        this.groupView = (TextView) findViewById(R.id.order_list_choice_tv_group);
        this.listView = (MyExpandableListView) findViewById(R.id.order_list_choice_listview);
        this.titleView.setText(R.string.order_list_choice_title);
        // Only the extras of this intent matter to the caller; it is returned through setResult
        // and never started here.
        this.resultIntent = new Intent(context, OrderListActivity.class);
        this.backView.setVisibility(View.VISIBLE);
        // The back, all, send date, order date and loading-pay views are wired for every flag; the
        // others are wired only in the branches that make them visible.
        this.backView.setOnClickListener(new ActivityClickListener(this));
        this.allView.setOnClickListener(new ActivityClickListener(this));
        this.sendDateView.setOnClickListener(new ActivityClickListener(this));
        this.orderDateView.setOnClickListener(new ActivityClickListener(this));
        this.loadingPayView.setOnClickListener(new ActivityClickListener(this));
        // Flag 5 shows no status list and hides the send-date filter. The loading-pay label
        // changes, and the status-change and imbalance analysis entries appear instead.
        if(this.flag==5){
            
            this.sendDateView.setVisibility(View.GONE);
            this.sendDateLineView.setVisibility(View.GONE);
            this.loadingPayView.setText(R.string.order_status_loading_payed);
            this.listView.setVisibility(View.GONE);
            this.changeStatusView.setVisibility(View.VISIBLE);
            this.changeStatusLineView.setVisibility(View.VISIBLE);
            this.changeStatusView.setOnClickListener(new ActivityClickListener(this));
            this.prepareImbalanceView.setVisibility(View.VISIBLE);
            this.prepareImbalanceView.setOnClickListener(new ActivityClickListener(this));
        } else{
            items = new ArrayList<>();
            // Flags 0 and 4 get five statuses, and positions 0 to 4 later map to codes 3, 4, 9, 10
            // and 5.
            if(this.flag == 0 ||this.flag == 4){
                this.items.add(context.getString(R.string.order_status_loading_prc));
                this.items.add(context.getString(R.string.order_status_loading_send));
                this.items.add(context.getString(R.string.order_status_sending));
                this.items.add(context.getString(R.string.order_status_approvaling));
                this.items.add(context.getString(R.string.plantask_done));
                this.changeStatusLineView.setVisibility(View.VISIBLE);
                this.changeStatusView.setVisibility(View.VISIBLE);
                this.changeStatusView.setOnClickListener(new ActivityClickListener(this));
            }else {
                // Any other flag except 5 shows the person and department pickers and only three
                // statuses, mapped to codes 3, 4 and 5.
                this.personLineView.setVisibility(View.VISIBLE);
                this.groupLineView.setVisibility(View.VISIBLE);
                this.personView.setVisibility(View.VISIBLE);
                this.groupView.setVisibility(View.VISIBLE);
                this.personView.setOnClickListener(new ActivityClickListener(this));
                this.groupView.setOnClickListener(new ActivityClickListener(this));
                this.items.add(context.getString(R.string.order_status_loading_prc));
                this.items.add(context.getString(R.string.order_status_loading_send));
                this.items.add(context.getString(R.string.plantask_done));
            }
            // Must be set before setAdapter, because the adapter's row-building methods read this
            // field.
            this.inflater = LayoutInflater.from(this.context);
            ChoiceListAdapter adapter = new ChoiceListAdapter(context.getString(R.string.order_status_title), this.listView);
            adapter.setItems(items);
            this.listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // The only group is opened at once so the status choices are visible without a tap.
            this.listView.expandGroup(0);
            // The child listener is registered only in this branch, so with flag 5 onChildClick is
            // never reached.
            this.listView.setOnChildClickListener(this);
        }
    }
    
    /**
     * Turns a tapped status row into a choiceFlag code and finishes with result code 11. The
     * mapping depends on flag because the lists differ. For flag 0, tapping position 2 (sending)
     * puts 9, while for flag 1 position 2 is the done status and puts 5. The done status is last
     * in both lists, so it maps to 5 either way. Positions outside the mapped range do nothing,
     * and the method returns false in every case.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {
        if(this.flag != 0 && this.flag != 4){
            if(childPosition == 0){
                this.resultIntent.putExtra("choiceFlag", 3);
                OrderListChoiceActivity.this.setResult(11, this.resultIntent);
                OrderListChoiceActivity.this.finish();
            }else if(childPosition == 1){
                this.resultIntent.putExtra("choiceFlag", 4);
                OrderListChoiceActivity.this.setResult(11, this.resultIntent);
                OrderListChoiceActivity.this.finish();
            }else if(childPosition == 2){
                this.resultIntent.putExtra("choiceFlag", 5);
                OrderListChoiceActivity.this.setResult(11, this.resultIntent);
                OrderListChoiceActivity.this.finish();
            }
        }else{
            if(childPosition == 0){
                this.resultIntent.putExtra("choiceFlag", 3);
                OrderListChoiceActivity.this.setResult(11, this.resultIntent);
                OrderListChoiceActivity.this.finish();
            }else if(childPosition == 1){
                this.resultIntent.putExtra("choiceFlag", 4);
                OrderListChoiceActivity.this.setResult(11, this.resultIntent);
                OrderListChoiceActivity.this.finish();
            }else if(childPosition == 2){
                this.resultIntent.putExtra("choiceFlag", 9);
                OrderListChoiceActivity.this.setResult(11, this.resultIntent);
                OrderListChoiceActivity.this.finish();
            }else if(childPosition == 3){
                this.resultIntent.putExtra("choiceFlag", 10);
                OrderListChoiceActivity.this.setResult(11, this.resultIntent);
                OrderListChoiceActivity.this.finish();
            }else if(childPosition == 4){
                this.resultIntent.putExtra("choiceFlag", 5);
                OrderListChoiceActivity.this.setResult(11, this.resultIntent);
                OrderListChoiceActivity.this.finish();
            }
        }
        return false;
    }

    /**
     * Handles taps on the fixed filter views. The all, loading-pay and status-change views return
     * codes 0, 6 and 12 at once. The two date views open a picker set to now and return only from
     * the date-set callback. The person, department and analysis views start other screens without
     * setting a result or finishing this one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.order_list_choice_tv_person:  //人员
            Intent intent = new Intent(this.context, SelectPersonActivity.class);
            intent.putExtra("flag", 11);
            // Started with startActivity rather than for a result, so nothing chosen there comes
            // back to this screen as an activity result.
            this.context.startActivity(intent);
            break;
        case R.id.order_list_choice_tv_group:   //部门
            Intent intent1 = new Intent(this.context, SelectDepartActivity.class);
            intent1.putExtra("flag", 14);
            this.context.startActivity(intent1);
            break;
        case R.id.order_list_choice_tv_all:     //全部
            this.resultIntent.putExtra("choiceFlag", 0);
            OrderListChoiceActivity.this.setResult(11, this.resultIntent);
            OrderListChoiceActivity.this.finish();
            break;
        case R.id.order_list_choice_tv_senddate:    //发货日期
            // The picker starts at the current time; only its date-set callback fills the result
            // and finishes the screen.
            YmdPickerDialog datePickerDialog = new YmdPickerDialog(this.context, System.currentTimeMillis());
            datePickerDialog.setDateSetListener((dialog, millis) -> {
                this.resultIntent.putExtra("choiceFlag", 1);
                // Code 1 marks a send-date filter; the chosen millis are turned into text by
                // AppUtils.formatDate before they are sent.
                this.resultIntent.putExtra("choiceData", AppUtils.formatDate(Long.valueOf(millis)));
                OrderListChoiceActivity.this.setResult(11, this.resultIntent);
                OrderListChoiceActivity.this.finish();
            });
            datePickerDialog.show();
            break;
        case R.id.order_list_choice_tv_loading_pay:
            this.resultIntent.putExtra("choiceFlag", 6);
            OrderListChoiceActivity.this.setResult(11, this.resultIntent);
            OrderListChoiceActivity.this.finish();
            break;
        case R.id.order_list_choice_tv_orderdate:   //下单日期
            YmdPickerDialog orderDatePickerDialog = new YmdPickerDialog(this.context, System.currentTimeMillis());
            orderDatePickerDialog.setDateSetListener((dialog, millis) -> {
                // Same flow as the send-date picker, but tagged with code 2 for the order date.
                this.resultIntent.putExtra("choiceFlag", 2);
                this.resultIntent.putExtra("choiceData", AppUtils.formatDate(Long.valueOf(millis)));
                OrderListChoiceActivity.this.setResult(11, this.resultIntent);
                OrderListChoiceActivity.this.finish();
            });
            orderDatePickerDialog.show();
            break;
        case R.id.order_list_choice_tv_changestatus:
            this.resultIntent.putExtra("choiceFlag", 12);    //状态变更
            OrderListChoiceActivity.this.setResult(11, this.resultIntent);
            OrderListChoiceActivity.this.finish();
            break;
        case R.id.order_list_choice_tv_prepare_imbalance:   //分析结果
            Intent analyseIntent = new Intent(context, OrderAnalyseResultActivity.class);
            // Opens the analysis screen with its own flag 27, while this screen stays open
            // underneath.
            analyseIntent.putExtra("flag", 27);
            context.startActivity(analyseIntent);
            break;
        case R.id.include_topbar_tv_back:
            this.finish();
            break;
        default:
            break;
        }
    }
    
    /**
     * Adapter with exactly one group, whose header is the title passed in and whose children are
     * the status labels in list order, so a child position equals its index in items.
     */
    class ChoiceListAdapter extends BaseExpandableListAdapter {
        private List<String> items = new ArrayList<>();
        private String title;
        private MyExpandableListView listView;
        public ChoiceListAdapter(String titleStr, MyExpandableListView listGroup){
            this.title = titleStr;
            this.listView =listGroup;
        }
        /**
         * Keeps the caller's list object itself rather than a copy, so later changes to it show
         * after notifyDataSetChanged.
         */
        public void setItems(List<String> items) {
            this.items = items;
        }
        @Override
        public String getChild(int groupPosition, int childPosition) {
            return items.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getChildView(int groupPosition, final int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one and inflates a new one only when none
            // exists.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_select_area_child_item, null);
            }
            TextView cname = (TextView) convertView.findViewById(R.id.select_area_child_cname);
            cname.setText(getChild(groupPosition, childPosition));
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return this.items.size();
        }

        @Override
        public String getGroup(int groupPosition) {
            return title;
        }

        @Override
        public int getGroupCount() {
            return 1;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                View convertView, ViewGroup parent) {
            // Recycles the header view like the child rows, then sets the title in the hint color
            // and an arrow that points down when collapsed and up when expanded.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_select_area_group_item, null);
            }
            TextView pname = (TextView) convertView.findViewById(R.id.select_area_group_pname);
            ImageView state =  (ImageView) convertView.findViewById(R.id.select_area_group_state);
            pname.setText( getGroup(groupPosition));
            pname.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
            if (!isExpanded) {
                state.setImageResource(R.mipmap.icon_state_down);
            } else {
                state.setImageResource(R.mipmap.icon_state_up);
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
        /**
         * Collapses every other expanded group so at most one group stays open at a time.
         */
        @Override
        public void onGroupExpanded(int groupPosition) {
            for (int i = 0; i < getGroupCount(); i++) {
                if (i != groupPosition) {
                    if (listView.isGroupExpanded(i)) {
                        listView.collapseGroup(i);
                    }
                }
            }
        }

    }
    @Override
    protected void onDestroy() {
        // Cleared before the superclass teardown, so the static field no longer refers to this
        // instance once destruction starts.
        OrderListChoiceActivity.instance = null;
        super.onDestroy();
    }
}
