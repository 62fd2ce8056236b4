/*
 * Filter menu for the daily visit list, offering six routes: pick a date, pick a person, pick a
 * group, open new replies, or tap an entry in the duration list or the visit-type list. Both lists
 * are single-group expandable lists. Only the date route answers the caller, with result code 11
 * and a "choiceDate" extra, and then closes this screen. The other routes start
 * VisitManageVisitInfoActivity, SelectPersonActivity or SelectDepartActivity with plain
 * startActivity and leave this screen open. onCreate builds both option lists and their adapters,
 * onClick handles the text views, and onChildClick turns a list tap into a flag plus the item's
 * index and label.
 */
package com.pelvelix.idaoweiv7.activity.visitmanage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.salesmanage.SelectDepartActivity;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyExpandableListView;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 拜访管理-->每日拜访-->筛选
 */
public class VisitManageDayVisistChoiceActivity extends SwipeBackActivity implements
        android.view.View.OnClickListener,
        android.widget.ExpandableListView.OnChildClickListener {
    /**
     * Points at the running screen from onCreate until onDestroy, and is null otherwise.
     */
    public static VisitManageDayVisistChoiceActivity instance = null;
    /**
     * Set to this activity in onCreate; used for Intents, dialogs, string lookups and colours.
     */
    private Context context;
    private TextView titleView;
    private TextView backView;
    private TextView timeView;
    private TextView personView;
    private TextView newReplyView;
    private TextView groupView;
    private MyExpandableListView durationListView;
    private MyExpandableListView typeListView;

    /**
     * Built once in onCreate and filled only by the date picker, just before it is returned.
     */
    private Intent resultIntent;

    /**
     * The order of these lists sets the indices that onChildClick sends as "choiceData", so
     * reordering them changes what a tap means.
     */
    private List<String> durationList;
    private List<String> typeList;

    /**
     * The adapters inflate their rows with this, so it must be assigned before the lists draw; it
     * is set before setAdapter below.
     */
    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitmanage_dayvisit_choice);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color); // 设置上方状态栏颜色

        // instance is assigned here and cleared in onDestroy; the activity is also passed to the
        // application's addActivity.
        context = this;
        instance = this;
        IDaoweiApplication app = (IDaoweiApplication) getApplication();
        app.addActivity(this);

        titleView = (TextView) this.findViewById(R.id.include_topbar_tv_title);
        backView = (TextView) this.findViewById(R.id.include_topbar_tv_back);
        timeView = (TextView) this.findViewById(R.id.visitmanage_dayvisit_choice_tv_time);
        personView = (TextView) this.findViewById(R.id.visitmanage_dayvisit_choice_tv_person);
        newReplyView = (TextView) this.findViewById(R.id.visitmanage_dayvisit_choice_tv_newreply);
        groupView = (TextView) this.findViewById(R.id.visitmanage_dayvisit_choice_tv_group);
        durationListView = (MyExpandableListView) this.findViewById(R.id.visitmanage_dayvisit_choice_durtion_listview);
        typeListView = (MyExpandableListView) this.findViewById(R.id.visitmanage_dayvisit_choice_type_listview);

        titleView.setText(R.string.visit_choice_title);

        // The target class is set, but the Intent is only used as result data for setResult.
        resultIntent = new Intent(context, VisitManageDayVisitActivity.class);

        backView.setVisibility(View.VISIBLE);

        backView.setOnClickListener(new ActivityClickListener(this));
        timeView.setOnClickListener(new ActivityClickListener(this));
        personView.setOnClickListener(new ActivityClickListener(this));
        newReplyView.setOnClickListener(new ActivityClickListener(this));
        groupView.setOnClickListener(new ActivityClickListener(this));

        // Five duration labels. Tapping one sends its position, 0 to 4, as a string.
        durationList = new ArrayList<>();
        durationList.add(context.getString(R.string.visitrecord_durtion_zero_ten));
        durationList.add(context.getString(R.string.visitrecord_durtion_ten_thirty));
        durationList.add(context.getString(R.string.visitrecord_durtion_thirty_one_hour));
        durationList.add(context.getString(R.string.visitrecord_durtion_one_two_hour));
        durationList.add(context.getString(R.string.visitrecord_durtion_than_two_hour));

        // Three visit-type labels, at positions 0 to 2.
        typeList = new ArrayList<>();
        typeList.add(context.getString(R.string.visit_door));
        typeList.add(context.getString(R.string.visit_phone));
        typeList.add(context.getString(R.string.visit_interview));

        inflater = LayoutInflater.from(context);

        // The adapter keeps a reference to durationList itself, not a copy, so onChildClick and
        // the list read the same items.
        ChoiceExpandableAdapter durationExpandableAdapter = new ChoiceExpandableAdapter(
                context.getString(R.string.visitrecord_choice_durtion_text), durationListView);
        durationExpandableAdapter.setItems(durationList);
        durationListView.setAdapter(durationExpandableAdapter);
        durationExpandableAdapter.notifyDataSetChanged();

        ChoiceExpandableAdapter TypeExpandableAdapter = new ChoiceExpandableAdapter(
                context.getString(R.string.visitrecord_choice_type_text), typeListView);
        TypeExpandableAdapter.setItems(typeList);
        typeListView.setAdapter(TypeExpandableAdapter);
        TypeExpandableAdapter.notifyDataSetChanged();

        // Opens each list's only group so the options show at once. This also triggers the
        // adapter's onGroupExpanded.
        durationListView.expandGroup(0);
        typeListView.expandGroup(0);

        // Both lists share this listener, and onChildClick tells them apart by view id.
        durationListView.setOnChildClickListener(this);
        typeListView.setOnChildClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.visitmanage_dayvisit_choice_tv_person:
                // The selector receives flag 42 and is started without a request code, so no
                // result comes back to this screen.
                Intent intent = new Intent(context, SelectPersonActivity.class);
                intent.putExtra("flag", 42);
                context.startActivity(intent);
                break;
            case R.id.visitmanage_dayvisit_choice_tv_time:
                // The picker opens at today. Choosing a date formats it, stores it in
                // resultIntent, sets result 11 and closes this screen in one step.
                YmdPickerDialog choiceTime = new YmdPickerDialog(context, System.currentTimeMillis());
                choiceTime.setDateSetListener(new YmdPickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(AlertDialog dialog, long timestamp) {
                        String time = AppUtils.formatDate(timestamp);
                        resultIntent.putExtra("choiceDate", time);
                        setResult(11, resultIntent);
                        finish();
                    }
                });
                choiceTime.show();
                break;
            case R.id.visitmanage_dayvisit_choice_tv_newreply:
                // Opens the info screen with flag 4 and no choice data.
                Intent newReply = new Intent(context, VisitManageVisitInfoActivity.class);
                newReply.putExtra("flag", 4);
                context.startActivity(newReply);
                break;
            case R.id.visitmanage_dayvisit_choice_tv_group:
                // The group selector receives flag 25 and is started without expecting a result.
                Intent choiceGroup = new Intent(context, SelectDepartActivity.class);
                choiceGroup.putExtra("flag", 25);
                context.startActivity(choiceGroup);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view,
                                int groupPosition, int childPosition, long id) {
        // Example: tapping the third row of the type list sends flag 2, "choiceData" "2" and
        // "choiceDataName" typeList.get(2). Duration taps use flag 1 in the same way.
        Intent intent = new Intent(context, VisitManageVisitInfoActivity.class);
        switch (expandableListView.getId()) {
            case R.id.visitmanage_dayvisit_choice_durtion_listview:
                intent.putExtra("flag", 1);
                intent.putExtra("choiceData", String.valueOf(childPosition));
                intent.putExtra("choiceDataName", durationList.get(childPosition));
                context.startActivity(intent);
                break;
            case R.id.visitmanage_dayvisit_choice_type_listview:
                intent.putExtra("flag", 2);
                intent.putExtra("choiceData", String.valueOf(childPosition));
                intent.putExtra("choiceDataName", typeList.get(childPosition));
                context.startActivity(intent);
                break;
            default:
                break;
        }


        // Returning false reports the click as not consumed.
        return false;
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference before the base teardown, so it no longer points at a
        // destroyed screen.
        instance = null;
        super.onDestroy();
    }

    /**
     * Shows exactly one group, titled groupName, with one child row per string in items.
     */
    class ChoiceExpandableAdapter extends BaseExpandableListAdapter {
        private MyExpandableListView listView;
        /**
         * Starts as an empty list, so the child count is 0 until setItems runs.
         */
        private List<String> items = new ArrayList<>();
        private String groupName;

        public ChoiceExpandableAdapter(String groupName, MyExpandableListView listView) {
            this.groupName = groupName;
            this.listView = listView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Stores the caller's list by reference; later changes to it show up after a data-set
         * change.
         */
        public void setItems(List<String> items) {
            this.items = items;
        }

        @Override
        public int getGroupCount() {
            // There is always one group, so 0 is the only valid groupPosition.
            return 1;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return items.size();
        }

        @Override
        public String getGroup(int groupPosition) {
            return groupName;
        }

        @Override
        public String getChild(int groupPosition, int childPosition) {
            return items.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition,
                                 boolean isExpanded,
                                 View convertView,
                                 ViewGroup parent) {
            // Reuses a recycled row when one is given, and otherwise inflates a new one with no
            // parent.
            @SuppressLint("InflateParams") View rl_select_group_item = (convertView !=
                    null) ?
                    convertView :
                    inflater.inflate(
                            R.layout.activity_select_area_group_item, null);

            TextView select_group_text = (TextView) rl_select_group_item.findViewById(R.id
                    .select_area_group_pname);
            ImageView select_group_icon = (ImageView) rl_select_group_item.findViewById(R.id
                    .select_area_group_state);
            select_group_text.setText(getGroup(groupPosition));
            // The colour is set on every bind, so a recycled row always gets it.
            select_group_text.setTextColor(ContextCompat
                    .getColor(context, R.color.location_hint_color));

            // The arrow points down while the group is collapsed and up while it is expanded.
            if (!isExpanded) {
                select_group_icon.setImageResource(R.mipmap.icon_state_down);
            } else {
                select_group_icon.setImageResource(R.mipmap.icon_state_up);
            }

            return rl_select_group_item;
        }

        @Override
        public View getChildView(int groupPosition,
                                 int childPosition,
                                 boolean isLastChild,
                                 View convertView,
                                 ViewGroup parent) {
            // Child rows reuse a recycled view in the same way as the group row.
            @SuppressLint("InflateParams") View rl_select_child_item = (convertView !=
                    null) ?
                    convertView :
                    inflater.inflate(
                            R.layout.activity_select_area_child_item, null);

            TextView select_child_text = (TextView) rl_select_child_item.findViewById(R.id
                    .select_area_child_cname);
            // getChild indexes items by childPosition alone, because there is only one group.
            select_child_text.setText(getChild(groupPosition, childPosition));

            return rl_select_child_item;
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            // Collapses every expanded group except the one just opened. With a single group the
            // loop finds no other, so nothing collapses.
            int groupCount = getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                if (i != groupPosition) { // 关闭其他分组
                    if (listView.isGroupExpanded(i)) {
                        listView.collapseGroup(i);
                    }
                }
            }
        }
    }
}
