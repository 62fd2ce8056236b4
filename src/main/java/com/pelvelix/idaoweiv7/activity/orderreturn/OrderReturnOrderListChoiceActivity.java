/*
 * Lets the user pick one filter for a list of return orders and hands it back to the caller as
 * result code 11 with a choiceFlag extra: 0 for all, 1 for an order date picked in a date dialog,
 * 3 for an order status chosen in an expandable list. The incoming flag extra sets the mode: with
 * 1 the person row is shown, the customer row is hidden and only two statuses are listed;
 * otherwise five statuses are listed. The single resultIntent is filled by whichever handler
 * fires, and then the screen finishes. The person and customer rows open other screens and leave
 * this one open.
 */
package com.pelvelix.idaoweiv7.activity.orderreturn;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.orderhandle.SelectReviewPersonActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitCustomerListActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyExpandableListView;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the child-click listener of its own list, so onChildClick turns list positions into
 * status codes.
 */
public class OrderReturnOrderListChoiceActivity extends BaseActivity implements ExpandableListView.OnChildClickListener {
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.order_return_order_list_choice_tv_person_line)
    TextView tvPersonLine;
    @BindView(R.id.order_return_order_list_choice_tv_customer_line)
    TextView tvCustomerLine;
    @BindView(R.id.order_return_order_list_choice_tv_person)
    TextView tvPerson;
    @BindView(R.id.order_return_order_list_choice_tv_customer)
    TextView tvCustomer;
    @BindView(R.id.order_return_order_list_choice_listview)
    MyExpandableListView mListView;

    /**
     * One Intent shared by every result path; each path sets choiceFlag and, where needed,
     * choiceData and choiceName before setResult.
     */
    private Intent resultIntent;
    /**
     * Set to the live screen in initData and cleared in onDestroy, so it is null whenever no such
     * screen exists.
     */
    public static OrderReturnOrderListChoiceActivity instance;
    // 请求标记
    private int sourceFlag;
    private LayoutInflater inflater;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_return_order_list_choice;
    }

    /**
     * Reads the bound views, so it relies on ButterKnife.bind in initView having run first.
     */
    @Override
    protected void initData() {
        // 获取传递过来的标记
        sourceFlag = getIntent().getIntExtra("flag", 0);
        instance = this;
        tvTitle.setText(R.string.order_return_order_list_choice_title);
        // 获取意图对象，目的是返回值
        resultIntent = new Intent();
        // The order in which statusNames is filled here fixes the positions that onChildClick maps
        // to codes; reordering one side without the other breaks the mapping.
        if (sourceFlag == 1) {
            // 显示出评审人所以隐藏客户
            tvPersonLine.setVisibility(View.VISIBLE);
            tvPerson.setVisibility(View.VISIBLE);
            tvCustomerLine.setVisibility(View.GONE);
            tvCustomer.setVisibility(View.GONE);
            statusNames.add(context.getString(R.string.order_status_loading_prc));
            statusNames.add(context.getString(R.string.order_status_prced));
        } else {
            statusNames.add(context.getString(R.string.order_status_loading_approval));
            statusNames.add(context.getString(R.string.order_status_approvaling));
            statusNames.add(context.getString(R.string.order_status_loading_prc));
            statusNames.add(context.getString(R.string.order_status_prced));
            statusNames.add(context.getString(R.string.order_status_approval_refrused));
        }

        // Must be set before the adapter draws any row, because both row methods of the adapter
        // inflate through it.
        inflater = LayoutInflater.from(context);
        //订单状态下拉框
        ChoiceListAdapter choiceListAdapter = new ChoiceListAdapter(context.getString(R.string.order_return_order_status_title), mListView);
        // Passes statusNames itself, so the adapter and onChildClick index the same list.
        choiceListAdapter.setChoices(statusNames);
        mListView.setAdapter(choiceListAdapter);
        choiceListAdapter.notifyDataSetChanged();
        // Opens the only group so the statuses show without a tap; the adapter has to be set
        // before this call.
        mListView.expandGroup(0);
        //设置item监听
        mListView.setOnChildClickListener(this);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        tvBack.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.include_topbar_tv_back, R.id.order_return_order_list_choice_tv_customer,
            R.id.order_return_order_list_choice_tv_all, R.id.order_return_order_list_choice_tv_person,
            R.id.order_return_order_list_choice_tv_orderdate})
    public void onViewClicked(View view) {
        // Each branch either returns a choice through resultIntent and finishes, or opens another
        // screen with a flag extra while this one stays open.
        switch (view.getId()) {
            case R.id.include_topbar_tv_back://返回
                finish();
                break;
            case R.id.order_return_order_list_choice_tv_orderdate:
                //选择下单日期之后返回数据
                YmdPickerDialog ymdPickerDialog = new YmdPickerDialog(context, System.currentTimeMillis());
                // Runs only once a date is confirmed; the dialog starts at the current time, and
                // the picked millis are formatted into choiceData.
                ymdPickerDialog.setDateSetListener((view1, millis) -> {
                    resultIntent.putExtra("choiceFlag", 1);
                    resultIntent.putExtra("choiceData", AppUtils.formatDate(millis));
                    setResult(11, resultIntent);
                    finish();
                });
                ymdPickerDialog.show();
                break;
            case R.id.order_return_order_list_choice_tv_all://全部
                // choiceFlag 0 carries no choiceData, so the caller gets only the flag.
                resultIntent.putExtra("choiceFlag", 0);
                setResult(11, resultIntent);
                finish();
                break;
            case R.id.order_return_order_list_choice_tv_person://人员评审
                // Started with startActivity rather than for a result, so this screen gets no
                // result back from it.
                Intent intent = new Intent(context, SelectReviewPersonActivity.class);
                intent.putExtra("flag", 2);
                context.startActivity(intent);
                break;
            case R.id.order_return_order_list_choice_tv_customer://客户评审
                Intent customerIntent = new Intent(context, VisitCustomerListActivity.class);
                customerIntent.putExtra("flag", 1);
                context.startActivity(customerIntent);
                break;
            default:
                break;
        }
    }


    /**
     * 动态展示订单状态下拉框的适配器
     *
     */
    class ChoiceListAdapter extends BaseExpandableListAdapter {
        // 数据集合
        private List<String> choices = new ArrayList<>();
        // 一级标题
        private String groupTitle;
        /**
         * Kept so onGroupExpanded can collapse the other groups of the same list.
         */
        private MyExpandableListView listView;

        /**
         * 设置组标题
         */
        public ChoiceListAdapter(String groupTitle, MyExpandableListView listView) {
            this.groupTitle = groupTitle;
            this.listView = listView;
        }

        /**
         * 设置选中项-订单状态集合
         */
        public void setChoices(List<String> choices) {
            // Stores the reference and not a copy, so later changes to the caller's list appear
            // after notifyDataSetChanged.
            this.choices = choices;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one, and inflates a new row only when
            // convertView is null.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_select_area_child_item, null);
            }
            TextView cname = (TextView) convertView.findViewById(R.id.select_area_child_cname);
            cname.setText(getChild(groupPosition, childPosition));
            return convertView;
        }

        @Override
        public int getChildrenCount(int arg0) {
            // Ignores the group index because there is exactly one group and every child belongs
            // to it.
            return choices.size();
        }

        @SuppressLint("InflateParams")
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_select_area_group_item, null);
            }
            TextView pname = (TextView) convertView.findViewById(R.id.select_area_group_pname);
            ImageView state = (ImageView) convertView.findViewById(R.id.select_area_group_state);
            pname.setText(getGroup(groupPosition));
            pname.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
            // Arrow points down while the group is collapsed and up while it is expanded.
            if (!isExpanded) {
                state.setImageResource(R.mipmap.icon_state_down);
            } else {
                state.setImageResource(R.mipmap.icon_state_up);
            }
            return convertView;

        }

        /**
         * Keeps at most one group open by collapsing every other expanded group; with
         * getGroupCount fixed at 1, the loop finds nothing to collapse.
         */
        @Override
        public void onGroupExpanded(int groupPosition) {
            // 设置其他的组不展开
            for (int i = 0; i < getGroupCount(); i++) {
                if (i != groupPosition) {
                    if (listView.isGroupExpanded(i)) {
                        listView.collapseGroup(i);
                    }
                }
            }

        }


        @Override
        public String getChild(int groupPosition, int childPosition) {
            // The group index is ignored; childPosition indexes choices directly.
            return choices.get(childPosition);
        }

        @Override
        public String getGroup(int groupPosition) {
            return groupTitle;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public int getGroupCount() {
            // One fixed group, the status header.
            return 1;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    /**
     * Filled in initData according to sourceFlag; the adapter and onChildClick both read it by
     * position.
     */
    private List<String> statusNames = new ArrayList<>();// 订单状态名称

    /**
     * Puts the tapped row's label in choiceName and a status code in choiceData, returns them with
     * choiceFlag 3 and finishes. Positions depend on the mode: with sourceFlag 1 the list is
     * loading_prc, prced, so position 0 gives "0" and position 1 gives "1"; otherwise it is
     * loading_approval, approvaling, loading_prc, prced, refused, giving "2", "3", "0", "1", "4".
     * Either way, the same label yields the same code.
     */
    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        resultIntent.putExtra("choiceFlag", 3);
        resultIntent.putExtra("choiceName", statusNames.get(childPosition));
        if (childPosition == 0) {
            if (sourceFlag == 1) {
                resultIntent.putExtra("choiceData", "0");
            } else {
                resultIntent.putExtra("choiceData", "2");
            }
            setResult(11, resultIntent);
            finish();
        } else if (childPosition == 1) {
            if (sourceFlag == 1) {
                resultIntent.putExtra("choiceData", "1");
            } else {
                resultIntent.putExtra("choiceData", "3");
            }
            setResult(11, resultIntent);
            finish();
        } else if (childPosition == 2) {
            resultIntent.putExtra("choiceData", "0");
            setResult(11, resultIntent);
            finish();
        } else if (childPosition == 3) {
            resultIntent.putExtra("choiceData", "1");
            setResult(11, resultIntent);
            finish();
        } else if (childPosition == 4) {
            resultIntent.putExtra("choiceData", "4");
            setResult(11, resultIntent);
            finish();
        }
        // False tells the list the click was not consumed here; for positions 0 to 4 the screen is
        // already finishing.
        return false;
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so that instance does not point at a destroyed screen.
        instance = null;
        super.onDestroy();
    }
}
