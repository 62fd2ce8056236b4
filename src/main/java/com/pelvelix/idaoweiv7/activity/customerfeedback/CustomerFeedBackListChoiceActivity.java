/*
 * Lets the user pick one filter for the customer feedback list and returns it to the caller as an
 * Intent extra named choiceFlag under result code 11. initView wires the header views and builds a
 * one-group expandable list whose three children are handling-status choices. initData then
 * creates the result Intent that the result-returning clicks fill. The all, newMsg and
 * status-child choices finish at once and the post-date choice finishes after a year-month is
 * picked, while category and department open other selection screens with startActivity instead.
 */
package com.pelvelix.idaoweiv7.activity.customerfeedback;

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

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.SelectStatusActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.salesmanage.SelectDepartActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyExpandableListView;
import com.pelvelix.idaoweiv7.view.YmPickerDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import app.constants.listener.ActivityClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户反馈列表的筛选
 */
public class CustomerFeedBackListChoiceActivity extends BaseActivity implements View.OnClickListener,ExpandableListView.OnChildClickListener {
    /**
     * Points at the running screen from initData until onDestroy and is null at any other time, so
     * any reader must check it before use.
     */
    public static CustomerFeedBackListChoiceActivity instance;
    private TextView backView, titleView,allView,categoryView,postDateView,newMsgView,departView,departLineView;
    /**
     * Created once in initData and reused by every result path, so extras written by an earlier
     * path stay on it unless overwritten.
     */
    private Intent resultIntent;
    private LayoutInflater inflater;
    private MyExpandableListView listView;
    /**
     * Child labels for the status group in display order; positions 0, 1 and 2 map to choiceFlag
     * 3, 4 and 5 in onChildClick.
     */
    private List<String> choices = new ArrayList<String>();

    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        allView = (TextView) findViewById(R.id.customer_feedback_list_choice_tv_all);
        categoryView = (TextView) findViewById(R.id.customer_feedback_list_choice_tv_catogery);
        postDateView = (TextView) findViewById(R.id.customer_feedback_list_choice_tv_postdate);
        departView = (TextView) findViewById(R.id.customer_feedback_list_choice_tv_depart);
        departLineView = (TextView) findViewById(R.id.customer_feedback_list_choice_tv_depart_line);
        newMsgView = (TextView) findViewById(R.id.customer_feedback_list_choice_tv_newmsg);
        listView = (MyExpandableListView) findViewById(R.id.customer_feedback_list_choice_listview);

        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new ActivityClickListener(this));
        allView.setOnClickListener(new ActivityClickListener(this));
        categoryView.setOnClickListener(new ActivityClickListener(this));
        postDateView.setOnClickListener(new ActivityClickListener(this));
        newMsgView.setOnClickListener(new ActivityClickListener(this));
        // u_type 2 or 3 hides the department entry and its divider line and leaves it without a
        // click listener; any other value keeps it clickable.
        int utype = mSharedPreferencesHelper.getInt("u_type");
        if(2 == utype || 3 == utype){
            departView.setVisibility(View.GONE);
            departLineView.setVisibility(View.GONE);
        }else{
            departView.setOnClickListener(new ActivityClickListener(this));
        }
        // onChildClick maps positions, not text, so reordering these adds changes which flag each
        // label sends.
        choices.add(mContext.getString(R.string.customer_feedback_choice_done));
        choices.add(mContext.getString(R.string.order_status_prcing));
        choices.add(mContext.getString(R.string.customer_feedback_choice_loading));
        inflater = LayoutInflater.from(mContext);
        // The adapter inflates rows through the activity's inflater field, so inflater must be set
        // before the list first draws.
        ChoiceListAdapter adapter = new ChoiceListAdapter(mContext.getString(R.string.handle_status),listView);
        adapter.setChoices(choices);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.expandGroup(0);
        listView.setOnChildClickListener(this);
    }

    @Override
    protected void initData() {
        instance = this;
        // Its target class does not decide where the result goes: setResult delivers it to
        // whichever activity started this one for a result.
        resultIntent = new Intent(mContext,CustomerFeedBackListActivity.class);
        titleView.setText(R.string.customer_feedback_list_choice_title);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.include_topbar_tv_back://返回
                this.finish();
                break;
            case R.id.customer_feedback_list_choice_tv_all://全部
                // choiceFlag 0 is sent for the all entry, with no choiceData.
                resultIntent.putExtra("choiceFlag",0);
                setResult(11,resultIntent);
                finish();
                break;
            case R.id.customer_feedback_list_choice_tv_catogery://分类
                // Opens the status selector with flag 25 through startActivity, so no result comes
                // back here and this screen stays open.
                intent = new Intent(mContext,SelectStatusActivity.class);
                intent.putExtra("flag",25);
                mContext.startActivity(intent);
                break;
            case R.id.customer_feedback_list_choice_tv_postdate://发布时间
                // Nothing is returned until the listener runs; it sends choiceFlag 2 plus the
                // year-month formatted by AppUtils.formatYearMonth as choiceData, then finishes.
                YmPickerDialog mYmPickerDialog = new YmPickerDialog(mContext, System.currentTimeMillis());
                mYmPickerDialog.setYearMonthSetListener((dialog1, yearMonth) -> {
                    resultIntent.putExtra("choiceFlag",2);
                    resultIntent.putExtra("choiceData", AppUtils.formatYearMonth(yearMonth));
                    setResult(11,resultIntent);
                    finish();
                });
                mYmPickerDialog.show();
                break;
            case R.id.customer_feedback_list_choice_tv_newmsg://未读
                // choiceFlag 6 is sent for the newMsg entry, with no choiceData.
                resultIntent.putExtra("choiceFlag",6);
                setResult(11,resultIntent);
                finish();
                break;
            case R.id.customer_feedback_list_choice_tv_depart://部门
                // Department picker opened with flag 28; like the category path, no result is
                // returned here.
                intent = new Intent(mContext,SelectDepartActivity.class);
                intent.putExtra("flag",28);
                mContext.startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_feedback_list_choice;
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so the static field does not keep a destroyed activity.
        instance = null;
        super.onDestroy();
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
        if(i1 == 0){
            resultIntent.putExtra("choiceFlag",3);
        }else if(i1 == 1){
            resultIntent.putExtra("choiceFlag",4);
        }else if(i1 == 2){
            resultIntent.putExtra("choiceFlag",5);
        }
        setResult(11, resultIntent);
        finish();
        return false;
    }

    /**
     * Adapter for a single titled group whose children are the strings from setChoices; it uses
     * the enclosing activity's inflater and mContext.
     */
    class ChoiceListAdapter extends BaseExpandableListAdapter{
        private String title;
        private MyExpandableListView listView;
        private List<String> choices = new ArrayList<String>();
        public ChoiceListAdapter(String title, MyExpandableListView listView) {
            super();
            this.title = title;
            this.listView = listView;
        }
        public void setChoices(List<String> choices) {
            // Keeps the given list reference rather than a copy, so the rows show the activity's
            // choices list itself.
            this.choices = choices;
        }
        @Override
        public String getChild(int groupPosition, int childPosition) {
            return choices.get(childPosition);
        }
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }
        @SuppressLint("InflateParams")
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Reuses a recycled row when offered and inflates only for a new one; inflating with a
            // null root leaves the XML root's layout params unapplied.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_select_area_child_item, null);
            }
            TextView areaActivity = (TextView) convertView.findViewById(R.id.select_area_child_cname);
            areaActivity.setText(getChild(groupPosition, childPosition));
            return convertView;
        }
        @Override
        public int getChildrenCount(int groupPosition) {
            return choices.size();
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_select_area_group_item, null);
            }
            TextView area_type = (TextView) convertView
                    .findViewById(R.id.select_area_group_pname);
            ImageView area_state = (ImageView) convertView
                    .findViewById(R.id.select_area_group_state);
            area_type.setText(getGroup(groupPosition));
            area_type.setTextColor(ContextCompat.getColor(mContext,
                    R.color.location_hint_color));
            // The arrow points down while the group is collapsed and up while it is expanded.
            if (!isExpanded){
                area_state.setImageResource(R.mipmap.icon_state_down);
            } else {
                area_state.setImageResource(R.mipmap.icon_state_up);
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
}
